package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;

import stubserver.StubServer.Need;

/**
 * Stand-in for the backend's api/esog/* paths: stock option grants of an account ("grants",
 * Grant). Shares vest from the vesting start: none before the cliff, the cliff quantity (or the
 * months' share) at it, then the months' share at each interval; a share is worth the price less
 * the exercise price. The history has one row a month from the vesting start to its end.
 */
final class EsogApi {
    static void register(StubServer s) {
        s.route("api/esog/getGrantHistories", Need.SESSION, EsogApi::getGrantHistories);
        s.route("api/esog/addGrant", Need.SESSION, c -> save(c, null));
        s.route("api/esog/updateGrant", Need.SESSION, c -> save(c, grant(c)));
        s.route("api/esog/removeGrant", Need.SESSION, EsogApi::removeGrant);
    }

    private static double number(Call c, String name) throws ApiError {
        try {
            return Double.parseDouble(c.need(name).replace(",", ""));
        } catch (NumberFormatException e) {
            throw new ApiError(ApiError.INVALID_INPUT, name + " must be a number.");
        }
    }

    private static JsonObject grant(Call c) throws ApiError {
        JsonObject g = Store.find(c.household(), "grants", "grantId", (long) number(c, "grantId"));
        if (g == null) {
            throw new ApiError(ApiError.INVALID_INPUT, "No such grant.");
        }
        return g;
    }

    static double vestedOn(JsonObject g, LocalDate day) {
        long months = ChronoUnit.MONTHS.between(LocalDate.parse(Store.str(g, "vestingStartDate")), day);
        double total = Store.num(g, "totalShares");
        double totalMonths = Math.max(1, Store.num(g, "vestingTotalMonth"));
        int cliff = (int) Store.num(g, "vestingCliffMonth");
        int interval = Math.max(1, (int) Store.num(g, "vestingIntervalMonth"));
        if (months < cliff || months < 0) {
            return 0;
        }
        double atCliff = atCliff(g);
        long steps = (months - cliff) / interval;
        return Math.min(total, Math.floor(atCliff + steps * interval * total / totalMonths));
    }

    static double atCliff(JsonObject g) {
        double share = Store.num(g, "totalShares") * Store.num(g, "vestingCliffMonth") / Math.max(1, Store.num(g, "vestingTotalMonth"));
        return Store.num(g, "vestingCliffQuantity") > 0 ? Store.num(g, "vestingCliffQuantity") : share;
    }

    /** The grant's figures on a day at a price. */
    static JsonObject valued(JsonObject g, LocalDate day, double price) {
        JsonObject v = g.deepCopy();
        double vested = vestedOn(g, day);
        double unvested = Store.num(g, "totalShares") - vested;
        double spread = Math.max(0, price - Store.num(g, "exercisePrice"));
        v.addProperty("currentPrice", price);
        v.addProperty("vestedShares", vested);
        v.addProperty("unvestedShares", unvested);
        v.addProperty("vestedValue", vested * spread);
        v.addProperty("unvestedValue", unvested * spread);
        v.addProperty("totalValue", Store.num(g, "totalShares") * spread);
        v.addProperty("lastRefreshDate", LocalDate.now(Store.ZONE).toString());
        return v;
    }

