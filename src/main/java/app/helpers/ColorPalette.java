/*
 * Holds the app's color table and picks colors by theme, brand and the sign of a value. Every
 * field initializer runs once when the class loads, including the brand-dependent choices and the
 * secondaryColor and titleTextColor constants. A later change of brand or theme therefore reaches
 * only the getters, which ask isDarkTheme or BrandingHelper on each call. getValueColor and
 * getTextColorForValue share one opacity rule: getValueColor tints a value green or red more
 * strongly as its change grows, and getTextColorForValue switches to white once that opacity
 * reaches 0.75. withAlpha, withAlphaInt and makeArgb rebuild a color's RGB with a new alpha
 * through android.graphics.Color.
 */
package app.helpers;

import android.graphics.Color;

import androidx.annotation.ColorInt;

import app.core.AppContext;

public class ColorPalette {

    // Common colors
    public static int colorBlueGray = 0xFF1C1C1E;

    public static int colorBackgroundLight = 0xFFFFFFFF;
    public static int colorSurfaceLight = 0xFFFFFFFF;
    public static int colorBlack = 0xFF000000;
    public static int colorSurfaceBright = 0xFFFFFFFF;
    public static int colorGrayDark = 0xFF2C3D48;
    public static int colorGreenDark = 0xFF006BAF;
    public static int colorGrayMid = 0xFFDAE0E2;
    public static int colorGrayStrong = 0xFF7E8B91;
    public static int colorGrayStrongDark = 0xFF7E8B91;
    public static int colorGrayMuted = 0xFFB6B6B6;
    public static int colorGrayDefault = 0xFF7E8B91;

    public static final int colorGrayPrimary = colorGrayDefault;

    public static int colorDarkText = 0xFF000000;
    public static int colorWhite = 0xFFFFFFFF;

    public static int colorGreenAccent = BrandingHelper.isPrimaryBrand() ? 0xFF008945 : 0xFF1F8336;
    public static int colorBlueDark = 0xFF5B7381;
    public static int colorBlueAccent = 0xFF5B7381;

    public static int colorRedAccent = BrandingHelper.isPrimaryBrand() ? 0xFFDF2A33 : 0xFFD33F3F;
    public static int colorGreenSecondary = colorGreenDark;
    public static int colorRedDark = 0xFF366B9D;
    public static int colorBlueDeep = 0xFF0092C0;
    public static int colorOrange = 0xFFC7464C;
    public static int colorYellow = 0xFFE8663C;
    public static int colorBeige = 0xFFF5E000;
    public static int colorGreyLight = 0xFFA6D1E5;
    public static int colorYellowPale = 0xFFFAACA0;
    public static int colorTealDark = 0xFF0094A9;
    public static int colorBlueBright = BrandingHelper.isPrimaryBrand() ? 0xFF00CFFF : 0xFF0061B3;
    public static int colorShadow = 0xE6233038;
    public static int colorGrayLighter = 0xFFC3C5C8;
    public static int colorGrayNeutral = colorGrayStrongDark;
    public static int colorPurpleGray = 0xFFABB0B2;
    public static int colorGrayLight2 = 0xFFC3C5C8;
    public static int colorIvory = 0xFFF2F2F7;

    public static final int colorDefaultDim = colorBackgroundLight;
    public static final int colorDefaultDimAlt = colorDefaultDim;

    public static final int colorRedMuted = colorRedAccent;

    public static final int[] colorChartPaletteWarm = {0xFFF28C24, 0xFFFFD119, 0xFF008945, 0xFF0072CE};
    public static final int[] colorChartPaletteCool = {0xFFF28C24, 0xFFFFD119, 0xFFFEF200, 0xFFFEFF82};
    public static final int[] colorChartPaletteBlue = {0xFF008945, 0xFF597D9B, 0xFF245EB2, 0xFF429BD8, 0xFFA7C6ED};
    public static final int[] colorChartPaletteFull = {0xFF4DC02A, 0xFF448FD2, 0xFFFFCB1F, 0xFF34C3D5, 0xFFDB3033, 0xFFFC842A, 0xFF339933, 0xFFF8D830, 0xFFC40C85, 0xFF4CAFE0, 0xFF89AB00, 0xFFEB5A46, 0xFF5D35AD, 0xFF1792A0, 0xFFD33EA0, 0xFF156F1A, 0xFF6C99DB, 0xFFFF3F3F, 0xFF1154AB, 0xFFFFAC4C, 0xFF0EB79F, 0xFFC377E0, 0xFFEC2577, 0xFFD7A92E, 0xFF9D31AE, 0xFF077F6D, 0xFF4371ED, 0xFFE95DBA, 0xFFEA4F00, 0xFFABABAB};

