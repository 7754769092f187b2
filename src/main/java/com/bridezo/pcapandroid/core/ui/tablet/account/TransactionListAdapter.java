/*
 * Backs the tablet transaction list with an optional pending section followed by posted
 * transactions, and re-sorts both lists when a sort header changes. When pending transactions
 * exist, the positions run as a "Pending Transactions" heading, the pending rows, a "Posted
 * Transactions" heading, then the posted rows. Without pending transactions, positions map
 * straight onto the posted list. sortIndex and sortDirection are shared state that both
 * setTransactions and onSortHeaderSortSelected feed into sort.
 */
package com.bridezo.pcapandroid.core.ui.tablet.account;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bridezo.pcapandroid.core.model.DateRangeType;
import com.bridezo.pcapandroid.core.model.Transaction;
import com.bridezo.pcapandroid.core.model.TransactionFilterType;
import com.bridezo.pcapandroid.core.ui.account.BaseTransactionsListAdapter;
import com.bridezo.pcapandroid.core.ui.account.TotalTransactionRowDelegate;
import com.bridezo.pcapandroid.core.ui.sort.SortHeader;
import com.bridezo.pcapandroid.core.ui.sort.SortHeaderItem;
import com.bridezo.pcapandroid.core.ui.tablet.widget.PCTransactionTabletListItem;
import com.bridezo.pcapandroid.core.ui.transactiondetails.PCTransactionDetailsActivityDialog;
import com.bridezo.pcapandroid.core.ui.widget.PCSectionHeaderListItem;

