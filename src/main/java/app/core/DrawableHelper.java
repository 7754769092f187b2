/*
 * Small drawable utilities: shared state arrays for StateListDrawable entries, stroke-rect
 * drawing, drawable lookup by name, and color tinting. Drawables load from the application context
 * that AppContext returns, and each tinting method ends in applyTint.
 */
package app.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;

public class DrawableHelper {

    public static final int[] statePressed = new int[]{android.R.attr.state_pressed};
    public static final int[] stateSelected = new int[]{android.R.attr.state_selected};
    public static final int[] stateChecked = new int[]{android.R.attr.state_checked};
    public static final int[] stateEnabledFocused = new int[]{android.R.attr.state_enabled, android.R.attr.state_focused};
    public static final int[] stateEnabled = new int[]{android.R.attr.state_enabled};
    /**
     * A negative attribute means that state must be off, so this set matches views that are
     * focused and disabled.
     */
    public static final int[] stateFocusedDisabled = new int[]{android.R.attr.state_focused, -android.R.attr.state_enabled};
    public static final int[] stateDisabled = new int[]{-android.R.attr.state_enabled};

    public static void drawStrokeRect(Canvas canvas, RectF shape, Paint paint, int strokeColor, float strokeWidth) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(strokeColor);
        paint.setStrokeWidth(strokeWidth);
        canvas.drawRect(shape, paint);
    }

    /**
     * Resolves a drawable id from its resource name at run time; Resources.getIdentifier returns 0
     * when no drawable has that name.
     */
    public static int getDrawableId(String resourceName){
        Context context = AppContext.getAppContext();
        return context.getResources().getIdentifier(resourceName, "drawable", context.getPackageName());
    }

    public static StateListDrawable createStateDrawable(Drawable state_enabled, Drawable state_disabled) {
        StateListDrawable drawable = new StateListDrawable();
        // Order matters. A StateListDrawable uses the first entry that matches, and the empty set
        // added next matches every state, so adding it first would hide the disabled image.
        drawable.addState(new int[]{-android.R.attr.state_enabled}, state_disabled);
        drawable.addState(new int[]{}, state_enabled);
        return drawable;
    }


    public static Drawable getTintedDrawable(Context context, int drawableId, int colorId) {
        Drawable drawable = ContextCompat.getDrawable(context, drawableId);
        // Mutating first keeps the color filter on this instance, not on other drawables loaded
        // from the same resource.
        drawable.mutate();
        return applyTint(drawable, colorId);
    }
    public static Drawable applyTint(Drawable drawable, int colorId) {
        if (drawable != null) {
            // colorId is used as the color value itself, not as a resource id. SRC_ATOP paints the
            // color over the image and keeps the image's own alpha, so the shape stays and only
            // its color changes.
            drawable.setColorFilter(colorId, PorterDuff.Mode.SRC_ATOP);
        }
        return drawable;
    }

    public static Drawable getDrawable(@DrawableRes int resId) {
        return ContextCompat.getDrawable(AppContext.getAppContext(), resId);
    }

    public static Drawable getNestedBrandedDrawable(Drawable drawable, int colorId) {
        return applyTint(drawable, colorId);
    }
}
