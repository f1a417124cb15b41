package com.android.jcdjq.ui

import android.view.View
import com.android.jcdjq.annotation.SingleClick
import com.android.jcdjq.db.UsualActionModelUtil

/**
 * The scan click is throttled by the annotation's default interval.
 */
class ScanClickListener(
    private val fragment: MainFragment
) : View.OnClickListener {

    override fun onClick(view: View) {
        invoke(view)
    }

    // The click aspect needs the view argument to throttle repeated clicks on it.
    @SingleClick
    fun invoke(view: View) {
        UsualActionModelUtil.saveUsualAction("home_scan")
        fragment.resetEditors()
        fragment.scanQrCode()
    }
}
