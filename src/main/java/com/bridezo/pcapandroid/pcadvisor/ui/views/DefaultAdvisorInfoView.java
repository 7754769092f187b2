/*
 * Shows one block of 16sp, left-aligned body text on a subtle tint, padded by a double unit on
 * every side. setText replaces its content.
 */
package com.bridezo.pcapandroid.pcadvisor.ui.views;

import android.content.Context;
import android.view.Gravity;

import app.helpers.Dimens;
import app.helpers.ThemeColors;

import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView;
import com.bridezo.pcapandroid.core.ui.widget.WeightedLayout;

public class DefaultAdvisorInfoView extends WeightedLayout {
    public DefaultTextView bodyTextView;

    public DefaultAdvisorInfoView(Context context) {
        super(context);
        int margin = Dimens.Companion.getDoubleUnit(context);

        setBackgroundColor(ThemeColors.getSubtleTint());

        bodyTextView = new DefaultTextView(context, true);
        bodyTextView.setTextSize(16);
        bodyTextView.setGravity(Gravity.LEFT);
        bodyTextView.setPadding(margin, margin, margin, margin);
        // setNoWeights runs before the text view is added, so the text view is added under the
        // no-weight setting.
        setNoWeights();
        addViewToLayout(bodyTextView);
    }

    public void setText(String text) {
        bodyTextView.setText(text);
    }
}
