package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDate;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import stubserver.StubServer.Need;

/**
 * Stand-in for the backend's api/newaccount/* paths: the household's accounts (Account) with the
 * totals of GetAccountsEntity.SpData, summed from the open accounts, and the accounts summary in
 * the header. Writes (link, add, edit, refresh, close, remove) change the accounts in place,
 * answer with the changed accounts and the household totals, and log a server change that
 * login/querySession hands on.
 */
final class NewAccountApi {
    static void register(StubServer s) {
        s.route("api/newaccount/getAccounts2", Need.SESSION, NewAccountApi::getAccounts2);
        s.route("api/newaccount/getAccountsBySite", Need.SESSION, c -> accounts(c, a -> Store.num(a, "siteId") == Long.parseLong(c.need("siteId"))));
        s.route("api/newaccount/getAssociatedAccounts", Need.SESSION, c -> accounts(c, a -> Store.num(a, "userSiteId") == Long.parseLong(c.need("userSiteId"))));
        s.route("api/newaccount/createAggregatedAccount", Need.SESSION, NewAccountApi::createAggregated);
        s.route("api/newaccount/createAccounts2", Need.SESSION, NewAccountApi::createManual);
        s.route("api/newaccount/updateAccount", Need.SESSION, NewAccountApi::updateAccount);
        s.route("api/newaccount/updateAggregatedAccount", Need.SESSION, NewAccountApi::updateAccount);
        s.route("api/newaccount/updateCredentials", Need.SESSION, NewAccountApi::updateCredentials);
        s.route("api/newaccount/refreshAccounts", Need.SESSION, NewAccountApi::refresh);
        s.route("api/newaccount/closeAccount", Need.SESSION, NewAccountApi::close);
        s.route("api/newaccount/removeAccounts", Need.SESSION, NewAccountApi::remove);
        s.route("api/newaccount/getPersonAccounts", Need.SESSION, NewAccountApi::getPersonAccounts);
        s.route("api/newaccount/savePersonAccounts", Need.SESSION, NewAccountApi::savePersonAccounts);
        s.route("api/newaccount/getStandingFundingInstructions", Need.SESSION, NewAccountApi::standingFundingInstructions);
    }

    interface AccountTest {
        boolean test(JsonObject account) throws ApiError;
    }

    /** All accounts, or those of the accountIds parameter (a JSON array); the totals always cover the household. */
    private static JsonElement getAccounts2(Call c) throws ApiError {
        if (c.param("accountIds") == null) {
            return accounts(c, a -> true);
        }
        Set<String> ids = new HashSet<>();
        for (JsonElement id : jsonArray(c, "accountIds")) {
            ids.add(id.getAsString());
        }
        return accounts(c, a -> ids.contains(Store.str(a, "accountId")));
    }

    /** The parameter as a JSON array, refused when it is not one. */
    static JsonArray jsonArray(Call c, String name) throws ApiError {
        try {
            return JsonParser.parseString(c.need(name)).getAsJsonArray();
        } catch (RuntimeException e) {
            throw new ApiError(ApiError.INVALID_INPUT, name + " must be a JSON array.");
        }
    }

    /** The parameter as a JSON object, refused when it is not one. */
    static JsonObject jsonObject(Call c, String name) throws ApiError {
        try {
            return JsonParser.parseString(c.need(name)).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new ApiError(ApiError.INVALID_INPUT, name + " must be a JSON object.");
        }
    }

