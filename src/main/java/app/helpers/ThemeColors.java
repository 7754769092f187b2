/*
 * Supplies the app's colors as packed ARGB ints, through static methods and fixed arrays; the
 * class is never instantiated. Most getters either return a constant or choose between two
 * constants using isDarkMode(), which is re-evaluated on every call, so their results follow the
 * current state. The ...ForMode variants take that flag from the caller instead. Translucent
 * colors go through applyAlpha, then withAlphaValue, then makeArgb, which rebuild a color with a
 * new alpha. AccountPalette picks a palette array sized to a number of items, and the shadeBy
 * methods map the sign of a value to a gain, loss or neutral color.
 */
package app.helpers;

import android.graphics.Color;
import android.os.Build;
import app.core.AppContext;

public class ThemeColors {

    /**
     * Each constant overrides the abstract selectPalette with its own size thresholds, so any new
     * constant must supply its own body or the enum will not compile.
     */
    public enum AccountPalette {
        ASSET {
            @Override
            public int[] selectPalette(int count) {
                // The thresholds step at 4, 7, 15 and 27, so up to 27 the returned array has at
                // least count entries. For example, count 10 fails the first two checks and
                // returns the 15-entry array. Zero or negative counts take this first branch.
                if (count <= 4) return getPaletteBlueFour();
                if (count <= 7) return getPaletteBlueSeven();
                if (count <= 15) return getPaletteBlueFifteen();
                if (count <= 27) return getPaletteBlueTwentyEight();
                // Above 27 the 40-entry array is returned, so for counts over 40 it holds fewer
                // colors than were asked for.
                return getPaletteBlueFull();
            }
        },
        LIABILITY {
            @Override
            public int[] selectPalette(int count) {
                // Uses the same thresholds as ASSET over the warm arrays. Count 20 passes the 15
                // check and returns the 27-entry mixed array.
                if (count <= 4) return getPaletteWarmFour();
                if (count <= 7) return getPaletteWarmSeven();
                if (count <= 15) return getPaletteWarmFifteen();
                if (count <= 27) return getPaletteMixedTwentySix();
                // The warm full array also has 40 entries.
                return getPaletteWarmFull();
            }
        };

        /**
         * count is the number of items to color. The result is the shared static array itself, not
         * a copy.
         */
        public abstract int[] selectPalette(int count);
    }

    // The palettes under the name that some screens give them.
    public static final class AccountType {
        /**
         * These refer to the same enum constants, so AccountType.ASSET == AccountPalette.ASSET
         * holds, and equality checks or switches work with either name.
         */
        public static final AccountPalette ASSET = AccountPalette.ASSET;
        public static final AccountPalette LIABILITY = AccountPalette.LIABILITY;

        /**
         * Private, so the holder is never instantiated.
         */
        private AccountType() {
        }
    }

