/*
 * Keeps the education planner's client-side state and runs its server calls: college search, state
 * tuition averages, running the college planner for real or as a what-if preview, and saving
 * planner results into the what-if goals of the MyLife data held by ForecastManager. Each
 * WebServiceTask callback here does nothing once the user is no longer logged in. A LiveData
 * holding a set of DataStatus flags records whether the cached planner result is current. Saves
 * mark it NEEDS_REFRESH, and runCollegePlanner moves it through REFRESHING to REFRESHED. Session
 * and person-refresh broadcasts clear the cache or reset the status, and every save edits the
 * whatIf goal list, then fetches the MyLife preview, then saves the MyLife changes.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.manager;

import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.bridezo.pcapandroid.core.manager.AccountManager;
import com.bridezo.pcapandroid.core.manager.BaseLoginManager;
import com.bridezo.pcapandroid.core.manager.PersonManager;
import com.bridezo.pcapandroid.core.model.DataStatus;
import com.bridezo.pcapandroid.core.model.PCError;
import com.bridezo.pcapandroid.core.net.RemoteCallListener;
import com.bridezo.pcapandroid.core.net.ServerTaskId;
import com.bridezo.pcapandroid.core.net.WebRequest;
import com.bridezo.pcapandroid.core.net.WebServiceTask;
import com.bridezo.pcapandroid.pcfinancialplanning.model.educationplanner.CollegeList;
import com.bridezo.pcapandroid.pcfinancialplanning.model.educationplanner.CollegePlanner;
import com.bridezo.pcapandroid.pcfinancialplanning.model.educationplanner.CollegePlannerProfile;
import com.bridezo.pcapandroid.pcfinancialplanning.model.educationplanner.StateAverageTuitions;
import com.bridezo.pcapandroid.pcfinancialplanning.model.mylife.MyLife;
import com.bridezo.pcapandroid.pcfinancialplanning.model.mylife.MyLifeGoal;
import com.bridezo.pcapandroid.pcfinancialplanning.model.mylife.MyLifeProfile;
import com.bridezo.pcapandroid.pcfinancialplanning.net.entity.GetCollegePlannerEntity;
import com.bridezo.pcapandroid.pcfinancialplanning.net.entity.GetSearchCollegeEntity;
import com.bridezo.pcapandroid.pcfinancialplanning.net.entity.GetStateAverageTuitionsEntity;
import com.bridezo.pcapandroid.util.broadcast.BroadcastManager;
import com.bridezo.pcapandroid.util.broadcast.BroadcastObserver;

import app.core.AppContext;
import app.helpers.PersonManagerOverride;
import app.planner.PlannerManagers;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;

/**
 * Lazily created singleton; the constructor ties it to session broadcasts, so other code reaches
 * it through getInstance rather than by building new instances.
 */
public class EducationPlannerManager {
    /**
     * Set on the first getInstance call and then reused for the rest of the process.
     */
    public static EducationPlannerManager instance = null;

    protected MyLifeGoal goal;

    /**
     * Result of the last non-preview runCollegePlanner; null until a run completes, and reset to
     * null whenever a session starts or ends.
     */
    protected CollegePlanner collegePlannerData;
    /**
     * Result of the last what-if preview, kept apart so a preview never replaces the main result
     * or changes its status on success.
     */
    protected CollegePlanner collegePlannerDataPreview;
    /**
     * Last successful college search result, replaced on each search.
     */
    protected List<CollegeList.CollegeDescription> collegeList;
    protected StateAverageTuitions.AverageTuitions averageTuitions;

    /**
     * Freshness of collegePlannerData, always holding one of NEEDS_REFRESH, REFRESHING or
     * REFRESHED, and briefly REFRESHING together with NEEDS_REFRESH when a person refresh arrives
     * during a run.
     */
    protected MutableLiveData<EnumSet<DataStatus>> collegePlannerDataStatusLiveData = null;
    /**
     * Written only by setUpdateSource.
     */
    protected PlannerType updateSource;

