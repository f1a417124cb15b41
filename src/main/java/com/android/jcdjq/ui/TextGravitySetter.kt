/*
 * Sets the wrapped view's text gravity to the given value; invoke simply forwards to applyGravity.
 */
package com.android.jcdjq.ui

import com.android.jcdjq.print.HorizontalTextItemView

class TextGravitySetter(
    private val view: HorizontalTextItemView
) : (Int) -> Unit {

    override fun invoke(gravity: Int) {
        applyGravity(gravity)
    }

    fun applyGravity(gravity: Int) {
        view.textGravity = gravity
    }
}
