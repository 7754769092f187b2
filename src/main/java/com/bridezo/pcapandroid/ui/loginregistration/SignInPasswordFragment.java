/*
 * Runs a sign-in page that asks an already identified user for a password, on top of the biometric
 * sign-in page it extends. createView builds a password field and a submit button, and a TOTP link
 * when TOTP is both enabled and required for the current user GUID; applyContentViewConstraint
 * then stacks them under a label. The submit button and the keyboard Go action both go through
 * authenticateCode, which checks the length, disables the inputs and hands this fragment to
 * LoginManager as the password listener. Password or biometric success ends in
 * processAuthenticatePasswordSuccess, and errors may first remove the TOTP link once it is no
 * longer required.
 */
package com.bridezo.pcapandroid.ui.loginregistration;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintSet;

import com.bridezo.pcapandroid.R;
import com.bridezo.pcapandroid.core.manager.BaseLoginManager;
import com.bridezo.pcapandroid.core.model.PCError;
import com.bridezo.pcapandroid.core.model.UserCredential;
import com.bridezo.pcapandroid.core.net.PCServerEnvironmentUtils;
import com.bridezo.pcapandroid.core.ui.defaults.DefaultEditText;
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView;
import com.bridezo.pcapandroid.manager.LoginManager;

import java.util.ArrayList;
import java.util.List;

import app.analytics2.AnalyticsTracker;
import app.core.ViewUtils2;
import app.helpers.ButtonUtils;
import app.helpers.ColorPalette;
import app.helpers.DialogHelper;
import app.helpers.EditTextFactory;
import app.helpers.IntentHelper;
import app.helpers.TextFormatter;
import app.helpers.ViewHelper;
import app.totp.SecurityHelpLauncher;
import app.totp.TotpManager;

public class SignInPasswordFragment extends SignInBiometricFragment implements View.OnClickListener, LoginManager.AuthenticatePasswordListener {
    protected DefaultEditText textField;
    protected Button btnSubmit;
    /**
     * Null unless createView found TOTP required, and set back to null when verifyTOTPEligible
     * removes it, so every use of it is null-checked.
     */
    protected DefaultTextView btnTOTP;

    /**
     * Also toggles forgotCredentialView so the forgot link cannot start a second flow while a
     * request is pending.
     */
    @Override
    public void setUIElementsEnabled(boolean enabled) {
        textField.setEnabled(enabled);
        btnSubmit.setEnabled(enabled);
        forgotCredentialView.setEnabled(enabled);
        if (btnTOTP != null) btnTOTP.setEnabled(enabled);
    }

    @Override
    public void clearInput() {
        textField.getText().clear();
    }

    public void authenticateCode() {
        // Acts as the in-flight guard: the button stays disabled from the call below until
        // something calls setUIElementsEnabled(true), so repeated taps or Go presses start no
        // second request.
        if (!btnSubmit.isEnabled()) {
            return;
        }
        // A length outside the password bounds shows an error dialog and returns before the inputs
        // are disabled, so the user can retype at once.
        if(!TextFormatter.isLengthInRange(textField.getText().toString(), BaseLoginManager.PASSWORD_MIN_LENGTH, BaseLoginManager.PASSWORD_MAX_LENGTH)) {
            DialogHelper.showSignOutDialogRes(getActivity(), TextFormatter.resolveStringRes(R.string.form_error_password), false);
            return;
        }
        setUIElementsEnabled(false);
        // The text is read again here instead of reusing the checked value; both reads see the
        // same field contents because nothing runs in between.
        LoginManager.getInstance().authenticatePassword(getActivity(), textField.getText().toString(), this);
    }

