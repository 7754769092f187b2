/*
 * Keeps one in-memory cache of the signed-in user's accounts, keyed by accountId, together with
 * totals, flags, first-created dates and userAccountId sets derived from it, and exposes fetch,
 * create, update, close and remove calls. Each call runs a WebServiceTask on the AsyncTask thread
 * pool. Answers that carry accounts go through updateAccounts, which merges them under
 * accountsLock, reruns recomputeAccountStatus and broadcasts a REFRESH intent when screens need
 * it. Response headers go to checkForServerChanges, which tracks lastServerChangeId and re-queries
 * or drops accounts the server reports as changed. Polling runs querySession once per
 * sessionIntervalSeconds on a one-thread scheduler, with a three-minute forced full refresh on
 * mainHandler as a fallback. Login success starts a full load, and session end clears everything
 * through resetState.
 */
package com.bridezo.pcapandroid.core.manager;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArraySet;

import com.bridezo.pcapandroid.core.model.Account;
import com.bridezo.pcapandroid.core.model.AccountType;
import com.bridezo.pcapandroid.core.model.Consent;
import com.bridezo.pcapandroid.core.model.DateRangeType;
import com.bridezo.pcapandroid.core.model.EmpowerAccountAttributes;
import com.bridezo.pcapandroid.core.model.FastLinkAuthenticationData;
import com.bridezo.pcapandroid.core.model.FormField;
import com.bridezo.pcapandroid.core.model.FormFieldPart;
import com.bridezo.pcapandroid.core.model.Holding;
import com.bridezo.pcapandroid.core.model.NetworthHistory;
import com.bridezo.pcapandroid.core.model.NetworthType;
import com.bridezo.pcapandroid.core.model.PCError;
import com.bridezo.pcapandroid.core.model.ParcelableLong;
import com.bridezo.pcapandroid.core.model.ProductType;
import com.bridezo.pcapandroid.core.model.SPDataChange;
import com.bridezo.pcapandroid.core.model.SPDataChangeDetails;
import com.bridezo.pcapandroid.core.model.Site;
import com.bridezo.pcapandroid.core.model.person.Person;
import com.bridezo.pcapandroid.core.net.RemoteCallListener;
import com.bridezo.pcapandroid.core.net.ServerTaskId;
import com.bridezo.pcapandroid.core.net.WebRequest;
import com.bridezo.pcapandroid.core.net.WebServiceTask;
import com.bridezo.pcapandroid.core.net.entity.FastLinkAuthenticationDetailsEntity;
import com.bridezo.pcapandroid.core.net.entity.classes.AuthorizeConsentEntity;
import com.bridezo.pcapandroid.core.net.entity.classes.GetAccountTypesEntity;
import com.bridezo.pcapandroid.core.net.entity.classes.GetAccountsEntity;
import com.bridezo.pcapandroid.core.net.entity.classes.GetConsentEntity;
import com.bridezo.pcapandroid.core.net.entity.classes.GetSiteEntity;
import com.bridezo.pcapandroid.core.net.entity.classes.PCHeader;
import com.bridezo.pcapandroid.core.net.entity.classes.QuerySessionEntity;
import com.bridezo.pcapandroid.core.net.entity.classes.SearchSitesEntity;
import com.bridezo.pcapandroid.core.net.entity.classes.SubmitSupportTicketEntity;
import com.bridezo.pcapandroid.util.broadcast.BroadcastManager;
import com.bridezo.pcapandroid.util.broadcast.BroadcastObserver;
import com.bridezo.peacock.plot.dataseries.LineDataSeries;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;
import java.util.regex.Pattern;

import app.core.AppContext;
import app.core.DeviceUtils;
import app.core.NumberFormatUtils;

import app.resources.ResourceIds;

import app.analytics2.AnalyticsTracker;
import app.analytics2.AnalyticsTracker2;

import app.helpers.DateRange;
import app.helpers.DateUtils2;
import app.helpers.TextFormatter;

/**
 * Singleton class for storing userAccount information
 */
public class AccountManager extends BaseAccountManager implements Comparator<Object> {

    /**
     * Shared instance, created by the first getInstance call. Each construction also registers two
     * broadcast observers, so a second instance built directly with the constructor adds its own
     * pair of observers.
     */
    public static AccountManager instance;
    /**
     * Always set to the application context from AppContext, whatever context the constructor
     * gets. It is passed to every WebServiceTask and to the analytics calls.
     */
    protected static Context context;
    /**
     * Maps AccountType.value to its AccountType. It stays null until loadAccountTypes gets an
     * answer, and getUserAccountType returns null for every key until then. Once it is set,
     * loadAccountTypes sends no more requests.
     */
    protected HashMap<String, AccountType> accountTypeLookup = null;
    // caching
    protected final ReentrantLock accountsLock = new ReentrantLock();
    // static
    public static final String API_GET_ACCOUNTS = "api/newaccount/getAccounts2";
    /**
     * Manual accounts are updated through this path. Both updateAccount overloads pick
     * API_UPDATE_AGGREGATED_ACCOUNT instead when account.isManual is false.
     */
    public static final String API_UPDATE_ACCOUNT = "api/newaccount/updateAccount";
    public static final String API_UPDATE_AGGREGATED_ACCOUNT = "api/newaccount/updateAggregatedAccount";
    public static final String API_GET_ACCOUNTS_BY_SITE = "api/newaccount/getAccountsBySite";
    public static final String API_GET_ASSOCIATED_ACCOUNTS = "api/newaccount/getAssociatedAccounts";
    public static final String API_REFRESHACCOUNT = "api/newaccount/refreshAccounts";
    public static final String API_REFRESHACCOUNT_EXTENDED_DETAILS = "api/newaccount/refreshAccountsWithExtendedDetails";
    public static final String API_CLOSE_ACCOUNT = "api/newaccount/closeAccount";
    public static final String API_REMOVEACCOUNTS = "api/newaccount/removeAccounts";
    public static final String API_SEARCH_SITES = "api/search/searchSites";
    public static final String API_GET_SITE = "api/site/getSite";
    /**
     * createAccount uses this path for manual sites, and createManualAccount and createESOGAccount
     * always use it. Non-manual sites go to API_CREATE_AGGREGATED_ACCOUNT.
     */
    public static final String API_CREATE_ACCOUNT = "api/newaccount/createAccounts2";
    public static final String API_CREATE_AGGREGATED_ACCOUNT = "api/newaccount/createAggregatedAccount";
    public static final String API_UPDATE_ACCOUNT_CREDENTIALS = "api/newaccount/updateCredentials";
    public static final String API_QUERYSESSION = "api/login/querySession";
    public static final String API_GET_CONSENT = "api/oauthaccount/getConsent";
    public static final String API_AUTHORIZE_CONSENT = "api/oauthaccount/acknowledgeConsent";
    /**
     * Serves as a request parameter name and also as the REFRESH intent extra that holds the
     * string accountIds of the affected accounts.
     */
    public static final String ACCOUNTIDS = "accountIds";
    public static final String USAGE_TYPES = "usageType";
    public static final String UNLINK_TARGET_ACCOUNTS = "unlinkTargetAccounts";
    public static final String REQUEST_SOURCE = "requestSource";
    public static final String SOURCE = "source";
    public static final String TARGET_ACCOUNT_OPTIONS = "TARGET_ACCOUNT_OPTIONS";
    public static final String ENROLLMENT = "ENROLLMENT";
    public static final String FILTER_BY_ACCOUNT_TYPES = "filterByAccountTypes";
    public static final String MANUAL_CREDENTIALS = "manualCredentials";
    public static final String CONSENT_ID = "consentId";
    public static final String HAS_UPDATE_CREDENTIALS = "hasUpdateCredentials";
    public static final String LASTSERVERCHANGEID = "lastServerChangeId";
    /**
     * Action of the intent broadcast when cached accounts are added, changed or removed. It
     * carries ACCOUNTIDS, optionally USERACCOUNTIDS and USERACCOUNTIDS_REMOVED, and the
     * INVESTMENT, INVESTMENTS_AGGREGATED_OR_REMOVED, NON_MANUAL_AGGREGATED_OR_REMOVED and isOnUs
     * booleans.
     */
    public static final String REFRESH = "ACCOUNT_REFRESH";
    public static final String REFRESH_USER_MESSAGES = "REFRESH_USER_MESSAGES";
    public static final String SEARCHSTRING = "searchString";
    /**
     * Sent as the request parameter name by refreshAccountWithExtendedDetails, and used as the
     * intent extra holding ParcelableLong userAccountIds of the accounts a REFRESH broadcast
     * concerns.
     */
    public static final String USERACCOUNTIDS = "userAccountIds";
    /**
     * Extra added only on removal broadcasts, from removeAccount and removeAccountIdsFromCache,
     * with the same list as USERACCOUNTIDS. Receivers can use it to tell a removal from an update.
     */
    public static final String USERACCOUNTIDS_REMOVED = "ACCOUNTIDS_REMOVED";

    /**
     * When refreshAccount gets this type, it clears isRefetchTransactionEligible on the cached
     * account before the request is even sent.
     */
    public static final String REFRESH_ACCOUNTS_TYPE_TRANSACIONS = "refetch_transaction";

    /**
     * The callback most account calls use. Completion can receive null when the answer held no
     * usable data. After a merge, updateAccounts passes the raw list from the answer, not the
     * cache contents.
     */
    public interface QueryUserAccountsListener {
        void onQueryUserAccountsComplete(List<Account> accounts);
        void onQueryUserAccountsError(String msg);
    }
    /**
     * Receives the success flag and message from the answer. On a transport error it gets false
     * and the error text.
     */
    public interface SubmitSupportTicketListener {
        void onSubmitSupportTickeComplete(boolean success, String msg);
    }
    /**
     * Carries no data. The caller reads nonAggregatedSites or its getters once this fires.
     */
    public interface QueryNonAggregatedSitesListener {
        void onQueryNonAggregatedSitesComplete();
    }
    /**
     * Receives a fresh map keyed by AccountType.value, built the same way as accountTypeLookup but
     * not stored.
     */
    public interface GetAccountTypesListener {
        void onGetAccountTypesComplete(Map<String, AccountType> accountTypeLookup);
        void onGetAccountTypesError(String msg);
    }
    public interface SearchSitesListener {
        void onSearchSitesComplete(List<Site> sites);
        void onSearchSitesError(String msg);
    }
    /**
     * Used by loadSearchSites, which may answer at once from popularSitesCache without a request.
     */
    public interface GetPopularSitesListener {
        void onGetPopularSitesComplete(List<Site> sites);
        void onGetPopularSitesError(String msg);
    }
    public interface SearchSiteListener {
        void onSearchSiteComplete(Site site);
        void onSearchSiteError(String msg);
    }
    /**
     * Completion comes only after totals are updated and the entry is removed from the cache, but
     * before the REFRESH broadcast is sent.
     */
    public interface AccountRemoveListener {
        void onAccountRemoveComplete();
        void onAccountRemoveError(String msg);
    }
    public interface GetConsentListener {
        void onGetConsentComplete(Consent consent);
        void onGetConsentError(String errorMsg);
    }
    /**
     * Completion receives a non-empty authorization URL. A reply without one is reported through
     * the error method.
     */
    public interface AuthorizeConsentListener {
        void onAuthorizeConsentComplete(String authorizationUrl);
        void onAuthorizeConsentError(String errorMsg);
    }

    /**
     * Completion receives the answer's spData as it is, which may be null.
     */
    public interface GetFastLinkAuthenticationDetailsListener {
        void onFastLinkAuthenticationDetailsComplete(FastLinkAuthenticationData data);
        void onFastLinkAuthenticationDetailsError(String errorMsg);
    }

    /**
     * Boolean REFRESH extra. On merges it is true when an investment account in the answer is
     * neither aggregating nor in a client-resolvable error. On removals it is true when any
     * removed account was an investment.
     */
    public static final String INVESTMENTS_AGGREGATED_OR_REMOVED = "investmentsAggregatedOrRemoved";
    /**
     * Boolean REFRESH extra. On merges it is true when the answer holds a non-manual account with
     * a valid userAccountId. On removals it is true when any removed account was non-manual.
     */
    public static final String NON_MANUAL_AGGREGATED_OR_REMOVED = "nonManualAggregatedOrRemoved";

    /**
     * Lower bound for the polling interval. querySession accepts a server interval only when it is
     * at least this many seconds, otherwise sessionIntervalSeconds keeps its current value.
     */
    public static final int QUERY_UPDATED_ACCOUNTS_DELAY = 5;  // in seconds

    //timer variables that deal with session polling
    public ScheduledExecutorService refreshExecutor = null;
    /**
     * Set when a fullRefresh getUpdatedAccounts call gets any answer while logged in, and cleared
     * by resetState. initialAccountsQueried reports it.
     */
    public boolean initialQueryDone = false;
    /**
     * Largest server change id seen so far, with -1 meaning none yet. It is sent with querySession
     * and by appendLastServerChangeId, and checkForServerChanges only ever raises it.
     */
    public long lastServerChangeId = -1L;
    /**
     * Delay before each one-shot querySession run. It starts at 15 seconds and is replaced by any
     * server interval of 5 or more.
     */
    public long sessionIntervalSeconds = 15L;
    /**
     * True while forceRefreshRunnable is posted on mainHandler. cancelScheduledRefresh and
     * forceRefresh clear it.
     */
    public boolean refreshScheduled = false;
    /**
     * True from the start of forceRefresh until the full account query answers or fails. While it
     * is set, forceRefresh returns early and scheduleRefresh posts nothing.
     */
    public boolean forceRefreshPending = false;
    /**
     * The no-argument Handler constructor binds to the looper of the thread that builds the
     * instance. Here it only carries the delayed forceRefreshRunnable.
     */
    public final Handler mainHandler = new Handler();
    /**
     * Fallback wait of 180000 ms before a forced full refresh. Each scheduleRefresh call cancels
     * the pending post and starts the full wait again.
     */
    public final long REFRESH_DELAY = 180000L; // three minutes

    // account totals and status
    public int accountsInErrorCount = 0;
    /**
     * Rebuilt by recomputeAccountStatus. It goes up for a non-manual, already aggregated account
     * of a product group while that group's earliest date is still unset, so it roughly counts
     * groups that hold non-manual accounts.
     */
    public int productTypeCount = 0;
    /**
     * Copied from the last spData by updateTotals. getNetWorth returns it for a null date range or
     * for a range ending in the future that has no history.
     */
    public double netWorthTotal = 0.0;
    public double assetsTotal = 0.0;
    public double liabilitiesTotal = 0.0;
    /**
     * Liability groups are stored negated by updateTotals, so a credit card total of 1200 is kept
     * as -1200. clearAccountTotals seeds all eight groups with 0.0 so that the unboxing reads in
     * the balance getters find a value.
     */
    public final Hashtable<ProductType, Double> productTypeTotals = new Hashtable<>();
    /**
     * Counts of accounts with client-resolvable errors for five groups: cash, investment, credit
     * cards, loan and mortgage. Other groups have no entry, so getProductTypeErrors returns null
     * for them.
     */
    public final Hashtable<ProductType, Integer> productTypeErrorCounts = new Hashtable<>();
    /**
     * The account cache. updateAccounts, removeAccountId, removeAccountIdsFromCache and
     * clearAccountTotals change it under accountsLock. Hashtable also synchronizes each single
     * call on its own.
     */
    public final Hashtable<String, Account> accountsByAccountId = new Hashtable<>();
    /**
     * userSiteIds of newly created aggregated accounts that are still in their first aggregation
     * and have no error. updateAccounts reports each site's success or failure to analytics once,
     * then drops the id.
     */
    public final ArraySet<Long> aggregatingUserSiteIds = new ArraySet<>();
    /**
     * userAccountIds of every cached account whose userAccountId is valid, rebuilt on each
     * recomputeAccountStatus.
     */
    public ArrayList<Long> validUserAccountIds;
    public ArrayList<Long> validUserAccountIdsOnUs;
    /**
     * recomputeAccountStatus sets this and the next two sets to null when every valid account is
     * in the household, so null means no household filter. resetState sets them to empty sets
     * instead.
     */
    public HashSet<Long> validInvestmentIdsInHousehold;
    public HashSet<Long> validIdsIncludedInHousehold;
    public HashSet<Long> validIdsExcludedFromHousehold;
    /**
     * Sum of currentBalance over isOnUs accounts. It is rebuilt together with galdeRaAccountCount
     * and galdeRaAccountIds in recomputeAccountStatus.
     */
    public double galdeRaBalance;
    public int galdeRaAccountCount;
    public HashSet<Long> galdeRaAccountIds;
    /**
     * Popular-site lists keyed by "ALL" or by the exact accountTypes string passed to
     * loadSearchSites. Entries are served only while popularSitesStale is false.
     */
    public final Hashtable<String, List<Site>> popularSitesCache = new Hashtable<>();
    /**
     * Set by resetState, updateFastLink and non-manual account creation. Any popular-sites answer
     * of the expected type clears it.
     */
    public boolean popularSitesStale = true;
    /**
     * Rebuilt by recomputeAccountStatus. It is true when a non-manual, non-on-us account is
     * aggregating and has no error.
     */
    public boolean isAggregating = false;
    /**
     * True when a non-manual, non-on-us account reports an error, as counted in
     * recomputeAccountStatus.
     */
    public boolean isAttentionNeed = false;
    public boolean hasAggregated = false;
    /**
     * True when any cached account is isOnUs, isOnUs401K or isPartner. isFundingEnabled reads it.
     */
    public boolean hasOnUs = false;
    public boolean hasOnUsBank = false;
    /**
     * True when an isOnUsBank account is open and is either in the isPCBFundAccount state or free
     * of errors.
     */
    public boolean hasOnUsBankOpened = false;
    /**
     * Counts non-manual accounts plus manual accounts that are isEsog or manual portfolios.
     */
    public int numAccountsNotManual = 0;
    public boolean hasTrackedInvestmentsFlag = false;
    public boolean hasCashAccount = false;
    public boolean hasDebtAccount = false;
    /**
     * Earliest start-of-day created date over all cached accounts, including manual and not yet
     * aggregated ones. The per-group dates below count only valid, aggregated accounts.
     */
    public Date firstCreatedAccountDate = null;
    public Date firstCreatedCashDate = null;
    public Date firstCreatedCreditDate = null;
    public Date firstCreatedInvestmentDate = null;
    public Date firstCreatedLoanDate = null;
    public Date firstCreatedMortgageDate = null;
    public Date firstCreatedOtherAssetsDate = null;
    public Date firstCreatedOtherLiabilitiesDate = null;
    public Date firstCreatedEmpowerDate = null;
    public Date firstCreatedOnUsDate = null;
    /**
     * Replaced as a whole by queryNonAggregatedSites with a filtered list. The lookup helpers near
     * the end search it in list order.
     */
    public ArrayList<Site> nonAggregatedSites = new ArrayList<>();

    /**
     * Same as getInstance(Context) called with the application context.
     */
    public static AccountManager getInstance() {
        return getInstance(AppContext.getAppContext());
    }

    /**
     * The first call builds the instance; later calls return it and ignore ctx.
     */
    public static AccountManager getInstance(Context ctx) {
        if (instance == null)
            instance = new AccountManager(ctx);

        return instance;
    }

    /**
     * Field initializers such as mainHandler, forceRefreshRunnable and both receivers run before
     * this body, so they exist when resetState uses them. resetState seeds the totals maps with
     * zeros and creates the id collections before any broadcast can arrive.
     */
    public AccountManager(Context ctx) {
        context = AppContext.getAppContext();
        resetState();

        // Both observers stay registered until finalize removes them.
        BroadcastManager.observeForever("USER_AUTHENTICATION_SUCCESS", authenticationSuccessReceiver);
        BroadcastManager.observeForever("USER_SESSION_DID_END", sessionEndReceiver);
    }

