package com.android.jcdjq.presenter

import com.android.jcdjq.bean.RfidPrintStrategyBean
import com.obvavo.watermelon.base.presenter.BasePresenter
import unnamed.DeviceView
import unnamed.PrintRfidCache

class DevicePresenter : BasePresenter<DeviceView>() {

    /**
     * The server's strategy for the consumables of the printer just connected (by its Bluetooth
     * name), kept for the prints to come; the screen may already be gone when it arrives.
     */
    fun loadRfidPrintStrategy(bluetoothName: String) =
        send(RFID_STRATEGY, mapOf("bluetooth_number" to bluetoothName), ViewAnswer({ view }) {
            PrintRfidCache.savePrintStrategy(bluetoothName, it.toBean<RfidPrintStrategyBean>())
        })

    companion object {
        const val RFID_STRATEGY = "app/v1.1/rfid/strategy"
    }
}
