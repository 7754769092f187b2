/*
 * Stand-in for achartengine's Point (org.achartengine.model), which no registry here serves: a point
 * on the chart's canvas.
 */
package org.achartengine.model;

import java.io.Serializable;

public class Point implements Serializable {
    private final float x;
    private final float y;

    public Point(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
