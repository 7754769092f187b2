/*
 * Shows spending for one transaction category, or all spending, as a bar chart above an
 * interactive transaction list in a vertical container. onCreateView builds the chart, a divider
 * and the list. onActivityCreated then reads the category id, sets the title, wires the adapter
 * (which needs the list to already exist) and subscribes to refresh broadcasts and the
 * spending-loading live data. onResume and onPause add and remove manager listeners that drive the
 * chart's loader. updateUI reads the selected cash-flow date range and spending summaries. The
 * chart and list mirror each other's selected date through the two delegate callbacks.
 */
package com.bridezo.pcapandroid.core.ui.phone.spending;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.lifecycle.Observer;

import com.bridezo.pcapandroid.core.manager.DateRangeSelectionManager;
import com.bridezo.pcapandroid.core.manager.TransactionManager;
import com.bridezo.pcapandroid.core.model.DateRangeType;
import com.bridezo.pcapandroid.core.model.NavigationCode;
import com.bridezo.pcapandroid.core.model.TimeIntervalType;
import com.bridezo.pcapandroid.core.model.TransactionCategory;
import com.bridezo.pcapandroid.core.model.TransactionFilterType;
import com.bridezo.pcapandroid.core.model.cashflow.CashFlowDataType;
import com.bridezo.pcapandroid.core.model.cashflow.TransactionSummaries;
import com.bridezo.pcapandroid.core.ui.cashflow.CashFlowTransactionListAdapter;
import com.bridezo.pcapandroid.core.ui.cashflow.InteractiveTransactionListView;
import com.bridezo.pcapandroid.core.ui.chart.spending.SpendingBarChart;
import com.bridezo.pcapandroid.core.ui.fragment.BaseFragment;
import com.bridezo.pcapandroid.util.broadcast.BroadcastManager;
import com.bridezo.pcapandroid.util.broadcast.BroadcastObserver;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Date;
import java.util.HashSet;

import app.core.AppContext;

import app.resources.ResourceIds;
import app.resources7.MainDrawerView;

import app.helpers.TextFormatter;
import app.helpers.ViewHelper;
import app.helpers.DateRange;
import app.helpers.DateUtils2;

