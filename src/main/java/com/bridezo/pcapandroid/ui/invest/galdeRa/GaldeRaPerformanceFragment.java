/*
 * Shows the strategy performance screen: a chart with benchmark chicklets, a sortable list of
 * accounts with their change over the selected date range, an FAQ footer button and a market
 * commentary prompt that slides in over the bottom of the screen. The whole view tree is built in
 * code by setupUI, and then updateUI fills it once the manager reports that strategy history is no
 * longer loading. The fragment listens for the manager's loading property between onResume and
 * onPause, and each time loading ends it refreshes the list, reloads the chart and fetches market
 * commentaries. Benchmark choice is a toggle kept in the manager's selectedIndex and pushed to the
 * chart. The inner adapter sorts accounts by the column picked in the sort header, and tapping a
 * row opens that account's detail screen.
 */
package com.bridezo.pcapandroid.ui.invest.galdeRa;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bridezo.pcapandroid.R;
import com.bridezo.pcapandroid.core.manager.DateRangeSelectionManager;
import com.bridezo.pcapandroid.core.model.AccountSummary;
import com.bridezo.pcapandroid.core.model.DateRangeType;
import com.bridezo.pcapandroid.core.model.NavigationCode;
import com.bridezo.pcapandroid.core.ui.BaseToolbarActivity;
import com.bridezo.pcapandroid.core.ui.banner.BannerFragmentNavigationCode;
import com.bridezo.pcapandroid.core.ui.chart.marketmovers.BenchmarkAlertDialogView;
import com.bridezo.pcapandroid.core.ui.component.PWFooterButtonsView;
import com.bridezo.pcapandroid.core.ui.component.data.PWFooterButtonData;
import com.bridezo.pcapandroid.core.ui.contextprompt.ContextPromptDialogFragment;
import com.bridezo.pcapandroid.core.ui.contextprompt.PCMarketCommentaryContextPromptView;
import com.bridezo.pcapandroid.core.ui.fragment.BaseFragment;
import com.bridezo.pcapandroid.core.ui.invest.MarketMoverHoldingsListItem;
import com.bridezo.pcapandroid.core.ui.sort.SortHeader;
import com.bridezo.pcapandroid.core.ui.sort.SortHeaderItem;
import com.bridezo.pcapandroid.core.ui.widget.BasePortfolioChicklet;
import com.bridezo.pcapandroid.core.ui.widget.ChevronView;
import com.bridezo.pcapandroid.core.ui.widget.PCDividerItemDecoration;
import com.bridezo.pcapandroid.core.ui.widget.PCProgressBar;
import com.bridezo.pcapandroid.core.ui.widget.PCProgressFrameLayout;
import com.bridezo.pcapandroid.core.ui.widget.StackedListItem;
import com.bridezo.pcapandroid.manager.GaldeRaManager;
import com.bridezo.pcapandroid.net.entity.classes.GetMarketCommentariesEntity;
import com.bridezo.pcapandroid.ui.main.MainActivity;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import analytics.AccountNavigator;

import tb.DateFormatUtils;
import app.helpers.DateRange;
import utils.DisplayUtil;
import ub.DocumentDownloader;
import utils.FileType;
import tb.LinkUtils;
import tb.NetworkUtils;
import tb.ResourceStrings;
import tb.ScrollUtils;
import app.helpers.ThemeColors;

import xc.CurrencyFormatter;
import xc.DeviceUtil;

/**
 * Acts as the delegate for the chicklets, the benchmark dialog and the chart's commentary
 * callbacks, and as the listener for manager property changes, so all user actions on the screen
 * end up in this one class.
 */