    /**
     * Computed once at class load, over the same base as getBrandBlue: 0.05 gives 12.75, rounded
     * to alpha 13, and 0.15 gives 38.25, rounded to 38. getBrandTint and getSelectionTint choose
     * between these two on each call.
     */
    public static final int tintLight = applyAlpha(-16746548, 0.05f);
    public static final int tintMedium = applyAlpha(-16746548, 0.15f);
    /**
     * The palette arrays are public and final only as references, and their getters hand them out
     * directly, so writing into an element changes it for every user. The blue set has 4, 7, 15,
     * 27 and 40 entries, matching the selectPalette thresholds.
     */
    public static final int[] paletteBlueFour = {-16746548, -16737058, -12008736, -9967911};
    public static final int[] paletteBlueSeven = {-16758853, -16746548, -16737058, -12008736, -9967911, -11418484, -12328843};
    public static final int[] paletteBlueFifteen = {-16758853, -16746548, -16737058, -12008736, -9967911, -12328843, -6553726, -6826240,
            -4265961, -65662, -12007, -161839, -2409102, -8970869, -7512341};
    /**
     * Holds 27 entries and is returned by getPaletteBlueTwentyEight.
     */
    public static final int[] paletteBlueTwentySeven = {-11418484, -12592970, -9967911, -12008736, -16737058, -16746548, -16758853, -9798426,
            -10858266, -7512341, -8970869, -2409102, -161839, -37978, -46835, -881628, -25067, -17639, -12007, -69120,
            -2231784, -4265961, -6826240, -7017655, -6553726, -9375641, -12328843};
    public static final int[] paletteBlueFull = {-11418484, -12592970, -9967911, -9776669, -12008736, -13781792, -12480546, -16746548,
            -13151067, -14065754, -9798426, -10590741, -10858266, -7512341, -6068762, -8970869, -4906327, -3067217,
            -2409102, -893250, -161839, -37978, -55730, -39360, -881628, -25067, -17639, -12007, -69120, -65662,
            -2231784, -4265961, -5382124, -6826240, -7017655, -6553726, -9375641, -12196272, -11931029, -12069243};
    /**
     * The warm set has 4, 7 and 15 entries, then the 27-entry mixed array and a 40-entry full
     * array.
     */
    public static final int[] paletteWarmFour = {-46835, -29632, -12007, -69120};
    public static final int[] paletteWarmSeven = {-2744279, -39360, -29632, -17639, -12007, -69120, -65662};
    public static final int[] paletteWarmFifteen = {-2744279, -46835, -39360, -29632, -17639, -12007, -69120, -65662, -9776669,
            -14065754, -9798426, -10858266, -6138407, -2409102, -37978};
    public static final int[] paletteMixedTwentySeven = {-2744279, -46835, -881628, -25067, -17639, -12007, -69120, -2231784, -4265961,
            -6826240, -7017655, -6553726, -9375641, -12328843, -11418484, -12592970, -9967911, -12008736, -16737058,
            -16746548, -16758853, -9798426, -10858266, -7512341, -8970869, -2409102, -161839};
    public static final int[] paletteWarmFull = {-46835, -39360, -881628, -25067, -17639, -12007, -69120, -65662, -2231784, -4265961,
            -5382124, -6826240, -7017655, -6553726, -9375641, -12196272, -11931029, -12069243, -11418484, -12592970,
            -9967911, -9776669, -12008736, -13781792, -12480546, -16746548, -13151067, -14065754, -9798426, -10590741,
            -10858266, -7512341, -6068762, -8970869, -4906327, -3067217, -2409102, -893250, -161839, -37978};
    /**
     * Five entries, read through getAccentPalette.
     */
    public static final int[] accentPalette = {-16746548, -2432798, -5525326, -11508367, -206848};
    /**
     * Thirty entries, read directly as a public field.
     */
    public static final int[] chartColors = {-11681750, -12283950, -13537, -13319211, -2412493, -228310, -13395661, -468944,
            -3928955, -11751456, -7755008, -1353146, -10668627, -15232352, -2933088, -15372518, -9659941, -49345,
            -15641429, -21428, -15812705, -3967008, -1301129, -2643666, -6475346, -16285843, -12357139, -1483334,
            -1421568, -5526613};

    /**
     * Positive values get the mode's up color and negative values the mode's loss color, each
     * passed through applyAlpha; for example, alphaLevel 0.5 gives alpha 128. Zero returns
     * getNeutralColor() unchanged and ignores alphaLevel. NaN returns it too, because both
     * comparisons are false for NaN.
     */
    public static int shadeByTrend(double trendValue, float alphaLevel) {
        if (trendValue > 0.0) {
            return applyAlpha(getUpColor(), alphaLevel);
        }
        if (trendValue < 0.0) {
            return applyAlpha(getLossColor(), alphaLevel);
        }
        return getNeutralColor();
    }

    /**
     * Uses the same two RGB values as getNegativeColor for each mode, with alpha 13 when
     * isDarkMode() is true and 38 otherwise.
     */
    public static int getNegativeTint() {
        return isDarkMode() ? applyAlpha(-2742241, 0.05f) : applyAlpha(-176825, 0.15f);
    }

