package com.bridezo.pcapandroid.ui.loginregistration;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;

import androidx.constraintlayout.widget.ConstraintSet;
import androidx.fragment.app.FragmentActivity;

import com.bridezo.pcapandroid.R;
import com.bridezo.pcapandroid.core.model.PCError;
import com.bridezo.pcapandroid.core.ui.widget.PCLoaderView;
import com.bridezo.pcapandroid.manager.LoginManager;
import com.bridezo.pcapandroid.messaging.PCMessagingJobIntentService;
import com.bridezo.pcapandroid.net.entity.ChallengeAuthData;
import com.bridezo.pcapandroid.util.broadcast.BroadcastManager;
import com.bridezo.pcapandroid.util.broadcast.BroadcastObserver;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import app.totp.SecurityHelpLauncher;
import app.totp.TotpManager;

import app.analytics2.AnalyticsTracker;
import app.analytics2.AnalyticsTracker2;

import otpauth.TotpAuthUri;

import app.helpers.TextFormatter;
import app.helpers.DialogHelper;
import app.helpers.ButtonUtils;
import app.helpers.ViewHelper;

/**
 * Handles a TOTP challenge for the current login, either by polling LoginManager while push
 * approval is in progress or by generating a code from the TOTP URI stored for the user. onStart
 * picks the path. When push is in progress, a Runnable is posted every 3 s and feeds results to
 * onAuthenticateComplete. When the messaging service is scheduled, a broadcast observer calls
 * resendCode. Otherwise resendCode is posted. authenticateCodeInterrupted is shared between the
 * callbacks and onResume, so a poll result that arrives while the fragment is inactive is retried
 * on resume. Failure to generate or verify a code hands over to TOTPManualAuthFragment.
 */
public class TOTPAuthFragment extends SecurityAuthFragment implements LoginManager.AuthenticateListener {
	/**
	 * Set when a poll result arrives while the fragment is inactive or detached. onResume uses it
	 * to restart polling, and onStart skips its delayed poll while it is set.
	 */
	protected boolean authenticateCodeInterrupted = false;
	/**
	 * Created on the thread that builds the fragment, and used to post the repeating poll.
	 */
	protected Handler authenticateCodeHandler = new Handler();
	protected PCLoaderView loadingView;
	protected Button btnInfo;
	protected String originalMessage;
	private Runnable authenticateCodeRunnable = new Runnable() {
		@Override
		public void run() {
			authenticateCode();
		}
	};

	/**
	 * Records whether mObserver is registered, so onStop removes it only once.
	 */
	private boolean mReceiverRegistered = false;
	private BroadcastObserver<Intent> mObserver = new BroadcastObserver<Intent>() {
		@Override
		public void onChanged(Intent arg) {

			resendCode();
		}
	};


	/**
	 * True only while push approval is enabled and an authentication is in progress; this is what
	 * selects the polling path.
	 */
	private boolean needStartHandler() {
		return (LoginManager.getInstance().isTotpPushEnabled() && LoginManager.getInstance().isAuthInProgress());
	}
	/**
	 * A null code asks LoginManager for the current challenge status instead of checking a code;
	 * the answer arrives in onAuthenticateComplete or onAuthenticateError.
	 */
	private void authenticateCode() {
		if (isDetached()) {
			authenticateCodeInterrupted = true;
		} else {
			LoginManager.getInstance().authenticateChallengeCode(authType(),
					getChallengeReason(), null,this);
		}
	}

	/**
	 * Clears the interrupted flag, cancels the pending phone authorization and drops any queued
	 * poll, so nothing fires after detach.
	 */
	private void cancelAuthenticateCodeQuery() {
		authenticateCodeInterrupted = false;
		LoginManager loginManager = LoginManager.getInstance();
		if (loginManager != null)
			loginManager.cancelPhoneAuthorization();
		authenticateCodeHandler.removeCallbacks(authenticateCodeRunnable);
	}

	@Override
	public AnalyticsTracker2.LoginAuthType authType() {
		return AnalyticsTracker2.LoginAuthType.LOGIN_AUTH_TYPE_TOTP_REQUEST;
	}

	@Override
	public int resendCodeString() {
		return TextFormatter.resolveStringRes(R.string.enter_code_instead);
	}


	@Override
	public void resendCode() {
		setUIElementsEnabled(false);
		LoginManager loginManager = LoginManager.getInstance();
		final String authCode;
		String userGuid = loginManager.getUserGUID();
		boolean totpAuthRequired = TotpManager.isTotpAuthRequired(userGuid);
		if (!totpAuthRequired) {
			advanceToManualAuthView();
		} else {
			TotpAuthUri totpAuthUri = TotpManager.getStoredTotpUri(userGuid);
			// When no URI is stored, no request is sent.
			if(totpAuthUri!=null) {
				authCode = totpAuthUri.generateCode();
				loginManager.authenticateChallengeCode(authType(),
						getChallengeReason(), authCode, new LoginManager.AuthenticateListener() {
							@Override
							public void onAuthenticateComplete(ChallengeAuthData.ChallengeAuthResult authResult, String messageToDisplay) {
								setUIElementsEnabled(true);
								advanceToNextScreen();
							}

							@Override
							public void onAuthenticateError(String errorMessage, List<PCError> errors) {
								setUIElementsEnabled(true);
								advanceToManualAuthView();
							}
						});
			}
		}
	}

