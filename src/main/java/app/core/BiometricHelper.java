/*
 * Handles biometric login: it finds out whether fingerprint or another biometric can be used,
 * offers once to enable it, keeps the user's answer in scoped preferences and the login UUIDs in
 * EncryptedPrefs, and builds the BiometricPrompt pieces. Fingerprint is checked first in the
 * enroll prompt, the title and summary getters, isBiometricLoginEnabled and the success callback,
 * and the face path is used only when the fingerprint check fails. Login counts as enabled when
 * the chosen method has both a stored UUID and a prompt status other than NotSet. On success, the
 * callback picks the UUID the same way and hands it to LoginManager.authenticateBiometric. Demo
 * mode turns off both the enroll prompt and biometric login.
 */
package app.core;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.core.hardware.fingerprint.FingerprintManagerCompat;
import androidx.core.os.CancellationSignal;
import androidx.fragment.app.FragmentActivity;

import com.bridezo.pcapandroid.R;
import com.bridezo.pcapandroid.core.model.UserCredential;
import com.bridezo.pcapandroid.manager.BiometryManager;
import com.bridezo.pcapandroid.manager.LoginManager;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import app.helpers.DemoMode;
import app.helpers.DialogHelper;
import app.helpers.EncryptedPrefs;
import app.helpers.LoginPrefs;
import app.helpers.TextFormatter;

public class BiometricHelper {

    public enum FaceIdStatus {
        FaceIdPromptStatusNotSet,
        FaceIdPromptStatusDisabled,
        FaceIdPromptStatusEnabled;
        /**
         * valueOf throws for an unknown name and for null, and both cases become NotSet, so a
         * missing or unreadable pref reads as never asked.
         */
        public static FaceIdStatus fromName(String name) {
            try {
                return FaceIdStatus.valueOf(name);
            }
            catch (Exception e) {
                return FaceIdPromptStatusNotSet;
            }
        }
    }

    /**
     * Fingerprint counterpart of FaceIdStatus, with the same fallback to NotSet in fromName.
     */
    public enum TouchIdStatus {
        TouchIdPromptStatusNotSet,
        TouchIdPromptStatusDisabled,
        TouchIdPromptStatusEnabled;
        public static TouchIdStatus fromName(String name) {
            try {
                return TouchIdStatus.valueOf(name);
            }
            catch (Exception e) {
                return TouchIdPromptStatusNotSet;
            }
        }
    }

    /**
     * Shows an enable dialog only while the stored status is still NotSet. Either button leaves a
     * stored status or a registration behind, and a stored Disabled or Enabled keeps the dialog
     * from coming back.
     */
    public static void promptBiometricEnrollIfNeeded(final FragmentActivity activity) {
        if (DemoMode.Companion.isDemoModeEnabled()) {
            return;
        }
        if (BiometricHelper.isFingerprintAvailable()) {
            // Passing NotSet as the default means a user with no stored status counts as never
            // prompted.
            boolean promptInfoShown = BiometricHelper.getTouchIdStatus(BiometricHelper.TouchIdStatus.TouchIdPromptStatusNotSet) != BiometricHelper.TouchIdStatus.TouchIdPromptStatusNotSet;
            if (!promptInfoShown) {
                BiometricHelper.showFingerprintEnableDialog(activity);
            }
        } else if (BiometricHelper.isFaceIdAvailable()) {
            boolean promptInfoShown = BiometricHelper.getFaceIdStatus(BiometricHelper.FaceIdStatus.FaceIdPromptStatusNotSet) != BiometricHelper.FaceIdStatus.FaceIdPromptStatusNotSet;
            if (!promptInfoShown) {
                BiometricHelper.showFaceIdEnableDialog(activity);
            }
        }
    }

    public static boolean isBiometricAvailable() {
        return isFingerprintAvailable() || isFaceIdAvailable();
    }

    public static boolean isFingerprintAvailable() {
        // All three checks must pass: a secure lock screen, fingerprint hardware, and at least one
        // enrolled fingerprint.
        return ((KeyguardManager) AppContext.getAppContext().getSystemService(Context.KEYGUARD_SERVICE)).isKeyguardSecure()
                && FingerprintManagerCompat.from(AppContext.getAppContext()).isHardwareDetected()
                && FingerprintManagerCompat.from(AppContext.getAppContext()).hasEnrolledFingerprints();
    }

