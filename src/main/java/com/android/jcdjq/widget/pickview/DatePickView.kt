/*
 * A PickView of strings that adds a settable company text, defaulting to "年" and unused here.
 */
package com.android.jcdjq.widget.pickview

import android.content.Context
import android.util.AttributeSet

class DatePickView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    PickView<String>(context, attrs, defStyleAttr) {

    var company: String = "年"
}
