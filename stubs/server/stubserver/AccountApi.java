package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import stubserver.StubServer.Need;

/**
 * Stand-in for the backend's api/account/* paths of accounts and budgeting: the account kinds
 * (AccountType tree), balance, net-worth and cash-flow histories worked back from today's
 * balances through the transactions after each date, the monthly spending target and the spending
 * per period (TargetSpendingInterval), and manual holdings ("holdings", Holding) whose values make
 * a manual portfolio's balance; the yearly contribution limits of its retirement accounts.
 */
final class AccountApi {
    static void register(StubServer s) {
        s.route("api/account/getAccountTypes2", Need.SESSION, c -> c.household().get("accountTypes"));
        s.route("api/account/getHistories", Need.SESSION, AccountApi::getHistories);
        s.route("api/account/getUserSpending", Need.SESSION, AccountApi::getUserSpending);
        s.route("api/account/setTargetSpending", Need.SESSION, AccountApi::setTargetSpending);
        s.route("api/account/addHolding", Need.SESSION, c -> holding(c, true));
        s.route("api/account/updateHolding", Need.SESSION, c -> holding(c, false));
        s.route("api/account/removeHolding", Need.SESSION, AccountApi::removeHolding);
        s.route("api/account/getAccountContributionLimits", Need.SESSION, AccountApi::getAccountContributionLimits);
    }

    /**
     * AccountContributionLimits, one per kind (group, type, subType) of the household's retirement
     * accounts: this year's limit (2026's figures), and the higher one from the catch-up age
     * (medianAge 50); an IRA's limits are an IRA's, any other plan's are a 401(k)'s.
     */
    private static JsonElement getAccountContributionLimits(Call c) {
        JsonArray result = new JsonArray();
        Set<String> kinds = new HashSet<>();
        for (JsonElement e : c.household().getAsJsonArray("accounts")) {
            JsonObject a = e.getAsJsonObject();
            String type = Store.str(a, "accountTypeNew").isEmpty() ? Store.str(a, "accountType") : Store.str(a, "accountTypeNew");
            if (!Store.str(a, "accountTypeGroup").equals("RETIREMENT") || !kinds.add(type + "/" + Store.str(a, "accountTypeSubtype"))) {
                continue;
            }
            boolean ira = type.toUpperCase().contains("IRA");
            JsonObject limit = new JsonObject();
            limit.addProperty("year", LocalDate.now(Store.ZONE).getYear());
            limit.addProperty("medianAge", 50);
            limit.addProperty("lowerLimit", ira ? 7500 : 24500);
            limit.addProperty("upperLimit", ira ? 8600 : 32500);
            JsonObject kind = new JsonObject();
            kind.addProperty("group", "RETIREMENT");
            kind.addProperty("type", type);
            kind.addProperty("subType", Store.str(a, "accountTypeSubtype"));
            kind.add("contributionLimits", new JsonArray());
            kind.getAsJsonArray("contributionLimits").add(limit);
            result.add(kind);
        }
        return result;
    }

    /** What a transaction did to its account's balance: credits raise an asset and lower a debt. */
    static double effect(JsonObject account, JsonObject t) {
        if ("cancelled".equals(Store.str(t, "status"))) {
            return 0;
        }
        double amount = Store.num(t, "amount") * (Store.bool(t, "isCredit") ? 1 : -1);
        return Store.bool(account, "isLiability") ? -amount : amount;
    }

    /** The account's balance at the end of the day: today's balance less what came after. */
    static double balanceAt(JsonObject household, JsonObject account, LocalDate day) {
        double balance = Store.num(account, "balance");
        for (JsonElement e : Store.arr(household, "transactions")) {
            JsonObject t = e.getAsJsonObject();
            if (Store.num(t, "userAccountId") == Store.num(account, "userAccountId")
                    && LocalDate.parse(Store.str(t, "transactionDate")).isAfter(day)) {
                balance -= effect(account, t);
            }
        }
        return balance;
    }

