/*
 * Lays out the budgeting screen as a vertical ring chart above a category list, with a highlight
 * bar drawn over the list, and turns cash-flow summaries into list rows and chart state. The
 * constructor builds the chart, the optional accessory and bar-chart hooks, the list view and then
 * the adapter; the adapter step needs the list view to exist already. updateUI builds rows either
 * per category, headed by an all-spending total, or per merchant within the chosen category,
 * headed by an all-of-category row. It then restores the selection and passes the list's resulting
 * selection to the chart.
 */
package com.bridezo.pcapandroid.core.ui.spending;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.bridezo.pcapandroid.core.model.TransactionFilterType;
import com.bridezo.pcapandroid.core.model.cashflow.TransactionCategorySummary;
import com.bridezo.pcapandroid.core.model.cashflow.TransactionSummaries;
import com.bridezo.pcapandroid.core.ui.chart.spending.SpendingRingChart;
import com.bridezo.pcapandroid.core.ui.defaults.DefaultSelector;

import java.util.ArrayList;
import java.util.List;

import app.resources2.DimenIds;
import app.resources.ResourceIds;

import app.helpers.DateRange;
import app.helpers.TextFormatter;
import app.helpers.ThemeColors;
import app.helpers.ViewHelper;

public class SpendingView extends LinearLayout {
    protected SpendingRingChart spendingChart;
    protected View selectionView;
    protected FrameLayout listViewContainerView;
    protected SpendingCategoryListView listView;
    protected SpendingCategoryListAdapter categoryListAdapter;

    public SpendingView(Context context) {
        super(context);
        setId(ViewHelper.generateId());
        setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setDefaultOrientation();
        ViewHelper.setDefaultBackground(this);

        // Order matters here: configureListAdapter wires the adapter into listView, so
        // createListView must run before createListAdapter, and the chart is added first so that
        // it sits above the list.
        createChartView(context);
        createAccessoryView();
        createBarChart(context);
        createListView(context);
        createListAdapter(context);
    }

    public void createAccessoryView() {

    }

    public void createBarChart(Context context) {
        //Optional subclass implementation.
    }

    public void createChartView(Context context) {
        this.spendingChart = new SpendingRingChart(context);
        addChartView();
    }

