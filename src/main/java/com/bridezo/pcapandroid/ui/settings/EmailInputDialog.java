/*
 * Shows a dialog for entering a new email address, validates it, and asks ProfileManager to change
 * the user's email. Input arrives from the keyboard's Go action or from the button labelled
 * R.string.btn_change, and both go through submitEmail, which lowercases the text before checking
 * it. Valid input is announced to listener and then sent. ProfileManager's completion and error
 * callbacks come back here and are forwarded to listener.
 */
package com.bridezo.pcapandroid.ui.settings;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.bridezo.pcapandroid.R;
import com.bridezo.pcapandroid.manager.ProfileManager;

import app.core.EmailValidator;
import app.core.ViewUtils2;

import app.helpers.EditTextFactory;
import app.helpers.TextFormatter;

public class EmailInputDialog extends DialogFragment implements ProfileManager.UpdateUserEmailListener {

    public interface EmailInputDialogListener{
        void onEmailInputDialogSubmit(String email);
        void onEmailInputDialogSubmitComplete();
        void onEmailInputDialogSubmitError(String errorMessage);
        void onEmailInputDialogInvalid();
    }

    /**
     * Receives every outcome; the dialog itself shows no result.
     */
    public EmailInputDialogListener listener;
    /**
     * Created only in onCreateDialog, so submitEmail can run only after the dialog has been built.
     */
    private EmailValidator emailValidator;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        emailValidator = new EmailValidator();
        final EditText editEmail = EditTextFactory.createInputField(getActivity(), InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, TextFormatter.resolveStringRes(R.string.hint_email), 50);

        editEmail.setImeOptions(EditorInfo.IME_ACTION_GO);

        editEmail.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;

                if(actionId == EditorInfo.IME_ACTION_GO){
                    ViewUtils2.hideKeyboardFromView(getActivity(), editEmail);
                    // Go has to close the dialog itself, whereas AlertDialog button clicks dismiss
                    // it automatically.
                    dismiss();
                    submitEmail(editEmail.getText().toString());
                    handled = true;
                }

                return handled;
            }
        });

        editEmail.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if(b){
                    // Keeps the soft keyboard shown once the field has focus.
                    EmailInputDialog.this.getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(TextFormatter.resolveStringRes(R.string.dialog_title_change_email_address));
        builder.setMessage(TextFormatter.resolveStringRes(R.string.dialog_message_enter_new_email));
        builder.setView(editEmail);
        // The positive slot holds the cancel label and only hides the keyboard; the change action
        // is on the negative button.
        builder.setPositiveButton(TextFormatter.resolveStringRes(android.R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                ViewUtils2.hideKeyboardFromView(getActivity(), editEmail);
            }
        });
        builder.setNegativeButton(TextFormatter.resolveStringRes(R.string.btn_change), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                ViewUtils2.hideKeyboardFromView(getActivity(), editEmail);
                submitEmail(editEmail.getText().toString());
            }
        });

        AlertDialog alertDialog = builder.create();

        return alertDialog;
    }

    // Update User Email Listener
    @Override
    public void onUpdateUserEmailComplete() {
        if(listener != null) listener.onEmailInputDialogSubmitComplete();
    }

    @Override
    public void onUpdateUserEmailError(String errorMessage){
        if(listener != null) listener.onEmailInputDialogSubmitError(errorMessage);
    }

    public void submitEmail(String email){
        String lowerCase = email.toLowerCase();
        // Empty input and input the validator rejects both produce the same invalid callback, and
        // no request is sent.
        if (TextUtils.isEmpty(lowerCase)) {
            if (listener != null) listener.onEmailInputDialogInvalid();
        } else if (!emailValidator.isValidEmail(lowerCase)) {
            if (listener != null) listener.onEmailInputDialogInvalid();
        } else {
            // With no listener the request is not sent at all, as in DeleteUserInputDialog.
            if(listener != null) {
                // The listener gets the lowercased address before the request starts.
                listener.onEmailInputDialogSubmit(lowerCase);
                ProfileManager.getInstance(getActivity()).updateUserEmail(lowerCase, this);
            }
        }
    }
}
