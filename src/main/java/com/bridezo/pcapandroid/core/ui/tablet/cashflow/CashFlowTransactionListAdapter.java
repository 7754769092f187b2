/*
 * Shows cash flow transactions in a tablet list that can be sorted by the columns of a sort
 * header. When the sort index is zero or negative, rows come from the superclass's date-grouped
 * map, and section headers are mixed in with transactions. Any other index switches to the flat
 * transactionFilteredList, sorted by description, account or amount. A sort header selection
 * updates the stored index and direction, re-sorts and notifies the list. When the sort actually
 * changed, it also tells an optional delegate, passing the first group date when sorting by date.
 */
package com.bridezo.pcapandroid.core.ui.tablet.cashflow;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bridezo.pcapandroid.core.model.TimeIntervalType;
import com.bridezo.pcapandroid.core.model.Transaction;
import com.bridezo.pcapandroid.core.ui.account.BaseTransactionsListAdapter;
import com.bridezo.pcapandroid.core.ui.phone.widget.PCTransactionListItem;
import com.bridezo.pcapandroid.core.ui.sort.SortHeader;
import com.bridezo.pcapandroid.core.ui.sort.SortHeaderItem;
import com.bridezo.pcapandroid.core.ui.tablet.widget.PCTransactionTabletListItem;
import com.bridezo.pcapandroid.core.ui.transactiondetails.PCTransactionDetailsActivityDialog;
import com.bridezo.pcapandroid.core.ui.widget.PCSectionHeaderListItem;

import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import app.helpers.DateUtils2;
import app.helpers.TransactionFilter;

