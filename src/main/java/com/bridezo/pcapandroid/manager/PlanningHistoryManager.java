/*
 * Keeps a process-wide, in-memory cache of a user's planning milestones, per-milestone history,
 * history summaries and one milestone suggestion, and keeps that cache in line with the server
 * through asynchronous web requests. Broadcast observers tie the cache to session start and end,
 * topic changes and milestone update or history notifications. Most successful fetches or updates
 * write into the shared fields and then send a REFRESH_MILESTONES or other broadcast so screens
 * can re-read the state. Callers pass listener interfaces for one-off results, while the cached
 * fields and the getters built on them serve later reads. registerReceivers must run before any
 * broadcast-driven reload happens.
 */
package com.bridezo.pcapandroid.manager;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.core.AppContext;
import app.core.ShareIntents;

import com.bridezo.pcapandroid.core.manager.BaseLoginManager;
import com.bridezo.pcapandroid.core.model.PCError;
import com.bridezo.pcapandroid.core.net.RemoteCallListener;
import com.bridezo.pcapandroid.core.net.ServerTaskId;
import com.bridezo.pcapandroid.core.net.WebRequest;
import com.bridezo.pcapandroid.core.net.WebServiceTask;
import com.bridezo.pcapandroid.core.net.entity.BaseWebEntity;
import com.bridezo.pcapandroid.model.financialplanning.PlanningHistory;
import com.bridezo.pcapandroid.model.financialplanning.PlanningHistorySummary;
import com.bridezo.pcapandroid.model.financialplanning.RoadmapContent;
import com.bridezo.pcapandroid.model.financialplanning.UserMilestone;
import com.bridezo.pcapandroid.model.financialplanning.UserMilestoneSuggestion;
import com.bridezo.pcapandroid.model.financialplanning.UserMilestonesInfo;
import com.bridezo.pcapandroid.net.entity.FPPlanningHistoryEntity;
import com.bridezo.pcapandroid.net.entity.FPPlanningHistorySummaryEntity;
import com.bridezo.pcapandroid.net.entity.FPUploadMilestoneDocumentEntity;
import com.bridezo.pcapandroid.net.entity.MilestoneSuggestionsEntity;
import com.bridezo.pcapandroid.net.entity.UserMilestoneEntity;
import com.bridezo.pcapandroid.net.entity.UserMilestonesEntity;
import com.bridezo.pcapandroid.net.entity.classes.GenerateStrategyRecommendationEntity;
import com.bridezo.pcapandroid.pwpersonalstrategy.model.StrategyRecommendation;
import com.bridezo.pcapandroid.util.broadcast.BroadcastRegistry;
import com.bridezo.pcapandroid.util.broadcast.BroadcastObserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.core.AnalyticsTracker;

import strategy.PlanningHistoryCallbacks;

public class PlanningHistoryManager {

    /**
     * Request parameter that caps how many milestones getUserMilestones asks for; it is only sent
     * when the default count is used.
     */
    public static final String NUM_OF_MILESTONES = "numOfMilestones";
    public static final String API_GET_USER_MILESTONES_HISTORY = "api/milestone/getUserMilestonesHistory";
    public static final String API_GET_USER_MILESTONES_HISTORY_SUMMARY = "api/milestone/getUserMilestonesHistorySummary";
    public static final String API_GET_USER_MILESTONES = "api/milestone/getUserMilestones2";
    public static final String API_UPDATE_USER_MILESTONE = "api/milestone/updateUserMilestoneStatus";
    public static final String API_SUBMIT_MILESTONE_MSG = "api/financialplanner/submitMilestoneMessage";
    public static final String API_UPLOAD_MILESTONE_DOCUMENT = "api/filecabinet/uploadMilestoneDocument";
    public static final String API_GET_MILESTONE_SUGGESTIONS = "api/milestone/getMilestoneSuggestions";

    /**
     * Value sent as numOfMilestones when getUserMilestones is called with useDefaultCount true, so
     * a trimmed fetch asks for "3".
     */
    public final int defaultMilestoneCount = 3;

    /**
     * Created lazily by getInstance on first use and then reused; clearCachedData resets its
     * contents but never replaces the instance.
     */
    public static PlanningHistoryManager sharedInstance;

