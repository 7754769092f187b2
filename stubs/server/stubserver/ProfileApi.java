package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import com.google.gson.JsonParser;

import java.util.Iterator;
import java.util.Map;

import stubserver.StubServer.Need;

/**
 * Stand-in for the backend's api/profile/* paths: funnel attributes, UI preferences, the
 * post-login action and the user profile (contacts, devices, preferences) read at sign-in, and
 * the settings' writes: email, phone, password, widget switch, email, push and UI preferences,
 * unbinding a device and deleting the user; and a report of an account's problem.
 */
final class ProfileApi {
    static final long DAY = 24L * 60 * 60 * 1000;

    static void register(StubServer s) {
        s.route("api/profile/getFunnelAttributes", Need.SESSION, ProfileApi::funnelAttributes);
        s.route("api/profile/getUIPreferences", Need.SESSION, c -> c.household().get("uiPreferences"));
        s.route("api/profile/getPostLoginAction", Need.SESSION, ProfileApi::postLoginAction);
        s.route("api/profile/getUserProfile", Need.SESSION, ProfileApi::userProfile);
        s.route("api/profile/updateUserProfile", Need.SESSION, ProfileApi::updateUserProfile);
        s.route("api/profile/updateUserEmail", Need.SESSION, ProfileApi::updateUserEmail);
        s.route("api/profile/updateUserContact", Need.SESSION, ProfileApi::updateUserContact);
        s.route("api/profile/unbindDevice", Need.SESSION, ProfileApi::unbindDevice);
        s.route("api/profile/updatePreferences", Need.SESSION, ProfileApi::updatePreferences);
        s.route("api/profile/getPushNotificationPreferences", Need.SESSION, ProfileApi::pushPreferences);
        s.route("api/profile/updatePushNotificationPreferences", Need.SESSION, ProfileApi::updatePushPreferences);
        s.route("api/profile/updateUIPreferences", Need.SESSION, ProfileApi::updateUIPreferences);
        s.route("api/profile/isUserDeletionEligible", Need.SESSION, ProfileApi::deletionEligibility);
        s.route("api/profile/deleteUser", Need.SESSION, ProfileApi::deleteUser);
        s.route("api/profile/submitSupportTicket", Need.SESSION, ProfileApi::submitSupportTicket);
    }

    /** A new password (passwd, proved by oldPasswd) and the preference fields sent (widgetEnabled); answers the profile. */
    private static JsonElement updateUserProfile(Call c) throws ApiError {
        JsonObject user = c.user();
        if (c.param("passwd") != null) {
            if (!Store.str(user, "password").equals(c.params.get("oldPasswd"))) {
                throw new ApiError(ApiError.WRONG_CREDENTIAL, "The current password is not correct.");
            }
            if (c.param("passwd").length() < 8) {
                throw new ApiError(ApiError.INVALID_INPUT, "The new password must have at least 8 characters.");
            }
            user.addProperty("password", c.param("passwd"));
        }
        if (c.param("widgetEnabled") != null) {
            Store.obj(user, "preferences").addProperty("widgetEnabled", c.flag("widgetEnabled"));
        }
        return userProfile(c);
    }

