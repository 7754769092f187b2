/*
 * Shows one account's details on tablets: a header, a chart, and a list that switches between
 * transactions and holdings depending on the selected AccountDetailFilter. The filter field is the
 * shared state: tab selection and setFilter write it, and updateChart, populateList,
 * updateFilterUI, displayLoader and the broadcast and property listeners all branch on it. Quote,
 * holdings and account-history managers supply the data, and their property changes and broadcasts
 * trigger redraws. Listeners are attached in onActivityCreated and onResume and detached in
 * onPause and onDestroy, so those lifecycle methods must stay paired.
 */
package com.bridezo.pcapandroid.core.ui.tablet.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.bridezo.pcapandroid.core.manager.AccountHistoryManager;
import com.bridezo.pcapandroid.core.manager.DateRangeSelectionManager;
import com.bridezo.pcapandroid.core.manager.HoldingsManager;
import com.bridezo.pcapandroid.core.manager.QuoteManager;
import com.bridezo.pcapandroid.core.model.Account;
import com.bridezo.pcapandroid.core.model.AccountDetailFilter;
import com.bridezo.pcapandroid.core.model.AccountDetailHistory;
import com.bridezo.pcapandroid.core.model.DateRangeType;
import com.bridezo.pcapandroid.core.model.Holding;
import com.bridezo.pcapandroid.core.model.TransactionFilterType;
import com.bridezo.pcapandroid.core.ui.addaccount.AddAccountActivityDialog;
import com.bridezo.pcapandroid.core.ui.addaccount.AddAccountVisitSiteActivityDialog;
import com.bridezo.pcapandroid.core.ui.chart.DefaultPCXYChart;
import com.bridezo.pcapandroid.core.ui.defaults.DefaultListView;
import com.bridezo.pcapandroid.core.ui.invest.HoldingsAdapter;
import com.bridezo.pcapandroid.core.ui.sort.HoldingSortHeader;
import com.bridezo.pcapandroid.core.ui.sort.SortHeaderItem;
import com.bridezo.pcapandroid.core.ui.sort.TransactionSortHeader;
import com.bridezo.pcapandroid.core.ui.tablet.chart.AccountDetailsChart;
import com.bridezo.pcapandroid.core.ui.widget.PCSegmentControl;
import com.bridezo.pcapandroid.util.broadcast.BroadcastManager;
import com.bridezo.pcapandroid.util.broadcast.BroadcastObserver;
import com.bridezo.peacock.plot.datapoint.PCDataPoint;
import com.bridezo.peacock.plot.dataseries.BarSeries;
import com.bridezo.peacock.plot.dataseries.DataSeries;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import app.core.NumberFormatUtils;

import axis.AxisScale;
import axis.ChartAxis;

import app.chart.ChartType;

import chart.style.ColorStyle;
import chart.style.LabelMode;
import chart.style.StrokeStyle;

import app.resources.ResourceIds;

import app.helpers.CashFlowSummaryBridge;
import app.helpers.ChartHelper;
import app.helpers.DateRange;
import app.helpers.TextFormatter;
import app.helpers.ThemeColors;
import app.helpers.ViewHelper;

/**
 * Tablet subclass of the shared account details fragment; it adds a Balance/Income/Holdings
 * segment control for linked investment accounts and receives its tab changes.
 */
public class AccountDetailsFragment extends com.bridezo.pcapandroid.core.ui.account.AccountDetailsFragment implements PCSegmentControl.TabSelectedListener {
    /**
     * Header that sorts the transaction list; it is visible only while the filter is not a
     * holdings filter.
     */
    protected TransactionSortHeader sortHeader = null;
    /**
     * Header that sorts the holdings list; it shares a frame with sortHeader, and only one of the
     * two is visible at a time.
     */
    protected HoldingSortHeader holdingsSortHeader;
    /**
     * Segment control that exists only for linked (non-manual) investment accounts; it stays null
     * otherwise, and setFilter relies on that.
     */
    protected PCSegmentControl tabBar;
    /**
     * Adapter for the holdings list; it is created in onActivityCreated, and populateList does
     * nothing until it exists.
     */
    protected HoldingsAdapter holdingsListAdapter;
    /**
     * Current view mode, starting at NONE until setFilter runs in onStart; most drawing and list
     * methods choose their branch from it.
     */
    protected AccountDetailFilter filter = AccountDetailFilter.NONE;

