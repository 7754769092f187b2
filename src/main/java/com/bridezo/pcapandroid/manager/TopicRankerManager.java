/*
 * Fetches, caches and updates a user's ranked financial-planning topics over the web service,
 * handing results back through TopicsRequestListener. Two in-memory lists act as the cache: null
 * means "not fetched yet", so getTargetTopics and getUserTopics answer synchronously from a
 * non-null list and only otherwise start an asynchronous request. Each successful response stores
 * its topic list in the matching field before notifying the listener. updateUserTopics serializes
 * the ranking into a JSON-like parameter and replaces userTopics with the list the server returns.
 * Both caches are dropped when the session-end broadcast arrives.
 */
package com.bridezo.pcapandroid.manager;

import android.content.Intent;
import android.os.AsyncTask;

import com.bridezo.pcapandroid.core.manager.AccountManager;
import com.bridezo.pcapandroid.core.model.PCError;
import com.bridezo.pcapandroid.core.net.RemoteCallListener;
import com.bridezo.pcapandroid.core.net.ServerTaskId;
import com.bridezo.pcapandroid.core.net.WebRequest;
import com.bridezo.pcapandroid.core.net.WebServiceTask;
import com.bridezo.pcapandroid.model.topicranker.FPTopic;
import com.bridezo.pcapandroid.net.entity.FPTopicsEntity;
import com.bridezo.pcapandroid.util.broadcast.BroadcastObserver;
import com.bridezo.pcapandroid.util.broadcast.BroadcastRegistry;

import java.util.ArrayList;
import java.util.List;

import app.core.AppContext;

public class TopicRankerManager {

    /**
     * Endpoint paths passed to WebRequest; each is paired with its own ServerTaskId below.
     */
    public final static String API_GET_TARGET_TOPICS = "api/fptopicuser/getTargetTopics";
    public final static String API_GET_USER_TOPICS = "api/fptopicuser/getUserTopics";
    public final static String API_UPDATE_TOPICS = "api/fptopicuser/updateUserTopics";

    /**
     * Kept as a field so the observer registered in the constructor stays reachable for the life
     * of the manager.
     */
    public BroadcastObserver<Intent> sessionEndObserver;

    /**
     * Exactly one of the two methods is called per request, and only when a callback was supplied;
     * a response that is not an FPTopicsEntity calls neither.
     */
    public interface TopicsRequestListener {
        void onTopicsRequestComplete(List<FPTopic> topics);
        void onTopicsRequestError(List<PCError> errors, String message);
    }

    public static TopicRankerManager instance;
    /**
     * Lazily creates the shared instance on first call; later calls return the same object and so
     * share its cache.
     */
    public static TopicRankerManager getInstance() {
        if (instance == null) {
            instance = new TopicRankerManager();
        }
        return instance;
    }

    /**
     * Registering here ties cache clearing to the session-end broadcast for every instance
     * constructed, including the shared one.
     */
    public TopicRankerManager() {
        sessionEndObserver = new BroadcastObserver<Intent>() {
            @Override
            public void onChanged(Intent value) {
                clearCache();
            }
        };
        BroadcastRegistry.addObserver("USER_SESSION_DID_END", sessionEndObserver);
    }

    /**
     * Resetting to null rather than to empty lists forces the next get call to hit the server
     * again.
     */
    public final void clearCache() {
        targetTopics = null;
        userTopics = null;
    }

    // caching
    public List<FPTopic> targetTopics = null;
    public List<FPTopic> userTopics = null;

    /**
     * A cached empty list still counts as a hit, so an empty result is not refetched until the
     * cache is cleared.
     */
    public void getTargetTopics(final TopicsRequestListener callback) {
        if (targetTopics != null) {
            if (callback != null) {
                callback.onTopicsRequestComplete(targetTopics);
            }
            return;
        }
        WebRequest request = new WebRequest(ServerTaskId.GET_TARGET_TOPICS.ordinal(), API_GET_TARGET_TOPICS  , FPTopicsEntity.class);
        WebServiceTask task = new WebServiceTask(AppContext.getAppContext(), new RemoteCallListener() {
            @Override
            public void onRemoteCallComplete(Object response) {
                if (response instanceof FPTopicsEntity) {
                    FPTopicsEntity topicsEntity = (FPTopicsEntity)response;
                    // The cache is written before the callback runs, so a listener that calls
                    // getTargetTopics again gets the cached list.
                    targetTopics = topicsEntity.spData.topicsList;
                    // A missing list is stored as an empty list so that a later call is answered
                    // from the cache instead of repeating the request.
                    if (targetTopics == null) {
                        targetTopics = new ArrayList<>();
                    }
                    if (callback != null) {
                        callback.onTopicsRequestComplete(targetTopics);
                    }
                }
            }

            @Override
            public void onRemoteCallError(int errorCode, String errorMessage, List<PCError> pcErrors) {
                if (callback != null) {
                    callback.onTopicsRequestError(pcErrors, errorMessage);
                }
            }
        });
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
    }

