package com.pelvalor.languagelibrary

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import unnamed.AppEventManager
import unnamed.LanguageUtil

/**
 * A TextView given text keys: a key set as its text (in code or in a layout) shows that key's text
 * in the current language, and again in a new one while it is on screen; other text shows as it is.
 */
open class LanguageTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr), AppEventManager.AppEventListener {

    /** The text last set (set while the super constructor runs, so it has no initializer); empty for styled text. */
    private lateinit var key: String

    init {
        AppEventManager.getInstance().registerWhileAttached(this, this)
    }

    override fun setText(text: CharSequence?, type: BufferType?) {
        key = text as? String ?: ""
        super.setText(if (text is String) LanguageUtil.findLanguageString(text, context) else text, type)
    }

    override fun reset() {
        if (key.isNotEmpty()) text = key
    }
}
