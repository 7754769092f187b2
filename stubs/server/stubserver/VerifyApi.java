package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import stubserver.StubServer.Need;

/**
 * Stand-in for the backend's api/verify/* paths: verifyTransfer checks a transfer pair before the
 * review screen (TransferVerification): PASSED, or FAILED with SHOW_MESSAGE and the reason that
 * submitTransfer would refuse it for.
 */
final class VerifyApi {
    static void register(StubServer s) {
        s.route("api/verify/verifyTransfer", Need.SESSION, VerifyApi::verifyTransfer);
    }

    private static JsonElement verifyTransfer(Call c) throws ApiError {
        JsonObject source = Cash.needAccount(c, "sourceAccountId");
        JsonObject target = Cash.needAccount(c, "targetAccountId");
        JsonObject verification = new JsonObject();
        verification.add("sourceAccountId", source.get("userAccountId"));
        verification.add("targetAccountId", target.get("userAccountId"));
        JsonArray messages = new JsonArray();
        try {
            if (source == target) {
                throw new ApiError(ApiError.INVALID_INPUT, "Choose two different accounts.");
            }
            TransferApi.check(c, new JsonObject[] {source, target});
            verification.addProperty("status", "PASSED");
            verification.addProperty("nextAction", "NONE");
        } catch (ApiError e) {
            verification.addProperty("status", "FAILED");
            verification.addProperty("nextAction", "SHOW_MESSAGE");
            messages.add(TransferApi.message("TRANSFER_NOT_ALLOWED", e.getMessage()));
        }
        verification.add("messages", messages);
        return verification;
    }
}
