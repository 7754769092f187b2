/*
 * Wraps a web response with performance histories, benchmark histories, account summaries and a
 * household inception figure, and gives null-tolerant accessors over them. The two history methods
 * do not return data; they pass the raw key-value lists to PerformanceHistoryConverter to fill a
 * map the caller supplies. If spData is null, the account summary accessor falls back to an empty
 * list, the inception accessor returns null, and the history methods leave the caller's map
 * unchanged.
 */
package com.bridezo.pcapandroid.pwpersonalstrategy.net.entity.classes;

import com.bridezo.pcapandroid.core.model.AccountSummary;
import com.bridezo.pcapandroid.core.net.entity.BaseWebEntity;

import datatypes.KeyValuePair;

import strategy.chart.PerformanceHistoryConverter;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GetPerformanceHistoriesEntity extends BaseWebEntity {

    private static final long serialVersionUID = -1302522376582927677L;

    public static final String NULL_VALUE = "NaN";

    public SpData spData;

    /**
     * Returns a new empty list when spData or its summary list is null, so callers can iterate
     * without checking.
     */
    public List<AccountSummary> getAccountSummaries() {
        return spData != null && spData.getAccountSummaries() != null ? spData.getAccountSummaries() : new ArrayList<>();
    }

    /**
     * Fills the caller's map from the benchmark series; with no payload, the map is left exactly
     * as passed in.
     */
    public void getBenchmarkPerformanceHistory(Map<Date, HashMap<String, Double>> performanceHistoryMap) {
        if(spData != null) {
            PerformanceHistoryConverter.convert(spData.getBenchmarkPerformanceHistory(), performanceHistoryMap);
        }
    }

    public void getPerformanceHistory(Map<Date, HashMap<String, Double>> performanceHistoryMap) {
        if(spData != null) {
            PerformanceHistoryConverter.convert(spData.getPerformanceHistory(), performanceHistoryMap);
        }
    }

    /**
     * Boxes the primitive inception figure. Because the field is a primitive double, a summaries
     * object lacking the value yields 0.0, not null; null comes only from a missing payload or
     * missing summaries.
     */
    public Double getSinceInceptionPercentageDouble() {
        if(spData != null && spData.getHouseholdSummaries() != null) {
            return new Double(spData.getHouseholdSummaries().getHouseholdInceptionPerformance());
        }
        return null;
    }

    public static class SpData {
        public List<KeyValuePair<String, Object>> performanceHistory;
        public List<KeyValuePair<String, Object>> benchmarkPerformanceHistory;

        public HouseholdSummaries householdSummaries;

        /**
         * Declared as an inner (non-static) class, so each instance needs an enclosing SpData
         * instance.
         */
        public class HouseholdSummaries {
            public double householdInceptionPerformance;
            public Date date;

            public double getHouseholdInceptionPerformance() {
                return householdInceptionPerformance;
            }

            public Date getDate() {
                return date;
            }
        }

        public List<AccountSummary> accountSummaries;

        public List<AccountSummary> getAccountSummaries() {
            return accountSummaries;
        }

        public List<KeyValuePair<String, Object>> getPerformanceHistory() {
            return performanceHistory;
        }

        public List<KeyValuePair<String, Object>> getBenchmarkPerformanceHistory() {
            return benchmarkPerformanceHistory;
        }

        public HouseholdSummaries getHouseholdSummaries() {
            return householdSummaries;
        }
    }
}
