package unnamed

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.obvavo.watermelon.view.BaseQuickTitleBar
import com.project.watermelon.kotlin.R

/**
 * How a screen's title bar looks. Unset (null) values take [TitleBarFactory]'s defaults. Colours
 * are colour values, or colour resources where the name says Res; the background may be either.
 */
class TitleBarOptions(private val activity: AppCompatActivity? = null) {
    var backgroundColor: Int? = null
    var textColor: Int? = null
    var titleColorRes: Int? = null
    var textSize: Float? = null
    var showBack: Boolean? = null
    /** The title: a text or a text key. */
    var title: String? = null
    var barHeight: Int? = null
    var menuRes: Int? = null
    /** A text beside the back icon, and its colour. */
    var backText: String? = null
    var backTextColor: Int? = null
    /** Without the shadow line under the bar. */
    var hideDivider = false
    /** Set by screens that draw the bar light; the bar has no other decoration to switch. */
    var decoration = false
    /** The colour of a text on the bar's right side; this bar shows none. */
    var rTitleColor: Int? = null
    /** A back icon set is shown unless the screen says otherwise. */
    var backIcon: Int? = null
        set(value) {
            field = value
            if (showBack == null) showBack = true
        }

    /** Applies the options to the screen's title bar. */
    fun build(): BaseQuickTitleBar {
        val root = activity!!.window.decorView
        if (hideDivider) root.findViewById<View>(R.id.toolbar_shadow)?.visibility = View.GONE
        return TitleBarFactory.default.createTitleBar(root, this)
    }
}
