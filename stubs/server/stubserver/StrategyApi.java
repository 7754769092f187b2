package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

import stubserver.StubServer.Need;

/**
 * Stand-in for the backend's api/strategy/* paths: the risk-tolerance questionnaire
 * ("riskTolerance": its choices, the portfolio ranges on the holdings' value, the loss and
 * recovery of five risk levels, and a recommendation scored from the three answers, saved as the
 * main person's userRiskTolerance) and the strategy recommendation: the model portfolio of the
 * lowest of the person's risk tolerance, the risk their plan needs and the risk they are able to
 * take (needAndAbility) against the one in "strategy", with accept and reject actions that the
 * app calls at the paths they name (acceptStrategyRecommendation switches the model portfolio).
 * Each new recommendation opens the review's roadmap milestone; its what-if is the saved plan.
 */
final class StrategyApi {
    static final String[] LEVELS = {"NO_RISK", "LOW_RISK", "SOME_RISK", "MEDIUM_RISK", "HIGH_RISK"};
    static final String[] LEVEL_LABELS = {"No risk", "Low risk", "Some risk", "Medium risk", "High risk"};
    /** Worst one-year loss and yearly return of each level. */
    static final double[] LEVEL_LOSS = {0.05, 0.12, 0.2, 0.28, 0.38};
    static final double[] LEVEL_RETURN = {0.025, 0.04, 0.05, 0.06, 0.07};

    static void register(StubServer s) {
        s.route("api/strategy/getRiskToleranceInput", Need.SESSION, c -> riskInput(c, null, false));
        s.route("api/strategy/runRiskToleranceRec", Need.SESSION, c -> riskInput(c, JsonParser.parseString(c.need("whatIf")).getAsJsonObject(), false));
        s.route("api/strategy/saveRiskToleranceRec", Need.SESSION, c -> riskInput(c, JsonParser.parseString(c.need("whatIf")).getAsJsonObject(), true));
        s.route("api/strategy/generateStrategyRecommendation", Need.SESSION, c -> result(c, true));
        s.route("api/strategy/getStrategyRecommendation", Need.SESSION, StrategyApi::getStrategyRecommendation);
        s.route("api/strategy/acceptStrategyRecommendation", Need.SESSION, c -> decide(c, true));
        s.route("api/strategy/rejectStrategyRecommendation", Need.SESSION, c -> decide(c, false));
    }

    private static int index(JsonArray list, String name) {
        for (int i = 0; i < list.size(); i++) {
            if (Store.str(list.get(i).getAsJsonObject(), "name").equals(name)) {
                return i;
            }
        }
        return -1;
    }

    /** The level the answers score: experience, range and portfolio each weigh a third. */
    static String recommend(JsonObject input, String experience, String range, String portfolio) throws ApiError {
        JsonArray experiences = Store.arr(input, "investmentExperiences");
        JsonArray ranges = Store.arr(input, "riskToleranceRanges");
        int e = index(experiences, experience);
        int r = index(ranges, range);
        int p = List.of(LEVELS).indexOf(portfolio);
        if (e < 0 || r < 0 || p < 0) {
            throw new ApiError(ApiError.INVALID_INPUT, "Answer each question.");
        }
        double score = (e / (double) (experiences.size() - 1) + r / (double) (ranges.size() - 1) + p / 4.0) / 3;
        return LEVELS[(int) Math.round(score * 4)];
    }

