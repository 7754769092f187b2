/*
 * Holds one market quote for a ticker (name, change, percent change and price levels) and offers
 * static helpers that map benchmark tickers from Index to analytics keys, display names and
 * description resource ids. The same object can travel by Java serialization or by Android Parcel,
 * and the Parcel path writes and reads its ten fields in one fixed order.
 */
package com.bridezo.pcapandroid.core.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.Serializable;

import app.resources.ResourceIds;

import app.helpers.TextFormatter;
import app.helpers.BrandingHelper;

public class Quote implements Serializable, Parcelable {
    
    /**
     * Fixed version id for Java serialization; changing it makes instances serialized under the
     * old id fail to deserialize.
     */
    private static final long serialVersionUID = 9021249019741021851L;
    
    /**
     * Key strings; each one except UPDATE_TIME spells the name of a field of this class.
     */
    public static final String TICKER = "ticker";
    public static final String LONG_NAME = "longName";
    public static final String CHANGE = "change";
    public static final String PERCENT_CHANGE = "percentChange";
    public static final String LAST = "last";
    public static final String DELAY = "delay";
    public static final String CLOSE = "close";
    public static final String PREVIOUS_CLOSE = "previousClose";
    public static final String HIGH = "high";
    public static final String LOW = "low";
    public static final String UPDATE_TIME = "updateTime";

    /**
     * Same text as the literals nameForAnalytics returns; the method does not read these
     * constants, so a change here does not reach it.
     */
    public static final String HOLDINGS_COMPARISION_S_P = "holdings_comparison_s_p";
    public static final String HOLDINGS_COMPARISION_FOREIGN_STOCK = "holdings_comparison_foreign_stock";
    public static final String HOLDINGS_COMPARISION_US_BOND = "holdings_comparison_us_bond";
    public static final String HOLDINGS_COMPARISION_US_STOCK = "holdings_comparison_us_stock";
    public static final String HOLDINGS_COMPARISION_BLENDING = "holdings_comparison_blending";

    public String ticker = "";
    public String longName = "";
    public double change = 0.0;
    public double percentChange = 0.0;
    public double last = 0.0;
    public double delay = 0.0;
    public double close = 0.0;
    public double previousClose = 0.0;
    public double high = 0.0;
    public double low = 0.0;
    
    public Quote() {
        
    }
    
    /**
     * Builds a new Quote carrying ticker, longName, change, percentChange and last; delay, close,
     * previousClose, high and low keep their 0.0 defaults in the copy.
     */
    public Quote copy() {
        Quote q = new Quote();
        q.ticker = new String(this.ticker);
        q.longName = new String(this.longName);
        q.change = this.change;
        q.percentChange = this.percentChange;
        q.last = this.last;
        return q;
    }

    /**
     * For identifying benchmarks
     */
    public static class Index {
        public static final String SP = "^INX";
        public static final String PC_INTL_STOCK = "^PC_INTL_STOCK";
        public static final String PC_US_BONDS = "^PC_US_BONDS";
        public static final String PC_US_STOCKS = "^PC_US_STOCKS";
        public static final String BLENDED = "^PC_BLENDED";
        /**
         * Matched by nameForBenchmark and descriptionForBenchmark but not by nameForAnalytics,
         * which returns "YOU" unchanged.
         */
        public static final String PORTFOLIO = "YOU";
    }
    /**
     * Maps a benchmark ticker case-insensitively to its analytics key, e.g. "^inx" gives
     * "holdings_comparison_s_p"; null or empty input gives "", and any other ticker is returned as
     * given.
     */
    public static String nameForAnalytics(String ticker) {
        if (TextUtils.isEmpty(ticker)) {
            return "";
        }
        if (ticker.equalsIgnoreCase(Index.SP)) {
            return "holdings_comparison_s_p";
        } else if (ticker.equalsIgnoreCase(Index.PC_INTL_STOCK)) {
            return "holdings_comparison_foreign_stock";
        } else if (ticker.equalsIgnoreCase(Index.PC_US_BONDS)) {
            return "holdings_comparison_us_bond";
        } else if (ticker.equalsIgnoreCase(Index.PC_US_STOCKS)) {
            return "holdings_comparison_us_stock";
        } else if (ticker.equalsIgnoreCase(Index.BLENDED)) {
            return "holdings_comparison_blending";
        }
        return ticker;
    }

