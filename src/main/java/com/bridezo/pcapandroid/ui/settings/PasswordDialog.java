/*
 * Asks the user to re-enter their password and checks it through LoginManager, either to delete
 * the user or to update contact info, depending on a flag in the fragment arguments. onCreate
 * reads the title, message and flag from the arguments. onCreateView then builds
 * PasswordDialogView, which also assigns passwordField, while onCreateDialog supplies a themed
 * Dialog whose cancel() is routed through cancelDialog. Continue runs submitPassword, which checks
 * the length locally, notifies the listener and starts authentication with this fragment as the
 * callback. The two authentication callbacks report back to the listener with entryPoint, but only
 * while the dialog is still showing.
 */
package com.bridezo.pcapandroid.ui.settings;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.bridezo.pcapandroid.R;
import com.bridezo.pcapandroid.core.manager.BaseLoginManager;
import com.bridezo.pcapandroid.core.model.PCError;
import com.bridezo.pcapandroid.core.ui.defaults.DefaultEditText;
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView;
import com.bridezo.pcapandroid.manager.LoginManager;

import java.util.List;

import app.core.ViewUtils2;

import app.helpers.ButtonUtils;
import app.helpers.Dimens;
import app.helpers.DialogHelper;
import app.helpers.EditTextFactory;
import app.helpers.IntentHelper;
import app.helpers.TextFormatter;
import app.helpers.TextStyles;

public class PasswordDialog extends DialogFragment implements LoginManager.AuthenticatePasswordListener {

    /**
     * Argument keys read in onCreate; callers in this package put them into the fragment's Bundle
     * before showing it.
     */
    static final String MESSAGE_KEY = "SETTINGS_PASSWORD_MESSAGE_KEY";
    static final String TITLE_KEY = "SETTINGS_PASSWORD_TITLE_KEY";
    static final String DELETE_USER_FLAG = "SETTINGS_PASSWORD_DELETE_USER_FLAG";
    private String dialogTitle;
    private String dialogMessage;
    /**
     * Chooses which LoginManager call submitPassword makes and whether the message gets a
     * support-email link.
     */
    private boolean isDeleteUserAuthentication = false;

    /**
     * Echoed back to the listener in the cancel, complete and error callbacks so the caller can
     * tell which action opened the dialog; starts empty, never null.
     */
    @NonNull
    public String entryPoint = "";
    /**
     * When null, submitPassword validates the length but never starts authentication.
     */
    public PasswordDialogListener listener;

    /**
     * Assigned only in the PasswordDialogView constructor, so it is null until onCreateView has
     * run.
     */
    private DefaultEditText passwordField;

    /**
     * Defaults used when the arguments carry no title or message; the message has the application
     * name formatted into it.
     */
    public PasswordDialog() {
        super();
        dialogTitle = TextFormatter.getString(R.string.dialog_title_verify_password);
        dialogMessage = TextFormatter.getFormattedString(R.string.dialog_message_verify_password, TextFormatter.getString(R.string.application_name));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = this.getArguments();
        if (bundle != null) {
            if (bundle.getString(MESSAGE_KEY) != null) {
                dialogMessage = bundle.getString(MESSAGE_KEY);
            }

            if (bundle.getString(TITLE_KEY) != null) {
                dialogTitle = bundle.getString(TITLE_KEY);
            }

            // getBoolean returns false for a missing key, so this can only switch the flag on,
            // never off.
            if (bundle.getBoolean(DELETE_USER_FLAG)) {
                isDeleteUserAuthentication = bundle.getBoolean(DELETE_USER_FLAG);
            }
        }
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // The plain themed Dialog returned here is filled by DialogFragment with the view from
        // onCreateView.
        return createDialog();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return new PasswordDialogView(getActivity());
    }

    /**
     * Reached from the overridden Dialog.cancel(); the listener hears of the cancel before the
     * keyboard is hidden.
     */
    private void cancelDialog() {

        if (this.listener != null) {
            this.listener.onDialogCancel(entryPoint);
        }

        ViewUtils2.hideKeyboardFromView(getActivity(), passwordField);
    }

    private void submitPassword() {

        String newPassword = passwordField.getText().toString();
        // Length is checked against the BaseLoginManager bounds; on failure the field is cleared
        // and a message with a single OK button and no action is shown, leaving this dialog open.
        if (!TextFormatter.isLengthInRange(newPassword, BaseLoginManager.PASSWORD_MIN_LENGTH, BaseLoginManager.PASSWORD_MAX_LENGTH)) {
            passwordField.getText().clear();

            DialogHelper.showMessageWithButton(
                    getActivity(),
                    TextFormatter.getString(R.string.form_error_password),
                    TextFormatter.resolveStringRes(android.R.string.ok),
                    null
            );
            return;
        }

        // onDialogSubmit fires before the request starts; the outcome comes back through this
        // fragment's AuthenticatePasswordListener methods.
        if (this.listener != null) {
            this.listener.onDialogSubmit();

            if (isDeleteUserAuthentication) {
                LoginManager.getInstance().authenticatePasswordToDeleteUser(getActivity(), newPassword, this);
            } else {
                LoginManager.getInstance().authenticatePasswordToUpdateContactInfo(getActivity(), newPassword, this);
            }
        }
    }

