/*
 * Runs the first page of the sign-in and join flow: it takes an email address, checks it, asks
 * LoginManager to identify the user, then picks the next page from the account status. createView
 * builds the email field, submit button and legal footer, and applyContentViewConstraint stacks
 * them under the logo, so it needs createView to have run first. A tap on submit, or the keyboard
 * Go action, leads to signIn or signUp depending on signInJoinStatus. Both call identifyUser and
 * pass its result to processIdentifyUserForSignIn or processIdentifyUserForSignUp. Those read
 * LoginManager's shared state, show dialogs or ask the delegate for a page change, and hand off to
 * each other when the account does not fit the chosen mode.
 */
package com.bridezo.pcapandroid.ui.loginregistration;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintSet;

import com.bridezo.pcapandroid.R;
import com.bridezo.pcapandroid.core.manager.AppNavigationManager;
import com.bridezo.pcapandroid.core.model.ActionContext;
import com.bridezo.pcapandroid.core.model.NavigationCode;
import com.bridezo.pcapandroid.core.model.PCError;
import com.bridezo.pcapandroid.core.model.UserCredential;
import com.bridezo.pcapandroid.core.net.HttpUtils;
import com.bridezo.pcapandroid.core.net.entity.LoginEntity;
import com.bridezo.pcapandroid.core.ui.defaults.DefaultEditText;
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView;
import com.bridezo.pcapandroid.manager.LoginManager;

import java.util.ArrayList;
import java.util.List;

import app.analytics2.AnalyticsTracker2;
import app.core.EmailValidator;
import app.core.ViewUtils2;
import app.helpers.BrandingHelper;
import app.helpers.ButtonUtils;
import app.helpers.DialogHelper;
import app.helpers.EditTextFactory;
import app.helpers.IntentHelper;
import app.helpers.ResourceIds;
import app.helpers.TextFormatter;
import app.helpers.TextStyles;
import app.helpers.ThemeColors;
import app.helpers.ViewHelper;

public class SignInJoinStartFragment extends StartFragment implements View.OnClickListener {

    /**
     * One instance per fragment, used only by validateEmail.
     */
    private EmailValidator emailValidator = new EmailValidator();
    /**
     * Created in createView and null until then, like btnSubmit and footerTextView.
     */
    private DefaultEditText textField;
    private Button btnSubmit;
    private DefaultTextView footerTextView;

    /**
     * Builds one vertical column: logo, then textField and btnSubmit, each one spacing margin
     * below the view above, then the footer one padding size below the button. All three span the
     * left and right content guides.
     */
    @Override
    public void applyContentViewConstraint(Context context) {
        super.applyContentViewConstraint(context);
        // Cloning after super has run keeps the constraints super set on containerView, so only
        // these three views are changed.
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(containerView);
        int margin = ViewHelper.getSpacing(context);
        constraintSet.connect(textField.getId(), ConstraintSet.LEFT, R.id.login_registration_content_guide_left, ConstraintSet.RIGHT, 0);
        constraintSet.connect(textField.getId(), ConstraintSet.RIGHT, R.id.login_registration_content_guide_right, ConstraintSet.LEFT, 0);
        // MATCH_CONSTRAINT makes the width fill the space between the guides. On tablets the max
        // width below then caps it at 500 dp.
        constraintSet.constrainWidth(textField.getId(), ConstraintSet.MATCH_CONSTRAINT);
        if (isTablet) {
            constraintSet.constrainMaxWidth(textField.getId(), ViewUtils2.dpToPxInt(context, 500));
        }
        constraintSet.connect(textField.getId(), ConstraintSet.TOP, logoImageView.getId(), ConstraintSet.BOTTOM, margin);

        constraintSet.connect(btnSubmit.getId(), ConstraintSet.LEFT, R.id.login_registration_content_guide_left, ConstraintSet.RIGHT, 0);
        constraintSet.connect(btnSubmit.getId(), ConstraintSet.RIGHT, R.id.login_registration_content_guide_right, ConstraintSet.LEFT, 0);
        // The button's cap comes from ButtonUtils on every device, not only on tablets.
        constraintSet.constrainMaxWidth(btnSubmit.getId(), ButtonUtils.getButtonWidthFor(context));
        constraintSet.constrainWidth(btnSubmit.getId(), ConstraintSet.MATCH_CONSTRAINT);
        constraintSet.connect(btnSubmit.getId(), ConstraintSet.TOP, textField.getId(), ConstraintSet.BOTTOM, margin);

        constraintSet.connect(footerTextView.getId(), ConstraintSet.LEFT, R.id.login_registration_content_guide_left, ConstraintSet.RIGHT, 0);
        constraintSet.connect(footerTextView.getId(), ConstraintSet.RIGHT, R.id.login_registration_content_guide_right, ConstraintSet.LEFT, 0);
        constraintSet.constrainWidth(footerTextView.getId(), ConstraintSet.MATCH_CONSTRAINT);
        if (isTablet) {
            constraintSet.constrainMaxWidth(footerTextView.getId(), ViewUtils2.dpToPxInt(context, 500));
        }
        constraintSet.connect(footerTextView.getId(), ConstraintSet.TOP, btnSubmit.getId(), ConstraintSet.BOTTOM, ViewHelper.getPaddingSize(context));

        // Nothing above takes effect until the set is applied to the container.
        constraintSet.applyTo(containerView);
    }