    /**
     * Last milestone list from getUserMilestones; null means nothing is loaded yet, which
     * hasLoadedMilestones, isPreReqMode and getRoadmapContent all test for.
     */
    public UserMilestonesInfo milestonesInfo = null;
    /**
     * Planning histories keyed by milestone id, filled by getUserMilestoneHistory and extended in
     * place by uploadMilestoneDocument.
     */
    public HashMap<String, PlanningHistory> mPlanningHistoryMap = new HashMap<>();
    public List<PlanningHistorySummary> mPlanningHistorySummaryList = null;
    /**
     * Forces the next getUserMilestonesHistorySummary call to hit the network; set by
     * clearCachedData and by every successful milestone update, cleared only when a summary
     * response arrives.
     */
    public boolean summaryStale = true;

    public UserMilestoneSuggestion suggestion = null;
    /**
     * Becomes true once a suggestions request has finished, by success or error, and is reset only
     * by clearCachedData; getUserMilestones asks for suggestions only while it is false.
     */
    public boolean suggestionLoading = false;

    public static PlanningHistoryManager getInstance() {
        if(sharedInstance == null) sharedInstance = new PlanningHistoryManager();
        return sharedInstance;
    }

    /**
     * Each observer is unregistered before it is registered again, so calling this more than once
     * does not attach an observer twice. It must be called again after a session ends, because
     * sessionEndReceiver detaches most of these observers.
     */
    public void registerReceivers() {
        BroadcastRegistry.unregister("USER_SESSION_DID_START", sessionStartReceiver);
        BroadcastRegistry.unregister("USER_SESSION_DID_END", sessionEndReceiver);
        BroadcastRegistry.unregister("USER_FP_TOPIC_UPDATED", topicUpdatedReceiver);
        BroadcastRegistry.unregister("UPDATE_USER_MILESTONE_NOTIFICATION", milestoneUpdateReceiver);
        BroadcastRegistry.unregister("GET_USER_MILESTONE_HISTORY_NOTIFICATION", milestoneHistoryReceiver);
        BroadcastRegistry.register("USER_SESSION_DID_START", sessionStartReceiver);
        BroadcastRegistry.register("USER_SESSION_DID_END", sessionEndReceiver);
        BroadcastRegistry.register("USER_FP_TOPIC_UPDATED", topicUpdatedReceiver);
        BroadcastRegistry.register("UPDATE_USER_MILESTONE_NOTIFICATION", milestoneUpdateReceiver);
        BroadcastRegistry.register("GET_USER_MILESTONE_HISTORY_NOTIFICATION", milestoneHistoryReceiver);
    }

    /**
     * On session start, drops data left from any earlier user and reloads milestones using the
     * default count.
     */
    public BroadcastObserver<Intent> sessionStartReceiver = new BroadcastObserver<Intent>() {
        @Override
        public void onChanged(Intent intent) {
            clearCachedData();
            getUserMilestones(true);
        }
    };

    /**
     * Detaches four of the five observers and empties the cache; milestoneHistoryReceiver stays
     * registered.
     */
    public BroadcastObserver<Intent> sessionEndReceiver = new BroadcastObserver<Intent>() {
        @Override
        public void onChanged(Intent intent) {
            BroadcastRegistry.unregister("USER_SESSION_DID_START", sessionStartReceiver);
            BroadcastRegistry.unregister("USER_SESSION_DID_END", sessionEndReceiver);
            BroadcastRegistry.unregister("USER_FP_TOPIC_UPDATED", topicUpdatedReceiver);
            BroadcastRegistry.unregister("UPDATE_USER_MILESTONE_NOTIFICATION", milestoneUpdateReceiver);
            clearCachedData();
        }
    };

    /**
     * Asks for the default count only when milestones are already loaded and not in pre-req mode.
     * For example, with nothing loaded or 60% of pre-reqs done, getUserMilestones(false) is sent
     * without a count limit.
     */
    public BroadcastObserver<Intent> topicUpdatedReceiver = new BroadcastObserver<Intent>() {
        @Override
        public void onChanged(Intent intent) {
            getUserMilestones(hasLoadedMilestones() && !isPreReqMode(milestonesInfo));
        }
    };