    /**
     * Same cache-then-fetch flow as getTargetTopics, but against the user's own topic list.
     */
    public void getUserTopics(final TopicsRequestListener callback) {
        if (userTopics != null) {
            if (callback != null) {
                callback.onTopicsRequestComplete(userTopics);
            }
            return;
        }

        WebRequest request = new WebRequest(ServerTaskId.GET_USER_TOPICS.ordinal(), API_GET_USER_TOPICS, FPTopicsEntity.class);
        WebServiceTask task = new WebServiceTask(AppContext.getAppContext(), new RemoteCallListener() {
            @Override
            public void onRemoteCallComplete(Object response) {
                if (response instanceof FPTopicsEntity) {
                    FPTopicsEntity topicsEntity = (FPTopicsEntity)response;
                    userTopics = topicsEntity.spData.topicsList;
                    if (userTopics == null) {
                        userTopics = new ArrayList<>();
                    }
                    if (callback != null) {
                        callback.onTopicsRequestComplete(userTopics);
                    }
                }
            }

            @Override
            public void onRemoteCallError(int errorCode, String errorMessage, List<PCError> pcErrors) {
                if (callback != null) {
                    callback.onTopicsRequestError(pcErrors, errorMessage);
                }
            }
        });
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
    }

    /**
     * The list order is the ranking: a topic's position becomes its rank, starting at 0.
     */
    public void updateUserTopics(List<FPTopic> topics, final TopicsRequestListener callback) {
        StringBuilder sb = new StringBuilder().append("{");
        if (topics != null && !topics.isEmpty()) {
            int rank = 0;
            // For topics with ids 7 and 3 this builds {"7":0,"3":1}; a null or empty list sends
            // {}.
            for (FPTopic topic: topics) {
                sb.append("\"").append(topic.fpTopicId).append("\":").append(rank).append(",");
                rank++;
            }
            // Drops the trailing comma left by the last entry; it sits inside the non-empty branch
            // because otherwise it would remove the opening brace.
            sb.deleteCharAt(sb.length()-1);
        }
        sb.append("}");

        WebRequest request = new WebRequest(ServerTaskId.UPDATE_USER_TOPICS.ordinal(), API_UPDATE_TOPICS, FPTopicsEntity.class);
        request.setParameter("fpTopicRanks", sb.toString());
        WebServiceTask task = new WebServiceTask(AppContext.getAppContext(), new RemoteCallListener() {
            @Override
            public void onRemoteCallComplete(Object response) {
                if (response instanceof FPTopicsEntity) {
                    FPTopicsEntity topicsEntity = (FPTopicsEntity)response;
                    // The server's returned list replaces userTopics, so the cache reflects what
                    // the server stored rather than the list that was sent.
                    userTopics = topicsEntity.spData.topicsList;
                    if (userTopics == null) {
                        userTopics = new ArrayList<>();
                    }
                    // The response header is passed to the account manager before the listener is
                    // notified.
                    AccountManager.getInstance(AppContext.getAppContext()).checkForServerChanges(topicsEntity.spHeader, false);
                    if (callback != null) {
                        callback.onTopicsRequestComplete(userTopics);
                    }
                }
            }

            @Override
            public void onRemoteCallError(int errorCode, String errorMessage, List<PCError> pcErrors) {
                if (callback != null) {
                    callback.onTopicsRequestError(pcErrors, errorMessage);
                }
            }
        });
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
    }

    /**
     * Overwrites the user-topic cache directly; passing null makes the next getUserTopics fetch
     * from the server.
     */
    public void setUserTopics(List<FPTopic> topics) {
        userTopics = topics;
    }

}
