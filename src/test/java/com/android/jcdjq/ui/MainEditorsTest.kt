/*
 * Exercises the editors of NewMainActivity's horizontal label. Each test starts from
 * Launcher.mainScreen with a label shown and signs out afterwards. The helpers act as a finger
 * would: type focuses the label's first EditText and commits text through its InputConnection, tap
 * clicks and then advances the main looper, turn drags a WheelView with touch events, and alertIn
 * reads whichever of a panel's two alert texts is showing. The tests check which panels are
 * visible, the item views of the HorizontalPrintView and the JSON that buildTemplate produces.
 * Native graphics mode is set so drawing into a bitmap yields real pixels.
 */
package com.android.jcdjq.ui

import android.Manifest
import android.app.Dialog
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONArray
import com.android.jcdjq.R
import com.android.jcdjq.bean.TypefaceUtil
import com.android.jcdjq.db.SymbolTableUtil
import com.android.jcdjq.print.HorizontalPrintView
import com.android.jcdjq.print.HorizontalTextItemView
import com.android.jcdjq.print.VerticalPrintView
import com.android.jcdjq.ui.Launcher.idle
import com.android.jcdjq.ui.Launcher.waitFor
import com.android.jcdjq.ui.layout.SymbolLayout
import com.contrarywind.view.WheelView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowInstrumentation
import standin.backend.StandInBackend
import unnamed.AppEventManager
import unnamed.RxBus
import unnamed.UserManager
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date

