package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Locale;
import java.util.UUID;

/**
 * Stand-in for the participant web services' account opening with identity proofing
 * (participant-web-services/rest/ots/..., OtsManager's requests), served by ParticipantApi for the
 * signed-in session. The person typed in is looked up among the household's persons (name, birth
 * date MMddyyyy, postal code); the SSN given first is kept on the person and must match after. A
 * person whose phone number is given is texted a code (StubServer.lastCode(phone)); once the code is
 * verified, the person is proved and the registration gives them a participant login
 * ("participantLogin" on the person: username, userGuid), whose id and secret the app hands to its
 * host. A person with a login already is told to sign in (LOGIN_USER). The flow's progress is the
 * household's "ots" object.
 */
final class OtsApi {
    private OtsApi() {
    }

    static JsonElement answer(Call c, String step) throws ApiError {
        JsonObject household = c.household();
        switch (step) {
            case "authenticateUser":
                return authenticate(c, household);
            case "sendOtp":
                return sendOtp(c, household);
            case "verifyOtp":
                return verifyOtp(c, household);
            case "requestMobileToken":
                proved(c, household).addProperty("mobile", firstItemName(c.param("items")));
                return new JsonObject();
            case "startRegistrationFlow":
                JsonObject ots = proved(c, household);
                ots.addProperty("contactEmail", c.param("emailAddress"));
                ots.addProperty("contactPhone", c.param("phone"));
                return new JsonObject();
            case "registerUser":
                return registerUser(c, household);
            default:
                throw new ApiError(ApiError.NOT_ALLOWED, "Not found.");
        }
    }

    private static JsonElement authenticate(Call c, JsonObject household) throws ApiError {
        String birthDate = c.need("birthDate");
        for (JsonElement e : Store.arr(household, "persons")) {
            JsonObject person = e.getAsJsonObject();
            JsonObject name = Store.obj(person, "name");
            JsonObject birthday = Store.obj(person, "birthday");
            String born = birthday.has("month") ? String.format(Locale.US, "%02d%02d%04d", Integer.parseInt(Store.str(birthday, "month")),
                    Integer.parseInt(Store.str(birthday, "day")), Integer.parseInt(Store.str(birthday, "year"))) : "";
            if (Store.str(name, "firstName").equalsIgnoreCase(c.need("firstName")) && Store.str(name, "lastName").equalsIgnoreCase(c.need("lastName"))
                    && born.equals(birthDate) && Store.str(Store.obj(person, "address"), "postalCode").equals(c.need("postalCode"))) {
                String ssn = c.need("ssn").replaceAll("\\D", "");
                if (person.has("ssn") && !Store.str(person, "ssn").equals(ssn)) {
                    throw new ApiError(ApiError.INVALID_INPUT, "The details don't match our records.");
                }
                person.addProperty("ssn", ssn);
                JsonObject ots = new JsonObject();
                ots.addProperty("personId", Store.num(person, "id"));
                ots.addProperty("referrerGuid", c.param("referrerGuid"));
                household.add("ots", ots);
                JsonObject user = new JsonObject();
                user.addProperty("active", false);
                user.addProperty("lastName", person.has("participantLogin") ? "LOGIN_USER" : "ID_PROOFING_OTP_STATE");
                user.addProperty("email", Store.str(person, "emailAddress"));
                return user;
            }
        }
        throw new ApiError(ApiError.INVALID_INPUT, "We couldn't find a person with these details.");
    }

    private static JsonObject person(JsonObject household) throws ApiError {
        if (!household.has("ots")) {
            throw new ApiError(ApiError.NOT_ALLOWED, "Tell us who you are first.");
        }
        return Store.find(household, "persons", "id", (long) Store.num(Store.obj(household, "ots"), "personId"));
    }

    private static JsonElement sendOtp(Call c, JsonObject household) throws ApiError {
        JsonObject person = person(household);
        String phone = String.valueOf(c.param("phone")).replaceAll("\\D", "");
        JsonObject record = new JsonObject();
        if (!phone.equals(Store.str(person, "phone"))) {
            record.addProperty("postalCode", "This phone number isn't the one on file.");
            return record;
        }
        JsonObject to = new JsonObject();
        to.addProperty("username", phone);
        Store.obj(household, "ots").addProperty("code", c.server.issue(to, "SMS", StubServer.digits(6)));
        record.addProperty("city", "successful");
        record.addProperty("street", "ID_PROOFING_OTP_VERIFY_CODE");
        return record;
    }

    private static JsonElement verifyOtp(Call c, JsonObject household) throws ApiError {
        person(household);
        JsonObject ots = Store.obj(household, "ots");
        JsonObject record = new JsonObject();
        if (ots.has("code") && Store.str(ots, "code").equals(c.param("otp"))) {
            ots.addProperty("proved", true);
            record.addProperty("city", "successful");
        } else {
            record.addProperty("postalCode", "That code isn't right.");
        }
        return record;
    }

    private static JsonObject proved(Call c, JsonObject household) throws ApiError {
        person(household);
        JsonObject ots = Store.obj(household, "ots");
        if (!Store.bool(ots, "proved")) {
            throw new ApiError(ApiError.NOT_ALLOWED, "Prove who you are first.");
        }
        return ots;
    }

    private static JsonElement registerUser(Call c, JsonObject household) throws ApiError {
        JsonObject ots = proved(c, household);
        JsonObject person = person(household);
        if (!ots.has("contactEmail") || person.has("participantLogin")) {
            throw new ApiError(ApiError.NOT_ALLOWED, person.has("participantLogin") ? "You have a login already. Please sign in." : "Start the registration first.");
        }
        String password = c.need("password");
        CredentialApi.checkPassword(password);
        JsonObject login = new JsonObject();
        login.addProperty("username", c.need("username"));
        login.addProperty("userGuid", UUID.randomUUID().toString().toUpperCase());
        login.add("contactEmail", ots.get("contactEmail"));
        login.add("contactPhone", ots.get("contactPhone"));
        person.add("participantLogin", login);
        household.remove("ots");
        JsonObject details = new JsonObject();
        details.addProperty("contactName", "successful");
        details.add("contactAddress", login.get("userGuid"));
        details.addProperty("contactNotes", StubServer.token());
        return details;
    }

    private static String firstItemName(String items) {
        JsonArray list = items == null ? new JsonArray() : JsonParser.parseString(items).getAsJsonArray();
        return list.isEmpty() ? null : Store.str(list.get(0).getAsJsonObject(), "itemName");
    }
}
