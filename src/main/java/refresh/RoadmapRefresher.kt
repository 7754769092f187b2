package refresh

import android.content.Context
import android.content.Intent
import com.bridezo.pcapandroid.util.broadcast.BroadcastManager

/**
 * Tells the roadmap screens and the drawer's roadmap row that a milestone changed (the
 * MilestoneNotifier of the older roadmap copy): they reload on REFRESH_MILESTONES.
 */
object RoadmapRefresher {
    @JvmStatic
    fun notifyUpdated(context: Context?) {
        BroadcastManager.broadcastIntent(Intent("REFRESH_MILESTONES"))
    }
}
