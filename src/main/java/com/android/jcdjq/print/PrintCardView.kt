/*
 * Shows or hides a card, setting visibility at once and then playing a 250 ms alpha fade.
 */
package com.android.jcdjq.print

import android.content.Context
import android.util.AttributeSet
import android.view.animation.AlphaAnimation
import androidx.cardview.widget.CardView

class PrintCardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : CardView(context, attrs, defStyle) {

    /**
     * The fade only animates; visibility is already final when it starts.
     */
    fun fadeOut() {
        visibility = GONE
        val animation = AlphaAnimation(1f, 0f)
        animation.duration = 250
        startAnimation(animation)
    }

    fun fadeIn() {
        visibility = VISIBLE
        val animation = AlphaAnimation(0f, 1f)
        animation.duration = 250
        startAnimation(animation)
    }

}
