/*
 * Builds a two-row chart header by taking the value and date labels that the
 * AnnotatedChartHeaderView base supplies and moving them into its own layouts. The top row holds
 * the current value on the left, the current date in the center and the trend value on the right.
 * The second row holds a median-scenario legend item on the left, the trend date in the center and
 * a poor-scenario legend item on the right. The two legend items are kept in fields and exposed
 * through getters, so callers can relabel and recolor them after construction.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.ui.retirementplanner;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bridezo.pcapandroid.core.ui.chart.AnnotatedChartHeaderView;
import com.bridezo.pcapandroid.core.ui.chart.AnnotatedChartLegendItemView;
import com.bridezo.pcapandroid.pcfinancialplanning.model.mylife.MyLifeProjection;

import app.helpers.Dimens;
import app.helpers.TextStyles;

public class ForecastProjectedPortfolioChartHeader extends AnnotatedChartHeaderView {
    protected AnnotatedChartLegendItemView currentLegendView;
    protected AnnotatedChartLegendItemView trendLegendView;

    public ForecastProjectedPortfolioChartHeader(Context context) {
        super(context, null);
        Dimens.Companion dimens = Dimens.INSTANCE;
        int padding = dimens.getSpacing(context);

        // Clears the padding and every child currently attached, so the view ends up holding only
        // the two RelativeLayouts added below.
        setPadding(0, 0, 0, 0);
        removeAllViews();

        // Header with labels
        RelativeLayout headerLayout = new RelativeLayout(context);
        headerLayout.setPadding(padding, padding, padding, 0);

        RelativeLayout.LayoutParams currentParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        currentParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        TextStyles.styleTitleBoldPrimary(getCurrentValueLabel());
        getCurrentValueLabel().setGravity(Gravity.BOTTOM | Gravity.LEFT);
        // An Android View can have only one parent, and addView throws if the label is still
        // attached elsewhere. Each label is therefore detached from any parent it has before it is
        // added, and the same check is repeated for every label moved here.
        ViewGroup parent = (ViewGroup) getCurrentValueLabel().getParent();
        if (parent != null) {
            parent.removeView(getCurrentValueLabel());
        }
        headerLayout.addView(getCurrentValueLabel(), currentParams);

        RelativeLayout.LayoutParams currentDateParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        currentDateParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        TextStyles.styleTitleBoldSecondary(getCurrentDateLabel());
        getCurrentDateLabel().setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        // Half the spacing goes on each side of the centered date. A spacing of 16 px gives 8 px
        // left and right and none above or below.
        getCurrentDateLabel().setPadding(padding / 2, 0, padding / 2, 0);
        parent = (ViewGroup) getCurrentDateLabel().getParent();
        if (parent != null) {
            parent.removeView(getCurrentDateLabel());
        }
        headerLayout.addView(getCurrentDateLabel(), currentDateParams);

        RelativeLayout.LayoutParams trendParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        trendParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        TextStyles.styleTitleBoldPrimary(getTrendValueLabel());
        getTrendValueLabel().setGravity(Gravity.BOTTOM | Gravity.RIGHT);
        parent = (ViewGroup) getTrendValueLabel().getParent();
        if (parent != null) {
            parent.removeView(getTrendValueLabel());
        }
        headerLayout.addView(getTrendValueLabel(), trendParams);

        addView(headerLayout);

        // Legend
        RelativeLayout legendLayout = new RelativeLayout(context);
        // The legend row keeps the full horizontal spacing but uses only half of it on top and
        // none at the bottom, so a spacing of 16 px gives 16, 8, 16, 0.
        legendLayout.setPadding(padding, padding / 2, padding, 0);

        // The left legend item uses the median-scenario color and series id from MyLifeProjection,
        // the same color ForecastProjectedPortfolioView assigns as currentValueColor.
        currentLegendView = new AnnotatedChartLegendItemView(getContext(), MyLifeProjection.forecastMedianPortfolioScenarioColor(), MyLifeProjection.medianSeriesId());
        RelativeLayout.LayoutParams legendCurrentParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        legendCurrentParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        legendLayout.addView(currentLegendView, legendCurrentParams);

        RelativeLayout.LayoutParams trendDateParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        trendDateParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        getTrendDateLabel().setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        getTrendDateLabel().setPadding(padding / 2, 0, padding / 2, 0);
        parent = (ViewGroup) getTrendDateLabel().getParent();
        if (parent != null) {
            parent.removeView(getTrendDateLabel());
        }
        legendLayout.addView(getTrendDateLabel(), trendDateParams);

        // The right legend item mirrors the left one with the poor-scenario color and series id.
        trendLegendView = new AnnotatedChartLegendItemView(getContext(), MyLifeProjection.forecastPoorPortfolioScenarioColor(), MyLifeProjection.poorSeriesId());
        RelativeLayout.LayoutParams legendTrendParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        legendTrendParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        legendLayout.addView(trendLegendView, legendTrendParams);

        addView(legendLayout);
    }

    /**
     * Returned to callers such as RecommendationAllocationLocationChart, which replace the label
     * text and color after the header is built.
     */
    public AnnotatedChartLegendItemView getCurrentLegendView() {
        return currentLegendView;
    }

    public AnnotatedChartLegendItemView getTrendLegendView() {
        return trendLegendView;
    }
}
