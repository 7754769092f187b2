/*
 * Adapts the projected-portfolio view for recommendation summaries. The x axis is labeled only at
 * the starting and ending projection ages, the header stays visible with its date and trend labels
 * hidden, and chart selection can neither be tapped nor dragged. setRecommendation is empty in
 * this class.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.ui.retirementplanner;

import android.content.Context;
import android.view.View;

import androidx.annotation.Nullable;

import com.bridezo.pcapandroid.core.ui.daterangeselector.PWSmallDateRangeButton;
import com.bridezo.pcapandroid.pcfinancialplanning.model.mylife.MyLifeRecommendation;

import app.resources3.IdResources;
import app.resources.ResourceIds;

import axis.ChartAxis;
import axis.AxisType;

import app.helpers.TextFormatter;

public class RecommendationSummaryChart extends ForecastProjectedPortfolioView {

    public RecommendationSummaryChart(Context context) {
        super(context);
        setId(IdResources.recommendation_chart);
    }

    @Override
    public String axisDataLabelText(ChartAxis axis, int view,double value){
        // For example, with ages 30 to 90, an x value of 30 or 90 yields the age_x text and every
        // other tick gets an empty string, so only the two endpoints are labeled.
        if (axis.getType() == AxisType.X){
            if ((int)value == startingProjectionAge){
                return TextFormatter.getFormattedString(ResourceIds.age_x,startingProjectionAge);
            }
            if (value == endingProjectionAge){
                return TextFormatter.getFormattedString(ResourceIds.age_x,endingProjectionAge);
            }
            return "";
        }else{
            // Y values are formatted by the axis itself.
            return axis.formatValue(value, true,true,false);
        }

    }
    @Override
    public void createHeader(Context context, @Nullable PWSmallDateRangeButton dropdown) {
        super.createHeader(context, dropdown);
        header.setVisibility(View.VISIBLE);
        header.getCurrentDateLabel().setVisibility(View.GONE);
        header.getTrendValueLabel().setVisibility(View.GONE);
        header.getTrendValueLabel().setVisibility(View.GONE);
    }

    @Override
    public void initializeChart(Context context) {
        super.initializeChart(context);
        // With both turned off, touches cannot select a point or drag along the series.
        this.chart.setIsSelectionTappable(false);
        this.chart.setIsSelectionDraggable(false);

    }

    public void setRecommendation(MyLifeRecommendation recommendation) {

    }
}
