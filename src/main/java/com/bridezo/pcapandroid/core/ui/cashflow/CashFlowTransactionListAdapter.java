/*
 * Feeds the cash flow transaction list and tells the interactive list view which date section sits
 * at any row. After each repopulation, refreshTransactionMapInfo walks the per-date transaction
 * lists. For each day, or each month when the interval is not DAY, it records the inclusive range
 * of row positions the section spans, keyed in the list's sort order. sectionDateIndex and
 * startingItemIndexForDate map between rows and dates through that range table.
 * getFooterPaddingHeight measures real row views to size padding so the last section can reach the
 * top of the view, and populate swaps in transactions drawn from the cash flow summaries when a
 * category id is set.
 */
package com.bridezo.pcapandroid.core.ui.cashflow;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bridezo.pcapandroid.core.model.DateRangeType;
import com.bridezo.pcapandroid.core.model.TimeIntervalType;
import com.bridezo.pcapandroid.core.model.Transaction;
import com.bridezo.pcapandroid.core.model.TransactionFilterType;
import com.bridezo.pcapandroid.core.model.cashflow.CashFlowDataType;
import com.bridezo.pcapandroid.core.model.cashflow.TransactionCategorySummary;
import com.bridezo.pcapandroid.core.model.cashflow.TransactionSummaries;
import com.bridezo.pcapandroid.core.model.cashflow.TransactionSummaryAggregate;
import com.bridezo.pcapandroid.core.model.cashflow.TransactionTypeSummary;
import com.bridezo.pcapandroid.core.ui.phone.account.TransactionListAdapter;
import com.bridezo.pcapandroid.core.ui.phone.widget.PCTransactionListItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import app.helpers.DateUtils2;

public class CashFlowTransactionListAdapter extends TransactionListAdapter implements InteractiveTransactionListView.InteractiveTransactionListViewDataSource {

    /**
     * Inclusive range of row positions covered by one date section; both indexes stay -1 until
     * refreshTransactionMapInfo fills them, and date is the section's key, either a day or a first
     * of month.
     */
    public class DateGroupedTransactionInfo {
        public int firstIndex = -1;
        public int lastIndex = -1;
        public Date date;
    }

    /**
     * Section table rebuilt whole by refreshTransactionMapInfo; keys follow the list's ascending
     * or descending order, so the last entry is the bottom section.
     */
    protected TreeMap<Date, DateGroupedTransactionInfo> transactionMapInfo;
    /**
     * Any value other than DAY makes refreshTransactionMapInfo group days under their first of
     * month.
     */
    protected TimeIntervalType timeIntervalType = TimeIntervalType.DAY;
    /**
     * Added once per row in getLastSectionHeight's estimate, so the estimate is only right when
     * this equals the list's real divider height.
     */
    protected int dividerHeight = 0;
    protected int footerPaddingHeight = 0;
    private CashFlowDataType summaryType = CashFlowDataType.CASHFLOW;

    public CashFlowTransactionListAdapter(Context context) {
        super(context, DateRangeType.CASHFLOW, TransactionFilterType.CashManager, false);
    }

    @Override
    public int getFooterPaddingHeight(int viewWidth, int viewHeight) {
        // Padding fills whatever space the last section leaves, so that section can be scrolled to
        // the top; a view 800 high with a 224 high last section gets 576. A height of 0 means
        // there are no sections, so no padding is added.
        int lastSectionHeight = getLastSectionHeight(viewWidth);
        if (lastSectionHeight != 0 && lastSectionHeight <= viewHeight) {
            footerPaddingHeight = viewHeight - lastSectionHeight;
        } else {    // no need for padding if the last section is taller
            footerPaddingHeight = 0;
        }

        return footerPaddingHeight;
    }

