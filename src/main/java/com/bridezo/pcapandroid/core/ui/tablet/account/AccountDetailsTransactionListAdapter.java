/*
 * Supplies the rows for the tablet account-details transaction list. It uses item views that hide
 * account info, and each row gets the transaction and the adapter's current search text. populate
 * pulls transactions for the adapter's date range from the transaction manager. It applies a
 * per-transaction matcher on category, income and user account ids only when one of those limits
 * is set. The inherited populate receives the result.
 */
package com.bridezo.pcapandroid.core.ui.tablet.account;

import android.content.Context;
import android.view.View;

import com.bridezo.pcapandroid.core.model.AccountDetailFilter;
import com.bridezo.pcapandroid.core.model.DateRangeType;
import com.bridezo.pcapandroid.core.model.Transaction;
import com.bridezo.pcapandroid.core.model.TransactionFilterType;
import com.bridezo.pcapandroid.core.ui.tablet.widget.PCTransactionTabletListItem;

import java.util.ArrayList;
import java.util.List;

import app.helpers.TransactionFilter;

public class AccountDetailsTransactionListAdapter extends TransactionListAdapter {

    public AccountDetailsTransactionListAdapter(Context context, DateRangeType dateRangeType) {
        // Every instance starts with the All filter type and true for the last superclass
        // argument; only the date range comes from the caller.
        super(context, dateRangeType, TransactionFilterType.All, true);
    }

    @Override
    public View getDefaultView(Transaction transaction, View convertView) {
        PCTransactionTabletListItem cell;
        // A recycled view is reused only when it is this row type, so a view of another class
        // passed in as convertView is replaced, not cast.
        if (convertView == null || !(convertView instanceof AccountDetailsTransactionListItem)) {
            cell = new AccountDetailsTransactionListItem(context);
        } else {
            cell = (AccountDetailsTransactionListItem) convertView;
        }
        cell.setTransaction(transaction, null, true, getSearchText());

        return cell;
    }

    public void populate(final AccountDetailFilter accountDetailFilter, boolean reload) {
        // The matcher is left out when no account ids are set, the category is -1 and the filter
        // is not INCOME, because every check in it would pass anyway; for example empty ids,
        // category -1 and a non-income filter give a null matcher.
        boolean useCustomFilterMatcher = true;
        if((userAccountIds == null || userAccountIds.isEmpty()) && transactionCategoryId == -1 && accountDetailFilter != AccountDetailFilter.INCOME) {
            useCustomFilterMatcher = false;
        }

        List<Transaction> filteredTransactions = app.helpers.TransactionFilter.getFilteredTransactionsForRange(context, transactionManager.getTransactionsLookup(), getDateRangeType(), null, this.transactionFilterType, includeDuplicates, null, useCustomFilterMatcher ? new app.helpers.TransactionFilter.TransactionFilterMatcher() {
            @Override
            public boolean onTransactionFilterMatcher(Transaction transaction) {
                boolean passes = true;
                // A category id of -1 or below turns the category check off.
                if(transactionCategoryId > -1 && transaction.categoryId != transactionCategoryId) {
                    passes = false;
                }
                if(accountDetailFilter == AccountDetailFilter.INCOME) {
                    passes = passes && transaction.isIncome;
                }
                // The account check runs only if the transaction is still passing, and it replaces
                // the result outright.
                if(passes && (userAccountIds != null && !userAccountIds.isEmpty())) {
                    passes = userAccountIds.contains(transaction.userAccountId);
                }

                return passes;
            }
        } : null);

        populate(filteredTransactions, reload);
    }
}
