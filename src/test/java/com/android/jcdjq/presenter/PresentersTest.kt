/*
 * Drives each presenter against StandInBackend, which is started before every test, and checks
 * what reaches its view. One Recorder implements every view and callback interface and appends a
 * tag and payload pair for each call. record clears that list, runs an action and idles the main
 * looper until the expected number of calls has arrived, so assertions compare whole call lists.
 * The signed-in user and the token header are cleared in setUp. Edits to the backend's data JSON
 * are undone in finally blocks, and tests that stop the backend start it again there.
 */
package com.android.jcdjq.presenter

import android.bluetooth.BluetoothAdapter
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.android.jcdjq.bean.CountryBean
import com.android.jcdjq.bean.FirmwareBean
import com.android.jcdjq.bean.InputWordBean
import com.android.jcdjq.bean.LabelBean
import com.android.jcdjq.bean.PaperBean
import com.android.jcdjq.bean.RfidInfoBean
import com.android.jcdjq.bean.ShopFirstPurchaseBean
import com.android.jcdjq.bean.ShopSwitchBean
import com.android.jcdjq.bean.SymbolTypeBean
import com.android.jcdjq.bean.TemplateBean
import com.android.jcdjq.bean.UpperShelfBean
import com.android.jcdjq.bean.UserBean
import com.android.jcdjq.bean.UserTemplateBean
import com.android.jcdjq.bean.VersionBean
import com.android.jcdjq.bean.device.PrinterRfidBean
import com.android.jcdjq.db.PrintActionModel
import com.pelvalor.languagelibrary.LanguageResult
import com.pelvalor.languagelibrary.LanguageTypeBean
import com.raizlabs.android.dbflow.sql.language.SQLite
import java.io.File
import java.net.URL
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.backend.StandInBackend
import standin.printer.StandInPrinter
import unnamed.ConnectionManager
import unnamed.CountryView
import unnamed.DeviceView
import unnamed.FirmwareCallback
import unnamed.GetAndroidUniqueMark
import unnamed.InputWordView
import unnamed.LanguageView
import unnamed.LatelyView
import unnamed.LoginView
import unnamed.MainView
import unnamed.NetworkManager
import unnamed.PaperListView
import unnamed.PrefsUtil
import unnamed.PrintContract
import unnamed.PrintRfidCache
import unnamed.SymbolTypeListener
import unnamed.UserManager

/** The presenters' requests against the stand-in backend, and what their views are given. */
@RunWith(RobolectricTestRunner::class)
class PresentersTest {

