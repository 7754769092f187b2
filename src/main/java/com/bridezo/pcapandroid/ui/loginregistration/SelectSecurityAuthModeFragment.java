/*
 * Offers one button per available challenge method, requests a code from LoginManager when one is
 * tapped, and then moves to that method's page. createView always builds the SMS and phone
 * buttons, builds the TOTP button only when TotpManager reports it enabled, and builds the email
 * button only when LoginManager enables email verification. Each button is added both to
 * containerView and to the buttons list. applyContentViewConstraint stacks them in the order TOTP,
 * SMS, phone, email, and animation0, the show and hide hooks and setUIElementsEnabled all walk the
 * buttons list, so a button left out of that list is skipped by all four. Navigation happens only
 * while isActive is set and a delegate exists.
 */
package com.bridezo.pcapandroid.ui.loginregistration;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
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

/**
 * Shows a button for each available auth mode - totp, sms, phone and email
 */
public class SelectSecurityAuthModeFragment extends StartFragment implements Button.OnClickListener {

	/**
	 * btnTotp and btnEmail stay null when their option is off, while createView always creates
	 * btnSms and btnPhone.
	 */
	protected Button btnTotp;
	protected Button btnSms;
	protected Button btnEmail;
	protected Button btnPhone;

	/**
	 * Holds only the buttons actually created, in display order, so the loops over it skip options
	 * that are off without any null checks.
	 */
	protected List<Button> buttons = new ArrayList<>();

	/**
	 * Fades both labels and every option button to full alpha together over 200 ms, and isValid
	 * being false skips the whole animation. With a single target value, each ObjectAnimator
	 * starts from the current alpha, which displayInitialMiscViews sets to 0 for the buttons.
	 */
	@Override
	public void animation0() {
		if (!isValid) {
			return;
		}

		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
		animatorSet.addListener(this);

		List<Animator> animators = new ArrayList<>(3);

		// Animator for top label
		ObjectAnimator topLabelAnimator = ObjectAnimator.ofFloat(topLabel, "alpha", 1.0f).setDuration(200);
		animators.add(topLabelAnimator);

		// Animator for bottom label
		ObjectAnimator bottomLabelAnimator = ObjectAnimator.ofFloat(bottomLabel, "alpha", 1.0f).setDuration(200);
		animators.add(bottomLabelAnimator);

		// Add animators for all security auth option buttons
		for (Button button : buttons) {
			ObjectAnimator buttonAnimator = ObjectAnimator.ofFloat(button, "alpha", 1.0f).setDuration(200);
			animators.add(buttonAnimator);
		}

		// Play the animations
		animatorSet.playTogether(animators);
		animatorSet.start();
	}

