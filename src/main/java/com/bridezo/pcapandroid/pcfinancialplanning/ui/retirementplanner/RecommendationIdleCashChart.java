/*
 * Draws the projected cash chart for the idle cash recommendation, comparing two line series by
 * age: cash left idle and cash invested in the strategy. createChart turns off bar stacking and
 * drops the default series. createHeader labels the two legends with the same colors the lines
 * use. setRecommendation rebuilds both lines from the recommendation's first two series and sets
 * the x axis from the first series' ages.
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

import java.util.List;

import chart.style.StrokeStyle;

import app.helpers.TextFormatter;
import app.helpers.ThemeColors;

public class RecommendationIdleCashChart extends RecommendationSummaryChart
{
    @Override
    public void createChart(Context context) {
        super.createChart(context);

        chart.setStackBarSeries(false);
        // Starts empty; setRecommendation adds the series.
        chart.removeAllDataSeries();
    }

    @Override
    public void createHeader(Context context, @Nullable PWSmallDateRangeButton defaultDateRangeButton){
        super.createHeader(context, defaultDateRangeButton);

        header.getCurrentValueLabel().setText(TextFormatter.getString(ResourceIds.projected_cash_value));
        ((ForecastProjectedPortfolioChartHeader) header).getCurrentLegendView().setLabelText(TextFormatter.getString(ResourceIds.idle_cash));
        ((ForecastProjectedPortfolioChartHeader) header).getCurrentLegendView().setLegendColor(-3355597);
        ((ForecastProjectedPortfolioChartHeader) header).getTrendLegendView().setLabelText(TextFormatter.getString(ResourceIds.cash_invested_in_strategy));
        ((ForecastProjectedPortfolioChartHeader) header).getTrendLegendView().setLegendColor(ThemeColors.getPrimaryBlueTint());
    }

    @Override
    public void setRecommendation(MyLifeRecommendation recommendation) {
        Context context = getContext();

        // Cleared on each call so that repeated calls replace the lines instead of adding to them.
        chart.removeAllDataSeries();
        chart.getyAxis().resetRange();
        chart.getyAxis().setMinValue(0, true);

        List<MyLifeRecommendationSeries> recommendationSeries = recommendation.series;
        // series needs at least two entries: index 0 becomes the idle-cash line and index 1 the
        // invested line.
        MyLifeRecommendationSeries firstSeries = recommendationSeries.get(0);

        // Ages come from the first series only, and with fewer than two points the previous range
        // stays. Example: points from age 40 to 95 give 40 and 95.
        if (firstSeries.data.size() > 1) {
            startingProjectionAge = (int)firstSeries.data.get(0).x;
            endingProjectionAge = (int)firstSeries.data.get(firstSeries.data.size() - 1).x;
        }

        DataSeries dataSeries = new LineDataSeries(firstSeries.name, new StrokeStyle(-3355597, StrokeStyle.defaultWidth(context)), null, null);
        // Annotations for this series use the same color as its line.
        dataSeries.setAnnotationColor(-3355597);
        for (int i = 0; i < firstSeries.data.size(); i++)
            dataSeries.addDataPoint(firstSeries.data.get(i).x, firstSeries.data.get(i).y);

        chart.addDataSeries(dataSeries);

        MyLifeRecommendationSeries secondSeries = recommendation.series.get(1);

        dataSeries = new LineDataSeries(secondSeries.name, new StrokeStyle(ThemeColors.getPrimaryBlueTint(), StrokeStyle.defaultWidth(context)), null, null);
        dataSeries.setAnnotationColor(ThemeColors.getPrimaryBlueTint());
        for (int i = 0; i < secondSeries.data.size(); i++)
            dataSeries.addDataPoint(secondSeries.data.get(i).x, secondSeries.data.get(i).y);

        chart.addDataSeries(dataSeries);

        ((ForecastProjectedPortfolioChart)chart).updateXAxisIncrement(startingProjectionAge, endingProjectionAge);

        // Draws once, after both series and the axis steps are in place.
        chart.renderChart();
    }

    public RecommendationIdleCashChart(Context context) {
        super(context);
    }
}
