/*
 * Backs a transaction list by loading transactions for a date range through the shared
 * TransactionFilter helper, optionally narrowed by account ids, category and merchant. It then
 * splits them into pending and settled lists, groups them by time into transactionMap and reports
 * a signed total to an optional delegate. A search Filter re-runs the range helper on a locked
 * snapshot of transactionList and rebuilds the same derived state. Row count comes from
 * countItems, which notifyDataSetChanged caches in numberOfItems; here getView, getItem and
 * countItems return null or 0, so rows and clicks depend on those being overridden.
 */
package com.bridezo.pcapandroid.core.ui.account;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import com.bridezo.pcapandroid.core.manager.TransactionManager;
import com.bridezo.pcapandroid.core.model.DateRangeType;
import com.bridezo.pcapandroid.core.model.TimeIntervalType;
import com.bridezo.pcapandroid.core.model.Transaction;
import com.bridezo.pcapandroid.core.model.TransactionFilterType;
import com.bridezo.pcapandroid.core.ui.transactiondetails.PCTransactionDetailsActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.TreeMap;


public class BaseTransactionsListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener, Filterable, BaseTransactionListDelegate {
    protected static final String PENDING_TRANSACTIONS_HEADING = "Pending Transactions";
    /**
     * Static, so every instance shares it and each constructor call replaces it; onItemClick,
     * populate and the search filter all read this shared value.
     */
    protected static Context context;
    /**
     * Guards the swap of transactionList in populate against the snapshot copy taken by
     * performFiltering on the filter's worker thread.
     */
    protected Object lock;
    private DateRangeType dateRangeType;
    protected TransactionFilterType transactionFilterType;
    protected boolean includeDuplicates;
    protected TransactionFilter transactionFilter;

    protected List<Transaction> transactionList;
    /**
     * Holds only non-pending transactions; both populate and publishResults rebuild it, and it is
     * the list handed to getTotalTransactionAmount, which adds the pending list separately.
     */
    protected List<Transaction> transactionFilteredList;
    protected TreeMap<Date, List<Transaction>> transactionMap;
    protected List<Transaction> pendingTransactionFilteredList;
    protected TransactionManager transactionManager;
    /**
     * Cached result of countItems, refreshed only inside notifyDataSetChanged; getCount returns
     * it, so it is stale between a data change and the next notify.
     */
    protected int numberOfItems;
    protected boolean sortDateDescending;
    protected TimeIntervalType timeIntervalType;
    protected HashSet<Long> userAccountIds;
    /**
     * -1 means no category filter; the matcher only compares categories when this is greater than
     * 0.
     */
    protected long transactionCategoryId;
    protected String merchantTransactionId;
    protected BaseTransactionListDelegate delegate;

    private String mSearchText;

    protected TotalTransactionRowDelegate totalTransactionAmountDelegate;

    @Override
    public Class<?> getBaseTransactionListItemDetailClass() {
        return PCTransactionDetailsActivity.class;
    }

    @Override
    public void onBaseTransactionsListItemSelect(Context context, Transaction item) {
        // The detail activity receives the transaction id and the current date range, the range
        // keyed by the DateRangeType class name.
        Intent transactionIntent = new Intent(context, this.getBaseTransactionListItemDetailClass());
        transactionIntent.putExtra("userTransactionId", item.userTransactionId);
        transactionIntent.putExtra(DateRangeType.class.getName(), this.getDateRangeType());
        context.startActivity(transactionIntent);
    }

    public BaseTransactionsListAdapter(Context context, DateRangeType range, TransactionFilterType filterType, boolean _includeDuplicates, TotalTransactionRowDelegate _delegate) {
        this(context, range, filterType, _includeDuplicates);
        totalTransactionAmountDelegate = _delegate;
    }

    public BaseTransactionsListAdapter(Context context, DateRangeType range, TransactionFilterType filterType, boolean _includeDuplicates) {
        this.transactionList = new ArrayList<>();
        this.transactionFilteredList = new ArrayList<>();
        this.pendingTransactionFilteredList = new ArrayList<>();
        this.sortDateDescending = true;
        this.timeIntervalType = TimeIntervalType.DAY;
        this.userAccountIds = null;
        this.transactionCategoryId = -1;
        this.merchantTransactionId = null;
        this.delegate = null;
        this.mSearchText = null;
        this.totalTransactionAmountDelegate = null;

        BaseTransactionsListAdapter.context = context;
        dateRangeType = range;
        transactionManager = TransactionManager.getInstance(context);
        lock = new Object();
        includeDuplicates = _includeDuplicates;
        transactionFilterType = filterType;
        this.numberOfItems = 0;
        userAccountIds = null;

        // Makes the adapter its own delegate, so by default a selected row opens
        // getBaseTransactionListItemDetailClass; setDelegate can replace this, and null disables
        // selection.
        this.setDelegate(this);
    }

