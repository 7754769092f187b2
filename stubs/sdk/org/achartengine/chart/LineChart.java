/*
 * Stand-in for achartengine's LineChart (org.achartengine.chart), which no registry here serves:
 * each series as a line through its points in the series' color and width, with the area down to
 * the x axis filled when its renderer asks for it.
 */
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class LineChart extends XYChart {
    public LineChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
        super(dataset, renderer);
    }

    @Override
    public void drawSeries(Canvas canvas, Paint paint, float[] points, SimpleSeriesRenderer renderer, float yAxisValue, int seriesIndex, int startIndex) {
        XYSeriesRenderer lineRenderer = renderer instanceof XYSeriesRenderer ? (XYSeriesRenderer) renderer : new XYSeriesRenderer();
        Path line = new Path();
        line.moveTo(points[0], points[1]);
        for (int i = 2; i < points.length; i += 2) {
            line.lineTo(points[i], points[i + 1]);
        }
        if (lineRenderer.isFillBelowLine()) {
            Path fill = new Path(line);
            fill.lineTo(points[points.length - 2], yAxisValue);
            fill.lineTo(points[0], yAxisValue);
            fill.close();
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(lineRenderer.getFillBelowLineColor());
            canvas.drawPath(fill, paint);
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(lineRenderer.getLineWidth());
        paint.setColor(renderer.getColor());
        canvas.drawPath(line, paint);
    }
}
