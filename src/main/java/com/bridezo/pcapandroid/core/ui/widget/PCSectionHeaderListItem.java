/*
 * A header row with two labels: the right one is pinned to the right edge and sized to its text,
 * and the left one sits to its left, baseline-aligned, in the remaining space. The constructor
 * fixes this layout once. setData fills both labels and decides whether the left one may wrap, and
 * the other setters apply the same change to both labels.
 */
package com.bridezo.pcapandroid.core.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.RelativeLayout;

import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView;

import app.helpers.Dimens;
import app.helpers.TextStyles;
import app.helpers.ThemeColors;

/**
 * A customizable section header that displays a left and a right label.
 */

public class PCSectionHeaderListItem extends RelativeLayout {
    /**
     * Both labels are protected so subclasses can restyle them after construction.
     */
    protected DefaultTextView leftLabel, rightLabel;


    public PCSectionHeaderListItem(Context context) {
        super(context);
        int padding = Dimens.Companion.getPadding(context);
        this.setBackgroundColor(ThemeColors.getLightBackground());
        this.setPadding(padding, padding, padding, padding);

        LayoutParams rightParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        rightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // With alignWithParent, RelativeLayout falls back to the parent's edges when the anchor
        // view is gone.
        rightParams.alignWithParent = true;
        rightLabel = new DefaultTextView(context);
        TextStyles.styleBodySecondary(rightLabel);
        rightLabel.setGravity(Gravity.RIGHT);
        addView(rightLabel, rightParams);

        LayoutParams leftParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        leftParams.addRule(ALIGN_PARENT_LEFT);
        // Keeping the left label to the left of the right label stops long subtext from running
        // underneath the info text.
        leftParams.addRule(LEFT_OF, rightLabel.getId());
        leftParams.addRule(ALIGN_BASELINE, rightLabel.getId());
        leftParams.alignWithParent = true;
        leftLabel = new DefaultTextView(context);
        TextStyles.styleBodySecondary(leftLabel);
        leftLabel.setGravity(Gravity.LEFT);
        leftLabel.setSingleLine();
        // On a single line, long subtext is cut with an ellipsis at its end instead of pushing
        // into the right label.
        leftLabel.setEllipsize(TextUtils.TruncateAt.END);
        addView(leftLabel, leftParams);
    }

    public void setData(String subtext, String info) {
        // The left label wraps only when there is no info beside it: setData("Long title", "")
        // allows several lines, while setData("Long title", "3 items") keeps it to one ellipsized
        // line.
        leftLabel.setSingleLine(!TextUtils.isEmpty(info));
        leftLabel.setText(subtext);
        rightLabel.setText(info);
    }

    public void setLabelStyle(boolean subTextBold, boolean infoBold) {
        // These flags turn all-caps on or off; text weight is set separately through setTextBold.
        leftLabel.setAllCaps(subTextBold);
        rightLabel.setAllCaps(infoBold);
    }

    public void setTextBold(boolean leftTextBold, boolean rightTextBold) {
        leftLabel.setBold(leftTextBold);
        rightLabel.setBold(rightTextBold);
    }

    public void setTextColor(int color) {
        leftLabel.setTextColor(color);
        rightLabel.setTextColor(color);
    }

    public void setTextSize(float size) {
        leftLabel.setTextSize(size);
        rightLabel.setTextSize(size);
    }
}
