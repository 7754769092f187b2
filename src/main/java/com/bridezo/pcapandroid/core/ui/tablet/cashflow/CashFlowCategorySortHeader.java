/*
 * Sort header for the tablet category list, with three columns in order: category, selected-date
 * amount and date-range amount. Their indices 0, 1 and 2 are the sortIndex values the category
 * adapter switches on. The middle column has layout weight 2, so it gets twice the spare width of
 * each side column. The two setters replace the labels of columns 1 and 2 once the dates are
 * known.
 */
package com.bridezo.pcapandroid.core.ui.tablet.cashflow;

import android.content.Context;
import android.content.res.Resources;
import android.widget.LinearLayout;

import com.bridezo.pcapandroid.core.ui.sort.SortHeader;
import com.bridezo.pcapandroid.core.ui.sort.SortHeaderItem;

import app.resources.ResourceIds;

import app.helpers.TextFormatter;

public class CashFlowCategorySortHeader extends SortHeader
{
	public CashFlowCategorySortHeader(Context context, String selectedDateHeader, String dateRangeHeader, int sortIndex)
	{
		super(context);
		Resources res = context.getResources();

		addSortHeaderItem(TextFormatter.getString(ResourceIds.category), false, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		addSortHeaderItem(selectedDateHeader, true, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 2));
		addSortHeaderItem(dateRangeHeader, true, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));

		// A starting index of 0 marks no column at construction. Any positive index is marked as
		// sorted descending.
		if (sortIndex > 0)
		{
			setSort(sortIndex, SortHeaderItem.SortDirection.SORT_DESCENDING);
		}
	}

	public void setSelectedDateHeaderText(String text)
	{
		setSortText(1, text);
	}

	public void setDateRangeHeaderText(String text)
	{
		setSortText(2, text);
	}

}
