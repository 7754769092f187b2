/*
 * Builds and runs an account settings screen whose rows lead to email, mobile number, password,
 * biometric sign-in, authorized devices, TOTP, documents and account deletion, each row keyed by
 * its own display title. Clicks arrive in onPreferenceTreeClick, which matches the row title.
 * Sensitive rows open a PasswordDialog whose entry point is that same title. The dialog reports
 * back through the PasswordDialogListener methods, which route on the entry point to the follow-up
 * email, phone, deletion or TOTP step. Each follow-up dialog disables the whole screen on submit
 * and re-enables it in its outcome callbacks. Two cached biometric statuses, refreshed from
 * BiometricHelper, decide whether the switch registers or unregisters, and BiometryManager reports
 * back through complete and onError.
 */
package com.bridezo.pcapandroid.ui.settings;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceScreen;
import androidx.preference.SwitchPreferenceCompat;

import com.bridezo.pcapandroid.R;
import com.bridezo.pcapandroid.core.manager.AccountManager;
import com.bridezo.pcapandroid.core.model.ActionContext;
import com.bridezo.pcapandroid.core.model.NavigationCode;
import com.bridezo.pcapandroid.core.model.UserCredential;
import com.bridezo.pcapandroid.core.model.UserStage;
import com.bridezo.pcapandroid.core.model.profile.UserContact;
import com.bridezo.pcapandroid.core.ui.TimeoutToolbarActivity;
import com.bridezo.pcapandroid.core.ui.document.DocumentsFragment;
import com.bridezo.pcapandroid.core.ui.settings.DefaultSettingsFragment;
import com.bridezo.pcapandroid.manager.BiometryManager;
import com.bridezo.pcapandroid.manager.LoginManager;
import com.bridezo.pcapandroid.manager.ProfileManager;
import com.bridezo.pcapandroid.manager.TrackingEventManager;
import com.bridezo.pcapandroid.util.broadcast.BroadcastManager;
import com.bridezo.pcapandroid.util.broadcast.BroadcastObserver;

import app.core.BiometricHelper;
import app.core.NumberFormatUtils;
import app.core.UriUtils;

import app.totp.SecurityHelpLauncher;
import app.totp.TotpManager;

import app.analytics2.AnalyticsTracker;
import app.analytics2.TriState;

import app.helpers.DeepLinkRouter;
import app.helpers.DialogHelper;
import app.helpers.IntentHelper;
import app.helpers.LoginPrefs;
import app.helpers.TextFormatter;

/**
 * Acts as both the biometric registration callback and the password dialog listener.
 * BiometryManager results land in complete and onError, and password results land in the onDialog
 * methods, so all of these run against the same screen and cached statuses.
 */
public class SettingsAccountFragmentLegacy extends DefaultSettingsFragment implements BiometryManager.FingerPrintAuthenticationRegistrationCallBack, PasswordDialog.PasswordDialogListener {

    // region Variables
    private BiometricHelper.TouchIdStatus touchIDPromptStatus = BiometricHelper.TouchIdStatus.TouchIdPromptStatusNotSet;
    /**
     * Both cached statuses start as NotSet. loadBiometricsAuthenticationPreference updates at most
     * one of them per call, and onPreferenceTreeClick unregisters when either one is Enabled.
     */
    private BiometricHelper.FaceIdStatus faceIdPromptStatus = BiometricHelper.FaceIdStatus.FaceIdPromptStatusNotSet;
    // endregion

