/*
 * Phone variant of the cash flow screen. It creates the transaction adapter and the phone category
 * adapter, and makes itself the category adapter's delegate. It also hands the chosen category id
 * to the transactions adapter before the parent handles it, and adds only a default divider in
 * place of a list header.
 */
package com.bridezo.pcapandroid.core.ui.phone.cashflow;

import android.content.Context;

import com.bridezo.pcapandroid.core.ui.cashflow.CashFlowTransactionListAdapter;

import app.helpers.ViewHelper;

public class CashFlowFragment extends com.bridezo.pcapandroid.core.ui.cashflow.CashFlowFragment {
    @Override
    public void createListAdapters(Context context) {
        transactionsListAdapter = new CashFlowTransactionListAdapter(context);
        categoryListAdapter = new CashFlowCategoryListAdapter(context);
        categoryListAdapter.setDelegate(this);
    }

    @Override
    public void setTransactionCategoryId(long transactionCategoryId) {
        // The transactions adapter receives the id first, so it already holds the new category
        // when the parent's handling runs.
        transactionsListAdapter.setTransactionCategoryId(transactionCategoryId);
        super.setTransactionCategoryId(transactionCategoryId);
    }

    @Override
    public void createListViewHeader(Context context) {
        ViewHelper.addDefaultDivider(containerView);
    }
}
