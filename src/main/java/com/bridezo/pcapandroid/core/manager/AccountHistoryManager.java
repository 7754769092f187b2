package com.bridezo.pcapandroid.core.manager;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bridezo.pcapandroid.core.model.Account;
import com.bridezo.pcapandroid.core.model.AccountDetailHistory;
import com.bridezo.pcapandroid.core.model.AccountSummary;
import com.bridezo.pcapandroid.core.model.DateRangeType;
import com.bridezo.pcapandroid.core.model.NetworthHistory;
import com.bridezo.pcapandroid.core.model.NetworthType;
import com.bridezo.pcapandroid.core.model.PCError;
import com.bridezo.pcapandroid.core.net.RemoteCallListener;
import com.bridezo.pcapandroid.core.net.ServerTaskId;
import com.bridezo.pcapandroid.core.net.WebRequest;
import com.bridezo.pcapandroid.core.net.WebServiceTask;
import com.bridezo.pcapandroid.core.net.entity.classes.GetAccountDetailHistoriesEntity;
import com.bridezo.pcapandroid.core.net.entity.classes.GetAccountHistoriesEntity;
import com.bridezo.pcapandroid.util.broadcast.BroadcastManager;
import com.bridezo.pcapandroid.util.broadcast.BroadcastObserver;
import com.bridezo.peacock.plot.datapoint.PCDataPoint;
import com.bridezo.peacock.plot.dataseries.LineDataSeries;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.locks.ReentrantLock;

import app.chart.ChartType;
import app.core.AppContext;
import app.helpers.ChartHelper;
import app.helpers.ThemeColors;
import app.helpers.DateRange;
import app.helpers.DateUtils2;
import app.helpers.DemoMode;
import app.helpers.TextFormatter;
import chart.style.ColorStyle;

/**
 * This class manages historical data for user accounts.
 */
public class AccountHistoryManager implements PropertyChangeListener {

    public static final String REFRESH_INVESTMENTHISTORIES = "ACCOUNTHISTORIES_REFRESH";
    public static final String REFRESH_NETWORTHHISTORIES = "NETWORTHHISTORIES_REFRESH";

    public static final String API_GETHISTORIES = "api/account/getHistories";

    public static final String USERACCOUNTIDS = "userAccountIds";
    public static final String ACCOUNTHISTORY_TYPES_BALANCES_SUMMARIES = "[\"balances\",\"summaries\"]";
    public static final String ACCOUNTHISTORY_TYPES_SUMMARIES = "[\"summaries\"]";
    public static final String ACCOUNTHISTORY_TYPES_BALANCES_NETWORTH = "[\"balances\",\"networth\"]";
    public static final String ACCOUNTHISTORY_TYPES_CASHFLOWS = "[\"cashflows\"]";
    public static final String ACCOUNTHISTORY_TYPES_INTERESTS = "[\"interests\"]";
    public static final String ACCOUNTHISTORY_TYPES_CASH_BALANCES = "[\"cashBalances\"]";
    public static final String INCLUDE_NETWORTH_CATEGORY_DETAILS = "includeNetworthCategoryDetails";

    public static AccountHistoryManager instance;
    protected static Context context;

    // Used to hold investment histories.
    protected final ReentrantLock investmentHistoryLock = new ReentrantLock();
    /**
     * Keyed by start-of-day dates. Each table maps userAccountId to balance, and key -1 holds the
     * total used when no account filter is given.
     */
    protected TreeMap<Date, Hashtable<Long, Double>> investmentAccountBalances = null;
    protected ArrayList<AccountSummary> investmentAccountSummaries = null;
    protected int investmentQueryServiceErrors = 0;
    /**
     * Earliest start date requested so far; null means nothing has been queried this session.
     */
    protected Date queriedInvestmentStartDate;
    public boolean manualInvestmentQuerying = false;

    // Used to hold networth histories
    protected final ReentrantLock networthHistoryLock = new ReentrantLock();
    /**
     * Net worth histories keyed by each history's date(). Lookups must use the same start-of-day
     * dates.
     */
    protected TreeMap<Date, NetworthHistory> accountHistories = null;
    protected TreeMap<Date, Hashtable<Long, Double>> accountBalances = null;
    protected Date queriedNetworthStartDate;
    public boolean manualNetworthHistoriesQuerying = false;

    public PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

    /**
     * Singleton method
     *
     * @return {@link AccountHistoryManager}
     */
    public static AccountHistoryManager getInstance() {
        if (instance == null) {
            instance = new AccountHistoryManager();
        }
        return instance;
    }

    public AccountHistoryManager() {
        context = AppContext.getAppContext();

        // Observers stay registered for the life of this instance. The date range listeners attach
        // to the range objects that exist at construction.
        BroadcastManager.observeForever("ACCOUNT_REFRESH", accountRefreshListener);
        BroadcastManager.observeForever("USER_SESSION_DID_END", sessionEndListener);
        DateRangeSelectionManager.getInstance().getSelectedDateRange(DateRangeType.INVESTMENT).addPropertyChangeListener("hasChanged", this);
        DateRangeSelectionManager.getInstance().getSelectedDateRange(DateRangeType.DEFAULT).addPropertyChangeListener("hasChanged", this);
    }

    @Override
    public void finalize() throws Throwable {
        super.finalize();

        BroadcastManager.removeObserver("ACCOUNT_REFRESH", accountRefreshListener);
        BroadcastManager.removeObserver("USER_SESSION_DID_END", sessionEndListener);

        DateRange dateRangeInvestment = DateRangeSelectionManager.getInstance().getSelectedDateRange(DateRangeType.INVESTMENT);
        if (dateRangeInvestment != null) {
            dateRangeInvestment.removePropertyChangeListener("hasChanged", this);
        }
        DateRange dateRangeDefault = DateRangeSelectionManager.getInstance().getSelectedDateRange(DateRangeType.DEFAULT);
        if (dateRangeDefault != null) {
            dateRangeDefault.removePropertyChangeListener("hasChanged", this);
        }
    }

    ///////
    // PropertyChange support
    public void addPropertyChangeListener(String property, PropertyChangeListener listener) {
        propertyChangeSupport.addPropertyChangeListener(property, listener);
    }


    public void removePropertyChangeListener(String property, PropertyChangeListener listener) {
        propertyChangeSupport.removePropertyChangeListener(property, listener);
    }

