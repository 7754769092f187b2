package collection;

import java.util.ArrayList;
import java.util.Collection;

/**
 * The data points of a series, or the points a chart has selected, in order.
 */
public class DataPointList<T> extends ArrayList<T> {
    private static final long serialVersionUID = 1L;

    public DataPointList() {
        super();
    }

    public DataPointList(Collection<? extends T> points) {
        super(points);
    }

    /** Removes the points from fromIndex up to, not including, toIndex. */
    @Override
    public void removeRange(int fromIndex, int toIndex) {
        super.removeRange(fromIndex, toIndex);
    }
}