    /**
     * Estimates the bottom section's height by measuring only its first and last rows: the first
     * row counts once, the last row's height stands in for each other row, and one divider is
     * added per row. For firstIndex 10 and lastIndex 13 with rows 40 and 60 high and a divider of
     * 1, that gives 40 + 60*3 + 1*4 = 224. Returns 0 when there are no sections.
     */
    public int getLastSectionHeight(int viewWidth) {
        if (transactionMapInfo != null && !transactionMapInfo.isEmpty()) {
            Map.Entry<Date, DateGroupedTransactionInfo> lastTransactionMapInfo = transactionMapInfo.lastEntry();
            DateGroupedTransactionInfo transInfo = lastTransactionMapInfo.getValue();
            int totalCount = transInfo.lastIndex - transInfo.firstIndex;
            int totalHeight = 0;
            totalHeight += measureHeightOfRowAtPosition(transInfo.firstIndex, viewWidth);
            totalHeight += measureHeightOfRowAtPosition(transInfo.lastIndex, viewWidth) * totalCount;
            totalHeight += dividerHeight * (totalCount + 1);

            return totalHeight;
        }

        return 0;
    }

    /**
     * Builds a fresh row from getView with no recycled view or parent and measures it at exactly
     * the given width. A positive fixed layout height is kept exactly; otherwise the row gets
     * full-width, wrap-content params and is measured with no height limit.
     */
    public int measureHeightOfRowAtPosition(int position, int viewWidth) {
        View row = getView(position, null, null);
        ViewGroup.LayoutParams lp = row.getLayoutParams();
        int widthSpec = View.MeasureSpec.makeMeasureSpec(viewWidth, View.MeasureSpec.EXACTLY);

        int heightSpec;
        if (lp != null && lp.height > 0) {
            heightSpec = View.MeasureSpec.makeMeasureSpec(lp.height, View.MeasureSpec.EXACTLY);
        } else {
            row.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        }

        row.measure(widthSpec, heightSpec);

        return row.getMeasuredHeight();
    }

    public void populate(TimeIntervalType timeIntervalType, boolean reset) {
        // Stored before repopulating because refreshTransactionMapInfo reads it to choose between
        // day and month grouping.
        this.timeIntervalType = timeIntervalType;
        super.populate(reset);
    }

    public void refreshTransactionMapInfo() {
        // Uses the list's sort direction so that lastEntry and key iteration follow display order.
        Comparator<Date> dateOrdering = (sortDateDescending) ? Collections.reverseOrder(SORT_DATE) : SORT_DATE;
        TreeMap<Date, DateGroupedTransactionInfo> newMap = new TreeMap<Date, DateGroupedTransactionInfo>(dateOrdering);
        if (transactionMap != null) {
            // Each day takes its transactions plus one more row, so a section runs from its first
            // day's starting row to its last day's final transaction row. A day of 3 then a day of
            // 2 transactions gives ranges 0-3 and 4-6 under DAY grouping, or 0-6 if both fall in
            // one month.
            int rowIndex = 0;
            Iterator<Date> dateIterator = transactionMap.keySet().iterator();
            while (dateIterator.hasNext()) {
                Date key = dateIterator.next();
                Date groupDate;
                if (timeIntervalType != TimeIntervalType.DAY) {
                    groupDate = DateUtils2.getFirstOfMonth(key);
                } else {
                    groupDate = key;
                }
                List<Transaction> dayList = transactionMap.get(key);
                int numItems = dayList.size();
                // A later day in the same month reuses the existing section, keeping its
                // firstIndex and only extending lastIndex.
                DateGroupedTransactionInfo dgii = newMap.get(groupDate);
                if (dgii == null) {
                    dgii = new DateGroupedTransactionInfo();
                    dgii.date = groupDate;
                    dgii.firstIndex = rowIndex;
                    newMap.put(groupDate, dgii);
                }
                rowIndex += numItems;
                dgii.lastIndex = rowIndex;
                rowIndex++;
            }
        }
        // Replaced even when transactionMap is null, which leaves an empty table so lookups return
        // null or 0.
        transactionMapInfo = newMap;
    }

    /**
     * Scans in display order for the first section whose inclusive range holds the position.
     * Returns null for an empty table or for a position past every section.
     */
    @Override
    public Date sectionDateIndex(int forPosition) {
        if (transactionMapInfo == null || transactionMapInfo.isEmpty()) {
            return null;
        }
        Date firstMatch = null;
        Iterator<Date> iter = transactionMapInfo.keySet().iterator();
        while (iter.hasNext()) {
            Date key = iter.next();
            DateGroupedTransactionInfo transInfo = transactionMapInfo.get(key);
            if (forPosition >= transInfo.firstIndex && forPosition <= transInfo.lastIndex) {
                firstMatch = key;
                break;
            }
        }
        return firstMatch;
    }

