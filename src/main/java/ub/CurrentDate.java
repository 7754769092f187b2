package ub;

import app.helpers.BrandingHelper;

/**
 * The brand's colors, sponsor name and profile features of {@link BrandingHelper} under the name
 * and the forms that their callers use (the live copies of these screens call BrandingHelper).
 */
public final class CurrentDate extends BrandingHelper {

    public static int getDefaultColor() {
        return getAccentColorRes();
    }

    public static int getAccentColor() {
        return getAccentColorRes();
    }

    public static int highlightColor() {
        return getAccentColorRes();
    }

    public static String getDisplayString() {
        return getSponsorName();
    }

    public static String formatted() {
        return getSponsorName();
    }

    public static String today() {
        return getSponsorName();
    }

    public static boolean isFeatureEnabled() {
        return isProfileFeaturesEnabled();
    }
}
