/*
 * Serializable per-account savings-planner record with balances, savings targets, rate and firm
 * details, plus a map of account errors keyed by code. The ACCOUNT_ERROR_* constants are the keys
 * that SavingsPlannerInput.getAccountsWithMissingInfo looks for in accountErrors.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.model.savingsplanner;

import com.bridezo.pcapandroid.core.model.ValueObject;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;

import app.helpers.DateUtils2;

public class SavingsPlannerAccountInfo implements Serializable {
    private static final long serialVersionUID = 2463945149080762040L;

    public static final String ACCOUNT_ERROR = "accountErrors";
    public static final String ACCOUNT_ERROR_MISSING_ACCOUNT_OWNER = "MISSING_ACCOUNT_OWNER";
    public static final String ACCOUNT_ERROR_MISSING_APR = "MISSING_APR";

    public long userAccountId;
    public ValueObject targetSavings;
    public ValueObject ytdAccountSavings;
    public String productType;
    public double balance;
    public long lastRefreshed;
    public String accountName;
    public HashMap<String, String> accountErrors;
    public boolean isBankAccountTreatedAsInvestment;
    public String accountCategoryType;
    public double cashBalance;
    public double balanceChange;
    public double interestRate;
    public String firmName;
    public String closedDate;

    /**
     * Treats lastRefreshed as milliseconds since the epoch and formats it as a local date, so zero
     * gives the epoch date.
     */
    public String getDate() {
        return DateUtils2.formatLocalDate(new Date(lastRefreshed));
    }
}
