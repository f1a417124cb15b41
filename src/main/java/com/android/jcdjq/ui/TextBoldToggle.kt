/*
 * Flips the view's bold flag on each call and returns the new value.
 */
package com.android.jcdjq.ui

import com.android.jcdjq.print.HorizontalTextItemView

class TextBoldToggle(
    private val view: HorizontalTextItemView
) : () -> Boolean {

    override fun invoke(): Boolean {
        view.textBold = !view.textBold
        return view.textBold
    }
}
