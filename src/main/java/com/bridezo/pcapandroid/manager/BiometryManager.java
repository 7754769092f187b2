/*
 * Enrolls and removes fingerprint or face unlock with the server, runs fingerprint and
 * BiometricPrompt authentication, and resets stored prompt status when certain app broadcasts
 * arrive. Registration sends a fresh random UUID and stores it locally only after a successful
 * response; unregistration marks the modality Disabled locally whatever the server answers.
 * Fingerprint listening shares three fields, cancellationSignal, listeningStopped and
 * biometricCallback: startFingerprintListening sets them and stopFingerprintListening clears them.
 * The override methods report through biometricCallback, so they must only run after a start call
 * has stored one.
 */
package com.bridezo.pcapandroid.manager;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.biometric.BiometricPrompt;
import androidx.core.hardware.fingerprint.FingerprintManagerCompat;
import androidx.core.os.CancellationSignal;
import androidx.fragment.app.Fragment;

import app.core.AppContext;
import app.core.BiometricHelper;
import app.helpers.EncryptedPrefs;

import com.bridezo.pcapandroid.core.model.PCError;
import com.bridezo.pcapandroid.core.net.RemoteCallListener;
import com.bridezo.pcapandroid.core.net.ServerTaskId;
import com.bridezo.pcapandroid.core.net.WebRequest;
import com.bridezo.pcapandroid.core.net.WebServiceTask;
import com.bridezo.pcapandroid.core.net.entity.LoginEntity;
import com.bridezo.pcapandroid.util.broadcast.BroadcastManager;
import com.bridezo.pcapandroid.util.broadcast.BroadcastObserver;

import java.util.List;

/**
 * Singleton that also serves as its own fingerprint callback: startFingerprintListening passes
 * a per-session callback to authenticate that forwards results to the overrides below, and drops
 * errors from sessions that have since been replaced or stopped.
 */
public class BiometryManager extends FingerprintManagerCompat.AuthenticationCallback {

    // Set when listening is cancelled so the resulting error is not reported
    public boolean listeningStopped;
    /**
     * Created on the first getInstance call and reused after that; it is public, so other code can
     * read or replace it.
     */
    public static BiometryManager instance;
    /**
     * Signal of the current fingerprint session; each start replaces it and a stop sets it to
     * null, and the per-session callback compares against it by identity.
     */
    public CancellationSignal cancellationSignal;
    /**
     * Receives the results of the most recent session; the overrides below call it directly with
     * no null check.
     */
    public BiometricManagerCallback biometricCallback;
    /**
     * Stays null when fingerprint was unavailable at construction; startFingerprintListening then
     * reports "Fingerprint Not Enabled".
     */
    public FingerprintManagerCompat fingerprintManager;
    /**
     * Only the constructor and the setter write this flag; in this class only the getter reads it.
     */
    public boolean fingerPrintPromptDisplayed;

    public BiometricPrompt biometricPrompt;
    /**
     * Built on the first startBiometricPrompt call and reused, so a listener passed on later calls
     * does not change the prompt info.
     */
    public BiometricPrompt.PromptInfo promptInfo;
    /**
     * This value and FACEID name the request parameter that carries the new UUID during
     * registration.
     */
    public static final String TOUCHID = "touchId";
    public static final String FACEID = "faceId";

    public interface BiometricManagerCallback {
        void onAuthenticated();
        void onError(String error, int code);
    }

    @NonNull
    public static BiometryManager getInstance() {
        if (instance == null) {
            instance = new BiometryManager();
        }
        return instance;
    }

    /**
     * Receivers are registered only when biometrics are available, so on other devices the three
     * broadcasts have no effect here.
     */
    public BiometryManager() {
        if (BiometricHelper.isFingerprintAvailable()) {
            fingerprintManager = FingerprintManagerCompat.from(AppContext.getAppContext());
            fingerPrintPromptDisplayed = false;
        }

        if (BiometricHelper.isBiometricAvailable()) {
            registerBroadcastReceivers();
        }
    }

