/*
 * Data kinds that, combined in an EnumSet, tell TransactionSummaries.isDateRangeValid which
 * summaries must match.
 */
package com.bridezo.pcapandroid.core.model.cashflow;

public enum CashFlowDataType {
    CASHFLOW,
    CASHFLOW_COMPARISON,
    CASHFLOW_DASHBOARD,
    SPENDING,
    SPENDING_COMPARISON,
    SPENDING_DASHBOARD
}
