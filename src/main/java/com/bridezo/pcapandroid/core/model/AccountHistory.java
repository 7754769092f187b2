/*
 * Holds history entries as loosely typed maps and turns them into a date-sorted table of numbers.
 * getTranslatedAccountHistories keys each output row by the entry's parsed date. Each row holds
 * the aggregate balance under the id "-1" and each per-account balance under its own key. The
 * other constants are key and interval names kept with this model.
 */
package com.bridezo.pcapandroid.core.model;

import java.util.Map;

import java.io.Serializable;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;

import app.helpers.DemoMode;

public class AccountHistory implements Serializable {

    private static final long serialVersionUID = -9089135972163120217L;
    public List<Map<String, Object>> histories;
    public static final String DATE = "date";
    public static final String AGGREGATE_BALANCE = "aggregateBalance";
    /**
     * Stored under String.valueOf(-1), i.e. "-1", so the aggregate sits in the same row table as
     * the per-account balance keys.
     */
    public static final long AGGREGATE_BALANCE_ID = -1;
    public static final String BALANCES = "balances";
    public static final String TYPES = "types";
    public static final String AGGREGATE_PERFORMANCE = "aggregatePerformance";
    public static final String COMPOSITE_INCEPTION_RETURN = "compositeInceptionReturn";
    public static final String START_DATE = "startDate";
    public static final String END_DATE = "endDate";
    public static final String INTERVALTYPE = "intervalType";
    public static final String INTERVALTYPE_DAY = "DAY";
    public static final String INTERVALTYPE_WEEK = "WEEK";
    public static final String INTERVALTYPE_MONTH = "MONTH";

    /**
     * Uses a TreeMap, so rows come out in ascending date order. Entries without a date are
     * skipped, null histories gives an empty map, and two entries with the same date leave only
     * the later one. Example: {"date":d,"aggregateBalance":1200,"balances":{"17":"NaN","18":500}}
     * gives d -> {"-1":1200.0,"17":0.0,"18":500.0}.
     */
    public TreeMap<Date, Hashtable<String, Double>> getTranslatedAccountHistories() {
        TreeMap<Date, Hashtable<String, Double>> ret = new TreeMap<Date, Hashtable<String, Double>>();
        int numHistories;
        if (histories == null) {
            numHistories = 0;
        } else {
            numHistories = histories.size();
        }
        for (int i = 0; i < numHistories; ++i) {
            // Convert date keys into date objects
            Map<String, Object> hash = histories.get(i);
            if (hash.get(DATE) == null) {
                continue;
            }
            Hashtable<String, Double> translatedHistory = new Hashtable<String, Double>();
            Date currentDate = DemoMode.Companion.resolveDemoDate((String) hash.get(DATE));
            Set<String> keys = hash.keySet();
            // Keys other than aggregateBalance and balances, including date itself, add nothing to
            // the row.
            for (String key : keys) {
                if (key.equals(AGGREGATE_BALANCE)) {
                    // Aggregate balances
                    Double aggregateBalance = ((Number) hash.get(key)).doubleValue();
                    translatedHistory.put(String.valueOf(AGGREGATE_BALANCE_ID), aggregateBalance);
                } else if (key.equals(BALANCES)) {
                    // Balances
                    Map<String, Object> balances = (Map<String, Object>) hash.get(key);
                    for (String balanceKey : balances.keySet()) {
                        try {
                            Object value = balances.get(balanceKey);
                            double valueDouble = 0.0;
                            // Null values and "NaN" in any letter case are stored as 0.0 rather
                            // than dropped.
                            if (value != null) {
                                if (value instanceof String) {
                                    if (((String) value).compareToIgnoreCase("NaN") != 0) {
                                        valueDouble = Double.valueOf((String) value);
                                    }
                                } else {
                                    valueDouble = ((Number) value).doubleValue();
                                }
                            }
                            // Non-numeric strings and values that are neither String nor Number
                            // throw before this put, so that key is simply absent.
                            translatedHistory.put(balanceKey, valueDouble);
                        } catch (NumberFormatException nfe) {
                            // Skip non-numeric strings
                        } catch (ClassCastException cce) {
                            // Skip values of other types
                        }
                    }
                }
            }
            ret.put(currentDate, translatedHistory);
        }
        return ret;
    }
}
