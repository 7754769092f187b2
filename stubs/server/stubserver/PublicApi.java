package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer.Need;

/**
 * Stand-in for the backend's api/public/* paths that the home-screen widgets call without a
 * signed-in session: the user is the one whose bound device this is (PMData cookie), or the
 * session's user, and must have turned widgets on (preferences.widgetEnabled). Answers the most
 * recent transactions and this period's spending against the target, from the household's
 * "transactions" (transactionDate yyyy-MM-dd) and "targetSpending" (monthly).
 */
final class PublicApi {
    static final int WIDGET_NOT_ENABLED = 6329;
    static final int RECENT_TRANSACTIONS = 10;

    static void register(StubServer s) {
        s.route("api/public/getRecentTransactions", Need.NONE, PublicApi::recentTransactions);
        s.route("api/public/getUserSpending", Need.NONE, PublicApi::userSpending);
    }

    /** The widget's user, with the accounts summary (hasAggregated, hasInvestment) in the header. */
    static JsonObject widgetUser(Call c) throws ApiError {
        JsonObject user = c.session.authenticated ? c.user() : null;
        String token = c.cookies.get(StubServer.DEVICE_COOKIE);
        for (JsonObject household : c.store().households) {
            for (JsonElement u : household.getAsJsonArray("users")) {
                for (JsonElement d : Store.arr(u.getAsJsonObject(), "devices")) {
                    if (user == null && token != null && token.equals(Store.str(d.getAsJsonObject(), "token"))) {
                        user = u.getAsJsonObject();
                    }
                }
            }
        }
        if (user == null) {
            throw new ApiError(ApiError.SESSION_NOT_VALID, "Please sign in to the app.");
        }
        if (!Store.bool(Store.obj(user, "preferences"), "widgetEnabled")) {
            throw new ApiError(WIDGET_NOT_ENABLED, "Widgets are turned off in Settings.");
        }
        JsonObject summary = new JsonObject();
        for (JsonElement e : c.store().householdOf(user).getAsJsonArray("accounts")) {
            JsonObject a = e.getAsJsonObject();
            if (Store.str(a, "closedDate").isEmpty()) {
                summary.addProperty("hasAggregated", Store.bool(summary, "hasAggregated") || !Store.bool(a, "isManual"));
                summary.addProperty("hasInvestment", Store.bool(summary, "hasInvestment") || Store.str(a, "productType").equals("INVESTMENT"));
            }
        }
        c.header.add("accountsSummary", summary);
        return user;
    }

    /** The newest transactions first (GetRecentTransactionsEntity.SpData). */
    private static JsonElement recentTransactions(Call c) throws ApiError {
        JsonObject household = c.store().householdOf(widgetUser(c));
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement e : Store.arr(household, "transactions")) {
            all.add(e.getAsJsonObject());
        }
        all.sort((a, b) -> Store.str(b, "transactionDate").compareTo(Store.str(a, "transactionDate")));
        JsonArray transactions = new JsonArray();
        for (JsonObject t : all.subList(0, Math.min(RECENT_TRANSACTIONS, all.size()))) {
            transactions.add(t);
        }
        JsonObject data = new JsonObject();
        data.add("transactions", transactions);
        return data;
    }

    /**
     * TargetSpendingInterval per intervalTypes (MONTH, WEEK, YEAR; MONTH when absent): the
     * spending (debits) so far this period, the monthly target scaled to the period, and with
     * includeDetails the amounts of each day of this and the previous period.
     */
    private static JsonElement userSpending(Call c) throws ApiError {
        JsonObject household = c.store().householdOf(widgetUser(c));
        JsonArray types = new JsonArray();
        types.add("MONTH");
        if (c.param("intervalTypes") != null) {
            try {
                types = JsonParser.parseString(c.param("intervalTypes")).getAsJsonArray();
            } catch (RuntimeException e) {
                throw new ApiError(ApiError.INVALID_INPUT, "intervalTypes must be a JSON array.");
            }
        }
        LocalDate today = LocalDate.now(Store.ZONE);
        JsonArray intervals = new JsonArray();
        for (JsonElement t : types) {
            String type = t.getAsString();
            LocalDate start = type.equals("WEEK") ? today.minusDays(today.getDayOfWeek().getValue() % 7)
                    : type.equals("YEAR") ? today.withDayOfYear(1) : today.withDayOfMonth(1);
            LocalDate end = type.equals("WEEK") ? start.plusWeeks(1) : type.equals("YEAR") ? start.plusYears(1) : start.plusMonths(1);
            LocalDate previous = type.equals("WEEK") ? start.minusWeeks(1) : type.equals("YEAR") ? start.minusYears(1) : start.minusMonths(1);
            JsonArray details = days(household, start, end);
            double current = 0;
            for (JsonElement d : details) {
                current += d.getAsJsonObject().get("amount").getAsDouble();
            }
            double monthly = Store.num(household, "targetSpending");
            JsonObject interval = new JsonObject();
            interval.addProperty("type", type);
            interval.addProperty("startDate", start.toString());
            interval.addProperty("endDate", end.minusDays(1).toString());
            interval.addProperty("current", current);
            interval.addProperty("target", type.equals("WEEK") ? monthly * 12 / 52 : type.equals("YEAR") ? monthly * 12 : monthly);
            if (c.flag("includeDetails")) {
                interval.add("details", details);
                interval.add("previousDetails", days(household, previous, start));
            }
            intervals.add(interval);
        }
        JsonObject data = new JsonObject();
        data.add("intervals", intervals);
        return data;
    }

    /** One {date, amount} per day from start up to end (excluded): that day's debits. */
    private static JsonArray days(JsonObject household, LocalDate start, LocalDate end) {
        JsonArray days = new JsonArray();
        for (LocalDate day = start; day.isBefore(end); day = day.plusDays(1)) {
            double amount = 0;
            for (JsonElement e : Store.arr(household, "transactions")) {
                JsonObject t = e.getAsJsonObject();
                if (!Store.bool(t, "isCredit") && Store.str(t, "transactionDate").equals(day.toString())) {
                    amount += Store.num(t, "amount");
                }
            }
            JsonObject d = new JsonObject();
            d.addProperty("date", day.toString());
            d.addProperty("amount", amount);
            days.add(d);
        }
        return days;
    }
}
