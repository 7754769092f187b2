/*
 * Chart-based recommendation view whose summary is the target-allocation summary. It sends one
 * MyLife to both the header and that summary, and exposes the summary's strategy button.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.ui.retirementplanner;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.bridezo.pcapandroid.pcfinancialplanning.model.mylife.MyLife;

public class RecommendationTargetAllocationView extends RecommendationChartView {

    @Override
    public void createSummaryView(Context context) {
        // The summary starts hidden and is added full width.
        summaryView = new RecommendationTargetAllocationSummaryView(context);
        summaryView.setVisibility(View.GONE);
        addView(summaryView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Both calls take the same MyLife. The cast depends on createSummaryView having built the
     * target-allocation summary.
     */
    public void setTargetAllocationRecommendation(MyLife myLife) {
        headerView.setTargetAllocationRecommendation(myLife);
        ((RecommendationTargetAllocationSummaryView)summaryView).setTargetAllocationRecommendation(myLife);
    }

    public RecommendationTargetAllocationView(Context context) {
        super(context);
    }

    public View getStrategyButton() {
        return ((RecommendationTargetAllocationSummaryView)summaryView).getStrategyButton();
    }
}