    /** Account.priorBalance: the balance at yesterday's close, before today's transactions and its holdings' move today. */
    static double priorBalance(JsonObject household, JsonObject account) {
        double balance = balanceAt(household, account, LocalDate.now(Store.ZONE).minusDays(1));
        for (JsonObject h : InvestApi.holdings(household, Set.of((long) Store.num(account, "userAccountId")))) {
            balance -= Store.num(h, "oneDayValueChange");
        }
        return balance;
    }

    private static boolean open(JsonObject account, LocalDate day) {
        String closed = Store.str(account, "closedDate");
        return (closed.isEmpty() || LocalDate.parse(closed).isAfter(day)) && !Store.bool(account, "isExcludeFromHousehold");
    }

    private static LocalDate next(LocalDate day, String interval) {
        switch (interval) {
            case "WEEK": return day.plusWeeks(1);
            case "MONTH": return day.plusMonths(1);
            case "YEAR": return day.plusYears(1);
            default: return day.plusDays(1);
        }
    }

    /**
     * One history entry per interval from startDate to endDate (default today): balances per
     * userAccountId (before today, the holdings at their previous close, as the quotes give it)
     * and their sum; with "networth" the household's totals per kind; with
     * "cashflows" or "interests" the money in and out of each interval.
     */
    private static JsonElement getHistories(Call c) throws ApiError {
        JsonObject household = c.household();
        Set<Long> ids = TransactionApi.ids(c, "userAccountIds");
        Set<String> types = new HashSet<>();
        if (c.param("types") != null) {
            for (JsonElement t : NewAccountApi.jsonArray(c, "types")) {
                types.add(t.getAsString());
            }
        }
        String interval = c.params.getOrDefault("intervalType", "DAY");
        LocalDate end = TransactionApi.date(c, "endDate") == null ? LocalDate.now(Store.ZONE) : TransactionApi.date(c, "endDate");
        LocalDate start = TransactionApi.date(c, "startDate") == null ? end.minusDays(30) : TransactionApi.date(c, "startDate");
        if (start.isAfter(end) || ChronoUnit.DAYS.between(start, end) > 3700) {
            throw new ApiError(ApiError.INVALID_INPUT, "startDate must come before endDate, within ten years.");
        }
        JsonArray histories = new JsonArray();
        JsonArray networth = new JsonArray();
        Double previous = null;
        Map<Long, Double> moved = new HashMap<>(); // today's move of each account's holdings
        for (JsonObject h : InvestApi.holdings(household, null)) {
            moved.merge((long) Store.num(h, "userAccountId"), Store.num(h, "oneDayValueChange"), Double::sum);
        }
        for (LocalDate day = start; !day.isAfter(end); day = next(day, interval)) {
            LocalDate last = next(day, interval).minusDays(1);
            LocalDate closing = last.isAfter(end) ? end : last;
            JsonObject h = new JsonObject();
            h.addProperty("date", day.toString());
            JsonObject balances = new JsonObject();
            double aggregate = 0;
            double in = 0;
            double out = 0;
            double income = 0;
            double expense = 0;
            double interest = 0;
            JsonObject totals = new JsonObject();
            for (JsonElement e : household.getAsJsonArray("accounts")) {
                JsonObject a = e.getAsJsonObject();
                long ua = (long) Store.num(a, "userAccountId");
                LocalDate at = interval.equals("DAY") ? day : closing;
                double balance = balanceAt(household, a, at) - (at.isBefore(LocalDate.now(Store.ZONE)) ? moved.getOrDefault(ua, 0.0) : 0);
                if (open(a, day)) {
                    String kind = kind(a);
                    totals.addProperty(kind, Store.num(totals, kind) + balance);
                    if (Store.bool(a, "isEmpower")) {
                        totals.addProperty("totalEmpower", Store.num(totals, "totalEmpower") + balance);
                    }
                }
                if (ids != null && !ids.contains(ua)) {
                    continue;
                }
                balances.addProperty(String.valueOf(ua), balance);
                aggregate += balance;
                for (JsonElement te : Store.arr(household, "transactions")) {
                    JsonObject t = te.getAsJsonObject();
                    LocalDate d = LocalDate.parse(Store.str(t, "transactionDate"));
                    if (Store.num(t, "userAccountId") != ua || d.isBefore(day) || d.isAfter(closing)
                            || "cancelled".equals(Store.str(t, "status"))) {
                        continue;
                    }
                    double amount = Store.num(t, "amount");
                    JsonObject category = TransactionApi.category(c, (long) Store.num(t, "categoryId"));
                    if (Store.bool(t, "isCredit")) {
                        in += amount;
                    } else {
                        out += amount;
                    }
                    if (category != null && Store.str(category, "type").equals("INCOME")) {
                        income += Store.bool(t, "isCredit") ? amount : -amount;
                    } else if (category != null && Store.bool(category, "isSpending")) {
                        expense += Store.bool(t, "isCredit") ? -amount : amount;
                    }
                    if (category != null && Store.str(category, "transactionCategoryKey").equals("INTEREST")) {
                        interest += Store.bool(t, "isCredit") ? amount : -amount;
                    }
                }
            }
            h.addProperty("aggregateBalance", aggregate);
            h.add("balances", balances);
            if (types.contains("cashflows") || types.contains("interests") || types.contains("cashBalances")) {
                h.addProperty("aggregateCashIn", in);
                h.addProperty("aggregateCashOut", out);
                h.addProperty("aggregateIncome", income);
                h.addProperty("aggregateExpense", expense);
                h.addProperty("aggregateInterest", interest);
                h.addProperty("aggregateCashBalance", aggregate);
            }
            histories.add(h);
            if (types.contains("networth")) {
                JsonObject n = new JsonObject();
                double assets = 0;
                double liabilities = 0;
                for (Map.Entry<String, JsonElement> t : totals.entrySet()) {
                    n.addProperty(t.getKey(), t.getValue().getAsDouble());
                    if (t.getKey().equals("totalEmpower")) {
                        continue;
                    }
                    if (t.getKey().equals("totalCredit") || t.getKey().equals("totalLoan")
                            || t.getKey().equals("totalMortgage") || t.getKey().equals("totalOtherLiabilities")) {
                        liabilities += t.getValue().getAsDouble();
                    } else {
                        assets += t.getValue().getAsDouble();
                    }
                }
                n.addProperty("date", day.toString());
                n.addProperty("totalAssets", assets);
                n.addProperty("totalLiabilities", liabilities);
                n.addProperty("networth", assets - liabilities);
                if (previous != null) {
                    n.addProperty("oneDayNetworthChange", assets - liabilities - previous);
                    n.addProperty("oneDayNetworthPercentageChange", previous == 0 ? 0 : (assets - liabilities - previous) / Math.abs(previous) * 100);
                }
                previous = assets - liabilities;
                networth.add(n);
            }
        }
        JsonObject data = new JsonObject();
        data.add("histories", histories);
        if (types.contains("networth")) {
            data.add("networthHistories", networth);
        }
        return data;
    }

