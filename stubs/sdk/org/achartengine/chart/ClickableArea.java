/*
 * Stand-in for achartengine's ClickableArea (org.achartengine.chart), which no registry here
 * serves: the screen area of one drawn point and the values it stands for.
 */
package org.achartengine.chart;

import android.graphics.RectF;

public class ClickableArea {
    private final RectF rect;
    private final double x;
    private final double y;

    public ClickableArea(RectF rect, double x, double y) {
        this.rect = rect;
        this.x = x;
        this.y = y;
    }

    public RectF getRect() {
        return rect;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }
}
