/*
 * Configures the BaseQuickTitleBar found in a root view from TitleBarOptions. Each setting falls
 * back to the factory's defaults and then to a fixed value. The companion holds a lazily created
 * shared factory, and changing its defaults affects every later createTitleBar call on it.
 */
package unnamed

import android.graphics.Color
import android.view.View
import androidx.core.content.ContextCompat
import com.project.watermelon.kotlin.R
import com.obvavo.watermelon.view.BaseQuickTitleBar

class TitleBarFactory {

    companion object {
        val default: TitleBarFactory by lazy {
            TitleBarFactory()
        }
    }

    var defaults = TitleBarOptions().apply {
        // Screens that set no bar colour set dark texts and icons on it: the bar is light.
        backgroundColor = android.R.color.white
        textColor = Color.WHITE
        textSize = 18f
        backIcon = R.drawable.ic_back
        showBack = false
    }

    fun createTitleBar(rootView: View, build: TitleBarOptions): BaseQuickTitleBar {
        // Each setting uses the first non-null of the options, the defaults and the constant.
        // Example: options.textSize null with defaults.textSize 18f gives 18f.
        val backgroundColor = build.backgroundColor ?: defaults.backgroundColor ?: android.R.color.black
        val textColor = build.textColor ?: defaults.textColor ?: Color.WHITE
        val textSize = build.textSize ?: defaults.textSize ?: 18f
        val backIcon = build.backIcon ?: defaults.backIcon ?: R.drawable.ic_back
        val showBack = build.showBack ?: defaults.showBack ?: false
        val titleBar: BaseQuickTitleBar = rootView.findViewById(R.id.QuickToolbar)
        // The value is tried as a resource id first. If that throws, it is applied as a raw colour
        // int instead.
        try {
            titleBar.setBackgroundResource(backgroundColor)
        } catch (e: Exception) {
            titleBar.setBackgroundColor(backgroundColor)
        }
        titleBar.mTextView.setTextColor(textColor)
        // A given titleColorRes replaces the text colour set just above. It is resolved against
        // the root view's context.
        build.titleColorRes?.let { titleBar.mTextView.setTextColor(ContextCompat.getColor(rootView.context, it)) }
        build.backText?.let { titleBar.backTextKey = it }
        build.backTextColor?.let { titleBar.mToolbar.setTitleTextColor(it) }
        titleBar.mTextView.textSize = textSize
        titleBar.mTextView.text = build.title
        // The navigation icon is set only when showBack resolves to true. Otherwise the toolbar
        // keeps its current icon.
        if(showBack){
            titleBar.mToolbar.setNavigationIcon(backIcon)
        }

        // Bar height and menu are applied only when the options carry them.
        build.barHeight?.let {
            titleBar.setBarHeight(it)
        }

        build.menuRes?.let {
            titleBar.mToolbar.inflateMenu(it)
        }
        return titleBar
    }
}
