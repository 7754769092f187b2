package datatypes;

import java.util.HashMap;

/**
 * One row of a history list the server sends (GetPerformanceHistoriesEntity): a JSON object read
 * as its keys and values, a "date" and one value per series.
 */
public class KeyValuePair<K, V> extends HashMap<K, V> {
    private static final long serialVersionUID = 1L;
}
