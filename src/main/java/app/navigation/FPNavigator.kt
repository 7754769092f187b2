package app.navigation

import android.app.Activity
import android.content.Context
import app.analytics2.EventTracker
import com.bridezo.pcapandroid.pcfinancialplanning.model.savingsplanner.SPWizardType

/**
 * The planning screens' tracking beside their navigation: FPNavigationViewModel moves between the
 * FP screens, and this records what the user did there — an action by the id of the view pressed,
 * the FP screen shown (FPScreen code), and each step of a savings-planner wizard.
 */
object FPNavigator {

    /** Records the pressed view by its id's resource name (e.g. fp_retirement_planner_detail). */
    @JvmStatic
    fun trackAction(context: Context?, viewId: Int) {
        val name = context?.runCatching { resources.getResourceEntryName(viewId) }?.getOrNull() ?: viewId.toString()
        EventTracker.getInstance().trackButtonSelect(name, null)
    }

    @JvmStatic
    fun trackScreen(activity: Activity, screen: Int) {
        EventTracker.getInstance().trackPage("fp_screen_$screen")
    }

    /** One wizard step (report name), tagged with the wizard it belongs to. */
    @JvmStatic
    fun trackWizardEvent(context: Context?, wizardType: SPWizardType?, reportName: String, properties: Map<String, Any>?) {
        val params = HashMap<String, Any>(properties ?: emptyMap())
        params["wizard"] = wizardType?.name ?: ""
        EventTracker.getInstance().sendEvent(reportName, params)
    }
}
