/*
 * The screen contexts that a date range can belong to.
 */
package com.bridezo.pcapandroid.core.model;

public enum DateRangeType {
    DEFAULT,
    CASHFLOW,
    INVESTMENT,
    DOCUMENTS,
    STRATEGY_ACTIVITY,
    STRATEGY_PERFORMANCE,
    REFORECAST_HISTORY,
    UNKNOWN
}
