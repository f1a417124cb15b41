// Stand-in for the IndicatorSeekBar library (com.warkiz.widget, not served): a plain SeekBar
// between android:min and android:max that reports the user's moves as SeekParams.
package com.warkiz.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.SeekBar

class IndicatorSeekBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    SeekBar(context, attrs) {

    fun setProgress(progress: Float) {
        // The fraction is dropped here, unlike the library, whose seek bar keeps a float progress.
        setProgress(progress.toInt())
    }

    fun setOnSeekChangeListener(listener: OnSeekChangeListener?) {
        setOnSeekBarChangeListener(object : OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                if (fromUser) listener?.onSeeking(SeekParams(this@IndicatorSeekBar, progress))
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                listener?.onStartTrackingTouch(this@IndicatorSeekBar)
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                listener?.onStopTrackingTouch(this@IndicatorSeekBar)
            }
        })
    }
}

interface OnSeekChangeListener {
    fun onSeeking(seekParams: SeekParams?)
    fun onStartTrackingTouch(seekBar: IndicatorSeekBar?)
    fun onStopTrackingTouch(seekBar: IndicatorSeekBar?)
}

class SeekParams(@JvmField val seekBar: IndicatorSeekBar, @JvmField val progress: Int)
