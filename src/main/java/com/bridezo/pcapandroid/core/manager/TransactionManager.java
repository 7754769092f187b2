/*
 * Keeps the signed-in user's transactions, categories, tags, cashflow and spending summaries and
 * spending targets in one shared TransactionManager. It fetches them with WebServiceTask requests
 * and updates the in-memory caches inside the callbacks. Broadcast observers registered in the
 * constructor drive loading: authentication success preloads categories and tags, session start
 * fetches transactions and targets, account refreshes fetch or drop account transactions, and
 * session end resets everything. CashFlowSummaryBridge computes summaries from transactionsById
 * and an account set, and they are applied into dashboardSummaries, cashFlowSummaries and
 * comparisonSummaries, with four status LiveData objects tracking refreshing or stale data. Date
 * range changes arrive through propertyChange, and loading flags reach observers through
 * propertyChangeSupport.
 */
package com.bridezo.pcapandroid.core.manager;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.util.LongSparseArray;

import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;

import com.bridezo.pcapandroid.core.model.DataStatus;
import com.bridezo.pcapandroid.core.model.DateRangeType;
import com.bridezo.pcapandroid.core.model.PCError;
import com.bridezo.pcapandroid.core.model.PCTransactionSplit;
import com.bridezo.pcapandroid.core.model.PCTransactionTag;
import com.bridezo.pcapandroid.core.model.ParcelableLong;
import com.bridezo.pcapandroid.core.model.TargetSpendingInterval;
import com.bridezo.pcapandroid.core.model.TimeIntervalType;
import com.bridezo.pcapandroid.core.model.Transaction;
import com.bridezo.pcapandroid.core.model.TransactionCategory;
import com.bridezo.pcapandroid.core.model.cashflow.CashFlowDataType;
import com.bridezo.pcapandroid.core.model.cashflow.TransactionSummaries;
import com.bridezo.pcapandroid.core.model.cashflow.TransactionTypeSummary;
import com.bridezo.pcapandroid.core.net.RemoteCallListener;
import com.bridezo.pcapandroid.core.net.ServerTaskId;
import com.bridezo.pcapandroid.core.net.WebRequest;
import com.bridezo.pcapandroid.core.net.WebServiceTask;
import com.bridezo.pcapandroid.core.net.entity.BaseWebEntity;
import com.bridezo.pcapandroid.core.net.entity.classes.GetTransactionCategoriesEntity;
import com.bridezo.pcapandroid.core.net.entity.classes.GetTransactionCategoryEntity;
import com.bridezo.pcapandroid.core.net.entity.classes.GetTransactionsEntity;
import com.bridezo.pcapandroid.core.net.entity.classes.GetUserSpendingEntity;
import com.bridezo.pcapandroid.core.net.entity.classes.PCGetTransactionTagEntity;
import com.bridezo.pcapandroid.core.net.entity.classes.PCGetTransactionTagsEntity;
import com.bridezo.pcapandroid.core.net.entity.classes.UpdateTransactionEntity;
import com.bridezo.pcapandroid.core.net.entity.classes.UpdateTransactionsEntity;
import com.bridezo.pcapandroid.util.broadcast.BroadcastManager;
import com.bridezo.pcapandroid.util.broadcast.BroadcastObserver;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.TreeMap;
import java.util.Vector;

import app.analytics2.AnalyticsTracker;
import app.core.AppContext;
import app.core.DeviceUtils;
import app.core.NumberUtils;

import app.helpers.CashFlowSummaryBridge;
import app.helpers.DataStatusUtils;
import app.helpers.DateRange;
import app.helpers.DateUtils2;
import app.helpers.TextFormatter;
import app.helpers.TransactionFilter;

/**
 * Singleton to manage all transactions-related web requests.
 */
public class TransactionManager extends BaseTransactionManager implements PropertyChangeListener {

    /**
     * Kept as a constant because setTargetMonthlySpending uses it both as the request path and as
     * the extra on its QUERY_API_SUCCESS broadcast, so listeners can tell which call succeeded.
     */
    public static final String API_SET_USERSPENDING = "api/account/setTargetSpending";

    /**
     * Static, so the anonymous callbacks and static helpers all share it; the constructor fills it
     * with the application context, never with the context passed by the caller.
     */
    protected static Context context;

    /**
     * Longest side in pixels that resizeTransactionImage aims for; it is truncated to an int
     * divisor for the sample-size loop and used as a float limit for the final scale.
     */
    public final float imageMaxSize = 1024f;

    /**
     * Created lazily by getInstance; the constructor is public as well, and each construction
     * registers its own set of broadcast observers.
     */
    public static TransactionManager instance = null;

    /**
     * Stores the list of transaction categories.
     */
    public Vector<TransactionCategory> transactionCategories = new Vector<>(50, 10);

    /**
     * Flag so that only one categories request is in flight at a time.
     */
    protected boolean isQueryingCategoriesVector = false;

    /**
     * Stores a vector of the available tags.
     */
    public Vector<PCTransactionTag> transactionTags = new Vector<>(50, 10);

    /**
     * Flag so that only one tags request is in flight at a time.
     */
    protected boolean isQueryingTagsVector = false;

    /**
     * Cached transactions keyed by user transaction ID.
     */
    public LongSparseArray<Transaction> transactionsById = null;

    /**
     * Whether listeners for the selected date range changes have been registered.
     */
    public boolean dateRangeListenersRegistered = false;

    /**
     * Summarized cashflow data (running totals) for dashboard
     */
    public TransactionSummaries dashboardSummaries = new TransactionSummaries();

    /**
     * Summarized cashflow and spending data (running totals) for Cashflow view
     */
    public TransactionSummaries cashFlowSummaries = new TransactionSummaries();

    /**
     * Summarized cashflow data for Cashflow view comparison period
     */
    public TransactionSummaries comparisonSummaries = new TransactionSummaries();

    /**
     * Oldest date that we've loaded data since
     */
    public Date loadedStartDate = null;

    /**
     * Oldest date for strategy activity that we've loaded data since
     */
    public Date loadedStrategyStartDate = null;

    /**
     * Loading state for manual transaction loads
     */
    public boolean transactionsLoading = false;

    /**
     * Loading state for more infrequent manual loads like when editing a transaction
     */
    public boolean manualTransactionsLoading = false;
    /**
     * Set by propertyChange when the income summary does not cover the newly selected cashflow
     * range; cleared once a cashflow summary matching the requested range is applied, or by
     * onDateRangeChanged when the current summaries already fit.
     */
    public boolean manualCashFlowLoading = false;
    /**
     * Cleared when applyComparisonSummaries stores a CASHFLOW comparison result, and by
     * resetLoadingState.
     */
    public boolean manualCashFlowComparisonLoading = false;
    /**
     * Spending counterpart of manualCashFlowLoading, keyed on the budgeting summary instead of
     * income.
     */
    public boolean manualSpendingCashFlowLoading = false;
    /**
     * Cleared when applyComparisonSummaries stores a spending comparison result.
     */
    public boolean manualSpendingCashFlowComparisonLoading = false;

    /**
     * Evaluated once, when the class loads; mapTransactionsByTime uses this one Date as the shared
     * key that gathers all pending transactions into a single group.
     */
    public static final Date PENDING_TRANSACTION_DATE = DateUtils2.getCurrentRollDate();

    // Flags used to indicate if the target spending values are dirty
    public boolean monthlyTargetNeedsRefresh = false;
    /**
     * Cleared only when a YEAR interval comes back in queryTargetUserSpending; set on session
     * start, on newly aggregated accounts, by resetLoadingState and after a monthly target is
     * saved.
     */
    public boolean yearlyTargetNeedsRefresh = false;
    /**
     * Decides whether queryTargetUserSpending asks for the average; it is cleared only when a
     * MONTH interval arrives for a request made with the average enabled.
     */
    public boolean customTargetNeedsRefresh = false;

    // A look up table of target spending keyed by date range type.
    public HashMap<DateRange.DateRangeType2, Double> targetSpendingByRange = null;

    // A monthly average spending amount
    public Double averageMonthlySpending = null;

    //A filter of account IDs specified for data queries
    public HashSet<Long> accountFilter = null;
    /**
     * True when the filter holds a different number of accounts than the household's valid
     * accounts; while true, newly aggregated accounts leave the user's chosen filter in place.
     */
    public boolean accountFilterNarrowed = false;

    //Indicates whether the category vector has long description field
    public boolean categoryHasLongDescription = false;

    /**
     * Every loading setter fires through this under the field's own name; PropertyChangeSupport
     * skips the event when old and new values are equal, so repeated false-to-false calls notify
     * nobody.
     */
    public PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

    /**
     * Every status starts as NEEDS_REFRESH, so the first transactionSummariesForType call for the
     * cashflow type finds the data stale and queries it.
     */
    public final MutableLiveData<EnumSet<DataStatus>> cashFlowStatus =
            new MutableLiveData<>(EnumSet.of(DataStatus.NEEDS_REFRESH));
    /**
     * Tracks comparisonSummaries' cashflow, income and expense series for the prior period.
     */
    public final MutableLiveData<EnumSet<DataStatus>> cashFlowComparisonStatus =
            new MutableLiveData<>(EnumSet.of(DataStatus.NEEDS_REFRESH));
    /**
     * Tracks the budgeting series inside cashFlowSummaries.
     */
    public final MutableLiveData<EnumSet<DataStatus>> spendingStatus =
            new MutableLiveData<>(EnumSet.of(DataStatus.NEEDS_REFRESH));
    /**
     * Tracks the budgeting series inside comparisonSummaries.
     */
    public final MutableLiveData<EnumSet<DataStatus>> spendingComparisonStatus =
            new MutableLiveData<>(EnumSet.of(DataStatus.NEEDS_REFRESH));


    /**
     * Holds true while either cashFlowStatus or cashFlowComparisonStatus is refreshing; the
     * constructor's addSource callbacks recompute it with postValue, so the new value reaches
     * observers on the main thread slightly later.
     */
    public final MediatorLiveData<Boolean> cashFlowLoading = new MediatorLiveData<>();
    /**
     * Same combined flag for spendingStatus and spendingComparisonStatus.
     */
    public final MediatorLiveData<Boolean> spendingLoading = new MediatorLiveData<>();

    /**
     * Runs on USER_AUTHENTICATION_SUCCESS and preloads categories and then tags, each bracketed by
     * a PRELOAD broadcast before the request and a PRELOADED broadcast from its success or error
     * callback.
     */
    public BroadcastObserver<Intent> authenticationSuccessObserver = new BroadcastObserver<Intent>() {
        @Override
        public void onChanged(Intent intent) {
            // If a categories request is already in flight, queryTransactionCategories returns
            // without calling this listener, so this PRELOAD gets no matching PRELOADED.
            BroadcastManager.broadcast("USER_AUTHENTICATION_SUCCESS_API_PRELOAD", null);

            // showLongDescription is false here, so categoryHasLongDescription keeps whatever
            // value it had.
            queryTransactionCategories(false, new GetTransactionCategoriesListener() {

                @Override
                public void onGetTransactionCategoriesComplete(List<TransactionCategory> transactionCategories) {
                    BroadcastManager.broadcast("USER_AUTHENTICATION_SUCCESS_API_PRELOADED", null);
                }

                @Override
                public void onGetTransactionCategoriesError(int statusCode, String statusMessage, List<PCError> errors) {
                    BroadcastManager.broadcast("USER_AUTHENTICATION_SUCCESS_API_PRELOADED", null);
                }

            });

            BroadcastManager.broadcast("USER_AUTHENTICATION_SUCCESS_API_PRELOAD", null);

            // Guarded by isQueryingTagsVector the same way; a request already in flight means this
            // listener is never called.
            queryTransactionTags(new PCGetTransactionTagsListener() {

                @Override
                public void onGetTransactionTagsComplete(List<PCTransactionTag> transactionTags) {
                    BroadcastManager.broadcast("USER_AUTHENTICATION_SUCCESS_API_PRELOADED", null);
                }

                @Override
                public void onGetTransactionTagsError(int statusCode, String statusMessage, List<PCError> errors) {
                    BroadcastManager.broadcast("USER_AUTHENTICATION_SUCCESS_API_PRELOADED", null);
                }
            });
        }
    };

    /**
     * Runs on USER_SESSION_DID_START and rebuilds session state in order: account refresh
     * handling, transaction cache, account filter, transaction fetch, then targets.
     */
    public BroadcastObserver<Intent> sessionStartObserver = new BroadcastObserver<Intent>() {
        @Override
        public void onChanged(Intent intent) {

            // When a session starts, listen to account refresh messages.
            BroadcastManager.removeObserver("ACCOUNT_REFRESH", accountsChangedObserver);
            // Removing before observing leaves exactly one registration even when sessions start
            // repeatedly without an end in between.
            BroadcastManager.observeForever("ACCOUNT_REFRESH", accountsChangedObserver);

            // A surviving cache is kept; otherwise an empty map is created so callbacks can cache
            // into it.
            if (!transactionsLoaded()) {
                createTransactionsLookup();
            }

            // Sets accountFilter to the household's valid accounts, which the cashflow and
            // spending summary requests read later.
            resetAccountFilterToDefault();

            // A null account list fetches every account from the earliest selected start date and
            // lets a phone extend the start to the strategy range.
            fetchTransactionsForSelection(null);

            // Pre-load Target Spending
            monthlyTargetNeedsRefresh = true;
            yearlyTargetNeedsRefresh = true;
            customTargetNeedsRefresh = true;
            // All three target flags are forced dirty first; otherwise queryTargetUserSpending
            // would drop the monthly and yearly intervals as fresh and only broadcast
            // TARGET_SPENDING_UPDATED.
            queryTargetUserSpending();
        }
    };

    public BroadcastObserver<Intent> sessionEndObserver = new BroadcastObserver<Intent>() {
        @Override
        public void onChanged(Intent intent) {
            // Stops account refresh handling, then resetLoadingState drops cached transactions,
            // summaries, targets and the account filter.
            BroadcastManager.removeObserver("ACCOUNT_REFRESH", accountsChangedObserver);
            resetLoadingState();
        }
    };

    /**
     * Runs on ACCOUNT_REFRESH and acts only when that intent reports non-manual accounts
     * aggregated or removed and carries at least one newly aggregated ID.
     */
    public BroadcastObserver<Intent> accountsChangedObserver = new BroadcastObserver<Intent>() {
        @Override
        public void onChanged(Intent intent) {

            // We are only interested if the intent has the flag for non manual aggregated or removed accounts.
            boolean nonManualAggregatedOrRemoved = intent.getBooleanExtra("nonManualAggregatedOrRemoved", false);
            // A missing extra reads as false, so an intent without the flag is ignored.
            if (!nonManualAggregatedOrRemoved) {
                return;
            }

            // We are only interested in newly aggregate accounts.
            boolean containsNewAggregateAccount = false;
            // An ID above -1 counts as a newly aggregated account. Example: [-1, 42] stops at 42
            // and continues; [-1] or an empty or missing list returns.
            ArrayList<ParcelableLong> aggIds = intent.getParcelableArrayListExtra("userAccountIds");
            if (aggIds != null && !aggIds.isEmpty()) {
                for (ParcelableLong aggId : aggIds) {
                    if (aggId.longValue() > -1L) {
                        containsNewAggregateAccount = true;
                        break;
                    }
                }
            }
            if (!containsNewAggregateAccount) {
                return;
            }

            // Marks every target dirty so the next queryTargetUserSpending call refetches them
            // instead of skipping them as fresh.
            monthlyTargetNeedsRefresh = true;
            yearlyTargetNeedsRefresh = true;
            customTargetNeedsRefresh = true;

            // If we don't have a filter narrowed, set account filter to the default.
            if (!accountFilterNarrowed) {
                // An unnarrowed filter is widened to the current household accounts;
                // setAccountFilter marks the statuses stale only when the set actually differs.
                resetAccountFilterToDefault();
            }

            // Process the removed account ids, if any.
            final ArrayList<ParcelableLong> removedIdList = intent.getParcelableArrayListExtra("ACCOUNTIDS_REMOVED");
            // Removal and fetch are exclusive: an intent with removed IDs only prunes the cache,
            // otherwise the aggregated accounts are fetched.
            if (removedIdList != null && !removedIdList.isEmpty()) {

                // Removed accounts only need their transactions dropped from the cache.
                removeTransactionsOfAccounts(removedIdList);
            }
            else {
                // A non-empty account list fetches just those accounts from the earliest selected
                // date and skips the strategy-range extension in fetchTransactionsForSelection.
                fetchTransactionsForSelection(aggIds);
            }
        }
    };

    /**
     * Callback for fetchComparisonCashFlow; copies only the fields of the requested type, so a
     * spending result leaves the comparison cashflow series untouched and vice versa.
     */
    private void applyComparisonSummaries(final CashFlowDataType type, final TransactionSummaries summaries) {
        if (summaries != null) {
            comparisonSummaries.startDate = summaries.startDate;
            comparisonSummaries.endDate = summaries.endDate;
            comparisonSummaries.intervalType = summaries.intervalType;
            // Any type other than CASHFLOW is handled as spending; fetchComparisonCashFlow only
            // ever passes CASHFLOW or SPENDING.
            if (type == CashFlowDataType.CASHFLOW) {
                comparisonSummaries.cashflow = summaries.cashflow;
                comparisonSummaries.income = summaries.income;
                comparisonSummaries.expense = summaries.expense;
                DataStatusUtils.markRefreshed(cashFlowComparisonStatus);
                setManualCashFlowComparisonLoading(false);
            } else {
                comparisonSummaries.budgeting = summaries.budgeting;
                DataStatusUtils.markRefreshed(spendingComparisonStatus);
                setManualSpendingCashFlowComparisonLoading(false);
            }
            // Broadcasts under the primary type, so observers receive CASHFLOW_DATA_UPDATED or
            // SPENDING_CASHFLOW_DATA_UPDATED rather than a comparison intent.
            broadcastDataUpdated(type);
        } else {
            // A null result marks the status stale again but leaves the manual comparison loading
            // flag as it was.
            if (type == CashFlowDataType.CASHFLOW) {
                DataStatusUtils.markNeedsRefresh(cashFlowComparisonStatus);
            } else {
                DataStatusUtils.markNeedsRefresh(spendingComparisonStatus);
            }
        }
    }

