package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDate;

import stubserver.StubServer.Need;

/**
 * Stand-in for the retirement planner's api/invest paths (getMyLife, getMyLifeInput,
 * saveMyLifeGoals, removeMyLifeGoals, saveMyLifePlan, getRecommendation). The plan ("myLife" in
 * household.json: the saved assumptions and life-event goals) is joined with the household's
 * persons and investable balances into a profile, and the projection is plain compounding, year by
 * year: savings and income goals in, spending and spending goals out, at the expected return
 * (median) and at the return less half a standard deviation (worse). The paycheck splits each retired
 * year's spending into Social Security, goal income and withdrawals, pro rata to the balances by
 * tax kind, taxed at the plan's rate.
 */
final class MyLifeApi {
    static void register(StubServer s) {
        s.route("api/invest/getMyLife", Need.SESSION, MyLifeApi::getMyLife);
        s.route("api/invest/getMyLifeInput", Need.SESSION, MyLifeApi::getMyLife);
        s.route("api/invest/saveMyLifeGoals", Need.SESSION, MyLifeApi::saveGoals);
        s.route("api/invest/removeMyLifeGoals", Need.SESSION, MyLifeApi::removeGoals);
        s.route("api/invest/saveMyLifePlan", Need.SESSION, MyLifeApi::savePlan);
        s.route("api/invest/getRecommendation", Need.SESSION, MyLifeApi::getRecommendation);
    }

    static JsonObject plan(JsonObject household) {
        return Store.obj(household, "myLife");
    }

