/*
 * Describes one recommendation: its type, takeaway and explanation text, a subheader carrying the
 * headline figure, and chart series. clone builds a copy with new strings, a cloned subheader and
 * cloned series, and the two getters forward to the subheader.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.model.mylife;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MyLifeRecommendation implements Serializable, Cloneable {
    private static final long serialVersionUID = -3003012328853053532L;

    /**
     * Type values; MyLifeRecommendations keeps one recommendation per kind in fields of these same
     * names.
     */
    public static final String IDLE_CASH = "IDLE_CASH";
    public static final String ASSET_LOCATION = "ASSET_LOCATION";
    public static final String HARVESTING_BENEFIT = "HARVESTING_BENEFIT";
    public static final String FUND_FEE = "FUND_FEE";

    public String type;
    public String takeaway;
    public String explanation;
    public MyLifeRecommendationSubheader subheader;
    public List<MyLifeRecommendationSeries> series;

    public Object clone() {
        MyLifeRecommendation clonedObj = new MyLifeRecommendation();

        // Empty strings are not copied, so a "" field becomes null in the clone.
        if (!TextUtils.isEmpty(this.type)) {
            clonedObj.type = new String(this.type);
        }

        if (!TextUtils.isEmpty(this.takeaway)) {
            clonedObj.takeaway = new String(this.takeaway);
        }

        if (!TextUtils.isEmpty(this.explanation)) {
            clonedObj.explanation = new String(this.explanation);
        }

        if (this.subheader != null) {
            clonedObj.subheader = (MyLifeRecommendationSubheader) this.subheader.clone();
        }

        // A null series list stays null; otherwise each series is cloned in order.
        if (this.series != null) {
            List<MyLifeRecommendationSeries> clonedSeries = new ArrayList<MyLifeRecommendationSeries>();
            for (int i = 0; i < this.series.size(); i++) {
                clonedSeries.add((MyLifeRecommendationSeries) this.series.get(i).clone());
            }
            clonedObj.series = clonedSeries;
        }

        return clonedObj;
    }

    /**
     * Without a subheader both getters return an empty string instead of failing.
     */
    public String getRangeTypeString() {
        if (this.subheader != null) {
            return this.subheader.getRangeTypeString();
        }
        return "";
    }

    public String getRangeValueString() {
        if (this.subheader != null) {
            return this.subheader.getRangeValueString();
        }
        return "";
    }
}
