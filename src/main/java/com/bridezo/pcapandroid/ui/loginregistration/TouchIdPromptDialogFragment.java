/*
 * Non-cancelable dialog that asks for a fingerprint and hands a match to LoginManager.
 * onCreateDialog builds the layout and subscribes to an authentication-success broadcast. onResume
 * resets the ready view and starts listening through BiometryManager with this fragment as
 * callback. onAuthenticated shows success and calls authenticateBiometric with the public token
 * and listener fields. onError shows the message, then after a delay either dismisses (on lockout)
 * or resets the view without listening again. onPause stops listening, reports a cancel to
 * listener if it is still set, and dismisses.
 */
package com.bridezo.pcapandroid.ui.loginregistration;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.biometrics.BiometricPrompt;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.bridezo.pcapandroid.R;
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView;
import com.bridezo.pcapandroid.manager.BiometryManager;
import com.bridezo.pcapandroid.manager.LoginManager;
import com.bridezo.pcapandroid.util.broadcast.BroadcastManager;
import com.bridezo.pcapandroid.util.broadcast.BroadcastObserver;

import app.helpers.ResourceIds;
import app.helpers.TextFormatter;
import app.helpers.ThemeColors;
import app.helpers.ViewHelper;

public class TouchIdPromptDialogFragment extends DialogFragment implements BiometryManager.BiometricManagerCallback {
    private DefaultTextView descriptionTextView;
    private DefaultTextView feedbackTextView;
    private ImageView fingerPrintImage;

    /**
     * Receives the biometric outcome; the success broadcast clears it, so onPause then reports no
     * cancel.
     */
    public LoginManager.AuthenticateBiometricListener listener;
    /**
     * Passed to LoginManager.authenticateBiometric when the fingerprint matches.
     */
    public String token;

    /**
     * Sets current icon and display to show error text to user.
     *
     * @param error
     */
    private void showError(CharSequence error) {
        FragmentActivity activity = getActivity();

        // Views are updated only while the fragment is attached to an activity.
        if (activity != null) {
            fingerPrintImage.setImageResource(R.drawable.ic_fingerprint_error);

            feedbackTextView.setText(error);
            feedbackTextView.setTextColor(ThemeColors.getWarmBorderAlt());
        }
    }

    /**
     * Reset text to "Touch sensor" and listening to fingerprint again, if requested.
     */
    private void showReadyView(boolean shouldStartListening) {
        // Restores the prompt text, its color and the plain fingerprint icon after an error or on
        // resume.
        feedbackTextView.setText(TextFormatter.resolveStringRes(R.string.fingerprint_action));
        feedbackTextView.setSubtitleTextColor();
        fingerPrintImage.setImageResource(ResourceIds.identity(R.drawable.ic_fingerprint));

        // Only onResume passes true; after an error, onError passes false, so the view is reset
        // but no new listening starts.
        if (shouldStartListening) {
            // The displayed flag is set before listening starts, and onPause clears it again.
            BiometryManager.getInstance().setFingerprintPromptDisplayed(true);
            BiometryManager.getInstance().startFingerprintListening(this);
        }
    }

    // region | BiometricManagerCallback |

    /**
     * Biometrics matched fingerprint login as valid
     */
    @Override
    public void onAuthenticated() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            fingerPrintImage.setImageResource(R.drawable.ic_fingerprint_success);

