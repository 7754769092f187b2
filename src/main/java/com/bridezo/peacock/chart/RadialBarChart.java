/*
 * Lays out and draws data series as concentric arc bands around one center. render runs in a fixed
 * order: layout sets radius and the series square, then postInitializeDataSeries groups series by
 * stack group id and derives each group's offset, width, center and background into the maps
 * below. Then the circle background, the arcs and the radial axis are drawn, and the delegate is
 * notified. The maps are rebuilt on every render, and the background maps are emptied as they are
 * drawn.
 */
package com.bridezo.peacock.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import com.bridezo.peacock.core.PCSize;
import com.bridezo.peacock.plot.datapoint.PCDataPoint;
import com.bridezo.peacock.plot.dataseries.CircleSeries;
import com.bridezo.peacock.plot.dataseries.DataSeries;

import java.util.HashMap;
import java.util.UUID;

import axis.AxisType;

import axis.ChartAxis;

import chart.style.ColorStyle;
import chart.style.StrokeStyle;

import app.util2.AngleUtils;

import app.util2.DisplayUtil;

import app.chart.Alignment;

/**
 * A chart that draws its data series as arcs around a center point.
 */

public class RadialBarChart extends XyChartView {
    /**
     * The end angle is always one full circle after this, so by default the chart draws complete
     * rings.
     */
    public float startAngle = AngleUtils.threeQuartersCircle;
    public float dataSeriesPadding = 0;
    public boolean dataSeriesPaddingSet = false;
    /**
     * Set by initializeChartRects and read afterwards by postInitializeDataSeries to compute
     * barOffset.
     */
    public float radius = 0;
    public PCSize axisLabelSize = new PCSize(0, 0);
    /**
     * Equals radius minus the total thickness of all bar groups and the gaps between them; see the
     * end of postInitializeDataSeries.
     */
    public float barOffset = 0;

    /**
     * All of these are keyed by stack group id, so series that share a group share one offset,
     * width, center and background.
     */
    public HashMap<String, ColorStyle> backgroundFills = new HashMap<>();
    public HashMap<String, StrokeStyle> backgroundStrokes = new HashMap<>();
    public HashMap<String, Float> seriesOffsets = new HashMap<>();
    public HashMap<String, Float> barWidths = new HashMap<>();
    public HashMap<String, Float> seriesCenters = new HashMap<>();


    public ColorStyle circleBackgroundFill = null;

    /**
     * With barPlacement RIGHT every group's offset is 0 unless it is switched to CENTER before
     * render.
     */
    public RadialBarChart(Context context) {
        super(context);
        setStartAngle(AngleUtils.threeQuartersCircle);
        xAxis.setScaleType(AxisType.CIRCLE_X);
        yAxis.setScaleType(AxisType.CIRCLE_Y);
        yAxis.setMinValue(0, false);
        barPlacement = Alignment.RIGHT;
    }

    @Override
    public ChartAxis getxAxis() {
        return null;
    }

    @Override
    public ChartAxis getyAxis() {
        return null;
    }

    @Override
    public void renderAnnotations(Canvas canvas, RectF overallRect) {
        return;
    }

    @Override
    public float initializeXAxisOffset(RectF chartRect) {
        return 0;
    }

    public void drawAxis(Canvas canvas) {
        float x = yAxisRect.centerX();
        float y = yAxisRect.centerY();
        // The center is yAxisRect's center, which layout makes equal to the series square's
        // center.
        yAxis.drawRadialAxis(canvas, getStartAngle(), getEndAngle(), new PointF(x, y), radius, barOffset);
    }

    public void drawCircleBackground(Canvas canvas) {
        if (circleBackgroundFill == null) return;

        Paint paint = new Paint();
        circleBackgroundFill.applyToPaint(paint, true);
        canvas.drawCircle(dataSeriesRect.centerX(), dataSeriesRect.centerY(), Math.min(dataSeriesRect.width(), dataSeriesRect.height()) / 2.0f, paint);
    }

    @Override
    public void initializeChartRects(RectF chartRect) {

        RectF rect = new RectF(chartRect.left + inset.getLeft(), chartRect.top + inset.getTop(), chartRect.right - inset.getRight(), chartRect.bottom - inset.getBottom());
        float dataSeriesRectCenterX = rect.centerX();
        float dataSeriesRectCenterY = rect.centerY();

        float fullWidth = rect.width();
        float fullHeight = rect.height();
        axisLabelSize = yAxis.getLabelAreaSize();
        // For example, a 400x200 area with 20x10 labels gives min((400-40)/2, (200-20)/2) =
        // min(180, 90) = 90, which is a 180x180 square centered in the area.
        radius = Math.min((fullWidth - axisLabelSize.getWidth() * 2) / 2, (fullHeight - axisLabelSize.getHeight() * 2) / 2);
        dataSeriesRect = new RectF(dataSeriesRectCenterX - radius, dataSeriesRectCenterY - radius, dataSeriesRectCenterX + radius, dataSeriesRectCenterY + radius);

        float yAxisRectCenterX = rect.centerX();
        float yAxisRectCenterY = rect.centerY();

        xAxisRect = new RectF(0, 0, 0, 0);
        // The axis rect grows past the square by the label width and height on each side, which
        // leaves room for labels.
        yAxisRect = new RectF(yAxisRectCenterX - radius - axisLabelSize.getWidth(), yAxisRectCenterY - radius - axisLabelSize.getHeight(),
                        yAxisRectCenterX + radius + axisLabelSize.getWidth(), yAxisRectCenterY + radius + axisLabelSize.getHeight());
    }

