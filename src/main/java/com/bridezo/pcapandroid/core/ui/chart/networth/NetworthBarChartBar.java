/*
 * Puts a label on the left and a value on the right in one row, with an 8 dp Bar under them
 * spanning the full width. Text and bar are updated separately: setValue changes only the text,
 * and updateBar animates the bar to the value's share of max. A caller must change both to keep
 * them in step.
 */
package com.bridezo.pcapandroid.core.ui.chart.networth;

import android.content.Context;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One labelled bar of a bar chart header: the label and the value above a bar whose length shows
 * the value against the chart's largest one.
 */
public class NetworthBarChartBar extends LinearLayout {
    private final TextView valueView;
    private final Bar bar;

    public NetworthBarChartBar(Context context, String label, String value) {
        super(context);
        setOrientation(VERTICAL);

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(HORIZONTAL);
        TextView labelView = new TextView(context);
        labelView.setText(label);
        // A zero width with weight 1 lets the label take the space the value leaves, so the value
        // sits at the right end.
        texts.addView(labelView, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        valueView = new TextView(context);
        valueView.setText(value);
        texts.addView(valueView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(texts, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        bar = new Bar(context);
        int barHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, context.getResources().getDisplayMetrics());
        addView(bar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, barHeight));
    }

    public void setBarColor(int color) {
        bar.setColor(color);
    }

    public void setValue(String value) {
        valueView.setText(value);
    }

    /**
     * The bar animates from what it shows now; a max of 0 drives it to empty.
     */
    public void updateBar(double value, double max) {
        bar.updateBounds(value, max);
    }
}