    public void setManualInvestmentQuerying(boolean hasChanged) {
        boolean oldValue = this.manualInvestmentQuerying;
        this.manualInvestmentQuerying = hasChanged;
        // PropertyChangeSupport does not fire when the old and new values are equal.
        propertyChangeSupport.firePropertyChange("manualInvestmentQuerying", oldValue, hasChanged);
    }


    public void setManualNetworthHistoriesQuerying(boolean hasChanged) {
        boolean oldValue = this.manualNetworthHistoriesQuerying;
        this.manualNetworthHistoriesQuerying = hasChanged;
        propertyChangeSupport.firePropertyChange("manualNetworthHistoriesQuerying", oldValue, hasChanged);
    }


    public boolean getManualInvestmentQuerying() {
        return this.manualInvestmentQuerying;
    }

    public boolean getManualNetworthHistoriesQuerying() {
        return this.manualNetworthHistoriesQuerying;
    }

    @Override
    public void propertyChange(PropertyChangeEvent event) {
        if (event.getPropertyName().equals("hasChanged")) {
            Object source = event.getSource();
            // Sources are compared by identity with the currently selected range objects.
            if (source == DateRangeSelectionManager.getInstance().getSelectedDateRange(DateRangeType.DEFAULT)) {
                queryNetworthHistoriesManuallyForDateRangeChange();
            } else if (source == DateRangeSelectionManager.getInstance().getSelectedDateRange(DateRangeType.INVESTMENT)) {
                Date startDate = DateRangeSelectionManager.getInstance().getSelectedDateRange(DateRangeType.INVESTMENT).getStartDate(true);
                // Only show the manual query state when the range reaches further back than what was loaded.
                if (queriedInvestmentStartDate == null || queriedInvestmentStartDate.after(startDate)) {
                    setManualInvestmentQuerying(true);
                }
                queryInvestmentAccountBalancesAndSummaries(false);
            }
        }
    }

    public ArrayList<AccountSummary> getInvestmentAccountSummaries(HashSet<Long> userAccountIds, DateRange dateRange) {
        // No investment account summaries loaded yet.
        if (investmentAccountSummaries == null) {
            // Nothing loaded yet gives an empty list, never null.
            return new ArrayList<AccountSummary>();
        }

        ArrayList<AccountSummary> filteredAccountSummaries = new ArrayList<AccountSummary>(investmentAccountSummaries.size());

        if (AccountManager.getInstance(context).isDefaultInvestmentAccountFilter(userAccountIds)) {
            // If we don't have any accounts, return an empty account summary list.
            HashSet<Long> investmentAccountList = AccountManager.getInstance(context).getValidInvestmentUserAccountIdsIncludedInHousehold();
            // Only a non-null, empty household list short-circuits. A null list falls through to
            // normal filtering.
            if (investmentAccountList != null && investmentAccountList.isEmpty()) {
                return filteredAccountSummaries;
            }
        }
        boolean includeAllAccounts = userAccountIds == null || userAccountIds.isEmpty();
        Date trimStartDate = dateRange.getStartDate(true);

        for (AccountSummary summary : investmentAccountSummaries) {
            if ((!includeAllAccounts && !userAccountIds.contains(summary.userAccountId))) {
                continue;
            }
            Account account = AccountManager.getInstance(context).getAccountWithUserAccountId(summary.userAccountId);
            if (account == null) {
                continue; // skip accounts that are no longer known
            }
            // Open accounts are always kept. Closed accounts are kept only if they closed on or
            // after the range start.
            if (!account.isClosed() || (trimStartDate != null && !account.getDateClosed().before(trimStartDate))) {
                filteredAccountSummaries.add(summary);
            }
        }

        return filteredAccountSummaries;
    }


    public BroadcastObserver<Intent> sessionEndListener = new BroadcastObserver<Intent>() {
        @Override
        public void onChanged(Intent intent) {
            initializeSession();
        }
    };

    /**
     * Clears all cached histories, recorded start dates and the error count, so the next query
     * behaves like a first query.
     */
    public void initializeSession() {
        investmentQueryServiceErrors = 0;
        setManualInvestmentQuerying(false);
        queriedInvestmentStartDate = null;
        setManualNetworthHistoriesQuerying(false);
        queriedNetworthStartDate = null;
        investmentAccountBalances = null;
        investmentAccountSummaries = null;
        accountHistories = null;
        accountBalances = null;
    }

    public BroadcastObserver<Intent> accountRefreshListener = new BroadcastObserver<Intent>() {
        @Override
        public void onChanged(Intent intent) {
            // With no accounts, caches are cleared and both refresh broadcasts go out, so views
            // redraw empty without querying.
            if (AccountManager.getInstance(context).numberOfAccounts() == 0) {
                investmentAccountSummaries = null;
                investmentAccountBalances = null;
                setManualInvestmentQuerying(false);
                BroadcastManager.broadcastIntent(new Intent(REFRESH_INVESTMENTHISTORIES));

                accountHistories = null; //saved "networth" history balances
                accountBalances = null; //... and individual account balances by id
                setManualNetworthHistoriesQuerying(false);
                BroadcastManager.broadcastIntent(new Intent(REFRESH_NETWORTHHISTORIES));
            } else {
                // Investments reload only when the intent's INVESTMENT extra is true. Net worth
                // always reloads.
                boolean reloadInvestments = intent.getBooleanExtra("INVESTMENT", false);
                if (reloadInvestments) {
                    queryInvestmentAccountBalancesAndSummaries(true);
                }
                queryNetWorthHistory(true);
            }
        }
    };

