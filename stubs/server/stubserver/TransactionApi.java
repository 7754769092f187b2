package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.HashSet;
import java.util.Set;

import stubserver.StubServer.Need;

/**
 * Stand-in for the backend's api/transaction/* paths: the household's transactions (Transaction;
 * amount a magnitude, isCredit its direction), each answered with its category's name and kind,
 * and the money in and out of the range (GetTransactionsEntity.SpData). Edits (description,
 * category, tags, duplicate, viewed, splits, receipt image, cancel) change them in place.
 */
final class TransactionApi {
    static void register(StubServer s) {
        s.route("api/transaction/getUserTransactions", Need.SESSION, TransactionApi::getUserTransactions);
        s.route("api/transaction/updateUserTransactions2", Need.SESSION, TransactionApi::update);
        s.route("api/transaction/updateTransactionSplits", Need.SESSION, TransactionApi::splits);
        s.route("api/transaction/updateTransactionImage", Need.SESSION, TransactionApi::image);
        s.route("api/transaction/removeTransactionImage", Need.SESSION, c -> {
            JsonObject t = transaction(c, Long.parseLong(c.need("userTransactionId")));
            t.remove("imageUrl");
            return out(c, t);
        });
        s.route("api/transaction/cancelTransaction", Need.SESSION, TransactionApi::cancel);
    }

    static LocalDate date(Call c, String name) throws ApiError {
        try {
            return c.param(name) == null ? null : LocalDate.parse(c.param(name));
        } catch (RuntimeException e) {
            throw new ApiError(ApiError.INVALID_INPUT, name + " must be a date (yyyy-MM-dd).");
        }
    }

    static Set<Long> ids(Call c, String name) throws ApiError {
        if (c.param(name) == null) {
            return null;
        }
        Set<Long> ids = new HashSet<>();
        for (JsonElement id : NewAccountApi.jsonArray(c, name)) {
            ids.add(id.getAsLong());
        }
        return ids;
    }

    /** The transactions of open-or-closed accounts still in the household, between startDate and endDate (default today). */
    private static JsonElement getUserTransactions(Call c) throws ApiError {
        Set<Long> transactionIds = ids(c, "userTransactionIds");
        Set<Long> accountIds = ids(c, "userAccountIds");
        LocalDate start = date(c, "startDate");
        LocalDate end = date(c, "endDate") == null ? LocalDate.now(Store.ZONE) : date(c, "endDate");
        JsonArray transactions = new JsonArray();
        double in = 0;
        double out = 0;
        for (JsonElement e : Store.arr(c.household(), "transactions")) {
            JsonObject t = e.getAsJsonObject();
            long ua = (long) Store.num(t, "userAccountId");
            if (Store.account(c.household(), ua) == null
                    || transactionIds != null && !transactionIds.contains((long) Store.num(t, "userTransactionId"))
                    || accountIds != null && !accountIds.contains(ua)) {
                continue;
            }
            LocalDate d = LocalDate.parse(Store.str(t, "transactionDate"));
            if (transactionIds == null && (start != null && d.isBefore(start) || d.isAfter(end))) {
                continue;
            }
            JsonObject o = out(c, t);
            transactions.add(o);
            if ("cancelled".equals(Store.str(t, "status")) || Store.bool(t, "isDuplicate")) {
                continue;
            }
            if (Store.bool(o, "isIncome")) {
                in += Store.num(t, "amount");
            } else if (Store.bool(o, "isSpending") && !Store.bool(t, "isCredit")) {
                out += Store.num(t, "amount");
            }
        }
        JsonObject data = new JsonObject();
        if (start != null) {
            data.addProperty("startDate", start.toString());
        }
        data.addProperty("endDate", end.toString());
        data.add("transactions", transactions);
        data.addProperty("moneyIn", in);
        data.addProperty("moneyOut", out);
        data.addProperty("netCashflow", in - out);
        return data;
    }

    static JsonObject transaction(Call c, long id) throws ApiError {
        JsonObject t = Store.find(c.household(), "transactions", "userTransactionId", id);
        if (t == null) {
            throw new ApiError(ApiError.INVALID_INPUT, "No such transaction.");
        }
        return t;
    }

    static JsonObject category(Call c, long id) {
        return Store.find(c.household(), "categories", "transactionCategoryId", id);
    }

    /** The transaction as the app reads it: with its category's name, kind and flags. */
    private static JsonObject out(Call c, JsonObject t) {
        JsonObject o = t.deepCopy();
        JsonObject category = category(c, (long) Store.num(t, "categoryId"));
        if (category != null) {
            String type = Store.str(category, "type");
            o.addProperty("categoryName", Store.str(category, "name"));
            o.addProperty("categoryType", type);
            o.addProperty("isIncome", type.equals("INCOME"));
            o.addProperty("isSpending", Store.bool(category, "isSpending"));
            o.addProperty("includeInCashManager", Store.bool(category, "includeInCashManager"));
        }
        o.addProperty("isCancellable", "pending".equals(Store.str(t, "status")));
        return o;
    }

