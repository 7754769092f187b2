/*
 * Sends grant requests to the server as asynchronous web tasks and turns grant histories into
 * stacked chart series. The requests list histories, add, update and remove grants. Each request
 * method builds a WebRequest with string parameters and runs it on the AsyncTask thread pool. On
 * success it hands the parsed entity's data to the caller's listener, but only while the user's
 * login is still authenticated. Responses also feed AccountManager: the history call updates the
 * matching account's price fields, and the grant-change calls pass the response header to
 * checkForServerChanges. getGrantHistoryData works only on lists already fetched and makes no
 * network calls.
 */
package com.bridezo.pcapandroid.core.manager;

import android.content.Context;
import android.os.AsyncTask;

import com.bridezo.pcapandroid.core.model.Account;
import com.bridezo.pcapandroid.core.model.Grant;
import com.bridezo.pcapandroid.core.model.GrantHistory;
import com.bridezo.pcapandroid.core.model.GrantSummaries;
import com.bridezo.pcapandroid.core.model.PCError;
import com.bridezo.pcapandroid.core.net.RemoteCallListener;
import com.bridezo.pcapandroid.core.net.ServerTaskId;
import com.bridezo.pcapandroid.core.net.WebRequest;
import com.bridezo.pcapandroid.core.net.WebServiceTask;
import com.bridezo.pcapandroid.core.net.entity.classes.GetGrantEntity;
import com.bridezo.pcapandroid.core.net.entity.classes.GetGrantHistoriesEntity;
import com.bridezo.pcapandroid.core.ui.chart.PCLineChartMarker;
import com.bridezo.pcapandroid.core.ui.chart.PCXYSeries;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.core.AppContext;
import app.core.NumberUtils;

import app.resources.ResourceIds;

import app.helpers.TextFormatter;
import app.helpers.ColorPalette;
import app.helpers.DateUtils2;
import app.helpers.DemoMode;
import app.helpers.ThemeColors;

public class GrantManager {
    /**
     * Static, so every instance shares this one context; each constructor call overwrites it with
     * the application context.
     */
    protected static Context context = null;
    /**
     * Set lazily by getInstance; the constructor is public too, so other instances can still be
     * created directly.
     */
    public static GrantManager instance = null;
    /**
     * Endpoint paths passed to WebRequest; the history path gains an account-id suffix in demo
     * mode.
     */
    public static final String API_ADDGRANT = "api/esog/addGrant";
    public static final String API_UPDATEGRANT = "api/esog/updateGrant";
    public static final String API_REMOVEGRANT = "api/esog/removeGrant";
    public static final String API_GETGRANTHISTORIES = "api/esog/getGrantHistories";

    /**
     * Creates the instance on the first call only; later calls return it and ignore the argument.
     */
    public static GrantManager getInstance(Context applicationContext) {
        if (instance == null) {
            instance = new GrantManager(applicationContext);
        }
        return instance;
    }

    /**
     * The argument is not read: the shared static context is set from AppContext.getAppContext()
     * each time an instance is built.
     */
    public GrantManager(Context applicationContext) {
        this.context = AppContext.getAppContext();
    }

