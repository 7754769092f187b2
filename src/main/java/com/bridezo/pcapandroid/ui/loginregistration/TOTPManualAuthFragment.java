/*
 * Sign-in screen where the user types a one-time code from an authenticator app and submits it
 * with the resend button, which this class relabels as submit. createView adds a code field and a
 * help button to the views built by the superclass, applyContentViewConstraint places them under
 * bottomLabel and btnSwitch, and displayInitialMiscViews, animation0 and displayFinalMiscViews
 * fade them in with the labels. resendCode checks the code length, disables the controls and
 * passes the code to LoginManager.authenticateChallengeCode with this fragment as listener. Either
 * callback re-enables the controls; only an active fragment then advances to the next screen, or
 * clears the field and shows the error dialog.
 */
package com.bridezo.pcapandroid.ui.loginregistration;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;

import androidx.constraintlayout.widget.ConstraintSet;

import com.bridezo.pcapandroid.R;
import com.bridezo.pcapandroid.core.model.PCError;
import com.bridezo.pcapandroid.core.ui.defaults.DefaultEditText;
import com.bridezo.pcapandroid.manager.LoginManager;
import com.bridezo.pcapandroid.net.entity.ChallengeAuthData;

import java.util.ArrayList;
import java.util.List;

import app.analytics2.AnalyticsTracker;
import app.analytics2.AnalyticsTracker2;
import app.core.ViewUtils2;
import app.helpers.BrandingHelper;
import app.helpers.ButtonUtils;
import app.helpers.DialogHelper;
import app.helpers.EditTextFactory;
import app.helpers.TextFormatter;
import app.helpers.ViewHelper;
import app.totp.SecurityHelpLauncher;

/**
 * Totp manual entry fragment
 */
public class TOTPManualAuthFragment extends SecurityAuthFragment implements LoginManager.AuthenticateListener {
    /**
     * Holds the typed code: resendCode reads it, and onAuthenticateError clears it after a
     * rejected attempt.
     */
    protected DefaultEditText textField;
    /**
     * Help button that opens the security help screen; it fades in with the labels and is enabled
     * and disabled with the other controls.
     */
    protected Button btnInfo;

    @Override
    public void animation0() {
        // Skips the fade-in when the fragment is not in a valid state.
        if (!isValid) {
            return;
        }

        AnimatorSet animatorSet;
        ArrayList<Animator> animators;

        animatorSet = new AnimatorSet();
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        // The fragment listens to the whole set, so its Animator callbacks fire when all five
        // fades end.
        animatorSet.addListener(this);
        animators = new ArrayList<>(5);
        // With a single target value each fade starts from the view's current alpha, which
        // displayInitialMiscViews sets to 0 for btnInfo.
        animators.add(ObjectAnimator.ofFloat(topLabel, "alpha", 1f).setDuration(200));
        animators.add(ObjectAnimator.ofFloat(bottomLabel, "alpha", 1f).setDuration(200));
        animators.add(ObjectAnimator.ofFloat(btnResend, "alpha", 1f).setDuration(200));
        animators.add(ObjectAnimator.ofFloat(btnSwitch, "alpha", 1f).setDuration(200));
        animators.add(ObjectAnimator.ofFloat(btnInfo, "alpha", 1f).setDuration(200));
        animatorSet.playTogether(animators);
        animatorSet.start();
    }

    @Override
    public void applyContentViewConstraint(Context context) {
        super.applyContentViewConstraint(context);
        ConstraintSet constraint = new ConstraintSet();
        // Cloning keeps the constraints the superclass already applied, so only these connections
        // are added or replaced.
        constraint.clone(containerView);

        // Store values
        int spacing = ViewHelper.getSpacing(context);
        int paddingSize = ViewHelper.getPaddingSize(context);

        // Details text field
        constraint.connect(textField.getId(), ConstraintSet.LEFT, R.id.login_registration_content_guide_left, ConstraintSet.RIGHT, 0);
        constraint.connect(textField.getId(), ConstraintSet.RIGHT, R.id.login_registration_content_guide_right, ConstraintSet.LEFT, 0);
        // The field stretches between the left and right content guides; on tablets its width is
        // capped at 500 dp.
        constraint.constrainWidth(textField.getId(), ConstraintSet.MATCH_CONSTRAINT_SPREAD);
        if (isTablet) {
            constraint.constrainMaxWidth(textField.getId(), ViewUtils2.dpToPxInt(context, 500));
        }
        // The field sits one spacing unit below the bottom label.
        constraint.connect(textField.getId(), ConstraintSet.TOP, bottomLabel.getId(), ConstraintSet.BOTTOM, spacing);

        // Help trouble button
        constraint.connect(btnInfo.getId(), ConstraintSet.LEFT, R.id.login_registration_content_guide_left, ConstraintSet.RIGHT, 0);
        constraint.connect(btnInfo.getId(), ConstraintSet.RIGHT, R.id.login_registration_content_guide_right, ConstraintSet.LEFT, 0);
        // The help button is centered between the guides, paddingSize below the switch button.
        constraint.connect(btnInfo.getId(), ConstraintSet.TOP, btnSwitch.getId(), ConstraintSet.BOTTOM, paddingSize);

        // Apply
        constraint.applyTo(containerView);
    }

