/*
 * Keeps one shared store of the signed-in user's investment strategy data and loads it from server
 * endpoints through WebServiceTask calls, whose callbacks write results into fields, broadcast
 * named intents and call optional listeners. A session-start broadcast triggers fetchStrategy,
 * which moves the performance date range, loads performance histories into per-key line series and
 * restarts the account gains fetch; a session-end broadcast wipes everything through resetState.
 * Two status holders coexist: the dataStatuses set, driven by the standing funding instruction
 * fetch, and the dataStatusData LiveData, which gates the recommendation fetch and is marked stale
 * after recommendation actions or retirement plan updates. Projection requests derive their yearly
 * contribution from the funding instructions, so they depend on fetchStandingFundingInstructions
 * having filled them. The series map and the balance sum share one ReentrantLock.
 */
package galdera;

import static com.bridezo.pcapandroid.core.model.DataStatus.NEEDS_REFRESH;
import static com.bridezo.pcapandroid.core.model.DataStatus.REFRESHED;
import static com.bridezo.pcapandroid.core.model.DataStatus.REFRESHING;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.LongSparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.bridezo.pcapandroid.core.manager.AccountManager;
import com.bridezo.pcapandroid.core.manager.BaseLoginManager;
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
import com.bridezo.pcapandroid.pwfinancialroadmap.model.UserMilestone;
import com.bridezo.pcapandroid.pwpersonalstrategy.model.FundingInstruction;
import com.bridezo.pcapandroid.pwpersonalstrategy.model.Strategy;
import com.bridezo.pcapandroid.pwpersonalstrategy.model.StrategyProjection;
import com.bridezo.pcapandroid.pwpersonalstrategy.model.StrategyRecommendation;
import com.bridezo.pcapandroid.pwpersonalstrategy.model.TaxableGains.AccountGain;
import com.bridezo.pcapandroid.pwpersonalstrategy.model.TaxableGains.MonthlyGain;
import com.bridezo.pcapandroid.pwpersonalstrategy.net.GetAccountGainsEntity;
import com.bridezo.pcapandroid.pwpersonalstrategy.net.GetMonthlyGainsEntity;
import com.bridezo.pcapandroid.pwpersonalstrategy.net.GetStrategyEntity;
import com.bridezo.pcapandroid.pwpersonalstrategy.net.GetStrategyProjectionEntity;
import com.bridezo.pcapandroid.pwpersonalstrategy.net.entity.classes.GenerateStrategyRecommendationEntity;
import com.bridezo.pcapandroid.pwpersonalstrategy.net.entity.classes.GetMarketCommentariesEntity.PCMarketCommentary;
import com.bridezo.pcapandroid.pwpersonalstrategy.net.entity.classes.GetPerformanceHistoriesEntity;
import com.bridezo.pcapandroid.pwpersonalstrategy.net.entity.classes.GetStandingFundingInstructionsEntity;
import com.bridezo.pcapandroid.pwpersonalstrategy.net.entity.classes.GetStrategyRecommendationEntity;
import com.bridezo.pcapandroid.util.broadcast.BroadcastManager;
import com.bridezo.pcapandroid.util.broadcast.BroadcastObserver;
import com.bridezo.peacock.plot.datapoint.PCDataPoint;
import com.bridezo.peacock.plot.dataseries.LineDataSeries;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.locks.ReentrantLock;

import app.chart.ChartType;
import app.core.AppContext;
import app.core.NumberFormatUtils;
import app.core.NumberUtils;
import app.helpers.DataStatusUtils;
import app.helpers.DateRange;
import app.helpers.DateUtils2;
import app.helpers.TextFormatter;
import app.helpers.ThemeColors;
import app.helpers.TransactionFilter;
import app.resources2.ResourceIdLookup;
import app.resources2.StringResourceIds;
import app.roadmap.MilestoneManager;
import chart.style.StrokeStyle;

/**
 * Manages personal strategy data: performance series, projections, funding
 * instructions, recommendations and gains.
 */
public class GaldeRaManager implements PropertyChangeListener {
    /**
     * Shared instance, created lazily by getInstance; the constructor registers broadcast
     * observers, so each new instance adds another set of registrations.
     */
    private static GaldeRaManager instance;

    /**
     * Creates the instance on the first call and returns that same object on every later call; the
     * constructor is public, so other instances can still be built directly.
     */
    public static GaldeRaManager getInstance() {
        if (instance == null) {
            instance = new GaldeRaManager();
        }

        return instance;
    }

    /**
     * Told the outcome of generateRecommendation; success is reported only after the follow-up
     * milestone save also succeeds.
     */
    public interface GenerateRecommendationListener {
        void onGenerateStrategyRecommendationSuccess();
        void onGenerateStrategyRecommendationError(String errorDescription);
    }

    /**
     * Told the outcome of a recommendation accept, reject or milestone save; the error form
     * carries the server reason or milestone error message.
     */
    public interface RecommendationActionListener {
        void onRecommendationActionSuccess();
        void onRecommendationActionError(String errorDescription);
    }

    /**
     * Receives the cached market commentaries; notifyMarketCommentaries calls it only when that
     * list is non-empty.
     */
    public interface MarketCommentariesListener {
        void onGetMarketCommentariesComplete(List<PCMarketCommentary> marketCommentaries);
    }

    /**
     * Receives the account gains map from fetchAccountGains, keyed as the server entity keys it,
     * or the server reason on failure.
     */
    public interface AccountGainsListener{
        void onAccountGainsSuccess(Map<String , AccountGain> accountGains);
        void onAccountGainsError(String  errorDescription);
    }

    /**
     * Receives the monthly gains list from fetchMonthlyGains, or the server reason on failure.
     */
    public interface MonthlyGainsListener{
        void onMonthlyGainsSuccess(List<MonthlyGain> monthlyGains);
        void onMonthlyGainsError(String errorDescription);
    }

    // Line series plotted on the strategy performance chart
    public enum SeriesType {
        /**
         * Key matched against the per-date value maps built from the performance history response;
         * MAIN_SERIES has no index or percentage resource, so both ids are 0.
         */
        MAIN_SERIES  ("aggregatePerformance",
                ThemeColors.getLinkOrange(),
                TextFormatter.resolveStringRes(StringResourceIds.strategy_series_main),0,0 ),
        /**
         * The benchmark entries below use the same gray color and differ only in key, label and
         * resource ids; they are the four listed in seriesOrder.
         */
        BLENDED_SERIES ("^PC_BLENDED",
                ThemeColors.getBorderGray(),
                TextFormatter.resolveStringRes(StringResourceIds.index_blended), ResourceIdLookup.personal_strategy_performance_blended_index_id, ResourceIdLookup.personal_strategy_performance_blended_percentage_id),
        US_STOCKS_SERIES("^PC_US_STOCKS",
                ThemeColors.getBorderGray(),
                TextFormatter.resolveStringRes(StringResourceIds.index_pc_us_stocks), ResourceIdLookup.personal_strategy_performance_us_stocks_index_id, ResourceIdLookup.personal_strategy_performance_us_stocks_percentage_id),
        INTL_STOCKS_SERIES ("^PC_INTL_STOCKS",
                ThemeColors.getBorderGray(),
                TextFormatter.resolveStringRes(StringResourceIds.index_pc_intl_stock), ResourceIdLookup.personal_strategy_performance_intl_stocks_index_id, ResourceIdLookup.personal_strategy_performance_intl_stocks_percentage_id),
        US_BONDS_SERIES ("^PC_US_BONDS",
                ThemeColors.getBorderGray(),
                TextFormatter.resolveStringRes(StringResourceIds.index_pc_us_bond), ResourceIdLookup.personal_strategy_performance_us_bonds_index_id, ResourceIdLookup.personal_strategy_performance_us_bonds_percentage_id),
        /**
         * PORTFOLIO has a key and resources but is left out of seriesOrder, so indexOfSeries
         * returns -1 for it.
         */
        PORTFOLIO("PC_PORTFOLIO",
                ThemeColors.getBorderGray(),
                TextFormatter.resolveStringRes(StringResourceIds.strategy_series_portfolio), ResourceIdLookup.personal_strategy_performance_portfolio_index_id, ResourceIdLookup.personal_strategy_performance_portfolio_percentage_id),
        // A SeriesType equal to NONE signifies there's no selected line series
        NONE("", ThemeColors.getBorderGray(), -1, -1, -1);

