/*
 * Runs a one-time, step-by-step highlight guide over an activity. show() anchors a lazily built
 * HighLight to a container; when layout completes, GuideSteps adds four target steps, each with a
 * tip position strategy and padding or a shape, then shows them. GuideViews styles the inflated
 * tip views and wires their clicks to end or advance the guide. The shown flag limits show() to
 * its first call per process, and the "is_first" preference, cleared by the never-show button,
 * keeps the guide from appearing in later runs.
 */
package unnamed

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.project.watermelon.kotlin.R
import zhy.com.highlight.AbovePositionStrategy
import zhy.com.highlight.CornerPositionStrategy
import zhy.com.highlight.EndAlignedTipPosition
import zhy.com.highlight.HighLight
import zhy.com.highlight.HighLightInterface
import zhy.com.highlight.OffsetTipPosition
import zhy.com.highlight.PaddingOptions
import zhy.com.highlight.ShapeProvider
import zhy.com.highlight.view.HightLightView

object GuideHelper {

    private lateinit var context: AppCompatActivity
    /**
     * Starts true and is set false on the first show() call, so later calls return at once even
     * when the guide never appeared.
     */
    private var shown = true
    /**
     * Built on first access from context, so context must be assigned before highLight is read;
     * show() does this just above its use.
     */
    private val highLight by lazy { HighLight(context) }

    fun show(context: AppCompatActivity, container: View) {
        if (!shown) return
        shown = false
        this.context = context
        // Defaults to true when the preference is unset, so a fresh install sees the guide.
        if (PrefsUtil.getBoolean("is_first", true)) {
            highLight.run {
                removeOnClick(false)
                intercept(true)
                stepByStep()
                anchor(container)
                // Steps are not added here but in GuideSteps, once HighLight reports that layout
                // is done.
                onLayout(GuideSteps)
            }
        }
    }

    private object GuideSteps : HighLightInterface.OnLayoutCallback {
        /**
         * The isShowing guard keeps a repeated layout callback from adding the four steps a second
         * time.
         */
        override fun onLayouted() {
            if (!highLight.isShowing()) {
                highLight.apply {
                    addStep(R.id.avatar, R.layout.option_avatar,
                        BelowTipPosition(), PaddingOptions(-20f, -20f, 0f))
                    addStep(R.id.wallet_card_view, R.layout.option_wallet,
                        BelowEndTipPosition(), PaddingOptions(0f, 0f, 0f))
                    addStep(R.id.notification, R.layout.option_notification,
                        StartTipPosition(10f), RoundedRectShape())
                    addStep(R.id.current_country, R.layout.option_current_country,
                        CornerTipPosition(30f), PaddingOptions(-20f, -20f, 0f))
                    onInflate(GuideViews)
                    show()
                }
            }
        }

        /**
         * Puts the tip at the left edge, 30 below the target's bottom.
         */
        private class BelowTipPosition : AbovePositionStrategy() {
            override fun calculatePosition(
                x: Float, y: Float, rectF: RectF?, viewPosInfo: HighLight.Margins?
            ) {
                viewPosInfo?.let { info ->
                    rectF?.let { rect ->
                        info.left = 0f
                        // For example, a target with top 100 and height 50 gives top = 100 + 50 + 30
                        // = 180.
                        info.top = rect.top + rect.height() + 30f
                    }
                }
            }
        }

        /**
         * Puts the tip 10 below the target's bottom, with its right margin 20 less than x.
         */
        private class BelowEndTipPosition : EndAlignedTipPosition() {
            override fun calculatePosition(
                x: Float, y: Float, rectF: RectF?, viewPosInfo: HighLight.Margins?
            ) {
                viewPosInfo?.let { info ->
                    rectF?.let { rect ->
                        info.top = rect.top + rect.height() + 10f
                        // x = 300 gives right = 280.
                        info.right = x - 20f
                    }
                }
            }
        }

        /**
         * Clears only the right margin, and only when a target rect is present; the offset goes to
         * the base strategy.
         */
        private class StartTipPosition(offset: Float) : OffsetTipPosition(offset) {
            override fun calculatePosition(
                x: Float, y: Float, rectF: RectF?, viewPosInfo: HighLight.Margins?
            ) {
                viewPosInfo?.let { info ->
                    rectF?.let {
                        info.right = 0f
                    }
                }
            }
        }

