package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashSet;
import java.util.Set;

import stubserver.StubServer.Need;

/**
 * Stand-in for the backend's api/newaccount/* paths: the household's accounts (Account) with the
 * totals of GetAccountsEntity.SpData, summed from the open accounts, and the accounts summary in
 * the header.
 */
final class NewAccountApi {
    static void register(StubServer s) {
        s.route("api/newaccount/getAccounts2", Need.SESSION, NewAccountApi::getAccounts2);
    }

    /** All accounts, or those of the accountIds parameter (a JSON array); the totals always cover the household. */
    private static JsonElement getAccounts2(Call c) throws ApiError {
        Set<String> ids = null;
        if (c.param("accountIds") != null) {
            ids = new HashSet<>();
            try {
                for (JsonElement id : JsonParser.parseString(c.param("accountIds")).getAsJsonArray()) {
                    ids.add(id.getAsString());
                }
            } catch (RuntimeException e) {
                throw new ApiError(ApiError.INVALID_INPUT, "accountIds must be a JSON array of account ids.");
            }
        }
        JsonArray accounts = new JsonArray();
        double assets = 0;
        double liabilities = 0;
        JsonObject data = new JsonObject();
        JsonObject summary = new JsonObject();
        for (JsonElement e : c.household().getAsJsonArray("accounts")) {
            JsonObject a = e.getAsJsonObject();
            if (ids == null || ids.contains(Store.str(a, "accountId"))) {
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
}
