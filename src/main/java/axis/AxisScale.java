package axis;

/**
 * How x values map to pixels: in proportion to the value (LINEAR), or one even step per data
 * point whatever its value (ONE_TO_ONE).
 */
public enum AxisScale {
    LINEAR,
    ONE_TO_ONE
}
