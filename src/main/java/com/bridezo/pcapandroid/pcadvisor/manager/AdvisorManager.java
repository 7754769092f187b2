/*
 * Holds the signed-in user's advisor record and tracks its load state in a LiveData status. It
 * refreshes from the server when queryAdvisor runs or an "ADVISOR_REFRESH" broadcast arrives. Each
 * request picks one of two endpoints by AppLauncher.isBrideZoBuild(), runs on the AsyncTask thread
 * pool, and reports back through RemoteCallListener callbacks. A successful query stores the
 * AdvisorInfo, passes its appointments to AppointmentManager and broadcasts "ADVISOR_REFRESHED";
 * an error also broadcasts it and resets the status to NEEDS_REFRESH. getAdvisorWithUserAccountID
 * is a separate lookup that hands its result to the caller and changes no stored state.
 */
package com.bridezo.pcapandroid.pcadvisor.manager;

import android.content.Intent;
import android.os.AsyncTask;

import androidx.lifecycle.MutableLiveData;

import com.bridezo.pcapandroid.core.manager.BaseLoginManager;
import com.bridezo.pcapandroid.core.manager.BaseProfileManager;
import com.bridezo.pcapandroid.core.model.DataStatus;
import com.bridezo.pcapandroid.core.model.PCError;
import com.bridezo.pcapandroid.core.net.RemoteCallListener;
import com.bridezo.pcapandroid.core.net.ServerTaskId;
import com.bridezo.pcapandroid.core.net.WebRequest;
import com.bridezo.pcapandroid.core.net.WebServiceTask;
import com.bridezo.pcapandroid.pcadvisor.model.AdvisorInfo;
import com.bridezo.pcapandroid.pcadvisor.net.entity.AdvisorEntity;
import com.bridezo.pcapandroid.util.broadcast.BroadcastManager;
import com.bridezo.pcapandroid.util.broadcast.BroadcastObserver;

import java.util.List;

import app.core.AppContext;
import app.helpers.AppLauncher;
import app.helpers.LoginPrefs;

public class AdvisorManager {
    /**
     * Shared instance, created on the first getInstance call and reused afterwards.
     */
    public static AdvisorManager instance;
    protected AdvisorInfo advisorInfo;

    /**
     * Moves from NEEDS_REFRESH to REFRESHING while a query is in flight, then to REFRESHED on
     * success or back to NEEDS_REFRESH on error or logout.
     */
    public MutableLiveData<DataStatus> advisorInfoDataStatus = new MutableLiveData<>();

    public AdvisorManager() {
        // Field initializers run before the constructor body, so advisorRefreshListener is already
        // set here even though it is declared further down.
        BroadcastManager.observeForever("ADVISOR_REFRESH", advisorRefreshListener);
        advisorInfoDataStatus.postValue(DataStatus.NEEDS_REFRESH);
    }

    public static AdvisorManager getInstance() {
        if ( instance == null ) {
            instance = new AdvisorManager();
        }
        return instance;
    }

    @Override
    public void finalize() throws Throwable {
        super.finalize();
        // Undoes the broadcast registration made in the constructor.
        BroadcastManager.removeObserver("ADVISOR_REFRESH", advisorRefreshListener);
    }

    // Advisor Refresh Listener
    public final BroadcastObserver<Intent> advisorRefreshListener  = new BroadcastObserver<Intent>() {
        @Override
        public void onChanged(Intent intent) {
            AdvisorManager.this.queryAdvisor();
        }
    };

    // Query Advisor Listener
    public interface GetAdvisorWithUserAccountIDListener {
        void onQueryAdvisorComplete(AdvisorInfo advisorInfo);
        void onQueryAdvisorError(String errorMsg);
    }

    public void getAdvisorWithUserAccountID(Long userAccountId, GetAdvisorWithUserAccountIDListener listener) {
        // Returns without calling either listener method when the user is not logged in or the id
        // is null, so the caller gets no callback in those cases.
        if (!BaseLoginManager.getInstance().isUserAuthenticatedLoginSuccess()) {
            return;
        }

        if (userAccountId == null) {
            return;
        }

        WebRequest request;
        // The task id and the path must come from the same build check so the request id matches
        // the endpoint it calls.
        ServerTaskId serverTaskId = AppLauncher.isBrideZoBuild() ? ServerTaskId.GET_ADVISOR : ServerTaskId.EMPOWER_GET_ADVISOR;
        String apiModel = AppLauncher.isBrideZoBuild() ? AdvisorManager.Api.GET_ADVISOR : AdvisorManager.Api.EMPOWER_GET_ADVISOR;
        request = new WebRequest(serverTaskId.ordinal(), apiModel, AdvisorEntity.class);
        request.setParameter(Param.USER_ACCOUNT_ID, userAccountId.toString());

        WebServiceTask webServiceTask = new WebServiceTask(AppContext.getAppContext(),
                new RemoteCallListener() {
                    @Override
                    public void onRemoteCallComplete(Object rpcResult) {
                        // Drops the result if the user logged out while the request was running.
                        if (!BaseLoginManager.getInstance().isUserAuthenticatedLoginSuccess()) {
                            return;
                        }

                        // Any other result type reaches the listener through neither method.
                        if (rpcResult instanceof AdvisorEntity) {
                            AdvisorEntity advisorEntity = (AdvisorEntity) rpcResult;
                            listener.onQueryAdvisorComplete(advisorEntity.spData);
                        }
                    }

                    @Override
                    public void onRemoteCallError(int errorStatus, String errorMessage, List<PCError> errorList) {
                        listener.onQueryAdvisorError(errorMessage);
                    }
                });

        webServiceTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
    }

