package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDate;

import stubserver.StubServer.Need;

/**
 * Stand-in for api/financialplanner/*: the savings planner (this year's savings target from the
 * retirement plan, what the accounts saved so far this year by tax kind, the emergency fund as
 * three to six months of spending against the cash balances, debt paydown from the debts' balance
 * histories, employer-match answers) and the education planner (each EDUCATION goal of the plan as
 * a college goal: its cost at college, grown at the cost growth rate, against today's savings and
 * the yearly contributions grown at the return; state average tuitions and a college search from
 * the reference lists in household.json "collegePlanner").
 */
final class FinancialPlannerApi {
    static void register(StubServer s) {
        s.route("api/financialplanner/runCashFlowPlanner", Need.SESSION, FinancialPlannerApi::runCashFlowPlanner);
        s.route("api/financialplanner/getCashFlowPlannerInput", Need.SESSION, c -> input(c, "input", whatIf(c.household())));
        s.route("api/financialplanner/get401kPlannerInput", Need.SESSION, FinancialPlannerApi::get401kPlannerInput);
        s.route("api/financialplanner/updateSponsorMatchInfo", Need.SESSION, FinancialPlannerApi::updateSponsorMatchInfo);
        s.route("api/financialplanner/updateSponsor", Need.SESSION, FinancialPlannerApi::updateSponsorMatchInfo);
        s.route("api/financialplanner/getEmergencySavingsHistory", Need.SESSION, FinancialPlannerApi::getEmergencySavingsHistory);
        s.route("api/financialplanner/getDebtPaymentHistory", Need.SESSION, FinancialPlannerApi::getDebtPaymentHistory);
        s.route("api/financialplanner/runCollegePlanner", Need.SESSION, FinancialPlannerApi::runCollegePlanner);
        s.route("api/financialplanner/saveCollegePlanner", Need.SESSION, FinancialPlannerApi::saveCollegePlanner);
        s.route("api/financialplanner/getStateAverageTuitions", Need.SESSION, FinancialPlannerApi::getStateAverageTuitions);
        s.route("api/financialplanner/searchCollege", Need.SESSION, FinancialPlannerApi::searchCollege);
    }

    private static JsonObject input(Call c, String key, JsonElement value) {
        JsonObject o = new JsonObject();
        o.add(key, value);
        return o;
    }

    private static JsonObject value(double v) {
        JsonObject o = new JsonObject();
        o.addProperty("value", v);
        return o;
    }

    private static String category(JsonObject a) {
        String type = Store.str(a, "accountType").toLowerCase();
        if (type.contains("529")) {
            return "EDUCATION";
        }
        if (type.contains("roth")) {
            return "TAX_FREE";
        }
        return type.contains("401") || type.contains("ira") || type.contains("403") ? "TAX_DEFERRED" : "TAXABLE";
    }

    /** Money into the account since the first of the year: its balance now less its balance then. */
    private static double ytdSavings(JsonObject household, JsonObject a) {
        LocalDate start = LocalDate.now(Store.ZONE).withDayOfYear(1).minusDays(1);
        return Store.num(a, "balance") - AccountApi.balanceAt(household, a, start);
    }

    /** The savings planner's view of each open account, with this year's saving and target. */
    static JsonObject whatIf(JsonObject household) {
        return whatIf(household, false);
    }

    /** The same, of the household's debts alone (the debt payment's accounts) when debts is true. */
    static JsonObject whatIf(JsonObject household, boolean debts) {
        JsonObject target = Store.obj(household, "targetSaving");
        JsonArray infos = new JsonArray();
        for (JsonElement e : Store.arr(household, "accounts")) {
            JsonObject a = e.getAsJsonObject();
            if (!Store.str(a, "closedDate").isEmpty() || debts && !Store.bool(a, "isLiability")) {
                continue;
            }
            JsonObject i = new JsonObject();
            i.addProperty("userAccountId", (long) Store.num(a, "userAccountId"));
            i.addProperty("accountName", Store.str(a, "name"));
            i.addProperty("firmName", Store.str(a, "firmName"));
            i.addProperty("productType", Store.str(a, "productType"));
            i.addProperty("balance", Store.num(a, "balance"));
            i.addProperty("cashBalance", "BANK".equals(Store.str(a, "productType")) ? Store.num(a, "balance") : 0);
            i.addProperty("interestRate", Store.num(a, a.has("apr") ? "apr" : "interestRate")); // a card's rate is its APR
            i.addProperty("lastRefreshed", (long) Store.num(a, "lastRefreshed"));
            i.addProperty("accountCategoryType", category(a));
            i.add("ytdAccountSavings", value(ytdSavings(household, a)));
            i.add("targetSavings", value(Store.num(Store.obj(target, "accounts"), String.valueOf((long) Store.num(a, "userAccountId")))));
            infos.add(i);
        }
        JsonObject w = new JsonObject();
        w.add("accountInfos", infos);
        return w;
    }