        private class RoundedRectShape : ShapeProvider() {
            override fun offsetRect(rectF: RectF?, dx: Float, dy: Float) {

            }

            /**
             * Draws a rounded rectangle with 22 dp corner radii at the step's rect onto the given
             * bitmap with the eraser paint; offsetRect above leaves the rect unmoved.
             */
            override fun drawShape(bitmap: Bitmap?, info: HighLight.Step?) {
                val eraser = Paint(Paint.ANTI_ALIAS_FLAG).let {
                    it.isDither = true
                    it.isAntiAlias = true // 抗锯齿
                    it
                }
                val canvas = Canvas(bitmap)
                canvas.drawRoundRect(
                    info?.rect, DpUtil.dp(22).toFloat(),
                    DpUtil.dp(22).toFloat(), eraser
                )
            }
        }

        /**
         * Clears both side margins when a target rect is present; the radius goes to the base
         * strategy.
         */
        private class CornerTipPosition(radius: Float) : CornerPositionStrategy(radius) {
            override fun calculatePosition(
                x: Float, y: Float, rectF: RectF?, viewPosInfo: HighLight.Margins?
            ) {
                viewPosInfo?.let { info ->
                    rectF?.let {
                        info.right = 0f
                        info.left = 0f
                    }
                }
            }
        }

        /**
         * Called for each inflated tip layout; every lookup is null-checked, so each tip only gets
         * the styling and listeners for the ids it contains.
         */
        private object GuideViews : HighLightInterface.OnInflateCallback {
            override fun onInflated(
                parent: HightLightView?, resId: View?, info: View?
            ) {
                parent?.apply {
                    findViewById<TextView>(R.id.never_show)?.also {
                        // Assigning flags replaces any paint flags already set, leaving only
                        // underline.
                        it.paint.flags = Paint.UNDERLINE_TEXT_FLAG
                        it.invalidate()
                    }
                    findViewById<RelativeLayout>(R.id.tab_layout)?.also {
                        // Either RTL check triggers the shift; the margin is 28 dp when isRtl() is
                        // true and 24 dp when only isRtlLanguage() is.
                        if (LanguageUtil.isRtl() || LanguageUtil.isRtlLanguage()) {
                            // The cast requires the tab layout's parent to be a RelativeLayout;
                            // other params types would throw ClassCastException.
                            val params = it.layoutParams as RelativeLayout.LayoutParams
                            params.marginStart = DpUtil.dp(if (LanguageUtil.isRtl()) 28 else 24)
                            // Reassigning layoutParams makes the view lay out again with the new
                            // margin.
                            it.layoutParams = params
                        }
                    }
                    findViewById<View>(R.id.main)?.also {
                        // The listener goes on the whole overlay, not on the found view, so a tap
                        // anywhere calls remove().
                        parent.setOnClickListener(SkipClickListener)
                    }
                    findViewById<TextView>(R.id.tv_never_show)?.also {
                        it.paint.flags = Paint.UNDERLINE_TEXT_FLAG
                        it.invalidate()
                        it.setOnClickListener(NeverShowClickListener)
                    }
                    findViewById<TextView>(R.id.tv_next)?.also {
                        it.paint.flags = Paint.UNDERLINE_TEXT_FLAG
                        it.invalidate()
                        it.setOnClickListener(NextClickListener)
                    }
                }
            }

            /**
             * Ends the whole guide.
             */
            private object SkipClickListener : View.OnClickListener {
                override fun onClick(v: View?) {
                    highLight.remove()
                }
            }

            /**
             * Moves on to the next step.
             */
            private object NextClickListener : View.OnClickListener {
                override fun onClick(v: View?) {
                    highLight.next()
                }
            }

            /**
             * Advances the guide and stores is_first as false, so show() skips the guide in later
             * runs.
             */
            private object NeverShowClickListener : View.OnClickListener {
                override fun onClick(v: View?) {
                    highLight.next()
                    PrefsUtil.putBoolean("is_first", false)
                }
            }
        }
    }
}
