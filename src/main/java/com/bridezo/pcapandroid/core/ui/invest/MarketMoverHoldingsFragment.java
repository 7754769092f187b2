/*
 * Shows a holdings screen: a quote chart with a date range button and two benchmark chicklets sits
 * above a sort header and a list of the user's holdings. The list is rebuilt by refreshHoldings().
 * It reads the holdings from HoldingsManager for the selected account ids, merges matching
 * securities and hands the result to the list adapter. Tapping a market-priced holding or a
 * benchmark updates the shared QuoteManager and reloads the chart. onResume() starts quote
 * monitoring and registers the "manualQuerying" and "hasChanged" listeners, and onPause() undoes
 * both. The views must exist (onCreateView) before onActivityCreated() builds the adapter, because
 * refreshHoldings() touches both the list view and the adapter.
 */
package com.bridezo.pcapandroid.core.ui.invest;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.bridezo.pcapandroid.core.manager.AccountManager;
import com.bridezo.pcapandroid.core.manager.AppNavigationManager;
import com.bridezo.pcapandroid.core.manager.DateRangeSelectionManager;
import com.bridezo.pcapandroid.core.manager.HoldingsManager;
import com.bridezo.pcapandroid.core.manager.QuoteManager;
import com.bridezo.pcapandroid.core.model.Classification;
import com.bridezo.pcapandroid.core.model.DateRangeType;
import com.bridezo.pcapandroid.core.model.Holding;
import com.bridezo.pcapandroid.core.model.NavigationCode;
import com.bridezo.pcapandroid.core.model.Quote;
import com.bridezo.pcapandroid.core.ui.banner.BannerFragmentNavigationCode;
import com.bridezo.pcapandroid.core.ui.chart.marketmovers.BenchmarkAlertDialogView;
import com.bridezo.pcapandroid.core.ui.chart.marketmovers.MarketMoverHoldingsChart;
import com.bridezo.pcapandroid.core.ui.daterangeselector.PWSmallDateRangeButton;
import com.bridezo.pcapandroid.core.ui.defaults.DefaultListView;
import com.bridezo.pcapandroid.core.ui.fragment.BaseFragment;
import com.bridezo.pcapandroid.core.ui.sort.HoldingSortHeader;
import com.bridezo.pcapandroid.core.ui.sort.SortHeader;
import com.bridezo.pcapandroid.core.ui.sort.SortHeaderItem;
import com.bridezo.pcapandroid.core.ui.widget.BasePortfolioChicklet;
import com.bridezo.pcapandroid.core.ui.widget.BasePortfolioChickletContainer;
import com.bridezo.pcapandroid.core.ui.widget.SelectionDialogFragment;
import com.bridezo.pcapandroid.util.broadcast.BroadcastManager;
import com.bridezo.pcapandroid.util.broadcast.BroadcastObserver;
import com.bridezo.peacock.plot.datapoint.PCDataPoint;
import com.bridezo.peacock.plot.dataseries.DataSeries;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import app.core.AppContext;

import app.resources7.DefaultAccountsListener;
import app.resources7.DrawableIds;
import resources.ViewIds;
import app.resources7.StringResources;

import app.analytics2.AnalyticsTracker;
import app.analytics2.AnalyticsTracker2;
import app.analytics2.EventTracker;

import app.helpers.DateRange;
import app.helpers.DeepLinkRouter;
import app.helpers.DemoMode;
import app.helpers.DialogHelper;
import app.helpers.ResourceIds;
import app.helpers.TextFormatter;
import app.helpers.ThemeColors;
import app.helpers.ViewHelper;

/**
 * Fragment that acts as its own click, sort, selection-dialog, chicklet and benchmark-dialog
 * callback, so all user actions on the screen end in this class's methods.
 */