    /**
     * Any presenter can be pointed at this one object. Some callbacks record only the field under
     * test: isUpperShelf() for onSale, is_first for firstPurchase, and a bean-and-flag pair for
     * the firmware calls. refreshLoginState records nothing, so it never counts toward record's
     * expected count.
     */
    private class Recorder : LoginView, CountryView, LanguageView, LatelyView, MainView, InputWordView, PaperListView, DeviceView, FirmwareCallback, PrintContract, SymbolTypeListener {
        /**
         * Built and brought to the resumed state by setup(), then handed to presenters that ask
         * for an activity.
         */
        private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        override fun getAppCompatActivity() = activity
        val calls = ArrayList<Pair<String, Any?>>()
        override fun onLoginSuccess(user: UserBean) { calls += "login" to user }
        override fun startCountDown(newAccount: Boolean) { calls += "countDown" to newAccount }
        override fun showCountries(beans: ArrayList<CountryBean>) { calls += "countries" to beans }
        override fun showLanguageTypes(languageTypes: ArrayList<LanguageTypeBean>) { calls += "languages" to languageTypes }
        override fun showLanguageText(s: LanguageResult?) { calls += "pack" to s }
        override fun showUserTemplates(templateBeans: ArrayList<UserTemplateBean>) { calls += "templates" to templateBeans }
        override fun onTemplateDeleted(id: Int) { calls += "deleted" to id }
        override fun checkVersion(versionBean: VersionBean) { calls += "version" to versionBean }
        override fun refreshLoginState() {}
        override fun showShopSwitches(switches: List<ShopSwitchBean>) { calls += "switches" to switches }
        override fun onInputWordsLoaded(beans: ArrayList<InputWordBean>, showAfterLoad: Boolean) { calls += "words" to beans }
        override fun showPapers(papers: ArrayList<PaperBean>, clear: Boolean) { calls += "papers" to papers }
        override fun handleFirmware(bean: FirmwareBean, isUpdate: Boolean) { calls += "firmware" to (bean to isUpdate) }
        override fun onLogout() { calls += "logout" to null }
        override fun onFirmwareUpdate(firmware: FirmwareBean, forceUpdate: Boolean) { calls += "firmwareUpdate" to (firmware to forceUpdate) }
        override fun rfidPrint(rfidInfo: RfidInfoBean, printerRfid: PrinterRfidBean, label: LabelBean?) { calls += "rfidPrint" to rfidInfo }
        override fun printLabel(label: LabelBean) { calls += "label" to label }
        override fun showLoadedTemplate(template: TemplateBean) { calls += "template" to template }
        override fun showSavedTemplate(template: TemplateBean) { calls += "saved" to template }
        override fun showUpperShelf(upperShelf: UpperShelfBean) { calls += "onSale" to upperShelf.isUpperShelf() }
        override fun showShopFirstPurchase(shopFirstPurchase: ShopFirstPurchaseBean) { calls += "firstPurchase" to shopFirstPurchase.is_first }
        override fun showUserTemplate(template: UserTemplateBean) { calls += "userTemplate" to template }
        override fun onSymbolTypesLoaded(symbolTypes: ArrayList<SymbolTypeBean>, showOnLoad: Boolean) { calls += "symbols" to symbolTypes }
        override fun showError(code: String, message: String) { calls += "error" to (code to message) }
    }

    /**
     * JUnit makes a new PresentersTest for each test, so each test gets its own Recorder and
     * activity.
     */
    private val recorder = Recorder()

    @Before
    fun setUp() {
        // Tests that stop the backend restart it in finally, so the next test finds it running.
        StandInBackend.start()
        // Signing out and dropping the token header leave no user from an earlier test. Calls that
        // need a user are refused until signIn runs.
        UserManager.logout()
        NetworkManager.headers.remove("token")
    }

    /** What the view was given for [action], once [count] calls arrived. */
    private fun record(count: Int = 1, action: () -> Unit): List<Pair<String, Any?>> {
        // Clearing first means only the calls caused by action are returned. The wait ends at
        // count calls, so a call arriving after that is not seen.
        recorder.calls.clear()
        action()
        waitFor { recorder.calls.size >= count }
        // Returned as a copy, so the next clear does not empty a list a test still holds.
        return recorder.calls.toList()
    }

    private fun waitFor(done: () -> Boolean) {
        // The wait is capped at 20 seconds. Past that, check throws with "no answer" and the test
        // fails instead of hanging.
        val end = System.currentTimeMillis() + 20_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "no answer" }
            // Results posted to the main thread run only when the Robolectric main looper is
            // idled, so it is idled on every pass. The short sleep lets work on other threads go
            // on.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    /**
     * Requests a code, reads the code the backend stored under "86-" plus the phone, and logs in
     * with it. The user stays signed in for the rest of the test.
     */
    private fun signIn(phone: String): UserBean {
        val login = LoginPresenter().apply { view = recorder }
        // Waiting for the countDown call ensures the code exists before it is read.
        record { login.sendVerifyCode(phone, 86) }
        return record { login.login(phone, StandInBackend.smsCodes["86-$phone"]!!, 86) }.single().second as UserBean
    }

