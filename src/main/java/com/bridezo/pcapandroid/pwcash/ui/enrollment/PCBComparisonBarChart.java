/*
 * Draws a bar chart that compares several entries, one bar per data point, with a footer line of
 * text underneath. Each bar is topped by two labels: the entry's description and its formatted
 * value. The constructor builds a fixed-height chart with both axes' labels hidden and a y axis
 * fixed at zero, then places the footer text view directly below it in the relative layout.
 * updateData fills the chart: each call clears the old series and axes, rebuilds every bar and
 * annotation from the supplied content, and renders once at the end.
 */
package com.bridezo.pcapandroid.pwcash.ui.enrollment;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bridezo.pcapandroid.core.ui.chart.DefaultPCXYChart;
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView;
import com.bridezo.pcapandroid.pcnotification.model.UserMessageChartData;
import com.bridezo.pcapandroid.pcnotification.model.UserMessageJsonContent;
import com.bridezo.peacock.core.PCPoint;
import com.bridezo.peacock.plot.datapoint.PCDataPoint;
import com.bridezo.peacock.plot.dataseries.BarSeries;
import com.bridezo.peacock.plot.dataseries.DataSeries;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Locale;

import app.chart.ChartType;
import app.core.NumberFormatUtils;
import app.core.ViewUtils2;
import app.helpers.ColorPalette;
import app.helpers.Dimens;
import app.helpers.TextFormatter;
import app.helpers.ThemeColors;
import app.helpers.ViewHelper;
import app.resource.drawable.StringResources;

import annotation2.AnnotationItem;
import annotation2.AnnotationPlacement;
import annotation2.ChartAnnotation;

import axis.AxisTick;
import axis.ChartAxis;
import axis.LabelPosition;

import chart.style.ChartLabel;
import chart.style.ColorStyle;
import chart.style.Padding;
import chart.style.TextStyle;

public class PCBComparisonBarChart extends RelativeLayout {

    /**
     * Series id that marks the highlighted entry, compared ignoring case. That entry gets a bold
     * label, the header tint and a blue bar, while every other entry with a non-empty id is drawn
     * gray.
     */
    private static final String PCB_SERIES_ID = "personal-capital-cash";
    /**
     * Height in dp, converted to pixels in the constructor; on a screen with density 2 it becomes
     * 400 px.
     */
    private static final int CHART_HEIGHT = 200;

    private DefaultPCXYChart chartView;
    private DefaultTextView chartFooterView;

    public PCBComparisonBarChart(Context context) {
        super(context);

        // The chart fills the width at the fixed height; the generated id set below is what lets
        // the footer be placed BELOW it.
        LayoutParams params = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewUtils2.dpToPxInt(context, CHART_HEIGHT));
        chartView = new DefaultPCXYChart(context);
        chartView.setId(ViewHelper.generateId());
        // Selection is locked down: no dragging, no multi-selection, and a tap on empty space
        // keeps the current selection.
        chartView.setIsSelectionDraggable(false);
        chartView.setIsMultiSelectionAllowed(false);
        chartView.setEmptyTouchClearsSelection(false);

        // Left, right and bottom insets are zeroed so the bars use the full width and sit on the
        // bottom edge; the top inset is left as the chart has it.
        Padding padding = chartView.getInset();
        padding.setLeft(0f);
        padding.setRight(0f);
        padding.setBottom(0f);

        ChartAxis xAxis = chartView.getxAxis();
        ChartAxis yAxis = chartView.getyAxis();
        // Tick labels are hidden on both axes; values appear only through the annotations added in
        // updateData.
        xAxis.setLabelPlacement(LabelPosition.NONE);
        yAxis.setLabelPlacement(LabelPosition.NONE);
        // Fixing the y minimum at zero makes each bar rise from zero rather than from the smallest
        // value shown.
        yAxis.setMinValue(0d, true);

        addView(chartView, params);

