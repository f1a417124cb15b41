/*
 * Turns a printer callback result into the main screen's paper state. Code 1 closes the dialog. On
 * the main thread, it then hides the paper error for non-RFID printers. For RFID printers, it
 * reads and caches the tag, then shows or hides the error and may reload the template. Any other
 * code clears the cached RFID and shows help.
 */
package com.android.jcdjq.ui

import com.android.jcdjq.R
import com.android.jcdjq.print.HorizontalPrintView
import com.pelvalor.languagelibrary.LanguageTextView
import io.reactivex.functions.Consumer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.Logger
import unnamed.PrintRfidCache
import unnamed.PrinterCallbacks
import unnamed.PrinterUtil

class RfidResultHandler<T>(private val fragment: MainFragment) : Consumer<T> {
    override fun accept(o: T) {
        // Items must be PrinterCallbacks.Result; any other type fails this cast with
        // ClassCastException.
        val result = o as PrinterCallbacks.Result
        if (result.code == 1) {
            fragment.dialog?.dismiss()
            GlobalScope.launch(Dispatchers.Main) {
                // The user may have left the main screen meanwhile: its views are gone.
                fragment.view ?: return@launch
                if (!PrinterUtil.isRfidSupported()) {
                    Logger.log("非rfid设备")
                    val tvPaperError =
                        fragment.requireView().findViewById<LanguageTextView>(R.id.tvPaperError)
                    tvPaperError.visibility = android.view.View.GONE
                } else {
                    Logger.log("rfid设备")

                    // The RFID read runs on the IO dispatcher so the main thread is not held while
                    // waiting.
                    val rfid = withContext(Dispatchers.IO) {
                        PrinterUtil.getPrinterRfid()
                    }
                    // Checked again because the view may have been destroyed during the IO read,
                    // and requireView would then throw.
                    fragment.view ?: return@launch
                    PrintRfidCache.setPrinterRfid(rfid)
                    Logger.log("rfid.uuid: ${rfid.uuid}, rfid.barcode: ${rfid.barcode}")
                    // Both fields must be non-empty; an empty barcode, for example, shows the
                    // paper error instead.
                    if (rfid.uuid.isNotEmpty() && rfid.barcode.isNotEmpty()) {
                        val tvPaperError =
                            fragment.requireView().findViewById<LanguageTextView>(R.id.tvPaperError)
                        tvPaperError.visibility = android.view.View.GONE
                        fragment.presenter.queryRfidInfo(rfid, null, false)

                        // Reload the template when the detected paper differs from the shown one
                        val oldBarcode = rfid.barcode
                        val horizontalPrintView =
                            fragment.requireView().findViewById<HorizontalPrintView>(R.id.horizontalPrintView)
                        val bean = horizontalPrintView.buildTemplate()
                        val currentBarcode = bean?.one_code

                        // Example: tag barcode A against a shown one_code of B triggers a reload;
                        // a null template also differs.
                        if (oldBarcode != currentBarcode) {
                            fragment.presenter.loadTemplateByBarcode(rfid.barcode)
                        }

                    } else {
                        val tvPaperError =
                            fragment.requireView().findViewById<LanguageTextView>(R.id.tvPaperError)
                        tvPaperError.visibility = android.view.View.VISIBLE
                    }
                }
            }
        } else {
            PrintRfidCache.clearRfid()
            fragment.showHelpDialog()
        }
    }
}
