package cd;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import app.core.DrawableHelper;

/**
 * The drawable tints and strokes of {@link DrawableHelper} under the name and the forms that their
 * callers use.
 */
public final class DrawableChecks extends DrawableHelper {

    public static Drawable tint(Drawable drawable, int color) {
        return applyTint(drawable, color);
    }

    public static Drawable setTint(Drawable drawable, int color) {
        return applyTint(drawable, color);
    }

    public static Drawable tintDrawable(Context context, Drawable drawable, int color) {
        return applyTint(drawable, color);
    }

    public static void drawStroke(Canvas canvas, RectF shape, Paint paint, int strokeColor, float strokeWidth) {
        drawStrokeRect(canvas, shape, paint, strokeColor, strokeWidth);
    }
}
