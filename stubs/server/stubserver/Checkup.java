package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.List;
import java.util.Map;

import stubserver.StubServer.Need;

/**
 * Stand-in for the backend's Investment Checkup (api/invest/getInvestmentCheckup2, registered by
 * InvestApi) and api/fundfee/getFeeProjectionData: the holdings' allocation against the target of
 * the household's model portfolio (InvestApi's return and risk per asset class), the history and
 * projections of both at those rates, the U.S. stocks' sectors and styles against the S&P 500
 * weights ("sp500Weights"), the largest holdings, and the funds' fees compounded over the years.
 * The takeaways are sentences made from these figures.
 */
final class Checkup {
    static void register(StubServer s) {
        s.route("api/fundfee/getFeeProjectionData", Need.SESSION, c -> {
            JsonObject data = new JsonObject();
            data.add("feeProjectionData", feeProjection(InvestApi.holdings(c.household(), null)));
            return data;
        });
    }

    private static long pct(double share) {
        return Math.round(100 * share);
    }

    /** The shares as the app shows them: percents (57.0 for 0.57). */
    private static JsonObject percents(JsonObject shares) {
        JsonObject p = new JsonObject();
        for (String key : shares.keySet()) {
            p.addProperty(key, 100 * Store.num(shares, key));
        }
        return p;
    }

    private static JsonObject sub(String explanation, String takeaway) {
        JsonObject s = new JsonObject();
        s.addProperty("explanation", explanation);
        s.addProperty("takeaway", takeaway);
        return s;
    }

    private static JsonObject point(double risk, double expectedReturn) {
        JsonObject p = new JsonObject();
        p.addProperty("risk", risk);
        p.addProperty("expectedReturn", expectedReturn);
        return p;
    }

    /** Fees a year of the funds, for each of 30 years, the portfolio growing 5% a year. */
    static JsonArray feeProjection(List<JsonObject> holdings) {
        double fees = 0;
        for (JsonObject h : holdings) {
            fees += Math.max(0, Store.num(h, "feesPerYear"));
        }
        JsonArray years = new JsonArray();
        int thisYear = LocalDate.now(Store.ZONE).getYear();
        double cumulative = 0;
        for (int i = 0; i < 30; i++) {
            cumulative += fees * Math.pow(1.05, i);
            JsonObject y = new JsonObject();
            y.addProperty("year", thisYear + i);
            y.addProperty("fees", Math.round(cumulative * 100) / 100.0);
            years.add(y);
        }
        return years;
    }

