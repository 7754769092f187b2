/*
 * Builds the code-entry page of the sign-in flow. It adds a resend-code button and a switch-method
 * button under the auth view, and it decides which page comes next once a code is accepted.
 * createView adds both buttons to containerView, and applyContentViewConstraint and the show, hide
 * and enable hooks then use them. advanceToNextScreen branches on signInJoinStatus. For the
 * verification statuses it hands off to verificationRequirementSatisfied, which reads
 * LoginManager's device, password, phone and session state to pick a page or report an
 * authenticated session. Every navigation goes through the delegate and is skipped when it is
 * null.
 */
package com.bridezo.pcapandroid.ui.loginregistration;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import androidx.constraintlayout.widget.ConstraintSet;

import com.bridezo.pcapandroid.R;
import com.bridezo.pcapandroid.core.model.UserCredential;
import com.bridezo.pcapandroid.manager.LoginManager;

import app.analytics2.AnalyticsTracker2;

import app.helpers.ButtonUtils;
import app.helpers.DialogHelper;
import app.helpers.IntentHelper;
import app.helpers.TextFormatter;
import app.helpers.ViewHelper;

/**
 * Code entry step of a two-step authorization process.
 * Adds the resend and switch-method buttons below the auth view.
 */
public class SecurityAuthFragment extends StartFragment {

	/**
	 * Both buttons are created in createView, and the later methods use them without a null check,
	 * so none of those methods may run before it.
	 */
	protected Button btnSwitch;
	protected Button btnResend;

	/**
	 * Moves forward by the configured numPagesToAdvance with UNSPECIFIED status and the false
	 * flag, while the restart and switch paths pass true.
	 */
	public void activeUser() {
		if (delegate != null) {
			Integer delta = startPageProperties.numPagesToAdvance;
			delegate.onStartFragmentRequestPageChange(this, delta, false, SignInJoinStatus.UNSPECIFIED);
		}
	}

	/**
	 * Fixed to the SMS request type here, and all three postViewAnalytics branches report this
	 * value, so a subclass that overrides it changes every branch at once.
	 */
	public AnalyticsTracker2.LoginAuthType authType() {
		return AnalyticsTracker2.LoginAuthType.LOGIN_AUTH_TYPE_SMS_REQUEST;
	}

	/**
	 * Chooses the next step from signInJoinStatus. Device auth checks for a locked account first,
	 * and both verification statuses defer to verificationRequirementSatisfied. Forgot password
	 * advances by the same page count as activeUser but passes FORGOT_PASSWORD instead of
	 * UNSPECIFIED. Any other status advances like activeUser.
	 */
	public void advanceToNextScreen() {
		LoginManager loginManager = LoginManager.getInstance();

		// Device Auth
		if (this.signInJoinStatus == SignInJoinStatus.DEVICE_AUTH) {
			if (loginManager.isLockedUser()) {
				// A locked account does not advance, and pressing OK on the dialog starts
				// passwordReset instead.
				DialogHelper.showOkMessageDialog(getActivity(), TextFormatter.getString(
					R.string.dialog_message_account_locked_reset_password),
					(dialog, which) -> passwordReset());
			} else {
				activeUser();
			}
		}
		// Verification
		else if (this.signInJoinStatus == SignInJoinStatus.VERIFICATION_REQUIRED ||
				 this.signInJoinStatus == SignInJoinStatus.SIGN_IN_MFA_REQUIRED) {
			verificationRequirementSatisfied();
		}
		// Forgot Password
		else if (this.signInJoinStatus == SignInJoinStatus.FORGOT_PASSWORD) {
			if (delegate != null) {
				Integer delta = startPageProperties.numPagesToAdvance;
				delegate.onStartFragmentRequestPageChange(this, delta, false, SignInJoinStatus.FORGOT_PASSWORD);
			}
		}
		// Other
		else {
			activeUser();
		}
	}

