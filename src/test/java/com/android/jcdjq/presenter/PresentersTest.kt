package com.android.jcdjq.presenter

import android.os.Looper
import com.alibaba.fastjson.JSONObject
import com.android.jcdjq.bean.CountryBean
import com.android.jcdjq.bean.FirmwareBean
import com.android.jcdjq.bean.InputWordBean
import com.android.jcdjq.bean.PaperBean
import com.android.jcdjq.bean.ShopSwitchBean
import com.android.jcdjq.bean.UserBean
import com.android.jcdjq.bean.UserTemplateBean
import com.android.jcdjq.bean.VersionBean
import com.pelvalor.languagelibrary.LanguageResult
import com.pelvalor.languagelibrary.LanguageTypeBean
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.net.URL
import standin.backend.StandInBackend
import unnamed.CountryView
import unnamed.DisplayItem
import unnamed.FirmwareCallback
import unnamed.InputWordView
import unnamed.LanguageView
import unnamed.LatelyView
import unnamed.LoginView
import unnamed.MainView
import unnamed.NetworkManager
import unnamed.PaperListView
import unnamed.PrintRfidCache
import unnamed.UserManager

/** The presenters' requests against the stand-in backend, and what their views are given. */
@RunWith(RobolectricTestRunner::class)
class PresentersTest {

    private class Recorder : LoginView, CountryView, LanguageView, LatelyView, MainView, InputWordView, PaperListView, DisplayItem, FirmwareCallback {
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
        override fun showError(code: String, message: String) { calls += "error" to (code to message) }
    }

    private val recorder = Recorder()

    @Before
    fun setUp() {
        StandInBackend.start()
        UserManager.logout()
        NetworkManager.headers.remove("token")
    }

    /** What the view was given for [action], once [count] calls arrived. */
    private fun record(count: Int = 1, action: () -> Unit): List<Pair<String, Any?>> {
        recorder.calls.clear()
        action()
        waitFor { recorder.calls.size >= count }
        return recorder.calls.toList()
    }

    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "no answer" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    private fun signIn(phone: String): UserBean {
        val login = LoginPresenter().apply { setView(recorder) }
        record { login.sendVerifyCode(phone, 86) }
        return record { login.login(phone, StandInBackend.smsCodes["86-$phone"]!!, 86) }.single().second as UserBean
    }

    @Test
    fun signInTakesTheFourDigitCodeTheServerIssued() {
        val login = LoginPresenter().apply { setView(recorder) }
        assertEquals(listOf("countDown" to true), record { login.sendVerifyCode("13800000001", 86) })
        val code = StandInBackend.smsCodes["86-13800000001"]!!
        assertEquals(4, code.length)
        val wrong = ((code.toInt() + 1) % 10000).toString().padStart(4, '0')
        assertEquals(listOf("error" to ("400002" to "Wrong verification code")), record { login.login("13800000001", wrong, 86) })
        assertFalse(UserManager.isLogin)

        val user = record { login.login("13800000001", code, 86) }.single().second as UserBean
        assertEquals(listOf("13800000001", user.token, user.token), listOf(UserManager.getAccount(), UserManager.getToken(), NetworkManager.headers["token"]))
        assertEquals("error", record { login.login("13800000001", code, 86) }.single().first)
        assertEquals(listOf("countDown" to false), record { login.sendVerifyCode("13800000001", 86) })
    }

    @Test
    @Suppress("UNCHECKED_CAST")
    fun listsComeFromTheServersData() {
        val countries = record { CountryPresenter().apply { setView(recorder) }.loadCountries() }.single().second as List<CountryBean>
        assertEquals(listOf(86, 1, 44, 49, 81, 61), countries.map { it.country_code })
        val language = LanguagePresenter().apply { setView(recorder) }
        assertEquals(listOf("zh-cn", "en"), (record { language.loadLanguageTypes() }.single().second as List<LanguageTypeBean>).map { it.code })
        NetworkManager.putHeader("lang", "en")
        assertEquals("Language", (record { language.loadLanguageText() }.single().second as LanguageResult).texts["app00210"])
        NetworkManager.putHeader("lang", "xx")
        assertEquals(listOf("pack" to null, "error" to ("400404" to "No language pack for 'xx'")), record(2) { language.loadLanguageText() })
        NetworkManager.headers.remove("lang")

        val papers = record { PaperLayoutPresenter(recorder).loadPaperList() }.single().second as List<PaperBean>
        assertEquals(listOf("30×15mm" to 2, "40×30mm" to 1), papers.map { it.name to it.template.size })
        val switches = record { MainActivityPresenter().apply { setView(recorder) }.loadShopSwitch() }.single().second as List<ShopSwitchBean>
        assertEquals(listOf(1, 2), switches.map { it.type })
    }

