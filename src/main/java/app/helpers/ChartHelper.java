/*
 * Builds styles and annotations for the app's XY charts: stroke and fill styles, per-axis line,
 * offset, alignment and label settings, callouts pinned to a time on the x axis, and the
 * empty-state text and image of a DefaultPCXYChart. addAnnotation and addAnnotationWithFlag both
 * lead to addDataPointAnnotation, which picks the callout's side from the point's place on the x
 * axis and then styles it. addTodayAnnotation starts from addAnnotation and then moves the callout
 * to a real y value with no line. Colors come from ColorPalette and ColorUtils, and sizes are
 * converted from dp with the view's Context.
 */
package app.helpers;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.bridezo.peacock.chart.XyChartView;
import com.bridezo.peacock.core.PCPoint;
import com.bridezo.pcapandroid.core.ui.chart.DefaultPCXYChart;

import java.util.Collection;
import java.util.EnumSet;

import annotation2.AnnotationItem;
import annotation2.AnnotationPlacement;
import annotation2.ChartAnnotation;
import app.core.ViewUtils2;
import app.resources2.DrawableIds;
import app.resources7.StringResources;
import app.util2.ColorUtils;
import app.util2.DateFormatter;
import app.util2.DisplayUtil;
import axis.AxisAlignment;
import axis.AxisType;
import axis.ChartAxis;
import axis.LabelPosition;
import chart.style.ColorStyle;
import chart.style.ShadowStyle;
import chart.style.StrokeStyle;

public class ChartHelper {
    /**
     * Not final, so it can be reassigned, but the two constants below copy its value once when the
     * class loads and keep it after any later change. Every annotation added here uses this id.
     */
    public static String selectedDataPointsKey = "selected_data_points";
    // The same id under the names some charts use.
    public static final String SELECTED_DATA_POINTS_KEY = selectedDataPointsKey;
    public static final String SELECTED_POINTS_ANNOTATION_ID = selectedDataPointsKey;

    public static ShadowStyle createNoStroke(Context context, int color) {
        return null;
    }

    public static ColorStyle createDefaultFill() {
        return new ColorStyle(ColorUtils.withAlpha(0xFF2B6CFC, 25));
    }

    public static StrokeStyle createNoneFill(Context context, int color) {
        return null;
    }

    public static StrokeStyle createDashedStroke(Context context, int color, float width) {
        StrokeStyle stroke = new StrokeStyle(color, width);
        stroke.setDashPhase(StrokeStyle.defaultDashPhase());
        // The cast applies before the division, so the gap is the whole part of the width halved
        // in integer math and then converted from dp: a width of 5.5 gives 5 / 2 = 2, so 2 dp for
        // both dash and gap.
        float gap = DisplayUtil.dpToPx(context, (int) width / 2);
        stroke.setDashIntervals(new float[]{gap, gap});
        return stroke;
    }
    
    public static ChartAnnotation addTodayAnnotation(XyChartView chartView, long time, double y, Collection<AnnotationItem> items) {
        // The annotation first gets the side-aware styling of addDataPointAnnotation with TOP
        // placement; the calls below then replace its anchor, move it to (time, y) and remove its
        // connecting line.
        ChartAnnotation annotation = addAnnotation(chartView, time, items);
        annotation.setAnchor(AnnotationPlacement.TOP);
        annotation.setPoint(new PCPoint(time, y));
        annotation.setLine(null);
        return annotation;
    }

    public static AnnotationItem createLabel(Context context, String value) {
        return new AnnotationItem(context, value);
    }

    public static AnnotationItem createDateLabel(Context context, long time, String value) {
        String dateString = DateFormatter.formatMillis(time, "M/d/yyyy", false);
        return new AnnotationItem(context, dateString + ": " + value);
    }

    public static ChartAnnotation addAnnotation(XyChartView chartView, long millis, Collection<AnnotationItem> items) {
        return addAnnotationWithFlag(chartView, millis, items, false);
    }

    public static ChartAnnotation addAnnotationWithFlag(XyChartView chartView, long millis, Collection<AnnotationItem> items, boolean dataPointSelected) {
        return addDataPointAnnotation(chartView, millis, items, AnnotationPlacement.TOP, dataPointSelected);
    }
    
