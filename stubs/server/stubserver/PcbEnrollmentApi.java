/*
 * Keeps cash-account enrollments in cash.enrollments and moves them from PRE_SUBMITTED to OPENED
 * or CANCELLED. createEnrollment checks that every role maps an eligible household person to
 * PRIMARY or SECONDARY. With userAccountId it makes a new enrollment for that open cash account;
 * without it, it reuses the user's unfinished PRIMARY enrollment that has no account, or else
 * appends one with userAccountId -1. Update and submit act only on PRE_SUBMITTED enrollments, and
 * submit also needs a VERIFIED identityStatus from verifyIdentity, a usage goal and, for a new
 * account, W-9 certification. Submitting marks the existing account JOINT or opens a zero-balance
 * account, then calls Cash.changed.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.Period;
import java.util.Map;

import stubserver.StubServer.Need;

/**
 * Stand-in for the backend's api/pcbenrollment/* paths (PCBEnrollment, PCBGetEnrollmentsEntity,
 * PCBIdentityVerificationState): the household's cash account enrollments, kept in cash.enrollments.
 * An enrollment is PRE_SUBMITTED while the app fills it in; identity is verified from the person
 * records; submitting a complete one opens a cash account (an isOnUsBank account added to the
 * household, waiting to be funded) and marks it OPENED. Also answers api/profile/getPCBRateData,
 * the cash rate figures the enrollment screens show, from the cash settings.
 */
final class PcbEnrollmentApi {
    static final String PRE_SUBMITTED = "PRE_SUBMITTED";
    static final String OPENED = "OPENED";
    static final String CANCELLED = "CANCELLED";

    static void register(StubServer s) {
        s.route("api/pcbenrollment/getEnrollments", Need.SESSION, PcbEnrollmentApi::getEnrollments);
        s.route("api/pcbenrollment/getEnrollment", Need.SESSION, PcbEnrollmentApi::getEnrollment);
        s.route("api/pcbenrollment/createEnrollment", Need.SESSION, PcbEnrollmentApi::createEnrollment);
        s.route("api/pcbenrollment/updateEnrollment", Need.SESSION, PcbEnrollmentApi::updateEnrollment);
        s.route("api/pcbenrollment/updateEnrollmentV2", Need.SESSION, PcbEnrollmentApi::updateEnrollment);
        s.route("api/pcbenrollment/verifyIdentity", Need.SESSION, PcbEnrollmentApi::verifyIdentity);
        s.route("api/pcbenrollment/submitEnrollment", Need.SESSION, PcbEnrollmentApi::submitEnrollment);
        s.route("api/pcbenrollment/cancelEnrollment", Need.SESSION, PcbEnrollmentApi::cancelEnrollment);
        s.route("api/profile/getPCBRateData", Need.SESSION, PcbEnrollmentApi::rateData);
    }

