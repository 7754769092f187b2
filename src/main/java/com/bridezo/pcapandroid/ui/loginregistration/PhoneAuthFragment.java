/*
 * Handles the phone-call approval step. After a call challenge is requested, it polls
 * LoginManager.authenticateChallengeCode on a Handler until the result is VERIFIED, FAILED or
 * EXPIRED, or until MAX_AUTH_ATTEMPTS pending results have arrived. authenticateCodeInterrupted
 * records that a result or a scheduled poll arrived while the page was inactive or detached. That
 * lets onResume poll right away, while onStart otherwise restarts timed polling.
 * cancelAuthenticateCodeQuery stops both the server-side authorization and any queued poll, and it
 * runs on detach and before each resend.
 */
package com.bridezo.pcapandroid.ui.loginregistration;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.content.Context;
import android.os.Handler;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.constraintlayout.widget.ConstraintSet;

import com.bridezo.pcapandroid.R;
import com.bridezo.pcapandroid.core.model.PCError;
import com.bridezo.pcapandroid.core.ui.widget.PCProgressBar;
import com.bridezo.pcapandroid.manager.LoginManager;
import com.bridezo.pcapandroid.net.entity.ChallengeAuthData;

import java.util.ArrayList;
import java.util.List;

import app.analytics2.AnalyticsTracker;
import app.analytics2.AnalyticsTracker2;
import app.core.ViewUtils2;
import app.helpers.DialogHelper;
import app.helpers.TextFormatter;

public class PhoneAuthFragment extends SecurityAuthFragment implements LoginManager.AuthenticateListener {

    protected PCProgressBar loadingView;
    protected String originalMessage;
    /**
     * Set true when a result arrives while inactive, or when a poll fires after detach. It is
     * cleared once a result is handled or polling is cancelled.
     */
    protected boolean authenticateCodeInterrupted = false;

    /**
     * Counts the results handled since the last resend. resendCode resets it to zero.
     */
    protected int authenticateCodeAttempts = 0;
    protected Handler authenticateCodeHandler = new Handler();
    /**
     * With RETRY_DELAY at 3000 ms, the limit of 20 pending results allows about 60 seconds of
     * waiting between polls before giving up.
     */
    protected static final int MAX_AUTH_ATTEMPTS = 20;
    protected static final int RETRY_DELAY = 3000;

    public static final int INITIAL_RETRY_DELAY = 3000;

    /**
     * A single shared instance, so removeCallbacks in cancelAuthenticateCodeQuery can find and
     * drop a queued poll.
     */
    private Runnable authenticateCodeRunnable = new Runnable() {
        @Override
        public void run() {
            authenticateCode();
        }
    };

    public void createView(Context context) {
        super.createView(context);

        // Load
        loadingView = new PCProgressBar(context);
        loadingView.setId(R.id.login_registration_auth_view);
        // The spinner starts idle. It only spins once a request is under way.
        loadingView.animate(false);
        containerView.addView(loadingView);
    }

    public void applyContentViewConstraint(Context context) {
        super.applyContentViewConstraint(context);

        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(containerView);

        final int spacing = verticalContentSpacing();
        // A 112 dp square, centred between the guides and placed under topLabel.
        final int loadingSize = ViewUtils2.dpToPxInt(context, 112);

        // Loading
        constraintSet.constrainWidth(loadingView.getId(), loadingSize);
        constraintSet.constrainHeight(loadingView.getId(), loadingSize);
        constraintSet.connect(loadingView.getId(), ConstraintSet.LEFT, R.id.login_registration_content_guide_left, ConstraintSet.RIGHT, 0);
        constraintSet.connect(loadingView.getId(), ConstraintSet.RIGHT, R.id.login_registration_content_guide_right, ConstraintSet.LEFT, 0);
        constraintSet.connect(loadingView.getId(), ConstraintSet.TOP, topLabel.getId(), ConstraintSet.BOTTOM, spacing);

        constraintSet.applyTo(containerView);
    }

    public void displayInitialMiscViews() {
        super.displayInitialMiscViews();
        loadingView.setAlpha(0);
    }

    public void displayFinalMiscViews() {
        super.displayFinalMiscViews();
        loadingView.setAlpha(1);
    }