    /**
     * In holdings mode the chart's values are percentages, so they are labelled as percents with
     * one decimal place, e.g. 0.123 formats with one decimal; other modes use the base class
     * labels.
     */
    @Override
    public String axisDataLabelText(ChartAxis chartAxis, int point, double value) {
        if (filter == AccountDetailFilter.HOLDINGS) {
            return NumberFormatUtils.formatPercent(value, true, false, 1);
        }
        return super.axisDataLabelText(chartAxis, point, value);
    }

    /**
     * Builds the account header and makes this fragment the click handler for the indicator dot
     * and the retrieve-transactions icon; typing in the search view goes to onSearchTextChanged.
     */
    @Override
    public void createHeader(Context context, LinearLayout parent) {
        header = new AccountHeaderView(context);
        header.getIndicatorDot().setOnClickListener(this);
        header.getRetrieveTransactionsIconView().setOnClickListener(this);
        header.getSearchView().setTextChangedListener(this::onSearchTextChanged);
        header.getSearchView().setHint(TextFormatter.getString(ResourceIds.hint_search_transactions));
    }

    /**
     * The list gets zero height with weight 1 so it fills whatever vertical space the header and
     * chart leave. The standard list id is set, and single choice mode lets the holdings click
     * handler mark one row checked.
     */
    @Override
    public void createListView(Context context, LinearLayout parent) {
        list = new DefaultListView(context);
        list.setEmptyTitleText(noItemsLabel());
        list.setEmptyViewLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        list.setId(android.R.id.list);
        list.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        parent.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
    }

