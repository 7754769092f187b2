/*
 * Shows the phone portfolio screen: a pie chart of investment accounts above a list of them, with
 * a selection band centered over both that marks the account shown in the chart's line view.
 * populate reads account summaries for the selected investment date range, feeds the adapter and
 * the pie, and restores the selection; it runs from onStart, onResume, the refresh broadcast and
 * didMarkUserMessageViewed. Scrolling the list rotates the pie and selects the row at the top,
 * while selectedItemId and ignoreScrollOnItemClick keep code-driven jumps from being read back as
 * user scrolls. onCreateView must build the views before onActivityCreated wires the adapter to
 * them.
 */
package com.bridezo.pcapandroid.ui.phone.invest.portfolio;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;

import com.bridezo.pcapandroid.R;
import com.bridezo.pcapandroid.core.manager.AccountHistoryManager;
import com.bridezo.pcapandroid.core.manager.AccountManager;
import com.bridezo.pcapandroid.core.manager.BaseAppRouterManager;
import com.bridezo.pcapandroid.core.manager.DateRangeSelectionManager;
import com.bridezo.pcapandroid.core.model.AccountSummary;
import com.bridezo.pcapandroid.core.model.DateRangeType;
import com.bridezo.pcapandroid.core.model.NavigationCode;
import com.bridezo.pcapandroid.core.ui.BaseToolbarActivity;
import com.bridezo.pcapandroid.core.ui.banner.BannerFragmentNavigationCode;
import com.bridezo.pcapandroid.core.ui.fragment.BaseFragment;
import com.bridezo.pcapandroid.manager.LoginManager;
import com.bridezo.pcapandroid.ui.chart.AbstractListSelectionView;
import com.bridezo.pcapandroid.ui.chart.AbstractPieChartListView;
import com.bridezo.pcapandroid.ui.chart.AbstractPieChartView;
import com.bridezo.pcapandroid.util.broadcast.BroadcastRegistry;
import com.bridezo.pcapandroid.util.broadcast.BroadcastObserver;
import com.bridezo.peacock.plot.dataseries.DataSeries2;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;

import analytics.ScreenTracker;

import tb.ResourceStrings;
import tb.ScrollUtils;

import util.ContextProvider;
import xc.CurrencyFormatter;