    /** The accounts that pass the test, with the household totals and the accounts summary in the header. */
    static JsonObject accounts(Call c, AccountTest test) throws ApiError {
        JsonArray accounts = new JsonArray();
        double assets = 0;
        double liabilities = 0;
        JsonObject data = new JsonObject();
        JsonObject summary = new JsonObject();
        for (JsonElement e : c.household().getAsJsonArray("accounts")) {
            JsonObject a = e.getAsJsonObject();
            if (Store.bool(a, "isZestimate") || Store.bool(a, "useHomeValuation")) {
                a.addProperty("homeUrl", Pages.url(c, "home?ua=" + (long) Store.num(a, "userAccountId")));
            }
            if (!Store.bool(a, "isManual") && Store.num(a, "siteId") > 0) {
                a.addProperty("loginUrl", Pages.url(c, "site?siteId=" + (long) Store.num(a, "siteId")));
            }
            a.addProperty("priorBalance", AccountApi.priorBalance(c.household(), a));
            if (test.test(a)) {
                accounts.add(a);
            }
            if (!Store.str(a, "closedDate").isEmpty() || Store.bool(a, "isExcludeFromHousehold")) {
                continue;
            }
            double balance = Store.num(a, "balance");
            if (Store.bool(a, "isLiability")) {
                liabilities += balance;
            } else {
                assets += balance;
            }
            String total = total(Store.str(a, "productType"));
            if (total != null) {
                data.addProperty(total, Store.num(data, total) + balance);
            }
            if (Store.bool(a, "isEmpower")) {
                data.addProperty("empowerAccountsTotal", Store.num(data, "empowerAccountsTotal") + balance);
            }
            String product = Store.str(a, "productType");
            summary.addProperty("hasInvestment", Store.bool(summary, "hasInvestment") || product.equals("INVESTMENT"));
            summary.addProperty("hasCredit", Store.bool(summary, "hasCredit") || product.equals("CREDIT_CARD"));
            summary.addProperty("hasCash", Store.bool(summary, "hasCash") || product.equals("BANK"));
            summary.addProperty("hasOnUs", Store.bool(summary, "hasOnUs") || Store.bool(a, "isOnUs"));
            summary.addProperty("hasAggregated", Store.bool(summary, "hasAggregated") || !Store.bool(a, "isManual"));
        }
        data.add("accounts", accounts);
        data.addProperty("assets", assets);
        data.addProperty("liabilities", liabilities);
        data.addProperty("networth", assets - liabilities);
        c.header.add("accountsSummary", summary);
        JsonArray metaData = new JsonArray();
        if (Store.bool(summary, "hasOnUs")) {
            metaData.add("ACCOUNTS_META_DATA_HAS_ON_US");
        }
        c.header.add("accountsMetaData", metaData);
        return data;
    }

    /** The answer of a write: the changed accounts with the totals. */
    static JsonObject changed(Call c, JsonObject... changed) throws ApiError {
        Set<JsonObject> set = java.util.Collections.newSetFromMap(new java.util.IdentityHashMap<>());
        set.addAll(java.util.Arrays.asList(changed));
        return accounts(c, set::contains);
    }

    private static String total(String productType) {
        switch (productType) {
            case "BANK": return "cashAccountsTotal";
            case "INVESTMENT": return "investmentAccountsTotal";
            case "CREDIT_CARD": return "creditCardAccountsTotal";
            case "MORTGAGE": return "mortgageAccountsTotal";
            case "LOAN": return "loanAccountsTotal";
            case "OTHER_ASSETS": return "otherAssetAccountsTotal";
            case "OTHER_LIABILITIES": return "otherLiabilitiesAccountsTotal";
            default: return null;
        }
    }

    /** The account of the accountId parameter, refused when the household has none. */
    static JsonObject account(Call c) throws ApiError {
        JsonObject a = Store.accountById(c.household(), c.need("accountId"));
        if (a == null) {
            throw new ApiError(ApiError.INVALID_INPUT, "No such account.");
        }
        return a;
    }

    /**
     * A new account of the household on a site (siteId) or a manual product (productId): its ids,
     * kind and firm from the site, balance 0 until the institution reports one.
     */
    static JsonObject newAccount(Call c, JsonObject site, long userSiteId) {
        return newAccount(c.store(), c.household(), site, userSiteId);
    }