    /**
     * range is the one captured when the request was made; the manual flag is cleared only if the
     * result matches it, yet the result is stored either way.
     */
    private void applyCashFlowSummaries(final DateRange range, final TransactionSummaries summaries) {
        if (summaries != null) {
            if (TransactionSummaries.isDateRangeValid(summaries, range)) {
                setManualCashFlowLoading(false);
            }
            // cashFlowSummaries is shared with applySpendingSummaries, so its dates and interval
            // type come from whichever result was applied last.
            cashFlowSummaries.startDate = summaries.startDate;
            cashFlowSummaries.endDate = summaries.endDate;
            cashFlowSummaries.intervalType = summaries.intervalType;
            cashFlowSummaries.cashflow = summaries.cashflow;
            cashFlowSummaries.income = summaries.income;
            cashFlowSummaries.expense = summaries.expense;
            DataStatusUtils.markRefreshed(cashFlowStatus);
            broadcastDataUpdated(CashFlowDataType.CASHFLOW);
        } else {
            DataStatusUtils.markNeedsRefresh(cashFlowStatus);
        }
    }

    /**
     * Stores only the budgeting series plus the shared dates into cashFlowSummaries, leaving
     * cashflow, income and expense as they were.
     */
    private void applySpendingSummaries(final DateRange range, final TransactionSummaries summaries) {
        if (summaries != null) {
            if (TransactionSummaries.isDateRangeValid(summaries, range)) {
                setManualSpendingCashFlowLoading(false);
            }
            cashFlowSummaries.startDate = summaries.startDate;
            cashFlowSummaries.endDate = summaries.endDate;
            cashFlowSummaries.intervalType = summaries.intervalType;
            cashFlowSummaries.budgeting = summaries.budgeting;
            DataStatusUtils.markRefreshed(spendingStatus);
            broadcastDataUpdated(CashFlowDataType.SPENDING);
        } else {
            DataStatusUtils.markNeedsRefresh(spendingStatus);
        }
    }

    /**
     * Builds the JSON arrays by hand. Example: month and year give ["MONTH","YEAR"], year alone
     * gives ["YEAR"], neither gives []. With custom false and prevYear true, includeValues becomes
     * ["CURRENT", "TARGET","PREVIOUS"].
     */
    public static WebRequest createGetUserSpendingRequest(boolean isPublic, boolean month, boolean year,
                                                          boolean custom, boolean prevYear, boolean details) {
        String intervalTypes = "[";
        if (month) {
            intervalTypes = intervalTypes + "\"MONTH\"";
        }
        if (year) {
            if (month) {
                intervalTypes = intervalTypes + ",\"YEAR\"";
            } else {
                intervalTypes = intervalTypes + "\"YEAR\"";
            }
        }
        intervalTypes = intervalTypes + "]";

        // ----- includeValues -----------------
        String includeValues = "";
        // When custom is true includeValues stays empty and is left out of the request.
        if (!custom) {
            // includeValues is omitted when averages for a custom range are requested
            includeValues = "[\"CURRENT\", \"TARGET\"";
            if (prevYear) {
                includeValues += ",\"PREVIOUS\"";
            }
            includeValues += "]";
        }

        // isPublic switches both the task ID and the endpoint path together.
        ServerTaskId taskid = isPublic ? ServerTaskId.GET_PUBLIC_USERSPENDING : ServerTaskId.GET_USERSPENDING;
        String apiUrl = isPublic ? "api/public/getUserSpending" : "api/account/getUserSpending";
        WebRequest getUserSpendingRequest = new WebRequest(taskid.ordinal(), apiUrl, GetUserSpendingEntity.class);
        // Sent as the strings "true" or "false".
        getUserSpendingRequest.setParameter("includeDetails", (details) ? Boolean.TRUE.toString() : Boolean.FALSE.toString());
        getUserSpendingRequest.setParameter("intervalTypes", intervalTypes);
        // Only a non-empty includeValues is attached.
        if (!android.text.TextUtils.isEmpty(includeValues)) {
            getUserSpendingRequest.setParameter("includeValues", includeValues);
        }
        return getUserSpendingRequest;
    }

    /**
     * One monthly value serves MONTH_THIS, CUSTOM and MONTH_LAST; one yearly value serves
     * YEAR_THIS, YEAR_LAST and ONE_YEAR. A null argument leaves its keys absent, and
     * targetSpendingForDateRange then falls back to monthly times 12 for the year types. Example:
     * monthly 500, yearly null makes YEAR_THIS read as 6000.
     */
    public static HashMap<DateRange.DateRangeType2, Double> createLookupTableForTargetMonthlySpending(Double monthly, Double yearly) {
        HashMap<DateRange.DateRangeType2, Double> lookup = new HashMap<>();
        if (monthly != null) {
            lookup.put(DateRange.DateRangeType2.MONTH_THIS, monthly);
            lookup.put(DateRange.DateRangeType2.CUSTOM, monthly);
            lookup.put(DateRange.DateRangeType2.MONTH_LAST, monthly);
        }
        if (yearly != null) {
            lookup.put(DateRange.DateRangeType2.YEAR_THIS, yearly);
            lookup.put(DateRange.DateRangeType2.YEAR_LAST, yearly);
            lookup.put(DateRange.DateRangeType2.ONE_YEAR, yearly);
        }
        return lookup;
    }

    /**
     * Stores both dashboard series from a combined request; a null result is ignored, since the
     * dashboard has no status LiveData to mark stale.
     */
    private void applyDashboardSummaries(final TransactionSummaries summaries) {
        if (summaries != null) {
            dashboardSummaries.startDate = summaries.startDate;
            dashboardSummaries.endDate = summaries.endDate;
            dashboardSummaries.intervalType = summaries.intervalType;
            dashboardSummaries.cashflow = summaries.cashflow;
            dashboardSummaries.income = summaries.income;
            dashboardSummaries.expense = summaries.expense;
            dashboardSummaries.budgeting = summaries.budgeting;
            broadcastDataUpdated(CashFlowDataType.CASHFLOW_DASHBOARD);
            broadcastDataUpdated(CashFlowDataType.SPENDING_DASHBOARD);
        }
    }

    /**
     * Cashflow-only dashboard result; leaves the budgeting series untouched.
     */
    private void applyCashFlowDashboardSummaries(final TransactionSummaries summaries) {
        if (summaries != null) {
            dashboardSummaries.startDate = summaries.startDate;
            dashboardSummaries.endDate = summaries.endDate;
            dashboardSummaries.intervalType = summaries.intervalType;
            dashboardSummaries.cashflow = summaries.cashflow;
            dashboardSummaries.income = summaries.income;
            dashboardSummaries.expense = summaries.expense;
            broadcastDataUpdated(CashFlowDataType.CASHFLOW_DASHBOARD);
        }
    }

    /**
     * Spending-only dashboard result; leaves cashflow, income and expense untouched.
     */
    private void applySpendingDashboardSummaries(final TransactionSummaries summaries) {
        if (summaries != null) {
            dashboardSummaries.startDate = summaries.startDate;
            dashboardSummaries.endDate = summaries.endDate;
            dashboardSummaries.intervalType = summaries.intervalType;
            dashboardSummaries.budgeting = summaries.budgeting;
            broadcastDataUpdated(CashFlowDataType.SPENDING_DASHBOARD);
        }
    }

    /**
     * Callback for a combined cashflow-and-spending request. When clear is set, it wipes the
     * comparison series' dates for each requested type at the time the result arrives, unlike the
     * single-type path in queryCashFlowData, which clears at request time.
     */
    private void applyCombinedSummaries(final boolean clear, final EnumSet<CashFlowDataType> dataTypes,
                                        final DateRange range, final TransactionSummaries summaries) {
        if (clear) {
            if (dataTypes.contains(CashFlowDataType.CASHFLOW)) {
                comparisonSummaries.cashflow.startDate = null;
                comparisonSummaries.cashflow.endDate = null;
                comparisonSummaries.income.startDate = null;
                comparisonSummaries.income.endDate = null;
                comparisonSummaries.expense.startDate = null;
                comparisonSummaries.expense.endDate = null;
            }
            if (dataTypes.contains(CashFlowDataType.SPENDING)) {
                comparisonSummaries.budgeting.startDate = null;
                comparisonSummaries.budgeting.endDate = null;
            }
        }

        if (summaries != null) {
            // Both manual flags are cleared only when the result matches the range captured at
            // request time; the data is stored and both statuses marked refreshed either way.
            if (TransactionSummaries.isDateRangeValid(summaries, range)) {
                setManualCashFlowLoading(false);
                setManualSpendingCashFlowLoading(false);
            }
            cashFlowSummaries.startDate = summaries.startDate;
            cashFlowSummaries.endDate = summaries.endDate;
            cashFlowSummaries.intervalType = summaries.intervalType;
            cashFlowSummaries.cashflow = summaries.cashflow;
            cashFlowSummaries.income = summaries.income;
            cashFlowSummaries.expense = summaries.expense;
            cashFlowSummaries.budgeting = summaries.budgeting;
            DataStatusUtils.markRefreshed(cashFlowStatus);
            DataStatusUtils.markRefreshed(spendingStatus);
            broadcastDataUpdated(CashFlowDataType.CASHFLOW);
            broadcastDataUpdated(CashFlowDataType.SPENDING);
        } else {
            DataStatusUtils.markNeedsRefresh(cashFlowStatus);
            DataStatusUtils.markNeedsRefresh(spendingStatus);
        }
    }

    /**
     * Singleton accessor.
     *
     * @param context A context.
     * @return TransactionManager instance.
     */
    public static TransactionManager getInstance(Context context) {
        // The first call creates the instance; later calls ignore their context argument.
        if (instance == null) {
            instance = new TransactionManager(context);
        }

        return instance;
    }

    /**
     * The constructor to use when creating the singleton object.
     *
     * @param context Unused; the application context is used instead.
     */
    public TransactionManager(Context context) {
        // The passed context is not used; the stored one comes from AppContext.
        TransactionManager.context = AppContext.getAppContext();

        // Sets loadedStartDate and loadedStrategyStartDate, which the fetch paths compare with
        // Date.before and would fail on while null.
        resetLoadingState();

        // Prepares CashFlowSummaryBridge before any summaries are requested from it.
        CashFlowSummaryBridge.loadScript(TransactionManager.context);

        // Mediator live data observes each combination of loading properties
        cashFlowLoading.addSource(cashFlowStatus, this::onCashFlowDataStatusChanged);
        // Each status pair feeds one mediator, so a change in either the primary or the comparison
        // status recomputes the combined loading flag.
        cashFlowLoading.addSource(cashFlowComparisonStatus, this::onCashFlowComparisonStatusChanged);
        spendingLoading.addSource(spendingStatus, this::onSpendingDataStatusChanged);
        spendingLoading.addSource(spendingComparisonStatus, this::onSpendingComparisonStatusChanged);

        // When the user has successfully logged in ...
        BroadcastManager.observeForever("USER_AUTHENTICATION_SUCCESS", authenticationSuccessObserver);

        // When user session starts..
        BroadcastManager.observeForever("USER_SESSION_DID_START", sessionStartObserver);

        // When user session ends..
        BroadcastManager.observeForever("USER_SESSION_DID_END", sessionEndObserver);
    }

    /**
     * Called from the first transaction response that finds the flag unset. The INVESTMENT range
     * is observed on tablets or when isShowGaldeRa is true; the flag stops listeners from being
     * added twice.
     */
    public final void registerDateRangeChangeListeners() {

        // Register for property updates when the date ranges change.
        DateRangeSelectionManager.getInstance().getSelectedDateRange(DateRangeType.DEFAULT).addPropertyChangeListener("hasChanged", this);
        if (DeviceUtils.isTablet(context) || BaseProfileManager.getInstance().isShowGaldeRa()) {
            DateRangeSelectionManager.getInstance().getSelectedDateRange(DateRangeType.INVESTMENT).addPropertyChangeListener("hasChanged", this);
        }
        DateRangeSelectionManager.getInstance().getSelectedDateRange(DateRangeType.CASHFLOW).addPropertyChangeListener("hasChanged", this);
        DateRangeSelectionManager.getInstance().getSelectedDateRange(DateRangeType.STRATEGY_ACTIVITY).addPropertyChangeListener("hasChanged", this);
        // Nothing in the code shown clears this flag or removes these listeners, so they stay
        // registered for the life of the instance.
        dateRangeListenersRegistered = true;
    }

    public final void resetLoadingState() {

        // Reset all loading flags.
        setTransactionsLoading(false);
        // Each setter fires a property change only for flags that were true.
        setManualTransactionsLoading(false);
        setManualCashFlowLoading(false);
        setManualCashFlowComparisonLoading(false);
        setManualSpendingCashFlowLoading(false);
        setManualSpendingCashFlowComparisonLoading(false);

        // Clear the cached transactions, summaries and targets.
        transactionsById = null;
        // Fresh summary objects are created instead of clearing fields, so objects returned
        // earlier by transactionSummariesForType keep their old values.
        dashboardSummaries = new TransactionSummaries();
        cashFlowSummaries = new TransactionSummaries();
        comparisonSummaries = new TransactionSummaries();
        // Dirty flags plus a null lookup make targetSpendingLoaded false until the next target
        // query completes.
        monthlyTargetNeedsRefresh = true;
        yearlyTargetNeedsRefresh = true;
        customTargetNeedsRefresh = true;
        targetSpendingByRange = null;
        averageMonthlySpending = null;
        accountFilterNarrowed = false;
        // accountFilter stays null until resetAccountFilterToDefault or setAccountFilter fills it
        // again.
        accountFilter = null;

        // Reset loadedStartDate back to default range.
        loadedStartDate = new DateRange(DateRangeSelectionManager.getDefaultDateRangeValue(DateRangeType.DEFAULT)).getStartDate(true);
        loadedStrategyStartDate =
                new DateRange(DateRangeSelectionManager.getDefaultDateRangeValue(DateRangeType.STRATEGY_ACTIVITY)).getStartDate(true);

        // Cleared so the next categories query decides again whether long descriptions are
        // present.
        categoryHasLongDescription = false;
    }

    /**
     * Replaces any existing map with an empty one of initial capacity 200, so callers check
     * transactionsLoaded first to avoid dropping data.
     */
    public final void createTransactionsLookup() {
        transactionsById = new LongSparseArray<>(200);
    }

    /**
     * Sorts the provided categories and replaces the categories vector with them.
     *
     * @param categories List of TransactionCategory objects from the getCategories call.
     */
    public final void updateCategories(List<TransactionCategory> categories) {
        // Sorts the caller's list in place before copying it in.
        Collections.sort(categories);

        // clear and addAll keep the same Vector object, so references obtained from
        // getTransactionCategories stay current.
        transactionCategories.clear();
        transactionCategories.addAll(categories);
        // The bridge's categories array is rebuilt only after sorting, so it follows the sorted
        // order.
        CashFlowSummaryBridge.buildCategoriesArray(transactionCategories);
    }

    /**
     * Sorts the caller's list in place, then refills the existing tags Vector; unlike categories,
     * no bridge array is rebuilt.
     */
    public final void updateTags(List<PCTransactionTag> transactionTagList) {
        Collections.sort(transactionTagList);

        transactionTags.clear();
        transactionTags.addAll(transactionTagList);
    }

    public final void removeTransactionsOfAccounts(ArrayList<ParcelableLong> removedIdList) {
        // Null or empty input changes nothing and sends no broadcast.
        if (removedIdList == null || removedIdList.isEmpty()) {
            return;
        }

        // Remove the cached transactions that belong to the removed accounts.
        if (transactionsLoaded()) {

            // Iterate through each removed account ID
            for (ParcelableLong removedId : removedIdList) {

                // Iterate through all transactions
                for (int i = 0; i < transactionsById.size(); ) {

                    // If the transaction belongs to a removed account then remove it
                    Transaction trans = transactionsById.valueAt(i);
                    // The index only advances when nothing was removed, because removal shifts the
                    // next entry into slot i. Example: three entries with account 7 at slot 1;
                    // slot 0 is kept, i becomes 1, slot 1 is removed, and the former slot 2 is
                    // checked at i=1.
                    if (trans.userAccountId == removedId.longValue()) {
                        transactionsById.remove(trans.userTransactionId);
                    } else {
                        i++;
                    }
                }
            }
            // All four statuses go stale so cashflow and spending recompute on their next request,
            // while the dashboards recompute immediately from the pruned cache.
            DataStatusUtils.markNeedsRefresh(spendingStatus);
            DataStatusUtils.markNeedsRefresh(spendingComparisonStatus);
            DataStatusUtils.markNeedsRefresh(cashFlowStatus);
            DataStatusUtils.markNeedsRefresh(cashFlowComparisonStatus);
            queryCashFlowData(EnumSet.of(CashFlowDataType.CASHFLOW_DASHBOARD, CashFlowDataType.SPENDING_DASHBOARD), true);
            // TRANSACTION_REFRESH is sent only when a cache existed to prune.
            broadcastTransactionRefresh();
        }
    }

    /**
     * Takes the earliest start among the selected ranges. Example: DEFAULT starts Mar 1 and
     * CASHFLOW Jan 1, giving Jan 1. The INVESTMENT range counts on tablets only, while
     * registerDateRangeChangeListeners also observes it when isShowGaldeRa is true.
     */
    public final Date getEarliestSelectedDate() {
        // Earliest start date among the default, investment (tablet only) and cashflow ranges.
        DateRange defaultRange = DateRangeSelectionManager.getInstance().getSelectedDateRange(DateRangeType.DEFAULT);
        Date defaultStartDate = defaultRange.getStartDate(true);

        Date earliestVisibleDate = defaultStartDate;
        if (DeviceUtils.isTablet(context)) {
            DateRange investmentRange = DateRangeSelectionManager.getInstance().getSelectedDateRange(DateRangeType.INVESTMENT);
            Date investmentStartDate = investmentRange.getStartDate(true);
            if (investmentStartDate.before(earliestVisibleDate)) {
                earliestVisibleDate = investmentStartDate;
            }
        }

        DateRange cashFlowRange = DateRangeSelectionManager.getInstance().getSelectedDateRange(DateRangeType.CASHFLOW);
        Date cashFlowStartDate = cashFlowRange.getStartDate(true);
        // Uses a strict before, so on a tie the date already chosen is kept.
        if (cashFlowStartDate.before(earliestVisibleDate)) {
            earliestVisibleDate = cashFlowStartDate;
        }

        return earliestVisibleDate;
    }

