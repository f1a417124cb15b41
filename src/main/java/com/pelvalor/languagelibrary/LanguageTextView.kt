package com.pelvalor.languagelibrary

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import unnamed.LanguageUtil

/**
 * A TextView given text keys: a key set as its text (in code or in a layout) shows that key's text
 * in the current language; other text shows as it is.
 */
open class LanguageTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    override fun setText(text: CharSequence?, type: BufferType?) {
        super.setText(if (text is String) LanguageUtil.findLanguageString(text, context) else text, type)
    }
}