            feedbackTextView.setTextColor(ThemeColors.getPrimaryBlueTint());
            feedbackTextView.setText(TextFormatter.getString(R.string.fingerprint_success));
            // The match is confirmed with LoginManager, and the result goes to listener rather
            // than to this dialog.
            LoginManager.getInstance().authenticateBiometric(activity, token, true, listener);
        }
    }

    /**
     * Stops fingerprint listening, cancels the pending biometric authentication and dismisses the dialog.
     */
    @Override
    public void onPause() {
        super.onPause();

        // Listening is stopped and the flag cleared only while an activity is attached.
        if (getActivity() != null) {
            BiometryManager.getInstance().stopFingerprintListening();
            BiometryManager.getInstance().setFingerprintPromptDisplayed(false);
        }

        if (listener != null) {
            // Any pause before success counts as a cancel for the listener.
            listener.onAuthenticateBiometricCanceled();
        }

        // The dialog closes on every pause, so it does not come back on resume.
        dismiss();
    }

    /**
     * Reset and not display error view, starts new finger touch listener
     */
    @Override
    public void onResume() {
        super.onResume();
        // Runs on each resume, so listening restarts whenever the dialog comes back to the
        // foreground.
        showReadyView(true);
    }

    /**
     * Creates dialog view display for touch Id interaction.
     *
     * @param savedInstanceState
     * @return
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        FragmentActivity activity = getActivity();

        // One padding unit: the scene gets 3, 2, 2 and 1 units on the left, top, right and bottom.
        // With an 8 px unit that is 24, 16, 16 and 8 px.
        int singlePadding = getResources().getDimensionPixelOffset(R.dimen.fingerprintpadding);

        // Create scene for scanner protocol
        RelativeLayout scene = new RelativeLayout(activity);
        scene.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        scene.setPadding(3 * singlePadding, 2 * singlePadding, 2 * singlePadding, singlePadding);

        // Description
        RelativeLayout.LayoutParams countyLabelLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        countyLabelLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_START);
        countyLabelLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

        descriptionTextView = new DefaultTextView(activity);
        descriptionTextView.setId(ViewHelper.generateId());
        descriptionTextView.setText(TextFormatter.resolveStringRes(R.string.fingerprint_login_description));
        descriptionTextView.setSubtitleTextColor();

        scene.addView(descriptionTextView, countyLabelLayoutParams);

        // Scanning icon and label
        RelativeLayout.LayoutParams ivLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        ivLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_START);
        // The icon sits under the description with a top margin of two units.
        ivLayoutParams.addRule(RelativeLayout.BELOW, descriptionTextView.getId());
        ivLayoutParams.setMargins(0, 2 * singlePadding, 0, 0);

        fingerPrintImage = new ImageView(activity);
        fingerPrintImage.setId(ViewHelper.generateId());
        fingerPrintImage.setImageResource(ResourceIds.identity(R.drawable.ic_fingerprint));

        scene.addView(fingerPrintImage, ivLayoutParams);

        RelativeLayout.LayoutParams instructionsLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Aligning to both the top and bottom of the icon makes the label as tall as the icon, so
        // CENTER_VERTICAL centers the text beside it.
        instructionsLayoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, fingerPrintImage.getId());
        instructionsLayoutParams.addRule(RelativeLayout.ALIGN_TOP, fingerPrintImage.getId());
        instructionsLayoutParams.setMargins(2 * singlePadding, 0, 0, 0);
        instructionsLayoutParams.addRule(RelativeLayout.RIGHT_OF, fingerPrintImage.getId());

        feedbackTextView = new DefaultTextView(activity);
        feedbackTextView.setText(TextFormatter.resolveStringRes(R.string.fingerprint_action));
        feedbackTextView.setGravity(Gravity.CENTER_VERTICAL);
        feedbackTextView.setSubtitleTextColor();
        feedbackTextView.setLabelTextSize();

        scene.addView(feedbackTextView, instructionsLayoutParams);

        // Dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(TextFormatter.resolveStringRes(R.string.fingerprint_login_title));
        builder.setView(scene);
        // Back and outside touches do not close the dialog; only the Cancel button or code paths
        // do.
        builder.setCancelable(false);
        builder.setNegativeButton(TextFormatter.resolveStringRes(android.R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });

        // Create dialog
        Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);

        // Listen for broadcast
        BroadcastManager.observe(this, "action.AUTHENTICATION_SUCCESS", new BroadcastObserver<Intent>() {
            @Override
            public void onChanged(Intent intent) {
                // The listener is cleared before dismissing, so the pause that follows does not
                // report a cancel after a success.
                listener = null;
                dismiss();
            }
        });

        return dialog;
    }

    @Override
    public void onError(String error, final int errorCode) {
        showError(error);

        final DialogFragment reference = this;

        // On lockout the dialog closes after 1300 ms; any other error shows for 1000 ms and then
        // the ready view returns without listening again.
        if (errorCode == BiometricPrompt.BIOMETRIC_ERROR_LOCKOUT) {
            fingerPrintImage.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (reference != null) {
                        reference.dismiss();
                    }
                }
            }, 1300);
        } else {
            fingerPrintImage.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (reference != null) {
                        showReadyView(false);
                    }
                }
            }, 1000);
        }
    }

    // endregion
}
