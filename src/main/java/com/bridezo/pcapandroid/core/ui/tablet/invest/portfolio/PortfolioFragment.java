/*
 * Shows investment accounts on a tablet: a chart on top, a sort header, then a list of account
 * summaries. onCreateView builds the views and subscribes to history refresh broadcasts.
 * onActivityCreated, which runs after that, creates the adapter and connects it to the list and
 * the sort header. populate refreshes the chart, the range column's title and the list from
 * AccountHistoryManager for the current account selection; it runs on resume, on refresh
 * broadcasts, after the account selector dialog closes, and after a user message is marked viewed.
 * Between onResume and onPause a property listener turns the chart's loader on and off.
 */
package com.bridezo.pcapandroid.core.ui.tablet.invest.portfolio;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.bridezo.pcapandroid.core.manager.AccountHistoryManager;
import com.bridezo.pcapandroid.core.manager.AccountManager;
import com.bridezo.pcapandroid.core.manager.BaseAppRouterManager;
import com.bridezo.pcapandroid.core.manager.DateRangeSelectionManager;
import com.bridezo.pcapandroid.core.model.Account;
import com.bridezo.pcapandroid.core.model.AccountSummary;
import com.bridezo.pcapandroid.core.model.DateRangeType;
import com.bridezo.pcapandroid.core.model.NavigationCode;
import com.bridezo.pcapandroid.core.model.ProductType;
import com.bridezo.pcapandroid.core.ui.BaseToolbarActivity;
import com.bridezo.pcapandroid.core.ui.banner.BannerFragmentNavigationCode;
import com.bridezo.pcapandroid.core.ui.daterangeselector.PWSmallDateRangeButton;
import com.bridezo.pcapandroid.core.ui.defaults.DefaultListView;
import com.bridezo.pcapandroid.core.ui.fragment.BaseFragment;
import com.bridezo.pcapandroid.core.ui.sort.SortHeader;
import com.bridezo.pcapandroid.core.ui.sort.SortHeaderItem;
import com.bridezo.pcapandroid.core.ui.tablet.accountselector.SelectAccountsDialogFragment;
import com.bridezo.pcapandroid.util.broadcast.BroadcastManager;
import com.bridezo.pcapandroid.util.broadcast.BroadcastObserver;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import app.core.DeviceUtils;

import app.resources7.DefaultAccountsListener;
import app.resources2.DimenIds;
import resources.ViewIds;
import app.resources.ResourceIds;

import app.analytics2.AnalyticsTracker2;

import app.helpers.TextFormatter;
import app.helpers.ViewHelper;
import app.helpers.DateRange;

