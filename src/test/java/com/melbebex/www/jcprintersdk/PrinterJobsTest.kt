/*
 * Runs the printer SDK's jobs end to end through JCAPI against StandInPrinter devices reached over
 * Robolectric's Bluetooth and over loopback WiFi. Events turns every SDK callback into a string in
 * a blocking queue, so tests can wait on work done on other threads. setUp binds one JCAPI to the
 * queue, the open helper attaches and connects a printer, and tearDown closes the connection and
 * clears the singleton. Each test then reads settings, sets them, prints, previews, cancels or
 * upgrades, and compares what the printer recorded with what was drawn. Native graphics mode lets
 * preview bitmaps be compared with the printed dots pixel by pixel.
 */
package com.melbebex.www.jcprintersdk

import android.app.Application
import android.graphics.Bitmap
import android.graphics.Color
import com.melbebex.www.jcprintersdk.callback.Callback
import com.melbebex.www.jcprintersdk.callback.PrintCallback
import com.melbebex.www.jcprintersdk.callback.UpDateDeviceSoftWareCallback
import com.melbebex.www.jcprintersdk.data.DataGenerator
import com.melbebex.www.jcprintersdk.util.BarCodeUtil
import com.syrovia.lpapi.LPAPI
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import standin.printer.StandInPrinter
import zpSDK.zpSDK.zpBluetoothPrinter
import java.io.File
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/** Records callbacks as "progress:n", "completed", "abnormal:n", "timeout", "connected", "disconnected". */
class Events : LinkedBlockingQueue<String>(), PrintCallback, Callback, UpDateDeviceSoftWareCallback {
    /**
     * Each callback is added as a string in the order it arrives, so tests can compare sequences
     * such as progress then completed.
     */
    override fun onPrintProgress(printedCopies: Int) { add("progress:$printedCopies") }
    override fun onPrintPageCompleted() { add("completed") }
    override fun onAbnormalResponse(code: Int) { add("abnormal:$code") }
    override fun onPageNumberReceivingTimeout() { add("timeout") }
    /**
     * Ribbon use and upgrade progress are not recorded, so next() never has to skip them.
     */
    override fun onRibbonUsed(usedRibbon: Double) {}
    override fun onConnectSuccess(address: String, connectType: Int) { add("connected") }
    override fun onDisConnect() { add("disconnected") }
    override fun onFirmErrors() { add("firmErrors") }
    override fun onUpdateAbnormal(code: Int) { add("upgradeAbnormal:$code") }
    override fun onUpgradeProgress(progress: String) {}
    override fun onUpgradeSuccess() { add("upgraded") }

    /** Waits for the next event that is not progress or a connection change. */
    fun next(): String? {
        while (true) {
            // Gives up after 15 seconds with no event at all and returns null, so a missing event
            // fails as a mismatch instead of a hang.
            val event = poll(15, TimeUnit.SECONDS) ?: return null
            // Skips progress and connected events, so tests that care only about how a job ended
            // can ignore how many copies were reported.
            if (!event.startsWith("progress") && event != "connected") return event
        }
    }
}

