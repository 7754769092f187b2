package com.bridezo.pcapandroid.core.ui

import android.content.Context
import android.util.TypedValue
import android.view.View
import kotlin.math.max

/**
 * A horizontal line across the width it is given. setStyle picks its thickness: style 0 is a
 * one-pixel hairline, a higher style is that many dp.
 */
open class PCDividerView(context: Context) : View(context) {
    private var thickness = 1

    fun setStyle(style: Int, color: Int) {
        setBackgroundColor(color)
        thickness = max(1, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, style.toFloat(), resources.displayMetrics).toInt())
        requestLayout()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val height = if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) MeasureSpec.getSize(heightMeasureSpec) else thickness
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height)
    }
}
