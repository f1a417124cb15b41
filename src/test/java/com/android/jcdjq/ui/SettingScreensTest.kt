/*
 * Tests the settings, language and version screens against StandInBackend, which is started before
 * each test. After each test the printer connection is closed and the language reset. Each screen
 * is built fresh with Robolectric.buildActivity(...).setup(), and dialogs are read through
 * ShadowDialog's latest dialog. The density and firmware rows act only once connect() has joined a
 * StandInPrinter, and without one they ask for a printer. The test that adds a newer app version
 * removes it in a finally block, so the backend data is the same for the next test.
 */
package com.android.jcdjq.ui

import android.app.ActivityManager
import android.app.Dialog
import android.app.DownloadManager
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.os.Process
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONObject
import com.android.jcdjq.R
import com.android.jcdjq.bean.UserBean
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import standin.backend.StandInBackend
import standin.printer.StandInPrinter
import unnamed.AppEventManager
import unnamed.ConnectionManager
import unnamed.LanguageUtil
import unnamed.NetworkManager
import unnamed.PrefsUtil
import unnamed.UnitUtil
import unnamed.UserManager
import java.io.File
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class SettingScreensTest {

    @Before
    fun setUp() {
        // Started before each test so that every request the screens send has something to answer
        // it.
        StandInBackend.start()
    }

    @After
    fun tearDown() {
        // ConnectionManager and AppEventManager are shared singletons, so they are reset here for
        // the next test.
        ConnectionManager.getInstance().disconnect()
        AppEventManager.getInstance().language = "zh-cn"
        AppEventManager.getInstance().languageResult = null
    }

    /**
     * Runs a new SettingActivity through create, start and resume, so each call gives a separate
     * instance.
     */
    private fun openSettings() = Robolectric.buildActivity(SettingActivity::class.java).setup().get()

    /**
     * The cast throws if no dialog has been shown yet.
     */
    private fun latestDialog() = ShadowDialog.getLatestDialog() as Dialog

    /**
     * Throws if the dialog has no view with that id, which is why the upgrade wait below checks
     * for tv_message before reading it.
     */
    private fun Dialog.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Blocks until the Bluetooth callback reports, then requires result 0, so every test that
     * calls this starts with a live printer.
     */
    private fun connect(printer: StandInPrinter) {
        var result: Int? = null
        ConnectionManager.getInstance().connectBluetooth(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(printer.address),
            object : ConnectionManager.ConnectCallback {
                override fun onResult(result1: Int) { result = result1 }
            })
        waitFor { result != null }
        assertEquals(0, result)
    }

    @Test
    fun densityAndFirmwareUpgradeGoToTheConnectedPrinter() {
        val printer = StandInPrinter.attach("D11-0009", "00:11:22:33:44:09", 512)
        connect(printer)
        val settings = openSettings()
        val color = { id: Int -> settings.findViewById<TextView>(id).currentTextColor }
        // A density option counts as selected when its text is drawn in this colour.
        val blue = settings.getColor(R.color.color_0d53ff)
        // the printer's density and firmware are read on opening; the server has newer firmware
        waitFor { color(R.id.tvDensity2) == blue && settings.findViewById<View>(R.id.ivNew).visibility == View.VISIBLE }
        assertEquals("V2.20", settings.findViewById<TextView>(R.id.tvFirmwareVersionName).text.toString())

        // Tapping density 3 sets the printer and also stores the value under the key for its
        // device name. The getInt default of 2 means a missing value would read as 2, not 3.
        settings.findViewById<View>(R.id.tvDensity3).performClick()
        waitFor { color(R.id.tvDensity3) == blue }
        assertEquals(3, printer.density)
        assertEquals(3, PrefsUtil.getInt(UnitUtil.densityKey("D11-0009"), 2))
        assertTrue(color(R.id.tvDensity2) != blue)

        // The firmware row opens an offer that shows the server's V2.30.
        settings.findViewById<View>(R.id.llFirmware).performClick()
        val offer = latestDialog()
        assertEquals("V2.30", offer.text(R.id.tv_version))
        offer.findViewById<View>(R.id.tv_upgrade).performClick()
        // downloaded, the upgrade waits ten seconds behind the countdown
        waitFor { latestDialog() != offer }
        val countdown = latestDialog()
        assertEquals("Keep the printer on and near the phone while its firmware is upgraded", countdown.text(R.id.tv_message))
        // The positive button cannot be clicked while the countdown runs.
        assertFalse(countdown.findViewById<View>(R.id.tv_positive).isClickable)
        // Moving the main looper on by ten seconds ends the countdown, and the button then reads
        // "Upgrade".
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS)
        assertEquals("Upgrade", countdown.text(R.id.tv_positive))
        countdown.findViewById<View>(R.id.tv_positive).performClick()
        // The latest dialog may lack tv_message, so it is checked for null before its text is
        // read.
        waitFor { printer.upgraded && latestDialog().findViewById<View>(R.id.tv_message) != null && latestDialog().text(R.id.tv_message) == "Firmware upgraded" }
        // The downloaded file is kept under filesDir as "3.10-2.30.bin". Its bytes must equal the
        // firmware the printer received.
        val file = File(settings.filesDir, "3.10-2.30.bin")
        assertTrue(file.readBytes().contentEquals(printer.firmware.toByteArray()))
        // After the upgrade the connection is closed.
        assertFalse(ConnectionManager.getInstance().isConnected())
    }

    @Test
    fun accountRowsLogOutOrCancelTheAccountAndTheOtherRowsLeadOn() {
        // The backend holds the account under this key, and the test checks that the account is
        // removed.
        val account = JSONObject().fluentPutAll(mapOf("id" to 901, "phone" to "7700900901", "token" to "t-901"))
        StandInBackend.accounts["44-7700900901"] = account
        UserManager.user = UserBean(id = 901, phone = "7700900901", token = "t-901")
        // The token header makes the cancel request carry this user's token.
        NetworkManager.putHeader("token", "t-901")
        val settings = openSettings()
        val llUser = settings.findViewById<View>(R.id.llUser)
        assertEquals(View.VISIBLE, llUser.visibility)

        settings.findViewById<View>(R.id.llCancellation).performClick()
        // tvLeft is the confirm choice in the cancellation dialog.
        latestDialog().findViewById<View>(R.id.tvLeft).performClick()
        // Cancellation is asynchronous, so the test waits for the sign-out before checking the
        // backend, the hidden user row and the toast.
        waitFor { !UserManager.isLogin() }
        assertFalse(StandInBackend.accounts.containsValue(account))
        assertEquals(View.GONE, llUser.visibility)
        assertEquals("Account cancelled", lastToast())

        // A second user with no phone signs in, so that logging out can be checked on a new
        // screen.
        UserManager.user = UserBean(id = 902, token = "t-902")
        // the version shown is the package's, whichever of its processes runs the screen
        shadowOf(settings.getSystemService(ActivityManager::class.java)).setProcesses(
            listOf(ActivityManager.RunningAppProcessInfo("com.android.jcdjq:remote", Process.myPid(), null)))
        val again = openSettings()
        assertEquals("V1.0.0", again.findViewById<TextView>(R.id.tvVersionName).text.toString())
        // Logging out acts at once, so the checks follow with no wait.
        again.findViewById<View>(R.id.llLogout).performClick()
        assertFalse(UserManager.isLogin())
        assertEquals("Logged out", lastToast())

        again.findViewById<View>(R.id.llPrivacPolicy).performClick()
        // The privacy page gets the current language, "zh-cn", in its url.
        assertEquals("http://h5.printer.example/#/agree?type=2&lang=zh-cn", shadowOf(again).nextStartedActivity.getStringExtra("url"))
        again.findViewById<View>(R.id.llLanguage).performClick()
        assertEquals(LanguageActivity::class.java.name, shadowOf(again).nextStartedActivity.component!!.className)
        again.findViewById<View>(R.id.llAbout).performClick()
        assertEquals(AboutActivity::class.java.name, shadowOf(again).nextStartedActivity.component!!.className)
        // without a printer, density and firmware ask for one
        again.findViewById<View>(R.id.tvDensity1).performClick()
        assertEquals("Connect a printer first", latestDialog().text(R.id.tv_message))
        // The dialog's positive button leads to the device screen.
        latestDialog().findViewById<View>(R.id.tv_positive).performClick()
        assertEquals(DeviceActivity::class.java.name, shadowOf(again).nextStartedActivity.component!!.className)
    }

    @Test
    fun aNewerAppIsOfferedAndDownloadedUnderItsOwnFileName() {
        // Adds a version 2 entry to the backend's app list. The finally block removes it again.
        val versions = StandInBackend.data.getJSONObject("app_versions").getJSONArray("list")
        val newer = JSONObject().fluentPutAll(mapOf("id" to 2, "name" to "2.0.0", "version" to 2,
            "url" to "http://download.example/app/app-2.0.0.apk", "release_description" to "Second release"))
        versions.add(newer)
        try {
            val settings = openSettings()
            // Records the current dialog, so the wait can tell when the version offer replaces it.
            val before = ShadowDialog.getLatestDialog()
            settings.findViewById<View>(R.id.llVersion).performClick()
            waitFor { ShadowDialog.getLatestDialog() != before }
            assertEquals("V2.0.0", latestDialog().text(R.id.tv_version))
            assertEquals("Second release", latestDialog().text(R.id.tv_msg))
            latestDialog().findViewById<View>(R.id.tv_upgrade).performClick()
            val downloads = shadowOf(settings.getSystemService(DownloadManager::class.java))
            // Exactly one download is queued by the tap.
            assertEquals(1, downloads.requestCount)
            // The download id is stored under this preference key. The default of 0L applies when
            // nothing was stored.
            val request = shadowOf(downloads.getRequest(PrefsUtil.get("apkDownloadIdJC_jccloudprinter", 0L)))
            // The saved file takes its name from the last segment of the version's url.
            assertEquals("app-2.0.0.apk", request.destination.lastPathSegment)
        } finally {
            versions.remove(newer)
        }
    }

    @Test
    fun switchingTheLanguageStoresItsPackAndShowsItsTexts() {
        val screen = Robolectric.buildActivity(LanguageActivity::class.java).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.rvLanguageType)
        // Waits until the language list has items, then runs the main looper so the rows exist as
        // child views.
        waitFor { (list.adapter?.itemCount ?: 0) > 0 }
        ShadowLooper.idleMainLooper()
        // Searches only the laid-out children. first throws if no row carries that name.
        val row = { name: String ->
            (0 until list.childCount).map { list.getChildAt(it) }.first { it.findViewById<TextView>(R.id.tvName).text == name }
        }
        // Chinese is marked as selected before any switch.
        assertEquals(View.VISIBLE, row("简体中文").findViewById<View>(R.id.ivSelected).visibility)

        row("English").performClick()
        waitFor { AppEventManager.getInstance().languageResult != null }
        // Choosing English stores "en" as the language and keeps its pack in a preferences file
        // named "en".
        assertEquals("en", PrefsUtil.getString("language"))
        val pack = screen.getSharedPreferences("en", Context.MODE_PRIVATE)
        assertEquals("en", pack.getString("code", ""))
        assertTrue(pack.getString("content", "")!!.contains("Send again"))
        // The lookup now returns the stored English text for that key.
        assertEquals("Send again", LanguageUtil.findLanguageString("app00112", screen))
        // Runs the looper again so the rebound rows show the new selection.
        ShadowLooper.idleMainLooper()
        assertEquals(View.VISIBLE, row("English").findViewById<View>(R.id.ivSelected).visibility)
        assertEquals(View.INVISIBLE, row("简体中文").findViewById<View>(R.id.ivSelected).visibility)
    }
}
