/*
 * Configures the tablet asset allocation view. It builds a chart that uses this view as both its
 * tree map and grouped bar chart data source, and two sort headers for the classification and
 * holding tables. Each data source call is forwarded to chartView. Labels get a percent of total
 * market value appended, and while chartView is null each call returns an empty string, zero or
 * null. The holdings header starts sorted by its second column, descending.
 */
package com.bridezo.pcapandroid.core.ui.tablet.invest;

import android.content.Context;
import android.content.res.Resources;
import android.widget.LinearLayout;

import com.bridezo.pcapandroid.core.model.Classification;
import com.bridezo.pcapandroid.core.ui.chart.treemap.AssetAllocationChart;
import com.bridezo.pcapandroid.core.ui.chart.treemap.AssetAllocationGroupedBarChart;
import com.bridezo.pcapandroid.core.ui.chart.treemap.AssetAllocationTreeMap;
import com.bridezo.pcapandroid.core.ui.chart.treemap.AssetAllocationTreeMapNode;
import com.bridezo.pcapandroid.core.ui.sort.SortHeader;
import com.bridezo.pcapandroid.core.ui.sort.SortHeaderItem;

import java.util.List;

import app.core.NumberFormatUtils;

import app.resources2.DimenIds;
import app.resources.ResourceIds;

import app.helpers.TextFormatter;

public class AssetAllocationFragmentView extends com.bridezo.pcapandroid.core.ui.invest.AssetAllocationFragmentView
        implements AssetAllocationTreeMap.AssetAllocationTreeMapDataSource, AssetAllocationGroupedBarChart.AssetAllocationGroupedBarChartDataSource {

    public AssetAllocationFragmentView(Context context, String allocationStyle) {
        super(context, allocationStyle);
    }
    /*
     * Data Sources
     */
    @Override
    public void createChartView(Context context, String allocationStyle) {
        // Passing this twice makes the view serve both the tree map and the grouped bar chart; the
        // calls it gets are forwarded back to chartView.
        chartView = new AssetAllocationChart(context, allocationStyle, true, this, this);
    }
    @Override
    public int defaultHoldingSortedColumnIndex() {
        // Index 1 is the percent of total column, the second item added to the holdings header.
        return 1;
    }
    @Override
    public String labelForGroupedBarChartItem(Classification item) {
        if (chartView == null) return "";
        String label = chartView.labelForGroupedBarChartItem(item);
        // An empty or null label gives an empty string with no percent, so unlabeled bars stay
        // blank. A label "Stocks" becomes "Stocks: " plus the formatted percentOfTMV.
        if (label == null || label.isEmpty()) return "";
        return label + ": " + NumberFormatUtils.formatPercent(item.percentOfTMV, true, false, 2);
    }
    @Override
    public int textColorForGroupedBarChartItem(AssetAllocationGroupedBarChart chart, Classification item) {
        return (chartView == null ? 0 : chartView.textColorForGroupedBarChartItem(chart, item));
    }
    @Override
    public int colorForGroupedBarChartItem(AssetAllocationGroupedBarChart chart, Classification item) {
        return (chartView == null ? 0 : chartView.colorForGroupedBarChartItem(chart, item));
    }
    @Override
    public List<? extends Object> valuesForTreeMap(AssetAllocationTreeMap treeMap) {
        // Unlike the other data source calls, this one returns null rather than an empty value
        // while chartView is missing.
        return (chartView == null ? null : chartView.valuesForTreeMap(treeMap));
    }
    @Override
    public double valueForTreeMapNode(AssetAllocationTreeMapNode node) {
        return (chartView == null ? 0 : chartView.valueForTreeMapNode(node));
    }
    @Override
    public int colorForTreeMapNode(AssetAllocationTreeMapNode node) {
        return (chartView == null ? 0 : chartView.colorForTreeMapNode(node));
    }
    @Override
    public int textColorForTreeMapNode(AssetAllocationTreeMapNode node) {
        return (chartView == null ? 0 : chartView.textColorForTreeMapNode(node));
    }
    @Override
    public String labelForTreeMapNode(AssetAllocationTreeMapNode node) {
        if (chartView == null) return "";
        // Tree map labels get the holding's percentOfTMV appended; unlike the bar chart, an empty
        // label is not checked here.
        return chartView.labelForTreeMapNode(node) + ": " + NumberFormatUtils.formatPercent(node.holding.percentOfTMV, true, false, 2);
    }
    /*
     * Headers
     */
    @Override
    public void createClassificationSortHeader(Context context) {
        // Resources come from the view's own context, while the header is built with the context
        // passed in.
        Resources resources = getContext().getResources();
        classificationHeader = new SortHeader(context);
        classificationHeader.setSortViewPadding(0, 0, 0, 0);
        // Classification columns use addUnsortHeaderItem, while the holdings header below uses
        // addSortHeaderItem.
        classificationHeader.addUnsortHeaderItem(TextFormatter.getString(ResourceIds.class_title), false, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.f));
        classificationHeader.addUnsortHeaderItem(TextFormatter.getString(ResourceIds.percent_total), true, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.f));
        classificationHeader.addUnsortHeaderItem(TextFormatter.getString(ResourceIds.one_day), true, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.f));
        // The first three columns share the remaining width equally (width 0, weight 1); the value
        // column has a fixed pixel width from balance_list_item_width.
        classificationHeader.addUnsortHeaderItem(TextFormatter.getString(ResourceIds.value), true, new LinearLayout.LayoutParams(resources.getDimensionPixelSize(DimenIds.balance_list_item_width), LayoutParams.WRAP_CONTENT));
    }
    @Override
    public void createHoldingsSortHeader(Context context) {
        Resources resources = getContext().getResources();
        holdingSortHeader = new SortHeader(context);
        holdingSortHeader.setSortViewPadding(0, 0, 0, 0);
        holdingSortHeader.addSortHeaderItem(TextFormatter.getString(ResourceIds.holding), false, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.f));
        holdingSortHeader.addSortHeaderItem(TextFormatter.getString(ResourceIds.percent_total), true, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.f));
        holdingSortHeader.addSortHeaderItem(TextFormatter.getString(ResourceIds.one_day), true, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.f));
        holdingSortHeader.addSortHeaderItem(TextFormatter.getString(ResourceIds.value), true, new LinearLayout.LayoutParams(resources.getDimensionPixelSize(DimenIds.balance_list_item_width), LayoutParams.WRAP_CONTENT));
        // The initial sort is taken from defaultHoldingSortedColumnIndex, so overriding that
        // method also moves the starting sort column.
        holdingSortHeader.setSort(defaultHoldingSortedColumnIndex(), SortHeaderItem.SortDirection.SORT_DESCENDING);
    }
}
