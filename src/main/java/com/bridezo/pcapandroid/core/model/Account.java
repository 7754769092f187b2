/*
 * Holds one linked financial account as a mutable, serializable record of ids, balances, rates,
 * property details, owner maps and a next-action object that carries its aggregation and error
 * state. Most display getters first ask neverAggregated and initialAggregation, which combine
 * lastRefreshed with the next action, and give an empty string, null or a label until data exists;
 * NaN marks numeric values that were never set. Static helpers build form prompts, and the edit
 * prompts use part ids equal to Account field names so that updateRequest can map submitted parts
 * back onto those fields by reflection. updateRequest then writes changed values, home fields and
 * manual-account fallbacks into a WebRequest. clone copies fields reflectively and clones nested
 * objects and the target-data, money-type and statement lists, and static comparators sort
 * accounts by name, fees, balance or rates.
 */
package com.bridezo.pcapandroid.core.model;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.bridezo.pcapandroid.core.net.WebRequest;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.core.NumberFormatUtils;
import app.core.NumberUtils;

import app.helpers.DateUtils2;
import app.helpers.DemoMode;
import app.helpers.TextFormatter;

import app.resources7.StringResources;

/**
 * Serializable lets instances be stored or passed whole; the Cloneable contract is met by the
 * reflective clone below, which builds a new Account instead of calling Object.clone.
 */
public class Account implements Serializable, Cloneable {

    /**
     * String keys named after the fields they describe; updateRequest uses them as WebRequest
     * parameter names, and the edit-prompt builders use some as part ids, which must equal an
     * Account field name for the reflective lookup to find the field.
     */
    public static final String ACCOUNTID = "accountId";
    public static final String ACCOUNT_NUMBER = "accountNumber";
    public static final String ACCOUNT_TYPE = "accountType";
    public static final String ADDITIONAL_ATTRIBUTES = "additionalAttributes";
    public static final String APR = "apr";
    public static final String AVAILABLE_CASH = "availableCash";
    public static final String CLOSED_COMMENT = "closedComment";
    public static final String CLOSED_DATE = "closedDate";
    public static final String CREDENTIALS = "credentials";
    public static final String CREDIT_LIMIT = "creditLimit";
    public static final String CURRENT_BALANCE = "currentBalance";
    public static final String EMPOWER_ATTRIBUTES = "empowerAttributes";
    public static final String FIRM_NAME = "firmName";
    public static final String INTEREST_RATE = "interestRate";
    /**
     * The value is spelled isExcludeFromEmergencyFund so that it matches the field name, not the
     * constant's own name.
     */
    public static final String IS_EXCLUDED_FROM_EMERGENCY_FUND = "isExcludeFromEmergencyFund";
    public static final String ROUTING_NUMBER = "routingNumber";
    public static final String STOP_VESTING_DATE = "stopVestingDate";
    public static final String NAME = "name";
    public static final String OWNER = "owner";
    public static final String TICKER = "ticker";
    public static final String ACCOUNT_OWNERS = "accountOwners";
    public static final String OWNERS = "owners";
    public static final String OWNERSHIP_TYPE = "ownershipType";
    public static final String TRACK_VESTED_OPTIONS = "trackVestedOptions";
    public static final String TREATED_AS_LOAN = "treatedAsLoan";
    public static final String TREATED_AS_MORTGAGE = "treatedAsMortgage";

    public static final String USERACCOUNTID = "userAccountId";
    public static final String USERSITEID = "userSiteId";

    /**
     * Fixed serial version; changing it makes previously serialized Account instances fail to
     * deserialize.
     */
    private static final long serialVersionUID = 2421492568209830730L;

    /**
     * NULL is the placeholder written into the automation tag when name is empty;
     * RECORD_KEEPER_EASY is compared with targetRecordKeeper in isEasyAccount.
     */
    public static final String NULL = "null";
    public static final String RECORD_KEEPER_EASY = "EASY";
    public static final String RECORD_KEEPER_PERSHING = "PERSHING";

    public static final String MATCH_PERCENT_OF_CONTRIBUTION = "matchPercentOfContribution";
    public static final String MAX_MATCH_DOLLAR_VALUE = "maxMatchDollarValue";
    public static final String MAX_MATCH_PERCENT_OF_SALARY = "maxMatchPercentOfSalary";

    /**
     * Ownership type ids; getOwnershipPrompts treats both JOINT and JOINT_TOD as joint, while
     * isJointAccount matches JOINT alone.
     */
    public static final String OWNERSHIP_TYPE_INDIVIDUAL = "INDIVIDUAL";
    public static final String OWNERSHIP_TYPE_JOINT = "JOINT";
    public static final String OWNERSHIP_TYPE_INDIVIDUAL_TOD = "INDIVIDUAL_TOD";
    public static final String OWNERSHIP_TYPE_JOINT_TOD = "JOINT_TOD";

    // Account type groups
    public static final String ACCOUNT_TYPE_GROUP_TRUST = "TRUST";
    /**
     * isTaxableAccount builds its lookup set from these groups together with the trust group, and
     * getAccountTypeFormPrompts scans selected values for the trust group.
     */
    public static final String ACCOUNT_TYPE_GROUP_CUSTODIAL = "CUSTODIAL";
    public static final String ACCOUNT_TYPE_GROUP_ESTATE = "ESTATE";
    public static final String ACCOUNT_TYPE_GROUP_CONSERVATORSHIP = "CONSERVATORSHIP";
    public static final String ACCOUNT_TYPE_GROUP_GUARDIANSHIP = "GUARDIANSHIP";

    public static final String EMPLOYER_MATCH_LIMIT_TYPE = "employerMatchLimitType";
    public static final String EMPLOYER_MATCH_LIMIT_TYPE_PERCENT = "percent";
    public static final String EMPLOYER_MATCH_LIMIT_TYPE_DOLLAR = "dollar";
    public static final String HAS_SPONSOR_MATCH = "hasSponsorMatch";

    /**
     * Category values compared exactly against productCategory by isGaldeRa and isPremier.
     */
    public static final String PRODUCT_CATEGORY_EMPOWER_PERSONAL_STRATEGY = "EMPOWER_PERSONAL_STRATEGY";
    public static final String PRODUCT_CATEGORY_EMPOWER_PREMIER = "EMPOWER_PREMIER";

    public static final String ARGS_IS_EDIT_LOGIN = "isEditLogin";

    /**
     * These two keys match the names of the useHomeValuation and isOnUs fields.
     */
    public static final String USE_HOME_VALUATION = "useHomeValuation";
    public static final String IS_ONUS = "isOnUs";

    /**
     * Sent back as the accountId parameter whenever updateRequest finds a change.
     */
    public String accountId = "";
    /**
     * Carries the aggregation and error state; nearly every status predicate below delegates to it
     * and answers false, -1 or an empty string when it is null.
     */
    public AccountNextAction nextAction;
    /**
     * updateRequest edits a clone of this object and sends that clone as JSON, so these attributes
     * stay as they were.
     */
    public AccountAdditionalAttributes additionalAttributes;
    public EmpowerAccountAttributes empowerAttributes;
    /**
     * -1 is the no-id value for these ids; isValidAccountWithAccountId tests userAccountId against
     * it and getUserAccountId returns it for a missing segment.
     */
    public long userAccountId = -1L;
    public long userProductId = -1L;
    public long productId = -1L;
    public long siteId = -1L;
    public long userSiteId = -1L;
    public String homeUrl = "";
    public String loginUrl = "";
    public String firmName = "";
    public String originalFirmName = "";
    public String logoPath = "";
    public String ticker = "";
    public String stopVestingDate = "";

    /**
     * Epoch milliseconds of the last refresh; 0 means never refreshed, and together with
     * nextAction it decides neverAggregated and initialAggregation, which gate most formatted
     * getters.
     */
    public long lastRefreshed = 0L;

