/*
 * Draws the strategy's main performance series, plus an optional comparison series, on a line
 * chart and overlays animated dots for the market commentaries that fall inside the plotted date
 * range. reloadData marks the commentaries dirty, refreshes the chicklet labels and re-renders the
 * chart. When rendering finishes, xyChartDidFinishRender places the dots, rebuilding them only
 * when the commentaries changed or the axis pixel scales moved. Tapping a dot leaves only that dot
 * animating and reports the matching commentary to commentaryDelegate. Selecting data points swaps
 * the chicklet row for a value legend and re-anchors the chart below whichever row is showing. The
 * commentary list, dot views, cached scales and selected commentary time are shared across these
 * calls.
 */
package com.bridezo.pcapandroid.ui.invest.galdeRa;

import android.content.Context;
import android.graphics.RectF;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import bd.Axis;
import bd.AxisScale;

import com.bridezo.pcapandroid.R;
import com.bridezo.pcapandroid.core.manager.DateRangeSelectionManager;
import com.bridezo.pcapandroid.core.model.DateRangeType;
import com.bridezo.pcapandroid.core.ui.chart.DefaultPCXYChart;
import com.bridezo.pcapandroid.core.ui.chart.marketmovers.MarketMoverHoldingsChart;
import com.bridezo.pcapandroid.core.ui.widget.AnimatedDotIndicatorView;
import com.bridezo.pcapandroid.core.ui.widget.BasePortfolioChickletContainer;
import com.bridezo.pcapandroid.manager.GaldeRaManager;
import com.bridezo.pcapandroid.net.entity.classes.GetMarketCommentariesEntity;
import com.bridezo.peacock.chart.Chart;
import com.bridezo.peacock.plot.datapoint.PCDataPoint;

import dd.DateTextFormatter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import tb.ChartColors;
import tb.ChartUtils;
import tb.DateFormatUtils;
import app.helpers.DateRange;
import tb.ResourceStrings;
import app.helpers.ThemeColors;

import xa.PointList;

import xc.CurrencyFormatter;

public class GaldeRaPerformanceChart extends MarketMoverHoldingsChart {
    /**
     * Dot views currently added to mChartContainer, one per placed commentary; null when none are
     * placed, because clearMarketCommentaries resets it.
     */
    private List<AnimatedDotIndicatorView> mCommentaryAnnotations;
    private List<GetMarketCommentariesEntity.PCMarketCommentary> mMarketCommentaries;
    /**
     * Forces addMarketCommentaries to rebuild the dots even when the axis scales are unchanged;
     * setMarketCommentaries and reloadData set it, and a rebuild clears it.
     */
    private boolean mCommentariesDirty = false;
    /**
     * Pixel scales from the last dot layout; -1 means no layout yet, so the first pass that
     * reaches the scale check always lays the dots out.
     */
    private double mChartXAxisScale = -1, mChartYAxisScale = -1;
    /**
     * Epoch millis of the tapped commentary, or -1 when none is selected; with -1 every placed dot
     * animates.
     */
    private long mSelectedAnnotationTimeInterval = -1;
    /**
     * Holds the chart view and the dots together, so dot positions taken from chart path points
     * land in the same coordinate space.
     */
    private FrameLayout mChartContainer;

    /**
     * Comparison series drawn beside the main series; NONE means only the main series and its
     * legend row.
     */
    protected GaldeRaManager.ePERSONAL_STRATEGY_SERIES mSelectedIndex = GaldeRaManager.ePERSONAL_STRATEGY_SERIES.NONE;

    public PCPerformanceMarketCommentaryDelegate commentaryDelegate;

    public GaldeRaPerformanceChart(Context context) {
        super(context);
    }

