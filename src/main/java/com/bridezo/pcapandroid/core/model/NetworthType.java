/*
 * Lists the net worth categories and maps each to a series color and a header text color. The
 * series color switches between ThemeColors getters and fixed ColorPalette constants on
 * BrandingHelper.isBrideZoApp(). The header color checks branding only for INVESTMENT.
 */
package com.bridezo.pcapandroid.core.model;

import android.graphics.Color;

import app.helpers.BrandingHelper;
import app.helpers.ColorPalette;
import app.helpers.ThemeColors;

public enum NetworthType {
    EMPOWER,
    NETWORTH,
    CASH,
    INVESTMENT,
    CREDIT,
    LOAN,
    MORTGAGE,
    OTHER_ASSETS,
    OTHER_LIABILITIES,
    ASSETS,
    LIABILITIES;

    /**
     * Every branch ends in ColorPalette.identityColor. EMPOWER returns early with colorTealDark
     * whatever the branding. NETWORTH and any unlisted value share the default branch. In the
     * branded case, CREDIT and LOAN both get getMistGray.
     */
    public static int getColorForNetworthHistory(NetworthType networthType) {
        boolean isPCO = BrandingHelper.isBrideZoApp();
        int color;
        switch (networthType) {
            case CASH:
                color = isPCO ? ThemeColors.getPrimaryBlue() :
                        ColorPalette.colorRedDark;
                break;
            case CREDIT:
                color = isPCO ? ThemeColors.getMistGray() :
                        ColorPalette.colorOrange;
                break;
            case INVESTMENT:
                color = isPCO ? ThemeColors.getNeutralBlueGray() :
                        ColorPalette.colorBlueDeep;
                break;
            case LOAN:
                color = isPCO ? ThemeColors.getMistGray() :
                        ColorPalette.colorYellow;
                break;
            case MORTGAGE:
                color = isPCO ? ThemeColors.getLime() :
                        ColorPalette.colorBeige;
                break;
            case OTHER_ASSETS:
                color = isPCO ? ThemeColors.getGreen() :
                        ColorPalette.colorGreyLight;
                break;
            case OTHER_LIABILITIES:
                color = isPCO ? ThemeColors.getDarkGray() :
                        ColorPalette.colorYellowPale;
                break;
            case EMPOWER:
                color = ColorPalette.colorTealDark;
                return ColorPalette.identityColor(color);
            case NETWORTH:
            default:
                color = isPCO ? ThemeColors.getDeepTeal() :
                        ColorPalette.colorGreenSecondary;
                break;
        }
        return ColorPalette.identityColor(color);
    }

    /**
     * Black for LOAN, MORTGAGE, OTHER_ASSETS and OTHER_LIABILITIES, and white for the rest.
     * INVESTMENT is white only when isBrideZoApp() is true. The result is a plain
     * android.graphics.Color constant and does not pass through identityColor.
     */
    public static int getNetworthHeaderTextColor(NetworthType networthType) {
        int color;
        switch (networthType) {
            case LOAN:
                color = Color.BLACK;
                break;
            case MORTGAGE:
                color = Color.BLACK;
                break;
            case INVESTMENT:
                color = BrandingHelper.isBrideZoApp() ? Color.WHITE : Color.BLACK;
                break;
            case OTHER_ASSETS:
                color = Color.BLACK;
                break;
            case OTHER_LIABILITIES:
                color = Color.BLACK;
                break;
            case EMPOWER:
            case CASH:
            case CREDIT:
            case NETWORTH:
            default:
                color = Color.WHITE;
        }
        return color;
    }
}
