/*
 * Orders countries by name using the given Collator, so the order follows that collator's locale
 * rules.
 */
package com.android.jcdjq.ui

import com.android.jcdjq.bean.CountryBean
import java.text.Collator
import java.util.Comparator

class NameComparator(private val collator: Collator) : Comparator<CountryBean> {
    override fun compare(left: CountryBean, right: CountryBean): Int {
        return collator.compare(left.name, right.name)
    }
}