    public static boolean isFaceIdAvailable() {
        // The manufacturer test is case-sensitive, so it matches only the all-lowercase and
        // all-uppercase spellings, and a match rules out the face path entirely.
        String deviceName = Build.MANUFACTURER;
        boolean samsung = deviceName.contains("samsung") || deviceName.contains("SAMSUNG");
        // Needs API 28 or later and a BIOMETRIC_SUCCESS result from canAuthenticate(). That check
        // is not limited to face, which is why callers test fingerprint first.
        return !samsung &&
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                && BiometricManager.from(AppContext.getAppContext()).canAuthenticate() == BiometricManager.BIOMETRIC_SUCCESS;
    }

    /**
     * Returns the fingerprint text when fingerprint is usable, the biometric text when only the
     * other path is, and an empty string when neither is.
     */
    public static String getBiometricTitle() {
        boolean isFaceIdAvailable = isFaceIdAvailable();
        if (isFingerprintAvailable()) {
            return TextFormatter.getString(R.string.enable_fingerprint_authentication);
        } else if (isFaceIdAvailable) {
            return TextFormatter.getString(R.string.enable_biometric_authentication);
        }
        return "";
    }

    public static String getBiometricSummary() {
        boolean isFaceIdAvailable = isFaceIdAvailable();
        if (isFingerprintAvailable()) {
            return TextFormatter.getString(R.string.enable_fingerprint_authentication_summary);
        } else if (isFaceIdAvailable) {
            return TextFormatter.getString(R.string.enable_biometric_authentication_summary);
        }
        return "";
    }

    /**
     * Creates a new executor, and so a new thread, on each call instead of sharing one.
     */
    public static Executor getSingleThreadExecutor() {
        return Executors.newSingleThreadExecutor();
    }

    public static BiometricPrompt.PromptInfo createPromptInfo(LoginManager.AuthenticateBiometricListener authenticateBiometricListener) {
        AppContext.getAppContext();
        // The negative button carries the platform cancel label. Pressing it ends in
        // onAuthenticationError with ERROR_NEGATIVE_BUTTON, which the callback below reports as a
        // cancel.
        return new BiometricPrompt.PromptInfo.Builder()
                .setTitle(TextFormatter.getString(R.string.biometric_login_title))
                .setDescription(TextFormatter.getString(R.string.biometric_login_description))
                .setNegativeButtonText(TextFormatter.getString(android.R.string.cancel))
                .build();
    }

    public static BiometricPrompt.AuthenticationCallback createAuthenticationCallback(final LoginManager.AuthenticateBiometricListener authenticateBiometricListener) {
        return new BiometricPrompt.AuthenticationCallback() {
            @Override
            public void onAuthenticationError(int errorCode, @NonNull CharSequence errString) {
                super.onAuthenticationError(errorCode, errString);
                // Only the negative button, permanent lockout and user cancel reach the listener.
                // Any other error code, such as a temporary lockout, goes to super and nothing
                // else.
                if (errorCode == BiometricPrompt.ERROR_NEGATIVE_BUTTON
                        || errorCode == BiometricPrompt.ERROR_LOCKOUT_PERMANENT
                        || errorCode == BiometricPrompt.ERROR_USER_CANCELED) {

                    if (authenticateBiometricListener != null) {
                        authenticateBiometricListener.onAuthenticateBiometricCanceled();
                    }
                }
            }

            @Override
            public void onAuthenticationSucceeded(
                    @NonNull BiometricPrompt.AuthenticationResult result) {
                super.onAuthenticationSucceeded(result);

                // Picks the same UUID that isBiometricLoginEnabled checked: fingerprint when
                // available and not locked, otherwise face.
                String userGUID = LoginManager.getInstance().getUserGUID();
                // Example: with fingerprint usable but its credential status LOCKED, the face UUID
                // is sent and useFingerprint is false.
                boolean useFingerprint = BiometricHelper.isFingerprintAvailable() && LoginManager.getInstance().getTouchIdStatus() != UserCredential.UserCredentialStatus.LOCKED;
                String uuid = useFingerprint ? BiometricHelper.getUuid(userGUID) : BiometricHelper.getFaceIdUuid(userGUID);
                LoginManager.getInstance().authenticateBiometric(AppContext.getAppContext(),
                        uuid,
                        useFingerprint,
                        authenticateBiometricListener
                );
            }

            @Override
            public void onAuthenticationFailed() {
                super.onAuthenticationFailed();
            }
        };
    }

