/*
 * A RecyclerView whose rows slide left on a horizontal drag to reveal a second child behind them.
 * onInterceptTouchEvent finds the touched row on ACTION_DOWN, closes any row left open and records
 * the hidden child's width as maxScroll, then claims the gesture once horizontal speed or distance
 * dominates. onTouchEvent moves the row with the finger between 0 and maxScroll and, on release,
 * starts the Scroller toward fully open or closed. computeScroll applies the Scroller's position
 * each frame. It needs a LinearLayoutManager, and every row must be a ViewGroup.
 */
package com.android.jcdjq.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.Scroller
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class SlideRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : RecyclerView(context, attrs, defStyle) {
    private var velocityTracker: VelocityTracker? = null
    /**
     * Adapter position of the row under ACTION_DOWN, or invalidPosition.
     */
    private var touchedPosition: Int = 0
    /**
     * Finger x from the previous event, used to scroll the row by the delta.
     */
    private var lastX: Float = 0.toFloat()
    private var downX = 0f
    private var downY = 0f
    private var touchSlop: Int = 0
    private var scroller: Scroller
    /**
     * Width of the touched row's hidden child, or invalidWidth when the row cannot slide.
     */
    private var maxScroll: Int = 0
    private var isDragging = false
    /**
     * Row currently open or being dragged; it is kept after the gesture so a touch on another row
     * can close it.
     */
    private var itemView: ViewGroup? = null
    private val invalidPosition = -1
    private var hitRect: Rect? = null
    private val invalidWidth = invalidPosition
    /**
     * Pixels per second, matching computeCurrentVelocity(1000).
     */
    private val flingVelocityThreshold = 600

    /**
     * Snaps the current row back to 0 at once, with no animation; does nothing when no row was
     * touched yet.
     */
    fun resetScroll() {
        if (itemView == null || itemView!!.scrollX != 0) {
            itemView?.scrollTo(0, 0)
        }
    }

    private fun releaseVelocityTracker() {
        if (velocityTracker == null) {
            return
        }
        velocityTracker!!.clear()
        velocityTracker!!.recycle()
        velocityTracker = null
    }

    /**
     * Runs during drawing; while the Scroller is active it applies its position to the row and
     * invalidates to request the next frame.
     */
    override fun computeScroll() {
        if (scroller.computeScrollOffset()) {
            if (itemView != null) {
                itemView?.scrollTo(scroller.currX, scroller.currY)
            }
            invalidate()
        }
    }

    private fun trackVelocity(e: MotionEvent) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain()
        }
        velocityTracker?.addMovement(e)
    }

    /**
     * Tests visible children from last to first against the touch point, then adds the first
     * visible position to the child index, e.g. first visible 12 and hit index 3 gives 15; hitRect
     * is reused across calls.
     */
    private fun findItemPosition(x: Int, y: Int): Int {
        val layoutManager = layoutManager as LinearLayoutManager
        val first = layoutManager.findFirstVisibleItemPosition()
        var rect = hitRect
        if (rect == null) {
            rect = Rect()
            hitRect = rect
        }
        var i = childCount - 1
        while (i >= 0) {
            val child = getChildAt(i)
            if (child.visibility == View.VISIBLE) {
                child.getHitRect(rect)
                if (rect.contains(x, y)) {
                    return first + i
                }
            }
            i--
        }
        return invalidPosition
    }

    override fun onInterceptTouchEvent(e: MotionEvent): Boolean {
        val x = e.x.toInt()
        val y = e.y.toInt()
        trackVelocity(e)
        when (e.action) {
            MotionEvent.ACTION_DOWN -> {
                // Stops an unfinished snap so the new touch starts from the row's current offset.
                if (!scroller.isFinished) {
                    scroller.abortAnimation()
                }
                lastX = x.toFloat()
                downX = lastX
                downY = y.toFloat()
                touchedPosition = findItemPosition(x, y)
                when (touchedPosition) {
                    invalidPosition -> {
                    }
                    else -> {
                        val oldItemView = itemView
                        val layoutManager = layoutManager as LinearLayoutManager
                        // Converts the adapter position back to a child index, e.g. 15 − 12 = 3.
                        itemView = getChildAt(touchedPosition - layoutManager.findFirstVisibleItemPosition()) as ViewGroup
                        // Closes the previously open row when a different row is touched, so only
                        // one stays open.
                        if (oldItemView != null && itemView != oldItemView && oldItemView.scrollX != 0) {
                            oldItemView.scrollTo(0, 0)
                        }
                        // The second child of an item is the hidden menu; its width is the max slide distance
                        maxScroll = if (itemView != null && itemView?.childCount == 2) {
                            itemView?.getChildAt(1)?.width!!
                        } else {
                            invalidWidth
                        }
                    }
                }
            }
            MotionEvent.ACTION_MOVE -> {
                // Units of 1000 give pixels per second.
                velocityTracker?.computeCurrentVelocity(1000)
                val xVelocity = velocityTracker?.xVelocity ?: 0f
                val yVelocity = velocityTracker?.yVelocity ?: 0f
                when {
                    // A fast horizontal swipe is claimed at once, e.g. xVelocity −900 and
                    // yVelocity 200.
                    Math.abs(xVelocity) > flingVelocityThreshold && Math.abs(xVelocity) > Math.abs(yVelocity) -> {
                        isDragging = true
                        return true
                    }
                    // A slower swipe is claimed once it passes touchSlop and moves farther
                    // sideways than vertically.
                    Math.abs(x - downX) >= touchSlop && Math.abs(x - downX) > Math.abs(y - downY) -> {
                        isDragging = true
                        return true
                    }
                }
            }
            MotionEvent.ACTION_UP -> releaseVelocityTracker()
        }
        // Otherwise the normal RecyclerView handling runs, such as vertical scrolling.
        return super.onInterceptTouchEvent(e)
    }

    /**
     * Without a claimed drag on a row, each event closes any open row and falls back to normal
     * RecyclerView handling.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(e: MotionEvent): Boolean {
        if (!isDragging || touchedPosition == invalidPosition) {
            resetScroll()
            releaseVelocityTracker()
            return super.onTouchEvent(e)
        }
        val x = e.x
        var scrolledX = 0f
        trackVelocity(e)
        when (e.action) {
            MotionEvent.ACTION_MOVE -> {
                // A row without exactly two children consumes the move but does not slide.
                if (maxScroll == invalidWidth) {
                    return true
                }
                // Moving left gives a positive delta, which opens the row: lastX 300 and x 280
                // give 20, taking scrollX from 40 to 60.
                scrolledX = lastX - x
                if (itemView != null) {
                    val newScrollX = itemView!!.scrollX + scrolledX
                    // The step is applied only if the result stays within 0 to maxScroll; lastX
                    // still updates, so a skipped step is not repeated.
                    if (newScrollX <= maxScroll && newScrollX > 0) {
                        itemView?.scrollBy(scrolledX.toInt(), 0)
                    }
                }
                lastX = x
            }
            MotionEvent.ACTION_UP -> {
                if (maxScroll != invalidWidth) {
                    val oldScrollX = if (itemView == null) {
                        0
                    } else {
                        itemView!!.scrollX
                    }
                    velocityTracker?.computeCurrentVelocity(1000)
                    // Snap fully open or closed depending on fling velocity, otherwise on how far it was dragged
                    when {
                        (velocityTracker?.xVelocity ?: throw NullPointerException()) < -flingVelocityThreshold -> {
                            // A leftward fling opens fully; the duration in ms equals the
                            // distance, e.g. from 50 to 200 takes 150 ms.
                            scroller.startScroll(oldScrollX, 0, maxScroll - oldScrollX, 0, Math.abs(maxScroll - oldScrollX))
                        }
                        (velocityTracker?.xVelocity ?: throw NullPointerException()) >= flingVelocityThreshold -> {
                            // A rightward fling closes the row.
                            scroller.startScroll(oldScrollX, 0, -oldScrollX, 0, Math.abs(oldScrollX))
                        }
                        else -> when (oldScrollX >= maxScroll / 2) {
                            // Without a fling, the halfway point decides: with maxScroll 200, an
                            // offset of 100 or more opens.
                            true -> {
                                scroller.startScroll(oldScrollX, 0, maxScroll - oldScrollX, 0, Math.abs(maxScroll - oldScrollX))
                            }
                            false -> {
                                scroller.startScroll(oldScrollX, 0, -oldScrollX, 0, Math.abs(oldScrollX))
                            }
                        }
                    }
                    // Starts the computeScroll frames that animate the snap.
                    invalidate()
                }
                // Per-gesture state is reset, but itemView is kept.
                maxScroll = invalidWidth
                isDragging = false
                touchedPosition = invalidPosition
                releaseVelocityTracker()
            }
        }
        return true
    }

    init {
        // touchSlop is the system's scaled threshold in pixels.
        val configuration = ViewConfiguration.get(context)
        touchSlop = configuration.scaledTouchSlop
        scroller = Scroller(context)
    }
}
