/*
 * Phone list adapter that renders each spending category summary as a CashFlowCategoryListItem
 * row. It reuses a recycled view only when it is already that row type.
 */
package com.bridezo.pcapandroid.core.ui.phone.spending;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bridezo.pcapandroid.core.model.cashflow.TransactionCategorySummary;
import com.bridezo.pcapandroid.core.ui.phone.cashflow.CashFlowCategoryListItem;

import app.core.NumberFormatUtils;


import app.helpers.TextFormatter;
import app.helpers.ViewTags;

public class SpendingCategoryListAdapter extends com.bridezo.pcapandroid.core.ui.spending.SpendingCategoryListAdapter {

    public SpendingCategoryListAdapter(Context a_context) {
        super(a_context);
    }

    @Override
    public View getView(int a_position, View a_view, ViewGroup a_parent) {
        View view = null;
        Object itemData = getItem(a_position);
        // A recycled view of any other type is discarded and a new row is built.
        CashFlowCategoryListItem listItem = (a_view instanceof CashFlowCategoryListItem) ? (CashFlowCategoryListItem)a_view : new CashFlowCategoryListItem(context);
        view = listItem;

        // Items that are not category summaries return the row unchanged, so a reused row keeps
        // its old content.
        if (itemData instanceof TransactionCategorySummary) {
            TransactionCategorySummary summary = (TransactionCategorySummary) itemData;
            // Tags the row with its category id as a string, e.g. id 7 becomes "7".
            ViewTags.setTag(String.valueOf(summary.transactionCategoryId), listItem);
            // Writes the summary's total amount into its timeIntervalAmount field, changing the
            // model object itself before that value is formatted.
            summary.timeIntervalAmount = summary.amount;
            // The transaction count is passed twice: once to pick the plural form and once to fill
            // the text placeholder.
            listItem.setData(
                    summary.name,
                    TextFormatter.getPluralString(app.resources2.StringResources.dynamic_transactions, summary.numberOfTransactions, summary.numberOfTransactions),
                    NumberFormatUtils.formatCurrency(summary.timeIntervalAmount, true, false, true, 2),
                    NumberFormatUtils.formatPercent(summary.percent, true, false, 2)
            );
        }

        return view;
    }
}