    /**
     * Query a single account for most recently available detail histories.
     *
     * @param account  The account to query
     * @param startDate The start date of the date range requested
     * @param endDate   The end date of the date range requested
     * @param intervalType A string representing the length of time to divide the date range into.
     * @param callback  A callback handling {@link AccountDetailHistory.GetAccountDetailHistoriesListener#onGetAccountDetailHistoriesComplete} and {@link AccountDetailHistory.GetAccountDetailHistoriesListener#onGetAccountDetailHistoriesError}
     * @return {@link WebServiceTask}
     */
    @NonNull
    public WebServiceTask queryAccountDetailHistories(
            Account account,
            Date startDate,
            Date endDate,
            String intervalType,
            final AccountDetailHistory.GetAccountDetailHistoriesListener callback
    ) {
        // In demo mode the method name carries the account id and interval, e.g.
        // "api/account/getHistories_123_MONTH".
        String methodName = DemoMode.Companion.isDemoModeEnabled() ?
                String.format("%s_%s_%s", API_GETHISTORIES, account.userAccountId, intervalType) : API_GETHISTORIES;

        WebRequest request = new WebRequest(
                ServerTaskId.GET_ACCOUNT_DETAIL_HISTORIES.ordinal(),
                methodName,
                GetAccountDetailHistoriesEntity.class
        );

        // A single id sent as a one-element array, e.g. "[123]".
        request.setParameter(USERACCOUNTIDS, "[" + Long.toString(account.userAccountId) + "]");
        request.setParameter("intervalType", intervalType);
        // On-us bank accounts request interest history; all others request cashflows.
        request.setParameter("types", account.isOnUsBank ? ACCOUNTHISTORY_TYPES_INTERESTS : ACCOUNTHISTORY_TYPES_CASHFLOWS);
        request.setParameter("startDate", DateUtils2.formatIsoDate(startDate));
        request.setParameter("endDate", DateUtils2.formatIsoDate(endDate));

        WebServiceTask task = new WebServiceTask(context, new RemoteCallListener() {
            @Override
            public void onRemoteCallComplete(Object returnObject) {
                // If the user is no longer logged in, the result is dropped and the callback is
                // not called.
                if (!BaseLoginManager.getInstance().isUserAuthenticatedLoginSuccess()) return;

                if (callback == null) return;

                if (returnObject instanceof GetAccountDetailHistoriesEntity) {
                    GetAccountDetailHistoriesEntity entity = (GetAccountDetailHistoriesEntity) returnObject;
                    callback.onGetAccountDetailHistoriesComplete(entity.spData.histories);
                } else {
                    // A response of any other type still completes, with null histories.
                    callback.onGetAccountDetailHistoriesComplete(null);
                }
            }

            @Override
            public void onRemoteCallError(int errorCode, String errorMessage, List<PCError> errors) {
                if (callback == null) return;
                callback.onGetAccountDetailHistoriesError(errorCode, errorMessage, errors);
            }
        });
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);

