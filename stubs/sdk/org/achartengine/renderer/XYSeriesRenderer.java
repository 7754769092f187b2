/*
 * Stand-in for achartengine's XYSeriesRenderer (org.achartengine.renderer), which no registry here
 * serves: a line series' width and the optional fill below its line.
 */
package org.achartengine.renderer;

public class XYSeriesRenderer extends SimpleSeriesRenderer {
    private float lineWidth = 1;
    private boolean fillBelowLine;
    private int fillBelowLineColor;

    public float getLineWidth() {
        return lineWidth;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public boolean isFillBelowLine() {
        return fillBelowLine;
    }

    public void setFillBelowLine(boolean fill) {
        fillBelowLine = fill;
    }

    public int getFillBelowLineColor() {
        return fillBelowLineColor;
    }

    public void setFillBelowLineColor(int color) {
        fillBelowLineColor = color;
    }
}
