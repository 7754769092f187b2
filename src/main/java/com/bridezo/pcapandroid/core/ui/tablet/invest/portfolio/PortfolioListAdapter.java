/*
 * Supplies account summary rows to the portfolio list and sorts them when the SortHeader reports a
 * choice. populate swaps in a new list, sorts it without notifying and then notifies once. A
 * header selection stores the column index and direction, sorts again and notifies. Column indices
 * 0 to 3 (name, day change, range change, value) must match the order of the header columns.
 */
package com.bridezo.pcapandroid.core.ui.tablet.invest.portfolio;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bridezo.pcapandroid.core.model.AccountSummary;
import com.bridezo.pcapandroid.core.ui.defaults.DefaultBaseAdapter;
import com.bridezo.pcapandroid.core.ui.sort.SortHeader;
import com.bridezo.pcapandroid.core.ui.sort.SortHeaderItem;

import java.util.Collections;
import java.util.List;

public class PortfolioListAdapter extends DefaultBaseAdapter implements SortHeader.OnSortHeaderListener {

    /**
     * -1 matches no column, so until a header selection arrives, sort leaves rows in the order
     * they were supplied.
     */
    protected int sortIndex = -1;
    protected SortHeaderItem.SortDirection sortDirection = SortHeaderItem.SortDirection.SORT_NONE;

    public PortfolioListAdapter(Context context) {
        super(context);
    }

    @Override
    public long getItemId(int position) {
        // Row ids come from userAccountId, so each row keeps its id after a re-sort.
        return getItem(position).userAccountId;
    }

    @Override
    public AccountSummary getItem(int position) {
        // items must hold only AccountSummary objects, or this cast fails.
        return (AccountSummary) items.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AccountSummary account = getItem(position);
        PortfolioListItem listItem;
        // A recycled view is reused only if it is a PortfolioListItem; any other view is replaced
        // with a new row.
        if (convertView != null && convertView instanceof PortfolioListItem) {
            listItem = (PortfolioListItem) convertView;

        } else {
            listItem = new PortfolioListItem(context);
        }
        listItem.setData(account);
        return listItem;
    }

    @Override
    public void onSortHeaderSortSelected(SortHeader view, int sortAction, SortHeaderItem.SortDirection direction) {
        sortIndex = sortAction;
        sortDirection = direction;
        sort(true);
    }

    public void populate(List<AccountSummary> accountSummaryList) {
        // The list is kept as given, so sorting reorders the caller's list in place.
        items = accountSummaryList;
        // Sorts without notifying, because the single notifyDataSetChanged below covers both the
        // new data and the new order.
        sort(false);
        notifyDataSetChanged();
    }

    public void sort(boolean notify) {
        // A null or empty list is neither sorted nor announced.
        if (items == null || items.isEmpty()) {
            return;
        }
        //noinspection unchecked
        List<AccountSummary> accounts = (List<AccountSummary>) items;

        if (sortIndex == getNameColumnIndex()) {
            // Any direction other than SORT_ASCENDING, SORT_NONE included, sorts with the reversed
            // comparator.
            Collections.sort(accounts, sortDirection == SortHeaderItem.SortDirection.SORT_ASCENDING ? AccountSummary.SORT_NAME : Collections.reverseOrder(AccountSummary.SORT_NAME));

        } else if (sortIndex == getDayChangeColumnIndex()) {
            Collections.sort(accounts, sortDirection == SortHeaderItem.SortDirection.SORT_ASCENDING ? AccountSummary.SORT_DAY_CHANGE : Collections.reverseOrder(AccountSummary.SORT_DAY_CHANGE));

        } else if (sortIndex == getRangeChangeColumnIndex()) {
            Collections.sort(accounts, sortDirection == SortHeaderItem.SortDirection.SORT_ASCENDING ? AccountSummary.SORT_RANGE_CHANGE : Collections.reverseOrder(AccountSummary.SORT_RANGE_CHANGE));

        } else if (sortIndex == getValueColumnIndex()) {
            Collections.sort(accounts, sortDirection == SortHeaderItem.SortDirection.SORT_ASCENDING ? AccountSummary.SORT_VALUE : Collections.reverseOrder(AccountSummary.SORT_VALUE));
        }
        if (notify) {
            notifyDataSetChanged();
        }
    }

    /**
     * These fixed indices are the SortHeader column positions in the order the fragment adds them.
     */
    public int getNameColumnIndex() {
        return 0;
    }

    public int getDayChangeColumnIndex() {
        return 1;
    }

    public int getRangeChangeColumnIndex() {
        return 2;
    }

    public int getValueColumnIndex() {
        return 3;
    }
}