    @Test
    fun quickWordsAndRecentPrintsAreTheSignedInUsersAndNeedTheServer() {
        val words = InputWordPresenter(recorder)
        assertEquals(listOf("error" to ("400001" to "app00177")), record { words.loadInputWords(true) })
        signIn("13800000002")
        @Suppress("UNCHECKED_CAST")
        val loaded = record { words.loadInputWords(true) }.single().second as List<InputWordBean>
        assertEquals(listOf("Fragile", "Keep dry", "This side up"), loaded.map { it.name })

        StandInBackend.stop()
        try {
            assertEquals(listOf("error" to ("-1" to "app00238")), record { LatelyPresenter().apply { setView(recorder) }.loadUserTemplates() })
        } finally {
            StandInBackend.start()
        }
    }

    @Test
    fun aNewerAppIsOfferedAndForcedBelowTheOldestSupported() {
        val versions = StandInBackend.data.getJSONObject("app_versions")
        val newer = JSONObject().fluentPut("id", 2).fluentPut("name", "1.1.0").fluentPut("version", 2)
            .fluentPut("url", "http://download.example/app/app-1.1.0.apk")
        versions.getJSONArray("list").add(newer)
        try {
            val main = MainActivityPresenter().apply { setView(recorder) }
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
        val setting = SettingPresenter().apply { setView(recorder) }
        val (firmware, offer) = record { setting.checkFirmwareUpgrade("3.10", "2.20", true) }.single().second as Pair<FirmwareBean, Boolean>
        assertEquals(listOf(1, "2.30", true), listOf(firmware.isUpdate, firmware.version, offer))
        assertEquals(StandInBackend.md5(URL(firmware.url).readBytes()), firmware.md5)
        val current = record { setting.checkFirmwareUpgrade("3.10", "2.30") }.single().second as Pair<FirmwareBean, Boolean>
        assertEquals(0 to false, current.first.isUpdate to current.second)

        signIn("13800000003")
        assertEquals(listOf("logout" to null), record { setting.cancelAccount() })
        assertEquals(listOf("countDown" to true), record { LoginPresenter().apply { setView(recorder) }.sendVerifyCode("13800000003", 86) })
    }

    @Test
    fun eachPrinterGetsTheConsumableStrategyTheServerSetsForIt() {
        val device = DevicePresenter().apply { setView(recorder) }
        fun strategy(name: String): Pair<List<Int>, Boolean> {
            device.loadRfidPrintStrategy(name)
            waitFor { PrintRfidCache.getPrintStrategy(name).bluetooth_number == name && PrintRfidCache.getPrintStrategy(name).rfid_status.name.isNotEmpty() }
            return PrintRfidCache.getPrintStrategy(name).let { s -> s.print_strategy.map { it.id } to s.rfid_status.isOpenRfid() }
        }
        assertEquals(listOf(1, 2) to true, strategy("D11-1001"))
        assertEquals(1, PrintRfidCache.getPrintStrategy("D11-1001").print_strategy[0].option)
        assertEquals(listOf(4) to true, strategy("D61-1001"))
        assertEquals(listOf(3) to true, strategy("B3S-1001"))

        val window = StandInBackend.data.getJSONObject("rfid_suspension")
        val format = java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.US)
        val (start, end) = window.getString("start_time") to window.getString("end_time")
        window["start_time"] = format.format(System.currentTimeMillis() - 3_600_000)
        window["end_time"] = format.format(System.currentTimeMillis() + 3_600_000)
        try {
            assertEquals(listOf(1, 2) to false, strategy("D11-1002"))
        } finally {
            window["start_time"] = start
            window["end_time"] = end
        }
    }
}
