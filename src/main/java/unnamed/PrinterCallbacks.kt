package unnamed

import com.melbebex.www.jcprintersdk.callback.Callback

/** The printer SDK's connection and heartbeat callbacks, handed on to the app as RxBus events. */
object PrinterCallbacks : Callback {
    /** The printer's battery level, 1 to 4. */
    class ElectricityEvent(val level: Int)

    /** 1: a printer has connected (the main screen then checks its firmware). */
    class PrinterStateEvent(val state: Int)

    /** The heartbeat's RFID read state: 1 the paper's tag was read, 0 not. */
    class Result(val code: Int)

    override fun onConnectSuccess(address: String?, connectType: Int) = RxBus.getInstance().post(PrinterStateEvent(1))

    /** The link is gone: the Bluetooth side forgets its printer and tells the screens. */
    override fun onDisConnect() = ConnectionManager.getInstance().onConnectionLost()

    override fun onFirmErrors() = Logger.log("printer firmware error")

    override fun onElectricityChange(powerLevel: Int) = RxBus.getInstance().post(ElectricityEvent(powerLevel))

    override fun onRfidReadStatus(rfidReadStatus: Int) = RxBus.getInstance().post(Result(rfidReadStatus))
}
