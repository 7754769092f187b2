/*
 * Draws a performance line chart whose first series is always the main strategy series and whose
 * optional second series is the comparison chosen with setSelectedIndex, with both series read
 * from GaldeRaManager. reloadData refreshes the chicklet figures above the chart and then rebuilds
 * the series. After each render, xyChartDidFinishRender overlays tappable dots for market
 * commentaries onto the chart's container at the drawn points of the first series. Tapping a dot
 * makes it the only animated dot and passes its commentary to commentaryDelegate. Selecting data
 * points swaps the chicklet header for the annotation rows and moves the chart below whichever
 * header is visible.
 */
package com.bridezo.pcapandroid.pwpersonalstrategy.ui;

import android.content.Context;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.bridezo.pcapandroid.core.manager.DateRangeSelectionManager;
import com.bridezo.pcapandroid.core.model.DateRangeType;
import com.bridezo.pcapandroid.core.ui.chart.DefaultPCXYChart;
import com.bridezo.pcapandroid.core.ui.chart.marketmovers.MarketMoverHoldingsChart;
import com.bridezo.pcapandroid.core.ui.daterangeselector.PWSmallDateRangeButton;
import com.bridezo.pcapandroid.core.ui.widget.AnimatedDotIndicatorView;
import com.bridezo.pcapandroid.core.ui.widget.BasePortfolioChickletContainer;
import com.bridezo.pcapandroid.pwpersonalstrategy.net.entity.classes.GetMarketCommentariesEntity;
import com.bridezo.peacock.chart.XyChartView;
import com.bridezo.peacock.plot.datapoint.PCDataPoint;
import com.bridezo.peacock.plot.dataseries.DataSeries;

import app.resources2.StringResourceIds;

import galdera.GaldeRaManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import app.core.NumberFormatUtils;

import axis.AxisScale;
import axis.ChartAxis;

import app.util2.DateFormatter;

import app.helpers.TextFormatter;
import app.helpers.BrandingHelper;
import app.helpers.ChartHelper;
import app.helpers.DateRange;
import app.helpers.DateUtils2;
import app.helpers.ThemeColors;

import collection.DataPointList;

public class GaldeRaPerformanceChart extends MarketMoverHoldingsChart {
    /**
     * Comparison series drawn beside the main series; NONE means only the main series is shown,
     * and a change only shows after the next reload.
     */
    protected GaldeRaManager.SeriesType mSelectedIndex = GaldeRaManager.SeriesType.NONE;
    /**
     * Holds chartView plus the commentary dots, so a dot placed at a path point's coordinates
     * lines up with the drawn line.
     */
    private FrameLayout mChartContainer;
    private List<AnimatedDotIndicatorView> mCommentaryAnnotations;
    private List<GetMarketCommentariesEntity.PCMarketCommentary> mMarketCommentaries;
    /**
     * Forces the next addMarketCommentaries call to rebuild the dots even when the axis scales
     * have not changed; it is cleared once the dots are rebuilt.
     */
    private boolean mCommentariesDirty = false;
    /**
     * Pixels-per-unit of each axis at the last dot placement, with -1 before any placement; a new
     * scale means the dots must be moved.
     */
    private double mChartXAxisScale = -1.0;
    private double mChartYAxisScale = -1.0;
    /**
     * Date in epoch millis of the selected commentary, matched against dot tags; -1 means no
     * selection, in which case every dot animates.
     */
    private long mSelectedAnnotationTimeInterval = -1;
    /**
     * Receives the tapped commentary, or null when the selection is dropped because it is no
     * longer within the charted range.
     */
    public PCPerformanceMarketCommentaryDelegate commentaryDelegate;

    public interface PCPerformanceMarketCommentaryDelegate {

        void didSelectCommentary(@Nullable GetMarketCommentariesEntity.PCMarketCommentary marketCommentary);
    }