    /**
     * This year's savings target is the plan's yearly savings (or the target the user set), and the
     * range needed is the amount that keeps the plan on track in a weak market (from the lowest
     * savings that does) up to the plan's savings.
     */
    private static JsonElement runCashFlowPlanner(Call c) {
        JsonObject household = c.household();
        JsonObject profile = MyLifeApi.profile(household);
        JsonObject target = Store.obj(household, "targetSaving");
        double planned = target.has("annualSavings") ? Store.num(target, "annualSavings") : Store.num(profile, "annualSavings");
        double needed = planned;
        JsonObject trial = profile.deepCopy();
        for (double s = 0; s <= planned * 4 + 100000; s += 1000) {
            trial.addProperty("annualSavings", s);
            double worse = Store.num(trial, "expectedReturn") - Store.num(trial, "expectedStandardDeviation") / 2;
            if (MyLifeApi.valueAt(MyLifeApi.series(trial, worse), (int) Store.num(trial, "lifeExpectancy")) > 0) {
                needed = s;
                break;
            }
        }
        double[] ytd = new double[5];
        for (JsonElement e : Store.arr(household, "accounts")) {
            JsonObject a = e.getAsJsonObject();
            String p = Store.str(a, "productType");
            if (Store.bool(a, "isLiability") || !(p.equals("BANK") || p.equals("INVESTMENT"))) {
                continue;
            }
            double saved = ytdSavings(household, a);
            switch (category(a)) {
                case "TAX_DEFERRED": ytd[1] += saved; break;
                case "TAX_FREE": ytd[2] += saved; break;
                case "EDUCATION": ytd[3] += saved; break;
                default: ytd[0] += saved;
            }
            if (p.equals("INVESTMENT")) {
                ytd[4] += saved;
            }
        }
        double savedYtd = ytd[0] + ytd[1] + ytd[2] + ytd[3];
        double elapsed = LocalDate.now(Store.ZONE).getDayOfYear() / (double) LocalDate.now(Store.ZONE).lengthOfYear();
        JsonObject r = new JsonObject();
        r.addProperty("annualSavingsNeededFrom", Math.min(needed, planned));
        r.addProperty("annualSavingsNeededTo", Math.max(needed, planned));
        r.addProperty("targetSavings", planned);
        r.addProperty("ytdCashFlowTaxable", ytd[0]);
        r.addProperty("ytdCashFlowTaxDeferred", ytd[1]);
        r.addProperty("ytdCashFlowTaxFree", ytd[2]);
        r.addProperty("ytdCashFlowEducation", ytd[3]);
        r.addProperty("ytdCashFlowInvestment", ytd[4]);
        JsonArray takeaways = new JsonArray();
        takeaways.add(savedYtd >= planned * elapsed
                ? String.format("You have saved $%,.0f this year, on pace for your $%,.0f target.", savedYtd, planned)
                : String.format("You have saved $%,.0f this year, behind the $%,.0f your $%,.0f target needs by now.", savedYtd, planned * elapsed, planned));
        r.add("takeaways", takeaways);
        JsonObject out = new JsonObject();
        out.add("whatIf", whatIf(household));
        out.add("result", r);
        return out;
    }