public class SpendingCategoryDetailFragment extends BaseFragment
        implements PropertyChangeListener,
        InteractiveTransactionListView.InteractiveTransactionListViewDelegate,
        SpendingBarChart.SpendingBarChartSelectionDelegate {
    /**
     * Holds the chart, divider and list from top to bottom, and is itself added to rootView.
     */
    protected LinearLayout containerView;
    protected SpendingBarChart chart;
    /**
     * Recomputed on each updateUI call: DAY when the selected range is a single month, MONTH
     * otherwise.
     */
    TimeIntervalType timeIntervalType = TimeIntervalType.DAY;
    protected InteractiveTransactionListView listView;
    protected CashFlowTransactionListAdapter transactionsListAdapter;
    /**
     * A value of 0 or less means the screen shows all spending rather than a single category.
     */
    protected long transactionCategoryId = 0;
    protected HashSet<Long> selectedUserAccountIds;

    public void createChartView(Context a_context) {
        chart = new SpendingBarChart(a_context);
        chart.setDelegate(this);

        // Height 0 with weight 1, the same as the list, so the chart and the list share the
        // vertical space equally.
        containerView.addView(chart, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
    }

    public void createListAdapters(Context a_context) {
        transactionsListAdapter = new CashFlowTransactionListAdapter(a_context);
        transactionsListAdapter.setSummaryType(CashFlowDataType.SPENDING);
        transactionsListAdapter.setTransactionFilterType(TransactionFilterType.Spending);
        // Must run after transactionCategoryId is read from the arguments, otherwise the adapter
        // filters with the default 0.
        transactionsListAdapter.setTransactionCategoryId(transactionCategoryId);
        listView.setAdapter(transactionsListAdapter);
        listView.setDataSource(transactionsListAdapter);
        // The one adapter serves as the list's adapter, its data source and its item click
        // handler.
        listView.setOnItemClickListener(transactionsListAdapter);
        
        transactionsListAdapter.setDividerHeight(listView.getDividerHeight());
    }

    public void createListView(Context a_context) {
        listView = new InteractiveTransactionListView(a_context, this);
        // Sets the text the list shows when there are no transactions. Its empty view fills the
        // same weighted space the list would.
        listView.setEmptyTitleText(TextFormatter.resolveStringRes(ResourceIds.transaction_list_empty_text));
        listView.setEmptyViewLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        listView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        containerView.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
    }

    public void displayChartLoader() {
        TransactionManager manager = TransactionManager.getInstance(getActivity().getApplicationContext());
        // Shows the loader if any of three conditions holds. For example, transactions already
        // loaded but a manual spending cash-flow load still running still gives true.
        boolean loading = !manager.transactionsLoaded() ||
                manager.getManualTransactionsLoading() ||
                manager.getManualSpendingCashFlowLoading();
        chart.displayLoader(loading);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle args = getArguments();
        // A missing argument falls back to 0, which selects the all-spending title below.
        transactionCategoryId = args.getLong("transactionCategoryId", 0);

        if (transactionCategoryId <= 0) {
            setTitle(TextFormatter.getString(ResourceIds.all_spending));
        } else {
            TransactionCategory transactionCategory = TransactionManager.getInstance(getActivity())
                    .getTransactionCategory(transactionCategoryId);
            // An id that the manager cannot resolve is treated like no category, so the
            // all-spending title is shown.
            if(null == transactionCategory) {
                setTitle(TextFormatter.getString(ResourceIds.all_spending));
            } else {
                setTitle(transactionCategory.name);
            }
        }
        if (getActivity() instanceof MainDrawerView) {
            ((MainDrawerView)getActivity()).showBackArrow();
        }
        // Called here rather than in onCreateView, after the category id is known; listView
        // already exists at this point.
        createListAdapters(getActivity());
        // A transaction refresh updates only the list, while the spending cash-flow update below
        // refreshes both the list and the chart.
        BroadcastManager.observe(this, "TRANSACTION_REFRESH", new BroadcastObserver<Intent>() {
            @Override
            public void onChanged(Intent o) {
                updateUI(true, false);
            }
        });
        BroadcastManager.observe(this, "SPENDING_CASHFLOW_DATA_UPDATED", new BroadcastObserver<Intent>() {
            @Override
            public void onChanged(Intent intent) {
                updateUI(true, true);
            }
        });

        // Tied to the view lifecycle owner, so it stops with the view. A null value is treated as
        // still loading.
        TransactionManager.getInstance(AppContext.getAppContext()).getSpendingLoadingLiveData().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean loading) {
                chart.displayLoader(loading == null || loading);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        Context context = getActivity();
        containerView = new LinearLayout(context);
        containerView.setId(ViewHelper.generateId());
        containerView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        containerView.setOrientation(LinearLayout.VERTICAL);
        ViewHelper.setDefaultBackground(containerView);
        
        // The call order fixes the top-to-bottom order: chart, divider, then list.
        createChartView(context);
        createListViewHeader(context);
        createListView(context);
        
        rootView.addView(containerView);
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        TransactionManager mgr = TransactionManager.getInstance(getActivity().getApplicationContext());
        // Undoes the registrations made in onResume, so loading changes no longer reach this
        // fragment while it is paused.
        mgr.removeTransactionLoadingObserver(this);
        mgr.removePropertyChangeListener("manualSpendingCashFlowLoading", this);
        listView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        TransactionManager mgr = TransactionManager.getInstance(getActivity().getApplicationContext());
        mgr.addTransactionLoadingObserver(this);
        mgr.addPropertyChangeListener("manualSpendingCashFlowLoading", this);
        // Refreshes both the list and the chart from current manager data, then sets the loader
        // from the current loading flags.
        updateUI(true, true);
        displayChartLoader();
    }

    @Override
    public void propertyChange(PropertyChangeEvent pce) {
        String property = pce.getPropertyName();
        // All three loading properties lead to the same recompute in displayChartLoader. Any other
        // property name is ignored.
        if (property.equals("transactionsLoading")) {
            displayChartLoader();
        } else if (property.equals("manualTransactionsLoading")) {
            displayChartLoader();
        } else if (property.equals("manualSpendingCashFlowLoading")) {
            displayChartLoader();
        }
    }

    public void updateUI(boolean a_updateList, boolean a_updateChart) {
        TransactionManager mgr = TransactionManager.getInstance(getActivity().getApplicationContext());
        DateRangeSelectionManager dateRangeSelectionManager = DateRangeSelectionManager.getInstance();
        DateRange dateRange = dateRangeSelectionManager.getSelectedDateRange(DateRangeType.CASHFLOW);
        TransactionSummaries spendingCashFlow = mgr.transactionSummariesForType(CashFlowDataType.SPENDING);

        // For example, a range inside one month buckets by day, while a range covering several
        // months buckets by month.
        if (DateUtils2.isSingleMonthRange(dateRange)) {
            timeIntervalType = TimeIntervalType.DAY;
        } else {
            timeIntervalType = TimeIntervalType.MONTH;
        }

        if (a_updateChart) {
            // The chart is updated before the list block because the list then reads the chart's
            // selected date for the same range.
            chart.updateChart(dateRange, false, transactionCategoryId, null, spendingCashFlow);
        }

        if (a_updateList) {
            if (a_updateList) {
                // The empty view shows a loading indicator instead of the empty text until
                // transactions have loaded.
                listView.setEmptyLoadingIndicator(!mgr.transactionsLoaded());
                transactionsListAdapter.populate(timeIntervalType,true);
                listView.updateFooterPadding();
                listView.setTimeIntervalType(timeIntervalType);
            }
            // Aligns the list with the chart's selected date, passing false where the delegate
            // callbacks pass true.
            listView.setSelectedDate(chart.getSelectedDate(dateRange), false);
        }
    }

    public void createListViewHeader(Context a_context) {
        ViewHelper.addDefaultDivider(containerView);
    }

    @Override
    public String getEventTrackingExtraPath() {
        // Appends the category id to the tracking path, e.g. "/42" for category 42 and "/0" for
        // all spending.
        return "/" + String.valueOf(transactionCategoryId);
    }

    @Override
    public NavigationCode navigationCodeForScreen() {
        return NavigationCode.AppNavigationScreenBudgetSpending;
    }

    @Override
    public void onInteractiveTransactionListViewSelectionChanged(InteractiveTransactionListView a_view, Date a_date) {
        // A date picked in the list moves the chart's selection; the callback below does the
        // reverse.
        chart.setSelectedDate(a_date, true);
    }

    @Override
    public void onSpendingarChartSelectionChanged(SpendingBarChart spendingChart, Date a_date) {
        listView.setSelectedDate(a_date, true);
    }
}
