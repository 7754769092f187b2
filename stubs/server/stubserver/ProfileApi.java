package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import stubserver.StubServer.Need;

/**
 * Stand-in for the backend's api/profile/* paths read at sign-in: funnel attributes, UI
 * preferences, the post-login action and the user profile (contacts, devices, preferences).
 */
final class ProfileApi {
    static final long DAY = 24L * 60 * 60 * 1000;

    static void register(StubServer s) {
        s.route("api/profile/getFunnelAttributes", Need.SESSION, ProfileApi::funnelAttributes);
        s.route("api/profile/getUIPreferences", Need.SESSION, c -> c.household().get("uiPreferences"));
        s.route("api/profile/getPostLoginAction", Need.SESSION, ProfileApi::postLoginAction);
        s.route("api/profile/getUserProfile", Need.SESSION, ProfileApi::userProfile);
    }

    /** FunnelAttributes: the user's stored funnel fields, with the days since registration and the previous login from the record. */
    private static JsonElement funnelAttributes(Call c) {
        JsonObject user = c.user();
        JsonObject funnel = Store.obj(user, "funnel").deepCopy();
        funnel.addProperty("daysSinceRegistration", (System.currentTimeMillis() - (long) Store.num(user, "created")) / DAY);
        funnel.addProperty("lastLoginDate", user.has("previousLoginDate") ? user.get("previousLoginDate").getAsLong() : -1L);
        return funnel;
    }

    /** ADVICE for the newest unread interjection message, else NONE. */
    private static JsonElement postLoginAction(Call c) {
        JsonObject newest = null;
        for (JsonElement e : c.household().getAsJsonArray("messages")) {
            JsonObject m = e.getAsJsonObject();
            if ("INTERJECTION".equals(Store.str(m, "category")) && Store.num(m, "lastViewedTime") == -1
                    && (newest == null || Store.num(m, "createdTime") > Store.num(newest, "createdTime"))) {
                newest = m;
            }
        }
        JsonObject action = new JsonObject();
        action.addProperty("action", newest == null ? "NONE" : "ADVICE");
        if (newest != null) {
            JsonObject detail = new JsonObject();
            detail.add("userMessageId", newest.get("userMessageId"));
            detail.addProperty("messageTemplateName", Store.str(newest, "template"));
            action.add("actionDetail", detail);
        }
        return action;
    }

    /** UserProfileEntity.PCDataProfile: email and phone contacts, the user's devices, preferences and country. */
    private static JsonElement userProfile(Call c) {
        JsonObject user = c.user();
        JsonArray contacts = new JsonArray();
        for (String type : new String[] {"EMAIL", "PHONE"}) {
            String value = Store.str(user, type.equals("EMAIL") ? "username" : "phone");
            if (!value.isEmpty()) {
                JsonObject contact = new JsonObject();
                contact.addProperty("id", type + "_" + Store.str(user, "personId"));
                contact.addProperty("type", type);
                contact.addProperty("value", value);
                contacts.add(contact);
            }
        }
        JsonArray devices = new JsonArray();
        for (JsonElement e : Store.arr(user, "devices")) {
            JsonObject d = e.getAsJsonObject();
            JsonObject device = new JsonObject();
            for (String key : new String[] {"deviceId", "deviceName", "created", "lastLogin", "isTOTPEnrolled"}) {
                if (d.has(key)) {
                    device.add(key, d.get(key));
                }
            }
            device.addProperty("isTouchIdEnabled", d.has("touchId"));
            device.addProperty("isFaceIdEnabled", d.has("faceId"));
            devices.add(device);
        }
        JsonObject profile = new JsonObject();
        profile.add("contacts", contacts);
        profile.add("devices", devices);
        profile.add("preferences", Store.obj(user, "preferences"));
        profile.addProperty("countryCode", Store.str(user, "countryCode"));
        return profile;
    }
}
