/*
 * Supplies a RecommendationSummaryChartView as the recommendation summary, added at full width and
 * wrapped height.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.ui.retirementplanner;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

public class RecommendationChartView extends RecommendationView {
    public RecommendationChartView(Context context) {
        super(context);
    }

    @Override
    public void createSummaryView(Context context) {
        summaryView = new RecommendationSummaryChartView(context);
        // Starts GONE, so it takes no space until something makes it visible.
        summaryView.setVisibility(View.GONE);
        addView(summaryView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }
}
