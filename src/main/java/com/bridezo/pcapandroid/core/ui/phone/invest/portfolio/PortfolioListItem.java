/*
 * Builds one horizontal row for an account summary: a narrow colored strip, then a name stack, a
 * one-day-change stack and a fixed-width value stack, added left to right in that order. The
 * constructor only lays out empty children. setData fills them from an AccountSummary and applies
 * the closed state before the day change is shaded by sign.
 */
package com.bridezo.pcapandroid.core.ui.phone.invest.portfolio;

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
    protected StackedListItem valueListItem;
    protected StackedListItem dayChangeListItem;

    public PortfolioListItem(Context a_context) {
        super(a_context);
        setOrientation(HORIZONTAL);
        // The row never gets shorter than the theme's table row height, even if the stacked texts
        // are shorter.
        setMinimumHeight(getResources().getDimensionPixelSize(DimenIds.STYLE_TABLE_ROW_HEIGHT));
        setGravity(Gravity.CENTER_VERTICAL);
        setBackground(new DefaultSelector());

        Resources res = getResources();
        LinearLayout.LayoutParams lp;
        chicklet = new View(a_context);
        // The strip has a fixed width and spans the full row height. setData later paints it with
        // the account's color.
        lp = new LinearLayout.LayoutParams(res.getDimensionPixelSize(DimenIds.chicklet_width), ViewGroup.LayoutParams.MATCH_PARENT);
        addView(chicklet, lp);

        nameListItem = new StackedListItem(a_context);
        // The name and day-change stacks both use width 0 and weight 2, so they split the leftover
        // width equally. The value stack takes a fixed width instead.
        addView(nameListItem, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 2.0f));

        dayChangeListItem = new StackedListItem(a_context);
        dayChangeListItem.setAlignmentGravity(Gravity.RIGHT);
        addView(dayChangeListItem, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 2.0f));

        valueListItem = new StackedListItem(a_context);
        valueListItem.setAlignmentGravity(Gravity.RIGHT);

        addView(valueListItem, new LinearLayout.LayoutParams(getResources().getDimensionPixelSize(DimenIds.balance_list_item_width), ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Applies one closed flag to all three text stacks so the row looks the same across its width.
     */
    public void setAccountClosed(boolean a_closed) {
        nameListItem.setClosed(a_closed);
        valueListItem.setClosed(a_closed);
        dayChangeListItem.setClosed(a_closed);
    }

    public void setData(AccountSummary accountSummary) {
        chicklet.setBackgroundColor(accountSummary.color);
        nameListItem.setTitle(accountSummary.siteName);
        nameListItem.setSubtitle(accountSummary.accountName);
        // The value column shows the share of the total as its title and the current balance in
        // currency as its subtitle.
        valueListItem.setTitle(NumberFormatUtils.formatPercent(accountSummary.percentOfTotal, accountSummary.currentBalance, true, false, 2));
        valueListItem.setSubtitle(NumberFormatUtils.formatCurrency(accountSummary.currentBalance, true, false, 2));

        // This runs before the day-change colors are set below, so for an open account the sign
        // shading is applied last.
        setAccountClosed(accountSummary.isClosed());

        dayChangeListItem.setTitle(NumberFormatUtils.formatPercent(accountSummary.oneDayBalancePercentageChange, accountSummary.oneDayBalanceValueChange, true, true, 2));
        dayChangeListItem.setSubtitle(NumberFormatUtils.formatCurrency(accountSummary.oneDayBalanceValueChange, true, true, 2));
        // Only open accounts get the sign color, e.g. a negative one-day change is shaded by its
        // sign. Closed accounts keep whatever look setClosed gave them.
        if (!accountSummary.isClosed()) {
            int color = ThemeColors.shadeBySign(accountSummary.oneDayBalanceValueChange, 1f);
            dayChangeListItem.setTitleColor(color);
            dayChangeListItem.setSubtitleColor(color);
        }
    }
}
