package com.pelvalor.languagelibrary

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText
import unnamed.LanguageUtil

/** An input field whose hint is given as a text key. */
class LanguageEditText @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.editTextStyle
) : AppCompatEditText(context, attrs, defStyleAttr) {

    fun setLanguageHint(key: String) {
        hint = LanguageUtil.findLanguageString(key, context)
    }
}