    /**
     * Fetches summaries, grants and value histories for one account; either price may be null, in
     * which case its parameter is left out. The listener must not be null, since both callbacks
     * call it directly.
     */
    public void getGrantHistories(final long userAccountId, Number currentPrice, Number whatIfPrice, final QueryGrantHistoriesListener queryListener) {
        String api = API_GETGRANTHISTORIES;
        // In demo mode the account id is appended to the path, e.g. id 42 gives
        // api/esog/getGrantHistories_42, so each demo account uses its own endpoint.
        if (DemoMode.Companion.isDemoModeEnabled()) {
            api += "_" + userAccountId;
        }
        WebRequest request = new WebRequest(ServerTaskId.GET_GRANT_HISTORIES.ordinal(), api, GetGrantHistoriesEntity.class);
        request.setParameter("userAccountId", Long.toString(userAccountId));
        if (whatIfPrice != null) {
            // Prices go out with four decimals, as formatted by NumberUtils.formatDecimal.
            request.setParameter("whatIfPrice", NumberUtils.formatDecimal(whatIfPrice.doubleValue(), 4));
        }
        if (currentPrice != null) {
            request.setParameter("currentPrice", NumberUtils.formatDecimal(currentPrice.doubleValue(), 4));
        }
        new WebServiceTask(this.context, new RemoteCallListener() {
            @Override
            public void onRemoteCallComplete(Object state) {
                // If login is no longer authenticated the result is dropped and no listener
                // callback fires at all.
                if (!BaseLoginManager.getInstance().isUserAuthenticatedLoginSuccess()) return;
                // A state of any other type is likewise ignored without a callback.
                if (state instanceof GetGrantHistoriesEntity) {
                    GetGrantHistoriesEntity e = (GetGrantHistoriesEntity) state;
                    if (e != null && e.spData != null) {
                        // Grants are sorted before they reach the listener, so callers and later
                        // getGrantHistoryData see them in that order.
                        e.sortGrants();
                        Account account = AccountManager.getInstance(GrantManager.this.context).getAccountWithUserAccountId(userAccountId);
                        GrantSummaries s = e.spData.summaries;
                        // Server summaries win: they set isMarketPriced and the price, and only a
                        // changed price triggers a server-change check with the response header.
                        // Without summaries the caller's currentPrice, if given, is written to the
                        // account instead and no check runs.
                        if (s != null) {
                            account.isMarketPriced = s.isMarketPriced;
                            if (account.currentPrice != s.currentPrice) {
                                account.currentPrice = s.currentPrice;
                                AccountManager.getInstance(GrantManager.this.context).checkForServerChanges(e.spHeader, false);
                            }
                        } else if (currentPrice != null) {
                            account.currentPrice = currentPrice.doubleValue();
                        }
                        queryListener.onQueryGrantHistoriesComplete(e.spData.summaries, e.spData.grants, e.translateHistories());
                    } else {
                        // A response with no data still completes, with null summaries and empty
                        // lists, so callers must handle null summaries.
                        queryListener.onQueryGrantHistoriesComplete(null, new ArrayList<Grant>(), new ArrayList<GrantHistory>());
                    }
                }
            }

            @Override
            public void onRemoteCallError(int errorCode, String strErrorMessage, List<PCError> errors) {
                // Only the message reaches the listener; the error code and error list are
                // dropped.
                queryListener.onQueryGrantHistoriesError(strErrorMessage);
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
    }

    /**
     * Creates a grant; durations are month counts (vestingTotalMonth, vestingCliffMonth,
     * vestingIntervalMonth) and totalShares is sent rounded to a whole number. The listener may be
     * null.
     */
    public void addGrant(long userAccountId, String grantName, Date startDate, int totalVestingDuration, int cliffDuration,
                         int cliffPeriod, double exercisePrice, double currentPrice, double totalShares, int cliffQuantity, final QueryGrantListener queryListener){
        final String NULL = "null";
        final String ISO_GRANT_TYPE = "ISO";
        String startDateString = DateUtils2.formatIsoDate(startDate);
        WebRequest request = new WebRequest(ServerTaskId.ADD_GRANT.ordinal(), API_ADDGRANT, GetGrantEntity.class);
        request.setParameter("userAccountId", Long.toString(userAccountId));
        request.setParameter("grantName", grantName);
        request.setParameter("vestingStartDate", startDateString);
        request.setParameter("vestingTotalMonth", Integer.toString(totalVestingDuration));
        request.setParameter("vestingCliffMonth", Integer.toString(cliffDuration));
        request.setParameter("vestingIntervalMonth", Integer.toString(cliffPeriod));
        request.setParameter("exercisePrice", NumberUtils.formatDecimal(exercisePrice, 4));
        request.setParameter("currentPrice", NumberUtils.formatDecimal(currentPrice,4));
        request.setParameter("totalShares", NumberUtils.formatDecimal(totalShares, 0));
        // The expiration date is sent as the literal text null and the grant type is always ISO;
        // neither comes from a method argument.
        request.setParameter("expirationDate", NULL);
        request.setParameter("grantType", ISO_GRANT_TYPE);
        // A cliff quantity of zero or less leaves the parameter out entirely.
        if (cliffQuantity > 0) {
            request.setParameter("vestingCliffQuantity", Integer.toString(cliffQuantity));
        }

        new WebServiceTask(this.context, new RemoteCallListener() {
            public void onRemoteCallComplete(Object state) {
                if (!BaseLoginManager.getInstance().isUserAuthenticatedLoginSuccess()) return;
                if (state instanceof GetGrantEntity) {
                    GetGrantEntity e = (GetGrantEntity) state;
                    // The listener is told first, then AccountManager checks the response header
                    // for server changes, even when no listener was given.
                    if (queryListener != null) {
                        queryListener.onQueryGrantComplete(e.spData);
                    }
                    AccountManager.getInstance(GrantManager.this.context).checkForServerChanges(e.spHeader, false);
                }
            }
            public void onRemoteCallError(int errorCode, String strErrorMessage, List<PCError> errors) {
                if (queryListener != null) queryListener.onQueryGrantError(strErrorMessage);
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
    }

    /**
     * Changes a grant's name, vested share count (sent with no decimals) and current price; login
     * check, callbacks and server-change check match addGrant.
     */
    public void updateGrant(long grantId, String grantName, double vestedQuantity, double currentPrice, final QueryGrantListener queryListener){
        WebRequest request = new WebRequest(ServerTaskId.UPDATE_GRANT.ordinal(), API_UPDATEGRANT, GetGrantEntity.class);
        request.setParameter("grantId", Long.toString(grantId));
        request.setParameter("grantName", grantName);
        request.setParameter("vestedShares", NumberUtils.formatDecimal(vestedQuantity,0));
        request.setParameter("currentPrice", NumberUtils.formatDecimal(currentPrice,4));

        new WebServiceTask(this.context, new RemoteCallListener() {
            public void onRemoteCallComplete(Object state) {
                if (!BaseLoginManager.getInstance().isUserAuthenticatedLoginSuccess()) return;
                if (state instanceof GetGrantEntity) {
                    GetGrantEntity e = (GetGrantEntity) state;
                    if (queryListener != null) {
                        queryListener.onQueryGrantComplete(e.spData);
                    }
                    AccountManager.getInstance(GrantManager.this.context).checkForServerChanges(e.spHeader, false);
                }
            }
            public void onRemoteCallError(int errorCode, String strErrorMessage, List<PCError> errors) {
                if (queryListener != null) queryListener.onQueryGrantError(strErrorMessage);
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
    }

    /**
     * Deletes a grant by id; the success callback passes the response's spData through the same
     * QueryGrantListener used for add and update.
     */
    public void removeGrant(long grantId, final QueryGrantListener queryListener){
        WebRequest request = new WebRequest(ServerTaskId.REMOVE_GRANT.ordinal(), API_REMOVEGRANT, GetGrantEntity.class);
        request.setParameter("grantId", Long.toString(grantId));

        new WebServiceTask(this.context, new RemoteCallListener() {
            public void onRemoteCallComplete(Object state) {
                if (!BaseLoginManager.getInstance().isUserAuthenticatedLoginSuccess()) return;
                if (state instanceof GetGrantEntity) {
                    GetGrantEntity e = (GetGrantEntity) state;
                    if (queryListener != null) {
                        queryListener.onQueryGrantComplete(e.spData);
                    }
                    AccountManager.getInstance(GrantManager.this.context).checkForServerChanges(e.spHeader, false);
                }
            }
            public void onRemoteCallError(int errorCode, String strErrorMessage, List<PCError> errors) {
                if (queryListener != null) queryListener.onQueryGrantError(strErrorMessage);
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
    }

    /**
     * Builds one stacked line series per grant plus an optional what-if series, returned in the
     * same order as grants with the what-if series last. Null or empty grants give an empty list,
     * even when a what-if estimate is requested.
     */
    public ArrayList<PCXYSeries> getGrantHistoryData(ArrayList<Grant> grants, ArrayList<GrantHistory> histories, boolean includeWhatIfEstimate) {
        int grantSize = 0;
        if (grants != null && !grants.isEmpty()) {
            grantSize = grants.size();
        }
        int histSize = 0;
        if (histories != null && !histories.isEmpty()) {
            histSize = histories.size();
        }
        ArrayList<PCXYSeries> grantHistories = new ArrayList<>();

        if (grantSize > 0) {
            int colors[] = ThemeColors.AccountPalette.ASSET.selectPalette(grantSize);

            int lastSerieIndex = grantSize -1;
            double maxY = 0;
            // Grants are walked from last to first so each series can add its own balance to those
            // of all later grants; inserting each series at index 0 restores the original grant
            // order.
            for (int grantIndex = lastSerieIndex; grantIndex > -1; grantIndex--) {
                Grant g = grants.get(grantIndex);
                long grantId = g.grantId;
                PCXYSeries grantSerie = new PCXYSeries(g.grantName);
                for (int histIndex = 0; histIndex < histSize; histIndex++) {
                    GrantHistory currentHist = histories.get(histIndex);
                    // A history point with no balance for a grant counts as zero, both here and in
                    // the sum of later grants.
                    double serieOwnBalance = currentHist.balances.get(grantId) != null ? currentHist.balances.get(grantId) : 0;
                    double higherGrantsBalance = 0;
                    // Stacking example: with balances A=10, B=20, C=30 at one date, C plots 30, B
                    // plots 50 and A plots 60, so the first grant's line is the total.
                    for (int j = lastSerieIndex; j > grantIndex; j--) {
                        long higherGrantId = grants.get(j).grantId;
                        if (currentHist.balances.get(higherGrantId) != null)
                            higherGrantsBalance += currentHist.balances.get(higherGrantId);
                    }
                    double estimatedBalance = serieOwnBalance + higherGrantsBalance;
                    if (maxY < estimatedBalance) {
                        maxY = estimatedBalance;
                    }
                    grantSerie.add(DateUtils2.toMillis(currentHist.date), estimatedBalance);
                }
                // Only the first series built, the last grant's, gets the today marker, so the
                // marker appears once on the chart.
                if (grantIndex == lastSerieIndex) {
                    PCLineChartMarker marker = new PCLineChartMarker(TextFormatter.getString(ResourceIds.today), DateUtils2.toMillis(new Date()));
                    marker.labelColor = ThemeColors.getPrimaryBlueTint();
                    grantSerie.addMarker(marker);
                }
                // Colors come from a palette sized to the grant count and are picked by grant
                // index, so a grant keeps its color regardless of build order.
                grantSerie.setColor(ColorPalette.getCyclicColor(colors, grantSize, grantIndex));
                grantHistories.add(0, grantSerie);
            }

            // The what-if line plots each history's whatIfValue as is, without stacking, in one
            // fixed color.
            if (includeWhatIfEstimate) {
                PCXYSeries whatIfTrend = new PCXYSeries("whatIfValue");
                for (int histIndex = 0; histIndex < histSize; histIndex++) {
                    GrantHistory currentHist = histories.get(histIndex);
                    double estimatedBalance = currentHist.whatIfValue;
                    if (maxY < estimatedBalance) {
                        maxY = estimatedBalance;
                    }
                    whatIfTrend.add(DateUtils2.toMillis(currentHist.date), estimatedBalance);
                }
                whatIfTrend.setColor(0xFFFF7722);
                grantHistories.add(whatIfTrend);
            }
        }
        return grantHistories;
    }

    /**
     * Result callback for getGrantHistories; on success summaries may be null when the response
     * carried no data.
     */
    public interface QueryGrantHistoriesListener {
        void onQueryGrantHistoriesComplete(GrantSummaries summaries, ArrayList<Grant> grants, ArrayList<GrantHistory> histories);
        void onQueryGrantHistoriesError(String error);
    }

    /**
     * Result callback shared by addGrant, updateGrant and removeGrant; onQueryGrantComplete
     * receives the response's spData.
     */
    public interface QueryGrantListener {
        void onQueryGrantComplete(Grant grant);
        void onQueryGrantError(String error);
    }
}
