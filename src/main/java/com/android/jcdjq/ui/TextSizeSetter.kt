/*
 * Sets the view's text size from a pixel value, then returns the view's textSize passed twice
 * through translate.toPrint.
 */
package com.android.jcdjq.ui

import com.android.jcdjq.print.HorizontalTextItemView

class TextSizeSetter(
    private val view: HorizontalTextItemView
) : (Float) -> Float {

    override fun invoke(px: Float): Float = applyPxTextSize(px)

    fun applyPxTextSize(px: Float): Float {
        view.setServicePxTextSize(px)
        return view.translate.toPrint(view.translate.toPrint(view.textSize))
    }
}