    @Override
    public void displayInitialTopTextView() {
        super.displayInitialTopTextView();
        // Remember the prompt so it can be restored after errors or a resend
        originalMessage = topLabel.getText().toString();
    }

    public void animation0() {
        if (isValid) {
            AnimatorSet animatorSet = new AnimatorSet();
            TimeInterpolator interpolator = new AccelerateDecelerateInterpolator();
            animatorSet.setInterpolator(interpolator);
            animatorSet.addListener(this);
            ArrayList<Animator> animatorArrayList = new ArrayList<>(3);

            animatorArrayList.add(ObjectAnimator.ofFloat(topLabel, "alpha", 1).setDuration(200));
            animatorArrayList.add(ObjectAnimator.ofFloat(loadingView, "alpha", 1).setDuration(200));
            animatorArrayList.add(ObjectAnimator.ofFloat(btnResend, "alpha", 1).setDuration(200));
            animatorArrayList.add(ObjectAnimator.ofFloat(btnSwitch, "alpha", 1).setDuration(200));

            animatorSet.playTogether(animatorArrayList);
            animatorSet.start();
        }
    }

    public void showProgressSpinner(boolean visible) {
        loadingView.animate(visible);
    }

    /**
     * Cancels any running poll before requesting a new call, so two polling loops cannot overlap.
     * The prompt, spinner and attempt counter are reset first.
     */
    public void resendCode() {
        setUIElementsEnabled(false);
        cancelAuthenticateCodeQuery();

        topLabel.setText(originalMessage);
        showProgressSpinner(true);

        authenticateCodeAttempts = 0;

        LoginManager.getInstance().requestChallengeCode(authType(), getChallengeReason(), new LoginManager.ChallengeListener() {
            @Override
            public void onChallengeComplete() {
                setUIElementsEnabled(true);
                if (!isActive) {
                    // Marks the flow as interrupted so onResume polls immediately instead of
                    // waiting for a timer.
                    authenticateCodeInterrupted = true;
                    return;
                }

                topLabel.setText(originalMessage);
                showProgressSpinner(true);

                authenticateCodeAttempts = 0;
                // The first poll waits INITIAL_RETRY_DELAY so there is time to answer the call.
                authenticateCodeHandler.postDelayed(authenticateCodeRunnable, INITIAL_RETRY_DELAY);
            }

            @Override
            public void onChallengeError(String message) {
                setUIElementsEnabled(true);
                if (!isActive) {
                    return;
                }

                // The server message replaces the prompt. No poll is scheduled, so polling stays
                // stopped until another resend.
                topLabel.setText(message);
                showProgressSpinner(false);
            }
        });
    }

    public void onAuthenticateComplete(ChallengeAuthData.ChallengeAuthResult challengeAuthResult, String authCode) {
        if (!isActive) {
            authenticateCodeInterrupted = true;
            return;
        }
        authenticateCodeInterrupted = false;

        // Counted before the branch test, so the limit check sees this result. For example, the
        // 19th pending result gives 19 < 20 and schedules another poll, while the 20th gives 20,
        // which is not < 20, and ends the flow.
        authenticateCodeAttempts++;

        if (challengeAuthResult == ChallengeAuthData.ChallengeAuthResult.EXPIRED || challengeAuthResult == ChallengeAuthData.ChallengeAuthResult.FAILED) {
            topLabel.setText(TextFormatter.resolveStringRes(R.string.authorization_failed));
            showProgressSpinner(false);
            // authCode is passed as the dialog message for a failed or expired challenge.
            DialogHelper.showSignOutDialog(getActivity(), authCode, false);
        }
        else if (challengeAuthResult == ChallengeAuthData.ChallengeAuthResult.VERIFIED) {
            topLabel.setText(TextFormatter.resolveStringRes(R.string.phone_auth_message_approved));
            showProgressSpinner(false);
            // The approval message is shown and the spinner stopped before moving on to the next
            // screen.
            advanceToNextScreen();
        }
        // Challenge auth pending
        else if (authenticateCodeAttempts < MAX_AUTH_ATTEMPTS) {
            authenticateCodeHandler.postDelayed(authenticateCodeRunnable, RETRY_DELAY);
        }
        else {
            LoginManager loginManager = LoginManager.getInstance();
            if (loginManager != null) {
                // After the last allowed pending result, the phone authorization is cancelled on
                // the server side and a failure message is shown. No further poll is queued.
                loginManager.cancelPhoneAuthorization();
            }
            topLabel.setText(TextFormatter.resolveStringRes(R.string.authorization_failed));
            showProgressSpinner(false);
        }
    }

