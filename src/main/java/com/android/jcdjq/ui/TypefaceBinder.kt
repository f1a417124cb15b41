/*
 * Serves as a TypefaceBean callback; each call stores the bean on the bound view's typefaceBean.
 */
package com.android.jcdjq.ui

import com.android.jcdjq.bean.TypefaceBean
import com.android.jcdjq.print.HorizontalTextItemView

class TypefaceBinder(private val view: HorizontalTextItemView) : (TypefaceBean) -> Unit {
    override fun invoke(bean: TypefaceBean) {
        applyTypeface(bean)
    }

    private fun applyTypeface(bean: TypefaceBean) {
        view.typefaceBean = bean
    }
}
