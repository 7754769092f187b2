package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import stubserver.StubServer.Need;

/**
 * Stand-in for the backend's api/transactioncategory/* paths: the household's categories
 * (TransactionCategory). The user's own categories can be added, renamed and removed; a removed
 * category's transactions become uncategorized.
 */
final class TransactionCategoryApi {
    static void register(StubServer s) {
        s.route("api/transactioncategory/getCategories", Need.SESSION, TransactionCategoryApi::getCategories);
        s.route("api/transactioncategory/getCategory", Need.SESSION, c -> category(c));
        s.route("api/transactioncategory/addCategory", Need.SESSION, TransactionCategoryApi::add);
        s.route("api/transactioncategory/updateCategory", Need.SESSION, c -> {
            JsonObject category = custom(c);
            category.addProperty("name", name(c, category));
            c.store().changed(c.household(), "USER_TRANSACTION_CATEGORY_UPDATED", (long) Store.num(category, "transactionCategoryId"));
            return category;
        });
        s.route("api/transactioncategory/removeCategory", Need.SESSION, TransactionCategoryApi::remove);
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

    private static JsonObject category(Call c) throws ApiError {
        JsonObject category = TransactionApi.category(c, Long.parseLong(c.need("transactionCategoryId")));
        if (category == null) {
            throw new ApiError(ApiError.INVALID_INPUT, "No such category.");
        }
        return category;
    }

    private static JsonObject custom(Call c) throws ApiError {
        JsonObject category = category(c);
        if (!Store.bool(category, "isCustom")) {
            throw new ApiError(ApiError.NOT_ALLOWED, "Only your own categories can be changed.");
        }
        return category;
    }

    /** The name parameter, trimmed, not empty and not the name of another category. */
    private static String name(Call c, JsonObject self) throws ApiError {
        String name = c.need("name").trim();
        if (name.isEmpty()) {
            throw new ApiError(ApiError.INVALID_INPUT, "Enter a name.");
        }
        for (JsonElement e : c.household().getAsJsonArray("categories")) {
            if (e.getAsJsonObject() != self && Store.str(e.getAsJsonObject(), "name").equalsIgnoreCase(name)) {
                throw new ApiError(ApiError.INVALID_INPUT, "A category named " + name + " already exists.");
            }
        }
        return name;
    }

    /** A new category of the type (INCOME, EXPENSE or TRANSFER); an expense counts as spending. */
    private static JsonElement add(Call c) throws ApiError {
        String type = c.need("type");
        if (!type.equals("INCOME") && !type.equals("EXPENSE") && !type.equals("TRANSFER")) {
            throw new ApiError(ApiError.INVALID_INPUT, "type must be INCOME, EXPENSE or TRANSFER.");
        }
        JsonObject category = new JsonObject();
        long id = c.store().nextId();
        category.addProperty("transactionCategoryId", id);
        category.addProperty("transactionCategoryKey", "");
        category.addProperty("name", name(c, null));
        category.addProperty("type", type);
        category.addProperty("isCustom", true);
        category.addProperty("isEditable", true);
        category.addProperty("isSpending", type.equals("EXPENSE"));
        category.addProperty("includeInCashManager", !type.equals("TRANSFER"));
        c.household().getAsJsonArray("categories").add(category);
        c.store().changed(c.household(), "USER_TRANSACTION_CATEGORY_UPDATED", id);
        return category;
    }

    private static JsonElement remove(Call c) throws ApiError {
        JsonObject category = custom(c);
        long id = (long) Store.num(category, "transactionCategoryId");
        c.household().getAsJsonArray("categories").remove(category);
        long uncategorized = -1;
        for (JsonElement e : c.household().getAsJsonArray("categories")) {
            if (Store.str(e.getAsJsonObject(), "transactionCategoryKey").equals("UNCATEGORIZED")) {
                uncategorized = (long) Store.num(e.getAsJsonObject(), "transactionCategoryId");
            }
        }
        for (JsonElement e : Store.arr(c.household(), "transactions")) {
            if (Store.num(e.getAsJsonObject(), "categoryId") == id) {
                e.getAsJsonObject().addProperty("categoryId", uncategorized);
            }
        }
        c.store().changed(c.household(), "USER_TRANSACTION_CATEGORY_UPDATED", id);
        return category;
    }
}