    @Override
    public void createResendButton() {
        // The label comes from resendCodeString, which is the submit text, so this button sends
        // the typed code rather than requesting a new one.
        btnResend = ButtonUtils.createStyledButton(getContext(), resendCodeString(), ButtonUtils.ButtonStyleType.BUTTON_STYLE_TYPE_POSITIVE, false);
        btnResend.setId(ViewHelper.generateId());
        btnResend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resendCode();
            }
        });
        containerView.addView(btnResend);
    }

    @Override
    public void createView(Context context) {
        // The superclass runs first so that containerView and the labels exist before the field
        // and the button are added to it.
        super.createView(context);

        // Text field
        textField = EditTextFactory.create(context, 1, TextFormatter.resolveStringRes(R.string.enter_code), 0);
        // The field gets a fixed resource id, which the constraint code reaches through getId().
        textField.setId(R.id.login_registration_auth_view);
        containerView.addView(textField);

        // Info button
        btnInfo = ButtonUtils.createTextButtonRes(getContext(), TextFormatter.resolveStringRes(R.string.having_trouble), true);
        btnInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SecurityHelpLauncher.INSTANCE.launch(getContext());
            }
        });
        containerView.addView(btnInfo);
    }

    @Override
    public void displayFinalMiscViews() {
        super.displayFinalMiscViews();
        // Matches the final state of animation0, so btnInfo shows even when the fade is skipped.
        btnInfo.setAlpha(1f);
    }

    @Override
    public void displayInitialMiscViews() {
        super.displayInitialMiscViews();
        // Starts the help button hidden so animation0 can fade it from 0 to 1.
        btnInfo.setAlpha(0f);
    }

    /**
     * ChallengeAuthResult set in listener
     *
     * @param result      authenticateChallengeCode() result
     * @param description
     */
    @Override
    public void onAuthenticateComplete(ChallengeAuthData.ChallengeAuthResult result, String description) {
        // The controls are re-enabled before the isActive check, so they are restored even when
        // the fragment is no longer active.
        setUIElementsEnabled(true);
        if (isActive) {
            advanceToNextScreen();
        }
    }

    /**
     * Error is set in listener
     *
     * @param error       string error display to the user
     * @param errorFields authenticateChallengeCode() errors
     */
    @Override
    public void onAuthenticateError(String error, List<PCError> errorFields) {
        setUIElementsEnabled(true);
        if (isActive) {
            // Clears the rejected code and refocuses the field so the user can type again while
            // the error dialog shows.
            textField.getText().clear();
            textField.requestFocus();
            DialogHelper.showSignOutDialog(getActivity(), error, false);
        }
    }

    @Override
    public void postViewAnalytics() {
        // DEVICE_AUTH logs a device-auth event, VERIFICATION_REQUIRED logs nothing, and any other
        // status logs a password-reset event.
        if (signInJoinStatus == SignInJoinStatus.DEVICE_AUTH) {
            AnalyticsTracker.trackLoginDeviceAuthType(authType());
        } else if (signInJoinStatus != SignInJoinStatus.VERIFICATION_REQUIRED) {
            AnalyticsTracker.trackLoginPwdResetType(authType());
        }
    }

    @Override
    public void resendCode() {
        String code = textField.getText().toString();
        // Codes shorter than six characters get a dialog and no request: "12345" stops here,
        // "123456" goes on. Longer or non-digit input is not rejected here.
        if (code.length() < 6) {
            DialogHelper.showOkMessageDialog(getActivity(), TextFormatter.getString(R.string.dialog_message_pin_too_short), null);
            return;
        }
        // Disabling before the request blocks a second submit while one is pending; each callback
        // turns the controls back on.
        setUIElementsEnabled(false);
        LoginManager.getInstance().authenticateChallengeCode(authType(), getChallengeReason(), code, this);
    }

    @Override
    public void setUIElementsEnabled(boolean enabled) {
        super.setUIElementsEnabled(enabled);
        // The help button follows the same enabled state as the superclass controls.
        btnInfo.setEnabled(enabled);
    }

    @Override
    public AnalyticsTracker2.LoginAuthType authType() {
        // The same type is sent with the authentication request and used for analytics.
        return AnalyticsTracker2.LoginAuthType.LOGIN_AUTH_TYPE_TOTP_REQUEST;
    }

    @Override
    public boolean hasBottomText() {
        return true;
    }

    @Override
    public boolean hasTopText() {
        return true;
    }

    @Override
    public int resendCodeString() {
        return TextFormatter.resolveStringRes(R.string.btn_submit);
    }

    @Override
    public void setBottomText() {
        // The bottom text is formatted with the sponsor name.
        bottomLabel.setText(TextFormatter.getFormattedString(R.string.title_totp_manual_auth1, BrandingHelper.getSponsorName()));
    }

    @Override
    public void setTopText() {
        topLabel.setText(TextFormatter.resolveStringRes(R.string.title_totp_manual_auth0));
    }
}
