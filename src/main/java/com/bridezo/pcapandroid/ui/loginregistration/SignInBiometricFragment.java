/*
 * Runs a sign-in screen that offers biometric login once app verification has passed, using either
 * a fingerprint dialog or the system biometric prompt, and falls back to enabled credential entry
 * when neither applies. handleAppVerificationPassed sets the verification flag and starts the
 * biometric check at once, unless an ANIMATE setup state defers it to startAnimations, which also
 * requires a known username. Authentication failures come back through listener callbacks and
 * become dialogs, verification, device authorization, a page change or sign-out. Dialogs that end
 * with dialogCallback re-enable the controls and clear input, and empty hook methods leave
 * screen-specific behaviour to subclasses.
 */
package com.bridezo.pcapandroid.ui.loginregistration;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bridezo.pcapandroid.R;
import com.bridezo.pcapandroid.core.model.PCError;
import com.bridezo.pcapandroid.core.model.UserCredential;
import com.bridezo.pcapandroid.core.net.HttpUtils;
import com.bridezo.pcapandroid.core.net.entity.LoginEntity;
import com.bridezo.pcapandroid.manager.BiometryManager;
import com.bridezo.pcapandroid.manager.LoginManager;

import java.util.List;

import app.core.BiometricHelper;

import app.helpers.TextFormatter;
import app.helpers.DialogHelper;
import app.helpers.ButtonUtils;
import app.helpers.ResourceIds;

/**
 * Acts as its own biometric listener: both the fingerprint dialog and the BiometryManager prompt
 * report back to this instance.
 */
public class SignInBiometricFragment extends StartFragment implements LoginManager.AuthenticateBiometricListener {
    protected Button forgotCredentialView;
    protected Button startBiometricsView;

    //define variable used to control when to start fingerprint authentication
    private boolean mAppVerificationPassed = false;

