package ub;

import app.helpers.ColorPalette;

/**
 * Colors of {@link ColorPalette} under the names that the older roadmap, strategy and risk screens
 * use (their live copies read these ColorPalette colors).
 */
public final class ColorResources {
    public static final int activeColor = ColorPalette.colorBlueDark;
    public static final int strokeColor = ColorPalette.colorGrayPrimary;

    private ColorResources() {
    }

    public static int inactiveColor() {
        return ColorPalette.getSecondaryColor();
    }

    public static int getPrimaryColor() {
        return ColorPalette.getPositiveAltColor();
    }

    public static int getBorderColor() {
        return ColorPalette.getTitleColor();
    }

    public static int withAlpha(int color, float alpha) {
        return ColorPalette.withAlpha(color, alpha);
    }
}