    public static CancellationSignal createCancellationSignal() {
        return new CancellationSignal();
    }

    /**
     * A missing pref reads as the name of defaultValue, while any stored name that is not a
     * constant becomes NotSet through fromName, whatever default was passed.
     */
    public static BiometricHelper.TouchIdStatus getTouchIdStatus(TouchIdStatus defaultValue) {
        String statusName = LoginPrefs.getScopedString(AppContext.getAppContext(), "fingerprint_authentication_status", defaultValue.toString());
        return TouchIdStatus.fromName(statusName);
    }

    public static BiometricHelper.FaceIdStatus getFaceIdStatus(FaceIdStatus defaultValue) {
        String statusName = LoginPrefs.getScopedString(AppContext.getAppContext(), "face_id_authentication_status", defaultValue.toString());
        return FaceIdStatus.fromName(statusName);
    }

    /**
     * Writes under the key from LoginPrefs.getScopedKey and returns the result of
     * LoginPrefs.putValue. getTouchIdStatus reads the same base name through getScopedString.
     */
    public static boolean storeTouchIdStatus(BiometricHelper.TouchIdStatus status) {
        String key = LoginPrefs.getScopedKey("fingerprint_authentication_status");
        return LoginPrefs.putValue(AppContext.getAppContext(), key, status.toString());
    }

    public static boolean storeFaceIdStatus(BiometricHelper.FaceIdStatus status) {
        String key = LoginPrefs.getScopedKey("face_id_authentication_status");
        return LoginPrefs.putValue(AppContext.getAppContext(), key, status.toString());
    }

    public static void setTouchIdStatus(String userGUID) {
        // removes the stored fingerprint prompt status of the given user
        LoginPrefs.removePref(AppContext.getAppContext(), LoginPrefs.buildEnvironmentKey(userGUID, "fingerprint_authentication_status"));
    }

    public static void setFaceIdStatus(String userGUID) {
        // removes the stored face ID prompt status of the given user
        LoginPrefs.removePref(AppContext.getAppContext(), LoginPrefs.buildEnvironmentKey(userGUID, "face_id_authentication_status"));
    }

    /**
     * Fingerprint and face keep separate secrets per user, named "uuid" and "face_id_uuid", and
     * every read, write and remove here passes the same true flag.
     */
    public static void storeUuid(String userGUID, String uuid) {
        EncryptedPrefs.writeSecret(userGUID, uuid, "uuid", true);
    }

    public static void storeFaceIdUuid(String userGUID, String uuid) {
        EncryptedPrefs.writeSecret(userGUID, uuid, "face_id_uuid", true);
    }

    public static String getUuid(String userGUID) {
        return EncryptedPrefs.readSecret(userGUID, "uuid", true);
    }

    public static String getFaceIdUuid(String userGUID) {
        return EncryptedPrefs.readSecret(userGUID, "face_id_uuid", true);
    }

    /**
     * Removes the fingerprint UUID. The TextUtils.isEmpty checks that read it treat both null and
     * an empty string as having no UUID.
     */
    public static void setUuid(String userGUID) {
        EncryptedPrefs.removeSecret(userGUID, "uuid", true);
    }

    public static void setFaceIdUuid(String userGUID) {
        EncryptedPrefs.removeSecret(userGUID, "face_id_uuid", true);
    }

