package com.android.jcdjq.ui

import android.view.View
import com.android.jcdjq.annotation.SingleClick
import com.android.jcdjq.db.UsualActionModelUtil

/**
 * Cancel clicks are throttled to one per 2500 ms per view by the annotation on invoke.
 */
class CancelClickListener(
    private val fragment: MainFragment
) : View.OnClickListener {

    override fun onClick(view: View) {
        invoke(view)
    }

    // The click aspect needs the view argument to throttle repeated clicks on it.
    @SingleClick(2500)
    fun invoke(view: View) {
        // The action is recorded before the cancel is requested.
        UsualActionModelUtil.saveUsualAction("home_cancel_print")
        fragment.cancelPrint()
    }
}
