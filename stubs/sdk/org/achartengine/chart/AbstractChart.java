/*
 * Stand-in for achartengine's AbstractChart (org.achartengine.chart), which no registry here
 * serves: a chart that draws itself into a rectangle of a canvas, with its background and legend.
 */
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;

import org.achartengine.renderer.DefaultRenderer;

import java.io.Serializable;

public abstract class AbstractChart implements Serializable {
    public abstract void draw(Canvas canvas, int x, int y, int width, int height, Paint paint);

    /** Fills the chart's rectangle with the renderer's background color, or with color when newColor. */
    public void drawBackground(DefaultRenderer renderer, Canvas canvas, int x, int y, int width, int height, Paint paint, boolean newColor, int color) {
        paint.setColor(newColor ? color : renderer.getBackgroundColor());
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(x, y, x + width, y + height, paint);
    }

    /**
     * One row along the bottom of the rectangle: a square in each series' color and its title. When
     * calculate is true nothing is drawn and only the height the legend needs is returned.
     */
    public int drawLegend(Canvas canvas, DefaultRenderer renderer, String[] titles, int left, int right, int y, int width, int height, int legendSize, Paint paint, boolean calculate) {
        if (!renderer.isShowLegend()) {
            return 0;
        }
        float textSize = renderer.getLabelsTextSize();
        if (calculate) {
            return Math.max(legendSize, Math.round(textSize * 2));
        }
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.LEFT);
        float baseline = y + height - legendSize + textSize * 1.5f;
        float currentX = left;
        for (int i = 0; i < titles.length && i < renderer.getSeriesRendererCount(); i++) {
            paint.setColor(renderer.getSeriesRendererAt(i).getColor());
            canvas.drawRect(currentX, baseline - textSize, currentX + textSize, baseline, paint);
            currentX += textSize * 1.5f;
            String title = titles[i] == null ? "" : titles[i];
            paint.setColor(renderer.getLabelsColor());
            canvas.drawText(title, currentX, baseline, paint);
            currentX += paint.measureText(title) + textSize;
        }
        return legendSize;
    }

    /** The legend's height: none when hidden, else the renderer's, or defaultSize when it gives none. */
    public int getLegendSize(DefaultRenderer renderer, int defaultSize, float extraSize) {
        if (!renderer.isShowLegend()) {
            return 0;
        }
        return renderer.getLegendHeight() > 0 ? renderer.getLegendHeight() : defaultSize;
    }

    /** A value that marks a missing point: NaN or Double.MAX_VALUE. */
    public boolean isNullValue(double value) {
        return Double.isNaN(value) || value == Double.MAX_VALUE;
    }
}
