/*
 * Opens the help and feedback web page for NewMainActivity. invoke records the "help_and_feeback"
 * usual action, then starts WebActivity with the "app00146" title key and a help URL whose lang
 * parameter is AppEventManager's current language.
 */
package com.android.jcdjq.ui

import android.content.Intent
import android.view.View
import com.android.jcdjq.annotation.SingleClick
import com.android.jcdjq.db.UsualActionModelUtil
import unnamed.AppEventManager

/**
 *@description: 描述-打开帮助反馈页面
 */
class HelpClickListener(private val activity: NewMainActivity) : View.OnClickListener {

    //快速重复点击由 SingleClickAspect 拦截
    @SingleClick(1500)
    fun invoke(view: View?) {
        UsualActionModelUtil.saveUsualAction("help_and_feeback")
        activity.startActivity(Intent(activity, WebActivity::class.java).apply {
            putExtra("title", "app00146")
            putExtra(
                "url",
                "http://help-h5.example/#/newhelp?lang=${AppEventManager.getInstance().language}"
            )
        })
    }

    override fun onClick(v: View?) {
        invoke(v)
    }

}
