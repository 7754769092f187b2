/*
 * Hosts the budgeting screen: it owns a SpendingView, pulls spending summaries, comparison
 * summaries and the target spending from TransactionManager, and pushes them into that view
 * through updateUI. Refreshes come from three broadcasts and a loading LiveData registered in
 * onActivityCreated, plus loading listeners attached in onResume and removed in onPause. The
 * selected category and merchant are held both here and in the list view, and after each updateUI
 * the fragment copies the list view's selection back, so the list's selection wins. A deep-link
 * path in the arguments can preselect a category or open the target editor, and a milestone id
 * starts a step-by-step tutorial shortly after onStart.
 */
package com.bridezo.pcapandroid.core.ui.spending;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bridezo.pcapandroid.core.manager.AccountManager;
import com.bridezo.pcapandroid.core.manager.DateRangeSelectionManager;
import com.bridezo.pcapandroid.core.manager.TransactionManager;
import com.bridezo.pcapandroid.core.model.DateRangeType;
import com.bridezo.pcapandroid.core.model.NavigationCode;
import com.bridezo.pcapandroid.core.model.TimeIntervalType;
import com.bridezo.pcapandroid.core.model.cashflow.CashFlowDataType;
import com.bridezo.pcapandroid.core.model.cashflow.TransactionSummaries;
import com.bridezo.pcapandroid.core.ui.TimeoutToolbarActivity;
import com.bridezo.pcapandroid.core.ui.banner.BannerFragmentNavigationCode;
import com.bridezo.pcapandroid.core.ui.fragment.BaseFragment;
import com.bridezo.pcapandroid.core.ui.tooltip.Tutorial;
import com.bridezo.pcapandroid.util.broadcast.BroadcastManager;
import com.bridezo.pcapandroid.util.broadcast.BroadcastObserver;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashSet;

import app.core.AppContext;
import app.core.DeviceUtils;

import app.resources7.DefaultAccountsListener;
import resources.IdRes;
import app.resources7.MainDrawerView;
import app.resources.ResourceIds;

import app.analytics2.AnalyticsTracker2;
import app.analytics2.EventTracker;

import app.helpers.DateRange;
import app.helpers.DateUtils2;
import app.helpers.TextFormatter;
import app.helpers.ViewHelper;

/**
 * Budgeting screen showing spending in a ring chart and a category list
 */
