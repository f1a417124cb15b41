/*
 * Lets the user pick a print copy count from 1 to 99 on two cyclic digit wheels, tens then units,
 * in a panel that slides up from the bottom. setCopies shows the panel and sets the wheels from a
 * number string. The ensure button rejects 00, otherwise dismisses the panel and then reports the
 * combined number.
 */
package com.android.jcdjq.ui.layout

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import com.android.jcdjq.R
import com.contrarywind.adapter.ArrayWheelAdapter
import com.contrarywind.view.WheelView
import com.pelvalor.languagelibrary.LanguageTextView
import unnamed.ToastUtils

class PrintCopiesLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : Layout(context, attrs, defStyleAttr) {

    /**
     * Receives the chosen count, from 1 to 99, after the panel has been dismissed.
     */
    var onPrintCopiesListener: ((Int) -> Unit)? = null

    init {
        addView(View.inflate(context, R.layout.layout_print_copies, null))
        initWheelViews()
        findViewById<LanguageTextView>(R.id.tvEnsure).setOnClickListener {
            // Both wheels at 0 would give a count of 0, so a toast is shown and the panel stays
            // open.
            if (findViewById<WheelView>(R.id.wv1).currentItem == 0 && findViewById<WheelView>(R.id.wv2).currentItem == 0) {
                ToastUtils.show("app00081")
                return@setOnClickListener
            }
            dismiss()
            // The two selected digit strings are joined and parsed, so tens 0 and units 5 give
            // "05", which is 5, and tens 1 and units 2 give 12.
            onPrintCopiesListener?.invoke(("${findViewById<WheelView>(R.id.wv1).adapter.getItem(findViewById<WheelView>(R.id.wv1).currentItem) as String}" + "${findViewById<WheelView>(R.id.wv2).adapter.getItem(findViewById<WheelView>(R.id.wv2).currentItem) as String}").toInt())
        }
        onGapListener = {}
    }

    override fun initAnimations() {
        // Show slides the panel up from one full height of itself below into place, and hide
        // slides it back down by the same height.
        showAction = TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f)
        hiddenAction = TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f)
    }

    fun initWheelViews() {
        findViewById<WheelView>(R.id.wv1).run {
            setCyclic(true)
            setDividerColor(Color.parseColor("#00000000"))
            setTextSize(48f)
            val list = ArrayList<String>()
            // Each wheel lists the digits 0 to 9 in order, so an item index equals its digit,
            // which setCopies relies on.
            for (i in 0..9) {
                list.add(i.toString())
            }
            adapter = ArrayWheelAdapter(list)
            setTextXOffset(1)
        }

        findViewById<WheelView>(R.id.wv2).run {
            setCyclic(true)
            setDividerColor(Color.parseColor("#00000000"))
            setTextSize(48f)
            val list = ArrayList<String>()
            for (i in 0..9) {
                list.add(i.toString())
            }
            adapter = ArrayWheelAdapter(list)
        }
    }

    // The first wheel holds the tens digit, the second the units digit
    fun setCopies(size: String) {
        show()
        // Expects one or two digits, so "37" sets 3 and 7 while "5" sets 0 and 5.
        findViewById<WheelView>(R.id.wv1).currentItem = if (size.length > 1) size.substring(0, 1).toInt() else 0
        findViewById<WheelView>(R.id.wv2).currentItem = if (size.length > 1) size.substring(1).toInt() else size.toInt()
    }
}
