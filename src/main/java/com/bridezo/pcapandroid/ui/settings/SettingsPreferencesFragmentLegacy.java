/*
 * Builds a security and preferences screen of plain entries and non-persistent switches, each
 * keyed by its resolved title, then fills the switches from ProfileManager and WearableManager in
 * loadScreenData. A switch click sends the negation of the cached field, not the switch's checked
 * state, as a profile, user-preference, UI-preference or wearable update, and disables that switch
 * first. The complete and error callbacks call loadScreenData, which rereads the stored values and
 * re-enables the switches. The foreign-login switch first goes through a PasswordDialog, and its
 * requested value waits in isNewForeignLoginEmailEnabled until onDialogSubmitComplete sends it.
 * createPreferenceScreen must run before the load and update methods, because they find
 * preferences by key and cast them.
 */
package com.bridezo.pcapandroid.ui.settings;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.preference.Preference;
import androidx.preference.PreferenceScreen;
import androidx.preference.SwitchPreferenceCompat;

import com.bridezo.pcapandroid.R;
import com.bridezo.pcapandroid.core.manager.BaseProfileManager;
import com.bridezo.pcapandroid.core.model.NavigationCode;
import com.bridezo.pcapandroid.core.model.PCError;
import com.bridezo.pcapandroid.core.net.WebRequest;
import com.bridezo.pcapandroid.core.ui.settings.DefaultSettingsFragment;
import com.bridezo.pcapandroid.manager.LoginManager;
import com.bridezo.pcapandroid.manager.ProfileManager;
import com.bridezo.pcapandroid.manager.WearableManager;
import com.bridezo.pcapandroid.util.broadcast.BroadcastManager;
import com.talrador.pwcore.manager.ActivityBinder;

import app.analytics2.AnalyticsTracker;
import app.analytics2.VisitedEventFlags;
import app.helpers.DialogHelper;
import app.helpers.TextFormatter;
import app.network.factory.ServiceRegistry;

import java.util.List;

/**
 * Acts as listener for its own profile and preference update requests and for the password dialog;
 * each callback ends by reloading state from the managers.
 */
