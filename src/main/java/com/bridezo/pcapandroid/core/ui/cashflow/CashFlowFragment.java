/*
 * Drives the cash flow screen: a three-tab bar (cash flow, income, expenses), a chart container
 * and one list view whose adapter switches between a transaction list and a category list. The
 * current tab (transactionFilterType) and an optional drilled-in category (transactionCategoryId)
 * decide which adapter is attached and which chart callbacks reach which list. Data comes from the
 * TransactionManager singleton and the selected CASHFLOW date range, and all redraws go through
 * updateUI. Tab taps, broadcasts, loading properties, live data, resume and category changes all
 * end in updateUI. onCreateView must build the views before onActivityCreated attaches adapters,
 * observers and any deep-link tab or category.
 */
package com.bridezo.pcapandroid.core.ui.cashflow;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.bridezo.pcapandroid.core.manager.AccountManager;
import com.bridezo.pcapandroid.core.manager.DateRangeSelectionManager;
import com.bridezo.pcapandroid.core.manager.TransactionManager;
import com.bridezo.pcapandroid.core.model.DateRangeType;
import com.bridezo.pcapandroid.core.model.NavigationCode;
import com.bridezo.pcapandroid.core.model.TimeIntervalType;
import com.bridezo.pcapandroid.core.model.TransactionFilterType;
import com.bridezo.pcapandroid.core.model.cashflow.CashFlowDataType;
import com.bridezo.pcapandroid.core.model.cashflow.TransactionSummaries;
import com.bridezo.pcapandroid.core.ui.banner.BannerFragmentNavigationCode;
import com.bridezo.pcapandroid.core.ui.chart.cashflow.CashFlowChartViewsContainer;
import com.bridezo.pcapandroid.core.ui.chart.cashflow.CashFlowMonthlyChart;
import com.bridezo.pcapandroid.core.ui.chart.cashflow.CashFlowYearlyChart;
import com.bridezo.pcapandroid.core.ui.fragment.BaseFragment;
import com.bridezo.pcapandroid.core.ui.fragment.FragmentNavigationInterceptor;
import com.bridezo.pcapandroid.core.ui.widget.PCSegmentControl;
import com.bridezo.pcapandroid.util.broadcast.BroadcastManager;
import com.bridezo.pcapandroid.util.broadcast.BroadcastObserver;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;

import app.core.AppContext;

import app.resources7.DefaultAccountsListener;
import app.resources7.MainDrawerView;
import app.resources.ResourceIds;

import app.analytics2.AnalyticsTracker2;
import app.analytics2.EventTracker;

import app.helpers.DateRange;
import app.helpers.DateUtils2;
import app.helpers.TextFormatter;
import app.helpers.ViewHelper;

/**
 * Acts as the single receiver for tab, chart, list, category-adapter, account and back-navigation
 * callbacks, so the selection state they share lives only in the fields below.
 */
