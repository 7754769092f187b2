package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;
import java.time.LocalDate;
import java.util.Locale;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import stubserver.StubServer.Need;

/**
 * Stand-in for the backend's api/credential/* paths: password and biometric sign-in, the
 * verification challenges (SMS, email, phone call, authenticator), password reset, and the
 * credentials a signed-in device registers. A code sent by SMS or email is the code accepted; a
 * phone call is answered after the app's first poll; an authenticator code is the RFC 6238 code
 * of the user's totpSecret.
 */
final class CredentialApi {
    static final int PASSWORD_MIN = 8;
    static final int PASSWORD_MAX = 64;

    static void register(StubServer s) {
        s.route("api/credential/authenticatePassword", Need.USER, CredentialApi::password);
        s.route("api/credential/identifyAndAuthenticatePassword", Need.NONE, c -> {
            LoginApi.identify(c, c.need("username"));
            return password(c);
        });
        for (String id : new String[] {"TouchId", "FaceId"}) {
            String field = id.equals("TouchId") ? "touchId" : "faceId";
            s.route("api/credential/authenticate" + id, Need.USER, c -> biometric(c, field));
            s.route("api/credential/identifyAndAuthenticate" + id, Need.NONE, c -> {
                LoginApi.identify(c, c.need("username"));
                return biometric(c, field);
            });
            s.route("api/credential/register" + id, Need.SESSION, c -> {
                device(c).addProperty(field, c.need(field));
                return LoginApi.loginData(c);
            });
            s.route("api/credential/unregister" + id, Need.SESSION, c -> {
                device(c).remove(field);
                return LoginApi.loginData(c);
            });
        }
        s.route("api/credential/challengeSms", Need.USER, c -> challenge(c, "sms"));
        s.route("api/credential/challengeEmail", Need.USER, c -> challenge(c, "email"));
        s.route("api/credential/challengePhone", Need.USER, c -> challenge(c, "phone"));
        s.route("api/credential/authenticateSms", Need.USER, c -> code(c, "sms"));
        s.route("api/credential/authenticateEmailByCode", Need.USER, c -> code(c, "email"));
        s.route("api/credential/authenticatePhone", Need.USER, CredentialApi::phone);
        s.route("api/credential/challengeTotp", Need.USER, CredentialApi::challengeTotp);
        s.route("api/credential/authenticateTotpCode", Need.USER, CredentialApi::totpCode);
        s.route("api/credential/authenticateTotpPush", Need.USER, c -> {
            JsonObject data = new JsonObject();
            data.addProperty("pullStatus", c.session.totpPush);
            if ("VERIFIED".equals(c.session.totpPush)) {
                verified(c);
            }
            return data;
        });
        s.route("api/credential/challengeResetPassword", Need.USER, c -> {
            c.user().addProperty("resetToken", c.server.issue(c.user(), "password reset link token", StubServer.token()));
            return null;
        });
        s.route("api/credential/authenticateResetPasswordToken", Need.NONE, CredentialApi::resetToken);
        s.route("api/credential/resetPassword", Need.USER, CredentialApi::resetPassword);
        s.route("api/credential/registerCredentials", Need.USER, CredentialApi::registerCredentials);
        s.route("api/credential/resetSecureDeviceToken", Need.SESSION, c -> {
            device(c).addProperty("secureDeviceToken", c.need("secureDeviceToken"));
            return LoginApi.loginData(c);
        });
        s.route("api/credential/registerPNSToken", Need.SESSION, c -> {
            device(c).addProperty("pnsToken", c.need("pnsDeviceToken"));
            return null;
        });
        s.route("api/credential/removeDevicePNSToken", Need.SESSION, c -> {
            device(c).remove("pnsToken");
            return null;
        });
    }

