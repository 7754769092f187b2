package axis;

/**
 * Layout sums around an axis.
 */
public class AxisUtils {

    /** The whole pixels a view leaves on one side for an axis of this size (ticks and labels). */
    public static int axisPadding(float axisSize) {
        return (int) Math.ceil(axisSize);
    }
}
