/*
 * Copies the update entity's preference values onto the cached user preferences in place. The
 * email flags go into emailPreferences, and the contact and foreign-login settings go onto the
 * preferences object itself.
 */
package app.core;

import com.bridezo.pcapandroid.core.model.profile.UserEmailPreferences;
import com.bridezo.pcapandroid.core.model.profile.UserPreferences;
import com.bridezo.pcapandroid.net.entity.classes.UpdatePreferencesEntity;

public class PreferencesMapper {

    public static void applyPreferences(UserPreferences userPreferences, UpdatePreferencesEntity entity) {
        UserEmailPreferences emailPreferences = userPreferences.emailPreferences;
        // Both userPreferences.emailPreferences and entity.spData.preferences must be non-null.
        // Fields not copied below keep their old values.
        UpdatePreferencesEntity.Preferences preferences = entity.spData.preferences;

        emailPreferences.DAILY_EMAIL = preferences.DAILY_EMAIL;
        emailPreferences.WEEKLY_EMAIL = preferences.WEEKLY_EMAIL;
        emailPreferences.ADVISORY = preferences.ADVISORY;
        emailPreferences.ENGAGEMENT = preferences.ENGAGEMENT;
        emailPreferences.INSIGHTS = preferences.INSIGHTS;
        emailPreferences.PERSONAL_CAPITAL = preferences.PERSONAL_CAPITAL;
        emailPreferences.GUIDELINE = preferences.GUIDELINE;
        emailPreferences.WEALTH_MANAGEMENT = preferences.WEALTH_MANAGEMENT;
        emailPreferences.GLOBAL_EMAIL_UNSUBSCRIPTION = preferences.GLOBAL_EMAIL_UNSUBSCRIPTION;
        userPreferences.contactPreference = preferences.contactPreference;
        userPreferences.foreignLoginEmailPreference = preferences.foreignLoginEmailPreference;
    }
}