    /**
     * Dashboard types are always computed for MONTH_THIS over the household's valid accounts, not
     * the account filter; asking for both dashboard types sends one combined request instead of
     * two.
     */
    public final void queryCashFlowData(final EnumSet<CashFlowDataType> dataTypes,
                                        final boolean clear) {
        // Handle dashboard requests here
        if (dataTypes.contains(CashFlowDataType.CASHFLOW_DASHBOARD) && dataTypes.contains(CashFlowDataType.SPENDING_DASHBOARD)) {
            CashFlowSummaryBridge.requestSummaries(new DateRange(DateRange.DateRangeType2.MONTH_THIS), transactionsById,
                    AccountManager.getInstance(AppContext.getAppContext()).getValidUserAccountIdsIncludedInHousehold(),
                    EnumSet.of(CashFlowDataType.CASHFLOW_DASHBOARD, CashFlowDataType.SPENDING_DASHBOARD),
                    this::applyDashboardSummaries);
        } else {
            if (dataTypes.contains(CashFlowDataType.CASHFLOW_DASHBOARD)) {
                CashFlowSummaryBridge.requestSummaries(new DateRange(DateRange.DateRangeType2.MONTH_THIS), transactionsById,
                        AccountManager.getInstance(AppContext.getAppContext()).getValidUserAccountIdsIncludedInHousehold(),
                        EnumSet.of(CashFlowDataType.CASHFLOW_DASHBOARD), this::applyCashFlowDashboardSummaries);
            }
            if (dataTypes.contains(CashFlowDataType.SPENDING_DASHBOARD)) {
                CashFlowSummaryBridge.requestSummaries(new DateRange(DateRange.DateRangeType2.MONTH_THIS), transactionsById,
                        AccountManager.getInstance(AppContext.getAppContext()).getValidUserAccountIdsIncludedInHousehold(),
                        EnumSet.of(CashFlowDataType.SPENDING_DASHBOARD), this::applySpendingDashboardSummaries);
            }
        }

        // Cashflow and spending use the currently selected CASHFLOW range and accountFilter; the
        // range is captured now so each callback checks its result against the range that was
        // requested.
        DateRange range = DateRangeSelectionManager.getInstance().getSelectedDateRange(DateRangeType.CASHFLOW);

        // Combine handling for cashflow and spending
        if (dataTypes.contains(CashFlowDataType.CASHFLOW) && dataTypes.contains(CashFlowDataType.SPENDING)) {
            // If either status is already refreshing, no second request starts; both are marked
            // stale and this call returns, skipping the single-type branches below.
            if (DataStatusUtils.isRefreshing(cashFlowStatus) || DataStatusUtils.isRefreshing(spendingStatus)) {
                DataStatusUtils.markNeedsRefresh(cashFlowStatus);
                DataStatusUtils.markNeedsRefresh(spendingStatus);
                return;
            } else {
                DataStatusUtils.markRefreshing(cashFlowStatus);
                DataStatusUtils.markRefreshing(spendingStatus);
                // The lambda captures clear, dataTypes and range, so the comparison clearing and
                // range check use this call's values even if the selection changes meanwhile.
                CashFlowSummaryBridge.requestSummaries(range, transactionsById, accountFilter,
                        EnumSet.of(CashFlowDataType.CASHFLOW, CashFlowDataType.SPENDING),
                        (summaries) -> applyCombinedSummaries(clear, dataTypes, range, summaries));
                return;
            }
        }

        // Cashflow
        if (dataTypes.contains(CashFlowDataType.CASHFLOW)) {
            // Because a set holding both CASHFLOW and SPENDING already returned above, this early
            // return never skips a spending request from the same call.
            if (DataStatusUtils.isRefreshing(cashFlowStatus)) {
                DataStatusUtils.markNeedsRefresh(cashFlowStatus);
                return;
            } else {
                // Clearing here happens when the request starts, before the result arrives.
                if (clear) {
                    comparisonSummaries.cashflow.startDate = null;
                    comparisonSummaries.cashflow.endDate = null;
                    comparisonSummaries.income.startDate = null;
                    comparisonSummaries.income.endDate = null;
                    comparisonSummaries.expense.startDate = null;
                    comparisonSummaries.expense.endDate = null;
                }
                DataStatusUtils.markRefreshing(cashFlowStatus);
                CashFlowSummaryBridge.requestSummaries(range, transactionsById, accountFilter,
                        EnumSet.of(CashFlowDataType.CASHFLOW),
                        (summaries) -> applyCashFlowSummaries(range, summaries));
            }
        }
        // Spending
        if (dataTypes.contains(CashFlowDataType.SPENDING)) {
            // Only one of CASHFLOW or SPENDING can reach this point in a single call.
            if (DataStatusUtils.isRefreshing(spendingStatus)) {
                DataStatusUtils.markNeedsRefresh(spendingStatus);
                return;
            } else {
                // The comparison budgeting dates are cleared on every spending request, whether or
                // not clear is set.
                comparisonSummaries.budgeting.startDate = null;
                comparisonSummaries.budgeting.endDate = null;
                DataStatusUtils.markRefreshing(spendingStatus);
                CashFlowSummaryBridge.requestSummaries(range, transactionsById, accountFilter,
                        EnumSet.of(CashFlowDataType.SPENDING),
                        (summaries) -> applySpendingSummaries(range, summaries));
            }
        }
    }

    /**
     * Fetches transactions requiring a web request as needed
     *
     * @param startDate  Start of the requested range.
     * @param endDate    End of the requested range, or null for no end.
     * @param accountIds Accounts to fetch, or null for all.
     * @param listener   Callback.
     */
    public final void fetchTransactions(final Date startDate, final Date endDate,
                                        final List<? extends Number> accountIds,
                                        final FetchTransactionsListener listener) {

        // Do nothing if the user has signed out.
        if (!BaseLoginManager.getInstance().isUserAuthenticatedLoginSuccess()) {
            // A signed-out user gets no request and no listener callback.
            return;
        }

        WebRequest request = new WebRequest(ServerTaskId.GET_TRANSACTIONS.ordinal(), "api/transaction/getUserTransactions",
                GetTransactionsEntity.class);
        // startDate is always sent; endDate only when given, so null leaves the range open to the
        // present.
        request.setParameter("startDate", DateUtils2.formatIsoDate(startDate));
        request.setParameter("includeCashFlows", "false");
        if (endDate != null) {
            request.setParameter("endDate", DateUtils2.formatIsoDate(endDate));
        }
        // Null or empty account lists send no userAccountIds parameter.
        if (accountIds != null && !accountIds.isEmpty()) {
            request.setParameter("userAccountIds", TextFormatter.listToJson(accountIds));
        }
        // Cleared on error or once any response has been handled.
        setTransactionsLoading(true);
        WebServiceTask task = new WebServiceTask(context, new RemoteCallListener() {
            @Override
            public void onRemoteCallComplete(Object result) {
                // Do nothing if the user has signed out.
                if (!BaseLoginManager.getInstance().isUserAuthenticatedLoginSuccess()) {
                    // A response arriving after sign-out returns without clearing
                    // transactionsLoading or calling the listener; the session-end reset clears
                    // the flag.
                    return;
                }
                // Date range listeners are attached only once some transaction response has
                // arrived.
                if (!dateRangeListenersRegistered) {
                    registerDateRangeChangeListeners();
                }
                if (result instanceof GetTransactionsEntity) {
                    GetTransactionsEntity entity = (GetTransactionsEntity) result;
                    GetTransactionsEntity.SpData transactionData = entity.spData;
                    if (transactionData != null) {
                        // Merges the response into the cache and drops cached transactions in the
                        // fetched span that the response no longer contains.
                        replaceTransactionsInRange(transactionData.transactions, startDate, endDate, accountIds);
                    }
                    // The flag is cleared before the listener runs, so the listener already sees
                    // loading as finished.
                    setTransactionsLoading(false);
                    if (listener != null) {
                        listener.onFetchTransactionsComplete(transactionsById);
                    }
                } else {
                    // An unexpected response type still completes the listener, with the cache
                    // unchanged.
                    setTransactionsLoading(false);
                    if (listener != null) {
                        listener.onFetchTransactionsComplete(transactionsById);
                    }
                }

            }

            @Override
            public void onRemoteCallError(int statusCode, String statusMessage, List<PCError> errors) {
                setTransactionsLoading(false);
                if (listener != null) {
                    listener.onFetchTransactionsError(statusCode, statusMessage, errors);
                }
            }
        });

        // The thread pool executor lets this task run alongside others; the methods that call
        // plain execute use AsyncTask's serial executor instead.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
    }

/* request management ------------------------------------------------------------------------ */

    /**
     * Creates a tag with the provided name and calls the provided listener upon completion.
     *
     * @param name        The name of the new tag.
     * @param tagListener Callback.
     */
    @Override
    public void addTag(String name, final PCGetTagListener tagListener) {

        // A signed-out user gets no request and no callback.
        if (!BaseLoginManager.getInstance().isUserAuthenticatedLoginSuccess()) {
            return;
        }

        WebRequest request = new WebRequest(ServerTaskId.ADD_TRANSACTION_TAG.ordinal(), "api/transactiontag/addTag",
                PCGetTransactionTagEntity.class);
        request.setParameter("tagName", name);

        WebServiceTask task = new WebServiceTask(context, new RemoteCallListener() {
            @Override
            public void onRemoteCallComplete(Object result) {
                // tag stays null when the response is of another type or carries no data, and the
                // listener is still completed with that null.
                PCTransactionTag tag = null;
                if (result instanceof PCGetTransactionTagEntity) {
                    PCGetTransactionTagEntity entity = (PCGetTransactionTagEntity) result;
                    tag = entity.spData;
                    if (tag != null) {
                        if (transactionTags != null) {
                            // The new tag is appended and the Vector re-sorted, so position
                            // lookups follow the tag ordering.
                            transactionTags.add(tag);
                            sortTagVector();
                        }
                    }
                }
                if (tagListener != null) {
                    tagListener.onGetTagComplete(tag);
                }
            }

            @Override
            public void onRemoteCallError(int statusCode, String statusMessage, List<PCError> errors) {
                if (tagListener != null) {
                    tagListener.onGetTagError(statusCode, statusMessage, errors);
                }
            }
        });

        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
    }

    /**
     * Used by getTargetSpendingCashFlow; the complete callback passes on whatever the bridge
     * returns, which may be null.
     */
    public interface GetCashFlowDataListener {

        void onGetCashFlowDataComplete(TransactionSummaries summaries);

        void onGetCashFlowDataError(int status, String message, List<PCError> errors);

    }

    /**
     * The complete callback receives the whole shared cache, not only the transactions just
     * fetched.
     */
    public interface FetchTransactionsListener {

        void onFetchTransactionsComplete(LongSparseArray<Transaction> transactionsById);

        void onFetchTransactionsError(int status, String message, List<PCError> errors);

    }

    /**
     * Adds an additional category and calls the provided listener when the transaction category
     * addition call completes.
     *
     * @param name             The name of the category to add.
     * @param parentType       The type of the category.
     * @param categoryListener Callback for returning the result of the call.
     */
    @Override
    public void addTransactionCategory(String name, String parentType, final GetTransactionCategoryListener categoryListener) {

        // Unlike addTag, this method sends its request without checking the login state first.
        WebRequest request = new WebRequest(ServerTaskId.ADD_TRANSACTION_CATEGORY.ordinal(), "api/transactioncategory/addCategory",
                GetTransactionCategoryEntity.class);
        request.setParameter("name", name);
        request.setParameter("type", parentType);

        WebServiceTask task = new WebServiceTask(context, new RemoteCallListener() {
            @Override
            public void onRemoteCallComplete(Object response) {
                TransactionCategory category = null;
                if (response instanceof GetTransactionCategoryEntity) {
                    GetTransactionCategoryEntity entity = (GetTransactionCategoryEntity) response;
                    if (entity != null) {
                        category = entity.spData;
                        if (category != null) {
                            if (transactionCategories != null) {
                                // After appending, refreshCategoriesAndData re-sorts, rebuilds the
                                // bridge array, marks every status stale and recomputes the
                                // dashboards.
                                transactionCategories.add(category);
                                refreshCategoriesAndData();
                            }
                        }
                    }
                }
                // The listener gets null when no category came back.
                if (categoryListener != null) {
                    categoryListener.onGetTransactionCategoryComplete(category);
                }
            }

            @Override
            public void onRemoteCallError(int statusCode, String statusMessage, List<PCError> errors) {
                if (categoryListener != null) {
                    categoryListener.onGetTransactionCategoryError(statusCode, statusMessage, errors);
                }
            }
        });

        // Runs on AsyncTask's serial executor, so it queues behind other tasks started with
        // execute.
        task.execute(request);
    }

    /**
     * One listener is registered for both transaction loading properties; the event's property
     * name tells which one changed.
     */
    public void addTransactionLoadingObserver(PropertyChangeListener propertyChangeListener) {
        addPropertyChangeListener("manualTransactionsLoading", propertyChangeListener);
        addPropertyChangeListener("transactionsLoading", propertyChangeListener);
    }