	@Override
	public void onAuthenticateComplete(ChallengeAuthData.ChallengeAuthResult authResult, String messageToDisplay) {
		// An inactive fragment only records the interruption; onResume then sends a fresh query.
		if (!isActive) {
			authenticateCodeInterrupted = true;
			return;
		} else {
			authenticateCodeInterrupted = false;
		}
		// EXPIRED and FAILED both end in a sign-out dialog. VERIFIED moves on. Any other result
		// means approval is still pending, so the status is polled again in 3000 ms.
		if (authResult == ChallengeAuthData.ChallengeAuthResult.EXPIRED || authResult == ChallengeAuthData.ChallengeAuthResult.FAILED) {
			bottomLabel.setText(TextFormatter.resolveStringRes(R.string.authorization_failed));
			FragmentActivity activity = getActivity();
			DialogHelper.showSignOutDialog(activity, messageToDisplay, false);
		} else if (authResult == ChallengeAuthData.ChallengeAuthResult.VERIFIED) {
			advanceToNextScreen();
		} else {
			authenticateCodeHandler.postDelayed(authenticateCodeRunnable, 3000);
		}
	}

	@Override
	public void onAuthenticateError(String errorMessage, List<PCError> errors) {
		if (!isActive) {
			authenticateCodeInterrupted = true;
			return;
		}
		authenticateCodeInterrupted = false;
		// The failure is shown only in bottomLabel; polling is not rescheduled here.
		bottomLabel.setText(TextFormatter.resolveStringRes(R.string.authorization_failed));
	}

	@Override
	public void onDetach() {
		super.onDetach();
		cancelAuthenticateCodeQuery();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Only the polling path is restarted. The query runs at once instead of after the usual 3
		// s delay.
		if(needStartHandler() && authenticateCodeInterrupted) {
			authenticateCodeInterrupted = false;
			// Replaces any failure text with the prompt that displayInitialTopTextView stored.
			topLabel.setText(originalMessage);
			LoginManager.getInstance().authenticateChallengeCode(authType(),
					getChallengeReason(), null,this);
		}
	}

	@Override
	public void setUIElementsEnabled(boolean enabled) {
		super.setUIElementsEnabled(enabled);
		btnInfo.setEnabled(enabled);
	}

	@Override
	public void animation0() {
		if (isValid) {
			AnimatorSet animatorSet = new AnimatorSet();
			animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
			animatorSet.addListener(this);
			// Holds the five views that are faded in over 200 ms each.
			ArrayList<Animator> animators = new ArrayList<Animator>(5);
			animators.add(ObjectAnimator.ofFloat(topLabel, "alpha", 1.0f).setDuration(200));
			animators.add(ObjectAnimator.ofFloat(bottomLabel, "alpha", 1.0f).setDuration(200));
			animators.add(ObjectAnimator.ofFloat(btnResend, "alpha", 1.0f).setDuration(200));
			animators.add(ObjectAnimator.ofFloat(btnSwitch, "alpha", 1.0f).setDuration(200));
			animators.add(ObjectAnimator.ofFloat(btnInfo, "alpha", 1.0f).setDuration(200));
			animatorSet.playTogether(animators);
			animatorSet.start();
		}
	}

	@Override
	public void applyContentViewConstraint(Context context) {
		super.applyContentViewConstraint(context);
		ConstraintSet set = new ConstraintSet();
		set.clone(containerView);

		int spacing = ViewHelper.getSpacing(context);
		int paddingSize = ViewHelper.getPaddingSize(context);
		// Stacks the resend button under bottomLabel with normal spacing, then the switch and help
		// buttons below it with the smaller padding.
		set.connect(btnResend.getId(), ConstraintSet.LEFT, R.id.login_registration_content_guide_left, ConstraintSet.RIGHT, 0);
		set.connect(btnResend.getId(), ConstraintSet.RIGHT, R.id.login_registration_content_guide_right, ConstraintSet.LEFT, 0);
		set.constrainMaxWidth(btnResend.getId(), ButtonUtils.getButtonWidthFor(context));
		set.constrainWidth(btnResend.getId(), ConstraintSet.MATCH_CONSTRAINT);
		set.connect(btnResend.getId(), ConstraintSet.TOP, bottomLabel.getId(), ConstraintSet.BOTTOM, spacing);

		set.connect(btnSwitch.getId(), ConstraintSet.LEFT, R.id.login_registration_content_guide_left, ConstraintSet.RIGHT, 0);
		set.connect(btnSwitch.getId(), ConstraintSet.RIGHT, R.id.login_registration_content_guide_right, ConstraintSet.LEFT, 0);
		set.connect(btnSwitch.getId(), ConstraintSet.TOP, btnResend.getId(), ConstraintSet.BOTTOM, paddingSize);

		set.connect(btnInfo.getId(), ConstraintSet.LEFT, R.id.login_registration_content_guide_left, ConstraintSet.RIGHT, 0);
		set.connect(btnInfo.getId(), ConstraintSet.RIGHT, R.id.login_registration_content_guide_right, ConstraintSet.LEFT, 0);
		set.connect(btnInfo.getId(), ConstraintSet.TOP, btnSwitch.getId(), ConstraintSet.BOTTOM, paddingSize);

		set.applyTo(containerView);
	}


