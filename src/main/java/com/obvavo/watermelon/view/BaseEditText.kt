package com.obvavo.watermelon.view

import android.content.Context
import android.text.Editable
import android.text.InputType
import android.text.SpannableStringBuilder
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import android.view.inputmethod.InputConnectionWrapper
import android.widget.EditText

import unnamed.Logger

class BaseEditText : EditText, TextWatcher {

    class LoggingInputConnection constructor(connection: InputConnection?, mutable: Boolean)
        : InputConnectionWrapper(connection, mutable) {

        override fun sendKeyEvent(event: KeyEvent?): Boolean {
            // Logs the numeric action code, or "null" when there is no event.
            Logger.log(event?.action.toString())
            return super.sendKeyEvent(event)
        }
    }

    var maxLength: Int? = null
    var minNum: Int? = null
    var maxNum: Int? = null

    @JvmOverloads
    constructor(context: Context?, attrs: AttributeSet? = null)
            : super(context, attrs) {
        addTextChangedListener(this)
        // This listener returns false for every key, so EditText's own key handling runs.
        setOnKeyListener(ConsumeKeyListener.instance)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr) {
        addTextChangedListener(this)
        setOnKeyListener(ConsumeKeyListener.instance)
    }

    override fun onCreateInputConnection(outAttrs: EditorInfo?): InputConnection {
        return LoggingInputConnection(super.onCreateInputConnection(outAttrs), true)
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        if (s == null) return
        val text = s.toString()
        maxLength?.let {
            if (text.length > it) {
                // Removes only the character at index maxLength. The edit re-enters this watcher,
                // which trims again until the length fits. For example, maxLength 4 with "123456"
                // gives "12346", then "1234".
                s.delete(it, it + 1)
                return@afterTextChanged
            }
        }
        // Clamping applies only when inputType is exactly TYPE_CLASS_NUMBER, so signed or decimal
        // flags skip it. Digits beyond the Int range, such as "99999999999", count as too large.
        if (inputType == InputType.TYPE_CLASS_NUMBER &&
                text.isNotEmpty() &&
                this.text.isNotEmpty() &&
                text.length == this.text.length) {
            // Replacing the text re-enters this watcher. The new value equals the bound, so the
            // check passes on that pass.
            // The minimum applies once as many digits as it has are typed, so 15 can be typed
            // when it is 10.
            minNum?.let {
                if (text.length >= "$it".length && (text.toIntOrNull() ?: Int.MAX_VALUE) < it) {
                    s.clear()
                    s.append("$it")
                }
            }

            maxNum?.let {
                if ((text.toIntOrNull() ?: Int.MAX_VALUE) > it) {
                    s.clear()
                    s.append("$it")
                }
            }
        }
    }

    /**
     * An empty or null buffer in a number field reads as "0", and in other fields as "". The
     * substitute is a new builder that is not attached to the view, so edits to it are not shown.
     */
    override fun getText(): Editable {
        var editable = super.getText()
        when {
            inputType == InputType.TYPE_CLASS_NUMBER -> {
                if (editable?.isEmpty() != false) {
                    editable = SpannableStringBuilder("0")
                }
            }
            else -> {
                if (editable?.isEmpty() != false) {
                    editable = SpannableStringBuilder("")
                }
            }
        }
        return editable!!
    }

    private class ConsumeKeyListener private constructor(): View.OnKeyListener {
        companion object {
            val instance = ConsumeKeyListener()
        }

        override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean = false

    }
}
