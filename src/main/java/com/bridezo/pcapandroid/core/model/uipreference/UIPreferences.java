/*
 * Serializable container for the user's feature flags, UI settings and participant settings, with
 * convenience checks that each read a single flag.
 */
package com.bridezo.pcapandroid.core.model.uipreference;

import java.io.Serializable;
import java.util.List;

public class UIPreferences implements Serializable {
    private static final long serialVersionUID = -2642672851820189931L;
    public UIPreferencesFeatures features;
    public UIPreferencesUIPreferences uiPreferences;
    public UIPreferencesParticipantPreferences participantPreferences;
    public List<String> enabledFPTopicsList;

    // Returns `false` for `features == null`.
    public boolean isShowGaldeRa() {
        return this.features != null && this.features.MYSTRATEGY_VIEW;
    }

    /**
     * Like the check above, each of these returns false when the nested object it reads is null,
     * so callers need no null check of their own.
     */
    public boolean isAddFundsEligible() {
        return this.features != null && this.features.ADD_FUNDS_ELIGIBLE;
    }

    public boolean isFastlinkAddEnabled() {
        return this.features != null && this.features.ANDROID_FASTLINK;
    }

    /**
     * Reads uiPreferences rather than features; its enableGainAndLoss value is filled from the
     * nested galdeRa path declared in UIPreferencesUIPreferences.
     */
    public boolean isGainLossEnabled() {
        return this.uiPreferences != null && this.uiPreferences.enableGainAndLoss;
    }

    public boolean isUserReferralEnabled() {
        return this.features != null && this.features.USER_REFERRAL_PROGRAM;
    }

    public boolean isTransactionCategoryRulesEnabled() {
        return this.features != null && this.features.TRANSACTION_CATEGORY_RULES;
    }
}