    /** The NetworthHistory total an account counts in. */
    private static String kind(JsonObject a) {
        switch (Store.str(a, "productType")) {
            case "BANK": return "totalCash";
            case "INVESTMENT": return "totalInvestment";
            case "CREDIT_CARD": return "totalCredit";
            case "LOAN": return "totalLoan";
            case "MORTGAGE": return "totalMortgage";
            case "OTHER_LIABILITIES": return "totalOtherLiabilities";
            default: return Store.bool(a, "isLiability") ? "totalOtherLiabilities" : "totalOtherAssets";
        }
    }

    /** Spending on a day: debits in spending categories less refunds. */
    private static double spending(Call c, LocalDate day) {
        double total = 0;
        for (JsonElement e : Store.arr(c.household(), "transactions")) {
            JsonObject t = e.getAsJsonObject();
            if (!Store.str(t, "transactionDate").equals(day.toString()) || "cancelled".equals(Store.str(t, "status"))
                    || Store.bool(t, "isDuplicate") || Store.account(c.household(), (long) Store.num(t, "userAccountId")) == null) {
                continue;
            }
            JsonObject category = TransactionApi.category(c, (long) Store.num(t, "categoryId"));
            if (category != null && Store.bool(category, "isSpending")) {
                total += Store.bool(t, "isCredit") ? -Store.num(t, "amount") : Store.num(t, "amount");
            }
        }
        return total;
    }

