/*
 * Holds a list of cash-flow category summaries and works out values for a selected date. populate
 * replaces the data, sorts by amount, picks the selected index and, in day mode only, loads
 * last-period comparison categories and their label. The value and comparison getters map
 * selectedIndex to an aggregate index. Clicks are passed to a delegate as the category id.
 */
package com.bridezo.pcapandroid.core.ui.cashflow;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.bridezo.pcapandroid.core.model.TimeIntervalType;
import com.bridezo.pcapandroid.core.model.TransactionFilterType;
import com.bridezo.pcapandroid.core.model.cashflow.TransactionCategorySummary;
import com.bridezo.pcapandroid.core.model.cashflow.TransactionSummaryAggregate;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import app.resources.ResourceIds;

import app.helpers.TextFormatter;
import app.helpers.DateRange;
import app.helpers.DateUtils2;

public class CashFlowCategoryListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

	protected Context context;
	protected TransactionFilterType filterType = TransactionFilterType.CashManager;
	protected TimeIntervalType timeIntervalType = TimeIntervalType.DAY;
	protected Date selectedDate = null;
	/**
	 * -1 means no selection, so whole-period amounts are used.
	 */
	protected int selectedIndex = -1;
	protected ArrayList<TransactionCategorySummary> categories = new ArrayList<>();
	/**
	 * Stays empty unless the interval is DAY.
	 */
	protected ArrayList<TransactionCategorySummary> comparisonCategories = new ArrayList<>();
	protected String dateRangeComparisonString = null;
	protected CashFlowCategoryListAdapterDelegate delegate = null;

	public interface CashFlowCategoryListAdapterDelegate {
		void onCashFlowCategoryListAdapterSelectTransactionCategoryId(long transactionCategoryId);
	}

	public CashFlowCategoryListAdapter(Context context) {
		this.context = context;
	}

	public Double getCashFlowComparision(TransactionCategorySummary categorySummary) {
		// The list is set at creation and only cleared, so this check does not apply here.
		if (comparisonCategories == null) {
			return null;
		}
		double amount = categorySummary.amount;
		int comparisonIndex = selectedIndex;
		Double comparisonAmount = null;
		// With no selection, the category's total amount is compared.
		if (comparisonIndex < 0) {
			amount = categorySummary.amount;
		} else {
			if (timeIntervalType == TimeIntervalType.DAY) {
				// In DAY mode selectedIndex is the 1-based day of month, so the 5th maps to
				// aggregate 4.
				comparisonIndex--;
			}
			if (comparisonIndex < categorySummary.aggregates.size()) {
				amount = categorySummary.aggregates.get(comparisonIndex).cumulativeAmount;
			} else {
				// Past the end of the aggregates, the total is used.
				amount = categorySummary.amount;
			}
		}

		// Amount of comparision category
		for (TransactionCategorySummary comparisonCategory : comparisonCategories) {
			// Categories are matched by transactionCategoryId; with no match the comparison stays
			// null.
			if (categorySummary.transactionCategoryId == comparisonCategory.transactionCategoryId) {
				if (selectedIndex < 0) {
					comparisonAmount = comparisonCategory.amount;
				} else {
					if (comparisonIndex < comparisonCategory.aggregates.size()) {
						comparisonAmount = comparisonCategory.aggregates.get(comparisonIndex).cumulativeAmount;
					} else {
						comparisonAmount = comparisonCategory.amount;
					}
				}
			}
		}

		double comparison = amount;
		if (comparisonAmount != null) {
			// E.g. cumulative 120 against a comparison of 100 gives 20; with no match the plain
			// amount is returned.
			comparison = amount - comparisonAmount;
		}
		return comparison;
	}

	// Get the amount/cumulativeAmount of the selected aggregate
	public double getCashFlowSelectedDateValue(TransactionCategorySummary categorySummary, boolean isCumulative) {
		int comparisonIndex = selectedIndex;
		// Returns 0 when nothing is selected or the index is past the last aggregate.
		if (selectedIndex >= 0) {
			if (timeIntervalType == TimeIntervalType.DAY) {
				comparisonIndex--;
			}
			if (comparisonIndex < categorySummary.aggregates.size()) {
				TransactionSummaryAggregate aggregate = categorySummary.aggregates.get(comparisonIndex);
				return isCumulative ? aggregate.cumulativeAmount : aggregate.amount;
			}
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		// Positions at or past the end give null instead of throwing.
		return position < getCount() ? categories.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		Object item = getItem(position);
		if (item != null) {
			TransactionCategorySummary categorySummary = (TransactionCategorySummary)item;
			// Merchant entries use the hash of their string id, so their ids may collide with
			// other entries.
			if (categorySummary.merchantCategoryId != null && !categorySummary.merchantCategoryId.isEmpty()) {
				return categorySummary.merchantCategoryId.hashCode();
			} else {
				return categorySummary.transactionCategoryId;
			}
		}
		return -1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return null;
	}

	@Override
	public int getCount() {
		return categories.size();
	}

	public Date getSelectedDate() {
		return selectedDate;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (delegate == null) {
			return;
		}

		Object item = getItem(position);
		if (item instanceof TransactionCategorySummary) {
			TransactionCategorySummary categorySummary = (TransactionCategorySummary)item;
			// Merchant entries also report the transactionCategoryId.
			delegate.onCashFlowCategoryListAdapterSelectTransactionCategoryId(categorySummary.transactionCategoryId);
		}
	}

	public void populate(DateRange dateRange, Date selectedDate, TimeIntervalType timeIntervalType, List<TransactionCategorySummary> transactionCategorySummaries, List<TransactionCategorySummary> comparisonTransactionCategorySummaries, boolean animated) {
		dateRangeComparisonString = null;
		// All old data is dropped first; with null summaries the list stays empty and the selected
		// date is not updated.
		categories.clear();
		comparisonCategories.clear();
		this.timeIntervalType = timeIntervalType;
		if (transactionCategorySummaries != null) {
			categories.addAll(transactionCategorySummaries);
			// Sorting must come before setSelectedDate, which reads the aggregates of the first
			// category.
			sort(false);
			setSelectedDate(selectedDate, timeIntervalType, false);
			if (this.timeIntervalType == TimeIntervalType.DAY) {
				// For the current month the label is the "last month" string, and for other ranges
				// it is the comparison range's start month, such as "Mar 2024".
				if (DateUtils2.isSameRange(dateRange, new DateRange(DateRange.DateRangeType2.MONTH_THIS))) {
					dateRangeComparisonString = TextFormatter.getString(ResourceIds.last_month);
					if (comparisonTransactionCategorySummaries != null) {
						comparisonCategories.addAll(comparisonTransactionCategorySummaries);
					}
				} else {
					Date comparisonDate = DateUtils2.getComparisonRange(dateRange).getStartDate(true);
					dateRangeComparisonString = DateUtils2.formatDateWithUtcFlag(comparisonDate, "MMM yyyy", false);
					if (comparisonTransactionCategorySummaries != null) {
						comparisonCategories.addAll(comparisonTransactionCategorySummaries);
					}
				}
			}
		}

		// Without animated, observers are not notified and the caller must refresh the list.
		if (animated) {
			notifyDataSetChanged();
		}
	}

	public void setDelegate(CashFlowCategoryListAdapterDelegate delegate) {
		this.delegate = delegate;
	}

	public void setSelectedDate(Date selectedDate, TimeIntervalType timeIntervalType, boolean animated) {
		this.selectedDate = selectedDate;
		if (selectedDate == null) {
			selectedIndex = -1;
		} else if (timeIntervalType == TimeIntervalType.DAY) {
			Calendar calendar = DateUtils2.getCalendar(true);
			calendar.setTime(this.selectedDate);
			// Stores the day of month as 1-based; the value getters subtract one.
			selectedIndex = calendar.get(Calendar.DAY_OF_MONTH);
		} else {
			if (categories == null || categories.isEmpty()) {
				selectedIndex = -1;
			} else {
				// Uses the first category's aggregate dates as the shared timeline for all
				// categories.
				TransactionCategorySummary categorySummary = categories.get(0);

				// If no aggregate date matches, selectedIndex is -1.
				selectedIndex = -1;
				for (int index = 0; index < categorySummary.aggregates.size(); index++) {
					TransactionSummaryAggregate aggregate = categorySummary.aggregates.get(index);
					if (this.selectedDate.equals(aggregate.date)) {
						selectedIndex = index;
						break;
					}
				}
			}
		}

		if (animated) {
			notifyDataSetChanged();
		}
	}

	public void setTransactionFilterType(TransactionFilterType filterType) {
		this.filterType = filterType;
	}

	public void sort(boolean animated) {
		if (categories == null || categories.isEmpty()) {
			return;
		}

		// Reversing SORT_AMOUNT puts the largest amounts first.
		Collections.sort(categories, Collections.reverseOrder(TransactionCategorySummary.SORT_AMOUNT));
		if (animated) {
			notifyDataSetChanged();
		}
	}

}