    static JsonElement getInvestmentCheckup(Call c) {
        JsonObject household = c.household();
        List<JsonObject> holdings = InvestApi.holdings(household, null);
        double balance = InvestApi.value(holdings);
        JsonObject model = InvestApi.model(household, Store.str(Store.obj(household, "strategy"), "modelPortfolio"));
        double[] user = InvestApi.allocation(household, holdings);
        double[] target = InvestApi.shares(model.getAsJsonObject("targetAllocationSet"));
        double[] userRR = InvestApi.returnAndRisk(user);
        double[] targetRR = InvestApi.returnAndRisk(target);
        double userStocks = user[3] + user[4];
        double targetStocks = target[3] + target[4];

        JsonObject allocation = new JsonObject();
        allocation.addProperty("maModelPortfolio", Store.str(model, "name"));
        allocation.addProperty("maModelPortfolioDisplayName", Store.str(model, "label"));
        allocation.addProperty("mainTakeaway", Math.abs(userStocks - targetStocks) <= 0.05
                ? "Your allocation is close to your " + Store.str(model, "label") + " target."
                : "You hold " + pct(userStocks) + "% in stocks; your " + Store.str(model, "label") + " target holds " + pct(targetStocks) + "%.");
        allocation.add("targetAllocationSummary", sub("Your target is the " + Store.str(model, "label") + " portfolio: " + Store.str(model, "description"),
                "Stocks " + pct(targetStocks) + "%, bonds " + pct(target[1] + target[2]) + "%, cash " + pct(target[0]) + "%."));

        JsonObject history = sub("How each allocation would have grown over the past ten years.", "");
        JsonArray userSeries = new JsonArray();
        JsonArray targetSeries = new JsonArray();
        int year = LocalDate.now(Store.ZONE).getYear();
        for (int i = 0; i <= 10; i++) {
            JsonObject u = new JsonObject();
            u.addProperty("year", year - 10 + i);
            u.addProperty("value", Math.round(100 * Math.pow(1 + userRR[0], i)));
            userSeries.add(u);
            JsonObject t = new JsonObject();
            t.addProperty("year", year - 10 + i);
            t.addProperty("value", Math.round(100 * Math.pow(1 + targetRR[0], i)));
            targetSeries.add(t);
        }
        history.addProperty("takeaway", "$100 in your allocation grew to $" + Store.num(userSeries.get(10).getAsJsonObject(), "value")
                + "; in the target, to $" + Store.num(targetSeries.get(10).getAsJsonObject(), "value") + ".");
        JsonObject historyData = new JsonObject();
        historyData.add("userSeries", userSeries);
        historyData.add("targetSeries", targetSeries);
        history.add("data", historyData);
        allocation.add("historicalAssetClassPerformance", history);

        JsonObject monteCarlo = sub("Your balance in ten years, in a typical and in a poor market.", "");
        JsonObject median = new JsonObject();
        median.addProperty("userBalance", Math.round(balance * Math.pow(1 + userRR[0], 10)));
        median.addProperty("targetBalance", Math.round(balance * Math.pow(1 + targetRR[0], 10)));
        JsonObject poor = new JsonObject();
        poor.addProperty("userBalance", Math.round(balance * Math.pow(1 + userRR[0] - userRR[1], 10)));
        poor.addProperty("targetBalance", Math.round(balance * Math.pow(1 + targetRR[0] - targetRR[1], 10)));
        monteCarlo.addProperty("takeaway", "In a poor market your allocation could be worth $" + poor.get("userBalance").getAsLong()
                + ", the target $" + poor.get("targetBalance").getAsLong() + ".");
        JsonObject mcData = new JsonObject();
        mcData.add("medianScenario", median);
        mcData.add("unfavorableScenario", poor);
        monteCarlo.add("data", mcData);
        allocation.add("monteCarlo", monteCarlo);

        JsonObject frontier = sub("Expected return against risk, from all bonds to all stocks.",
                "Your allocation expects " + String.format("%.1f", 100 * userRR[0]) + "% a year at " + String.format("%.1f", 100 * userRR[1])
                        + "% risk; the target " + String.format("%.1f", 100 * targetRR[0]) + "% at " + String.format("%.1f", 100 * targetRR[1]) + "%.");
        JsonObject frontierData = new JsonObject();
        JsonArray series = new JsonArray();
        for (int i = 0; i <= 10; i++) {
            double[] mix = new double[InvestApi.CLASSES.length];
            mix[2] = 1 - i / 10.0;
            mix[4] = i / 10.0;
            double[] rr = InvestApi.returnAndRisk(mix);
            series.add(point(rr[1], rr[0]));
        }
        frontierData.add("series", series);
        frontierData.add("bondsPoint", series.get(0));
        frontierData.add("stocksPoint", series.get(10));
        frontierData.add("userPoint", point(userRR[1], userRR[0]));
        frontierData.add("current", point(userRR[1], userRR[0]));
        frontierData.add("targetPoint", point(targetRR[1], targetRR[0]));
        frontierData.add("recommended", point(targetRR[1], targetRR[0]));
        frontier.add("data", frontierData);
        allocation.add("efficientFrontier", frontier);

        JsonObject assetClasses = sub("Your holdings by asset class beside the target.", "");
        JsonObject set = new JsonObject();
        int largest = 0;
        for (int i = 0; i < InvestApi.CLASSES.length; i++) {
            JsonObject entry = new JsonObject();
            entry.addProperty("name", InvestApi.CLASS_NAMES[i]);
            entry.addProperty("userAllocation", 100 * user[i]);
            entry.addProperty("targetAllocation", 100 * target[i]);
            entry.addProperty("difference", 100 * (user[i] - target[i]));
            set.add(InvestApi.CLASSES[i], entry);
            if (Math.abs(user[i] - target[i]) > Math.abs(user[largest] - target[largest])) {
                largest = i;
            }
        }
        assetClasses.addProperty("takeaway", "The largest gap is in " + InvestApi.CLASS_NAMES[largest] + ": "
                + pct(user[largest]) + "% held against " + pct(target[largest]) + "% in the target.");
        JsonObject acData = new JsonObject();
        acData.add("allocationSet", set);
        assetClasses.add("data", acData);
        allocation.add("assetClassAllocation", assetClasses);
        allocation.add("actions", new JsonArray());

        JsonObject zenvoNor = new JsonObject();
        zenvoNor.add("allocation", allocation);
        zenvoNor.add("stock", stocks(household, holdings));
        zenvoNor.add("cost", cost(holdings));
        return zenvoNor;
    }

