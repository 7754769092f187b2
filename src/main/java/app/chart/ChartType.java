package app.chart;

/**
 * The kind of plot a data series or data point belongs to.
 */
public enum ChartType {
    UNKNOWN,
    LINE,
    BAR,
    STEPPED,
    CIRCLE
}