    @Override
    public void createChart(Context context) {
        // Relies on chickletContainer and annotationsContainer already existing, since the chart
        // is anchored below the chicklet row's id and both are brought to front.
        chartView = new DefaultPCXYChart(context);
        chartView.setOnlyRenderFirstLastXAxisLabels(true);
        chartView.setDelegate(this);
        chartView.setxAxisLabelDateFormat("M/d/yyyy");
        chartView.getxAxis().setScaleMode(AxisScale.ONE_TO_ONE);
        chartView.getyAxis().setLabelDelegate(this);

        mChartContainer = new FrameLayout(context);
        mChartContainer.addView(chartView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        // The height is a fixed 500 pixels; xyChartDidSelectDataPoints later swaps the BELOW
        // anchor between the chicklet row and the legend.
        RelativeLayout.LayoutParams chartParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 500);
        chartParams.addRule(RelativeLayout.BELOW, chickletContainer.getId());

        addView(mChartContainer, chartParams);

        // The chart container is added last, so these calls keep the chicklet row and legend drawn
        // above it.
        bringChildToFront(chickletContainer);
        bringChildToFront(annotationsContainer);
    }

    @Override
    public BasePortfolioChickletContainer createChickletContainer(Context context) {
        return new GaldeRaPerformanceChickletContainer(context);
    }

    @Override
    public void reloadChartData() {
        // Clears the series and the y-axis state first, so the y range is recomputed from the
        // re-added series only.
        chartView.removeAllDataSeries();
        chartView.getyAxis().reset();
        chartView.addDataSeries(GaldeRaManager.getInstance().getIndexSeries(GaldeRaManager.ePERSONAL_STRATEGY_SERIES.MAIN_SERIES));
        annotationsContainer.updateCurrentLegend(GaldeRaManager.ePERSONAL_STRATEGY_SERIES.MAIN_SERIES.getSeriesColor(),
                ResourceStrings.getString(GaldeRaManager.ePERSONAL_STRATEGY_SERIES.MAIN_SERIES.getDisplayStrId()));

        if (mSelectedIndex != null && mSelectedIndex != GaldeRaManager.ePERSONAL_STRATEGY_SERIES.NONE) {
            chartView.addDataSeries(GaldeRaManager.getInstance().getIndexSeries(mSelectedIndex));

            annotationsContainer.updateSelectedIndexLegend(mSelectedIndex.getSeriesColor(),
                    ResourceStrings.getString(mSelectedIndex.getDisplayStrId()));
        }

        chartView.renderChart();
    }

    /**
     * Setting the dirty flag first makes the next addMarketCommentaries pass, run from
     * xyChartDidFinishRender, rebuild the dots even when the scales are unchanged.
     */
    public void reloadData() {
        mCommentariesDirty = true;
        reloadPerformanceData();
        reloadChartData();
    }

    @Override
    public void xyChartDidFinishRender(Chart chart) {
        addMarketCommentaries();
    }

    public void setMarketCommentaries(@Nullable List<GetMarketCommentariesEntity.PCMarketCommentary> commentaries, boolean reset) {
        // Null becomes an empty list, so the next pass removes every dot and tells the delegate
        // nothing is selected; with reset false, the dots refresh only after the next render
        // finishes.
        mMarketCommentaries = commentaries == null ? new ArrayList<>() : commentaries;
        mCommentariesDirty = true;
        if (reset) {
            addMarketCommentaries();
        }
    }

    /**
     * Returns to the state where nothing is selected and every dot animates, just as a fresh
     * layout does.
     */
    public void clearSelectedMarketCommentary() {
        //Annotation Animation
        mSelectedAnnotationTimeInterval = -1;
        if (mCommentaryAnnotations == null) {
            return;
        }
        for(AnimatedDotIndicatorView commentaryAnnotation : mCommentaryAnnotations) {
            commentaryAnnotation.startAnimation();
        }
    }