        return task;
    }

    /**
     * Requests one year of monthly cash balances ending today for the included accounts. With no
     * ids, the callback gets null and no request is made.
     */
    public synchronized void queryInvestableCash(final AccountDetailHistory.GetAccountDetailHistoriesListener callback) {

        List<String> userAccountIds = new ArrayList<>();
        for (Account account : AccountManager.getInstance(context).getAccountsLookup().values()) {
            if ((!account.isInvestment() && !account.isBank()) || account.isExcludeFromHousehold) {
                // Skip accounts that are excluded or are neither investment nor bank accounts.
            } else {
                userAccountIds.add(String.valueOf(account.userAccountId));
            }
        }

        if (!userAccountIds.isEmpty()) {
            String[] ids = userAccountIds.toArray(new String[userAccountIds.size()]);
            // Arrays.toString gives a bracketed list such as "[1, 2, 3]".
            String accountIds = Arrays.toString(ids);

            Date endDate = DateUtils2.getCurrentDate();
            Calendar cal = DateUtils2.getCalendar(false);
            cal.setTime(endDate);
            cal.add(Calendar.YEAR, -1);
            Date startDate = cal.getTime();

            String method = DemoMode.Companion.isDemoModeEnabled() ?
                    API_GETHISTORIES + "_cashBalances" : API_GETHISTORIES;
            WebRequest request = new WebRequest(
                    ServerTaskId.GET_CASH_BALANCES_HISTORIES.ordinal(),
                    method,
                    GetAccountDetailHistoriesEntity.class
            );

            request.setParameter(USERACCOUNTIDS, accountIds);
            request.setParameter("intervalType", "MONTH");
            request.setParameter("types", ACCOUNTHISTORY_TYPES_CASH_BALANCES);
            request.setParameter("startDate", DateUtils2.formatIsoDate(startDate));
            request.setParameter("endDate", DateUtils2.formatIsoDate(endDate));

            WebServiceTask service = new WebServiceTask(context, new RemoteCallListener() {
                @Override
                public void onRemoteCallComplete(Object returnObject) {
                    // A response of any other type calls neither callback method.
                    if (returnObject instanceof GetAccountDetailHistoriesEntity) {
                        GetAccountDetailHistoriesEntity entity = (GetAccountDetailHistoriesEntity) returnObject;
                        if (callback == null) return;
                        callback.onGetAccountDetailHistoriesComplete(entity.spData.histories);
                    }
                }

                @Override
                public void onRemoteCallError(int errorCode, String errorMessage, List<PCError> errors) {
                    if (callback == null) return;
                    callback.onGetAccountDetailHistoriesError(errorCode, errorMessage, errors);
                }
            });

            service.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
        } else {
            if (callback != null) {
                callback.onGetAccountDetailHistoriesComplete(null);
            }
        }
    }

    /**
     * Load the account balance history and current account balance summaries if necessary.
     */
    public void passiveQueryInvestmentAccountBalancesAndSummaries() {
        queryInvestmentAccountBalancesAndSummaries(false);
    }

    /**
     * Load the account balance history and current account balance summaries for a date range.
     */
    public void activeQueryInvestmentAccountBalancesAndSummaries() {
        queryInvestmentAccountBalancesAndSummaries(true);
    }


    /**
     * Return the account balance for a given user account on a given date.
     *
     * @param userAccountId Lookup the balance of an account with this ID.  Set to -1 to get sum of all account balances.
     * @param searchDate    Date to look up the balance for.
     * @param dateType      Investment looks in the investment history first and falls back to the non-investment history.
     * @return Account balance on that date, or null.
     */
    public Double getAccountBalance(long userAccountId, Date searchDate, DateRangeType dateType) {
        Double balance = null;

        // The investment history is tried first. The net worth history is the fallback when the
        // day or the account is absent there.
        if (dateType == DateRangeType.INVESTMENT) {
            Hashtable<Long, Double> accountSummariesForDate = getInvestmentAccountHistoryForDate(searchDate);
            if (accountSummariesForDate != null) {
                balance = accountSummariesForDate.get(userAccountId);
            }
        }
        if (balance == null) {
            Hashtable<Long, Double> accountHistoryForDate = getAccountHistoryForDate(searchDate);
            if (accountHistoryForDate != null) {
                balance = accountHistoryForDate.get(userAccountId);
            }
        }
        return balance;
    }

    /**
     * Return a data series of account balances.
     *
     * @return A data series consisting of account balances within the date range.
     */
    @Nullable
    public LineDataSeries getAccountBalanceDataSeries(List<Long> userAccountIds, DateRangeType dateType, DateRange dateRange, String title, int color, boolean hasStroke) {
        Date startDate = dateRange.getStartDate(true);
        Date endDate = dateRange.getEndDate(true);
        // The day count only sizes the list and does not limit the points added.
        ArrayList<PCDataPoint> dataPoints = new ArrayList<PCDataPoint>(DateUtils2.getDaysBetween(startDate, endDate, true));

        // Get the correct type of accounts for this date range type
        TreeMap<Date, Hashtable<Long, Double>> accountBalances;
        if (dateType == DateRangeType.INVESTMENT) {
            accountBalances = investmentAccountBalances;
        } else {
            accountBalances = this.accountBalances;
        }

        if (accountBalances == null) {
            return null;
        }

        boolean accessAllBalances = userAccountIds == null || userAccountIds.isEmpty();

        // Add valid points for accounts
        for (Date date : accountBalances.keySet()) {
            if (date.compareTo(startDate) < 0 || date.compareTo(endDate) > 0) {
                continue;
            }

            boolean accountUsed = false;
            double balance = 0;
            Hashtable<Long, Double> accountBalancesForDate = accountBalances.get(date);
            if (accessAllBalances)
            { // If we don't filter by user accounts, then we can just use the "-1" key for the total at that date!
                if (accountBalancesForDate.get(-1L) != null) {
                    balance = accountBalancesForDate.get(-1L);
                    accountUsed = true;
                }
            } else {
                for (Long userAccountId : userAccountIds) {
                    if (accountBalancesForDate.get(userAccountId) != null) {
                        balance += accountBalancesForDate.get(userAccountId);
                        accountUsed = true;
                    }
                }
            }

            // A day where none of the requested accounts has a balance adds no point at all,
            // rather than a zero.
            if (accountUsed) {
                // Add up all account balances for this date
                PCDataPoint dataPoint = new PCDataPoint(ChartType.LINE, title, date.getTime(), balance);
                dataPoints.add(dataPoint);
            }
        }

        LineDataSeries dataSeries = new LineDataSeries(title, ChartHelper.createNoneFill(context, color), new ColorStyle(color),
                hasStroke ? ChartHelper.createNoStroke(context, color) : null);
        dataSeries.setAnnotationColor(color);
        dataSeries.addDataPoints(dataPoints);

        return dataSeries;
    }

    /**
     * Gets account balances for a certain date from cached history.
     *
     * @param searchDate The date to get net worth history for.  Set to null for current date.
     * @return Set of account balances for that date.
     */
    public Hashtable<Long, Double> getAccountHistoryForDate(Date searchDate) {
        if (accountBalances == null) {
            return null;
        }

        if (searchDate == null) {
            searchDate = DateUtils2.getCurrentDate();
        }

        // Keys are start-of-day dates, so any time on the requested day finds the entry.
        return accountBalances.get(DateUtils2.startOfDay(searchDate));
    }

    /**
     * Gets the most recent balance and value change available for a particular account.
     *
     * @param userAccountId The ID of the account to get summary data for.
     * @return AccountSummary with balance and change fields.
     */
    public AccountSummary getAccountSummary(long userAccountId) {
        if (investmentAccountSummaries != null) {
            for (AccountSummary summary : investmentAccountSummaries) {
                if (summary.userAccountId == userAccountId) {
                    return summary;
                }
            }
        }
        return null;
    }

    /**
     * Gets the change in net worth value from a number of days ago and today.
     *
     * @param valueType Networth, assets, or liabilities.
     * @param numDays   Distance to search back in time.
     * @return Difference of current net worth and a number of days ago.
     */
    public double getCurrentNetWorthBalanceChange(NetworthType valueType, int numDays) {
        double change = 0;

        // The one-day net worth change comes from the server's oneDayNetworthChange. It is 0 if
        // today's history is missing.
        if (numDays == 1 && valueType == NetworthType.NETWORTH) {
            NetworthHistory accountHistory0 = getNetWorthHistoryForNumDaysAgo(0);
            if (accountHistory0 != null) {
                return accountHistory0.oneDayNetworthChange;
            }
        } else {
            // Calculate based on current value vs the value number days back
            NetworthHistory accountHistory0 = getNetWorthHistoryForNumDaysAgo(0);
            NetworthHistory accountHistoryN = getNetWorthHistoryForNumDaysAgo(numDays);

            // A missing day counts as 0. Today 1000 with nothing 30 days ago gives a change of
            // 1000.
            change = (accountHistory0 != null ?
                    accountHistory0.valueForType(valueType) : 0) - (accountHistoryN != null ?
                    accountHistoryN.valueForType(valueType) : 0);
        }

        return change;
    }


    /**
     * Gets the investment account balances for a certain date from cached history.
     *
     * @param searchDate The date to get history for.
     * @return Set of account balances for that date.
     */
    public Hashtable<Long, Double> getInvestmentAccountHistoryForDate(Date searchDate) {
        if (investmentAccountBalances == null) {
            return null;
        }

        return investmentAccountBalances.get(DateUtils2.startOfDay(searchDate));
    }

    /**
     * Gets the most recent investment account balances for a number of days ago.
     *
     * @param numDays Number of days back to get holdings for.
     * @return Set of account balances for that date.
     */
    public Hashtable<Long, Double> getInvestmentAccountHistoryNumDaysAgo(int numDays) {
        Date searchDate = DateUtils2.getDaysAgo(numDays);
        return getInvestmentAccountHistoryForDate(DateUtils2.startOfDay(searchDate));
    }

    /**
     * Gets investment portfolio balances at a certain date.
     *
     * @param userAccountIds Accounts to collect balances for. Collects balances for all accounts if left empty.
     * @param searchDate     Date to get balances for. Uses current date if left empty.
     * @return Summed balance, or null if there is no history for that date.
     */
    public Double getInvestmentPortfolioBalance(HashSet<Long> userAccountIds, Date searchDate) {
        Double balance;
        if (AccountManager.getInstance(context).isDefaultInvestmentAccountFilter(userAccountIds)) {
            HashSet<Long> investmentAccountList = AccountManager.getInstance(context).getValidInvestmentUserAccountIdsIncludedInHousehold();
            // If we don't have any accounts, the balance is zero.
            if (investmentAccountList != null && investmentAccountList.isEmpty()) {
                return 0d;
            }
        }
        boolean sumAllAccounts = userAccountIds == null || userAccountIds.isEmpty();

        // Get summed balance for this date
        if (searchDate == null) {
            searchDate = DateUtils2.startOfDay(DateUtils2.getCurrentDate());
        }

        Hashtable<Long, Double> investmentSummaryForDate = getInvestmentAccountHistoryForDate(searchDate);
        // null means no history for this day. A 0 return means there are no accounts.
        if (investmentSummaryForDate == null) {
            return null;
        }

        balance = 0d;
        if (sumAllAccounts) {
            if (investmentSummaryForDate.get(-1L) != null) {
                balance = investmentSummaryForDate.get(-1L);
            }
        } else {
            for (Long userAccountId : userAccountIds) {
                if (investmentSummaryForDate.get(userAccountId) != null) {
                    balance += investmentSummaryForDate.get(userAccountId);
                }
            }
        }

        return balance;
    }

    /**
     * Gets the difference between last value and current value for a collection of accounts going back a number of days.
     *
     * @param userAccountIds Accounts to check change for. Check all accounts if empty.
     * @param referenceDate  Base date to start checking change from (subtracting changeDays from this date).
     * @param changeDays     Number of days to subtract from referenceDate.  The reference balance will be the balanceDate minus this input.
     * @return Amount of change from reference date to requested date.
     */
    public Double getInvestmentPortfolioBalanceChange(HashSet<Long> userAccountIds, Date referenceDate, int changeDays) {
        if (AccountManager.getInstance(context).isDefaultInvestmentAccountFilter(userAccountIds)) {
            HashSet<Long> investmentAccountList = AccountManager.getInstance(context).getValidInvestmentUserAccountIdsIncludedInHousehold();
            // If we don't have any accounts, there is no change.
            if (investmentAccountList != null && investmentAccountList.isEmpty()) {
                return 0d;
            }
        }
        // Get the correct starting and ending dates
        Date startingBalanceDate = DateUtils2.getDateDaysBefore(referenceDate, changeDays);
        referenceDate = DateUtils2.startOfDay(referenceDate);
        boolean sumAllAccounts = userAccountIds == null || userAccountIds.isEmpty();

        double newerBalance = 0;
        double olderBalance = 0;

        // Get balance on requested date
        Hashtable<Long, Double> investmentBalance = getInvestmentAccountHistoryForDate(referenceDate);
        // Both days must be present. If either is missing the result is null rather than a partial
        // change.
        if (investmentBalance == null) {
            return null;
        }

        // Get balance on balance comparison date
        Hashtable<Long, Double> beginningBalance = getInvestmentAccountHistoryForDate(startingBalanceDate);
        if (beginningBalance == null) {
            return null;
        }

        if (sumAllAccounts) {
            if (investmentBalance.get(-1L) != null) {
                newerBalance = investmentBalance.get(-1L);
            }
            if (beginningBalance.get(-1L) != null) {
                olderBalance = beginningBalance.get(-1L);
            }
        } else {
            // For each account used, add up the amount of change from balance date to beginning balance date
            for (Long userAccountId : userAccountIds) {
                if (investmentBalance.get(userAccountId) != null) {
                    newerBalance += investmentBalance.get(userAccountId);
                }
            }
            for (Long userAccountId : userAccountIds) {
                if (beginningBalance.get(userAccountId) != null) {
                    olderBalance += beginningBalance.get(userAccountId);
                }
            }
        }

        // Change is newer balance minus older balance
        return newerBalance - olderBalance;
    }

    /**
     * Gets a list of investment account balance data series.
     *
     * @param userAccountIds Where to use investment accounts for the balance series.  Use all investment accounts if left null or empty
     * @param dateRange      Date range to use for values.
     */
    public ArrayList<LineDataSeries> getInvestmentPortfolioDataForAccounts(HashSet<Long> userAccountIds, DateRange dateRange, boolean shouldStackDataSeries) {
        ArrayList<AccountSummary> accountSummaries = getInvestmentAccountSummaries(userAccountIds, dateRange);
        ArrayList<LineDataSeries> balanceDataSeries = new ArrayList<LineDataSeries>(accountSummaries.size());

        // Walks the summaries from last to first and inserts each series at index 0, so the result
        // keeps the summaries' order. Stacking each series on the one processed just before it
        // makes offsets cumulative. With summaries A, B, C: C has offset 0, B sits on C.y, and A
        // sits on B.y + C.y.
        for (int s = accountSummaries.size() - 1; s > -1; s--) {
            AccountSummary summary = accountSummaries.get(s);

            LineDataSeries dataSeries = getAccountBalanceDataSeries(Arrays.asList(summary.userAccountId), DateRangeType.INVESTMENT, dateRange, summary.accountName, summary.color, false);
            if (dataSeries != null && shouldStackDataSeries) {
                if (!balanceDataSeries.isEmpty()) {
                    LineDataSeries lastDataSeries = balanceDataSeries.get(0);

                    for (int i = 0; i < dataSeries.getDataPoints().size(); i++) {
                        PCDataPoint newDataPoint = dataSeries.getDataPoints().get(i);
                        for (int j = 0; j < lastDataSeries.getDataPoints().size(); j++) {
                            PCDataPoint existingDataPoint = lastDataSeries.getDataPoints().get(j);
                            // Points are matched by equal X, the day's timestamp. A day missing
                            // from the series below adds no offset.
                            if (newDataPoint.getX() == existingDataPoint.getX()) {
                                newDataPoint.setStackOffsetY(newDataPoint.getStackOffsetY() + existingDataPoint.getY() + existingDataPoint.getStackOffsetY());
                                break;
                            }
                        }
                    }
                }
            }
            balanceDataSeries.add(0, dataSeries);
        }

        return balanceDataSeries;
    }

    public LineDataSeries getNetWorthHistoryData(NetworthType valueType, @Nullable Date trimStartDate, DateRange dateRange, String title, int color) {
        if (accountHistories == null) {
            return null;
        }

        LineDataSeries dataSeries = new LineDataSeries(title, ChartHelper.createNoneFill(context, color), new ColorStyle(color),
                ChartHelper.createNoStroke(context, color));

        // Add valid points from history
        if (trimStartDate != null) {
            // Iterates over an ascending copy of the keys rather than the live key set.
            Set<Date> dates = new TreeSet<Date>(accountHistories.keySet());
            Date rangeStartDate = dateRange.getStartDate(true);
            // Plots from the later of the trim date and the range start. With no trim date the
            // series stays empty.
            Date startDate = trimStartDate.after(rangeStartDate) ? trimStartDate : rangeStartDate;
            Date endDate = dateRange.getEndDate(true);

            // A start after the end leaves the series empty.
            if (startDate.compareTo(endDate) <= 0) {
                for (Date date : dates) {
                    if (date.compareTo(startDate) < 0 || date.compareTo(endDate) > 0) {
                        continue;
                    }

                    NetworthHistory history = accountHistories.get(date);
                    dataSeries.addDataPoint(DateUtils2.toMillis(date), history.valueForType(valueType));
                }
            }
        }

        return dataSeries;
    }

    /**
     * Gets net worth history for a particular date from cached history.
     *
     * @param searchDate The date to get net worth history for.
     * @return Set of assets, liabilities, and net worth values.
     */
    public NetworthHistory getNetWorthHistoryForDate(Date searchDate) {
        if (accountHistories == null) {
            return null;
        }
        // Exact key lookup: searchDate must already be start of day, as
        // getNetWorthHistoryForNumDaysAgo ensures.
        return accountHistories.get(searchDate);
    }

    /**
     * Gets net worth history for a number of days ago from cached history.
     *
     * @param numDays The number of days back from the current date.
     * @return Set of assets, liabilities, and net worth values.
     */
    public NetworthHistory getNetWorthHistoryForNumDaysAgo(int numDays) {
        Date searchDate = DateUtils2.getDaysAgo(numDays);
        return getNetWorthHistoryForDate(DateUtils2.startOfDay(searchDate));
    }

    /**
     * Both caches must be non-null. Empty ones set when there are no accounts count as queried.
     */
    public boolean investmentsQueried() {
        if (investmentAccountBalances != null && investmentAccountSummaries != null) {
            return true;
        }
        return false;
    }

    public boolean isNetworthHistoriesLoaded() {
        return (accountHistories != null);
    }

    /**
     * A common routine to load the balance history and current balance summaries for investment accounts, whether manually (including expanding the date range) or automatically (including for decreasing the date range).
     *
     * @param activeQueryInverstmentAccountBalancesAndSummaries If true this query has been triggered via the UI by the user, ie all attempts should be made to re-load data available within the governing date range
     */
    public void queryInvestmentAccountBalancesAndSummaries(final boolean activeQueryInverstmentAccountBalancesAndSummaries) {
        // Without a logged-in user, nothing is requested and the manual flag is cleared so no
        // spinner stays on.
        if (!BaseLoginManager.getInstance().isUserAuthenticatedLoginSuccess()) {
            setManualInvestmentQuerying(false);
            return;
        }

        // Initialize backup data, we'll reset this if we find new data.
        final Date queriedInvestmentStartDate;
        // A snapshot of the prior start date, taken before the field may be moved earlier below.
        // The end date and the balances-or-summaries decision both use the old value.
        if (this.queriedInvestmentStartDate == null) {
            queriedInvestmentStartDate = null;
        } else {
            queriedInvestmentStartDate = (Date) (this.queriedInvestmentStartDate.clone());
        }

        ArrayList<Long> userAccountIds = null;
        final DateRange investmentDateRange = DateRangeSelectionManager.getInstance().getSelectedDateRange(DateRangeType.INVESTMENT);
        final Date startDate = investmentDateRange.getStartDate(true);
        final String startDateString = DateUtils2.formatIsoDate(startDate);
        final Date investmentDateRangeEndDate = investmentDateRange.getEndDate(true);

        String endDateString = null;
        // Only a passive query that follows an earlier one sends an endDate. Active and first
        // queries send no endDate parameter.
        if (!activeQueryInverstmentAccountBalancesAndSummaries && queriedInvestmentStartDate != null) {
            // Query up to the prior start date if it's after the current end date, otherwise up to the current end date
            Date endDate;
            if (queriedInvestmentStartDate.after(investmentDateRangeEndDate)) {
                endDate = queriedInvestmentStartDate;
            } else {
                endDate = investmentDateRangeEndDate;
            }
            endDateString = DateUtils2.formatIsoDate(endDate);
        }

        userAccountIds = AccountManager.getInstance(context).getAggregatedInvestmentAccountUserAccountIds(investmentDateRange);

        // With no aggregated accounts, both caches become empty but non-null. investmentsQueried()
        // then reports true and no request is sent.
        if (userAccountIds == null || userAccountIds.isEmpty()) {
            investmentAccountBalances = new TreeMap<Date, Hashtable<Long, Double>>();
            investmentAccountSummaries = new ArrayList<AccountSummary>();
            setManualInvestmentQuerying(false);
            return;
        }

        String userAccountIdsString = TextFormatter.listToJson(userAccountIds);

        //always get balances in demo mode..
        final boolean getInvestmentAccountBalances = DemoMode.Companion.isDemoModeEnabled() || activeQueryInverstmentAccountBalancesAndSummaries
                || queriedInvestmentStartDate == null || queriedInvestmentStartDate.after(startDate);
        if (getInvestmentAccountBalances) {
            // The recorded start only ever moves earlier. It is cloned so later changes to
            // startDate cannot move it.
            if (this.queriedInvestmentStartDate == null) {
                this.queriedInvestmentStartDate = (Date) startDate.clone();
            } else if (startDate.before(this.queriedInvestmentStartDate)) {
                this.queriedInvestmentStartDate = (Date) startDate.clone();
            }
        }

        if (!userAccountIds.isEmpty()) {
            //always get investment histories in demo mode..
            final String methodName = DemoMode.Companion.isDemoModeEnabled() ? API_GETHISTORIES + "_balances_summaries" : API_GETHISTORIES;
            WebRequest request = new WebRequest(ServerTaskId.GET_INVESTMENT_HISTORIES.ordinal(), methodName, GetAccountHistoriesEntity.class);

            request.setParameter("intervalType", "DAY");
            request.setParameter("types", getInvestmentAccountBalances ? ACCOUNTHISTORY_TYPES_BALANCES_SUMMARIES : ACCOUNTHISTORY_TYPES_SUMMARIES);
            request.setParameter("startDate", startDateString);
            if (endDateString != null) {
                request.setParameter("endDate", endDateString);
            }
            request.setParameter(USERACCOUNTIDS, userAccountIdsString);

            final ArrayList<Long> finalAccountIds = userAccountIds;
            WebServiceTask service = new WebServiceTask(context, new RemoteCallListener() {
                @Override
                public void onRemoteCallComplete(Object returnObject) {
                    if (!BaseLoginManager.getInstance().isUserAuthenticatedLoginSuccess()) {
                        setManualInvestmentQuerying(false);
                        return;
                    }

                    // Query was successful, reset the error count.
                    investmentQueryServiceErrors = 0;

                    GetAccountHistoriesEntity entity = (GetAccountHistoriesEntity) returnObject;
                    investmentHistoryLock.lock();
                    if (getInvestmentAccountBalances) {
                        try {
                            if (investmentAccountBalances == null) {
                                investmentAccountBalances = new TreeMap<Date, Hashtable<Long, Double>>();
                            }
                            entity.translateHistories(investmentAccountBalances, finalAccountIds);
                        } catch (Exception ex) {
                            // Translation failures are ignored; the summaries are still rebuilt.
                        }
                    }

                    // Summaries are computed from the cached balance map, not read directly from
                    // the response. They run under the lock together with the balance merge.
                    translateInvestmentAccountSummaries(finalAccountIds, startDate, investmentDateRangeEndDate);
                    // The lock is released before the flag change and broadcast, so listeners run
                    // outside it.
                    investmentHistoryLock.unlock();
                    setManualInvestmentQuerying(false);
                    BroadcastManager.broadcastIntent(new Intent(REFRESH_INVESTMENTHISTORIES));
                }

                @Override
                public void onRemoteCallError(int errorCode, String errorMessage, List<PCError> errors) {
                    setManualInvestmentQuerying(false);

                    if (!BaseLoginManager.getInstance().isUserAuthenticatedLoginSuccess()) {
                        return;
                    }

                    // Counts consecutive failures, since a success resets the count to 0. Failures
                    // 1 to 4 schedule a retry. The 5th resets the count and stops retrying, so a
                    // later query gets another five attempts.
                    if (++investmentQueryServiceErrors == 5) {
                        investmentQueryServiceErrors = 0;
                    }
                    // Try to query again after waiting two seconds. This should reduce the number of hits from loading immediately many times in a row.
                    else if (activeQueryInverstmentAccountBalancesAndSummaries) {
                        // new Handler() binds to the looper of the thread delivering this
                        // callback. The retry keeps the same active or passive mode as the failed
                        // query.
                        final Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                activeQueryInvestmentAccountBalancesAndSummaries();
                            }
                        }, 2000);
                    } else {
                        final Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                passiveQueryInvestmentAccountBalancesAndSummaries();
                            }
                        }, 2000);
                    }
                }

            });

            service.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
        } else {
            translateInvestmentAccountSummaries(userAccountIds, startDate, investmentDateRangeEndDate);
            setManualInvestmentQuerying(false);
            BroadcastManager.broadcastIntent(new Intent(REFRESH_INVESTMENTHISTORIES));
        }
    }

    /**
     * Loads account balance and net worth history for the selected date range.
     *
     * @param activeQueryNetWorthHistory If false and a prior query exists, the end date is the later of the prior start date and the range end date.
     */
    public void queryNetWorthHistory(final boolean activeQueryNetWorthHistory) {
        if (!BaseLoginManager.getInstance().isUserAuthenticatedLoginSuccess()) {
            setManualNetworthHistoriesQuerying(false);
            return;
        }

        // Initialize backup data, we'll reset this if we find new data.
        Date queriedNetworthStartDate = this.queriedNetworthStartDate != null ? (Date) (this.queriedNetworthStartDate.clone()) : null;

        DateRange networthDateRange = DateRangeSelectionManager.getInstance().getSelectedDateRange(DateRangeType.DEFAULT);
        Date startDate = networthDateRange.getStartDate(true);
        Date investmentDateRangeEndDate = networthDateRange.getEndDate(true);

        String endDateString = null;
        if (!activeQueryNetWorthHistory && queriedNetworthStartDate != null) {
            // Query up to the prior start date if it's after the current end date, otherwise up to the current end date
            Date endDate;
            if (queriedNetworthStartDate.after(investmentDateRangeEndDate)) {
                endDate = queriedNetworthStartDate;
            } else {
                endDate = investmentDateRangeEndDate;
            }
            endDateString = DateUtils2.formatIsoDate(endDate);
        }

        // Moves the recorded start only earlier. The Date from the range is stored without a copy.
        if (queriedNetworthStartDate == null || startDate.before(this.queriedNetworthStartDate)) {
            this.queriedNetworthStartDate = startDate;
        }


        //always get networth histories in demo mode..
        String method = DemoMode.Companion.isDemoModeEnabled() ? API_GETHISTORIES + "_networth" : API_GETHISTORIES;
        WebRequest request = new WebRequest(ServerTaskId.GET_NETWORTH_HISTORIES.ordinal(), method, GetAccountHistoriesEntity.class);

        request.setParameter("intervalType", "DAY");
        request.setParameter("types", ACCOUNTHISTORY_TYPES_BALANCES_NETWORTH);
        // Category details are requested along with net worth.
        request.setParameter(INCLUDE_NETWORTH_CATEGORY_DETAILS, "true");
        // Sends the earliest start recorded, not necessarily the selected range start. An active
        // refresh therefore refetches everything back to that date.
        request.setParameter("startDate", DateUtils2.formatIsoDate(this.queriedNetworthStartDate));
        if (endDateString != null) {
            request.setParameter("endDate", endDateString);
        }

        WebServiceTask service = new WebServiceTask(context, new RemoteCallListener() {
            @Override
            public void onRemoteCallComplete(Object returnObject) {
                if (!BaseLoginManager.getInstance().isUserAuthenticatedLoginSuccess()) {
                    setManualNetworthHistoriesQuerying(false);
                    return;
                }

                GetAccountHistoriesEntity entity = (GetAccountHistoriesEntity) returnObject;
                networthHistoryLock.lock();
                try {
                    if (accountBalances == null) {
                        accountBalances = new TreeMap<Date, Hashtable<Long, Double>>();
                    }
                    // No account filter is passed, so balances for every returned account are
                    // kept.
                    entity.translateHistories(accountBalances, null);
                } catch (Exception ex) {
                    // Translation failures are ignored; the net worth histories are still loaded.
                }

                if (accountHistories == null) {
                    accountHistories = new TreeMap<Date, NetworthHistory>();
                }
                List<NetworthHistory> networthHistories = entity.spData != null ? entity.spData.networthHistories : null;
                if (networthHistories != null)
                {
                    for (NetworthHistory history : networthHistories) {
                        // Keyed by each history's own date. A later entry for the same date
                        // replaces the earlier one.
                        accountHistories.put(history.date(), history);
                    }
                }
                networthHistoryLock.unlock();
                setManualNetworthHistoriesQuerying(false);
                BroadcastManager.broadcastIntent(new Intent(REFRESH_NETWORTHHISTORIES));
            }

            @Override
            public void onRemoteCallError(int errorCode, String errorMessage, List<PCError> errors) {
                // Net worth errors only clear the manual flag. Unlike investment queries, there is
                // no retry.
                setManualNetworthHistoriesQuerying(false);
            }
        });

        service.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
    }

    /**
     * If history already reaches back to or before the new start, a refresh broadcast is enough
     * and no request is made.
     */
    public void queryNetworthHistoriesManuallyForDateRangeChange() {
        Date startDate = DateRangeSelectionManager.getInstance().getSelectedDateRange(DateRangeType.DEFAULT).getStartDate(true);
        if (queriedNetworthStartDate != null && !queriedNetworthStartDate.after(startDate)) {
            BroadcastManager.broadcastIntent(new Intent(REFRESH_NETWORTHHISTORIES));
            return;
        }
        if (DateUtils2.areSameDay(queriedNetworthStartDate, startDate)) {
            BroadcastManager.broadcastIntent(new Intent(REFRESH_NETWORTHHISTORIES));
            return;
        }
        // Stored before querying, so the passive request's end date is the later of this start and
        // the range end.
        queriedNetworthStartDate = startDate;
        setManualNetworthHistoriesQuerying(true);
        queryNetWorthHistory(false);
    }

    /**
     * Loads current account balances and balance changes.
     *
     * @param userAccountIds Accounts to build summaries for.
     * @param startDate      Oldest date to check.
     * @param endDate        Most recent date to check.
     */
    public void translateInvestmentAccountSummaries(ArrayList<Long> userAccountIds, Date startDate, Date endDate) {
        // Get accountHistories summaries for date range
        if (userAccountIds == null) {
            // A null id list yields an empty, non-null list, so investmentsQueried() can still
            // become true.
            investmentAccountSummaries = new ArrayList<AccountSummary>();
            return;
        }

        // Uses the total over these accounts on the end date. A missing day counts as 0.
        Double portfolioBalance = getInvestmentPortfolioBalance(new HashSet<>(userAccountIds), endDate);
        if (portfolioBalance == null) {
            portfolioBalance = 0d;
        }

        Hashtable<Long, Double> currentInvestmentAccountBalances = getInvestmentAccountHistoryForDate(endDate);
        ArrayList<AccountSummary> accountSummaries = new ArrayList<AccountSummary>(userAccountIds.size());
        for (Long userAccountId : userAccountIds) {
            final Account account = AccountManager.getInstance(context).getAccountWithUserAccountId(userAccountId);
            if (account == null) {
                continue; // skip accounts that are no longer known
            }

            // Skip creating a summary if the account was created after the end date
            Date accountCreateDate = DateUtils2.startOfDay(account.getCreatedDate());
            // Accounts created after the end date, or with no creation date, get no summary.
            if (accountCreateDate == null || accountCreateDate.compareTo(endDate) > 0) {
                continue;
            }

            AccountSummary summary = new AccountSummary();
            summary.userAccountId = account.userAccountId;
            summary.accountName = account.name;
            summary.siteName = account.firmName;
            summary.closedDate = account.closedDate;

            // Current balance is the balance on the end date
            if (currentInvestmentAccountBalances != null) {
                Double balance = currentInvestmentAccountBalances.get(summary.userAccountId);
                if (balance == null) {
                    summary.currentBalance = 0d;
                } else {
                    summary.currentBalance = balance;
                }
            } else {
                summary.currentBalance = 0d;
            }

            // Share of the portfolio total, e.g. 2500 of 10000 gives 25. A zero total yields 0
            // rather than a division by zero.
            summary.percentOfTotal = (portfolioBalance == 0) ?
                    0 : summary.currentBalance / portfolioBalance * 100;

            // 1 day change for this account
            HashSet<Long> userAccountIdHashSet = new HashSet<Long>(1);
            userAccountIdHashSet.add(userAccountId);
            Double oneDayBalance = getInvestmentPortfolioBalanceChange(userAccountIdHashSet, endDate, 1);

            double oneDayBalanceChange = (oneDayBalance == null) ? 0 : oneDayBalance;
            // The prior balance is derived from the change. Current 110 with change 10 gives
            // previous 100, which is +10%. When the previous balance is 0, the result is capped at
            // +100 or -100.
            double oneDayBalancePrevious = summary.currentBalance - oneDayBalanceChange;
            summary.oneDayBalanceValueChange = oneDayBalanceChange;
            if (oneDayBalanceChange == 0) {
                summary.oneDayBalancePercentageChange = 0;
            } else if (oneDayBalancePrevious == 0) {
                summary.oneDayBalancePercentageChange = (oneDayBalanceChange > 0) ? 100 : -100;
            } else {
                summary.oneDayBalancePercentageChange = (oneDayBalanceChange / oneDayBalancePrevious) * 100;
            }

            // Date range change for this account

            // Percentage change is change / prior balance * 100%; +/-100% when the prior balance was zero, 0 when there was no change.

            Double dateRangeBalance = getInvestmentPortfolioBalanceChange(userAccountIdHashSet, endDate, DateUtils2.getDaysBetween(startDate, endDate, true));

            double dateRangeBalanceChange = (dateRangeBalance == null) ? 0 : dateRangeBalance;
            double dateRangeBalancePrevious = summary.currentBalance - dateRangeBalanceChange;
            summary.dateRangeBalanceValueChange = dateRangeBalanceChange;
            if (dateRangeBalanceChange == 0) {
                summary.dateRangeBalancePercentageChange = 0;
            } else if (dateRangeBalancePrevious == 0) {
                summary.dateRangeBalancePercentageChange = (dateRangeBalanceChange > 0) ? 100 : -100;
            } else {
                summary.dateRangeBalancePercentageChange = (dateRangeBalanceChange / dateRangeBalancePrevious) * 100;
            }

            accountSummaries.add(summary);
        }

        // Sorted descending by SORT_VALUE before coloring, so colors follow rank. The palette
        // repeats by modulo if it has fewer colors than summaries.
        Collections.sort(accountSummaries, Collections.<AccountSummary>reverseOrder(AccountSummary.SORT_VALUE));

        // Apply colors to accountHistories summaries
        int[] colors = ThemeColors.AccountPalette.ASSET.selectPalette(accountSummaries.size());
        for (int i = 0; i < accountSummaries.size(); i++) {
            AccountSummary accountSummary = accountSummaries.get(i);
            accountSummary.color = colors[i % colors.length];
        }

        // Load into member variable
        investmentAccountSummaries = accountSummaries;
    }
}
