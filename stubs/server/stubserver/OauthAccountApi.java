package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import stubserver.StubServer.Need;

/**
 * Stand-in for the backend's api/oauthaccount/* paths: the consent to link an OAuth institution
 * (Consent), and its acknowledgement, which hands out the institution's authorization page
 * (Pages "oauth"). When the user allows it there, the account is linked (or an account in error
 * reconnected) and a server change tells the app on its next querySession.
 */
final class OauthAccountApi {
    static void register(StubServer s) {
        s.route("api/oauthaccount/getConsent", Need.SESSION, OauthAccountApi::getConsent);
        s.route("api/oauthaccount/acknowledgeConsent", Need.SESSION, OauthAccountApi::acknowledge);
    }

    /** The consent for a site (siteId) or an already linked site (userSiteId). */
    private static JsonElement getConsent(Call c) throws ApiError {
        JsonObject site;
        long userSiteId = -1;
        if (c.param("userSiteId") != null) {
            userSiteId = Long.parseLong(c.param("userSiteId"));
            site = SearchApi.linkedSite(c, userSiteId);
        } else {
            site = SearchApi.site(c.household(), Long.parseLong(c.need("siteId")));
        }
        if (!Store.bool(site, "isOAuth")) {
            throw new ApiError(ApiError.NOT_ALLOWED, Store.str(site, "name") + " does not link through OAuth.");
        }
        JsonObject consent = new JsonObject();
        long consentId = c.store().nextId();
        consent.addProperty("consentId", consentId);
        consent.addProperty("title", "Share your " + Store.str(site, "name") + " data");
        consent.addProperty("titleBody", Store.str(site, "name") + " will ask you to allow access to:");
        JsonArray scopes = new JsonArray();
        for (String[] scope : new String[][] {{"Account details", "Account name and number", "Account type"},
                {"Balances", "Current and available balance"}, {"Transactions", "Transactions of the last 90 days"}}) {
            JsonObject o = new JsonObject();
            o.addProperty("title", scope[0]);
            JsonArray body = new JsonArray();
            for (int i = 1; i < scope.length; i++) {
                body.add(scope[i]);
            }
            o.add("titleBody", body);
            scopes.add(o);
        }
        consent.add("scope", scopes);
        JsonObject record = new JsonObject();
        record.addProperty("consentId", consentId);
        record.addProperty("siteId", (long) Store.num(site, "siteId"));
        record.addProperty("userSiteId", userSiteId);
        Store.arr(c.household(), "consents").add(record);
        JsonObject data = new JsonObject();
        data.add("consent", consent);
        return data;
    }

    /** The institution's authorization page for a consent given by getConsent. */
    private static JsonElement acknowledge(Call c) throws ApiError {
        JsonObject record = Store.find(c.household(), "consents", "consentId", Long.parseLong(c.need("consentId")));
        if (record == null) {
            throw new ApiError(ApiError.INVALID_INPUT, "No such consent.");
        }
        JsonObject details = record.deepCopy();
        details.addProperty("siteName", Store.str(SearchApi.site(c.household(), (long) Store.num(record, "siteId")), "name"));
        JsonObject data = new JsonObject();
        data.addProperty("authorizationUrl", Pages.url(c, "oauth?token=" + Pages.token(c, details)));
        return data;
    }

    /** The user allowed access on the institution's page: link the site's account (or clear the linked site's error). */
    static void allow(StubServer server, JsonObject household, JsonObject details, String balance) {
        long userSiteId = (long) Store.num(details, "userSiteId");
        JsonObject site = Store.find(household, "sites", "siteId", (long) Store.num(details, "siteId"));
        FastLinkApi.link(server, household, site, userSiteId > 0 ? userSiteId : server.store.nextId(), balance);
    }
}
