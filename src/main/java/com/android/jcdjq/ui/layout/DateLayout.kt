/*
 * A date picker that slides up from the bottom: year, month and day wheels pick a date, and a
 * fourth wheel lists that date in several formats, with two tabs switching between the date wheels
 * and the format wheel. When any wheel settles, the format list is rebuilt from the three date
 * wheels. A PrintTextBean of year, month, day and format text then goes to onDateListener with the
 * last accepted bean, and currentBean advances only when the listener returns true. show resets
 * the wheels to today, and dismiss clears the listener, which also drops currentBean.
 */
package com.android.jcdjq.ui.layout

import android.content.Context
import android.graphics.Color
import android.text.format.DateFormat
import android.util.AttributeSet
import android.view.View
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import com.android.jcdjq.R
import com.android.jcdjq.bean.print.PrintTextBean
import com.contrarywind.adapter.ArrayWheelAdapter
import com.contrarywind.view.WheelView
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlinx.android.synthetic.main.dialog_date.view.*
import unnamed.AlertType
import unnamed.LanguageUtil

class DateLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : Layout(context, attrs, defStyleAttr) {

    /**
     * Last bean the listener accepted, passed back as the second argument so the listener can
     * compare against it; it is reset to null when an assigned listener rejects or the listener is
     * cleared.
     */
    private var currentBean : PrintTextBean? = null

    /**
     * Two-digit year suffixes starting at index 0; callers prefix "20", so index n reads as year
     * 20nn, which is why show picks index year % 2000 (2024 → 24).
     */
    private fun getYears() : ArrayList<String> {
        val arrayList = ArrayList<String>()
        for (i in 0..100) {
            arrayList.add(if (i < 10) "0$i" else i.toString())
        }
        return arrayList
    }

    /**
     * Index 0 is "01", which matches the zero-based Calendar.MONTH value that show uses as the
     * index.
     */
    private fun getMonths() : ArrayList<String> {
        val arrayList = ArrayList<String>()
        for (i in 1..12) {
            arrayList.add(if (i < 10) "0$i" else i.toString())
        }
        return arrayList
    }

    init {
        addView(View.inflate(context, R.layout.dialog_date, null))
        initWheels()
        // Date tab highlights itself, un-highlights the format tab and shows the date wheels in
        // place of the format wheel; the format tab handler below mirrors it.
        tvDate.setOnClickListener {
            tvDate.setTextColor(Color.WHITE)
            tvDate.background = context.getDrawable(R.drawable.yuanjiao5_all_2_blue_4372f4)
            tvFormat.setTextColor(Color.parseColor("#121F2E"))
            tvFormat.background = null
            llFormat.visibility = View.GONE
            llDate.visibility = View.VISIBLE
        }
        tvFormat.setOnClickListener {
            tvFormat.setTextColor(Color.WHITE)
            tvFormat.background = context.getDrawable(2131230870)
            tvDate.setTextColor(Color.parseColor("#121F2E"))
            tvDate.background = null
            llFormat.visibility = View.VISIBLE
            llDate.visibility = View.GONE
        }
        tvEnsure.setOnClickListener {
            dismiss()
        }
        // Gives the base class's gap callback a no-op action.
        onGapListener = EmptyAction
    }

