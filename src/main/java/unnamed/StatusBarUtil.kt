/*
 * Adjusts an activity's status bar: its color darkened by an alpha, dark icons with content drawn
 * beneath, and a fake bar view for API 19 and 20. On API 21 and up setStatusBarColor sets the
 * window's statusBarColor; on 19 and 20 it makes the bar translucent, reuses or adds a colored
 * view tagged with statusBarViewId in the decor view, and makes content children fit system
 * windows. The MIUI and Meizu dark-mode setters work through reflection and do nothing where the
 * vendor members are absent.
 */
package unnamed

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.Activity
import android.content.Context
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import androidx.annotation.ColorInt
import androidx.annotation.IntRange
import androidx.annotation.NonNull
import com.project.watermelon.kotlin.R

object StatusBarUtil {
    /**
     * Marks the fake status bar view, so setStatusBarColor can find and reuse it rather than add
     * another.
     */
    private val statusBarViewId = R.id.statusbarutil_fake_status_bar_view

    /** 状态栏使用深色图标，内容延伸到状态栏下方 */
    @TargetApi(Build.VERSION_CODES.M)
    fun makeTranslucent(activity: Activity) {
        // Both vendor calls run on every API level; each catches its own failures, so on other
        // devices they have no effect.
        setMiuiDarkMode(activity, true)
        setMeizuDarkMode(activity, true)
        when {
            Build.VERSION.SDK_INT >= 23 -> {//Android6.0版本以及以上，设置深色状态栏图标
                // Assigning replaces all other systemUiVisibility flags; only layout-fullscreen
                // and light-status-bar remain.
                activity.window.decorView.systemUiVisibility =
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            }
        }
    }

    @SuppressLint("ObsoleteSdkInt")
    fun setStatusBarColor(
        activity: Activity, @ColorInt color: Int, @IntRange(from = 0, to = 255) alpha: Int
    ) {
        when {
            Build.VERSION.SDK_INT >= 21 -> {
                activity.window.run {
                    addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                    clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                    statusBarColor = applyAlpha(color, alpha)
                }
            }
            Build.VERSION.SDK_INT >= 19 -> {
                activity.window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                val decorView = activity.window.decorView as ViewGroup
                val fakeStatusBarView = decorView.findViewById<View>(statusBarViewId)
                // Reusing the existing view keeps repeated calls from stacking bars; a GONE one is
                // made visible again.
                if (fakeStatusBarView != null) {
                    if (fakeStatusBarView.visibility == View.GONE) {
                        fakeStatusBarView.visibility = View.VISIBLE
                    }
                    fakeStatusBarView.setBackgroundColor(applyAlpha(color, alpha))
                } else {
                    decorView.addView(createFakeStatusBar(activity, color, alpha))
                }
                // Makes content children fit system windows, so they get padding below the
                // translucent bar.
                fitSystemWindows(activity)
            }
        }
    }

    @SuppressLint("PrivateApi")
    fun setMiuiDarkMode(@NonNull activity: Activity, darkmode: Boolean) {
        val clazz = activity.window.javaClass
        try {
            val layoutParams = Class.forName("android.view.MiuiWindowManager\$LayoutParams")
            val field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE")
            val darkModeFlag = field.getInt(layoutParams)
            val extraFlagField = clazz.getMethod(
                "setExtraFlags", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType
            )
            // Both modes pass darkModeFlag as the second argument; only the first changes, between
            // the flag and 0.
            extraFlagField.invoke(
                activity.window, if (darkmode) darkModeFlag else 0, darkModeFlag
            )
        } catch (e: Exception) {
            // 不支持时忽略
        }
    }

    /**
     * Full-width view of status bar height, colored through applyAlpha and tagged with
     * statusBarViewId for later lookup.
     */
    fun createFakeStatusBar(activity: Activity, @ColorInt color: Int, alpha: Int) = View(
        activity
    ).let {
        val lp = LinearLayout.LayoutParams(
            WindowManager.LayoutParams.MATCH_PARENT, getStatusBarHeight(activity)
        )
        it.layoutParams = lp
        it.setBackgroundColor(applyAlpha(color, alpha))
        it.id = statusBarViewId
        it
    }

    fun setMeizuDarkMode(@NonNull activity: Activity, darkmode: Boolean) {
        try {
            val window = activity.window
            val lp = window.attributes
            val darkFlag = WindowManager.LayoutParams::class.java.getDeclaredField(
                "MEIZU_FLAG_DARK_STATUS_BAR_ICON"
            )
            val meizuFlags = WindowManager.LayoutParams::class.java.getDeclaredField("meizuFlags")
            darkFlag.isAccessible = true
            meizuFlags.isAccessible = true
            // Static field, so null stands for the instance.
            val bit = darkFlag.getInt(null)
            var value = meizuFlags.getInt(lp)
            // Sets or clears only that bit and keeps the other Meizu flags; for example, value
            // 0b0101 with bit 0b0010 gives 0b0111 when setting and 0b0101 when clearing.
            value = if (darkmode) {
                value or bit
            } else {
                value and bit.inv()
            }
            meizuFlags.setInt(lp, value)
            // The changed params take effect only once they are assigned back to the window.
            activity.window.attributes = lp
        } catch (e: Exception) {
            // 不支持时忽略
        }
    }

    fun getStatusBarHeight(context: Context): Int {
        // getIdentifier returns 0 when the dimension is missing, and getDimensionPixelSize then
        // throws Resources.NotFoundException.
        val resourceId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return context.resources.getDimensionPixelSize(resourceId)
    }

    fun fitSystemWindows(activity: Activity) {
        val contentFrameLayout = activity.findViewById<View>(android.R.id.content) as ViewGroup
        val childCount = contentFrameLayout.childCount
        for (i in 0 until childCount) {
            val childView = contentFrameLayout.getChildAt(i)
            if (childView is ViewGroup) {
                childView.fitsSystemWindows = true
                childView.clipToPadding = true
            }
        }
    }

    /**
     * Alpha 0 returns color unchanged; otherwise the bytes at bits 0, 8 and 16 are each scaled by
     * 1 - alpha/255 and rounded, and the result is fully opaque. For example, alpha 51 gives
     * factor 0.8, so a byte of 200 becomes (200 * 0.8 + 0.5).toInt() = 160; alpha 255 gives opaque
     * black.
     */
    fun applyAlpha(@ColorInt color: Int, alpha: Int): Int =
        when (alpha) {
            0 -> color
            else -> {
                val factor = 1.0f - (alpha / 255.0f)
                val ir = (color shr 0 and 0xff)
                val ig = (color shr 8 and 0xff)
                val ib = (color shr 16 and 0xff)

                val fr = (ir * factor + 0.5).toInt() shl 0
                val fg = (ig * factor + 0.5).toInt() shl 8
                val fb = (ib * factor + 0.5).toInt() shl 16
                val fa = 0xff shl 24

                fr or fg or fb or fa
            }
        }
}
