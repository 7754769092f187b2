/*
 * Describes a line as a color, a width, a dash phase and optional dash intervals, and configures a
 * Paint to draw it. The static defaults supply sizes passed through DisplayUtil.toPixels for a
 * Context. applyToPaint is where the fields reach a Paint: a positive width sets the stroke style,
 * width, color and dash effect, while a zero or negative width clears the stroke width and path
 * effect through resetPaint.
 */
package chart.style;

import android.content.Context;
import android.graphics.DashPathEffect;
import android.graphics.Paint;

import app.util2.DisplayUtil;

import java.io.Serializable;
import java.util.Arrays;

public class StrokeStyle implements Serializable {
    private static final long serialVersionUID = 5468712765815297924L;
    public int color;
    public float width;
    public float dashPhase;
    public float[] dashed;

    public StrokeStyle(int color, float width) {
        // Solid line by default: phase 0 and null intervals, which applyToPaint turns into no path
        // effect.
        this(color, width, defaultDashPhase(), (float[]) null);
    }

    public StrokeStyle(int color, float width, float dashPhase, float[] dashIntervals) {
        set(color, width, dashPhase, dashIntervals);
    }

    public StrokeStyle(StrokeStyle strokeStyle) {
        copyFrom(strokeStyle);
    }

    public static float[] defaultDashIntervals(Context context) {
        // Six units on and three off, each passed through toPixels; DashPathEffect reads even
        // indices as dash lengths and odd indices as gaps.
        return new float[]{DisplayUtil.toPixels(context, 6), DisplayUtil.toPixels(context, 3)};
    }

    /**
     * Only the width and the path effect are cleared; the paint's style and color are left as they
     * were.
     */
    public static void resetPaint(Paint paint) {
        paint.setStrokeWidth(0.0f);
        paint.setPathEffect(null);
    }

    public static int defaultColor() {
        return -9605779;
    }

    public static int defaultDashPhase() {
        return 0;
    }

    public static float defaultSpacing(Context context) {
        return DisplayUtil.toPixels(context, 2);
    }

    public static float defaultStrokeWidth(Context context) {
        return DisplayUtil.toPixels(context, 1);
    }

    public static float defaultWidth(Context context) {
        return defaultStrokeWidth(context);
    }

    public int getColor() {
        return this.color;
    }

    public float[] getDashIntervals() {
        return this.dashed;
    }

    public float getDashPhase() {
        return this.dashPhase;
    }

    public float getWidth() {
        return this.width;
    }

    public void copyFrom(StrokeStyle strokeStyle) {
        set(strokeStyle.getColor(), strokeStyle.getWidth(), strokeStyle.getDashPhase(), strokeStyle.getDashIntervals());
    }

    public void set(int color, float width, float dashPhase, float[] dashIntervals) {
        setColor(color);
        setWidth(width);
        setDashPhase(dashPhase);
        setDashIntervals(dashIntervals);
    }

    public void setColor(int i) {
        this.color = i;
    }

    public void setDashIntervals(float[] intervals) {
        if (intervals == null) {
            this.dashed = null;
        } else {
            // The array is copied, so the caller can reuse or change its own array without
            // altering this stroke; getDashIntervals, however, hands back the stored copy itself.
            this.dashed = Arrays.copyOf(intervals, intervals.length);
        }
    }

    public void setDashPhase(float f) {
        this.dashPhase = f;
    }

    public void setWidth(float f) {
        this.width = f;
    }

    public void applyToPaint(Paint paint, boolean strokeOnly) {
        if (getWidth() > 0.0f) {
            if (strokeOnly) {
                paint.setStyle(Paint.Style.STROKE);
            } else {
                Paint.Style style = paint.getStyle();
                // Without strokeOnly, stroke is added to the current style: FILL becomes
                // FILL_AND_STROKE, STROKE and FILL_AND_STROKE stay as they are, and anything else
                // becomes STROKE.
                if (!(style == Paint.Style.STROKE || style == Paint.Style.FILL_AND_STROKE)) {
                    if (style == Paint.Style.FILL) {
                        paint.setStyle(Paint.Style.FILL_AND_STROKE);
                    } else {
                        paint.setStyle(Paint.Style.STROKE);
                    }
                }
            }
            paint.setStrokeWidth(getWidth());
            paint.setColor(getColor());
            // An empty array is treated like null; DashPathEffect expects at least two entries,
            // alternating on and off lengths.
            if (getDashIntervals() == null || getDashIntervals().length <= 0) {
                paint.setPathEffect(null);
            } else {
                paint.setPathEffect(new DashPathEffect(getDashIntervals(), getDashPhase()));
            }
        } else {
            resetPaint(paint);
        }
    }
}
