package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import stubserver.StubServer.Need;

/**
 * Stand-in for the planner's api/account paths (AccountApi holds the group's others): the yearly
 * savings target (getTargetSaving, setTargetSaving) and the retirement withdrawals
 * (getRetirementCashFlow, setRetirementCashFlow). A target synced with the plan follows the
 * plan's yearly savings or spending; one the user set is kept in household.json "targetSaving" and
 * "retirementCashFlow". What was withdrawn is what left the investment accounts this year.
 */
final class PlannerAccountApi {
    static void register(StubServer s) {
        s.route("api/account/getTargetSaving", Need.SESSION, PlannerAccountApi::getTargetSaving);
        s.route("api/account/setTargetSaving", Need.SESSION, c -> set(c, "targetSaving"));
        s.route("api/account/getRetirementCashFlow", Need.SESSION, PlannerAccountApi::getRetirementCashFlow);
        s.route("api/account/setRetirementCashFlow", Need.SESSION, c -> set(c, "retirementCashFlow"));
    }

    private static double num(JsonObject o, String key) {
        try {
            return Double.parseDouble(Store.str(o, key).replaceAll("[$,]", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Keeps the form's values; syncWithRP "true" drops the user's target so the plan's applies. */
    private static JsonElement set(Call c, String key) {
        JsonObject saved = Store.obj(c.household(), key);
        for (String p : c.params.keySet()) {
            if (!p.equals("csrf") && !p.equals("apiClient") && !p.equals("lastServerChangeId")) {
                saved.addProperty(p, c.params.get(p));
            }
        }
        boolean sync = "true".equalsIgnoreCase(c.params.get("syncWithRP"));
        if (key.equals("targetSaving")) {
            if (sync) {
                saved.remove("annualSavings");
            } else if (saved.has("target")) {
                saved.addProperty("annualSavings", num(saved, "target"));
            }
        }
        return null;
    }

    private static JsonElement getTargetSaving(Call c) {
        JsonObject household = c.household();
        JsonObject saved = Store.obj(household, "targetSaving");
        double plan = Store.num(MyLifeApi.profile(household), "annualSavings");
        boolean sync = !saved.has("annualSavings");
        double outside = num(saved, "outsideValue");
        JsonObject t = new JsonObject();
        t.addProperty("annualSavings", plan);
        t.addProperty("syncWithRP", sync);
        t.addProperty("currentYearTargetSavings", sync ? plan : Store.num(saved, "annualSavings"));
        t.addProperty("inPlanEmployeeContribution", num(saved, "inPlanEmployeeContribution"));
        t.addProperty("inPlanEmployerMatch", num(saved, "inPlanEmployerMatch"));
        t.addProperty("annualSavingsOutsideValue", outside);
        t.addProperty("currentYearTargetSavingsOutsideValue", outside);
        return t;
    }

    private static JsonElement getRetirementCashFlow(Call c) {
        JsonObject household = c.household();
        JsonObject saved = Store.obj(household, "retirementCashFlow");
        JsonObject profile = MyLifeApi.profile(household);
        double spending = c.param("annualRetirementSpending") != null
                ? Double.parseDouble(c.param("annualRetirementSpending")) : Store.num(profile, "annualRetirementSpending");
        boolean sync = !"false".equalsIgnoreCase(Store.str(saved, "syncWithRP"));
        double rp = Math.max(0, spending - Store.num(profile, "socialSecurityAmount") - Store.num(profile, "spouseSocialSecurityAmount")
                - Store.num(profile, "otherRetirementIncome"));
        JsonArray portfolio = new JsonArray();
        double withdrawn = 0;
        double total = 0;
        for (JsonElement e : Store.arr(household, "accounts")) {
            JsonObject a = e.getAsJsonObject();
            total += "INVESTMENT".equals(Store.str(a, "productType")) && !Store.bool(a, "isLiability") ? Store.num(a, "balance") : 0;
        }
        for (JsonElement e : Store.arr(household, "accounts")) {
            JsonObject a = e.getAsJsonObject();
            if (!"INVESTMENT".equals(Store.str(a, "productType")) || Store.bool(a, "isLiability")) {
                continue;
            }
            double out = 0;
            for (JsonElement te : Store.arr(household, "transactions")) {
                JsonObject t = te.getAsJsonObject();
                if (Store.num(t, "userAccountId") == Store.num(a, "userAccountId") && !Store.bool(t, "isCredit")
                        && Store.str(t, "transactionDate").startsWith(String.valueOf(java.time.LocalDate.now(Store.ZONE).getYear()))) {
                    out += Store.num(t, "amount");
                }
            }
            JsonObject w = new JsonObject();
            w.addProperty("name", Store.str(a, "name"));
            w.addProperty("plan", rp * Store.num(a, "balance") / Math.max(total, 1));
            w.addProperty("withdrawal", out);
            portfolio.add(w);
            withdrawn += out;
        }
        JsonObject r = new JsonObject();
        r.addProperty("RPWithdrawal", rp);
        r.addProperty("target", sync ? rp : num(saved, "target"));
        r.addProperty("current", withdrawn);
        r.addProperty("syncWithRP", sync);
        r.addProperty("isRetired", Store.num(profile, "age") >= Store.num(profile, "retirementAge"));
        r.add("portfolio", portfolio);
        return r;
    }
}
