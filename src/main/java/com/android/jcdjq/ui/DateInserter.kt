package com.android.jcdjq.ui

import com.android.jcdjq.bean.print.PrintTextBean
import com.android.jcdjq.print.HorizontalTextItemView

/**
 * Inserts the picked date into the text of view, in place of the date inserted before (bean, which
 * may be null), and reports whether it fitted.
 */
class DateInserter(private val view: HorizontalTextItemView) : (PrintTextBean, PrintTextBean?) -> Boolean {
    override fun invoke(dateBean: PrintTextBean, bean: PrintTextBean?): Boolean {
        return insertDate(dateBean, bean)
    }

    private fun insertDate(dateBean: PrintTextBean, bean: PrintTextBean?): Boolean {
        return view.insertPrintText(dateBean, bean)
    }
}
