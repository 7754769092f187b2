/*
 * Builds a vertical layout that overlays a legend header on a line chart, and supplies that
 * chart's axis labels and tap annotations. Each constructor calls init once, which builds three
 * legend rows and a DefaultPCXYChart and registers this object as the chart's delegate and as the
 * label provider for both axes. createSeries turns (age, value) projection points into line series
 * styled by eSeriesAttribute. loadProjectionDataForCurrentProjection is an empty hook for a
 * subclass to fill the chart. That hook is also where currentAge and retirementAge get set;
 * axisDataLabelText reads them when labelling the ends of the x-axis.
 */
package com.bridezo.pcapandroid.ui.invest.galdeRa;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import ad.TextAnnotation;

import bd.Axis;
import bd.AxisLabelProvider;
import bd.AxisType;

import cd.Insets;
import cd.LineStyle;
import cd.SolidFill;

import com.bridezo.pcapandroid.R;
import com.bridezo.pcapandroid.core.model.ProjectionSeriesDataPoint;
import com.bridezo.pcapandroid.core.ui.chart.DefaultPCXYChart;
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView;
import com.bridezo.peacock.chart.Chart;
import com.bridezo.peacock.chart.ChartDelegate;
import com.bridezo.peacock.plot.datapoint.PCDataPoint;
import com.bridezo.peacock.plot.dataseries.DataSeries;
import com.bridezo.peacock.plot.dataseries.LineDataSeries;

import ed.ChartType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import tb.ChartUtils;
import tb.ColorFormats;
import tb.ResourceStrings;
import app.helpers.ThemeColors;

import xa.PointList;
import xc.CurrencyFormatter;

public class GaldeRaProjectionBaseChart extends LinearLayout implements AxisLabelProvider, ChartDelegate {
    /**
     * Series ids passed to createSeries; xyChartDidSelectDataPoints pairs tapped points with
     * series by comparing these ids.
     */
    protected static final String CURRENT_SERIES_ID = "current";
    protected static final String PREVIEW_SERIES_ID = "preview";
    /**
     * Alpha applied only to the GREEN and RED fill colors; BLUE fills with its full line color.
     */
    protected static final float COLOR_ALPHA = 0.1f;
    /**
     * Passed straight into LayoutParams, so this is the legend square's side in pixels.
     */
    protected static final int LEGEND_SIZE = 30;

    /**
     * Style for each series role: line color, fill color and legend string resource. The colors
     * are read once, when the enum class is initialized, and kept in its fields.
     */
    public enum eSeriesAttribute {
        BLUE(ThemeColors.getBlue(), ThemeColors.getBlue(), ResourceStrings.stringResId(R.string.personal_strategy_projection_legend_current_projection)),
        GREEN(ThemeColors.getGreen(), ColorFormats.applyAlpha(ThemeColors.getGreen(), COLOR_ALPHA), ResourceStrings.stringResId(R.string.personal_strategy_projection_legend_additional_projection)),
        RED(ThemeColors.getRed(), ColorFormats.applyAlpha(ThemeColors.getRed(), COLOR_ALPHA), ResourceStrings.stringResId(R.string.personal_strategy_projection_legend_lost_projection));

        int color;
        int fillColor;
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

    protected Context mContext;
    protected DefaultPCXYChart fChartView;
    protected LinearLayout fBlueLegend;
    protected LinearLayout fRedLegend;
    protected LinearLayout fGreenLegend;
    protected DefaultTextView fBlueLegendTextView;

    /**
     * -1 means not loaded yet; axisDataLabelText compares the x-axis ends against these ages.
     */
    protected int currentAge = -1;
    protected int retirementAge = -1;

    public GaldeRaProjectionBaseChart(Context context) {
        super(context);
        init();
    }

