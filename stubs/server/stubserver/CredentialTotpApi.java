package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import stubserver.StubServer.Need;

/**
 * Stand-in for the api/credential/* paths that set up an authenticator (TOTP) once signed in:
 * enrollTotp issues a new key as an otpauth URI (shown as a QR code), authorizeTotp takes the
 * first code made from it by the device that scanned it, which makes the key the user's, gives
 * new recovery codes and tells the user's other screens (server change DEVICE_REGISTERED_TOTP),
 * and getTotpRecoveryCodes lists the recovery codes left.
 */
final class CredentialTotpApi {
    private static final String BASE32 = "ABCDEFGHIJKLMNOPQRSTUVWXYZ234567";
    private static final int RECOVERY_CODES = 8;

    static void register(StubServer s) {
        s.route("api/credential/enrollTotp", Need.SESSION, CredentialTotpApi::enroll);
        s.route("api/credential/authorizeTotp", Need.SESSION, CredentialTotpApi::authorize);
        s.route("api/credential/getTotpRecoveryCodes", Need.SESSION, c -> {
            if (!c.user().has("totpSecret")) {
                throw new ApiError(ApiError.NOT_ALLOWED, "No authenticator is set up for this account.");
            }
            JsonObject data = new JsonObject();
            data.add("recoveryCodes", Store.arr(c.user(), "totpRecoveryCodes"));
            return data;
        });
    }

    private static JsonElement enroll(Call c) {
        StringBuilder secret = new StringBuilder();
        for (int i = 0; i < 32; i++) {
            secret.append(BASE32.charAt(StubServer.RANDOM.nextInt(32)));
        }
        c.user().addProperty("pendingTotpSecret", secret.toString());
        String account = Store.str(c.user(), "username");
        JsonObject data = new JsonObject();
        data.addProperty("qrCode", "otpauth://totp/BrideZo:" + account + "?secret=" + secret + "&issuer=BrideZo");
        return data;
    }

    private static JsonElement authorize(Call c) throws ApiError {
        JsonObject user = c.user();
        String secret = Store.str(user, "pendingTotpSecret");
        if (secret.isEmpty()) {
            throw new ApiError(ApiError.NOT_ALLOWED, "This code has expired. Please show a new QR code.");
        }
        if (!CredentialApi.totpMatches(secret, c.need("totpCode"), System.currentTimeMillis())) {
            throw new ApiError(ApiError.WRONG_CREDENTIAL, "The code you entered is incorrect. Please try again.");
        }
        user.remove("pendingTotpSecret");
        user.addProperty("totpSecret", secret);
        JsonArray recovery = new JsonArray();
        for (int i = 0; i < RECOVERY_CODES; i++) {
            StringBuilder code = new StringBuilder();
            for (int j = 0; j < 12; j++) {
                code.append(j > 0 && j % 4 == 0 ? "-" : "").append(BASE32.charAt(StubServer.RANDOM.nextInt(32)));
            }
            recovery.add(code.toString());
        }
        user.add("totpRecoveryCodes", recovery);
        long deviceId = 0;
        if (c.session.device != null) {
            c.session.device.addProperty("isTOTPEnrolled", true);
            deviceId = c.session.device.get("deviceId").getAsLong();
        }
        c.store().changed(c.household(), "DEVICE_REGISTERED_TOTP", deviceId);
        return LoginApi.loginData(c);
    }
}