    /**
     * Returns one of the two fields fixed at class load; only the choice between them follows the
     * mode.
     */
    public static int getBrandTint() {
        return isDarkMode() ? tintLight : tintMedium;
    }

    /**
     * Same RGB as getPositiveColorForMode for the current mode, with alpha 13 when the flag is
     * true and 38 otherwise.
     */
    public static int getPositiveTint() {
        return isDarkMode() ? applyAlpha(-16744448, 0.05f) : applyAlpha(-12343515, 0.15f);
    }

    /**
     * Unlike shadeByTrend, the gain and loss colors do not follow the mode. Gains use
     * getPositiveColorForMode(true) and losses the constant from getRed. Zero and NaN still return
     * getNeutralColor without alpha.
     */
    public static int shadeByTrendFixed(double trendValue, float alphaLevel) {
        if (trendValue > 0.0) {
            return applyAlpha(getGainGreen(), alphaLevel);
        }
        if (trendValue < 0.0) {
            return applyAlpha(getRed(), alphaLevel);
        }
        return getNeutralColor();
    }

    public static int getNavy() {
        return -16768681;
    }

    public static int getGainColor() {
        return getPositiveColor();
    }

    public static int getPurple() {
        return -8970869;
    }

    public static int getBrandBlue() {
        return -16746548;
    }

    public static int getSlateGray() {
        return -7876461;
    }

    public static int getOrange() {
        return -881628;
    }

    /**
     * Returns the same two values as getInverseCardBackground, in swapped order.
     */
    public static int getCardBackground() {
        return isDarkMode() ? -1184275 : -15066598;
    }

    public static int getCaptionColor() {
        return getSecondaryTextColor();
    }

    public static int getRedOrange() {
        return -46835;
    }

    public static int getDarkGray() {
        return -8553091;
    }

    public static int getPrimaryBlue() {
        return -16746548;
    }

    public static int getLime() {
        return -6826240;
    }

    public static int getSeparatorColor() {
        return getDividerColor();
    }

    public static int getPink() {
        return -161839;
    }

    public static int getTitleColor() {
        return getStrongTextColor();
    }

    /**
     * True when AppLauncher.isBrandedBuild() is false or AppContext.isLightMode() is true. It is
     * false only for a branded build with isLightMode() false. It is evaluated on every call, so
     * each mode-dependent getter reflects the state at call time, while a color cached by a caller
     * keeps its old value.
     */
    public static boolean isDarkMode() {
        return !AppLauncher.isBrandedBuild() || AppContext.isLightMode();
    }

    public static int getBlack() {
        return Color.BLACK;
    }

    public static int getLinkBlue() {
        return -16746548;
    }

    /**
     * Passes the current mode to getInteractiveBlueForMode; getSelectedBlueForMode returns the
     * same pair for the same flag.
     */
    public static int getInteractiveBlue() {
        return getInteractiveBlueForMode(isDarkMode());
    }

    public static int getYellow() {
        return -12007;
    }

    public static int getWhite() {
        return Color.WHITE;
    }

    public static int getInteractiveBlueForMode(boolean darkMode) {
        return darkMode ? -16752205 : -13721089;
    }

    public static int getLightGray() {
        return -2697514;
    }

    public static int getPressedTint() {
        return getSelectionTint();
    }

    public static int getProgressColor() {
        return getPrimaryBlue();
    }

    public static int getSlate() {
        return -10858266;
    }

    /**
     * Gives the same result as getOverlayTint: alpha 0.1 of 255 is 25.5, rounded to 26. The base
     * is black when the flag is set and the value of getWhiteSmoke otherwise.
     */
    public static int getShadowTint() {
        return applyAlpha(isDarkMode() ? Color.BLACK : -657931, 0.1f);
    }

    public static int getStatusBarNavy() {
        return getNavy();
    }

    public static int getPlum() {
        return -8970869;
    }

