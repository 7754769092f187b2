/*
 * Builds a vertical chart header with a large current-value label on top. Below it is a row of
 * equal-weight cells holding the current date, then either the date range button or a trend date
 * label, then a trend value. All labels are public fields, so the owner sets their text and
 * visibility after construction. All spacing comes from one base unit read from the context.
 */
package com.bridezo.pcapandroid.core.ui.chart

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import app.helpers.Dimens
import app.helpers.TextStyles
import com.bridezo.pcapandroid.core.ui.daterangeselector.PWSmallDateRangeButton
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView

open class AnnotatedChartHeaderView(context: Context, public val dateRangeButton: PWSmallDateRangeButton?) : LinearLayout(context) {

    private val margin: Int = Dimens.getBaseUnit(context)

    public val currentDateLabel: DefaultTextView = DefaultTextView(context).apply {
        visibility = View.GONE
        gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
        TextStyles.styleBodyAccent(this)
        TextStyles.styleTextSecondary(this)
    }
    public val currentValueLabel: DefaultTextView = DefaultTextView(context).apply {
        gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
        TextStyles.styleTitleBoldPrimary(this)
        TextStyles.styleTextSecondary(this)
    }
    /**
     * Null when no button is passed. The init block then uses this null to pick the trend date
     * label for the middle cell, so the button and that label are never both added.
     */
    public val dateRangeButtonContainer: LinearLayout? = dateRangeButton?.let {
        LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.END
            setPadding(0, 0, margin / 2, 0)
            addView(dateRangeButton)
        }
    }
    public val trendDateLabel: DefaultTextView = DefaultTextView(context).apply {
        gravity = Gravity.END or Gravity.BOTTOM
        TextStyles.styleBodyAccent(this)
        TextStyles.styleTextSecondary(this)
        setPadding(0, 0, margin / 2, 0)
    }
    public val trendValueLabel: DefaultTextView = DefaultTextView(context).apply {
        gravity = Gravity.START or Gravity.BOTTOM
        TextStyles.styleBodyAccent(this)
        TextStyles.styleTextSecondary(this)

        // This half-unit left padding and the trend date label's half-unit right padding place one
        // full unit between the two texts where their cells meet. For example, with a 16 px unit
        // the gap is 8 + 8 = 16 px.
        setPadding(margin / 2, 0, 0, 0)
    }

    init {
        orientation = LinearLayout.VERTICAL
        addView(currentValueLabel)
        addView(LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            // The current date label starts GONE, and a LinearLayout leaves gone children out of
            // the weight share. Until it is shown, the other two cells each take half the row.
            addView(currentDateLabel, android.widget.LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
            // The date range button, when present, takes the place of the trend date label
            if (dateRangeButtonContainer != null) {
                addView(dateRangeButtonContainer, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
                gravity = Gravity.CENTER_VERTICAL
            } else {
                addView(trendDateLabel, android.widget.LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
            }
            addView(trendValueLabel, android.widget.LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
            setPadding(0, margin / 2, 0, 0)
        })

        setPadding(margin / 2, margin, margin / 2, 0)
    }

}
