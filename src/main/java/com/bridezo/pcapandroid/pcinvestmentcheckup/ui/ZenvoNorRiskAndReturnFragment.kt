package com.bridezo.pcapandroid.pcinvestmentcheckup.ui

import display.DisplayUtils

import axis.ChartAxis

import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView

/**
 * The axis text size is in pixels, cut to an Int, then converted to dp.
 */
fun DefaultTextView.applyChartLabelStyle(axis: ChartAxis) {
    setTextColor(axis.labelColor)
    setAdjustedFontSize(DisplayUtils.pxToDp(context, axis.labelStyle.textSize.toInt()))
    setTypeface(axis.labelStyle.typeface)
}