    /**
     * Maps a benchmark ticker case-insensitively to its display string from resources; null or
     * empty input gives "", and a ticker outside Index, such as a stock symbol, comes back
     * unchanged.
     */
    public static String nameForBenchmark(String ticker) {
        if (TextUtils.isEmpty(ticker)) {
            return "";
        }
        if (ticker.equalsIgnoreCase(Index.SP)) {
            return TextFormatter.getString(ResourceIds.index_s_and_p);
        } else if (ticker.equalsIgnoreCase(Index.PC_INTL_STOCK)) {
            return TextFormatter.getString(ResourceIds.index_pc_intl_stock);
        } else if (ticker.equalsIgnoreCase(Index.PC_US_BONDS)) {
            return TextFormatter.getString(ResourceIds.index_pc_us_bond);
        } else if (ticker.equalsIgnoreCase(Index.PC_US_STOCKS)) {
            return TextFormatter.getString(ResourceIds.index_pc_us_stocks);
        } else if (ticker.equalsIgnoreCase(Index.PORTFOLIO)) {
            return TextFormatter.getString(ResourceIds.index_portfolio);
        } else if (ticker.equalsIgnoreCase(Index.BLENDED)) {
            return TextFormatter.getString(ResourceIds.index_blended);
        }
        return ticker;
    }

    /**
     * @param ticker benchmark ticker
     * @return String resource ID of the benchmark description else -1
     */
    public static int descriptionForBenchmark(final String ticker) {

        // TextUtils.isEmpty covers both null and "", so neither reaches equalsIgnoreCase.
        if (TextUtils.isEmpty(ticker)) {
            return -1;
        }
        if (ticker.equalsIgnoreCase(Index.SP)) {
            // Each branch picks the classic or the empower variant by
            // BrandingHelper.isClassicBrand and returns what TextFormatter.resolveStringRes gives
            // for it; tickers not in Index fall through to -1.
            return TextFormatter.resolveStringRes(BrandingHelper.isClassicBrand() ? ResourceIds.index_sp_description :
                    ResourceIds.index_sp_description_empower);
        } else if (ticker.equalsIgnoreCase(Index.PC_INTL_STOCK)) {
            return TextFormatter.resolveStringRes(BrandingHelper.isClassicBrand() ? ResourceIds.index_pc_intl_stock_description :
                    ResourceIds.index_pc_intl_stock_description_empower);
        } else if (ticker.equalsIgnoreCase(Index.PC_US_BONDS)) {
            return TextFormatter.resolveStringRes(BrandingHelper.isClassicBrand() ? ResourceIds.index_pc_us_bond_description :
                    ResourceIds.index_pc_us_bond_description_empower);
        } else if (ticker.equalsIgnoreCase(Index.PC_US_STOCKS)) {
            return TextFormatter.resolveStringRes(BrandingHelper.isClassicBrand() ? ResourceIds.index_pc_us_stocks_description :
                    ResourceIds.index_pc_us_stocks_description_empower);
        } else if (ticker.equalsIgnoreCase(Index.PORTFOLIO)) {
            return TextFormatter.resolveStringRes(BrandingHelper.isClassicBrand() ? ResourceIds.index_portfolio_description :
                    ResourceIds.index_portfolio_description_empower);
        } else if (ticker.equalsIgnoreCase(Index.BLENDED)) {
            return TextFormatter.resolveStringRes(BrandingHelper.isClassicBrand() ? ResourceIds.index_blended_description_holdings :
                    ResourceIds.index_blended_description_holdings_empower);
        }
        return -1;
    }
    
    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds only strings and doubles.
        return 0;
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes two strings then eight doubles; the Quote(Parcel) constructor must read them in
        // exactly this order, since a Parcel carries no field names and a swap would silently
        // shift values.
        dest.writeString(ticker);
        dest.writeString(longName);
        dest.writeDouble(change);
        dest.writeDouble(percentChange);
        dest.writeDouble(last);
        dest.writeDouble(delay);
        dest.writeDouble(close);
        dest.writeDouble(previousClose);
        dest.writeDouble(high);
        dest.writeDouble(low);
    }
    
    /**
     * Android finds this static CREATOR to rebuild Quote objects and typed arrays from a Parcel.
     */
    public static final Parcelable.Creator<Quote> CREATOR = new Parcelable.Creator<Quote>() {
        @Override
        public Quote createFromParcel(Parcel in) {
            return new Quote(in);
        }
        
        @Override
        public Quote[] newArray(int size) {
            return new Quote[size];
        }
    };
    
    /**
     * Reads in the order writeToParcel writes; ticker and longName come back null if null was
     * written, unlike the "" defaults of the no-arg constructor.
     */
    public Quote(Parcel in) {
        ticker = in.readString();
        longName = in.readString();
        change = in.readDouble();
        percentChange = in.readDouble();
        last = in.readDouble();
        delay = in.readDouble();
        close = in.readDouble();
        previousClose = in.readDouble();
        high = in.readDouble();
        low = in.readDouble();
    }
}