    public void createListView(Context context) {
        // Create a container for the list view and section view
        listViewContainerView = new FrameLayout(context);

        // Create the list view
        listView = new SpendingCategoryListView(context);
        // Uses the platform list id, which the fragment's tutorial looks up to anchor its list
        // steps.
        listView.setId(android.R.id.list);
        listView.setEmptyTitleText(TextFormatter.resolveStringRes(ResourceIds.transaction_list_empty_text));
        // The empty view takes a height of 0 with weight 1, so it fills whatever height the
        // container leaves.
        listView.setEmptyViewLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));
        listView.setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);

        // Create the selection view
        selectionView = new View(context);
        // The highlight drawn over the list; updateUI sizes it to one row's height once the
        // adapter is populated.
        selectionView.setBackground(new DefaultSelector.SelectedBackgroundDrawable(ThemeColors.getWarmBorder(),true));

        // Add the list view and selection views to the container
        listViewContainerView.addView(listView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Added after the list, so the FrameLayout draws it on top of the rows.
        listViewContainerView.addView(selectionView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        addListView();
    }

    public void createListAdapter(Context context) {
        categoryListAdapter = new SpendingCategoryListAdapter(context);
        configureListAdapter();
    }

    public void configureListAdapter() {
        listView.setDataSource(categoryListAdapter);
        listView.setAdapter(categoryListAdapter);
        listView.setOnItemClickListener(categoryListAdapter);
    }

    public void setDefaultOrientation() {
        setOrientation(LinearLayout.VERTICAL);
    }

    public void addChartView() {
        // add ring chart
        addView(spendingChart, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));

        // The chart and the list both use height 0 with weight 1, so each gets half the height.
        // After layout, if the chart's share is below the minimum dimension, the chart switches to
        // a fixed minimum height with no weight and the list takes the rest. Example: with 600 px
        // available and a 350 px minimum, the 300 px chart becomes 350 px.
        spendingChart.post(() -> {
            // Ensure the chart is not too small
            int minChartHeight = getResources().getDimensionPixelSize(DimenIds.spending_chart_minimum_height);
            if (spendingChart.getMeasuredHeight() < minChartHeight) {
                spendingChart.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, minChartHeight));
            }
        });
    }

    public void addListView() {
        // Add the list view
        addView(listViewContainerView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
    }

    public void onPause() {
        // Pause the list view
        listView.onPause();
    }

    public void displayLoader(boolean displayLoader) {
        // Show or hide the chart's loader
        spendingChart.displayLoader(displayLoader);
    }

    /**
     * When updateSpendingList is set, rebuilds the rows from cashflow and restores the selection;
     * when updateRingChart is set, redraws the chart. If cashflow or its category list is null,
     * the adapter is populated with null.
     */
    public void updateUI(DateRange dateRange, boolean isDisplayingMerchants, long transactionCategoryId, String transactionMerchantId, boolean updateSpendingList, boolean updateRingChart, boolean validateCashflowSummaries, TransactionSummaries cashflow, TransactionSummaries comparisonCashflow, Double targetSpending) {
        if (updateSpendingList) {
            // Build the list of category summaries to display
            List<TransactionCategorySummary> categorySummaries = null;
            TransactionCategorySummary newSelectedTransactionCategory = null;

            if (cashflow != null && cashflow.budgeting.categories != null) {
                categorySummaries = cashflow.budgeting.categories;

                if (isDisplayingMerchants) {
                    for (TransactionCategorySummary transactionCategorySummary : categorySummaries) {
                        // Copies the selected category into an "All" row at 100 percent that
                        // shares the original's aggregates list.
                        if (transactionCategorySummary.transactionCategoryId == transactionCategoryId) {
                            // Create a new "ALL [CATEGORY]" transaction category
                            newSelectedTransactionCategory = new TransactionCategorySummary();
                            newSelectedTransactionCategory.amount = transactionCategorySummary.amount;
                            newSelectedTransactionCategory.average = transactionCategorySummary.average;
                            newSelectedTransactionCategory.percent = 100.0;
                            newSelectedTransactionCategory.transactionCategoryId = transactionCategorySummary.transactionCategoryId;
                            newSelectedTransactionCategory.numberOfTransactions = transactionCategorySummary.numberOfTransactions;
                            newSelectedTransactionCategory.aggregates = transactionCategorySummary.aggregates;
                            newSelectedTransactionCategory.name = TextFormatter.getFormattedString(ResourceIds.all_x, transactionCategorySummary.name);
                            break;
                        }
                    }
                    // else use 0'd out selected category.
                    if (newSelectedTransactionCategory == null && categoryListAdapter.getCount() > 0) {
                        TransactionCategorySummary shownCategory = (TransactionCategorySummary) categoryListAdapter.getItem(0);
                        // Build a separate zeroed row so the shown summary and its aggregates keep their values
                        newSelectedTransactionCategory = new TransactionCategorySummary();
                        newSelectedTransactionCategory.name = shownCategory.name;
                        newSelectedTransactionCategory.transactionCategoryId = shownCategory.transactionCategoryId;
                        newSelectedTransactionCategory.percent = shownCategory.percent;
                        newSelectedTransactionCategory.amount = 0.0;
                        newSelectedTransactionCategory.average = 0.0;
                        newSelectedTransactionCategory.aggregates = null;
                        newSelectedTransactionCategory.numberOfTransactions = 0;
                    }

                    List<TransactionCategorySummary> merchantCashflowCategories = TransactionSummaries.getMerchantCashFlowCategories(cashflow, transactionCategoryId, TransactionFilterType.Spending);
                    // Copied into a new list so that inserting the header row leaves the returned
                    // list unchanged.
                    List<TransactionCategorySummary> newTransactionCategories = new ArrayList<>(merchantCashflowCategories);
                    if (newSelectedTransactionCategory != null) {
                        newTransactionCategories.add(0, newSelectedTransactionCategory);
                    }
                    categorySummaries = newTransactionCategories;
                } else {
                    // A copy is used so the total row is not inserted into the summaries' own
                    // category list.
                    List<TransactionCategorySummary> summariesCopy = new ArrayList<>(cashflow.budgeting.categories);
                    categorySummaries = summariesCopy;

                    // Add the total spending to the top of the category list
                    TransactionCategorySummary summary = cashflow.totalSpendingCategory();
                    // The name is set directly on the object that totalSpendingCategory returned.
                    summary.name = TextFormatter.getString(ResourceIds.all_spending);
                    summariesCopy.add(0, summary);
                }
            }

            // Repopulate the list
            categoryListAdapter.populate(categorySummaries, true);

            // Update the selection ui
            selectionView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, categoryListAdapter.getListItemHeight()));

            // Update the footer padding
            listView.updateFooterPadding();

            // Reselect the currently selected category
            if (isDisplayingMerchants) {
                // Merchant mode reselects by merchant id and category mode by category id.
                listView.setSelectedMerchantCategoryId(transactionMerchantId, true);
            } else {
                listView.setSelectedCatgoryId(transactionCategoryId, true);
            }
        }
        if (updateRingChart) {
            // Uses the list's selection after repopulating rather than the ids passed in, so the
            // chart follows whatever the list ended up selecting.
            updateRingChart(dateRange, isDisplayingMerchants, listView.getSelectedCategoryId(), listView.getSelectedMerchantCategoryId(), cashflow, comparisonCashflow, targetSpending);
        }
    }

    public void updateRingChart(DateRange dateRange, boolean isDisplayingMerchants, long transactionCategoryId, String transactionMerchantId, TransactionSummaries cashflow, TransactionSummaries comparisonCashflow, Double targetSpending) {
        // Pass the data to the ring chart
        spendingChart.updateChart(dateRange, isDisplayingMerchants, transactionCategoryId, transactionMerchantId, targetSpending, cashflow, comparisonCashflow, true);
    }

    public SpendingRingChart getRingChart() {
        return spendingChart;
    }

    public SpendingCategoryListAdapter getListAdapter() {
        return categoryListAdapter;
    }

    public SpendingCategoryListView getListView() {
        return listView;
    }
}