        /**
         * The fields are public and not final, so any caller can change a constant's key, color or
         * resource ids for the whole process.
         */
        public String key;
        public int color;
        public int labelResId;
        public int indexResId;
        public int percentageResId;

        /**
         * labelResId comes from TextFormatter.resolveStringRes when each constant is built; NONE
         * passes -1 for all three resource ids.
         */
        private SeriesType(String key, int color, int labelResId, int indexResId, int percentageResId) {
            this.key = key;
            this.color = color;
            this.labelResId = labelResId;
            this.indexResId = indexResId;
            this.percentageResId = percentageResId;
        }

        public int getLabelResId() {
            return labelResId;
        }

        public int getColor() {
            return color;
        }

        public String getKey() {
            return key;
        }
    }

    /**
     * Called after a standing funding instruction response has been processed, even when that
     * response carried no instruction list.
     */
    public interface StandingFundingListener {
        void onStandingFundingReceived();
    }

    /**
     * Receives the median series of a projection response, which is null when the response lacks
     * spData or a projection.
     */
    public interface ProjectionListener {
        void onProjectionReceived(List<ProjectionSeriesDataPoint> projectionPoints);
    }

    /**
     * Only the four benchmark keys have a description; MAIN_SERIES, PORTFOLIO, unknown, null or
     * empty keys all fall through to -1. The match is exact and case-sensitive, so "^pc_blended"
     * also returns -1.
     */
    public static int getSeriesDescriptionResId(String key) {
        if (!TextUtils.isEmpty(key)) {
            if (key.equals(SeriesType.BLENDED_SERIES.getKey())) {
                return TextFormatter.resolveStringRes(StringResourceIds.index_blended_description);
            } else if (key.equals(SeriesType.US_STOCKS_SERIES.getKey())) {
                return TextFormatter.resolveStringRes(StringResourceIds.index_pc_us_stocks_description);
            } else if (key.equals(SeriesType.INTL_STOCKS_SERIES.getKey())) {
                return TextFormatter.resolveStringRes(StringResourceIds.index_pc_intl_stock_description);
            } else if (key.equals(SeriesType.US_BONDS_SERIES.getKey())) {
                return TextFormatter.resolveStringRes(StringResourceIds.index_pc_us_bond_description);
            }
        }

        return -1;
    }

    /**
     * Exact, case-sensitive match over the six keyed constants, defaulting to NONE for null, empty
     * or unknown keys; unlike indexOfSeries, a differently cased key does not match.
     */
    public static SeriesType parseSeries(String key) {
        SeriesType type = SeriesType.NONE;
        if (!TextUtils.isEmpty(key)) {
            if (key.equals(SeriesType.MAIN_SERIES.getKey())) {
                type = SeriesType.MAIN_SERIES;
            } else if (key.equals(SeriesType.BLENDED_SERIES.getKey())) {
                type = SeriesType.BLENDED_SERIES;
            } else if (key.equals(SeriesType.US_STOCKS_SERIES.getKey())) {
                type = SeriesType.US_STOCKS_SERIES;
            } else if (key.equals(SeriesType.INTL_STOCKS_SERIES.getKey())) {
                type = SeriesType.INTL_STOCKS_SERIES;
            } else if (key.equals(SeriesType.US_BONDS_SERIES.getKey())) {
                type = SeriesType.US_BONDS_SERIES;
            } else if (key.equals(SeriesType.PORTFOLIO.getKey())) {
                type = SeriesType.PORTFOLIO;
            }
        }

        return type;
    }

    /**
     * Returns without calling the listener when the user is not authenticated or isShowGaldeRa is
     * false, so callers waiting for a callback get none in those cases.
     */
    public void fetchAccountGains(AccountGainsListener listener){
        if (!BaseLoginManager.getInstance().isUserAuthenticatedLoginSuccess())
            return;
        if (!BaseProfileManager.getInstance().isShowGaldeRa())
            return;
        // Sent with execute instead of the thread pool, so it queues on AsyncTask's default serial
        // executor behind other execute calls.
        WebRequest request = new WebRequest(ServerTaskId.GET_ACCOUNT_GAINS.ordinal(),"api/invest/getAccountGains",GetAccountGainsEntity.class);
        new WebServiceTask(getContext(), new RemoteCallListener() {
            @Override
            public void onRemoteCallComplete(Object result) {
                // Checks the login again because the session may have ended while the request was
                // in flight; a late response is then dropped and the listener is not called.
                if (!BaseLoginManager.getInstance().isUserAuthenticatedLoginSuccess())
                    return;
                // A result of any other type is ignored, so neither listener method runs.
                if (result != null && result instanceof GetAccountGainsEntity) {
                    GetAccountGainsEntity accountGainsEntity = (GetAccountGainsEntity) result;
                    if(listener != null)
                        listener.onAccountGainsSuccess(accountGainsEntity.spData.accountGains);
                }
            }

            @Override
            public void onRemoteCallError(int errorCode, String reason, List<PCError> errorList) {
                if(listener != null){
                    listener.onAccountGainsError(reason);
                }
            }
        }).execute(request);
    }

    /**
     * Turns a server-supplied NavigationAction into a custom request built from its apiPath and
     * apiParam, adding userMilestoneMessage when one is given.
     */
    private void executeRecommendationAction(@Nullable NavigationAction recommendationAction, @Nullable String userMilestoneMsg, @Nullable final RecommendationActionListener listener) {
        WebRequest request = null;
        if (recommendationAction != null && recommendationAction.data != null) {
            request = WebRequest.buildCustomRequest(recommendationAction.data.apiPath,
                    recommendationAction.data.apiParam);
            if (!TextUtils.isEmpty(userMilestoneMsg))
                request.setParameter("userMilestoneMessage",userMilestoneMsg);
        }

        // With no action or no action data there is nothing to send, so the listener is told of
        // success at once without a network call; rejectRecommendation relies on this when no
        // recommendation is cached.
        if (request == null) {
            if (listener != null) {
                listener.onRecommendationActionSuccess();
            }

            return;
        }

        WebServiceTask task = new WebServiceTask(AppContext.getAppContext(), new RemoteCallListener() {
            @Override
            public void onRemoteCallComplete(Object result) {
                // Marks the LiveData status stale so the next getRecommendation call fetches a new
                // recommendation instead of returning the one just acted on.
                BroadcastManager.broadcastIntent(new Intent("USER_FP_TOPIC_UPDATED"));
                // Mark data as stale so it is fetched again
                DataStatusUtils.markNeedsRefresh(dataStatusData);

                if (listener != null) {
                    listener.onRecommendationActionSuccess();
                }
            }

            @Override
            public void onRemoteCallError(int errorCode, String reason, List<PCError> errorList) {
                if (listener != null) {
                    listener.onRecommendationActionError(reason);
                }
            }
        });
        task.execute(request);
    }

    /**
     * Records the recommendation outcome on the user milestone named by result.userMilestoneId,
     * attaching a JSON message built from the recommended and current strategies. Example:
     * isSRIStrategy true, recommended "A", current "B" produce
     * {"isSRIStrategy":true,"recommended":"A","current":"B"}.
     */
    public void saveRecommendationMilestone(@NonNull StrategyRecommendation.StrategyRecommendationResult result,
                                            UserMilestone.UserMilestoneStatus milestoneStatus,
                                            @Nullable final RecommendationActionListener listener){

        // Reads allocation, its recommended strategy and its current strategy without null checks,
        // so the result must carry all three.
        StrategyRecommendation.StrategyRecommendationAllocation allocation = result.allocation;
        Strategy recommendedStrategy = allocation.recommended;
        boolean isSriStrategy = recommendedStrategy.isSRIStrategy;
        String recommendedStrategyName = recommendedStrategy.name;
        String currentStrategyName = allocation.current.name;
        String userMilestoneMsg = String.format("{\"isSRIStrategy\":%s,\"recommended\":\"%s\",\"current\":\"%s\"}",isSriStrategy,recommendedStrategyName,currentStrategyName);
        MilestoneManager.getInstance().updateMilestone(result.userMilestoneId, milestoneStatus.name(), userMilestoneMsg , new MilestoneManager.UpdateMilestoneListener() {
            @Override
            public void onUpdateUserMilestoneListenerComplete(UserMilestone userMilestone) {
                // This manager observes UPDATED_RETIREMENT_PLAN itself, so a successful save also
                // marks dataStatusData stale through retirementPlanReceiver.
                BroadcastManager.broadcastIntent(new Intent("UPDATED_RETIREMENT_PLAN"));
                if (listener != null) {
                    listener.onRecommendationActionSuccess();
                }
            }

            @Override
            public void onUpdateUserMilestoneListenerError(List<PCError> errorList, String errorMsg) {
                if (listener != null) {
                    listener.onRecommendationActionError(errorMsg);
                }
            }
        });
    }