    /**
     * On login success it announces the preload and starts a full account load. It then announces
     * that preloading ended from both the success and the error callback. If the session is not
     * authenticated, getUpdatedAccounts returns early and neither callback runs.
     */
    public final BroadcastObserver<Intent> authenticationSuccessReceiver = new BroadcastObserver<Intent>() {
        @Override
        public void onChanged(Intent intent) {
            BroadcastManager.broadcast("USER_AUTHENTICATION_SUCCESS_API_PRELOAD", null);
            // fullRefresh true makes the answer also mark the initial query done, start session
            // polling, load account types and fetch non-aggregated sites.
            getUpdatedAccounts(null, true, new QueryUserAccountsListener() {
                @Override
                public void onQueryUserAccountsComplete(List<Account> accounts) {
                    BroadcastManager.broadcast("USER_AUTHENTICATION_SUCCESS_API_PRELOADED", null);
                }

                @Override
                public void onQueryUserAccountsError(String msg) {
                    BroadcastManager.broadcast("USER_AUTHENTICATION_SUCCESS_API_PRELOADED", null);
                }
            });
        }
    };

    /**
     * A session end clears the cache, totals, flags and polling through resetState, so the next
     * user starts from nothing.
     */
    public final BroadcastObserver<Intent> sessionEndReceiver = new BroadcastObserver<Intent>() {
        @Override
        public void onChanged(Intent intent) {
            // Reset the cached state when the session ends
            resetState();
        }
    };

    public void getUpdatedAccounts(final List<Account> accounts, final boolean fullRefresh, final QueryUserAccountsListener listener)
    {
        // Sends the request without a tag.
        getUpdatedAccounts(accounts, fullRefresh, listener, null);
    }

