/*
 * Robolectric tests that run ConnectionManager's Bluetooth link against a printer attached through
 * StandInPrinter, along with the per-printer print strategy cache, density choice, label printing
 * and print-record storage. setUp registers a listener that turns link changes into strings and
 * subscribes to RxBus to collect every posted object. tearDown disconnects the shared singleton
 * and drops both, so each test starts unconnected and hears only its own events. All asynchronous
 * work is awaited through waitFor, and connect turns the connect callback into a return code: 0 on
 * success, -1 for an unbonded address, as the tests assert.
 */
package unnamed

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.Intent
import android.os.Looper
import android.view.View.MeasureSpec
import com.android.jcdjq.bean.RfidPrintStrategyBean
import com.android.jcdjq.bean.RfidStatusBean
import com.android.jcdjq.bean.RfidStrategyBean
import com.android.jcdjq.bean.TemplateBean
import com.android.jcdjq.bean.TextParams
import com.android.jcdjq.db.PrintActionModel
import com.android.jcdjq.db.PrintActionModelUtil
import com.android.jcdjq.print.BaseItemView
import com.android.jcdjq.print.HorizontalPrintView
import com.android.jcdjq.print.HorizontalTextItemView
import com.melbebex.connect.bluetooth.BluetoothReceiver
import com.melbebex.www.jcprintersdk.callback.PrintCallback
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
import org.robolectric.annotation.GraphicsMode
import standin.printer.StandInPrinter
import java.util.concurrent.CopyOnWriteArrayList

