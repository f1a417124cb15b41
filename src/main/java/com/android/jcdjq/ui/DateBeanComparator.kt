package com.android.jcdjq.ui

import com.android.jcdjq.bean.print.PrintTextBean
import com.android.jcdjq.print.HorizontalTextItemView

/**
 * Performs no comparison of its own: it returns whatever view.insertPrintText reports for dateBean
 * and bean, and bean may be null.
 */
class DateBeanComparator(private val view: HorizontalTextItemView) : (PrintTextBean, PrintTextBean?) -> Boolean {
    override fun invoke(dateBean: PrintTextBean, bean: PrintTextBean?): Boolean {
        return compareDates(dateBean, bean)
    }

    private fun compareDates(dateBean: PrintTextBean, bean: PrintTextBean?): Boolean {
        return view.insertPrintText(dateBean, bean)
    }
}
