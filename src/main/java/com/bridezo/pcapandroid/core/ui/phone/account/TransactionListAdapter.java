/*
 * Flattens a date-keyed map of transactions into one list, where each date gives a header row
 * followed by its transactions. countItems and getItem both walk the keys of transactionMap in
 * iteration order, so positions only agree while the map stays unchanged between calls. getView
 * renders String and Date items as section headers and Transaction items as transaction rows, with
 * a zero-size view for anything else, and reuses convertView when its type matches.
 */
package com.bridezo.pcapandroid.core.ui.phone.account;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bridezo.pcapandroid.core.manager.TransactionManager;
import com.bridezo.pcapandroid.core.model.DateRangeType;
import com.bridezo.pcapandroid.core.model.Transaction;
import com.bridezo.pcapandroid.core.model.TransactionFilterType;
import com.bridezo.pcapandroid.core.ui.account.BaseTransactionsListAdapter;
import com.bridezo.pcapandroid.core.ui.account.TotalTransactionRowDelegate;
import com.bridezo.pcapandroid.core.ui.phone.widget.PCTransactionListItem;
import com.bridezo.pcapandroid.core.ui.widget.PCSectionHeaderListItem;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

import app.helpers.DateUtils2;

public class TransactionListAdapter extends BaseTransactionsListAdapter {
    public TransactionListAdapter(Context context, DateRangeType dateRangeType,
                                  TransactionFilterType transactionFilterType, boolean queryData) {
        super(context, dateRangeType, transactionFilterType, queryData);
    }

    public TransactionListAdapter(Context context, DateRangeType dateRangeType,
                                  TransactionFilterType transactionFilterType, boolean queryData,
                                  TotalTransactionRowDelegate totalTransactionAmountDelegate) {
        super(context, dateRangeType, transactionFilterType, queryData, totalTransactionAmountDelegate);
    }

    @Override
    public int countItems() {
        if (transactionMap == null) {
            return 0;
        }

        // Each key adds one header plus its transactions. Two dates holding 3 and 2 transactions
        // give 1 + 3 + 1 + 2 = 7 items.
        int itemCount = 0;
        Iterator<Date> iterator = transactionMap.keySet().iterator();
        while (iterator.hasNext()) {
            // for each section header
            itemCount++;
            Date date = iterator.next();
            List<Transaction> transactionList = transactionMap.get(date);
            itemCount += transactionList.size();
        }
        return itemCount;
    }

    @Override
    public Object getItem(int index) {
        // Walks the sections from the start on every call, skipping header plus items for each
        // section the index is past. With dates D1 (3 items) and D2 (2 items), index 0 is D1,
        // index 2 is D1's second item, and index 4 is the D2 header because 4 positions were
        // skipped. Index 6 is D2's second item.
        Iterator<Date> iterator = transactionMap.keySet().iterator();
        int totalItemsTraversed = 0;
        List<Transaction> transactionList;
        Date date;
        while (iterator.hasNext()) {
            date = iterator.next();
            if (index == totalItemsTraversed) {
                // if header is selected, return data (Pending Transactions or the date)
                if (date.equals(TransactionManager.PENDING_TRANSACTION_DATE)) {
                    return "Pending Transactions";
                }
                return date;
            }

            // else if it is a list item
            int itemIndex = index - totalItemsTraversed - 1;
            transactionList = transactionMap.get(date);
            if (itemIndex < transactionList.size()) {
                return transactionList.get(itemIndex);
            } else {
                totalItemsTraversed += 1;
                totalItemsTraversed += transactionList.size();
            }
        }
        // An index past the end returns null, which getView turns into a hidden view.
        return null;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // get the correct data
        Object data = getItem(position);

        if (data instanceof String) {
            // if the data is a String, it is a Section Header
            PCSectionHeaderListItem headerListItem;
            if (convertView != null && convertView instanceof PCSectionHeaderListItem)
                headerListItem = (PCSectionHeaderListItem) convertView;
            else
                headerListItem = new PCSectionHeaderListItem(context);
            headerListItem.setData(data.toString(), null);
            return headerListItem;

        } else if (data instanceof Date) {
            PCSectionHeaderListItem headerListItem;
            if (convertView != null && convertView instanceof PCSectionHeaderListItem)
                headerListItem = (PCSectionHeaderListItem) convertView;
            else
                headerListItem = new PCSectionHeaderListItem(context);
            // Date headers are formatted as a short UTC date with an empty second value, whereas
            // the pending header passes null.
            headerListItem.setData(DateUtils2.formatShortDateUtc((Date) data), "");
            return headerListItem;

        } else if (data instanceof Transaction) {
            // otherwise, it is a Transaction
            Transaction transaction = (Transaction) data;
            PCTransactionListItem transactionView;
            if (convertView != null && convertView instanceof PCTransactionListItem) {
                transactionView = (PCTransactionListItem) convertView;
            } else {
                transactionView = new PCTransactionListItem(context);
            }
            setTransactionData(transactionView, transaction);
            return transactionView;

        } else {
            // otherwise, return a hide-able view
            View hiddenView = new View(context);
            // A zero-size view takes up no space in the list.
            hiddenView.setLayoutParams(new ViewGroup.LayoutParams(0, 0));
            return hiddenView;
        }
    }

    public void setTransactionData(PCTransactionListItem listItem, Transaction transaction) {
        // When transactionCategoryId is positive, each row also shows its account name. The third
        // argument is true for every filter except CashManager.
        if (transactionCategoryId <= 0) {
            listItem.setTransaction(transaction, null,
                    transactionFilterType != TransactionFilterType.CashManager, getSearchText());
        } else {
            // add account info
            listItem.setTransaction(transaction, transaction.accountName,
                    transactionFilterType != TransactionFilterType.CashManager, getSearchText());
        }
    }
}
