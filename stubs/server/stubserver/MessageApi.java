package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import stubserver.StubServer.Need;

/**
 * Stand-in for the backend's api/message/* paths: the household's valid user messages
 * (GetUserMessagesEntity.SpData), and the actions taken on them (updateUserMessages, also reached
 * without a session through SecuredPublicApi).
 */
final class MessageApi {
    static void register(StubServer s) {
        s.route("api/message/getUserMessages", Need.SESSION, MessageApi::getUserMessages);
        s.route("api/message/updateUserMessages", Need.SESSION, c -> update(c, c.household()));
    }

    /**
     * userMessageIds: a JSON array of ids; actions: a JSON array of markViewed, markClicked,
     * markImpressed, markDismissed. Viewing stamps lastViewedTime (once) and, like dismissing,
     * takes the message off the screens it was shown on; a dismissed message is no longer listed;
     * every action stamps updatedTime.
     */
    static JsonElement update(Call c, JsonObject household) throws ApiError {
        JsonArray ids;
        JsonArray actions;
        try {
            ids = JsonParser.parseString(c.need("userMessageIds")).getAsJsonArray();
            actions = c.param("actions") == null ? new JsonArray() : JsonParser.parseString(c.param("actions")).getAsJsonArray();
        } catch (RuntimeException e) {
            throw new ApiError(ApiError.INVALID_INPUT, "Invalid userMessageIds or actions.");
        }
        if (actions.isEmpty()) {
            actions.add("markViewed");
        }
        long now = System.currentTimeMillis();
        for (JsonElement id : ids) {
            for (JsonElement e : household.getAsJsonArray("messages")) {
                JsonObject m = e.getAsJsonObject();
                if (m.get("userMessageId").getAsLong() != id.getAsLong()) {
                    continue;
                }
                for (JsonElement action : actions) {
                    String name = action.getAsString();
                    if (name.equals("markViewed") && Store.num(m, "lastViewedTime") == -1) {
                        m.addProperty("lastViewedTime", now);
                    }
                    if (name.equals("markViewed") || name.equals("markDismissed")) {
                        m.remove("displayLocations");
                    }
                    if (name.equals("markDismissed") && !Store.bool(m, "dismissed")) {
                        // a dismissed message is listed no more; the app hears of it through the change
                        m.addProperty("dismissed", true);
                        c.store().changed(household, "USER_MESSAGE_DELETED", id.getAsLong());
                    }
                }
                m.addProperty("updatedTime", now);
            }
        }
        return null;
    }

    private static JsonElement getUserMessages(Call c) {
        JsonArray messages = new JsonArray();
        for (JsonElement e : c.household().getAsJsonArray("messages")) {
            JsonObject m = e.getAsJsonObject();
            if ((!m.has("isValid") || Store.bool(m, "isValid")) && !Store.bool(m, "dismissed")) {
                messages.add(m);
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("enabled", true);
        data.add("userMessages", messages);
        return data;
    }
}
