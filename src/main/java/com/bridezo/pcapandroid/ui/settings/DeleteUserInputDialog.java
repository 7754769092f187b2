/*
 * Shows a dialog that asks the user to type a confirmation word before their profile is deleted,
 * and relays the outcome to a listener. Text can be submitted by the keyboard's Go action or by
 * the button labelled with R.string.confirm, and both paths go through submitDeleteUser. Only an
 * exact match starts the deletion request through ProfileManager. This dialog receives
 * ProfileManager's callbacks and forwards each one to listener.
 */
package com.bridezo.pcapandroid.ui.settings;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.bridezo.pcapandroid.R;
import com.bridezo.pcapandroid.manager.ProfileManager;

import app.core.ViewUtils2;

import app.helpers.EditTextFactory;
import app.helpers.TextFormatter;
import app.helpers.ThemeColors;

public class DeleteUserInputDialog extends DialogFragment implements ProfileManager.DeleteUserProfileListener {
    /**
     * Compared with equals, so the match is case-sensitive and extra spaces count; "delete" and
     * "DELETE " are both invalid.
     */
    private static final String DELETE = "DELETE";

    public interface DeleteUserInputDialogListener{
        void onDeleteUserInputDialogSubmit();
        void onDeleteUserInputDialogSubmitComplete(@Nullable String deleteUserUrl);
        void onDeleteUserInputDialogSubmitError(String errorMessage);
        void onDeleteUserInputDialogInvalid();
    }

    /**
     * Set by the caller. When it is null every outcome is dropped, and even a matching input sends
     * no delete request.
     */
    public DeleteUserInputDialogListener listener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final EditText deleteText = EditTextFactory.createTextField(getActivity(), InputType.TYPE_CLASS_TEXT, "", 10);
        deleteText.setTextColor(ThemeColors.getTextColor());
        deleteText.setImeOptions(EditorInfo.IME_ACTION_GO);
        deleteText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    ViewUtils2.hideKeyboardFromView(getActivity(), deleteText);
                    // Go has to close the dialog itself, whereas AlertDialog button clicks dismiss
                    // it automatically; listener still gets the result after dismissal.
                    dismiss();
                    submitDeleteUser(deleteText.getText().toString());
                    handled = true;
                }
                return handled;
            }
        });
        deleteText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    // Forces the soft keyboard open once the field gains focus, so the user can
                    // type without tapping the field again.
                    getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(TextFormatter.resolveStringRes(R.string.delete_user_dialog_title));
        builder.setMessage(TextFormatter.resolveStringRes(R.string.delete_user_dialog_message));
        builder.setView(deleteText);
        // The positive slot carries the cancel label and only hides the keyboard; submission is on
        // the negative button below.
        builder.setPositiveButton(TextFormatter.resolveStringRes(android.R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                ViewUtils2.hideKeyboardFromView(getActivity(), deleteText);
            }
        });
        builder.setNegativeButton(TextFormatter.resolveStringRes(R.string.confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                ViewUtils2.hideKeyboardFromView(getActivity(), deleteText);
                submitDeleteUser(deleteText.getText().toString());
            }
        });

        AlertDialog alertDialog = builder.create();

        return alertDialog;
    }

    // Delete User Profile Listener
    @Override
    public void onDeleteUserProfileComplete(@Nullable String deleteUserUrl) {
        // Passes the URL from ProfileManager through unchanged, and it may be null.
        if(listener != null) listener.onDeleteUserInputDialogSubmitComplete(deleteUserUrl);
    }

    @Override
    public void onDeleteUserProfileError(String errorMessage){
        if(listener != null) listener.onDeleteUserInputDialogSubmitError(errorMessage);
    }

    public void submitDeleteUser(String deleteInput){
        if (deleteInput.equals(DELETE)) {
            if(listener != null) {
                // The listener hears about the submission before the request starts, so it is told
                // before ProfileManager can call back.
                listener.onDeleteUserInputDialogSubmit();
                ProfileManager.getInstance(getActivity()).confirmDeleteUserProfile(this);
            }
        } else {
            if(listener != null) listener.onDeleteUserInputDialogInvalid();
        }
    }
}
