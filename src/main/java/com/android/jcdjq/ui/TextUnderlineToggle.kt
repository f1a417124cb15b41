/*
 * Flips the view's underline flag on each call and returns the value it now holds.
 */
package com.android.jcdjq.ui

import com.android.jcdjq.print.HorizontalTextItemView

class TextUnderlineToggle(
    private val view: HorizontalTextItemView
) : () -> Boolean {

    override fun invoke(): Boolean {
        view.textUnderline = !view.textUnderline
        return view.textUnderline
    }
}
