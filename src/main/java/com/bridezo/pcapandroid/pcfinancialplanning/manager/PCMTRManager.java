/*
 * Caches the My Total Retirement data for the signed-in user and wraps the related enrollment,
 * fee, advice and transaction web calls. A lazily created singleton subscribes to session start
 * and end broadcasts, which clear the cached entities so that one user's data is not served to the
 * next. getMyTotalRetirement uses statusLiveData (REFRESHING, REFRESHED, NEEDS_REFRESH) together
 * with the cached entity to choose between answering from memory and calling the server, and the
 * spData accessors only read that cache, so they return null, false or empty defaults until a
 * fetch succeeds. Every request runs as a WebServiceTask on the AsyncTask thread pool, and every
 * success handler drops the response if the user is no longer logged in. Program name, enrollment
 * status and disclosure text come from the profile manager's funnel attributes rather than from
 * these calls.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.manager;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.text.Spannable;
import android.text.style.StyleSpan;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.gson.Gson;
import com.bridezo.pcapandroid.core.manager.BaseLoginManager;
import com.bridezo.pcapandroid.core.manager.BaseProfileManager;
import com.bridezo.pcapandroid.core.model.DataStatus;
import com.bridezo.pcapandroid.core.model.FunnelAttributes;
import com.bridezo.pcapandroid.core.model.NavigationAction;
import com.bridezo.pcapandroid.core.model.PCError;
import com.bridezo.pcapandroid.core.net.RemoteCallListener;
import com.bridezo.pcapandroid.core.net.ServerTaskId;
import com.bridezo.pcapandroid.core.net.WebRequest;
import com.bridezo.pcapandroid.core.net.WebServiceTask;
import com.bridezo.pcapandroid.core.net.entity.BaseWebEntity;
import com.bridezo.pcapandroid.core.net.entity.InvestmentAdviceRequest;
import com.bridezo.pcapandroid.pcfinancialplanning.model.EnrollmentStatus;
import com.bridezo.pcapandroid.pcfinancialplanning.model.Fee;
import com.bridezo.pcapandroid.pcfinancialplanning.model.FeeItem;
import com.bridezo.pcapandroid.pcfinancialplanning.model.ReforecastHistoryEntity;
import com.bridezo.pcapandroid.pcfinancialplanning.net.entity.EnrolledConfirmationBySponsorEntity;
import com.bridezo.pcapandroid.pcfinancialplanning.net.entity.EnrollmentConfirmationEntity;
import com.bridezo.pcapandroid.pcfinancialplanning.net.entity.EnrollmentStatusBySponsorEntity;
import com.bridezo.pcapandroid.pcfinancialplanning.net.entity.ExecuteTransactionEntity;
import com.bridezo.pcapandroid.pcfinancialplanning.net.entity.FeeDetailsEntity;
import com.bridezo.pcapandroid.pcfinancialplanning.net.entity.MyTotalRetirementHeadline;
import com.bridezo.pcapandroid.pcfinancialplanning.net.entity.PCMyTotalRetirementEntity;
import com.bridezo.pcapandroid.pcfinancialplanning.net.entity.PCUpdateEnrollmentStatusEntity;
import com.bridezo.pcapandroid.util.broadcast.BroadcastManager;
import com.bridezo.pcapandroid.util.broadcast.BroadcastObserver;

import app.core.AppContext;
import app.helpers.TextFormatter;
import app.resources.ResourceIds;

import java.util.EnumSet;
import java.util.List;

import org.json.JSONArray;

public class PCMTRManager
{
    /**
     * Callback for getMyTotalRetirement: the complete method receives the cached entity, either at
     * once from memory or after the server replies, and the error method receives the server's
     * code, message and error list. Neither method is called if the user is no longer logged in
     * when the reply arrives.
     */
    public interface GetMyTotalRetirementListener
    {
        void onGetMyTotalRetirementComplete(@Nullable PCMyTotalRetirementEntity entity);
        void onGetMyTotalRetirementError(int errorCode, @Nullable String errorMessage, @Nullable List<PCError> errorList);
    }

    /**
     * Callback for getReforecastHistoryWithResult; on success it receives the same object that was
     * just stored in reforecastHistoryEntity.
     */
    public interface GetReforecastHistoryListener
    {
        void onGetAccountManagementHistoriesComplete(@Nullable ReforecastHistoryEntity entity);
        void onGetAccountManagementHistoriesError(int errorCode, @Nullable String errorMessage, @Nullable List<PCError> errorList);
    }

    /**
     * Callback for getFeeDetails; the complete method receives null when the response holds no fee
     * data or no fee table.
     */
    public interface GetFeeDetailsListener
    {
        void onGetFeeDetailsComplete(@Nullable List<FeeItem> feeItems);
        void onGetFeeDetailsError(int errorCode, @Nullable String errorMessage, @Nullable List<PCError> errorList);
    }

    /**
     * Assigned on the first getInstance call; until then it is null despite the annotation, so
     * other code should go through getInstance rather than read this field directly.
     */
    @NonNull
    public static PCMTRManager instance;

    /**
     * Written only by a successful getMyTotalRetirement and cleared by both session observers;
     * every spData accessor below reads it, so they all return defaults while it is null.
     */
    @Nullable
    public PCMyTotalRetirementEntity myTotalRetirementEntity = null;

    /**
     * Written by a successful getReforecastHistoryWithResult and cleared by both session
     * observers; nothing else in this class reads it.
     */
    @Nullable
    public ReforecastHistoryEntity reforecastHistoryEntity = null;

    /**
     * Holds no value until the first fetch, which getMyTotalRetirement treats as stale. A request
     * posts {REFRESHING}; success posts {REFRESHED}, or {NEEDS_REFRESH} if a refresh was asked for
     * meanwhile; an error posts {NEEDS_REFRESH}.
     */
    @NonNull
    public MutableLiveData<EnumSet<DataStatus>> statusLiveData = new MutableLiveData<>();

    // Declared but not used by this class
    public MutableLiveData<EnumSet<DataStatus>> additionalStatusLiveData = new MutableLiveData<>();

    /**
     * Field initializers run before this body, so both observer fields already exist when they are
     * registered here, even though they are declared further down.
     */
    public PCMTRManager()
    {
        // The observers stay registered until finalize removes them, because observeForever is not
        // tied to a lifecycle owner.
        BroadcastManager.observeForever("USER_SESSION_DID_START", sessionStartObserver);
        BroadcastManager.observeForever("USER_SESSION_DID_END", sessionEndObserver);
    }

    /**
     * Set to true only after executeTransaction succeeds; session start resets it, but session end
     * leaves it as it is.
     */
    public boolean isImplementedAdvice = false;

    /**
     * Clears both caches and the advice flag when a session starts. statusLiveData is left alone,
     * so it may still read {REFRESHED}, but getMyTotalRetirement fetches again anyway because the
     * cached entity is now null.
     */
    @NonNull
    public final BroadcastObserver<Intent> sessionStartObserver = new BroadcastObserver<Intent>()
    {
        @Override
        public void onChanged(Intent broadcast)
        {
            myTotalRetirementEntity = null;
            reforecastHistoryEntity = null;
            isImplementedAdvice = false;
        }
    };

    /**
     * Clears both caches when a session ends; isImplementedAdvice is kept until the next session
     * start.
     */
    @NonNull
    public final BroadcastObserver<Intent> sessionEndObserver = new BroadcastObserver<Intent>()
    {
        @Override
        public void onChanged(Intent broadcast) {
            myTotalRetirementEntity = null;
            reforecastHistoryEntity = null;
        }
    };

    /**
     * The first call builds the manager, which registers the session observers; later calls return
     * the same object.
     */
    @NonNull
    public static PCMTRManager getInstance()
    {
        if (instance == null)
        {
            instance = new PCMTRManager();
        }

        return instance;
    }

    /**
     * Exposes the status as read-only LiveData so that observers cannot post their own values.
     */
    @NonNull
    public LiveData<EnumSet<DataStatus>> getMyTotalRetirementStatusLiveData()
    {
        return statusLiveData;
    }

    /**
     * Returns the cache without looking at the status, so the data may be flagged NEEDS_REFRESH or
     * be null before the first success or after a session broadcast.
     */
    @Nullable
    public PCMyTotalRetirementEntity getMyTotalRetirementEntity()
    {
        return myTotalRetirementEntity;
    }

    /*
     * Fetches the My Total Retirement data from server using the [sections] filter. 
     * This caches the entity so that getMyTotalRetirementEntity method can be used to get the data with out a server call.
     */
    public void getMyTotalRetirement(@Nullable final GetMyTotalRetirementListener callback)
    {
        // Fresh means a status is present and it lacks NEEDS_REFRESH. For example, {REFRESHED}
        // with a cached entity calls back synchronously with no request; a null status or
        // {NEEDS_REFRESH} fetches. {REFRESHING} with an older cached entity also counts as fresh
        // and returns that entity.
        EnumSet<DataStatus> statuses = statusLiveData.getValue();
        boolean isDataFresh = statuses != null && !statuses.contains(DataStatus.NEEDS_REFRESH);
        if (isDataFresh && myTotalRetirementEntity != null)
        {
            if (callback != null)
            {
                callback.onGetMyTotalRetirementComplete(myTotalRetirementEntity);
            }
        }
        else
        {
            // Replaces the whole set with {REFRESHING}. postValue applies the value later on the
            // main thread, so a getValue made right after this may still return the previous set.
            statusLiveData.postValue(EnumSet.of(DataStatus.REFRESHING));
            String url = "api/mtr/getMyTotalRetirement";
            ServerTaskId id = ServerTaskId.GET_MY_TOTAL_RETIREMENT;
            WebRequest webRequest = new WebRequest(id.ordinal(), url, PCMyTotalRetirementEntity.class);
            // The filter is sent as a JSON array string naming the two sections to return.
            webRequest.setParameter("sections", "[\"headline\",\"investmentStrategy\"]");
            WebServiceTask task = new WebServiceTask(AppContext.getAppContext(), new RemoteCallListener()
            {
                @Override
                public void onRemoteCallComplete(Object response)
                {
                    // Return if we logged out before getting server response
                    if (!BaseLoginManager.getInstance().isUserAuthenticatedLoginSuccess())
                    {
                        return;
                    }

                    myTotalRetirementEntity = (PCMyTotalRetirementEntity) response;
                    // This reads the live set, which requestMyTotalRetirementStatusRefresh may
                    // have changed in place. Example: a refresh is requested mid-flight, so the
                    // set becomes {REFRESHING, NEEDS_REFRESH}; the reply is still cached but
                    // {NEEDS_REFRESH} is posted, so the next call fetches again.
                    if (statusLiveData.getValue().contains(DataStatus.NEEDS_REFRESH))
                    {
                        statusLiveData.postValue(EnumSet.of(DataStatus.NEEDS_REFRESH));
                    }
                    else
                    {
                        statusLiveData.postValue(EnumSet.of(DataStatus.REFRESHED));
                    }

                    if (callback != null)
                    {
                        callback.onGetMyTotalRetirementComplete(myTotalRetirementEntity);
                    }
                }

                @Override
                public void onRemoteCallError(int errorCode, String errorMessage, List<PCError> errorList)
                {
                    // Return if we logged out before getting server response
                    if (!BaseLoginManager.getInstance().isUserAuthenticatedLoginSuccess())
                    {
                        return;
                    }

                    // The cached entity is kept as it was; marking the status stale makes the next
                    // getMyTotalRetirement retry instead of serving the cache.
                    statusLiveData.postValue(EnumSet.of(DataStatus.NEEDS_REFRESH));

                    if (callback != null)
                    {
                        callback.onGetMyTotalRetirementError(errorCode, errorMessage, errorList);
                    }
                }
            });
            // Each call starts its own task on the shared pool, so two calls made before either
            // finishes both hit the server, and the later reply overwrites the cache.
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, webRequest);
        }
    }

    /*
     * Marks the mytotal retirement status to need refresh
     */
    public void requestMyTotalRetirementStatusRefresh()
    {
        // While a fetch is in flight, NEEDS_REFRESH is added to the existing set in place without
        // posting, so observers are not notified but the pending success handler sees it.
        // Otherwise a fresh {NEEDS_REFRESH} is posted, which replaces any REFRESHED value.
        EnumSet<DataStatus> statuses = statusLiveData.getValue();
        boolean isRefreshing = statuses != null && statuses.contains(DataStatus.REFRESHING);
        if (isRefreshing)
        {
            statuses.add(DataStatus.NEEDS_REFRESH);
        }
        else
        {
            statusLiveData.postValue(EnumSet.of(DataStatus.NEEDS_REFRESH));
        }
    }

    /*
     * Fetches the Reforecast history
     */
    public void getReforecastHistoryWithResult(@Nullable final GetReforecastHistoryListener callback)
    {
        // Unlike getMyTotalRetirement, this has no freshness check or status tracking: it always
        // calls the server and overwrites reforecastHistoryEntity on success.
        String url = "api/mtr/getParticipantAccountManagementHistory";
        ServerTaskId id = ServerTaskId.GET_MTR_REFORECAST_HISTORY_API;
        WebRequest webRequest = new WebRequest(id.ordinal(), url, ReforecastHistoryEntity.class);
        WebServiceTask task = new WebServiceTask(AppContext.getAppContext(), new RemoteCallListener()
        {
            @Override
            public void onRemoteCallComplete(Object response)
            {
                // Return if we logged out before getting server response
                if (!BaseLoginManager.getInstance().isUserAuthenticatedLoginSuccess())
                {
                    return;
                }

                // The result is stored before the callback runs, so the callback can also read it
                // through the field.
                reforecastHistoryEntity = (ReforecastHistoryEntity) response;

                if (callback != null)
                {
                    callback.onGetAccountManagementHistoriesComplete(reforecastHistoryEntity);
                }
            }

            @Override
            public void onRemoteCallError(int errorCode, String errorMessage, List<PCError> errorList)
            {
                // Return if we logged out before getting server response
                if (!BaseLoginManager.getInstance().isUserAuthenticatedLoginSuccess())
                {
                    return;
                }

                if (callback != null)
                {
                    callback.onGetAccountManagementHistoriesError(errorCode, errorMessage, errorList);
                }
            }
        });
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, webRequest);
    }

    // The takeaways come as an array of strings which is joined here
    @Nullable
    public String getTakeawayString()
    {
        // Each link in the chain may be missing in the response; any null returns the empty string
        // below.
        if (myTotalRetirementEntity != null && myTotalRetirementEntity.spData != null && myTotalRetirementEntity.spData.headline != null)
        {
            if (myTotalRetirementEntity.spData.headline.takeaways != null)
            {
                StringBuilder builder = new StringBuilder();
                // Entries are joined with no separator, so ["Save more. ", "Retire later."]
                // becomes "Save more. Retire later.", and any spacing must already be in the
                // strings.
                for (String takeaway : myTotalRetirementEntity.spData.headline.takeaways)
                {
                    builder.append(takeaway);
                }
                return builder.toString();
            }
        }

        // Reached when there is no entity, spData, headline or takeaway list; callers get an empty
        // string rather than null.
        return "";
    }

    public PCMyTotalRetirementEntity.SpData.TaxSavingWidget getTaxSavingsWidget()
    {
        // The widget is returned only when the showTaxSavingWidget flag is set, so a widget that
        // is present but not flagged still yields null.
        if (myTotalRetirementEntity != null && myTotalRetirementEntity.spData != null && myTotalRetirementEntity.spData.showTaxSavingWidget)
        {
            return myTotalRetirementEntity.spData.taxSavingWidget;
        }
        return null;
    }

    public PCMyTotalRetirementEntity.SpData.ReforecastSummaryData getReforecastSummaryData()
    {
        // Null when nothing has been fetched yet or the response has no spData.
        if (myTotalRetirementEntity != null && myTotalRetirementEntity.spData != null)
        {
            return myTotalRetirementEntity.spData.reforecastSummaryData;
        }

        return null;
    }

    public PCMyTotalRetirementEntity.SpData.ContactWidget getContactWidget()
    {
        if (myTotalRetirementEntity != null && myTotalRetirementEntity.spData != null)
        {
            return myTotalRetirementEntity.spData.contactWidget;
        }

        return null;
    }

    @Nullable
    public List<NavigationAction> getActions()
    {
        // Returns the headline's action list as it is, which may be null even when the headline
        // exists.
        if (myTotalRetirementEntity != null && myTotalRetirementEntity.spData != null && myTotalRetirementEntity.spData.headline != null)
        {
            return myTotalRetirementEntity.spData.headline.actions;
        }

        return null;
    }

    public boolean getPendingTransaction()
    {
        // Defaults to false while there is no cached data, so "no pending transaction" cannot be
        // told apart from "not loaded".
        if (myTotalRetirementEntity != null && myTotalRetirementEntity.spData != null)
        {
            return myTotalRetirementEntity.spData.isPendingTransaction;
        }

        return false;
    }

    @NonNull
    public String getEmpowerMTRProgramName(@Nullable FunnelAttributes.EmpowerMTREnrollmentStatus enrollmentStatus)
    {
        FunnelAttributes funnelAttributes = BaseProfileManager.getInstance().getFunnelAttributes();
        // Only the online advice status picks the online advice name; every other status, null
        // included, picks the My Total Retirement name. Either way a missing funnel value falls
        // back to a resource string.
        if (FunnelAttributes.EmpowerMTREnrollmentStatus.EMPOWER_MTR_ENROLLMENT_STATUS_ONLINE_ADVICE == enrollmentStatus)
        {
            return funnelAttributes != null && funnelAttributes.onlineAdviceProgramName != null ?
                    funnelAttributes.onlineAdviceProgramName :
                    TextFormatter.getString(ResourceIds.empower_mtr_online_advice_default_plan_name);
        }
        else
        {
            return funnelAttributes != null && funnelAttributes.mtrProgramName != null ?
                    funnelAttributes.mtrProgramName :
                    TextFormatter.getString(ResourceIds.empower_mtr_my_total_retirement_default_plan_name);
        }
    }

    @NonNull
    public FunnelAttributes.EmpowerMTREnrollmentStatus getEnrollmentStatus()
    {
        FunnelAttributes funnelAttributes = BaseProfileManager.getInstance().getFunnelAttributes();
        // Falls back to the NONE status when the profile has no funnel attributes, so callers
        // never receive null.
        return funnelAttributes != null ?
            funnelAttributes.getEmpowerMTREnrollmentStatus() :
            FunnelAttributes.EmpowerMTREnrollmentStatus.EMPOWER_MTR_ENROLLMENT_STATUS_NONE;
    }

    @NonNull
    public Spannable getLegalDisclosureString()
    {
        String disclaimer = TextFormatter.getString(ResourceIds.mtr_splash_content_disclaimer);
        String legalDisclosure = "";
        FunnelAttributes funnelAttributes = BaseProfileManager.getInstance().getFunnelAttributes();
        if (funnelAttributes != null && funnelAttributes.disclosureText != null)
        {
            legalDisclosure = funnelAttributes.disclosureText;
        }
        // The resource disclaimer always comes first; the funnel disclosure text is appended, or
        // nothing if it is absent.
        String disclosure = disclaimer + legalDisclosure;
        Spannable boldSpan = Spannable.Factory.getInstance().newSpannable(disclosure);
        // Only the disclaimer part is bold. For example, a 10-character disclaimer followed by
        // "XYZ" bolds indexes 0 to 10 and leaves "XYZ" plain. INCLUSIVE_INCLUSIVE also bolds text
        // later inserted at either edge of that range.
        boldSpan.setSpan(new StyleSpan(Typeface.BOLD), 0, disclaimer.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        return boldSpan;
    }

    /**
     * Nothing is cached here. The callback must not be null because both handlers call it without
     * a check.
     */
    public void getFeeDetails(@NonNull final GetFeeDetailsListener callback)
    {
        String url = "api/mtr/getEnrollmentFees";
        ServerTaskId id = ServerTaskId.GET_MTR_FEE_TABLE;
        WebRequest webRequest = new WebRequest(id.ordinal(), url, FeeDetailsEntity.class);
        WebServiceTask task = new WebServiceTask(AppContext.getAppContext(), new RemoteCallListener()
        {
            @Override
            public void onRemoteCallComplete(Object response)
            {
                // Return if we logged out before getting server response
                if (!BaseLoginManager.getInstance().isUserAuthenticatedLoginSuccess())
                {
                    return;
                }

                // A response of any other type ends the call silently, with neither success nor
                // error reported.
                if (response instanceof FeeDetailsEntity)
                {
                    Fee fee = ((FeeDetailsEntity) response).spData;
                    if (fee != null && fee.feeTable != null)
                    {
                        callback.onGetFeeDetailsComplete(fee.feeTable);
                    }
                    else
                    {
                        callback.onGetFeeDetailsComplete(null);
                    }
                }
            }

            @Override
            public void onRemoteCallError(int errorCode, String errorMessage, List<PCError> errorList)
            {
                // Unlike the success path, errors are forwarded even after logout, because this
                // handler has no login check.
                callback.onGetFeeDetailsError(errorCode, errorMessage, errorList);
            }
        });
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, webRequest);
    }

    public void getInvestmentAdvice(@NonNull InvestmentAdviceRequest investmentAdviceRequest,
                                    @NonNull final RemoteCallListener callback)
    {
        String url = "api/empower/investment/advice/getinvestmentadvice";
        ServerTaskId id = ServerTaskId.GET_MTR_INVESTMENT_ADVICE;
        WebRequest webRequest = new WebRequest(id.ordinal(), url, EnrollmentConfirmationEntity.class);
        // The whole request object is serialized with Gson into a single JSON string parameter;
        // the response is parsed as an EnrollmentConfirmationEntity.
        webRequest.setParameter("investmentAdviceRequest", new Gson().toJson(investmentAdviceRequest));
        WebServiceTask task = new WebServiceTask(AppContext.getAppContext(), new RemoteCallListener()
        {
            @Override
            public void onRemoteCallComplete(Object response)
            {
                // Return if we logged out before getting server response
                if (!BaseLoginManager.getInstance().isUserAuthenticatedLoginSuccess())
                {
                    return;
                }

                // Only a response of the expected type reaches the caller's listener; anything
                // else is dropped without a callback.
                if (response instanceof EnrollmentConfirmationEntity)
                {
                    callback.onRemoteCallComplete(response);
                }
            }

            @Override
            public void onRemoteCallError(int errorCode, String errorMessage, List<PCError> errorList)
            {
                callback.onRemoteCallError(errorCode, errorMessage, errorList);
            }
        });
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, webRequest);
    }

    public void executeTransaction(final boolean solicitedTradeFlag,
                                   @Nullable final RemoteCallListener callback)
    {
        String url = "api/mtr/executeTransaction";
        ServerTaskId id = ServerTaskId.EXECUTE_TRANSACTION;
        WebRequest webRequest = new WebRequest(id.ordinal(), url, ExecuteTransactionEntity.class);
        // Sent as the text "true" or "false".
        webRequest.setParameter("solicitedTradeFlagIndicator", String.valueOf(solicitedTradeFlag));
        WebServiceTask task = new WebServiceTask(AppContext.getAppContext(), new RemoteCallListener()
        {
            @Override
            public void onRemoteCallComplete(Object response)
            {
                // Return if we logged out before getting server response
                if (!BaseLoginManager.getInstance().isUserAuthenticatedLoginSuccess())
                {
                    return;
                }

                if (response instanceof ExecuteTransactionEntity)
                {
                    // The flag is set before the null check on the callback, so a successful
                    // transaction is recorded even when no listener was passed.
                    isImplementedAdvice = true;
                    if (callback != null)
                    {
                        callback.onRemoteCallComplete(response);
                    }
                }
            }

            @Override
            public void onRemoteCallError(int errorCode, String errorMessage, List<PCError> errorList)
            {
                if (callback != null)
                {
                    callback.onRemoteCallError(errorCode, errorMessage, errorList);
                }
            }
        });
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, webRequest);
    }

    public void unEnrollUserAccountIds(List<Long> userAccountIds,
                                       @Nullable final RemoteCallListener callback)
    {
        // Shortcut for updateEnrollmentStatus with UNENROLL; the list is serialized there, so the
        // same rules apply.
        updateEnrollmentStatus(EnrollmentStatus.UNENROLL, userAccountIds, callback);
    }

    @Override
    public void finalize() throws Throwable
    {
        super.finalize();
        // Removes the two observers registered in the constructor, after the superclass finalizer
        // has run.
        BroadcastManager.removeObserver("USER_SESSION_DID_START", sessionStartObserver);
        BroadcastManager.removeObserver("USER_SESSION_DID_END", sessionEndObserver);
    }

    public void getEnrolledConfirmationBySponsor(@Nullable List<Long> userAccountIds, @Nullable final RemoteCallListener callback)
    {
        String url = "api/mtr/getEnrolledConfirmationBySponsor";
        ServerTaskId id = ServerTaskId.GET_MTR_ENROLLED_CONFIRMATION_BY_SPONSOR;
        WebRequest webRequest = new WebRequest(id.ordinal(), url, EnrolledConfirmationBySponsorEntity.class);
        // Always asks about the MTR status. userAccountIds is sent only when it holds at least one
        // id, so null and an empty list produce the same request.
        webRequest.setParameter("maEnrollmentStatus", EnrollmentStatus.MTR.name());
        if (userAccountIds != null && !userAccountIds.isEmpty())
        {
            webRequest.setParameter("userAccountIds", new JSONArray(userAccountIds).toString());
        }
        WebServiceTask task = new WebServiceTask(AppContext.getAppContext(), new RemoteCallListener()
        {
            @Override
            public void onRemoteCallComplete(Object response)
            {
                // Return if we logged out before getting server response
                if (!BaseLoginManager.getInstance().isUserAuthenticatedLoginSuccess())
                {
                    return;
                }

                if (response instanceof EnrolledConfirmationBySponsorEntity)
                {
                    if (callback != null)
                    {
                        callback.onRemoteCallComplete(response);
                    }

                }
            }

            @Override
            public void onRemoteCallError(int errorCode, String errorMessage, List<PCError> errorList)
            {
                if (callback != null)
                {
                    callback.onRemoteCallError(errorCode, errorMessage, errorList);
                }
            }
        });
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, webRequest);
    }

    /**
     * Passes null, so no userAccountIds parameter is sent at all.
     */
    public void getEnrollmentStatusBySponsor(@Nullable RemoteCallListener callback)
    {
        getEnrollmentStatusBySponsor(null, callback);
    }

    public void getEnrollmentStatusBySponsor(@Nullable List<Long> userAccountIds, @Nullable final RemoteCallListener callback)
    {
        String url = "api/mtr/getEnrollmentStatusBySponsor";
        ServerTaskId id = ServerTaskId.GET_MTR_ENROLLMENT_STATUS_BY_SPONSOR;
        WebRequest webRequest = new WebRequest(id.ordinal(), url, EnrollmentStatusBySponsorEntity.class);
        // Unlike the other sponsor calls, an empty list is still sent, as "[]"; only null leaves
        // the parameter out. For example, [12, 34] is sent as "[12,34]".
        if (userAccountIds != null)
        {
            webRequest.setParameter("userAccountIds", new JSONArray(userAccountIds).toString());
        }
        WebServiceTask task = new WebServiceTask(AppContext.getAppContext(), new RemoteCallListener()
        {
            @Override
            public void onRemoteCallComplete(Object response)
            {
                // Return if we logged out before getting server response
                if (!BaseLoginManager.getInstance().isUserAuthenticatedLoginSuccess())
                {
                    return;
                }

                if (response instanceof EnrollmentStatusBySponsorEntity)
                {
                    if (callback != null)
                    {
                        callback.onRemoteCallComplete(response);
                    }
                }
            }

            @Override
            public void onRemoteCallError(int errorCode, String errorMessage, List<PCError> errorList)
            {
                if (callback != null)
                {
                    callback.onRemoteCallError(errorCode, errorMessage, errorList);
                }
            }
        });
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, webRequest);
    }

    public void updateUnEnrollmentReason(List<Long> userAccountIds, String reason, @Nullable final RemoteCallListener callback)
    {
        String url = "api/mtr/updateUnenrollmentReason";
        ServerTaskId id = ServerTaskId.UPDATE_MTR_UNENROLLMENT_REASON;
        WebRequest webRequest = new WebRequest(id.ordinal(), url, BaseWebEntity.class);
        // The ids are sent as a JSON array string, together with the free-text reason and a fixed
        // channel code.
        webRequest.setParameter("userAccountIds", new JSONArray(userAccountIds).toString());
        webRequest.setParameter("reason", reason);
        webRequest.setParameter("unenrollmentChannel", "RKPPTUNENRL");
        WebServiceTask task = new WebServiceTask(AppContext.getAppContext(), new RemoteCallListener()
        {
            @Override
            public void onRemoteCallComplete(Object response)
            {
                // Return if we logged out before getting server response
                if (!BaseLoginManager.getInstance().isUserAuthenticatedLoginSuccess())
                {
                    return;
                }

                // Success is forwarded for any BaseWebEntity response, the most general response
                // type used in this class.
                if (response instanceof BaseWebEntity)
                {
                    if (callback != null)
                    {
                        callback.onRemoteCallComplete(response);
                    }
                }
            }

            @Override
            public void onRemoteCallError(int errorCode, String errorMessage, List<PCError> errorList)
            {
                if (callback != null)
                {
                    callback.onRemoteCallError(errorCode, errorMessage, errorList);
                }
            }
        });
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, webRequest);
    }

    public void updateEnrollmentStatus(EnrollmentStatus enrollmentStatus, List<Long> userAccountIds, @Nullable final RemoteCallListener callback)
    {
        String url = "api/mtr/updateEnrollmentStatus";
        ServerTaskId id = ServerTaskId.UPDATE_MTR_ENROLLMENT_STATUS;
        WebRequest webRequest = new WebRequest(id.ordinal(), url, PCUpdateEnrollmentStatusEntity.class);
        webRequest.setParameter("userAccountIds", new JSONArray(userAccountIds).toString());
        // The enum's declared name is sent as the status, so enrollmentStatus must not be null or
        // name() throws a NullPointerException before any request starts.
        webRequest.setParameter("maEnrollmentStatus", enrollmentStatus.name());
        WebServiceTask task = new WebServiceTask(AppContext.getAppContext(), new RemoteCallListener()
        {
            @Override
            public void onRemoteCallComplete(Object response)
            {
                // Return if we logged out before getting server response
                if (!BaseLoginManager.getInstance().isUserAuthenticatedLoginSuccess())
                {
                    return;
                }

                if (response instanceof PCUpdateEnrollmentStatusEntity)
                {
                    if (callback != null)
                    {
                        callback.onRemoteCallComplete(response);
                    }
                }
            }

            @Override
            public void onRemoteCallError(int errorCode, String errorMessage, List<PCError> errorList)
            {
                if (callback != null)
                {
                    callback.onRemoteCallError(errorCode, errorMessage, errorList);
                }
            }
        });
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, webRequest);
    }

    /**
     * Shares its response type with getEnrolledConfirmationBySponsor but lets the caller choose
     * the status. The callback is not annotated, but both handlers check it for null before using
     * it.
     */
    public void getEnrollmentConfirmationBySponsor(EnrollmentStatus enrollmentStatus, @Nullable List<Long> userAccountIds, final RemoteCallListener callback)
    {
        String url = "api/mtr/getEnrollmentConfirmationBySponsor";
        ServerTaskId id = ServerTaskId.GET_MTR_ENROLLMENT_CONFIRMATION_BY_SPONSOR;
        WebRequest webRequest = new WebRequest(id.ordinal(), url, EnrolledConfirmationBySponsorEntity.class);
        webRequest.setParameter("maEnrollmentStatus", enrollmentStatus.name());
        // As in getEnrolledConfirmationBySponsor, ids are sent only when the list is non-empty.
        if (userAccountIds != null && !userAccountIds.isEmpty())
        {
            webRequest.setParameter("userAccountIds", new JSONArray(userAccountIds).toString());
        }
        WebServiceTask task = new WebServiceTask(AppContext.getAppContext(), new RemoteCallListener()
        {
            @Override
            public void onRemoteCallComplete(Object response)
            {
                // Return if we logged out before getting server response
                if (!BaseLoginManager.getInstance().isUserAuthenticatedLoginSuccess())
                {
                    return;
                }

                if (response instanceof EnrolledConfirmationBySponsorEntity)
                {
                    if (callback != null)
                    {
                        callback.onRemoteCallComplete(response);
                    }
                }
            }

            @Override
            public void onRemoteCallError(int errorCode, String errorMessage, List<PCError> errorList)
            {
                if (callback != null)
                {
                    callback.onRemoteCallError(errorCode, errorMessage, errorList);
                }
            }
        });
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, webRequest);
    }

}
