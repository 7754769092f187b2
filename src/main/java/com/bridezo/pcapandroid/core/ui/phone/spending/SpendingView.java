/*
 * Phone layout variant of the spending view. It stacks content vertically, uses a plain divider as
 * the accessory view, places chart axis labels after the axis, and uses the phone category adapter
 * for its rows.
 */
package com.bridezo.pcapandroid.core.ui.phone.spending;

import android.content.Context;
import android.widget.LinearLayout;

import axis.LabelPosition;

import app.helpers.ViewHelper;

public class SpendingView extends com.bridezo.pcapandroid.core.ui.spending.SpendingView {
    public SpendingView(Context a_context) {
        super(a_context);
    }

    @Override
    public void createAccessoryView() {
        ViewHelper.addDefaultDivider(this);
    }

    @Override
    public void displayLoader(boolean a_loading) {
        // The loader is shown only on the chart, not on the list.
        spendingChart.displayLoader(a_loading);
    }

    @Override
    public void createChartView(Context a_context) {
        super.createChartView(a_context);
        // Set after super.createChartView, which is where spendingChart is expected to be created.
        spendingChart.setAxisLabelPlacement(LabelPosition.POST);
    }

    @Override
    public void createListAdapter(Context a_context) {
        categoryListAdapter = new SpendingCategoryListAdapter(a_context);
        // The phone adapter is assigned before configureListAdapter runs, so the configuration
        // applies to it.
        configureListAdapter();
    }

    @Override
    public void setDefaultOrientation() {
        setOrientation(LinearLayout.VERTICAL);
    }
}