    public enum PlannerType {
        RETIREMENT_PLANNER,
        EDUCATION_PLANNER
    }
    public EducationPlannerManager() {
        BroadcastManager.observeForever("USER_SESSION_DID_START", sessionStartListener);
        BroadcastManager.observeForever("USER_SESSION_DID_END", sessionEndListener);

        collegePlannerDataStatusLiveData = new MutableLiveData<>();
        // Starting as NEEDS_REFRESH means the first runCollegePlanner call always goes to the
        // server instead of returning the null cache.
        collegePlannerDataStatusLiveData.setValue(EnumSet.of(DataStatus.NEEDS_REFRESH));
        // Person-refresh events matter only inside a session; removing the observer before adding
        // it avoids registering the same observer twice.
        if (BaseLoginManager.getInstance().isUserAuthenticatedLoginSuccess()) {
            BroadcastManager.removeObserver("PERSON_REFRESH", personRefreshListener);
            BroadcastManager.observeForever("PERSON_REFRESH", personRefreshListener);
        }
    }

    /**
     * Creates the instance on first use, so the constructor's broadcast registration happens then
     * and not at class load.
     */
    public static EducationPlannerManager getInstance() {
        if (instance == null) {
            instance = new EducationPlannerManager();
        }
        return instance;
    }

