/*
 * Orders countries by ascending sort value. One shared instance is created through the private
 * holder the first time instance is read.
 */
package com.android.jcdjq.ui

import com.android.jcdjq.bean.CountryBean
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
        // Sort values are compared as numbers, so 9 comes before 10.
        return left.sort.compareTo(right.sort)
    }
}