	@Override
	public void applyContentViewConstraint(Context context) {
		super.applyContentViewConstraint(context);

		ConstraintSet constraintSet = new ConstraintSet();
		constraintSet.clone(containerView);

		int verticalSpacing = ViewHelper.getSpacing(context);
		int buttonsMaxWidth = ButtonUtils.getButtonWidthFor(context);

		// isTotpEnabled is read again here, and btnTotp exists only if it returned true during
		// createView, so both calls must see the same value.
		if (TotpManager.isTotpEnabled()) {
			constraintSet.connect(
					btnTotp.getId(),
					ConstraintSet.LEFT,
					R.id.login_registration_content_guide_left,
					ConstraintSet.RIGHT,
					0);
			constraintSet.connect(
					btnTotp.getId(),
					ConstraintSet.RIGHT,
					R.id.login_registration_content_guide_right,
					ConstraintSet.LEFT,
					0);
			constraintSet.constrainMaxWidth(btnTotp.getId(), buttonsMaxWidth);
			constraintSet.constrainWidth(btnTotp.getId(), ConstraintSet.MATCH_CONSTRAINT);

			// Place below the lowest label shown above the button
			if (hasBottomText()) {
				constraintSet.connect(
						btnTotp.getId(),
						ConstraintSet.TOP,
						bottomLabel.getId(),
						ConstraintSet.BOTTOM,
						verticalSpacing);
			}
			else if (hasTopText()) {
				constraintSet.connect(
						btnTotp.getId(),
						ConstraintSet.TOP,
						topLabel.getId(),
						ConstraintSet.BOTTOM,
						verticalSpacing);
			}
		}

		// Stacked buttons are separated by buttonPaddingSize, while the gap between a label and
		// the first button uses verticalSpacing.
		int buttonPaddingSize = ViewHelper.getPaddingSize(context);
		constraintSet.connect(
				btnSms.getId(),
				ConstraintSet.LEFT,
				R.id.login_registration_content_guide_left,
				ConstraintSet.RIGHT,
				0);
		constraintSet.connect(
				btnSms.getId(),
				ConstraintSet.RIGHT,
				R.id.login_registration_content_guide_right,
				ConstraintSet.LEFT,
				0);
		constraintSet.constrainMaxWidth(btnSms.getId(), buttonsMaxWidth);
		constraintSet.constrainWidth(btnSms.getId(), ConstraintSet.MATCH_CONSTRAINT);

		// Apply vertical spacing depending on if TOTP is included
		if (TotpManager.isTotpEnabled()) {
			constraintSet.connect(
					btnSms.getId(),
					ConstraintSet.TOP,
					btnTotp.getId(),
					ConstraintSet.BOTTOM,
					buttonPaddingSize);
		}
		else if (hasBottomText()) {
			constraintSet.connect(
					btnSms.getId(),
					ConstraintSet.TOP,
					bottomLabel.getId(),
					ConstraintSet.BOTTOM,
					verticalSpacing);
		}
		else if (hasTopText()) {
			constraintSet.connect(
					btnSms.getId(),
					ConstraintSet.TOP,
					topLabel.getId(),
					ConstraintSet.BOTTOM,
					verticalSpacing);
		}

		constraintSet.connect(
				btnPhone.getId(),
				ConstraintSet.LEFT,
				R.id.login_registration_content_guide_left,
				ConstraintSet.RIGHT,
				0);
		constraintSet.connect(
				btnPhone.getId(),
				ConstraintSet.RIGHT,
				R.id.login_registration_content_guide_right,
				ConstraintSet.LEFT,
				0);
		constraintSet.constrainMaxWidth(btnPhone.getId(), buttonsMaxWidth);
		constraintSet.constrainWidth(btnPhone.getId(), ConstraintSet.MATCH_CONSTRAINT);

		// Phone button goes below the SMS button
		constraintSet.connect(
				btnPhone.getId(),
				ConstraintSet.TOP,
				btnSms.getId(),
				ConstraintSet.BOTTOM,
				buttonPaddingSize);

		// Email is gated on the field being non-null rather than on the feature flag, so the
		// layout follows whatever createView produced.
		if (btnEmail != null) {
			constraintSet.connect(btnEmail.getId(), ConstraintSet.LEFT,    R.id.login_registration_content_guide_left,  ConstraintSet.RIGHT, 0);
			constraintSet.connect(btnEmail.getId(), ConstraintSet.RIGHT,   R.id.login_registration_content_guide_right, ConstraintSet.LEFT,  0);
			constraintSet.constrainMaxWidth(btnEmail.getId(), buttonsMaxWidth);
			constraintSet.constrainWidth(btnEmail.getId(), ConstraintSet.MATCH_CONSTRAINT);
			constraintSet.connect(btnEmail.getId(), ConstraintSet.TOP,     btnPhone.getId(),                                  ConstraintSet.BOTTOM,buttonPaddingSize);
		}

		// Apply constraints
		constraintSet.applyTo(containerView);
	}

	@Override
	public void createView(Context context) {
		super.createView(context);

		// Add TOTP option if enabled
		if (TotpManager.isTotpEnabled()) {
			btnTotp = ButtonUtils.createTextButton(getContext(), TextFormatter.resolveStringRes(R.string.totp_title), ButtonUtils.ButtonStyleType.BUTTON_STYLE_TYPE_DEFAULT);
			// Each button gets a generated id because the ConstraintSet addresses views only by
			// id.
			btnTotp.setId(ViewHelper.generateId());
			btnTotp.setOnClickListener(this);
			containerView.addView(btnTotp);
			buttons.add(btnTotp);
		}

		// Add SMS auth option
		btnSms = ButtonUtils.createTextButton(getContext(), TextFormatter.resolveStringRes(R.string.sms_auth), ButtonUtils.ButtonStyleType.BUTTON_STYLE_TYPE_DEFAULT);
		btnSms.setId(ViewHelper.generateId());
		btnSms.setOnClickListener(this);
		containerView.addView(btnSms);
		buttons.add(btnSms);

		// Add call in auth option
		btnPhone = ButtonUtils.createTextButton(getContext(), TextFormatter.resolveStringRes(R.string.phone_auth), ButtonUtils.ButtonStyleType.BUTTON_STYLE_TYPE_DEFAULT);
		btnPhone.setId(ViewHelper.generateId());
		btnPhone.setOnClickListener(this);
		containerView.addView(btnPhone);
		buttons.add(btnPhone);

		// Add email auth option if enabled
		if (LoginManager.getInstance().isEmailVerificationEnabled()) {
			btnEmail = ButtonUtils.createTextButton((getContext()), TextFormatter.resolveStringRes(R.string.email_auth), ButtonUtils.ButtonStyleType.BUTTON_STYLE_TYPE_DEFAULT);
			btnEmail.setId(ViewHelper.generateId());
			btnEmail.setOnClickListener(this);
			containerView.addView(btnEmail);
			buttons.add(btnEmail);
		}
	}