public class SettingsPreferencesFragmentLegacy extends DefaultSettingsFragment
        implements BaseProfileManager.UpdateUserProfileListener,
        BaseProfileManager.UpdatePreferenceListener,
        PasswordDialog.PasswordDialogListener {
    /**
     * Set once in createPreferenceScreen. The wearable switch exists only when this was true at
     * build time, so loadWearablePreference returns early when it is false.
     */
    protected boolean isWearableConnected;
    /**
     * Used as an index into the require_authentication_entries array to pick the summary text, so
     * it must stay within that array's bounds.
     */
    private int autoLockPreference;
    /**
     * Last value read from ProfileManager; clicking the widget switch requests the opposite of
     * this field.
     */
    private boolean isTransactionsWidgetEnabled;
    /**
     * Stored foreign-login value; clicking asks the password dialog to apply its negation.
     */
    private boolean isSystemForeignLoginEmailEnabled;
    /**
     * Value waiting for password confirmation, set only when the dialog is opened for the
     * foreign-login entry.
     */
    private boolean isNewForeignLoginEmailEnabled;
    protected boolean shouldSendNewAdviceMessages;
    /**
     * Stored exclusion flag; the click handler requests its negation through
     * updateInvestmentIncomePreference.
     */
    private boolean isExcludeInvestmentIncomeFromCashFlow;

    public SettingsPreferencesFragmentLegacy() {
        this.autoLockPreference = 1;
        this.isTransactionsWidgetEnabled = false;
        this.isSystemForeignLoginEmailEnabled = false;
        this.isNewForeignLoginEmailEnabled = false;
        this.isExcludeInvestmentIncomeFromCashFlow = false;
        this.isWearableConnected = false;
        this.shouldSendNewAdviceMessages = false;
    }

    /**
     * Attached to the error dialog only when LoginManager reports a locked user, so dismissing it
     * signs out with isAutoTimeout false.
     */
    private DialogInterface.OnClickListener lockedUserDialogCallback = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
            signOut(false);
        }
    };

    private void checkForeignLoginEmailPreference(boolean checked) {
        getForeignLoginEmailPreference().setChecked(checked);
    }

    /**
     * The entry string goes back through every dialog callback, and each callback compares it with
     * the foreign-login title to decide whether the pending value applies.
     */
    private void createVerifyPasswordDialog(boolean newContent, @NonNull String entry) {
        if (entry.equals(TextFormatter.getString(R.string.foreign_login_alert))) {
            isNewForeignLoginEmailEnabled = newContent;
        }
        PasswordDialog dialog = new PasswordDialog();
        dialog.listener = this;
        dialog.entryPoint = entry;
        dialog.show(getFragmentManager(), null);
    }

    /**
     * Finds the switch by its title text, which createPreferenceScreen also used as the key.
     */
    private SwitchPreferenceCompat getForeignLoginEmailPreference() {
        PreferenceScreen preferenceScreen = getPreferenceScreen();
        return (SwitchPreferenceCompat) preferenceScreen.findPreference(TextFormatter.getString(R.string.foreign_login_alert));
    }

    @Override
    public PreferenceScreen createPreferenceScreen(Bundle savedInstanceState) {
        // Every preference is built with the preference manager's context so it is styled for this
        // screen.
        Context prefContext = getPreferenceManager().getContext();
        PreferenceScreen screen = super.createPreferenceScreen(savedInstanceState);
        screen.setTitle(TextFormatter.resolveStringRes(R.string.preferences));
        Preference authentication = new Preference(prefContext);
        setPreferenceTitle(authentication, TextFormatter.resolveStringRes(R.string.require_authentication));
        // The key is the title text. This lets onPreferenceTreeClick match on getTitle and lets
        // the load methods find entries with TextFormatter.getString of the same resource, so both
        // must yield the same text.
        authentication.setKey(authentication.getTitle().toString());
        screen.addPreference(authentication);
        Preference mailNotifications = new Preference(prefContext);
        setPreferenceTitle(mailNotifications, TextFormatter.resolveStringRes(R.string.email_notifications));
        mailNotifications.setKey(mailNotifications.getTitle().toString());
        // The click handler only logs analytics for this entry and falls through to
        // super.onPreferenceTreeClick, which opens the fragment named here.
        mailNotifications.setFragment(SettingsEmailNotificationsFragment.class.getName());
        screen.addPreference(mailNotifications);
        Preference pushNotifications = new Preference(prefContext);
        setPreferenceTitle(pushNotifications, TextFormatter.resolveStringRes(R.string.push_notifications));
        pushNotifications.setKey(pushNotifications.getTitle().toString());
        pushNotifications.setFragment(SettingsPushNotificationsFragment.class.getName());
        screen.addPreference(pushNotifications);
        // Has no fragment; onPreferenceTreeClick opens it through an ActivityBinder service, if
        // one is registered.
        Preference privacySettingsPreference = new Preference(prefContext);
        setPreferenceTitle(privacySettingsPreference, TextFormatter.resolveStringRes(R.string.privacy_settings));
        privacySettingsPreference.setKey(privacySettingsPreference.getTitle().toString());
        screen.addPreference(privacySettingsPreference);
        // Checked only while the screen is built; a wearable connected later gets no switch until
        // the screen is rebuilt.
        isWearableConnected = WearableManager.getInstance(prefContext.getApplicationContext()).isWearableConnected();
        if (isWearableConnected) {
            SwitchPreferenceCompat wearableAdvisorMessages = new SwitchPreferenceCompat(prefContext);
            // Not persistent, so nothing is stored in shared preferences; the checked state always
            // comes from the managers in loadScreenData.
            wearableAdvisorMessages.setPersistent(false);
            setPreferenceTitle(wearableAdvisorMessages, TextFormatter.resolveStringRes(R.string.wearable_notifications));
            wearableAdvisorMessages.setKey(wearableAdvisorMessages.getTitle().toString());
            setPreferenceSummary(wearableAdvisorMessages, TextFormatter.resolveStringRes(R.string.wearable_notifications_summary));
            screen.addPreference(wearableAdvisorMessages);
        }

        SwitchPreferenceCompat preference = new SwitchPreferenceCompat(prefContext);
        preference.setPersistent(false);
        setPreferenceTitle(preference, TextFormatter.resolveStringRes(R.string.transactions_widget));
        preference.setKey(preference.getTitle().toString());
        setPreferenceSummary(preference, TextFormatter.resolveStringRes(R.string.transactions_widget_summary));
        screen.addPreference(preference);

        SwitchPreferenceCompat foreignLoginAlert = new SwitchPreferenceCompat(prefContext);
        foreignLoginAlert.setPersistent(false);
        setPreferenceTitle(foreignLoginAlert, TextFormatter.resolveStringRes(R.string.foreign_login_alert));
        foreignLoginAlert.setKey(foreignLoginAlert.getTitle().toString());
        setPreferenceSummary(foreignLoginAlert, TextFormatter.resolveStringRes(R.string.foreign_login_alert_summary));
        screen.addPreference(foreignLoginAlert);

        SwitchPreferenceCompat cashFlowInvestmentPreference = new SwitchPreferenceCompat(prefContext);
        cashFlowInvestmentPreference.setPersistent(false);
        setPreferenceTitle(cashFlowInvestmentPreference, TextFormatter.resolveStringRes(R.string.exclude_from_cashflow));
        cashFlowInvestmentPreference.setKey(cashFlowInvestmentPreference.getTitle().toString());

        ProfileManager profileManager = ProfileManager.getInstance(prefContext);
        // The feature flag picks the summary: when WEB_EXCLUDE_INVESTMENT_INCOME is true it uses
        // form_footer_exclude_from_cashflow, otherwise the deprecated text.
        int summaryResource = profileManager.getUIPreferences().features.WEB_EXCLUDE_INVESTMENT_INCOME ? R.string.form_footer_exclude_from_cashflow : R.string.form_footer_exclude_from_cashflow_deprecated;
        setPreferenceSummary(cashFlowInvestmentPreference, TextFormatter.resolveStringRes(summaryResource));
        screen.addPreference(cashFlowInvestmentPreference);
        return screen;
    }

    @Override
    public void loadScreenData() {
        // isActive guards every load, so callbacks that arrive after the fragment is inactive do
        // not touch the screen.
        if (!isActive) {
            return;
        }
        loadWearablePreference();
        loadTransactionsWidgetPreference();
        loadUserAutoLockPreference();
        loadForeignLoginEmail();
        PreferenceScreen screen = getPreferenceScreen();
        // Refreshes the cached flag before setting the switch, so the next click negates the
        // current stored value.
        isExcludeInvestmentIncomeFromCashFlow = ProfileManager.getInstance(getActivity()).isExcludeInvestmentIncomeFromCashFlow();
        SwitchPreferenceCompat cashFlowInvestmentPreference = (SwitchPreferenceCompat) screen.findPreference(TextFormatter.getString(R.string.exclude_from_cashflow));
        cashFlowInvestmentPreference.setChecked(isExcludeInvestmentIncomeFromCashFlow);
        // Re-enabling here undoes the setEnabled(false) in updateInvestmentIncomePreference once
        // its request completes or fails.
        cashFlowInvestmentPreference.setEnabled(true);
    }

    public void loadWearablePreference() {
        // Without a connected wearable the switch was never added, so a lookup would find nothing.
        if (!isActive || !isWearableConnected) {
            return;
        }
        shouldSendNewAdviceMessages = WearableManager.getInstance(getActivity()).shouldSendNewAdviceMessageNotification();
        SwitchPreferenceCompat autoLockSwitch = (SwitchPreferenceCompat) getPreferenceScreen().findPreference(TextFormatter.getString(R.string.wearable_notifications));
        autoLockSwitch.setChecked(shouldSendNewAdviceMessages);
        // Re-enables the switch that updateWearablePreference disabled.
        autoLockSwitch.setEnabled(true);
    }

    private void loadForeignLoginEmail() {
        if (!isActive) {
            return;
        }
        isSystemForeignLoginEmailEnabled = ProfileManager.getInstance(getActivity()).isForeignLoginEmailEnabled();
        checkForeignLoginEmailPreference(isSystemForeignLoginEmailEnabled);
        // Re-enables the switch that updateForeignLoginEmailPreference disabled before its
        // request.
        setForeignLoginEmailPreferenceEnabled(true);
    }

    private void loadTransactionsWidgetPreference() {
        if (!isActive) {
            return;
        }
        isTransactionsWidgetEnabled = ProfileManager.getInstance(getActivity()).isWidgetEnabled();
        SwitchPreferenceCompat transactionsWidget = (SwitchPreferenceCompat) getPreferenceScreen().findPreference(TextFormatter.getString(R.string.transactions_widget));
        transactionsWidget.setChecked(isTransactionsWidgetEnabled);
        // Re-enables the switch that updateTransactionsWidgetPreference disabled.
        transactionsWidget.setEnabled(true);
    }

    private void loadUserAutoLockPreference() {
        if (!isActive) {
            return;
        }
        ProfileManager profileManager = ProfileManager.getInstance(getActivity().getApplicationContext());
        // The stored value is an index; for example 2 selects the third string of
        // require_authentication_entries as the summary.
        autoLockPreference = profileManager.getAutoLockPreference();
        Preference autoLockPreferenceComponent = getPreferenceScreen().findPreference(TextFormatter.getString(R.string.require_authentication));
        // Returns quietly when the entry is not on the screen, unlike the other load methods,
        // which cast and use their lookups directly.
        if (autoLockPreferenceComponent != null) {
            setPreferenceSummary(autoLockPreferenceComponent, TextFormatter.getStringArray(R.array.require_authentication_entries)[autoLockPreference]);
            autoLockPreferenceComponent.setEnabled(true);
        }
    }

    private void setForeignLoginEmailPreferenceEnabled(boolean enabled) {
        getForeignLoginEmailPreference().setEnabled(enabled);
    }

    public void signOut(boolean isAutoTimeout) {
        ProfileManager.getInstance(getActivity().getApplicationContext()).signOut(isAutoTimeout);
    }

    private void updateForeignLoginEmailPreference(boolean isNewForeignLoginEmailEnabled) {
        setForeignLoginEmailPreferenceEnabled(false);
        // The cast requires the host activity to be SettingsActivity, whose getSource value goes
        // into the analytics event.
        SettingsActivity activity = (SettingsActivity) getActivity();
        AnalyticsTracker.trackForeignLoginEmailToggle(activity, isNewForeignLoginEmailEnabled, activity.getSource());
        WebRequest request = ProfileManager.getUpdateUserPreferencesWebRequest();
        // The boolean is sent as the text "true" or "false"; the result arrives in
        // onUpdatePreferenceComplete or onUpdatePreferenceError.
        request.setParameter("foreignLoginEmailPreference", String.valueOf(isNewForeignLoginEmailEnabled));
        ProfileManager.getInstance(getActivity()).updateUserPreferences(request, this);
    }

    private void updateTransactionsWidgetPreference(boolean newValue) {
        SwitchPreferenceCompat transactionsWidget = (SwitchPreferenceCompat) getPreferenceScreen().findPreference(TextFormatter.getString(R.string.transactions_widget));
        // Stays disabled until onUpdateUserProfileComplete or onUpdateUserProfileError calls
        // loadScreenData.
        transactionsWidget.setEnabled(false);
        WebRequest request = ProfileManager.getUpdateProfileWebRequest();
        request.setParameter("widgetEnabled", String.valueOf(newValue));
        request.setFlag("Wd");
        ProfileManager.getInstance(getActivity()).updateUserProfile(request, this);
    }

    @Override
    public void onDialogCancel(@NonNull String entry) {
        // Re-enables the screen in case onDialogSubmit disabled it. Reloading the foreign-login
        // switch restores the stored value, since the click did not apply the change.
        getPreferenceScreen().setEnabled(true);
        if (entry.equals(TextFormatter.getString(R.string.foreign_login_alert))) {
            loadForeignLoginEmail();
        }
    }

    @Override
    public void onDialogSubmit() {
        if (!isActive) {
            return;
        }
        // Disables the whole screen while the password check runs; the submit-complete and
        // submit-error callbacks re-enable it.
        getPreferenceScreen().setEnabled(false);
    }

    @Override
    public void onDialogSubmitComplete(@NonNull String entry, @NonNull String hash) {
        if (!isActive) {
            return;
        }
        getPreferenceScreen().setEnabled(true);
        if (entry.equals(TextFormatter.getString(R.string.foreign_login_alert))) {
            // Only now is the value saved at dialog creation sent, so a cancelled or failed check
            // leaves the stored preference as it was.
            updateForeignLoginEmailPreference(isNewForeignLoginEmailEnabled);
        }
    }

    @Override
    public void onDialogSubmitError(String message, @NonNull String entry) {
        if (!isActive) {
            return;
        }
        getPreferenceScreen().setEnabled(true);
        // A locked user gets the sign-out callback on the message dialog; anyone else gets a plain
        // OK dialog.
        boolean isLockedUser = LoginManager.getInstance().isLockedUser();
        DialogHelper.showOkMessageDialog(getActivity(), message, isLockedUser ? lockedUserDialogCallback : null);
        if (entry.equals(TextFormatter.getString(R.string.foreign_login_alert))) {
            loadForeignLoginEmail();
        }
    }

    @Override
    public boolean onPreferenceTreeClick(Preference preference) {
        // Logs every click before dispatching on the title text.
        postPreferenceTreeClickAnalytics(preference);
        String key = preference.getTitle().toString();
        // Email and push notification clicks are logged and fall through to super, which opens
        // their fragments.
        if (key.equals(TextFormatter.getString(R.string.email_notifications))) {
            AnalyticsTracker.getInstance().trackSettingsClick(getActivity(), VisitedEventFlags.SettingsEvent.EMAIL_NOTIFICATIONS_VISITED, key);
        } else if (key.equals(TextFormatter.getString(R.string.push_notifications))) {
            AnalyticsTracker.getInstance().trackSettingsClick(getActivity(), VisitedEventFlags.SettingsEvent.PUSH_NOTIFICATIONS_VISITED, key);
        } else if (key.equals(TextFormatter.getString(R.string.wearable_notifications))) {
            // Negates the cached field rather than the switch's checked state, so the request
            // always follows the last loaded value.
            updateWearablePreference(!shouldSendNewAdviceMessages);
            AnalyticsTracker.getInstance().trackSettingsClick(getActivity(), VisitedEventFlags.SettingsEvent.WEARABLE_NOTIFICATIONS_VISITED, key);
            // Returning true keeps super from handling switch clicks, so the switches change only
            // through the reload after an update.
            return true;
        } else if (key.equals(TextFormatter.getString(R.string.transactions_widget))) {
            updateTransactionsWidgetPreference(!isTransactionsWidgetEnabled);
            AnalyticsTracker.getInstance().trackSettingsClick(getActivity(), VisitedEventFlags.SettingsEvent.TRANSACTIONS_WIDGET_VISITED, key);
            return true;
        } else if (key.equals(TextFormatter.getString(R.string.foreign_login_alert))) {
            // Opens the password dialog; the switch keeps its value until the dialog result is
            // handled.
            createVerifyPasswordDialog(!isSystemForeignLoginEmailEnabled, key);
            return true;
        } else if (key.equals(TextFormatter.getString(R.string.exclude_from_cashflow))) {
            updateInvestmentIncomePreference(!isExcludeInvestmentIncomeFromCashFlow);
            return true;
        } else if (key.equals(TextFormatter.getString(R.string.require_authentication))) {
            // The runnable rereads the auto-lock value after a selection so the summary shows the
            // new choice.
            AuthenticationTimeDialogFragment.Companion.displayAuthenticationTimeSelector(getActivity(), new Runnable() {
                @Override
                public void run() {
                    loadUserAutoLockPreference();
                }
            });
            return true;
        } else if (key.equals(TextFormatter.getString(R.string.privacy_settings))) {
            ActivityBinder privacyBinder = ServiceRegistry.INSTANCE.findService(ActivityBinder.class);
            // When no ActivityBinder is registered the click falls through to super with no other
            // action.
            if(privacyBinder != null){
                privacyBinder.attach(requireActivity());
            }
        }
        return super.onPreferenceTreeClick(preference);
    }

    @Override
    public void onUpdatePreferenceError(String message) {
        // Reloading puts every switch back to the stored values and re-enables them before the
        // error dialog appears.
        loadScreenData();
        DialogHelper.showSignOutDialog(getActivity(), message, false);
    }

    @Override
    public void onUpdateUserProfileError(String message) {
        loadScreenData();
        DialogHelper.showSignOutDialog(getActivity(), message, false);
    }

    @NonNull
    @Override
    public NavigationCode navigationCodeForScreen() {
        return NavigationCode.AppNavigationScreenSettingsSecurity;
    }

    @Override
    public void onUpdatePreferenceComplete() {
        loadScreenData();
    }

    @Override
    public void onUpdateUserProfileComplete() {
        loadScreenData();
    }

    @Override
    public void setupObserver() {
        // Observes profile refreshes only while a profile load is in progress; otherwise the data
        // is already there to load.
        if (!ProfileManager.getInstance(getActivity()).isUserProfileLoading()) {
            return;
        }
        BroadcastManager.observe(this, "action.PROFILE_REFRESH", mProfileRefreshObserver);
        isRequestLoading(true);
    }

    /**
     * The server key is the inverse of the switch. For example, an unchecked switch (exclude
     * false) clicked gives newValue true, which sends showInvestmentIncomeInCashFlow false.
     */
    public void updateInvestmentIncomePreference(boolean newValue) {
        SwitchPreferenceCompat cashFlowInvestmentPreference = (SwitchPreferenceCompat) getPreferenceScreen().findPreference(TextFormatter.getString(R.string.exclude_from_cashflow));
        cashFlowInvestmentPreference.setEnabled(false);

        ProfileManager profileManager = ProfileManager.getInstance(getActivity());
        profileManager.updateUIPreference("showInvestmentIncomeInCashFlow", !newValue, new BaseProfileManager.UIPreferenceRequestListener() {
            @Override
            public void onUIPreferenceRequestComplete() {
                loadScreenData();
            }

            @Override
            public void onUIPreferenceRequestError(int errorStatusCode, String errorMessage, List<PCError> errors) {
                loadScreenData();
                // Reloads before the dialog, so the switch returns to the stored value and is
                // re-enabled.
                DialogHelper.showSignOutDialog(getActivity(), errorMessage, false);
            }
        });
    }

    public void updateWearablePreference(boolean newState) {
        SwitchPreferenceCompat autoLockSwitch = (SwitchPreferenceCompat) getPreferenceScreen().findPreference(TextFormatter.getString(R.string.wearable_notifications));
        autoLockSwitch.setEnabled(false);
        // The setter returns success. Both branches reload, which re-enables the switch and shows
        // the stored value; only a false return also shows the save-error dialog.
        if (WearableManager.getInstance(getActivity()).setSendNewAdviceMessageNotification(newState)) {
            loadWearablePreference();
        } else {
            loadWearablePreference();
            DialogHelper.showOkDialogRes(getActivity(), TextFormatter.resolveStringRes(R.string.dialog_message_error_saving_preference), null);
        }
    }
}
