/*
 * Builds a vertical chart panel for the investment portfolio: an optional header from subclasses,
 * then a frame where a progress spinner sits centered over a line chart. updateChart reads the
 * selected investment date range and the series from shared singleton managers, lets the subclass
 * refresh its header, then clears the chart and redraws it. As the chart's delegate, it turns a
 * touched set of data points into one date label with the stacked value plus one colored label per
 * matching series, and it removes that annotation when the selection clears. Subclasses supply
 * headers through configureHeader and updateHeader.
 */
package com.bridezo.pcapandroid.core.ui.invest.portfolio;

import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import collection.DataPointList;

import annotation2.AnnotationItem;

import com.bridezo.pcapandroid.core.manager.AccountHistoryManager;
import com.bridezo.pcapandroid.core.manager.DateRangeSelectionManager;
import com.bridezo.pcapandroid.core.model.DateRangeType;
import com.bridezo.pcapandroid.core.ui.chart.DefaultPCXYChart;
import com.bridezo.pcapandroid.core.ui.daterangeselector.PWSmallDateRangeButton;
import com.bridezo.pcapandroid.core.ui.widget.PCProgressBar;
import com.bridezo.peacock.chart.XyChartView;
import com.bridezo.peacock.chart.ChartDelegate;
import com.bridezo.peacock.plot.datapoint.PCDataPoint;
import com.bridezo.peacock.plot.dataseries.DataSeries;
import com.bridezo.peacock.plot.dataseries.LineDataSeries;

import java.util.ArrayList;
import java.util.HashSet;

import app.core.NumberFormatUtils;

import axis.AxisScale;

import app.resources.ResourceIds;

import app.helpers.ChartHelper;
import app.helpers.DateRange;
import app.helpers.Dimens;
import app.helpers.TextFormatter;
import app.helpers.ViewHelper;

public abstract class PortfolioChart extends LinearLayout implements ChartDelegate {

    /**
     * Kept for subclasses; the constructor only stores it and never adds it to this layout.
     */
    protected PWSmallDateRangeButton dateRangeButton;
    protected DefaultPCXYChart chartView;
    protected PCProgressBar loadingView;

