/*
 * Keeps an in-memory cache of the user's investment holdings and their classification trees by
 * type, allocation, account and sector. It fills the cache from the holdings web service and edits
 * it in place when holdings are added, updated or removed. Session broadcasts reset the cache and,
 * when investments are tracked, start queryHoldingsByType, whose response may chain into
 * queryHoldingsForNonExcludedAccounts to fill the non-account styles. The holdings list is guarded
 * by holdingsLock and both classification maps by classificationsLock, and a null list or map
 * means no query has stored data yet. The three ...Locally methods end with a
 * REFRESH_HOLDINGS_TYPE broadcast, and remote calls report back through small listener interfaces.
 */
package com.bridezo.pcapandroid.core.manager;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;

import app.core.AppContext;
import app.core.NumberUtils;
import app.helpers.TextFormatter;

import com.bridezo.pcapandroid.core.model.Account;
import com.bridezo.pcapandroid.core.model.Classification;
import com.bridezo.pcapandroid.core.model.Cryptocurrency;
import com.bridezo.pcapandroid.core.model.FormField;
import com.bridezo.pcapandroid.core.model.Holding;
import com.bridezo.pcapandroid.core.model.PCError;
import com.bridezo.pcapandroid.core.net.RemoteCallListener;
import com.bridezo.pcapandroid.core.net.ServerTaskId;
import com.bridezo.pcapandroid.core.net.WebRequest;
import com.bridezo.pcapandroid.core.net.WebServiceTask;
import com.bridezo.pcapandroid.core.net.entity.classes.GetCryptoCoinsEntity;
import com.bridezo.pcapandroid.core.net.entity.classes.GetHoldingsEntity;
import com.bridezo.pcapandroid.core.net.entity.classes.SearchSecurityEntity;
import com.bridezo.pcapandroid.core.net.entity.classes.UpdateHoldingEntity;
import com.bridezo.pcapandroid.util.broadcast.BroadcastManager;
import com.bridezo.pcapandroid.util.broadcast.BroadcastObserver;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Also serves as a Comparator<Holding> through compare at the end of the class, ordering by ticker
 * and then by description.
 */
public class HoldingsManager implements Comparator<Holding> {
    //Constants
    public static final String API_ADDHOLDING = "api/account/addHolding";
    /**
     * Relative paths of the holdings web service; each request below pairs one of them with a
     * ServerTaskId ordinal and the entity class its response is parsed into.
     */
    public static final String API_GETHOLDINGS = "api/invest/getHoldings";
    public static final String API_GET_CRYPTO_COINS = "api/invest/getCryptoCoins";
    public static final String API_REMOVEHOLDING = "api/account/removeHolding";
    /**
     * Cryptocurrency price lookups use the same searchSecurity endpoint as security searches; only
     * the resolveSearchTerm value sent differs.
     */
    public static final String API_SEARCH_CRYPTOCURRENCY = "api/invest/searchSecurity";
    public static final String API_SEARCH_SECURITY = "api/invest/searchSecurity";
    public static final String API_UPDATEHOLDING = "api/account/updateHolding";

    /**
     * Static application context shared by every AccountManager lookup and WebServiceTask in this
     * class; the constructor assigns it from AppContext.
     */
    protected static Context context;
    /**
     * JSON array strings sent as the classificationStyles parameter: this one asks for the account
     * style only, the next for every style except account, and CLASSIFICATIONSTYLE_PARAM for all
     * four.
     */
    public static final String CLASSIFICATIONSTYLE_ACCOUNT = "[\"account\"]";
    public static final String CLASSIFICATIONSTYLE_EXCLUDE_ACCOUNTS = "[\"type\",\"allocation\",\"sector\"]";
    public static final String CLASSIFICATIONSTYLE_PARAM = "[\"type\",\"allocation\",\"account\",\"sector\"]";
    public static final String EXCLUDEHOLDINGS = "excludeHoldings";
    /**
     * Created lazily by getInstance and returned to every later caller.
     */
    public static HoldingsManager instance;
    public static final String RESOLVESEARCHTERM = "resolveSearchTerm";
    /**
     * Action of the broadcast sent after each local holdings change and after a successful
     * holdings query; the local changes attach the affected userAccountId as an extra.
     */
    public static final String REFRESH_HOLDINGS_TYPE = "REFRESH_HOLDINGS_TYPE";
    public static final String CONSOLIDATE_MULTIPLE_ACCOUNTS = "consolidateMultipleAccounts";
    public static final String CLASSIFICATIONSTYLES = "classificationStyles";

    //Holdings data
    public ArrayList<Holding> holdings;
    /**
     * Classification trees keyed by style name as the service returned it, such as account; like
     * holdings above, null until a query stores a map and set back to null by initializeSession.
     */
    public HashMap<String, Classification> classifications;
    /**
     * Filled only by queryHoldingClassificationsManuallyForAccounts for a non-default account
     * filter, and read through getClassificationForStyle with manual set to true.
     */
    public HashMap<String, Classification> manualClassifications;

    //Search data
    public static Comparator<Cryptocurrency> SORT_CURRENCY = new Comparator<Cryptocurrency>() {
        @Override
        public int compare(Cryptocurrency crypto1, Cryptocurrency crypto2)
        {
            // Orders Cryptocurrency entries by their currency code through
            // TextFormatter.compareNullableFirst; searchCryptocurrency uses it to sort its
            // matches.
            return TextFormatter.compareNullableFirst(crypto1.currency, crypto2.currency);
        }
    };
    /**
     * Codes fetched by queryCryptoCoins; stays null until a non-empty list arrives, and is kept
     * across session resets because initializeSession does not clear it.
     */
    public List<String> cryptocurrencyCodes = null;

    //State flags
    public boolean manualQuerying = false;