    /**
     * An error stops the spinner and shows the message without scheduling another poll.
     */
    public void onAuthenticateError(String errorMessage, List<PCError> errorList) {
        new StringBuilder().append("onAuthenticatePhoneError: ").append(errorMessage);

        if (!isActive) {
            authenticateCodeInterrupted = true;
            return;
        }
        authenticateCodeInterrupted = false;

        topLabel.setText(errorMessage);
        showProgressSpinner(false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Prevents a queued poll or the server authorization from outliving the fragment.
        cancelAuthenticateCodeQuery();
    }

    public void onResume() {
        super.onResume();

        LoginManager instance = LoginManager.getInstance();
        // Polls only when a request is still in progress and a result or poll was missed while
        // inactive. It polls at once with this fragment as the listener.
        if (instance.isAuthInProgress() && authenticateCodeInterrupted) {
            authenticateCodeInterrupted = false;

            topLabel.setText(originalMessage);
            showProgressSpinner(true);

            instance.authenticateChallengeCode(authType(), getChallengeReason(), null, this);
        }
    }

    public void onStart() {
        super.onStart();

        LoginManager instance = LoginManager.getInstance();
        // If a call is still pending when the page becomes visible, the prompt and spinner are
        // restored and polling restarts after RETRY_DELAY, unless a missed poll leaves it to onResume.
        if (instance.isAuthInProgress() && !authenticateCodeInterrupted) {
            topLabel.setText(originalMessage);
            showProgressSpinner(true);

            authenticateCodeHandler.postDelayed(authenticateCodeRunnable, RETRY_DELAY);
        }
    }

    /**
     * Called by the runnable. If the fragment has been detached, it only sets the flag instead of
     * calling the server.
     */
    private void authenticateCode() {
        if (isDetached()) {
            authenticateCodeInterrupted = true;
        }
        else {
            LoginManager.getInstance().authenticateChallengeCode(authType(), getChallengeReason(), null, this);
        }
    }

    private void cancelAuthenticateCodeQuery() {
        // Clearing the flag here stops a later onResume from restarting polling that was cancelled
        // on purpose.
        authenticateCodeInterrupted = false;

        LoginManager loginManager = LoginManager.getInstance();
        if (loginManager != null) {
            loginManager.cancelPhoneAuthorization();
        }
        authenticateCodeHandler.removeCallbacks(authenticateCodeRunnable);

        // The spinner is touched only while active. The authorization cancel and runnable removal
        // happen either way.
        if (isActive) {
            showProgressSpinner(false);
        }
    }

    @Override
    public AnalyticsTracker2.LoginAuthType authType() {
        return AnalyticsTracker2.LoginAuthType.LOGIN_AUTH_TYPE_PHONE_REQUEST;
    }

    /**
     * The analytics event is chosen by signInJoinStatus. Any status other than device auth, MFA
     * required or verification required is reported as a password-reset auth type.
     */
    @Override
    public void postViewAnalytics() {
        SignInJoinStatus signInJoinStatus = this.signInJoinStatus;

        if (signInJoinStatus == SignInJoinStatus.DEVICE_AUTH) {
            AnalyticsTracker.trackLoginDeviceAuthType(authType());
        }
        else if (signInJoinStatus == SignInJoinStatus.SIGN_IN_MFA_REQUIRED) {
            AnalyticsTracker.trackLoginAlwaysMfaType(authType());
        }
        else if (signInJoinStatus == SignInJoinStatus.VERIFICATION_REQUIRED) {
            AnalyticsTracker.trackLoginRequiresVerificationType(authType());
        }
        else {
            AnalyticsTracker.trackLoginPwdResetType(authType());
        }
    }

    @Override
    public int resendCodeString() {
        return TextFormatter.resolveStringRes(R.string.call_again);
    }
}
