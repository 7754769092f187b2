/*
 * Phone header for the portfolio chart. configureHeader adds an annotated header view that
 * contains the shared date range button. updateHeader fills that header from the account history
 * manager. The header field is set only in configureHeader, so updateHeader needs it to have run
 * first. The current value is the portfolio balance at the end of the range, and the trend value
 * is the balance change over the range's day count, coloured by its sign.
 */
package com.bridezo.pcapandroid.core.ui.phone.invest.portfolio;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bridezo.pcapandroid.core.manager.AccountHistoryManager;
import com.bridezo.pcapandroid.core.ui.chart.AnnotatedChartHeaderView;
import com.bridezo.pcapandroid.core.ui.daterangeselector.PWSmallDateRangeButton;
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView;

import java.util.Date;
import java.util.HashSet;

import app.core.NumberFormatUtils;

import app.resources.ResourceIds;

import app.helpers.TextFormatter;
import app.helpers.ViewHelper;
import app.helpers.DateRange;
import app.helpers.ThemeColors;

public class PortfolioChart extends com.bridezo.pcapandroid.core.ui.invest.portfolio.PortfolioChart {
    private AnnotatedChartHeaderView header;

    @Override
    public void configureHeader(Context context) {
        RelativeLayout headerContainer = new RelativeLayout(context);
        headerContainer.setId(ViewHelper.generateId());
        DefaultTextView titleLabel = new DefaultTextView(context);
        titleLabel.setHeaderTitleSize();
        // The header is given the date range button that was passed to the constructor, so the
        // range control appears inside the header.
        header = new AnnotatedChartHeaderView(context, dateRangeButton);
        addView(header, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void updateHeader(AccountHistoryManager accountHistoryManager, DateRange dateRange, HashSet<Long> userAccountIds) {
        // Both the balance and the change are read at this end date, so the two labels describe
        // the same moment.
        Date endDate = dateRange.getEndDate(true);
        Double seriesValue = accountHistoryManager.getInvestmentPortfolioBalance(userAccountIds, endDate);
        TextView headerValueLabel = header.getCurrentValueLabel();
        // A missing balance shows the "data not available" text instead of a number.
        if (seriesValue == null) {
            headerValueLabel.setText(TextFormatter.getString(ResourceIds.data_not_available));
        } else {
            headerValueLabel.setText(NumberFormatUtils.formatCurrency(seriesValue, true, false, true, 2));
        }
        TextView rangeLabel = header.getTrendDateLabel();
        rangeLabel.setText(getDateRangeLabel());
        TextView rangeValueLabel = header.getTrendValueLabel();
        // The change is taken over dateRange.getDayCount() days ending at endDate.
        Double rangeValue = accountHistoryManager.getInvestmentPortfolioBalanceChange(userAccountIds, endDate, dateRange.getDayCount());
        if (rangeValue == null) {
            rangeValueLabel.setText(TextFormatter.getString(ResourceIds.data_not_available));
            // A missing change is coloured as if it were 0.0, so it gets the zero shade and not
            // the gain or loss shade.
            rangeValueLabel.setTextColor(ThemeColors.shadeBySign(0.0, 1.0F));
        } else {
            // The change uses a different formatCurrency overload from the balance, and its colour
            // follows its sign. For example, -250 gets the negative shade.
            rangeValueLabel.setText(NumberFormatUtils.formatCurrency(rangeValue, true, true, 0));
            rangeValueLabel.setTextColor(ThemeColors.shadeBySign(rangeValue, 1.0F));
        }
    }

    public PortfolioChart(Context context, PWSmallDateRangeButton dateRangeButton) {
        super(context, dateRangeButton);
    }
}
