/*
 * Shows a label template as a scaled preview: a background image plus one or two horizontal text
 * items placed inside the template's text area. setTemplate parses the template JSON into
 * printBean, sets the scale through setTemplateSize, and builds item views from the beans that
 * layoutSingle or layoutDouble produce from the template's text parameters. onMeasure records
 * lastMeasuredWidth, and the next setTemplateSize uses it to enlarge the scale so the template
 * fills the view width; onMeasure also fixes the height to the scaled template height.
 * buildTemplate runs the other way: it collects item beans from the views and writes printBean
 * back into the template's JSON.
 */
package com.android.jcdjq.print

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import com.alibaba.fastjson.JSON
import com.android.jcdjq.bean.TemplateBean
import com.android.jcdjq.bean.TextParams
import com.android.jcdjq.bean.UserTemplateBean
import com.android.jcdjq.bean.print.BaseItemBean
import com.android.jcdjq.bean.print.DEFAULT_TEXT
import com.android.jcdjq.bean.print.PrintBean
import com.bumptech.glide.Glide
import unnamed.AppState
import unnamed.JsonParser
import unnamed.Translate

/**
 * itemviews, translate, backgroundView, templateBean, printBean, templateWidth and templateHeight
 * are not declared here; they come from PrintView.
 */
class HorizontalPrintView : PrintView {

