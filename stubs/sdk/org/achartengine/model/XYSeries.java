/*
 * Stand-in for achartengine's XYSeries (org.achartengine.model), which no registry here serves: a
 * titled series of (x, y) points kept in x order, one y per x (adding at an existing x replaces its
 * y), with the range of its values and the axis scale it is drawn against.
 */
package org.achartengine.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

public class XYSeries implements Serializable {
    private final String title;
    private final int scaleNumber;
    private final TreeMap<Double, Double> points = new TreeMap<>();
    private List<Double> keys;
    protected double mMinX = Double.MAX_VALUE;
    protected double mMaxX = -Double.MAX_VALUE;
    protected double mMinY = Double.MAX_VALUE;
    protected double mMaxY = -Double.MAX_VALUE;

    public XYSeries(String title) {
        this(title, 0);
    }

    public XYSeries(String title, int scaleNumber) {
        this.title = title;
        this.scaleNumber = scaleNumber;
    }

    public String getTitle() {
        return title;
    }

    public int getScaleNumber() {
        return scaleNumber;
    }

    public synchronized void add(double x, double y) {
        points.put(x, y);
        keys = null;
        updateRange(x, y);
    }

    /** Widens the range by one point; a missing y (NaN or Double.MAX_VALUE) leaves the y range. */
    protected void updateRange(double x, double y) {
        mMinX = Math.min(mMinX, x);
        mMaxX = Math.max(mMaxX, x);
        if (!Double.isNaN(y) && y != Double.MAX_VALUE) {
            mMinY = Math.min(mMinY, y);
            mMaxY = Math.max(mMaxY, y);
        }
    }

    private synchronized List<Double> keys() {
        if (keys == null) {
            keys = new ArrayList<>(points.keySet());
        }
        return keys;
    }

    public synchronized double getX(int index) {
        return keys().get(index);
    }

    public synchronized double getY(int index) {
        return points.get(keys().get(index));
    }

    public synchronized int getItemCount() {
        return points.size();
    }

    /** The position of x among the series' x values, or -1. */
    public synchronized int getIndexForKey(double x) {
        return points.containsKey(x) ? points.headMap(x).size() : -1;
    }

    /**
     * The points from start to stop, widened by up to beforeAfterPoints points on each side, so
     * that lines run on to the edges of the drawn range.
     */
    public synchronized SortedMap<Double, Double> getRange(double start, double stop, int beforeAfterPoints) {
        Double from = start;
        Double to = stop;
        for (int i = 0; i < beforeAfterPoints && points.lowerKey(from) != null; i++) {
            from = points.lowerKey(from);
        }
        for (int i = 0; i < beforeAfterPoints && points.higherKey(to) != null; i++) {
            to = points.higherKey(to);
        }
        return from > to ? new TreeMap<>() : new TreeMap<>(points.subMap(from, true, to, true));
    }

    public double getMinX() {
        return mMinX;
    }

    public double getMaxX() {
        return mMaxX;
    }

    public double getMinY() {
        return mMinY;
    }

    public double getMaxY() {
        return mMaxY;
    }
}
