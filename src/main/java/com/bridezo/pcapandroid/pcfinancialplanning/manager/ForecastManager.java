/*
 * Caches the user's retirement forecast data (the MyLife plan, its recommendations and the
 * retirement cash flow) in a shared instance, and loads or saves it through web requests run on
 * the AsyncTask thread pool. Each cached value has a DataStatus set in LiveData from the base
 * class: NEEDS_REFRESH makes the next getter call go to the server, REFRESHING marks a request in
 * flight, and REFRESHED lets getters return the cache. Broadcast observers clear the caches when a
 * session starts or ends, and mark data stale when a transaction is marked duplicate. Saving runs
 * as a chain of steps, each starting only after the previous one succeeds.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.manager;

import android.content.Intent;
import android.os.AsyncTask;

import androidx.lifecycle.Observer;

import com.bridezo.pcapandroid.core.manager.AccountManager;
import com.bridezo.pcapandroid.core.manager.BaseLoginManager;
import com.bridezo.pcapandroid.core.manager.BaseProfileManager;
import com.bridezo.pcapandroid.core.manager.PersonManager;
import com.bridezo.pcapandroid.core.model.DataStatus;
import com.bridezo.pcapandroid.core.model.FormField;
import com.bridezo.pcapandroid.core.model.FunnelAttributes;
import com.bridezo.pcapandroid.core.model.PCError;
import com.bridezo.pcapandroid.core.model.person.Person;
import com.bridezo.pcapandroid.core.model.person.PersonFlavorUtils;
import com.bridezo.pcapandroid.core.model.person.calculatedOrUserValue.AnnualSavingCalculatedOrUserValue;
import com.bridezo.pcapandroid.core.net.RemoteCallListener;
import com.bridezo.pcapandroid.core.net.ServerTaskId;
import com.bridezo.pcapandroid.core.net.WebRequest;
import com.bridezo.pcapandroid.core.net.WebServiceTask;
import com.bridezo.pcapandroid.core.net.entity.BaseWebEntity;
import com.bridezo.pcapandroid.pcfinancialplanning.model.mylife.MyLife;
import com.bridezo.pcapandroid.pcfinancialplanning.model.mylife.MyLifeGoal;
import com.bridezo.pcapandroid.pcfinancialplanning.model.mylife.MyLifeProfile;
import com.bridezo.pcapandroid.pcfinancialplanning.model.mylife.MyLifeRecommendations;
import com.bridezo.pcapandroid.pcfinancialplanning.model.mylife.MyLifeResult;
import com.bridezo.pcapandroid.pcfinancialplanning.model.retirementplanner.RetirementCashFlow;
import com.bridezo.pcapandroid.pcfinancialplanning.net.entity.GetMyLifeEntity;
import com.bridezo.pcapandroid.pcfinancialplanning.net.entity.GetRecommendationsEntity;
import com.bridezo.pcapandroid.pcfinancialplanning.net.entity.RetirementCashFlowEntity;
import com.bridezo.pcapandroid.util.broadcast.BroadcastManager;
import com.bridezo.pcapandroid.util.broadcast.BroadcastObserver;

import app.core.AppContext;
import app.planner.PlannerManagers;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import app.helpers.TextFormatter;
import app.helpers.BrandingHelper;

public class ForecastManager extends BaseForecastManager {
    /**
     * Lazily created by getInstance; the constructor is public, so any other instance registers
     * its own broadcast and LiveData observers.
     */
    public static ForecastManager instance;
    /**
     * Last MyLife returned by the server. The getters, preview and save paths replace it whole.
     * Its whatIf part holds the user's edits and its profile part holds the saved plan that
     * getRemovedGoalKeys compares against.
     */
    protected MyLife myLife = null;
    protected MyLifeRecommendations myLifeRecommendations = null;
    /**
     * Cached cash flow; its isRetired flag is compared with the main person's current state
     * whenever the MyLife status turns stale.
     */
    protected RetirementCashFlow retirementCashFlowData = null;

    /**
     * Creates the instance on first call and returns the same one afterwards; the
     * check-then-assign has no locking.
     */
    public static ForecastManager getInstance() {
        if (instance == null) {
            instance = new ForecastManager();
        }

        return instance;
    }

    /**
     * All three statuses start as NEEDS_REFRESH, so the first call to each cached getter always
     * sends a request. setValue is used here rather than postValue, so the values are in place
     * before the constructor returns and getValue calls made later in the constructor see them.
     */
    public ForecastManager() {
        BroadcastManager.observeForever("USER_SESSION_DID_START", sessionStartListener);
        BroadcastManager.observeForever("USER_SESSION_DID_END", sessionEndListener);

        myLifeDataStatusLiveData.setValue(EnumSet.of(DataStatus.NEEDS_REFRESH));
        myLifeRecommendationsLiveDataStatus.setValue(EnumSet.of(DataStatus.NEEDS_REFRESH));
        retirementCashflowStatusLiveData.setValue(EnumSet.of(DataStatus.NEEDS_REFRESH));

        // The duplicate-transaction listener is registered here only when a session already
        // exists; otherwise sessionStartListener adds it. Removing it first keeps it from being
        // registered twice.
        if (BaseLoginManager.getInstance().isUserAuthenticatedLoginSuccess()) {
            BroadcastManager.removeObserver("USERTRANSACTION_MARKED_DUPLICATE", refreshListener);
            BroadcastManager.observeForever("USERTRANSACTION_MARKED_DUPLICATE", refreshListener);
        }

        // Ties cash flow staleness to MyLife staleness. Each time the MyLife status becomes a set
        // containing NEEDS_REFRESH, the cash flow is marked stale as well, and dropped entirely
        // when the cached retirement state no longer matches the main person.
        getMyLifeDataStatusLiveData().observeForever(new Observer<EnumSet<DataStatus>>() {
            @Override
            public void onChanged(EnumSet<DataStatus> myLifeDataStatusNew) {
                if (!myLifeDataStatusNew.contains(DataStatus.NEEDS_REFRESH)) {
                    return;
                }

                // Dropping the cached cash flow here means a later cached query cannot hand back
                // data built for the other retirement state while the new one loads.
                if (retirementCashFlowData != null) {
                    if (retirementCashFlowData.isRetired != PlannerManagers.isMainPersonRetired()) {
                        retirementCashFlowData = null;
                        retirementCashflowStatusLiveData.postValue(EnumSet.of(DataStatus.NEEDS_REFRESH));
                    }
                }
                // While a cash flow fetch is in flight, NEEDS_REFRESH is added to the current set
                // in place instead of replacing it. Replacing would lose REFRESHING. The in-place
                // change does not notify observers, but queryRetirementCashFlow's completion
                // handler reads it and posts NEEDS_REFRESH instead of REFRESHED. For example,
                // {REFRESHING} becomes {REFRESHING, NEEDS_REFRESH}.
                if (retirementCashflowStatusLiveData.getValue().contains(DataStatus.REFRESHING)) {
                    retirementCashflowStatusLiveData.getValue().add(DataStatus.NEEDS_REFRESH);
                } else {
                    retirementCashflowStatusLiveData.postValue(EnumSet.of(DataStatus.NEEDS_REFRESH));
                }
            }
        });
    }

    /**
     * Unregisters the three broadcast listeners when the instance is garbage collected, after the
     * superclass finalizer runs.
     */
    @Override
    public void finalize() throws Throwable {
        super.finalize();
        BroadcastManager.removeObserver("USER_SESSION_DID_START", sessionStartListener);
        BroadcastManager.removeObserver("USER_SESSION_DID_END", sessionEndListener);
        BroadcastManager.removeObserver("USERTRANSACTION_MARKED_DUPLICATE", refreshListener);
    }

    /**
     * On session end the caches are cleared and duplicate-transaction events are no longer
     * observed, but the status sets are left as they are. The matching reset to NEEDS_REFRESH
     * happens in sessionStartListener.
     */
    public BroadcastObserver<Intent> sessionEndListener = new BroadcastObserver<Intent>() {
        @Override
        public void onChanged(Intent intent) {
            BroadcastManager.removeObserver("USERTRANSACTION_MARKED_DUPLICATE", refreshListener);
            myLife = null;
            myLifeRecommendations = null;
            retirementCashFlowData = null;
        }
    };

    /**
     * Clears every cache and posts NEEDS_REFRESH for all three statuses, so the next getter call
     * for the new user fetches fresh data. It also re-registers the listener that
     * sessionEndListener removed.
     */
    public BroadcastObserver<Intent> sessionStartListener = new BroadcastObserver<Intent>() {
        @Override
        public void onChanged(Intent intent) {
            myLife = null;
            myLifeDataStatusLiveData.postValue(EnumSet.of(DataStatus.NEEDS_REFRESH));
            myLifeRecommendations = null;
            myLifeRecommendationsLiveDataStatus.postValue(EnumSet.of(DataStatus.NEEDS_REFRESH));
            retirementCashFlowData = null;
            retirementCashflowStatusLiveData.postValue(EnumSet.of(DataStatus.NEEDS_REFRESH));

            BroadcastManager.observeForever("USERTRANSACTION_MARKED_DUPLICATE", refreshListener);
        }
    };

    /**
     * A transaction marked duplicate can change the forecast, so both MyLife and its
     * recommendations are marked stale.
     */
    public BroadcastObserver<Intent> refreshListener = new BroadcastObserver<Intent>() {
        @Override
        public void onChanged(Intent intent) {
            requestMyLifeDataStatusRefresh();
        }
    };

    /**
     * Returns the cache as is, without loading; it is null before the first successful load and
     * after a session ends.
     */
    @Override
    public MyLife getMyLifeData() {
        return myLife;
    }

    public RetirementCashFlow getRetirementCashFlowData() {
        return retirementCashFlowData;
    }

    public MyLifeRecommendations getMyLifeRecommendations() {
        return myLifeRecommendations;
    }

    /**
     * Callback for MyLife loads and saves. Completion receives the newly translated MyLife, or the
     * cached one when no request was needed.
     */
    public interface GetMyLifeListener {
        void onGetMyLifeComplete(MyLife myLifeData);
        void onGetMyLifeError(int errorCode, String errorMessage, List<PCError> errors);
    }

    /**
     * When the status lacks NEEDS_REFRESH, the cached MyLife (possibly null) is returned
     * synchronously. This also covers a request already in flight, whose status is {REFRESHING},
     * so a second call does not start a duplicate request. Otherwise the status is posted as
     * REFRESHING and one of two endpoints is called, depending on whether the first-time forecast
     * experience is shown.
     */
    @Override
    public void getMyLife(GetMyLifeListener callback) {
        if (!myLifeDataStatusLiveData.getValue().contains(DataStatus.NEEDS_REFRESH)) {
            if (callback != null) {
                callback.onGetMyLifeComplete(myLife);
            }
            return;
        }
        myLifeDataStatusLiveData.postValue(EnumSet.of(DataStatus.REFRESHING));

        // In the first-time experience the input endpoint is used. A successful load posts
        // NEEDS_REFRESH rather than REFRESHED, so every later getMyLife call fetches again instead
        // of returning the cache.
        if (displayFirstTimeForecastExperience()) {
            int taskID = ServerTaskId.GET_MYLIFE_INPUT.ordinal();
            WebRequest taskRequest = new WebRequest(taskID, "api/invest/" + "getMyLifeInput", GetMyLifeEntity.class);
            taskRequest.setParameter("requestSource", "USER");

            RemoteCallListener taskListener = new RemoteCallListener() {
                @Override
                public void onRemoteCallComplete(Object result) {
                    // Results that arrive after the user is no longer authenticated are dropped.
                    // The callback is not invoked and the status stays REFRESHING until a session
                    // start resets it.
                    if (!BaseLoginManager.getInstance().isUserAuthenticatedLoginSuccess()) {
                        return;
                    }
                    GetMyLifeEntity entity = (GetMyLifeEntity) result;
                    MyLife mylife = MyLifeResult.translateMyLife(entity.spData);
                    myLife = mylife;
                    myLifeDataStatusLiveData.postValue(EnumSet.of(DataStatus.NEEDS_REFRESH));
                    if (callback != null) {
                        callback.onGetMyLifeComplete(mylife);
                    }
                }

                @Override
                public void onRemoteCallError(int errorCode, String errorMessage, List<PCError> errors) {
                    if (!BaseLoginManager.getInstance().isUserAuthenticatedLoginSuccess()) {
                        return;
                    }
                    myLifeDataStatusLiveData.postValue(EnumSet.of(DataStatus.NEEDS_REFRESH));
                    if (callback != null) {
                        callback.onGetMyLifeError(errorCode, errorMessage, errors);
                    }
                }
            };
            WebServiceTask task = new WebServiceTask(AppContext.getAppContext(), taskListener);
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, taskRequest);
        } else {
            int taskID = ServerTaskId.GET_MYLIFE.ordinal();
            WebRequest taskRequest = new WebRequest(taskID, "api/invest/" + "getMyLife", GetMyLifeEntity.class);
            taskRequest.setParameter("requestSource", "USER");

            RemoteCallListener taskListener = new RemoteCallListener() {
                @Override
                public void onRemoteCallComplete(Object result) {
                    if (!BaseLoginManager.getInstance().isUserAuthenticatedLoginSuccess()) {
                        return;
                    }
                    GetMyLifeEntity entity = (GetMyLifeEntity) result;
                    MyLife mylife = MyLifeResult.translateMyLife(entity.spData);
                    myLife = mylife;
                    // If requestMyLifeDataStatusRefresh added NEEDS_REFRESH while this request was
                    // running, the data just received may already be stale. So NEEDS_REFRESH is
                    // posted, letting the next call fetch again, instead of REFRESHED.
                    if (getMyLifeDataStatus().contains(DataStatus.NEEDS_REFRESH)) {
                        myLifeDataStatusLiveData.postValue(EnumSet.of(DataStatus.NEEDS_REFRESH));
                    } else {
                        myLifeDataStatusLiveData.postValue(EnumSet.of(DataStatus.REFRESHED));
                    }
                    // Passes the response header to AccountManager for its server-change check
                    // before the caller is notified.
                    AccountManager.getInstance(AppContext.getAppContext()).checkForServerChanges(entity.spHeader, false);
                    if (callback != null) {
                        callback.onGetMyLifeComplete(mylife);
                    }
                }

                @Override
                public void onRemoteCallError(int errorCode, String errorMessage, List<PCError> errors) {
                    if (!BaseLoginManager.getInstance().isUserAuthenticatedLoginSuccess()) {
                        return;
                    }
                    myLifeDataStatusLiveData.postValue(EnumSet.of(DataStatus.NEEDS_REFRESH));
                    if (callback != null) {
                        callback.onGetMyLifeError(errorCode, errorMessage, errors);
                    }
                }
            };
            WebServiceTask task = new WebServiceTask(AppContext.getAppContext(), taskListener);
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, taskRequest);
        }
    }

    /**
     * Returns the plan's mainTakeaway text only when hasMyLifeInputError is true and a MyLife
     * exists. Outside the first-time experience, that means the loaded MyLife lacks its
     * thermometer or profile. Otherwise it returns null.
     */
    public String getMyLifeInputError() {
        if (hasMyLifeInputError()) {
            if (myLife != null) {
                return myLife.mainTakeaway;
            }
        }
        return null;
    }

    /**
     * Sends the current whatIf edits to the getMyLife endpoint and replaces the cache with the
     * result, without changing the status. myLife and its whatIf must be non-null. On error the
     * cache is left untouched.
     */
    @Override
    public void getMyLifePreview(GetMyLifeListener callback) {
        final String whatIfParams = myLife.whatIf.getJsonString();

        int taskID = ServerTaskId.GET_MYLIFE.ordinal();
        WebRequest taskRequest = new WebRequest(taskID, "api/invest/" + "getMyLife", GetMyLifeEntity.class);
        taskRequest.setParameter("requestSource", "USER");
        taskRequest.setParameter("whatIf", whatIfParams);
        RemoteCallListener taskListener = new RemoteCallListener() {
            @Override
            public void onRemoteCallComplete(Object result) {
                if (!BaseLoginManager.getInstance().isUserAuthenticatedLoginSuccess()) {
                    return;
                }
                GetMyLifeEntity entity = (GetMyLifeEntity) result;
                MyLife mylife = MyLifeResult.translateMyLife(entity.spData);
                myLife = mylife;
                if (callback != null) {
                    callback.onGetMyLifeComplete(mylife);
                }
            }

            @Override
            public void onRemoteCallError(int errorCode, String errorMessage, List<PCError> errors) {
                if (!BaseLoginManager.getInstance().isUserAuthenticatedLoginSuccess()) {
                    return;
                }
                if (callback != null) {
                    callback.onGetMyLifeError(errorCode, errorMessage, errors);
                }
            }
        };
        WebServiceTask task = new WebServiceTask(AppContext.getAppContext(), taskListener);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, taskRequest);
    }

    /**
     * Sends the goals of the whatIf profile as JSON. Requires a loaded MyLife with a whatIf. The
     * cache is not changed; the caller only learns success or failure.
     */
    public void saveMyLifeGoals(final UpdateMyLifeGoalsListener callback) {
        String goalsJson = myLife.whatIf.getGoalsJsonString();

        int taskID = ServerTaskId.SAVE_MYLIFE_GOALS.ordinal();
        WebRequest taskRequest = new WebRequest(taskID, "api/invest/" + "saveMyLifeGoals", BaseWebEntity.class);
        taskRequest.setParameter("requestSource", "USER");
        taskRequest.setParameter("goals", goalsJson);

        RemoteCallListener taskListener = new RemoteCallListener() {
            @Override
            public void onRemoteCallComplete(Object result) {
                if (!BaseLoginManager.getInstance().isUserAuthenticatedLoginSuccess()) {
                    return;
                }
                if (callback != null) {
                    callback.onUpdateMyLifeGoalComplete();
                }
            }

            @Override
            public void onRemoteCallError(int errorCode, String errorMessage, List<PCError> errors) {
                if (!BaseLoginManager.getInstance().isUserAuthenticatedLoginSuccess()) {
                    return;
                }
                if (callback != null) {
                    callback.onUpdateMyLifeGoalError(errorCode, errorMessage, errors);
                }
            }
        };
        WebServiceTask task = new WebServiceTask(AppContext.getAppContext(), taskListener);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, taskRequest);
    }

    /**
     * Sends the given goal keys as a JSON list built by TextFormatter; as with saveMyLifeGoals,
     * the cache is not changed.
     */
    public void removeMyLifeGoals(final List<String> goalKeys, final UpdateMyLifeGoalsListener callback) {
        String goalKeysJson = TextFormatter.listToJson(goalKeys);

        int taskID = ServerTaskId.REMOVE_MYLIFE_GOALS.ordinal();
        WebRequest taskRequest = new WebRequest(taskID, "api/invest/" + "removeMyLifeGoals", BaseWebEntity.class);
        taskRequest.setParameter("requestSource", "USER");
        taskRequest.setParameter("goals", goalKeysJson);

        RemoteCallListener taskListener = new RemoteCallListener() {
            @Override
            public void onRemoteCallComplete(Object result) {
                if (!BaseLoginManager.getInstance().isUserAuthenticatedLoginSuccess()) {
                    return;
                }
                if (callback != null) {
                    callback.onUpdateMyLifeGoalComplete();
                }
            }

            @Override
            public void onRemoteCallError(int errorCode, String errorMessage, List<PCError> errors) {
                if (!BaseLoginManager.getInstance().isUserAuthenticatedLoginSuccess()) {
                    return;
                }
                if (callback != null) {
                    callback.onUpdateMyLifeGoalError(errorCode, errorMessage, errors);
                }
            }
        };
        WebServiceTask task = new WebServiceTask(AppContext.getAppContext(), taskListener);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, taskRequest);
    }

    /**
     * Sends the whole whatIf profile as the input parameter and replaces the cache with the plan
     * the server returns. UPDATED_RETIREMENT_PLAN is broadcast only on success, after the caller's
     * callback has run.
     */
    public void saveMyLifePlan(final GetMyLifeListener callback) {
        String whatIfParams = myLife.whatIf.getJsonString();

        int taskID = ServerTaskId.SAVE_MYLIFE.ordinal();
        WebRequest taskRequest = new WebRequest(taskID, "api/invest/" + "saveMyLifePlan", GetMyLifeEntity.class);
        taskRequest.setParameter("requestSource", "USER");
        taskRequest.setParameter("input", whatIfParams);

        RemoteCallListener taskListener = new RemoteCallListener() {
            @Override
            public void onRemoteCallComplete(Object result) {
                if (!BaseLoginManager.getInstance().isUserAuthenticatedLoginSuccess()) {
                    return;
                }
                GetMyLifeEntity entity = (GetMyLifeEntity) result;
                MyLife mylife = MyLifeResult.translateMyLife(entity.spData);
                myLife = mylife;
                if (callback != null) {
                    callback.onGetMyLifeComplete(mylife);
                }
                BroadcastManager.broadcastIntent(new Intent("UPDATED_RETIREMENT_PLAN"));
            }

            @Override
            public void onRemoteCallError(int errorCode, String errorMessage, List<PCError> errors) {
                if (!BaseLoginManager.getInstance().isUserAuthenticatedLoginSuccess()) {
                    return;
                }
                if (callback != null) {
                    callback.onGetMyLifeError(errorCode, errorMessage, errors);
                }
            }
        };
        WebServiceTask task = new WebServiceTask(AppContext.getAppContext(), taskListener);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, taskRequest);
    }

    public interface UpdateMyLifeGoalsListener {
        void onUpdateMyLifeGoalComplete();
        void onUpdateMyLifeGoalError(int errorCode, String errorMessage, List<PCError> errors);
    }

    /**
     * Persists the user's edits as a chain of asynchronous steps: person update, then goal
     * removal, then goal save, then plan save. Each step re-enters this method with its own flag
     * cleared once it succeeds. For example, (true, true, true) updates people and recurses with
     * (false, true, true), removes goals and recurses with (false, true, false), saves goals and
     * recurses with (false, false, false), and then saves the plan. Any failed step posts
     * NEEDS_REFRESH and reports the error.
     */
    public void saveMyLifeChanges(final boolean checkForPeopleModifiedFields, final boolean checkForNonRemovedGoalsModifiedFields, final boolean checkForRemovedGoalsModifiedFields, final GetMyLifeListener callback) {
        // Recommendations depend on the plan, so they are marked stale on every pass. If a fetch
        // is in flight, NEEDS_REFRESH is added to its set so that fetch completes as stale instead
        // of REFRESHED.
        if (getMyLifeRecommendationsDataStatus().contains(DataStatus.REFRESHING)) {
            getMyLifeRecommendationsDataStatus().add(DataStatus.NEEDS_REFRESH);
        } else {
            myLifeRecommendationsLiveDataStatus.postValue(EnumSet.of(DataStatus.NEEDS_REFRESH));
        }
        myLifeDataStatusLiveData.postValue(EnumSet.of(DataStatus.REFRESHING));

        // The people list holds a clone of the main person carrying the whatIf life expectancy. -1
        // is passed along to sourceParamForPersonUpdate with the FORECAST source.
        if (checkForPeopleModifiedFields) {
            List<Person> updatedPeopleList = getUpdatePeopleFromWhatIfProfile();
            if (updatedPeopleList != null && updatedPeopleList.size() > 0) {
                PersonManager.getInstance().updatePeople(updatedPeopleList, Person.PersonUpdateSource.sourceParamForPersonUpdate(Person.PersonUpdateSource.FORECAST, -1),
                        new PersonManager.GetPersonsListener() {
                            @Override
                            public void onGetPersonsComplete() {
                                saveMyLifeChanges(false, checkForNonRemovedGoalsModifiedFields, checkForRemovedGoalsModifiedFields, callback);
                            }

                            @Override
                            public void onGetPersonsError(int error, String errorText, List<PCError> errors) {
                                myLifeDataStatusLiveData.postValue(EnumSet.of(DataStatus.NEEDS_REFRESH));
                                if (callback != null) {
                                    callback.onGetMyLifeError(error, errorText, errors);
                                }
                            }
                        });
            } else {
                saveMyLifeChanges(false, checkForNonRemovedGoalsModifiedFields, checkForRemovedGoalsModifiedFields, callback);
            }
            return;
        }
        // When no goals were removed, execution falls through to the next step in the same pass
        // without another request.
        if (checkForRemovedGoalsModifiedFields) {
            List<String> updatedRemovedGoalKeyList = getRemovedGoalKeys();
            if (updatedRemovedGoalKeyList.size() > 0) {
                removeMyLifeGoals(updatedRemovedGoalKeyList, new UpdateMyLifeGoalsListener() {
                    @Override
                    public void onUpdateMyLifeGoalComplete() {
                        saveMyLifeChanges(checkForPeopleModifiedFields, checkForNonRemovedGoalsModifiedFields, false, callback);
                    }

                    @Override
                    public void onUpdateMyLifeGoalError(int error, String errorText, List<PCError> errors) {
                        myLifeDataStatusLiveData.postValue(EnumSet.of(DataStatus.NEEDS_REFRESH));
                        if (callback != null) {
                            callback.onGetMyLifeError(error, errorText, errors);
                        }
                    }
                });
                return;
            }
        }
        if (checkForNonRemovedGoalsModifiedFields) {
            saveMyLifeGoals(new UpdateMyLifeGoalsListener() {
                @Override
                public void onUpdateMyLifeGoalComplete() {
                    saveMyLifeChanges(checkForPeopleModifiedFields, false, checkForRemovedGoalsModifiedFields, callback);
                }

                @Override
                public void onUpdateMyLifeGoalError(int error, String errorText, List<PCError> errors) {
                    myLifeDataStatusLiveData.postValue(EnumSet.of(DataStatus.NEEDS_REFRESH));
                    if (callback != null) {
                        callback.onGetMyLifeError(error, errorText, errors);
                    }
                }
            });
            return;
        }
        // In the first-time experience the plan itself is not saved. The cached MyLife is returned
        // as is and the status is marked REFRESHED.
        if (displayFirstTimeForecastExperience()) {
            myLifeDataStatusLiveData.postValue(EnumSet.of(DataStatus.REFRESHED));
            if (callback != null) {
                callback.onGetMyLifeComplete(myLife);
            }
        } else {
            saveMyLifePlan(new GetMyLifeListener() {
                @Override
                public void onGetMyLifeComplete(MyLife myLifeData) {
                    // As in getMyLife, a refresh request that arrived during the save wins over
                    // REFRESHED. saveMyLifePlan has already replaced myLife, so the caller
                    // receives the newly saved plan.
                    if (getMyLifeDataStatus().contains(DataStatus.NEEDS_REFRESH)) {
                        myLifeDataStatusLiveData.postValue(EnumSet.of(DataStatus.NEEDS_REFRESH));
                    } else {
                        myLifeDataStatusLiveData.postValue(EnumSet.of(DataStatus.REFRESHED));
                    }
                    if (callback != null) {
                        callback.onGetMyLifeComplete(myLife);
                    }
                }

                @Override
                public void onGetMyLifeError(int errorCode, String errorMessage, List<PCError> errors) {
                    myLifeDataStatusLiveData.postValue(EnumSet.of(DataStatus.NEEDS_REFRESH));
                    if (callback != null) {
                        callback.onGetMyLifeError(errorCode, errorMessage, errors);
                    }
                }
            });
        }
    }

    /**
     * Lists keys of goals in the saved profile that no longer appear in the whatIf goals, matching
     * by goalKey with equals. For example, profile goals A, B, C and whatIf goals A, C give [B].
     * Goals added only in whatIf are not listed. Each profile goal needs a non-null goalKey, and
     * myLife with both goal lists must be loaded.
     */
    public List<String> getRemovedGoalKeys() {
        List<String> removedGoalKeyList = new ArrayList<>(myLife.profile.goals.size());
        for (MyLifeGoal baseGoal : myLife.profile.goals) {
            boolean isRemovedGoal = true;
            for (MyLifeGoal modifyGoalCandidate : myLife.whatIf.goals) {
                if (baseGoal.goalKey.equals(modifyGoalCandidate.goalKey)) {
                    isRemovedGoal = false;
                    break;
                }
            }
            if (isRemovedGoal) {
                removedGoalKeyList.add(baseGoal.goalKey);
            }
        }
        return removedGoalKeyList;
    }

    /**
     * Builds a one-element list holding a clone of the main person. The only field taken from the
     * whatIf profile is lifeExpectancy, and the spouse is not included. Working on the clone
     * leaves the PersonManager's own main person object unchanged by this assignment.
     */
    public List<Person> getUpdatePeopleFromWhatIfProfile() {
        List<Person> personList = new ArrayList<>(2);
        Person mainPersonClone = (Person) PersonManager.getInstance().getMainPerson().clone();
        personList.add(mainPersonClone);

        mainPersonClone.lifeExpectancy = myLife.whatIf.lifeExpectancy;

        return personList;
    }

    public interface GetMyLifeRecommendationsListener {
        void onGetMyLifeRecommendationsComplete();
        void onGetMyLifeRecommendationsError(int errorCode, String errorMessage, List<PCError> errors);
    }

    /**
     * Follows the same pattern as getMyLife. Without NEEDS_REFRESH it completes at once, and the
     * cached value is read through getMyLifeRecommendations(); otherwise it posts REFRESHING and
     * fetches with the fixed source parameter.
     */
    public void getMyLifeRecommendations(final GetMyLifeRecommendationsListener callback) {
        if (!myLifeRecommendationsLiveDataStatus.getValue().contains(DataStatus.NEEDS_REFRESH)) {
            if (callback != null) {
                callback.onGetMyLifeRecommendationsComplete();
            }
            return;
        }
        myLifeRecommendationsLiveDataStatus.postValue(EnumSet.of(DataStatus.REFRESHING));

        int taskID = ServerTaskId.GET_RECOMMENDATIONS.ordinal();
        WebRequest taskRequest = new WebRequest(taskID, "api/invest/" + "getRecommendation", GetRecommendationsEntity.class);
        taskRequest.setParameter("source", "Retirement Planner");
        RemoteCallListener taskListener = new RemoteCallListener() {
            @Override
            public void onRemoteCallComplete(Object result) {
                if (!BaseLoginManager.getInstance().isUserAuthenticatedLoginSuccess()) {
                    return;
                }
                GetRecommendationsEntity entity = (GetRecommendationsEntity) result;
                myLifeRecommendations = entity.spData;

                // Checks whether NEEDS_REFRESH was added to the set while the fetch was running;
                // if so, it posts stale again instead of REFRESHED.
                if (getMyLifeRecommendationsDataStatus().contains(DataStatus.NEEDS_REFRESH)) {
                    myLifeRecommendationsLiveDataStatus.postValue(EnumSet.of(DataStatus.NEEDS_REFRESH));
                } else {
                    myLifeRecommendationsLiveDataStatus.postValue(EnumSet.of(DataStatus.REFRESHED));
                }

                if (callback != null) {
                    callback.onGetMyLifeRecommendationsComplete();
                }
            }

            @Override
            public void onRemoteCallError(int errorCode, String errorMessage, List<PCError> errors) {
                if (!BaseLoginManager.getInstance().isUserAuthenticatedLoginSuccess()) {
                    return;
                }
                myLifeRecommendationsLiveDataStatus.postValue(EnumSet.of(DataStatus.NEEDS_REFRESH));
                if (callback != null) {
                    callback.onGetMyLifeRecommendationsError(errorCode, errorMessage, errors);
                }
            }
        };
        WebServiceTask task = new WebServiceTask(AppContext.getAppContext(), taskListener);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, taskRequest);
    }

    /**
     * Throws away unsaved edits by replacing whatIf with a clone of the saved profile. This does
     * nothing in the first-time experience or when no profile is loaded.
     */
    public void resetWhatIfProfile() {
        if (displayFirstTimeForecastExperience()) {
            return;
        }
        if (myLife != null && myLife.profile != null) {
            myLife.whatIf = ((MyLifeProfile) myLife.profile.clone());
        }
    }

    /**
     * Cached variant. It returns the stored cash flow, which may be null, unless the status
     * contains NEEDS_REFRESH. Otherwise it fetches through the uncached overload with no spending
     * override. The caller's callback runs before the status is updated.
     */
    @Override
    public void queryRetirementCashFlow(final BaseForecastManager.QueryRetirementCashFlowListener callback) {
        if (!retirementCashflowStatusLiveData.getValue().contains(DataStatus.NEEDS_REFRESH)) {
            if (callback != null) {
                callback.onQueryRetirementCashFlowComplete(retirementCashFlowData);
            }
            return;
        }
        retirementCashflowStatusLiveData.postValue(EnumSet.of(DataStatus.REFRESHING));

        queryRetirementCashFlow(null, new BaseForecastManager.QueryRetirementCashFlowListener() {
            @Override
            public void onQueryRetirementCashFlowComplete(RetirementCashFlow result) {
                retirementCashFlowData = result;
                if (callback != null) {
                    callback.onQueryRetirementCashFlowComplete(result);
                }
                // Reads the current set, which requestMyLifeDataStatusRefresh's observer may have
                // extended with NEEDS_REFRESH during the fetch, so a refresh requested mid-flight
                // is not lost.
                if (retirementCashflowStatusLiveData.getValue().contains(DataStatus.NEEDS_REFRESH)) {
                    retirementCashflowStatusLiveData.postValue(EnumSet.of(DataStatus.NEEDS_REFRESH));
                } else {
                    retirementCashflowStatusLiveData.postValue(EnumSet.of(DataStatus.REFRESHED));
                }
            }

            @Override
            public void onQueryRetirementCashFlowError(int errorCode, String errorMessage, List<PCError> errors) {
                retirementCashflowStatusLiveData.postValue(EnumSet.of(DataStatus.NEEDS_REFRESH));
                if (callback != null) {
                    callback.onQueryRetirementCashFlowError(errorCode, errorMessage, errors);
                }
            }
        });
    }

    /**
     * Uncached request that neither reads nor writes retirementCashFlowData or its status. When
     * annual spending is given it is sent as Double.toString, so 45000 becomes "45000.0"; null
     * leaves the parameter out.
     */
    public void queryRetirementCashFlow(final Double retirementPlannerAnnualSpending, final BaseForecastManager.QueryRetirementCashFlowListener callback) {
        int taskID = ServerTaskId.GET_RETIREMENT_CASHFLOW.ordinal();
        WebRequest request = new WebRequest(taskID, "api/account/" + "getRetirementCashFlow", RetirementCashFlowEntity.class);

        if (retirementPlannerAnnualSpending != null) {
            request.setParameter("annualRetirementSpending", Double.toString(retirementPlannerAnnualSpending));
        }

        RemoteCallListener listener = new RemoteCallListener() {
            @Override
            public void onRemoteCallComplete(Object result) {
                // A null result or one of another type is ignored, so neither callback method
                // fires. The cached overload then leaves its status at REFRESHING.
                if (result == null || !(result instanceof RetirementCashFlowEntity)) {
                    return;
                }
                RetirementCashFlowEntity entity = (RetirementCashFlowEntity) result;
                RetirementCashFlow resultData = entity.spData;
                if (callback != null) {
                    callback.onQueryRetirementCashFlowComplete(resultData);
                }
            }

            @Override
            public void onRemoteCallError(int errorCode, String errorMessage, List<PCError> errors) {
                if (callback != null) {
                    callback.onQueryRetirementCashFlowError(errorCode, errorMessage, errors);
                }
            }
        };
        WebServiceTask task = new WebServiceTask(AppContext.getAppContext(), listener);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
    }

    /**
     * Changes the flag only in the in-memory UI preferences, and does nothing when the preferences
     * or their uiPreferences object are not loaded.
     */
    @Override
    public void setShowfirstTimeForecastExperience(boolean firstTimeForecastExperience) {
        if (BaseProfileManager.getInstance().getUIPreferences() == null) {
            return;
        }
        if (BaseProfileManager.getInstance().getUIPreferences().uiPreferences == null) {
            return;
        }
        BaseProfileManager.getInstance().getUIPreferences().uiPreferences.firstTimeForecastExperience = firstTimeForecastExperience;
    }

    public boolean displayFirstTimeForecastExperience() {
        return BaseProfileManager.getInstance().firstTimeForecastExperience();
    }

    /**
     * Outside the first-time experience, a missing MyLife, thermometer or profile counts as an
     * input error. In the first-time experience it always returns false.
     */
    public boolean hasMyLifeInputError() {
        if (!displayFirstTimeForecastExperience()) {
            if (myLife == null || myLife.thermometer == null || myLife.profile == null) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true when any of these holds: the app is the BrideZo-branded one, there are no
     * funnel attributes, the user is not a DC customer, the user is Mtr enrolled, or the user is
     * registered for online advice. For example, a DC customer who is neither enrolled nor
     * registered gets false. The null check comes before the funnelAttributes calls, so they only
     * run on a non-null object.
     */
    public boolean hasSpendingAbility() {
        FunnelAttributes funnelAttributes = BaseProfileManager.getInstance().getFunnelAttributes();
        return (BrandingHelper.isBrideZoApp() ||
                (funnelAttributes == null) || (!funnelAttributes.isDCCustomer()) ||
                (PlannerManagers.isMtrEnrolled()) || (funnelAttributes.isOnlineAdviceRegistered()));
    }

    /**
     * Only the first form field is used. A null or empty list, or a field that
     * RetirementCashFlow.updateRequest cannot put into the request, is reported through
     * onRemoteCallComplete with an error message, not through onRemoteCallError. So callers must
     * inspect the completion result. On success the callback receives null.
     */
    @Override
    public void setRetirementCashflow(List<FormField> formFields, final RemoteCallListener callback) {
        FormField freeAsset = null;
        if (formFields != null && formFields.size() > 0) {
            freeAsset = formFields.get(0);
        }
        if (freeAsset == null) {
            if (callback != null) {
                callback.onRemoteCallComplete(AnnualSavingCalculatedOrUserValue.getErrorMessage());
            }
            return;
        }

        int taskID = ServerTaskId.SET_RETIREMENT_CASHFLOW.ordinal();
        WebRequest request = new WebRequest(taskID, "api/account/" + "setRetirementCashFlow", BaseWebEntity.class);
        boolean requestSuccess = RetirementCashFlow.updateRequest(freeAsset, request);

        if (!requestSuccess) {
            if (callback != null) {
                callback.onRemoteCallComplete(AnnualSavingCalculatedOrUserValue.getErrorMessage());
            }
            return;
        }

        RemoteCallListener listener = new RemoteCallListener() {
            @Override
            public void onRemoteCallComplete(Object result) {
                // Marks the cached cash flow stale and starts the cached query with no callback so
                // the stored value can be reloaded. The caller is notified right away, without
                // waiting for that reload.
                retirementCashflowStatusLiveData.postValue(EnumSet.of(DataStatus.NEEDS_REFRESH));
                queryRetirementCashFlow(null);
                if (callback != null) {
                    callback.onRemoteCallComplete(null);
                }
            }

            @Override
            public void onRemoteCallError(int errorCode, String errorMessage, List<PCError> errors) {
                if (callback != null) {
                    callback.onRemoteCallError(errorCode, errorMessage, errors);
                }
            }
        };
        WebServiceTask task = new WebServiceTask(AppContext.getAppContext(), listener);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
    }

    /**
     * Marks MyLife and recommendations stale without fetching. For a status with a request in
     * flight, NEEDS_REFRESH is added in place, so that request's handler posts NEEDS_REFRESH
     * instead of REFRESHED; {REFRESHING} becomes {REFRESHING, NEEDS_REFRESH}. Because that set
     * contains NEEDS_REFRESH, a getMyLife call made meanwhile sends a new request. Otherwise a
     * fresh set is posted, which also runs the constructor's observer and marks the cash flow
     * stale.
     */
    public void requestMyLifeDataStatusRefresh() {
        if (getMyLifeDataStatus().contains(DataStatus.REFRESHING)) {
            getMyLifeDataStatus().add(DataStatus.NEEDS_REFRESH);
        } else {
            myLifeDataStatusLiveData.postValue(EnumSet.of(DataStatus.NEEDS_REFRESH));
        }
        if (getMyLifeRecommendationsDataStatus().contains(DataStatus.REFRESHING)) {
            getMyLifeRecommendationsDataStatus().add(DataStatus.NEEDS_REFRESH);
        } else {
            myLifeRecommendationsLiveDataStatus.postValue(EnumSet.of(DataStatus.NEEDS_REFRESH));
        }
    }

    /**
     * Steps of the first-use flow; each index matches the step's position in declaration order,
     * from 0 to 3.
     */
    public enum ForecastFirstUseStep {
        PERSONAL_INFO(0),
        SPOUSE_INFO(1),
        SAVING_SPENDING(2),
        INCOME_SOURCES(3);

        public final int index;

        ForecastFirstUseStep(int index) {
            this.index = index;
        }
    }

    /**
     * Switching on a null step throws NullPointerException; the empty list after the switch is
     * returned only if no case matches.
     */
    @Override
    public List<FormField> getRPFirstUsePrompts(ForecastFirstUseStep forecastFirstUseStep) {
        switch (forecastFirstUseStep) {
            case PERSONAL_INFO:
                return getRPFirstUseYouPrompts();
            case SPOUSE_INFO:
                return getRPFirstUseSpousePrompts();
            case SAVING_SPENDING:
                return getRPFirstUseSavingSpendingPrompts();
            case INCOME_SOURCES:
                return getRPFirstUseIncomeSourcesPrompts();
        }
        return new ArrayList<>();
    }

    public List<FormField> getRPFirstUseYouPrompts() {
        return PersonManager.getInstance().getMainPerson().getRPFirstUseYouPrompts();
    }

    /**
     * Starts with the main person's marital status prompt, then adds household prompts for the
     * existing spouse, or for a new spouse object when none is found. When the main person is not
     * married, every spouse field is made optional so the step can be completed without them.
     */
    public List<FormField> getRPFirstUseSpousePrompts() {
        List<FormField> spousePrompts = new ArrayList<>();
        Person mainPerson = PersonManager.getInstance().getMainPerson();
        spousePrompts.add(mainPerson.getMaritalStatusPrompt(Person.PersonUpdateSource.FORECAST));
        Person spousePerson = PersonManager.getInstance().getSpousePerson(true);
        if (spousePerson == null) {
            spousePerson = Person.newSpouse();
        }
        List<FormField> householdProfilePrompts = PersonManager.getInstance().getHouseholdProfilePrompts(spousePerson, Person.PersonUpdateSource.FORECAST);
        if (!mainPerson.isMarried()) {
            for (FormField formField : householdProfilePrompts) {
                formField.isRequired = false;
            }
        }
        spousePrompts.addAll(householdProfilePrompts);
        return spousePrompts;
    }

    /**
     * Builds investable asset prompts first, then the annual saving prompt only when PersonManager
     * returns one, and the monthly spending goal prompt last.
     */
    public List<FormField> getRPFirstUseSavingSpendingPrompts() {
        List<FormField> savingSpendingPrompts = new ArrayList<>();
        Person mainPerson = PersonManager.getInstance().getMainPerson();
        savingSpendingPrompts.addAll(
                PersonFlavorUtils.getInvestableAssetsPrompts(mainPerson, Person.PersonUpdateSource.FORECAST));

        FormField annualSavingPrompt = PersonManager.getInstance().getAnnualSavingPrompt(Person.PersonUpdateSource.FORECAST);
        if (annualSavingPrompt != null) {
            savingSpendingPrompts.add(annualSavingPrompt);
        }
        savingSpendingPrompts.add(PersonManager.getInstance().getMonthlySpendingGoalPrompt(Person.PersonUpdateSource.FORECAST));
        return savingSpendingPrompts;
    }

    /**
     * For each person, retired people get social security prompts and others get income prompts.
     * The spouse is included only when the main person is married and a spouse is found. The SSA
     * estimate feature flag is read from UI preferences without a null check, so the preferences
     * must be loaded before this runs.
     */
    public List<FormField> getRPFirstUseIncomeSourcesPrompts() {
        List<FormField> sspPrompts = new ArrayList<>();
        Person mainPerson = PersonManager.getInstance().getMainPerson();
        boolean useSocialSecurityAdministrationSocialSecurityCalculator = BaseProfileManager.getInstance().getUIPreferences().features.SOCIAL_SECURITY_ESTIMATE_SSA;
        if (mainPerson.isRetired) {
            sspPrompts.addAll(
                    mainPerson.getSocialSecurityPrompts(Person.PersonUpdateSource.FORECAST, useSocialSecurityAdministrationSocialSecurityCalculator)
            );
        } else {
            sspPrompts.addAll(
                    mainPerson.getIncomePrompts(Person.PersonUpdateSource.FORECAST)
            );
        }

        if (mainPerson.isMarried()) {
            Person spousePerson = PersonManager.getInstance().getSpousePerson(true);
            if (spousePerson != null) {
                if (spousePerson.isRetired) {
                    sspPrompts.addAll(
                            spousePerson.getSocialSecurityPrompts(Person.PersonUpdateSource.FORECAST, useSocialSecurityAdministrationSocialSecurityCalculator));
                } else {
                    sspPrompts.addAll(
                            spousePerson.getIncomePrompts(Person.PersonUpdateSource.FORECAST)
                    );
                }
            }
        }
        return sspPrompts;
    }
}