import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class TransactionListAdapter extends BaseTransactionsListAdapter implements SortHeader.OnSortHeaderListener {
    protected static final String POSTED_TRANSACTIONS_HEADING = "Posted Transactions";

    /**
     * This is the column chosen in the sort header: 0 date, 1 description, 2 account, 3 amount.
     * Any other value falls back to newest date first.
     */
    protected int sortIndex = 0;
    /**
     * The direction starts as descending, so with sortIndex 0 the first sort puts the latest dates
     * on top.
     */
    protected SortHeaderItem.SortDirection sortDirection = SortHeaderItem.SortDirection.SORT_DESCENDING;

    public TransactionListAdapter(Context context, DateRangeType dateRangeType, TransactionFilterType transactionFilterType, boolean showAccountNames) {
        super(context, dateRangeType, transactionFilterType, showAccountNames);
    }

    public TransactionListAdapter(Context context, DateRangeType dateRangeType, TransactionFilterType transactionFilterType, boolean showAccountNames, TotalTransactionRowDelegate totalTransactionListItemCallback) {
        super(context, dateRangeType, transactionFilterType, showAccountNames, totalTransactionListItemCallback);
    }

    @Override
    public Class<?> getBaseTransactionListItemDetailClass() {
        return PCTransactionDetailsActivityDialog.class;
    }

    @Override
    public int countItems() {
        // Null lists count as empty. For example, 3 pending and 10 posted give 15 rows, while 0
        // pending and 10 posted give 10, because the headings appear only when there are pending
        // rows.
        int postedCount = transactionFilteredList == null ? 0 : transactionFilteredList.size();
        int pendingCount = pendingTransactionFilteredList == null ? 0 : pendingTransactionFilteredList.size();
        // Two extra rows for the pending and posted section headings
        return postedCount + pendingCount + (pendingCount > 0 ? 2 : 0);
    }

    public View getDefaultView(Transaction item, View view) {
        // The recycled view is reused only when it is already a tablet transaction row, so a
        // section header view passed in here is replaced by a new row.
        PCTransactionTabletListItem v = (view != null && view instanceof PCTransactionTabletListItem) ?
                (PCTransactionTabletListItem) view :
                new PCTransactionTabletListItem(context);

        // The third argument is false only for the CashManager filter.
        v.setTransaction(item, null, transactionFilterType != TransactionFilterType.CashManager, getSearchText());
        return v;
    }

    @Override
    public Object getItem(int position) {
        // With 2 pending and 5 posted: position 0 is the pending heading, 1 and 2 are pending
        // rows, 3 is the posted heading, and 4 to 8 are posted rows. Position 4 maps to posted
        // index 4 - 2 - 2 = 0.
        if (pendingTransactionFilteredList.size() > 0) {

            if (position == 0) {
                return "Pending Transactions";
            } else if (position <= pendingTransactionFilteredList.size()) {
                return pendingTransactionFilteredList.get(position - 1);
            } else if (position == pendingTransactionFilteredList.size() + 1) {
                return POSTED_TRANSACTIONS_HEADING;
            } else {
                int subtractHeader = 2;
                return transactionFilteredList.get(position - pendingTransactionFilteredList.size() - subtractHeader);
            }
        } else {
            return transactionFilteredList.get(position);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Object item = getItem(position);
        if (item instanceof String) {
            //A section heading
            PCSectionHeaderListItem v = (convertView != null && convertView instanceof PCSectionHeaderListItem) ?
                    (PCSectionHeaderListItem) convertView :
                    new PCSectionHeaderListItem(context);
            v.setData(item.toString(), null);
            return v;
        } else if (item instanceof Date) {
            //A date header item
            return new View(context);
        } else if (item instanceof Transaction) {
            //A transaction item
            return getDefaultView((Transaction) item, convertView);
        }

        // Any other item type gets a zero-sized placeholder, so getView never returns null.
        View view = new View(context);
        view.setLayoutParams(new ViewGroup.LayoutParams(0, 0));
        return view;
    }

    @Override
    public void onSortHeaderSortSelected(SortHeader view, int index, SortHeaderItem.SortDirection direction) {
        // The column and direction are stored before sorting, so later sorts, such as the one in
        // setTransactions, keep this choice.
        this.sortIndex = index;
        this.sortDirection = direction;
        this.sort(true);
    }

    @Override
    public void setTransactions(List<Transaction> data) {
        super.setTransactions(data);
        // The posted list now refers to the passed list itself, so sort reorders the caller's list
        // in place.
        this.transactionFilteredList = data;

        sort(true);
    }

    public void sort(boolean refresh) {
        // When both lists are null or empty, the method returns before choosing a comparator and
        // does not call notifyDataSetChanged.
        if ((transactionFilteredList == null || transactionFilteredList.isEmpty()) &&
            (pendingTransactionFilteredList == null || pendingTransactionFilteredList.isEmpty())) {
            return;
        }

        Comparator comparator = null;

        if (sortIndex == 0) {
            if (sortDirection == SortHeaderItem.SortDirection.SORT_ASCENDING)
                comparator = Transaction.SORT_DATE;
            else
                comparator = Collections.reverseOrder(Transaction.SORT_DATE);
        } else if (sortIndex == 1) {
            if (sortDirection == SortHeaderItem.SortDirection.SORT_ASCENDING)
                comparator = Transaction.SORT_DESCRIPTION;
            else
                comparator = Collections.reverseOrder(Transaction.SORT_DESCRIPTION);
        } else if (sortIndex == 2) {
            if (sortDirection == SortHeaderItem.SortDirection.SORT_ASCENDING)
                comparator = Transaction.SORT_ACCOUNT;
            else
                comparator = Collections.reverseOrder(Transaction.SORT_ACCOUNT);
        } else if (sortIndex == 3) {
            if (sortDirection == SortHeaderItem.SortDirection.SORT_ASCENDING)
                comparator = Transaction.SORT_AMOUNT;
            else
                comparator = Collections.reverseOrder(Transaction.SORT_AMOUNT);
        }
        else {
            comparator = Collections.reverseOrder(Transaction.SORT_DATE);
        }

        // Both lists are sorted with the same comparator, so the two sections share one order, but
        // each is sorted only within its own section.
        if (transactionFilteredList != null && !transactionFilteredList.isEmpty())
            Collections.sort(transactionFilteredList, comparator);

        if (pendingTransactionFilteredList != null && !pendingTransactionFilteredList.isEmpty())
            Collections.sort(pendingTransactionFilteredList, comparator);

        // With false, the lists are reordered but the list view is not told to redraw.
        if (refresh)
            notifyDataSetChanged();
    }
}