    @Override
    public void xyChartDidSelectDataPoints(Chart chart, PointList<PCDataPoint> dataPoints) {
        // A null or empty selection means the touch ended: the chicklets return, the legend hides
        // and the crosshair annotation is removed.
        boolean hasDataPoints = (dataPoints != null && !dataPoints.isEmpty());
        chickletContainer.setVisibility(hasDataPoints ? GONE : VISIBLE);
        annotationsContainer.setVisibility(hasDataPoints ? VISIBLE : GONE);
        annotationsContainer.showOrHideRows(hasDataPoints,
                mSelectedIndex != GaldeRaManager.ePERSONAL_STRATEGY_SERIES.NONE,
                false);

        RelativeLayout.LayoutParams annotationParams = (RelativeLayout.LayoutParams) mChartContainer.getLayoutParams();
        annotationParams.removeRule(RelativeLayout.BELOW);
        annotationParams.addRule(RelativeLayout.BELOW, hasDataPoints ? annotationsContainer.getId() : chickletContainer.getId());
        mChartContainer.setLayoutParams(annotationParams);
        if (!hasDataPoints) {
            chart.removeAnnotationWithId(ChartUtils.ANNOTATION_ID, true);
            return;
        }

        // Working copy, so matched points can be removed without changing the caller's list.
        PointList<PCDataPoint> selectedDataPointsList = new PointList<>(dataPoints);
        List<com.bridezo.peacock.plot.dataseries.DataSeries> chartSeries = chart.getDataSeries();

        String seriesId = null;
        long time = -1;
        // For each chart series in order, the first selected point with the same series id fills
        // one legend value and is then removed so it cannot match again. The date comes from the
        // first matched point. Example: with points [main@t, index@t], the main value goes to the
        // current row, the index value to the selected-index row, and t to the date.
        for (com.bridezo.peacock.plot.dataseries.DataSeries dataSeries : chartSeries) {
            seriesId = dataSeries.getSeriesId();
            for (PCDataPoint selectedDataPoint : selectedDataPointsList) {
                String selectedDataPointId = selectedDataPoint.getSeriesId();
                if (seriesId != null && seriesId.equals(selectedDataPointId)) {
                    if (time == -1) {
                        time = selectedDataPoint.getX();
                    }
                    double selectedDataPointY = selectedDataPoint.getY();
                    String valueString = CurrencyFormatter.format(selectedDataPointY, true, true, 1);
                    int colorIndex = ThemeColors.getIndexForValue(selectedDataPointY, 1);

                    if (selectedDataPointId.equals(GaldeRaManager.ePERSONAL_STRATEGY_SERIES.MAIN_SERIES.getSeriesID())) {
                        annotationsContainer.updateCurrentValue(valueString, colorIndex);
                    } else if (selectedDataPointId.equals(mSelectedIndex.getSeriesID())){
                        annotationsContainer.updateSelectedIndexValue(valueString, colorIndex);
                    } else {
                        annotationsContainer.updateSelectedTickerValue(valueString, colorIndex);
                    }

                    selectedDataPointsList.remove(selectedDataPoint);
                    break;
                }
            }
        }

        // If no point matched any series, time stays -1 and is formatted as is.
        String timeString = DateTextFormatter.format(time, "M/d/yyyy", false);
        annotationsContainer.updateCurrentDate(timeString);

        ChartUtils.showAnnotations(chart, time, new ArrayList<>());
    }

    @Override
    public String axisDataLabelText(Axis axis, int index, double value) {
        return CurrencyFormatter.format(value, true, false, 1);
    }

