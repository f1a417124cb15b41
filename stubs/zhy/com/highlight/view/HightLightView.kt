// Stand-in for the HighLight guide library (zhy.com.highlight, not served): the overlay a guide
// shows, dimming the screen except where its steps' shapes are drawn.
package zhy.com.highlight.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.widget.FrameLayout
import zhy.com.highlight.HighLight

class HightLightView(context: Context) : FrameLayout(context) {
    private var steps: List<HighLight.Step> = emptyList()
    private val clear = Paint().apply { xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OUT) }

    init {
        setWillNotDraw(false)
    }

    fun show(steps: List<HighLight.Step>, addTip: (HighLight.Step) -> Unit) {
        removeAllViews()
        this.steps = steps
        steps.forEach(addTip)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        if (width == 0 || height == 0) return
        val mask = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        steps.forEach { it.shape.drawShape(mask, it) }
        val layer = canvas.saveLayer(0f, 0f, width.toFloat(), height.toFloat(), null)
        canvas.drawColor(Color.parseColor("#B3000000"))
        canvas.drawBitmap(mask, 0f, 0f, clear)
        canvas.restoreToCount(layer)
        mask.recycle()
    }
}