    static JsonObject newAccount(Store store, JsonObject household, JsonObject site, long userSiteId) {
        long userAccountId = store.nextId();
        JsonObject a = new JsonObject();
        String product = site.getAsJsonArray("accountTypes").get(0).getAsString();
        a.addProperty("accountId", userSiteId + "_" + (userAccountId + 1000) + "_" + userAccountId);
        a.addProperty("userAccountId", userAccountId);
        a.addProperty("userSiteId", userSiteId);
        a.addProperty("siteId", (long) Store.num(site, "siteId"));
        a.addProperty("productType", product);
        a.addProperty("accountType", product);
        a.addProperty("name", Store.str(site, "name"));
        a.addProperty("originalName", Store.str(site, "name"));
        a.addProperty("firmName", Store.str(site, "name"));
        a.addProperty("originalFirmName", Store.str(site, "name"));
        a.addProperty("balance", 0.0);
        a.addProperty("currentBalance", 0.0);
        a.addProperty("isLiability", product.equals("CREDIT_CARD") || product.equals("MORTGAGE")
                || product.equals("LOAN") || product.equals("OTHER_LIABILITIES"));
        a.addProperty("ownershipType", "INDIVIDUAL");
        a.addProperty("createdDate", System.currentTimeMillis());
        a.addProperty("lastRefreshed", System.currentTimeMillis());
        JsonObject next = new JsonObject();
        next.addProperty("action", "NONE");
        a.add("nextAction", next);
        for (String flag : new String[] {"isManual", "isManualPortfolio", "isHome", "isEsog", "isCrypto"}) {
            if (Store.bool(site, flag)) {
                a.addProperty(flag, true);
            }
        }
        household.getAsJsonArray("accounts").add(a);
        store.changed(household, "USER_ACCOUNT_ADDED", userAccountId);
        return a;
    }

    /** Links a site's account with the credentials (a JSON object of prompt part ids), each prompt answered. */
    private static JsonElement createAggregated(Call c) throws ApiError {
        JsonObject site = SearchApi.site(c.household(), Long.parseLong(c.need("siteId")));
        JsonObject credentials = jsonObject(c, "credentials");
        SearchApi.checkPrompts(site, credentials);
        long userSiteId = c.store().nextId();
        JsonObject a = newAccount(c, site, userSiteId);
        c.store().changed(c.household(), "USER_SITE_ADDED", userSiteId);
        return changed(c, a);
    }

    /**
     * A manual account: from a custom product (productId with manualCredentials, the prompt parts
     * name, balance, firmName...), or from the plain fields of a stock-option or enrollment form.
     */
    private static JsonElement createManual(Call c) throws ApiError {
        JsonObject fields = new JsonObject();
        JsonObject product;
        if (c.param("productId") != null) {
            product = SearchApi.product(c.household(), Long.parseLong(c.need("productId")));
            if (c.param("manualCredentials") != null) {
                fields = jsonObject(c, "manualCredentials");
            }
        } else {
            product = new JsonObject();
            JsonArray types = new JsonArray();
            types.add(c.params.getOrDefault("productType", "OTHER_ASSETS"));
            product.add("accountTypes", types);
            product.addProperty("isManual", true);
        }
        for (Map.Entry<String, String> p : c.params.entrySet()) {
            if (!p.getKey().equals("csrf") && !p.getKey().equals("manualCredentials") && !p.getKey().equals("productId")) {
                fields.addProperty(p.getKey(), p.getValue());
            }
        }
        JsonObject a = newAccount(c, product, c.store().nextId());
        a.addProperty("isManual", true);
        if (c.flag("isEsog")) {
            a.addProperty("isEsog", true);
        }
        apply(a, fields);
        return changed(c, a);
    }

    /**
     * Copies the edited fields onto the account; name and balance keep their paired fields. The
     * name typed for a manual plan comes as userAccountName (its manualCredentials).
     */
    private static void apply(JsonObject a, JsonObject fields) throws ApiError {
        for (Map.Entry<String, JsonElement> f : fields.entrySet()) {
            String key = f.getKey().equals("userAccountName") ? "name" : f.getKey();
            if (key.equals("accountId") || key.equals("userAccountId") || key.equals("csrf") || f.getValue().isJsonNull()) {
                continue;
            }
            String value = f.getValue().isJsonPrimitive() ? f.getValue().getAsString() : f.getValue().toString();
            if (key.equals("balance") || key.equals("currentBalance")) {
                try {
                    double balance = Double.parseDouble(value.replace(",", "").replace("$", ""));
                    a.addProperty("balance", balance);
                    a.addProperty("currentBalance", balance);
                } catch (NumberFormatException e) {
                    throw new ApiError(ApiError.INVALID_INPUT, "Enter the balance as a number.");
                }
            } else if (key.equals("additionalAttributes")) {
                // the app sends a JSON object as text and reads back an object (AccountAdditionalAttributes)
                try {
                    a.add(key, JsonParser.parseString(value).getAsJsonObject());
                } catch (RuntimeException e) {
                    throw new ApiError(ApiError.INVALID_INPUT, key + " must be a JSON object.");
                }
            } else if (value.equals("true") || value.equals("false")) {
                a.addProperty(key, Boolean.parseBoolean(value));
            } else {
                a.addProperty(key, value);
            }
        }
    }