    public static int getGrayColor() {
        return colorGrayMid;
    }

    public static int getNeutralColor() {
        return getGrayColor();
    }

    public static int getNegativeColor() {
        return colorRedAccent;
    }

    public static int getPositiveColor() {
        return colorGreenAccent;
    }

    public static int getPositiveAltColor() {
        return getPositiveColor();
    }

    public static int getNoDataColor() {
        return colorBlueAccent;
    }

    public static int getBlackColor() {
        return colorBlack;
    }

    public static int getLightColor() {
        return colorSurfaceLight;
    }

    public static int getContrastColor() {
        return isDarkTheme() ? getBlackColor() : getLightColor();
    }

    public static int getInverseColor() {
        return colorSurfaceBright;
    }

    public static int getMutedColor() {
        return isDarkTheme() ? colorGrayMuted : colorGrayDefault;
    }

    public static int getSecondaryColor() {
        return isDarkTheme() ? colorGrayMid : colorGrayDark;
    }

    public static int getPrimaryTextColor() {
        return getDarkColor();
    }

    public static int getNeutralTextColor() {
        return isDarkTheme() ? getInverseColor() : colorBlueGray;
    }

    public static int getAccentColor() {
        return BrandingHelper.isPrimaryBrand() ? 0xFF00CFFF : 0xFF4290F1;
    }

    public static int getHighlightColor() {
        return getGridColor();
    }

    public static int getDividerColor() {
        return getMutedColor();
    }

    public static int getSelectionColor() {
        return BrandingHelper.isPrimaryBrand() ? 0xFF5B7381 : 0xFF5B787E;
    }

    public static int getDarkColor() {
        return isDarkTheme() ? colorGrayDark : getLightColor();
    }

    public static int getCardColor() {
        return BrandingHelper.isPrimaryBrand() ? 0xFFE5FAFF : 0xFFEDEDED;
    }

    public static int getLabelColor() {
        return getDarkColor();
    }

    public static int getTitleColor() {
        return getDarkColor();
    }

    public static int getBackgroundColor() {
        return getNeutralTextColor();
    }

    public static int getGridColor() {
        return isDarkTheme() ? colorIvory : colorBlueGray;
    }

    public static int getTextSecondaryColor() {
        return isDarkTheme() ? colorBlueDark : colorGrayStrongDark;
    }

    public static int getAxisColor() {
        return getSecondaryColor();
    }

    /**
     * Steps through colors with index - offset - 1, wrapping by the array length; a negative
     * remainder is clamped to the first color instead of wrapping. With four colors: index 6 and
     * offset 1 give 4 % 4 = 0, the first color; index 7 gives the second; index 1 and offset 1
     * give -1, clamped to 0.
     */
    public static int getCyclicColor(int[] colors, int index, int offset) {
        int count;
        if (colors == null || (count = colors.length) < 1) {
            throw new IllegalArgumentException("colors can't be null or zero-length");
        }
        int cyclicIndex = (index - offset - 1) % count;
        if (cyclicIndex < 0) {
            cyclicIndex = 0;
        }
        return colors[cyclicIndex];
    }

    public static int getSubtitleColor() {
        return getDarkColor();
    }

    public static int identityColor(int color) {
        return color;
    }

    /**
     * Returns the dark color for a zero value, for a zero change, or for a faint tint, and
     * otherwise -1, which as an ARGB int is opaque white.
     */
    public static int getTextColorForValue(double value, double previousValue, double changePercent) {
        if (value == 0.0) {
            return getDarkColor();
        }
        double previousMagnitude = Math.abs(previousValue);
        double percentMagnitude = Math.abs(changePercent);
        // When the previous value is zero the percent change stands in as the magnitude, but the
        // alpha test below still looks at previousMagnitude, so alpha stays 0.3 and the result is
        // the dark color.
        double magnitude = previousMagnitude;
        if (previousMagnitude == 0.0) {
            magnitude = percentMagnitude;
        }
        if (previousMagnitude == 0.0 && percentMagnitude == 0.0) {
            return getDarkColor();
        }
        // Opacity grows with the size of the change
        float alpha = 0.3f;
        // Example: a previous magnitude of 2 gives 0.3 + 0.8 * 2 / 4 = 0.7, under 0.75, so dark
        // text; a magnitude of 3 gives 0.9, so white.
        if (!(previousMagnitude <= 0.01f)) {
            alpha = (float) (0.3f + 0.8f * (magnitude / 4.0));
        }
        return alpha < 0.75f ? getDarkColor() : -1;
    }

