/*
 * Builds a vertical annotation panel with a date label on top and three rows below it. Each row
 * pairs a legend item, stretched over the spare width, with a right-aligned value label. Callers
 * fill a row in two steps: the legend's colour and name through the update...Legend methods, and
 * the value's text and colour through the update...Value methods. showOrHideRows then picks which
 * rows and whether the date show. The rows and labels are also public final fields, so callers can
 * reach into them directly.
 */
package com.bridezo.pcapandroid.core.ui.chart.marketmovers;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridezo.pcapandroid.core.ui.chart.AnnotatedChartLegendItemView;
import com.bridezo.pcapandroid.core.ui.drawables.RectDrawable;

/**
 * What a selected point reads in a market movers chart: its date, then a row each for the
 * portfolio (current), the selected benchmark index and the selected ticker, with the legend of
 * that series and its value.
 */
public class MarketMoverHoldingsAnnotationsContainer extends LinearLayout {
    public final TextView dateLabel;
    public final LinearLayout currentValueRow;
    public final AnnotatedChartLegendItemView currentLegendView;
    public final TextView currentValueLabel;
    public final LinearLayout selectedIndexRow;
    public final AnnotatedChartLegendItemView selectedIndexLegendView;
    public final TextView selectedIndexValueLabel;
    public final LinearLayout selectedTickerRow;
    public final AnnotatedChartLegendItemView selectedTickerLegendView;
    public final TextView selectedTickerValueLabel;

    public MarketMoverHoldingsAnnotationsContainer(Context context) {
        super(context);
        setOrientation(VERTICAL);
        // 8 dp converted to pixels, for example 24 px at density 3, used on all four sides.
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);

        dateLabel = new TextView(context);
        addView(dateLabel, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        currentLegendView = new AnnotatedChartLegendItemView(context, 0, "");
        currentValueLabel = new TextView(context);
        // Rows appear in the order of the addRow calls: date, current, selected index, selected
        // ticker.
        currentValueRow = addRow(context, currentLegendView, currentValueLabel);

        selectedIndexLegendView = new AnnotatedChartLegendItemView(context, 0, "");
        selectedIndexValueLabel = new TextView(context);
        selectedIndexRow = addRow(context, selectedIndexLegendView, selectedIndexValueLabel);

        selectedTickerLegendView = new AnnotatedChartLegendItemView(context, 0, "");
        selectedTickerValueLabel = new TextView(context);
        selectedTickerRow = addRow(context, selectedTickerLegendView, selectedTickerValueLabel);
    }

    /**
     * A zero width with weight 1 lets the legend take all the width the value label leaves, so
     * values line up at the right edge. The row is added to this panel and returned so its
     * visibility can be switched later.
     */
    private LinearLayout addRow(Context context, View legend, TextView value) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.addView(legend, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        value.setGravity(Gravity.END);
        row.addView(value, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(row, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return row;
    }

    private static void setLegend(AnnotatedChartLegendItemView legend, int color, String name) {
        // Each call gives the bullet a new RectDrawable background in the given colour; the label
        // gets the name.
        legend.getBulletView().setBackground(new RectDrawable(0.0f, color, 0, 0.0f));
        legend.getLabelText().setText(name);
    }

    public AnnotatedChartLegendItemView getCurrentLegendView() {
        return currentLegendView;
    }

    public AnnotatedChartLegendItemView getSelectedTickerLegendView() {
        return selectedTickerLegendView;
    }

    public void updateCurrentLegend(int color, String name) {
        setLegend(currentLegendView, color, name);
    }

    public void updateSelectedIndexLegend(int color, String name) {
        setLegend(selectedIndexLegendView, color, name);
    }

    public void updateSelectedTickerLegend(int color, String name) {
        setLegend(selectedTickerLegendView, color, name);
    }

    /** The two rows a comparison chart shows: the current series and the one it is compared to. */
    public void updateCurrentAndSelectedLegend(int currentColor, String currentName, int selectedColor, String selectedName) {
        // The compared series goes in the selected ticker row; the selected index row keeps
        // whatever it showed before.
        updateCurrentLegend(currentColor, currentName);
        updateSelectedTickerLegend(selectedColor, selectedName);
    }

    public void updateCurrentValue(String value, int color) {
        currentValueLabel.setText(value);
        currentValueLabel.setTextColor(color);
    }

    public void updateSelectedIndexValue(String value, int color) {
        selectedIndexValueLabel.setText(value);
        selectedIndexValueLabel.setTextColor(color);
    }

    public void updateSelectedTickerValue(String value, int color) {
        selectedTickerValueLabel.setText(value);
        selectedTickerValueLabel.setTextColor(color);
    }

    public void updateCurrentDate(String date) {
        dateLabel.setText(date);
    }

    public void showOrHideRows(boolean showCurrent, boolean showSelectedIndex, boolean showSelectedTicker) {
        // The date always stays visible in this form.
        showOrHideRows(showCurrent, showSelectedIndex, showSelectedTicker, true);
    }

    public void showOrHideRows(boolean showCurrent, boolean showSelectedIndex, boolean showSelectedTicker, boolean showDate) {
        // Hidden rows use GONE, so they take no space and the panel shrinks; for example (true,
        // false, true, false) leaves only the current and ticker rows.
        currentValueRow.setVisibility(showCurrent ? VISIBLE : GONE);
        selectedIndexRow.setVisibility(showSelectedIndex ? VISIBLE : GONE);
        selectedTickerRow.setVisibility(showSelectedTicker ? VISIBLE : GONE);
        dateLabel.setVisibility(showDate ? VISIBLE : GONE);
    }
}
