/*
 * Builds the strategy performance screen in code: a chart with benchmark chicklets, a sortable
 * list of account summaries, an FAQ footer button, and a market commentary prompt overlaid at the
 * bottom. onCreateView builds the views through setupUI, and onStart calls updateUI, which fills
 * the list from GaldeRaManager's account summaries, reloads the chart and requests market
 * commentaries. While the fragment is resumed it listens for the manager's
 * "mAccountHistoryLoading" property and runs updateUI again once that turns false. The selected
 * benchmark series lives on the GaldeRaManager singleton, which the dialog callbacks toggle and
 * the chart reads, so the selection outlives this fragment's views.
 */
package com.bridezo.pcapandroid.pwpersonalstrategy.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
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
import com.bridezo.pcapandroid.core.ui.daterangeselector.PWSmallDateRangeButton;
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
import com.bridezo.pcapandroid.pwpersonalstrategy.net.entity.classes.GetMarketCommentariesEntity;
import com.bridezo.pcapandroid.pwpersonalstrategy.ui.contextprompt.PCMarketCommentaryContextPromptView;

import app.resources2.DimenIds;
import app.resources2.ResourceIdLookup;
import app.resources2.StringResourceIds;

import galdera.GaldeRaManager;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import app.core.DeviceUtils;
import app.core.NumberFormatUtils;

import app.resources7.MainDrawerView;

import app.helpers.Dimens;
import app.helpers.DialogHelper;
import app.helpers.DemoMode;
import app.helpers.DateRange;
import app.helpers.DateUtils2;
import app.helpers.FileDownloadTask;
import app.helpers.TextFormatter;
import app.helpers.ThemeColors;
import app.helpers.UrlOpener;
import app.helpers.ViewHelper;

import app.analytics2.AnalyticsTracker;

/**
 * Acts as the delegate for several child components: the chicklets call onSelectComparison and
 * onSelectInfo, the benchmark dialog calls onItemClicked, and the chart calls didSelectCommentary.
 */
public class GaldeRaPerformanceFragment extends BaseFragment implements PropertyChangeListener, BannerFragmentNavigationCode, BasePortfolioChicklet.BasePortfolioChickletDelegate, BenchmarkAlertDialogView.BenchmarkAlertDialogDelegate, GaldeRaPerformanceChart.PCPerformanceMarketCommentaryDelegate {

  /**
   * Address of the FAQ PDF that downloadPerformancePdf hands to the download helper when the
   * footer button is tapped.
   */
  public static final String faqDocument = "https://docs.company.example/PDF/p/marketing/2021-Portfolio-Performance-FAQs.pdf";
  private GaldeRaPerformanceChart fChartSection;
  private SortHeader fSortHeader;
  /**
   * Header column whose label updateUI sets to the display name of the currently selected date
   * range.
   */
  private SortHeaderItem fDateRangeItem;
  private RecyclerView fRecyclerView;
  private PCProgressBar loadingView;
  private Context mContext;
  /**
   * Rebuilt on each onSelectComparison and dismissed in onItemClicked, so onItemClicked depends on
   * the dialog having been shown first.
   */
  protected AlertDialog benchmarkAlertDialog;
  private PCMarketCommentaryContextPromptView mMarketCommentaryContextPromptView;
  /**
   * Model for the commentary prompt; setupUI observes its live data so that each new commentary
   * re-renders the prompt view.
   */
  private PCMarketCommentaryContextPrompt mMarketCommentaryContextPrompt;
  