    /**
     * Only one method is tested. Example: with fingerprint usable and not locked but no
     * fingerprint UUID stored, the result is false and face is never tried. With fingerprint
     * LOCKED, the face UUID and status decide instead.
     */
    public static boolean isBiometricLoginEnabled() {
        boolean isEnabled = false;

        if (DemoMode.Companion.isDemoModeEnabled()) {
            return isEnabled;
        }

        AppContext.getAppContext();
        String userGUID = LoginManager.getInstance().getUserGUID();
        if (BiometricHelper.isFingerprintAvailable() && LoginManager.getInstance().getTouchIdStatus() != UserCredential.UserCredentialStatus.LOCKED) {
            String uuid = BiometricHelper.getUuid(userGUID);
            BiometricHelper.TouchIdStatus touchIdStatusNotSet = TouchIdStatus.TouchIdPromptStatusNotSet;
            BiometricHelper.TouchIdStatus status = BiometricHelper.getTouchIdStatus(touchIdStatusNotSet);
            // Any status other than NotSet passes, so Disabled together with a stored UUID still
            // counts as enabled.
            isEnabled = !TextUtils.isEmpty(uuid) && status != touchIdStatusNotSet;
        } else if (BiometricHelper.isFaceIdAvailable() && LoginManager.getInstance().getFaceIdStatus() != UserCredential.UserCredentialStatus.LOCKED) {
            String uuidLogin = BiometricHelper.getFaceIdUuid(userGUID);
            BiometricHelper.FaceIdStatus faceIdPromptStatusNotSet = FaceIdStatus.FaceIdPromptStatusNotSet;
            BiometricHelper.FaceIdStatus faceIdStatus = BiometricHelper.getFaceIdStatus(faceIdPromptStatusNotSet);
            isEnabled = !TextUtils.isEmpty(uuidLogin) && faceIdStatus != faceIdPromptStatusNotSet;
        }

        return isEnabled;
    }

    /**
     * The title is formatted with the application name. Yes registers with the fingerprint flag
     * set to true, and No stores Disabled.
     */
    public static void showFingerprintEnableDialog(final FragmentActivity context) {
        DialogHelper.showTwoButtonDialog(context, null,
                TextFormatter.getFormattedString(R.string.fingerprint_enable_title,
                        TextFormatter.getString(R.string.application_name)),
                TextFormatter.resolveStringRes(R.string.yes),
                TextFormatter.resolveStringRes(R.string.no),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        BiometryManager.getInstance().registerBiometricId(null, true);
                    }
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // After this the status is no longer NotSet, so
                        // promptBiometricEnrollIfNeeded stops offering the dialog.
                        BiometricHelper.storeTouchIdStatus(BiometricHelper.TouchIdStatus.TouchIdPromptStatusDisabled);
                    }
                });
    }

    public static void showFaceIdEnableDialog(final FragmentActivity context) {
        DialogHelper.showTwoButtonDialog(context, null,
                TextFormatter.getFormattedString(R.string.biometric_enable_title,
                        TextFormatter.getString(R.string.application_name)),
                TextFormatter.resolveStringRes(R.string.yes),
                TextFormatter.resolveStringRes(R.string.no),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // When this dialog comes from promptBiometricEnrollIfNeeded, fingerprint
                        // was already found unusable, so this argument is false there.
                        BiometryManager.getInstance().registerBiometricId(null, BiometricHelper.isFingerprintAvailable());
                    }
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        BiometricHelper.storeFaceIdStatus(BiometricHelper.FaceIdStatus.FaceIdPromptStatusDisabled);
                    }
                });
    }

    // The names that callers use for the stored prompt statuses.
    public static BiometricHelper.TouchIdStatus getTouchIdPromptStatus(TouchIdStatus defaultValue) {
        return getTouchIdStatus(defaultValue);
    }

    public static BiometricHelper.FaceIdStatus getFaceIdPromptStatus(FaceIdStatus defaultValue) {
        return getFaceIdStatus(defaultValue);
    }

    /**
     * Returns the storeTouchIdStatus result, which is the success flag from LoginPrefs.putValue.
     */
    public static boolean setTouchIdPromptStatus(BiometricHelper.TouchIdStatus status) {
        return storeTouchIdStatus(status);
    }

    public static boolean setFaceIdPromptStatus(BiometricHelper.FaceIdStatus status) {
        return storeFaceIdStatus(status);
    }
}