    /**
     * Fires the "mAccountHistoryLoading" and "mStrategyProjectionLoading" events to listeners
     * registered through addPropertyChangeListener.
     */
    private PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);
    /**
     * Since-inception percentage from the last performance history response; null until one
     * arrives and after resetState.
     */
    private Double performancePercentage;
    private Date initialTradingDate;
    /**
     * Start date of the last performance history request; fetchPerformanceHistories compares it
     * with the selected range to decide whether to fetch again.
     */
    private Date performanceStartDate;
    private boolean accountHistoryLoading = false;
    /**
     * Replaced by each performance history response and emptied by resetState.
     */
    private List<AccountSummary> accountSummaries;
    private List<PCMarketCommentary> marketCommentaries;
    /**
     * One line series per SeriesType key plus one per on-us user account id, which
     * populateSeriesData adds under the string form of that id.
     */
    private Map<String, LineDataSeries> seriesByKey;
    /**
     * Median projection for the current contribution, set by refreshProjection; may be set to
     * null, which getProjectionPoints turns into an empty list.
     */
    private List<ProjectionSeriesDataPoint> projectionPoints;
    /**
     * Median projection for a contribution the user is trying out, set by onContributionChanged
     * and emptied by clearProjection.
     */
    private List<ProjectionSeriesDataPoint> comparisonPoints;
    private boolean projectionLoading = false;
    /**
     * Every instruction from the last standing funding response; its emptiness makes
     * getMonthlyContribution return 0 and getFundingFrequency return MONTHLY.
     */
    private List<FundingInstruction> allInstructions;
    /**
     * Subset of allInstructions whose type is PERIODIC_INSTRUCTION, rebuilt in place on each
     * standing funding response.
     */
    private List<FundingInstruction> periodicInstructions;
    /**
     * Status read by needsRefresh and isRefreshing and written only by resetState and the standing
     * funding instruction fetch; separate from dataStatusData.
     */
    private EnumSet<DataStatus> dataStatuses = EnumSet.of(NEEDS_REFRESH);
    private ChartDataChangeListener chartListener;

    // key = enrollment id, value = list of source account ids attached to enrollment id
    private HashMap<Long, List<Long>> accountIdsByEnrollment;

    private Strategy strategy;
    private StrategyRecommendation recommendation;
    private Map<String, AccountGain> accountGains = null;
    private List<MonthlyGain> monthlyGains = null;
    /**
     * Status gating getRecommendation; marked stale by recommendation actions and retirement plan
     * updates and reset to NEEDS_REFRESH by resetState.
     */
    private final MutableLiveData<EnumSet<DataStatus>> dataStatusData  = new MutableLiveData<>(EnumSet.of(NEEDS_REFRESH));

    /**
     * Held by populateSeriesData while it rebuilds series and by getCurrentBalance while it sums
     * balances, so those two never run at the same time.
     */
    private final ReentrantLock dataLock = new ReentrantLock();

    // Ordered benchmark series
    public List<SeriesType> seriesOrder;

    /**
     * Public and mutable; resetState puts it back to NONE, which marks that no line series is
     * selected.
     */
    public SeriesType selectedSeries = SeriesType.NONE;
    /**
     * Loads the strategy, and from it the rest of the chart data, when a user session starts.
     */
    private BroadcastObserver<Intent> sessionStartReceiver = new BroadcastObserver<Intent>() {
        @Override
        public void onChanged(@Nullable Intent value) {
            fetchStrategy();
        }
    };

    /**
     * Clears all cached data when the session ends so nothing from one user survives into the next
     * session.
     */
    private BroadcastObserver<Intent> sessionEndReceiver = new BroadcastObserver<Intent>() {
        @Override
        public void onChanged(@Nullable Intent value) {
            resetState();
        }
    };

    /**
     * Marks the recommendation status stale when the retirement plan changes, so the next
     * getRecommendation call fetches again.
     */
    private final BroadcastObserver<Intent> retirementPlanReceiver = new BroadcastObserver<Intent>() {
        @Override
        public void onChanged(@Nullable Intent value) {
            DataStatusUtils.markNeedsRefresh(dataStatusData);
        }
    };

    /**
     * Application context captured at construction; fetchStandingFundingInstructions uses it,
     * while the other requests call getContext each time.
     */
    private Context context;
    public GaldeRaManager() {
        this.context = AppContext.getAppContext();
        // resetState must run before anything reads the series map or the instruction lists, since
        // their fields start out null.
        resetState();
        BroadcastManager.observeForever("USER_SESSION_DID_START", sessionStartReceiver);
        BroadcastManager.observeForever("USER_SESSION_DID_END", sessionEndReceiver);
        BroadcastManager.observeForever("UPDATED_RETIREMENT_PLAN", retirementPlanReceiver);
        // Registers for "hasChanged" on the strategy performance date range so propertyChange can
        // reload histories when the user picks a new range.
        DateRangeSelectionManager.getInstance().getSelectedDateRange(DateRangeType.STRATEGY_PERFORMANCE).addPropertyChangeListener("hasChanged", this);

        // Fixed-size list from Arrays.asList: entries can be replaced with set but not added or
        // removed.
        seriesOrder = Arrays.asList(
                SeriesType.BLENDED_SERIES,
                SeriesType.US_STOCKS_SERIES,
                SeriesType.INTL_STOCKS_SERIES,
                SeriesType.US_BONDS_SERIES);
    }

    @Override
    public void finalize() throws Throwable {
        try {
            BroadcastManager.removeObserver("USER_SESSION_DID_START", sessionStartReceiver);
            BroadcastManager.removeObserver("USER_SESSION_DID_END", sessionEndReceiver);
            BroadcastManager.removeObserver("UPDATED_RETIREMENT_PLAN", retirementPlanReceiver);
            DateRange selectedDateRange = DateRangeSelectionManager.getInstance().getSelectedDateRange(DateRangeType.STRATEGY_PERFORMANCE);
            if (selectedDateRange != null) {
                selectedDateRange.removePropertyChangeListener("hasChanged", this);
            }
        } finally {
            super.finalize();
        }
    }

    /**
     * Returns a map where the keys are series keys and the values are the
     * corresponding LineDataSeries.
     */
    private Map<String, LineDataSeries> createSeriesMap() {
        // Builds one series for every SeriesType constant, NONE included, each stroked and
        // annotated in that constant's color and keyed by its key.
        Map<String, LineDataSeries> m = new HashMap<>();
        for (SeriesType series : SeriesType.values()) {
            String accountId = series.getKey();
            StrokeStyle strokeStyle = new StrokeStyle(series.getColor(), StrokeStyle.defaultSpacing(getContext()));
            LineDataSeries galdeRaSeries = new LineDataSeries(accountId, strokeStyle, null, null);
            galdeRaSeries.setAnnotationColor(series.getColor());
            m.put(accountId, galdeRaSeries);
        }

        return m;
    }

    /**
     * Restores the object to default state.
     */
    private void resetState() {
        // Replaces every collection with a new empty one instead of clearing it, so lists handed
        // out earlier keep their old contents.
        dataStatuses = EnumSet.of(NEEDS_REFRESH);
        accountSummaries = new ArrayList<>();
        marketCommentaries = new ArrayList<>();
        seriesByKey = createSeriesMap();
        projectionPoints = new ArrayList<>();
        comparisonPoints = new ArrayList<>();
        strategy = null;
        performancePercentage = null;
        initialTradingDate = null;
        performanceStartDate = null;
        selectedSeries = SeriesType.NONE;
        allInstructions = new ArrayList<>();
        periodicInstructions = new ArrayList<>();
        accountIdsByEnrollment = new HashMap<>();
        recommendation = null;
        // Resets the LiveData too, so the first getRecommendation after a new login fetches
        // instead of returning the previous user's recommendation.
        dataStatusData.setValue(EnumSet.of(NEEDS_REFRESH));
        accountGains = null;
        monthlyGains = null;
    }

    @Override
    public void propertyChange(PropertyChangeEvent event) {
         // Acts only when the event comes from the strategy performance range, since other date
         // ranges may send the same "hasChanged" property.
         if (event.getPropertyName().equals("hasChanged")) {
             DateRange selectedPerformanceDateRange = DateRangeSelectionManager.getInstance().getSelectedDateRange(DateRangeType.STRATEGY_PERFORMANCE);
             if (event.getSource() == selectedPerformanceDateRange) {
                 // Refresh performance data for the new date range
                 fetchPerformanceHistories(true, true );
             }
         }
    }

    /**
     * Rebuilds the points of every series from a history keyed by date, whose per-date maps hold
     * one value per series key. Example: a history with Jan 1 {"aggregatePerformance": 1.0} and
     * Jan 2 {"aggregatePerformance": 1.5} gives the main series two points, in the map's iteration
     * order, which is ascending date for the TreeMap fetchPerformanceHistories passes.
     */
    private void populateSeriesData(Map<Date, HashMap<String, Double>> performanceHistory) {
        dataLock.lock();
        try {
            // Add series to map if not exist before populating
            List<Long> onUsUserAccountIds = AccountManager.getInstance(getContext()).getOnUsUserAccountIds();
            // Any account id not yet in the map gets a new orange series so its history values
            // have somewhere to go.
            for (Long userAccountId : onUsUserAccountIds) {
                String accountId = String.valueOf(userAccountId);

                if (!seriesByKey.containsKey(accountId)) {
                    StrokeStyle strokeStyle = new StrokeStyle(ThemeColors.getLinkOrange(), StrokeStyle.defaultSpacing(getContext()));
                    LineDataSeries galdeRaSeries = new LineDataSeries(accountId, strokeStyle, null, null);
                    galdeRaSeries.setAnnotationColor(ThemeColors.getLinkOrange());
                    seriesByKey.put(accountId, galdeRaSeries);
                }
            }

            Iterator it = seriesByKey.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry pair = (Map.Entry) it.next();
                String accountId = (String) pair.getKey();
                LineDataSeries dataSeries = (LineDataSeries) pair.getValue();
                List<PCDataPoint> dataPoints = new ArrayList<>();
                for (Map.Entry<Date, HashMap<String, Double>> entry : performanceHistory.entrySet()) {
                    Date performanceDate = entry.getKey();
                    HashMap<String, Double> performanceValue = entry.getValue();
                    if (performanceValue.containsKey(accountId)) {
                        PCDataPoint dataPoint = new PCDataPoint(ChartType.LINE,
                                accountId,
                                performanceDate.getTime(),
                                performanceValue.get(accountId));
                        dataPoints.add(dataPoint);
                    }
                }
                // A series whose key appears on no date keeps its previous points instead of being
                // emptied.
                if (!dataPoints.isEmpty()) {
                    dataSeries.removeAllDataPoints();
                    dataSeries.addDataPoints(dataPoints);
                }
            }
        } catch (Exception e) {
            // Series already populated are kept
        } finally {
            dataLock.unlock();
        }
    }

    private Context getContext() {
        return AppContext.getAppContext();
    }

    /**
     * Returns the index of the series identified by key in the list of line series.
     * @return -1 if the key is not found, otherwise the index where it was found
     */
    public int indexOfSeries(String key) {
        int ret = -1;

        // Searches only seriesOrder, case-insensitively, so "^pc_us_stocks" gives 1 while
        // MAIN_SERIES, PORTFOLIO and NONE keys give -1.
        for (int i = 0; i < seriesOrder.size(); i++) {
            if (seriesOrder.get(i).getKey().equalsIgnoreCase(key)) {
                ret = i;
                break;
            }
        }

        return ret;
    }

    /**
     * Looks up by the constant's key; NONE maps to the series createSeriesMap built for it.
     */
    public LineDataSeries getSeries(SeriesType seriesType) {
        return seriesByKey.get(seriesType.getKey());
    }

    public LineDataSeries getSeriesByKey(String key) {
        return seriesByKey.get(key);
    }

    /**
     * Never returns null: a null field, which a projection response without a median series leaves
     * behind, becomes a new empty list.
     */
    public List<ProjectionSeriesDataPoint> getProjectionPoints() {
        if (projectionPoints != null)
            return projectionPoints;
        else
            return new ArrayList<>();
    }

    /**
     * Y value of the last stored point of the main series, which is the latest date when points
     * were added in date order; null when there are no points.
     */
    public Double getMainSeriesLatestValue() {
        LineDataSeries series = getSeries(SeriesType.MAIN_SERIES);
        List<PCDataPoint> dataPoints = series.getDataPoints();

        if (dataPoints != null && !dataPoints.isEmpty())
            return new Double(dataPoints.get(dataPoints.size() - 1).getY());
        else
            return null;
    }

    /**
     * Same as getMainSeriesLatestValue for any type; the series must exist in the map, which
     * createSeriesMap ensures for every SeriesType.
     */
    public Double getSeriesLatestValue(SeriesType seriesType) {
        LineDataSeries dataSeries = seriesByKey.get(seriesType.getKey());
        List<PCDataPoint> dataPoints = dataSeries.getDataPoints();
        if (dataPoints != null && !dataPoints.isEmpty()) {
            PCDataPoint lastDataPoint = dataPoints.get(dataPoints.size() - 1);
            return new Double(lastDataPoint.getY());
        }
        return null;
    }

    public void notifyMarketCommentaries(@Nullable final MarketCommentariesListener listener) {
        // Nothing is called for a null listener or an empty cache, so a caller cannot tell "no
        // commentaries" from "not loaded".
        if (marketCommentaries != null && !marketCommentaries.isEmpty() && listener != null){
            listener.onGetMarketCommentariesComplete(marketCommentaries);
        }
    }

    /**
     * Depends on fetchStandingFundingInstructions having filled the instruction lists. Example:
     * periodic amounts whose monthly amounts are 100 and 50 sum to 150; a single periodic
     * instruction returns its raw amount unadjusted, and instructions with no periodic ones sum to
     * 0.
     */
    public double getMonthlyContribution() {
        if (allInstructions.isEmpty())
            return 0;

        if (periodicInstructions.size() == 1) {
            // If the user has one periodic instruction
            // their contribution will be whatever the instruction says
            FundingInstruction instruction = periodicInstructions.get(0);
            return instruction.amount;
        }

        // If there are more instructions,
        // the contribution will be the monthly adjusted value
        double contribution = 0;
        for (FundingInstruction instruction : periodicInstructions) {
            contribution += instruction.getMonthlyContributionAmount();
        }

        return contribution;
    }

    /**
     * The frequency is taken from the instruction only when there is exactly one periodic
     * instruction; with several, their sum from getMonthlyContribution is already monthly, so
     * MONTHLY matches it.
     */
    public FundingInstruction.eFundingFrequency getFundingFrequency() {
        if (allInstructions.isEmpty())
            return FundingInstruction.eFundingFrequency.MONTHLY;

        if (periodicInstructions.size() == 1) {
            // If the user has one periodic instruction
            // the frequency will be whatever the instruction says
            FundingInstruction instruction = periodicInstructions.get(0);
            return instruction.getFrequency();
        }

        return FundingInstruction.eFundingFrequency.MONTHLY;
    }

    /**
     * Multiplies the contribution by the frequency's multiplier to get a yearly figure. Example:
     * one periodic instruction of 500 whose frequency multiplier were 12 sends 6000.00 as the
     * additional yearly contribution.
     */
    public void refreshProjection() {
        double monthlyContribution = getMonthlyContribution();
        FundingInstruction.eFundingFrequency frequency = getFundingFrequency();
        double multiplier = frequency.getMultiplier();
        double contributionPerYear = monthlyContribution * multiplier;

        // Drops any trial comparison before the base projection is reloaded, so the chart does not
        // show a comparison built on the old base.
        clearProjection();

        fetchStrategyProjection(contributionPerYear, new ProjectionListener() {
            @Override
            public void onProjectionReceived(List<ProjectionSeriesDataPoint> points) {
                // Stores the result and broadcasts PERSONAL_STRATEGY_PROJECTION_REFRESH;
                // chartListener is not called on this path.
                projectionPoints = points;

                BroadcastManager.broadcastIntent(new Intent("PERSONAL_STRATEGY_PROJECTION_REFRESH"));
            }
        });
    }

    public void clearProjection() {
        comparisonPoints = new ArrayList<>();
    }

    /**
     * Loads standing funding instructions, groups source account ids by enrollment id and sets
     * dataStatuses through REFRESHING to REFRESHED, or back to NEEDS_REFRESH on a network error,
     * in which case the listener is not called.
     */
    public void fetchStandingFundingInstructions(final StandingFundingListener listener) {
        if (!BaseLoginManager.getInstance().isUserAuthenticatedLoginSuccess()) {
            return;
        }

        WebRequest getInstructionsRequest = new WebRequest(ServerTaskId.GET_STANDING_FUNDING_INSTRUCTIONS.ordinal(),
                "api/newaccount/getStandingFundingInstructions",
                GetStandingFundingInstructionsEntity.class);
        dataStatuses = EnumSet.of(REFRESHING);

        WebServiceTask wst = new WebServiceTask(context,
            new RemoteCallListener() {
                @Override
                public void onRemoteCallComplete(Object result) {
                    if (!BaseLoginManager.getInstance().isUserAuthenticatedLoginSuccess()) {
                        return;
                    }

                    if (result != null && result instanceof GetStandingFundingInstructionsEntity) {
                        GetStandingFundingInstructionsEntity entity = (GetStandingFundingInstructionsEntity) result;

                        // The lists are rebuilt only when the response has instructions; otherwise
                        // the old ones stay, yet the status still becomes REFRESHED and the
                        // listener is still called.
                        if (entity.getInstructions() != null && accountIdsByEnrollment != null) {
                            allInstructions = entity.getInstructions();

                            periodicInstructions.clear();
                            accountIdsByEnrollment.clear();
                            for(FundingInstruction instruction : allInstructions) {
                                if(instruction.getType() == FundingInstruction.eInstructionType.PERIODIC_INSTRUCTION) {
                                    periodicInstructions.add(instruction);
                                }

                                // Only instructions with positive enrollment and source account
                                // ids are grouped. Example: (enrollment 5, source 10), (5, 11) and
                                // (0, 12) give {5: [10, 11]}; duplicate source ids are kept.
                                if (instruction.enrollmentId > 0 && instruction.sourceAccountId > 0) {
                                    if (!accountIdsByEnrollment.containsKey(instruction.enrollmentId)) {
                                        List<Long> accountIds = new ArrayList<>();
                                        accountIds.add(instruction.sourceAccountId);
                                        accountIdsByEnrollment.put(instruction.enrollmentId, accountIds);
                                    } else {
                                        accountIdsByEnrollment.get(instruction.enrollmentId).add(instruction.sourceAccountId);
                                    }
                                }
                            }
                        }

                        dataStatuses = EnumSet.of(REFRESHED);
                        if (listener != null) {
                            listener.onStandingFundingReceived();
                        }
                    }
                }

                @Override
                public void onRemoteCallError(int errorCode, String reason, List<PCError> errorList) {
                    dataStatuses = EnumSet.of(NEEDS_REFRESH);
                }
            });

        // Runs on the thread pool, so it can overlap the other requests that also use
        // executeOnExecutor.
        wst.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, getInstructionsRequest);
    }

    /**
     * Value of the last projection point, or 0 when there are no points.
     */
    public double getFinalProjectedValue() {
        List<ProjectionSeriesDataPoint> lpoints = this.getProjectionPoints();
        if (!lpoints.isEmpty()) {
            return lpoints.get(getLastProjectionIndex()).value;
        }

        return 0;
    }

    /**
     * Age at the last projection point, or 0 when there are no points.
     */
    public int getFinalProjectedAge() {
        List<ProjectionSeriesDataPoint> lpoints = this.getProjectionPoints();
        if (!lpoints.isEmpty()) {
            return lpoints.get(getLastProjectionIndex()).age;
        }

        return 0;
    }

    /**
     * Returns 0 both for an empty list and for a one-point list, so callers must check emptiness
     * before indexing, as the two methods above do.
     */
    public int getLastProjectionIndex() {
        List<ProjectionSeriesDataPoint> lpoints = this.getProjectionPoints();
        if (!lpoints.isEmpty()) {
            return lpoints.size() - 1;
        }

        return 0;
    }

    public Date getInitialTradingDate() {
        return initialTradingDate;
    }

    public List<FundingInstruction> getPeriodicInstructions() {
        return periodicInstructions;
    }

    public Double getPerformancePercentage() {
        return performancePercentage;
    }

    /**
     * Shows the data-not-available string until a performance history response has set the
     * percentage; otherwise the value is formatted to 2 decimal places.
     */
    public String getPerformancePercentageText() {
        if (performancePercentage == null) {
            return TextFormatter.getString(StringResourceIds.data_not_available);
        } else {
            return NumberFormatUtils.formatPercent(performancePercentage, true, false, 2);
        }
    }

    public List<AccountSummary> getAccountSummaries() {
        return accountSummaries;
    }

    /**
     * Sums the balance of each on-us user account under dataLock. An exception, such as a missing
     * account for one id, stops the loop and returns the total summed so far.
     */
    public double getCurrentBalance() {
        double currentTradingAccountBalance = 0;
        List<Long> onUsUserAccountIds = AccountManager.getInstance(getContext()).getOnUsUserAccountIds();
        dataLock.lock();
        try {
            for (Long userAccountId : onUsUserAccountIds) {
                currentTradingAccountBalance += AccountManager.getInstance(getContext()).getAccountWithUserAccountId(userAccountId).balance;
            }
        } catch (Exception e) {
            // The balance summed so far is returned
        } finally {
            dataLock.unlock();
        }

        return currentTradingAccountBalance;
    }

    public List<ProjectionSeriesDataPoint> getComparisonProjectionPoints() {
        if (comparisonPoints != null)
            return comparisonPoints;
        else
            return new ArrayList<>();
    }

    public Strategy getStrategy() {
        return strategy;
    }

    public LiveData<EnumSet<DataStatus>> getDataStatusLiveData() {
        return dataStatusData;
    }

    /**
     * Reads the dataStatuses set driven by the funding instruction fetch, not the recommendation
     * LiveData.
     */
    public boolean needsRefresh() {
        return dataStatuses.contains(NEEDS_REFRESH);
    }

    public boolean isRefreshing() {
        return dataStatuses.contains(REFRESHING);
    }

    public boolean isAccountHistoryLoading() {
        return accountHistoryLoading;
    }

    public boolean isProjectionLoading() {
        return projectionLoading;
    }

    public void addPropertyChangeListener(String propName, PropertyChangeListener listener) {
        changeSupport.addPropertyChangeListener(propName, listener);
    }

    public void removePropertyChangeListener(String propName, PropertyChangeListener listener) {
        changeSupport.removePropertyChangeListener(propName, listener);
    }

    /**
     * PropertyChangeSupport fires only when the old and new values differ, so setting the same
     * value twice sends one event.
     */
    public void setAccountHistoryLoading(boolean loading) {
        boolean oldLoading = accountHistoryLoading;
        this.accountHistoryLoading = loading;
        changeSupport.firePropertyChange("mAccountHistoryLoading", oldLoading, loading);
    }

    /**
     * Fetches a comparison projection for a trial contribution value, reading it as monthly.
     * Example: an existing yearly contribution of -1200 and a value of 150 with a multiplier of 12
     * gives 1800, which is sent as -1800 because the existing amount is negative.
     */
    public void onContributionChanged(double value) {
        FundingInstruction.eFundingFrequency frequency = getFundingFrequency();
        double multiplier = frequency.getMultiplier();

        double changingContributionPerYear = value * multiplier;
        double existingContributionPerYear = getMonthlyContribution() * multiplier;

        // Magnitudes are compared, so a value equal in size to the current contribution fetches
        // nothing and just clears the comparison.
        if (Math.abs(changingContributionPerYear) != Math.abs(existingContributionPerYear)) {

            // Determine mode based on existing amount
            if (!(existingContributionPerYear >= 0))
                changingContributionPerYear = -changingContributionPerYear;

            // Unlike refreshProjection, the result goes to comparisonPoints and chartListener is
            // called instead of a broadcast.
            fetchStrategyProjection(changingContributionPerYear, new ProjectionListener() {
                @Override
                public void onProjectionReceived(List<ProjectionSeriesDataPoint> points) {
                    comparisonPoints = points;
                    if (chartListener != null)
                        chartListener.onChartDataChange();
                }
            });
        } else {
            clearProjection();
            if (chartListener != null) {
                chartListener.onChartDataChange();
            }
        }
    }

    /**
     * Holds one listener; a new call replaces the previous one, and null stops chart
     * notifications.
     */
    public void setChartListener(ChartDataChangeListener listener) {
        chartListener = listener;
    }

    public interface ChartDataChangeListener {
        void onChartDataChange();
    }

    /**
     * Fetches the strategy projection for the given additional contribution per year.
     */
    private void fetchStrategyProjection(double desiredContributionPerYear, final ProjectionListener listener) {
        // A gated call returns before setProjectionLoading, so no loading event fires and the
        // listener never runs.
        if (!BaseLoginManager.getInstance().isUserAuthenticatedLoginSuccess() ) {
            return;
        }
        if(!BaseProfileManager.getInstance().isShowGaldeRa())
            return;

        setProjectionLoading(true);

        WebRequest request = new WebRequest(ServerTaskId.GET_STRATEGY_PROJECTION.ordinal(),
                "api/invest/getStrategyProjection",
                GetStrategyProjectionEntity.class);

        // Formatted with NumberUtils.formatDecimal to 2 decimal places, so the server receives a
        // decimal string such as 6000.00.
        request.setParameter("additionalContributionPerYear", NumberUtils.formatDecimal(desiredContributionPerYear, 2));

        WebServiceTask task = new WebServiceTask(getContext(), new RemoteCallListener() {
            @Override
            public void onRemoteCallComplete(Object result) {
                if (!BaseLoginManager.getInstance().isUserAuthenticatedLoginSuccess()) {
                    return;
                }

                if (result != null && result instanceof GetStrategyProjectionEntity) {
                    GetStrategyProjectionEntity entity = (GetStrategyProjectionEntity) result;
                    // Loading ends before the listener runs, so a listener that reads
                    // isProjectionLoading sees false.
                    setProjectionLoading(false);
                    if (listener != null) {
                        StrategyProjection projection = null;
                        List<ProjectionSeriesDataPoint> medianSeries = null;

                        // Assignment inside the condition keeps the projection only when spData
                        // exists; either missing level leaves medianSeries null.
                        if (entity.spData != null && (projection = entity.spData.projection) != null) {
                            medianSeries = projection.median_series;
                        }

                        listener.onProjectionReceived(medianSeries);
                    }
                }
            }

            @Override
            public void onRemoteCallError(int errorCode, String reason, List<PCError> errorList) {
                setProjectionLoading(false);
            }
        });
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
    }

    /**
     * Fetch the user's strategy
     */

    private void fetchStrategy() {
        // Returns before setting strategyLoading when gated, so it does not change in that case.
        if (!BaseLoginManager.getInstance().isUserAuthenticatedLoginSuccess()) {
            return;
        }

        if(!BaseProfileManager.getInstance().isShowGaldeRa())
            return;

        WebRequest request = new WebRequest(ServerTaskId.GET_MY_STRATEGY.ordinal(), "api/invest/getMyStrategy", GetStrategyEntity.class);

        strategyLoading = true;
        WebServiceTask task = new WebServiceTask(getContext(), new RemoteCallListener() {
            @Override
            public void onRemoteCallComplete(Object result) {
                if (!BaseLoginManager.getInstance().isUserAuthenticatedLoginSuccess()) {
                    return;
                }

                if (result != null && result instanceof GetStrategyEntity) {
                    GetStrategyEntity entity = (GetStrategyEntity) result;
                    // Only the first strategy in the list is kept; an empty or missing list leaves
                    // the previous strategy and trading date in place while the steps below still
                    // run.
                    if (entity.spData != null && entity.spData.strategies != null && !entity.spData.strategies.isEmpty()) {
                        strategy = entity.spData.strategies.get(0);
                        initialTradingDate = entity.spData.initialClientTradingDate;
                    }

                    strategyLoading = false;
                    BroadcastManager.broadcastIntent(new Intent("GaldeRaManager.GET_MY_STRATEGY_MSG"));
                    // Set the start range to be inception date
                    DateRangeSelectionManager.getInstance().setPerformanceDateRange(getInitialTradingDate());

                    // Populate performance chart data
                    fetchPerformanceHistories( false , true);

                }

                // Clearing both caches makes the following getAccountGains call fetch again;
                // monthly gains are fetched on the next getMonthlyGains call.
                monthlyGains = null;
                accountGains = null;

                getAccountGains();
            }

            @Override
            public void onRemoteCallError(int errorCode, String reason, List<PCError> errorList) {
                strategyLoading = false;
            }
        });
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
    }


    /***
     * Get the strategy recommendation, if any
     */

    @Nullable
    public StrategyRecommendation getRecommendation() {
        // Returns the cached recommendation at once, which may be null or from before the last
        // action, and starts a fetch only when the LiveData says NEEDS_REFRESH.
        if (DataStatusUtils.needsRefresh(dataStatusData)) {
            // Marking REFRESHING before sending means repeated calls while the request is in
            // flight start no second request.
            DataStatusUtils.markRefreshing(dataStatusData);
            WebRequest request = new WebRequest(
                    ServerTaskId.GET_STRATEGY_RECOMMENDATION.ordinal(),
                    "api/strategy/getStrategyRecommendation", GetStrategyRecommendationEntity.class);
            WebServiceTask task = new WebServiceTask(getContext(), new RemoteCallListener() {
                @Override
                public void onRemoteCallComplete(Object result) {
                    if (!BaseLoginManager.getInstance().isUserAuthenticatedLoginSuccess()) {
                        // A response arriving after logout sets the status back to stale so the
                        // next session fetches again.
                        DataStatusUtils.markNeedsRefresh(dataStatusData);
                        return;
                    }

                    if (result instanceof GetStrategyRecommendationEntity) {
                        GetStrategyRecommendationEntity entity = (GetStrategyRecommendationEntity) result;
                        recommendation = entity.spData;
                    }

                    // Marked refreshed even when the result is of another type, in which case the
                    // cached recommendation is left unchanged.
                    DataStatusUtils.markRefreshed(dataStatusData);
                }

                @Override
                public void onRemoteCallError(int errorCode, String reason, List<PCError> errorList) {
                    DataStatusUtils.markNeedsRefresh(dataStatusData);
                }
            });
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
        }

        return recommendation;
    }

    /**
     * Get the list of transactions that are related to the strategy
     */
    private List<Transaction> getStrategyTransactions() {
        // Transactions from the manager's lookup, limited to the selected STRATEGY_ACTIVITY date
        // range with the Trade_Reason filter type.
        Context context = getContext();
        TransactionManager transactionManager = TransactionManager.getInstance(context);
        LongSparseArray<Transaction> lookup = transactionManager.getTransactionsLookup();
        return TransactionFilter.getFilteredTransactionsForRange(context,
                lookup, DateRangeType.STRATEGY_ACTIVITY,
                null, TransactionFilterType.Trade_Reason,
                false,
                null,
                null);
    }

    /**
     * Counts the strategy transactions whose hasViewed flag is false.
     */
    public int getUnreadTransactionCount() {
        List<Transaction> transactions = this.getStrategyTransactions();

        int result = 0;
        for (int i = 0; i < transactions.size(); i++) {
            Transaction transaction = transactions.get(i);
            if (!transaction.hasViewed) {
                result++;
            }
        }

        return result;
    }

    public String getActivityText() {
        DateRange dateRange = DateRangeSelectionManager.getInstance().getSelectedDateRange(DateRangeType.STRATEGY_ACTIVITY);
        return DateUtils2.getRangeDisplayName(getContext(), dateRange);
    }

    public List<Transaction> getTransactionsForCategory(String key) {
        Context context = getContext();
        TransactionManager transactionManager = TransactionManager.getInstance(context);
        // A key that maps to no category gives -1, which leads to no matcher being passed below.
        final long categoryId = transactionManager.getCategoryIdByCategoryKey(key);
        // For the dividend-received key the tax-advantaged dividend category also matches, so both
        // kinds show under one category; any other key leaves this id at -1, which the matcher
        // never accepts.
        final long taxAdvCategoryId = TransactionCategory.isDividendReceived(key) ? transactionManager.getCategoryIdByCategoryKey("DIVIDEND_RECEIVED_TAX_ADVANTAGED") : -1;
        LongSparseArray<Transaction> lookup = transactionManager.getTransactionsLookup();
        TransactionFilter.TransactionFilterMatcher matcher = categoryId == -1 ? null : new TransactionFilter.TransactionFilterMatcher() {
            @Override
            public boolean onTransactionFilterMatcher(Transaction transaction) {
                if(transaction.categoryId == categoryId)
                    return true;
                else{
                    return taxAdvCategoryId >= 0 && transaction.categoryId == taxAdvCategoryId;
                }
            }
        };

        return TransactionFilter.getFilteredTransactionsForRange(context,
                lookup, DateRangeType.STRATEGY_ACTIVITY,
                null, TransactionFilterType.Trade_Reason,
                false,
                null,
                matcher);
    }

    /**
     * Groups strategy transactions by date as mapped by the transaction manager, then by category
     * within each date, with dates ordered latest first.
     */
    public Map<Date, List<TransactionCategory>> getTransactionsByDateAndCategory() {
        final TransactionManager manager = TransactionManager.getInstance(AppContext.getAppContext());
        List<Transaction> transactions = this.getStrategyTransactions();
        Map<Date, List<Transaction>> transactionsByDate = manager.mapTransactionsByTime(transactions, false, true, false);

        // Sort descending (latest first)
        Map<Date, List<TransactionCategory>> result = new TreeMap<Date, List<TransactionCategory>>(new Comparator<Date>() {
            @Override
            public int compare(Date d1, Date d2) {
                return d2.compareTo(d1);
            }
        });

        // Aggregate by category for each time period
        Map<Long, TransactionCategory> categoryMap = new HashMap<>();
        for (Map.Entry<Date, List<Transaction>> entry : transactionsByDate.entrySet()) {
            Date date = entry.getKey();
            List<Transaction> transactionsOnDate = entry.getValue();
            for (Transaction transaction : transactionsOnDate) {
                TransactionCategory category = manager.getTransactionCategory(transaction);
                // Tax-advantaged dividends are folded into the DIVIDEND_RECEIVED category so each
                // date shows one dividend total.
                if (TransactionCategory.isDividendReceivedTaxAdvantaged(category.transactionCategoryKey)) {
                    category = manager.getTransactionCategory("DIVIDEND_RECEIVED");
                }
                // Example: on one date, two transactions of 100 and 50 in the same category, one
                // unviewed, add 150 to the category amount, 2 to its total count and 1 to its
                // unread count.
                if (categoryMap.containsKey(category.transactionCategoryId)) {
                    TransactionCategory targetCategory = categoryMap.get(category.transactionCategoryId);
                    targetCategory.amount += transaction.amount;
                    targetCategory.totalTransactions++;
                    if (!transaction.hasViewed) {
                        targetCategory.unreadTransactions++;
                    }
                } else {
                    // Totals go onto a clone rather than onto the category object the manager
                    // returned; they are added to whatever amount and counts the clone already
                    // holds.
                    TransactionCategory clonedCategory = (TransactionCategory) category.clone();
                    clonedCategory.amount += transaction.amount;
                    clonedCategory.totalTransactions++;
                    if (!transaction.hasViewed) {
                        clonedCategory.unreadTransactions++;
                    }
                    categoryMap.put(category.transactionCategoryId, clonedCategory);
                }
            }
            List<TransactionCategory> categories = new ArrayList<>(categoryMap.values());
            result.put(date, categories);
            // Clearing after each date keeps the totals per date instead of running across dates.
            categoryMap.clear();
        }

        return result;
    }

    /**
     * Gated like fetchAccountGains: no request and no callback when not authenticated or when
     * isShowGaldeRa is false.
     */
    public void fetchMonthlyGains(@Nullable final MonthlyGainsListener listener){
        if(!BaseLoginManager.getInstance().isUserAuthenticatedLoginSuccess())
            return;
        if(!BaseProfileManager.getInstance().isShowGaldeRa())
            return;

        WebRequest request = new WebRequest(ServerTaskId.GET_MONTHLY_GAINS.ordinal(),"api/invest/getMonthlyGains",GetMonthlyGainsEntity.class);

        WebServiceTask task = new WebServiceTask(getContext(), new RemoteCallListener() {
            @Override
            public void onRemoteCallComplete(Object result) {
                if(!BaseLoginManager.getInstance().isUserAuthenticatedLoginSuccess())
                    return;
                if(result != null && result instanceof GetMonthlyGainsEntity){
                    GetMonthlyGainsEntity monthlyGainsEntity = (GetMonthlyGainsEntity)result;
                    if(listener != null){
                        listener.onMonthlyGainsSuccess(monthlyGainsEntity.spData.monthlyGains);
                    }
                }
            }

            @Override
            public void onRemoteCallError(int errorCode, String reason, List<PCError> errorList) {
                if(listener != null) {
                    listener.onMonthlyGainsError(reason);
                }

            }
        });
        // Sent with execute, so it queues on AsyncTask's default serial executor rather than the
        // thread pool.
        task.execute(request);
    }

    /**
     * Returns null when gain/loss is disabled; otherwise returns the cache, which is null on the
     * first call while the fetch started here runs, and PERSONAL_STRATEGY_MONTHLY_GAINS_REFRESH
     * announces the result.
     */
    public List<MonthlyGain> getMonthlyGains() {
        if (!BaseProfileManager.getInstance().isGainLossEnabled()) {
            return null;
        }

        if(monthlyGains == null){
            fetchMonthlyGains(new MonthlyGainsListener() {
                @Override
                public void onMonthlyGainsSuccess(List<MonthlyGain> gains) {
                    monthlyGains = gains;
                    BroadcastManager.broadcastIntent(new Intent("PERSONAL_STRATEGY_MONTHLY_GAINS_REFRESH"));
                }
                @Override
                public void onMonthlyGainsError(String errorDescription) {
                    // An error stores an empty list so later calls return it instead of fetching
                    // again.
                    monthlyGains = new ArrayList<MonthlyGain>();
                    BroadcastManager.broadcastIntent(new Intent("PERSONAL_STRATEGY_MONTHLY_GAINS_REFRESH"));
                }
            });
        }

        return monthlyGains;
    }

    /**
     * Same caching as getMonthlyGains: null while disabled or still loading, then the fetched map
     * or an empty one after an error, announced by PERSONAL_STRATEGY_ACCOUNT_GAINS_REFRESH.
     */
    public Map<String, AccountGain> getAccountGains() {
        if (!BaseProfileManager.getInstance().isGainLossEnabled()) {
            return null;
        }
        
        // When fetchAccountGains is gated the listener never runs, so the cache stays null and
        // each later call tries again.
        if (accountGains == null) {
            fetchAccountGains(new AccountGainsListener() {
                @Override
                public void onAccountGainsSuccess(Map<String , AccountGain> gains){
                    accountGains = gains;
                    BroadcastManager.broadcastIntent(new Intent("PERSONAL_STRATEGY_ACCOUNT_GAINS_REFRESH"));
                }
                @Override
                public void onAccountGainsError(String errorDescription){
                    accountGains = new HashMap<String, AccountGain>();
                    BroadcastManager.broadcastIntent(new Intent("PERSONAL_STRATEGY_ACCOUNT_GAINS_REFRESH"));
                }
            });
        }

        return accountGains;
    }

    /**
     * Fetch the performance histories from the server
     */
    private void fetchPerformanceHistories(boolean forceRefresh, boolean requireBenchmark) {
        if (!BaseProfileManager.getInstance().isShowGaldeRa()) {
            return;
        }

        // Only refresh if changed unless forced
        DateRange dateRange = DateRangeSelectionManager.getInstance().getSelectedDateRange(DateRangeType.STRATEGY_PERFORMANCE);
        Date startDate = dateRange.getStartDate(true);
        // && binds tighter than ||, so a refresh is needed when there is no previous start or the
        // new start is on an earlier day. Example: previous Mar 10 and new Jan 1 fetches; previous
        // Jan 1 and new Mar 10 does not, unless forced.
        boolean needsRefresh = performanceStartDate == null
                || performanceStartDate.after(startDate)
                && !DateUtils2.areSameDay(performanceStartDate, startDate);
        if (!forceRefresh && !needsRefresh) {
            return;
        }
        // Saved before the request is sent, so a failed request still counts as loaded for this
        // start date until a forced refresh.
        performanceStartDate = startDate;

        setAccountHistoryLoading(true);

        WebRequest request = new WebRequest(ServerTaskId.GET_PERFORMANCE_HISTORIES.ordinal(), "api/account/getPerformanceHistories", GetPerformanceHistoriesEntity.class);

        // Sends the toString form of the on-us account id list as the userAccountIds parameter.
        request.setParameter("userAccountIds", AccountManager.getInstance(getContext()).getOnUsUserAccountIdStrings().toString());
        request.setParameter("requireBenchmark", Boolean.toString(requireBenchmark));
        request.setParameter("startDate", DateUtils2.formatIsoDate(performanceStartDate));
        // The end date is read from the range again at send time; only the start date is
        // remembered for the refresh check.
        request.setParameter("endDate", DateUtils2.formatIsoDate(DateRangeSelectionManager.getInstance().getSelectedDateRange(DateRangeType.STRATEGY_PERFORMANCE).getEndDate(true)));

        WebServiceTask task = new WebServiceTask(getContext(), new RemoteCallListener() {
            @Override
            public void onRemoteCallComplete(Object result) {
                if (!BaseLoginManager.getInstance().isUserAuthenticatedLoginSuccess()) {
                    return;
                }

                if (result != null && result instanceof GetPerformanceHistoriesEntity) {
                    GetPerformanceHistoriesEntity entity = (GetPerformanceHistoriesEntity) result;

                    // Update data
                    performancePercentage = entity.getSinceInceptionPercentageDouble();
                    accountSummaries = entity.getAccountSummaries();

                    // Populate data points
                    TreeMap<Date, HashMap<String, Double>> historyMap = new TreeMap<Date, HashMap<String, Double>>();
                    // Both histories write into one date-sorted map, so each date's map holds
                    // account and benchmark values side by side for populateSeriesData.
                    entity.getPerformanceHistory(historyMap);
                    if (entity.spData != null && entity.spData.benchmarkPerformanceHistory != null) {
                        entity.getBenchmarkPerformanceHistory(historyMap);
                    }
                    populateSeriesData(historyMap);
                    // Loading ends only after the series are populated, so listeners to the
                    // loading event see the new points.
                    setAccountHistoryLoading(false);
                    BroadcastManager.broadcastIntent(new Intent("PERSONAL_STRATEGY_PERFORMANCE_REFRESH"));
                }
            }

            @Override
            public void onRemoteCallError(int errorCode, String reason, List<PCError> errorList) {
                setAccountHistoryLoading(false);
            }
        });

        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
    }

    /**
     * Unlike the fetch methods, this does not check the login before sending the request.
     */
    public void generateRecommendation(@Nullable final GenerateRecommendationListener listener) {
        // Execute web request
        WebRequest request = new WebRequest(
                ServerTaskId.GENERATE_STRATEGY_RECOMMENDATION.ordinal(),
                "api/strategy/generateStrategyRecommendation",
                GenerateStrategyRecommendationEntity.class);

        WebServiceTask task = new WebServiceTask(AppContext.getAppContext(), new RemoteCallListener() {
            @Override
            public void onRemoteCallComplete(Object result) {
                if (!BaseLoginManager.getInstance().isUserAuthenticatedLoginSuccess()) {
                    return;
                }

                if (result instanceof GenerateStrategyRecommendationEntity) {
                    GenerateStrategyRecommendationEntity entity = (GenerateStrategyRecommendationEntity) result;
                    StrategyRecommendation.StrategyRecommendationResult recommendationResult = entity.spData;
                    // A stage of "STRATEGY_REVIEW_NO_REC", in any case, marks the milestone DONE;
                    // any other stage marks it IN_PROGRESS.
                    UserMilestone.UserMilestoneStatus milestoneStatus = recommendationResult.stage.equalsIgnoreCase("STRATEGY_REVIEW_NO_REC")
                            ? UserMilestone.UserMilestoneStatus.DONE
                            : UserMilestone.UserMilestoneStatus.IN_PROGRESS;
                    // The caller's listener is told only after the milestone save finishes, and is
                    // given the milestone error when that save fails.
                    saveRecommendationMilestone(recommendationResult,milestoneStatus,new RecommendationActionListener(){
                            @Override
                            public void onRecommendationActionSuccess() {
                                // Tell the external listener we've completed successfully
                                if (listener != null)
                                    listener.onGenerateStrategyRecommendationSuccess();
                            }

                            @Override
                            public void onRecommendationActionError(String errorDescription) {
                                if(listener != null){
                                    listener.onGenerateStrategyRecommendationError(errorDescription);
                                }
                            }
                    });
                }
            }

            @Override
            public void onRemoteCallError(int errorCode, String reason, List<PCError> errorList) {
                // Tell the external listener we've got an error
                if (listener != null)
                    listener.onGenerateStrategyRecommendationError(reason);
            }
        });
        task.execute(request);
    }

    /**
     * With no cached recommendation the action is null, and executeRecommendationAction then
     * reports success without a request.
     */
    public void rejectRecommendation(@Nullable RecommendationActionListener listener) {
        NavigationAction rejectAction = recommendation != null
                ? recommendation.getRejectAction()
                : null;
        executeRecommendationAction(rejectAction, null, listener);
    }
    /**
     * Accepts the cached recommendation, first setting the URL-encoded isSRIStrategy value inside
     * its apiParam to match isSriStrategy.
     */
    public void applyRecommendation(boolean isSriStrategy, @Nullable String userMilestoneMsg, @Nullable RecommendationActionListener listener) {

        NavigationAction acceptAction = recommendation != null
                ? recommendation.getAcceptAction()
                : null;

        if(acceptAction != null && acceptAction.data != null) {
            if(isSriStrategy) {
                // Edits the cached action in place, so the change persists for later calls; a
                // parameter string without the matching text is left as it was.
                acceptAction.data.apiParam = acceptAction.data.apiParam.replace("isSRIStrategy%22%3Afalse", "isSRIStrategy%22%3Atrue");
            } else {
                acceptAction.data.apiParam =  acceptAction.data.apiParam.replace("isSRIStrategy%22%3Atrue", "isSRIStrategy%22%3Afalse");
            }
        }

        executeRecommendationAction(acceptAction, (userMilestoneMsg == null) ? null : userMilestoneMsg, listener);
    }

    /**
     * Fires "mStrategyProjectionLoading" only when the value actually changes.
     */
    public void setProjectionLoading(boolean loading) {
        boolean oldLoading = this.projectionLoading;
        this.projectionLoading = loading;
        this.changeSupport.firePropertyChange("mStrategyProjectionLoading", oldLoading, loading);
    }

    /**
     * Set true when fetchStrategy sends its request and false when a strategy entity or an error
     * comes back.
     */
    private boolean strategyLoading = false;
}