    /** The employer plans (401k, 403b) with the match answers the user gave. */
    private static JsonElement get401kPlannerInput(Call c) {
        JsonObject household = c.household();
        JsonObject answers = Store.obj(household, "sponsorMatch");
        JsonObject accounts = new JsonObject();
        for (JsonElement e : Store.arr(household, "accounts")) {
            JsonObject a = e.getAsJsonObject();
            String type = Store.str(a, "accountType").toLowerCase();
            if (type.contains("401") || type.contains("403")) {
                String id = String.valueOf((long) Store.num(a, "userAccountId"));
                JsonObject p = Store.obj(answers, id).deepCopy();
                p.addProperty("userAccountId", (long) Store.num(a, "userAccountId"));
                p.addProperty("accountName", Store.str(a, "name"));
                p.addProperty("balance", Store.num(a, "balance"));
                p.addProperty("ytdContribution", ytdSavings(household, a));
                accounts.add(id, p);
            }
        }
        JsonObject in = new JsonObject();
        in.add("plannerAccounts", accounts);
        return input(c, "input", in);
    }

    /** Keeps each answer the app sends (the form's part ids) for the account, or for the household when none is named. */
    private static JsonElement updateSponsorMatchInfo(Call c) {
        JsonObject answers = Store.obj(c.household(), "sponsorMatch");
        JsonObject target = Store.obj(answers, c.params.getOrDefault("accountId", c.params.getOrDefault("userAccountId", "household")));
        for (String key : c.params.keySet()) {
            if (!key.equals("csrf") && !key.equals("apiClient") && !key.equals("lastServerChangeId")) {
                target.addProperty(key, c.params.get(key));
            }
        }
        return null;
    }

    /**
     * The emergency fund: cash in bank accounts (their balance each month this past year) against a
     * target of three to six months of the monthly spending target.
     */
    private static JsonElement getEmergencySavingsHistory(Call c) {
        JsonObject household = c.household();
        JsonArray histories = new JsonArray();
        LocalDate today = LocalDate.now(Store.ZONE);
        double current = 0;
        for (int m = 12; m >= 0; m--) {
            LocalDate day = today.minusMonths(m);
            double cash = 0;
            for (JsonElement e : Store.arr(household, "accounts")) {
                JsonObject a = e.getAsJsonObject();
                if ("BANK".equals(Store.str(a, "productType")) && !Store.bool(a, "isLiability")) {
                    cash += AccountApi.balanceAt(household, a, day);
                }
            }
            JsonObject h = new JsonObject();
            h.addProperty("date", day.toString());
            h.addProperty("aggregateBalance", cash);
            h.addProperty("aggregateCashBalance", cash);
            histories.add(h);
            current = cash;
        }
        double monthly = Store.num(household, "targetSpending");
        if (monthly <= 0) {
            monthly = Store.num(MyLifeApi.profile(household), "annualRetirementSpending") / 12;
        }
        JsonObject r = new JsonObject();
        r.add("cashInBankAccountsHistories", histories);
        r.addProperty("emergencyFundTargetFrom", monthly * 3);
        r.addProperty("emergencyFundTargetTo", monthly * 6);
        r.addProperty("emergencyFundCurrent", current);
        JsonArray takeaways = new JsonArray();
        takeaways.add(current >= monthly * 3
                ? String.format("Your $%,.0f in cash covers %.1f months of spending.", current, current / monthly)
                : String.format("Your $%,.0f in cash is short of the $%,.0f three months of spending need.", current, monthly * 3));
        r.add("takeaways", takeaways);
        JsonObject out = new JsonObject();
        out.add("whatIf", whatIf(household));
        out.add("result", r);
        return out;
    }

    /** The debts' balances at each month's start this past year, and what was paid down since January. */
    private static JsonElement getDebtPaymentHistory(Call c) {
        JsonObject household = c.household();
        JsonArray histories = new JsonArray();
        LocalDate today = LocalDate.now(Store.ZONE);
        for (int m = 12; m >= 0; m--) {
            LocalDate day = today.minusMonths(m);
            double credit = 0;
            double loan = 0;
            double mortgage = 0;
            for (JsonElement e : Store.arr(household, "accounts")) {
                JsonObject a = e.getAsJsonObject();
                if (!Store.bool(a, "isLiability")) {
                    continue;
                }
                double b = AccountApi.balanceAt(household, a, day);
                switch (Store.str(a, "productType")) {
                    case "CREDIT_CARD": credit += b; break;
                    case "MORTGAGE": mortgage += b; break;
                    default: loan += b;
                }
            }
            JsonObject h = new JsonObject();
            h.addProperty("date", day.toString());
            h.addProperty("totalCredit", credit);
            h.addProperty("totalLoan", loan);
            h.addProperty("totalMortgage", mortgage);
            h.addProperty("totalLiabilities", credit + loan + mortgage);
            histories.add(h);
        }
        double paid = 0;
        for (JsonElement e : Store.arr(household, "accounts")) {
            JsonObject a = e.getAsJsonObject();
            if (Store.bool(a, "isLiability")) {
                paid -= ytdSavings(household, a);
            }
        }
        JsonObject r = new JsonObject();
        r.add("debtHistoriesArray", histories);
        r.addProperty("ytdCashFlowDebt", paid);
        JsonArray takeaways = new JsonArray();
        takeaways.add(String.format(paid >= 0 ? "You have paid down $%,.0f of debt this year." : "Your debt grew by $%,.0f this year.", Math.abs(paid)));
        r.add("takeaways", takeaways);
        JsonObject out = new JsonObject();
        out.add("whatIf", whatIf(household, true));
        out.add("result", r);
        return out;
    }

