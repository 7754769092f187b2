/*
 * Keeps the process-wide state behind a personal strategy screen: the user's strategy, performance
 * history held as chart series keyed by index or account id, contribution projections, standing
 * funding instructions, trade activity grouped by category, gains and a strategy recommendation.
 * Most data arrives through WebServiceTask callbacks. Each callback stores its result in a field
 * and then announces it with a broadcast intent, a property change event or a listener callback,
 * after which readers pull from the getters. A session-start broadcast runs fetchMyStrategy, which
 * chains into the performance history and account gains fetches; session end runs resetState; a
 * change to the strategy-performance date range refetches the histories. Several getters start a
 * fetch when their cached value is null or marked for refresh, and return whatever they currently
 * hold at once.
 */
package com.bridezo.pcapandroid.manager;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.LongSparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import cd.SeriesStyle;

import com.bridezo.pcapandroid.R;
import com.bridezo.pcapandroid.core.manager.AccountManager;
import com.bridezo.pcapandroid.core.manager.BaseProfileManager;
import com.bridezo.pcapandroid.core.manager.DateRangeSelectionManager;
import com.bridezo.pcapandroid.core.manager.TransactionManager;
import com.bridezo.pcapandroid.core.model.AccountSummary;
import com.bridezo.pcapandroid.core.model.DataStatus;
import com.bridezo.pcapandroid.core.model.DateRangeType;
import com.bridezo.pcapandroid.core.model.NavigationAction;
import com.bridezo.pcapandroid.core.model.PCError;
import com.bridezo.pcapandroid.core.model.ProjectionSeriesDataPoint;
import com.bridezo.pcapandroid.core.model.Transaction;
import com.bridezo.pcapandroid.core.model.TransactionCategory;
import com.bridezo.pcapandroid.core.model.TransactionFilterType;
import com.bridezo.pcapandroid.core.net.RemoteCallListener;
import com.bridezo.pcapandroid.core.net.ServerTaskId;
import com.bridezo.pcapandroid.core.net.WebRequest;
import com.bridezo.pcapandroid.core.net.WebServiceTask;
import com.bridezo.pcapandroid.model.FundingInstruction;
import com.bridezo.pcapandroid.model.financialplanning.UserMilestone;
import com.bridezo.pcapandroid.model.strategy.Strategy;
import com.bridezo.pcapandroid.model.strategy.StrategyRecommendation;
import com.bridezo.pcapandroid.model.strategy.TaxableGains;
import com.bridezo.pcapandroid.net.entity.classes.GenerateStrategyRecommendationEntity;
import com.bridezo.pcapandroid.net.entity.classes.GetMarketCommentariesEntity;
import com.bridezo.pcapandroid.net.entity.classes.GetPerformanceHistoriesEntity;
import com.bridezo.pcapandroid.net.entity.classes.GetStandingFundingInstructionsEntity;
import com.bridezo.pcapandroid.net.entity.classes.GetStrategyRecommendationEntity;
import com.bridezo.pcapandroid.net.entity.classes.UpdateRecurringContributionEntity;
import com.bridezo.pcapandroid.net.strategy.GetAccountGainsEntity;
import com.bridezo.pcapandroid.net.strategy.GetMonthlyGainsEntity;
import com.bridezo.pcapandroid.net.strategy.GetStrategyEntity;
import com.bridezo.pcapandroid.net.strategy.GetStrategyProjectionEntity;
import com.bridezo.pcapandroid.util.broadcast.BroadcastRegistry;
import com.bridezo.pcapandroid.util.broadcast.BroadcastObserver;
import com.bridezo.peacock.plot.datapoint.PCDataPoint;
import com.bridezo.peacock.plot.dataseries.DataSeries2;

import ed.ChartType;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.locks.ReentrantLock;

import app.helpers.DateRange;
import tb.LiveDataStatus;
import tb.DateFormatUtils;
import tb.ResourceStrings;
import app.helpers.ThemeColors;
import tb.TransactionFilters;

import xc.ContextHolder;
import xc.CurrencyFormatter;
import xc.NumberFormatter;

/**
 * Implements PropertyChangeListener only to hear the "hasChanged" event of the
 * strategy-performance DateRange that the constructor subscribes to.
 */
public class GaldeRaManager implements PropertyChangeListener {

    /**
     * Intent action sent after a getMyStrategy response has been stored, so receivers can then
     * read getStrategy and getInitialClientTradingDate.
     */
    public static final String GET_MY_STRATEGY_MSG = "GaldeRaManager.GET_MY_STRATEGY_MSG";
    /**
     * Property name fired by setStrategyProjectionLoading; subscribers pass this exact string to
     * addPropertyChangeListener to get projection loading changes.
     */
    public static final String STRATEGY_PROJECTION_LOADING = "mStrategyProjectionLoading";
    /**
     * Property name fired by setAccountHistoryLoading; the flag is true from the start of a
     * performance-history request until its response or error.
     */
    public static final String ACCOUNT_HISTORY_LOADING = "mAccountHistoryLoading";

    /**
     * Sent after populateSeriesData has replaced the series points and the history loading flag
     * has been cleared.
     */
    public static final String PERFORMANCE_REFRESH = "PERSONAL_STRATEGY_PERFORMANCE_REFRESH";
    /**
     * Sent by refreshStrategyProjection after currentMedianSeriesData has been replaced, including
     * when the new value is null.
     */
    public static final String PROJECTION_REFRESH = "PERSONAL_STRATEGY_PROJECTION_REFRESH";
    /**
     * Sent after accountGains is replaced, both on success and with an empty map on error.
     */
    public static final String ACCOUNT_GAINS_REFRESH = "PERSONAL_STRATEGY_ACCOUNT_GAINS_REFRESH";
    /**
     * Sent after monthlyGains is replaced, both on success and with an empty list on error.
     */
    public static final String MONTHLY_GAINS_REFRESH = "PERSONAL_STRATEGY_MONTHLY_GAINS_REFRESH";

    /**
     * Shared instance created on the first getInstance call; creating it also registers the
     * broadcast receivers and the date-range observer.
     */
    public static GaldeRaManager instance;

    /**
     * PropertyChangeSupport fires nothing when the old and new values are equal, so two
     * setAccountHistoryLoading(true) calls in a row notify listeners once.
     */
    public PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

    /**
     * Captured once in the constructor; queryStandingFundingInstruction uses this field, while the
     * other requests call getAppContext each time.
     */
    public Context appContext;

    /**
     * Changed only through setAccountHistoryLoading, so every change reaches the property
     * listeners.
     */
    public boolean strategyHistoryLoading = false;
    /**
     * Changed only through setStrategyProjectionLoading, which fires STRATEGY_PROJECTION_LOADING.
     */
    public boolean strategyProjectionLoading = false;
    /**
     * Set directly, without an event; true from the getMyStrategy request until an entity response
     * or an error.
     */
    public boolean strategyStrategyLoading = false;
    /**
     * Set directly; resetState clears this flag but none of the other three.
     */
    public boolean fundingInstructionLoading = false;

    /**
     * Replaced by each performance-history response; getSeriesDisplayString searches it for an
     * account name when the series id is not an enum id.
     */
    public List<AccountSummary> accountSummaries;
    public List<GetMarketCommentariesEntity.PCMarketCommentary> marketCommentaries;
    /**
     * The four benchmark index rows in display order; positionForId returns positions in this
     * list, and it is fixed-size because it comes from Arrays.asList.
     */
    public List<ePERSONAL_STRATEGY_SERIES> seriesList;
    /**
     * One series per enum constant (seven, including the empty id of NONE), plus one per on-us
     * user account id that populateSeriesData adds under the id's decimal string.
     */
    public Map<String, DataSeries2> indexSeriesById;
    /**
     * Median projection at the current contribution, set by refreshStrategyProjection; it can
     * become null when a response carries no projection, so read it through
     * getCurrentMedianSeriesData.
     */
    public List<ProjectionSeriesDataPoint> currentMedianSeriesData;
    /**
     * Median projection for a previewed contribution; emptied when the preview equals the current
     * contribution or a new current projection is requested.
     */
    public List<ProjectionSeriesDataPoint> previewMedianSeriesData;

    /**
     * Holds one listener only; setChartDataChangeListener replaces any previous one, and every
     * notice is skipped while it is null.
     */
    public ChartDataChangeListener chartDataChangeListener;
    public Strategy strategy;
    /**
     * Null means not fetched yet, which makes getAccountGains start a request; after a failed
     * fetch it holds an empty map, so no new request starts.
     */
    public Map<String, TaxableGains.AccountGain> accountGains = null;
    public List<TaxableGains.MonthlyGain> monthlyGains = null;
    public StrategyRecommendation strategyRecommendation;
    /**
     * Starts as NEEDS_REFRESH, so the first getStrategyRecommendation call fetches; the
     * retirement-plan receiver, a milestone update and a recommendation action set it back to
     * NEEDS_REFRESH.
     */
    public final MutableLiveData<EnumSet<DataStatus>> strategyRecommendationDataStatus = new MutableLiveData<>(EnumSet.of(DataStatus.NEEDS_REFRESH));
    /**
     * Since-inception percentage from the last history response; getSinceInceptionPercentage shows
     * the not-available string while it is null.
     */
    public Double sinceInceptionDouble = null;
    public Date initialClientTradingDate;
    /**
     * Start date of the last performance-history request; fetchPerformanceHistories compares the
     * selected start date with it to decide whether to refetch.
     */
    public Date performanceDate;

