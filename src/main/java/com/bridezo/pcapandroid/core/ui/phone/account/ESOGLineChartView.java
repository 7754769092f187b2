/*
 * Builds a stacked line chart of grant balances over time. translateGrantHistoriesToSeries turns a
 * list of grants and a list of dated histories into one series per grant. Each point is that
 * grant's balance plus the balances of every grant after it in the list. It then passes the
 * series, their colors and the first and last dates as axis labels to setChartData, which clears
 * the chart, sets the labels, adds each series and finally builds the chart.
 */
package com.bridezo.pcapandroid.core.ui.phone.account;

import android.content.Context;

import com.bridezo.pcapandroid.core.model.Grant;
import com.bridezo.pcapandroid.core.model.GrantHistory;
import com.bridezo.pcapandroid.core.ui.chart.AbstractLineChartView;
import com.bridezo.pcapandroid.core.ui.chart.PCLineChartMarker;
import com.bridezo.pcapandroid.core.ui.chart.PCXYSeries;

import java.util.ArrayList;
import java.util.Date;

import app.resources.ResourceIds;

import app.helpers.TextFormatter;
import app.helpers.ColorPalette;
import app.helpers.DateUtils2;
import app.helpers.ThemeColors;

public class ESOGLineChartView extends AbstractLineChartView {

    /**
     * Replaces whatever the chart showed. All series are dropped, then each series is added with
     * the line and fill color at the same index, so both color lists need at least
     * seriesList.size() entries. createChartFromData runs only after every series is in place.
     */
    public void setChartData(ArrayList<PCXYSeries> seriesList, ArrayList<Integer> lineColors,
                             ArrayList<Integer> fillColors, String xLabelMinText, String xLabelMaxText) {
        chart.popAllSeries(false);

        xLabelMin.setText(xLabelMinText);
        xLabelMax.setText(xLabelMaxText);

        this.lineColors = lineColors;
        this.fillColors = fillColors;

        for (int s = 0; s < seriesList.size(); s++) {
            chart.addSeries(seriesList.get(s), this.lineColors.get(s), fillColors.get(s));
        }

        chart.createChartFromData();
    }

    public void translateGrantHistoriesToSeries(
            ArrayList<Grant> grants,
            ArrayList<GrantHistory> grantHistories) {

        // A null list and an empty list both count as zero, so a null grants list gives an empty
        // chart with blank labels.
        int grantCount;
        if (grants == null || grants.isEmpty()) {
            grantCount = 0;
        } else {
            grantCount = grants.size();
        }

        int grantHistoryCount;
        if (grantHistories == null || grantHistories.isEmpty()) {
            grantHistoryCount = 0;
        } else {
            grantHistoryCount = grantHistories.size();
        }

        // Both labels stay empty when there are no grants. With a single history entry the max
        // label also stays empty. Index 0 and the last index become the min and max labels, so
        // histories are expected in date order.
        String xLabelMinText = "";
        String xLabelMaxText = "";
        ArrayList<PCXYSeries> seriesList = new ArrayList<>(grantCount);
        ArrayList<Integer> seriesColorList = new ArrayList<>(grantCount);
        ArrayList<Integer> seriesFillList = new ArrayList<>(grantCount);

        if (grantCount > 0) {
            if (grantHistoryCount > 0) {
                xLabelMinText = DateUtils2.formatDateWithUtcFlag(grantHistories.get(0).date, "M/d/yyyy", true);
                if (grantHistoryCount > 1) {
                    xLabelMaxText = DateUtils2.formatDateWithUtcFlag(grantHistories.get(grantHistoryCount - 1).date, "M/d/yyyy", true);
                }
            }

            // The palette is sized to the grant count, and getCyclicColor below picks from it by
            // grant index g.
            int[] colors = ThemeColors.AccountPalette.ASSET.selectPalette(grantCount);

            int lastGrantIndex = grantCount - 1;
            double maxBalance = 0;
            // Add grant series in reverse order
            for (int g = lastGrantIndex; g > -1; --g) {
                Grant grant = grants.get(g);
                long grantId = grant.grantId;
                PCXYSeries grantSeries = new PCXYSeries(grant.grantName);
                for (int i = 0; i < grantHistoryCount; ++i) {
                    GrantHistory grantHistory = grantHistories.get(i);

                    // A grant missing from a history's balances map counts as 0 for that date.
                    double grantBalance = grantHistory.balances.get(grantId) != null ?
                            grantHistory.balances.get(grantId) : 0;

                    double stackBalance = 0;
                    // Add up the stack on top of this grant
                    for (int s = lastGrantIndex; s > g; --s) {
                        long stackId = grants.get(s).grantId;

                        if (grantHistory.balances.get(stackId) != null) {
                            stackBalance += grantHistory.balances.get(stackId);
                        }
                    }

                    double totalBalance = grantBalance + stackBalance;

                    if (maxBalance < totalBalance) {
                        maxBalance = totalBalance;
                    }

                    // The x value is the history date in milliseconds and the y value is the
                    // stacked total.
                    grantSeries.add(DateUtils2.toMillis(grantHistory.date), totalBalance);
                }

                // Only the first series built, the last grant and lowest band, carries the "today"
                // marker at the current time.
                if (g == lastGrantIndex) {
                    PCLineChartMarker marker = new PCLineChartMarker(TextFormatter.getString(ResourceIds.today), DateUtils2.toMillis(new Date()));
                    marker.labelColor = ThemeColors.getPrimaryBlueTint();

                    grantSeries.addMarker(marker);
                }

                // Prepending keeps each series and its line and fill color aligned index by index
                // with the grants list.
                seriesList.add(0, grantSeries);
                Integer color = ColorPalette.getCyclicColor(colors, grantCount, g);
                seriesColorList.add(0, color);
                seriesFillList.add(0, color);
            }
        }

        setChartData(seriesList, seriesColorList, seriesFillList, xLabelMinText, xLabelMaxText);
    }

    public ESOGLineChartView(Context context) {
        super(context);
    }
}
