package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer.Need;

/**
 * Stand-in for the backend's api/invest/getPublicQuotes (GetPublicQuotesEntity.SpData),
 * called by the quotes widgets like the api/public paths: the market quotes the stand-in holds
 * ("marketQuotes": ticker, longName, last, previousClose, high, low; tickers starting with ^ are
 * indices) with their change and percent change, the securities that rose most (gainers) and
 * fell most (losers), and the YOU index: the day's change of the household's holdings
 * ("holdings": ticker, quantity) that have a quote, in percent of their previous value.
 */
final class PublicQuotesApi {
    static final int MOVERS = 5;

    static void register(StubServer s) {
        s.route("api/invest/getPublicQuotes", Need.NONE, PublicQuotesApi::publicQuotes);
    }

    private static JsonElement publicQuotes(Call c) throws ApiError {
        JsonObject household = c.store().householdOf(PublicApi.widgetUser(c));
        JsonArray indices = new JsonArray();
        List<JsonObject> securities = new ArrayList<>();
        for (JsonElement e : Store.arr(household, "marketQuotes")) {
            JsonObject q = quote(e.getAsJsonObject());
            if (Store.str(q, "ticker").startsWith("^")) {
                indices.add(q);
            } else {
                securities.add(q);
            }
        }
        securities.sort((a, b) -> Double.compare(Store.num(b, "percentChange"), Store.num(a, "percentChange")));
        JsonArray gainers = new JsonArray();
        JsonArray losers = new JsonArray();
        for (JsonObject q : securities) {
            if (Store.num(q, "change") > 0 && gainers.size() < MOVERS) {
                gainers.add(q);
            }
        }
        for (int i = securities.size() - 1; i >= 0; i--) {
            if (Store.num(securities.get(i), "change") < 0 && losers.size() < MOVERS) {
                losers.add(securities.get(i));
            }
        }
        JsonObject data = new JsonObject();
        data.add("indices", indices);
        data.add("gainers", gainers);
        data.add("losers", losers);
        data.addProperty("quotesDate", System.currentTimeMillis());
        double before = 0;
        double change = 0;
        for (JsonElement e : Store.arr(household, "holdings")) {
            JsonObject h = e.getAsJsonObject();
            for (JsonObject q : securities) {
                if (Store.str(q, "ticker").equals(Store.str(h, "ticker"))) {
                    before += Store.num(h, "quantity") * Store.num(q, "previousClose");
                    change += Store.num(h, "quantity") * Store.num(q, "change");
                }
            }
        }
        if (before > 0) {
            JsonObject you = new JsonObject();
            you.addProperty("percentChange", change / before * 100);
            data.add("youIndex", you);
        }
        return data;
    }

    /** Quote: the stored fields, with change = last - previousClose in cents, as quotes carry it, and percentChange in percent. */
    private static JsonObject quote(JsonObject stored) {
        JsonObject q = stored.deepCopy();
        double change = Math.round((Store.num(q, "last") - Store.num(q, "previousClose")) * 100) / 100.0;
        q.addProperty("change", change);
        q.addProperty("percentChange", Store.num(q, "previousClose") == 0 ? 0 : change / Store.num(q, "previousClose") * 100);
        q.addProperty("close", Store.num(q, "last"));
        return q;
    }
}