    /**
     * Accepts any type, but the loops below cast each series to CircleSeries, so every series must
     * be one or the cast throws ClassCastException.
     */
    @Override
    public void assertDataSeriesType(DataSeries dataSeries) {
        return;
    }

    @Override
    public void postInitializeDataSeries() {
        super.postInitializeDataSeries();
        // Initialize helper dictionaries.
        backgroundFills = new HashMap<>();
        backgroundStrokes = new HashMap<>();
        seriesOffsets = new HashMap<>();
        barWidths = new HashMap<>();

        float defaultBarWidth = getDefaultPadding();
        float totalBarWidth = 0;
        int dataSeriesLength = dataSeries.size();
        for (int i = 0; i < dataSeriesLength; i++) {
            // Dataseries using type-specific methods.
            CircleSeries currentSeries = (CircleSeries) dataSeries.get(i);
            String groupId = currentSeries.getStackGroupId();
            if (groupId == null || groupId.isEmpty()) {
                // A series with no group id gets a random one and keeps it, so it forms a group of
                // its own in this and later renders.
                groupId = UUID.randomUUID().toString();
                currentSeries.setStackGroupId(groupId);
            }
            // Set the ColorStyles for each groupId to be used in renderDataSeries()
            if (currentSeries.getBackgroundFill() != null) {
                // A later series in the same group that has its own background replaces the
                // earlier one's entry.
                backgroundFills.put(groupId, new ColorStyle(currentSeries.getBackgroundFill()));
            }
            if (currentSeries.getBackgroundStroke() != null) {
                backgroundStrokes.put(groupId, new StrokeStyle(currentSeries.getBackgroundStroke()));
            }

            // Only the first series of a group sets the offset. For CENTER the offset is minus
            // half the pixel length of that series' first point: min 0, multiplier 1, stack offset
            // 0, y 50 and 2 pixels per value give start 0, end 100 and an offset of -50. If the
            // first series has no points nothing is stored, so the next series in the group
            // decides.
            Float seriesOffset = seriesOffsets.get(groupId);
            if (seriesOffset == null) {
                if (barPlacement == Alignment.CENTER) {
                    currentSeries.getStackGroupSeriesId();
                    if (currentSeries.getDataPoints().size() > 0) {
                        PCDataPoint pt = currentSeries.getDataPoints().get(0);
                        double pixelsPerValue = yAxis.distanceToValue(getStartAngle(), getEndAngle());
                        double min = yAxis.getMinValue();
                        float start = (float) ((pt.getStackOffsetY()  * pt.getyMultiplier() - min) * pixelsPerValue);
                        float end = (float) ((pt.getY() * pt.getyMultiplier() - min + (pt.getStackOffsetY() * pt.getyMultiplier())) * pixelsPerValue);
                        float barWidth = end - start;
                        this.seriesOffsets.put(groupId, -barWidth / 2);
                    }
                } else {
                    this.seriesOffsets.put(groupId, 0.0f);
                }
            }

            Float barWidth = barWidths.get(groupId);
            float currentSeriesBarWidth = 0;
            if (currentSeries.isBarWidthSet()) {
                currentSeriesBarWidth = currentSeries.getDataPointWidth();
            }

            // A width that is unset or zero falls back to the default, and the default is written
            // back to the series as its render width.
            if (currentSeriesBarWidth == 0) {
                currentSeriesBarWidth = defaultBarWidth;
                currentSeries.setRenderBarWidth(currentSeriesBarWidth);
            }
            if (barWidth == null) {
                // A group's width is the widest of its series.
                barWidths.put(groupId, currentSeriesBarWidth);
            } else {
                if (barWidth != currentSeriesBarWidth) {
                    if (currentSeriesBarWidth != CircleSeries.getMaxWidth()) {
                    }
                }
                if (currentSeriesBarWidth > barWidth) {
                    barWidths.put(groupId, currentSeriesBarWidth);
                }
            }
        }

        seriesCenters = new HashMap<>();
        float gap = dpToPx(getContext());
        // The gap between groups is 5 dp unless setDataSeriesPadding was called, which also allows
        // an explicit 0.
        if (dataSeriesPaddingSet) {
            gap = dataSeriesPadding;
        }
        float leftmost = 0;

        for (int i = 0; i < dataSeriesLength; i++) {
            // Dataseries using type-specific methods.
            CircleSeries currentSeries = (CircleSeries) dataSeries.get(i);
            String groupId = currentSeries.getStackGroupId();
            Float seriesCenter = seriesCenters.get(groupId);
            // Groups get centers in order of first appearance. Widths 10 and 20 with gap 5 give a
            // first center of 5 and leftmost 15, then leftmost 35, a second center of 25 and
            // leftmost 40. A group at CircleSeries' max width does not advance leftmost.
            if (seriesCenter == null) {
                float barWidth = barWidths.get(groupId);
                if (barWidth != CircleSeries.getMaxWidth()) {
                    leftmost += barWidth;
                }
                seriesCenters.put(groupId, leftmost - barWidth/2);
                leftmost += gap;
            }
        }
        float width = 0;
        // The total is each group width plus one gap; HashMap order does not affect the sum.
        for (String barWidthKey: barWidths.keySet()) {
            float barWidth = barWidths.get(barWidthKey);
            width += (barWidth + gap);
        }
        // The last gap is dropped: widths 10 and 20 with gap 5 give width 40 and a band of 35, so
        // with radius 90 barOffset is 55.
        barOffset = (radius - (width - gap));
    }

