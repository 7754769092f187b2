package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * The stand-in's cash and transfer state, shared by PcbEnrollmentApi, PcbAccountApi,
 * PcbMicroDepositApi, TransferApi, VerifyApi and EmpowerApi: the household's "cash" object
 * (household.json) with the rate figures and program banks, the enrollments, the full account
 * numbers of the cash accounts it opened, each linked account's transfer state, the micro-deposit
 * amounts it sent, the transfers and the recurring transfer instructions. Cash accounts themselves
 * live among the household's accounts (isOnUsBank), so getAccounts2 lists them.
 */
final class Cash {
    /** Transfer states of a linked bank account (AccountTransferStatus actions; VERIFIED once proven). */
    static final String INITIATE_MICRO_DEPOSIT = "INITIATE_MICRO_DEPOSIT";
    static final String VERIFY_MICRO_DEPOSIT = "VERIFY_MICRO_DEPOSIT";
    static final String VERIFIED = "VERIFIED";

    private Cash() {
    }

    static JsonObject of(Call c) {
        return Store.obj(c.household(), "cash");
    }

    /** The household's account with this userAccountId, or null. */
    static JsonObject account(Call c, long userAccountId) {
        for (JsonElement e : c.household().getAsJsonArray("accounts")) {
            if ((long) Store.num(e.getAsJsonObject(), "userAccountId") == userAccountId) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The account named by the parameter, refused when absent or unknown. */
    static JsonObject needAccount(Call c, String param) throws ApiError {
        JsonObject account = account(c, id(c, param));
        if (account == null) {
            throw new ApiError(ApiError.INVALID_INPUT, "No such account.");
        }
        return account;
    }

    static long id(Call c, String param) throws ApiError {
        try {
            return Long.parseLong(c.need(param));
        } catch (NumberFormatException e) {
            throw new ApiError(ApiError.INVALID_INPUT, param + " must be a number.");
        }
    }

    static boolean isCashAccount(JsonObject account) {
        return Store.bool(account, "isOnUsBank");
    }

    static boolean isOpen(JsonObject account) {
        return Store.str(account, "closedDate").isEmpty();
    }

    /** A linked (off-us) bank account's transfer state; one never proven starts at INITIATE_MICRO_DEPOSIT. */
    static String linkState(Call c, JsonObject account) {
        String state = Store.str(Store.obj(of(c), "transferStates"), Store.str(account, "userAccountId"));
        return state.isEmpty() ? INITIATE_MICRO_DEPOSIT : state;
    }

    static void setLinkState(Call c, JsonObject account, String state) {
        Store.obj(of(c), "transferStates").addProperty(Store.str(account, "userAccountId"), state);
        changed(c, "USER_ACCOUNT_TRANSFER_STATE_UPDATED", (long) Store.num(account, "userAccountId"));
    }

    /** True when money may move to or from the account: an open cash account, or a linked bank account proven by micro-deposits. */
    static boolean transferable(Call c, JsonObject account) {
        if (!isOpen(account)) {
            return false;
        }
        if (isCashAccount(account)) {
            return true;
        }
        return "BANK".equals(Store.str(account, "productType")) && !Store.bool(account, "isManual")
                && VERIFIED.equals(linkState(c, account));
    }

    /** Records a server change and hands it to the app in this answer's header (SP_DATA_CHANGES), as checkForServerChanges reads it. */
    static void changed(Call c, String eventType, long id) {
        JsonObject household = c.household();
        c.store().changed(household, eventType, id);
        JsonArray all = Store.arr(household, "changes");
        if (!c.header.has("SP_DATA_CHANGES")) {
            c.header.add("SP_DATA_CHANGES", new JsonArray());
        }
        c.header.getAsJsonArray("SP_DATA_CHANGES").add(all.get(all.size() - 1));
    }

    /** The household's person with this id, or null. */
    static JsonObject person(Call c, long personId) {
        for (JsonElement e : c.household().getAsJsonArray("persons")) {
            if ((long) Store.num(e.getAsJsonObject(), "id") == personId) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    static long personId(Call c) {
        return c.user().get("personId").getAsLong();
    }

    /** A money amount from a parameter ("12.5", "$1,200.00"), refused unless a positive number of cents. */
    static BigDecimal amount(Call c, String param) throws ApiError {
        try {
            BigDecimal amount = new BigDecimal(c.need(param).replace("$", "").replace(",", "").trim());
            if (amount.signum() <= 0 || amount.stripTrailingZeros().scale() > 2) {
                throw new NumberFormatException();
            }
            return amount.setScale(2, RoundingMode.HALF_UP);
        } catch (NumberFormatException e) {
            throw new ApiError(ApiError.INVALID_INPUT, "Enter an amount in dollars and cents.");
        }
    }

    /** Adds delta to the account's balance fields (a liability's balance moves the other way). */
    static void addBalance(JsonObject account, BigDecimal delta) {
        if (Store.bool(account, "isLiability")) {
            delta = delta.negate();
        }
        for (String key : new String[] {"balance", "currentBalance", "availableBalance"}) {
            if (key.equals("balance") || account.has(key)) {
                BigDecimal value = BigDecimal.valueOf(Store.num(account, key)).add(delta).setScale(2, RoundingMode.HALF_UP);
                account.addProperty(key, value);
            }
        }
    }

    /** What can be taken out of the account now: its available balance where it has one. */
    static BigDecimal available(JsonObject account) {
        return BigDecimal.valueOf(Store.num(account, account.has("availableBalance") ? "availableBalance" : "balance"));
    }
}
