/*
 * Tracks the sign-in state of one process-wide login manager: the server's auth level, a status
 * for each credential type, verification options and TOTP state. It also sends a few background
 * requests tied to that state. getInstance builds the single instance, preferring an app-package
 * LoginManager found by reflection. Server responses feed in through updateStatus, which reads the
 * response header, and processLoginEntity, which reads the credential lists; the query methods and
 * validateSecureDeviceToken then act on what those stored. Secure device tokens and push tokens go
 * out through WebServiceTask, and a successful token request saves the token in EncryptedPrefs
 * under the current user GUID.
 */
package com.bridezo.pcapandroid.core.manager;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.bridezo.pcapandroid.core.model.PCError;
import com.bridezo.pcapandroid.core.model.UserCredential;
import com.bridezo.pcapandroid.core.net.RemoteCallListener;
import com.bridezo.pcapandroid.core.net.ServerTaskId;
import com.bridezo.pcapandroid.core.net.WebRequest;
import com.bridezo.pcapandroid.core.net.WebServiceTask;
import com.bridezo.pcapandroid.core.net.entity.BaseWebEntity;
import com.bridezo.pcapandroid.core.net.entity.LoginEntity;
import com.bridezo.pcapandroid.core.net.entity.classes.PCHeader;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.List;

import app.core.AppContext;

import app.push.BadgeManager;

import app.helpers.EncryptedPrefs;
import app.helpers.LoginPrefs;
import app.helpers.DemoMode;

/**
 * Public fields and setters let callers change state directly; the statuses set by
 * processLoginEntity stay until the next login entity or clearCredentials replaces them.
 */
public class BaseLoginManager {
    // region CONSTANTS
    public static final Integer PASSWORD_MIN_LENGTH = 8;
    public static final Integer PASSWORD_MAX_LENGTH = 64;
    /**
     * Computed once when the class loads, joining manufacturer and model with a single space, so
     * manufacturer M and model N give "M N".
     */
    public static final String DEVICE_NAME = Build.MANUFACTURER + " " + Build.MODEL;

    //endregion

    // region VARIABLES
    public static BaseLoginManager instance;

    /**
     * Kept apart from authLevel: a SESSION_AUTHENTICATED level counts as a completed login only
     * once this is also true, see isUserAuthenticatedLoginSuccess.
     */
    public boolean sessionAuthenticatedSignInFinished;
    /**
     * Starts empty, not null, so the case-insensitive comparisons in isSessionAuthenticated and
     * updateStatus can run before any header arrives; it must stay non-null for them.
     */
    public String authLevel = "";
    public UserCredential.UserCredentialStatus totpEnrollment = UserCredential.UserCredentialStatus.UNKNOWN;
    public UserCredential.UserCredentialStatus totpTokenStatus = UserCredential.UserCredentialStatus.UNKNOWN;

    /**
     * Only goes one way within this class: updateStatus can set it to true, and nothing here sets
     * it back.
     */
    protected boolean deviceAuthorized;
    protected boolean deviceWasAuthenticated;
    protected boolean needsClientAgreement;
    /**
     * Null until a login entity supplies options, and null again after clearCredentials;
     * hasVerificationOption treats null as having no options.
     */
    protected List<String> verificationOptions;
    protected String status = "";
    /**
     * These six statuses start null, not UNKNOWN, until processLoginEntity or clearCredentials
     * sets them; validateSecureDeviceToken treats a null token status as neither LOCKED nor
     * UNKNOWN and falls through to its local-secret check.
     */
    protected UserCredential.UserCredentialStatus phoneStatus;
    protected UserCredential.UserCredentialStatus passwordStatus;
    protected UserCredential.UserCredentialStatus touchIdStatus;
    protected UserCredential.UserCredentialStatus faceIdStatus;
    protected UserCredential.UserCredentialStatus secureDeviceTokenStatus;
    protected UserCredential.UserCredentialStatus passwordResetStatus;
    protected boolean userIdentified;
    protected boolean authInProgress;
    protected boolean totpPushEnabled;
    protected boolean totpRecoveryCodeUsed;
    protected String registrationPassword;

    //endregion

    // region INNER TYPES

    public enum VerificationStatus {
        UNKNOWN,
        TRUE,
        FALSE
    }

