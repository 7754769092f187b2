/*
 * Tablet spending screen that stacks the shared SpendingView above a sort header and a transaction
 * list, both driven by one CashFlowTransactionListAdapter. Selecting a category switches the
 * screen into merchant mode, where back presses and title changes are intercepted until
 * interceptBackPress returns to the category view. The bar chart and the transaction list each
 * report date selections to this fragment, which forwards them to the other. The account filter
 * chosen in the dialog is written to both TransactionManager and the adapter, and broadcasts plus
 * updateUI keep the list in step with the current category, merchant and time interval.
 */
package com.bridezo.pcapandroid.core.ui.tablet.spending;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.bridezo.pcapandroid.core.manager.AccountManager;
import com.bridezo.pcapandroid.core.manager.DateRangeSelectionManager;
import com.bridezo.pcapandroid.core.manager.TransactionManager;
import com.bridezo.pcapandroid.core.model.Account;
import com.bridezo.pcapandroid.core.model.DateRangeType;
import com.bridezo.pcapandroid.core.model.ProductType;
import com.bridezo.pcapandroid.core.model.TimeIntervalType;
import com.bridezo.pcapandroid.core.model.TransactionCategory;
import com.bridezo.pcapandroid.core.model.TransactionFilterType;
import com.bridezo.pcapandroid.core.model.cashflow.CashFlowDataType;
import com.bridezo.pcapandroid.core.ui.TimeoutToolbarActivity;
import com.bridezo.pcapandroid.core.ui.cashflow.InteractiveTransactionListView;
import com.bridezo.pcapandroid.core.ui.chart.spending.SpendingBarChart;
import com.bridezo.pcapandroid.core.ui.fragment.FragmentNavigationInterceptor;
import com.bridezo.pcapandroid.core.ui.sort.TransactionSortHeader;
import com.bridezo.pcapandroid.core.ui.spending.SetTargetSpendingFragment;
import com.bridezo.pcapandroid.core.ui.tablet.accountselector.SelectAccountsDialogFragment;
import com.bridezo.pcapandroid.core.ui.tablet.cashflow.CashFlowListView;
import com.bridezo.pcapandroid.core.ui.tablet.cashflow.CashFlowTransactionListAdapter;
import com.bridezo.pcapandroid.util.broadcast.BroadcastManager;
import com.bridezo.pcapandroid.util.broadcast.BroadcastObserver;

import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import app.resources7.IdRes2;
import app.resources.ResourceIds;
import app.resources7.MainDrawerView;

import app.helpers.TextFormatter;
import app.helpers.ViewHelper;
import app.helpers.DateRange;

import app.core.AppContext;

public class SpendingFragment extends com.bridezo.pcapandroid.core.ui.spending.SpendingFragment implements SelectAccountsDialogFragment.SelectAccountsDialogFragmentListener, InteractiveTransactionListView.InteractiveTransactionListViewDelegate, SpendingBarChart.SpendingBarChartSelectionDelegate, FragmentNavigationInterceptor {

    protected CashFlowTransactionListAdapter transactionsListAdapter;
    protected CashFlowListView listView;

    protected TransactionSortHeader transactionSortHeader;

    /**
     * Builds the whole screen; createSpendingView must run first because the bar chart delegate is
     * attached to the view it creates.
     */
    public View createContainerView(Context ctx) {
        LinearLayout layout = new LinearLayout(ctx);
        layout.setId(ViewHelper.generateId());
        layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        layout.setOrientation(LinearLayout.VERTICAL);
        ViewHelper.setDefaultBackground(layout);

        createSpendingView(ctx);

        ((SpendingView) spendingView).getBarChart().setDelegate(this);

        // The spending view and the list both use height 0 with weight 1, so they split the height
        // left after the header equally: 1000px with an 80px header gives 460px each.
        layout.addView(spendingView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f));

        transactionSortHeader = new TransactionSortHeader(ctx);
        transactionSortHeader.setId(IdRes2.tablet_cashflow_header_id);
        layout.addView(transactionSortHeader,LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);