public class PortfolioFragment
        extends BaseFragment
        implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener, PropertyChangeListener, BannerFragmentNavigationCode {

    protected RelativeLayout containerView;
    protected AbstractPieChartListView listView;
    protected AbstractListSelectionView selectionView;
    protected AbstractPieChartView pieChartView;
    protected Resources resources;
    protected PortfolioListAdapter listAdapter;
    /**
     * Set when code moves the list in setSelectedIndex, so onScroll stops re-selecting until the
     * target row reaches the top; onPause also clears it.
     */
    protected boolean ignoreScrollOnItemClick = false;
    /**
     * A list position, not an account id; -1 means nothing picked yet, and populate falls back to
     * position 0 in that case or when the list has shrunk below it.
     */
    protected int selectedItemId = -1;
    /**
     * Becomes true on the session-end broadcast and is not reset in this class; only onResume
     * checks it, so onStart and the refresh broadcast still call populate.
     */
    protected boolean disabledUpdate = false;
    /**
     * When true, the next scroll state change commits the top row as the selection even if the
     * list isn't idle, then the flag is cleared.
     */
    protected boolean endOfPieChartRotate = false;

    /**
     * The band covers one row plus a divider on each side, so a 120 px row with 2 px dividers
     * gives 124 px. Skipped while the adapter's row height is still 0, which holds until a
     * non-empty list has been measured.
     */
    private void setSelectionViewHeight() {
        int rowHeight = listAdapter.getRowHeight();
        if (rowHeight != 0) {
            selectionView.setHeight(rowHeight + listAdapter.getDividerHeight() * 2);
        }
    }

    /**
     * The list shows its loading state until investments have been queried once; the pie also
     * shows a loader while a manual investment query is running, which propertyChange reports.
     */
    public void displayLoader() {
        AccountHistoryManager accountHistoryManager = AccountHistoryManager.getInstance();
        listView.setEmptyLoadingIndicator(!accountHistoryManager.investmentsQueried());
        pieChartView.displayLoader(!accountHistoryManager.investmentsQueried() || accountHistoryManager.getManualInvestmentQuerying());
    }

    /**
     * The adapter is created here rather than in onCreateView and serves as both the list's
     * adapter and its data source for footer padding. The list's divider height is copied into it
     * so row and band heights match the drawn list.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Context context = getActivity();
        listAdapter = new PortfolioListAdapter(context);
        listView.setEmptyTitleText(ResourceStrings.getString(R.string.no_accounts));
        listView.setAdapter(listAdapter);
        listView.setDataSource(listAdapter);
        listAdapter.setDividerHeight(listView.getDividerHeight());
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        Context context = getActivity();
        resources = context.getResources();
        containerView = new RelativeLayout(context);
        containerView.setLayoutParams(new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        // pie chart and list container
        LinearLayout contentContainer = new LinearLayout(context);
        contentContainer.setOrientation(LinearLayout.VERTICAL);
        containerView.addView(contentContainer, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Zero height with weight 1 gives the pie and the list equal halves of the vertical space;
        // the same params object is reused for the pie, the list and the list's empty view.
        LinearLayout.LayoutParams defaultLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f);

        // pie chart
        pieChartView = new AbstractPieChartView(context);
        pieChartView.setId(ScrollUtils.generateViewId());
        contentContainer.addView(pieChartView, defaultLayoutParams);

        // list
        listView = new AbstractPieChartListView(context);
        listView.setId(android.R.id.list);
        listView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        contentContainer.addView(listView, defaultLayoutParams);
        listView.setEmptyViewLayoutParams(defaultLayoutParams);

        // selection
        RelativeLayout.LayoutParams selectionLayout = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                0);
        // Added to the RelativeLayout after the content so it draws over the pie and list. It
        // starts at zero height, centered, until setSelectionViewHeight sizes it.
        selectionLayout.addRule(RelativeLayout.CENTER_IN_PARENT);
        selectionView = new AbstractListSelectionView(context);
        containerView.addView(selectionView, selectionLayout);

        rootView.addView(containerView);

        // After the session ends, the fragment stops refreshing on resume; a history refresh
        // broadcast reloads both the loader state and the data.
        BroadcastRegistry.register(PortfolioFragment.this, "USER_SESSION_DID_END",
                new BroadcastObserver<Intent>() {
                    @Override
                    public void onChanged(Intent obj) {
                        disabledUpdate = true;
                    }
                });

        BroadcastRegistry.register(PortfolioFragment.this, "ACCOUNTHISTORIES_REFRESH",
                new BroadcastObserver<Intent>() {
                    @Override
                    public void onChanged(Intent obj) {
                        displayLoader();
                        populate();
                    }
                });

        return rootView;
    }

    /**
     * getItem returns null for positions outside the items, so such clicks are ignored. The
     * position is kept so populate reselects this row when the screen comes back, and the host
     * activity is cast to BaseToolbarActivity for routing.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AccountSummary portfolioAccount = listAdapter.getItem(position);
        if (portfolioAccount == null) {
            return;
        }
        selectedItemId = position;
        FragmentActivity context = getActivity();
        if (context != null) {
            BaseAppRouterManager.getInstance().goToPortfolioDetails((BaseToolbarActivity) context, portfolioAccount);
        }
    }

    /**
     * Clears the click guard and removes the listener that onResume adds, keeping the two paired
     * across pause and resume.
     */
    @Override
    public void onPause() {
        super.onPause();
        ignoreScrollOnItemClick = false;
        AccountHistoryManager.getInstance().removePropertyChangeListener("manualInvestmentQuerying", this);
    }

    /**
     * After the session-end broadcast this returns early, so neither data nor loader is refreshed
     * and no listener is added.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (disabledUpdate) {
            return;
        }
        populate();
        displayLoader();
        AccountHistoryManager.getInstance().addPropertyChangeListener("manualInvestmentQuerying", this);
    }

    /**
     * Does nothing while the pie itself is being dragged, so the list does not fight that gesture,
     * or while there are no rows.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (pieChartView.isDragging()) {
            return;
        }

        ArrayList<AccountSummary> listItems = listAdapter.getItems();
        if (totalItemCount <= 0 || listItems == null || listItems.isEmpty()) {
            return;
        }

        int firstVisiblePosition = listView.getFirstIndex();
        // The pie turns to match the list's scroll offset on every scroll event, independent of
        // the selection logic below.
        float topVerticalScrollToAngle = listView.getTopVerticalScrollToAngle(listItems);
        pieChartView.rotatePieChart(topVerticalScrollToAngle);
        // During a code-driven jump, scroll events are ignored until the target row is first
        // visible, which ends the guard. Otherwise each new top row is selected with
        // isScrolledView true, which updates the chart without moving the list again.
        if (ignoreScrollOnItemClick) {
            if (firstVisiblePosition == selectedItemId) {
                ignoreScrollOnItemClick = false;
            }
        } else if (firstVisiblePosition != selectedItemId) {
            setSelectedIndex(firstVisiblePosition, true);
        }
    }

    /**
     * When scrolling settles, the top row is selected with isScrolledView false, snapping the list
     * so that row sits exactly at the top edge.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE || endOfPieChartRotate) {
            endOfPieChartRotate = false;
            setSelectedIndex(listView.getFirstIndex(), false);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        LoginManager loginManager = LoginManager.getInstance();
        // Neither the deferred load nor screen tracking runs unless the user's login succeeded.
        if (!loginManager.isUserAuthenticatedLoginSuccess()) {
            return;
        }
        // Posting with zero delay defers populate to a later message on this thread's looper
        // instead of running it inside onStart; onResume also calls populate, so data can load
        // twice on start.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                populate();
            }
        }, 0);
        ScreenTracker.onScreenStarted();
    }

    public void populate() {
        if (isDetached()) {
            return;
        }
        AccountHistoryManager ahm = AccountHistoryManager.getInstance();
        DateRangeSelectionManager dateRangeSelectionManager = DateRangeSelectionManager.getInstance();

        ArrayList<AccountSummary> portfolioAccounts = ahm.getInvestmentAccountSummaries(
                AccountManager.getInstance(ContextProvider.getContext())
                        .getValidInvestmentUserAccountIdsIncludedInHousehold(),
                dateRangeSelectionManager.getSelectedDateRange(DateRangeType.INVESTMENT) // range used to reflect selected time frame
        );
        // setItems sorts portfolioAccounts in place and measures the row height, so the pie and
        // the scroll angle below see the sorted order and setSelectionViewHeight sees the new
        // height.
        listAdapter.setItems(portfolioAccounts);
        listView.updateFooterPadding();
        setSelectionViewHeight();
        float v = listView.getTopVerticalScrollToAngle(portfolioAccounts);
        pieChartView.updatePieChart(portfolioAccounts, v);
        // Restores the previous row when it still exists, else the first: with 5 accounts and
        // selectedItemId 3, row 3 is kept; if a refresh leaves 2 accounts, row 0 is chosen.
        if (selectedItemId != -1 && selectedItemId < portfolioAccounts.size()) {
            setSelectedIndex(selectedItemId, false);
        } else {
            setSelectedIndex(0, false);
        }
    }

    /**
     * Only the manualInvestmentQuerying property, registered in onResume, triggers a loader
     * update.
     */
    @Override
    public void propertyChange(PropertyChangeEvent event) {
        if (event.getPropertyName().equals("manualInvestmentQuerying")) {
            displayLoader();
        }
    }

    /**
     * With no rows the chart is cleared with color -1 and empty change text. For an index in
     * range, it loads that one account's balance series over the selected investment range and
     * formats its one-day change to 2 decimals. An index at or past the count skips the chart but
     * can still move the list.
     */
    public void setSelectedIndex(int selectedIndex, boolean isScrolledView) {
        int count = listAdapter.getCount();
        if (count == 0) {
            updateLineChart(null, -1, "");
        } else if (selectedIndex < count) {
            AccountSummary item = listAdapter.getItem(selectedIndex);
            AccountHistoryManager am = AccountHistoryManager.getInstance();
            DataSeries2 dataSeries = am.getAccountBalanceDataSeries(
                    Arrays.asList(item.userAccountId),
                    DateRangeType.INVESTMENT,
                    DateRangeSelectionManager.getInstance().getSelectedDateRange(DateRangeType.INVESTMENT),
                    item.accountName,
                    item.color,
                    true);

            String changeText = CurrencyFormatter.formatChange(item.oneDayBalancePercentageChange,
                    item.oneDayBalanceValueChange,
                    true, true, 2);
            updateLineChart(dataSeries, item.color, changeText);
        }

        if (selectedIndex < 0) {
            return;
        }

        // Code-driven selections record the index, raise the scroll guard so the resulting
        // onScroll events are not taken as a user pick, and place the row flush with the list's
        // top.
        if (!isScrolledView) {
            selectedItemId = selectedIndex;
            ignoreScrollOnItemClick = true;
            listView.requestFocusFromTouch();
            listView.setSelectionFromTop(selectedIndex, 0);
        }
    }

    /**
     * The band border takes the account's color, so the highlighted row and the line chart share
     * it; -1 is passed when there is nothing to show.
     */
    public void updateLineChart(DataSeries2 dataSeries, int color, String changeText) {
        selectionView.setBorderColor(color);
        pieChartView.updateLineChart(dataSeries, changeText);
    }

    @Override
    public void didMarkUserMessageViewed() {
        populate();
    }

    @Override
    public int getScrollingViewId() {
        return ScrollUtils.getViewId(listView);
    }

    /**
     * On phone layouts, MainActivityDateRangeUtils maps this code to the INVESTMENT range when
     * tracked investments exist, the same range populate reads.
     */
    @Override
    public NavigationCode navigationCodeForScreen() {
        return NavigationCode.AppNavigationScreenPortfolio;
    }
}