    /** The user's enrollments (any role), newest first, and whether the user may open an account. */
    private static JsonElement getEnrollments(Call c) {
        JsonArray mine = new JsonArray();
        JsonArray all = Store.arr(Cash.of(c), "enrollments");
        for (int i = all.size() - 1; i >= 0; i--) {
            JsonObject e = all.get(i).getAsJsonObject();
            if (!CANCELLED.equals(Store.str(e, "status")) && roles(e).has(String.valueOf(Cash.personId(c)))) {
                mine.add(e);
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("eligible", eligible(Cash.person(c, Cash.personId(c))));
        data.add("enrollments", mine);
        return data;
    }

    /** An adult living in the US. */
    static boolean eligible(JsonObject person) {
        JsonObject birthday = person == null ? null : person.getAsJsonObject("birthday");
        if (birthday == null || !birthday.has("year")) {
            return false;
        }
        LocalDate born = LocalDate.of(Integer.parseInt(Store.str(birthday, "year")),
                Integer.parseInt(Store.str(birthday, "month")), Integer.parseInt(Store.str(birthday, "day")));
        return Period.between(born, LocalDate.now(Store.ZONE)).getYears() >= 18
                && "US".equals(Store.str(person.getAsJsonObject("address"), "country"));
    }

    /** The enrollment of the account (userAccountId), else the user's newest one; none gives no spData. */
    private static JsonElement getEnrollment(Call c) throws ApiError {
        JsonArray mine = getEnrollments(c).getAsJsonObject().getAsJsonArray("enrollments");
        if (c.param("userAccountId") != null) {
            long account = Cash.id(c, "userAccountId");
            for (JsonElement e : mine) {
                if ((long) Store.num(e.getAsJsonObject(), "userAccountId") == account) {
                    return e;
                }
            }
            return null;
        }
        return mine.size() == 0 ? null : mine.get(0);
    }

    /**
     * personRoles {"personId": "PRIMARY"|"SECONDARY"}; with userAccountId, the secondary joins that
     * open cash account. An unfinished enrollment of the same primary is reused with the new roles.
     */
    private static JsonElement createEnrollment(Call c) throws ApiError {
        JsonObject roles = parseObject(c, "personRoles");
        for (Map.Entry<String, JsonElement> role : roles.entrySet()) {
            JsonObject person;
            try {
                person = Cash.person(c, Long.parseLong(role.getKey()));
            } catch (NumberFormatException e) {
                person = null;
            }
            String name = role.getValue().getAsString();
            if (person == null || !name.equals("PRIMARY") && !name.equals("SECONDARY")) {
                throw new ApiError(ApiError.INVALID_INPUT, "personRoles must map household persons to PRIMARY or SECONDARY.");
            }
            if (!eligible(person)) {
                throw new ApiError(ApiError.NOT_ALLOWED, "Account owners must be adults living in the US.");
            }
        }
        JsonObject enrollment = null;
        long userAccountId = -1;
        if (c.param("userAccountId") != null) {
            JsonObject account = Cash.needAccount(c, "userAccountId");
            if (!Cash.isCashAccount(account) || !Cash.isOpen(account)) {
                throw new ApiError(ApiError.NOT_ALLOWED, "Owners can only be added to an open cash account.");
            }
            userAccountId = (long) Store.num(account, "userAccountId");
        } else {
            for (JsonElement e : Store.arr(Cash.of(c), "enrollments")) {
                JsonObject old = e.getAsJsonObject();
                if (PRE_SUBMITTED.equals(Store.str(old, "status")) && Store.num(old, "userAccountId") < 0
                        && Store.str(roles(old), String.valueOf(Cash.personId(c))).equals("PRIMARY")) {
                    enrollment = old;
                }
            }
        }
        if (enrollment == null) {
            enrollment = new JsonObject();
            enrollment.addProperty("id", String.valueOf(c.store().nextId()));
            enrollment.addProperty("status", PRE_SUBMITTED);
            enrollment.addProperty("userAccountId", userAccountId);
            enrollment.add("accountUsageIntent", new JsonObject());
            enrollment.addProperty("created", System.currentTimeMillis());
            Store.arr(Cash.of(c), "enrollments").add(enrollment);
        }
        enrollment.add("personRoles", roles);
        return enrollment;
    }

    /** The household's enrollment with this id (a joint owner's invitation too), refused when unknown. */
    static JsonObject enrollment(Call c, String id) throws ApiError {
        for (JsonElement e : Store.arr(Cash.of(c), "enrollments")) {
            JsonObject enrollment = e.getAsJsonObject();
            if (Store.str(enrollment, "id").equals(id)) {
                return enrollment;
            }
        }
        throw new ApiError(ApiError.INVALID_INPUT, "No such enrollment.");
    }

    static JsonObject roles(JsonObject enrollment) {
        return Store.obj(enrollment, "personRoles");
    }

    /** Stores the answers the app sends (PCBEnrollment.getUpdateParams); only while the enrollment is unfinished. */
    private static JsonElement updateEnrollment(Call c) throws ApiError {
        JsonObject enrollment = enrollment(c, c.need("id"));
        if (!PRE_SUBMITTED.equals(Store.str(enrollment, "status"))) {
            throw new ApiError(ApiError.NOT_ALLOWED, "This application was already submitted.");
        }
        for (String flag : new String[] {"isAccountUmbConsented", "isSubjectToBackupWithholding", "isW9Certified"}) {
            if (c.param(flag) != null) {
                enrollment.addProperty(flag, c.flag(flag));
            }
        }
        if (c.param("accountUsageIntent") != null) {
            enrollment.add("accountUsageIntent", parseObject(c, "accountUsageIntent"));
        }
        if (c.param("personRoles") != null) {
            enrollment.add("personRoles", parseObject(c, "personRoles"));
        }
        return enrollment;
    }

    /**
     * Verifies each owner from the household's person record: a full name, birthday and home
     * address are needed; anyone short of them is INDIVIDUAL_NOT_FOUND.
     */
    private static JsonElement verifyIdentity(Call c) throws ApiError {
        JsonObject enrollment = enrollment(c, c.need("enrollmentId"));
        String status = "VERIFIED";
        for (String personId : roles(enrollment).keySet()) {
            JsonObject person = Cash.person(c, Long.parseLong(personId));
            JsonObject name = person == null ? null : person.getAsJsonObject("name");
            JsonObject address = person == null ? null : person.getAsJsonObject("address");
            if (Store.str(name, "firstName").isEmpty() || Store.str(name, "lastName").isEmpty()
                    || person.getAsJsonObject("birthday") == null || Store.str(address, "address1").isEmpty()
                    || Store.str(address, "postalCode").isEmpty()) {
                status = "INDIVIDUAL_NOT_FOUND";
            }
        }
        enrollment.addProperty("identityStatus", status);
        JsonObject state = new JsonObject();
        state.addProperty("status", status);
        state.addProperty("verificationType", "DATA");
        state.add("prompts", new JsonArray());
        return state;
    }

    /**
     * Opens the account when the application is complete (identity verified, usage intent given,
     * and for a new account the W-9 certified, which a joining owner is not asked for): a joining
     * owner is added to the existing account, otherwise a new cash account is added to the household.
     */
    private static JsonElement submitEnrollment(Call c) throws ApiError {
        JsonObject enrollment = enrollment(c, c.need("id"));
        if (!PRE_SUBMITTED.equals(Store.str(enrollment, "status"))) {
            throw new ApiError(ApiError.NOT_ALLOWED, "This application was already submitted.");
        }
        if (!"VERIFIED".equals(Store.str(enrollment, "identityStatus"))) {
            throw new ApiError(ApiError.NOT_ALLOWED, "We could not verify your identity yet.");
        }
        if (Store.num(enrollment, "userAccountId") < 0 && !Store.bool(enrollment, "isW9Certified")) {
            throw new ApiError(ApiError.INVALID_INPUT, "Please certify your taxpayer information (IRS Form W-9).");
        }
        if (Store.str(enrollment.getAsJsonObject("accountUsageIntent"), "accountUsageGoal").isEmpty()) {
            throw new ApiError(ApiError.INVALID_INPUT, "Please tell us how you plan to use the account.");
        }
        long userAccountId = (long) Store.num(enrollment, "userAccountId");
        JsonObject account;
        if (userAccountId > 0) {
            account = Cash.account(c, userAccountId);
            account.addProperty("ownershipType", "JOINT");
            Cash.changed(c, "USER_ACCOUNT_UPDATED", userAccountId);
        } else {
            account = openAccount(c, enrollment);
            userAccountId = (long) Store.num(account, "userAccountId");
            enrollment.addProperty("userAccountId", userAccountId);
            Cash.changed(c, "USER_ACCOUNT_ADDED", userAccountId);
        }
        enrollment.addProperty("status", OPENED);
        Cash.changed(c, "PCB_ENROLLMENT_UPDATED", userAccountId);
        return enrollment;
    }

    /** A new, empty cash account with its own account number, waiting to be funded (PCB_FUND_NOW). */
    private static JsonObject openAccount(Call c, JsonObject enrollment) {
        JsonObject cash = Cash.of(c);
        long id = c.store().nextId();
        long site = c.store().nextId();
        String number = StubServer.digits(10);
        Store.obj(cash, "accountNumbers").addProperty(String.valueOf(id), number);
        long now = System.currentTimeMillis();
        JsonObject account = new JsonObject();
        account.addProperty("accountId", site + "_" + (id + 1000) + "_" + id);
        account.addProperty("userAccountId", id);
        account.addProperty("userSiteId", site);
        account.addProperty("productType", "BANK");
        account.addProperty("accountType", "Cash");
        account.addProperty("name", Store.str(cash, "accountName"));
        account.addProperty("originalName", Store.str(cash, "accountName"));
        account.addProperty("firmName", Store.str(cash, "firmName"));
        account.addProperty("originalFirmName", Store.str(cash, "firmName"));
        account.addProperty("accountNumber", "xxxx" + number.substring(number.length() - 4));
        for (String key : new String[] {"balance", "currentBalance", "availableBalance"}) {
            account.addProperty(key, 0);
        }
        account.addProperty("apy", Store.num(cash, "apy"));
        account.addProperty("isOnUsBank", true);
        account.addProperty("isManual", false);
        account.addProperty("lastRefreshed", now);
        account.addProperty("createdDate", now);
        account.addProperty("ownershipType", roles(enrollment).size() > 1 ? "JOINT" : "INDIVIDUAL");
        JsonObject nextAction = new JsonObject();
        nextAction.addProperty("action", "PCB_FUND_NOW");
        account.add("nextAction", nextAction);
        c.household().getAsJsonArray("accounts").add(account);
        return account;
    }

    /** Withdraws an application, or a joint owner's invitation to an open account. */
    private static JsonElement cancelEnrollment(Call c) throws ApiError {
        JsonObject enrollment = enrollment(c, c.need("id"));
        if (OPENED.equals(Store.str(enrollment, "status"))) {
            throw new ApiError(ApiError.NOT_ALLOWED, "An opened account is closed, not cancelled.");
        }
        enrollment.addProperty("status", CANCELLED);
        long userAccountId = (long) Store.num(enrollment, "userAccountId");
        if (userAccountId > 0) {
            Cash.changed(c, "USER_ACCOUNT_UPDATED", userAccountId);
        }
        return enrollment;
    }

    /** PCBMarketingNumbers: the cash APY, how many times the national average it is, and the insured total over the program banks. */
    private static JsonElement rateData(Call c) {
        JsonObject cash = Cash.of(c);
        double apy = Store.num(cash, "apy");
        double national = Store.num(cash, "nationalAverageApy");
        BigDecimal insured = BigDecimal.valueOf(Store.num(cash, "insuredPerBank")).multiply(BigDecimal.valueOf(Store.arr(cash, "programBanks").size()));
        JsonObject data = new JsonObject();
        data.add("apy", number(apy, BigDecimal.valueOf(apy).setScale(2, RoundingMode.HALF_UP) + "%"));
        double times = national > 0 ? apy / national : 0;
        data.add("comparedToNationalAverage", number(times, BigDecimal.valueOf(times).setScale(0, RoundingMode.DOWN) + "x"));
        data.add("fdicInsurance", number(insured.doubleValue(), String.format("$%,d", insured.longValue())));
        JsonObject disclosures = new JsonObject();
        disclosures.addProperty("content_html", String.format("The annual percentage yield is %s%% as of today and may change. "
                + "Deposits are placed at %d program banks, each insured up to $%,d.", BigDecimal.valueOf(apy).setScale(2, RoundingMode.HALF_UP),
                Store.arr(cash, "programBanks").size(), (long) Store.num(cash, "insuredPerBank")));
        JsonObject more = new JsonObject();
        more.add("disclosures", disclosures);
        data.add("data", more);
        return data;
    }

    private static JsonObject number(double actual, String formatted) {
        JsonObject n = new JsonObject();
        n.addProperty("actual", actual);
        n.addProperty("formatted", formatted);
        return n;
    }

    private static JsonObject parseObject(Call c, String param) throws ApiError {
        try {
            return JsonParser.parseString(c.need(param)).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new ApiError(ApiError.INVALID_INPUT, param + " must be a JSON object.");
        }
    }
}
