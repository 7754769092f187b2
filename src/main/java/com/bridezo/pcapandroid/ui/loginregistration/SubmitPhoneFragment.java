/*
 * Collects a phone number during registration, checks it together with the optional
 * client-agreement box, and sends it with the stored username and password to
 * LoginManager.registerUser. createView builds the phone field, a footer with terms and privacy
 * links, a continue button and, only when LoginManager says the client agreement is needed, a
 * checkbox. applyContentViewConstraint then stacks these views under topLabel. The button and the
 * keyboard Go action both lead to authenticateCode, which disables the inputs until
 * onRegisterUserComplete or onRegisterUserError turns them back on. checkboxView is null whenever
 * no agreement is needed, so every use of it is guarded.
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

import androidx.constraintlayout.widget.ConstraintSet;
import androidx.fragment.app.FragmentActivity;

import com.bridezo.pcapandroid.R;
import com.bridezo.pcapandroid.core.model.PCError;
import com.bridezo.pcapandroid.core.model.UserCredential;
import com.bridezo.pcapandroid.core.ui.defaults.DefaultEditText;
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView;
import com.bridezo.pcapandroid.core.ui.widget.PCCheckBox;
import com.bridezo.pcapandroid.manager.LoginManager;

import java.util.ArrayList;
import java.util.List;

import app.core.SingularAnalytics;
import app.core.ViewUtils2;

import app.analytics2.AnalyticsTracker;
import app.analytics2.AnalyticsTracker2;

import app.helpers.Dimens;
import app.helpers.EditTextFactory;
import app.helpers.TextFormatter;
import app.helpers.DialogHelper;
import app.helpers.BrandingHelper;
import app.helpers.TextStyles;
import app.helpers.ButtonUtils;
import app.helpers.ViewHelper;
import app.helpers.ThemeColors;

public class SubmitPhoneFragment extends StartFragment implements View.OnClickListener, LoginManager.RegisterUserListener {
	private DefaultTextView footerTextView;
	private DefaultEditText textField;
	private Button btnSubmit;
	/**
	 * Created only in createView when the client agreement is needed; otherwise it stays null.
	 */
	private PCCheckBox checkboxView;

	/**
	 * Reached from the submit button and from the keyboard Go action; the register result comes
	 * back through this fragment's RegisterUserListener callbacks.
	 */
	public void authenticateCode() {
		FragmentActivity activity = getActivity();
		// A null checkbox means no agreement is required, so only an unticked box that exists
		// blocks submission.
		if (checkboxView != null && !checkboxView.isChecked()) {
			DialogHelper.showOkMessageDialogRes(activity, TextFormatter.resolveStringRes(R.string.client_agreement_error), null);
			return;
		}
		// A null result means the typed text did not reduce to a ten-digit number; the request is
		// then not sent and the inputs stay enabled.
		String phoneNumber = TextFormatter.toTenDigitPhone(textField.getText().toString());
		if (phoneNumber == null) {
			DialogHelper.showOkMessageDialogRes(activity, TextFormatter.resolveStringRes(R.string.invalid_phone_number_message), null);
			return;
		}
		// Inputs stay disabled while the request runs, which stops a second submit; both listener
		// callbacks enable them again.
		setUIElementsEnabled(false);
		LoginManager loginManager = LoginManager.getInstance();
		String password;
		// The inner assignment runs only when the status is not ACTIVE. With an ACTIVE credential,
		// or with an empty stored registration password, null is sent in place of a password.
		if (loginManager.getPasswordStatus() == UserCredential.UserCredentialStatus.ACTIVE ||
				(password = loginManager.getRegistrationPassword()).length() == 0)
			password = null;
		// The fourth flag is the inverse of isVerificationRequired, and the client-agreement flag
		// is read again here, so it matches the state that created the checkbox.
		loginManager.registerUser(activity, loginManager.getUsername(), password, phoneNumber,
				!loginManager.isVerificationRequired(), LoginManager.getInstance().needsClientAgreement(), this);
	}

	@Override
	public void animation0() {
		// Fades the views in from the zero alpha that displayInitialMiscViews set. Each animation
		// runs for 200 ms, and the fragment itself receives the set's animator callbacks.
		if (isValid) {
			AnimatorSet animatorSet = new AnimatorSet();
			animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
			animatorSet.addListener(this);
			// The capacity of four covers the three fixed views plus the optional checkbox.
			ArrayList<Animator> animators = new ArrayList<Animator>(4);
			animators.add(ObjectAnimator.ofFloat(topLabel, "alpha", 1.0f).setDuration(200));
			animators.add(ObjectAnimator.ofFloat(textField, "alpha", 1.0f).setDuration(200));
			animators.add(ObjectAnimator.ofFloat(btnSubmit, "alpha", 1.0f).setDuration(200));
			if (checkboxView != null)
				animators.add(ObjectAnimator.ofFloat(checkboxView, "alpha", 1.0f).setDuration(200));
			animatorSet.playTogether(animators);
			animatorSet.start();
		}
	}

	@Override
	public void applyContentViewConstraint(Context context) {
		super.applyContentViewConstraint(context);
		ConstraintSet set = new ConstraintSet();
		// Cloning keeps the constraints that the superclass call has just applied, so only the
		// views added here are changed.
		set.clone(containerView);

		int spacing = ViewHelper.getSpacing(context);
		set.connect(textField.getId(), ConstraintSet.LEFT, R.id.login_registration_content_guide_left, ConstraintSet.RIGHT, 0);
		set.connect(textField.getId(), ConstraintSet.RIGHT, R.id.login_registration_content_guide_right, ConstraintSet.LEFT, 0);
		set.constrainWidth(textField.getId(), ConstraintSet.MATCH_CONSTRAINT);
		// On tablets the field is capped at 500 dp, so it does not stretch across the full guide
		// width.
		if (isTablet)
			set.constrainMaxWidth(textField.getId(), ViewUtils2.dpToPxInt(context, 500));
		set.connect(textField.getId(), ConstraintSet.TOP, topLabel.getId(), ConstraintSet.BOTTOM, spacing);

		set.connect(footerTextView.getId(), ConstraintSet.LEFT, R.id.login_registration_content_guide_left, ConstraintSet.RIGHT, 0);
		set.connect(footerTextView.getId(), ConstraintSet.RIGHT, R.id.login_registration_content_guide_right, ConstraintSet.LEFT, 0);
		set.constrainWidth(footerTextView.getId(), ConstraintSet.MATCH_CONSTRAINT);
		if (isTablet)
			set.constrainMaxWidth(footerTextView.getId(), ViewUtils2.dpToPxInt(context, 500));
		// The footer sits closer to the field than the other views sit to each other, using a half
		// unit instead of the normal spacing.
		set.connect(footerTextView.getId(), ConstraintSet.TOP, textField.getId(), ConstraintSet.BOTTOM, Dimens.companion.getHalfUnit(context));

		set.connect(btnSubmit.getId(), ConstraintSet.LEFT, R.id.login_registration_content_guide_left, ConstraintSet.RIGHT, 0);
		set.connect(btnSubmit.getId(), ConstraintSet.RIGHT, R.id.login_registration_content_guide_right, ConstraintSet.LEFT, 0);
		set.constrainMaxWidth(btnSubmit.getId(), ButtonUtils.getButtonWidthFor(context));
		set.constrainWidth(btnSubmit.getId(), ConstraintSet.MATCH_CONSTRAINT);
		set.connect(btnSubmit.getId(), ConstraintSet.TOP, footerTextView.getId(), ConstraintSet.BOTTOM, spacing);

		if (checkboxView != null) {
			set.connect(checkboxView.getId(), ConstraintSet.LEFT, R.id.login_registration_content_guide_left, ConstraintSet.RIGHT, 0);
			set.connect(checkboxView.getId(), ConstraintSet.RIGHT, R.id.login_registration_content_guide_right, ConstraintSet.LEFT, 0);
			set.constrainWidth(checkboxView.getId(), ConstraintSet.MATCH_CONSTRAINT);
			if (isTablet)
				set.constrainMaxWidth(checkboxView.getId(), ViewUtils2.dpToPxInt(context, 500));
			// The checkbox goes below the submit button, which makes it the last view in the
			// stack.
			set.connect(checkboxView.getId(), ConstraintSet.TOP, btnSubmit.getId(), ConstraintSet.BOTTOM, spacing);
		}

		set.applyTo(containerView);
	}

	@Override
	public void createView(Context context) {
		super.createView(context);

		int hintPhoneNumber = TextFormatter.resolveStringRes(R.string.hint_phone_number);
		textField = EditTextFactory.create(context, InputType.TYPE_CLASS_PHONE, hintPhoneNumber, 0);
		// Overrides the hint set by the factory so that the hint ends in an asterisk.
		textField.setHint(String.format("%s*", TextFormatter.getString(R.string.hint_phone_number)));
		containerView.addView(textField);

		// CCPA
		footerTextView = new DefaultTextView(requireActivity());
		TextStyles.styleSubtitleAccent(footerTextView);
		footerTextView.setTextColor(ThemeColors.getTextForMode(false));
		footerTextView.setText(TextFormatter.getString(R.string.login_phone_ccpa));
		// Both links share this fragment as the span handler, alongside its click listener role
		// for the button.
		TextStyles.highlightClickableSpanDefault(footerTextView, TextFormatter.getString(R.string.terms_of_use),
				TextFormatter.getString(R.string.terms_of_use_url), this);
		TextStyles.highlightClickableSpanDefault(footerTextView, TextFormatter.getString(R.string.privacy_policy),
				TextFormatter.getString(R.string.privacy_policy_url), this);
		containerView.addView(footerTextView);

		//btn submit
		btnSubmit = ButtonUtils.createPositiveResButton(context, TextFormatter.resolveStringRes(R.string.btn_continue));
		// A fixed id is needed because the ConstraintSet connections refer to views by id.
		btnSubmit.setId(R.id.login_registration_submit_button);
		btnSubmit.setOnClickListener(this);
		ButtonUtils.applyDefaultMargins(btnSubmit, true, true);
		containerView.addView(btnSubmit);

		// keyboard Go action submits
		textField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_GO) {
					// Sends Go through the same path as a tap on the button, so the same checks
					// apply.
					onClick(btnSubmit);
					return true;
				}
				return false;
			}
		});

		//if need update tos
		if (LoginManager.getInstance().needsClientAgreement()) {
			// The checkbox starts unticked, so the user has to tick it before authenticateCode
			// will submit.
			checkboxView = new PCCheckBox(context, false, TextFormatter.getFormattedString(R.string.login_phone_client_agreement, BrandingHelper.getSponsorName()));
			checkboxView.setId(R.id.login_registration_tos);
			DefaultTextView label = checkboxView.getLabel();
			TextStyles.styleSubtitleAccent(label);
			label.setTextColor(ThemeColors.getTextForMode(false));
			TextStyles.highlightClickableSpan(label,
					TextFormatter.getString(R.string.client_agreement),
					TextFormatter.getString(R.string.client_agreement_url),
					false,
					this
			);
			containerView.addView(checkboxView);
		}

	}

	@Override
	public void displayFinalMiscViews() {
		super.displayFinalMiscViews();
		textField.setAlpha(1);
		btnSubmit.setAlpha(1);
		if (checkboxView != null) checkboxView.setAlpha(1);
	}

	@Override
	public void displayInitialMiscViews() {
		super.displayInitialMiscViews();
		// Starts hidden so that animation0 can fade these views in; displayFinalMiscViews is the
		// version that shows them without animating.
		textField.setAlpha(0);
		btnSubmit.setAlpha(0);
		if (checkboxView != null) checkboxView.setAlpha(0);
	}

	@Override
	public void onClick(View v) {
		if (v == btnSubmit) {
			authenticateCode();
		}
	}

	@Override
	public void postViewAnalytics() {
		AnalyticsTracker2.trackRegisterPhoneScreen();
	}

	@Override
	public void onRegisterUserComplete() {
		// Runs before the isActive check, so the inputs are enabled again even if the fragment is
		// no longer active.
		setUIElementsEnabled(true);
		FragmentActivity activity = getActivity();
		LoginManager loginManager = LoginManager.getInstance();
		if (!isActive) return;
		// Verification takes priority over an authenticated session. Both branches record the
		// registration first, and when neither case holds, nothing further happens.
		if (loginManager.isVerificationRequired()) {
			AnalyticsTracker.getInstance().trackRegistration(activity);
			SingularAnalytics.trackRegistration(loginManager.getUserGUID());
			handleRequiresVerification();
		} else if (loginManager.isSessionAuthenticated()) {
			AnalyticsTracker.getInstance().trackRegistration(activity);
			SingularAnalytics.trackRegistration(loginManager.getUserGUID());
			if (delegate != null)
				delegate.onStartFragmentSessionAuthenticated(this);
		}
	}

	@Override
	public void onRegisterUserError(String errorMessage, List<PCError> errors) {
		setUIElementsEnabled(true);
		if (!isActive)
			return;
		// Shows only the summary message; the PCError list is not used here.
		DialogHelper.showOkMessageDialog(getActivity(), errorMessage, null);
	}

	@Override
	public void setUIElementsEnabled(boolean enabled) {
		textField.setEnabled(enabled);
		btnSubmit.setEnabled(enabled);
		if (checkboxView != null) checkboxView.setEnabled(enabled);
	}
}