    @Test
    fun signInTakesTheFourDigitCodeTheServerIssued() {
        val login = LoginPresenter().apply { view = recorder }
        assertEquals(listOf("countDown" to true), record { login.sendVerifyCode("13800000001", 86) })
        val code = StandInBackend.smsCodes["86-13800000001"]!!
        assertEquals(4, code.length)
        // Adding one modulo 10000 and padding back to four digits always gives a different
        // four-digit code: 9999 becomes 0000, and 0042 becomes 0043.
        val wrong = ((code.toInt() + 1) % 10000).toString().padStart(4, '0')
        assertEquals(listOf("error" to ("400002" to "Wrong verification code")), record { login.login("13800000001", wrong, 86) })
        // A refused code leaves nobody signed in.
        assertFalse(UserManager.isLogin())

        val user = record { login.login("13800000001", code, 86) }.single().second as UserBean
        // On success, UserManager stores the phone and token, and the same token is set as the
        // "token" request header.
        assertEquals(listOf("13800000001", user.token, user.token), listOf(UserManager.getPhone(), UserManager.getToken(), NetworkManager.headers["token"]))
        // A code that has already been used is refused the second time.
        assertEquals("error", record { login.login("13800000001", code, 86) }.single().first)
        // The countDown flag is false now, because the phone already has an account.
        assertEquals(listOf("countDown" to false), record { login.sendVerifyCode("13800000001", 86) })
    }

    @Test
    @Suppress("UNCHECKED_CAST")
    fun listsComeFromTheServersData() {
        val countries = record { CountryPresenter().apply { view = recorder }.loadCountries() }.single().second as List<CountryBean>
        // Country codes arrive in the order the backend lists them.
        assertEquals(listOf(86, 1, 44, 49, 81, 61), countries.map { it.country_code })
        val language = LanguagePresenter().apply { view = recorder }
        assertEquals(listOf("zh-cn", "en"), (record { language.loadLanguageTypes() }.single().second as List<LanguageTypeBean>).map { it.code })
        // The text pack is chosen by the lang request header. The header is removed after these
        // checks, so later calls go without it.
        NetworkManager.putHeader("lang", "en")
        assertEquals("Language", (record { language.loadLanguageText() }.single().second as LanguageResult).texts["app00210"])
        NetworkManager.putHeader("lang", "xx")
        // An unknown language produces two calls in this order: a null pack, then the error. That
        // is why record waits for 2.
        assertEquals(listOf("pack" to null, "error" to ("400404" to "No language pack for 'xx'")), record(2) { language.loadLanguageText() })
        NetworkManager.headers.remove("lang")

        val papers = record { PaperLayoutPresenter(recorder).loadPaperList() }.single().second as List<PaperBean>
        // Each paper size carries its own list of templates; here 2 for 30×15mm and 1 for 40×30mm.
        assertEquals(listOf("30×15mm" to 2, "40×30mm" to 1), papers.map { it.name to it.template.size })
        val symbols = record { SymbolLayoutPresenter(recorder).loadSymbolTypes(false) }.single().second as List<SymbolTypeBean>
        assertEquals(listOf("数学" to 4, "单位" to 4), symbols.map { it.type_name to it._child.size })
        val switches = record { MainActivityPresenter().apply { view = recorder }.loadShopSwitch() }.single().second as List<ShopSwitchBean>
        assertEquals(listOf(1, 2), switches.map { it.type })
    }

    @Test
    fun quickWordsAndRecentPrintsAreTheSignedInUsersAndNeedTheServer() {
        val words = InputWordPresenter(recorder)
        // Without a signed-in user, the request is refused with code 400001.
        assertEquals(listOf("error" to ("400001" to "app00177")), record { words.loadInputWords(true) })
        signIn("13800000002")
        @Suppress("UNCHECKED_CAST")
        val loaded = record { words.loadInputWords(true) }.single().second as List<InputWordBean>
        assertEquals(listOf("Fragile", "Keep dry", "This side up"), loaded.map { it.name })

        // With the backend stopped, the request cannot connect, and the presenter reports code -1.
        StandInBackend.stop()
        try {
            assertEquals(listOf("error" to ("-1" to "app00238")), record { LatelyPresenter().apply { view = recorder }.loadUserTemplates() })
        } finally {
            StandInBackend.start()
        }
    }

