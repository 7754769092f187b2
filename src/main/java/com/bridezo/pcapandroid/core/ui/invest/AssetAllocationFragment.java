/*
 * Shows an investment breakdown as a drill-down chart above a list, in either the seven-box
 * allocation style or the U.S. stock sector style. The style must be chosen before the view is
 * built. onCreateView builds the container and makes this fragment the chart's delegate.
 * onActivityCreated builds and attaches the list adapter and applies the account filter, and
 * onResume loads the chart or returns it to its root. Chart and list share one depth: a row tap
 * pushes a level, a back press pops one, and each change calls back here to refill the adapter,
 * swap sort headers and retitle. selectedUserAccountIds comes from a deep link or the household
 * defaults; it decides whether the view is filtered and is carried into the switch-feature links.
 */
package com.bridezo.pcapandroid.core.ui.invest;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.bridezo.pcapandroid.core.manager.AccountManager;
import com.bridezo.pcapandroid.core.manager.AppNavigationManager;
import com.bridezo.pcapandroid.core.manager.HoldingsManager;
import com.bridezo.pcapandroid.core.model.Classification;
import com.bridezo.pcapandroid.core.model.NavigationCode;
import com.bridezo.pcapandroid.core.ui.banner.BannerFragmentNavigationCode;
import com.bridezo.pcapandroid.core.ui.chart.treemap.AssetAllocationChart;
import com.bridezo.pcapandroid.core.ui.defaults.DefaultListView;
import com.bridezo.pcapandroid.core.ui.fragment.BaseFragment;
import com.bridezo.pcapandroid.core.ui.fragment.FragmentNavigationInterceptor;
import com.bridezo.pcapandroid.core.ui.widget.SelectionDialogFragment;
import com.bridezo.pcapandroid.util.broadcast.BroadcastManager;
import com.bridezo.pcapandroid.util.broadcast.BroadcastObserver;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import app.core.AppContext;

import app.resources7.DefaultAccountsListener;
import app.resources2.DrawableIds;
import app.resources7.IdRes2;
import app.resources7.MainDrawerView;
import app.resources7.StringResources;

import app.analytics2.AnalyticsTracker;
import app.analytics2.AnalyticsTracker2;
import app.analytics2.EventTracker;

import app.helpers.DeepLinkRouter;
import app.helpers.TextFormatter;
import app.helpers.ViewHelper;
import app.helpers.ResourceIds;

