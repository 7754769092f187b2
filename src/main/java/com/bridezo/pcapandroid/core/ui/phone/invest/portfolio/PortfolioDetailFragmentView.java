/*
 * Builds the account detail layout as a vertical column that fills the parent. A chart area and a
 * scrolling holdings list share the height left over by the sort header. A 4-pixel shadow is laid
 * over the column and a 150-pixel progress spinner is centred in the chart area. A global layout
 * listener, present only while the view is attached, moves the shadow down to the chart's current
 * height so it follows the chart's bottom edge. The fragment reaches the parts through the getters
 * and starts or stops the spinner with displayLoader.
 */
package com.bridezo.pcapandroid.core.ui.phone.invest.portfolio;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.bridezo.pcapandroid.core.ui.chart.AnnotatedPortfolioDetailChart;
import com.bridezo.pcapandroid.core.ui.daterangeselector.PWSmallDateRangeButton;
import com.bridezo.pcapandroid.core.ui.defaults.DefaultListView;
import com.bridezo.pcapandroid.core.ui.sort.HoldingSortHeader;
import com.bridezo.pcapandroid.core.ui.sort.SortHeader;
import com.bridezo.pcapandroid.core.ui.sort.SortHeaderItem;
import com.bridezo.pcapandroid.core.ui.widget.PCProgressBar;

import app.helpers.ViewHelper;

public class PortfolioDetailFragmentView extends RelativeLayout {
    protected AnnotatedPortfolioDetailChart chartView;
    protected LinearLayout listContainerView;
    protected PCProgressBar loadingView;
    protected DefaultListView listView;
    protected HoldingSortHeader sortHeaderView;
    protected View chartShadow;

    public PortfolioDetailFragmentView(Context context, PWSmallDateRangeButton dateRangeButton) {
        super(context);
        setId(ViewHelper.generateId());
        setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        LinearLayout containerView = new LinearLayout(context);
        containerView.setId(ViewHelper.generateId());
        containerView.setOrientation(LinearLayout.VERTICAL);
        // A height of 0 combined with top and bottom alignment stretches the column to the
        // parent's full height.
        RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        containerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        containerParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        addView(containerView, containerParams);

        // Height 0 with weight 1 is shared by the chart container and the scroll view, so they
        // split what the sort header leaves. For example, a 1000 px column with a 100 px header
        // gives each 450 px.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1);
        RelativeLayout chartContainer = new RelativeLayout(context);
        chartContainer.setId(ViewHelper.generateId());
        containerView.addView(chartContainer, layoutParams);
        chartView = new AnnotatedPortfolioDetailChart(context, dateRangeButton);
        chartView.setId(ViewHelper.generateId());
        chartContainer.addView(chartView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        sortHeaderView = new HoldingSortHeader(context, true, true);
        sortHeaderView.setSort(1, SortHeaderItem.SortDirection.SORT_DESCENDING);
        containerView.addView(sortHeaderView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        ScrollView listScrollView = new ScrollView(context);
        containerView.addView(listScrollView, layoutParams);
        listContainerView = new LinearLayout(context);
        listContainerView.setOrientation(LinearLayout.VERTICAL);
        listScrollView.addView(listContainerView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        listView = new DefaultListView(context);
        // The list uses the platform's android.R.id.list id.
        listView.setId(android.R.id.list);
        listContainerView.addView(listView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The empty view gets the same weighted params, so it fills the list's share of the column
        // when there are no rows.
        listView.setEmptyViewLayoutParams(layoutParams);
        chartShadow = ViewHelper.createShadowView(context);
        chartShadow.setId(ViewHelper.generateId());
        // The shadow is added after the column, so it draws on top of it. It starts at the
        // parent's top with a height of 4 px, and the layout listener sets its top margin.
        RelativeLayout.LayoutParams shadowParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 4);
        shadowParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        addView(chartShadow, shadowParams);

        // The spinner is 150 by 150 px and centred in the chart container. It is added after the
        // chart, so it draws over it.
        RelativeLayout.LayoutParams progressBarLayoutParams = new RelativeLayout.LayoutParams(150, 150);
        progressBarLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        loadingView = new PCProgressBar(context);
        // The spinner starts stopped until displayLoader(true) is called.
        loadingView.animate(false);
        chartContainer.addView(loadingView, progressBarLayoutParams);
    }

    /**
     * The margin is changed and a layout requested only when it differs from the chart height. The
     * layout pass that follows finds them equal and stops, which avoids a layout loop.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            int chartHeight = chartView.getHeight();
            RelativeLayout.LayoutParams shadowLayoutParams = (RelativeLayout.LayoutParams) chartShadow.getLayoutParams();
            if (shadowLayoutParams.topMargin != chartHeight) {
                shadowLayoutParams.topMargin = chartHeight;
                requestLayout();
            }
        }
    };

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The listener is added on attach and removed on detach, so it runs only while the view is
        // in a window.
        getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
    }

    public void displayLoader(boolean loading) {
        loadingView.animate(loading);
    }

    public AnnotatedPortfolioDetailChart getChartView() {
        return chartView;
    }

    public LinearLayout getListContainerView() {
        return listContainerView;
    }

    public DefaultListView getListView() {
        return listView;
    }

    public SortHeader getSortHeader() {
        return sortHeaderView;
    }
}
