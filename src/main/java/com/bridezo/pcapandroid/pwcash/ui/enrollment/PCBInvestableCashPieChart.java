/*
 * Shows a cash share as a two-part radial chart. A title and an amount sit at the top right, and
 * an optional footer sits under the chart. updateData picks the two known series out of the
 * message chart data by id, turns them into fractions of their sum, and redraws both stacked
 * series.
 */
package com.bridezo.pcapandroid.pwcash.ui.enrollment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Path;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView;
import com.bridezo.pcapandroid.pcnotification.model.UserMessageChartData;
import com.bridezo.pcapandroid.pcnotification.model.UserMessageJsonContent;
import com.bridezo.peacock.chart.RadialBarChart;
import com.bridezo.peacock.plot.dataseries.CircleSeries;

import java.util.ArrayList;
import java.util.List;

import app.resource.drawable.DimenRes2;

import chart.style.ColorStyle;

import app.util2.AngleUtils;

import app.core.AppContext;
import app.core.NumberFormatUtils;
import app.core.ViewUtils2;

import app.helpers.ColorPalette;
import app.helpers.Dimens;
import app.helpers.ThemeColors;
import app.helpers.ViewHelper;

public class PCBInvestableCashPieChart extends RelativeLayout {
    /**
     * Resolved once, when the class loads, through the application context. The same pixel size
     * serves as the chart's width and height and sets the series bar width.
     */
    private static final int CHART_SIZE = ViewUtils2.getDimensionPixels(AppContext.getAppContext(),
            DimenRes2.pcb_pie_chart_height);

    /**
     * Matched against each chart entry's id without regard to case.
     */
    private static final String YOUR_CASH_SERIES_ID = "cash-portfolio";
    private static final String NON_CASH_SERIES_ID = "non-cash-portfolio";

    private RadialBarChart pieChartView;
    private DefaultTextView cashTextView;
    private DefaultTextView cashTextTitleView;
    private DefaultTextView chartFooterView;

    public PCBInvestableCashPieChart(Context context) {
        super(context);
        // The padding is horizontal only, one double unit on each side.
        int padding = Dimens.INSTANCE.getDoubleUnit(context);
        setPadding(padding, 0, padding, 0);

        // Children are chained vertically: the title at the top right, the amount below it, the
        // chart centered below the amount, and the footer below the chart.
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rlp.addRule(ALIGN_PARENT_TOP);
        rlp.addRule(ALIGN_PARENT_RIGHT);
        cashTextTitleView = new DefaultTextView(context);
        cashTextTitleView.setId(ViewHelper.generateId());
        cashTextTitleView.setTextColor(ThemeColors.getStatusBlue());
        cashTextTitleView.setGravity(Gravity.RIGHT);
        cashTextTitleView.setBold(true);
        cashTextTitleView.setLabelTextSize();
        addView(cashTextTitleView, rlp);

        rlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rlp.addRule(ALIGN_PARENT_RIGHT);
        rlp.addRule(BELOW, cashTextTitleView.getId());
        cashTextView = new DefaultTextView(context);
        cashTextView.setId(ViewHelper.generateId());
        cashTextView.setTextColor(ThemeColors.getStatusBlue());
        cashTextView.setGravity(Gravity.RIGHT);
        cashTextView.setBold(true);
        cashTextView.setLabelTextSize();
        addView(cashTextView, rlp);

        rlp = new RelativeLayout.LayoutParams(CHART_SIZE, CHART_SIZE);
        rlp.addRule(CENTER_IN_PARENT);
        rlp.addRule(BELOW, cashTextView.getId());
        pieChartView = new RadialBarChart(context);
        pieChartView.setId(ViewHelper.generateId());
        pieChartView.getInset().setBounds(0, 0, 0, 0);
        pieChartView.setBackgroundFill(new ColorStyle(Color.TRANSPARENT));
        pieChartView.setStartAngle(AngleUtils.threeQuartersCircle);
        addView(pieChartView, rlp);

        rlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rlp.addRule(CENTER_HORIZONTAL);
        rlp.addRule(BELOW, pieChartView.getId());
        chartFooterView = new DefaultTextView(context);
        chartFooterView.setGravity(Gravity.RIGHT);
        chartFooterView.setLabelTextSize();
        addView(chartFooterView, rlp);
    }

    /**
     * Only the first data point of a matching entry is read. A repeated id overwrites the value
     * but adds to the total again. For example, two cash entries of 100 and 300 leave the cash
     * value at 300 and the total at 400.
     */
    public void updateData(UserMessageJsonContent content) {
        List<CircleSeries> data = new ArrayList();
        double yourCash = 0, nonCashValue = 0, total = 0;

        for (UserMessageChartData chartData: content.chartData) {
            // Entries without an id are skipped. Ids other than the two known ones are ignored.
            if (chartData.id == null) {
                continue;
            }

            if (chartData.id.equalsIgnoreCase(YOUR_CASH_SERIES_ID)) {
                yourCash = chartData.data.get(0).getY();
                total += yourCash;
                cashTextTitleView.setText(chartData.description);
            } else if (chartData.id.equalsIgnoreCase(NON_CASH_SERIES_ID)) {
                nonCashValue = chartData.data.get(0).getY();
                total += nonCashValue;
            }
        }

        CircleSeries yourCashSeries = new CircleSeries(YOUR_CASH_SERIES_ID, null,
                new ColorStyle(ThemeColors.getStatusBlue()), null);
        // Half the chart size is the chart's radius in pixels.
        yourCashSeries.setBarWidth(CHART_SIZE / 2);
        yourCashSeries.setBackgroundFill(new ColorStyle(ThemeColors.getPlainSurface()));
        // Both series share this stack group id, so they are grouped together when drawn.
        yourCashSeries.setStackGroupSeriesId("pieSeries");
        // Each value is a fraction of the total. For example, cash 2500 and non-cash 7500 give
        // 0.25 and 0.75. A zero total gives 0 for both instead of dividing by zero.
        yourCashSeries.addValue(total != 0 ? yourCash / total : 0);
        yourCashSeries.setDirection(Path.Direction.CW);
        data.add(yourCashSeries);

        CircleSeries nonCashSeries = new CircleSeries(NON_CASH_SERIES_ID, null,
                new ColorStyle(ColorPalette.colorGrayLighter), null);
        nonCashSeries.setBarWidth(CHART_SIZE / 2);
        nonCashSeries.setBackgroundFill(new ColorStyle(ThemeColors.getPlainSurface()));
        nonCashSeries.setStackGroupSeriesId("pieSeries");
        nonCashSeries.addValue(total != 0 ? nonCashValue / total : 0);
        nonCashSeries.setDirection(Path.Direction.CW);
        data.add(nonCashSeries);

        // Clearing first lets repeated calls replace the series rather than add to them.
        pieChartView.removeAllDataSeries();
        pieChartView.addMultipleDataSeries(data);
        pieChartView.renderChart();
        // The amount label shows the raw cash value, not its fraction.
        cashTextView.setText(NumberFormatUtils.formatCurrency(yourCash, true, false, true, 0));

        // A null or empty footer hides the footer view completely.
        if (!TextUtils.isEmpty(content.chartFooter)) {
            chartFooterView.setVisibility(VISIBLE);
            chartFooterView.setText(content.chartFooter);
        } else {
            chartFooterView.setVisibility(GONE);
        }
    }
}