    /**
     * Both slide by the view's own height: showing moves it up from one height below into place,
     * and hiding moves it back down.
     */
    override fun initAnimations() {
        showAction = TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0f,
            Animation.RELATIVE_TO_SELF, 0f,
            Animation.RELATIVE_TO_SELF, 1f,
            Animation.RELATIVE_TO_SELF, 0f)
        hiddenAction = TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0f,
            Animation.RELATIVE_TO_SELF, 0f,
            Animation.RELATIVE_TO_SELF, 0f,
            Animation.RELATIVE_TO_SELF, 1f)
    }

    /**
     * Day index is day-of-month minus one; the day list is then rebuilt for this month and the
     * format list for this date.
     */
    override fun show() {
        super.show()
        wvY.currentItem = Calendar.getInstance().get(Calendar.YEAR) % 2000
        wvM.currentItem = Calendar.getInstance().get(Calendar.MONTH)
        wvD.currentItem = Calendar.getInstance().get(Calendar.DAY_OF_MONTH) - 1
        updateDays()
        wvFormat.adapter = ArrayWheelAdapter(getDateFormats("20${wvY.adapter.getItem(wvY.currentItem) as String}",
            wvM.adapter.getItem(wvM.currentItem) as String, wvD.adapter.getItem(wvD.currentItem) as String))
    }

    /**
     * Order matters: the day adapter reads the year and month wheels and the format adapter reads
     * all three, so each one is installed after the wheels it reads.
     */
    private fun initWheels() {
        wvY.run {
            setCyclic(true)
            setDividerColor(Color.parseColor("#00000000"))
            setTextSize(30f)
            adapter = ArrayWheelAdapter(getYears())
        }
        wvM.run {
            setCyclic(true)
            setDividerColor(Color.parseColor("#00000000"))
            setTextSize(30f)
            adapter = ArrayWheelAdapter(getMonths())
        }
        wvD.run {
            setCyclic(true)
            setDividerColor(Color.parseColor("#00000000"))
            setTextSize(30f)
            adapter = this@DateLayout.run { ArrayWheelAdapter(getDays(wvY.adapter.getItem(wvY.currentItem) as String, wvM.adapter.getItem(wvM.currentItem) as String)) }
        }
        wvFormat.run {
            setCyclic(true)
            setDividerColor(Color.parseColor("#00000000"))
            setTextSize(30f)
            adapter = this@DateLayout.run { ArrayWheelAdapter(getDateFormats("20${wvY.adapter.getItem(wvY.currentItem) as String}",
                wvM.adapter.getItem(wvM.currentItem) as String, wvD.adapter.getItem(wvD.currentItem) as String)) }
        }
        // Choosing a format only sends a new bean; the date lists stay as they are.
        wvFormat.setOnItemSelectedListener {
            val bean = PrintTextBean(wvY.adapter.getItem(wvY.currentItem) as String, wvM.adapter.getItem(wvM.currentItem) as String, wvD.adapter.getItem(wvD.currentItem) as String, wvFormat.adapter.getItem(wvFormat.currentItem) as String)
            // currentBean自动赋值
            if (onDateListener?.invoke(bean, currentBean) == true) {
                currentBean = bean
            }
        }
        // A year or month change can change the month length (February), so the day list is
        // rebuilt first, then the formats, and then the listener is told.
        wvY.setOnItemSelectedListener {
            updateDays()
            wvFormat.adapter = ArrayWheelAdapter(getDateFormats("20${wvY.adapter.getItem(wvY.currentItem) as String}",
                wvM.adapter.getItem(wvM.currentItem) as String, wvD.adapter.getItem(wvD.currentItem) as String))
            val bean = PrintTextBean(wvY.adapter.getItem(wvY.currentItem) as String, wvM.adapter.getItem(wvM.currentItem) as String, wvD.adapter.getItem(wvD.currentItem) as String, wvFormat.adapter.getItem(wvFormat.currentItem) as String)
            if (onDateListener?.invoke(bean, currentBean) == true) {
                currentBean = bean
            }
        }
        wvM.setOnItemSelectedListener {
            updateDays()
            wvFormat.adapter = ArrayWheelAdapter(getDateFormats("20${wvY.adapter.getItem(wvY.currentItem) as String}",
                wvM.adapter.getItem(wvM.currentItem) as String, wvD.adapter.getItem(wvD.currentItem) as String))
            val bean = PrintTextBean(wvY.adapter.getItem(wvY.currentItem) as String, wvM.adapter.getItem(wvM.currentItem) as String, wvD.adapter.getItem(wvD.currentItem) as String, wvFormat.adapter.getItem(wvFormat.currentItem) as String)
            if (onDateListener?.invoke(bean, currentBean) == true) {
                currentBean = bean
            }
        }
        // A day change keeps the month length, so only the formats are rebuilt.
        wvD.setOnItemSelectedListener {
            wvFormat.adapter = ArrayWheelAdapter(getDateFormats("20${wvY.adapter.getItem(wvY.currentItem) as String}",
                wvM.adapter.getItem(wvM.currentItem) as String, wvD.adapter.getItem(wvD.currentItem) as String))
            val bean = PrintTextBean(wvY.adapter.getItem(wvY.currentItem) as String, wvM.adapter.getItem(wvM.currentItem) as String, wvD.adapter.getItem(wvD.currentItem) as String, wvFormat.adapter.getItem(wvFormat.currentItem) as String)
            if (onDateListener?.invoke(bean, currentBean) == true) {
                currentBean = bean
            }
        }
    }

    /**
     * Keeps the day index inside the new list before swapping adapters: day 31 (index 30) followed
     * by a switch to April's 30 entries becomes index 29, day 30.
     */
    private fun updateDays() {
        val days = getDays(wvY.adapter.getItem(wvY.currentItem) as String, wvM.adapter.getItem(wvM.currentItem) as String)
        if (wvD.currentItem > days.size - 1) {
            wvD.currentItem = days.size - 1
        }
        wvD.adapter = ArrayWheelAdapter(days)
    }

    /**
     * Receives the wheel's two-digit year; the leap rule on those digits matches 20yy for 00 to
     * 99, because 00 passes the divisible-by-400 test and the rest reduce to divisible by 4. Any
     * month number outside the 30- and 31-day sets falls into the February branch.
     */
    private fun getDays(years: String, month: String) : ArrayList<String> {
        val arrayList = ArrayList<String>()
        val m = month.toInt()
        when (m) {
            1, 3, 5, 7, 8, 10, 12 -> {
                for (i in 1..31) {
                    val item = if (i < 10) "0$i" else i.toString()
                    arrayList.add(item)
                }
            }
            4, 6, 9, 11 -> {
                for (i in 1..30) {
                    val item = if (i < 10) "0$i" else i.toString()
                    arrayList.add(item)
                }
            }
            else -> { // 2
                val y = years.toInt()
                // exclusive upper bound: 29 days in leap years, 28 otherwise
                val day = if ((y % 4 == 0 && y % 100 != 0) || (y % 400 == 0)) {
                    30
                } else {
                    29
                }
                for (i in 1 until day) {
                    val item = if (i < 10) "0$i" else i.toString()
                    arrayList.add(item)
                }
            }
        }
        return arrayList
    }

    /**
     * True until the first listener assignment, which reads the format wheel's initPosition
     * instead of currentItem.
     */
    private var useInitPosition = true

    /**
     * Called with the new bean and the previously accepted one, and returning true makes the new
     * bean current. Assigning a listener sends the current wheel date to it at once; assigning
     * null leaves currentBean null.
     */
    var onDateListener : ((PrintTextBean, PrintTextBean?) -> Boolean)? = null
        set(value) {
            field = value
            val bean = PrintTextBean(
                wvY.adapter.getItem(wvY.currentItem) as String,
                wvM.adapter.getItem(wvM.currentItem) as String,
                wvD.adapter.getItem(wvD.currentItem) as String,
                wvFormat.adapter.getItem(if (useInitPosition) wvFormat.initPosition else wvFormat.currentItem) as String,
            )
            currentBean = if (value?.invoke(bean, currentBean) == true) {
                bean
            } else null
            useInitPosition = false
        }

    /**
     * Clearing the listener runs its setter, which resets currentBean; the !! throws if the
     * inflated layout has no alertLayout.
     */
    override fun dismiss() {
        super.dismiss()
        onDateListener = null
        findViewById<AlertLayout>(R.id.alertLayout)!!.hideAlert()
    }

    /**
     * Forwards to the AlertLayout inside the inflated layout.
     */
    fun showAlert(type: AlertType) {
        findViewById<AlertLayout>(R.id.alertLayout)!!.showAlert(type)
    }

    /**
     * The four Chinese-only formats come first, so the same format index means a different format
     * depending on language (10 entries versus 6). For 2024-03-05, the shared six are 24/03/05,
     * 24.03.05, 03-05-2024, 05 Mar 24, 05 Mar and Mar 24.
     */
    private fun getDateFormats(year: String, month: String, day: String) : ArrayList<String> {
        val list = ArrayList<String>()
        val calendar = Calendar.getInstance()
        // Calendar.set(year, month, day), with the month shifted to Calendar's zero-based count.
        calendar[year.toInt(), month.toInt() - 1] = day.toInt()
        if (LanguageUtil.isChinese()) {
            list.add(android.text.format.DateFormat.format("MM月dd日", calendar).toString())
            list.add(android.text.format.DateFormat.format("MM/dd", calendar).toString())
            list.add(android.text.format.DateFormat.format("yyyy年MM月dd日", calendar).toString())
            list.add(android.text.format.DateFormat.format("MM月dd日 EEEE", calendar).toString())
        }
        list.add(android.text.format.DateFormat.format("yy/MM/dd", calendar).toString())
        list.add(android.text.format.DateFormat.format("yy.MM.dd", calendar).toString())
        list.add(android.text.format.DateFormat.format("MM-dd-yyyy", calendar).toString())
        // Month abbreviations are always in English, whatever the device locale.
        list.add(SimpleDateFormat("dd MMM yy", Locale.ENGLISH).format(calendar.time))
        list.add(SimpleDateFormat("dd MMM", Locale.ENGLISH).format(calendar.time))
        list.add(SimpleDateFormat("MMM yy", Locale.ENGLISH).format(calendar.time))
        return list
    }
}
