package com.bridezo.pcapandroid.core.ui.chart.marketmovers;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import com.bridezo.pcapandroid.core.manager.DateRangeSelectionManager;
import com.bridezo.pcapandroid.core.model.DateRangeType;
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView;

import app.core.NumberFormatUtils;

import app.resources.ResourceIds;

import app.helpers.ColorPalette;
import app.helpers.DateUtils2;
import app.helpers.Dimens;
import app.helpers.TextFormatter;
import app.helpers.TextStyles;
import app.helpers.ThemeColors;

/**
 * One row with three weighted columns: title 1.5, left value 1.0, right value 1.0. Of a total
 * weight of 3.5, the title gets 3/7 of the width and each value column 2/7.
 */
public class BenchmarkSelectorCell extends LinearLayout {
    public DefaultTextView titleLabel;
    public DefaultTextView leftChangeLabel;
    public DefaultTextView rightChangeLabel;

    public BenchmarkSelectorCell(Context context) {
        super(context);
        int padding = Dimens.Companion.getPadding(context);
        setOrientation(HORIZONTAL);
        setBackgroundColor(ColorPalette.getNeutralTextColor());
        setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setPadding(padding, padding, padding, padding);
        setupUI(context);
    }

    private void setupUI(Context context) {
        titleLabel = new DefaultTextView(context);
        titleLabel.setText(TextFormatter.getString(ResourceIds.index));
        TextStyles.styleBodySecondary(titleLabel);
        LinearLayout.LayoutParams titleLayout = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.5f);
        titleLabel.setLayoutParams(titleLayout);
        addView(titleLabel);

        // The left header shows the day count of the investment date range selected when the cell
        // is built. Changing the range later does not update this text.
        int range = DateUtils2.getDaysInRange(DateRangeSelectionManager.getInstance().getSelectedDateRange(DateRangeType.INVESTMENT));
        leftChangeLabel = new DefaultTextView(context);
        TextStyles.styleBodySecondary(leftChangeLabel);
        leftChangeLabel.setText(TextFormatter.getFormattedString(ResourceIds.n_day, range));
        LinearLayout.LayoutParams leftChangeParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
        leftChangeLabel.setLayoutParams(leftChangeParams);
        leftChangeLabel.setGravity(Gravity.END);
        addView(leftChangeLabel);

        rightChangeLabel = new DefaultTextView(context);
        TextStyles.styleBodySecondary(rightChangeLabel);
        // The right column is always the one-day change.
        rightChangeLabel.setText(TextFormatter.getFormattedString(ResourceIds.n_day, 1));
        LinearLayout.LayoutParams rightChangeParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
        rightChangeLabel.setLayoutParams(rightChangeParams);
        rightChangeLabel.setGravity(Gravity.END);
        addView(rightChangeLabel);
    }

    /**
     * A null or NaN value shows the not-available text and takes the colour for zero. Any other
     * value is formatted as a percent and coloured by its sign.
     */
    public void setLeftChangeLabel(Double value) {
        leftChangeLabel.setText(value != null && !value.isNaN() ? NumberFormatUtils.formatPercent(value.doubleValue(), true, true, 2) : TextFormatter.getString(ResourceIds.data_not_available));
        leftChangeLabel.setTextColor(ThemeColors.shadeBySign(value != null && !value.isNaN() ? value : 0.0, 1.0f));
    }

    /**
     * Same rules as the left value: null or NaN shows not-available and is coloured as zero.
     */
    public void setRightChangeLabel(Double value) {
        rightChangeLabel.setText(value != null && !value.isNaN() ? NumberFormatUtils.formatPercent(value.doubleValue(), true, true, 2) : TextFormatter.getString(ResourceIds.data_not_available));
        rightChangeLabel.setTextColor(ThemeColors.shadeBySign(value != null && !value.isNaN() ? value : 0.0, 1.0f));
    }

    public void setTitleLabel(String value) {
        titleLabel.setText(value);
        titleLabel.setTextColor(ThemeColors.getIconColor());
    }
}
