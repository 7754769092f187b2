package app.chart;

/**
 * Where a bar sits against its x position: centred on it, or starting at it and reaching right.
 */
public enum Alignment {
    CENTER,
    RIGHT
}