public class AssetAllocationFragment
        extends BaseFragment
        implements
        AdapterView.OnItemClickListener,
        AssetAllocationChart.AssetAllocationChartDelegate,
        BannerFragmentNavigationCode,
        DefaultAccountsListener,
        FragmentNavigationInterceptor,
        SelectionDialogFragment.SelectionDialogFragmentDataSource,
        SelectionDialogFragment.SelectionDialogFragmentDelegate {
    public static final String TAG = "AssetAllocationFragment";
    protected String title;
    /**
     * Set this through setAllocationStyle before onCreateView, since the container view, the
     * adapter and the title all read it when they are built.
     */
    protected String allocationStyle = "allocationSevenBox"; //default to seven box
    /**
     * Records whether the last chart load succeeded; reloadData uses it to avoid reloading a
     * loaded chart while it animates.
     */
    protected boolean isLoaded = false;
    protected AssetAllocationFragmentView containerView;
    protected AssetAllocationChart chartView;
    protected DefaultListView listView;
    protected AssetAllocationListAdapter listAdapter;

    /**
     * Set once a deep link carries a "ua" parameter, so setDefaultAccounts then leaves the link's
     * selection in place.
     */
    private boolean hasDeepLinkPresetUserAccountIds = false;
    /**
     * Null until setDefaultAccounts or a deep link fills it; while it is null, onActivityCreated
     * pushes no filter state into the chart or the list.
     */
    protected HashSet<Long> selectedUserAccountIds = null;

    /**
     * Called from onCreateView, so allocationStyle must already hold the final style.
     */
    public void createAssetAllocationFragmentView() {
        containerView = new AssetAllocationFragmentView(getActivity(), allocationStyle);
    }

    /**
     * Once holdings have been queried, the list is rooted at the children of the style's top
     * classification. Before that, or when the manager returns no classification for the style, it
     * falls back to the style's empty classifications.
     */
    public void createListAdapter() {
        Context context = AppContext.getAppContext();

        if(HoldingsManager.getInstance(context).holdingsQueried()) {
            // isFiltered() selects the account-filtered breakdown whenever the selection differs
            // from the default filter.
            Classification rootClassification =
                    HoldingsManager.getInstance(context).getClassificationForStyle(allocationStyle, isFiltered());
            if(rootClassification != null) {
                listAdapter = new AssetAllocationListAdapter(context, allocationStyle, rootClassification.classifications);
            } else {
                listAdapter =
                        new AssetAllocationListAdapter(
                                context,
                                allocationStyle,
                                Classification.emptyClassificationsForStyle(context, allocationStyle, false));
            }
        } else {
            listAdapter =
                    new AssetAllocationListAdapter(
                            context,
                            allocationStyle,
                            Classification.emptyClassificationsForStyle(context, allocationStyle, false));
        }
    }

    @Override
    public void bypassBackPress() {

    }

    /**
     * Reports true while the chart is drilled below its root level.
     */
    @Override
    public boolean isRoot() {
        return !isRootView();
    }

    /**
     * While the chart is not clickable, every back press is held here. At the root the press goes
     * to the host; deeper, interceptBackPress pops one level.
     */
    @Override
    public boolean shouldInterceptBackPress() {
        if(!chartView.isClickable()) {
            return true;
        }
        if(isRootView()) {
            return false;
        }
        return true;
    }

    /**
     * Below the root the fragment sets the title itself, from the chart's depth name.
     */
    @Override
    public boolean shouldInterceptSetTitle() {
        return !isRootView();
    }
    /**
     * True only two or more levels deep, where popping one level still leaves the chart below its
     * root. From the first child a pop returns to the root, where the next press is not held.
     */
    @Override
    public boolean willInterceptFollowingBackPress() {
        return !isRootView() && !isFirstChildView();
    }

    @Override
    public void interceptBackPress() {
        moveUpAllocationDepth();
    }

    /**
     * A deep-link selection takes priority: the household's valid investment accounts are applied
     * only when no "ua" parameter was received.
     */
    @Override
    public void setDefaultAccounts() {
        if (!hasDeepLinkPresetUserAccountIds) {
            selectedUserAccountIds = AccountManager.getInstance(getActivity().getApplicationContext())
                    .getValidInvestmentUserAccountIdsIncludedInHousehold();
        }
    }

    @Override
    public void didMarkUserMessageViewed() {

    }

    /**
     * The "ua" value is a bracketed comma list, e.g. "[12,34]" gives {12, 34}. An entry that is
     * not plain digits is skipped. An empty value still sets the flag, so the default accounts are
     * skipped and the previous selection stays.
     */
    @Override
    public void handleNavigationQuery(@NonNull Map<String, String> params) {
        super.handleNavigationQuery(params);
        String userAccounts = params.get("ua");
        if (userAccounts != null) {
            hasDeepLinkPresetUserAccountIds = true;
            if (!userAccounts.isEmpty()) {
                // For example, "[]" is not empty, but it becomes an empty string whose split gives
                // one empty entry; that entry fails to parse, so the selection becomes an empty
                // set.
                String[] stringIds = userAccounts.replace("[", "").replace("]", "").split(",");
                HashSet<Long> ids = new HashSet<>(stringIds.length);
                // A value made only of commas, such as "[,]", splits to no entries, so the earlier
                // selection is kept.
                if (stringIds.length > 0) {
                    for (String stringId : stringIds) {
                        try {
                            ids.add(Long.valueOf(stringId));
                        } catch (NumberFormatException e) {
                            // skipped
                        }
                    }
                    selectedUserAccountIds = ids;
                }
            }
        }
    }

    /**
     * True when the selected accounts differ from the default investment filter; a null selection
     * is passed straight to the account manager.
     */
    public boolean isFiltered() {
        return !AccountManager.getInstance(getActivity().getApplicationContext())
                .isDefaultInvestmentAccountFilter(selectedUserAccountIds);
    }

    public boolean isRootView() {
        return chartView.isRootView();
    }

    public boolean isFirstChildView() {
        return chartView.isFirstChildView();
    }

    /**
     * Returns true when the back press was handled: it is swallowed while the chart is not
     * clickable, and below the root one level is popped. It returns false at the root, which lets
     * the host take the press.
     */
    public boolean moveUpAllocationDepth() {
        if(!chartView.isClickable()) {
            return true;
        } else if (isRootView()) {
            return false;
        } else {
            chartView.popDepth(true, false);
            return true;
        }
    }

    /*************************************
     * View Customizations
     *************************************/

    public void setAllocationStyle(String allocationStyle) {
        this.allocationStyle = allocationStyle;
    }

    /**
     * The switch dialog gets no title, neither by resource id here nor as text in the next method.
     */
    @Override
    public int getSelectionDialogFragmentTitleResourceId(SelectionDialogFragment dialogFragment) {
        return -1;
    }

    @Override
    public String getSelectionDialogFragmentTitle(SelectionDialogFragment dialogFragment) {
        return null;
    }

    @Override
    public int getSelectionDialogFragmentIconResourceId(SelectionDialogFragment dialogFragment) {
        return ResourceIds.identity(DrawableIds.ic_action_switchfeature);
    }

    /**
     * The order of these three entries fixes the indices used by
     * getSelectionDialogFragmentSelection and onSelectionDialogFragmentSelect: 0 is holdings, 1 is
     * allocation, 2 is U.S. sectors.
     */
    @Override
    public List<String> getSelectionDialogFragmentData(SelectionDialogFragment dialogFragment) {
        getActivity().getResources();
        return Arrays.asList(
                TextFormatter.getString(StringResources.holdings),
                TextFormatter.getString(StringResources.allocation),
                TextFormatter.getString(StringResources.ussectors));
    }

    /**
     * The sector style marks entry 2 and every other style marks entry 1; entry 0, holdings, is
     * never preselected from this screen.
     */
    @Override
    public int getSelectionDialogFragmentSelection(SelectionDialogFragment dialogFragment) {
        return allocationStyle.equalsIgnoreCase("usStockSector") ? 2 : 1;
    }

    /**
     * Switching carries the account filter with it. When the selection is not the default, "?ua="
     * and the JSON form of the ids are appended to the chosen path, and the path is broadcast as
     * pending navigation after the button event and screen are tracked.
     */
    @Override
    public void onSelectionDialogFragmentSelect(SelectionDialogFragment dialogFragment, int selectedIndex) {
        String selectedPath = null;
        String filterQuery = "";
        AccountManager accountManager = AccountManager.getInstance(AppContext.getAppContext());
        if (!accountManager.isDefaultInvestmentAccountFilter(selectedUserAccountIds)) {
            filterQuery = "?ua=" + TextFormatter.collectionToJson(selectedUserAccountIds);
        }
        // An index outside 0 to 2 leaves selectedPath null, so nothing is tracked or broadcast.
        if (selectedIndex == 0) {
            selectedPath = DeepLinkRouter.holdingsPath() + filterQuery;
            EventTracker.getInstance().trackButtonSelect("holdings_switch_feature","Holdings");
            AnalyticsTracker.getInstance().trackNavigation(getActivity(), NavigationCode.AppNavigationScreenHoldings);
        } else if (selectedIndex == 1) {
            selectedPath = DeepLinkRouter.allocationPath() + filterQuery;
            EventTracker.getInstance().trackButtonSelect("holdings_switch_feature","Allocation");
            AnalyticsTracker.getInstance().trackNavigation(getActivity(), NavigationCode.AppNavigationScreenAllocation);
        } else if (selectedIndex == 2) {
            selectedPath = DeepLinkRouter.sectorsPath() + filterQuery;
            EventTracker.getInstance().trackButtonSelect("holdings_switch_feature", "U.S. Sectors");
            AnalyticsTracker.getInstance().trackNavigation(getActivity(), NavigationCode.AppNavigationScreenSectors);
        }
        if (selectedPath != null) {
            AppNavigationManager.getInstance().broadcastPendingNavigation(getActivity(), selectedPath);
        }
    }

    /*************************************
     * Navigation
     *************************************/

    @Override
    public NavigationCode navigationCodeForScreen() {
        // Only the "usStockSector" style, compared case-insensitively, maps to the sectors screen;
        // the seven-box style and any other style report the allocation screen.
        if("allocationSevenBox".equalsIgnoreCase(allocationStyle)) {
            return NavigationCode.AppNavigationScreenAllocation;
        } else if("usStockSector".equalsIgnoreCase(allocationStyle)) {
            return NavigationCode.AppNavigationScreenSectors;
        } else {
            return NavigationCode.AppNavigationScreenAllocation;
        }
    }

    /**
     * Runs after onCreateView, so containerView, chartView and listView already exist. The spinner
     * turned on here stays on until onResume or reloadData reports a successful load.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getActivity();

        // The root-level title, reused whenever the chart returns to its root.
        title = TextFormatter.getString(Classification.rootNameForClassificationStyle(allocationStyle));

        createListAdapter();

        // The holding sort header reports column and direction picks to the adapter, which resorts
        // its holdings.
        containerView.getHoldingHeader().setListener(listAdapter);
        // Filter flags are pushed only when a selection exists; with a null selection, the chart
        // and the adapter keep their current values.
        if (selectedUserAccountIds != null) {
            boolean isDefaultAccountFilter = AccountManager.getInstance(AppContext.getAppContext())
                    .isDefaultInvestmentAccountFilter(selectedUserAccountIds);
            if (chartView != null) {
                chartView.setIsFiltered(!isDefaultAccountFilter);
            }
            if (listAdapter != null) {
                listAdapter.setIsFiltered(!isDefaultAccountFilter);
            }
        }
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(this);
        containerView.setIsLoading(true);

        // Bound to the view lifecycle, so the observer stops with the view. Each refresh broadcast
        // goes through reloadData, which also skips the reload below the root.
        BroadcastManager.observe(getViewLifecycleOwner(), "REFRESH_HOLDINGS_TYPE", new BroadcastObserver<Intent>() {
            @Override
            public void onChanged(Intent intentType) {
                // Do not update the view while it is animating
                reloadData();
            }
        });
    }

    /**
     * The adapter's isRootView is set before setListData because getView uses it to choose the row
     * type. At holding level the data is passed with notify false, so this call sorts without a
     * change notice; classification levels notify at once. The menu is rebuilt at the root and the
     * first child, where the switch item appears or goes.
     */
    @Override
    public void onAssetAllocationChartAssetBreakdownsDidChange(
            AssetAllocationChart assetAllocationChart,
            List<? extends Object> list,
            int i) {
        listAdapter.isRootView = assetAllocationChart.isRootView();
        boolean isHolding = chartView.isAssetLevel();
        listAdapter.setListData(list, !isHolding);
        if (assetAllocationChart.isRootView()) {
            setTitle(title);
        } else {
            setTitle(assetAllocationChart.getNameForDepth());
        }
        // Holding rows use the sortable holding header, reset to its default column and direction;
        // classification rows use the fixed two-column header.
        if(isHolding) {
            containerView.getClassificationHeader().setVisibility(View.GONE);
            containerView.getHoldingHeader().setVisibility(View.VISIBLE);
            containerView.getHoldingHeader().setSort(containerView.defaultHoldingSortedColumnIndex(), containerView.defaultSortDirection());
        } else {
            containerView.getClassificationHeader().setVisibility(View.VISIBLE);
            containerView.getHoldingHeader().setVisibility(View.GONE);
        }
        if (isRootView() || isFirstChildView()) {
            getActivity().invalidateOptionsMenu();
        }
    }

    /**
     * Picks the chart kind for a list position by the same rule onItemClick uses. A holding, or a
     * classification with neither children nor assets, gives an empty string.
     */
    @Override
    public String onAssetAllocationChartClassNameForPosition(int pos) {
        Object obj = listAdapter.getItem(pos);
        if(Classification.class.isInstance(obj)) {
            Classification classification = (Classification) obj;
            if(classification.hasClassifications()) {
                return "AssetAllocationGroupedBarChart";
            } else if(classification.hasAssets()) {
                return "AssetAllocationTreeMap";
            }
        }

        return "";
    }

    /**
     * rootView comes from BaseFragment's onCreateView. The container is built here, and setting
     * the chart's delegate routes its depth and push callbacks to this fragment.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        createAssetAllocationFragmentView();
        chartView = containerView.getChartView();
        chartView.delegate = this;
        listView = containerView.getListView();
        rootView.addView(containerView);
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    /**
     * The switch-feature item is added only while the chart is at its root, with this fragment as
     * both data source and delegate. onPushDepth and the breakdown callback invalidate the menu so
     * this check runs again.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        if(chartView != null && chartView.isRootView()) {
            SelectionDialogFragment.addPopoverSelectionDialogMenuItem(
                    getActivity(),
                    menu,
                    IdRes2.menu_switch_feature,
                    ResourceIds.identity(DrawableIds.ic_action_switchfeature),
                    1,
                    MenuItem.SHOW_AS_ACTION_ALWAYS,
                    this,
                    this,
                    null);
        }
    }

    @Override
    public int getScrollingViewId() {
        return ViewHelper.getIdOrNone(listView);
    }

    /**
     * Taps are ignored while the chart is not clickable. A classification with sub-classifications
     * opens a grouped bar chart, one with only assets opens a tree map, and an empty one shows a
     * toast; taps on holding rows do nothing.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
        if(!chartView.isClickable()) return;
        Object obj = adapterView.getAdapter().getItem(pos);
        if(Classification.class.isInstance(obj)) {
            Classification classification = (Classification) obj;
            if(classification.hasClassifications()) {
                chartView.pushDepth(pos, "AssetAllocationGroupedBarChart", false);
            } else if(classification.hasAssets()) {
                chartView.pushDepth(pos, "AssetAllocationTreeMap", false);
            } else {
                Toast.makeText(getActivity(), TextFormatter.resolveStringRes(StringResources.empty_allocation_message), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Each resume returns a drilled-down chart to its root. The result of that pop, or of a fresh
     * load at the root, decides whether the spinner keeps running.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(!chartView.isRootView()) {
            isLoaded = chartView.popToRootView();
        } else {
            isLoaded = chartView.loadAssetAllocation();
        }
        containerView.setIsLoading(!isLoaded);
    }

    @Override
    public void onStart() {
        super.onStart();
        AnalyticsTracker2.trackAllocationScreen();
    }

    /**
     * Called when the chart goes a level deeper: a drawer activity shows a back arrow. When the
     * push lands on the first child, the options menu is rebuilt so the root-only switch item
     * drops out.
     */
    @Override
    public void onPushDepth() {
        if(getActivity() instanceof MainDrawerView) {
            MainDrawerView mainDrawerView = (MainDrawerView) getActivity();
            if (mainDrawerView != null) {
                mainDrawerView.showBackArrow();
            }
        }
        if (isRootView() || isFirstChildView()) {
            getActivity().invalidateOptionsMenu();
        }
    }

    @Override
    public void onScale(AssetAllocationChart.UIGestureRecognizerState rec, boolean stuff) {
    }

    /**
     * Reloads only at the root. For example, a refresh that arrives while a loaded chart is
     * animating is dropped, but one that arrives before any load has succeeded reloads even
     * mid-animation.
     */
    public void reloadData() {
        if (chartView.isRootView() && !(isLoaded && chartView.isAnimating())) {
            isLoaded = chartView.loadAssetAllocation();
            containerView.setIsLoading(!isLoaded);
        }
    }
}