    // ---- education planner ----

    private static JsonObject reference(JsonObject household) {
        return Store.obj(household, "collegePlanner");
    }

    private static String state(JsonObject household) {
        for (JsonElement e : Store.arr(household, "persons")) {
            JsonObject p = e.getAsJsonObject();
            if ("SELF".equals(Store.str(p, "relationship"))) {
                return Store.str(Store.obj(p, "address"), "state");
            }
        }
        return "";
    }

    private static JsonObject detailOf(JsonObject goal) {
        JsonObject attrs = Store.obj(goal, "additionalAttributes");
        String detail = Store.str(attrs, "collegeGoalDetail");
        return detail.isEmpty() ? new JsonObject() : JsonParser.parseString(detail).getAsJsonObject();
    }

    private static JsonObject summaryOf(JsonObject goal) {
        String s = Store.str(Store.obj(goal, "additionalAttributes"), "collegeAccountSummary");
        return s.isEmpty() ? new JsonObject() : JsonParser.parseString(s).getAsJsonObject();
    }

    /** A stable numeric id for a goal key (the plan keeps goals by key). */
    private static long goalId(JsonObject goal) {
        return Math.abs((long) Store.str(goal, "goalKey").hashCode());
    }

    private static JsonObject collegeGoal(JsonObject household, JsonObject goal, int position) {
        JsonObject d = detailOf(goal);
        JsonObject profile = MyLifeApi.profile(household);
        int birthYear = LocalDate.now(Store.ZONE).getYear() - (int) Store.num(profile, "age");
        int startAge = (int) Store.num(goal, "startAge");
        String personId = Store.str(goal, "personId");
        for (JsonElement e : Store.arr(household, "persons")) {
            JsonObject p = e.getAsJsonObject();
            if (Store.str(p, "id").equals(personId) || (personId.isEmpty() && "CHILD".equals(Store.str(p, "relationship")))) {
                birthYear = Integer.parseInt(Store.str(Store.obj(p, "birthday"), "year"));
                d.addProperty("personName", Store.str(Store.obj(p, "name"), "firstName"));
                d.addProperty("personId", (long) Store.num(p, "id"));
                // The goal's start age is the parent's; the student starts at the age it makes.
                startAge = Math.max(0, startAge + LocalDate.now(Store.ZONE).getYear() - (int) Store.num(profile, "age") - birthYear);
                break;
            }
        }
        // A goal the app saved holds the student's own school start age.
        String schoolStart = Store.str(Store.obj(goal, "additionalAttributes"), "studentSchoolStartAge");
        if (!schoolStart.isEmpty()) {
            startAge = Integer.parseInt(schoolStart);
        }
        d.addProperty("mylifeGoalId", goalId(goal));
        d.addProperty("mylifeGoalKey", Store.str(goal, "goalKey"));
        d.addProperty("mylifeGoalDescription", Store.str(goal, "goalName"));
        d.addProperty("annualCostToBeCovered", Store.num(goal, "annualAmount"));
        if (!d.has("annualCostGrowthRate")) {
            d.addProperty("annualCostGrowthRate", "0.05");
        }
        if (!d.has("collegeStartAge")) {
            d.addProperty("collegeStartAge", startAge);
        }
        d.addProperty("collegeDuration", goal.has("duration") && !goal.get("duration").isJsonNull() ? goal.get("duration").getAsInt() : 4);
        d.addProperty("birthYear", birthYear);
        d.addProperty("age", LocalDate.now(Store.ZONE).getYear() - birthYear);
        if (!d.has("educationType")) {
            d.addProperty("educationType", "COLLEGE");
        }
        JsonObject summary = summaryOf(goal);
        if (!summary.has("annualReturn")) {
            summary.addProperty("annualReturn", Store.num(profile, "expectedReturn"));
            summary.addProperty("inflation", Store.num(profile, "inflationRate") / 100);
            summary.addProperty("contributionFrequency", "ANNUAL");
        }
        for (String key : new String[] {"currentAccountValues", "annualCollegeSavings"}) {
            // savings the user has not entered count as entered (none yet) until the user asks for calculated ones
            if (!Store.obj(summary, key).has("calculatedValuePreference")) {
                Store.obj(summary, key).addProperty("calculatedValuePreference", "USER_INPUT");
            }
        }
        JsonObject g = new JsonObject();
        g.add("collegeGoal", d);
        g.add("accountSummary", summary);
        g.addProperty("goalListPosition", position);
        return g;
    }

