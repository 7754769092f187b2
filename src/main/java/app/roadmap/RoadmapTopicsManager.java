/*
 * Fetches, caches and updates target and user topic lists through the web service layer, reporting
 * each outcome through a TopicsCallback. After a successful fetch each list is cached in a public
 * field, and later get calls answer from that cache synchronously. A session-end broadcast clears
 * both caches, and a successful update replaces the user-topic cache with the server's list. Each
 * request runs as a WebServiceTask on AsyncTask's thread pool, and access normally goes through a
 * lazily created singleton.
 */
package app.roadmap;

import android.content.Intent;
import android.os.AsyncTask;

import com.bridezo.pcapandroid.core.manager.AccountManager;
import com.bridezo.pcapandroid.core.model.PCError;
import com.bridezo.pcapandroid.core.net.RemoteCallListener;
import com.bridezo.pcapandroid.core.net.ServerTaskId;
import com.bridezo.pcapandroid.core.net.WebRequest;
import com.bridezo.pcapandroid.core.net.WebServiceTask;
import com.bridezo.pcapandroid.pwfinancialroadmap.model.FPTopic;
import com.bridezo.pcapandroid.pwfinancialroadmap.net.entity.FPTopicsEntity;
import com.bridezo.pcapandroid.util.broadcast.BroadcastManager;
import com.bridezo.pcapandroid.util.broadcast.BroadcastObserver;

import java.util.ArrayList;
import java.util.List;

import app.core.AppContext;

public class RoadmapTopicsManager {

	
	/***************************************************************************
	 * Properties
	 **************************************************************************/
	
	public static RoadmapTopicsManager instance;
	/**
	 * Null means the list is not loaded yet or was cleared; a response with no list is stored as
	 * an empty list so that it still counts as cached.
	 */
	public List<FPTopic> cachedTargetTopics = null;
	public List<FPTopic> cachedUserTopics = null;
	/**
	 * Registered with observeForever in the constructor and kept here; nothing in this class
	 * unregisters it.
	 */
	public BroadcastObserver<Intent> sessionEndObserver;
	
	
	/**
	 * On a cache hit, onTopicsRequestComplete runs on the caller's thread before the getter
	 * returns; otherwise exactly one of the two methods runs when the request ends, unless the
	 * response has an unexpected type.
	 */
	public interface TopicsCallback {
		void onTopicsRequestComplete(List<FPTopic> targetTopicsList);
		void onTopicsRequestError(List<PCError> errors, String reason);
	}
	
	
	/***************************************************************************
	 * Singleton
	 **************************************************************************/
	
	public static RoadmapTopicsManager getInstance() {
		if ( null == instance ) {
			// Creating the instance also registers its session-end observer.
			instance = new RoadmapTopicsManager();
		}
		
		return instance;
	}
	
	
	
	/***************************************************************************
	 * Constructors
	 **************************************************************************/
	
	public RoadmapTopicsManager() {
		// Every instance registers its own observer, so constructing this class directly also adds
		// a listener for USER_SESSION_DID_END.
		sessionEndObserver = new BroadcastObserver<Intent>() {
			@Override
			public void onChanged(android.content.Intent value) {
				clearCache();
			};
		};
		BroadcastManager.observeForever("USER_SESSION_DID_END", sessionEndObserver);
	}
	
	
	
	/***************************************************************************
	 * Public Methods
	 **************************************************************************/
	
