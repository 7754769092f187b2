/*
 * A RecyclerView that can be pinch-zoomed between 1x and 5x and panned while zoomed, by changing
 * only how its children are drawn. The scale listener turns a pinch into a total scale and calls
 * scale, which moves the zoom focus and clamps the pan offset. Single-finger drags change the
 * offset directly and are clamped the same way. dispatchDraw applies the offset and then the scale
 * around the focus. Each single-finger event is also passed on for normal scrolling, with its
 * vertical movement divided by the scale.
 */
package com.bridezo.pcapandroid.core.ui

import android.content.Context
import android.graphics.Canvas
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.max
import kotlin.math.min

class ZoomableRecyclerView(context: Context) : RecyclerView(context) {

    companion object {
        const val MIN_SCALE = 1.0f
        const val MAX_SCALE = 5.0f
    }

    private var mScaleFactor = 1.0f //initial scale factor
    private val mScaleListener = ScaleListener(this)
    private val mScaleDetector = ScaleGestureDetector(context, mScaleListener)
    private var mFocusX = 0f
    private var mFocusY = 0f
    private var mPosX = 0f  // position change when translating
    private var mPosY = 0f

    inner class ScaleListener(val mZoomableRecyclerView: ZoomableRecyclerView)
        : ScaleGestureDetector.OnScaleGestureListener {
        var startFocusX = 0f
        var startFocusY = 0f
        var currentSpan = 1f
        var zoomFactor = 1f
        /**
         * Total zoom kept from finished pinches, held within the scale limits; reset sets it back
         * to 1.
         */
        var lastZoomFactor = 1f;

        /**
         * Example: with lastZoomFactor 2 and the span growing from 200 to 300 px, zoomFactor is
         * 1.5 and the applied scale is 3.
         */
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            zoomFactor = detector.currentSpan / currentSpan
            val scaleFactor = max(MIN_SCALE, min(zoomFactor * lastZoomFactor, MAX_SCALE))
            mZoomableRecyclerView.scale(scaleFactor, startFocusX, startFocusY)
            return true
        }

        override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
            zoomFactor = 1f
            currentSpan = detector.currentSpan
            startFocusX = detector.focusX
            startFocusY = detector.focusY
            return true
        }

        /**
         * Keeps the pinch result: with lastZoomFactor 2 and a final zoomFactor 3, the product 6 is
         * over the maximum, so 5 is stored.
         */
        override fun onScaleEnd(detector: ScaleGestureDetector) {
            if (zoomFactor * lastZoomFactor < MIN_SCALE) {
                lastZoomFactor = MIN_SCALE
            } else if (zoomFactor * lastZoomFactor > MAX_SCALE) {
                lastZoomFactor = MAX_SCALE
            } else {
                lastZoomFactor *= zoomFactor
            }
        }
    }

    private var isPanning: Boolean = false
    private var panningStartX: Float = 0f
    private var panningStartY: Float = 0f
    private var scrollLastY = 0f

    fun reset() {
        mScaleFactor = 1.0f
        mScaleListener.lastZoomFactor = 1f
        mFocusX = 0f
        mFocusY = 0f
        mPosX = 0f
        mPosY = 0f
        invalidate()
    }

    fun scale(scaleFactor: Float, focusX: Float, focusY: Float) {
        // The focus moves toward the new point by the distance divided by the current scale: with
        // focus 100, point 300 and scale 2, the focus becomes 200.
        mFocusX += (focusX - mFocusX) / mScaleFactor
        mFocusY += (focusY - mFocusY) / mScaleFactor
        this.mScaleFactor = scaleFactor
        limitPanning()
        invalidate()
    }

    fun translate(dx: Float, dy: Float) {
        mPosX += dx
        mPosY += dy
        invalidate()
    }

    /**
     * Scaling around the focus pushes content mFocusX*(s-1) past the left edge and
     * (width-mFocusX)*(s-1) past the right, and the offset may not go beyond either. With width
     * 1000, focus 200 and scale 2, the offset stays in -800..200; at scale 1 both bounds are 0.
     */
    private fun limitPanning() {
        if (mPosX < 0) {
            val rightBound = -((width - mFocusX) * mScaleFactor - (width - mFocusX))
            if (mPosX < rightBound) {
                mPosX = rightBound
            }
        } else {
            val leftBound = mFocusX * mScaleFactor - mFocusX
            if (mPosX > leftBound) {
                mPosX = leftBound
            }
        }
        if (mPosY < 0) {
            val lowerBound = -((height - mFocusY) * mScaleFactor - (height - mFocusY))
            if (mPosY < lowerBound) {
                mPosY = lowerBound
            }
        } else {
            val lowerBound = mFocusY * mScaleFactor - mFocusY
            if (mPosY > lowerBound) {
                mPosY = lowerBound
            }
        }
    }

    public override fun dispatchDraw(canvas: Canvas) {
        canvas.save()
        canvas.translate(mPosX, mPosY)
        canvas.scale(mScaleFactor, mScaleFactor, mFocusX, mFocusY)
        super.dispatchDraw(canvas)
        canvas.restore()
    }

    override fun onInterceptTouchEvent(event: MotionEvent?): Boolean {
        // Takes touches from the children during multi-finger gestures or whenever zoomed; at
        // scale 1, single touches reach the children as usual.
        return event?.pointerCount ?: 0 > 1 || mScaleFactor > 1f
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (event?.pointerCount ?: 0 > 1) {
            // Clearing isPanning stops a finger left down after a pinch from panning from a stale
            // start point until the next ACTION_DOWN.
            isPanning = false
            return mScaleDetector.onTouchEvent(event!!)
        }
        when(event?.action) {
            MotionEvent.ACTION_DOWN -> {
                isPanning = true
                panningStartX = event.x - mPosX
                panningStartY = event.y - mPosY
                scrollLastY = event.y
            }
            MotionEvent.ACTION_UP -> {
                isPanning = false
            }
            MotionEvent.ACTION_MOVE -> {
                if (isPanning) {
                    mPosX = event.x - panningStartX
                    mPosY = event.y - panningStartY
                    limitPanning()
                    invalidate()
                }
            }
        }
        val scrollEvent = MotionEvent.obtain(event)
        // Vertical movement since the down point is divided by the scale: at scale 2, a move from
        // 400 to 500 is passed on as 450.
        val scrollY = scrollLastY + (scrollEvent.y - scrollLastY) / mScaleFactor
        scrollEvent.setLocation(scrollEvent.x, scrollY)
        super.onTouchEvent(scrollEvent) // allow vertical scrolling
        return true
    }
}
