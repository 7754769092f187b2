/*
 * Extends the default list item with one extra light subtitle label. The label sits below the
 * right label and just before the bottom-right label. The adapter reaches it through the accessor
 * to set or clear its text.
 */
package com.bridezo.pcapandroid.core.ui.phone.cashflow;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView;
import com.bridezo.pcapandroid.core.ui.widget.DefaultListItem;

import app.helpers.Dimens;
import app.helpers.TextStyles;
import app.helpers.ViewHelper;

public class CashFlowCategoryListItem extends DefaultListItem {
    protected DefaultTextView bottomRightValueLabel;

    public CashFlowCategoryListItem(Context context) {
        super(context);
        RelativeLayout.LayoutParams rightValueLabelParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The label sits below the right label and is anchored to the bottom-right label on both
        // its left and start side, so it keeps its place in left-to-right and right-to-left
        // layouts. alignWithParent makes RelativeLayout align it with the parent when an anchor
        // view is gone.
        rightValueLabelParams.addRule(RelativeLayout.BELOW, rightLabel.getId());
        rightValueLabelParams.addRule(RelativeLayout.LEFT_OF, bottomRightLabel.getId());
        rightValueLabelParams.addRule(RelativeLayout.START_OF, bottomRightLabel.getId());
        rightValueLabelParams.alignWithParent = true;
        bottomRightValueLabel = new DefaultTextView(context);
        bottomRightValueLabel.setSubtitleTextColor();
        bottomRightValueLabel.setFontStyleLight();
        bottomRightValueLabel.setListSubLabelTextSize();
        // The label gets its own generated id so it can be placed in the RelativeLayout like the
        // other labels.
        bottomRightValueLabel.setId(ViewHelper.generateId());
        bottomRightValueLabel.setGravity(Gravity.RIGHT);
        // The top padding comes from TextStyles.getLineLimit() and the right padding is one double
        // unit, which keeps the text off the bottom-right label.
        bottomRightValueLabel.setPadding(0, TextStyles.getLineLimit(), Dimens.INSTANCE.getDoubleUnit(context), 0);
        addView(bottomRightValueLabel, rightValueLabelParams);
    }

    public DefaultTextView bottomRightValueLabel() {
        return bottomRightValueLabel;
    }
}