  /**
   * Lays out a PCProgressFrameLayout root holding a vertical stack (chart, sort header, then a
   * scroll view with the list and footer), a centered progress bar and a hidden bottom-aligned
   * commentary prompt. It uses mContext, so it must run after onCreateView assigns it.
   */
  private View setupUI() {
    // The frame asks the manager for the loading state through this lambda each time it needs it,
    // rather than storing a flag.
    PCProgressFrameLayout mainFrameLayout = new PCProgressFrameLayout(mContext, () -> GaldeRaManager.getInstance().isAccountHistoryLoading());
    mainFrameLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

    LinearLayout layout = new LinearLayout(mContext);
    layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    layout.setOrientation(LinearLayout.VERTICAL);
    DateRangeType type = DateRangeType.STRATEGY_PERFORMANCE;
    PWSmallDateRangeButton pwSmallDateRangeButton = new PWSmallDateRangeButton(requireContext());
    // Starts the button on the date range already stored for STRATEGY_PERFORMANCE, so it matches
    // the range updateUI shows in the header.
    pwSmallDateRangeButton.setDateRangeType(type, DateRangeSelectionManager.getInstance().getSelectedDateRange(type));
    fChartSection = new GaldeRaPerformanceChart(mContext, pwSmallDateRangeButton);
    // The chart's chicklets and its commentary callbacks are routed back to this fragment.
    fChartSection.chickletContainer.leftChicklet.delegate = this;
    fChartSection.chickletContainer.rightChicklet.delegate = this;
    fChartSection.commentaryDelegate = this;
    layout.addView(fChartSection, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

    fSortHeader = new SortHeader(mContext);
    fSortHeader.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    // Header items get sort indexes in the order they are added: account 0, then on a tablet
    // one-day 1, date range 2, balance 3; on a phone date range 1, balance 2. sortAccounts depends
    // on this numbering.
    fSortHeader.addSortHeaderItem(TextFormatter.getString(StringResourceIds.account), false, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));

    // On a phone the date-range column takes weight 1.0. On a tablet it shares that space with the
    // one-day column, 0.5 each, matching the 0.5 weights in GaldeRaPerformanceListItem.
    float dateRangeItemWeight = 1.0f;
    if (DeviceUtils.isTablet(mContext)) {
      fSortHeader.addSortHeaderItem(TextFormatter.getString(StringResourceIds.one_day), true, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 0.5f));
      dateRangeItemWeight = 0.5f;
    }

