package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import stubserver.StubServer.Need;

/**
 * Stand-in for the backend's api/empower/* paths: retailproduct/getOptions, the products the user
 * may open (RetailProductOptionsEntity) from cash.products; the cash account is offered only to
 * a user who may open one (PcbEnrollmentApi.eligible).
 */
final class EmpowerApi {
    static void register(StubServer s) {
        s.route("api/empower/retailproduct/getOptions", Need.SESSION, EmpowerApi::getOptions);
    }

    private static JsonElement getOptions(Call c) {
        boolean cash = PcbEnrollmentApi.eligible(Cash.person(c, Cash.personId(c)));
        JsonArray options = new JsonArray();
        for (JsonElement e : Store.arr(Cash.of(c), "products")) {
            if (cash || !"EMPOWER_CASH".equals(Store.str(e.getAsJsonObject(), "id"))) {
                options.add(e);
            }
        }
        JsonObject data = new JsonObject();
        data.add("options", options);
        return data;
    }
}
