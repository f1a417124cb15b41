/*
 * Shows a horizontal template's label turned upright: each item's x and y and its width and height
 * are swapped, and each text item draws its characters one per line. loadTemplate rebuilds every
 * item view from the template's JSON and sets the scale from the view's width. onMeasure then
 * makes the height follow the label's proportions, and onSizeChanged reloads the template when the
 * width changes, so the items are placed again at the new scale.
 */
package com.android.jcdjq.print

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.android.jcdjq.bean.TemplateBean
import com.android.jcdjq.bean.print.BaseItemBean
import com.android.jcdjq.bean.print.PrintBean
import unnamed.Translate

/**
 * The label turned upright, as it prints without rotation: the horizontal template's label height
 * runs across and its width down, and each text is written top to bottom.
 */
class VerticalPrintView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : PrintView(context, attrs, defStyleAttr) {

    fun loadTemplate(template: TemplateBean) {
        removeAllViews()
        itemviews.clear()
        templateBean = template
        // JSON that parses to null leaves the view empty but keeps templateBean, so a later width
        // change tries again.
        val bean = JSON.parseObject(template.json, PrintBean::class.java) ?: return
        printBean = bean
        // A 40 x 30 mm label is shown 30 mm across and 40 mm down.
        templateWidth = bean.height
        templateHeight = bean.width
        // Before the first layout the width is 0 and no scale is set; onSizeChanged reloads the
        // template once the width is known.
        if (width > 0 && templateWidth > 0) translate.updateScale(width / templateWidth)
        for (model in bean.actionModel.models) {
            val upright = model.copy(x = model.y, y = model.x, width = model.height, height = model.width)
            val itemView = VerticalTextItemView(context).applyBean(upright, translate)
            addView(itemView)
            itemviews.add(itemView)
        }
        requestLayout()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        if (templateWidth > 0 && width > 0) {
            // For example, a label 30 mm across and 40 mm down, on a view 600 px wide, is measured
            // 800 px high.
            val height = (width * templateHeight / templateWidth).toInt()
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY))
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Laid out again at the scale of the new width.
        if (w != oldw) templateBean?.let { post { loadTemplate(it) } }
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        itemviews.forEach { it.isEnabled = enabled }
    }

    /** One text of the upright label, its characters one under the other. */
    private class VerticalTextItemView(context: Context) : BaseItemView(context) {
        private val textView = TextView(context).apply {
            setTextColor(Color.BLACK)
            gravity = Gravity.CENTER
            includeFontPadding = false
            isClickable = false
        }

        init {
            addView(textView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        }

        override fun applyBean(bean: BaseItemBean, translate: Translate): BaseItemView {
            super.applyBean(bean, translate)
            // sourceString is used when it isn't empty, otherwise string. It is trimmed before
            // each character goes on its own line, so "AB" becomes "A\nB".
            val text = bean.sourceString.ifEmpty { bean.string }.trim()
            textView.text = text.toCharArray().joinToString("\n")
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, translate.toPixel(translate.toService(bean.textSize)))
            textView.paint.isFakeBoldText = bean.fontProperty in listOf(2, 4, 5, 7)
            return this
        }
    }
}