public class CashFlowFragment extends BaseFragment
        implements BannerFragmentNavigationCode, PCSegmentControl.TabSelectedListener, PropertyChangeListener,
        InteractiveTransactionListView.InteractiveTransactionListViewDelegate, CashFlowCategoryListAdapter.CashFlowCategoryListAdapterDelegate,
        CashFlowMonthlyChart.CashFlowMonthlyChartSelectionDelegate, CashFlowYearlyChart.CashFlowYearlyChartSelectionDelegate,
        DefaultAccountsListener, FragmentNavigationInterceptor {

    /**
     * Set to true after the first deep-link pass in onActivityCreated, so later passes on the same
     * instance don't re-apply the tab and category from the arguments.
     */
    protected boolean shouldBypassDeepLink = false;

    /**
     * Mirrors the selected tab: CashManager for index 0, Income for 1, Expense for 2. Together
     * with transactionCategoryId it picks the transaction list or the category list.
     */
    protected TransactionFilterType transactionFilterType = TransactionFilterType.CashManager;
    /**
     * Recomputed on every updateUI: DAY for a single-month range, otherwise MONTH. It decides
     * whether monthly or yearly chart selections are honored.
     */
    TimeIntervalType timeIntervalType = TimeIntervalType.DAY;
    /**
     * -1 is the sentinel for no category; hasTransactionCategoryId compares against it.
     */
    protected long transactionCategoryId = -1;
    /**
     * Filled by setDefaultAccounts with the household's valid user account ids.
     */
    protected HashSet<Long> selectedUserAccountIds;
    /**
     * Set when the category changes, so the next transaction-list pass in updateUI pushes the
     * chart's selected date into the list even without animation; cleared right after.
     */
    boolean dateDirty = false;

    public LinearLayout containerView;
    public PCSegmentControl tabBar;
    public CashFlowChartViewsContainer cashFlowChartViewsContainer;
    public InteractiveTransactionListView listView;
    public CashFlowTransactionListAdapter transactionsListAdapter;
    public CashFlowCategoryListAdapter categoryListAdapter;

    /**
     * Empty hook, called in onCreateView just before createListView, so an override can add views
     * above the list in containerView.
     */
    public void createListViewHeader(Context context) {
    }

    /**
     * The list gets zero height with weight 1, the same as the chart container, so the two split
     * the space left below the tab bar. The android.R.id.list id is what getScrollingViewId
     * reports.
     */
    public void createListView(Context context) {
        listView = new InteractiveTransactionListView(context, this);
        listView.setId(android.R.id.list);
        listView.setEmptyTitleText(TextFormatter.resolveStringRes(ResourceIds.transaction_list_empty_text));
        listView.setEmptyViewLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f));
        containerView.addView(listView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f));
    }

    /**
     * Empty hook, but onActivityCreated uses transactionsListAdapter right after calling it, and
     * setTransactionFilterType uses categoryListAdapter. An override must assign both before then.
     */
    public void createListAdapters(Context context) {
    }

    /**
     * Shows the chart loader while transactions are not yet loaded, or while manual transactions
     * or manual cash flow are loading; it is hidden only when all three are done.
     */
    public void displayChartLoader() {
        TransactionManager transactionManager = TransactionManager.getInstance(AppContext.getAppContext());
        boolean visible = (!transactionManager.transactionsLoaded()
                || transactionManager.getManualTransactionsLoading() || transactionManager.getManualCashFlowLoading())
                ? true : false;
        cashFlowChartViewsContainer.displayLoader(visible);
    }

    /**
     * Builds a path only for the income and expense tabs. For example, Expense with category 42
     * gives "/expense/42", Income with no category gives "/income", and CashManager gives null.
     */
    @Override
    public String getEventTrackingExtraPath() {
        String screenName = null;

        if (transactionFilterType == TransactionFilterType.Income)
            screenName = "income";
        else if (transactionFilterType == TransactionFilterType.Expense)
            screenName = "expense";

        if (!TextUtils.isEmpty(screenName)) {
            return transactionCategoryId == -1 ? "/" + screenName : "/" + screenName + "/" + transactionCategoryId;
        }

        return null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setTitle(TextFormatter.getString(ResourceIds.cash_flow));

        Context activity = getActivity();
        createListAdapters(activity);

        // Attaches the transaction adapter at first; onResume then calls setTransactionFilterType,
        // which swaps in the category adapter if the current mode needs it.
        listView.setAdapter(transactionsListAdapter);
        listView.setDataSource(transactionsListAdapter);
        transactionsListAdapter.setDividerHeight(listView.getDividerHeight());

        listView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);

        // On a transaction refresh only the list can redraw. Its animatedList flag is true only in
        // transaction-list mode, and graphs are never redrawn here.
        BroadcastManager.observe(this, "TRANSACTION_REFRESH", new BroadcastObserver<Intent>() {
            @Override
            public void onChanged(Intent intent) {
                boolean updateChart = transactionFilterType == TransactionFilterType.CashManager || hasTransactionCategoryId();
                updateUI(updateChart, false);
            }
        });

        // New cash flow data always redraws the graphs. The list is repopulated only in
        // category-list mode, because updateUI's category branch requires animatedList.
        BroadcastManager.observe(this, "CASHFLOW_DATA_UPDATED", new BroadcastObserver<Intent>() {
            @Override
            public void onChanged(Intent intent) {
                boolean updateList = transactionFilterType != TransactionFilterType.CashManager && !hasTransactionCategoryId();
                updateUI(updateList, true);
            }
        });
        // Comparison data is handled the same way as CASHFLOW_DATA_UPDATED: graphs are redrawn,
        // and the category list too when it is shown.
        BroadcastManager.observe(this, "CASHFLOW_COMPARISON_DATA_UPDATED", new BroadcastObserver<Intent>() {
            @Override
            public void onChanged(Intent intent) {
                boolean updateList = transactionFilterType != TransactionFilterType.CashManager && !hasTransactionCategoryId();
                updateUI(updateList, true);
            }
        });

        // Both registrations are undone in onDestroy. The events land in propertyChange, which
        // reacts only to the three loading properties.
        TransactionManager transactionManager = TransactionManager.getInstance(AppContext.getAppContext());
        transactionManager.addTransactionLoadingObserver(this);
        transactionManager.addPropertyChangeListener("manualCashFlowLoading", this);

        // A null value counts as still loading. When loading ends, list and graphs are both
        // redrawn with animation.
        transactionManager.getCashFlowLoadingLiveData().observe(getViewLifecycleOwner(), value -> {
            boolean loading = (value == null || value);
            cashFlowChartViewsContainer.displayLoader(loading);
            if (!loading) {
                updateUI(true, true);
            }
        });

        // Handle deep link cases
        if (!shouldBypassDeepLink) {
            Bundle extras = getArguments();
            if (extras != null) {
                // Reads the remaining deep-link path: element 1 chooses the tab and element 2 an
                // optional category id. For example, [x, "expense", "17"] selects tab 2 and then
                // category 17, while a non-numeric id is ignored and only the tab stays selected.
                ArrayList<String> deepLinkComponents = extras.getStringArrayList("NAVIGATION_REMAINING_PATH_COMPONENT_STACK");
                if (deepLinkComponents != null) {
                    int componentsCount = deepLinkComponents.size();
                    if (componentsCount > 1) {
                        String targetComponent = deepLinkComponents.get(1);
                        if (targetComponent.equalsIgnoreCase("income")) {
                            tabBar.select(1);
                            if (componentsCount > 2) {
                                String transactionCategoryIdStr = deepLinkComponents.get(2);
                                try {
                                    long transactionCategoryId = Long.valueOf(transactionCategoryIdStr);
                                    onCashFlowCategoryListAdapterSelectTransactionCategoryId(transactionCategoryId);
                                } catch (NumberFormatException e) {
                                }
                            }
                        } else if (targetComponent.equalsIgnoreCase("expense")) {
                            tabBar.select(2);
                            if (componentsCount > 2) {
                                String transactionCategoryIdStr = deepLinkComponents.get(2);
                                try {
                                    long transactionCategoryId = Long.valueOf(transactionCategoryIdStr);
                                    onCashFlowCategoryListAdapterSelectTransactionCategoryId(transactionCategoryId);
                                } catch (NumberFormatException e) {
                                }
                            }
                        }
                    }
                }
            }
            // Set even when there were no arguments or no matching path, so the deep link is tried
            // at most once per instance.
            shouldBypassDeepLink = true;
        }
    }

    /**
     * Records analytics only on the income or expense tab; the cash flow tab selects the category
     * without tracking.
     */
    @Override
    public void onCashFlowCategoryListAdapterSelectTransactionCategoryId(long transactionCategoryId) {
        if (transactionFilterType == TransactionFilterType.Income) {
            AnalyticsTracker2.trackCashFlowIncome(transactionCategoryId);
        } else if (transactionFilterType == TransactionFilterType.Expense) {
            AnalyticsTracker2.trackCashFlowExpense(transactionCategoryId);
        }

        setTransactionCategoryId(transactionCategoryId);
    }

    /**
     * Monthly chart selections apply only in DAY interval. The date goes to the transaction list
     * in transaction mode and to the category adapter otherwise.
     */
    @Override
    public void onCashFlowMonthlyChartSelectionChanged(CashFlowMonthlyChart chart, Date date) {
        if (timeIntervalType == TimeIntervalType.DAY) {
            if (hasTransactionCategoryId() || transactionFilterType == TransactionFilterType.CashManager) {
                listView.setSelectedDate(date, true);
            } else {
                categoryListAdapter.setSelectedDate(date, timeIntervalType, true);
            }
        }
    }

    /**
     * The yearly counterpart: honored only when the interval is not DAY, routed the same way as
     * monthly selections.
     */
    @Override
    public void onCashFlowYearlyChartSelectionChanged(CashFlowYearlyChart chart, Date date) {
        if (timeIntervalType != TimeIntervalType.DAY) {
            if (hasTransactionCategoryId() || transactionFilterType == TransactionFilterType.CashManager) {
                listView.setSelectedDate(date, true);
            } else {
                categoryListAdapter.setSelectedDate(date, timeIntervalType, true);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        super.onCreateView(inflater, parent, savedInstanceState);

        FragmentActivity activity = getActivity();

        containerView = new LinearLayout(activity);
        containerView.setId(ViewHelper.generateId());
        containerView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        containerView.setOrientation(LinearLayout.VERTICAL);
        ViewHelper.setDefaultBackground(containerView);

        // Tab positions matter: index 1 maps to Income and index 2 to Expense elsewhere in this
        // class.
        List<String> tabNames = Arrays.asList(
                TextFormatter.getString(ResourceIds.cash_flow),
                TextFormatter.getString(ResourceIds.cash_flow_income),
                TextFormatter.getString(ResourceIds.cash_flow_expenses));

        tabBar = new PCSegmentControl(activity);
        tabBar.setupSegmentControl(tabNames);
        tabBar.setTabSelectedListener(this);
        containerView.addView(tabBar,
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        cashFlowChartViewsContainer = new CashFlowChartViewsContainer(activity);
        cashFlowChartViewsContainer.getMonthlyChart().setDelegate(this);
        cashFlowChartViewsContainer.getYearlyChart().setDelegate(this);
        containerView.addView(cashFlowChartViewsContainer,
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f));

        createListViewHeader(activity);
        createListView(activity);

        rootView.addView(containerView);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        TransactionManager transactionManager = TransactionManager.getInstance(AppContext.getAppContext());
        transactionManager.removeTransactionLoadingObserver(this);
        transactionManager.removePropertyChangeListener("manualCashFlowLoading", this);
    }

    @Override
    public void onPause() {
        super.onPause();
        listView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        setTransactionFilterType(transactionFilterType, true, true);
        displayChartLoader();
    }

    @Override
    public void onTabSelected(@NonNull PCSegmentControl sender, int index) {
        TransactionFilterType nextFilterType;

        if (index == 1) {
            nextFilterType = TransactionFilterType.Income;
            EventTracker.getInstance().trackButtonSelect("cash_flow_income_tab", null);
            if (transactionFilterType != nextFilterType) {
                AnalyticsTracker2.trackCashFlowIncome(-1);
            }
        } else if (index == 2) {
            nextFilterType = TransactionFilterType.Expense;
            EventTracker.getInstance().trackButtonSelect("cash_flow_expenses_tab", null);
            if (transactionFilterType != nextFilterType) {
                AnalyticsTracker2.trackCashFlowExpense(-1);
            }
        } else {
            nextFilterType = TransactionFilterType.CashManager;
            EventTracker.getInstance().trackButtonSelect("cash_flow_cash_flow_tab", null);
            if (transactionFilterType != nextFilterType) {
                AnalyticsTracker2.trackCashFlowScreen();
            }
        }

        setTransactionFilterType(nextFilterType, false, false);
    }

    @Override
    public void propertyChange(PropertyChangeEvent event) {
        String propertyName = event.getPropertyName();
        if (propertyName.equals("transactionsLoading") ||
                propertyName.equals("manualTransactionsLoading") ||
                propertyName.equals("manualCashFlowLoading")) {
            displayChartLoader();
        }
    }

    @Override
    public void sendMixpanelEvent() {
        super.sendMixpanelEvent();

        AnalyticsTracker2.trackCashFlowScreen();
    }

    @Override
    public void setDefaultAccounts() {
        TransactionManager transactionManager = TransactionManager.getInstance(AppContext.getAppContext());
        transactionManager.resetAccountFilterToDefault();
        selectedUserAccountIds = AccountManager.getInstance(AppContext.getAppContext()).getValidUserAccountIdsIncludedInHousehold();
    }

    /**
     * Does nothing for the current id. The order matters: dateDirty and the new id are set before
     * setTransactionFilterType, so its adapter choice and updateUI see the new category. With a
     * category, the tab bar is hidden and the title becomes the category name; with -1, both are
     * restored.
     */
    public void setTransactionCategoryId(long transactionCategoryId) {
        if (this.transactionCategoryId != transactionCategoryId) {
            dateDirty = true;

            this.transactionCategoryId = transactionCategoryId;

            setTransactionFilterType(transactionFilterType, true, true);

            if (hasTransactionCategoryId()) {
                tabBar.setVisibility(View.GONE);

                TransactionManager transactionManager = TransactionManager.getInstance(AppContext.getAppContext());
                setTitle(transactionManager.getTransactionCategory(this.transactionCategoryId).name);
            } else {
                tabBar.setVisibility(View.VISIBLE);
                setTitle(TextFormatter.resolveStringRes(ResourceIds.cash_flow));
            }

            // The back arrow is requested on both drilling in and clearing, whenever the host is a
            // MainDrawerView.
            if (getActivity() instanceof MainDrawerView) {
                ((MainDrawerView) getActivity()).showBackArrow();
            }
        }
    }

    /**
     * Reattaches adapters only when the type changed or an animated flag is set. updateUI always
     * runs: the list animates if the type changed or animated is set, and the graphs if it changed
     * or forceAnimation is set. For example, switching Income to Expense with false, false gives
     * updateUI(true, true), while re-tapping the same tab gives updateUI(false, false).
     */
    public void setTransactionFilterType(TransactionFilterType transactionFilterType, boolean animated, boolean forceAnimation) {
        boolean filterTypeDidChange = (this.transactionFilterType != transactionFilterType);

        boolean shouldUpdate = (filterTypeDidChange || animated || forceAnimation);
        if (shouldUpdate) {
            this.transactionFilterType = transactionFilterType;

            if (hasTransactionCategoryId() || this.transactionFilterType == TransactionFilterType.CashManager) {
                transactionsListAdapter.setTransactionFilterType(transactionFilterType);
                listView.setAdapter(transactionsListAdapter);
                listView.setDataSource(transactionsListAdapter);
                listView.setOnItemClickListener(transactionsListAdapter);
            } else {
                categoryListAdapter.setTransactionFilterType(this.transactionFilterType);
                // Clears the transaction data source before attaching the category adapter, so the
                // list no longer pulls from the transaction adapter while categories are shown.
                listView.setDataSource(null);
                listView.setAdapter(categoryListAdapter);
                listView.setOnItemClickListener(categoryListAdapter);
            }
        }

        updateUI(filterTypeDidChange || animated, filterTypeDidChange || forceAnimation);
    }

    /**
     * Reads the selected CASHFLOW range and cached summaries. It sets the interval, redraws the
     * chart if animatedGraphs is set, updates whichever list is active, and finally asks for
     * comparison data if it is missing.
     */
    public void updateUI(boolean animatedList, boolean animatedGraphs) {
        TransactionManager transactionManager = TransactionManager.getInstance(AppContext.getAppContext());
        DateRange range = DateRangeSelectionManager.getInstance().getSelectedDateRange(DateRangeType.CASHFLOW);

        TransactionSummaries summaries = transactionManager.transactionSummariesForType(CashFlowDataType.CASHFLOW);
        boolean singleMonthRange = DateUtils2.isSingleMonthRange(range);
        // For example, a range inside one calendar month gives DAY buckets, and a range spanning
        // three months gives MONTH buckets.
        setTimeIntervalType(singleMonthRange ? TimeIntervalType.DAY : TimeIntervalType.MONTH);

        boolean needComparison = false;
        TransactionSummaries comparisonSummaries = null;
        // Comparison data is used only for single-month ranges. needComparison is true when the
        // cached comparison summaries do not cover the comparison range.
        if (singleMonthRange) {
            comparisonSummaries = transactionManager.transactionSummariesForType(CashFlowDataType.CASHFLOW_COMPARISON);
            DateRange comparisonRange = DateUtils2.getComparisonRange(range);
            needComparison = !TransactionSummaries.isDateRangeValid(comparisonSummaries, comparisonRange, EnumSet.of(CashFlowDataType.CASHFLOW));
        }

        // Update chart
        if (animatedGraphs) {
            // For multi-month ranges, comparisonSummaries stays null here.
            cashFlowChartViewsContainer.updateChart(transactionFilterType, timeIntervalType, transactionCategoryId,
                    range, summaries, comparisonSummaries);
        }

        // Update list
        if (hasTransactionCategoryId() || transactionFilterType == TransactionFilterType.CashManager) {
            // In transaction mode, repopulation happens only when animatedList is set. A pending
            // dateDirty alone still re-syncs the selected date from the chart.
            if (animatedList || dateDirty) {
                if (animatedList) {
                    // Shows an empty-state spinner instead of the empty text while transactions
                    // are not yet loaded.
                    listView.setEmptyLoadingIndicator(!transactionManager.transactionsLoaded());
                    transactionsListAdapter.populate(timeIntervalType, animatedList);
                    listView.updateFooterPadding();
                    listView.setTimeIntervalType(timeIntervalType);
                }
                Date selectedDate = cashFlowChartViewsContainer.getSelectedDate(range);
                // dateDirty is passed as the list's second flag and then cleared, so later plain
                // refreshes don't push the date again.
                listView.setSelectedDate(selectedDate, dateDirty);
                dateDirty = false;
            }
        } else if (animatedList) {
            Date selectedDate = cashFlowChartViewsContainer.getSelectedDate(range);

            if (transactionFilterType == TransactionFilterType.Income) {
                categoryListAdapter.populate(range, selectedDate,
                        timeIntervalType,
                        (summaries == null) ? null : summaries.income.categories,
                        (comparisonSummaries == null) ? null : comparisonSummaries.income.categories,
                        animatedList || animatedGraphs);
                listView.updateFooterPadding();
            } else {
                categoryListAdapter.populate(range, selectedDate,
                        timeIntervalType,
                        (summaries == null) ? null : summaries.expense.categories,
                        (comparisonSummaries == null) ? null : comparisonSummaries.expense.categories,
                        animatedList || animatedGraphs);
                listView.updateFooterPadding();
            }
        }

        // Fetched after drawing, so the screen first shows whatever comparison data is cached.
        if (needComparison) {
            transactionManager.fetchComparisonCashFlow(CashFlowDataType.CASHFLOW);
        }
    }

    @Override
    public void bypassBackPress() {
        TransactionManager transactionManager = TransactionManager.getInstance(AppContext.getAppContext());
        transactionManager.resetAccountFilterToDefault();
    }

    /**
     * Uses the -1 sentinel, which shows the tab bar and the cash flow title again.
     */
    public void clearTransactionCategoryId() {
        setTransactionCategoryId(-1);
    }

    @Override
    public void didMarkUserMessageViewed() {
    }

    @Override
    public int getScrollingViewId() {
        return ViewHelper.getIdOrNone(listView);
    }

    public TimeIntervalType getTimeIntervalType() {
        return timeIntervalType;
    }

    /**
     * True whenever a category drill-down is active.
     */
    public boolean hasTransactionCategoryId() {
        return transactionCategoryId != -1;
    }

    @Override
    public void interceptBackPress() {
        clearTransactionCategoryId();
    }

    @Override
    public boolean isRoot() {
        return !isRootView();
    }

    public boolean isRootView() {
        return !hasTransactionCategoryId();
    }

    @Override
    public NavigationCode navigationCodeForScreen() {
        return NavigationCode.AppNavigationScreenCashFlow;
    }

    @Override
    public void onInteractiveTransactionListViewSelectionChanged(InteractiveTransactionListView sender, Date date) {
        cashFlowChartViewsContainer.setSelectedDate(date, true);
    }

    public void setTimeIntervalType(TimeIntervalType timeIntervalType) {
        this.timeIntervalType = timeIntervalType;
    }

    @Override
    public boolean shouldInterceptBackPress() {
        return hasTransactionCategoryId();
    }

    @Override
    public boolean shouldInterceptSetTitle() {
        return !isRootView();
    }

    @Override
    public boolean willInterceptFollowingBackPress() {
        return false;
    }
}
