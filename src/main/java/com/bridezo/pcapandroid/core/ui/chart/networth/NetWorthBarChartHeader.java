/*
 * Stacks an assets bar, a liabilities bar and a transfer button vertically. updateNetworth formats
 * both totals as currency and scales both bars against the same maximum, so the larger total fills
 * its bar and the other shows its share of it. The button stays hidden until
 * setTransferFundsButtonClickListener gets a non-null listener.
 */
package com.bridezo.pcapandroid.core.ui.chart.networth;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.bridezo.pcapandroid.core.model.NetworthType;

import app.core.NumberFormatUtils;
import app.helpers.TextFormatter;
import app.resources.ResourceIds;

/**
 * Head of the account list: assets and liabilities as two bars scaled to the larger of the two,
 * and a transfer funds button once a listener is given.
 */
public class NetWorthBarChartHeader extends LinearLayout {
    private final NetworthBarChartBar assetsBar;
    private final NetworthBarChartBar liabilitiesBar;
    private final Button transferFundsButton;

    public NetWorthBarChartHeader(Context context) {
        super(context);
        setOrientation(VERTICAL);
        // 16 dp in pixels; the vertical padding and the gap under each bar row are half of it.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, padding / 2, padding, padding / 2);
        // Both bar rows share this one params object, so they get the same width and bottom
        // margin.
        LayoutParams rowParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rowParams.bottomMargin = padding / 2;

        assetsBar = new NetworthBarChartBar(context, TextFormatter.getString(ResourceIds.assets), "");
        assetsBar.setBarColor(NetworthType.getColorForNetworthHistory(NetworthType.INVESTMENT));
        addView(assetsBar, rowParams);

        liabilitiesBar = new NetworthBarChartBar(context, TextFormatter.getString(ResourceIds.liabilities), "");
        liabilitiesBar.setBarColor(NetworthType.getColorForNetworthHistory(NetworthType.CREDIT));
        addView(liabilitiesBar, rowParams);

        transferFundsButton = new Button(context);
        transferFundsButton.setText(TextFormatter.getString(ResourceIds.funding_transfer_funds));
        transferFundsButton.setVisibility(GONE);
        addView(transferFundsButton, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /** A null total counts as 0; liabilities are drawn by their size. */
    public void updateNetworth(Double assets, Double liabilities) {
        double assetValue = assets != null ? assets : 0;
        // Liabilities may come in negative, so their size is used. For example, assets 300000 and
        // liabilities -100000 give a max of 300000: the assets bar fills 100% and the liabilities
        // bar 33.3%.
        double liabilityValue = liabilities != null ? Math.abs(liabilities) : 0;
        // When both totals are 0 or null the max is 0, and Bar.percentOf drives both bars to
        // empty.
        double max = Math.max(assetValue, liabilityValue);
        assetsBar.setValue(NumberFormatUtils.formatCurrency(assetValue, true, false, 0));
        liabilitiesBar.setValue(NumberFormatUtils.formatCurrency(liabilityValue, true, false, 0));
        assetsBar.updateBar(assetValue, max);
        liabilitiesBar.updateBar(liabilityValue, max);
    }

    public void setTransferFundsButtonClickListener(View.OnClickListener listener) {
        transferFundsButton.setOnClickListener(listener);
        // Passing null clears the listener and hides the button again.
        transferFundsButton.setVisibility(listener != null ? VISIBLE : GONE);
    }
}
