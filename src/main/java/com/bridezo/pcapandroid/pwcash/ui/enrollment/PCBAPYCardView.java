/*
 * Lays out a vertical card on the subtle tint background, with the APY figure centered above a
 * fixed no-minimum-balance note; setAPY passes the rate text straight to the inner PCBAPYView.
 */
package com.bridezo.pcapandroid.pwcash.ui.enrollment;

import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView;

import app.resource.drawable.StringResources;

import app.helpers.Dimens;
import app.helpers.TextFormatter;
import app.helpers.TextStyles;
import app.helpers.ThemeColors;
import app.helpers.ViewHelper;

public class PCBAPYCardView extends LinearLayout {
    protected DefaultTextView summaryView;
    protected PCBAPYView apyView;

    public PCBAPYCardView(Context context) {
        super(context);

        Resources resources = context.getResources();

        setOrientation(LinearLayout.VERTICAL);
        setBackgroundColor(ThemeColors.getSubtleTint());
        setGravity(Gravity.CENTER_HORIZONTAL);

        int spacing = Dimens.INSTANCE.getSpacing(context);
        int padding = ViewHelper.getPaddingSize(context);
        // Horizontal padding is the spacing unit and vertical padding is the standard padding
        // size, so these set the card's edges rather than child margins.
        setPadding(spacing, padding, spacing, padding);

        apyView = new PCBAPYView(context);
        // Wrapping the APY row lets the card's CENTER_HORIZONTAL gravity center it, while the note
        // spans the full width and centers its own text.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        addView(apyView, layoutParams);

        summaryView = new DefaultTextView(context);
        summaryView.setGravity(Gravity.CENTER_HORIZONTAL);
        TextStyles.styleBodyToggle(summaryView, false);
        // Top padding of one spacing unit separates the note from the APY row; the bottom is 0
        // because the card's own padding already supplies that edge.
        summaryView.setPadding(spacing, spacing, spacing, 0);
        summaryView.setText(TextFormatter.resolveStringRes(StringResources.no_minimum_balance_required));

        layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        addView(summaryView, layoutParams);
    }

    public void setAPY(String apy) {
        apyView.setValue(apy);
    }
}
