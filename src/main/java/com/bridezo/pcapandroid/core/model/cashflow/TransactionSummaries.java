/*
 * Bundles the cash-flow, income, expense and budgeting summaries fetched for one date range and
 * interval. Static helpers pick the merchant breakdown for a category under a filter type. They
 * also check whether cached summaries still match a requested DateRange, first for the bundle's
 * own dates and then, depending on the requested CashFlowDataType actions, for the per-type
 * summaries. totalSpendingCategory builds a synthetic total row from the budgeting summary.
 */
package com.bridezo.pcapandroid.core.model.cashflow;

import androidx.annotation.NonNull;

import com.bridezo.pcapandroid.core.model.TimeIntervalType;
import com.bridezo.pcapandroid.core.model.TransactionFilterType;

import java.util.ArrayList;
import java.util.Date;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;

import app.helpers.DateRange;
import app.helpers.DateUtils2;

public class TransactionSummaries {
    public Date startDate = null;
    public Date endDate = null;
    public TimeIntervalType intervalType = TimeIntervalType.DAY;
    @NonNull
    public TransactionTypeSummary cashflow = new TransactionTypeSummary();
    @NonNull
    public TransactionTypeSummary income = new TransactionTypeSummary();
    @NonNull
    public TransactionTypeSummary expense = new TransactionTypeSummary();
    @NonNull
    public TransactionTypeSummary budgeting = new TransactionTypeSummary();

    /**
     * Returns a list that is never null: an empty one when the summaries are null, the filter is
     * not Income, Expense or Spending, or the map lacks the category.
     */
    public static List<TransactionCategorySummary> getMerchantCashFlowCategories(TransactionSummaries transactionSummaries, long transactionCategoryId,
                                                                                 TransactionFilterType transactionFilterType)
    {
        Map<String, List<TransactionCategorySummary>> merchants = null;

        if(transactionSummaries != null)
        {
            if(transactionFilterType == TransactionFilterType.Income)
            {
                merchants = transactionSummaries.income.merchants;
            }
            else if(transactionFilterType == TransactionFilterType.Expense)
            {
                merchants = transactionSummaries.expense.merchants;
            }
            else if(transactionFilterType == TransactionFilterType.Spending)
            {
                merchants = transactionSummaries.budgeting.merchants;
            }
        }

        List<TransactionCategorySummary> items;
        if(merchants == null)
        {
            items = new ArrayList<>();
        }
        else
        {
            // Merchant maps are keyed by the category id as decimal text, e.g. id 42 looks up
            // "42"; a found list is returned as is, not copied, so changes to it reach the
            // summary.
            items = merchants.get(String.valueOf(transactionCategoryId));
            if(items == null)
            {
                items = new ArrayList<>();
            }
        }

        return items;
    }

    public static boolean isDateRangeValid(TransactionSummaries transactionSummaries, DateRange dateRange)
    {
        boolean result = false;
        // Null summaries or missing bundle dates mean the cached data cannot match, so the result
        // stays false.
        if (transactionSummaries != null && transactionSummaries.startDate != null && transactionSummaries.endDate != null)
        {
            Date validStartDate = DateUtils2.getRangeStartDate(dateRange);
            Date validEndDate = DateUtils2.getRangeEnd(dateRange);

            // Both ends must exactly equal the range's computed start and end; a summary covering
            // a wider or narrower span is rejected.
            boolean hasStartDate = transactionSummaries.startDate.compareTo(validStartDate) == 0;
            boolean hasEndDate = transactionSummaries.endDate.compareTo(validEndDate) == 0;

            if(hasStartDate && hasEndDate)
            {
                result = true;
            }
        }

        return result;
    }

    public static boolean isDateRangeValid(TransactionSummaries transactionSummaries, DateRange dateRange, EnumSet<CashFlowDataType> actions)
    {
        boolean result = isDateRangeValid(transactionSummaries, dateRange);

        if(result)
        {
            // Income and expense must match when CASHFLOW is asked for, or when the dashboard and
            // comparison variants are asked for together; either variant alone adds no check.
            if (actions.contains(CashFlowDataType.CASHFLOW) || (actions.contains(CashFlowDataType.CASHFLOW_DASHBOARD) && actions.contains(CashFlowDataType.CASHFLOW_COMPARISON)))
            {
                result = TransactionTypeSummary.isDateRangeValid(transactionSummaries.income, dateRange) && TransactionTypeSummary.isDateRangeValid(transactionSummaries.expense, dateRange);
            }

            // Budgeting is checked only if the cash-flow check passed, by the same rule with the
            // SPENDING variants. actions must be non-null once the bundle's own dates match.
            if (result && (actions.contains(CashFlowDataType.SPENDING) || (actions.contains(CashFlowDataType.SPENDING_DASHBOARD) && actions.contains(CashFlowDataType.SPENDING_COMPARISON))))
            {
                result = TransactionTypeSummary.isDateRangeValid(transactionSummaries.budgeting, dateRange);
            }
        }

        return result;
    }

    public TransactionCategorySummary totalSpendingCategory()
    {
        // The synthetic row gets id 0 and percent 100, and its transaction count is the sum over
        // budgeting categories, e.g. categories with 3 and 5 transactions give 8.
        TransactionCategorySummary totalCategory = new TransactionCategorySummary();

        totalCategory.isTotalCategory = true;

        totalCategory.amount = this.budgeting.total;
        totalCategory.average = this.budgeting.average;
        totalCategory.percent = 100.00;

        totalCategory.transactionCategoryId = 0;

        if(this.budgeting.categories != null)
        {
            for(TransactionCategorySummary category : this.budgeting.categories)
            {
                totalCategory.numberOfTransactions += category.numberOfTransactions;
            }
        }

        // Shares the budgeting aggregates list rather than copying it.
        totalCategory.aggregates = this.budgeting.aggregates;

        return totalCategory;
    }
}