    /**
     * Codes passed to WebRequest.setFlag; validateSecureDeviceToken sets SECURE_DEVICE_TOKEN when
     * it registers a new token.
     */
    public static final class Flag {
        public static final String PASSWORD = "Pw";
        public static final String PHONE_NUMBER = "Pn";
        public static final String DEVICE = "De";
        public static final String SECURE_DEVICE_TOKEN = "Sdt";
    }

    public static final class Param {
        public static final String USERNAME = "username";
        public static final String PASSWORD = "passwd";
        public static final String OLD_PASSWORD = "oldPasswd";
        public static final String PHONE_NUMBER = "phoneNumber";
        public static final String EMAIL = "email";
        public static final String CODE = "code";
        public static final String TOKEN = "token";
        public static final String TOTP_CODE = "totpCode";
        public static final String DEVICE_NAME = "deviceName";
        public static final String TIMEZONE = "timezone";
        public static final String CHALLENGE_REASON = "challengeReason";
        public static final String CHALLENGE_METHOD = "challengeMethod";
        public static final String TERMS_VERSION = "termsVersion";
        public static final String CLIENT_AGREEMENT_ACCEPTED = "clientAgreementAccepted";
        public static final String INVESTABLE_ASSETS = "investableAssets";
        public static final String BIND_DEVICE = "bindDevice";
    }

    public static final class ChallengeReason {
        public static final String REQUIRES_VERIFICATION = "REQUIRES_VERIFICATION";
        public static final String ALWAYS_MFA = "ALWAYS_MFA";
        public static final String DELETE_USER = "DELETE_USER";
        public static final String PWD_RESET = "PWD_RESET";
        public static final String DEVICE_AUTH = "DEVICE_AUTH";
        public static final String GET_CREDENTIALS = "GET_CREDENTIALS";
    }

    public static final class ChallengeMethod {
        public static final String PHONE = "OP";
        public static final String TOTP = "TP";
    }

    /**
     * Endpoint paths handed to WebRequest together with a ServerTaskId ordinal, as
     * validateSecureDeviceToken does.
     */
    public static final class Api {
        public static final String VALIDATE_EMAIL_API = "api/login/validateEmail";
        public static final String IDENTIFY_USER = "api/login/identifyUser";
        public static final String IDENTIFY_AND_AUTHENTICATE_FINGERPRINT = "api/credential/identifyAndAuthenticateTouchId";
        public static final String IDENTIFY_AND_AUTHENTICATE_FACEID = "api/credential/identifyAndAuthenticateFaceId";
        public static final String IDENTIFY_AND_AUTHENTICATE_PASSWORD = "api/credential/identifyAndAuthenticatePassword";
        public static final String AUTHENTICATE_PHONE = "api/credential/authenticatePhone";
        public static final String AUTHENTICATE_TOTP = "api/credential/authenticateTotpCode";
        public static final String AUTHENTICATE_TOTP_PUSH = "api/credential/authenticateTotpPush";
        public static final String AUTHENTICATE_PASSWORD = "api/credential/authenticatePassword";
        public static final String AUTHENTICATE_FINGERPRINT = "api/credential/authenticateTouchId";
        public static final String AUTHENTICATE_FACEID = "api/credential/authenticateFaceId";
        public static final String AUTHENTICATE_RESET_PASSWORD_TOKEN = "api/credential/authenticateResetPasswordToken";
        public static final String AUTHENTICATE_SMS_BY_CODE = "api/credential/authenticateSms";
        public static final String AUTHENTICATE_EMAIL_BY_CODE = "api/credential/authenticateEmailByCode";
        public static final String CHALLENGE_TOTP = "api/credential/challengeTotp";
        public static final String CHALLENGE_PHONE = "api/credential/challengePhone";
        public static final String CHALLENGE_EMAIL = "api/credential/challengeEmail";
        public static final String CHALLENGE_SMS = "api/credential/challengeSms";
        public static final String REGISTER_PNS_TOKEN = "api/credential/registerPNSToken";
        public static final String REMOVE_PNS_TOKEN = "api/credential/removeDevicePNSToken";
        public static final String CHALLENGE_RESET_PASSWORD = "api/credential/challengeResetPassword";
        public static final String RESET_PASSWORD = "api/credential/resetPassword";
        public static final String REGISTER_CREDENTIALS = "api/credential/registerCredentials";
        public static final String REGISTER_USER = "api/registration/registerUser";
        public static final String RESET_SECURE_DEVICE_TOKEN = "api/credential/resetSecureDeviceToken";
    }

