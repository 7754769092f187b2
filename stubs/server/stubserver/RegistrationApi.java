package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.UUID;

import stubserver.StubServer.Need;

/**
 * Stand-in for the backend's api/registration/registerUser: creates a user (with an empty
 * household of their own) or adds a password or phone to the identified user. A phone number
 * added this way has to be verified (status REQUIRES_VERIFICATION) before the session opens.
 */
final class RegistrationApi {
    static void register(StubServer s) {
        s.route("api/registration/registerUser", Need.NONE, RegistrationApi::registerUser);
    }

    private static JsonElement registerUser(Call c) throws ApiError {
        Session s = c.session;
        String email = c.need("email");
        String password = c.param("passwd");
        String phone = c.param("phoneNumber");
        if (password != null) {
            CredentialApi.checkPassword(password);
        }
        if (phone != null && !phone.matches("\\d{10}")) {
            throw new ApiError(ApiError.INVALID_INPUT, "Please enter a valid 10-digit phone number.");
        }
        JsonObject user = c.store().user(email);
        if (user == null) {
            if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                throw new ApiError(ApiError.INVALID_INPUT, "Please enter a valid email address.");
            }
            newHousehold(c, email);
            LoginApi.identify(c, email);
            // Created on this device, so the device is the user's.
            s.deviceVerified = true;
            user = c.user();
        } else if (user != s.user || !s.deviceAuthorized()) {
            throw new ApiError(ApiError.NOT_ALLOWED, "An account already uses this email address. Please sign in.");
        }
        if (password != null) {
            if (user.has("password")) {
                throw new ApiError(ApiError.NOT_ALLOWED, "A password is already set for this account.");
            }
            user.addProperty("password", password);
            s.passwordOk = true;
        }
        if (phone != null) {
            user.addProperty("phone", phone);
            user.addProperty("status", "REQUIRES_VERIFICATION");
        }
        user.addProperty("termsVersion", c.param("termsVersion"));
        if (c.param("investableAssets") != null) {
            user.addProperty("investableAssets", c.param("investableAssets"));
        }
        if (c.flag("clientAgreementAccepted")) {
            user.addProperty("needsClientAgreement", false);
        }
        if (c.flag("bindDevice")) {
            CredentialApi.bindDevice(c);
        }
        CredentialApi.open(c);
        return LoginApi.loginData(c);
    }

    /** A household of one: the new user, their person, no accounts, and the sample's standard categories, tags and preferences. */
    private static void newHousehold(Call c, String email) {
        JsonObject sample = c.store().households.get(0);
        long personId = c.store().nextId();
        long now = System.currentTimeMillis();
        JsonObject user = new JsonObject();
        user.addProperty("userGuid", UUID.randomUUID().toString().toUpperCase());
        user.addProperty("username", email);
        user.addProperty("status", "ACTIVE");
        user.addProperty("personId", personId);
        user.addProperty("created", now);
        user.addProperty("countryCode", "US");
        user.add("funnel", new JsonObject());
        user.add("preferences", new JsonObject());
        JsonObject person = new JsonObject();
        person.addProperty("id", personId);
        person.addProperty("relationship", "SELF");
        person.addProperty("emailAddress", email);
        JsonObject household = new JsonObject();
        Store.arr(household, "users").add(user);
        Store.arr(household, "persons").add(person);
        Store.arr(household, "accounts");
        Store.arr(household, "messages");
        for (String list : new String[] {"categories", "tags"}) {
            JsonArray standard = Store.arr(household, list);
            for (JsonElement e : sample.getAsJsonArray(list)) {
                if (!Store.bool(e.getAsJsonObject(), "isCustom")) {
                    standard.add(e.deepCopy());
                }
            }
        }
        household.add("uiPreferences", sample.get("uiPreferences").deepCopy());
        // the server's catalogs (account types, sites, securities and quotes), the same for every household
        for (String catalog : new String[] {"accountTypes", "sites", "securities", "marketQuotes", "sp500Weights", "modelPortfolios",
                "appointmentTypes", "supportEmails", "blogArticles"}) {
            if (sample.has(catalog)) {
                household.add(catalog, sample.get(catalog).deepCopy());
            }
        }
        Store.arr(household, "customProducts");
        c.store().households.add(household);
    }
}
