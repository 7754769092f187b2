package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.Arrays;
import java.util.Iterator;

import stubserver.StubServer.Need;

/**
 * Stand-in for the backend's api/transfer/* paths: money moved to and from the household's cash
 * accounts. Each account's transfer state (AccountTransferStatus) follows from the account: an
 * open cash account is VERIFIED, a linked bank account is PENDING until proven by micro-deposits
 * (PcbMicroDepositApi), anything else is BLOCKED. A linked account's owners must be given once
 * (getTransferAdditionalFieldInfo prompts, captureAccountDetails). A one-time transfer moves the
 * balances at once; a recurring one becomes a transfer instruction, which can be listed, changed
 * and deleted.
 */
final class TransferApi {
    static final String MICRODEPOSIT_AMOUNT1 = "microDepositAmount1";
    static final String MICRODEPOSIT_AMOUNT2 = "microDepositAmount2";
    private static final String[] FREQUENCIES = {"WEEKLY", "MONTHLY", "YEARLY"};

    static void register(StubServer s) {
        s.route("api/transfer/getAccountStateForTransfer", Need.SESSION, TransferApi::accountStates);
        s.route("api/transfer/getTransferAdditionalFieldInfo", Need.SESSION, TransferApi::additionalFieldInfo);
        s.route("api/transfer/captureAccountDetails", Need.SESSION, TransferApi::captureAccountDetails);
        s.route("api/transfer/submitTransfer", Need.SESSION, TransferApi::submitTransfer);
        s.route("api/transfer/getTransferInstructions", Need.SESSION, c -> Store.arr(Cash.of(c), "instructions"));
        s.route("api/transfer/updateTransferInstruction", Need.SESSION, TransferApi::updateInstruction);
        s.route("api/transfer/deleteTransferInstruction", Need.SESSION, TransferApi::deleteInstruction);
    }

    /** The state of every open account, or of the one userAccountId names. */
    private static JsonElement accountStates(Call c) throws ApiError {
        JsonArray statuses = new JsonArray();
        if (c.param("userAccountId") != null) {
            statuses.add(status(c, Cash.needAccount(c, "userAccountId")));
            return statuses;
        }
        for (JsonElement e : c.household().getAsJsonArray("accounts")) {
            if (Cash.isOpen(e.getAsJsonObject())) {
                statuses.add(status(c, e.getAsJsonObject()));
            }
        }
        return statuses;
    }

    /** AccountTransferStatus: the PCB (cash) detail from the account; there are no on-us brokerage (PERSHING) transfers here. */
    static JsonObject status(Call c, JsonObject account) {
        String action = "";
        String state = "BLOCKED";
        if (Cash.isOpen(account) && Cash.isCashAccount(account)) {
            state = Cash.VERIFIED;
        } else if (Cash.isOpen(account) && "BANK".equals(Store.str(account, "productType")) && !Store.bool(account, "isManual")) {
            String link = Cash.linkState(c, account);
            state = link.equals(Cash.VERIFIED) ? Cash.VERIFIED : "PENDING";
            action = link.equals(Cash.VERIFIED) ? "" : link;
        }
        JsonArray details = new JsonArray();
        details.add(detail("PCB", action, state));
        details.add(detail("PERSHING", "", "BLOCKED"));
        JsonObject status = new JsonObject();
        status.add("userAccountId", account.get("userAccountId"));
        status.add("details", details);
        return status;
    }

    private static JsonObject detail(String type, String action, String state) {
        JsonObject d = new JsonObject();
        d.addProperty("type", type);
        d.addProperty("action", action);
        d.addProperty("state", state);
        return d;
    }

    /** The source and target, refused unless both are the household's and differ. */
    private static JsonObject[] pair(Call c) throws ApiError {
        JsonObject source = Cash.needAccount(c, "sourceAccountId");
        JsonObject target = Cash.needAccount(c, "targetAccountId");
        if (source == target) {
            throw new ApiError(ApiError.INVALID_INPUT, "Choose two different accounts.");
        }
        return new JsonObject[] {source, target};
    }

    /** The linked (not cash) account of the pair, or null when both are cash accounts. */
    private static JsonObject linked(JsonObject[] pair) {
        return !Cash.isCashAccount(pair[0]) ? pair[0] : !Cash.isCashAccount(pair[1]) ? pair[1] : null;
    }

