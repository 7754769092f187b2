package tracking;

import android.content.Intent;

import com.bridezo.pcapandroid.util.broadcast.BroadcastManager;

/**
 * The roadmap's milestone events, sent as the broadcasts that MilestoneManager and the planner
 * screens observe: a request to update a milestone or load its history, and the errors of those
 * requests.
 */
public final class EventTracker {
    private EventTracker() {
    }

    /** Asks MilestoneManager to mark the milestone DONE. */
    public static void trackMilestone(String userMilestoneId) {
        trackMilestoneStatus(userMilestoneId, null);
    }

    /** Same as trackMilestone. */
    public static void updateMilestone(String userMilestoneId) {
        trackMilestoneStatus(userMilestoneId, null);
    }

    /** Asks MilestoneManager to set the milestone's status (DONE when null or empty). */
    public static void trackMilestoneStatus(String userMilestoneId, String userMilestoneStatus) {
        Intent intent = new Intent("UPDATE_USER_MILESTONE_NOTIFICATION");
        intent.putExtra("userMilestoneId", userMilestoneId);
        intent.putExtra("userMilestoneStatus", userMilestoneStatus);
        BroadcastManager.broadcastIntent(intent);
    }

    /** Asks MilestoneManager to load the milestone's planning history from the server. */
    public static void getMilestoneHistory(String userMilestoneId) {
        Intent intent = new Intent("GET_USER_MILESTONE_HISTORY_NOTIFICATION");
        intent.putExtra("userMilestoneId", userMilestoneId);
        BroadcastManager.broadcastIntent(intent);
    }

    public static void trackUpdateMilestoneError(String message) {
        Intent intent = new Intent("DID_UPDATE_USER_MILESTONE_ERROR_NOTIFICATION");
        intent.putExtra("DID_GET_USER_MILESTONE_ERROR_NOTIFICATION_MESSAGE", message);
        BroadcastManager.broadcastIntent(intent);
    }

    public static void trackMilestoneHistoryError(String message) {
        Intent intent = new Intent("DID_GET_USER_MILESTONE_HISTORY_ERROR_NOTIFICATION");
        intent.putExtra("DID_GET_USER_MILESTONE_HISTORY_ERROR_NOTIFICATION_MESSAGE", message);
        BroadcastManager.broadcastIntent(intent);
    }
}
