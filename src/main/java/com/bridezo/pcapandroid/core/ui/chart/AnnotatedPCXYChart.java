/*
 * Shows a chart under a header that reports either a summary of the whole plotted series or the
 * value at a touched point. The constructor obtains the chart, configures it in initializeChart,
 * then adds the header and the chart in that order, so the header sits on top. The chart calls
 * back into xyChartDidSelectDataPoints, which derives values and a date label, passes them to
 * setData to fill the header, and tells the optional delegate. Subclasses override dateRangeType
 * to change the trend colouring and the range name shown.
 */
package com.bridezo.pcapandroid.core.ui.chart;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import collection.DataPointList;

import com.bridezo.pcapandroid.core.manager.DateRangeSelectionManager;
import com.bridezo.pcapandroid.core.model.DateRangeType;
import com.bridezo.pcapandroid.core.ui.daterangeselector.PWSmallDateRangeButton;
import com.bridezo.peacock.chart.XyChartView;
import com.bridezo.peacock.chart.ChartDelegate;
import com.bridezo.peacock.plot.dataseries.DataSeries;
import com.bridezo.peacock.plot.datapoint.PCDataPoint;

import java.util.ArrayList;

import app.core.NumberFormatUtils;

import app.util2.DateFormatter;

import app.helpers.ChartHelper;
import app.helpers.AppLauncher;
import app.helpers.DateUtils2;
import app.helpers.ThemeColors;
import app.helpers.ViewHelper;

public class AnnotatedPCXYChart extends LinearLayout implements ChartDelegate {

    /**
     * Assigned once during construction, either from the constructor argument or by createChart.
     */
    protected DefaultPCXYChart chart;
    /**
     * Applied to the label only through setCurrentValueColor; setData never changes this colour.
     */
    protected int currentValueColor = ThemeColors.getHeaderTint();
    public AnnotatedChartHeaderView header;

    public AnnotatedPCXYChart(Context c) {
        this(c, null, null);
    }

    public DefaultPCXYChart getChart() {
        return chart;
    }