    @Override
    public void createView(Context context) {
        // Assigned before super.createView so whatever the base class builds from
        // startPageProperties already carries the username.
        startPageProperties.topText = LoginManager.getInstance().getUsername();

        super.createView(context);
        textField = EditTextFactory.createEditText(context,
            InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD,
            TextFormatter.resolveStringRes(R.string.password_hint),
            BaseLoginManager.PASSWORD_MAX_LENGTH);
        // The autofill hint lets a password manager offer a stored password for this field.
        EditTextFactory.setAutofillHint(textField, "password");
        containerView.addView(textField);

        btnSubmit = ButtonUtils.createPositiveResButton(context, TextFormatter.resolveStringRes(R.string.btn_submit)); //Submit Button
        btnSubmit.setId(R.id.login_registration_submit_button);
        btnSubmit.setOnClickListener(this);
        ButtonUtils.applyDefaultMargins(btnSubmit, true, true);
        containerView.addView(btnSubmit);
        // Go is forwarded through performClick so it passes the same onClick routing, enabled
        // check and length check as a tap; returning true consumes the action, and any other
        // action falls through to default handling.
        textField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    btnSubmit.performClick();
                    return true;
                }
                return false;
            }
        });
        // The same two-part condition is checked again in verifyTOTPEligible and
        // applyContentViewConstraint, which must agree with it for the link to be laid out.
        if (TotpManager.isTotpEnabled() && TotpManager.isTotpAuthRequired(LoginManager.getInstance().getUserGUID())) {
            btnTOTP = new DefaultTextView(getContext());
            btnTOTP.setText(TextFormatter.resolveStringRes(R.string.totp_title));
            btnTOTP.setTextSize(contentSubtitleFont());
            btnTOTP.setId(ViewHelper.generateId());
            btnTOTP.setTextColor(ColorPalette.colorWhite);
            btnTOTP.setOnClickListener(this);
            containerView.addView(btnTOTP);
        }
    }

    @Override
    public void displayInitialMiscViews() {
        super.displayInitialMiscViews();
        // All inputs start fully transparent so animation0 can fade them in to alpha 1.
        textField.setAlpha(0.0f);
        btnSubmit.setAlpha(0.0f);
        forgotCredentialView.setAlpha(0.0f);
        if (btnTOTP != null) btnTOTP.setAlpha(0.f);
    }

    /**
     * Jumps straight to the end state of the fade, alpha 1, for every view that animation0
     * animates.
     */
    @Override
    public void displayFinalMiscViews() {
        super.displayFinalMiscViews();
        textField.setAlpha(1.0f);
        btnSubmit.setAlpha(1.0f);
        forgotCredentialView.setAlpha(1.0f);
        if (btnTOTP != null) btnTOTP.setAlpha(1.f);
    }

    @Override
    public void onAuthenticateBiometricCanceled() {
        super.onAuthenticateBiometricCanceled();
        Activity activity = getActivity();
        if (activity != null) {
            // Posted to the UI thread because view changes must run on the main thread; nothing is
            // posted when the fragment has no activity.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    enableUIAndClearInput();
                }
            });
        }
    }

    @Override
    public void onAuthenticateBiometricComplete() {
        // Biometric success reuses the password success path, so both end in the same MFA, session
        // or retry branch.
        super.onAuthenticateBiometricComplete();
        processAuthenticatePasswordSuccess();
    }

    @Override
    public void onAuthenticateBiometricError(String operation, List<PCError> errors) {
        // Checked before the base error handling so the TOTP link is already gone when any error
        // UI appears.
        verifyTOTPEligible();
        super.onAuthenticateBiometricError(operation, errors);
    }

    @Override
    public void onAuthenticatePasswordComplete() {
        processAuthenticatePasswordSuccess();
    }

    @Override
    public void onAuthenticatePasswordError(String operation, List<PCError> errors) {
        verifyTOTPEligible();
        // Password errors share the credential error handling; the TOTP check runs first for the
        // same reason as in the biometric case.
        onAuthenticateCredentialError(operation, errors);
    }

    private void verifyTOTPEligible() {
        // While TOTP is still required the link stays in place.
        if (TotpManager.isTotpEnabled() && TotpManager.isTotpAuthRequired(LoginManager.getInstance().getUserGUID())) return;
        // Removed only if it is still attached, then nulled so later null checks skip it.
        if (btnTOTP != null && containerView.indexOfChild(btnTOTP) != -1) {
            containerView.removeView(btnTOTP);
            btnTOTP = null;
        }
    }

    public void processAuthenticatePasswordSuccess() {
        // Inputs are re-enabled before the isActive check, so they come back even when the page is
        // no longer active and nothing else happens.
        setUIElementsEnabled(true);
        if (!isActive) {
            return;
        }
        LoginManager loginManager = LoginManager.getInstance();
        // MFA is checked before the session state, so a user who needs MFA is sent to the MFA page
        // even if the session already counts as authenticated.
        if (loginManager.isMFALoginRequired()) {
            if (delegate != null) {
                delegate.onStartFragmentRequestPageChange(this, pageIndexToRestart, true, SignInJoinStatus.SIGN_IN_MFA_REQUIRED);
            }
            return;
        }
        if (loginManager.isSessionAuthenticated()) {
            if (delegate != null) {
                delegate.onStartFragmentSessionAuthenticated(this);
            }
            return;
        }

        // Reached only when neither MFA is needed nor the session is authenticated.
        DialogHelper.showSignOutDialogRes(getActivity(), TextFormatter.resolveStringRes(R.string.please_try_again), false);
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity; when btnTOTP is null the second branch cannot match a
        // real view.
        if(v == btnSubmit) {
            authenticateCode();
        } else if(v == btnTOTP) {
            SecurityHelpLauncher.INSTANCE.launch(getContext());
        }
    }

    @Override
    public void processIdentifyUserSuccess() {
        setUIElementsEnabled(true);
        LoginManager loginManager = LoginManager.getInstance();
        // A LOCKED password status offers a reset from the dialog's OK button, and any other
        // status shows the contact-support message with the support email and the sign-out
        // callback.
        if (loginManager.getPasswordStatus() == UserCredential.UserCredentialStatus.LOCKED) {
            DialogHelper.showOkMessageDialog(getActivity(), TextFormatter.getString(R.string.dialog_message_account_locked_reset_password),
                (DialogInterface dialog, int which) -> passwordReset()
            );
        } else {
            DialogHelper.showOkMessageDialog(getActivity(), TextFormatter.getFormattedString(R.string.dialog_message_account_locked_contact_support, IntentHelper.getSupportEmail()),
                signOutDialogCallback);
        }
    }

    @Override
    public void postViewAnalytics() {
        AnalyticsTracker.trackLoginPasswordEntry();
    }

    @Override
    public int getForgotCredentialViewText() {
        return TextFormatter.resolveStringRes(R.string.forgot_password) ;
    }

    @Override
    public void onChangeEnvironment() {
        super.onChangeEnvironment();
        // The return value is not used here.
        PCServerEnvironmentUtils.environmentName(requireContext());
        String username = LoginManager.getInstance().getUsername();
        // Without a username the page cannot show who is signing in, so the delegate is told about
        // the environment change; otherwise the top label shows the username.
        if (username == null || username.isEmpty()) {
            if (delegate != null)
                delegate.onStartFragmentChangedEnvironment();
        } else if (topLabel != null) {
            topLabel.setText(username);
        }
    }

    @Override
    public void forgotCredentialUserIdentified() {
        LoginManager loginManager = LoginManager.getInstance();
        // Order matters: a LOCKED password goes straight to reset, then a locked user gets the
        // support dialog, an inactive user is sent to the JOIN page, and any other user resets the
        // password.
        if (loginManager.getPasswordStatus() == UserCredential.UserCredentialStatus.LOCKED) {
            passwordReset();
        } else {
            if (loginManager.isLockedUser()) {
                DialogHelper.showOkMessageDialog(getActivity(),
                    TextFormatter.getFormattedString(R.string.dialog_message_account_locked_contact_support, IntentHelper.getSupportEmail()),
                    signOutDialogCallback);
            } else if (loginManager.isInactiveUser()) {
                if (delegate != null) {
                    delegate.onStartFragmentRequestPageChange(this, pageIndexToRestart, true, SignInJoinStatus.JOIN);
                }
            } else {
                passwordReset();
            }
        }
    }

    @Override
    public void animation0() {
        // Skipped when the page is not valid, so no animator touches the views.
        if (!isValid) return;
        AnimatorSet s = new AnimatorSet();
        s.setInterpolator(new AccelerateDecelerateInterpolator());
        // The fragment listens for the set's lifecycle, and the set is started with no delay.
        s.addListener(this);
        // All views fade together, each over 200 ms, with one shared accelerate-decelerate curve.
        s.playTogether(getViewAnimList());
        s.start();
    }

    public List<Animator> getViewAnimList() {
        // The capacity is only a starting size; the list grows to five animators, or six with the
        // TOTP link.
        List<Animator> animators = new ArrayList<>(3);
        animators.add(ObjectAnimator.ofFloat(topLabel, "alpha", 1f).setDuration(200));
        animators.add(ObjectAnimator.ofFloat(bottomLabel, "alpha", 1f).setDuration(200));
        animators.add(ObjectAnimator.ofFloat(textField, "alpha", 1f).setDuration(200));
        animators.add(ObjectAnimator.ofFloat(btnSubmit, "alpha", 1f).setDuration(200));
        animators.add(ObjectAnimator.ofFloat(forgotCredentialView, "alpha", 1f).setDuration(200));

        if (btnTOTP != null) animators.add(ObjectAnimator.ofFloat(btnTOTP, "alpha", 1f).setDuration(200));
        return animators;
    }

    @Override
    public void setBottomText() {
        if (hasBottomText()) {
            // The bottom text is a string resource name resolved at runtime; getIdentifier returns
            // 0 when no such resource exists, which shows an empty label instead of failing.
            int bottomTextIdentifier = getResources().getIdentifier(startPageProperties.bottomText, "string", getActivity().getPackageName());
            bottomLabel.setText(bottomTextIdentifier > 0 ? getString(bottomTextIdentifier) : "");
            bottomLabel.setVisibility(View.VISIBLE);
            displayInitialBottomTextView();
        } else {
            // GONE removes the label from layout, and applyContentViewConstraint then anchors the
            // field to the top label instead.
            bottomLabel.setVisibility(View.GONE);
        }
    }

    @Override
    public void applyContentViewConstraint(Context context) {
        super.applyContentViewConstraint(context);

        ConstraintSet constraintSet = new ConstraintSet();
        // Cloned from the container so the constraints set by super are kept and only the ones
        // below are added or replaced.
        constraintSet.clone(containerView);

        int spacing = ViewHelper.getSpacing(context);
        //textField
        constraintSet.connect(textField.getId(), ConstraintSet.LEFT,
                R.id.login_registration_content_guide_left, ConstraintSet.RIGHT, 0);
        constraintSet.connect(textField.getId(), ConstraintSet.RIGHT,
                R.id.login_registration_content_guide_right, ConstraintSet.LEFT, 0);
        // MATCH_CONSTRAINT stretches the field between the left and right guides; on tablets it is
        // also capped at 500 dp.
        constraintSet.constrainWidth(textField.getId(), ConstraintSet.MATCH_CONSTRAINT);

        if (isTablet) {
            constraintSet.constrainMaxWidth(textField.getId(), ViewUtils2.dpToPxInt(context, 500));
        }

        // The chosen label must match setBottomText's visibility choice, or the field would hang
        // off a GONE label.
        TextView anchorToLabel = hasBottomText() ? bottomLabel : topLabel;
        constraintSet.connect(textField.getId(), ConstraintSet.TOP, anchorToLabel.getId(), ConstraintSet.BOTTOM, spacing);

        //btnSubmit
        constraintSet.connect(btnSubmit.getId(), ConstraintSet.LEFT,
                R.id.login_registration_content_guide_left, ConstraintSet.RIGHT, 0);
        constraintSet.connect(btnSubmit.getId(), ConstraintSet.RIGHT,
                R.id.login_registration_content_guide_right, ConstraintSet.LEFT, 0);
        // The button fills the space between the guides but never grows wider than the width from
        // ButtonUtils.
        constraintSet.constrainMaxWidth(btnSubmit.getId(), ButtonUtils.getButtonWidthFor(context));
        constraintSet.constrainWidth(btnSubmit.getId(), ConstraintSet.MATCH_CONSTRAINT);
        constraintSet.connect(btnSubmit.getId(), ConstraintSet.TOP, textField.getId(), ConstraintSet.BOTTOM, spacing);
        //forgotCredentialView
        int spaceSizeNormal = ViewHelper.getPaddingSize(context);
        constraintSet.connect(forgotCredentialView.getId(), ConstraintSet.LEFT,
                R.id.login_registration_content_guide_left, ConstraintSet.RIGHT, 0);
        constraintSet.connect(forgotCredentialView.getId(), ConstraintSet.RIGHT,
                R.id.login_registration_content_guide_right, ConstraintSet.LEFT, 0);
        constraintSet.connect(forgotCredentialView.getId(), ConstraintSet.TOP, btnSubmit.getId(), ConstraintSet.BOTTOM, spaceSizeNormal);
        //startBiometricsView
        constraintSet.connect(startBiometricsView.getId(), ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, spaceSizeNormal);
        constraintSet.centerHorizontally(startBiometricsView.getId(), ConstraintSet.PARENT_ID);

        // Decided from TotpManager and not from btnTOTP, so this branch relies on the link created
        // in createView still existing.
        if (TotpManager.isTotpEnabled() && TotpManager.isTotpAuthRequired(LoginManager.getInstance().getUserGUID())) {
            constraintSet.connect(btnTOTP.getId(), ConstraintSet.LEFT,
                    R.id.login_registration_content_guide_left, ConstraintSet.RIGHT, 0);
            constraintSet.connect(btnTOTP.getId(), ConstraintSet.RIGHT,
                    R.id.login_registration_content_guide_right, ConstraintSet.LEFT, 0);
            constraintSet.connect(btnTOTP.getId(), ConstraintSet.TOP, forgotCredentialView.getId(), ConstraintSet.BOTTOM, spaceSizeNormal);
        }

        // Nothing set on constraintSet affects the views until it is applied here.
        constraintSet.applyTo(containerView);
    }
}
