package milestones

import android.content.Intent
import com.bridezo.pcapandroid.util.broadcast.BroadcastManager

/**
 * Asks the milestone manager (MilestoneManager's observers) to set a roadmap milestone's status,
 * DONE unless another is given, or to load the milestone's planning history.
 */
object EventTracker {

    fun updateMilestone(userMilestoneId: String) {
        trackMilestoneStatus(userMilestoneId, null)
    }

    fun trackMilestone(userMilestoneId: String?) {
        if (userMilestoneId != null) {
            trackMilestoneStatus(userMilestoneId, null)
        }
    }

    fun trackMilestoneStatus(userMilestoneId: String, userMilestoneStatus: String?) {
        val intent = Intent("UPDATE_USER_MILESTONE_NOTIFICATION").putExtra("userMilestoneId", userMilestoneId)
        if (userMilestoneStatus != null) {
            intent.putExtra("userMilestoneStatus", userMilestoneStatus)
        }
        BroadcastManager.broadcast("UPDATE_USER_MILESTONE_NOTIFICATION", intent)
    }

    fun getMilestoneHistory(userMilestoneId: String) {
        val intent = Intent("GET_USER_MILESTONE_HISTORY_NOTIFICATION").putExtra("userMilestoneId", userMilestoneId)
        BroadcastManager.broadcast("GET_USER_MILESTONE_HISTORY_NOTIFICATION", intent)
    }
}
