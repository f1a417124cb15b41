/*
 * Shows item rows in a vertical ScrollView that moves only by code. setDefault finds an item's
 * index, and the private setter wraps or rejects it, calls selectListener with the item as
 * receiver, then scrolls to index times row height. Touches are swallowed, and the visible height
 * of rows rows is fixed on attach.
 */
package com.android.jcdjq.widget.pickview

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ScrollView
import unnamed.DpUtil

open class PickView<T> @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    ScrollView(context, attrs, defStyleAttr) {

    protected val container: LinearLayout

    @JvmField
    var selectedIndex = 0

    var items = ArrayList<T>()

    var selectListener: T.(index: Int) -> Unit = DefaultSelectListener

    // No-op listener used until one is set
    private object DefaultSelectListener : (Any?, Int) -> Unit {

        override fun invoke(p1: Any?, p2: Int) {
        }
    }

    var loop = true

    var rows = 1

    init {
        setVerticalScrollBarEnabled(false)
        container = LinearLayout(context)
        container.orientation = LinearLayout.VERTICAL
        this.addView(container)
    }

    open fun getViewHeight() = DpUtil.dp(80)

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        container.layoutParams = FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, getViewHeight() * rows)

        // The parent must be a LinearLayout or this cast throws; rows 3 gives a height of three
        // rows.
        val params = this.layoutParams as LinearLayout.LayoutParams
        this.layoutParams = LinearLayout.LayoutParams(params.width, getViewHeight() * rows)
    }

    fun setDefault(select: String) {
        val index = items.withIndex().firstOrNull { it.value == select }?.index ?: 0
        setSelectedIndex(index)
    }

    private fun setSelectedIndex(index: Int) {
        val result: Int

        if (loop) {
            // With loop, one step past either end wraps: -1 on 5 items gives 4, and 5 gives 0.
            if (index == -1) {
                result = items.size - 1
            } else if (index == items.size) {
                result = 0
            } else {
                result = index
            }
        } else if (index < 0 || index >= items.size) {
            return
        } else {
            result = index
        }

        // Only a real change notifies the listener and scrolls, and the scroll is posted to run
        // later on the view's queue.
        if (result != selectedIndex) {
            selectedIndex = result
            items[result].selectListener(result)

            post {
                smoothScrollTo(0, result * getViewHeight())
            }
        } else {
            return
        }
    }

    fun getSelectItem(): T = items[selectedIndex]


    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        // Consumes every touch without calling super, so ScrollView never drags or flings from
        // user input.
        return true
    }
}