    public PortfolioChart(Context context, PWSmallDateRangeButton dateRangeButton) {
        super(context);
        this.dateRangeButton = dateRangeButton;

        // Chart View
        setId(ViewHelper.generateId());
        setOrientation(LinearLayout.VERTICAL);
        // Runs inside the superclass constructor chain, so a subclass override sees its own fields
        // still at their defaults and chartView still null; any views it adds land above the plot.
        configureHeader(context);

        FrameLayout plotWrapper = new FrameLayout(context);
        plotWrapper.setId(ViewHelper.generateId());
        chartView = new DefaultPCXYChart(context);
        chartView.setId(ViewHelper.generateId());
        // Provisional; updateChart replaces this setting based on how many points the first series
        // has.
        chartView.setOnlyRenderFirstLastXAxisLabels(true);
        chartView.setxAxisLabelDateFormat("d");
        chartView.getxAxis().setScale(AxisScale.LINEAR);

        ChartHelper.setNoDataMessage(chartView);
        ChartHelper.setInsufficientDataToday(chartView);
        // Routes point selection and render-finished callbacks to the two ChartDelegate methods at
        // the end of this class.
        chartView.setDelegate(this);
        FrameLayout.LayoutParams viewLP = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        plotWrapper.addView(chartView, viewLP);

        // Loading View
        loadingView = new PCProgressBar(context);
        // The spinner starts stopped; displayLoader starts and stops it later.
        loadingView.animate(false);
        // 150 by 150 raw pixels, not density scaled, and centered over the chart because both
        // views share the FrameLayout.
        loadingView.setLayoutParams(new FrameLayout.LayoutParams(150, 150, Gravity.CENTER));
        plotWrapper.addView(loadingView);

        // Plot Wrapper
        LinearLayout.LayoutParams plotWrapperLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1);
        plotWrapperLP.topMargin = Dimens.Companion.getSpacing(context);
        addView(plotWrapper, plotWrapperLP);
    }

    /**
     * Hook for child classes to add additional headers above the chart view. Called before the
     * chart view is added to the linear layout.
     */
    public void configureHeader(Context context) {
    }

    public void displayLoader(boolean on) {
        loadingView.animate(on);
    }

    /**
     * Updates the chart header. Default implementation is a no-op.
     *
     * @param historyManager       The account history manager.
     * @param dateRange            The date range to update the chart with.
     * @param filteredAccountIDSet HashSet<Long> of account IDs to filter with.
     */
    public void updateHeader(AccountHistoryManager historyManager,
                             DateRange dateRange,
                             HashSet<Long> filteredAccountIDSet) {
    }

    /**
     * Reads the investment range from the shared selection manager on every call, so it draws
     * whatever range is selected at that moment; the header is updated before the chart is
     * cleared.
     */
    public void updateChart(HashSet<Long> filteredAccountIDSet) {
        AccountHistoryManager historyManager = AccountHistoryManager.getInstance();
        DateRange selectedDateRange = DateRangeSelectionManager.getInstance().getSelectedDateRange(DateRangeType.INVESTMENT);

        updateHeader(historyManager, selectedDateRange, filteredAccountIDSet);

        // prepare the chart for update
        chartView.removeAllDataSeries();
        chartView.getxAxis().reset();
        chartView.getyAxis().reset();

        // get and update data series into chart
        ArrayList<LineDataSeries> lineDataList = historyManager.getInvestmentPortfolioDataForAccounts(filteredAccountIDSet, selectedDateRange, true);
        int dataPointCount = 0;
        if (lineDataList != null && !lineDataList.isEmpty()) {
            // Only the first series is counted, and that count drives the label decision below.
            dataPointCount = lineDataList.get(0).getDataPoints().size();
            chartView.addMultipleDataSeries(lineDataList);
        } else {
            // With no data the y axis still gets a default range of 1000, so the empty chart has
            // an axis to draw.
            chartView.getyAxis().setDefaultRange(1000d, true);
        }

        // only show endpoint x labels if it makes sense
        chartView.setOnlyRenderFirstLastXAxisLabels(dataPointCount > 248);

        chartView.renderChart();
    }

    @NonNull
    public String getDateRangeLabel() {
        DateRange selectedDateRange = DateRangeSelectionManager.getInstance().getSelectedDateRange(DateRangeType.INVESTMENT);
        // Fixed range types map to fixed localized text; any other type falls back to the
        // last-N-days text using the range's own day count.
        DateRange.DateRangeType2 type = selectedDateRange.getType();

        Resources resources = this.getContext().getResources();
        if (type == DateRange.DateRangeType2.DAYS_90) {
            return TextFormatter.getFormattedString(ResourceIds.daterangevalue_last_n_days, 90);
        } else if (type == DateRange.DateRangeType2.YEAR_THIS) {
            return TextFormatter.getString(ResourceIds.daterangevalue_this_year);
        } else if (type == DateRange.DateRangeType2.YEAR_LAST) {
            return TextFormatter.getString(ResourceIds.daterangevalue_last_year);
        } else if (type == DateRange.DateRangeType2.ONE_YEAR) {
            String oneYearLabel = (TextFormatter.getString(ResourceIds.daterangevalue_1_year));
            return oneYearLabel;
        } else {
            int dayCount = selectedDateRange.getDayCount();
            return (TextFormatter.getFormattedString(ResourceIds.daterangevalue_last_n_days, dayCount));
        }
    }

    @Override
    public void xyChartDidSelectDataPoints(XyChartView xyChartView, DataPointList<PCDataPoint> dataPoints) {
        if (dataPoints != null && !dataPoints.isEmpty()) {
            ArrayList<AnnotationItem> annotationList = new ArrayList<>(dataPoints.size() + 1);
            // Stays -1 only if the loop never runs, which the emptiness check above rules out.
            long selectedDate = -1L;
            for (int i = 0; i < dataPoints.size(); i++) {
                PCDataPoint dataPoint = dataPoints.get(i);
                if (i == 0) {
                    selectedDate = dataPoint.getX();
                    // The first point's y plus its stack offset gives the stacked value at that x;
                    // for example, y 500 on an offset of 1500 shows a 2000 total beside the date.
                    double stackValue = dataPoint.getY() + dataPoint.getStackOffsetY();
                    String totalValue = NumberFormatUtils.formatCurrency(stackValue, true, false, 0);
                    AnnotationItem dateAnnotation = ChartHelper.createDateLabel(this.getContext(), selectedDate, totalValue);
                    annotationList.add(dateAnnotation);
                }

                String dataPointSeriesId = dataPoint.getSeriesId();
                // Each point is matched to the chart's series by id to borrow that series'
                // annotation color; a point with a null id or no matching series gets no label,
                // and every series that shares the id adds one.
                for (DataSeries series : xyChartView.getDataSeries()) {
                    String annotationSeriesID = series.getSeriesId();
                    if (annotationSeriesID != null && dataPointSeriesId != null && annotationSeriesID.equals(dataPointSeriesId)) {
                        String annotationText = NumberFormatUtils.formatCurrency(dataPoint.getY(), true, false, 0);
                        AnnotationItem annotation = ChartHelper.createLabel(this.getContext(), annotationSeriesID + ": " + annotationText);
                        annotation.setColor(series.getAnnotationColor());
                        annotationList.add(annotation);
                    }
                }
            }

            // The date label, stacked total and per-series labels are placed together at the first
            // point's x value.
            ChartHelper.addAnnotation(xyChartView, selectedDate, annotationList);
        } else {
            // A null or empty selection removes the shared selection annotation instead of drawing
            // one.
            xyChartView.removeAnnotationWithId(ChartHelper.selectedDataPointsKey, true);
        }
    }

    @Override
    public void xyChartDidFinishRender(XyChartView xyChartView) {
    }
}
