package stubserver;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the backend's web session (JSESSIONID cookie + csrf token): who is identified, what
 * they have proved so far, and the challenges in flight. The auth level the app reads follows
 * from these facts.
 */
final class Session {
    final String id;
    final String csrf;
    /** True when the request carried this session's cookie (not opened by this request). */
    boolean known;
    /** The identified user, or null; pendingUsername holds an email that has no user yet. */
    JsonObject user;
    String pendingUsername;
    /** This browser's bound device of the user (from the PMData cookie or bound in this session). */
    JsonObject device;
    boolean deviceVerified;
    /** A verification code, phone call, authenticator or reset link was passed in this session. */
    boolean secondFactor;
    /** The password (or a biometric id) was proved in this session. */
    boolean passwordOk;
    boolean resetAllowed;
    boolean authenticated;
    /** Codes issued in this session by channel (sms, email, phone), and the reason they were asked for. */
    final Map<String, String> codes = new HashMap<>();
    String challengeReason;
    int phonePolls;
    String totpPush;

    Session(String id, String csrf) {
        this.id = id;
        this.csrf = csrf;
    }

    String authLevel() {
        if (user == null) {
            return "NONE";
        }
        if (authenticated) {
            return "SESSION_AUTHENTICATED";
        }
        if (passwordOk && Store.bool(user, "alwaysMfa") && !secondFactor) {
            return "MFA_REQUIRED";
        }
        if (deviceVerified) {
            return "DEVICE_AUTHORIZED";
        }
        return device != null ? "USER_REMEMBERED" : "USER_IDENTIFIED";
    }

    boolean deviceAuthorized() {
        return deviceVerified || device != null;
    }

    /** Forgets everything proved for the current user (a new identify or a sign-out). */
    void reset() {
        device = null;
        deviceVerified = secondFactor = passwordOk = resetAllowed = authenticated = false;
        codes.clear();
        challengeReason = null;
        totpPush = null;
    }

    /** Signed out of this session altogether: nobody is identified any more. */
    void end() {
        reset();
        user = null;
        pendingUsername = null;
    }
}
