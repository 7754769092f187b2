/*
 * Email notification settings screen. loadScreenData copies each flag from the profile's
 * UserEmailPreferences into a checkbox keyed by the matching enum constant's name.
 * onPreferenceTreeClick sends the whole set of flags with only the tapped one inverted. The global
 * unsubscribe flag enables or disables every other checkbox through updateUIForUnsubscribe.
 * setupObserver listens for a profile refresh only while the profile is still loading. The
 * userEmailPreferences field is filled by loadScreenData and read on every click, so clicks depend
 * on a load having run first.
 */
package com.bridezo.pcapandroid.ui.settings;

import androidx.preference.CheckBoxPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceScreen;

import com.bridezo.pcapandroid.core.model.profile.UserEmailPreferences;
import com.bridezo.pcapandroid.core.net.WebRequest;
import com.bridezo.pcapandroid.manager.ProfileManager;
import com.bridezo.pcapandroid.util.broadcast.BroadcastManager;

import app.analytics2.AnalyticsTracker;

public class SettingsEmailNotificationsFragment extends BaseSettingsEmailNotificationsFragment {
    @Override
    public void loadScreenData() {
        // Returns without touching the screen while the fragment is not active, so
        // userEmailPreferences keeps its previous value.
        if(!isActive) {
            return;
        }

        userEmailPreferences = ProfileManager.getInstance((SettingsActivity) getActivity()).getUserEmailPreferences();

        PreferenceScreen ps = getPreferenceScreen();

        for(UserEmailPreferences.eEMAIL_PREFERENCE emailPreference : UserEmailPreferences.eEMAIL_PREFERENCE.values()) {
            // Each enum constant needs a CheckBoxPreference whose key equals its name. A missing
            // one yields null, and the setChecked call below would throw a NullPointerException.
            CheckBoxPreference pref = (CheckBoxPreference) ps.findPreference(emailPreference.name());

            if (emailPreference == UserEmailPreferences.eEMAIL_PREFERENCE.DAILY_EMAIL) {
                pref.setChecked((userEmailPreferences.DAILY_EMAIL));
            } else if (emailPreference == UserEmailPreferences.eEMAIL_PREFERENCE.WEEKLY_EMAIL) {
                pref.setChecked((userEmailPreferences.WEEKLY_EMAIL));
            } else if (emailPreference == UserEmailPreferences.eEMAIL_PREFERENCE.ENGAGEMENT) {
                pref.setChecked((userEmailPreferences.ENGAGEMENT));
            } else if (emailPreference == UserEmailPreferences.eEMAIL_PREFERENCE.INSIGHTS) {
                pref.setChecked((userEmailPreferences.INSIGHTS));
            } else if (emailPreference == UserEmailPreferences.eEMAIL_PREFERENCE.ADVISORY) {
                pref.setChecked((userEmailPreferences.ADVISORY));
            } else if (emailPreference == UserEmailPreferences.eEMAIL_PREFERENCE.PERSONAL_CAPITAL) {
                pref.setChecked((userEmailPreferences.PERSONAL_CAPITAL));
            } else if (emailPreference == UserEmailPreferences.eEMAIL_PREFERENCE.GUIDELINE) {
                pref.setChecked((userEmailPreferences.GUIDELINE));
            } else if (emailPreference == UserEmailPreferences.eEMAIL_PREFERENCE.WEALTH_MANAGEMENT) {
                pref.setChecked((userEmailPreferences.WEALTH_MANAGEMENT));
            } else if (emailPreference == UserEmailPreferences.eEMAIL_PREFERENCE.GLOBAL_EMAIL_UNSUBSCRIPTION) {
                pref.setChecked((userEmailPreferences.GLOBAL_EMAIL_UNSUBSCRIPTION));
                // Applying the global flag during load greys out the individual subscriptions
                // whenever the user is globally unsubscribed.
                updateUIForUnsubscribe(userEmailPreferences.GLOBAL_EMAIL_UNSUBSCRIPTION);
            }
        }
        // The screen is enabled only after every checkbox holds the loaded value.
        ps.setEnabled(true);
    }

