/*
 * Holds the user's general preferences together with string keys for them; copy builds a detached
 * duplicate and deep-copies the nested email preferences.
 */
package com.bridezo.pcapandroid.core.model.profile;

public class UserPreferences {
    public static final String FFOREIGN_LOGIN_EMAIL = "foreignLoginEmailPreference";
    public static final String WIDGET_ENABLED = "widgetEnabled";
    public static final String CONTACT_PREFERENCE = "contactPreference";
    public static final String CONTACT_PREFERENCE_PHONE = "PHONE";
    public static final String CONTACT_PREFERENCE_EMAIL = "EMAIL";
    public static final String HOME_SKIPPED = "isManualForHomeSkipped";
    public static final String MORTGAGE_LOAN_SKIPPED = "isMortgageOrLoanSkipped";

    public boolean foreignLoginEmailPreference;
    public UserEmailPreferences emailPreferences = new UserEmailPreferences();
    public boolean widgetEnabled;
    /**
     * Starts as an empty string rather than null, because copy calls new String on it, which
     * throws NullPointerException if it was set to null.
     */
    public String contactPreference = "";

    public UserPreferences copy() {
        UserPreferences copy = new UserPreferences();
        copy.emailPreferences = this.emailPreferences.copy();
        copy.widgetEnabled = this.widgetEnabled;
        copy.contactPreference = new String(this.contactPreference);
        copy.foreignLoginEmailPreference = this.foreignLoginEmailPreference;
        return copy;
    }
}
