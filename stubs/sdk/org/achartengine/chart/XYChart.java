/*
 * Stand-in for achartengine's XYChart (org.achartengine.chart), which no registry here serves: an
 * x/y chart of the dataset's series, each against its own scale. draw() lays out the plot inside the
 * renderer's margins, scales the data range to it, and draws the y labels and grid, every series
 * (through drawSeries, which subclasses fill in), the x labels and the legend. Subclasses that draw
 * in their own way reuse the parts.
 */
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import org.achartengine.model.Point;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.util.MathHelper;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class XYChart extends AbstractChart {
    /** Half the side of the square that a touch on a point falls in. */
    private static final float TOUCH_RADIUS = 20;

    protected XYMultipleSeriesDataset mDataset;
    protected XYMultipleSeriesRenderer mRenderer;
    protected float mScale;
    protected float mTranslate;
    protected Point mCenter;
    protected Rect mScreenR;
    protected Map<Integer, double[]> mCalcRange = new HashMap<>();
    /**
     * Built anew on each draw, but nothing in this stub looks a touch up in these areas; the
     * library's getSeriesAndPointForScreenCoordinate searches them.
     */
    protected Map<Integer, List<ClickableArea>> clickableAreas = new HashMap<>();

    public XYChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
        mDataset = dataset;
        mRenderer = renderer;
    }

    @Override
    public void draw(Canvas canvas, int x, int y, int width, int height, Paint paint) {
        paint.setAntiAlias(true);
        int[] margins = mRenderer.getMargins();
        int legendSize = getLegendSize(mRenderer, height / 5, mRenderer.getAxisTitleTextSize());
        int left = x + margins[1];
        int top = y + margins[0];
        int right = x + width - margins[3];
        int bottom = y + height - margins[2] - legendSize;
        mScreenR = new Rect(left, top, right, bottom);
        mCenter = new Point((x + width) / 2f, (y + height) / 2f);
        drawBackground(mRenderer, canvas, x, y, width, height, paint, false, 0);

        int count = Math.min(mDataset.getSeriesCount(), mRenderer.getSeriesRendererCount());
        int scales = 1;
        for (int i = 0; i < count; i++) {
            scales = Math.max(scales, mDataset.getSeriesAt(i).getScaleNumber() + 1);
        }
        double[] minX = new double[scales];
        double[] maxX = new double[scales];
        double[] minY = new double[scales];
        double[] maxY = new double[scales];
        for (int s = 0; s < scales; s++) {
            minX[s] = mRenderer.getXAxisMin(s);
            maxX[s] = mRenderer.getXAxisMax(s);
            minY[s] = mRenderer.getYAxisMin(s);
            maxY[s] = mRenderer.getYAxisMax(s);
        }
        for (int i = 0; i < count; i++) {
            XYSeries series = mDataset.getSeriesAt(i);
            int s = series.getScaleNumber();
            if (series.getItemCount() == 0) {
                continue;
            }
            if (!mRenderer.isMinXSet(s)) minX[s] = Math.min(minX[s], series.getMinX());
            if (!mRenderer.isMaxXSet(s)) maxX[s] = Math.max(maxX[s], series.getMaxX());
            if (!mRenderer.isMinYSet(s)) minY[s] = Math.min(minY[s], series.getMinY());
            if (!mRenderer.isMaxYSet(s)) maxY[s] = Math.max(maxY[s], series.getMaxY());
        }
        double[] xPixelsPerUnit = new double[scales];
        double[] yPixelsPerUnit = new double[scales];
        for (int s = 0; s < scales; s++) {
            mCalcRange.put(s, new double[]{minX[s], maxX[s], minY[s], maxY[s]});
            xPixelsPerUnit[s] = maxX[s] > minX[s] ? (right - left) / (maxX[s] - minX[s]) : 0;
            yPixelsPerUnit[s] = maxY[s] > minY[s] ? (bottom - top) / (maxY[s] - minY[s]) : 0;
        }

        drawYLabels(getYLabels(minY, maxY, scales), canvas, paint, scales, left, right, bottom, yPixelsPerUnit, minY);
        clickableAreas = new HashMap<>();
        String[] titles = new String[count];
        for (int i = 0; i < count; i++) {
            XYSeries series = mDataset.getSeriesAt(i);
            titles[i] = series.getTitle();
            int s = series.getScaleNumber();
            float yAxisValue = (float) Math.min(bottom, bottom + yPixelsPerUnit[s] * minY[s]);
            List<ClickableArea> areas = new ArrayList<>();
            clickableAreas.put(i, areas);
            List<Float> points = new ArrayList<>();
            List<Double> values = new ArrayList<>();
            for (Map.Entry<Double, Double> point : series.getRange(minX[s], maxX[s], 1).entrySet()) {
                if (isNullValue(point.getValue()) && !isRenderNullValues()) {
                    flush(series, canvas, paint, points, values, yAxisValue, i, areas);
                    continue;
                }
                double value = isNullValue(point.getValue()) ? 0 : point.getValue();
                points.add((float) (left + xPixelsPerUnit[s] * (point.getKey() - minX[s])));
                points.add((float) (bottom - yPixelsPerUnit[s] * (value - minY[s])));
                values.add(point.getKey());
                values.add(value);
            }
            flush(series, canvas, paint, points, values, yAxisValue, i, areas);
        }
        // Unlike the library's draw, this stub draws no axis lines, chart title or axis titles;
        // the library draws these too when its renderer shows them.
        drawXLabels(getValidLabels(getXLabels(minX[0], maxX[0], mRenderer.getXLabels())), mRenderer.getXTextLabelLocations(),
                canvas, paint, left, top, bottom, xPixelsPerUnit[0], minX[0], maxX[0]);
        drawLegend(canvas, mRenderer, titles, left, right, y, width, height, legendSize, paint, false);
    }

    private void flush(XYSeries series, Canvas canvas, Paint paint, List<Float> points, List<Double> values, float yAxisValue, int seriesIndex, List<ClickableArea> areas) {
        if (points.isEmpty()) {
            return;
        }
        int startIndex = series.getIndexForKey(values.get(0));
        drawSeries(series, canvas, paint, points, mRenderer.getSeriesRendererAt(seriesIndex), yAxisValue, seriesIndex, mRenderer.getOrientation(), startIndex);
        areas.addAll(Arrays.asList(clickableAreasForPoints(MathHelper.getFloats(points), MathHelper.getDoubles(values), yAxisValue, seriesIndex, startIndex)));
        points.clear();
        values.clear();
    }

    /** Draws one unbroken run of a series; points holds x, y pixel pairs. */
    public void drawSeries(XYSeries series, Canvas canvas, Paint paint, List<Float> points, SimpleSeriesRenderer renderer, float yAxisValue, int seriesIndex, XYMultipleSeriesRenderer.Orientation orientation, int startIndex) {
        Paint.Style style = paint.getStyle();
        float strokeWidth = paint.getStrokeWidth();
        paint.setColor(renderer.getColor());
        drawSeries(canvas, paint, MathHelper.getFloats(points), renderer, yAxisValue, seriesIndex, startIndex);
        paint.setStyle(style);
        paint.setStrokeWidth(strokeWidth);
    }

    public abstract void drawSeries(Canvas canvas, Paint paint, float[] points, SimpleSeriesRenderer renderer, float yAxisValue, int seriesIndex, int startIndex);

    /** One square around each drawn point, holding the point's x and y values. */
    public ClickableArea[] clickableAreasForPoints(float[] points, double[] values, float yAxisValue, int seriesIndex, int startIndex) {
        ClickableArea[] areas = new ClickableArea[points.length / 2];
        for (int i = 0; i < areas.length; i++) {
            float x = points[2 * i];
            float y = points[2 * i + 1];
            areas[i] = new ClickableArea(new RectF(x - TOUCH_RADIUS, y - TOUCH_RADIUS, x + TOUCH_RADIUS, y + TOUCH_RADIUS), values[2 * i], values[2 * i + 1]);
        }
        return areas;
    }

    /** Missing values break the line instead of being drawn as zero. */
    public boolean isRenderNullValues() {
        return false;
    }

    /** Turns the canvas by angle about the chart's center, or back when inverse. */
    public void transform(Canvas canvas, float angle, boolean inverse) {
        // Only rotates here; the library's transform also translates by mTranslate and scales by
        // mScale, which this stub never sets.
        canvas.rotate(inverse ? -angle : angle, mCenter.getX(), mCenter.getY());
    }

    /** About count evenly spaced round values (steps of 1, 2 or 5 times a power of ten) from min to max. */
    public List<Double> getXLabels(double min, double max, int count) {
        List<Double> labels = new ArrayList<>();
        if (count <= 0 || !(min <= max) || Double.isInfinite(max - min)) {
            return labels;
        }
        if (min == max) {
            labels.add(min);
            return labels;
        }
        double rough = (max - min) / count;
        double power = Math.pow(10, Math.floor(Math.log10(rough)));
        double step = rough / power <= 1 ? power : rough / power <= 2 ? 2 * power : rough / power <= 5 ? 5 * power : 10 * power;
        for (double value = Math.ceil(min / step) * step; value <= max + step / 1e6; value += step) {
            labels.add(value);
        }
        return labels;
    }

    public List<Double> getValidLabels(List<Double> labels) {
        List<Double> valid = new ArrayList<>();
        for (Double label : labels) {
            if (!isNullValue(label)) {
                valid.add(label);
            }
        }
        return valid;
    }

    public Map<Integer, List<Double>> getYLabels(double[] minY, double[] maxY, int maxScaleNumber) {
        Map<Integer, List<Double>> labels = new HashMap<>();
        for (int s = 0; s < maxScaleNumber; s++) {
            labels.put(s, getValidLabels(getXLabels(minY[s], maxY[s], mRenderer.getYLabels())));
        }
        return labels;
    }

    /** Each scale's labels beside its axis (left or right of the plot), with grid lines when shown. */
    public void drawYLabels(Map<Integer, List<Double>> allYLabels, Canvas canvas, Paint paint, int maxScaleNumber, int left, int right, int bottom, double[] yPixelsPerUnit, double[] minY) {
        paint.setTextSize(mRenderer.getLabelsTextSize());
        for (int s = 0; s < maxScaleNumber; s++) {
            Paint.Align axisAlign = mRenderer.getYAxisAlign(s);
            paint.setTextAlign(axisAlign == Paint.Align.LEFT ? Paint.Align.RIGHT : Paint.Align.LEFT);
            for (double label : allYLabels.get(s)) {
                float y = (float) (bottom - yPixelsPerUnit[s] * (label - minY[s]));
                if (mRenderer.isShowGridX()) {
                    paint.setColor(mRenderer.getGridColor());
                    canvas.drawLine(left, y, right, y, paint);
                }
                paint.setColor(mRenderer.getYLabelsColor(s));
                int axisX = axisAlign == Paint.Align.LEFT ? left : right;
                // No tick mark is drawn between the axis and the label here, while the library
                // draws a short line of getLabelLinePos length at each y label.
                drawText(canvas, getLabel(label), axisX + getLabelLinePos(axisAlign), y, paint, mRenderer.getYLabelsAngle());
            }
        }
    }

    /** The x labels under the plot, with grid lines when shown. */
    public void drawXLabels(List<Double> xLabels, Double[] xTextLabelLocations, Canvas canvas, Paint paint, int left, int top, int bottom, double xPixelsPerUnit, double minX, double maxX) {
        paint.setTextSize(mRenderer.getLabelsTextSize());
        paint.setTextAlign(mRenderer.getXLabelsAlign());
        for (double label : xLabels) {
            float x = (float) (left + xPixelsPerUnit * (label - minX));
            if (mRenderer.isShowGridY()) {
                paint.setColor(mRenderer.getGridColor());
                canvas.drawLine(x, top, x, bottom, paint);
            }
            paint.setColor(mRenderer.getXLabelsColor());
            drawText(canvas, getLabel(label), x, bottom + mRenderer.getLabelsTextSize() * 4 / 3, paint, mRenderer.getXLabelsAngle());
        }
        drawXTextLabels(xTextLabelLocations, canvas, paint, true, left, top, bottom, xPixelsPerUnit, minX, maxX);
    }

    /** A grid line at each x that carries a text label, when the vertical grid is shown. */
    public void drawXTextLabels(Double[] xTextLabelLocations, Canvas canvas, Paint paint, boolean showLabels, int left, int top, int bottom, double xPixelsPerUnit, double minX, double maxX) {
        // showLabels is ignored and no label text is drawn here; the library's version also writes
        // each location's text label from the renderer.
        if (!mRenderer.isShowGridY()) {
            return;
        }
        paint.setColor(mRenderer.getGridColor());
        for (Double location : xTextLabelLocations) {
            if (location >= minX && location <= maxX) {
                float x = (float) (left + xPixelsPerUnit * (location - minX));
                canvas.drawLine(x, top, x, bottom, paint);
            }
        }
    }

    /** Whole numbers without decimals, others with up to two. */
    public String getLabel(double label) {
        return new DecimalFormat("#,##0.##").format(label);
    }

    /** Draws text at (x, y), turned by angle degrees about that point. */
    public void drawText(Canvas canvas, String text, float x, float y, Paint paint, float angle) {
        if (angle != 0) {
            canvas.save();
            canvas.rotate(-angle, x, y);
        }
        canvas.drawText(text, x, y, paint);
        if (angle != 0) {
            canvas.restore();
        }
    }

    /** Where a y label or tick starts from its axis: outside the plot, on the axis' side. */
    public int getLabelLinePos(Paint.Align align) {
        return align == Paint.Align.LEFT ? -4 : 4;
    }
}
