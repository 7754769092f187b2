package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import stubserver.StubServer.Need;

/** Stand-in for the backend's api/message/* paths: the household's valid user messages (GetUserMessagesEntity.SpData). */
final class MessageApi {
    static void register(StubServer s) {
        s.route("api/message/getUserMessages", Need.SESSION, MessageApi::getUserMessages);
    }

    private static JsonElement getUserMessages(Call c) {
        JsonArray messages = new JsonArray();
        for (JsonElement e : c.household().getAsJsonArray("messages")) {
            JsonObject m = e.getAsJsonObject();
            if (!m.has("isValid") || Store.bool(m, "isValid")) {
                messages.add(m);
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("enabled", true);
        data.add("userMessages", messages);
        return data;
    }
}
