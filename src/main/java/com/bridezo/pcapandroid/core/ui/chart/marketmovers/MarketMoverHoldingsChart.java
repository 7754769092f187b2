/*
 * A relative layout that stacks a chicklet header (portfolio left, chosen benchmark right) and a
 * date range button supplied by the caller above an XY chart of percentage values. An annotations
 * header stays hidden until the user selects points. The constructor's order matters: the chart's
 * BELOW rule needs the chicklet container's id, and the loader is added last. reloadQuoteData
 * reads the selected investment date range and QuoteManager's series, fills the chicklets, and
 * draws up to three lines: "YOU", the right chicklet's key and selectedTicker. As chart delegate,
 * the view swaps the chicklet header for the annotations header while points are selected.
 */
package com.bridezo.pcapandroid.core.ui.chart.marketmovers;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import collection.DataPointList;

import com.bridezo.pcapandroid.core.manager.DateRangeSelectionManager;
import com.bridezo.pcapandroid.core.manager.QuoteManager;
import com.bridezo.pcapandroid.core.model.DateRangeType;
import com.bridezo.pcapandroid.core.model.Quote;
import com.bridezo.pcapandroid.core.ui.chart.DefaultPCXYChart;
import com.bridezo.pcapandroid.core.ui.daterangeselector.PWSmallDateRangeButton;
import com.bridezo.pcapandroid.core.ui.widget.BasePortfolioChickletContainer;
import com.bridezo.pcapandroid.core.ui.widget.PCProgressBar;
import com.bridezo.peacock.chart.ChartDelegate;
import com.bridezo.peacock.chart.XyChartView;
import com.bridezo.peacock.plot.datapoint.PCDataPoint;
import com.bridezo.peacock.plot.dataseries.DataSeries;

import java.util.ArrayList;

import app.analytics2.EventTracker;

import app.core.AppContext;
import app.core.NumberFormatUtils;

import app.util2.DateFormatter;

import axis.AxisLabelFormatter;
import axis.AxisScale;
import axis.ChartAxis;

import chart.style.StrokeStyle;

import app.helpers.ChartHelper;
import app.helpers.DateRange;
import app.helpers.DateUtils2;
import app.helpers.ThemeColors;
import app.helpers.ViewHelper;

public class MarketMoverHoldingsChart extends RelativeLayout implements AxisLabelFormatter, ChartDelegate {
    protected DefaultPCXYChart chartView;
    public BasePortfolioChickletContainer chickletContainer;
    protected MarketMoverHoldingsAnnotationsContainer annotationsContainer;
    protected PWSmallDateRangeButton dateRangeButton;
    protected PCProgressBar loadingView;
    /**
     * Optional third series; set it before reloadChartData. While it is null or empty, no orange
     * line or ticker legend is drawn.
     */
    public String selectedTicker;

    /**
     * The button is added as a child here, so it must not already have a parent, or addView throws
     * IllegalStateException.
     */
    public MarketMoverHoldingsChart(Context context, PWSmallDateRangeButton dateRangeButton) {
        super(context);
        this.dateRangeButton = dateRangeButton;
        setId(ViewHelper.generateId());
        createChicklets(context);
        createAnnotations(context);
        createChart(context);
        createLoader(context);
    }

    // setup ui
    private void createChicklets(Context context) {
        chickletContainer = createChickletContainer(context);
        chickletContainer.setId(ViewHelper.generateId());
        LayoutParams chickletParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(chickletContainer, chickletParams);

        LayoutParams dateButtonParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        dateButtonParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        addView(dateRangeButton, dateButtonParams);
        // Runs after layout so the chevron's Y is measured; the button's top margin is then set to
        // that Y so the two line up.
        dateRangeButton.post(() -> {
            LayoutParams params = (LayoutParams) dateRangeButton.getLayoutParams();
            float buttonYPosition = chickletContainer.rightChicklet.chevronView.getY();
            params.topMargin = (int) buttonYPosition;
        });
    }

