/*
 * Drives NewMainActivity's print jobs and server-driven features against StandInBackend and
 * StandInPrinter. Each instance keeps a JSON copy of the server data and the print log's size, and
 * restore() uses them to put the server back after each test. restore() also disconnects the
 * printer, resets its state, signs out and sets the language back to zh-cn. connect attaches a
 * printer, connects it over Bluetooth, loads its consumable strategy and waits for the chip read.
 * print raises the copy count with the plus button and waits for the page and the print button.
 * Tests arrange the server before calling Launcher.mainScreen, because the screen fetches what
 * they check while it starts.
 */
package com.android.jcdjq.ui

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.bluetooth.BluetoothAdapter
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.android.jcdjq.R
import com.android.jcdjq.bean.UserBean
import com.android.jcdjq.presenter.DevicePresenter
import com.android.jcdjq.print.HorizontalPrintView
import com.android.jcdjq.ui.Launcher.idle
import com.android.jcdjq.ui.Launcher.waitFor
import com.android.jcdjq.ui.layout.PaperLayout
import com.android.jcdjq.ui.shop.ShopWebActivity
import com.google.zxing.BarcodeFormat
import com.google.zxing.Result
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import standin.backend.StandInBackend
import standin.printer.StandInPrinter
import unnamed.AppEventManager
import unnamed.ConnectionManager
import unnamed.GetAndroidUniqueMark
import unnamed.LanguageUtil
import unnamed.NetworkManager
import unnamed.PrefsUtil
import unnamed.PrintRfidCache
import unnamed.PrinterCallbacks
import unnamed.PrinterUtil
import unnamed.UnitUtil
import unnamed.UserManager
import java.text.SimpleDateFormat
import java.util.Locale

