/*
 * Describes a drop shadow as a color, an x/y offset and a blur radius, and pushes it onto a Paint
 * as a shadow layer or removes it. The offset is a PointF owned by each instance and updated in
 * place, so the copy constructor and copyFrom copy the coordinates rather than sharing the point.
 */
package chart.style;

import android.graphics.Paint;
import android.graphics.PointF;

import java.io.Serializable;

public class ShadowStyle implements Serializable {
    private static final long serialVersionUID = 3278488076238174597L;
    public int color;
    public PointF offset;
    public float radius;

    public ShadowStyle(int color, float dx, float dy, float radius) {
        // The point must exist before set runs, because setOffsetXY writes into it instead of
        // replacing it.
        this.offset = new PointF();
        set(color, dx, dy, radius);
    }

    public ShadowStyle(int color, PointF pointF, float radius) {
        this(color, pointF.x, pointF.y, radius);
    }

    public ShadowStyle(ShadowStyle shadowStyle) {
        this(shadowStyle.getColor(), shadowStyle.getOffset(), shadowStyle.getRadius());
    }

    public static void clearShadow(Paint paint) {
        paint.clearShadowLayer();
    }

    public float getRadius() {
        return this.radius;
    }

    public int getColor() {
        return this.color;
    }

    /**
     * Returns the stored point itself, so changing it changes this shadow.
     */
    public PointF getOffset() {
        return this.offset;
    }

    public void copyFrom(ShadowStyle shadowStyle) {
        setWithOffset(shadowStyle.getColor(), shadowStyle.getOffset(), shadowStyle.getRadius());
    }

    public void set(int color, float dx, float dy, float radius) {
        setColor(color);
        setOffsetXY(dx, dy);
        this.radius = radius;
    }

    public void setColor(int i) {
        this.color = i;
    }

    public void setOffset(PointF pointF) {
        // A null point resets the offset to 0,0 instead of failing.
        if (pointF == null) {
            this.offset.set(0.0f, 0.0f);
        } else {
            this.offset.set(pointF);
        }
    }

    public void setOffsetXY(float dx, float dy) {
        this.offset.set(dx, dy);
    }

    public void setWithOffset(int color, PointF pointF, float radius) {
        setColor(color);
        setOffset(pointF);
        this.radius = radius;
    }

    public void applyToPaint(Paint paint) {
        paint.setShadowLayer(getRadius(), getOffset().x, getOffset().y, getColor());
    }
}
