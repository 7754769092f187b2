/*
 * Builds the tablet asset allocation list rows and sorts holdings by the chosen column. Rows of
 * all three kinds reuse a recycled AssetAllocationListItem when possible. Top-level
 * classifications are coloured by the allocation style, secondary classifications by their percent
 * and one-day changes, and holdings get no colour argument. Sorting rearranges items only when it
 * holds holdings; classification lists keep their given order.
 */
package com.bridezo.pcapandroid.core.ui.tablet.invest;

import android.content.Context;
import android.view.View;

import com.bridezo.pcapandroid.core.model.Classification;
import com.bridezo.pcapandroid.core.model.Holding;
import com.bridezo.pcapandroid.core.ui.sort.SortHeaderItem;

import java.util.Collections;
import java.util.List;

import app.helpers.ColorPalette;

public class AssetAllocationListAdapter extends com.bridezo.pcapandroid.core.ui.invest.AssetAllocationListAdapter {

    public AssetAllocationListAdapter(Context context, String allocationStyle, List<? extends Object> items) {
        super(context, allocationStyle, items);
    }
    /*
     * Methods
     */
    @Override
    public AssetAllocationListItem getClassificationView(Context context, View view, Classification classification) {
        AssetAllocationListItem listItem;
        if (view != null && view instanceof AssetAllocationListItem) {
            listItem = (AssetAllocationListItem) view;
        } else {
            // The adapter's own context field is used, not the context parameter.
            listItem = new AssetAllocationListItem(this.context);
        }
        // Top-level rows take their colour from the allocation style and classification.
        listItem.setClassification(classification, Classification.colorForTopLevelClassification(allocationStyle, classification));
        return listItem;
    }
    @Override
    public AssetAllocationListItem getSecondaryClassificationView(Context context, View view, Classification classification) {
        AssetAllocationListItem listItem;
        if (view != null && view instanceof AssetAllocationListItem) {
            listItem = (AssetAllocationListItem) view;
        } else {
            listItem = new AssetAllocationListItem(this.context);
        }
        // Secondary rows are coloured from percentOfTMV and the one-day percent and value changes,
        // not from the style.
        listItem.setClassification(classification, ColorPalette.getValueColor(classification.percentOfTMV, classification.oneDayPercentChange, classification.oneDayValueChange));
        return listItem;
    }
    @Override
    public View getHoldingView(Context context, View view, Holding holding) {
        AssetAllocationListItem listItem;
        if (view != null && view instanceof AssetAllocationListItem) {
            listItem = (AssetAllocationListItem) view;
        } else {
            listItem = new AssetAllocationListItem(this.context);
        }
        listItem.setHolding(holding);
        return listItem;
    }
    @Override
    public void sort(boolean shouldNotify) {
        // An empty or null list still notifies when asked, so a cleared list refreshes its view.
        if (items == null || items.isEmpty()) {
            if (shouldNotify) notifyDataSetChanged();
            return;
        }
        // Only the first item's type is checked, and the whole list is then cast to holdings. A
        // list that starts with a classification is left unsorted.
        if (items.get(0) instanceof Holding) {
            List<Holding> holdings = (List<Holding>) items;
            // Indexes 0 to 3 match the holding header columns: name, percent of total, one-day
            // change and value.
            if (sortIndex == 0) {
                Collections.sort(holdings, sortDirection == SortHeaderItem.SortDirection.SORT_ASCENDING ? Holding.SORT_NAME : Collections.reverseOrder(Holding.SORT_NAME));
            } else if (sortIndex == 1) {
                Collections.sort(holdings, sortDirection == SortHeaderItem.SortDirection.SORT_ASCENDING ? Holding.SORT_PERCENT_OF_TMV : Collections.reverseOrder(Holding.SORT_PERCENT_OF_TMV));
            } else if (sortIndex == 2) {
                Collections.sort(holdings, sortDirection == SortHeaderItem.SortDirection.SORT_ASCENDING ? Holding.SORT_DAY_CHANGE : Collections.reverseOrder(Holding.SORT_DAY_CHANGE));
            } else if (sortIndex == 3) {
                Collections.sort(holdings, sortDirection == SortHeaderItem.SortDirection.SORT_ASCENDING ? Holding.SORT_VALUE : Collections.reverseOrder(Holding.SORT_VALUE));
            } else {
                // Any other index sorts by name ascending, ignoring the requested direction.
                Collections.sort(holdings, Holding.SORT_NAME);
            }
        }
        if (shouldNotify) notifyDataSetChanged();
    }
}
