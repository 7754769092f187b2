package com.bridezo.pcapandroid.core.ui.chart.networth;

import android.content.Context;

import com.bridezo.pcapandroid.core.manager.AccountManager;
import com.bridezo.pcapandroid.core.manager.DateRangeSelectionManager;
import com.bridezo.pcapandroid.core.model.DateRangeType;
import com.bridezo.pcapandroid.core.model.NetworthType;
import com.bridezo.pcapandroid.core.ui.invest.portfolio.PortfolioChart;
import com.bridezo.peacock.plot.dataseries.LineDataSeries;

import app.helpers.DateRange;
import app.helpers.TextFormatter;
import app.resources.ResourceIds;

/**
 * The net worth history of the selected date range as a line chart, in the colour of the chosen
 * net worth type, with the loading spinner of the portfolio chart.
 */
public class NetworthChart extends PortfolioChart {
    private NetworthType netWorthType = NetworthType.NETWORTH;

    public NetworthChart(Context context) {
        super(context, null);
    }

    /** Shows the history of this type for the selected range, read from the loaded histories. */
    public void setNetWorthType(NetworthType type) {
        netWorthType = type;
        DateRange dateRange = DateRangeSelectionManager.getInstance().getSelectedDateRange(DateRangeType.DEFAULT);

        chartView.removeAllDataSeries();
        chartView.getxAxis().reset();
        chartView.getyAxis().reset();

        LineDataSeries series = AccountManager.getInstance(getContext()).getNetWorthHistoryData(type, dateRange,
                TextFormatter.getString(ResourceIds.net_worth), NetworthType.getColorForNetworthHistory(type));
        int pointCount = series != null ? series.getDataPoints().size() : 0;
        if (pointCount > 0) {
            series.setAnnotationColor(NetworthType.getColorForNetworthHistory(type));
            chartView.addDataSeries(series);
        } else {
            chartView.getyAxis().setDefaultRange(1000d, true);
        }
        chartView.setOnlyRenderFirstLastXAxisLabels(pointCount > 248);
        chartView.renderChart();
    }
}
