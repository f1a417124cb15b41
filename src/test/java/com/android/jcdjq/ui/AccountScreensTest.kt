/*
 * Drives LoginActivity and CountryActivity through their views under Robolectric, against
 * StandInBackend. The tests cover picking a country through a result intent and the letter side
 * bar, requesting an SMS code and signing in, input checks shown as toasts, and the 60-second
 * resend countdown. The extension properties look views up by id on every access. Backend answers
 * are awaited with waitFor, and timed UI is advanced with ShadowLooper.
 */
package com.android.jcdjq.ui

import android.app.Activity
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.android.jcdjq.R
import com.android.jcdjq.widget.side.QuickSideBarView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import standin.backend.StandInBackend
import unnamed.CountryAdapter
import unnamed.UserManager
import java.util.concurrent.TimeUnit
import android.widget.EditText

@RunWith(RobolectricTestRunner::class)
class AccountScreensTest {
    /**
     * The backend keys issued codes as country code, a dash, then this phone, so each test reads
     * the key for the country in effect.
     */
    private val phone = "7700900123"

    @Before
    fun setUp() {
        StandInBackend.start()
        UserManager.logout()
    }

    private val LoginActivity.llCountry get() = findViewById<View>(R.id.llCountry)
    private val LoginActivity.tvCountry get() = findViewById<TextView>(R.id.tvCountry)
    private val LoginActivity.tvCountryCode get() = findViewById<TextView>(R.id.tvCountryCode)
    private val LoginActivity.etNumber get() = findViewById<EditText>(R.id.etNumber)
    private val LoginActivity.etCode get() = findViewById<EditText>(R.id.etCode)
    private val LoginActivity.tvTime get() = findViewById<TextView>(R.id.tvTime)
    private val LoginActivity.tvLogin get() = findViewById<TextView>(R.id.tvLogin)

    /**
     * setup() runs create, start and resume, so the screen is live.
     */
    private fun openLogin() = Robolectric.buildActivity(LoginActivity::class.java).setup().get()