        listView = new CashFlowListView(ctx,this);
        listView.setId(IdRes2.tablet_cashflow_listview_id);
        listView.setEmptyTitleText(TextFormatter.resolveStringRes(ResourceIds.transaction_list_empty_text));
        listView.setEmptyViewLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f));

        layout.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f));

        transactionsListAdapter = new CashFlowTransactionListAdapter(ctx);
        transactionsListAdapter.setSummaryType(CashFlowDataType.SPENDING);
        transactionsListAdapter.setTransactionFilterType(TransactionFilterType.Spending);

        // The adapter acts as the list's adapter, data source and click listener at once, while
        // the list is in turn the adapter's sort delegate and the header reports to the adapter,
        // tying header, adapter and list together.
        listView.setAdapter(transactionsListAdapter);
        listView.setDataSource(transactionsListAdapter);
        listView.setOnItemClickListener(transactionsListAdapter);

        transactionsListAdapter.setSortDelegate(listView);

        transactionSortHeader.setListener(transactionsListAdapter);

        return layout;
    }

    public void createSpendingView(Context ctx) {
        spendingView = new SpendingView(ctx);

        configureSpendingView();
    }

    public Map<ProductType, List<Account>> getSelectAccountsDialogFragmentData(SelectAccountsDialogFragment dialogFragment) {
        // Accounts offered in the dialog are grouped by product type and limited to the cash-flow
        // date range currently selected.
        DateRange dateRange = DateRangeSelectionManager.getInstance().getSelectedDateRange(DateRangeType.CASHFLOW);
        return AccountManager.getInstance(getActivity()).getAccountsByType(ProductType.setExcludingInvalidAndOtherAccounts(), true, true, dateRange);
    }

    /**
     * Leaves merchant mode, reselects the current category with no merchant and with a chart
     * update, then restores the budgeting title.
     */
    public void interceptBackPress() {
        setIsDisplayingMerchants(false);
        setSelection(transactionCategoryId, null, true);

        setTitle(TextFormatter.getString(ResourceIds.budgeting));
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // A transaction refresh only repopulates the list, while a cash-flow data update also
        // redraws the chart and requests a refresh; the arguments follow updateUI's order of
        // interface, list, chart, refresh.
        BroadcastManager.observe(this, "TRANSACTION_REFRESH", new BroadcastObserver<Intent>() {
            @Override
            public void onChanged(Intent intent) {
                updateUI(false, true, false, false);
            }
        });

        BroadcastManager.observe(this, "SPENDING_CASHFLOW_DATA_UPDATED", new BroadcastObserver<Intent>() {
            @Override
            public void onChanged(Intent intent) {
                updateUI(false, true, true, true);
            }
        });
    }

    /**
     * On rotation the SpendingView rearranges its bar chart and category list for the new
     * orientation.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        ((SpendingView) spendingView).layoutForConfiguration(newConfig);
    }

    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        SelectAccountsDialogFragment.addAccountSelectorMenuItem(getActivity(), menu, this);
    }

    public void onPause() {
        super.onPause();

        listView.onPause();

        DateRange dateRange = DateRangeSelectionManager.getInstance().getSelectedDateRange(DateRangeType.CASHFLOW);
        dateRange.removePropertyChangeListener("hasChanged",this);
    }

    public void onResume() {
        // The current orientation is reapplied on every resume, not only when
        // onConfigurationChanged fires.
        super.onResume();

        ((SpendingView) spendingView).layoutForConfiguration(getResources().getConfiguration());
    }

    public void onSelectAccountsDialogFragmentFinished(HashSet<Long> selectedAccounts, boolean isAllAccounts) {
        // Choosing all accounts stores null rather than a set, and that null is what both
        // TransactionManager and the adapter receive.
        if (isAllAccounts) {
            selectedUserAccountIds = null;

            TransactionManager.getInstance(this.getActivity().getApplicationContext()).setAccountFilter(null);
        } else {
            selectedUserAccountIds = selectedAccounts;

            TransactionManager.getInstance(getActivity().getApplicationContext()).setAccountFilter(selectedUserAccountIds);
        }

        transactionsListAdapter.setUserAccountIds(selectedUserAccountIds);

        // A new filter affects every part of the screen, so all four update flags are set.
        updateUI(true, true, true, true);
    }

    public void onSpendingCategoryListAdapterSelectTransactionCategoryId(long transactionCategoryId) {
        // Drilling down happens only from the category level and only for positive ids; in
        // merchant mode, or for an id of 0 or below, the call does nothing.
        if (!isDisplayingMerchants && (transactionCategoryId > 0L)) {
            super.onSpendingCategoryListAdapterSelectTransactionCategoryId(transactionCategoryId);

            setIsDisplayingMerchants(true);
            // Reads the field this.transactionCategoryId rather than the parameter, so it uses the
            // value as left by the superclass call above.
            setSelection(this.transactionCategoryId, null, true);

            TransactionCategory category = TransactionManager.getInstance(SpendingFragment.this.getActivity().getApplicationContext()).getTransactionCategory(this.transactionCategoryId);
            // The title stays unchanged when no category is found for the id.
            if (category != null) {
                setTitle(category.name);
            }

            if (getActivity() instanceof MainDrawerView) {
                ((MainDrawerView) getActivity()).showBackArrow();
            }
        }
    }

    public void setSelection(long transactionCategoryId, String merchantTransactionId, boolean updateSpendingChart) {
        // The adapter receives the ids before the superclass handles the selection and the chart
        // update.
        transactionsListAdapter.setTransactionCategoryId(transactionCategoryId);
        transactionsListAdapter.setMerchantTransactionId(merchantTransactionId);

        super.setSelection(transactionCategoryId, merchantTransactionId, updateSpendingChart);
    }

    public void setTimeIntervalType(TimeIntervalType timeIntervalType) {
        super.setTimeIntervalType(timeIntervalType);

        // Passes the field as stored by the superclass, not the argument, so the adapter gets
        // whatever value super kept.
        transactionsListAdapter.setTimeIntervalType(this.timeIntervalType);
    }

    @Override
    public void updateUI(boolean updateUserInterface, boolean updateList, boolean updateSpendingChart, boolean refresh) {
        super.updateUI(updateUserInterface, updateList, updateSpendingChart, refresh);

        // List work runs only when updateList is set; the other flags are handled by the
        // superclass alone.
        if (updateList) {
            TransactionManager transactionManager = TransactionManager.getInstance(this.getActivity().getApplicationContext());

            // Shows the loading indicator in the empty view while transactions are not yet loaded.
            listView.setEmptyLoadingIndicator(!transactionManager.transactionsLoaded());

            transactionsListAdapter.setTransactionCategoryId(transactionCategoryId);
            transactionsListAdapter.setMerchantTransactionId(transactionMerchantId);
            // Category and merchant ids are pushed again just before populate, so populate uses
            // the fragment's current selection.
            transactionsListAdapter.populate(timeIntervalType, true);

            listView.updateFooterPadding();
            listView.setTimeIntervalType(timeIntervalType);

            DateRange dateRange = DateRangeSelectionManager.getInstance().getSelectedDateRange(DateRangeType.CASHFLOW);

            // The list starts at the date the bar chart has selected within the cash-flow date
            // range, passed with false as the second flag, unlike the true used when the chart
            // reports a selection.
            listView.setSelectedDate(((SpendingView) spendingView).getBarChart().getSelectedDate(dateRange), false);
        }
    }

    /**
     * Resets the transaction account filter to its default when the back press is bypassed.
     */
    @Override
    public void bypassBackPress() {
        TransactionManager.getInstance(AppContext.getAppContext()).resetAccountFilterToDefault();
    }

    @Override
    public void displaySetTargetSpending() {
        TimeoutToolbarActivity.displayFragment(getActivity(), SetTargetSpendingFragment.class, TimeoutToolbarActivity.softInputMode(true), null);
    }

    public int getScrollingViewId() {
        // Returns the list view's id, or the helper's none value, as the screen's scrolling view.
        return ViewHelper.getIdOrNone(listView);
    }

    public DateRange getSelectorAccountsDialogFragmentDateRange(SelectAccountsDialogFragment dialogFragment) {
        return DateRangeSelectionManager.getInstance().getSelectedDateRange(DateRangeType.CASHFLOW);
    }

    /**
     * Returns true exactly in merchant mode, the inverse of isRootView.
     */
    public boolean isRoot() {
        return !isRootView();
    }

    public boolean isRootView() {
        return !isDisplayingMerchants;
    }

    /**
     * A date selected in the list is forwarded to the bar chart, and
     * onSpendingarChartSelectionChanged does the reverse, so both show the same date.
     */
    public void onInteractiveTransactionListViewSelectionChanged(InteractiveTransactionListView listView, Date selectedDate) {
        ((SpendingView) spendingView).getBarChart().setSelectedDate(selectedDate, true);
    }

    public void onSpendingarChartSelectionChanged(SpendingBarChart chart, Date selectedDate) {
        listView.setSelectedDate(selectedDate, true);
    }

    public HashSet<Long> preselectSelectAccountsDialogFragment(SelectAccountsDialogFragment dialogFragment) {
        return selectedUserAccountIds;
    }

    /**
     * Back is intercepted only in merchant mode, where interceptBackPress returns to the category
     * view; at the category level it is not intercepted.
     */
    public boolean shouldInterceptBackPress() {
        return isDisplayingMerchants;
    }

    /**
     * Title changes are intercepted under the same condition as back presses.
     */
    public boolean shouldInterceptSetTitle() {
        return !isRootView();
    }

    /**
     * Never claims the next back press in advance.
     */
    public boolean willInterceptFollowingBackPress() {
        return false;
    }
}
