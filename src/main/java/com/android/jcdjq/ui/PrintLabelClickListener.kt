/*
 * Handles the print-label button. It records the action, then opens DeviceActivity when no printer
 * is connected. Otherwise it logs the RFID switch and RFID support, then either asks for
 * confirmation or prints straight away.
 */
package com.android.jcdjq.ui

import android.content.Intent
import android.view.View
import com.android.jcdjq.annotation.SingleClick
import com.android.jcdjq.db.UsualActionModelUtil
import unnamed.ConnectionManager
import unnamed.Logger
import unnamed.PrintRfidCache
import unnamed.PrinterUtil

class PrintLabelClickListener(private val fragment: MainFragment) : View.OnClickListener {
    @SingleClick(2000)
    override fun onClick(it: View) {
        handlePrintLabelClick(it)
    }

    private fun handlePrintLabelClick(v: View) {
        UsualActionModelUtil.saveUsualAction("home_print_laber")
        if (!ConnectionManager.getInstance().isConnected()) {
            fragment.startActivity(Intent(fragment.requireContext(), DeviceActivity::class.java))
        } else {
            // Logging only; the strategy lookup uses the connected device's name.
            Logger.log(
                "rfid 开关: ${
                    PrintRfidCache.getPrintStrategy(ConnectionManager.getInstance().deviceName).rfid_status.isOpenRfid()
                }" + ", 是否是rfid设备:${PrinterUtil.isRfidSupported()}"
            )
            // A printer state of 1 goes through the confirmation dialog; any other state prints
            // immediately.
            if (PrinterUtil.getPrinterState() == 1) {
                fragment.buildPrintConfirmDialog()
            } else {
                fragment.printLabel()
            }
        }
    }
}