    /**
     * 曾经测量的宽度
     */
    @JvmField
    var lastMeasuredWidth = 0
    /**
     * 获取默认模板
     */
    private val defaultTemplateBean: TemplateBean
        get() {
            // A new bean is built on every read. For a printer type other than 1, 2 or 3 it is
            // returned with only its constructor defaults.
            val templateBean = TemplateBean()
            val printerType = AppState.printerType
            if (printerType == 1) {
                templateBean.source_tid = 247
                templateBean.size_id = 44
                templateBean.thumb = "./file/template/system/247_20190529150802_thumb_bp310hgur2sgp1b6aft3ehv2uo.png"
                templateBean.background = "./file/template/system/247_20190529113419_thumb_3r5t5fr98nr3p68601606ogc9u.png"
                templateBean.name = "纯白"
                templateBean.size_name = "30×15mm"
                templateBean.width = "30.00"
                templateBean.height = "15.00"
                templateBean.json = "{\"title\":\"\\u7eaf\\u767d\",\"width\":30,\"height\":15,\"background\":\".\\/file\\/template\\/system\\/247_20190529113419_thumb_3r5t5fr98nr3p68601606ogc9u.png\"}"
                // All three printer types share the same text parameters and size strings; only
                // ids and image paths differ.
                templateBean.text_params = TextParams(1f, 1f, 28f, 10f)
            } else if (printerType == 2) {
                templateBean.source_tid = 232
                templateBean.size_id = 20
                templateBean.thumb = "./file/template/system/232_20190527174205_thumb_cpobtki6r2u0gbaig0sbaca227.png"
                templateBean.background = "./file/template/system/232_20190527174205_thumb_ijr7thdn9ad5eg4t3ma7ihn7u7.png"
                templateBean.name = "纯白"
                templateBean.size_name = "30×15mm"
                templateBean.width = "30.00"
                templateBean.height = "15.00"
                templateBean.json = "{\"title\":\"\\u7eaf\\u767d\",\"width\":30,\"height\":15,\"background\":\".\\/file\\/template\\/system\\/232_20190527174205_thumb_ijr7thdn9ad5eg4t3ma7ihn7u7.png\"}"
                templateBean.text_params = TextParams(1f, 1f, 28f, 10f)
            } else if (printerType == 3) {
                templateBean.source_tid = 119
                templateBean.size_id = 9
                templateBean.thumb = "./file/template/system/119_20190613222906_thumb_5lki70oagnho6pp7ms2devosue.png"
                templateBean.background = "./file/template/system/119_20190613222906_thumb_o277hg5c802ndbqav7en83qm7e.png"
                templateBean.name = "纯白"
                templateBean.size_name = "30×15mm"
                templateBean.width = "30.00"
                templateBean.height = "15.00"
                templateBean.json = "{\"title\":\"\\u7eaf\\u767d\",\"width\":30,\"height\":15,\"background\":\".\\/file\\/template\\/system\\/119_20190613222906_thumb_o277hg5c802ndbqav7en83qm7e.png\"}"
                templateBean.text_params = TextParams(1f, 1f, 28f, 10f)
            }
            return templateBean
        }

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        isFocusable = false
        setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // A click on the view itself moves focus to the first text item, but only when no
                // item already has focus.
                var hasFocused = false
                for (baseItemView in itemviews) {
                    val itemView = baseItemView as HorizontalTextItemView
                    if (itemView.isFocused) {
                        hasFocused = true
                    }
                }
                if (hasFocused) {
                    return
                }
                // Guards against an empty itemviews list, for example before any template has been
                // set.
                if (itemviews.size > 0) {
                    val itemView = itemviews[0] as HorizontalTextItemView
                    itemView.focusTextView()
                }
            }
        })
    }

    private fun setBackgroundPath(path: String) {
        // The view is removed first so that repeated calls never add backgroundView twice; adding
        // a view that already has a parent throws IllegalStateException.
        removeView(backgroundView)
        // An empty path leaves the view with no background image.
        if (path.isEmpty()) {
            return
        }
        val params = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)
        backgroundView.layoutParams = params
        // FIT_XY stretches the image to the view's full size, ignoring the image's own aspect
        // ratio.
        backgroundView.scaleType = ImageView.ScaleType.FIT_XY
        addView(backgroundView)
        // load the background
        Glide.with(context).load("http://assets.example" + path).into(backgroundView)
    }

    /**
     * Sets template size
     *
     * @param width  the template width
     * @param height the template height
     */
    fun setTemplateSize(width: Float, height: Float) {
        // Returns early only when both sizes are non-positive; one non-positive side still updates
        // the size.
        if (width <= 0 && height <= 0) {
            return
        }
        // The scale is reset first so that a scale enlarged for an earlier template does not carry
        // over. Example: lastMeasuredWidth 600 px and width 30 mm; if 30 × default scale is below
        // 600, the scale becomes 600 / 30 = 20.
        translate.updateScale(Translate.Companion.defaultScale())
        templateWidth = width
        templateHeight = height
        if (lastMeasuredWidth > width * translate.currentScale()) {
            translate.updateScale(lastMeasuredWidth / width)
        }
    }

    /**
     * Whether the template has the same size as the current one,
     * so the contents can be kept.
     *
     * @param templateBean The template
     * @return `true` if both templates have the same size
     */
    fun isSameTemplateSize(templateBean: TemplateBean): Boolean {
        // User templates never count as the same size, so setTemplate always rebuilds them from
        // their own saved models.
        return if (templateBean is UserTemplateBean) {
            false
        } else this.templateBean != null
                && templateBean.width == this.templateBean!!.width
                && templateBean.height == this.templateBean!!.height
    }

    /**
     * Whether or not is double style
     *
     * @return `true` if is double style
     */
    fun isDualStyle(): Boolean {
        return printBean != null
                && printBean!!.style.toInt() == 2
    }

    override fun clearFocus() {
        super.clearFocus()
        // Layout and redraw are requested on the view and then on each item, so the focus styling
        // is cleared everywhere.
        requestLayout()
        invalidate()
        for (itemView in itemviews) {
            itemView.invalidate()
        }
    }

    /**
     * Whether or not is empty
     *
     * @return `true` if is empty
     */
    val isTextEmpty: Boolean
        get() {
            for (baseItemView in itemviews) {
                if (baseItemView is HorizontalTextItemView) {
                    // The view counts as empty when every text item is blank or still shows
                    // DEFAULT_TEXT. With no text items at all it is empty.
                    if (baseItemView.text.length > 0 && baseItemView.text != DEFAULT_TEXT) {
                        return false
                    }
                }
            }
            return true
        }

    /**
     * Build the template's json from the current items
     *
     * @return The template
     */
    fun buildTemplate(): TemplateBean? {
        if (printBean != null) {
            // build action model
            printBean!!.actionModel = PrintBean.ActionModelBean()
            // models
            val models = ArrayList<BaseItemBean>()
            for (bean in itemviews) {
                val itemBean = bean.toItemBean()
                models.add(itemBean)
            }
            printBean!!.actionModel.models = models
            if (templateBean != null) {
                // The JSON is written into the current templateBean in place, so
                // getCurrentTemplate returns the updated value.
                templateBean!!.json = JsonParser.toJson(printBean!!)
            }
            // This can still be null when printBean is set but no template has been stored.
            return templateBean
        }
        return null
    }

    val currentItemView: HorizontalTextItemView?
        get() {
            for (baseItemView in itemviews) {
                if (baseItemView is HorizontalTextItemView) {
                    if (baseItemView.isFocused) {
                        // Returns the first focused item in itemviews order, or null when none has
                        // focus.
                        return baseItemView
                    }
                }
            }
            return null
        }

    fun getCurrentTemplate(): TemplateBean? {
        return templateBean
    }

    fun getWords(): ArrayList<String> {
        val words = ArrayList<String>()
        for (baseItemView in itemviews) {
            if (baseItemView is HorizontalTextItemView) {
                // Texts are collected in itemviews order, left before right in the dual style, and
                // placeholder text is included as it is.
                words.add(baseItemView.text)
            }
        }
        return words
    }

    public override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // A zero width or height means no template has been sized yet, so the parent's specs are
        // used unchanged.
        if (templateWidth != 0.0f && templateHeight != 0.0f) {
            // only once the scale differs from the default one
            if (translate.currentScale() != Translate.Companion.defaultScale()) {
                // Example: templateHeight 12 at scale 20 gives an exact height of 240 px. The
                // width spec is left to the parent.
                val height: Int = (templateHeight * translate.currentScale()).toInt()
                super.onMeasure(
                        widthMeasureSpec,
                        View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY)
                )
            } else {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            }
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
        // This runs after every measure pass, so it always holds the latest measured width.
        lastMeasuredWidth = measuredWidth
    }

    override fun removeAllViews() {
        super.removeAllViews()
        // Keeps itemviews in step with the children. backgroundView is also detached here, and
        // setBackgroundPath adds it back.
        itemviews.clear()
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        for (itemView in itemviews) {
            itemView.setEnabled(enabled)
        }
    }

    /**
     * Show the default template
     *
     * @param onClickListener The onClickListener for item view
     */
    fun showDefaultTemplate(onClickListener: BaseItemView.OnPrintItemClickListener) {
        // A fresh default template is built for each call.
        setTemplate(defaultTemplateBean, onClickListener)
    }

    /**
     * Switch the position of: Only 1 text element and 2 text elements
     *
     * @param onClickListener The onClickListener for item view
     */
    fun switchElement(onClickListener: BaseItemView.OnPrintItemClickListener) {
        if (printBean != null) {
            val layouts: java.util.ArrayList<BaseItemBean>
            // Switching style lays out new blank item beans, so texts typed before the switch are
            // not carried over. templateBean must be non-null here.
            if (printBean!!.style == 2) {// double
                printBean!!.style = 1
                layouts = layoutSingle(templateBean!!)// reset size && position
            } else {// single
                printBean!!.style = 2
                layouts = layoutDouble(templateBean!!)// reset size && position
            }
            // reset layouts
            for (view in itemviews) {
                // Only the text views are removed, one by one, so the background image stays in
                // place.
                removeView(view)
            }
            itemviews.clear()
            for (layout in layouts) {
                addItemView(layout).setOnPrintItemClickListener(onClickListener)
            }
            // focus the first
            focusFirstItem()
        }
    }

    fun clearAllText() {
        for (baseItemView in itemviews) {
            if (baseItemView is HorizontalTextItemView) {
                baseItemView.showKeyboard()
            }
        }
    }

    /**
     * Add a text view for print
     *
     * @param itemBean The item bean
     * @return The BaseItemView
     */
    fun addItemView(itemBean: BaseItemBean): BaseItemView {
        // The new item is sized and placed through translate, so it follows the current scale.
        val itemView = HorizontalTextItemView(context).applyBean(itemBean, translate)
        addView(itemView)
        itemviews.add(itemView)
        return itemView
    }

    fun setBackgroundAlpha(alpha: Float) {
        backgroundView.alpha = alpha
    }

    /**
     * Set the template for display
     *
     * @param template        The template
     * @param itemOnClickListener the clicklistener for the text
     */
    fun setTemplate(template: TemplateBean,
                    itemOnClickListener: BaseItemView.OnPrintItemClickListener) {
        // When the size is unchanged, the current item beans are re-laid out, so the typed texts
        // survive. This needs itemviews to hold one item for the single style or two for the dual
        // style.
        if (isSameTemplateSize(template)) {
            this.templateBean = template
            val layouts: ArrayList<BaseItemBean>
            if (!isDualStyle()) {
                layouts = layoutSingle(template, itemviews[0].toItemBean())
            } else {
                layouts = layoutDouble(template, itemviews[0].toItemBean(), itemviews[1].toItemBean())
            }
            // remove all it's childs
            removeAllViews()
            // reset background
            setBackgroundPath(template.background)
            // reset layouts
            for (layout in layouts) {
                addItemView(layout).setOnPrintItemClickListener(itemOnClickListener)
            }
            // The new template's JSON is parsed again, but width is not reassigned and
            // setTemplateSize is not called, so the existing scale stays.
            val bean: PrintBean? = JSON.parseObject(template.json, PrintBean::class.java)
            if (bean != null) {
                // Printing height is capped at 12. Example: a 15 mm template gives 12 and a 10 mm
                // template keeps 10.
                bean.height = if (template.height.toFloat() > 12) 12f else template.height.toFloat()
                // keep the style of the current print bean
                bean.style = if (printBean != null) printBean!!.style else 1// default style
            }
            this.printBean = bean
        } else {
            // remove all it's childs
            removeAllViews()
            // All children were removed above, so itemviews is empty until the layouts below are
            // added.
            templateBean = template
            val bean: PrintBean? = JSON.parseObject(template.json, PrintBean::class.java)
            // A template that names no style has one text: the bean's default, which fastjson's
            // Kotlin constructor path leaves at 0.
            if (bean != null && bean.style == 0) bean.style = 1
            if (bean != null) {
                // Width is not capped. Example: a 30 × 15 template leads to setTemplateSize(30,
                // 12).
                bean.width = template.width.toFloat()
                bean.height = if (template.height.toFloat() > 12) 12f else template.height.toFloat()
                // set template size
                setTemplateSize(bean.width, bean.height)
                // reset background
                setBackgroundPath(bean.background)
                val layouts: java.util.ArrayList<BaseItemBean>
                // User templates reuse their saved models. Style 1 needs models[0], and any other
                // style also needs models[1].
                if (template is UserTemplateBean) {
                    layouts = if (bean.style.toInt() == 1) {
                        layoutSingle(template, bean.actionModel.models[0])
                    } else {
                        layoutDouble(template, bean.actionModel.models[0], bean.actionModel.models[1])
                    }
                    // reset layouts
                    for (layout in layouts) {
                        addItemView(layout).setOnPrintItemClickListener(itemOnClickListener)
                    }
                } else {
                    // System templates start from blank item beans, so their items show no saved
                    // text.
                    layouts = if (bean.style.toInt() == 1) {
                        layoutSingle(template)
                    } else {
                        layoutDouble(template)
                    }
                    // reset layouts
                    for (layout in layouts) {
                        addItemView(layout).setOnPrintItemClickListener(itemOnClickListener)
                    }
                }
            }
            // If parsing gave null, printBean becomes null and no items are added.
            this.printBean = bean
        }
    }

    /**
     * focus the first
     */
    fun focusFirstItem() {
        (itemviews[0] as HorizontalTextItemView).focusTextView()
    }

    /**
     * Whether or not the texts fits the template
     *
     * @param templateBean The template bean
     * @return `true` if all the texts fits the template, otherwise `false`.
     */
    fun fitsTemplate(templateBean: TemplateBean): Boolean {
        // The current texts are laid out in the candidate template's text area. Single or dual
        // style is taken from the current printBean, not from the candidate.
        val layouts: java.util.ArrayList<BaseItemBean>
        if (!isDualStyle()) {
            layouts = layoutSingle(templateBean, itemviews[0].toItemBean())
        } else {
            layouts = layoutDouble(templateBean, itemviews[0].toItemBean(), itemviews[1].toItemBean())
        }
        val len = layouts.size
        // Only as many views as there are layouts are checked, so any extra views are ignored.
        for (i in 0 until len) {
            val itemView: BaseItemView = itemviews[i]
            if (itemView is HorizontalTextItemView) {
                // The candidate's width is turned into pixels at the current scale before the text
                // is measured against it.
                if (itemView.exceedsWidth(translate.toPixel(layouts[i].width).toInt())) {
                    return false
                }
            }
        }
        return true
    }

    /**
     * Layout the single style
     */
    fun layoutSingle(template: TemplateBean, itemBean: BaseItemBean = BaseItemBean()): ArrayList<BaseItemBean> {//构建ItemBean条目
        // text_params values are in millimetres and are converted through translate before being
        // stored on the bean.
        val layouts = ArrayList<BaseItemBean>()
        itemBean.x = translate.fromMillimeters(template.text_params.x)
        itemBean.y = translate.fromMillimeters(template.text_params.y)
        itemBean.width = translate.fromMillimeters(template.text_params.width)
        itemBean.height = translate.fromMillimeters(template.text_params.height)
        // The bean passed in is changed and returned; the default argument supplies a fresh bean.
        layouts.add(itemBean)
        return layouts
    }

    /**
     * Layout the double style
     */
    fun layoutDouble(template: TemplateBean, itemBean1: BaseItemBean = BaseItemBean(), itemBean2: BaseItemBean = BaseItemBean()): ArrayList<BaseItemBean> {//构建ItemBean条目
        val layouts = ArrayList<BaseItemBean>()
        // left
        itemBean1.x = translate.fromMillimeters(template.text_params.x)
        itemBean1.y = translate.fromMillimeters(template.text_params.y)
        // The left half takes half of the width after 1 mm is kept as a gap. Example: width 28
        // gives (28 − 1) / 2 = 13.5 mm.
        itemBean1.width = translate.fromMillimeters((template.text_params.width - 1) / 2)
        itemBean1.height = translate.fromMillimeters(template.text_params.height)
        layouts.add(itemBean1)
        // right
        itemBean2.x = translate.fromMillimeters(template.text_params.x + (template.text_params.width - 1) / 2 + 1)
        itemBean2.y = translate.fromMillimeters(template.text_params.y)
        itemBean2.width = translate.fromMillimeters((template.text_params.width - 1) / 2)
        itemBean2.height = translate.fromMillimeters(template.text_params.height)
        layouts.add(itemBean2)
        return layouts
    }

}
