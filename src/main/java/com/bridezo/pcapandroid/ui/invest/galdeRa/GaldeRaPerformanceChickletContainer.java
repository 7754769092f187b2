/*
 * Builds the two-chicklet row above the strategy performance chart. The left chicklet is fixed to
 * the PORTFOLIO series and weighted 1.225 against the right one's 1, so it gets the wider share.
 * Each chicklet's inner edge has half the gutter padding, so the gap between them is one gutter.
 * The right chicklet hides its right data view, and GaldeRaPerformanceChart sets its key later
 * from the selected series.
 */
package com.bridezo.pcapandroid.ui.invest.galdeRa;

import android.content.Context;
import android.widget.LinearLayout;

import com.bridezo.pcapandroid.R;
import com.bridezo.pcapandroid.core.ui.widget.BasePortfolioChicklet;
import com.bridezo.pcapandroid.core.ui.widget.BasePortfolioChickletContainer;
import com.bridezo.pcapandroid.manager.GaldeRaManager;

import tb.AutomationUtils;
import tb.LayoutUtils;

import xc.AppContextHolder;
import ub.DimensionUtils;

public class GaldeRaPerformanceChickletContainer extends BasePortfolioChickletContainer {
    public GaldeRaPerformanceChickletContainer(Context context) {
        super(context);
    }

    @Override
    public void layoutChickletChildren() {
        super.layoutChickletChildren();
        // After the base layout, a right chicklet in WIDE style gets even padding on all four
        // sides of its left data label.
        int itemPadding = LayoutUtils.instance.getPadding(getContext());
        if (rightChicklet.getChickletStyle() == BasePortfolioChicklet.BasePortfolioChickletStyle.WIDE) {
            rightChicklet.leftDataLabel.setPadding(itemPadding, itemPadding, itemPadding, itemPadding);
        }
    }

    @Override
    public void setupUI(Context context) {
        int defaultPadding = DimensionUtils.getPixelSize(AppContextHolder.get(), R.dimen.gutter);

        leftChicklet = new GaldeRaPerformanceChicklet(context);
        leftChicklet.setKey(GaldeRaManager.ePERSONAL_STRATEGY_SERIES.PORTFOLIO.getSeriesID());

        LinearLayout.LayoutParams leftChickletParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.225f);
        leftChicklet.setLayoutParams(leftChickletParams);
        leftChicklet.setPadding(defaultPadding, defaultPadding, defaultPadding / 2, defaultPadding);
        addView(leftChicklet);

        rightChicklet = new GaldeRaPerformanceChicklet(context);
        rightChicklet.hideRightDataView = true;

        LinearLayout.LayoutParams rightChickletParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
        rightChicklet.setLayoutParams(rightChickletParams);
        rightChicklet.setPadding(defaultPadding / 2, defaultPadding, defaultPadding, defaultPadding);
        addView(rightChicklet);
        // Registers the right chicklet under a fixed automation id, so it can be located by that
        // name.
        AutomationUtils.register("^PC_BLENDEDIndexButton", rightChicklet);
    }
}
