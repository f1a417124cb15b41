/*
 * A time picker that slides in, with two cyclic wheels for hours 00–23 and minutes 00–59. Every
 * wheel change, and every assignment of onTimeListener, builds a PrintTextBean from the two shown
 * strings and offers it to the listener along with the last accepted time. A true answer makes
 * that time the new selectedBean. show moves both wheels to the current clock time, and the
 * confirm button only dismisses, which drops the listener.
 */
package com.android.jcdjq.ui.layout

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import com.android.jcdjq.R
import com.android.jcdjq.bean.print.PrintTextBean
import com.contrarywind.view.WheelView
import com.pelvalor.languagelibrary.LanguageTextView
import unnamed.AlertType
import com.contrarywind.adapter.ArrayWheelAdapter
import java.util.Calendar

class TimeLayout : Layout {
    private var selectedBean: PrintTextBean? = null
    /**
     * Setting this at once offers the current wheel time to the new listener; the wheel adapters
     * from setupWheels must already exist, as they do after construction.
     */
    var onTimeListener: ((PrintTextBean, PrintTextBean?) -> Boolean)? = null
        set(value) {
            field = value
            val h = findViewById<WheelView>(R.id.wvH).run {
                adapter.getItem(this.currentItem) as String
            }
            val m = findViewById<WheelView>(R.id.wvM).run {
                adapter.getItem(this.currentItem) as String
            }
            val timeBean = PrintTextBean(h, m)
            // A false answer or a null listener clears selectedBean, unlike the wheel listeners,
            // which keep the previous value.
            selectedBean = if(value?.invoke(timeBean,selectedBean) == true) timeBean else null
        }

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0):super(context,attrs,defStyleAttr){
        addView(inflate(context, 2131492969, null))
        setupWheels()
        // Confirming only dismisses; any accepted time has already reached the listener while the
        // wheels moved.
        findViewById<LanguageTextView>(R.id.tvEnsure).setOnClickListener { view: View? -> dismiss() }
        onGapListener = {}
    }

    override fun initAnimations() {
        showAction = TranslateAnimation(Animation.RELATIVE_TO_SELF, 0F, Animation.RELATIVE_TO_SELF, 0F, Animation.RELATIVE_TO_SELF, 1F, Animation.RELATIVE_TO_SELF, 0F)
        hiddenAction = TranslateAnimation(Animation.RELATIVE_TO_SELF, 0F, Animation.RELATIVE_TO_SELF, 0F, Animation.RELATIVE_TO_SELF, 0F, Animation.RELATIVE_TO_SELF, 1F)
    }
    override fun show() {
        super.show()
        findViewById<WheelView>(R.id.wvH).run {
            // The list index equals the hour because the entries start at 0, so at 09:05 the
            // wheels land on "09" and "05".
            currentItem = Calendar.getInstance()[Calendar.HOUR_OF_DAY]
        }
        findViewById<WheelView>(R.id.wvM).run {
            currentItem = Calendar.getInstance()[Calendar.MINUTE]
        }
    }

    fun setupWheels() {
        findViewById<WheelView>(R.id.wvH).run {
            setCyclic(true)
            // A fully transparent colour hides the divider lines.
            setDividerColor(Color.parseColor("#00000000"))
            setTextSize(30F)
        }
        val hours = mutableListOf<String>()
        for (i in 0..23) {
            // Single digits get a leading zero, so 7 becomes "07".
            hours.add(if (i < 10) "0$i" else i.toString())
        }
        findViewById<WheelView>(R.id.wvH).run { adapter = ArrayWheelAdapter(hours) }

        findViewById<WheelView>(R.id.wvM).run {
            setCyclic(true)
            setDividerColor(Color.parseColor("#00000000"))
            setTextSize(30F)
        }
        val minutes = mutableListOf<String>()
        for (i in 0..59) {
            minutes.add(if (i < 10) "0$i" else i.toString())
        }
        findViewById<WheelView>(R.id.wvM).run { adapter = ArrayWheelAdapter(minutes) }

        findViewById<WheelView>(R.id.wvH).setOnItemSelectedListener {
            val h = findViewById<WheelView>(R.id.wvH).run {
                adapter.getItem(this.currentItem) as String
            }
            val m = findViewById<WheelView>(R.id.wvM).run {
                adapter.getItem(this.currentItem) as String
            }
            val timeBean = PrintTextBean(h, m)
            // If the listener refuses, selectedBean keeps the last accepted time, which is passed
            // again on the next change.
            if(onTimeListener?.invoke(timeBean,selectedBean) == true){
                selectedBean = timeBean
            }
        }
        findViewById<WheelView>(R.id.wvM).setOnItemSelectedListener {
            val h = findViewById<WheelView>(R.id.wvH).run {
                this.adapter.getItem(this.currentItem) as String
            }
            val m = findViewById<WheelView>(R.id.wvM).run {
                this.adapter.getItem(this.currentItem) as String
            }
            val timeBean = PrintTextBean(h, m)
            if(onTimeListener?.invoke(timeBean,selectedBean) == true){
                selectedBean = timeBean
            }
        }
    }
    override fun dismiss() {
        super.dismiss()
        // Clearing the listener runs its setter with null, which also resets selectedBean to null.
        onTimeListener = null
        findViewById<AlertLayout>(R.id.alertLayout).hideAlert()
    }
    fun showAlert(type: AlertType){
        findViewById<AlertLayout>(R.id.alertLayout).showAlert(type)
    }
}