    public static int getOverlayTint() {
        return applyAlpha(isDarkMode() ? Color.BLACK : -657931, 0.1f);
    }

    public static int getInputBackground() {
        return getDimGray();
    }

    public static int getWarningOrange() {
        return -1282265;
    }

    /**
     * Returns the same pair as getEmphasisColor; getHeadlineColor forwards here.
     */
    public static int getContrastColor() {
        return isDarkMode() ? -657931 : Color.BLACK;
    }

    public static int getChipBackground() {
        return getDimGray();
    }

    public static int getTabBlue() {
        return getBrandBlue();
    }

    public static int getGreen() {
        return -12343515;
    }

    public static int getIndicatorBlue() {
        return getBrandBlue();
    }

    public static int getAlertOrange() {
        return -1282265;
    }

    public static int getSubduedText() {
        return isDarkMode() ? -11382190 : -2697514;
    }

    public static int getTrackColor() {
        return getDimGray();
    }

    /**
     * Returns the same pair as getLossColor; getSubtleSurface also forwards here.
     */
    public static int getNegativeColor() {
        return isDarkMode() ? -2742241 : -176825;
    }

    public static int getIconGray() {
        return -12163916;
    }

    public static int getPendingOrange() {
        return -1282265;
    }

    public static int getRowHighlight() {
        return getListBackground();
    }

    public static int getSelectionGreen() {
        return -16749649;
    }

    /**
     * shadeByTrend uses this for negative values.
     */
    public static int getLossColor() {
        return isDarkMode() ? -2742241 : -176825;
    }

    public static int getRowPressed() {
        return getListBackground();
    }

    /**
     * Gives the same value as getSurfaceColor for the same flag, and the reverse of
     * getContrastSurfaceForMode.
     */
    public static int getSurfaceForMode(boolean darkMode) {
        return darkMode ? -1184275 : -13290187;
    }

    public static int getAccentBlue() {
        return -16746548;
    }

    public static int getAmber() {
        return -606442;
    }

    public static int getLabelColor() {
        return getSecondaryTextColor();
    }

    public static int getInfoBlue() {
        return getIconGray();
    }

    public static int getPureWhite() {
        return Color.WHITE;
    }

    /**
     * Scales ratio to 0..255 with Math.round and replaces whatever alpha the input had. For
     * example, 0.15 gives 38.25, rounded to 38, and 0.5 gives 127.5, rounded to 128. Ratios
     * outside 0..1 give alpha values outside that range.
     */
    public static int applyAlpha(int color, float ratio) {
        return withAlphaValue(color, Math.round(ratio * 255f));
    }

    public static int getOceanBlue() {
        return -16749649;
    }

    // Before API 23 the given color is not used and the navy default is returned.
    public static int getStatusBarColor(boolean forceDefault, int color) {
        // forceDefault also yields getStatusBarNavy, which forwards to getNavy. The given color is
        // returned only on API 23 or later when forceDefault is false.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || forceDefault ? getStatusBarNavy() : color;
    }

    /**
     * Only the red, green and blue channels of color are read, so its original alpha is dropped.
     * alpha is expected in 0..255.
     */
    public static int withAlphaValue(int color, int alpha) {
        return makeArgb(Color.red(color), Color.green(color), Color.blue(color), alpha);
    }

    public static int getMistGray() {
        return -3717556;
    }

    public static int getSecondaryTextColor() {
        return getSecondaryTextColorForMode(isDarkMode());
    }

    /**
     * The parameters come in red, green, blue, alpha order, but Color.argb takes alpha first, so
     * this call reorders them. Swapping the arguments here would move alpha into a color channel.
     */
    public static int makeArgb(int red, int green, int blue, int alpha) {
        return Color.argb(alpha, red, green, blue);
    }

    public static int getSpinnerColor() {
        return getPrimaryBlue();
    }