    @Test
    fun aNewerAppIsOfferedAndForcedBelowTheOldestSupported() {
        // data is the live JSON the backend answers from, so edits here change the next responses.
        // finally removes the added entry and sets min_version back to 1.
        val versions = StandInBackend.data.getJSONObject("app_versions")
        val newer = JSONObject().fluentPut("id", 2).fluentPut("name", "1.1.0").fluentPut("version", 2)
            .fluentPut("url", "http://download.example/app/app-1.1.0.apk")
        versions.getJSONArray("list").add(newer)
        try {
            val main = MainActivityPresenter().apply { view = recorder }
            // With min_version at 1, version 2 is offered with is_force_update 0. Raising
            // min_version to 2, the new entry's own version, makes the same offer forced (1).
            assertEquals(listOf("1.1.0" to 0), record { main.checkUpgrade() }.map { (it.second as VersionBean).let { v -> v.name to v.is_force_update } })
            versions["min_version"] = 2
            assertEquals(1, (record { main.checkUpgrade() }.single().second as VersionBean).is_force_update)
        } finally {
            versions.getJSONArray("list").remove(newer)
            versions["min_version"] = 1
        }
    }

    @Test
    @Suppress("UNCHECKED_CAST")
    fun settingsOfferNewerFirmwareWithTheMd5OfItsFileAndCancelTheAccount() {
        val setting = SettingPresenter().apply { view = recorder }
        // Given 2.20, the backend offers 2.30 with isUpdate 1 and the view's flag true. Given 2.30
        // itself, the next call gets isUpdate 0 and false.
        val (firmware, offer) = record { setting.checkFirmwareUpgrade("3.10", "2.20", true) }.single().second as Pair<FirmwareBean, Boolean>
        assertEquals(listOf(1, "2.30", true), listOf(firmware.isUpdate, firmware.version, offer))
        // The listed md5 must match the md5 of the bytes actually downloaded from firmware.url.
        assertEquals(StandInBackend.md5(URL(firmware.url).readBytes()), firmware.md5)
        val current = record { setting.checkFirmwareUpgrade("3.10", "2.30") }.single().second as Pair<FirmwareBean, Boolean>
        assertEquals(0 to false, current.first.isUpdate to current.second)

        signIn("13800000003")
        // Cancelling the account signs the user out. Asking for a code for that phone then treats
        // it as new again (countDown true).
        assertEquals(listOf("logout" to null), record { setting.cancelAccount() })
        assertEquals(listOf("countDown" to true), record { LoginPresenter().apply { view = recorder }.sendVerifyCode("13800000003", 86) })
    }

