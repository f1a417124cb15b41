package unnamed

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.Intent
import android.os.Looper
import com.android.jcdjq.bean.RfidPrintStrategyBean
import com.android.jcdjq.bean.RfidStatusBean
import com.android.jcdjq.bean.RfidStrategyBean
import com.melbebex.connect.bluetooth.BluetoothReceiver
import com.melbebex.www.jcprintersdk.JCAPI
import io.reactivex.disposables.Disposable
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.printer.StandInPrinter
import java.util.concurrent.CopyOnWriteArrayList

/** The printer connection as the app joins it: ConnectionManager over Bluetooth to the stand-in printer. */
@RunWith(RobolectricTestRunner::class)
class ConnectionTest {
    private val manager get() = ConnectionManager.getInstance()
    private val events = CopyOnWriteArrayList<String>()
    private val bus = CopyOnWriteArrayList<Any>()
    private lateinit var subscription: Disposable
    private val listener = object : BluetoothListener {
        override fun onConnected(device: BluetoothDevice) { events.add("connected ${device.name}") }
        override fun onDeviceDisconnected(device: BluetoothDevice?) { events.add("disconnected") }
        override fun onConnectionLost(device: BluetoothDevice?) { events.add("lost") }
    }

    @Before
    fun setUp() {
        // what PrinterUtil.init does in App, until PrinterUtil is in the build
        JCAPI.getInstance(PrinterCallbacks).setCallBack(PrinterCallbacks)
        manager.bluetoothState.addListener(listener)
        subscription = RxBus.getInstance().toObservable().subscribe { bus.add(it) }
    }

    @After
    fun tearDown() {
        manager.disconnect()
        manager.bluetoothState.removeListener(listener)
        subscription.dispose()
    }

    private fun waitFor(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 15000
        while (!done()) {
            shadowOf(Looper.getMainLooper()).idle()
            assertTrue(what, System.currentTimeMillis() < end)
            Thread.sleep(10)
        }
    }

    private fun connect(address: String): Int {
        var code: Int? = null
        manager.connectBluetooth(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address), object : ConnectionManager.ConnectCallback {
            override fun onResult(result: Int) { code = result }
        })
        waitFor("connect result") { code != null }
        return code!!
    }

    @Test
    fun connectsToAPrinterAndDisconnects() {
        val printer = StandInPrinter.attach("D11-0001", "00:11:22:33:44:01", 512)
        assertEquals(0, connect(printer.address))
        waitFor("connected event") { "connected D11-0001" in events }
        assertTrue(manager.isConnected())
        assertEquals("D11-0001", manager.deviceName)
        assertEquals(printer.address, manager.getLastConnectDevice())
        // the main screen hears of the new printer (firmware check) and, from the heartbeat, of its battery
        waitFor("battery event") { bus.any { it is PrinterCallbacks.ElectricityEvent && it.level == 4 } }
        assertTrue(bus.any { it is PrinterCallbacks.PrinterStateEvent && it.state == 1 })

        manager.disconnect()
        waitFor("disconnected event") { "lost" in events }
        assertFalse(manager.isConnected())
        assertEquals("", manager.deviceName)
    }

    @Test
    fun failedConnectsAndLostLinks() {
        // not bonded: the SDK refuses it, nothing is remembered
        assertEquals(-1, connect("00:11:22:33:44:99"))
        assertFalse(manager.isConnected())
        assertEquals("", manager.getLastConnectDevice())

        // the printer goes away: the heartbeat finds it gone and the screens are told
        val printer = StandInPrinter.attach("D11-0002", "00:11:22:33:44:02", 512)
        assertEquals(0, connect(printer.address))
        events.clear()
        printer.disconnect()
        waitFor("lost event") { "lost" in events }
        assertFalse(manager.isConnected())

        // Android reports the link gone: the receiver reaches the service
        assertEquals(0, connect(printer.address))
        waitFor("connected event") { manager.isConnected() }
        events.clear()
        val device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(printer.address)
        BluetoothReceiver().onReceive(RuntimeEnvironment.getApplication(),
            Intent(BluetoothDevice.ACTION_ACL_DISCONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, device))
        waitFor("disconnected event") { "disconnected" in events }
        assertFalse(manager.isConnected())
    }

    @Test
    fun printStrategiesAreKeptPerPrinter() {
        val closed = RfidStatusBean(status = 1, end_time = "2999-01-01 00:00:00")
        PrintRfidCache.savePrintStrategy("D11-0001", RfidPrintStrategyBean("D11-0001", arrayListOf(RfidStrategyBean(id = 3)), closed))
        assertEquals(3, PrintRfidCache.getPrintStrategy("D11-0001").print_strategy[0].id)
        assertFalse(PrintRfidCache.getPrintStrategy("D11-0001").rfid_status.isOpenRfid())
        // a printer without a strategy from the server is checked
        assertTrue(PrintRfidCache.getPrintStrategy("D11-0002").rfid_status.isOpenRfid())
    }
}