public class MarketMoverHoldingsFragment
    extends BaseFragment
    implements
        AdapterView.OnItemClickListener,
        PropertyChangeListener,
        BannerFragmentNavigationCode,
        DefaultAccountsListener,
        SortHeader.OnSortHeaderListener,
        SelectionDialogFragment.SelectionDialogFragmentDataSource,
        SelectionDialogFragment.SelectionDialogFragmentDelegate,
        BasePortfolioChicklet.BasePortfolioChickletDelegate,
        BenchmarkAlertDialogView.BenchmarkAlertDialogDelegate
{
    /**
     * Set once a deep link carries a "ua" key, even an empty one; from then on
     * setDefaultAccounts() leaves selectedUserAccountIds and the QuoteManager filter alone.
     */
    private boolean hasDeepLinkPresetUserAccountIds = false;

    protected Resources resources;
    /**
     * Vertical root that holds, top to bottom, the chart, the sort header and the list; it is
     * added to the inherited rootView.
     */
    protected LinearLayout containerView;
    protected MarketMoverHoldingsChart chartView;
    protected HoldingSortHeader holdingsSortHeader;
    protected DefaultListView listView;
    protected MarketMoverHoldingsListAdapter listAdapter;

    /**
     * Account filter handed unchanged to HoldingsManager.getClassificationByAccount; it stays null
     * until setDefaultAccounts() or a deep link assigns it.
     */
    protected HashSet<Long> selectedUserAccountIds = null;
    /**
     * onGroupingSelected() maps a dialog index straight to this enum's ordinal, and
     * getSelectionDialogFragmentSelection() maps ACCOUNT back to 1 and TYPE to 2.
     */
    protected MarketMoverHoldingsListAdapter.MarketMoverHoldingsListGrouping grouping = MarketMoverHoldingsListAdapter.MarketMoverHoldingsListGrouping.NONE;

    /**
     * Column index as read by sortHoldings(): 0 is name, 1 is day change, 2 is value. The default
     * of 1 descending matches the header sort set in createListAdapter().
     */
    protected int sortIndex = 1;
    protected SortHeaderItem.SortDirection sortDirection = SortHeaderItem.SortDirection.SORT_DESCENDING;

    /**
     * Created in onSelectComparison() and dismissed in onItemClicked(), so a benchmark row can
     * only be handled after that dialog has been shown.
     */
    protected AlertDialog benchmarkAlertDialog;

    /**
     * Tests a holding's userAccountId against a filter set; a null set and an empty set both mean
     * "no filter". Example: with {12}, a holding from account 34 is excluded, while with {} it is
     * included.
     */
    private boolean isHoldingIncludedInAccountSet(Holding holding, HashSet<Long> accountSet)
    {
        // Include all account IDs if no filter is applied
        if(accountSet == null) {
            return true;
        }

        // Filter for the selected account IDs
        final boolean hasFilterAccountIds = !accountSet.isEmpty();
        // An empty set short-circuits to true before contains() is reached.
        return !hasFilterAccountIds || accountSet.contains(holding.userAccountId);
    }

    /***
     * Initialization
     */

    public void createChartView(Context ctx)
    {
        DateRangeType activeDateRangeType = DateRangeType.INVESTMENT;
        PWSmallDateRangeButton dateRangeButton = new PWSmallDateRangeButton(requireContext());

        // The button starts on the range stored for INVESTMENT in DateRangeSelectionManager, the
        // same range that onResume(), onItemClick() and propertyChange() query quotes with.
        DateRange initialDateRange = DateRangeSelectionManager.getInstance().getSelectedDateRange(activeDateRangeType);
        dateRangeButton.setDateRangeType(activeDateRangeType, initialDateRange);

        chartView = new MarketMoverHoldingsChart(ctx, dateRangeButton);

        // Set initial selected benchmark, if available
        QuoteManager quoteManager = QuoteManager.getInstance(AppContext.getAppContext());
        // The right chicklet shows the current benchmark key, which may be null when none is
        // chosen; onItemClicked() keeps this key in step later.
        chartView.chickletContainer.rightChicklet.setKey(quoteManager.selectedIndex);

        // Assign the fragment as chicklet delegate
        BasePortfolioChickletContainer chickletContainer = chartView.chickletContainer;
        // Making this fragment the delegate of both chicklets routes their comparison and info
        // taps to onSelectComparison() and onSelectInfo().
        chickletContainer.leftChicklet.delegate = this;
        chickletContainer.rightChicklet.delegate = this;
    }

    /**
     * Builds the one-element classification list the adapter shows. Cash holdings and holdings
     * with no ticker, cusip or source asset id are listed one by one as clones. Others are merged
     * under the first non-empty key in that order. Example: two "ABC" ticker holdings from two
     * accounts leave one clone in the map with the second merged into it. The single
     * classification's totals add up every asset's own figures. With no holdings it comes back
     * with zero totals and its assets untouched.
     */
    public ArrayList<Classification> createDefaultDataProviderForAccountSet(HashSet<Long> accountSet)
    {
        // Create the default provider level list. It always contains a single provider.

        ArrayList<Classification> holdingsClassificationList = new ArrayList<Classification>();
        Classification holdingsClassification = new Classification();
        holdingsClassificationList.add(holdingsClassification);

        // Process the set of all the holdings in order to filter and group them properly

        HoldingsManager holdingsManager = HoldingsManager.getInstance(AppContext.getAppContext());
        if(holdingsManager.hasHoldings()) {
            // Sized to the total holding count, which is the most entries the list can get.
            ArrayList<Holding> filteredHoldingList = new ArrayList<>(holdingsManager.numHoldings());

            // Retrieve the classification data matching the set of selected accounts, and use
            // it to populate the list of securities holdings.

            Classification classificationWithFilteredSecurityHoldings =  holdingsManager.getClassificationByAccount(accountSet);
            // When the manager returns no classification or no nested list, the code below is
            // skipped and the assets become an empty list.
            if(classificationWithFilteredSecurityHoldings != null && classificationWithFilteredSecurityHoldings.classifications != null) {

                // There are potentially multiple nested classifications, each with a type
                // and a list of assets.

                HashMap<String, Holding> holdingMap = new HashMap<>(holdingsManager.numHoldings());
                for(Classification classificationForType : classificationWithFilteredSecurityHoldings.classifications) {

                    // A type name that is not a decimal long, or is null, makes Long.valueOf throw
                    // NumberFormatException, which this method does not catch.
                    Long classificationType = Long.valueOf(classificationForType.classificationTypeName);
                    List<Holding> assetList = classificationForType.assets;

                    if(assetList != null && classificationType != null) {
                        for(Holding assetHolding : assetList) {

                            // Cash holdings are not grouped

                            if(assetHolding.isCash()) {
                                // Cash is never merged, so two cash holdings stay two rows.
                                filteredHoldingList.add((Holding)assetHolding.clone());
                            }

                            // Group based on ticker, cusip or the source asset ID.

                            else if(assetHolding.ticker != null && !assetHolding.ticker.isEmpty()) {
                                // The first holding seen for a ticker is cloned into the map, and
                                // later ones are merged into that clone, so merges act on the
                                // clone and not on the manager's objects.
                                Holding aggregateHolding = holdingMap.get(assetHolding.ticker);
                                if(aggregateHolding != null) {
                                    aggregateHolding.mergeWithAnotherHolding(assetHolding);
                                }
                                else {
                                    holdingMap.put(assetHolding.ticker, (Holding)assetHolding.clone());
                                }
                            }

                            else if(assetHolding.cusip != null && !assetHolding.cusip.isEmpty()) {
                                Holding aggregateHolding = holdingMap.get(assetHolding.cusip);
                                if(aggregateHolding != null) {
                                    aggregateHolding.mergeWithAnotherHolding(assetHolding);
                                }
                                else {
                                    holdingMap.put(assetHolding.cusip, (Holding)assetHolding.clone());
                                }
                            }

                            else if(assetHolding.sourceAssetId != null && !assetHolding.sourceAssetId.isEmpty()) {
                                Holding aggregateHolding = holdingMap.get(assetHolding.sourceAssetId);
                                if(aggregateHolding != null) {
                                    aggregateHolding.mergeWithAnotherHolding(assetHolding);
                                }
                                else {
                                    holdingMap.put(assetHolding.sourceAssetId, (Holding)assetHolding.clone());
                                }
                            }

                            // If no matching fields, then don't group the holding
                            else {
                                filteredHoldingList.add((Holding)assetHolding.clone());
                            }

                            // Keep track of total value of the provider
                            holdingsClassification.value += assetHolding.value;
                            holdingsClassification.percentOfParent += assetHolding.percentOfParent;
                            holdingsClassification.percentOfTMV += assetHolding.percentOfTMV;
                            holdingsClassification.oneDayValueChange += assetHolding.oneDayValueChange;
                            holdingsClassification.oneDayPercentChange += assetHolding.oneDayPercentChange;
                        }
                    }
                }

                // Let's add the additional grouped holdings to our holding list
                filteredHoldingList.addAll(holdingMap.values());
            }

            holdingsClassification.assets = filteredHoldingList;
        }
        return holdingsClassificationList;
    }

    public void createListAdapter(Context ctx)
    {
        // Replaces the "no securities" empty title set in onCreateView().
        listView.setEmptyTitleText(TextFormatter.resolveStringRes(StringResources.no_holdings));

        listAdapter = new MarketMoverHoldingsListAdapter(ctx);
        listAdapter.setListView(listView);

        // Puts the header's indicator on the same column and direction as the sortIndex and
        // sortDirection defaults.
        holdingsSortHeader.setSort(1, SortHeaderItem.SortDirection.SORT_DESCENDING);
        // Needs listView and holdingsSortHeader from onCreateView() and the adapter just assigned;
        // this is the first fill of the list.
        refreshHoldings();
    }

    public void createSortHeader(Context ctx)
    {
        // Built here and added to containerView; createHeader() calls this between the chart and
        // the list so the header lands between them.
        holdingsSortHeader = new HoldingSortHeader(ctx, true,  true);
        holdingsSortHeader.setListener(this);

        containerView.addView(holdingsSortHeader, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    // Displays the loading spinner on top of the chart while quotes or holdings are being queried
    public void displayLoader()
    {
        boolean showHoldingsloader;
        boolean holdingsManualQuerying = HoldingsManager.getInstance(AppContext.getAppContext()).getManualQuerying();

        if (!QuoteManager.getInstance(AppContext.getAppContext()).getManualQuerying() && !holdingsManualQuerying) {
            chartView.displayLoader(false);
            showHoldingsloader = false;
        }
        else {
            showHoldingsloader = true;
            chartView.displayLoader(showHoldingsloader);
        }
    }

    @Override
    public List<String> getSelectionDialogFragmentData(SelectionDialogFragment selectionDialogFragment) {
        getActivity().getResources();

        String selectionDialogFragmentTag = selectionDialogFragment.getTag();
        // Two popovers share this data source and are told apart by tag; the grouping entries are
        // in index order 0 none, 1 account, 2 type, as onGroupingSelected() reads them.
        if (selectionDialogFragmentTag != null && !selectionDialogFragmentTag.isEmpty() && selectionDialogFragmentTag.equals("groupBySelectionDialog")) {
            return Arrays.asList(TextFormatter.getString(StringResources.no_grouping), TextFormatter.getString(StringResources.grouping_by_account), TextFormatter.getString(StringResources.grouping_by_type));
        }

        // Any other dialog, including one with no tag, gets the feature switcher; its order 0
        // holdings, 1 allocation, 2 sectors matches the whichButton branches in
        // onSelectionDialogFragmentSelect().
        return Arrays.asList(TextFormatter.getString(StringResources.holdings), TextFormatter.getString(StringResources.allocation), TextFormatter.getString(StringResources.ussectors));
    }

    @Override
    public int getSelectionDialogFragmentSelection(SelectionDialogFragment selectionDialogFragment) {
        String selectionDialogFragmentTag = selectionDialogFragment.getTag();
        if (selectionDialogFragmentTag != null && !selectionDialogFragmentTag.isEmpty() && selectionDialogFragmentTag.equals("groupBySelectionDialog")) {
            // NONE, and any grouping not listed below, selects the first entry.
            int selection = 0;
            switch(grouping) {
                case ACCOUNT:{
                    selection = 1;
                    break;
                }
                case TYPE:{
                    selection = 2;
                    break;
                }
            }
            return selection;
        }

        // The feature switcher always marks entry 0, the holdings screen this fragment shows.
        return 0;
    }

    @Override
    public void handleNavigationQuery(@NonNull Map<String,String> query)
    {
        //get holdings specific navigation
        super.handleNavigationQuery(query);
        // A present key marks the accounts as preset even when its value is empty; an empty value
        // changes no filter.
        String accountsJson = query.get("ua");
        if(accountsJson != null)
        {
            hasDeepLinkPresetUserAccountIds = true;
            if(!accountsJson.isEmpty())
            {
                // The value is a bracketed, comma-separated id list: "[12,34]" becomes "12,34" and
                // then the filter {12, 34}. Ids are not trimmed; a piece that does not parse as a
                // long on its own is skipped.
                accountsJson = accountsJson.replace("[",
                        "").replace("]", "");
                String[] accountIdArray = accountsJson.split(",");
                HashSet<Long> deepLinkAccountFilter = new HashSet<>(accountIdArray.length);
                // A value made only of commas splits into zero pieces, so selectedUserAccountIds
                // keeps its old value while the empty set still reaches the QuoteManager below.
                // "[]" splits into one empty piece, which fails to parse, so the filter becomes an
                // empty set.
                if(accountIdArray.length > 0) {
                    for(String accountId : accountIdArray) {
                        try {
                            deepLinkAccountFilter.add(Long.valueOf(accountId));
                        } catch (NumberFormatException e) {
                            // skipped
                        }
                    }
                    selectedUserAccountIds = deepLinkAccountFilter;
                }

                // Apply the deep link filter to the QuoteManager that processes the user accounts
                AccountManager accountManager = AccountManager.getInstance(AppContext.getAppContext());
                // A deep-link set equal to the default investment filter is stored as null in
                // QuoteManager, the same state resetAccountFilterToDefault() leaves there.
                if(accountManager.isDefaultInvestmentAccountFilter(deepLinkAccountFilter)) {
                    // Reset to the default filter in the QuoteManager class
                    QuoteManager.getInstance(AppContext.getAppContext()).setAccountFilter(null);
                }
                else {
                    // Apply the selected account filter
                    QuoteManager.getInstance(AppContext.getAppContext()).setAccountFilter(deepLinkAccountFilter);
                }
            }
        }
    }

    /***
     * Lifecycle events
     */

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        // The views from onCreateView() exist by now, which createListAdapter() and
        // refreshHoldings() rely on.
        super.onActivityCreated(savedInstanceState);
        setTitle(TextFormatter.getString(StringResources.holdings));

        createListAdapter(getActivity());
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(this);

        //subscribe to quote refresh events
        BroadcastManager.observe(getViewLifecycleOwner(), "QUOTES_REFRESH", new BroadcastObserver<Intent>() {
            @Override
            public void onChanged(Intent event) {
                refreshQuotes();
            }
        });

        //subscribe to holdings events
        BroadcastManager.observe(getViewLifecycleOwner(), "REFRESH_HOLDINGS_TYPE", new BroadcastObserver<Intent>() {
            @Override
            public void onChanged(Intent event) {
                refreshHoldings();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Without this the feature-switch item from onCreateOptionsMenu() would not be requested.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, android.view.MenuInflater inflater)
    {
        super.onCreateOptionsMenu(menu, inflater);
        // Passing this fragment as both data source and delegate means the item's popover asks the
        // SelectionDialogFragment methods below for its entries and reports the choice back to
        // them.
        SelectionDialogFragment.addPopoverSelectionDialogMenuItem(getActivity(), menu, ViewIds.menu_switch_feature, ResourceIds.identity(DrawableIds.ic_action_switchfeature), 1, 2, this, this, null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // rootView, returned at the end, is inherited from BaseFragment and not created here.
        super.onCreateView(inflater, container, savedInstanceState);
        Context ctx = getActivity();

        containerView = new LinearLayout(ctx);
        containerView.setId(ViewIds.container_view);
        ViewHelper.setDefaultBackground(containerView);
        containerView.setOrientation(LinearLayout.VERTICAL);
        containerView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // The chart and the list share this zero-height, weight-1 layout, so they split the height
        // left after the wrap-content header equally.
        LinearLayout.LayoutParams weightLayout = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1);

        // Bar Chart + Benchmark information
        createChartView(ctx);
        containerView.addView(chartView, weightLayout);

        // Holdings list header
        createHeader(ctx);

        // Holdings list
        listView = new DefaultListView(ctx);
        // The standard list id is also what getScrollingViewId() reports.
        listView.setId(android.R.id.list);
        listView.setChoiceMode(DefaultListView.CHOICE_MODE_SINGLE);
        listView.setEmptyTitleText(TextFormatter.resolveStringRes(StringResources.no_securities));
        listView.setBackgroundColor(ThemeColors.getSubtleTint());
        containerView.addView(listView, weightLayout);
        listView.setEmptyViewLayoutParams(weightLayout);

        // Refresh the empty view with a loading indicator since we dont have the holdings from server yet
        updateEmptyView();

        // Refresh the chicklets and chart data if we have available data
        chartView.reloadQuoteData();

        rootView.addView(containerView);
        return rootView;
    }

    public void onGroupingSelected(int chosenItem)
    {
        // The index is used as an enum ordinal, so an index past the last constant throws
        // ArrayIndexOutOfBoundsException.
        grouping = MarketMoverHoldingsListAdapter.MarketMoverHoldingsListGrouping.values()[chosenItem];
        listAdapter.setGrouping(grouping);
        refreshHoldings();
        // The options menu is rebuilt after the grouping changes.
        getActivity().invalidateOptionsMenu();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // In demo mode a tap is undone visually and changes no ticker or chart.
        if(DemoMode.Companion.isDemoModeEnabled()) {
            listView.setItemChecked(position, false);
            view.setPressed(false);
            return;
        }

        Object selectedData = parent.getAdapter().getItem(position);
        // Rows that are not Holding objects are ignored.
        boolean selectedHolding = selectedData instanceof Holding;

        if(selectedHolding) {
            Holding holding = (Holding)selectedData;

            QuoteManager quoteManager = QuoteManager.getInstance(AppContext.getAppContext());
            String tickerSymbol = quoteManager.getTicker();

            if(holding.isMarketPriced()) {
                // Tapping the holding whose ticker already matches QuoteManager's, ignoring case,
                // clears the selection. Example: with "ABC" selected, tapping "abc" sets the
                // adapter, QuoteManager and chart tickers to null; tapping another ticker selects
                // it everywhere instead.
                if (tickerSymbol != null && holding.ticker.equalsIgnoreCase(tickerSymbol)) {
                    setListAdapterTicker(null);
                    listView.setItemChecked(position, false);
                    tickerSymbol = null;
                    chartView.selectedTicker = null;
                } else {
                    setListAdapterTicker(holding.ticker);
                    listView.setItemChecked(position, true);
                    tickerSymbol = holding.ticker;
                    chartView.selectedTicker = holding.ticker;
                }

                // QuoteManager keeps the ticker that the chart and the later quote query use, so
                // it is set before querying.
                quoteManager.setTicker(tickerSymbol);

                // Update the quote chart and query the historical data for the selected date range.
                DateRange selectedDateRange = DateRangeSelectionManager.getInstance().getSelectedDateRange(DateRangeType.INVESTMENT);
                quoteManager.queryQuotesManually(true, selectedDateRange);
                chartView.reloadQuoteData(); //update chartView since user clicked a holding
            }
            else {
                // Holdings that are not market priced cannot drive the quote chart, so their row
                // is unchecked and nothing else changes.
                listView.setItemChecked(position, false);
                view.setPressed(false);
            }
        }
    }

    @Override
    public void onItemClicked(int position) {
        // The dialog is closed first; position indexes quoteIndices in the same order
        // onSelectComparison() built the rows.
        benchmarkAlertDialog.dismiss();
        QuoteManager quoteManager = QuoteManager.getInstance(AppContext.getAppContext());

        String selectedBenchmark = quoteManager.quoteIndices.get(position);
        // Picking the benchmark that is already selected, ignoring case, clears it to null; any
        // other pick replaces it.
        if(!TextUtils.isEmpty(quoteManager.selectedIndex) && quoteManager.selectedIndex.equalsIgnoreCase(selectedBenchmark)) {
            quoteManager.selectedIndex = null;
        }
        else {
            quoteManager.selectedIndex = selectedBenchmark;
        }

        BasePortfolioChicklet rightChicklet = chartView.chickletContainer.rightChicklet;
        // The chicklet key is set before the chart reload so the reload uses the new benchmark.
        rightChicklet.setKey(quoteManager.selectedIndex);
        chartView.reloadQuoteData();

        // Register the user event.
        EventTracker.getInstance().trackButtonSelect(Quote.nameForAnalytics(selectedBenchmark), null);
        AnalyticsTracker.trackBenchmarkClick(getActivity(), "Holdings", null, "Benchmark", Quote.nameForBenchmark(selectedBenchmark));
    }

    @Override
    public void onPause()
    {
        // Each step undoes part of onResume(): the ticker is cleared, monitoring stops, any
        // deep-link account filter goes back to default, and both listeners are removed so no
        // callbacks arrive while paused.
        super.onPause();

        // Clear the previous selected ticker and stop quote monitoring while the screen is not visible.
        QuoteManager quoteManager = QuoteManager.getInstance(AppContext.getAppContext());
        quoteManager.setTicker(null);
        quoteManager.startMonitoring(false); //stop monitoring until the fragment resumes
        quoteManager.resetAccountFilterToDefault();

        // Date range cleanup
        DateRange selectedRange = DateRangeSelectionManager.getInstance().getSelectedDateRange(DateRangeType.INVESTMENT);
        if(selectedRange != null) {
            selectedRange.removePropertyChangeListener("hasChanged", this);
        }

        quoteManager.removePropertyChangeListener("manualQuerying", this);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        QuoteManager quoteManager = QuoteManager.getInstance(AppContext.getAppContext());
        // Monitoring is started here and stopped in onPause(), which keeps the pair balanced
        // across pause and resume.
        quoteManager.startMonitoring(true); //start monitoring until the fragment pauses

        // Query the quotes for the selected date range.
        DateRange selectedDateRange = DateRangeSelectionManager.getInstance().getSelectedDateRange(DateRangeType.INVESTMENT);
        quoteManager.queryQuotesManually(false, selectedDateRange);

        // Observe quote querying and date range changes
        quoteManager.addPropertyChangeListener("manualQuerying", this);
        DateRange activeDateRange = DateRangeSelectionManager.getInstance().getSelectedDateRange(DateRangeType.INVESTMENT);
        activeDateRange.addPropertyChangeListener("hasChanged", this);
        // Rebuilds the list each time the screen returns, using the current account filter, sort
        // and grouping.
        refreshHoldings();
    }

    @Override
    public void onSelectComparison()
    {
        EventTracker.getInstance().trackButtonSelect("holdings_comparison", null);

        BenchmarkAlertDialogView benchmarkAlertDialogView = new BenchmarkAlertDialogView(getActivity());
        benchmarkAlertDialogView.delegate = this;
        benchmarkAlertDialogView.selectedIndex = QuoteManager.getInstance(AppContext.getAppContext()).selectedIndex;

        FragmentActivity activity = getActivity();
        ArrayList<BenchmarkAlertDialogView.BenchmarkSelectorItem> benchmarks = new ArrayList<>();
        QuoteManager quoteManager = QuoteManager.getInstance(AppContext.getAppContext());

        // One selector row is built per entry of quoteIndices, in order, so a row position doubles
        // as an index into quoteIndices in onItemClicked().
        for (int i = 0; i < quoteManager.quoteIndices.size(); i++) {
            String id = quoteManager.quoteIndices.get(i);
            Quote quote = quoteManager.indexForId(id);
            if (quote != null) {
                DateRange dateRange = DateRangeSelectionManager.getInstance().getSelectedDateRange(DateRangeType.INVESTMENT);
                // The latest price is the Y value of the last point of the benchmark's chart
                // series for the selected investment range; with no series the row has no price.
                DataSeries quoteSeries = quoteManager.getQuoteChartData(quote.ticker, dateRange);
                Double latestPrice = null;
                if (quoteSeries != null) {
                    PCDataPoint benchmarkLatestValue = quoteSeries.getDataPoints().get(quoteSeries.getDataPoints().size() - 1);
                    latestPrice = benchmarkLatestValue.getY();
                }
                // BenchmarkSelectorItem is an inner class, so each row is built through a fresh
                // outer BenchmarkAlertDialogView, separate from the one shown in the dialog.
                BenchmarkAlertDialogView.BenchmarkSelectorItem benchmarkSelectorItem = new BenchmarkAlertDialogView(activity).new BenchmarkSelectorItem(Quote.nameForBenchmark(quote.ticker), Double.valueOf(quote.percentChange), latestPrice, false);
                benchmarks.add(benchmarkSelectorItem);
            } else {
                // A benchmark id with no loaded quote still gets a row, by name only, with no
                // change or price.
                BenchmarkAlertDialogView.BenchmarkSelectorItem benchmarkSelectorItem = new BenchmarkAlertDialogView(activity).new BenchmarkSelectorItem(Quote.nameForBenchmark(id), null, null, false);
                benchmarks.add(benchmarkSelectorItem);
            }
        }

        benchmarkAlertDialogView.updateListData(benchmarks);

        AlertDialog.Builder adb = new AlertDialog.Builder(getActivity());
        adb.setView(benchmarkAlertDialogView);
        // Kept in a field so onItemClicked() can dismiss it.
        benchmarkAlertDialog = adb.create();
        benchmarkAlertDialog.show();
    }

    /***
     * Callbacks
     */

    @Override
    public void onSelectionDialogFragmentSelect(SelectionDialogFragment selectionDialogFragment, int whichButton) {
        String selectionDialogFragmentTag = selectionDialogFragment.getTag();
        // A tagged dialog never navigates; only the grouping tag acts, and other tags are dropped.
        if (selectionDialogFragmentTag != null && !selectionDialogFragmentTag.isEmpty()) {
            if (selectionDialogFragmentTag.equals("groupBySelectionDialog")) {
                onGroupingSelected(whichButton);
            }
            return;
        }

        AccountManager accountManager =  AccountManager.getInstance(AppContext.getAppContext());
        // With a non-default filter, the suffix carries the ids as "?ua=" plus their JSON form,
        // the same "ua" key handleNavigationQuery() reads. A default filter adds no suffix.
        String accountId = accountManager.isDefaultInvestmentAccountFilter(selectedUserAccountIds) ? "" : "?ua=" + TextFormatter.collectionToJson(selectedUserAccountIds);

        String redirectPath = null;
        // Index 0 is holdings, 1 allocation and 2 U.S. sectors, matching the list from
        // getSelectionDialogFragmentData(); any other index leaves redirectPath null and nothing
        // is broadcast.
        if (whichButton == 0) {
            redirectPath = DeepLinkRouter.holdingsPath() + accountId;
            EventTracker.getInstance().trackButtonSelect("holdings_switch_feature", "Holdings");
            AnalyticsTracker.getInstance().trackNavigation(getActivity(), NavigationCode.AppNavigationScreenHoldings);
        }
        else if (whichButton == 1) {
            redirectPath = DeepLinkRouter.allocationPath() + accountId;
            EventTracker.getInstance().trackButtonSelect("holdings_switch_feature", "Allocation");
            AnalyticsTracker.getInstance().trackNavigation(getActivity(), NavigationCode.AppNavigationScreenAllocation);
        }
        else if (whichButton == 2) {
            redirectPath = DeepLinkRouter.sectorsPath() + accountId;
            EventTracker.getInstance().trackButtonSelect("holdings_switch_feature", "U.S. Sectors");
            AnalyticsTracker.getInstance().trackNavigation(getActivity(), NavigationCode.AppNavigationScreenSectors);
        }

        if (redirectPath != null) {
            AppNavigationManager.getInstance().broadcastPendingNavigation(getActivity(), redirectPath);
        }
    }

    @Override
    public void onSortHeaderSortSelected(SortHeader sortHeader, int sortIndex, SortHeaderItem.SortDirection sortDirection)
    {
        // Storing the column and direction and then refreshing rebuilds the list with the new sort
        // state.
        this.sortIndex = sortIndex;
        this.sortDirection = sortDirection;
        refreshHoldings();
    }

    @Override
    public void onStart()
    {
        super.onStart();
        AnalyticsTracker2.trackHoldingsScreen();
    }

    @Override
    public void propertyChange(PropertyChangeEvent event)
    {
        // Display loader while quotes are being queried for holdings chart
        if (event.getPropertyName().equals("manualQuerying")) {
            displayLoader();
        }
        else if(event.getPropertyName().equals("hasChanged")){
            DateRangeSelectionManager dateRangeSelectionManager = DateRangeSelectionManager.getInstance();
            QuoteManager quoteManager = QuoteManager.getInstance(AppContext.getAppContext());
            quoteManager.queryQuotesManually(false, dateRangeSelectionManager.getSelectedDateRange(DateRangeType.INVESTMENT));
        }
    }

    /***
     * Helpers
     */

    public void refreshHoldings()
    {
        // The indicator is cleared first and then set again by updateEmptyView() from
        // HoldingsManager's queried state.
        listView.setEmptyLoadingIndicator(false);

        // Reset the filtered holding list
        List<Classification> classificationList = getClassifications();

        // Update the data in the list adapter - (fires list change events)
        listAdapter.populate(classificationList);

        // Reset the empty list view (indicator or message)
        updateEmptyView();
    }

    public void refreshQuotes()
    {
        chartView.reloadQuoteData();

        QuoteManager quoteManager = QuoteManager.getInstance(AppContext.getAppContext());
        // The loader stays up until histories were queried once and no manual query is running.
        chartView.displayLoader(!quoteManager.historiesQueried() || quoteManager.getManualQuerying());
    }

    @Override
    public void setDefaultAccounts()
    {
        // A deep-link preset wins: once a "ua" key was seen, neither the QuoteManager filter nor
        // selectedUserAccountIds is reset here.
        if(!hasDeepLinkPresetUserAccountIds) {
            //reset to app defaults
            QuoteManager quoteManager = QuoteManager.getInstance(getActivity().getApplicationContext());
            quoteManager.resetAccountFilterToDefault();

            // Select the valid investment accounts included in the household
            AccountManager accountManager = AccountManager.getInstance(getActivity().getApplicationContext());
            // The household's valid investment accounts become the filter used by
            // getClassifications().
            selectedUserAccountIds = accountManager.getValidInvestmentUserAccountIdsIncludedInHousehold();
        }
    }

    public void sortHoldings(List<Holding> holdingList)
    {
        // Sort the holding list
        if(holdingList != null && !holdingList.isEmpty()) {

            Comparator<Holding> holdingSort;
            if(sortIndex == 0) {
                holdingSort = Holding.SORT_NAME;
                // Ascending uses the comparator as is; any other direction uses its reverse.
                Collections.sort(holdingList, sortDirection == SortHeaderItem.SortDirection.SORT_ASCENDING ? holdingSort : Collections.reverseOrder(holdingSort));
            }
            else if(sortIndex == 1) {
                holdingSort = Holding.SORT_DAY_CHANGE;
                Collections.sort(holdingList, sortDirection == SortHeaderItem.SortDirection.SORT_ASCENDING ? holdingSort : Collections.reverseOrder(holdingSort));
            }
            else if(sortIndex == 2) {
                holdingSort = Holding.SORT_VALUE;
                Collections.sort(holdingList, sortDirection == SortHeaderItem.SortDirection.SORT_ASCENDING ? holdingSort : Collections.reverseOrder(holdingSort));
            }
            else {
                // An unknown column index sorts by name, ascending, regardless of sortDirection.
                Collections.sort(holdingList, Holding.SORT_NAME);
            }
        }
    }

    public void setListAdapterTicker(String ticker)
    {
        // Passes the highlighted ticker to the adapter; null clears the highlight.
        listAdapter.setSelectedTicker(ticker);
    }

    public void createHeader(Context ctx)
    {
        // The only header part is the sort header.
        createSortHeader(ctx);
    }

    public void updateEmptyView()
    {
        HoldingsManager holdingsManager = HoldingsManager.getInstance(AppContext.getAppContext());
        // Shows the loading indicator until holdings are queried, after which the list's empty
        // title shows instead.
        listView.setEmptyLoadingIndicator(!holdingsManager.holdingsQueried());
    }

    /***
     * Implementers
     */

    @Override
    public void didMarkUserMessageViewed() {}

    public List<Classification> getClassifications() {
        // Always a one-element list built for the current selectedUserAccountIds.
        List<Classification> classificationList = createDefaultDataProviderForAccountSet(selectedUserAccountIds);
        return classificationList;
    }

    @Override
    public int getPositionForId(String id) {
        QuoteManager quoteManager = QuoteManager.getInstance(AppContext.getAppContext());
        // Resolves a benchmark id to its position through QuoteManager.
        return quoteManager.positionForId(id);
    }

    @Override
    public int getScrollingViewId() {
        // Reports the list view, whose id was set to android.R.id.list in onCreateView().
        return ViewHelper.getIdOrNone(listView);
    }

    @Override
    public int getSelectionDialogFragmentIconResourceId(SelectionDialogFragment selectionDialogFragment) {
        // Both popovers use the same switch-feature icon, whatever their tag.
        return ResourceIds.identity(DrawableIds.ic_action_switchfeature);
    }

    @Override
    public String getSelectionDialogFragmentTitle(SelectionDialogFragment selectionDialogFragment) {
        return null;
    }

    @Override
    public int getSelectionDialogFragmentTitleResourceId(SelectionDialogFragment selectionDialogFragment) {
        return -1;
    }

    @Override
    public NavigationCode navigationCodeForScreen() {
        // Identifies this screen as the holdings screen for navigation.
        return NavigationCode.AppNavigationScreenHoldings;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onSelectInfo(BasePortfolioChicklet chicklet) {
        // Shows the chicklet's description for its current key in a plain OK dialog.
        String descriptionText = getString(chicklet.descriptionForBenchmark(chicklet.getKey()));
        DialogHelper.showOkDialogText(getActivity(), descriptionText, null);
    }
}
