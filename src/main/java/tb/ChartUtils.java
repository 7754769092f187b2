package tb;

import android.content.Context;

import com.bridezo.peacock.chart.XyChartView;
import com.bridezo.pcapandroid.core.ui.chart.DefaultPCXYChart;

import java.util.Collection;

import annotation2.AnnotationItem;
import annotation2.ChartAnnotation;
import app.helpers.ChartHelper;

/**
 * The chart annotations of {@link ChartHelper} under the name and the forms that their callers use
 * (the live copies of these charts call ChartHelper): one annotation id for the selected points.
 */
public final class ChartUtils extends ChartHelper {
    public static final String ANNOTATION_ID = selectedDataPointsKey;
    public static final String SELECTION_ANNOTATION_ID = selectedDataPointsKey;

    public static AnnotationItem createTextAnnotation(Context context, String text) {
        return createLabel(context, text);
    }

    public static ChartAnnotation showAnnotations(XyChartView chartView, double x, Collection<AnnotationItem> items) {
        return addAnnotation(chartView, (long) x, items);
    }

    public static ChartAnnotation showAnnotations(XyChartView chartView, double x, Collection<AnnotationItem> items, boolean dataPointSelected) {
        return addAnnotationWithFlag(chartView, (long) x, items, dataPointSelected);
    }

    public static ChartAnnotation showAnnotation(XyChartView chartView, double x, Collection<AnnotationItem> items) {
        return addAnnotation(chartView, (long) x, items);
    }

    public static ChartAnnotation addSelectionAnnotation(XyChartView chartView, double x, Collection<AnnotationItem> items) {
        return addAnnotation(chartView, (long) x, items);
    }

    public static void showNoData(DefaultPCXYChart chart) {
        setNoDataMessage(chart);
    }
}
