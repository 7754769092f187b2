package app.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.TypedValue;

import com.bridezo.peacock.core.PCSize;

import java.io.Serializable;

import chart.style.ColorStyle;
import chart.style.ShadowStyle;
import chart.style.StrokeStyle;

/**
 * A marker drawn on a data point or an axis tick: a shape of a given size, filled, stroked and
 * shadowed by its styles, centred on the point it is drawn at.
 */
public class DataPointStyle implements Serializable {
    private static final long serialVersionUID = 1L;

    private MarkerShape shape;
    private StrokeStyle stroke;
    private ColorStyle fill;
    private ShadowStyle shadow;
    private PCSize size;

    public DataPointStyle(MarkerShape shape, StrokeStyle stroke, ColorStyle fill, ShadowStyle shadow, PCSize size) {
        this.shape = shape;
        this.stroke = stroke == null ? null : new StrokeStyle(stroke);
        this.fill = fill == null ? null : new ColorStyle(fill);
        this.shadow = shadow == null ? null : new ShadowStyle(shadow);
        this.size = new PCSize(size.getWidth(), size.getHeight());
    }

    public DataPointStyle(DataPointStyle style) {
        this(style.shape, style.stroke, style.fill, style.shadow, style.size);
    }

    /** 8dp across, the size the charts give a marker they don't size themselves. */
    public static PCSize defaultSize(Context context, MarkerShape shape) {
        float side = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, context.getResources().getDisplayMetrics());
        return new PCSize(side, side);
    }

    public void copyStyleFrom(DataPointStyle style) {
        shape = style.shape;
        stroke = style.stroke == null ? null : new StrokeStyle(style.stroke);
        fill = style.fill == null ? null : new ColorStyle(style.fill);
        shadow = style.shadow == null ? null : new ShadowStyle(style.shadow);
        size.copy(style.size);
    }

    public ColorStyle getFill() {
        return fill;
    }

    public PCSize getSize() {
        return size;
    }

    /** Draws the marker centred on the point: the fill (with the shadow), then the stroke. */
    public void drawMarker(Canvas canvas, PointF center) {
        RectF oval = new RectF(center.x - size.getWidth() / 2, center.y - size.getHeight() / 2,
                center.x + size.getWidth() / 2, center.y + size.getHeight() / 2);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        if (fill != null) {
            fill.applyToPaint(paint, true);
            if (shadow != null)
                shadow.applyToPaint(paint);
            canvas.drawOval(oval, paint);
            ShadowStyle.clearShadow(paint);
        }
        if (stroke != null) {
            stroke.applyToPaint(paint, true);
            canvas.drawOval(oval, paint);
        }
    }
}