    /**
     * An exact key returns that section's first row. Otherwise the scan keeps the last key not
     * past forDate in display order and returns its first row, or 0 if forDate comes before every
     * key or the table is empty. Ascending keys day 1 and day 5 with forDate day 3 return day 1's
     * row; descending keys day 5 and day 1 return day 5's row.
     */
    @Override
    public int startingItemIndexForDate(Date forDate) {
        if (transactionMapInfo == null) {
            return 0;
        }

        DateGroupedTransactionInfo dgtii = transactionMapInfo.get(forDate);
        if (dgtii != null) {
            return dgtii.firstIndex;
        } else {
            Date previousKey = null;
            Iterator<Date> iter = transactionMapInfo.keySet().iterator();
            while (iter.hasNext()) {
                Date key = iter.next();
                // stop at the first key past forDate in the current sort order
                int compareResult = forDate.compareTo(key);
                if (sortDateDescending) {
                    if (compareResult > 0) {
                        break;
                    }
                } else {
                    if (compareResult < 0) {
                        break;
                    }
                }
                previousKey = (Date) key.clone();
            }
            if (previousKey == null) {
                return 0;
            }
            return transactionMapInfo.get(previousKey).firstIndex;
        }
    }

    /**
     * A transactionCategoryId of -1 keeps the given data. An id of 0 gathers transactions from
     * every category of the chosen summary, and any other id gathers them only from the first
     * category with that id. Spending reads the budgeting summary; otherwise the Income filter
     * picks income and every other filter picks expense. If no summary or categories exist, the
     * list is populated empty.
     */
    @Override
    public void populate(List<Transaction> modelData, boolean reset) {
        if (transactionCategoryId != -1 ) {
            List<Transaction> fullTransactions = new ArrayList<Transaction>();
            // iterate all the categories for this summary type and add any applicable transactions
            TransactionSummaries summaryList = transactionManager.transactionSummariesForType(summaryType);
            TransactionTypeSummary transactionTypeSummary = null;
            if ( summaryList != null ) {
                if ( summaryType == CashFlowDataType.SPENDING ) {
                    transactionTypeSummary = summaryList.budgeting;
                } else {
                    if ( transactionFilterType == TransactionFilterType.Income) {
                        transactionTypeSummary = summaryList.income;
                    } else {
                        transactionTypeSummary = summaryList.expense;
                    }
                }
            }
            if ( transactionTypeSummary != null ) {
                List<TransactionCategorySummary> categories = transactionTypeSummary.categories;
                if ( categories != null ) {
                    for (TransactionCategorySummary catSummary : categories) {
                        if (transactionCategoryId == 0 || catSummary.transactionCategoryId == transactionCategoryId) {
                            for (TransactionSummaryAggregate aggregate : catSummary.aggregates) {
                                fullTransactions.addAll(aggregate.transactions);
                            }
                            if (transactionCategoryId != 0) {
                                break;
                            }
                        }
                    }
                }
            }
            modelData = fullTransactions;
        }

        super.populate(modelData, reset);
        // Rebuilt after the base populate so the section ranges reflect the new data.
        refreshTransactionMapInfo();
    }

    /**
     * Always true, so with this adapter the list view always uses date tracking, scroll-to-date
     * and footer padding.
     */
    @Override
    public boolean isSortedByDate() {
        return true;
    }

    /**
     * Plain chronological order; refreshTransactionMapInfo reverses it for descending lists.
     */
    public static Comparator<Date> SORT_DATE = new Comparator<Date>() {
        @Override
        public int compare(Date lhs, Date rhs) {
            return lhs.compareTo(rhs);
        }
    };

    public void setDividerHeight(int height) {
        dividerHeight = height;
    }

    /**
     * Chooses which summaries populate draws from when a category id is set; the change takes
     * effect on the next populate.
     */
    public void setSummaryType(CashFlowDataType summaryType) {
        this.summaryType = summaryType;
    }

    /**
     * Shows each transaction with its account name and the current search text.
     */
    @Override
    public void setTransactionData(PCTransactionListItem transactionView, Transaction transaction) {
        transactionView.setTransaction(transaction, transaction.accountName, false, getSearchText());
    }
}