public class GaldeRaPerformanceFragment extends BaseFragment
        implements PropertyChangeListener, BannerFragmentNavigationCode,
        BasePortfolioChicklet.BasePortfolioChickletDelegate,
        BenchmarkAlertDialogView.BenchmarkAlertDialogDelegate,
        GaldeRaPerformanceChart.PCPerformanceMarketCommentaryDelegate {
    /**
     * Set to the hosting activity in onCreateView and used to build every view, so it must be
     * assigned before setupUI runs.
     */
    private Context mContext;
    /**
     * Overlay spinner centred on the root layout; propertyChange turns it on and off to follow the
     * manager's loading flag.
     */
    private PCProgressBar loadingView;
    private GaldeRaPerformanceChart fChartSection;
    private SortHeader fSortHeader;
    private RecyclerView fRecyclerView;
    /**
     * Sort header column that shows the formatted selected date range instead of a fixed title;
     * updateUI refreshes its text.
     */
    private SortHeaderItem fDateRangeItem;
    /**
     * Assigned each time onSelectComparison shows the picker, and dismissed from onItemClicked,
     * which therefore expects the dialog to have been shown first.
     */
    protected AlertDialog benchmarkAlertDialog;
    /**
     * Holds the currently selected commentary; its LiveData drives updates of the prompt view
     * below.
     */
    private PCMarketCommentaryContextPrompt mMarketCommentaryContextPrompt;
    private PCMarketCommentaryContextPromptView mMarketCommentaryContextPromptView;

    /**
     * Address of the FAQ PDF fetched by the footer button through downloadPerformancePdf.
     */
    public static final String faqDocument = "https://docs.provider.example/PDF/p/marketing/2021-Portfolio-Performance-FAQs.pdf";

    //region Fragment methods
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Adds the date range selector tied to the strategy performance range type, the same key
        // that updateUI and onSelectComparison read the range from.
        addDateSelector(menu, DateRangeType.STRATEGY_PERFORMANCE);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The activity is kept as the context for building views, which is why setupUI must run
        // after this line.
        mContext = getActivity();
        setTitle(ResourceStrings.getString(R.string.personal_strategy_performance));

        if (getActivity() instanceof MainActivity) {
            ((MainActivity)getActivity()).showBackArrow();
        }

        // Builds the chart before the next lines use it, so the chart gets the manager's stored
        // benchmark selection and draws once even before any data refresh.
        View view = setupUI();

        fChartSection.setSelectedIndex(GaldeRaManager.getInstance().selectedIndex);
        fChartSection.reloadData();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, but it returns early while history is still loading; in that case
        // the refresh comes later from propertyChange.
        updateUI();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered only while resumed and removed in onPause, so loading changes that happen
        // while paused are picked up by the updateUI call in onStart instead.
        GaldeRaManager.getInstance().addPropertyChangeListener("mAccountHistoryLoading", this);
    }

    @Override
    public void onPause() {
        super.onPause();
        GaldeRaManager.getInstance().removePropertyChangeListener("mAccountHistoryLoading", this);

    }
    //endregion

    private View setupUI() {
        // The root frame asks the manager whether strategy history is loading, which lets the
        // layout show its own loading state without extra wiring here.
        PCProgressFrameLayout rootView = new PCProgressFrameLayout(mContext, new PCProgressFrameLayout.PageLoadingInterface() {
            @Override
            public boolean isPageLoading() {
                return GaldeRaManager.getInstance().isStrategyHistoryLoading();
            }
        });
        rootView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        LinearLayout baseView = new LinearLayout(mContext);
        baseView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        baseView.setOrientation(LinearLayout.VERTICAL);
        fChartSection = new GaldeRaPerformanceChart(mContext);
        // Both chicklets report info and comparison taps back here, which leads to onSelectInfo
        // and onSelectComparison.
        fChartSection.chickletContainer.leftChicklet.delegate = this;
        fChartSection.chickletContainer.rightChicklet.delegate = this;
        fChartSection.commentaryDelegate = this;
        baseView.addView(fChartSection, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        fSortHeader = new SortHeader(mContext);
        fSortHeader.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // Column order defines the sort indexes used by sortAccounts: on a phone the columns are
        // account 0, date range 1, balance 2; a tablet adds a one-day column at 1, which pushes
        // date range to 2 and balance to 3.
        fSortHeader.addSortHeaderItem(ResourceStrings.getString(R.string.account), false, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        if (DeviceUtil.isTablet(mContext)) {
            fSortHeader.addSortHeaderItem(ResourceStrings.getString(R.string.one_day), true, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 0.5f));
        }

        fDateRangeItem = new SortHeaderItem(mContext, true, fSortHeader);
        // The date range column takes half the weight on tablets so it can share the space with
        // the one-day column, and the full weight of 1 on phones.
        fDateRangeItem.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, DeviceUtil.isTablet(mContext) ? 0.5f : 1));
        fSortHeader.addSortHeaderItem(fDateRangeItem);

        ChevronView chevronView = new ChevronView(mContext);
        chevronView.setDirection(ChevronView.Direction.RIGHT);
        int chevronSize = chevronView.getDrawable().getIntrinsicWidth();
        LinearLayout.LayoutParams longItemLayoutLP = new LinearLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.balance_list_item_width), LinearLayout.LayoutParams.WRAP_CONTENT);
        // The end margin is the chevron width minus the converter's pixel value, the same amount
        // each row uses as end padding, so the balance header lines up over the row values beside
        // the chevron.
        longItemLayoutLP.setMarginEnd(chevronSize - DisplayUtil.densityConverter.toPixels(mContext));
        fSortHeader.addSortHeaderItem(ResourceStrings.getString(R.string.balance), true, longItemLayoutLP);
        baseView.addView(fSortHeader);

        fRecyclerView = new RecyclerView(mContext);
        fRecyclerView.setId(R.id.strategy_performance_recyclerview_id);
        fRecyclerView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        fRecyclerView.setLayoutManager(layoutManager);
        fRecyclerView.addItemDecoration(new PCDividerItemDecoration());
        fRecyclerView.setBackgroundColor(ThemeColors.getBackgroundColor());

        // A plain vertical LinearLayout that stacks the list and the footer buttons; the
        // NestedScrollView below does the actual scrolling of both together.
        LinearLayout scrollView = new LinearLayout(mContext);
        scrollView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        scrollView.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(fRecyclerView);
        ScrollUtils.configure(scrollView);

        PWFooterButtonsView buttonsView = new PWFooterButtonsView(mContext);
        PWFooterButtonData faqButton = new PWFooterButtonData(ResourceStrings.getString(R.string.menu_faq), view -> {
            // If a network error is found, the click does nothing more and no download starts.
            if (NetworkUtils.errorChecker.hasNetworkError(requireContext())) {
                return;
            }
            downloadPerformancePdf();
        });
        buttonsView.bind(Arrays.asList(faqButton));
        scrollView.addView(buttonsView);

        NestedScrollView nestedScrollView = new NestedScrollView(mContext);
        nestedScrollView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        nestedScrollView.addView(scrollView);
        baseView.addView(nestedScrollView);

        rootView.addView(baseView);

        loadingView = new PCProgressBar(mContext);
        loadingView.animate(false);
        // A fixed 150 by 150 size, centred over the content, and not animating until a loading
        // change arrives.
        loadingView.setLayoutParams(new FrameLayout.LayoutParams(150, 150, Gravity.CENTER));
        rootView.addView(loadingView);

        // Market commentary item context prompt view setup
        mMarketCommentaryContextPrompt = new PCMarketCommentaryContextPrompt();
        // The prompt's action callback hides the prompt and clears the chart's selected commentary
        // through onSelectContextPromptAction.
        mMarketCommentaryContextPromptView = new PCMarketCommentaryContextPromptView(mContext, mMarketCommentaryContextPrompt, pcMarketCommentaryContextPromptView -> {
            onSelectContextPromptAction();
        });
        // The observer is tied to the view lifecycle, so it stops when the view is destroyed; each
        // data update sets the prompt view's content from the prompt object again.
        mMarketCommentaryContextPrompt.getDataUpdatedLiveData().observe(getViewLifecycleOwner(), prompt -> {
            mMarketCommentaryContextPromptView.updateWithPrompt(mMarketCommentaryContextPrompt);
        });
        mMarketCommentaryContextPromptView.setLayoutParams(new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        // Starts hidden; didSelectCommentary shows it, anchored to the bottom of the root frame on
        // top of the other content.
        mMarketCommentaryContextPromptView.setVisibility(View.GONE);
        rootView.addView(mMarketCommentaryContextPromptView);

        return rootView;
    }

    /**
     * Refreshes the whole screen from manager data, and does nothing while strategy history is
     * still loading.
     */
    private void updateUI() {
        if (GaldeRaManager.getInstance().isStrategyHistoryLoading()) {
            return;
        }

        loadingView.animate(false);

        DateRange dateRange = DateRangeSelectionManager.getInstance().getSelectedDateRange(DateRangeType.STRATEGY_PERFORMANCE);
        fDateRangeItem.setText(DateFormatUtils.formatDateRange(mContext, dateRange));

        // The adapter is created lazily on the first refresh that is not loading, and later
        // refreshes reuse it so its sort column and direction are kept.
        if (fRecyclerView.getAdapter() == null){
            // Tablets get the one-day column, which changes the adapter's default sort index; see
            // the constructor.
            StrategyPerformanceAdapter adapter = new StrategyPerformanceAdapter(DeviceUtil.isTablet(requireContext()));
            adapter.updateData();
            fRecyclerView.setAdapter(adapter);
        } else {
            StrategyPerformanceAdapter adapter = (StrategyPerformanceAdapter)fRecyclerView.getAdapter();
            adapter.updateData();
        }
        fChartSection.reloadData();
        // A new commentary request goes out on every refresh, and its result is handed to the
        // chart asynchronously.
        getMarketCommentaries();
    }

    //region PCPerformanceMarketCommentaryDelegate
    @Override
    public void didMarkUserMessageViewed() {

    }

    /**
     * A null commentary means the chart has no selection, so the prompt is hidden and no event is
     * tracked.
     */
    @Override
    public void didSelectCommentary(@Nullable GetMarketCommentariesEntity.PCMarketCommentary commentary) {
        if (commentary == null) {
            mMarketCommentaryContextPromptView.setVisibility(View.GONE);
            return;
        }

        String url = commentary.url;
        //Tracking
        HashMap<String, Object> markUserMessageViewedTracking = new HashMap<>();
        markUserMessageViewedTracking.put("url", url);
        AccountNavigator.trackEvent(requireActivity(), "Click on Market Commentary",
                "Strategy", null, null, markUserMessageViewedTracking);

        // The data is set before the prompt becomes visible, so the LiveData observer fills in the
        // view content.
        mMarketCommentaryContextPrompt.setData(commentary);
        // The base height and enter animation apply only when the prompt appears from hidden;
        // choosing a different commentary while it is showing just swaps its content.
        if (mMarketCommentaryContextPromptView.getVisibility() == View.GONE) {
            final ViewParent viewParent = mMarketCommentaryContextPromptView.getParent();
            if (viewParent instanceof View) {
                // The base height is the root frame's height minus the chart's height, for example
                // 1800 minus 700 gives 1100 pixels, which is the space below the chart. It is
                // skipped if the parent is not a View.
                int baseHeight = ((View)viewParent).getHeight() - fChartSection.getHeight();
                mMarketCommentaryContextPromptView.setBaseHeight(baseHeight);
            }
            ContextPromptDialogFragment.Companion.setContextPromptEnterAnimation(mMarketCommentaryContextPromptView);
        }
        mMarketCommentaryContextPromptView.setVisibility(View.VISIBLE);
    }

    /**
     * Called from the prompt's action; hiding the prompt and clearing the chart's selection
     * together keeps the two in step.
     */
    public void onSelectContextPromptAction() {
        mMarketCommentaryContextPromptView.setVisibility(View.GONE);
        fChartSection.clearSelectedMarketCommentary();
    }
    //endregion

    //region BasePortfolioChicklet.BasePortfolioChickletDelegate

    @Override
    public void onSelectInfo(BasePortfolioChicklet basePortfolioChicklet) {
        // Shows the description text for the benchmark whose key the tapped chicklet holds.
        LinkUtils.showDescription(getActivity(), basePortfolioChicklet.descriptionForBenchmark(basePortfolioChicklet.getKey()), null);
    }

    //endregion

    //region BenchmarkAlertDialogView.BenchmarkAlertDialogDelegate

    @Override
    public void onItemClicked(int position) {
        // This relies on benchmarkAlertDialog having been set by onSelectComparison, which is the
        // only place this dialog is shown.
        benchmarkAlertDialog.dismiss();

        // The position indexes the manager's seriesList, the same list and order that
        // onSelectComparison used to build the dialog rows.
        GaldeRaManager.ePERSONAL_STRATEGY_SERIES item = GaldeRaManager.getInstance().seriesList.get(position);
        // Works as a toggle: picking a different series selects it, and picking the series already
        // selected resets the selection to NONE and removes the benchmark.
        if (GaldeRaManager.getInstance().selectedIndex != item) {
            GaldeRaManager.getInstance().selectedIndex = item;
        } else {
            GaldeRaManager.getInstance().selectedIndex = GaldeRaManager.ePERSONAL_STRATEGY_SERIES.NONE;
        }
        fChartSection.setSelectedIndex(GaldeRaManager.getInstance().selectedIndex);
        fChartSection.reloadData();
        // Tracks the name of the tapped series even when the tap turned the benchmark off.
        AccountNavigator.trackSelection(getActivity(), "Strategy", "Strategy Performance", "Benchmark", ResourceStrings.getString(item.getDisplayStrId()));
    }

    //endregion

    @Override
    public void onSelectComparison() {
        Context context = getActivity();
        DateRange dateRange = DateRangeSelectionManager.getInstance().getSelectedDateRange(DateRangeType.STRATEGY_PERFORMANCE);

        final BenchmarkAlertDialogView alertDialogView = new BenchmarkAlertDialogView(context);
        alertDialogView.headerRow.leftChangeLabel.setVisibility(View.GONE);
        alertDialogView.headerRow.rightChangeLabel.setText(DateFormatUtils.formatDateRange(context, dateRange));
        alertDialogView.delegate = this;
        // Marks the chart's current series as selected in the dialog, so tapping that row again
        // clears it in onItemClicked.
        alertDialogView.selectedIndex = fChartSection.mSelectedIndex.getSeriesID();

        ArrayList<BenchmarkAlertDialogView.BenchmarkSelectorItem> items = new ArrayList<>();
        for (GaldeRaManager.ePERSONAL_STRATEGY_SERIES series : GaldeRaManager.getInstance().seriesList) {
            String name = context.getString(series.getDisplayStrId());
            // Each row shows the series name and its percentage value for the selected range; the
            // second value is NaN, and the left change label is hidden above.
            Double value = GaldeRaManager.getInstance().getIndexPercentageValue(series);

            // BenchmarkSelectorItem is an inner class and needs an instance of its enclosing view,
            // which the qualified new expression supplies.
            BenchmarkAlertDialogView.BenchmarkSelectorItem item = new BenchmarkAlertDialogView(context).new BenchmarkSelectorItem(name, value, Double.NaN, true);
            items.add(item);
        }
        alertDialogView.updateListData(items);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(alertDialogView);
        benchmarkAlertDialog = builder.create();
        benchmarkAlertDialog.show();
    }

    //region BannerFragmentNavigationCode

    @Override
    public NavigationCode navigationCodeForScreen() {
        return NavigationCode.AppNavigationScreenMyStrategyPerformance;
    }

    @Override
    public int getPositionForId(String bannerId) {
        // Banner position lookups are handed to the manager.
        return GaldeRaManager.getInstance().positionForId(bannerId);
    }

    @Override
    public int getScrollingViewId() {
        // Identifies the account list as the scrolling view for banner handling.
        return ScrollUtils.getViewId(fRecyclerView);
    }

    //endregion

    //region PropertyChangeListener

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Only the loading property this fragment registered for is handled, and other property
        // names are ignored.
        if (evt.getPropertyName().equals("mAccountHistoryLoading")) {
            // The new value is parsed through its string form: "true" in any letter case gives
            // true, and any other text gives false.
            boolean isLoading = Boolean.valueOf(evt.getNewValue().toString());
            loadingView.animate(isLoading);
            // Data is refreshed only when loading ends; while loading, the spinner is the only
            // change.
            if (!isLoading) {
                updateUI();
            }
        }
    }

    //endregion

    private void downloadPerformancePdf() {
        DocumentDownloader.download(getActivity(), faqDocument, ResourceStrings.getString(R.string.personal_strategy_performance_faq), FileType.Type.PDF);
    }

    private void getMarketCommentaries() {
        GaldeRaManager.getInstance().getMarketCommentaries(new GaldeRaManager.GetMarketCommentariesListener() {
            @Override
            public void onGetMarketCommentariesError(String message) {
                // The error is shown only while the fragment is active, so a late failure after
                // leaving the screen shows no message.
                if (isActive) {
                    LinkUtils.showErrorMessage(getContext(), message, null);
                }
            }
            @Override
            public void onGetMarketCommentariesComplete(List<GetMarketCommentariesEntity.PCMarketCommentary> marketCommentaries) {
                // The active flag is passed on to the chart so it can decide how to handle results
                // that arrive after the fragment is no longer active.
                fChartSection.setMarketCommentaries(marketCommentaries, isActive);
            }
        });
    }

    /**
     * Inner adapter that lists account summaries from the manager; it reads fSortHeader,
     * fChartSection and mContext from the enclosing fragment.
     */
    public class StrategyPerformanceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
            implements SortHeader.OnSortHeaderListener {
        /**
         * Set from the parent in onCreateViewHolder and used when the holders build their views.
         */
        Context context;
        List<AccountSummary> accountSummaryList = new ArrayList<AccountSummary>();
        /**
         * The default index 1 is the date range column on phones; the constructor moves it to 2 on
         * tablets, which is also the date range column there.
         */
        int sortIndex = 1;
        SortHeaderItem.SortDirection sortDirection = SortHeaderItem.SortDirection.SORT_DESCENDING;

        /**
         * Orders accounts by site name and then by account name when the site names compare equal.
         */
        Comparator accountComparator = new Comparator<AccountSummary>() {
            @Override
            public int compare(AccountSummary o1, AccountSummary o2) {
                int compareFirst = ResourceStrings.compareStrings(o1.siteName, o2.siteName);
                if (compareFirst == 0) {
                    return ResourceStrings.compareStrings(o1.accountName, o2.accountName);
                }

                return compareFirst;
            }
        };

        /**
         * Orders accounts by their percentage change over the date range; because NaN is neither
         * smaller nor larger than anything, a NaN compares equal to every value here.
         */
        Comparator percentComparator = new Comparator<AccountSummary>() {
            @Override
            public int compare(AccountSummary o1, AccountSummary o2) {
                double aPercentage = o1.dateRangeBalancePercentageChange;
                double bPercentage = o2.dateRangeBalancePercentageChange;
                if (aPercentage < bPercentage) {
                    return -1;
                } else if (aPercentage > bPercentage) {
                    return 1;
                } else {
                    return 0;
                }
            }
        };

        /**
         * Orders accounts by current balance using Double.compare.
         */
        Comparator numberComparator = new Comparator<AccountSummary>() {
            @Override
            public int compare(AccountSummary o1, AccountSummary o2) {
                return Double.compare(o1.currentBalance, o2.currentBalance);
            }
        };

        public class AccountSummaryViewHolder extends RecyclerView.ViewHolder {
            public GaldeRaPerformanceListItem view;
            public StackedListItem item;
            public ChevronView chevronView;

            public AccountSummaryViewHolder(View itemView) {
                super(itemView);
                FrameLayout layout = (FrameLayout)itemView;
                layout.setBackgroundColor(ThemeColors.getBackgroundColor());

                // Uses the adapter's context, which onCreateViewHolder sets before this
                // constructor runs.
                chevronView = new com.bridezo.pcapandroid.core.ui.widget.ChevronView(context);
                chevronView.setDirection(com.bridezo.pcapandroid.core.ui.widget.ChevronView.Direction.RIGHT);
                int chevronSize = chevronView.getDrawable().getIntrinsicWidth();
                FrameLayout.LayoutParams layoutParams =   new FrameLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );
                layoutParams.gravity = Gravity.END;
                // The chevron is pinned to the end of the row with a small top margin taken from
                // the density converter.
                layoutParams.setMargins(0, DisplayUtil.densityConverter.toPixels(context), 0, 0);
                chevronView.setLayoutParams(layoutParams);

                view = new GaldeRaPerformanceListItem(context);
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                view.setLayoutParams(lp);
                // The end padding is the chevron width minus the converter's pixel value, which
                // keeps the row's values clear of the chevron and matches the balance header's end
                // margin.
                view.setPadding(0, 0, chevronSize - DisplayUtil.densityConverter.toPixels(context), 0);

                item = new StackedListItem(context);
                FrameLayout.LayoutParams stackedListLayoutLP = new FrameLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                item.setLayoutParams(stackedListLayoutLP);

                // All three views share one FrameLayout, so they are stacked on top of each other,
                // and the order of adding sets which one is drawn on top.
                layout.addView(view);
                layout.addView(item);
                layout.addView(chevronView);
            }
        }

        private AccountSummaryViewHolder createAccountSummaryViewHolder() {

            FrameLayout frameLayout = new FrameLayout(context);
            frameLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            final AccountSummaryViewHolder vh = new AccountSummaryViewHolder(frameLayout);
            vh.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A position of NO_POSITION (-1) matches no index, so tapping a row that is
                    // being removed opens nothing.
                    int position = vh.getAdapterPosition();
                    // Scans the whole list for the tapped index; with no duplicate indexes, at
                    // most one account is opened per tap.
                    for (int i = 0; i < accountSummaryList.size(); i++) {
                        AccountSummary accountSummary = accountSummaryList.get(i);

                        if (i == position) {
                            AccountNavigator.getInstance().openAccountDetail(mContext, accountSummary.userAccountId,
                                    accountSummary.siteName, accountSummary.accountName);

                            FragmentActivity activity = GaldeRaPerformanceFragment.this.getActivity();
                            // The detail fragment is added only when the host is a
                            // BaseToolbarActivity, with the account id passed in the bundle.
                            if (activity instanceof BaseToolbarActivity) {
                                Bundle bundle = new Bundle();
                                bundle.putLong("extra.SUMMARY_ID", accountSummary.userAccountId);
                                ((BaseToolbarActivity) activity).addFragment(new GaldeRaPerformanceDetailFragment(), bundle);
                            }
                        }
                    }
                    // After the tap, the list and the chart are redrawn whether or not an account
                    // was opened.
                    notifyDataSetChanged();
                    fChartSection.reloadData();
                }
            });

            return vh;
        }

        /**
         * Registers as the sort header's listener, so fSortHeader must already exist; setupUI
         * builds it before updateUI creates the adapter.
         */
        public StrategyPerformanceAdapter(boolean showOneDay) {
            fSortHeader.setListener(this);
            if (showOneDay) {
                sortIndex = 2;
            }
        }

        /**
         * Maps the sort index to a comparator according to the column layout: on a tablet, 1 is
         * the one-day change, 2 is the date range percentage and 3 is the balance; on a phone, 1
         * is the date range percentage and 2 is the balance. Index 0 is always by account name.
         * Ascending uses the comparator as it is, and any other direction uses its reverse.
         */
        private void sortAccounts() {
            boolean isTablet = DeviceUtil.isTablet(mContext);
            if (sortIndex == 0) {
                Collections.sort(accountSummaryList, sortDirection == SortHeaderItem.SortDirection.SORT_ASCENDING ? accountComparator : Collections.reverseOrder(accountComparator));
            } else if (sortIndex == 1) {
                if (isTablet) {
                    Collections.sort(accountSummaryList, sortDirection == SortHeaderItem.SortDirection.SORT_ASCENDING ? AccountSummary.SORT_DAY_CHANGE : Collections.reverseOrder(AccountSummary.SORT_DAY_CHANGE));
                } else {
                    Collections.sort(accountSummaryList, sortDirection == SortHeaderItem.SortDirection.SORT_ASCENDING ? percentComparator : Collections.reverseOrder(percentComparator));
                }
            } else if (sortIndex == 2) {
                if (isTablet) {
                    Collections.sort(accountSummaryList, sortDirection == SortHeaderItem.SortDirection.SORT_ASCENDING ? percentComparator : Collections.reverseOrder(percentComparator));
                } else {
                    Collections.sort(accountSummaryList, sortDirection == SortHeaderItem.SortDirection.SORT_ASCENDING ? numberComparator : Collections.reverseOrder(numberComparator));
                }
            } else {
                Collections.sort(accountSummaryList, sortDirection == SortHeaderItem.SortDirection.SORT_ASCENDING ? numberComparator : Collections.reverseOrder(numberComparator));
            }

            notifyDataSetChanged();
        }

        //region SortHeader.OnSortHeaderListener
        @Override
        public void onSortHeaderSortSelected(SortHeader sortHeader, int index, SortHeaderItem.SortDirection direction) {
            // The chosen column and direction are kept in the adapter, so updateData can put the
            // same sort back on the header after a refresh.
            sortIndex = index;
            sortDirection = direction;

            sortAccounts();
        }
        //endregion

        public void updateData() {
            // Replaces the list with the manager's current summaries; the list is reordered only
            // in sortAccounts.
            accountSummaryList = GaldeRaManager.getInstance().getAccountSummaries();
            fSortHeader.setSort(sortIndex, sortDirection);
            notifyDataSetChanged();
        }

        //region RecyclerView.Adapter

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The context is captured here because createAccountSummaryViewHolder and the holder
            // constructor read it.
            context = parent.getContext();
            return createAccountSummaryViewHolder();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            AccountSummaryViewHolder vh = (AccountSummaryViewHolder)holder;
            GaldeRaPerformanceListItem listItem = vh.view;
            AccountSummary accountSummary = accountSummaryList.get(position);

            listItem.setData(accountSummary);
            // Writes the account name into the stacked item drawn on top of the list item.
            vh.item.setSubtitle(accountSummary.accountName);
        }

        @Override
        public int getItemCount() {
            return accountSummaryList.size();
        }

        //endregion

    }

    /**
     * A holdings row that also has a one-day change column, placed just before the existing change
     * column.
     */
    public static class GaldeRaPerformanceListItem extends MarketMoverHoldingsListItem {
        private final StackedListItem mOneDayChangeListItem;

        public GaldeRaPerformanceListItem(Context context) {
            super(context);

            View changeItem = holdingsAssetItem.getChangeListItem();
            mOneDayChangeListItem = new StackedListItem(context);
            mOneDayChangeListItem.setAlignmentGravity(Gravity.END);
            // Insertion at the change item's current index places the one-day column immediately
            // to its left, with half the weight.
            holdingsAssetItem.addView(mOneDayChangeListItem, holdingsAssetItem.indexOfChild(changeItem), new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 0.5f));

            // On tablets the change column is cut to half the weight so it can share the space
            // with the one-day column; on phones the one-day column is hidden.
            if (DeviceUtil.isTablet(context)) {
                changeItem.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 0.5f));
            } else {
                mOneDayChangeListItem.setVisibility(View.GONE);
            }
        }

        public void setData(AccountSummary account) {
            // Fills the base row without the option the false flag controls, then adds the one-day
            // change on top.
            super.setData(account, false);

            // Shows the one-day percentage change with 2 decimal places, coloured by whether the
            // change is positive or negative.
            mOneDayChangeListItem.setTitle(CurrencyFormatter.formatPercent(account.oneDayBalancePercentageChange, true, true, 2));
            mOneDayChangeListItem.setTitleColor(ThemeColors.getChangeColor(account.oneDayBalancePercentageChange, 1.0f));
        }
    }
}
