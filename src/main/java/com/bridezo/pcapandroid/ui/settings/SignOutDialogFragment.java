/*
 * Shows a confirmation dialog for signing out. Only the sign-out button acts: it records a
 * sign-out analytics event and then calls the profile manager's sign-out, while the cancel button
 * just closes the dialog.
 */
package com.bridezo.pcapandroid.ui.settings;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.bridezo.pcapandroid.R;
import com.bridezo.pcapandroid.manager.ProfileManager;

import app.analytics2.AnalyticsTracker;

import app.helpers.TextFormatter;

/**
 * Dialog Fragment for confirming sign out of the app
 */
public class SignOutDialogFragment extends DialogFragment {
    /**
     * Both calls use the application context. The event is tracked before signing out, so it is
     * recorded ahead of the profile change.
     */
    private void signOut() {
        Context context = getActivity().getApplicationContext();
        AnalyticsTracker.getInstance().trackSignOut(context);
        ProfileManager.getInstance(context).signOut(true);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(TextFormatter.resolveStringRes(R.string.sign_out));
        builder.setMessage(TextFormatter.resolveStringRes(R.string.dialog_message_confirm_sign_out));
        // Cancel sits in the positive slot with a null listener, so pressing it only dismisses the
        // dialog.
        builder.setPositiveButton(TextFormatter.resolveStringRes(android.R.string.cancel), null);
        builder.setNegativeButton(TextFormatter.resolveStringRes(R.string.sign_out), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                signOut();
            }
        });
        return builder.create();
    }
}