    /**
     * Stacks both sort headers in one frame under a generated id. The transaction header starts
     * sorted by column 0 descending and the holdings header by column 1 descending. Only the
     * transaction header is shown at first; updateFilterUI swaps them later.
     */
    @Override
    public void createSortHeaders(Context context, LinearLayout detailLayout) {
        FrameLayout headerFrame = new FrameLayout(context);
        headerFrame.setId(ViewHelper.generateId());

        sortHeader = new TransactionSortHeader(context);
        // Hides the account column's sort, since every row here belongs to the same account.
        sortHeader.hideSortWithText(TextFormatter.getString(ResourceIds.account));
        sortHeader.setSort(0, SortHeaderItem.SortDirection.SORT_DESCENDING);
        headerFrame.addView(sortHeader, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        holdingsSortHeader = new HoldingSortHeader(context, true, false);
        holdingsSortHeader.setSort(1, SortHeaderItem.SortDirection.SORT_DESCENDING);
        headerFrame.addView(holdingsSortHeader, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        detailLayout.addView(headerFrame, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        sortHeader.setVisibility(View.VISIBLE);
        holdingsSortHeader.setVisibility(View.GONE);
    }

    /**
     * Starts or stops the loading animation based on which manager is busy for the current mode:
     * quote querying for holdings modes, account-history querying for balance, and the inherited
     * cash-flow flag otherwise. A portfolio child reads the investment-history flag and any other
     * account reads the net-worth flag. The method returns without touching the animation when
     * there is no application context.
     */
    @Override
    public void displayLoader() {
        Context context = getActivity();
        boolean isOn = false;
        if (context.getApplicationContext() == null) {
            return;
        }
        if (filter == AccountDetailFilter.HOLDINGS || filter == AccountDetailFilter.BALANCE_HOLDINGS) {
            isOn = QuoteManager.getInstance(context.getApplicationContext()).getManualQuerying();
        } else if (filter == AccountDetailFilter.BALANCE || filter == AccountDetailFilter.BALANCE_HOLDINGS) {
            if (isPortfolioChild) {
                isOn = AccountHistoryManager.getInstance().getManualInvestmentQuerying();
            } else {
                isOn = AccountHistoryManager.getInstance().getManualNetworthHistoriesQuerying();
            }
        } else {
            isOn = queryingAccountCashFlow;
        }
        loadingView.animate(isOn);
    }

    /**
     * Loads the inherited chart data and then the quote data, so the holdings chart is fetched on
     * every chart reload.
     */
    @Override
    public void getChartData() {
        super.getChartData();
        loadQuoteData();
    }

    /**
     * Portfolio children share the investment date range selection, and other accounts use the
     * default one; the list adapter, quotes and chart all read the range through this choice.
     */
    @Override
    public DateRangeType getDateRangeType() {
        return isPortfolioChild ? DateRangeType.INVESTMENT : DateRangeType.DEFAULT;
    }

    /**
     * Clears the selected ticker and the cached histories before reloading, so the chart and
     * header don't keep showing the previous account's ticker or history while new data loads.
     */
    @Override
    public void loadAccountData() {
        QuoteManager quoteManager = QuoteManager.getInstance(getActivity().getApplicationContext());
        quoteManager.setTicker(null);
        accountHistories = null;
        getChartData();
        updateAccountHeaderView();
        populateList();
    }

    /**
     * Only investment accounts with a real id (not -1) fetch quotes. The first query for an
     * account narrows the quote manager's account filter to this one id and passes true. Later
     * queries pass false with the same date range. onPause resets the filter to its default.
     */
    public void loadQuoteData() {
        if (userAccountId == -1L) {
            return;
        }
        Account account = getAccount();
        if (account == null || !account.isInvestment()) {
            return;
        }
        DateRangeType dateRangeType = getDateRangeType();
        QuoteManager quoteManager = QuoteManager.getInstance(getActivity().getApplicationContext());
        if (!quoteManager.userAccountIdQuotesQueried(userAccountId)) {
            HashSet<Long> s = new HashSet<>(1);
            s.add(userAccountId);
            quoteManager.setAccountFilter(s);
            quoteManager.queryQuotesManually(true, DateRangeSelectionManager.getInstance().getSelectedDateRange(dateRangeType));
        } else {
            quoteManager.queryQuotesManually(false, DateRangeSelectionManager.getInstance().getSelectedDateRange(dateRangeType));
        }
    }

    /**
     * Sets up the tab bar, adapters, broadcast observers and property listeners, and these must be
     * ready before onStart calls setFilter. Closed linked investment accounts get only Balance and
     * Income tabs, so tab index 2 (Holdings) is offered only for open accounts.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Context context = getActivity();
        super.onActivityCreated(savedInstanceState);
        listAdapter.setDateRangeType(getDateRangeType());
        Account account = getAccount();
        if (account.isInvestment() && !account.isManual) {
            tabBar = new PCSegmentControl(context);
            List<String> items = (account.isClosed()) ?
                    Arrays.asList(AccountDetailFilter.BALANCE.toString(), AccountDetailFilter.INCOME.toString()) :
                    Arrays.asList(AccountDetailFilter.BALANCE.toString(), AccountDetailFilter.INCOME.toString(), AccountDetailFilter.HOLDINGS.toString());
            tabBar.setupSegmentControl(items);
            // Goes three levels up from the header view to reach the vertical layout, then inserts
            // the tab bar at position 0 so it sits above everything else.
            LinearLayout parent = (LinearLayout)header.getParent().getParent().getParent();
            parent.addView(tabBar, 0, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            tabBar.setTabSelectedListener(this);
        }
        sortHeader.setListener((AccountDetailsTransactionListAdapter)listAdapter);

        // Starts the holdings adapter empty; populateList fills it from HoldingsManager once a
        // holdings mode is active.
        ArrayList<Holding> holdings = new ArrayList<>();
        holdingsListAdapter = new HoldingsAdapter(context, holdings, true);
        holdingsSortHeader.setListener(holdingsListAdapter);

        final AccountDetailsFragment self = this;
        // Broadcasts are handled only when the current mode shows that data, e.g. a holdings
        // refresh arriving while Income is shown is ignored.
        BroadcastManager.observe(this, "REFRESH_HOLDINGS_TYPE", new BroadcastObserver<Intent>() {
            @Override
            public void onChanged(Intent intent) {
                if (filter == AccountDetailFilter.HOLDINGS || filter == AccountDetailFilter.BALANCE_HOLDINGS) {
                    self.populateList();
                }
            }
        });
        BroadcastManager.observe(this, "QUOTES_REFRESH", new BroadcastObserver<Intent>() {
            @Override
            public void onChanged(Intent intent) {
                if (filter == AccountDetailFilter.HOLDINGS) {
                    self.updateChart();
                }
            }
        });

        // The one observer serves both history refresh broadcasts; a portfolio child listens for
        // account histories and any other account for net-worth histories.
        BroadcastObserver refreshObserver = new BroadcastObserver<Intent>() {
            @Override
            public void onChanged(Intent intent) {
                if (filter == AccountDetailFilter.BALANCE || filter == AccountDetailFilter.BALANCE_HOLDINGS) {
                    self.updateChart();
                    self.updateAccountHeaderView();
                }
            }
        };

        // Portfolio children follow the investment date range, so this fragment listens for that
        // range's hasChanged events and removes its listener from the default range.
        if (isPortfolioChild)
        {
            DateRange investmentRange = DateRangeSelectionManager.getInstance().getSelectedDateRange(DateRangeType.INVESTMENT);
            if (investmentRange != null) {
                investmentRange.addPropertyChangeListener("hasChanged", this);
            }
            DateRange dateRange = DateRangeSelectionManager.getInstance().getSelectedDateRange(DateRangeType.DEFAULT);
            if (dateRange != null) {
                dateRange.removePropertyChangeListener("hasChanged", this);
            }
            BroadcastManager.observe(this, "ACCOUNTHISTORIES_REFRESH", refreshObserver);
        } else {
            BroadcastManager.observe(this, "NETWORTHHISTORIES_REFRESH", refreshObserver);
        }
        // The manualQuerying listener lets propertyChange redraw the holdings chart when a quote
        // query starts or ends; onDestroy removes it.
        QuoteManager.getInstance(context.getApplicationContext()).addPropertyChangeListener("manualQuerying", this);
    }

    /**
     * The menu is built only once a valid account id resolves to an account; the account selector
     * is added before the inherited menu items.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (userAccountId == -1L) {
            return;
        }
        Account account = getAccount();
        if (account == null) return;
        addAccountSelector(menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Cancels any running web service task and detaches every listener this fragment added, on
     * both date ranges, so the shared managers don't keep calling a destroyed fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webServiceTask != null) {
            webServiceTask.cancel(true);
        }
        QuoteManager.getInstance(getActivity().getApplicationContext()).removePropertyChangeListener("manualQuerying", this);
        AccountHistoryManager.getInstance().removePropertyChangeListener(isPortfolioChild ? "manualInvestmentQuerying" : "manualNetworthHistoriesQuerying", this);
        DateRange investmentRange = DateRangeSelectionManager.getInstance().getSelectedDateRange(DateRangeType.INVESTMENT);
        if (investmentRange != null) {
            investmentRange.removePropertyChangeListener("hasChanged", this);
        }
        DateRange dateRange = DateRangeSelectionManager.getInstance().getSelectedDateRange(DateRangeType.DEFAULT);
        if (dateRange != null) {
            dateRange.removePropertyChangeListener("hasChanged", this);
        }
    }

    /**
     * Clears the ticker and the single-account quote filter set by loadQuoteData, so other screens
     * get the default quote scope. It also removes the history listener that onResume adds.
     */
    @Override
    public void onPause() {
        super.onPause();
        QuoteManager.getInstance(getActivity()).setTicker(null);
        QuoteManager.getInstance(getActivity()).resetAccountFilterToDefault();
        AccountHistoryManager.getInstance().removePropertyChangeListener(isPortfolioChild ? "manualInvestmentQuerying" : "manualNetworthHistoriesQuerying", this);
    }

    /**
     * A closed account refreshes its menu and header; an open one reloads quotes. The history
     * listener is re-added here to match its removal in onPause.
     */
    @Override
    public void onResume() {
        super.onResume();
        Account account = getAccount();
        if (account != null) {
            if (account.isClosed()) {
                getActivity().invalidateOptionsMenu();
                updateAccountHeaderView();
            } else {
                loadQuoteData();
            }
        }
        AccountHistoryManager.getInstance().addPropertyChangeListener(isPortfolioChild ? "manualInvestmentQuerying" : "manualNetworthHistoriesQuerying", this);
    }

    @Override
    public void onStart() {
        super.onStart();
        setFilter();
    }

    /**
     * Maps the tab index to a mode for linked investment accounts: 1 gives Income, 2 gives
     * Holdings, and any other index gives Balance. Other accounts fall back to NONE. Chart, list
     * adapter, list contents and header, which shows or hides search, are then refreshed in that
     * order.
     */
    @Override
    public void onTabSelected(@NonNull PCSegmentControl sender, int index) {
        Account account = getAccount();
        if (account == null) {
            return;
        }
        filter = AccountDetailFilter.NONE;
        if (account.isInvestment() && !account.isManual) {
            if (index == 1) {
                filter = AccountDetailFilter.INCOME;
            } else if (index == 2) {
                filter = AccountDetailFilter.HOLDINGS;
            } else {
                filter = AccountDetailFilter.BALANCE;
            }
        }
        updateChart();
        updateFilterUI();
        populateList();
        header.setAccount(account, getDateRangeType(), shouldIncludeSearchField());
    }

    /**
     * Holdings modes load this account's holdings and re-sort them with the current holdings
     * header. Other modes repopulate the transaction adapter for the current filter and then
     * reapply the search text so the list stays filtered.
     */
    @Override
    public void populateList() {
        if (holdingsListAdapter == null) {
            return;
        }
        if (filter == AccountDetailFilter.HOLDINGS || filter == AccountDetailFilter.BALANCE_HOLDINGS) {
            ArrayList<Holding> holdings = HoldingsManager.getInstance(getActivity().getApplicationContext()).holdingsForUserAccountId(userAccountId);
            holdingsListAdapter.setListData(holdings);
            refreshHoldings();
        } else {
            ((AccountDetailsTransactionListAdapter)listAdapter).populate(filter, false);
            applyTextFilter(searchText);
        }
    }

    /**
     * Ignored while the fragment is inactive. Quote-query changes redraw only the holdings chart,
     * and history-query changes update only the balance loader. A hasChanged event from a date
     * range reloads chart data first; that event and any other unmatched event are then passed to
     * the base class.
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        if (!isActive) {
            return;
        }
        if (evt.getPropertyName().equals("manualQuerying")) {
            if (filter == AccountDetailFilter.HOLDINGS) {
                updateChart();
            }
        } else if (evt.getPropertyName().equals("manualNetworthHistoriesQuerying") ||
                evt.getPropertyName().equals("manualInvestmentQuerying")) {
            if (filter == AccountDetailFilter.BALANCE || filter == AccountDetailFilter.BALANCE_HOLDINGS) {
                displayLoader();
            }
        } else {
            if (evt.getPropertyName().equals("hasChanged")) {
                getChartData();
            }
            super.propertyChange(evt);
        }
    }

    /**
     * Picks the starting mode. An open investment account inside a portfolio opens on Holdings
     * (tab 2), and every other account opens on Balance (tab 0). With a tab bar the change goes
     * through tab selection; without one the list and headers are switched directly.
     */
    public void setFilter() {
        Account account = getAccount();
        int tabIndex = 0;
        if (account.isInvestment()) {
            if (isPortfolioChild && !account.isClosed()) {
                filter = AccountDetailFilter.HOLDINGS;
                tabIndex = 2;
            } else {
                filter = AccountDetailFilter.BALANCE;
            }
            holdingsListAdapter.enabled = true;
        } else {
            filter = AccountDetailFilter.BALANCE;
        }
        if (tabBar != null) {
            tabBar.select(tabIndex);
        } else {
            updateFilterUI();
        }
    }

    /**
     * The balance modes use the base class chart. Holdings mode plots a one-to-one x axis of quote
     * performance, showing first and last date labels only. Income mode plots aggregate-income
     * bars on a linear axis.
     */
    @Override
    public void updateChart() {
        AccountDetailsChart detailsChart = (AccountDetailsChart)annotatedChartView;
        if (filter == AccountDetailFilter.BALANCE || filter == AccountDetailFilter.BALANCE_HOLDINGS) {
            detailsChart.setHoldingsChart(false);
            super.updateChart();
            return;
        }

        chartView.removeAllDataSeries();
        chartView.getxAxis().reset();
        chartView.getyAxis().reset();
        if (filter == AccountDetailFilter.HOLDINGS) {
            detailsChart.setHoldingsChart(true);
            chartView.setOnlyRenderFirstLastXAxisLabels(true);
            chartView.setxAxisLabelDateFormat("M/d/yyyy");

            chartView.getxAxis().setScaleMode(AxisScale.ONE_TO_ONE);
            chartView.getxAxis().setValues(null);

            // Marks today as having insufficient data before the quote series are added.
            ChartHelper.setInsufficientDataToday(chartView);

            QuoteManager quoteManager = QuoteManager.getInstance(getActivity().getApplicationContext());
            String ticker = quoteManager.getTicker();
            DateRange dateRange = DateRangeSelectionManager.getInstance().getSelectedDateRange(getDateRangeType());
            // A ticker picked in the holdings list is drawn in neutral blue-gray beside the
            // account's own "YOU" series in orange, and each series updates its legend entry. When
            // no ticker is selected, only the account series is drawn.
            if (ticker != null) {
                DataSeries tickerSeries = quoteManager.getQuoteChartData(ticker, dateRange);
                if (tickerSeries != null) { 
                    tickerSeries.setAnnotationColor(ThemeColors.getNeutralBlueGray());
                    tickerSeries.setStroke(new StrokeStyle(tickerSeries.getAnnotationColor(), StrokeStyle.defaultStrokeWidth(getActivity())));
                    chartView.addDataSeries(tickerSeries);
                    detailsChart.getMarketMoverAnnotation().updateSelectedTickerLegend(tickerSeries.getAnnotationColor(), ticker);
                }
            }

            DataSeries selectedAccountSeries = quoteManager.getQuoteChartData("YOU", dateRange);
            if (selectedAccountSeries != null) {
                selectedAccountSeries.setAnnotationColor(ThemeColors.getLinkOrange());
                selectedAccountSeries.setStroke(new StrokeStyle(selectedAccountSeries.getAnnotationColor(), StrokeStyle.defaultStrokeWidth(getActivity())));
                chartView.addDataSeries(selectedAccountSeries);
                detailsChart.getMarketMoverAnnotation().updateCurrentLegend(selectedAccountSeries.getAnnotationColor(), getAccount().name);
            }
            chartView.renderChart();
        } else {
            detailsChart.setHoldingsChart(false);

            chartView.getxAxis().setScaleMode(AxisScale.LINEAR);

            BarSeries incomeBars = null;
            int incomeCount = 0;
            // Income bars use the cash-flow income color with rounded corners; incomeCount stays 0
            // when there are no histories or no series.
            if (accountHistories != null && !accountHistories.isEmpty()) {
                int incomeColor = CashFlowSummaryBridge.cashFlowTotal(TransactionFilterType.Income);
                incomeBars = (BarSeries)AccountDetailHistory.getSeries(accountHistories, ChartType.BAR, "aggregateIncome", "aggregateIncome");
                if (incomeBars != null) {
                    incomeBars.setFill(new ColorStyle(incomeColor));
                    incomeBars.setRoundedCorners(LabelMode.CORNER_VALUE);
                    incomeBars.setRoundedCornerRadius(DefaultPCXYChart.defaultRoundedCornerRadius(getActivity()));
                    incomeCount = incomeBars.getDataPoints().size();
                }
            }

            ArrayList<Long> xValues = new ArrayList<>(incomeCount);
            if (incomeBars != null) {
                Iterator<PCDataPoint> barPoints = incomeBars.getDataPoints().iterator();
                while (barPoints.hasNext()) {
                    xValues.add(new Long(barPoints.next().getX()));
                }
            }
            DateRange dateRange = DateRangeSelectionManager.getInstance().getSelectedDateRange(getDateRangeType());
            DateRange.DateRangeType2 type = dateRange.getType();
            // Last-year ranges label months and show every label. Other ranges label days up to 90
            // days and months beyond, e.g. 30 days gives "d" and 180 gives "MMM". Only the first
            // and last labels are drawn when there are more than 248 bars.
            if (type == DateRange.DateRangeType2.YEAR_LAST) {
                chartView.setxAxisLabelDateFormat("MMM");
                chartView.setOnlyRenderFirstLastXAxisLabels(false);
            } else {
                int daysBetween = dateRange.getDayCount();
                String dateFormat = daysBetween <= 90 ? "d" : "MMM";
                chartView.setxAxisLabelDateFormat(dateFormat);
                boolean manyPoints = incomeCount > 248;
                chartView.setOnlyRenderFirstLastXAxisLabels(manyPoints);
            }
            // With no income bars, a fixed 0 to 1000 y range gives the empty chart a usable scale.
            if (incomeBars == null) {
                chartView.getyAxis().setRange(1000.0, 0.0, true);
            } else {
                chartView.addDataSeries(incomeBars);
            }
            chartView.getxAxis().setValues(null);
            chartView.clearInsufficientDataForTodayCount();
            chartView.renderChart();
        }
        // Runs after both non-balance branches to refresh the loader for the new mode.
        displayLoader();
    }

    /**
     * Does nothing until the list, holdings adapter and both sort headers exist, because setFilter
     * can run before they are built. It swaps the list adapter, empty text, click handler and
     * visible sort header to match the current mode.
     */
    public void updateFilterUI() {
        if (list == null || holdingsListAdapter == null || sortHeader == null || holdingsSortHeader == null) {
            return;
        }
        if (filter == AccountDetailFilter.HOLDINGS || filter == AccountDetailFilter.BALANCE_HOLDINGS) {
            list.setAdapter(holdingsListAdapter);
            holdingsListAdapter.setListView(list);
            list.setEmptyTitleText(TextFormatter.resolveStringRes(ResourceIds.no_holdings_in_account));
            // Tapping a market-priced holding selects its ticker, and tapping the same ticker
            // again (case is ignored) clears it. Either way quotes are requeried for the
            // investment range and the chart is redrawn. Rows without a market price are unchecked
            // and unpressed so they never appear selected.
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Object object = parent.getAdapter().getItem(position);
                    if (object instanceof Holding) {
                        Holding holding = (Holding)object;
                        QuoteManager quoteManager = QuoteManager.getInstance(getActivity().getApplicationContext());
                        String ticker = quoteManager.getTicker();
                        String selectedTicker = null;
                        if (holding.isMarketPriced()) {
                            if (ticker != null && holding.ticker.equalsIgnoreCase(ticker)) {
                                selectedTicker = null;
                                holdingsListAdapter.setSelectedTicker(null);
                                list.setItemChecked(position, false);
                            } else {
                                selectedTicker = holding.ticker;
                                holdingsListAdapter.setSelectedTicker(holding.ticker);
                                list.setItemChecked(position, true);
                            }
                            quoteManager.setTicker(selectedTicker);
                            quoteManager.queryQuotesManually(true, DateRangeSelectionManager.getInstance().getSelectedDateRange(DateRangeType.INVESTMENT));
                            updateChart();
                        } else {
                            list.setItemChecked(position, false);
                            view.setPressed(false);
                        }
                    }
                }
            });
            sortHeader.setVisibility(View.GONE);
            holdingsSortHeader.setVisibility(View.VISIBLE);
        } else {
            // Detaches the list from the holdings adapter before the transaction adapter takes
            // over the list.
            holdingsListAdapter.setListView(null);
            list.setAdapter(listAdapter);
            list.setEmptyTitleText(TextFormatter.resolveStringRes(ResourceIds.transaction_list_empty_text));
            list.setOnItemClickListener(listAdapter);
            sortHeader.setVisibility(View.VISIBLE);
            holdingsSortHeader.setVisibility(View.GONE);
        }
    }

