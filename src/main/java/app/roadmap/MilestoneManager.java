/*
 * Keeps a shared in-memory cache of the user's milestones, one milestone suggestion, per-milestone
 * planning histories and history summaries, and fills it through asynchronous web requests run on
 * the AsyncTask thread pool. Broadcast observers drive most of the flow: session start clears and
 * reloads, session end unregisters and clears, and topic or milestone notifications trigger
 * refetches or status updates. Completed loads broadcast REFRESH_MILESTONES so screens can rebuild
 * from getRoadmapItems. A first milestones load may chain a second load without the limit, then a
 * suggestions fetch once per session. No notification reaches this manager until registerObservers
 * has been called.
 */
package app.roadmap;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bridezo.pcapandroid.core.model.PCError;
import com.bridezo.pcapandroid.core.net.RemoteCallListener;
import com.bridezo.pcapandroid.core.net.ServerTaskId;
import com.bridezo.pcapandroid.core.net.WebRequest;
import com.bridezo.pcapandroid.core.net.WebServiceTask;
import com.bridezo.pcapandroid.core.net.entity.BaseWebEntity;
import com.bridezo.pcapandroid.pwfinancialroadmap.model.PlanningHistory;
import com.bridezo.pcapandroid.pwfinancialroadmap.model.PlanningHistorySummary;
import com.bridezo.pcapandroid.pwfinancialroadmap.model.RoadmapContent;
import com.bridezo.pcapandroid.pwfinancialroadmap.model.UserMilestone;
import com.bridezo.pcapandroid.pwfinancialroadmap.model.UserMilestoneSuggestion;
import com.bridezo.pcapandroid.pwfinancialroadmap.model.UserMilestonesInfo;
import com.bridezo.pcapandroid.pwfinancialroadmap.net.entity.FPPlanningHistoryEntity;
import com.bridezo.pcapandroid.pwfinancialroadmap.net.entity.FPPlanningHistorySummaryEntity;
import com.bridezo.pcapandroid.pwfinancialroadmap.net.entity.FPUploadMilestoneDocumentEntity;
import com.bridezo.pcapandroid.pwfinancialroadmap.net.entity.MilestoneSuggestionsEntity;
import com.bridezo.pcapandroid.pwfinancialroadmap.net.entity.UserMilestoneEntity;
import com.bridezo.pcapandroid.pwfinancialroadmap.net.entity.UserMilestonesEntity;
import com.bridezo.pcapandroid.util.broadcast.BroadcastManager;
import com.bridezo.pcapandroid.util.broadcast.BroadcastObserver;