    private static double amount(JsonObject summary, String key) {
        JsonObject v = Store.obj(summary, key);
        return "CALCULATED".equals(Store.str(v, "calculatedValuePreference")) ? Store.num(v, "calculatedValue") : Store.num(v, "userInputValue");
    }

    /** The cost at college against today's savings and the contributions until then, both grown at the return. */
    private static void compute(JsonObject g, JsonObject result) {
        JsonObject d = g.getAsJsonObject("collegeGoal");
        JsonObject summary = g.getAsJsonObject("accountSummary");
        String id = String.valueOf((long) Store.num(d, "mylifeGoalId"));
        int years = Math.max(0, (int) (Store.num(d, "birthYear") + Store.num(d, "collegeStartAge") - LocalDate.now(Store.ZONE).getYear()));
        double growth = Double.parseDouble(Store.str(d, "annualCostGrowthRate").isEmpty() ? "0" : Store.str(d, "annualCostGrowthRate"));
        double r = Store.num(summary, "annualReturn");
        double total = 0;
        for (int y = 0; y < Store.num(d, "collegeDuration"); y++) {
            total += Store.num(d, "annualCostToBeCovered") * Math.pow(1 + growth, years + y);
        }
        double current = amount(summary, "currentAccountValues");
        double yearly = amount(summary, "annualCollegeSavings");
        double currentAtCollege = current * Math.pow(1 + r, years);
        double futureAtCollege = r == 0 ? yearly * years : yearly * (Math.pow(1 + r, years) - 1) / r;
        double shortfall = Math.max(0, total - currentAtCollege - futureAtCollege);
        double annuity = r == 0 || years == 0 ? Math.max(years, 1) : (Math.pow(1 + r, years) - 1) / r;
        JsonObject comp = new JsonObject();
        comp.addProperty("totalCostValue", total);
        comp.addProperty("currentSavingsValue", currentAtCollege);
        comp.addProperty("futureSavingsValue", futureAtCollege);
        comp.addProperty("currentSavingsPercentage", total == 0 ? 0 : currentAtCollege / total * 100);
        comp.addProperty("futureSavingsPercentage", total == 0 ? 0 : futureAtCollege / total * 100);
        comp.addProperty("savingGoalsValue", shortfall);
        comp.addProperty("savingGoalsPercentage", total == 0 ? 0 : shortfall / total * 100);
        comp.addProperty("surplusShortfallRate", total == 0 ? 0 : (currentAtCollege + futureAtCollege - total) / total);
        comp.addProperty("additionalAnnualSavingsNeeded", shortfall / annuity);
        comp.addProperty("additionalMonthlySavingsNeeded", shortfall / annuity / 12);
        comp.addProperty("lumpSumContributionNeeded", shortfall / Math.pow(1 + r, years));
        comp.addProperty("educationGoalShape", shortfall == 0 ? "ON_TRACK" : shortfall < total / 4 ? "CLOSE" : "OFF_TRACK");
        JsonArray takeaways = new JsonArray();
        takeaways.add(shortfall == 0 ? "Your savings cover this goal."
                : String.format("Save $%,.0f more a year to cover this goal.", shortfall / annuity));
        comp.add("takeaways", takeaways);
        Store.obj(result, "resultComputations").add(id, comp);
        JsonObject cost = new JsonObject();
        cost.addProperty("totalCost", Store.num(d, "annualCostToBeCovered") * Store.num(d, "collegeDuration"));
        cost.addProperty("inflatedTotalCost", total);
        cost.addProperty("annualSavingNeeded", yearly + shortfall / annuity);
        cost.addProperty("fundNowAmount", Math.max(0, total / Math.pow(1 + r, years) - current));
        Store.obj(result, "collegeCostDetails").add(id, cost);
        Store.obj(result, "accountValuesAtCollege").addProperty(id, currentAtCollege + futureAtCollege);
        Store.obj(result, "projectedAccountValues").addProperty(id, currentAtCollege + futureAtCollege);
    }