    /**
     * Credits add and debits subtract, then pending items are added the same way. Example: settled
     * credit 100 and debit 30 with a pending debit 20 give 100 - 30 - 20 = 50. An empty input and
     * empty pending list give 0.
     */
    private double getTotalTransactionAmount(List<Transaction> displayItems) {
        double totalTransactionAmount = 0;
        for (Transaction item : displayItems) {
            totalTransactionAmount = totalTransactionAmount + (item.isCredit ? (item.amount) : -item.amount);
        }
        for (Transaction item : pendingTransactionFilteredList) {
            totalTransactionAmount = totalTransactionAmount + (item.isCredit ? (item.amount) : -item.amount);
        }
        return totalTransactionAmount;
    }

    public void setTimeIntervalType(TimeIntervalType timeIntervalType) {
        this.timeIntervalType = timeIntervalType;
    }

    public void setUserAccountIds(HashSet<Long> userAccountIds) {
        this.userAccountIds = userAccountIds;
    }

    public void setTransactionCategoryId(long transactionCategoryId) {
        this.transactionCategoryId = transactionCategoryId;
    }

    public void setMerchantTransactionId(String merchantTransactionId) {
        this.merchantTransactionId = merchantTransactionId;
    }

    @Override
    public int getCount() {
        return this.numberOfItems;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        return null;
    }

