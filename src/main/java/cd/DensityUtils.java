package cd;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.ViewGroup;

import androidx.annotation.DimenRes;

import app.core.ViewUtils2;

/**
 * The density conversions and window sizes of {@link ViewUtils2} under the name and the forms that
 * their callers use.
 */
public final class DensityUtils extends ViewUtils2 {

    public static int dpToPx(Context context, int dp) {
        return dpToPxInt(context, dp);
    }

    // A text size in sp, in pixels.
    public static int spToPx(Context context, float sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }

    public static int getDimensionPixelSize(Context context, @DimenRes int resourceId) {
        return getDimensionPixels(context, resourceId);
    }

    public static int getDimen(Context context, @DimenRes int resourceId) {
        return getDimensionPixels(context, resourceId);
    }

    public static int toPixels(Context context, @DimenRes int resourceId) {
        return getDimensionPixels(context, resourceId);
    }

    // Sizes an activity's window as a dialog.
    public static void applyDialogDensity(Activity activity) {
        setDialogWindowSize(activity);
    }

    public static void applyDensity(Activity activity) {
        setDialogWindowSize(activity);
    }

    public static void configureListView(ViewGroup listView) {
        makeRootFocusable(listView);
    }
}
