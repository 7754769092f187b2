package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import stubserver.StubServer.Need;

/**
 * Stand-in for the backend's api/completeness/* paths: the profile-completeness meter
 * (CompletenessMeterInfo) worked out from the household: linked accounts, an investment account,
 * a spending target and a complete profile, each a step with one tip the user may skip.
 */
final class CompletenessApi {
    static void register(StubServer s) {
        s.route("api/completeness/getMeterInfo2", Need.SESSION, CompletenessApi::meter);
        s.route("api/completeness/updateMeterInfo", Need.SESSION, c -> {
            if (!"SKIP_TIP".equals(c.need("action"))) {
                throw new ApiError(ApiError.INVALID_INPUT, "Unknown action.");
            }
            JsonArray skipped = Store.arr(c.household(), "completenessSkipped");
            if (!skipped.contains(new com.google.gson.JsonPrimitive(c.need("key")))) {
                skipped.add(c.need("key"));
            }
            return meter(c);
        });
    }

    private static JsonElement meter(Call c) {
        JsonObject household = c.household();
        boolean linked = false;
        boolean investment = false;
        for (JsonElement e : household.getAsJsonArray("accounts")) {
            JsonObject a = e.getAsJsonObject();
            linked |= !Store.bool(a, "isManual");
            investment |= Store.str(a, "productType").equals("INVESTMENT");
        }
        JsonObject self = Store.find(household, "persons", "id", (long) Store.num(c.user(), "personId"));
        boolean profile = self != null && self.has("birthday") && Store.num(Store.obj(self, "income"), "salary") > 0;
        JsonArray skipped = Store.arr(household, "completenessSkipped");
        JsonArray steps = new JsonArray();
        int done = 0;
        done += step(steps, skipped, "LinkAccounts", "Link your accounts", linked,
                "Link a bank, card or investment account to see everything in one place.", "Link an account", "#/accounts/add");
        done += step(steps, skipped, "Investments", "Add your investments", investment,
                "Add an investment account to track your portfolio.", "Add an investment account", "#/accounts/add/investment");
        done += step(steps, skipped, "Budget", "Set a spending target", Store.num(household, "targetSpending") > 0,
                "Choose how much you want to spend each month.", "Set a target", "#/cash-flow/spending/set-monthly-goal");
        done += step(steps, skipped, "Profile", "Complete your profile", profile,
                "Add your birthday and income so plans fit you.", "Edit profile", "#/settings");
        double score = Math.round(done * 100.0 / steps.size());
        JsonObject info = new JsonObject();
        info.addProperty("meterTitle", "Profile completeness");
        info.addProperty("meterSummary", done + " of " + steps.size() + " steps done");
        info.addProperty("scorePercentage", score);
        info.addProperty("scoreTitle", (int) score + "% complete");
        info.add("steps", steps);
        JsonObject data = new JsonObject();
        data.add("meterInfo", info);
        return data;
    }

    /** Adds a step with its tip; 1 when the step is complete. */
    private static int step(JsonArray steps, JsonArray skipped, String key, String title, boolean complete,
                            String summary, String actionTitle, String url) {
        String status = complete ? "COMPLETED" : "INCOMPLETE";
        JsonObject action = new JsonObject();
        action.addProperty("title", actionTitle);
        action.addProperty("key", key);
        action.addProperty("url", url);
        JsonArray actions = new JsonArray();
        actions.add(action);
        JsonObject tip = new JsonObject();
        tip.addProperty("key", key);
        tip.addProperty("status", !complete && skipped.contains(new com.google.gson.JsonPrimitive(key)) ? "SKIPPED" : status);
        tip.addProperty("summary", summary);
        tip.addProperty("skipText", "Not now");
        tip.add("actions", actions);
        JsonArray tips = new JsonArray();
        tips.add(tip);
        JsonObject step = new JsonObject();
        step.addProperty("key", key);
        step.addProperty("title", title);
        step.addProperty("status", status);
        step.addProperty("summary", summary);
        step.add("tips", tips);
        steps.add(step);
        return complete ? 1 : 0;
    }
}
