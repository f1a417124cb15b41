/*
 * Checks the app's screen framework on a sample Screen: the MVP presenter's lifecycle, the title
 * bar, the bounded number field, the single toast and the double back press that exits. Screen
 * builds its presenter and title bar in initViews, and the tests read both back after Robolectric
 * runs the lifecycle. The toast test relies on ToastUtils reusing one on-screen toast. The exit
 * test swaps in a SecurityManager so that System.exit throws a known exception, and restores the
 * old manager in finally.
 */
package com.obvavo.watermelon

import android.text.InputType
import android.view.KeyEvent
import android.widget.TextView
import com.android.jcdjq.R
import com.obvavo.watermelon.base.presenter.BasePresenter
import com.obvavo.watermelon.base.ui.BaseMvpQuickActivity
import com.obvavo.watermelon.view.BaseEditText
import com.obvavo.watermelon.view.BaseQuickTitleBar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast
import unnamed.ToastUtils
import unnamed.ViewContract

/**
 * Records whether onStart ran, so the test can see the presenter's own lifecycle hook being
 * called.
 */
class ScreenPresenter : BasePresenter<ViewContract>() {
    var started = false
    override fun onStart() {
        started = true
    }
}

/** A screen as the app's screens are made: MVP, a title bar with a text key, double back to exit. */
class Screen : BaseMvpQuickActivity<ViewContract, ScreenPresenter>(), ViewContract {
    /**
     * Uses the toast layout, which is why the toast's message view is found inside this screen.
     */
    override fun getLayoutId() = R.layout.toast
    override fun createPresenter() = ScreenPresenter()
    lateinit var bar: BaseQuickTitleBar

    override fun initViews() {
        // Attaches the presenter before the title bar is set.
        initPresenter()
        // setTitleBar is meant to be called once per screen. A second call throws, as the title
        // bar test checks.
        bar = setTitleBar { showBack = true; title = "app00176" }
        setDoubleBackToExit(true)
    }
}

@RunWith(RobolectricTestRunner::class)
class FrameworkTest {

    @Test
    fun presenterGetsItsScreenAsViewThroughTheLifecycleAndLosesItOnDestroy() {
        val controller = Robolectric.buildActivity(Screen::class.java).setup()
        val screen = controller.get()
        // The presenter's view is the screen itself, and it is dropped when the screen is
        // destroyed.
        assertSame(screen, screen.presenter.view)
        assertTrue(screen.presenter.started)
        controller.destroy()
        assertNull(screen.presenter.view)
        assertFalse(screen.presenter.hasView())
    }

    @Test
    fun titleBarShowsTheKeysTextInItsScreenAndOnlyOnce() {
        val screen = Robolectric.buildActivity(Screen::class.java).setup().get()
        assertSame(screen.bar, screen.findViewById(R.id.QuickToolbar))
        // The title bar shows "Loading…" in place of the title set in initViews.
        assertEquals("Loading…", screen.bar.mTextView.text.toString())
        assertTrue(screen.findViewById<TextView>(R.id.tv_message) != null)
        // Calling setTitleBar a second time must throw a RuntimeException.
        val second = runCatching { screen.setTitleBar { title = "x" } }
        assertTrue(second.exceptionOrNull() is RuntimeException)
    }

    @Test
    fun aNumberFieldKeepsToItsBoundsAsItIsTypedAndTakesKeys() {
        val field = BaseEditText(RuntimeEnvironment.getApplication()).apply {
            inputType = InputType.TYPE_CLASS_NUMBER
            // Bounds are 10 to 500. A 1 below the minimum is kept while typing, so 15 can be typed
            // digit by digit.
            minNum = 10
            maxNum = 500
        }
        // 15 is typed a digit at a time
        field.setText("1")
        field.append("5")
        assertEquals("15", field.text.toString())
        field.setText("99999999999")
        // A value over the maximum is replaced by 500.
        assertEquals("500", field.text.toString())
        field.setSelection(3)
        // Deleting with the cursor after the third digit gives 50, which is inside the bounds and
        // is kept.
        field.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL))
        assertEquals("50", field.text.toString())
    }

    @Test
    fun anotherMessageWhileAToastShowsChangesTheToastOnScreen() {
        // a duration the throttle doesn't know lets this one show at once
        ToastUtils.default.show(ToastUtils.ToastBuilder().setMessage("Saved").apply { duration = 3 })
        val onScreen = ShadowToast.getLatestToast().view!!
        // The message changes on the toast view already on screen, so no second toast is shown.
        ToastUtils.show("Deleted")
        assertEquals("Deleted", onScreen.findViewById<TextView>(R.id.tv_message).text.toString())
    }

    @Test
    fun backExitsOnlyWhenPressedTwiceWithinTheInterval() {
        val screen = Robolectric.buildActivity(Screen::class.java).setup().get()
        val back = KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)

        // The first press returns false, shows the hint toast and leaves the screen open.
        assertFalse(screen.onKeyDown(KeyEvent.KEYCODE_BACK, back))
        val hint = ShadowToast.getLatestToast().view!!.findViewById<TextView>(R.id.tv_message)
        assertEquals("Press back again to exit", hint.text.toString())
        assertFalse(screen.isFinishing)

        // a second press after the interval only hints again
        screen.lastBackPressTime -= screen.doubleBackInterval + 1
        assertFalse(screen.onKeyDown(KeyEvent.KEYCODE_BACK, back))

        val exit = SecurityException("exit")
        val manager = System.getSecurityManager()
        @Suppress("DEPRECATION")
        System.setSecurityManager(object : SecurityManager() {
            override fun checkExit(status: Int) = throw exit
            override fun checkPermission(perm: java.security.Permission?) {}
        })
        try {
            // A press within the interval calls System.exit, which the manager turns into the
            // exception checked below.
            val pressed = runCatching { screen.onKeyDown(KeyEvent.KEYCODE_BACK, back) }
            assertSame(exit, pressed.exceptionOrNull())
        } finally {
            @Suppress("DEPRECATION")
            System.setSecurityManager(manager)
        }
    }
}
