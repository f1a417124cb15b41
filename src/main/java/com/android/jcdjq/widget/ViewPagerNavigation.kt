/*
 * Draws a row of page-indicator dots, with home-style bitmaps for index 0 and plain dots for the
 * rest. The dot at currentIndex is drawn selected, and setting currentIndex redraws the view.
 * onMeasure sets an exact width from count and the gaps, and keeps the parent's height. Changing
 * count alone neither redraws nor re-measures.
 */
package com.android.jcdjq.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.View
import com.android.jcdjq.R
import unnamed.DpUtil

class ViewPagerNavigation @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : View(context, attrs, defStyle) {
    var currentIndex: Int = 0
        set(position) {
            field = position
            invalidate()
        }

    private val firstUnselectedBitmap: Bitmap = BitmapFactory.decodeResource(context.resources, R.drawable.dot_home_off)!!

    private val firstSelectedBitmap: Bitmap = BitmapFactory.decodeResource(context.resources, R.drawable.dot_home_on)!!

    private val unselectedBitmap: Bitmap = BitmapFactory.decodeResource(context.resources, R.drawable.dot_off)!!

    private val selectedBitmap: Bitmap = BitmapFactory.decodeResource(context.resources, R.drawable.dot_on)!!

    /**
     * Assigning count does not invalidate or request layout.
     */
    var count: Int = 1

    override fun draw(canvas: Canvas?) {
        super.draw(canvas)
        // Dots are centred vertically: height 40 and bitmap height 10 give a top of 15.
        canvas?.drawBitmap(if (currentIndex == 0) firstSelectedBitmap else firstUnselectedBitmap, 0f, ((height / 2) - selectedBitmap.height / 2).toFloat(), null)
        for (i in 1 until count) {
            if (currentIndex == i) {
                // Dot i sits at i × (dot width + DpUtil.dp(8)).
                canvas?.drawBitmap(selectedBitmap, (selectedBitmap.width * i + DpUtil.dp(8) * i).toFloat(), ((height / 2) - selectedBitmap.height / 2).toFloat(), null)
            } else {
                canvas?.drawBitmap(unselectedBitmap, (selectedBitmap.width * i + DpUtil.dp(8) * i).toFloat(), ((height / 2) - selectedBitmap.height / 2).toFloat(), null)
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Width is count dots plus count − 1 gaps, e.g. 3 dots of 20 px and 16 px gaps give 92.
        super.onMeasure(
            MeasureSpec.makeMeasureSpec(firstUnselectedBitmap.width * count + DpUtil.dp(8) * (count - 1), MeasureSpec.EXACTLY),
            heightMeasureSpec
        )
    }
}
