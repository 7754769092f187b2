/*
 * Draws two labelled horizontal bars, taxable on top and tax-advantaged below, that compare two
 * dollar amounts. `updateNetworth` scales the larger amount to a full bar and the smaller one in
 * proportion, and shows each amount as whole-currency text.
 */
package com.bridezo.pcapandroid.pwpersonalstrategy.ui;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.bridezo.pcapandroid.core.ui.chart.networth.NetworthBarChartBar;

import app.resources2.StringResourceIds;

import app.core.NumberFormatUtils;

import app.helpers.Dimens;
import app.helpers.TextFormatter;
import app.helpers.ThemeColors;

public class GaldeRaDividendBarChart extends LinearLayout {
    private NetworthBarChartBar taxAdvantageBar;
    private NetworthBarChartBar taxableBar;

    public GaldeRaDividendBarChart(Context context) {
        super(context);
        init();
    }

    public GaldeRaDividendBarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Both bars share one layout params object: a base unit on the sides and bottom, none on top.
     */
    private void init() {
        setOrientation(LinearLayout.VERTICAL);

        Context context = getContext();
        Resources resources = getResources();

        int unit = Dimens.Companion.getBaseUnit(context);
        setBackgroundColor(ThemeColors.getSubtleTint());

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(unit, 0, unit, unit);

        layoutParams.bottomMargin = unit;
        taxableBar = new NetworthBarChartBar(context, TextFormatter.getString(StringResourceIds.personal_strategy_activity_dividend_taxable), "");
        taxableBar.setBarColor(ThemeColors.getOrangeAccent());
        this.addView(taxableBar, layoutParams);


        taxAdvantageBar = new NetworthBarChartBar(context, TextFormatter.getString(StringResourceIds.personal_strategy_activity_dividend_tax_advantage), "");
        taxAdvantageBar.setBarColor(ThemeColors.getDangerRed());
        this.addView(taxAdvantageBar, layoutParams);
    }

    public void updateNetworth(double taxAdvantage, double taxable) {
        int taxAdvantagePercent = 0;
        int taxablePercent = 0;

        // Amounts under 1 count as zero for scaling, so both bars stay at 0 unless at least one
        // amount is 1 or more.
        if (!(taxAdvantage < 1) || !(taxable < 1)) {
            if (taxAdvantage >= taxable) {
                // The larger value fills the bar, and the share of the other is truncated. For
                // taxAdvantage 300 and taxable 199, that gives 100 and 66.
                taxablePercent = (taxable < 1) ? 0 : (int)(100 * taxable / taxAdvantage);
                taxAdvantagePercent = 100;
            }
            else {
                taxAdvantagePercent = (taxAdvantage < 1) ? 0 : (int)(100 * taxAdvantage / taxable);
                taxablePercent = 100;
            }
        }

        taxAdvantageBar.updateBar(taxAdvantagePercent, 100);
        taxableBar.updateBar(taxablePercent, 100);

        // Values are shown with no decimal places, even when the bars were scaled from fractional
        // amounts.
        taxAdvantageBar.setValue(NumberFormatUtils.formatCurrency(taxAdvantage, true, false, 0));
        taxableBar.setValue(NumberFormatUtils.formatCurrency(taxable, true, false, 0));
    }
}