    /**
     * Creates and adds the email field, submit button and footer to containerView. Their ids are
     * what applyContentViewConstraint connects.
     */
    @Override
    public void createView(Context context) {
        super.createView(context);
        textField = EditTextFactory.createEditText(context, InputType.TYPE_CLASS_TEXT |
                InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS,
                TextFormatter.resolveStringRes(R.string.hint_email), 50);
        // compulsory fields should have a star indicator
        textField.setHint(String.format("%s*", TextFormatter.getString(R.string.hint_email)));
        // Hints both username and email so autofill services can offer a saved account.
        EditTextFactory.setAutofillHints(textField, View.AUTOFILL_HINT_USERNAME, View.AUTOFILL_HINT_EMAIL_ADDRESS);

        // Prefills the last stored username and puts the cursor after its last character. A null
        // or empty value leaves the field blank.
        String lastSignedInUsername = LoginManager.getInstance().getUsername();
        if (lastSignedInUsername != null && !lastSignedInUsername.isEmpty()) {
            textField.setText(lastSignedInUsername);
            textField.setSelection(textField.length());
        }
        containerView.addView(textField);

        btnSubmit = ButtonUtils.createTextButton(context, TextFormatter.resolveStringRes(R.string.btn_submit));
        // A fixed id lets the constraint set refer to the button.
        btnSubmit.setId(R.id.login_registration_submit_button);
        btnSubmit.setOnClickListener(this);
        ButtonUtils.applyDefaultMargins(btnSubmit, true, true);
        containerView.addView(btnSubmit);

        // The keyboard's Go action does the same as a tap on submit. Returning true consumes it,
        // and other actions return false so the default handling runs.
        textField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    onClick(btnSubmit);
                    return true;
                }
                return false;
            }
        });

        // requireActivity throws if the fragment is not attached, so this must run while attached.
        footerTextView = new DefaultTextView(requireActivity());
        TextStyles.styleSubtitleAccent(footerTextView);
        footerTextView.setTextColor(ThemeColors.getTextForMode(false));
        footerTextView.setText(TextFormatter.getFormattedString(
                R.string.login_email_ccpa, BrandingHelper.getSponsorName()));
        // Makes the terms and privacy phrases in the footer text clickable with their URLs. This
        // fragment is passed as the listener, and its onClick acts only on btnSubmit.
        TextStyles.highlightClickableSpan(footerTextView,
                TextFormatter.getString(R.string.terms_of_use),
                TextFormatter.getString(R.string.terms_of_use_url), false, this);
        TextStyles.highlightClickableSpan(footerTextView,
                TextFormatter.getString(R.string.privacy_policy),
                TextFormatter.getString(R.string.privacy_policy_url), false, this);
        containerView.addView(footerTextView);
    }

    /**
     * Fades the field and button from the alpha 0 set in displayInitialMiscViews to 1, together
     * over 200 ms. It does nothing when isValid is false. The fragment listens to the set as an
     * animator listener.
     */
    @Override
    public void animation0() {
        if (!isValid) {
            return;
        }
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.addListener(this);
        List<Animator> animators = new ArrayList<Animator>(2);
        animators.add(ObjectAnimator.ofFloat(textField, "alpha", 1).setDuration(200));
        animators.add(ObjectAnimator.ofFloat(btnSubmit, "alpha", 1).setDuration(200));
        animatorSet.playTogether(animators);
        animatorSet.start();
    }

    @Override
    public ImageView createLogoImageView(Context context) {
        ImageView imageView = super.createLogoImageView(context);
        imageView.setImageResource(ResourceIds.identity(R.drawable.ic_welcome_logo));
        return imageView;
    }

    /**
     * Only btnSubmit is handled. The mode decides the path: JOIN goes to signUp, and every other
     * status goes to signIn.
     */
    @Override
    public void onClick(View v) {
        if (v == btnSubmit) {
            if (signInJoinStatus == SignInJoinStatus.JOIN) {
                signUp(v);
            } else {
                signIn(v);
            }
        }
    }

    public boolean validateEmail() {
        String username = textField.getText().toString().toLowerCase().replaceAll("\\s+","");
        if (TextUtils.isEmpty(username)) {
            DialogHelper.showOkMessageDialogRes(getActivity(),
                    TextFormatter.resolveStringRes(R.string.dialog_message_empty_email_address), null);
            return false;
        }

        if (!emailValidator.isValidEmail(username)) {
            DialogHelper.showOkMessageDialogRes(getActivity(),
                    TextFormatter.resolveStringRes(R.string.dialog_message_invalid_email_address), null);
            return false;
        }

        return true;
    }

    /**
     * A null button means the call comes from a dialog, after identification has already run. It
     * skips the network call and processes the status already held by LoginManager. A real button
     * disables the inputs, resets the stored status and runs identifyUser.
     */
    public void signIn(View button) {
        if (!validateEmail()) {
            return;
        }
        // identify this user
        if (button == null) {
            processIdentifyUserForSignIn();
        } else {
            setUIElementsEnabled(false);
            LoginManager.getInstance().resetUsernameAndStatus(false, true);
            // Sends the text with whitespace removed but its case kept. The lowercased form is
            // used only in validateEmail.
            String username = textField.getText().toString().replaceAll("\\s+","");
            LoginManager.getInstance().identifyUser(getActivity(), username, HttpUtils.NETWORK_REQUEST_DEFAULT_READ_TIMEOUT, new LoginManager.IdentifyUserListener() {
                @Override
                public void onIdentifyUserError(String errorMessage, List<PCError> pcErrorList) {
                    // Re-enables the inputs on failure. The error dialog is shown only if the
                    // fragment is still active.
                    setUIElementsEnabled(true);
                    if (isActive) {
                        DialogHelper.showOkMessageDialog(getActivity(), errorMessage, null);
                    }
                }

                @Override
                public void onIdentifyUserComplete(LoginEntity loginEntity) {
                    processIdentifyUserForSignIn();
                }
            });
        }
    }

    /**
     * Re-enables the inputs first, even if the fragment is no longer active. Then the checks run
     * in this order: locked account, unregistered email, authorized device, active user on an
     * unauthorized device, and otherwise activeUser.
     */
    public void processIdentifyUserForSignIn() {
        setUIElementsEnabled(true);
        if (!isActive) {
            return;
        }
        LoginManager loginManager = LoginManager.getInstance();
        if (loginManager.isLockedUser()) {
            // A locked password leads to password reset. Any other lock reason only shows the
            // support-contact message.
            if (loginManager.getPasswordStatus() == UserCredential.UserCredentialStatus.LOCKED) {
                AppNavigationManager appNavigationManager = AppNavigationManager.getInstance();
                if (!appNavigationManager.hasPendingNavigation()) {
                    // There is no pending navigation, so this is a standard reset-password-because-account-is-locked situation
                    String message = TextFormatter.getString(R.string.dialog_message_account_locked_reset_password);
                    DialogHelper.showOkMessageDialog(getActivity(), message, (dialog, which) -> {
                        passwordReset();
                    });
                } else {
                    // There is a pending navigation action, so we need to take different approach
                    ActionContext pendingActionContext = appNavigationManager.getPendingNavigation();
                    // Only a pending reset-password navigation is handled. It is cleared before
                    // use so it runs once. If the token query parameter is missing, nothing more
                    // happens. Any other pending code stays pending, and no dialog is shown.
                    if (pendingActionContext.navigationCode == NavigationCode.AppNavigationScreenResetPassword) {
                        appNavigationManager.clearPendingNavigation();
                        String resetToken = pendingActionContext.queryParams.get("token");
                        if (resetToken != null) {
                            authenticateResetTokenUserIdentified(resetToken);
                        }
                    }
                }
            } else {
                String emailSupport = IntentHelper.getSupportEmail();
                String message = TextFormatter.getFormattedString(R.string.dialog_message_account_locked_contact_support, emailSupport);
                DialogHelper.showOkMessageDialog(getActivity(), message, null);
            }
            return;
        }
        // show possible failure
        if (!loginManager.isActiveUser() && loginManager.getPhoneStatus() != UserCredential.UserCredentialStatus.ACTIVE &&
                loginManager.getPasswordStatus() != UserCredential.UserCredentialStatus.ACTIVE) {
            if (signInJoinStatus == SignInJoinStatus.SIGN_IN) {
                String message = TextFormatter.getFormattedString(R.string.dialog_message_email_not_registered,
                        TextFormatter.getString(R.string.sponsor_name));
                DialogHelper.showTwoButtonMessage(getActivity(), message,
                        TextFormatter.resolveStringRes(R.string.join_now),
                        TextFormatter.resolveStringRes(R.string.btn_cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Null tells signUp to reuse the identification already done
                                // instead of calling the network again.
                                signUp(null);
                            }
                        }, null);
            } else {
                // With the locked case returned above, this state never matches the registered
                // test in processIdentifyUserForSignUp, so that method goes straight to the JOIN
                // page and the hand-off cannot bounce back.
                processIdentifyUserForSignUp();
            }

            return;
        }
        if (loginManager.isDeviceAuthorized()) {
            if (loginManager.isVerificationRequired()) {
                handleRequiresVerification();
            } else {
                activeUser();
            }
        } else if (loginManager.isActiveUser()) {
            // An active user whose device is not authorized is sent to the DEVICE_AUTH page.
            if (delegate != null) {
                delegate.onStartFragmentRequestPageChange(this, 1, false, SignInJoinStatus.DEVICE_AUTH);
            }
        } else {
            activeUser();
        }
    }

    /**
     * Picks the next page from the credential statuses. Password and phone both ACTIVE gives
     * SIGN_IN, and only the password ACTIVE gives JOIN_PASSWORD_CREATED. A password that is not
     * ACTIVE gives JOIN_PHONE_CREATED whatever the phone status. Nothing happens when there is no
     * delegate.
     */
    public void activeUser() {
        if (delegate != null) {
            LoginManager loginManager = LoginManager.getInstance();
            if (loginManager.getPasswordStatus() == UserCredential.UserCredentialStatus.ACTIVE) {
                if (loginManager.getPhoneStatus() == UserCredential.UserCredentialStatus.ACTIVE) {
                    delegate.onStartFragmentRequestPageChange(this, 1, false, SignInJoinStatus.SIGN_IN);
                } else {
                    delegate.onStartFragmentRequestPageChange(this, 1, false, SignInJoinStatus.JOIN_PASSWORD_CREATED);
                }
            } else {
                delegate.onStartFragmentRequestPageChange(this, 1, false, SignInJoinStatus.JOIN_PHONE_CREATED);
            }
        }
    }

    @Override
    public void setUIElementsEnabled(boolean enabled) {
        // Called with false while an identify request is pending, and with true when it ends.
        textField.setEnabled(enabled);
        btnSubmit.setEnabled(enabled);
    }

    @Override
    public void displayInitialMiscViews() {
        super.displayInitialMiscViews();
        // Starts both views hidden so animation0 can fade them in.
        textField.setAlpha(0);
        btnSubmit.setAlpha(0);
    }

    @Override
    public void displayFinalMiscViews() {
        super.displayFinalMiscViews();
        textField.setAlpha(1);
        btnSubmit.setAlpha(1);
    }

    @Override
    public void onChangeEnvironment() {
        super.onChangeEnvironment();
        // Refills the field from LoginManager. A null username shows as empty text.
        textField.setText(LoginManager.getInstance().getUsername());
    }

    /**
     * Mirrors signIn. A null button skips the network call, and the result is processed for
     * joining.
     */
    public void signUp(View button) {
        if (!validateEmail()) {
            return;
        }
        // identify this user
        if (button == null) {
            processIdentifyUserForSignUp();
        } else {
            setUIElementsEnabled(false);
            LoginManager.getInstance().resetUsernameAndStatus(false, true);
            String username = textField.getText().toString().replaceAll("\\s+","");
            LoginManager.getInstance().identifyUser(getActivity(), username, HttpUtils.NETWORK_REQUEST_DEFAULT_READ_TIMEOUT, new LoginManager.IdentifyUserListener() {
                @Override
                public void onIdentifyUserError(String errorMessage, List<PCError> pcErrorList) {
                    setUIElementsEnabled(true);
                    if (isActive) {
                        DialogHelper.showOkMessageDialog(getActivity(), errorMessage, null);
                    }
                }

                @Override
                public void onIdentifyUserComplete(LoginEntity loginEntity) {
                    processIdentifyUserForSignUp();
                }
            });
        }
    }

    /**
     * Treats the email as already registered if the user is active or locked, or if the phone or
     * password is ACTIVE. In JOIN mode that shows a dialog that offers to sign in. In any other
     * mode it hands off to the sign-in processing. Otherwise it asks the delegate for the JOIN
     * page.
     */
    public void processIdentifyUserForSignUp() {
        setUIElementsEnabled(true);
        if (!isActive) {
            return;
        }
        LoginManager loginManager = LoginManager.getInstance();
        if (loginManager.isActiveUser() ||
                loginManager.isLockedUser() ||
                loginManager.getPhoneStatus() == UserCredential.UserCredentialStatus.ACTIVE ||
                loginManager.getPasswordStatus() == UserCredential.UserCredentialStatus.ACTIVE) {

            if (signInJoinStatus == SignInJoinStatus.JOIN) {
                String message = TextFormatter.getFormattedString(R.string.dialog_message_email_already_registered,
                        TextFormatter.getString(R.string.sponsor_name));
                DialogHelper.showTwoButtonMessage(getActivity(), message,
                        TextFormatter.resolveStringRes(R.string.sign_in),
                        TextFormatter.resolveStringRes(R.string.btn_cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Null makes signIn process the existing identification result
                                // without another request.
                                signIn(null);
                            }
                        }, null);
            } else {
                processIdentifyUserForSignIn();
            }
            return;
        }
        if (delegate != null) {
            delegate.onStartFragmentRequestPageChange(this, 1, false, SignInJoinStatus.JOIN);
        }
    }

    @Override
    public void postViewAnalytics() {
        // Records a sign-in screen view, whether the mode is join or sign in.
        AnalyticsTracker2.trackSignInScreen();
    }
}
