/*
 * Builds the password screen: a masked text field, a submit button and, when the login manager
 * asks for client agreement, a terms checkbox. It lays these out with ConstraintSet, fades them
 * in, and submits the typed password. createView must run before the layout, alpha and enable
 * methods, because they dereference textField and btnSubmit without null checks. submitPassword
 * checks the input locally, disables the form, then chooses one of four paths: reset, create for
 * an active user, register for a phone-created join, or store the password and move to page 1.
 * Server results come back through onCreatePasswordComplete/Error or an inline register listener.
 * These re-enable the form on failure and notify the delegate on success.
 */
package com.bridezo.pcapandroid.ui.loginregistration;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintSet;

import com.bridezo.pcapandroid.R;
import com.bridezo.pcapandroid.core.manager.BaseLoginManager;
import com.bridezo.pcapandroid.core.model.PCError;
import com.bridezo.pcapandroid.core.model.UserCredential;
import com.bridezo.pcapandroid.core.ui.defaults.DefaultEditText;
import com.bridezo.pcapandroid.manager.LoginManager;

import java.util.ArrayList;
import java.util.List;

import app.analytics2.AnalyticsTracker2;
import app.core.AppContext;
import app.core.ViewUtils2;
import app.helpers.ButtonUtils;
import app.helpers.DialogHelper;
import app.helpers.EditTextFactory;
import app.helpers.TextFormatter;
import app.helpers.ViewHelper;

public class CreatePasswordFragment extends StartFragment implements View.OnClickListener, LoginManager.CreatePasswordListener {

    protected Button btnSubmit;
    protected DefaultEditText textField;
    /**
     * Stays null unless needsClientAgreement() was true when createView ran, so every use below
     * checks it for null first.
     */
    @Nullable
    TermsAndServicesCheckBoxView termsOfServiceLink;

    @Override
    public void onClick(View v) {
        // Only btnSubmit registers this listener, so every click here is a submit request.
        submitPassword();
    }

    @Override
    public void postViewAnalytics() {
        AnalyticsTracker2.trackRegisterPasswordScreen();
    }

    @Override
    public void animation0() {
        // Does nothing while the inherited isValid flag is false.
        if (!isValid) {
            return;
        }

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        // The fragment itself is passed as the AnimatorListener, so its inherited listener
        // callbacks run as the fade starts and ends.
        animatorSet.addListener(this);
        animatorSet.playTogether(getViewAnimList());
        animatorSet.start();
    }

    @Override
    public void applyContentViewConstraint(Context ctx) {
        super.applyContentViewConstraint(ctx);
        ConstraintSet set = new ConstraintSet();
        // Cloning keeps the constraints the superclass just applied, so the connections below add
        // to them rather than replace them.
        set.clone(containerView);

        final int spacing = ViewHelper.getSpacing(ctx);

        // text field
        set.connect(textField.getId(), ConstraintSet.LEFT, R.id.login_registration_content_guide_left, ConstraintSet.RIGHT, 0);
        set.connect(textField.getId(), ConstraintSet.RIGHT, R.id.login_registration_content_guide_right, ConstraintSet.LEFT, 0);
        set.constrainWidth(textField.getId(), ConstraintSet.MATCH_CONSTRAINT);
        if(isTablet){
            // On tablets the field still spans the guides but is capped at 500 dp converted to
            // pixels; on phones it fills the full gap between the guides.
            set.constrainMaxWidth(textField.getId(), ViewUtils2.dpToPxInt(ctx, 500));
        }
        // Anchors under bottomLabel only when hasBottomText() is true, otherwise directly under
        // topLabel.
        set.connect(textField.getId(), ConstraintSet.TOP, hasBottomText() ? bottomLabel.getId() : topLabel.getId(), ConstraintSet.BOTTOM, spacing);

        // submit button
        set.connect(btnSubmit.getId(), ConstraintSet.LEFT, R.id.login_registration_content_guide_left, ConstraintSet.RIGHT, 0);
        set.connect(btnSubmit.getId(), ConstraintSet.RIGHT, R.id.login_registration_content_guide_right, ConstraintSet.LEFT, 0);
        // The button stretches between the guides but never past the width ButtonUtils gives for
        // this context.
        set.constrainMaxWidth(btnSubmit.getId(), ButtonUtils.getButtonWidthFor(ctx));
        set.constrainWidth(btnSubmit.getId(), ConstraintSet.MATCH_CONSTRAINT);
        set.connect(btnSubmit.getId(), ConstraintSet.TOP, textField.getId(), ConstraintSet.BOTTOM, spacing);

        //Terms Of Service
        if (termsOfServiceLink != null) {
            set.connect(termsOfServiceLink.getId(), ConstraintSet.LEFT, R.id.login_registration_content_guide_left, ConstraintSet.RIGHT, 0);
            set.connect(termsOfServiceLink.getId(), ConstraintSet.RIGHT, R.id.login_registration_content_guide_right, ConstraintSet.LEFT, 0);
            set.constrainWidth(termsOfServiceLink.getId(), ConstraintSet.MATCH_CONSTRAINT);
            if(isTablet){
                set.constrainMaxWidth(termsOfServiceLink.getId(), ViewUtils2.dpToPxInt(ctx, 500));
            }
            // The vertical chain runs label, textField, btnSubmit, then terms, each separated by
            // the same spacing.
            set.connect(termsOfServiceLink.getId(), ConstraintSet.TOP, btnSubmit.getId(), ConstraintSet.BOTTOM, spacing);
        }

        // Nothing above takes effect until the edited set is written back to the container.
        set.applyTo(containerView);
    }

