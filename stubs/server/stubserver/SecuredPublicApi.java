package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import stubserver.StubServer.Need;

/**
 * Stand-in for the backend's api/securedpublic/* paths, called without a session on behalf of a
 * device that holds a secure device token (from registerCredentials): acting on a push
 * notification's user message, and answering a sign-in authenticator push (approve with the
 * current authenticator code, deny with an empty one) for each session of the user waiting on it.
 */
final class SecuredPublicApi {
    static void register(StubServer s) {
        s.route("api/securedpublic/updateUserMessages", Need.NONE, c -> MessageApi.update(c, c.store().householdOf(owner(c))));
        s.route("api/securedpublic/authenticateTotpCode", Need.NONE, SecuredPublicApi::totp);
    }

    /** The user whose device holds secureDeviceToken. */
    private static JsonObject owner(Call c) throws ApiError {
        String token = c.need("secureDeviceToken");
        for (JsonObject household : c.store().households) {
            for (JsonElement u : household.getAsJsonArray("users")) {
                for (JsonElement device : Store.arr(u.getAsJsonObject(), "devices")) {
                    if (token.equals(Store.str(device.getAsJsonObject(), "secureDeviceToken"))) {
                        return u.getAsJsonObject();
                    }
                }
            }
        }
        throw new ApiError(ApiError.DEVICE_AUTH_FAILED, "This device is not recognised.");
    }

    private static JsonElement totp(Call c) throws ApiError {
        JsonObject user = owner(c);
        c.need("uid");
        String code = c.param("totpCode");
        String answer;
        if (code == null) {
            answer = "FAILED";
        } else if (user.has("totpSecret") && CredentialApi.totpMatches(Store.str(user, "totpSecret"), code, System.currentTimeMillis())) {
            answer = "VERIFIED";
        } else {
            throw new ApiError(ApiError.WRONG_CREDENTIAL, "The code is incorrect.");
        }
        for (Session s : c.server.sessions.values()) {
            if (s.user == user && "PENDING".equals(s.totpPush)) {
                s.totpPush = answer;
            }
        }
        return null;
    }
}
