/*
 * A legend item that either shows a label or, through the secondary constructor, replaces the
 * label with a date range button after the bullet. It pads the label on the right by the bullet's
 * width, so the space after the text matches the bullet plus gap before it.
 */
package com.bridezo.pcapandroid.core.ui.chart

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import app.helpers.Dimens
import com.bridezo.pcapandroid.core.ui.daterangeselector.PWSmallDateRangeButton

class CenteredAnnotatedChartLegendItemView(context: Context, legendColor: Int, value: String): AnnotatedChartLegendItemView(context, legendColor, value) {

    private var mDateRangeButton: PWSmallDateRangeButton? = null

    /**
     * During the superclass constructor this override runs before mDateRangeButton is assigned.
     * The button margin is therefore only set on later calls, such as setTextSize.
     */
    override fun layoutBullet() {
        super.layoutBullet()
        labelText.setPadding(labelText.paddingLeft, labelText.paddingTop, labelText.paddingLeft + bulletView.bulletSize, labelText.paddingBottom)
        mDateRangeButton?.let { button ->
            val params = button.layoutParams as? LinearLayout.LayoutParams
            if (null != params)
                params.rightMargin = Dimens.getHalfUnit(context) + bulletView.bulletSize
            button.layoutParams = params
        }
    }

    constructor(context: Context, legendColor: Int, dateRangeButton: PWSmallDateRangeButton) : this(context, legendColor, "") {
        this.mDateRangeButton = dateRangeButton
        dateRangeButton.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT).apply {
            leftMargin = Dimens.getHalfUnit(context)
        }
        addView(dateRangeButton)
        labelText.visibility = View.GONE
    }
}