    private static JsonElement riskInput(Call c, JsonObject whatIf, boolean save) throws ApiError {
        JsonObject stored = Store.obj(c.household(), "riskTolerance");
        JsonObject input = stored.deepCopy();
        if (whatIf != null) {
            String experience = Store.str(whatIf, "investmentExperience");
            String range = Store.str(whatIf, "riskToleranceRange");
            String portfolio = Store.str(whatIf, "riskTolerancePortfolio");
            String recommended = recommend(stored, experience, range, portfolio);
            input.addProperty("investmentExperience", experience);
            input.addProperty("riskToleranceRange", range);
            input.addProperty("riskTolerancePortfolio", portfolio);
            // Saving keeps the level the user chose, where one is sent.
            input.addProperty("recommended", save && !Store.str(whatIf, "recommended").isEmpty() ? Store.str(whatIf, "recommended") : recommended);
            if (save) {
                for (String key : new String[] {"investmentExperience", "riskToleranceRange", "riskTolerancePortfolio", "recommended"}) {
                    stored.add(key, input.get(key));
                }
                InvestApi.mainPerson(c).addProperty("userRiskTolerance", Store.str(input, "recommended"));
            }
        }
        double investible = InvestApi.value(InvestApi.holdings(c.household(), null));
        input.addProperty("investibleAsset", investible);
        for (JsonElement e : Store.arr(input, "riskToleranceRanges")) {
            JsonObject r = e.getAsJsonObject();
            r.addProperty("portfolioLowAmount", Math.round(investible * (1 + Store.num(r, "percentageLow") / 100)));
            r.addProperty("portfolioHighAmount", Math.round(investible * (1 + Store.num(r, "percentageHigh") / 100)));
        }
        int age = InvestApi.age(InvestApi.mainPerson(c));
        JsonArray portfolios = new JsonArray();
        for (int i = 0; i < LEVELS.length; i++) {
            JsonObject p = new JsonObject();
            p.addProperty("name", LEVELS[i]);
            p.addProperty("label", LEVEL_LABELS[i]);
            p.addProperty("lossPercentage", Math.round(100 * LEVEL_LOSS[i]) + "%");
            int years = (int) Math.ceil(Math.log(1 / (1 - LEVEL_LOSS[i])) / Math.log(1 + LEVEL_RETURN[i]));
            p.addProperty("recoveryAge", age + years);
            p.add("data", InvestApi.project(investible * (1 - LEVEL_LOSS[i]), 0, LEVEL_RETURN[i], age, age + years + 2));
            portfolios.add(p);
        }
        input.add("riskTolerancePortfolios", portfolios);
        JsonObject data = new JsonObject();
        data.add("whatIf", input);
        return data;
    }

    /** The model portfolio of a risk level. */
    static String modelFor(String level) {
        int i = Math.max(0, List.of(LEVELS).indexOf(level));
        return i <= 1 ? "CONSERVATIVE" : i <= 3 ? "MODERATE" : "GROWTH";
    }

    /**
     * The levels of the risk needed and the risk the household is able to take. Needed: the least
     * return (in quarter points, up to 12%) at which the plan (MyLifeApi's projection of the saved
     * goals and savings from the household's balances) lasts to life expectancy, and where the
     * legacy is very important still holds today's balances then; its level is the first whose
     * return reaches it. Able: the highest level whose worst year's loss on those balances stays
     * within a hundredth of the net worth (the one the user gave, else the household's) for each
     * year until retirement.
     */
    static int[] needAndAbility(Call c) {
        JsonObject person = InvestApi.mainPerson(c);
        JsonObject plan = MyLifeApi.profile(c.household());
        double balances = Store.num(plan, "investibleAsset");
        double legacy = Store.str(person, "legacy").equals("VERY_IMPORTANT") ? balances : 0;
        int quarters = 0;
        while (quarters < 48 && MyLifeApi.valueAt(MyLifeApi.series(plan, quarters / 400.0), (int) Store.num(plan, "lifeExpectancy")) <= legacy) {
            quarters++;
        }
        int need = 0;
        while (need < LEVELS.length - 1 && Math.round(LEVEL_RETURN[need] * 400) < quarters) {
            need++;
        }
        JsonObject given = person.getAsJsonObject("networth");
        double networth = 0;
        if (given != null && Store.str(given, "calculatedValuePreference").equals("USER_INPUT") && given.has("userInputNetworth")) {
            networth = Store.num(given, "userInputNetworth");
        } else {
            for (JsonElement e : Store.arr(c.household(), "accounts")) {
                JsonObject a = e.getAsJsonObject();
                if (Store.str(a, "closedDate").isEmpty() && !Store.bool(a, "isExcludeFromHousehold")) {
                    networth += (Store.bool(a, "isLiability") ? -1 : 1) * Store.num(a, "balance");
                }
            }
        }
        double bearable = networth * Math.max(0, Store.num(plan, "retirementAge") - Store.num(plan, "age")) / 100;
        int able = 0;
        while (able < LEVELS.length - 1 && LEVEL_LOSS[able + 1] * balances <= bearable) {
            able++;
        }
        return new int[] {need, able};
    }

