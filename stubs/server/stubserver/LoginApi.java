package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import stubserver.StubServer.Need;

/**
 * Stand-in for the backend's api/login/* paths: identify a user by email, session polling and
 * keep-alive, and the two sign-outs. Also builds the LoginEntity spData (credentials and
 * verification options) that every sign-in path answers with.
 */
final class LoginApi {
    /** Seconds between the app's querySession polls. */
    static final int POLL_INTERVAL = 15;

    static void register(StubServer s) {
        s.route("api/login/identifyUser", Need.NONE, c -> {
            identify(c, c.need("username"));
            return loginData(c);
        });
        s.route("api/login/validateEmail", Need.NONE, LoginApi::validateEmail);
        s.route("api/login/querySession", Need.SESSION, LoginApi::querySession);
        s.route("api/login/keepalive", Need.SESSION, LoginApi::loginData);
        s.route("api/login/softLogout", Need.NONE, c -> {
            // Stays identified on this device; what was proved must be proved again.
            JsonObject device = c.session.device;
            c.session.reset();
            c.session.device = device;
            return null;
        });
        s.route("api/login/switchUser", Need.NONE, c -> {
            c.server.sessions.remove(c.session.id);
            c.session.end();
            return null;
        });
    }

    /**
     * Makes the email the session's user. A device cookie bound to that user marks the device as
     * remembered. An unknown email is kept as pendingUsername so that registration can use it.
     */
    static void identify(Call c, String username) {
        Session s = c.session;
        JsonObject user = c.store().user(username);
        if (user == null || user != s.user) {
            s.reset();
        }
        s.user = user;
        s.pendingUsername = user == null ? username : null;
        if (user != null && s.device == null) {
            String token = c.cookies.get(StubServer.DEVICE_COOKIE);
            for (JsonElement d : Store.arr(user, "devices")) {
                if (Store.str(d.getAsJsonObject(), "token").equals(token)) {
                    s.device = d.getAsJsonObject();
                }
            }
        }
    }

    /** LoginEntity.PCLoginData of the session's user: allCredentials, verificationOptions, needsClientAgreement. */
    static JsonObject loginData(Call c) {
        JsonObject user = c.user();
        JsonObject device = c.session.device;
        JsonArray credentials = new JsonArray();
        JsonArray options = new JsonArray();
        if (user != null) {
            if (user.has("password")) {
                credential(credentials, "PASSWORD");
            }
            credential(credentials, "OOB_EMAIL");
            options.add("OOB_EMAIL");
            if (user.has("phone")) {
                credential(credentials, "OOB_PHONE");
                options.add("OOB_SMS");
                options.add("OOB_PHONE");
            }
            if (user.has("totpSecret")) {
                credential(credentials, "OOB_TOTP");
                options.add("OOB_TOTP");
            }
            String[][] deviceCredentials = {{"touchId", "TOUCH_ID"}, {"faceId", "FACE_ID"}, {"secureDeviceToken", "SECURE_DEVICE_TOKEN"}};
            for (String[] dc : deviceCredentials) {
                if (device != null && device.has(dc[0])) {
                    credential(credentials, dc[1]);
                }
            }
        }
        JsonObject data = new JsonObject();
        data.add("allCredentials", credentials);
        data.add("verificationOptions", options);
        data.addProperty("needsClientAgreement", Store.bool(user, "needsClientAgreement"));
        return data;
    }

    private static void credential(JsonArray credentials, String name) {
        JsonObject credential = new JsonObject();
        credential.addProperty("name", name);
        credential.addProperty("status", "ACTIVE");
        credentials.add(credential);
    }

    /** Sends (logs) an email validation code to a user whose email is not validated yet. */
    private static JsonElement validateEmail(Call c) throws ApiError {
        JsonObject user = c.store().user(c.need("username"));
        if (user == null) {
            throw new ApiError(ApiError.INVALID_INPUT, "No account uses this email address.");
        }
        if ("INACTIVE".equals(Store.str(user, "status"))) {
            c.server.issue(user, "email validation code", StubServer.digits(4));
        }
        return null;
    }

    /** spData.interval, and in the header the household's server changes after lastServerChangeId. */
    private static JsonElement querySession(Call c) {
        long last;
        try {
            last = Long.parseLong(c.params.getOrDefault("lastServerChangeId", "-1"));
        } catch (NumberFormatException e) {
            last = -1;
        }
        c.header.add("SP_DATA_CHANGES", c.store().changesSince(c.household(), last));
        JsonObject data = new JsonObject();
        data.addProperty("interval", POLL_INTERVAL);
        return data;
    }
}
