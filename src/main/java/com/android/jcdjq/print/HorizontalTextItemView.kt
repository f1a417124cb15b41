/*
 * Wraps a PrintEditText in a constraint-layout item for a horizontal print label, exposing its
 * text, size, style, spacing, alignment and typeface as properties. Style and spacing live on the
 * inner text view's paint rather than in fields, so getters read them back from the view and
 * setters write them through. applyBean fills the view from a BaseItemBean, and toItemBean writes
 * the same properties back out, turning pixel sizes into print units through translate. Each
 * insertion first checks the result against the layout; when it would overflow, an AlertType goes
 * to onPrintItemClickListener and the text stays unchanged. Alerts raised by the inner text view
 * while trimming come back through onAlert and go to the same listener.
 */
package com.android.jcdjq.print

import android.content.Context
import android.graphics.Typeface
import android.os.Build
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import androidx.constraintlayout.widget.ConstraintLayout
import com.android.jcdjq.bean.InputWordBean
import com.android.jcdjq.bean.SymbolBean
import com.android.jcdjq.bean.TypefaceBean
import com.android.jcdjq.bean.TypefaceUtil
import com.android.jcdjq.bean.print.BaseItemBean
import com.android.jcdjq.bean.print.DEFAULT_TEXT
import com.android.jcdjq.bean.print.PrintTextBean
import unnamed.AlertHandler
import unnamed.AlertType
import unnamed.Translate
import unnamed.hideKeyboard
import unnamed.showKeyboard
import java.io.File
import java.math.BigDecimal

class HorizontalTextItemView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : BaseItemView(context, attrs, defStyle), AlertHandler {
    /**
     * Created on first use and given this item as its alert handler, so its overflow alerts arrive
     * in onAlert.
     */
    private val textView: PrintEditText by lazy { PrintEditText(context, this) }

    /**
     * Packs bold, skew and underline into one code: 0 none, 1 skew, 2 bold, 3 underline, 4 bold
     * and skew, 5 bold and underline, 6 skew and underline, 7 all three. For example, bold with
     * underline and no skew reads 5. Any nonzero skew counts as slanted, the setter always uses
     * -0.5 for slanted codes, and it ignores codes outside 0 to 7.
     */
    private var font: Int
        get() = when {
            !textBold && textSkewX != 0f && !textUnderline -> 1
            textBold && textSkewX != 0f && !textUnderline -> 4
            textBold && textSkewX == 0f && !textUnderline -> 2
            !textBold && textSkewX == 0f && textUnderline -> 3
            textBold && textSkewX == 0f && textUnderline -> 5
            !textBold && textSkewX != 0f && textUnderline -> 6
            textBold && textSkewX != 0f && textUnderline -> 7
            else -> 0
        }
        set(value) {
            when (value) {
                0 -> {
                    textBold = false
                    textSkewX = 0f
                    textUnderline = false
                }
                1 -> {
                    textBold = false
                    textSkewX = -0.5f
                    textUnderline = false
                }
                2 -> {
                    textBold = true
                    textSkewX = 0f
                    textUnderline = false
                }
                3 -> {
                    textBold = false
                    textSkewX = 0f
                    textUnderline = true
                }
                4 -> {
                    textBold = true
                    textSkewX = -0.5f
                    textUnderline = false
                }
                5 -> {
                    textBold = true
                    textSkewX = 0f
                    textUnderline = true
                }
                6 -> {
                    textBold = false
                    textSkewX = -0.5f
                    textUnderline = true
                }
                7 -> {
                    textBold = true
                    textSkewX = -0.5f
                    textUnderline = true
                }
                else -> {
                }
            }
        }

