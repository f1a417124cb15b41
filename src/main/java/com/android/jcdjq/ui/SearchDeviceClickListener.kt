/*
 * Opens DeviceActivity for NewMainActivity after recording the "sidebar_search_device" usual
 * action.
 */
package com.android.jcdjq.ui

import android.content.Intent
import android.view.View
import com.android.jcdjq.annotation.SingleClick
import com.android.jcdjq.db.UsualActionModelUtil

/**
 *@description: 描述-打开设备页面
 */
class SearchDeviceClickListener(private val activity: NewMainActivity) : View.OnClickListener {

    //快速重复点击由 SingleClickAspect 拦截
    @SingleClick
    fun invoke(view: View?) {
        UsualActionModelUtil.saveUsualAction("sidebar_search_device")
        activity.startActivity(Intent(activity, DeviceActivity::class.java))
    }

    override fun onClick(v: View?) {
        invoke(v)
    }

}