    //endregion

    // region GETTERS & SETTERS

    public String getAuthLevel() {
        return authLevel;
    }

    public UserCredential.UserCredentialStatus getTotpEnrollment() {
        return totpEnrollment;
    }

    public UserCredential.UserCredentialStatus getTotpTokenStatus() {
        return totpTokenStatus;
    }

    public String getUserGUID() {
        // Read from LoginPrefs on each call rather than cached, so it follows whichever user was
        // last stored there; it also keys the secure device token secret.
        return LoginPrefs.getUserGuid(AppContext.getAppContext());
    }

    public String getUsername() {
        return LoginPrefs.getUserId(AppContext.getAppContext());
    }

    public boolean isSessionAuthenticated() {
        // The comparison ignores case, so "session_authenticated" also matches; this is true as
        // soon as a header sets the level, even before sign-in finishes.
        return authLevel.equalsIgnoreCase("SESSION_AUTHENTICATED");
    }

    public boolean isUserAuthenticatedLoginSuccess() {
        boolean sessionAuthenticated = isSessionAuthenticated();
        // Example: a header sets SESSION_AUTHENTICATED, so isSessionAuthenticated is true, but
        // this stays false until setSessionAuthenticatedSignInFinished(true) runs;
        // clearSessionAuthentication turns it false again without touching authLevel.
        return sessionAuthenticated && sessionAuthenticatedSignInFinished;
    }

    public boolean isUserIdentified() {
        return userIdentified;
    }

    public void setAuthLevel(String authLevel) {
        this.authLevel = authLevel;
    }

    public void setSessionAuthenticatedSignInFinished(boolean signInFinished) {
        sessionAuthenticatedSignInFinished = signInFinished;
    }

    public void setTotpEnrollment(UserCredential.UserCredentialStatus totpEnrollment) {
        this.totpEnrollment = totpEnrollment;
    }

    public void setTotpTokenStatus(UserCredential.UserCredentialStatus status) {
        totpTokenStatus = status;
    }

    public void setUserIdentified(boolean userIdentified) {
        this.userIdentified = userIdentified;
    }

    //endregion

