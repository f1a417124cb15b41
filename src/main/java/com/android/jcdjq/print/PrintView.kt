package com.android.jcdjq.print

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.RelativeLayout
import com.android.jcdjq.bean.TemplateBean
import com.android.jcdjq.bean.print.PrintBean
import unnamed.Translate

/**
 * A label on screen: its item views placed in millimetres through [translate] over the template's
 * background. Printing draws [itemviews] as they stand.
 */
abstract class PrintView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    val itemviews = ArrayList<BaseItemView>()

    val translate = Translate()

    var templateBean: TemplateBean? = null

    var printBean: PrintBean? = null

    /** The label's size in millimetres; 0 until a template is set. */
    var templateWidth = 0f
    var templateHeight = 0f

    val backgroundView = ImageView(context)

    /** Scales the label on screen about its centre (1 is its own size). */
    fun setZoom(scale: Float) {
        scaleX = scale
        scaleY = scale
    }
}
