/*
 * Draws a retirement projection chart with two line series, median and poor, plus one single-point
 * bar per goal, stacked in the "goals" group at the goal's start age. Callers fill the lines
 * through the update*DataSeries methods, rebuild the bars through updateGoalDataSeries and place a
 * retirement age marker with updateRetirementMarker. When the series are laid out,
 * postInitializeDataSeries recomputes the pixels per year and bar width, offsets the x axis by
 * half a bar, aligns the end labels and scales bar heights to match the bar width. The bar width,
 * x increment and marker label width are kept as fields and exposed through the getters.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.ui.retirementplanner;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.TextUtils;

import com.bridezo.pcapandroid.core.ui.chart.AnnotatedProjectionChart;
import com.bridezo.pcapandroid.pcfinancialplanning.model.mylife.MyLifeGoal;
import com.bridezo.pcapandroid.pcfinancialplanning.model.mylife.MyLifeProfile;
import com.bridezo.pcapandroid.pcfinancialplanning.model.mylife.MyLifeProjection;
import com.bridezo.pcapandroid.pcfinancialplanning.model.mylife.MyLifeRecommendationSeries;
import com.bridezo.peacock.plot.datapoint.PCDataPoint;
import com.bridezo.peacock.plot.dataseries.DataSeries;
import com.bridezo.peacock.plot.dataseries.AxisOffsetStyle;
import com.bridezo.peacock.plot.dataseries.LineDataSeries;
import com.bridezo.peacock.plot.dataseries.BarSeries;

import app.resources.ResourceIds;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.List;

import app.core.ViewUtils2;

import axis.AxisTick;
import axis.AxisType;

import chart.style.ColorStyle;
import chart.style.LabelMode;
import chart.style.ChartLabel;

import app.helpers.ChartHelper;
import app.helpers.TextFormatter;
import app.helpers.ThemeColors;

import app.util2.TextMeasurer;

import app.chart.ChartType;

import annotation2.AnnotationPlacement;
import annotation2.ChartAnnotation;

public class ForecastProjectedPortfolioChart extends AnnotatedProjectionChart.ProjectionChart {

    public static final String GOALS_STACK_GROUP_SERIES_ID = "goals";
    public static final String PROJECTION_RETIREMENT_MARKER_ID = "retirement";

    /**
     * Bar width in dp, converted to pixels and then possibly narrowed by updateXAxisIncrement.
     */
    public static final int GOALS_STACK_GROUP_BAR_WIDTH = 10;

    /**
     * Pixels per year of age across the data area; 0 until minimum and maximum ages are both
     * positive and the data area has a size.
     */
    private int xAxisIncrement = 0;
    /**
     * Measured pixel width of the retirement marker label, 0 when no marker is shown.
     */
    private float retirementIconWidth = 0.0f;

    private float goalDataSeriesBarWidth;

    public ForecastProjectedPortfolioChart(Context context) {
        super(context);

        // Selection can be dragged and span several series, and only the first and last x labels
        // are drawn, which postInitializeDataSeries aligns to the edges.
        setIsSelectionRedrawManual(true);
        setIsSelectionRestrictedToPath(false);
        setIsSelectionDraggable(true);
        setIsMultiSelectionAllowed(true);
        setOnlyRenderFirstLastXAxisLabels(true);
        setEmptyTouchClearsSelection(true);
        setStackBarSeries(true);

        //initialize the goal series width
        this.goalDataSeriesBarWidth = ViewUtils2.dpToPxInt(context, GOALS_STACK_GROUP_BAR_WIDTH);

        //make the median series
        int color = MyLifeProjection.forecastMedianPortfolioScenarioColor();
        LineDataSeries medianDataSeries = new LineDataSeries(MyLifeProjection.medianSeriesId(), ChartHelper.createNoneFill(getContext(), color), new ColorStyle(color), ChartHelper.createNoStroke(getContext(), color));
        medianDataSeries.setAnnotationColor(color);
        medianDataSeries.setIsSelectable(true);
        medianDataSeries.setAxisOffsetRenderStyle(AxisOffsetStyle.PERSIST);

        //make the poor series
        color = MyLifeProjection.forecastPoorPortfolioScenarioColor();
        LineDataSeries poorDataSeries = new LineDataSeries(MyLifeProjection.poorSeriesId(), ChartHelper.createNoneFill(getContext(), color), new ColorStyle(color), ChartHelper.createNoStroke(getContext(), color));
        poorDataSeries.setAnnotationColor(color);
        poorDataSeries.setIsSelectable(true);
        poorDataSeries.setAxisOffsetRenderStyle(AxisOffsetStyle.PERSIST);

        // Median is added before poor; updateGoalDataSeries re-adds them in the same order.
        addDataSeries(medianDataSeries);
        addDataSeries(poorDataSeries);
    }

    //update the x axis from the data series when it is dirty
    @Override
    public void initializeDirtyXAxis() {
        // Recalculates the x range from all series, goal bars included, only when the axis is
        // marked dirty.
        if (isxAxisDirty()) {
            getxAxis().calculateRange(getDataSeries());
        }
    }

    //custom look for the chart
    @Override
    public void postInitializeDataSeries() {
        // super runs first so the axis ranges and data rect are ready; the increment is then
        // recomputed from the axis range truncated to ints, before the offset that depends on the
        // bar width.
        super.postInitializeDataSeries();
        //update the x axis increment
        updateXAxisIncrement((int) getxAxis().getMin(), (int) getxAxis().getMax());

        //update the offset
        getxAxis().setOffset(initializeXAxisOffset(getDataSeriesRect()));
        //lay out the x axis labels, aligning the first label left and the last label right
        getxAxis().layoutLabels(getDataSeries(), true);
        // Needs at least two ticks; the first label is left-aligned and the last right-aligned so
        // both stay within the chart edges.
        if (getxAxis().getTicks() != null && getxAxis().getTicks().size() > 1) {
            getxAxis().getTicks().get(0).setLabelAlignment(Paint.Align.LEFT);
            getxAxis().getTicks().get(getxAxis().getTicks().size() - 1).setLabelAlignment(Paint.Align.RIGHT);
        }

        double ySpan = getyAxis().getMax() - getyAxis().getMin();
        RectF dataSeriesRect = getDataSeriesRect();
        // Without a measured data area the bars keep whatever multiplier they had.
        if (dataSeriesRect == null || dataSeriesRect.isEmpty()) {
            return;
        }
        double baseStackHeightPercent = dataSeriesRect.height();
        // The multiplier is the y-axis span that goalDataSeriesBarWidth pixels cover: a span of
        // 1,000,000 over a 500 px tall area with 10 px bars gives 20,000, and goal points carry a
        // value of 1.0.
        double multiplier = ySpan / baseStackHeightPercent * goalDataSeriesBarWidth;
        List<DataSeries> dataSeriesList = getDataSeries();
        for (DataSeries series : dataSeriesList) {
            // Only series in a stack group are scaled, which here means the goal bars; the median
            // and poor lines keep their values.
            if (!TextUtils.isEmpty(series.getStackGroupSeriesId())) {
                for (PCDataPoint dataPoint : series.getDataPoints()) {
                    dataPoint.setyMultiplier(multiplier);
                }
            }
        }
    }


    @Override
    public float initializeXAxisOffset(RectF dataSeriesRect) {
        // Ignores the rect; the offset is half the current bar width, which shrinks when
        // updateXAxisIncrement narrows the bars.
        return goalDataSeriesBarWidth / 2.0f;
    }

    //update a selected age
    public void selectedAge(int age) {
        // Age 0 clears the selection and redraws at once; any other age is selected by simulating
        // a touch at the median series' point for that age.
        if (age == 0) {
            clearAllSelectedValuesAndRenderImmediately(true, true);
        } else {
            PointF point = getDataPointPoint(age, MyLifeProjection.medianSeriesId());
            findSelectedDataPointsWithTouchPoint(point.x, point.y);
        }
    }

    //PUBLIC METHODS

    public void updateGoalDataSeries(MyLifeProfile profile, int minAge, int maxAge) {
        // Runs first so each new bar takes the bar width for this age range.
        updateXAxisIncrement(minAge, maxAge);

        //go through the list and add the goals
        DataSeries mainSeries = getDataSeriesWithId(MyLifeProjection.medianSeriesId());
        DataSeries poorSeries = getDataSeriesWithId(MyLifeProjection.poorSeriesId());

        // Dropping every series and re-adding only median and poor discards the previous goal bars
        // before the new ones are added.
        removeAllDataSeries();

        addDataSeries(mainSeries);
        addDataSeries(poorSeries);

        // These are birth years, used only for their difference when shifting spouse goals.
        int age = profile.birthday.year();
        int spouseAge = profile.spouseBirthday.year();
        boolean isMarried = profile.isMarried();

        Iterator<MyLifeGoal> goalIterator = profile.goals.iterator();
        while (goalIterator.hasNext()) {
            MyLifeGoal goal = goalIterator.next();

            //check if the goal is valid
            if (!goal.isValidForStartingAge(minAge, maxAge)) {
                // Goals not valid for the age range, and spouse goals when not married, get no
                // bar.
                continue;
            }

            if (!isMarried && MyLifeGoal.isSpouseGoal(goal.goalCategoryKey)) {
                continue;
            }

            int color;
            // Income goals are drawn in a blue tint and other goals in a warm border colour; the
            // selected fill uses the same colour.
            if (goal.isIncomeGoal()) {
                color = ThemeColors.getPrimaryBlueTint();
            } else {
                color = ThemeColors.getWarmBorderAlt();
            }
            ColorStyle fillStyle = new ColorStyle(color);
            ColorStyle selectedFillStyle = new ColorStyle(color);
            BarSeries barDataSeries = new BarSeries(goal.goalKey, null, fillStyle, null);
            barDataSeries.setStackGroupSeriesId(GOALS_STACK_GROUP_SERIES_ID);
            barDataSeries.setSelectedFill(selectedFillStyle);
            barDataSeries.setRoundedCorners(LabelMode.ALL);
            barDataSeries.setBarWidth(goalDataSeriesBarWidth);

            long startAge = goal.startAge;
            //updated the start age for spouse ss goal
            if (MyLifeGoal.isIncomeType(MyLifeGoal.MyLifeGoalIncome.SPOUSE_SOCIAL_SECURITY_INCOME, goal.goalCategoryKey)) {
                // Moves the spouse's start age onto the user's age axis: if the spouse was born 3
                // years later, a start at spouse age 67 becomes user age 70.
                startAge += (spouseAge - age);
            }

            //check if the start age is less than our min
            if (startAge < minAge) {
                // A goal starting before the chart, such as age 25 with minAge 30, is drawn at 30.
                startAge = minAge;
            }

            // Each bar is one point of value 1.0 at its start age, with the goal key as its series
            // id.
            PCDataPoint dataPoint = new PCDataPoint(ChartType.BAR, goal.goalKey, startAge, 1.0);
            barDataSeries.addDataPoint(dataPoint);

            addDataSeries(barDataSeries);
        }
    }

    /**
     * Replaces the median line's points with one point per age/value entry; an empty list leaves
     * the line with no points.
     */
    public void updateMedianDataSeries(List<MyLifeProjection.MyLifeProjectionDataPoint> data) {
        String medianId = MyLifeProjection.medianSeriesId();
        DataSeries medianDataSeries = getDataSeriesWithId(medianId);

        ArrayList<PCDataPoint> dataPoints = new ArrayList<PCDataPoint>(data.size());
        Iterator<MyLifeProjection.MyLifeProjectionDataPoint> annotationDataPointIterator = data.iterator();
        while (annotationDataPointIterator.hasNext()) {
            MyLifeProjection.MyLifeProjectionDataPoint annotationDataPoint = annotationDataPointIterator.next();
            PCDataPoint dataPoint = new PCDataPoint(ChartType.LINE, medianId, annotationDataPoint.age, annotationDataPoint.value);
            dataPoints.add(dataPoint);
        }
        medianDataSeries.setDataPoints(dataPoints);
    }

    /**
     * Same conversion as for the median line, applied to the poor series.
     */
    public void updatePoorDataSeries(List<MyLifeProjection.MyLifeProjectionDataPoint> data) {
        String poorId = MyLifeProjection.poorSeriesId();
        DataSeries medianDataSeries = getDataSeriesWithId(poorId);

        ArrayList<PCDataPoint> dataPoints = new ArrayList<PCDataPoint>(data.size());
        Iterator<MyLifeProjection.MyLifeProjectionDataPoint> annotationDataPointIterator = data.iterator();
        while (annotationDataPointIterator.hasNext()) {
            MyLifeProjection.MyLifeProjectionDataPoint annotationDataPoint = annotationDataPointIterator.next();
            PCDataPoint dataPoint = new PCDataPoint(ChartType.LINE, poorId, annotationDataPoint.age, annotationDataPoint.value);
            dataPoints.add(dataPoint);
        }
        medianDataSeries.setDataPoints(dataPoints);
    }

    /**
     * Fills the median series from recommendation points, using x as age and y as value, in place
     * of the projection data.
     */
    public void updateRecommendedMedianDataSeries(List<MyLifeRecommendationSeries.MyLifeRecommendationSeriesDataPoint> data) {
        String medianId = MyLifeProjection.medianSeriesId();
        DataSeries medianDataSeries = getDataSeriesWithId(medianId);

        ArrayList<PCDataPoint> dataPoints = new ArrayList<PCDataPoint>(data.size());
        Iterator<MyLifeRecommendationSeries.MyLifeRecommendationSeriesDataPoint> annotationDataPointIterator = data.iterator();
        while (annotationDataPointIterator.hasNext()) {
            MyLifeRecommendationSeries.MyLifeRecommendationSeriesDataPoint annotationDataPoint = annotationDataPointIterator.next();
            PCDataPoint dataPoint = new PCDataPoint(ChartType.LINE, medianId, annotationDataPoint.x, annotationDataPoint.y);
            dataPoints.add(dataPoint);
        }
        medianDataSeries.setDataPoints(dataPoints);
    }

    public void updateRetirementMarker(int age, int minAge, int maxAge) {
        // Removing the old marker first keeps at most one retirement marker; an age outside the
        // range leaves none and zeroes the label width.
        getxAxis().removeMarker(PROJECTION_RETIREMENT_MARKER_ID);
        if (age < minAge || age > maxAge){
            retirementIconWidth = 0.0f;
            return;
        }

        EnumSet<AnnotationPlacement> placement = EnumSet.of(AnnotationPlacement.BOTTOM_OUTSIDE);
        //if the marker is in the middle then set the side accordingly
        boolean isMinMaxSet = minAge > 0 && maxAge > 0;
        if (isMinMaxSet) {
            float middleAge = minAge + (maxAge - minAge) / 2;
            if (age < middleAge) {
                placement.add(AnnotationPlacement.RIGHT);
            } else {
                placement.add(AnnotationPlacement.LEFT);
            }
        }

        String marker_text = TextFormatter.getFormattedString(ResourceIds.retirement_age_x, age);

        //create the annotation
        Context context = getContext();
        ChartAnnotation annotation = getxAxis().createAnnotation(context, marker_text, age, placement);
        annotation.setText(PROJECTION_RETIREMENT_MARKER_ID);

        //clear the line
        annotation.setLine(null);

        //set the fill
        annotation.setFill(ChartHelper.createDefaultFill());

        //set the text
        ChartLabel label = annotation.getPainter().getItems().get(0).getText();
        label.setTextStyle(AxisTick.createLabelStyle(context));
        label.setColor(ChartHelper.getTextSize(AxisType.X));
        annotation.getPainter().setBackground(null);
        annotation.getPainter().setBorder(null);

        //set the padding
        annotation.getPainter().getPadding().setBounds(0, getxAxis().getTickLength(), 0, 0);
        // Width of the label text in its applied style.
        retirementIconWidth = TextMeasurer.measureText(marker_text, label.getTextStyle()).bounds.width();
    }

    //update the x axis increment
    public void updateXAxisIncrement(int minAge, int maxAge) {
        //check if the min and max age are set
        boolean isMinMaxSet = minAge > 0 && maxAge > 0;

        // Resets to the full dp width each time so a narrower range can restore full bars after an
        // earlier narrowing.
        goalDataSeriesBarWidth = ViewUtils2.dpToPxInt(getContext(), GOALS_STACK_GROUP_BAR_WIDTH);
        xAxisIncrement = 0;

        if (isMinMaxSet) {
            // Without a measured area the increment stays 0 and the bar width stays at its full
            // size.
            RectF visibleRect = getDataSeriesRect();
            if (visibleRect == null || visibleRect.isEmpty()) {
                return;
            }
            // The width is truncated before the integer division: 605.7 px over ages 30 to 90
            // gives 605 / 60 = 10 px per year.
            xAxisIncrement = (int) visibleRect.width() / (maxAge - minAge);
            // Bars are narrowed to the per-year spacing so neighbouring years don't overlap; a 27
            // px bar becomes 10 px at that spacing.
            if (xAxisIncrement < goalDataSeriesBarWidth) {
                goalDataSeriesBarWidth = xAxisIncrement;
            }
        }
    }

    //public GETTERS/SETTERS
    public float getGoalDataSeriesBarWidth() {
        return goalDataSeriesBarWidth;
    }

    public float getRetirementIconWidth() {
        return retirementIconWidth;
    }

    public int getxAxisIncrement() {
        return xAxisIncrement;
    }
}
