/*
 * Drives the main screen under Robolectric with native graphics, each test starting from the
 * NewMainActivity that Launcher.mainScreen() hands back. Tests click views, then let the posted
 * work run through Launcher's idle, show and waitFor helpers. They check the result through the
 * next activity the shadow recorded, through view texts, or through the HorizontalPrintView's
 * words and built template. ConnectionManager, UserManager and AppEventManager are singletons that
 * outlive a test, so the teardown disconnects, signs out and restores the "zh-cn" language after
 * every test.
 */
package com.android.jcdjq.ui

import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import com.android.jcdjq.R
import com.android.jcdjq.bean.UserBean
import com.android.jcdjq.bean.UserTemplateBean
import com.android.jcdjq.print.HorizontalPrintView
import com.android.jcdjq.ui.Launcher.deliver
import com.android.jcdjq.ui.Launcher.show
import com.android.jcdjq.ui.Launcher.idle
import com.android.jcdjq.ui.Launcher.waitFor
import com.android.jcdjq.ui.layout.PaperLayout
import com.android.jcdjq.ui.layout.PrintCopiesLayout
import com.android.jcdjq.ui.shop.ShopWebActivity
import com.obvavo.watermelon.view.BaseQuickTitleBar
import com.contrarywind.view.WheelView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import standin.printer.StandInPrinter
import unnamed.AppEventManager
import unnamed.ConnectionManager
import unnamed.LanguageUtil
import unnamed.UserManager
import java.io.ByteArrayOutputStream
import java.io.ObjectOutputStream

