package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import stubserver.StubServer.Need;

/**
 * Stand-in for the backend's api/transactiontag/* paths: the household's tags (PCTransactionTag).
 * The user's own tags can be added, renamed and removed; a removed tag leaves its transactions.
 */
final class TransactionTagApi {
    static void register(StubServer s) {
        s.route("api/transactiontag/getTags", Need.SESSION, c -> c.household().get("tags"));
        s.route("api/transactiontag/addTag", Need.SESSION, c -> {
            JsonObject tag = new JsonObject();
            tag.addProperty("tagId", c.store().nextId());
            tag.addProperty("tagName", name(c, null));
            tag.addProperty("isCustom", true);
            c.household().getAsJsonArray("tags").add(tag);
            return tag;
        });
        s.route("api/transactiontag/updateTag", Need.SESSION, c -> {
            JsonObject tag = custom(c);
            tag.addProperty("tagName", name(c, tag));
            return tag;
        });
        s.route("api/transactiontag/removeTag", Need.SESSION, TransactionTagApi::remove);
    }

    private static JsonObject custom(Call c) throws ApiError {
        JsonObject tag = Store.find(c.household(), "tags", "tagId", Long.parseLong(c.need("tagId")));
        if (tag == null) {
            throw new ApiError(ApiError.INVALID_INPUT, "No such tag.");
        }
        if (!Store.bool(tag, "isCustom")) {
            throw new ApiError(ApiError.NOT_ALLOWED, "Only your own tags can be changed.");
        }
        return tag;
    }

    /** The tagName parameter, trimmed, not empty and not the name of another tag. */
    private static String name(Call c, JsonObject self) throws ApiError {
        String name = c.need("tagName").trim();
        if (name.isEmpty()) {
            throw new ApiError(ApiError.INVALID_INPUT, "Enter a name.");
        }
        for (JsonElement e : c.household().getAsJsonArray("tags")) {
            if (e.getAsJsonObject() != self && Store.str(e.getAsJsonObject(), "tagName").equalsIgnoreCase(name)) {
                throw new ApiError(ApiError.INVALID_INPUT, "A tag named " + name + " already exists.");
            }
        }
        return name;
    }

    private static JsonElement remove(Call c) throws ApiError {
        JsonObject tag = custom(c);
        c.household().getAsJsonArray("tags").remove(tag);
        for (JsonElement e : Store.arr(c.household(), "transactions")) {
            JsonObject tags = e.getAsJsonObject().getAsJsonObject("customTags");
            if (tags != null && tags.has("userTags")) {
                JsonArray user = tags.getAsJsonArray("userTags");
                for (int i = user.size() - 1; i >= 0; i--) {
                    if (user.get(i).getAsLong() == Store.num(tag, "tagId")) {
                        user.remove(i);
                    }
                }
            }
        }
        return tag;
    }
}
