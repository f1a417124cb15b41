/*
 * Reacts to a permission request result for the main fragment. When permission is granted, it
 * captures the on-screen horizontal print view as a bitmap. It writes that bitmap as thumb.png
 * under the storage path and asks the fragment's presenter to create a user template from it. When
 * permission is denied, it falls back to the fragment's downloadTemplate with the same bean, count
 * and logo list. A result that needs a rationale only shows a toast.
 */
package com.android.jcdjq.ui

import com.android.jcdjq.R
import com.android.jcdjq.bean.TemplateBean
import com.android.jcdjq.print.HorizontalPrintView
import unnamed.BitmapCapture
import unnamed.BitmapSaver
import unnamed.getStoragePath
import unnamed.PermissionResult
import unnamed.ToastUtils

class PrintCheckCallback(
    private val fragment: MainFragment,
    private val bean: TemplateBean,
    private val count: Int,
    private val list: ArrayList<Any>,
) : (PermissionResult) -> Unit {
    override fun invoke(it: PermissionResult) {
        handlePrintCheck(it)
    }

    private fun handlePrintCheck(it: PermissionResult) {
        // The rationale case is checked first, so neither the granted branch nor the denied branch
        // runs for it.
        if (it.isShouldShowRationale) {
            ToastUtils.show("app00284")
        } else {
            if (it.isGranted) {
                val horizontalPrintView = fragment.requireView().findViewById<HorizontalPrintView>(R.id.horizontalPrintView)
                horizontalPrintView.let { view ->
                    BitmapCapture.captureBitmap(view) { bitmap ->
                        bitmap?.let { bmp ->
                            val presenter = fragment.presenter
                            // Runs only when capture produced a bitmap; count is passed as the
                            // template type.
                            presenter.createUserTemplate(
                                bean = bean,
                                file = BitmapSaver.saveBitmap(
                                    bmp, "${getStoragePath()}thumb.png"
                                ),
                                type = count,
                                logos = list
                            )
                        }
                    }
                }
            } else {
                fragment.downloadTemplate(
                    bean,
                    count,
                    list
                )
            }
        }
    }
}
