/*
 * Lays out one horizontal row of weighted columns: date, description, account and amount, with an
 * optional split icon placed before the amount. Column widths come from static helpers that the
 * list item also uses, so separate rows stay aligned. Date is fixed at 0.185 and amount at 0.26.
 * The remaining 0.555 is split 60/40, giving description 0.333 and account 0.222. hideAccountInfo
 * removes the account column and gives description the whole 0.555.
 */
package com.bridezo.pcapandroid.core.ui.tablet.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView;

import app.core.DrawableHelper;

import app.resources2.DrawableIds;

import app.helpers.Dimens;
import app.helpers.ViewHelper;
import app.helpers.ResourceIds;
import app.helpers.ThemeColors;

public class PCTransactionsTabletRow extends LinearLayout {
    protected FrameLayout dateLayout;
    protected DefaultTextView dateLabel;
    protected FrameLayout descriptionLayout;
    protected DefaultTextView descriptionLabel;
    protected FrameLayout accountLayout;
    protected DefaultTextView accountLabel;
    protected LinearLayout amountLayout;
    protected ImageView splitIconView;
    protected DefaultTextView amountLabel;

    public PCTransactionsTabletRow(Context context) {
        super(context);
        int spacing = Dimens.Companion.getSpacing(context);

        setOrientation(HORIZONTAL);

        // A single WRAP_CONTENT params instance is reused for the date, description and account
        // labels.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        dateLayout = new FrameLayout(context);
        // Zero width plus a weight lets LinearLayout share the row width by these fractions.
        dateLayout.setLayoutParams(new LinearLayout.LayoutParams(
                0,
                LayoutParams.WRAP_CONTENT,
                getColumnWidthPercentDate()));
        dateLayout.setPadding(spacing, 0, spacing, 0);

        dateLabel = new DefaultTextView(context);
        dateLabel.setListLabelTextSize();
        dateLabel.setGravity(Gravity.LEFT);
        dateLabel.setId(ViewHelper.generateId());
        dateLayout.addView(dateLabel, params);
        addView(dateLayout);

        descriptionLayout = new FrameLayout(context);
        descriptionLayout.setLayoutParams(new LinearLayout.LayoutParams(
                0,
                LayoutParams.WRAP_CONTENT,
                getColumnWidthPercentDescription(false)));
        descriptionLayout.setPadding(spacing, 0, spacing, 0);

        descriptionLabel = new DefaultTextView(context);
        descriptionLabel.setListLabelTextSize();
        descriptionLabel.setGravity(Gravity.LEFT);
        descriptionLabel.setId(ViewHelper.generateId());
        descriptionLayout.addView(descriptionLabel, params);
        addView(descriptionLayout);

        accountLayout = new FrameLayout(context);
        accountLayout.setLayoutParams(new LinearLayout.LayoutParams(
                0,
                LayoutParams.WRAP_CONTENT,
                getColumnWidthPercentAccount()));
        accountLayout.setPadding(spacing, 0, spacing, 0);

        accountLabel = new DefaultTextView(context);
        accountLabel.setListSubLabelTextSize();
        accountLabel.setGravity(Gravity.LEFT);
        accountLabel.setId(ViewHelper.generateId());
        accountLayout.addView(accountLabel, params);
        addView(accountLayout);

        amountLayout = new LinearLayout(context);
        // Right and vertical-center gravity keeps the icon and amount against the column's right
        // edge.
        amountLayout.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        amountLayout.setLayoutParams(new LinearLayout.LayoutParams(
                0,
                LayoutParams.WRAP_CONTENT,
                getColumnWidthPercentAmount()));
        amountLayout.setPadding(spacing, 0, spacing, 0);
        splitIconView = new ImageView(context);
        splitIconView.setImageDrawable(
            DrawableHelper.getTintedDrawable(
                context,
                ResourceIds.identity(DrawableIds.ic_split_transaction),
                ThemeColors.getHeaderTint()
            )
        );
        LinearLayout.LayoutParams iconLayoutParams = new LinearLayout.LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        );
        // The right margin separates the icon from the amount text.
        iconLayoutParams.setMargins(0, 0, spacing, 0);
        splitIconView.setLayoutParams(iconLayoutParams);
        // Hidden by default. GONE lets the amount use the icon's space until showSplitIcon(true)
        // is called.
        splitIconView.setVisibility(GONE);
        amountLayout.addView(splitIconView);

        amountLabel = new DefaultTextView(context);
        amountLabel.setListLabelTextSize();
        amountLabel.setGravity(Gravity.RIGHT);
        amountLabel.setId(ViewHelper.generateId());
        amountLayout.addView(amountLabel, new LinearLayout.LayoutParams(
            LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(amountLayout);
    }

    /**
     * Passing true to the description helper yields the full 0.555, which absorbs the hidden
     * account column's 0.222 share.
     */
    public void hideAccountInfo() {
        accountLayout.setVisibility(GONE);
        descriptionLayout.setLayoutParams(new LinearLayout.LayoutParams(
                0,
                LayoutParams.WRAP_CONTENT,
            getColumnWidthPercentDescription(true)));
    }

    /**
     * Splits what date and amount leave: 1 - 0.185 - 0.26 = 0.555. true gives 0.4 × 0.555 = 0.222,
     * false gives 0.6 × 0.555 = 0.333.
     */
    public static float calculateColumnWidthPercentFor4Columns(boolean isWidest) {
        return (isWidest ? 0.4f : 0.6f) * (1 - getColumnWidthPercentDate() - getColumnWidthPercentAmount());
    }

    public static float getColumnWidthPercentAccount() {
        return calculateColumnWidthPercentFor4Columns(true);
    }

    public static float getColumnWidthPercentAmount() {
        return 0.26f;
    }

    public static float getColumnWidthPercentDate() {
        return 0.185f;
    }

    /**
     * true returns the whole remaining 0.555. false returns the 0.333 share used while the account
     * column is present.
     */
    public static float getColumnWidthPercentDescription(boolean isAccountLabelVisible) {
        return isAccountLabelVisible ? 1 - getColumnWidthPercentDate() - getColumnWidthPercentAmount() : calculateColumnWidthPercentFor4Columns(false);
    }

    public void showSplitIcon(boolean showSplitIcon) {
        splitIconView.setVisibility(showSplitIcon ? VISIBLE : GONE);
    }
}