	/**
	 * Each display method advances by its own page count from startPageProperties. They are
	 * reached from listener callbacks and dialog buttons, so isActive is checked again at the time
	 * of the call.
	 */
	public void displayEmailAuthFragment() {
		if (isActive && delegate != null) {
			delegate.onStartFragmentRequestPageChange(this, startPageProperties.numPagesToEmailAuth, false, SignInJoinStatus.UNSPECIFIED);
		}
	}

	@Override
	public void displayFinalMiscViews() {
		super.displayFinalMiscViews();
		for (View button : buttons) {
			button.setAlpha(1.0f);
		}
	}

	@Override
	public void displayInitialMiscViews() {
		super.displayInitialMiscViews();
		for (View button : buttons) {
			button.setAlpha(0.0f);
		}
	}

	public void displayPhoneAuthFragment() {
		if (isActive && delegate != null) {
			delegate.onStartFragmentRequestPageChange(this, startPageProperties.numPagesToPhoneAuth, false, SignInJoinStatus.UNSPECIFIED);
		}
	}

	public void displaySMSAuthFragment() {
		if (isActive && delegate != null) {
			delegate.onStartFragmentRequestPageChange(this, startPageProperties.numPagesToSMSAuth, false, SignInJoinStatus.UNSPECIFIED);
		}
	}

	public void displayTotpAuthFragment() {
		if (isActive && delegate != null) {
			delegate.onStartFragmentRequestPageChange(this, startPageProperties.numPagesToTOTPAuth, false, SignInJoinStatus.UNSPECIFIED);
		}
	}

	/**
	 * Tapping SMS disables the buttons, requests an SMS code with getChallengeReason, and on
	 * completion re-enables the buttons and shows auth_sms_requested_msg, whose OK calls
	 * displaySMSAuthFragment. Email works the same way with its own message. Phone and TOTP
	 * navigate straight away without the dialog.
	 */
	@Override public void onClick(View view) {
		setUIElementsEnabled(false);
		AnalyticsTracker2.LoginAuthType loginAuthType;
		String reason = getChallengeReason();
		if (view == btnPhone)       {
			loginAuthType = AnalyticsTracker2.LoginAuthType.LOGIN_AUTH_TYPE_PHONE_REQUEST;
		} else if (view == btnSms)        {
			loginAuthType = AnalyticsTracker2.LoginAuthType.LOGIN_AUTH_TYPE_SMS_REQUEST;
		} else if (view == btnEmail)      {
			loginAuthType = AnalyticsTracker2.LoginAuthType.LOGIN_AUTH_TYPE_EMAIL_REQUEST;
		} else if (view == btnTotp)       {
			loginAuthType = AnalyticsTracker2.LoginAuthType.LOGIN_AUTH_TYPE_TOTP_REQUEST;
		} else return;

		LoginManager.getInstance().requestChallengeCode(loginAuthType,
			reason,
			new LoginManager.ChallengeListener() {
				@Override public void onChallengeComplete() {
					// The buttons are re-enabled before the isActive check, so they come back even
					// when the page no longer navigates.
					setUIElementsEnabled(true);
					if (isActive) {
						if (loginAuthType == AnalyticsTracker2.LoginAuthType.LOGIN_AUTH_TYPE_PHONE_REQUEST) {
							displayPhoneAuthFragment();
						}
						else if (loginAuthType == AnalyticsTracker2.LoginAuthType.LOGIN_AUTH_TYPE_TOTP_REQUEST) {
							displayTotpAuthFragment();
						}
						else {
							// isEmail is captured by the dialog listener, which picks the email or
							// SMS page only when OK is pressed.
							boolean isEmail = (loginAuthType == AnalyticsTracker2.LoginAuthType.LOGIN_AUTH_TYPE_EMAIL_REQUEST);
							DialogHelper.showOkMessageDialogRes(getActivity(),
									TextFormatter.resolveStringRes(isEmail ? R.string.auth_email_requested_msg : R.string.auth_sms_requested_msg),
									new DialogInterface.OnClickListener() {
										@Override public void onClick(DialogInterface dialogInterface, int i) {
											if (isEmail) displayEmailAuthFragment();
											else         displaySMSAuthFragment();
										}
									});
						}
					}
				}
				@Override public void onChallengeError(String errorMsg) {
					// On error, LoginManager's message is shown with no click handler, which
					// leaves the user on this page to choose a method again.
					setUIElementsEnabled(true);
					if (isActive) DialogHelper.showOkMessageDialog(getActivity(), errorMsg, null);
				}
			});
	}

	@Override public void postViewAnalytics() {
		// Only DEVICE_AUTH is tracked as device-auth options, and every other status, verification
		// included, is tracked as password-reset options.
		if (signInJoinStatus == SignInJoinStatus.DEVICE_AUTH) {
			AnalyticsTracker.trackLoginDeviceAuthOptions();
		}
		else {
			AnalyticsTracker.trackLoginPwdResetOptions();
		}
	}

	@Override
	public void setUIElementsEnabled(boolean enabled) {
		for (Button button : buttons) {
			button.setEnabled(enabled);
		}
	}
}