	@Override
	public void applyContentViewConstraint(Context context) {
		super.applyContentViewConstraint(context);

		// clone copies the constraints that super already applied to the children, so the
		// connections below are added on top of that layout rather than replacing it.
		ConstraintSet constraintSet = new ConstraintSet();
		constraintSet.clone(containerView);

		// Apply resend button constraints
		int verticalSpacing = ViewHelper.getSpacing(context);
		// Resend spans the space between the two content guides, and MATCH_CONSTRAINT lets it
		// stretch up to the standard button width as a cap. Its top sits verticalSpacing below the
		// auth view.
		constraintSet.connect(
				btnResend.getId(),
				ConstraintSet.LEFT,
				R.id.login_registration_content_guide_left,
				ConstraintSet.RIGHT,
				0);
		constraintSet.connect(
				btnResend.getId(),
				ConstraintSet.RIGHT,
				R.id.login_registration_content_guide_right,
				ConstraintSet.LEFT,
				0);
		constraintSet.constrainMaxWidth(btnResend.getId(), ButtonUtils.getButtonWidthFor(context));
		constraintSet.constrainWidth(btnResend.getId(), ConstraintSet.MATCH_CONSTRAINT);
		constraintSet.connect(
				btnResend.getId(),
				ConstraintSet.TOP,
				R.id.login_registration_auth_view,
				ConstraintSet.BOTTOM,
				verticalSpacing);

		// Apply button switch constraints
		int buttonPaddingSize = ViewHelper.getPaddingSize(context);
		constraintSet.connect(
				btnSwitch.getId(),
				ConstraintSet.LEFT,
				R.id.login_registration_content_guide_left,
				ConstraintSet.RIGHT,
				0);
		constraintSet.connect(
				btnSwitch.getId(),
				ConstraintSet.RIGHT,
				R.id.login_registration_content_guide_right,
				ConstraintSet.LEFT,
				0);
		// Switch hangs off the bottom of resend, so the pair keeps its order if the auth view
		// moves. Unlike resend, it gets no max width or MATCH_CONSTRAINT width.
		constraintSet.connect(
				btnSwitch.getId(),
				ConstraintSet.TOP,
				btnResend.getId(),
				ConstraintSet.BOTTOM,
				buttonPaddingSize);

		// Apply changes
		constraintSet.applyTo(containerView);
	}

