// Stand-in for the HighLight guide library (zhy.com.highlight, not served): the callbacks, tip
// positions and hole shapes of a guide's steps (HighLight.java).
package zhy.com.highlight

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.view.View
import zhy.com.highlight.view.HightLightView

object HighLightInterface {
    interface OnLayoutCallback {
        fun onLayouted()
    }

    interface OnInflateCallback {
        fun onInflated(parent: HightLightView?, resId: View?, info: View?)
    }
}

/** Places a step's tip: given the room right of and below the view, its rectangle, and the margins to set. */
abstract class PositionStrategy {
    abstract fun calculatePosition(x: Float, y: Float, rectF: RectF?, viewPosInfo: HighLight.Margins?)
}

abstract class AbovePositionStrategy : PositionStrategy()

abstract class EndAlignedTipPosition : PositionStrategy()

abstract class OffsetTipPosition(val offset: Float) : PositionStrategy()

abstract class CornerPositionStrategy(val radius: Float) : PositionStrategy()

/** The hole a step cuts: what it draws on the step's mask is left clear of the dim. */
abstract class ShapeProvider {
    abstract fun offsetRect(rectF: RectF?, dx: Float, dy: Float)
    abstract fun drawShape(bitmap: Bitmap?, info: HighLight.Step?)
}

/** A rectangle around the view, grown by -dx and -dy. */
class PaddingOptions(private val dx: Float, private val dy: Float, private val blurRadius: Float) : ShapeProvider() {
    override fun offsetRect(rectF: RectF?, dx: Float, dy: Float) {
        rectF?.inset(this.dx + dx, this.dy + dy)
    }

    override fun drawShape(bitmap: Bitmap?, info: HighLight.Step?) {
        val rect = info?.rect ?: return
        Canvas(bitmap ?: return).drawRect(rect, Paint(Paint.ANTI_ALIAS_FLAG))
    }
}
