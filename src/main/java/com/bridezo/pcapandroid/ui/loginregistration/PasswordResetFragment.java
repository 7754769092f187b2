/*
 * Turns the create-password page into a password-reset page. It shows the current username as top
 * text and adds a confirmation field under the password field, moving the submit button below it.
 * Keyboard Go moves from the first field to the second and then submits. resetPassword calls
 * LoginManager only when the two entries are not found to differ. On success, an OK dialog signs
 * the user out.
 */
package com.bridezo.pcapandroid.ui.loginregistration;

import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import androidx.constraintlayout.widget.ConstraintSet;

import com.bridezo.pcapandroid.R;
import com.bridezo.pcapandroid.core.manager.BaseLoginManager;
import com.bridezo.pcapandroid.core.ui.defaults.DefaultEditText;
import com.bridezo.pcapandroid.manager.LoginManager;
import com.bridezo.pcapandroid.manager.ProfileManager;

import app.core.AppContext;
import app.core.ViewUtils2;

import app.helpers.DialogHelper;
import app.helpers.EditTextFactory;
import app.helpers.TextFormatter;
import app.helpers.ViewHelper;

public class PasswordResetFragment extends CreatePasswordFragment {

    protected DefaultEditText reenterTextField;

    public void createView(Context context) {
        // Set before super.createView so the parent builds the page with the username already in
        // startPageProperties.topText.
        this.startPageProperties.topText = LoginManager.getInstance().getUsername();

        super.createView(context);

        textField.setHint(TextFormatter.resolveStringRes(R.string.hint_pcap_password_create));

        reenterTextField = EditTextFactory.createEditText(context, InputType.TYPE_CLASS_TEXT
                | InputType.TYPE_TEXT_VARIATION_PASSWORD, TextFormatter.resolveStringRes(R.string.hint_pcap_password_confirm),
                                                          BaseLoginManager.PASSWORD_MAX_LENGTH);
        reenterTextField.setId(R.id.login_registration_textfield_reenter);
        containerView.addView(reenterTextField);

        // Returning true consumes the Go action. Any other action returns false and falls through
        // to the default handling.
        textField.setOnEditorActionListener((textView, actionId, keyEvent) -> {
            if (actionId == EditorInfo.IME_ACTION_GO) {
                reenterTextField.requestFocus();
                return true;
            }
            return false;
        });

        reenterTextField.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_GO) {
                // Go on the confirmation field acts exactly like tapping submit, so both paths
                // share the same submit logic.
                btnSubmit.performClick();
                return true;
            }
            return false;
        });
    }

    /**
     * Only the confirmation field and the submit button's top anchor change here. Everything else
     * keeps the parent's layout because the container is cloned after super runs.
     */
    public void applyContentViewConstraint(Context context) {
        super.applyContentViewConstraint(context);

        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(containerView);

        int spacing = ViewHelper.getSpacing(context);

        // Re-enter password
        constraintSet.connect(reenterTextField.getId(), ConstraintSet.LEFT, R.id.login_registration_content_guide_left, ConstraintSet.RIGHT, 0);
        constraintSet.connect(reenterTextField.getId(), ConstraintSet.RIGHT, R.id.login_registration_content_guide_right, ConstraintSet.LEFT, 0);
        constraintSet.constrainWidth(reenterTextField.getId(), ConstraintSet.MATCH_CONSTRAINT);
        if (isTablet) {
            // On tablets the field stops at 500 dp wide. On phones it fills the full width between
            // the guides.
            constraintSet.constrainMaxWidth(reenterTextField.getId(), ViewUtils2.dpToPxInt(context, 500));
        }
        constraintSet.connect(reenterTextField.getId(), ConstraintSet.TOP, textField.getId(), ConstraintSet.BOTTOM, spacing);

        // This re-points submit's TOP so it hangs under the new field instead of wherever the
        // parent placed it.
        constraintSet.connect(btnSubmit.getId(), ConstraintSet.TOP, reenterTextField.getId(), ConstraintSet.BOTTOM, spacing);

        constraintSet.applyTo(containerView);
    }

    @Override
    public void setTopText() {
        // The username top text is shown when present and removed from layout with GONE when
        // absent, so no empty gap remains.
        if (hasTopText()) {
            topLabel.setText(startPageProperties.topText);
            topLabel.setVisibility(View.VISIBLE);
            displayInitialTopTextView();
        }
        else {
            topLabel.setVisibility(View.GONE);
        }
    }

    @Override
    public void resetPassword(Context context, String resetToken) {
        // The mismatch dialog is shown only when both texts are non-null and differ. For example,
        // "abc1" against "abc2" shows the dialog and sends no request. Matching entries, or a null
        // text, go on to LoginManager.resetPassword with this fragment as the listener.
        if (textField.getText() != null && reenterTextField.getText() != null
                && !textField.getText().toString().equals(reenterTextField.getText().toString())) {
            // The UI is enabled again so the user can correct the fields and submit once more.
            setUIElementsEnabled(true);
            DialogHelper.showSignOutDialogRes(requireActivity(),
                                              TextFormatter.resolveStringRes(R.string.reset_password_mismatch_msg), false);
        }
        else {
            LoginManager.getInstance().resetPassword(context, resetToken, this);
        }
    }

    @Override
    public void onCreatePasswordComplete() {
        // Signing out happens only when the user taps OK on the success dialog, not when it is
        // shown.
        DialogHelper.showOkMessageDialogRes(requireActivity(),
                                            TextFormatter.resolveStringRes(R.string.reset_password_success_msg), (dialog, which) -> ProfileManager.getInstance(
                AppContext.getAppContext()).signOut(true));
    }
}
