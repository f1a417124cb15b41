/*
 * An EditText that keeps its text from outgrowing its measured box. After measuring, after each
 * text change, and after programmatic inserts or sets, removeExcessText deletes characters until
 * exceedsLayout reports a fit. exceedsLayout measures a candidate text and size off-screen with
 * StaticLayout, so callers can test a change before making it. Each overflow also reports
 * TEXT_EXCEEDED_ALERT to the alert handler.
 */
package com.android.jcdjq.print

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.text.Layout
import android.text.StaticLayout
import android.view.Gravity
import android.view.KeyEvent
import android.widget.EditText
import unnamed.AlertHandler
import unnamed.AlertType

@SuppressLint("ViewConstructor")
class PrintEditText(
    context: Context,
    var alert: AlertHandler
): EditText(context) {
    init {
        paint.isAntiAlias = true
        isScrollContainer = false
        setTextColor(Color.BLACK)
        setBackgroundColor(Color.TRANSPARENT)
        setPadding(0, 0, 0, 0)
        gravity = Gravity.CENTER
        includeFontPadding = false
        setTextIsSelectable(false)
    }
    fun insertText(text: String) {
        editableText.insert(selectionStart, text)
        removeExcessText(selectionEnd)
    }
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        if (measuredWidth > 0) removeExcessText(selectionEnd)
    }
    override fun onTextChanged(text: CharSequence?, start: Int, lengthBefore: Int, lengthAfter: Int) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter)
        removeExcessText(selectionEnd)
    }
    fun setText(text: String) {
        super.setText(text)
        setSelection(text.length)
        removeExcessText(selectionEnd)
    }
    fun removeExcessText(
        location: Int,
        width: Int = measuredWidth
    ) {
        // Deletes one character with a DEL key, before the cursor or, with the cursor at the
        // start, the last one, then checks again. The alert is sent once per deleted character.
        if (width > 0 && exceedsLayout(width = width)) {
            when {
                selectionEnd > 0 -> {
                    dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL))
                }
                else -> {
                    setSelection(length())
                    dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL))
                }
            }
            removeExcessText(location, width)
            alert.onAlert(AlertType.TEXT_EXCEEDED_ALERT)
        }
    }
    fun exceedsLayout(
        fontSize: Float = textSize,
        maxLines: Int = this.maxLines,
        text: String = this.text.toString(),
        width: Int = if (measuredWidth > 0) measuredWidth - 1 else measuredWidth
    ): Boolean {
        // Puts the given size on the shared paint only for the measurement and restores it on both
        // returns. A width of zero or less never counts as overflow.
        val originalSize = textSize
        paint.textSize = fontSize
        val layout = StaticLayout(
            text, paint, width,
            Layout.Alignment.ALIGN_NORMAL,
            lineSpacingExtra, letterSpacing, false
        )
        if (width > 0 && layout.lineCount > maxLines) {
            paint.textSize = originalSize
            return true
        }
        paint.textSize = originalSize
        return false
    }
    fun fontSizeLevel(size: Float): Int {
        // Exact matches only: 18 gives 3 lines, even sizes from 20 to 30 give 2, and anything
        // else, such as 19, gives 1.
        return when (size) {
            20f -> 2
            22f -> 2
            24f -> 2
            26f -> 2
            28f -> 2
            30f -> 2
            18f -> 3
            else -> 1
        }
    }
}
