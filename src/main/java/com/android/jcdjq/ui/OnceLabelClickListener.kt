/*
 * Handles a throttled click that records the action and then tries to print the saved label,
 * taking the first branch that matches: without a connection it opens the device screen, without a
 * saved label it asks for one, at printer state 1 it shows a confirm dialog, and otherwise it
 * prints.
 */
package com.android.jcdjq.ui

import android.content.Intent
import android.view.View
import com.alibaba.fastjson.JSON
import com.android.jcdjq.annotation.SingleClick
import com.android.jcdjq.bean.LabelBean
import com.android.jcdjq.db.UsualActionModelUtil
import unnamed.ConnectionManager
import unnamed.PrefsUtil
import unnamed.PrinterUtil

class OnceLabelClickListener(
    private val fragment: MainFragment
) : View.OnClickListener {

    override fun onClick(view: View) {
        invoke(view)
    }

    // The click aspect needs the view argument to throttle repeated clicks on it.
    @SingleClick(2000)
    fun invoke(view: View) {
        UsualActionModelUtil.saveUsualAction("home_qian_btn")
        if (!ConnectionManager.getInstance().isConnected()) {
            fragment.startActivity(Intent(fragment.requireContext(), DeviceActivity::class.java))
            return
        }

        val label = PrefsUtil.getString("ask_label_bean")
        // An empty stored string means no label is saved yet, so the presenter loads one instead
        // of printing.
        if (label.isEmpty()) {
            fragment.presenter.loadLabel(true)
            return
        }

        if (PrinterUtil.getPrinterState() == 1) {
            fragment.buildPrintConfirmDialog()
            return
        }

        fragment.printLabel(JSON.parseObject(label, LabelBean::class.java))
    }
}