    public List<FundingInstruction> fundingInstructions;
    /**
     * The PERIODIC_INSTRUCTION subset of fundingInstructions, cleared and refilled in place by
     * each response; contribution amount and frequency are read from it.
     */
    public List<FundingInstruction> periodicFundingInstructions;
    /**
     * Enrollment id mapped to the source account ids of its instructions, in response order; an id
     * is appended once per instruction, so a repeated pair gives a repeated entry.
     */
    public HashMap<Long, List<Long>> enrollmentSourceAccounts;

    /**
     * Held by populateSeriesData while it rebuilds series points and by getGaldeRaCurrentBalance
     * while it sums balances.
     */
    public final ReentrantLock lock = new ReentrantLock();

    /**
     * Reset to NONE by resetState.
     */
    public ePERSONAL_STRATEGY_SERIES selectedIndex = ePERSONAL_STRATEGY_SERIES.NONE;

    // interface with callback method
    public interface QueryStandingFundingInstructionListener {
        /**
         * Called upon the standing funding instructions from the server.
         */
        void QueryStandingFundingInstructionComplete();
    }

    // interface with callback method
    public interface GetStrategyProjectionListener {
        /**
         * Called upon the strategy projections from the server.
         *
         * @param projectionSeriesDataPoint strategy projections
         */
        void GetStrategyProjectionComplete(List<ProjectionSeriesDataPoint> projectionSeriesDataPoint);
    }

    // interface with callback methods
    public interface GetMarketCommentariesListener {
        /**
         * Called upon market commentary from the server.
         *
         * @param marketCommentaries market commentary
         */
        void onGetMarketCommentariesComplete(List<GetMarketCommentariesEntity.PCMarketCommentary> marketCommentaries);

        /**
         * Called upon market commentary error from the server.
         *
         * @param errorMessage message of the call error
         */
        void onGetMarketCommentariesError(String errorMessage);
    }

    // interface with callback methods
    public interface GetAccountGainsListener {
        /**
         * Called upon account gains from the server.
         *
         * @param accountGains account gains keyed by account
         */
        void onGetAccountGainsComplete(Map<String, TaxableGains.AccountGain> accountGains);

        /**
         * Called upon account gains error from the server.
         *
         * @param errorMessage message of the call error
         */
        void onGetAccountGainsError(String errorMessage);
    }

    // interface with callback methods
    public interface GetMonthlyGainsListener {
        /**
         * Called upon monthly gains from the server.
         *
         * @param monthlyGains monthly gains
         */
        void onGetMonthlyGainsComplete(List<TaxableGains.MonthlyGain> monthlyGains);

        /**
         * Called upon monthly gains error from the server.
         *
         * @param errorMessage message of the call error
         */
        void onGetMonthlyGainsError(String errorMessage);
    }

    // interface with callback methods
    public interface GenerateStrategyRecommendationListener {
        /**
         * Called upon the strategy recommendation call error from the server.
         *
         * @param errorMessage message of the call error
         */
        void onGenerateStrategyRecommendationError(String errorMessage);

        /**
         * Called upon the strategy recommendation call success from the server.
         */
        void onGenerateStrategyRecommendationSuccess();
    }

    /**
     * Listens for PC series change
     *
     * Call setChartDataChangeListener() and provide an instance of
     * ChartDataChangeListener to indicate chart data has been changed
     */
    public interface ChartDataChangeListener {
        /**
         * Called when any changes may have effected the display of chart data
         */
        void onChartDataChange();
    }

    /**
     * Enum representing the type of series to plot
     */
    public enum ePERSONAL_STRATEGY_SERIES {
        /**
         * Uses 0 for both view ids, unlike the index rows, and is not in seriesList; it gets
         * points only from values keyed "aggregatePerformance" in the history data.
         */
        MAIN_SERIES("aggregatePerformance",
                ThemeColors.getPrimaryColor(),
                ResourceStrings.resolveId(R.string.strategy_series_main),
                0,
                0),
        /**
         * This constant and the three after it make up seriesList, and each has a description
         * string in getStrategyDescriptionIdForSeriesId.
         */
        BLENDED_SERIES("^PC_BLENDED",
                ThemeColors.getNeutralColor(),
                ResourceStrings.resolveId(R.string.index_blended),
                R.id.personal_strategy_performance_blended_index_id,
                R.id.personal_strategy_performance_blended_percentage_id),
        US_STOCKS_SERIES("^PC_US_STOCKS",
                ThemeColors.getNeutralColor(),
                ResourceStrings.resolveId(R.string.index_pc_us_stocks),
                R.id.personal_strategy_performance_us_stocks_index_id,
                R.id.personal_strategy_performance_us_stocks_percentage_id),
        INTL_STOCKS_SERIES("^PC_INTL_STOCKS",
                ThemeColors.getNeutralColor(),
                ResourceStrings.resolveId(R.string.index_pc_intl_stock),
                R.id.personal_strategy_performance_intl_stocks_index_id,
                R.id.personal_strategy_performance_intl_stocks_percentage_id),
        US_BONDS_SERIES("^PC_US_BONDS",
                ThemeColors.getNeutralColor(),
                ResourceStrings.resolveId(R.string.index_pc_us_bond),
                R.id.personal_strategy_performance_us_bonds_index_id,
                R.id.personal_strategy_performance_us_bonds_percentage_id),
        /**
         * Resolved by getStrategySeriesForSeriesId, but it is not in seriesList and has no
         * description id.
         */
        PORTFOLIO("PC_PORTFOLIO",
                ThemeColors.getNeutralColor(),
                ResourceStrings.resolveId(R.string.strategy_series_portfolio),
                R.id.personal_strategy_performance_portfolio_index_id,
                R.id.personal_strategy_performance_portfolio_percentage_id),
        /**
         * Its empty id still gets a series in createIndexSeriesMap, and
         * getStrategySeriesForSeriesId returns this constant for null, empty or unknown ids; -1
         * marks that there is no string or view.
         */
        NONE("", ThemeColors.getNeutralColor(), -1, -1, -1);

        public String seriesId;
        /**
         * Both colors are read from ThemeColors once, when the enum is initialized, and are not
         * looked up again later.
         */
        public int seriesColor;
        /**
         * Already passed through ResourceStrings.resolveId, so callers use it directly with
         * ResourceStrings.getString.
         */
        public int displayStrId;
        public int resId;
        public int percentageResId;

        ePERSONAL_STRATEGY_SERIES(String seriesId, int seriesColor, int displayStrId, int resId, int percentageResId) {
            this.seriesId = seriesId;
            this.seriesColor = seriesColor;
            this.displayStrId = displayStrId;
            this.resId = resId;
            this.percentageResId = percentageResId;
        }

        public String getSeriesID() {
            return seriesId;
        }

        public int getSeriesColor() {
            return seriesColor;
        }

        public int getDisplayStrId() {
            return displayStrId;
        }

        public int getResID() {
            return resId;
        }

        public int getPercentageResID() {
            return percentageResId;
        }
    }

    /**
     * Listener for the result of a strategy recommendation action on the server
     */
    public interface StrategyRecommendationActionListener {
        /**
         * Called upon the recommendation action call success from the server.
         */
        void onRecommendationActionSuccess();

        /**
         * Called upon the recommendation action call error from the server.
         *
         * @param errorMessage Error message of the recommendation action
         */
        void onRecommendationActionError(String errorMessage);
    }

    /**
     * Creates the instance on the first call and returns the same one afterwards.
     */
    public static GaldeRaManager getInstance() {
        if (instance == null) {
            instance = new GaldeRaManager();
        }
        return instance;
    }

    /**
     * Gives the description string id for one of the four benchmark ids, and -1 for null, empty,
     * MAIN_SERIES, PORTFOLIO or unknown ids; for example, "^PC_US_BONDS" gives the
     * index_pc_us_bond_description id.
     */
    public static int getStrategyDescriptionIdForSeriesId(String id) {
        if (!TextUtils.isEmpty(id)) {
            if (id.equals(ePERSONAL_STRATEGY_SERIES.BLENDED_SERIES.getSeriesID())) {
                return ResourceStrings.resolveId(R.string.index_blended_description);
            } else if (id.equals(ePERSONAL_STRATEGY_SERIES.US_STOCKS_SERIES.getSeriesID())) {
                return ResourceStrings.resolveId(R.string.index_pc_us_stocks_description);
            } else if (id.equals(ePERSONAL_STRATEGY_SERIES.INTL_STOCKS_SERIES.getSeriesID())) {
                return ResourceStrings.resolveId(R.string.index_pc_intl_stock_description);
            } else if (id.equals(ePERSONAL_STRATEGY_SERIES.US_BONDS_SERIES.getSeriesID())) {
                return ResourceStrings.resolveId(R.string.index_pc_us_bond_description);
            }
        }
        return -1;
    }