    fDateRangeItem = new SortHeaderItem(mContext, true, fSortHeader);
    fDateRangeItem.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, dateRangeItemWeight));
    fSortHeader.addSortHeaderItem(fDateRangeItem);

    ChevronView chevronView = new ChevronView(mContext);
    chevronView.setDirection(ChevronView.Direction.RIGHT);
    int chevronWidth = chevronView.getDrawable().getIntrinsicWidth();
    LinearLayout.LayoutParams balanceParams = new LinearLayout.LayoutParams(getResources().getDimensionPixelSize(DimenIds.balance_list_item_width), LinearLayout.LayoutParams.WRAP_CONTENT);
    // The end margin of chevron width minus one base unit matches the right padding that
    // AccountSummaryViewHolder gives each row, so balance header and balance values line up.
    balanceParams.setMarginEnd(chevronWidth - Dimens.Companion.getBaseUnit(mContext));
    fSortHeader.addSortHeaderItem(TextFormatter.getString(StringResourceIds.balance), true, balanceParams);

    layout.addView(fSortHeader);

    fRecyclerView = new RecyclerView(mContext);
    fRecyclerView.setId(ResourceIdLookup.strategy_performance_recyclerview_id);
    fRecyclerView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    RecyclerView.LayoutManager manager = new LinearLayoutManager(mContext);
    fRecyclerView.setLayoutManager(manager);
    fRecyclerView.addItemDecoration(new PCDividerItemDecoration());
    fRecyclerView.setBackgroundColor(ThemeColors.getSubtleTint());

    // Putting the list and the footer in one vertical layout inside a NestedScrollView makes them
    // scroll together under the fixed chart and header.
    LinearLayout recyclerViewLayout = new LinearLayout(mContext);
    recyclerViewLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    recyclerViewLayout.setOrientation(LinearLayout.VERTICAL);
    recyclerViewLayout.addView(fRecyclerView);
    ViewHelper.addDefaultDivider(recyclerViewLayout);

    PWFooterButtonsView pwFooterButtonsView = new PWFooterButtonsView(mContext);
    PWFooterButtonData buttonLabel = new PWFooterButtonData(TextFormatter.getString(StringResourceIds.menu_faq), v -> {
      // Demo mode stops the FAQ download; otherwise the PDF is fetched.
      if (DemoMode.Companion.blockIfDemoMode(requireContext())) {
        return;
      }
      downloadPerformancePdf();
    });
    pwFooterButtonsView.bind(Arrays.asList(buttonLabel));
    recyclerViewLayout.addView(pwFooterButtonsView);
    NestedScrollView scrollView = new NestedScrollView(mContext);
    scrollView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    scrollView.addView(recyclerViewLayout);
    layout.addView(scrollView);

    mainFrameLayout.addView(layout);

    loadingView = new PCProgressBar(mContext);
    // The spinner starts idle; propertyChange turns the animation on and off as account history
    // loading changes.
    loadingView.animate(false);
    loadingView.setLayoutParams(new FrameLayout.LayoutParams(150, 150, Gravity.CENTER));
    mainFrameLayout.addView(loadingView);

    mMarketCommentaryContextPrompt = new PCMarketCommentaryContextPrompt();
    mMarketCommentaryContextPromptView = new PCMarketCommentaryContextPromptView(mContext,
      mMarketCommentaryContextPrompt,
      v ->  onSelectContextPromptAction()
    );
    // Observing with the view lifecycle owner stops updates when the view is destroyed; every data
    // change pushes the model back into the prompt view.
    mMarketCommentaryContextPrompt.getDataUpdatedLiveData().observe(getViewLifecycleOwner(),
      entity -> {
        mMarketCommentaryContextPromptView.updateWithPrompt(mMarketCommentaryContextPrompt);
      });
    mMarketCommentaryContextPromptView.setLayoutParams(new FrameLayout.LayoutParams(
      FrameLayout.LayoutParams.MATCH_PARENT,
      FrameLayout.LayoutParams.WRAP_CONTENT,
      Gravity.BOTTOM));
    // Stays hidden until didSelectCommentary gets a non-null commentary.
    mMarketCommentaryContextPromptView.setVisibility(View.GONE);

    mainFrameLayout.addView(mMarketCommentaryContextPromptView);

    return mainFrameLayout;
  }

  /**
   * Returns early while history is loading; propertyChange calls it again once loading ends. The
   * adapter is created only on the first call, so the sort index and direction it holds survive
   * later refreshes.
   */
  private void updateUI() {
    if (GaldeRaManager.getInstance().isAccountHistoryLoading()) {
      return;
    }

    loadingView.animate(false);
    DateRange selectedDateRange = DateRangeSelectionManager.getInstance().getSelectedDateRange(DateRangeType.STRATEGY_PERFORMANCE);
    fDateRangeItem.setText(DateUtils2.getRangeDisplayName(mContext, selectedDateRange));

    if (fRecyclerView.getAdapter() == null) {
      // The constructor registers the adapter as the sort header's listener and picks the default
      // sort column for the device type; data is loaded before the adapter is attached.
      StrategyPerformanceAdapter item = new StrategyPerformanceAdapter(DeviceUtils.isTablet(requireContext()));
      item.updateData();
      fRecyclerView.setAdapter(item);
    } else {
      ((StrategyPerformanceAdapter)fRecyclerView.getAdapter()).updateData();
    }

    // Update chart
    fChartSection.reloadData();
    // A fresh commentary request is made on every refresh, and its results go to the chart.
    getMarketCommentaries();
  }

  @Override
  public void didSelectCommentary(@Nullable GetMarketCommentariesEntity.PCMarketCommentary marketCommentary) {
    if (marketCommentary == null) {
      mMarketCommentaryContextPromptView.setVisibility(View.GONE);
      return;
    }
    String url = marketCommentary.url;
    HashMap<String, Object> dataMap = new HashMap<>();
    dataMap.put("url", url);
    AnalyticsTracker.trackEvent(requireActivity(), "Click on Market Commentary", "Strategy", null,null, dataMap);

    mMarketCommentaryContextPrompt.setData(marketCommentary);
    // Sizing and the enter animation run only when the prompt was hidden, so choosing another
    // commentary while it is showing just swaps the content.
    if (mMarketCommentaryContextPromptView.getVisibility() == View.GONE ) {
      ViewParent parentView = mMarketCommentaryContextPromptView.getParent();
      if (parentView instanceof View) {
        // Fit the prompt into the space below the chart
        int baseHeight = ((View)parentView).getHeight();
        // Base height is the root's height minus the chart's, e.g. 1800 px root and 700 px chart
        // give 1100 px, the area under the chart.
        mMarketCommentaryContextPromptView.setBaseHeight(baseHeight - fChartSection.getHeight());
      }
      ContextPromptDialogFragment.Companion.setContextPromptEnterAnimation(mMarketCommentaryContextPromptView);
    }
    mMarketCommentaryContextPromptView.setVisibility(View.VISIBLE);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
    mContext = getActivity();
    setTitle(TextFormatter.getString(StringResourceIds.personal_strategy_performance));
    if (getActivity() instanceof MainDrawerView) {
      ((MainDrawerView)getActivity()).showBackArrow();
    }
    View view = setupUI();
    fChartSection.setSelectedIndex(GaldeRaManager.getInstance().selectedSeries);
    fChartSection.reloadData();
    return view;
  }

  @Override
  public void onItemClicked(int position) {
    benchmarkAlertDialog.dismiss();
    GaldeRaManager.SeriesType series = GaldeRaManager.getInstance().seriesOrder.get(position);

    if (GaldeRaManager.getInstance().selectedSeries != series) {
      GaldeRaManager.getInstance().selectedSeries = series;
    } else {
      GaldeRaManager.getInstance().selectedSeries = GaldeRaManager.SeriesType.NONE;
    }
    fChartSection.setSelectedIndex(GaldeRaManager.getInstance().selectedSeries);
    fChartSection.reloadData();

    // The tapped series label is logged whether the tap selected or cleared it.
    AnalyticsTracker.trackBenchmarkClick(getActivity(), "Strategy", "Strategy Performance", "Benchmark", TextFormatter.getString(series.getLabelResId()));
  }

  @Override
  public void onPause() {
    super.onPause();
    GaldeRaManager.getInstance().removePropertyChangeListener("mAccountHistoryLoading", this);
  }

  @Override
  public void onResume() {
    super.onResume();
    GaldeRaManager.getInstance().addPropertyChangeListener("mAccountHistoryLoading", this);
  }

  @Override
  public void onSelectComparison() {
    Context context = getActivity();
    DateRange selectedDateRange = DateRangeSelectionManager.getInstance().getSelectedDateRange(DateRangeType.STRATEGY_PERFORMANCE);

    BenchmarkAlertDialogView alertDialog = new BenchmarkAlertDialogView(context);
    alertDialog.headerRow.leftChangeLabel.setVisibility(View.GONE);
    alertDialog.headerRow.rightChangeLabel.setText(DateUtils2.getRangeDisplayName(context, selectedDateRange));
    alertDialog.delegate = this;
    alertDialog.selectedIndex = fChartSection.mSelectedIndex.getKey();
    ArrayList benchmarkItemLists = new ArrayList<>();
    for (GaldeRaManager.SeriesType s : GaldeRaManager.getInstance().seriesOrder) {
      String accountName = context.getString(s.getLabelResId());
      Double rangeChangeAmount = GaldeRaManager.getInstance().getSeriesLatestValue(s);
      // BenchmarkSelectorItem is an inner class, so each row is created through a separate
      // BenchmarkAlertDialogView instance acting as its enclosing object; the second amount is
      // NaN.
      BenchmarkAlertDialogView.BenchmarkSelectorItem item = new BenchmarkAlertDialogView(context).new BenchmarkSelectorItem(accountName, rangeChangeAmount, Double.NaN, true);
      benchmarkItemLists.add(item);
    }
    alertDialog.updateListData(benchmarkItemLists);


    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    builder.setView(alertDialog);
    benchmarkAlertDialog = builder.create();
    benchmarkAlertDialog.show();
  }

  /**
   * Runs when the prompt's action is used; it hides the prompt and clears the chart's selected
   * commentary so the two stay in step.
   */
  public void onSelectContextPromptAction() {
    mMarketCommentaryContextPromptView.setVisibility(View.GONE);
    fChartSection.clearSelectedMarketCommentary();
  }

  @Override
  public void onStart() {
    super.onStart();
    updateUI();
  }

  @Override
  public void propertyChange(PropertyChangeEvent event) {
    if (event.getPropertyName().equals("mAccountHistoryLoading")) {
      Boolean accountHistoryLoading = Boolean.valueOf(event.getNewValue().toString());
      loadingView.animate(accountHistoryLoading);
      if(!accountHistoryLoading) updateUI();
    }
  }

  @Override
  public int getPositionForId(String id) {
    // Maps an id to a list position by asking the manager for that series' index.
    return GaldeRaManager.getInstance().indexOfSeries(id);
  }

  @Override
  public void didMarkUserMessageViewed() {}

  @Override
  public int getScrollingViewId() {
    return ViewHelper.getIdOrNone(fRecyclerView);
  }

  @Override
  public NavigationCode navigationCodeForScreen() {
    return NavigationCode.AppNavigationScreenMyStrategyPerformance;
  }

  @Override
  public void onSelectInfo(BasePortfolioChicklet chickletView) {
    // The chicklet supplies a string resource id describing its benchmark key, which is shown in a
    // plain OK dialog.
    int message = chickletView.descriptionForBenchmark(chickletView.getKey());
    DialogHelper.showOkDialogRes(getActivity(), message, null);
  }

  /**
   * Holds the manager's account summaries together with the current sort index and direction. As
   * the sort header's listener it re-sorts the list in place and redraws every row.
   */
  public class StrategyPerformanceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements SortHeader.OnSortHeaderListener {

    /**
     * updateData replaces this with the list the manager returns, and sortAccounts sorts that same
     * list object in place.
     */
    List<AccountSummary> accountSummaryList = new ArrayList<>();

    /**
     * Taken from the parent in onCreateViewHolder; the row views and holders are built from it, so
     * it is set before any holder exists.
     */
    Context context;
    /**
     * Defaults to descending on index 1. The constructor moves tablets to index 2, so both device
     * types start on date-range percent change, highest first.
     */
    int sortIndex = 1;
    SortHeaderItem.SortDirection sortDirection = SortHeaderItem.SortDirection.SORT_DESCENDING;

    /**
     * Orders by siteName and breaks ties by accountName, both through
     * TextFormatter.compareNullableFirst.
     */
    Comparator accountComparator = new Comparator<AccountSummary>() {
      @Override
      public int compare(AccountSummary lhs, AccountSummary rhs) {
        int result = TextFormatter.compareNullableFirst(lhs.siteName, rhs.siteName);
        if (result == 0) {
          result = TextFormatter.compareNullableFirst(lhs.accountName, rhs.accountName);
        }
        return result;
      }
    };

    /**
     * Orders by dateRangeBalancePercentageChange. Because both tests are false for NaN, a NaN
     * value compares equal to anything here, unlike Double.compare.
     */
    Comparator percentComparator = new Comparator<AccountSummary>() {
      @Override
      public int compare(AccountSummary lhs, AccountSummary rhs) {
        double lhsValue, rhsValue;
        lhsValue = lhs.dateRangeBalancePercentageChange;
        rhsValue = rhs.dateRangeBalancePercentageChange;
        if (lhsValue < rhsValue) {
          return -1;
        } else if (lhsValue > rhsValue) {
          return 1;
        } else {
          return 0;
        }
      }
    };

    /**
     * Orders by currentBalance using Double.compare.
     */
    Comparator numberComparator = new Comparator<AccountSummary>() {
      @Override
      public int compare(AccountSummary lhs, AccountSummary rhs) {
        return Double.compare(lhs.currentBalance, rhs.currentBalance);
      }
    };

    /**
     * Registers with fSortHeader, so it can only be built after setupUI has created the header.
     * Tablets start at index 2 because the extra one-day column moves the date-range column from 1
     * to 2.
     */
    public StrategyPerformanceAdapter(boolean iPadOrStrategyTablet) {
      fSortHeader.setListener(this);
      if (iPadOrStrategyTablet) {
        sortIndex = 2;
      }
    }

    /**
     * Each row is a FrameLayout. Its click handler reads the holder's adapter position at click
     * time, finds the matching summary, logs analytics and, when the activity is a
     * BaseToolbarActivity, pushes a detail fragment with the account id under "extra.SUMMARY_ID".
     */
    private AccountSummaryViewHolder createAccountSummaryViewHolder() {
      FrameLayout frameLayout = new FrameLayout(context);
      frameLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
      AccountSummaryViewHolder holder = new AccountSummaryViewHolder(frameLayout);
      frameLayout.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          int viewPosition = holder.getAdapterPosition();
          // A position that matches no index (for example -1 while the row is detached) opens
          // nothing, but the redraw and chart reload below still run.
          for (int i = 0; i < accountSummaryList.size(); i++) {
            AccountSummary summary = accountSummaryList.get(i);
            if (i == viewPosition) {
              AnalyticsTracker.getInstance().trackStrategyPerformanceClick(mContext, summary.userAccountId, summary.siteName, summary.accountName);

              FragmentActivity activity = getActivity();
              if (activity instanceof BaseToolbarActivity) {
                GaldeRaPerformanceDetailFragment fragment = new GaldeRaPerformanceDetailFragment();
                Bundle bundle = new Bundle();
                bundle.putLong("extra.SUMMARY_ID", summary.userAccountId);
                ((BaseToolbarActivity) activity).addFragment(fragment, bundle);
              }
            }
          }
          notifyDataSetChanged();
          fChartSection.reloadData();
        }
      });
      return holder;
    }

    /**
     * Picks a comparator for the sort index using the header numbering from setupUI. On a tablet 1
     * is one-day change, 2 is range percent and 3 (the else branch) is balance; on a phone 1 is
     * range percent and 2 is balance; 0 is the account name on both. Descending wraps the
     * comparator in Collections.reverseOrder.
     */
    private void sortAccounts() {
      boolean accountsAreAscending = sortDirection == SortHeaderItem.SortDirection.SORT_ASCENDING;
      boolean iPadOrStrategyTab1let = DeviceUtils.isTablet(mContext);
      if (sortIndex == 0) {
        Collections.sort(accountSummaryList, accountsAreAscending ? accountComparator : Collections.reverseOrder(accountComparator));
      } else if (sortIndex == 1) {
        if (iPadOrStrategyTab1let) {
          Collections.sort(accountSummaryList, accountsAreAscending ? AccountSummary.SORT_DAY_CHANGE : Collections.reverseOrder(AccountSummary.SORT_DAY_CHANGE));
        } else if (!iPadOrStrategyTab1let) {
          Collections.sort(accountSummaryList, accountsAreAscending ? percentComparator : Collections.reverseOrder(percentComparator));
        }
      } else if (sortIndex == 2) {
        if (iPadOrStrategyTab1let) {
          Collections.sort(accountSummaryList, accountsAreAscending ? percentComparator : Collections.reverseOrder(percentComparator));
        } else if (!iPadOrStrategyTab1let) {
          Collections.sort(accountSummaryList, accountsAreAscending ? numberComparator : Collections.reverseOrder(numberComparator));
        }
      } else {
        Collections.sort(accountSummaryList, accountsAreAscending ? numberComparator : Collections.reverseOrder(numberComparator));
      }
      notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      // The holder's performance item gets the summary, and the overlaid stacked item shows the
      // account name as its subtitle.
      AccountSummaryViewHolder accountSummaryHolder = (AccountSummaryViewHolder) holder;
      GaldeRaPerformanceListItem item = accountSummaryHolder.view;
      AccountSummary summary = accountSummaryList.get(position);
      item.setData(summary);
      accountSummaryHolder.item.setSubtitle(summary.accountName);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      // The parent's context is saved here for createAccountSummaryViewHolder and the holder's
      // constructor.
      context = parent.getContext();
      return createAccountSummaryViewHolder();
    }

    @Override
    public void onSortHeaderSortSelected(SortHeader source, int sortIndex_, SortHeaderItem.SortDirection direction) {
      sortIndex = sortIndex_;
      sortDirection = direction;
      sortAccounts();
    }

    /**
     * Reloads the summaries from the manager and pushes the stored sort index and direction back
     * onto the header so it shows the current sort.
     */
    public void updateData() {
      accountSummaryList = GaldeRaManager.getInstance().getAccountSummaries();
      fSortHeader.setSort(sortIndex, sortDirection);

      notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
      return accountSummaryList.size();
    }

    /**
     * Stacks three children in the row's FrameLayout: the performance item, a StackedListItem used
     * for the subtitle, and a chevron at the top end.
     */
    public class AccountSummaryViewHolder extends RecyclerView.ViewHolder {

      public GaldeRaPerformanceListItem view;
      public StackedListItem item;
      public ChevronView chevronView;

      public AccountSummaryViewHolder(View itemView) {
        super(itemView);
        FrameLayout frameLayout = (FrameLayout) itemView;
        frameLayout.setBackgroundColor(ThemeColors.getSubtleTint());

        chevronView = new ChevronView(context);
        chevronView.setDirection(ChevronView.Direction.RIGHT);
        int chevronWidth = chevronView.getDrawable().getIntrinsicWidth();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.END;
        params.setMargins(0, Dimens.Companion.getBaseUnit(context), 0, 0);
        chevronView.setLayoutParams(params);

        view = new GaldeRaPerformanceListItem(context);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(layoutParams);
        // The right padding is chevron width minus one base unit, e.g. a 24 px chevron and an 8 px
        // unit leave 16 px; the header's balance margin uses the same amount.
        view.setPadding(0, 0, chevronWidth - Dimens.Companion.getBaseUnit(context), 0);

        item = new StackedListItem(context);
        FrameLayout.LayoutParams itemLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        item.setLayoutParams(itemLayoutParams);

        frameLayout.addView(view);
        frameLayout.addView(item);
        frameLayout.addView(chevronView);
      }
    }
  }

  /**
   * Adds a one-day percent change column to the holdings row. On a tablet it and the existing
   * change column take weight 0.5 each; on a phone the one-day column is hidden.
   */
  public static class GaldeRaPerformanceListItem extends MarketMoverHoldingsListItem {

    private final StackedListItem mOneDayChangeListItem;

    public GaldeRaPerformanceListItem(Context context) {
      super(context);

      View changeListItem = holdingsAssetItem.getChangeListItem();
      mOneDayChangeListItem = new StackedListItem(context);
      mOneDayChangeListItem.setAlignmentGravity(Gravity.END);
      // Inserting at the change item's index places the one-day column just before it.
      holdingsAssetItem.addView(mOneDayChangeListItem,
              holdingsAssetItem.indexOfChild(changeListItem),
              new LinearLayout.LayoutParams(0, android.widget.LinearLayout.LayoutParams.WRAP_CONTENT, 0.5f));

      if (DeviceUtils.isTablet(context)) {
        changeListItem.setLayoutParams(new LinearLayout.LayoutParams(0, android.widget.LinearLayout.LayoutParams.WRAP_CONTENT, 0.5f));
      } else {
        mOneDayChangeListItem.setVisibility(View.GONE);
      }
    }

    public void setData(AccountSummary accountSummary) {
      super.setData(accountSummary, false);
      // The one-day percent change is formatted as a percentage and colored by its sign.
      mOneDayChangeListItem.setTitle(NumberFormatUtils.formatPercent(accountSummary.oneDayBalancePercentageChange, true, true, 2));
      mOneDayChangeListItem.setTitleColor(ThemeColors.shadeBySign(accountSummary.oneDayBalancePercentageChange, 1.0f));
    }
  }

  /**
   * Starts a PDF download of the FAQ document, titled with the localized FAQ string.
   */
  private void downloadPerformancePdf() {
    UrlOpener.startDownloadWithType(getActivity(),
      faqDocument,
      TextFormatter.getString(StringResourceIds.personal_strategy_performance_faq),
      FileDownloadTask.FileType.PDF
    );
  }

  private void getMarketCommentaries() {
    // Errors are shown in an OK dialog only while the fragment is still active. Results go to the
    // chart together with the current isActive flag.
    GaldeRaManager.MarketCommentariesListener marketCommentariesListener = new GaldeRaManager.MarketCommentariesListener() {
      public void onGetMarketCommentariesError(String error) {
        if (!isActive) {
          return;
        }
        DialogHelper.showOkDialog(GaldeRaPerformanceFragment.this.getContext(), error, null);
      }

      @Override
      public void onGetMarketCommentariesComplete(List<GetMarketCommentariesEntity.PCMarketCommentary> marketCommentaries) {
        fChartSection.setMarketCommentaries(marketCommentaries, isActive);
      }
    };
    GaldeRaManager.getInstance().notifyMarketCommentaries(marketCommentariesListener);
  }
}
