package com.android.jcdjq.ui

import android.content.Intent
import android.view.View
import com.android.jcdjq.annotation.SingleClick
import com.android.jcdjq.db.UsualActionModelUtil

/**
 * The connect click is throttled by the annotation's default interval.
 */
class ConnectClickListener(
    private val fragment: MainFragment
) : View.OnClickListener {

    override fun onClick(view: View) {
        invoke(view)
    }

    // The click aspect needs the view argument to throttle repeated clicks on it.
    @SingleClick
    fun invoke(view: View) {
        UsualActionModelUtil.saveUsualAction("home_connect_device")
        // The editors are refreshed before the device screen is started.
        fragment.resetEditors()
        fragment.startActivity(Intent(fragment.requireContext(), DeviceActivity::class.java))
    }
}