    public static ChartAnnotation addDataPointAnnotation(XyChartView chartView, long millis, Collection<AnnotationItem> items, AnnotationPlacement verticalPlacement, boolean dataPointSelected) {
        // The midpoint is half the axis span, not an axis value, so it is compared with the
        // point's offset from the minimum. Example: min 1000 and max 3000 give 1000; a point at
        // 1500 sits 500 past the minimum, under 1000, so its annotation goes RIGHT.
        long xAxisMidpoint = (long) ((chartView.getxAxis().getMaxValue() - chartView.getxAxis().getMinValue()) / 2.0);
        double placementMin = chartView.getxAxis().getMinValue();
        // Points in the left half get their annotation on the right, and vice versa
        AnnotationPlacement horizontalPlacement = ((long) ((double) millis - placementMin) < xAxisMidpoint) ? AnnotationPlacement.RIGHT : AnnotationPlacement.LEFT;
        Context context = chartView.getContext();

        // The y value here is Float.MAX_VALUE; callers that need a real y, such as
        // addTodayAnnotation, set the point again afterwards.
        ChartAnnotation annotation = chartView.addAnnotationWithId(selectedDataPointsKey, items, new PCPoint(millis, Float.MAX_VALUE), EnumSet.of(horizontalPlacement, verticalPlacement), true);
        // Null or empty items fall to the else branch, which only adds a line in the selection
        // color and leaves the box unstyled.
        if (items != null && !items.isEmpty()) {
            annotation.getPainter().setCornerRadius(DisplayUtil.dpToPx(context, 12));
            // A selected point gets a fully opaque line, border and background; an unselected one
            // gets 0.95 for each.
            float alpha = dataPointSelected ? 1.0f : 0.95f;
            StrokeStyle lineStyle = new StrokeStyle(ColorUtils.withAlphaFraction(0xFFA4DFFF, alpha), DisplayUtil.dpToPx(context, 1));
            annotation.setLine(lineStyle);

            float horizontalMargin = DisplayUtil.dpToPx(context, 5);
            float verticalMargin = DisplayUtil.dpToPx(context, 3);
            annotation.setOffset(DisplayUtil.dpToPx(context, 4));
            annotation.getPainter().setPadding(horizontalMargin, verticalMargin, horizontalMargin, verticalMargin);
            annotation.getPainter().setBackground(new ColorStyle(ColorUtils.argbFraction(255, 255, 255, dataPointSelected ? 1.0f : 0.95f)));
            alpha = dataPointSelected ? 1.0f : 0.95f;
            StrokeStyle rectStyle = new StrokeStyle(ColorUtils.withAlphaFraction(0xFFA4DFFF, alpha), DisplayUtil.dpToPx(context, 1));
            annotation.getPainter().setBorder(rectStyle);
        }
        else {
            StrokeStyle defaultStyle = new StrokeStyle(ColorPalette.getSelectionColor(), StrokeStyle.defaultWidth(chartView.getContext()));
            annotation.setLine(defaultStyle);
        }
        return annotation;
    }

    /**
     * The x axis gets no line; any other axis gets the grid color and axis width, made dashed.
     */
    public static StrokeStyle createAxisLine(Context context, AxisType type) {
        if (type != AxisType.X) {
            StrokeStyle line = createDefaultLine(context);
            if (line != null) {
                line.setDashIntervals(StrokeStyle.defaultDashIntervals(context));
            }
            return line;
        }
        else {
            return null;
        }
    }
    /**
     * Only the x axis is pushed away, by 3 dp rounded to whole pixels; other axes get 0.
     */
    public static float getOffset(Context context, AxisType type) {
        if (type != AxisType.X) {
            return 0.0f;
        }
        else {
            return ViewUtils2.dpToPxInt(context, 3);
        }
    }

    public static AxisAlignment getPosition(AxisType type) {
        if (type == AxisType.X) {
            return AxisAlignment.POST;
        }
        else {
            return AxisAlignment.PRE;
        }
    }
    
    public static int getTextSize(AxisType type) {
        if (type == AxisType.X) {
            return ThemeColors.getSecondaryTextColor();
        }
        else {
            return ThemeColors.getMutedText();
        }
    }

    public static StrokeStyle createDefaultLine(Context context) {
        return new StrokeStyle(getGridLineColor(), ChartAxis.getLineWidth(context));
    }

    public static int getGridLineColor() {
        return ColorPalette.withAlpha(0xFFDAE0E2, 0.6f);
    }

    /**
     * On the x axis the label side follows the alignment; on any other axis PRE and POST swap. An
     * alignment that is neither gives NONE on both.
     */
    public static LabelPosition invertPosition(AxisType type, AxisAlignment alignment) {
        if (type == AxisType.X) {
            if (alignment == AxisAlignment.PRE) {
                return LabelPosition.PRE;
            } 
            else {
                return alignment == AxisAlignment.POST ? LabelPosition.POST : LabelPosition.NONE;
            }
        } 
        else {
            if (alignment == AxisAlignment.PRE) {
                return LabelPosition.POST;
            } 
            else {
                return alignment == AxisAlignment.POST ? LabelPosition.PRE : LabelPosition.NONE;
            }
        }
    }
    
    /**
     * Sets the empty state for today: both count bounds at 1, the sun icon and the text from the
     * string resources.
     */
    public static void setInsufficientDataToday(DefaultPCXYChart chart) {
        chart.setInsufficientDataForTodayCountMin(1);
        chart.setInsufficientDataForTodayCountMax(1);
        chart.getResources();
        chart.setInsufficientDataForTodayImage(ContextCompat.getDrawable(chart.getContext(), ResourceIds.identity(DrawableIds.ic_icon_sun)));
        chart.setInsufficientDataForTodayString(TextFormatter.getString(StringResources.insufficient_data_balance_today));
    }
    
    public static void setNoDataMessage(DefaultPCXYChart chart) {
        chart.setNoDataString(TextFormatter.getString(StringResources.no_data_balance_date_range));
    }
    
    public static void setNoDataTodayMessage(DefaultPCXYChart chart) {
        String today = TextFormatter.getString(StringResources.no_data_balance_today);
        chart.setNoDataForTodayString(today);
    }
}
