/*
 * Shows one PIN field for a code sent by email, submits it automatically once every digit is
 * entered, and lets the user request a new code. createView builds the PIN group, and
 * applyContentViewConstraint places it under topLabel. animation0 fades in the label, PINs, resend
 * and switch buttons. authenticateCode and resendCode both call LoginManager with authType() and
 * the challenge reason, disabling the form until a callback re-enables it. Error and resend
 * dialogs share one OK handler that clears the PINs and refocuses the first one.
 */
package com.bridezo.pcapandroid.ui.loginregistration;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;

import androidx.constraintlayout.widget.ConstraintSet;

import com.bridezo.pcapandroid.R;
import com.bridezo.pcapandroid.core.model.PCError;
import com.bridezo.pcapandroid.core.ui.widget.PinFieldGroup;
import com.bridezo.pcapandroid.manager.LoginManager;
import com.bridezo.pcapandroid.net.entity.ChallengeAuthData;

import java.util.ArrayList;
import java.util.List;

import app.analytics2.AnalyticsTracker;
import app.analytics2.AnalyticsTracker2;
import app.core.ViewUtils2;
import app.helpers.DialogHelper;
import app.helpers.EditTextFactory;
import app.helpers.TextFormatter;

public class EmailAuthFragment extends SecurityAuthFragment  implements LoginManager.AuthenticateListener {

    // Widgets
    protected PinFieldGroup pinGroup;

