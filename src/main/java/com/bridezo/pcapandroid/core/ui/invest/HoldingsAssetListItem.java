/*
 * Builds a checkable three-column row. A name column and a right-aligned change column split the
 * spare width equally, and a fixed-width value column sits on the right. setData fills it from a
 * holding (name, day change as a percent and an amount, market value, and shares at price) or from
 * an account summary (site name, range percent change, current balance). Checking is gated: the
 * row can only become checked after setIsCheckable(true), and each real change of state refreshes
 * the drawable state.
 */
package com.bridezo.pcapandroid.core.ui.invest;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.LinearLayout;

import com.bridezo.pcapandroid.core.model.AccountSummary;
import com.bridezo.pcapandroid.core.model.Holding;
import com.bridezo.pcapandroid.core.ui.defaults.DefaultSelector;
import com.bridezo.pcapandroid.core.ui.widget.StackedListItem;

import app.core.NumberFormatUtils;

import app.resources2.DimenIds;

import app.helpers.ViewHelper;
import app.helpers.ThemeColors;

public class HoldingsAssetListItem extends LinearLayout implements Checkable {

    protected StackedListItem nameListItem;
    protected StackedListItem changeListItem;
    protected StackedListItem valueListItem;

    protected boolean checked;
    protected boolean isCheckabled;

    public HoldingsAssetListItem(Context context) {
        super(context);

        setId(ViewHelper.generateId());
        setOrientation(HORIZONTAL);

        // initChildViews is public and runs from the constructor, so an override replaces the
        // whole child layout before any subclass fields are initialized.
        initChildViews(context);
    }

    public void initChildViews(Context context) {
        setMinimumHeight(getResources().getDimensionPixelSize(DimenIds.STYLE_TABLE_ROW_HEIGHT));

        setGravity(Gravity.CENTER_VERTICAL);

        // The row background is a selector built with the alternate brand blue.
        setBackground(new DefaultSelector(Integer.valueOf(ThemeColors.getBrandBlueAlt())));

        nameListItem = new StackedListItem(context);
        // The name and change columns both use zero width and weight 1, so they split the width
        // left after the value column equally.
        addView(nameListItem, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

        changeListItem = new StackedListItem(context);
        changeListItem.setAlignmentGravity(Gravity.RIGHT);
        addView(changeListItem, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));


        valueListItem = new StackedListItem(context);
        valueListItem.setAlignmentGravity(Gravity.RIGHT);
        addView(valueListItem, new LinearLayout.LayoutParams(getResources().getDimensionPixelSize(DimenIds.balance_list_item_width), ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void setChecked(boolean checked) {
        // Only turning the row on is blocked when it is not checkable; unchecking is always
        // allowed, so a checked row can still be cleared after checkability is switched off.
        if (!isCheckabled && checked) {
            return;
        }
        // Skips the drawable refresh when the state does not change.
        if (this.checked != checked) {
            this.checked = checked;
            refreshDrawableState();
        }
    }

    public void setData(Holding holding) {
        // Crypto holdings show the cryptocurrency and its exchange; other holdings show the ticker
        // and description.
        nameListItem.setTitle(holding.isCrypto() ? holding.getCryptocurrency() : holding.ticker);
        nameListItem.setSubtitle(holding.isCrypto() ? holding.getExchange() : holding.description);


        double oneDayPercentChange = holding.oneDayPercentChange;
        changeListItem.setTitle(NumberFormatUtils.formatPercent(oneDayPercentChange, true, true, 2));
        // Both change lines are tinted by the sign of their own value.
        changeListItem.setTitleColor(ThemeColors.shadeBySign(oneDayPercentChange, 1.0F));

        String formattedPrice = holding.getFormattedPrice(true, true, 2, true);
        String formattedMarketValue = holding.getFormattedMarketValue(true, 2, true);

        double oneDayValueChange = holding.oneDayValueChange;
        String oneDayValueChangeFormatted = NumberFormatUtils.formatCurrency(oneDayValueChange, true, true, false, 2, true);

        changeListItem.setSubtitle(oneDayValueChangeFormatted);
        changeListItem.setSubtitleColor(ThemeColors.shadeBySign(oneDayValueChange, 1.0F));


        valueListItem.setTitle(formattedMarketValue);

        String formattedMarketSharesCount = holding.getFormattedShares(true, 2, true);
        // The subtitle joins the formatted share count and price as "<shares> @ <price>".
        valueListItem.setSubtitle(formattedMarketSharesCount + " @ " + formattedPrice);

    }

    public void setData(AccountSummary accountSummary) {
        // No subtitles are set here, so a row previously bound to a holding keeps its old subtitle
        // text.
        nameListItem.setTitle(accountSummary.siteName);

        changeListItem.setTitle(NumberFormatUtils.formatPercent(accountSummary.dateRangeBalancePercentageChange, true, true, 2));
        changeListItem.setTitleColor(ThemeColors.shadeBySign(accountSummary.dateRangeBalancePercentageChange, 1.0F));

        valueListItem.setTitle(NumberFormatUtils.formatCurrency(accountSummary.currentBalance, true, false, 2));
    }

    public StackedListItem getChangeListItem() {
        return changeListItem;
    }

    public StackedListItem getNameListItem() {
        return nameListItem;
    }

    public StackedListItem getValueListItem() {
        return valueListItem;
    }

    public boolean isCheckable() {
        return isCheckabled;
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    public void setIsCheckable(boolean isCheckabled) {
        this.isCheckabled = isCheckabled;
    }

    @Override
    public void toggle() {
        // Goes through the same gate, so toggling an unchecked row that is not checkable does
        // nothing.
        setChecked(!checked);
    }
}
