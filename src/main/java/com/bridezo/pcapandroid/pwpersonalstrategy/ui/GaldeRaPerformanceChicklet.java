/*
 * Chicklet for GaldeRa series: a chicklet counts as the portfolio when its key equals the
 * PORTFOLIO key ignoring case, and its names and descriptions come from the series type parsed
 * from the key.
 */
package com.bridezo.pcapandroid.pwpersonalstrategy.ui;

import android.content.Context;

import com.bridezo.pcapandroid.core.ui.widget.BasePortfolioChicklet;

import app.resources2.StringResourceIds;

import galdera.GaldeRaManager;

import app.helpers.TextFormatter;

public class GaldeRaPerformanceChicklet extends BasePortfolioChicklet {

    public GaldeRaPerformanceChicklet(Context context) {
        super(context);
    }

    @Override
    public boolean isPortfolio() {
        return this.key.equalsIgnoreCase(GaldeRaManager.SeriesType.PORTFOLIO.getKey());
    }

    @Override
    public String nameForBenchmark(String dataSeries) {
        // A label id of -1 marks a series with no name, which falls back to the not-available
        // string.
        if (GaldeRaManager.parseSeries(dataSeries).getLabelResId() != -1) {
            return TextFormatter.getString(GaldeRaManager.parseSeries(dataSeries).getLabelResId());
        } else {
            return TextFormatter.getString(StringResourceIds.data_not_available);
        }
    }

    @Override
    public int descriptionForBenchmark(String dataSeries) {
        return GaldeRaManager.getSeriesDescriptionResId(dataSeries);
    }


}