    public final void registerBroadcastReceivers() {
        // The GUID is read when each broadcast arrives, so it acts on whoever is logged in then.
        BroadcastManager.observeForever("action.BIOMETRIC_INVALID", new BroadcastObserver<Intent>() {
            @Override
            public void onChanged(Intent intent) {
                final String userGuid = LoginManager.getInstance().getUserGUID();
                if (BiometricHelper.isFingerprintAvailable()) {
                    BiometricHelper.setUuid(userGuid);
                    // An explicit Disabled choice survives the broadcast; any other stored status
                    // drops back to NotSet.
                    if (BiometricHelper.getTouchIdStatus(BiometricHelper.TouchIdStatus.TouchIdPromptStatusNotSet) != BiometricHelper.TouchIdStatus.TouchIdPromptStatusDisabled) {
                        BiometricHelper.storeTouchIdStatus(BiometricHelper.TouchIdStatus.TouchIdPromptStatusNotSet);
                    }
                } else if (BiometricHelper.isFaceIdAvailable()) {
                    BiometricHelper.setFaceIdUuid(userGuid);
                    if (BiometricHelper.getFaceIdStatus(BiometricHelper.FaceIdStatus.FaceIdPromptStatusNotSet) != BiometricHelper.FaceIdStatus.FaceIdPromptStatusDisabled) {
                        BiometricHelper.storeFaceIdStatus(BiometricHelper.FaceIdStatus.FaceIdPromptStatusNotSet);
                    }
                }
            }
        });

        BroadcastManager.observeForever("action.IDENTIFY_USER", new BroadcastObserver<Intent>() {
            @Override
            public void onChanged(Intent intent) {
                // The reset applies only while the device is not authorized; an authorized device
                // keeps its status.
                if (!LoginManager.getInstance().isDeviceAuthorized()) {
                    final String userGuid = LoginManager.getInstance().getUserGUID();
                    if (BiometricHelper.isFingerprintAvailable()) {
                        BiometricHelper.setUuid(userGuid);
                        if (BiometricHelper.getTouchIdStatus(BiometricHelper.TouchIdStatus.TouchIdPromptStatusNotSet) != BiometricHelper.TouchIdStatus.TouchIdPromptStatusDisabled) {
                            BiometricHelper.storeTouchIdStatus(BiometricHelper.TouchIdStatus.TouchIdPromptStatusNotSet);
                        }
                    } else if (BiometricHelper.isFaceIdAvailable()) {
                        BiometricHelper.setFaceIdUuid(userGuid);
                        if (BiometricHelper.getFaceIdStatus(BiometricHelper.FaceIdStatus.FaceIdPromptStatusNotSet) != BiometricHelper.FaceIdStatus.FaceIdPromptStatusDisabled) {
                            BiometricHelper.storeFaceIdStatus(BiometricHelper.FaceIdStatus.FaceIdPromptStatusNotSet);
                        }
                    }
                }
            }
        });

        BroadcastManager.observeForever("action.DELETE_USER", new BroadcastObserver<Intent>() {
            @Override
            public void onChanged(Intent intent) {
                // Uses the GUID carried in the intent, not the logged-in user. A null or empty
                // extra is ignored, otherwise both touch and face data are cleared for that GUID.
                String guid = intent.getStringExtra("user_guid");
                if (!TextUtils.isEmpty(guid)) {
                    BiometricHelper.setUuid(guid);
                    BiometricHelper.setTouchIdStatus(guid);
                    BiometricHelper.setFaceIdUuid(guid);
                    BiometricHelper.setFaceIdStatus(guid);
                }
            }
        });
    }