/** The main screen's jobs, reached from the launcher as a returning user reaches it. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MainScreenTest {
    /**
     * Set anew before each test. Because it is lateinit, any use before openMainScreen has run
     * throws.
     */
    private lateinit var main: NewMainActivity
    /**
     * A getter that looks the view up on each access, so it reads whatever view the activity holds
     * at that moment, even after a new intent has been delivered.
     */
    private val label get() = main.findViewById<HorizontalPrintView>(R.id.horizontalPrintView)
    /**
     * The text view that shows the copy count, looked up on each access like label.
     */
    private val copies get() = main.findViewById<TextView>(R.id.tvPrintSize)

    @Before
    fun openMainScreen() {
        main = Launcher.mainScreen()
    }

    @After
    fun closePrinterAndSignOut() {
        // Without this, a connection opened by the printing test would still be live when the next
        // test starts.
        ConnectionManager.getInstance().disconnect()
        UserManager.user = null
        // Clearing languageResult as well means a later test's waitFor on it cannot pass on a
        // result left over from this one.
        AppEventManager.getInstance().language = "zh-cn"
        AppEventManager.getInstance().languageResult = null
    }

    /**
     * Pops the next intent the activity started and returns its class name. Each call uses up one
     * recorded intent, so calls must pair one for one with the taps, and the !! fails if the
     * intent has no component.
     */
    private fun started() = shadowOf(main).nextStartedActivity.component!!.className

    /**
     * Clicks the view and then idles 500 so the work the click posted runs before the next check.
     */
    private fun tap(id: Int) {
        main.findViewById<View>(id).performClick()
        idle(500)
    }

    @Test
    fun theDrawerOpensClosesAndEachEntryLeadsWhereItSays() {
        // The drawer's own icons open and close it, with show(main, 1000) between each click and
        // the isDrawerOpen read.
        val drawer = main.findViewById<DrawerLayout>(R.id.drawerLayout)
        main.findViewById<View>(R.id.ivDrawer).performClick()
        show(main, 1000)
        assertTrue(drawer.isDrawerOpen(GravityCompat.START))
        main.findViewById<View>(R.id.ivClose).performClick()
        show(main, 1000)
        assertFalse(drawer.isDrawerOpen(GravityCompat.START))

        tap(R.id.tvDevice)
        assertEquals(DeviceActivity::class.java.name, started())
        tap(R.id.tvHistory)
        assertEquals(LatelyActivity::class.java.name, started())
        tap(R.id.tvHelp)
        // Only the prefix is pinned, because the value after lang= is left open here.
        assertTrue(shadowOf(main).nextStartedActivity.getStringExtra("url")!!.startsWith("http://help-h5.example/#/newhelp?lang="))
        tap(R.id.tvSetting)
        assertEquals(SettingActivity::class.java.name, started())
        tap(R.id.ivNotLogin)
        assertEquals(LoginActivity::class.java.name, started())
        // Without a user the order entry leads to login, just as the not-logged-in icon does.
        tap(R.id.tvOrder)
        assertEquals(LoginActivity::class.java.name, started())
        // Setting the user straight into UserManager makes the same tap reach the shop page
        // instead.
        UserManager.user = UserBean(id = 7, phone = "13800001234", token = "t", shop_token = "s")
        tap(R.id.tvOrder)
        assertEquals(ShopWebActivity::class.java.name, started())
    }

    @Test
    fun aLanguageSwitchChangesTheTextsOfTheScreensAlreadyOpen() {
        tap(R.id.tvSetting)
        // Launcher.next returns the screen the previous tap started, here Settings and then the
        // language list.
        val settings = Launcher.next(main)
        settings.findViewById<View>(R.id.llLanguage).performClick()
        val list = Launcher.next(settings).findViewById<RecyclerView>(R.id.rvLanguageType)
        // Waits until more than one language row exists, since the loop must find both languages
        // by name.
        waitFor("the languages") { (list.adapter?.itemCount ?: 0) > 1 }
        // the drawer's and the title's texts, Settings' back text and its language row
        val texts = {
            listOf(main.findViewById<TextView>(R.id.tvDevice).text, ((main.findViewById<View>(R.id.llDevice) as ViewGroup).getChildAt(1) as TextView).text,
                settings.findViewById<BaseQuickTitleBar>(R.id.QuickToolbar).mToolbar.title,
                ((settings.findViewById<View>(R.id.llLanguage) as ViewGroup).getChildAt(0) as TextView).text).map { it.toString() }
        }
        val english = listOf("Connect a printer", "Printer", "Settings", "Language")
        // Goes English, then Chinese, then English again, so the switch is checked in both
        // directions and a return to a language seen before is checked too.
        for ((language, shown) in listOf("English" to english, "简体中文" to listOf("连接打印机", "打印机", "设置", "语言"), "English" to english)) {
            idle(100)
            (0 until list.childCount).map { list.getChildAt(it) }.first { it.findViewById<TextView>(R.id.tvName).text == language }.performClick()
            // Waits for a language result and for the key's lookup to equal this round's first
            // expected text, so a result from the previous round cannot satisfy it.
            waitFor(language) { AppEventManager.getInstance().languageResult?.let { LanguageUtil.findLanguageString("app00024", main) == shown[0] } == true }
            // The four texts span the main screen and the Settings screen, both opened before the
            // switch.
            assertEquals(shown, texts())
        }
    }

    @Test
    fun aRecentPrintOpensOnTheMainScreen() {
        // A saved template of 40×30mm whose json holds one text model, "Tea".
        val recent = UserTemplateBean(id = 5, is_old_data = 0).apply {
            size_name = "40×30mm"
            width = "40.00"
            height = "30.00"
            json = "{\"width\":40,\"height\":30,\"style\":1,\"actionModel\":{\"models\":[{\"string\":\"Tea\",\"width\":38,\"height\":20}]}}"
        }
        // Sent as a new intent under "user_template", the extra the screen reads for a recent
        // print.
        deliver(main, Intent(main, NewMainActivity::class.java).putExtra("user_template", recent))
        idle(500)
        assertEquals("40×30mm", main.findViewById<TextView>(R.id.tvPaperName).text.toString())
        assertEquals(listOf("Tea"), label.getWords())
    }

    @Test
    fun labelTextIsTypedIntoTheLabel() {
        // The first item view's first child is the label's editable text.
        val text = (label.itemviews[0] as ViewGroup).getChildAt(0) as EditText
        text.requestFocus()
        idle(100)
        // Focusing the text shows the screen's own keyboard layout.
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.keyboardLayout).visibility)
        // Commits text through the input connection as typing would, which skips any real
        // keyboard.
        text.onCreateInputConnection(EditorInfo()).commitText("Milk 2L", 1)
        assertEquals(listOf("Milk 2L"), label.getWords())
        // The template built from the label carries the typed text in its json.
        assertTrue(label.buildTemplate()!!.json.contains("Milk 2L"))
        // the label's print data, texts and all, can be handed on whole
        ObjectOutputStream(ByteArrayOutputStream()).writeObject(label.printBean)
    }

    @Test
    fun theAccountLineShowsTheLastFourCharactersOfTheAccount() {
        // An account of 11 characters shows its last four, "1234". One of only 3 characters,
        // "123", is shown whole.
        for ((phone, shown) in listOf("13800001234" to "1234", "123" to "123")) {
            UserManager.user = UserBean(id = 7, phone = phone, token = "t")
            // Resuming makes the screen read the newly set user again.
            Launcher.resume(main)
            // The expected line is the translated template formatted with the shown part of the
            // account.
            assertEquals(String.format(LanguageUtil.findLanguageString("app00147", main), shown),
                main.findViewById<TextView>(R.id.tvUser).text.toString())
        }
    }

    @Test
    fun copiesStayBetweenOneAndNinetyNine() {
        // One reduce from the starting count already sits at 1, so the count stays at its floor.
        tap(R.id.ivReduce)
        assertEquals("1", copies.text.toString())
        // A hundred adds without idling in between stop at 99.
        repeat(100) { main.findViewById<View>(R.id.ivAdd).performClick() }
        assertEquals("99", copies.text.toString())
        tap(R.id.tvPrintSize)
        val picker = main.findViewById<PrintCopiesLayout>(R.id.printCopiesLayout)
        assertTrue(picker.isShowing())
        // Wheel items 1 and 2 give "12", so wv1 sets the tens digit and wv2 the units.
        picker.findViewById<WheelView>(R.id.wv1).currentItem = 1
        picker.findViewById<WheelView>(R.id.wv2).currentItem = 2
        picker.findViewById<View>(R.id.tvEnsure).performClick()
        assertEquals("12", copies.text.toString())
    }

    @Test
    fun aPaperChosenInThePaperPanelShapesTheLabel() {
        // Opens the paper panel, then waits below until it shows.
        tap(R.id.llPaper)
        val panel = main.findViewById<PaperLayout>(R.id.paperLayout)
        waitFor("the papers") { panel.isShowing() }
        val sizes = panel.findViewById<RecyclerView>(R.id.rvPaperSize)
        // The size at adapter position 1 and then the type at position 0. Together these give the
        // 40×30mm paper checked below.
        sizes.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        idle(200)
        panel.findViewById<RecyclerView>(R.id.rvPaperType).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        idle(200)
        assertEquals("40×30mm", main.findViewById<TextView>(R.id.tvPaperName).text.toString())
        // The paper choice reaches the label's template, not only the paper name text.
        assertEquals("40.00", label.getCurrentTemplate()!!.width)
    }

    @Test
    fun theLabelPrintsOnThePrinter() {
        val printer = StandInPrinter.attach("D61-0001", "00:11:22:33:44:61", 1536)
        // Null until the callback fires. waitFor polls it, and 0 is the result taken as connected.
        var connected: Int? = null
        ConnectionManager.getInstance().connectBluetooth(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(printer.address),
            object : ConnectionManager.ConnectCallback {
                override fun onResult(result: Int) { connected = result }
            })
        waitFor("the printer") { connected != null }
        assertEquals(0, connected)
        val text = (label.itemviews[0] as ViewGroup).getChildAt(0) as EditText
        text.requestFocus()
        text.onCreateInputConnection(EditorInfo()).commitText("Milk", 1)
        // One add from the default count gives the two copies waited for below.
        main.findViewById<View>(R.id.ivAdd).performClick()

        tap(R.id.ivPrint)
        // Both the copy count and the print button's re-enabled state are awaited, so the page
        // read afterwards is final.
        waitFor("two copies") { printer.printedCopies == 2 }
        waitFor("the print button back") { main.findViewById<View>(R.id.ivPrint).isEnabled }
        // one page of two copies, 30 mm long at 8 dots a millimetre, with the text drawn
        val page = printer.lastPage()
        assertEquals(2, page.quantity)
        assertEquals(30 * 8, page.rowCount())
        // The dark-dot count covers the whole page, from row 0 across its full width.
        assertTrue(page.darkDots(0, 0, page.width(), page.rowCount()) > 0)
    }
}
