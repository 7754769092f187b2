/*
 * Renders one tablet asset-allocation row for either a classification or a single holding. It
 * fills a name column, two right-aligned middle columns for percent of total and one-day change,
 * and a value column. createMiddleListItems builds the two middle columns. setClassification and
 * setHolding both write to every column, so a reused row shows no text left over from the other
 * kind of data.
 */
package com.bridezo.pcapandroid.core.ui.tablet.invest;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bridezo.pcapandroid.core.model.Classification;
import com.bridezo.pcapandroid.core.model.Holding;
import com.bridezo.pcapandroid.core.ui.widget.StackedListItem;

import app.core.NumberFormatUtils;

import app.helpers.ChartUtils;
import app.helpers.ThemeColors;

public class AssetAllocationListItem extends com.bridezo.pcapandroid.core.ui.invest.AssetAllocationListItem {

    protected StackedListItem percentTotalListItem;

    protected StackedListItem changeListItem;

    public AssetAllocationListItem(Context context) {
        super(context);
    }

    @Override
    public void createMiddleListItems(Context context) {
        // Total
        {
            percentTotalListItem = new StackedListItem(context);
            percentTotalListItem.setAlignmentGravity(Gravity.RIGHT);
            // Both middle columns have width 0 and weight 1, so they split the spare row width
            // equally whatever their text length.
            addView(percentTotalListItem, new LinearLayout.LayoutParams(
                    0,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    1));
        }

        // Change
        {
            changeListItem = new StackedListItem(context);
            changeListItem.setAlignmentGravity(Gravity.RIGHT);
            addView(changeListItem, new LinearLayout.LayoutParams(
                    0,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    1));
        }
    }

    @Override
    public void setClassification(Classification classification) {
        // Classification rows hide the color swatch and blank every subtitle, which clears
        // anything an earlier setHolding call left behind.
        chicklet.setVisibility(View.GONE);

        double change = classification.oneDayPercentChange;

        nameListItem.setTitle(classification.classificationTypeName);
        nameListItem.setSubtitle("");

        percentTotalListItem.setTitle(NumberFormatUtils.formatPercent(classification.percentOfTMV, true, false, 2));
        percentTotalListItem.setSubtitle("");

        changeListItem.setTitle(NumberFormatUtils.formatPercent(change, true, true, 2));
        changeListItem.setTitleColor(ThemeColors.shadeBySign(change, 1));
        changeListItem.setSubtitle("");

        valueListItem.setTitle(NumberFormatUtils.formatCurrency(classification.value, true, false, 2));
        valueListItem.setSubtitle("");
    }

    public void setHolding(Holding holding) {
        int color = ChartUtils.getHoldingColor(holding);
        chicklet.setBackgroundColor(color);
        chicklet.setVisibility(View.VISIBLE);

        // Crypto holdings show the cryptocurrency and exchange where other holdings show the
        // ticker and description.
        nameListItem.setTitle(holding.isCrypto() ? holding.getCryptocurrency() : holding.ticker);
        nameListItem.setSubtitle(holding.isCrypto() ? holding.getExchange() : holding.description);

        percentTotalListItem.setTitle(NumberFormatUtils.formatPercent(holding.percentOfTMV, true, false, 2));
        percentTotalListItem.setSubtitle("");

        changeListItem.setTitle(NumberFormatUtils.formatPercent(holding.oneDayPercentChange, true, true, 2));
        changeListItem.setTitleColor(ThemeColors.shadeBySign(holding.oneDayPercentChange, 1));
        // Each line of the change column is shaded by the sign of its own value, so the percent
        // and the amount can take different shades.
        changeListItem.setSubtitle(NumberFormatUtils.formatCurrency(holding.oneDayValueChange, true, true, 2));
        changeListItem.setSubtitleColor(ThemeColors.shadeBySign(holding.oneDayValueChange, 1));

        valueListItem.setTitle(holding.getFormattedMarketValue(true, 2));
        // The subtitle joins the formatted share count and the formatted price with " @ ".
        valueListItem.setSubtitle(holding.getFormattedShares(true, 2) + " @ " + holding.getFormattedPrice(true, true, 2));
    }
}