    public String productCategory = null;
    /**
     * productType must stay non-null: isProductType, isDebt and getNetworthType call methods on it
     * or switch on it directly.
     */
    public String productType = "";
    public String accountType = "";
    public String accountTypeGroup = null;
    public String accountTypeNew = null;
    public String accountTypeSubtype = null;
    public boolean treatedAsMortgage = false;
    public boolean treatedAsLoan = false;
    public String name = "";
    public String originalName = "";
    /**
     * Creation time in epoch milliseconds; getCreatedDate converts it into createdDateCache on
     * first use, and values of 0 or below yield no Date.
     */
    public long createdDate = 0L;
    public Date createdDateCache = null;
    public String accountNumber = "";
    public String routingNumber = "";
    public String empowerAccountId;
    public String hasSponsorMatch;

    /**
     * Raw balance as received; getBalance flips its sign for liability product types, while
     * SORT_BALANCE and the manual cash update in updateRequest use it unchanged.
     */
    public double balance;
    public double availableBalance;
    public double currentPrice;
    public double priorBalance;
    public double principalBalance;
    public double originalLoanAmount;
    public double amountDue;
    public double fundFees;

    public double financeCharges;

    // Retirement fields
    public String targetRecordKeeper;
    public String employerMatchLimitType;
    public String sponsorMatchMaximized;
    public double matchPercentOfContribution;
    public double maxMatchDollarValue;
    public double maxMatchPercentOfSalary;

    public boolean isOnUsRetirement;
    public boolean isOnUs;
    public boolean isOnUs401K;
    public boolean isEsog;
    public boolean trackVestedOptions;

    public boolean useHomeValuation = false;
    public boolean isOnUsBank;
    public boolean isExcludeFromEmergencyFund;

    // Bank, loan and credit card fields
    public double apy = Double.NaN;
    /**
     * NaN means no value: the formatted and unformatted getters return an empty string for NaN,
     * and updateRequest treats any parsed number as a change because NaN never equals another
     * double.
     */
    public double interestRate = Double.NaN;
    public double interestPaidLastYear;
    public String payoffDate = "";
    public double payoffAmount;
    public String billingCycle = "";
    public double apr = Double.NaN;
    public double availableCredit = Double.NaN;
    public double lastPaymentAmount;
    public String lastPaymentDate = "";
    public double minPaymentDue;
    public double creditLimit = Double.NaN;
    public String dueDate = "";
    public double statementBalance;
    public double availableCash = Double.NaN;
    public double feesPerYear = Double.NaN;

    // Home fields
    public String propertyType = "";
    public String addressline = "";
    public String city = "";
    public String zip = "";
    public String state = "";
    /**
     * Home accounts send every mapped part in updateRequest, changed or not, and together with
     * useHomeValuation they form the home-valuation check.
     */
    public boolean isHome = false;

    // Vehicle fields
    public String make = "";
    public String model = "";
    public String year = "";
    public String description = "";

    // Closed account fields
    public String closedDate = null;
    /**
     * dateClosed caches the parsed closedDate; a null or empty closedDate means the account is
     * open.
     */
    public Date dateClosed = null;
    public String closedComment = "";

    /**
     * A positive value lets hasMFATimeout report a timeout when the account also has an MFA error.
     */
    public int mfaTimeout = 0;

    public boolean balanceValidatedForDate = false;

    // Excluded from household net worth
    public boolean isExcludeFromHousehold = false;

    public double currentBalance;

    public List<TargetAccountsData> targetAccountsData;

    /**
     * getFormattedBalance negates the signed balance from getBalance when this is true.
     */
    public boolean isLiability;

    public boolean isRefetchTransactionEligible = false;
    public boolean isEmpowerEnrollmentEligible = false;
    public boolean is401kEligible = false;

    public boolean isEmpower = false;
    public boolean isManual;

    public boolean isCrypto;
    public boolean isManualPortfolio;
    public boolean isIAVEligible = false;
    public boolean isPartner;
    public boolean isMarketPriced;
    public boolean isStatementDownloadEligible;
    public boolean isTransferEligible;

    // these map owner ids to their role
    public LinkedHashMap<String, String> accountOwners;
    /**
     * getPrimaryOwnerId reads accountOwners whenever it is non-null, even if empty, and falls back
     * to owners only when accountOwners is null; clone copies both into new maps.
     */
    public LinkedHashMap<String, String> owners;
    /**
     * updateRequest overwrites this with any non-empty submitted ownership value as a side effect.
     */
    public String ownershipType;

    public boolean isOAuth = false;

    public List<AccountStatement> accountStatements;
    public List<FormField> formFields;
    public List<BalancesByMoneyType> balancesByMoneyType;

    public boolean skipEmploymentCheck;

    public Account() {
        super();
    }

    /**
     * Copies every non-final, non-null declared field onto a new Account through reflection:
     * primitives and strings by value, and Date and the three nested action and attribute types
     * through their own clone. Final constants are skipped by the modifier check. Static non-final
     * fields such as the comparators are read too but match no branch, and lists and maps are
     * copied by the explicit blocks after the loop.
     */
    @Override
    public Object clone() {
        Object clonedObject = new Account();
        try {
            Field[] fields = Account.class.getDeclaredFields();
            for (Field f : fields) {
                if (f.get(this) != null && !Modifier.isFinal(f.getModifiers())) {
                    if (f.getType().isPrimitive()) {
                        f.set(clonedObject, f.get(this));
                    } else if (f.getType().equals(String.class)) {
                        f.set(clonedObject, new String((String) f.get(this)));
                    } else if (f.getType().equals(Date.class)) {
                        Date clonedDate = (Date) ((Date) f.get(this)).clone();
                        f.set(clonedObject, clonedDate);
                    } else if (f.getType().equals(AccountNextAction.class)) {
                        AccountNextAction clonedAction = (AccountNextAction) ((AccountNextAction) f.get(this)).clone();
                        f.set(clonedObject, clonedAction);
                    } else if (f.getType().equals(AccountAdditionalAttributes.class)) {
                        AccountAdditionalAttributes clonedAttr = (AccountAdditionalAttributes) ((AccountAdditionalAttributes) f.get(this)).clone();
                        f.set(clonedObject, clonedAttr);
                    } else if (f.getType().equals(EmpowerAccountAttributes.class)) {
                        EmpowerAccountAttributes clonedAttr = (EmpowerAccountAttributes) ((EmpowerAccountAttributes) f.get(this)).clone();
                        f.set(clonedObject, clonedAttr);
                    }
                }
            }

            // Special cases
            if (targetAccountsData != null) {
                ((Account) clonedObject).targetAccountsData = new ArrayList<>(targetAccountsData.size());
                // Each element is cloned into a new list, so edits to the copy's target data,
                // money-type balances or statements do not reach this account.
                for (TargetAccountsData t : targetAccountsData) {
                    ((Account) clonedObject).targetAccountsData.add((TargetAccountsData) t.clone());
                }
            }

            // Balances by money type
            if (balancesByMoneyType != null) {
                ((Account) clonedObject).balancesByMoneyType = new ArrayList<>(balancesByMoneyType.size());
                for (BalancesByMoneyType bm : balancesByMoneyType) {
                    ((Account) clonedObject).balancesByMoneyType.add((BalancesByMoneyType) bm.clone());
                }
            }

            // The owner maps hold strings, so copying their entries into new LinkedHashMaps is
            // enough and keeps the insertion order that getPrimaryOwnerId relies on for its first
            // match.
            if (accountOwners != null) {
                ((Account) clonedObject).accountOwners = new LinkedHashMap<>(accountOwners);
            }
            if (owners != null) {
                ((Account) clonedObject).owners = new LinkedHashMap<>(owners);
            }

            // Statements
            if (accountStatements != null) {
                ((Account) clonedObject).accountStatements = new ArrayList<>(accountStatements.size());
                for (AccountStatement st: accountStatements) {
                    ((Account) clonedObject).accountStatements.add((AccountStatement) st.clone());
                }
            }
        } catch (Exception e) {
            // Return whatever was copied so far
            e.printStackTrace();
        }

        return clonedObject;
    }

