/*
 * Draws the projected-savings chart for the fund fee recommendation. A single median series is
 * drawn through the shared ForecastProjectedPortfolioChart. The header shows only the projected
 * savings title, with no legends, and selecting a point shows one age-and-amount tooltip.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.ui.retirementplanner;

import android.content.Context;
import android.view.View;

import androidx.annotation.Nullable;

import collection.DataPointList;

import annotation2.AnnotationItem;

import app.core.NumberFormatUtils;

import app.helpers.ChartHelper;
import app.helpers.TextFormatter;

import app.resources.ResourceIds;

import com.bridezo.pcapandroid.core.ui.daterangeselector.PWSmallDateRangeButton;
import com.bridezo.pcapandroid.pcfinancialplanning.model.mylife.MyLifeRecommendation;
import com.bridezo.pcapandroid.pcfinancialplanning.model.mylife.MyLifeRecommendationSeries;
import com.bridezo.peacock.chart.XyChartView;
import com.bridezo.peacock.plot.datapoint.PCDataPoint;

import java.util.ArrayList;

public class RecommendationFundFeeChart extends RecommendationSummaryChart
{
    public RecommendationFundFeeChart(Context context) {
        super(context);
    }

    @Override
    public void createHeader(Context context, @Nullable PWSmallDateRangeButton defaultDateRangeButton) {
        // Both legends are hidden because only one series is drawn.
        super.createHeader(context, defaultDateRangeButton);

        header.getCurrentValueLabel().setText(TextFormatter.getString(ResourceIds.projected_savings));
        ((ForecastProjectedPortfolioChartHeader) header).getCurrentLegendView().setVisibility(View.GONE);
        ((ForecastProjectedPortfolioChartHeader) header).getTrendLegendView().setVisibility(View.GONE);
    }

    @Override
    public void setRecommendation(MyLifeRecommendation recommendation) {
        // Only the first series is used, so series must be non-empty.
        MyLifeRecommendationSeries recommendationSeries = recommendation.series.get(0);

        // The age range comes from the first and last x of the series, and with one point or none
        // the previous ages are kept. Example: points from age 45 to 90 set 45 and 90, which then
        // drive the x axis steps.
        if (recommendationSeries.data.size() > 1) {
            startingProjectionAge = (int)recommendationSeries.data.get(0).x;
            endingProjectionAge = (int)recommendationSeries.data.get(recommendationSeries.data.size() - 1).x;
        }

        // Clears any range left by earlier data and pins the lowest y value at zero.
        chart.getyAxis().resetRange();
        chart.getyAxis().setMinValue(0, true);

        ((ForecastProjectedPortfolioChart)chart).updateRecommendedMedianDataSeries(recommendationSeries.data);
        ((ForecastProjectedPortfolioChart)chart).updateXAxisIncrement(startingProjectionAge, endingProjectionAge);

        chart.renderChart();
    }

    @Override
    public void xyChartDidSelectDataPoints(XyChartView xyChartView, DataPointList<PCDataPoint> selectedDataPoints) {
        // Clearing the selection removes the tooltip annotation.
        if (selectedDataPoints == null || selectedDataPoints.isEmpty()) {
            xyChartView.removeAnnotationWithId(ChartHelper.selectedDataPointsKey, true);
            return;
        }

        if (selectedDataPoints.isEmpty())
            return;

        ArrayList<AnnotationItem> labelItems = new ArrayList<>(selectedDataPoints.size());

        // Only the first selected point is labelled: an age string, a colon, then the amount as
        // currency with zero decimal places.
        PCDataPoint pcDataPoint = selectedDataPoints.get(0);
        long x = pcDataPoint.getX();
        double y = pcDataPoint.getY();

        // Create label
        String ageLabel = TextFormatter.getFormattedString(ResourceIds.age_x, x);
        String tooltipLabel = ageLabel + ": " + NumberFormatUtils.formatCurrency(y, true, false, 0);
        AnnotationItem labelItem = ChartHelper.createLabel(getContext(), tooltipLabel);
        labelItems.add(labelItem);

        ChartHelper.addAnnotation(xyChartView, x, labelItems);
    }
}
