/*
 * Holds four chart series of age-and-value points, a worse and a median case plus a target variant
 * of each, and static helpers giving the localized labels and colors for such series. clone copies
 * each series point by point, so the copy's lists and points are separate objects from the
 * original's.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.model.mylife;

import app.helpers.BrandingHelper;
import app.helpers.TextFormatter;
import app.helpers.ThemeColors;
import app.resources.ResourceIds;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MyLifeProjection implements Serializable, Cloneable {
    private static final long serialVersionUID = -1318705481181370974L;

    /**
     * As a non-static inner class, each point keeps a hidden reference to the MyLifeProjection
     * that created it, and serializing a point also serializes that projection.
     */
    public class MyLifeProjectionDataPoint implements Serializable, Cloneable {
        private static final long serialVersionUID = -6579105731991946691L;

        public double value = 0;
        public int age = 0;

        public Object clone() {
            // The copy is bound to the same enclosing projection as this point, not to the
            // projection clone being built.
            MyLifeProjectionDataPoint pt = new MyLifeProjectionDataPoint();
            pt.value = this.value;
            pt.age = this.age;
            return pt;
        }
    }

    public List<MyLifeProjectionDataPoint> worseSeries;
    public List<MyLifeProjectionDataPoint> medianSeries;
    public List<MyLifeProjectionDataPoint> worseTargetSeries;
    public List<MyLifeProjectionDataPoint> medianTargetSeries;

    /**
     * A null series stays null in the copy; a non-null one, even if empty, becomes a new list of
     * cloned points in the same order.
     */
    public Object clone() {
        MyLifeProjection clonedObj = new MyLifeProjection();
        if (worseSeries != null) {
            clonedObj.worseSeries = new ArrayList<MyLifeProjectionDataPoint>();
            for (MyLifeProjectionDataPoint dp : worseSeries) {
                clonedObj.worseSeries.add((MyLifeProjectionDataPoint) dp.clone());
            }
        }
        if (medianSeries != null) {
            clonedObj.medianSeries = new ArrayList<MyLifeProjectionDataPoint>();
            for (MyLifeProjectionDataPoint dp : medianSeries) {
                clonedObj.medianSeries.add((MyLifeProjectionDataPoint) dp.clone());
            }
        }
        if (worseTargetSeries != null) {
            clonedObj.worseTargetSeries = new ArrayList<MyLifeProjectionDataPoint>();
            for (MyLifeProjectionDataPoint dp : worseTargetSeries) {
                clonedObj.worseTargetSeries.add((MyLifeProjectionDataPoint) dp.clone());
            }
        }
        if (medianTargetSeries != null) {
            clonedObj.medianTargetSeries = new ArrayList<MyLifeProjectionDataPoint>();
            for (MyLifeProjectionDataPoint dp : medianTargetSeries) {
                clonedObj.medianTargetSeries.add((MyLifeProjectionDataPoint) dp.clone());
            }
        }
        return clonedObj;
    }



    /**
     * Labels are looked up through TextFormatter by resource id on each call.
     */
    public static String poorSeriesId() {
        return TextFormatter.getString(app.resources.ResourceIds.poor_scenario);
    }

    public static String medianSeriesId() {
        return TextFormatter.getString(app.resources.ResourceIds.median_scenario);
    }

    public static String currentSeriesId() {
        return TextFormatter.getString(app.resources.ResourceIds.current_allocation);
    }

    public static String targetSeriesId() {
        return TextFormatter.getString(app.resources.ResourceIds.alternative_allocation);
    }

    public static int forecastPoorPortfolioScenarioColor() {
        // The poor scenario uses the theme's warning orange for the primary brand and a fixed
        // color constant otherwise; the other two colors come from ThemeColors.
        return BrandingHelper.isPrimaryBrand() ? ThemeColors.getWarningOrange() : 0xff0092c0;
    }

    public static int forecastMedianPortfolioScenarioColor() {
        return ThemeColors.getSkyBlue();
    }

    public static int forecastTargetPortfolioScenarioColor() {
        return ThemeColors.getPlainSurfaceAlt();
    }
}
