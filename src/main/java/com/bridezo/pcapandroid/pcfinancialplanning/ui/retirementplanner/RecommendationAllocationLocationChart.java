/*
 * Turns the projected portfolio chart into a comparison of two tax-scenario lines. createChart
 * clears the series already on the chart. createHeader relabels the header and its two legend
 * items as the low and high tax scenarios. setRecommendation draws the first two recommendation
 * series in the matching legend colors and then renders the chart.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.ui.retirementplanner;

import android.content.Context;

import androidx.annotation.Nullable;

import com.bridezo.pcapandroid.core.ui.daterangeselector.PWSmallDateRangeButton;
import com.bridezo.pcapandroid.pcfinancialplanning.model.mylife.MyLifeRecommendation;
import com.bridezo.pcapandroid.pcfinancialplanning.model.mylife.MyLifeRecommendationSeries;
import com.bridezo.peacock.plot.dataseries.DataSeries;
import com.bridezo.peacock.plot.dataseries.LineDataSeries;

import app.resources.ResourceIds;

import chart.style.StrokeStyle;

import app.helpers.TextFormatter;
import app.helpers.ThemeColors;

public class RecommendationAllocationLocationChart extends RecommendationSummaryChart {
    public RecommendationAllocationLocationChart(Context context) {
        super(context);
    }

    @Override
    public void createChart(Context context) {
        super.createChart(context);

        // Turns off bar stacking and drops any series already on the chart, so only the lines
        // added in setRecommendation appear.
        chart.setStackBarSeries(false);
        chart.removeAllDataSeries();
    }

    @Override
    public void createHeader(Context context, @Nullable PWSmallDateRangeButton timeframeButton) {
        super.createHeader(context, timeframeButton);

        // The header is cast to ForecastProjectedPortfolioChartHeader, so the base createHeader
        // must have built one.
        header.getCurrentValueLabel().setText(TextFormatter.getString(ResourceIds.projected_tax_benefit));
        ((ForecastProjectedPortfolioChartHeader)header).getCurrentLegendView().setLabelText(TextFormatter.getString(ResourceIds.low_tax_scenario));
        ((ForecastProjectedPortfolioChartHeader)header).getCurrentLegendView().setLegendColor(ThemeColors.getLinkOrange());
        ((ForecastProjectedPortfolioChartHeader)header).getTrendLegendView().setLabelText(TextFormatter.getString(ResourceIds.high_tax_scenario));
        ((ForecastProjectedPortfolioChartHeader)header).getTrendLegendView().setLegendColor(-4705552);
    }

    @Override
    public void setRecommendation(MyLifeRecommendation recommendation) {
        Context context = getContext();
        chart.removeAllDataSeries();
        chart.getyAxis().reset();
        chart.getyAxis().setMinValue(0, true);

        // Expects at least two series. The first is drawn orange, like the low-tax legend item.
        MyLifeRecommendationSeries recommendationSeries = recommendation.series.get(0);
        // The ages are taken from the first series only when it has two or more points; otherwise
        // the previous ages stay. The x values are truncated, so 65.9 becomes 65.
        if (recommendationSeries.data.size() > 1) {
            startingProjectionAge = (int)recommendationSeries.data.get(0).x;
            endingProjectionAge = (int)recommendationSeries.data.get(recommendationSeries.data.size() - 1).x;
        }
        int lineColor = ThemeColors.getLinkOrange();
        DataSeries dataSeries = new LineDataSeries(recommendationSeries.name, new StrokeStyle(lineColor, StrokeStyle.defaultWidth(context)), null, null);
        dataSeries.setAnnotationColor(lineColor);
        for (int i = 0; i < recommendationSeries.data.size(); i++) {
            dataSeries.addDataPoint(recommendationSeries.data.get(i).x, recommendationSeries.data.get(i).y);
        }
        chart.addDataSeries(dataSeries);

        recommendationSeries = recommendation.series.get(1);
        // The second series uses the same color constant as the high-tax legend item, so each line
        // matches its legend.
        lineColor = -4705552;
        dataSeries = new LineDataSeries(recommendationSeries.name, new StrokeStyle(lineColor, StrokeStyle.defaultWidth(context)), null, null);
        dataSeries.setAnnotationColor(lineColor);
        for (int i = 0; i < recommendationSeries.data.size(); i++) {
            dataSeries.addDataPoint(recommendationSeries.data.get(i).x, recommendationSeries.data.get(i).y);
        }
        chart.addDataSeries(dataSeries);

        ((ForecastProjectedPortfolioChart)chart).updateXAxisIncrement(startingProjectionAge, endingProjectionAge);

        chart.renderChart();
    }
}
