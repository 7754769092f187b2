/*
 * Stand-in for achartengine's XYMultipleSeriesRenderer (org.achartengine.renderer), which no
 * registry here serves: the axes of an x/y chart, drawn horizontally. Each scale (y axis) has its
 * own range, alignment and label color; a range bound not set here is taken from the data.
 */
package org.achartengine.renderer;

import android.graphics.Paint;

import java.util.HashMap;
import java.util.Map;

public class XYMultipleSeriesRenderer extends DefaultRenderer {
    public enum Orientation {
        HORIZONTAL(0), VERTICAL(90);

        private final int angle;

        Orientation(int angle) {
            this.angle = angle;
        }

        public int getAngle() {
            return angle;
        }
    }

    /** Per scale: the four range bounds (min x, max x, min y, max y), NaN while not set. */
    private final Map<Integer, double[]> ranges = new HashMap<>();
    private final Map<Integer, Paint.Align> yAxisAligns = new HashMap<>();
    private final Map<Integer, Paint.Align> yLabelsAligns = new HashMap<>();
    private final Map<Integer, Integer> yLabelsColors = new HashMap<>();
    private int scalesCount = 1;
    private int xLabels = 5;
    private int yLabels = 5;
    private Paint.Align xLabelsAlign = Paint.Align.CENTER;
    private Integer xLabelsColor;
    private double barSpacing;

    private double[] range(int scale) {
        scalesCount = Math.max(scalesCount, scale + 1);
        double[] range = ranges.get(scale);
        if (range == null) {
            range = new double[]{Double.NaN, Double.NaN, Double.NaN, Double.NaN};
            ranges.put(scale, range);
        }
        return range;
    }

    public int getScalesCount() {
        return scalesCount;
    }

    public Orientation getOrientation() {
        return Orientation.HORIZONTAL;
    }

    public void setPanEnabled(boolean enabledX, boolean enabledY) {
    }

    public void setZoomEnabled(boolean enabledX, boolean enabledY) {
    }

    public void setXAxisMin(double min) {
        range(0)[0] = min;
    }

    public void setXAxisMax(double max) {
        range(0)[1] = max;
    }

    public void setYAxisMin(double min) {
        range(0)[2] = min;
    }

    public void setYAxisMax(double max) {
        range(0)[3] = max;
    }

    /** An unset minimum reads as the largest double and an unset maximum as the smallest, so data widens them. */
    private double bound(int scale, int which) {
        double value = range(scale)[which];
        return !Double.isNaN(value) ? value : which % 2 == 0 ? Double.MAX_VALUE : -Double.MAX_VALUE;
    }

    public double getXAxisMin(int scale) {
        return bound(scale, 0);
    }

    public double getXAxisMax(int scale) {
        return bound(scale, 1);
    }

    public double getYAxisMin(int scale) {
        return bound(scale, 2);
    }

    public double getYAxisMax(int scale) {
        return bound(scale, 3);
    }

    public boolean isMinXSet(int scale) {
        return !Double.isNaN(range(scale)[0]);
    }

    public boolean isMaxXSet(int scale) {
        return !Double.isNaN(range(scale)[1]);
    }

    public boolean isMinYSet(int scale) {
        return !Double.isNaN(range(scale)[2]);
    }

    public boolean isMaxYSet(int scale) {
        return !Double.isNaN(range(scale)[3]);
    }

    public int getXLabels() {
        return xLabels;
    }

    public void setXLabels(int count) {
        xLabels = count;
    }

    public int getYLabels() {
        return yLabels;
    }

    public void setYLabels(int count) {
        yLabels = count;
    }

    public Paint.Align getXLabelsAlign() {
        return xLabelsAlign;
    }

    public void setXLabelsAlign(Paint.Align align) {
        xLabelsAlign = align;
    }

    public int getXLabelsColor() {
        return xLabelsColor != null ? xLabelsColor : getLabelsColor();
    }

    public void setXLabelsColor(int color) {
        xLabelsColor = color;
    }

    public float getXLabelsAngle() {
        return 0;
    }

    public float getYLabelsAngle() {
        return 0;
    }

    public Paint.Align getYAxisAlign(int scale) {
        Paint.Align align = yAxisAligns.get(scale);
        return align != null ? align : Paint.Align.LEFT;
    }

    public void setYAxisAlign(Paint.Align align, int scale) {
        range(scale);
        yAxisAligns.put(scale, align);
    }

    public Paint.Align getYLabelsAlign(int scale) {
        Paint.Align align = yLabelsAligns.get(scale);
        return align != null ? align : Paint.Align.CENTER;
    }

    public void setYLabelsAlign(Paint.Align align) {
        yLabelsAligns.put(0, align);
    }

    public int getYLabelsColor(int scale) {
        Integer color = yLabelsColors.get(scale);
        return color != null ? color : getLabelsColor();
    }

    public void setYLabelsColor(int scale, int color) {
        range(scale);
        yLabelsColors.put(scale, color);
    }

    /** The x values that carry a text label instead of a number: none, as no caller adds text labels. */
    public Double[] getXTextLabelLocations() {
        return new Double[0];
    }

    /** The text label at a y value of a scale: none, as no caller adds text labels. */
    public String getYTextLabel(Double y, int scale) {
        return null;
    }

    public double getBarSpacing() {
        return barSpacing;
    }

    /** The gap between bars, as a share of a bar's width. */
    public void setBarSpacing(double spacing) {
        barSpacing = spacing;
    }
}
