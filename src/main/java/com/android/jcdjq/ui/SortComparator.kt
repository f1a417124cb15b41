package com.android.jcdjq.ui

import com.android.jcdjq.bean.CountryBean
import java.text.Collator
import java.util.Comparator

class SortComparator : Comparator<CountryBean> {
    companion object {
        val instance: SortComparator
            get() = Holder.HOLDER
    }

    private object Holder {
        val HOLDER = SortComparator()
    }

    override fun compare(left: CountryBean, right: CountryBean): Int {
        // Sort values are compared as text with the default-locale collator, so "10" comes before
        // "9".
        return Collator.getInstance().compare(left.sort.toString(), right.sort.toString())
    }
}
