/*
 * A holdings header with the same first two columns as HoldingSortHeader but a percent-of-total
 * last column. It never applies the left offset, and when sortable it starts sorted descending on
 * that last column.
 */
package com.bridezo.pcapandroid.core.ui.sort;

import android.content.Context;
import android.content.res.Resources;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.helpers.TextFormatter;
import app.resources2.DimenIds;
import app.resources.ResourceIds;

public class ClassificationHoldingSortHeader extends HoldingSortHeader {
	public ClassificationHoldingSortHeader(Context context, boolean sortable) {
		super(context, sortable, false);
	}

	/**
	 * This runs from the HoldingSortHeader constructor, before any listener can be set, so the
	 * setSort call below marks the arrow and index without notifying anyone.
	 */
	@Override
	public void initializeSortHeaderItems(Resources res, boolean sortable) {
		if (sortable) {
			addSortHeaderItem(TextFormatter.getString(ResourceIds.holding), false, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
			addSortHeaderItem(TextFormatter.getString(ResourceIds.one_day), true, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
			addSortHeaderItem(TextFormatter.getString(ResourceIds.percent_total), true, new LinearLayout.LayoutParams(res.getDimensionPixelSize(DimenIds.balance_list_item_width), ViewGroup.LayoutParams.WRAP_CONTENT));
			// Index 2 is the percent column, the third item added above. This call must follow the
			// adds, because setSort reads the child at that index.
			setSort(2, SortHeaderItem.SortDirection.SORT_DESCENDING);
		} else {
			addUnsortHeaderItem(TextFormatter.getString(ResourceIds.holding), false, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
			addUnsortHeaderItem(TextFormatter.getString(ResourceIds.one_day), true, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
			addUnsortHeaderItem(TextFormatter.getString(ResourceIds.percent_total), true, new LinearLayout.LayoutParams(res.getDimensionPixelSize(DimenIds.balance_list_item_width), ViewGroup.LayoutParams.WRAP_CONTENT));
		}
	}
}