    /**
     * getSecondaryTextColor and the many getters that forward to it, such as label, hint, caption,
     * subtitle, icon, placeholder, description, disabled and meta colors, pass the current mode
     * here. Changing these two values restyles all of them. The flag-set value equals
     * getNeutralColor.
     */
    public static int getSecondaryTextColorForMode(boolean darkMode) {
        return darkMode ? -10783871 : -7039852;
    }

    public static int getEmphasisColor() {
        return isDarkMode() ? -657931 : Color.BLACK;
    }

    public static int getBadgeOrange() {
        return -1282265;
    }

    public static int getHintColor() {
        return getSecondaryTextColor();
    }

    /**
     * getListBackground, getPanelColor, getSheetColor and several aliases read this.
     * getInverseSurface returns the same pair.
     */
    public static int getSurfaceColor() {
        return isDarkMode() ? getDimGray() : getSoftGray();
    }

    public static int getNoticeOrange() {
        return -1282265;
    }

    public static int getTabBarColor() {
        return isDarkMode() ? -657931 : -11382190;
    }

    public static int getMutedLabelColor() {
        return getSubduedText();
    }

    public static int getGold() {
        return -606442;
    }

    public static int getHeadlineColor() {
        return getContrastColor();
    }

    public static int getListBackground() {
        return getSurfaceColor();
    }

    public static int getCyan() {
        return -9776669;
    }

    public static int getGainTextColor() {
        return getPositiveColor();
    }

    /**
     * Same result as getBrandTint; getPressedTint forwards here.
     */
    public static int getSelectionTint() {
        return isDarkMode() ? tintLight : tintMedium;
    }

    public static int getAlternateOrange() {
        return -607336;
    }

    public static int getUpTextColor() {
        return getPositiveColor();
    }

    public static int[] getPaletteBlueFour() {
        return paletteBlueFour;
    }

    public static int getAzure() {
        return -16737058;
    }

    /**
     * Same value as getFlatTrendColor and getSecondaryTextColorForMode(true). shadeByTrend and
     * shadeByTrendFixed return it for zero.
     */
    public static int getNeutralColor() {
        return -10783871;
    }

    public static int getSkyBlue() {
        return -12008736;
    }

    public static int[] getPaletteWarmFull() {
        return paletteWarmFull;
    }

    /**
     * Returns the same pair as getTertiaryTextForMode(isDarkMode()).
     */
    public static int getBadgeColor() {
        return isDarkMode() ? -7039852 : -10066330;
    }

    public static int getScrimColor() {
        return applyAlpha(Color.BLACK, 0.5f);
    }

    public static int getTeal() {
        return -9967911;
    }

    public static int[] getPaletteBlueSeven() {
        return paletteBlueSeven;
    }

    /**
     * getWindowBackground, getTranslucentBackground and several aliases below read this.
     */
    public static int getBackgroundColor() {
        return getBackgroundForMode(isDarkMode());
    }

    public static int getActionBlue() {
        return isDarkMode() ? -16746548 : -16743184;
    }

    public static int getBrightBlue() {
        return -16737058;
    }

    public static int[] getPaletteBlueFifteen() {
        return paletteBlueFifteen;
    }

    /**
     * When the flag is set this gives getPaperWhite, otherwise getDarkBackground.
     */
    public static int getBackgroundForMode(boolean darkMode) {
        return darkMode ? getPaperWhite() : getDarkBackground();
    }

    public static int getSubtitleColor() {
        return getSecondaryTextColor();
    }

    public static int getCerulean() {
        return -16737058;
    }

    /**
     * Returns the 27-entry array, which ASSET.selectPalette uses for counts 16 through 27.
     */
    public static int[] getPaletteBlueTwentyEight() {
        return paletteBlueTwentySeven;
    }

    public static int getIconColor() {
        return getSecondaryTextColor();
    }

    public static int getPositiveColor() {
        return getPositiveColorForMode(isDarkMode());
    }

    public static int getFootnoteColor() {
        return getTertiaryTextForMode(isDarkMode());
    }

    public static int[] getPaletteBlueFull() {
        return paletteBlueFull;
    }

    public static int getMetaTextColor() {
        return getSecondaryTextColor();
    }

