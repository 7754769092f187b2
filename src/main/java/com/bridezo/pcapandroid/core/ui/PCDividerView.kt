package com.bridezo.pcapandroid.core.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.TypedValue
import android.view.View
import kotlin.math.max

/**
 * A horizontal line across the width it is given, on its background colour. setStyle picks the
 * line's thickness: style 0 is a one-pixel hairline, a higher style is that many dp.
 */
open class PCDividerView(context: Context) : View(context) {
    private val linePaint = Paint()
    private var thickness = 1

    @JvmOverloads
    fun setStyle(style: Int, color: Int, backgroundColor: Int = Color.TRANSPARENT) {
        linePaint.color = color
        setBackgroundColor(backgroundColor)
        thickness = max(1, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, style.toFloat(), resources.displayMetrics).toInt())
        requestLayout()
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val height = if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            MeasureSpec.getSize(heightMeasureSpec)
        } else {
            thickness + paddingTop + paddingBottom
        }
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawRect(paddingLeft.toFloat(), paddingTop.toFloat(), (width - paddingRight).toFloat(),
            (height - paddingBottom).toFloat(), linePaint)
    }
}