    public GaldeRaPerformanceChart(Context context, PWSmallDateRangeButton dateRangeButton) {
        super(context, dateRangeButton);
    }

    @Override
    public void createChart(Context context) {
        chartView = new DefaultPCXYChart(context);
        chartView.setOnlyRenderFirstLastXAxisLabels(true);
        chartView.setDelegate(this);
        chartView.setxAxisLabelDateFormat("M/d/yyyy");
        chartView.getxAxis().setScaleMode(AxisScale.ONE_TO_ONE);
        chartView.getyAxis().setLabelFormatter(this);
        mChartContainer = new FrameLayout(context);
        mChartContainer.addView(chartView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Fixed height of 500 pixels; the BELOW rule is rewritten later by
        // xyChartDidSelectDataPoints.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 500);
        lp.addRule(RelativeLayout.BELOW, chickletContainer.getId());
        this.addView(mChartContainer, lp);
        // The header views were added before the chart container, so they are raised to draw above
        // it.
        this.bringChildToFront(chickletContainer);
        this.bringChildToFront(annotationsContainer);
    }

    @Override
    public void reloadChartData() {
        // Resetting the y axis lets its range be recomputed from the new series; the main series
        // must be added first because the dot placement reads series 0.
        chartView.removeAllDataSeries();
        chartView.getyAxis().reset();
        GaldeRaManager.SeriesType mainSeriesType = GaldeRaManager.SeriesType.MAIN_SERIES;
        chartView.addDataSeries(GaldeRaManager.getInstance().getSeries(mainSeriesType));
        annotationsContainer.updateCurrentLegend(mainSeriesType.getColor(), TextFormatter.getString(mainSeriesType.getLabelResId()));
        // The second series and its legend are only added when a comparison is chosen.
        if (mSelectedIndex != null && mSelectedIndex != GaldeRaManager.SeriesType.NONE) {
            chartView.addDataSeries(GaldeRaManager.getInstance().getSeries(mSelectedIndex));
            annotationsContainer.updateSelectedIndexLegend(mSelectedIndex.getColor(), TextFormatter.getString(mSelectedIndex.getLabelResId()));
        }
        chartView.renderChart();
    }

    public void reloadData() {
        // Set before the reload so the next render rebuilds the dots even if the axis scales end
        // up identical.
        mCommentariesDirty = true;
        reloadPerformanceData();
        reloadChartData();
    }

    private void reloadPerformanceData() {
        DateRange selectedDateRange = DateRangeSelectionManager.getInstance().getSelectedDateRange(DateRangeType.STRATEGY_PERFORMANCE);
        Double currentPerf = GaldeRaManager.getInstance().getPerformancePercentage();
        Double currentValue = GaldeRaManager.getInstance().getMainSeriesLatestValue();
        String dateRange = DateUtils2.getRangeDisplayName(getContext(), selectedDateRange);
        // The left chicklet shows performance since inception on its right label and the main
        // series' latest value for the selected range on its left label.
        chickletContainer.leftChicklet.setRightDataLabelData(TextFormatter.getString(StringResourceIds.daterangevalue_since_inception), currentPerf);
        chickletContainer.leftChicklet.setLeftDataLabelData(dateRange, currentValue);
        // The right chicklet is always re-keyed, but its value is only filled in when a comparison
        // series is selected.
        chickletContainer.rightChicklet.setKey(mSelectedIndex.getKey());
        if (mSelectedIndex != GaldeRaManager.SeriesType.NONE) {
            Double tickerValue = GaldeRaManager.getInstance().getSeriesLatestValue(GaldeRaManager.parseSeries(chickletContainer.rightChicklet.getKey()));
            chickletContainer.rightChicklet.setLeftDataLabelData(dateRange, tickerValue);
        }
        chickletContainer.layoutChickletChildren();
    }

    /**
     * Drops the selection and animates every dot again, which matches the unselected state in
     * addMarketCommentaries.
     */
    public void clearSelectedMarketCommentary() {
        mSelectedAnnotationTimeInterval = -1;
        if (mCommentaryAnnotations == null) {
            return;
        }
        for (AnimatedDotIndicatorView v : mCommentaryAnnotations) {
            v.startAnimation();
        }
    }

    public void setMarketCommentaries(@Nullable List<GetMarketCommentariesEntity.PCMarketCommentary> commentaries, boolean addAnnotation) {
        // Null becomes an empty list, so the next placement pass clears all dots and reports a
        // null selection to the delegate.
        mMarketCommentaries = commentaries == null ? new ArrayList<>() : commentaries;
        mCommentariesDirty = true;
        // When false, the list is only stored and the dots appear after the next render finishes.
        if (addAnnotation) {
            addMarketCommentaries();
        }
    }

    private void addMarketCommentaries() {
        if (mMarketCommentaries == null) {
            return;
        }
        List<DataSeries> dataSeries = chartView.getDataSeries();
        // Without points on the first series there is nothing to place dots on, so any existing
        // dots are removed.
        if (dataSeries == null || dataSeries.isEmpty() || dataSeries.get(0).getDataPoints() == null || dataSeries.get(0).getDataPoints().isEmpty()) {
            clearMarketCommentaries();
            return;
        }
        List<PCDataPoint> dataPoints = dataSeries.get(0).getDataPoints();
        RectF dataRect = chartView.getDataSeriesRect();
        // With no data rect yet, the existing dots are kept as they are.
        if (dataRect == null) {
            return;
        }
        double xAxisScale = this.chartView.getxAxis().getPixelsPerUnit(dataRect);
        double yAxisScale = this.chartView.getyAxis().getPixelsPerUnit(dataRect);
        // The scales are compared exactly, so a re-render at the same size with no new data keeps
        // the current dots and their animation state.
        if (!mCommentariesDirty && mChartXAxisScale == xAxisScale && mChartYAxisScale == yAxisScale) {
            return;
        }
        mCommentariesDirty = false;
        mChartXAxisScale = xAxisScale;
        mChartYAxisScale = yAxisScale;

        clearMarketCommentaries();

        // gather the commentaries that fall inside the charted date range
        List<GetMarketCommentariesEntity.PCMarketCommentary> marketCommentaries = new ArrayList<>();
        // The range check includes the first and last point dates; a selection outside the range
        // is reset, and this also tells the delegate null when nothing was selected.
        boolean validSelectedInterval = false;
        for (GetMarketCommentariesEntity.PCMarketCommentary commentary : mMarketCommentaries) {
            if (commentary.date.getTime() >= dataPoints.get(0).getX()
                    && commentary.date.getTime() <= dataPoints.get(dataPoints.size() - 1).getX()) {
                marketCommentaries.add(commentary);
                if (commentary.date.getTime() == mSelectedAnnotationTimeInterval) {
                    validSelectedInterval = true;
                }
            }
        }
        if (!validSelectedInterval) {
            mSelectedAnnotationTimeInterval = -1;
            if (commentaryDelegate != null) {
                commentaryDelegate.didSelectCommentary(null);
            }
        }
        // Returning here leaves mCommentaryAnnotations null after the clear above.
        if (marketCommentaries.isEmpty()) {
            return;
        }
        // Sorting by ascending date is what allows the single forward pass below.
        Collections.sort(marketCommentaries, (o1, o2) -> o1.date.compareTo(o2.date));
        // walk the data points once, placing each commentary (sorted by ascending date) at the first drawn point at or after its date
        Iterator<GetMarketCommentariesEntity.PCMarketCommentary> i = marketCommentaries.iterator();
        // The list is known to be non-empty here, so next() always has an element.
        GetMarketCommentariesEntity.PCMarketCommentary commentary = i.next();
        mCommentaryAnnotations = new ArrayList<>();
        // Example: points at days 1, 2, 5 and 6 with commentaries on days 3 and 4 give the day-3
        // dot at day 5 and the day-4 dot at day 6, because each point takes at most one commentary
        // before the iterator advances.
        for (int j = 0; j < dataPoints.size(); j++) {
            PCDataPoint dataPoint = dataPoints.get(j);
            if (dataPoint.getX() < commentary.date.getTime()) {
                continue;
            }
            // A point with no path point was not drawn, so the dot moves on to the next drawn
            // point.
            if (dataPoint.getPathPoint() == null) {
                continue;
            }

            long interval = commentary.date.getTime();

            AnimatedDotIndicatorView dotIndicatorView = new AnimatedDotIndicatorView(this.getContext());
            dotIndicatorView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            dotIndicatorView.updateColor(ThemeColors.getBlueStrong(), BrandingHelper.getAccentColorRes(), BrandingHelper.getLogoRes());
            // The tag is the commentary's own date, not the point's x value, so taps and selection
            // checks match it against commentary dates.
            dotIndicatorView.setTag(interval);
            // Only the selected dot animates, or every dot when nothing is selected.
            if (mSelectedAnnotationTimeInterval == -1 || mSelectedAnnotationTimeInterval == interval) {
                dotIndicatorView.startAnimation();
            }
            dotIndicatorView.setOnClickListener((view) -> {
                this.didTapMarketCommentaryAnnotation(view);
            });

            float x = dataPoint.getPathPoint().x;
            float y = dataPoint.getPathPoint().y;
            // Shifting by half of DEFAULT_SIZE centers the dot on the path point.
            dotIndicatorView.setX(x - (AnimatedDotIndicatorView.Companion.getDEFAULT_SIZE() / 2.0f));
            dotIndicatorView.setY(y - (AnimatedDotIndicatorView.Companion.getDEFAULT_SIZE() / 2.0f));

            mCommentaryAnnotations.add(dotIndicatorView);
            mChartContainer.addView(dotIndicatorView);

            // Once every commentary has a dot, the rest of the points are not visited.
            if (i.hasNext()) {
                commentary = i.next();
                continue;
            }
            break;
        }
    }

    /**
     * Also nulls the list, so clearSelectedMarketCommentary has nothing to animate until the next
     * placement.
     */
    private void clearMarketCommentaries() {
        if (mCommentaryAnnotations == null) {
            return;
        }
        for (AnimatedDotIndicatorView view : mCommentaryAnnotations) {
            mChartContainer.removeView(view);
        }
        mCommentaryAnnotations = null;
    }

    private void didTapMarketCommentaryAnnotation(View view) {
        if (!(view.getTag() instanceof Long)) {
            return;
        }
        long tag = (Long) view.getTag();
        // Tapping the already selected dot does nothing and does not notify the delegate.
        if (tag == mSelectedAnnotationTimeInterval) {
            return;
        }
        mSelectedAnnotationTimeInterval = tag;
        GetMarketCommentariesEntity.PCMarketCommentary selectedCommentary = null;
        // Finds the first commentary with the tapped date; selectedCommentary stays null if none
        // matches.
        for (GetMarketCommentariesEntity.PCMarketCommentary commentary : mMarketCommentaries) {
            if (commentary.date.getTime() == tag) {
                selectedCommentary = commentary;
                break;
            }
        }
        for (AnimatedDotIndicatorView v : mCommentaryAnnotations) {
            if (!(v.getTag() instanceof Long)) continue;
            // The Long is unboxed and compared by value, so only dots with the tapped date keep
            // animating.
            if ((Long) v.getTag() != tag) {
                v.stopAnimation();
            } else {
                v.startAnimation();
            }
        }
        if (commentaryDelegate != null) {
            commentaryDelegate.didSelectCommentary(selectedCommentary);
        }
    }

    @Override
    public BasePortfolioChickletContainer createChickletContainer(Context context) {
        return new GaldeRaPerformanceChickletContainer(context);
    }

    @Override
    public void xyChartDidSelectDataPoints(XyChartView xyChartView, DataPointList<PCDataPoint> selectedDataPoints) {
        boolean showAnnotation = selectedDataPoints != null && !selectedDataPoints.isEmpty();
        // While points are selected, the annotation rows replace the chicklets.
        chickletContainer.setVisibility(showAnnotation ? View.GONE : View.VISIBLE);
        annotationsContainer.setVisibility(showAnnotation ? View.VISIBLE : View.GONE);
        annotationsContainer.showOrHideRows(showAnnotation, mSelectedIndex != GaldeRaManager.SeriesType.NONE, false);

        // The chart is re-anchored below whichever header is visible, so the swap does not leave
        // the chart under the wrong view.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mChartContainer.getLayoutParams();
        layoutParams.removeRule(RelativeLayout.BELOW);
        layoutParams.addRule(RelativeLayout.BELOW, showAnnotation ? annotationsContainer.getId() : chickletContainer.getId());
        mChartContainer.setLayoutParams(layoutParams);

        if (!showAnnotation) {
            xyChartView.removeAnnotationWithId(ChartHelper.selectedDataPointsKey, true);
            return;
        }

        // A copy is made because matched points are removed from it as they are used.
        DataPointList<PCDataPoint> annotationPoints = new DataPointList<>(selectedDataPoints);
        long dataPointX = -1;
        // For each chart series, the first remaining selected point with the same series id fills
        // one row and is then removed; the date shown comes from the first match, and it stays -1
        // if nothing matches.
        for (DataSeries dataSeries : xyChartView.getDataSeries()) {
            String seriesId = dataSeries.getSeriesId();
            for (PCDataPoint selectedDataPoint : annotationPoints) {
                String annotationSeriesId = selectedDataPoint.getSeriesId();
                if (seriesId != null && seriesId.equals(annotationSeriesId)) {
                    if (dataPointX == -1) {
                        dataPointX = selectedDataPoint.getX();
                    }
                    double dataPointY = selectedDataPoint.getY();
                    String valueString = NumberFormatUtils.formatPercent(dataPointY, true, true, 1);
                    // Text color comes from the sign of the value, and the value is shown as a
                    // percent with one decimal place.
                    int valueStringTextColor = ThemeColors.shadeBySign(dataPointY, 1f);
                    // Rows are chosen by series key: the main series goes to the current row, the
                    // selected comparison to its row, and any other series to the ticker row.
                    if (annotationSeriesId.equals(GaldeRaManager.SeriesType.MAIN_SERIES.getKey())) {
                        annotationsContainer.updateCurrentValue(valueString, valueStringTextColor);
                    } else if (annotationSeriesId.equals(mSelectedIndex.getKey())) {
                        annotationsContainer.updateSelectedIndexValue(valueString, valueStringTextColor);
                    } else {
                        annotationsContainer.updateSelectedTickerValue(valueString, valueStringTextColor);
                    }
                    annotationPoints.remove(selectedDataPoint);
                    break;
                }
            }
        }
        annotationsContainer.updateCurrentDate(DateFormatter.formatMillis(dataPointX, "M/d/yyyy", false));
        ChartHelper.addAnnotation(xyChartView, dataPointX, new ArrayList<>());
    }

    @Override
    public String axisDataLabelText(ChartAxis axis, int axisType, double value) {
        // Y-axis labels are percents with one decimal place, and they pass a different second flag
        // from the annotation values.
        return NumberFormatUtils.formatPercent(value, true, false, 1);
    }

    @Override
    public void xyChartDidFinishRender(XyChartView xyChartView) {
        // Dots are placed only after a render because path points and axis scales are known only
        // then.
        addMarketCommentaries();
    }

    /**
     * Only stored here; reloadData or reloadChartData applies it.
     */
    public void setSelectedIndex(GaldeRaManager.SeriesType selectedIndex) {
        mSelectedIndex = selectedIndex;
    }
}