    /**
     * getGainGreen and getForestGreen call this with true, so their result stays the same whatever
     * the current mode is.
     */
    public static int getPositiveColorForMode(boolean darkMode) {
        return darkMode ? -16744448 : -12343515;
    }

    public static int getTertiaryTextForMode(boolean darkMode) {
        return darkMode ? -7039852 : -10066330;
    }

    public static int[] getPaletteWarmFour() {
        return paletteWarmFour;
    }

    public static int getDarkBackground() {
        return -15066598;
    }

    public static int getUpColor() {
        return getPositiveColor();
    }

    public static int getElevatedSurfaceForMode(boolean darkMode) {
        return getContrastSurfaceForMode(darkMode);
    }

    public static int[] getPaletteWarmSeven() {
        return paletteWarmSeven;
    }

    public static int getSoftGray() {
        return -13290187;
    }

    public static int getPressedBlueForMode(boolean darkMode) {
        return darkMode ? -16752205 : -16746548;
    }

    public static int getTextForMode(boolean darkMode) {
        return darkMode ? Color.BLACK : Color.WHITE;
    }

    public static int[] getPaletteWarmFifteen() {
        return paletteWarmFifteen;
    }

    public static int getPaperWhite() {
        return Color.WHITE;
    }

    public static int getDarkBlueForMode(boolean darkMode) {
        return darkMode ? -16757361 : -16750654;
    }

    public static int getIconForMode(boolean darkMode) {
        return darkMode ? Color.BLACK : Color.WHITE;
    }

    /**
     * Returns the 27-entry mixed array, which LIABILITY uses for counts 16 through 27.
     */
    public static int[] getPaletteMixedTwentySix() {
        return paletteMixedTwentySeven;
    }

    public static int getDimGray() {
        return -1184275;
    }

    /**
     * The flag is not read; every call returns white.
     */
    public static int getOnPrimaryForMode(boolean darkMode) {
        return Color.WHITE;
    }

    public static int getDisabledTextColor() {
        return getSecondaryTextColor();
    }

    public static int getInverseSurface() {
        return isDarkMode() ? getDimGray() : getSoftGray();
    }

    public static int getBrightWhite() {
        return Color.WHITE;
    }

    /**
     * The reverse of getTertiaryTextForMode for the current mode.
     */
    public static int getInverseTertiaryText() {
        return isDarkMode() ? -10066330 : -7039852;
    }

    /**
     * Always asks for the flag-set background, so it returns white regardless of the current mode.
     */
    public static int getLightBackground() {
        return getBackgroundForMode(true);
    }

    public static int getDarkCyan() {
        return -15433571;
    }

    public static int getInverseCardColor() {
        return getContrastSurface();
    }

    /**
     * Fixed to the flag-set secondary text value, the same as getNeutralColor.
     */
    public static int getSlateText() {
        return getSecondaryTextColorForMode(true);
    }

    public static int getSnowWhite() {
        return Color.WHITE;
    }

    public static int getContrastSurface() {
        return getContrastSurfaceForMode(isDarkMode());
    }

    /**
     * Alpha 0.08 of 255 is 20.4, rounded to 20, over the same base as getAmber.
     */
    public static int getAmberTint() {
        return applyAlpha(-606442, 0.08f);
    }

    public static int getDarkSurface() {
        return getSoftGray();
    }

    public static int getButtonBlue() {
        return -16746548;
    }

    public static int getContrastSurfaceForMode(boolean darkMode) {
        return darkMode ? -13290187 : -1184275;
    }

    public static int getMagenta() {
        return -2409102;
    }

    /**
     * Alpha 128 over the current background; getGhostSurface forwards here.
     */
    public static int getTranslucentBackground() {
        return applyAlpha(getBackgroundColor(), 0.5f);
    }

    public static int getPanelColor() {
        return getSurfaceColor();
    }

    public static int getWindowBackground() {
        return getBackgroundColor();
    }

    public static int getNeutralBlueGray() {
        return -11681750;
    }