    private static JsonObject stocks(JsonObject household, List<JsonObject> holdings) {
        JsonObject weights = Store.obj(household, "sp500Weights");
        JsonObject sector = new JsonObject();
        JsonObject style = new JsonObject();
        for (String key : weights.getAsJsonObject("sector").keySet()) {
            sector.addProperty(key, 0.0);
        }
        for (String key : weights.getAsJsonObject("style").keySet()) {
            style.addProperty(key, 0.0);
        }
        double stocks = 0;
        for (JsonObject h : holdings) {
            if (InvestApi.assetClass(household, h).equals("usStocks")) {
                stocks += Store.num(h, "value");
            }
        }
        for (JsonObject h : holdings) {
            JsonObject sec = InvestApi.security(household, Store.str(h, "ticker"));
            if (stocks == 0 || !InvestApi.assetClass(household, h).equals("usStocks")) {
                continue;
            }
            double share = Store.num(h, "value") / stocks;
            String sectorName = Store.str(sec, "sector");
            String key = Map.of("Technology", "technology", "Energy", "energy", "Healthcare", "healthCare", "Utilities", "utilities",
                    "Financial", "financials", "Materials", "materials", "Industrials", "industrials", "Communication", "communication",
                    "Consumer Defensive", "consumerDefensive", "Consumer Cyclical", "consumerCyclicals").getOrDefault(sectorName, "technology");
            sector.addProperty(key, Store.num(sector, key) + share);
            String styleKey = Store.str(sec, "style").isEmpty() ? "largeCapCore" : Store.str(sec, "style");
            style.addProperty(styleKey, Store.num(style, styleKey) + share);
        }
        String topSector = "technology";
        for (String key : sector.keySet()) {
            if (Store.num(sector, key) > Store.num(sector, topSector)) {
                topSector = key;
            }
        }
        JsonObject stock = new JsonObject();
        JsonObject sectors = sub("Your U.S. stocks by sector beside the S&P 500.",
                pct(Store.num(sector, topSector)) + "% of your U.S. stocks are in " + topSector + ", against "
                        + pct(Store.num(weights.getAsJsonObject("sector"), topSector)) + "% of the S&P 500.");
        sectors.add("user", percents(sector));
        sectors.add("tactical", percents(weights.getAsJsonObject("sector")));
        sectors.add("SP500", percents(weights.getAsJsonObject("sector")));
        sectors.addProperty("explanationSP500", "The S&P 500's sectors.");
        sectors.addProperty("takeawaySP500", "The S&P 500 holds " + pct(Store.num(weights.getAsJsonObject("sector"), topSector)) + "% in " + topSector + ".");
        JsonObject styles = sub("Your U.S. stocks by size and style beside the S&P 500.",
                pct(Store.num(style, "largeCapGrowth") + Store.num(style, "largeCapCore") + Store.num(style, "largeCapValue")) + "% of your U.S. stocks are large companies.");
        styles.add("user", percents(style));
        styles.add("tactical", percents(weights.getAsJsonObject("style")));
        styles.add("SP500", percents(weights.getAsJsonObject("style")));
        styles.addProperty("explanationSP500", "The S&P 500's sizes and styles.");
        styles.addProperty("takeawaySP500", "The S&P 500 is mostly large companies.");
        double total = InvestApi.value(holdings);
        JsonArray top = new JsonArray();
        holdings.stream().sorted((a, b) -> Double.compare(Store.num(b, "value"), Store.num(a, "value"))).limit(5).forEach(h -> {
            JsonObject item = new JsonObject();
            item.addProperty("ticker", Store.str(h, "ticker"));
            item.addProperty("percentage", total == 0 ? 0 : 100 * Store.num(h, "value") / total);
            top.add(item);
        });
        JsonObject concentration = sub("Your largest holdings.", top.size() == 0 ? "You have no holdings." : Store.str(top.get(0).getAsJsonObject(), "ticker")
                + " is " + Math.round(Store.num(top.get(0).getAsJsonObject(), "percentage")) + "% of your portfolio.");
        concentration.add("topHoldings", top);
        stock.add("sector", sectors);
        stock.add("marketCap", styles);
        stock.add("concentration", concentration);
        stock.addProperty("mainTakeaway", Store.str(sectors, "takeaway"));
        stock.add("actions", new JsonArray());
        return stock;
    }

    private static JsonObject cost(List<JsonObject> holdings) {
        JsonArray funds = new JsonArray();
        double fees = 0;
        for (JsonObject h : holdings) {
            if (Store.num(h, "feesPerYear") > 0) {
                funds.add(h);
                fees += Store.num(h, "feesPerYear");
            }
        }
        JsonArray projection = feeProjection(holdings);
        JsonObject fundFees = sub("What your funds charge each year.", "Your funds cost $" + Math.round(fees) + " a year, $"
                + Math.round(Store.num(projection.get(projection.size() - 1).getAsJsonObject(), "fees")) + " over 30 years.");
        fundFees.add("holdings", funds);
        fundFees.add("fundFeeProjections", projection);
        JsonObject cost = new JsonObject();
        cost.add("fundFees", fundFees);
        cost.addProperty("mainTakeaway", Store.str(fundFees, "takeaway"));
        cost.add("actions", new JsonArray());
        return cost;
    }
}
