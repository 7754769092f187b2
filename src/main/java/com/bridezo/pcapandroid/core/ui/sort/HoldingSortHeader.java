/*
 * Builds a three-column holdings header: a name column and a one-day column that split the free
 * width equally with weight 1, and a right-aligned value column of fixed balance_list_item_width.
 * The constructors default to sortable and left-offset, and the last one builds the row by calling
 * initializeSortHeaderItems, which subclasses override to change the columns.
 */
package com.bridezo.pcapandroid.core.ui.sort;

import android.content.Context;
import android.content.res.Resources;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.helpers.TextFormatter;
import app.resources2.DimenIds;
import app.resources.ResourceIds;

public class HoldingSortHeader extends ChickletSortHeader {

	public HoldingSortHeader(Context context) {
		this(context, true);
	}

	public HoldingSortHeader(Context context, boolean sortable) {
		this(context, sortable, true);
	}

	public HoldingSortHeader(Context context, boolean sortable, boolean offsetChicklet) {
		super(context, offsetChicklet);
		Resources res = context.getResources();
		initializeSortHeaderItems(res, sortable);
	}

	/**
	 * This is called from the constructor, so an override must not rely on its own class's fields.
	 * The sortable branch sets no initial sort, leaving getSortIndex at -1. The other branch adds
	 * items that have no arrows and whose direction never changes.
	 */
	public void initializeSortHeaderItems(Resources res, boolean sortable) {
		if (sortable) {
			addSortHeaderItem(TextFormatter.getString(ResourceIds.holding), false, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
			addSortHeaderItem(TextFormatter.getString(ResourceIds.one_day), true, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
			addSortHeaderItem(TextFormatter.getString(ResourceIds.value), true, new LinearLayout.LayoutParams(res.getDimensionPixelSize(DimenIds.balance_list_item_width), ViewGroup.LayoutParams.WRAP_CONTENT));
		} else {
			addUnsortHeaderItem(TextFormatter.getString(ResourceIds.holding), false, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
			addUnsortHeaderItem(TextFormatter.getString(ResourceIds.one_day), true, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
			addUnsortHeaderItem(TextFormatter.getString(ResourceIds.value), true, new LinearLayout.LayoutParams(res.getDimensionPixelSize(DimenIds.balance_list_item_width), ViewGroup.LayoutParams.WRAP_CONTENT));
		}
	}
}