    private void addMarketCommentaries() {
        if (mMarketCommentaries == null) {
            return;
        }

        List<com.bridezo.peacock.plot.dataseries.DataSeries> chartDataSeries = chartView.getDataSeries();
        // With no points on the first series there is no date range to place dots in, so any
        // existing dots are removed.
        if (chartDataSeries == null || chartDataSeries.isEmpty() || chartDataSeries.get(0).getDataPoints() == null ||
                chartDataSeries.get(0).getDataPoints().isEmpty()) {
            clearMarketCommentaries();
            return;
        }

        List<com.bridezo.peacock.plot.datapoint.PCDataPoint> dataPoints = chartDataSeries.get(0).getDataPoints();

        RectF viewRect = chartView.getDataSeriesRect();
        // A null rect means the chart has no layout yet; the dirty flag is left set, so a later
        // pass still rebuilds.
        if (viewRect == null) {
            return;
        }
        double xAxisScale = chartView.getxAxis().getPixelScale(viewRect);
        double yAxisScale = chartView.getyAxis().getPixelScale(viewRect);
        // Repeated render callbacks with the same geometry and no new data return here and do not
        // recreate the dot views.
        if (mCommentariesDirty || mChartXAxisScale != xAxisScale || mChartYAxisScale != yAxisScale) {
            mCommentariesDirty = false;
            mChartXAxisScale = xAxisScale;
            mChartYAxisScale = yAxisScale;
        } else {
            return;
        }

        clearMarketCommentaries();

        List<GetMarketCommentariesEntity.PCMarketCommentary> chartCommentaries = new ArrayList<>();
        boolean hasSelectedAnnotation = false;

        // Keeps commentaries dated between the first and last x of the first series, both ends
        // included, and notes whether the selected one is still among them.
        for (GetMarketCommentariesEntity.PCMarketCommentary marketCommentary : mMarketCommentaries) {
            if (marketCommentary.date.getTime() >= dataPoints.get(0).getX() &&
                    marketCommentary.date.getTime() <= dataPoints.get(dataPoints.size() - 1).getX()) {
                chartCommentaries.add(marketCommentary);
                if (marketCommentary.date.getTime() == mSelectedAnnotationTimeInterval) {
                    hasSelectedAnnotation = true;
                }
            }
        }

        // Runs whenever the selection is missing from the range, including when it was already -1,
        // so the delegate receives null on each such rebuild.
        if (!hasSelectedAnnotation) {
            mSelectedAnnotationTimeInterval = -1;
            if (commentaryDelegate != null) {
                commentaryDelegate.didSelectCommentary(null);
            }
        }

        if (chartCommentaries.isEmpty()) {
            return;
        }

        //Sorts market commentaries by date
        Collections.sort(chartCommentaries, (marketCommentary, t1) -> marketCommentary.date.compareTo(t1.date));

        Iterator<GetMarketCommentariesEntity.PCMarketCommentary> marketCommentaryIterator = chartCommentaries.iterator();
        GetMarketCommentariesEntity.PCMarketCommentary activeMarketCommentary = marketCommentaryIterator.next();

        mCommentaryAnnotations = new ArrayList<>();

        // Walks the points in order, and each commentary takes the first point at or after its
        // date that has a path point. After a dot is placed, the next commentary becomes active,
        // so a point holds at most one dot. Example: two commentaries dated Jan 3 and points Jan
        // 2, Jan 3, Jan 4 place dots at Jan 3 and Jan 4. Commentaries left over when the points
        // run out get no dot.
        for (int i = 0; i < dataPoints.size(); i++) {
            com.bridezo.peacock.plot.datapoint.PCDataPoint dataPoint = dataPoints.get(i);
            if (dataPoint.getX() >= activeMarketCommentary.date.getTime()) {
                if (dataPoint.getPathPoint() == null) {
                    continue;
                }

                long commentaryTime = activeMarketCommentary.date.getTime();
                AnimatedDotIndicatorView animatedDotAnnotation = new AnimatedDotIndicatorView(getContext());
                animatedDotAnnotation.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
                animatedDotAnnotation.updateColor(ThemeColors.getDefaultColor(), ChartColors.getStrokeColor(), ChartColors.getFillColor());
                // The commentary time is stored as a Long tag, which
                // didTapMarketCommentaryAnnotation and the animation loop read back.
                animatedDotAnnotation.setTag(commentaryTime);
                if(mSelectedAnnotationTimeInterval == -1 || mSelectedAnnotationTimeInterval == commentaryTime) {
                    animatedDotAnnotation.startAnimation();
                }

                animatedDotAnnotation.setOnClickListener(v -> didTapMarketCommentaryAnnotation(v));

                float dotX = dataPoint.getPathPoint().x;
                float dotY = dataPoint.getPathPoint().y;

                AnimatedDotIndicatorView annotationView = animatedDotAnnotation;
                // Subtracting half the default dot size centres the dot on the path point.
                annotationView.setX(dotX - AnimatedDotIndicatorView.Companion.getDEFAULT_SIZE() / 2);
                annotationView.setY(dotY - AnimatedDotIndicatorView.Companion.getDEFAULT_SIZE() / 2);

                mCommentaryAnnotations.add(animatedDotAnnotation);
                mChartContainer.addView(animatedDotAnnotation);

                if (marketCommentaryIterator.hasNext()) {
                    activeMarketCommentary = marketCommentaryIterator.next();
                } else {
                    return;
                }
            }
        }
    }

