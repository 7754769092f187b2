package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stubserver.StubServer.Need;

/**
 * Stand-in for the backend's api/pcbmicrodeposit/* paths: proving a linked bank account for
 * transfers. initiate checks the routing number (ABA check digit) and that the account number
 * ends as the linked account's does, then "sends" two deposits of random cents, printed on the
 * console and kept (StubServer.lastCode gives them as "0.12 0.34"); verify compares the amounts
 * the user enters with them and marks the account VERIFIED.
 */
final class PcbMicroDepositApi {
    static void register(StubServer s) {
        s.route("api/pcbmicrodeposit/initiate", Need.SESSION, PcbMicroDepositApi::initiate);
        s.route("api/pcbmicrodeposit/verify", Need.SESSION, PcbMicroDepositApi::verify);
    }

    /** A linked bank account that transfers can be proven for. */
    private static JsonObject linkedBank(Call c) throws ApiError {
        JsonObject account = Cash.needAccount(c, "userAccountId");
        if (Cash.isCashAccount(account) || !"BANK".equals(Store.str(account, "productType")) || Store.bool(account, "isManual")
                || !Cash.isOpen(account)) {
            throw new ApiError(ApiError.NOT_ALLOWED, "Only a linked bank account can be verified with deposits.");
        }
        return account;
    }

    private static JsonElement initiate(Call c) throws ApiError {
        JsonObject account = linkedBank(c);
        if (Cash.VERIFIED.equals(Cash.linkState(c, account))) {
            throw new ApiError(ApiError.NOT_ALLOWED, "This account is already verified.");
        }
        if (!validRouting(c.need("routingNumber"))) {
            throw new ApiError(ApiError.INVALID_INPUT, "Please enter a valid 9-digit routing number.");
        }
        String number = c.need("accountNumber");
        String shown = Store.str(account, "accountNumber").replaceAll("\\D", "");
        if (!number.matches("\\d{4,17}") || !number.endsWith(shown)) {
            throw new ApiError(ApiError.INVALID_INPUT, "The account number doesn't match the account you linked.");
        }
        List<Integer> cents = new ArrayList<>();
        while (cents.size() < 2) {
            int amount = 1 + StubServer.RANDOM.nextInt(99);
            if (!cents.contains(amount)) {
                cents.add(amount);
            }
        }
        JsonArray amounts = new JsonArray();
        StringBuilder sent = new StringBuilder();
        for (int amount : cents) {
            BigDecimal dollars = BigDecimal.valueOf(amount, 2);
            amounts.add(dollars);
            sent.append(sent.length() == 0 ? "" : " ").append(dollars.toPlainString());
        }
        Store.obj(Cash.of(c), "microDeposits").add(Store.str(account, "userAccountId"), amounts);
        c.server.issue(c.user(), "micro-deposits (" + Store.str(account, "name") + ")", sent.toString());
        Cash.setLinkState(c, account, Cash.VERIFY_MICRO_DEPOSIT);
        return null;
    }

    private static JsonElement verify(Call c) throws ApiError {
        JsonObject account = linkedBank(c);
        JsonArray sent = Store.obj(Cash.of(c), "microDeposits").getAsJsonArray(Store.str(account, "userAccountId"));
        if (sent == null || !Cash.VERIFY_MICRO_DEPOSIT.equals(Cash.linkState(c, account))) {
            throw new ApiError(ApiError.NOT_ALLOWED, "No deposits are waiting to be verified for this account.");
        }
        List<BigDecimal> expected = new ArrayList<>();
        for (JsonElement e : sent) {
            expected.add(e.getAsBigDecimal().setScale(2));
        }
        List<BigDecimal> entered = List.of(Cash.amount(c, TransferApi.MICRODEPOSIT_AMOUNT1), Cash.amount(c, TransferApi.MICRODEPOSIT_AMOUNT2));
        List<BigDecimal> given = new ArrayList<>(entered);
        Collections.sort(expected);
        Collections.sort(given);
        if (!expected.equals(given)) {
            throw new ApiError(ApiError.INVALID_INPUT, "The amounts you entered don't match the deposits we sent.");
        }
        Store.obj(Cash.of(c), "microDeposits").remove(Store.str(account, "userAccountId"));
        Cash.setLinkState(c, account, Cash.VERIFIED);
        return null;
    }

    /** Nine digits whose ABA check sum 3(d1+d4+d7) + 7(d2+d5+d8) + (d3+d6+d9) is a multiple of 10. */
    static boolean validRouting(String routing) {
        if (!routing.matches("\\d{9}")) {
            return false;
        }
        int[] weights = {3, 7, 1};
        int sum = 0;
        for (int i = 0; i < 9; i++) {
            sum += (routing.charAt(i) - '0') * weights[i % 3];
        }
        return sum % 10 == 0;
    }
}
