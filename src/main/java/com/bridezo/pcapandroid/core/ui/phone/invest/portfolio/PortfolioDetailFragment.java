/*
 * Shows one investment account as a balance chart over the selected investment range, above a
 * sortable list of the account's holdings. onCreateView builds the view tree and keeps references
 * to the chart, list and sort header. onActivityCreated then reads the account id, binds the
 * holdings adapter and subscribes to refresh broadcasts. onResume sets the title, repopulates the
 * list and redraws the chart, and listens for manual investment querying until onPause. The list
 * is re-sorted after each reload or sort change, and the loader stays visible while investment
 * histories are loading.
 */
package com.bridezo.pcapandroid.core.ui.phone.invest.portfolio;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bridezo.pcapandroid.core.manager.AccountHistoryManager;
import com.bridezo.pcapandroid.core.manager.AccountManager;
import com.bridezo.pcapandroid.core.manager.DateRangeSelectionManager;
import com.bridezo.pcapandroid.core.manager.HoldingsManager;
import com.bridezo.pcapandroid.core.model.AccountSummary;
import com.bridezo.pcapandroid.core.model.DateRangeType;
import com.bridezo.pcapandroid.core.model.Holding;
import com.bridezo.pcapandroid.core.ui.chart.AnnotatedPortfolioDetailChart;
import com.bridezo.pcapandroid.core.ui.daterangeselector.PWSmallDateRangeButton;
import com.bridezo.pcapandroid.core.ui.defaults.DefaultListView;
import com.bridezo.pcapandroid.core.ui.fragment.BaseFragment;
import com.bridezo.pcapandroid.core.ui.invest.HoldingsAdapter;
import com.bridezo.pcapandroid.core.ui.sort.SortHeader;
import com.bridezo.pcapandroid.core.ui.sort.SortHeaderItem;
import com.bridezo.pcapandroid.util.broadcast.BroadcastManager;
import com.bridezo.pcapandroid.util.broadcast.BroadcastObserver;
import com.bridezo.peacock.plot.dataseries.LineDataSeries;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;

import app.resources.ResourceIds;

import app.helpers.TextFormatter;
import app.helpers.ViewHelper;
import app.helpers.DateRange;

public class PortfolioDetailFragment extends BaseFragment implements PropertyChangeListener, SortHeader.OnSortHeaderListener {
    /**
     * Argument key whose long value is the user account id of the account shown.
     */
    public static final String EXTRA_SUMMARY_ID = "extra.SUMMARY_ID";
    /**
     * Holds -1 until onActivityCreated reads the argument.
     */
    protected long userAccountId = -1;
    protected HoldingsAdapter adapter;

    protected PortfolioDetailFragmentView containerView;
    protected AnnotatedPortfolioDetailChart chartView;
    protected DefaultListView listView;
    protected SortHeader sortHeaderView;
    protected Resources resources;
    /**
     * Sort index 1 descending matches the sort that onActivityCreated and the view set on the
     * header, so the first sort agrees with what the header shows.
     */
    protected int sortIndex = 1;
    protected SortHeaderItem.SortDirection sortDirection = SortHeaderItem.SortDirection.SORT_DESCENDING;

