/*
 * Serves as the base view for items on a print layout, moving between a BaseItemBean and on-screen
 * pixels through a Translate. applyBean stores the Translate and places the view with
 * RelativeLayout margins. toItemBean converts the current bounds back and relies on that
 * Translate, so applyBean must run first. After the children are drawn, a rounded border is
 * painted when the view is focused or highlighted. Click events are exposed through a nullable
 * listener.
 */
package com.android.jcdjq.print

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.RelativeLayout

import androidx.constraintlayout.widget.ConstraintLayout

import com.android.jcdjq.bean.print.BaseItemBean

import unnamed.AlertType
import unnamed.DpUtil
import unnamed.Translate

abstract class BaseItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr) {
    /**
     * A single Paint serves every border, and drawBorder overwrites its color on each call, so the
     * color set in init is always replaced before drawing.
     */
    private val linePaint by lazy { Paint() }

    init {
        linePaint.color = Color.parseColor("#D97D54")
        linePaint.style = Paint.Style.STROKE
        linePaint.isAntiAlias = true
        linePaint.strokeWidth = DpUtil.dp(1).toFloat()
    }

    /**
     * Subclasses override this to get the lighter border when the view is not focused.
     */
    open fun isHighlighted(): Boolean {
        return false
    }

    fun drawBorder(canvas: Canvas, color: Int) {
        linePaint.color = color
        // Inset by half the stroke width so the border is not clipped
        val rectF = RectF()
        // For example, if dp(1) is 3 px, the 3 px stroke is centred on the path, so a 1.5 px inset
        // keeps it fully inside the view. The corners use a 12 dp radius.
        rectF.left = DpUtil.dp(1).toFloat() / 2F
        rectF.top = DpUtil.dp(1).toFloat() / 2F
        rectF.right = width - DpUtil.dp(1).toFloat() / 2F
        rectF.bottom = height - DpUtil.dp(1).toFloat() / 2F
        canvas.drawRoundRect(rectF, DpUtil.dp(12).toFloat(), DpUtil.dp(12).toFloat(), linePaint)
    }

    override fun dispatchDraw(canvas: Canvas?) {
        // The border is drawn after super.dispatchDraw so it sits on top of the children. Focus
        // takes precedence over highlight, and the highlight color has the same RGB as the focus
        // color with partial alpha.
        super.dispatchDraw(canvas)
        if (canvas != null) {
            if (isFocused) {
                drawBorder(canvas, Color.parseColor("#A5ADBA"))
            } else if (isHighlighted()) {
                drawBorder(canvas, Color.parseColor("#7dA5ADBA"))
            }
        }
    }

    /**
     * This reads left, top, width and height from the last layout pass and converts them with
     * translate. It throws if applyBean has not set translate yet.
     */
    open fun toItemBean(): BaseItemBean {
        return BaseItemBean().apply {
            x = translate.fromPixel(this@BaseItemView.left)
            y = translate.fromPixel(this@BaseItemView.top)
            width = translate.fromPixel(this@BaseItemView.width)
            height = translate.fromPixel(this@BaseItemView.height)
        }
    }

    lateinit var translate: Translate

    /**
     * The size and margins are truncated with toInt. For example, a toPixel result of 40.7 for
     * bean.x gives a leftMargin of 40. The method returns this so calls can be chained.
     */
    open fun applyBean(bean: BaseItemBean, translate: Translate): BaseItemView {
        this.translate = translate
        layoutParams = RelativeLayout.LayoutParams(
            translate.toPixel(bean.width).toInt(),
            translate.toPixel(bean.height).toInt()
        ).apply {
            topMargin = translate.toPixel(bean.y).toInt()
            leftMargin = translate.toPixel(bean.x).toInt()
        }
        return this
    }

    /**
     * The listener is null until set, and each print item view holds its own listener.
     */
    var onPrintItemClickListener : OnPrintItemClickListener? = null

    interface  OnPrintItemClickListener{
        fun onHorizontalTextItemClick(type : HorizontalTextItemView)
        fun onItemClick(type: AlertType)
    }
}

/** The setter form the print views call. */
fun BaseItemView.setOnPrintItemClickListener(listener: BaseItemView.OnPrintItemClickListener?) {
    onPrintItemClickListener = listener
}