    /**
     * A missing or empty status in the intent defaults to DONE. No listener is passed, so the
     * result is seen only through the cache and the broadcasts sent by updateUserMilestone.
     */
    public BroadcastObserver<Intent> milestoneUpdateReceiver = new BroadcastObserver<Intent>() {
        @Override
        public void onChanged(Intent intent) {
            String userMilestoneId = intent.getStringExtra("userMilestoneId");
            String userMilestoneStatus = intent.getStringExtra("userMilestoneStatus");
            if(userMilestoneStatus == null || userMilestoneStatus.isEmpty()) {
                userMilestoneStatus = UserMilestone.UserMilestoneStatus.DONE.name();
            }
            updateUserMilestone(userMilestoneId, userMilestoneStatus, null);
        }
    };

    /**
     * Always bypasses the history cache; the outcome comes back only through the
     * DID_GET_USER_MILESTONE_HISTORY_NOTIFICATION broadcast sent by getUserMilestoneHistory.
     */
    public BroadcastObserver<Intent> milestoneHistoryReceiver = new BroadcastObserver<Intent>() {
        @Override
        public void onChanged(Intent intent) {
            String userMilestoneId = intent.getStringExtra("userMilestoneId");
            getUserMilestoneHistory(userMilestoneId, true, null);
        }
    };

    /**
     * Resetting suggestionLoading here is what allows one more suggestions fetch after the next
     * milestone load.
     */
    public final void clearCachedData() {
        mPlanningHistoryMap.clear();
        mPlanningHistorySummaryList = null;
        summaryStale = true;
        milestonesInfo = null;
        suggestionLoading = false;
        suggestion = null;
    }

    public UserMilestonesInfo getMilestonesInfo() {
        return this.milestonesInfo;
    }

    /**
     * Returns 0 when nothing is loaded; the (int) cast drops any fractional part, so 99.9 would be
     * reported as 99.
     */
    public int getPercentPreReqsDone() {
        return hasLoadedMilestones() ? (int)milestonesInfo.percentPreReqsDone : 0;
    }

    /**
     * Null counts as not in pre-req mode; any value below 100 counts as pre-req mode, so 99.5 is
     * still pre-req while 100 is not.
     */
    public static boolean isPreReqMode(@Nullable UserMilestonesInfo milestonesInfo) {
        return milestonesInfo != null && milestonesInfo.percentPreReqsDone < 100;
    }

    public boolean hasLoadedMilestones() {
        return milestonesInfo != null;
    }

    /**
     * suggestionLoading is left as it is, so the cleared suggestion is not fetched again until
     * clearCachedData runs.
     */
    public void clearSuggestion() {
        suggestion = null;
        BroadcastRegistry.send(new Intent("REFRESH_MILESTONES"));
    }

    /**
     * Builds the list shown as the roadmap, with the suggestion first when there is one. A
     * milestone of the other kind (prerequisite versus not) is kept only outside pre-req mode and
     * only while it is not done. Done milestones of either kind appear only when ready for review.
     * For example, with getPreReqs false and 100% of pre-reqs done, an unfinished prerequisite is
     * included, while a done non-prerequisite that is not in review is dropped.
     */
    public ArrayList<RoadmapContent> getRoadmapContent(boolean getPreReqs) {
        ArrayList<RoadmapContent> topics = new ArrayList<>();
        if(suggestion != null) {
            topics.add(suggestion);
        }
        if(hasLoadedMilestones() && milestonesInfo.topicsList != null && !milestonesInfo.topicsList.isEmpty()) {
            boolean preReqMode = isPreReqMode(milestonesInfo);
            for(UserMilestone topic : milestonesInfo.topicsList) {
                if(topic.isPrerequisite() != getPreReqs) {
                    if(preReqMode || topic.isDone()) {
                        // in Pre-Req mode, or if DONE, skip milestones of the other type
                        continue;
                    }
                }
                if(topic.isDone() && !topic.isReadyForReview()) {
                    // skip completed topics that are not in review
                    continue;
                }
                topics.add(topic);
            }
        }
        return topics;
    }