    /**
     * Cancels transactions.
     *
     * @param transactionId        The reference ID of the transaction to cancel.
     * @param transactionListener A callback to return the result of the attempted update.
     */
    public void cancelTransaction(String transactionId, final TransactionUpdateListener transactionListener) {
        if (!BaseLoginManager.getInstance().isUserAuthenticatedLoginSuccess()) {
            return;
        }

        // The response is parsed as a list of transactions, even though the request cancels one
        // reference ID.
        WebRequest request = new WebRequest(ServerTaskId.UPDATE_TRANSACTIONS.ordinal(), "api/transaction/cancelTransaction",
                GetTransactionsEntity.class);
        request.setParameter("referenceId", transactionId);

        WebServiceTask task = new WebServiceTask(context, new RemoteCallListener() {
            @Override
            public void onRemoteCallComplete(Object result) {
                // Do nothing if the user has signed out.
                if (!BaseLoginManager.getInstance().isUserAuthenticatedLoginSuccess()) {
                    return;
                }
                if (result instanceof GetTransactionsEntity) {
                    GetTransactionsEntity entity = (GetTransactionsEntity) result;
                    if (entity != null) {
                        GetTransactionsEntity.SpData transactionData = entity.spData;
                        if (transactionData != null) {
                            List<Transaction> transactions = transactionData.transactions;
                            if (transactions != null) {
                                // Every returned transaction is cached, and the listener receives
                                // only the first; nothing is reported when no list came back.
                                for (Transaction responseTransaction : transactions) {
                                    cacheTransaction(responseTransaction);
                                }
                                if (transactionListener != null) {
                                    transactionListener.onTransactionUpdateComplete(transactions.get(0));
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onRemoteCallError(int statusCode, String statusMessage, List<PCError> errors) {
                if (transactionListener != null) {
                    transactionListener.onTransactionUpdateError(statusCode, statusMessage, errors);
                }
            }
        });

        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
    }

    /**
     * Deletes an existing tag and calls the provided listener upon completion.
     *
     * @param tagId       The ID of the tag to delete.
     * @param tagListener The callback to invoke upon call completion.
     */
    @Override
    public void deleteTag(long tagId, final PCGetTagListener tagListener) {
        // Runs without a login check and on the serial executor.
        WebRequest request = new WebRequest(ServerTaskId.DELETE_TRANSACTION_TAG.ordinal(), "api/transactiontag/removeTag",
                PCGetTransactionTagEntity.class);
        request.setParameter("tagId", String.valueOf(tagId));

        WebServiceTask task = new WebServiceTask(context, new RemoteCallListener() {
            @Override
            public void onRemoteCallComplete(Object result) {
                if (result instanceof PCGetTransactionTagEntity) {
                    PCGetTransactionTagEntity entity = (PCGetTransactionTagEntity) result;
                    PCTransactionTag returnedTag = entity.spData;
                    if (returnedTag != null) {

                        // Remove the tag from the vector (removes the object)
                        PCTransactionTag tag = getTransactionTag(returnedTag.tagId);
                        // The cached tag is looked up by ID rather than using the returned object,
                        // so the instance actually held in the Vector is the one removed.
                        if (tag != null) {
                            transactionTags.remove(tag);
                        }

                        // Remove the tag from any Transactions that might have it
                        for (int i = 0; i < transactionsById.size(); i++) {
                            // This loop reads transactionsById directly, so it needs the cache to
                            // exist when the response arrives.
                            Transaction t = transactionsById.valueAt(i);
                            t.customTags.userTags.remove(returnedTag.tagId);
                        }

                        // Sort the vector (updates the index)
                        sortTagVector();

                        // Let the account manager check for server changes
                        AccountManager.getInstance(context).checkForServerChanges(entity.spHeader, false);

                        // The listener receives the tag the server returned, and null for any
                        // other response.
                        if (tagListener != null) {
                            tagListener.onGetTagComplete(returnedTag);
                        }
                    } else {
                        if (tagListener != null) {
                            tagListener.onGetTagComplete(null);
                        }
                    }
                } else {
                    if (tagListener != null) {
                        tagListener.onGetTagComplete(null);
                    }
                }
            }

            @Override
            public void onRemoteCallError(int statusCode, String statusMessage, List<PCError> errors) {
                if (tagListener != null) {
                    tagListener.onGetTagError(statusCode, statusMessage, errors);
                }
            }
        });

        task.execute(request);
    }

    /**
     * Removes an existing transaction category.
     *
     * @param category         The category to remove.
     * @param categoryListener Callback.
     */
    @Override
    public void deleteTransactionCategory(TransactionCategory category, GetTransactionCategoryListener categoryListener) {
        // category must be non-null because its ID is read while building the request.
        WebRequest request = new WebRequest(ServerTaskId.DELETE_TRANSACTION_CATEGORY.ordinal(), "api/transactioncategory/removeCategory",
                GetTransactionCategoryEntity.class);
        request.setParameter("transactionCategoryId", String.valueOf(category.transactionCategoryId));

        WebServiceTask task = new WebServiceTask(context, new RemoteCallListener() {
            @Override
            public void onRemoteCallComplete(Object response) {
                TransactionCategory removedCategory = null;
                if (response instanceof GetTransactionCategoryEntity) {
                    removedCategory = ((GetTransactionCategoryEntity) response).spData;
                    if (removedCategory != null) {
                        // Removes the caller's category object from the Vector, not the object in
                        // the response.
                        transactionCategories.remove(category);
                        refreshCategoriesAndData();
                    }
                }
                if (categoryListener != null) {
                    categoryListener.onGetTransactionCategoryComplete(removedCategory);
                }
            }

            @Override
            public void onRemoteCallError(int statusCode, String statusMessage, List<PCError> errors) {
                if (categoryListener != null) {
                    categoryListener.onGetTransactionCategoryError(statusCode, statusMessage, errors);
                }
            }
        });

        task.execute(request);
    }

    /**
     * Requests cashflow data for the prior period for the same duration
     */
    public void fetchComparisonCashFlow(final CashFlowDataType type) {
        // Only CASHFLOW and SPENDING have comparison summaries; any other type is ignored.
        if (type != CashFlowDataType.CASHFLOW && type != CashFlowDataType.SPENDING) {
            return; // Invalid type for query
        }

        final DateRange primaryRange = DateRangeSelectionManager.getInstance().getSelectedDateRange(DateRangeType.CASHFLOW);
        final DateRange comparisonRange = DateUtils2.getComparisonRange(primaryRange);
        final Date fetchStartDate = DateUtils2.getRangeStartDate(comparisonRange);
        // If the comparison period starts within the loaded window it is computed from the cache;
        // otherwise the missing span is fetched first. Example: loaded from Mar 1 with a
        // comparison starting Feb 1 fetches Feb 1 to Mar 1, then calls this method again, which
        // finds Feb 1 no longer before loadedStartDate and computes.
        if (!fetchStartDate.before(loadedStartDate)) {
            if (type == CashFlowDataType.CASHFLOW) {
                // An in-flight comparison request is not duplicated; the status is marked stale
                // instead.
                if (DataStatusUtils.isRefreshing(cashFlowComparisonStatus)) {
                    DataStatusUtils.markNeedsRefresh(cashFlowComparisonStatus);
                    return;
                } else {
                    DataStatusUtils.markRefreshing(cashFlowComparisonStatus);
                }
            } else {
                if (DataStatusUtils.isRefreshing(spendingComparisonStatus)) {
                    DataStatusUtils.markNeedsRefresh(spendingComparisonStatus);
                    return;
                } else {
                    DataStatusUtils.markRefreshing(spendingComparisonStatus);
                }
            }
            CashFlowSummaryBridge.requestSummaries(comparisonRange, transactionsById, accountFilter,
                    EnumSet.of(type),
                    (summaries) -> applyComparisonSummaries(type, summaries));

        } else {
            // The end date is cloned before updateLoadedStartDate moves the window back, so the
            // fetch covers only the gap up to the old start.
            final Date endDate = (Date) loadedStartDate.clone();
            updateLoadedStartDate(fetchStartDate);
            ArrayList<Long> filterAccountIds = null;
            // A non-empty filter is sent as a list; an empty or null one sends null, meaning all
            // accounts.
            if (accountFilter != null && !accountFilter.isEmpty()) {
                filterAccountIds = new ArrayList<Long>(accountFilter);
            }
            fetchTransactions(fetchStartDate, endDate, filterAccountIds, new FetchTransactionsListener() {
                @Override
                public void onFetchTransactionsComplete(LongSparseArray<Transaction> transactionsById) {
                    // The second pass takes the cache branch because loadedStartDate now reaches
                    // fetchStartDate; if fetchTransactions returned early for a signed-out user,
                    // neither callback runs.
                    fetchComparisonCashFlow(type);
                }

                // On error nothing is retried, and the comparison status is left as it was, since
                // this branch never marked it refreshing.
                @Override
                public void onFetchTransactionsError(int status, String message, List<PCError> errors) {

                }
            });
        }
    }

    /**
     * Returns the ID of the transaction category with the provided key, if it exists.
     */
    public long getCategoryIdByCategoryKey(String categoryKey) {

        // The first category whose normalized key matches, ignoring case, wins; -1 means none
        // matched.
        for (TransactionCategory c : transactionCategories) {
            if (categoryKey.equalsIgnoreCase(TransactionCategory.getTransactionCategoryKey(c.transactionCategoryKey)))
                return (c.transactionCategoryId);
        }

        // Return an invalid value
        return -1L;
    }

    public void getTargetSpendingCashFlow(GetCashFlowDataListener cashFlowListener) {
        // Always uses the trailing-year range with the CASHFLOW type, independent of the selected
        // range, and touches no status flags.
        final DateRange range = new DateRange(DateRange.DateRangeType2.ONE_YEAR);
        final Date fetchStartDate = range.getStartDate(true);
        // Same gap logic as fetchComparisonCashFlow: compute from the cache when the year start is
        // already loaded, otherwise fetch the missing span first.
        if (!fetchStartDate.before(loadedStartDate)) {
            CashFlowSummaryBridge.requestSummaries(range, transactionsById, accountFilter,
                    EnumSet.of(CashFlowDataType.CASHFLOW),
                    (summaries) -> notifyCashFlowData(cashFlowListener, summaries));
        } else {
            final Date endDate = (Date) loadedStartDate.clone();
            updateLoadedStartDate(fetchStartDate);

            ArrayList<Long> filterAccountIds = null;
            if (accountFilter != null && !accountFilter.isEmpty()) {
                filterAccountIds = new ArrayList<Long>(accountFilter);
            }
            fetchTransactions(fetchStartDate, endDate, filterAccountIds, new FetchTransactionsListener() {
                @Override
                public void onFetchTransactionsComplete(LongSparseArray<Transaction> transactionsById) {
                    // Reads the outer field explicitly, because the listener parameter of the same
                    // name shadows it; both refer to the same cache.
                    CashFlowSummaryBridge.requestSummaries(range, TransactionManager.this.transactionsById, accountFilter,
                            EnumSet.of(CashFlowDataType.CASHFLOW),
                            (summaries) -> notifyCashFlowData(cashFlowListener, summaries));
                }

                @Override
                public void onFetchTransactionsError(int status, String message, List<PCError> errors) {
                    // Fetch errors reach the listener; a null listener drops them.
                    if (cashFlowListener != null) {
                        cashFlowListener.onGetCashFlowDataError(status, message, errors);
                    }
                }
            });
        }
    }

    /**
     * Passes the bridge result straight through, including null.
     */
    protected static void notifyCashFlowData(final GetCashFlowDataListener listener, final TransactionSummaries result) {
        if (listener != null) {
            listener.onGetCashFlowDataComplete(result);
        }
    }

    /**
     * The status argument is not used; the combined flag is recomputed from both sources, so a
     * change to either one updates it. postValue may coalesce rapid updates, delivering only the
     * latest.
     */
    private void onCashFlowDataStatusChanged(final EnumSet<DataStatus> status) {
        cashFlowLoading.postValue(
                DataStatusUtils.anyRefreshing(cashFlowStatus, cashFlowComparisonStatus));
    }

    private void onCashFlowComparisonStatusChanged(final EnumSet<DataStatus> status) {
        cashFlowLoading.postValue(
                DataStatusUtils.anyRefreshing(cashFlowStatus, cashFlowComparisonStatus));
    }

    private void onSpendingDataStatusChanged(final EnumSet<DataStatus> status) {
        spendingLoading.postValue(
                DataStatusUtils.anyRefreshing(spendingStatus, spendingComparisonStatus));
    }

    private void onSpendingComparisonStatusChanged(final EnumSet<DataStatus> status) {
        spendingLoading.postValue(
                DataStatusUtils.anyRefreshing(spendingStatus, spendingComparisonStatus));
    }

    /**
     * Returns the category of the provided transaction, if it exists.
     *
     * @param transaction The transaction to find the category of.
     * @return The transaction category, if found, else null.
     */
    public TransactionCategory getTransactionCategory(Transaction transaction) {
        // The transaction must be non-null; the lookup is by its categoryId.
        return getTransactionCategory(transaction.categoryId);
    }

    /**
     * Returns a reference to a transaction category, if it exists, with the provided ID.
     *
     * @param categoryId The ID of the transaction category to retrieve.
     * @return The transaction category matching the provided ID, if found, else null.
     */
    @Override
    public TransactionCategory getTransactionCategory(long categoryId) {
        // A linear scan over the sorted Vector; null is returned when no ID matches.
        if (transactionCategories != null) {
            for (TransactionCategory c : transactionCategories) {
                if (categoryId == c.transactionCategoryId) {
                    return c;
                }
            }
        }
        return null;
    }

    /**
     * Returns the name of the category of the provided transaction.
     *
     * @param transaction The transaction to find the category name of.
     * @return The name of the category for the provided transaction.
     */
    public String getTransactionCategoryName(Transaction transaction) {
        TransactionCategory category = getTransactionCategory(transaction);
        // An unknown category yields an empty name; cacheTransaction copies this into each
        // transaction, so one cached before categories arrive keeps an empty name until it is
        // cached again.
        return category == null ? "" : category.name;
    }

    /**
     * Returns an instance of the transaction category, if it exists, where the category.key value
     * matches the key value passed in.
     */
    public TransactionCategory getTransactionCategory(String key) {
        if (transactionCategories != null) {
            for (TransactionCategory c : transactionCategories) {
                // Compares normalized keys ignoring case; a null key never matches, since
                // equalsIgnoreCase(null) is false.
                if (TransactionCategory.getTransactionCategoryKey(c.transactionCategoryKey).equalsIgnoreCase(key)) {
                    return c;
                }
            }
        }

        return null;
    }

    /**
     * Returns an instance of the transaction category, if it exists, whose name matches the
     * name passed in.
     */
    public TransactionCategory getTransactionCategoryByName(String name) {
        if (transactionCategories != null) {
            for (TransactionCategory c : transactionCategories) {
                // Categories with empty names are skipped; a null name matches nothing.
                if (!TextUtils.isEmpty(c.name) && c.name.equalsIgnoreCase(name)) {
                    return c;
                }
            }
        }

        return null;
    }

    /**
     * Same lookup as getTransactionCategory(long) but returns the name, or an empty string when
     * the ID is unknown.
     */
    public String getTransactionCategoryName(long categoryId) {
        if (transactionCategories != null) {
            for (TransactionCategory c : transactionCategories) {
                if (c.transactionCategoryId == categoryId) {
                    return c.name;
                }
            }
        }
        return "";
    }

    /**
     * Returns an instance of the corresponding transaction tag object.
     *
     * @param tagId The ID of the tag to return.
     * @return The transaction tag object, if found, else null.
     */
    @Nullable
    @Override
    public PCTransactionTag getTransactionTag(long tagId) {
        // A linear scan; null is returned when no tag has that ID.
        if (transactionTags != null) {
            for (PCTransactionTag tag : transactionTags) {
                if (tagId == tag.tagId) {
                    return tag;
                }
            }
        }
        return null;
    }

    /**
     * Find and return a reference to the transaction with the corresponding ID.
     *
     * @param userTransactionId The user transaction ID.
     * @return The transaction matching the provided ID, or null.
     */
    @Override
    public Transaction getTransactionWithTransactionId(long userTransactionId) {
        // Null both when no cache exists and when the ID is not cached.
        if (!transactionsLoaded()) {
            return null;
        }
        return transactionsById.get(userTransactionId);
    }

    /**
     * Queries API for transactions for the selected accounts in the date ranges selected
     *
     * @param accountIdsToRefresh List of selected account IDs
     */
    public final void fetchTransactionsForSelection(ArrayList<? extends Number> accountIdsToRefresh) {
        Date startDate = getEarliestSelectedDate();
        // Breaking out of this labeled block skips the strategy-range extension. Only a call with
        // no account list, on a phone where isShowGaldeRa is true, reaches the extension.
        most_recent_start_date:
        {
            if (accountIdsToRefresh != null && !accountIdsToRefresh.isEmpty()) {
                break most_recent_start_date;
            }
            if (DeviceUtils.isTablet(context) || !BaseProfileManager.getInstance().isShowGaldeRa()) {
                break most_recent_start_date;
            }
            Date strategyStartDate = DateRangeSelectionManager.getInstance().getSelectedDateRange(DateRangeType.STRATEGY_ACTIVITY).getStartDate(true);
            if (strategyStartDate.before(startDate)) {
                startDate = strategyStartDate;
            }
        }
        // loadedStartDate only moves earlier, so the fetch may start before startDate. Example:
        // loaded from Jan 1 with the selection starting Mar 1 refetches from Jan 1 up to the
        // present.
        updateLoadedStartDate(startDate);
        // Captured now so the callback compares against the start this fetch actually used.
        final Date fetchStartDate = loadedStartDate;
        fetchTransactions(fetchStartDate, null, accountIdsToRefresh, new FetchTransactionsListener() {
            @Override
            public void onFetchTransactionsComplete(LongSparseArray<Transaction> transactionsById) {
                // earliestStartDate holds the end date of the selected cashflow range; when that
                // end is not before the fetch start, the cashflow range overlaps the fetched span,
                // so the statuses go stale and the dashboards are recomputed.
                final Date earliestStartDate = DateRangeSelectionManager.getInstance()
                        .getSelectedDateRange(DateRangeType.CASHFLOW)
                        .getEndDate(true);

                if (!earliestStartDate.before(fetchStartDate)) {
                    DataStatusUtils.markNeedsRefresh(spendingStatus);
                    DataStatusUtils.markNeedsRefresh(spendingComparisonStatus);
                    DataStatusUtils.markNeedsRefresh(cashFlowStatus);
                    DataStatusUtils.markNeedsRefresh(cashFlowComparisonStatus);
                    EnumSet<CashFlowDataType> cashFlowTypes =
                            EnumSet.of(CashFlowDataType.CASHFLOW_DASHBOARD, CashFlowDataType.SPENDING_DASHBOARD);
                    queryCashFlowData(cashFlowTypes, true);
                }
                // TRANSACTION_REFRESH is sent after every successful fetch, whether or not
                // summaries were invalidated.
                broadcastTransactionRefresh();
            }

            // Errors are ignored here; fetchTransactions has already cleared transactionsLoading.
            @Override
            public void onFetchTransactionsError(int status, String message, List<PCError> errors) {

            }
        });
    }

    /**
     * Creates a map representation of transactions from the provided list, grouping transactions
     * that occur on the same date (month).
     *
     * @param transactions List of transaction objects.
     * @param descending   Specifies whether the order of the retrieved transactions should be from
     *                     latest to earliest if true, or earliest to latest otherwise
     * @param groupMonth   Group transactions by month if true
     * @param isSeparatePendingSection Group pending transactions under PENDING_TRANSACTION_DATE if true
     * @return Tree map with transactions indexed by date.
     */
    public TreeMap<Date, List<Transaction>> mapTransactionsByTime(List<Transaction> transactions,
                                                                  boolean descending,
                                                                  boolean groupMonth,
                                                                  boolean isSeparatePendingSection) {

        // Keys are ordered and matched by TransactionFilter's comparator, reversed when descending
        // is set.
        TreeMap<Date, List<Transaction>> transactionsByTime = descending
                ? new TreeMap<>(Collections.reverseOrder(TransactionFilter.transactionComparator))
                : new TreeMap<>(TransactionFilter.transactionComparator);

        if (transactions != null) {
            for (Transaction transaction : transactions) {
                Date transactionTime = transaction.date();
                if (groupMonth) {
                    // Example: a transaction at Mar 14 15:30 is keyed Mar 1 00:00 with groupMonth,
                    // and Mar 14 00:00 without it.
                    transactionTime = DateUtils2.getFirstOfMonth(transactionTime);
                }
                transactionTime = DateUtils2.startOfDay(transactionTime);

                // The pending override comes after normalization, so every pending transaction
                // shares the PENDING_TRANSACTION_DATE key; where that group sorts depends on the
                // comparator.
                if (isSeparatePendingSection && transaction.isPending()) {
                    transactionTime = PENDING_TRANSACTION_DATE;
                }
                // Each group keeps its transactions in input order.
                if (transactionsByTime.containsKey(transactionTime)) {
                    transactionsByTime.get(transactionTime).add(transaction);
                } else {
                    List<Transaction> list = new ArrayList<>();
                    list.add(transaction);
                    transactionsByTime.put(transactionTime, list);
                }
            }
        }
        return transactionsByTime;
    }

    public final void onDateRangeChanged(final DateRangeType rangeType,
                                         final List<Long> accountIdsToRefresh) {
        DateRange selectedRange = DateRangeSelectionManager.getInstance().getSelectedDateRange(rangeType);
        Date startDate = selectedRange.getStartDate(true);

        // The strategy range is widened against loadedStrategyStartDate and does not mark cashflow
        // data stale.
        if (rangeType == DateRangeType.STRATEGY_ACTIVITY) {
            fetchTransactionsSince(startDate, accountIdsToRefresh, true, false);
        } else if (rangeType == DateRangeType.CASHFLOW) {
            // If the current summaries already cover the new range, the manual flags set by
            // propertyChange are cleared now, since a matching summary may not be requested again.
            if (TransactionSummaries.isDateRangeValid(cashFlowSummaries,
                    DateRangeSelectionManager.getInstance()
                            .getSelectedDateRange(DateRangeType.CASHFLOW),
                            EnumSet.of(CashFlowDataType.CASHFLOW))) {
                setManualCashFlowLoading(false);
            }
            if (TransactionSummaries.isDateRangeValid(cashFlowSummaries,
                    DateRangeSelectionManager.getInstance()
                            .getSelectedDateRange(DateRangeType.CASHFLOW),
                            EnumSet.of(CashFlowDataType.SPENDING))) {
                setManualSpendingCashFlowLoading(false);
            }
            // Only the cashflow path marks the four statuses stale once the fetch completes or is
            // skipped.
            fetchTransactionsSince(startDate, accountIdsToRefresh, false, true);
        } else { // DEFAULT, INVESTMENT
            fetchTransactionsSince(startDate, accountIdsToRefresh, false, false);
        }
    }

    public final void fetchTransactionsSince(Date startDate,
                                             List<Long> accountIdsToRefresh,
                                             boolean isStrategy,
                                             boolean isCashflow) {
        // The strategy and default paths keep separate loaded starts.
        Date alreadyLoadedStart = isStrategy ? loadedStrategyStartDate : loadedStartDate;

        // Only pull in additional data if we're changing to a broader start date
        if (!startDate.before(alreadyLoadedStart)) {
            // A start within the loaded window needs no fetch; the statuses still go stale so
            // summaries recompute from the cache for the new range.
            if (isCashflow) {
                DataStatusUtils.markNeedsRefresh(spendingStatus);
                DataStatusUtils.markNeedsRefresh(spendingComparisonStatus);
                DataStatusUtils.markNeedsRefresh(cashFlowStatus);
                DataStatusUtils.markNeedsRefresh(cashFlowComparisonStatus);
            }
            setManualTransactionsLoading(false);
            broadcastTransactionRefresh();
            return;
        }

        // Cache as the new earliest date requested
        if (isStrategy) {
            // The strategy path moves only the strategy start, while updateLoadedStartDate moves
            // both starts.
            updateStrategyStartDate(startDate);
        } else {
            updateLoadedStartDate(startDate);
        }
        List<? extends Number> accountIdsToUse = accountIdsToRefresh;
        // Only the gap is fetched, from the new start to the old one. Example: loaded from Jun 1
        // and a new start of Jan 1 fetches Jan 1 to Jun 1, and replaceTransactionsInRange drops
        // cached entries in that span, Jun 1 included, that were not returned.
        fetchTransactions(startDate, (Date) alreadyLoadedStart.clone(), accountIdsToUse, new FetchTransactionsListener() {
            @Override
            public void onFetchTransactionsComplete(LongSparseArray<Transaction> transactionsById) {
                if (isCashflow) {
                    DataStatusUtils.markNeedsRefresh(spendingStatus);
                    DataStatusUtils.markNeedsRefresh(spendingComparisonStatus);
                    DataStatusUtils.markNeedsRefresh(cashFlowStatus);
                    DataStatusUtils.markNeedsRefresh(cashFlowComparisonStatus);
                }
                setManualTransactionsLoading(false);
                broadcastTransactionRefresh();
            }

            @Override
            public void onFetchTransactionsError(int status, String message, List<PCError> errors) {
                // On error the manual flag is cleared but no refresh broadcast is sent.
                setManualTransactionsLoading(false);
            }
        });
    }

    /**
     * Each data type maps to one intent name.
     */
    public final void broadcastDataUpdated(final CashFlowDataType type) {
        String intentName = null;
        switch (type) {
            case CASHFLOW:
                intentName = "CASHFLOW_DATA_UPDATED";
                break;
            case SPENDING:
                intentName = "SPENDING_CASHFLOW_DATA_UPDATED";
                break;
            case CASHFLOW_COMPARISON:
                intentName = "CASHFLOW_COMPARISON_DATA_UPDATED";
                break;
            case SPENDING_COMPARISON:
                intentName = "SPENDING_CASHFLOW_COMPARISON_DATA_UPDATED";
                break;
            case CASHFLOW_DASHBOARD:
                intentName = "CASHFLOW_DASHBOARD_DATA_UPDATED";
                break;
            case SPENDING_DASHBOARD:
                intentName = "SPENDING_CASHFLOW_DASHBOARD_DATA_UPDATED";
                break;
        }
        // A type with no case here leaves intentName null, and nothing is sent.
        if (intentName != null) {
            BroadcastManager.broadcastIntent(new Intent(intentName));
        }
    }

    @Override
    public void propertyChange(PropertyChangeEvent propertyChangeEvent) {
        // Only "hasChanged" events are handled; the source is matched by identity against the
        // currently selected range objects.
        if (propertyChangeEvent.getPropertyName().equals("hasChanged")) {

            final DateRangeSelectionManager manager = DateRangeSelectionManager.getInstance();
            final Object dateRange = propertyChangeEvent.getSource();

            // An INVESTMENT range change is handled as a DEFAULT change.
            if (dateRange == manager.getSelectedDateRange(DateRangeType.DEFAULT)
                    || dateRange == manager.getSelectedDateRange(DateRangeType.INVESTMENT)) {
                setManualTransactionsLoading(true);
                onDateRangeChanged(DateRangeType.DEFAULT, null);
            } else if (dateRange == manager.getSelectedDateRange(DateRangeType.CASHFLOW)) {
                setManualTransactionsLoading(true);
                // The manual cashflow flag is set only when the income summary does not cover the
                // new range; the spending flag checks the budgeting summary instead.
                if (!TransactionTypeSummary.isDateRangeValid(cashFlowSummaries.income,
                        DateRangeSelectionManager.getInstance()
                                .getSelectedDateRange(DateRangeType.CASHFLOW))) {
                    setManualCashFlowLoading(true);
                }
                if (!TransactionTypeSummary.isDateRangeValid(cashFlowSummaries.budgeting,
                        DateRangeSelectionManager.getInstance()
                                .getSelectedDateRange(DateRangeType.CASHFLOW))) {
                    setManualSpendingCashFlowLoading(true);
                }
                onDateRangeChanged(DateRangeType.CASHFLOW, null);
                // Targets are re-queried because the range may now be a year type, which also
                // needs the yearly target.
                queryTargetUserSpending();
            } else if (dateRange == manager.getSelectedDateRange(DateRangeType.STRATEGY_ACTIVITY)) {
                setManualTransactionsLoading(true);
                AccountManager accountManager = AccountManager.getInstance(context);
                // Strategy changes fetch only the accounts AccountManager returns from
                // getOnUsUserAccountIds.
                onDateRangeChanged(DateRangeType.STRATEGY_ACTIVITY, accountManager.getOnUsUserAccountIds());
            }
        }
    }

    public void queryTargetUserSpending() {
        final DateRange cashFlowRange = DateRangeSelectionManager.getInstance().getSelectedDateRange(DateRangeType.CASHFLOW);
        // Year-type ranges request monthly and yearly targets; any other range requests monthly
        // only. Neither requests the custom average nor passes a listener.
        if (cashFlowRange.getType() == DateRange.DateRangeType2.YEAR_LAST || cashFlowRange.getType() == DateRange.DateRangeType2.YEAR_THIS ||
                cashFlowRange.getType() == DateRange.DateRangeType2.ONE_YEAR) {
            queryTargetUserSpending(true, true, false, null);
        } else {
            queryTargetUserSpending(true, false, false, null);
        }
    }

    /**
     * Retrieves updated information about the transaction with the provided ID.
     *
     * @param transactionId The ID of the transaction to query.
     * @param transactionListener Listener.
     */
    @Override
    public void queryTransaction(long transactionId, final TransactionUpdateListener transactionListener) {
        // A signed-out user gets no request and no callback.
        if (!BaseLoginManager.getInstance().isUserAuthenticatedLoginSuccess()) {
            return;
        }
        WebRequest request = new WebRequest(ServerTaskId.GET_TRANSACTIONS.ordinal(), "api/transaction/getUserTransactions",
                GetTransactionsEntity.class);
        request.setParameter("includeCashFlows", "false");
        // Requests a single transaction by putting its ID in a one-element JSON array.
        request.setParameter("userTransactionIds", "[" + String.valueOf(transactionId) + "]");

        WebServiceTask task = new WebServiceTask(context, new RemoteCallListener() {
            @Override
            public void onRemoteCallComplete(Object result) {
                // Do nothing if the user has signed out.
                if (!BaseLoginManager.getInstance().isUserAuthenticatedLoginSuccess()) {
                    return;
                }

                Transaction updatedTransaction = null;
                if (result instanceof GetTransactionsEntity) {
                    GetTransactionsEntity entity = (GetTransactionsEntity) result;
                    if (entity != null && entity.spData != null) {
                        if (entity.spData.transactions != null && !entity.spData.transactions.isEmpty()) {
                            // Only the first returned transaction is cached and used for the
                            // summary decisions.
                            updatedTransaction = entity.spData.transactions.get(0);

                            // Cache transaction
                            cacheTransaction(updatedTransaction);

                            // Update summaries if needed
                            boolean requeryComparison = false;
                            // A transaction dated in the current month marks both dashboard types
                            // for refresh.
                            final DateRange.DateRangeType2 todayRangeType = DateRange.DateRangeType2.MONTH_THIS;
                            DateRange todayRange = new DateRange(todayRangeType);
                            Date todayStart = DateUtils2.getRangeStartDate(todayRange);
                            Date todayEnd = DateUtils2.getRangeEnd(todayRange);

                            EnumSet<CashFlowDataType> dataTypes = null;
                            if (updatedTransaction.date().compareTo(todayStart) >= 0 && updatedTransaction.date().compareTo(todayEnd) <= 0) {
                                dataTypes = EnumSet.of(CashFlowDataType.CASHFLOW_DASHBOARD);
                                if (dataTypes == null) {
                                    dataTypes = EnumSet.of(CashFlowDataType.SPENDING_DASHBOARD);
                                } else {
                                    dataTypes.add(CashFlowDataType.SPENDING_DASHBOARD);
                                }
                            }

                            DateRange cfRange = DateRangeSelectionManager.getInstance()
                                    .getSelectedDateRange(DateRangeType.CASHFLOW);
                            Date cfStart = cfRange.getStartDate(true);
                            Date cfEnd = cfRange.getEndDate(true);
                            boolean isSingleMonth = DateUtils2.isSingleMonthRange(cfRange);
                            // A transaction inside the selected cashflow range adds both CASHFLOW
                            // and SPENDING, and asks for a comparison refresh when the range is a
                            // single month.
                            if (updatedTransaction.date().compareTo(cfStart) >= 0 &&
                                    updatedTransaction.date().compareTo(cfEnd) <= 0) {
                                requeryComparison = isSingleMonth;
                                if (dataTypes == null) {
                                    dataTypes = EnumSet.of(CashFlowDataType.CASHFLOW);
                                } else {
                                    dataTypes.add(CashFlowDataType.CASHFLOW);
                                }
                                if (dataTypes == null) {
                                    dataTypes = EnumSet.of(CashFlowDataType.SPENDING);
                                } else {
                                    dataTypes.add(CashFlowDataType.SPENDING);
                                }
                            } else if (isSingleMonth) {
                                // Otherwise, for a single-month range, a transaction inside the
                                // comparison period clears only the affected comparison series:
                                // cashflow plus income or expense by isCredit when it counts in
                                // cash manager, and budgeting when it is spending.
                                DateRange compareRange = DateUtils2.getComparisonRange(cfRange);
                                Date compareStart = compareRange.getStartDate(true);
                                Date compareEnd = compareRange.getEndDate(true);
                                if (updatedTransaction.date().compareTo(compareStart) >= 0 &&
                                        updatedTransaction.date().compareTo(compareEnd) <= 0) {
                                    if (updatedTransaction.includeInCashManager) {
                                        comparisonSummaries.cashflow.startDate = null;
                                        comparisonSummaries.cashflow.endDate = null;
                                        if (updatedTransaction.isCredit) {
                                            comparisonSummaries.income.startDate = null;
                                            comparisonSummaries.income.endDate = null;
                                        } else {
                                            comparisonSummaries.expense.startDate = null;
                                            comparisonSummaries.expense.endDate = null;
                                        }
                                    }

                                    if (updatedTransaction.isSpending) {
                                        comparisonSummaries.budgeting.startDate = null;
                                        comparisonSummaries.budgeting.endDate = null;
                                    }
                                    // This path broadcasts the primary CASHFLOW and SPENDING
                                    // intents, while updateSummariesForTransaction broadcasts the
                                    // comparison intents.
                                    broadcastDataUpdated(CashFlowDataType.CASHFLOW);
                                    broadcastDataUpdated(CashFlowDataType.SPENDING);
                                }
                            }

                            // CASHFLOW and SPENDING are removed and only marked stale, so they
                            // recompute on their next request; at most the two dashboard types
                            // remain for immediate recomputation. Example: a current-month
                            // transaction in a this-month range recomputes both dashboards and
                            // leaves both primary statuses stale.
                            if (dataTypes != null) {
                                if (dataTypes.contains(CashFlowDataType.SPENDING)) {
                                    dataTypes.remove(CashFlowDataType.SPENDING);
                                    DataStatusUtils.markNeedsRefresh(spendingStatus);
                                    if (requeryComparison) {
                                        DataStatusUtils.markNeedsRefresh(spendingComparisonStatus);
                                    }
                                }
                                if (dataTypes.contains(CashFlowDataType.CASHFLOW)) {
                                    dataTypes.remove(CashFlowDataType.CASHFLOW);
                                    DataStatusUtils.markNeedsRefresh(cashFlowStatus);
                                    if (requeryComparison) {
                                        DataStatusUtils.markNeedsRefresh(cashFlowComparisonStatus);
                                    }
                                }
                                queryCashFlowData(dataTypes, requeryComparison);
                            }
                        }
                    }
                }
                // The listener receives null when no transaction came back.
                if (transactionListener != null) {
                    transactionListener.onTransactionUpdateComplete(updatedTransaction);
                }
            }

            @Override
            public void onRemoteCallError(int statusCode, String statusMessage, List<PCError> errors) {
                if (transactionListener != null) {
                    transactionListener.onTransactionUpdateError(statusCode, statusMessage, errors);
                }
            }
        });

        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
    }

    /**
     * Retrieves an updated list of all transaction categories, calling the provided listener
     * when complete.
     * <p>
     * Overloading of queryTransactionCategories.
     *
     * @param showLongDescription Flag to include the long description.
     * @param categoriesListener  Callback for returning the result of the call.
     * @param extraParameters     Extra parameters to add to the end of the query.
     */
    public void queryTransactionCategories(boolean showLongDescription, final GetTransactionCategoriesListener categoriesListener, String extraParameters) {
        // A second call while a request is in flight returns without calling its listener.
        if (isQueryingCategoriesVector) {
            return;
        }

        isQueryingCategoriesVector = true;

        // extraParameters is passed to the WebRequest constructor; the two-argument overload
        // passes null.
        WebRequest request = new WebRequest(ServerTaskId.GET_TRANSACTION_CATEGORIES.ordinal(), "api/transactioncategory/getCategories",
                GetTransactionCategoriesEntity.class, extraParameters);

        if (showLongDescription) {
            request.setParameter("includeLongDescription", Boolean.TRUE.toString());
            // The long-description flag is set when the request is sent, not when it succeeds.
            categoryHasLongDescription = true;
        }
        WebServiceTask task = new WebServiceTask(context, new RemoteCallListener() {
            @Override
            public void onRemoteCallComplete(Object response) {
                List<TransactionCategory> transactionCategories = null;
                if (response instanceof GetTransactionCategoriesEntity) {
                    GetTransactionCategoriesEntity entity = (GetTransactionCategoriesEntity) response;
                    if (entity != null) {
                        transactionCategories = entity.spData;
                        // The local list shadows the field; updateCategories sorts it and copies
                        // it into the field's Vector.
                        updateCategories(transactionCategories);
                    }
                }
                // Cleared in both callbacks, so the next call can start a new request.
                isQueryingCategoriesVector = false;

                if (categoriesListener != null) {
                    categoriesListener.onGetTransactionCategoriesComplete(transactionCategories);
                }
            }

            @Override
            public void onRemoteCallError(int statusCode, String statusMessage, List<PCError> errors) {
                isQueryingCategoriesVector = false;
                if (categoriesListener != null) {
                    categoriesListener.onGetTransactionCategoriesError(statusCode, statusMessage, errors);
                }
            }
        });

        task.execute(request);
    }

    /**
     * Retrieves an updated list of all transaction tags, calling the provided listener when complete.
     * <p>
     * Overloading of queryTransactionTags.
     *
     * @param tagsListener    A callback for returning the result of the call.
     * @param extraParameters Extra parameters to add to the end of the query.
     */
    public void queryTransactionTags(final PCGetTransactionTagsListener tagsListener, String extraParameters) {
        if (isQueryingTagsVector) {
            return;
        }

        isQueryingTagsVector = true;

        WebRequest request = new WebRequest(ServerTaskId.GET_TRANSACTION_TAGS.ordinal(), "api/transactiontag/getTags",
                PCGetTransactionTagsEntity.class, extraParameters);
        WebServiceTask task = new WebServiceTask(context, new RemoteCallListener() {
            @Override
            public void onRemoteCallComplete(Object response) {
                List<PCTransactionTag> transactionTags = null;
                if (response instanceof PCGetTransactionTagsEntity) {
                    PCGetTransactionTagsEntity entity = (PCGetTransactionTagsEntity) response;
                    if (entity != null) {
                        transactionTags = entity.spData;
                        // Same pattern as categories: the local list shadows the field, and
                        // updateTags sorts it and refills the field's Vector.
                        updateTags(transactionTags);
                    }
                }

                // Cleared in both callbacks so a later call is not blocked.
                isQueryingTagsVector = false;

                if (tagsListener != null) {
                    tagsListener.onGetTransactionTagsComplete(transactionTags);
                }
            }

            @Override
            public void onRemoteCallError(int statusCode, String statusMessage, List<PCError> errors) {
                isQueryingTagsVector = false;
                if (tagsListener != null) {
                    tagsListener.onGetTransactionTagsError(statusCode, statusMessage, errors);
                }
            }
        });
        task.execute(request);
    }

    /**
     * Queries for updated information relating to the provided category's ID.
     *
     * @param categoryId The ID of the category to query.
     * @param categoryListener Listener.
     */
    public void queryTransactionCategory(long categoryId, final GetTransactionCategoryListener categoryListener) {

        WebRequest request = new WebRequest(ServerTaskId.GET_TRANSACTION_CATEGORY.ordinal(), "api/transactioncategory/getCategory",
                GetTransactionCategoryEntity.class);
        request.setParameter("transactionCategoryId", String.valueOf(categoryId));

        WebServiceTask task = new WebServiceTask(context, new RemoteCallListener() {
            @Override
            public void onRemoteCallComplete(Object response) {
                TransactionCategory category = null;
                if (response instanceof GetTransactionCategoryEntity) {
                    GetTransactionCategoryEntity entity = (GetTransactionCategoryEntity) response;
                    if (entity != null) {
                        category = entity.spData;
                        if (category != null) {
                            // Only a category already cached is updated; an unknown one is handed
                            // to the listener but not added, unlike updateTransactionCategory.
                            TransactionCategory existingCategory = getTransactionCategory(category.transactionCategoryId);
                            if (existingCategory != null) {
                                existingCategory.updateValues(category);
                                // Runs only after an in-place update, re-sorting and invalidating
                                // summaries.
                                refreshCategoriesAndData();
                            }
                        }
                    }
                }

                if (categoryListener != null) {
                    categoryListener.onGetTransactionCategoryComplete(category);
                }
            }

            @Override
            public void onRemoteCallError(int statusCode, String statusMessage, List<PCError> errors) {
                if (categoryListener != null) {
                    categoryListener.onGetTransactionCategoryError(statusCode, statusMessage, errors);
                }
            }
        });

        task.execute(request);
    }

    /**
     * Changes the name of an existing tag associated with the provided ID.
     *
     * @param tagId       The ID of the tag to update.
     * @param name        The new name.
     * @param tagListener The callback to invoke upon call completion.
     */
    @Override
    public void updateTag(long tagId, String name, final PCGetTagListener tagListener) {
        // A signed-out user gets no request and no callback.
        if (!BaseLoginManager.getInstance().isUserAuthenticatedLoginSuccess()) {
            return;
        }

        WebRequest request = new WebRequest(ServerTaskId.UPDATE_TRANSACTION_TAG.ordinal(), "api/transactiontag/updateTag",
                PCGetTransactionTagEntity.class);
        request.setParameter("tagName", name);
        request.setParameter("tagId", String.valueOf(tagId));

        WebServiceTask task = new WebServiceTask(context, new RemoteCallListener() {
            @Override
            public void onRemoteCallComplete(Object response) {
                PCTransactionTag tag = null;
                if (response instanceof PCGetTransactionTagEntity) {
                    PCGetTransactionTagEntity entity = (PCGetTransactionTagEntity) response;
                    tag = entity.spData;
                    if (tag != null) {
                        // A cached tag is renamed in place, so existing references see the new
                        // name; an unknown one is appended. Either way the Vector is re-sorted.
                        PCTransactionTag existingTag = getTransactionTag(tag.tagId);
                        if (existingTag == null) {
                            transactionTags.add(tag);
                        } else {
                            existingTag.tagName = tag.tagName;
                        }
                        sortTagVector();
                    }
                }
                if (tagListener != null) {
                    tagListener.onGetTagComplete(tag);
                }
            }

            @Override
            public void onRemoteCallError(int statusCode, String statusMessage, List<PCError> errors) {
                if (tagListener != null) {
                    tagListener.onGetTagError(statusCode, statusMessage, errors);
                }
            }
        });

        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
    }

    /**
     * Method to update a transaction category name on the server.
     *
     * @param userTransactionCategoryId The ID of the category to update.
     * @param userTransactionCategoryName The name to use to identify the category.
     * @param categoryListener Callback.
     */
    @Override
    public void updateTransactionCategory(final long userTransactionCategoryId, final String userTransactionCategoryName, final GetTransactionCategoryListener categoryListener) {
        WebRequest request = new WebRequest(ServerTaskId.UPDATE_TRANSACTION_CATEGORY.ordinal(), "api/transactioncategory/updateCategory",
                GetTransactionCategoryEntity.class);
        request.setParameter("transactionCategoryId", String.valueOf(userTransactionCategoryId));
        request.setParameter("name", userTransactionCategoryName);

        WebServiceTask task = new WebServiceTask(context, new RemoteCallListener() {
            @Override
            public void onRemoteCallComplete(Object response) {
                TransactionCategory category = null;
                if (response instanceof GetTransactionCategoryEntity) {
                    GetTransactionCategoryEntity entity = (GetTransactionCategoryEntity) response;
                    if (entity != null) {
                        category = entity.spData;
                        if (category != null) {
                            // An unknown category is appended; a known one is updated in place.
                            TransactionCategory existingCategory = getTransactionCategory(category.transactionCategoryId);
                            if (existingCategory == null) {
                                transactionCategories.add(category);
                            } else {
                                existingCategory.updateValues(category);
                            }
                            // Update any existing transaction's category name
                            for (int i = 0; i < transactionsById.size(); i++) {
                                Transaction existingTransaction = transactionsById.valueAt(i);
                                // Matches cached transactions on the requested ID rather than the
                                // returned one, and needs transactionsById to exist.
                                if (existingTransaction.categoryId == userTransactionCategoryId) {
                                    existingTransaction.categoryName = category.name;
                                }
                            }
                            // Re-sorts categories and invalidates every summary, since category
                            // names and order may have changed.
                            refreshCategoriesAndData();
                        }
                    }
                }

                if (categoryListener != null) {
                    categoryListener.onGetTransactionCategoryComplete(category);
                }
            }

            @Override
            public void onRemoteCallError(int statusCode, String statusMessage, List<PCError> errors) {
                if (categoryListener != null) {
                    categoryListener.onGetTransactionCategoryError(statusCode, statusMessage, errors);
                }
            }
        });

        task.execute(request);
    }

    /**
     * Updates the provided transaction with new category, tags, description and/or duplicate flag.
     * Only the changed values are sent to the server.
     *
     * @param userTransactionId    The ID of the transaction to update.
     * @param userDescription      The description/name for the transaction.
     * @param userTransactionCategoryId The ID of the category to set.
     * @param userCustomTags  The list of tag IDs to set on the transaction.
     * @param updateListener  A callback to return the result of the attempted update.
     */
    @Override
    public void updateTransaction(final long userTransactionId, final String userDescription, final long userTransactionCategoryId,
                                  final List<String> userCustomTags,
                                  final boolean markAsDuplicate,
                                  final boolean applyChangesToHistorical,
                                  final boolean applyChangesToFuture,
                                  final Date startDate,
                                  final Date endDate,
                                  final TransactionUpdateListener updateListener) {

        if (!BaseLoginManager.getInstance().isUserAuthenticatedLoginSuccess()) {
            return;
        }

        // Creates an empty cache when none exists.
        if (!transactionsLoaded()) {
            createTransactionsLookup();
        }

        // Check if the new category and description are different
        Transaction transactionToUpdate = transactionsById.get(userTransactionId);
        // The transaction must already be cached, because its current values are read to decide
        // which fields changed.
        boolean categoryChanged = (transactionToUpdate.categoryId == userTransactionCategoryId) ? false : true;
        boolean descriptionChanged = transactionToUpdate.description.equals(userDescription) ? false : true;
        boolean duplicateChanged = (transactionToUpdate.isDuplicate != markAsDuplicate) ? true : false;
        // The prior inclusion flags are captured now, because the response overwrites the cached
        // object through updateValues; updateSummariesForTransaction compares before and after.
        boolean priorIncludeInCashManager = transactionToUpdate.includeInCashManager;
        boolean priorIsSpending = transactionToUpdate.isSpending;

        // Check if the tags are different
        boolean tagsChanged = (transactionToUpdate.customTags.getAllTags().size() != userCustomTags.size()) ? true : false;
        // Tags count as unchanged only when the sizes match and every requested ID is among the
        // system or user tags. Example: cached system {3}, user {9}; requested ["9","3"] is
        // unchanged, ["9","4"] is changed at 4.
        if (!tagsChanged) {
            for (String userCustomTagTransactionString : userCustomTags) {
                // Each requested tag must parse as a long; a non-numeric string throws
                // NumberFormatException.
                long userCustomTagTransactionId = Long.parseLong(userCustomTagTransactionString);
                if (!transactionToUpdate.customTags.systemTags.contains(userCustomTagTransactionId) &&
                        !transactionToUpdate.customTags.userTags.contains(userCustomTagTransactionId)) {
                    tagsChanged = true;
                    break;
                }
            }
        }

        // A tag-only change is folded into categoryChanged, so the request also sends
        // transactionCategoryId and summaries refresh as if the category had changed.
        categoryChanged = tagsChanged ? true : categoryChanged;

        // With nothing changed, no request is sent and the listener, which must be non-null here,
        // is called at once with the cached transaction.
        if (!(categoryChanged || descriptionChanged || duplicateChanged)) {
            // Nothing has changed; call the listener
            updateListener.onTransactionUpdateComplete(transactionToUpdate);
            return;
        }

        // Construct a JSON array of the custom tag ids
        StringBuilder customTagsStringBuilder = new StringBuilder();
        // Joins the raw strings into a JSON array. Example: ["12","40"] becomes [12,40]; an empty
        // list becomes [].
        customTagsStringBuilder.append("[");
        for (int i = 0; i < userCustomTags.size(); i++) {
            customTagsStringBuilder.append(userCustomTags.get(i));

            if (i < (userCustomTags.size() - 1)) {
                customTagsStringBuilder.append(",");
            }
        }

        customTagsStringBuilder.append("]");

        // Both dates are formatted even when the future options below are not sent.
        String startDateString = DateUtils2.formatIsoDate(startDate);
        String endDateString = DateUtils2.formatIsoDate(endDate);

        WebRequest request = new WebRequest(ServerTaskId.UPDATE_TRANSACTION.ordinal(), "api/transaction/updateUserTransactions2",
                UpdateTransactionsEntity.class);
        // Only fields that changed are sent.
        request.setParameter("userTransactionIds", "[" + userTransactionId + "]");

        if (descriptionChanged) {
            request.setParameter("description", userDescription);
        }

        if (categoryChanged) {
            request.setParameter("transactionCategoryId", String.valueOf(userTransactionCategoryId));
        }

        if (tagsChanged) {
            request.setParameter("customTags", customTagsStringBuilder.toString());
        }

        if (duplicateChanged) {
            request.setParameter("isDuplicate", markAsDuplicate ? "true" : "false");
        }

        // historical, startDate and endDate are sent only when future is requested.
        if (applyChangesToFuture) {
            request.setParameter("future", "true");
            request.setParameter("historical", applyChangesToHistorical ? "true" : "false");
            request.setParameter("startDate", startDateString);
            request.setParameter("endDate", endDateString);
        }

        // A final copy is needed for the anonymous class, because categoryChanged is reassigned
        // above.
        final boolean categoryOrTagsChanged = categoryChanged;
        WebServiceTask task = new WebServiceTask(context, new RemoteCallListener() {
            @Override
            public void onRemoteCallComplete(Object response) {

                // Do nothing if the user has signed out.
                if (!BaseLoginManager.getInstance().isUserAuthenticatedLoginSuccess()) {
                    return;
                }

                Transaction transaction1 = null;
                if (response instanceof UpdateTransactionsEntity) {
                    UpdateTransactionsEntity entity = (UpdateTransactionsEntity) response;
                    List<Transaction> transactions = entity.spData;
                    if (transactions != null && !transactions.isEmpty()) {
                        transaction1 = entity.spData.get(0);
                        // The transaction is cached before summaries are recomputed, so the
                        // summary requests see its new values; the listener is not called when the
                        // response holds no transactions.
                        cacheTransaction(transaction1);
                        updateSummariesForTransaction(transaction1, priorIncludeInCashManager, priorIsSpending, categoryOrTagsChanged);
                        // Sends a separate USERTRANSACTION_MARKED_DUPLICATE broadcast whenever the
                        // request marked the transaction duplicate.
                        if (markAsDuplicate) {
                            BroadcastManager.broadcastIntent(new Intent("USERTRANSACTION_MARKED_DUPLICATE"));
                        }
                        if (updateListener != null) {
                            updateListener.onTransactionUpdateComplete(transaction1);
                        }
                    }
                }
            }

            @Override
            public void onRemoteCallError(int statusCode, String statusMessage, List<PCError> errors) {
                if (updateListener != null) {
                    updateListener.onTransactionUpdateError(statusCode, statusMessage, errors);
                }
            }
        });

        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
    }

    /**
     * Update an existing transaction's split categories
     *
     * @param userTransactionId The parent transaction ID
     * @param splitList The list of splits
     * @param splitListener Listener.
     */
    @Override
    public void updateTransactionSplits(final long userTransactionId, final List<PCTransactionSplit> splitList, final TransactionUpdateListener splitListener) {

        if (!BaseLoginManager.getInstance().isUserAuthenticatedLoginSuccess()) {
            return;
        }

        // The transaction must already be cached; the cache is not created here.
        Transaction transactionToUpdate = transactionsById.get(userTransactionId);
        boolean splitChanged = false;
        // Both lists empty means no change, so the listener is completed at once and nothing is
        // sent.
        if (splitList.isEmpty() && transactionToUpdate.splits.isEmpty()) {
            if (splitListener != null) {
                splitListener.onTransactionUpdateComplete(transactionToUpdate);
            }
            return;
        } else if (splitList.size() != transactionToUpdate.splits.size()) {
            // Different counts always count as a change.
            splitChanged = true;
        } else {
            // Check for difference in split category or tags
            searchEnd:
            for (int i = 0; i < splitList.size(); i++) {
                PCTransactionSplit split = splitList.get(i);
                // A split without an ID is new, which counts as a change.
                if (TextUtils.isEmpty(split.userTransactionId)) {
                    splitChanged = true;
                    break;
                } else {
                    for (PCTransactionSplit transactionToUpdateSplit : transactionToUpdate.splits) {
                        // Each incoming split is matched to the cached split with the same ID,
                        // ignoring case; a differing category or tag set stops both loops. An ID
                        // that matches no cached split does not count as a change.
                        if (transactionToUpdateSplit.userTransactionId.equalsIgnoreCase(split.userTransactionId) && (transactionToUpdateSplit.categoryId != split.categoryId ||
                                !transactionToUpdateSplit.customTags.equals(split.customTags))) {
                            splitChanged = true;
                            break searchEnd;
                        }
                    }
                }
            }
        }

        // An empty list removes every split and is reported to analytics as an unsplit.
        final boolean unSplit = splitList.isEmpty();
        final boolean newSplitChanged = splitChanged;
        // Captured before the response overwrites the cached transaction.
        final boolean priorIncludeInCashManager = transactionToUpdate.includeInCashManager;
        final boolean priorIsSpending = transactionToUpdate.isSpending;

        WebRequest request = new WebRequest(ServerTaskId.UPDATE_TRANSACTION_SPLITS.ordinal(), "api/transaction/updateTransactionSplits",
                UpdateTransactionEntity.class);
        request.setParameter("userTransactionId", String.valueOf(userTransactionId));

        StringBuilder splitJsonBuilder = new StringBuilder();
        splitJsonBuilder.append("[");
        for (int i = 0; i < splitList.size(); i++) {
            // Each split serializes itself; the results are joined with commas inside brackets.
            splitJsonBuilder.append(splitList.get(i).getJsonString());
            if (i < (splitList.size() - 1)) {
                splitJsonBuilder.append(",");
            }
        }

        splitJsonBuilder.append("]");

        // An unchanged, non-empty list is still sent; splitChanged only widens the summary refresh
        // afterwards.
        request.setParameter("splits", splitJsonBuilder.toString());

        WebServiceTask task = new WebServiceTask(context, new RemoteCallListener() {

            @Override
            public void onRemoteCallComplete(Object response) {
                // Analytics are recorded for every completed response, before its type is checked.
                HashMap<String, Object> customVariables = new HashMap<String, Object>();
                if (!unSplit) {
                    customVariables.put("number_of_splits", splitList.size());
                }
                AnalyticsTracker.trackEvent(context,
                        unSplit ? "UnSplit Transaction" : "Split Transaction",
                        "Split Your Transaction",
                        null,
                        null,
                        customVariables
                );

                Transaction responseTransaction = null;
                if (response instanceof UpdateTransactionEntity) {
                    UpdateTransactionEntity entity = (UpdateTransactionEntity) response;
                    responseTransaction = entity.spData;
                    if (responseTransaction != null) {
                        cacheTransaction(responseTransaction);
                        // splitChanged is passed as tagsChanged, so the affected ranges refresh
                        // even when the inclusion flags did not change.
                        updateSummariesForTransaction(responseTransaction, priorIncludeInCashManager, priorIsSpending, newSplitChanged);
                        if (splitListener != null) {
                            splitListener.onTransactionUpdateComplete(responseTransaction);
                        }
                    }
                }
            }

            @Override
            public void onRemoteCallError(int statusCode, String statusMessage, List<PCError> errors) {
                HashMap<String, Object> customVariables = new HashMap<String, Object>();
                // The error message is recorded with the failure event before the listener is
                // told.
                customVariables.put("errors", statusMessage);
                AnalyticsTracker.trackEvent(context,
                        unSplit ? "UnSplit Transaction Failed" : "Split Transaction Failed",
                        "Split Your Transaction",
                        null,
                        null,
                        customVariables
                );
                if (splitListener != null) {
                    splitListener.onTransactionUpdateError(statusCode, statusMessage, errors);
                }

            }
        });

        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
    }

    /**
     * Updates a list of transactions viewed flag to viewed="true". This fire and forget method will
     * call /updateUserTransactions2 to update a list of transactions with the viewed="true".
     *
     * @param userTransactionIds A list of transaction ids to update to viewed status.
     */
    public void updateTransactionsToViewed(List<Long> userTransactionIds) {

        // Signed-out users and empty or null lists send nothing.
        if (!BaseLoginManager.getInstance().isUserAuthenticatedLoginSuccess()) {
            return;
        }

        // Nothing to do for an empty list.
        if (userTransactionIds == null || userTransactionIds.isEmpty()) {
            return;
        }

        WebRequest request = new WebRequest(ServerTaskId.UPDATE_TRANSACTIONS.ordinal(), "api/transaction/updateUserTransactions2",
                UpdateTransactionsEntity.class);
        // Sets hasViewed to true for every listed ID in one request.
        request.setParameter("userTransactionIds", TextFormatter.listToJson(userTransactionIds));
        request.setParameter("hasViewed", Boolean.TRUE.toString());

        WebServiceTask task = new WebServiceTask(context, new RemoteCallListener() {
            @Override
            public void onRemoteCallComplete(Object result) {

                // Do nothing if the user has signed out.
                if (!BaseLoginManager.getInstance().isUserAuthenticatedLoginSuccess()) {
                    return;
                }

                if (result instanceof UpdateTransactionsEntity) {
                    UpdateTransactionsEntity entity = (UpdateTransactionsEntity) result;
                    // Returned transactions are cached, and errors are ignored, with no callback.
                    if (entity != null && entity.getUpdatedTransactions() != null) {
                        for (Transaction responseTransaction : entity.getUpdatedTransactions()) {
                            cacheTransaction(responseTransaction);
                        }
                    }
                }
            }

            @Override
            public void onRemoteCallError(int statusCode, String statusMessage, List<PCError> errors) {
                // Nothing to do on errors.
            }
        });

        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
    }

    /**
     * Uploads a new transaction image to the server.
     *
     * @param transactionId  The ID of the transaction to update.
     * @param imageUri      The local URI of the image to upload.
     * @param updateListener A callback to return the result of the attempted update.
     */
    @Override
    public void uploadTransactionImage(long transactionId, Uri imageUri, final TransactionUpdateListener updateListener) {
        // Sends without a login check and on the serial executor.
        WebRequest request = new WebRequest(ServerTaskId.UPDATE_TRANSACTION.ordinal(), "api/transaction/updateTransactionImage",
                UpdateTransactionEntity.class);
        request.setParameter("userTransactionId", String.valueOf(transactionId));
        // The image is attached by URI rather than by bytes read here.
        request.setUriParameter("imageBytes", imageUri);

        WebServiceTask task = new WebServiceTask(context, new RemoteCallListener() {
            @Override
            public void onRemoteCallComplete(Object response) {
                // Do nothing if the user has signed out.
                if (!BaseLoginManager.getInstance().isUserAuthenticatedLoginSuccess()) {
                    return;
                }

                Transaction transaction = null;
                if (response instanceof UpdateTransactionEntity) {
                    UpdateTransactionEntity entity = (UpdateTransactionEntity) response;
                    if (entity != null) {
                        transaction = entity.spData;
                        if (transaction != null) {
                            cacheTransaction(transaction);
                            if (updateListener != null) {
                                updateListener.onTransactionUpdateComplete(transaction);
                            }
                        }
                    }
                }
            }

            @Override
            public void onRemoteCallError(int statusCode, String statusMessage, List<PCError> errors) {
                if (updateListener != null) {
                    updateListener.onTransactionUpdateError(statusCode, statusMessage, errors);
                }
            }
        });

        task.execute(request);
    }

    /**
     * Decides which summaries a changed transaction affects. Example: a this-month transaction
     * that was included and spending, now excluded from cash manager but still spending, with no
     * tag change: the spending dashboard is recomputed, spendingStatus goes stale, targets are
     * requeried, and cashflow is left alone.
     */
    public final void updateSummariesForTransaction(final Transaction transaction, final boolean priorIncludeInCashManager, final boolean priorIsSpending, final boolean tagsChanged) {
        // The current month decides the dashboard types.
        final DateRange.DateRangeType2 todayRangeType = DateRange.DateRangeType2.MONTH_THIS;
        DateRange todayRange = new DateRange(todayRangeType);
        Date todayStart = DateUtils2.getRangeStartDate(todayRange);
        Date todayEnd = DateUtils2.getRangeEnd(todayRange);

        EnumSet<CashFlowDataType> dataTypes = null;
        if (transaction.date().compareTo(todayStart) >= 0 && transaction.date().compareTo(todayEnd) <= 0) {
            // The cashflow dashboard is skipped only when the transaction was in cash manager
            // before and no longer is.
            if (!priorIncludeInCashManager || transaction.includeInCashManager) {
                dataTypes = EnumSet.of(CashFlowDataType.CASHFLOW_DASHBOARD);
            }
            // Likewise the spending dashboard is skipped only when the transaction was spending
            // and no longer is.
            if (priorIsSpending && !transaction.isSpending) {
            } else {
                if (dataTypes == null) {
                    dataTypes = EnumSet.of(CashFlowDataType.SPENDING_DASHBOARD);
                } else {
                    dataTypes.add(CashFlowDataType.SPENDING_DASHBOARD);
                }
            }
        }

        DateRange cfRange = DateRangeSelectionManager.getInstance().getSelectedDateRange(DateRangeType.CASHFLOW);
        Date cfStart = cfRange.getStartDate(true);
        Date cfEnd = cfRange.getEndDate(true);
        boolean isSingleMonth = DateUtils2.isSingleMonthRange(cfRange);
        boolean requeryComparison = false;
        if (transaction.date().compareTo(cfStart) >= 0 &&
                transaction.date().compareTo(cfEnd) <= 0) {
            // In the selected range, a change in tags or category forces both types to refresh
            // even when a transaction left cash manager or spending.
            if (!priorIncludeInCashManager || transaction.includeInCashManager || tagsChanged) {
                if (dataTypes == null) {
                    dataTypes = EnumSet.of(CashFlowDataType.CASHFLOW);
                } else {
                    dataTypes.add(CashFlowDataType.CASHFLOW);
                }
                requeryComparison = isSingleMonth;
            }
            if (!priorIsSpending || transaction.isSpending || tagsChanged) {
                if (dataTypes == null) {
                    dataTypes = EnumSet.of(CashFlowDataType.SPENDING);
                } else {
                    dataTypes.add(CashFlowDataType.SPENDING);
                }
                // Any spending change in the selected range also re-queries targets.
                queryTargetUserSpending();
                requeryComparison = isSingleMonth;
            }
        }

        // For single-month ranges the prior period is checked too, and only its affected series
        // lose their dates.
        if (isSingleMonth) {
            DateRange compareRange = DateUtils2.getComparisonRange(cfRange);
            Date compareStart = compareRange.getStartDate(true);
            Date compareEnd = compareRange.getEndDate(true);
            if (transaction.date().compareTo(compareStart) >= 0 &&
                    transaction.date().compareTo(compareEnd) <= 0) {
                // Cash manager changes clear the cashflow series plus either income or expense,
                // chosen by isCredit.
                if (!priorIncludeInCashManager || transaction.includeInCashManager || tagsChanged) {
                    comparisonSummaries.cashflow.startDate = null;
                    comparisonSummaries.cashflow.endDate = null;
                    if (transaction.isCredit) {
                        comparisonSummaries.income.startDate = null;
                        comparisonSummaries.income.endDate = null;
                    } else {
                        comparisonSummaries.expense.startDate = null;
                        comparisonSummaries.expense.endDate = null;
                    }
                    broadcastDataUpdated(CashFlowDataType.CASHFLOW_COMPARISON);
                }
                if (!priorIsSpending || transaction.isSpending || tagsChanged) {
                    comparisonSummaries.budgeting.startDate = null;
                    comparisonSummaries.budgeting.endDate = null;
                    broadcastDataUpdated(CashFlowDataType.SPENDING_COMPARISON);
                }
            }
        }

        // CASHFLOW and SPENDING are only marked stale; queryCashFlowData receives just the
        // dashboard types left in the set.
        if (dataTypes != null) {
            if (dataTypes.contains(CashFlowDataType.SPENDING)) {
                dataTypes.remove(CashFlowDataType.SPENDING);
                DataStatusUtils.markNeedsRefresh(spendingStatus);
                if (requeryComparison) {
                    DataStatusUtils.markNeedsRefresh(spendingComparisonStatus);
                }
            }
            if (dataTypes.contains(CashFlowDataType.CASHFLOW)) {
                dataTypes.remove(CashFlowDataType.CASHFLOW);
                DataStatusUtils.markNeedsRefresh(cashFlowStatus);
                if (requeryComparison) {
                    DataStatusUtils.markNeedsRefresh(cashFlowComparisonStatus);
                }
            }
            queryCashFlowData(dataTypes, requeryComparison);
        }
    }

    /**
     * Merges a fetched batch and drops cached transactions in [startDate, endDate] for the fetched
     * accounts that the batch did not contain; a null endDate leaves the span open.
     */
    public final void replaceTransactionsInRange(final List<Transaction> transactions, final Date startDate, final Date endDate, final List<? extends Number> accountIds) {

        // On load, we insure to create the transaction lookup.
        if (!transactionsLoaded()) {
            createTransactionsLookup();
        }

        // A null list still creates the cache but removes nothing.
        if (transactions == null) {
            return;
        }

        // Every transaction in the batch gets the same stamp, so any older stamp marks an entry
        // that this response left out.
        long refreshDateInMillis = DateUtils2.toMillis(new Date());
        for (Transaction transaction : transactions) {
            transaction.lastRefreshed = refreshDateInMillis;
            cacheTransaction(transaction);
        }

        // Remove cached transactions in the range that were not in the new list.
        for (int i = 0; i < transactionsById.size(); ) {
            // Removal does not advance i, because the next entry moves into slot i.
            Transaction trans = transactionsById.valueAt(i);
            boolean didRemove = false;
            // Example: a fetch from Jan 1 to Jun 1 for account 5 removes a cached Mar 3
            // transaction of account 5 stamped earlier, but keeps an entry of account 8, or one
            // dated Jun 2.
            if (trans.date().compareTo(startDate) >= 0 && (endDate == null || trans.date().compareTo(endDate) <= 0)) {
                if (trans.lastRefreshed < refreshDateInMillis) {
                    if (accountIds == null || containsAccountId(accountIds, trans.userAccountId)) {
                        transactionsById.remove(trans.userTransactionId);
                        didRemove = true;
                    }
                }
            }
            if (!didRemove) {
                i++;
            }
        }
    }

    /**
     * Compares by longValue, so Long and ParcelableLong IDs both work; null entries are skipped.
     */
    private static boolean containsAccountId(final List<? extends Number> accountIds, final long accountId) {
        for (Number id : accountIds) {
            if (id != null && id.longValue() == accountId) {
                return true;
            }
        }
        return false;
    }

    /**
     * Null is ignored, and close failures are swallowed so cleanup never throws.
     */
    private static void closeQuietly(final Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Convenience overload with no extra parameters.
     */
    public void queryTransactionCategories(boolean showLongDescription, final GetTransactionCategoriesListener categoriesListener) {
        queryTransactionCategories(showLongDescription, categoriesListener, null);
    }

    public void queryTransactionTags(final PCGetTransactionTagsListener tagsListener) {
        queryTransactionTags(tagsListener, null);
    }

    /**
     * Only moves the strategy start earlier, and stores a clone so later changes to the caller's
     * Date do not leak in.
     */
    public final void updateStrategyStartDate(Date startDate) {
        if (loadedStrategyStartDate.after(startDate)) {
            loadedStrategyStartDate = (Date) startDate.clone();
        }
    }

    @Override
    public void removeTransactionImage(long transactionId, final TransactionUpdateListener imageListener) {
        // Sends without a login check and on the serial executor; the response is cached like an
        // image upload.
        WebRequest request = new WebRequest(ServerTaskId.UPDATE_TRANSACTION.ordinal(),
                "api/transaction/removeTransactionImage", UpdateTransactionEntity.class);
        request.setParameter("userTransactionId", String.valueOf(transactionId));

        WebServiceTask task = new WebServiceTask(context, new RemoteCallListener() {
            @Override
            public void onRemoteCallComplete(Object response) {
                // Do nothing if the user has signed out.
                if (!BaseLoginManager.getInstance().isUserAuthenticatedLoginSuccess()) {
                    return;
                }

                Transaction transaction = null;
                if (response instanceof UpdateTransactionEntity) {
                    UpdateTransactionEntity entity = (UpdateTransactionEntity) response;
                    if (entity != null) {
                        transaction = entity.spData;
                        if (transaction != null) {
                            cacheTransaction(transaction);
                            if (imageListener != null) {
                                imageListener.onTransactionUpdateComplete(transaction);
                            }
                        }
                    }
                }
            }

            @Override
            public void onRemoteCallError(int statusCode, String statusMessage, List<PCError> errors) {
                if (imageListener != null) {
                    imageListener.onTransactionUpdateError(statusCode, statusMessage, errors);
                }
            }
        });

        task.execute(request);
    }

    /**
     * Removes the listener from both transaction loading properties added by
     * addTransactionLoadingObserver.
     */
    public void removeTransactionLoadingObserver(PropertyChangeListener propertyChangeListener) {
        removePropertyChangeListener("manualTransactionsLoading", propertyChangeListener);
        removePropertyChangeListener("transactionsLoading", propertyChangeListener);
    }

    /**
     * Reads the image up to three times: once for bounds, once to decode a subsampled bitmap, and
     * once for EXIF orientation on API 24 and above, where ExifInterface accepts an InputStream.
     */
    @Override
    public Uri resizeTransactionImage(Uri imagePath, long transactionId) {
        InputStream is = null;
        OutputStream bos = null;
        try {
            // First decode with inJustDecodeBounds=true to check dimensions
            is = AppContext.getAppContext().getContentResolver().openInputStream(imagePath);
            // With inJustDecodeBounds, only the dimensions are read and no pixels are allocated.
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(is, null, options);
            is.close();

            // Calculate inSampleSize
            int sampleSizeDivisor = (int) imageMaxSize;
            // Finds the largest power of two that keeps the longer side at least 1024. Example:
            // 4000 px gives 2 (4000/4 is 1000, below 1024); 1500 px gives 1.
            int imgDim = Math.max(options.outHeight, options.outWidth);
            int inSampleSize = 1;
            while (imgDim / (inSampleSize * 2) >= sampleSizeDivisor) {
                inSampleSize *= 2;
            }

            // Get a scaled bitmap (& scale down)
            options.inSampleSize = inSampleSize;
            options.inJustDecodeBounds = false;
            is = AppContext.getAppContext().getContentResolver().openInputStream(imagePath);
            Bitmap unscaledBitmap = BitmapFactory.decodeStream(is, null, options);
            is.close();

            // After a subsampled decode, outWidth and outHeight report the decoded size, not the
            // original.
            float scaledBitmapDim = (float) Math.max(options.outWidth, options.outHeight);
            int rotationDegrees = 0;
            // Below API 24 no EXIF is read, so rotationDegrees stays 0.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                is = AppContext.getAppContext().getContentResolver().openInputStream(imagePath);
                ExifInterface ei = new ExifInterface(is);
                is.close();

                // Only the three rotation orientations change the angle; normal, flipped or
                // missing values leave it at 0.
                int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                switch(orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        rotationDegrees = 180;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        rotationDegrees = 90;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        rotationDegrees = 270;
                        break;
                }
            }

            // Resize
            float scaleMatrix = 1;
            // Scales the longer side down to 1024. Example: 2000 px gives a factor of 0.512.
            if (scaledBitmapDim > sampleSizeDivisor) {
                scaleMatrix = sampleSizeDivisor / scaledBitmapDim;
            }

            Matrix m = new Matrix();
            if (rotationDegrees != 0) {
                m.postRotate(rotationDegrees);
            }
            // The rotation is applied before the scale, in post order.
            m.postScale(scaleMatrix, scaleMatrix);

            // The matrix is applied over the whole decoded bitmap without filtering.
            final Bitmap bitmapToUpload = Bitmap.createBitmap(unscaledBitmap, 0, 0,
                                            options.outWidth, options.outHeight, m, false);

            // Save to a file
            File f = new File(AppContext.getAppContext().getCacheDir(), "" + transactionId + ".png");
            // The file is named after the transaction ID, so a later resize for the same ID
            // overwrites it.
            bos = new FileOutputStream(f);
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmapToUpload.compress(Bitmap.CompressFormat.PNG, 100, bos);
            bos.flush();
            bos.close();

            // Cleanup
            is.close();
            unscaledBitmap.recycle();
            // createBitmap can return the source bitmap itself when no transform is needed, so
            // this check keeps it from being recycled twice.
            if (bitmapToUpload != unscaledBitmap) {
                bitmapToUpload.recycle();
            }

            return Uri.fromFile(f);
        } catch (Exception e) {
            // Any failure returns null; the finally block still closes both streams quietly.
            return null;
        } finally {
            closeQuietly(is);
            closeQuietly(bos);
        }
    }

    /**
     * Central entry for putting a transaction into the cache; every response handler goes through
     * it.
     */
    public final void cacheTransaction(final Transaction transaction) {
        // On load, we insure to create the transaction lookup.
        if (!transactionsLoaded()) {
            createTransactionsLookup();
        }
        // The category name is refreshed from the current categories on every call.
        transaction.categoryName = getTransactionCategoryName(transaction);
        Transaction existingTransaction = transactionsById.get(transaction.userTransactionId);
        // A new ID stores the incoming object; a known ID updates the cached object in place, so
        // references held elsewhere see the new values and the incoming object is not stored.
        if (existingTransaction == null) {
            transactionsById.put(transaction.userTransactionId, transaction);
        } else {
            existingTransaction.updateValues(transaction);
        }
    }

    /**
     * @param accountIds The account IDs to filter on; may be null.
     */
    public void setAccountFilter(HashSet<Long> accountIds) {
        // The same reference means no change.
        if (accountFilter == accountIds) {
            return;
        }
        // When exactly one side is null, the sets count as different; when both are non-null, set
        // equality decides. Example: {1,2} replaced by a separate {2,1} returns here.
        final boolean isAccountNull = accountFilter == null && accountIds != null;
        final boolean isAccountListNull = accountFilter != null && accountIds == null;
        final boolean areAccountIdsEqual = isAccountNull || isAccountListNull ? false : accountFilter.equals(accountIds);
        if (areAccountIdsEqual) {
            return;
        }

        int totalHouseholdValidAccountCount;
        // The count comes from the household list when present, otherwise from all valid accounts.
        HashSet<Long> householdAccountList = AccountManager.getInstance(context).getValidUserAccountIdsIncludedInHousehold();
        if (householdAccountList != null) {
            totalHouseholdValidAccountCount = householdAccountList.size();
        } else {
            totalHouseholdValidAccountCount = AccountManager.getInstance(context).getValidUserAccountIds().size();
        }

        // Example: with 5 household accounts, a 3-account filter is narrowed, while a 5-account
        // filter or null is not.
        if (accountIds != null && accountIds.size() != totalHouseholdValidAccountCount) {
            accountFilterNarrowed = true;
        } else {
            accountFilterNarrowed = false;
        }

        // The caller's set is stored by reference, not copied.
        accountFilter = accountIds;
        // When signed out, the filter is stored but the statuses are not marked stale.
        if (!BaseLoginManager.getInstance().isUserAuthenticatedLoginSuccess()) {
            return;
        }

        // Mark the cashflow and spending data as stale.
        DataStatusUtils.markNeedsRefresh(spendingStatus);
        DataStatusUtils.markNeedsRefresh(spendingComparisonStatus);
        DataStatusUtils.markNeedsRefresh(cashFlowStatus);
        DataStatusUtils.markNeedsRefresh(cashFlowComparisonStatus);
    }

    public final void sortTagVector() {
        Collections.sort(transactionTags);
    }

    /**
     * Only moves the loaded start earlier. Example: loaded from Mar 1 with a request for Jan 1
     * moves the start to Jan 1, and the strategy start too if it was later than Jan 1.
     */
    public final void updateLoadedStartDate(Date startDate) {
        if (loadedStartDate.after(startDate)) {
            loadedStartDate = (Date) startDate.clone();

            // The strategy start date is moved back along with the loaded start date.
            updateStrategyStartDate(startDate);
        }
    }

/* setters and getters ----------------------------------------------------------------------- */

    /**
     * Returns the list of available transaction categories.
     *
     * @return The list of available transaction categories.
     */
    @Override
    public List<TransactionCategory> getTransactionCategories() {
        // Returns the live Vector, so callers see later updates and sorts.
        return this.transactionCategories;
    }

    /**
     * Returns the list of available tags.
     *
     * @return The list of available tags.
     */
    @Override
    public List<PCTransactionTag> getTransactionTags() {
        return transactionTags;
    }

    /**
     * Adds a property change listener for the given property.
     *
     * @param propertyName     The property name.
     * @param propertyListener The property change observer.
     */
    public void addPropertyChangeListener(String propertyName, PropertyChangeListener propertyListener) {
        propertyChangeSupport.addPropertyChangeListener(propertyName, propertyListener);
    }

    public Double getAverageMonthlySpending() {
        return averageMonthlySpending;
    }

    public LiveData<Boolean> getCashFlowLoadingLiveData() {
        return cashFlowLoading;
    }

    public boolean getManualCashFlowComparisonLoading() {
        return manualCashFlowComparisonLoading;
    }

    public boolean getManualCashFlowLoading() {
        return manualCashFlowLoading;
    }

    public boolean getManualSpendingCashFlowComparisonLoading() {
        return manualSpendingCashFlowComparisonLoading;
    }

    public boolean getManualSpendingCashFlowLoading() {
        return manualSpendingCashFlowLoading;
    }

    public boolean getManualTransactionsLoading() {
        return manualTransactionsLoading;
    }

    public LiveData<Boolean> getSpendingLoadingLiveData() {
        return spendingLoading;
    }

    public boolean getTransactionsLoading() {
        return transactionsLoading;
    }

    /**
     * Returns the live cache, which may be null before any load.
     */
    public LongSparseArray<Transaction> getTransactionsLookup() {
        return transactionsById;
    }

    public boolean hasCategoryLongDescription() {
        return categoryHasLongDescription;
    }

    /**
     * Broadcasts that the cached transactions have been refreshed.
     */
    public final void broadcastTransactionRefresh() {
        // Sent after transaction fetches and cache pruning, not after single-transaction updates.
        BroadcastManager.broadcastIntent(new Intent("TRANSACTION_REFRESH"));
    }

    /**
     * Removes a previously added property observer.
     *
     * @param propertyName     The name of the property to unobserve.
     * @param propertyListener The property change listener to remove.
     */
    public void removePropertyChangeListener(String propertyName, PropertyChangeListener propertyListener) {
        propertyChangeSupport.removePropertyChangeListener(propertyName, propertyListener);
    }

    /**
     * Passes the household's valid accounts; setAccountFilter marks data stale only if that set
     * differs from the current one.
     */
    public void resetAccountFilterToDefault() {
        setAccountFilter(AccountManager.getInstance(context).getValidUserAccountIdsIncludedInHousehold());
    }

    /**
     * The old value is read before the assignment inside the argument list, so the event carries
     * the correct old and new values.
     */
    public void setManualCashFlowComparisonLoading(boolean manualCashFlowComparisonLoading) {
        propertyChangeSupport.firePropertyChange("manualCashFlowComparisonLoading", this.manualCashFlowComparisonLoading, this.manualCashFlowComparisonLoading = manualCashFlowComparisonLoading);
    }

    public void setManualCashFlowLoading(boolean manualCashFlowLoading) {
        propertyChangeSupport.firePropertyChange("manualCashFlowLoading", this.manualCashFlowLoading, this.manualCashFlowLoading = manualCashFlowLoading);
    }

    public void setManualSpendingCashFlowComparisonLoading(boolean manualSpendingCashFlowComparisonLoading) {
        propertyChangeSupport.firePropertyChange("manualSpendingCashFlowComparisonLoading", this.manualSpendingCashFlowComparisonLoading, this.manualSpendingCashFlowComparisonLoading = manualSpendingCashFlowComparisonLoading);
    }

    public void setManualSpendingCashFlowLoading(boolean manualSpendingCashFlowLoading) {
        propertyChangeSupport.firePropertyChange("manualSpendingCashFlowLoading", this.manualSpendingCashFlowLoading, this.manualSpendingCashFlowLoading = manualSpendingCashFlowLoading);
    }

    public void setManualTransactionsLoading(boolean manualTransactionsLoading) {
        propertyChangeSupport.firePropertyChange("manualTransactionsLoading", this.manualTransactionsLoading, this.manualTransactionsLoading = manualTransactionsLoading);
    }

    /**
     * Replaces the whole lookup with monthly values only, so year ranges fall back to monthly
     * times 12. Example: 400 makes YEAR_THIS read 4800. The dirty flags are left unchanged.
     */
    public void setTemporaryTargetMonthlySpending(double target) {
        targetSpendingByRange = createLookupTableForTargetMonthlySpending(target, null);
    }

    public void setTransactionsLoading(boolean transactionsLoading) {
        propertyChangeSupport.firePropertyChange("transactionsLoading", this.transactionsLoading, this.transactionsLoading = transactionsLoading);
    }

    /**
     * Saves only a monthly target.
     */
    public void setTargetMonthlySpending(double target, final SetTargetUserSpendingListener listener) {
        WebRequest request = new WebRequest(ServerTaskId.SET_USERSPENDING.ordinal(), API_SET_USERSPENDING, BaseWebEntity.class);
        // The target is sent with two decimal places.
        request.setParameter("target", NumberUtils.formatDecimal(target, 2));
        request.setParameter("intervalType", "MONTH");

        WebServiceTask task = new WebServiceTask(context, new RemoteCallListener() {
            @Override
            public void onRemoteCallComplete(Object response) {
                if (!BaseLoginManager.getInstance().isUserAuthenticatedLoginSuccess()) {
                    return;
                }
                // Monthly and yearly are marked dirty so the re-query that follows fetches both;
                // the custom average is not refreshed here.
                monthlyTargetNeedsRefresh = true;
                yearlyTargetNeedsRefresh = true;
                Intent successIntent = new Intent("QUERY_API_SUCCESS");
                successIntent.putExtra("QUERY_API_SUCCESS", API_SET_USERSPENDING);
                BroadcastManager.broadcastIntent(successIntent);
                queryTargetUserSpending();
                if (listener != null) {
                    listener.onSetTargetUserSpendingComplete();
                }
            }

            @Override
            public void onRemoteCallError(int status, String errorMessage, List<PCError> errors) {
                if (listener != null) {
                    listener.onSetTargetUserSpendingError(status, errorMessage, errors);
                }
            }
        });
        task.setUpdateHeaderLoginStatus(false);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
    }

    // Reached by the category callbacks (CategoryUpdateCallback, CategoryQueryCallback).
    static Vector<TransactionCategory> getCategoryVector(TransactionManager manager) {
        // Package-level static accessors hand the category Vector, the cache and the refresh step
        // to other classes in this package.
        return manager.transactionCategories;
    }

    static LongSparseArray<Transaction> getTransactionsById(TransactionManager manager) {
        return manager.transactionsById;
    }

    static void refreshCategories(TransactionManager manager) {
        manager.refreshCategoriesAndData();
    }

    /**
     * Re-sorts first, so the bridge array is built in sorted order, then invalidates every summary
     * and recomputes the dashboards right away.
     */
    public final void refreshCategoriesAndData() {
        Collections.sort(transactionCategories);
        CashFlowSummaryBridge.buildCategoriesArray(transactionCategories);
        DataStatusUtils.markNeedsRefresh(spendingStatus);
        DataStatusUtils.markNeedsRefresh(spendingComparisonStatus);
        DataStatusUtils.markNeedsRefresh(cashFlowStatus);
        DataStatusUtils.markNeedsRefresh(cashFlowComparisonStatus);
        // Recalculate the dashboard summaries
        EnumSet<CashFlowDataType> dataTypes =
                EnumSet.of(CashFlowDataType.CASHFLOW_DASHBOARD, CashFlowDataType.SPENDING_DASHBOARD);
        queryCashFlowData(dataTypes, true);
    }

    @Override
    public void queryTargetUserSpending(boolean monthly, boolean yearly,
                                        boolean custom, final GetTargetUserSpendingListener listener) {
        // Only request the targets that need a refresh
        boolean calculateAverage = custom && customTargetNeedsRefresh;
        // A fresh monthly target is dropped unless custom is requested, because the average comes
        // back inside the MONTH interval.
        if (monthly && !custom && !monthlyTargetNeedsRefresh) {
            monthly = false;
        }
        if (yearly && !yearlyTargetNeedsRefresh) {
            yearly = false;
        }
        // Example: monthly only, already fresh: nothing is requested, but TARGET_SPENDING_UPDATED
        // is still broadcast and the listener completed at once.
        if (!monthly && !yearly && !calculateAverage) {
            // Notify any listeners that all values are already refreshed
            BroadcastManager.broadcastIntent(new Intent("TARGET_SPENDING_UPDATED"));
            if (listener != null) {
                listener.onGetTargetUserSpendingComplete();
            }
            return;
        }

        // Private endpoint, no previous year and no details; calculateAverage drives the custom
        // flag, which omits includeValues.
        WebRequest request = TransactionManager.createGetUserSpendingRequest(false, monthly, yearly, calculateAverage, false, false);
        WebServiceTask task = new WebServiceTask(context, new RemoteCallListener() {
            @Override
            public void onRemoteCallComplete(Object response) {
                GetUserSpendingEntity getSpendingEntity = (GetUserSpendingEntity) response;
                // Starts from the current lookup, so a type missing from the response keeps its
                // old value; with no yearly key, YEAR_THIS reads back monthly times 12, and that
                // product is then stored as the yearly value.
                Double monthlyTargetSpending =
                        targetSpendingForDateRange(new DateRange(DateRange.DateRangeType2.MONTH_THIS));
                Double yearlyTargetSpending =
                        targetSpendingForDateRange(new DateRange(DateRange.DateRangeType2.YEAR_THIS));
                // Each interval updates its own value and clears its own dirty flag.
                for (TargetSpendingInterval interval : getSpendingEntity.spData.intervals) {
                    if (TimeIntervalType.timeIntervalType(interval.type) == TimeIntervalType.MONTH) {
                        if (calculateAverage) {
                            customTargetNeedsRefresh = false;
                            averageMonthlySpending = interval.average;
                        }
                        monthlyTargetSpending = interval.target;
                        monthlyTargetNeedsRefresh = false;
                    } else if (TimeIntervalType.timeIntervalType(interval.type) == TimeIntervalType.YEAR) {
                        yearlyTargetSpending = interval.target;
                        yearlyTargetNeedsRefresh = false;
                    }
                }
                // The lookup is rebuilt from the merged values before the update broadcast.
                targetSpendingByRange =
                        createLookupTableForTargetMonthlySpending(monthlyTargetSpending, yearlyTargetSpending);
                BroadcastManager.broadcastIntent(new Intent("TARGET_SPENDING_UPDATED"));
                if (listener != null) {
                    listener.onGetTargetUserSpendingComplete();
                }
            }

            @Override
            public void onRemoteCallError(int status, String errorMessage, List<PCError> errors) {
                if (listener != null) {
                    listener.onGetTargetUserSpendingError(status, errorMessage, errors);
                }
            }
        });
        task.setUpdateHeaderLoginStatus(false);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
    }

    @Override
    public Double targetSpendingForDateRange(DateRange range) {
        Double targetSpending = null;
        // Null until a target lookup exists.
        if (targetSpendingLoaded()) {
            targetSpending = targetSpendingByRange.get(range.getType());
            if (targetSpending == null) {
                // Year types with no stored value fall back to the monthly target times 12.
                if (range.getType() == DateRange.DateRangeType2.YEAR_THIS ||
                        range.getType() == DateRange.DateRangeType2.YEAR_LAST ||
                        range.getType() == DateRange.DateRangeType2.ONE_YEAR) {
                    targetSpending = targetSpendingByRange.get(DateRange.DateRangeType2.MONTH_THIS);
                    if (targetSpending != null) {
                        targetSpending *= 12;
                    }
                }
            }
            // Custom ranges multiply by the inclusive month count. Example: if getMonthsBetween
            // returns 2, a monthly target of 500 becomes 1500.
            if (range.getType() == DateRange.DateRangeType2.CUSTOM && targetSpending != null) {
                int numMonths = (DateUtils2.getMonthsBetween(range.getStartDate(true),
                        range.getEndDate(true)) + 1);
                targetSpending *= numMonths;
            }
        }
        return targetSpending;
    }

    public boolean targetSpendingLoaded() {
        return targetSpendingByRange != null;
    }

    /**
     * An empty Vector counts as not loaded.
     */
    public boolean transactionCategoriesLoaded() {
        return transactionCategories != null && !transactionCategories.isEmpty();
    }

    public boolean transactionTagsLoaded() {
        return transactionTags != null && !transactionTags.isEmpty();
    }

    /**
     * Triggers a refresh when the stored summaries are stale or do not cover the selected range,
     * then returns the shared object at once, possibly still stale; new data is announced by
     * broadcast.
     */
    public TransactionSummaries transactionSummariesForType(final CashFlowDataType dataType) {
        DateRange range = DateRangeSelectionManager.getInstance().getSelectedDateRange(DateRangeType.CASHFLOW);
        DateRange comparisonRange = DateUtils2.getComparisonRange(range);;
        // Ensure the latest data is loaded
        if (dataType == CashFlowDataType.CASHFLOW) {
            if (!TransactionSummaries.isDateRangeValid(cashFlowSummaries, range, EnumSet.of(CashFlowDataType.CASHFLOW))) {
                DataStatusUtils.markNeedsRefresh(cashFlowStatus);
            }
            if (DataStatusUtils.needsRefresh(cashFlowStatus)) {
                // Passes whether the comparison is stale as the clear flag, so a stale comparison
                // loses its dates when the new request starts.
                queryCashFlowData(EnumSet.of(CashFlowDataType.CASHFLOW), DataStatusUtils.needsRefresh(cashFlowComparisonStatus));
            }
        } else if (dataType == CashFlowDataType.SPENDING) {
            if (!TransactionSummaries.isDateRangeValid(cashFlowSummaries, range, EnumSet.of(CashFlowDataType.SPENDING))) {
                DataStatusUtils.markNeedsRefresh(spendingStatus);
            }
            if (DataStatusUtils.needsRefresh(spendingStatus)) {
                queryCashFlowData(EnumSet.of(CashFlowDataType.SPENDING), DataStatusUtils.needsRefresh(spendingComparisonStatus));
            }
        } else if (dataType == CashFlowDataType.CASHFLOW_COMPARISON) {
            // Comparison types are checked against the prior period and refreshed through
            // fetchComparisonCashFlow, which may fetch older transactions first.
            if (!TransactionSummaries.isDateRangeValid(comparisonSummaries, comparisonRange, EnumSet.of(CashFlowDataType.CASHFLOW_COMPARISON))) {
                DataStatusUtils.markNeedsRefresh(cashFlowComparisonStatus);
            }
            if (DataStatusUtils.needsRefresh(cashFlowComparisonStatus)) {
                fetchComparisonCashFlow(CashFlowDataType.CASHFLOW);
            }
        } else if (dataType == CashFlowDataType.SPENDING_COMPARISON) {
            if (!TransactionSummaries.isDateRangeValid(comparisonSummaries, comparisonRange, EnumSet.of(CashFlowDataType.SPENDING_COMPARISON))) {
                DataStatusUtils.markNeedsRefresh(spendingComparisonStatus);
            }
            if (DataStatusUtils.needsRefresh(spendingComparisonStatus)) {
                fetchComparisonCashFlow(CashFlowDataType.SPENDING);
            }
        }
        // Dashboard types trigger no refresh here and simply return dashboardSummaries; any
        // unlisted type returns cashFlowSummaries.
        switch (dataType) {
            case CASHFLOW:
            case SPENDING:
            default:
                return cashFlowSummaries;
            case CASHFLOW_COMPARISON:
            case SPENDING_COMPARISON:
                return comparisonSummaries;
            case CASHFLOW_DASHBOARD:
            case SPENDING_DASHBOARD:
                return dashboardSummaries;
        }
    }

    /**
     * True once any load or cache call has created the map, even while it is empty.
     */
    public boolean transactionsLoaded() {
        return transactionsById != null;
    }

    /**
     * Callback for setTargetMonthlySpending.
     */
    public static interface SetTargetUserSpendingListener {

        public abstract void onSetTargetUserSpendingComplete();

        public abstract void onSetTargetUserSpendingError(int status, String message, List<PCError> errors);

    }

    /**
     * Callback for queryTargetUserSpending, completed even when every target was already fresh and
     * no request was sent.
     */
    public static interface GetTargetUserSpendingListener {

        public abstract void onGetTargetUserSpendingComplete();

        public abstract void onGetTargetUserSpendingError(int status, String message, List<PCError> errors);

    }

    /**
     * Shared by cancelTransaction, queryTransaction, updateTransaction, updateTransactionSplits
     * and the image methods.
     */
    public static interface TransactionUpdateListener {

        /**
         * Method to be invoked when a transaction has been updated on the server.
         *
         * @param transaction The updated transaction, or null if none was returned.
         */
        void onTransactionUpdateComplete(Transaction transaction);

        /**
         * Method to be invoked when an error occurs during the transaction update operation.
         *
         * @param statusCode The status code of the error.
         * @param statusMessage A simple description of the error.
         * @param errors The list of server errors that occurred.
         */
        void onTransactionUpdateError(int statusCode, String statusMessage, List<PCError> errors);

    }

}