    public void registerBiometricId(final FingerPrintAuthenticationRegistrationCallBack callback, final boolean isTouchId) {
        Context context = AppContext.getAppContext();
        // The enum's ordinal serves as the request id, so reordering ServerTaskId would change the
        // id that is sent.
        int serverTaskId = (isTouchId ? ServerTaskId.REGISTER_TOUCHID : ServerTaskId.REGISTER_FACEID).ordinal();
        String endPoint = isTouchId ? "api/credential/registerTouchId" : "api/credential/registerFaceId";
        String param = isTouchId ? TOUCHID : FACEID;

        WebRequest webRequest = new WebRequest(serverTaskId, endPoint, LoginEntity.class);
        // A new UUID is made on every call. It reaches local storage only through the success path
        // below, keyed to the GUID read when the response arrives.
        final String uuid = EncryptedPrefs.randomUuid();
        webRequest.setParameter(param, uuid);

        RemoteCallListener remoteCallListener = new RemoteCallListener() {
            @Override
            public void onRemoteCallComplete(Object object) {
                // If the login is not in a successful state when the response arrives, nothing is
                // stored and the callback is never told, neither complete nor error.
                if (!LoginManager.getInstance().isUserAuthenticatedLoginSuccess()) {
                    return;
                }
                String userGuid = LoginManager.getInstance().getUserGUID();
                if (isTouchId) {
                    BiometricHelper.storeTouchIdStatus(BiometricHelper.TouchIdStatus.TouchIdPromptStatusEnabled);
                    BiometricHelper.storeUuid(uuid, userGuid);
                } else {
                    BiometricHelper.storeFaceIdStatus(BiometricHelper.FaceIdStatus.FaceIdPromptStatusEnabled);
                    BiometricHelper.storeFaceIdUuid(uuid, userGuid);
                }
                if (callback != null) {
                    callback.complete();
                }
            }

            @Override
            public void onRemoteCallError(int requestId, String errorMessage, List<PCError> fieldErrors) {
                if (callback != null) {
                    callback.onError(errorMessage);
                }
            }
        };

        new WebServiceTask(context, remoteCallListener).execute(webRequest);
    }

    public void startBiometricPrompt(Fragment fragment, LoginManager.AuthenticateBiometricListener callback) {
        if (promptInfo == null) {
            promptInfo = BiometricHelper.createPromptInfo(callback);
        }
        // A new prompt bound to the given fragment is created on every call, while the cached
        // promptInfo is reused.
        biometricPrompt = new BiometricPrompt(fragment, BiometricHelper.getSingleThreadExecutor(), BiometricHelper.createAuthenticationCallback(callback));
        biometricPrompt.authenticate(promptInfo);
    }