    @Override
    public void render(Canvas canvas, RectF chartRect) {
        // Order matters here. Layout must run before postInitializeDataSeries, which reads radius;
        // the background is drawn before the arcs so they sit on top, and the axis is drawn last.
        xAxis.reset();
        if (backgroundFill != null) {
            backgroundFill.drawBackground(canvas);
        }
        preInitializeDataSeries();
        initializeDirtyYAxis();
        initializeChartRects(chartRect);
        postInitializeDataSeries();
        drawCircleBackground(canvas);
        renderDataSeries(canvas, dataSeriesRect, false);
        drawAxis(canvas);

        if (delegate != null) {
            delegate.xyChartDidFinishRender(this);
        }
    }

    @Override
    public void renderDataSeries(Canvas canvas, RectF overallRect, boolean inverted) {
        // An inverted pass draws nothing for this chart.
        if (inverted) return;

        int dataSeriesLength = dataSeries.size();

        // Pixels per value for the angle span are computed once and shared by every series in this
        // pass.
        double pixelsPerValue = yAxis.distanceToValue(getStartAngle(), getEndAngle());
        for (int i = 0; i < dataSeriesLength; i++) {
            // Dataseries using type-specific methods.
            DataSeries d = dataSeries.get(i);
            assertDataSeriesType(d);
            CircleSeries currentSeries = (CircleSeries) d;
            String groupId = currentSeries.getStackGroupId();
            Float seriesOffset = seriesOffsets.get(groupId);
            ColorStyle backgroundFill = backgroundFills.get(groupId);
            StrokeStyle backgroundStroke = backgroundStrokes.get(groupId);
            Float seriesCenter = seriesCenters.get(groupId);
            currentSeries.drawArcs(canvas, getStartAngle(), getEndAngle(), seriesOffset, backgroundFill, backgroundStroke, seriesCenter, pixelsPerValue, yAxis.getMinValue(), yAxis.getMaxValue(), overallRect);
            // Removing the group's background after the first series draws it means later series
            // in that group get null and do not redraw it. postInitializeDataSeries refills the
            // maps on the next render.
            if (backgroundFill != null) {
                backgroundFills.remove(groupId);
            }
            if (backgroundStroke != null) {
                backgroundStrokes.remove(groupId);
            }
        }
    }


    /**
     * Null clears the fill. Otherwise the chart keeps its own ColorStyle, built from the argument
     * once and updated with copyFrom later.
     */
    public void setCircleBackgroundFill(ColorStyle circleBackgroundFill) {
        if (circleBackgroundFill == null) {
            this.circleBackgroundFill = circleBackgroundFill;
        } else if (this.circleBackgroundFill == null) {
            this.circleBackgroundFill = new ColorStyle(circleBackgroundFill);
        } else {
            this.circleBackgroundFill.copyFrom(circleBackgroundFill);
        }
    }

    /**
     * The flag lets an explicit value, even 0, replace the 5 dp default gap.
     */
    public void setDataSeriesPadding(float dataSeriesPadding) {
        this.dataSeriesPadding = dataSeriesPadding;
        this.dataSeriesPaddingSet = true;
    }

    public float getDefaultPadding() {
        return CircleSeries.getDefaultOffset(getContext());
    }

    public static float dpToPx(Context context) {
        return DisplayUtil.dpToPx(context, 5);
    }

    public ChartAxis getAxis() {
        return yAxis;
    }

    public ColorStyle getCircleBackgroundFill() {
        return circleBackgroundFill;
    }

    public float getDataSeriesPadding() {
        return dataSeriesPadding;
    }

    public float getEndAngle() {
        return startAngle + AngleUtils.fullCircle;
    }


    public float getStartAngle() {
        return startAngle;
    }

    public void setStartAngle(float angle) {
        this.startAngle = angle;
    }
}