    /**
     * Only the first suggestion in the response is kept. The cached suggestion stays unchanged
     * when the list is empty or the response is of another type.
     */
    public void getMilestoneSuggestions() {
        WebRequest request = new WebRequest(ServerTaskId.GET_MILESTONE_SUGGESTIONS.ordinal(), API_GET_MILESTONE_SUGGESTIONS, MilestoneSuggestionsEntity.class);
        WebServiceTask task = new WebServiceTask(AppContext.getContext(), new RemoteCallListener() {

            @Override
            public void onRemoteCallComplete(Object response) {
                // Set before the response is checked, so a response of an unexpected type also
                // counts as a finished attempt.
                PlanningHistoryManager.this.suggestionLoading = true;
                if(response instanceof MilestoneSuggestionsEntity) {
                    MilestoneSuggestionsEntity entity = (MilestoneSuggestionsEntity)response;
                    ArrayList<UserMilestoneSuggestion> suggestions = entity.spData.suggestions;
                    if(suggestions != null && suggestions.size() > 0) {
                        // use the first suggestion
                        PlanningHistoryManager.this.suggestion = suggestions.get(0);
                    }
                }
                // Sent whether or not a suggestion was found, so screens re-read getRoadmapContent
                // in either case.
                BroadcastRegistry.send(new Intent("REFRESH_MILESTONES"));
            }

            @Override
            public void onRemoteCallError(int i, String s, List<PCError> list) {
                PlanningHistoryManager.this.suggestion = null;
                PlanningHistoryManager.this.suggestionLoading = true;
                // even if API fails, we don't want to keep trying,
                // so we set this boolean to true
            }
        });
        // The thread pool executor lets this request run alongside other requests instead of
        // waiting on AsyncTask's serial executor.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new WebRequest[]{request});
    }