    public GaldeRaProjectionBaseChart(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void init() {
        setOrientation(LinearLayout.VERTICAL);
        mContext = getContext();
        setBackgroundColor(ThemeColors.getBackgroundColor());

        // The FrameLayout stacks the legend header and the chart; the chart is added later, so it
        // draws over the header.
        FrameLayout frameLayout = new FrameLayout(mContext);
        frameLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        RelativeLayout legendHeader = new RelativeLayout(mContext);
        legendHeader.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        fBlueLegend = createLegend(eSeriesAttribute.BLUE);
        fGreenLegend = createLegend(eSeriesAttribute.GREEN);
        // Green and red legends start hidden; a subclass shows at most the one it needs.
        fGreenLegend.setVisibility(View.GONE);
        fRedLegend = createLegend(eSeriesAttribute.RED);
        fRedLegend.setVisibility(View.GONE);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        legendHeader.addView(fBlueLegend, layoutParams);
        // Green and red share right-aligned params, so they take the same spot and would overlap
        // if both were visible.
        layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        legendHeader.addView(fGreenLegend, layoutParams);
        legendHeader.addView(fRedLegend, layoutParams);
        frameLayout.addView(legendHeader);

        // Chart, with extra top inset to leave room for the legend overlay
        fChartView = new DefaultPCXYChart(this.mContext);
        Insets inset = fChartView.getInset();
        // Triples the chart's default top inset, e.g. 10 becomes 30, so plotted lines stay below
        // the legend row.
        inset.setTop(inset.getTop() * 3.0F);
        // Only the first and last x labels are drawn, which is why axisDataLabelText returns text
        // just for the axis min and max.
        fChartView.setOnlyRenderFirstLastXAxisLabels(true);
        fChartView.setDelegate(this);
        fChartView.getxAxis().setLabelOffset(0.0F);
        fChartView.getxAxis().setLabelProvider(this);
        fChartView.getyAxis().setLabelProvider(this);
        // Transparent so the legend header underneath shows through the chart.
        fChartView.setBackgroundFill(new SolidFill(android.graphics.Color.TRANSPARENT));
        frameLayout.addView(fChartView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        this.addView(frameLayout);
    }

    /**
     * Builds one legend row: a colored square followed by the legend text, padded by a gutter on
     * each side.
     */
    public LinearLayout createLegend(eSeriesAttribute attribute) {
        Resources resources = getResources();
        int gutter = resources.getDimensionPixelSize(R.dimen.gutter);
        int halfGutter = resources.getDimensionPixelSize(R.dimen.half_gutter);
        LinearLayout legend = new LinearLayout(mContext);
        legend.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        legend.setOrientation(LinearLayout.HORIZONTAL);
        legend.setPadding(gutter, 0, gutter, 0);
        legend.setGravity(Gravity.CENTER_VERTICAL);

        View icon = new View(mContext);
        icon.setLayoutParams(new LinearLayout.LayoutParams(LEGEND_SIZE, LEGEND_SIZE));
        icon.setBackgroundColor(attribute.getColor());
        legend.addView(icon);

        DefaultTextView text = new DefaultTextView(mContext);
        text.setSmallTextSize();
        text.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        text.setText(attribute.getLegendStr());
        text.setPadding(halfGutter, 0, 0, 0);
        legend.addView(text);

        // Only the blue text view is kept, because a subclass relabels it between the current and
        // the new projection.
        if (attribute == eSeriesAttribute.BLUE) {
            fBlueLegendTextView = text;
        }
        return legend;
    }

    public void loadProjectionDataForCurrentProjection(List<ProjectionSeriesDataPoint> currentSeriesArray,
                                               List<ProjectionSeriesDataPoint> previewSeriesArray,
                                               int age, int retirementAge) {

    }

    /**
     * Null or empty data still yields a series, just with no points.
     */
    public LineDataSeries createSeries(List<ProjectionSeriesDataPoint> data, String seriesId, eSeriesAttribute attribute) {
        LineStyle lineStyle = new LineStyle(attribute.getColor(), LineStyle.getDefaultWidth(mContext));
        SolidFill fillColor = new SolidFill(attribute.getFillColor());

        // GREEN and RED are drawn dashed at the dashed width, setting them apart from the solid
        // blue line.
        if (attribute == eSeriesAttribute.GREEN || attribute == eSeriesAttribute.RED) {
            lineStyle.setPathEffect(LineStyle.getDashEffect());
            lineStyle.setWidth(LineStyle.getDashedWidth(mContext));
        }
        LineDataSeries ds = new LineDataSeries(seriesId, lineStyle, fillColor, null);
        // xyChartDidSelectDataPoints reads this color back to tint the value annotation of this
        // series.
        ds.setAnnotationColor(attribute.getColor());
        List<PCDataPoint> dataPoints = new ArrayList<>();
        if (data != null && !data.isEmpty()) {
            for (ProjectionSeriesDataPoint point : data) {
                // Age becomes x and projected value becomes y.
                dataPoints.add(new PCDataPoint(ChartType.LINE, seriesId, point.age, point.value));
            }
        }
        ds.addDataPoints(dataPoints);
        return ds;
    }

    @Override
    public String axisDataLabelText(Axis axis, int index, double value) {
        // X labels appear only at the axis ends; every other x value gets an empty string.
        // Example: axis 35..65 with currentAge 35 and retirementAge 65 labels 35 with
        // getCurrentAgeString and 65 with the retirement-age text.
        if (axis.getAxisType() == AxisType.X) {
            if (value == axis.getMinValue()) {
                if (value == currentAge) {
                    return getCurrentAgeString();
                } else {
                    return String.format(Locale.US, ResourceStrings.getString(R.string.age_x), (int)value);
                }
            } else if (value == axis.getMaxValue()) {
                if (value == retirementAge) {
                    return String.format(Locale.US, ResourceStrings.getString(R.string.retirement_age_x), (int)value);
                }
                // When the max is not the retirement age, the plural "in n years" text uses the
                // label index as both its quantity and its argument.
                return ResourceStrings.getQuantityString(R.plurals.in_n_years, index, index);
            } else {
                return "";
            }
        }
        // Y labels are formatted by the axis itself.
        return axis.formatValue(value, true, true, false);
    }

    // ChartDelegate
    @Override
    public void xyChartDidSelectDataPoints(Chart chart, PointList<PCDataPoint> points) {
        // An empty or null selection clears any shown annotation and stops.
        if (points == null || points.isEmpty()) {
            chart.removeAnnotationWithId(ChartUtils.ANNOTATION_ID, true);
            return;
        }

        // Works on a copy so matched points can be removed without touching the caller's list;
        // each series takes at most one point.
        PointList<PCDataPoint> pointsCopy = new PointList<>(points);
        ArrayList<TextAnnotation> annotations = new ArrayList<>(points.size());

        // For each chart series, the first point with the same id adds a value annotation; the
        // first match overall also fixes the x age and puts an age annotation ahead of the values.
        Iterator<DataSeries> iterator = chart.getDataSeries().iterator();
        // Stays -1 when no point matches any series, and then showAnnotations gets -1 with an
        // empty list.
        long xAge = -1;
        while (iterator.hasNext()) {
            DataSeries series = iterator.next();
            String seriesId = series.getSeriesId();
            for (PCDataPoint datapoint : pointsCopy) {
                String pointSeriesId = datapoint.getSeriesId();
                if (seriesId != null && pointSeriesId != null && seriesId.equals(pointSeriesId)) {
                    if (xAge == -1) {
                        xAge = datapoint.getX();
                        TextAnnotation ageAnnotation = ChartUtils.createTextAnnotation(mContext, String.format(Locale.US, ResourceStrings.getString(R.string.age_x), xAge));
                        annotations.add(ageAnnotation);
                    }
                    String annotationText = CurrencyFormatter.format(datapoint.getY(), true, false, 0);
                    TextAnnotation annotation = ChartUtils.createTextAnnotation(mContext, annotationText);
                    annotation.setTextColor(series.getAnnotationColor());
                    annotations.add(annotation);

                    // Removing while iterating is only done because the loop ends at once through
                    // break, so the iterator is never advanced after the change.
                    pointsCopy.remove(datapoint);
                    break;
                }
            }
        }

        ChartUtils.showAnnotations(chart, xAge, annotations, true);
    }

    /**
     * Label for the x-axis minimum when it equals currentAge.
     */
    public String getCurrentAgeString() {
        return ResourceStrings.getString(R.string.today);
    }

    @Override
    public void xyChartDidFinishRender(Chart chart) {

    }
}
