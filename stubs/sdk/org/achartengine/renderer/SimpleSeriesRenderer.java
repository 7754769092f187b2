/*
 * Stand-in for achartengine's SimpleSeriesRenderer (org.achartengine.renderer), which no registry
 * here serves: how one series is drawn, here its color.
 */
package org.achartengine.renderer;

import android.graphics.Color;

import java.io.Serializable;

public class SimpleSeriesRenderer implements Serializable {
    private int color = Color.BLUE;

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }
}
