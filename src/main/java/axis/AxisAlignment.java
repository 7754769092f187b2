package axis;

/**
 * The side of the plot an axis sits on: PRE is the left (y) or top (x), POST the right or bottom.
 */
public enum AxisAlignment {
    PRE,
    POST
}
