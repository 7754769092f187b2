package com.bridezo.pcapandroid.pwpersonalstrategy.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.bridezo.pcapandroid.core.model.ProjectionSeriesDataPoint;
import com.bridezo.pcapandroid.core.ui.chart.DefaultPCXYChart;
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView;
import com.bridezo.peacock.chart.ChartDelegate;
import com.bridezo.peacock.chart.XyChartView;
import com.bridezo.peacock.plot.dataseries.DataSeries;
import com.bridezo.peacock.plot.dataseries.LineDataSeries;
import com.bridezo.peacock.plot.datapoint.PCDataPoint;

import app.chart.ChartType;
import app.core.NumberFormatUtils;
import app.helpers.ChartHelper;
import app.helpers.ColorPalette;
import app.helpers.Dimens;
import app.helpers.TextFormatter;
import app.helpers.ThemeColors;
import app.resources2.StringResourceIds;
import app.resources2.StringResources;

import annotation2.AnnotationItem;

import axis.AxisLabelFormatter;
import axis.AxisType;
import axis.ChartAxis;

import chart.style.ColorStyle;
import chart.style.Padding;
import chart.style.StrokeStyle;

import collection.DataPointList;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GaldeRaProjectionBaseChart extends LinearLayout implements AxisLabelFormatter, ChartDelegate {

    /**
     * Side of the legend swatch, passed straight to LayoutParams, so it is 30 by 30 pixels rather
     * than dp.
     */
    protected static final int LEGEND_SIZE = 30;
    /**
     * Series ids are what xyChartDidSelectDataPoints matches selected points against to pick each
     * series' label.
     */
    protected static final String CURRENT_SERIES_ID = "current";
    protected static final String PREVIEW_SERIES_ID = "preview";
    /**
     * Factor passed to ColorPalette.withAlpha to derive the fill of GREEN and RED from their line
     * color.
     */
    protected static final float COLOR_ALPHA = 0.1f;

    /**
     * Style and legend text for each series role. color drives the line, the legend swatch and the
     * selection label tint, and fillColor goes into the series ColorStyle. The constants are built
     * once, when the enum class is first loaded, so theme colors and strings are read at that
     * moment and not per chart.
     */
    public enum eSeriesAttribute {
        BLUE(ThemeColors.getLinkOrange(), ThemeColors.getLinkOrange(), TextFormatter.resolveStringRes(StringResourceIds.personal_strategy_projection_legend_current_projection)),
        GREEN(ThemeColors.getPrimaryBlueGlow(), ColorPalette.withAlpha(ThemeColors.getPrimaryBlueGlow(), GaldeRaProjectionBaseChart.COLOR_ALPHA), TextFormatter.resolveStringRes(StringResourceIds.personal_strategy_projection_legend_additional_projection)),
        RED(ThemeColors.getSubtleSurface(), ColorPalette.withAlpha(ThemeColors.getSubtleSurface(), GaldeRaProjectionBaseChart.COLOR_ALPHA), TextFormatter.resolveStringRes(StringResourceIds.personal_strategy_projection_legend_lost_projection));

        int color;
        int fillColor;

        /**
         * Holds what TextFormatter.resolveStringRes returned and is handed unchanged to the legend
         * TextView in createLegend.
         */
        int legendStr;

        eSeriesAttribute(int color, int fillColor, @StringRes int legendStr) {
            this.color = color;
            this.fillColor = fillColor;
            this.legendStr = legendStr;
        }

        public int getColor() {
            return color;
        }

        public int getFillColor() {
            return fillColor;
        }

        public int getLegendStr() {
            return legendStr;
        }
    }

    /**
     * Both stay -1 until a subclass load stores real ages; axisDataLabelText compares the axis end
     * values against them.
     */
    protected int currentAge = -1, retirementAge = -1;
    protected Context mContext;
    protected DefaultPCXYChart fChartView;

    protected LinearLayout fBlueLegend;
    protected LinearLayout fRedLegend;
    protected LinearLayout fGreenLegend;
    /**
     * Set only as a side effect of createLegend(BLUE), so init must build that row before any load
     * changes its text.
     */
    protected DefaultTextView fBlueLegendTextView;

    public GaldeRaProjectionBaseChart(Context context) {
        super(context);

        init();
    }

    public GaldeRaProjectionBaseChart(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    /**
     * Called from both constructors. The legend header is added to the FrameLayout first and the
     * full-size chart second, so the chart is drawn over the header. The chart's transparent
     * background fill lets the header show through.
     */
    public void init() {
        setOrientation(VERTICAL);

        mContext = getContext();
        setBackgroundColor(ThemeColors.getSubtleTint());

        FrameLayout chartContainer = new FrameLayout(mContext);
        int matchParentMatchParent = LinearLayout.LayoutParams.MATCH_PARENT;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(matchParentMatchParent, matchParentMatchParent);
        chartContainer.setLayoutParams(layoutParams);

        RelativeLayout chartSubHeaderView = new RelativeLayout(mContext);
        LinearLayout.LayoutParams headerLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        chartSubHeaderView.setLayoutParams(headerLayoutParams);

        int wrapContentWrapContent = LinearLayout.LayoutParams.WRAP_CONTENT;

        fBlueLegend = createLegend(GaldeRaProjectionBaseChart.eSeriesAttribute.BLUE);
        fGreenLegend = createLegend(GaldeRaProjectionBaseChart.eSeriesAttribute.GREEN);
        // GREEN and RED rows start hidden; each load decides which one, if any, to show.
        fGreenLegend.setVisibility(GONE);
        fRedLegend = createLegend(eSeriesAttribute.RED);
        fRedLegend.setVisibility(GONE);

        RelativeLayout.LayoutParams legendLayoutParams1 = new RelativeLayout.LayoutParams(wrapContentWrapContent, wrapContentWrapContent);
        legendLayoutParams1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        chartSubHeaderView.addView(fBlueLegend, legendLayoutParams1);

        RelativeLayout.LayoutParams legendLayoutParams2 = new RelativeLayout.LayoutParams(wrapContentWrapContent, wrapContentWrapContent);
        legendLayoutParams2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        chartSubHeaderView.addView(fGreenLegend, legendLayoutParams2);
        // GREEN and RED share the right-aligned slot. GaldeRaProjectionChart never makes
        // both visible at once.
        chartSubHeaderView.addView(fRedLegend, legendLayoutParams2);

        chartContainer.addView(chartSubHeaderView);

        fChartView = new DefaultPCXYChart(mContext);
        Padding inset = fChartView.getInset();
        // Triples the chart's top inset, for example from 10 to 30, so plotted data starts below
        // the legend row it overlaps.
        inset.setTop(inset.getTop() * 3.0F);

        // Pairs with axisDataLabelText, which returns an empty label for every X value between the
        // axis ends.
        fChartView.setOnlyRenderFirstLastXAxisLabels(true);
        // Routes point selection back to xyChartDidSelectDataPoints below.
        fChartView.setDelegate(this);
        fChartView.getxAxis().setTickLength(0.0F);
        // Both axes call back into axisDataLabelText, which branches on the axis type.
        fChartView.getxAxis().setLabelFormatter(this);
        fChartView.getyAxis().setLabelFormatter(this);
        fChartView.setBackgroundFill(new ColorStyle(Color.TRANSPARENT));
        chartContainer.addView(fChartView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        // Add chart to this layout view
        this.addView(chartContainer);
    }

    /**
     * Wraps age/value points into one line series, in list order, with age as X and value as Y. A
     * null or empty list still yields a series, just with no points. The annotation color is set
     * to the line color so selection labels match the line.
     */
    public LineDataSeries createSeries(List<ProjectionSeriesDataPoint> dataPoints, String
            seriesId, eSeriesAttribute attr) {
        StrokeStyle strokeStyle = new StrokeStyle(attr.getColor(), StrokeStyle.defaultSpacing(mContext));
        ColorStyle colorStyle = new ColorStyle(attr.getFillColor());

        // BLUE keeps a solid stroke; only these two get the dash phase and intervals.
        if (attr == eSeriesAttribute.GREEN || attr == eSeriesAttribute.RED) {
            // dashed line for the additional and lost projections
            strokeStyle.setDashPhase(StrokeStyle.defaultDashPhase());
            strokeStyle.setDashIntervals(StrokeStyle.defaultDashIntervals(mContext));
        }

        LineDataSeries dataSeries = new LineDataSeries(seriesId, strokeStyle, colorStyle, null);
        dataSeries.setAnnotationColor(attr.getColor());

        List<PCDataPoint> dataPointList = new ArrayList<>();
        if (dataPoints != null && !dataPoints.isEmpty()) {
            for (ProjectionSeriesDataPoint point : dataPoints) {
                PCDataPoint dataPoint = new PCDataPoint(ChartType.LINE, seriesId, point.age, point.value);
                dataPointList.add(dataPoint);
            }
        }

        dataSeries.addDataPoints(dataPointList);

        return dataSeries;
    }

    /**
     * Does nothing in this class; GaldeRaProjectionChart overrides it to fill the chart.
     */
    public void loadProjectionDataForCurrentProjection(List<ProjectionSeriesDataPoint> currentProjectionGrowthByYear,
                                                       List<ProjectionSeriesDataPoint> previewProjectionGrowthByYear,
                                                       int currentAge,
                                                       int retirementAge) {

    }

    // AxisLabelFormatter Implementation

    @Override
    public String axisDataLabelText(ChartAxis chartAxis, int currentIndex, double dataValue) {
        // X labels exist only at the axis ends. With ages 35..90, currentAge 35 and retirementAge
        // 65, the left end reads as "today" and the right end as "in n years" counted from currentAge.
        // Any other X tick is blank. Y labels come from the axis formatter.
        String label;
        if (chartAxis.getType() == AxisType.X) {
            if (dataValue == chartAxis.getMinValue()) {
                // A left end equal to currentAge shows getCurrentAgeString. Any other left end
                // shows the age_x format with the value cut to int.
                if (dataValue == currentAge) label = getCurrentAgeString();
                else
                    label = String.format(Locale.US, TextFormatter.getString(StringResourceIds.age_x), (int) dataValue);
            } else if (dataValue == chartAxis.getMaxValue()) {
                // A right end equal to retirementAge shows the retirement_age_x format. Otherwise
                // the plural in_n_years string uses the gap from currentAge as both quantity and
                // shown number; for example, max 90 and currentAge 35 give 55.
                if (dataValue == retirementAge)
                    label = String.format(Locale.US, TextFormatter.getString(StringResourceIds.retirement_age_x), (int) dataValue);
                else
                    label = TextFormatter.getPluralString(StringResources.in_n_years, (int) dataValue - currentAge, (int) dataValue - currentAge);
            } else {
                label = "";
            }
        } else {
            //get formatted Y values
            label = chartAxis.formatValue(dataValue, true, true, false);
        }
        return label;
    }

    /**
     * Label for an X-axis left end that equals currentAge; public and not final, so a subclass can
     * change it.
     */
    public String getCurrentAgeString() {
        return TextFormatter.getString(StringResourceIds.today);
    }

    // create a legend entry: color swatch followed by its label
    public LinearLayout createLegend(eSeriesAttribute attr) {
        getResources();

        Dimens.Companion companion = Dimens.Companion;
        // Row padding uses getBaseUnit, while the gap between swatch and text uses getHalfUnit.
        int smallPadding = companion.getBaseUnit(mContext);
        int baseUnit = companion.getHalfUnit(mContext);

        LinearLayout legend = new LinearLayout(mContext);
        int matchContentMatchContent = LinearLayout.LayoutParams.WRAP_CONTENT;
        legend.setLayoutParams(new LinearLayout.LayoutParams(matchContentMatchContent, matchContentMatchContent));
        legend.setOrientation(LinearLayout.HORIZONTAL);
        legend.setPadding(smallPadding, 0, smallPadding, 0);
        legend.setGravity(Gravity.CENTER_VERTICAL);

        //view
        View blueView = new View(mContext);
        // The swatch uses the attribute's line color, not its faded fill color.
        blueView.setLayoutParams(new LinearLayout.LayoutParams(LEGEND_SIZE, LEGEND_SIZE));
        blueView.setBackgroundColor(attr.getColor());
        legend.addView(blueView);

        //text
        DefaultTextView tv = new DefaultTextView(mContext);
        tv.setSmallTextSize();
        tv.setLayoutParams(new LinearLayout.LayoutParams(matchContentMatchContent, matchContentMatchContent));
        tv.setText(attr.getLegendStr());
        tv.setPadding(baseUnit, 0, 0, 0);
        legend.addView(tv);

        // Keeps the BLUE label so a load can retitle it. The RED branch of
        // GaldeRaProjectionChart switches it to the "new projection" text.
        if (attr == eSeriesAttribute.BLUE)
            fBlueLegendTextView = tv;

        return legend;
    }

    // ******************************************************************
    // Chart Delegates
    // ******************************************************************

    @Override
    public void xyChartDidSelectDataPoints(XyChartView xyChartView, final DataPointList<PCDataPoint> dataPoints) {
        // A null or empty selection removes the earlier selection flag and adds nothing.
        if (dataPoints == null || dataPoints.isEmpty()) {
            xyChartView.removeAnnotationWithId(ChartHelper.selectedDataPointsKey, true);
            return;
        }

        // Points are removed from this list as they match, so a later series cannot claim a point
        // already used.
        final DataPointList<PCDataPoint> sugLineSelectedDataPoint = new DataPointList<>(dataPoints);

        final List<AnnotationItem> labels = new ArrayList<>(dataPoints.size());
        long xValue = -1;

        // Walks the series in the chart's order, and each series takes at most one point: the
        // first selected point carrying its id. Labels therefore come out as one age header, then
        // one currency value per matching series.
        for (DataSeries dataSeries : xyChartView.getDataSeries()) {

            String seriesId = dataSeries.getSeriesId();

            // Find first data point in selected data points set with same id
            for (PCDataPoint selectedDataPoint : sugLineSelectedDataPoint) {
                String dataPointId = selectedDataPoint.getSeriesId();

                if (seriesId != null && dataPointId != null && seriesId.equals(dataPointId)) {

                    // Only the first match sets xValue and adds the age header; later matches
                    // share that X.
                    if (xValue == -1) {
                        // Cache xValue.  This shared between all dataPoints.
                        xValue = selectedDataPoint.getX();

                        String text = String.format(Locale.US, TextFormatter.getString(StringResourceIds.age_x), xValue);
                        AnnotationItem label = ChartHelper.createLabel(mContext, text);
                        labels.add(label);
                    }

                    // Each matched point adds a currency label tinted with its series' annotation
                    // color, which createSeries set to the line color.
                    String text = NumberFormatUtils.formatCurrency(selectedDataPoint.getY(), true, false, 0);
                    AnnotationItem label1 = ChartHelper.createLabel(mContext, text);
                    label1.setColor(dataSeries.getAnnotationColor());
                    labels.add(label1);

                    // The removal is followed at once by break, so iteration never continues over
                    // the list after it changes.
                    sugLineSelectedDataPoint.remove(selectedDataPoint);

                    break;
                }
            }
        }

        // If no series id matched, xValue is still -1 and labels is empty when passed on.
        ChartHelper.addAnnotationWithFlag(xyChartView, xValue, labels, true);
    }

    @Override
    public void xyChartDidFinishRender(XyChartView xyChartView) {

    }
}