    //Listener utilities
    protected PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);
    /**
     * holdingsLock guards holdings and classificationsLock guards both classification maps. Being
     * reentrant, holdingsLock lets a method that already holds it call holdingsQueried, which
     * takes it again, without blocking itself.
     */
    protected final ReentrantLock holdingsLock = new ReentrantLock();
    protected final ReentrantLock classificationsLock = new ReentrantLock();
    /**
     * On session start this re-registers the ACCOUNT_REFRESH observer, drops any cached data, and
     * fetches holdings only when AccountManager reports tracked investments.
     */
    public BroadcastObserver<Intent> sessionStartReceiver = new BroadcastObserver<Intent>() {
        @Override
        public void onChanged(Intent intent) {
            // Removing before observing keeps repeated session starts from registering the same
            // observer twice.
            BroadcastManager.removeObserver("ACCOUNT_REFRESH", investmentsRemovedReceiver);
            BroadcastManager.observeForever("ACCOUNT_REFRESH", investmentsRemovedReceiver);

            initializeSession();
            if (AccountManager.getInstance(context).hasTrackedInvestments()) {
                queryHoldingsByType();
            }
        }
    };
    /**
     * On session end the ACCOUNT_REFRESH observer is detached, so later account refreshes stop
     * triggering holdings queries, and the cache is cleared.
     */
    public BroadcastObserver<Intent> sessionEndReceiver = new BroadcastObserver<Intent>() {
        @Override
        public void onChanged(Intent intent) {
            BroadcastManager.removeObserver("ACCOUNT_REFRESH", investmentsRemovedReceiver);
            initializeSession();
        }
    };
    public BroadcastObserver<Intent> investmentsRemovedReceiver = new BroadcastObserver<Intent>() {
        @Override
        public void onChanged(Intent intent) {
            // A missing extra counts as false, so plain account refreshes do not refetch holdings;
            // only refreshes flagged as aggregating or removing investments do.
            boolean aggregatedInvestments = intent.getBooleanExtra("investmentsAggregatedOrRemoved", false);
            if (aggregatedInvestments) {
                queryHoldingsByType();
            }
        }
    };

    /**
     * Callback for the add, update and remove calls; onUpdateHoldingComplete may receive null when
     * the response carried no holding.
     */
    public interface UpdateHoldingListener {
        public void onUpdateHoldingComplete(Holding holding);
        public void onUpdateHoldingError(String errorMessage);
    }

    /**
     * searchSecurity passes null to onSearchSecurityComplete when the service resolved no symbol.
     */
    public interface SearchSecurityListener {
        public void onSearchSecurityComplete(SearchSecurityEntity searchSecurityEntity);
        public void onSearchSecurityError(String errorMessage);
    }

    public interface OnQueryClassificationListener {
        public void onQueryClassificationComplete();
        public void onQueryClassificationError(String errorMessage, List<PCError> errors);
    }

    /**
     * onSearchCryptocurrencyComplete receives a clone of the requested coin carrying the looked-up
     * price.
     */
    public interface OnSearchCryptocurrencyListener {
        public void onSearchCryptocurrencyComplete(Cryptocurrency cryptocurrency);
        public void onSearchCryptocurrencyError(String errorMessage, List<PCError> errors);
    }

    /**
     * onGetCryptoCoinsComplete is handed the cached cryptocurrencyCodes, which can be an older
     * list, or null, when the response list was empty.
     */
    public interface OnGetCryptoCoinsListener {
        public void onGetCryptoCoinsComplete(List<String> codes);
        public void onGetCryptoCoinsError(String errorMessage, List<PCError> errors);
    }

    /**
     * Later calls return the existing instance whatever context they pass.
     */
    public static HoldingsManager getInstance(Context ctx) {
        if (instance == null) {
            instance = new HoldingsManager(ctx);
        }
        return instance;
    }

    /**
     * Construction resets the cache, which also starts a crypto-code fetch, and subscribes to the
     * session start and session end broadcasts.
     */
    public HoldingsManager(Context ctx) {
        context = AppContext.getAppContext();

        initializeSession();
        BroadcastManager.observeForever("USER_SESSION_DID_START", sessionStartReceiver);
        BroadcastManager.observeForever("USER_SESSION_DID_END", sessionEndReceiver);
    }

    /**
     * Detaches the ACCOUNT_REFRESH and session-end observers when the instance is finalized.
     */
    @Override
    public void finalize() {
        BroadcastManager.removeObserver("ACCOUNT_REFRESH", investmentsRemovedReceiver);
        BroadcastManager.removeObserver("USER_SESSION_DID_END", sessionEndReceiver);
    }

    /**
     * Returns the manager to the not-queried state. Holdings and both classification maps become
     * null, each under its own lock, so holdingsQueried reports false and the getters give empty
     * or null results until the next query. It ends by refetching crypto codes without a listener.
     */
    public final void initializeSession() {
        holdingsLock.lock();
        try {
            this.holdings = null;
        } catch (Exception ex) {
            new StringBuilder().append("initializeSession: ").append(ex.toString());
            ex.getCause();
        } finally {
            holdingsLock.unlock();
        }

        classificationsLock.lock();
        try {
            this.classifications = null;
            this.manualClassifications = null;
        } catch (Exception ex) {
            new StringBuilder().append("initializeSession: ").append(ex.toString());
            ex.getCause();
        } finally {
            classificationsLock.unlock();
        }

        // Clearing manualQuerying fires a property change only when it was true, since
        // PropertyChangeSupport skips events whose old and new values are equal.
        this.setManualQuerying(false);

        this.queryCryptoCoins(null);
    }

    /**
     * Listeners subscribe by property name; the only name this class fires is manualQuerying.
     */
    public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener)
    {
        this.propertyChangeSupport.addPropertyChangeListener(propertyName, listener);
    }

    /**
     * Appends holding to the flat list and to the assets of its account's classification node,
     * then broadcasts REFRESH_HOLDINGS_TYPE with the holding's userAccountId.
     */
    public final void addHoldingLocally(Holding holding) {
        holdingsLock.lock();
        try {
            // If no query has run yet the list is created here, so a holding added before the
            // first fetch stays until a query or session reset replaces the list.
            if (!this.holdingsQueried()) {
                this.holdings = new ArrayList<>(100);
            }

            this.holdings.add(holding);
        } catch (Exception ex) {
            new StringBuilder().append("addHolding: ").append(ex.toString());
            ex.getCause();
        } finally {
            holdingsLock.unlock();
        }

        // Update account classification
        if (holding.userAccountId > -1) {
            // Only holdings with a userAccountId of 0 or more reach this block. A one-element set
            // selects that account's subset, whose first child is the account's own node.
            HashSet<Long> accountSet = new HashSet<>(1);
            accountSet.add(holding.userAccountId);

            Classification cNew;
            Classification accountClassification
                    = this.getClassificationByAccount(accountSet);
            // The subset's children are the same objects as those in the cached account
            // classification, so replacing cNew.assets updates the cache itself. The assets list
            // is rebuilt from clones and swapped in, so a caller holding the old list keeps its
            // previous contents.
            classificationsLock.lock();
            try {
                // When no account classification is cached, getClassificationByAccount returns a
                // subset with no children and this block changes nothing.
                if ((accountClassification != null) && (!accountClassification.classifications.isEmpty())) {
                    cNew = accountClassification.classifications.get(0);
                    List<Holding> holdingsNew = new ArrayList<>((cNew.assets != null) ? (cNew.assets.size() + 1) : 1);
                    if (cNew.assets != null) {
                        for (Holding h : cNew.assets) {
                            holdingsNew.add((Holding) h.clone());
                        }
                    }

                    holdingsNew.add((Holding) holding.clone());
                    cNew.assets = holdingsNew;
                }
            } catch (Exception ex) {
                new StringBuilder().append("addHolding: ").append(ex.toString());
                ex.getCause();
            } finally {
                classificationsLock.unlock();
            }
        }

        Intent intent = new Intent(REFRESH_HOLDINGS_TYPE);
        intent.putExtra("userAccountId", holding.userAccountId);
        BroadcastManager.broadcastIntent(intent);
    }

    /**
     * Adds a crypto holding to an account on the server. It then mirrors the returned holding
     * locally through addHoldingLocally and passes the response header to
     * AccountManager.checkForServerChanges.
     */
    public void addCryptocurrency(final Cryptocurrency crypto, final double quantity, final long userAccountId,
                                  final UpdateHoldingListener cbListener) {
        WebRequest authenticatedResourceRequest = new WebRequest(ServerTaskId.ADD_HOLDING.ordinal(), API_ADDHOLDING, UpdateHoldingEntity.class);
        authenticatedResourceRequest.setParameter("userAccountId", Long.toString(userAccountId));
        authenticatedResourceRequest.setParameter("ticker", crypto.getAPIFormattedParam());
        //Override scientific notation from prices with small decimals
        authenticatedResourceRequest.setParameter("price", BigDecimal.valueOf(crypto.currentPrice.doubleValue()).toPlainString());
        // Worked example: Double.toString renders 0.00000123 as 1.23E-6, while
        // BigDecimal.valueOf(...).toPlainString() sends 0.00000123; the quantity gets the same
        // treatment as the price.
        authenticatedResourceRequest.setParameter("quantity", BigDecimal.valueOf(quantity).toPlainString());

        // Sends the client's last known server change id along with the change.
        authenticatedResourceRequest.setParameter("lastServerChangeId",
                Long.toString(AccountManager.getInstance(context).getLastServerChangeId()));

        WebServiceTask task = new WebServiceTask(context, new RemoteCallListener() {
            @Override
            public void onRemoteCallComplete(Object data) {
                // Responses that arrive after logout are dropped without calling the listener.
                boolean isLoggedIn = BaseLoginManager.getInstance().isUserAuthenticatedLoginSuccess();
                if (!isLoggedIn) {
                    return;
                }
                // Any other response type ends without a callback; when the entity lacks spData,
                // the listener still runs, with null.
                if (data instanceof UpdateHoldingEntity) {
                    UpdateHoldingEntity result = (UpdateHoldingEntity) data;
                    Holding addedHolding = null;
                    if (result != null && result.spData != null) {
                        addedHolding = result.spData.holding;
                        addHoldingLocally(addedHolding);
                        AccountManager.getInstance(context).checkForServerChanges(result.spHeader, false);
                    }

                    cbListener.onUpdateHoldingComplete(addedHolding);
                }
            }

            @Override
            public void onRemoteCallError(int i, String errorMessage, List<PCError> errorList) {
                cbListener.onUpdateHoldingError(errorMessage);
            }
        });
        // Runs on the shared AsyncTask thread pool, so several requests from this class can be in
        // flight at once.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, authenticatedResourceRequest);
    }

    /**
     * With a non-empty set, returns a new node named account whose children are the matching
     * cached account nodes and whose value, day change and percentage fields are the sums of
     * theirs. With a null or empty set, returns the whole cached account classification when
     * AccountManager calls that the default filter, and an empty subset otherwise. Example: cached
     * accounts 11 (value 100) and 42 (value 50) with the set {11} give one child and value 100.
     */
    public Classification getClassificationByAccount(HashSet<Long> accountSet) {
        Classification allAccountsClassification =
                this.getClassificationForStyle("account", false);
        if ( ((accountSet != null) && !accountSet.isEmpty()) ||
                (!AccountManager.getInstance(context).isDefaultInvestmentAccountFilter(accountSet)) ) {
            Classification subsetClassification = new Classification();
            subsetClassification.classificationTypeName = "account";
            List<Classification> childAccountClassifications = new ArrayList<>();
            if ((accountSet != null) && !accountSet.isEmpty()) {
                classificationsLock.lock();
                try {
                    for (Classification accountClassification : allAccountsClassification.classifications) {
                        // Account child nodes are named by their userAccountId in decimal, as
                        // buildAccountClassification writes them; Long.valueOf parses the name
                        // back for the lookup.
                        if (accountSet.contains(Long.valueOf(accountClassification.classificationTypeName))) {
                            childAccountClassifications.add(accountClassification);
                            subsetClassification.value += accountClassification.value;
                            subsetClassification.oneDayValueChange += accountClassification.oneDayValueChange;
                            subsetClassification.percentOfTMV += accountClassification.percentOfTMV;
                            subsetClassification.oneDayPercentChange += accountClassification.oneDayPercentChange;
                            subsetClassification.percentOfParent += accountClassification.percentOfParent;
                        }
                    }
                } catch (Exception ex) {
                    new StringBuilder().append("getClassificationByAccount: ").append(ex.toString());
                    ex.getCause();
                } finally {
                    classificationsLock.unlock();
                }
            }

            subsetClassification.classifications = childAccountClassifications;
            return subsetClassification;
        }

        return allAccountsClassification;
    }

    /**
     * Looks up one style in either the server map or the manual map; returns null when that map is
     * not loaded or has no entry under that name.
     */
    public Classification getClassificationForStyle(String classification, boolean manual) {
        Classification typeClassification = null;
        classificationsLock.lock();
        try {
            if (manual) {
                if (this.manualClassifications != null) {
                    typeClassification = this.manualClassifications.get(classification);
                }
            } else {
                if (this.classifications != null) {
                    typeClassification = this.classifications.get(classification);
                }
            }
        } catch (Exception ex) {
            new StringBuilder().append("getClassificationForStyle: ").append(ex.toString());
            ex.getCause();
        } finally {
            classificationsLock.unlock();
        }

        return typeClassification;
    }

    /**
     * Resolves the style, then walks the breadcrumb indices through
     * findClassificationByBreadcrumbs while holding classificationsLock; returns null only when
     * the style itself is missing.
     */
    public Classification getClassificationForStyleWithBreadcrumbs(String classification, List<Integer> breadcrumbs, boolean manual) {
        Classification typeClassification = this.getClassificationForStyle(classification, manual);
        if (typeClassification == null) {
            return null;
        }
        classificationsLock.lock();
        try {
            typeClassification = findClassificationByBreadcrumbs(typeClassification, breadcrumbs);
        } catch (Exception ex) {
            new StringBuilder().append("getClassificationForStyleWithBreadcrumbs: ").append(ex.toString());
            ex.getCause();
        } finally {
            classificationsLock.unlock();
        }

        return typeClassification;
    }

    /**
     * Returns the holdings of the first node on the breadcrumb path that has assets, or else the
     * child classifications of the last node reached. Example: with no breadcrumbs the top-level
     * children come back; if index 2 points at a node with assets, its holdings come back; an
     * index past the list, or a node with neither assets nor children, yields an empty list.
     */
    public List<?> getFlattenedItemsForStyleWithBreadcrumbs(String classification, List<Integer> breadcrumbs, boolean manual) {
        List<Object> flatItems = new ArrayList<>();
        List<Classification> children = null;

        Classification typeClassification = this.getClassificationForStyle(classification, manual);
        classificationsLock.lock();
        try {
            if (typeClassification != null) {
                children = typeClassification.classifications;

                // A null breadcrumbs list or a negative index throws inside the try, which also
                // ends with an empty result.
                for (Integer listIndex : breadcrumbs) {
                    if (children.size() > listIndex) {
                        Classification child = children.get(listIndex);
                        if (child.assets != null) {
                            flatItems.addAll(child.assets);
                            children = null;
                            break;
                        } else if (child.classifications != null) {
                            children = child.classifications;
                        } else {
                            children = null;
                            break;
                        }
                    } else {
                        children = null;
                        break;
                    }
                }

                // children is still non-null only when the loop finished without a break, that is,
                // when every breadcrumb led to a node with sub-classifications and no assets.
                if (children != null) {
                    flatItems.addAll(children);
                }
            }
        } catch (Exception ex) {
            new StringBuilder().append("getFlattenedItemsForStyleWithBreadcrumbs: ").append(ex.toString());
            ex.getCause();
        } finally {
            classificationsLock.unlock();
        }

        return flatItems;
    }

    /**
     * Returns clones, so callers can change the result without touching the cache. The result is
     * empty, not null, when nothing has been queried or the list is empty.
     */
    public ArrayList<Holding> getHoldingsCopy() {
        ArrayList<Holding> holdingsCopy = new ArrayList<Holding>(this.numHoldings());
        if (this.hasHoldings()) {
            holdingsLock.lock();
            try {
                for (Holding h : this.holdings) {
                    holdingsCopy.add((Holding)h.clone());
                }
            } catch (Exception ex) {
                new StringBuilder().append("getHoldingsCopy: ").append(ex.toString());
                ex.getCause();
            } finally {
                holdingsLock.unlock();
            }
        }

        return holdingsCopy;
    }

    /**
     * Returns the first cached cash holding for that account, or null. Before the first query
     * holdings is null, so the loop fails inside the try and null is returned.
     */
    public Holding getCashHoldingForUserAccountId(long userAccountId) {
        Holding cashHolding = null;
        holdingsLock.lock();
        try {
            for (Holding h : this.holdings) {
                if ( (h.userAccountId == userAccountId) && h.isCash() )
                {
                    cashHolding = h;
                    break;
                }
            }
        } catch (Exception ex) {
            new StringBuilder().append("getCashHoldingForUserAccountId: ").append(ex.toString());
            ex.getCause();
        } finally {
            holdingsLock.unlock();
        }

        return cashHolding;
    }

    /**
     * Reads the account's holdings from its account classification node rather than filtering the
     * flat list, and returns clones. The result is empty before the first query or when the
     * account has no node.
     */
    public ArrayList<Holding> holdingsForUserAccountId(long userAccountId) {
        ArrayList<Holding> holdingsForAcctId = new ArrayList<Holding>();
        if (this.holdingsQueried()) {
            HashSet<Long> accountSet = new HashSet<>(1);
            accountSet.add(userAccountId);

            Classification accountClassification =
                    this.getClassificationByAccount(accountSet);
            classificationsLock.lock();
            try {
                if ((accountClassification != null) &&
                        (accountClassification.classifications != null)
                        && !accountClassification.classifications.isEmpty()) {
                    List<Holding> l = accountClassification.classifications.get(0).assets;
                    if (l != null) {
                        for (Holding h : l) {
                            holdingsForAcctId.add((Holding) h.clone());
                        }
                    }
                }
            } catch (Exception ex) {
                new StringBuilder().append("holdingsForUserAccountId: ").append(ex.toString());
                ex.getCause();
            } finally {
                classificationsLock.unlock();
            }
        }

        return holdingsForAcctId;
    }

    public boolean getManualQuerying() {
        return this.manualQuerying;
    }

    /**
     * True only after a query has stored data and at least one holding is present.
     */
    public boolean hasHoldings() {
        return (this.holdingsQueried() && !this.holdings.isEmpty());
    }

    /**
     * The null test on holdings is the single check for whether a query has stored data;
     * initializeSession sets it back to null.
     */
    public boolean holdingsQueried() {
        boolean holdingsQueried = false;
        holdingsLock.lock();
        try {
            holdingsQueried = this.holdings != null;
        } catch (Exception ex) {
            new StringBuilder().append("holdingsQueried: ").append(ex.toString());
            ex.getCause();
        } finally {
            holdingsLock.unlock();
        }

        return holdingsQueried;
    }

    /**
     * A style counts as empty when it is absent or its total value is exactly 0.
     */
    public boolean isClassificationForStyleEmpty(String classification, boolean manual) {
        Classification typeClassification = this.getClassificationForStyle(classification, manual);
        return ((typeClassification == null) || (typeClassification.value == 0))? true : false;
    }

    /**
     * Gives 0 before the first query, otherwise the cached list size.
     */
    public int numHoldings() {
        int numHoldings = 0;
        if (this.holdingsQueried()) {
            holdingsLock.lock();
            try {
                numHoldings = this.holdings.size();
            } catch (Exception ex) {
                new StringBuilder().append("numHoldings: ").append(ex.toString());
                ex.getCause();
            } finally {
                holdingsLock.unlock();
            }
        }

        return numHoldings;
    }

    /**
     * Fetches the list of supported crypto codes only when BaseProfileManager reports
     * cryptocurrency as enabled; otherwise nothing is sent and the listener is never called.
     */
    public void queryCryptoCoins(final OnGetCryptoCoinsListener cbListener) {
        if (BaseProfileManager.getInstance().cryptocurrencyEnabled()) {
            WebRequest authenticatedResourceRequest = new WebRequest(ServerTaskId.GET_CRYPTO_COINS.ordinal(),
                    API_GET_CRYPTO_COINS, GetCryptoCoinsEntity.class);

            WebServiceTask getCryptoCoinsTask = new WebServiceTask(context, new RemoteCallListener() {
                @Override
                public void onRemoteCallComplete(Object data) {
                    if (data instanceof GetCryptoCoinsEntity) {
                        GetCryptoCoinsEntity result = (GetCryptoCoinsEntity) data;
                        // An empty or missing list keeps the previously cached codes.
                        if (result != null && result.spData != null && !result.spData.isEmpty()) {
                            cryptocurrencyCodes = result.spData;
                        }

                        // The cache is updated even after logout; only the listener call is
                        // skipped.
                        boolean result1 = BaseLoginManager.getInstance().isUserAuthenticatedLoginSuccess();
                        if (!result1) {
                            return;
                        }
                        if (cbListener != null) {
                            cbListener.onGetCryptoCoinsComplete(cryptocurrencyCodes);
                        }
                    }
                }

                @Override
                public void onRemoteCallError(int i, String errorMessage, List<PCError> errorList) {
                    if (cbListener != null) {
                        cbListener.onGetCryptoCoinsError(errorMessage, errorList);
                    }
                }
            });
            getCryptoCoinsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, authenticatedResourceRequest);
        }
    }

    /**
     * Fetches the type, allocation and sector classifications, without holdings, for a custom
     * account set, and stores them as manualClassifications. The default filter needs no request:
     * the listener completes at once and the manual map is left as it is. manualQuerying is set to
     * true before the request and back to false on success or error.
     */
    public void queryHoldingClassificationsManuallyForAccounts(
            final HashSet<Long> manualAccountSet, final OnQueryClassificationListener cbListener) {
        if (AccountManager.getInstance(context).isDefaultInvestmentAccountFilter(manualAccountSet)) {
            if (cbListener != null) {
                cbListener.onQueryClassificationComplete();
            }

            return;
        }

        WebRequest authenticatedResourceRequest = new WebRequest(ServerTaskId.GET_HOLDINGS.ordinal(), API_GETHOLDINGS, GetHoldingsEntity.class);

        authenticatedResourceRequest.setParameter(CLASSIFICATIONSTYLES, CLASSIFICATIONSTYLE_EXCLUDE_ACCOUNTS);
        authenticatedResourceRequest.setParameter(EXCLUDEHOLDINGS, "true");

        // A null or empty set is sent as every open investment account; if there are none,
        // userAccountIds is left out.
        if ((manualAccountSet != null) && !manualAccountSet.isEmpty()) {
            String manualAcctSetString = TextFormatter.collectionToJson(manualAccountSet);
            authenticatedResourceRequest.setParameter("userAccountIds", manualAcctSetString);
        } else {
            // Set manual account set with all investment accounts
            AccountManager accountManager = AccountManager.getInstance(context);
            ArrayList<Account> investmentAccounts = accountManager.getOpenInvestmentAccounts();
            if (!investmentAccounts.isEmpty()) {
                String investmentAccountsJson;
                int numOpenInvestmentAccts = investmentAccounts.size();
                // Worked example: accounts 11 and 42 grow the builder to [11,42, and dropping the
                // trailing comma before appending ] yields [11,42]. The list is known to be
                // non-empty here, so the deleted character is a comma.
                StringBuilder accountsJsonSb = new StringBuilder(numOpenInvestmentAccts);
                accountsJsonSb.append("[");
                for (Account acct : investmentAccounts) {
                    accountsJsonSb.append(String.valueOf(acct.userAccountId) + ',');
                }
                accountsJsonSb.deleteCharAt(accountsJsonSb.length() - 1);
                accountsJsonSb.append("]");

                investmentAccountsJson = accountsJsonSb.toString();
                authenticatedResourceRequest.setParameter("userAccountIds", investmentAccountsJson);
            }
        }

        this.setManualQuerying(true);

        final WebServiceTask getManualTypeHoldingTask = new WebServiceTask(context, new RemoteCallListener() {
            @Override
            public void onRemoteCallComplete(Object data) {
                boolean isLoggedIn = BaseLoginManager.getInstance().isUserAuthenticatedLoginSuccess();
                if (!isLoggedIn) {
                    return;
                }

                GetHoldingsEntity result = (GetHoldingsEntity) data;
                // buildClassificationMap fills any of the four styles that the response lacks with
                // an empty placeholder before the map is stored.
                HashMap<String, Classification> manualClassificationLocal = buildClassificationMap(result);

                // Only the reference swap happens under the lock; the map was built beforehand,
                // outside it.
                classificationsLock.lock();
                try {
                    manualClassifications = manualClassificationLocal;
                } catch (Exception ex) {
                    new StringBuilder().append("queryTypeHoldingsManuallyForAccounts: ").append(ex.toString());
                    ex.getCause();
                } finally {
                    classificationsLock.unlock();
                }

                setManualQuerying(false);

                if (cbListener != null) {
                    cbListener.onQueryClassificationComplete();
                }
            }

            @Override
            public void onRemoteCallError(int i, String errorMessage, List<PCError> errorList) {
                setManualQuerying(false);
                if (cbListener != null) {
                    cbListener.onQueryClassificationError(errorMessage, errorList);
                }
            }
        });
        getManualTypeHoldingTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, authenticatedResourceRequest);
    }

    /**
     * Removes a holding on the server by account and sourceAssetId. On success it removes the
     * returned holding locally and reports it; a response of another type is reported as null.
     */
    public void removeHolding(final Holding holding, final UpdateHoldingListener cbListener) {
        WebRequest authenticatedResourceRequest = new WebRequest(ServerTaskId.REMOVE_HOLDING.ordinal(), API_REMOVEHOLDING, UpdateHoldingEntity.class);
        authenticatedResourceRequest.setParameter("userAccountId", Long.toString(holding.userAccountId));
        authenticatedResourceRequest.setParameter("sourceAssetId", holding.sourceAssetId);

        WebServiceTask removeHoldingTask = new WebServiceTask(context, new RemoteCallListener() {
            @Override
            public void onRemoteCallComplete(Object data) {
                boolean isLoggedIn = BaseLoginManager.getInstance().isUserAuthenticatedLoginSuccess();
                if (!isLoggedIn) {
                    return;
                }

                if (data instanceof UpdateHoldingEntity) {
                    UpdateHoldingEntity result = (UpdateHoldingEntity) data;

                    Holding removedHolding = null;
                    if (result != null && result.spData != null) {
                        removedHolding = result.spData.holding;
                        removeHoldingLocally(removedHolding);
                    }

                    AccountManager.getInstance(context).checkForServerChanges(result.spHeader, false);
                    cbListener.onUpdateHoldingComplete(removedHolding);
                } else {
                    cbListener.onUpdateHoldingComplete(null);
                }
            }

            @Override
            public void onRemoteCallError(int i, String errorMessage, List<PCError> errorList) {
                cbListener.onUpdateHoldingError(errorMessage);
            }
        });
        removeHoldingTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, authenticatedResourceRequest);
    }

    /**
     * Filters the cached crypto codes locally, with no network call. A code matches when it starts
     * with the search text, ignoring case, and a null or empty search returns every code. Example:
     * with BTC, BCH and ETH cached, b keeps BTC and BCH, which are then ordered by SORT_CURRENCY.
     * Returns an empty list before any codes are fetched.
     */
    public ArrayList<Cryptocurrency> searchCryptocurrency(String searchString) {
        ArrayList<Cryptocurrency> allCrypto = new ArrayList<Cryptocurrency>();
        if (cryptocurrencyCodes == null) {
            return allCrypto;
        }
        for (String cc : cryptocurrencyCodes) {
            if ( (TextUtils.isEmpty(searchString) ||
                  (cc.toLowerCase().indexOf(searchString.toLowerCase()) == 0)) ) {
                Cryptocurrency crypto = new Cryptocurrency();
                crypto.currency = cc;
                allCrypto.add(crypto);
            }
        }

        Collections.sort(allCrypto, SORT_CURRENCY);
        return allCrypto;
    }

    /**
     * Looks up the current price of one coin through the search endpoint. The listener receives a
     * clone of crypto with currentPrice taken from the response; without response data, the clone
     * keeps the input's price.
     */
    public void searchCryptocurrency(final Cryptocurrency crypto, final OnSearchCryptocurrencyListener cbListener) {
        WebRequest authenticatedResourceRequest = new WebRequest(ServerTaskId.SEARCH_SECURITY.ordinal(), API_SEARCH_CRYPTOCURRENCY, SearchSecurityEntity.class);
        authenticatedResourceRequest.setParameter(RESOLVESEARCHTERM, crypto.getAPIFormattedParam());

        WebServiceTask searchCryptocurrencyTask = new WebServiceTask(context, new RemoteCallListener() {
            @Override
            public void onRemoteCallComplete(Object data) {
                boolean isLoggedIn = BaseLoginManager.getInstance().isUserAuthenticatedLoginSuccess();
                if (!isLoggedIn) {
                    return;
                }
                Cryptocurrency cryptocurrency = (Cryptocurrency) crypto.clone();

                SearchSecurityEntity response = (SearchSecurityEntity) data;

                if (response != null && response.spData != null) {
                    cryptocurrency.currentPrice = response.spData.currentPrice;
                }

                if (cbListener != null) {
                    cbListener.onSearchCryptocurrencyComplete(cryptocurrency);
                }
            }

            @Override
            public void onRemoteCallError(int errorCode, String errorMessage, List<PCError> errorList) {
                if (cbListener != null) {
                    cbListener.onSearchCryptocurrencyError(errorMessage, errorList);
                }
            }
        });
        searchCryptocurrencyTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, authenticatedResourceRequest);
    }

    /**
     * Resolves a search term on the server. The listener gets the entity unless spData is missing
     * or its symbol is the empty string, in which case it gets null; a failed call reports only
     * the message.
     */
    public void searchSecurity(final String searchTerm, final SearchSecurityListener cbListener) {
        WebRequest authenticatedResourceRequest = new WebRequest(ServerTaskId.SEARCH_SECURITY.ordinal(), API_SEARCH_SECURITY, SearchSecurityEntity.class);
        authenticatedResourceRequest.setParameter(RESOLVESEARCHTERM, searchTerm);
        WebServiceTask searchSecurityTask = new WebServiceTask(context, new RemoteCallListener() {
            @Override
            public void onRemoteCallComplete(Object data) {
                boolean isLoggedIn = BaseLoginManager.getInstance().isUserAuthenticatedLoginSuccess();
                if (!isLoggedIn) {
                    return;
                }
                if (data instanceof SearchSecurityEntity) {
                    SearchSecurityEntity result = (SearchSecurityEntity) data;
                    if (result != null && result.spData != null && !"".equals(result.spData.symbol)) {
                        cbListener.onSearchSecurityComplete(result);
                    } else {
                        cbListener.onSearchSecurityComplete(null);
                    }
                }
            }

            @Override
            public void onRemoteCallError(int i, String errorMessage, List<PCError> errorList) {
                cbListener.onSearchSecurityError(errorMessage);
            }
        });
        searchSecurityTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, authenticatedResourceRequest);
    }

    /**
     * Changes the quantity of an existing crypto holding. The quantity goes through
     * NumberUtils.formatDecimal with 8 as its second argument, and sourceAssetId is sent only when
     * it is present.
     */
    public void updateCryptocurrency(final Holding crypto, double adjustedQuantity, final UpdateHoldingListener cbListener) {
        WebRequest authenticatedResourceRequest = new WebRequest(ServerTaskId.UPDATE_HOLDING.ordinal(), API_UPDATEHOLDING, UpdateHoldingEntity.class);
        authenticatedResourceRequest.setParameter("userAccountId", Long.toString(crypto.userAccountId));
        authenticatedResourceRequest.setParameter("ticker", crypto.ticker);
        authenticatedResourceRequest.setParameter("quantity", NumberUtils.formatDecimal(adjustedQuantity, 8));
        if ( (crypto.sourceAssetId != null) && !crypto.sourceAssetId.isEmpty() ) {
            authenticatedResourceRequest.setParameter("sourceAssetId", crypto.sourceAssetId);
        }

        authenticatedResourceRequest.setParameter("lastServerChangeId",
                Long.toString(AccountManager.getInstance(context).getLastServerChangeId()));

        WebServiceTask task = new WebServiceTask(context, new RemoteCallListener() {
            @Override
            public void onRemoteCallComplete(Object data) {
                boolean isLoggedIn = BaseLoginManager.getInstance().isUserAuthenticatedLoginSuccess();
                if (!isLoggedIn) {
                    return;
                }
                if (data instanceof UpdateHoldingEntity) {
                    UpdateHoldingEntity result = (UpdateHoldingEntity) data;
                    Holding updatedHolding = null;
                    if (result != null && result.spData != null) {
                        updatedHolding = result.spData.holding;
                        updateHoldingLocally(updatedHolding);
                        AccountManager.getInstance(context).checkForServerChanges(result.spHeader, false);
                    }

                    cbListener.onUpdateHoldingComplete(updatedHolding);
                }
            }

            @Override
            public void onRemoteCallError(int i, String errorMessage, List<PCError> errorList) {
                cbListener.onUpdateHoldingError(errorMessage);
            }
        });
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, authenticatedResourceRequest);
    }

    /**
     * Shared add-or-edit path: isAdd picks the addHolding endpoint and task id, and otherwise
     * updateHolding. With newParams null, the original holding writes its own parameters;
     * otherwise Holding.updateRequest fills the request from the form fields and returns whether
     * to send it.
     */
    public void updateHolding(final Holding originalHolding, final long userAccountId, final List<FormField> newParams, final boolean isAdd, final UpdateHoldingListener cbListener) {
        int taskId = (isAdd) ? ServerTaskId.ADD_HOLDING.ordinal() : ServerTaskId.UPDATE_HOLDING.ordinal();
        String endpoint = (isAdd) ? API_ADDHOLDING : API_UPDATEHOLDING;
        WebRequest authenticatedResourceRequest = new WebRequest(taskId, endpoint, UpdateHoldingEntity.class);

        boolean shouldExecute = true;
        if (newParams == null) {
            originalHolding.getUpdateParams(authenticatedResourceRequest);
        } else {
            shouldExecute = Holding.updateRequest(originalHolding, userAccountId, newParams, authenticatedResourceRequest);
        }

        // When nothing is to be sent, the listener is called synchronously, on the caller's
        // thread, with the original holding instead of a server copy.
        if (shouldExecute) {
            WebServiceTask task = new WebServiceTask(context, new RemoteCallListener() {
                @Override
                public void onRemoteCallComplete(Object data) {
                    boolean isLoggedIn = BaseLoginManager.getInstance().isUserAuthenticatedLoginSuccess();
                    if (!isLoggedIn) {
                        return;
                    }
                    if (data instanceof UpdateHoldingEntity) {
                        UpdateHoldingEntity result = (UpdateHoldingEntity) data;
                        Holding updatedHolding = null;
                        if (result != null && result.spData != null) {
                            updatedHolding = result.spData.holding;
                            // The returned holding is appended locally for an add, or replaces
                            // matching entries for an edit.
                            if (isAdd) {
                                addHoldingLocally(updatedHolding);
                            } else {
                                updateHoldingLocally(updatedHolding);
                            }
                            AccountManager.getInstance(context).checkForServerChanges(result.spHeader, false);
                        }

                        cbListener.onUpdateHoldingComplete(updatedHolding);
                    }
                }

                @Override
                public void onRemoteCallError(int i, String errorMessage, List<PCError> errorList) {
                    cbListener.onUpdateHoldingError(errorMessage);
                }
            });
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, authenticatedResourceRequest);
        } else {
            // No updates resulted in no need to query - return originalHolding
            cbListener.onUpdateHoldingComplete(originalHolding);
        }
    }

    /**
     * Turns a holdings response into a map from style name to classification. Allocation and
     * sector trees are regrouped by adjustForGrouping. Any of the account, type, allocation or
     * sector styles missing from the response is filled with an empty placeholder; the account
     * placeholder is built from the open accounts. A null response yields placeholders only.
     */
    public final HashMap<String, Classification> buildClassificationMap(GetHoldingsEntity result) {
        HashMap<String, Classification> classificationMapLocal = new HashMap<>();
        boolean hasTypeClassification = false;
        boolean hasAllocationClassification = false;
        boolean hasAccountClassification = false;
        boolean hasSectorClassification = false;

        if (result != null && result.spData != null &&
                result.spData.classifications != null && !result.spData.classifications.isEmpty()) {
            for (Classification c : result.spData.classifications) {
                if (c != null) {
                    // Style names are compared ignoring case, while the map key below keeps the
                    // name exactly as received.
                    if (c.classificationTypeName.equalsIgnoreCase("typeSixBox")) {
                        hasTypeClassification = true;
                    } else if (c.classificationTypeName.equalsIgnoreCase("allocationSevenBox")) {
                        // Example: an allocation tree with seven children whose seventh child has
                        // a null or empty asset list is cut to six; with six or fewer children
                        // nothing is removed.
                        if (c.classifications != null && c.classifications.size() > 6) {
                            Classification other = c.classifications.get(6);
                            if (other.assets == null || other.assets.size() == 0) {
                                c.classifications.remove(6);
                            }
                        }
                        c.adjustForGrouping(
                                Classification.getGroupingNamesForStyle(c.classificationTypeName));
                        hasAllocationClassification = true;
                    } else if (c.classificationTypeName.equalsIgnoreCase("account")) {
                        hasAccountClassification = true;
                    } else if (c.classificationTypeName.equalsIgnoreCase("usStockSector")) {
                        // Same rule for the sector tree, applied at the eleventh child (index 10).
                        if (c.classifications != null && c.classifications.size() > 10) {
                            Classification other = c.classifications.get(10);
                            if (other.assets == null || other.assets.size() == 0) {
                                c.classifications.remove(10);
                            }
                        }
                        c.adjustForGrouping(
                                Classification.getGroupingNamesForStyle(c.classificationTypeName));
                        hasSectorClassification = true;
                    }
                    // Every non-null entry is stored, including styles not named above.
                    classificationMapLocal.put(c.classificationTypeName, c);
                }
            }
        }

        if (!hasAccountClassification) {
            Classification accountClassification = this.buildAccountClassification();
            classificationMapLocal.put(accountClassification.classificationTypeName, accountClassification);
        }

        if (!hasTypeClassification) {
            Classification typeClassification = Classification.emptyTypeClassification(context);
            classificationMapLocal.put(typeClassification.classificationTypeName, typeClassification);
        }

        if (!hasAllocationClassification) {
            Classification allocationClassification = Classification.emptyAllocationClassification(context);
            classificationMapLocal.put(allocationClassification.classificationTypeName, allocationClassification);
        }

        if (!hasSectorClassification) {
            Classification sectorClassification = Classification.emptyUSSectorCassification(context);
            classificationMapLocal.put(sectorClassification.classificationTypeName, sectorClassification);
        }

        return classificationMapLocal;
    }

    /**
     * Builds an account classification with one empty-asset child per valid open investment
     * account; each child is named by its userAccountId in decimal and indexed by it. The
     * aggregate values are left at their defaults.
     */
    public final Classification buildAccountClassification() {
        Classification accountClassification = new Classification();

        accountClassification.classificationTypeName = "account";
        accountClassification.classifications = new ArrayList<>();
        AccountManager accountManager = AccountManager.getInstance(context);

        ArrayList<Account> openInvestmentAccounts = accountManager.getOpenInvestmentAccounts();
        Classification accountCategory;
        for (Account account : openInvestmentAccounts) {
            if (account.isValidAccountWithAccountId()) {
                accountCategory = new Classification();
                accountCategory.classificationTypeName = Long.toString(account.userAccountId);
                accountCategory.index = account.userAccountId;
                accountCategory.assets = new ArrayList<>();
                accountClassification.classifications.add(accountCategory);
            }
        }

        return accountClassification;
    }

    // Follows the first breadcrumb and keeps descending while the child only holds sub-classifications
    public static Classification findClassificationByBreadcrumbs(Classification typeClassification, List<Integer> breadcrumbs) {
        // Example: breadcrumbs [1,0] select child 1, and if that child has sub-classifications but
        // no assets, the recursion applies [0] to it. An index past the end stops the walk and
        // returns the node reached so far; an empty list returns the input.
        Iterator<Integer> iterator = breadcrumbs.iterator();
        if (iterator.hasNext()) {
            Integer listIndex = iterator.next();
            if (typeClassification.classifications.size() > listIndex) {
                typeClassification = typeClassification.classifications.get(listIndex);
                if (typeClassification.assets == null && typeClassification.classifications != null) {
                    typeClassification = findClassificationByBreadcrumbs(typeClassification, breadcrumbs.subList(1, breadcrumbs.size()));
                }
            }
        }

        return typeClassification;
    }

    /**
     * Main fetch of holdings and classifications for all open investment accounts; does nothing
     * when logged out.
     */
    public final void queryHoldingsByType() {
        // If user is not logged in you shouldn't be trying to query a user's holdings
        if (!BaseLoginManager.getInstance().isUserAuthenticatedLoginSuccess()) {
            return;
        }

        AccountManager accountManager = AccountManager.getInstance(context);
        ArrayList<Account> openInvestmentAccounts = accountManager.getOpenInvestmentAccounts();
        int numOpenInvestmentAccts = openInvestmentAccounts.size();

        // With no open investment accounts, no request is sent. Holdings becomes an empty list and
        // classifications become placeholders, so holdingsQueried turns true, but no refresh
        // broadcast goes out on this path.
        if (numOpenInvestmentAccts == 0) {
            holdingsLock.lock();
            try {
                this.holdings = new ArrayList<>();
            } catch (Exception ex) {
                new StringBuilder().append("queryHoldingsByType: ").append(ex.toString());
                ex.getCause();
            } finally {
                holdingsLock.unlock();
            }

            classificationsLock.lock();
            try {
                this.classifications = this.buildClassificationMap(null);
            } catch (Exception ex) {
                new StringBuilder().append("queryHoldingsByType: ").append(ex.toString());
                ex.getCause();
            } finally {
                classificationsLock.unlock();
            }

            return;
        }

        String investmentAccountsJson;
        // Builds the same comma-joined JSON array as the manual query; the zero-account return
        // above guarantees that the deleted character is a comma.
        StringBuilder accountsJsonSb = new StringBuilder(numOpenInvestmentAccts);
        accountsJsonSb.append("[");
        for (Account acct : openInvestmentAccounts) {
            accountsJsonSb.append(String.valueOf(acct.userAccountId) + ',');
        }
        accountsJsonSb.deleteCharAt(accountsJsonSb.length() - 1);
        accountsJsonSb.append("]");
        investmentAccountsJson = accountsJsonSb.toString();

        // Request all classification styles only when every open investment account is included in the household
        HashSet<Long> includedAccounts = accountManager.getValidInvestmentUserAccountIdsIncludedInHousehold();
        // Counts are compared, not ids. With 3 open accounts and 2 included in the household, only
        // the account style is requested here, and the other styles are fetched later for the
        // included accounts only. A null included set counts as all included.
        boolean includeAllClassificationStyles =
                (includedAccounts == null) || (openInvestmentAccounts.size() == includedAccounts.size());

        WebRequest authenticatedResourceRequest = new WebRequest(ServerTaskId.GET_HOLDINGS.ordinal(), API_GETHOLDINGS, GetHoldingsEntity.class);
        if (includeAllClassificationStyles) {
            authenticatedResourceRequest.setParameter(CLASSIFICATIONSTYLES, CLASSIFICATIONSTYLE_PARAM);
        } else {
            authenticatedResourceRequest.setParameter(CLASSIFICATIONSTYLES, CLASSIFICATIONSTYLE_ACCOUNT);
        }
        authenticatedResourceRequest.setParameter(CONSOLIDATE_MULTIPLE_ACCOUNTS, "true");
        authenticatedResourceRequest.setParameter("userAccountIds", investmentAccountsJson);

        WebServiceTask task = new WebServiceTask(context, new RemoteCallListener() {
            @Override
            public void onRemoteCallComplete(Object data) {
                boolean isLoggedIn = BaseLoginManager.getInstance().isUserAuthenticatedLoginSuccess();
                if (!isLoggedIn) {
                    return;
                }

                GetHoldingsEntity result = (GetHoldingsEntity) data;
                // A missing holdings list is stored as an empty list, so a completed query leaves
                // holdingsQueried true.
                ArrayList<Holding> holdingsLocal = (result != null && result.spData != null) ? result.spData.holdings : null;
                HashMap<String, Classification> classificationsLocal = buildClassificationMap(result);

                if (holdingsLocal == null) {
                    holdingsLocal = new ArrayList<>();
                }

                holdingsLock.lock();
                try {
                    holdings = holdingsLocal;
                } catch (Exception ex) {
                    new StringBuilder().append("queryHoldingsByType: ").append(ex.toString());
                    ex.getCause();
                } finally {
                    holdingsLock.unlock();
                }

                classificationsLock.lock();
                try {
                    // In the partial case only the account entry is kept; the placeholders built
                    // for the other styles are dropped until queryHoldingsForNonExcludedAccounts
                    // supplies them.
                    if (includeAllClassificationStyles) {
                        classifications = classificationsLocal;
                    } else {
                        classifications = new HashMap<>();
                        classifications.put("account", classificationsLocal.get("account"));
                    }
                } catch (Exception ex) {
                    new StringBuilder().append("queryHoldingsByType: ").append(ex.toString());
                    ex.getCause();
                } finally {
                    // With all styles, the lock is released and the refresh broadcast goes out
                    // here. Otherwise the lock is left held and
                    // queryHoldingsForNonExcludedAccounts is called; its paths check isLocked
                    // before locking and unlock once they have written the remaining styles.
                    if (includeAllClassificationStyles) {
                        classificationsLock.unlock();
                        BroadcastManager.broadcastIntent(new Intent(REFRESH_HOLDINGS_TYPE));
                    } else {
                        queryHoldingsForNonExcludedAccounts();
                    }
                }
            }

            // Errors are ignored: the cache keeps its previous contents and no broadcast is sent.
            @Override
            public void onRemoteCallError(int i, String errorMessage, List<PCError> errorList) {

            }
        });
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, authenticatedResourceRequest);
    }

    /**
     * Second stage of queryHoldingsByType. It fetches the type, allocation and sector styles for
     * only the accounts included in the household, and merges them into the existing map beside
     * the account style already stored.
     */
    public final void queryHoldingsForNonExcludedAccounts() {
        // If user is not logged in you shouldn't be trying to query a user's holdings
        if (!BaseLoginManager.getInstance().isUserAuthenticatedLoginSuccess()) {
            return;
        }

        AccountManager accountManager = AccountManager.getInstance(context);
        HashSet<Long> includedAccounts = accountManager.getValidInvestmentUserAccountIdsIncludedInHousehold();

        if (includedAccounts != null && !includedAccounts.isEmpty()) {
            String investmentAccountsJson = TextFormatter.collectionToJson(includedAccounts);
            WebRequest authenticatedResourceRequest = new WebRequest(ServerTaskId.GET_HOLDINGS.ordinal(), API_GETHOLDINGS, GetHoldingsEntity.class);
            authenticatedResourceRequest.setParameter(CLASSIFICATIONSTYLES, CLASSIFICATIONSTYLE_EXCLUDE_ACCOUNTS);
            authenticatedResourceRequest.setParameter(CONSOLIDATE_MULTIPLE_ACCOUNTS, "true");
            authenticatedResourceRequest.setParameter("userAccountIds", investmentAccountsJson);

            WebServiceTask task = new WebServiceTask(context, new RemoteCallListener() {
                @Override
                public void onRemoteCallComplete(Object data) {
                    boolean isLoggedIn = BaseLoginManager.getInstance().isUserAuthenticatedLoginSuccess();
                    if (!isLoggedIn) {
                        if (classificationsLock.isHeldByCurrentThread()) {
                            classificationsLock.unlock();
                        }
                        return;
                    }

                    GetHoldingsEntity result = (GetHoldingsEntity) data;
                    HashMap<String, Classification> classificationsLocal = buildClassificationMap(result);

                    // The lock may still be held from queryHoldingsByType, so it is taken here
                    // only when no thread holds it.
                    if (!classificationsLock.isLocked()) {
                        classificationsLock.lock();
                    }

                    try {
                        // Only these three keys are overwritten, so the account entry from the
                        // first stage stays.
                        classifications.put("typeSixBox", classificationsLocal.get("typeSixBox"));
                        classifications.put("allocationSevenBox", classificationsLocal.get("allocationSevenBox"));
                        classifications.put("usStockSector", classificationsLocal.get("usStockSector"));
                    } catch (Exception ex) {
                        new StringBuilder().append("queryHoldingsByTypeForNonExcludedAccounts: ").append(ex.toString());
                        ex.getCause();
                    } finally {
                        classificationsLock.unlock();
                    }

                    BroadcastManager.broadcastIntent(new Intent(REFRESH_HOLDINGS_TYPE));
                }

                @Override
                public void onRemoteCallError(int i, String errorMessage, List<PCError> errorList) {
                    if (classificationsLock.isLocked()) {
                        classificationsLock.unlock();
                    }
                }
            });
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, authenticatedResourceRequest);
        } else {
            // With no included accounts, the whole map, account entry included, is replaced by
            // placeholders built from the open accounts, and no refresh broadcast is sent.
            if (!classificationsLock.isLocked()) {
                classificationsLock.lock();
            }
            try {
                this.classifications = this.buildClassificationMap(null);
            } catch (Exception ex) {
                new StringBuilder().append("queryHoldingsByTypeForNonExcludedAccounts: ").append(ex.toString());
                ex.getCause();
            } finally {
                classificationsLock.unlock();
            }
        }
    }

    /**
     * Removes the first cached holding that matches both userAccountId and sourceAssetId, drops
     * every asset with that sourceAssetId from the account's node, and broadcasts the change.
     * Example: account assets [A,B,C] with B removed become [A,C], rebuilt as fresh clones.
     */
    public final void removeHoldingLocally(Holding holding) {
        if (this.holdingsQueried()) {
            holdingsLock.lock();
            try {
                for (int idx = 0; idx < this.holdings.size(); idx++) {
                    Holding h = this.holdings.get(idx);
                    if ((h.userAccountId == holding.userAccountId) &&
                            h.sourceAssetId.equals(holding.sourceAssetId)) {
                        this.holdings.remove(idx);
                        break;
                    }
                }
            } catch (Exception ex) {
                new StringBuilder().append("removeHolding: ").append(ex.toString());
                ex.getCause();
            } finally {
                holdingsLock.unlock();
            }
        }

        // Update account classification
        if (holding.userAccountId > -1) {
            HashSet<Long> accountSet = new HashSet<>(1);
            accountSet.add(holding.userAccountId);

            Classification cNew;
            Classification accountClassification = this.getClassificationByAccount(accountSet);
            classificationsLock.lock();
            try {
                if ((accountClassification != null) && (!accountClassification.classifications.isEmpty())) {
                    cNew = accountClassification.classifications.get(0);
                    List<Holding> holdingsNew = new ArrayList<>(((cNew.assets != null) ? (cNew.assets.size() + 1) : 1));
                    if (cNew.assets != null) {
                        for (Holding h : cNew.assets) {
                            if (!holding.sourceAssetId.equals(h.sourceAssetId)) {
                                holdingsNew.add((Holding) h.clone());
                            }
                        }
                    }

                    cNew.assets = holdingsNew;
                }
            } catch (Exception ex) {
                new StringBuilder().append("removeHolding: ").append(ex.toString());
                ex.getCause();
            } finally {
                classificationsLock.unlock();
            }
        }

        Intent intent = new Intent(REFRESH_HOLDINGS_TYPE);
        intent.putExtra("userAccountId", holding.userAccountId);
        BroadcastManager.broadcastIntent(intent);
    }

    public void removePropertyChangeListener(String propertyName, PropertyChangeListener listener)
    {
        this.propertyChangeSupport.removePropertyChangeListener(propertyName, listener);
    }

    /**
     * Replaces every cached holding that matches account and sourceAssetId with the given object
     * itself, not a copy. In the account node, matching assets are removed and a clone of the new
     * holding is appended, so it moves to the end: [A,B,C] with B updated becomes [A,C,B']. If no
     * cached holding matches, the flat list is unchanged while the account node still gains the
     * holding.
     */
    public final void updateHoldingLocally(Holding holding) {
        if (this.holdingsQueried()) {
            holdingsLock.lock();
            try {
                for (int idx = 0; idx < this.holdings.size(); idx++) {
                    Holding h = this.holdings.get(idx);
                    if ((h.userAccountId == holding.userAccountId) &&
                            h.sourceAssetId.equals(holding.sourceAssetId)) {
                        this.holdings.set(idx, holding);
                    }
                }
            } catch (Exception ex) {
                new StringBuilder().append("updateHolding: ").append(ex.toString());
                ex.getCause();
            } finally {
                holdingsLock.unlock();
            }
        }

        // Update account classification
        if (holding.userAccountId > -1) {
            HashSet<Long> accountSet = new HashSet<>(1);
            accountSet.add(holding.userAccountId);

            Classification cNew;
            Classification accountClassification = this.getClassificationByAccount(accountSet);
            classificationsLock.lock();
            try {
                if ((accountClassification != null) && (!accountClassification.classifications.isEmpty())) {
                    cNew = accountClassification.classifications.get(0);
                    List<Holding> holdingsNew = new ArrayList<>(((cNew.assets != null) ? (cNew.assets.size() + 1) : 1));
                    if (cNew.assets != null) {
                        for (Holding h : cNew.assets) {
                            if (!holding.sourceAssetId.equals(h.sourceAssetId)) {
                                holdingsNew.add((Holding) h.clone());
                            }
                        }
                    }

                    holdingsNew.add((Holding) holding.clone());
                    cNew.assets = holdingsNew;
                }
            } catch (Exception ex) {
                new StringBuilder().append("updateHolding: ").append(ex.toString());
                ex.getCause();
            } finally {
                classificationsLock.unlock();
            }
        }

        Intent intent = new Intent(REFRESH_HOLDINGS_TYPE);
        intent.putExtra("userAccountId", holding.userAccountId);
        BroadcastManager.broadcastIntent(intent);
    }

    /**
     * Fires a manualQuerying change to the listeners added through addPropertyChangeListener; no
     * event goes out when the value stays the same.
     */
    public void setManualQuerying(boolean newState) {
        boolean oldState = this.manualQuerying;
        this.manualQuerying = newState;
        this.propertyChangeSupport.firePropertyChange("manualQuerying", oldState, this.manualQuerying);
    }

    /**
     * Orders holdings by ticker and, when tickers compare equal, by description, both through
     * TextFormatter.compareNullableFirst. Example: two holdings with ticker ABC fall through to
     * their descriptions.
     */
    @Override
    public int compare(Holding h1, Holding h2) {
        int tickerComparison = TextFormatter.compareNullableFirst(h1.ticker, h2.ticker);
        if (tickerComparison == 0) {
            return TextFormatter.compareNullableFirst(h1.description, h2.description);
        } else {
            return tickerComparison;
        }
    }
}