    @Test
    fun loginWithTheSmsCodeAfterPickingTheCountryFromItsLetterBar() {
        val login = openLogin()
        login.llCountry.performClick()
        // The country screen is started for a result. The test builds it from that intent and
        // later hands its result back by hand.
        val pick = shadowOf(login).nextStartedActivityForResult
        val country = Robolectric.buildActivity(CountryActivity::class.java, pick.intent).setup().get()
        val list = country.findViewById<RecyclerView>(R.id.rvCountryList)
        // The list fills only after the backend answers.
        waitFor { (list.adapter?.itemCount ?: 0) > 0 }
        // hot countries first under "#", then the others by name; the bar holds their letters in that order
        val bar = country.findViewById<QuickSideBarView>(R.id.sideBar)
        // Idling lets the side bar be laid out, so its height is not zero when the touches below
        // are placed.
        ShadowLooper.idleMainLooper()
        // Touches at x=5 and half the bar's height. Pressing down shows the tip view, and lifting
        // hides it again.
        val touch = { action: Int, y: Float -> bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 5f, y, 0)) }
        val tip = country.findViewById<View>(R.id.sbTip)
        touch(MotionEvent.ACTION_DOWN, bar.height / 2f)
        assertEquals(View.VISIBLE, tip.visibility)
        touch(MotionEvent.ACTION_UP, bar.height / 2f)
        assertEquals(View.INVISIBLE, tip.visibility)
        ShadowLooper.idleMainLooper()
        val row = (0 until list.childCount).map { list.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.tv_country_name).text == "United Kingdom" }
        row.performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(country).resultCode)
        shadowOf(login).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(country).resultIntent)
        assertEquals("United Kingdom", login.tvCountry.text.toString())
        // The code is shown with a leading space and a plus sign.
        assertEquals(" +44", login.tvCountryCode.text.toString())

        login.etNumber.setText(phone)
        login.tvTime.performClick()
        // The code button stops being clickable once the countdown starts.
        waitFor { !login.tvTime.isClickable }
        // The code sits under "44-" because United Kingdom was picked.
        val code = StandInBackend.smsCodes["44-$phone"]!!
        login.etCode.setText(code)
        login.tvLogin.performClick()
        // A successful login closes the screen.
        waitFor { login.isFinishing }
        assertTrue(UserManager.isLogin())
        assertEquals(phone, UserManager.getPhone())
    }

    @Test
    fun hotCountriesComeFirstByTheirSortNumberAndTheLettersStayWhenTheListIsShownAgain() {
        val countries = StandInBackend.data.getJSONArray("countries")
        // Giving the second entry the lower number (9 against 10) reverses the default order of
        // the first two, so the list opens with United States, then 中国. finally restores 1 and 2.
        countries.getJSONObject(0)["sort"] = 10
        countries.getJSONObject(1)["sort"] = 9
        try {
            val controller = Robolectric.buildActivity(CountryActivity::class.java).setup()
            val list = controller.get().findViewById<RecyclerView>(R.id.rvCountryList)
            waitFor { (list.adapter?.itemCount ?: 0) > 0 }
            val first = (list.adapter as CountryAdapter).getItem(0)
            // back from another app: the list loads again
            controller.pause().stop().restart().start().resume()
            // Waits for a different first item object, which shows the list was loaded again.
            waitFor { (list.adapter as CountryAdapter).getItem(0) !== first }
            ShadowLooper.idleMainLooper()
            val rows = (0 until 3).map { list.getChildAt(it) }
            assertEquals(listOf("United States", "中国"), rows.take(2).map { it.findViewById<TextView>(R.id.tv_country_name).text.toString() })
            // A letter header shows only where a group begins. The two hot rows share one header,
            // and the third row opens the next group, even after the reload.
            assertEquals(listOf(View.VISIBLE, View.GONE, View.VISIBLE), rows.map { it.findViewById<View>(R.id.letter_view).visibility })
        } finally {
            countries.getJSONObject(0)["sort"] = 1
            countries.getJSONObject(1)["sort"] = 2
        }
    }

    @Test
    fun codeMustHaveFourDigitsAndTheServersRefusalShowsItsMessage() {
        val login = openLogin()
        login.etNumber.setText(phone)
        // Three digits fail the local check, and the toast appears without waiting for any
        // request.
        login.etCode.setText("123")
        login.tvLogin.performClick()
        assertEquals("Enter your phone number and the 4-digit code", lastToast())

        login.tvTime.performClick()
        waitFor { StandInBackend.smsCodes["86-$phone"] != null }
        // Any code but the issued one: 1111 when the issued code is 0000, otherwise 0000.
        val wrong = if (StandInBackend.smsCodes["86-$phone"] == "0000") "1111" else "0000"
        login.etCode.setText(wrong)
        login.tvLogin.performClick()
        waitFor { lastToast() == "Wrong verification code" }
        // The refused login keeps the screen open.
        assertFalse(login.isFinishing)
        assertFalse(UserManager.isLogin())
    }

    @Test
    fun codeButtonCountsDownSixtySecondsBeforeItCanSendAgain() {
        val login = openLogin()
        login.tvTime.performClick()
        assertEquals("Enter your phone number", lastToast())
        // Without a number, no code is requested.
        assertNull(StandInBackend.smsCodes["86-$phone"])

        login.etNumber.setText(phone)
        login.tvTime.performClick()
        waitFor { !login.tvTime.isClickable }
        // Thirty of the sixty seconds in, the label reads 30S or 31S, depending on where the tick
        // falls.
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS)
        assertTrue(login.tvTime.text.toString() in listOf("30S", "31S"))
        assertFalse(login.tvTime.isClickable)
        // Another 31 seconds, 61 in all, ends the countdown, so the button is enabled and its text
        // reset.
        ShadowLooper.idleMainLooper(31, TimeUnit.SECONDS)
        assertTrue(login.tvTime.isClickable)
        assertEquals("Get code", login.tvTime.text.toString())
    }
}