public class CashFlowTransactionListAdapter extends com.bridezo.pcapandroid.core.ui.cashflow.CashFlowTransactionListAdapter implements SortHeader.OnSortHeaderListener {
    /*
     * Interface
     */
    public interface CashFlowTransactionListAdapterSortDelegate {
        void onCashFlowTransactionListAdapterSortChanged(CashFlowTransactionListAdapter manager, int sortIndex, SortHeaderItem.SortDirection direction, Date dateRelativeTo);
    }
    /*
     * Variables
     */
    protected int sortIndex = 0; //0 = date
    /**
     * Starts as date order, newest first; populate and sort read these two fields together with
     * sortIndex.
     */
    protected SortHeaderItem.SortDirection sortDirection = SortHeaderItem.SortDirection.SORT_DESCENDING;
    /**
     * Optional; it is told about sort changes only from onSortHeaderSortSelected, never from
     * populate.
     */
    protected CashFlowTransactionListAdapterSortDelegate sortDelegate;
    /*
    * Init
    */
    public CashFlowTransactionListAdapter(Context context) {
        super(context);
    }
    /*
     * Methods
     */
    @Override
    public int countItems() {
        // Date sorting keeps the superclass count, which covers the grouped map. The flat list has
        // no headers, so its size is the row count, or 0 when it is null.
        if (isSortedByDate()) {
            return super.countItems();
        }
        return transactionFilteredList == null ? 0 : transactionFilteredList.size();
    }
    public View getDefaultView(Transaction transaction, View view) {
        PCTransactionTabletListItem listItem;
        // A recycled row is reused only if it is already a tablet transaction item; section header
        // views or placeholders are replaced.
        if (view != null && view instanceof PCTransactionTabletListItem) {
            listItem = (PCTransactionTabletListItem) view;
        } else {
            listItem = new PCTransactionTabletListItem(BaseTransactionsListAdapter.context);
        }
        // The false flag and the current search text are the same arguments that
        // setTransactionData passes, so both row paths render alike.
        listItem.setTransaction(transaction, transactionManager.getTransactionCategoryName(transaction), false, getSearchText());
        return listItem;
    }
    @Override
    public Object getItem(int position) {
        if (isSortedByDate()) {
            return super.getItem(position);
        }
        // A position past the end of the flat list returns null, and getView turns that into a
        // zero-sized placeholder.
        if (position < transactionFilteredList.size()) {
            return transactionFilteredList.get(position);
        }
        return null;
    }
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        Object object = getItem(position);
        // A String item is a plain text section header, shown with no secondary text.
        if (object instanceof String) {
            PCSectionHeaderListItem listItem;
            if (view != null && view instanceof PCSectionHeaderListItem) {
                listItem = (PCSectionHeaderListItem) view;
            } else {
                listItem = new PCSectionHeaderListItem(BaseTransactionsListAdapter.context);
            }
            listItem.setData(object.toString(), null);
            return listItem;
        }
        if (object instanceof Date) {
            Date date = (Date) object;
            PCSectionHeaderListItem listItem;
            if (view != null && view instanceof PCSectionHeaderListItem) {
                listItem = (PCSectionHeaderListItem) view;
            } else {
                listItem = new PCSectionHeaderListItem(BaseTransactionsListAdapter.context);
            }
            // Date headers show month and year for every interval except DAY, which shows a short
            // UTC date.
            if (timeIntervalType != TimeIntervalType.DAY) {
                listItem.setData(DateUtils2.formatMonthYear(date), "");
            } else {
                listItem.setData(DateUtils2.formatShortDateUtc(date), "");
            }
            return listItem;
        } else if (object instanceof Transaction) {
            return getDefaultView((Transaction) object, view);
        } else {
            // Zero-sized placeholder view for any other item
            View convertView = new View(BaseTransactionsListAdapter.context);
            convertView.setLayoutParams(new ViewGroup.LayoutParams(0, 0));
            return convertView;
        }
    }
    @Override
    public void onSortHeaderSortSelected(SortHeader sortHeader, int index, SortHeaderItem.SortDirection direction) {
        // Change flags are computed before the fields are overwritten, so the delegate is called
        // only for a real change. Re-selecting the same column and direction still re-sorts but
        // skips the delegate.
        boolean indexModified = sortIndex != index;
        boolean directionModified = sortDirection != direction;
        sortIndex = index;
        sortDirection = direction;
        // Sorting runs before the delegate is called, so transactionMapInfo already reflects the
        // new order when its first entry is read.
        sort(true);
        if (sortDelegate != null && (indexModified || directionModified)) {
            Date placeholderDateRelativeTo = null;
            if (isSortedByDate()) {
                // With date sorting, the first entry's date is sent as the reference date; with
                // any other column the delegate gets null.
                Map.Entry<Date, DateGroupedTransactionInfo> entry = transactionMapInfo.firstEntry();
                if (entry != null) {
                    placeholderDateRelativeTo = entry.getValue().date;
                }
            }
            sortDelegate.onCashFlowTransactionListAdapterSortChanged(this, sortIndex, sortDirection, placeholderDateRelativeTo);
        }
    }
    @Override
    public void populate(List<Transaction> transactions, boolean shouldNotify) {
        // Every population is followed by a re-sort, so new data keeps the current column and
        // direction.
        super.populate(transactions, shouldNotify);
        sort(shouldNotify);
    }
    public void sort(boolean shouldNotify) {
        // Nothing to sort
        if ( (transactionFilteredList == null || transactionFilteredList.isEmpty())
                && (pendingTransactionFilteredList == null || pendingTransactionFilteredList.isEmpty()) ) return;
        if (isSortedByDate()) {
            // This keeps the superclass date-order flag in step: true only for SORT_DESCENDING.
            sortDateDescending = (sortDirection == SortHeaderItem.SortDirection.SORT_DESCENDING);
            // Descending uses TransactionFilter.transactionComparator as it is; ascending uses
            // that comparator reversed. The map is rebuilt because a TreeMap's key order cannot be
            // changed in place.
            TreeMap<Date, List<Transaction>> placeholderMap = new TreeMap<>( sortDirection == SortHeaderItem.SortDirection.SORT_ASCENDING ? Collections.reverseOrder(app.helpers.TransactionFilter.transactionComparator) : app.helpers.TransactionFilter.transactionComparator );
            placeholderMap.putAll(transactionMap);
            for (Date date : placeholderMap.keySet()) {
                // Transactions inside each date group are sorted too: by SORT_DATE when ascending,
                // reversed otherwise.
                Collections.sort(placeholderMap.get(date), sortDirection == SortHeaderItem.SortDirection.SORT_ASCENDING ? Transaction.SORT_DATE : Collections.reverseOrder(Transaction.SORT_DATE));
            }
            transactionMap = placeholderMap;
            // The rebuilt map replaces transactionMap before refreshTransactionMapInfo runs, so
            // the derived info follows the new key order.
            refreshTransactionMapInfo();
        } else {
            Comparator<Transaction> comparator;
            if (sortIndex == 1) {
                comparator = sortDirection == SortHeaderItem.SortDirection.SORT_ASCENDING ? Transaction.SORT_DESCRIPTION : Collections.reverseOrder(Transaction.SORT_DESCRIPTION);
            } else if (sortIndex == 2) {
                comparator = sortDirection == SortHeaderItem.SortDirection.SORT_ASCENDING ? Transaction.SORT_ACCOUNT : Collections.reverseOrder(Transaction.SORT_ACCOUNT);
            } else if (sortIndex == 3) {
                comparator = sortDirection == SortHeaderItem.SortDirection.SORT_ASCENDING ? Transaction.SORT_AMOUNT : Collections.reverseOrder(Transaction.SORT_AMOUNT);
            } else {
                // An index outside 1 to 3 falls back to newest first by date, whatever the
                // requested direction.
                comparator = Collections.reverseOrder(Transaction.SORT_DATE);
            }
            if (transactionFilteredList != null && !transactionFilteredList.isEmpty()) {
                // Only the filtered list is re-sorted here; the pending list keeps its order on
                // this path.
                Collections.sort(transactionFilteredList, comparator);
            }
        }
        if (shouldNotify) {
            notifyDataSetChanged();
        }
    }
    @Override
    public void setTransactionData(PCTransactionListItem transactionListItem, Transaction transaction) {
        transactionListItem.setTransaction(transaction, transactionManager.getTransactionCategoryName(transaction), false, getSearchText());
    }
    @Override
    public Class<?> getBaseTransactionListItemDetailClass() {
        return PCTransactionDetailsActivityDialog.class;
    }
    @Override
    public boolean isSortedByDate() {
        // Negative indexes also count as date sorting, the same as index 0.
        return sortIndex <= 0;
    }
    public void setSortDelegate(CashFlowTransactionListAdapterSortDelegate sortDelegate) {
        this.sortDelegate = sortDelegate;
    }
}
