/*
 * Holds the figures for one account on top of the name, balance and one-day change from the base
 * class, and supplies comparators that order summaries by those figures. Each static comparator
 * checks one primary field and, on a tie, falls back to a second field. The instance compare uses
 * percent of total, then current balance. Whether the account is closed is read from the
 * closedDate string, not from dateClosed.
 */
package com.bridezo.pcapandroid.core.model;

import app.core.NumberFormatUtils;

import app.helpers.TextFormatter;

import java.util.Comparator;
import java.util.Date;

public class AccountSummary extends BaseAccountSummary implements Comparator<AccountSummary>{
    private static final long serialVersionUID = 6188683109431116726L;
    /**
     * The -1 sentinel is the starting userAccountId, before a real id is set.
     */
    public static final long DEFAULT_USER_ACCOUNT_ID = -1L;

    public double expense = 0;
    public double income = 0;
    public long userAccountId = DEFAULT_USER_ACCOUNT_ID;
    public double dateRangeBalanceValueChange = 0;
    public double dateRangeBalancePercentageChange = 0;
    public double percentOfTotal = 0;
    public double oneDayBalancePercentageChange = 0;
    public String siteName = "";
    public String closedDate = null;
    public Date dateClosed = null;
    public int color = 0;

    public static Comparator<AccountSummary> SORT_NAME = new Comparator<AccountSummary>() {

        @Override
        public int compare(AccountSummary lhs, AccountSummary rhs) {
            // Orders by site name ignoring case, then by account name when the sites match. How
            // nulls are ordered is decided by compareNullableIgnoreCase.
            int retValue = TextFormatter.compareNullableIgnoreCase(lhs.siteName, rhs.siteName);
            if (retValue != 0) {
                return retValue;
            }
            return TextFormatter.compareNullableIgnoreCase(lhs.accountName, rhs.accountName);
        }

    };

    public static Comparator<AccountSummary> SORT_RANGE_CHANGE = new Comparator<AccountSummary>() {
        @Override
        public int compare(AccountSummary lhs, AccountSummary rhs) {
            // Double.compare sorts ascending and puts NaN after every other value. For example,
            // changes of 1.5 and 2.0 give a negative result, so the smaller change sorts first.
            int compare = Double.compare(lhs.dateRangeBalancePercentageChange, rhs.dateRangeBalancePercentageChange);
            if (compare != 0) {
                return compare;
            }

            return Double.compare(lhs.dateRangeBalanceValueChange, rhs.dateRangeBalanceValueChange);
        }
    };

    public static Comparator<AccountSummary> SORT_DAY_CHANGE = new Comparator<AccountSummary>() {
        @Override
        public int compare(AccountSummary lhs, AccountSummary rhs) {
            int compare = Double.compare(lhs.oneDayBalancePercentageChange, rhs.oneDayBalancePercentageChange);
            if (compare != 0) {
                return compare;
            }

            // oneDayBalanceValueChange comes from BaseAccountSummary, unlike the percentage field
            // compared above.
            return Double.compare(lhs.oneDayBalanceValueChange, rhs.oneDayBalanceValueChange);
        }
    };

    public static Comparator<AccountSummary> SORT_VALUE = new Comparator<AccountSummary>() {
        @Override
        public int compare(AccountSummary lhs, AccountSummary rhs) {
            return Double.compare(lhs.currentBalance, rhs.currentBalance);
        }
    };

    @Override
    public int compare(AccountSummary lhs, AccountSummary rhs) {
        // Only the two arguments are compared and this object's own fields are never read, so any
        // AccountSummary instance can serve as the comparator.
        int compare = Double.compare(lhs.percentOfTotal, rhs.percentOfTotal);
        if (compare != 0) {
            return compare;
        }

        return Double.compare(lhs.currentBalance, rhs.currentBalance);
    }

    public String getFormattedOneBalanceDayValueChange() {
        return NumberFormatUtils.formatCurrency(this.oneDayBalanceValueChange, true, true, 2);
    }

    public boolean isClosed() {
        // An empty closedDate counts as open, the same as null.
        return closedDate != null && !closedDate.isEmpty();
    }

}
