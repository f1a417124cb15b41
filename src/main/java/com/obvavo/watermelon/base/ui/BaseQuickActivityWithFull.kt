/*
 * Base for fullscreen screens: configureFlags turns fullscreen on and the transparent status bar
 * off before onCreate applies them. setTitleBar always throws, so these screens cannot add a title
 * bar.
 */
package com.obvavo.watermelon.base.ui

import com.obvavo.watermelon.view.BaseQuickTitleBar
import unnamed.TitleBarOptions

abstract class BaseQuickActivityWithFull : BaseQuickActivity() {
    override fun configureFlags() {
        super.configureFlags()
        setFullScreen(true)
        setStatusBarTransparent(false)
    }

    override fun setTitleBar(isShowShadow: Boolean, block: TitleBarOptions.() -> Unit): BaseQuickTitleBar {
        throw RuntimeException(" is you want use titleBar must not in this theme")
    }

}