    private static LocalDate periodStart(LocalDate day, String interval) {
        switch (interval) {
            case "WEEK": return day.minusDays(day.getDayOfWeek().getValue() % 7);
            case "YEAR": return day.withDayOfYear(1);
            default: return day.withDayOfMonth(1);
        }
    }

    private static LocalDate previousPeriod(LocalDate start, String interval) {
        switch (interval) {
            case "WEEK": return start.minusWeeks(1);
            case "YEAR": return start.minusYears(1);
            default: return start.minusMonths(1);
        }
    }

    /** Daily spending of the period starting on start, to its end. */
    private static JsonArray details(Call c, LocalDate start, String interval) {
        JsonArray details = new JsonArray();
        for (LocalDate d = start; d.isBefore(next(start, interval)); d = d.plusDays(1)) {
            JsonObject detail = new JsonObject();
            detail.addProperty("date", d.toString());
            detail.addProperty("amount", spending(c, d));
            details.add(detail);
        }
        return details;
    }

    private static double sum(JsonArray details) {
        double sum = 0;
        for (JsonElement d : details) {
            sum += Store.num(d.getAsJsonObject(), "amount");
        }
        return sum;
    }

    /**
     * Per interval type (MONTH, WEEK, YEAR): the spending so far this period, the target (the
     * monthly target scaled to the period), the average of the three periods before, and with
     * includeDetails the daily amounts of this and the previous period.
     */
    private static JsonElement getUserSpending(Call c) throws ApiError {
        JsonArray types = c.param("intervalTypes") == null ? null : NewAccountApi.jsonArray(c, "intervalTypes");
        if (types == null) {
            types = new JsonArray();
            types.add("MONTH");
        }
        JsonArray intervals = new JsonArray();
        LocalDate today = LocalDate.now(Store.ZONE);
        double monthly = Store.num(c.household(), "targetSpending");
        for (JsonElement typeElement : types) {
            String type = typeElement.getAsString();
            LocalDate start = periodStart(today, type);
            JsonArray details = details(c, start, type);
            JsonObject interval = new JsonObject();
            interval.addProperty("type", type);
            interval.addProperty("startDate", start.toString());
            interval.addProperty("endDate", next(start, type).minusDays(1).toString());
            interval.addProperty("current", sum(details));
            interval.addProperty("target", type.equals("WEEK") ? monthly * 12 / 52 : type.equals("YEAR") ? monthly * 12 : monthly);
            double average = 0;
            LocalDate p = start;
            for (int i = 0; i < 3; i++) {
                p = previousPeriod(p, type);
                average += sum(details(c, p, type)) / 3;
            }
            interval.addProperty("average", average);
            if (c.flag("includeDetails")) {
                interval.add("details", details);
                interval.add("previousDetails", details(c, previousPeriod(start, type), type));
            }
            intervals.add(interval);
        }
        JsonObject data = new JsonObject();
        data.add("intervals", intervals);
        return data;
    }

    /** The monthly spending target (intervalType MONTH), a positive amount. */
    private static JsonElement setTargetSpending(Call c) throws ApiError {
        double target;
        try {
            target = Double.parseDouble(c.need("target"));
        } catch (NumberFormatException e) {
            throw new ApiError(ApiError.INVALID_INPUT, "target must be a number.");
        }
        if (target < 0) {
            throw new ApiError(ApiError.INVALID_INPUT, "The target can't be negative.");
        }
        if (!"MONTH".equals(c.params.getOrDefault("intervalType", "MONTH"))) {
            throw new ApiError(ApiError.INVALID_INPUT, "Only a monthly target can be set.");
        }
        c.household().addProperty("targetSpending", target);
        return null;
    }