    // region Helpers
    private void loadBiometricsAuthenticationPreference() {
        // Refreshes the biometric switch from the stored prompt status. Fingerprint wins when both
        // kinds are available, and face is consulted only when fingerprint is not. When neither is
        // available, the cached statuses and the switch keep their current values.
        if (!isActive) return;

        // Reset the biometric preference status
        Preference preference = null;
        if (BiometricHelper.isFingerprintAvailable()) {
            touchIDPromptStatus = BiometricHelper.getTouchIdPromptStatus(BiometricHelper.TouchIdStatus.TouchIdPromptStatusNotSet);
            // The switch is found by the biometric title because createPreferenceScreen sets each
            // key to its title. The instanceof check also covers the case where no switch was
            // added and findPreference yields null.
            preference = getPreferenceScreen().findPreference(BiometricHelper.getBiometricTitle());
            if (preference instanceof SwitchPreferenceCompat) {
                SwitchPreferenceCompat switchPreferenceCompat = (SwitchPreferenceCompat)preference;
                // The switch is checked only for the Enabled status; any other value, including
                // NotSet, shows it off. Example: a stored Enabled status checks the switch, and
                // the next click then unregisters.
                switchPreferenceCompat.setChecked(touchIDPromptStatus == BiometricHelper.TouchIdStatus.TouchIdPromptStatusEnabled);
                switchPreferenceCompat.setEnabled(true);
            }
        } else if (BiometricHelper.isFaceIdAvailable() ) {
            // Same as the fingerprint branch, but using the face status. This branch is reached
            // only when fingerprint is unavailable.
            faceIdPromptStatus = BiometricHelper.getFaceIdPromptStatus(BiometricHelper.FaceIdStatus.FaceIdPromptStatusNotSet);
            preference = getPreferenceScreen().findPreference(BiometricHelper.getBiometricTitle());
            if (preference instanceof SwitchPreferenceCompat) {
                SwitchPreferenceCompat switchPreferenceCompat = (SwitchPreferenceCompat)preference;
                switchPreferenceCompat.setChecked(faceIdPromptStatus == BiometricHelper.FaceIdStatus.FaceIdPromptStatusEnabled);
                switchPreferenceCompat.setEnabled(true);
            }
        }
    }

