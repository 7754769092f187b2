/*
 * Answers each invest route by recomputing from the household JSON on every call. The holdings
 * method prices the stored holdings, skipping closed or unrequested accounts, and feeds the
 * classifications, quotes, gains and projections. Classification styles are picked by substring
 * match on the classificationStyles text. Each child's percentOfParent is taken against its
 * style's total. Gains are fixed fractions of unrealized gain. Projections compound the target
 * model's weighted return yearly, and the 25th-percentile series lowers that rate by 0.675 times
 * the weighted risk. The only write stores additionalContributionPerYear as a truncated int.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import stubserver.StubServer.Need;

/**
 * Stand-in for the backend's api/invest/* paths of the investing part: the household's holdings
 * ("holdings", priced from "securities") with their classifications (type, allocation, account,
 * U.S. stock sector), quotes and their histories, security search, crypto coins, My Strategy
 * (the model portfolio of "strategy" against the holdings' allocation, gains, projections) and
 * the Investment Checkup. Prices move by a plain formula: each security grows at its
 * annualReturn, with a small wave of its volatility; projections compound expected returns.
 * (getMyLife, getRecommendation and the other planning paths are the planning part's.)
 */
public final class InvestApi {
    static final String[] CLASSES = {"cash", "intlBonds", "usBonds", "intlStocks", "usStocks", "alternatives", "unclassified"};
    static final String[] CLASS_NAMES = {"Cash", "Intl Bonds", "U.S. Bonds", "Intl Stocks", "U.S. Stocks", "Alternatives", "Unclassified"};
    static final String[] TYPES = {"Cash", "Bond", "Stock", "Fund", "ETF", "Other"};
    static final String[] SECTORS = {"Basic Materials", "Communication Services", "Consumer Cyclical", "Consumer Defensive",
            "Energy", "Financial Services", "Healthcare", "Industrials", "Technology", "Utilities", "Unknown"};
    /** Expected return and risk per asset class, in the order of CLASSES. */
    static final double[] CLASS_RETURN = {0.02, 0.03, 0.032, 0.065, 0.085, 0.06, 0.05};
    static final double[] CLASS_RISK = {0.005, 0.07, 0.05, 0.17, 0.16, 0.2, 0.12};

    static void register(StubServer s) {
        s.route("api/invest/getHoldings", Need.SESSION, InvestApi::getHoldings);
        s.route("api/invest/getQuotes", Need.SESSION, InvestApi::getQuotes);
        s.route("api/invest/searchSecurity", Need.SESSION, InvestApi::searchSecurity);
        s.route("api/invest/getCryptoCoins", Need.SESSION, InvestApi::getCryptoCoins);
        s.route("api/invest/getMyStrategy", Need.SESSION, InvestApi::getMyStrategy);
        s.route("api/invest/getAccountGains", Need.SESSION, InvestApi::getAccountGains);
        s.route("api/invest/getMonthlyGains", Need.SESSION, InvestApi::getMonthlyGains);
        s.route("api/invest/getStrategyProjection", Need.SESSION, InvestApi::getStrategyProjection);
        s.route("api/invest/updateRecurringContribution", Need.SESSION, InvestApi::updateRecurringContribution);
        s.route("api/invest/getInvestmentCheckup2", Need.SESSION, Checkup::getInvestmentCheckup);
    }

    // ---- securities and holdings ----

