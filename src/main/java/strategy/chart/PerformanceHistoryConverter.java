package strategy.chart;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.helpers.DateUtils2;
import datatypes.KeyValuePair;

/**
 * Turns the performance history rows of GetPerformanceHistoriesEntity into the map the strategy
 * charts read: each row's "date" (yyyy-MM-dd) keys the numbers of its other entries by series
 * key. A value that is no number (the server's "NaN") is left out, and so is a row without a
 * date. Rows of a date already in the map add to its values.
 */
public final class PerformanceHistoryConverter {
    private PerformanceHistoryConverter() {
    }

    public static void convert(List<KeyValuePair<String, Object>> history, Map<Date, HashMap<String, Double>> into) {
        if (history == null) {
            return;
        }
        for (KeyValuePair<String, Object> row : history) {
            Object date = row.get("date");
            Date day = date instanceof String ? DateUtils2.parseIsoDate((String) date) : null;
            if (day == null) {
                continue;
            }
            HashMap<String, Double> values = into.get(day);
            if (values == null) {
                values = new HashMap<>();
                into.put(day, values);
            }
            for (Map.Entry<String, Object> entry : row.entrySet()) {
                if (!"date".equals(entry.getKey()) && entry.getValue() instanceof Number) {
                    values.put(entry.getKey(), ((Number) entry.getValue()).doubleValue());
                }
            }
        }
    }
}