    /**
     * Html.fromHtml also strips markup tags, so "<b>Savings</b>" becomes "Savings"; the decoded
     * strings replace the fields in place.
     */
    public void decodeHTMLProperties() {
        // Each call decodes one more level of HTML entities, so it should run once per loaded
        // account: "&amp;lt;" becomes "&lt;" after one call and "<" after two. All four fields
        // must be non-null.
        this.name = android.text.Html.fromHtml(this.name).toString();
        this.originalName = android.text.Html.fromHtml(this.originalName).toString();
        this.firmName = android.text.Html.fromHtml(this.firmName).toString();
        this.originalFirmName = android.text.Html.fromHtml(this.originalFirmName).toString();
    }

    /**
     * Used to help automation scripts
     */
    public String getAutomationTag() {

        // Builds firmName|name|status, checking for an error before initial aggregation; firm
        // "Bank", an empty name and no pending work give "Bank|null|OK". firmName must be non-null
        // because the StringBuilder constructor rejects null.
        StringBuilder sb = new StringBuilder(this.firmName);
        sb.append("|");
        if (this.name != null && this.name.length() > 0) {
            sb.append(this.name);
        } else {
            sb.append(NULL);
        }

        sb.append("|");
        if (this.hasError()) {
            sb.append("HAS_ERROR");
        } else if (this.initialAggregation()) {
            sb.append("INITIAL_AGGREGATION");
        } else {
            sb.append("OK");
        }
        return sb.toString();
    }

    /**
     * Liability product types report the balance as a negative number, so a balance of 250 on a
     * credit card returns -250, while other types return balance as stored.
     */
    public double getBalance() {
        ProductType type = ProductType.getProductType(this);

        switch (type) {
            case Loan:
            case Mortgage:
            case Credit_Cards:
            case Other_Liabilities:
                // Liabilities, flip the sign
                if (this.balance != 0) {
                    return (-1) * this.balance;
                } else {
                    // Returning 0 here instead of -1 times 0.0 avoids a negative zero.
                    return 0;
                }
            default:
                return this.balance;
        }
    }

    /**
     * Empty for open accounts; for closed ones, fills the localized closed-subtext template with
     * the date from getDateClosed, which parses closedDate on first use.
     */
    public String getClosedString() {
        String closedString = "";
        if (this.isClosed()) {
            closedString = TextFormatter.getFormattedString(StringResources.account_closed_subtext, DateUtils2.formatLocalDate(this.getDateClosed()));
        }
        return closedString;
    }

    /**
     * Lazily turns createdDate into a Date and caches it; once cached, later changes to
     * createdDate are not reflected, and a createdDate of 0 or below returns null.
     */
    public Date getCreatedDate() {
        if (createdDateCache == null && createdDate > 0) {
            createdDateCache = new Date(createdDate);
        }
        return createdDateCache;
    }

    /**
     * Parses closedDate once when the account is closed and caches the result in dateClosed; for
     * an open account it returns whatever dateClosed already holds, null by default.
     */
    public Date getDateClosed() {

        if (this.dateClosed == null && this.isClosed()) {
            this.dateClosed = DateUtils2.parseIsoDate(this.closedDate);
        }
        return dateClosed;
    }

    /**
     * Builds a required yes/no question whose single OPTIONS part has id isCurrentEmployer; ids Y
     * and N pair by index with the localized yes and no labels. The id matches no Account field,
     * so updateRequest handles it in its additional-attribute branch.
     */
    public FormField getEmploymentStatusPrompt() {
        FormField promptForCurrentEmployerQuestion = new FormField();
        promptForCurrentEmployerQuestion.isRequired = true;
        promptForCurrentEmployerQuestion.label = TextFormatter.getString(StringResources.empower_rpp_current_employ_status_prompt_label);

        FormFieldPart radioFieldPart = new FormFieldPart();
        radioFieldPart.id = "isCurrentEmployer";
        radioFieldPart.type = "OPTIONS";

        radioFieldPart.validIds = new ArrayList<>(2);
        radioFieldPart.validIds.add("Y");
        radioFieldPart.validIds.add("N");

        radioFieldPart.validValues = new ArrayList<>(2);
        radioFieldPart.validValues.add(TextFormatter.getString(StringResources.yes));
        radioFieldPart.validValues.add(TextFormatter.getString(StringResources.no));
        // Prefilling the stored answer means that an untouched answer produces no change in
        // updateRequest.
        if (additionalAttributes != null) {
            radioFieldPart.value = additionalAttributes.isCurrentEmployer;
        }

        promptForCurrentEmployerQuestion.parts.add(radioFieldPart);
        return promptForCurrentEmployerQuestion;
    }

    /**
     * Returns the rate as a percent with 3 decimals once the account has aggregated data and apr
     * is set; otherwise an empty string.
     */
    public String getFormattedAPR(boolean showLabel) {
        if (!this.neverAggregated() && !this.initialAggregation() &&
                !Double.isNaN(this.apr)) {
            return NumberFormatUtils.formatPercent(this.apr, true, false, 3);
        }
        return "";
    }

    /**
     * Same guards as the APR getter, formatted with 2 decimals.
     */
    public String getFormattedAPY() {
        if (!this.neverAggregated() && !this.initialAggregation() &&
                !Double.isNaN(this.apy)) {
            return NumberFormatUtils.formatPercent(this.apy, true, false, 2);
        }
        return "";
    }

    /**
     * Unlike the other amount getters this has no NaN check, so the default 0 is formatted once
     * aggregation data exists.
     */
    public String getFormattedAvailableBalance(boolean withSymbol, int precision) {
        if (!this.neverAggregated() && !this.initialAggregation()) {
            return NumberFormatUtils.formatCurrency(this.availableBalance, withSymbol, false, true, precision);
        }
        return "";
    }

    public String getFormattedAvailableCash(boolean withSymbol, int precision) {
        if (!this.neverAggregated() && !this.initialAggregation() && !Double.isNaN(this.availableCash)) {
            return NumberFormatUtils.formatCurrency(this.availableCash, withSymbol, false, true, precision);
        }
        return "";
    }

    /**
     * Amount getters share one rule: an empty string before aggregation or when the value is NaN,
     * else currency with the given symbol flag and precision.
     */
    public String getFormattedAvailableCredit(boolean withSymbol, int precision) {
        if (!this.neverAggregated() && !this.initialAggregation() &&
                !Double.isNaN(this.availableCredit)) {
            return NumberFormatUtils.formatCurrency(this.availableCredit, withSymbol, false, true, precision);
        }
        return "";
    }

    /**
     * Returns null, not an empty string, while the account is never or initially aggregated, so
     * callers must handle null. Liability accounts negate getBalance again: a credit card balance
     * of 250 is -250 from getBalance and 250 here.
     */
    public String getFormattedBalance(boolean withSymbol, boolean withColor, int precision) {
        if (!this.neverAggregated() && !this.initialAggregation()) {
            double b = this.isLiability ? -getBalance() : getBalance();
            return  NumberFormatUtils.formatCurrency(b, withSymbol, false, withColor, precision);
        } else {
            return null;
        }
    }

    public String getFormattedCreditLimit(boolean withSymbol, int precision) {
        if (!this.neverAggregated() && !this.initialAggregation() &&
                !Double.isNaN(this.creditLimit)) {
            return NumberFormatUtils.formatCurrency(this.creditLimit, withSymbol, false, true, precision);
        }
        return "";
    }

    public String getFormattedFeesPerYear(boolean withSymbol, int precision) {
        if (!this.neverAggregated() && !this.initialAggregation() && !Double.isNaN(this.feesPerYear)) {
            return NumberFormatUtils.formatCurrency(feesPerYear, withSymbol, false, true, precision);
        }
        return "";
    }

    /**
     * Interest rate uses 3 decimals, like APR.
     */
    public String getFormattedInterestRate(boolean showLabel) {
        if (!this.neverAggregated() && !this.initialAggregation() &&
                !Double.isNaN(this.interestRate)) {
            return  NumberFormatUtils.formatPercent(this.interestRate, true, false, 3);
        }
        return "";
    }

    /**
     * Manual accounts that fail the home-valuation check always read as manual entry; others show
     * the relative age of getLastRefreshedDateMillis, or null before the first aggregation
     * completes.
     */
    public String getFormattedLastRefreshedDate(boolean condensedText) {

        if (this.isManual && !this.isZestimate()) {
            return TextFormatter.getString(StringResources.manual_entry);
        }

        if (!this.neverAggregated() && !this.initialAggregation()) {
            return DateUtils2.getRelativeTimeAgo(getLastRefreshedDateMillis(), condensedText);
        }
        return null;
    }

