/*
 * Lets the user pick how to receive a sign-in verification code: an authenticator app (TOTP), an
 * SMS message or a phone call. createView builds the buttons and records them in `buttons`, and
 * applyContentViewConstraint then stacks them by their generated ids, so createView must run
 * first. Fading, enabling and hiding all loop over `buttons`. A click disables the buttons and
 * asks LoginManager for a challenge. On success, onChallengeComplete moves to the matching page
 * through the delegate. For SMS, a confirmation dialog is shown first and the move happens only
 * after it is dismissed.
 */
package com.bridezo.pcapandroid.ui.loginregistration;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;

import androidx.constraintlayout.widget.ConstraintSet;

import com.bridezo.pcapandroid.R;
import com.bridezo.pcapandroid.manager.LoginManager;

import java.util.ArrayList;
import java.util.List;

import app.analytics2.AnalyticsTracker;
import app.analytics2.AnalyticsTracker2;
import app.helpers.ButtonUtils;
import app.helpers.DialogHelper;
import app.helpers.TextFormatter;
import app.helpers.ViewHelper;
import app.totp.TotpManager;

public class MFAVerificationFragment extends StartFragment implements View.OnClickListener {

    /**
     * Stays null when TOTP is disabled at createView. Every later use is guarded by the same
     * isTotpEnabled check, so the check must give the same answer each time it is asked.
     */
    protected Button btnTotp;
    protected Button btnSms;
    protected Button btnPhone;
    /**
     * Holds only the buttons that were created, in top-to-bottom order. This lets the enable,
     * alpha and fade loops cover the TOTP button only when it exists.
     */
    protected List<Button> buttons = new ArrayList<>();

    public void createView(Context contextFragment) {
        super.createView(contextFragment);

        if (TotpManager.isTotpEnabled()) {
            btnTotp = ButtonUtils.createButtonWithStyle(getContext(), TextFormatter.resolveStringRes(R.string.totp_title),
                    ButtonUtils.ButtonStyleType.BUTTON_STYLE_TYPE_DEFAULT);
            // A generated id is required because applyContentViewConstraint refers to each button
            // only through its id.
            btnTotp.setId(ViewHelper.generateId());
            btnTotp.setOnClickListener(this);
            containerView.addView(btnTotp);
            buttons.add(btnTotp);
        }

        btnSms = ButtonUtils.createButtonWithStyle(getContext(), TextFormatter.resolveStringRes(R.string.sms_auth),
                ButtonUtils.ButtonStyleType.BUTTON_STYLE_TYPE_DEFAULT);
        btnSms.setId(ViewHelper.generateId());
        btnSms.setOnClickListener(this);
        containerView.addView(btnSms);
        buttons.add(btnSms);

        btnPhone = ButtonUtils.createButtonWithStyle(getContext(), TextFormatter.resolveStringRes(R.string.phone_auth),
                ButtonUtils.ButtonStyleType.BUTTON_STYLE_TYPE_DEFAULT);
        btnPhone.setId(ViewHelper.generateId());
        btnPhone.setOnClickListener(this);
        containerView.addView(btnPhone);
        buttons.add(btnPhone);
    }