/** The main screen's editors, each from the tap that opens it to the label's text. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MainEditorsTest {
    /**
     * Assigned in openMainScreen before each test. The getters below look their views up again on
     * each access, so they follow items the label rebuilds, for example after the cell count
     * changes.
     */
    private lateinit var main: NewMainActivity
    /**
     * item assumes the first item view is a HorizontalTextItemView whose child 0 is the EditText
     * that text returns; the casts throw if that layout differs.
     */
    private val label get() = main.findViewById<HorizontalPrintView>(R.id.horizontalPrintView)
    private val item get() = label.itemviews[0] as HorizontalTextItemView
    private val text get() = (item as ViewGroup).getChildAt(0) as EditText

    @Before
    fun openMainScreen() {
        // A finger works the screen: it is in touch mode, where a cleared focus isn't handed on.
        ShadowInstrumentation.getInstrumentation().setInTouchMode(true)
        // mainScreen starts the backend, marks the policy as agreed, passes the splash screen and
        // waits until the label has items.
        main = Launcher.mainScreen()
    }

    @After
    fun signOut() {
        // The quick-words test signs in, so signing out here keeps the next test's main screen
        // signed out.
        UserManager.logout()
    }

    /**
     * The idle after the click lets the click's posted work and short animations run. The
     * orientation test passes 500 ms for its switch.
     */
    private fun tap(id: Int, wait: Long = 300) {
        main.findViewById<View>(id).performClick()
        idle(wait)
    }

    private fun shown(id: Int) = main.findViewById<View>(id).visibility == View.VISIBLE

    /** Puts the cursor in the label's first text, as a tap does, and types [typed]. */
    private fun type(typed: String = "") {
        // Focusing and then idling for 100 ms lets the focus listeners show the keyboard panel
        // before any text arrives. commitText with newCursorPosition 1 leaves the cursor after the
        // inserted text, as typing does. An empty typed value only focuses the field.
        text.requestFocus()
        idle(100)
        if (typed.isNotEmpty()) text.onCreateInputConnection(EditorInfo()).commitText(typed, 1)
    }

    /** The alert's text in [panel], or null when it shows none. */
    private fun alertIn(panel: Int): String? {
        // The alert has two layouts. Visibility of llType1 selects tvAlert1, otherwise tvAlert2 is
        // read. A hidden alert container gives null, so tests can assert that no alert is shown.
        val alert = main.findViewById<View>(panel).findViewById<View>(R.id.alertLayout)
        if (alert.visibility != View.VISIBLE) return null
        val one = alert.findViewById<View>(R.id.llType1).visibility == View.VISIBLE
        return alert.findViewById<TextView>(if (one) R.id.tvAlert1 else R.id.tvAlert2).text.toString()
    }

    /**
     * Resolves a string resource from its key name at run time. An unknown key resolves to id 0,
     * and getString then throws.
     */
    private fun string(key: String) = main.getString(main.resources.getIdentifier(key, "string", main.packageName))

    /** Drags [wheel] by [steps] items, as a finger turns it. */
    private fun turn(wheel: Int, steps: Int) {
        val view = main.findViewById<WheelView>(wheel)
        // A negative y drags upward, which advances the wheel. The distance is steps × 30 ×
        // density × 1.6 px; for example, 2 steps at density 2 gives -192 px.
        val y = -steps * 30 * main.resources.displayMetrics.density * 1.6f
        for ((action, at) in listOf(MotionEvent.ACTION_DOWN to 0f, MotionEvent.ACTION_MOVE to y, MotionEvent.ACTION_UP to y)) {
            // All three events have down and event time 0 and x = 5. They go through
            // dispatchTouchEvent as a real drag would.
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 5f, at, 0))
        }
        idle(100)
    }

    /**
     * Idles so the RecyclerView can lay out its rows. findViewHolderForAdapterPosition returns
     * null for a row that is not laid out, and the !! then throws.
     */
    private fun row(list: View, position: Int): View {
        idle(100)
        return (list as RecyclerView).findViewHolderForAdapterPosition(position)!!.itemView
    }

    @Test
    fun oneOrTwoTextCellsSwitchOnlyAnEmptyLabelUnlessTheAlertIsAnsweredYes() {
        // Focusing the empty label shows the style row llStyle. iv2Cell leaves a single-cell label
        // at one item, and iv1Cell turns it into two items.
        type()
        assertTrue(shown(R.id.llStyle))
        tap(R.id.iv2Cell) // one cell, as it is
        assertEquals(1, label.itemviews.size)
        tap(R.id.iv1Cell)
        assertEquals(2, label.itemviews.size)
        // the current style's button shows checked
        assertEquals(R.drawable.set_verticalgrid_check, shadowOf(main.findViewById<ImageView>(R.id.iv1Cell).drawable).createdFromResId)
        assertEquals(R.drawable.set_horizontalgrid_unchecked, shadowOf(main.findViewById<ImageView>(R.id.iv2Cell).drawable).createdFromResId)
        // Once the label holds text, switching the cell count asks first. The alert shows in
        // keyboardLayout and the two items stay until tvYes is tapped.
        type("Tea")
        tap(R.id.iv2Cell)
        assertEquals(string("app00037"), alertIn(R.id.keyboardLayout))
        assertEquals(2, label.itemviews.size)
        tap(R.id.tvYes)
        assertEquals(1, label.itemviews.size)
    }

    @Test
    fun movingBetweenTwoCellsLeavesTheCursorInTheTappedOne() {
        type()
        tap(R.id.iv1Cell)
        type("Tea")
        // The second cell's EditText. Focusing it keeps the keyboard panel open and moves the
        // highlight from the first cell to this one.
        val second = (label.itemviews[1] as ViewGroup).getChildAt(0) as EditText
        second.requestFocus()
        idle(100)
        assertTrue(second.isFocused && shown(R.id.keyboardLayout))
        // only the cell being edited is marked
        assertEquals(listOf(false, true), label.itemviews.map { it.isHighlighted() })
        // type() refocuses the first cell. In touch mode the second cell loses focus without
        // handing it to any other view.
        type()
        assertTrue(text.isFocused && !second.isFocused)
    }

    @Test
    fun theVerticalLabelIsBuiltFromTheHorizontalOneAndATapEditsItThere() {
        type("Tea")
        // The first switch hides the red ellipse marker and opens the tips dialog. Clicking helpTv
        // stops the tips, which the final checks rely on.
        tap(R.id.ivOrientation)
        assertFalse(shown(R.id.ivOrientationRedEllipse))
        // the tips show the first time, until "don't show again" is chosen
        (ShadowDialog.getLatestDialog() as Dialog).findViewById<View>(R.id.helpTv).performClick()
        idle(500)
        val vertical = main.findViewById<VerticalPrintView>(R.id.verticalPrintView)
        assertTrue(shown(R.id.cvVerticalPrintView) && !shown(R.id.cvHorizontalPrintView))
        // The vertical label's template JSON holds the horizontal label's text, which shows it was
        // built from that label.
        assertTrue(vertical.templateBean!!.json.contains("\"string\":\"Tea\""))

        // Tapping the vertical label brings back horizontal editing with the keyboard. Hiding
        // keyboardLayout directly then ends editing, and the vertical label is rebuilt with the
        // appended text.
        tap(R.id.verticalPrintView)
        assertTrue(shown(R.id.cvHorizontalPrintView) && shown(R.id.keyboardLayout))
        text.onCreateInputConnection(EditorInfo()).commitText(" Milk", 1)
        main.findViewById<View>(R.id.keyboardLayout).visibility = View.GONE
        idle(500)
        assertTrue(shown(R.id.cvVerticalPrintView) && !shown(R.id.cvHorizontalPrintView))
        assertTrue(vertical.templateBean!!.json.contains("\"string\":\"Tea Milk\""))

        tap(R.id.ivOrientation, 500)
        assertTrue(shown(R.id.cvHorizontalPrintView) && !shown(R.id.cvVerticalPrintView))
        // The latest dialog is kept so the next switch can be checked for not opening a new one.
        val tips = ShadowDialog.getLatestDialog()
        tap(R.id.ivOrientation, 500)
        assertEquals(tips, ShadowDialog.getLatestDialog())
        assertTrue(shown(R.id.cvVerticalPrintView))
    }

    @Test
    fun theTextStylePanelStylesTheFocusedTextAndRefusesASizeThatDoesNotFit() {
        type("Tea")
        // The text style panel takes the keyboard panel's place, so the two are never both shown
        // here.
        tap(R.id.ivTextStyle)
        assertTrue(shown(R.id.textStyleLayout))
        assertFalse(shown(R.id.keyboardLayout))
        tap(R.id.ivAlignLeft)
        tap(R.id.ivBold)
        tap(R.id.ivUnderline)
        // Left alignment is stored as START combined with CENTER_VERTICAL, not START alone.
        assertEquals(Gravity.START or Gravity.CENTER_VERTICAL, item.textGravity)
        assertTrue(item.textBold && item.textUnderline)
        val seek = main.findViewById<SeekBar>(R.id.seekBar)
        val size = main.findViewById<TextView>(R.id.tvTextSize)
        assertEquals("30", size.text.toString())
        // The progress value and the displayed size differ: progress 41 is shown as 40.
        shadowOf(seek).onSeekBarChangeListener.onProgressChanged(seek, 41, true)
        assertEquals("40", size.text.toString())
        val json = label.buildTemplate()!!.json
        // The JSON is passed as the assertion message, so a failure prints it. The check requires
        // size 40.0, textAlignment 0 after the left tap, and fontProperty 5 with bold and
        // underline both on.
        assertTrue(json, json.contains("\"textSize\":40.0") && json.contains("\"textAlignment\":0") && json.contains("\"fontProperty\":5"))

        // The text is now longer, so progress 48 gives a size that does not fit. The panel shows
        // alert app00041 and leaves both the item's size and the shown 40 unchanged.
        text.onCreateInputConnection(EditorInfo()).commitText(" and milk", 1)
        val before = item.textSize
        shadowOf(seek).onSeekBarChangeListener.onProgressChanged(seek, 48, true)
        assertEquals(string("app00041"), alertIn(R.id.textStyleLayout))
        assertEquals(before, item.textSize)
        assertEquals("40", size.text.toString())
    }

    @Test
    fun aTypefaceIsDownloadedFromTheServerThenApplied() {
        // Storage permission lets the download write. The font file is deleted first, so the file
        // must be fetched again.
        shadowOf(main.application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // in the app's folder of the storage, as the app first found it
        val font = File(TypefaceUtil.getTypefaceBeanByName("普惠体").localUrl).apply { delete() }
        type("Tea")
        tap(R.id.ivTextStyle)
        row(main.findViewById(R.id.rvTypeface), 1).performClick()
        // Waits until the file exists and the latest dialog has closed. The file's length must
        // then equal that of the given system font file.
        waitFor("the font") { font.isFile && !ShadowDialog.getLatestDialog().isShowing }
        assertEquals(File("/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf").length(), font.length())
        // The first click only downloads the font. The item keeps the default typeface until the
        // same row is clicked again.
        assertEquals("默认字体", item.typefaceBean.name)
        row(main.findViewById(R.id.rvTypeface), 1).performClick()
        idle(100)
        assertEquals("普惠体", item.typefaceBean.name)
        assertTrue(label.buildTemplate()!!.json.contains("\"typeface\":\"普惠体\""))
    }

    @Test
    fun aDateIsInsertedAndAnotherChoiceReplacesIt() {
        // inserted at the cursor, in the middle: each new choice keeps the text after it
        type("Use by ")
        // Cursor 4 of "Use by " sits before "by ". Each date is inserted there, and each wheel
        // turn replaces the previous date instead of adding to it, so "by " stays after it.
        text.setSelection(4)
        tap(R.id.llDate)
        assertTrue(shown(R.id.dateLayout))
        assertEquals("Use " + SimpleDateFormat("MM月dd日").format(Date()) + "by ", text.text.toString())
        // One step on wvFormat moves to the next format. The formats run month-day with
        // characters, then MM/dd, then year-month-day.
        turn(R.id.wvFormat, 1)
        assertEquals("Use " + SimpleDateFormat("MM/dd").format(Date()) + "by ", text.text.toString())
        turn(R.id.wvFormat, 1)
        assertEquals("Use " + SimpleDateFormat("yyyy年MM月dd日").format(Date()) + "by ", text.text.toString())
        // tvEnsure closes the date panel and returns to the keyboard panel.
        main.findViewById<View>(R.id.dateLayout).findViewById<View>(R.id.tvEnsure).performClick()
        assertTrue(shown(R.id.keyboardLayout))
    }

    @Test
    fun aTimeIsInsertedAndAnotherChoiceReplacesIt() {
        type("At ")
        tap(R.id.llTime)
        assertTrue(shown(R.id.timeLayout))
        // The first insertion uses the wheels' starting time. After the turns, the text must match
        // the wheels' current items, zero-padded; for example, items 5 and 7 give "At 05:07".
        val first = text.text.toString()
        turn(R.id.wvH, 1)
        turn(R.id.wvM, 2)
        val h = main.findViewById<WheelView>(R.id.wvH).currentItem
        val m = main.findViewById<WheelView>(R.id.wvM).currentItem
        assertEquals("At %02d:%02d".format(h, m), text.text.toString())
        assertNotEquals(first, text.text.toString())
    }

    @Test
    fun quickWordsNeedASignInComeFromTheServerAndAnEmptyListIsAnAlert() {
        type()
        // Signed out, the quick-words button opens LoginActivity. The sign-in goes through the SMS
        // code that the backend records under "86-" plus the phone number.
        tap(R.id.llQuickInput)
        val login = Launcher.next(main) as LoginActivity
        val phone = "13900000018"
        login.findViewById<EditText>(R.id.etNumber).setText(phone)
        login.findViewById<View>(R.id.tvTime).performClick()
        waitFor("the code") { StandInBackend.smsCodes["86-$phone"] != null }
        login.findViewById<EditText>(R.id.etCode).setText(StandInBackend.smsCodes["86-$phone"])
        login.findViewById<View>(R.id.tvLogin).performClick()
        waitFor("the sign-in") { login.isFinishing }

        type("Box: ")
        tap(R.id.llQuickInput)
        waitFor("the words") { shown(R.id.inputWordLayout) }
        // Row 1's word is inserted at the cursor after "Box: ".
        row(main.findViewById(R.id.rvQuickInput), 1).performClick()
        assertEquals("Box: Keep dry", text.text.toString())

        // The account's word list on the server is emptied and the update event is posted before
        // the panel is reopened. Opening it now shows alert app00039 in keyboardLayout, and the
        // word panel stays hidden.
        StandInBackend.accounts["86-$phone"]!!["words"] = JSONArray()
        RxBus.getInstance().post("inputword_update")
        main.findViewById<View>(R.id.inputWordLayout).visibility = View.GONE
        idle(100)
        tap(R.id.llQuickInput)
        waitFor("the empty list") { alertIn(R.id.keyboardLayout) != null }
        assertEquals(string("app00039"), alertIn(R.id.keyboardLayout))
        assertFalse(shown(R.id.inputWordLayout))
    }

    @Test
    fun aSymbolFromTheServersCategoriesIsInsertedAndKeptAsRecent() {
        // viewList[1] is a category page whose row 0 inserts "±". The panel closes, and the symbol
        // is stored as recent in SymbolTableUtil.
        type("5")
        tap(R.id.llSymbol)
        val symbols = main.findViewById<SymbolLayout>(R.id.symbolLayout)
        assertTrue(symbols.isShowing())
        row(symbols.viewList[1], 0).performClick()
        assertEquals("5±", text.text.toString())
        assertFalse(symbols.isShowing())
        assertEquals(listOf("±"), SymbolTableUtil.queryAllSymbol().map { it.name })

        tap(R.id.llSymbol)
        // viewList[0] is the recent page. Its first row is the symbol just used, inserted again
        // with no alert.
        row(symbols.viewList[0].findViewById(R.id.rvSymbol), 0).performClick()
        assertEquals("5±±", text.text.toString())
        assertNull(alertIn(R.id.symbolLayout))

        // the page dots sit on the middle line of their bar
        val dots = main.findViewById<View>(R.id.viewPagerNavigation)
        // Draws the page dots' bar into a bitmap and samples it at half a dot's width on the bar's
        // middle line. A non-transparent pixel means the first dot is drawn there.
        val drawn = Bitmap.createBitmap(dots.width, dots.height, Bitmap.Config.ARGB_8888).also { dots.draw(Canvas(it)) }
        val dot = BitmapFactory.decodeResource(main.resources, R.drawable.dot_home_off)
        assertNotEquals(0, drawn.getPixel(dot.width / 2, dots.height / 2))
    }

    @Test
    fun withoutSymbolsOnTheServerTheSymbolPanelOpensOnItsRecentPage() {
        // Keeps the server's symbols and puts them back in finally, even if the wait fails, so
        // later tests see them.
        val symbols = StandInBackend.data["symbols"]
        StandInBackend.data["symbols"] = JSONArray()
        val panel = main.findViewById<SymbolLayout>(R.id.symbolLayout)
        try {
            // a language switch loads the categories again
            AppEventManager.getInstance().reload()
            // With no categories on the server, the panel holds only its recent page, so viewList
            // has one page.
            type("5")
            tap(R.id.llSymbol)
            waitFor("the symbol panel") { panel.isShowing() }
        } finally {
            StandInBackend.data["symbols"] = symbols
        }
        assertEquals(1, panel.viewList.size)
    }
}
