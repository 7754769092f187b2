/*
 * Builds the account settings screen as a list of preferences and routes each tap to a password
 * check, an edit dialog, biometric registration, account deletion, the documents screen or TOTP.
 * Each preference uses its displayed title as its key, and click handling, deep links and data
 * loading all find preferences by comparing against the same localized labels. Sensitive edits
 * take two steps: onPreferenceTreeClick opens a PasswordDialog tagged with an entry point, then
 * onDialogSubmitComplete uses that entry point to open the email, phone or delete dialog or to
 * launch TOTP. The two biometric status fields are refreshed by
 * loadBiometricsAuthenticationPreference and decide whether a tap registers or unregisters. Most
 * callbacks return early when isActive is false, so a detached screen is left alone.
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
import com.bridezo.pcapandroid.core.ui.settings.DefaultSettingsFragment;
import com.bridezo.pcapandroid.manager.BiometryManager;
import com.bridezo.pcapandroid.manager.LoginManager;
import com.bridezo.pcapandroid.manager.ProfileManager;
import com.bridezo.pcapandroid.manager.TrackingEventManager;
import com.bridezo.pcapandroid.ui.document.DocumentsFragment;

import com.bridezo.pcapandroid.util.broadcast.BroadcastObserver;
import com.bridezo.pcapandroid.util.broadcast.BroadcastRegistry;

import analytics.AccountNavigator;
import analytics.Outcome;

import common.ActionContextFactory;
import common.BrandInfo;
import common.EmailSummary;
import tb.LinkUtils;
import tb.ResourceStrings;

import helpers.BiometryPrefs;
import xc.CurrencyFormatter;
import helpers.TrackingComponents;

import totp.TotpManager;
import totp.TotpNavigator;

public class SettingsAccountFragment extends DefaultSettingsFragment
        implements BiometryManager.FingerPrintAuthenticationRegistrationCallBack,
        PasswordDialog.PasswordDialogListener
{

    /**
     * Last touch ID prompt status read from BiometryPrefs. It stays NotSet until
     * loadBiometricsAuthenticationPreference runs. onPreferenceTreeClick compares it with Enabled
     * to choose between unregistering and registering.
     */
    private BiometryPrefs.TouchIdPromptStatus touchIDPromptStatus = BiometryPrefs.TouchIdPromptStatus.TouchIdPromptStatusNotSet;
    /**
     * Face ID counterpart of touchIDPromptStatus. It is only refreshed when touch ID is not
     * supported, because loadBiometricsAuthenticationPreference checks touch ID first.
     */
    private BiometryPrefs.FaceIdPromptStatus faceIdPromptStatus = BiometryPrefs.FaceIdPromptStatus.FaceIdPromptStatusNotSet;

    /**
     * Adds the rows in a fixed order; the biometric, TOTP and documents rows are added only when
     * their conditions hold. Keys are built from ResourceStrings.getString, but lookups elsewhere
     * use ResourceStrings.getLabel of the same resource, so both must yield identical text or
     * findPreference returns null.
     */
    @Override
    public PreferenceScreen createPreferenceScreen(Bundle savedInstanceState) {

        Context context = getPreferenceManager().getContext();
        PreferenceScreen preferenceScreen = super.createPreferenceScreen(savedInstanceState);
        preferenceScreen.setTitle(ResourceStrings.getString(R.string.account));

        // Email
        Preference emailPreference = new Preference(context);
        setPreferenceTitle(emailPreference, ResourceStrings.getString(R.string.email));
        // The key is read back from the title after setPreferenceTitle, so it always equals
        // whatever text was actually displayed.
        emailPreference.setKey(emailPreference.getTitle().toString());
        preferenceScreen.addPreference(emailPreference);

        // Mobile Number
        Preference mobileNumberPreference = new Preference(context);
        setPreferenceTitle(mobileNumberPreference, ResourceStrings.getString(R.string.mobile_number));
        mobileNumberPreference.setKey(mobileNumberPreference.getTitle().toString());
        preferenceScreen.addPreference(mobileNumberPreference);

        // Password
        Preference passwordPreference = new Preference(context);
        setPreferenceTitle(passwordPreference, ResourceStrings.getString(R.string.password));
        passwordPreference.setKey(passwordPreference.getTitle().toString());
        preferenceScreen.addPreference(passwordPreference);

        // Biometric login
        if (BiometryPrefs.isPromptAvailable()) {
            SwitchPreferenceCompat biometricPreference = new SwitchPreferenceCompat(context);
            // The switch state is not stored in shared preferences. Its checked state is set by
            // loadBiometricsAuthenticationPreference from BiometryPrefs, which makes BiometryPrefs
            // the single source of the on/off value.
            biometricPreference.setPersistent(false);
            // Title and summary come from BiometryPrefs, so the row follows whichever biometric
            // type BiometryPrefs reports. The click branch matches the same
            // BiometryPrefs.getTitle().
            setPreferenceTitle(biometricPreference, BiometryPrefs.getTitle());
            biometricPreference.setKey(biometricPreference.getTitle().toString());
            setPreferenceSummary(biometricPreference, BiometryPrefs.getSummary());
            preferenceScreen.addPreference(biometricPreference);
        }

        // Authorized Devices
        Preference devicesPreference = new Preference(context);
        setPreferenceTitle(devicesPreference, ResourceStrings.getString(R.string.authorized_devices));
        devicesPreference.setKey(devicesPreference.getTitle().toString());
        // No branch of onPreferenceTreeClick matches this title, so a tap falls through to
        // super.onPreferenceTreeClick with the DeviceListFragment class name attached to the
        // preference.
        devicesPreference.setFragment(DeviceListFragment.class.getName());
        preferenceScreen.addPreference(devicesPreference);

        // TOTP
        if (TotpManager.isTotpEnabled()) {
            Preference totpPreference = new Preference(context);
            setPreferenceTitle(totpPreference, ResourceStrings.getString(R.string.totp_title));
            totpPreference.setKey(totpPreference.getTitle().toString());
            preferenceScreen.addPreference(totpPreference);
        }

        // User Documents
        if (UserStage.userIsClient(context) || AccountManager.getInstance(context).hasOnUsBankOpened) {
            Preference userDocumentsPreference = new Preference(context);
            setPreferenceTitle(userDocumentsPreference, ResourceStrings.getString(R.string.menu_documents));
            userDocumentsPreference.setKey(userDocumentsPreference.getTitle().toString());
            preferenceScreen.addPreference(userDocumentsPreference);
        }

        // Delete User Account
        Preference deleteUserPreference = new Preference(context);
        setPreferenceTitle(deleteUserPreference, ResourceStrings.getString(R.string.delete_user_account));
        deleteUserPreference.setKey(deleteUserPreference.getTitle().toString());
        preferenceScreen.addPreference(deleteUserPreference);

        return preferenceScreen;
    }

    /**
     * Displays a password dialog for the given entry point. Deleting the user account
     * adds its own title and message to the dialog.
     * @param entryPoint
     */
    public void createVerifyPasswordDialog(@NonNull String entryPoint) {
        Bundle args = new Bundle();

        // Only the delete-account entry point gets a custom message, title and delete flag. The
        // message is formatted with the brand name and the sponsor label. Any other entry point
        // passes an empty bundle.
        if (entryPoint.equals(ResourceStrings.getLabel(R.string.delete_user_account))) {
            args.putString("SETTINGS_PASSWORD_MESSAGE_KEY", ResourceStrings.getFormattedString(R.string.verify_password_delete_user_account_message, BrandInfo.getName(), ResourceStrings.getLabel(R.string.sponsor_name)));
            args.putString("SETTINGS_PASSWORD_TITLE_KEY", ResourceStrings.getLabel(R.string.verify_password_delete_user_account_title));
            args.putBoolean("SETTINGS_PASSWORD_DELETE_USER_FLAG", true);
        }

        PasswordDialog dialog = new PasswordDialog();
        dialog.setArguments(args);
        // The listener and entry point are set before show(). The dialog's callbacks hand the
        // entry point back to onDialogSubmitComplete or onDialogSubmitError, which branch on it.
        dialog.listener = this;
        dialog.entryPoint = entryPoint;
        dialog.show(getFragmentManager(), null);
    }

    @Override
    public void handleDeepLink() {
        if (!isActive)
            return;

        // Overwrites the stored navigation code ordinal with -1 so the arguments no longer carry
        // the consumed deep link.
        if (getArguments() != null)
            getArguments().putInt("NAVIGATION_CODE_ORDINAL", -1);

        // A TOTP deep link only acts if the TOTP row was added, that is, if
        // TotpManager.isTotpEnabled() held when the screen was built.
        if (deepLinkNavigationCode == NavigationCode.AppNavigationScreenTOTP) {
            Preference preference = getPreferenceScreen().findPreference(ResourceStrings.getLabel(R.string.totp_title));
            if (preference != null)
                onPreferenceTreeClick(preference);
        } else if (deepLinkNavigationCode == NavigationCode.AppNavigationScreenSettingsPhoneNumber) {
            Preference preference = getPreferenceScreen().findPreference(ResourceStrings.getLabel(R.string.mobile_number));
            onPreferenceTreeClick(preference);
        }

        // Clearing the code makes any later call a no-op until a new deep link sets it again.
        deepLinkNavigationCode = NavigationCode.AppNavigationScreenNone;
    }

    @Override
    public void loadScreenData() {
        loadUserPreferences();
        loadBiometricsAuthenticationPreference();
    }

    /**
     * Summaries come from ProfileManager for the phone number and from EmailSummary for the email.
     * Returns early when inactive because getActivity() is dereferenced below.
     */
    public void loadUserPreferences() {
        if (!isActive)
            return;

        PreferenceGroup prefGroup = getPreferenceScreen();
        Preference mobileNumberPreference = prefGroup.findPreference(ResourceStrings.getLabel(R.string.mobile_number));

        if (mobileNumberPreference != null) {
            // Mobile Number
            UserContact contact = ProfileManager.getInstance(getActivity().getApplicationContext()).getCurrentPhoneContact();
            // With no current phone contact, the summary is left unchanged rather than cleared.
            if (contact != null) {
                setPreferenceSummary(mobileNumberPreference, CurrencyFormatter.formatPhone(contact.getValue()));
            }
        }

        Preference emailPreference = prefGroup.findPreference(ResourceStrings.getLabel(R.string.email));

        if (emailPreference != null) {
            // Email
            setPreferenceSummary(emailPreference, EmailSummary.build(getActivity()));
        }
    }

    @Override
    public void onError(String error) {
        loadBiometricsAuthenticationPreference();
        LinkUtils.showNotice(getActivity(), ResourceStrings.getString(R.string.update_preference_error), false);
    }

    @Override
    public boolean onPreferenceTreeClick(Preference preference) {
        postPreferenceTreeClickAnalytics(preference);
        String preferenceTitle = preference.getTitle().toString();

        if (preferenceTitle.equals(ResourceStrings.getLabel(R.string.mobile_number)) ||
                preferenceTitle.equals(ResourceStrings.getLabel(R.string.email))) {
            // Email and mobile number changes need password verification first.
            // onDialogSubmitComplete then opens the matching input dialog.
            createVerifyPasswordDialog(preferenceTitle);
            return true;
        } else if (preferenceTitle.equals(ResourceStrings.getLabel(R.string.password)))
        {
            // The password row uses the private overload, which sends no arguments bundle. Its
            // entry point matches no branch in onDialogSubmitComplete, so nothing follows a
            // successful check.
            createVerifyPasswordDialog(false, preferenceTitle);
            return true;
        } else if (preferenceTitle.equals(BiometryPrefs.getTitle())) {

            // If either stored status is Enabled, the tap unregisters; otherwise it registers. The
            // outcome comes back through complete() or onError(), and both reload the switch from
            // BiometryPrefs.
            if (touchIDPromptStatus == BiometryPrefs.TouchIdPromptStatus.TouchIdPromptStatusEnabled ||
                    faceIdPromptStatus == BiometryPrefs.FaceIdPromptStatus.FaceIdPromptStatusEnabled) {
                BiometryManager.getInstance()
                        .unregisterBiometricId(this, BiometryPrefs.isTouchIdSupported());
            } else {
                BiometryManager.getInstance()
                        .registerBiometricId(this, BiometryPrefs.isTouchIdSupported());
            }
            return true;

        } else if (preferenceTitle.equals(ResourceStrings.getLabel(R.string.delete_user_account))) {
            Context context = getActivity();

            // The loading indicator covers the asynchronous eligibility check. Both listener
            // methods turn it off before showing anything.
            isRequestLoading(true);

            ProfileManager.getInstance(context).isUserDeletionEligible(new ProfileManager.UserDeletionEligibleListener() {
                @Override
                public void isUserDeletionEligible(boolean result, String errorString, boolean allowOverride) {
                    isRequestLoading(false);

                    // allowOverride lets the user continue even when result is false. For example,
                    // result false with allowOverride true still shows the confirmation with
                    // errorString as its message, while result false with allowOverride false
                    // shows only the info dialog. Continue leads to the delete password dialog.
                    if (result || allowOverride) {
                        DialogInterface.OnClickListener resultListener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                createVerifyPasswordDialog(preferenceTitle);
                            }
                        };

                        LinkUtils.showConfirmation(context, null, errorString,
                                ResourceStrings.getString(R.string.btn_continue), ResourceStrings.getString(R.string.btn_cancel),
                                resultListener, null);

                    } else {
                        // A non-eligible user with no server text gets the generic not-eligible
                        // label instead of an empty dialog.
                        if (TextUtils.isEmpty(errorString))
                            errorString = ResourceStrings.getLabel(R.string.ccpa_delete_not_eligible);

                        LinkUtils.showInfo(context, errorString, null);
                    }
                }

                @Override
                public void isUserDeletionEligibleError(String error) {
                    isRequestLoading(false);

                    LinkUtils.showError(getActivity(), error, false);
                }
            });

            return true;

        } else if (preferenceTitle.equals(ResourceStrings.getLabel(R.string.menu_documents))) {

            // Opens DocumentsFragment in the toolbar activity with softInputMode(false) and no
            // arguments.
            TimeoutToolbarActivity.displayFragment(getActivity(), DocumentsFragment.class, TimeoutToolbarActivity.softInputMode(false), null);
            return true;

        } else if (preferenceTitle.equals(ResourceStrings.getLabel(R.string.totp_title))) {

            // When the TOTP credential is not ACTIVE, the user verifies the password first, and
            // onDialogSubmitComplete calls launchTOTP afterwards. An ACTIVE credential skips the
            // password step.
            if (TotpManager.getStatus() != UserCredential.UserCredentialStatus.ACTIVE) {
                createVerifyPasswordDialog(preferenceTitle);
            } else {
                launchTOTP();
            }

            return true;
        } else {
            return super.onPreferenceTreeClick(preference);
        }
    }

    @Override
    public void setupObserver() {
        if (!ProfileManager.getInstance(getActivity()).isUIPreferencesLoading()) {
            return;
        }

        BroadcastRegistry.observe(this, "action.UI_PREFERENCE_REFRESH", new BroadcastObserver<Intent>() {
            @Override
            public void onChanged(Intent intent) {
                isRequestLoading(false);

                // Reload List to get the latest Preference Value
                loadScreenData();

                BroadcastRegistry.removeObserver("action.UI_PREFERENCE_REFRESH", this);
            }
        });
        // The loader is turned on after registration, so the broadcast handler is already in place
        // to turn it off.
        isRequestLoading(true);
    }

    /**
     * Overload used for the password row. It sets the listener and entry point but no arguments,
     * so the delete title, message and flag never apply here.
     */
    private void createVerifyPasswordDialog(boolean useCallback, @NonNull String entryPoint) {
        PasswordDialog dialog = new PasswordDialog();
        dialog.listener = this;
        dialog.entryPoint = entryPoint;

        dialog.show(getFragmentManager(), null);
    }

    // Shows the email input dialog and tracks the result of changing the email address
    private void createEmailDialog() {
        EmailInputDialog dialog = new EmailInputDialog();
        dialog.listener = new EmailInputDialog.EmailInputDialogListener() {
            @Override
            public void onEmailInputDialogInvalid() {
                // The dialog can outlive the fragment, so each callback returns early when the
                // screen is inactive before touching getActivity() or the preference screen.
                if (!isActive)
                    return;

                AccountNavigator.getInstance().trackEditResult(getActivity().getApplicationContext(), Outcome.FALSE, "Settings", "Settings Email", ResourceStrings.getLabel(R.string.btn_change));
                // A failed validation is tracked as a failure. The alert's OK button opens a fresh
                // email dialog, so the user can retry as often as needed.
                LinkUtils.showAlert(getActivity(), ResourceStrings.getString(R.string.dialog_message_invalid_email_address), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        createEmailDialog();
                    }
                });
            }

            @Override
            public void onEmailInputDialogSubmit(String emailAddress) {
                if (!isActive)
                    return;

                // The whole screen is disabled while the change is in flight. Both the complete
                // and the error callbacks re-enable it.
                getPreferenceScreen().setEnabled(false);
            }

            @Override
            public void onEmailInputDialogSubmitComplete() {
                if (!isActive)
                    return;

                AccountNavigator.getInstance().trackEditResult(getActivity().getApplicationContext(), Outcome.TRUE, "Settings", "Settings Email", ResourceStrings.getLabel(R.string.btn_change));

                getPreferenceScreen().setEnabled(true);
                // Reloads the summaries so the email row shows the new address before the success
                // alert appears.
                loadUserPreferences();

                LinkUtils.showAlert(getActivity(), ResourceStrings.getString(R.string.dialog_message_change_email_succeeded), null);
            }

            @Override
            public void onEmailInputDialogSubmitError(String errorMessage) {
                if (!isActive)
                    return;

                AccountNavigator.getInstance().trackEditResult(getActivity().getApplicationContext(), Outcome.FALSE, "Settings", "Settings Email", ResourceStrings.getLabel(R.string.btn_change));

                getPreferenceScreen().setEnabled(true);
                LinkUtils.showError(getActivity(), errorMessage, false);
            }
        };

        dialog.show(getFragmentManager(), null);
    }

    /**
     * Same flow as createEmailDialog for the phone number: track invalid input and retry, disable
     * while submitting, re-enable and refresh on completion or error. Tracking uses the "Settings
     * Mobile Number" screen name.
     */
    private void createPhoneNumberDialog() {
        PhoneNumberInputDialog dialog = new PhoneNumberInputDialog();
        dialog.listener = new PhoneNumberInputDialog.PhoneNumberInputDialogListener() {
            @Override
            public void onPhoneNumberInputDialogInvalid() {
                if (!isActive)
                    return;

                AccountNavigator.getInstance().trackEditResult(getActivity().getApplicationContext(), Outcome.FALSE, "Settings", "Settings Mobile Number", ResourceStrings.getLabel(R.string.btn_change));
                LinkUtils.showAlert(getActivity(), ResourceStrings.getString(R.string.invalid_phone_number_message), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        createPhoneNumberDialog();
                    }
                });
            }

            @Override
            public void onPhoneNumberInputDialogSubmit(String emailAddress) {
                if (!isActive)
                    return;

                getPreferenceScreen().setEnabled(false);
            }

            @Override
            public void onPhoneNumberInputDialogSubmitComplete() {
                if (!isActive)
                    return;

                AccountNavigator.getInstance().trackEditResult(getActivity().getApplicationContext(), Outcome.TRUE, "Settings", "Settings Mobile Number", ResourceStrings.getLabel(R.string.btn_change));

                getPreferenceScreen().setEnabled(true);
                // Refreshes the phone summary from ProfileManager so the new number appears
                // formatted.
                loadUserPreferences();

                LinkUtils.showAlert(getActivity(), ResourceStrings.getString(R.string.dialog_message_change_phone_succeeded), null);
            }

            @Override
            public void onPhoneNumberInputDialogSubmitError(String errorMessage) {
                if (!isActive)
                    return;

                AccountNavigator.getInstance().trackEditResult(getActivity().getApplicationContext(), Outcome.FALSE, "Settings", "Settings Mobile Number", ResourceStrings.getLabel(R.string.btn_change));

                getPreferenceScreen().setEnabled(true);
                LinkUtils.showError(getActivity(), errorMessage, false);
            }
        };

        dialog.show(getFragmentManager(), null);
    }

    /**
     * Final step of account deletion, reached only after password verification. Invalid input
     * shows an alert whose OK reopens this dialog. Success marks the deletion as pending and signs
     * out. An error clears the pending mark and re-enables the screen.
     */
    private void deleteUserAccountDialog() {
        DeleteUserInputDialog dialog = new DeleteUserInputDialog();
        dialog.listener = new DeleteUserInputDialog.DeleteUserInputDialogListener() {
            @Override
            public void onDeleteUserInputDialogInvalid() {
                if (!isActive)
                    return;

                LinkUtils.showAlert(getActivity(), ResourceStrings.getString(R.string.delete_user_error_message), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteUserAccountDialog();
                    }
                });
            }

            @Override
            public void onDeleteUserInputDialogSubmit() {
                if (!isActive)
                    return;

                getPreferenceScreen().setEnabled(false);
                // The screen stays disabled and the loader stays visible until the complete or
                // error callback runs.
                isRequestLoading(true);
            }

            @Override
            public void onDeleteUserInputDialogSubmitComplete(@Nullable String message) {
                if (!isActive)
                    return;

                isRequestLoading(false);

                // The deletion-pending flag is set before sign-out starts, including when a
                // message dialog delays the sign-out.
                AccountNavigator.getInstance().setDeletionPending(getActivity().getApplicationContext(), true);

                // If a message is provided, show it before signing out; otherwise sign out right away.
                if (!TextUtils.isEmpty(message)) {
                    LinkUtils.showErrorWithCallback(getActivity(), message, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            getPreferenceScreen().setEnabled(true);
                            // true skips the sign-out alert, since the user has already seen the
                            // outcome.
                            signOut(true);
                        }
                    });
                } else {
                    getPreferenceScreen().setEnabled(true);
                    signOut(true);
                }
            }

            @Override
            public void onDeleteUserInputDialogSubmitError(String errorMessage) {
                if (!isActive)
                    return;

                isRequestLoading(false);

                // Clears the pending flag so a failed deletion is not recorded as pending.
                AccountNavigator.getInstance().setDeletionPending(getActivity().getApplicationContext(), false);

                getPreferenceScreen().setEnabled(true);
                LinkUtils.showError(getActivity(), errorMessage, false);
            }
        };

        dialog.show(getFragmentManager(), null);
    }

    /**
     * Delegates to ProfileManager. Deletion passes true to skip the alert;
     * lockedUserDialogCallback passes false.
     */
    public void signOut(boolean skipAlert) {
        ProfileManager.getInstance(getActivity().getApplicationContext()).signOut(skipAlert);
    }

    @Override
    public void complete() {
        loadBiometricsAuthenticationPreference();
    }

    /**
     * Touch ID takes precedence; face ID status is read only when touch ID is not supported. A
     * missing stored status defaults to NotSet, which leaves the switch unchecked. The instanceof
     * check also returns false for null, which covers the case where the biometric row was not
     * added.
     */
    private void loadBiometricsAuthenticationPreference() {

        if (!isActive)
            return;

        if (BiometryPrefs.isTouchIdSupported()) {
            touchIDPromptStatus = BiometryPrefs.getTouchIdPromptStatus(BiometryPrefs.TouchIdPromptStatus.TouchIdPromptStatusNotSet);

            Preference preference = getPreferenceScreen().findPreference(
                    BiometryPrefs.getTitle());
            if (preference instanceof SwitchPreferenceCompat) {
                boolean status = touchIDPromptStatus == BiometryPrefs.TouchIdPromptStatus.TouchIdPromptStatusEnabled;
                SwitchPreferenceCompat switchPreference = (SwitchPreferenceCompat) preference;
                // Checked only when the stored status is exactly Enabled, and the row is
                // re-enabled in case it had been disabled.
                switchPreference.setChecked(status);
                switchPreference.setEnabled(true);
            }

        } else if (BiometryPrefs.isFaceIdSupported()) {
            faceIdPromptStatus = BiometryPrefs.getFaceIdPromptStatus(BiometryPrefs.FaceIdPromptStatus.FaceIdPromptStatusNotSet);

            Preference preference = getPreferenceScreen().findPreference(
                    BiometryPrefs.getTitle());
            if (preference instanceof SwitchPreferenceCompat) {
                boolean status = faceIdPromptStatus == BiometryPrefs.FaceIdPromptStatus.FaceIdPromptStatusEnabled;
                SwitchPreferenceCompat switchPreference = (SwitchPreferenceCompat) preference;
                switchPreference.setChecked(status);
                switchPreference.setEnabled(true);
            }
        }
    }

    @Override
    public void onDialogSubmit() {
        if (!isActive)
            return;

        getPreferenceScreen().setEnabled(false);
    }

    @Override
    public void onDialogSubmitComplete(@NonNull String entryPoint) {
        if (!isActive)
            return;

        getPreferenceScreen().setEnabled(true);
        String trackingScreenName = null;

        if (entryPoint.equals(ResourceStrings.getLabel(R.string.mobile_number))) {
            createPhoneNumberDialog();
            trackingScreenName = "Settings PIN";
        } else if (entryPoint.equals(ResourceStrings.getLabel(R.string.email))) {
            createEmailDialog();
            trackingScreenName = "Settings Email";
        } else if (entryPoint.equals(ResourceStrings.getLabel(R.string.delete_user_account))) {
            deleteUserAccountDialog();
            trackingScreenName = "Settings Delete User Account";
        } else if (entryPoint.equals(ResourceStrings.getLabel(R.string.totp_title))) {
            launchTOTP();
        }

        // Tracking needs an attached activity for its application context, so a null activity
        // skips tracking.
        if (!TextUtils.isEmpty(trackingScreenName) && getActivity() != null) {
            AccountNavigator.getInstance().trackDialogResult(getActivity().getApplicationContext(), Outcome.TRUE, "Settings", trackingScreenName);
        }
    }

    @Override
    public void onDialogSubmitError(String errorMessage, @NonNull String entryPoint) {
        if (!isActive)
            return;

        getPreferenceScreen().setEnabled(true);
        String trackingScreenName = null;

        if (entryPoint.equals(ResourceStrings.getLabel(R.string.mobile_number))) {
            trackingScreenName = "Settings PIN";
        } else if (entryPoint.equals(ResourceStrings.getLabel(R.string.email))) {
            trackingScreenName = "Settings Email";
        } else if (entryPoint.equals(ResourceStrings.getLabel(R.string.delete_user_account))) {
            trackingScreenName = "Settings Delete User Account";
        }

        if (!TextUtils.isEmpty(trackingScreenName) && getActivity() != null) {
            AccountNavigator.getInstance().trackDialogResult(getActivity().getApplicationContext(), Outcome.FALSE, "Settings", trackingScreenName);
        }

        // If LoginManager reports a locked user, dismissing the error signs out through
        // lockedUserDialogCallback. Otherwise the dialog has no callback.
        boolean isLockedUser = LoginManager.getInstance().isLockedUser();
        DialogInterface.OnClickListener callback = isLockedUser ? lockedUserDialogCallback : null;

        LinkUtils.showErrorWithCallback(getActivity(), errorMessage, callback);
    }

    @Override
    public void onDialogCancel(@NonNull String entryPoint) {
        getPreferenceScreen().setEnabled(true);
    }

    /**
     * Shared OK handler for locked-user errors. It signs out with skipAlert false, so
     * ProfileManager's sign-out alert is not skipped.
     */
    protected DialogInterface.OnClickListener lockedUserDialogCallback = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            signOut(false);
        }
    };

    /**
     * Blocks launch when the TOTP credential is ACTIVE but this device is not enrolled for the
     * current user GUID. For example, ACTIVE with isDeviceEnrolled false shows the alert, while a
     * non-ACTIVE status, reached after password verification, goes straight to the TOTP screen.
     */
    private void launchTOTP() {
        if (TotpManager.getStatus() == UserCredential.UserCredentialStatus.ACTIVE && !TotpManager.isDeviceEnrolled(LoginManager.getInstance().getUserGUID())) {
            // TOTP is active for the user, but this device is not enrolled
            LinkUtils.showAlert(getActivity(), ResourceStrings.getString(R.string.totp_unenrolled_device_message), null);
        } else {
            // Wraps the TOTP-screen tracking component into an ActionContext for the navigator.
            // The cast requires the host activity to be a TimeoutToolbarActivity.
            ActionContext actionContext = ActionContextFactory.create(TrackingComponents.wrap(TrackingEventManager.getInstance().getTrackingEventComponent(NavigationCode.AppNavigationScreenTOTP, getClass(), null)));
            TotpNavigator.INSTANCE.launchScreen((TimeoutToolbarActivity)getActivity(), actionContext, false, true);
        }
    }

}