    /**
     * Clones the container after the superclass has applied its constraints, so the label and
     * guide connections are kept and only the button constraints are added. The buttons form a
     * vertical chain: TOTP, if present, then SMS, then Phone.
     */
    public void applyContentViewConstraint(Context context) {
        super.applyContentViewConstraint(context);

        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(containerView);

        int spacing = ViewHelper.getSpacing(context);
        // This is the cap given to constrainMaxWidth. With MATCH_CONSTRAINT each button fills the
        // space between the two content guides but never grows past this width.
        int _540dp = ButtonUtils.getButtonWidthFor(context);

        if (TotpManager.isTotpEnabled()) {
            constraintSet.connect(btnTotp.getId(), ConstraintSet.LEFT, R.id.login_registration_content_guide_left, ConstraintSet.RIGHT, 0);
            constraintSet.connect(btnTotp.getId(), ConstraintSet.RIGHT, R.id.login_registration_content_guide_right, ConstraintSet.LEFT, 0);

            constraintSet.constrainMaxWidth(btnTotp.getId(), _540dp);
            constraintSet.constrainWidth(btnTotp.getId(), ConstraintSet.MATCH_CONSTRAINT);

            // The first button hangs under the bottom label when there is one, and under the top
            // label otherwise. With neither label, this method sets no top anchor for it.
            if (hasBottomText()) {
                constraintSet.connect(btnTotp.getId(), ConstraintSet.TOP, bottomLabel.getId(), ConstraintSet.BOTTOM, spacing);
            }
            else if (hasTopText()) {
                constraintSet.connect(btnTotp.getId(), ConstraintSet.TOP, topLabel.getId(), ConstraintSet.BOTTOM, spacing);
            }
        }

        // Gaps between buttons use paddingSize, while the gap between the first button and a label
        // uses spacing.
        int paddingSize = ViewHelper.getPaddingSize(context);
        constraintSet.connect(btnSms.getId(), ConstraintSet.LEFT, R.id.login_registration_content_guide_left, ConstraintSet.RIGHT, 0);
        constraintSet.connect(btnSms.getId(), ConstraintSet.RIGHT, R.id.login_registration_content_guide_right, ConstraintSet.LEFT, 0);

        constraintSet.constrainMaxWidth(btnSms.getId(), _540dp);
        constraintSet.constrainWidth(btnSms.getId(), ConstraintSet.MATCH_CONSTRAINT);

        // Example: with TOTP enabled and bottom text present, TOTP sits `spacing` below
        // bottomLabel, SMS sits `paddingSize` below TOTP, and Phone sits `paddingSize` below SMS.
        // With TOTP disabled, SMS takes the label anchor itself.
        if (TotpManager.isTotpEnabled()) {
            constraintSet.connect(btnSms.getId(), ConstraintSet.TOP, btnTotp.getId(), ConstraintSet.BOTTOM, paddingSize);
        }
        else if (hasBottomText()) {
            constraintSet.connect(btnSms.getId(), ConstraintSet.TOP, bottomLabel.getId(), ConstraintSet.BOTTOM, spacing);
        }
        else if (hasTopText()) {
            constraintSet.connect(btnSms.getId(), ConstraintSet.TOP, topLabel.getId(), ConstraintSet.BOTTOM, spacing);
        }

        // Phone
        constraintSet.connect(btnPhone.getId(), ConstraintSet.LEFT, R.id.login_registration_content_guide_left, ConstraintSet.RIGHT, 0);
        constraintSet.connect(btnPhone.getId(), ConstraintSet.RIGHT, R.id.login_registration_content_guide_right, ConstraintSet.LEFT, 0);

        constraintSet.constrainMaxWidth(btnPhone.getId(), _540dp);
        constraintSet.constrainWidth(btnPhone.getId(), ConstraintSet.MATCH_CONSTRAINT);

        constraintSet.connect(btnPhone.getId(), ConstraintSet.TOP, btnSms.getId(), ConstraintSet.BOTTOM, paddingSize);

        constraintSet.applyTo(containerView);
    }

    /**
     * Used to block a second challenge request while one is in flight, and to unblock once it
     * finishes.
     */
    public void setUIElementsEnabled(boolean enabled) {
        for (Button button : buttons) {
            button.setEnabled(enabled);
        }
    }

    /**
     * Buttons start fully transparent so animation0 can fade them in.
     */
    public void displayInitialMiscViews() {
        super.displayInitialMiscViews();
        for (Button button : buttons) {
            button.setAlpha(0);
        }
    }

    /**
     * Sets the end state directly, with no animation.
     */
    public void displayFinalMiscViews() {
        super.displayFinalMiscViews();
        for (Button button : buttons) {
            button.setAlpha(1);
        }
    }

    /**
     * Runs only when isValid is set. It fades both labels and every created button to alpha 1 over
     * 200 ms, all at once. The fragment itself is registered as the set's animator listener.
     */
    public void animation0() {
        if (isValid) {
            AnimatorSet animatorSet = new AnimatorSet();
            TimeInterpolator interpolator = new AccelerateDecelerateInterpolator();
            animatorSet.setInterpolator(interpolator);
            animatorSet.addListener(this);
            ArrayList<Animator> animatorArrayList = new ArrayList<>(3);

            animatorArrayList.add(ObjectAnimator.ofFloat(topLabel, "alpha", 1).setDuration(200));
            animatorArrayList.add(ObjectAnimator.ofFloat(bottomLabel, "alpha", 1).setDuration(200));

            for (Button button : buttons) {
                animatorArrayList.add(ObjectAnimator.ofFloat(button, "alpha", 1).setDuration(200));
            }

            animatorSet.playTogether(animatorArrayList);
            animatorSet.start();
        }
    }