    public void startFingerprintListening(BiometricManagerCallback biometricCallback) {
        if (!BiometricHelper.isFingerprintAvailable()) {
            biometricCallback.onError("Fingerprint Not Enabled", -1);
            return;
        }

        // State is replaced before authenticate runs, so the errors of any earlier session no
        // longer match cancellationSignal. listeningStopped is cleared so that this session's
        // errors are reported.
        this.biometricCallback = biometricCallback;
        cancellationSignal = BiometricHelper.createCancellationSignal();
        listeningStopped = false;
        try {
            // This check comes after the fields are reset, so an unavailable manager still leaves
            // the new callback and signal in place.
            if (fingerprintManager == null) {
                biometricCallback.onError("Fingerprint Not Enabled", -1);
                return;
            }
            // Errors are matched by identity. Example: start A, then start B; A's cancellation
            // error arrives with session A, but cancellationSignal is B, so it is dropped. After a
            // stop, cancellationSignal is null, so late errors from that session are dropped too.
            final CancellationSignal session = cancellationSignal;
            // The call passes no crypto object, flags 0 and no handler.
            fingerprintManager.authenticate(null, 0, session, new FingerprintManagerCompat.AuthenticationCallback() {
                @Override
                public void onAuthenticationError(int errMsgId, CharSequence errString) {
                    if (session == cancellationSignal) {
                        BiometryManager.this.onAuthenticationError(errMsgId, errString);
                    }
                }

                @Override
                public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
                    // Help, failure and success callbacks are forwarded without the session check,
                    // so a replaced session can still report them.
                    BiometryManager.this.onAuthenticationHelp(helpMsgId, helpString);
                }

                @Override
                public void onAuthenticationFailed() {
                    BiometryManager.this.onAuthenticationFailed();
                }

                @Override
                public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
                    BiometryManager.this.onAuthenticationSucceeded(result);
                }
            }, null);
        } catch (SecurityException e) {
            biometricCallback.onError("Fingerprint Not Enabled", -1);
        }
    }

    public void stopFingerprintListening() {
        if (cancellationSignal != null) {
            // Setting this before cancel means the error that cancellation triggers is suppressed
            // by onAuthenticationError. Clearing the signal afterwards makes a second stop do
            // nothing.
            listeningStopped = true;
            cancellationSignal.cancel();
            cancellationSignal = null;
        }
    }

    public void unregisterBiometricId(final FingerPrintAuthenticationRegistrationCallBack callback, final boolean isTouchId) {
        Context context = AppContext.getAppContext();
        // The GUID is read when the call is made, so the local cleanup targets that user even if
        // the login changes before the response.
        final String userGuid = LoginManager.getInstance().getUserGUID();

        int serverTaskId = (isTouchId ? ServerTaskId.UNREGISTER_TOUCHID : ServerTaskId.UNREGISTER_FACEID).ordinal();
        String endPoint = isTouchId ? "api/credential/unregisterTouchId" : "api/credential/unregisterFaceId";

        WebRequest webRequest = new WebRequest(serverTaskId, endPoint, LoginEntity.class);

        RemoteCallListener remoteCallListener = new RemoteCallListener() {
            @Override
            public void onRemoteCallComplete(Object object) {
                // Local status becomes Disabled on success and, in the error handler below, on
                // failure too, so the device stops offering this modality whatever the server
                // result.
                if (isTouchId) {
                    BiometricHelper.storeTouchIdStatus(BiometricHelper.TouchIdStatus.TouchIdPromptStatusDisabled);
                    BiometricHelper.setUuid(userGuid);
                } else {
                    BiometricHelper.storeFaceIdStatus(BiometricHelper.FaceIdStatus.FaceIdPromptStatusDisabled);
                    BiometricHelper.setFaceIdUuid(userGuid);
                }

                // Unlike registration, local state is already cleared before this check, so only
                // the callback depends on the login state.
                if (!LoginManager.getInstance().isUserAuthenticatedLoginSuccess()) {
                    return;
                }

                if (callback != null) {
                    callback.complete();
                }
            }

            @Override
            public void onRemoteCallError(int requestId, String errorMessage, List<PCError> fieldErrors) {
                if (isTouchId) {
                    BiometricHelper.storeTouchIdStatus(BiometricHelper.TouchIdStatus.TouchIdPromptStatusDisabled);
                    BiometricHelper.setUuid(userGuid);
                } else {
                    BiometricHelper.storeFaceIdStatus(BiometricHelper.FaceIdStatus.FaceIdPromptStatusDisabled);
                    BiometricHelper.setFaceIdUuid(userGuid);
                }
                if (callback != null) {
                    callback.onError(errorMessage);
                }
            }
        };

        new WebServiceTask(context, remoteCallListener).execute(webRequest);
    }

    public boolean isFingerPrintPromptDisplayed() {
        return fingerPrintPromptDisplayed;
    }

    public void setFingerprintPromptDisplayed(boolean fingerPrintPromptDisplayed) {
        this.fingerPrintPromptDisplayed = fingerPrintPromptDisplayed;
    }

    @Override
    public void onAuthenticationError(int errMsgId, CharSequence errString) {
        // Errors that arrive after stopFingerprintListening are not passed on.
        if (!listeningStopped) {
            biometricCallback.onError(errString.toString(), errMsgId);
        }
    }

    @Override
    public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
        // Help hints are delivered through onError, with the help id used as the code.
        biometricCallback.onError(helpString.toString(), helpMsgId);
    }

    @Override
    public void onAuthenticationFailed() {
        // Code -1 is shared with the unavailable and SecurityException cases, so callers cannot
        // tell them apart by code alone.
        biometricCallback.onError("Not recognized", -1);
    }

    @Override
    public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
        biometricCallback.onAuthenticated();
    }

    public interface FingerPrintAuthenticationRegistrationCallBack {
        void complete();

        void onError(String error);
    }
}
