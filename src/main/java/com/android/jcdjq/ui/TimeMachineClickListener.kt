/*
 * Opens the usage-history LatelyActivity for NewMainActivity after recording the
 * "sidebar_time_machine" usual action.
 */
package com.android.jcdjq.ui

import android.content.Intent
import android.view.View
import com.android.jcdjq.annotation.SingleClick
import com.android.jcdjq.db.UsualActionModelUtil

/**
 *@description: 描述-打开使用历史页面
 */
class TimeMachineClickListener(private val activity: NewMainActivity) : View.OnClickListener {

    //快速重复点击由 SingleClickAspect 拦截
    @SingleClick
    fun invoke(view: View?) {
        UsualActionModelUtil.saveUsualAction("sidebar_time_machine")
        activity.startActivity(Intent(activity, LatelyActivity::class.java))
    }

    override fun onClick(v: View?) {
        invoke(v)
    }

}
