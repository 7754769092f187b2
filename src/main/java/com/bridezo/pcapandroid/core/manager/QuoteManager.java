/*
 * Caches market index quotes, a portfolio ("YOU") quote and per-symbol price histories from the
 * getQuotes endpoint, and broadcasts REFRESH_QUOTES when new data is ready. Session-start and
 * session-end broadcasts drive its life cycle: start sets the index list, resets the account
 * filter, listens for ACCOUNT_REFRESH and triggers a fetch, while end stops listening and clears
 * every cache. fetchQuotes stores the latest quotes straight from the web callback.
 * fetchQuoteHistories also records the queried date range and adds the account filter and selected
 * ticker, then hands the response to ProcessGetQuotesAsyncTask, which builds a LineDataSeries per
 * symbol under the shared lock. Each new history response cancels the previous processing task
 * before starting its own.
 */
package com.bridezo.pcapandroid.core.manager;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.bridezo.pcapandroid.core.model.DateRangeType;
import com.bridezo.pcapandroid.core.model.PCError;
import com.bridezo.pcapandroid.core.model.Quote;
import com.bridezo.pcapandroid.core.net.RemoteCallListener;
import com.bridezo.pcapandroid.core.net.ServerTaskId;
import com.bridezo.pcapandroid.core.net.WebRequest;
import com.bridezo.pcapandroid.core.net.WebServiceTask;
import com.bridezo.pcapandroid.core.net.entity.classes.GetQuotesEntity;
import com.bridezo.pcapandroid.util.broadcast.BroadcastManager;
import com.bridezo.pcapandroid.util.broadcast.BroadcastObserver;
import com.bridezo.peacock.plot.dataseries.LineDataSeries;

import app.core.AppContext;
import app.core.DeviceUtils;
import app.helpers.DateUtils2;
import app.helpers.DateRange;
import app.helpers.DemoMode;
import app.helpers.TextFormatter;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

@SuppressWarnings("unchecked")
public class QuoteManager {
    /**
     * Request path and parameter names for the getQuotes endpoint; REFRESH_QUOTES is the intent
     * action broadcast whenever cached quote data has been replaced or confirmed.
     */
    public final static String API_GETQUOTES = "api/invest/getQuotes";
    public final static String DATE = "date";
    public final static String ENDDATE = "endDate";
    public final static String INCLUDEHISTORY = "includeHistory";
    public final static String INCLUDEYOUHISTORY = "includeYOUHistory";
    public final static String QUOTESYMBOLS = "quoteSymbols";
    public final static String REFRESH_QUOTES = "QUOTES_REFRESH";
    public final static String STARTDATE = "startDate";
    public final static String USERACCOUNTIDS = "userAccountIds";

