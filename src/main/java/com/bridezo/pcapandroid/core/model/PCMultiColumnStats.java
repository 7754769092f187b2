/*
 * Display settings for one stat column: a title and value with view width, title size, title and
 * value colors, and title flags.
 */
package com.bridezo.pcapandroid.core.model;

import java.io.Serializable;

public class PCMultiColumnStats implements Serializable {
    private static final long serialVersionUID = 5628584129751477707L;

    public String title;
    public String value;
    public int viewWidth;
    public float titleSize;
    public int titleColor;
    public int valueColor;
    public boolean titleMultiline;
    public boolean titleAllCaps;

    /**
     * All fields start empty, zero or false, so width, size and colors stay 0 until the caller
     * sets them.
     */
    public PCMultiColumnStats() {
        title = "";
        value = "";
        viewWidth = 0;
        titleSize = 0;
        titleColor = 0;
        valueColor = 0;
        titleMultiline = false;
        titleAllCaps = false;
    }
}
