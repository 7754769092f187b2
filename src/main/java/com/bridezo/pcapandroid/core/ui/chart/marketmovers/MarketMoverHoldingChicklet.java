/*
 * A chicklet used for both sides of the holdings chart header. It looks up benchmark names and
 * descriptions through Quote and counts as the portfolio when its key is "YOU" in any case.
 * setQuote fills its two data labels: the one-day change on the right and the change over the
 * range on the left.
 */
package com.bridezo.pcapandroid.core.ui.chart.marketmovers;

import android.content.Context;
import android.text.TextUtils;

import com.bridezo.pcapandroid.core.model.Quote;
import com.bridezo.pcapandroid.core.ui.widget.BasePortfolioChicklet;

import app.resources.ResourceIds;

import app.helpers.TextFormatter;

public class MarketMoverHoldingChicklet extends BasePortfolioChicklet {
    public MarketMoverHoldingChicklet(Context context) {
        super(context);
    }

    @Override
    public int descriptionForBenchmark(String benchmarkName) {
        return Quote.descriptionForBenchmark(benchmarkName);
    }

    @Override
    public String nameForBenchmark(String ticker) {
        String result = Quote.nameForBenchmark(ticker);
        // An unknown or empty name shows the not-available text instead of a blank title.
        if (TextUtils.isEmpty(result)) {
            result = TextFormatter.getString(ResourceIds.data_not_available);
        }
        return result;
    }

    @Override
    public boolean isPortfolio() {
        // Null or empty keys give false; the match ignores case, so "you" also counts as the
        // portfolio.
        return !TextUtils.isEmpty(key) && key.equalsIgnoreCase("YOU");
    }

    /**
     * The label titles are always set. With a null quote both values become null and
     * currentChartValue is ignored. For example, range 30 with a quote gives a left title built
     * from n_day and 30, showing currentChartValue.
     */
    public void setQuote(Quote quote, Double currentChartValue, int range) {
        if (null != quote) {
            setRightDataLabelData(TextFormatter.getFormattedString(ResourceIds.n_day, 1), quote.percentChange);
            setLeftDataLabelData(TextFormatter.getFormattedString(ResourceIds.n_day, range), currentChartValue);
        } else {
            setRightDataLabelData(TextFormatter.getFormattedString(ResourceIds.n_day, 1), null);
            setLeftDataLabelData(TextFormatter.getFormattedString(ResourceIds.n_day, range), null);
        }
    }
}