/** The printer connection as the app joins it: ConnectionManager over Bluetooth to the stand-in printer. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ConnectionTest {
    /**
     * A getter, not a stored value, so each use asks ConnectionManager.getInstance() again. State
     * therefore carries over between tests, which is why tearDown must disconnect.
     */
    private val manager get() = ConnectionManager.getInstance()
    /**
     * Thread-safe lists, so waitFor can read them on the test thread while callbacks add to them
     * from whatever thread delivers them.
     */
    private val events = CopyOnWriteArrayList<String>()
    private val bus = CopyOnWriteArrayList<Any>()
    private lateinit var subscription: Disposable
    /**
     * The connected event carries the device name so a test can tell which printer joined;
     * onDeviceDisconnected and onConnectionLost are recorded as different strings, and the tests
     * expect each one on a different path.
     */
    private val listener = object : BluetoothListener {
        override fun onConnected(device: BluetoothDevice) { events.add("connected ${device.name}") }
        override fun onDeviceDisconnected(device: BluetoothDevice?) { events.add("disconnected") }
        override fun onConnectionLost(device: BluetoothDevice?) { events.add("lost") }
    }

    @Before
    fun setUp() {
        manager.bluetoothState.addListener(listener)
        // Every object posted on the RxBus subject during a test lands in bus; disposing it in
        // tearDown stops an earlier test's subscription from collecting later events.
        subscription = RxBus.getInstance().subject.subscribe { bus.add(it) }
    }

    @After
    fun tearDown() {
        // Disconnect runs while the listener is still attached, so the final "lost" lands in this
        // test's list rather than in the next test's.
        manager.disconnect()
        manager.bluetoothState.removeListener(listener)
        subscription.dispose()
    }

    /**
     * Polls done until it holds: each round idles the main looper, then fails with the message
     * what once 15000 ms have passed, then sleeps 10 ms. A condition that is already true returns
     * before any idling; one that turns true on the third round returns after about 30 ms.
     */
    private fun waitFor(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 15000
        while (!done()) {
            // Under Robolectric, tasks queued on the main looper run only when the test idles it,
            // so without this step callbacks posted there would never arrive and every wait would
            // time out.
            shadowOf(Looper.getMainLooper()).idle()
            assertTrue(what, System.currentTimeMillis() < end)
            Thread.sleep(10)
        }
    }

    /**
     * code stays null until onResult runs, and waitFor returns only once it is non-null (otherwise
     * the assertion fails), so the !! below cannot throw.
     */
    private fun connect(address: String): Int {
        var code: Int? = null
        // getRemoteDevice builds a device for any well-formed address, bonded or not, so a refusal
        // comes from connectBluetooth and not from the adapter.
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
        // Checked without waiting: by the time the level-4 battery event is on the bus, a
        // PrinterStateEvent with state 1 must already have been posted.
        assertTrue(bus.any { it is PrinterCallbacks.PrinterStateEvent && it.state == 1 })

        // A disconnect the app asks for is heard as "lost", not "disconnected", and deviceName
        // goes back to an empty string.
        manager.disconnect()
        waitFor("disconnected event") { "lost" in events }
        assertFalse(manager.isConnected())
        assertEquals("", manager.deviceName)
    }

    @Test
    fun failedConnectsAndLostLinks() {
        // not bonded: the SDK refuses it, nothing is remembered
        assertEquals(-1, connect("00:11:22:33:44:99"))
        // The refused attempt leaves no link and no remembered address: getLastConnectDevice gives
        // an empty string.
        assertFalse(manager.isConnected())
        assertEquals("", manager.getLastConnectDevice())

        // the printer goes away: the heartbeat finds it gone and the screens are told
        val printer = StandInPrinter.attach("D11-0002", "00:11:22:33:44:02", 512)
        assertEquals(0, connect(printer.address))
        // Cleared so that events from the first connection cannot satisfy the wait for "lost".
        events.clear()
        printer.disconnect()
        waitFor("lost event") { "lost" in events }
        assertFalse(manager.isConnected())

        // Android reports the link gone: the receiver reaches the service
        assertEquals(0, connect(printer.address))
        // connect has already returned 0, yet isConnected is awaited before the link is dropped,
        // so the drop always hits a connected manager.
        waitFor("connected event") { manager.isConnected() }
        events.clear()
        val device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(printer.address)
        // Delivers the system's ACL-disconnected broadcast straight to a new receiver, with the
        // device as its extra. The listener is then expected to hear "disconnected", unlike the
        // "lost" heard when the printer side or the app ends the link.
        BluetoothReceiver().onReceive(RuntimeEnvironment.getApplication(),
            Intent(BluetoothDevice.ACTION_ACL_DISCONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, device))
        waitFor("disconnected event") { "disconnected" in events }
        assertFalse(manager.isConnected())
    }

    @Test
    fun printStrategiesAreKeptPerPrinter() {
        // Status 1 with an end time far in the future means the printer's RFID check stays off, as
        // SettingsRulesTest's time-window case shows.
        val closed = RfidStatusBean(status = 1, end_time = "2999-01-01 00:00:00")
        // Saved and read back under the printer name, so "D11-0002" below finds nothing and gets
        // the default, open status.
        PrintRfidCache.savePrintStrategy("D11-0001", RfidPrintStrategyBean("D11-0001", arrayListOf(RfidStrategyBean(id = 3)), closed))
        assertEquals(3, PrintRfidCache.getPrintStrategy("D11-0001").print_strategy[0].id)
        assertFalse(PrintRfidCache.getPrintStrategy("D11-0001").rfid_status.isOpenRfid())
        // a printer without a strategy from the server is checked
        assertTrue(PrintRfidCache.getPrintStrategy("D11-0002").rfid_status.isOpenRfid())
    }

    @Test
    fun printsALabelWithTheSavedDensityAndKeepsItsRecord() {
        val printer = StandInPrinter.attach("D11-0003", "00:11:22:33:44:03", 512)
        assertEquals(0, connect(printer.address))
        // the printer's own density; where it gives none, the one saved for a printer of its name (2 if none)
        printer.density = 3
        // A non-zero density reported by the printer wins; at 0 the saved value for its name is
        // used, and with nothing saved the result is 2.
        assertEquals(3, PrinterUtil.getPrintDensity())
        printer.density = 0
        assertEquals(2, PrinterUtil.getPrintDensity())
        // The key is derived from the printer name, so the saved density of 1 applies only to a
        // printer called "D11-0003".
        PrefsUtil.putInt(UnitUtil.densityKey("D11-0003"), 1)
        assertEquals(1, PrinterUtil.getPrintDensity())

        // the main screen's label, 30 x 15 mm printed 12 mm high, laid out on a screen wider than the print
        val view = HorizontalPrintView(RuntimeEnvironment.getApplication())
        // The width is exactly 720 px and the height is unspecified, both here and again after
        // setTemplate; the layout call then gives the view its measured size so it can be drawn
        // into the print.
        view.measure(MeasureSpec.makeMeasureSpec(720, MeasureSpec.EXACTLY), MeasureSpec.UNSPECIFIED)
        view.setTemplate(TemplateBean(width = "30.00", height = "15.00", json = "{\"width\":30,\"height\":15}",
            text_params = TextParams(1f, 1f, 28f, 10f)), object : BaseItemView.OnPrintItemClickListener {
            override fun onHorizontalTextItemClick(type: HorizontalTextItemView) {}
            override fun onItemClick(type: AlertType) {}
        })
        view.measure(MeasureSpec.makeMeasureSpec(720, MeasureSpec.EXACTLY), MeasureSpec.UNSPECIFIED)
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        var done = false
        // as the main screen calls it: copies, density, paper type
        printer.labelType = 3
        // The arguments are 2 copies, density 3 and paper type 1, so the recorded page is expected
        // to read density 3, type 1 and quantity 2, which is the list [3, 1, 2] asserted below.
        PrinterUtil.print(view, view.printBean!!, 2, 3, 1, null, object : PrintCallback {
            override fun onPrintProgress(progress: Int) {}
            override fun onPrintPageCompleted() { done = true }
            // An abnormal response never sets done, so a failed print shows up as a "label
            // printed" timeout.
            override fun onAbnormalResponse(code: Int) { events.add("abnormal $code") }
            override fun onPageNumberReceivingTimeout() {}
            override fun onRibbonUsed(used: Double) {}
        })
        waitFor("label printed") { done }
        val page = printer.pages.last()
        assertEquals(listOf(3, 1, 2), listOf(printer.density, printer.labelType, page.quantity))
        // turned a quarter onto the 12 mm head: 96 dots across, 30 mm (240 dots) long, the text dark
        assertEquals(listOf(96, 240), listOf(page.width(), page.height))
        assertTrue(page.darkDots(0, 0, 96, 240) > 0)

        // the print is recorded once (a second within 1.5 s is dropped), taken for upload once, put back on failure
        PrintActionModelUtil.lastSaveTime = 0
        repeat(2) {
            PrintActionModelUtil.savePrintAction(template_id = 7, input_words = "Hello", print_num = 2,
                firmware_version = PrinterUtil.getSoftwareVersion(), hard_version = PrinterUtil.getHardwareVersion(),
                printerRfidBean = PrinterUtil.getPrinterRfid())
        }
        val taken = PrintActionModelUtil.queryAllPrintActionByStatus()
        // Exactly one record is expected, with the printer name as its machine type, the saved
        // template and count, and the versions and RFID values read back through PrinterUtil.
        assertEquals(listOf(listOf("D11-0003", 7, 2, "2.20", "3.10", 1, 1, 35)), taken.map {
            listOf(it.machine_type, it.template_id, it.print_num, it.firmware_version, it.hard_version, it.record_type,
                it.encryption_type, it.rfid_print_num)
        })
        // Records already taken are not returned by a second query.
        assertEquals(emptyList<PrintActionModel>(), PrintActionModelUtil.queryAllPrintActionByStatus())
        // Putting the taken records back makes the next query return the one record again.
        PrintActionModelUtil.changePrintActionStatusByList(taken)
        assertEquals(1, PrintActionModelUtil.queryAllPrintActionByStatus().size)
    }
}
