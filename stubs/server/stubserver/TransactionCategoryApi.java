package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import stubserver.StubServer.Need;

/** Stand-in for the backend's api/transactioncategory/* paths: the household's categories (TransactionCategory). */
final class TransactionCategoryApi {
    static void register(StubServer s) {
        s.route("api/transactioncategory/getCategories", Need.SESSION, TransactionCategoryApi::getCategories);
    }

    /** Long descriptions only when includeLongDescription is true. */
    private static JsonElement getCategories(Call c) {
        boolean longDescription = c.flag("includeLongDescription");
        JsonArray categories = new JsonArray();
        for (JsonElement e : c.household().getAsJsonArray("categories")) {
            JsonObject category = e.getAsJsonObject().deepCopy();
            if (!longDescription) {
                category.remove("longDescription");
            }
            categories.add(category);
        }
        return categories;
    }
}
