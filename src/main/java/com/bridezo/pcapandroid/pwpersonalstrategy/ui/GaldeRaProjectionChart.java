/*
 * Fills the base projection chart from a current and a preview list of age/value points, choosing
 * colors and legends by comparing where each projection ends. A list's end point is its last point
 * with a value above zero, falling back to its first point. If the current list is empty, nothing
 * is drawn. If the preview is empty or ends at the same point, only the current projection is
 * drawn in BLUE. Otherwise a current projection ending later, or at the same age with a higher
 * value, is drawn RED under a BLUE preview; in any other case a GREEN preview is drawn under the
 * BLUE current.
 */
package com.bridezo.pcapandroid.pwpersonalstrategy.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.bridezo.pcapandroid.core.model.ProjectionSeriesDataPoint;
import com.bridezo.peacock.plot.dataseries.DataSeries;

import app.helpers.TextFormatter;
import app.resources2.StringResourceIds;

import java.util.List;

public class GaldeRaProjectionChart extends GaldeRaProjectionBaseChart {

    public GaldeRaProjectionChart(Context context) {
        super(context);
    }

    public GaldeRaProjectionChart(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void loadProjectionDataForCurrentProjection(List<ProjectionSeriesDataPoint> currentProjectionGrowthByYear,
                                                       List<ProjectionSeriesDataPoint> previewProjectionGrowthByYear,
                                                       int currentAge,
                                                       int retirementAge) {
        // Clears old series and y-axis state first, so each load starts from an empty chart
        // instead of stacking on the last one.
        fChartView.removeAllDataSeries();
        fChartView.getyAxis().reset();

        // Stored for axisDataLabelText, which labels the X-axis ends against these ages.
        this.currentAge = currentAge;
        this.retirementAge = retirementAge;

        // currentProjectionGrowthByYear must not be null; previewProjectionGrowthByYear is read
        // only when current has points. With no current points, no series is added and the BLUE
        // legend keeps whatever text the last load left.
        if (currentProjectionGrowthByYear.isEmpty()) {
            fGreenLegend.setVisibility(GONE);
            fRedLegend.setVisibility(GONE);
        } else {
            // reset the blue legend title to default
            fBlueLegendTextView.setText(TextFormatter.resolveStringRes(StringResourceIds.personal_strategy_projection_legend_current_projection));
            if (!previewProjectionGrowthByYear.isEmpty()) {
                // Seeded with the first point, so if no value is above zero the end point is index
                // 0. For example, values 0, 120, 300, 0 give the 300 point.
                ProjectionSeriesDataPoint maxGrowthPoint = previewProjectionGrowthByYear.get(0);
                for (ProjectionSeriesDataPoint growthDataPoint : previewProjectionGrowthByYear) {
                    if (growthDataPoint.value > 0)
                        // store last positive value of preview projection
                        maxGrowthPoint = growthDataPoint;
                }
                ProjectionSeriesDataPoint maxCurrentGrowthPoint = currentProjectionGrowthByYear.get(0);
                for (ProjectionSeriesDataPoint growthDataPoint : currentProjectionGrowthByYear) {
                    if (growthDataPoint.value > 0)
                        // store last positive value of current projection
                        maxCurrentGrowthPoint = growthDataPoint;
                }

                if (maxCurrentGrowthPoint.age == maxGrowthPoint.age && maxCurrentGrowthPoint.value == maxGrowthPoint.value) {
                    // both projections end at the same point, show the current projection only
                    DataSeries positiveDataSeries = createSeries(currentProjectionGrowthByYear, CURRENT_SERIES_ID, eSeriesAttribute.BLUE);
                    fChartView.addDataSeries(positiveDataSeries);
                    fGreenLegend.setVisibility(GONE);
                    fRedLegend.setVisibility(GONE);
                } else {
                    // check for the loss scenario
                    boolean showLossCondition;
                    if (maxCurrentGrowthPoint.age == maxGrowthPoint.age) {
                        // if both series ends at the same age check for larger value
                        showLossCondition = maxCurrentGrowthPoint.value > maxGrowthPoint.value;
                    } else {
                        // else check if current projection resides in later range (age)
                        showLossCondition = maxCurrentGrowthPoint.age > maxGrowthPoint.age;
                    }
                    // Example: current ending at age 90 with 500 and preview at 90 with 400 gives
                    // the loss case. Current ending at 85 and preview at 92 gives the GREEN case.
                    if (showLossCondition) {
                        // add current projection showing as red loss projection
                        DataSeries positiveDataSeries = createSeries(currentProjectionGrowthByYear, CURRENT_SERIES_ID, eSeriesAttribute.RED);
                        fChartView.addDataSeries(positiveDataSeries);

                        // add blue projection
                        DataSeries previewDataSeries = createSeries(previewProjectionGrowthByYear, PREVIEW_SERIES_ID, eSeriesAttribute.BLUE);
                        fChartView.addDataSeries(previewDataSeries);
                        // BLUE now draws the preview, so its legend is retitled; the reset above
                        // restores the default text on the next non-empty load.
                        fBlueLegendTextView.setText(TextFormatter.resolveStringRes(StringResourceIds.personal_strategy_projection_legend_new_projection));

                        fGreenLegend.setVisibility(GONE);
                        fRedLegend.setVisibility(VISIBLE);
                    } else {
                        // add preview projection showing green as the additional projection
                        DataSeries prevDataSeries = createSeries(previewProjectionGrowthByYear, PREVIEW_SERIES_ID, eSeriesAttribute.GREEN);
                        fChartView.addDataSeries(prevDataSeries);

                        // add blue projection on top
                        DataSeries positiveDataSeries = createSeries(currentProjectionGrowthByYear, CURRENT_SERIES_ID, eSeriesAttribute.BLUE);
                        fChartView.addDataSeries(positiveDataSeries);
                        fGreenLegend.setVisibility(VISIBLE);
                        fRedLegend.setVisibility(GONE);
                    }
                }
            } else {
                // only blue projection/ current projection is not empty
                DataSeries positiveDataSeries = createSeries(currentProjectionGrowthByYear, CURRENT_SERIES_ID, eSeriesAttribute.BLUE);
                fChartView.addDataSeries(positiveDataSeries);
                fGreenLegend.setVisibility(GONE);
                fRedLegend.setVisibility(GONE);
            }
        }
        // Runs on every path, including the empty one, so a cleared chart is redrawn too.
        fChartView.renderChart();
    }

}
