package com.android.jcdjq.ui

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import com.android.jcdjq.R
import com.android.jcdjq.print.HorizontalPrintView
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import standin.backend.StandInBackend
import unnamed.PrefsUtil
import java.time.Duration

/** The app as Android runs it: its manifest's launcher activity first, then each activity one starts. */
object Launcher {
    fun launch(): Activity {
        val app = RuntimeEnvironment.getApplication()
        return start(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
    }

    private val controllers = HashMap<Activity, ActivityController<Activity>>()

    @Suppress("UNCHECKED_CAST")
    fun start(intent: Intent): Activity {
        val controller = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup()
        return controller.get().also { controllers[it] = controller }
    }

    /** Hands [intent] to a running [activity], as Android does for one that is single in its task. */
    fun deliver(activity: Activity, intent: Intent) {
        controllers.getValue(activity).newIntent(intent)
    }

    /** Brings a running [activity] back to the front, as when the user returns to it. */
    fun resume(activity: Activity) {
        controllers.getValue(activity).pause().resume()
    }

    /** Ends a running [activity], as when the user leaves it. */
    fun close(activity: Activity) {
        controllers.getValue(activity).pause().stop().destroy()
    }

    /** The main screen as a returning user reaches it from the launcher, with its label shown. */
    fun mainScreen(): NewMainActivity {
        StandInBackend.start()
        PrefsUtil.putBoolean("policy_agree", true)
        val splash = launch()
        idle(3000)
        val main = next(splash) as NewMainActivity
        waitFor("the label") { main.findViewById<HorizontalPrintView>(R.id.horizontalPrintView).itemviews.isNotEmpty() }
        return main
    }

    /** The activity that [from] asked for, started. */
    fun next(from: Activity): Activity = start(shadowOf(from).nextStartedActivity)

    /** Lets the app's timers run for [millis]. */
    fun idle(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /** Lets [millis] pass as on a screen: the timers run and each frame of [activity] is drawn. */
    fun show(activity: Activity, millis: Long) {
        val root = activity.window.decorView
        val canvas = Canvas(Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888))
        repeat((millis / 16).toInt()) {
            idle(16)
            root.draw(canvas)
        }
    }

    /** Runs the main thread until [done], while the server and the printer answer on theirs. */
    fun waitFor(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 15000
        while (!done()) {
            assertTrue("waiting for $what", System.currentTimeMillis() < end)
            idle(50)
            Thread.sleep(10)
        }
    }
}
