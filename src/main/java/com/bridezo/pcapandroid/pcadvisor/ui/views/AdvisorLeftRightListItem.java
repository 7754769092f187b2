/*
 * Draws one horizontal row with two equal-width text cells, the left one left-aligned and the
 * right one right-aligned, on a subtle tint with a minimum table-row height. setLeftRightText
 * fills both cells. The cells are protected fields, so subclasses can restyle them.
 */
package com.bridezo.pcapandroid.pcadvisor.ui.views;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;

import app.core.ViewUtils2;
import app.helpers.ThemeColors;
import app.resources2.DimenIds;

import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView;

public class AdvisorLeftRightListItem extends LinearLayout {
    protected DefaultTextView leftTextView;
    protected DefaultTextView rightTextView;

    public AdvisorLeftRightListItem(Context context) {
        super(context);
        // This is 20 dp in pixels, used as top and bottom padding on both cells. Because of it, a
        // row whose text wraps grows past the minimum height instead of clipping.
        int extraPadding = ViewUtils2.dpToPxInt(context, 20);

        setOrientation(LinearLayout.HORIZONTAL);
        setMinimumHeight(getResources().getDimensionPixelSize(DimenIds.STYLE_TABLE_ROW_HEIGHT));
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(ThemeColors.getSubtleTint());

        leftTextView = new DefaultTextView(context, true);
        leftTextView.setHeaderTitleSize();
        leftTextView.setGravity(Gravity.LEFT);
        leftTextView.setPadding(0, extraPadding, 0, extraPadding);
        // Width 0 with weight 1 on each cell splits the row evenly. For example, a 400 px row
        // gives each cell 200 px, whatever the text lengths.
        addView(leftTextView, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));

        rightTextView = new DefaultTextView(context, true);
        rightTextView.setHeaderTitleSize();
        rightTextView.setGravity(Gravity.RIGHT);
        rightTextView.setPadding(0, extraPadding, 0, extraPadding);
        addView(rightTextView, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
    }

    public void setLeftRightText(String leftText, String rightText) {
        leftTextView.setText(leftText);
        rightTextView.setText(rightText);
    }
}
