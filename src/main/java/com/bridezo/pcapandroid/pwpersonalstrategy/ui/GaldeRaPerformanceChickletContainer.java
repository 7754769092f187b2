/*
 * Lays out a two-chicklet row: the left chicklet is fixed to the PORTFOLIO key and gets the wider
 * weight, while the right one gets its key later from the performance chart and hides its right
 * data view. After the base layout runs, a wide right chicklet gets uniform padding on its left
 * data label.
 */
package com.bridezo.pcapandroid.pwpersonalstrategy.ui;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bridezo.pcapandroid.core.ui.widget.BasePortfolioChicklet;
import com.bridezo.pcapandroid.core.ui.widget.BasePortfolioChickletContainer;

import galdera.GaldeRaManager;

import app.helpers.Dimens;
import app.helpers.ViewTags;

public class GaldeRaPerformanceChickletContainer extends BasePortfolioChickletContainer {

    public GaldeRaPerformanceChickletContainer(Context context) {
        super(context);

    }

    @Override
    public void setupUI(Context context) {

        int edgePadding = Dimens.Companion.getDoubleUnit(context);
        this.leftChicklet = new GaldeRaPerformanceChicklet(context);
        this.leftChicklet.setKey(GaldeRaManager.SeriesType.PORTFOLIO.getKey());
        // Weights of 1.225 and 1.0 on zero widths split the row by ratio, giving the left chicklet
        // about 55 percent.
        this.leftChicklet.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.225f));
        // Each inner edge gets half the padding, so the gap between the two chicklets equals one
        // full edge padding.
        this.leftChicklet.setPadding(edgePadding, edgePadding, edgePadding / 2, edgePadding);
        this.chickletsContainer.addView(this.leftChicklet);

        this.rightChicklet = new GaldeRaPerformanceChicklet(context);
        this.rightChicklet.hideRightDataView = true;
        this.rightChicklet.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
        this.rightChicklet.setPadding(edgePadding / 2, edgePadding, edgePadding, edgePadding);
        this.chickletsContainer.addView(this.rightChicklet);
        // Gives the right chicklet a fixed tag string through ViewTags.
        ViewTags.setTag("^PC_BLENDEDIndexButton", this.rightChicklet);
    }

    @Override
    public void layoutChickletChildren() {

        // The base layout runs first, so the padding below overrides whatever it set on the label.
        super.layoutChickletChildren();

        int edgePadding = Dimens.Companion.getDoubleUnit(this.getContext());

        if (this.rightChicklet.getChickletStyle() == BasePortfolioChicklet.BasePortfolioChickletStyle.WIDE) {
            this.rightChicklet.leftDataLabel.setPadding(edgePadding, edgePadding, edgePadding, edgePadding);
        }
    }

}