    /**
     * The loading indicator shows while holdings have not been queried yet. Once they have been,
     * an empty list shows its "no holdings" title instead.
     */
    private void updateEmptyView() {
        boolean isLoadingHolding = !HoldingsManager.getInstance(getActivity()).holdingsQueried();
        listView.setEmptyLoadingIndicator(isLoadingHolding);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle args = getArguments();
        // The fragment needs an arguments Bundle. If EXTRA_SUMMARY_ID is missing, getLong returns
        // 0.
        userAccountId = args.getLong(EXTRA_SUMMARY_ID);
        ArrayList<Holding> holdings = HoldingsManager.getInstance(getActivity()).holdingsForUserAccountId(userAccountId);
        adapter = new HoldingsAdapter(getActivity(), holdings, false);
        listView.setEmptyTitleText(TextFormatter.getText(ResourceIds.no_holdings_in_account));
        listView.setAdapter(adapter);
        sortHeaderView.setListener(this);
        sortHeaderView.setSort(1, SortHeaderItem.SortDirection.SORT_DESCENDING);

        updateEmptyView();

        // An account history refresh reloads both the list and the chart. A holdings refresh
        // reloads only the list.
        BroadcastManager.observe(this, "ACCOUNTHISTORIES_REFRESH", new BroadcastObserver<Intent>() {
            @Override
            public void onChanged(Intent intent) {
                populate();
                setChartData();
            }
        });

        BroadcastManager.observe(this, "REFRESH_HOLDINGS_TYPE", new BroadcastObserver<Intent>() {
            @Override
            public void onChanged(Intent value) {
                populate();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Android runs onCreateView before onActivityCreated, so listView and sortHeaderView are
        // already set when onActivityCreated uses them.
        super.onCreateView(inflater, container, savedInstanceState);
        resources = getActivity().getResources();
        PWSmallDateRangeButton dateRangeButton = new PWSmallDateRangeButton(requireContext());
        DateRangeType dateRangeType = getDateRangeType();
        DateRangeSelectionManager dateRangeSelectionManager = DateRangeSelectionManager.getInstance();
        // The button starts on the range currently selected for getDateRangeType(), which is
        // INVESTMENT here.
        dateRangeButton.setDateRangeType(dateRangeType, dateRangeSelectionManager.getSelectedDateRange(dateRangeType));
        containerView = new PortfolioDetailFragmentView(getActivity(), dateRangeButton);
        chartView = containerView.getChartView();
        listView = containerView.getListView();
        sortHeaderView = containerView.getSortHeader();

        rootView.addView(containerView);
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The listener added in onResume is removed here, so querying events reach the fragment
        // only while it is resumed.
        AccountHistoryManager.getInstance().removePropertyChangeListener("manualInvestmentQuerying", this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The account for userAccountId must exist in the account manager, because its name is
        // read directly.
        setTitle(AccountManager.getInstance(getContext()).getAccountWithUserAccountId(userAccountId).name);
        populate();
        setChartData();
        AccountHistoryManager.getInstance().addPropertyChangeListener("manualInvestmentQuerying", this);
    }

    @Override
    public void onSortHeaderSortSelected(SortHeader sortHeader, int sortIndex, SortHeaderItem.SortDirection sortDirection) {
        // The choice is kept in fields so that later populate calls sort the same way.
        this.sortIndex = sortIndex;
        this.sortDirection = sortDirection;
        refreshHoldings();
    }

    public void populate() {
        ArrayList<Holding> holdings = HoldingsManager.getInstance(getActivity()).holdingsForUserAccountId(userAccountId);
        adapter.setListData(holdings);
        // The list sits inside a ScrollView in the container view, so its height is fitted after
        // new data arrives.
        ViewHelper.fitListViewHeight(listView);
        refreshHoldings();
    }

    @Override
    public void propertyChange(PropertyChangeEvent event) {
        String message = "propertyChange: " + event.getPropertyName() + " to " + event.getNewValue().toString();
        // The new value is read as text, so "true" starts the loader and any other text stops it.
        if (event.getPropertyName().equals("manualInvestmentQuerying")) {
            Object querying = event.getNewValue();
            containerView.displayLoader(Boolean.valueOf(querying.toString()));
        }
    }

    public void refreshHoldings() {
        // The indicator is cleared before sorting, and updateEmptyView then sets it again from the
        // holdings query state.
        listView.setEmptyLoadingIndicator(false);
        adapter.sort(true, sortIndex, sortDirection);
        updateEmptyView();
    }

    public void setChartData() {
        AccountHistoryManager accountHistoryManager = AccountHistoryManager.getInstance();
        AccountSummary summary = accountHistoryManager.getAccountSummary(userAccountId);
        // Without a summary the chart keeps its old data, but the loader state is still updated
        // below.
        if (summary != null) {
            DateRangeSelectionManager dateRangeSelectionManager = DateRangeSelectionManager.getInstance();
            DateRangeType dateRangeType = DateRangeType.INVESTMENT;
            DateRange dateRange = dateRangeSelectionManager.getSelectedDateRange(dateRangeType);
            // The series covers this one account and uses the summary's name and colour.
            LineDataSeries series = accountHistoryManager.getAccountBalanceDataSeries(Collections.singletonList(Long.valueOf(summary.userAccountId)), dateRangeType, dateRange, summary.accountName, summary.color, true);
            chartView.updateChartData(series);
        }
        // The loader shows while investments are not yet queried or a manual query is running. For
        // example, queried=true and manual=false hide it.
        containerView.displayLoader(!AccountHistoryManager.getInstance().investmentsQueried() || AccountHistoryManager.getInstance().getManualInvestmentQuerying());
    }

    /**
     * Only onCreateView reads this value; setChartData uses INVESTMENT directly.
     */
    public DateRangeType getDateRangeType() {
        return DateRangeType.INVESTMENT;
    }
}
