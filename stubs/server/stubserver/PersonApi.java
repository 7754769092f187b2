package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.Period;

import stubserver.StubServer.Need;

/**
 * Stand-in for the backend's api/person/* paths: the household's persons (Person), each with its
 * age from the birthday and, where the person has investableAssets, the calculated value: the
 * open cash and investment balances.
 */
final class PersonApi {
    static void register(StubServer s) {
        s.route("api/person/getPersons", Need.SESSION, PersonApi::getPersons);
    }

    private static JsonElement getPersons(Call c) {
        double investable = 0;
        for (JsonElement e : c.household().getAsJsonArray("accounts")) {
            JsonObject a = e.getAsJsonObject();
            String product = Store.str(a, "productType");
            if ((product.equals("BANK") || product.equals("INVESTMENT")) && Store.str(a, "closedDate").isEmpty()) {
                investable += Store.num(a, "balance");
            }
        }
        JsonArray persons = new JsonArray();
        for (JsonElement e : c.household().getAsJsonArray("persons")) {
            JsonObject person = e.getAsJsonObject().deepCopy();
            JsonObject birthday = person.getAsJsonObject("birthday");
            if (birthday != null && birthday.has("year")) {
                LocalDate born = LocalDate.of(Integer.parseInt(Store.str(birthday, "year")),
                        Integer.parseInt(Store.str(birthday, "month")), Integer.parseInt(Store.str(birthday, "day")));
                person.addProperty("age", Period.between(born, LocalDate.now()).getYears());
            }
            if (person.has("investableAssets")) {
                person.getAsJsonObject("investableAssets").addProperty("investableAssets", investable);
            }
            persons.add(person);
        }
        return persons;
    }
}
