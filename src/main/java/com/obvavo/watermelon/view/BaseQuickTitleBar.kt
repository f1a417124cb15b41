/*
 * Builds a title bar: a black LinearLayout holds a frame pushed below the status bar, a Toolbar
 * fills that frame, and a centered white title text sits inside the Toolbar. Callers hook
 * back-icon and menu clicks with either lambdas or listener objects, and can inflate extra layouts
 * into the frame. The text beside the back icon comes from a language key and is looked up again
 * each time reset() runs, reset() being the app event callback registered during construction.
 */
package com.obvavo.watermelon.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.annotation.LayoutRes
import androidx.appcompat.widget.Toolbar

import com.project.watermelon.kotlin.R
import com.pelvalor.languagelibrary.LanguageTextView

import unnamed.AppEventManager
import unnamed.DpUtil
import unnamed.LanguageUtil
import unnamed.ViewUtils

class BaseQuickTitleBar : LinearLayout, AppEventManager.AppEventListener {

    class FunctionClickListener constructor(private val callback: (v: View) -> Unit)
        : OnClickListener {

        override fun onClick(v: View) {
            callback(v)
        }
    }

    class FunctionMenuItemListener constructor(private val callback: (item: MenuItem) -> Unit)
        : Toolbar.OnMenuItemClickListener {

        override fun onMenuItemClick(item: MenuItem): Boolean {
            callback(item)
            // Returning true tells the Toolbar the menu click was handled.
            return true
        }
    }

    val mToolbar: Toolbar = Toolbar(context).apply {
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
    }
    /**
     * The height comes from the theme's action bar size, and a top margin equal to the status bar
     * height leaves this layout's black background showing above the bar.
     */
    val mContentView: FrameLayout = FrameLayout(context).apply {
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT,
                getToolbarHeight()).apply {
            topMargin = DpUtil.getStatusBarHeight()
        }
    }
    val mTextView: LanguageTextView = LanguageTextView(context).apply {
        textSize = 18F
        setTextColor(Color.WHITE)
        layoutParams = Toolbar.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT).apply {
            gravity = Gravity.CENTER
        }
    }

    init {
        AppEventManager.getInstance().registerWhileAttached(this, this)
    }

    // The setters only install the listener on the toolbar; the stored value stays the default
    var onBackListener: (v: View) -> Unit = {}
        set(value) {
            mToolbar.setNavigationOnClickListener(FunctionClickListener(value))
        }
    var onMenuItemListener: (item: MenuItem) -> Unit = {}
        set(value) {
            mToolbar.setOnMenuItemClickListener(FunctionMenuItemListener(value))
        }

    @JvmOverloads
    constructor(context: Context?, attrs: AttributeSet? = null)
            : super(context, attrs) {
        // Both constructors build the same tree: this layout holds the frame, the frame holds the
        // toolbar, and the toolbar holds the title text.
        id = R.id.QuickToolbar
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        setBackgroundResource(android.R.color.black)
        addView(mContentView)
        mContentView.addView(mToolbar)
        mToolbar.addView(mTextView)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr) {
        id = R.id.QuickToolbar
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        setBackgroundResource(android.R.color.black)
        addView(mContentView)
        mContentView.addView(mToolbar)
        mToolbar.addView(mTextView)
    }

    /**
     * The inflated view joins the frame after the toolbar, so it is drawn over the toolbar, and it
     * is returned to the caller.
     */
    fun addLayout(@LayoutRes id: Int): View {
        return ViewUtils.inflate(context, id).also {
            mContentView.addView(it)
        }
    }

    fun setOnBackListener(onClickListener: View.OnClickListener) {
        mToolbar.setNavigationOnClickListener(onClickListener)
    }

    fun setOnMenuItemListener(onMenuItemClickListener: Toolbar.OnMenuItemClickListener) {
        mToolbar.setOnMenuItemClickListener(onMenuItemClickListener)
    }

    /** The text key beside the back icon, shown in the current language and again in a new one (while on screen). */
    var backTextKey: String? = null
        set(value) {
            field = value
            reset()
        }

    override fun reset() {
        // With no key set, the title is left as it is, and the looked-up text goes to the
        // toolbar's own title, not to mTextView.
        backTextKey?.let { mToolbar.title = LanguageUtil.findLanguageString(it, context) }
    }

    /** The height of the bar below the status bar. */
    fun setBarHeight(height: Int) {
        // Only the height changes, so the status bar top margin is kept, and reassigning the
        // params makes the frame lay out again.
        mContentView.layoutParams = mContentView.layoutParams.apply { this.height = height }
    }

    private fun getToolbarHeight(): Int {
        val styleAttr = intArrayOf(android.R.attr.actionBarSize)
        val attr = context.obtainStyledAttributes(styleAttr)

        // Falls back to 0 if the theme lacks the attribute, and toInt truncates, so 56.75 px
        // becomes 56.
        val height = attr.getDimension(0, 0F)
        attr.recycle()
        return height.toInt()
    }

}
