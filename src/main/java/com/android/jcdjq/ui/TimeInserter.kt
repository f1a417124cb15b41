package com.android.jcdjq.ui

import com.android.jcdjq.bean.print.PrintTextBean
import com.android.jcdjq.print.HorizontalTextItemView

/**
 * Inserts the picked time into the text of view, in place of the time inserted before (bean, which
 * may be null), and reports whether it fitted.
 */
class TimeInserter(private val view: HorizontalTextItemView) : (PrintTextBean, PrintTextBean?) -> Boolean {
    override fun invoke(timeBean: PrintTextBean, bean: PrintTextBean?): Boolean {
        return insertTime(timeBean, bean)
    }

    private fun insertTime(timeBean: PrintTextBean, bean: PrintTextBean?): Boolean {
        return view.insertPrintText(timeBean, bean)
    }
}
