/*
 * One named chart series of x/y points used by a recommendation, with clone copying the name and
 * each point into a new list.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.model.mylife;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MyLifeRecommendationSeries implements Serializable, Cloneable {
    private static final long serialVersionUID = -3673171990858221085L;

    /**
     * Non-static inner class: each point holds a reference to the series that created it, and a
     * cloned point keeps the original's series as its enclosing instance.
     */
    public class MyLifeRecommendationSeriesDataPoint implements Serializable, Cloneable {
        private static final long serialVersionUID = -6579105731991946691L;

        public long x = 0;
        public double y = 0;

        public Object clone() {
            MyLifeRecommendationSeriesDataPoint pt = new MyLifeRecommendationSeriesDataPoint();
            pt.x = this.x;
            pt.y = this.y;
            return pt;
        }
    }

    public String name;
    public List<MyLifeRecommendationSeriesDataPoint> data;

    public Object clone() {
        MyLifeRecommendationSeries clonedObj = new MyLifeRecommendationSeries();

        // An empty name becomes null in the copy; a null data list stays null.
        if (!TextUtils.isEmpty(this.name)) {
            clonedObj.name = new String(this.name);
        }

        if (this.data != null) {
            List<MyLifeRecommendationSeriesDataPoint> clonedList = new ArrayList<MyLifeRecommendationSeriesDataPoint>(this.data.size());
            for (int i = 0; i < this.data.size(); ++i) {
                clonedList.add((MyLifeRecommendationSeriesDataPoint) this.data.get(i).clone());
            }
            clonedObj.data = clonedList;
        }

        return clonedObj;
    }
}
