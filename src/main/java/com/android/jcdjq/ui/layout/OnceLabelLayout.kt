/*
 * A full-size overlay that fades in and out over 400 ms and, while shown, keeps three images from
 * layout_once_label turning by a quarter turn. show lets the base class make the panel visible and
 * fade it in, then gives each image its own endless rotation. dismiss hides the panel and clears
 * those rotations. The gap is turned off, so the content fills the panel.
 */
package com.android.jcdjq.ui.layout

import android.content.Context
import android.util.AttributeSet
import android.view.animation.AlphaAnimation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.ImageView
import com.android.jcdjq.R

class OnceLabelLayout @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0
) : Layout(context, attributeSet, defStyleAttr) {

    init {
        // This must be set before addView, which reads it to choose the child's height and top
        // margin.
        addMargin = false
        // This goes through the base addView, so the content gets its bottom-aligned params.
        super.addView(inflate(context, R.layout.layout_once_label, null))
    }

    override fun dismiss() {
        super.dismiss()
        // The rotations repeat forever, so they are stopped explicitly once the panel is gone.
        findViewById<ImageView>(R.id.ivBox1).clearAnimation()
        findViewById<ImageView>(R.id.ivBox2).clearAnimation()
        findViewById<ImageView>(R.id.ivBox3).clearAnimation()
    }

    override fun initAnimations() {
        // This is set here because the base init applies animationDuration to both animations
        // right after this call.
        animationDuration = 400
        showAction = AlphaAnimation(0f, 1f)
        hiddenAction = AlphaAnimation(1f, 0f)
    }

    override fun show() {
        // The rotations below restart on every call, even when the panel was already visible and
        // the base show returned early.
        super.show()

        // The image turns 0 to 90 degrees about its centre in 3 s at a steady speed. A repeat
        // count of -1 makes it loop forever, and each cycle restarts from 0.
        var rotateAnimation = RotateAnimation(
            0f, 90f, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f
        )
        rotateAnimation.interpolator = LinearInterpolator()
        rotateAnimation.duration = 3000
        rotateAnimation.repeatCount = -1
        rotateAnimation.fillAfter = true
        rotateAnimation.startOffset = 10
        findViewById<ImageView>(R.id.ivBox1).startAnimation(rotateAnimation)

        // The second image turns the opposite way, from 90 back to 0, so it runs against its
        // neighbours.
        rotateAnimation = RotateAnimation(
            90f, 0f, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f
        )
        rotateAnimation.interpolator = LinearInterpolator()
        rotateAnimation.duration = 3000
        rotateAnimation.repeatCount = -1
        rotateAnimation.fillAfter = true
        rotateAnimation.startOffset = 10
        findViewById<ImageView>(R.id.ivBox2).startAnimation(rotateAnimation)

        // The third image gets a fresh animation with the same motion as the first.
        rotateAnimation = RotateAnimation(
            0f, 90f, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f
        )
        rotateAnimation.interpolator = LinearInterpolator()
        rotateAnimation.duration = 3000
        rotateAnimation.repeatCount = -1
        rotateAnimation.fillAfter = true
        rotateAnimation.startOffset = 10
        findViewById<ImageView>(R.id.ivBox3).startAnimation(rotateAnimation)
    }
}