    /**
     * Removes the dots from the container and nulls the list, so clearSelectedMarketCommentary and
     * the next rebuild see no dots.
     */
    private void clearMarketCommentaries() {
        if (mCommentaryAnnotations == null) {
            return;
        }

        for (View annotationView : mCommentaryAnnotations) {
            mChartContainer.removeView(annotationView);
        }
        mCommentaryAnnotations = null;
    }

    private void didTapMarketCommentaryAnnotation(View tappedAnnotationView) {
        if (!(tappedAnnotationView.getTag() instanceof Long)) {
            return;
        }

        long annotationValue = (long) tappedAnnotationView.getTag();
        // Tapping the already-selected dot does nothing, so the delegate is not notified twice.
        if (annotationValue == mSelectedAnnotationTimeInterval) {
            return;
        }
        mSelectedAnnotationTimeInterval = annotationValue;

        GetMarketCommentariesEntity.PCMarketCommentary selectedCommentary = null;
        // Finds the first commentary with exactly the tapped time; if none matches, the delegate
        // receives null.
        for (GetMarketCommentariesEntity.PCMarketCommentary marketCommentary : mMarketCommentaries) {
            if (marketCommentary.date.getTime() == annotationValue) {
                selectedCommentary = marketCommentary;
                break;
            }
        }

        // Only the tapped dot keeps animating, and every other tagged dot stops.
        for (AnimatedDotIndicatorView commentaryAnnotation : mCommentaryAnnotations) {
            if (!(commentaryAnnotation.getTag() instanceof Long)) {
                continue;
            }

            long time = (long) commentaryAnnotation.getTag();
            if (time != annotationValue) {
                commentaryAnnotation.stopAnimation();
            } else {
                commentaryAnnotation.startAnimation();
            }
        }

        if (commentaryDelegate != null) {
            commentaryDelegate.didSelectCommentary(selectedCommentary);
        }
    }

    private void reloadPerformanceData() {
        // The left chicklet shows since-inception and current performance for the selected
        // strategy date range. The right chicklet is keyed to the selected series and gets its
        // percentage only when a series other than NONE is selected.
        DateRange dateRange = DateRangeSelectionManager.getInstance().getSelectedDateRange(DateRangeType.STRATEGY_PERFORMANCE);

        Double sinceInception = GaldeRaManager.getInstance().getSinceInceptionDouble();
        Double performanceValue = GaldeRaManager.getInstance().getCurrentPerformanceDouble();

        String dateTitle = DateFormatUtils.formatDateRange(getContext(), dateRange);

        chickletContainer.leftChicklet.setRightDataLabelData(ResourceStrings.getString(R.string.daterangevalue_since_inception), sinceInception);
        chickletContainer.leftChicklet.setLeftDataLabelData(dateTitle, performanceValue);
        chickletContainer.rightChicklet.setKey(mSelectedIndex.getSeriesID());

        if (mSelectedIndex != GaldeRaManager.ePERSONAL_STRATEGY_SERIES.NONE) {
            Double percentageValue = GaldeRaManager.getInstance().getIndexPercentageValue(
                    GaldeRaManager.getStrategySeriesForSeriesId(chickletContainer.rightChicklet.getKey()));
            chickletContainer.rightChicklet.setLeftDataLabelData(dateTitle, percentageValue);
        }

        chickletContainer.layoutChickletChildren();
    }

    /**
     * Only stores the value; the chart and chicklets change on the next reloadData or
     * reloadChartData.
     */
    public void setSelectedIndex(GaldeRaManager.ePERSONAL_STRATEGY_SERIES value){
        mSelectedIndex = value;
    }

    /**
     * Receives the tapped commentary, or null when the selection is cleared or no commentary
     * matches the tapped time.
     */
    public interface PCPerformanceMarketCommentaryDelegate {
        void didSelectCommentary(@Nullable GetMarketCommentariesEntity.PCMarketCommentary performanceMarketComment);
    }
}
