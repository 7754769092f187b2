/*
 * Tablet cash-flow screen built on the shared cash-flow fragment. It creates the tablet adapters
 * and list view and stacks a category sort header and a transaction sort header in one frame. Only
 * one header is visible: the transaction header when a category is chosen or the filter is
 * CashManager, and the category header otherwise. updateUI and the yearly-chart callback relabel
 * the category header's date columns from the selected date range and chart date. The
 * account-selection dialog callbacks store the chosen accounts, apply them to TransactionManager
 * and the transaction adapter, and refresh the screen.
 */
package com.bridezo.pcapandroid.core.ui.tablet.cashflow;

import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.bridezo.pcapandroid.core.manager.AccountManager;
import com.bridezo.pcapandroid.core.manager.DateRangeSelectionManager;
import com.bridezo.pcapandroid.core.manager.TransactionManager;
import com.bridezo.pcapandroid.core.model.Account;
import com.bridezo.pcapandroid.core.model.DateRangeType;
import com.bridezo.pcapandroid.core.model.ProductType;
import com.bridezo.pcapandroid.core.model.TimeIntervalType;
import com.bridezo.pcapandroid.core.model.TransactionFilterType;
import com.bridezo.pcapandroid.core.ui.chart.cashflow.CashFlowYearlyChart;
import com.bridezo.pcapandroid.core.ui.sort.TransactionSortHeader;
import com.bridezo.pcapandroid.core.ui.tablet.accountselector.SelectAccountsDialogFragment;

import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import app.resources.ResourceIds;

import app.helpers.DateRange;
import app.helpers.DateUtils2;
import app.helpers.TextFormatter;

public class CashFlowFragment extends com.bridezo.pcapandroid.core.ui.cashflow.CashFlowFragment implements SelectAccountsDialogFragment.SelectAccountsDialogFragmentListener
{
	protected CashFlowCategorySortHeader categorySortHeader;
	protected TransactionSortHeader transactionSortHeader;

	@Override public void createListAdapters(Context context)
	{
		transactionsListAdapter = new CashFlowTransactionListAdapter(context);
		// The category adapter is given this fragment as its delegate right after it is created.
		categoryListAdapter = new CashFlowCategoryListAdapter(context);
		((CashFlowCategoryListAdapter)categoryListAdapter).setDelegate(this);
	}