    /**
     * BrideZo builds ask the profile manager; other builds answer false until advisorInfo has been
     * loaded and reports a service advisor.
     */
    public boolean isClient() {
        if ( AppLauncher.isBrideZoBuild() ) {
            return BaseProfileManager.getInstance().isClient();
        } else {
            return advisorInfo != null && advisorInfo.hasServiceAdvisor();
        }
    }

    public void queryAdvisor() {
        if (!BaseLoginManager.getInstance().isUserAuthenticatedLoginSuccess()) {
            return;
        }

        // Skips the request while an earlier query is still in flight.
        if ( advisorInfoDataStatus.getValue() == DataStatus.REFRESHING ) {
            return;
        }

        // postValue hands the value to the main thread, so getValue shows REFRESHING only after
        // that dispatch.
        advisorInfoDataStatus.postValue(DataStatus.REFRESHING);

        WebRequest request;
        ServerTaskId serverTaskId = AppLauncher.isBrideZoBuild() ? ServerTaskId.GET_ADVISOR : ServerTaskId.EMPOWER_GET_ADVISOR;
        String apiModel = AppLauncher.isBrideZoBuild() ? Api.GET_ADVISOR : Api.EMPOWER_GET_ADVISOR;
        request = new WebRequest(serverTaskId.ordinal(), apiModel, AdvisorEntity.class);
        // Looks the advisor up by the stored login user id and asks the server to include
        // appointments in the same response.
        request.setParameter(Param.USERNAME, LoginPrefs.getUserId(AppContext.getAppContext()));
        request.setParameter(Param.INCLUDE_APPOINTMENTS, String.valueOf(true));

        WebServiceTask webServiceTask = new WebServiceTask(AppContext.getAppContext(),
                new RemoteCallListener() {
                    @Override
                    public void onRemoteCallComplete(Object rpcResult) {
                        // Resets to NEEDS_REFRESH instead of leaving REFRESHING, so the guard
                        // above lets the next query through.
                        if (!BaseLoginManager.getInstance().isUserAuthenticatedLoginSuccess()) {
                            advisorInfoDataStatus.postValue(DataStatus.NEEDS_REFRESH);
                            return;
                        }

                        if (rpcResult instanceof AdvisorEntity) {
                            AdvisorEntity advisorEntity = (AdvisorEntity) rpcResult;
                            // spData may be null; the status still becomes REFRESHED, and
                            // getAdvisorInfo then returns null.
                            advisorInfo = advisorEntity.spData;
                            advisorInfoDataStatus.postValue(DataStatus.REFRESHED);
                            if ( advisorInfo != null ) {
                                AppointmentManager.getInstance().setAppointments(advisorInfo.appointments, true);
                            }

                            // Broadcast only for an AdvisorEntity result; other result types leave
                            // the status at REFRESHING.
                            BroadcastManager.broadcastIntent(new Intent("ADVISOR_REFRESHED"));
                        }
                    }

                    @Override
                    public void onRemoteCallError(int errorStatus, String errorMessage, List<PCError> errorList) {
                        // Also broadcast on error, so listeners waiting for a refresh hear about
                        // the failed attempt too.
                        BroadcastManager.broadcastIntent(new Intent("ADVISOR_REFRESHED"));
                        advisorInfoDataStatus.postValue(DataStatus.NEEDS_REFRESH);
                    }
                });

        webServiceTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
    }

    public AdvisorInfo getAdvisorInfo() {
        return advisorInfo;
    }

    public boolean isAdvisorInfoLoaded() {
        // False while the status is NEEDS_REFRESH or REFRESHING, and before the first posted value
        // has been dispatched.
        return advisorInfoDataStatus.getValue() == DataStatus.REFRESHED;
    }

    public static final class Api {
        public static final String GET_ADVISOR = "api/profile/getAdvisor";
        public static final String EMPOWER_GET_ADVISOR = "api/empower/advisor/getAdvisor";
    }

    public static final class Param {
        public static final String USERNAME = "username";
        public static final String USER_ACCOUNT_ID = "userAccountId";
        public static final String INCLUDE_APPOINTMENTS = "includeAppointments";
    }
}
