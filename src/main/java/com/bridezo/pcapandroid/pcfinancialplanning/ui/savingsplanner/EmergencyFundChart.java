/*
 * A cash chart for the emergency fund that supplies default title and info string resources, and
 * whose data query hands the chart itself to the savings planner manager's emergency fund query.
 * The two-argument constructor replaces the default title only when given a resource id other than
 * the zero sentinel.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.ui.savingsplanner;

import android.content.Context;

import com.bridezo.pcapandroid.core.ui.chart.InvestableCashChart;
import com.bridezo.pcapandroid.pcfinancialplanning.manager.SavingsPlannerManager;

import app.resources.ResourceIds;

import app.helpers.TextFormatter;

public class EmergencyFundChart extends InvestableCashChart {
    /**
     * Zero means "keep the default title". The one-argument constructor passes it, so no setTitle
     * call is made.
     */
    public static final int NO_TITLE_RES_ID = 0;

    public EmergencyFundChart(Context context) {
        this(context, NO_TITLE_RES_ID);
    }

    public EmergencyFundChart(Context context, int titleResId) {
        super(context);
        if (titleResId != NO_TITLE_RES_ID) {
            setTitle(TextFormatter.getString(titleResId));
        }
    }

    @Override
    public int getDefaultTitleText() {
        return TextFormatter.resolveStringRes(ResourceIds.emergency_fund);
    }

    @Override
    public int getInfoText() {
        return TextFormatter.resolveStringRes(ResourceIds.emergency_fund_info);
    }

    @Override
    public void queryData() {
        SavingsPlannerManager.getInstance().queryEmergencyFund(this);
    }
}
