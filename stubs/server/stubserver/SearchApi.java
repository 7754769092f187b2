package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import stubserver.StubServer.Need;

/**
 * Stand-in for the backend's api/search/* and api/site/* paths: the institutions the household
 * can link ("sites", Site) and the manual account kinds ("customProducts", Site with isManual).
 */
final class SearchApi {
    static void register(StubServer s) {
        s.route("api/search/getPopularSites", Need.SESSION, SearchApi::popularSites);
        s.route("api/search/searchSites", Need.SESSION, SearchApi::searchSites);
        s.route("api/search/getCustomProducts", Need.SESSION, c -> c.household().get("customProducts"));
        s.route("api/site/getSite", Need.SESSION, c -> site(c.household(), Long.parseLong(c.need("siteId"))));
    }

    /** Sites by popularity, of the filterByAccountTypes (a JSON array) when given. */
    private static JsonElement popularSites(Call c) throws ApiError {
        Set<String> types = new HashSet<>();
        if (c.param("filterByAccountTypes") != null) {
            for (JsonElement t : NewAccountApi.jsonArray(c, "filterByAccountTypes")) {
                types.add(t.getAsString().toUpperCase(Locale.US));
            }
        }
        List<JsonObject> sites = new ArrayList<>();
        for (JsonElement e : Store.arr(c.household(), "sites")) {
            JsonObject site = e.getAsJsonObject();
            boolean match = types.isEmpty();
            for (JsonElement t : site.getAsJsonArray("accountTypes")) {
                match |= types.contains(t.getAsString());
            }
            if (match) {
                sites.add(site);
            }
        }
        sites.sort((a, b) -> Double.compare(Store.num(b, "popularity"), Store.num(a, "popularity")));
        JsonArray out = new JsonArray();
        sites.forEach(out::add);
        return out;
    }

    /** Sites whose name holds searchString, case ignored. */
    private static JsonElement searchSites(Call c) throws ApiError {
        String term = c.need("searchString").toLowerCase(Locale.US);
        JsonArray out = new JsonArray();
        for (JsonElement e : Store.arr(c.household(), "sites")) {
            if (Store.str(e.getAsJsonObject(), "name").toLowerCase(Locale.US).contains(term)) {
                out.add(e);
            }
        }
        return out;
    }

    /** The site of the household's account linked under userSiteId. */
    static JsonObject linkedSite(Call c, long userSiteId) throws ApiError {
        for (JsonElement e : c.household().getAsJsonArray("accounts")) {
            if (Store.num(e.getAsJsonObject(), "userSiteId") == userSiteId) {
                return site(c.household(), (long) Store.num(e.getAsJsonObject(), "siteId"));
            }
        }
        throw new ApiError(ApiError.INVALID_INPUT, "No such linked site.");
    }

    static JsonObject site(JsonObject household, long siteId) throws ApiError {
        JsonObject site = Store.find(household, "sites", "siteId", siteId);
        if (site == null) {
            throw new ApiError(ApiError.INVALID_INPUT, "No such site.");
        }
        return site;
    }

    static JsonObject product(JsonObject household, long productId) throws ApiError {
        JsonObject product = Store.find(household, "customProducts", "productId", productId);
        if (product == null) {
            throw new ApiError(ApiError.INVALID_INPUT, "No such product.");
        }
        return product;
    }

    /** Each prompt part of the site must have a non-empty value in the credentials. */
    static void checkPrompts(JsonObject site, JsonObject credentials) throws ApiError {
        for (JsonElement prompt : Store.arr(site, "prompts")) {
            for (JsonElement part : Store.arr(prompt.getAsJsonObject(), "parts")) {
                if (Store.str(credentials, Store.str(part.getAsJsonObject(), "id")).isEmpty()) {
                    throw new ApiError(ApiError.INVALID_INPUT, "Enter your " + Store.str(prompt.getAsJsonObject(), "label") + ".");
                }
            }
        }
    }
}