    /**
     * The chart is tied to the header so the header can be updated from it.
     */
    @Override
    public void createChart(Context context) {
        annotatedChartView = new AccountDetailsChart(context, header);
    }

    @Override
    public Class<?> getAddAccountActivityClass() {
        return AddAccountActivityDialog.class;
    }

    @Override
    public Class<?> getCloseAccountClass() {
        return CloseAccountActivityDialog.class;
    }

    @Override
    public Class<?> getVisitAccountSiteActivityClass() {
        return AddAccountVisitSiteActivityDialog.class;
    }

    /**
     * The transaction adapter is built for this account's date range type; onActivityCreated and
     * populateList cast listAdapter to this class.
     */
    @Override
    public void initializeListAdapter() {
        listAdapter = new AccountDetailsTransactionListAdapter(getActivity(), getDateRangeType());
    }

    public String noItemsLabel() {
        return TextFormatter.getString(ResourceIds.transaction_list_empty_text);
    }

    /**
     * Re-sorts the holdings by the column and direction currently shown in the holdings sort
     * header.
     */
    public void refreshHoldings() {
        holdingsListAdapter.sort(true, holdingsSortHeader.getSortIndex(), holdingsSortHeader.getSortDirection());
    }

    /**
     * Search applies only to transaction lists, so it is hidden for the holdings, balance-holdings
     * and grants modes.
     */
    @Override
    public boolean shouldIncludeSearchField() {
        return (filter != AccountDetailFilter.HOLDINGS && filter != AccountDetailFilter.BALANCE_HOLDINGS && filter != AccountDetailFilter.GRANTS);
    }
}
