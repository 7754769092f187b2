package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.UUID;

/**
 * Stand-in for the participant web services' registration (participant-web-services/rest/registration/...,
 * the NPDI account setup that OtsManager's registration requests call), served by ParticipantApi
 * for the signed-in session. The options are the household's ("participant.registrationOptions":
 * employment statuses, liabilities, whether devices are enrolled) and its plans (the accounts to
 * pick). validateNpdi looks the person up among the household's persons (name, birthday, mailing
 * postal code) who have a plan; addEnroll then gives that person a participant login
 * ("participantLogin": username, userGuid, contact email) and answers its registration id. The
 * flow's progress is the household's "npdi" object.
 */
final class NpdiApi {
    private NpdiApi() {
    }

    static JsonElement answer(Call c, JsonObject participant, String step) throws ApiError {
        JsonObject household = c.household();
        JsonObject options = Store.obj(participant, "registrationOptions");
        switch (step) {
            case "getRegistrationOptions":
                JsonObject answer = new JsonObject();
                answer.add("tags", Store.arr(options, "employmentStatuses"));
                answer.add("liabilities", Store.arr(options, "liabilities"));
                JsonArray accounts = new JsonArray();
                for (JsonElement e : Store.arr(participant, "plans")) {
                    JsonObject account = new JsonObject();
                    account.add("label", e.getAsJsonObject().get("accuCode"));
                    account.add("value", e.getAsJsonObject().get("gaId"));
                    accounts.add(account);
                }
                answer.add("accounts", accounts);
                answer.addProperty("active", false);
                return answer;
            case "isPecktmgEnabled":
                JsonObject enabled = new JsonObject();
                enabled.addProperty("enabled", Store.bool(options, "pecktmgEnabled"));
                return enabled;
            case "validateNpdi":
                return validate(c, household, participant);
            case "addEnroll":
                return enroll(c, household);
            default:
                throw new ApiError(ApiError.NOT_ALLOWED, "Not found.");
        }
    }

    private static JsonObject json(Call c, String name) {
        String value = c.param(name);
        return value == null ? new JsonObject() : JsonParser.parseString(value).getAsJsonObject();
    }

    private static JsonElement validate(Call c, JsonObject household, JsonObject participant) throws ApiError {
        JsonObject name = json(c, "name");
        JsonObject birthday = json(c, "birthday");
        JsonObject address = json(c, "mailingAddress");
        for (JsonElement e : Store.arr(household, "persons")) {
            JsonObject person = e.getAsJsonObject();
            JsonObject born = Store.obj(person, "birthday");
            if (Store.str(Store.obj(person, "name"), "firstName").equalsIgnoreCase(Store.str(name, "firstName"))
                    && Store.str(Store.obj(person, "name"), "lastName").equalsIgnoreCase(Store.str(name, "lastName"))
                    && same(born, birthday, "month") && same(born, birthday, "day") && same(born, birthday, "year")
                    && Store.str(Store.obj(person, "address"), "postalCode").equals(Store.str(address, "postalCode"))
                    && hasPlan(participant, Store.num(person, "id"))) {
                JsonObject npdi = new JsonObject();
                npdi.addProperty("personId", Store.num(person, "id"));
                npdi.addProperty("accountType", c.param("accountType"));
                household.add("npdi", npdi);
                JsonObject state = new JsonObject();
                state.addProperty("key", person.has("participantLogin") ? "LOGIN_FOUND" : "NPDI_ACCOUNT_SETUP");
                return state;
            }
        }
        throw new ApiError(ApiError.INVALID_INPUT, "We couldn't find you in a plan with these details.");
    }

    private static boolean same(JsonObject a, JsonObject b, String key) {
        return !Store.str(b, key).isEmpty() && Integer.parseInt(Store.str(a, key)) == Integer.parseInt(Store.str(b, key));
    }

    private static boolean hasPlan(JsonObject participant, double personId) {
        for (JsonElement e : Store.arr(participant, "plans")) {
            if (Store.num(e.getAsJsonObject(), "personId") == personId) {
                return true;
            }
        }
        return false;
    }

    /** The body is the app's registration profile: lastName the username, phone the password, address.state the email. */
    private static JsonElement enroll(Call c, JsonObject household) throws ApiError {
        if (!household.has("npdi")) {
            throw new ApiError(ApiError.NOT_ALLOWED, "Tell us who you are first.");
        }
        JsonObject person = Store.find(household, "persons", "id", (long) Store.num(Store.obj(household, "npdi"), "personId"));
        if (person.has("participantLogin")) {
            throw new ApiError(ApiError.NOT_ALLOWED, "You have a login already. Please sign in.");
        }
        CredentialApi.checkPassword(c.need("phone"));
        JsonObject login = new JsonObject();
        login.addProperty("username", c.need("lastName"));
        login.addProperty("userGuid", UUID.randomUUID().toString().toUpperCase());
        login.addProperty("contactEmail", Store.str(json(c, "address"), "state"));
        person.add("participantLogin", login);
        household.remove("npdi");
        JsonObject details = new JsonObject();
        details.addProperty("contactPhone", "REGISTERED");
        details.addProperty("contactName", "SUCCESS");
        details.add("contactAddress", login.get("userGuid"));
        return details;
    }
}
