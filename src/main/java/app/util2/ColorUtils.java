/*
 * Builds packed ARGB color ints, either by replacing a color's alpha or by combining separate
 * channels. The fraction variants scale alpha from the 0–1 range to 0–255 and then call the
 * integer versions.
 */
package app.util2;

import android.graphics.Color;

import androidx.annotation.ColorInt;
import androidx.annotation.FloatRange;
import androidx.annotation.IntRange;

/**
 * Color manipulation utilities.
 */
public class ColorUtils {
    public static int withAlphaFraction(@ColorInt int color, @FloatRange(from = 0.0, to = 1.0) float alpha) {
        // Math.round scales the alpha, so 0.5 * 255 = 127.5 becomes 128.
        return withAlpha(color, Math.round(alpha * 255));
    }

    public static int withAlpha(@ColorInt int color, @IntRange(from = 0, to = 255) int alpha) {
        return argb(Color.red(color), Color.green(color), Color.blue(color), alpha);
    }

    public static int argbFraction(int red, int green, int blue, @FloatRange(from = 0.0, to = 1.0) float alpha) {
        return argb(red, green, blue, Math.round(alpha * 255));
    }

    @ColorInt
    public static int argb(int red, int green, int blue, @IntRange(from = 0, to = 255) int alpha) {
        // The argument order differs from Color.argb, which takes alpha first.
        return Color.argb(alpha, red, green, blue);
    }
}