    /**
     * Exact, case-sensitive match against each constant's id. For example, "^pc_blended" gives
     * NONE here, while positionForId, which ignores case, gives 0 for it.
     */
    public static ePERSONAL_STRATEGY_SERIES getStrategySeriesForSeriesId(String id) {
        if (!TextUtils.isEmpty(id)) {
            if (id.equals(ePERSONAL_STRATEGY_SERIES.MAIN_SERIES.getSeriesID())) {
                return ePERSONAL_STRATEGY_SERIES.MAIN_SERIES;
            } else if (id.equals(ePERSONAL_STRATEGY_SERIES.BLENDED_SERIES.getSeriesID())) {
                return ePERSONAL_STRATEGY_SERIES.BLENDED_SERIES;
            } else if (id.equals(ePERSONAL_STRATEGY_SERIES.US_STOCKS_SERIES.getSeriesID())) {
                return ePERSONAL_STRATEGY_SERIES.US_STOCKS_SERIES;
            } else if (id.equals(ePERSONAL_STRATEGY_SERIES.INTL_STOCKS_SERIES.getSeriesID())) {
                return ePERSONAL_STRATEGY_SERIES.INTL_STOCKS_SERIES;
            } else if (id.equals(ePERSONAL_STRATEGY_SERIES.US_BONDS_SERIES.getSeriesID())) {
                return ePERSONAL_STRATEGY_SERIES.US_BONDS_SERIES;
            } else if (id.equals(ePERSONAL_STRATEGY_SERIES.PORTFOLIO.getSeriesID())) {
                return ePERSONAL_STRATEGY_SERIES.PORTFOLIO;
            }
        }
        return ePERSONAL_STRATEGY_SERIES.NONE;
    }

    /**
     * Reads ContextHolder on every call instead of the appContext field.
     */
    public final Context getAppContext() {
        return ContextHolder.getAppContext();
    }

    /**
     * resetState runs before any receiver or observer is registered, so the lists and maps those
     * callbacks touch already exist. seriesList is set last; resetState does not use it.
     */
    public GaldeRaManager() {
        appContext = ContextHolder.getAppContext();
        resetState();

        BroadcastRegistry.register("USER_SESSION_DID_START", userSessionStartReceiver);
        BroadcastRegistry.register("USER_SESSION_DID_END", userSessionEndReceiver);
        BroadcastRegistry.register("UPDATED_RETIREMENT_PLAN", retirementPlanReceiver);
        // Subscribes to "hasChanged" on the current STRATEGY_PERFORMANCE range object;
        // propertyChange only reacts when the event comes from the object that
        // getSelectedDateRange returns at that time.
        DateRangeSelectionManager.getInstance().getSelectedDateRange(DateRangeType.STRATEGY_PERFORMANCE).addObserver("hasChanged", this);

        // Display order of the benchmark rows: blended, US stocks, international stocks, US bonds.
        seriesList = Arrays.asList(ePERSONAL_STRATEGY_SERIES.BLENDED_SERIES,
                ePERSONAL_STRATEGY_SERIES.US_STOCKS_SERIES,
                ePERSONAL_STRATEGY_SERIES.INTL_STOCKS_SERIES,
                ePERSONAL_STRATEGY_SERIES.US_BONDS_SERIES);
    }

    /**
     * Puts all cached data back to empty containers or null, so getters return empty results and
     * the lazy getters fetch again. Rebuilding indexSeriesById drops any account series added
     * earlier. fundingInstructionLoading is cleared here, but the other three loading flags keep
     * their values.
     */
    public final void resetState() {
        fundingInstructionLoading = false;

        accountSummaries = new ArrayList<>();
        marketCommentaries = new ArrayList<>();
        indexSeriesById = createIndexSeriesMap();
        currentMedianSeriesData = new ArrayList<>();
        previewMedianSeriesData = new ArrayList<>();
        strategy = null;
        sinceInceptionDouble = null;
        initialClientTradingDate = null;
        performanceDate = null;

        selectedIndex = GaldeRaManager.ePERSONAL_STRATEGY_SERIES.NONE;

        fundingInstructions = new ArrayList<>();
        periodicFundingInstructions = new ArrayList<>();

        enrollmentSourceAccounts = new HashMap<>();

        strategyRecommendation = null;
        // MutableLiveData.setValue must run on the main thread, so resetState, and through it the
        // constructor and the session-end receiver, must be called there.
        strategyRecommendationDataStatus.setValue(EnumSet.of(DataStatus.NEEDS_REFRESH));
        accountGains = null;
        monthlyGains = null;
    }

    /**
     * Builds one empty DataSeries2 per enum constant, keyed by its series id, with the constant's
     * color for both the line and the annotation. The seven ids are all distinct, so the map has
     * seven entries.
     */
    public final Map<String, DataSeries2> createIndexSeriesMap() {
        Map<String, DataSeries2> seriesMap = new HashMap<>();
        for (ePERSONAL_STRATEGY_SERIES series : ePERSONAL_STRATEGY_SERIES.values()) {
            String seriesId = series.getSeriesID();
            DataSeries2 dataSeries = new DataSeries2(seriesId, new SeriesStyle(series.getSeriesColor(), SeriesStyle.forContext(getAppContext())), null, null);
            dataSeries.setAnnotationColor(series.getSeriesColor());
            seriesMap.put(seriesId, dataSeries);
        }
        return seriesMap;
    }

    /**
     * After login, loads the strategy; that response then chains the performance-history and
     * account-gains fetches.
     */
    public BroadcastObserver<Intent> userSessionStartReceiver = new BroadcastObserver<Intent>() {
        @Override
        public void onChanged(Intent value) {
            fetchMyStrategy();
        }
    };


    /**
     * Clears all cached strategy data when the session ends.
     */
    public BroadcastObserver<Intent> userSessionEndReceiver = new BroadcastObserver<Intent>() {
        @Override
        public void onChanged(Intent value) {
            resetState();
        }
    };

    /**
     * Only marks the recommendation stale; the fetch happens at the next getStrategyRecommendation
     * call.
     */
    public final BroadcastObserver<Intent> retirementPlanReceiver = new BroadcastObserver<Intent>() {
        @Override
        public void onChanged(@Nullable Intent value) {
            LiveDataStatus.markNeedsRefresh(strategyRecommendationDataStatus);
        }
    };

    /**
     * Turns indexData (date to a map of series id to value) into points for each series, in the
     * map's iteration order; fetchPerformanceHistories passes a TreeMap, so the points come in
     * ascending date order. For example, with {Jan 1: {aggregatePerformance: 0, ^PC_BLENDED: 0},
     * Feb 1: {aggregatePerformance: 1.5}}, MAIN_SERIES gets two points, BLENDED_SERIES one, and
     * all other series keep their old points.
     */
    public final void populateSeriesData(Map<Date, HashMap<String, Double>> indexData) {
        // The lock guards indexSeriesById and the point lists of its series while they are
        // rebuilt. getGaldeRaCurrentBalance takes the same lock.
        lock.lock();
        try {
            // Adds a series for each on-us account not yet in the map, keyed by the id's decimal
            // string, so values stored under that string in indexData are charted for the account.
            List<Long> accountIds = AccountManager.getInstance(getAppContext()).getOnUsUserAccountIds();
            for (Long userAccountId : accountIds) {
                String userAccountIdStr = String.valueOf(userAccountId);
                if (!indexSeriesById.containsKey(userAccountIdStr)) {
                    DataSeries2 dataSeries = new DataSeries2(userAccountIdStr, new SeriesStyle(ThemeColors.getPrimaryColor(), SeriesStyle.forContext(getAppContext())), null, null);
                    dataSeries.setAnnotationColor(ThemeColors.getPrimaryColor());
                    indexSeriesById.put(userAccountIdStr, dataSeries);
                }
            }

            // Every series, including the enum ones and NONE, is checked against every date.
            for (Map.Entry<String, DataSeries2> seriesEntry : indexSeriesById.entrySet()) {
                String seriesId = seriesEntry.getKey();
                DataSeries2 dataSeries = seriesEntry.getValue();
                List<PCDataPoint> dataPoints = new ArrayList<>();

                for (Map.Entry<Date, HashMap<String, Double>> entry : indexData.entrySet()) {
                    Date date = entry.getKey();
                    HashMap<String, Double> valueById = entry.getValue();
                    if (valueById.containsKey(seriesId)) {
                        dataPoints.add(new PCDataPoint(ChartType.LINE, seriesId, date.getTime(), valueById.get(seriesId)));
                    }
                }

                // A series with no values in this data keeps its previous points instead of being
                // emptied.
                if (dataPoints.isEmpty()) continue;

                // Delete data and reload series
                dataSeries.removeAllDataPoints();
                // Replaces the old points with the new list, so points from earlier requests do
                // not pile up.
                dataSeries.addDataPoints(dataPoints);
            }

        } catch (Exception e) {
            String message = "populateSeriesData: " + e.toString();
            e.getCause();
        } finally {
            lock.unlock();
        }
    }