    /**
     * TransferAdditionalInfo for the pair: the linked account's owners are asked for until they
     * are given (primaryOwnerId, and secondaryOwnerId for a joint account, from the household's adults).
     */
    private static JsonElement additionalFieldInfo(Call c) throws ApiError {
        JsonObject[] pair = pair(c);
        JsonObject linked = linked(pair);
        JsonObject info = new JsonObject();
        info.addProperty("channel", "ACH");
        JsonObject type = new JsonObject();
        JsonObject of = linked != null ? linked : pair[1];
        type.addProperty("group", Store.str(of, "productType"));
        type.addProperty("type", Store.str(of, "accountType"));
        info.add("accountType", type);
        info.add("userAccountId", of.get("userAccountId"));
        JsonArray prompts = new JsonArray();
        if (linked != null && !Store.obj(Cash.of(c), "accountOwners").has(Store.str(linked, "userAccountId"))) {
            prompts.add(ownerPrompt(c, "primaryOwnerId", "Account owner"));
            if ("JOINT".equals(Store.str(linked, "ownershipType"))) {
                prompts.add(ownerPrompt(c, "secondaryOwnerId", "Joint owner"));
            }
        }
        info.add("prompts", prompts);
        return info;
    }

    private static JsonObject ownerPrompt(Call c, String id, String label) {
        JsonObject part = new JsonObject();
        part.addProperty("id", id);
        part.addProperty("name", label);
        part.addProperty("type", "OPTIONS");
        JsonArray ids = new JsonArray();
        JsonArray values = new JsonArray();
        for (JsonElement e : c.household().getAsJsonArray("persons")) {
            JsonObject person = e.getAsJsonObject();
            if (PcbEnrollmentApi.eligible(person)) {
                ids.add(Store.str(person, "id"));
                JsonObject name = person.getAsJsonObject("name");
                values.add(Store.str(name, "firstName") + " " + Store.str(name, "lastName"));
            }
        }
        part.add("validIds", ids);
        part.add("validValues", values);
        JsonArray parts = new JsonArray();
        parts.add(part);
        JsonObject prompt = new JsonObject();
        prompt.addProperty("label", label);
        prompt.addProperty("isRequired", true);
        prompt.add("parts", parts);
        return prompt;
    }

    /** Keeps the linked account's owners: household adults, two different ones for a joint account. */
    private static JsonElement captureAccountDetails(Call c) throws ApiError {
        JsonObject linked = linked(pair(c));
        if (linked == null) {
            throw new ApiError(ApiError.INVALID_INPUT, "No linked account needs details.");
        }
        JsonObject owners = new JsonObject();
        for (String role : "JOINT".equals(Store.str(linked, "ownershipType"))
                ? new String[] {"primaryOwnerId", "secondaryOwnerId"} : new String[] {"primaryOwnerId"}) {
            String id = c.need(role);
            JsonObject person;
            try {
                person = Cash.person(c, Long.parseLong(id));
            } catch (NumberFormatException e) {
                person = null;
            }
            if (person == null || !PcbEnrollmentApi.eligible(person)) {
                throw new ApiError(ApiError.INVALID_INPUT, "Add this owner to your household first.");
            }
            if (owners.has(id)) {
                throw new ApiError(ApiError.INVALID_INPUT, "A joint account has two different owners.");
            }
            owners.addProperty(id, role);
        }
        Store.obj(Cash.of(c), "accountOwners").add(Store.str(linked, "userAccountId"), owners);
        return null;
    }

    /** Checks a transfer the user is about to make; refuses with the reason. */
    static void check(Call c, JsonObject[] pair) throws ApiError {
        for (JsonObject account : pair) {
            if (!Cash.transferable(c, account)) {
                throw new ApiError(ApiError.NOT_ALLOWED, Store.str(account, "name") + " isn't ready for transfers.");
            }
        }
        JsonObject linked = linked(pair);
        if (!Cash.isCashAccount(pair[0]) && !Cash.isCashAccount(pair[1])) {
            throw new ApiError(ApiError.NOT_ALLOWED, "Transfers go to or from a cash account.");
        }
        if (linked != null && !Store.obj(Cash.of(c), "accountOwners").has(Store.str(linked, "userAccountId"))) {
            throw new ApiError(ApiError.NOT_ALLOWED, "Tell us who owns " + Store.str(linked, "name") + " first.");
        }
    }

