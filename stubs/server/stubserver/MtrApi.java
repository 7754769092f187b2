package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import stubserver.StubServer.Need;

/**
 * Stand-in for api/mtr/* of the managed-account planner: the reforecast history (each time the
 * plan's assumptions or goals were saved, with the plan's takeaway then; MyLifeApi records them in
 * household.json "myLife" "history"), and the managed-account enrollment of each employer plan
 * (401k, 403b accounts; their sponsor is the firm), kept in "mtrEnrollment".
 */
final class MtrApi {
    static void register(StubServer s) {
        s.route("api/mtr/getParticipantAccountManagementHistory", Need.SESSION, MtrApi::history);
        s.route("api/mtr/getEnrollmentStatusBySponsor", Need.SESSION, MtrApi::statusBySponsor);
        s.route("api/mtr/updateEnrollmentStatus", Need.SESSION, MtrApi::updateStatus);
    }

    private static JsonElement history(Call c) {
        JsonObject out = new JsonObject();
        out.add("history", Store.arr(MyLifeApi.plan(c.household()), "history").deepCopy());
        return out;
    }

    private static JsonElement statusBySponsor(Call c) throws ApiError {
        JsonObject household = c.household();
        JsonObject enrolled = Store.obj(household, "mtrEnrollment");
        java.util.Set<Long> ids = c.param("userAccountIds") == null ? null : TransactionApi.ids(c, "userAccountIds");
        JsonObject out = new JsonObject();
        for (JsonElement e : Store.arr(household, "accounts")) {
            JsonObject a = e.getAsJsonObject();
            String type = Store.str(a, "accountType").toLowerCase();
            long id = (long) Store.num(a, "userAccountId");
            if (!(type.contains("401") || type.contains("403")) || (ids != null && !ids.contains(id))) {
                continue;
            }
            String status = enrolled.has(String.valueOf(id)) ? Store.str(enrolled, String.valueOf(id)) : "NONE";
            JsonObject u = new JsonObject();
            u.addProperty("sponsorName", Store.str(a, "firmName"));
            u.addProperty("maEnrollmentEligibility", !"MTR".equals(status));
            u.addProperty("offerMtr", true);
            u.addProperty("offerOnlineAdvice", true);
            u.addProperty("mtrProgramName", "Managed account");
            u.addProperty("onlineAdviceProgramName", "Online advice");
            u.addProperty("pcapUserAccountId", id);
            u.addProperty("maEnrollmentStatus", status);
            JsonArray list = out.has(Store.str(a, "firmName")) ? out.getAsJsonArray(Store.str(a, "firmName")) : new JsonArray();
            list.add(u);
            out.add(Store.str(a, "firmName"), list);
        }
        return out;
    }

    private static JsonElement updateStatus(Call c) throws ApiError {
        JsonObject enrolled = Store.obj(c.household(), "mtrEnrollment");
        String status = c.need("maEnrollmentStatus");
        for (long id : TransactionApi.ids(c, "userAccountIds")) {
            enrolled.addProperty(String.valueOf(id), status);
        }
        return null;
    }
}
