package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import stubserver.StubServer.Need;

/**
 * Stand-in for the backend's api/userevent/* paths: the app's tracking events (eventName,
 * component, eventDate, groupId, properties) and user events (eventTypeName,
 * eventTypeAttributes) are kept, in the order they came, under the household's "userEvents".
 */
final class UserEventApi {
    static void register(StubServer s) {
        s.route("api/userevent/createTrackingEvent", Need.USER, c -> record(c, "eventName", "properties"));
        s.route("api/userevent/createUserEvent", Need.USER, c -> record(c, "eventTypeName", "eventTypeAttributes"));
    }

    private static JsonObject record(Call c, String nameParam, String attributesParam) throws ApiError {
        JsonObject event = new JsonObject();
        event.addProperty("name", c.need(nameParam));
        for (String key : new String[] {"component", "groupId"}) {
            if (c.param(key) != null) {
                event.addProperty(key, c.param(key));
            }
        }
        event.addProperty("eventDate", c.param("eventDate") != null ? Long.parseLong(c.param("eventDate")) : System.currentTimeMillis());
        if (c.param(attributesParam) != null) {
            try {
                event.add("attributes", JsonParser.parseString(c.param(attributesParam)));
            } catch (RuntimeException e) {
                throw new ApiError(ApiError.INVALID_INPUT, attributesParam + " must be JSON.");
            }
        }
        event.addProperty("userGuid", Store.str(c.user(), "userGuid"));
        Store.arr(c.household(), "userEvents").add(event);
        return null;
    }
}
