package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.Reader;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;

/**
 * The stand-in backend's state, in memory: households, each a JSON object shaped like
 * household.json (users, persons, accounts, categories, tags, messages, uiPreferences), whose
 * records are in the JSON shape the app parses, so paths answer with them as they stand. Ids
 * handed out here start above the sample's. Each household also keeps its server change log
 * ("changes"), read by login/querySession.
 */
final class Store {
    /** The backend's day is US Pacific, as the app reads its dates (DateUtils, DateFormatter: PST8PDT), whatever this machine's zone. */
    static final ZoneId ZONE = ZoneId.of("PST8PDT");

    final List<JsonObject> households = new ArrayList<>();
    private long nextId = 100000;
    private long changeId;

    Store(Reader data) {
        JsonObject household = JsonParser.parseReader(data).getAsJsonObject();
        long now = System.currentTimeMillis();
        // Aggregated accounts count as refreshed when the server starts.
        for (JsonElement account : household.getAsJsonArray("accounts")) {
            JsonObject a = account.getAsJsonObject();
            if (!bool(a, "isManual") && num(a, "lastRefreshed") == 0) {
                a.addProperty("lastRefreshed", now);
            }
        }
        // Sample transactions and documents are dated relative to today ("daysAgo").
        datesFromAge(household, "transactions", "transactionDate");
        datesFromAge(household, "edocuments", "documentDate");
        households.add(household);
    }

    private static void datesFromAge(JsonObject household, String list, String dateField) {
        for (JsonElement e : arr(household, list)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has("daysAgo")) {
                o.addProperty(dateField, LocalDate.now(Store.ZONE).minusDays(o.remove("daysAgo").getAsLong()).toString());
            }
        }
    }

    /** The household's account with this userAccountId, or null. */
    static JsonObject account(JsonObject household, long userAccountId) {
        for (JsonElement e : arr(household, "accounts")) {
            if (num(e.getAsJsonObject(), "userAccountId") == userAccountId) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The household's account with this accountId ("userSiteId_userProductId_userAccountId", as the app parses it), or null. */
    static JsonObject accountById(JsonObject household, String accountId) {
        for (JsonElement e : arr(household, "accounts")) {
            if (str(e.getAsJsonObject(), "accountId").equals(accountId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The record of list whose idField equals id, or null. */
    static JsonObject find(JsonObject household, String list, String idField, long id) {
        for (JsonElement e : arr(household, list)) {
            if (num(e.getAsJsonObject(), idField) == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The user with this email (case ignored), or null. */
    JsonObject user(String username) {
        for (JsonObject household : households) {
            for (JsonElement user : household.getAsJsonArray("users")) {
                if (str(user.getAsJsonObject(), "username").equalsIgnoreCase(username)) {
                    return user.getAsJsonObject();
                }
            }
        }
        return null;
    }

    JsonObject householdOf(JsonObject user) {
        for (JsonObject household : households) {
            if (household.getAsJsonArray("users").contains(user)) {
                return household;
            }
        }
        throw new IllegalStateException("user without household");
    }

    long nextId() {
        return nextId++;
    }

    /** Records a server change (SPDataChange) that the app picks up on its next querySession. */
    void changed(JsonObject household, String eventType, long detailId) {
        JsonObject change = new JsonObject();
        change.addProperty("serverChangeId", ++changeId);
        change.addProperty("eventType", eventType);
        JsonObject details = new JsonObject();
        details.addProperty("id", detailId);
        change.add("details", details);
        arr(household, "changes").add(change);
    }

    JsonArray changesSince(JsonObject household, long serverChangeId) {
        JsonArray since = new JsonArray();
        for (JsonElement change : arr(household, "changes")) {
            if (change.getAsJsonObject().get("serverChangeId").getAsLong() > serverChangeId) {
                since.add(change);
            }
        }
        return since;
    }

    /**
     * UserStage letter: E for a client, D or C once the funnel counts days since the user qualified by
     * aggregation or by the questionnaire, B once an account is aggregated, else A (registered).
     */
    String userStage(JsonObject user) {
        JsonObject funnel = obj(user, "funnel");
        if (bool(funnel, "isClient")) {
            return "E";
        }
        if (funnel.has("daysSinceAggregationQualified") && num(funnel, "daysSinceAggregationQualified") >= 0) {
            return "D";
        }
        if (funnel.has("daysSinceQuestionnaireQualified") && num(funnel, "daysSinceQuestionnaireQualified") >= 0) {
            return "C";
        }
        for (JsonElement account : householdOf(user).getAsJsonArray("accounts")) {
            if (!bool(account.getAsJsonObject(), "isManual")) {
                return "B";
            }
        }
        return "A";
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static boolean bool(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e != null && !e.isJsonNull() && e.getAsBoolean();
    }

    static double num(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsDouble();
    }

    /** The array under key, created empty when missing. */
    static JsonArray arr(JsonObject o, String key) {
        if (!o.has(key)) {
            o.add(key, new JsonArray());
        }
        return o.getAsJsonArray(key);
    }

    /** The object under key, created empty when missing. */
    static JsonObject obj(JsonObject o, String key) {
        if (!o.has(key)) {
            o.add(key, new JsonObject());
        }
        return o.getAsJsonObject(key);
    }
}
