/*
 * Opens SettingActivity for NewMainActivity after recording the "sidebar_setting" usual action.
 */
package com.android.jcdjq.ui

import android.content.Intent
import android.view.View
import com.android.jcdjq.annotation.SingleClick
import com.android.jcdjq.db.UsualActionModelUtil

/**
 *@description: 描述-打开设置页面
 */

class SettingClickListener(private val activity: NewMainActivity) : View.OnClickListener {

    //快速重复点击由 SingleClickAspect 拦截
    @SingleClick
    fun invoke(view: View?) {
        UsualActionModelUtil.saveUsualAction("sidebar_setting")
        activity.startActivity(Intent(activity, SettingActivity::class.java))
    }

    override fun onClick(v: View?) {
        invoke(v)
    }

}