    public static BaseLoginManager getInstance() {
        // The reflective lookup runs only while instance is null, so the first call decides the
        // concrete type for the rest of the process.
        if (instance == null) {
            try {
                // Reflect back into the app package to get an instance of the lowest level class of the same name
                Class<?> loginManagerClass = Class.forName(AppContext.getAppContext().getPackageName() + ".manager.LoginManager");
                Constructor<?> constructor = loginManagerClass.getDeclaredConstructor();
                // The subclass constructor may be private
                constructor.setAccessible(true);
                // The cast assumes the class found extends BaseLoginManager.
                instance = (BaseLoginManager) constructor.newInstance();
            } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InstantiationException | InvocationTargetException e) {

                // No usable app package LoginManager, fall back to the base class
                instance = new BaseLoginManager();
            }
        }
        return instance;
    }

    public boolean isEmailVerificationEnabled() {
        // True only when the last options received include "OOB_EMAIL".
        return hasVerificationOption("OOB_EMAIL");
    }

    public final boolean hasVerificationOption(String verificationMethod) {
        // Matches exactly and with case through List.contains; returns false when no options have
        // been received.
        return (verificationOptions != null && verificationOptions.contains(verificationMethod));
    }

    public void clearCredentials(boolean shouldClearPhone) {
        // With the flag set, the password, biometric and both TOTP statuses reset too; without it
        // they keep their values.
        if (shouldClearPhone) {
            passwordStatus = touchIdStatus = faceIdStatus = UserCredential.UserCredentialStatus.UNKNOWN;
            setTotpTokenStatus(UserCredential.UserCredentialStatus.UNKNOWN);
            setTotpEnrollment(UserCredential.UserCredentialStatus.UNKNOWN);
        }
        // These three statuses and the verification options are cleared whatever the flag is, so
        // hasVerificationOption returns false until a new login entity arrives.
        phoneStatus = secureDeviceTokenStatus = passwordResetStatus = UserCredential.UserCredentialStatus.UNKNOWN;
        verificationOptions = null;
    }

    public void clearSessionAuthentication() {
        // Leaves authLevel untouched, so isSessionAuthenticated can still be true while
        // isUserAuthenticatedLoginSuccess becomes false.
        setSessionAuthenticatedSignInFinished(false);
    }

    public void resetUsernameAndStatus(boolean resetPassword, boolean clearUser){
        // Emptying authLevel makes isSessionAuthenticated false; deviceAuthorized and the
        // credential statuses are not changed here.
        if (clearUser){
            setAuthLevel("");
        }
        setSessionAuthenticatedSignInFinished(false);
    }

    public void updateStatus(PCHeader header) {
        if (header != null) {
            // A non-null status replaces the stored one even when it is empty, unlike authLevel
            // below.
            if (header.status != null) {
                status = header.status;
            }
            // An absent or empty authLevel keeps the previous level, so a header without one does
            // not drop a stored SESSION_AUTHENTICATED.
            if (header.authLevel != null && !header.authLevel.isEmpty()) {
                setAuthLevel(header.authLevel);
            }
            // Checked after the level update so that the new level counts; for example, a header
            // with MFA_REQUIRED sets deviceAuthorized to true, and a later header with any other
            // level leaves it true.
            if (!deviceAuthorized) {
                deviceAuthorized = getAuthLevel().equalsIgnoreCase("DEVICE_AUTHORIZED") || getAuthLevel().equalsIgnoreCase("USER_REMEMBERED") || getAuthLevel().equalsIgnoreCase("MFA_REQUIRED") || getAuthLevel().equalsIgnoreCase("SESSION_AUTHENTICATED");
            }
        }
    }

    public void processLoginEntity(LoginEntity loginEntity) {
        if (loginEntity != null) {
            if (loginEntity.spData != null) {
                // When both are present, the full credential list is used and the plain name list
                // is ignored.
                if (loginEntity.spData.allCredentials != null) {
                    // Reset first so that a type missing from the list ends up UNKNOWN instead of
                    // keeping an old status; the TOTP fields are not touched in this branch.
                    phoneStatus = passwordStatus = touchIdStatus = faceIdStatus = secureDeviceTokenStatus = passwordResetStatus = UserCredential.UserCredentialStatus.UNKNOWN;
                    // If a type appears twice, the later entry's status wins; credentials of types
                    // not matched here are ignored.
                    for (UserCredential credential : loginEntity.spData.allCredentials) {
                        if (credential.isTypePhone()) {
                            phoneStatus = credential.getStatus();
                        } else if (credential.isTypePassword()) {
                            passwordStatus = credential.getStatus();
                        } else if (credential.isTypeTouchId()) {
                            touchIdStatus = credential.getStatus();
                        } else if (credential.isTypeFaceId()) {
                            faceIdStatus = credential.getStatus();
                        } else if (credential.isTypeSecureDeviceToken()) {
                            secureDeviceTokenStatus = credential.getStatus();
                        } else if (credential.isTypePasswordReset()) {
                            passwordResetStatus = credential.getStatus();
                        }
                    }
                } else if (loginEntity.spData.credentials != null) {
                    // Also clears the TOTP fields and the verification options, which the options
                    // check below may restore.
                    clearCredentials(true);
                    // Names only say that a credential exists, so present means ACTIVE and absent
                    // means UNKNOWN; for example, ["PASSWORD", "OOB_PHONE"] gives ACTIVE for
                    // password and phone and UNKNOWN for the other four.
                    phoneStatus = loginEntity.spData.credentials.contains("OOB_PHONE") ? UserCredential.UserCredentialStatus.ACTIVE : UserCredential.UserCredentialStatus.UNKNOWN;
                    passwordStatus = loginEntity.spData.credentials.contains("PASSWORD") ? UserCredential.UserCredentialStatus.ACTIVE : UserCredential.UserCredentialStatus.UNKNOWN;
                    touchIdStatus = loginEntity.spData.credentials.contains("TOUCH_ID") ? UserCredential.UserCredentialStatus.ACTIVE : UserCredential.UserCredentialStatus.UNKNOWN;
                    faceIdStatus = loginEntity.spData.credentials.contains("FACE_ID") ? UserCredential.UserCredentialStatus.ACTIVE : UserCredential.UserCredentialStatus.UNKNOWN;
                    secureDeviceTokenStatus = loginEntity.spData.credentials.contains("SECURE_DEVICE_TOKEN") ? UserCredential.UserCredentialStatus.ACTIVE : UserCredential.UserCredentialStatus.UNKNOWN;
                    passwordResetStatus = loginEntity.spData.credentials.contains("PASSWORD_RESET") ? UserCredential.UserCredentialStatus.ACTIVE : UserCredential.UserCredentialStatus.UNKNOWN;
                }
                // A null list keeps the previous options, except after the name-list branch, where
                // clearCredentials has already set them to null.
                if (loginEntity.spData.verificationOptions != null) {
                    verificationOptions = loginEntity.spData.verificationOptions;
                }
            }
        }
    }

    public void startNewSession() {
        // Only the identified flag is reset; authLevel and the credential statuses carry over.
        userIdentified = false;
    }

    public void validateSecureDeviceToken(){
        // In demo mode no token request is sent.
        if (DemoMode.Companion.isDemoModeEnabled()) {
            return;
        }
        // Each branch makes a fresh random UUID and sends it; the token reaches EncryptedPrefs
        // only if the request succeeds.
        if (secureDeviceTokenStatus == UserCredential.UserCredentialStatus.LOCKED) {
            String token = EncryptedPrefs.randomUuid();
            WebRequest request = new WebRequest(ServerTaskId.RESET_SECURE_DEVICE_TOKEN.ordinal(), Api.RESET_SECURE_DEVICE_TOKEN, LoginEntity.class);
            request.setParameter("secureDeviceToken", token);
            sendSecureDeviceTokenRequest(request, token);
        } else if (secureDeviceTokenStatus == UserCredential.UserCredentialStatus.UNKNOWN) {
            String token = EncryptedPrefs.randomUuid();
            WebRequest request = new WebRequest(ServerTaskId.REGISTER_CREDENTIALS.ordinal(), Api.REGISTER_CREDENTIALS, LoginEntity.class);
            request.setFlag(Flag.SECURE_DEVICE_TOKEN);
            request.setParameter("secureDeviceToken", token);
            sendSecureDeviceTokenRequest(request, token);
        } else if (TextUtils.isEmpty(EncryptedPrefs.readSecret(getUserGUID(), "SECURE_DEVICE_TOKEN", false))) {
            // Token is registered on the server but missing locally
            String token = EncryptedPrefs.randomUuid();
            // Reached for any other status, null included, when no secret is stored for the
            // current user GUID; if a secret is stored, nothing is sent.
            WebRequest request = new WebRequest(ServerTaskId.RESET_SECURE_DEVICE_TOKEN.ordinal(), Api.RESET_SECURE_DEVICE_TOKEN, LoginEntity.class);
            request.setParameter("secureDeviceToken", token);
            sendSecureDeviceTokenRequest(request, token);
        }
    }

    public final void sendSecureDeviceTokenRequest(WebRequest request, final String token){
        Context context = AppContext.getAppContext();
        new WebServiceTask(context, new RemoteCallListener() {
            @Override
            public void onRemoteCallComplete(Object result) {
                // Saves under the user GUID read when the call completes, not when the request was
                // built, and does not change secureDeviceTokenStatus.
                EncryptedPrefs.writeSecret(token, getUserGUID(), "SECURE_DEVICE_TOKEN", false);
            }
            // An error stores nothing, so the local secret stays as it was.
            @Override
            public void onRemoteCallError(int error, String statusCode, List<PCError> errors) {
            }
        }).execute(request);
    }

    public void registerPushNotificationToken(Context context, String deviceToken) {
        // The token goes to BadgeManager every time, even when it is empty or the user is not
        // signed in.
        BadgeManager.getInstance().setPushToken(deviceToken);
        // Server registration needs a non-empty token and a finished session-authenticated login;
        // otherwise no request is sent.
        if (!TextUtils.isEmpty(deviceToken) && isUserAuthenticatedLoginSuccess()) {
            WebRequest request = new WebRequest(ServerTaskId.REGISTER_PNS_TOKEN.ordinal(), Api.REGISTER_PNS_TOKEN, BaseWebEntity.class);
            request.setParameter("pnsDeviceToken", deviceToken);
            // The outcome is not reported to the caller, since both callbacks are empty.
            new WebServiceTask(context, new RemoteCallListener() {
                @Override
                public void onRemoteCallComplete(Object result) {
                }
                @Override
                public void onRemoteCallError(int error, String statusCode, List<PCError> errors) {
                }
            }).execute(request);
        }
    }
}
