/*
 * Tablet arrangement of the spending screen: a secondary LinearLayout holds the bar chart and the
 * category list container, and sits next to the spending chart added by addChartView. The
 * constructor moves the list container from this view into the secondary layout.
 * layoutForConfiguration switches that layout between side by side in landscape and stacked
 * otherwise. updateUI redraws the bar chart after the shared update, using the list's selected
 * category and merchant.
 */
package com.bridezo.pcapandroid.core.ui.tablet.spending;

import android.content.Context;
import android.content.res.Configuration;
import android.widget.LinearLayout;

import com.bridezo.pcapandroid.core.model.cashflow.TransactionSummaries;
import com.bridezo.pcapandroid.core.ui.chart.spending.SpendingBarChart;

import chart.style.Padding;

import app.helpers.Dimens;
import app.helpers.ViewHelper;
import app.helpers.DateRange;

public class SpendingView extends com.bridezo.pcapandroid.core.ui.spending.SpendingView {

    protected SpendingBarChart barChart;
    protected LinearLayout secondaryLinearLayout;

    public SpendingView(Context context) {
        super(context);

        int padding = Dimens.Companion.getPadding(context);

        listView.setDividerHeight(0);

        secondaryLinearLayout = new LinearLayout(context);
        secondaryLinearLayout.setPadding(0, padding, padding, 0);
        secondaryLinearLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        secondaryLinearLayout.setOrientation(HORIZONTAL);

        ViewHelper.setDefaultBackground(this);

        // Weight 2 against the spending chart's weight 1 from addChartView gives the secondary
        // layout two thirds of the width: 900px splits into 600 and 300.
        addView(secondaryLinearLayout, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 2f));

        // barChart must already be set here; it is assigned only in createBarChart, and because it
        // has no initializer it keeps a value set while the superclass constructor ran.
        secondaryLinearLayout.addView(barChart, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));

        // The container is detached first because an Android view can have only one parent, and
        // adding it elsewhere while it is still attached throws.
        removeView(listViewContainerView);

        secondaryLinearLayout.addView(listViewContainerView, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
    }

    public void addChartView() {
        Padding padding = spendingChart.getInset();
        spendingChart.setInset(padding.getLeft(), 0, padding.getRight(), 0);

        addView(spendingChart, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
    }

    @Override
    public void createBarChart(Context ctx) {
        barChart = new SpendingBarChart(ctx);

        barChart.getChart().setForceVeryShortMonthSymbols(true);
        barChart.getChart().setxAxisLabelMonthlyTabletLowerBound(13);
        barChart.getChart().setxAxisLabelMonthlyTabletUpperound(25);
    }

    public void createListAdapter(Context ctx) {
        categoryListAdapter = new SpendingCategoryListAdapter(ctx);

        configureListAdapter();
    }

    public void layoutForConfiguration(Configuration config) {
        // In landscape the chart and list sit side by side, each with half of a secondary layout
        // of weight 2. Otherwise they stack with height 0 and weight 1 each, and the secondary
        // layout drops to weight 1, sharing the width equally with the spending chart.
        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            secondaryLinearLayout.setOrientation(HORIZONTAL);
            secondaryLinearLayout.setLayoutParams(new LayoutParams(0, LayoutParams.MATCH_PARENT, 2f));

            barChart.setLayoutParams(new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
            listViewContainerView.setLayoutParams(new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        } else {
            secondaryLinearLayout.setOrientation(VERTICAL);
            secondaryLinearLayout.setLayoutParams(new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));

            barChart.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
            listViewContainerView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        }
    }

    @Override
    public void updateUI(DateRange dateRange, boolean animated, long transactionCategoryId, String merchantId, boolean updateListViewVisibility, boolean updateList, boolean applyFooterPadding, TransactionSummaries spendingTransactionSummaries, TransactionSummaries previousTransactionSummaries, Double maxTargetSpending) {
        super.updateUI(dateRange, animated, transactionCategoryId, merchantId, updateListViewVisibility, updateList, applyFooterPadding, spendingTransactionSummaries, previousTransactionSummaries, maxTargetSpending);

        // Reads the list's selected category and merchant after the superclass update has run.
        barChart.updateChart(dateRange, animated, listView.getSelectedCategoryId(), listView.getSelectedMerchantCategoryId(), spendingTransactionSummaries);
    }

    public void addListView() {
        addView(listViewContainerView, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
    }

    public SpendingBarChart getBarChart() {
        return barChart;
    }

    public void setDefaultOrientation() {
        setOrientation(HORIZONTAL);
    }
}
