/*
 * Tablet version of the cash-flow category adapter. Rows holding a TransactionCategorySummary are
 * drawn with CashFlowCategoryListItem, and any other row falls back to the parent's getView.
 * Before a row is bound, getView computes its time-interval amount, plus a comparison amount in
 * DAY mode, and writes them onto the summary. The sort header calls onSortHeaderSortSelected,
 * which stores the column and direction; sort then reorders the parent's categories list in place
 * and can refresh the list.
 */
package com.bridezo.pcapandroid.core.ui.tablet.cashflow;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bridezo.pcapandroid.core.model.TimeIntervalType;
import com.bridezo.pcapandroid.core.model.cashflow.TransactionCategorySummary;
import com.bridezo.pcapandroid.core.ui.sort.SortHeader;
import com.bridezo.pcapandroid.core.ui.sort.SortHeaderItem;

import java.util.Collections;
import java.util.Comparator;

import app.helpers.ViewTags;

public class CashFlowCategoryListAdapter extends com.bridezo.pcapandroid.core.ui.cashflow.CashFlowCategoryListAdapter implements SortHeader.OnSortHeaderListener
{
	/**
	 * Column 2 (the date-range amount) sorted descending is the starting order; the fragment
	 * builds its category header with index 2 so the two agree.
	 */
	protected int sortIndex = 2;
	protected SortHeaderItem.SortDirection sortDirection = SortHeaderItem.SortDirection.SORT_DESCENDING;

	public CashFlowCategoryListAdapter(Context context)
	{
		super(context);
	}

	@Override public View getView(int position, View convertView, ViewGroup parent)
	{
		Object object = getItem(position);
		if (object instanceof TransactionCategorySummary)
		{
			CashFlowCategoryListItem listItem;
			// A recycled row of the same class is reused. Any other convertView, including null,
			// gets a new row.
			if (convertView instanceof CashFlowCategoryListItem)
			{
				listItem = (CashFlowCategoryListItem)convertView;
			}
			else
			{
				listItem = new CashFlowCategoryListItem(context);
			}

			TransactionCategorySummary summary = (TransactionCategorySummary)object;
			// The computed amounts are stored on the shared summary object, not only shown, so
			// they stay on it after the row is drawn. The boolean passed to
			// getCashFlowSelectedDateValue is true only in DAY mode.
			if (timeIntervalType == TimeIntervalType.DAY)
			{
				summary.comparisonAmount = getCashFlowComparision(summary);
				summary.timeIntervalAmount = getCashFlowSelectedDateValue(summary, true);
			}
			else
			{
				summary.timeIntervalAmount = getCashFlowSelectedDateValue(summary, false);
			}
			// Outside DAY mode the row gets null for the comparison. It then ignores the
			// comparison and hides that line.
			listItem.setData(summary, (timeIntervalType == TimeIntervalType.DAY) ? summary.comparisonAmount : null, filterType, timeIntervalType);

			ViewTags.setTag(String.valueOf(summary.transactionCategoryId), listItem);

			return listItem;
		}

		return super.getView(position, convertView, parent);
	}

	/**
	 * Called by the sort header with a column index from 0 to 2 that matches the header's column
	 * order. The list is always redrawn afterwards.
	 */
	@Override public void onSortHeaderSortSelected(SortHeader sortHeader, int sortIndex, SortHeaderItem.SortDirection sortDirection)
	{
		this.sortIndex = sortIndex;
		this.sortDirection = sortDirection;
		sort(true);
	}

	@Override public void sort(boolean notifyChanged)
	{
		// A null or empty list returns without sorting or notifying, even when notifyChanged is
		// true.
		if (categories == null || categories.isEmpty())
		{
			return;
		}

		// For an index outside 0–2 the comparator stays null, and Collections.sort then uses the
		// elements' natural ordering.
		Comparator comparator = null;
		if (sortIndex == 0) // Category name
		{
			comparator = (sortDirection == SortHeaderItem.SortDirection.SORT_ASCENDING) ?
				TransactionCategorySummary.SORT_NAME :
				Collections.reverseOrder(TransactionCategorySummary.SORT_NAME);
		}
		else if (sortIndex == 1) // Selected date amount
		{
			// Column 1 follows what the row shows in its middle column. In DAY mode that is the
			// comparison amount; otherwise it is the time-interval amount.
			comparator = (timeIntervalType == TimeIntervalType.DAY) ?
				(sortDirection == SortHeaderItem.SortDirection.SORT_ASCENDING) ?
					TransactionCategorySummary.SORT_COMPARISON :
					Collections.reverseOrder(TransactionCategorySummary.SORT_COMPARISON) :
				(sortDirection == SortHeaderItem.SortDirection.SORT_ASCENDING) ?
					TransactionCategorySummary.SORT_TIME_INTERVAL_AMOUNT :
					Collections.reverseOrder(TransactionCategorySummary.SORT_TIME_INTERVAL_AMOUNT);
		}
		else if (sortIndex == 2) // Amount
		{
			comparator = (sortDirection == SortHeaderItem.SortDirection.SORT_ASCENDING) ?
				TransactionCategorySummary.SORT_AMOUNT :
				Collections.reverseOrder(TransactionCategorySummary.SORT_AMOUNT);
		}

		// Sorts the parent's categories list itself, so the adapter's positions change at once.
		Collections.sort(categories, comparator);
		if (notifyChanged)
		{
			notifyDataSetChanged();
		}
	}
}
