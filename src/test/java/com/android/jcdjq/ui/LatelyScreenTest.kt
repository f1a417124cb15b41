/*
 * Tests LatelyActivity, the list of recent prints, against StandInBackend with user 801 signed in
 * before each test. The server account, the UserManager user and the token header are all set to
 * the same token, so the screen's requests are answered for that user. Each test seeds templates
 * through saved(), builds the activity with Robolectric, waits until the adapter count matches,
 * and then reads the rows. tearDown calls start() again because one test stops the server, and it
 * removes user 801's templates so no rows carry over to the next test.
 */
package com.android.jcdjq.ui

import android.text.style.ClickableSpan
import android.text.Spanned
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONObject
import com.android.jcdjq.R
import com.android.jcdjq.bean.UserBean
import com.android.jcdjq.bean.UserTemplateBean
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import standin.backend.StandInBackend
import unnamed.NetworkManager
import unnamed.UserManager

// a screen tall enough for three rows, whether their thumbnails have loaded or not
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1200dp")
class LatelyScreenTest {
    /**
     * Seconds in a day (24 × 3600). Adding it to may1 puts a template on the next calendar day,
     * which the list shows as 05/02.
     */
    private val day = 86400L
    // 2024-05-01 12:00 UTC: the same day in the time zones of UTC-11 to UTC+11
    private val may1 = 1714564800L

    @Before
    fun setUp() {
        StandInBackend.start()
        StandInBackend.accounts["86-7700900801"] = JSONObject().fluentPutAll(mapOf("id" to 801, "phone" to "7700900801", "token" to "t-801"))
        UserManager.user = UserBean(id = 801, phone = "7700900801", token = "t-801")
        NetworkManager.putHeader("token", "t-801")
    }

    @After
    fun tearDown() {
        StandInBackend.start()
        StandInBackend.userTemplates.removeIf { it["user_id"] == 801 }
    }

    /**
     * Adds a template owned by user 801 with add_time in epoch seconds. With oldData = 1, the
     * template is marked is_old_data, and tapping it opens feedback instead of the editor.
     */
    private fun saved(id: Int, addTime: Long, oldData: Int = 0) = StandInBackend.userTemplates.add(JSONObject().fluentPutAll(
        mapOf("id" to id, "user_id" to 801, "name" to "Label $id", "width" to "30", "thumb" to "/file/user/$id.png", "add_time" to addTime, "is_old_data" to oldData)))

    /**
     * Idles the main looper first, so pending adapter and layout work has bound its rows before
     * they are read. Only attached children are returned, and the tall screen qualifier keeps all
     * three rows attached.
     */
    private fun rows(list: RecyclerView): List<View> {
        ShadowLooper.idleMainLooper()
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    @Test
    fun recentPrintsByDayReopenOneAndDeleteAnotherFromItsMenu() {
        // Templates 1 and 2 fall on the same day, 1800 s apart, and 3 falls a day later. Newest
        // first, the order is 3, 2, 1. Row 0 (05/02) and row 1 (05/01) each start a day, so row 2
        // shares row 1's day and hides its date.
        saved(1, may1)
        saved(2, may1 + 1800)
        saved(3, may1 + day)
        val screen = Robolectric.buildActivity(LatelyActivity::class.java).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.rvLately)
        waitFor { (list.adapter?.itemCount ?: 0) == 3 }
        // newest first; each day's first row carries its date
        val dates = rows(list).map { it.findViewById<TextView>(R.id.tv_more) }
        assertEquals(listOf(View.VISIBLE, View.VISIBLE, View.GONE), dates.map { it.visibility })
        assertEquals(listOf("05/02", "05/01"), dates.take(2).map { it.text.toString() })

        // Row 1 is template 2. A long press opens a popup menu whose Delete removes that template
        // on the server, leaving ids 1 and 3 in order.
        rows(list)[1].findViewById<View>(R.id.iv_thumb).performLongClick()
        val menu = shadowOf(screen.application).latestPopupWindow
        menu.contentView.findViewById<View>(R.id.tvDelete).performClick()
        waitFor { list.adapter!!.itemCount == 2 }
        assertEquals("Deleted", lastToast())
        assertEquals(listOf(1, 3), StandInBackend.userTemplates.filter { it["user_id"] == 801 }.map { it["id"] })

        // After the deletion, row 0 is still template 3. A tap starts NewMainActivity with that
        // template in the user_template extra and finishes the list.
        rows(list)[0].findViewById<View>(R.id.iv_thumb).performClick()
        val reopened = shadowOf(screen).nextStartedActivity
        assertEquals(NewMainActivity::class.java.name, reopened.component!!.className)
        assertEquals(3, (reopened.getSerializableExtra("user_template") as UserTemplateBean).id)
        assertTrue(screen.isFinishing)
    }

    @Test
    fun oldFormatPrintsAskForFeedbackInsteadOfOpening() {
        // The one template is marked as old data, so the tap below shows the feedback dialog and
        // starts no activity.
        saved(4, may1, oldData = 1)
        val screen = Robolectric.buildActivity(LatelyActivity::class.java).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.rvLately)
        waitFor { (list.adapter?.itemCount ?: 0) == 1 }
        rows(list)[0].findViewById<View>(R.id.iv_thumb).performClick()
        val feedback = ShadowDialog.getLatestDialog()
        assertEquals("\uD83D\uDE42 Fine", feedback.findViewById<TextView>(R.id.tv3).text.toString())
        // Choosing the tv3 answer only dismisses the dialog; the list screen stays open.
        feedback.findViewById<View>(R.id.tv3).performClick()
        assertTrue(!feedback.isShowing && !screen.isFinishing)
    }

    @Test
    fun noPrintsNoNetworkAndNoAccount() {
        // With no templates for user 801, the empty view shows with its hint.
        val screen = Robolectric.buildActivity(LatelyActivity::class.java).setup().get()
        waitFor { screen.findViewById<View>(R.id.llNoData).visibility == View.VISIBLE }
        assertEquals("No recent prints yet", screen.findViewById<TextView>(R.id.tvHint).text.toString())

        // With the server stopped, the next screen's request fails and the no-network view shows.
        // The server is then started again and a template is seeded, so the retry has one row to
        // load.
        StandInBackend.stop()
        val offline = Robolectric.buildActivity(LatelyActivity::class.java).setup().get()
        val noNet = offline.findViewById<View>(R.id.llNoNet)
        waitFor { noNet.visibility == View.VISIBLE }
        StandInBackend.start()
        saved(5, may1)
        // The retry text must hold exactly one ClickableSpan, because single() throws otherwise.
        // Calling its onClick hides the no-network view at once, before the reload finishes.
        val retry = offline.findViewById<TextView>(R.id.tvRetry)
        (retry.text as Spanned).getSpans(0, retry.text.length, ClickableSpan::class.java).single().onClick(retry)
        assertEquals(View.GONE, noNet.visibility)
        waitFor { offline.findViewById<RecyclerView>(R.id.rvLately).adapter!!.itemCount == 1 }

        // signed out: the login screen opens, and coming back still signed out closes the list
        UserManager.logout()
        // With nobody signed in, setup() starts LoginActivity. Calling pause() and then resume()
        // stands for coming back from that screen still signed out, which finishes the list.
        val controller = Robolectric.buildActivity(LatelyActivity::class.java).setup()
        assertEquals(LoginActivity::class.java.name, shadowOf(controller.get()).nextStartedActivity.component!!.className)
        controller.pause().resume()
        assertTrue(controller.get().isFinishing)
    }
}