    /**
     * Guards the writes made by the background processing task and the reads made in indexForId.
     */
    protected final ReentrantLock lock = new ReentrantLock();
    protected Quote portfolioQuote;
    /**
     * Null until the first response arrives, so quotesQueried and portfolioQueried simply test
     * these fields for null.
     */
    protected List<Quote> quotes;
    /**
     * Built with Arrays.asList, so the list is fixed-size and is replaced as a whole rather than
     * added to.
     */
    public List<String> quoteIndices;
    /**
     * Keyed by symbol, plus the account-filter key when a filtered portfolio history was
     * requested.
     */
    protected HashMap<String, LineDataSeries> quoteHistories;
    protected boolean manualQuerying;
    protected String ticker;
    protected boolean isMonitoring = false;
    /**
     * Set whenever the loaded histories differ from the default dashboard view (tablet, session
     * start, manual account filter or a range other than 90 days); cleared only after a
     * default-filter 90-day result has been processed.
     */
    protected boolean dashboardDataDirty = false;
    /**
     * The range of the last history request, compared in queryQuotesManually to avoid refetching
     * the same range.
     */
    protected Date queriedStartDate;
    protected Date queriedEndDate;
    protected PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);
    public String selectedIndex;
    protected HashSet<Long> accountFilter;
    /**
     * True when accountFilter differs from the household's default investment accounts; computed
     * in setAccountFilter.
     */
    protected boolean accountsFilteredManually = false;
    protected ProcessGetQuotesAsyncTask task = null;

    protected static Context context;
    protected static QuoteManager instance;

    /**
     * The first call creates the shared instance; later calls return it and ignore the argument.
     */
    public static QuoteManager getInstance(Context context) {
        if (QuoteManager.instance == null) {
            QuoteManager.instance = new QuoteManager(context);
        }
        return QuoteManager.instance;
    }

    /**
     * Starts with four index symbols; the session-start listener later replaces them with a
     * five-symbol list. Both session observers stay registered for the life of the instance.
     */
    public QuoteManager(Context context) {
        QuoteManager.context = AppContext.getAppContext();
        this.quoteIndices = Arrays.asList("^INX", "^PC_US_STOCKS", "^PC_INTL_STOCK", "^PC_US_BONDS");
        this.resetState();
        BroadcastManager.observeForever("USER_SESSION_DID_START", this.sessionStartListener);
        BroadcastManager.observeForever("USER_SESSION_DID_END", this.sessionEndListener);
    }

    @Override
    public void finalize() {
        this.cancelTask();
        BroadcastManager.removeObserver("ACCOUNT_REFRESH", this.investmentsListener);
        BroadcastManager.removeObserver("USER_SESSION_DID_START", this.sessionStartListener);
        BroadcastManager.removeObserver("USER_SESSION_DID_END", this.sessionEndListener);
    }

    public void startMonitoring(boolean monitor) {
        this.isMonitoring = monitor;
    }

    /**
     * Acts only when holdings exist or the dashboard data is dirty. It refetches when dirty,
     * forced, or when the range differs from the one last queried; otherwise it only rebroadcasts
     * REFRESH_QUOTES so listeners re-read the cache. Expects queriedStartDate and queriedEndDate
     * to have been set already, by getQuoteChartData or fetchQuoteHistories.
     */
    public void queryQuotesManually(boolean forceRequery, DateRange dateRange) {
        if (HoldingsManager.getInstance(QuoteManager.context).hasHoldings() || this.dashboardDataDirty) {
            Date startDate = dateRange.getStartDate(true);
            Date endDate = dateRange.getEndDate(true);

            if (this.dashboardDataDirty || forceRequery || !this.queriedStartDate.equals(startDate)
                    || !this.queriedEndDate.equals(endDate)) {
                // Cleared again by the processing task's onPostExecute or onCancelled, or by the
                // request's error callback.
                this.setManualQuerying(true);
                this.fetchQuoteHistories(dateRange);
            } else {
                BroadcastManager.broadcastIntent(new Intent(QuoteManager.REFRESH_QUOTES));
            }
        }
    }

    /**
     * Seeds the queried range with the requested one when none is recorded. Returns a series only
     * if histories are loaded and the ticker is one the last request would have covered; otherwise
     * returns null.
     */
    public LineDataSeries getQuoteChartData(String ticker, DateRange dateRange) {
        if (this.queriedStartDate == null) {
            this.queriedStartDate = dateRange.getStartDate(true);
        }
        if (this.queriedEndDate == null) {
            this.queriedEndDate = dateRange.getEndDate(true);
        }
        return this.historiesQueried() && this.quotesQueried(ticker) ? this.quoteHistories.get(ticker) : null;
    }

    public void setTicker(String ticker) {
        this.ticker = ticker;
    }

    /**
     * Example: filter {1} against household {1,2} gives true; filter {1,2} against household {1,2}
     * gives false; a null filter against a non-empty household gives true; both null or empty
     * gives false.
     */
    public void setAccountFilter(HashSet<Long> accountFilter) {
        HashSet<Long> accountsIncludedInHousehold = AccountManager.getInstance(QuoteManager.context).getValidInvestmentUserAccountIdsIncludedInHousehold();
        this.accountFilter = accountFilter;
        if (this.accountFilter != null && !this.accountFilter.isEmpty()
                || accountsIncludedInHousehold != null && !accountsIncludedInHousehold.isEmpty()) {
            this.accountsFilteredManually = this.accountFilter == null || accountsIncludedInHousehold == null || !this.accountFilter.equals(accountsIncludedInHousehold);
        } else {
            this.accountsFilteredManually = false;
        }
    }

    public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener) {
        this.propertyChangeSupport.addPropertyChangeListener(propertyName, listener);
    }

    public void removePropertyChangeListener(String propertyName, PropertyChangeListener listener) {
        this.propertyChangeSupport.removePropertyChangeListener(propertyName, listener);
    }

    public HashSet<Long> getAccountFilter() {
        HashSet<Long> result = this.accountFilter;

        return result;
    }

    public boolean getManualQuerying() {
        return this.manualQuerying;
    }

    public Quote getPortfolioQuote() {
        return this.portfolioQuote;
    }

    public List<Quote> getQuotes() {
        return this.quotes;
    }

    public String getTicker() {
        return this.ticker;
    }

    public boolean historiesQueried() {
        return this.quoteHistories != null;
    }

    public int numberOfIndices() {
        return this.quoteIndices == null ? 0 : this.quoteIndices.size();
    }

    public boolean portfolioQueried() {
        return this.portfolioQuote != null;
    }

    public void resetAccountFilterToDefault() {
        this.setAccountFilter(AccountManager.getInstance(AppContext.getAppContext()).getValidInvestmentUserAccountIdsIncludedInHousehold());
    }

    /**
     * PropertyChangeSupport fires nothing when the old and new values are equal, so listeners only
     * see real transitions.
     */
    public void setManualQuerying(boolean manualQuerying) {
        boolean old = this.manualQuerying;
        this.manualQuerying = manualQuerying;
        this.propertyChangeSupport.firePropertyChange("manualQuerying", old, manualQuerying);
    }

    public boolean quotesQueried() {
        return this.quotes != null;
    }

    /**
     * Reports whether the ticker belongs to the requested symbol set, not whether its data
     * arrived. "YOU" and the current ticker match case-insensitively, but the index check uses
     * List.contains and is case-sensitive.
     */
    public boolean quotesQueried(String ticker) {
        if (ticker.equalsIgnoreCase("YOU")) {
            return true;
        }
        if (this.quoteIndices.contains(ticker)) {
            return true;
        }
        return this.ticker != null && this.ticker.equalsIgnoreCase(ticker);
    }

    public boolean hasInvestments() {
        return AccountManager.getInstance(QuoteManager.context).hasTrackedInvestments();
    }

    /**
     * Puts the blended index first and marks the dashboard dirty. The observer is removed before
     * being added so a repeated session start does not register investmentsListener twice.
     */
    public BroadcastObserver<Intent> sessionStartListener = new BroadcastObserver<Intent>() {
        @Override
        public void onChanged(Intent intent) {
            quoteIndices = Arrays.asList("^PC_BLENDED", "^INX", "^PC_US_STOCKS", "^PC_INTL_STOCK", "^PC_US_BONDS");
            QuoteManager.this.resetAccountFilterToDefault();
            dashboardDataDirty = true;
            BroadcastManager.removeObserver("ACCOUNT_REFRESH", investmentsListener);
            BroadcastManager.observeForever("ACCOUNT_REFRESH", investmentsListener);
            boolean hasInvestments = QuoteManager.this.hasInvestments();
            if (dashboardDataDirty || hasInvestments) {
                QuoteManager.this.refreshData();
            } else {
                QuoteManager.this.fetchQuotes();
            }
        }
    };

    /**
     * Stops account updates and monitoring before resetState clears the caches.
     */
    public BroadcastObserver<Intent> sessionEndListener = new BroadcastObserver<Intent>() {
        @Override
        public void onChanged(Intent intent) {
            BroadcastManager.removeObserver("ACCOUNT_REFRESH", investmentsListener);
            QuoteManager.this.startMonitoring(false);
            QuoteManager.this.resetState();
        }
    };

    /**
     * A missing extra reads as false, so only intents that explicitly flag added or removed
     * investments trigger a refresh.
     */
    public BroadcastObserver<Intent> investmentsListener = new BroadcastObserver<Intent>() {
        @Override
        public void onChanged(Intent intent) {
            Object flag = intent.getBooleanExtra("investmentsAggregatedOrRemoved", false);
            if((Boolean) flag) {
                QuoteManager.this.refreshData();
            }
        }
    };

    /**
     * cancel(true) may interrupt the background work; the task's onCancelled then clears
     * manualQuerying.
     */
    public final void cancelTask() {
        if (this.task != null) {
            this.task.cancel(true);
            this.task = null;
        }
    }

    /**
     * Tablets always mark the data dirty. A plain quote fetch is chosen only when not monitoring
     * and either the data is clean or histories are already loaded; otherwise histories are
     * fetched for the selected investment range. Example: a phone, not monitoring, clean data
     * gives fetchQuotes; on a tablet with no histories loaded, the history fetch runs.
     */
    public final void refreshData() {
        if (DeviceUtils.isTablet(QuoteManager.context)) {
            this.dashboardDataDirty = true;
        }
        if (!this.accountsFilteredManually) {
            this.resetAccountFilterToDefault();
        }
        if (!this.isMonitoring && (!this.dashboardDataDirty || this.quoteHistories != null)) {
            this.fetchQuotes();
        } else {
            this.fetchQuoteHistories(DateRangeSelectionManager.getInstance().getSelectedDateRange(DateRangeType.INVESTMENT));
        }
    }

    /**
     * Cancels the processing task before clearing the caches. quoteIndices, isMonitoring,
     * dashboardDataDirty and accountsFilteredManually keep their values.
     */
    public final void resetState() {
        this.cancelTask();
        this.portfolioQuote = null;
        this.quotes = null;
        this.quoteHistories = null;
        this.setManualQuerying(false);
        this.ticker = null;
        this.accountFilter = null;
        this.queriedStartDate = null;
        this.queriedEndDate = null;
        this.selectedIndex = null;
    }

    /**
     * Returns null until quotes are loaded. "YOU" (matched case-sensitively here) returns the
     * portfolio quote object itself, while an index returns q.copy() of the first case-insensitive
     * match. Any exception, such as from a null ticker, yields null.
     */
    public Quote indexForId(String ticker) {
        this.lock.lock();
        try {
            if (!this.quotesQueried()) {
                return null;
            }
            if (ticker.equals("YOU")) {
                return this.portfolioQuote;
            }
            for (Quote q : this.quotes) {
                if (!q.ticker.equalsIgnoreCase(ticker)) continue;
                return q.copy();
            }
            return null;
        } catch (Exception exception) {
            new StringBuilder().append("indexForId: ").append(exception.toString());
            exception.getCause();
            return null;
        } finally {
            this.lock.unlock();
        }
    }

    /**
     * Position in the current index list, or -1 if absent. Example: "^INX" is 0 before a session
     * starts and 1 afterwards, because the blended index is then placed first.
     */
    public int positionForId(String ticker) {
        for (int i = 0; i < this.quoteIndices.size(); ++i) {
            if (!this.quoteIndices.get(i).equalsIgnoreCase(ticker)) continue;
            return i;
        }
        return -1;
    }

    /**
     * Requests the current indices with no dates or account filter, and leaves quoteHistories and
     * manualQuerying untouched. Missing response parts become an empty list and an empty Quote, so
     * both queried checks turn true even then. Errors are ignored.
     */
    public final void fetchQuotes() {
        WebRequest request = new WebRequest(ServerTaskId.GET_QUOTES.ordinal(), "api/invest/getQuotes", GetQuotesEntity.class);
        request.setParameter("includeHistory", "true");
        request.setParameter("quoteSymbols", TextFormatter.listToJson(this.quoteIndices));
        new WebServiceTask(QuoteManager.context, new RemoteCallListener(){

            @Override
            public void onRemoteCallComplete(Object result) {
                // A response that arrives after the user is no longer authenticated is dropped
                // without touching the caches.
                if (!BaseLoginManager.getInstance().isUserAuthenticatedLoginSuccess()) {
                    return;
                }
                GetQuotesEntity entity = (GetQuotesEntity) result;
                if (entity.spData != null && entity.spData.latestQuotes != null) {
                    QuoteManager.this.quotes = entity.spData.latestQuotes;
                } else {
                    QuoteManager.this.quotes = new ArrayList<Quote>();
                }
                if (entity.spData != null && entity.spData.latestPortfolio != null) {
                    QuoteManager.this.portfolioQuote = entity.spData.latestPortfolio;
                } else {
                    QuoteManager.this.portfolioQuote = new Quote();
                }
                BroadcastManager.broadcastIntent(new Intent(REFRESH_QUOTES));
            }

            @Override
            public void onRemoteCallError(int errorId, String errorMessage, List<PCError> errors) {
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new WebRequest[]{request});
    }

    /**
     * Returns without any request when the user is not authenticated. The dates are recorded
     * before the request is sent, so they reflect the request rather than a completed response.
     */
    public final void fetchQuoteHistories(DateRange dateRange) {
        if (!BaseLoginManager.getInstance().isUserAuthenticatedLoginSuccess()) {
            return;
        }
        Date startDate = dateRange.getStartDate(true);
        Date endDate = dateRange.getEndDate(true);
        this.queriedStartDate = startDate;
        this.queriedEndDate = endDate;
        WebRequest request = new WebRequest(ServerTaskId.GET_QUOTES.ordinal(), "api/invest/getQuotes",  GetQuotesEntity.class);
        request.setParameter("includeHistory", "true");
        request.setParameter("includeYOUHistory", "true");
        request.setParameter("startDate", DateUtils2.formatIsoDate(startDate));
        request.setParameter("endDate", DateUtils2.formatIsoDate(endDate));
        String filter = null;
        // Account IDs are sent only for a manual, non-empty filter, and this marks the dashboard
        // dirty because the portfolio history no longer matches the default view.
        if (this.accountsFilteredManually && this.accountFilter != null && !this.accountFilter.isEmpty()) {
            filter = this.getFilteredUserAccountIdsKey();
            request.setParameter("userAccountIds", filter);
            this.dashboardDataDirty = true;
        }
        boolean includeTicker = this.ticker != null && !this.ticker.isEmpty();
        // A copy, so appending the ticker never alters quoteIndices.
        final ArrayList<String> symbols = new ArrayList<String>(this.quoteIndices);
        if (includeTicker) {
            symbols.add(this.ticker);
        }
        request.setParameter("quoteSymbols", TextFormatter.listToJson(symbols));
        if (dateRange.getType() != DateRange.DateRangeType2.DAYS_90) {
            this.dashboardDataDirty = true;
        }
        final String userAccountIdFilter = filter;
        // Only a default-filter 90-day result may clear dashboardDataDirty once it has been
        // processed.
        final boolean notifyDashboard = !this.accountsFilteredManually && dateRange.getType() == DateRange.DateRangeType2.DAYS_90;
        new WebServiceTask(QuoteManager.context, new RemoteCallListener(){

            @Override
            public void onRemoteCallComplete(Object result) {
                if (!BaseLoginManager.getInstance().isUserAuthenticatedLoginSuccess()) {
                    return;
                }
                // Replaces any running processing task, so an older response still being parsed is
                // cancelled.
                QuoteManager.this.cancelTask();
                QuoteManager.this.task = new ProcessGetQuotesAsyncTask(symbols, userAccountIdFilter, notifyDashboard);
                QuoteManager.this.task.execute((GetQuotesEntity) result);
            }

            @Override
            public void onRemoteCallError(int errorId, String errorMessage, List<PCError> errors) {
                // The caches keep whatever they held before the failed request.
                QuoteManager.this.setManualQuerying(false);
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new WebRequest[]{request});
    }

    /**
     * Gives a JSON list of the filtered account IDs in HashSet iteration order, or "YOU" when
     * there is no filter; in fetchQuoteHistories this key also names the extra portfolio series.
     */
    public String getFilteredUserAccountIdsKey() {
        String result;
        if (this.accountFilter != null && !this.accountFilter.isEmpty()) {
            result = TextFormatter.listToJson(new ArrayList(this.accountFilter));
        } else {
            result = "YOU";
        }

        return result;
    }

    /**
     * True only for an account inside a manual filter, since default-filter requests send no
     * account IDs.
     */
    public boolean userAccountIdQuotesQueried(long accountId) {
        return this.accountsFilteredManually && this.accountFilter != null && this.accountFilter.contains(accountId);
    }

    /**
     * Parses a getQuotes response on a background thread into the shared caches; onPostExecute
     * then notifies listeners.
     */
    public class ProcessGetQuotesAsyncTask extends AsyncTask<GetQuotesEntity, Void, Void> {
        protected ArrayList<String> quoteSymbols;
        protected String userAccountIdFilter;
        protected boolean notifyDashboard;

        public ProcessGetQuotesAsyncTask(ArrayList<String> symbols, String filter, boolean notifyDashboard) {
            this.quoteSymbols = symbols;
            this.userAccountIdFilter = filter;
            this.notifyDashboard = notifyDashboard;
        }

        @Override
        public void onCancelled() {
            // Unlocking a ReentrantLock from a thread that does not hold it throws
            // IllegalMonitorStateException, hence the ownership check.
            if (lock.isLocked() && lock.isHeldByCurrentThread()) {
                lock.unlock();
            }
            QuoteManager.this.setManualQuerying(false);
        }

        @Override
        public Void doInBackground(GetQuotesEntity... param) {
            // A null response skips parsing but onPostExecute still clears the flag and
            // broadcasts.
            if (param != null && param[0] != null) {
                lock.lock();
                try {
                    int i;
                    if (param[0].spData != null && param[0].spData.latestQuotes != null) {
                        QuoteManager.this.quotes = param[0].spData.latestQuotes;
                    } else {
                        QuoteManager.this.quotes = new ArrayList<Quote>();
                    }
                    if (param[0].spData != null && param[0].spData.latestPortfolio != null) {
                        QuoteManager.this.portfolioQuote = param[0].spData.latestPortfolio;
                    } else {
                        QuoteManager.this.portfolioQuote = new Quote();
                    }
                    HashMap<String, LineDataSeries> series = new HashMap<String, LineDataSeries>();
                    // Each history row is a map holding a "date" entry and one numeric value per
                    // symbol; rows without a date are skipped.
                    int n = param[0].spData == null || param[0].spData.histories == null ? 0 : param[0].spData.histories.size();
                    for (i = 0; i < n; ++i) {
                        LineDataSeries ser;
                        HashMap<String, Object> quoteDate = param[0].spData.histories.get(i);
                        if (quoteDate.get("date") == null) continue;
                        // The date string passes through DemoMode before conversion to
                        // milliseconds.
                        long millis = DateUtils2.toMillis(DemoMode.Companion.resolveDemoDate((String) quoteDate.get("date")));
                        // Example: with filter key K, the row {date, YOU: 100, ^INX: 50} adds 100
                        // to the YOU series, 100 to the K series and 50 to the ^INX series.
                        for (String symbol : quoteDate.keySet()) {
                            if (symbol.equals("date")) continue;
                            ser = series.get(symbol);
                            if (ser == null) {
                                ser = new LineDataSeries(symbol, null, null, null);
                                series.put(symbol, ser);
                            }
                            // A value that is not a Double throws ClassCastException and lands in
                            // the catch; quotes and portfolioQuote are already replaced by then,
                            // but quoteHistories keeps its previous map.
                            ser.addDataPoint(millis, ((Double)quoteDate.get(symbol)).doubleValue());
                            // The portfolio ("YOU") values are also stored under the account filter key
                            if (!symbol.equalsIgnoreCase("YOU") || this.userAccountIdFilter == null) continue;
                            ser = series.get(this.userAccountIdFilter);
                            if (ser == null) {
                                ser = new LineDataSeries(this.userAccountIdFilter, null, null, null);
                                series.put(this.userAccountIdFilter, ser);
                            }
                            ser.addDataPoint(millis, ((Double)quoteDate.get(symbol)).doubleValue());
                        }
                    }
                    // The map is published only after every row is parsed, so readers never see a
                    // partly built map.
                    QuoteManager.this.quoteHistories = series;
                } catch (Exception exception) {
                    new StringBuilder().append("ProcessGetQuotesAsyncTask: ").append(exception.toString());
                    exception.getCause();
                } finally {
                    lock.unlock();
                }
            }
            return null;
        }

        /**
         * Runs on the main thread even if parsing failed, and only default views clear the dirty
         * flag.
         */
        @Override
        public void onPostExecute(Void result) {
            QuoteManager.this.setManualQuerying(false);
            if (this.notifyDashboard) {
                QuoteManager.this.dashboardDataDirty = false;
            }
            BroadcastManager.broadcastIntent(new Intent(QuoteManager.REFRESH_QUOTES));
        }
    }
}
