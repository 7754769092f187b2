/*
 * Builds the phone rows of the cash flow category list. Rows for TransactionCategorySummary items
 * reuse a recycled CashFlowCategoryListItem or create one, and any other item goes to the parent
 * adapter. For a DAY interval the row shows the transaction count, the selected date's amount and
 * a comparison sentence. For other intervals it shows the summary's total amount, the interval
 * amount in the extra label and a month caption. Each bind writes the computed interval amount
 * back into the summary, so the summary objects change as rows are drawn.
 */
package com.bridezo.pcapandroid.core.ui.phone.cashflow;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bridezo.pcapandroid.core.model.TimeIntervalType;
import com.bridezo.pcapandroid.core.model.cashflow.TransactionCategorySummary;

import app.core.NumberFormatUtils;

import app.resources.ResourceIds;

import app.helpers.TextFormatter;
import app.helpers.ViewTags;
import app.helpers.DateUtils2;

/**
 * Phone adapter for cash flow category rows
 */
public class CashFlowCategoryListAdapter extends com.bridezo.pcapandroid.core.ui.cashflow.CashFlowCategoryListAdapter {
    public CashFlowCategoryListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Object object = getItem(position);
        if (object instanceof TransactionCategorySummary) {
            CashFlowCategoryListItem listItem = null;
            // Only a view of the phone item type is reused, so a recycled view of any other type
            // is dropped and a fresh item is built.
            if (convertView instanceof CashFlowCategoryListItem) {
                listItem = (CashFlowCategoryListItem) convertView;
            } else {
                listItem = new CashFlowCategoryListItem(context);
            }
            TransactionCategorySummary categorySummary = (TransactionCategorySummary) object;
            // Tags the row with the category id as text, so id 42 becomes "42".
            ViewTags.setTag(String.valueOf(categorySummary.transactionCategoryId), listItem);
            String bottomRightText = null;

            if (timeIntervalType == TimeIntervalType.DAY) {
                //Store the amount for the selected date in timeIntervalAmount.
                categorySummary.timeIntervalAmount = getCashFlowSelectedDateValue(categorySummary, true);
                // A null difference means there is nothing to compare, which gives the "data not
                // available" text. A zero difference gives the "same" wording, and any other value
                // gives an amount with over or under wording.
                Double difference = getCashFlowComparision(categorySummary);
                String description;
                if (difference == null) {
                    description = TextFormatter.getString(ResourceIds.data_not_available);
                } else if (difference == 0) {
                    description = TextFormatter.getFormattedString(ResourceIds.cash_flow_monthly_category_comparison_same, dateRangeComparisonString);
                } else {
                    // The absolute value is formatted because the sign is carried by the over or
                    // under wording. For example, -12.5 is shown as 12.5 followed by the "under"
                    // text.
                    String amount = NumberFormatUtils.formatCurrency(Math.abs(difference), true, false, true, 2);
                    if (difference > 0) {
                        description = amount + " " + TextFormatter.getFormattedString(ResourceIds.cash_flow_monthly_category_comparison_over, dateRangeComparisonString);
                    } else {
                        description = amount + " " + TextFormatter.getFormattedString(ResourceIds.cash_flow_monthly_category_comparison_under, dateRangeComparisonString);
                    }
                }
                // The extra label is cleared because a reused row may still hold an amount from a
                // non-day bind.
                listItem.bottomRightValueLabel().setText("");
                // The count is passed twice: once to choose the plural form and once as the number
                // put into the text.
                String countString = TextFormatter.getPluralString(app.resources2.StringResources.dynamic_transactions, categorySummary.numberOfTransactions, categorySummary.numberOfTransactions);
                listItem.setData(categorySummary.name, countString, NumberFormatUtils.formatCurrency(categorySummary.timeIntervalAmount, true, false, true, 2), description);
            } else {
                // Passing false instead of true asks for the value of the non-day interval, which
                // is then shown in the extra label.
                categorySummary.timeIntervalAmount = getCashFlowSelectedDateValue(categorySummary, false);
                String amountString = NumberFormatUtils.formatCurrency(categorySummary.timeIntervalAmount, true, false, true, 2);
                listItem.bottomRightValueLabel().setText(amountString);
                // The caption is "this month" when the selected date falls in the current month.
                // Otherwise it is the date formatted as "MMM yyyy" with the UTC flag set.
                bottomRightText = DateUtils2.isSameMonth(selectedDate, DateUtils2.getCurrentDate()) ? TextFormatter.getString(ResourceIds.daterangevalue_this_month)
                : DateUtils2.formatDateWithUtcFlag(selectedDate, "MMM yyyy", true);
                listItem.setData(categorySummary.name, "", NumberFormatUtils.formatCurrency(categorySummary.amount, true, false, true, 2), bottomRightText);
            }
            return listItem;
        } else {
            return super.getView(position, convertView, parent);
        }
    }
}
