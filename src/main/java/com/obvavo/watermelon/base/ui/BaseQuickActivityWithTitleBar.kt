/*
 * Base for title-bar screens, requesting a transparent status bar and no fullscreen.
 */
package com.obvavo.watermelon.base.ui

abstract class BaseQuickActivityWithTitleBar : BaseQuickActivity() {

    override fun configureFlags() {
        super.configureFlags()
        setFullScreen(false)
        setStatusBarTransparent(true)
    }
}
