package app.chart;

/**
 * The shape a data point marker is drawn with.
 */
public enum MarkerShape {
    CIRCLE
}