    private static JsonObject manualAccount(Call c) throws ApiError {
        JsonObject a = Store.account(c.household(), Long.parseLong(c.need("userAccountId")));
        if (a == null || !Store.bool(a, "isManual")) {
            throw new ApiError(ApiError.NOT_ALLOWED, "Holdings can only be entered in a manual account.");
        }
        return a;
    }

    /** A manual portfolio is worth what its holdings are worth. */
    private static void revalue(Call c, JsonObject a) {
        double total = 0;
        for (JsonElement e : Store.arr(c.household(), "holdings")) {
            if (Store.num(e.getAsJsonObject(), "userAccountId") == Store.num(a, "userAccountId")) {
                total += Store.num(e.getAsJsonObject(), "value");
            }
        }
        a.addProperty("balance", total);
        a.addProperty("currentBalance", total);
        a.addProperty("lastRefreshed", System.currentTimeMillis());
    }

    /** Adds a holding, or edits the one of sourceAssetId: ticker, description, quantity, price, costBasis. */
    private static JsonElement holding(Call c, boolean add) throws ApiError {
        JsonObject a = manualAccount(c);
        JsonObject h = null;
        if (!add) {
            for (JsonElement e : Store.arr(c.household(), "holdings")) {
                JsonObject o = e.getAsJsonObject();
                if (Store.num(o, "userAccountId") == Store.num(a, "userAccountId")
                        && (c.param("sourceAssetId") != null ? Store.str(o, "sourceAssetId").equals(c.param("sourceAssetId"))
                        : Store.str(o, "ticker").equalsIgnoreCase(c.params.getOrDefault("ticker", "")))) {
                    h = o;
                }
            }
            if (h == null) {
                throw new ApiError(ApiError.INVALID_INPUT, "No such holding.");
            }
        } else {
            h = new JsonObject();
            h.addProperty("sourceAssetId", "USER_DEFINED_" + c.store().nextId());
            h.addProperty("userAccountId", (long) Store.num(a, "userAccountId"));
            h.addProperty("accountName", Store.str(a, "name"));
            h.addProperty("holdingType", Store.bool(a, "isCrypto") ? "Cryptocurrency" : "Stock");
            h.addProperty("source", "USER");
        }
        for (String text : new String[] {"ticker", "description", "cusip"}) {
            if (c.param(text) != null) {
                h.addProperty(text, c.param(text));
            }
        }
        for (String number : new String[] {"quantity", "price", "costBasis"}) {
            if (c.param(number) != null) {
                try {
                    h.addProperty(number, Double.parseDouble(c.param(number).replace(",", "")));
                } catch (NumberFormatException e) {
                    throw new ApiError(ApiError.INVALID_INPUT, number + " must be a number.");
                }
            }
        }
        if (Store.str(h, "ticker").isEmpty() && Store.str(h, "description").isEmpty()) {
            throw new ApiError(ApiError.INVALID_INPUT, "Enter a ticker or a description.");
        }
        h.addProperty("value", Store.num(h, "quantity") * Store.num(h, "price"));
        if (add) {
            Store.arr(c.household(), "holdings").add(h);
        }
        revalue(c, a);
        Cash.changed(c, add ? "USER_HOLDING_ADDED" : "USER_HOLDING_UPDATED", (long) Store.num(a, "userAccountId"));
        JsonObject data = new JsonObject();
        data.add("holding", h);
        return data;
    }

    private static JsonElement removeHolding(Call c) throws ApiError {
        JsonObject a = manualAccount(c);
        JsonArray holdings = Store.arr(c.household(), "holdings");
        for (int i = 0; i < holdings.size(); i++) {
            JsonObject h = holdings.get(i).getAsJsonObject();
            if (Store.num(h, "userAccountId") == Store.num(a, "userAccountId")
                    && Store.str(h, "sourceAssetId").equals(c.need("sourceAssetId"))) {
                holdings.remove(i);
                revalue(c, a);
                Cash.changed(c, "USER_HOLDING_REMOVED", (long) Store.num(a, "userAccountId"));
                JsonObject data = new JsonObject();
                data.add("holding", h);
                return data;
            }
        }
        throw new ApiError(ApiError.INVALID_INPUT, "No such holding.");
    }
}