    @Override
    public void createView(Context ctx) {
        super.createView(ctx);

        // text field
        textField = EditTextFactory.createEditText(ctx, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD,
                TextFormatter.resolveStringRes(R.string.hint_pcap_password), BaseLoginManager.PASSWORD_MAX_LENGTH);

        containerView.addView(textField);

        // submit button
        btnSubmit = ButtonUtils.createPositiveResButton(ctx, TextFormatter.resolveStringRes(R.string.btn_submit));
        btnSubmit.setId(R.id.login_registration_submit_button);
        btnSubmit.setOnClickListener(this);
        ButtonUtils.applyDefaultMargins(btnSubmit, true, true);
        containerView.addView(btnSubmit);

        textField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The Go key goes through performClick, so keyboard submits take the same onClick
                // → submitPassword path; other actions return false so the system handles them.
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    btnSubmit.performClick();
                    return true;
                }
                return false;
            }
        });

        // The agreement decision is read once here; later calls rely on termsOfServiceLink being
        // set or null.
        if (LoginManager.getInstance().needsClientAgreement()) {
            TermsAndServicesCheckBoxView tosInput = new TermsAndServicesCheckBoxView(ctx, true);
            tosInput.setId(R.id.login_registration_tos);
            termsOfServiceLink = tosInput;
            containerView.addView(tosInput);
        }

    }

    @Override
    public void displayFinalMiscViews() {
        super.displayFinalMiscViews();
        textField.setAlpha(1);
        btnSubmit.setAlpha(1);
        if (termsOfServiceLink != null) {
            termsOfServiceLink.setAlpha(1);
        }
    }

    @Override
    public void displayInitialMiscViews() {
        super.displayInitialMiscViews();
        textField.setAlpha(0);
        btnSubmit.setAlpha(0);
        if (termsOfServiceLink != null) {
            termsOfServiceLink.setAlpha(0);
        }
    }

    public List<Animator> getViewAnimList() {
        // The capacity of 3 is only an initial size; the list ends up with 4 animators, or 5 with
        // the terms view.
        List<Animator> animatorList = new ArrayList(3);
        // Each animator takes its view from its current alpha to 1 over 200 ms; the caller plays
        // them together.
        animatorList.add(ObjectAnimator.ofFloat(topLabel, "alpha", 1).setDuration(200));
        animatorList.add(ObjectAnimator.ofFloat(bottomLabel, "alpha", 1).setDuration(200));
        animatorList.add(ObjectAnimator.ofFloat(textField, "alpha", 1).setDuration(200));
        animatorList.add(ObjectAnimator.ofFloat(btnSubmit, "alpha", 1).setDuration(200));
        if (termsOfServiceLink != null) {
            animatorList.add(ObjectAnimator.ofFloat(termsOfServiceLink, "alpha", 1).setDuration(200));
        }
        return animatorList;
    }

    @Override
    public void onCreatePasswordComplete() {
        // Both createPassword and resetPassword pass this fragment as listener, so both finish
        // here. Completion counts as success only if the session is now authenticated; otherwise
        // the form is re-enabled and a retry dialog is shown.
        if (LoginManager.getInstance().isSessionAuthenticated()) {
            if (delegate != null) {
                delegate.onStartFragmentSessionAuthenticated(this);
            }
        } else {
            setUIElementsEnabled(true);
            DialogHelper.showSignOutDialogRes(getActivity(), TextFormatter.resolveStringRes(R.string.please_try_again), false);
        }
    }

    @Override
    public void onCreatePasswordError(String message, List<PCError> errors) {
        // Re-enabled before the isActive check, so the form is usable again even when no dialog is
        // shown.
        setUIElementsEnabled(true);

        if (!isActive) {
            return;
        }
        DialogHelper.showSignOutDialog(getActivity(), message, false);
    }

    @Override
    public void setUIElementsEnabled(boolean enabled) {
        textField.setEnabled(enabled);
        btnSubmit.setEnabled(enabled);
        if (termsOfServiceLink != null) {
            termsOfServiceLink.setEnabled(enabled);
        }
    }

    private void submitPassword() {
        // The button's enabled state acts as an in-flight flag. setUIElementsEnabled(false) below
        // clears it, so repeated triggers return here until a callback re-enables the form.
        if (!btnSubmit.isEnabled()) {
            return;
        }
        // The agreement check runs before password validation, so an unchecked box is reported
        // first.
        if (termsOfServiceLink != null && !termsOfServiceLink.isChecked()) {
            DialogHelper.showOkMessageDialogRes(getActivity(), TextFormatter.resolveStringRes(R.string.client_agreement_error), null);
            return;
        }

        final String newPassword = textField.getText().toString();
        // A password shorter than PASSWORD_MIN_LENGTH or longer than PASSWORD_MAX_LENGTH shows the
        // form error and returns with the form still enabled.
        if (!TextFormatter.isLengthInRange(newPassword, BaseLoginManager.PASSWORD_MIN_LENGTH, BaseLoginManager.PASSWORD_MAX_LENGTH)) {
            DialogHelper.showSignOutDialogRes(getActivity(), TextFormatter.resolveStringRes(R.string.form_error_password), false);
            return;
        }

        // Disabled only after every local check passes, so validation failures leave the form
        // editable.
        setUIElementsEnabled(false);

        final LoginManager loginManager = LoginManager.getInstance();
        final Context context = AppContext.getAppContext();
        // Branch order matters: the forgot-password status and locked users take the reset path
        // even if the user is also active.
        if (signInJoinStatus == SignInJoinStatus.FORGOT_PASSWORD || loginManager.isLockedUser()) {
            resetPassword(context, newPassword);
        } else if (loginManager.isActiveUser()) {
            loginManager.createPassword(context, newPassword, this);
        } else if (signInJoinStatus == SignInJoinStatus.JOIN_PHONE_CREATED) {
            // The fifth argument is the negation of isVerificationRequired(). The sixth re-reads
            // the agreement flag from LoginManager.
            loginManager.registerUser(
                    context,
                    loginManager.getUsername(),
                    newPassword,
                    null,
                    !loginManager.isVerificationRequired(),
                    LoginManager.getInstance().needsClientAgreement(),
                    new LoginManager.RegisterUserListener() {
                        @Override
                        public void onRegisterUserComplete() {
                            // Registration counts only when the password status is ACTIVE. The
                            // password is stored, then a required verification goes to
                            // handleRequiresVerification instead of authenticating.
                            if (loginManager.getPasswordStatus() == UserCredential.UserCredentialStatus.ACTIVE) {
                                loginManager.setRegistrationPassword(newPassword);
                                if (loginManager.isVerificationRequired()) {
                                    handleRequiresVerification();
                                } else {
                                    if (delegate != null) {
                                        delegate.onStartFragmentSessionAuthenticated(CreatePasswordFragment.this);
                                    }
                                }
                            } else {
                                setUIElementsEnabled(true);
                                DialogHelper.showSignOutDialogRes(getActivity(), TextFormatter.resolveStringRes(R.string.please_try_again), false);
                            }
                        }

                        @Override
                        public void onRegisterUserError(String message, List<PCError> errors) {
                            setUIElementsEnabled(true);

                            // The form is re-enabled first; the error dialog is shown only while
                            // the fragment is active.
                            if (!isActive) return;
                            DialogHelper.showSignOutDialog(getActivity(), message, false);
                        }
                    });
        } else {
            // No server call is made here: the password is kept on the manager for later and the
            // delegate is asked for page 1 with an UNSPECIFIED status. The form stays disabled in
            // this branch.
            loginManager.setRegistrationPassword(newPassword);
            if (delegate != null) {
                delegate.onStartFragmentRequestPageChange(this, 1, false, SignInJoinStatus.UNSPECIFIED);
            }
        }
    }

    public void resetPassword(Context context, String newPassword) {
        // Passing this routes the result to onCreatePasswordComplete or onCreatePasswordError.
        LoginManager.getInstance().resetPassword(context, newPassword, this);
    }

}
