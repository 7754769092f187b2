package app.util2;

import android.content.Context;

import app.core.ViewUtils2;

/**
 * Density-independent pixels to device pixels, rounded to the nearest pixel (ViewUtils2).
 */
public class DisplayUtil {

    public static int dpToPx(Context context, int dp) {
        return ViewUtils2.dpToPxInt(context, dp);
    }

    public static int toPixels(Context context, int dp) {
        return ViewUtils2.dpToPxInt(context, dp);
    }

    public static int dipToPixels(Context context, int dp) {
        return ViewUtils2.dpToPxInt(context, dp);
    }
}
