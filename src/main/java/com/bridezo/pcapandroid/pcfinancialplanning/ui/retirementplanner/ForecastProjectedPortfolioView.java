/*
 * Draws a retirement portfolio projection chart with a median series, a poor-scenario series,
 * optional goal markers and a retirement-age marker, and formats its own axis labels. createChart
 * installs a ForecastProjectedPortfolioChart, and createHeader adds a header that stays invisible
 * until setData supplies values. setMyLifeProfile derives the starting, ending and retirement ages
 * from the profile and projection, pushes the series into the chart and redraws it.
 * axisDataLabelText then reads those same ages to decide which x-axis labels to show.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.ui.retirementplanner;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.bridezo.pcapandroid.core.ui.chart.AnnotatedProjectionChart;
import com.bridezo.pcapandroid.core.ui.daterangeselector.PWSmallDateRangeButton;
import com.bridezo.pcapandroid.pcfinancialplanning.model.mylife.MyLifeProfile;
import com.bridezo.pcapandroid.pcfinancialplanning.model.mylife.MyLifeProjection;

import app.resources.ResourceIds;

import axis.AxisLabelFormatter;
import axis.AxisTick;
import axis.AxisType;
import axis.ChartAxis;

import app.util2.TextMeasurer;

import app.helpers.TextFormatter;
import app.helpers.ViewHelper;

public class ForecastProjectedPortfolioView extends AnnotatedProjectionChart implements AxisLabelFormatter {
    /**
     * These ages are written by setMyLifeProfile and read by axisDataLabelText, and all three stay
     * 0 until a profile is set.
     */
    private int retirementAge;
    protected int startingProjectionAge;
    protected int endingProjectionAge;
    /**
     * When false, setMyLifeProfile skips the goal series; it defaults to true.
     */
    private boolean renderGoals = true;

    public ForecastProjectedPortfolioView(Context context) {
        super(context);

        ViewHelper.setDefaultBackground(this);
        setOrientation(LinearLayout.VERTICAL);

        retirementAge = 0;
        startingProjectionAge = 0;
        endingProjectionAge = 0;
    }

    @Override
    public void createChart(Context context) {
        chart = new ForecastProjectedPortfolioChart(context);
    }

    @Override
    public void createHeader(Context context, @Nullable PWSmallDateRangeButton timeframeButton) {
        // The header colors are set before the header is built and match the median and poor
        // legend colors the header uses.
        currentValueColor = MyLifeProjection.forecastMedianPortfolioScenarioColor();
        trendValueColor = MyLifeProjection.forecastPoorPortfolioScenarioColor();

        header = new ForecastProjectedPortfolioChartHeader(context);
        addView(header, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // INVISIBLE rather than GONE keeps the header's space reserved. The header is shown only
        // once setData supplies values.
        header.setVisibility(View.INVISIBLE);
    }

    public int getDefaultChartHeight() {
        Context context = getContext();
        // Returns 0 when there is no context.
        if (context == null) {
            return 0;
        }

        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        // The height is two fifths of the display height, with the division done first. A 1920 px
        // display gives 1920 / 5 = 384, times 2 = 768, and a 1921 px display also gives 768.
        return (displayMetrics.heightPixels / 5) * 2;
    }

    @Override
    public void initializeChart(Context context) {
        super.initializeChart(context);

        // Both axes send their label text back through axisDataLabelText below.
        chart.getxAxis().setLabelFormatter(this);
        chart.getyAxis().setLabelFormatter(this);
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Re-applies the height derived from the screen after rotation or another configuration
        // change.
        updateLayoutParams();
    }

    @Override
    public void setData(String currentLabel, Double currentValue, String trendLabel, Double trendValue) {
        super.setData(currentLabel, currentValue, trendLabel, trendValue);
        header.setVisibility(View.VISIBLE);
    }

    public void setMyLifeProfile(MyLifeProfile myLifeProfile, MyLifeProjection myLifeProjection) {
        // A null argument leaves all previous ages and series untouched.
        if (myLifeProfile == null || myLifeProjection == null) {
            return;
        }

        retirementAge = myLifeProfile.retirementAge;
        startingProjectionAge = 0;
        endingProjectionAge = 0;
        boolean haveDataPoints = false;
        // The ages come from the first and last points of the median series when it has at least
        // two points. Otherwise they come from the worse series under the same condition, and if
        // neither series qualifies both ages stay 0.
        if (myLifeProjection.medianSeries != null && myLifeProjection.medianSeries.size() > 1) {
            startingProjectionAge = myLifeProjection.medianSeries.get(0).age;
            endingProjectionAge = myLifeProjection.medianSeries.get(myLifeProjection.medianSeries.size() - 1).age;
            haveDataPoints = true;
        }

        if (!haveDataPoints) {
            if (myLifeProjection.worseSeries != null && myLifeProjection.worseSeries.size() > 1) {
                startingProjectionAge = myLifeProjection.worseSeries.get(0).age;
                endingProjectionAge = myLifeProjection.worseSeries.get(myLifeProjection.worseSeries.size() - 1).age;
            }
        }

        // The y axis is reset and given a starting range before the new series are loaded.
        chart.getyAxis().reset();
        chart.getyAxis().setRange(1e3, 0, true);
        ((ForecastProjectedPortfolioChart)chart).updateMedianDataSeries(myLifeProjection.medianSeries);
        ((ForecastProjectedPortfolioChart)chart).updatePoorDataSeries(myLifeProjection.worseSeries);
        // The goal series and the retirement marker take the ages computed above, so those ages
        // must be settled before these calls.
        if (renderGoals) {
            ((ForecastProjectedPortfolioChart) chart).updateGoalDataSeries(myLifeProfile, startingProjectionAge, endingProjectionAge);
        }
        ((ForecastProjectedPortfolioChart)chart).updateRetirementMarker(retirementAge, startingProjectionAge, endingProjectionAge);

        // With no selection yet, the chart's selection callback runs with no data points.
        // Otherwise the current x is selected again against the newly loaded series.
        if (getSelectedX() <= 0) {
            xyChartDidSelectDataPoints(chart, null);
        } else {
            setSelectedX(getSelectedX(), true);
        }
        chart.invalidate();
    }

    public void updateLayoutParams() {
        if (getContext() == null) {
            return;
        }

        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        // Only the height of the existing params is changed, so getLayoutParams must be non-null,
        // meaning the view must already be in a parent.
        layoutParams.height = getDefaultChartHeight();
    }

    @Override
    public String axisDataLabelText(ChartAxis axis, int index, double value) {
        // Only the first and last ages get x-axis labels, and every other tick returns an empty
        // string. Each edge label is also dropped when it does not fit beside the retirement
        // marker. The available space is the age gap times the chart's pixels per year, minus the
        // label width, half the icon width and, when the retirement text counts on that side, its
        // width.
        if (axis.getType() == AxisType.X) {
            String label = "";
            if ((int)value == startingProjectionAge) {
                Context context = getContext();
                label = TextFormatter.getFormattedString(ResourceIds.age_x, startingProjectionAge);
                if (retirementAge >= startingProjectionAge) {
                    int xAxisIncrement = ((ForecastProjectedPortfolioChart)chart).getxAxisIncrement();
                    // With an increment of 0 the width check is skipped and the label is kept.
                    if (xAxisIncrement != 0) {
                        float iconWidth = ((ForecastProjectedPortfolioChart)chart).getRetirementIconWidth();
                        float labelWidth = TextMeasurer.measureText(label, AxisTick.createDefaultTick(context)).size.getWidth();
                        float retirementWidth = 0;
                        // midAge uses integer division on the span, so ages 30 to 91 give 30 + 30
                        // = 60. Take an increment of 10, a label of 40, an icon of 20 and
                        // retirement text of 80. Retirement at 65 is past 60, so diff = 35 * 10 -
                        // 40 - 80 - 10 = 220 and the start label stays.
                        float midAge = startingProjectionAge + ((endingProjectionAge - startingProjectionAge) / 2);
                        if (retirementAge >= midAge) {
                            retirementWidth = TextMeasurer.measureText(TextFormatter.getFormattedString(ResourceIds.retirement_age_x, retirementAge), AxisTick.createDefaultTick(context)).size.getWidth();
                        }
                        float diff = (retirementAge - startingProjectionAge) * xAxisIncrement - labelWidth - retirementWidth - iconWidth / 2f;
                        if (diff < 0) {
                            label = "";
                        }
                    }
                }
            } else if (value == endingProjectionAge) {
                Context context = getContext();
                label = TextFormatter.getFormattedString(ResourceIds.age_x, endingProjectionAge);
                if (retirementAge <= endingProjectionAge) {
                    int xAxisIncrement = ((ForecastProjectedPortfolioChart)chart).getxAxisIncrement();
                    if (xAxisIncrement != 0) {
                        float iconWidth = ((ForecastProjectedPortfolioChart)chart).getRetirementIconWidth();
                        float labelWidth = TextMeasurer.measureText(label, AxisTick.createDefaultTick(context)).size.getWidth();
                        float retirementWidth = 0;
                        float midAge = startingProjectionAge + ((endingProjectionAge - startingProjectionAge) / 2);
                        // The retirement text counts against the end label only when retirement is
                        // before midAge. With ages 30 to 91 and retirement at 65 it does not
                        // count, so diff = 26 * 10 - 40 - 0 - 10 = 210 and the label stays.
                        if (retirementAge < midAge) {
                            retirementWidth = TextMeasurer.measureText(TextFormatter.getFormattedString(ResourceIds.retirement_age_x, retirementAge), AxisTick.createDefaultTick(context)).size.getWidth();
                        }
                        float diff = (endingProjectionAge - retirementAge) * xAxisIncrement - labelWidth - retirementWidth - iconWidth / 2f;
                        if (diff < 0) {
                            label = "";
                        }
                    }
                }
            }

            return label;
        } else {
            // Y-axis values use the axis's own formatter.
            return axis.formatValue(value, true, true, false);
        }
    }

    public void setRenderGoals(boolean renderGoals) {
        // Takes effect on the next setMyLifeProfile call.
        this.renderGoals = renderGoals;
    }
}
