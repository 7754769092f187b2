package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import stubserver.StubServer.Need;

/**
 * Stand-in for the backend's api/fastlink/* paths: the linking page's access (FastLinkAuthenticationData,
 * Pages "fastlink"), and the link itself once the page reported success to the app: a new account
 * of the site with the balance the user gave, or a refresh of the linked site's accounts.
 */
final class FastLinkApi {
    static void register(StubServer s) {
        s.route("api/fastlink/getAuthenticationDetails", Need.SESSION, FastLinkApi::authenticationDetails);
        s.route("api/fastlink/linkAccount", Need.SESSION, FastLinkApi::linkAccount);
    }

    /** For a site (siteId, flow ADD) or a linked site (userSiteId, flow EDIT or REFRESH). */
    private static JsonElement authenticationDetails(Call c) throws ApiError {
        JsonObject details = new JsonObject();
        JsonObject site;
        if (c.param("userSiteId") != null) {
            long userSiteId = Long.parseLong(c.param("userSiteId"));
            site = SearchApi.linkedSite(c, userSiteId);
            details.addProperty("providerAccountId", String.valueOf(userSiteId));
        } else {
            site = SearchApi.site(c.household(), Long.parseLong(c.need("siteId")));
        }
        details.addProperty("siteId", (long) Store.num(site, "siteId"));
        details.addProperty("siteName", Store.str(site, "name"));
        String flow = c.params.getOrDefault("flow", "ADD");
        details.addProperty("flow", flow);
        JsonObject data = new JsonObject();
        data.addProperty("accessToken", Pages.token(c, details));
        data.addProperty("fastlinkUrl", Pages.url(c, "fastlink"));
        JsonObject config = new JsonObject();
        config.addProperty("default", "Aggregation");
        config.addProperty("dark", "Aggregation");
        data.add("configName", config);
        data.addProperty("flow", flow);
        data.addProperty("providerId", (long) Store.num(site, "siteId"));
        if (details.has("providerAccountId")) {
            data.addProperty("providerAccountId", Long.parseLong(Store.str(details, "providerAccountId")));
        }
        return data;
    }

    /** The page's sign-in: SUCCESS with a user id and password (and a number for the balance, if given). */
    static String submit(StubServer server, JsonObject details, String login, String password, String balance) {
        if (login == null || login.isBlank() || password == null || password.isEmpty()) {
            return "FAILED";
        }
        try {
            details.addProperty("balance", balance == null || balance.isBlank() ? 0 : Double.parseDouble(balance.replace(",", "")));
        } catch (NumberFormatException e) {
            return "FAILED";
        }
        if (!details.has("providerAccountId")) {
            details.addProperty("providerAccountId", String.valueOf(server.store.nextId()));
        }
        details.addProperty("submitted", true);
        return "SUCCESS";
    }

    /** Links what the page's user signed in to (requestId = the page's token), for status SUCCESS. */
    private static JsonElement linkAccount(Call c) throws ApiError {
        String requestId = c.params.getOrDefault("requestId", c.param("sites[0][requestId]"));
        String status = c.params.getOrDefault("status", c.params.getOrDefault("sites[0][status]", ""));
        JsonObject details = requestId == null ? null : Pages.TOKENS.get(requestId);
        if (details == null || Pages.household(requestId) != c.household() || !Store.bool(details, "submitted")) {
            throw new ApiError(ApiError.INVALID_INPUT, "No such link request.");
        }
        if (!"SUCCESS".equalsIgnoreCase(status)) {
            Pages.TOKENS.remove(requestId);
            return NewAccountApi.accounts(c, a -> false);
        }
        Pages.TOKENS.remove(requestId);
        JsonObject site = SearchApi.site(c.household(), (long) Store.num(details, "siteId"));
        long userSiteId = Long.parseLong(Store.str(details, "providerAccountId"));
        JsonObject[] linked = link(c.server, c.household(), site, userSiteId, Store.str(details, "balance"));
        return NewAccountApi.changed(c, linked);
    }

    /**
     * A new account of the site on userSiteId with the balance, or, when the household already
     * has accounts on that userSiteId, those accounts refreshed.
     */
    static JsonObject[] link(StubServer server, JsonObject household, JsonObject site, long userSiteId, String balance) {
        java.util.List<JsonObject> existing = new java.util.ArrayList<>();
        for (JsonElement e : household.getAsJsonArray("accounts")) {
            if (Store.num(e.getAsJsonObject(), "userSiteId") == userSiteId) {
                existing.add(e.getAsJsonObject());
            }
        }
        for (JsonObject a : existing) {
            JsonObject next = new JsonObject();
            next.addProperty("action", "NONE");
            a.add("nextAction", next);
            a.addProperty("lastRefreshed", System.currentTimeMillis());
            server.store.changed(household, "USER_ACCOUNT_UPDATED", (long) Store.num(a, "userAccountId"));
        }
        if (!existing.isEmpty()) {
            return existing.toArray(new JsonObject[0]);
        }
        JsonObject a = NewAccountApi.newAccount(server.store, household, site, userSiteId);
        double value = 0;
        try {
            value = balance == null || balance.isBlank() ? 0 : Double.parseDouble(balance.replace(",", ""));
        } catch (NumberFormatException e) {
            // The institution reports no balance yet.
        }
        a.addProperty("balance", value);
        a.addProperty("currentBalance", value);
        server.store.changed(household, "USER_SITE_ADDED", userSiteId);
        return new JsonObject[] {a};
    }
}