    /** The sign-in email (username), unless another user has it. */
    private static JsonElement updateUserEmail(Call c) throws ApiError {
        String email = c.need("email").trim();
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            throw new ApiError(ApiError.INVALID_INPUT, "Please enter a valid email address.");
        }
        JsonObject other = c.store().user(email);
        if (other != null && other != c.user()) {
            throw new ApiError(ApiError.NOT_ALLOWED, "This email address is already in use.");
        }
        c.user().addProperty("username", email);
        return userProfile(c);
    }

    /** The phone contact (contactId PHONE_<personId>): ten digits. */
    private static JsonElement updateUserContact(Call c) throws ApiError {
        String digits = c.need("phoneNumber").replaceAll("\\D", "");
        if (!c.need("contactId").equals("PHONE_" + Store.str(c.user(), "personId")) || digits.length() != 10) {
            throw new ApiError(ApiError.INVALID_INPUT, "Please enter a valid phone number.");
        }
        c.user().addProperty("phone", digits);
        return userProfile(c);
    }

    private static JsonElement unbindDevice(Call c) throws ApiError {
        String deviceId = c.need("deviceId");
        for (Iterator<JsonElement> it = Store.arr(c.user(), "devices").iterator(); it.hasNext(); ) {
            if (Store.str(it.next().getAsJsonObject(), "deviceId").equals(deviceId)) {
                it.remove();
                return userProfile(c);
            }
        }
        throw new ApiError(ApiError.INVALID_INPUT, "No such device.");
    }

    /**
     * The email preferences (UserEmailPreferences fields), foreignLoginEmailPreference and
     * contactPreference sent; answers UpdatePreferencesEntity.SpData, the email flags flat.
     */
    private static JsonElement updatePreferences(Call c) {
        JsonObject preferences = Store.obj(c.user(), "preferences");
        JsonObject email = Store.obj(preferences, "emailPreferences");
        for (Map.Entry<String, String> p : c.params.entrySet()) {
            if (p.getKey().matches("[A-Z_]+") && p.getValue().matches("true|false")) {
                email.addProperty(p.getKey(), Boolean.parseBoolean(p.getValue()));
            }
        }
        if (c.param("foreignLoginEmailPreference") != null) {
            preferences.addProperty("foreignLoginEmailPreference", c.flag("foreignLoginEmailPreference"));
        }
        if (c.param("contactPreference") != null) {
            preferences.addProperty("contactPreference", c.param("contactPreference"));
        }
        JsonObject flat = email.deepCopy();
        flat.add("foreignLoginEmailPreference", preferences.get("foreignLoginEmailPreference"));
        flat.add("contactPreference", preferences.get("contactPreference"));
        JsonObject data = new JsonObject();
        data.add("preferences", flat);
        return data;
    }

    /** The user's push preferences (PushNotificationPreference: id, key, name, description, value). */
    private static JsonElement pushPreferences(Call c) {
        JsonObject data = new JsonObject();
        data.add("pushNotificationPreferences", Store.arr(c.user(), "pushNotificationPreferences"));
        return data;
    }

    /** pushNotificationPreferences: a JSON object of key: true|false for known keys. */
    private static JsonElement updatePushPreferences(Call c) throws ApiError {
        JsonObject changes;
        try {
            changes = JsonParser.parseString(c.need("pushNotificationPreferences")).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new ApiError(ApiError.INVALID_INPUT, "pushNotificationPreferences must be a JSON object.");
        }
        for (Map.Entry<String, JsonElement> change : changes.entrySet()) {
            JsonObject preference = null;
            for (JsonElement e : Store.arr(c.user(), "pushNotificationPreferences")) {
                if (Store.str(e.getAsJsonObject(), "key").equals(change.getKey())) {
                    preference = e.getAsJsonObject();
                }
            }
            if (preference == null) {
                throw new ApiError(ApiError.INVALID_INPUT, "No such notification: " + change.getKey());
            }
            preference.addProperty("value", change.getValue().getAsBoolean());
        }
        return pushPreferences(c);
    }

    /** Each true|false parameter sets that UI preference (e.g. showInvestmentIncomeInCashFlow); answers UIPreferences. */
    private static JsonElement updateUIPreferences(Call c) {
        JsonObject ui = Store.obj(Store.obj(c.household(), "uiPreferences"), "uiPreferences");
        for (Map.Entry<String, String> p : c.params.entrySet()) {
            if (p.getValue().matches("true|false")) {
                ui.addProperty(p.getKey(), Boolean.parseBoolean(p.getValue()));
            }
        }
        return c.household().get("uiPreferences");
    }

    /** A client (advisory customer) or a user with an open account balance at the firm can't delete online. */
    private static JsonElement deletionEligibility(Call c) {
        String reason = null;
        if (Store.bool(Store.obj(c.user(), "funnel"), "isClient")) {
            reason = "You are an advisory client. Please call your advisor to close your account.";
        } else {
            for (JsonElement e : c.household().getAsJsonArray("accounts")) {
                JsonObject a = e.getAsJsonObject();
                if (Store.bool(a, "isOnUs") && Store.str(a, "closedDate").isEmpty() && Store.num(a, "balance") != 0) {
                    reason = "Please close your " + Store.str(a, "name") + " account first.";
                }
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("isUserDeletionEligible", reason == null);
        data.addProperty("reason", reason);
        data.addProperty("showOnlyYesNo", reason == null);
        return data;
    }

    /** Removes the user (and ends the session) when eligible; answers UserDeletionMessage. */
    private static JsonElement deleteUser(Call c) throws ApiError {
        JsonObject eligibility = deletionEligibility(c).getAsJsonObject();
        if (!Store.bool(eligibility, "isUserDeletionEligible")) {
            throw new ApiError(ApiError.NOT_ALLOWED, Store.str(eligibility, "reason"));
        }
        JsonObject user = c.user();
        c.household().getAsJsonArray("users").remove(user);
        c.session.end();
        JsonObject data = new JsonObject();
        data.addProperty("confirmationMessage", "The account of " + Store.str(user, "username") + " has been deleted.");
        return data;
    }

    /** FunnelAttributes: the user's stored funnel fields, with the days since registration and the previous login from the record. */
    private static JsonElement funnelAttributes(Call c) {
        JsonObject user = c.user();
        JsonObject funnel = Store.obj(user, "funnel").deepCopy();
        funnel.addProperty("daysSinceRegistration", (System.currentTimeMillis() - (long) Store.num(user, "created")) / DAY);
        funnel.addProperty("lastLoginDate", user.has("previousLoginDate") ? user.get("previousLoginDate").getAsLong() : -1L);
        return funnel;
    }

    /** A report of an account's aggregation problem (accountId): the account's report action becomes REPORTED. */
    private static JsonElement submitSupportTicket(Call c) throws ApiError {
        JsonObject a = Store.accountById(c.household(), c.need("accountId"));
        if (a == null) {
            throw new ApiError(ApiError.INVALID_INPUT, "No such account.");
        }
        if (!a.has("nextAction")) {
            a.add("nextAction", new JsonObject());
        }
        a.getAsJsonObject("nextAction").addProperty("reportAction", "REPORTED");
        c.store().changed(c.household(), "USER_ACCOUNT_UPDATED", (long) Store.num(a, "userAccountId"));
        JsonObject data = new JsonObject();
        data.addProperty("isSuccess", true);
        data.addProperty("message", "Thanks. We will look into the problem with " + Store.str(a, "name") + ".");
        return data;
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
