/*
 * Holds the data points behind a message chart, along with an id and a description. clone builds
 * independent copies of the strings and the point list, and equality is decided by a
 * reflection-based comparison.
 */
package com.bridezo.pcapandroid.pcnotification.model;

import androidx.annotation.Nullable;

import com.bridezo.peacock.plot.datapoint.PCDataPoint;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.chart.ChartType;

import app.helpers.ReflectionUtils;

public class UserMessageChartData implements Serializable, Cloneable {

    private static final long serialVersionUID = -1833026834082663493L;

    public List<PCDataPoint> data = null;
    public String id = null;
    public String description = null;

    // region public methods
    @Override
    public Object clone() {
        UserMessageChartData userMessageChartDataNew = new UserMessageChartData();

        if (id != null) {
            userMessageChartDataNew.id = new String(id);
        }

        if (description != null) {
            userMessageChartDataNew.description = new String(description);
        }

        if (data != null) {
            userMessageChartDataNew.data = new ArrayList<>();
            for (PCDataPoint dataPoint : data) {
                // Each copied point keeps only its x and y values and is rebuilt with
                // ChartType.UNKNOWN and an empty string, so any other state of the point is not
                // carried over.
                PCDataPoint datPointNew = new PCDataPoint(ChartType.UNKNOWN, "", dataPoint.getX(), dataPoint.getY());
                userMessageChartDataNew.data.add(datPointNew);
            }
        }

        return userMessageChartDataNew;
    }
    // endregion

    // region Java Object overrides
    @Override
    public boolean equals(@Nullable Object obj) {
        return ReflectionUtils.areEqual(this, obj);
    }
    // endregion

}
