package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import com.google.gson.JsonParser;

import java.time.LocalDate;
import java.time.Period;
import java.util.Iterator;
import java.util.Map;

import stubserver.StubServer.Need;

/**
 * Stand-in for the backend's api/person/* paths: the household's persons (Person), each with its
 * age from the birthday and, where the person has investableAssets, the calculated value: the
 * open cash and investment balances; persons created, updated (the changed fields of the
 * "person" parameter, a JSON object) and deleted; and which persons hold which accounts in what
 * role (api/newaccount/{getPersonAccounts,savePersonAccounts}, kept under "personAccounts").
 */
final class PersonApi {
    static void register(StubServer s) {
        s.route("api/person/getPersons", Need.SESSION, PersonApi::getPersons);
        s.route("api/person/createPerson", Need.SESSION, PersonApi::createPerson);
        s.route("api/person/updatePerson", Need.SESSION, PersonApi::updatePerson);
        s.route("api/person/deletePerson", Need.SESSION, PersonApi::deletePerson);
        s.route("api/newaccount/getPersonAccounts", Need.SESSION, PersonApi::getPersonAccounts);
        s.route("api/newaccount/savePersonAccounts", Need.SESSION, PersonApi::savePersonAccounts);
    }

    private static JsonElement createPerson(Call c) throws ApiError {
        JsonObject person = new JsonObject();
        person.addProperty("id", c.store().nextId());
        merge(person, fields(c));
        if (Store.str(person, "relationship").isEmpty() || Store.str(person, "relationship").equals("SELF")) {
            throw new ApiError(ApiError.INVALID_INPUT, "Please choose how this person is related to you.");
        }
        c.household().getAsJsonArray("persons").add(person);
        return withAge(c, person);
    }

    private static JsonElement updatePerson(Call c) throws ApiError {
        JsonObject person = person(c);
        merge(person, fields(c));
        return withAge(c, person);
    }

    /** Any person but the user's own record; the accounts roles they held go with them. */
    private static JsonElement deletePerson(Call c) throws ApiError {
        JsonObject person = person(c);
        if (Store.str(person, "relationship").equals("SELF")) {
            throw new ApiError(ApiError.NOT_ALLOWED, "You can't remove yourself from the household.");
        }
        c.household().getAsJsonArray("persons").remove(person);
        for (Iterator<JsonElement> it = Store.arr(c.household(), "personAccounts").iterator(); it.hasNext(); ) {
            if (Store.num(it.next().getAsJsonObject(), "personId") == Store.num(person, "id")) {
                it.remove();
            }
        }
        return person;
    }

    /** PersonAccount rows of the roles asked (a JSON array), for one account when userAccountId is sent, with the person's name. */
    private static JsonElement getPersonAccounts(Call c) throws ApiError {
        JsonArray roles;
        try {
            roles = JsonParser.parseString(c.need("roles")).getAsJsonArray();
        } catch (RuntimeException e) {
            throw new ApiError(ApiError.INVALID_INPUT, "roles must be a JSON array.");
        }
        JsonArray result = new JsonArray();
        for (JsonElement e : Store.arr(c.household(), "personAccounts")) {
            JsonObject pa = e.getAsJsonObject();
            if (roles.contains(pa.get("role"))
                    && (c.param("userAccountId") == null || Store.str(pa, "userAccountId").equals(c.param("userAccountId")))) {
                JsonObject row = pa.deepCopy();
                row.addProperty("userId", (long) Store.num(c.user(), "personId"));
                for (JsonElement p : c.household().getAsJsonArray("persons")) {
                    if (Store.num(p.getAsJsonObject(), "id") == Store.num(pa, "personId")) {
                        row.add("personName", p.getAsJsonObject().get("name"));
                    }
                }
                result.add(row);
            }
        }
        JsonObject data = new JsonObject();
        data.add("result", result);
        return data;
    }

