/*
 * Adds a chart below the inherited description label and picks the chart class from the
 * recommendation's type string. The chart is built lazily on the first setRecommendation, which
 * sets the description text first and then hands the recommendation to the chart.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.ui.retirementplanner;

import android.content.Context;
import android.widget.RelativeLayout;

import com.bridezo.pcapandroid.pcfinancialplanning.model.mylife.MyLifeRecommendation;

public class RecommendationSummaryChartView extends RecommendationSummaryView {

    protected RecommendationSummaryChart chartView;

    public RecommendationSummaryChartView(Context context) {
        super(context);
    }

    public void createChartView(MyLifeRecommendation recommendation){
        Context context = this.getContext();
        // type must be non-null; any value other than the three listed falls back to the plain
        // summary chart.
        if (recommendation.type.equals("IDLE_CASH")){
            chartView = new RecommendationIdleCashChart(context);
        }else if (recommendation.type.equals("FUND_FEE")) {
            chartView = new RecommendationFundFeeChart(context);
        }else if (recommendation.type.equals("ASSET_LOCATION")) {
            chartView = new RecommendationAllocationLocationChart(context);
        }else{
            chartView = new RecommendationSummaryChart(context);
        }
        LayoutParams chartLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, chartView.getDefaultChartHeight());
        // The chart sits below the description label, found by the id that label was given.
        chartLayoutParams.addRule(RelativeLayout.BELOW,descriptionLabel.getId());
        chartLayoutParams.alignWithParent = true;
        chartView.setLayoutParams(chartLayoutParams);

        addView(chartView);
    }

    @Override
    public void setRecommendation(MyLifeRecommendation recommendation) {
        super.setRecommendation(recommendation);
        updateChart(recommendation);
    }

    /**
     * The chart class is chosen from the first recommendation only; later calls reuse the same
     * chart even if the type differs.
     */
    public void updateChart(MyLifeRecommendation recommendation){
        if (chartView == null){
            createChartView(recommendation);
        }
        chartView.setRecommendation(recommendation);
    }


}
