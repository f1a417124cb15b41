package com.android.jcdjq.ui

import com.android.jcdjq.bean.print.PrintTextBean
import com.android.jcdjq.print.HorizontalTextItemView

/**
 * Performs no comparison of its own: it returns whatever view.insertPrintText reports for timeBean
 * and bean, and bean may be null.
 */
class TimeBeanComparator(private val view: HorizontalTextItemView) : (PrintTextBean, PrintTextBean?) -> Boolean {
    override fun invoke(timeBean: PrintTextBean, bean: PrintTextBean?): Boolean {
        return compareTimes(timeBean, bean)
    }

    private fun compareTimes(timeBean: PrintTextBean, bean: PrintTextBean?): Boolean {
        return view.insertPrintText(timeBean, bean)
    }
}