import app.core.AppContext;
import app.core.ShareIntents;
import tracking.EventTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MilestoneManager {
    /**
     * Lazily created by getInstance; the constructor is public too, so other instances can exist,
     * each with its own cache.
     */
    public static MilestoneManager instance = null;

    /**
     * Null until the first successful milestones response and again after clearState;
     * hasMilestonesInfo tests exactly this.
     */
    private UserMilestonesInfo milestonesInfo = null;

    /**
     * Entries are stored under each returned history's own id but looked up by user milestone id,
     * so a lookup finds an entry only when those two ids match.
     */
    public HashMap<String, PlanningHistory> planningHistories = new HashMap<>();

    public List<PlanningHistorySummary> historySummaries = null;

    /**
     * Holds at most the first suggestion from the last successful suggestions response;
     * getRoadmapItems puts it ahead of all milestones.
     */
    private UserMilestoneSuggestion milestoneSuggestion = null;
    /**
     * Set after any suggestions response, success or error, so fetchMilestones asks for
     * suggestions at most once until clearState resets it.
     */
    private boolean suggestionsFetched = false;
    /**
     * Starts true and is set again by every successful status update, so fetchHistorySummaries
     * goes to the network instead of returning a cached list.
     */
    private boolean summariesStale = true;

    /**
     * Sent as the string "3" in the numOfMilestones parameter when fetchMilestones is asked to
     * limit the result.
     */
    public final int numOfMilestones = 3;

    /**
     * A new session discards everything cached for the previous user and reloads milestones with
     * the limit applied.
     */
    private BroadcastObserver<Intent> sessionStartObserver = new BroadcastObserver<Intent>() {
        @Override
        public void onChanged(Intent value) {
            clearState();
            fetchMilestones(true);
        }
    };

    /**
     * Unregisters four observers, so after a session ends this manager hears no later session
     * start until registerObservers runs again.
     */
    private BroadcastObserver<Intent> sessionEndObserver = new BroadcastObserver<Intent>() {
        @Override
        public void onChanged(Intent value) {
            BroadcastManager.removeObserver("USER_SESSION_DID_START", sessionStartObserver);
            BroadcastManager.removeObserver("USER_SESSION_DID_END", sessionEndObserver);
            BroadcastManager.removeObserver("USER_FP_TOPIC_UPDATED", topicUpdatedObserver);
            BroadcastManager.removeObserver("UPDATE_USER_MILESTONE_NOTIFICATION", updateMilestoneObserver);

            clearState();
        }
    };

    private BroadcastObserver<Intent> topicUpdatedObserver = new BroadcastObserver<Intent>() {
        @Override
        public void onChanged(Intent value) {
            // Asks for the limited list only when milestones are already loaded and
            // percentPreReqsDone has reached 100; otherwise the full list is requested.
            fetchMilestones(hasMilestonesInfo() && !hasPendingPrerequisites(milestonesInfo));
        }
    };

    private BroadcastObserver<Intent> updateMilestoneObserver = new BroadcastObserver<Intent>() {
        @Override
        public void onChanged(Intent value) {
            // A missing or empty status defaults to the DONE name, so a notification that carries
            // only an id marks that milestone done.
            String userMilestoneId = value.getStringExtra("userMilestoneId");
            String userMilestoneStatus = value.getStringExtra("userMilestoneStatus");
            if (userMilestoneStatus == null || userMilestoneStatus.isEmpty()) {
                userMilestoneStatus = UserMilestone.UserMilestoneStatus.DONE.name();
            }

            updateMilestoneStatus(userMilestoneId, userMilestoneStatus, null);
        }
    };

    public BroadcastObserver<Intent> historyObserver = new BroadcastObserver<Intent>() {
        @Override
        public void onChanged(Intent value) {
            String userMilestoneId = value.getStringExtra("userMilestoneId");
            // Always forces a network reload, bypassing any cached history for this id.
            loadPlanningHistory(userMilestoneId, true, null);
        }
    };

    /**
     * Not synchronized; it relies on being called from one thread, otherwise two instances could
     * be created.
     */
    public static MilestoneManager getInstance() {
        if (instance == null) {
            instance = new MilestoneManager();
        }
        return instance;
    }

    public MilestoneManager() {}

    public UserMilestonesInfo getMilestonesInfo() {
        return milestonesInfo;
    }

    /**
     * Zero when nothing is loaded; otherwise percentPreReqsDone narrowed with an int cast.
     */
    public int getMilestonePercent() {
        return hasMilestonesInfo() ? (int) milestonesInfo.percentPreReqsDone : 0;
    }

    public void updateMilestoneStatus(@NonNull String userMilestoneId, @NonNull String userMilestoneStatus, @Nullable UpdateMilestoneListener listener) {
        updateMilestone(userMilestoneId, userMilestoneStatus, null, listener);
    }

    /**
     * Sends the status change and, on success, patches the cached milestone in place, broadcasts a
     * refresh and reloads the list. The additional info parameter is added only when it is
     * non-empty, so both null and "" leave it off the request.
     */
    public void updateMilestone(@NonNull String userMilestoneId, @NonNull String userMilestoneStatus, @Nullable String additionalInfo, @Nullable UpdateMilestoneListener listener) {
        WebRequest webRequest = new WebRequest(ServerTaskId.UPDATE_USER_MILESTONE.ordinal(), "api/milestone/updateUserMilestoneStatus", UserMilestoneEntity.class);
        webRequest.setParameter("userMilestoneId", userMilestoneId);
        webRequest.setParameter("userMilestoneStatus", userMilestoneStatus);
        if (!TextUtils.isEmpty(additionalInfo)) {
            webRequest.setParameter("additionalInfo", additionalInfo);
        }

        WebServiceTask task = new WebServiceTask(AppContext.getAppContext(), new RemoteCallListener() {
            @Override
            public void onRemoteCallComplete(Object response) {
                // Any successful update invalidates the summaries cache and the shared topics list
                // held by RoadmapTopicsManager before the response is even examined.
                summariesStale = true;
                RoadmapTopicsManager.getInstance().setUserTopicsList(null);
                // Any other response type ends here without calling the listener.
                if (response instanceof UserMilestoneEntity) {
                    UserMilestoneEntity userMilestoneEntity = (UserMilestoneEntity) response;
                    UserMilestone userMilestone = userMilestoneEntity.spData;

                    // The in-place replacement only happens when a loaded topics list exists; the
                    // first element with the same id is replaced and the scan stops there.
                    if (hasMilestonesInfo() && milestonesInfo.topicsList != null) {
                        for (int i = 0; i < milestonesInfo.topicsList.size(); i++) {
                            UserMilestone _userMilestone = milestonesInfo.topicsList.get(i);
                            if (_userMilestone.id.equals(userMilestone.id)) {
                                milestonesInfo.topicsList.set(i, userMilestone);
                                break;
                            }
                        }
                        // Tell observers that data has been updated
                        BroadcastManager.broadcastIntent(new Intent("REFRESH_MILESTONES"));

                        // The reload uses the limit only once prerequisites are at 100 percent,
                        // matching the topic-updated observer.
                        fetchMilestones(!hasPendingPrerequisites(milestonesInfo));

                        // Refresh the history summaries once the milestone is ready for review or done.
                        if (userMilestone.isReadyForReview() || userMilestone.isDone()) {
                            // Because summariesStale was just set, this call always issues a
                            // network request; the null listener means it only refreshes the
                            // cache.
                            fetchHistorySummaries(null);
                        }
                    }

                    // Without a listener the caller learns of the result only through the
                    // REFRESH_MILESTONES broadcast, and only when milestones were already loaded.
                    if (listener != null) {
                        listener.onUpdateUserMilestoneListenerComplete(userMilestone);
                    }
                }

            }

            @Override
            public void onRemoteCallError(int responseId, String responseString, List<PCError> errors) {
                if (listener != null) {
                    listener.onUpdateUserMilestoneListenerError(errors, responseString);
                }
                EventTracker.trackUpdateMilestoneError(responseString);
            }
        }
        );

        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, webRequest);
    }

    /**
     * Uses the cache when possible; see loadPlanningHistory.
     */
    public void requestPlanningHistory(String userMilestoneId, PlanningHistoryListener listener) {
        loadPlanningHistory(userMilestoneId, false, listener);
    }

    /**
     * Loads the milestones list, replacing milestonesInfo with whatever the response carries,
     * including null. Errors are ignored: nothing is broadcast and no suggestions fetch follows.
     */
    public void fetchMilestones(boolean includeNumOfMilestones) {

        WebRequest webRequest = new WebRequest(ServerTaskId.GET_USER_MILESTONES.ordinal(), "api/milestone/getUserMilestones2", UserMilestonesEntity.class);
        // The version parameter is added only when a version code can be read.
        String appVersion = ShareIntents.getVersionCode(AppContext.getAppContext());
        if (appVersion != null) {
            webRequest.setParameter("appVersion", appVersion);
        }
        if (includeNumOfMilestones) {
            webRequest.setParameter("numOfMilestones", Integer.toString(numOfMilestones));
        }

        WebServiceTask task = new WebServiceTask(AppContext.getAppContext(), new RemoteCallListener() {
            @Override
            public void onRemoteCallComplete(Object response) {
                boolean refetch = false;

                if (response instanceof UserMilestonesEntity) {
                    UserMilestonesEntity milestonesEntity = (UserMilestonesEntity) response;
                    // Computed before milestonesInfo is replaced: a refetch happens only on the
                    // first load that returns data with prerequisites below 100 percent. Example:
                    // nothing cached, response at 40 percent, so refetch is true; the second
                    // response finds milestonesInfo set, so refetch stays false and the chain
                    // stops.
                    refetch = (!hasMilestonesInfo() && milestonesEntity.spData != null) && hasPendingPrerequisites(milestonesEntity.spData);

                    // Assigned for every UserMilestonesEntity response, so a response whose spData
                    // is null clears previously loaded milestones.
                    milestonesInfo = milestonesEntity.spData;
                }

                // Tell observers that data has been updated
                BroadcastManager.broadcastIntent(new Intent("REFRESH_MILESTONES"));

                // Fetch again without the milestone limit when the first load still has pending prerequisites
                if (refetch) {
                    // The refetch branch skips suggestions; the second response reaches the
                    // suggestions branch instead.
                    fetchMilestones(false);
                } else if (!suggestionsFetched) {
                    fetchSuggestions();
                }

            }

            @Override
            public void onRemoteCallError(int responseId, String responseString, List<PCError> errors) {
            }
        }
        );

        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, webRequest);
    }

    /**
     * Returns the cached history unless a remote request is forced or nothing is cached under that
     * id. The request always names exactly one milestone.
     */
    public void loadPlanningHistory(String userMilestoneId, boolean remoteRequest, PlanningHistoryListener listener) {
        if (planningHistories.containsKey(userMilestoneId) && !remoteRequest) {
            if (listener != null) {
                listener.onPlanningHistoryRequestComplete(planningHistories.get(userMilestoneId));
            }
            return;
        }

        WebRequest webRequest = new WebRequest(ServerTaskId.GET_USER_MILESTONES_HISTORY.ordinal(), "api/milestone/getUserMilestonesHistory", FPPlanningHistoryEntity.class);
        // Built as a one-element JSON array; for an id abc the value is ["abc"].
        webRequest.setParameter("userMilestoneIds", "[\"" + userMilestoneId + "\"]");

        WebServiceTask task = new WebServiceTask(AppContext.getAppContext(), new RemoteCallListener() {
            @Override
            public void onRemoteCallComplete(Object response) {
                if (response instanceof FPPlanningHistoryEntity) {
                    FPPlanningHistoryEntity historyList = (FPPlanningHistoryEntity) response;
                    if (historyList.spData != null && !historyList.spData.isEmpty()) {
                        for (PlanningHistory history : historyList.spData) {
                            // Every returned history is merged into the cache, replacing an older
                            // entry with the same id; nothing is removed.
                            planningHistories.put(history.id, history);
                        }
                    }
                }

                // The listener receives null when the response held no history for the requested
                // id, including when the response was not the expected entity.
                if (listener != null) {
                    if (planningHistories.containsKey(userMilestoneId)) {
                        listener.onPlanningHistoryRequestComplete(planningHistories.get(userMilestoneId));
                    } else {
                        listener.onPlanningHistoryRequestComplete(null);
                    }
                }

                Intent intent = new Intent("DID_GET_USER_MILESTONE_HISTORY_NOTIFICATION");
                if (planningHistories.containsKey(userMilestoneId)) {
                    PlanningHistory history = planningHistories.get(userMilestoneId);
                    // The extra is true only when the history has a snapshot with input. It is set
                    // only when a history for this id is cached; otherwise the intent carries no
                    // extra.
                    boolean hasWithdrawn = history != null && history.snapshot != null && history.snapshot.input != null;
                    intent.putExtra("DID_GET_USER_MILESTONE_HISTORY_NOTIFICATION_DATA", hasWithdrawn);
                }
                BroadcastManager.broadcastIntent(intent);
            }

            @Override
            public void onRemoteCallError(int responseId, String responseString, List<PCError> errors) {
                if (listener != null) {
                    listener.onPlanningHistoryRequestError(errors, responseString);
                }
                // On error the cache is left untouched and no notification is broadcast.
                EventTracker.trackMilestoneHistoryError(responseString);
            }
        }
        );

        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, webRequest);
    }

    /**
     * Serves cached summaries when they are loaded and not stale; otherwise loads them and clears
     * the stale flag on success.
     */
    public void fetchHistorySummaries(PlanningHistorySummaryListener listener) {
        if (!summariesStale && historySummaries != null) {
            if (listener != null) {
                listener.onPlanningHistoryRequestSummaryComplete(historySummaries);
            }
            return;
        }

        WebRequest webRequest = new WebRequest(ServerTaskId.GET_USER_MILESTONES_HISTORY_SUMMARY.ordinal(), "api/milestone/getUserMilestonesHistorySummary", FPPlanningHistorySummaryEntity.class);

        WebServiceTask task = new WebServiceTask(AppContext.getAppContext(), new RemoteCallListener() {
            @Override
            public void onRemoteCallComplete(Object response) {
                if (response instanceof FPPlanningHistorySummaryEntity) {
                    FPPlanningHistorySummaryEntity summaryEntity = (FPPlanningHistorySummaryEntity) response;
                    historySummaries = summaryEntity.spData.summaries;
                    summariesStale = false;
                }

                // If the response was not a summary entity, the listener gets whatever list was
                // cached before, which may be null.
                if (listener != null) {
                    listener.onPlanningHistoryRequestSummaryComplete(historySummaries);
                }
            }

            @Override
            public void onRemoteCallError(int responseId, String responseString, List<PCError> errors) {
                if (listener != null) {
                    listener.onPlanningHistoryRequestSummaryError(errors, responseString);
                }
            }
        }
        );

        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, webRequest);
    }

    /**
     * Builds the list for display: the suggestion first, if any, then milestones that pass the
     * filter.
     */
    public ArrayList<RoadmapContent> getRoadmapItems(boolean showMissions) {
        ArrayList<RoadmapContent> topicList = new ArrayList<>();

        if (milestoneSuggestion != null) {
            topicList.add(milestoneSuggestion);
        }

        if (hasMilestonesInfo()) {
            if (milestonesInfo.topicsList != null && !milestonesInfo.topicsList.isEmpty()) {
                // True while percentPreReqsDone is below 100, false at 100 or above.
                boolean preReqsDone = hasPendingPrerequisites(milestonesInfo);
                for (UserMilestone topic : milestonesInfo.topicsList) {
                    // A topic is skipped when its prerequisite flag differs from showMissions and
                    // either that value is true or the topic is done, and also whenever it is done
                    // but not ready for review. Example: showMissions false at 100 percent, a
                    // prerequisite not yet done: the first part is true and false, the second is
                    // false, so it is added.
                    if ((topic.isPrerequisite() != showMissions && (preReqsDone || topic.isDone())) ||
                            (topic.isDone() && !topic.isReadyForReview())) {
                        continue;
                    }
                    topicList.add(topic);
                }
            }
        }
        return topicList;
    }

    public boolean hasMilestonesInfo() {
        return milestonesInfo != null;
    }

    /**
     * Removing each observer before adding it keeps a repeated call from registering the same
     * observer twice, provided removeObserver undoes observeForever.
     */
    public void registerObservers() {
        BroadcastManager.removeObserver("USER_SESSION_DID_START", sessionStartObserver);
        BroadcastManager.removeObserver("USER_SESSION_DID_END", sessionEndObserver);
        BroadcastManager.removeObserver("USER_FP_TOPIC_UPDATED", topicUpdatedObserver);
        BroadcastManager.removeObserver("UPDATE_USER_MILESTONE_NOTIFICATION", updateMilestoneObserver);
        BroadcastManager.removeObserver("GET_USER_MILESTONE_HISTORY_NOTIFICATION", historyObserver);

        BroadcastManager.observeForever("USER_SESSION_DID_START", sessionStartObserver);
        BroadcastManager.observeForever("USER_SESSION_DID_END", sessionEndObserver);
        BroadcastManager.observeForever("USER_FP_TOPIC_UPDATED", topicUpdatedObserver);
        BroadcastManager.observeForever("UPDATE_USER_MILESTONE_NOTIFICATION", updateMilestoneObserver);
        BroadcastManager.observeForever("GET_USER_MILESTONE_HISTORY_NOTIFICATION", historyObserver);
    }

    /**
     * Keeps only the first suggestion returned. A success with an empty or missing list leaves any
     * earlier suggestion in place, while an error clears it; an error broadcasts nothing.
     */
    public void fetchSuggestions() {
        WebRequest webRequest = new WebRequest(ServerTaskId.GET_MILESTONE_SUGGESTIONS.ordinal(), "api/milestone/getMilestoneSuggestions", MilestoneSuggestionsEntity.class);
        WebServiceTask task = new WebServiceTask(AppContext.getAppContext(), new RemoteCallListener() {
            @Override
            public void onRemoteCallComplete(Object response) {
                suggestionsFetched = true;
                if (response instanceof MilestoneSuggestionsEntity) {
                    MilestoneSuggestionsEntity suggestionsEntity = (MilestoneSuggestionsEntity) response;
                    ArrayList<UserMilestoneSuggestion> suggestions = suggestionsEntity.spData.suggestions;
                    if (suggestions != null && suggestions.size() > 0) {
                        milestoneSuggestion = suggestions.get(0);
                    }
                }
                BroadcastManager.broadcastIntent(new Intent("REFRESH_MILESTONES"));
            }

            @Override
            public void onRemoteCallError(int responseId, String responseString, List<PCError> errors) {
                milestoneSuggestion = null;
                suggestionsFetched = true;
            }
        }
        );

        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, webRequest);
    }

    /**
     * Broadcasts so that screens drop the suggestion from their lists.
     */
    public void clearSuggestion() {
        milestoneSuggestion = null;
        BroadcastManager.broadcastIntent(new Intent("REFRESH_MILESTONES"));
    }

    /**
     * An empty or null milestone id reports completion right away without sending anything.
     */
    public void uploadDocument(String userMilestoneId, Uri fileUri, Map<String, String> urlParams, UploadDocumentListener listener) {
        if (TextUtils.isEmpty(userMilestoneId)) {
            if (listener != null) {
                listener.onUploadMilestoneDocumentComplete();
            }
            return;
        }

        WebRequest webRequest = new WebRequest(ServerTaskId.UPLOAD_DOCUMENT.ordinal(), "api/filecabinet/uploadMilestoneDocument", FPUploadMilestoneDocumentEntity.class);
        webRequest.setParameter("userMilestoneId", userMilestoneId);
        webRequest.setUriParameter("uploadDocument", fileUri);

        // Extra parameters are copied onto the request one key at a time after the milestone id
        // and file.
        if (urlParams != null && !urlParams.isEmpty()) {
            for (String key : urlParams.keySet()) {
                String value = urlParams.get(key);
                webRequest.setParameter(key, value);
            }
        }

        WebServiceTask task = new WebServiceTask(AppContext.getAppContext(), new RemoteCallListener() {
            @Override
            public void onRemoteCallComplete(Object response) {
                if (response instanceof FPUploadMilestoneDocumentEntity) {
                    FPUploadMilestoneDocumentEntity documentEntity = (FPUploadMilestoneDocumentEntity) response;
                    // The uploaded document is put at the front of the cached history's list, and
                    // only when that history is cached; otherwise the next history load is what
                    // shows it.
                    if (planningHistories.containsKey(userMilestoneId)) {
                        planningHistories.get(userMilestoneId).documents.add(0, documentEntity.spData);
                    }
                }

                if (listener != null) {
                    listener.onUploadMilestoneDocumentComplete();
                }
            }

            @Override
            public void onRemoteCallError(int responseId, String responseString, List<PCError> errors) {
                if (listener != null) {
                    listener.onUploadMilestoneDocumentError(responseString);
                }
            }
        }
        );

        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, webRequest);
    }

    /**
     * True only for loaded info below 100 percent: 99 gives true, 100 gives false, and null gives
     * false.
     */
    public static boolean hasPendingPrerequisites(UserMilestonesInfo user) {
        return user != null && user.percentPreReqsDone < 100;
    }

    /**
     * Thin wrapper that forwards the raw response or error to the callback; with a null callback
     * the request is sent and its result dropped.
     */
    public void submitMilestoneMessage(String userMilestoneId, String userMilestoneMessage, RemoteCallListener callback) {
        WebRequest webRequest = new WebRequest(ServerTaskId.SUBMIT_MILESTONE_MSG.ordinal(), "api/financialplanner/submitMilestoneMessage", BaseWebEntity.class);
        webRequest.setParameter("userMilestoneId", userMilestoneId);
        webRequest.setParameter("userMilestoneMessage", userMilestoneMessage);

        WebServiceTask task = new WebServiceTask(AppContext.getAppContext(), new RemoteCallListener() {
            @Override
            public void onRemoteCallComplete(Object response) {
                if (callback != null) {
                    callback.onRemoteCallComplete(response);
                }
            }

            @Override
            public void onRemoteCallError(int responseId, String responseString, List<PCError> errors) {
                if (callback != null) {
                    callback.onRemoteCallError(responseId, responseString, errors);
                }
            }
        }
        );
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, webRequest);
    }

    /**
     * Resets every cache and flag, so the next fetchMilestones counts as a first load that may
     * refetch and will ask for suggestions again.
     */
    private void clearState() {
        planningHistories.clear();
        historySummaries = null;
        summariesStale = true;
        milestonesInfo = null;
        suggestionsFetched = false;
        milestoneSuggestion = null;
    }

    public interface UploadDocumentListener {
        void onUploadMilestoneDocumentComplete();

        void onUploadMilestoneDocumentError(String error);
    }

    public interface UpdateMilestoneListener {
        /**
         * Called only after a successful update response of the expected type.
         */
        void onUpdateUserMilestoneListenerComplete(@Nullable UserMilestone milestone);

        void onUpdateUserMilestoneListenerError(@Nullable List<PCError> errors, String message);
    }

    public interface PlanningHistorySummaryListener {
        /**
         * The list may be null if no summaries have ever been loaded successfully.
         */
        void onPlanningHistoryRequestSummaryComplete(List<PlanningHistorySummary> historySummaries);

        void onPlanningHistoryRequestSummaryError(List<PCError> errors, String message);
    }

    public interface PlanningHistoryListener {
        /**
         * Receives null when no history exists for the requested id.
         */
        void onPlanningHistoryRequestComplete(PlanningHistory history);

        void onPlanningHistoryRequestError(List<PCError> errors, String message);
    }
}