    private static JsonObject action(String label, String key, String path, String param) {
        JsonObject data = new JsonObject();
        data.addProperty("apiPath", path);
        data.addProperty("apiParam", param);
        JsonObject a = new JsonObject();
        a.addProperty("label", label);
        a.addProperty("key", key);
        a.addProperty("type", "API");
        a.add("data", data);
        return a;
    }

    private static JsonArray list(String... lines) {
        JsonArray a = new JsonArray();
        for (String line : lines) {
            a.add(line);
        }
        return a;
    }

    /**
     * The recommendation: with generate, worked out again from the lowest of the main person's
     * risk tolerance, the risk needed and the risk they are able to take; else as last decided.
     * Projections compound the current and recommended models' expected returns to the retirement
     * age.
     */
    static JsonObject result(Call c, boolean generate) {
        JsonObject household = c.household();
        JsonObject strategy = Store.obj(household, "strategy");
        JsonObject person = InvestApi.mainPerson(c);
        String level = Store.str(person, "userRiskTolerance").isEmpty() ? Store.str(Store.obj(household, "riskTolerance"), "recommended") : Store.str(person, "userRiskTolerance");
        JsonObject rec = Store.obj(strategy, "recommendation");
        if (generate || !rec.has("stage")) {
            int[] risk = needAndAbility(c);
            String proposed = modelFor(LEVELS[Math.min(Math.max(0, List.of(LEVELS).indexOf(level)), Math.min(risk[0], risk[1]))]);
            rec.addProperty("recommended", proposed);
            rec.addProperty("stage", proposed.equals(Store.str(strategy, "modelPortfolio")) ? "STRATEGY_REVIEW_NO_REC" : "STRATEGY_REVIEW_RECOMMENDED");
            rec.addProperty("userMilestoneId", String.valueOf(c.store().nextId()));
            Store.arr(household, "milestones").add(JsonParser.parseString("{\"id\":\"" + Store.str(rec, "userMilestoneId") + "\",\"name\":\"Investment strategy review\","
                    + "\"milestoneType\":\"FP_TOPIC\",\"milestoneStatus\":\"OPEN\",\"workflowType\":\"PM\",\"message\":{\"viewTemplate\":\"STRATEGY_REVIEW\"}}"));
        }
        JsonObject current = InvestApi.model(household, Store.str(strategy, "modelPortfolio"));
        JsonObject recommended = InvestApi.model(household, Store.str(rec, "recommended"));
        double[] cur = InvestApi.shares(current.getAsJsonObject("targetAllocationSet"));
        double[] next = InvestApi.shares(recommended.getAsJsonObject("targetAllocationSet"));

        JsonObject result = new JsonObject();
        result.addProperty("userMilestoneId", Store.str(rec, "userMilestoneId"));
        result.addProperty("stage", Store.str(rec, "stage"));
        JsonObject headline = new JsonObject();
        boolean open = Store.str(rec, "stage").equals("STRATEGY_REVIEW_RECOMMENDED");
        headline.add("titles", list(open ? "We suggest the " + Store.str(recommended, "label") + " strategy" : "Your " + Store.str(current, "label") + " strategy fits you"));
        headline.add("summaries", list("Your risk tolerance is " + LEVEL_LABELS[Math.max(0, List.of(LEVELS).indexOf(level))].toLowerCase() + "."));
        JsonArray actions = new JsonArray();
        if (open) {
            String choice = "{\"name\":\"" + Store.str(recommended, "name") + "\",\"isSRIStrategy\":false}";
            actions.add(action("Accept", "accept", "api/strategy/acceptStrategyRecommendation",
                    "action=accept&strategy=" + URLEncoder.encode(choice, StandardCharsets.UTF_8)));
            actions.add(action("Keep my strategy", "reject", "api/strategy/rejectStrategyRecommendation", "action=reject"));
        }
        headline.add("actions", actions);
        result.add("headline", headline);

        JsonObject allocation = new JsonObject();
        allocation.add("current", InvestApi.percents(current));
        allocation.add("recommended", InvestApi.percents(recommended));
        JsonArray set = new JsonArray();
        for (int i = 0; i < InvestApi.CLASSES.length - 1; i++) {
            JsonObject row = new JsonObject();
            row.addProperty("name", InvestApi.CLASSES[i]);
            row.addProperty("label", InvestApi.CLASS_NAMES[i]);
            row.addProperty("current", 100 * cur[i]);
            row.addProperty("recommended", 100 * next[i]);
            row.addProperty("difference", 100 * (next[i] - cur[i]));
            set.add(row);
        }
        allocation.add("allocationSet", set);
        result.add("allocation", allocation);

        double balance = InvestApi.value(InvestApi.holdings(household, null));
        double contribution = Store.num(strategy, "additionalContributionPerYear");
        int age = InvestApi.age(person);
        int retire = person.has("retirementAge") ? person.get("retirementAge").getAsInt() : 65;
        JsonObject projection = new JsonObject();
        projection.add("medianSeries", pair(balance, contribution, Store.num(current, "expectedReturn"), Store.num(recommended, "expectedReturn"), age, retire));
        projection.add("weakSeries", pair(balance, contribution, Store.num(current, "expectedReturn") - Store.num(current, "standardDeviation") / 2,
                Store.num(recommended, "expectedReturn") - Store.num(recommended, "standardDeviation") / 2, age, retire));
        result.add("projection", projection);
        return result;
    }

