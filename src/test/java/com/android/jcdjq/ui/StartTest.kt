/*
 * Tests the start flow from SplashActivity. On first run a policy dialog shows. Agreeing stores
 * policy_agree and opens NewMainActivity, while closing finishes the app with nothing started, and
 * the dialog's two links each open WebActivity. With policy_agree already stored, the main screen
 * opens after a fixed delay, and only if the splash screen has not been left first.
 */
package com.android.jcdjq.ui

import android.text.Spanned
import android.text.style.ClickableSpan
import android.widget.TextView
import com.android.jcdjq.R
import com.android.jcdjq.ui.Launcher.launch
import com.android.jcdjq.ui.Launcher.idle
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import unnamed.PrefsUtil

/** The start: the launcher screen, its first-run policy dialog, and the way on to the main screen. */
@RunWith(RobolectricTestRunner::class)
class StartTest {

    /**
     * Null when no dialog has been shown or the latest one is closed, so assertNull means no
     * dialog is visible.
     */
    private fun policyDialog() = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }

    @Test
    fun firstRunAsksForTheAgreementAndAgreeingOpensTheMainScreen() {
        val splash = launch()
        assertTrue(splash is SplashActivity)
        idle(1000)
        // After 1000 of idle the first-run dialog is up, and the !! fails the test if it is not.
        val dialog = policyDialog()!!
        dialog.findViewById<TextView>(R.id.stvSure).performClick()
        assertTrue(PrefsUtil.getBoolean("policy_agree"))
        assertFalse(dialog.isShowing)
        assertTrue(splash.isFinishing)
        assertEquals(NewMainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
    }

    @Test
    fun closingThePolicyDialogEndsTheApp() {
        val splash = launch()
        idle(1000)
        policyDialog()!!.findViewById<TextView>(R.id.ivClose).performClick()
        assertTrue(splash.isFinishing)
        assertNull(shadowOf(splash).nextStartedActivity)
        assertFalse(PrefsUtil.getBoolean("policy_agree"))
    }

    @Test
    fun agreementAndPrivacyLinksOpenTheirPages() {
        val splash = launch()
        idle(1000)
        val content = policyDialog()!!.findViewById<TextView>(R.id.tvContent)
        val text = content.text as Spanned
        // The spans are sorted by their start, so pages[0] is the first link in the text and
        // pages[1] the second.
        val links = text.getSpans(0, text.length, ClickableSpan::class.java).sortedBy { text.getSpanStart(it) }
        assertEquals(2, links.size)
        val pages = links.map { link ->
            Thread.sleep(600) // taps half a second apart, or the second counts as a rapid repeat
            link.onClick(content)
            shadowOf(splash).nextStartedActivity
        }
        pages.forEach { assertEquals(WebActivity::class.java.name, it.component!!.className) }
        // the texts are "... the User Agreement and the Privacy Policy ..."
        assertEquals("app00280", pages[0].getStringExtra("title"))
        assertTrue(pages[0].getStringExtra("url")!!.startsWith("http://pages.example/#/agree?type=1&lang="))
        assertEquals("app00281", pages[1].getStringExtra("title"))
        assertTrue(pages[1].getStringExtra("url")!!.startsWith("http://pages.example/#/agree?type=2&lang="))
        // Following the links leaves the splash screen open.
        assertFalse(splash.isFinishing)
    }

    @Test
    fun aReturningUserGoesStraightToTheMainScreen() {
        PrefsUtil.putBoolean("policy_agree", true)
        val splash = launch()
        // Nothing is started after 2900 of idle, but it is by 3100, so the delay falls between the
        // two.
        idle(2900)
        assertNull(policyDialog())
        assertNull(shadowOf(splash).nextStartedActivity)
        idle(200)
        assertEquals(NewMainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun aReturningUserWhoLeavesTheStartScreenIsNotTakenOn() {
        PrefsUtil.putBoolean("policy_agree", true)
        val splash = launch()
        idle(1000)
        // Leaving at 1000 and then idling 3000 more passes the delay, and still nothing opens.
        splash.onBackPressed()
        idle(3000)
        assertNull(shadowOf(splash).nextStartedActivity)
    }
}
