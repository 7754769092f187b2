/*
 * Builds and fills the header of a tablet portfolio chart. configureHeader lays out a
 * RelativeLayout: a title at the top left, the current balance at the top right, the date range
 * button under the title with the range change beside it, and the one-day change under the balance
 * with its label to its left. It keeps the four text views it writes into in fields. updateHeader
 * depends on those fields, so it must run after configureHeader. It asks AccountHistoryManager for
 * three figures for the same account set and end date, and shows a not-available string for any
 * that comes back null.
 */
package com.bridezo.pcapandroid.core.ui.tablet.invest.portfolio;

import android.content.Context;
import android.widget.RelativeLayout;

import com.bridezo.pcapandroid.core.manager.AccountHistoryManager;
import com.bridezo.pcapandroid.core.ui.daterangeselector.PWSmallDateRangeButton;
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView;

import java.util.Date;
import java.util.HashSet;

import app.core.NumberFormatUtils;

import app.resources.ResourceIds;

import app.helpers.Dimens;
import app.helpers.TextFormatter;
import app.helpers.ViewHelper;
import app.helpers.DateRange;
import app.helpers.ThemeColors;

/**
 * Overrides the base chart's header construction and header update; the date range button given to
 * the constructor is passed to the base class and placed in this header by configureHeader.
 */
public class PortfolioChart extends com.bridezo.pcapandroid.core.ui.invest.portfolio.PortfolioChart {

    /**
     * Holds the portfolio balance at the range end; null until configureHeader has run, like the
     * other three views below.
     */
    protected DefaultTextView chartValueTextView;
    /**
     * Shows the balance change over the whole selected range, coloured by its sign.
     */
    protected DefaultTextView dateRangeValueTextView;
    /**
     * Static label for the one-day figure, placed to the left of oneDayValueTextView.
     */
    protected DefaultTextView oneDayLabelTextView;
    /**
     * Shows the balance change over a single day, coloured by its sign.
     */
    protected DefaultTextView oneDayValueTextView;

    public PortfolioChart(Context context, PWSmallDateRangeButton dateRangeButton) {
        super(context, dateRangeButton);
    }

    @Override
    public void configureHeader(Context context) {
        // The full spacing insets the header from the parent's edges; half of it separates the
        // date range button from the title.
        int margin = Dimens.companion.getSpacing(context);
        RelativeLayout headerView = new RelativeLayout(context);
        // Gives the header its own view id before it is added to the chart.
        headerView.setId(ViewHelper.generateId());

        RelativeLayout.LayoutParams layoutParams;

        DefaultTextView headerTitleView = new DefaultTextView(context);
        headerTitleView.setHeaderTitleSize();
        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_LEFT);
        layoutParams.addRule(RelativeLayout.ALIGN_TOP);
        // With alignWithParent set, a rule whose anchor cannot be found falls back to the parent's
        // edges, so the title sits in the top-left corner.
        layoutParams.alignWithParent = true;
        layoutParams.topMargin = margin;
        layoutParams.leftMargin = margin;
        headerTitleView.setText(TextFormatter.getString(ResourceIds.portfolio_balances));
        headerView.addView(headerTitleView, layoutParams);

