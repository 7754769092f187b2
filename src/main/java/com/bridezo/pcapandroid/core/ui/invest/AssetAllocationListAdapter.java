/*
 * Backs the allocation list with either classifications or holdings. Top-level classification rows
 * get their style colour, deeper classifications get none, and holdings use three-column rows. The
 * fragment sets isRootView and the items on each chart depth change. Holdings are then sorted in
 * place by the column and direction chosen on the holding sort header, while classifications keep
 * the order they arrive in.
 */
package com.bridezo.pcapandroid.core.ui.invest;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bridezo.pcapandroid.core.model.Classification;
import com.bridezo.pcapandroid.core.model.Holding;
import com.bridezo.pcapandroid.core.ui.defaults.DefaultBaseAdapter;
import com.bridezo.pcapandroid.core.ui.sort.SortHeader;
import com.bridezo.pcapandroid.core.ui.sort.SortHeaderItem;

import java.util.Collections;
import java.util.List;

public class AssetAllocationListAdapter extends DefaultBaseAdapter
        implements
        SortHeader.OnSortHeaderListener {

    protected String allocationStyle = "allocationSevenBox"; //default
    /**
     * 0 sorts by name, 1 by one-day change and 2 by percent of total market value; any other value
     * sorts by name ascending.
     */
    protected int sortIndex;
    protected SortHeaderItem.SortDirection sortDirection;
    protected boolean isFiltered = false;

    /**
     * Must be set before new items are applied, because while it is true getView casts every item
     * to Classification.
     */
    public boolean isRootView = true;

    public AssetAllocationListAdapter(
            Context context,
            String style,
            List<? extends Object> items) {
        super(context, items);
        allocationStyle = style;
        // Until the header reports a pick, holdings sort by name descending.
        sortIndex = 0;
        sortDirection = SortHeaderItem.SortDirection.SORT_DESCENDING;
    }

    @Override
    public void setListData(List<? extends Object> items) {
        setListData(items, true);
    }

    /**
     * The list is kept by reference and sorted in place, so the caller's list is reordered too.
     */
    public void setListData(List<? extends Object> items, boolean notify) {
        this.items = items;
        sort(notify);
    }

    public void sort(boolean notify) {
        // A null or empty list skips sorting but still notifies when asked, so the list view
        // clears.
        if(this.items == null || this.items.isEmpty()) {
            if(notify) notifyDataSetChanged();
            return;
        }
        // Only the first item is checked, and the cast applies to the whole list; classification
        // lists are left in their given order.
        Object obj = this.items.get(0);
        if(Holding.class.isInstance(obj)) {
            List<Holding> holdings = (List<Holding>) this.items;
            if(sortIndex == 0) {
                // Descending wraps the same comparator in Collections.reverseOrder; for example,
                // sortIndex 2 with SORT_DESCENDING sorts by the reverse of
                // Holding.SORT_PERCENT_OF_TMV.
                Collections.sort(holdings,
                        sortDirection == SortHeaderItem.SortDirection.SORT_ASCENDING? Holding.SORT_NAME:Collections.reverseOrder(Holding.SORT_NAME));
            } else if(sortIndex == 1) {
                Collections.sort(holdings,
                        sortDirection == SortHeaderItem.SortDirection.SORT_ASCENDING? Holding.SORT_DAY_CHANGE: Collections.reverseOrder(Holding.SORT_DAY_CHANGE));
            } else if(sortIndex == 2) {
                Collections.sort(holdings,
                        sortDirection == SortHeaderItem.SortDirection.SORT_ASCENDING? Holding.SORT_PERCENT_OF_TMV:Collections.reverseOrder(Holding.SORT_PERCENT_OF_TMV));
            } else {
                Collections.sort(holdings, Holding.SORT_NAME);
            }
        }
        if(notify) notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Object obj = getItem(position);
        View result = null;
        if(isRootView) {
            result = getClassificationView(context, convertView, (Classification) obj);
        } else if(Classification.class.isInstance(obj)) {
            result = getSecondaryClassificationView(context, convertView, (Classification) obj);
        } else {
            result = getHoldingView(context, convertView, (Holding) obj);
        }
        return result;
    }

    /**
     * A recycled view is reused only if it is an AssetAllocationListItem, so a holding row is
     * never rebound as a classification; the colour comes from the style's top-level colour for
     * this classification.
     */
    public AssetAllocationListItem getClassificationView(Context context, View convertView, Classification classification) {
        AssetAllocationListItem result = null;
        if(convertView != null && AssetAllocationListItem.class.isInstance(convertView)) {
            result = (AssetAllocationListItem) convertView;
            result.setClassification(
                    classification,
                    Classification.colorForTopLevelClassification(allocationStyle, classification));
        } else {
            result = new AssetAllocationListItem(this.context);
            result.setClassification(
                    classification,
                    Classification.colorForTopLevelClassification(allocationStyle, classification));
        }
        return result;
    }

    public AssetAllocationListItem getSecondaryClassificationView(Context context, View convertView, Classification classification) {
        AssetAllocationListItem result = null;
        if(convertView != null && AssetAllocationListItem.class.isInstance(convertView)) {
            result = (AssetAllocationListItem) convertView;
            result.setClassification(classification);
        } else {
            result = new AssetAllocationListItem(this.context);
            result.setClassification(classification);
        }
        return result;
    }

    public View getHoldingView(Context context, View convertView, Holding holding) {
        AssetAllocationHoldingListItem result = null;
        if(convertView != null && AssetAllocationHoldingListItem.class.isInstance(convertView)) {
            result = (AssetAllocationHoldingListItem) convertView;
            result.setData(holding);
        } else {
            result = new AssetAllocationHoldingListItem(context);
            result.setData(holding);
        }
        return result;
    }

    /**
     * The pick is stored, so later setListData calls keep the same order, and the list is resorted
     * with a change notice.
     */
    @Override
    public void onSortHeaderSortSelected(SortHeader sortHeader, int index, SortHeaderItem.SortDirection direction) {
        sortIndex = index;
        sortDirection = direction;
        sort(true);
    }

    public void setIsFiltered(boolean isFiltered) {
        this.isFiltered = isFiltered;
    }
}