public class PortfolioFragment extends BaseFragment implements PropertyChangeListener, AdapterView.OnItemClickListener, BannerFragmentNavigationCode,
        SelectAccountsDialogFragment.SelectAccountsDialogFragmentListener, DefaultAccountsListener {

    /**
     * Typed as the base chart so that createChart can return the tablet subclass or any other
     * chart.
     */
    protected com.bridezo.pcapandroid.core.ui.invest.portfolio.PortfolioChart chartView;
    /**
     * Vertical stack holding, in order, the chart, the sort header and the list.
     */
    protected LinearLayout contentView;
    protected RelativeLayout containerView;

    protected DefaultListView listView;
    protected PortfolioListAdapter listAdapter;

    protected SortHeader sortHeader;

    /**
     * Account ids shared by the chart, the summary query and the selector's preselection; set to
     * null when the user picks all accounts.
     */
    protected HashSet<Long> selectedUserAccountIds;

    /**
     * Adds four sort columns in the order the adapter's column indices expect (name 0, one day 1,
     * range 2, balance 3). The first three share width in the ratio 2:1:1, and the balance column
     * has a fixed width. It must run after contentView exists and does nothing if the fragment has
     * no context.
     */
    public void configureHeader() {
        Context context = getContext();
        if (context != null) {
            Resources resources = context.getResources();
            sortHeader = new SortHeader(context);
            sortHeader.setSortViewPadding(resources.getDimensionPixelSize(DimenIds.chicklet_width), 0, 0, 0);
            sortHeader.addSortHeaderItem(TextFormatter.getString(ResourceIds.account), false, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 2));

            String dayString = TextFormatter.getFormattedString(ResourceIds.n_day, 1);
            sortHeader.addSortHeaderItem(dayString, true, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));

            // The third column starts out labelled as 30 days; setSortHeaderOnPopulate later
            // replaces its text with the selected range's label.
            dayString = TextFormatter.getFormattedString(ResourceIds.n_day, 30);
            sortHeader.addSortHeaderItem(dayString, true, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            sortHeader.addSortHeaderItem(TextFormatter.getString(ResourceIds.balance), true, new LinearLayout.LayoutParams(resources.getDimensionPixelSize(DimenIds.balance_list_item_width), LinearLayout.LayoutParams.WRAP_CONTENT));

            contentView.addView(sortHeader, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        }
    }

    @NonNull
    public com.bridezo.pcapandroid.core.ui.invest.portfolio.PortfolioChart createChart() {
        DateRangeType dateRangeType = DateRangeType.INVESTMENT;
        PWSmallDateRangeButton rangeButton = new PWSmallDateRangeButton(requireContext());
        DateRangeSelectionManager rangeManager = DateRangeSelectionManager.getInstance();
        // The button starts on the range currently selected for INVESTMENT, which is the same
        // selection populate reads.
        rangeButton.setDateRangeType(dateRangeType, rangeManager.getSelectedDateRange(dateRangeType));
        return new PortfolioChart(getActivity(), rangeButton);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setTitle(TextFormatter.getString(ResourceIds.portfolio));
        // The adapter is created here, after onCreateView, so populate, which dereferences
        // listAdapter, belongs after this point.
        listAdapter = createAdapter();
        listView.setEmptyTitleText(TextFormatter.resolveStringRes(ResourceIds.no_accounts));
        listView.setEmptyViewLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(this);
        sortHeader.setListener(listAdapter);
        // Marks the balance column (getValueColumnIndex, 3) as the initial sort, in descending
        // direction.
        sortHeader.setSort(getSortHeaderIndex(), SortHeaderItem.SortDirection.SORT_DESCENDING);

        // Until investments have been queried, the empty list shows a loading indicator rather
        // than the no-accounts title.
        updateEmptyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        FragmentActivity activity = getActivity();

        containerView = new RelativeLayout(activity);
        containerView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        contentView = new LinearLayout(activity);
        contentView.setOrientation(LinearLayout.VERTICAL);
        containerView.addView(contentView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        chartView = createChart();
        // The chart and the list both have zero height and weight 1, so they split what remains
        // after the sort header; with 1000 px and an 80 px header each gets 460 px.
        contentView.addView(chartView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

        // Called between adding the chart and adding the list, so the sort header ends up between
        // them.
        configureHeader();

        listView = new DefaultListView(activity);
        listView.setId(android.R.id.list);
        contentView.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

        // rootView comes from BaseFragment; the whole layout is attached to it.
        rootView.addView(containerView);

        // When account histories refresh, the loading state is rechecked first and then the chart,
        // header and list are rebuilt.
        BroadcastManager.observe(this, "ACCOUNTHISTORIES_REFRESH", new BroadcastObserver<Intent>() {
            @Override
            public void onChanged(Intent value) {
                updateEmptyView();
                populate();
            }
        });

        return rootView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Context context = getActivity();
        AccountSummary accountSummary = listAdapter.getItem(position);
        if (context != null && accountSummary != null) {
            // When a navigation delegate is set, an account with isEmpower true and isOnUsBank
            // false is handed to the delegate and the activity is finished instead of opening the
            // details screen.
            if (empowerNavigationDelegate != null) {
                Account account = AccountManager.getInstance(context.getApplicationContext()).getAccountWithUserAccountId(accountSummary.userAccountId);
                if (account.isEmpower && !account.isOnUsBank) {
                    empowerNavigationDelegate.selectEmpowerAccount(account);
                    getActivity().finish();
                    return;
                }
            }
            // Every other account opens portfolio details; the cast needs the hosting activity to
            // be a BaseToolbarActivity.
            BaseAppRouterManager.getInstance().goToPortfolioDetails((BaseToolbarActivity) context, accountSummary);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // The account selector item appears only on tablets, and this fragment receives the
        // dialog's results.
        if (DeviceUtils.isTablet(requireContext())) {
            SelectAccountsDialogFragment.addAccountSelectorMenuItem(getActivity(), menu, this);
        }
    }

    /**
     * Consumes the date selector and account filter items without further handling.
     *
     * @param item menu item
     * @return boolean
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == ViewIds.menu_date_selector) {
            return true;
        }
        if (item.getItemId() == ViewIds.menu_filter_accounts) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with the registration in onResume, so loader updates reach the chart only while
        // the fragment is resumed.
        AccountHistoryManager.getInstance().removePropertyChangeListener("manualInvestmentQuerying", this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes on every resume to pick up changes that happened while the fragment was
        // paused.
        updateEmptyView();
        populate();
        AccountHistoryManager.getInstance().addPropertyChangeListener("manualInvestmentQuerying", this);
    }

    @Override
    public void onSelectAccountsDialogFragmentFinished(HashSet<Long> userAccountIdSet, boolean allAccounts) {
        // A selection that arrives while the fragment is not active is discarded, leaving the
        // previous selection in place.
        if (!isActive) {
            return;
        }
        if (allAccounts) {
            // Storing null marks the all-accounts choice; the same value is then passed to the
            // chart, the query and the next preselection.
            selectedUserAccountIds = null;
        } else {
            selectedUserAccountIds = userAccountIdSet;
        }
        updateEmptyView();
        populate();
    }

    @Override
    public void onStart() {
        super.onStart();
        AnalyticsTracker2.trackPortfolioScreen();
    }

    public void populate() {
        // A detached fragment skips the refresh entirely, leaving the chart and list unchanged.
        if (isDetached()) {
            return;
        }

        chartView.updateChart(selectedUserAccountIds);

        DateRangeSelectionManager dateRangeSelectionManager = DateRangeSelectionManager.getInstance();
        DateRange dateRange = dateRangeSelectionManager.getSelectedDateRange(DateRangeType.INVESTMENT);

        getResources();
        String dateRangeText;
        // Maps the range to a column title: 90 days and the three named years have their own
        // strings, and any other range uses the n_day string with its day count, so a 30-day range
        // yields the n_day text for 30.
        if (dateRange.getType() == DateRange.DateRangeType2.DAYS_90) {
            dateRangeText = TextFormatter.getFormattedString(ResourceIds.n_day, 90);
        } else if (dateRange.getType() == DateRange.DateRangeType2.YEAR_THIS) {
            dateRangeText = TextFormatter.getString(ResourceIds.daterangevalue_this_year);
        } else if (dateRange.getType() == DateRange.DateRangeType2.YEAR_LAST) {
            dateRangeText = TextFormatter.getString(ResourceIds.daterangevalue_last_year);
        } else if (dateRange.getType() == DateRange.DateRangeType2.ONE_YEAR) {
            dateRangeText = TextFormatter.getString(ResourceIds.daterangevalue_1_year);
        } else {
            int dayCount = dateRange.getDayCount();
            dateRangeText = TextFormatter.getFormattedString(ResourceIds.n_day, dayCount);
        }
        setSortHeaderOnPopulate(dateRangeText);

        AccountHistoryManager accountHistoryManager = AccountHistoryManager.getInstance();
        // The new summaries replace the list's contents, and the adapter re-sorts them by the
        // column and direction last chosen.
        ArrayList<AccountSummary> accountSummaryList = accountHistoryManager.getInvestmentAccountSummaries(selectedUserAccountIds, dateRange);
        listAdapter.populate(accountSummaryList);
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        new StringBuilder().append("propertyChange: ").append(evt.getPropertyName()).append(" to ")
                .append(evt.getNewValue().toString());
        // Only the querying flag is handled; Boolean.valueOf gives true only for the text "true"
        // (ignoring case), so any other value hides the loader.
        if (evt.getPropertyName().equals("manualInvestmentQuerying")) {
            chartView.displayLoader(Boolean.valueOf(evt.getNewValue().toString()));
        }
    }

    @NonNull
    public PortfolioListAdapter createAdapter() {
        return new PortfolioListAdapter(getActivity());
    }

    @Override
    public void didMarkUserMessageViewed() {
        populate();
    }

    @Override
    public int getScrollingViewId() {
        // Reports the list as this screen's scrolling view through ViewHelper.getIdOrNone.
        return ViewHelper.getIdOrNone(listView);
    }

    @Override
    public Map<ProductType, List<Account>> getSelectAccountsDialogFragmentData(SelectAccountsDialogFragment fragment) {
        AccountManager accountManager = AccountManager.getInstance(getActivity());
        // The selector dialog lists only accounts of the Investment product type.
        return accountManager.getAccountsByType(EnumSet.of(ProductType.Investment), false, true, null);
    }

    @Override
    public DateRange getSelectorAccountsDialogFragmentDateRange(SelectAccountsDialogFragment fragment) {
        DateRangeSelectionManager dateRangeSelectionManager = DateRangeSelectionManager.getInstance();
        return dateRangeSelectionManager.getSelectedDateRange(DateRangeType.INVESTMENT);
    }

    public int getSortHeaderIndex() {
        // Returns the balance column (3), which is used as the initial sort column.
        return listAdapter.getValueColumnIndex();
    }

    @Override
    public NavigationCode navigationCodeForScreen() {
        return NavigationCode.AppNavigationScreenPortfolio;
    }

    @Override
    public HashSet<Long> preselectSelectAccountsDialogFragment(SelectAccountsDialogFragment fragment) {
        // Preselects the current ids; after an all-accounts choice this is null.
        return selectedUserAccountIds;
    }

    @Override
    public void setDefaultAccounts() {
        AccountManager accountManager = AccountManager.getInstance(getActivity().getApplicationContext());
        // Sets the default selection to the valid investment accounts that are included in the
        // household.
        selectedUserAccountIds = accountManager.getValidInvestmentUserAccountIdsIncludedInHousehold();
    }

    public void setSortHeaderOnPopulate(String chicletString) {
        // Renames the range-change column (index 2) to the label of the selected range.
        sortHeader.setSortText(listAdapter.getRangeChangeColumnIndex(), chicletString);
    }

    public void updateEmptyView() {
        // The loading indicator stays on until AccountHistoryManager reports that investments have
        // been queried.
        listView.setEmptyLoadingIndicator(!AccountHistoryManager.getInstance().investmentsQueried());
    }
}