    private static JsonObject person(JsonObject household, String relationship) {
        for (JsonElement e : Store.arr(household, "persons")) {
            if (relationship.equals(Store.str(e.getAsJsonObject(), "relationship"))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** Today's balance of the accounts that fund the plan, by tax kind: taxable, taxDeferred, taxFree. */
    static double[] investable(JsonObject household) {
        double[] kinds = new double[3];
        for (JsonElement e : Store.arr(household, "accounts")) {
            JsonObject a = e.getAsJsonObject();
            String product = Store.str(a, "productType");
            if (Store.bool(a, "isLiability") || !Store.str(a, "closedDate").isEmpty()
                    || !(product.equals("BANK") || product.equals("INVESTMENT"))) {
                continue;
            }
            String type = Store.str(a, "accountType").toLowerCase();
            int kind = type.contains("roth") ? 2 : type.contains("401") || type.contains("ira") || type.contains("403") ? 1 : 0;
            kinds[kind] += Store.num(a, "balance");
        }
        return kinds;
    }

    private static int ageOf(JsonObject p) {
        if (p == null || !p.has("birthday")) {
            return -1;
        }
        return LocalDate.now(Store.ZONE).getYear() - Integer.parseInt(Store.str(p.getAsJsonObject("birthday"), "year"));
    }

    private static double or(JsonObject o, String key, double fallback) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() || (e.isJsonPrimitive() && e.getAsDouble() < 0) ? fallback : e.getAsDouble();
    }

    /** The saved plan: the persons' ages and incomes, the balances, and the assumptions the user saved. */
    static JsonObject profile(JsonObject household) {
        JsonObject plan = plan(household);
        JsonObject self = person(household, "SELF");
        JsonObject spouse = person(household, "SPOUSE");
        double[] kinds = investable(household);
        JsonObject p = new JsonObject();
        p.add("birthday", self == null ? null : self.get("birthday"));
        p.addProperty("age", ageOf(self));
        p.addProperty("retirementAge", self == null ? 65 : (int) or(self, "retirementAge", 65));
        p.addProperty("lifeExpectancy", self == null ? 92 : (int) or(self, "lifeExpectancy", 92));
        p.addProperty("annualIncome", self == null ? 0 : Store.num(Store.obj(self, "income"), "salary"));
        p.addProperty("maritalStatus", spouse == null ? "SINGLE" : "MARRIED");
        p.addProperty("spouseAge", ageOf(spouse));
        p.add("spouseBirthday", spouse == null ? new JsonObject() : spouse.get("birthday"));
        p.addProperty("spouseRetirementAge", spouse == null ? -1 : (int) or(spouse, "retirementAge", 65));
        p.addProperty("annualSavings", 12000.0);
        p.addProperty("annualRetirementSpending", 60000.0);
        p.addProperty("socialSecurityAmount", 24000.0);
        p.addProperty("socialSecurityStartAge", 67);
        p.addProperty("spouseSocialSecurityAmount", spouse == null ? 0.0 : 18000.0);
        p.addProperty("spouseSocialSecurityStartAge", 67);
        p.addProperty("otherRetirementIncome", 0.0);
        // the app's sliders take the rates as whole percents (tax 0-40, inflation 0-7 in halves)
        p.addProperty("taxRate", 20f);
        p.addProperty("inflationRate", 2.5f);
        p.addProperty("safeWithdrawRate", 0.04f);
        p.addProperty("expectedReturn", 0.06);
        p.addProperty("expectedStandardDeviation", 0.1);
        p.addProperty("riskTolerance", "MODERATE");
        for (String key : plan.keySet()) {
            if (!key.equals("goals") && !key.equals("history")) {
                p.add(key, plan.get(key));
            }
        }
        for (String[] e : ENTRIES) {
            JsonObject entry = entry(self, e);
            if (entry != null && entry.has(e[2]) && !entry.get(e[2]).isJsonNull()) {
                p.add(e[0], entry.get(e[2]));
            }
        }
        p.addProperty("investibleAsset", kinds[0] + kinds[1] + kinds[2]);
        p.add("goals", Store.arr(plan, "goals").deepCopy());
        for (JsonElement g : Store.arr(p, "goals")) {
            // every goal has its attributes (empty for one the user has not set up): the planners read them unchecked
            Store.obj(g.getAsJsonObject(), "additionalAttributes");
        }
        return p;
    }

    /** The plan's amounts that the user also enters on their person: the plan's key, the person's field, its entry. */
    private static final String[][] ENTRIES = {{"annualSavings", "annualSavings", "userInputAnnualSavings"},
            {"annualRetirementSpending", "annualSpendingGoal", "userInputAnnualSpendingGoal"}};

    /** The person's field where the user entered the amount (not the calculated one), else null. */
    private static JsonObject entry(JsonObject self, String[] e) {
        JsonElement v = self == null ? null : self.get(e[1]);
        return v != null && v.isJsonObject() && Store.str(v.getAsJsonObject(), "calculatedValuePreference").equals("USER_INPUT")
                ? v.getAsJsonObject() : null;
    }

    private static boolean isSpouseGoal(JsonObject g) {
        return Store.str(g, "goalCategoryKey").startsWith("SPOUSE_");
    }

    private static boolean isIncome(JsonObject g) {
        String key = Store.str(g, "goalCategoryKey");
        return key.contains("INCOME") || key.equals("ANNUAL_SAVINGS");
    }

    /** A goal is active at startAge <= age < startAge + duration; no or a negative duration never ends. */
    static boolean active(JsonObject g, int age) {
        int start = (int) Store.num(g, "startAge");
        JsonElement d = g.get("duration");
        return start <= age && (d == null || d.isJsonNull() || d.getAsInt() < 0 || age < start + d.getAsInt());
    }

    /** The balance each year from today's age to life expectancy at the given return. */
    static JsonArray series(JsonObject p, double rate) {
        JsonArray out = new JsonArray();
        double balance = Store.num(p, "investibleAsset");
        int age = (int) Store.num(p, "age");
        int retire = (int) Store.num(p, "retirementAge");
        int spouseOffset = (int) (Store.num(p, "spouseAge") - Store.num(p, "age"));
        double inflation = Store.num(p, "inflationRate") / 100;
        for (int a = age, y = 0; a <= (int) Store.num(p, "lifeExpectancy"); a++, y++) {
            JsonObject point = new JsonObject();
            point.addProperty("age", a);
            point.addProperty("value", Math.max(balance, 0));
            out.add(point);
            double flow = a < retire ? Store.num(p, "annualSavings")
                    : -Store.num(p, "annualRetirementSpending") * Math.pow(1 + inflation, y) + income(p, a, a + spouseOffset);
            for (JsonElement e : Store.arr(p, "goals")) {
                JsonObject g = e.getAsJsonObject();
                if (!Store.str(g, "goalCategoryKey").contains("SOCIAL_SECURITY") && active(g, isSpouseGoal(g) ? a + spouseOffset : a)) {
                    flow += (isIncome(g) ? 1 : -1) * Store.num(g, "annualAmount");
                }
            }
            balance = balance * (1 + rate) + flow;
        }
        return out;
    }

    private static double income(JsonObject p, int age, int spouseAge) {
        double ss = age >= Store.num(p, "socialSecurityStartAge") ? Store.num(p, "socialSecurityAmount") : 0;
        double spouseSs = spouseAge >= Store.num(p, "spouseSocialSecurityStartAge") && Store.num(p, "spouseAge") > 0
                ? Store.num(p, "spouseSocialSecurityAmount") : 0;
        return ss + spouseSs + Store.num(p, "otherRetirementIncome");
    }

    static double valueAt(JsonArray series, int age) {
        for (JsonElement e : series) {
            if (Store.num(e.getAsJsonObject(), "age") == age) {
                return Store.num(e.getAsJsonObject(), "value");
            }
        }
        return 0;
    }

    /** The planner's answer for a profile (the saved one, or a what-if). */
    static JsonObject myLife(JsonObject household, JsonObject saved, JsonObject whatIf) {
        double rate = Store.num(whatIf, "expectedReturn");
        JsonArray median = series(whatIf, rate);
        JsonArray worse = series(whatIf, rate - Store.num(whatIf, "expectedStandardDeviation") / 2);
        int retire = (int) Store.num(whatIf, "retirementAge");
        int life = (int) Store.num(whatIf, "lifeExpectancy");
        double target = Store.num(whatIf, "annualRetirementSpending");
        double potential = valueAt(median, retire) * Store.num(whatIf, "safeWithdrawRate") + Store.num(whatIf, "socialSecurityAmount")
                + Store.num(whatIf, "spouseSocialSecurityAmount") + Store.num(whatIf, "otherRetirementIncome");
        double worseEnd = valueAt(worse, life);
        JsonObject thermometer = new JsonObject();
        thermometer.addProperty("age", (int) Store.num(whatIf, "age"));
        thermometer.addProperty("retirementAge", retire);
        thermometer.addProperty("lifeExpectancy", life);
        thermometer.addProperty("annualRetirementSpendingPotential", (int) potential);
        thermometer.addProperty("annualTargetRetirementSpendingPotential", (int) target);
        // The share (in percent) of market outcomes, returns spread over one standard deviation, whose savings run out
        // before life expectancy: the app shows 100 less this as the plan's success rate.
        int missed = 0;
        for (int i = 0; i <= 20; i++) {
            double r = rate + Store.num(whatIf, "expectedStandardDeviation") * (i - 10) / 10;
            missed += valueAt(series(whatIf, r), life) > 0 ? 0 : 1;
        }
        thermometer.addProperty("percentageOfMiss", missed * 100f / 21);
        thermometer.addProperty("targetPercentageOfMiss", 0f);
        thermometer.addProperty("shape", worseEnd > 0 ? "ON_TRACK" : valueAt(median, life) > 0 ? "CLOSE" : "OFF_TRACK");
        thermometer.addProperty("recommendationFlag", worseEnd <= 0);
        JsonObject projection = new JsonObject();
        projection.add("medianSeries", median);
        projection.add("worseSeries", worse);
        JsonObject out = new JsonObject();
        out.add("profile", saved);
        out.add("whatIf", whatIf);
        out.add("projection", wrap(projection));
        out.add("thermometer", wrap(thermometer));
        out.add("retirementPaycheck", paycheck(household, whatIf, median));
        out.addProperty("mainTakeaway", worseEnd > 0
                ? "Your savings last to age " + life + " even in a weak market."
                : "In a weak market your savings run out before age " + life + ".");
        return out;
    }

    private static JsonObject wrap(JsonObject data) {
        JsonObject o = new JsonObject();
        o.add("data", data);
        return o;
    }

    private static JsonObject paycheck(JsonObject household, JsonObject p, JsonArray median) {
        double[] kinds = investable(household);
        double total = Math.max(kinds[0] + kinds[1] + kinds[2], 1);
        int age = (int) Store.num(p, "age");
        int spouseOffset = (int) (Store.num(p, "spouseAge") - age);
        boolean married = Store.num(p, "spouseAge") > 0;
        double tax = Store.num(p, "taxRate") / 100;
        int year = LocalDate.now(Store.ZONE).getYear();
        JsonArray detail = new JsonArray();
        JsonArray summary = new JsonArray();
        for (int a = (int) Store.num(p, "retirementAge"); a <= (int) Store.num(p, "lifeExpectancy"); a++) {
            int y = year + a - age;
            int sa = married ? a + spouseOffset : 0;
            double spending = Store.num(p, "annualRetirementSpending") * Math.pow(1 + Store.num(p, "inflationRate") / 100, a - age);
            double ss = a >= Store.num(p, "socialSecurityStartAge") ? Store.num(p, "socialSecurityAmount") : 0;
            double spouseSs = married && sa >= Store.num(p, "spouseSocialSecurityStartAge") ? Store.num(p, "spouseSocialSecurityAmount") : 0;
            double goalIncome = 0;
            double goalSpending = 0;
            JsonObject amounts = new JsonObject();
            for (JsonElement e : Store.arr(p, "goals")) {
                JsonObject g = e.getAsJsonObject();
                if (!Store.str(g, "goalCategoryKey").contains("SOCIAL_SECURITY") && active(g, isSpouseGoal(g) ? sa : a)) {
                    double amount = Store.num(g, "annualAmount");
                    amounts.addProperty(Store.str(g, "goalKey"), amount);
                    if (isIncome(g)) {
                        goalIncome += amount;
                    } else {
                        goalSpending += amount;
                    }
                }
            }
            double left = valueAt(median, a);
            double need = Math.max(0, Math.min(left, (spending + goalSpending) / (1 - tax) - ss - spouseSs - goalIncome));
            double deferred = need * kinds[1] / total;
            double rmd = a >= 73 ? left * kinds[1] / total / Math.max(1, 100 - a) : 0;
            JsonObject d = new JsonObject();
            d.addProperty("year", y);
            d.addProperty("age", a);
            d.addProperty("spouseAge", sa);
            d.addProperty("retirementSpending", spending);
            d.addProperty("spendingGoal", spending + goalSpending);
            d.addProperty("ssa", ss);
            d.addProperty("spouseSsa", spouseSs);
            d.addProperty("rmdIncome", rmd);
            d.addProperty("spouseRmdIncome", 0);
            d.addProperty("taxablePortfolioWithdrawal", need * kinds[0] / total);
            d.addProperty("taxDeferredPortfolioWithdrawal", deferred);
            d.addProperty("taxFreePortfolioWithdrawal", need * kinds[2] / total);
            d.addProperty("educationPortfolioWithdrawal", 0);
            d.addProperty("federalIncomeTax", (deferred + ss + spouseSs) * tax * 0.8);
            d.addProperty("stateIncomeTax", (deferred + ss + spouseSs) * tax * 0.2);
            d.addProperty("taxableLTCGAndDividendTax", need * kinds[0] / total * tax * 0.5);
            d.addProperty("totalPreTaxIncome", ss + spouseSs + goalIncome + need);
            d.add("mapGoal2Amount", amounts);
            detail.add(d);
            JsonObject s = new JsonObject();
            s.addProperty("year", y);
            s.addProperty("age", a);
            s.addProperty("totalIncome", ss + spouseSs + goalIncome);
            s.addProperty("totalSsa", ss + spouseSs);
            s.addProperty("totalRmdIncome", rmd);
            s.addProperty("totalPortfolio", need);
            s.addProperty("totalTax", Store.num(d, "federalIncomeTax") + Store.num(d, "stateIncomeTax") + Store.num(d, "taxableLTCGAndDividendTax"));
            summary.add(s);
        }
        JsonObject out = new JsonObject();
        out.add("detail", detail);
        out.add("summary", summary);
        return out;
    }

    private static JsonElement getMyLife(Call c) throws ApiError {
        JsonObject household = c.household();
        JsonObject saved = profile(household);
        JsonObject whatIf = saved;
        if (c.param("whatIf") != null) {
            whatIf = saved.deepCopy();
            JsonObject changes = JsonParser.parseString(c.param("whatIf")).getAsJsonObject();
            for (String key : changes.keySet()) {
                if (!changes.get(key).isJsonNull() && !key.equals("investibleAsset") && !key.equals("age")) {
                    whatIf.add(key, changes.get(key));
                }
            }
        }
        return myLife(household, saved, whatIf);
    }

    private static JsonElement saveGoals(Call c) throws ApiError {
        JsonArray goals = Store.arr(plan(c.household()), "goals");
        for (JsonElement e : NewAccountApi.jsonArray(c, "goals")) {
            JsonObject g = e.getAsJsonObject();
            if (Store.str(g, "goalKey").isEmpty()) {
                g.addProperty("goalKey", "goal_" + StubServer.token().substring(0, 8));
            }
            remove(goals, Store.str(g, "goalKey"));
            goals.add(g);
        }
        reforecast(c.household(), "Goals updated");
        return null;
    }

    private static void remove(JsonArray goals, String key) {
        for (int i = goals.size() - 1; i >= 0; i--) {
            if (Store.str(goals.get(i).getAsJsonObject(), "goalKey").equals(key)) {
                goals.remove(i);
            }
        }
    }

    private static JsonElement removeGoals(Call c) throws ApiError {
        JsonArray goals = Store.arr(plan(c.household()), "goals");
        for (JsonElement e : NewAccountApi.jsonArray(c, "goals")) {
            remove(goals, e.isJsonObject() ? Store.str(e.getAsJsonObject(), "goalKey") : e.getAsString());
        }
        reforecast(c.household(), "Goals removed");
        return null;
    }

    /** Keeps the assumptions the user set (the what-if's own fields); the persons and balances stay the household's. */
    private static JsonElement savePlan(Call c) throws ApiError {
        JsonObject household = c.household();
        JsonObject input = JsonParser.parseString(c.need("input")).getAsJsonObject();
        JsonObject plan = plan(household);
        for (String key : input.keySet()) {
            JsonElement v = input.get(key);
            if (!v.isJsonNull() && !key.equals("investibleAsset") && !key.equals("age") && !key.equals("spouseAge")
                    && !(v.isJsonPrimitive() && v.getAsJsonPrimitive().isNumber() && v.getAsDouble() < 0)) {
                plan.add(key, v);
            }
        }
        // the plan saved now is newer than the amounts entered on the person: they follow it
        for (String[] e : ENTRIES) {
            JsonObject entry = entry(person(household, "SELF"), e);
            if (entry != null && input.has(e[0]) && input.get(e[0]).equals(plan.get(e[0]))) {
                entry.add(e[2], plan.get(e[0]));
            }
        }
        return reforecast(household, "Plan assumptions updated");
    }

    /** The plan after a change, recorded in the reforecast history with its takeaway. */
    private static JsonObject reforecast(JsonObject household, String reason) {
        JsonObject saved = profile(household);
        JsonObject result = myLife(household, saved, saved);
        JsonObject entry = new JsonObject();
        entry.addProperty("reviewReason", reason);
        entry.add("outcome", result.get("mainTakeaway"));
        entry.addProperty("effectiveTimeStamp", System.currentTimeMillis());
        Store.arr(plan(household), "history").add(entry);
        return result;
    }

    /**
     * The idle-cash recommendation: cash above six months of the plan's spending, invested at the
     * plan's return until retirement, against the same cash left at no return; its subheader is the
     * difference at retirement. The takeaway is the plan's.
     */
    private static JsonElement getRecommendation(Call c) throws ApiError {
        JsonObject household = c.household();
        JsonObject saved = profile(household);
        JsonObject out = new JsonObject();
        out.add("mainTakeaway", myLife(household, saved, saved).get("mainTakeaway"));
        double cash = 0;
        for (JsonElement e : Store.arr(household, "accounts")) {
            JsonObject a = e.getAsJsonObject();
            if ("BANK".equals(Store.str(a, "productType")) && !Store.bool(a, "isLiability") && Store.str(a, "closedDate").isEmpty()) {
                cash += Store.num(a, "balance");
            }
        }
        double idle = cash - Store.num(saved, "annualRetirementSpending") / 2;
        if (idle > 0) {
            JsonArray kept = new JsonArray();
            JsonArray invested = new JsonArray();
            int years = Math.max(1, (int) (Store.num(saved, "retirementAge") - Store.num(saved, "age")));
            int year = LocalDate.now(Store.ZONE).getYear();
            double value = idle;
            for (int y = 0; y <= years; y++) {
                kept.add(point(year + y, idle));
                invested.add(point(year + y, value));
                value *= 1 + Store.num(saved, "expectedReturn");
            }
            JsonObject number = new JsonObject();
            number.addProperty("format", "currency");
            number.addProperty("value", Store.num(invested.get(years).getAsJsonObject(), "y") - idle);
            JsonObject subheader = new JsonObject();
            subheader.addProperty("type", "single_value");
            subheader.addProperty("tag", "More at retirement");
            subheader.add("number", number);
            JsonObject rec = new JsonObject();
            rec.addProperty("type", "IDLE_CASH");
            rec.addProperty("takeaway", String.format("Investing $%,.0f of idle cash could grow it to $%,.0f by retirement.", idle,
                    Store.num(invested.get(years).getAsJsonObject(), "y")));
            rec.addProperty("explanation", "Cash beyond six months of spending, invested at the plan's expected return.");
            rec.add("subheader", subheader);
            JsonArray series = new JsonArray();
            series.add(named("Cash", kept));
            series.add(named("Invested", invested));
            rec.add("series", series);
            out.add("IDLE_CASH", rec);
        }
        return out;
    }

    private static JsonObject point(long x, double y) {
        JsonObject p = new JsonObject();
        p.addProperty("x", x);
        p.addProperty("y", y);
        return p;
    }

    private static JsonObject named(String name, JsonArray data) {
        JsonObject o = new JsonObject();
        o.addProperty("name", name);
        o.add("data", data);
        return o;
    }
}
