/*
 * Summarizes one transaction type over a date range: total, average, time-series aggregates,
 * per-category rows and per-category merchant rows.
 */
package com.bridezo.pcapandroid.core.model.cashflow;

import com.bridezo.pcapandroid.core.model.TimeIntervalType;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import app.helpers.DateRange;
import app.helpers.DateUtils2;

public class TransactionTypeSummary {
    public Date startDate = null;
    public Date endDate = null;
    public TimeIntervalType intervalType = TimeIntervalType.DAY;
    public double total = 0.0;
    public double average = 0.0;
    public List<TransactionSummaryAggregate> aggregates = new ArrayList<>();
    public List<TransactionCategorySummary> categories;
    /**
     * Keyed by category id as decimal text; TransactionSummaries reads it per filter type.
     */
    public Map<String, List<TransactionCategorySummary>> merchants;

    /**
     * Matches only when aggregates is non-null and both stored dates equal the range's computed
     * start and end; a null summary or null date gives false rather than throwing.
     */
    public static boolean isDateRangeValid(TransactionTypeSummary transactionTypeSummary, DateRange dateRange)
    {
        boolean result = false;

        if(transactionTypeSummary != null && transactionTypeSummary.aggregates != null)
        {
            Date validStartDate = DateUtils2.getRangeStartDate(dateRange);
            Date validEndDate = DateUtils2.getRangeEnd(dateRange);

            boolean hasStartDate = transactionTypeSummary.startDate != null && transactionTypeSummary.startDate.compareTo(validStartDate) == 0;
            boolean hasEndDate = transactionTypeSummary.endDate != null && transactionTypeSummary.endDate.compareTo(validEndDate) == 0;

            if(hasStartDate && hasEndDate)
            {
                result = true;
            }
        }

        return result;
    }
}
