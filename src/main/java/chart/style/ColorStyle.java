/*
 * Wraps one ARGB color, defaulting to 0, and applies it either as a fill to a Paint or as a
 * full-canvas background.
 */
package chart.style;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.io.Serializable;

public class ColorStyle implements Serializable {
    private static final long serialVersionUID = -1245747098376251221L;
    public int color = 0;

    public ColorStyle() {
    }

    public ColorStyle(ColorStyle colorStyle) {
        this();
        copyFrom(colorStyle);
    }

    public ColorStyle(int i) {
        this();
        setColor(i);
    }

    /**
     * With fillOnly the paint is forced to FILL; otherwise fill is added to what the paint already
     * does, so STROKE becomes FILL_AND_STROKE, FILL and FILL_AND_STROKE stay as they are, and any
     * other style falls back to FILL. The color is set in every case.
     */
    public void applyToPaint(Paint paint, boolean fillOnly) {
        if (fillOnly) {
            paint.setStyle(Paint.Style.FILL);
        } else {
            Paint.Style style = paint.getStyle();
            if (!(style == Paint.Style.FILL || style == Paint.Style.FILL_AND_STROKE)) {
                if (style == Paint.Style.STROKE) {
                    paint.setStyle(Paint.Style.FILL_AND_STROKE);
                } else {
                    paint.setStyle(Paint.Style.FILL);
                }
            }
        }
        paint.setColor(this.color);
    }

    public int getColor() {
        return this.color;
    }

    public void copyFrom(ColorStyle colorStyle) {
        setColor(colorStyle.getColor());
    }

    public void setColor(int i) {
        this.color = i;
    }

    public void drawBackground(Canvas canvas) {
        canvas.drawColor(this.color);
    }
}
