package collection;

import java.util.Vector;

/**
 * The data series of a chart, in drawing order.
 */
public class DataSeriesList<T> extends Vector<T> {
    private static final long serialVersionUID = 1L;
}
