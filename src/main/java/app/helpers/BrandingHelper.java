/*
 * Decides branding from the running package name: when it contains the original brand's package
 * prefix, the app counts as the original brand and the sponsor name comes from string resources.
 * Other builds prefer the profile's institutional partner name and fall back to the same resource.
 * Colour, logo and theme getters forward to ThemeColors. Each is... check forwards to
 * isOriginalBrandApp, and isAlternateBrand negates it.
 */
package app.helpers;

import app.core.AppContext;
import app.resources7.StringResources;

import com.bridezo.pcapandroid.core.manager.BaseProfileManager;

public class BrandingHelper {

    public static String getSponsorName() {
        BaseProfileManager profileManager = BaseProfileManager.getInstance();
        String sponsorName;
        // The original brand never consults the profile. Other builds use the partner name only
        // when hasInstitutionalPartnerName reports one.
        if (isOriginalBrandApp()) {
            sponsorName = TextFormatter.getResourceString(StringResources.sponsor_name);
        } else {
            if (profileManager.hasInstitutionalPartnerName()) {
                sponsorName = profileManager.getUIPreferences().participantPreferences.institutionalPartnerName;
            } else {
                sponsorName = TextFormatter.getResourceString(StringResources.sponsor_name);
            }
        }
        return sponsorName;
    }

    public static boolean isOriginalBrandApp() {
        // This is a substring test, so a package name that merely contains the prefix, such as the
        // prefix followed by a suffix, also counts as the original brand.
        return AppContext.getAppContext().getPackageName().contains("com.bridezo");
    }

    public static int getBrandColorRes() {
        return ThemeColors.getNavy();
    }

    public static int getAccentColorRes() {
        return ThemeColors.getBrandBlue();
    }

    public static int getLogoRes() {
        return ThemeColors.getBackgroundTint();
    }

    public static int getThemeRes(boolean noActionBar) {
        return ThemeColors.getLinkBlueForMode(noActionBar);
    }

    // The brand checks that callers name in other forms ask isOriginalBrandApp.
    public static boolean isBrideZoApp() { return isOriginalBrandApp(); }
    public static boolean isDefaultBrand() { return isOriginalBrandApp(); }
    public static boolean isPrimaryBrand() { return isOriginalBrandApp(); }
    public static boolean isClassicBrand() { return isOriginalBrandApp(); }
    public static boolean isPrimaryApp() { return isOriginalBrandApp(); }
    public static boolean isProfileFeaturesEnabled() { return isOriginalBrandApp(); }
    public static boolean isLegacyBranding() { return isOriginalBrandApp(); }
    public static boolean isLegacyBrand() { return isOriginalBrandApp(); }
    public static boolean isDefaultBranding() { return isOriginalBrandApp(); }
    public static boolean isAlternateBrand() { return !isOriginalBrandApp(); }
    public static boolean isMainBrandApp() { return isOriginalBrandApp(); }
    public static boolean isMainBrand() { return isOriginalBrandApp(); }
    public static boolean isMainApp() { return isOriginalBrandApp(); }

    /**
     * Returns the same value as getSponsorName, including the profile fallback.
     */
    public static String getCurrentVendorName() {
        return getSponsorName();
    }
}
