package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZonedDateTime;

import stubserver.StubServer.Need;

/**
 * Stand-in for the backend's api/pcbaccount/* paths on the household's cash accounts: how the
 * balance is spread over the program banks (PCBSweepDetail), the owners and numbers (AccountInfo),
 * whether the account can be closed now (PCBCloseAccountReadiness), and closing it, which sends
 * any balance to a linked account.
 */
final class PcbAccountApi {
    static void register(StubServer s) {
        s.route("api/pcbaccount/sweepDetails", Need.SESSION, PcbAccountApi::sweepDetails);
        s.route("api/pcbaccount/accountInfo", Need.SESSION, PcbAccountApi::accountInfo);
        s.route("api/pcbaccount/getCashAccountCloseEventReadiness", Need.SESSION, c -> readiness(c, cashAccount(c, "userAccountId")));
        s.route("api/pcbaccount/closeManagedCashUserAccount", Need.SESSION, PcbAccountApi::close);
    }

    /** The cash account named by the parameter, refused for any other account. */
    static JsonObject cashAccount(Call c, String param) throws ApiError {
        JsonObject account = Cash.needAccount(c, param);
        if (!Cash.isCashAccount(account)) {
            throw new ApiError(ApiError.INVALID_INPUT, "This is not a cash account.");
        }
        return account;
    }

    /** The balance fills the program banks in their order, each up to the insured amount; the last takes any rest. */
    private static JsonElement sweepDetails(Call c) throws ApiError {
        JsonObject account = cashAccount(c, "userAccountId");
        JsonObject cash = Cash.of(c);
        BigDecimal left = BigDecimal.valueOf(Store.num(account, "balance"));
        BigDecimal cap = BigDecimal.valueOf(Store.num(cash, "insuredPerBank"));
        JsonArray programBanks = Store.arr(cash, "programBanks");
        JsonArray banks = new JsonArray();
        for (int i = 0; i < programBanks.size() && left.signum() > 0; i++) {
            BigDecimal share = i == programBanks.size() - 1 ? left : left.min(cap);
            JsonObject bank = new JsonObject();
            bank.addProperty("name", programBanks.get(i).getAsString());
            bank.addProperty("balance", share);
            banks.add(bank);
            left = left.subtract(share);
        }
        JsonObject detail = new JsonObject();
        detail.addProperty("totalBalance", Store.num(account, "balance"));
        detail.addProperty("balanceDate", LocalDate.now(Store.ZONE).toString());
        detail.add("banks", banks);
        return detail;
    }

    /** Owners from the enrollments that opened or joined the account, with the full account and routing numbers. */
    private static JsonElement accountInfo(Call c) throws ApiError {
        JsonObject account = cashAccount(c, "userAccountId");
        long userAccountId = (long) Store.num(account, "userAccountId");
        JsonArray owners = new JsonArray();
        for (JsonElement e : Store.arr(Cash.of(c), "enrollments")) {
            JsonObject enrollment = e.getAsJsonObject();
            if ((long) Store.num(enrollment, "userAccountId") != userAccountId || PcbEnrollmentApi.CANCELLED.equals(Store.str(enrollment, "status"))) {
                continue;
            }
            for (String personId : PcbEnrollmentApi.roles(enrollment).keySet()) {
                JsonObject person = Cash.person(c, Long.parseLong(personId));
                JsonObject owner = new JsonObject();
                owner.add("name", person.get("name"));
                owner.addProperty("personId", Long.parseLong(personId));
                owner.addProperty("personRole", Store.str(PcbEnrollmentApi.roles(enrollment), personId));
                owner.addProperty("enrollmentId", Store.str(enrollment, "id"));
                owner.addProperty("enrollmentStatus", Store.str(enrollment, "status"));
                owners.add(owner);
            }
        }
        JsonObject info = new JsonObject();
        info.addProperty("userAccountId", userAccountId);
        info.add("owners", owners);
        info.addProperty("accountNumber", Store.str(Store.obj(Cash.of(c), "accountNumbers"), String.valueOf(userAccountId)));
        info.addProperty("routingNumber", Store.str(Cash.of(c), "routingNumber"));
        return info;
    }

    /**
     * Pending recurring instructions or transfers, an account opened today, a balance, and the
     * time outside the business hours of cash.businessHours (zone, days 1=Monday..7, open and close hours).
     */
    private static JsonObject readiness(Call c, JsonObject account) {
        long userAccountId = (long) Store.num(account, "userAccountId");
        JsonObject cash = Cash.of(c);
        JsonObject hours = Store.obj(cash, "businessHours");
        ZoneId zone = ZoneId.of(Store.str(hours, "zone").isEmpty() ? "America/New_York" : Store.str(hours, "zone"));
        ZonedDateTime now = ZonedDateTime.now(zone);
        boolean open = Store.str(hours, "days").indexOf(Character.forDigit(now.getDayOfWeek().getValue(), 10)) >= 0
                && now.getHour() >= Store.num(hours, "open") && now.getHour() < Store.num(hours, "close");
        JsonObject r = new JsonObject();
        r.addProperty("hasPendingInstruction", TransferApi.involves(Store.arr(cash, "instructions"), userAccountId, false));
        r.addProperty("hasPendingTransfers", TransferApi.involves(Store.arr(cash, "transfers"), userAccountId, true));
        r.addProperty("isOpenedToday", Instant.ofEpochMilli((long) Store.num(account, "createdDate")).atZone(zone).toLocalDate().equals(now.toLocalDate()));
        r.addProperty("isOutsideBusinessHours", !open);
        r.addProperty("hasNonZeroBalance", Store.num(account, "balance") != 0);
        return r;
    }

    /** Closes the cash account when nothing blocks it; a balance goes to targetAccountId, which must be a verified linked account. */
    private static JsonElement close(Call c) throws ApiError {
        JsonObject account = cashAccount(c, "sourceAccountId");
        if (!Cash.isOpen(account)) {
            throw new ApiError(ApiError.NOT_ALLOWED, "This account is already closed.");
        }
        JsonObject r = readiness(c, account);
        if (Store.bool(r, "hasPendingInstruction") || Store.bool(r, "hasPendingTransfers") || Store.bool(r, "isOpenedToday")
                || Store.bool(r, "isOutsideBusinessHours")) {
            throw new ApiError(ApiError.NOT_ALLOWED, "This account can't be closed right now.");
        }
        BigDecimal balance = BigDecimal.valueOf(Store.num(account, "balance"));
        if (balance.signum() != 0) {
            JsonObject target = Cash.needAccount(c, "targetAccountId");
            if (Cash.isCashAccount(target) || !Cash.transferable(c, target)) {
                throw new ApiError(ApiError.NOT_ALLOWED, "Choose a verified linked bank account for the remaining balance.");
            }
            TransferApi.record(c, account, target, balance, "CLOSE_ACCOUNT");
            Cash.addBalance(account, balance.negate());
            Cash.addBalance(target, balance);
            Cash.changed(c, "USER_ACCOUNT_UPDATED", (long) Store.num(target, "userAccountId"));
        }
        account.addProperty("closedDate", LocalDate.now(Store.ZONE).toString());
        JsonObject none = new JsonObject();
        none.addProperty("action", "NONE");
        account.add("nextAction", none);
        Cash.changed(c, "USER_ACCOUNT_CLOSED", (long) Store.num(account, "userAccountId"));
        return null;
    }
}