    private static JsonElement password(Call c) throws ApiError {
        JsonObject user = c.user();
        if (user == null) {
            throw new ApiError(ApiError.NOT_ALLOWED, "No account uses this email address.");
        }
        if ("LOCKED".equals(Store.str(user, "status"))) {
            throw new ApiError(ApiError.NOT_ALLOWED, "Your account is locked. Please reset your password.");
        }
        if (!user.has("password") || !Store.str(user, "password").equals(c.params.get("passwd"))) {
            throw new ApiError(ApiError.WRONG_CREDENTIAL, "The password you entered is incorrect. Please try again.");
        }
        return signIn(c);
    }

    private static JsonElement biometric(Call c, String field) throws ApiError {
        boolean touch = field.equals("touchId");
        JsonObject device = c.session.device;
        if (c.user() == null || device == null || !device.has(field)) {
            throw new ApiError(touch ? ApiError.TOUCH_ID_CRED_NOT_ACTIVE : ApiError.FACE_ID_CRED_NOT_ACTIVE,
                    "Biometric sign-in is not turned on for this device.");
        }
        if (!Store.str(device, field).equals(c.params.get(field))) {
            throw new ApiError(touch ? ApiError.TOUCH_ID_AUTH_FAILED : ApiError.FACE_ID_AUTH_FAILED,
                    "Biometric sign-in failed.");
        }
        return signIn(c);
    }

    /**
     * After a proved password or biometric id: binds the device when asked, and opens the session
     * unless the device, a phone verification or the always-on second factor is still missing.
     */
    static JsonElement signIn(Call c) throws ApiError {
        Session s = c.session;
        if (!s.deviceAuthorized()) {
            throw new ApiError(ApiError.DEVICE_AUTH_FAILED, "Please verify this device first.");
        }
        s.passwordOk = true;
        // the app asks for the bind only where it was not told that the device is authorized: one verified in this
        // session (say, before a wrong password or a reset link) is bound all the same
        if (c.flag("bindDevice") || s.deviceVerified) {
            bindDevice(c);
        }
        if (s.device != null && c.param("pnsDeviceToken") != null) {
            s.device.addProperty("pnsToken", c.param("pnsDeviceToken"));
        }
        if ("REQUIRES_VERIFICATION".equals(Store.str(c.user(), "status"))) {
            throw new ApiError(ApiError.REQUIRES_VERIFICATION, "Please verify your phone number to continue.");
        }
        open(c);
        return LoginApi.loginData(c);
    }

    /** Opens the session once the password, the device, an active status and any required second factor are all in place. */
    static void open(Call c) {
        Session s = c.session;
        JsonObject user = c.user();
        if (s.authenticated || !s.passwordOk || !s.deviceAuthorized() || !"ACTIVE".equals(Store.str(user, "status"))
                || Store.bool(user, "alwaysMfa") && !s.secondFactor) {
            return;
        }
        s.authenticated = true;
        long now = System.currentTimeMillis();
        if (user.has("lastLoginDate")) {
            user.add("previousLoginDate", user.get("lastLoginDate"));
        }
        user.addProperty("lastLoginDate", now);
        if (s.device != null) {
            s.device.addProperty("lastLogin", LocalDate.now(Store.ZONE).toString());
        }
    }

    /** Binds this browser to the user as a new device (cookie PMData), once the device is authorized. */
    static void bindDevice(Call c) {
        Session s = c.session;
        if (s.device != null) {
            return;
        }
        JsonObject device = new JsonObject();
        device.addProperty("deviceId", String.valueOf(c.store().nextId()));
        device.addProperty("token", StubServer.token());
        device.addProperty("deviceName", c.params.getOrDefault("deviceName", "Android"));
        device.addProperty("created", System.currentTimeMillis());
        Store.arr(c.user(), "devices").add(device);
        s.device = device;
        c.setCookie(StubServer.DEVICE_COOKIE + "=" + Store.str(device, "token") + "; Path=/; Max-Age=31536000");
    }