    public void setDelegate(BaseTransactionListDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public Filter getFilter() {
        if (transactionFilter == null) {
            transactionFilter = new TransactionFilter();
        }
        return transactionFilter;
    }

    @Override
    public void notifyDataSetChanged() {
        // countItems must run before super.notifyDataSetChanged so the list view already sees the
        // new count when it re-queries getCount.
        this.numberOfItems = countItems();
        super.notifyDataSetChanged();
    }

    public int countItems() {
        return 0;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A row reaches the delegate only when getItem returns a Transaction; a null delegate or a
        // non-Transaction item, such as a header, is ignored.
        if (this.delegate != null) {
            Object item = getItem(position);
            if (item instanceof Transaction) {
                Transaction transactionItem = (Transaction) item;
                this.delegate.onBaseTransactionsListItemSelect(context, transactionItem);
            }
        }
    }

    public void populate() {
        this.populate(true);
    }

    public void setSearchText(String searchText) {
        // Only stores the text and refreshes the view; it does not run getFilter, so the filtered
        // lists change only when the filter is invoked with a string.
        mSearchText = searchText;
        notifyDataSetChanged();
    }

    /**
     * The matcher is built only when account ids are non-empty, the category id differs from -1,
     * or a merchant id is set.
     */
    public void populate(boolean hideLoadingView) {
        // The matcher is an anonymous class that reads the fields when it is called, not when it
        // is created, so changing the setters after populate has no effect until populate runs
        // again.
        List<Transaction> filteredTransactions = app.helpers.TransactionFilter.getFilteredTransactionsForRange(context, transactionManager.getTransactionsLookup(), this.dateRangeType, null, this.transactionFilterType,
                this.includeDuplicates, null, (userAccountIds != null && !userAccountIds.isEmpty() || transactionCategoryId != -1
                        || merchantTransactionId != null && !merchantTransactionId.isEmpty()) ?
                        new app.helpers.TransactionFilter.TransactionFilterMatcher() {
                            @Override
                            public boolean onTransactionFilterMatcher(Transaction tx) {
                                // Each stage only runs if the previous one matched. Example:
                                // category 5, merchant "m1", accounts {7}; a transaction with
                                // category 5, merchant "m1" and account 8 passes the first two
                                // checks and fails on the account set.
                                boolean categoryMatch = transactionCategoryId > 0 ? (tx.categoryId == transactionCategoryId) : true;
                                if (categoryMatch) {
                                    if (merchantTransactionId != null && !merchantTransactionId.isEmpty()) {
                                        categoryMatch = tx.merchantId.equals(merchantTransactionId);
                                    }
                                }
                                if (categoryMatch) {
                                    if (userAccountIds != null && !userAccountIds.isEmpty()) {
                                        categoryMatch = userAccountIds.contains(tx.userAccountId);
                                    }
                                }
                                return categoryMatch;
                            }
                        } : null);
        populate(filteredTransactions, hideLoadingView);
    }

    public void populate(List<Transaction> filteredTransactions, boolean hideLoadingView) {
        synchronized (lock) {
            // Only the reference swap is locked; the grouping and splitting below read
            // transactionList outside the lock.
            this.setTransactions(filteredTransactions);
        }

        this.transactionMap = this.transactionManager.mapTransactionsByTime(this.transactionList, !this.sortDateDescending, this.timeIntervalType != TimeIntervalType.DAY, true);
        this.transactionFilteredList = new ArrayList<>();
        this.pendingTransactionFilteredList = new ArrayList<>();
        // Pending items go to their own list so the settled list and the pending list can be shown
        // and totalled separately.
        for (Transaction data : transactionList) {
            if (data.isPending()) {
                pendingTransactionFilteredList.add(data);
            } else {
                transactionFilteredList.add(data);
            }
        }

        if (totalTransactionAmountDelegate != null) {
            totalTransactionAmountDelegate.setTotalTransactionAmount(getTotalTransactionAmount(transactionFilteredList));
        }
        // With false, all derived state is rebuilt but numberOfItems and the view are not
        // refreshed until some later notifyDataSetChanged.
        if (hideLoadingView) {
            notifyDataSetChanged();
        }
    }

    public DateRangeType getDateRangeType() {
        return this.dateRangeType;
    }

    public void setDateRangeType(DateRangeType value) {
        this.dateRangeType = value;
    }

    public void setTransactionFilterType(TransactionFilterType value) {
        this.transactionFilterType = value;
    }

    public void setTransactions(List<Transaction> value) {
        this.transactionList = value;
    }

    public String getSearchText() {
        return mSearchText;
    }

    public List<Transaction> getTransactions() {
        return this.transactionList;
    }

    /**
     * Android runs performFiltering on a worker thread and publishResults on the UI thread, so
     * only publishResults touches the adapter's lists and the view.
     */
    public class TransactionFilter extends Filter {

        @Override
        public FilterResults performFiltering(CharSequence filterString) {
            FilterResults filter = new FilterResults();
            String filterStr = filterString != null ? filterString.toString() : null;

            List<Transaction> displayList;
            synchronized (lock) {
                // Copying under the lock gives the worker a stable list even if populate swaps
                // transactionList meanwhile.
                displayList = new ArrayList<>(transactionList);
            }

            // The search string goes to the range helper with no matcher, so the account, category
            // and merchant narrowing is not reapplied; it only holds because transactionList was
            // already narrowed by populate.
            List<Transaction> results = app.helpers.TransactionFilter.getFilteredTransactionListForRange(context, displayList, getDateRangeType(), null, transactionFilterType, includeDuplicates, filterStr, null);
            filter.values = results;
            filter.count = results.size();
            return filter;
        }

        @Override
        public void publishResults(CharSequence string, FilterResults filterResults) {
            List<Transaction> results = (List<Transaction>)filterResults.values;
            // Fresh lists are assigned rather than cleared, so any reference taken from the old
            // lists is left untouched.
            transactionFilteredList = new ArrayList<>();
            pendingTransactionFilteredList = new ArrayList<>();

            for (Transaction data : results) {
                if (data.isPending()) {
                    pendingTransactionFilteredList.add(data);
                } else {
                    transactionFilteredList.add(data);
                }
            }

            // The ordering flag is the inverse of sortDateDescending, matching populate.
            transactionMap = transactionManager.mapTransactionsByTime(results, !sortDateDescending, timeIntervalType != TimeIntervalType.DAY, true);

            // The total is recomputed from the search results, so a search changes the reported
            // amount as well as the rows.
            if (totalTransactionAmountDelegate != null) {
                totalTransactionAmountDelegate.setTotalTransactionAmount(getTotalTransactionAmount(transactionFilteredList));
            }

            notifyDataSetChanged();
        }
    }
}