    private static JsonElement getGrantHistories(Call c) throws ApiError {
        long account = (long) number(c, "userAccountId");
        Double whatIf = c.param("whatIfPrice") == null ? null : number(c, "whatIfPrice");
        JsonArray grants = new JsonArray();
        JsonObject summaries = new JsonObject();
        double price = 0;
        LocalDate first = LocalDate.now(Store.ZONE);
        LocalDate last = LocalDate.now(Store.ZONE);
        for (JsonElement e : Store.arr(c.household(), "grants")) {
            JsonObject g = e.getAsJsonObject();
            if (Store.num(g, "userAccountId") == account) {
                if (c.param("currentPrice") != null) {
                    g.addProperty("currentPrice", number(c, "currentPrice"));
                }
                price = Store.num(g, "currentPrice");
                grants.add(valued(g, LocalDate.now(Store.ZONE), price));
                LocalDate start = LocalDate.parse(Store.str(g, "vestingStartDate"));
                first = start.isBefore(first) ? start : first;
                LocalDate end = start.plusMonths((long) Store.num(g, "vestingTotalMonth"));
                last = end.isAfter(last) ? end : last;
            }
        }
        for (String key : new String[] {"vestedShares", "unvestedShares", "vestedValue", "unvestedValue", "totalValue"}) {
            double sum = 0;
            for (JsonElement g : grants) {
                sum += Store.num(g.getAsJsonObject(), key);
            }
            String name = key.equals("totalValue") ? key : "total" + Character.toUpperCase(key.charAt(0)) + key.substring(1);
            summaries.addProperty(name, sum);
        }
        summaries.addProperty("currentPrice", price);
        summaries.addProperty("isMarketPriced", false);
        JsonArray histories = new JsonArray();
        for (LocalDate day = first.withDayOfMonth(1); grants.size() > 0 && !day.isAfter(last); day = day.plusMonths(1)) {
            JsonObject row = new JsonObject();
            row.addProperty("date", day.toString());
            row.addProperty("snapshotPrice", price);
            double aggregate = 0;
            double whatIfValue = 0;
            for (JsonElement e : grants) {
                JsonObject g = e.getAsJsonObject();
                double value = Store.num(valued(g, day, price), "vestedValue");
                row.addProperty(String.valueOf((long) Store.num(g, "grantId")), value);
                aggregate += value;
                whatIfValue += whatIf == null ? 0 : Store.num(valued(g, day, whatIf), "vestedValue");
            }
            row.addProperty("aggregateValue", aggregate);
            if (whatIf != null) {
                row.addProperty("whatIfValue", whatIfValue);
            }
            histories.add(row);
        }
        JsonObject data = new JsonObject();
        data.add("summaries", summaries);
        data.add("grants", grants);
        data.add("histories", histories);
        return data;
    }

    private static JsonElement save(Call c, JsonObject existing) throws ApiError {
        JsonObject g = existing;
        if (g == null) {
            long account = (long) number(c, "userAccountId");
            if (Store.account(c.household(), account) == null) {
                throw new ApiError(ApiError.INVALID_INPUT, "No such account.");
            }
            g = new JsonObject();
            g.addProperty("grantId", c.store().nextId());
            g.addProperty("userAccountId", account);
            g.addProperty("grantType", c.params.getOrDefault("grantType", "ISO"));
            try {
                g.addProperty("vestingStartDate", LocalDate.parse(c.need("vestingStartDate")).toString());
            } catch (java.time.format.DateTimeParseException e) {
                throw new ApiError(ApiError.INVALID_INPUT, "vestingStartDate must be a date.");
            }
            for (String key : new String[] {"vestingTotalMonth", "vestingCliffMonth", "vestingIntervalMonth", "exercisePrice", "totalShares"}) {
                g.addProperty(key, number(c, key));
            }
            if (c.param("vestingCliffQuantity") != null) {
                g.addProperty("vestingCliffQuantity", number(c, "vestingCliffQuantity"));
            }
        }
        g.addProperty("grantName", c.need("grantName"));
        g.addProperty("currentPrice", number(c, "currentPrice"));
        if (existing != null && c.param("vestedShares") != null) {
            // The vested shares the user enters set the cliff quantity that gives them today.
            double wanted = number(c, "vestedShares");
            g.addProperty("vestingCliffQuantity", Math.max(0, wanted - (vestedOn(g, LocalDate.now(Store.ZONE)) - atCliff(g))));
        }
        if (existing == null) {
            Store.arr(c.household(), "grants").add(g);
        }
        c.store().changed(c.household(), "USER_ACCOUNT_UPDATED", (long) Store.num(g, "userAccountId"));
        return valued(g, LocalDate.now(Store.ZONE), Store.num(g, "currentPrice"));
    }

    private static JsonElement removeGrant(Call c) throws ApiError {
        JsonObject g = grant(c);
        Store.arr(c.household(), "grants").remove(g);
        c.store().changed(c.household(), "USER_ACCOUNT_UPDATED", (long) Store.num(g, "userAccountId"));
        return g;
    }
}
