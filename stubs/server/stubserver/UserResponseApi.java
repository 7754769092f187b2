package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import stubserver.StubServer.Need;

/** Stand-in for the backend's api/userresponse/add: keeps the user's answers to a form (userResponse, a JSON object). */
final class UserResponseApi {
    static void register(StubServer s) {
        s.route("api/userresponse/add", Need.SESSION, c -> {
            JsonObject response = new JsonObject();
            response.addProperty("personId", (long) Store.num(c.user(), "personId"));
            response.addProperty("createdTime", System.currentTimeMillis());
            try {
                response.add("userResponse", com.google.gson.JsonParser.parseString(c.need("userResponse")));
            } catch (RuntimeException e) {
                throw new ApiError(ApiError.INVALID_INPUT, "userResponse must be JSON.");
            }
            JsonArray responses = Store.arr(c.household(), "userResponses");
            responses.add(response);
            return null;
        });
    }
}