    /**
     * Fetches accounts with details and statements. With accounts null it fetches all of them;
     * otherwise it fetches the listed ones. It does nothing unless the user is logged in, and
     * callbacks that arrive after logout are dropped.
     */
    public void getUpdatedAccounts(final List<Account> accounts, final boolean fullRefresh, final QueryUserAccountsListener listener, String requestTag)
    {
        if (!BaseLoginManager.getInstance().isUserAuthenticatedLoginSuccess()) {
            return;
        }
        WebRequest req = new WebRequest(ServerTaskId.GET_UPDATED_ACCOUNTS.ordinal(),
                API_GET_ACCOUNTS, GetAccountsEntity.class,requestTag);
        req.setParameter("depth","a");
        req.setParameter("includeAccountDetails","true");
        req.setParameter("includeTransactionDetails","false");
        req.setParameter("includeStatements","true");
        req.setParameter("includeStandingInstructionOnFile","true");
        // The ids go out as a JSON string array. An empty list sends an empty string, because
        // getAccountIdsStringFromAccounts returns "" for no accounts.
        if (accounts != null) {
            req.setParameter(ACCOUNTIDS, getAccountIdsStringFromAccounts(accounts));
        }
        new WebServiceTask(context, new RemoteCallListener() {
            @Override
            public void onRemoteCallComplete(Object result) {
                if (!BaseLoginManager.getInstance().isUserAuthenticatedLoginSuccess()) {
                    return;
                }
                // These steps run before the result type is checked, so a full refresh starts
                // polling, account-type loading and site loading even when the answer holds no
                // accounts.
                if (fullRefresh) {
                    initialQueryDone = true;
                    startSessionPolling();
                    loadAccountTypes();
                    queryNonAggregatedSites(null);
                }

                // Only a GetAccountsEntity goes through the merge. Any other result makes the
                // listener complete with null.
                if (result instanceof GetAccountsEntity) {
                    GetAccountsEntity entity = (GetAccountsEntity) result;
                    if (entity != null) {
                        // create the accountIds
                        List<String> accountIds = null;
                        // accountIds stays null for a full load, so updateAccounts removes
                        // nothing. When ids were requested, any requested id missing from the
                        // answer is dropped from the cache; for example, asking for A and B and
                        // getting only A removes B.
                        if (accounts != null && !accounts.isEmpty()) {
                            accountIds = new ArrayList<String>();
                            for (int i=0; i<accounts.size(); i++) {
                                String accountId = accounts.get(i).accountId;
                                accountIds.add(accountId);
                            }
                        }
                        // Merges with refreshAll equal to fullRefresh. The listener is called
                        // inside updateAccounts, after the cache and totals are updated and before
                        // the header is checked.
                        updateAccountsAndTotals(entity.spData, accountIds, fullRefresh, listener);
                        // containsData false: the session poll restarts only if the header brings
                        // a newer change id; otherwise the three-minute fallback is scheduled.
                        checkForServerChanges(entity.spHeader,false);
                        return;
                    }
                }
                listener.onQueryUserAccountsComplete(null);
            }

            @Override
            public void onRemoteCallError(int iresponse, String aresponse, List<PCError> errorList) {
                if (!BaseLoginManager.getInstance().isUserAuthenticatedLoginSuccess()) {
                    return;
                }
                // The listener gets the raw error text; the cache is left as it was.
                listener.onQueryUserAccountsError(aresponse);
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, req);
    }

    // GetAccountsBySite
    public void getAccountsBySite(long siteId, final QueryUserAccountsListener listener)
    {
        // Lists the accounts of one site and hands them to the listener without touching the
        // cache. An answer without data gives an empty list, not null, and a result of another
        // type calls nothing.
        WebRequest webRequest = new WebRequest(ServerTaskId.GET_ACCOUNTS_BY_SITE.ordinal(),
                API_GET_ACCOUNTS_BY_SITE, GetAccountsEntity.class);
        webRequest.setParameter("siteId", Long.toString(siteId));
        new WebServiceTask(context, new RemoteCallListener() {
            @Override
            public void onRemoteCallComplete(Object result) {
                if (!BaseLoginManager.getInstance().isUserAuthenticatedLoginSuccess()) {
                    return;
                }
                if (result instanceof GetAccountsEntity && listener != null) {
                    GetAccountsEntity entity = (GetAccountsEntity) result;
                    List<Account> accounts = new ArrayList<Account>();
                    if (entity.spData != null && entity.spData.accounts != null) {
                        accounts.addAll(entity.spData.accounts);
                    }
                    listener.onQueryUserAccountsComplete(accounts);
                }
            }

            @Override
            public void onRemoteCallError(int iresponse, String aresponse, List<PCError> errorList) {
                if (!BaseLoginManager.getInstance().isUserAuthenticatedLoginSuccess()) {
                    return;
                }
                if(listener != null) {
                    listener.onQueryUserAccountsError(aresponse);
                }
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, webRequest);
    }

    public void getAssociatedAccounts(long userSiteId, final QueryUserAccountsListener listener) {
        // Like getAccountsBySite, but keyed by userSiteId. The cache and totals are not changed.
        WebRequest webRequest = new WebRequest(ServerTaskId.GET_ASSOCIATED_ACCOUNTS.ordinal(),
                API_GET_ASSOCIATED_ACCOUNTS, GetAccountsEntity.class);
        webRequest.setParameter("userSiteId", Long.toString(userSiteId));
        new WebServiceTask(context, new RemoteCallListener() {
            @Override
            public void onRemoteCallComplete(Object result) {
                if (!BaseLoginManager.getInstance().isUserAuthenticatedLoginSuccess()) {
                    return;
                }
                if (result instanceof GetAccountsEntity && listener != null) {
                    GetAccountsEntity entity = (GetAccountsEntity) result;
                    List<Account> accounts = new ArrayList<Account>();
                    if (entity.spData != null && entity.spData.accounts != null) {
                        accounts.addAll(entity.spData.accounts);
                    }
                    listener.onQueryUserAccountsComplete(accounts);
                }
            }

            @Override
            public void onRemoteCallError(int iresponse, String aresponse, List<PCError> errorList) {
                if (!BaseLoginManager.getInstance().isUserAuthenticatedLoginSuccess()) {
                    return;
                }
                if(listener != null) {
                    listener.onQueryUserAccountsError(aresponse);
                }
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, webRequest);
    }

    //gets the corresponding account when given a userAccountId
    @Override
    public Account getAccountWithUserAccountId(long userAccountId) {
        // Ids of zero or below return null at once. Otherwise it scans the cache linearly under
        // accountsLock and returns the first match in Hashtable order. The lock is reentrant, so
        // updateAccounts can call this while it already holds it. Any exception inside the scan is
        // caught and gives null.
        if (userAccountId <= 0) {
            return null;
        }
        accountsLock.lock();
        try {
            if (accountsByAccountId != null) {
                for (String accountId : accountsByAccountId.keySet()) {
                    Account acct = accountsByAccountId.get(accountId);
                    if (acct.userAccountId == userAccountId) {
                        return acct;
                    }
                }
            }
        } catch (Exception ex) {
        } finally {
            accountsLock.unlock();
        }
        return null;
    }

    /*
	*	Given contextId and planIdPrefix
	*	returns the first account in which has the accountAttributes.contextId and planIdPrefix passed in
	 */
    public Account getAccountWithEmpowerAttributes(String contextId, String planIdPrefix)
    {
        // Both arguments must be non-empty. contextId must match exactly, while planIdPrefix only
        // has to start the planId, so the prefix "12" matches planId "12345". The scan does not
        // take accountsLock.
        if (TextUtils.isEmpty(contextId) || TextUtils.isEmpty(planIdPrefix)) {
            return null;
        }

        for (String accountId : accountsByAccountId.keySet()) {
            Account acct = accountsByAccountId.get(accountId);
            if (acct != null && acct.empowerAttributes != null && !TextUtils.isEmpty(acct.empowerAttributes.contextId) && acct.empowerAttributes.contextId.equals(contextId)
                    && !TextUtils.isEmpty(acct.empowerAttributes.planId) && acct.empowerAttributes.planId.startsWith(planIdPrefix)) {
                return acct;
            }
        }
        return null;
    }

    //gets account with accountId
    public Account getAccountWithAccountId(String accountId)
    {
        // A direct Hashtable lookup. accountsByAccountId is final and never null, so only the
        // first branch runs. accountId must not be null, because Hashtable.get throws
        // NullPointerException on a null key.
        if (accountsByAccountId != null) {
            return accountsByAccountId.get(accountId);
        } else {
            return null;
        }
    }

    public void closeAccount(final String accountId, Date closedDate, String comment, final QueryUserAccountsListener listener) {
        // Sends the close date in ISO form, and the comment only when it is non-empty. An answer
        // with data is merged with this accountId as the only requested id, so the entry
        // disappears if the answer no longer lists it. Server change checks are not run here.
        WebRequest webRequest = new WebRequest(ServerTaskId.CLOSE_ACCOUNT.ordinal(),
                API_CLOSE_ACCOUNT, GetAccountsEntity.class);
        webRequest.setParameter("accountId", accountId);
        webRequest.setParameter("closedDate", DateUtils2.formatIsoDate(closedDate));
        if (comment != null && !comment.isEmpty()) {
            webRequest.setParameter("closedComment", comment);
        }
        new WebServiceTask(context, new RemoteCallListener() {
            @Override
            public void onRemoteCallComplete(Object result) {
                if (!BaseLoginManager.getInstance().isUserAuthenticatedLoginSuccess()) {
                    return;
                }
                boolean closed = false;
                if (result instanceof GetAccountsEntity) {
                    GetAccountsEntity entity = (GetAccountsEntity) result;
                    if (entity != null && entity.spData != null) {
                        closed = true;
                        GetAccountsEntity.SpData spData = entity.spData;
                        updateAccountsAndTotals(spData, Arrays.asList(accountId), false, listener);
                    }
                }
                if (!closed) {
                    if (listener != null) {
                        listener.onQueryUserAccountsComplete(null);
                    }
                }
            }

            @Override
            public void onRemoteCallError(int iresponse, String aresponse, List<PCError> errorList) {
                if (listener != null) {
                    listener.onQueryUserAccountsError(aresponse);
                }
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, webRequest);

    }

    //gets account balance given an account number and a date
    public Double getAccountBalance(long userAccountId, Date date, DateRangeType dateRangeType) {
        // History comes first. Only when history has no value and the date is today does it fall
        // back to the cached balance. A past date without history, or an unknown userAccountId,
        // gives null.
        Double value = AccountHistoryManager.getInstance().getAccountBalance(userAccountId, date, dateRangeType);
        if (value == null) {
            boolean dateIsToday = DateUtils2.isToday(date);
            if (dateIsToday) {
                Account acct = getAccountWithUserAccountId(userAccountId);
                if (acct != null) {
                    value = acct.balance;
                }
            }
        }
        return value;
    }

    //creates a network call to delete an account
    public void removeAccount(final String accountId, final AccountRemoveListener listener) {
        // Removes one account on the server and, on success, from the cache. The account's type
        // flags are read under the lock before the request, because the callback deletes the entry
        // and the broadcast still needs them.
        WebRequest webRequest = new WebRequest(ServerTaskId.REMOVE_ACCOUNTS.ordinal(),
                API_REMOVEACCOUNTS, GetAccountsEntity.class);
        // Sent as a one-element JSON string array.
        webRequest.setParameter("accountIds", TextFormatter.toJsonStringArray(accountId));

        // Determine what type of account we're deleting so we can send
        // an interesting broadcast message
        boolean isInvestment = false;
        boolean isOnUs = false;
        boolean isAggregated = false;
        ParcelableLong removedUserAccountId = null;

        accountsLock.lock();
        try {
            Account acct = accountsByAccountId.get(accountId);
            if (acct != null) {
                isInvestment = acct.isInvestment();
                isOnUs = acct.isOnUs;
                isAggregated = !acct.isManual;
                // Only a valid userAccountId is kept. Without one, the broadcast carries only the
                // string accountId, with no USERACCOUNTIDS extras.
                if (acct.isValidAccountWithAccountId()) {
                    // use the userAccountId for any removed account
                    removedUserAccountId = new ParcelableLong(acct.userAccountId);
                }
            }
        } catch (Exception ex) {
        } finally {
            accountsLock.unlock();
        }

        final ParcelableLong finalRemovedUserAccountId = removedUserAccountId;
        final boolean finalIsInvestment = isInvestment;
        final boolean finalIsOnUs = isOnUs;
        final boolean finalIsAggregated = isAggregated;

        new WebServiceTask(context, new RemoteCallListener() {
            @Override
            public void onRemoteCallComplete(Object result) {
                if (!BaseLoginManager.getInstance().isUserAuthenticatedLoginSuccess()) {
                    return;
                }
                // Order in the callback: totals from the answer, then removeAccountId drops the
                // entry and recomputes derived status, then server changes are handled, then the
                // listener and the REFRESH broadcast run. A result of another type calls neither
                // listener method.
                if (result instanceof GetAccountsEntity) {
                    GetAccountsEntity entity = (GetAccountsEntity) result;
                    updateTotals(entity.spData);
                    removeAccountId(accountId);
                    checkForServerChanges(entity.spHeader, false);
                    listener.onAccountRemoveComplete();
                    ArrayList<String> accountsRemoved = new ArrayList<>(1);
                    accountsRemoved.add(accountId);
                    Intent broadcast = new Intent(REFRESH);
                    broadcast.putStringArrayListExtra(ACCOUNTIDS, accountsRemoved);
                    if (finalRemovedUserAccountId != null) {
                        ArrayList<ParcelableLong> userAccountIds = new ArrayList<>(1);
                        userAccountIds.add(finalRemovedUserAccountId);
                        broadcast.putParcelableArrayListExtra(USERACCOUNTIDS, userAccountIds);
                        broadcast.putParcelableArrayListExtra(USERACCOUNTIDS_REMOVED, userAccountIds);
                    }
                    // On a removal, INVESTMENT and INVESTMENTS_AGGREGATED_OR_REMOVED carry the
                    // same value.
                    broadcast.putExtra("INVESTMENT", finalIsInvestment);
                    broadcast.putExtra(INVESTMENTS_AGGREGATED_OR_REMOVED, finalIsInvestment);
                    broadcast.putExtra(NON_MANUAL_AGGREGATED_OR_REMOVED, finalIsAggregated);
                    broadcast.putExtra("isOnUs", finalIsOnUs);
                    BroadcastManager.broadcastIntent(broadcast);
                }
            }

            @Override
            public void onRemoteCallError(int iresponse, String aresponse, List<PCError> errorList) {
                listener.onAccountRemoveError(aresponse);
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, webRequest);
    }

    //queries sites
    public WebServiceTask queryAvailableSites(String searchString, final SearchSitesListener listener)
    {
        // Returns the task it started, unlike the other request methods in this class. spData is
        // passed to the listener as it is, and may be null.
        WebRequest req = new WebRequest(ServerTaskId.SEARCH_SITES.ordinal(),API_SEARCH_SITES,SearchSitesEntity.class);

        req.setParameter(SEARCHSTRING,searchString);

        WebServiceTask task = new WebServiceTask(context, new RemoteCallListener() {
            @Override
            public void onRemoteCallComplete(Object result) {
                if (result instanceof SearchSitesEntity) {
                    SearchSitesEntity entity = (SearchSitesEntity) result;
                    if (entity != null) {
                        List<Site> searchResults = entity.spData;
                        listener.onSearchSitesComplete(searchResults);
                        return;
                    }
                }
                listener.onSearchSitesComplete(null);
            }

            @Override
            public void onRemoteCallError(int iresponse, String aresponse, List<PCError> errorList) {
                listener.onSearchSitesError(aresponse);
            }
        });
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, req);

        return task;
    }

    public void querySite(long siteId,
                          final SearchSiteListener listener)
    {
        // Fetches one site by id; an answer of another type completes with null. The login check
        // happens only on success.
        WebRequest request = new WebRequest(ServerTaskId.GET_SITE.ordinal(), API_GET_SITE, GetSiteEntity.class);
        request.setParameter("siteId", Long.toString(siteId));

        WebServiceTask task = new WebServiceTask(context, new RemoteCallListener() {
            @Override
            public void onRemoteCallComplete(Object result) {
                if (!BaseLoginManager.getInstance().isUserAuthenticatedLoginSuccess()) {
                    return;
                }
                if (result instanceof GetSiteEntity) {
                    GetSiteEntity entity = (GetSiteEntity) result;
                    if (entity != null) {
                        Site site = entity.spData;
                        listener.onSearchSiteComplete(site);
                        return;
                    }
                }
                listener.onSearchSiteComplete(null);
            }

            @Override
            public void onRemoteCallError(int iresponse, String aresponse, List<PCError> errorList) {
                listener.onSearchSiteError(aresponse);
            }
        });
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
    }

    //returns the valid userAccountIds included in the household
    public HashSet<Long> getValidUserAccountIdsIncludedInHousehold() {
        // Returns null whenever recomputeAccountStatus found every valid account included in the
        // household.
        return validIdsIncludedInHousehold;
    }

    //returns the on-us userAccountIds
    public List<Long> getOnUsUserAccountIds() {
        // An isOnUs account needs a valid account id to be listed, but an isOnUs401K account is
        // listed whether or not its id is valid.
        List<Long> userAccountIds = new ArrayList<Long>();
        accountsLock.lock();
        try {
            if (accountsByAccountId != null) {
                for (String accountId : accountsByAccountId.keySet()) {
                    Account acct = accountsByAccountId.get(accountId);

                    if ((acct.isValidAccountWithAccountId() && acct.isOnUs) || acct.isOnUs401K) {
                        userAccountIds.add(acct.userAccountId);
                    }
                }
            }
        } catch (Exception ex) {
        } finally {
            accountsLock.unlock();
        }
        return userAccountIds;
    }

    //returns a list of OnUsUserAccountIds
    public List<String> getOnUsUserAccountIdStrings() {
        // Same order as getOnUsUserAccountIds, with each id turned into a string by
        // String.valueOf.
        List<String> onUsUserAccountIds = new ArrayList<String>();
        List<Long> userAccountIds = getOnUsUserAccountIds();
        for (Long userAccountId : userAccountIds) {
            onUsUserAccountIds.add(String.valueOf(userAccountId));
        }
        return onUsUserAccountIds;
    }

    /**
     * Keeps open investment accounts that are past initial aggregation or in error, and drops
     * those never aggregated. The list holds acct.clone() results rather than the cached
     * instances. An exception stops the scan and returns whatever was collected.
     */
    public ArrayList<Account> getOpenInvestmentAccounts() {
        ArrayList <Account> openAccounts = new ArrayList<>();
        accountsLock.lock();
        try {
            for (String accountId : accountsByAccountId.keySet()) {
                Account acct = accountsByAccountId.get(accountId);
                if (acct.isInvestment() && !acct.isClosed()) {
                    boolean initialAggregation = acct.initialAggregation();
                    boolean hasError = acct.hasError();
                    boolean neverAggregated = acct.neverAggregated();
                    if (!initialAggregation || hasError) {
                        if (!neverAggregated) {
                            openAccounts.add((Account)acct.clone());
                        }
                    }
                }
            }
        } catch (Exception ex) {
        } finally {
            accountsLock.unlock();
        }
        return openAccounts;
    }

    //returns a list of userAccountIDs based on the date
    public ArrayList<Long> getAggregatedInvestmentAccountUserAccountIds(DateRange dateRange) {
        // dateRange must not be null. It keeps investments aggregated at least once that are open,
        // or that closed on or after the range start. An account closed before the start is left
        // out, and with a null start no closed account is kept.
        Date rangeStart = dateRange.getStartDate(true);

        ArrayList<Long> userAccountIds = new ArrayList<Long>();
        accountsLock.lock();
        try {
            for (String accountId : accountsByAccountId.keySet()) {
                Account acct = accountsByAccountId.get(accountId);
                if (acct.hasAggregatedOnce() && acct.isInvestment() && (!acct.isClosed() || (rangeStart != null && acct.getDateClosed().compareTo(rangeStart) >= 0))) {
                    userAccountIds.add(acct.userAccountId);
                }
            }
        } catch (Exception ex) {
        } finally {
            accountsLock.unlock();
        }
        return userAccountIds;
    }

    //returns a list containings all accounts that have fees over a certain number
    public ArrayList<Account> getAccountsWithFeesOver(double amount) {
        // Keeps open investment accounts that are not on-us and not never-aggregated, are past
        // initial aggregation or in error, and have fundFees strictly above amount. With amount
        // 0.5, fees of 0.6 are kept and 0.5 are not. The result is sorted by SORT_FUND_FEES and
        // holds the cached instances themselves.
        ArrayList<Account> accounts = new ArrayList<Account>();
        accountsLock.lock();
        try {
            if (accountsByAccountId != null && !accountsByAccountId.isEmpty()) {
                for (String accountId : accountsByAccountId.keySet()) {
                    Account account = accountsByAccountId.get(accountId);
                    if (account.isInvestment() && !account.isClosed()) {
                        boolean initialAggregation = account.initialAggregation();
                        boolean hasError = account.hasError();
                        if ((!initialAggregation || hasError) && !(hasError && account.neverAggregated()) && !account.neverAggregated()
                                && account.fundFees > amount && !account.isOnUs) {
                            accounts.add(account);
                        }
                    }
                }
                Collections.sort(accounts, Account.SORT_FUND_FEES);
            }
        } catch (Exception ex) {
        } finally {
            accountsLock.unlock();
        }
        return accounts;
    }

    //returns a sorted list of accounts
    public TreeMap<ProductType, List<Account>> getAccountsByType(EnumSet<ProductType> productTypes, boolean retailOnly, boolean includeClosedAccounts, DateRange dateRange) {
        // retailOnly is passed as excludeManualAccounts, and the portfolio exception is turned
        // off.
        return getAccountsByType(productTypes, retailOnly, false, includeClosedAccounts, dateRange);
    }

    public TreeMap<ProductType, List<Account>> getAccountsByType(EnumSet<ProductType> productTypes, boolean excludeManualAccounts, boolean excludeManualAccountsExceptPortfolio, boolean includeClosedAccounts, DateRange dateRange) {
        // A null dateRange means current values: no range start or end, isHistorical false, and
        // closed accounts are always dropped.
        Date rangeStart = dateRange == null ? null : dateRange.getStartDate(true);
        Date rangeEnd = dateRange == null ? null : dateRange.getEndDate(true);


        // True only when the range ends on a day other than today. It decides below whether a copy
        // without a history balance may still be marked validated.
        boolean isHistorical = (dateRange == null) ? false:!DateUtils2.isToday(rangeEnd);

        TreeMap<ProductType, List<Account>> accountsByType = new TreeMap<ProductType, List<Account>>();
        // Balances by userAccountId for the range end, fetched before the lock is taken.
        Hashtable<Long, Double> accountBalances = AccountHistoryManager.getInstance().getAccountHistoryForDate(rangeEnd);

        accountsLock.lock();
        try {
            if (accountsByAccountId != null && !accountsByAccountId.isEmpty()) {
                for (String accountId : accountsByAccountId.keySet()) {
                    Account account = accountsByAccountId.get(accountId);
                    // The first test drops manual accounts when asked. The second keeps, among
                    // manual accounts, only manual portfolios, ESOG accounts and Zestimate
                    // accounts without error. For the third, with includeClosedAccounts false no
                    // closed account stays. With it true, closed accounts stay only when closed on
                    // or after rangeStart, and none stay when dateRange is null.
                    if ((!excludeManualAccounts || account.isManual == false) &&
                            (!excludeManualAccountsExceptPortfolio || !account.isManual || account.isManualPortfolio || account.isEsog || (account.isZestimate() && !account.hasError())) &&
                            (!account.isClosed() || (includeClosedAccounts && rangeStart != null && account.getDateClosed().compareTo(rangeStart) >= 0))) {
                        // Accounts whose product type cannot be found are skipped. A null or empty
                        // productTypes set accepts every type.
                        ProductType productType = ProductType.getProductType(account);
                        if (productType != null && (productTypes == null || productTypes.isEmpty() || productTypes.contains(productType))) {
                            // Lists are created on demand, so only groups with at least one
                            // matching account appear in the map.
                            if (!accountsByType.containsKey(productType)) {
                                accountsByType.put(productType, new ArrayList<Account>());
                            }

                            // return a copy
                            Account acctCopy = (Account)account.clone();
                            // update the balanceValidatedForDate flag based on dateRange
                            acctCopy.balanceValidatedForDate = false;
                            // Looks the history balance up by the copy's userAccountId. Without a
                            // history map, every copy keeps its cached balance.
                            Double balance = accountBalances == null ? null : accountBalances.get(acctCopy.userAccountId);

                            // if we have history for the given date, substitute into the copy
                            if (balance != null) {
                                acctCopy.balance = balance;
                                acctCopy.balanceValidatedForDate = true;

                            }

                            // it must be today if there isn't a value from historical balance set, so we can mark true
                            if (!acctCopy.balanceValidatedForDate && !isHistorical) {
                                acctCopy.balanceValidatedForDate = true;
                            }

                            accountsByType.get(productType).add(acctCopy);
                        }
                    }
                }
                // Each group is sorted alphabetically after filling. The TreeMap has no
                // comparator, so groups follow the declaration order of the ProductType enum.
                for (ProductType productType : accountsByType.keySet()) {
                    Collections.sort(accountsByType.get(productType), Account.SORT_ALPHABETICAL);
                }
            }
        } catch (Exception ex) {
        } finally {
            accountsLock.unlock();
        }

        return accountsByType;
    }

    // returns the balance
    public Double getProductTypeBalance(ProductType productType, DateRange dateRange) {
        // Without a range, this is the cached group total. With a range, the net-worth history at
        // the range end wins; if there is none, the cached total is used only for ranges ending in
        // the future, otherwise null. The (double) cast unboxes a value that clearAccountTotals
        // and updateTotals keep present for all eight groups.
        Double balance;
        if (dateRange == null) {
            balance = (double)productTypeTotals.get(productType);
        } else {
            NetworthHistory nwh = AccountHistoryManager.getInstance().getNetWorthHistoryForDate(dateRange.getEndDate(true));
            if (nwh == null) {
                if (dateRange.endsInFuture()) {
                    balance = (double)productTypeTotals.get(productType);
                } else {
                    balance = null;
                }
            } else {
                balance = nwh.valueForProductType(productType);
            }
        }
        return balance;
    }

    // returns the total
    public Double getNetworthTypeBalance(NetworthType networthType, DateRange dateRange) {
        // NETWORTH, ASSETS and LIABILITIES go to their own getters. The remaining types map to a
        // ProductType total; for example, CREDIT reads Credit_Cards, which updateTotals stored
        // negated. Types without a case give null.
        Double value;

        if (networthType == NetworthType.NETWORTH) {
            value = getNetWorth(dateRange);
        } else if (networthType == NetworthType.ASSETS) {
            value = getAssets(dateRange);
        } else if (networthType == NetworthType.LIABILITIES) {
            value = getLiabilities(dateRange);
        } else {
            // Unlike the three aggregate getters, a null range here skips history and goes
            // straight to the cached group totals.
            NetworthHistory nwh = dateRange == null ? null : AccountHistoryManager.getInstance().getNetWorthHistoryForDate(dateRange.getEndDate(true));
            if (nwh == null) {
                if (dateRange == null || dateRange.endsInFuture()) {
                    switch (networthType) {
                        case CASH:
                            value = (double)productTypeTotals.get(ProductType.Cash);
                            break;
                        case CREDIT:
                            value = (double)productTypeTotals.get(ProductType.Credit_Cards);
                            break;
                        case INVESTMENT:
                            value = (double)productTypeTotals.get(ProductType.Investment);
                            break;
                        case LOAN:
                            value = (double)productTypeTotals.get(ProductType.Loan);
                            break;
                        case MORTGAGE:
                            value = (double)productTypeTotals.get(ProductType.Mortgage);
                            break;
                        case OTHER_ASSETS:
                            value = (double)productTypeTotals.get(ProductType.Other_Assets);
                            break;
                        case OTHER_LIABILITIES:
                            value = (double)productTypeTotals.get(ProductType.Other_Liabilities);
                            break;
                        case EMPOWER:
                            value = (double)productTypeTotals.get(ProductType.Empower_Account);
                            break;
                        default:
                            value = null;
                            break;
                    }
                } else {
                    value = null;
                }
            } else {
                value = nwh.valueForType(networthType);
            }
        }

        return value;
    }

    //returns NetWorth and has a date range property
    public Double getNetWorth(DateRange dateRange) {
        // Null range gives the cached total. Otherwise history at the range end wins, then the
        // cached total for ranges ending in the future, and null for past ranges without history.
        Double value;
        if (dateRange == null) {
            value = netWorthTotal;
        } else {
            NetworthHistory nwh = AccountHistoryManager.getInstance().getNetWorthHistoryForDate(dateRange.getEndDate(true));
            if (nwh == null) {
                if (dateRange.endsInFuture()) {
                    value = netWorthTotal;
                } else {
                    value = null;
                }
            } else {
                value = nwh.valueForType(NetworthType.NETWORTH);
            }
        }
        return value;
    }

    //returns assets and has date range property
    public Double getAssets(DateRange dateRange) {
        // Same selection rules as getNetWorth, applied to assetsTotal and the ASSETS history
        // value.
        Double value;
        if (dateRange == null) {
            value = assetsTotal;
        } else {
            NetworthHistory nwh = AccountHistoryManager.getInstance().getNetWorthHistoryForDate(dateRange.getEndDate(true));
            if (nwh == null) {
                if (dateRange.endsInFuture()) {
                    value = assetsTotal;
                } else {
                    value = null;
                }
            } else {
                value = nwh.valueForType(NetworthType.ASSETS);
            }
        }
        return value;
    }

    public Double getLiabilities(DateRange dateRange) {
        // Same selection rules as getNetWorth. liabilitiesTotal is kept as the server sends it,
        // unlike the per-group liability totals, which are negated.
        Double value;
        if (dateRange == null) {
            value = liabilitiesTotal;
        } else {
            NetworthHistory nwh = AccountHistoryManager.getInstance().getNetWorthHistoryForDate(dateRange.getEndDate(true));
            if (nwh == null) {
                if (dateRange.endsInFuture()) {
                    value = liabilitiesTotal;
                } else {
                    value = null;
                }
            } else {
                value = nwh.valueForType(NetworthType.LIABILITIES);
            }
        }
        return value;
    }

    public void updateTotals(GetAccountsEntity.SpData spData) {
        // spData must not be null. The aggregate totals are copied as sent.
        netWorthTotal = spData.networth;
        assetsTotal = spData.assets;
        liabilitiesTotal = spData.liabilities;
        productTypeTotals.put(ProductType.Cash, spData.cashAccountsTotal);
        productTypeTotals.put(ProductType.Investment, spData.investmentAccountsTotal);
        // Negating 0.0 would store -0.0, so empty liability groups are written as 0.0. Non-zero
        // values flip sign, so a loan total of 5000 is stored as -5000.
        productTypeTotals.put(ProductType.Credit_Cards, (spData.creditCardAccountsTotal == 0) ? 0 : -spData.creditCardAccountsTotal);
        productTypeTotals.put(ProductType.Loan, (spData.loanAccountsTotal == 0) ? 0 : -spData.loanAccountsTotal);
        productTypeTotals.put(ProductType.Mortgage, (spData.mortgageAccountsTotal == 0) ? 0 : -spData.mortgageAccountsTotal);
        productTypeTotals.put(ProductType.Other_Assets, (spData.otherAssetAccountsTotal));
        productTypeTotals.put(ProductType.Other_Liabilities, (spData.otherLiabilitiesAccountsTotal == 0) ? 0 : -spData.otherLiabilitiesAccountsTotal);
        productTypeTotals.put(ProductType.Empower_Account, (spData.empowerAccountsTotal));
    }

    //returns a string that contains accountIds as a JSON
    public String getAccountIdsStringFromAccounts(List<Account> accounts) {
        // Builds a JSON-like array by appending each quoted id with a trailing comma, then
        // deleting the last comma; ids 7 and 9 give ["7","9"]. An empty list returns "", not "[]",
        // and a null list throws on size().
        int size = accounts.size();
        if (size > 0) {
            StringBuilder sb = new StringBuilder(size);
            sb.append("[");
            for (int i=0; i<size; i++) {
                Account account = accounts.get(i);
                sb.append("\"" + account.accountId + "\",");
            }
            sb.deleteCharAt(sb.length() - 1);
            sb.append("]");

            return sb.toString();
        }
        return "";
    }

    //returns a JSON array string of the userAccountIds for a date range
    public String getUserAccountIdsForDateRangeValue(DateRange dateRange) {
        // dateRange must not be null. Ids are unquoted, as in [101,205], and "" is returned when
        // nothing qualifies. It skips never-aggregated and first-aggregating accounts, and
        // accounts that closed before the range start.
        Date rangeStart = dateRange.getStartDate(true);

        boolean first = true;
        StringBuilder accountIds = new StringBuilder();
        accountsLock.lock();
        try {
            if (accountsByAccountId != null && !accountsByAccountId.isEmpty()) {
                for (String accountId : accountsByAccountId.keySet()) {
                    Account account = accountsByAccountId.get(accountId);
                    boolean neverAggregated = account.neverAggregated();
                    boolean initialAggregation = account.initialAggregation();
                    if (!neverAggregated && !initialAggregation &&
                            (!account.isClosed() || (rangeStart != null && account.getDateClosed().compareTo(rangeStart) >= 0))) {
                        if (first) {
                            accountIds.append("[" + account.userAccountId);
                            first = false;
                        } else {
                            accountIds.append("," + account.userAccountId);
                        }
                    }
                }
                // The closing bracket is added only after at least one id was written, so an empty
                // result stays "".
                if (!first) {
                    accountIds.append("]");
                }
            }
        } catch (Exception ex) {
        } finally {
            accountsLock.unlock();
        }
        return accountIds.toString();
    }

    //returns first createdOnUsDate
    public Date dateForFirstCreatedOnUsAccount() {
        return firstCreatedOnUsDate;
    }



    public int numAccountsNotManual() {
        return numAccountsNotManual;
    }

    //resets a lot of variables
    public final void resetState() {
        // Stops the session poll and removes any posted forced refresh, then clears the cache,
        // totals, flags and dates. The id lists and household sets become empty collections, not
        // null.
        resetSessionPolling(false);
        cancelScheduledRefresh();
        initialQueryDone = false;
        lastServerChangeId = -1;
        sessionIntervalSeconds = 15;
        refreshScheduled = false;
        forceRefreshPending = false;
        clearAccountTotals();
        popularSitesCache.clear();
        popularSitesStale = true;
        isAggregating = false;
        isAttentionNeed = false;
        hasAggregated = false;
        hasOnUs = false;
        hasOnUsBank = false;
        hasOnUsBankOpened = false;
        numAccountsNotManual = 0;
        hasTrackedInvestmentsFlag = false;
        hasCashAccount = false;
        hasDebtAccount = false;
        firstCreatedAccountDate = null;
        firstCreatedCashDate = null;
        firstCreatedCreditDate = null;
        firstCreatedInvestmentDate = null;
        firstCreatedLoanDate = null;
        firstCreatedMortgageDate = null;
        firstCreatedOtherAssetsDate = null;
        firstCreatedOtherLiabilitiesDate = null;
        firstCreatedOnUsDate = null;
        firstCreatedEmpowerDate = null;
        // These start empty here, while recomputeAccountStatus sets the household sets to null for
        // an empty cache.
        validUserAccountIds = new ArrayList<Long>();
        validUserAccountIdsOnUs = new ArrayList<Long>();
        validInvestmentIdsInHousehold = new HashSet<Long>();
        validIdsIncludedInHousehold = new HashSet<Long>();
        validIdsExcludedFromHousehold = new HashSet<Long>();
        galdeRaBalance = 0;
        galdeRaAccountCount = 0;
        galdeRaAccountIds = new HashSet<Long>();
    }

    public void clearAccountTotals() {
        // Zeroes totals and error counts and clears the cache and the aggregating-site set. It
        // does not call recomputeAccountStatus, so flags such as hasAggregated and the id lists
        // keep their values until the next recompute.
        accountsInErrorCount = 0;
        productTypeCount = 0;
        netWorthTotal = 0.0;
        assetsTotal = 0.0;
        liabilitiesTotal = 0.0;
        // All eight groups get an explicit 0.0, so the unboxing reads in the balance getters
        // always find a value.
        productTypeTotals.put(ProductType.Cash, 0.0);
        productTypeTotals.put(ProductType.Investment, 0.0);
        productTypeTotals.put(ProductType.Credit_Cards, 0.0);
        productTypeTotals.put(ProductType.Loan, 0.0);
        productTypeTotals.put(ProductType.Mortgage, 0.0);
        productTypeTotals.put(ProductType.Other_Assets, 0.0);
        productTypeTotals.put(ProductType.Other_Liabilities, 0.0);
        productTypeTotals.put(ProductType.Empower_Account, 0.0);
        productTypeErrorCounts.put(ProductType.Cash, 0);
        productTypeErrorCounts.put(ProductType.Investment, 0);
        productTypeErrorCounts.put(ProductType.Credit_Cards, 0);
        productTypeErrorCounts.put(ProductType.Loan, 0);
        productTypeErrorCounts.put(ProductType.Mortgage, 0);
        firstCreatedAccountDate = null;
        firstCreatedCashDate = null;
        firstCreatedCreditDate = null;
        firstCreatedInvestmentDate = null;
        firstCreatedLoanDate = null;
        firstCreatedMortgageDate = null;
        firstCreatedOtherAssetsDate = null;
        firstCreatedOtherLiabilitiesDate = null;
        firstCreatedOnUsDate = null;
        firstCreatedEmpowerDate = null;
        // Only the two shared collections are changed under the lock; the scalar fields above are
        // written without it.
        accountsLock.lock();
        try {
            accountsByAccountId.clear();
            aggregatingUserSiteIds.clear();
        } catch (Exception ex) {
        } finally {
            accountsLock.unlock();
        }
    }

    public void submitSupportTicket(final String subject, final String message, final SubmitSupportTicketListener listener) {
        // subject is used only for analytics. On success the login check runs before analytics; on
        // error analytics is recorded before the login check.
        WebRequest request = new WebRequest(ServerTaskId.SUBMIT_SUPPORT_TICKET.ordinal(), "api/profile/submitSupportTicket", SubmitSupportTicketEntity.class);
        request.setParameter("accountId", message);

        new WebServiceTask(context, new RemoteCallListener() {
            @Override
            public void onRemoteCallComplete(Object result) {
                boolean success = false;
                String responseMessage = null;
                if (!BaseLoginManager.getInstance().isUserAuthenticatedLoginSuccess()) {
                    return;
                }
                if (result instanceof SubmitSupportTicketEntity) {
                    SubmitSupportTicketEntity entity = (SubmitSupportTicketEntity) result;
                    if (entity != null) {
                        // A header in the answer goes through server-change handling like any
                        // other call.
                        if (entity.spHeader != null)
                        {
                            checkForServerChanges(entity.spHeader,false);
                        }

                        if(entity.spData != null)
                        {
                            // success stays false when spData is missing, and the listener then
                            // gets a null message.
                            success = entity.spData.isSuccess;
                            responseMessage = entity.spData.message;
                        }
                    }
                }
                AnalyticsTracker.getInstance().trackSupportTicketSent(context, subject, message, success);
                if (listener != null) {
                    listener.onSubmitSupportTickeComplete(success, responseMessage);
                }
            }

            @Override
            public void onRemoteCallError(int iresponse, String aresponse, List<PCError> errorList) {
                AnalyticsTracker.getInstance().trackSupportTicketSent(context, subject, message, false);

                if (!BaseLoginManager.getInstance().isUserAuthenticatedLoginSuccess()) {
                    return;
                }
                if (listener != null) {
                    listener.onSubmitSupportTickeComplete(false, aresponse);
                }
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
    }



    // Loads the account type lookup once
    public final void loadAccountTypes() {
        // Once the lookup exists, no request is sent. Until the first answer arrives, every call
        // sends its own request, and each answer replaces the whole map. Errors leave the lookup
        // null, so a later call tries again.
        if (accountTypeLookup != null) {
            return;
        }
        WebRequest req = new WebRequest(ServerTaskId.GET_ACCOUNT_TYPES.ordinal(), "api/account/getAccountTypes2", GetAccountTypesEntity.class);

        new WebServiceTask(context, new RemoteCallListener() {
            @Override
            public void onRemoteCallComplete(Object result) {
                if (result instanceof GetAccountTypesEntity) {
                    GetAccountTypesEntity entity = (GetAccountTypesEntity)result;
                    HashMap<String, AccountType> map = new HashMap<>();
                    // Keyed by AccountType.value; when two types share a value, the later one
                    // stays.
                    for (AccountType accountType : entity.spData) {
                        map.put(accountType.value, accountType);
                    }
                    accountTypeLookup = map;
                }
            }

            @Override
            public void onRemoteCallError(int iresponse, String aresponse, List<PCError> errorList) {
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, req);
    }

    /**
     * Requests target-account options for enrollment for one userAccountId. The map goes only to
     * the listener and is not stored in accountTypeLookup. Errors reach no callback.
     */
    public void getAccountTypes2(String userAccountId, final GetAccountTypesListener listener) {
        WebRequest req = new WebRequest(ServerTaskId.GET_ACCOUNT_TYPES.ordinal(), "api/account/getAccountTypes2", GetAccountTypesEntity.class);
        req.setParameter(USAGE_TYPES, TARGET_ACCOUNT_OPTIONS);
        req.setParameter(SOURCE, ENROLLMENT);
        req.setParameter("userAccountId", userAccountId);

        new WebServiceTask(context, new RemoteCallListener() {
            @Override
            public void onRemoteCallComplete(Object result) {
                if (result instanceof GetAccountTypesEntity) {
                    GetAccountTypesEntity entity = (GetAccountTypesEntity)result;
                    HashMap<String, AccountType> map = new HashMap<>();
                    for (AccountType accountType : entity.spData) {
                        map.put(accountType.value, accountType);
                    }
                    listener.onGetAccountTypesComplete(map);
                }
            }

            @Override
            public void onRemoteCallError(int iresponse, String aresponse, List<PCError> errorList) {
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, req);
    }

    /**
     * accountIds must not be null. An empty list leaves out the parameter, so all accounts come
     * back. The answer merges with refreshAll true and no listener, and requested ids missing from
     * it are removed.
     */
    public final void queryAccountsByIds(final List<String> accountIds) {
        if (!BaseLoginManager.getInstance().isUserAuthenticatedLoginSuccess()) {
            return;
        }
        WebRequest webRequest = new WebRequest(ServerTaskId.GET_ACCOUNTS.ordinal(),
                API_GET_ACCOUNTS, GetAccountsEntity.class);
        webRequest.setParameter("depth","a");
        webRequest.setParameter("includeAccountDetails", "true");
        webRequest.setParameter("includeTransactionDetails", "false");
        webRequest.setParameter("includeStatements", "true");
        webRequest.setParameter("includeStandingInstructionOnFile", "true");
        if (!accountIds.isEmpty()) {
            webRequest.setParameter(ACCOUNTIDS, TextFormatter.listToJson(accountIds));
        }

        new WebServiceTask(context, new RemoteCallListener() {
            @Override
            public void onRemoteCallComplete(Object result) {
                if (!BaseLoginManager.getInstance().isUserAuthenticatedLoginSuccess()) {
                    return;
                }
                if (result instanceof GetAccountsEntity) {
                    GetAccountsEntity entity = (GetAccountsEntity) result;
                    if (entity != null && entity.spData != null) {
                        updateAccountsAndTotals(entity.spData, accountIds, true, null);
                    }
                    // containsData true, so the session poll restarts even when no newer change id
                    // arrives.
                    checkForServerChanges(entity.spHeader,true);
                } else {
                    // When there's new remote data, server changeId comes with it (or an empty result with spHeader)
                    // if we don't get a new one, we still need to schedule a querySession and start the session polling
                    startSessionPolling();
                }
            }

            @Override
            public void onRemoteCallError(int iresponse, String aresponse, List<PCError> errorList) {
                if (!BaseLoginManager.getInstance().isUserAuthenticatedLoginSuccess()) {
                    return;
                }
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, webRequest);
    }

    /**
     * Keys are AccountType.value strings; getAccountFormPrompts passes an account's productType
     * here.
     */
    public AccountType getUserAccountType(String userAcountType) {
        return (accountTypeLookup == null) ? null : accountTypeLookup.get(userAcountType);
    }

    // remove an account in memory
    public final void removeAccountId(String accountId) {
        // Removes the entry under the lock, then recomputes derived status after unlocking,
        // because recomputeAccountStatus takes the lock itself. No broadcast is sent here;
        // removeAccount sends its own.
        accountsLock.lock();
        try {
            if (accountsByAccountId != null) {
                accountsByAccountId.remove(accountId);
            }
        } catch (Exception ex) {
        } finally {
            accountsLock.unlock();
        }
        recomputeAccountStatus();
    }

    /**
     * Works in stages, and each stage removes its key and calls this method again. First, for
     * manual portfolios, availableCash is written to the cash holding. Then PRIMARY and then
     * SECONDARY are saved as person links. Finally, the remaining map goes to the update endpoint.
     * attributeValue is changed in place. A failed holding update still continues, while a failed
     * person link stops with an error.
     */
    public void updateAccount(long userAccountId, HashMap<String, String> attributeValue, final QueryUserAccountsListener listener) {

        final Account account = getAccountWithUserAccountId(userAccountId);
        if (account.isManualPortfolio) {
            // Save the available cash as the cash holding first, then update the rest of the values.
            String availableCash = attributeValue.get("availableCash");
            // A missing or empty availableCash skips the holding stage.
            if (!TextUtils.isEmpty(availableCash)) {
                // Update the value of the cash holding.
                final Holding cash = HoldingsManager.getInstance(context).getCashHoldingForUserAccountId(userAccountId);
                cash.quantity = NumberFormatUtils.parseDouble(availableCash);
                // The holding's value is set equal to its quantity.
                cash.value = cash.quantity;

                // Remove cash from the list of values to be saved.
                attributeValue.remove("availableCash");

                // Then update the holding.
                HoldingsManager.getInstance(context).updateHolding(cash, cash.userAccountId, null, false, new HoldingsManager.UpdateHoldingListener() {
                    @Override
                    public void onUpdateHoldingComplete(Holding holding) {
                        // Holding has been edited, now edit the rest of the account values.
                        updateAccount(userAccountId, attributeValue, listener);
                    }

                    @Override
                    public void onUpdateHoldingError(String errorText) {
                        // Continue with the rest of the account values anyway.
                        updateAccount(userAccountId, attributeValue, listener);
                    }
                });
                return;
            }
        }


        //check to see if this is a primary inputted
        String primaryInputted = attributeValue.get("PRIMARY"); // can be an empty string
        // The same map object as attributeValue, held in a final variable so the callbacks can use
        // it.
        final HashMap<String, String> additionalValues = attributeValue;

        //if primary has been inputted
        if (!TextUtils.isEmpty(primaryInputted)) {
            // account was found by userAccountId, so account.userAccountId equals that argument
            // here.
            PersonManager.getInstance().savePersonAccount(primaryInputted, account.userAccountId, "PRIMARY", new RemoteCallListener() {
                @Override
                public void onRemoteCallComplete(Object result) {
                    // Call back into to handle any more
                    additionalValues.remove("PRIMARY");
                    updateAccount(userAccountId, additionalValues, listener);
                }

                @Override
                public void onRemoteCallError(int iresponse, String aresponse, List<PCError> errorList) {
                    // Error case
                    listener.onQueryUserAccountsError(aresponse);
                }
            });
            return;
        }
        //else check to see if a secondary has been inputted
        String secondaryInputted = attributeValue.get("SECONDARY"); // can be an empty string
        if (!TextUtils.isEmpty(secondaryInputted)) {
            PersonManager.getInstance().savePersonAccount(secondaryInputted, account.userAccountId, "SECONDARY", new RemoteCallListener() {
                @Override
                public void onRemoteCallComplete(Object result) {
                    additionalValues.remove("SECONDARY");
                    updateAccount(userAccountId, additionalValues, listener);
                }

                @Override
                public void onRemoteCallError(int iresponse, String aresponse, List<PCError> errorList) {
                    // Error case
                    listener.onQueryUserAccountsError(aresponse);
                }
            });
            return;
        }
        // The endpoint depends on whether the account is manual, and the remaining map entries
        // become request parameters.
        WebRequest webRequest = new WebRequest(ServerTaskId.UPDATE_ACCOUNT.ordinal(),
                (account.isManual ? API_UPDATE_ACCOUNT : API_UPDATE_AGGREGATED_ACCOUNT), GetAccountsEntity.class);

        // first set all the remaining values
        webRequest.parameterMap.putAll(attributeValue);

        // must set accountId after setting the remaining values so the right one is used for the update
        webRequest.setParameter("accountId", account.accountId);

        // and kick off the update
        updateAccount(account.accountId, webRequest, listener);
    }

    /**
     * For manual portfolios, the first part with id availableCash is written to the cash holding,
     * its field is removed from the caller's formPrompts, and the method runs again with
     * additionalValues null, so those extra values are not sent on that path. Otherwise
     * account.updateRequest fills the request and reports whether to send it; if not, the listener
     * completes with null and no request goes out.
     */
    @Override
    public void updateAccount(Account account, List<FormField> formPrompts, final QueryUserAccountsListener listener, @Nullable Map<String, String> additionalValues) {
        // Special case for updating a manual portfolio available cash value.
        if (account.isManualPortfolio) {
            for (final FormField formField : formPrompts) {
                for (final FormFieldPart formFieldPart : formField.parts) {
                    if (formFieldPart.id.equals("availableCash")) {
                        // We're going to set Available Cash immediately, remove it from the prompts.
                        String cash = formFieldPart.value;
                        final Holding cashHolding = HoldingsManager.getInstance(context).getCashHoldingForUserAccountId(account.userAccountId);
                        cashHolding.quantity = NumberFormatUtils.parseDouble(cash);
                        cashHolding.value = cashHolding.quantity;

                        // The loop returns right after this removal, so the for-each iterator is
                        // never advanced again and no ConcurrentModificationException is raised.
                        formPrompts.remove(formField);
                        HoldingsManager.getInstance(context).updateHolding(cashHolding, cashHolding.userAccountId, null, false, new HoldingsManager.UpdateHoldingListener() {
                            @Override
                            public void onUpdateHoldingComplete(Holding holding) {
                                // On success, recur with the remaining prompts.
                                updateAccount(account, formPrompts, listener, null);
                            }

                            @Override
                            public void onUpdateHoldingError(String errorText) {
                                // On error, do it anyway.
                                updateAccount(account, formPrompts, listener, null);
                            }
                        });
                        return;
                    }
                }

            }
        } // End special case.


        WebRequest webRequest = new WebRequest(ServerTaskId.UPDATE_ACCOUNT.ordinal(),
                (account.isManual?API_UPDATE_ACCOUNT:API_UPDATE_AGGREGATED_ACCOUNT), GetAccountsEntity.class);
        boolean updateRequest = account.updateRequest(formPrompts, webRequest);

        // Additional values are applied after the form prompts have filled the request.
        if (additionalValues != null) {
            for (Map.Entry<String, String> additionalValue : additionalValues.entrySet()) {
                webRequest.setParameter(additionalValue.getKey(), additionalValue.getValue());
            }
        }
        if (updateRequest) {
            updateAccount(account.accountId, webRequest, listener);
        } else {
            listener.onQueryUserAccountsComplete(null);
        }
    }
    /**
     * Sends every attribute as a parameter, plus flow when given. On success it marks popular
     * sites stale and merges the answer. For a new link (no account) it reports each returned
     * account to analytics. With a null listener, a successful answer is not merged at all.
     */
    public void updateFastLink(Map<String, String> fastLinkAttributes,
                               @Nullable Account account, @Nullable String flowType,
                               final QueryUserAccountsListener listener) {
        WebRequest webRequest = new WebRequest(ServerTaskId.UPDATE_FASTLINK.ordinal(),
                "api/fastlink/linkAccount", GetAccountsEntity.class);


        for (String param : fastLinkAttributes.keySet()) {
            webRequest.setParameter(param, fastLinkAttributes.get(param));
        }

        if (!TextUtils.isEmpty(flowType)) {
            webRequest.setParameter("flow",flowType);
        }

        new WebServiceTask(context, new RemoteCallListener() {
            @Override
            public void onRemoteCallComplete(Object result) {
                if (!BaseLoginManager.getInstance().isUserAuthenticatedLoginSuccess()) {
                    return;
                }
                if (result instanceof GetAccountsEntity && listener != null) {
                    GetAccountsEntity entity = (GetAccountsEntity) result;
                    List<Account> accounts = entity.spData.accounts;
                    popularSitesStale = true;

                    List<String> accountIds = null;
                    if (account != null) {
                        accountIds = new ArrayList<>();
                        accountIds.add(account.accountId);
                    }
                    // Totals are skipped, and the given account's id, if any, is the only
                    // requested id, so a brand-new link removes nothing from the cache.
                    updateAccounts(entity.spData, accountIds, true, true, null);
                    checkForServerChanges(entity.spHeader, false);
                    if (account == null && accounts != null) {
                        for (Account acct : accounts) {
                            AnalyticsTracker.getInstance().trackFiAggSuccess(AppContext.getAppContext(), acct.firmName, acct.siteId, acct.userProductId,
                                    acct.lastRefreshed, accountsByAccountId.size());
                        }
                    }

                    listener.onQueryUserAccountsComplete(accounts);
                }
            }

            @Override
            public void onRemoteCallError(int iresponse, String aresponse, List<PCError> errorList) {
                if (!BaseLoginManager.getInstance().isUserAuthenticatedLoginSuccess()) {
                    return;
                }
                if(listener != null) {
                    listener.onQueryUserAccountsError(aresponse);
                }
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, webRequest);
    }


    /**
     * Sends an already prepared update request; the other update paths and
     * updateAccountCredentials end here. The answer merges with accountId as the only requested id
     * and refreshAll false. Server changes are checked even when spData is null.
     */
    public void updateAccount(final String accountId, WebRequest webRequest, final QueryUserAccountsListener listener) {

        new WebServiceTask(context, new RemoteCallListener() {
            @Override
            public void onRemoteCallComplete(Object result) {
                if (!BaseLoginManager.getInstance().isUserAuthenticatedLoginSuccess()) {
                    return;
                }
                boolean updated = false;
                if (result instanceof GetAccountsEntity) {
                    GetAccountsEntity entity = (GetAccountsEntity) result;
                    if (entity != null) {
                        if (entity.spData != null) {
                            updated = true;
                            GetAccountsEntity.SpData spData = entity.spData;
                            updateAccountsAndTotals(spData, Arrays.asList(accountId), false, listener);
                        }
                        checkForServerChanges(entity.spHeader,false);
                    }
                }
                if (!updated) {
                    listener.onQueryUserAccountsComplete(null);
                }
            }

            @Override
            public void onRemoteCallError(int iresponse, String aresponse, List<PCError> errorList) {
                listener.onQueryUserAccountsError(aresponse);
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, webRequest);
    }

    // merges the returned accounts into the cache and broadcasts a refresh when something changed
    public final void updateAccounts(GetAccountsEntity.SpData spData, List<String> accountIds, boolean refreshAll, boolean skipTotals, final QueryUserAccountsListener listener)
    {
        // Null spData or a null account list does nothing at all, not even a listener call.
        // Otherwise: totals first unless skipTotals; then, under the lock, each returned account
        // replaces older entries and may raise refreshAll; then requested ids missing from the
        // answer are removed. After unlocking, it recomputes status, broadcasts REFRESH when
        // refreshAll is set, calls the listener, and sends a transfer-state intent.
        if (spData != null && spData.accounts != null) {
            boolean hasInvestmentAccount = false;
            boolean isAggregatingInvestmentsOrRemoved = false;
            boolean isAggregatingNonManualAccountsOrRemoved = false;
            boolean isOnUsAccount = false;


            ArrayList<ParcelableLong> userAccountIds = new ArrayList<>(spData.accounts.size());

            if (!skipTotals) {
                updateTotals(spData);
            }
            accountsLock.lock();
            try {
                // Starts as every requested id, and each returned id is struck off. Whatever is
                // left was requested but not returned, and is deleted after the loop. Requesting A
                // and B and getting only A deletes B.
                ArrayList<String> userRemovedAccountIds = new ArrayList<String>();
                if (accountIds != null) {
                    userRemovedAccountIds.addAll(accountIds);
                }
                for (Account account : spData.accounts) {

                    // A site added by executeAccountRequest is reported once. With an error while
                    // never aggregated or in first aggregation, it is a failure; once aggregated,
                    // it is a success. While it is still aggregating without an error, it stays in
                    // the set.
                    if (aggregatingUserSiteIds.contains(account.userSiteId)) {
                        if (account.neverAggregated() || account.initialAggregation()) {
                            if (account.hasError()) {
                                AnalyticsTracker.getInstance().trackFiAggFail(context, account.firmName,
                                        account.siteId, account.userProductId, account.nextAction.action, accountsByAccountId.size());
                                aggregatingUserSiteIds.remove(account.userSiteId);
                            }
                        } else {
                            AnalyticsTracker.getInstance().trackFiAggSuccess(context, account.firmName, account.siteId, account.userProductId,
                                    account.lastRefreshed, accountsByAccountId.size());
                            aggregatingUserSiteIds.remove(account.userSiteId);
                        }
                    }

                    userRemovedAccountIds.remove(account.accountId);


                    // Replaces an entry cached under the key from getNullUserProductIdString.
                    // Screens refresh unless the new account still lacks a valid id and its next
                    // action is unchanged.
                    Account oldAccount = accountsByAccountId.get(account.getNullUserProductIdString());
                    if (oldAccount != null) {
                        if (!account.isValidAccountWithAccountId() && oldAccount.isNextActionEqual(account.nextAction)) {

                        } else {
                            refreshAll = true;
                        }
                        accountsByAccountId.remove(account.getNullUserProductIdString());
                    }

                    // The same replacement rule for the key from getNullUserAccountIdString.
                    oldAccount = accountsByAccountId.get(account.getNullUserAccountIdString());
                    if (oldAccount != null) {
                        if (!account.isValidAccountWithAccountId() && oldAccount.isNextActionEqual(account.nextAction)) {
                            //just update, don't refresh the screen
                        } else {
                            refreshAll = true;
                        }
                        accountsByAccountId.remove(account.getNullUserAccountIdString());
                    }


                    // if an old account has the same userAccountId but another site or product, remove the old one
                    if (account.isValidAccountWithAccountId()) {
                        // getAccountWithUserAccountId takes accountsLock again, which the
                        // reentrant lock allows. The old entry is dropped when its site or product
                        // differs from the new one.
                        Account oldAggregatedAccount = getAccountWithUserAccountId(account.userAccountId);
                        if (oldAggregatedAccount != null && (oldAggregatedAccount.userSiteId != account.userSiteId || oldAggregatedAccount.userProductId != account.userProductId)) {
                            accountsByAccountId.remove(oldAggregatedAccount.accountId);
                            // need to assume this is a changed account
                            refreshAll = true;
                        }
                    }

                    // Sets the investment broadcast flags; an investment that is not aggregating
                    // and has no client-resolvable error sets INVESTMENTS_AGGREGATED_OR_REMOVED.
                    if (account.isInvestment()) {
                        hasInvestmentAccount = true;
                        if (!account.aggregating() && !account.hasErrorClientCanResolve()) {
                            isAggregatingInvestmentsOrRemoved = true;
                        }
                    }
                    // Compared with the entry under the same accountId: a changed next action, a
                    // different lastRefreshed, or any manual account forces a screen refresh.
                    oldAccount = accountsByAccountId.get(account.accountId);
                    if (oldAccount != null) {
                        if (!oldAccount.isNextActionEqual(account.nextAction) || (oldAccount.lastRefreshed != account.lastRefreshed) || account.isManual) {
                            // need to assume this is a changed account
                            refreshAll = true;
                        }
                    }
                    // Only accounts with a valid userAccountId set the non-manual and on-us flags
                    // and appear in USERACCOUNTIDS.
                    if (account.isValidAccountWithAccountId()) {
                        if (!account.isManual) {
                            isAggregatingNonManualAccountsOrRemoved = true;
                        }
                        if (account.isOnUs) {
                            isOnUsAccount = true;
                        }
                        userAccountIds.add(new ParcelableLong(account.userAccountId));
                    }
                    // The new account replaces any entry under its accountId.
                    accountsByAccountId.put(account.accountId, account);

                    if (account.lastRefreshed > 0 && !account.aggregating() && oldAccount != null && oldAccount.lastRefreshed > 0 && !account.noActionRequired() && !oldAccount.aggregating()) {
                        oldAccount.hasError();
                    }
                }
                // Runs after all puts, so an id returned in this answer is never deleted here.
                for (String accountId : userRemovedAccountIds) {
                    Account oldAccount = accountsByAccountId.get(accountId);
                    if (oldAccount != null) {
                        accountsByAccountId.remove(oldAccount.accountId);
                    }
                }
            } catch (Exception ex) {
                // An exception ends the loop early; the lock is still released, and the recompute,
                // broadcast and listener below still run.
                String msg = "updateAccounts: " + ex;
                Throwable t = ex.getCause();
            } finally {
                accountsLock.unlock();
            }

            // Runs outside the lock; recomputeAccountStatus locks by itself.
            recomputeAccountStatus();

            if (refreshAll) {
                Intent broadcast = new Intent(REFRESH);
                // ACCOUNTIDS lists only the returned accounts, not the ids deleted as missing.
                broadcast.putStringArrayListExtra(ACCOUNTIDS, getAccountIdsFromAccounts(spData.accounts));
                broadcast.putParcelableArrayListExtra(USERACCOUNTIDS, userAccountIds);
                broadcast.putExtra("INVESTMENT", hasInvestmentAccount);
                broadcast.putExtra(INVESTMENTS_AGGREGATED_OR_REMOVED, isAggregatingInvestmentsOrRemoved);
                broadcast.putExtra(NON_MANUAL_AGGREGATED_OR_REMOVED, isAggregatingNonManualAccountsOrRemoved);
                broadcast.putExtra("isOnUs", isOnUsAccount);
                BroadcastManager.broadcastIntent(broadcast);
            }

            if (listener != null) {
                listener.onQueryUserAccountsComplete(spData.accounts);
            }

            // Sent after every non-empty merge with false. checkForServerChanges sends the same
            // action with true when the server reports a transfer status change.
            Intent transferStateIntent = new Intent("USER_ACCOUNT_TRANSFER_STATE_UPDATED");
            transferStateIntent.putExtra("USER_ACCOUNT_TRANSFER_STATE_UPDATED", false);
            BroadcastManager.broadcastIntent(transferStateIntent);
        }
    }

    public final void updateAccountsAndTotals(GetAccountsEntity.SpData spData, List<String> accountIds, boolean refreshAll, final QueryUserAccountsListener listener) {
        // The same merge, with totals always taken from spData.
        updateAccounts(spData, accountIds, refreshAll, false, listener);
    }

    public void checkForServerChanges(PCHeader spHeader, boolean containsData)
    {
        // Walks SP_DATA_CHANGES of a successful header in order. Site and account adds or updates
        // gather ids to re-query, removals gather cached accountIds to drop, milestones go to
        // analytics and broadcasts, and some events set flags that are broadcast once after the
        // loop. Afterwards the change id, fallback refresh, follow-up query and session poll are
        // handled as the code below shows.
        long maxDataChangedId = lastServerChangeId;
        List<Long> userSiteIds = new ArrayList<Long>();
        List<Long> userAccountIds = new ArrayList<Long>();
        ArrayList<String> userRemovedAccountIds = new ArrayList<String>();

        boolean userAppointmentsUpdatedEvent = false;
        boolean userMessagesUpdatedEvent = false;
        boolean userTransactionCategoriesUpdatedEvent = false;
        boolean userInvestmentIncomePreferenceUpdatedEvent = false;
        boolean completenessMeterUpdatedEvent = false;
        boolean userFPTUpdatedEvent = false;
        boolean userTransferStateUpdatedEvent = false;

        // loop through all the dataChanges; if any has changed, then flip the refresh flag
        if (spHeader != null && spHeader.success && spHeader.SP_DATA_CHANGES != null)
        {
            for (SPDataChange spDataChange : spHeader.SP_DATA_CHANGES) {
                // contains checks keep the ids unique, so repeated events for one site query it
                // once.
                if (spDataChange.userSiteAdded() || spDataChange.userSiteUpdated())
                {
                    if (!userSiteIds.contains(spDataChange.getDetailId()))
                    {
                        userSiteIds.add(spDataChange.getDetailId());
                    }
                }
                else if (spDataChange.userSiteRemoved())
                {
                    // sites are being removed, find all the accountIds associated with this site
                    long userSiteId = spDataChange.getDetailId();
                    // Every cached account of the removed site is queued for removal; this scan
                    // does not take accountsLock.
                    for (String accountId : accountsByAccountId.keySet())
                    {
                        Account account = accountsByAccountId.get(accountId);
                        if (account.userSiteId == userSiteId)
                        {
                            // now if we don't already have this accountId queued, queue it
                            if (!userRemovedAccountIds.contains(account.accountId))
                            {
                                userRemovedAccountIds.add(account.accountId);
                            }
                        }
                    }
                }
                else if (spDataChange.userSiteAggregationFailed())
                {
                    // The intent action is the event's own eventType.
                    Intent broadcast = new Intent(spDataChange.eventType);
                    BroadcastManager.broadcastIntent(broadcast);
                }
                else if (spDataChange.userAccountAdded() || spDataChange.userAccountUpdated() ||
                        spDataChange.userHoldingAdded() || spDataChange.userHoldingRemoved() || spDataChange.userHoldingUpdated())
                {
                    if (!userAccountIds.contains(spDataChange.getDetailId()))
                    {
                        userAccountIds.add(spDataChange.getDetailId());
                    }
                }
                else if (spDataChange.userAccountRemoved())
                {
                    // find the accountId for this userAccountId
                    Account account = getAccountWithUserAccountId(spDataChange.getDetailId());
                    // A userAccountId that is not in the cache is skipped.
                    if (account != null && !userRemovedAccountIds.contains(account.accountId))
                    {
                        userRemovedAccountIds.add(account.accountId);
                    }
                }
                else if (spDataChange.userAccountClosed()) {
                    // Closed accounts are queued for a re-query, not removed, so the cache gets
                    // the server's current version of them.
                    if (!userAccountIds.contains(spDataChange.getDetailId())) {
                        userAccountIds.add(spDataChange.getDetailId());
                    }
                }
                else if (spDataChange.userAggregated100K())
                {
                    // Milestone events from here on are tracked, and most are re-broadcast with
                    // their eventType as the action and the user's GUID as an extra.
                    AnalyticsTracker2.trackUserAggregated100k();
                    Intent intent = new Intent(spDataChange.eventType);
                    intent.putExtra("user_guid",BaseLoginManager.getInstance().getUserGUID());
                    BroadcastManager.broadcastIntent(intent);
                }
                else if (spDataChange.userPAV100K())
                {
                    AnalyticsTracker2.trackUserPav100k();
                }
                else if (spDataChange.userPAV150K())
                {
                    AnalyticsTracker2.trackUserAggregated150k();
                    Intent intent = new Intent(spDataChange.eventType);
                    intent.putExtra("user_guid",BaseLoginManager.getInstance().getUserGUID());
                    BroadcastManager.broadcastIntent(intent);
                }
                else if (spDataChange.user135K())
                {
                    AnalyticsTracker2.trackUser135k();
                    Intent intent = new Intent(spDataChange.eventType);
                    intent.putExtra("user_guid",BaseLoginManager.getInstance().getUserGUID());
                    BroadcastManager.broadcastIntent(intent);
                }
                else if (spDataChange.userQualified())
                {
                    AnalyticsTracker2.trackUserQualified(spDataChange.details);
                    Intent intent = new Intent(spDataChange.eventType);
                    intent.putExtra("user_guid",BaseLoginManager.getInstance().getUserGUID());
                    intent.putExtra(SPDataChangeDetails.class.getSimpleName(),spDataChange.details);
                    BroadcastManager.broadcastIntent(intent);
                }
                else if (spDataChange.userPAV25K())
                {
                    AnalyticsTracker2.trackUserAggregated25k();
                    Intent intent = new Intent(spDataChange.eventType);
                    intent.putExtra("user_guid",BaseLoginManager.getInstance().getUserGUID());
                    BroadcastManager.broadcastIntent(intent);
                }
                else if (spDataChange.userAggregatedFirstAccount())
                {
                    AnalyticsTracker2.trackFirstAggregatedAccount();
                    Intent intent = new Intent(spDataChange.eventType);
                    intent.putExtra("user_guid",BaseLoginManager.getInstance().getUserGUID());
                    BroadcastManager.broadcastIntent(intent);
                }
                else if (spDataChange.userMessageUpdated() || spDataChange.userMessageDeleted()) {
                    userMessagesUpdatedEvent = true;
                }
                else if (spDataChange.targetPortfolioDetermined()) {
                    // Starts a person re-fetch with no callback.
                    PersonManager.getInstance().getPersons(true, null);
                }
                else if (spDataChange.userFirstAppointmentSet())
                {
                    AnalyticsTracker2.trackFirstUserMeetingSet();
                    Intent intent = new Intent(spDataChange.eventType);
                    intent.putExtra("user_guid", BaseLoginManager.getInstance().getUserGUID());
                    BroadcastManager.broadcastIntent(intent);
                }
                else if (spDataChange.userAppointmentsChanged() || spDataChange.advisorUpdated())
                {
                    userAppointmentsUpdatedEvent = true;
                }
                else if (spDataChange.userTransactionCategoryUpdated()) {
                    userTransactionCategoriesUpdatedEvent = true;
                } else if (spDataChange.completenessMeterUpdated()) {
                    completenessMeterUpdatedEvent = true;
                } else if (spDataChange.investmentIncomePreferenceUpdated()) {
                    userInvestmentIncomePreferenceUpdatedEvent = true;
                } else if (spDataChange.isFinancialRoadmapUpdate()) {
                    userFPTUpdatedEvent = true;
                }

                // Checked outside the else-if chain, so a single change can set this flag as well
                // as match one of the events above.
                if (spDataChange.isTransferStatusUpdated()) {
                    userTransferStateUpdatedEvent = true;
                }

                if(spDataChange.isEnrollmentUpdated()) {
                    BroadcastManager.broadcastIntent(new Intent("PCB_ENROLLMENT_UPDATED"));
                }

                // This starts a second else-if chain: deviceRegisteredTotp and forcedLogout are
                // tested only when the change is not an enrollment retry.
                if(spDataChange.isEnrollmentRetry()) {
                    Intent broadcast = new Intent("PCB_ENROLLMENT_RETRY");
                    if (spDataChange.details != null) {
                        broadcast.putExtra(SPDataChangeDetails.class.getSimpleName(), spDataChange.details);
                    }
                    BroadcastManager.broadcastIntent(broadcast);
                }
                else if (spDataChange.deviceRegisteredTotp())
                {
                    BroadcastManager.broadcastIntent(new Intent("DEVICE_REGISTERED_TOTP"));
                }
                else if (spDataChange.forcedLogout())
                {
                    BaseProfileManager.getInstance().signOut(true);
                }

                // keep track of the newest server change id
                if (spDataChange.isServerChangeNew(maxDataChangedId))	{
                    // isServerChangeNew is asked against the running maximum, so the largest id in
                    // the list ends up here.
                    maxDataChangedId = spDataChange.getServerChangeId();
                }
            }
        }
        //if there is a new largest serverChangeId
        if (lastServerChangeId < maxDataChangedId)
        {
            // A newer id is treated like an answer with data: the fallback refresh is cancelled
            // and containsData is forced true, so the poll restarts below.
            lastServerChangeId = maxDataChangedId;
            cancelScheduledRefresh();
            containsData = true;
        }
        else
        {
            scheduleRefresh();
        }
        if (userAppointmentsUpdatedEvent) {
            BroadcastManager.broadcastIntent(new Intent("ADVISOR_REFRESH"));
        }
        if (userMessagesUpdatedEvent) {
            Intent refreshMessagesIntent = new Intent(REFRESH_USER_MESSAGES);
            BroadcastManager.broadcastIntent(refreshMessagesIntent);
        }
        // A category or income-preference change reloads everything. forceRefreshPending is
        // cleared first so forceRefresh is not skipped, and the gathered site, account and removal
        // ids are not used.
        if (userTransactionCategoriesUpdatedEvent || userInvestmentIncomePreferenceUpdatedEvent) {
            forceRefreshPending = false;
            forceRefresh();
        } else {
            //first handle the REMOVED accounts
            removeAccountIdsFromCache(userRemovedAccountIds);

            // With nothing to query, the fallback is rescheduled. With ids, queryUserAccounts
            // turns them into cached accountIds, or loads all accounts if none match, and the
            // fallback is cancelled.
            if (userSiteIds.isEmpty() && userAccountIds.isEmpty()) {
                // we really have nothing left to do!
                scheduleRefresh();
            } else {
                //now handle the ADDED and UPDATED accounts
                queryUserAccounts(userSiteIds, userAccountIds);

                // set this flag so we do not schedule further refresh
                cancelScheduledRefresh();
            }
        }
        // startSessionPolling replaces any pending querySession with a new one after
        // sessionIntervalSeconds.
        if (containsData) {
            startSessionPolling();
        }
        if (completenessMeterUpdatedEvent) {
            Intent completenessIntent = new Intent("COMPLETENESS_METER_UPDATED");
            BroadcastManager.broadcastIntent(completenessIntent);
        }
        if (userFPTUpdatedEvent) {
            BroadcastManager.broadcastIntent(new Intent("USER_FP_TOPIC_UPDATED"));
        }
        if (userTransferStateUpdatedEvent) {
            Intent transferStateIntent = new Intent("USER_ACCOUNT_TRANSFER_STATE_UPDATED");
            transferStateIntent.putExtra("USER_ACCOUNT_TRANSFER_STATE_UPDATED", true);
            BroadcastManager.broadcastIntent(transferStateIntent);
        }
    }

    //clears any userAccounts that have been removed
    public final void removeAccountIdsFromCache(ArrayList<String> userRemovedAccountIds) {

        // A null or empty list does nothing and sends no broadcast. Ids not in the cache are
        // skipped, yet ACCOUNTIDS in the broadcast carries the full list passed in.
        if (userRemovedAccountIds == null || userRemovedAccountIds.isEmpty()) {
            return;
        }

        boolean isAggregatingInvestmentsOrRemoved = false;
        boolean isAggregatingNonManualAccountsOrRemoved = false;
        boolean isOnUsAccount = false;


        // Only valid userAccountIds of removed accounts go into the USERACCOUNTIDS extras.
        ArrayList<ParcelableLong> userAccountIds = new ArrayList<ParcelableLong>(userRemovedAccountIds.size());

        ArrayList<String> removedAccountIds = new ArrayList<String>();
        accountsLock.lock();
        try {
            for (String accountId : userRemovedAccountIds) {
                if (accountsByAccountId.containsKey(accountId)) {
                    Account account = accountsByAccountId.get(accountId);
                    removedAccountIds.add(accountId);

                    if (account.isValidAccountWithAccountId()) {
                        userAccountIds.add(new ParcelableLong(account.userAccountId));
                    }
                    // track what kind of accounts were removed for the broadcast
                    if (account.isInvestment()) {
                        isAggregatingInvestmentsOrRemoved = true;
                    }
                    if (!account.isManual) {
                        isAggregatingNonManualAccountsOrRemoved = true;
                    }
                    if (account.isOnUs) {
                        isOnUsAccount = true;
                    }
                    // now remove the account
                    accountsByAccountId.remove(accountId);
                }
            }
        } catch (Exception ex) {
            String msg = "removeAccountIdsFromLocalCache: " + ex;
            Throwable t = ex.getCause();
        } finally {
            accountsLock.unlock();
        }
        // The recompute runs even when no id matched.
        recomputeAccountStatus();

        // notify anyone who is listening that we've removed some accounts
        if (!removedAccountIds.isEmpty()) {
            Intent broadcast = new Intent(REFRESH);
            broadcast.putStringArrayListExtra(ACCOUNTIDS, userRemovedAccountIds);
            if (!userAccountIds.isEmpty()) {
                broadcast.putParcelableArrayListExtra(USERACCOUNTIDS, userAccountIds);
                broadcast.putParcelableArrayListExtra(USERACCOUNTIDS_REMOVED, userAccountIds);
            }
            broadcast.putExtra("INVESTMENT", isAggregatingInvestmentsOrRemoved);
            broadcast.putExtra(INVESTMENTS_AGGREGATED_OR_REMOVED, isAggregatingInvestmentsOrRemoved);
            broadcast.putExtra(NON_MANUAL_AGGREGATED_OR_REMOVED, isAggregatingNonManualAccountsOrRemoved);
            broadcast.putExtra("isOnUs", isOnUsAccount);
            BroadcastManager.broadcastIntent(broadcast);
        }
    }

    // recomputes the aggregation status, counts, first created dates and userAccountId sets from the cached accounts
    public final void recomputeAccountStatus() {
        // Rebuilds every derived field from the cache under the lock. Flags and counters are reset
        // first, one pass fills locals and some flags directly, and the locals are copied to the
        // fields at the end. An exception after the reset is caught, leaving the reset values and
        // any fields already set.
        accountsLock.lock();
        try {
            int size = accountsByAccountId.size();
            ArrayList<Long> userAccountIds = new ArrayList<>(size);
            ArrayList<Long> onUsUserAccountIds = new ArrayList<>(size);
            isAggregating = false;
            isAttentionNeed = false;
            hasAggregated = false;
            hasOnUs = false;
            hasOnUsBank = false;
            hasOnUsBankOpened = false;
            hasTrackedInvestmentsFlag = false;
            hasCashAccount = false;
            hasDebtAccount = false;
            accountsInErrorCount = 0;
            productTypeCount = 0;
            numAccountsNotManual = 0;
            galdeRaBalance = 0.0;
            galdeRaAccountCount = 0;
            galdeRaAccountIds = new HashSet<Long>();
            firstCreatedAccountDate = null;
            firstCreatedCashDate = null;
            firstCreatedCreditDate = null;
            firstCreatedInvestmentDate = null;
            firstCreatedLoanDate = null;
            firstCreatedMortgageDate = null;
            firstCreatedOtherAssetsDate = null;
            firstCreatedOtherLiabilitiesDate = null;
            firstCreatedOnUsDate = null;
            firstCreatedEmpowerDate = null;
            // An empty cache gives empty id lists, null household sets and zero error counts.
            if (accountsByAccountId.isEmpty()) {
                validUserAccountIds = userAccountIds;
                validUserAccountIdsOnUs = onUsUserAccountIds;
                validInvestmentIdsInHousehold = null;
                validIdsIncludedInHousehold = null;
                validIdsExcludedFromHousehold = null;
                productTypeErrorCounts.put(ProductType.Cash, 0);
                productTypeErrorCounts.put(ProductType.Investment, 0);
                productTypeErrorCounts.put(ProductType.Credit_Cards, 0);
                productTypeErrorCounts.put(ProductType.Loan, 0);
                productTypeErrorCounts.put(ProductType.Mortgage, 0);
            } else {
                HashSet<Long> investmentIdsInHousehold = new HashSet<>(size);
                HashSet<Long> idsIncludedInHousehold = new HashSet<>(size);
                HashSet<Long> idsExcludedFromHousehold = new HashSet<>(size);
                Date firstAccountDate = null;
                Date cashDate = null;
                Date creditDate = null;
                Date investmentDate = null;
                Date loanDate = null;
                Date mortgageDate = null;
                Date otherAssetsDate = null;
                Date otherLiabilitiesDate = null;
                Date onUsDate = null;
                Date empowerDate = null;
                int errorCount = 0;
                int aggregatingCount = 0;
                long oldestRefresh = 0L;
                int cashErrors = 0;
                int investmentErrors = 0;
                int creditErrors = 0;
                int loanErrors = 0;
                int mortgageErrors = 0;
                for (String accountId : accountsByAccountId.keySet()) {
                    Account account = accountsByAccountId.get(accountId);
                    boolean hasError = account.hasError();
                    // Only non-manual accounts count toward errors and aggregation, and on-us
                    // accounts are left out of both counts. An account with an error counts as an
                    // error, never as aggregating.
                    if (!account.isManual) {
                        boolean isOnUs = account.isOnUs;
                        if (!isOnUs && hasError) {
                            errorCount++;
                        } else if (!isOnUs && account.aggregating()) {
                            aggregatingCount++;
                        }
                        if (oldestRefresh == 0L || account.lastRefreshed < oldestRefresh) {
                            oldestRefresh = account.lastRefreshed;
                        }
                    }
                    if (account.isOnUs || account.isOnUs401K || account.isPartner) {
                        hasOnUs = true;
                    }
                    if (account.isOnUsBank) {
                        hasOnUsBank = true;
                        // An on-us bank counts as opened when it is open and either in the
                        // isPCBFundAccount state or free of errors.
                        if (!account.isClosed() && (account.isPCBFundAccount() || !account.hasError())) {
                            hasOnUsBankOpened = true;
                        }
                    }
                    // On-us accounts are never treated as never-aggregated or first-aggregating,
                    // so they always pass the aggregation filters below.
                    boolean neverAggregated = !account.isOnUs && account.neverAggregated();
                    boolean initialAggregation = !account.isOnUs && account.initialAggregation();
                    boolean hasErrorClientCanResolve = account.hasErrorClientCanResolve();
                    ProductType productType = ProductType.getProductType(account);
                    // Each account lands in one group by the first test that matches: isBank,
                    // credit card type, investment, loan, then mortgage. Other groups have no
                    // counter.
                    if (!neverAggregated && !account.isManual && !initialAggregation && hasErrorClientCanResolve) {
                        if (account.isBank()) {
                            cashErrors++;
                        } else if (productType == ProductType.Credit_Cards) {
                            creditErrors++;
                        } else if (account.isInvestment()) {
                            investmentErrors++;
                        } else if (productType == ProductType.Loan) {
                            loanErrors++;
                        } else if (productType == ProductType.Mortgage) {
                            mortgageErrors++;
                        }
                    }
                    // Presence flags count only accounts past aggregation; hasAggregated needs a
                    // non-manual one.
                    if (!neverAggregated && !initialAggregation) {
                        if (!account.isManual) {
                            hasAggregated = true;
                        }
                        if (!hasTrackedInvestmentsFlag && account.isInvestment()) {
                            hasTrackedInvestmentsFlag = true;
                        }
                        if (account.isBank()) {
                            hasCashAccount = true;
                        }
                        if (account.isDebt()) {
                            hasDebtAccount = true;
                        }
                    }
                    // ESOG accounts and manual portfolios count as not manual here.
                    if (!account.isManual || account.isEsog || account.isManualPortfolio) {
                        numAccountsNotManual++;
                    }
                    // Created dates are compared by day, after truncation to the start of the day.
                    Date createdDate = DateUtils2.startOfDay(account.getCreatedDate());
                    if (account.isValidAccountWithAccountId() && !neverAggregated && !initialAggregation) {
                        // isEmpower is tested before the product type, so such an account dates
                        // only its own group, even if it is also cash or an investment.
                        if (account.isEmpower) {
                            // Counts the group when a non-manual account is seen while the group's
                            // date is unset. A null created date leaves the date unset, so another
                            // non-manual account of the group can count again.
                            if (!account.isManual && empowerDate == null) {
                                productTypeCount++;
                            }
                            if (createdDate != null && (empowerDate == null || createdDate.before(empowerDate))) {
                                empowerDate = createdDate;
                                if (firstAccountDate == null || createdDate.before(firstAccountDate)) {
                                    firstAccountDate = createdDate;
                                }
                            }
                        } else if (productType == ProductType.Cash) {
                            if (!account.isManual && cashDate == null) {
                                productTypeCount++;
                            }
                            if (createdDate != null && (cashDate == null || createdDate.before(cashDate))) {
                                cashDate = createdDate;
                                if (firstAccountDate == null || createdDate.before(firstAccountDate)) {
                                    firstAccountDate = createdDate;
                                }
                            }
                        } else if (productType == ProductType.Credit_Cards) {
                            if (!account.isManual && creditDate == null) {
                                productTypeCount++;
                            }
                            if (createdDate != null && (creditDate == null || createdDate.before(creditDate))) {
                                creditDate = createdDate;
                                if (firstAccountDate == null || createdDate.before(firstAccountDate)) {
                                    firstAccountDate = createdDate;
                                }
                            }
                        } else if (account.isInvestment()) {
                            if (!account.isManual && investmentDate == null) {
                                productTypeCount++;
                            }
                            if (createdDate != null && (investmentDate == null || createdDate.before(investmentDate))) {
                                investmentDate = createdDate;
                                if (firstAccountDate == null || createdDate.before(firstAccountDate)) {
                                    firstAccountDate = createdDate;
                                }
                            }
                        } else if (productType == ProductType.Loan) {
                            if (!account.isManual && loanDate == null) {
                                productTypeCount++;
                            }
                            if (createdDate != null && (loanDate == null || createdDate.before(loanDate))) {
                                loanDate = createdDate;
                                if (firstAccountDate == null || createdDate.before(firstAccountDate)) {
                                    firstAccountDate = createdDate;
                                }
                            }
                        } else if (productType == ProductType.Mortgage) {
                            if (!account.isManual && mortgageDate == null) {
                                productTypeCount++;
                            }
                            if (createdDate != null && (mortgageDate == null || createdDate.before(mortgageDate))) {
                                mortgageDate = createdDate;
                                if (firstAccountDate == null || createdDate.before(firstAccountDate)) {
                                    firstAccountDate = createdDate;
                                }
                            }
                        } else if (productType == ProductType.Other_Assets) {
                            // Other asset and liability groups set dates but do not add to
                            // productTypeCount.
                            if (createdDate != null && (otherAssetsDate == null || createdDate.before(otherAssetsDate))) {
                                otherAssetsDate = createdDate;
                                if (firstAccountDate == null || createdDate.before(firstAccountDate)) {
                                    firstAccountDate = createdDate;
                                }
                            }
                        } else if (productType == ProductType.Other_Liabilities) {
                            if (createdDate != null && (otherLiabilitiesDate == null || createdDate.before(otherLiabilitiesDate))) {
                                otherLiabilitiesDate = createdDate;
                                if (firstAccountDate == null || createdDate.before(firstAccountDate)) {
                                    firstAccountDate = createdDate;
                                }
                            }
                        }
                        // Tracks the earliest on-us date across all groups.
                        if (account.isOnUs && createdDate != null && (onUsDate == null || createdDate.before(onUsDate))) {
                            onUsDate = createdDate;
                        }
                    }
                    if (hasError) {
                        accountsInErrorCount++;
                    }
                    // Any account's created date can set the overall first date, including manual,
                    // never-aggregated or invalid ones, so it can be earlier than every group
                    // date.
                    if (createdDate != null && (firstAccountDate == null || firstAccountDate.after(createdDate))) {
                        firstAccountDate = createdDate;
                    }
                    // Household membership is split by isExcludeFromHousehold; investments that
                    // are included also go into their own set.
                    if (account.isValidAccountWithAccountId()) {
                        Long userAccountId = account.userAccountId;
                        userAccountIds.add(userAccountId);
                        if (account.isOnUs || account.isOnUs401K) {
                            onUsUserAccountIds.add(userAccountId);
                        }
                        if (account.isExcludeFromHousehold) {
                            idsExcludedFromHousehold.add(userAccountId);
                        } else {
                            idsIncludedInHousehold.add(userAccountId);
                            if (account.isInvestment()) {
                                investmentIdsInHousehold.add(userAccountId);
                            }
                        }
                    }
                    // Counts isOnUs accounts whether or not their id is valid, and sums
                    // currentBalance rather than balance.
                    if (account.isOnUs) {
                        galdeRaBalance += account.currentBalance;
                        galdeRaAccountCount++;
                        galdeRaAccountIds.add(account.userAccountId);
                    }
                }
                validUserAccountIds = userAccountIds;
                validUserAccountIdsOnUs = onUsUserAccountIds;
                // When every valid id is included, all three household sets become null, which
                // isDefaultInvestmentAccountFilter treats as the default.
                if (idsIncludedInHousehold.size() == userAccountIds.size()) {
                    validInvestmentIdsInHousehold = null;
                    validIdsIncludedInHousehold = null;
                    validIdsExcludedFromHousehold = null;
                } else {
                    validInvestmentIdsInHousehold = investmentIdsInHousehold;
                    validIdsIncludedInHousehold = idsIncludedInHousehold;
                    validIdsExcludedFromHousehold = idsExcludedFromHousehold;
                }
                firstCreatedAccountDate = firstAccountDate;
                firstCreatedCashDate = cashDate;
                firstCreatedCreditDate = creditDate;
                firstCreatedInvestmentDate = investmentDate;
                firstCreatedLoanDate = loanDate;
                firstCreatedMortgageDate = mortgageDate;
                firstCreatedOtherAssetsDate = otherAssetsDate;
                firstCreatedOtherLiabilitiesDate = otherLiabilitiesDate;
                firstCreatedOnUsDate = onUsDate;
                firstCreatedEmpowerDate = empowerDate;
                isAggregating = aggregatingCount > 0;
                isAttentionNeed = errorCount > 0;
                productTypeErrorCounts.put(ProductType.Cash, cashErrors);
                productTypeErrorCounts.put(ProductType.Investment, investmentErrors);
                productTypeErrorCounts.put(ProductType.Credit_Cards, creditErrors);
                productTypeErrorCounts.put(ProductType.Loan, loanErrors);
                productTypeErrorCounts.put(ProductType.Mortgage, mortgageErrors);
            }
        } catch (Exception ex) {
        } finally {
            accountsLock.unlock();
        }
    }

    // helper method
    public ArrayList<String> getAccountIdsFromAccounts(List<Account> accounts) {
        // Keeps list order and duplicates; a null list throws.
        ArrayList<String> accountIds = new ArrayList<String>(accounts.size());
        for (Account account : accounts) {
            accountIds.add(account.accountId);
        }
        return accountIds;
    }

    /**
     * Clears the flag and removes the posted runnable; the session poll is not affected.
     */
    public final void cancelScheduledRefresh() {
        refreshScheduled = false;
        mainHandler.removeCallbacks(forceRefreshRunnable);
    }

    public final void startSessionPolling() {
        // Starts a new session poll, replacing any pending one.
        resetSessionPolling(true);
    }

    /**
     * Shuts down the current poll executor and waits up to 5 seconds, twice, for it to end, so the
     * caller can block for up to ten seconds. An interrupt restores the thread's interrupt flag.
     * With startTimer, a new one-thread executor runs querySession once after
     * sessionIntervalSeconds. The next poll is started by checkForServerChanges or by
     * querySession's own fallback paths.
     */
    public final void resetSessionPolling(boolean startTimer) {
        if (refreshExecutor != null) {
            refreshExecutor.shutdown();
            refreshExecutor.shutdownNow();
            try {
                if (!refreshExecutor.awaitTermination(5, TimeUnit.SECONDS)) {
                    refreshExecutor.shutdownNow();
                    if (!refreshExecutor.awaitTermination(5, TimeUnit.SECONDS))
                        System.err.println("Pool did not terminate");
                }
            } catch (InterruptedException ie) {
                refreshExecutor.shutdownNow();
                Thread.currentThread().interrupt();
            }
            refreshExecutor = null;
        }
        if (startTimer) {
            // now schedule the query but only after a few seconds
            refreshExecutor = Executors.newScheduledThreadPool(1);
            // A one-shot delay, not a repeating schedule.
            refreshExecutor.schedule(new Runnable() {
                @Override
                public void run() {
                    try {
                        querySession();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }, sessionIntervalSeconds, TimeUnit.SECONDS);
        }
    }

    /**
     * Cancelling first clears refreshScheduled, so whether anything is posted depends only on
     * forceRefreshPending. Each call restarts the full three-minute wait.
     */
    public final void scheduleRefresh() {
        cancelScheduledRefresh();
        // While forceRefreshPending is set, nothing is scheduled. In this class the flag is
        // cleared by resetState, by the full account query in queryUserAccounts when it answers,
        // and by checkForServerChanges just before its own forced refresh.
        if (!forceRefreshPending && !refreshScheduled) {
            refreshScheduled = true;
            mainHandler.postDelayed(forceRefreshRunnable, REFRESH_DELAY);
        }
    }

    /**
     * Posted by scheduleRefresh on mainHandler.
     */
    public final Runnable forceRefreshRunnable = new Runnable() {
        @Override
        public void run() {
            forceRefresh();
        }
    };

    /**
     * Cancels the scheduled post, then skips if a forced refresh is already running.
     */
    public void forceRefresh() {
        // cancel any other scheduled fetches, then skip if a forced refresh is already pending
        cancelScheduledRefresh();
        if (forceRefreshPending) {
            return;
        }
        // The flag is cleared when the full account query completes or fails.
        forceRefreshPending = true;
        refreshScheduled = false;
        // Null lists match no cached accounts, so queryUserAccounts loads everything, and its
        // callbacks clear forceRefreshPending.
        queryUserAccounts(null, null);
    }

    /**
     * Maps site and account ids to cached accountIds; a site match is enough, so userSiteIds [5]
     * picks every cached account of site 5. Ids not in the cache, such as a brand-new account,
     * match nothing. If nothing matches, all accounts are loaded without fullRefresh; otherwise
     * queryAccountsByIds fetches only the matches.
     */
    public void queryUserAccounts(List<Long> userSiteIds, List<Long> userAccountIds) {
        //check for null value
        if (userSiteIds == null) {
            userSiteIds = new ArrayList<Long>();
        }

        if (userAccountIds == null) {
            userAccountIds = new ArrayList<Long>();
        }

        // first collect the matching accountIds
        ArrayList<String> accountIds = new ArrayList<String>();
        accountsLock.lock();
        try {
            for (String accountId : accountsByAccountId.keySet()) {
                Account account = accountsByAccountId.get(accountId);
                if (userSiteIds.contains(account.userSiteId)) {
                    accountIds.add(account.accountId);
                } else if (userAccountIds.contains(account.userAccountId)) {
                    accountIds.add(account.accountId);
                }
            }
        } catch (Exception ex) {
        } finally {
            accountsLock.unlock();
        }

        if (accountIds.isEmpty()) {
            // always go get ALL the accounts
            getUpdatedAccounts(null, false, new QueryUserAccountsListener() {
                @Override
                public void onQueryUserAccountsComplete(List<Account> accounts) {
                    // the account cache does all the work here
                    forceRefreshPending = false;
                }

                @Override
                public void onQueryUserAccountsError(String msg) {
                    forceRefreshPending = false;
                }
            });
        } else {
            queryAccountsByIds(accountIds);
        }
    }

    /**
     * Does nothing when logged out, so polling stops there. It sends lastServerChangeId as the
     * reference point. An answer updates the interval and goes to checkForServerChanges with
     * containsData true, which restarts the poll; other results and errors restart it directly.
     */
    public void querySession() {
        if (!BaseLoginManager.getInstance().isUserAuthenticatedLoginSuccess()) {
            return;
        }
        WebRequest webRequest = new WebRequest(ServerTaskId.QUERY_SESSION.ordinal(), API_QUERYSESSION, QuerySessionEntity.class);
        webRequest.setParameter(LASTSERVERCHANGEID, Long.toString(lastServerChangeId));

        new WebServiceTask(context, new RemoteCallListener() {
            @Override
            public void onRemoteCallComplete(Object result) {
                if (!BaseLoginManager.getInstance().isUserAuthenticatedLoginSuccess()) {
                    return;
                }
                if (result instanceof QuerySessionEntity) {
                    QuerySessionEntity entity = (QuerySessionEntity) result;
                    if (entity.spData != null) {
                        int newInterval = entity.spData.interval;
                        // An interval of 30 replaces the current value, while 3 is below the floor
                        // of 5 and the old value stays.
                        if (newInterval >= QUERY_UPDATED_ACCOUNTS_DELAY)
                            sessionIntervalSeconds = newInterval;
                    }
                    checkForServerChanges(entity.spHeader, true);

                } else {
                    // we really have nothing on the server, so start the session polling
                    startSessionPolling();
                }
            }

            @Override
            public void onRemoteCallError(int iresponse, String aresponse, List<PCError> errorList) {
                if (!BaseLoginManager.getInstance().isUserAuthenticatedLoginSuccess()) {
                    return;
                }
                // on error, start this polling again
                startSessionPolling();
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, webRequest);
    }

    public void queryNonAggregatedSites(final QueryNonAggregatedSitesListener listener) {
        if (!BaseLoginManager.getInstance().isUserAuthenticatedLoginSuccess()) {
            return;
        }
        // Keeps only sites with prompts, dropping isEsog sites on phones and isCrypto sites when
        // cryptocurrency is off; the filtered list replaces nonAggregatedSites. The listener runs
        // on success, on an empty answer and on error, but not when logged out.
        WebRequest webRequest = new WebRequest(ServerTaskId.GET_CUSTOM_SITES.ordinal(), "api/search/getCustomProducts", SearchSitesEntity.class);

            new WebServiceTask(context, new RemoteCallListener() {
                @Override
                public void onRemoteCallComplete(Object result) {
                    if (!BaseLoginManager.getInstance().isUserAuthenticatedLoginSuccess()) {
                        return;
                    }
                    if (result instanceof SearchSitesEntity) {
                        SearchSitesEntity entity = (SearchSitesEntity)result;
                        if (entity != null && entity.spData != null) {
                            ArrayList<Site> sites = new ArrayList<Site>(entity.spData.size());
                            boolean isTablet = DeviceUtils.isTablet(context);
                            boolean isCryptoEnabled = BaseProfileManager.getInstance().cryptocurrencyEnabled();
                            for (Site site : entity.spData) {
                                if ((site.prompts != null && !site.prompts.isEmpty())) {
                                    if (site.isEsog && !isTablet) {
                                        // Filter out ESOG products if on phone.
                                        continue;
                                    } else if( site.isCrypto && !isCryptoEnabled ) {
                                        // Filter out Crypto products if cryptocurrency is not enabled.
                                        continue;
                                    }
                                    sites.add(site);
                                }
                            }
                            nonAggregatedSites = sites;
                        }
                    }

                    if (listener != null) {
                        listener.onQueryNonAggregatedSitesComplete();
                    }
                }

                @Override
                public void onRemoteCallError(int iresponse, String aresponse, List<PCError> errorList) {
                    if (!BaseLoginManager.getInstance().isUserAuthenticatedLoginSuccess()) {
                        return;
                    }
                    if (listener != null) {
                        listener.onQueryNonAggregatedSitesComplete();
                    }
                }
            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, webRequest);
    }

    public void loadSearchSites(final String accountTypes, final GetPopularSitesListener listener) {
        // Cache key is "ALL" for null or empty types, otherwise the raw string. A cached non-empty
        // list is returned without a request only while popularSitesStale is false.
        final boolean isAll = accountTypes == null || accountTypes.isEmpty();
        if (!popularSitesStale) {
            List<Site> cachedSites = popularSitesCache.get(isAll ? "ALL" : accountTypes);
            if (cachedSites != null && !cachedSites.isEmpty()) {
                if (listener != null) {
                    listener.onGetPopularSitesComplete(cachedSites);
                }
                return;
            }
        }
        WebRequest webRequest = new WebRequest(ServerTaskId.GET_POPULAR_SITES.ordinal(), "api/search/getPopularSites", SearchSitesEntity.class);
        if (!isAll) {
            // account types are joined with '+'
            webRequest.setParameter(FILTER_BY_ACCOUNT_TYPES, TextFormatter.listToJson(Arrays.asList(accountTypes.split(Pattern.quote("+")))));
        }

        new WebServiceTask(context, new RemoteCallListener() {
            @Override
            public void onRemoteCallError(int iresponse, String aresponse, List<PCError> errorList) {
                if (!BaseLoginManager.getInstance().isUserAuthenticatedLoginSuccess()) {
                    return;
                }
                if (listener != null) {
                    listener.onGetPopularSitesError(aresponse);
                }
            }

            @Override
            public void onRemoteCallComplete(Object result) {
                if (result instanceof SearchSitesEntity) {
                    // Any answer of the expected type clears the stale flag, which also makes the
                    // other cached keys usable again.
                    popularSitesStale = false;
                    List<Site> sites = ((SearchSitesEntity) result).spData;
                    if (isAll) {
                        popularSitesCache.put("ALL", sites);
                    } else {
                        popularSitesCache.put(accountTypes, sites);
                    }
                    if (listener != null) {
                        listener.onGetPopularSitesComplete(sites);
                    }
                }
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, webRequest);
    }

    public boolean investmentAccountsAggregating() {
        // Checks every cached account, not only investments, and stops at the first one that is
        // aggregating.
        boolean investmentAggregating = false;
        accountsLock.lock();
        try {
            for (String accountId : accountsByAccountId.keySet()) {
                Account acct = accountsByAccountId.get(accountId);
                if (acct.aggregating()) {
                    investmentAggregating = true;
                    break;
                }
            }
        } catch (Exception ex) {
        } finally {
            accountsLock.unlock();
        }
        return investmentAggregating;
    }

    public List<Account> getEmpowerRetailUserAccounts() {
        // Reads the shared instance's cache without accountsLock and returns cached accounts whose
        // attributes report isRetail.
        List<Account> empowerAccounts = new ArrayList<>();
        for (Account account : AccountManager.getInstance().accountsByAccountId.values()) {
            EmpowerAccountAttributes empowerAttributes = account.empowerAttributes;
            if (empowerAttributes != null && empowerAttributes.isRetail()) {
                empowerAccounts.add(account);
            }
        }
        return empowerAccounts;
    }

    public boolean hasEmpowerAccount() {
        // Reads the shared instance's cache without accountsLock; true at the first account with
        // isEmpower set.
        for (Account account : AccountManager.getInstance().accountsByAccountId.values()) {
            if (account.isEmpower) {
                return true;
            }
        }
        return false;
    }

    public boolean hasActivePCBEnrollmentAction() {
        // Locks this object's accountsLock while reading the shared instance's map; on the
        // singleton both are the same object. It is true for an open isOnUsBank account in any of
        // the listed states, and an exception gives false.
        AccountManager manager = getInstance(AppContext.getAppContext());
        accountsLock.lock();
        try {
            Hashtable<String, Account> accountsLookup = manager.getAccountsLookup();
            for (String accountId : accountsLookup.keySet()) {
                Account account = accountsLookup.get(accountId);
                if (account != null && account.isOnUsBank && !account.isClosed()
                        && (account.isPCBFinishSetup() || account.isPCBSubmitted() || account.isPCBInReview()
                        || account.isPCBInManualReview() || account.isPCBFailed() || account.isPCBBlocked()
                        || account.isPCBFundAccount())) {
                    return true;
                }
            }
        } catch (Exception ex) {
            return false;
        } finally {
            accountsLock.unlock();
        }
        return false;
    }

    public boolean isDefaultInvestmentAccountFilter(HashSet<Long> userAccountIds) {
        // The filter counts as the default when it and the household investment set are both null
        // or empty, or when both are non-null and equal. Because that set is null whenever every
        // account is included, any non-empty filter is then not the default.
        HashSet<Long> defaultUserAccountIds = getValidInvestmentUserAccountIdsIncludedInHousehold();
        if ((userAccountIds == null || userAccountIds.isEmpty())
                && (defaultUserAccountIds == null || defaultUserAccountIds.isEmpty())) {
            return true;
        }
        if (userAccountIds != null && defaultUserAccountIds != null) {
            return userAccountIds.equals(defaultUserAccountIds);
        }
        return false;
    }

    public void createESOGAccount( Site site, String credentials, String productName, boolean isRestrictedStockAwardsOnly, final QueryUserAccountsListener listener){
        // Creates a manual ESOG account from the site's productId and a credentials string;
        // trackVestedOptions carries isRestrictedStockAwardsOnly. The answer merges with
        // refreshAll true and no requested ids, so nothing is removed.
        WebRequest webRequest = new WebRequest(ServerTaskId.CREATE_ACCOUNT.ordinal(),
                API_CREATE_ACCOUNT, GetAccountsEntity.class);
        webRequest.setParameter("productId", Long.toString(site.productId));
        webRequest.setParameter(MANUAL_CREDENTIALS, credentials);
        webRequest.setParameter("name", productName);
        webRequest.setParameter("userAccountName", productName);
        webRequest.setParameter("trackVestedOptions", (isRestrictedStockAwardsOnly?"true":"false"));
        webRequest.setParameter("isEsog", "true");
        webRequest.setParameter("isManual", "true");
        new WebServiceTask(context, new RemoteCallListener() {
            @Override
            public void onRemoteCallComplete(Object result) {
                if (!BaseLoginManager.getInstance().isUserAuthenticatedLoginSuccess()) {
                    return;
                }
                boolean foundEntity = false;
                if (result instanceof GetAccountsEntity) {
                    GetAccountsEntity entity = (GetAccountsEntity) result;
                    if (entity != null && entity.spData != null) {
                        foundEntity = true;
                        updateAccountsAndTotals(entity.spData, null, true, listener);
                        checkForServerChanges(entity.spHeader,false);
                    }
                    else {
                        // Server changes are still checked when the answer has no spData.
                        checkForServerChanges(entity.spHeader,false);
                    }
                }
                if (!foundEntity) {
                    listener.onQueryUserAccountsComplete(null);
                }
            }

            @Override
            public void onRemoteCallError(int iresponse, String aresponse, List<PCError> errorList) {
                listener.onQueryUserAccountsError(aresponse);
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, webRequest);
    }


    @Override
    public void createAccount(final Site site, String credentials, final QueryUserAccountsListener listener) {
        // Manual sites post productId and manualCredentials to the manual endpoint. Aggregated
        // sites post siteId and credentials to the aggregated endpoint.
        final boolean isManual = site.isManual;
        WebRequest webRequest = new WebRequest(ServerTaskId.CREATE_ACCOUNT.ordinal(),
                (isManual?API_CREATE_ACCOUNT:API_CREATE_AGGREGATED_ACCOUNT), GetAccountsEntity.class);

        if (isManual) {
            webRequest.setParameter("productId", Long.toString(site.productId));
        } else {
            webRequest.setParameter("siteId", Long.toString(site.siteId));
        }
        webRequest.setParameter((isManual ? MANUAL_CREDENTIALS : "credentials"), credentials);

        if (site.isManualPortfolio)
            webRequest.setParameter("isManualPortfolio", "true");

        if (isManual)
            webRequest.setParameter("isManual", "true");

        executeAccountRequest(webRequest,isManual,listener);
    }

    @Override
    public void createManualAccount(Map<String, String> manualFields,
                                    final QueryUserAccountsListener listener) {
        // Sends the caller's fields to the manual create endpoint, with isManual,
        // unlinkTargetAccounts and an ENROLLMENT request source added first.
        WebRequest webRequest = new WebRequest(ServerTaskId.CREATE_ACCOUNT.ordinal(),
                API_CREATE_ACCOUNT, GetAccountsEntity.class);
        webRequest.setParameter("isManual", "true");
        webRequest.setParameter(UNLINK_TARGET_ACCOUNTS, "true");
        webRequest.setParameter(REQUEST_SOURCE, Person.PersonUpdateSource.ENROLLMENT.name());
        webRequest.parameterMap.putAll(manualFields);

        executeAccountRequest(webRequest, true, listener);
    }

    /**
     * On data, a non-manual create marks popular sites stale, merges with refreshAll true, and
     * classifies each new account. With an error it is reported as a failure; still aggregating,
     * its site joins aggregatingUserSiteIds; already aggregated, it is reported as a success.
     * Sites are added after the merge, so a later merge reports them, not this one.
     */
    public final void executeAccountRequest(WebRequest request, final boolean isManual,
                                       final QueryUserAccountsListener listener) {
        new WebServiceTask(context, new RemoteCallListener() {
            @Override
            public void onRemoteCallComplete(Object result) {
                if (!BaseLoginManager.getInstance().isUserAuthenticatedLoginSuccess()) {
                    return;
                }
                boolean foundEntity = false;
                if (result instanceof GetAccountsEntity) {
                    GetAccountsEntity entity = (GetAccountsEntity) result;
                    if (entity != null && entity.spData != null) {
                        foundEntity = true;
                        if (!isManual) {
                            popularSitesStale = true;
                        }
                        updateAccountsAndTotals(entity.spData, null, true, listener);
                        checkForServerChanges(entity.spHeader,false);
                        if (!isManual) {
                            List<Account> accountsList = entity.spData.accounts;
                            if (accountsList != null) {
                                for (Account acct : accountsList) {
                                    if (acct.neverAggregated() || acct.initialAggregation()) {
                                        if (acct.hasError()) {
                                            AnalyticsTracker.getInstance().trackFiAggFail(context, acct.firmName,
                                                    acct.siteId, acct.userProductId, acct.nextAction.action, accountsByAccountId.size());
                                        } else {
                                            aggregatingUserSiteIds.add(acct.userSiteId);
                                        }
                                    } else {
                                        AnalyticsTracker.getInstance().trackFiAggSuccess(context, acct.firmName, acct.siteId, acct.userProductId,
                                                acct.lastRefreshed, accountsByAccountId.size());
                                    }
                                }
                            }
                        }
                    }
                    else {
                        checkForServerChanges(entity.spHeader,false);
                    }
                }
                if (!foundEntity) {
                    listener.onQueryUserAccountsComplete(null);
                }
            }

            @Override
            public void onRemoteCallError(int iresponse, String aresponse, List<PCError> errorList) {
                listener.onQueryUserAccountsError(aresponse);
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
    }

    @Override
    public void updateAccountCredentials(final Account account, String credentials, final boolean hasUpdateCredentials, final QueryUserAccountsListener listener) {
        // Null or empty credentials send nothing and complete with null; otherwise the request
        // goes through updateAccount(String, WebRequest, listener).
        WebRequest webRequest = new WebRequest(ServerTaskId.UPDATE_ACCOUNT_CREDENTIALS.ordinal(),
                API_UPDATE_ACCOUNT_CREDENTIALS, GetAccountsEntity.class);

        boolean credentialsSet = credentials != null && credentials.length() > 0;
        if (credentialsSet) {
            webRequest.setParameter("credentials", credentials);
            webRequest.setParameter("accountId", account.accountId);
            webRequest.setParameter(HAS_UPDATE_CREDENTIALS, hasUpdateCredentials?"true":"false");
        }
        if (credentialsSet) {
            updateAccount(account.accountId, webRequest, listener);
        } else {
           listener.onQueryUserAccountsComplete(null);
        }
    }


    /**
     * Returns the first site with this id, or null.
     */
    public Site getNonAggregateSiteWithSiteId(long siteId) {
        Site site = null;
        if (numberNonAggregatedSites() == 0) {
            return site;
        }
        for (Site s : nonAggregatedSites) {
            if (s.siteId == siteId) {
                site = s;
                break;
            }
        }
        return site;
    }

    /**
     * Returns the first site whose name matches ignoring case, or null.
     */
    public Site getNonAggregateSiteWithSiteName(String name)
    {
        Site site = null;
        if (numberNonAggregatedSites() == 0) {
            return site;
        }
        for (Site s : nonAggregatedSites) {
            if (s.name.equalsIgnoreCase(name)) {
                site = s;
                break;
            }
        }
        return site;
    }

    //returns the number of non aggregated sites
    public int numberNonAggregatedSites() {
        return nonAggregatedSites.size();

    }

    /**
     * Indexes at or past the end give null. index must not be negative, because ArrayList.get
     * throws for negative indexes.
     */
    public Site getNonAggregatedSiteAtIndex(int index)
    {
        Site site = null;
        int size = numberNonAggregatedSites();
        if (size == 0 || index >= size) {
            return site;
        }
        return nonAggregatedSites.get(index);
    }

    /**
     * Returns the first site flagged isHome, or null.
     */
    public Site getNonAggregatedHome()
    {
        Site site = null;
        if (numberNonAggregatedSites() == 0) {
            return site;
        }
        for (Site s : nonAggregatedSites) {
            if (s.isHome) {
                site = s;
                break;
            }
        }
        return site;
    }

    /**
     * Returns the first manual-portfolio site that is not isCrypto, or null.
     */
    public Site getManualPortfolio()
    {
        Site site = null;
        if (numberNonAggregatedSites() == 0) {
            return site;
        }
        for (Site s : nonAggregatedSites) {
            if (s.isManualPortfolio && !s.isCrypto) {
                site = s;
                break;
            }
        }
        return site;
    }

    @NonNull
    public static FormField getCurrentBalancePrompt(@Nullable Double currentBalance) {
        return getCurrentBalancePrompt(currentBalance, null, false);
    }

    @NonNull
    public static FormField getCurrentBalancePrompt(@Nullable Double currentBalance, @Nullable String label, boolean displayCurrency) {
        FormField formField = new FormField();
        formField.isRequired = true;
        formField.label = (null == label) ? TextFormatter.getString(ResourceIds.current_balance) : label;

        FormFieldPart part = new FormFieldPart();
        part.id = "currentBalance";
        part.type = "TEXT";
        part.characterSet = "NUMERIC";
        part.autoCapitalizationType = FormFieldPart.AutoCapitalization.NONE;
        if (displayCurrency) {
            part.formatSymbol = "$";
        }
        part.formatPrecision = 2;
        if (null != currentBalance) {
            part.setNumericValue(currentBalance);
        }

        formField.parts = new ArrayList<>();
        formField.parts.add(part);
        return formField;
    }

    /**
     * Chooses the prompt source by account kind. Manual isEsog accounts get a fixed set built
     * here. Other manual accounts that are not manual portfolios use getAccountFormPrompts for
     * bank, investment, credit card, mortgage or loan types, else a matching non-aggregated site's
     * prompts. Non-manual accounts and manual portfolios use getAccountFormPrompts. Every path
     * appends Account.getAdditionalEditPrompts.
     */
    public void getUserAccountEditPrompts(final Account account, final FormField.GetFormFieldsListener listener) {
        final ArrayList<FormField> prompts = new ArrayList<FormField>();
        if (account.isManual && (!account.isManualPortfolio || account.isEsog)) {

            if (account.isEsog) {
                //company name
                FormField formField = new FormField();
                formField.isRequired = true;
                formField.label = TextFormatter.getString(ResourceIds.company_name);

                FormFieldPart part = new FormFieldPart();
                part.id = "name";
                part.type = "TEXT";
                part.value = (account.name == null ? "" : account.name);

                formField.parts = new ArrayList<FormFieldPart>();
                formField.parts.add(part);

                prompts.add(formField);
                //symbol
                if (TextUtils.isEmpty(account.ticker)) {
                    formField = new FormField();
                    formField.label = TextFormatter.getString(ResourceIds.symbol);

                    part = new FormFieldPart();
                    part.id = "ticker";
                    part.isOptional = true;
                    part.type = "TEXT";
                    part.value = "";

                    formField.parts = new ArrayList<FormFieldPart>();
                    formField.parts.add(part);

                    prompts.add(formField);
                }
                //only track unvested
                formField = new FormField();
                formField.label = TextFormatter.getString(ResourceIds.only_track_unvested);

                part = new FormFieldPart();
                part.id = "trackVestedOptions";
                part.isOptional = true;
                part.type = "CHECKBOX";
                // Inverted: trackVestedOptions true gives "false" for the checkbox.
                part.value = account.trackVestedOptions ? Boolean.FALSE.toString() : Boolean.TRUE.toString();

                formField.parts = new ArrayList<FormFieldPart>();
                formField.parts.add(part);

                prompts.add(formField);
                //stop vesting
                formField = new FormField();
                formField.label = TextFormatter.getString(ResourceIds.stop_vesting);

                part = new FormFieldPart();
                part.id = "stopVestingDate";
                part.isOptional = true;
                part.type = "CHECKBOX";
                // Checked when a stopVestingDate is present; the date itself is not shown.
                part.value = TextUtils.isEmpty(account.stopVestingDate) ? Boolean.FALSE.toString() : Boolean.TRUE.toString();

                formField.parts = new ArrayList<FormFieldPart>();
                formField.parts.add(part);

                prompts.add(formField);

                prompts.addAll(Account.getAdditionalEditPrompts(account));

                listener.onFormFieldListenerComplete(prompts);
            } else if (account.isProductType("BANK") || account.isInvestment() ||
                    account.isProductType("CREDIT_CARD") || account.isProductType("MORTGAGE") ||
                    account.isProductType("LOAN")) {
                getAccountFormPrompts(account, new FormField.GetFormFieldsListener() {
                    @Override
                    public void onFormFieldListenerComplete(ArrayList<FormField> formPrompts) {
                        prompts.addAll(formPrompts);
                        prompts.addAll(Account.getAdditionalEditPrompts(account));
                        listener.onFormFieldListenerComplete(prompts);
                    }

                    @Override
                    public void onFormFieldListenerError(int idResponse, String aResponse, List<PCError> errorList) {
                        listener.onFormFieldListenerError(idResponse, aResponse, errorList);
                    }
                });

            } else {
                // If the site is not found in nonAggregatedSites, this falls back to
                // getAccountFormPrompts.
                final Site nonAggregateSite = getNonAggregateSiteWithSiteId(account.siteId);
                if (nonAggregateSite != null) {
                    for (FormField f : nonAggregateSite.prompts) {
                        // Fills f.clone() instead of the site's own prompt object.
                        FormField formField = (FormField) f.clone();
                        for (FormFieldPart part : formField.parts) {
                            Field field = null;
                            try {
                                // Each part id is looked up as a declared field of Account. A
                                // missing field is logged and the part keeps the site's default.
                                // String, double and boolean fields are copied in; doubles get
                                // precision 2 for currentBalance and 0 otherwise.
                                field = Account.class.getDeclaredField(part.id);
                            } catch (NoSuchFieldException e) {
                                e.printStackTrace();
                            }

                            if (field != null) {
                                if (field.getType().isAssignableFrom(String.class)) {
                                    try {
                                        part.value = (String) field.get(account);
                                    } catch (IllegalArgumentException e) {
                                        e.printStackTrace();
                                    } catch (IllegalAccessException e) {
                                        e.printStackTrace();
                                    }
                                } else if (field.getType().isAssignableFrom(double.class)) {
                                    try {
                                        part.setNumericValue(field.getDouble(account));
                                        part.formatPrecision = part.id.equalsIgnoreCase("currentBalance") ? 2 : 0;
                                    } catch (IllegalArgumentException e) {
                                        e.printStackTrace();
                                    } catch (IllegalAccessException e) {
                                        e.printStackTrace();
                                    }
                                } else if (field.getType().isAssignableFrom(boolean.class)) {
                                    try {
                                        part.value = field.getBoolean(account) ?
                                                "true" : "false";
                                    } catch (IllegalArgumentException e) {
                                        e.printStackTrace();
                                    } catch (IllegalAccessException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                        prompts.add(formField);
                    }
                    prompts.addAll(Account.getAdditionalEditPrompts(account));
                    listener.onFormFieldListenerComplete(prompts);
                } else {
                    getAccountFormPrompts(account, new FormField.GetFormFieldsListener() {
                        @Override
                        public void onFormFieldListenerComplete(ArrayList<FormField> formPrompts) {
                            prompts.addAll(formPrompts);
                            prompts.addAll(Account.getAdditionalEditPrompts(account));
                            listener.onFormFieldListenerComplete(prompts);
                        }

                        @Override
                        public void onFormFieldListenerError(int idResponse, String aResponse, List<PCError> errorList) {
                            listener.onFormFieldListenerError(idResponse, aResponse, errorList);
                        }
                    });
                }
            }
        } else {
            getAccountFormPrompts(account, new FormField.GetFormFieldsListener() {
                @Override
                public void onFormFieldListenerComplete(ArrayList<FormField> formPrompts) {
                    prompts.addAll(formPrompts);
                    prompts.addAll(Account.getAdditionalEditPrompts(account));
                    listener.onFormFieldListenerComplete(prompts);
                }

                @Override
                public void onFormFieldListenerError(int idResponse, String aResponse, List<PCError> errorList) {
                    listener.onFormFieldListenerError(idResponse, aResponse, errorList);
                }
            });
        }
    }
    /**
     * With type REFRESH_ACCOUNTS_TYPE_TRANSACIONS, the cached account's
     * isRefetchTransactionEligible is cleared before the request, so that accountId must be
     * cached. An answer with data merges with this id requested, so the entry is dropped if the
     * answer does not list it.
     */
    public void refreshAccount(String accountId, String type, final QueryUserAccountsListener listener)
    {
        WebRequest webRequest = new WebRequest(ServerTaskId.REFRESH_ACCOUNT.ordinal(),
                API_REFRESHACCOUNT, GetAccountsEntity.class);
        webRequest.setParameter("accountId", accountId);

        if(!TextUtils.isEmpty(type)) {
            webRequest.setParameter("type", type);
            if(type.equals(REFRESH_ACCOUNTS_TYPE_TRANSACIONS)) {
                getAccountWithAccountId(accountId).isRefetchTransactionEligible = false;
            }
        }
        new WebServiceTask(context, new RemoteCallListener()
        {
            @Override
            public void onRemoteCallComplete(Object result)
            {
                boolean foundEntity = false;
                if (!BaseLoginManager.getInstance().isUserAuthenticatedLoginSuccess()) {
                    return;
                }
                if (result instanceof GetAccountsEntity)
                {
                    GetAccountsEntity entity = (GetAccountsEntity) result;
                    if (entity != null && entity.spData != null)
                    {
                        foundEntity = true;
                        updateAccountsAndTotals(entity.spData, Arrays.asList(accountId), false, listener);
                    }
                }
                if (!foundEntity)
                {
                    if (listener != null) {
                        listener.onQueryUserAccountsComplete(null);
                    }
                }
            }

            @Override
            public void onRemoteCallError(int idResponse, String aResponse, List<PCError> errorList)
            {
                if (listener != null) {
                    listener.onQueryUserAccountsError(aResponse);
                }
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, webRequest);
    }

    /**
     * Sends the ids as JSON under userAccountIds. The answer is not merged, and on success the
     * listener always gets null.
     */
    public void refreshAccountWithExtendedDetails(List<Long> userAccountIds, final QueryUserAccountsListener listener)
    {
        WebRequest webRequest = new WebRequest(ServerTaskId.REFRESH_ACCOUNT_EXTENDED_DETAILS.ordinal(),
                API_REFRESHACCOUNT_EXTENDED_DETAILS, GetAccountsEntity.class);
        webRequest.setParameter(USERACCOUNTIDS, TextFormatter.collectionToJson(userAccountIds));

        new WebServiceTask(context, new RemoteCallListener()
        {
            @Override
            public void onRemoteCallComplete(Object result)
            {
                if (!BaseLoginManager.getInstance().isUserAuthenticatedLoginSuccess()) {
                    return;
                }
                if (listener != null)
                {
                    listener.onQueryUserAccountsComplete(null);
                }
            }

            @Override
            public void onRemoteCallError(int idResponse, String aResponse, List<PCError> errorList)
            {
                if (listener != null)
                {
                    listener.onQueryUserAccountsError(aResponse);
                }
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, webRequest);
    }

    /**
     * Success needs a non-empty authorizationUrl. An answer without one becomes an error with the
     * generic network message, and a result of another type calls nothing.
     */
    public void authorizeConsent(long consentId, final AuthorizeConsentListener listener){
        WebRequest request = new WebRequest(ServerTaskId.AUTHORIZE_CONSENT.ordinal(),
                API_AUTHORIZE_CONSENT, AuthorizeConsentEntity.class);
        request.setParameter(CONSENT_ID, Long.toString(consentId));
        new WebServiceTask(context, new RemoteCallListener() {
            @Override
            public void onRemoteCallComplete(Object result) {
                if (!BaseLoginManager.getInstance().isUserAuthenticatedLoginSuccess()) {
                    return;
                }

                if (result instanceof AuthorizeConsentEntity) {
                    AuthorizeConsentEntity entity = (AuthorizeConsentEntity) result;
                    if (listener != null) {
                        if (entity != null && entity.spData != null &&
                                !TextUtils.isEmpty(entity.spData.authorizationUrl)) {
                            listener.onAuthorizeConsentComplete(entity.spData.authorizationUrl);
                        } else {
                            listener.onAuthorizeConsentError(TextFormatter.getString(ResourceIds.dialog_message_network_request_error));
                        }
                    }
                }
            }

            @Override
            public void onRemoteCallError(int iresponse, String aresponse, List<PCError> errorList) {
                if (!BaseLoginManager.getInstance().isUserAuthenticatedLoginSuccess()) {
                    return;
                }
                if (listener != null) {
                    listener.onAuthorizeConsentError(aresponse);
                }
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
    }


    /**
     * Either id may be null and is then left out of the request. A missing consent in the answer
     * is reported as an error.
     */
    public void getConsent (Long siteId, Long userSiteId, final GetConsentListener listener){
        WebRequest request = new WebRequest(ServerTaskId.GET_CONSENT.ordinal(),
                API_GET_CONSENT, GetConsentEntity.class);
        if(siteId != null)
        {
            request.setParameter("siteId", Long.toString(siteId));
        }
        if(userSiteId != null)
        {
            request.setParameter("userSiteId", Long.toString(userSiteId));
        }
        new WebServiceTask(context, new RemoteCallListener() {
            @Override
            public void onRemoteCallComplete(Object result) {
                if (!BaseLoginManager.getInstance().isUserAuthenticatedLoginSuccess()) {
                    return;
                }

                if (result instanceof GetConsentEntity) {
                    GetConsentEntity entity = (GetConsentEntity) result;
                    if (listener != null) {
                        if (entity != null && entity.spData != null && entity.spData.consent != null) {
                            listener.onGetConsentComplete(entity.spData.consent);
                        } else {
                            listener.onGetConsentError(TextFormatter.getString(ResourceIds.dialog_message_network_request_error));
                        }
                    }
                }
            }

            @Override
            public void onRemoteCallError(int iresponse, String aresponse, List<PCError> errorList) {
                if (!BaseLoginManager.getInstance().isUserAuthenticatedLoginSuccess()) {
                    return;
                }
                if (listener != null) {
                    listener.onGetConsentError(aresponse);
                }
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
    }

    /**
     * Copies every map entry into the request and passes spData on without checking it.
     */
    public void getFastLinkAuthenticationDetails(Map<String, String> parameterMap, final GetFastLinkAuthenticationDetailsListener listener) {
        WebRequest request = new WebRequest(ServerTaskId.GET_FASTLINK_AUTHENTICATION_DETAILS.ordinal(),
                "api/fastlink/getAuthenticationDetails", FastLinkAuthenticationDetailsEntity.class);

        for (String key : parameterMap.keySet()) {
            request.setParameter(key, parameterMap.get(key));
        }

        new WebServiceTask(context, new RemoteCallListener() {
            @Override
            public void onRemoteCallComplete(Object result) {
                if (!BaseLoginManager.getInstance().isUserAuthenticatedLoginSuccess()) {
                    return;
                }
                if (result instanceof FastLinkAuthenticationDetailsEntity) {
                    FastLinkAuthenticationDetailsEntity entity = (FastLinkAuthenticationDetailsEntity) result;
                    if (listener != null) {
                        listener.onFastLinkAuthenticationDetailsComplete(entity.spData);
                    }
                }
            }

            @Override
            public void onRemoteCallError(int iresponse, String aresponse, List<PCError> errorList) {
                if (!BaseLoginManager.getInstance().isUserAuthenticatedLoginSuccess()) {
                    return;
                }
                if (listener != null) {
                    listener.onFastLinkAuthenticationDetailsError(aresponse);
                }
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
    }


    /**
     * Starts with firm name and account name. Manual accounts add account number and then
     * available cash (crypto or manual portfolio) or current balance. Loans and mortgages add a
     * product-type prompt when the profile enables moving them. With a known account type, person
     * ownership prompts are fetched before the type prompts are added; otherwise the listener
     * completes at once.
     */
    public final void getAccountFormPrompts (final Account account, final FormField.GetFormFieldsListener listener) {
        context.getResources();
        final ArrayList<FormField> prompts = new ArrayList<FormField>();
        FormField formField = new FormField();
        formField.isRequired = true;
        formField.label = TextFormatter.getString(ResourceIds.firm_name);

        FormFieldPart part = new FormFieldPart();
        part.id = "firmName";
        part.type = "TEXT";
        part.value = account.firmName;

        formField.parts = new ArrayList<FormFieldPart>();
        formField.parts.add(part);

        prompts.add(formField);

        formField = new FormField();
        formField.isRequired = true;
        formField.label = TextFormatter.getString(ResourceIds.account_name);

        part = new FormFieldPart();
        part.id = "name";
        part.type = "TEXT";
        part.value = account.name;

        formField.parts = new ArrayList<FormFieldPart>();
        formField.parts.add(part);

        prompts.add(formField);

        if (account.isManual) {
            // account number
            formField = new FormField();
            formField.label = TextFormatter.getString(ResourceIds.account_number);

            part = new FormFieldPart();
            part.id = "accountNumber";
            part.isOptional = true;
            part.type = "TEXT";
            part.value = account.accountNumber;
            part.formatPrecision = -1;

            formField.parts = new ArrayList<FormFieldPart>();
            formField.parts.add(part);

            prompts.add(formField);

            // current balance
            if(account.isCrypto || account.isManualPortfolio) {
                formField = new FormField();
                formField.label = TextFormatter.getString(ResourceIds.available_cash);

                part = new FormFieldPart();
                part.id = "availableCash";
                part.isOptional = true;
                part.type = "TEXT";
                part.characterSet = "NUMERIC";
                part.autoCapitalizationType = FormFieldPart.AutoCapitalization.NONE;
                part.formatPrecision = 2;
                part.value = account.getUnformattedAvailableCash();

                formField.parts = new ArrayList<FormFieldPart>();
                formField.parts.add(part);

                prompts.add(formField);
            } else {
                prompts.add(getCurrentBalancePrompt(account.balance));
            }
        }

        // Null while accountTypeLookup has no answer, or when the productType is not in it; the
        // ownership and type prompts are then skipped.
        final AccountType accountType = getUserAccountType(account.productType);

        final boolean includeLoanMortgageType = isMoveLoanMortgageEnabled()
                && (account.isProductType("MORTGAGE") || account.isProductType("LOAN"));
        if (includeLoanMortgageType) {
            prompts.add(AccountType.getAccountTypeProductType(account.productType));
        }

        if (accountType != null) {
            // Only non-null type properties are passed on.
            final HashMap<String, String> typeProperties = new HashMap<>();
            if (account.accountTypeGroup != null) {
                typeProperties.put("accountTypeGroup", account.accountTypeGroup);
            }
            if (account.accountTypeNew != null) {
                typeProperties.put("accountTypeNew", account.accountTypeNew);
            }
            if (account.accountTypeSubtype != null) {
                typeProperties.put("accountTypeSubtype", account.accountTypeSubtype);
            }
            PersonManager.getInstance().getPersonOwnershipPrompts(account.userAccountId, new FormField.GetFormFieldsListener() {
                @Override
                public void onFormFieldListenerComplete(ArrayList<FormField> personOwnershipPrompts) {
                    prompts.addAll(Account.getAccountTypeFormPrompts(accountType, typeProperties, includeLoanMortgageType, account.ownershipType,
                            account.additionalAttributes != null?account.additionalAttributes.jointAccountType:null,
                            account.additionalAttributes != null?account.additionalAttributes.trust:null, personOwnershipPrompts));
                    listener.onFormFieldListenerComplete(prompts);
                }

                @Override
                public void onFormFieldListenerError(int idResponse, String aResponse, List<PCError> errorList) {
                    listener.onFormFieldListenerError(idResponse, aResponse, errorList);
                }
            });
        } else {
            listener.onFormFieldListenerComplete(prompts);
        }
    }

    // orders product types by their order, and accounts by name when their firm names differ
    @Override
    public int compare(Object lhs, Object rhs) {
        // Product types are ordered by getOrder difference, so orders 2 and 5 give -3.
        if (lhs instanceof ProductType && rhs instanceof ProductType) {
            ProductType lhsType = (ProductType) lhs;
            ProductType rhsType = (ProductType) rhs;
            return lhsType.getOrder() - rhsType.getOrder();
        }
        if (lhs instanceof Account && rhs instanceof Account) {
            Account lhsAccount = (Account) lhs;
            Account rhsAccount = (Account) rhs;
            // Same-firm pairs, mixed pairs and other types compare as 0.
            if (TextFormatter.compareStrings(lhsAccount.firmName, rhsAccount.firmName) != 0) {
                return TextFormatter.compareStrings(lhsAccount.name, rhsAccount.name);
            }
        }
        return 0;
    }

    public void appendLastServerChangeId(WebRequest request) {
        // Lets other requests carry the same change id that querySession sends.
        request.setParameter(LASTSERVERCHANGEID, Long.toString(lastServerChangeId));
    }

    @Override
    public Map<String, AccountType> getAccountTypesLookup() {
        return accountTypeLookup;
    }

    @Override
    public Hashtable<String, Account> getAccountsLookup() {
        // Returns the live cache map itself, so caller changes affect the cache.
        return accountsByAccountId;
    }

    public long getLastServerChangeId() {
        return lastServerChangeId;
    }

    public boolean hasAggregatedAccounts() {
        return hasAggregated;
    }

    public boolean hasTrackedInvestments() {
        return hasTrackedInvestmentsFlag;
    }

    public boolean initialAccountsQueried() {
        return initialQueryDone;
    }

    public boolean isFundingEnabled() {
        // True with any on-us, on-us 401K or partner account, or an opened on-us bank.
        return hasOnUs || hasOnUsBankOpened;
    }

    public boolean isMoveLoanMortgageEnabled() {
        return BaseProfileManager.getInstance().isMoveLoanMortgageEnabled();
    }

    public int numProductTypes() {
        return productTypeCount;
    }

    public int numberOfAccounts() {
        // Counts every cached entry, including accounts without a valid userAccountId.
        return accountsByAccountId.size();
    }

    public int numberOfAccountsInError() {
        return accountsInErrorCount;
    }

    //returns Total errors by product Type
    public Integer getProductTypeErrors(ProductType productType) {
        // Null for groups without an error counter, such as Other_Assets.
        return productTypeErrorCounts.get(productType);
    }

    //returns a list of all the valid User accounts Ids
    @Override
    public ArrayList<Long> getValidUserAccountIds() {
        // Rebuilt by recomputeAccountStatus; empty, not null, for an empty cache.
        return validUserAccountIds;
    }

    public ArrayList<Long> getValidUserAccountIdsOnUs() {
        return validUserAccountIdsOnUs;
    }

    // returns a HashSet of the investment userAccountIds included in the household
    public HashSet<Long> getValidInvestmentUserAccountIdsIncludedInHousehold() {
        // Null when every valid account is included in the household.
        return validInvestmentIdsInHousehold;
    }

    //returs a hashset of UserAccountId's that the user has excluded
    public HashSet<Long> getValidUserAccountIdsExcludedFromHousehold() {
        // Null when no valid account is excluded from the household.
        return validIdsExcludedFromHousehold;
    }

    //returns the balance of the personal strategy accounts
    public Double getGaldeRaBalance() {
        return galdeRaBalance;
    }

    //return the number of personal Strategy Accounts
    public int getGaldeRaAccountCount() {
        return galdeRaAccountCount;
    }

    //return a set that contains the personal strategy UserAccountIds
    public HashSet<Long> getGaldeRaAccountIds() {
        return galdeRaAccountIds;
    }

    //returns the first created account date for the net worth type
    public Date dateForFirstCreatedAccountForNetWorthType(NetworthType forNetWorthType) {
        // ASSETS and LIABILITIES give null; NETWORTH gives the overall first date from
        // recomputeAccountStatus.
        Date date = null;
        switch (forNetWorthType) {
            case NETWORTH:
                date = firstCreatedAccountDate;
                break;
            case ASSETS:
                break;
            case LIABILITIES:
                break;

            case CASH:
                date = firstCreatedCashDate;
                break;
            case INVESTMENT:
                date = firstCreatedInvestmentDate;
                break;
            case CREDIT:
                date = firstCreatedCreditDate;
                break;
            case LOAN:
                date = firstCreatedLoanDate;
                break;
            case MORTGAGE:
                date = firstCreatedMortgageDate;
                break;
            case OTHER_ASSETS:
                date = firstCreatedOtherAssetsDate;
                break;
            case OTHER_LIABILITIES:
                date = firstCreatedOtherLiabilitiesDate;
                break;
            case EMPOWER:
                date = firstCreatedEmpowerDate;
                break;
            default:
                break;
        }
        return date;
    }

    //returns a LineDataSeries that contains the NetWorthHistory
    public LineDataSeries getNetWorthHistoryData(final NetworthType forNetWorthType, DateRange dateRange, String chartIds, int colorId) {
        // The history series starts from the first created date of the chosen type, which may be
        // null.
        Date firstCreatedDate = dateForFirstCreatedAccountForNetWorthType(forNetWorthType);
        return AccountHistoryManager.getInstance().getNetWorthHistoryData(forNetWorthType, firstCreatedDate, dateRange, chartIds, colorId);
    }

    //finalize is called by the garbage collector on object
    @Override
    public void finalize() {

        // Runs only if the collector finalizes this object; the static instance field keeps the
        // shared instance reachable.
        resetSessionPolling(false);
        cancelScheduledRefresh();

        BroadcastManager.removeObserver("USER_AUTHENTICATION_SUCCESS", authenticationSuccessReceiver);
        BroadcastManager.removeObserver("USER_SESSION_DID_END", sessionEndReceiver);
    }
}
