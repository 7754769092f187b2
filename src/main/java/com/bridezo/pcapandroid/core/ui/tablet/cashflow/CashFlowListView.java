/*
 * Tablet transaction list view that also acts as the sort delegate of
 * CashFlowTransactionListAdapter. When the sort changes without a selected date, it scrolls back
 * to the top. With a date, it selects that date and tells the delegate about the new selection. It
 * recomputes the footer padding in both cases.
 */
package com.bridezo.pcapandroid.core.ui.tablet.cashflow;

import android.content.Context;

import com.bridezo.pcapandroid.core.ui.cashflow.InteractiveTransactionListView;
import com.bridezo.pcapandroid.core.ui.sort.SortHeaderItem;

import java.util.Date;

public class CashFlowListView extends InteractiveTransactionListView implements CashFlowTransactionListAdapter.CashFlowTransactionListAdapterSortDelegate
{
	public CashFlowListView(Context context, InteractiveTransactionListViewDelegate delegate)
	{
		super(context, delegate);
	}

	@Override public void onCashFlowTransactionListAdapterSortChanged(CashFlowTransactionListAdapter adapter, int sortIndex, SortHeaderItem.SortDirection sortDirection, Date selectedDate)
	{
		if (selectedDate == null)
		{
			setSelectionFromTop(0, 0);
		}
		else
		{
			setSelectedDate(selectedDate, false);
			// Passes the view's own selectedDate field as set by setSelectedDate, not the
			// argument.
			delegate.onInteractiveTransactionListViewSelectionChanged(this, this.selectedDate);
		}

		updateFooterPadding();
	}
}