    static JsonObject security(JsonObject household, String ticker) {
        for (JsonElement e : Store.arr(household, "securities")) {
            if (Store.str(e.getAsJsonObject(), "ticker").equalsIgnoreCase(ticker)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The price on a day: today's price, less its annual growth back to that day, with a weekly wave of its volatility. */
    public static double priceOn(JsonObject security, LocalDate day) {
        double days = ChronoUnit.DAYS.between(LocalDate.now(Store.ZONE), day);
        double wave = 0.1 * Store.num(security, "volatility") * Math.sin(days / 7.0);
        return Store.num(security, "price") * Math.exp(Store.num(security, "annualReturn") * days / 365.0) * (1 + wave);
    }

    /** The ids of a "[1,2]" parameter, or null for all. */
    static Set<Long> ids(String json) {
        if (json == null || json.isBlank()) {
            return null;
        }
        Set<Long> ids = new HashSet<>();
        for (JsonElement e : JsonParser.parseString(json).getAsJsonArray()) {
            ids.add(e.getAsLong());
        }
        return ids.isEmpty() ? null : ids;
    }

    /**
     * The holdings (of the accounts in ids, or all) as the app's Holding: priced from their
     * security where the server knows it (a manual holding keeps the price entered), with value,
     * one-day change, fees per year and share of the total market value.
     */
    static List<JsonObject> holdings(JsonObject household, Set<Long> ids) {
        List<JsonObject> list = new ArrayList<>();
        double total = 0;
        for (JsonElement e : Store.arr(household, "holdings")) {
            JsonObject h = e.getAsJsonObject().deepCopy();
            long account = (long) Store.num(h, "userAccountId");
            JsonObject a = Store.account(household, account);
            if ((ids != null && !ids.contains(account)) || (a != null && !Store.str(a, "closedDate").isEmpty())) {
                continue;
            }
            JsonObject sec = security(household, Store.str(h, "ticker"));
            double price = sec != null && !Store.str(h, "source").equals("USER") ? Store.num(sec, "price") : Store.num(h, "price");
            double previous = sec != null ? Store.num(sec, "previousClose") : price;
            double quantity = Store.num(h, "quantity");
            if (sec != null) {
                for (String key : new String[] {"description", "cusip", "holdingType"}) {
                    if (Store.str(h, key).isEmpty() && sec.has(key)) {
                        h.add(key, sec.get(key));
                    }
                }
                h.addProperty("fundFees", sec.has("fundFees") ? Store.num(sec, "fundFees") : -1);
                h.addProperty("feesPerYear", sec.has("fundFees") ? Store.num(sec, "fundFees") * quantity * price : -1);
            }
            h.addProperty("price", price);
            h.addProperty("value", quantity * price);
            h.addProperty("change", price - previous);
            h.addProperty("oneDayValueChange", quantity * (price - previous));
            h.addProperty("oneDayPercentChange", previous == 0 ? 0 : 100 * (price - previous) / previous);
            if (Store.num(h, "costBasis") > 0) {
                h.addProperty("totalUnrealizedGainLoss", quantity * price - Store.num(h, "costBasis"));
            }
            total += quantity * price;
            list.add(h);
        }
        for (JsonObject h : list) {
            h.addProperty("percentOfTMV", total == 0 ? 0 : 100 * Store.num(h, "value") / total);
        }
        return list;
    }

    static double value(List<JsonObject> holdings) {
        double total = 0;
        for (JsonObject h : holdings) {
            total += Store.num(h, "value");
        }
        return total;
    }

    /** The asset class of a holding: its security's, else cash for cash and unclassified otherwise. */
    static String assetClass(JsonObject household, JsonObject h) {
        JsonObject sec = security(household, Store.str(h, "ticker"));
        if (sec != null && sec.has("assetClass")) {
            return Store.str(sec, "assetClass");
        }
        return Store.str(h, "holdingType").equalsIgnoreCase("Cash") ? "cash" : "unclassified";
    }

    /** Fractions of the holdings' value per asset class, in the order of CLASSES. */
    static double[] allocation(JsonObject household, List<JsonObject> holdings) {
        double[] shares = new double[CLASSES.length];
        double total = value(holdings);
        for (JsonObject h : holdings) {
            int i = List.of(CLASSES).indexOf(assetClass(household, h));
            shares[i] += total == 0 ? 0 : Store.num(h, "value") / total;
        }
        return shares;
    }

    private static JsonObject classification(String name, long index, List<JsonObject> assets, double parentValue, double total) {
        JsonObject c = new JsonObject();
        double value = value(assets);
        double change = 0;
        JsonArray list = new JsonArray();
        for (JsonObject h : assets) {
            change += Store.num(h, "oneDayValueChange");
            JsonObject copy = h.deepCopy();
            copy.addProperty("percentOfParent", value == 0 ? 0 : 100 * Store.num(h, "value") / value);
            list.add(copy);
        }
        c.addProperty("classificationTypeName", name);
        c.addProperty("index", index);
        c.addProperty("value", value);
        c.addProperty("percentOfTMV", total == 0 ? 0 : 100 * value / total);
        c.addProperty("percentOfParent", parentValue == 0 ? 0 : 100 * value / parentValue);
        c.addProperty("oneDayValueChange", change);
        c.addProperty("oneDayPercentChange", value - change == 0 ? 0 : 100 * change / (value - change));
        c.add("assets", list);
        return c;
    }

    /** One classification style: its children by the key each holding falls under. */
    private static JsonObject style(String style, Map<String, List<JsonObject>> groups, List<JsonObject> all) {
        double total = value(all);
        JsonObject c = classification(style, 0, all, total, total);
        c.remove("assets");
        JsonArray children = new JsonArray();
        long index = 0;
        for (Map.Entry<String, List<JsonObject>> g : groups.entrySet()) {
            children.add(classification(g.getKey(), index++, g.getValue(), total, total));
        }
        c.add("classifications", children);
        return c;
    }

    private static Map<String, List<JsonObject>> groups(String[] names) {
        Map<String, List<JsonObject>> groups = new LinkedHashMap<>();
        for (String name : names) {
            groups.put(name, new ArrayList<>());
        }
        return groups;
    }

    private static JsonElement getHoldings(Call c) {
        JsonObject household = c.household();
        List<JsonObject> holdings = holdings(household, ids(c.param("userAccountIds")));
        String styles = c.param("classificationStyles") == null ? "[\"type\",\"allocation\",\"account\",\"sector\"]" : c.param("classificationStyles");
        JsonArray classifications = new JsonArray();
        if (styles.contains("\"type\"")) {
            Map<String, List<JsonObject>> g = groups(TYPES);
            for (JsonObject h : holdings) {
                String type = Store.str(h, "holdingType");
                g.get(g.containsKey(type) ? type : type.equalsIgnoreCase("Mutual Fund") ? "Fund" : "Other").add(h);
            }
            classifications.add(style("typeSixBox", g, holdings));
        }
        if (styles.contains("\"allocation\"")) {
            Map<String, List<JsonObject>> g = groups(CLASS_NAMES);
            for (JsonObject h : holdings) {
                g.get(CLASS_NAMES[List.of(CLASSES).indexOf(assetClass(household, h))]).add(h);
            }
            classifications.add(style("allocationSevenBox", g, holdings));
        }
        if (styles.contains("\"sector\"")) {
            Map<String, List<JsonObject>> g = groups(SECTORS);
            List<JsonObject> stocks = new ArrayList<>();
            for (JsonObject h : holdings) {
                if (assetClass(household, h).equals("usStocks")) {
                    JsonObject sec = security(household, Store.str(h, "ticker"));
                    String sector = Store.str(sec, "sector");
                    String name = "Unknown";
                    for (String s : SECTORS) {
                        if (!sector.isEmpty() && s.startsWith(sector)) {
                            name = s;
                        }
                    }
                    g.get(name).add(h);
                    stocks.add(h);
                }
            }
            classifications.add(style("usStockSector", g, stocks));
        }
        if (styles.contains("\"account\"")) {
            Map<String, List<JsonObject>> g = new LinkedHashMap<>();
            Set<Long> asked = ids(c.param("userAccountIds"));
            for (JsonElement e : Store.arr(household, "accounts")) { // each open investment account, held or not
                JsonObject a = e.getAsJsonObject();
                long id = (long) Store.num(a, "userAccountId");
                if (Store.str(a, "productType").equals("INVESTMENT") && Store.str(a, "closedDate").isEmpty() && (asked == null || asked.contains(id))) {
                    g.put(String.valueOf(id), new ArrayList<>());
                }
            }
            for (JsonObject h : holdings) {
                g.computeIfAbsent(String.valueOf((long) Store.num(h, "userAccountId")), k -> new ArrayList<>()).add(h);
            }
            JsonObject accounts = style("account", g, holdings);
            for (JsonElement child : accounts.getAsJsonArray("classifications")) {
                JsonObject o = child.getAsJsonObject();
                o.addProperty("index", Long.parseLong(Store.str(o, "classificationTypeName")));
            }
            classifications.add(accounts);
        }
        JsonObject data = new JsonObject();
        if (!c.flag("excludeHoldings")) {
            JsonArray list = new JsonArray();
            holdings.forEach(list::add);
            data.add("holdings", list);
        }
        data.add("classifications", classifications);
        return data;
    }

    // ---- quotes ----

    private static JsonObject quote(String ticker, String name, double last, double previous) {
        JsonObject q = new JsonObject();
        q.addProperty("ticker", ticker);
        q.addProperty("longName", name);
        q.addProperty("last", last);
        q.addProperty("close", last);
        q.addProperty("previousClose", previous);
        q.addProperty("change", last - previous);
        q.addProperty("percentChange", previous == 0 ? 0 : 100 * (last - previous) / previous);
        q.addProperty("high", Math.max(last, previous));
        q.addProperty("low", Math.min(last, previous));
        q.addProperty("updateTime", System.currentTimeMillis());
        return q;
    }

    /** The holdings' value on a day, at that day's prices. */
    private static double portfolioOn(JsonObject household, List<JsonObject> holdings, LocalDate day) {
        double total = 0;
        for (JsonObject h : holdings) {
            JsonObject sec = security(household, Store.str(h, "ticker"));
            total += sec == null ? Store.num(h, "value") : Store.num(h, "quantity") * priceOn(sec, day);
        }
        return total;
    }

    /**
     * Latest quotes of quoteSymbols and of the portfolio ("YOU"); with includeHistory, one row a
     * day from startDate (90 days back by default) to endDate of each symbol's percent change
     * since the first day, and the portfolio's with includeYOUHistory.
     */
    private static JsonElement getQuotes(Call c) throws ApiError {
        JsonObject household = c.household();
        List<String> symbols = new ArrayList<>();
        if (c.param("quoteSymbols") != null) {
            for (JsonElement e : JsonParser.parseString(c.param("quoteSymbols")).getAsJsonArray()) {
                symbols.add(e.getAsString());
            }
        }
        List<JsonObject> holdings = holdings(household, ids(c.param("userAccountIds")));
        JsonArray latest = new JsonArray();
        for (String symbol : symbols) {
            JsonObject sec = security(household, symbol);
            if (sec != null) {
                latest.add(quote(Store.str(sec, "ticker"), Store.str(sec, "description"), Store.num(sec, "price"), Store.num(sec, "previousClose")));
            }
        }
        double value = value(holdings);
        double change = 0;
        for (JsonObject h : holdings) {
            change += Store.num(h, "oneDayValueChange");
        }
        JsonObject data = new JsonObject();
        data.add("latestPortfolio", quote("YOU", "You", value, value - change));
        data.add("latestQuotes", latest);
        if (c.flag("includeHistory")) {
            LocalDate end = c.param("endDate") == null ? LocalDate.now(Store.ZONE) : LocalDate.parse(c.need("endDate"));
            LocalDate start = c.param("startDate") == null ? end.minusDays(90) : LocalDate.parse(c.need("startDate"));
            JsonArray histories = new JsonArray();
            for (LocalDate day = start; !day.isAfter(end); day = day.plusDays(1)) {
                JsonObject row = new JsonObject();
                row.addProperty("date", day.toString());
                for (String symbol : symbols) {
                    JsonObject sec = security(household, symbol);
                    if (sec != null) {
                        row.addProperty(symbol, 100 * (priceOn(sec, day) / priceOn(sec, start) - 1));
                    }
                }
                if (c.flag("includeYOUHistory")) {
                    double first = portfolioOn(household, holdings, start);
                    row.addProperty("YOU", first == 0 ? 0 : 100 * (portfolioOn(household, holdings, day) / first - 1));
                }
                histories.add(row);
            }
            data.add("histories", histories);
        }
        return data;
    }

    /** resolveSearchTerm is a ticker (or COIN.COIN); an unknown one answers an empty symbol. */
    private static JsonElement searchSecurity(Call c) throws ApiError {
        JsonObject sec = security(c.household(), c.need("resolveSearchTerm").trim());
        JsonObject data = new JsonObject();
        data.addProperty("symbol", sec == null ? "" : Store.str(sec, "ticker"));
        data.addProperty("description", sec == null ? "" : Store.str(sec, "description"));
        data.addProperty("cusip", sec == null ? "" : Store.str(sec, "cusip"));
        if (sec != null) {
            data.addProperty("currentPrice", Store.num(sec, "price"));
        }
        return data;
    }

    private static JsonElement getCryptoCoins(Call c) {
        JsonArray coins = new JsonArray();
        for (JsonElement e : Store.arr(c.household(), "securities")) {
            String ticker = Store.str(e.getAsJsonObject(), "ticker");
            if (ticker.endsWith(".COIN")) {
                coins.add(ticker.substring(0, ticker.length() - ".COIN".length()));
            }
        }
        return coins;
    }

    // ---- My Strategy ----

    static JsonObject model(JsonObject household, String name) {
        for (JsonElement e : Store.arr(household, "modelPortfolios")) {
            if (Store.str(e.getAsJsonObject(), "name").equalsIgnoreCase(name)) {
                return e.getAsJsonObject();
            }
        }
        return Store.arr(household, "modelPortfolios").get(1).getAsJsonObject();
    }

    static JsonObject allocationSet(double[] shares) {
        JsonObject set = new JsonObject();
        for (int i = 0; i < CLASSES.length - 1; i++) {
            set.addProperty(CLASSES[i], shares[i]);
        }
        return set;
    }

    /** A model portfolio as the app shows it: its allocation sets in percents (55.0 for 0.55). */
    static JsonObject percents(JsonObject model) {
        JsonObject copy = model.deepCopy();
        for (String name : new String[] {"targetAllocationSet", "currentAllocationSet"}) {
            JsonObject set = copy.has(name) ? copy.getAsJsonObject(name) : new JsonObject();
            set.keySet().forEach(key -> set.addProperty(key, 100 * Store.num(set, key)));
        }
        return copy;
    }

    static double[] shares(JsonObject set) {
        double[] shares = new double[CLASSES.length];
        for (int i = 0; i < CLASSES.length; i++) {
            shares[i] = Store.num(set, CLASSES[i]);
        }
        return shares;
    }

    /** Expected return and risk of an allocation: weighted by class (risk as if uncorrelated halves). */
    static double[] returnAndRisk(double[] shares) {
        double r = 0;
        double risk = 0;
        for (int i = 0; i < shares.length; i++) {
            r += shares[i] * CLASS_RETURN[i];
            risk += shares[i] * CLASS_RISK[i];
        }
        return new double[] {r, risk};
    }

    /** The current model portfolio with the holdings' allocation beside its target, then the other models. */
    private static JsonElement getMyStrategy(Call c) {
        JsonObject household = c.household();
        JsonObject strategy = Store.obj(household, "strategy");
        double[] current = allocation(household, holdings(household, null));
        JsonArray strategies = new JsonArray();
        String chosen = Store.str(strategy, "modelPortfolio");
        JsonObject mine = model(household, chosen).deepCopy();
        mine.add("currentAllocationSet", allocationSet(current));
        strategies.add(percents(mine));
        for (JsonElement e : Store.arr(household, "modelPortfolios")) {
            if (!Store.str(e.getAsJsonObject(), "name").equals(Store.str(mine, "name"))) {
                strategies.add(percents(e.getAsJsonObject()));
            }
        }
        JsonObject data = new JsonObject();
        if (!Store.str(strategy, "initialClientTradingDate").isEmpty()) { // a household that never traded with the advisor has none
            data.addProperty("initialClientTradingDate", Store.str(strategy, "initialClientTradingDate"));
        }
        data.add("strategies", strategies);
        return data;
    }

    /** Taxable accounts' gains: unrealized = value less cost basis; realized splits a tenth of it, a third short-term. */
    private static JsonElement getAccountGains(Call c) {
        JsonObject household = c.household();
        JsonObject gains = new JsonObject();
        for (JsonElement e : household.getAsJsonArray("accounts")) {
            JsonObject a = e.getAsJsonObject();
            if (!Store.str(a, "accountTypeGroup").equals("TAXABLE")) {
                continue;
            }
            long id = (long) Store.num(a, "userAccountId");
            double unrealized = 0;
            for (JsonObject h : holdings(household, Set.of(id))) {
                unrealized += Store.num(h, "value") - Store.num(h, "costBasis");
            }
            JsonObject g = new JsonObject();
            g.addProperty("year", LocalDate.now(Store.ZONE).getYear());
            g.addProperty("shortTerm", unrealized / 30);
            g.addProperty("longTerm", unrealized / 15);
            g.addProperty("unrealizedSinceInception", unrealized);
            gains.add(String.valueOf(id), g);
        }
        JsonObject data = new JsonObject();
        data.add("accountGains", gains);
        return data;
    }

    /** Realized gains month by month this year: the year's realized gains spread evenly over the months so far. */
    private static JsonElement getMonthlyGains(Call c) {
        JsonObject accountGains = getAccountGains(c).getAsJsonObject().getAsJsonObject("accountGains");
        double shortTerm = 0;
        double longTerm = 0;
        for (Map.Entry<String, JsonElement> e : accountGains.entrySet()) {
            shortTerm += Store.num(e.getValue().getAsJsonObject(), "shortTerm");
            longTerm += Store.num(e.getValue().getAsJsonObject(), "longTerm");
        }
        LocalDate today = LocalDate.now(Store.ZONE);
        JsonArray months = new JsonArray();
        for (int m = 1; m <= today.getMonthValue(); m++) {
            JsonObject g = new JsonObject();
            g.addProperty("year", today.getYear());
            g.addProperty("shortTerm", shortTerm / today.getMonthValue());
            g.addProperty("longTerm", longTerm / today.getMonthValue());
            g.addProperty("snapshotDate", today.withMonth(m).withDayOfMonth(1).toString());
            months.add(g);
        }
        JsonObject data = new JsonObject();
        data.add("monthlyGains", months);
        return data;
    }

    /** The managed balance compounded yearly to the main person's retirement age with a yearly contribution. */
    static JsonArray project(double balance, double contribution, double rate, int fromAge, int toAge) {
        JsonArray series = new JsonArray();
        double value = balance;
        for (int age = fromAge; age <= toAge; age++) {
            JsonObject p = new JsonObject();
            p.addProperty("age", age);
            p.addProperty("value", Math.round(value));
            series.add(p);
            value = value * (1 + rate) + contribution;
        }
        return series;
    }

    static int age(JsonObject person) {
        JsonObject b = person.getAsJsonObject("birthday");
        return b == null ? 40 : LocalDate.now(Store.ZONE).getYear() - Integer.parseInt(Store.str(b, "year"));
    }

    static JsonObject mainPerson(Call c) {
        return Store.find(c.household(), "persons", "id", (long) Store.num(c.user(), "personId"));
    }

    private static JsonElement getStrategyProjection(Call c) throws ApiError {
        JsonObject household = c.household();
        double extra = c.param("additionalContributionPerYear") == null ? 0 : Double.parseDouble(c.need("additionalContributionPerYear").replace(",", ""));
        double contribution = Store.num(Store.obj(household, "strategy"), "additionalContributionPerYear");
        JsonObject person = mainPerson(c);
        int age = age(person);
        int retire = person.has("retirementAge") ? person.get("retirementAge").getAsInt() : 65;
        double balance = value(holdings(household, null));
        double[] rr = returnAndRisk(shares(model(household, Store.str(Store.obj(household, "strategy"), "modelPortfolio")).getAsJsonObject("targetAllocationSet")));
        JsonArray median = project(balance, contribution + extra, rr[0], age, retire);
        JsonArray weak = project(balance, contribution + extra, rr[0] - 0.675 * rr[1], age, retire);
        JsonArray base = project(balance, contribution, rr[0], age, retire);
        JsonObject projection = new JsonObject();
        projection.addProperty("additionalContributionBoost",
                Store.num(median.get(median.size() - 1).getAsJsonObject(), "value") - Store.num(base.get(base.size() - 1).getAsJsonObject(), "value"));
        projection.add("median_series", median);
        projection.add("percentile_25_series", weak);
        JsonObject data = new JsonObject();
        data.add("projection", projection);
        return data;
    }

    private static JsonElement updateRecurringContribution(Call c) throws ApiError {
        JsonObject strategy = Store.obj(c.household(), "strategy");
        try {
            strategy.addProperty("additionalContributionPerYear", (int) Double.parseDouble(c.need("additionalContributionPerYear").replace(",", "")));
        } catch (NumberFormatException e) {
            throw new ApiError(ApiError.INVALID_INPUT, "additionalContributionPerYear must be a number.");
        }
        JsonObject data = new JsonObject();
        data.addProperty("additionalContributionPerYear", strategy.get("additionalContributionPerYear").getAsInt());
        return data;
    }
}