	@Override public void createListView(Context context)
	{
		// The tablet list view also acts as the transaction adapter's sort delegate.
		// onActivityCreated makes that link.
		listView = new CashFlowListView(context, this);
		listView.setEmptyTitleText(TextFormatter.getText(ResourceIds.transaction_list_empty_text));
		listView.setEmptyViewLayoutParams(new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.MATCH_PARENT,
			0,
			1));
		containerView.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
	}

	@Override public void createListViewHeader(Context context)
	{
		ViewGroup container = new FrameLayout(context);
		transactionSortHeader = new TransactionSortHeader(context);
		// The date labels start empty and are filled by updateUI and
		// onCashFlowYearlyChartSelectionChanged. Index 2 matches the adapter's starting sortIndex
		// and descending direction.
		categorySortHeader = new CashFlowCategorySortHeader(context, "", "", 2);
		// Both headers sit in the same FrameLayout and overlap. setTransactionFilterType keeps
		// exactly one of them visible.
		container.addView(categorySortHeader, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		container.addView(transactionSortHeader, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		containerView.addView(container, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	@Override public Map<ProductType, List<Account>> getSelectAccountsDialogFragmentData(SelectAccountsDialogFragment dialogFragment)
	{
		DateRange currentDateRange = DateRangeSelectionManager.getInstance().getSelectedDateRange(DateRangeType.CASHFLOW);
		// The dialog lists accounts grouped by product type, leaving out the invalid and other
		// types, for the current cash-flow date range.
		return AccountManager.getInstance(getActivity()).getAccountsByType(
			ProductType.setExcludingInvalidAndOtherAccounts(),
			true,
			true,
			currentDateRange);
	}

	@Override public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		// The casts rely on createListAdapters and createListView having made the tablet adapter
		// and list view classes.
		CashFlowTransactionListAdapter transactionListAdapter = (CashFlowTransactionListAdapter)transactionsListAdapter;
		transactionListAdapter.setSortDelegate((CashFlowListView)listView);
	}

	@Override public void onCashFlowYearlyChartSelectionChanged(CashFlowYearlyChart chartView, Date selectedDate)
	{
		super.onCashFlowYearlyChartSelectionChanged(chartView, selectedDate);

		// Only the non-DAY category view is relabeled when the chart date changes. In DAY mode the
		// selected-date label comes from updateUI and does not depend on the chart date.
		if (getTimeIntervalType() != TimeIntervalType.DAY && !hasTransactionCategoryId() && transactionFilterType != TransactionFilterType.CashManager)
		{
			Context context = chartView.getContext();
			// The current month gets the "this month" string. Any other month is formatted as "MMM
			// yyyy", an abbreviated month and a four-digit year.
			if (DateUtils2.areSameMonth(selectedDate, DateUtils2.getCurrentDate()))
			{
				categorySortHeader.setSelectedDateHeaderText(TextFormatter.getString(ResourceIds.daterangevalue_this_month));
			}
			else
			{
				categorySortHeader.setSelectedDateHeaderText(DateUtils2.formatDateWithUtcFlag(selectedDate, "MMM yyyy", false));
			}
		}
	}

	@Override public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		super.onCreateOptionsMenu(menu, inflater);

		SelectAccountsDialogFragment.addAccountSelectorMenuItem(
			getActivity(),
			menu,
			this);
	}

	@Override public void onResume()
	{
		super.onResume();

		// Listeners are set only when none is present, so repeated resumes keep the existing
		// listener.
		if (transactionSortHeader.getListener() == null)
		{
			transactionSortHeader.setListener((CashFlowTransactionListAdapter)transactionsListAdapter);
		}

		if (categorySortHeader.getListener() == null)
		{
			categorySortHeader.setListener((CashFlowCategoryListAdapter)categoryListAdapter);
		}
	}

	@Override public void onSelectAccountsDialogFragmentFinished(HashSet<Long> userAccountIds, boolean selectedAll)
	{
		// Selecting every account stores null instead of the full set. Null means no account
		// filter for TransactionManager, the transaction adapter and the dialog's preselection.
		if (selectedAll == true)
		{
			selectedUserAccountIds = null;
			TransactionManager.getInstance(getActivity().getApplicationContext()).setAccountFilter(null);
		}
		else
		{
			selectedUserAccountIds = userAccountIds;
			TransactionManager.getInstance(getActivity().getApplicationContext()).setAccountFilter(selectedUserAccountIds);
		}

		transactionsListAdapter.setUserAccountIds(selectedUserAccountIds);

		// The screen refreshes only while isActive is set. Otherwise the new filter is just stored
		// for later use.
		if (isActive)
		{
			updateUI(true, true);
		}
	}

	@Override public void setTimeIntervalType(TimeIntervalType type)
	{
		super.setTimeIntervalType(type);
		// The adapter receives the value read back through getTimeIntervalType, so it matches what
		// the parent stored and not simply the argument.
		transactionsListAdapter.setTimeIntervalType(getTimeIntervalType());
	}

	@Override public void setTransactionCategoryId(long transactionCategoryId)
	{
		// The transaction adapter gets the category id before the parent handles it.
		transactionsListAdapter.setTransactionCategoryId(transactionCategoryId);
		super.setTransactionCategoryId(transactionCategoryId);
	}

	@Override public void setTransactionFilterType(TransactionFilterType type, boolean setDefaultChartDate, boolean invalidateCategoriesList)
	{
		super.setTransactionFilterType(type, setDefaultChartDate, invalidateCategoriesList);

		// This runs after the parent has applied the new filter, so hasTransactionCategoryId and
		// transactionFilterType already hold the new values.
		if (hasTransactionCategoryId() || transactionFilterType == TransactionFilterType.CashManager)
		{
			categorySortHeader.setVisibility(View.GONE);
			transactionSortHeader.setVisibility(View.VISIBLE);
		}
		else
		{
			transactionSortHeader.setVisibility(View.GONE);
			categorySortHeader.setVisibility(View.VISIBLE);
		}
	}

	@Override public void updateUI(boolean removeCurrentFragment, boolean fetchData)
	{
		super.updateUI(removeCurrentFragment, fetchData);
		DateRangeSelectionManager manager = DateRangeSelectionManager.getInstance();
		DateRange currentDateRange = manager.getSelectedDateRange(DateRangeType.CASHFLOW);

		// Header labels are set only for the Income and Expense category lists. Other filters
		// leave the category header text as it was.
		if (!hasTransactionCategoryId() && (transactionFilterType == TransactionFilterType.Income || transactionFilterType == TransactionFilterType.Expense))
		{
			Date selectedChartDate = cashFlowChartViewsContainer.getSelectedDate(currentDateRange);
			Context context = getActivity();

			// In DAY mode the range column names the month, and the selected-date column reads as
			// a comparison against the previous month.
			if (getTimeIntervalType() == TimeIntervalType.DAY)
			{
				if (DateUtils2.isSameRange(currentDateRange, new DateRange(DateRange.DateRangeType2.MONTH_THIS)))
				{
					categorySortHeader.setDateRangeHeaderText(TextFormatter.getString(ResourceIds.daterangevalue_this_month));
					categorySortHeader.setSelectedDateHeaderText(
						TextFormatter.getFormattedString(ResourceIds.cash_flow_dynamic_vs,
							TextFormatter.getString(ResourceIds.this_day) + " " + TextFormatter.getString(ResourceIds.daterangevalue_last_month)));
				}
				else
				{
					Date startDate = currentDateRange.getStartDate(true);

					if (DateUtils2.isSameRange(currentDateRange, new DateRange(DateRange.DateRangeType2.MONTH_LAST)))
					{
						categorySortHeader.setDateRangeHeaderText(TextFormatter.getString(ResourceIds.daterangevalue_last_month));
					}
					else
					{
						categorySortHeader.setDateRangeHeaderText(
							DateUtils2.formatDateWithUtcFlag(startDate, "MMM yyyy", false));
					}

					// The previous month's first day is found from the range start. The start
					// moves back one month (Calendar clamps day 31 to that month's last day) and
					// is then set to day 1, so the clamping never matters.
					Calendar cal = DateUtils2.getCalendar(true);
					cal.setTime(startDate);
					cal.add(Calendar.MONTH, -1);
					cal.set(Calendar.DAY_OF_MONTH, 1);
					Date previousMonthStart = DateUtils2.truncateToDay(cal);
					categorySortHeader.setSelectedDateHeaderText(TextFormatter.getFormattedString(ResourceIds.cash_flow_dynamic_vs,
						DateUtils2.formatDateWithUtcFlag(previousMonthStart, "MMM yyyy", false)));
				}
			}
			else
			{
				// One-year and this-year ranges get a fixed range label. The selected-date column
				// follows the chart's selected month.
				if (currentDateRange.getType() == DateRange.DateRangeType2.YEAR_THIS ||
					currentDateRange.getType() == DateRange.DateRangeType2.ONE_YEAR)
				{
					if (currentDateRange.getType() == DateRange.DateRangeType2.ONE_YEAR)
					{
						categorySortHeader.setDateRangeHeaderText(TextFormatter.getString(ResourceIds.daterangevalue_1_year));
					}
					else
					{
						categorySortHeader.setDateRangeHeaderText(TextFormatter.getString(ResourceIds.daterangevalue_this_year));
					}

					if (DateUtils2.areSameMonth(selectedChartDate, DateUtils2.getCurrentDate()))
					{
						categorySortHeader.setSelectedDateHeaderText(TextFormatter.getString(ResourceIds.daterangevalue_this_month));
					}
					else
					{
						categorySortHeader.setSelectedDateHeaderText(DateUtils2.formatDateWithUtcFlag(selectedChartDate, "MMM yyyy", false));
					}
				}
				else if (currentDateRange.getType() == DateRange.DateRangeType2.YEAR_LAST)
				{
					// For last year only the range label is set. The selected-date label keeps its
					// earlier text until the chart callback changes it.
					categorySortHeader.setDateRangeHeaderText(TextFormatter.getString(ResourceIds.daterangevalue_last_year));
				}
				else
				{
					// Any other range is labeled from its start month to its current end month,
					// each as "MMM yyyy", joined by " - ".
					Date startDate = currentDateRange.getStartDate(true);
					Date endDate = currentDateRange.getCurrentEndDate();
					categorySortHeader.setDateRangeHeaderText(DateUtils2.formatDateWithUtcFlag(startDate, "MMM yyyy", false) +
						" - " +
						DateUtils2.formatDateWithUtcFlag(endDate, "MMM yyyy", false));
				}
			}
		}
	}

	@Override public DateRange getSelectorAccountsDialogFragmentDateRange(SelectAccountsDialogFragment dialogFragment)
	{
		return DateRangeSelectionManager.getInstance().getSelectedDateRange(DateRangeType.CASHFLOW);
	}

	@Override public HashSet<Long> preselectSelectAccountsDialogFragment(SelectAccountsDialogFragment dialogFragment)
	{
		// Returns null after "select all", which the dialog gets as the preselection.
		return selectedUserAccountIds;
	}
}