    /**
     * Removes the three broadcast receivers and the date-range observer that the constructor
     * registered, using the same names and objects.
     */
    @Override
    public void finalize() throws Throwable {
        try {
            BroadcastRegistry.unregister("USER_SESSION_DID_START", userSessionStartReceiver);
            BroadcastRegistry.unregister("USER_SESSION_DID_END", userSessionEndReceiver);
            BroadcastRegistry.unregister("UPDATED_RETIREMENT_PLAN", retirementPlanReceiver);
            final DateRange dateRange = DateRangeSelectionManager.getInstance().getSelectedDateRange(DateRangeType.STRATEGY_PERFORMANCE);
            if (dateRange != null) {
                dateRange.removeObserver("hasChanged", this);
            }
        } finally {
            super.finalize();
        }
    }

    /**
     * Does nothing unless the user is logged in and the strategy feature is enabled in the
     * profile. On an entity response it stores the first strategy and the trading start date,
     * announces them, resets the performance date range and refetches the histories. Any response
     * that passes the login check also clears both gains caches and refetches account gains.
     */
    public final void fetchMyStrategy() {
        if (!LoginManager.getInstance().isUserAuthenticatedLoginSuccess()) return;
        if (!ProfileManager.getInstance(getAppContext()).isShowGaldeRa()) return;

        WebRequest request = new WebRequest(ServerTaskId.GET_MY_STRATEGY.ordinal(), "api/invest/getMyStrategy", GetStrategyEntity.class);
        strategyStrategyLoading = true;
        new WebServiceTask(getAppContext(), new RemoteCallListener() {
            @Override
            public void onRemoteCallComplete(Object response) {
                if (!LoginManager.getInstance().isUserAuthenticatedLoginSuccess()) return;
                if (null != response && response instanceof GetStrategyEntity) {
                    GetStrategyEntity getStrategyEntity = (GetStrategyEntity) response;
                    final GetStrategyEntity.SpData spData = getStrategyEntity.spData;
                    // Only the first strategy is kept; with a null or empty list, the previous
                    // strategy and start date stay as they were.
                    if (spData != null && spData.strategies != null && !spData.strategies.isEmpty()) {
                        strategy = spData.strategies.get(0);
                        initialClientTradingDate = getStrategyEntity.spData.initialClientTradingDate;
                    }
                    strategyStrategyLoading = false;

                    // Sent before the performance range is reset, so receivers see the new
                    // strategy while the histories are still old.
                    BroadcastRegistry.send(new Intent(GET_MY_STRATEGY_MSG));

                    // The range starts at the stored trading date, which is the previous value
                    // when this response had no strategies.
                    DateRangeSelectionManager.getInstance().setPerformanceDateRange(getInitialClientTradingDate());
                    // always is false here, so histories are requested only when the new start
                    // date is an earlier day than the last requested one, or none was requested
                    // yet.
                    fetchPerformanceHistories(false, true);
                }

                // These lines run for every response past the login check, even one that is not a
                // GetStrategyEntity. Only account gains are refetched here; monthly gains wait for
                // the next getMonthlyGains call.
                accountGains = null;
                monthlyGains = null;
                // Returns null at once when gain/loss is disabled; otherwise, since the cache was
                // just cleared, it starts the account-gains request.
                getAccountGains();
            }

            @Override
            public void onRemoteCallError(int errorCode, String errorMessage, List<PCError> pcErrors) {
                // On error the previous strategy stays and no broadcast is sent.
                strategyStrategyLoading = false;
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
    }

    /**
     * Requests histories for the selected strategy-performance range when always is true, or when
     * the range now starts on an earlier day than the last request. For example, if the last start
     * was Mar 10, a new start of Jan 1 refetches, Apr 1 does not (it is not earlier), and Mar 10
     * at another hour does not (same day).
     */
    public final void fetchPerformanceHistories(boolean always, boolean requireBenchmark) {
        if (!ProfileManager.getInstance(getAppContext()).isShowGaldeRa()) return;

        final DateRange dateRange = DateRangeSelectionManager.getInstance().getSelectedDateRange(DateRangeType.STRATEGY_PERFORMANCE);
        Date startDate = dateRange.getStartDate(true);
        // Refetch when there is no previous start date or the start date moved to an earlier day
        boolean newDateRange = performanceDate == null || (performanceDate.after(startDate) && !DateFormatUtils.isSameDay(performanceDate, startDate));
        if (always || newDateRange) {
            // The start date is recorded before the request is sent, so a failed request still
            // counts, and a later call with the same start refetches only when always is true.
            performanceDate = startDate;
            setAccountHistoryLoading(true);
            WebRequest request = new WebRequest(ServerTaskId.GET_PERFORMANCE_HISTORIES.ordinal(), "api/account/getPerformanceHistories", GetPerformanceHistoriesEntity.class);
            // All on-us account ids are sent as the single string produced by the id list's
            // toString.
            request.setParameter("userAccountIds", AccountManager.getInstance(getAppContext()).getOnUsUserAccountIdStrings().toString());
            // Sends "true" or "false".
            request.setParameter("requireBenchmark", (requireBenchmark ? Boolean.TRUE : Boolean.FALSE).toString());
            request.setParameter("startDate", DateFormatUtils.formatForApi(performanceDate));

            // The end date is read from the selected range at request time, next to the start
            // date.
            final Date endDate = DateRangeSelectionManager.getInstance().getSelectedDateRange(DateRangeType.STRATEGY_PERFORMANCE).getEndDate(true);
            request.setParameter("endDate", DateFormatUtils.formatForApi(endDate));

            new WebServiceTask(getAppContext(), new RemoteCallListener() {
                @Override
                public void onRemoteCallComplete(Object response) {
                    if (!LoginManager.getInstance().isUserAuthenticatedLoginSuccess()) return;
                    if (null != response && response instanceof GetPerformanceHistoriesEntity) {
                        GetPerformanceHistoriesEntity historiesEntity = (GetPerformanceHistoriesEntity) response;

                        // Both values are replaced by every entity response, including with null.
                        sinceInceptionDouble = historiesEntity.getSinceInceptionPercentageDouble();

                        accountSummaries = historiesEntity.getAccountSummaries();

                        // A TreeMap keeps dates ascending, and one map per date merges the
                        // strategy values and the benchmark values for that date before the series
                        // are built.
                        TreeMap<Date, HashMap<String, Double>> indexData = new TreeMap<>();

                        historiesEntity.getPerformanceHistory(indexData);
                        // Benchmark values are merged only when the response carries them;
                        // requireBenchmark is false in no call shown here.
                        if (historiesEntity.spData != null && historiesEntity.spData.benchmarkPerformanceHistory != null) {
                            historiesEntity.getBenchmarkPerformanceHistory(indexData);
                        }

                        // Points are replaced before the loading flag is cleared and the broadcast
                        // goes out, so anything reacting to either reads the new data.
                        populateSeriesData(indexData);
                        setAccountHistoryLoading(false);

                        BroadcastRegistry.send(new Intent(PERFORMANCE_REFRESH));
                    }
                }

                @Override
                public void onRemoteCallError(int errorCode, String errorMessage, List<PCError> pcErrors) {
                    // On error only the flag is cleared; performanceDate keeps the start date of
                    // the failed request.
                    setAccountHistoryLoading(false);
                }
            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
        }
    }

    /**
     * Never returns null, so callers can test isEmpty directly.
     */
    public List<ProjectionSeriesDataPoint> getCurrentMedianSeriesData() {
        return currentMedianSeriesData != null ? currentMedianSeriesData : new ArrayList<>();
    }

    /**
     * Index of the last median point: 31 points give 30, and an empty list gives 0.
     */
    public int getGaldeRaProjectionYear() {
        List<ProjectionSeriesDataPoint> medianData = getCurrentMedianSeriesData();
        return medianData.isEmpty() ? 0 : (medianData.size() - 1);
    }

    /**
     * Age stored on the last median point, or 0 when there are no points.
     */
    public int getGaldeRaProjectionAge() {
        List<ProjectionSeriesDataPoint> medianData = getCurrentMedianSeriesData();
        return medianData.isEmpty() ? 0 : medianData.get(getGaldeRaProjectionYear()).age;
    }

    /**
     * Value of the last median point, or 0 when there are no points.
     */
    public double getGaldeRaProjection() {
        List<ProjectionSeriesDataPoint> medianData = getCurrentMedianSeriesData();
        return medianData.isEmpty() ? 0 : medianData.get(getGaldeRaProjectionYear()).value;
    }

    /**
     * Adds up the balances of the on-us accounts, using ids read before the lock is taken; with no
     * accounts the result is 0.
     */
    public double getGaldeRaCurrentBalance() {
        double balance = 0;
        List<Long> accountIds = AccountManager.getInstance(getAppContext()).getOnUsUserAccountIds();
        lock.lock();
        try {
            for (long userAccountId : accountIds) {
                balance += AccountManager.getInstance(getAppContext()).getAccountWithUserAccountId(userAccountId).balance;
            }
        } catch (Exception e) {
            String message = "getGaldeRaCurrentBalance: " + e.toString();
            e.getCause();
        } finally {
            lock.unlock();
        }

        return balance;
    }

    /**
     * Requests a projection for the given contribution, formatted with two decimals, and passes
     * the median series to the listener, or null when the response has no projection. The shared
     * projection loading flag is set first and cleared on an entity response or on error.
     */
    public final void fetchStrategyProjection(double contributionDollarsPerYear, final GetStrategyProjectionListener getStrategyProjectionListener) {

        if (!LoginManager.getInstance().isUserAuthenticatedLoginSuccess()) return;
        if (!ProfileManager.getInstance(getAppContext()).isShowGaldeRa()) return;

        setStrategyProjectionLoading(true);

        WebRequest request = new WebRequest(ServerTaskId.GET_STRATEGY_PROJECTION.ordinal(), "api/invest/getStrategyProjection", GetStrategyProjectionEntity.class);
        request.setParameter("additionalContributionPerYear", NumberFormatter.format(contributionDollarsPerYear, 2));

        new WebServiceTask(getAppContext(), new RemoteCallListener() {
            @Override
            public void onRemoteCallComplete(Object response) {
                if (!LoginManager.getInstance().isUserAuthenticatedLoginSuccess()) return;
                if (null != response && response instanceof GetStrategyProjectionEntity) {
                    GetStrategyProjectionEntity getStrategyProjectionEntity = (GetStrategyProjectionEntity) response;
                    // Cleared before the listener runs, so the listener already sees loading as
                    // false.
                    setStrategyProjectionLoading(false);
                    if (getStrategyProjectionListener != null) {
                        List<ProjectionSeriesDataPoint> median_series = null;
                        final GetStrategyProjectionEntity.SpData spData = getStrategyProjectionEntity.spData;
                        if (spData != null && spData.projection != null)
                            median_series = spData.projection.median_series;
                        getStrategyProjectionListener.GetStrategyProjectionComplete(median_series);
                    }
                }
            }

            @Override
            public void onRemoteCallError(int errorCode, String errorMessage, List<PCError> pcErrors) {
                setStrategyProjectionLoading(false);
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
    }

    public void refreshStrategyProjection() {
        // The current amount is multiplied by the multiplier of the current frequency;
        // getCurrentContributions and getCurrentFrequency read the same instruction, so amount and
        // multiplier always match.
        double currentContributionDollarsPerYear = getCurrentContributions() * getCurrentFrequency().getMultiplier();
        // Cleared before the request, so the chart shows no preview until a new preview is
        // fetched.
        clearPreviewMedianSeriesData();
        fetchStrategyProjection(currentContributionDollarsPerYear, new GetStrategyProjectionListener() {
            @Override
            public void GetStrategyProjectionComplete(List<ProjectionSeriesDataPoint> projectionSeriesDataPoint) {
                // Stored even when null; getCurrentMedianSeriesData returns an empty list in that
                // case.
                currentMedianSeriesData = projectionSeriesDataPoint;

                BroadcastRegistry.send(new Intent(PROJECTION_REFRESH));
            }
        });
    }

    /**
     * Scales the preview amount by the current frequency's multiplier and compares it with the
     * current contribution scaled the same way. Equal absolute values clear the preview without a
     * request. Otherwise the preview is fetched with the current contribution's sign: a current of
     * -200 and a preview of 300 request -300 times the multiplier, while a current of 200 requests
     * +300 times the multiplier.
     */
    public void getStrategyProjectionPreview(double previewAmountUnits) {
        // derive the preview contribution amount in dollars using the current frequency
        double previewFrequencyMulitplier = getCurrentFrequency().getMultiplier();
        double previewContribution = previewAmountUnits * previewFrequencyMulitplier;

        // based on value from server, derive contribution amounts in as units dollars
        double currentContribution = getCurrentContributions() * previewFrequencyMulitplier;
        // Both sides use the same multiplier, so equal unit amounts give equal doubles and the
        // exact comparison holds; 200 against -200 also counts as equal.
        if (Math.abs(previewContribution) == Math.abs(currentContribution)) {
            clearPreviewMedianSeriesData();

            // The chart is told to redraw right away because no request is made on this path.
            if (chartDataChangeListener != null) {
                chartDataChangeListener.onChartDataChange();
            }
        } else {
            // get the sign for the preview amount as it depends on the contribution up or down
            double sign = (currentContribution >= 0) ? 1 : -1;
            // A negative previewAmountUnits is flipped too, so a preview of -300 against a current
            // of -200 requests +300 times the multiplier.
            previewContribution *= sign;
            fetchStrategyProjection(previewContribution, new GetStrategyProjectionListener() {
                @Override
                public void GetStrategyProjectionComplete(List<ProjectionSeriesDataPoint> projectionSeriesDataPoint) {
                    // Stored even when null; getPreviewMedianSeriesData returns an empty list in
                    // that case.
                    previewMedianSeriesData = projectionSeriesDataPoint;

                    if (chartDataChangeListener != null) {
                        chartDataChangeListener.onChartDataChange();
                    }

                }
            });
        }
    }

    /**
     * Never returns null.
     */
    public List<ProjectionSeriesDataPoint> getPreviewMedianSeriesData() {

        return previewMedianSeriesData != null ? previewMedianSeriesData : new ArrayList<>();
    }

    public void setChartDataChangeListener(ChartDataChangeListener listener) {
        this.chartDataChangeListener = listener;
    }

    public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener) {
        propertyChangeSupport.addPropertyChangeListener(propertyName, listener);
    }

    public void removePropertyChangeListener(String propertyName, PropertyChangeListener listener) {
        propertyChangeSupport.removePropertyChangeListener(propertyName, listener);
    }

    /**
     * Stores the new value before firing, so a listener reading isStrategyHistoryLoading sees the
     * new value.
     */
    public void setAccountHistoryLoading(boolean newValue) {
        boolean oldValue = strategyHistoryLoading;
        strategyHistoryLoading = newValue;
        propertyChangeSupport.firePropertyChange(ACCOUNT_HISTORY_LOADING, oldValue, strategyHistoryLoading);
    }

    public void setStrategyProjectionLoading(boolean newValue) {
        boolean oldValue = strategyProjectionLoading;
        strategyProjectionLoading = newValue;
        propertyChangeSupport.firePropertyChange(STRATEGY_PROJECTION_LOADING, oldValue, strategyProjectionLoading);
    }

    public boolean isStrategyHistoryLoading() {
        return strategyHistoryLoading;
    }

    public boolean isStrategyProjectionLoading() {
        return strategyProjectionLoading;
    }

    public List<AccountSummary> getAccountSummaries() {
        return accountSummaries;
    }

    /**
     * Returns null only for ids missing from the map; every enum id is present once resetState has
     * run.
     */
    public DataSeries2 getIndexSeries(ePERSONAL_STRATEGY_SERIES series) {
        return indexSeriesById.get(series.getSeriesID());
    }

    public DataSeries2 getIndexSeries(String seriesId) {
        return indexSeriesById.get(seriesId);
    }

    /**
     * Takes the Y value of the last MAIN_SERIES point, which is the latest date because points are
     * added in ascending date order; returns null when there are no points.
     */
    public Double getCurrentPerformanceDouble() {
        List<PCDataPoint> dataPoints = getIndexSeries(ePERSONAL_STRATEGY_SERIES.MAIN_SERIES).getDataPoints();
        Double performanceDouble = null;
        if (dataPoints != null && !dataPoints.isEmpty()) {
            PCDataPoint pcDataPoint = dataPoints.get(dataPoints.size() - 1);
            performanceDouble = new Double(pcDataPoint.getY());
        }
        return performanceDouble;
    }

    /**
     * Only hands back the cached list: the listener is called at once when the list has entries,
     * nothing happens when it is empty or the listener is null, and no request is made.
     */
    public void getMarketCommentaries(@Nullable final GetMarketCommentariesListener marketCommentariesListener) {
        if (marketCommentaries != null && !marketCommentaries.isEmpty() && marketCommentariesListener != null) {
            marketCommentariesListener.onGetMarketCommentariesComplete(marketCommentaries);
        }
    }

    /**
     * Trade-reason transactions from the full lookup, limited to the selected STRATEGY_ACTIVITY
     * date range, with no extra matcher.
     */
    public final List<Transaction> getTradeActivity() {
        final Context context = getAppContext();
        TransactionManager transactionManager = TransactionManager.getInstance(context);
        LongSparseArray<Transaction> transactions = transactionManager.getTransactionsLookup();
        List<Transaction> filteredTransactions = TransactionFilters.filterTransactions(context,
                transactions,
                DateRangeType.STRATEGY_ACTIVITY,
                null,
                TransactionFilterType.Trade_Reason,
                false,
                null,
                null
        );
        return filteredTransactions;
    }

    /**
     * Label for the same STRATEGY_ACTIVITY range that limits the trade activity.
     */
    public String getActivityDateRangeStr() {
        final DateRange dateRange = DateRangeSelectionManager.getInstance().getSelectedDateRange(DateRangeType.STRATEGY_ACTIVITY);
        return DateFormatUtils.getDateRangeLabel(getAppContext(), dateRange);
    }

    /**
     * Groups trade activity by the date keys from mapTransactionsByTime, then sums each category
     * within a date. Tax-advantaged dividends are counted under DIVIDEND_RECEIVED. For example,
     * two trades in one category on the same date with amounts 10 and -4, one not yet viewed, add
     * 6 to the amount, 2 to the total and 1 to the unread count of that date's entry, on top of
     * whatever the cloned category already held.
     */
    public Map<Date, List<TransactionCategory>> getCategoryGroupedTradeActivity() {
        TransactionManager transactionManager = TransactionManager.getInstance(getAppContext());
        Map<Date, List<Transaction>> transactionDateMap = transactionManager.mapTransactionsByTime(getTradeActivity(), false, true, false);

        // newest dates first
        Map<Date, List<TransactionCategory>> categoryDateMap = new TreeMap<>(new Comparator<Date>() {
            // Compares in reverse, so the newest date comes first when the map is iterated.
            @Override
            public int compare(Date o1, Date o2) {
                return o2.compareTo(o1);
            }
        });

        // Reused for each date and cleared after it, so sums never carry over from one date to the
        // next.
        Map<String, TransactionCategory> categories = new HashMap<>();
        for (Map.Entry<Date, List<Transaction>> entry : transactionDateMap.entrySet()) {
            Date d = entry.getKey();
            List<Transaction> transactions = entry.getValue();

            for (Transaction t : transactions) {
                TransactionCategory rollup = transactionManager.getTransactionCategory(t);
                // Tax-advantaged dividends are counted under the plain dividend category, so both
                // appear as one row.
                if (TransactionCategory.isDividendReceivedTaxAdvantaged(rollup.transactionCategoryKey)) {
                    rollup = transactionManager.getTransactionCategory("DIVIDEND_RECEIVED");
                }
                // Keyed by the rollup's id, so every transaction that maps to the same category
                // adds into one entry.
                if (categories.containsKey(rollup.transactionCategoryId())) {
                    TransactionCategory category = categories.get(rollup.transactionCategoryId());
                    category.amount += t.amount;
                    category.totalTransactions += 1;
                    if (!t.hasViewed) {
                        category.unreadTransactions += 1;
                    }
                } else {
                    // The sums are applied to the clone, not to the category object that
                    // getTransactionCategory returned.
                    TransactionCategory c = (TransactionCategory) rollup.clone();
                    c.amount += t.amount;
                    c.totalTransactions += 1;
                    if (!t.hasViewed) {
                        c.unreadTransactions += 1;
                    }
                    categories.put(rollup.transactionCategoryId(), c);
                }
            }
            // Values are copied into a new list before the clear below; their order within a date
            // follows HashMap iteration and is not fixed.
            categoryDateMap.put(d, new ArrayList<>(categories.values()));
            categories.clear();
        }

        return categoryDateMap;
    }

    /**
     * Counts transactions with hasViewed false in the same filtered trade set that
     * getTradeActivity returns.
     */
    public int getUnreadTradeActivity() {
        List<Transaction> trades = getTradeActivity();
        int unreadCount = 0;
        for (int i = 0; i < trades.size(); ++i) {
            if (!trades.get(i).hasViewed) {
                ++unreadCount;
            }
        }
        return unreadCount;
    }

    /**
     * Trade activity for one category key, limited to the STRATEGY_ACTIVITY range. For a
     * dividend-received key, the tax-advantaged dividend category matches too, the same as the
     * rollup in getCategoryGroupedTradeActivity. An unknown key (id -1) passes no matcher, which
     * gives the same result as getTradeActivity.
     */
    public List<Transaction> getTradeActivityByCategoryKey(String categoryKey) {
        final Context context = getAppContext();
        TransactionManager transactionManager = TransactionManager.getInstance(context);

        final long categoryId = transactionManager.getCategoryIdByCategoryKey(categoryKey);
        long rollupCategoryId = -1;
        // Stays -1 for every other key, and the matcher below then skips the second test.
        if(TransactionCategory.isDividendReceived(categoryKey)) {
            rollupCategoryId = transactionManager.getCategoryIdByCategoryKey("DIVIDEND_RECEIVED_TAX_ADVANTAGED");
        }
        // Copied to a final local so the anonymous matcher can read it.
        final long finalRollupCategoryId = rollupCategoryId;
        LongSparseArray<Transaction> transactions = transactionManager.getTransactionsLookup();
        List<Transaction> filteredTransactions = TransactionFilters.filterTransactions(context,
                transactions,
                DateRangeType.STRATEGY_ACTIVITY,
                null,
                TransactionFilterType.Trade_Reason,
                false,
                null,
                ((categoryId == -1) ? null : new TransactionFilters.Matcher() {
                    @Override
                    public boolean onTransactionFilterMatcher(Transaction transaction) {
                        if (transaction.categoryId == categoryId) {
                            return true;
                        }
                        // The >= 0 test also skips the rollup when the tax-advantaged key itself
                        // maps to -1.
                        if (finalRollupCategoryId >= 0 && transaction.categoryId == finalRollupCategoryId) {
                            return true;
                        }
                        return false;
                    }
                })
        );
        return filteredTransactions;
    }

    /**
     * Case-insensitive position in seriesList: "^pc_us_bonds" gives 3, while MAIN_SERIES,
     * PORTFOLIO or unknown ids give -1.
     */
    public int positionForId(String id) {
        for (int i = 0; i < seriesList.size(); i++) {
            if (seriesList.get(i).getSeriesID().equalsIgnoreCase(id)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Needs at least two points, since a single point is only the baseline; every enum id is in
     * the map once resetState has run.
     */
    public boolean shouldDisplayIndexPercentageValue(ePERSONAL_STRATEGY_SERIES series) {
        // Show if data contains more than a baseline
        return indexSeriesById.get(series.getSeriesID()).getDataPoints().size() >= 2;
    }

    /**
     * Y value of the series' last, and so latest, point, or null when it has none.
     */
    public Double getIndexPercentageValue(ePERSONAL_STRATEGY_SERIES series) {
        Double indexPercent = null;

        List<PCDataPoint> dataPoints = indexSeriesById.get(series.getSeriesID()).getDataPoints();

        if (dataPoints != null && !dataPoints.isEmpty()) {
            PCDataPoint data = dataPoints.get(dataPoints.size() - 1);
            indexPercent = new Double(data.getY());
        }
        return indexPercent;
    }

    /**
     * Enum ids take priority and give their display string; otherwise, unless userAccountId is -1,
     * the account name from the latest summaries is used; "" when neither matches.
     */
    public String getSeriesDisplayString(String seriesId, long userAccountId) {
        for (ePERSONAL_STRATEGY_SERIES series : ePERSONAL_STRATEGY_SERIES.values()) {
            if (series.getSeriesID().equals(seriesId)) {
                return ResourceStrings.getString(series.getDisplayStrId());
            }
        }

        if (-1 != userAccountId) {
            for (AccountSummary summary : accountSummaries) {
                if (summary.userAccountId == userAccountId) {
                    return summary.accountName;
                }
            }
        }
        return "";
    }

    /**
     * Loads standing funding instructions when the user is logged in. An entity response with
     * instructions replaces fundingInstructions and rebuilds the periodic subset and the
     * enrollment map. For example, instructions (enrollment 5, source 9), (enrollment 5, source
     * 11) and (enrollment 0, source 3) give {5: [9, 11]}.
     */
    public void queryStandingFundingInstruction(final QueryStandingFundingInstructionListener queryStandingFundingInstructionListener) {
        if (!LoginManager.getInstance().isUserAuthenticatedLoginSuccess()) return;

        WebRequest request = new WebRequest(ServerTaskId.GET_STANDING_FUNDING_INSTRUCTIONS.ordinal(), "api/newaccount/getStandingFundingInstructions", GetStandingFundingInstructionsEntity.class);
        fundingInstructionLoading = true;
        new WebServiceTask(appContext, new RemoteCallListener() {
            @Override
            public void onRemoteCallComplete(Object response) {
                if (!LoginManager.getInstance().isUserAuthenticatedLoginSuccess()) return;
                if (null != response && response instanceof GetStandingFundingInstructionsEntity) {
                    GetStandingFundingInstructionsEntity getStandingFundingInstructionsEntity = (GetStandingFundingInstructionsEntity) response;
                    // A response without instructions keeps all earlier lists, but still clears
                    // the loading flag and calls the listener.
                    if (getStandingFundingInstructionsEntity.getInstructions() != null && enrollmentSourceAccounts != null) {
                        fundingInstructions = getStandingFundingInstructionsEntity.getInstructions();
                        // Both are cleared in place, so any list reference handed out earlier sees
                        // the new contents.
                        periodicFundingInstructions.clear();
                        enrollmentSourceAccounts.clear();
                        for (FundingInstruction instruction : fundingInstructions) {
                            if (instruction.getType() == FundingInstruction.eInstructionType.PERIODIC_INSTRUCTION) {
                                periodicFundingInstructions.add(instruction);
                            }

                            // Instructions with a zero or negative enrollment or source id get no
                            // entry.
                            if (instruction.enrollmentId > 0 && instruction.sourceAccountId > 0) {
                                if (!enrollmentSourceAccounts.containsKey(instruction.enrollmentId)) {
                                    List<Long> accountList = new ArrayList<>();
                                    accountList.add(instruction.sourceAccountId);
                                    enrollmentSourceAccounts.put(instruction.enrollmentId, accountList);
                                } else {
                                    List<Long> accountList = enrollmentSourceAccounts.get(instruction.enrollmentId);
                                    accountList.add(instruction.sourceAccountId);
                                }
                            }
                        }
                    }
                    // The flag is cleared before the listener runs, so the listener sees loading
                    // as false.
                    fundingInstructionLoading = false;

                    if (queryStandingFundingInstructionListener != null) {
                        queryStandingFundingInstructionListener.QueryStandingFundingInstructionComplete();
                    }
                }
            }

            @Override
            public void onRemoteCallError(int errorCode, String errorMessage, List<PCError> pcErrors) {
                fundingInstructionLoading = false;
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
    }

    /**
     * Returns the field itself, so a caller's reference is cleared and refilled by each new
     * response.
     */
    public List<FundingInstruction> getPeriodicFundingInstructions() {
        return periodicFundingInstructions;
    }

    /**
     * Returns 0 when there are no instructions at all, or when none of them is periodic. With
     * exactly one periodic instruction it returns that instruction's raw amount, in that
     * instruction's own frequency. With several, it sums their monthly equivalents; for example,
     * 100 and 50 give 150, and getCurrentFrequency then reports MONTHLY.
     */
    public double getCurrentContributions() {
        double amount = 0;
        if (fundingInstructions.isEmpty()) {
            return amount;
        }
        if (periodicFundingInstructions.size() == 1) {
            amount = periodicFundingInstructions.get(0).amount;
        } else {
            for (FundingInstruction instruction : periodicFundingInstructions) {
                amount += instruction.getMonthlyContributionAmount();
            }
        }
        return amount;
    }

    public boolean isFundingInstructionLoading() {
        return fundingInstructionLoading;
    }

    public boolean isStrategyStrategyLoading() {
        return strategyStrategyLoading;
    }

    /**
     * Uses the same branches as getCurrentContributions, so the amount and this frequency always
     * describe the same unit: the single periodic instruction's frequency, otherwise MONTHLY.
     */
    public FundingInstruction.eFundingFrequency getCurrentFrequency() {
        return fundingInstructions.isEmpty() ?
                FundingInstruction.eFundingFrequency.MONTHLY :
                (periodicFundingInstructions.size() == 1) ?
                        periodicFundingInstructions.get(0).getFrequency() :
                        FundingInstruction.eFundingFrequency.MONTHLY;
    }

    public void clearPreviewMedianSeriesData() {
        previewMedianSeriesData = new ArrayList<>();
    }

    public void updateRecurringContribution(final double amountUnits) {
        if (!LoginManager.getInstance().isUserAuthenticatedLoginSuccess()) return;
        WebRequest request = new WebRequest(ServerTaskId.UPDATE_RECURRING_CONTRIBUTION.ordinal(), "api/invest/updateRecurringContribution", UpdateRecurringContributionEntity.class);
        // Amount formatted with two decimals.
        request.setParameter("additionalContributionPerYear", NumberFormatter.format(amountUnits, 2));

        new WebServiceTask(getAppContext(), new RemoteCallListener() {
            @Override
            public void onRemoteCallComplete(Object response) {
                if (!LoginManager.getInstance().isUserAuthenticatedLoginSuccess()) return;
                if (null != response && response instanceof UpdateRecurringContributionEntity) {
                    UpdateRecurringContributionEntity entity = (UpdateRecurringContributionEntity) response;
                }
            }

            @Override
            public void onRemoteCallError(int errorCode, String errorMessage, List<PCError> pcErrors) {
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
    }

    /**
     * Calls the listener with the gains map from the response, or with the error message.
     * execute() runs the task on AsyncTask's serial executor, behind other execute() tasks, while
     * most fetches here use THREAD_POOL_EXECUTOR.
     */
    public void getAccountGains(final GetAccountGainsListener accountGainsListener) {
        if (!LoginManager.getInstance().isUserAuthenticatedLoginSuccess()) return;
        if (!ProfileManager.getInstance(getAppContext()).isShowGaldeRa()) return;
        WebRequest request = new WebRequest(ServerTaskId.GET_ACCOUNT_GAINS.ordinal(), "api/invest/getAccountGains", GetAccountGainsEntity.class);
        new WebServiceTask(getAppContext(), new RemoteCallListener() {
            @Override
            public void onRemoteCallComplete(Object response) {
                if (!LoginManager.getInstance().isUserAuthenticatedLoginSuccess()) return;
                // instanceof is also false for null, so no separate null check is needed.
                if (response instanceof GetAccountGainsEntity) {
                    GetAccountGainsEntity getAccountGainsEntity = (GetAccountGainsEntity) response;
                    if (accountGainsListener != null) {
                        accountGainsListener.onGetAccountGainsComplete(getAccountGainsEntity.spData.accountGains);
                    }
                }
            }

            @Override
            public void onRemoteCallError(int errorCode, String errorMessage, List<PCError> pcErrors) {
                if (accountGainsListener != null) {
                    accountGainsListener.onGetAccountGainsError(errorMessage);
                }
            }
        }).execute(request);
    }

    /**
     * Returns null when gain/loss is disabled. When nothing is cached yet, it starts the request
     * and returns null at once; the result arrives with the ACCOUNT_GAINS_REFRESH broadcast, and
     * the next call returns it.
     */
    public Map<String, TaxableGains.AccountGain> getAccountGains() {
        if (!BaseProfileManager.getInstance().isGainLossEnabled()) {
            return null;
        }
        if (accountGains == null) {
            getAccountGains(new GetAccountGainsListener() {
                @Override
                public void onGetAccountGainsComplete(Map<String, TaxableGains.AccountGain> gains) {
                    accountGains = gains;
                    BroadcastRegistry.send(new Intent(ACCOUNT_GAINS_REFRESH));
                }

                @Override
                public void onGetAccountGainsError(String errorMessage) {
                    // Prevent repeat failed calls
                    accountGains = new HashMap<>();
                    // Sent on error as well, so receivers stop waiting and read the empty map.
                    BroadcastRegistry.send(new Intent(ACCOUNT_GAINS_REFRESH));
                }
            });
        }
        return accountGains;
    }

    /**
     * Same flow as the account gains request, but for monthly gains, and also on the serial
     * executor through execute().
     */
    public void getMonthlyGains(GetMonthlyGainsListener monthlyGainsListener) {
        if (!LoginManager.getInstance().isUserAuthenticatedLoginSuccess()) return;
        if (!ProfileManager.getInstance(getAppContext()).isShowGaldeRa()) return;
        WebRequest request = new WebRequest(ServerTaskId.GET_MONTHLY_GAINS.ordinal(), "api/invest/getMonthlyGains", GetMonthlyGainsEntity.class);
        new WebServiceTask(getAppContext(), new RemoteCallListener() {
            @Override
            public void onRemoteCallComplete(Object response) {
                if (!LoginManager.getInstance().isUserAuthenticatedLoginSuccess()) return;
                if (response instanceof GetMonthlyGainsEntity) {
                    GetMonthlyGainsEntity getMonthlyGainsEntity = (GetMonthlyGainsEntity) response;
                    if (monthlyGainsListener != null) {
                        monthlyGainsListener.onGetMonthlyGainsComplete(getMonthlyGainsEntity.spData.monthlyGains);
                    }
                }
            }

            @Override
            public void onRemoteCallError(int errorCode, String errorMessage, List<PCError> pcErrors) {
                if (monthlyGainsListener != null) {
                    monthlyGainsListener.onGetMonthlyGainsError(errorMessage);
                }
            }
        }).execute(request);
    }

    /**
     * Mirrors getAccountGains: null when gain/loss is disabled, otherwise the cached list, with a
     * request started while it is null; the result arrives with the MONTHLY_GAINS_REFRESH
     * broadcast.
     */
    public List<TaxableGains.MonthlyGain> getMonthlyGains() {
        if (!BaseProfileManager.getInstance().isGainLossEnabled()) {
            return null;
        }
        if (monthlyGains == null) {
            getMonthlyGains(new GetMonthlyGainsListener() {
                @Override
                public void onGetMonthlyGainsComplete(List<TaxableGains.MonthlyGain> gains) {
                    monthlyGains = gains;
                    BroadcastRegistry.send(new Intent(MONTHLY_GAINS_REFRESH));
                }

                @Override
                public void onGetMonthlyGainsError(String errorMessage) {
                    // Prevent repeat failed calls
                    monthlyGains = new ArrayList<>();
                    // Sent on error as well, with the empty list.
                    BroadcastRegistry.send(new Intent(MONTHLY_GAINS_REFRESH));
                }
            });
        }
        return monthlyGains;
    }

    /**
     * Exposed as read-only LiveData; all changes go through the MutableLiveData field.
     */
    public LiveData<EnumSet<DataStatus>> getStrategyRecommendationDataStatus() {
        return strategyRecommendationDataStatus;
    }

    /**
     * Asks the server to generate a recommendation, then records the stage on the user's
     * milestone. The listener hears of success only after the milestone update succeeds; an error
     * in either step reaches onGenerateStrategyRecommendationError.
     */
    public void generateStrategyRecommendation(@Nullable final GenerateStrategyRecommendationListener generateStrategyRecommendationListener) {
        WebRequest request = new WebRequest(ServerTaskId.GENERATE_STRATEGY_RECOMMENDATION.ordinal(), "api/strategy/generateStrategyRecommendation", GenerateStrategyRecommendationEntity.class);

        new WebServiceTask(getAppContext(), new RemoteCallListener() {
            @Override
            public void onRemoteCallComplete(Object response) {
                if (!LoginManager.getInstance().isUserAuthenticatedLoginSuccess()) return;
                if (response instanceof GenerateStrategyRecommendationEntity) {
                    final GenerateStrategyRecommendationEntity entity = (GenerateStrategyRecommendationEntity) response;
                    // The stage "STRATEGY_REVIEW_NO_REC" in any letter case marks the milestone
                    // DONE; any other stage leaves it IN_PROGRESS.
                    UserMilestone.UserMilestoneStatus status = entity.spData.stage.equalsIgnoreCase("STRATEGY_REVIEW_NO_REC") ? UserMilestone.UserMilestoneStatus.DONE : UserMilestone.UserMilestoneStatus.IN_PROGRESS;
                    updateStrategyReviewMilestoneStatus(entity.spData, status, new StrategyRecommendationActionListener() {
                        @Override
                        public void onRecommendationActionSuccess() {
                            if (generateStrategyRecommendationListener != null) {
                                generateStrategyRecommendationListener.onGenerateStrategyRecommendationSuccess();
                            }
                        }

                        @Override
                        public void onRecommendationActionError(String errorMessage) {
                            if (generateStrategyRecommendationListener != null) {
                                generateStrategyRecommendationListener.onGenerateStrategyRecommendationError(errorMessage);
                            }
                        }
                    });
                }
            }

            @Override
            public void onRemoteCallError(int errorCode, String errorMessage, List<PCError> pcErrors) {
                if (generateStrategyRecommendationListener == null) return;
                generateStrategyRecommendationListener.onGenerateStrategyRecommendationError(errorMessage);
            }
        }).execute(request);
    }

    public void updateStrategyReviewMilestoneStatus(@NonNull final StrategyRecommendation.StrategyRecommendationResult result, final UserMilestone.UserMilestoneStatus status, @Nullable final StrategyRecommendationActionListener callback) {
        // Builds the milestone comment as JSON text; for example, an SRI recommendation named A
        // against a current strategy named B gives
        // {"isSRIStrategy":true,"recommended":"A","current":"B"}.
        String recommendationComments = String.format("{\"isSRIStrategy\":%s,\"recommended\":\"%s\",\"current\":\"%s\"}", result.allocation.recommended.isSRIStrategy, result.allocation.recommended.name, result.allocation.current.name);
        PlanningHistoryManager.getInstance().updateUserMilestone(result.userMilestoneId, status.name(), recommendationComments, new PlanningHistoryManager.UpdateUserMilestoneListener() {
            @Override
            public void onUpdateUserMilestoneListenerComplete(UserMilestone userMilestone) {
                // A successful milestone update marks the recommendation stale before the callback
                // runs, so the next getStrategyRecommendation call refetches.
                LiveDataStatus.markNeedsRefresh(strategyRecommendationDataStatus);
                if (callback != null) {
                    callback.onRecommendationActionSuccess();
                }
            }

            @Override
            public void onUpdateUserMilestoneListenerError(List<PCError> pcErrors, String errorMessage) {
                if (callback != null) {
                    callback.onRecommendationActionError(errorMessage);
                }
            }
        });
    }

    @Nullable
    public StrategyRecommendation getStrategyRecommendation() {

        // Fetches only when the status needs a refresh. The status is marked loading before the
        // request starts, and the cached value, which may be null or stale, is returned at once.
        if (LiveDataStatus.needsRefresh(strategyRecommendationDataStatus)) {
            LiveDataStatus.markLoading(strategyRecommendationDataStatus);

            WebRequest request = new WebRequest(ServerTaskId.GET_STRATEGY_RECOMMENDATION.ordinal(), "api/strategy/getStrategyRecommendation", GetStrategyRecommendationEntity.class);

            new WebServiceTask(getAppContext(), new RemoteCallListener() {
                @Override
                public void onRemoteCallComplete(Object response) {
                    // A response after logout sets the status back to NEEDS_REFRESH, so a later
                    // call tries again.
                    if (!LoginManager.getInstance().isUserAuthenticatedLoginSuccess()) {
                        LiveDataStatus.markNeedsRefresh(strategyRecommendationDataStatus);
                        return;
                    }
                    if (response instanceof GetStrategyRecommendationEntity) {
                        GetStrategyRecommendationEntity getStrategyRecommendationEntity = (GetStrategyRecommendationEntity) response;
                        strategyRecommendation = getStrategyRecommendationEntity.spData;
                    }
                    // Marked loaded even when the response is of another type, in which case the
                    // previous recommendation stays.
                    LiveDataStatus.markLoaded(strategyRecommendationDataStatus);
                }

                @Override
                public void onRemoteCallError(int errorCode, String errorMessage, List<PCError> pcErrors) {
                    // An error keeps the old value and sets the status to NEEDS_REFRESH, so the
                    // next getStrategyRecommendation call retries.
                    LiveDataStatus.markNeedsRefresh(strategyRecommendationDataStatus);
                }
            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
        }

        return strategyRecommendation;
    }

    public void acceptStrategyRecommendation(boolean isSRIStrategy, @Nullable String userNotes, @Nullable StrategyRecommendationActionListener callback) {
        // With no recommendation, or no accept action, performRecommendationAction gets null and
        // reports success without a request.
        NavigationAction action = strategyRecommendation != null ? strategyRecommendation.getAcceptAction() : null;
        if (action != null && action.data != null) {
            // Sets the URL-encoded isSRIStrategy value in the action's parameters to the user's
            // choice: if isSRIStrategy is true, each encoded false value becomes true, and if it
            // is false, the reverse; parameters that already match stay unchanged.
            String replaceStr = isSRIStrategy ? "isSRIStrategy%22%3Afalse" : "isSRIStrategy%22%3Atrue";
            String replacedWithStr = isSRIStrategy ? "isSRIStrategy%22%3Atrue" : "isSRIStrategy%22%3Afalse";
            action.data.apiParam = action.data.apiParam.replace(replaceStr, replacedWithStr);
        }
        performRecommendationAction(action, userNotes, callback);
    }

    public void rejectStrategyRecommendation(@Nullable StrategyRecommendationActionListener callback) {
        // Sends no user note; the action comes from the cached recommendation.
        NavigationAction action = strategyRecommendation != null ? strategyRecommendation.getRejectAction() : null;
        performRecommendationAction(action, null, callback);
    }

    /**
     * Sends the action's own API path and parameters as a custom request, adding the user's note
     * only when it is non-empty. With no action or no action data, it reports success at once
     * without a request. A completed request broadcasts USER_FP_TOPIC_UPDATED and marks the
     * recommendation stale before calling back.
     */
    public final void performRecommendationAction(@Nullable NavigationAction action, @Nullable String message, @Nullable StrategyRecommendationActionListener callback) {
        WebRequest request = action != null && action.data != null ? WebRequest.buildCustomRequest(action.data.apiPath, action.data.apiParam) : null;
        if (request != null && !TextUtils.isEmpty(message)) {
            request.setParameter("userMilestoneMessage", message);
        }

        if (request == null) {
            if (callback != null) {
                callback.onRecommendationActionSuccess();
            }
            return;
        }

        new WebServiceTask(ContextHolder.getAppContext(), new RemoteCallListener() {
            @Override
            public void onRemoteCallComplete(Object response) {
                // Runs for every completed response, without the login check the other callbacks
                // make.
                BroadcastRegistry.send(new Intent("USER_FP_TOPIC_UPDATED"));
                LiveDataStatus.markNeedsRefresh(strategyRecommendationDataStatus);
                if (callback != null) {
                    callback.onRecommendationActionSuccess();
                }
            }

            @Override
            public void onRemoteCallError(int errorCode, String errorMessage, List<PCError> pcErrors) {
                if (callback != null) {
                    callback.onRecommendationActionError(errorMessage);
                }
            }
        }).execute(request);
    }

    public Double getSinceInceptionDouble() {
        return sinceInceptionDouble;
    }

    public String getSinceInceptionPercentage() {
        // Formats with two decimals through CurrencyFormatter; shows the not-available string
        // while no history has supplied a value.
        return sinceInceptionDouble == null ? ResourceStrings.getString(R.string.data_not_available) : CurrencyFormatter.format(sinceInceptionDouble, true, false, 2);
    }

    public Strategy getStrategy() {
        return strategy;
    }

    public Date getInitialClientTradingDate() {
        return initialClientTradingDate;
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        final String propertyName = evt.getPropertyName();
        // Other property names are ignored.
        if (propertyName.equals("hasChanged")) {
            Object source = evt.getSource();
            final DateRange dateRange = DateRangeSelectionManager.getInstance().getSelectedDateRange(DateRangeType.STRATEGY_PERFORMANCE);
            // Identity test: events from a DateRange that is no longer the selected
            // STRATEGY_PERFORMANCE range are ignored.
            if (source == dateRange) {
                // always is true, so any change of the range refetches, including a later start
                // date that fetchPerformanceHistories alone would skip.
                fetchPerformanceHistories(true, true);
            }
        }
    }

}
