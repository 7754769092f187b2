/*
 * Holds one market quote, with its ticker, name and price figures, as public mutable fields. It
 * also provides a copy method, an ascending day-change comparator, a lookup from known index
 * tickers to string resources, and a formatted percent change.
 */
package com.bridezo.pcapandroid.model;

import com.bridezo.pcapandroid.R;
import app.core.NumberFormatUtils;

import java.io.Serializable;
import java.util.Comparator;

public class Quote implements Serializable {

    private static final long serialVersionUID = 9021249019741021851L;

    public static class Index {
        public static final String SP = "^INX";
        public static final String PORTFOLIO = "YOU";
        public static final String PC_INTL_STOCK = "^PC_INTL_STOCK";
        public static final String PC_US_BONDS = "^PC_US_BONDS";
    }

    public static final String TICKER = "ticker";
    public static final String LONG_NAME = "longName";
    public static final String PERCENT_CHANGE = "percentChange";
    public static final String CHANGE = "change";
    public static final String LAST = "last";
    public static final String CLOSE = "close";
    public static final String UPDATE_TIME = "updateTime";
    public static final String DELAY = "delay";
    public static final String PREVIOUS_CLOSE = "previousClose";
    public static final String HIGH = "high";
    public static final String LOW = "low";

    public String ticker = "";
    public String longName = "";
    public double percentChange = 0;
    public double change = 0;
    public double last = 0;
    public double delay = 0;
    public double close = 0;
    public double previousClose = 0;
    public double high = 0;
    public double low = 0;

    /**
     * Orders by percentChange, smallest first, so -1.5 sorts before 0.3; equal values, and any
     * comparison involving NaN, return 0.
     */
    public static Comparator<Quote> SORT_DAY_CHANGE = new Comparator<Quote>() {
        @Override
        public int compare(Quote a, Quote b) {
            if (a.percentChange < b.percentChange) {
                return -1;
            } else if (a.percentChange > b.percentChange) {
                return 1;
            }
            return 0;
        }
    };

    public Quote() {

    }

    /**
     * Only ticker, longName, change, percentChange and last are carried over; delay, close,
     * previousClose, high and low stay 0 in the copy.
     */
    public Quote copy() {
        Quote q = new Quote();
        q.ticker = new String(ticker);
        q.longName = new String(longName);
        q.change = change;
        q.percentChange = percentChange;
        q.last = last;
        return q;
    }

    /**
     * Matches ignore case, so "^inx" finds the same resource as "^INX"; any other ticker gives -1,
     * which callers check before using the result as a resource id.
     */
    public static int descriptionForQuoteTicker(String ticker) {
        if (ticker.equalsIgnoreCase(Index.SP)) {
            return R.string.index_s_and_p;
        } else if (ticker.equalsIgnoreCase(Index.PC_INTL_STOCK)) {
            return R.string.index_pc_intl_stock;
        } else if (ticker.equalsIgnoreCase(Index.PC_US_BONDS)) {
            return R.string.index_pc_us_bonds;
        } else if (ticker.equalsIgnoreCase(Index.PORTFOLIO)) {
            return R.string.index_portfolio;
        }
        return -1;
    }

    public String getFormattedPercentChange() {
        // Keeps the sign and two decimal places; the two boolean flags are passed on to
        // NumberFormatUtils as given.
        return NumberFormatUtils.formatPercent(this.percentChange, true, true, 2);
    }
}
