/*
 * Holds one category's totals within a cash-flow or spending summary, with lookups and orderings
 * over lists of them. The two static finders scan a list for the first entry whose transaction
 * category id or merchant category id matches. The comparators sort ascending by name or by one of
 * the amount fields, breaking ties by name. A synthetic total row is marked with isTotalCategory
 * so SORT_AMOUNT_TOTAL can keep it after every ordinary category.
 */
package com.bridezo.pcapandroid.core.model.cashflow;

import android.text.TextUtils;

import java.util.Comparator;
import java.util.List;

public class TransactionCategorySummary {
    public double amount = 0.0;
    public double average = 0.0;
    public double percent = 0.0;
    /**
     * Defaults to -1 until set.
     */
    public long transactionCategoryId = -1;
    public String name = "";
    public int numberOfTransactions = 0;
    public List<TransactionSummaryAggregate> aggregates = null;
    public String merchantCategoryId = null;
    public double comparisonAmount = 0.0;
    public double timeIntervalAmount = 0.0;
    public boolean isTotalCategory = false;

    /**
     * Linear scan returning the first match, or null when the list is null, empty or has no entry
     * with this id.
     */
    public static TransactionCategorySummary getCashFlowCategory(long transactionCategoryId, List<TransactionCategorySummary> categories)
    {
        TransactionCategorySummary selectedCategory = null;

        if(categories != null)
        {
            for(TransactionCategorySummary category : categories)
            {
                if(category.transactionCategoryId == transactionCategoryId)
                {
                    selectedCategory = category;
                    break;
                }
            }
        }

        return selectedCategory;
    }

    public static TransactionCategorySummary getCashFlowCategory(String merchantCategoryId, List<TransactionCategorySummary> categories)
    {
        TransactionCategorySummary selectedCategory = null;
        if(categories != null)
        {
            for(TransactionCategorySummary category : categories)
            {
                // TextUtils.equals treats two nulls as equal, so a null id matches the first
                // category that has no merchant id.
                if(TextUtils.equals(category.merchantCategoryId, merchantCategoryId))
                {
                    selectedCategory = category;
                    break;
                }
            }
        }

        return selectedCategory;
    }

    /**
     * Orders by name with String.compareTo, which is case-sensitive, so "Zoo" sorts before
     * "apple"; names must be non-null.
     */
    public static Comparator<TransactionCategorySummary> SORT_NAME = new Comparator<TransactionCategorySummary>() {
        public int compare(TransactionCategorySummary x, TransactionCategorySummary y) {
            return x.name.compareTo(y.name);
        }
    };

    /**
     * Ascending by amount, so the smallest or most negative amount comes first; equal amounts fall
     * back to name order, e.g. two 50.0 rows named B and A sort A, B.
     */
    public static Comparator<TransactionCategorySummary> SORT_AMOUNT = new Comparator<TransactionCategorySummary>() {
        public int compare(TransactionCategorySummary x, TransactionCategorySummary y) {
            int diff = Double.compare(x.amount, y.amount);
            if(diff == 0)
            {
                diff = x.name.compareTo(y.name);
            }

            return diff;
        }
    };

    /**
     * Same scheme as SORT_AMOUNT but keyed on comparisonAmount.
     */
    public static Comparator<TransactionCategorySummary> SORT_COMPARISON = new Comparator<TransactionCategorySummary>() {
        public int compare(TransactionCategorySummary x, TransactionCategorySummary y) {
            int diff = Double.compare(x.comparisonAmount, y.comparisonAmount);
            if(diff == 0)
            {
                diff = x.name.compareTo(y.name);
            }

            return diff;
        }
    };

    public static Comparator<TransactionCategorySummary> SORT_TIME_INTERVAL_AMOUNT = new Comparator<TransactionCategorySummary>() {
        public int compare(TransactionCategorySummary x, TransactionCategorySummary y) {
            int diff = Double.compare(x.timeIntervalAmount, y.timeIntervalAmount);
            if(diff == 0)
            {
                diff = x.name.compareTo(y.name);
            }

            return diff;
        }
    };

    /**
     * A total row always compares as greater, so an ascending sort puts it last; for ordinary rows
     * the order matches SORT_AMOUNT.
     */
    public static Comparator<TransactionCategorySummary> SORT_AMOUNT_TOTAL = new Comparator<TransactionCategorySummary>() {
        public int compare(TransactionCategorySummary x, TransactionCategorySummary y) {

            if(x.isTotalCategory)
            {
                return 1;
            }
            else if(y.isTotalCategory)
            {
                return -1;
            }
            else
            {
                int diff = Double.compare(x.amount, y.amount);
                if(diff == 0)
                {
                    diff = x.name.compareTo(y.name);
                }

                return diff;
            }

        }
    };
}