    /**
     * Fetches milestones into milestonesInfo; useDefaultCount adds numOfMilestones=3, otherwise no
     * count is sent. The app version is sent only when it can be read.
     */
    public void getUserMilestones(boolean useDefaultCount) {
        WebRequest request = new WebRequest(ServerTaskId.GET_USER_MILESTONES.ordinal(), API_GET_USER_MILESTONES, UserMilestonesEntity.class);
        String appVersion = ShareIntents.getVersionName(AppContext.getContext());
        if(appVersion != null) request.setParameter("appVersion", appVersion);
        if(useDefaultCount) {
            request.setParameter(NUM_OF_MILESTONES, Integer.toString(defaultMilestoneCount));
        }
        WebServiceTask task = new WebServiceTask(AppContext.getContext(), new RemoteCallListener() {

            @Override
            public void onRemoteCallComplete(Object response) {
                boolean fetchAll = false;
                if(response instanceof UserMilestonesEntity) {
                    UserMilestonesEntity entity = (UserMilestonesEntity)response;
                    // fetchAll is chosen only for the first load, when nothing was cached before.
                    // Example: with milestonesInfo null and percentPreReqsDone 40, fetchAll
                    // becomes true and a second getUserMilestones(false) follows. When that second
                    // response arrives milestonesInfo is no longer null, so fetchAll stays false
                    // and the chain goes on to suggestions instead of looping.
                    if(!hasLoadedMilestones() && entity.spData != null && isPreReqMode(entity.spData)) {
                        fetchAll = true;
                    }
                    // An entity whose spData is null still replaces the cache, leaving the manager
                    // in the not-loaded state.
                    milestonesInfo = entity.spData;
                }
                // Sent before any follow-up request, so screens see the trimmed list at once and
                // refresh again when the full list arrives.
                BroadcastRegistry.send(new Intent("REFRESH_MILESTONES"));
                if (fetchAll) {
                    // the user is in PreReq mode, so load all milestones at once
                    getUserMilestones(false);
                } else if(!suggestionLoading) {
                    // fetch milestone suggestions once
                    getMilestoneSuggestions();
                }
            }

            // Errors are ignored, so the cached milestones and suggestion state stay as they were.
            @Override
            public void onRemoteCallError(int i, String s, List<PCError> list) {
            }
        });
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new WebRequest[]{request});
    }

    /**
     * Result callback for updateUserMilestone; the complete callback fires only when the response
     * is a UserMilestoneEntity.
     */
    public interface UpdateUserMilestoneListener {
        void onUpdateUserMilestoneListenerComplete(@Nullable UserMilestone milestone);
        void onUpdateUserMilestoneListenerError(@Nullable List<PCError> errors, String message);
    }

    /**
     * Result callback for getUserMilestonesHistorySummary; on a cache hit the complete callback
     * runs synchronously inside the call.
     */
    public interface PlanningHistoryRequestSummaryListener {
        void onPlanningHistoryRequestSummaryComplete(List<PlanningHistorySummary> summaries);
        void onPlanningHistoryRequestSummaryError(List<PCError> errors, String message);
    }

    /**
     * Result callback for getUserMilestoneHistory; the history passed on completion may be null
     * when the server did not return the requested id.
     */
    public interface PlanningHistoryRequestListener {
        void onPlanningHistoryRequestComplete(PlanningHistory history);
        void onPlanningHistoryRequestError(List<PCError> errors, String message);
    }

    /**
     * Asks the server for a strategy recommendation and then records it on the user's
     * strategy-review milestone. The listener hears success only after the milestone update also
     * succeeds. task.execute places this request on AsyncTask's default serial executor.
     */
    public void generateStrategyRecommendation(@Nullable PlanningHistoryCallbacks.StrategyRecommendationListener listener) {
        WebRequest request = new WebRequest(ServerTaskId.GENERATE_STRATEGY_RECOMMENDATION.ordinal(), "api/strategy/generateStrategyRecommendation", GenerateStrategyRecommendationEntity.class);
        WebServiceTask task = new WebServiceTask(AppContext.getContext(), new RemoteCallListener() {
            @Override
            public void onRemoteCallComplete(Object o) {
                // When the user is no longer authenticated, the response is dropped and the
                // listener is never called.
                if (!BaseLoginManager.getInstance().isUserAuthenticatedLoginSuccess())
                    return;
                if (o instanceof GenerateStrategyRecommendationEntity) {
                    GenerateStrategyRecommendationEntity entity = (GenerateStrategyRecommendationEntity) o;
                    // Chooses the status from the stage, ignoring case. For example,
                    // "strategy_review_no_rec" marks the milestone DONE, and any other stage marks
                    // it IN_PROGRESS.
                    UserMilestone.UserMilestoneStatus status = entity.spData.stage.equalsIgnoreCase("STRATEGY_REVIEW_NO_REC")
                            ? UserMilestone.UserMilestoneStatus.DONE : UserMilestone.UserMilestoneStatus.IN_PROGRESS;
                    updateStrategyReviewMilestoneStatus(entity.spData, status, new PlanningHistoryCallbacks.RecommendationActionListener() {
                        @Override
                        public void onRecommendationActionSuccess() {
                            if (listener != null) {
                                listener.onGenerateStrategyRecommendationSuccess();
                            }
                        }

                        @Override
                        public void onRecommendationActionError(String errorMessage) {
                            if (listener != null) {
                                listener.onGenerateStrategyRecommendationError(errorMessage);
                            }
                        }
                    });
                }
            }

            @Override
            public void onRemoteCallError(int i, String s, List<PCError> list) {
                if (listener != null) {
                    listener.onGenerateStrategyRecommendationError(s);
                }
            }
        });
        task.execute(new WebRequest[]{request});
    }

    /**
     * Packs the recommended and current strategy names into a JSON string sent as additionalInfo.
     * For example, isSRIStrategy true, recommended Growth and current Balanced give
     * {"isSRIStrategy":true,"recommended":"Growth","current":"Balanced"}. The names are inserted
     * as they are, without escaping.
     */
    public void updateStrategyReviewMilestoneStatus(@NonNull StrategyRecommendation.StrategyRecommendationResult recommendation, UserMilestone.UserMilestoneStatus status, @Nullable final PlanningHistoryCallbacks.RecommendationActionListener listener) {
        StrategyRecommendation.StrategyRecommendationAllocation allocations = recommendation.allocation;
        boolean isSRIStrategy = allocations.recommended.isSRIStrategy;
        String strategyRecommended = allocations.recommended.name;
        String strategyCurrent = allocations.current.name;

        String info = String.format("{\"isSRIStrategy\":%s,\"recommended\":\"%s\",\"current\":\"%s\"}",
                isSRIStrategy, strategyRecommended, strategyCurrent);

        getInstance().updateUserMilestone(recommendation.userMilestoneId, status.name(), info, new UpdateUserMilestoneListener() {
            @Override
            public void onUpdateUserMilestoneListenerComplete(@Nullable UserMilestone milestone) {
                // UPDATED_RETIREMENT_PLAN is broadcast before the listener is told, and only after
                // a successful update.
                BroadcastRegistry.send(new Intent("UPDATED_RETIREMENT_PLAN"));
                if (listener != null) {
                    listener.onRecommendationActionSuccess();
                }
            }

            @Override
            public void onUpdateUserMilestoneListenerError(@Nullable List<PCError> errors, String message) {
                if (listener != null) {
                    listener.onRecommendationActionError(message);
                }
            }
        });
    }

    /**
     * Same as the four-argument form, with no additionalInfo sent.
     */
    public void updateUserMilestone(@NonNull final String planningHistoryId, @NonNull String status, @Nullable final UpdateUserMilestoneListener listener) {
        updateUserMilestone(planningHistoryId, status, null, listener);
    }

    /**
     * Sends the new status to the server. An empty or null additionalInfo is left out of the
     * request rather than sent blank.
     */
    public void updateUserMilestone(@NonNull final String planningHistoryId, @NonNull String status, @Nullable String additionalInfo, @Nullable final UpdateUserMilestoneListener listener) {
        WebRequest request = new WebRequest(ServerTaskId.UPDATE_USER_MILESTONE.ordinal(), API_UPDATE_USER_MILESTONE, UserMilestoneEntity.class);
        request.setParameter("userMilestoneId", planningHistoryId);
        request.setParameter("userMilestoneStatus", status);
        if (!TextUtils.isEmpty(additionalInfo)) {
            request.setParameter("additionalInfo", additionalInfo);
        }

        WebServiceTask task = new WebServiceTask(AppContext.getContext(), new RemoteCallListener() {
            @Override
            public void onRemoteCallComplete(Object response) {
                // Any successful update may change the history summaries, so the next summary
                // request must go back to the server.
                summaryStale = true;

                TopicRankerManager.getInstance().setUserTopics(null);

                if (response instanceof UserMilestoneEntity) {
                    UserMilestoneEntity updateMilestoneEntity = (UserMilestoneEntity) response;
                    UserMilestone updatedMilestone = updateMilestoneEntity.spData;

                    // Cache upkeep runs only when milestones are loaded. When they are not, the
                    // listener is still told, but no broadcast or reload happens.
                    if (hasLoadedMilestones() && milestonesInfo.topicsList != null) {
                        for (int i = 0; i < milestonesInfo.topicsList.size(); ++i) {
                            UserMilestone toCheck = milestonesInfo.topicsList.get(i);
                            // Swaps in the server's copy of the milestone at the same index so the
                            // order of topicsList is kept. When no id matches, the list is left as
                            // it is.
                            if (toCheck.id.equals(updatedMilestone.id)) {
                                milestonesInfo.topicsList.set(i, updatedMilestone);
                                break;
                            }
                        }
                        BroadcastRegistry.send(new Intent("REFRESH_MILESTONES"));

                        // reload milestones
                        getUserMilestones(!isPreReqMode(milestonesInfo));
                        if(updatedMilestone.isReadyForReview() || updatedMilestone.isDone()) {
                            // when milestone is 'ready for review', or 'done',
                            // update milestone summaries
                            getUserMilestonesHistorySummary(null);
                        }
                    }

                    if (listener != null) {
                        listener.onUpdateUserMilestoneListenerComplete(updatedMilestone);
                    }
                }
            }

            // The error is passed to the listener first, and its message is then logged to
            // analytics.
            @Override
            public void onRemoteCallError(int i, String s, List<PCError> list) {
                if (listener != null) {
                    listener.onUpdateUserMilestoneListenerError(list, s);
                }
                AnalyticsTracker.logEvent(s);
            }
        });
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new WebRequest[]{request});
    }

    /**
     * Sends a message tied to one milestone and hands both outcomes to the caller's listener
     * unchanged; the cache is not touched. A null listener makes the call fire-and-forget.
     */
    public void submitMilestoneMsg(String planningHistoryId, String msg, final RemoteCallListener listener) {
        WebRequest request = new WebRequest(ServerTaskId.SUBMIT_MILESTONE_MSG.ordinal(), API_SUBMIT_MILESTONE_MSG, BaseWebEntity.class);
        request.setParameter("userMilestoneId", planningHistoryId);
        request.setParameter("userMilestoneMessage", msg);

        WebServiceTask task = new WebServiceTask(AppContext.getContext(), new RemoteCallListener() {

            @Override
            public void onRemoteCallComplete(Object response) {
                if (listener != null) {
                    listener.onRemoteCallComplete(response);
                }
            }

            @Override
            public void onRemoteCallError(int invokeId, String message, List<PCError> pcErrors) {
                if (listener != null) {
                    listener.onRemoteCallError(invokeId, message, pcErrors);
                }
            }
        });
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new WebRequest[]{request});
    }

    /**
     * Result callback for uploadMilestoneDocument; the error callback receives only the message,
     * not the error list.
     */
    public interface UploadMilestoneDocumentListener {
        void onUploadMilestoneDocumentComplete();
        void onUploadMilestoneDocumentError(String errorMessage);
    }

    /**
     * Uploads the file at uri for a milestone. Each entry of params is added as an extra request
     * parameter.
     */
    public void uploadMilestoneDocument(String milestoneId, Uri uri, Map<String, String> params, final UploadMilestoneDocumentListener listener) {

        // An empty or null milestone id sends no request, and the listener is told the upload
        // completed.
        if (TextUtils.isEmpty(milestoneId)) {
            if (listener != null) {
                listener.onUploadMilestoneDocumentComplete();
            }
            return;
        }

        WebRequest request = new WebRequest(ServerTaskId.UPLOAD_DOCUMENT.ordinal(), API_UPLOAD_MILESTONE_DOCUMENT, FPUploadMilestoneDocumentEntity.class);
        request.setParameter("userMilestoneId", milestoneId);
        request.setUriParameter("uploadDocument", uri);
        if(params != null && !params.isEmpty()) {
            for(String key : params.keySet()) {
                String value = params.get(key);
                request.setParameter(key, value);
            }
        }
        WebServiceTask task = new WebServiceTask(AppContext.getContext(), new RemoteCallListener() {

            @Override
            public void onRemoteCallComplete(Object response) {
                if (response instanceof FPUploadMilestoneDocumentEntity) {
                    FPUploadMilestoneDocumentEntity uploadResponse = (FPUploadMilestoneDocumentEntity)response;
                    // The uploaded document is added to the front of the cached history only when
                    // that history is already cached; otherwise the next history fetch brings it
                    // in.
                    if(mPlanningHistoryMap.containsKey(milestoneId)) {
                        mPlanningHistoryMap.get(milestoneId).documents.add(0, uploadResponse.spData);
                    }
                }

                if (listener != null) {
                    listener.onUploadMilestoneDocumentComplete();
                }
            }

            @Override
            public void onRemoteCallError(int invokeId, String message, List<PCError> pcErrors) {
                if (listener != null) {
                    listener.onUploadMilestoneDocumentError(message);
                }
            }
        });
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new WebRequest[]{request});
    }

    /**
     * Same as the three-argument form with reload false, so a cached history is returned without a
     * request.
     */
    public void getUserMilestoneHistory(String planningHistoryId, PlanningHistoryRequestListener listener) {
        getUserMilestoneHistory(planningHistoryId, false, listener);
    }

    /**
     * On a cache hit without reload, the listener runs synchronously and no broadcast is sent.
     * Otherwise the id goes to the server as a one-element JSON array, for example abc becomes
     * ["abc"].
     */
    public void getUserMilestoneHistory(String planningHistoryId, boolean reload, final PlanningHistoryRequestListener listener) {
        if(mPlanningHistoryMap.containsKey(planningHistoryId) && !reload) {
            if(listener != null) {
                listener.onPlanningHistoryRequestComplete(mPlanningHistoryMap.get(planningHistoryId));
            }
        } else {
            WebRequest request = new WebRequest(ServerTaskId.GET_USER_MILESTONES_HISTORY.ordinal(), API_GET_USER_MILESTONES_HISTORY, FPPlanningHistoryEntity.class);

            String historyIds = "[\"" + planningHistoryId + "\"]";
            request.setParameter("userMilestoneIds", historyIds);

            WebServiceTask task = new WebServiceTask(AppContext.getContext(), new RemoteCallListener() {

                @Override
                public void onRemoteCallComplete(Object response) {
                    if(response instanceof FPPlanningHistoryEntity) {
                        FPPlanningHistoryEntity planningHistoryEntity = (FPPlanningHistoryEntity)response;
                        List<PlanningHistory> list = planningHistoryEntity.spData;
                        if(list != null && !list.isEmpty()) {
                            // Every history in the response is cached under its own id, including
                            // any the caller did not ask for.
                            for (PlanningHistory item : list) {
                                mPlanningHistoryMap.put(item.id, item);
                            }
                        }
                    }

                    if (listener != null) {
                        // Reads the map rather than the response, so a server reply that leaves
                        // out the id yields null. A stale cached entry from earlier is returned
                        // when present.
                        if(mPlanningHistoryMap.containsKey(planningHistoryId)) {
                            listener.onPlanningHistoryRequestComplete(mPlanningHistoryMap.get(planningHistoryId));
                        } else {
                            listener.onPlanningHistoryRequestComplete(null);
                        }
                    }

                    Intent result = new Intent("DID_GET_USER_MILESTONE_HISTORY_NOTIFICATION");
                    // The boolean extra is added only when the id is cached. It is true only when
                    // the history has a snapshot with input, so a listener on this broadcast can
                    // tell a missing entry (no extra) from an incomplete one (false).
                    if(mPlanningHistoryMap.containsKey(planningHistoryId)) {
                        PlanningHistory history = mPlanningHistoryMap.get(planningHistoryId);
                        boolean fetchSuccess = (history != null && history.snapshot != null && history.snapshot.input != null);
                        result.putExtra("DID_GET_USER_MILESTONE_HISTORY_NOTIFICATION_DATA", fetchSuccess);
                    }
                    BroadcastRegistry.send(result);
                }

                // On error no broadcast is sent, so anyone waiting only on
                // DID_GET_USER_MILESTONE_HISTORY_NOTIFICATION hears nothing.
                @Override
                public void onRemoteCallError(int invokeId, String message, List<PCError> pcErrors) {
                    if(listener != null) {
                        listener.onPlanningHistoryRequestError(pcErrors, message);
                    }
                    AnalyticsTracker.logEvent(message);
                }
            });
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new WebRequest[]{request});
        }
    }

    /**
     * Serves the cached summaries only when they are not stale and not null; otherwise it fetches
     * them again.
     */
    public void getUserMilestonesHistorySummary(final PlanningHistoryRequestSummaryListener listener) {
        if(!summaryStale && mPlanningHistorySummaryList != null) {
            if(listener != null) {
                listener.onPlanningHistoryRequestSummaryComplete(mPlanningHistorySummaryList);
            }
        } else {
            WebRequest request = new WebRequest(ServerTaskId.GET_USER_MILESTONES_HISTORY_SUMMARY.ordinal(), API_GET_USER_MILESTONES_HISTORY_SUMMARY, FPPlanningHistorySummaryEntity.class);

            WebServiceTask task = new WebServiceTask(AppContext.getContext(), new RemoteCallListener() {

                @Override
                public void onRemoteCallComplete(Object response) {
                    // Only a response of the expected type replaces the list and clears
                    // summaryStale. Any other response leaves both as they were.
                    if(response instanceof FPPlanningHistorySummaryEntity) {
                        FPPlanningHistorySummaryEntity planningHistoryEntity = (FPPlanningHistorySummaryEntity)response;
                        PlanningHistoryManager.this.mPlanningHistorySummaryList = planningHistoryEntity.spData.summaries;
                        PlanningHistoryManager.this.summaryStale = false;
                    }

                    // The listener gets the current field even when the response was not a summary
                    // entity, which may be the previous list or null.
                    if (listener != null) {
                        listener.onPlanningHistoryRequestSummaryComplete(PlanningHistoryManager.this.mPlanningHistorySummaryList);
                    }
                }

                // Errors leave summaryStale unchanged, so the next call tries the server again.
                @Override
                public void onRemoteCallError(int invokeId, String message, List<PCError> pcErrors) {
                    if(listener != null) {
                        listener.onPlanningHistoryRequestSummaryError(pcErrors, message);
                    }
                }
            });
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new WebRequest[]{request});
        }
    }
}
