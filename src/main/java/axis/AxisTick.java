package axis;

import android.content.Context;
import android.util.TypedValue;

import chart.style.ChartLabel;
import chart.style.TextStyle;

/**
 * One label of an axis: its text, drawn at the position of the value it stands for.
 */
public class AxisTick extends ChartLabel {
    private static final long serialVersionUID = 1L;

    private final double value;

    public AxisTick(Context context, String text, double value) {
        super(text, defaultTextStyle(context));
        this.value = value;
    }

    public double getValue() {
        return value;
    }

    public void setLabelAlignment(android.graphics.Paint.Align align) {
        setAlignment(align);
    }

    /** Axis labels are 12sp, smaller than the 14 of other chart text. */
    public static TextStyle defaultTextStyle(Context context) {
        TextStyle style = new TextStyle(context);
        style.setTextSize(getFooterTextSize(context));
        return style;
    }

    public static TextStyle createDefaultTick(Context context) {
        return defaultTextStyle(context);
    }

    public static TextStyle createLabelStyle(Context context) {
        return defaultTextStyle(context);
    }

    public static int defaultColor() {
        return ChartAxis.textColor;
    }

    /** A highlighted label stands out in near black. */
    public static int defaultHighlightColor() {
        return 0xff222222;
    }

    public static int defaultZeroColor() {
        return ChartAxis.textColor;
    }

    /** Text under a chart that reads like its axis labels. */
    public static int getFooterTextColor() {
        return defaultColor();
    }

    public static float getFooterTextSize(Context context) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, context.getResources().getDisplayMetrics());
    }
}