    /**
     * Alpha 128 over the current mode's interactive blue.
     */
    public static int getTranslucentBlue() {
        return applyAlpha(getInteractiveBlue(), 0.5f);
    }

    /**
     * Returns the same pair as getSubduedText and getSoftText.
     */
    public static int getMutedText() {
        return isDarkMode() ? -11382190 : -2697514;
    }

    public static int getInverseCardBackground() {
        return isDarkMode() ? -15066598 : -1184275;
    }

    public static int getDarkFill() {
        return getSoftGray();
    }

    public static int getPlaceholderColor() {
        return getSecondaryTextColor();
    }

    public static int getSheetColor() {
        return getSurfaceColor();
    }

    /**
     * When the flag is false it gives the same value as getCardBackground and getDarkBackground.
     * getTileColor forwards here.
     */
    public static int getCardColor() {
        return isDarkMode() ? Color.WHITE : -15066598;
    }

    public static int getChartBlue() {
        return -16746548;
    }

    /**
     * getSeparatorColor, getBorderTintByMode, getOutlineBase and getOutlineColor read this.
     */
    public static int getDividerColor() {
        return isDarkMode() ? -2697514 : -13290187;
    }

    public static int getTooltipColor() {
        return getInverseSurface();
    }

    public static int getSilver() {
        return -2697514;
    }

    public static int getSurfaceWhite() {
        return getPaperWhite();
    }

    public static int getSoftText() {
        return isDarkMode() ? -11382190 : -2697514;
    }

    public static int getSnackbarColor() {
        return getInverseSurface();
    }

    public static int getForestGreen() {
        return getPositiveColorForMode(true);
    }

    public static int getAqua() {
        return -9708587;
    }

    /**
     * getTitleColor, getTextColor, getHeaderTint and getHoverShade forward here.
     */
    public static int getStrongTextColor() {
        return isDarkMode() ? -13290187 : Color.WHITE;
    }

    public static int getButtonPressedForMode(boolean darkMode) {
        return getPressedBlueForMode(darkMode);
    }

    public static int getMustard() {
        return -606442;
    }

    public static int getDescriptionColor() {
        return getSecondaryTextColor();
    }

    public static int getButtonDarkForMode(boolean darkMode) {
        return getDarkBlueForMode(darkMode);
    }

    public static int getRed() {
        return -2742241;
    }

    public static int getNeutralGray() {
        return -2697514;
    }

    public static int getHighlightBlue() {
        return -16746548;
    }

    /**
     * Returns the same pair as getInteractiveBlueForMode.
     */
    public static int getSelectedBlueForMode(boolean darkMode) {
        return darkMode ? -16752205 : -13721089;
    }

    public static int getFlatTrendColor() {
        return -10783871;
    }

    public static int getTurquoise() {
        return -16729904;
    }

    public static int[] getAccentPalette() {
        return accentPalette;
    }

    public static int getLinkBlueForMode(boolean darkMode) {
        return darkMode ? -16757361 : -16743184;
    }

    /**
     * shadeByTrendFixed uses this for gains; it gives the same value as getForestGreen.
     */
    public static int getGainGreen() {
        return getPositiveColorForMode(true);
    }

    public static int getHighlightOrange() {
        return -1282265;
    }

    public static int getBannerColor() {
        return getInverseSurface();
    }

    public static int getDeepTeal() {
        return -15635323;
    }

    public static int getWhiteSmoke() {
        return -657931;
    }

    /**
     * Follows getInverseCardBackground, whereas the tooltip, snackbar and banner getters follow
     * getInverseSurface.
     */
    public static int getPopupColor() {
        return getInverseCardBackground();
    }

    public static int getFlagOrange() {
        return -1282265;
    }

    public static int getLightBlue() {
        return -12008736;
    }

    public static int getCobalt() {
        return -16749649;
    }

    public static int getTileColor() {
        return getCardColor();
    }

    public static int getAccentAlt() {
        return -607336;
    }

