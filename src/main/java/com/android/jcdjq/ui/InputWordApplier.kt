/*
 * Wraps a HorizontalTextItemView as a function that inserts each given InputWordBean into it;
 * invoke forwards to applyInputWord.
 */
package com.android.jcdjq.ui

import com.android.jcdjq.bean.InputWordBean
import com.android.jcdjq.print.HorizontalTextItemView

class InputWordApplier(
    private val view: HorizontalTextItemView
) : (InputWordBean) -> Unit {

    override fun invoke(word: InputWordBean) {
        applyInputWord(word)
    }

    fun applyInputWord(word: InputWordBean) {
        view.insertWord(word)
    }
}