        params = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.BELOW, chartView.getId());
        chartFooterView = new DefaultTextView(context);
        chartFooterView.setTextColor(AxisTick.getFooterTextColor());
        // The footer size is read in pixels, truncated to int and converted to dp before it is
        // passed to setTextSize.
        chartFooterView.setTextSize(ViewUtils2.pxToDp(context, (int)AxisTick.getFooterTextSize(context)));
        chartFooterView.setGravity(Gravity.CENTER_HORIZONTAL);
        addView(chartFooterView, params);
    }

    /**
     * Rebuilds the whole chart from content; a null content returns early and leaves the previous
     * chart untouched. content.chartData and each entry's data list are iterated without null
     * checks, so both must be non-null.
     */
    public void updateData(UserMessageJsonContent content) {
        if (content == null) {
            return;
        }

        Context context = getContext();
        Resources res = context.getResources();
        // The old series and axis state are cleared first so that repeated calls do not stack bars
        // from earlier data.
        chartView.removeAllDataSeries();
        chartView.getxAxis().reset();
        chartView.getyAxis().reset();

        chartFooterView.setText(content.chartFooter);

        // Points from every entry collect in this one list and end up in a single bar series, so
        // color is set per point rather than per series.
        List<PCDataPoint> barChartData = new ArrayList<>();
        for(int chartDataIdx = 0; chartDataIdx < content.chartData.size(); chartDataIdx++) {
            UserMessageChartData chartData = content.chartData.get(chartDataIdx);
            int barColor;
            int labelColor;
            // A fresh text style is made per entry because the highlighted entry switches it to
            // bold, and that must not carry over to the next entry.
            TextStyle labelTextStyle = AnnotationItem.createTextStyle(context);

            if (!TextUtils.isEmpty(chartData.id)) {
                if (chartData.id.equalsIgnoreCase(PCB_SERIES_ID)) {
                    labelColor = ThemeColors.getHeaderTint();
                    barColor = ThemeColors.getStatusBlue();
                    labelTextStyle.setTypeface(Typeface.DEFAULT_BOLD);
                }
                else {
                    labelColor = AnnotationItem.defaultColor();
                    barColor = ColorPalette.colorGrayLighter;
                }
            } else {
                // Without an id, position decides: the first entry is gray and every later one is
                // highlighted. For example, three id-less entries give one gray bar followed by
                // two blue bars with bold labels.
                if(chartDataIdx == 0) {
                    labelColor = AnnotationItem.defaultColor();
                    barColor = ColorPalette.colorGrayLighter;
                }
                else {
                    labelColor = ThemeColors.getHeaderTint();
                    barColor = ThemeColors.getStatusBlue();
                    labelTextStyle.setTypeface(Typeface.DEFAULT_BOLD);
                }
            }

            for (PCDataPoint point : chartData.data) {
                // Each source point is copied into a BAR point named after the entry's
                // description, keeping its x and y and taking the chosen fill color.
                PCDataPoint dataPoint = new PCDataPoint(ChartType.BAR, chartData.description, point.getX(), point.getY());
                dataPoint.setFill(new ColorStyle(barColor));
                barChartData.add(dataPoint);

                List<AnnotationItem> annotationItems = new ArrayList<>();

                // Two labels per bar, description first and then the value, both centered and
                // sharing the entry's style and color.
                AnnotationItem titleAnnotation = new AnnotationItem(context, chartData.description);
                ChartLabel titleLabel = titleAnnotation.getText();
                titleLabel.setTextStyle(labelTextStyle);
                titleLabel.setColor(labelColor);
                titleLabel.setAlignment(Paint.Align.CENTER);
                annotationItems.add(titleAnnotation);

                String dataLabel;
                UserMessageJsonContent.UserMessageChartAxisType chartAxisType = content.chartAxisType;
                // Dollar y-axis values are shown as currency with 0 decimals. Anything else,
                // including a null axis type, is shown as a percent with 2 decimals inserted into
                // the precentage_apy format string.
                if (chartAxisType != null && chartAxisType.getYAxisType() == UserMessageJsonContent.UserMessageChartYAxisType.DOLLAR) {
                    dataLabel = NumberFormatUtils.formatCurrency(point.getY(), true, false, 0);
                }
                else {
                    dataLabel = NumberFormatUtils.formatPercent(point.getY(), true, false, 2);
                    dataLabel = String.format(Locale.US, TextFormatter.getString(StringResources.precentage_apy), dataLabel);
                }

                AnnotationItem dataAnnotation = new AnnotationItem(context, dataLabel);
                ChartLabel dataChartLabel = dataAnnotation.getText();
                dataChartLabel.setTextStyle(labelTextStyle);
                dataChartLabel.setColor(labelColor);
                dataChartLabel.setAlignment(Paint.Align.CENTER);
                annotationItems.add(dataAnnotation);

                // The annotation is anchored at the bar's top point (x, y), placed above it, and
                // keyed by the entry's description.
                ChartAnnotation annotation = chartView.addAnnotationWithId(chartData.description, annotationItems, new PCPoint(point.getX(), point.getY()), EnumSet.of(AnnotationPlacement.TOP), true);
                // The line, background and border are removed so only the text shows; the bottom
                // padding of one spacing unit keeps the labels off the bar top.
                annotation.setLine(null);
                annotation.getPainter().setBackground(null);
                annotation.getPainter().setBorder(null);
                annotation.getPainter().getPadding().setBounds(0f, 0f, 0f, Dimens.Companion.getSpacing(context));
            }
        }

        // A single unnamed series carries every bar, and renderChart runs only once after it is
        // added.
        DataSeries series = new BarSeries("", null, null, null);
        series.addDataPoints(barChartData);
        chartView.addDataSeries(series);

        chartView.renderChart();
    }
}