    /**
     * Shared by the error and resend dialogs: OK re-enables the form and resets the PIN entry.
     */
    protected DialogInterface.OnClickListener returnToFirstPINDialogCallback = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            setUIElementsEnabled(true);
            returnToFirstPIN();
        }

    };

    @Override
    public void animation0(){
        // Does nothing while the inherited isValid flag is false.
        if(!isValid){
            return;
        }

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.addListener(this);

        // The capacity of 3 is only an initial size; four animators are added, all 200 ms fades to
        // full opacity played together.
        List<Animator> animatorList = new ArrayList(3);
        animatorList.add(ObjectAnimator.ofFloat(topLabel, "alpha", 1).setDuration(200));
        animatorList.add(ObjectAnimator.ofFloat(pinGroup, "alpha", 1).setDuration(200));
        animatorList.add(ObjectAnimator.ofFloat(btnResend, "alpha", 1).setDuration(200));
        animatorList.add(ObjectAnimator.ofFloat(btnSwitch, "alpha", 1).setDuration(200));
        animatorSet.playTogether(animatorList);
        animatorSet.start();
    }

    @Override
    public void applyContentViewConstraint(Context ctx){
        super.applyContentViewConstraint(ctx);

        ConstraintSet set = new ConstraintSet();
        set.clone(containerView);

        final int spacing = verticalContentSpacing();

        // pin group
        set.connect(pinGroup.getId(), ConstraintSet.LEFT, R.id.login_registration_content_guide_left, ConstraintSet.RIGHT, 0);
        set.connect(pinGroup.getId(), ConstraintSet.RIGHT, R.id.login_registration_content_guide_right, ConstraintSet.LEFT, 0);
        set.constrainWidth(pinGroup.getId(), ConstraintSet.MATCH_CONSTRAINT);
        if(isTablet){
            set.constrainMaxWidth(pinGroup.getId(), ViewUtils2.dpToPxInt(ctx, 500));
        }
        set.connect(pinGroup.getId(), ConstraintSet.TOP, topLabel.getId(), ConstraintSet.BOTTOM, spacing);

        set.applyTo(containerView);
    }

    public void authenticateCode(){
        // onPinsFilled calls this only after the group fills, but the check also covers direct
        // calls. An incomplete code shows a dialog and leaves the form enabled.
        if (!pinGroup.isGroupFilled()) {
            // Check if the field is filled.
            DialogHelper.showOkMessageDialog(getActivity(), TextFormatter.getString(R.string.dialog_message_pin_too_short), null);
            return;
        }

        setUIElementsEnabled(false);
        // createView adds exactly one field, so field 0 holds the whole code.
        String code = pinGroup.getPinForField(0).toString();
        LoginManager.getInstance().authenticateChallengeCode(authType(), getChallengeReason(), code, this);
    }

    @Override
    public void createView(Context ctx){
        super.createView(ctx);

        // pin group
        pinGroup = new PinFieldGroup(ctx);
        pinGroup.setId(R.id.login_registration_auth_view);
        // This is the only field added, which is why authenticateCode reads index 0.
        pinGroup.addField(null, 4);
        EditTextFactory.setViewIdentifier(pinGroup, "smsOTPCode");
        containerView.addView(pinGroup);

        pinGroup.setOnPinChangedListener(new PinFieldGroup.OnPinChangedListener() {

            @Override
            public void onPinsFilled() {
                // Filling the last digit submits immediately; there is no separate submit button.
                authenticateCode();
            }

            @Override
            public void onPinsChanged() {
            }

            @Override
            public void onPinsCleared() {
            }

        });
    }

    @Override
    public void displayFinalMiscViews(){
        super.displayFinalMiscViews();
        pinGroup.setAlpha(1);
    }

    @Override
    public void displayInitialMiscViews(){
        super.displayInitialMiscViews();
        pinGroup.setAlpha(0);
    }

    @Override
    public void onAuthenticateComplete(ChallengeAuthData.ChallengeAuthResult result, String userSignInPassword){
        // Re-enabled before the isActive check so the form is usable even when the screen is no
        // longer active.
        setUIElementsEnabled(true);
        if (!isActive) {
            return;
        }
        advanceToNextScreen();
    }

    @Override
    public void onAuthenticateError(String message, List<PCError> errors){
        setUIElementsEnabled(true);
        if (!isActive) {
            return;
        }
        // Clears the wrong code and refocuses before the dialog. Its OK then runs
        // returnToFirstPIN.
        pinGroup.clearPins();
        pinGroup.requestFocus();
        DialogHelper.showOkMessageDialog(getActivity(), message, returnToFirstPINDialogCallback);
    }

    @Override
    public void onResume() {
        super.onResume();
        // toggleSoftInput flips keyboard visibility; focus moves to the PINs only when the input
        // service is available.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.toggleSoftInput(0, 0);
            pinGroup.requestFocus();
        }
    }

    @Override
    public void postViewAnalytics(){
        // DEVICE_AUTH logs a device-auth event and VERIFICATION_REQUIRED logs nothing. Every other
        // status is logged as a password-reset auth type.
        if (signInJoinStatus == SignInJoinStatus.DEVICE_AUTH) {
            AnalyticsTracker.trackLoginDeviceAuthType(authType());
        } else if (signInJoinStatus != SignInJoinStatus.VERIFICATION_REQUIRED) {
            AnalyticsTracker.trackLoginPwdResetType(authType());
        }
    }

    @Override
    public void resendCode(){
        setUIElementsEnabled(false);
        // Both outcomes re-enable the form and show a dialog whose OK returns to the first PIN. A
        // successful request uses resendCodeMessage() as its text.
        LoginManager.getInstance().requestChallengeCode(authType(), getChallengeReason(), new LoginManager.ChallengeListener() {

            @Override
            public void onChallengeComplete() {
                setUIElementsEnabled(true);
                if (!isActive) {
                    return;
                }
                DialogHelper.showOkMessageDialog(getActivity(), resendCodeMessage(), returnToFirstPINDialogCallback);
            }

            @Override
            public void onChallengeError(String message) {
                setUIElementsEnabled(true);
                if (!isActive) {
                    return;
                }
                DialogHelper.showOkMessageDialog(getActivity(), message, returnToFirstPINDialogCallback);
            }

        });
    }

    public void returnToFirstPIN() {
        // Re-enabling here means the form ends up enabled even when this runs from a dialog after
        // the fragment became inactive.
        setUIElementsEnabled(true);
        if (!isActive) {
            return;
        }
        pinGroup.clearPins();

        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.toggleSoftInput(0, 0);
            pinGroup.requestFocus();
        }
    }

    @Override
    public void setUIElementsEnabled(boolean enabled){
        super.setUIElementsEnabled(enabled);
        pinGroup.setEnabled(enabled);
        // Focus is requested only when enabling an active screen, so disabling never moves focus.
        if (isActive && enabled) {
            pinGroup.requestFocus();
        }
    }

    @Override
    public AnalyticsTracker2.LoginAuthType authType() {
        // This value is sent with both the code request and the code check, and it is the type
        // logged by postViewAnalytics.
        return AnalyticsTracker2.LoginAuthType.LOGIN_AUTH_TYPE_EMAIL_REQUEST;
    }

    public String resendCodeMessage(){
        return TextFormatter.getString(R.string.auth_email_requested_msg);
    }

}