	@Override
	public void createView(Context context) {
		super.createView(context);

		btnInfo = ButtonUtils.createTextButtonRes(getContext(), TextFormatter.resolveStringRes(R.string.having_trouble), true);
		btnInfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SecurityHelpLauncher.INSTANCE.launch(getContext());
			}
		});
		containerView.addView(btnInfo);

		// Added last and sized to match the parent, so it covers the other views while onStart
		// shows it for the broadcast wait.
		loadingView = new PCLoaderView(context, false);
		loadingView.setId(ViewHelper.generateId());
		containerView.addView(loadingView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	public void displayFinalMiscViews() {
		super.displayFinalMiscViews();
		btnInfo.setAlpha(1);
	}

	@Override
	public void displayInitialMiscViews() {
		super.displayInitialMiscViews();
		btnInfo.setAlpha(0);
	}

	@Override
	public void displayInitialTopTextView() {
		super.displayInitialTopTextView();
		// Stores the first prompt so that onStart and onResume can restore topLabel later.
		originalMessage = topLabel.getText().toString();
	}

	@Override
	public void displayInitialView() {
		super.displayInitialView();
		// The call is posted instead of made directly; with push enabled, onStart chooses the path
		// instead.
		if (!LoginManager.getInstance().isTotpPushEnabled()) {
			new Handler().post(new Runnable() {
				@Override
				public void run() {
					resendCode();
				}
			});
		}
	}

	@Override
	public void postViewAnalytics() {
		// DEVICE_AUTH, SIGN_IN_MFA_REQUIRED and VERIFICATION_REQUIRED each have their own event.
		// Any other status is logged as a password-reset login.
		if (signInJoinStatus == SignInJoinStatus.DEVICE_AUTH) {
			AnalyticsTracker.trackLoginDeviceAuthType(authType());
		} else if (signInJoinStatus == SignInJoinStatus.SIGN_IN_MFA_REQUIRED) {
			AnalyticsTracker.trackLoginAlwaysMfaType(authType());
		} else if (signInJoinStatus == SignInJoinStatus.VERIFICATION_REQUIRED) {
			AnalyticsTracker.trackLoginRequiresVerificationType(authType());
		} else {
			AnalyticsTracker.trackLoginPwdResetType(authType());
		}
	}

	/**
	 * Carries the delegate, page properties, restart index and sign-in status over to the
	 * manual-entry fragment, so it continues the same flow. The host activity must be a
	 * StartActivity.
	 */
	public void advanceToManualAuthView() {
		StartFragment f = new TOTPManualAuthFragment();
		f.delegate = this.delegate;
		f.startPageProperties = this.startPageProperties;
		f.pageIndexToRestart = this.pageIndexToRestart;
		f.signInJoinStatus = this.signInJoinStatus;
		// The new page goes through its initial setup with animation.
		f.setSetupState(EnumSet.of(SetupState.INITIAL, SetupState.ANIMATE));
		StartActivity activity = (StartActivity) getActivity();
		activity.addFragment(f, null, true, TOTPManualAuthFragment.class.getSimpleName());
	}

	@Override
	public void onStart() {
		super.onStart();
		// There are three start paths: push polling; waiting for a message broadcast, where the
		// observer calls resendCode; or generating a code once the page is in place.
		if(needStartHandler()) {
			// A poll missed while away is restarted by onResume instead.
			if (!authenticateCodeInterrupted) {
				topLabel.setText(originalMessage);
				// The first poll is delayed by 3000 ms; later polls are scheduled by
				// onAuthenticateComplete.
				authenticateCodeHandler.postDelayed(authenticateCodeRunnable, 3000);
			}
		} else if (PCMessagingJobIntentService.scheduled) {
			// Shows the loader while waiting for the broadcast, which then triggers resendCode.
			mReceiverRegistered = true;
			loadingView.displayLoader(true);
			BroadcastManager.observe(this, TOTPAuthFragment.class.getName(),
					mObserver);
		} else if (LoginManager.getInstance().isTotpPushEnabled()) {
			// Without push, displayInitialView has already posted the request. Posted, not called:
			// this runs inside the page's own commitNow, where moving to manual entry would throw.
			new Handler().post(this::resendCode);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// The observer is removed only on the broadcast path, which is the path that registered
		// it; the polling path keeps its state.
		if (!needStartHandler() && mReceiverRegistered) {
			mReceiverRegistered = false;
			loadingView.displayLoader(false);
			BroadcastManager.removeObserver(TOTPAuthFragment.class.getName(), mObserver);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the static flag, so the next instance of this page does not wait for a broadcast.
		if (PCMessagingJobIntentService.scheduled)
			PCMessagingJobIntentService.scheduled = false;
	}

}