    /**
     * The fraction is scaled to 0–255 and rounded: 0.6 gives 153, and 0.7 gives 179 because 178.5
     * rounds up.
     */
    public static int withAlpha(int color, float alpha) {
        return withAlphaInt(color, Math.round(alpha * 255f));
    }

    public static int withAlphaInt(int color, int alpha) {
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);

        return makeArgb(red, green, blue, alpha);
    }
    public static int makeArgb(int red, int green, int blue, int alpha) {
        return Color.argb(alpha, red, green, blue);
    }

    public static int getValueColor(double value, double previousValue, double changePercent) {
        if (value == 0.0) {
            return getNoDataColor();
        }
        double previousMagnitude = Math.abs(previousValue);
        double percentMagnitude = Math.abs(changePercent);
        double changeValue = previousMagnitude;
        if (previousMagnitude == 0.0) {
            // With no previous value the percent change also decides the sign passed to
            // getSignedColor, so a rise from zero turns green and a fall turns red.
            previousValue = changePercent;
            changeValue = percentMagnitude;
        }
        if (previousMagnitude == 0.0 && percentMagnitude == 0.0) {
            return getNoDataColor();
        }
        // Opacity grows with the size of the change
        float alpha = 0.3f;
        if (!(previousMagnitude <= 0.01f)) {
            // Same opacity rule as getTextColorForValue: a previous value of -2 gives alpha 0.7,
            // so the red accent at alpha 179.
            alpha = (float) (0.3f + 0.8f * (changeValue / 4.0));
        }
        return getSignedColor(previousValue, alpha);

    }

    public static boolean isDarkTheme() {
        // Without dark-mode support this is always true; with it, the result is whatever
        // AppContext.isLightMode() returns.
        return AppLauncher.supportsDarkMode() ? AppContext.isLightMode() : true;
    }

    public static int getSignedColor(double value, float alpha) {
        // Zero and NaN both fall to the no-data color, with no alpha applied.
        if (value > 0.0) {
            return withAlpha(getPositiveColor(), alpha);
        }
        else if (value < 0.0) {
            return withAlpha(getNegativeColor(), alpha);
        }
        else {
            return getNoDataColor();
        }
    }

    public static int getThemeColor(boolean forThemeColor) {
        int result;
        if (forThemeColor) {
            // With the flag set, the value of BrandingHelper.getLogoRes() is returned as it is,
            // not a color from this table.
            result = BrandingHelper.getLogoRes();
        }
        else {
            result = getMutedColor();
        }
        return result;
    }

    // Returns a "#RRGGBB" string for the color.
    public static String toHexString(@ColorInt int color) {
        // The alpha byte is dropped: 0x80FF0000 gives "#FF0000".
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        return String.format("#%02X%02X%02X", red, green, blue);
    }

    // Read as fields by the Kotlin screens; like the colors above, fixed when the class loads.
    public static final int secondaryColor = getSecondaryColor();
    public static final int titleTextColor = getTitleColor();

    // A milestone's status colors, as the live roadmap's UserMilestone shows them.
    public static int getInProgressColor() {
        return ThemeColors.getWarmBorderAlt();
    }

    public static int getDoneColor() {
        return ThemeColors.getPrimaryBlueTint();
    }

    /**
     * Shared by every caller of nextColor for the life of the process; only nextColor changes it.
     */
    private static int nextColorIndex = 0;

    // The chart palette's colors in turn, one a call.
    public static int nextColor() {
        // Each call returns the next of the 30 palette colors and goes back to the first after the
        // last, so separate charts draw from one running sequence.
        return colorChartPaletteFull[nextColorIndex++ % colorChartPaletteFull.length];
    }

    // The chart palettes of ThemeColors.AccountPalette under the name the planning-history
    // screens give them.
    public enum PaletteType {
        ASSET(ThemeColors.AccountPalette.ASSET);

        private final ThemeColors.AccountPalette palette;

        PaletteType(ThemeColors.AccountPalette palette) {
            this.palette = palette;
        }

        /**
         * Passes the requested count to the wrapped AccountPalette's selectPalette.
         */
        public int[] getColors(int count) {
            return palette.selectPalette(count);
        }
    }
}