    /**
     * Edits userTransactionIds: description, transactionCategoryId (with historical=true also the
     * other transactions of the same original description between startDate and endDate),
     * customTags (tag ids, split into system and user tags), isDuplicate, hasViewed.
     */
    private static JsonElement update(Call c) throws ApiError {
        JsonArray updated = new JsonArray();
        Set<Long> ids = ids(c, "userTransactionIds");
        if (ids == null) {
            throw new ApiError(ApiError.INVALID_INPUT, "Missing userTransactionIds.");
        }
        Long categoryId = c.param("transactionCategoryId") == null ? null : Long.parseLong(c.param("transactionCategoryId"));
        if (categoryId != null && category(c, categoryId) == null) {
            throw new ApiError(ApiError.INVALID_INPUT, "No such category.");
        }
        JsonObject tags = null;
        if (c.param("customTags") != null) {
            tags = new JsonObject();
            JsonArray system = new JsonArray();
            JsonArray user = new JsonArray();
            for (JsonElement id : NewAccountApi.jsonArray(c, "customTags")) {
                JsonObject tag = Store.find(c.household(), "tags", "tagId", id.getAsLong());
                if (tag == null) {
                    throw new ApiError(ApiError.INVALID_INPUT, "No such tag.");
                }
                (Store.bool(tag, "isCustom") ? user : system).add(id.getAsLong());
            }
            tags.add("systemTags", system);
            tags.add("userTags", user);
        }
        for (long id : ids) {
            JsonObject t = transaction(c, id);
            if (c.param("description") != null) {
                t.addProperty("description", c.param("description"));
            }
            if (categoryId != null) {
                t.addProperty("categoryId", categoryId);
            }
            if (tags != null) {
                t.add("customTags", tags.deepCopy());
            }
            if (c.param("isDuplicate") != null) {
                t.addProperty("isDuplicate", c.flag("isDuplicate"));
            }
            if (c.param("hasViewed") != null) {
                t.addProperty("hasViewed", c.flag("hasViewed"));
            }
            updated.add(out(c, t));
            if (categoryId != null && c.flag("historical")) {
                LocalDate start = date(c, "startDate");
                LocalDate end = date(c, "endDate");
                for (JsonElement e : Store.arr(c.household(), "transactions")) {
                    JsonObject other = e.getAsJsonObject();
                    LocalDate d = LocalDate.parse(Store.str(other, "transactionDate"));
                    if (other != t && Store.str(other, "originalDescription").equals(Store.str(t, "originalDescription"))
                            && (start == null || !d.isBefore(start)) && (end == null || !d.isAfter(end))) {
                        other.addProperty("categoryId", categoryId);
                        updated.add(out(c, other));
                    }
                }
            }
        }
        return updated;
    }

    /** Splits (a JSON array of {amount, categoryId, tags}) must add up to the amount; [] undoes the split. */
    private static JsonElement splits(Call c) throws ApiError {
        JsonObject t = transaction(c, Long.parseLong(c.need("userTransactionId")));
        JsonArray given = NewAccountApi.jsonArray(c, "splits");
        JsonArray splits = new JsonArray();
        double sum = 0;
        int n = 0;
        for (JsonElement e : given) {
            JsonObject in = e.getAsJsonObject();
            JsonObject split = new JsonObject();
            double amount = Math.abs(Store.num(in, "amount"));
            long categoryId = (long) Store.num(in, "categoryId");
            if (category(c, categoryId) == null) {
                throw new ApiError(ApiError.INVALID_INPUT, "No such category.");
            }
            split.addProperty("amount", amount);
            split.addProperty("categoryId", categoryId);
            split.add("customTags", in.has("tags") ? in.get("tags") : new JsonObject());
            split.addProperty("userTransactionId", (long) Store.num(t, "userTransactionId") + "-" + (++n));
            splits.add(split);
            sum += amount;
        }
        if (splits.size() > 0 && Math.abs(sum - Store.num(t, "amount")) > 0.005) {
            throw new ApiError(ApiError.INVALID_INPUT, "The splits must add up to the transaction amount.");
        }
        if (splits.size() == 0) {
            t.remove("splits");
        } else {
            t.add("splits", splits);
        }
        return out(c, t);
    }

    /** Keeps the uploaded receipt (part imageBytes) and points imageUrl at it. */
    private static JsonElement image(Call c) throws ApiError {
        JsonObject t = transaction(c, Long.parseLong(c.need("userTransactionId")));
        byte[] image = c.files.get("imageBytes");
        if (image == null || image.length == 0) {
            throw new ApiError(ApiError.INVALID_INPUT, "Missing imageBytes.");
        }
        String id = Pages.keep(c, image, "image/jpeg");
        t.addProperty("imageUrl", Pages.url(c, "file?id=" + id));
        return out(c, t);
    }

    /** Cancels a pending transaction, found by its referenceId. */
    private static JsonElement cancel(Call c) throws ApiError {
        String reference = c.need("referenceId");
        JsonObject t = null;
        for (JsonElement e : Store.arr(c.household(), "transactions")) {
            if (Store.str(e.getAsJsonObject(), "referenceId").equals(reference)) {
                t = e.getAsJsonObject();
            }
        }
        if (t == null) {
            throw new ApiError(ApiError.INVALID_INPUT, "No such transaction.");
        }
        if (!"pending".equals(Store.str(t, "status"))) {
            throw new ApiError(ApiError.NOT_ALLOWED, "Only a pending transaction can be cancelled.");
        }
        t.addProperty("status", "cancelled");
        JsonObject data = new JsonObject();
        JsonArray transactions = new JsonArray();
        transactions.add(out(c, t));
        data.add("transactions", transactions);
        return data;
    }
}