    /**
     * Shared "OK" handler for plain error dialogs; it returns the screen to an editable, cleared
     * state, unless the fragment is no longer active.
     */
    protected DialogInterface.OnClickListener dialogCallback = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            enableUIAndClearInput();
        }
    };

    @Override
    public ImageView createLogoImageView(Context context) {
        ImageView view = super.createLogoImageView(context);
        view.setImageResource(ResourceIds.identity(R.drawable.ic_welcome_logo));
        return view;
    }

    /**
     * Hook with an empty default; the error paths call it to wipe whatever the subclass lets the
     * user type.
     */
    public void clearInput() {}

    /**
     * Hook with an empty default, reached from forgotCredential once LoginManager knows the user.
     */
    public void forgotCredentialUserIdentified() {}

    /**
     * Hook whose result createView passes as the string resource of the forgot-credential button;
     * subclasses return their own resource.
     */
    public int getForgotCredentialViewText() { return -1; }

    /**
     * Does nothing until app verification has passed, so taps on the start-biometrics button
     * before then are ignored.
     */
    private void shouldShowBiometricsAuthentication() {
        if (!mAppVerificationPassed ) {
            return;
        }

        BiometryManager manager = BiometryManager.getInstance();
        String manufacturer = android.os.Build.MANUFACTURER;
        // Chooses the fingerprint dialog path only when fingerprint hardware is available and
        // either the SDK level is from M up to but not including P, or the manufacturer string
        // contains "samsung" or "SAMSUNG"; for example, API 30 on another maker falls to the
        // system prompt branch.
        boolean isUseFingerprintFlag = BiometricHelper.isFingerprintAvailable() && ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.P) || manufacturer.contains("samsung") || manufacturer.contains("SAMSUNG"));
        if (isUseFingerprintFlag) {

            if ( BiometricHelper.isBiometricLoginEnabled()) {
                //set Fingerprint scan as displayed
                manager.setFingerprintPromptDisplayed(true);

                // The dialog gets this fragment as listener and a token derived from the stored
                // user GUID.
                TouchIdPromptDialogFragment fragment = new TouchIdPromptDialogFragment();

                fragment.listener = this;
                fragment.token = BiometricHelper.getUuid(LoginManager.getInstance().getUserGUID());
                fragment.show(this.getActivity().getSupportFragmentManager(),  null);

                // Credential entry is locked while a prompt is up, and the start button is shown
                // so the user can reopen the prompt.
                setUIElementsEnabled(false);
                startBiometricsView.setVisibility(View.VISIBLE);
            } else {
                //re-enable password entry and login button
                setUIElementsEnabled(true);
                startBiometricsView.setVisibility(View.GONE);
            }
        } else {
            // Otherwise the system prompt is used only when face biometrics are available and
            // biometric login is enabled; in every other case the credential controls stay usable.
            if(BiometricHelper.isFaceIdAvailable() && BiometricHelper.isBiometricLoginEnabled()){
                manager.startBiometricPrompt(this, this);
                setUIElementsEnabled(false);
                startBiometricsView.setVisibility(View.VISIBLE);
            } else {
                setUIElementsEnabled(true);
                startBiometricsView.setVisibility(View.GONE);
            }

        }
    }

    @Override
    public void createView(Context context) {
        // The superclass must build containerView first; the two buttons are appended after its
        // views, forgot-credential above start-biometrics.
        super.createView(context);
        forgotCredentialView = ButtonUtils.createTextButtonRes(context, getForgotCredentialViewText(), true);
        forgotCredentialView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null reset token makes forgotCredential take the identify-user path.
                forgotCredential(null);
            }
        });

        containerView.addView(forgotCredentialView);
        containerView.addView(createStartBiometricsView());
    }

    public View createStartBiometricsView(){
        // Created hidden-state-agnostic; shouldShowBiometricsAuthentication later sets its
        // visibility to match whether a prompt was started.
        startBiometricsView = ButtonUtils.createTextButtonRes(requireContext(), TextFormatter.resolveStringRes(R.string.biometric_login_description), false);
        startBiometricsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shouldShowBiometricsAuthentication();
            }
        });
        return startBiometricsView;
    }

    public void enableUIAndClearInput() {
        if (!isActive) {
            return;
        }

        setUIElementsEnabled(true);
        clearInput();
    }

    /**
     * A non-empty reset token goes straight to reset-token authentication; otherwise an already
     * identified user goes to the hook, and an unknown user is first identified using the top
     * label text.
     */
    public void forgotCredential(@Nullable String resetToken) {
        if (!isValid) {
            return;
        }

        if (!TextUtils.isEmpty(resetToken)) {
            authenticateResetTokenUserIdentified(resetToken);
        } else {
            if (LoginManager.getInstance().isUserIdentified()) {
                forgotCredentialUserIdentified();
            } else {
                // Controls stay disabled during the identify request; both outcomes re-enable
                // them, and an error signs out through processIdentifyUserError.
                setUIElementsEnabled(false);
                LoginManager.getInstance().identifyUser(getActivity(), topLabel.getText().toString(), HttpUtils.NETWORK_REQUEST_DEFAULT_READ_TIMEOUT, new LoginManager.IdentifyUserListener() {
                    @Override
                    public void onIdentifyUserComplete(LoginEntity loginEntity) {
                        setUIElementsEnabled(true);
                        forgotCredentialUserIdentified();
                    }

                    @Override
                    public void onIdentifyUserError(String errorMessage, List<PCError> errors) {
                        setUIElementsEnabled(true);
                        processIdentifyUserError();
                    }
                });
            }
        }
    }

    @Override
    public void handleAppVerificationPassed(){
        // The flag is set only after the superclass has handled verification, so the check below
        // sees it.
        super.handleAppVerificationPassed();

        mAppVerificationPassed = true;

        // During an animated setup the biometric check waits for startAnimations instead of
        // running here.
        if(!setupState.contains(SetupState.ANIMATE)){
            shouldShowBiometricsAuthentication();
        }
    }

    @Override
    public void onAuthenticateBiometricComplete() {

    }

    @Override
    public void onAuthenticateBiometricError(String errorMessage, final List<PCError> errors) {
        if (!isActive) {
            return;
        }

        setUIElementsEnabled(true);
        clearInput();

        // Without error details the message is shown as is and the screen returns to editable.
        if (errors == null) {
            DialogHelper.showOkMessageDialog(this.getActivity(), errorMessage, dialogCallback);
            return;
        }

        boolean showAndroidAlert = false;
        String androidAlertMessage = null;

        // A disabled-biometrics code returns immediately with its own dialog, skipping the lock
        // and verification branches below; for errors [344, 396] the 396 entry still wins. Among
        // several 344 entries the last message is kept.
        for (PCError error : errors) {
            int errorCode = error.code;
            // these error codes mean biometric login has been disabled for the user
            if (errorCode == 305 ||
                    errorCode == 394 ||
                    errorCode == 396 ||
                    errorCode == 9011 ||
                    errorCode == 9012
            ) {
                // Picks the face or fingerprint wording by face availability and fills in the
                // application name.
                String message = getResources().getString(TextFormatter.resolveStringRes(BiometricHelper.isFaceIdAvailable() ? R.string.biometric_error_disabled : R.string.fingerprint_error_disabled),  TextFormatter.getString(R.string.application_name));
                DialogHelper.showOkMessageDialog(this.getActivity(), message, null);
                return;
            } else if (errorCode == 344) {
                showAndroidAlert = true;
                androidAlertMessage = error.message;
            }
        }

        // Precedence after the loop: locked user, then a 344 alert, then required verification,
        // then a plain dialog.
        if (LoginManager.getInstance().isLockedUser()) {
            setUIElementsEnabled(false);
            processIdentifyUserSuccess();
        } else if (showAndroidAlert) {
            DialogHelper.showOkMessageDialog(this.getActivity(), androidAlertMessage, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    handleRequiresVerification();
                }
            });
        } else if (LoginManager.getInstance().isVerificationRequired()) {
            DialogHelper.showOkMessageDialog(this.getActivity(), errorMessage, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    handleRequiresVerification();
                }
            });
        } else {
            DialogHelper.showOkMessageDialog(this.getActivity(), errorMessage, dialogCallback);
        }
    }

    /**
     * Unlike the biometric handler, controls are re-enabled and input cleared before the isActive
     * check.
     */
    public void onAuthenticateCredentialError(String errorMessage, final List<PCError> errors) {
        setUIElementsEnabled(true);
        clearInput();

        if (!isActive) {
            return;
        }

        if (errors == null) {
            DialogHelper.showOkMessageDialog(this.getActivity(), errorMessage, dialogCallback);
            return;
        }

        // A locked user is re-identified with controls disabled; success goes to the subclass hook
        // and failure signs out.
        if (LoginManager.getInstance().isLockedUser()) {
            setUIElementsEnabled(false);
            LoginManager.getInstance().identifyUser(getActivity(), topLabel.getText().toString(), HttpUtils.NETWORK_REQUEST_DEFAULT_READ_TIMEOUT, new LoginManager.IdentifyUserListener() {
                @Override
                public void onIdentifyUserComplete(LoginEntity loginEntity) {
                    processIdentifyUserSuccess();
                }

                @Override
                public void onIdentifyUserError(String errorMessage, List<PCError> errors) {
                    processIdentifyUserError();
                }
            });
        } else if (!LoginManager.getInstance().isActiveUser() && (LoginManager.getInstance().getPhoneStatus() != UserCredential.UserCredentialStatus.ACTIVE && this instanceof SignInPasswordFragment && LoginManager.getInstance().getPasswordStatus() != UserCredential.UserCredentialStatus.ACTIVE) ){
            DialogHelper.showTwoButtonMessage(this.getActivity(), TextFormatter.getFormattedString(
                    R.string.dialog_message_email_not_registered,
                    TextFormatter.getString(ResourceIds.identity(R.string.sponsor_name))),
                    TextFormatter.resolveStringRes(R.string.join_now),
                    TextFormatter.resolveStringRes(R.string.btn_cancel),
                    inactiveUserCallback, signOutDialogCallback);
            return;
        } else if (!LoginManager.getInstance().isDeviceAuthorized()) {
            // An unauthorized device with an active user is sent to the device-authorization page
            // through the delegate; without a delegate nothing further happens.
            if (LoginManager.getInstance().isActiveUser()) {
                if (delegate != null) {
                    delegate.onStartFragmentRequestPageChange(this, pageIndexToRestart, true, SignInJoinStatus.DEVICE_AUTH);
                }
            } else if (LoginManager.getInstance().isVerificationRequired()) {
                DialogHelper.showOkMessageDialog(this.getActivity(), errorMessage, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handleRequiresVerification();
                    }
                });
            } else {
                DialogHelper.showOkMessageDialog(this.getActivity(), errorMessage, inactiveUserCallback);
            }
        } else if (LoginManager.getInstance().isVerificationRequired()) {
            DialogHelper.showOkMessageDialog(this.getActivity(), errorMessage, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    handleRequiresVerification();
                }
            });
        } else if (LoginManager.getInstance().isInactiveUser()) {
            DialogHelper.showOkMessageDialog(this.getActivity(), errorMessage, inactiveUserCallback);
        } else {
            DialogHelper.showOkMessageDialog(this.getActivity(), errorMessage, dialogCallback);
        }
    }

    public void processIdentifyUserSuccess() {
    }

    /**
     * Default identify failure handling signs the user out, but only when a delegate is attached.
     */
    public void processIdentifyUserError() {
        if (delegate != null) {
            delegate.onStartFragmentSignOut(this);
        }
    }

    @Override
    public void setTopText() {
        // Shows the configured top text and runs the initial text display only when top text
        // exists; otherwise the label is removed from layout.
        if (hasTopText()) {
            topLabel.setText(startPageProperties.topText);
            topLabel.setVisibility(View.VISIBLE);
            displayInitialTopTextView();
        } else {
            topLabel.setVisibility(View.GONE);
        }
    }

    @Override
    public void startAnimations() {
        // The validity check comes before the superclass animations, so an invalid fragment starts
        // none.
        if(!isValid) {
            return;
        }

        super.startAnimations();

        //Only offer biometric authentication when a username is known
        String username = LoginManager.getInstance().getUsername();
        // Both a non-empty username here and the verification flag inside the check must hold
        // before a prompt appears.
        if (username != null && !username.isEmpty()) {
            shouldShowBiometricsAuthentication();
        }
    }

    /**
     * Cancellation changes nothing; the start-biometrics button left visible lets the user try
     * again.
     */
    @Override
    public void onAuthenticateBiometricCanceled(){

    }
}