    private static JsonArray pair(double balance, double contribution, double rateNow, double rateNext, int age, int retire) {
        JsonArray now = InvestApi.project(balance, contribution, rateNow, age, retire);
        JsonArray next = InvestApi.project(balance, contribution, rateNext, age, retire);
        JsonArray series = new JsonArray();
        for (int i = 0; i < now.size(); i++) {
            JsonObject p = new JsonObject();
            p.addProperty("age", age + i);
            p.addProperty("current", Store.num(now.get(i).getAsJsonObject(), "value"));
            p.addProperty("recommended", Store.num(next.get(i).getAsJsonObject(), "value"));
            series.add(p);
        }
        return series;
    }

    private static JsonElement getStrategyRecommendation(Call c) {
        JsonObject result = result(c, false);
        JsonObject person = InvestApi.mainPerson(c);
        JsonObject whatIf = MyLifeApi.profile(c.household());
        whatIf.addProperty("personName", Store.str(person.getAsJsonObject("name"), "firstName"));
        String level = Store.str(Store.obj(c.household(), "riskTolerance"), "recommended");
        whatIf.addProperty("userRiskToleranceLabel", LEVEL_LABELS[Math.max(0, List.of(LEVELS).indexOf(level))]);
        int[] risk = needAndAbility(c);
        whatIf.addProperty("returnNeededTypeLabel", LEVEL_LABELS[risk[0]]);
        whatIf.addProperty("riskAbilityTypeLabel", LEVEL_LABELS[risk[1]]);
        JsonObject recommendation = new JsonObject();
        recommendation.add("result", result);
        recommendation.add("whatIf", whatIf);
        return recommendation;
    }

    private static JsonElement decide(Call c, boolean accept) throws ApiError {
        JsonObject strategy = Store.obj(c.household(), "strategy");
        JsonObject rec = Store.obj(strategy, "recommendation");
        if (!Store.str(rec, "stage").equals("STRATEGY_REVIEW_RECOMMENDED")) {
            throw new ApiError(ApiError.NOT_ALLOWED, "There is no recommendation to decide on.");
        }
        if (accept) {
            JsonObject choice = JsonParser.parseString(c.need("strategy")).getAsJsonObject();
            strategy.addProperty("modelPortfolio", Store.str(choice, "name"));
            strategy.addProperty("isSRIStrategy", Store.bool(choice, "isSRIStrategy"));
        }
        rec.addProperty("stage", accept ? "STRATEGY_REVIEW_ACCEPTED" : "STRATEGY_REVIEW_REJECTED");
        return null;
    }
}