    public static int getDarkNeutral() {
        return -16758853;
    }

    public static int getWhiteText() {
        return Color.WHITE;
    }

    // The names that callers use for the colors above.
    public static int getSubtleTint() {
        // Returns the current background at full strength; no alpha is applied.
        return getBackgroundColor();
    }

    public static int getHeaderTint() {
        return getStrongTextColor();
    }

    public static int getBorderTintByMode() {
        return getDividerColor();
    }

    public static int getPrimaryBlueTint() {
        return getPrimaryBlue();
    }

    public static int getTextColor() {
        return getStrongTextColor();
    }

    public static int getPlainSurface() {
        return getSurfaceColor();
    }

    /**
     * Returns the mode's negative color.
     */
    public static int getSubtleSurface() {
        return getNegativeColor();
    }

    public static int getLinkOrange() {
        return getOrange();
    }

    public static int getPrimaryBlueGlow() {
        return getSkyBlue();
    }

    public static int getOutlineBase() {
        return getDividerColor();
    }

    public static int getClosedTextColor() {
        return getDisabledTextColor();
    }

    public static int getBorderGray() {
        return getLightGray();
    }

    public static int getFrostColor() {
        return getWhiteSmoke();
    }

    public static int getBlueStrong() {
        return getBrightBlue();
    }

    public static int getWarmBorderAlt() {
        return getAlternateOrange();
    }

    public static int getHoverShade() {
        return getStrongTextColor();
    }

    public static int getToggleTint() {
        return getInteractiveBlue();
    }

    public static int getPrimaryAccent() {
        return getBrandBlue();
    }

    public static int getHighlightGreen() {
        return getSelectionGreen();
    }

    /**
     * Returns the constant from getLinkBlue, with no alpha and no mode switch.
     */
    public static int getBackgroundTint() {
        return getLinkBlue();
    }

    public static int getStatusBlue() {
        return getInfoBlue();
    }

    public static int getOrangeAccent() {
        return getHighlightOrange();
    }

    public static int getDangerRed() {
        return getRed();
    }

    public static int getDefaultSurface() {
        return getSurfaceColor();
    }

    public static int getSubtleSlate() {
        return getSlateText();
    }

    public static int getBrandBlueAlt() {
        return getCerulean();
    }

    public static int getMutedGray() {
        return getSoftGray();
    }

    public static int getWarmBorder() {
        return getAmber();
    }

    public static int getPlainSurfaceAlt() {
        return getSurfaceWhite();
    }

    public static int getAccentDeep() {
        return getCobalt();
    }

    public static int getGhostSurface() {
        return getTranslucentBackground();
    }

    public static int getDefaultBadge() {
        return getBackgroundColor();
    }

    public static int getSecondaryBlue() {
        return getAzure();
    }

    public static int getMutedSurface() {
        return getListBackground();
    }

    public static int getOutlineColor() {
        return getDividerColor();
    }

    /**
     * When the flag is set this gives getOrange, otherwise the value shared by getWarningOrange
     * and the other orange status getters.
     */
    public static int getWarmForMode(boolean darkMode) {
        return darkMode ? getOrange() : getWarningOrange();
    }

    /**
     * Returns the same pair as getTextForMode and getIconForMode.
     */
    public static int getBlackOrWhite(boolean darkMode) {
        return darkMode ? getBlack() : getWhite();
    }

    /**
     * Gives the same result as getFootnoteColor.
     */
    public static int getTertiaryTint() {
        return getTertiaryTextForMode(isDarkMode());
    }

    /**
     * Both this and getTransparent return Color.TRANSPARENT.
     */
    public static int getNoColor() {
        return Color.TRANSPARENT;
    }

    public static int getTransparent() {
        return Color.TRANSPARENT;
    }

    /**
     * Forwards to shadeByTrend, so it follows the mode and maps zero and NaN to getNeutralColor.
     */
    public static int shadeBySign(double value, float alphaLevel) {
        return shadeByTrend(value, alphaLevel);
    }

}
