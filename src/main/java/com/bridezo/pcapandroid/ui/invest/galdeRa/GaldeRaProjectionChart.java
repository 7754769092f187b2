/*
 * Fills the base chart by comparing the current projection with a preview projection, then picking
 * series colors and legends. Each side is reduced to its last point with a positive value. When
 * the preview is empty or the two end at the same point, only the current series is drawn in blue.
 * When the current series ends later or higher, it is drawn as lost (red) under the blue "new
 * projection". Otherwise the preview is drawn as additional (green) beside the blue current
 * series.
 */
package com.bridezo.pcapandroid.ui.invest.galdeRa;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.bridezo.pcapandroid.R;
import com.bridezo.pcapandroid.core.model.ProjectionSeriesDataPoint;

import java.util.List;

import tb.ResourceStrings;

public class GaldeRaProjectionChart extends GaldeRaProjectionBaseChart {
    public GaldeRaProjectionChart(Context context) {
        super(context);
    }

    public GaldeRaProjectionChart(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void loadProjectionDataForCurrentProjection(List<ProjectionSeriesDataPoint> currentSeriesArray,
                                               List<ProjectionSeriesDataPoint> previewSeriesArray,
                                               int age, int retirementAge) {
        // Clears previous series and the y-axis range so repeated loads don't stack.
        fChartView.removeAllDataSeries();
        fChartView.getyAxis().reset();
        // Stored for axisDataLabelText to label the x-axis ends.
        currentAge = age;
        this.retirementAge = retirementAge;
        // Both lists must be non-null, as isEmpty is called on them; an empty current list adds no
        // series and renders an empty chart.
        if (currentSeriesArray.isEmpty()) {
            fGreenLegend.setVisibility(View.GONE);
            fRedLegend.setVisibility(View.GONE);
        } else {
            fBlueLegendTextView.setText(ResourceStrings.stringResId(R.string.personal_strategy_projection_legend_current_projection));
            if (!previewSeriesArray.isEmpty()) {
                // The last point with a positive value, falling back to the first point when none
                // is positive. Example: values 100, 50, 0 at ages 60, 61, 62 give the point at age
                // 61.
                ProjectionSeriesDataPoint previewDeepestPoint = previewSeriesArray.get(0);
                for (ProjectionSeriesDataPoint point : previewSeriesArray) {
                    if (point.value > 0.0) {
                        previewDeepestPoint = point;
                    }
                }

                ProjectionSeriesDataPoint currentDeepestPoint = currentSeriesArray.get(0);
                for (ProjectionSeriesDataPoint point : currentSeriesArray) {
                    if (point.value > 0.0) {
                        currentDeepestPoint = point;
                    }
                }
                // Both ends match exactly, so the preview changes nothing and only the current
                // series is shown.
                if (currentDeepestPoint.age == previewDeepestPoint.age && currentDeepestPoint.value == previewDeepestPoint.value) {
                    fChartView.addDataSeries(createSeries(currentSeriesArray, CURRENT_SERIES_ID, eSeriesAttribute.BLUE));
                    fGreenLegend.setVisibility(View.GONE);
                    fRedLegend.setVisibility(View.GONE);
                } else if ((currentDeepestPoint.age == previewDeepestPoint.age && (currentDeepestPoint.value > previewDeepestPoint.value))
                        || (currentDeepestPoint.age > previewDeepestPoint.age)) {
                    // Example: current stays positive to age 90 but the preview only to 85, so the
                    // current line is marked lost in red and the preview becomes the blue "new
                    // projection".
                    fChartView.addDataSeries(createSeries(currentSeriesArray, CURRENT_SERIES_ID, eSeriesAttribute.RED));
                    fChartView.addDataSeries(createSeries(previewSeriesArray, PREVIEW_SERIES_ID, eSeriesAttribute.BLUE));
                    fBlueLegendTextView.setText(ResourceStrings.stringResId(R.string.personal_strategy_projection_legend_new_projection));
                    fGreenLegend.setVisibility(View.GONE);
                    fRedLegend.setVisibility(View.VISIBLE);
                } else {
                    // The preview reaches further or higher, so it is drawn green as additional,
                    // with the blue series labelled as the current projection.
                    fChartView.addDataSeries(createSeries(previewSeriesArray, PREVIEW_SERIES_ID, eSeriesAttribute.GREEN));
                    fChartView.addDataSeries(createSeries(currentSeriesArray, CURRENT_SERIES_ID, eSeriesAttribute.BLUE));
                    fGreenLegend.setVisibility(View.VISIBLE);
                    fRedLegend.setVisibility(View.GONE);
                }
            } else {
                fChartView.addDataSeries(createSeries(currentSeriesArray, CURRENT_SERIES_ID, eSeriesAttribute.BLUE));
                fGreenLegend.setVisibility(View.GONE);
                fRedLegend.setVisibility(View.GONE);
            }
        }
        // Renders in every branch, including the empty one.
        fChartView.renderChart();
    }
}
