package com.android.jcdjq

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.view.View
import com.android.jcdjq.print.HorizontalPrintView
import com.android.jcdjq.ui.Launcher.launch
import com.android.jcdjq.ui.Launcher.next
import com.android.jcdjq.ui.Launcher.show
import com.android.jcdjq.ui.Launcher.idle
import com.android.jcdjq.ui.Launcher.waitFor
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import standin.backend.StandInBackend
import standin.printer.StandInPrinter
import java.io.File

/**
 * The start (README): the app launched from its manifest's launcher under Robolectric, with the
 * stand-in server running and a stand-in printer in range; its timers run, and each screen it
 * reaches is saved as a PNG under target/screens/. Not one of the tests: run it by name.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartApp {
    private val screens = File("target/screens").apply { mkdirs() }

    @Test
    fun start() {
        StandInBackend.start()
        StandInPrinter.attach("D11-0001", "00:11:22:33:44:01", 512)
        val splash = launch()
        save(splash, "1-start")
        idle(1000)
        save(splash, "2-policy")
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.stvSure).performClick()

        val main = next(splash)
        waitFor("the label") { main.findViewById<HorizontalPrintView>(R.id.horizontalPrintView).itemviews.isNotEmpty() }
        idle(2000)
        waitFor("the background") { main.findViewById<HorizontalPrintView>(R.id.horizontalPrintView).backgroundView.drawable != null }
        save(main, "3-main")
        main.findViewById<View>(R.id.ivDrawer).performClick()
        show(main, 1000)
        save(main, "4-drawer")
    }

    /** The activity's window and, over it, the dialogs it shows, as the screen shows them. */
    private fun save(activity: Activity, name: String) {
        val root = activity.window.decorView
        val screen = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(screen)
        root.draw(canvas)
        ShadowDialog.getShownDialogs().filter { it.isShowing }.forEach { dialog ->
            val view = dialog.window!!.decorView
            canvas.drawColor(Color.argb(128, 0, 0, 0))
            canvas.save()
            canvas.translate((root.width - view.width) / 2f, (root.height - view.height) / 2f)
            view.draw(canvas)
            canvas.restore()
        }
        File(screens, "$name.png").outputStream().use { screen.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("saved ${File(screens, "$name.png").absolutePath}")
    }
}