    private static JsonObject planner(JsonObject household, JsonObject whatIfGoal) {
        JsonArray goals = Store.arr(MyLifeApi.plan(household), "goals");
        JsonObject profile = new JsonObject();
        profile.addProperty("state", state(household));
        JsonArray collegeGoals = new JsonArray();
        JsonObject result = new JsonObject();
        result.addProperty("stateRecommendation", state(household));
        int position = 0;
        for (JsonElement e : goals) {
            JsonObject goal = e.getAsJsonObject();
            if ("EDUCATION".equals(Store.str(goal, "goalCategoryKey"))) {
                JsonObject g = collegeGoal(household, goal, position++);
                collegeGoals.add(g);
                compute(g, result);
            }
        }
        profile.add("collegeGoals", collegeGoals);
        JsonObject out = new JsonObject();
        out.add("profile", profile);
        out.add("result", result);
        if (whatIfGoal != null) {
            JsonObject whatIf = new JsonObject();
            whatIf.addProperty("state", state(household));
            JsonArray one = new JsonArray();
            JsonObject g = collegeGoal(household, whatIfGoal, 0);
            one.add(g);
            compute(g, result);
            whatIf.add("collegeGoals", one);
            out.add("whatIf", whatIf);
            out.add("whatIfGoal", whatIfGoal);
        }
        return out;
    }

    private static JsonElement runCollegePlanner(Call c) {
        String whatIf = c.param("whatIfGoal");
        return planner(c.household(), whatIf == null ? null : JsonParser.parseString(whatIf).getAsJsonObject());
    }

    /** Saves the what-if goal into the plan's goals (a new key for a new goal) and answers the plan with it. */
    private static JsonElement saveCollegePlanner(Call c) throws ApiError {
        JsonObject goal = JsonParser.parseString(c.need("whatIfGoal")).getAsJsonObject();
        goal.addProperty("goalCategoryKey", "EDUCATION");
        if (Store.str(goal, "goalKey").isEmpty()) {
            goal.addProperty("goalKey", "goal_" + StubServer.token().substring(0, 8));
        }
        JsonArray goals = Store.arr(MyLifeApi.plan(c.household()), "goals");
        for (int i = goals.size() - 1; i >= 0; i--) {
            if (Store.str(goals.get(i).getAsJsonObject(), "goalKey").equals(Store.str(goal, "goalKey"))) {
                goals.remove(i);
            }
        }
        goals.add(goal);
        return planner(c.household(), goal);
    }

    private static JsonElement getStateAverageTuitions(Call c) throws ApiError {
        String state = c.param("state") == null ? state(c.household()) : c.param("state");
        for (JsonElement e : Store.arr(reference(c.household()), "stateAverageTuitions")) {
            if (state.equalsIgnoreCase(Store.str(e.getAsJsonObject(), "stateAbbr"))) {
                return input(c, "averageTuitions", e);
            }
        }
        throw new ApiError(ApiError.INVALID_INPUT, "No tuition averages for " + state + ".");
    }

    private static JsonElement searchCollege(Call c) {
        String q = c.params.getOrDefault("collegeSearchString", "").trim().toLowerCase();
        JsonArray found = new JsonArray();
        for (JsonElement e : Store.arr(reference(c.household()), "colleges")) {
            if (!q.isEmpty() && Store.str(e.getAsJsonObject(), "collegeName").toLowerCase().contains(q)) {
                found.add(e);
            }
        }
        return input(c, "collegeList", found);
    }
}
