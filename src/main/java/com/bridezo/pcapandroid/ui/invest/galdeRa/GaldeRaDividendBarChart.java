/*
 * Draws two labeled horizontal bars comparing taxable and tax-advantaged dividend amounts, scaled
 * so the larger amount fills its bar. Both constructors call init, which builds the bars once, and
 * updateNetworth then sets their fill percentages and currency labels on each call.
 */
package com.bridezo.pcapandroid.ui.invest.galdeRa;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.bridezo.pcapandroid.R;
import com.bridezo.pcapandroid.core.ui.chart.networth.NetworthBarChartBar;

import tb.ResourceStrings;
import app.helpers.ThemeColors;

import xc.CurrencyFormatter;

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

    private void init() {
        this.setOrientation(LinearLayout.VERTICAL);
        Context context = getContext();
        int gutter = getResources().getDimensionPixelSize(R.dimen.gutter);
        this.setBackgroundColor(ThemeColors.getCardBackgroundColor());

        // Bars
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Left, right and bottom gutter margins space the bars apart; both bars share this params
        // object.
        params.setMargins(gutter, 0, gutter, gutter);
        params.bottomMargin = gutter;

        taxableBar = new NetworthBarChartBar(context, ResourceStrings.getString(R.string.personal_strategy_activity_dividend_taxable), "");
        taxableBar.setBarColor(ThemeColors.getTaxableBarColor());
        this.addView(taxableBar, params);

        taxAdvantageBar = new NetworthBarChartBar(context, ResourceStrings.getString(R.string.personal_strategy_activity_dividend_tax_advantage), "");
        taxAdvantageBar.setBarColor(ThemeColors.getTaxAdvantageBarColor());
        this.addView(taxAdvantageBar, params);
    }

    /**
     * The larger value gets 100 and the other its integer percentage of it, with values under 1.0
     * treated as zero. Example: advantaged 250 and taxable 1000 give taxable 100 and advantaged
     * (int)(25000/1000) = 25. Equal values take the first else-if branch, so both get 100, and
     * both under 1.0 leave both bars empty.
     */
    public void updateNetworth(double taxAdvantagedValue, double taxableValue) {
        int advantagePercent;
        int largestPercent;

        if ((taxAdvantagedValue < 1.0) && (taxableValue < 1.0)) {
            advantagePercent = 0;
            largestPercent = 0;
        } else if (taxAdvantagedValue >= taxableValue) {
            advantagePercent = 100;
            if (taxableValue < 1.0) {
                largestPercent = 0;
            } else {
                largestPercent = (int) ((100 * taxableValue) / taxAdvantagedValue);
            }
        } else {
            largestPercent = 100;
            if (taxAdvantagedValue < 1.0) {
                advantagePercent = 0;
            } else {
                advantagePercent = (int) ((100 * taxAdvantagedValue) / taxableValue);
            }
        }

        taxAdvantageBar.updateBar(advantagePercent, 100.0);
        taxableBar.updateBar(largestPercent, 100.0);


        // Labels show the raw amounts with no decimals, even when the bar was zeroed for being
        // under 1.0.
        taxAdvantageBar.setValue(CurrencyFormatter.format(taxAdvantagedValue, true, false, 0));
        taxableBar.setValue(CurrencyFormatter.format(taxableValue, true, false, 0));
    }
}
