/*
 * A RelativeLayout panel that shows and hides itself through its visibility, playing the optional
 * show and hide animations that subclasses create in initAnimations during construction.
 * setVisibility sends VISIBLE to show and GONE to dismiss, so callers that only toggle visibility
 * still fire the listeners, while INVISIBLE passes straight through. addView pins the content view
 * to the bottom, below a gap sized from the screen height. onAttachedToWindow stretches the panel
 * to full height, so the space above the content becomes a clickable gap.
 */
package com.android.jcdjq.ui.layout

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.widget.RelativeLayout
import unnamed.DpUtil

/**
 * 布局扩展
 */
open class Layout @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(context, attributeSet, defStyleAttr) {

    //显示监听
    var onShowListener: (() -> Unit)? = null
        set(value) {
            // Setting a listener while already visible fires it at once, so a listener attached
            // late still sees the current show. It is stored first, so a show it causes runs it.
            field = value
            if (isShowing() && value != null) value.invoke()
        }

    //消失监听
    var onDismissListener: (() -> Unit)? = null

    //间隙点击监听
    var onGapListener: (() -> Unit)? = null

    //软消失监听
    var onSoftDismissListener: (() -> Unit)? = null

    //显示动画
    var showAction: Animation? = null

    //隐藏动画
    var hiddenAction: Animation? = null

    //布局view
    var view: View? = null

    //是否显示间隙 默认显示
    var addMargin: Boolean = true

    //顶部间隙比重
    var topMarginProportion: Float = 0.4f

    //动画时长
    var animationDuration: Long = 200

    /**
     * This runs after the field initializers above, so an override of initAnimations may change
     * animationDuration and the two lines below still apply the new value. The override runs
     * before the subclass's own fields are initialized, so it must not read them.
     */
    init {
        initAnimations()
        showAction?.duration = animationDuration
        hiddenAction?.duration = animationDuration
    }

    /**
     * 初始化动画
     */
    protected open fun initAnimations() {}

    /**
     * 获取最大高度
     */
    private fun getMaxHeight(): Int {
        // For example, a 2000 px screen with an 80 px status bar gives 1920.
        return DpUtil.getScreenHeight() - DpUtil.getStatusBarHeight()
    }

    /**
     * The listener fires even when the panel is already GONE and is then cleared, so each assigned
     * listener runs at most once.
     */
    open fun dismiss() {
        onDismissListener?.invoke()
        onDismissListener = null
        if (visibility == View.GONE) return
        // This calls the superclass directly because the overridden setVisibility would send GONE
        // back into dismiss and loop.
        super.setVisibility(View.GONE)
        if (hiddenAction != null) startAnimation(hiddenAction)
    }

    /**
     * With addMargin true and a proportion of 0.4 on a 1920 px height, the child wraps its content
     * under a 768 px top margin. With addMargin false, the margin is 0 and the child fills the
     * panel.
     */
    override fun addView(child: View?) {
        view = child
        // A clickable child consumes its own taps, so only taps on the gap reach the panel's gap
        // listener.
        child?.setOnClickListener(NoOpClickListener)
        val curParams = LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            if (addMargin) ViewGroup.LayoutParams.WRAP_CONTENT else ViewGroup.LayoutParams.MATCH_PARENT
        )
        curParams.addRule(ALIGN_PARENT_BOTTOM)
        curParams.setMargins(0, (getMaxHeight() * (if (addMargin) topMarginProportion else 0f)).toInt(), 0, 0)
        addView(child, curParams)
    }

    object NoOpClickListener : View.OnClickListener {
        override fun onClick(view: View?) {}
    }

    /**
     * INVISIBLE counts as not showing.
     */
    fun isShowing(): Boolean {
        return visibility == View.VISIBLE
    }

    /**
     * 显示view
     */
    open fun show() {
        // The listener fires on every call, even when the panel is already visible.
        onShowListener?.invoke()
        if (visibility == View.VISIBLE) return
        super.setVisibility(View.VISIBLE)
        if (showAction != null) startAnimation(showAction)
    }

    /**
     * Unlike dismiss, this does nothing when the panel is already GONE. It leaves
     * onDismissListener untouched and fires only the one-shot soft listener.
     */
    open fun dismissSoftly() {
        if (visibility == View.GONE) return
        super.setVisibility(View.GONE)
        if (hiddenAction != null) startAnimation(hiddenAction)
        onSoftDismissListener?.invoke()
        onSoftDismissListener = null
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Full height makes the area above the bottom-aligned content part of the panel.
        if (layoutParams.height != ViewGroup.LayoutParams.MATCH_PARENT) {
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
        }
        // The gap listener is read only on attach, so setting it later has no effect until the
        // panel is attached again.
        onGapListener?.let {
            setOnClickListener(ClickInvoker(it))
        }
    }

    override fun setVisibility(visibility: Int) {
        when (visibility) {
            View.VISIBLE -> show()
            View.INVISIBLE -> super.setVisibility(visibility)
            View.GONE -> dismiss()
        }
    }

    /**
     * 点击监听
     * @param onClickListener
     */
    private class ClickInvoker(private val onClickListener: () -> Unit) : View.OnClickListener {
        override fun onClick(view: View?) {
            onClickListener()
        }
    }
}
