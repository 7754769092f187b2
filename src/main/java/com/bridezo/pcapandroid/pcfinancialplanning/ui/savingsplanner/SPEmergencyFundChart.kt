/*
 * Draws the emergency fund bar chart with a shaded target annotation, and uses its own header view
 * for the legends and the monthly budget link. The header is created in createChartHeaderView and
 * kept in headerview, so the legend and budget setters simply forward to it. Each call to
 * updateChart clears the chart and rebuilds both the bar series and the target annotation.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.ui.savingsplanner

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.style.ClickableSpan

import com.bridezo.pcapandroid.core.ui.chart.ChartHeaderView
import com.bridezo.peacock.plot.datapoint.PCDataPoint
import com.bridezo.peacock.plot.dataseries.BarSeries

import annotation2.AnnotationPlacement

import app.helpers.ColorPalette
import app.helpers.TextFormatter
import app.helpers.ThemeColors

import chart.style.ColorStyle

import java.util.EnumSet

/*
*
* Emergency fund chart view
* */
class SPEmergencyFundChart(context: Context, titleRes: Int, var titleClickListener: ClickableSpan?,
                           var titleIcon: Drawable?) : EmergencyFundChart(context, titleRes) {

   /**
    * Assigned only in createChartHeaderView, so calling setLegendValue or setMonthlyBudgetLabel
    * before that throws UninitializedPropertyAccessException.
    */
   lateinit var headerview: SPEmergencyFundHeaderView
    init {
        // This init block runs after the constructor properties are stored, so the overridden
        // setTitle can already read titleClickListener and titleIcon.
        setTitle(TextFormatter.getString(titleRes))
    }

    override fun createChartHeaderView(context: Context?): ChartHeaderView {
        headerview = SPEmergencyFundHeaderView(context!!)
        return headerview
    }
    fun setLegendValue(topLegendValue: String, bottomLegendValue: String){
        headerview.setLegendValue(topLegendValue, bottomLegendValue)
    }

    fun setMonthlyBudgetLabel(labelText: String, targetSpending: Double, clickableSpan: ClickableSpan) {
        headerview.setMonthlyBudgetLabel(labelText, targetSpending, clickableSpan)
    }

    override fun setTitle(title: String?) {
        // Puts the title in the header's top-left text view together with the click span and icon,
        // so a tap on the title runs titleClickListener.
        chartHeaderView.setHeaderTextView(chartHeaderView.topLeftTextView, title, null, titleClickListener, titleIcon)
    }

    fun updateChart(dataPoints: List<PCDataPoint>, targetFrom: Double, targetTo: Double) {
        // Series, annotations and both axes are cleared first, so each call replaces the previous
        // chart instead of adding a second bar series and target band.
        chartView.removeAllDataSeries()
        chartView.getyAxis().clearAnnotations()
        chartView.getxAxis().reset()
        chartView.getyAxis().reset()
        chartView.getyAxis().setRange(100.0, 0.0, true)
        chartView.getxAxis().setLabelFormatter(null)

        // Balance data
        val actualSeries = BarSeries("EMERGENCY_FUND_BALANCE", null, ColorStyle(ThemeColors.getIconGray()), null)
        actualSeries.addDataPoints(dataPoints)
        chartView.addDataSeries(actualSeries)

        // The annotation is created at targetTo and then given targetFrom as its y value. Its fill
        // is the blue tint at 45% alpha, the same color as the target legend swatch in
        // SPEmergencyFundHeaderView. The gray bars likewise match the top legend.
        val targetEmergencyFundAnnotation = chartView.getyAxis().addAnnotationAt(context, null, targetTo, EnumSet.of(AnnotationPlacement.RIGHT))
        targetEmergencyFundAnnotation.setText("EMERGENCY_FUND_TARGET")
        targetEmergencyFundAnnotation.setYValue(targetFrom)
        targetEmergencyFundAnnotation.setFill(ColorStyle(ColorPalette.withAlpha(ThemeColors.getPrimaryBlueTint(), 0.45f)))
        targetEmergencyFundAnnotation.getLine().setColor(ColorPalette.withAlpha(ThemeColors.getPrimaryBlueTint(), 0.2f))

        renderChart()
    }
}
