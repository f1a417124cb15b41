package unnamed

import android.app.Activity
import android.content.res.Resources

/** Sizes in pixels of the screen the app runs on. */
object DpUtil {
    private val metrics get() = Resources.getSystem().displayMetrics

    /** dp to pixels, rounded: 4 dp at density 2.75 is 11 px. */
    fun dp(dp: Int): Int = (dp * metrics.density + 0.5f).toInt()

    fun getScreenHeight(): Int = metrics.heightPixels

    fun getStatusBarHeight(): Int {
        val res = Resources.getSystem()
        val id = res.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) res.getDimensionPixelSize(id) else 0
    }

    fun getStatusBarHeight(activity: Activity): Int = StatusBarUtil.getStatusBarHeight(activity)
}