    private static JsonObject device(Call c) throws ApiError {
        if (c.session.device == null) {
            throw new ApiError(ApiError.NOT_ALLOWED, "This device is not registered. Please sign in with your password.");
        }
        return c.session.device;
    }

    private static JsonElement challenge(Call c, String channel) throws ApiError {
        Session s = c.session;
        JsonObject user = c.user();
        String to = channel.equals("email") ? Store.str(user, "username") : Store.str(user, "phone");
        if (to.isEmpty()) {
            throw new ApiError(ApiError.NOT_ALLOWED, "No phone number is on file for this account.");
        }
        s.challengeReason = c.param("challengeReason");
        if (channel.equals("phone")) {
            s.phonePolls = 0;
            s.codes.put(channel, "call");
            System.out.println("[stub] calling " + to);
        } else {
            s.codes.put(channel, c.server.issue(user, channel + " code", StubServer.digits(4)));
        }
        return null;
    }

    private static JsonElement code(Call c, String channel) throws ApiError {
        if (!c.need("code").equals(c.session.codes.get(channel))) {
            throw new ApiError(ApiError.WRONG_CREDENTIAL, "The code you entered is incorrect. Please try again.");
        }
        verified(c);
        return null;
    }

    /** The call placed by challengePhone is answered (and approved) after the app's first poll. */
    private static JsonElement phone(Call c) throws ApiError {
        Session s = c.session;
        if (!s.codes.containsKey("phone")) {
            throw new ApiError(ApiError.NOT_ALLOWED, "No call is in progress. Please request a new call.");
        }
        boolean answered = ++s.phonePolls > 1;
        JsonObject data = new JsonObject();
        data.addProperty("pullStatus", answered);
        data.addProperty("failed", 0);
        data.addProperty("pullResultDesc", answered ? "Approved" : "Calling " + Store.str(c.user(), "phone"));
        if (answered) {
            verified(c);
        }
        return data;
    }

    /**
     * A verification passed (code, call, authenticator): it proves the user on this device and
     * counts as the second factor; what else it grants depends on the reason it was asked for.
     */
    static void verified(Call c) {
        Session s = c.session;
        s.codes.clear();
        s.totpPush = null;
        s.secondFactor = true;
        s.deviceVerified = true;
        if ("REQUIRES_VERIFICATION".equals(s.challengeReason)) {
            c.user().addProperty("status", "ACTIVE");
        } else if ("PWD_RESET".equals(s.challengeReason)) {
            s.resetAllowed = true;
        }
        open(c);
    }

    private static JsonElement challengeTotp(Call c) throws ApiError {
        JsonObject user = c.user();
        if (!user.has("totpSecret")) {
            throw new ApiError(ApiError.NOT_ALLOWED, "No authenticator is set up for this account.");
        }
        boolean pushEnabled = false;
        for (JsonElement device : Store.arr(user, "devices")) {
            pushEnabled |= Store.bool(device.getAsJsonObject(), "isTOTPEnrolled") && device.getAsJsonObject().has("pnsToken");
        }
        c.session.challengeReason = c.param("challengeReason");
        c.session.totpPush = "PENDING";
        JsonObject data = new JsonObject();
        data.addProperty("pushEnabled", pushEnabled);
        return data;
    }

    /** Six digits: the current authenticator code (one step of drift allowed); longer: a one-time recovery code. */
    private static JsonElement totpCode(Call c) throws ApiError {
        JsonObject user = c.user();
        String code = c.need("totpCode");
        boolean ok;
        if (code.length() > 6) {
            JsonArray recovery = Store.arr(user, "totpRecoveryCodes");
            ok = recovery.remove(new JsonPrimitive(code.toUpperCase(Locale.US)));
        } else {
            ok = user.has("totpSecret") && totpMatches(Store.str(user, "totpSecret"), code, System.currentTimeMillis());
        }
        if (!ok) {
            throw new ApiError(ApiError.WRONG_CREDENTIAL, "The code you entered is incorrect. Please try again.");
        }
        verified(c);
        return null;
    }