    /**
     * Holds the level last passed to setTextLineSpacing so toItemBean can write it back; the view
     * itself keeps only the multiplier.
     */
    private var lineSpacing = 0f
    /**
     * Stored on the view at a tenth of the given value and read back times ten, rounded half up to
     * two decimals, so 1.5 is stored as 0.15 and reads 1.5. Below Lollipop it always reads 0.
     */
    private var textLetterSpacing: Float
        get() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            BigDecimal(textView.letterSpacing * 10.toDouble()).setScale(2, BigDecimal.ROUND_HALF_UP)
                .toFloat() else 0f
        set(value) {
            textView.letterSpacing = if (value != 0f) value / 10f else value
        }
    private var textSkewX: Float
        get() = textView.paint.textSkewX
        set(value) {
            // The paint change alone does not rebuild the shown text, so the text is set again,
            // which moves the cursor; the saved selection end is then restored.
            val location = textView.selectionEnd
            textView.paint.textSkewX = value
            textView.setText(textView.text)
            textView.setSelection(location)
        }
    var textUnderline: Boolean
        get() = textView.paint.isUnderlineText
        set(value) {
            // Same redraw and cursor-restore steps as textSkewX.
            val location = textView.selectionEnd
            textView.paint.isUnderlineText = value
            textView.setText(textView.text)
            textView.setSelection(location)
        }
    var textBold: Boolean
        get() = textView.paint.isFakeBoldText
        set(value) {
            // Same redraw and cursor-restore steps as textSkewX.
            val location = textView.selectionEnd
            textView.paint.isFakeBoldText = value
            textView.setText(textView.text)
            textView.setSelection(location)
        }
    var typefaceBean: TypefaceBean = TypefaceUtil.defaultTypefaceBean
        set(value) {
            // When this test holds, the view falls back to the system default typeface and stores
            // the default bean; otherwise the file is loaded. In both cases the cursor moves to
            // the end of the text.
            if (value.localUrl.isEmpty() && !File(value.localUrl).exists()) {
                textView.setSelection(textView.text.length)
                textView.typeface = Typeface.DEFAULT
                field = TypefaceUtil.defaultTypefaceBean
            } else {
                // If loading throws, the file is deleted and both the view's typeface and the
                // stored bean keep their previous values.
                try {
                    val typeface = Typeface.createFromFile(value.localUrl)
                    textView.setSelection(textView.text.length)
                    textView.typeface = typeface
                    field = value
                } catch (e: Exception) {
                    // The font file could not be loaded, so it is removed
                    File(value.localUrl).delete()
                }
            }
        }
    private var rotate = 0

    /**
     * 文本大小
     */
    val textSize: Float
        get() {
            return textView.textSize
        }

    /**
     * 文本位置，居左，居中，居右
     */
    var textGravity: Int
        get() = textView.gravity
        set(gravity) {
            textView.gravity = gravity
        }

    /**
     * 文本
     */
    val text: String
        get() = textView.text.toString()