    /** Edits an account (manual or aggregated) with the parameters the edit form sends. */
    private static JsonElement updateAccount(Call c) throws ApiError {
        JsonObject a = account(c);
        JsonObject fields = new JsonObject();
        for (Map.Entry<String, String> p : c.params.entrySet()) {
            fields.addProperty(p.getKey(), p.getValue());
        }
        if (!Store.bool(a, "isManual")) {
            // An aggregated account's balance comes from its institution.
            fields.remove("balance");
            fields.remove("currentBalance");
        }
        apply(a, fields);
        c.store().changed(c.household(), "USER_ACCOUNT_UPDATED", (long) Store.num(a, "userAccountId"));
        return changed(c, a);
    }

    /** New credentials for an account's site: every prompt answered clears the account's error. */
    private static JsonElement updateCredentials(Call c) throws ApiError {
        JsonObject a = account(c);
        if (c.param("credentials") != null) {
            JsonObject site = SearchApi.site(c.household(), (long) Store.num(a, "siteId"));
            SearchApi.checkPrompts(site, jsonObject(c, "credentials"));
        }
        return refreshed(c, a);
    }

    private static JsonElement refresh(Call c) throws ApiError {
        return refreshed(c, account(c));
    }

    /** A refresh: the institution answers, so any error clears and the refresh time is now. */
    private static JsonElement refreshed(Call c, JsonObject a) throws ApiError {
        JsonObject next = new JsonObject();
        next.addProperty("action", "NONE");
        a.add("nextAction", next);
        a.addProperty("lastRefreshed", System.currentTimeMillis());
        c.store().changed(c.household(), "USER_ACCOUNT_UPDATED", (long) Store.num(a, "userAccountId"));
        return changed(c, a);
    }

    /** Closes on closedDate (ISO date, not in the future), with an optional comment. */
    private static JsonElement close(Call c) throws ApiError {
        JsonObject a = account(c);
        LocalDate date;
        try {
            date = LocalDate.parse(c.need("closedDate"));
        } catch (RuntimeException e) {
            throw new ApiError(ApiError.INVALID_INPUT, "closedDate must be a date (yyyy-MM-dd).");
        }
        if (date.isAfter(LocalDate.now(Store.ZONE))) {
            throw new ApiError(ApiError.INVALID_INPUT, "An account can't be closed on a future date.");
        }
        a.addProperty("closedDate", date.toString());
        if (c.param("closedComment") != null) {
            a.addProperty("closedComment", c.param("closedComment"));
        }
        c.store().changed(c.household(), "USER_ACCOUNT_CLOSED", (long) Store.num(a, "userAccountId"));
        return changed(c, a);
    }

    /** Removes the accounts of accountIds (a JSON array) with their transactions; answers the accounts left. */
    private static JsonElement remove(Call c) throws ApiError {
        JsonArray ids = jsonArray(c, "accountIds");
        JsonArray accounts = c.household().getAsJsonArray("accounts");
        for (JsonElement id : ids) {
            JsonObject a = Store.accountById(c.household(), id.getAsString());
            if (a == null) {
                throw new ApiError(ApiError.INVALID_INPUT, "No such account.");
            }
            accounts.remove(a);
            long ua = (long) Store.num(a, "userAccountId");
            JsonArray transactions = Store.arr(c.household(), "transactions");
            for (int i = transactions.size() - 1; i >= 0; i--) {
                if (Store.num(transactions.get(i).getAsJsonObject(), "userAccountId") == ua) {
                    transactions.remove(i);
                }
            }
            c.store().changed(c.household(), "USER_ACCOUNT_REMOVED", ua);
        }
        return accounts(c, a -> true);
    }