    private static JsonElement submitTransfer(Call c) throws ApiError {
        if (!c.flag("isConsented")) {
            throw new ApiError(ApiError.INVALID_INPUT, "Please authorize the transfer.");
        }
        JsonObject[] pair = pair(c);
        check(c, pair);
        BigDecimal amount = Cash.amount(c, "transferAmount");
        JsonObject transfer = new JsonObject();
        JsonObject details = new JsonObject();
        JsonArray messages = new JsonArray();
        if ("RECURRING".equals(c.param("mode"))) {
            JsonObject instruction = new JsonObject();
            instruction.addProperty("id", String.valueOf(c.store().nextId()));
            instruction.addProperty("transferType", "RECURRING");
            instruction.add("sourceAccountId", pair[0].get("userAccountId"));
            instruction.add("targetAccountId", pair[1].get("userAccountId"));
            schedule(c, instruction, amount);
            Store.arr(Cash.of(c), "instructions").add(instruction);
            details.add("instruction", instruction);
            messages.add(message("INSTRUCTION_CREATED", "Your transfer of $" + amount + " repeats " + Store.str(instruction, "frequency").toLowerCase()
                    + " from " + Store.str(instruction, "nextTransferDate") + "."));
            transfer.addProperty("transferType", "RECURRING");
        } else {
            if (amount.compareTo(Cash.available(pair[0])) > 0) {
                throw new ApiError(ApiError.NOT_ALLOWED, "The amount is more than the available balance of " + Store.str(pair[0], "name") + ".");
            }
            transfer = record(c, pair[0], pair[1], amount, "ONE_TIME");
            move(c, pair[0], pair[1], amount);
            messages.add(message("TRANSFER_COMPLETED", "$" + amount + " moved from " + Store.str(pair[0], "name") + " to " + Store.str(pair[1], "name") + "."));
        }
        details.add("messages", messages);
        if (Store.bool(pair[0], "signedFormRequired")) {
            // an outside account the household marks as needing a signed transfer form: the app opens its signing page
            details.addProperty("docusignURL", Pages.docusignUrl(c, java.net.URLEncoder.encode("Transfer from " + Store.str(pair[0], "name"), java.nio.charset.StandardCharsets.UTF_8)));
        }
        transfer.add("details", details);
        transfer.add("sourceAccountId", pair[0].get("userAccountId"));
        transfer.add("targetAccountId", pair[1].get("userAccountId"));
        transfer.addProperty("transferAmount", amount);
        return transfer;
    }

    /** Moves the amount at once; a cash account waiting for its first deposit is funded by it. */
    private static void move(Call c, JsonObject source, JsonObject target, BigDecimal amount) {
        Cash.addBalance(source, amount.negate());
        Cash.addBalance(target, amount);
        for (JsonObject account : new JsonObject[] {source, target}) {
            if ("PCB_FUND_NOW".equals(Store.str(account.getAsJsonObject("nextAction"), "action")) && Store.num(account, "balance") > 0) {
                account.getAsJsonObject("nextAction").addProperty("action", "NONE");
            }
            Cash.changed(c, "USER_ACCOUNT_UPDATED", (long) Store.num(account, "userAccountId"));
        }
    }

    /** Keeps a transfer made now (settled at once: COMPLETED) and returns it as Transfer. */
    static JsonObject record(Call c, JsonObject source, JsonObject target, BigDecimal amount, String type) {
        JsonObject transfer = new JsonObject();
        transfer.addProperty("transactionReferenceId", "TR" + c.store().nextId());
        transfer.addProperty("transferType", type);
        transfer.add("sourceAccountId", source.get("userAccountId"));
        transfer.add("targetAccountId", target.get("userAccountId"));
        transfer.addProperty("transferAmount", amount);
        transfer.addProperty("date", LocalDate.now(Store.ZONE).toString());
        transfer.addProperty("status", "COMPLETED");
        Store.arr(Cash.of(c), "transfers").add(transfer);
        return transfer.deepCopy();
    }

