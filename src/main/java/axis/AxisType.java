package axis;

/**
 * Which coordinate an axis measures: x or y of a plot, or the angle (CIRCLE_X) and the radius
 * (CIRCLE_Y) of a radial chart.
 */
public enum AxisType {
    X,
    Y,
    CIRCLE_X,
    CIRCLE_Y
}