    /**
     * Sends the search text as collegeSearchString, caches the returned list and passes it to the
     * listener; the listener gets no call if the user has logged out by the time the reply
     * arrives.
     */
    public void getCollegeList(String searchString, final SearchCollegeListener collegeListener) {
        WebRequest webRequest = new WebRequest(ServerTaskId.GET_COLLEGE_LIST.ordinal(), "api/financialplanner/searchCollege", GetSearchCollegeEntity.class);
        webRequest.setParameter("collegeSearchString", searchString);
        new WebServiceTask(AppContext.getAppContext(), new RemoteCallListener() {
            @Override
            public void onRemoteCallComplete(Object response) {
                // A reply that arrives after logout is dropped, so the previous session's data is
                // neither cached nor delivered.
                if (!BaseLoginManager.getInstance().isUserAuthenticatedLoginSuccess()) {
                    return;
                }
                GetSearchCollegeEntity entity = (GetSearchCollegeEntity) response;
                collegeList = entity.spData.collegeList;
                collegeListener.onSearchCollegeComplete(collegeList);
            }

            @Override
            public void onRemoteCallError(int errorCode, String message, List<PCError> errors) {
                if (!BaseLoginManager.getInstance().isUserAuthenticatedLoginSuccess()) {
                    return;
                }
                if (collegeListener != null) {
                    collegeListener.onSearchCollegeError(errorCode, message, errors);
                }
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, webRequest);
    }
    /**
     * Convenience overload that looks up the legacy state by the planner goal's MyLife goal key.
     */
    public static boolean isLegacyGoal(CollegePlannerProfile.CollegePlannerGoal collegeGoal) {
        return isLegacyGoal(collegeGoal.collegeGoal.mylifeGoalKey);
    }
    public static boolean isLegacyGoal(String goalKey) {
        // Uses the live profile.goals entry, so the key must match a loaded goal; a missing or
        // empty key gives a null goal here.
        MyLifeGoal myLifeGoal = EducationPlannerManager.getInstance().getMyLifeGoalByGoalKey(goalKey);
        String mrBenefitVer = myLifeGoal.additionalAttributes.version;
        // Any version other than the exact string "2" counts as legacy: a null version returns
        // true, "1" returns true, and "2" returns false.
        return mrBenefitVer == null || !mrBenefitVer.equals("2");
    }
    /**
     * Searches the cached planner result, so it needs a completed runCollegePlanner; it returns
     * the first goal with that key, or null for an empty key or no match.
     */
    public CollegePlannerProfile.CollegePlannerGoal getCollegePlannerGoalByMyLifeGoalKey(String goalKey) {
        if (TextUtils.isEmpty(goalKey)) {
            return null;
        }
        for (CollegePlannerProfile.CollegePlannerGoal collegeGoal : collegePlannerData.profile.collegeGoals) {
            if (collegeGoal.collegeGoal.mylifeGoalKey.equals(goalKey)) {
                return collegeGoal;
            }
        }
        return null;
    }

    /**
     * Asynchronous lookup that fetches MyLife through ForecastManager and returns a clone of the
     * first whatIf goal with the key, with its person attached. The listener gets null when no
     * goal matches.
     */
    public void getLifeGoalByKey(final String goalKey, final GetEducationGoalListener educationListener) {
        ForecastManager.getInstance().getMyLife(new ForecastManager.GetMyLifeListener() {
            @Override
            public void onGetMyLifeComplete(MyLife myLife) {
                MyLifeGoal returnGoal = null;
                for (MyLifeGoal goal : myLife.whatIf.goals) {
                    if (goalKey.equals(goal.goalKey)) {
                        // A clone is handed out so that callers can edit the goal without changing
                        // the whatIf list until they save it.
                        returnGoal = (MyLifeGoal) goal.clone();
                        if (!TextUtils.isEmpty(returnGoal.personId)) {
                            // personId is stored as text and parsed to a long to look up the
                            // person record.
                            returnGoal.setPerson(PersonManagerOverride.getPersonManager().getPeoplePersonWithId(Long.parseLong(returnGoal.personId)));
                        }
                        break;
                    }
                }
                if (educationListener != null) {
                    educationListener.onGetEducationGoalComplete(returnGoal);
                }
            }

            @Override
            public void onGetMyLifeError(int errorCode, String message, List<PCError> errors) {
                educationListener.onGetEducationGoalError(errorCode, message, errors);
            }
        });
    }

    /**
     * Reads profile.goals through PlannerManagers and returns the live entry, not a clone.
     */
    public MyLifeGoal getMyLifeGoalByGoalKey(String goalKey) {
        if (TextUtils.isEmpty(goalKey)) {
            return null;
        }
        for (MyLifeGoal goal : PlannerManagers.getForecastManager().getMyLifeData().profile.goals) {
            if (goalKey.equals(goal.goalKey)) {
                return goal;
            }
        }
        return null;
    }

    /**
     * Omitting the state means the request carries no state parameter.
     */
    public void getStateAverageTuitions(GetStateAverageTuitionListener listener) {
        getStateAverageTuitions(null, listener);
    }

    /**
     * Synchronous form of the lookup above. It reads the MyLife data ForecastManager already
     * holds, without a network call, and returns a clone with the person attached, or null when
     * the key is empty or has no match.
     */
    public MyLifeGoal getLifeGoalByKey(String goalKey) {
        if (TextUtils.isEmpty(goalKey)) {
            return null;
        }
        MyLifeGoal returnGoal = null;
        for (MyLifeGoal goal : ForecastManager.getInstance().getMyLifeData().whatIf.goals) {
            if (goalKey.equals(goal.goalKey)) {
                returnGoal = (MyLifeGoal) goal.clone();
                if (!TextUtils.isEmpty(goal.personId)) {
                    returnGoal.setPerson(PersonManagerOverride.getPersonManager().getPeoplePersonWithId(Long.parseLong(goal.personId)));
                }
                break;
            }
        }
        return returnGoal;
    }

    /**
     * Removes the first whatIf goal with the key and then saves MyLife. The flag named goalAdded
     * actually records whether a goal was removed.
     */
    public void removeMyLifeGoal(String goalKey, final SaveCollegePlannerListener saveListener) {
        MyLifeProfile lifeProfile = ForecastManager.getInstance().getMyLifeData().whatIf;
        boolean goalAdded = false;
        if (goalKey != null) {
            for (int i = 0; i < lifeProfile.goals.size(); i++) {
                MyLifeGoal goal = lifeProfile.goals.get(i);
                if (goalKey.equals(goal.goalKey)) {
                    lifeProfile.goals.remove(i);
                    goalAdded = true;
                    break;
                }
            }
        }
        // A null key or a key with no match skips the save and reports success at once, so
        // saveListener must not be null on that path.
        if (goalAdded) {
            saveMyLifeAndRefresh(saveListener);
        } else {
            saveListener.onSaveCollegePlannerComplete();
        }

    }

    /**
     * Returns the cached planner result when it is marked REFRESHED and a listener is present;
     * otherwise it fetches again. A null listener always triggers a fetch.
     */
    public void runCollegePlanner(final RunCollegePlannerListener runListener) {
        EnumSet<DataStatus> status = collegePlannerDataStatusLiveData.getValue();
        // Example: after a successful run the status is {REFRESHED} and the cached object is
        // returned; after any save it is {NEEDS_REFRESH} and a new request is sent.
        if (status.contains(DataStatus.REFRESHED) && runListener != null) {
            runListener.onRunCollegePlannerComplete(collegePlannerData);
        } else {
            // Marked REFRESHING before the request so that a person refresh arriving during the
            // call can add NEEDS_REFRESH to this set instead of replacing it.
            collegePlannerDataStatusLiveData.postValue(EnumSet.of(DataStatus.REFRESHING));
            WebRequest webRequest = new WebRequest(ServerTaskId.RUN_COLLEGE_PLANNER.ordinal(), "api/financialplanner/runCollegePlanner", GetCollegePlannerEntity.class);
            new WebServiceTask(AppContext.getAppContext(), new RemoteCallListener() {
                @Override
                public void onRemoteCallComplete(Object response) {
                    if (!BaseLoginManager.getInstance().isUserAuthenticatedLoginSuccess()) {
                        return;
                    }
                    GetCollegePlannerEntity entity = (GetCollegePlannerEntity) response;
                    collegePlannerData = entity.spData;
                    // If a person refresh added NEEDS_REFRESH while this call was in flight, the
                    // fresh data is stored but kept marked stale, so the next run fetches again.
                    if (getCollegePlannerDataStatus().contains(DataStatus.NEEDS_REFRESH)) {
                        collegePlannerDataStatusLiveData.postValue(EnumSet.of(DataStatus.NEEDS_REFRESH));
                    } else {
                        collegePlannerDataStatusLiveData.postValue(EnumSet.of(DataStatus.REFRESHED));
                    }
                    // The response header goes to AccountManager so it can react to changes the
                    // server reports.
                    AccountManager.getInstance(AppContext.getAppContext()).checkForServerChanges(entity.spHeader, false);
                    if (runListener != null) {
                        runListener.onRunCollegePlannerComplete(collegePlannerData);
                    }
                }

                @Override
                public void onRemoteCallError(int errorCode, String message, List<PCError> errors) {
                    if (!BaseLoginManager.getInstance().isUserAuthenticatedLoginSuccess()) {
                        return;
                    }
                    collegePlannerDataStatusLiveData.postValue(EnumSet.of(DataStatus.NEEDS_REFRESH));
                    if (runListener != null) {
                        runListener.onRunCollegePlannerError(errorCode, message, errors);
                    }
                }
            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, webRequest);
        }
    }
    /**
     * Runs the same server endpoint with an optional what-if goal, sent as JSON, and keeps the
     * result only in collegePlannerDataPreview.
     */
    public void runCollegePlannerPreview(final RunCollegePlannerListener runListener, MyLifeGoal whatIfGoal) {
        WebRequest webRequest = new WebRequest(ServerTaskId.RUN_COLLEGE_PLANNER.ordinal(), "api/financialplanner/runCollegePlanner", GetCollegePlannerEntity.class);
        if (whatIfGoal != null) {
            webRequest.setParameter("whatIfGoal", whatIfGoal.getJsonString());
        }
        new WebServiceTask(AppContext.getAppContext(), new RemoteCallListener() {
            @Override
            public void onRemoteCallComplete(Object response) {
                if (!BaseLoginManager.getInstance().isUserAuthenticatedLoginSuccess()) {
                    return;
                }
                GetCollegePlannerEntity entity = (GetCollegePlannerEntity) response;
                collegePlannerDataPreview = entity.spData;
                if (runListener != null) {
                    runListener.onRunCollegePlannerComplete(collegePlannerDataPreview);
                }
            }

            @Override
            public void onRemoteCallError(int errorCode, String message, List<PCError> errors) {
                if (!BaseLoginManager.getInstance().isUserAuthenticatedLoginSuccess()) {
                    return;
                }
                // A failed preview still marks the main result stale, so the next
                // runCollegePlanner goes to the server.
                collegePlannerDataStatusLiveData.postValue(EnumSet.of(DataStatus.NEEDS_REFRESH));
                if (runListener != null) {
                    runListener.onRunCollegePlannerError(errorCode, message, errors);
                }
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, webRequest);
    }

    /**
     * Writes the goal detail as JSON into the matching MyLife goal's additionalAttributes and
     * saves it. A goal detail whose key matches no whatIf goal is reported as error -1 with a null
     * error list.
     */
    public void saveCollegePlannerGoalDetail(CollegePlannerProfile.CollegePlannerGoalDetail goalDetail, final SaveCollegeGoalDetailListener detailListener) {
        // Works on a clone from the whatIf goals; saveMyLifeChanges then puts the clone back into
        // the list by goal key.
        MyLifeGoal myLifeGoal = getLifeGoalByKey(goalDetail.mylifeGoalKey);
        if (myLifeGoal != null) {
            myLifeGoal.additionalAttributes.collegeGoalDetail = goalDetail.getJsonString();
            saveMyLifeChanges(myLifeGoal, new SaveCollegePlannerListener() {
                @Override
                public void onSaveCollegePlannerComplete() {
                    // setValue, unlike postValue, must run on the main thread, so this relies on
                    // the save callback being delivered there.
                    collegePlannerDataStatusLiveData.setValue(EnumSet.of(DataStatus.NEEDS_REFRESH));
                    if (detailListener != null) {
                        detailListener.onSaveCollegeGoalDetailComplete();
                    }
                }

                @Override
                public void onSaveCollegePlannerError(int errorCode, String message, List<PCError> errors) {
                    if (detailListener != null) {
                        detailListener.onSaveCollegeGoalDetailError(errorCode, message, errors);
                    }
                }
            });
        } else if(detailListener != null) {
            detailListener.onSaveCollegeGoalDetailError(-1, "No matching MyLifeGoals", null);
        }
    }

    /**
     * Saves a planner result either as given or after running a preview for its whatIfGoal. When
     * collegePlannerData has not been loaded or collegePlanner is null, nothing happens and the
     * listener is never called.
     */
    public void saveEducationGoal(final SaveCollegePlannerListener saveListener, CollegePlanner collegePlanner, boolean isPreview) {
        if(collegePlannerData != null && collegePlanner != null){
            if(isPreview) {
                // The preview runs with the given whatIfGoal, and the server's response, not the
                // caller's planner, is what gets saved. If the preview fails, saveListener gets
                // the error.
                runCollegePlannerPreview(new RunCollegePlannerListener() {
                    @Override
                    public void onRunCollegePlannerComplete(CollegePlanner response) {
                        saveCollegePlanner(saveListener, response);
                    }

                    @Override
                    public void onRunCollegePlannerError(int errorCode, String message, List<PCError> errors) {
                        //Run college planner preview error
                        if (saveListener != null) {
                            saveListener.onSaveCollegePlannerError(errorCode, message, errors);
                        }
                    }
                }, collegePlanner.whatIfGoal);
            } else {
                // The caller's planner is saved unchanged, which needs both its result and its
                // whatIfGoal to be non-null.
                saveCollegePlanner(saveListener, collegePlanner);
            }
        }

    }
    /**
     * Sends the planner result and its what-if goal to the server, merges the goal the server
     * returns into the whatIf list, then saves MyLife and marks the planner result stale.
     */
    public final void saveCollegePlanner(final SaveCollegePlannerListener listener, final CollegePlanner collegePlanner) {
        WebRequest webRequest = new WebRequest(
            ServerTaskId.SAVE_COLLEGE_PLANNER.ordinal(),
            "api/financialplanner/saveCollegePlanner",
            GetCollegePlannerEntity.class);
        // The parameters are the source marker, the result JSON, the what-if goal JSON, and the
        // goal's planId as the MyLife plan id.
        webRequest.setParameter("requestSource", "USER");

        MyLifeGoal whatIfGoal = collegePlanner.whatIfGoal;
        webRequest.setParameter("result", collegePlanner.result.getJsonString());
        webRequest.setParameter("whatIfGoal", whatIfGoal.getJsonString());
        webRequest.setParameter("myLifePlanId", whatIfGoal.planId);

        new WebServiceTask(AppContext.getAppContext(), new RemoteCallListener() {
            @Override
            public void onRemoteCallComplete(Object response) {
                if (!BaseLoginManager.getInstance().isUserAuthenticatedLoginSuccess()) {
                    return;
                }
                GetCollegePlannerEntity entity = (GetCollegePlannerEntity) response;
                // This local variable shadows the parameter; from here on it holds the server's
                // copy, whose whatIfGoal is the one merged into the list.
                CollegePlanner collegePlanner = entity.spData;
                MyLifeProfile profile = ForecastManager.getInstance().getMyLifeData().whatIf;
                MyLifeGoal newGoal = collegePlanner.whatIfGoal;
                boolean added = false;
                // Replaces the whatIf goal with the same key, or adds it at the end when none
                // matches. Example: with goals keyed A and B, a returned goal keyed B replaces
                // index 1, and one keyed C is appended as index 2.
                for (int i = 0; i < profile.goals.size(); i++ ) {
                    MyLifeGoal goal = profile.goals.get(i);
                    if (newGoal.goalKey.equals(goal.goalKey)) {
                        profile.goals.set(i, newGoal);
                        added = true;
                        break;
                    }
                }
                if (!added) {
                    profile.goals.add(newGoal);
                }
                saveMyLifeAndRefresh(listener);
            }

            @Override
            public void onRemoteCallError(int errorCode, String message, List<PCError> errors) {
                if (!BaseLoginManager.getInstance().isUserAuthenticatedLoginSuccess()) {
                    return;
                }
                if (listener != null) {
                    listener.onSaveCollegePlannerError(errorCode, message, errors);
                }
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, webRequest);
    }

    /**
     * Common end of every save. It fetches the MyLife preview, then saves the MyLife changes, then
     * marks the planner result stale and notifies the listener; a failure in either step goes to
     * onSaveCollegePlannerError.
     */
    public final void saveMyLifeAndRefresh(final SaveCollegePlannerListener saveListener) {
        ForecastManager.getInstance().getMyLifePreview(new ForecastManager.GetMyLifeListener() {
            @Override
            public void onGetMyLifeComplete(MyLife myLife) {
                // The save runs only after the preview has completed, so it follows the preview
                // call for the goal list edited just before.
                ForecastManager.getInstance().saveMyLifeChanges(false, true, true, new ForecastManager.GetMyLifeListener() {
                    @Override
                    public void onGetMyLifeComplete(MyLife response) {
                        // Marked stale before the listener runs, so a listener that calls
                        // runCollegePlanner at once gets a new server run instead of the old
                        // cache.
                        setCollegePlannerDataStatusDirty();
                        if (saveListener != null) {
                            saveListener.onSaveCollegePlannerComplete();
                        }
                    }

                    @Override
                    public void onGetMyLifeError(int errorCode, String message, List<PCError> errors) {
                        if (!BaseLoginManager.getInstance().isUserAuthenticatedLoginSuccess()) {
                            return;
                        }
                        if (saveListener != null) {
                            saveListener.onSaveCollegePlannerError(errorCode, message, errors);
                        }
                    }
                });
            }

            @Override
            public void onGetMyLifeError(int errorCode, String message, List<PCError> errors) {
                if (!BaseLoginManager.getInstance().isUserAuthenticatedLoginSuccess()) {
                    return;
                }
                if (saveListener != null) {
                    saveListener.onSaveCollegePlannerError(errorCode, message, errors);
                }
            }
        });
    }

    /**
     * Puts newGoal in place of the whatIf goal with the same key, or appends it, then saves. A
     * goal with a null key is always appended.
     */
    public void saveMyLifeChanges(MyLifeGoal newGoal, final SaveCollegePlannerListener saveListener) {
        MyLifeProfile lifeProfile = ForecastManager.getInstance().getMyLifeData().whatIf;
        boolean goalAdded = false;
        if (newGoal.goalKey != null) {
            for (int i = 0; i < lifeProfile.goals.size(); i++) {
                MyLifeGoal goal = lifeProfile.goals.get(i);
                if (newGoal.goalKey.equals(goal.goalKey)) {
                    lifeProfile.goals.set(i, newGoal);
                    goalAdded = true;
                    break;
                }
            }
        }
        if (!goalAdded) {
            lifeProfile.goals.add(newGoal);
        }
        saveMyLifeAndRefresh(saveListener);
    }

    /**
     * Fetches average tuitions, limited to one state when state is non-null, and caches the result
     * in averageTuitions before passing it to the listener.
     */
    public void getStateAverageTuitions(String state, final GetStateAverageTuitionListener tuitionListener) {
        WebRequest webRequest = new WebRequest(ServerTaskId.GET_STATE_AVERAGE_TUITIONS.ordinal(), "api/financialplanner/getStateAverageTuitions", GetStateAverageTuitionsEntity.class);
        if (state != null) {
            webRequest.setParameter("state", state);
        }

        new WebServiceTask(AppContext.getAppContext(), new RemoteCallListener() {
            @Override
            public void onRemoteCallComplete(Object response) {
                if (!BaseLoginManager.getInstance().isUserAuthenticatedLoginSuccess()) {
                    return;
                }
                GetStateAverageTuitionsEntity entity = (GetStateAverageTuitionsEntity) response;
                averageTuitions = entity.spData.averageTuitions;
                if (tuitionListener != null) {
                   tuitionListener.onGetStateAverageTuitionComplete(averageTuitions);
                }
            }

            @Override
            public void onRemoteCallError(int errorCode, String message, List<PCError> errors) {
                if (!BaseLoginManager.getInstance().isUserAuthenticatedLoginSuccess()) {
                    return;
                }
                if (tuitionListener != null) {
                    tuitionListener.onGetStateAverageTuitionError(errorCode, message, errors);
                }
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, webRequest);
    }

    /**
     * Removes the three broadcast observers registered by this instance when the object is
     * finalized.
     */
    @Override
    public void finalize() throws Throwable {
        super.finalize();
        BroadcastManager.removeObserver("USER_SESSION_DID_START", sessionStartListener);
        BroadcastManager.removeObserver("USER_SESSION_DID_END", sessionEndListener);
        BroadcastManager.removeObserver("PERSON_REFRESH", personRefreshListener);
    }

    public CollegePlanner getCollegePlannerData() {
        return collegePlannerData;
    }

    /**
     * Returns the live set held by the LiveData, so code that changes it, as personRefreshListener
     * does, changes the stored status without notifying observers.
     */
    public EnumSet<DataStatus> getCollegePlannerDataStatus() {
        return collegePlannerDataStatusLiveData.getValue();
    }

    public MutableLiveData<EnumSet<DataStatus>> getCollegePlannerDataStatusLiveData() {
        return collegePlannerDataStatusLiveData;
    }

    /**
     * Asks PersonManager for accounts of the two college saving types, passing -1L as its second
     * argument.
     */
    public void getPersonAccounts(PersonManager.GetPersonAccountsListener accountsListener) {
        PersonManager.getInstance().getPersonAccounts(Arrays.asList(new String[]{"COLLEGE_SAVING", "PRE_COLLEGE_SAVING"}), -1L, accountsListener);
    }

    /**
     * Uses setValue, so it must be called on the main thread; observers see NEEDS_REFRESH at once.
     */
    public void setCollegePlannerDataStatusDirty() {
        collegePlannerDataStatusLiveData.setValue(EnumSet.of(DataStatus.NEEDS_REFRESH));
    }

    public void setUpdateSource(PlannerType source) {
        updateSource = source;
    }

    /**
     * Result of getCollegeList; only the error callback is guarded against a null listener.
     */
    public interface SearchCollegeListener {
        void onSearchCollegeComplete(List<CollegeList.CollegeDescription> collegeList);
        void onSearchCollegeError(int errorCode, String message, List<PCError> errors);
    }

    public interface GetStateAverageTuitionListener {
        void onGetStateAverageTuitionComplete(StateAverageTuitions.AverageTuitions averageTuitions);
        void onGetStateAverageTuitionError(int errorCode, String message, List<PCError> errors);
    }

    /**
     * Shared by the remove, save and save-detail paths; success fires only after MyLife has been
     * saved and the planner status marked stale.
     */
    public interface SaveCollegePlannerListener {
        void onSaveCollegePlannerComplete();
        void onSaveCollegePlannerError(int errorCode, String message, List<PCError> errors);
    }

    public interface GetEducationGoalListener {
        void onGetEducationGoalComplete(MyLifeGoal goal);
        void onGetEducationGoalError(int errorCode, String message, List<PCError> errors);
    }

    /**
     * Receives either the main planner result or a preview result, depending on which run method
     * was called.
     */
    public interface RunCollegePlannerListener {
        void onRunCollegePlannerComplete(CollegePlanner collegePlannerData);
        void onRunCollegePlannerError(int errorCode, String message, List<PCError> errors);
    }

    /**
     * Wraps the save result for saveCollegePlannerGoalDetail.
     */
    public interface SaveCollegeGoalDetailListener {
        void onSaveCollegeGoalDetailComplete();
        void onSaveCollegeGoalDetailError(int errorCode, String message, List<PCError> errors);
    }

    /**
     * A new session drops the previous planner result, marks it stale and starts listening for
     * person refreshes.
     */
    public BroadcastObserver<Intent> sessionStartListener = new BroadcastObserver<Intent>() {
        @Override
        public void onChanged(Intent s) {
            collegePlannerData = null;
            collegePlannerDataStatusLiveData.postValue(EnumSet.of(DataStatus.NEEDS_REFRESH));
            BroadcastManager.observeForever("PERSON_REFRESH", personRefreshListener);
        }
    };

    /**
     * Ending a session stops person-refresh handling and drops the cached result but leaves the
     * status as it was; the next session start resets it.
     */
    public BroadcastObserver<Intent> sessionEndListener = new BroadcastObserver<Intent>() {
        @Override
        public void onChanged(Intent s) {
            BroadcastManager.removeObserver("PERSON_REFRESH", personRefreshListener);
            collegePlannerData = null;
        }
    };

    /**
     * A person change makes the planner result stale, as the planner's inputs may depend on the
     * people involved.
     */
    public BroadcastObserver<Intent> personRefreshListener = new BroadcastObserver<Intent>() {
        @Override
        public void onChanged(Intent t) {
            // During a run the flag is added to the current set in place, without replacing it.
            // Example: {REFRESHING} becomes {REFRESHING, NEEDS_REFRESH}, and the run's completion
            // then posts {NEEDS_REFRESH} instead of {REFRESHED}.
            if (getCollegePlannerDataStatus().contains(DataStatus.REFRESHING)) {
                getCollegePlannerDataStatus().add(DataStatus.NEEDS_REFRESH);
            } else {
                collegePlannerDataStatusLiveData.postValue(EnumSet.of(DataStatus.NEEDS_REFRESH));
            }
        }
    };
}