    private void createAnnotations(Context context) {
        annotationsContainer = new MarketMoverHoldingsAnnotationsContainer(context);
        annotationsContainer.setId(ViewHelper.generateId());
        LayoutParams annotationsParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(annotationsContainer, annotationsParams);
        // Runs after the first layout so both heights are known. Both headers get the taller
        // height, so swapping them does not move the chart; for example, 120 and 160 give 160 to
        // each. The container is hidden only afterwards, because a GONE view would be measured as
        // 0.
        annotationsContainer.post(new Runnable() {
            @Override
            public void run() {
                int chickletContainerHeight = chickletContainer.getHeight();
                int annotationsContainerHeight = annotationsContainer.getHeight();
                int maxContainerHeight = Math.max(chickletContainerHeight, annotationsContainerHeight);
                if (chickletContainerHeight < maxContainerHeight) {
                    LayoutParams params = (LayoutParams) chickletContainer.getLayoutParams();
                    params.height = maxContainerHeight;
                    chickletContainer.setLayoutParams(params);
                }
                LayoutParams params = (LayoutParams) annotationsContainer.getLayoutParams();
                params.height = maxContainerHeight;
                annotationsContainer.setLayoutParams(params);
                annotationsContainer.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Must run after createChicklets and createAnnotations: the BELOW rule uses the chicklet
     * container's id, and bringChildToFront needs both containers. Height 0 with
     * ALIGN_PARENT_BOTTOM and BELOW stretches the chart from the header down to the bottom.
     */
    public void createChart(Context context) {
        chartView = new DefaultPCXYChart(context);
        chartView.setOnlyRenderFirstLastXAxisLabels(true);
        chartView.setDelegate(this);
        chartView.setxAxisLabelDateFormat("M/d/yyyy");
        chartView.getxAxis().setScaleMode(AxisScale.ONE_TO_ONE);
        // Y-axis labels come from axisDataLabelText below.
        chartView.getyAxis().setLabelFormatter(this);
        LayoutParams chartParams = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
        chartParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        chartParams.addRule(RelativeLayout.BELOW, chickletContainer.getId());
        addView(chartView, chartParams);
        // Moves both headers to the end of the child order so they draw over the chart.
        bringChildToFront(chickletContainer);
        bringChildToFront(annotationsContainer);
    }

    private void createLoader(Context context) {
        // Fixed 150 by 150 pixels, centred; it starts without animating until displayLoader(true).
        LayoutParams loaderParams = new LayoutParams(150, 150);
        loaderParams.addRule(CENTER_IN_PARENT);
        loadingView = new PCProgressBar(context);
        loadingView.animate(false);
        addView(loadingView, loaderParams);
    }

    /**
     * Subclasses may return another container, but reloadChickletData casts both chicklets to
     * MarketMoverHoldingChicklet. A container holding another chicklet type would throw
     * ClassCastException there.
     */
    public BasePortfolioChickletContainer createChickletContainer(Context context) {
        return new MarketMoverHoldingsChickletContainer(context);
    }

    // reload data
    private void reloadChickletData() {
        QuoteManager manager = QuoteManager.getInstance(AppContext.getAppContext());
        DateRange selectedRange = DateRangeSelectionManager.getInstance().getSelectedDateRange(DateRangeType.INVESTMENT);
        int range = DateUtils2.getRangeDayCount(selectedRange);

        // The left chicklet's range value is the y of the last point in the portfolio series for
        // the selected range.
        DataSeries portfolioSeries = manager.getQuoteChartData("YOU", selectedRange);
        // A null series, null point list or empty list clears the left chicklet's values.
        if (null != portfolioSeries && null != portfolioSeries.getDataPoints() && !portfolioSeries.getDataPoints().isEmpty()) {
            Double portfolioValue = portfolioSeries.getDataPoints().get(portfolioSeries.getDataPoints().size() - 1).getY();
            ((MarketMoverHoldingChicklet) chickletContainer.leftChicklet).setQuote(manager.getPortfolioQuote(), portfolioValue, range);
        } else {
            ((MarketMoverHoldingChicklet) chickletContainer.leftChicklet).setQuote(null, null, range);
        }

        // With an empty right key the right chicklet is not touched at all.
        if (!TextUtils.isEmpty(chickletContainer.rightChicklet.getKey())) {
            boolean hasFetchedQuotes = manager.quotesQueried();
            if (hasFetchedQuotes) {
                boolean hasSelectedIndex = false;
                // The loop does not stop at a match, so if tickers repeat, each match tracks an
                // event and the last one sets the chicklet.
                for (Quote quote : manager.getQuotes()) {
                    if (chickletContainer.rightChicklet.getKey().equals(quote.ticker)) {
                        DataSeries selectedIndexSeries = manager.getQuoteChartData(chickletContainer.rightChicklet.getKey(), selectedRange);
                        hasSelectedIndex = true;

                        Double benchmarkChartValue = null;
                        if (null != selectedIndexSeries && null != selectedIndexSeries.getDataPoints() && !selectedIndexSeries.getDataPoints().isEmpty()) {
                            benchmarkChartValue = selectedIndexSeries.getDataPoints().get(selectedIndexSeries.getDataPoints().size() - 1).getY();
                            // The analytics event records the benchmark name with its last value,
                            // or with null when it has no points.
                            EventTracker.getInstance().trackButtonSelect(Quote.nameForAnalytics(chickletContainer.rightChicklet.getKey()), String.valueOf(benchmarkChartValue));
                        } else {
                            EventTracker.getInstance().trackButtonSelect(Quote.nameForAnalytics(chickletContainer.rightChicklet.getKey()), null);
                        }
                        ((MarketMoverHoldingChicklet) chickletContainer.rightChicklet).setQuote(quote, benchmarkChartValue, range);
                    }
                }
                // A key with no matching quote, or quotes not yet queried, clears the right
                // chicklet's values.
                if (!hasSelectedIndex) {
                    ((MarketMoverHoldingChicklet) chickletContainer.rightChicklet).setQuote(null, null, range);
                }
            } else {
                ((MarketMoverHoldingChicklet) chickletContainer.rightChicklet).setQuote(null, null, range);
            }
        }
        // Runs once both chicklets have new text.
        chickletContainer.layoutChickletChildren();
    }

    public void reloadChartData() {
        Context applicationContext = AppContext.getAppContext();
        // Clearing the series and resetting the y-axis first keeps stale lines and axis ranges
        // from a previous range or ticker from carrying over.
        chartView.removeAllDataSeries();
        chartView.getyAxis().reset();

        DateRange selectedDateRange = DateRangeSelectionManager.getInstance().getSelectedDateRange(DateRangeType.INVESTMENT);
        QuoteManager manager = QuoteManager.getInstance(applicationContext);

        DataSeries chartSeries = manager.getQuoteChartData("YOU", selectedDateRange);
        int portfolioColor = ThemeColors.getChartBlue();
        if (null != chartSeries) {
            chartSeries.setAnnotationColor(portfolioColor);
            // The stroke uses the annotation colour so each line matches its legend and annotation
            // colour.
            chartSeries.setStroke(new StrokeStyle(chartSeries.getAnnotationColor(), StrokeStyle.defaultStrokeWidth(getContext())));
            chartView.addDataSeries(chartSeries);
        }
        // Legends are updated even when the series is null, so a legend can name a line that is
        // not drawn.
        annotationsContainer.updateCurrentLegend(portfolioColor, Quote.nameForBenchmark("YOU"));

        if (!TextUtils.isEmpty(chickletContainer.rightChicklet.getKey())) {
            DataSeries indexSeries = manager.getQuoteChartData(chickletContainer.rightChicklet.getKey(), selectedDateRange);
            int secondaryColor = ThemeColors.getAccentBlue();
            if (null != indexSeries) {
                indexSeries.setAnnotationColor(secondaryColor);
                indexSeries.setStroke(new StrokeStyle(indexSeries.getAnnotationColor(), StrokeStyle.defaultStrokeWidth(getContext())));
                chartView.addDataSeries(indexSeries);
            }
            annotationsContainer.updateSelectedIndexLegend(secondaryColor, Quote.nameForBenchmark(chickletContainer.rightChicklet.getKey()));
        }

        if (!TextUtils.isEmpty(selectedTicker)) {
            DataSeries selectedTickerSeries = manager.getQuoteChartData(selectedTicker, selectedDateRange);
            int tickerColor = ThemeColors.getOrange();
            if (null != selectedTickerSeries) {
                selectedTickerSeries.setAnnotationColor(tickerColor);
                selectedTickerSeries.setStroke(new StrokeStyle(selectedTickerSeries.getAnnotationColor(), StrokeStyle.defaultStrokeWidth(getContext())));
                chartView.addDataSeries(selectedTickerSeries);
            }
            annotationsContainer.updateSelectedTickerLegend(tickerColor, selectedTicker);
        }
        // Rendered once, after all series are added.
        chartView.renderChart();
    }

    /**
     * Both steps read the same selected range and QuoteManager state.
     */
    public void reloadQuoteData() {
        reloadChickletData();
        reloadChartData();
    }

    @Override
    public void xyChartDidSelectDataPoints(XyChartView xyChartView, DataPointList<PCDataPoint> dataPointList) {
        // A null or empty list means the selection was cleared.
        boolean displayAnnotations = null != dataPointList && !dataPointList.isEmpty();
        chickletContainer.setVisibility(displayAnnotations ? GONE : VISIBLE);
        dateRangeButton.setVisibility(displayAnnotations ? GONE : VISIBLE);
        annotationsContainer.setVisibility(displayAnnotations ? VISIBLE : GONE);
        annotationsContainer.showOrHideRows(displayAnnotations, !TextUtils.isEmpty(chickletContainer.rightChicklet.getKey()),
                !TextUtils.isEmpty(selectedTicker));

        // reset the layout of the chart view
        LayoutParams params = (LayoutParams)chartView.getLayoutParams();
        // The chart is re-anchored below whichever header is visible. Both headers share one
        // height after the post in createAnnotations, so the chart does not jump.
        params.removeRule(RelativeLayout.BELOW);
        params.addRule(RelativeLayout.BELOW, displayAnnotations ? annotationsContainer.getId() : chickletContainer.getId());
        chartView.setLayoutParams(params);

        if (!displayAnnotations) {
            xyChartView.removeAnnotationWithId(ChartHelper.selectedDataPointsKey, true);
        } else {
            // Works on a copy so the caller's list is not changed. Each matched point is removed
            // and the inner loop breaks, so each series takes at most one point and no point
            // serves two series.
            DataPointList<PCDataPoint> remainingDataPoints = new DataPointList<>(dataPointList);
            long annotationXValue = -1;
            for (DataSeries dataSeries : xyChartView.getDataSeries()) {
                String seriesId = dataSeries.getSeriesId();
                for (PCDataPoint dataPoint : remainingDataPoints) {
                    String dataPointSeriesId = dataPoint.getSeriesId();
                    if (seriesId != null && seriesId.equals(dataPointSeriesId)) {
                        // The x of the first matched point, in the chart's series order, gives the
                        // date shown.
                        if (annotationXValue == -1) {
                            annotationXValue = dataPoint.getX();
                        }
                        double yValue = dataPoint.getY();
                        String annotationYValue = NumberFormatUtils.formatPercent(yValue, true, true, 1);
                        int annotationColor = ThemeColors.shadeBySign(yValue, 1.0f);
                        // Routes the value to a header row by series id. For example, a point from
                        // the "YOU" series with a negative y fills the current row with the
                        // negative shade.
                        if (dataPointSeriesId.equals(chickletContainer.leftChicklet.getKey())) {
                            annotationsContainer.updateCurrentValue(annotationYValue, annotationColor);
                        } else if (dataPointSeriesId.equals(chickletContainer.rightChicklet.getKey())) {
                            annotationsContainer.updateSelectedIndexValue(annotationYValue, annotationColor);
                        } else if (dataPointSeriesId.equals(selectedTicker)) {
                            annotationsContainer.updateSelectedTickerValue(annotationYValue, annotationColor);
                        }
                        remainingDataPoints.remove(dataPoint);
                        break;
                    }
                }
            }
            // Uses the same M/d/yyyy pattern as the x-axis labels.
            String dateToDisplay = DateFormatter.formatMillis(annotationXValue, "M/d/yyyy", false);
            annotationsContainer.updateCurrentDate(dateToDisplay);
            // Marks the selected x; on deselection the branch above removes the annotation stored
            // under ChartHelper.selectedDataPointsKey.
            ChartHelper.addAnnotation(xyChartView, annotationXValue, new ArrayList<>());
        }
    }

    @Override
    public void xyChartDidFinishRender(XyChartView xyChartView) {
    }

    @Override
    public String axisDataLabelText(ChartAxis axis, int labelOffset, double labelValue) {
        // Axis labels pass false as the third argument, while the annotation values above pass
        // true.
        return NumberFormatUtils.formatPercent(labelValue, true, false, 1);
    }

    public void displayLoader(boolean shouldAnimate) {
        loadingView.animate(shouldAnimate);
    }
}
