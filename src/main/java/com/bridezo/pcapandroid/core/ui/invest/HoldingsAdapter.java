/*
 * Supplies a list of holdings to a ListView, one MarketMoverHoldingsListItem per row, kept sorted
 * by the column the sort header last chose. The sort column index and direction are stored in
 * fields and reapplied whenever setListData swaps in a new list, so the order survives refreshes.
 * Rows whose market-priced holding matches the selected ticker are marked selected. If a ListView
 * was attached with setListView, that row's checked state is also set while it is bound.
 */
package com.bridezo.pcapandroid.core.ui.invest;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.bridezo.pcapandroid.core.model.Holding;
import com.bridezo.pcapandroid.core.ui.sort.SortHeader;
import com.bridezo.pcapandroid.core.ui.sort.SortHeaderItem;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class HoldingsAdapter extends BaseAdapter implements SortHeader.OnSortHeaderListener {

    /**
     * Compared case-insensitively with each holding's ticker; null means no row is selected.
     */
    protected String selectedTicker;

    /**
     * Collections.sort reorders this list in place, so the caller's list object is reordered too.
     */
    protected List<Holding> holdings;
    protected Context context;
    protected boolean shouldShowChicklets = false;
    /**
     * isEnabled returns this value for every row, so either all rows are enabled or none are.
     */
    public boolean enabled = false;

    /**
     * -1 means no column has been chosen; sort then falls back to ascending name order.
     */
    protected int sortIndex = -1;

    protected SortHeaderItem.SortDirection sortDirection = SortHeaderItem.SortDirection.SORT_NONE;
    protected ListView listView = null;

    public HoldingsAdapter(Context context, List<Holding> holdings, boolean shouldShowChicklets) {
        this.holdings = holdings;
        this.context = context;
        this.shouldShowChicklets = shouldShowChicklets;
    }

    /**
     * convertView is reused only when it is already the right row type. New rows take the current
     * chicklet setting, while reused rows keep the setting they were built with.
     */
    public MarketMoverHoldingsListItem getDefaultView(View convertView) {
        if (convertView != null && convertView instanceof MarketMoverHoldingsListItem) {
            return (MarketMoverHoldingsListItem) convertView;
        } else {
            return new MarketMoverHoldingsListItem(context, shouldShowChicklets);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holding holding = getItem(position);
        MarketMoverHoldingsListItem listItem = getDefaultView(convertView);
        // Holdings that are not market-priced are never selected, even when their ticker matches.
        boolean isSelected = holding.isMarketPriced() && selectedTicker != null && selectedTicker.equalsIgnoreCase(holding.ticker);
        listItem.setData(holding, isSelected);
        if (listView != null) {
            // Keeps the ListView's checked state in step with the selection as each row is bound.
            listView.setItemChecked(position, isSelected);
        }
        return listItem;
    }

    @Override
    public void onSortHeaderSortSelected(SortHeader sortHeader, int headerTableIndex, SortHeaderItem.SortDirection sortDirection) {
        this.sortIndex = headerTableIndex;
        this.sortDirection = sortDirection;
        // A header tap stores the new column and direction, then re-sorts and notifies.
        sort(true);
    }

    public void setListData(List<Holding> mutualFundHoldings) {
        this.holdings = mutualFundHoldings;
        // Sorts without notifying, then notifies exactly once.
        sort(false);
        notifyDataSetChanged();
    }

    /**
     * Index 0 sorts by name, 1 by day change and 2 by value. Any direction other than ascending,
     * including SORT_NONE, uses the reversed comparator. Any other index, such as -1, sorts by
     * ascending name whatever the direction.
     */
    public void sort(boolean shouldNotify) {
        if (holdings != null && !holdings.isEmpty()) {
            if (sortIndex == 0) {
                Comparator<Holding> sort = sortDirection == SortHeaderItem.SortDirection.SORT_ASCENDING ? Holding.SORT_NAME : Collections.reverseOrder(Holding.SORT_NAME);
                Collections.sort(holdings, sort);
            } else if (sortIndex == 1) {
                Comparator<Holding> sort = sortDirection == SortHeaderItem.SortDirection.SORT_ASCENDING ? Holding.SORT_DAY_CHANGE : Collections.reverseOrder(Holding.SORT_DAY_CHANGE);
                Collections.sort(holdings, sort);
            } else if (sortIndex == 2) {
                Comparator<Holding> sort = sortDirection == SortHeaderItem.SortDirection.SORT_ASCENDING ? Holding.SORT_VALUE : Collections.reverseOrder(Holding.SORT_VALUE);
                Collections.sort(holdings, sort);
            } else {
                Comparator<Holding> sort = Holding.SORT_NAME;
                Collections.sort(holdings, sort);
            }
            if (shouldNotify) {
                notifyDataSetChanged();
            }
        } else {
            // A null or empty list is left alone, but observers are still notified when asked.
            if (shouldNotify) {
                notifyDataSetChanged();
            }
        }
    }

    @Override
    public Holding getItem(int position) {
        return holdings.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it refers to a different holding after each re-sort.
        return position;
    }

    @Override
    public int getCount() {
        return holdings.size();
    }

    @Override
    public boolean isEnabled(int position) {
        return enabled;
    }

    public String getSelectedTicker() {
        return selectedTicker;
    }

    /**
     * Lets callers set the sort column and direction without a header tap, e.g. index 2 ascending
     * sorts by Holding.SORT_VALUE.
     */
    public void sort(boolean shouldNotify, int index, SortHeaderItem.SortDirection direction) {
        this.sortIndex = index;
        this.sortDirection = direction;
        sort(shouldNotify);
    }

    public void setListView(ListView listView) {
        this.listView = listView;
    }

    public void setSelectedTicker(String ticker) {
        this.selectedTicker = ticker;
    }

    public void setShouldShowChicklets(boolean shouldShowChicklets) {
        this.shouldShowChicklets = shouldShowChicklets;
    }
}
