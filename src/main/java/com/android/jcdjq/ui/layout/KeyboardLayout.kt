/*
 * A toolbar that sits just above the soft keyboard and offers date, time, quick-input, symbol and
 * text-style entry points through callbacks. A global layout listener keeps its bottom margin
 * equal to the keyboard height, and onLayout closes the toolbar once the keyboard has gone. show()
 * stamps the time that the close check waits on and sets whether the symbol entry is visible. Both
 * dismiss paths also hide the inner AlertLayout.
 */
package com.android.jcdjq.ui.layout

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import com.android.jcdjq.R
import com.android.jcdjq.db.UsualActionModelUtil
import unnamed.AlertType
import unnamed.DpUtil
import unnamed.LanguageUtil

class KeyboardLayout : Layout {
    var onShowDateLayout: (() -> Unit)? = null
    var onShowTimeLayout: (() -> Unit)? = null
    var onShowQuickInputLayout: (() -> Unit)? = null
    var onShowSymbolLayout: (() -> Unit)? = null
    var onShowTextStyle: (() -> Unit)? = null
    var on2Cell: (() -> Unit)? = null

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        addView(View.inflate(context, R.layout.item_keyboard_layout, null))
        // Date, time and quick input record a usual-action key before their callback; symbol and
        // text style record nothing.
        findViewById<LinearLayout>(R.id.llDate).setOnClickListener {
            UsualActionModelUtil.saveUsualAction("date_keyboard")
            onShowDateLayout?.invoke()
        }
        findViewById<LinearLayout>(R.id.llTime).setOnClickListener {
            UsualActionModelUtil.saveUsualAction("time_keyboard")
            onShowTimeLayout?.invoke()
        }
        findViewById<LinearLayout>(R.id.llQuickInput).setOnClickListener {
            UsualActionModelUtil.saveUsualAction("quick_input_keyboard")
            onShowQuickInputLayout?.invoke()
        }
        findViewById<LinearLayout>(R.id.llSymbol).setOnClickListener {
            onShowSymbolLayout?.invoke()
        }
        findViewById<ImageView>(R.id.ivTextStyle).setOnClickListener {
            onShowTextStyle?.invoke()
        }
        // The alert's yes button is what triggers on2Cell.
        findViewById<AlertLayout>(R.id.alertLayout).onYesDismiss = {
            on2Cell?.invoke()
        }
        setupKeyboardPositioning()
    }

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context) : this(context, null)

    override fun dismiss() {
        super.dismiss()
        findViewById<AlertLayout>(R.id.alertLayout).hideAlert()
    }

    private var lastShowTime: Long = 0
    override fun show() {
        super.show()
        lastShowTime = System.currentTimeMillis()
        findViewById<LinearLayout>(R.id.llSymbol).visibility = if (LanguageUtil.isSymbolEnabled()) View.VISIBLE else View.GONE
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        // The 350 ms grace stops a layout pass that comes before the keyboard rises from closing
        // the toolbar. Shown at 0 and laid out at 200 with no keyboard, it stays; the same at 400
        // dismisses it.
        if (System.currentTimeMillis() - lastShowTime > 350 && !isKeyboardVisible() && visibility == View.VISIBLE) {
            dismiss()
        }
    }

    /**
     * Dismiss
     *
     * 软隐藏
     */
    override fun dismissSoftly() {
        super.dismissSoftly()
        findViewById<AlertLayout>(R.id.alertLayout).hideAlert()
    }

    /**
     * 监听布局变化
     */
    private fun setupKeyboardPositioning() {
        // The listener is never removed, so it runs on every global layout of this view's tree.
        viewTreeObserver.addOnGlobalLayoutListener {
            // 通过根结点的高度估算键盘高度（根结点是不会改变布局的一些view）
            val root = (context as AppCompatActivity).window.decorView
            val rect = Rect()
            getWindowVisibleDisplayFrame(rect)
            val screenHeight = root.rootView.height
            // Example: a root height of 2400 and a visible bottom of 1500 give a bottom margin of
            // 900.
            val keyboardHeight = screenHeight - rect.bottom
            // Laid out again only when the keyboard moved, or each layout would ask for the next.
            if ((view?.layoutParams as? MarginLayoutParams)?.bottomMargin == keyboardHeight) return@addOnGlobalLayoutListener
            // 重设 view 的外边距，使其紧贴键盘上方
            val params = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                // These fresh params replace whatever view had, so any other rules or margins it
                // carried are dropped.
                addRule(
                    RelativeLayout.ALIGN_PARENT_BOTTOM
                )
                setMargins(0, 0, 0, keyboardHeight)
            }
            view?.layoutParams = params
        }
    }

    fun isKeyboardVisible(): Boolean {
        val height = (context as AppCompatActivity).window.decorView.height
        val rect = Rect()
        (context as AppCompatActivity).window.decorView.getWindowVisibleDisplayFrame(rect)
        // Unlike setupKeyboardPositioning, this uses the decor view height and subtracts the
        // status bar. Example: height 2400, visible bottom 1500 and status bar 60 give 840, which
        // is above 160, so the keyboard counts as visible. A visible bottom of 2300 gives 40, so
        // it does not.
        val keyboardHeight = height - rect.bottom - DpUtil.getStatusBarHeight(context as AppCompatActivity)
        return keyboardHeight > DpUtil.getStatusBarHeight(context as AppCompatActivity) + 100
    }

    fun showAlert(type: AlertType) {
        findViewById<AlertLayout>(R.id.alertLayout).showAlert(type)
    }
}