    /**
     * Guards the authentication callbacks, which can arrive after the dialog was closed or while
     * the fragment is being removed, so a late result neither touches the field nor reaches the
     * listener.
     */
    private boolean isActive() {
        return getDialog() != null && getDialog().isShowing() && !isRemoving();
    }


    private Dialog createDialog() {
        // Overriding cancel() catches every path that calls Dialog.cancel(), including the Cancel
        // button below, so cancelDialog runs for each of them.
        Dialog dialog = new Dialog(getActivity(), R.style.PCAlertDialogTheme) {
            @Override
            public void cancel() {
                cancelDialog();
                super.cancel();
            }
        };

        return dialog;
    }

    @Override
    public void dismiss() {

        // Hides the keyboard before the dialog is torn down, while passwordField is still
        // attached.
        ViewUtils2.hideKeyboardFromView(getActivity(), passwordField);

        super.dismiss();
    }

    @Override
    public void onAuthenticatePasswordComplete() {
        if (!isActive()) {
            return;
        }

        if (this.listener != null) {
            // Read before dismiss() so the typed password is handed to the listener; a null
            // Editable becomes an empty string.
            Editable newPassword = passwordField.getText();
            this.listener.onDialogSubmitComplete(entryPoint, newPassword != null ? newPassword.toString() : "");
        }

        this.dismiss();
    }


    @Override
    public void onAuthenticatePasswordError(String message, List<PCError> errorList) {
        if (!isActive()) {
            return;
        }

        // A failed attempt clears the field and leaves the dialog open for another try.
        passwordField.getText().clear();

        if (this.listener != null) {
            this.listener.onDialogSubmitError(message, entryPoint);
        }
    }

    /**
     * Inner class so the constructor can read the dialog's title, message and flag and assign
     * passwordField directly.
     */
    public class PasswordDialogView extends LinearLayout {

        public PasswordDialogView(Context context) {
            super(context);

            int internalSpacing = Dimens.Companion.getSpacing(context);

            this.setOrientation(LinearLayout.VERTICAL);
            this.setBackgroundColor(getResources().getColor(R.color.dialog_background));
            // Horizontal padding is twice the spacing: with a spacing of 8 the padding is 16 left
            // and right, 8 top and bottom.
            this.setPadding(internalSpacing *2, internalSpacing, internalSpacing*2, internalSpacing);
            this.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            this.setGravity(Gravity.CENTER);

            //Title view
            DefaultTextView passwordDialogTitle = new DefaultTextView(context);
            passwordDialogTitle.setText(dialogTitle);
            passwordDialogTitle.setHeaderTitleSize();
            passwordDialogTitle.setPadding(0, internalSpacing, 0, 0);
            passwordDialogTitle.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

            //Message view
            DefaultTextView passwordDialogMessage = new DefaultTextView(context);
            passwordDialogMessage.setText(dialogMessage);
            // Only for delete-user checks: the support email address inside the message becomes a
            // clickable span that composes an email to support.
            if (isDeleteUserAuthentication) {
                TextStyles.highlightClickableSpanDefault(passwordDialogMessage, IntentHelper.getSupportEmail(), IntentHelper.getSupportEmail(), new TextStyles.SpanClickListener() {
                    @Override
                    public void onSpanClicked(String spannableResponseText, String actualClickableText) {
                        IntentHelper.composeSupportEmail(context);
                    }
                });
            }
            passwordDialogMessage.setHeaderSubtitleSize();
            passwordDialogMessage.setPadding(0, internalSpacing, 0, internalSpacing);
            passwordDialogMessage.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

            //add password field
            passwordField = EditTextFactory.createDefaultEditText(context, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, TextFormatter.getString(R.string.hint_password), BaseLoginManager.PASSWORD_MAX_LENGTH);
            passwordField.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

            //cancel and continue buttons
            LinearLayout buttonsLayout = new LinearLayout(context);
            buttonsLayout.setOrientation(LinearLayout.HORIZONTAL);
            buttonsLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            // Buttons sit at the end edge; because cancel is added first, it appears to the left
            // of continue.
            buttonsLayout.setGravity(Gravity.END);

            View continueButton = ButtonUtils.createTextButton(context, TextFormatter.getString(R.string.btn_continue));
            continueButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    submitPassword();
                }
            });

            View cancelButton = ButtonUtils.createTextButton(context, TextFormatter.getString(android.R.string.cancel));
            cancelButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Goes through the overridden cancel() in createDialog, so the listener is
                    // notified and the keyboard hidden.
                    getDialog().cancel();
                }
            });
            buttonsLayout.addView(cancelButton);
            buttonsLayout.addView(continueButton);

            this.addView(passwordDialogTitle);
            this.addView(passwordDialogMessage);
            this.addView(passwordField);
            this.addView(buttonsLayout);
        }
    }

    /**
     * Callbacks to the host; every one except onDialogSubmit carries entryPoint.
     */
    public interface PasswordDialogListener {
        void onDialogCancel(@NonNull String entryPoint);

        void onDialogSubmit();

        void onDialogSubmitComplete(@NonNull String entryPoint, @NonNull String password);

        void onDialogSubmitError(String message, @NonNull String entryPoint);
    }

}