/** The main screen's print and server-driven jobs, from the tap (or the event) that starts each to its result. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MainPrintJobsTest {
    private lateinit var main: NewMainActivity
    /**
     * server is the backend's live data map. serverData is a copy made by serializing and parsing,
     * so edits to nested objects during a test do not reach it. logs is the print log's size when
     * JUnit builds the instance, which it does once for each test.
     */
    private val server = StandInBackend.data
    private val serverData: JSONObject = JSON.parseObject(server.toJSONString())
    private val logs = StandInBackend.printLogs.size
    private val label get() = main.findViewById<HorizontalPrintView>(R.id.horizontalPrintView)

    @After
    fun restore() {
        ConnectionManager.getInstance().disconnect()
        PrinterUtil.setPrinterState(0)
        UserManager.logout()
        AppEventManager.getInstance().language = "zh-cn"
        server.clear()
        server.putAll(serverData)
        // Removes entries at index logs until the size is back to logs, keeping any entries that
        // were there before the test.
        while (StandInBackend.printLogs.size > logs) StandInBackend.printLogs.removeAt(logs)
        StandInBackend.userTemplates.removeIf { it["user_id"] == 77 }
        StandInBackend.accounts.remove("86-13800007777")
    }

    private fun view(id: Int) = main.findViewById<View>(id)

    private fun text(id: Int) = main.findViewById<TextView>(id).text.toString()

    private fun tap(id: Int) {
        view(id).performClick()
        idle(300)
    }

    private fun signIn() {
        // Sets user 77 and its token locally, without a login request. restore() removes that
        // user's templates and account afterwards.
        UserManager.user = UserBean(id = 77, phone = "13800007777", token = "tok77", shop_token = "s")
        NetworkManager.putHeader("token", "tok77")
    }

    /** The server's print log holds a print of template [id] from this device. */
    private fun printedBefore(id: Int) {
        // device_no is this app's unique mark, so the server ties the print log entry to this
        // device.
        val device = GetAndroidUniqueMark.getUniqueMark(RuntimeEnvironment.getApplication())
        StandInBackend.printLogs.add(JSONObject(mapOf("device_no" to device, "template_id" to id, "print_num" to 1)))
    }

    private fun words(key: String) = LanguageUtil.findLanguageString(key, main)

    /**
     * The latest dialog only while it is showing; null when none was shown or it has been
     * dismissed.
     */
    private fun dialog(): Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }

    /**
     * The chip lambda configures the printer before it connects, for example by setting rfidUuid.
     * Disconnecting and idling first ends any earlier connection.
     */
    private fun connect(name: String, address: String, type: Int = 512, chip: StandInPrinter.() -> Unit = {}): StandInPrinter {
        ConnectionManager.getInstance().disconnect()
        idle(300)
        val printer = StandInPrinter.attach(name, address, type).apply(chip)
        var connected: Int? = null
        ConnectionManager.getInstance().connectBluetooth(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address),
            object : ConnectionManager.ConnectCallback { override fun onResult(result: Int) { connected = result } })
        waitFor("the printer") { connected != null }
        // as the device screen does on connecting: the server's consumable strategy for this printer
        DevicePresenter().loadRfidPrintStrategy(name)
        // Ready once any strategy entry has a non-empty name. The chip read is awaited only for
        // type 512, the default.
        waitFor("the strategy") { PrintRfidCache.getPrintStrategy(name).print_strategy.any { it.name.isNotEmpty() } }
        // the printer's heartbeat has its chip read by the screen, as on connecting
        if (type == 512) waitFor("the chip read") { PrintRfidCache.getPrinterRfid()?.uuid == printer.rfidUuid }
        return printer
    }

    /** Sets [copies] copies and taps print on [printer]; with [printed], waits for the page and the print button back. */
    private fun print(printer: StandInPrinter, copies: Int, printed: Boolean = true) {
        val pages = printer.pages.size
        // Presses plus (copies − shown count) times; for example, a shown 1 and copies 3 gives two
        // presses. A count at or above copies gives no presses.
        repeat(copies - text(R.id.tvPrintSize).toInt()) { view(R.id.ivAdd).performClick() }
        tap(R.id.ivPrint)
        // With printed = false the method returns right after the tap, for a print that is
        // expected to be refused.
        if (!printed) return
        waitFor("the page") { printer.pages.size > pages }
        waitFor("the print's end") { view(R.id.ivPrint).isEnabled && view(R.id.rlPrint).visibility == View.VISIBLE }
    }

    @Test
    fun aNewerAppIsOfferedOnceADayAndAlwaysWhenForced() {
        // Adds version 2 to the server's list. The first launch offers it with a cancel button,
        // and a second launch the same day offers nothing. With min_version 2 the offer shows
        // without cancel.
        server.getJSONObject("app_versions").getJSONArray("list").add(JSONObject(mapOf("id" to 2, "name" to "2.0.0", "version" to 2,
            "url" to "http://download.example/app/app-2.0.0.apk", "release_description" to "Second release")))
        main = Launcher.mainScreen()
        assertEquals("V2.0.0", dialog()!!.findViewById<TextView>(R.id.tv_version).text.toString())
        assertEquals(View.VISIBLE, dialog()!!.findViewById<View>(R.id.tv_cancel).visibility)
        dialog()!!.findViewById<View>(R.id.tv_cancel).performClick()
        main = Launcher.mainScreen()
        assertNull("offered once a day", dialog())
        server.getJSONObject("app_versions")["min_version"] = 2
        main = Launcher.mainScreen()
        assertEquals(View.GONE, dialog()!!.findViewById<View>(R.id.tv_cancel).visibility)
    }

    @Test
    fun theShopSwitchesShowOrderAndBuyOverseasOnly() {
        // In English both the order and buy buttons show. After the server's first switch is set
        // to "0" and the data reloads, buy hides and order stays; switching back to zh-cn then
        // hides order.
        AppEventManager.getInstance().language = "en"
        main = Launcher.mainScreen()
        assertEquals(View.VISIBLE, view(R.id.tvOrder).visibility)
        assertEquals(View.VISIBLE, view(R.id.ivBuy).visibility)
        server.getJSONArray("shop_switches").getJSONObject(0)["value"] = "0"
        // the language changes (as the language screen does): the main screen asks again
        AppEventManager.getInstance().reload()
        waitFor("the switches") { view(R.id.ivBuy).visibility == View.GONE }
        assertEquals(View.VISIBLE, view(R.id.tvOrder).visibility)
        AppEventManager.getInstance().language = "zh-cn"
        AppEventManager.getInstance().reload()
        idle(300)
        assertEquals(View.GONE, view(R.id.tvOrder).visibility)
    }

    @Test
    fun theStartingLabelIsTheUsersTemplateOrTheLastPrinted() {
        // A logged print of template 232 from this device makes it the starting label while signed
        // out.
        printedBefore(232)
        main = Launcher.mainScreen()
        waitFor("the last printed template") { text(R.id.tvPaperName) == "40×30mm" }
        assertEquals(232, label.getCurrentTemplate()!!.source_tid)

        StandInBackend.accounts["86-13800007777"] = JSONObject(mapOf("id" to 77, "phone" to "13800007777", "token" to "tok77"))
        // Once user 77 is signed in, that user's template 901 replaces the logged print. Its text
        // "Jam" and its size_name become the label and the paper name.
        StandInBackend.userTemplates.add(JSONObject(mapOf("id" to 901, "user_id" to 77, "size_name" to "30×15mm", "width" to "30.00",
            "height" to "15.00", "is_old_data" to 0, "json" to "{\"width\":30,\"height\":15,\"actionModel\":{\"models\":[{\"string\":\"Jam\"}]}}")))
        signIn()
        main = Launcher.mainScreen()
        waitFor("the user's template") { label.getWords() == listOf("Jam") }
        assertEquals("30×15mm", text(R.id.tvPaperName))
    }

    @Test
    fun theConsumableRulesOfTheServerGovernEachPrint() {
        main = Launcher.mainScreen()
        // a chip the server knows, within its allowance: every copy at the saved density
        var printer = connect("D11-0101", "00:11:22:33:41:01")
        PrefsUtil.putInt(UnitUtil.densityKey("D11-0101"), 3)
        print(printer, 3)
        assertEquals(listOf(3, 3), listOf(printer.lastPage().quantity, printer.density))
        assertEquals(View.GONE, view(R.id.tvPaperError).visibility)

        // a chip it doesn't know, on a D11: strategy 1 (minimum density 1) and 2 (one copy)
        printer = connect("D11-0102", "00:11:22:33:41:02") { rfidUuid = "FFEEDDCCBBAA9988" }
        print(printer, 3)
        assertEquals(listOf(1, 1), listOf(printer.lastPage().quantity, printer.density))
        assertEquals(View.VISIBLE, view(R.id.tvPaperError).visibility)
        assertEquals(words("app00245"), lastToast())

        // strategy 3: no printing
        printer = connect("D41-0103", "00:11:22:33:41:03") { rfidUuid = "FFEEDDCCBBAA9988" }
        // The print is expected to be refused, so the test waits for toast app00244 instead of a
        // page and then checks that nothing printed.
        print(printer, 3, printed = false)
        waitFor("no printing") { lastToast() == words("app00244") }
        assertTrue(printer.pages.isEmpty())

        // strategy 4: unlimited
        printer = connect("D61-0104", "00:11:22:33:41:04") { rfidUuid = "FFEEDDCCBBAA9988" }
        print(printer, 3)
        assertEquals(3, printer.lastPage().quantity)

        // the server's window suspends the rules while it lasts
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
        server.getJSONObject("rfid_suspension").fluentPut("start_time", format.format(System.currentTimeMillis() - 3600_000))
            .fluentPut("end_time", format.format(System.currentTimeMillis() + 3600_000))
        printer = connect("D41-0105", "00:11:22:33:41:05") { rfidUuid = "FFEEDDCCBBAA9988" }
        print(printer, 3)
        assertEquals(3, printer.lastPage().quantity)
    }

    @Test
    fun aChipReadStillUnderWayWhenTheUserLeavesTheMainScreenEndsQuietly() {
        main = Launcher.mainScreen()
        connect("D11-0106", "00:11:22:33:41:06")
        // Exceptions from any thread land in crashes while the test runs. The previous handler is
        // put back in finally.
        val crashes = ArrayList<Throwable>()
        val handler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { _, e -> crashes.add(e) }
        try {
            // the heartbeat tells of the paper's tag, and the screen reads the chip on IO
            PrinterCallbacks.onRfidReadStatus(1)
            idle(1)
            Launcher.close(main)
            repeat(50) { idle(20); Thread.sleep(10) }
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler)
        }
        assertEquals(emptyList<Throwable>(), crashes)
    }

    @Test
    fun aPaperTypeNamedOnlyInOtherLanguagesShowsItsOwnName() {
        // The first paper's second type gets a name_json with an English name only. Its row must
        // still show its own name, "Frame", not "Framed".
        server.getJSONArray("papers").getJSONObject(0).getJSONArray("template").getJSONObject(1)["name_json"] = "{\"en\":\"Framed\"}"
        main = Launcher.mainScreen()
        tap(R.id.llPaper)
        val panel = main.findViewById<PaperLayout>(R.id.paperLayout)
        waitFor("the papers") { panel.isShowing() }
        val types = panel.findViewById<RecyclerView>(R.id.rvPaperType)
        assertEquals("Frame", types.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<TextView>(R.id.tv_title).text.toString())
    }

    @Test
    fun aBatchPrintStopsOnStop() {
        main = Launcher.mainScreen()
        // Type 1536 skips the chip wait. 98 presses on plus give 99 copies when the count starts
        // at 1.
        val printer = connect("D61-0201", "00:11:22:33:42:01", 1536)
        repeat(98) { view(R.id.ivAdd).performClick() }
        tap(R.id.ivPrint)
        waitFor("the batch under way") { printer.printedCopies > 2 && view(R.id.rlStopPrint).visibility == View.VISIBLE }
        tap(R.id.llStopPrint)
        waitFor("the print button back") { view(R.id.ivPrint).isEnabled && view(R.id.rlPrint).visibility == View.VISIBLE }
        // The sleep lets any copy still under way arrive before the count is checked against the
        // full 99.
        Thread.sleep(300)
        assertTrue(printer.printedCopies < 99)
        assertEquals(View.GONE, view(R.id.rlStopPrint).visibility)
    }

    @Test
    fun aOnceLabelPrintsAndTheNextIsRequested() {
        AppEventManager.getInstance().language = "en"
        main = Launcher.mainScreen()
        // With no printer connected, the once label opens DeviceActivity instead of printing.
        tap(R.id.tvOnceLabel)
        assertEquals(DeviceActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        val printer = connect("D61-0301", "00:11:22:33:43:01", 1536)
        tap(R.id.tvOnceLabel)
        waitFor("the label printed") { printer.printedCopies == 1 }
        waitFor("its log") { StandInBackend.printLogs.size > logs }
        // The print's log entry records qian_text_id 1 and the label's words. The page must have
        // dark dots somewhere, so it is not blank.
        assertEquals(1, StandInBackend.printLogs.last().getIntValue("qian_text_id"))
        assertEquals("Thank you", StandInBackend.printLogs.last().getString("input_words"))
        assertTrue(printer.lastPage().darkDots(0, 0, printer.lastPage().width(), printer.lastPage().rowCount()) > 0)
        // The next label arrives in the ask_label_bean preference, and a second tap prints it as
        // copy 2.
        waitFor("the next label") { PrefsUtil.getString("ask_label_bean").contains("Handle with care") }
        tap(R.id.tvOnceLabel)
        waitFor("the next label printed") { printer.printedCopies == 2 }
    }

    @Test
    fun aScannedBarcodeLoadsItsTemplate() {
        main = Launcher.mainScreen()
        // Camera permission lets the tap start ScanActivity for a result. The scan's result code
        // and intent are handed back to the main screen by hand.
        shadowOf(main.application).grantPermissions(Manifest.permission.CAMERA)
        tap(R.id.ivScan)
        val started = shadowOf(main).nextStartedActivityForResult
        assertEquals(ScanActivity::class.java.name, started.intent.component!!.className)
        val scan = Robolectric.buildActivity(ScanActivity::class.java, started.intent).setup().get()
        scan.handleResult(Result("6972842743602", null, null, BarcodeFormat.EAN_13))
        shadowOf(main).receiveResult(started.intent, shadowOf(scan).resultCode, shadowOf(scan).resultIntent)
        // The scanned EAN-13 code loads template 232 and its paper name.
        waitFor("the template") { label.getCurrentTemplate()?.source_tid == 232 }
        assertEquals("40×30mm", text(R.id.tvPaperName))
    }

    @Test
    fun buyingPaperOpensItsShopPageWhenOnSale() {
        AppEventManager.getInstance().language = "en"
        // Signed out, buy opens the login screen. Signed in, it opens ShopWebActivity with the
        // paper's code in the url. Once the code is removed from on_sale, buy shows toast app00288
        // instead.
        printedBefore(232)
        main = Launcher.mainScreen()
        waitFor("the last printed template") { label.getCurrentTemplate()?.source_tid == 232 }
        tap(R.id.ivBuy)
        assertEquals(LoginActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        signIn()
        tap(R.id.ivBuy)
        waitFor("the shop") { shadowOf(main).peekNextStartedActivity() != null }
        val shop = shadowOf(main).nextStartedActivity
        assertEquals(ShopWebActivity::class.java.name, shop.component!!.className)
        assertEquals("http://shop.example/#/goods?one_code=6972842743602", shop.getStringExtra("url"))
        server.getJSONArray("on_sale").remove("6972842743602")
        tap(R.id.ivBuy)
        waitFor("the toast") { lastToast() == words("app00288") }
    }

    @Test
    fun theBatteryShowsWhileConnected() {
        main = Launcher.mainScreen()
        // The device icon shows the battery level: ic_battery4 after connecting and ic_battery2
        // once the printer reports 2. It hides after disconnecting.
        val printer = connect("D11-0501", "00:11:22:33:45:01")
        val device = main.findViewById<ImageView>(R.id.ivDevice)
        waitFor("the battery") { device.visibility == View.VISIBLE }
        assertEquals(R.drawable.ic_battery4, shadowOf(device.drawable).createdFromResId)
        printer.battery = 2
        waitFor("the lower battery") { shadowOf(device.drawable).createdFromResId == R.drawable.ic_battery2 }
        ConnectionManager.getInstance().disconnect()
        waitFor("the battery gone") { device.visibility == View.GONE }
    }

    @Test
    fun newerFirmwareIsOfferedAndInstalledOnThePrinter() {
        main = Launcher.mainScreen()
        // A firmware offer of V2.30 shows without cancel. After upgrade, the positive button stays
        // unclickable until 10 s of idle time pass. Confirming sends 4096 bytes of firmware and
        // ends with tip app00152.
        val printer = connect("D11-0601", "00:11:22:33:46:01")
        waitFor("the firmware offer") { dialog()?.findViewById<TextView>(R.id.tv_version)?.text == "V2.30" }
        assertEquals(View.GONE, dialog()!!.findViewById<View>(R.id.tv_cancel).visibility)
        dialog()!!.findViewById<View>(R.id.tv_upgrade).performClick()
        waitFor("the countdown") { dialog()?.findViewById<View>(R.id.tv_positive) != null }
        val ok = dialog()!!.findViewById<View>(R.id.tv_positive)
        assertFalse(ok.isClickable)
        idle(10_000)
        assertTrue(ok.isClickable)
        ok.performClick()
        waitFor("the upgrade") { printer.upgraded }
        waitFor("the tip") { dialog()?.findViewById<TextView>(R.id.tv_message)?.text == words("app00152") }
        assertEquals(4096, printer.firmware.size())
        dialog()!!.findViewById<View>(R.id.tv_positive).performClick()
        // the first print after an upgrade is confirmed first, then checked against the consumable's server info
        tap(R.id.ivPrint)
        // The first print after the upgrade waits for the confirm dialog. No page exists until its
        // positive button is clicked.
        assertTrue(printer.pages.isEmpty())
        dialog()!!.findViewById<View>(R.id.tv_positive).performClick()
        waitFor("the print") { printer.printedCopies == 1 }
    }
}