/** The SDK's jobs through JCAPI, on stand-in printers reached over Robolectric's Bluetooth. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PrinterJobsTest {
    private val events = Events()
    private lateinit var api: JCAPI

    @Before
    fun setUp() {
        // One Events instance receives both print and connection callbacks.
        api = JCAPI.getInstance(events)
        api.setCallBack(events)
    }

    @After
    fun tearDown() {
        api.close()
        // the app's tests find the SDK as App makes it, with the app's callback
        JCAPI.api = null
    }

    /**
     * The default name and address come from the type. For example, 512 gives "P512-0001" at
     * "00:11:22:33:44:00", since 512 % 256 is 0.
     */
    private fun open(type: Int, name: String = "P$type-0001", address: String = "00:11:22:33:44:${"%02X".format(type % 256)}") =
        StandInPrinter.attach(name, address, type).also {
            // Must return 0. The queue is cleared afterwards, so the connection events never reach
            // the test.
            assertEquals(0, api.openPrinterByAddress(null, address, 0))
            events.clear()
        }

    @Test
    fun opensReadsAndCloses() {
        // type, speed, language, auto-shutdown, RFID support: -2 where the model has no such setting
        for ((type, expected) in listOf(512 to listOf(2, -2, 2, true), 1536 to listOf(2, -2, 2, false),
                1024 to listOf(-2, 1, -2, true), 256 to listOf(-2, -2, 2, false))) {
            val printer = open(type)
            assertEquals(type, api.printerType)
            assertEquals(printer.hardwareVersion, api.printerHardWareVersion)
            assertEquals(printer.softwareVersion, api.printerSoftWareVersion)
            assertEquals(printer.serialNumber, api.printerSn)
            assertEquals(printer.address, api.printerBluetoothAddress)
            // Density, battery level and label type read 2, 4 and 1 on all four models.
            assertEquals(listOf(2, 4, 1), listOf(api.printerDensity, api.printerElectricity, api.labelType))
            assertEquals(expected, listOf(api.printerSpeed, api.printerLanguage, api.autoShutDownTime, api.isSupportRFID))
            // Closing inside the loop makes isConnection report -1 before the next model is
            // opened.
            api.close()
            assertEquals(-1, api.isConnection())
        }
        val d11 = open(512)
        val rfid = api.printerRfidParameter
        // The RFID map is read by key. The UUID, barcode and serial come from the printer, and the
        // remaining numbers are the values the test expects.
        assertEquals(listOf(d11.rfidUuid, d11.rfidBarcode, d11.rfidSerial, 120, 35, 1, 1), listOf("RfidUuid", "RfidBarCode",
            "RfidBatchSerialNumber", "RfidAllPaperMetres", "RfidUsedPaperMetres", "RfidConsumablesType", "RfidDefaultState").map { rfid[it] })
        api.close()
        assertTrue(events.contains("disconnected"))
    }

    @Test
    fun appliesSettings() {
        val d11 = open(512)
        // Density, speed, label type and auto-shutdown are accepted, while language and
        // positioning calibration return -2 on this model.
        assertEquals(listOf(0, 0, 0, 0, -2, -2), listOf(api.setPrinterDensity(3), api.setPrinterSpeed(9), api.setLabelType(5),
            api.setPrinterAutoShutdownTime(0), api.setPrintLanguage(1), api.setPositioningCalibration(1)))
        // The printer records values that are not always the ones passed: speed 9 is stored as 3
        // and auto-shutdown 0 as 1.
        assertEquals(listOf(3, 3, 5, 1), listOf(d11.density, d11.speed, d11.labelType, d11.autoShutdown))
        assertEquals(0, api.setPrinterReset())
        assertTrue(d11.reset)
        val p1 = open(1024)
        assertEquals(listOf(0, -2, 0, -2), listOf(api.setPrintLanguage(2), api.setLabelType(1), api.setPrinterDensity(9), api.setPrinterSpeed(1)))
        assertEquals(listOf(2, 5), listOf(p1.language, p1.density))
        // The same model type refuses label type once its softwareVersion is set to "1.0" after
        // opening.
        open(1536).softwareVersion = "1.0"
        assertEquals(-2, api.setLabelType(5))
        val b3s = open(256)
        assertEquals(listOf(0, 0, -2), listOf(api.setLabelType(2), api.setPrinterAutoShutdownTime(4), api.setPrinterSpeed(2)))
        assertEquals(listOf(2, 4), listOf(b3s.labelType, b3s.autoShutdown))
    }

    @Test
    fun printsEveryDrawnElement() {
        val printer = open(512)
        // A 12 × 40 mm page. At 8 dots per mm this is 96 × 320 dots, the size checked on the
        // printed page.
        api.startJob(12.0, 40.0, 0)
        api.startPage()
        api.drawText("AB", 1.0, 1.0, 10.0, 4.0, 3.0, 0.0, 1f, 1.toByte(), 0, 0, true, "")
        api.drawBarCode("123456", BarCodeUtil.CODE_128, 1.0, 7.0, 10.0, 8.5, 2.0, 3.5, 0, 0)
        api.drawQrCode("hello", 1.0, 17.0, 8.0, 0)
        api.drawBitmap(Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLACK) }, 1.0, 26.0, 4.0, 4.0, 0)
        api.drawLine(1.0, 31.0, 11.0, 31.0, 0.5, 0)
        api.drawRectangle(1.0, 32.0, 10.0, 2.0, 0.25, 0, 1)
        api.drawRoundRect(1.0, 35.0, 10.0, 1.5, 0.5, 0.25, 0, 0)
        api.drawOval(1.0, 37.0, 4.0, 2.0, 0.25, 0, 1)
        api.drawCircle(6.0, 37.0, 2.0, 0.25, 1)
        api.endPage()
        // JCAPI's four-argument commitJob takes density, then label type
        api.commitJob(2, 3, 1, events)
        // poll is used here, not next(), because the two progress events are part of what is
        // checked.
        assertEquals(listOf("progress:1", "progress:2", "completed"), listOf(events.poll(15, TimeUnit.SECONDS),
            events.poll(5, TimeUnit.SECONDS), events.poll(5, TimeUnit.SECONDS)))
        assertTrue(api.endJob())
        assertEquals(listOf(3, 1), listOf(printer.density, printer.labelType))
        val page = printer.lastPage()!!
        assertEquals(listOf(96, 320, 320, 2), listOf(page.width(), page.height, page.rowCount(), page.quantity))
        val preview = api.previewBitmap
        var differences = 0
        for (y in 0 until 320) for (x in 0 until 96) {
            val p = preview.getPixel(x, y)
            // Turns each preview pixel into a dot with luminance weights 0.3, 0.59 and 0.11 and a
            // threshold of 127. The printed page must match dot for dot.
            val dark = (Color.red(p) * 0.3 + Color.green(p) * 0.59 + Color.blue(p) * 0.11).toInt() < 127
            if (dark != page.dot(x, y)) differences++
        }
        assertEquals(0, differences)
        // every element left dots in its own rows, nothing was printed left of x = 1 mm
        for ((top, bottom) in listOf(8 to 40, 56 to 96, 96 to 124, 136 to 200, 208 to 240, 246 to 250, 256 to 272, 280 to 292, 296 to 312)) {
            assertTrue("rows $top-$bottom", page.darkDots(0, top, 96, bottom) > 0)
        }
        // Columns 0 to 6 stay blank because every element starts at x = 1 mm, which is column 8.
        assertEquals(0, page.darkDots(0, 0, 7, 320))
    }

    @Test
    fun printsOnOtherModelsAndPreviews() {
        // Each entry holds a model type, the label type to print with, and that model's dots per
        // mm.
        for ((type, labelType, dotsPerMm) in listOf(Triple(1536, 1, 8), Triple(1024, 6, 12), Triple(256, 1, 8))) {
            val printer = open(type)
            // The seven-argument startJob turns the page by 90 and takes 2.0 as the left margin.
            api.startJob(20.0, 10.0, 90, 0.0, 2.0, 0.0, 0.0)
            api.startPage()
            api.drawRectangle(0.0, 0.0, 20.0, 5.0, 0.25, 0, 1)
            api.endPage()
            // The preview is taken before commitJob, but it already has the turned size.
            val preview = api.previewBitmap
            api.commitJob(1, 2, labelType, events)
            assertEquals("type $type", "completed", events.next())
            assertTrue(api.endJob())
            // turned by 90°: the label's 10 mm height runs across the head, its top (filled) half lands on the right,
            // and the 2 mm left margin is left blank at the top
            val page = printer.lastPage()!!
            assertEquals(listOf(10 * dotsPerMm, 20 * dotsPerMm), listOf(preview.width, preview.height))
            assertEquals(listOf(10 * dotsPerMm, 20 * dotsPerMm, labelType), listOf(page.width(), page.height, printer.labelType))
            assertEquals(0, page.darkDots(0, 0, 5 * dotsPerMm, 20 * dotsPerMm))
            assertEquals(0, page.darkDots(0, 0, 10 * dotsPerMm, 2 * dotsPerMm))
            // For 12 dots per mm this is 60 × 216 = 12960 dark dots. The 18 mm is the 20 mm length
            // minus the 2 mm margin.
            assertEquals(5 * dotsPerMm * 18 * dotsPerMm, page.darkDots(5 * dotsPerMm, 2 * dotsPerMm, 10 * dotsPerMm, 20 * dotsPerMm))
        }
    }

    @Test
    fun cancelsJob() {
        val printer = open(512)
        api.startJob(12.0, 10.0, 0)
        api.startPage()
        api.drawCircle(1.0, 1.0, 8.0, 0.5, 0)
        api.endPage()
        // 100 copies are asked for so that the job is still running when the first progress
        // arrives and the cancel lands.
        api.commitJob(100, 2, 1, events)
        assertEquals("progress:1", events.poll(15, TimeUnit.SECONDS))
        assertTrue(api.cancelJob())
        // A cancelled job is reported as abnormal:4, and the printer's last command must be the
        // end-print command.
        assertEquals("abnormal:4", events.next())
        assertTrue(printer.printedCopies < 100)
        assertEquals(Constant.CMD_END_PRINT, printer.commands.last())
    }

    @Test
    fun upgradesFirmware() {
        val printer = open(512)
        val firmware = File.createTempFile("d11", ".bin").apply { writeBytes(ByteArray(1000) { it.toByte() }) }
        // A checksum string that does not match the file makes the upgrade fail with code 9,
        // before the real checksum is tried.
        api.setUpdateFirmwareRequest("2.30", firmware.path, "wrong", events)
        assertEquals("upgradeAbnormal:9", events.next())
        // The checksum is taken from the same bytes written to the file, using DataGenerator's own
        // CRC value.
        api.setUpdateFirmwareRequest("2.30", firmware.path, DataGenerator.generateCyclicRedundancyCheckValue(firmware.readBytes()), events)
        assertEquals("upgraded", events.next())
        // A short pause before the printer's fields are read.
        Thread.sleep(100)
        assertTrue(printer.upgraded)
        assertEquals("2.30", printer.firmwareVersion)
        // The firmware the printer received must equal the file byte for byte.
        assertTrue(firmware.readBytes().contentEquals(printer.firmware.toByteArray()))
    }

    @Test
    fun barcodeAndQrCodeHelpers() {
        // Twelve EAN-13 digits give 1 and thirteen with a valid check digit give 0. A letter gives
        // -1 and a blank gives 4.
        assertEquals(1, api.checkBarcodeContent("590123412345", BarCodeUtil.EAN_13))
        assertEquals(0, api.checkBarcodeContent("5901234123457", BarCodeUtil.EAN_13))
        assertEquals(-1, api.checkBarcodeContent("59012341234x", BarCodeUtil.EAN_13))
        assertEquals(4, api.checkBarcodeContent(" ", BarCodeUtil.EAN_13))
        // UPC-E content is completed by the syrovia encoder: padded to 7 digits plus its check digit
        assertEquals(1, api.checkBarcodeContent("123", BarCodeUtil.UPC_E))
        assertEquals("00001233", BarCodeUtil.barcodeContentFormat(BarCodeUtil.UPC_E, "123"))
        // EAN-13 is 95 modules wide and UPC-E is 51 modules, both by the symbologies' standards.
        assertEquals(95, JCAPI.getBarCodeStandardWidth("590123412345", BarCodeUtil.EAN_13))
        assertEquals(51, JCAPI.getBarCodeStandardWidth("123", BarCodeUtil.UPC_E))
        val barcode = JCAPI.createBarCode("5901234123457", 190, 40, 2, BarCodeUtil.EAN_13, 10, 10)
        // 190 px over 95 modules is 2 px per module. The 10 px margins on each side make 210, so
        // column 9 is white and the first bar starts at column 10.
        assertEquals(listOf(210, 40, Color.BLACK, Color.WHITE), listOf(barcode.width, barcode.height, barcode.getPixel(10, 0), barcode.getPixel(9, 0)))
        // "hello" fits a 21-module QR code. An empty text gives -1.
        assertEquals(21, JCAPI.getQrCodeStandardWidth("hello"))
        assertEquals(-1, JCAPI.getQrCodeStandardWidth(""))
        // 84 px over 21 modules is 4 px each. The corner pixel is black, so the finder pattern
        // starts at the edge with no quiet zone.
        assertNotNull(JCAPI.createQrCode("hello", 84).takeIf { it.width == 84 && it.getPixel(0, 0) == Color.BLACK })
        // drawn with as many modules as measured: 25 modules of 4 px fill 100 px, finder patterns in both top corners
        assertEquals(25, JCAPI.getQrCodeStandardWidth("abcdefghijklmnop"))
        val qr = JCAPI.createQrCode("abcdefghijklmnop", 100)
        assertEquals(listOf(Color.BLACK, Color.BLACK), listOf(qr.getPixel(0, 0), qr.getPixel(99, 0)))
    }

    /** A 20 × 10 mm page, its top half filled. */
    private fun halfFilledPage() {
        api.startJob(20.0, 10.0, 0)
        api.startPage()
        api.drawRectangle(0.0, 0.0, 20.0, 5.0, 0.25, 0, 1)
        api.endPage()
    }

    @Test
    fun printsOverWiFi() {
        // Type 770 is reached over WiFi on the network named office, then opened at loopback with
        // connect type 1 and the app context.
        val printer = StandInPrinter.attach("B21-L2W-0001", "00:11:22:33:44:70", 770).onWiFi("office")
        assertEquals(0, api.openPrinterByAddress(RuntimeEnvironment.getApplication(), "127.0.0.1", 1))
        assertEquals(listOf(770, printer.serialNumber, 2, 4, 1), listOf(api.printerType, api.printerSn, api.printerDensity,
            api.printerElectricity, api.labelType))
        // the read counts as Integers, as the SDK's other maps hold them
        assertEquals(hashMapOf("RfidDefaultState" to 1, "RfidReadTotalNumber" to 12, "RfidReadSuccessNumber" to 11), api.printerRfidSuccessTimes)
        // These settings go over the WiFi link. The density of 4 is overwritten by the job's
        // density of 3 below.
        assertEquals(listOf(0, 0), listOf(api.setPrinterDensity(4), api.setPrinterAutoShutdownTime(3)))
        assertEquals(listOf(4, 3), listOf(printer.density, printer.autoShutdown))
        halfFilledPage()
        api.commitJob(2, 3, 1, events)
        assertEquals("completed", events.next())
        assertTrue(api.endJob())
        val page = printer.lastPage()!!
        // The page is 10 mm × 8 = 80 rows high. quantity 2 and density 3 come from commitJob(2, 3,
        // 1).
        assertEquals(listOf(80, 2, 3), listOf(page.height, page.quantity, printer.density))
        // 20 mm gives 160 dots across. Rows 0 to 40, the top 5 mm, are fully dark and rows 40 to
        // 80 stay blank.
        assertEquals(listOf(160 * 40, 0), listOf(page.darkDots(0, 0, 160, 40), page.darkDots(0, 40, 160, 80)))
        halfFilledPage()
        api.commitJob(100, 3, 1, events)
        assertEquals("progress:1", events.poll(15, TimeUnit.SECONDS))
        assertTrue(api.cancelJob())
        assertEquals("abnormal:4", events.next())
        // the heartbeat asks for the printer's state over the same link
        Thread.sleep(2500)
        assertTrue(printer.commands.contains(Constant.CMD_GET_ADVANCED_PARAMETERS))
        api.close()
        assertEquals(-1, api.isConnection())
    }

    @Test
    fun setsUpWiFiAndFindsPrinterInLan() {
        val app = RuntimeEnvironment.getApplication()
        val printer = StandInPrinter.attach("B21-C2W-0002", "00:11:22:33:44:72", 772).onWiFi(null)
        // An empty network name returns 3 and leaves the printer's WiFi settings unset.
        assertEquals(3, api.configurationWifi(app, "", "password1", printer.name))
        assertEquals(0, api.configurationWifi(app, "office", "password1", printer.name))
        assertEquals(listOf("office", "password1"), listOf(printer.wifiSsid, printer.wifiPassword))
        // The printer set up above is found on the LAN under its name at the loopback address.
        assertEquals(listOf(printer.name to "127.0.0.1"), api.searchDeviceInLan(app).map { it.deviceName to it.deviceIp })
    }

    @Test
    fun wiFiSetUpStopsSendingWhenItTimesOut() {
        val printer = StandInPrinter.attach("B21-C3W-0003", "00:11:22:33:44:74", 774).onWiFi("office")
        // No printer has this name, so setup returns -1.
        assertEquals(-1, api.configurationWifi(RuntimeEnvironment.getApplication(), "office", "password1", "B21-C3W-0404"))
        val sent = printer.wifiSetupMessages
        // The message count taken right after the -1 must not grow during the next 2.5 seconds.
        Thread.sleep(2500)
        assertEquals(sent, printer.wifiSetupMessages)
    }

    @Test
    fun tscPrinterAnswersAndPrints() {
        // Type 255 is opened under its own name and address.
        val tsc = open(255, "RF-BHS", "00:11:22:33:44:FF")
        assertEquals(listOf(255, 2, 1, 2), listOf(api.printerType, api.printerDensity, api.labelType, api.printerSpeed))
        assertEquals(listOf(0, 0, 0), listOf(api.setPrinterDensity(8), api.setLabelType(2), api.setPrinterSpeed(3)))
        // The printer records speed 4 after setPrinterSpeed(3), while density and label type are
        // stored as passed.
        assertEquals(listOf(8, 2, 4), listOf(tsc.density, tsc.labelType, tsc.speed))
        halfFilledPage()
        // The two-argument commitJob takes only the copy count and the callback.
        api.commitJob(2, events)
        assertEquals(listOf("progress:1", "progress:2", "completed"), List(3) { events.poll(15, TimeUnit.SECONDS) })
        val page = tsc.lastPage()!!
        // The page is 160 × 80 dots, and both copies are printed.
        assertEquals(listOf(160, 80, 2, 2), listOf(page.width(), page.height, page.quantity, tsc.printedCopies))
        assertEquals(listOf(160 * 40, 0), listOf(page.darkDots(0, 0, 160, 40), page.darkDots(0, 40, 160, 80)))
    }

    @Test
    fun vendorSdkPrintersPrint() {
        // Type 0 printers are told apart by name. Each name pairs with the list where its printer
        // library stores the printed bitmaps.
        for ((name, printed) in listOf("B11-12345678" to LPAPI.PRINTED, "B3_1234" to zpBluetoothPrinter.PRINTED)) {
            // Gives each name its own address: length 12 gives B2 and length 7 gives B7.
            open(0, name, "00:11:22:33:44:B${name.length % 10}")
            halfFilledPage()
            // Cleared before each job, so single() sees only this job's bitmap.
            printed.clear()
            api.commitJob(1, events)
            assertEquals(name, "completed", events.next())
            val bitmap = printed.single()
            // Inside the filled top half the pixel is black, and near the bottom edge it is white.
            assertEquals(listOf(Color.BLACK, Color.WHITE), listOf(bitmap.getPixel(10, 10), bitmap.getPixel(10, bitmap.height - 10)))
        }
        // on gap labels, a page turned a quarter prints on a label turned alike
        api.startJob(20.0, 10.0, 90)
        api.startPage()
        api.drawRectangle(0.0, 0.0, 20.0, 5.0, 0.25, 0, 1)
        api.endPage()
        zpBluetoothPrinter.PRINTED.clear()
        // The three-argument commitJob runs after the loop on the last printer opened, the one
        // with the name B3_1234.
        api.commitJob(1, 1, events)
        assertEquals("completed", events.next())
        val label = zpBluetoothPrinter.PRINTED.single()
        // A 20 × 10 mm page turned a quarter gives an 80 × 160 px bitmap at 8 px per mm.
        assertEquals(listOf(80, 160), listOf(label.width, label.height))
    }
}
