/*
 * Draws current and target projected portfolio lines for a target allocation recommendation, with
 * a two-tab segment control that switches between the median and poor scenarios. createChart
 * builds the two series, and createHeader builds the toggle and the color list.
 * setTargetAllocationRecommendation stores the projection, takes the age range from the median
 * series and draws. updateProjection runs from that setter and from every tab selection; it
 * refills both series for the selected scenario and recolors the current line. It needs toggleBar
 * and seriesColors from createHeader and projection from the setter before it runs.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.ui.retirementplanner;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.bridezo.pcapandroid.core.ui.daterangeselector.PWSmallDateRangeButton;
import com.bridezo.pcapandroid.core.ui.widget.PCSegmentControl;
import com.bridezo.pcapandroid.pcfinancialplanning.model.mylife.MyLife;
import com.bridezo.pcapandroid.pcfinancialplanning.model.mylife.MyLifeProjection;
import com.bridezo.peacock.plot.datapoint.PCDataPoint;
import com.bridezo.peacock.plot.dataseries.DataSeries;
import com.bridezo.peacock.plot.dataseries.LineDataSeries;
import com.bridezo.peacock.plot.dataseries.AxisOffsetStyle;

import app.resources.ResourceIds;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.chart.ChartType;

import chart.style.ColorStyle;

import app.helpers.ChartHelper;
import app.helpers.TextFormatter;

public class RecommendationTargetAllocationChart extends RecommendationSummaryChart {


    /**
     * Tab 0 is the median scenario and tab 1 the poor scenario, matching the order of the labels
     * and of seriesColors.
     */
    private PCSegmentControl toggleBar;
    private MyLifeProjection projection;
    /**
     * Colors for the current series, indexed by the toggle's selected tab.
     */
    private List<Integer> seriesColors;

    public RecommendationTargetAllocationChart(Context context) {
        super(context);
    }

    private void updateProjection() {
        Context context = this.getContext();
        // Index 0 selects the median pair of series; any other index selects the worse pair.
        int selectedIndex = toggleBar.getIndexForSelection();
        boolean selectUserProjection = (selectedIndex == 0);

        //Set minimum y axis to 0
        this.chart.getyAxis().reset();
        // The y axis is reset on every redraw so the previous scenario's limits are dropped, then
        // its minimum is pinned to 0.
        this.chart.getyAxis().setMinValue(0,true);

        // The final values stay 0 when a series is empty, and they decide the add order below.
        double currentFV = 0;
        double targetFV = 0;
        // Both series are looked up before removeAllDataSeries; holding these references lets the
        // same objects be refilled and re-added after the chart is cleared.
        DataSeries median = chart.getDataSeriesWithId(MyLifeProjection.targetSeriesId());
        DataSeries current = chart.getDataSeriesWithId(MyLifeProjection.currentSeriesId());

        // The current line's stroke, fill, shadow, annotation and legend swatch all take the
        // selected scenario's color, so the poor tab recolors them and the median tab restores the
        // original.
        int color = getCurrentSeriesColor();
        ForecastProjectedPortfolioChartHeader chartHeader = (ForecastProjectedPortfolioChartHeader) header;
        chartHeader.getCurrentLegendView().setLegendColor(color);
        current.setStroke(ChartHelper.createNoneFill(context, color));
        current.setFill(new ColorStyle(color));
        current.setShadow(ChartHelper.createNoStroke(context,color));
        current.setAnnotationColor(color);

        chart.removeAllDataSeries();
        if (selectUserProjection){
            if (!projection.medianSeries.isEmpty()){
                // The future value is the value of the last point.
                currentFV = projection.medianSeries.get(projection.medianSeries.size()-1).value;
            }
            if (!projection.medianTargetSeries.isEmpty()){
                targetFV = projection.medianTargetSeries.get(projection.medianTargetSeries.size()-1).value;
            }
            // Each projection point becomes a line data point with age on x and value on y, under
            // the series id it is drawn with.
            ArrayList<PCDataPoint> userPoints = new ArrayList<>(projection.medianSeries.size());
            for (MyLifeProjection.MyLifeProjectionDataPoint point : projection.medianSeries){
                PCDataPoint dp = new PCDataPoint(ChartType.LINE, MyLifeProjection.currentSeriesId(), point.age, point.value);
                userPoints.add(dp);
            }

            current.setDataPoints(userPoints);

            ArrayList<PCDataPoint> targetDataPoints = new ArrayList<>(projection.medianTargetSeries.size());
            for (MyLifeProjection.MyLifeProjectionDataPoint point : projection.medianTargetSeries){
                PCDataPoint dp = new PCDataPoint(ChartType.LINE, MyLifeProjection.targetSeriesId(), point.age, point.value);
                targetDataPoints.add(dp);
            }
            median.setDataPoints(targetDataPoints);

        }else{
            if (!projection.worseSeries.isEmpty()){
                currentFV = projection.worseSeries.get(projection.worseSeries.size()-1).value;
            }
            if (!projection.worseTargetSeries.isEmpty()){
                targetFV = projection.worseTargetSeries.get(projection.worseTargetSeries.size()-1).value;
            }
            ArrayList<PCDataPoint> userPoints = new ArrayList<>(projection.worseSeries.size());
            for (MyLifeProjection.MyLifeProjectionDataPoint point : projection.worseSeries){
                PCDataPoint dp = new PCDataPoint(ChartType.LINE, MyLifeProjection.currentSeriesId(), point.age, point.value);
                userPoints.add(dp);
            }
            current.setDataPoints(userPoints);

            ArrayList<PCDataPoint> targetDataPoints = new ArrayList<>(projection.worseTargetSeries.size());
            for (MyLifeProjection.MyLifeProjectionDataPoint point : projection.worseTargetSeries){
                PCDataPoint dp = new PCDataPoint(ChartType.LINE, MyLifeProjection.targetSeriesId(), point.age, point.value);
                targetDataPoints.add(dp);
            }
            median.setDataPoints(targetDataPoints);

        }
        // The series with the larger final value is added first, and ties go to target; for
        // example, target ending at 900000 and current at 750000 adds target, then current.
        if (targetFV >= currentFV){
            chart.addDataSeries(median);
            chart.addDataSeries(current);
        }else{
            chart.addDataSeries(current);
            chart.addDataSeries(median);
        }
        ((ForecastProjectedPortfolioChart)chart).updateXAxisIncrement(startingProjectionAge,endingProjectionAge);
        chart.renderChart();

    }

    @Override
    public void createChart(Context context) {
        super.createChart(context);
        // The base series are dropped and replaced by one target and one current line series.
        chart.removeAllDataSeries();

        int strokeColor = MyLifeProjection.forecastTargetPortfolioScenarioColor();
        LineDataSeries median = new LineDataSeries(MyLifeProjection.targetSeriesId(),ChartHelper.createNoneFill(context, strokeColor), new ColorStyle(strokeColor), ChartHelper.createNoStroke(context,strokeColor));
        median.setAnnotationColor(strokeColor);
        median.setIsSelectable(true);
        median.setAxisOffsetRenderStyle(AxisOffsetStyle.PERSIST);


        // The current series starts in the median scenario color, the same color that tab 0 maps
        // to in seriesColors.
        strokeColor = MyLifeProjection.forecastMedianPortfolioScenarioColor();
        LineDataSeries current = new LineDataSeries(MyLifeProjection.currentSeriesId(),ChartHelper.createNoneFill(context, strokeColor), new ColorStyle(strokeColor), ChartHelper.createNoStroke(context,strokeColor));
        current.setAnnotationColor(strokeColor);
        current.setIsSelectable(true);
        current.setAxisOffsetRenderStyle(AxisOffsetStyle.PERSIST);

        chart.addDataSeries(median);
        chart.addDataSeries(current);
    }

    @Override
    public void createHeader(Context context, @Nullable PWSmallDateRangeButton dropdown) {
        super.createHeader(context, dropdown);
        // seriesColors and items share the same index order: 0 median, 1 poor.
        seriesColors = Arrays.asList(MyLifeProjection.forecastMedianPortfolioScenarioColor(), MyLifeProjection.forecastPoorPortfolioScenarioColor());
        List<String> items = Arrays.asList(TextFormatter.getString(ResourceIds.median_scenario), TextFormatter.getString(ResourceIds.poor_scenario));

        toggleBar = new PCSegmentControl(context);
        toggleBar.setupSegmentControl(items);
        LinearLayout.LayoutParams segmentedControlParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.addView(toggleBar, segmentedControlParams);
        // Every tab selection redraws from the stored projection.
        toggleBar.setTabSelectedListener((control, index) -> updateProjection());

        // The header shows the projected portfolio value caption; the legends that follow use the
        // series ids as text and the series colors as swatches.
        header.getCurrentValueLabel().setText(TextFormatter.getString(ResourceIds.projected_portfolio_value));
        ((ForecastProjectedPortfolioChartHeader) header).getCurrentLegendView().setLabelText(MyLifeProjection.currentSeriesId());
        ((ForecastProjectedPortfolioChartHeader) header).getCurrentLegendView().setLegendColor(getCurrentSeriesColor());

        ((ForecastProjectedPortfolioChartHeader) header).getTrendLegendView().setLabelText(MyLifeProjection.targetSeriesId());
        ((ForecastProjectedPortfolioChartHeader) header).getTrendLegendView().setLegendColor(MyLifeProjection.forecastTargetPortfolioScenarioColor());

    }

    @Override
    public int getDefaultChartHeight() {
        Context context = getContext();
        // Without a context the height is 0.
        if (context == null) {
            return 0;
        }
        DisplayMetrics displaymetrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        display.getMetrics(displaymetrics);
        // Half the longer screen side whatever the orientation: a 1080 by 2340 display gives 1170.
        return Math.max(displaymetrics.widthPixels,displaymetrics.heightPixels)/2;
    }
    public void setTargetAllocationRecommendation(MyLife data){
        projection = data.projection;
        // The age range changes only when the median series has at least two points; otherwise the
        // previous ages stay. data.projection must be non-null.
        if (projection.medianSeries.size() > 1){
            startingProjectionAge = data.projection.medianSeries.get(0).age;
            endingProjectionAge = data.projection.medianSeries.get(data.projection.medianSeries.size()-1).age;
        }
        updateProjection();

    }

    private int getCurrentSeriesColor() {
        // The selected index must be 0 or 1 to fall within seriesColors.
        return seriesColors.get(toggleBar.getIndexForSelection());
    }
}
