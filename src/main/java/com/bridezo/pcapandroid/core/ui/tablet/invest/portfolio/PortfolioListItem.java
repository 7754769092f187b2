/*
 * Builds one horizontal row for an account in the tablet portfolio list: a thin color strip, a
 * name column, one-day and date-range change columns, and a fixed-width value column, each a
 * StackedListItem with a title over a subtitle. The constructor lays the row out once. setData
 * fills the row from an AccountSummary and can be called again on the same row. setAccountClosed
 * passes the closed state to all four text columns.
 */
package com.bridezo.pcapandroid.core.ui.tablet.invest.portfolio;

import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bridezo.pcapandroid.core.model.AccountSummary;
import com.bridezo.pcapandroid.core.ui.defaults.DefaultSelector;
import com.bridezo.pcapandroid.core.ui.widget.StackedListItem;

import app.core.NumberFormatUtils;

import app.resources2.DimenIds;

import app.helpers.ThemeColors;

public class PortfolioListItem extends LinearLayout {

    protected View chicklet;

    protected StackedListItem nameListItem;
    protected StackedListItem dayChangeListItem;
    protected StackedListItem rangeChangeListItem;
    protected StackedListItem valueListItem;

    public PortfolioListItem(Context context) {
        super(context);

        Resources res = getResources();

        setOrientation(HORIZONTAL);
        // The row is never shorter than the standard table row height, while each column only
        // wraps its own content.
        setMinimumHeight(res.getDimensionPixelSize(DimenIds.STYLE_TABLE_ROW_HEIGHT));

        // center rows
        setGravity(Gravity.CENTER_VERTICAL);

        this.setBackground(new DefaultSelector());

        // color chicklet
        chicklet = new View(context);

        // The strip has a fixed dimension as its width and fills the row's height; its color is
        // set per account in setData.
        addView(chicklet, new LinearLayout.LayoutParams(res.getDimensionPixelSize(DimenIds.chicklet_width), ViewGroup.LayoutParams.MATCH_PARENT));

        // name list item
        nameListItem = new StackedListItem(context);
        // Width 0 with weights 2, 1 and 1 splits what remains after the strip and the value
        // column: with 600px left, the name gets 300px and each change column gets 150px.
        addView(nameListItem, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 2));

        // one day list item
        dayChangeListItem = new StackedListItem(context);
        dayChangeListItem.setAlignmentGravity(Gravity.END);
        addView(dayChangeListItem, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

        // date range list item
        rangeChangeListItem = new StackedListItem(context);
        rangeChangeListItem.setAlignmentGravity(Gravity.END);
        addView(rangeChangeListItem, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

        // value list item
        valueListItem = new StackedListItem(context);
        valueListItem.setAlignmentGravity(Gravity.END);
        // The value column keeps a fixed pixel width and takes no weight share, so it has the same
        // width in every row.
        addView(valueListItem, new LinearLayout.LayoutParams(getResources().getDimensionPixelSize(DimenIds.balance_list_item_width), ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setAccountClosed(boolean closed) {
        nameListItem.setClosed(closed);
        valueListItem.setClosed(closed);
        dayChangeListItem.setClosed(closed);
        rangeChangeListItem.setClosed(closed);
    }

    public void setData(AccountSummary accountSummary) {
        chicklet.setBackgroundColor(accountSummary.color);
        nameListItem.setTitle(accountSummary.siteName);
        nameListItem.setSubtitle(accountSummary.accountName);

        valueListItem.setTitle(NumberFormatUtils.formatCurrency(accountSummary.currentBalance, true, false, 2));
        // The subtitle is the account's share of the total, formatted from percentOfTotal together
        // with the current balance.
        valueListItem.setSubtitle(NumberFormatUtils.formatPercent(accountSummary.percentOfTotal, accountSummary.currentBalance, true, false, 2));

        setAccountClosed(accountSummary.isClosed());

        // The day and range columns put the percent change in the title and the money change in
        // the subtitle, the reverse of the value column's order.
        dayChangeListItem.setTitle(NumberFormatUtils.formatPercent(accountSummary.oneDayBalancePercentageChange, accountSummary.oneDayBalanceValueChange, true, true, 2));
        dayChangeListItem.setSubtitle(NumberFormatUtils.formatCurrency(accountSummary.oneDayBalanceValueChange, true, true, 2));

        rangeChangeListItem.setTitle(NumberFormatUtils.formatPercent(accountSummary.dateRangeBalancePercentageChange, accountSummary.dateRangeBalanceValueChange, true, true, 2));
        rangeChangeListItem.setSubtitle(NumberFormatUtils.formatCurrency(accountSummary.dateRangeBalanceValueChange, true, true, 2));

        // Sign shading uses the money change for both lines, so the percent and the amount always
        // share a color; for a closed account these colors are not touched here.
        if (!accountSummary.isClosed()) {
            dayChangeListItem.setTitleColor(ThemeColors.shadeBySign(accountSummary.oneDayBalanceValueChange, 1));
            dayChangeListItem.setSubtitleColor(ThemeColors.shadeBySign(accountSummary.oneDayBalanceValueChange, 1));

            rangeChangeListItem.setTitleColor(ThemeColors.shadeBySign(accountSummary.dateRangeBalanceValueChange, 1));
            rangeChangeListItem.setSubtitleColor(ThemeColors.shadeBySign(accountSummary.dateRangeBalanceValueChange, 1));
        }
    }
}
