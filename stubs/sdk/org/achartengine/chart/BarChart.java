/*
 * Stand-in for achartengine's BarChart (org.achartengine.chart), which no registry here serves:
 * each point as a bar from the x axis to its value. Bars of the series at one x stand side by side,
 * and the renderer's bar spacing is the gap between groups, as a share of a bar.
 */
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class BarChart extends XYChart {
    public enum Type {
        DEFAULT
    }

    protected Type mType;

    public BarChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer, Type type) {
        super(dataset, renderer);
        mType = type;
    }

    @Override
    public void drawSeries(Canvas canvas, Paint paint, float[] points, SimpleSeriesRenderer renderer, float yAxisValue, int seriesIndex, int startIndex) {
        float slot = mScreenR != null ? mScreenR.width() : 0;
        for (int i = 2; i < points.length; i += 2) {
            slot = Math.min(slot, points[i] - points[i - 2]);
        }
        if (slot <= 0) {
            slot = 20;
        }
        int seriesCount = Math.max(1, mDataset.getSeriesCount());
        float barWidth = (float) (slot / (1 + mRenderer.getBarSpacing()) / seriesCount);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(renderer.getColor());
        for (int i = 0; i < points.length; i += 2) {
            float barLeft = points[i] - barWidth * seriesCount / 2 + barWidth * seriesIndex;
            canvas.drawRect(barLeft, Math.min(points[i + 1], yAxisValue), barLeft + barWidth, Math.max(points[i + 1], yAxisValue), paint);
        }
    }
}