    /** True when a record of the list names the account as source or target (pendingOnly: only those still PENDING). */
    static boolean involves(JsonArray records, long userAccountId, boolean pendingOnly) {
        for (JsonElement e : records) {
            JsonObject r = e.getAsJsonObject();
            if ((Store.num(r, "sourceAccountId") == userAccountId || Store.num(r, "targetAccountId") == userAccountId)
                    && (!pendingOnly || "PENDING".equals(Store.str(r, "status")))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sets the instruction's amount, frequency, schedule and start date from the parameters; the
     * next transfer date is the start date, moved on by the frequency while it lies before today.
     */
    private static void schedule(Call c, JsonObject instruction, BigDecimal amount) throws ApiError {
        String frequency = c.param("frequency") != null ? c.param("frequency") : Store.str(instruction, "frequency");
        if (!Arrays.asList(FREQUENCIES).contains(frequency)) {
            throw new ApiError(ApiError.INVALID_INPUT, "Choose how often the transfer repeats.");
        }
        String start = c.param("startDate") != null ? c.param("startDate") : Store.str(instruction, "startDate");
        LocalDate next;
        try {
            next = LocalDate.parse(start.length() > 10 ? start.substring(0, 10) : start);
        } catch (DateTimeParseException e) {
            throw new ApiError(ApiError.INVALID_INPUT, "Choose a start date.");
        }
        if (c.param("startDate") != null && next.isBefore(LocalDate.now(Store.ZONE))) {
            throw new ApiError(ApiError.INVALID_INPUT, "The start date can't be in the past.");
        }
        instruction.addProperty("startDate", next.toString());
        while (next.isBefore(LocalDate.now(Store.ZONE))) {
            next = frequency.equals("WEEKLY") ? next.plusWeeks(1) : frequency.equals("MONTHLY") ? next.plusMonths(1) : next.plusYears(1);
        }
        instruction.addProperty("frequency", frequency);
        if (c.param("schedule") != null) {
            instruction.addProperty("schedule", c.param("schedule"));
        }
        instruction.addProperty("nextTransferDate", next.toString());
        instruction.addProperty("nextScheduleDate", next.toString());
        instruction.addProperty("requestedAmount", amount);
        instruction.addProperty("transferAmount", amount);
    }

    /** The instruction with this id, refused when unknown. */
    private static JsonObject instruction(Call c) throws ApiError {
        String id = c.need("id");
        for (JsonElement e : Store.arr(Cash.of(c), "instructions")) {
            if (Store.str(e.getAsJsonObject(), "id").equals(id)) {
                return e.getAsJsonObject();
            }
        }
        throw new ApiError(ApiError.INVALID_INPUT, "No such recurring transfer.");
    }

    /** Changes amount, frequency or start date of an instruction (the accounts stay); answers as submitTransfer does. */
    private static JsonElement updateInstruction(Call c) throws ApiError {
        JsonObject instruction = instruction(c);
        BigDecimal amount = c.param("transferAmount") != null ? Cash.amount(c, "transferAmount")
                : BigDecimal.valueOf(Store.num(instruction, "transferAmount"));
        if (c.param("isConsented") != null && !c.flag("isConsented")) {
            throw new ApiError(ApiError.INVALID_INPUT, "Please authorize the transfer.");
        }
        JsonObject changed = instruction.deepCopy();
        schedule(c, changed, amount);
        for (String key : changed.keySet()) {
            instruction.add(key, changed.get(key));
        }
        JsonObject details = new JsonObject();
        details.add("instruction", instruction);
        JsonArray messages = new JsonArray();
        messages.add(message("INSTRUCTION_UPDATED", "Your recurring transfer now moves $" + amount + " " + Store.str(instruction, "frequency").toLowerCase() + "."));
        details.add("messages", messages);
        JsonObject transfer = new JsonObject();
        transfer.addProperty("transferType", "RECURRING");
        transfer.add("sourceAccountId", instruction.get("sourceAccountId"));
        transfer.add("targetAccountId", instruction.get("targetAccountId"));
        transfer.addProperty("transferAmount", amount);
        transfer.add("details", details);
        return transfer;
    }

    private static JsonElement deleteInstruction(Call c) throws ApiError {
        JsonObject instruction = instruction(c);
        if (!Store.str(instruction, "sourceAccountId").equals(c.param("sourceAccountId"))
                || !Store.str(instruction, "targetAccountId").equals(c.param("targetAccountId"))) {
            throw new ApiError(ApiError.INVALID_INPUT, "The accounts don't match this recurring transfer.");
        }
        for (Iterator<JsonElement> it = Store.arr(Cash.of(c), "instructions").iterator(); it.hasNext(); ) {
            if (it.next() == instruction) {
                it.remove();
            }
        }
        return null;
    }

    static JsonObject message(String code, String description) {
        JsonObject m = new JsonObject();
        m.addProperty("code", code);
        m.addProperty("type", "INFO");
        m.addProperty("description", description);
        return m;
    }
}