    /**
     * Does nothing when the fragment is inactive or has no delegate. The number of pages to move
     * comes from startPageProperties, with one field for each auth method.
     */
    public void displayTotpAuthFragment() {
        if (isActive && delegate != null) {
            delegate.onStartFragmentRequestPageChange(this, startPageProperties.numPagesToTOTPAuth, false, SignInJoinStatus.UNSPECIFIED);
        }
    }

    public void displaySMSAuthFragment() {
        if (isActive && delegate != null) {
            delegate.onStartFragmentRequestPageChange(this, startPageProperties.numPagesToSMSAuth, false, SignInJoinStatus.UNSPECIFIED);
        }
    }

    public void displayPhoneAuthFragment() {
        if (isActive && delegate != null) {
            delegate.onStartFragmentRequestPageChange(this, startPageProperties.numPagesToPhoneAuth, false, SignInJoinStatus.UNSPECIFIED);
        }
    }

    @Override
    public void onClick(View view) {
        // Disabled before the request so repeated taps cannot start parallel challenges. The
        // listener callbacks enable the buttons again.
        setUIElementsEnabled(false);

        AnalyticsTracker2.LoginAuthType loginAuthType;

        String challengeReason = getChallengeReason();
        // The views are compared by identity against the stored buttons. Any other view returns
        // before a request is made.
        if (view == btnPhone) {
            loginAuthType = AnalyticsTracker2.LoginAuthType.LOGIN_AUTH_TYPE_PHONE_REQUEST;
        }
        else if (view == btnSms) {
            loginAuthType = AnalyticsTracker2.LoginAuthType.LOGIN_AUTH_TYPE_SMS_REQUEST;
        }
        else if (view == btnTotp) {
            loginAuthType = AnalyticsTracker2.LoginAuthType.LOGIN_AUTH_TYPE_TOTP_REQUEST;
        }
        else {
            return;
        }

        final AnalyticsTracker2.LoginAuthType finalLoginAuthType = loginAuthType;
        // The challenge reason from getChallengeReason is sent along with the chosen type. The
        // listener uses finalLoginAuthType to decide which page to show.
        LoginManager.getInstance().requestChallengeCode(loginAuthType, challengeReason, new LoginManager.ChallengeListener() {
            @Override
            public void onChallengeComplete() {
                setUIElementsEnabled(true);
                // The result can arrive after the user has left this page. The isActive check
                // keeps navigation and dialogs from firing on an inactive fragment.
                if (isActive) {
                    if (finalLoginAuthType == AnalyticsTracker2.LoginAuthType.LOGIN_AUTH_TYPE_PHONE_REQUEST) {
                        displayPhoneAuthFragment();
                    }
                    else if (finalLoginAuthType == AnalyticsTracker2.LoginAuthType.LOGIN_AUTH_TYPE_TOTP_REQUEST) {
                        displayTotpAuthFragment();
                    }
                    else if (finalLoginAuthType == AnalyticsTracker2.LoginAuthType.LOGIN_AUTH_TYPE_SMS_REQUEST) {
                        // SMS does not navigate right away. The user must acknowledge the "code
                        // sent" dialog, and its OK handler then opens the SMS page.
                        DialogHelper.showOkMessageDialogRes(getActivity(), TextFormatter.resolveStringRes(R.string.auth_sms_requested_msg), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                setUIElementsEnabled(true);
                                displaySMSAuthFragment();
                            }
                        });
                    }
                }
            }

            @Override
            public void onChallengeError(String errorMessage) {
                setUIElementsEnabled(true);
                if (isActive) {
                    DialogHelper.showOkMessageDialog(getActivity(), errorMessage, null);
                }
            }
        });
    }

    /**
     * Reports MFA-always options when the status is SIGN_IN_MFA_REQUIRED, and the
     * requires-verification options for any other status.
     */
    @Override
    public void postViewAnalytics() {
        if (signInJoinStatus == SignInJoinStatus.SIGN_IN_MFA_REQUIRED) {
            AnalyticsTracker.trackLoginAlwaysMfaOptions();
        }
        else {
            AnalyticsTracker.trackLoginRequiresVerificationOptions();
        }
    }
}