    /**
     * The household's person-account roles (PersonAccount), of the roles parameter (a JSON array)
     * and, when given, of one userAccountId; each with the person's name.
     */
    private static JsonElement getPersonAccounts(Call c) throws ApiError {
        Set<String> roles = new HashSet<>();
        if (c.param("roles") != null) {
            for (JsonElement r : jsonArray(c, "roles")) {
                roles.add(r.getAsString());
            }
        }
        JsonArray result = new JsonArray();
        for (JsonElement e : Store.arr(c.household(), "personAccounts")) {
            JsonObject pa = e.getAsJsonObject();
            if ((roles.isEmpty() || roles.contains(Store.str(pa, "role")))
                    && (c.param("userAccountId") == null || Store.str(pa, "userAccountId").equals(c.param("userAccountId")))) {
                JsonObject out = pa.deepCopy();
                JsonObject person = Store.find(c.household(), "persons", "id", (long) Store.num(pa, "personId"));
                if (person != null) {
                    out.add("personName", person.get("name"));
                }
                result.add(out);
            }
        }
        JsonObject data = new JsonObject();
        data.add("result", result);
        return data;
    }

    /** Sets, for userAccountId and role, the persons of personAccounts (a JSON array of {personId, userAccountId, role, percentage}). */
    private static JsonElement savePersonAccounts(Call c) throws ApiError {
        long ua = Long.parseLong(c.need("userAccountId"));
        String role = c.need("role");
        if (Store.account(c.household(), ua) == null) {
            throw new ApiError(ApiError.INVALID_INPUT, "No such account.");
        }
        JsonArray all = Store.arr(c.household(), "personAccounts");
        for (int i = all.size() - 1; i >= 0; i--) {
            JsonObject pa = all.get(i).getAsJsonObject();
            if (Store.num(pa, "userAccountId") == ua && Store.str(pa, "role").equals(role)) {
                all.remove(i);
            }
        }
        for (JsonElement e : jsonArray(c, "personAccounts")) {
            JsonObject pa = e.getAsJsonObject();
            if (Store.find(c.household(), "persons", "id", (long) Store.num(pa, "personId")) == null) {
                throw new ApiError(ApiError.INVALID_INPUT, "No such person.");
            }
            all.add(pa);
        }
        c.store().changed(c.household(), "USER_ACCOUNT_UPDATED", ua);
        return null;
    }

    /** The recurring transfers into a managed (on-us) account, as the strategy's periodic funding instructions. */
    private static JsonElement standingFundingInstructions(Call c) {
        JsonArray instructions = new JsonArray();
        for (JsonElement e : Store.arr(Cash.of(c), "instructions")) {
            JsonObject transfer = e.getAsJsonObject();
            JsonObject target = Store.find(c.household(), "accounts", "userAccountId", (long) Store.num(transfer, "targetAccountId"));
            if (target == null || !Store.bool(target, "isOnUs")) {
                continue;
            }
            String frequency = Store.str(transfer, "frequency");
            double amount = Store.num(transfer, "transferAmount");
            int perYear = frequency.equals("WEEKLY") ? 52 : frequency.equals("MONTHLY") ? 12 : 1;
            JsonObject i = new JsonObject();
            i.addProperty("id", Long.parseLong(Store.str(transfer, "id")));
            i.add("sourceAccountId", transfer.get("sourceAccountId"));
            i.add("targetAccountId", transfer.get("targetAccountId"));
            i.addProperty("frequency", perYear == 52 ? "WEEKLY_ON_MON" : perYear == 12 ? "MONTHLY" : "ANNUALLY");
            i.addProperty("type", "PERIODIC_INSTRUCTION");
            i.addProperty("amountType", "FIXED");
            i.addProperty("amount", amount);
            i.addProperty("monthlyContributionAmount", amount * perYear / 12);
            instructions.add(i);
        }
        JsonObject data = new JsonObject();
        data.addProperty("enabled", true);
        data.add("instructions", instructions);
        return data;
    }
}