        // Mirrors the title on the right edge, so the title and the balance share the top row.
        chartValueTextView = new DefaultTextView(context);
        chartValueTextView.setHeaderTitleSize();
        chartValueTextView.setTextColor(ThemeColors.getBlueStrong());
        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_RIGHT);
        layoutParams.addRule(RelativeLayout.ALIGN_TOP);
        layoutParams.alignWithParent = true;
        layoutParams.topMargin = margin;
        layoutParams.rightMargin = margin;
        headerView.addView(chartValueTextView, layoutParams);

        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.BELOW, headerTitleView.getId());
        layoutParams.addRule(RelativeLayout.ALIGN_LEFT);
        layoutParams.alignWithParent = true;
        layoutParams.leftMargin = margin;
        layoutParams.rightMargin = margin;
        layoutParams.topMargin = margin / 2;
        // dateRangeButton is the button handed to the constructor; here it is placed under the
        // title at the left margin.
        headerView.addView(dateRangeButton, layoutParams);

        dateRangeValueTextView = new DefaultTextView(context);
        dateRangeValueTextView.setFontStyleLight();
        dateRangeValueTextView.setHeaderSubtitleSize();
        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.BELOW, headerTitleView.getId());
        layoutParams.addRule(RelativeLayout.RIGHT_OF, dateRangeButton.getId());
        // Sharing the button's baseline keeps the range change on the same text line as the
        // button's label.
        layoutParams.addRule(RelativeLayout.ALIGN_BASELINE, dateRangeButton.getId());
        headerView.addView(dateRangeValueTextView, layoutParams);

        oneDayValueTextView = new DefaultTextView(context);
        oneDayValueTextView.setFontStyleLight();
        oneDayValueTextView.setHeaderSubtitleSize();
        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.BELOW, chartValueTextView.getId());
        layoutParams.addRule(RelativeLayout.ALIGN_RIGHT);
        layoutParams.alignWithParent = true;
        layoutParams.rightMargin = margin;
        layoutParams.leftMargin = margin;
        // The one-day value is pinned to the right edge under the balance, so its width sets where
        // the label ends.
        headerView.addView(oneDayValueTextView, layoutParams);

        oneDayLabelTextView = new DefaultTextView(context);
        oneDayLabelTextView.setFontStyleLight();
        oneDayLabelTextView.setHeaderSubtitleSize();
        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.BELOW, chartValueTextView.getId());
        // Anchored to the left of the value, so the label and value read as one pair that grows
        // leftward from the right edge.
        layoutParams.addRule(RelativeLayout.LEFT_OF, oneDayValueTextView.getId());
        headerView.addView(oneDayLabelTextView, layoutParams);
        oneDayLabelTextView.setText(TextFormatter.getString(ResourceIds.one_day));

        // The header spans the chart's width and is only as tall as its rows.
        addView(headerView, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void updateHeader(AccountHistoryManager accountHistoryManager, DateRange dateRange, HashSet<Long> accountIdSet) {
        // All three queries below use this one end date, so the balance and both changes describe
        // the same moment.
        Date endDate = dateRange.getEndDate(true);

        Double balance = accountHistoryManager.getInvestmentPortfolioBalance(accountIdSet, endDate);
        if (balance != null) {
            // The balance is formatted with 2 as the last argument, while both change figures
            // below use 0.
            chartValueTextView.setText(NumberFormatUtils.formatCurrency(balance.doubleValue(), true, false, 2));
        } else {
            chartValueTextView.setText(TextFormatter.getString(ResourceIds.data_not_available));
        }

        // The change is measured across the range's day count ending at endDate; a 30-day range
        // asks for the change over 30 days.
        Double rangeValue = accountHistoryManager.getInvestmentPortfolioBalanceChange(accountIdSet, endDate, dateRange.getDayCount());
        if (rangeValue != null) {
            dateRangeValueTextView.setText(NumberFormatUtils.formatCurrency(rangeValue.doubleValue(), true, true, 0));
            dateRangeValueTextView.setTextColor(ThemeColors.shadeBySign(rangeValue.doubleValue(), 1.0F));
        } else {
            dateRangeValueTextView.setText(TextFormatter.getString(ResourceIds.data_not_available));
            // With no data the colour is computed for a zero value, so the not-available text gets
            // the shade a zero change would.
            dateRangeValueTextView.setTextColor(ThemeColors.shadeBySign(0.0, 1.0F));
        }

        // The same query with a day count of 1 yields the one-day change, independent of the
        // selected range.
        Double oneDayValue = accountHistoryManager.getInvestmentPortfolioBalanceChange(accountIdSet, endDate, 1);
        if (oneDayValue != null) {
            oneDayValueTextView.setText(NumberFormatUtils.formatCurrency(oneDayValue.doubleValue(), true, true, 0));
            oneDayValueTextView.setTextColor(ThemeColors.shadeBySign(oneDayValue.doubleValue(), 1.0F));
        } else {
            oneDayValueTextView.setText(TextFormatter.getString(ResourceIds.data_not_available));
            oneDayValueTextView.setTextColor(ThemeColors.shadeBySign(0.0, 1.0F));
        }
    }
}