    public String getFormattedPriorBalance(boolean withSymbol, int precision) {
        if (!this.neverAggregated() && !this.initialAggregation()) {
            return NumberFormatUtils.formatCurrency(this.priorBalance, withSymbol, false, true, precision);
        } else {
            return "";
        }
    }

    /**
     * Closed accounts and accounts without a next action get -1. When the action's icon is 103, no
     * action is required and the account is manual, -1 is returned instead of that icon.
     */
    public int getIconResouce() {
        if (!this.isClosed() && this.nextAction != null) {
            int nextIconResource = this.nextAction.getIconResouce();
            if (nextIconResource == 103 && nextAction.noActionRequired() && this.isManual) {
                // Special case for manual account with no pending actions
                nextIconResource = -1;
            }
            return nextIconResource;
        }

        return -1;
    }

    /**
     * In demo mode the current time is returned instead of lastRefreshed, so refresh ages computed
     * from it are zero; the ternary boxes either value into a Long.
     */
    public Long getLastRefreshedDateMillis() {
        return !DemoMode.Companion.isDemoModeEnabled() ? lastRefreshed : (Calendar.getInstance().getTime()).getTime();
    }

    /**
     * Chooses between the name and the next action's status message. With an error, a finish-setup
     * state shows the status alone, a fund-account state shows "name: status" when name is
     * non-empty (name "Checking" and status S give "Checking: S"), and other errors show the name
     * unless it is empty. Without an error, never or initially aggregated accounts show the status
     * and the rest show the name. The non-fund branches call name.isEmpty(), so name must be
     * non-null there.
     */
    public String getNameOrErrorStatus() {
        if (this.hasError()) {
            if (isPCBFinishSetup()) {
                return getErrorStatusMessage();
            }
            else if (isPCBFundAccount()) {
                String errorMessage = getErrorStatusMessage();
                if(!TextUtils.isEmpty(this.name)) {
                    return String.format(Locale.US,"%s: %s", this.name, getErrorStatusMessage());
                }
                return errorMessage;
            } else {
                if (this.name.isEmpty()) {
                    return getErrorStatusMessage();
                }
                else {
                    return this.name;
                }
            }
        } else if (this.initialAggregation() || this.neverAggregated()) {
            return getErrorStatusMessage();
        } else {
            return this.name;
        }
    }

    @Nullable
    public String getPrimaryOwnerId() {
        // accountOwners wins whenever it is non-null, even when empty; the first entry whose role
        // is PRIMARY, in insertion order, is returned, and null when none matches.
        LinkedHashMap<String, String> owners = accountOwners != null? accountOwners : this.owners;
        if (owners != null) {
            for (Map.Entry<String, String> entry : owners.entrySet()) {
                if ("PRIMARY".equals(entry.getValue())) {
                    return entry.getKey();
                }
            }
        }
        return null;
    }

    /**
     * Returns the first non-null validation message in list order, or null when the list is null
     * or every field validates.
     */
    public String getPromptErrorMessage(List<FormField> prompts) {
        if (prompts != null) {
            for (FormField f : prompts) {
                String error = f.getValidationErrorMessage();
                if (error != null) {
                    //return first found
                    return error;
                }
            }
        }
        return null;
    }

    /**
     * @param copy 	If the method should deep copy each form field to a new array, or just return a reference to the existing ones.
     * @return A list containing all the prompts that has to be filled in order to complete a given action on the account.
     */
    public List<FormField> getPrompts(boolean copy) {
        // Never returns null: with no next action or no prompts it returns a new empty list. With
        // copy false the caller gets the next action's own list, so changes to it change the
        // account's pending prompts.
        List<FormField> prompts = null;
        if (this.nextAction != null && this.nextAction.prompts != null) {
            if (copy) {
                prompts = new ArrayList<>(this.nextAction.prompts.size());
                for (FormField form : this.nextAction.prompts) {
                    prompts.add((FormField) form.clone());
                }
            } else {
                prompts = this.nextAction.prompts;
            }
        } else {
            prompts = new ArrayList<>();
        }

        return prompts;
    }

    /**
     * Same guards as getFormattedAPR; only the second formatting flag differs, giving the plain
     * value that prefills the APR edit field.
     */
    public String getUnformattedAPR() {
        if (!this.neverAggregated() && !this.initialAggregation() &&
                !Double.isNaN(this.apr)) {
            return NumberFormatUtils.formatPercent(this.apr, false, false, 3);
        }
        return "";
    }

    /**
     * Plain two-decimal amounts for edit fields, with no symbol or color; like the other
     * unformatted getters, this returns an empty string for NaN or before aggregation.
     */
    public String getUnformattedAvailableCash() {
        if (!this.neverAggregated() && !this.initialAggregation() && !Double.isNaN(availableCash)) {
            return NumberFormatUtils.formatCurrency(this.availableCash, false, false, false , 2);
        }

        return "";
    }

    /**
     * Prefills the credit limit edit field built in getAdditionalEditPrompts.
     */
    public String getUnformattedCreditLimit() {
        if (!this.neverAggregated() && !this.initialAggregation() &&
                !Double.isNaN(this.creditLimit)) {
            return NumberFormatUtils.formatCurrency(this.creditLimit, false, false, false , 2);
        }
        return "";
    }

    public String getUnformattedFeesPerYear() {
        if (!this.neverAggregated() && !this.initialAggregation() && !Double.isNaN(feesPerYear)) {
            return NumberFormatUtils.formatCurrency(feesPerYear, false, false, false , 2);
        }

        return "";
    }

    /**
     * Prefills the interest rate edit field; NaN leaves the field empty, so an untouched empty
     * field fails to parse in updateRequest and is skipped.
     */
    public String getUnformattedInterestRate() {
        if (!this.neverAggregated() && !this.initialAggregation() &&
                !Double.isNaN(this.interestRate)) {
            return NumberFormatUtils.formatPercent(this.interestRate, false, false, 3);
        }
        return "";
    }

    /**
     * Uses the uncopied prompt list, which is never null, so the result is true exactly when the
     * next action has at least one prompt.
     */
    public boolean hasPrompts() {
        boolean hasPrompts = false;
        List<FormField> prompts = getPrompts(false);
        if (prompts != null && !prompts.isEmpty())  {
            hasPrompts = true;
        }
        return hasPrompts;
    }

    /**
     * Compares productType without regard to case.
     */
    public boolean isBank() {
        return this.isProductType("BANK");
    }

    /**
     * The credit card check ignores case while MORTGAGE and LOAN must match exactly; productType
     * must be non-null for all three.
     */
    public boolean isDebt() {
        return this.isProductType("CREDIT_CARD") ||
        		this.productType.equals("MORTGAGE") ||
        		this.productType.equals("LOAN");
    }

    /**
     * accountTypeGroup is read only when targetRecordKeeper matches, and it must then be non-null;
     * the group match is case-sensitive.
     */
    public boolean isEasyAccount() {
        return RECORD_KEEPER_EASY.equals(this.targetRecordKeeper) && this.accountTypeGroup.equals("RETIREMENT");
    }

    public boolean isInvestment() {
        return this.isProductType("INVESTMENT");
    }

    /**
     * Only JOINT counts here; JOINT_TOD does not.
     */
    public boolean  isJointAccount() { return OWNERSHIP_TYPE_JOINT.equals(this.ownershipType); }

    /**
     * Both null counts as equal and exactly one null as different; two actions compare by their
     * action values, which must be non-null on this account's action.
     */
    public boolean isNextActionEqual(AccountNextAction na) {
        boolean nextActionEqual = false;
        if (this.nextAction != null && na != null) {
            nextActionEqual = this.nextAction.action.equals(na.action);
        } else if (this.nextAction == null && na == null) {
            nextActionEqual = true;
        }
        return nextActionEqual;
    }
    /**
     * Delegates to the static check, so the same case-insensitive rule applies.
     */
    public boolean isRetirementAccount() {
        return isRetirementAccount(this.accountTypeGroup);
    }