    /**
     * chart may be null, in which case createChart supplies one. The overridable createChart,
     * initializeChart and createHeader run here, before any subclass field initializers have
     * executed.
     */
    public AnnotatedPCXYChart(Context c, DefaultPCXYChart chart, @Nullable PWSmallDateRangeButton buttonToUse) {
        super(c);

        ViewHelper.generateId();
        setOrientation(LinearLayout.VERTICAL);
        ViewHelper.setDefaultBackground(this);

        if (chart != null) {
            this.chart = chart;
        }
        else {
            createChart(c);
        }

        initializeChart(c);

        createHeader(c, buttonToUse);

        // Create Layout Params
        ViewGroup.LayoutParams chartLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1);
        // A height of 0 with weight 1 makes the chart take all vertical space the header leaves.
        addView(this.chart, chartLayoutParams);
    }

    public void createChart(Context c) {
        this.chart = new DefaultPCXYChart(c);
    }

    public void createHeader(Context c, @Nullable PWSmallDateRangeButton dateRangeButtonView) {
        header = new AnnotatedChartHeaderView(c, dateRangeButtonView);
        addView(header, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        header.addOnLayoutChangeListener(new OnLayoutChangeListener() {

            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldleft, int oldTop, int oldRight, int oldBottom) {
                // Records the latest measured height as the minimum, so later measurements are
                // asked not to go below it when setData hides labels.
                header.setMinimumHeight(header.getMeasuredHeight());
            }
        });
    }

    public void initializeChart(Context c) {
        ChartHelper.setNoDataMessage(chart);
        ChartHelper.setInsufficientDataToday(chart);

        chart.setDelegate(this);
        chart.setIsSelectionDraggable(true);
        chart.setIsMultiSelectionAllowed(true);
        chart.setEmptyTouchClearsSelection(true);
        chart.setIsSelectionRestrictedToPath(false);
        chart.getxAxis().setOffset(ChartHelper.getOffset(c, chart.getxAxis().getScaleType()));
        chart.getyAxis().setMinRange(1000, true);
    }

    public void setCurrentValueColor(int color) {
        currentValueColor = color;
        header.getCurrentValueLabel().setTextColor(currentValueColor);
    }

    /**
     * currentDate picks the header mode. Non-empty shows the selected point's date and value and
     * hides the trend labels and the date range button container. Null or empty shows the trend
     * labels instead. A null number blanks its label.
     */
    public void setData(String currentDate, Double currentValue, String trendDate, Double trendValue) {


        if(!TextUtils.isEmpty(currentDate)) {
            header.getCurrentDateLabel().setText(currentDate);
            header.getCurrentDateLabel().setVisibility(View.VISIBLE);
            header.getTrendDateLabel().setVisibility(View.GONE);
            header.getTrendValueLabel().setVisibility(View.GONE);
            if(header.getDateRangeButtonContainer() != null){
                header.getDateRangeButtonContainer().setVisibility(View.GONE);
            }
        }
        else{
            header.getCurrentDateLabel().setVisibility(View.GONE);
            header.getTrendDateLabel().setVisibility(View.VISIBLE);
            header.getTrendValueLabel().setVisibility(View.VISIBLE);
            if(header.getDateRangeButtonContainer() != null){
                // INVISIBLE rather than GONE keeps the button's space reserved when there is no
                // trend.
                int vis = (trendValue == null) ? View.INVISIBLE : View.VISIBLE;
                header.getDateRangeButtonContainer().setVisibility(vis);
            }
        }

        String currentValueText = (currentValue == null) ? "" : NumberFormatUtils.formatCurrency(currentValue, true, false, true, 2);
        header.getCurrentValueLabel().setText(currentValueText);

        String trendDateText = (trendDate == null) ? "" : trendDate;
        header.getTrendDateLabel().setText(trendDateText);

        // With no trend value both trend labels are blanked, even when trendDate was given.
        if(trendValue == null){
            header.getTrendValueLabel().setText("");
            header.getTrendDateLabel().setText("");
        }
        else{
            Double d = Double.valueOf(trendValue);
            String trendValueText = NumberFormatUtils.formatCurrency(d, true, true, true, 0);
            header.getTrendValueLabel().setText(trendValueText);

            // Checked in order: investment and strategy-performance ranges shade by sign.
            // Otherwise a negative trend is subtle, a positive one gets the accent only under the
            // default brand, and anything else, including exactly zero, gets the header tint. For
            // example, -250 in the DEFAULT range is subtle.
            if((dateRangeType() == DateRangeType.INVESTMENT) || (dateRangeType() == DateRangeType.STRATEGY_PERFORMANCE)){
                header.getTrendValueLabel().setTextColor(ThemeColors.shadeBySign(d, 1.0f));
            }
            else if(d < 0.0){
                header.getTrendValueLabel().setTextColor(ThemeColors.getSubtleSurface());
            }
            else if((d > 0.0) && AppLauncher.isDefaultBrand()) {
                header.getTrendValueLabel().setTextColor(ThemeColors.getPrimaryAccent());
            }
            else{
                header.getTrendValueLabel().setTextColor(ThemeColors.getHeaderTint());
            }

            String dateText = (trendDate == null) ? "" : trendDate;
            header.getTrendDateLabel().setText(dateText);
        }
    }

    /**
     * Selects which stored date range names the summary and whether trend colours shade by sign.
     */
    public DateRangeType dateRangeType(){
        return DateRangeType.DEFAULT;
    }

    @Override
    public void xyChartDidSelectDataPoints(XyChartView xyChart, DataPointList<PCDataPoint> selectedDataPoints) {
        xyChart.removeAnnotationWithId(ChartHelper.selectedDataPointsKey, true);

        // A null or empty list means the selection was cleared, so the header shows a summary of
        // the first series. The delegate is told first, with that same list.
        if(selectedDataPoints == null || selectedDataPoints.isEmpty()) {
            if(delegate != null) {
                delegate.selectChartData(selectedDataPoints);
            }

            Double currentValue = null;
            Double trendValue = null;
            if((xyChart.getDataSeries() != null) && !xyChart.getDataSeries().isEmpty()) {
                DataSeries firstSeries = xyChart.getDataSeries().firstElement();
                if((firstSeries.getDataPoints() != null) && !firstSeries.getDataPoints().isEmpty()) {
                    // Each value is y plus the stack offset. The current value is the last point
                    // and the trend is last minus first, so first 1000 and last 1250 give 250. A
                    // single point leaves the trend null.
                    PCDataPoint d = firstSeries.getDataPoints().get(firstSeries.getDataPoints().size() - 1);
                    currentValue = new Double(d.getY() + d.getStackOffsetY());

                    if(firstSeries.getDataPoints().size() > 1) {
                        PCDataPoint d0 = firstSeries.getDataPoints().get(0);
                        trendValue = currentValue - new Double(d0.getY() + d0.getStackOffsetY());
                    }
                }
            }

            String date = DateUtils2.getRangeDisplayName(xyChart.getContext(), DateRangeSelectionManager.getInstance().getSelectedDateRange(dateRangeType()));

            setData(null, currentValue, date, trendValue);
        }
        else {
            // Only the first selected point drives the header and the marker, even with
            // multi-selection on.
            PCDataPoint d = selectedDataPoints.get(0);
            long x = d.getX();

            ChartHelper.addAnnotation(xyChart, x, new ArrayList<>());

            // Month-only axis labels ("MMM", in any case) give "MMM yyyy"; any other axis format
            // gives "M/d/yyyy".
            String date = DateFormatter.formatMillis(x, chart.xAxisLabelDateFormat.equalsIgnoreCase("MMM") ? "MMM yyyy" : "M/d/yyyy", false);
            setData(date, new Double(d.getY() + d.getStackOffsetY()), null, null);

            if(delegate != null) {
                delegate.selectChartData(selectedDataPoints);
            }
        }
    }

    @Override
    public void xyChartDidFinishRender(XyChartView xyChart) {

    }

    /**
     * Optional listener told of every selection change, including a cleared one with a null or
     * empty list.
     */
    @Nullable
    public AnnotatedPCXYChartDelegate delegate = null;
    public interface AnnotatedPCXYChartDelegate {
        void selectChartData(@Nullable DataPointList<PCDataPoint> selectedDataPoints);
    }
}