public class SpendingFragment extends BaseFragment implements BannerFragmentNavigationCode, PropertyChangeListener, SpendingCategoryListView.SpendingCategoryListViewDelegate,SpendingCategoryListAdapter.SpendingCategoryListAdapterDelegate,
        DefaultAccountsListener, Tutorial.TutorialDataSource, Tutorial.TutorialDelegate {
    /**
     * Tutorial steps in display order. Each ordinal is the step number Tutorial tracks, so DONE
     * (ordinal 7) gives eight steps in all, and reordering entries changes which view each step
     * points at.
     */
    public enum BudgetingTutorialStep { INTRO, BUDGET, PROGRESS_INNER, PROGERSS_OUTER, CATEGORIZE, EDITING, EDITING_REMOVAL, DONE }

    protected SpendingView spendingView;

    /**
     * Read from the arguments on first creation and cleared in onStart, so each value starts the
     * tutorial at most once.
     */
    protected String userMilestoneId;
    protected Tutorial tutorial;
    /**
     * Posts the delayed tutorial start; onDestroyView drops a start still pending.
     */
    protected Handler tutorialHandler = new Handler();

    /**
     * Reset by updateUI on every refresh: DAY for a single-month range and MONTH otherwise, so the
     * constructor's DAY only holds until the first update.
     */
    protected TimeIntervalType timeIntervalType;

    /**
     * Current category selection, copied from the list view after each updateUI; 0 and a null
     * merchant id are the values before any selection.
     */
    protected long transactionCategoryId;
    protected String transactionMerchantId;
    protected HashSet<Long> selectedUserAccountIds;
    protected boolean isDisplayingMerchants;
    /**
     * Set after the first pass over the deep-link arguments, so a later onActivityCreated on the
     * same instance does not apply them again.
     */
    protected boolean shouldBypassDeepLink = false;

    public SpendingFragment() {
        super();
        this.timeIntervalType = TimeIntervalType.DAY;
        this.transactionCategoryId = 0;
        this.transactionMerchantId = null;
        this.isDisplayingMerchants = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Later callbacks use spendingView without a null check, so the layout built by
        // createContainerView has to create it through createSpendingView.
        rootView.addView(createContainerView(getActivity()));

        // The fragment is both data source and delegate of its tutorial: it supplies the key, the
        // step count and the component name, and it positions each step.
        tutorial = new Tutorial(this);
        tutorial.setDelegate(this);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setTitle(TextFormatter.getString(ResourceIds.budgeting));

        // Request target spending amount
        TransactionManager.getInstance(getActivity().getApplicationContext()).queryTargetUserSpending();

        if (!shouldBypassDeepLink) {
            Bundle arguments = getArguments();
            if (arguments != null) {
                // Deep-link path components, where index 2 is the first one this screen handles.
                // Example: in a stack of size 3 whose third entry is "42", category 42 is
                // selected, while "set-monthly-goal" opens the target editor; a stack of size 2 or
                // less does nothing.
                ArrayList<String> remainingNavigationComponentStack = arguments.getStringArrayList("NAVIGATION_REMAINING_PATH_COMPONENT_STACK");
                if (remainingNavigationComponentStack != null) {
                    final int firstRemainingComponentIdx = 2;
                    if (remainingNavigationComponentStack.size() > (firstRemainingComponentIdx)) {
                        String componentName = remainingNavigationComponentStack.get(firstRemainingComponentIdx);
                        if (!componentName.equalsIgnoreCase("set-monthly-goal")) {
                            try {
                                // Any other component must parse as a category id. A non-numeric
                                // one throws NumberFormatException, which is caught, so the screen
                                // opens with nothing preselected.
                                long categoryId = Long.valueOf(remainingNavigationComponentStack.get(firstRemainingComponentIdx));
                                onSpendingCategoryListAdapterSelectTransactionCategoryId(categoryId);
                                if (getActivity() instanceof MainDrawerView) {
                                    ((MainDrawerView)getActivity()).showBackArrow();
                                }
                            } catch(NumberFormatException e) { }
                        } else {
                            displaySetTargetSpending();
                        }
                    }
                }

                // Read whenever arguments exist, even when there is no path stack; onStart
                // consumes it.
                userMilestoneId = retrieveUserMilestoneId();
            }

            shouldBypassDeepLink = true;
        }

        // Listen for monthly spending goal response callback
        BroadcastManager.observe(this, "TARGET_SPENDING_UPDATED", new BroadcastObserver<Intent>() {
            @Override
            public void onChanged(Intent message) {
                onTargetSpendingChanged();
            }
        });

        // Listen for updates to the cashflow comparison data
        BroadcastManager.observe(this, "SPENDING_CASHFLOW_COMPARISON_DATA_UPDATED", new BroadcastObserver<Intent>() {
            @Override
            public void onChanged(Intent message) {
                onCashFlowComparisonDataChanged();
            }
        });

        // Listen for updates to the cashflow data
        BroadcastManager.observe(this, "SPENDING_CASHFLOW_DATA_UPDATED", new BroadcastObserver<Intent>() {
            @Override
            public void onChanged(Intent message) {
                onCashFlowDataChanged();
            }
        });

        // A null value counts as still loading, so the loader stays up until the manager reports
        // false, and only then are the list and chart rebuilt.
        TransactionManager.getInstance(AppContext.getAppContext()).getSpendingLoadingLiveData().observe(getViewLifecycleOwner(), loading -> {
                    boolean isProcessing = loading == null || loading;
                    spendingView.displayLoader(isProcessing);
                    if (!isProcessing) {
                        updateUI(true, false, true, true);
                    }
                }
        );
    }

    @Override
    public void onStart() {
        super.onStart();

        // Start the tutorial when a user milestone id was passed in
        if (!TextUtils.isEmpty(userMilestoneId)) {
            // Cleared before posting so that a later onStart, such as one after returning to this
            // screen, does not queue a second start.
            userMilestoneId = null;

            // Delay the tutorial start
            // Runs on the main looper 500 ms after onStart returns, unless the view is destroyed first.
            tutorialHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startTutorial();
                }
            },500);
        }
    }

    public String getTutorialKey(Tutorial tutorial) {
        return "budgetingtutorialsummary";
    }

    public int getTutorialNumSteps(Tutorial tutorial) {
        // The count is derived from the enum: DONE.ordinal() is 7, which gives 8.
        return BudgetingTutorialStep.DONE.ordinal() + 1;
    }

    public String getTutorialComponent(Tutorial tutorial) {
        return "Budgeting";
    }

    public void startTutorial() {
        // Always restarts from INTRO and draws it at once, instead of waiting for the tutorial to
        // report a change.
        tutorial.setCurrentStep(BudgetingTutorialStep.INTRO.ordinal());
        tutorialDidUpdateStep(tutorial);
    }

    public void tutorialDidUpdateStep(Tutorial tutorial) {
        // Nothing to show past the last step
        if (tutorial.getCurrentStep() >= tutorial.getNumSteps()) {
            return;
        }

        // These defaults apply to INTRO and DONE, which match no branch below: the content is
        // centered over the whole root view and not anchored.
        int contentGravity = Gravity.CENTER;
        View targetView = rootView;
        boolean anchorToTarget = false;

        boolean userIsOnTablet = DeviceUtils.isTablet(requireActivity());

        int currentStep = tutorial.getCurrentStep();
        if (currentStep == BudgetingTutorialStep.BUDGET.ordinal()) {
            contentGravity = Gravity.BOTTOM;
            targetView = spendingView.findViewById(IdRes.budgeting_chart_set_target_button);
            anchorToTarget = true;
        } else if (currentStep == BudgetingTutorialStep.PROGRESS_INNER.ordinal() || currentStep == BudgetingTutorialStep.PROGERSS_OUTER.ordinal()) {
            contentGravity = Gravity.BOTTOM;
            targetView = spendingView.findViewById(IdRes.budgeting_chart);
            anchorToTarget = true;
        } else if (currentStep == BudgetingTutorialStep.CATEGORIZE.ordinal()) {
            // Tablets place the content to the left of the category list, and phones place it
            // above.
            contentGravity = userIsOnTablet ? Gravity.LEFT : Gravity.TOP;
            targetView = spendingView.findViewById(android.R.id.list);
            anchorToTarget = true;
        } else if (currentStep == BudgetingTutorialStep.EDITING.ordinal() || currentStep == BudgetingTutorialStep.EDITING_REMOVAL.ordinal()) {
            if (userIsOnTablet) {
                // Tablets anchor both editing steps to the cashflow header found from the root
                // view, and phones reuse the category list; in both cases the content goes above
                // the target.
                targetView = rootView.findViewById(IdRes.tablet_cashflow_header_id);
                contentGravity = Gravity.TOP;
            } else {
                targetView = spendingView.findViewById(android.R.id.list);
                contentGravity = Gravity.TOP;
            }
            anchorToTarget = true;
        }

        tutorial.displayTutorial(requireActivity(),targetView,contentGravity,anchorToTarget);
    }

    public void didMarkUserMessageViewed() {}

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // A tutorial start still pending would point at a view that is gone
        tutorialHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onPause() {
        super.onPause();

        spendingView.onPause();

        // Stop listening to transaction updates
        TransactionManager transactionManager = TransactionManager.getInstance(getActivity().getApplicationContext());
        // Matches the observer added in onResume, so a paused fragment stops reacting to loading
        // changes.
        transactionManager.removeTransactionLoadingObserver(this);

        // Stop listening to spending cash flow updates
        transactionManager.removePropertyChangeListener("manualSpendingCashFlowLoading", this);
    }

    // Create the container view; subclasses provide it
    public View createContainerView(Context context) {
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Listen for transaction loading updates
        TransactionManager transactionManager = TransactionManager.getInstance(getActivity().getApplicationContext());
        transactionManager.addTransactionLoadingObserver(this);

        // Listen for spending cash flow updates
        transactionManager.addPropertyChangeListener("manualSpendingCashFlowLoading", this);

        // Force update of the transactions and the ring chart
        updateUI(true, true, true, true);

        // The loader state is recomputed after the refresh because updateUI never changes it.
        displayLoader();
    }

    public void displaySetTargetSpending() {
        EventTracker.getInstance().trackButtonSelect("budgeting_edit",null);

        // Opens the target editor in its own toolbar activity with soft-input handling enabled.
        TimeoutToolbarActivity.displayFragment(getActivity(), SetTargetSpendingFragment.class, TimeoutToolbarActivity.softInputMode(true),null);
    }

    public void onTargetSpendingChanged()
    {
        // Update the ring chart with the new target spending value
        // Don't update the transaction list as transaction list hasn't changed
        updateUI(false, false, true, false);
    }

    public void onCashFlowComparisonDataChanged() {
        // Refresh with the new comparison data
        updateUI(true, false, true, false);
    }

    public void onCashFlowDataChanged() {
        // Update the monthly spending view with the new transaction summary data
        updateUI(true, false, true, true);
    }

    /**
     * All three loading events are handled alike, because displayLoader rereads every loading flag
     * from the manager and does not need the event's values; any other property name is ignored.
     */
    public void propertyChange(PropertyChangeEvent event) {
        String eventName = event.getPropertyName();

        if (eventName.equals("transactionsLoading")) {
            displayLoader();
        } else if (eventName.equals("manualTransactionsLoading")) {
            displayLoader();
        } else if (eventName.equals("manualSpendingCashFlowLoading")) {
            displayLoader();
        }
    }

    public void displayLoader() {
        if (getActivity() != null) {
            TransactionManager transactionManager = TransactionManager.getInstance(getActivity().getApplicationContext());

            // Progress shows while any source is busy. For example, if transactions are loaded but
            // a manual spending cash-flow load is still running, the loader stays visible.
            boolean showProgress = !transactionManager.transactionsLoaded() || transactionManager.getManualTransactionsLoading() || transactionManager.getManualSpendingCashFlowLoading();
            spendingView.displayLoader(showProgress);
        }
    }

    public void setTimeIntervalType(TimeIntervalType timeIntervalType) {
        this.timeIntervalType = timeIntervalType;
    }

    public void configureSpendingView() {
        // The fragment receives selection callbacks from both the adapter and the list view.
        spendingView.getListAdapter().setDelegate(this);
        spendingView.getListView().setDelegate(this);
        spendingView.setId(ViewHelper.generateId());
        spendingView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        spendingView.getRingChart().getEditButton().setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                displaySetTargetSpending();
            }
        });
    }

    public void createSpendingView(Context context) {
        this.spendingView = new SpendingView(context);
        configureSpendingView();
    }

    public int getScrollingViewId() {
        return ViewHelper.getIdOrNone(spendingView.getListView());
    }

    public void setDefaultAccounts() {
        TransactionManager transactionManager = TransactionManager.getInstance(getActivity().getApplicationContext());
        // Resets the manager's account filter first, then stores the valid household account ids
        // as the current selection.
        transactionManager.resetAccountFilterToDefault();

        // Default accounts - valid accounts included in the household
        this.selectedUserAccountIds = AccountManager.getInstance(getActivity().getApplicationContext()).getValidUserAccountIdsIncludedInHousehold();
    }

    public NavigationCode navigationCodeForScreen() {
        return NavigationCode.AppNavigationScreenBudgetSpending;
    }

    public void onSpendingCategoryListViewSelectionChanged(SpendingCategoryListView spendingListView, long transactionCategoryId, String transactionMerchantId) {
        // The refresh is not forced here, so a selection equal to the current ids causes no
        // refresh.
        setSelection(transactionCategoryId, transactionMerchantId, false);
    }

    /**
     * Used for adapter taps and for deep links. It stores the id and moves the list selection, but
     * it does not call updateUI itself.
     */
    public void onSpendingCategoryListAdapterSelectTransactionCategoryId(long transactionCategoryId) {
        // Track the cash flow category selection
        AnalyticsTracker2.trackCashFlowSpending(transactionCategoryId);

        // Store the selected transaction category id
        this.transactionCategoryId = transactionCategoryId;

        // Select the transaction category in the transaction list
        spendingView.getListView().setSelectedCatgoryId(transactionCategoryId, false);
    }

    public void onSpendingCategoryListViewSnapToSelection(SpendingCategoryListView spendingListView, long transactionCategoryId, String transactionMerchantId) {
        // Pushes both ids into the list after the refresh, so the list's highlight matches the
        // chart.
        setSelection(transactionCategoryId, transactionMerchantId, false);

        // Select transaction category id in list to synchronize with chart
        spendingView.getListView().setSelectedCatgoryId(transactionCategoryId, false);
        spendingView.getListView().setSelectedMerchantCategoryId(transactionMerchantId, false);
    }

    public void setIsDisplayingMerchants(boolean isDisplayingMerchants) {
        // The flag goes to both the list view and the adapter so that row building and selection
        // use the same mode; the rows themselves change only on the next updateUI with
        // updateSpendingList set.
        this.isDisplayingMerchants = isDisplayingMerchants;
        spendingView.getListView().setIsDisplayingMerchants(isDisplayingMerchants);
        spendingView.getListAdapter().setIsDisplayingMerchants(isDisplayingMerchants);
    }

    public void sendMixpanelEvent() {
        super.sendMixpanelEvent();
        AnalyticsTracker2.trackCashFlowSpending(-1);
    }

    /**
     * Refreshes only when forced or when either id differs, and TextUtils.equals treats two nulls
     * as equal. Example: with current ids (5, null), a call with (5, null, false) does nothing,
     * while (6, null, false) stores 6 and redraws the chart without rebuilding the list.
     */
    public void setSelection(long transactionCategoryId, String transactionMerchantId, boolean forceTransactionListRefresh) {
        // Update UI if we're force the refreshing or 1 of the ids has changed
        if (forceTransactionListRefresh || this.transactionCategoryId != transactionCategoryId || !TextUtils.equals(this.transactionMerchantId, transactionMerchantId)) {
            this.transactionCategoryId = transactionCategoryId;
            this.transactionMerchantId = transactionMerchantId;

            updateUI(forceTransactionListRefresh, true, true, true);
        }
    }

    /**
     * Collects the selected cash-flow date range, the spending summaries, any comparison summaries
     * and the target spending, hands them to SpendingView, and then takes the list's selection as
     * its own. updateSpendingList decides whether the rows are rebuilt, and updateRingChart
     * decides whether the chart is redrawn.
     */
    public void updateUI(boolean updateSpendingList, boolean checkComparisonSummaries, boolean updateRingChart, boolean validateCashflowSummaries) {
        TransactionManager transactionManager = TransactionManager.getInstance(getActivity().getApplicationContext());

        DateRange dateRange = DateRangeSelectionManager.getInstance().getSelectedDateRange(DateRangeType.CASHFLOW);

        // Get the transaction summary data
        TransactionSummaries summaries = transactionManager.transactionSummariesForType(CashFlowDataType.SPENDING);

        // Determine the time interval type based on the selected data range
        // and whether to fetch comparison data if the comparison data for the selected transaction
        // is non-existent or outdated
        TransactionSummaries cashFlowComparisonSummaries = null;
        boolean shouldFetchCashFlowComparisonData = false;
        // Comparison data is used only for a single-month range, which is also what switches the
        // interval to DAY. A multi-month range passes null comparison summaries and never starts a
        // fetch.
        boolean displayingDailyData = DateUtils2.isSingleMonthRange(dateRange);
        setTimeIntervalType(displayingDailyData ? TimeIntervalType.DAY : TimeIntervalType.MONTH);
        if (displayingDailyData) {
            cashFlowComparisonSummaries = transactionManager.transactionSummariesForType(CashFlowDataType.SPENDING_COMPARISON);
            // A fetch is needed when the cached comparison summaries do not cover the comparison
            // range derived from the selected range.
            shouldFetchCashFlowComparisonData = !TransactionSummaries.isDateRangeValid(cashFlowComparisonSummaries, DateUtils2.getComparisonRange(dateRange), EnumSet.of(CashFlowDataType.SPENDING));
        }

        // Get the latest target spending goal from the transaction manager
        Double targetSpending = transactionManager.targetSpendingForDateRange(dateRange);

        // Draws with the comparison data cached now; the fetch started below does not delay this.
        spendingView.updateUI(dateRange, isDisplayingMerchants, transactionCategoryId, transactionMerchantId, updateSpendingList, updateRingChart, validateCashflowSummaries, summaries, cashFlowComparisonSummaries, targetSpending);

        // get spendingView.getListView().getSelected values
        this.transactionCategoryId = spendingView.getListView().getSelectedCategoryId();
        // Copying back after the view update keeps these fields equal to what the list actually
        // selected, and the comparisons in setSelection rely on that.
        this.transactionMerchantId = spendingView.getListView().getSelectedMerchantCategoryId();

        // Fetch cash flow comparison data if needed
        if (shouldFetchCashFlowComparisonData) {
            // Runs after the view is drawn. When the SPENDING_CASHFLOW_COMPARISON_DATA_UPDATED
            // broadcast arrives, its observer refreshes the list and the chart.
            transactionManager.fetchComparisonCashFlow(CashFlowDataType.SPENDING);
        }
    }
}