    /**
     * @return true if the account type group is trust, custodial, estate, conservatorship or guardianship
     */
    public boolean isTaxableAccount() {
        // The set is rebuilt on each call and matched case-sensitively, so "TRUST" gives true
        // while "trust", null or an empty group give false.
        HashSet<String> set = new HashSet<>(Arrays.asList(ACCOUNT_TYPE_GROUP_TRUST, ACCOUNT_TYPE_GROUP_CUSTODIAL, ACCOUNT_TYPE_GROUP_ESTATE, ACCOUNT_TYPE_GROUP_CONSERVATORSHIP, ACCOUNT_TYPE_GROUP_GUARDIANSHIP));
        return !TextUtils.isEmpty(accountTypeGroup) ? set.contains(accountTypeGroup) : false;
    }

    /**
     * Adds the user's edits of the account attributes to the request
     * @return true if any changes were made to form fields, false if no changes
     */
    public boolean updateRequest(List<FormField> prompt, WebRequest request) {

        // bhome starts true for home accounts that use home valuation; the loop may replace it,
        // and it only matters for the error rule after the loop.
        boolean bhome = false;
        if (isZestimate()) {
            bhome = true;
        }

        boolean hasChanges = false;   //must be updated only if one of the fields on the form changes from original value
        // Tracks edits that live in the additional attributes, which go out as one JSON parameter
        // rather than per field.
        boolean additionalAttributesChanged = false;
        AccountAdditionalAttributes attr = null;

        // Edits go into a clone or a fresh object, so the account's own attributes stay unchanged
        // after the request is built.
        if (additionalAttributes == null) {
            attr = new AccountAdditionalAttributes();
        } else {
            attr = (AccountAdditionalAttributes) additionalAttributes.clone();
        }

        // Each prompt may hold several parts, and each part is handled on its own.
        Iterator<FormField> iter = prompt.iterator();
        while (iter.hasNext()) {
            FormField f = iter.next();
            for (Iterator<FormFieldPart> i = f.parts.iterator(); i.hasNext(); ) {

                FormFieldPart p = i.next();
                Field field = null;

                try {
                    // Each part id is looked up as an Account field name, so parts built with
                    // Account.INTEREST_RATE, CREDIT_LIMIT or APR map straight onto those fields.
                    // An id with no such field is printed and falls through to the
                    // additional-attribute branch below. A null id is caught as a
                    // NullPointerException and the part is skipped.
                    field = Account.class.getDeclaredField(p.id);
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }

                // For a field found by name, the branch is chosen by the field's type; fields of
                // other types, such as long, get no value comparison here.
                if (field != null) {
                    if (field.getType().isAssignableFrom(String.class)) {
                        try {
                            // A null current string makes equals throw NullPointerException, which
                            // is caught and skips the part; a null submitted value simply counts
                            // as a change.
                            String text = (String) field.get(this);
                            if (!text.equals(p.value)) {
                                hasChanges = true;
                                request.setParameter(field.getName(), p.value);
                            }
                            // Home accounts send the field even when it has not changed, so the
                            // request carries every mapped home field in the prompts.
                            if (this.isHome) {
                                request.setParameter(field.getName(), p.value);
                            }
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                    } else if (field.getType().isAssignableFrom(double.class)) {
                        try {
                            // A NaN field never equals the parsed value, so any number entered for
                            // an unset rate counts as a change: interestRate NaN and input "3.5"
                            // send interestRate=3.5. Input that Double.parseDouble rejects, such
                            // as an empty string, throws NumberFormatException, a subclass of
                            // IllegalArgumentException, and is caught, so that part is skipped.
                            double value = field.getDouble(this);
                            if (value != Double.parseDouble(p.value)) {
                                hasChanges = true;
                                request.setParameter(field.getName(), p.value);
                            }
                            if (this.isHome) {
                                request.setParameter(field.getName(), p.value);
                            }
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        }
                    } else if (field.getType().isAssignableFrom(boolean.class)) {
                        try {
                            // Booleans compare as the lowercase strings true and false, so a
                            // submitted "True" counts as a change.
                            boolean value = field.getBoolean(this);
                            if (!(value ? "true" : "false").equals(p.value)) {
                                hasChanges = true;
                                request.setParameter(field.getName(), p.value);
                            }
                            if (this.isHome) {
                                // bhome takes the account's current value of this field, not the
                                // submitted value.
                                if (p.isZestimate()) {
                                    bhome = value;
                                }
                                request.setParameter(field.getName(), p.value);
                            }
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        }
                    }

                    // Runs after the type branch; any non-empty ownership value marks a change,
                    // even if it equals the old one, and also updates this account's
                    // ownershipType.
                    if (p.id.equals(OWNERSHIP_TYPE) && !TextUtils.isEmpty(p.value)) {
                        hasChanges = true;
                        this.ownershipType = p.value;
                        request.setParameter(Account.OWNERSHIP_TYPE, this.ownershipType);
                    }
                } else if (p.id != null) {
                    if (p.id.equals("isCurrentEmployer")) {
                        if (TextUtils.isEmpty(p.value)) {
                            continue;
                        } else if (additionalAttributes == null || !p.value.equals(additionalAttributes.isCurrentEmployer)) {
                            hasChanges = additionalAttributesChanged = true;
                            attr.isCurrentEmployer = p.value;
                        }
                    }
                    else if (p.id.equals("contributionType")) {
                        // contributionType is taken whenever its valueArray is non-empty, without
                        // comparing it to the stored list; valueArray must be non-null.
                        if (p.valueArray.isEmpty()) {
                            continue;
                        } else {
                            hasChanges = additionalAttributesChanged = true;
                            attr.contributionType = p.valueArray;
                        }
                    }
                    else if (p.id.equals("isInvestmentAccount")) {
                        if (TextUtils.isEmpty(p.value)) {
                            continue;
                        } else if (additionalAttributes == null || !p.value.equals(additionalAttributes.isInvestmentAccount)) {
                            hasChanges = additionalAttributesChanged = true;
                            attr.isInvestmentAccount = p.value;
                        }
                    }
                    else if (p.id.equals("isSavingsAccount")) {
                        if (TextUtils.isEmpty(p.value)) {
                            continue;
                        } else if (additionalAttributes == null || !p.value.equals(additionalAttributes.isSavingsAccount)) {
                            hasChanges = additionalAttributesChanged = true;
                            attr.isSavingsAccount = p.value;
                        }
                    }
                }
            }
        }

        // A home valuation account with errors is sent even without changes
        if (bhome && this.isHome && this.hasError()) {
            // hasError is false for closed accounts, so a closed home account never gets this
            // forced change.
            hasChanges = true;
        }

        if (hasChanges == true) {
            // With no change the account id and the fallbacks below are left out, though home
            // accounts may already carry field values set in the loop.
            request.setParameter(Account.ACCOUNTID, this.accountId);
            if (additionalAttributesChanged) {
                request.setParameter(Account.ADDITIONAL_ATTRIBUTES, attr.getJsonString());
            }

            // For manual accounts the request is topped up with the existing values for keys the
            // loop left unset; a null from getParameter marks an unset key.
            if (this.isManual) {
                if (this.isInvestment()) {
                    // Don't overwrite the old account values
                    if (request.getParameter(Account.NAME) == null) {
                        request.setParameter(Account.NAME, this.name);
                    }

                    // When isEsog is set, ticker, vesting tracking and stop-vesting date are
                    // filled; a blank stopVestingDate is sent as an empty string and
                    // trackVestedOptions as the text true or false.
                    if (isEsog) {
                        if (request.getParameter(Account.TICKER) == null && ticker != null) {
                            request.setParameter(Account.TICKER, this.ticker);
                        }

                        if (request.getParameter(Account.TRACK_VESTED_OPTIONS) == null) {
                            String value = this.trackVestedOptions ? "true" : "false";
                            request.setParameter(Account.TRACK_VESTED_OPTIONS, value);
                        }

                        if (request.getParameter(Account.STOP_VESTING_DATE) == null) {
                            if (this.stopVestingDate != null && this.stopVestingDate.length() > 0) {
                                request.setParameter(Account.STOP_VESTING_DATE, this.stopVestingDate);
                            } else {
                                request.setParameter(Account.STOP_VESTING_DATE , "");
                            }
                        }
                    } else {
                        // Don't overwrite the old account values
                        if (request.getParameter(Account.FIRM_NAME) == null) {
                            request.setParameter(Account.FIRM_NAME, this.firmName);
                        }

                        // Keep the old account number if none was entered
                        if (request.getParameter(Account.ACCOUNT_NUMBER) == null) {
                            request.setParameter(Account.ACCOUNT_NUMBER, this.accountNumber);
                        }
                    }
                } else { // Manual Cash
                    // Don't overwrite the old account values
                    if (request.getParameter(Account.ACCOUNT_TYPE) == null) {
                        // Manual cash takes its account type from productType only when that is
                        // non-empty, and its balance from the raw balance field rounded to two
                        // decimals by NumberUtils, not from the sign-flipped getBalance.
                        if (this.productType != null && this.productType.length() > 0) {
                            request.setParameter(Account.ACCOUNT_TYPE, this.productType);
                        }
                    }

                    // Don't overwrite the old account values
                    if (request.getParameter(Account.CURRENT_BALANCE) == null) {
                        request.setParameter(Account.CURRENT_BALANCE, NumberUtils.formatDecimal(this.balance, 2));
                    }
                }
            }
        }
        return hasChanges;
    }

    /**
     * Case-insensitive: "retirement" and "RETIREMENT" both give true, while null or empty gives
     * false.
     */
    public static boolean isRetirementAccount(String typeGroup) {
        return !TextUtils.isEmpty(typeGroup) && typeGroup.equalsIgnoreCase("RETIREMENT") ? true : false;
    }

    /**
     * These delegating checks answer false when there is no next action, so an account without one
     * reads as not aggregating and free of every action state.
     */
    public boolean aggregating() {
        return nextAction != null ? nextAction.isAggregating() : false;
    }

    public boolean displayAggregationAnimation() {
        return nextAction != null ? nextAction.displayAggregationAnimation() : false;
    }

    public boolean displayIndicatorDot() {
        return nextAction != null ? nextAction.displayIndicatorDot() : false;
    }

    /**
     * Both message getters give an empty string, never null, when there is no next action.
     */
    public String getErrorPopupMessage() {

        if (this.nextAction == null) {
            return "";
        }

        return nextAction.getErrorPopupMessage();
    }
    public String getErrorStatusMessage() {

        if (this.nextAction == null) {
            return "";
        }

        return nextAction.getErrorStatusMessage();
    }

    /**
     * Formats the date from getDateClosed for closed accounts and returns an empty string for open
     * ones; the local variable shadows the closedDate field.
     */
    public String getFormattedClosedDate() {

        String closedDate = "";
        if (this.isClosed()) {
            closedDate = DateUtils2.formatLocalDate(this.getDateClosed());
        }
        return closedDate;
    }

    /**
     * Unlike getCreatedDate, this passes createdDate straight through, including 0.
     */
    public String getFormattedCreatedDate() {
        return DateUtils2.getRelativeTime(this.createdDate);
    }

    /**
     * Uses 4 decimals and no color, with no aggregation guard.
     */
    public String getFormattedCurrentPrice(boolean withSymbol) {
        return  NumberFormatUtils.formatCurrency(this.currentPrice, withSymbol, false, false, 4);
    }

    public int getIconColor() {

        return (this.nextAction != null) ? this.nextAction.getIconColor() : -1;
    }

    /**
     * Builds userSiteId_userProductId_null, so site 12 and product 34 give "12_34_null";
     * getUserAccountId reads the third segment of such a string back as -1.
     */
    public String getNullUserAccountIdString() {
        return Long.toString(this.userSiteId) + "_" + Long.toString(this.userProductId) + "_null";
    }

    /**
     * Gives "12_null_null" for site 12, which getUserAccountId also decodes to -1.
     */
    public String getNullUserProductIdString() {
        return Long.toString(this.userSiteId) + "_null_null";
    }

    /**
     * Uses the sign-flipped balance from getBalance with two decimals and no symbol or color;
     * there is no aggregation guard.
     */
    public String getUnformattedBalance() {
        return NumberFormatUtils.formatCurrency(this.getBalance(), false, false, false , 2);
    }

    /**
     * True once any refresh time has been recorded; demo mode does not affect it, since it reads
     * lastRefreshed directly.
     */
    public boolean hasAggregatedOnce() {
        return lastRefreshed > 0;
    }

    public boolean hasClosedAccountSuggestion() {
        return nextAction != null? nextAction.hasClosedAccountSuggestion() : false;
    }

    /**
     * Closed accounts never report an error, whatever the next action says, which also hides MFA
     * timeouts and changes the text chosen in getNameOrErrorStatus.
     */
    public boolean hasError() {
        return nextAction != null && nextAction.hasError() && !this.isClosed();
    }

    /**
     * True when any of these action states applies; each of them answers false without a next
     * action.
     */
    public boolean hasErrorClientCanResolve() {
        return needsMoreInfo() || shouldInitiateRefresh() || hasVisitSiteError() || hasClosedAccountSuggestion() ||
                isPCBFinishSetup() || isPCBSubmitted() || isPCBInReview() || isPCBInManualReview() ||
                isPCBFailed() || isPCBBlocked() || isPCBFundAccount() || isMigrateOauth() || isOauthReconnect();
    }

    // MFA timeouts should be hidden for closed accounts
    public boolean hasMFATimeout() {
        // hasError runs before nextAction.isMFA and guarantees that nextAction is non-null when
        // isMFA is called.
        return mfaTimeout > 0 && hasError() && nextAction.isMFA();
    }

    public boolean hasOTPRefresh() {
        return nextAction != null ? nextAction.hasOTPRefresh() : false;
    }

    public boolean hasReportAction() {
        return nextAction != null? nextAction.hasReportAction() : false;
    }

    public boolean hasReportedAction() {
        return nextAction != null? nextAction.hasReportedAction() : false;
    }

    public boolean hasVisitSiteError() {
        return nextAction != null? nextAction.visitSite() : false;
    }

    /**
     * True only for visit-site errors that also carry at least one prompt.
     */
    public boolean hasVisitSiteErrorPrompts() {
        return hasVisitSiteError() && hasPrompts();
    }

    /**
     * With lastRefreshed still 0, aggregating without an error is initial aggregation, not
     * aggregating is neverAggregated, and aggregating with an error is neither. Once lastRefreshed
     * is above 0 both are false and the formatted getters show values.
     */
    public boolean initialAggregation() {
        return this.lastRefreshed == 0 && !this.hasError() && this.aggregating();
    }

    public boolean isBlackout() {
        return nextAction != null? nextAction.isBlackout() : false;
    }

    public boolean isBlocked() {
        return nextAction != null? nextAction.isBlocked() : false;
    }

    /**
     * Open means closedDate is null or empty; any other text, even one that fails to parse, marks
     * the account closed.
     */
    public boolean isClosed() {
        return !(this.closedDate == null || this.closedDate.isEmpty());
    }

    /**
     * Editable only after data has arrived and when no on-us, partner or closed flag applies.
     */
    public boolean isEditable() {
        return !initialAggregation() && !neverAggregated() && !isOnUs && !isOnUs401K && !isOnUsBank && !isOnUsRetirement && !isPartner && !isClosed();
    }

    /**
     * Matches accountTypeNew case-insensitively; null gives false.
     */
    public boolean isIRA() {
        return this.accountTypeNew != null && this.accountTypeNew.equalsIgnoreCase("IRA");
    }

    public boolean isMigrateOauth() {
        return nextAction != null? nextAction.isMigrateOauth() : false;
    }

    public boolean isOauthReconnect() {
        return nextAction != null? nextAction.isOauthReconnect() : false;
    }

    public boolean isOnUsAccountInReview() {
        return nextAction != null? nextAction.isOnUsAccountInReview() : false;
    }

    public boolean isPCBBlocked() {
        return nextAction != null? nextAction.isPCBBlocked() : false;
    }

    public boolean isPCBFailed() {
        return nextAction != null? nextAction.isPCBFailed() : false;
    }

    public boolean isPCBFinishSetup() {
        return nextAction != null? nextAction.isPCBFinishSetup() : false;
    }

    public boolean isPCBFundAccount() {
        return nextAction != null? nextAction.isPCBFundAccount() : false;
    }

    public boolean isPCBInManualReview() {
        return nextAction != null? nextAction.isPCBInManualReview() : false;
    }

    public boolean isPCBInReview() {
        return nextAction != null? nextAction.isPCBInReview() : false;
    }

    public boolean isPCBSubmitted() {
        return nextAction != null? nextAction.isPCBSubmitted() : false;
    }

    /**
     * Exact, case-sensitive match against the category constant; a null category gives false.
     */
    public boolean isGaldeRa() {
        return this.productCategory != null && this.productCategory.equals(PRODUCT_CATEGORY_EMPOWER_PERSONAL_STRATEGY);
    }

    public boolean isPremier() {
        return this.productCategory != null && this.productCategory.equals(PRODUCT_CATEGORY_EMPOWER_PREMIER);
    }

    /**
     * Case-insensitive; productType must be non-null or this call throws.
     */
    public boolean isProductType(String type) {
        return this.productType.compareToIgnoreCase(type) == 0;
    }

    /**
     * -1 is the default no-id value, so any other id, even 0, counts as valid.
     */
    public boolean isValidAccountWithAccountId() {
        return (this.userAccountId == -1) ? false : true;
    }

    /**
     * Requires both the home flag and useHomeValuation.
     */
    public boolean isZestimate() {
        return this.isHome && this.useHomeValuation;
    }

    public boolean needsMoreInfo() {
        return nextAction != null? nextAction.needsMoreInfo() : false;
    }

    public boolean neverAggregated() {
        return !this.aggregating() && this.lastRefreshed == 0;
    }

    public boolean noActionRequired() {
        return nextAction != null? nextAction.noActionRequired() : false;
    }

    public boolean shouldInitiateRefresh() {
        return nextAction != null? nextAction.initiateRefresh() : false;
    }

    /**
     * Reads the third underscore-separated segment: "12_34_56" gives 56, while "12_34_null" or a
     * string with fewer than three segments gives -1. A non-numeric third segment makes
     * Long.parseLong throw NumberFormatException, and a null argument throws on split.
     */
    public static long getUserAccountId(String userAccountId){
        String value;

        String[] valueArray =  userAccountId.split("_");
        if(valueArray.length > 2){
            value = valueArray[2];
        } else {
            value = "null";
        }

        return value.equals("null")? -1 : Long.parseLong(value);
    }

    // Sorters
    public static Comparator<Account> SORT_ALPHABETICAL = new Comparator<Account>() {
        // Orders by firm name and breaks ties by account name, both compared case-insensitively
        // through TextFormatter's null-aware compare.
        @Override
        public int compare(Account lhs, Account rhs) {
            int firmNameCompare = TextFormatter.compareNullableIgnoreCase(lhs.firmName, rhs.firmName);
            return firmNameCompare != 0 ? firmNameCompare : TextFormatter.compareNullableIgnoreCase(lhs.name, rhs.name);
        }
    };

    public static Comparator<Account> SORT_ALPHABETICAL_ACCOUNT_NAME = new Comparator<Account>() {
        @Override
        public int compare(final Account object1, final Account object2) {
            return TextFormatter.compareNullableIgnoreCase(object1.name, object2.name);
        }
    };

    public static Comparator<Account> SORT_FUND_FEES = new Comparator<Account>() {
        // The arguments are swapped, so accounts with higher fund fees come first.
        @Override
        public int compare(final Account object1, final Account object2) {
            return Double.compare(object2.fundFees, object1.fundFees);
        }
    };

    public static Comparator<Account> SORT_BALANCE = new Comparator<Account>() {
        // Ascending by the raw balance field, not by the sign-flipped getBalance.
        @Override
        public int compare(Account lhs, Account rhs) {
            return Double.compare(lhs.balance, rhs.balance);
        }
    };

    public static Comparator<Account> SORT_INTEREST_RATE = new Comparator<Account>() {
        // Fields that default to NaN are compared with NumberUtils.compareDoubles rather than
        // Double.compare.
        @Override
        public int compare(Account lhs, Account rhs) {

            return NumberUtils.compareDoubles(lhs.interestRate, rhs.interestRate);
        }
    };

    public static Comparator<Account> SORT_AVAILABLE_CASH = new Comparator<Account>() {
        @Override
        public int compare(Account lhs, Account rhs) {
            return NumberUtils.compareDoubles(lhs.availableCash, rhs.availableCash);
        }
    };

    public static Comparator<Account> SORT_FEES_PER_YEAR = new Comparator<Account>() {
        @Override
        public int compare(Account lhs, Account rhs) {
            return NumberUtils.compareDoubles(lhs.feesPerYear, rhs.feesPerYear);
        }
    };

    public static Comparator<Account> SORT_CREDIT_LIMIT = new Comparator<Account>() {
        @Override
        public int compare(Account lhs, Account rhs) {
            return NumberUtils.compareDoubles(lhs.creditLimit, rhs.creditLimit);
        }
    };

    public static Comparator<Account> SORT_APR = new Comparator<Account>() {
        @Override
        public int compare(Account lhs, Account rhs) {
            return NumberUtils.compareDoubles(lhs.apr, rhs.apr);
        }
    };

    /**
     * Returns, in order, an ownership selector, a joint owner prompt when the chosen type is
     * joint, and the caller's owner prompts with their required flags rewritten. The passed owner
     * prompts are changed in place, not copied. Without ownership options only the owner prompts
     * come back, all optional.
     */
    public static List<FormField> getOwnershipPrompts(AccountType accountType, String ownershipType, String userId, List<FormField> ownerPrompts) {
        List<FormField> prompts = new ArrayList<>();

        if (accountType == null || accountType.availableOwnerships == null || accountType.availableOwnerships.isEmpty()) {
            for (FormField promptField : ownerPrompts) {
                promptField.isRequired = false; //owner field not required in this case
                prompts.add(promptField);
            }
            return prompts;
        }

        FormField promptToSelectOwnershipType = new FormField();
        promptToSelectOwnershipType.isRequired = true;
        promptToSelectOwnershipType.label = TextFormatter.getString(StringResources.form_title_ownership_type);

        FormFieldPart selectOwnershipType = new FormFieldPart();
        selectOwnershipType.id = Account.OWNERSHIP_TYPE;
        selectOwnershipType.isOptional = true;
        selectOwnershipType.type = "OPTIONS";

        List<String> ids = new ArrayList<>();
        List<String> values = new ArrayList<>();

        // ids and labels are added in the same order, so index i of validIds pairs with index i of
        // validValues.
        for (int ii = 0; ii < accountType.availableOwnerships.size(); ++ii) {
            AccountType type = accountType.availableOwnerships.get(ii);
            ids.add(type.value);
            values.add(type.label);
        }
        selectOwnershipType.validIds = ids;
        selectOwnershipType.validValues = values;
        if (ownershipType != null) {
            selectOwnershipType.value = ownershipType;
        }
        // The selector is disabled when there is a single ownership option, leaving that one as
        // the only choice.
        selectOwnershipType.isEnabled = accountType.availableOwnerships.size() > 1;

        promptToSelectOwnershipType.parts.add(selectOwnershipType);
        prompts.add(promptToSelectOwnershipType);

        // JOINT and JOINT_TOD both count as joint, so either one adds the joint owner prompt and
        // makes the secondary owner required.
        boolean isJoint = (ownershipType != null && (ownershipType.equals(OWNERSHIP_TYPE_JOINT)|| ownershipType.equals(OWNERSHIP_TYPE_JOINT_TOD)));

        if (isJoint) {
            FormField jointOwnerPrompt = AccountAdditionalAttributes.getJointAccountPrompt(userId);
            prompts.add(jointOwnerPrompt);
        }

        for (FormField formField : ownerPrompts) {
            // Each owner prompt must have at least one part with a non-null id; only the first
            // part's id decides the required flag.
            FormFieldPart field = formField.parts.get(0);
            if (field.id.equals("PRIMARY")) {
                //primary owner always required
                formField.isRequired = true;
            } else if (field.id.equals("SECONDARY")) {
                //secondary owner only required if joint
                formField.isRequired = isJoint;
            } else {
                formField.isRequired = false;
            }
            prompts.add(formField);
        }
        return prompts;
    }

    /**
     * Builds the account type selectors through AccountType.addFormField, which fills accountTypes
     * and returns the most specific selected type; that type's ownership options drive the
     * ownership prompts appended last. A trust selection adds a trust-kind prompt in between.
     */
    public static List<FormField> getAccountTypeFormPrompts(AccountType selectedAccountType, Map<String, String> accountTypeIdsMap, boolean showErrorInline, String ownershipType, String userId, AccountTrustAttributes selectedTrustAttributes, List<FormField> ownerPrompts) {

        List<FormField> accountTypes = new ArrayList<>();

        //list will contains elements in this order: accounttypegroup, accounttypenew, and accounttypesubtype
        List<String> accountTypeIdFields = new ArrayList<>(Arrays.asList("accountTypeGroup", "accountTypeNew", "accountTypeSubtype"));


        //construct forms from selected accounttypeids
        AccountType leafAccountType = AccountType.addFormField(accountTypes, selectedAccountType, accountTypeIdFields, accountTypeIdsMap, showErrorInline);

        //determine if trust is found based on the selections
        boolean trustFound = false;
        // Scans every part of every type prompt for the trust group value and stops at the first
        // hit; each part's value must be non-null.
        for (int i = 0; !trustFound && i < accountTypes.size(); i++) {
            FormField f = accountTypes.get(i);
            for (int j = 0; !trustFound && j < f.parts.size(); j++) {
                FormFieldPart p = f.parts.get(j);
                if (p.value.equals(ACCOUNT_TYPE_GROUP_TRUST)) {
                    trustFound = true;
                }
            }
        }

        //prompt for the kind of trust
        if (trustFound) {
            FormField promptToSelectTrustType = new FormField();
            promptToSelectTrustType.isRequired = true;
            promptToSelectTrustType.label = TextFormatter.getString(StringResources.form_title_trust_type);

            FormFieldPart selectTrustType = new FormFieldPart();
            selectTrustType.id = "kindOfTrust";
            selectTrustType.isOptional = true;
            selectTrustType.type = "OPTIONS";

            selectTrustType.validIds = AccountTrustAttributes.getTrustIds();
            selectTrustType.validValues = AccountTrustAttributes.getTrustValues();
            // A stored trust kind is preselected only when it matches one of the valid ids;
            // otherwise the option part keeps its default value.
            if (selectedTrustAttributes != null && selectedTrustAttributes.kindOfTrust != null) {
                for (int ii = 0; ii < selectTrustType.validIds.size(); ++ii) {
                    if (selectTrustType.validIds.get(ii).equals(selectedTrustAttributes.kindOfTrust)) {
                        selectTrustType.value = selectTrustType.validIds.get(ii); //set default value
                        break;
                    }
                }
            }

            FormFieldPart selectSecondaryTrustType = new FormFieldPart();
            selectSecondaryTrustType.id = "kindOfTrustSecondary";
            selectSecondaryTrustType.isOptional = true;
            selectSecondaryTrustType.type = "OPTIONS";

            selectSecondaryTrustType.validIds = AccountTrustAttributes.getSecondaryTrustIds();
            selectSecondaryTrustType.validValues = AccountTrustAttributes.getSecondaryTrustValues();
            if (selectedTrustAttributes != null && selectedTrustAttributes.kindOfTrustSecondary != null) {
                for (int ii = 0; ii < selectSecondaryTrustType.validIds.size(); ++ii) {
                    if (selectSecondaryTrustType.validIds.get(ii).equals(selectedTrustAttributes.kindOfTrustSecondary)) {
                        selectSecondaryTrustType.value = selectSecondaryTrustType.validIds.get(ii); //set default value
                        break;
                    }
                }
            }

            // Both option parts go into one prompt, replacing the parts list that the new
            // FormField started with.
            promptToSelectTrustType.parts = new ArrayList<>(Arrays.asList(selectTrustType, selectSecondaryTrustType));

            accountTypes.add(promptToSelectTrustType);
        }

        // The ownership prompts follow the type and trust prompts; if no leaf type comes back,
        // getOwnershipPrompts returns the owner prompts alone, all optional.
        accountTypes.addAll(getOwnershipPrompts(leafAccountType, ownershipType, userId, ownerPrompts));
        return accountTypes;
    }

    /**
     * Part ids are the field-name constants, so updateRequest maps submitted values straight onto
     * interestRate, creditLimit or apr. Bank, mortgage and loan accounts get an interest rate
     * prompt, credit cards get credit limit and APR prompts, and other types get an empty list.
     * Prefills come from the unformatted getters, which are empty when the value is NaN or the
     * account has not aggregated.
     */
    public static List<FormField> getAdditionalEditPrompts(Account originalAccount) {

        List<FormField> prompts = new ArrayList<>();

        if(originalAccount.isProductType("BANK") ||
                originalAccount.isProductType("MORTGAGE") ||
                originalAccount.isProductType("LOAN")) {
            // Interest Rate Prompt

            FormField interestRatePrompt = new FormField();
            interestRatePrompt.label = TextFormatter.getString(StringResources.interest_rate);


            FormFieldPart interestRateField = new FormFieldPart();

            interestRateField.id = Account.INTEREST_RATE;
            interestRateField.isOptional = true;
            interestRateField.type = "TEXT";
            interestRateField.characterSet = "NUMERIC";
            interestRateField.formatPrecision = 2;
            interestRateField.value = originalAccount.getUnformattedInterestRate();
            interestRatePrompt.parts.add(interestRateField);
            prompts.add(interestRatePrompt);
        } else if (originalAccount.isProductType("CREDIT_CARD"))  {
            FormField creditLimitPrompt = new FormField();
            creditLimitPrompt.label = TextFormatter.getString(StringResources.credit_limit);

            FormFieldPart creditLimitField = new FormFieldPart();
            creditLimitField.id = Account.CREDIT_LIMIT;
            creditLimitField.isOptional = true;
            creditLimitField.type = "TEXT";
            creditLimitField.characterSet = "NUMERIC";
            creditLimitField.formatPrecision = 2;
            creditLimitField.value = originalAccount.getUnformattedCreditLimit();
            creditLimitPrompt.parts.add(creditLimitField);
            prompts.add(creditLimitPrompt);

            FormField aprPrompt = new FormField();
            aprPrompt.label = TextFormatter.getString(StringResources.apr);
            FormFieldPart aprField = new FormFieldPart();

            aprField.id = Account.APR;
            aprField.isOptional = true;
            aprField.type = "TEXT";
            aprField.characterSet = "NUMERIC";
            aprField.formatPrecision = 2;
            aprField.value = originalAccount.getUnformattedAPR();
            aprPrompt.parts.add(aprField);
            prompts.add(aprPrompt);
        }

        return prompts;
    }

    /**
     * Null accounts map to NETWORTH, and so does any productType not listed. The switch matches
     * case-sensitively and throws NullPointerException when productType is null, because a string
     * switch calls hashCode on it.
     */
    public static NetworthType getNetworthType(@Nullable Account account) {

        if (account == null) {
            return NetworthType.NETWORTH;
        }

        switch (account.productType) {
            case "EMPOWER_ACCOUNTS":
                return NetworthType.EMPOWER;
            case "INVESTMENT":
                return NetworthType.INVESTMENT;
            case "LOAN":
                return NetworthType.LOAN;
            case "BANK":
                return NetworthType.CASH;
            case "MORTGAGE":
                return NetworthType.MORTGAGE;
            case "OTHER_LIABILITIES":
                return NetworthType.OTHER_LIABILITIES;
            case "OTHER_ASSETS":
                return NetworthType.OTHER_ASSETS;
            case "CREDIT_CARD":
                return NetworthType.CREDIT;
            default:
                return NetworthType.NETWORTH;
        }
    }
}