    static boolean totpMatches(String base32Secret, String code, long now) {
        byte[] key = base32(base32Secret);
        long step = now / 30000;
        for (long counter = step - 1; counter <= step + 1; counter++) {
            if (hotp(key, counter).equals(code)) {
                return true;
            }
        }
        return false;
    }

    private static String hotp(byte[] key, long counter) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(key, "HmacSHA1"));
            byte[] h = mac.doFinal(ByteBuffer.allocate(8).putLong(counter).array());
            int o = h[h.length - 1] & 0xf;
            int bin = (h[o] & 0x7f) << 24 | (h[o + 1] & 0xff) << 16 | (h[o + 2] & 0xff) << 8 | h[o + 3] & 0xff;
            return String.format(Locale.US, "%06d", bin % 1000000);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] base32(String text) {
        String alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZ234567";
        ByteBuffer out = ByteBuffer.allocate(text.length() * 5 / 8);
        int buffer = 0;
        int bits = 0;
        for (char ch : text.replace("=", "").toUpperCase(Locale.US).toCharArray()) {
            buffer = buffer << 5 | alphabet.indexOf(ch);
            bits += 5;
            if (bits >= 8) {
                out.put((byte) (buffer >> (bits - 8)));
                bits -= 8;
            }
        }
        return out.array();
    }

    /** The emailed reset link's token: identifies its user and allows one password reset in this session. */
    private static JsonElement resetToken(Call c) throws ApiError {
        String token = c.need("token");
        for (JsonObject household : c.store().households) {
            for (JsonElement u : household.getAsJsonArray("users")) {
                JsonObject user = u.getAsJsonObject();
                if (token.equals(Store.str(user, "resetToken"))) {
                    user.remove("resetToken");
                    LoginApi.identify(c, Store.str(user, "username"));
                    c.session.resetAllowed = c.session.secondFactor = c.session.deviceVerified = true;
                    return LoginApi.loginData(c);
                }
            }
        }
        throw new ApiError(ApiError.NOT_ALLOWED, "This password reset link is no longer valid. Please request a new one.");
    }

    private static JsonElement resetPassword(Call c) throws ApiError {
        Session s = c.session;
        if (!s.resetAllowed && !s.authenticated) {
            throw new ApiError(ApiError.NOT_ALLOWED, "Please verify your identity before resetting your password.");
        }
        JsonObject user = c.user();
        user.addProperty("password", checkPassword(c.need("passwd")));
        if ("LOCKED".equals(Store.str(user, "status"))) {
            user.addProperty("status", "ACTIVE");
        }
        s.resetAllowed = false;
        return signIn(c);
    }

    /** A first password for a user who has none (or a new one once signed in), and this device's secure token. */
    private static JsonElement registerCredentials(Call c) throws ApiError {
        Session s = c.session;
        JsonObject user = c.user();
        String password = c.param("passwd");
        if (password != null) {
            if (!s.deviceAuthorized() || user.has("password") && !s.authenticated) {
                throw new ApiError(ApiError.NOT_ALLOWED, "Please verify your identity before setting a password.");
            }
            user.addProperty("password", checkPassword(password));
        }
        String secureDeviceToken = c.param("secureDeviceToken");
        if (secureDeviceToken != null) {
            if (!s.authenticated) {
                throw new ApiError(ApiError.AUTH_LEVEL_INSUFFICIENT, "Please sign in to continue.");
            }
            device(c).addProperty("secureDeviceToken", secureDeviceToken);
        }
        return LoginApi.loginData(c);
    }

    static String checkPassword(String password) throws ApiError {
        if (password.length() < PASSWORD_MIN || password.length() > PASSWORD_MAX) {
            throw new ApiError(ApiError.INVALID_INPUT, "Your password must be " + PASSWORD_MIN + " to " + PASSWORD_MAX + " characters long.");
        }
        return password;
    }
}