    @Test
    fun eachPrinterGetsTheConsumableStrategyTheServerSetsForIt() {
        val device = DevicePresenter().apply { view = recorder }
        // loadRfidPrintStrategy's answer is read from PrintRfidCache, not from the recorder. The
        // helper polls until the cached entry belongs to this name and has a non-empty rfid_status
        // name. It returns the strategy ids and whether RFID is open.
        fun strategy(name: String): Pair<List<Int>, Boolean> {
            device.loadRfidPrintStrategy(name)
            waitFor { PrintRfidCache.getPrintStrategy(name).bluetooth_number == name && PrintRfidCache.getPrintStrategy(name).rfid_status.name.isNotEmpty() }
            return PrintRfidCache.getPrintStrategy(name).let { s -> s.print_strategy.map { it.id } to s.rfid_status.isOpenRfid() }
        }
        // Each printer name gets its own list from the backend: [1, 2] here, [4] and [3] for the
        // next two.
        assertEquals(listOf(1, 2) to true, strategy("D11-1001"))
        assertEquals(1, PrintRfidCache.getPrintStrategy("D11-1001").print_strategy[0].option)
        assertEquals(listOf(4) to true, strategy("D61-1001"))
        assertEquals(listOf(3) to true, strategy("B3S-1001"))

        // Moving the suspension window to run from an hour ago to an hour ahead turns RFID off for
        // a strategy fetched now, while the ids stay [1, 2]. The original strings are put back in
        // finally.
        val window = StandInBackend.data.getJSONObject("rfid_suspension")
        val format = java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.US)
        val (start, end) = window.getString("start_time") to window.getString("end_time")
        window["start_time"] = format.format(System.currentTimeMillis() - 3_600_000)
        window["end_time"] = format.format(System.currentTimeMillis() + 3_600_000)
        try {
            // A fresh name is used, so the entry already cached for D11-1001 cannot satisfy the
            // wait.
            assertEquals(listOf(1, 2) to false, strategy("D11-1002"))
        } finally {
            window["start_time"] = start
            window["end_time"] = end
        }
    }

    @Test
    @Suppress("UNCHECKED_CAST")
    fun recentPrintsAreStoredListedReopenedAndDeleted() {
        val user = signIn("13800000004")
        val main = MainFragmentPresenter(recorder)
        val template = TemplateBean(source_tid = 247, name = "Plain", size_name = "30×15mm", width = "30.00", height = "15.00", json = "{\"width\":30,\"height\":15}")
        // Saving gives no view call, so the test waits until the backend holds a template with
        // this user's id.
        main.saveLatelyTemplate(template, 2, arrayListOf("Fragile"))
        waitFor { StandInBackend.userTemplates.any { it["user_id"] == user.id } }
        val lately = LatelyPresenter().apply { view = recorder }
        val saved = (record { lately.loadUserTemplates() }.single().second as List<UserTemplateBean>).single()
        // The saved entry keeps the source template id, name, width and JSON of the template
        // passed in, with is_old_data 0.
        assertEquals(listOf(247, "Plain", "30.00", template.json, 0), listOf(saved.source_tid, saved.name, saved.width, saved.json, saved.is_old_data))
        // loadDefaultTemplate returns this same saved template.
        assertEquals(saved.id, (record { main.loadDefaultTemplate() }.single().second as UserTemplateBean).id)
        assertEquals(listOf("deleted" to saved.id), record { lately.deleteTemplate(saved.id) })
        assertEquals(listOf("templates" to emptyList<UserTemplateBean>()), record { lately.loadUserTemplates() })
        // Deleting an id a second time is refused with 400404.
        assertEquals(listOf("error" to ("400404" to "Template not found")), record { lately.deleteTemplate(saved.id) })

        // Three known bytes let the test check that the uploaded thumbnail is served back
        // unchanged under the returned thumb path.
        val picture = File.createTempFile("thumb", ".png").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        val created = record { main.createUserTemplate(template, picture, 1, arrayListOf()) }.single().second as UserTemplateBean
        assertArrayEquals(byteArrayOf(1, 2, 3), URL("http://images.example" + created.thumb).readBytes())
    }

    @Test
    fun theConsumableIsJudgedByTheServersRecordAndThePrintLogsItReceived() {
        val main = MainFragmentPresenter(recorder)
        // Only uuid is varied below; every other field stays as in this chip.
        val chip = PrinterRfidBean("A1B2C3D4E5F60708", "6972842743589", "B24060", 120, 35, 1)
        fun info(rfid: PrinterRfidBean) = record { main.queryRfidInfo(rfid, null, true) }.single().second as RfidInfoBean
        // The backend's record for this chip has id 1, allows 120, has 35 printed, and use_status
        // 0.
        assertEquals(listOf(1, 120, 35, 0), info(chip).let { listOf(it.id, it.allow_number, it.print_number, it.use_status) })
        // The answer is also cached by the chip's uuid.
        assertEquals(1, PrintRfidCache.getRfidInfo(chip.uuid).id)
        // An unknown uuid comes back with id 0.
        assertEquals(0, info(chip.copy(uuid = "FFFFFFFFFFFFFFFF")).id)
        assertEquals(1, info(chip.copy(uuid = "0102030405060708")).use_status)

        val device = GetAndroidUniqueMark.getUniqueMark(RuntimeEnvironment.getApplication())
        // A pending local print log carrying this device's mark and the chip's uuid.
        // syncPrintActions uploads it, and the local table is empty once it is sent.
        PrintActionModel(device_no = device, template_id = 248, print_num = 100, rfid_uid = chip.uuid).save()
        main.syncPrintActions()
        waitFor { SQLite.select().from(PrintActionModel::class.java).where().queryList().isEmpty() }
        assertEquals(100, StandInBackend.printLogs.last().getIntValue("print_num"))
        // After the log reaches the backend, the chip's print_number reads 100.
        assertEquals(100, info(chip).print_number)
        // The last printed template is the one named in that log, 248.
        assertEquals(248, (record { main.loadLastPrintTemplate() }.single().second as TemplateBean).source_tid)

        StandInBackend.stop()
        try {
            // With the backend stopped, the chip info comes back with id -1.
            assertEquals(-1, info(chip).id)
        } finally {
            StandInBackend.start()
        }
    }

    @Test
    fun onceLabelsBarcodeTemplatesAndTheShopComeFromTheServer() {
        val main = MainFragmentPresenter(recorder)
        val label = record { main.loadLabel(true) }.single().second as LabelBean
        assertEquals("en", label.lang)
        // The loaded label is also saved as JSON under ask_label_bean.
        assertEquals(label.id, JSON.parseObject(PrefsUtil.getString("ask_label_bean"), LabelBean::class.java).id)
        main.requestLabel()
        // requestLabel gives no view call. The test waits until the stored label no longer
        // contains the first label's content, then checks that its id changed.
        waitFor { !PrefsUtil.getString("ask_label_bean").contains(label.content) }
        assertNotEquals(label.id, JSON.parseObject(PrefsUtil.getString("ask_label_bean"), LabelBean::class.java).id)

        assertEquals(232, (record { main.loadTemplateByBarcode("6972842743602") }.single().second as TemplateBean).source_tid)
        // A barcode with no matching template is refused with 400404.
        assertEquals(listOf("error" to ("400404" to "No template for this code")), record { main.loadTemplateByBarcode("123") })
        assertEquals(listOf("onSale" to true), record { main.checkUpperShelf("6972842743589") })
        assertEquals(listOf("onSale" to false), record { main.checkUpperShelf("6972842743596") })
        // is_first is 0 while signed out and 1 once a user has signed in.
        assertEquals(listOf("firstPurchase" to 0), record { main.loadShopFirstPurchase() })
        signIn("13800000005")
        assertEquals(listOf("firstPurchase" to 1), record { main.loadShopFirstPurchase() })
    }

    @Test
    @Suppress("UNCHECKED_CAST")
    fun theMainScreenOffersTheConnectedPrinterNewerFirmware() {
        // Attaching a printer at this name and address makes it reachable, so connectBluetooth can
        // report result 0.
        val printer = StandInPrinter.attach("D11-2001", "00:11:22:33:44:21", 512)
        var connected: Int? = null
        ConnectionManager.getInstance().connectBluetooth(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(printer.address),
            object : ConnectionManager.ConnectCallback { override fun onResult(result: Int) { connected = result } })
        waitFor { connected != null }
        try {
            // The presenter checks the connected printer's firmware; the backend offers 2.30 with
            // force true.
            val (firmware, force) = record { MainFragmentPresenter(recorder).checkFirmwareUpdate() }.single().second as Pair<FirmwareBean, Boolean>
            assertEquals(listOf(0, "2.30", true), listOf(connected, firmware.version, force))
        } finally {
            // ConnectionManager is one shared instance, so the connection is closed in finally to
            // keep it from carrying into later tests.
            ConnectionManager.getInstance().disconnect()
        }
    }
}
