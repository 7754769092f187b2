/*
 * A four-column header for transaction lists that takes its column weights from
 * PCTransactionsTabletRow so it lines up with the rows. It starts sorted by date, descending.
 * Hiding the account column also widens the description column to the weight that
 * getColumnWidthPercentDescription returns for true.
 */
package com.bridezo.pcapandroid.core.ui.sort;

import android.content.Context;
import android.content.res.Resources;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bridezo.pcapandroid.core.ui.tablet.widget.PCTransactionsTabletRow;

import app.helpers.TextFormatter;
import app.resources.ResourceIds;

public class TransactionSortHeader extends SortHeader {
	public TransactionSortHeader(Context context) {
		super(context);
		
		Resources res = context.getResources();
		
		addSortHeaderItem(TextFormatter.getString(ResourceIds.date), false, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, PCTransactionsTabletRow.getColumnWidthPercentDate()));
		addSortHeaderItem(TextFormatter.getString(ResourceIds.description), false, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, PCTransactionsTabletRow.getColumnWidthPercentDescription(false)));
		addSortHeaderItem(TextFormatter.getString(ResourceIds.account), false, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, PCTransactionsTabletRow.getColumnWidthPercentAccount()));
		addSortHeaderItem(TextFormatter.getString(ResourceIds.amount), true, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, PCTransactionsTabletRow.getColumnWidthPercentAmount()));
		// This runs in the constructor, so no listener exists yet and nobody is notified; index 0
		// is the date column.
		setSort(0, SortHeaderItem.SortDirection.SORT_DESCENDING);
	}
	
	@Override
	public void hideSortWithText(String text) {
		super.hideSortWithText(text);
		
		// Columns are found by their displayed label, compared without regard to case, so only
		// hiding the account label triggers the resize below.
		if (!text.equalsIgnoreCase(TextFormatter.getString(ResourceIds.account))) {
			return;
		}
		
		for (int i = 0; i < sortItemView.getChildCount(); i++) {
			SortHeaderItem childView = (SortHeaderItem)sortItemView.getChildAt(i);
			if (childView.getText().equalsIgnoreCase(TextFormatter.getString(ResourceIds.description))) {
				// The description column's weight is recomputed so it takes over the width that
				// the GONE account column gave up.
				childView.setLayoutParams(new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, PCTransactionsTabletRow.getColumnWidthPercentDescription(true)));
				return;
			}
		}
	}
}
