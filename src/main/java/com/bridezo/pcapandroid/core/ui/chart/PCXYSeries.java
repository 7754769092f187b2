/*
 * Extends XYSeries with a list of chart markers, a color, and direct setters for the cached x and
 * y bounds, so callers can replace the range the base class works out from points. initRange
 * recomputes those bounds from the current points. xAxisDateLabels reads the x values as epoch
 * milliseconds and formats the two ends as dates.
 */
package com.bridezo.pcapandroid.core.ui.chart;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.achartengine.model.XYSeries;

import app.helpers.DateUtils2;

public class PCXYSeries extends XYSeries {
    private static final long serialVersionUID = -8302540561246344424L;
    protected ArrayList<PCLineChartMarker> markers = new ArrayList<>();
    /**
     * Holds -1 until setColor is called.
     */
    protected int color = -1;

    public PCXYSeries(String title) {
        super(title);
    }

    public void addMarker(PCLineChartMarker marker) {
        this.markers.add(marker);
    }

    public int getColor() {
        return this.color;
    }

    @NonNull
    public ArrayList<PCLineChartMarker> getMarkers() {
        // Returns the field itself, not a copy, so changes made by callers change this series'
        // markers.
        return this.markers;
    }

    public void initRange() {
        // Bounds start at opposite extremes (-1.7976931348623157E308 equals -Double.MAX_VALUE) so
        // the first updateRange sets all four; with no items they stay at these extremes.
        this.mMinX = Double.MAX_VALUE;
        this.mMaxX = -1.7976931348623157E308d;
        this.mMinY = Double.MAX_VALUE;
        this.mMaxY = -1.7976931348623157E308d;
        int itemCount = getItemCount();
        for (int i = 0; i < itemCount; i++) {
            updateRange(getX(i), getY(i));
        }
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setMaxX(double maxX) {
        this.mMaxX = maxX;
    }

    public void setMaxY(double maxY) {
        this.mMaxY = maxY;
    }

    public void setMinX(double minX) {
        this.mMinX = minX;
    }

    public void setMinY(double minY) {
        this.mMinY = minY;
    }

    // Expects {minX, maxX, minY, maxY}
    public void setRange(double[] range) {
        // The array must hold at least four values, else an ArrayIndexOutOfBoundsException is
        // thrown.
        this.mMinX = range[0];
        this.mMaxX = range[1];
        this.mMinY = range[2];
        this.mMaxY = range[3];
    }

    public List<String> xAxisDateLabels() {
        // Needs two or more points; with zero or one it returns null, which callers must handle.
        // Otherwise it gives a start and end label from minX and maxX, formatted as M/d/yyyy with
        // the UTC flag true.
        if (getItemCount() > 1) {
            return Arrays.asList(DateUtils2.formatDateWithUtcFlag(new Date((long) getMinX()), "M/d/yyyy", true), DateUtils2.formatDateWithUtcFlag(new Date((long) getMaxX()), "M/d/yyyy", true));
        }
        return null;
    }

    public PCXYSeries(String title, int scaleNumber) {
        super(title, scaleNumber);
    }

    public PCXYSeries(String title, Date startDate, Date endDate) {
        super(title);
        // Two zero-valued points at the start and end dates give the series an x range that covers
        // both dates.
        add(DateUtils2.toMillis(startDate), 0.0d);
        add(DateUtils2.toMillis(endDate), 0.0d);
    }
}
