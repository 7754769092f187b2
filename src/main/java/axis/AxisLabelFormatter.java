package axis;

/**
 * Gives an axis the text of its labels: called for each tick or data value the axis labels.
 */
public interface AxisLabelFormatter {
    String axisDataLabelText(ChartAxis axis, int index, double value);
}
