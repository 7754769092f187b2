/*
 * Holds the user's email subscription switches as one boolean per kind, all off by default, next
 * to an enum that pairs each kind with title and description string resources for display. The
 * boolean field names mirror the enum constant names. copy gives an independent instance, so the
 * flags can be edited without touching the original.
 */
package com.bridezo.pcapandroid.core.model.profile;

import androidx.annotation.StringRes;

import app.resources.ResourceIds;

import app.helpers.TextFormatter;

public class UserEmailPreferences {
    /**
     * Each flag starts false, so any kind that is never set reads as off.
     */
    public boolean DAILY_EMAIL = false;
    public boolean WEEKLY_EMAIL = false;
    public boolean ADVISORY = false;
    public boolean ENGAGEMENT = false;
    public boolean INSIGHTS = false;
    public boolean PERSONAL_CAPITAL = false;
    public boolean GUIDELINE = false;
    public boolean WEALTH_MANAGEMENT = false;
    public boolean GLOBAL_EMAIL_UNSUBSCRIPTION = false;

    /**
     * Email preference kinds with their title and description string resources.
     */
    public enum eEMAIL_PREFERENCE {
        /**
         * Each constant resolves its resource ids through TextFormatter.resolveStringRes once,
         * when the enum class is first loaded; values() returns the constants in this declaration
         * order, which differs from the field order above.
         */
        DAILY_EMAIL(
                TextFormatter.resolveStringRes(ResourceIds.preference_daily_email),
                TextFormatter.resolveStringRes(ResourceIds.preference_daily_email_description)
        ),
        WEEKLY_EMAIL(
                TextFormatter.resolveStringRes(ResourceIds.preference_weekly_email),
                TextFormatter.resolveStringRes(ResourceIds.preference_weekly_email_description)
        ),
        ENGAGEMENT(
                TextFormatter.resolveStringRes(ResourceIds.preference_engagement),
                TextFormatter.resolveStringRes(ResourceIds.preference_engagement_description)
        ),
        INSIGHTS(
                TextFormatter.resolveStringRes(ResourceIds.preference_insights),
                TextFormatter.resolveStringRes(ResourceIds.preference_insights_description)
        ),
        ADVISORY(
                TextFormatter.resolveStringRes(ResourceIds.preference_advisor),
                TextFormatter.resolveStringRes(ResourceIds.preference_advisor_description)
        ),
        PERSONAL_CAPITAL(
                TextFormatter.resolveStringRes(ResourceIds.preference_personal_capital),
                TextFormatter.resolveStringRes(ResourceIds.preference_personal_capital_description)
        ),
        GUIDELINE(
                TextFormatter.resolveStringRes(ResourceIds.preference_guideline),
                TextFormatter.resolveStringRes(ResourceIds.preference_guideline_description)
        ),
        WEALTH_MANAGEMENT(
                TextFormatter.resolveStringRes(ResourceIds.preference_wealth_management),
                TextFormatter.resolveStringRes(ResourceIds.preference_wealth_management_description)
        ),
        /**
         * Passes 0 as the description, so getDescriptionStringRes returns 0 for this kind; code
         * that shows descriptions must check for 0 before looking up a string.
         */
        GLOBAL_EMAIL_UNSUBSCRIPTION(
                TextFormatter.resolveStringRes(ResourceIds.preference_global_email_unsubscription),
                0
        );

        public @StringRes int descriptionStringRes;
        public @StringRes int titleStringRes;

        /**
         * Takes the title first and the description second, the same order every constant above
         * uses.
         */
        private eEMAIL_PREFERENCE(@StringRes int titleStringRes, @StringRes int descriptionStringRes) {
            this.titleStringRes = titleStringRes;
            this.descriptionStringRes = descriptionStringRes;
        }

        @StringRes
        public int getDescriptionStringRes() {
            return descriptionStringRes;
        }

        @StringRes
        public int getTitleStringRes() {
            return titleStringRes;
        }
    }

    /**
     * Copies each flag by hand, so any new flag field must also be added here, or copies will hold
     * false for it.
     */
    public UserEmailPreferences copy() {
        UserEmailPreferences copy = new UserEmailPreferences();
        copy.DAILY_EMAIL = this.DAILY_EMAIL;
        copy.WEEKLY_EMAIL = this.WEEKLY_EMAIL;
        copy.ADVISORY = this.ADVISORY;
        copy.ENGAGEMENT = this.ENGAGEMENT;
        copy.INSIGHTS = this. INSIGHTS;
        copy.PERSONAL_CAPITAL = this.PERSONAL_CAPITAL;
        copy.GUIDELINE = this.GUIDELINE;
        copy.WEALTH_MANAGEMENT = this.WEALTH_MANAGEMENT;
        copy.GLOBAL_EMAIL_UNSUBSCRIPTION = this.GLOBAL_EMAIL_UNSUBSCRIPTION;
        return copy;
    }
}