	public void getTargetTopics(final TopicsCallback topicsCallback) {
		
		// Return the cached topics when they are available.
		if ( null != cachedTargetTopics ) {
			// A null callback is allowed in every method and simply receives nothing.
			if ( null != topicsCallback ) {
				topicsCallback.onTopicsRequestComplete(cachedTargetTopics);
			}
			return;
		}
		
		// The enum ordinal serves as the task id that tags this request.
		WebRequest webRequest = new WebRequest(ServerTaskId.GET_TARGET_TOPICS.ordinal(), 
				"api/fptopicuser/getTargetTopics", FPTopicsEntity.class);
		WebServiceTask webServiceTask = new WebServiceTask(AppContext.getAppContext(), new RemoteCallListener() {
            @Override
            public void onRemoteCallComplete(Object obj) {
                // A response of any other type is ignored, and the callback is then never called.
                if (obj instanceof FPTopicsEntity) {
                    FPTopicsEntity resultEntity = (FPTopicsEntity) obj;
                    // The result is cached before the callback runs, so the callback receives the
                    // stored list.
                    cachedTargetTopics = resultEntity.spData.topicsList;
                    
                	if ( null == cachedTargetTopics ) {
                		cachedTargetTopics = new ArrayList<>();
                	}
                	
                	if ( null != topicsCallback ) {
						topicsCallback.onTopicsRequestComplete(cachedTargetTopics);
					}
                }
            }
            
            @Override
            public void onRemoteCallError(int taskId, String reason, List<PCError> errors) {
            	// An error leaves the cache null, so the next call retries the request.
            	if ( null != topicsCallback ) {
            		topicsCallback.onTopicsRequestError(errors, reason);
            	}
            }
        });
		// Two calls made before the first response arrives both start requests, because the cache
		// is still null; the last response to arrive wins.
		webServiceTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, webRequest);
	}
	
	/**
	 * Same flow as getTargetTopics, but for the user's own topics and the cachedUserTopics field.
	 */
	public void getUserTopics(final TopicsCallback topicsCallback) {
		
		// Return the cached topics when they are available.
		if ( null != cachedUserTopics ) {
			if ( null != topicsCallback ) {
				topicsCallback.onTopicsRequestComplete(cachedUserTopics);
			}
			return;
		}
		
		WebRequest webRequest = new WebRequest(ServerTaskId.GET_USER_TOPICS.ordinal(), 
				"api/fptopicuser/getUserTopics", FPTopicsEntity.class);
		WebServiceTask webServiceTask = new WebServiceTask(AppContext.getAppContext(), new RemoteCallListener() {
            @Override
            public void onRemoteCallComplete(Object obj) {
                if (obj instanceof FPTopicsEntity) {
                    FPTopicsEntity resultEntity = (FPTopicsEntity) obj;
                    cachedUserTopics = resultEntity.spData.topicsList;
                    
                	if ( null == cachedUserTopics ) {
                		cachedUserTopics = new ArrayList<>();
                	}
                	
                	if ( null != topicsCallback ) {
						topicsCallback.onTopicsRequestComplete(cachedUserTopics);
					}
                }
            }
            
            @Override
            public void onRemoteCallError(int taskId, String reason, List<PCError> errors) {
            	if ( null != topicsCallback ) {
            		topicsCallback.onTopicsRequestError(errors, reason);
            	}
            }
        });
		webServiceTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, webRequest);
	}
	
	/**
	 * Called by the session-end observer, after which the next get call fetches again.
	 */
	public final void clearCache() {
		this.cachedTargetTopics = null;
		this.cachedUserTopics = null;
	}
	
	/**
	 * Sends the list's order as ranks, then caches the server's returned list rather than the list
	 * passed in.
	 */
	public void updateUserTopics(List<FPTopic> topicsList, 
			final TopicsCallback topicsCallback) {
		
		// create a JSON string of ranked topic elements
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append("{");
		// Ids 7 and 9 produce {"7":0,"9":1}, and a null or empty list sends {}.
		if ( null != topicsList && !topicsList.isEmpty() ) {
			int rank = 0;
			
			for ( FPTopic topic : topicsList ) {
				stringBuilder.append("\"").append(topic.fpTopicId).append("\":").append(rank).append(",");
				rank++;
			}
			
			// Removes the comma after the last entry; this runs only when at least one entry was
			// appended.
			stringBuilder.deleteCharAt(stringBuilder.length() - 1);
		}
		stringBuilder.append("}");
		String fpTopicRankIds = stringBuilder.toString();
		
		WebRequest webRequest = new WebRequest(ServerTaskId.UPDATE_USER_TOPICS.ordinal(), 
				"api/fptopicuser/updateUserTopics", FPTopicsEntity.class);
		webRequest.setParameter("fpTopicRanks", fpTopicRankIds);
		WebServiceTask webServiceTask = new WebServiceTask(AppContext.getAppContext(), new RemoteCallListener() {
            @Override
            public void onRemoteCallComplete(Object obj) {
                if (obj instanceof FPTopicsEntity) {
                	FPTopicsEntity resultEntity = (FPTopicsEntity) obj;
                    cachedUserTopics = resultEntity.spData.topicsList;
                    
                	if ( null == cachedUserTopics ) {
                		cachedUserTopics = new ArrayList<>();
                	}
                	
                	AccountManager accountManager = AccountManager.getInstance(AppContext.getAppContext());
					// The response header goes to checkForServerChanges with false before the
					// callback is notified.
					accountManager.checkForServerChanges(resultEntity.spHeader, false);
					
					if ( null != topicsCallback ) {
						topicsCallback.onTopicsRequestComplete(cachedUserTopics);
					}
                }
            }
            
            @Override
            public void onRemoteCallError(int taskId, String reason, List<PCError> errors) {
            	if ( null != topicsCallback ) {
            		topicsCallback.onTopicsRequestError(errors, reason);
            	}
            }
        });
		webServiceTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, webRequest);
	}
	
	public void setUserTopicsList(List<FPTopic> topicsList) {
		// Stores the caller's list object as is, so later changes to that list show up in the
		// cache; passing null makes the next getUserTopics fetch again.
		this.cachedUserTopics = topicsList;
	}
	
}
