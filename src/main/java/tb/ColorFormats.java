package tb;

import app.helpers.ColorPalette;
import app.helpers.ThemeColors;

/**
 * The color conversions of {@link ThemeColors} and {@link ColorPalette} under the name that their
 * callers import.
 */
public final class ColorFormats {
    private ColorFormats() {
    }

    public static int applyAlpha(int color, float ratio) {
        return ThemeColors.applyAlpha(color, ratio);
    }

    public static String toHexString(int color) {
        return ColorPalette.toHexString(color);
    }

    public static int getTitleTextColor() {
        return ColorPalette.getTitleColor();
    }
}
