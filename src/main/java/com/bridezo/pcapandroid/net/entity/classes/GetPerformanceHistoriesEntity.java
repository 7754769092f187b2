/*
 * Wraps a performance history response. Raw history lists of key-value pairs are turned into
 * date-keyed maps by PerformanceHistoryConverter, which writes into a map the caller supplies. The
 * other getters guard against a missing payload, returning an empty list or null instead of
 * throwing.
 */
package com.bridezo.pcapandroid.net.entity.classes;

import com.bridezo.pcapandroid.core.model.AccountSummary;
import com.bridezo.pcapandroid.core.net.entity.BaseWebEntity;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import datatypes.KeyValuePair;

import strategy.chart.PerformanceHistoryConverter;

public class GetPerformanceHistoriesEntity extends BaseWebEntity {
    private static final long serialVersionUID = -1302522376582927677L;

    public SpData spData;

    public static final String NULL_VALUE = "NaN";
    public static class SpData {
        public List<KeyValuePair<String, Object>> performanceHistory;
        public List<KeyValuePair<String, Object>> benchmarkPerformanceHistory;
        public List<AccountSummary> accountSummaries;
        public HouseholdSummaries householdSummaries;


        public List<KeyValuePair<String, Object>> getPerformanceHistory() {
            return performanceHistory;
        }

        public List<KeyValuePair<String, Object>> getBenchmarkPerformanceHistory() {
            return benchmarkPerformanceHistory;
        }

        public List<AccountSummary> getAccountSummaries() {
            return accountSummaries;
        }

        public HouseholdSummaries getHouseholdSummaries() {
            return householdSummaries;
        }

        /**
         * Declared as an inner, non-static class, so each instance is tied to an enclosing SpData.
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

    }

    /**
     * Returns nothing; the converter fills the caller's dataMap from the raw history, and when
     * spData is null the map is left unchanged.
     */
    public void getPerformanceHistory(Map<Date, HashMap<String, Double>> dataMap) {
        if (spData != null) {
            PerformanceHistoryConverter.convert(spData.getPerformanceHistory(), dataMap);
        }
    }

    /**
     * Same as getPerformanceHistory but reads the benchmark list, so the two series can go into
     * separate maps keyed by date.
     */
    public void getBenchmarkPerformanceHistory(Map<Date, HashMap<String, Double>> benchmarkDataMap) {
        if (spData != null) {
            PerformanceHistoryConverter.convert(spData.getBenchmarkPerformanceHistory(), benchmarkDataMap);
        }
    }

    /**
     * Returns a new empty ArrayList when the payload or its summaries are missing, so callers can
     * iterate without a null check.
     */
    public List<AccountSummary> getAccountSummaries() {
        if (spData != null && spData.getAccountSummaries() != null) {
            return spData.getAccountSummaries();
        }

        return new ArrayList<>();
    }

    /**
     * Returns null when there is no household summary, so callers can tell "no value" apart from a
     * real 0.0; otherwise it boxes the stored primitive.
     */
    public Double getSinceInceptionPercentageDouble() {
        if (spData != null && spData.getHouseholdSummaries() != null) {
            return new Double(spData.getHouseholdSummaries().getHouseholdInceptionPerformance());
        }

        return null;
    }
}