    /**
     * Shows an email input dialog and wires up its four outcomes. Submit disables the screen.
     * Success re-enables it, refreshes the summaries and confirms. Failure re-enables it and shows
     * the error. Invalid input shows an error whose OK button opens a new dialog by calling this
     * method again.
     */
    private void createEmailDialog() {

        final EmailInputDialog emailInputDialog = new EmailInputDialog();
        emailInputDialog.listener = new EmailInputDialog.EmailInputDialogListener() {
            @Override
            public void onEmailInputDialogSubmit(String email) {
                // Disable the preferences while the email change is submitted
                if (!isActive) return;
                // Disabling the whole screen stops other rows from being clicked while the change
                // is in flight. The complete and error callbacks re-enable it.
                getPreferenceScreen().setEnabled(false);
            }

            @Override
            public void onEmailInputDialogSubmitComplete() {
                // Re-enable the preferences after the email change succeeded
                if (!isActive) return;

                // Capture analytics for dialog submit
                AnalyticsTracker.getInstance().trackDoneClick(getActivity().getApplicationContext(), TriState.TRUE, "Settings", "Settings Email", TextFormatter.getString(R.string.btn_change));

                // Re-enabling must happen before the reload. loadUserPreferences then writes the
                // current user id into the email row summary.
                getPreferenceScreen().setEnabled(true);
                loadUserPreferences();

                // Tell the user that the email has been changed
                DialogHelper.showOkDialogRes(getActivity(), TextFormatter.resolveStringRes(R.string.dialog_message_change_email_succeeded), null);
            }

            @Override
            public void onEmailInputDialogSubmitError(String errorMessage) {
                // Re-enable the preferences after the email change failed
                if (!isActive) return;

                // Capture analytics for dialog submit
                AnalyticsTracker.getInstance().trackDoneClick(getActivity().getApplicationContext(), TriState.FALSE, "Settings", "Settings Email", TextFormatter.getString(R.string.btn_change));

                getPreferenceScreen().setEnabled(true);
                // A failed change re-enables the rows first, so the user can retry from the screen
                // once the error dialog is dismissed.
                DialogHelper.showSignOutDialog(getActivity(), errorMessage, false);
            }

            @Override
            public void onEmailInputDialogInvalid() {
                if (!isActive) return;

                // Capture analytics for dialog submit
                AnalyticsTracker.getInstance().trackDoneClick(getActivity().getApplicationContext(), TriState.FALSE, "Settings", "Settings Email", TextFormatter.getString(R.string.btn_change));

                // SHOW ERROR DIALOG
                DialogHelper.showOkDialogRes(getActivity(), TextFormatter.resolveStringRes(R.string.dialog_message_invalid_email_address), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Each retry builds a fresh dialog and listener, so the user can correct
                        // the address any number of times.
                        createEmailDialog();
                    }
                });
            }
        };

        // Show the dialog
        emailInputDialog.show(getFragmentManager(), null);
    }

    /**
     * Mirrors createEmailDialog for the mobile number, with its own analytics label and its own
     * success and invalid messages.
     */
    private void createPhoneNumberDialog() {

        final PhoneNumberInputDialog phoneNumberInputDialog = new PhoneNumberInputDialog();
        phoneNumberInputDialog.listener = new PhoneNumberInputDialog.PhoneNumberInputDialogListener() {
            @Override
            public void onPhoneNumberInputDialogSubmit(String phoneNumber) {
                // Disable the preferences while the phone number change is submitted
                if (!isActive) return;

                getPreferenceScreen().setEnabled(false);
            }

            @Override
            public void onPhoneNumberInputDialogSubmitComplete() {
                // Re-enable the preferences after the phone number change succeeded
                if (!isActive) return;

                // Capture analytics for dialog submit
                AnalyticsTracker.getInstance().trackDoneClick(getActivity().getApplicationContext(), TriState.TRUE, "Settings", "Settings Mobile Number", TextFormatter.getString(R.string.btn_change));

                getPreferenceScreen().setEnabled(true);
                // The reload puts the newly formatted number from ProfileManager's current phone
                // contact into the mobile row summary.
                loadUserPreferences();

                // Tell the user that the phone number has been changed
                DialogHelper.showOkDialogRes(getActivity(), TextFormatter.resolveStringRes(R.string.dialog_message_change_phone_succeeded), null);
            }

            @Override
            public void onPhoneNumberInputDialogSubmitError(String errorMessage) {
                // Re-enable the preferences after the phone number change failed
                if (!isActive) return;

                // Capture analytics for dialog submit
                AnalyticsTracker.getInstance().trackDoneClick(getActivity().getApplicationContext(), TriState.FALSE, "Settings", "Settings Mobile Number", TextFormatter.getString(R.string.btn_change));

                getPreferenceScreen().setEnabled(true);
                DialogHelper.showSignOutDialog(getActivity(), errorMessage, false);
            }

            @Override
            public void onPhoneNumberInputDialogInvalid() {
                if (!isActive) return;

                // Capture analytics for dialog submit
                AnalyticsTracker.getInstance().trackDoneClick(getActivity().getApplicationContext(), TriState.FALSE, "Settings", "Settings Mobile Number", TextFormatter.getString(R.string.btn_change));

                // SHOW ERROR DIALOG
                DialogHelper.showOkDialogRes(getActivity(), TextFormatter.resolveStringRes(R.string.invalid_phone_number_message), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Each OK on the invalid-number message opens a new phone dialog with a
                        // new listener.
                        createPhoneNumberDialog();
                    }
                });
            }
        };

        // Show the dialog
        phoneNumberInputDialog.show(getFragmentManager(), null);
    }

    /**
     * Drives the account deletion dialog. Unlike the email and phone flows, it also toggles the
     * loading indicator, and success ends in a sign-out with deleteAccount set to true.
     */
    private void deleteUserAccountDialog() {
        final DeleteUserInputDialog deleteUserInputDialog = new DeleteUserInputDialog();
        deleteUserInputDialog.listener = new DeleteUserInputDialog.DeleteUserInputDialogListener() {
            @Override
            public void onDeleteUserInputDialogSubmit() {
                // Disable the preferences while the deletion is submitted
                if (!isActive) return;
                getPreferenceScreen().setEnabled(false);
                // The loading indicator stays on until the complete or error callback turns it
                // off.
                isRequestLoading(true);
            }

            @Override
            public void onDeleteUserInputDialogSubmitComplete(@Nullable String message) {
                if (!isActive) {
                    return;
                }
                isRequestLoading(false);

                // The confirm event is recorded as successful before any dialog appears, so it is
                // logged even if the user never taps OK.
                AnalyticsTracker.getInstance().trackDeleteAccountConfirm(getActivity().getApplicationContext(), true);

                // TextUtils.isEmpty treats null and empty alike, so a null or empty message signs
                // out at once. A non-empty message waits for the user's OK before re-enabling the
                // rows and signing out.
                if (!TextUtils.isEmpty(message)) {
                    DialogHelper.showOkMessageDialog(getActivity(), message, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Re-enable the preferences after the deletion succeeded
                            getPreferenceScreen().setEnabled(true);
                            signOut(true);
                        }
                    });
                } else {
                    // Re-enable the preferences after the deletion succeeded
                    getPreferenceScreen().setEnabled(true);

                    // Sign out
                    signOut(true);
                }
            }

            @Override
            public void onDeleteUserInputDialogSubmitError(String errorMessage) {
                if (!isActive) {
                    return;
                }
                // Re-enable the preferences after the deletion failed
                isRequestLoading(false);

                // Deletion failure is logged with false, then the rows are re-enabled before the
                // error dialog appears.
                AnalyticsTracker.getInstance().trackDeleteAccountConfirm(getActivity().getApplicationContext(), false);
                getPreferenceScreen().setEnabled(true);
                DialogHelper.showSignOutDialog(getActivity(), errorMessage, false);
            }

            @Override
            public void onDeleteUserInputDialogInvalid() {

                if (!isActive) {
                    return;
                }
                // SHOW ERROR DIALOG
                DialogHelper.showOkDialogRes(getActivity(), TextFormatter.resolveStringRes(R.string.delete_user_error_message), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Reopens the deletion dialog after the user acknowledges the
                        // invalid-input message.
                        deleteUserAccountDialog();
                    }
                });
            }
        };

        // Show the dialog
        deleteUserInputDialog.show(getFragmentManager(), null);
    }

    /**
     * Opens the TOTP help flow when enrollment is not ACTIVE or when the current user GUID still
     * requires TOTP authentication. Example: ACTIVE and auth required opens the flow, while ACTIVE
     * and auth not required shows the unenrolled-device message instead.
     */
    private void launchTOTP() {
        if (TotpManager.getTotpEnrollmentStatus() != UserCredential.UserCredentialStatus.ACTIVE
                || TotpManager.isTotpAuthRequired(LoginManager.getInstance().getUserGUID())) {
            // The action context comes from parsing the tracking event component URI for the TOTP
            // navigation code, built with this class.
            ActionContext totpAction = DeepLinkRouter.buildActionContext(UriUtils.parseUri(TrackingEventManager.getInstance()
                    .getTrackingEventComponent(NavigationCode.AppNavigationScreenTOTP, this.getClass(), null)));
            // The cast requires the host activity to be a TimeoutToolbarActivity; any other host
            // throws ClassCastException. The two booleans are passed to SecurityHelpLauncher as
            // given.
            SecurityHelpLauncher.INSTANCE.launch((TimeoutToolbarActivity) getActivity(),
                    totpAction, false, true);
        }
        else {
            // Show a dialog explaining why the user is unable to access TOTP
            DialogHelper.showOkDialogRes(getActivity(), TextFormatter.resolveStringRes(R.string.totp_unenrolled_device_message), null);
        }
    }

    /**
     * Shared OK handler for the password error dialog when the user is locked. It signs out
     * without deleting the account.
     */
    protected DialogInterface.OnClickListener lockedUserDialogCallback = new DialogInterface.OnClickListener() {

        public void onClick(DialogInterface dialog, int which) {
            // Sign out
            signOut(false);
        }

    };
    // endregion

    // region Overrides
    @Override
    public PreferenceScreen createPreferenceScreen(Bundle bundle) {

        // Create the preference screen
        Context context = getPreferenceManager().getContext();
        // Rows are added in display order. Each key is set to its resolved title, so later
        // findPreference calls and click matching can compare the same string.
        PreferenceScreen mainScreen = super.createPreferenceScreen(bundle);
        mainScreen.setTitle(TextFormatter.resolveStringRes(R.string.account));

        // Email preference
        Preference emailPreference = new Preference(context);
        DefaultSettingsFragment.setPreferenceTitle(emailPreference, TextFormatter.resolveStringRes(R.string.email), new Object[0]);
        emailPreference.setKey(emailPreference.getTitle().toString());
        mainScreen.addPreference(emailPreference);

        // Phone Number preference
        Preference phoneNumberPreference = new Preference(context);
        DefaultSettingsFragment.setPreferenceTitle(phoneNumberPreference, TextFormatter.resolveStringRes(R.string.mobile_number), new Object[0]);
        phoneNumberPreference.setKey(phoneNumberPreference.getTitle().toString());
        mainScreen.addPreference(phoneNumberPreference);

        // Password preference
        Preference passwordPreference = new Preference(context);
        DefaultSettingsFragment.setPreferenceTitle(passwordPreference, TextFormatter.resolveStringRes(R.string.password), new Object[0]);
        passwordPreference.setKey(passwordPreference.getTitle().toString());
        mainScreen.addPreference(passwordPreference);

        // Biometric authentication preference
        if (BiometricHelper.isBiometricAvailable()) {
            // The switch is added only when some biometric method is available. Without it, every
            // lookup by the biometric title finds nothing.
            SwitchPreferenceCompat touchIDPreference = new SwitchPreferenceCompat(context);
            // Not persisted, so the preference framework stores no checked value. The state shown
            // comes only from loadBiometricsAuthenticationPreference.
            touchIDPreference.setPersistent(false);
            DefaultSettingsFragment.setPreferenceTitle(touchIDPreference, BiometricHelper.getBiometricTitle());
            touchIDPreference.setKey(touchIDPreference.getTitle().toString());
            DefaultSettingsFragment.setPreferenceSummary(touchIDPreference, BiometricHelper.getBiometricSummary());
            mainScreen.addPreference(touchIDPreference);
        }

        // Setup the devices preference
        Preference authorizedDevicesPreference = new Preference(context);
        DefaultSettingsFragment.setPreferenceTitle(authorizedDevicesPreference, TextFormatter.resolveStringRes(R.string.authorized_devices), new Object[0]);
        authorizedDevicesPreference.setKey(authorizedDevicesPreference.getTitle().toString());
        // No click branch matches this title, so its click goes to the super call, which in the
        // androidx preference library handles rows that name a fragment.
        authorizedDevicesPreference.setFragment(DeviceListFragment.class.getName());
        mainScreen.addPreference(authorizedDevicesPreference);

        // The TOTP row exists only while TotpManager reports TOTP as enabled. handleDeepLink
        // therefore checks for the row before clicking it.
        if (TotpManager.isTotpEnabled()) {
            // TOTP preference
            Preference totpPreference = new Preference(context);
            DefaultSettingsFragment.setPreferenceTitle(totpPreference, TextFormatter.resolveStringRes(R.string.totp_title), new Object[0]);
            totpPreference.setKey(totpPreference.getTitle().toString());
            mainScreen.addPreference(totpPreference);
        }

        // Documents appear for client-stage users, or when the account manager's hasOnUsBankOpened
        // flag is set.
        if (UserStage.userIsClient(context) || AccountManager.getInstance(context).hasOnUsBankOpened) {
            Preference documentsPreference = new Preference(context);
            DefaultSettingsFragment.setPreferenceTitle(documentsPreference, TextFormatter.resolveStringRes(R.string.menu_documents), new Object[0]);
            documentsPreference.setKey(documentsPreference.getTitle().toString());
            mainScreen.addPreference(documentsPreference);
        }
        // Delete User Account preference
        Preference deleteAccountPreference = new Preference(context);
        DefaultSettingsFragment.setPreferenceTitle(deleteAccountPreference, TextFormatter.resolveStringRes(R.string.delete_user_account), new Object[0]);
        deleteAccountPreference.setKey(deleteAccountPreference.getTitle().toString());
        mainScreen.addPreference(deleteAccountPreference);

        return mainScreen;
    }

    /**
     * Opens the password dialog for the given entry point, which is a row title echoed back in the
     * listener callbacks. Only the deletion entry point gets arguments: a message formatted with
     * the support email and sponsor name, a title, and the delete flag. Other entry points pass an
     * empty bundle.
     */
    public void createVerifyPasswordDialog(@NonNull final String entryPoint) {
        Bundle bundle = new Bundle();
        if (entryPoint.equals(TextFormatter.getString(R.string.delete_user_account))) {
            String password_message = TextFormatter.getFormattedString(R.string.verify_password_delete_user_account_message,  IntentHelper.getSupportEmail(), TextFormatter.getString(R.string.sponsor_name));
            bundle.putString("SETTINGS_PASSWORD_MESSAGE_KEY", password_message);
            bundle.putString("SETTINGS_PASSWORD_TITLE_KEY", TextFormatter.getString(R.string.verify_password_delete_user_account_title));
            bundle.putBoolean("SETTINGS_PASSWORD_DELETE_USER_FLAG", true);
        }
        PasswordDialog passwordDialog = new PasswordDialog();
        passwordDialog.setArguments(bundle);
        // This fragment receives the result, so onDialogSubmitComplete must recognise the entry
        // point set on the next line.
        passwordDialog.listener = this;
        passwordDialog.entryPoint = entryPoint;
        passwordDialog.show(getFragmentManager(), null);
    }

    /**
     * Replays a pending deep link as a simulated row click, then clears it.
     */
    @Override
    public void handleDeepLink() {
        if (!isActive) {
            return;
        }
        if (getArguments() != null) {
            // Writing -1 over the stored navigation ordinal means the arguments no longer hold the
            // original deep-link code.
            getArguments().putInt("NAVIGATION_CODE_ORDINAL", -1);
        }
        // Example: a TOTP code simulates a click on the TOTP row, which either launches TOTP or
        // opens the password dialog. When TOTP is disabled the row is absent and nothing happens.
        if (deepLinkNavigationCode == NavigationCode.AppNavigationScreenTOTP) {
            // Open the password dialog for TOTP
            Preference totpPreference = getPreferenceScreen().findPreference(TextFormatter.getString(R.string.totp_title));
            if (totpPreference != null) {
                onPreferenceTreeClick(totpPreference);
            }
        } else if (deepLinkNavigationCode == NavigationCode.AppNavigationScreenSettingsPhoneNumber) {
            // Open the password dialog for phone change
            Preference phoneNumberPreference = getPreferenceScreen().findPreference(TextFormatter.getString(R.string.mobile_number));
            // Simulates a mobile row click, which opens the password dialog with the mobile title
            // as entry point.
            onPreferenceTreeClick(phoneNumberPreference);
        }

        // The code is reset to None after either branch, so a later call does not repeat the same
        // navigation.
        deepLinkNavigationCode = NavigationCode.AppNavigationScreenNone;
    }

    /**
     * Refreshes the summaries first, then the biometric switch. The one-shot observer in
     * setupObserver calls this again when UI preferences finish loading.
     */
    @Override
    public void loadScreenData() {
        loadUserPreferences();

        // Load the authentication methods
        loadBiometricsAuthenticationPreference();
    }

    @Override
    public void setupObserver() {
        // An observer is registered and the progress bar shown only while UI preferences are
        // loading. Otherwise nothing is observed and no spinner appears.
        if (ProfileManager.getInstance(getActivity()).isUIPreferencesLoading()) {
            // Register for the UI preference observation
            BroadcastManager.observe(this, "action.UI_PREFERENCE_REFRESH", new BroadcastObserver<Intent>() {
                @Override
                public void onChanged(Intent intent) {
                    isRequestLoading(false);
                    loadScreenData();
                    // The observer removes itself after the first refresh broadcast, so it reloads
                    // the screen only once per registration.
                    BroadcastManager.removeObserver("action.UI_PREFERENCE_REFRESH", this);
                }
            });

            // Turn on the progress bar
            isRequestLoading(true);
        }
    }
    // endregion

    // region Actions
    public void loadUserPreferences() {
        // Fills the row summaries. The mobile row gets the current phone contact formatted by
        // NumberFormatUtils, or keeps its old summary when there is none. The email row gets the
        // user id from LoginPrefs.
        if (!isActive) return;

        // Set the user account summary
        final PreferenceGroup preferenceGroup = getPreferenceScreen();
        Preference preference = preferenceGroup.findPreference(TextFormatter.getString(R.string.mobile_number));
        if (preference != null) {
            ProfileManager profileManager = ProfileManager.getInstance(getActivity().getApplicationContext());
            final UserContact mobilePhone = profileManager.getCurrentPhoneContact();
            if (mobilePhone != null) {
                DefaultSettingsFragment.setPreferenceSummary(preference, NumberFormatUtils.formatPhoneNumber(mobilePhone.getValue()));
            }
        }

        preference = preferenceGroup.findPreference(TextFormatter.getString(R.string.email));
        if (preference != null) {
            DefaultSettingsFragment.setPreferenceSummary(preference, LoginPrefs.getUserId(getActivity()));
        }
    }

    /**
     * Opens the password dialog with no arguments for the given entry point. The password row uses
     * this overload.
     */
    private void createVerifyPasswordDialog(boolean phoneNumberDialog, @NonNull String entryPoint) {
        // Open the auth password dialog
        PasswordDialog passwordDialog = new PasswordDialog();

        // Set the dialog listener
        passwordDialog.listener = this;
        passwordDialog.entryPoint = entryPoint;

        // Show the auth password dialog
        passwordDialog.show(getFragmentManager(), null);
    }

    // endregion

    @Override
    public void onDialogSubmit() {
        // Disables the screen while the password is verified. The complete, error and cancel
        // callbacks re-enable it.
        if (!isActive) return;
        getPreferenceScreen().setEnabled(false);
    }

    @Override
    public void onDialogSubmitComplete(@NonNull String entryPoint, @NonNull String password) {
        // Routes on the entry point that was set when the dialog opened. Only the phone, email and
        // deletion entry points set an event name, so the TOTP branch records no auto-submit
        // event. Example: an entry point equal to the email title opens the email dialog and
        // records Settings Email with TRUE.
        if (!isActive) return;
        getPreferenceScreen().setEnabled(true);

        String eventName = null;
        if (entryPoint.equals(TextFormatter.getString(R.string.mobile_number))) {
            eventName = "Settings PIN";
            createPhoneNumberDialog();
        } else if (entryPoint.equals(TextFormatter.getString(R.string.email))) {
            eventName = "Settings Email";
            createEmailDialog();
        } else if (entryPoint.equals(TextFormatter.getString(R.string.delete_user_account))) {
            eventName = "Settings Delete User Account";
            deleteUserAccountDialog();
        } else if (entryPoint.equals(TextFormatter.getString(R.string.totp_title))) {
            launchTOTP();
        }
        // The getActivity check keeps the application context lookup off a detached fragment.
        if (!TextUtils.isEmpty(eventName) && getActivity() != null) {
            AnalyticsTracker.getInstance().trackAutoSubmit(getActivity().getApplicationContext(), TriState.TRUE, "Settings", eventName);
        }
    }

    @Override
    public void onDialogSubmitError(String errorMessage, @NonNull String entryPoint) {
        if (!isActive) return;
        getPreferenceScreen().setEnabled(true);

        // Uses the same entry-point-to-event-name mapping as onDialogSubmitComplete, but the event
        // is logged with FALSE.
        String eventName = null;
        if (entryPoint.equals(TextFormatter.getString(R.string.mobile_number))) {
            eventName = "Settings PIN";
        } else if (entryPoint.equals(TextFormatter.getString(R.string.email))) {
            eventName = "Settings Email";
        } else if (entryPoint.equals(TextFormatter.getString(R.string.delete_user_account))) {
            eventName = "Settings Delete User Account";
        }
        if (!TextUtils.isEmpty(eventName) && getActivity() != null) {
            AnalyticsTracker.getInstance().trackAutoSubmit(getActivity().getApplicationContext(), TriState.FALSE, "Settings", eventName);
        }

        DialogInterface.OnClickListener listener = null;

        // For a locked user, the error dialog's OK button signs out through
        // lockedUserDialogCallback. For anyone else the listener stays null and OK only dismisses
        // the dialog.
        if (LoginManager.getInstance().isLockedUser()) {
            listener = lockedUserDialogCallback;
        }
        DialogHelper.showOkMessageDialog(getActivity(), errorMessage, listener);
    }

    @Override
    public void onDialogCancel(@NonNull String entryPoint) {
        // Cancelling re-enables the rows that onDialogSubmit disabled.
        getPreferenceScreen().setEnabled(true);
    }

    /**
     * Called when BiometryManager fails. The switch is reset from the stored status, replacing
     * whatever the toggle showed, and then an error dialog is shown.
     */
    @Override
    public void onError(String errorMessage) {
        // Re-load the authentication methods
        loadBiometricsAuthenticationPreference();

        // Tell the user the preference could not be updated
        DialogHelper.showSignOutDialogRes(getActivity(), TextFormatter.resolveStringRes(R.string.update_preference_error), false);
    }

    /**
     * After a register or unregister, the stored status is read again so the cached status and the
     * switch agree. The next click then performs the opposite action.
     */
    @Override
    public void complete() {
        loadBiometricsAuthenticationPreference();
    }

    /**
     * Delegates to ProfileManager. This class passes true after account deletion and false for a
     * locked user.
     */
    public void signOut(boolean deleteAccount) {
        ProfileManager profileManager = ProfileManager.getInstance(getActivity().getApplicationContext());
        profileManager.signOut(deleteAccount);
    }

    // region Listeners
    @Override
    public boolean onPreferenceTreeClick(Preference preference) {
        // Click analytics are posted before any branch runs, including for clicks passed on to the
        // super call.
        postPreferenceTreeClickAnalytics(preference);

        // The title doubles as the key, so each branch compares it against the resolved strings
        // that createPreferenceScreen used as titles.
        String key = preference.getTitle().toString();
        if (key.equals(TextFormatter.getString(R.string.mobile_number))) {
            // Show the auth password dialog
            createVerifyPasswordDialog(key);
            return true;
        } else if (key.equals(TextFormatter.getString(R.string.email))) {
            // Show the auth password dialog
            createVerifyPasswordDialog(key);
            return true;
        } else if (key.equals(TextFormatter.getString(R.string.password))) {
            // Show the auth password dialog
            createVerifyPasswordDialog(false, key);
            return true;
        } else if (key.equals(BiometricHelper.getBiometricTitle())) {
            // The cached statuses choose the action: if either is Enabled the credential is
            // unregistered, otherwise one is registered. The second argument is true whenever
            // fingerprint is available, which picks fingerprint over face.
            if (touchIDPromptStatus == BiometricHelper.TouchIdStatus.TouchIdPromptStatusEnabled || faceIdPromptStatus == BiometricHelper.FaceIdStatus.FaceIdPromptStatusEnabled) {
                // Delete the credential
                BiometryManager.getInstance().unregisterBiometricId(this, BiometricHelper.isFingerprintAvailable());
            } else {
                // Create a new credential
                BiometryManager.getInstance().registerBiometricId(this, BiometricHelper.isFingerprintAvailable());
            }
            // The switch is not updated here; complete or onError refreshes it once
            // BiometryManager answers.
            return true;
        } else if (key.equals(TextFormatter.getString(R.string.delete_user_account))) {
            // The activity is captured as context before the asynchronous eligibility check. The
            // loading indicator stays on until one of the listener methods turns it off.
            final Context context = getActivity();
            isRequestLoading(true);
            ProfileManager.UserDeletionEligibleListener userDeletionEligibleListener = new ProfileManager.UserDeletionEligibleListener() {
                @Override
                public void isUserDeletionEligible(boolean isEligible, String string, boolean canDelete) {
                    isRequestLoading(false);
                    // Either flag lets the user continue. Example: isEligible false and canDelete
                    // true shows the returned string with Continue and Cancel, and Continue opens
                    // the password dialog with the deletion arguments.
                    if (isEligible || canDelete) {
                        DialogHelper.showTwoButtonDialog(context, null, string,
                           TextFormatter.resolveStringRes(R.string.btn_continue),
                            TextFormatter.resolveStringRes(R.string.btn_cancel),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // Show the auth password dialog
                                    createVerifyPasswordDialog(key);
                                }
                            },
                            null);
                    } else {
                        // Example: an ineligible answer with a null or empty string falls back to
                        // the not-eligible resource text.
                        String message = TextUtils.isEmpty(string)
                                ? TextFormatter.getString(R.string.ccpa_delete_not_eligible)
                                : string;

                        DialogHelper.showOkDialog(context, message, null);
                    }
                }

                @Override
                public void isUserDeletionEligibleError(String errorMessage) {
                    isRequestLoading(false);
                    DialogHelper.showSignOutDialog(getActivity(), errorMessage, false);
                }
            };
            // Confirm if the user is eligible to delete the account;
            // the workflow continues from the above listener
            ProfileManager.getInstance(context).isUserDeletionEligible(userDeletionEligibleListener);
            return true;
        } else if (key.equals(TextFormatter.getString(R.string.menu_documents))) {
            // Show the documents
            TimeoutToolbarActivity.displayFragment(getActivity(), DocumentsFragment.class, TimeoutToolbarActivity.softInputMode(false), null);
            return true;
        } else if (key.equals(TextFormatter.getString(R.string.totp_title))) {
            // With ACTIVE enrollment the password step is skipped and launchTOTP decides what to
            // show. Otherwise the password dialog runs first, and its onDialogSubmitComplete calls
            // launchTOTP.
            if (TotpManager.getTotpEnrollmentStatus() == UserCredential.UserCredentialStatus.ACTIVE) {
                // Launch TOTP Immediately
                launchTOTP();
            }
            else {
                // Show the auth password dialog
                createVerifyPasswordDialog(key);
            }
            return true;
        }

        // Defer to super
        return super.onPreferenceTreeClick(preference);
    }
    // endregion
}
