/*
 * Builds the push notification screen from the PushNotificationPreference list held by
 * ProfileManager. loadScreenData adds one non-persistent checkbox per entry, keyed by its key,
 * reuses checkboxes already present, and sets each checked state. If the list is still null, it
 * requests the list, and the completion callback runs loadScreenData again. Clicking a checkbox
 * whose key matches an entry sends the inverse of the stored value and disables the screen until
 * the update callbacks reload it.
 */
package com.bridezo.pcapandroid.ui.settings;

import android.content.Context;
import android.os.Bundle;

import androidx.preference.CheckBoxPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceScreen;

import com.bridezo.pcapandroid.R;
import com.bridezo.pcapandroid.core.manager.BaseProfileManager;
import com.bridezo.pcapandroid.core.model.PCError;
import com.bridezo.pcapandroid.core.model.PushNotificationPreference;
import com.bridezo.pcapandroid.core.ui.settings.DefaultSettingsFragment;
import com.bridezo.pcapandroid.manager.ProfileManager;

import java.util.ArrayList;
import java.util.List;

import app.helpers.DialogHelper;
import app.helpers.TextFormatter;

public class SettingsPushNotificationsFragment extends DefaultSettingsFragment
        implements BaseProfileManager.GetPushNotificationPreferences,
        BaseProfileManager.UpdatePushNotificationPreferenceListener {
    /**
     * Last list read from ProfileManager; onPreferenceTreeClick searches it to find the value to
     * invert.
     */
    protected List<PushNotificationPreference> pushNotificationPreferences;

    @Override
    public PreferenceScreen createPreferenceScreen(Bundle savedInstanceState) {
        PreferenceScreen screen = super.createPreferenceScreen(savedInstanceState);
        screen.setTitle(TextFormatter.resolveStringRes(R.string.push_notifications));
        return screen;
    }

    @Override
    public void loadScreenData() {
        if (!isActive) {
            return;
        }
        boolean isPreferencesLoaded = false;
        ProfileManager profileManager = ProfileManager.getInstance(getActivity().getApplicationContext());
        Context prefContext = getPreferenceManager().getContext();
        this.pushNotificationPreferences = profileManager.getPushNotificationPreference();
        // A null list means the preferences have not been fetched yet, which sends control to the
        // request branch below.
        if (this.pushNotificationPreferences != null) {
            isPreferencesLoaded = true;
        }
        if (isPreferencesLoaded) {
            CheckBoxPreference checkBoxPref;
            PreferenceScreen screen = getPreferenceScreen();
            for (PushNotificationPreference prefNotification : pushNotificationPreferences) {
                Preference pref = screen.findPreference(prefNotification.key);
                // Reuses an existing checkbox so repeated loads update it instead of adding
                // duplicates; a key that matches a non-checkbox preference gets a new checkbox
                // added.
                if (pref != null && pref instanceof CheckBoxPreference) {
                    checkBoxPref = (CheckBoxPreference) pref;
                } else {
                    checkBoxPref = new CheckBoxPreference(prefContext);
                    checkBoxPref.setKey(prefNotification.key);
                    setPreferenceTitle(checkBoxPref, prefNotification.name);
                    setPreferenceSummary(checkBoxPref, prefNotification.description);
                    // Not persistent, so the checked state always comes from the fetched list.
                    checkBoxPref.setPersistent(false);
                    screen.addPreference(checkBoxPref);
                }
                checkBoxPref.setChecked(prefNotification.value);
            }
            // Always true on this branch; it re-enables the screen that
            // updatePushNotificationPreference disabled.
            screen.setEnabled(isPreferencesLoaded);
        } else {
            // The request reports to onGetPushNotificationPreferencesComplete, which runs
            // loadScreenData again.
            profileManager.getPushNotificationPreferences(this);
        }
    }

    @Override
    public void onGetPushNotificationPreferencesComplete(ArrayList<PushNotificationPreference> notificationPreferences) {
        loadScreenData();
    }

    @Override
    public void onGetPushNotificationPreferencesError(String message, List<PCError> errors) {
        if (!isActive) {
            return;
        }
        DialogHelper.showSignOutDialog(getActivity(), message, false);
    }

    @Override
    public boolean onPreferenceTreeClick(Preference preference) {
        String key = preference.getKey();
        // Preferences without a key, such as the title, go straight to the default handling.
        if (key == null || key.isEmpty()) {
            return super.onPreferenceTreeClick(preference);
        }
        for (PushNotificationPreference notification : pushNotificationPreferences) {
            if (notification.key.equals(key)) {
                // Inverts the value in the list rather than the checkbox state, so the request
                // follows the last loaded data.
                updatePushNotificationPreference(key, !notification.value);
                return true;
            }
        }
        return super.onPreferenceTreeClick(preference);
    }

    @Override
    public void onUpdatePushNotificationPreferenceComplete() {
        loadScreenData();
    }

    @Override
    public void onUpdatePushNotificationPreferenceError(String message, List<PCError> errors) {
        loadScreenData();
        DialogHelper.showSignOutDialog(getActivity(), message, false);
    }

    public void updatePushNotificationPreference(String key, boolean checked) {
        // The whole screen stays disabled until the update callback reloads it and sets it enabled
        // again.
        getPreferenceScreen().setEnabled(false);
        ProfileManager profileManager = ProfileManager.getInstance(getActivity().getApplicationContext());
        profileManager.updatePushNotificationPreference(key, checked, this);
    }
}
