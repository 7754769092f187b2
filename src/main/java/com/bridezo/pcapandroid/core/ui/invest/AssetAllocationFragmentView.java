/*
 * Lays out the allocation screen as a chart above a list, with a spinner drawn on top. The chart
 * takes the top half and a vertical container takes the bottom half. Inside the container, a frame
 * stacks a hidden holding sort header and a visible classification header, and the list sits under
 * them. The fragment reads the chart, the list and the headers through the getters and swaps which
 * header shows. onLayout places the chart and the list itself after the standard layout pass.
 */
package com.bridezo.pcapandroid.core.ui.invest;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.bridezo.pcapandroid.core.ui.chart.treemap.AssetAllocationChart;
import com.bridezo.pcapandroid.core.ui.defaults.DefaultListView;
import com.bridezo.pcapandroid.core.ui.sort.ClassificationHoldingSortHeader;
import com.bridezo.pcapandroid.core.ui.sort.SortHeader;
import com.bridezo.pcapandroid.core.ui.sort.SortHeaderItem;
import com.bridezo.pcapandroid.core.ui.widget.PCProgressBar;

import app.resources7.IdRes2;
import app.resources.ResourceIds;

import app.helpers.TextFormatter;
import app.helpers.ViewHelper;

public class AssetAllocationFragmentView extends RelativeLayout {
    /**
     * Added last in the constructor, so it draws over the chart and the list; it starts stopped,
     * and setIsLoading turns its animation on and off.
     */
    protected PCProgressBar loadingView;

    protected AssetAllocationChart chartView;
    protected LinearLayout listViewContainer;
    protected DefaultListView listView;
    protected FrameLayout sortHeaderParent;
    protected SortHeader classificationHeader;
    protected SortHeader holdingSortHeader;

    public AssetAllocationFragmentView(
            Context context,
            String style) {
        super(context);
        setId(IdRes2.container_view);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        ViewHelper.setDefaultBackground(this);

        createChartView(context, style);
        addView(chartView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        createListView(context);

        loadingView = new PCProgressBar(context);
        loadingView.animate(false);
        // A fixed box of 150 by 150 raw pixels, centred in the view.
        LayoutParams layoutParams = new LayoutParams(150, 150);
        layoutParams.addRule(CENTER_IN_PARENT);
        loadingView.setLayoutParams(layoutParams);
        addView(loadingView);
    }

    public AssetAllocationChart getChartView() { return chartView; }
    public SortHeader getClassificationHeader() { return classificationHeader; }
    public SortHeader getHoldingHeader() { return holdingSortHeader; }
    public DefaultListView getListView() { return listView; }

    public void setIsLoading(boolean isLoading) {
        loadingView.animate(isLoading);
    }

    /**
     * Two unsortable columns of equal weight: the class title and the percent of total.
     */
    public void createClassificationSortHeader(Context context) {
        getContext().getResources();
        classificationHeader = new SortHeader(context);
        classificationHeader.addUnsortHeaderItem(TextFormatter.getString(ResourceIds.class_title), false, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        classificationHeader.addUnsortHeaderItem(TextFormatter.getString(ResourceIds.percent_total), true, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    public void createHoldingsSortHeader(Context context) {
        holdingSortHeader = new ClassificationHoldingSortHeader(context, true);
    }

    /**
     * The container spans the given bounds, and inside it the list is placed below the sort header
     * frame, replacing the position the container gave it. For example, a 500-pixel container with
     * a 48-pixel header puts the list from 48 to 500.
     */
    public void layoutListView(int l, int t, int r, int b) {
        listViewContainer.layout(l, t, r, b);
        listView.layout(0, sortHeaderParent.getHeight(), listViewContainer.getWidth(), listViewContainer.getHeight());
    }

    public void createListView(Context context) {
        listViewContainer = new LinearLayout(context);
        listViewContainer.setId(ViewHelper.generateId());
        listViewContainer.setOrientation(LinearLayout.VERTICAL);
        sortHeaderParent = new FrameLayout(context);
        sortHeaderParent.setId(ViewHelper.generateId());

        // The holding header is added first and hidden; the fragment shows it, and hides the
        // classification header, once the chart reaches holding level.
        createHoldingsSortHeader(context);
        holdingSortHeader.setVisibility(View.GONE);
        sortHeaderParent.addView(holdingSortHeader, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        createClassificationSortHeader(context);
        sortHeaderParent.addView(classificationHeader, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        listViewContainer.addView(sortHeaderParent, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        listView = new DefaultListView(context);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listViewContainer.addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        addView(listViewContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * For example, a 1080 by 1600 view puts the chart at 0 to 800 and the list container at 800 to
     * 1600; with a 60-pixel header, the list runs from 60 to 800 inside the container.
     */
    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        int width = r - l;
        int height = b - t;
        int halfHeight = height / 2;

        chartView.layout(0, 0, width, halfHeight);
        layoutListView(0, halfHeight, width, height);
    }

    public void createChartView(Context context, String style) {
        chartView = new AssetAllocationChart(context, style, true);
    }

    /**
     * Column 2 matches the adapter's percent-of-total-market-value sort, applied descending when
     * the fragment resets the holding header.
     */
    public int defaultHoldingSortedColumnIndex() {
        return 2;
    }

    public SortHeaderItem.SortDirection defaultSortDirection() {
        return SortHeaderItem.SortDirection.SORT_DESCENDING;
    }
}