    /** personAccounts: [{personId, userAccountId, role, percentage}]; each replaces that account's row of that role. */
    private static JsonElement savePersonAccounts(Call c) throws ApiError {
        JsonArray rows;
        try {
            rows = JsonParser.parseString(c.need("personAccounts")).getAsJsonArray();
        } catch (RuntimeException e) {
            throw new ApiError(ApiError.INVALID_INPUT, "personAccounts must be a JSON array.");
        }
        JsonArray stored = Store.arr(c.household(), "personAccounts");
        for (JsonElement e : rows) {
            JsonObject row = e.getAsJsonObject();
            if (findPerson(c, (long) Store.num(row, "personId")) == null || Store.str(row, "role").isEmpty()) {
                throw new ApiError(ApiError.INVALID_INPUT, "No such person or role.");
            }
            for (Iterator<JsonElement> it = stored.iterator(); it.hasNext(); ) {
                JsonObject pa = it.next().getAsJsonObject();
                if (Store.str(pa, "userAccountId").equals(Store.str(row, "userAccountId")) && Store.str(pa, "role").equals(Store.str(row, "role"))) {
                    it.remove();
                }
            }
            stored.add(row);
        }
        return null;
    }

    private static JsonObject person(Call c) throws ApiError {
        JsonObject person;
        try {
            person = findPerson(c, Long.parseLong(c.need("personId")));
        } catch (NumberFormatException e) {
            person = null;
        }
        if (person == null) {
            throw new ApiError(ApiError.INVALID_INPUT, "No such person.");
        }
        return person;
    }

    private static JsonObject findPerson(Call c, long id) {
        for (JsonElement e : c.household().getAsJsonArray("persons")) {
            if (Store.num(e.getAsJsonObject(), "id") == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject fields(Call c) throws ApiError {
        try {
            return JsonParser.parseString(c.need("person")).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new ApiError(ApiError.INVALID_INPUT, "person must be a JSON object.");
        }
    }

    /** Copies the changed fields in; nested objects (name, address, birthday...) field by field. */
    private static void merge(JsonObject into, JsonObject changes) {
        for (Map.Entry<String, JsonElement> e : changes.entrySet()) {
            if (e.getKey().equals("id")) {
                continue;
            }
            if (e.getValue().isJsonObject() && into.has(e.getKey()) && into.get(e.getKey()).isJsonObject()) {
                merge(into.getAsJsonObject(e.getKey()), e.getValue().getAsJsonObject());
            } else {
                into.add(e.getKey(), e.getValue());
            }
        }
    }

    /** The person as answered: with the age and, where it has investableAssets, the calculated value (open cash and investment balances). */
    private static JsonObject withAge(Call c, JsonObject stored) {
        JsonObject person = stored.deepCopy();
        JsonObject birthday = person.getAsJsonObject("birthday");
        if (birthday != null && birthday.has("year")) {
            LocalDate born = LocalDate.of(Integer.parseInt(Store.str(birthday, "year")),
                    Integer.parseInt(Store.str(birthday, "month")), Integer.parseInt(Store.str(birthday, "day")));
            person.addProperty("age", Period.between(born, LocalDate.now(Store.ZONE)).getYears());
        }
        if (person.has("investableAssets")) {
            double investable = 0;
            for (JsonElement e : c.household().getAsJsonArray("accounts")) {
                JsonObject a = e.getAsJsonObject();
                String product = Store.str(a, "productType");
                if ((product.equals("BANK") || product.equals("INVESTMENT")) && Store.str(a, "closedDate").isEmpty()) {
                    investable += Store.num(a, "balance");
                }
            }
            person.getAsJsonObject("investableAssets").addProperty("investableAssets", investable);
        }
        return person;
    }

    private static JsonElement getPersons(Call c) {
        JsonArray persons = new JsonArray();
        for (JsonElement e : c.household().getAsJsonArray("persons")) {
            persons.add(withAge(c, e.getAsJsonObject()));
        }
        return persons;
    }
}
