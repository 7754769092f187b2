/*
 * Draws a comparison of projected and desired spending in two rows. The projected title and amount
 * are on top, a thin Bar is in the middle, and the desired title and amount are below. Each title
 * sits to the left of its amount on the same baseline, and the amounts are pinned to the right
 * edge. Callers set the title text through setTitleLabels and the values through
 * setDesiredSpending, which formats both amounts as currency and hands them to the bar, either
 * animated or at once.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.ui.retirementplanner;

import android.content.Context;
import android.view.Gravity;
import android.widget.RelativeLayout;

import com.bridezo.pcapandroid.core.ui.chart.networth.Bar;
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView;

import app.core.NumberFormatUtils;
import app.core.ViewUtils2;

import app.helpers.Dimens;
import app.helpers.ThemeColors;
import app.helpers.ViewHelper;

public class ForecastMonthlySpendingPowerView extends RelativeLayout {
    private double projectedSpending = 0.0, desiredSpending = 0.0;

    private String projectedTitleLabelText, desiredTitleLabelText;
    private Bar bar;

    private DefaultTextView projectedTitleLabel, projectedAmountLabel;
    private DefaultTextView desiredTitleLabel, desiredAmountLabel;

    public ForecastMonthlySpendingPowerView(Context context) {
        super(context);

        // Half the default padding, with padding2 a quarter of it. For example, a default of 16
        // gives 8 and 4.
        int padding = (Dimens.Companion.getDefaultPadding(context) / 2);
        int padding2 = (padding / 2);

        setGravity(Gravity.CENTER_VERTICAL);

        // Projected spending
        // add Amount
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(ALIGN_PARENT_RIGHT);
        layoutParams.addRule(ALIGN_PARENT_TOP);
        // alignWithParent makes a rule whose anchor view is GONE fall back to the parent's edge.
        layoutParams.alignWithParent = true;
        projectedAmountLabel = new DefaultTextView(context);
        projectedAmountLabel.setTextColor(ThemeColors.getBlueStrong());
        projectedAmountLabel.setPadding(padding, padding2, 0, padding2);
        projectedAmountLabel.setTextSize(ViewUtils2.scaleFont(context, 12));
        projectedAmountLabel.setId(ViewHelper.generateId());
        projectedAmountLabel.setGravity(Gravity.RIGHT);
        addView(projectedAmountLabel, layoutParams);

        // add Title
        layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(ALIGN_PARENT_LEFT);
        // Bounding the title by the amount on its right keeps a long title from running under the
        // amount.
        layoutParams.addRule(LEFT_OF, projectedAmountLabel.getId());
        layoutParams.addRule(ALIGN_BASELINE, projectedAmountLabel.getId());
        layoutParams.addRule(ALIGN_PARENT_TOP);
        layoutParams.alignWithParent = true;
        projectedTitleLabel = new DefaultTextView(context);
        projectedTitleLabel.setTextColor(ThemeColors.getBlueStrong());
        projectedTitleLabel.setPadding(0, padding2, padding, padding2);
        projectedTitleLabel.setTextSize(ViewUtils2.scaleFont(getContext(), 12));
        projectedTitleLabel.setId(ViewHelper.generateId());
        // projectedTitleLabelText is still null at this point. The real text arrives through
        // setTitleLabels.
        projectedTitleLabel.setText(projectedTitleLabelText);
        addView(projectedTitleLabel, layoutParams);

        bar = new Bar(context);
        bar.setId(ViewHelper.generateId());
        // The bar must exist before these calls, because both setters touch it. setHighlightColor
        // also recolors the projected labels that were already added.
        setHighlightColor(ThemeColors.getBlueStrong(), ThemeColors.getBlueStrong());
        setBarBackgroundColor(ThemeColors.getOutlineBase());
        // The bar spans the full width, is 2 dp tall, and sits under the projected title.
        layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, ViewUtils2.dpToPxInt(context, 2));
        layoutParams.addRule(BELOW, projectedTitleLabel.getId());
        addView(bar, layoutParams);

        // Desired spending
        // add Amount
        layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(ALIGN_PARENT_RIGHT);
        // The desired row is anchored both below the bar and to the parent's bottom.
        layoutParams.addRule(BELOW, bar.getId());
        layoutParams.addRule(ALIGN_PARENT_BOTTOM);
        layoutParams.alignWithParent = true;
        desiredAmountLabel = new DefaultTextView(context);
        desiredAmountLabel.setSubtitleTextColor();
        desiredAmountLabel.setPadding(padding, padding2, 0, padding2);
        desiredAmountLabel.setTextSize(ViewUtils2.scaleFont(context, 12));
        desiredAmountLabel.setId(ViewHelper.generateId());
        desiredAmountLabel.setGravity(Gravity.RIGHT);
        addView(desiredAmountLabel, layoutParams);

        // add Title
        layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(ALIGN_PARENT_LEFT);
        layoutParams.addRule(BELOW, bar.getId());
        layoutParams.addRule(LEFT_OF, desiredAmountLabel.getId());
        layoutParams.addRule(ALIGN_BASELINE, desiredAmountLabel.getId());
        layoutParams.addRule(ALIGN_PARENT_BOTTOM);
        layoutParams.alignWithParent = true;
        desiredTitleLabel = new DefaultTextView(context);
        desiredTitleLabel.setSubtitleTextColor();
        desiredTitleLabel.setPadding(0, padding2, padding, padding2);
        desiredTitleLabel.setTextSize(ViewUtils2.scaleFont(getContext(), 12));
        desiredTitleLabel.setId(ViewHelper.generateId());
        desiredTitleLabel.setText(desiredTitleLabelText);
        addView(desiredTitleLabel, layoutParams);
    }

    public void setDesiredSpending(double desiredSpending, double projectedSpending) {
        // Shortcut that skips animation, so the bar jumps straight to the new values.
        setDesiredSpending(desiredSpending, projectedSpending, false);
    }

    public void setHighlightColor(int textColor, int color) {
        projectedAmountLabel.setTextColor(textColor);
        projectedTitleLabel.setTextColor(textColor);
        bar.setColor(color);
    }

    public void setTitleLabels(String projectedTitleLabelText, String desiredTitleLabelText) {
        this.projectedTitleLabelText = projectedTitleLabelText;
        this.desiredTitleLabelText = desiredTitleLabelText;
        projectedTitleLabel.setText(projectedTitleLabelText);
        desiredTitleLabel.setText(desiredTitleLabelText);
    }

    public void setDesiredSpending(double desiredSpending, double projectedSpending, boolean animated) {
        this.desiredSpending = desiredSpending;
        this.projectedSpending = projectedSpending;
        // Both amounts go through the same currency formatting, so the labels and the bar always
        // show the same pair of values.
        projectedAmountLabel.setText(NumberFormatUtils.formatCurrency(this.projectedSpending, true, false, 0));
        desiredAmountLabel.setText(NumberFormatUtils.formatCurrency(this.desiredSpending, true, false, 0));
        if (animated) {
            // The bar receives projected first and desired second. updateBounds animates the
            // change, while updateBoundsImmediate applies it at once.
            bar.updateBounds(this.projectedSpending, this.desiredSpending);
        } else {
            bar.updateBoundsImmediate(this.projectedSpending, this.desiredSpending);
        }
    }

    public void setBarBackgroundColor(int color) {
        bar.setBackgroundColor(color);
    }
}