	/**
	 * The label comes from resendCodeString, so overriding that one method changes the text
	 * without touching the button setup.
	 */
	public void createResendButton() {
		btnResend = ButtonUtils.createTextButton(getContext(), resendCodeString(), ButtonUtils.ButtonStyleType.BUTTON_STYLE_TYPE_DEFAULT);
		btnResend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				resendCode();
			}
		});
		containerView.addView(btnResend);
	}

	public void createSwitchButton() {
		btnSwitch = ButtonUtils.createTextButtonRes(getContext(), TextFormatter.resolveStringRes(R.string.switch_method), true);
		btnSwitch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				switchAuth();
			}
		});
		containerView.addView(btnSwitch);
	}

	@Override
	public void createView(Context context) {
		// The buttons are added after super's views, so they come later in containerView's child
		// order.
		super.createView(context);

		createResendButton();
		createSwitchButton();
	}

	@Override
	public void displayFinalMiscViews() {
		super.displayFinalMiscViews();
		// Only alpha changes, so the buttons keep their place in the layout and the constraints
		// still hold while they are hidden.
		btnResend.setAlpha(1.0f);
		btnSwitch.setAlpha(1.0f);
	}

	@Override
	public void displayInitialMiscViews() {
		super.displayInitialMiscViews();
		btnResend.setAlpha(0.0f);
		btnSwitch.setAlpha(0.0f);
	}

	@Override
	public void postViewAnalytics() {
		// Any status other than DEVICE_AUTH or VERIFICATION_REQUIRED, including
		// SIGN_IN_MFA_REQUIRED and FORGOT_PASSWORD, is tracked as a password reset.
		if (signInJoinStatus == SignInJoinStatus.DEVICE_AUTH) {
			AnalyticsTracker2.trackDeviceAuthByType(authType());
		}
		else if (signInJoinStatus == SignInJoinStatus.VERIFICATION_REQUIRED) {
			AnalyticsTracker2.trackMfaByType(authType());
		}
		else {
			AnalyticsTracker2.trackResetPasswordByType(authType());
		}
	}

	public void resendCode() {
		// Implemented by subclass
	}

	public int resendCodeString() {
		return TextFormatter.resolveStringRes(R.string.resend_code);
	}

	@Override
	public void setUIElementsEnabled(boolean enabled) {
		// super is not called, so only these two buttons are toggled.
		btnResend.setEnabled(enabled);
		btnSwitch.setEnabled(enabled);
	}

	public void switchAuth() {
		if (delegate != null) {
			// Jumps to switchAuthPageIndex counted from pageIndexToRestart, for example 2 + 3 - 1
			// = 4, with true as the flag, as the restart paths use.
			int offset = pageIndexToRestart + startPageProperties.switchAuthPageIndex - 1;
			delegate.onStartFragmentRequestPageChange(this, offset, true, SignInJoinStatus.UNSPECIFIED);
		}
	}

	/**
	 * The checks run in order, and the first match wins. An unauthorized device always restarts at
	 * DEVICE_AUTH, whatever the credential states are, and the credential branches follow after
	 * it.
	 */
	public void verificationRequirementSatisfied() {
		LoginManager loginManager = LoginManager.getInstance();

		// Force the user back to device auth if not authorized
		if (!loginManager.isDeviceAuthorized()) {
			if (delegate != null) {
				delegate.onStartFragmentRequestPageChange(this, pageIndexToRestart, true, SignInJoinStatus.DEVICE_AUTH);
			}
		}
		else if (loginManager.getPasswordStatus() == UserCredential.UserCredentialStatus.ACTIVE &&
				 loginManager.getPhoneStatus() == UserCredential.UserCredentialStatus.ACTIVE &&
				 !(this.signInJoinStatus == SignInJoinStatus.SIGN_IN_MFA_REQUIRED && loginManager.isSessionAuthenticated())) {
			// Automatically sign in if the registration password is stored and the session is authenticated
			String password = loginManager.getRegistrationPassword();
			// Only an authenticated session with a non-empty stored registration password
			// completes sign-in directly. Otherwise the flow restarts at SIGN_IN.
			if (loginManager.isSessionAuthenticated() && !TextUtils.isEmpty(password)) {
				if (delegate != null) {
					delegate.onStartFragmentSessionAuthenticated(this);
				}
			}
			else if (delegate != null) {
				delegate.onStartFragmentRequestPageChange(this, pageIndexToRestart, true, SignInJoinStatus.SIGN_IN);
			}
		}
		// Password is active but phone is not
		else if ((loginManager.getPasswordStatus() == UserCredential.UserCredentialStatus.ACTIVE) &&
				 (loginManager.getPhoneStatus() !=  UserCredential.UserCredentialStatus.ACTIVE)) {
			if (delegate != null) {
				delegate.onStartFragmentRequestPageChange(this, pageIndexToRestart, true, SignInJoinStatus.JOIN_PASSWORD_CREATED);
			}
		}
		// Password status is unknown or inactive
		else if (loginManager.getPasswordStatus() == UserCredential.UserCredentialStatus.UNKNOWN ||
				 loginManager.getPasswordStatus() == UserCredential.UserCredentialStatus.INACTIVE) {
			if (delegate != null) {
				delegate.onStartFragmentRequestPageChange(this, pageIndexToRestart, true, SignInJoinStatus.JOIN_PHONE_CREATED);
			}
		}
		// Account state not supported on mobile device
		else {
			// Reached for password statuses other than ACTIVE, UNKNOWN and INACTIVE. It is also
			// reached for SIGN_IN_MFA_REQUIRED with both credentials active and an authenticated
			// session, which the second branch excludes, and that case then always takes the
			// authenticated path below.
			if (loginManager.isSessionAuthenticated()) {
				if (delegate != null) {
					delegate.onStartFragmentSessionAuthenticated(this);
				}
			}
			else {
				// Without a session, the message includes the support email, and
				// signOutDialogCallback is passed as the OK handler.
				DialogHelper.showOkMessageDialog(
						getActivity(),
						TextFormatter.getFormattedString(R.string.unsupported_account_status_message, IntentHelper.getSupportEmail()),
						signOutDialogCallback);
			}
		}
	}
}