    @Override
    public boolean onPreferenceTreeClick(Preference preference) {
        String key   = preference.getKey().toString();
        WebRequest request = ProfileManager.getUpdateUserPreferencesWebRequest();

        // The expression `key.equals(name) != flag` is an XOR that inverts only the tapped
        // preference and resends every other flag unchanged. For example, if DAILY_EMAIL is true,
        // tapping it sends "false", while tapping WEEKLY_EMAIL leaves DAILY_EMAIL as true !=
        // false, which is "true".
        request.setParameter(UserEmailPreferences.eEMAIL_PREFERENCE.DAILY_EMAIL.name(),          String.valueOf(key.equals(UserEmailPreferences.eEMAIL_PREFERENCE.DAILY_EMAIL.name()) != userEmailPreferences.DAILY_EMAIL));
        request.setParameter(UserEmailPreferences.eEMAIL_PREFERENCE.WEEKLY_EMAIL.name(),         String.valueOf(key.equals(UserEmailPreferences.eEMAIL_PREFERENCE.WEEKLY_EMAIL.name()) != userEmailPreferences.WEEKLY_EMAIL));
        request.setParameter(UserEmailPreferences.eEMAIL_PREFERENCE.ENGAGEMENT.name(),           String.valueOf(key.equals(UserEmailPreferences.eEMAIL_PREFERENCE.ENGAGEMENT.name()) != userEmailPreferences.ENGAGEMENT));
        request.setParameter(UserEmailPreferences.eEMAIL_PREFERENCE.INSIGHTS.name(),             String.valueOf(key.equals(UserEmailPreferences.eEMAIL_PREFERENCE.INSIGHTS.name()) != userEmailPreferences.INSIGHTS));
        request.setParameter(UserEmailPreferences.eEMAIL_PREFERENCE.ADVISORY.name(),             String.valueOf(key.equals(UserEmailPreferences.eEMAIL_PREFERENCE.ADVISORY.name()) != userEmailPreferences.ADVISORY));
        request.setParameter(UserEmailPreferences.eEMAIL_PREFERENCE.PERSONAL_CAPITAL.name(),     String.valueOf(key.equals(UserEmailPreferences.eEMAIL_PREFERENCE.PERSONAL_CAPITAL.name()) != userEmailPreferences.PERSONAL_CAPITAL));
        request.setParameter(UserEmailPreferences.eEMAIL_PREFERENCE.GUIDELINE.name(),             String.valueOf(key.equals(UserEmailPreferences.eEMAIL_PREFERENCE.GUIDELINE.name()) != userEmailPreferences.GUIDELINE));
        request.setParameter(UserEmailPreferences.eEMAIL_PREFERENCE.WEALTH_MANAGEMENT.name(),     String.valueOf(key.equals(UserEmailPreferences.eEMAIL_PREFERENCE.WEALTH_MANAGEMENT.name()) != userEmailPreferences.WEALTH_MANAGEMENT));

        // The ternary returns the same boolean as the XOR, so this line follows the same
        // invert-only-the-tapped-key rule.
        request.setParameter(UserEmailPreferences.eEMAIL_PREFERENCE.GLOBAL_EMAIL_UNSUBSCRIPTION.name(), String.valueOf((key.equals(UserEmailPreferences.eEMAIL_PREFERENCE.GLOBAL_EMAIL_UNSUBSCRIPTION.name()) != userEmailPreferences.GLOBAL_EMAIL_UNSUBSCRIPTION)?true:false));
        if (key.equals(UserEmailPreferences.eEMAIL_PREFERENCE.GLOBAL_EMAIL_UNSUBSCRIPTION.name())) {
            // The other checkboxes are enabled or disabled from the inverted stored flag right
            // away, before the update request is sent.
            updateUIForUnsubscribe(!userEmailPreferences.GLOBAL_EMAIL_UNSUBSCRIPTION);
        }

        SettingsActivity activity = (SettingsActivity) getActivity();
        AnalyticsTracker.getInstance().trackEmailSubscriptionChange(activity, ((CheckBoxPreference)preference).isChecked(), key, activity.getSource());

        updateEmailPreferences(request);
        return true;
    }

    @Override
    public void setupObserver() {
        ProfileManager profileManager = ProfileManager.getInstance(getActivity());
        // If no profile load is in flight, there is nothing to wait for, so no observer is
        // registered and no loading state is shown.
        if (!profileManager.isUserProfileLoading()) {
            return;
        }
        BroadcastManager.observe(this, "action.PROFILE_REFRESH", mProfileRefreshObserver);
        isRequestLoading(true);
    }

    /**
     * Every checkbox except the global one gets an enabled state opposite to isUnsubscribe. A null
     * argument would throw when the Boolean is unboxed.
     */
    public void updateUIForUnsubscribe(Boolean isUnsubscribe){
        PreferenceScreen ps = getPreferenceScreen();
        for(UserEmailPreferences.eEMAIL_PREFERENCE emailPreference : UserEmailPreferences.eEMAIL_PREFERENCE.values()) {
            CheckBoxPreference pref = (CheckBoxPreference) ps.findPreference(emailPreference.name());
            if (emailPreference != UserEmailPreferences.eEMAIL_PREFERENCE.GLOBAL_EMAIL_UNSUBSCRIPTION) {
                pref.setEnabled(!isUnsubscribe);
            }
        }
    }
}
