/*
 * Chicklet for strategy performance that resolves series ids to display names and description ids
 * through GaldeRaManager. It counts as the portfolio when its key matches the PORTFOLIO series id,
 * ignoring case.
 */
package com.bridezo.pcapandroid.ui.invest.galdeRa;

import android.content.Context;

import com.bridezo.pcapandroid.R;
import com.bridezo.pcapandroid.core.ui.widget.BasePortfolioChicklet;
import com.bridezo.pcapandroid.manager.GaldeRaManager;

import tb.ResourceStrings;

/**
 * Strategy performance chicklet
 */
public class GaldeRaPerformanceChicklet extends BasePortfolioChicklet {

    public GaldeRaPerformanceChicklet(Context context) {
        super(context);
    }

    @Override
    public boolean isPortfolio() {
        return key.equalsIgnoreCase(GaldeRaManager.ePERSONAL_STRATEGY_SERIES.PORTFOLIO.getSeriesID());
    }

    @Override
    public String nameForBenchmark(String benchmarkId) {
        // A display string id of -1 marks a series with no name, which is shown with the
        // data-not-available string instead.
        return GaldeRaManager.getStrategySeriesForSeriesId(benchmarkId).getDisplayStrId() != -1 ?
                ResourceStrings.getString(GaldeRaManager.getStrategySeriesForSeriesId(benchmarkId).getDisplayStrId()) :
                ResourceStrings.getString(R.string.data_not_available);
    }

    @Override
    public int descriptionForBenchmark(String benchmarkId) {
        return GaldeRaManager.getStrategyDescriptionIdForSeriesId(benchmarkId);
    }
}
