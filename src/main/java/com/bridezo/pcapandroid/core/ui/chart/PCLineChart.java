/*
 * Draws a line chart on top of the charting library's line chart, with currency or percent value
 * labels, horizontal grid lines, vertical marker lines with captions, and series split into
 * separate segments at null values. draw works out each scale's x and y range from the renderer's
 * fixed bounds or from the series data and turns those ranges into pixels per unit. It then draws,
 * in order, the grid lines, each series segment with its markers and clickable areas, the axis
 * labels, the legend and the axes. Y label values come from getYLabels and their text from
 * getLabel, which reconfigures one shared DecimalFormat on every call; the constructor sets that
 * formatter's prefix or suffix first.
 */
package com.bridezo.pcapandroid.core.ui.chart;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListMap;

import org.achartengine.chart.LineChart;
import org.achartengine.model.Point;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.util.MathHelper;

public class PCLineChart extends LineChart {
    public static float FILL_ALPHA = 0.5F;
    /**
     * Number of equal intervals that getYLabels splits each Y axis range into; a range of 0 to 100
     * gives labels at 0, 25, 50, 75 and 100.
     */
    public static int NUM_TICKS_Y = 4;

    private static final long serialVersionUID = 6998158135109399220L;
    /**
     * Set in the constructor to the same renderer object handed to the superclass, kept here with
     * its PC-specific type.
     */
    protected PCXYMultipleSeriesRenderer mRenderer;
    /**
     * When false, getLabel returns an empty string for an exact zero instead of a zero with its
     * unit.
     */
    protected boolean displayZero = true;
    /**
     * Decides the formatter's prefix or suffix in the constructor, and the fraction digits and
     * zero text in getLabel.
     */
    protected int yAxisType = AbstractXYChartView.YAxisType.DOLLAR;

    /**
     * Shared by every getLabel call, which overwrites its fraction-digit settings each time, so
     * those depend only on the value being formatted; the prefix and suffix stay as the
     * constructor set them.
     */
    protected DecimalFormat formatter = new DecimalFormat();

    /**
     * When true, draw paints the whole chart rectangle in a fixed grey after the background, so
     * the plot sits on that colour.
     */
    protected boolean displayNegativeAxisBandColor = false;

    public PCLineChart(XYMultipleSeriesDataset dataset, PCXYMultipleSeriesRenderer renderer, int yAxisType, boolean displayZero) {
        super(dataset, renderer);
        mRenderer = renderer;
        // Whole numbers print without a trailing decimal separator.
        formatter.setDecimalSeparatorAlwaysShown(false);
        this.displayZero = displayZero;
        this.yAxisType = yAxisType;
        // DOLLAR puts the sign and a dollar sign in front, giving -$5 and $5. PERCENT appends a
        // percent sign, giving -5% and 5%. Any other type keeps the formatter's default affixes.
        if (yAxisType == AbstractXYChartView.YAxisType.DOLLAR) {
            formatter.setNegativePrefix("-$");
            formatter.setPositivePrefix("$");
        }
        else if (yAxisType == AbstractXYChartView.YAxisType.PERCENT) {
            formatter.setNegativeSuffix("%");
            formatter.setPositiveSuffix("%");
        }
    }

