/*
 * Builds a settings screen of email-notification checkboxes and sends preference changes through
 * ProfileManager. createPreferenceScreen adds one checkbox per
 * UserEmailPreferences.eEMAIL_PREFERENCE constant and returns the screen disabled.
 * updateEmailPreferences disables the screen again while a WebRequest is pending. Both update
 * callbacks route back to loadScreenData, which is empty here, and the error path also shows a
 * dialog with the message.
 */
package com.bridezo.pcapandroid.ui.settings;

import android.content.Context;
import android.os.Bundle;

import androidx.preference.CheckBoxPreference;
import androidx.preference.PreferenceScreen;

import com.bridezo.pcapandroid.R;
import com.bridezo.pcapandroid.core.manager.BaseProfileManager;
import com.bridezo.pcapandroid.core.model.NavigationCode;
import com.bridezo.pcapandroid.core.model.profile.UserEmailPreferences;
import com.bridezo.pcapandroid.core.net.WebRequest;
import com.bridezo.pcapandroid.core.ui.settings.DefaultSettingsFragment;
import com.bridezo.pcapandroid.manager.ProfileManager;

import app.helpers.DialogHelper;
import app.helpers.TextFormatter;

public class BaseSettingsEmailNotificationsFragment extends DefaultSettingsFragment implements BaseProfileManager.UpdatePreferenceListener {

    protected UserEmailPreferences userEmailPreferences;

    @Override
    public NavigationCode navigationCodeForScreen() {
        return NavigationCode.AppNavigationScreenSettingsEmail;
    }

    @Override
    public void loadScreenData() {
    }

    /**
     * The screen stays disabled until one of the listener callbacks calls loadScreenData, so taps
     * are blocked while the request is pending.
     */
    public void updateEmailPreferences(WebRequest webRequest){
        getPreferenceScreen().setEnabled(false);
        ProfileManager.getInstance(getActivity()).updateUserPreferences(webRequest, this);
    }

    @Override
    public void onUpdatePreferenceComplete() {
        loadScreenData();
    }

    @Override
    public void onUpdatePreferenceError(String message) {
        // The reload runs before the dialog, as on success, so both outcomes go through the same
        // refresh path.
        loadScreenData();
        DialogHelper.showSignOutDialog(getActivity(), message, false);
    }

    public CheckBoxPreference createCheckBoxPreference(Context context, int titleResourceId, int subtitleResourceId, String key) {
        CheckBoxPreference checkBoxPreference = new CheckBoxPreference(context);
        // Not persistent, so toggling the box writes nothing to SharedPreferences; the key only
        // identifies the preference.
        checkBoxPreference.setPersistent(false);
        setPreferenceTitle(checkBoxPreference, titleResourceId);
        // A resource id of 0 or less means there is no subtitle, and the summary is left unset.
        if (subtitleResourceId > 0) {
            setPreferenceSummary(checkBoxPreference, subtitleResourceId);
        }
        checkBoxPreference.setKey(key);

        return checkBoxPreference;
    }

    @Override
    public PreferenceScreen createPreferenceScreen(Bundle savedInstanceState) {
        Context context = getPreferenceManager().getContext();
        PreferenceScreen preferenceScreen = super.createPreferenceScreen(savedInstanceState);
        preferenceScreen.setTitle(TextFormatter.resolveStringRes(R.string.email_notifications));

        UserEmailPreferences.eEMAIL_PREFERENCE[] updatePreferences = UserEmailPreferences.eEMAIL_PREFERENCE.values();
        for (UserEmailPreferences.eEMAIL_PREFERENCE preference : updatePreferences) {
            // Each key is the enum constant's name, so any lookup by key must use that exact name.
            preferenceScreen.addPreference(createCheckBoxPreference(context, preference.getTitleStringRes(), preference.getDescriptionStringRes(), preference.name()));
        }
        preferenceScreen.setEnabled(false);
        return preferenceScreen;
    }
}
