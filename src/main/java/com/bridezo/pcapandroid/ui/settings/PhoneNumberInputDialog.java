/*
 * Collects a new mobile number in an AlertDialog and submits it through ProfileManager, reporting
 * each stage to an optional listener. Either the keyboard's Go action or the button labelled with
 * btn_change sends the text to submitPhoneNumber. That method normalises the number with
 * TextFormatter.toTenDigitPhone and either reports it invalid or starts updateCurrentPhoneContact
 * with this fragment as the callback. The update result then arrives in
 * onUpdateUserContactComplete or onUpdateUserContactError and is forwarded to the listener.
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

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.bridezo.pcapandroid.R;
import com.bridezo.pcapandroid.manager.ProfileManager;

import app.core.ViewUtils2;

import app.helpers.EditTextFactory;
import app.helpers.TextFormatter;

public class PhoneNumberInputDialog extends DialogFragment implements ProfileManager.UpdateUserContactListener {

    public PhoneNumberInputDialogListener listener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        final EditText editPhoneNumber = EditTextFactory.createEditText(getActivity(), InputType.TYPE_CLASS_PHONE, TextFormatter.resolveStringRes(R.string.hint_phone_number), 0);
        // Makes the keyboard offer a Go action, handled by the editor listener below as a shortcut
        // for submitting.
        editPhoneNumber.setImeOptions(EditorInfo.IME_ACTION_GO);
        editPhoneNumber.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean success = false;

                // Returning true only for Go marks that event consumed; other actions fall through
                // to default handling.
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    ViewUtils2.hideKeyboardFromView(getActivity(), editPhoneNumber);
                    // On this path the dialog is dismissed before submitting, so the result
                    // callbacks arrive after it is gone.
                    PhoneNumberInputDialog.this.dismiss();

                    submitPhoneNumber(editPhoneNumber.getText().toString());

                    success = true;
                }
                return success;
            }
        });

        //make input appear in dialog
        editPhoneNumber.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Forces the soft keyboard to show as soon as the field gains focus inside the
                // dialog window.
                if (hasFocus) {
                    getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(TextFormatter.resolveStringRes(R.string.dialog_title_change_mobile_number));
        builder.setMessage(TextFormatter.resolveStringRes(R.string.dialog_message_enter_new_phone));
        builder.setView(editPhoneNumber);
        // The button labelled with the platform cancel string only hides the keyboard; AlertDialog
        // closes itself after either button is pressed.
        builder.setPositiveButton(TextFormatter.resolveStringRes(android.R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ViewUtils2.hideKeyboardFromView(getActivity(), editPhoneNumber);
            }
        });
        // The button labelled with btn_change submits whatever was typed, valid or not; validation
        // happens in submitPhoneNumber.
        builder.setNegativeButton(TextFormatter.resolveStringRes(R.string.btn_change), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                ViewUtils2.hideKeyboardFromView(getActivity(), editPhoneNumber);
                submitPhoneNumber(editPhoneNumber.getText().toString());
            }
        });

        return builder.create();
    }


    /**
     * Both update callbacks only forward to the listener; a null listener drops the result
     * silently.
     */
    @Override
    public void onUpdateUserContactComplete() {
        if (listener != null) {
            listener.onPhoneNumberInputDialogSubmitComplete();
        }
    }


    @Override
    public void onUpdateUserContactError(String error) {
        if (listener != null) {
            listener.onPhoneNumberInputDialogSubmitError(error);
        }
    }


    public void submitPhoneNumber(String number) {
        // A null result means the input could not be turned into a ten-digit number, which the
        // listener hears as invalid.
        String tenDigitPhone = TextFormatter.toTenDigitPhone(number);

        if (tenDigitPhone == null) {
            if (listener != null) {
                listener.onPhoneNumberInputDialogInvalid();
            }
        } else {
            // The update starts only when a listener is attached, and the listener is told of the
            // submission first.
            if (listener != null) {
                listener.onPhoneNumberInputDialogSubmit(tenDigitPhone);
                ProfileManager.getInstance(getActivity()).updateCurrentPhoneContact(tenDigitPhone, this);
            }
        }
    }


    public interface PhoneNumberInputDialogListener {
        void onPhoneNumberInputDialogSubmit(String tenDigitPhoneNumber);
        void onPhoneNumberInputDialogSubmitComplete();
        void onPhoneNumberInputDialogSubmitError(String error);
        void onPhoneNumberInputDialogInvalid();
    }

}
