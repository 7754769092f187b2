/*
 * Fills a holding row with three columns: name, one-day change and share of total market value.
 * Crypto holdings show the cryptocurrency and the exchange in place of ticker and description.
 * Each change value is coloured by its own sign, so the percent line and the value line can differ
 * in colour.
 */
package com.bridezo.pcapandroid.core.ui.invest;

import android.content.Context;

import com.bridezo.pcapandroid.core.model.Holding;

import app.core.NumberFormatUtils;

import app.helpers.ThemeColors;

public class AssetAllocationHoldingListItem extends HoldingsAssetListItem {
    public AssetAllocationHoldingListItem(Context context) {
        super(context);
    }

    @Override
    public void setData(Holding holding) {
        nameListItem.setTitle(holding.isCrypto() ? holding.getCryptocurrency() : holding.ticker);
        nameListItem.setSubtitle(holding.isCrypto() ? holding.getExchange() : holding.description);

        changeListItem.setTitle(NumberFormatUtils.formatPercent(holding.oneDayPercentChange, true, true, 2));
        changeListItem.setTitleColor(ThemeColors.shadeBySign(holding.oneDayPercentChange, 1));
        changeListItem.setSubtitle(NumberFormatUtils.formatCurrency(holding.oneDayValueChange, true, true, 2));
        changeListItem.setSubtitleColor(ThemeColors.shadeBySign(holding.oneDayValueChange, 1));

        valueListItem.setTitle(NumberFormatUtils.formatPercent(holding.percentOfTMV, true, false, 2));
        valueListItem.setSubtitle(holding.getFormattedMarketValue(true, 2));
    }
}