    @Override
    public void draw(Canvas canvas, int x, int y, int width, int height, Paint paint) {
        // Adds smoothing flags to whatever flags the caller's paint already carries.
        paint.setFlags(paint.getFlags() | Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
        // A fifth of the chart height is the fallback legend size, used only when the renderer
        // gives no legend height.
        int legendSize = getLegendSize(mRenderer, height / 5, mRenderer.getAxisTitleTextSize());
        int[] margins = mRenderer.getMargins();
        int left = x + margins[1];
        int top = y + margins[0];
        int right = x + width - margins[3];
        int sLength = Math.min(mDataset.getSeriesCount(), mRenderer.getSeriesRendererCount());
        String[] titles = new String[sLength];
        for (int i = 0; i < sLength; i++) {
            titles[i] = mDataset.getSeriesAt(i).getTitle();
        }
        // The final true asks drawLegend for the size the legend needs without drawing it, so the
        // bottom edge below can reserve exactly that space.
        if (mRenderer.isFitLegend() && mRenderer.isShowLegend()) {
            legendSize = drawLegend(canvas, mRenderer, titles, left, right, y, width, height, legendSize, paint, true);
        }
        int bottom = y + height - margins[2] - legendSize;
        if (mScreenR == null) {
            mScreenR = new Rect();
        }
        mScreenR.set(left, top, right, bottom);
        drawBackground(mRenderer, canvas, x, y, width, height, paint, false, 0);

        // This fill covers the whole chart area, not only the plot rectangle.
        if (displayNegativeAxisBandColor) {
            paint.setColor(0xffe5e9eb);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRect(x, y, x + width, y + height, paint);
        }

        Typeface font = paint.getTypeface();
        // A new typeface is created only when the paint has none or its name or style differs from
        // the renderer's; otherwise the current one is reused across draws.
        if (font == null || !font.toString().equals(mRenderer.getTextTypefaceName()) || font.getStyle() != mRenderer.getTextTypefaceStyle()) {
            font = Typeface.create(mRenderer.getTextTypefaceName(), mRenderer.getTextTypefaceStyle());
            paint.setTypeface(font);
        }
        XYMultipleSeriesRenderer.Orientation or = mRenderer.getOrientation();
        // In vertical orientation the legend sits at the side, so the plot loses legendSize on the
        // right and gains legendSize minus 20 pixels at the bottom.
        if (or == XYMultipleSeriesRenderer.Orientation.VERTICAL) {
            right -= legendSize;
            bottom += legendSize - 20;
        }
        int angle = or.getAngle();
        boolean rotate = angle == 90;
        // mScale, mTranslate and mCenter are what transform uses to rotate the canvas about the
        // chart centre; for a 400 by 300 area the scale is 0.75 and the translate is -50.
        mScale = (float) height / width;
        mTranslate = Math.abs(width - height) / 2;
        if (mScale < 1) {
            mTranslate *= -1;
        }
        mCenter = new Point((x + width) / 2, (y + height) / 2);
        if (rotate) {
            transform(canvas, angle, false);
        }
        // Sizes the per-scale arrays as the highest scale number among the series plus one.
        int seriesCount = -Integer.MAX_VALUE;
        for (int i = 0; i < sLength; i++) {
            seriesCount = Math.max(seriesCount, mDataset.getSeriesAt(i).getScaleNumber());
        }
        seriesCount++;
        // With no series the starting value stays hugely negative after the increment, so the
        // method undoes any rotation and stops before plotting.
        if (seriesCount < 0) {
            if (rotate) {
                transform(canvas, angle, true);
            }
            return;
        }
        double[] xMin = new double[seriesCount];
        double[] xMax = new double[seriesCount];
        double[] yMin = new double[seriesCount];
        double[] yMax = new double[seriesCount];
        boolean[] isMinXSet = new boolean[seriesCount];
        boolean[] isMaxXSet = new boolean[seriesCount];
        boolean[] isMinYSet = new boolean[seriesCount];
        boolean[] isMaxYSet = new boolean[seriesCount];
        // Each scale starts from the renderer's bounds, and mCalcRange gets a four-slot array (min
        // x, max x, min y, max y) for any scale that has none yet.
        for (int i = 0; i < seriesCount; i++) {
            xMin[i] = mRenderer.getXAxisMin(i);
            xMax[i] = mRenderer.getXAxisMax(i);
            yMin[i] = mRenderer.getYAxisMin(i);
            yMax[i] = mRenderer.getYAxisMax(i);
            isMinXSet[i] = mRenderer.isMinXSet(i);
            isMaxXSet[i] = mRenderer.isMaxXSet(i);
            isMinYSet[i] = mRenderer.isMinYSet(i);
            isMaxYSet[i] = mRenderer.isMaxYSet(i);
            if (mCalcRange.get(i) == null) {
                mCalcRange.put(i, new double[4]);
            }
        }

        double[] xScale = new double[seriesCount];
        double[] yScale = new double[seriesCount];
        // Only the bounds the renderer did not fix are widened to cover each non-empty series on
        // that scale, and each widened value is recorded in mCalcRange. Y extremes pass through
        // float, so large or very precise values lose precision here.
        for (int i = 0; i < sLength; i++) {
            XYSeries series = mDataset.getSeriesAt(i);
            int scale = series.getScaleNumber();
            if (series.getItemCount() == 0) {
                continue;
            }
            if (!isMinXSet[scale]) {
                double minX = series.getMinX();
                xMin[scale] = Math.min(xMin[scale], minX);
                mCalcRange.get(scale)[0] = xMin[scale];
            }
            if (!isMaxXSet[scale]) {
                double maxX = series.getMaxX();
                xMax[scale] = Math.max(xMax[scale], maxX);
                mCalcRange.get(scale)[1] = xMax[scale];
            }

            if (!isMinYSet[scale]) {
                double minY = series.getMinY();
                yMin[scale] = Math.min(yMin[scale], (float) minY);
                mCalcRange.get(scale)[2] = yMin[scale];
            }
            if (!isMaxYSet[scale]) {
                double maxY = series.getMaxY();
                yMax[scale] = Math.max(yMax[scale], (float) maxY);
                mCalcRange.get(scale)[3] = yMax[scale];
            }
        }

        // Pixels per data unit. A zero-width range leaves the scale at 0, so every value on that
        // axis lands on the left or bottom edge. Example: a plot 300 pixels wide with x from 0 to
        // 60 gives 5 pixels per unit.
        for (int i = 0; i < seriesCount; i++) {
            if (xMax[i] - xMin[i] != 0) {
                xScale[i] = (right - left) / (xMax[i] - xMin[i]);
            }
            if (yMax[i] - yMin[i] != 0) {
                yScale[i] = (float) ((bottom - top) / (yMax[i] - yMin[i]));
            }
        }

        boolean hasData = false;
        for (int i = 0; i < sLength; i++) {
            XYSeries series = mDataset.getSeriesAt(i);
            if (series.getItemCount() > 0) {
                hasData = true;
            }
        }

        boolean showYLabels = mRenderer.isShowLabelsY() && hasData;
        Map<Integer, List<Double>> yLabels = getYLabels(yMin, yMax, seriesCount);
        // Grid lines are drawn before any series, so the lines lie underneath them.
        if (showYLabels && mRenderer.isShowGridX()) {
            drawYLabelLines(yLabels, canvas, paint, seriesCount, left, right, bottom, yScale, yMin);
        }

        // Rebuilt on every draw: one list per series index, with null entries marking the gaps
        // between segments.
        clickableAreas = new ConcurrentHashMap<>();
        for (int i = 0; i < sLength; i++) {
            XYSeries series = mDataset.getSeriesAt(i);
            int scale = series.getScaleNumber();
            if (series.getItemCount() == 0) {
                continue;
            }
            SimpleSeriesRenderer seriesRenderer = mRenderer.getSeriesRendererAt(i);
            List<Float> points = new ArrayList<Float>();
            List<Double> values = new ArrayList<Double>();
            // Pixel row of the value 0 when the y range dips below zero, otherwise the bottom
            // edge. With bottom 400, yScale 2 and yMin -50 it is 300, the row where y = 0 is
            // drawn. It is passed as the baseline to drawSeries and clickableAreasForPoints.
            float yAxisValue = Math.min(bottom, (float) (bottom + yScale[scale] * yMin[scale]));
            LinkedList clickableArea = new LinkedList<>();
            clickableAreas.put(i, clickableArea);

            SortedMap<Double, Double> range;
            // Copies the points in the visible x range while holding the series lock, so the loop
            // below walks a separate snapshot that later changes to the series do not touch.
            synchronized (series) {
                range = series.getRange(xMin[scale], xMax[scale], 1);
                range = new ConcurrentSkipListMap<Double, Double>(range);
            }
            int startIndex = -1;
            for (Map.Entry<Double, Double> value : range.entrySet()) {
                double xValue = value.getKey();
                double yValue = value.getValue();
                // Taken from the first x of each segment and passed to that segment's drawing.
                if (startIndex < 0) {
                    startIndex = series.getIndexForKey(xValue);
                }
                values.add(xValue);
                values.add(yValue);
                // values keeps the current segment's x,y pairs, while points holds only pixel
                // positions. With left 40, xScale 2 and xMin 10, x = 15 maps to 50.
                if (!isNullValue(yValue)) {
                    points.add((float) (left + xScale[scale] * (xValue - xMin[scale])));
                    points.add((float) (bottom - yScale[scale] * (yValue - yMin[scale])));
                }
                else {
                    // With null rendering on, a missing value is plotted at y = 0 and the line
                    // continues; otherwise the open segment is closed here.
                    if (isRenderNullValues()) {
                        points.add((float) (left + xScale[scale] * (xValue - xMin[scale])));
                        points.add((float) (bottom - yScale[scale] * (-yMin[scale])));
                    }
                    else {
                        // Closes the segment built so far: it is drawn, the markers are drawn
                        // again for it, and clickable areas are built from its pixel points and
                        // x,y pairs. Markers always use scale 0's x mapping, whatever scale this
                        // series is on.
                        if (points.size() > 0) {
                            drawSeries(series, canvas, paint, points, seriesRenderer, yAxisValue, i, or,
                                    startIndex);
                            if (series instanceof PCXYSeries) {
                                drawMarkers((PCXYSeries) series, canvas, paint, left, top, right, bottom, xScale[0], xMin[0]);
                            }
                            clickableArea.addAll(Arrays.asList(clickableAreasForPoints(MathHelper.getFloats(points),
                                    MathHelper.getDoubles(values), yAxisValue, i, startIndex)));
                            points.clear();
                            values.clear();
                        }
                        // A null entry marks the gap. Clearing values also drops the null point's
                        // own pair, appended above, even when no segment was open. startIndex
                        // resets so the next real point begins a new segment.
                        clickableArea.add(null);
                        values.clear();
                        startIndex = -1;
                    }
                }
            }
            // Draws the last segment, which no null value closed.
            if (points.size() > 0) {
                drawSeries(series, canvas, paint, points, seriesRenderer, yAxisValue, i, or, startIndex);
                if (series instanceof PCXYSeries) {
                    drawMarkers((PCXYSeries) series, canvas, paint, left, top, right, bottom, xScale[0], xMin[0]);
                }
                clickableArea.addAll(Arrays.asList(clickableAreasForPoints(MathHelper.getFloats(points),
                        MathHelper.getDoubles(values), yAxisValue, i, startIndex)));
            }
            hasData = true;
        }
        boolean showXLabels = mRenderer.isShowLabelsX() && hasData;
        // X labels come from scale 0's range only.
        List<Double> xLabels = getValidLabels(getXLabels(xMin[0], xMax[0], mRenderer.getXLabels()));
        if (showYLabels || mRenderer.isShowGridX()) {
            // Y label text is drawn after the series, so it stays on top of the lines.
            drawYLabels(yLabels, canvas, paint, seriesCount, left, right, bottom, yScale, yMin);
        }
        if (showXLabels || mRenderer.isShowGridY()) {
            // Left-aligned X labels start a quarter of the label text size to the right of the
            // plot edge.
            int xLabelsLeft = mRenderer.getXLabelsAlign() == Paint.Align.LEFT ? (int) (left + mRenderer.getLabelsTextSize() / 4) : left;

            drawXLabels(xLabels, mRenderer.getXTextLabelLocations(), canvas, paint, xLabelsLeft, top, bottom, xScale[0], xMin[0], xMax[0]);
        }
        // The legend is now actually drawn. In vertical orientation the canvas rotation is undone
        // for it and then applied again.
        if (or == XYMultipleSeriesRenderer.Orientation.HORIZONTAL) {
            drawLegend(canvas, mRenderer, titles, left, right, y, width, height, legendSize, paint, false);
        }
        else if (or == XYMultipleSeriesRenderer.Orientation.VERTICAL) {
            transform(canvas, or.getAngle(), true);
            drawLegend(canvas, mRenderer, titles, left, right, y, width, height, legendSize, paint, false);
            transform(canvas, or.getAngle(), false);
        }

        paint.setColor(mRenderer.getAxesColor());
        if (mRenderer.isShowAxisX()) {
            canvas.drawLine(left, bottom, right, bottom, paint);
        }
        if (mRenderer.isShowAxisY()) {
            // In horizontal orientation a second vertical axis is drawn on the right when any
            // scale aligns its Y axis to the right; in vertical orientation the only vertical axis
            // line is on the right.
            boolean rightYAxisSet = false;
            for (int i = 0; i < seriesCount && rightYAxisSet == false; i++) {
                rightYAxisSet = mRenderer.getYAxisAlign(i) == Paint.Align.RIGHT;
            }
            if (or == XYMultipleSeriesRenderer.Orientation.HORIZONTAL) {
                canvas.drawLine(left, top, left, bottom, paint);
                if (rightYAxisSet) {
                    canvas.drawLine(right, top, right, bottom, paint);
                }
            }
            else if (or == XYMultipleSeriesRenderer.Orientation.VERTICAL) {
                canvas.drawLine(right, top, right, bottom, paint);
            }
        }
        // Undoes the canvas rotation applied before plotting.
        if (rotate) {
            transform(canvas, angle, true);
        }
    }

    /**
     * Draws the markers.
     *
     * @param series the XY series
     * @param canvas the canvas to paint to
     * @param paint  the paint to be used for drawing
     * @param left   the left value of the labels area
     * @param top    the top value of the labels area
     * @param right  the right value of the labels area
     * @param bottom the bottom value of the labels area
     * @param scale  the scale
     * @param minX   the minimum value on the X axis in the chart
     */
    public void drawMarkers(PCXYSeries series, Canvas canvas, Paint paint, int left, int top, int right, int bottom, double scale, double minX) {
        // Saves the paint settings this method changes so they can be restored for the caller at
        // the end.
        float pointStrokeWidth = paint.getStrokeWidth();
        int styleColor = paint.getColor();
        float textSize = paint.getTextSize();
        Paint.Align textAlign = paint.getTextAlign();
        List<PCLineChartMarker> markers = series.getMarkers();
        // Half the plot width. A marker in the left half gets its caption 5 pixels to its right,
        // left-aligned; one in the right half gets it 5 pixels to its left, right-aligned.
        // Example: for a 300-pixel plot a marker at offset 200 is right-aligned at 195.
        int rightAmount = (right - left) / 2;
        for (PCLineChartMarker marker : markers) {
            paint.setTextSize(marker.labelSize);
            // Offset in pixels from the plot's left edge, measured before left is added: with minX
            // 10 and scale 2, a marker at x 40 sits at 60.
            float x = (float) ((marker.valueX - minX) * scale);
            float xLabel;
            if(x < rightAmount) {
                xLabel = (x + 5);
                paint.setTextAlign(Paint.Align.LEFT);
            }
            else {
                xLabel= (x - 5);
                paint.setTextAlign(Paint.Align.RIGHT);
            }
            x += left;
            paint.setColor(marker.markerColor);
            paint.setStrokeWidth(marker.strokeWidth);
            canvas.drawLine(x, top, x, bottom, paint);
            paint.setStrokeWidth(0f);
            paint.setColor(marker.labelColor);
            // The caption baseline sits half the label size plus 5 pixels below the top.
            drawText(canvas, marker.label, xLabel, top + marker.labelSize / 2f + 5, paint, 0);

        }

        paint.setStrokeWidth(pointStrokeWidth);
        paint.setColor(styleColor);
        paint.setTextSize(textSize);
        paint.setTextAlign(textAlign);
    }


    @Override
    public void drawXLabels(List<Double> xLabels, Double[] customTextLabelLocs, Canvas canvas, Paint paint, int left, int top, int bottom, double xPixelsPerUnit, double minX, double maxX) {
        int length = xLabels.size();
        boolean showLabels = mRenderer.isShowLabelsX();
        boolean showAGrid = mRenderer.isShowGridY();
        paint.setTextSize(mRenderer.getLabelsTextSize());
        paint.setTextAlign(mRenderer.getXLabelsAlign());

        // Each label's column uses the same mapping as the series points. A tick a third of the
        // text size long goes below the axis, and the text baseline sits four thirds of the text
        // size below it; for size 12 that is a 4-pixel tick and text at bottom + 16.
        for (int i = 0; i < length; i++) {
            double label = xLabels.get(i);
            float xLabel = (float) (left + xPixelsPerUnit * (label - minX));
            if (showLabels) {
                paint.setColor(mRenderer.getXLabelsColor());
                canvas.drawLine(xLabel, bottom, xLabel, bottom + mRenderer.getLabelsTextSize() / 3, paint);
                drawText(canvas, getLabel(label), xLabel, bottom + mRenderer.getLabelsTextSize() * 4 / 3, paint, mRenderer.getXLabelsAngle());
            }
            if (showAGrid) {
                paint.setColor(mRenderer.getGridColor());
                canvas.drawLine(xLabel, bottom, xLabel, top, paint);
            }
        }
        // Custom text labels from the renderer are drawn after the numeric ones.
        drawXTextLabels(customTextLabelLocs, canvas, paint, showLabels, left, top, bottom, xPixelsPerUnit, minX, maxX);
    }

    /**
     * Draws, for each scale's Y labels, a short tick beside the axis and, when the X grid is on, a
     * horizontal grid line across the plot; drawYLabels draws the text later. Values that have a
     * renderer text label get no tick.
     */
    public void drawYLabelLines(Map<Integer, List<Double>> yLabels, Canvas canvas, Paint paint, int seriesCount, int left,
                                   int right, int bottom, double[] yPixelsPerUnitArray, double[] minY) {
        XYMultipleSeriesRenderer.Orientation or = mRenderer.getOrientation();
        boolean showAGrid = mRenderer.isShowGridX();
        boolean showLabels = mRenderer.isShowLabelsY();

        for (int axis = 0; axis < seriesCount; axis++) {
            paint.setTextAlign(mRenderer.getYLabelsAlign(axis));
            List<Double> labels = yLabels.get(axis);
            int length = labels.size();
            Paint.Align yAxisAlign = mRenderer.getYAxisAlign(axis);

            for (int i = 0; i < length; i++) {
                double label = labels.get(i);
                boolean textLabel = mRenderer.getYTextLabel(label, axis) != null;
                // Same y mapping as the series points: with bottom 400, a scale of 2 and minY 0,
                // label 50 sits at row 300.
                float yLabel = (float) (bottom - yPixelsPerUnitArray[axis] * (label - minY[axis]));
                if (or == XYMultipleSeriesRenderer.Orientation.HORIZONTAL) {
                    if (showLabels && !textLabel) {
                        paint.setColor(mRenderer.getYLabelsColor(axis));
                        // Left-aligned axes get their tick at the left edge; any other alignment
                        // puts it at the right edge.
                        if (yAxisAlign == Paint.Align.LEFT) {
                            canvas.drawLine(left + getLabelLinePos(yAxisAlign), yLabel, left, yLabel, paint);
                        }
                        else {
                            canvas.drawLine(right, yLabel, right + getLabelLinePos(yAxisAlign), yLabel, paint);
                        }
                    }
                    if (showAGrid) {
                        paint.setColor(mRenderer.getGridColor());
                        canvas.drawLine(left, yLabel, right, yLabel, paint);
                    }
                }
                else if (or == XYMultipleSeriesRenderer.Orientation.VERTICAL) {
                    if (showLabels && !textLabel) {
                        paint.setColor(mRenderer.getYLabelsColor(axis));
                        canvas.drawLine(right - getLabelLinePos(yAxisAlign), yLabel, right, yLabel, paint);
                    }
                    if (showAGrid) {
                        paint.setColor(mRenderer.getGridColor());
                        canvas.drawLine(right, yLabel, left, yLabel, paint);
                    }
                }

            }
        }
    }

    @Override
    public void drawYLabels(Map<Integer, List<Double>> yLabels, Canvas canvas, Paint paint, int seriesCount, int left,
                               int right, int bottom, double[] yPixelsPerUnitArray, double[] minY) {
        XYMultipleSeriesRenderer.Orientation or = mRenderer.getOrientation();
        boolean showLabels = mRenderer.isShowLabelsY();
        paint.setTextSize(mRenderer.getLabelsTextSize());
        for (int axis = 0; axis < seriesCount; axis++) {
            paint.setTextAlign(mRenderer.getYLabelsAlign(axis));
            List<Double> labels = yLabels.get(axis);
            int length = labels.size();
            Paint.Align yAxisAlign = mRenderer.getYAxisAlign(axis);
            for (int i = 0; i < length; i++) {
                double label = labels.get(i);
                boolean textLabel = mRenderer.getYTextLabel(label, axis) != null;

                float yLabel = (float) (bottom - yPixelsPerUnitArray[axis] * (label - minY[axis]));
                String labelText = getLabel(label);
                Rect r = new Rect();
                // Measures the text so it can be lifted above its row below.
                paint.getTextBounds(labelText, 0, labelText.length(), r);

                if (or == XYMultipleSeriesRenderer.Orientation.HORIZONTAL) {
                    if (showLabels && !textLabel) {
                        paint.setColor(mRenderer.getYLabelsColor(axis));
                        if (yAxisAlign == Paint.Align.LEFT) {
                            // The baseline sits the text height minus the descent above the
                            // label's row, so the text rests above the grid line there instead of
                            // being cut by it.
                            drawText(canvas, labelText, left, yLabel - r.height() + paint.descent(), paint,
                                    mRenderer.getYLabelsAngle());
                        }
                        else {
                            drawText(canvas, labelText, right, yLabel - r.height() + paint.descent(), paint,
                                    mRenderer.getYLabelsAngle());
                        }
                    }
                }
                else if (or == XYMultipleSeriesRenderer.Orientation.VERTICAL) {
                    if (showLabels && !textLabel) {
                        paint.setColor(mRenderer.getYLabelsColor(axis));
                        // In vertical orientation labels go 10 pixels to the right of the plot's
                        // right edge.
                        drawText(canvas, labelText, right + 10, yLabel, paint, mRenderer.getYLabelsAngle());
                    }
                }
            }
        }
    }

    /**
     * Values with a magnitude of at least a million are divided by a million and get M; at least a
     * thousand, divided by a thousand and get K; smaller ones stay as they are. Whole results drop
     * decimals. Example for DOLLAR: 2,500,000 gives $2.50M, 3,000 gives $3K and -1,500 gives
     * -$1.50K.
     */
    @Override
    public String getLabel(double label) {
        double tmpLabel = Math.abs(label);
        if (tmpLabel >= 1000000) {
            // round to millions
            label /= 1000000;
            if(Math.round(label) == label) {
                formatter.setMaximumFractionDigits(0);
                formatter.setMinimumFractionDigits(0);
            }
            else {
                // Scaled values keep at most three fraction digits for every type; only DOLLAR
                // forces at least two.
                formatter.setMaximumFractionDigits(3);
                if(yAxisType == AbstractXYChartView.YAxisType.DOLLAR) {
                    formatter.setMinimumFractionDigits(2);
                }
                else {
                    formatter.setMinimumFractionDigits(0);
                }
            }
            String ret = formatter.format(label);
            ret += "M";
            return ret;
        }
        else if (tmpLabel >= 1000) {
            // round to thousands
            label /= 1000;
            if(Math.round(label) == label) {
                formatter.setMaximumFractionDigits(0);
                formatter.setMinimumFractionDigits(0);
            }
            else {
                formatter.setMaximumFractionDigits(3);
                if(yAxisType == AbstractXYChartView.YAxisType.DOLLAR) {
                    formatter.setMinimumFractionDigits(2);
                }
                else {
                    formatter.setMinimumFractionDigits(0);
                }
            }
            String ret = formatter.format(label);
            ret += "K";
            return ret;
        }
        else if(label == 0) {
            if(displayZero) {
                if(yAxisType == AbstractXYChartView.YAxisType.DOLLAR) {
                    return "$0";
                }
                else if(yAxisType == AbstractXYChartView.YAxisType.PERCENT) {
                    return "0%";
                }
                else {
                    return "0";
                }
            }
            else {
                return "";
            }
        }
        else {
            if(Math.round(label) == label) {
                formatter.setMaximumFractionDigits(0);
                formatter.setMinimumFractionDigits(0);
            }
            else {
                // Below a thousand, a non-whole DOLLAR value keeps two to three fraction digits,
                // giving $12.34, while other types keep at most one, so 12.34 becomes 12.3%.
                if(yAxisType == AbstractXYChartView.YAxisType.DOLLAR) {
                    formatter.setMaximumFractionDigits(3);
                    formatter.setMinimumFractionDigits(2);
                }
                else {
                    formatter.setMaximumFractionDigits(1);
                    formatter.setMinimumFractionDigits(0);
                }
            }
            String ret = formatter.format(label);

            return ret;
        }
    }

    /**
     * Returns 0 when the legend is hidden; otherwise it returns the renderer's legend height, or
     * defaultSize when that height is 0.
     */
    @Override
    public int getLegendSize(DefaultRenderer renderer, int defaultSize, float extraSize) {
        int size = 0;
        if (renderer.isShowLegend()) {
            size = renderer.getLegendHeight();
            if (renderer.isShowLegend() && size == 0) {
                size = defaultSize;
            }
            if (!renderer.isShowLegend()) {
                size = (int) (4 / 3.0f * renderer.getLabelsTextSize() + extraSize);
            }
        }
        return size;
    }

    @Override
    public Map<Integer, List<Double>> getYLabels(double[] minY, double[] maxY, int seriesCount) {
        Map<Integer, List<Double>> all = new HashMap<Integer, List<Double>>();
        for (int i = 0; i < seriesCount; i++) {
            all.put(i, getYLabels(minY[i], maxY[i], NUM_TICKS_Y));
        }
        return all;
    }

    /**
     * Walks from min towards max in equal steps, so count intervals give count + 1 labels when the
     * steps land exactly on max: min 0, max 100 and count 4 give 0, 25, 50, 75 and 100. When min
     * is above max the list is empty; when they are equal it holds just min.
     */
    public List<Double> getYLabels(double min, double max, int count) {
        ArrayList<Double> yLabels = new ArrayList<Double>(count);
        double step = (max - min) / count;

        while (min <= max) {
            yLabels.add(min);
            if (step <= 0) {
                // a flat range would never advance
                break;
            }
            min += step;
        }
        return yLabels;

    }

}