    init {
        // Focus swaps the placeholder: gaining focus clears DEFAULT_TEXT so typing starts empty
        // and notifies the listener, and losing focus with empty text puts DEFAULT_TEXT back. The
        // item redraws on every focus change.
        textView.setOnFocusChangeListener { _, focus ->
            invalidate()
            if (focus) {
                if (textView.text.toString() == DEFAULT_TEXT) {
                    textView.setText("")
                    textView.setSelection(0)
                }
                onPrintItemClickListener?.onHorizontalTextItemClick(this)
            } else {
                if (textView.text.toString().isEmpty()) {
                    textView.setText(DEFAULT_TEXT)
                }
            }
        }
        textView.setOnClickListener {
            if (onPrintItemClickListener != null) {
                onPrintItemClickListener!!.onHorizontalTextItemClick(this)
            }
        }
        val layoutParams = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_PARENT,
            ConstraintLayout.LayoutParams.MATCH_PARENT
        )
        textView.layoutParams = layoutParams
        addView(textView)
    }

    /**
     * Maps the stored level to a line-height multiplier: 1 gives 1x, 2 gives 1.5x, 3 gives 2x. Any
     * other value is still stored but leaves the view's current spacing in place.
     */
    private fun setTextLineSpacing(spacing: Float) {
        lineSpacing = spacing
        if (spacing == 2f) {
            textView.setLineSpacing(0f, 1.5f)
        }
        if (spacing == 3f) {
            textView.setLineSpacing(0f, 2f)
        }
        if (spacing == 1f) {
            textView.setLineSpacing(0f, 1f)
        }
    }

    private fun setTextSize(fontSize: Float) {
        // The line limit follows from the size in print units via fontSizeLevel, so 18 gives three
        // lines and an even size from 20 to 30 gives two. If the current text would need more
        // lines at the new size, the size is refused and TEXTSIZE_CHANGE_ALERT is sent, leaving
        // size and line limit unchanged.
        val maxLines = textView.fontSizeLevel(translate.toPrint(translate.toPrint(fontSize)))
        when {
            textView.exceedsLayout(fontSize = fontSize, maxLines = maxLines) -> {
                onPrintItemClickListener?.onItemClick(AlertType.TEXTSIZE_CHANGE_ALERT)
            }
            else -> {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize)
                textView.maxLines = maxLines
            }
        }
    }

    private fun setText(string: String) {
        textView.setText(string)
    }

    fun insertText(string: String) {
        textView.insertText(string)
    }

    /**
     * True when the current text, laid out at this width, needs more lines than the current line
     * limit allows.
     */
    fun exceedsWidth(_width: Int): Boolean {
        return textView.exceedsLayout(width = _width)
    }

    override fun isHighlighted(): Boolean {
        // Assumes the parent is a HorizontalPrintView; with any other parent the cast throws
        // ClassCastException.
        return (parent as HorizontalPrintView).currentItemView === this
    }

    /**
     * 获取当前 View 的属性
     */
    override fun toItemBean(): BaseItemBean {
        val bean = super.toItemBean()
        bean.tagType = 1
        bean.string = text
        bean.sourceString = text
        // Size is written in print units, the reverse direction of setServicePxTextSize.
        bean.textSize = translate.toPrint(translate.toPrint(textSize))
        bean.lineSpacing = lineSpacing
        bean.fontSpacing = textLetterSpacing
        bean.fontProperty = font
        bean.typeface = typefaceBean.name
        // Gravity is matched exactly against the three values applyBean sets; any other gravity
        // leaves textAlignment as super.toItemBean returned it.
        when (textGravity) {
            Gravity.START or Gravity.CENTER_VERTICAL -> {
                bean.textAlignment = 0
            }
            Gravity.CENTER -> {
                bean.textAlignment = 1
            }
            Gravity.END or Gravity.CENTER_VERTICAL -> {
                bean.textAlignment = 2
            }
        }
        bean.rotate = rotate
        return bean
    }

    /**
     * 显示键盘
     */
    fun showKeyboard() {
        showKeyboard(textView)
    }

    /**
     * 隐藏键盘
     */
    fun hideKeyboard() {
        hideKeyboard(textView)
    }

    /**
     * 聚焦文本编辑焦点
     */
    fun focusTextView() {
        // Makes the inner field focusable before asking for focus, then puts the cursor at the end
        // of the text.
        textView.isFocusable = true
        textView.isFocusableInTouchMode = true
        textView.requestFocus()
        textView.findFocus()
        textView.setSelection(text.length)
    }

    override fun isFocused(): Boolean {
        // Reports focus when either this container or the inner text field holds it.
        return when {
            super.isFocused() -> true
            else -> textView.isFocused
        }
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        textView.isEnabled = enabled
    }

    /**
     * 设置打印机文本大小
     * @param fontSize 文本大小
     */
    fun setServicePxTextSize(fontSize: Float) {
        // Converts from service units to pixels before setTextSize, which may still refuse the
        // size.
        setTextSize(translate.toPixel(translate.toService(fontSize)))
    }

    /**
     * 插入打印文本
     */
    fun insertPrintText(tagString: PrintTextBean, replaceString: PrintTextBean?): Boolean {
        return when {
            // Replacement branch, taken only when a replaceString is given and the field has a
            // selection.
            replaceString?.run {
                textView.selectionStart > -1
            } == true -> {
                var text = textView.text.toString()
                // The text is split at the cursor. In the front part, everything from the first
                // occurrence of replaceString.text onward is dropped, and then the new tag and the
                // back part are joined. For example, with ab[X]cd, the cursor at 5 and [X]
                // replaced by [Y], the front ab[X] is cut to ab, giving ab[Y]cd.
                val frontString = text.substring(0, textView.selectionStart)
                val behindString = text.substring(textView.selectionStart, text.length)
                text = (when {
                    frontString.indexOf(replaceString.text) > -1 -> {
                        frontString.substring(
                            0, frontString.indexOf(
                                replaceString.text
                            )
                        )
                    }
                    else -> frontString
                }) + tagString.text + behindString
                return when {
                    textView.exceedsLayout(text = text) -> {
                        onPrintItemClickListener?.onItemClick(AlertType.TEXT_EXCEEDED_ALERT)
                        false
                    }
                    else -> {
                        setText(text)
                        // The cursor stands after the insert, so the next replacement keeps the rest.
                        textView.setSelection(text.length - behindString.length)
                        true
                    }
                }
            }
            else -> when {
                // Without a replacement, the fit check measures the tag added at the end of the
                // text; on success the tag is inserted at the cursor.
                textView.exceedsLayout(text = text + tagString.text) -> {
                    onPrintItemClickListener?.onItemClick(AlertType.TEXT_EXCEEDED_ALERT)
                    false
                }
                else -> {
                    insertText(tagString.text)
                    true
                }
            }
        }
    }

    /**
     * 插入文字处理
     */
    fun insertWord(bean: InputWordBean): Boolean {
        return when {
            // Refuses the word and sends TEXT_EXCEEDED_ALERT when adding it would overflow;
            // otherwise inserts it at the cursor and returns true.
            textView.exceedsLayout(text = text + bean.name) -> {
                onPrintItemClickListener?.onItemClick(AlertType.TEXT_EXCEEDED_ALERT)
                false
            }
            else -> {
                insertText(bean.name)
                true
            }
        }
    }

    /**
     * Same check-then-insert rule as insertWord, applied to a symbol name.
     */
    fun insertSymbol(bean: SymbolBean): Boolean {
        return when {
            textView.exceedsLayout(text = text + bean.name) -> {
                onPrintItemClickListener?.onItemClick(AlertType.TEXT_EXCEEDED_ALERT)
                false
            }
            else -> {
                insertText(bean.name)
                true
            }
        }
    }

    /**
     * 应用 Bean 对象属性
     */
    override fun applyBean(bean: BaseItemBean, translate: Translate): BaseItemView {
        // Size and line limit are set before the text, so the inner field trims the new text
        // against the new size; style, spacing, alignment and typeface follow.
        super.applyBean(bean, translate)
        val propertiesMap = mutableMapOf<String, PrintTextBean>()
        // Pairs mapKeys with mapValue by position.
        bean.mapKeys.forEachIndexed { index, key ->
            val value = bean.mapValue[index]
            propertiesMap[key] = value
        }
        setServicePxTextSize(bean.textSize)
        setText(
            when {
                // sourceString is preferred; string is used only when sourceString is empty.
                bean.sourceString.isNotEmpty() -> bean.sourceString
                else -> bean.string
            }
        )
        font = bean.fontProperty
        setTextLineSpacing(bean.lineSpacing)
        textLetterSpacing = bean.fontSpacing
        // Alignment codes 0, 1 and 2 become start, center and end; other codes keep the current
        // gravity.
        when (bean.textAlignment) {
            0 -> {
                textGravity = Gravity.START or Gravity.CENTER_VERTICAL
            }
            1 -> {
                textGravity = Gravity.CENTER
            }
            2 -> {
                textGravity = Gravity.END or Gravity.CENTER_VERTICAL
            }
        }
        typefaceBean = TypefaceUtil.getTypefaceBeanByName(bean.typeface)
        // Kept so toItemBean can write it back; it is not applied to the view here.
        rotate = bean.rotate
        return this
    }

    /**
     * Forwards alerts raised by the inner PrintEditText to the item listener.
     */
    override fun onAlert(type: AlertType) {
        onPrintItemClickListener?.onItemClick(type)
    }

}

/**
 * The getter calls getDefaultTypefaceBean again on every read.
 */
private val TypefaceUtil.defaultTypefaceBean get() = getDefaultTypefaceBean()
