package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.List;
import java.util.Set;

import stubserver.StubServer.Need;

/**
 * Stand-in for api/account/getPerformanceHistories, the investing part's path of the account
 * group (AccountApi, the accounts part's, has no such path): each account's and the aggregate
 * performance since startDate, in percent, from its holdings at the prices InvestApi moves, one
 * row a week to endDate; with requireBenchmark, the benchmarks (U.S. stocks, foreign stocks,
 * U.S. bonds at their asset class's return, a blend of them at the model portfolio's target and a
 * 60/40 portfolio).
 */
final class PerformanceApi {
    static void register(StubServer s) {
        s.route("api/account/getPerformanceHistories", Need.SESSION, PerformanceApi::getPerformanceHistories);
    }

    private static double valueOn(JsonObject household, List<JsonObject> holdings, LocalDate day) {
        double total = 0;
        for (JsonObject h : holdings) {
            JsonObject sec = InvestApi.security(household, Store.str(h, "ticker"));
            total += sec == null ? Store.num(h, "value") : Store.num(h, "quantity") * InvestApi.priceOn(sec, day);
        }
        return total;
    }

    /** An index of one asset class's return, moving as InvestApi.priceOn moves a security. */
    private static double indexOn(int assetClass, LocalDate day) {
        JsonObject index = new JsonObject();
        index.addProperty("price", 100);
        index.addProperty("annualReturn", InvestApi.CLASS_RETURN[assetClass]);
        index.addProperty("volatility", InvestApi.CLASS_RISK[assetClass]);
        return InvestApi.priceOn(index, day);
    }

    private static double change(double now, double first) {
        return first == 0 ? 0 : 100 * (now / first - 1);
    }

    private static JsonElement getPerformanceHistories(Call c) throws ApiError {
        JsonObject household = c.household();
        Set<Long> ids = InvestApi.ids(c.param("userAccountIds"));
        LocalDate end = c.param("endDate") == null ? LocalDate.now(Store.ZONE) : LocalDate.parse(c.need("endDate"));
        LocalDate start = c.param("startDate") == null ? end.minusYears(1) : LocalDate.parse(c.need("startDate"));
        List<JsonObject> all = InvestApi.holdings(household, ids);
        double[] target = InvestApi.shares(InvestApi.model(household, Store.str(Store.obj(household, "strategy"), "modelPortfolio"))
                .getAsJsonObject("targetAllocationSet"));
        JsonArray performance = new JsonArray();
        JsonArray benchmarks = new JsonArray();
        JsonArray summaries = new JsonArray();
        long step = Math.max(1, ChronoUnit.DAYS.between(start, end) / 52);
        for (LocalDate day = start; !day.isAfter(end); day = day.isBefore(end) && day.plusDays(step).isAfter(end) ? end : day.plusDays(step)) {
            JsonObject row = new JsonObject();
            row.addProperty("date", day.toString());
            row.addProperty("aggregatePerformance", change(valueOn(household, all, day), valueOn(household, all, start)));
            for (JsonElement e : household.getAsJsonArray("accounts")) {
                long id = (long) Store.num(e.getAsJsonObject(), "userAccountId");
                List<JsonObject> holdings = InvestApi.holdings(household, Set.of(id));
                if ((ids == null || ids.contains(id)) && !holdings.isEmpty()) {
                    row.addProperty(String.valueOf(id), change(valueOn(household, holdings, day), valueOn(household, holdings, start)));
                }
            }
            performance.add(row);
            if (c.flag("requireBenchmark")) {
                JsonObject b = new JsonObject();
                b.addProperty("date", day.toString());
                b.addProperty("^PC_US_STOCKS", change(indexOn(4, day), indexOn(4, start)));
                b.addProperty("^PC_INTL_STOCKS", change(indexOn(3, day), indexOn(3, start)));
                b.addProperty("^PC_US_BONDS", change(indexOn(2, day), indexOn(2, start)));
                double blended = 0;
                for (int i = 0; i < target.length; i++) {
                    blended += target[i] * change(indexOn(i, day), indexOn(i, start));
                }
                b.addProperty("^PC_BLENDED", blended);
                b.addProperty("PC_PORTFOLIO", 0.6 * change(indexOn(4, day), indexOn(4, start)) + 0.4 * change(indexOn(2, day), indexOn(2, start)));
                benchmarks.add(b);
            }
        }
        double total = InvestApi.value(all);
        for (JsonElement e : household.getAsJsonArray("accounts")) {
            JsonObject a = e.getAsJsonObject();
            long id = (long) Store.num(a, "userAccountId");
            List<JsonObject> holdings = InvestApi.holdings(household, Set.of(id));
            if ((ids == null || ids.contains(id)) && !holdings.isEmpty()) {
                JsonObject s = new JsonObject();
                double now = valueOn(household, holdings, end);
                double first = valueOn(household, holdings, start);
                s.addProperty("userAccountId", id);
                s.addProperty("siteName", Store.str(a, "firmName"));
                s.addProperty("accountName", Store.str(a, "name"));
                s.addProperty("currentBalance", now);
                s.addProperty("dateRangeBalanceValueChange", now - first);
                s.addProperty("dateRangeBalancePercentageChange", change(now, first));
                s.addProperty("percentOfTotal", total == 0 ? 0 : 100 * InvestApi.value(holdings) / total);
                summaries.add(s);
            }
        }
        JsonObject household2 = new JsonObject();
        String since = Store.str(Store.obj(household, "strategy"), "initialClientTradingDate");
        LocalDate inception = since.isEmpty() ? start : LocalDate.parse(since);
        household2.addProperty("householdInceptionPerformance", change(valueOn(household, all, end), valueOn(household, all, inception)));
        household2.addProperty("date", inception.toString());
        JsonObject data = new JsonObject();
        data.add("performanceHistory", performance);
        if (c.flag("requireBenchmark")) {
            data.add("benchmarkPerformanceHistory", benchmarks);
        }
        data.add("accountSummaries", summaries);
        data.add("householdSummaries", household2);
        return data;
    }
}
