/*
 * Routes navigation codes to screens. createFragment picks a fragment for the roadmap code, while
 * handleNavigation sends other codes to private helpers that either start an activity or show a
 * fragment through TimeoutToolbarActivity. Most helpers copy the action context's query parameters
 * into a Bundle under "NAVIGATION_URI_QUERY" so the target screen receives them, but the household
 * wizard gets its navigation code ordinal instead. buildPlanningHistoryUri builds the deep link
 * whose activeMilestoneId parameter openPlanningHistory checks when it chooses between the list
 * and detail screens. The functions keep no state between calls.
 */
package app.navigation

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import androidx.fragment.app.Fragment
import com.bridezo.pcapandroid.core.model.ActionContext
import com.bridezo.pcapandroid.core.model.NavigationCode
import com.bridezo.pcapandroid.core.ui.BaseToolbarActivity
import com.bridezo.pcapandroid.core.ui.TimeoutToolbarActivity
import com.bridezo.pcapandroid.core.ui.forms.HouseholdFragment
import com.bridezo.pcapandroid.pwfinancialroadmap.ui.FPRequestAdviceWizardFragment
import com.bridezo.pcapandroid.pwfinancialroadmap.ui.FinancialRoadmapMainFragment
import com.bridezo.pcapandroid.pwfinancialroadmap.ui.FinancialRoadmapPrereqFragment
import com.bridezo.pcapandroid.pwfinancialroadmap.ui.planninghistory.FPPlanningHistoryActivity
import com.bridezo.pcapandroid.pwfinancialroadmap.ui.planninghistory.FPPlanningHistoryDetailActivity
import com.bridezo.pcapandroid.pwfinancialroadmap.ui.topicranker.FPTopicRankerActivity
import com.bridezo.pcapandroid.pwfinancialroadmap.ui.topicranker.FPTopicRankerActivityDialog
import app.core.DeviceUtils
import app.core.UriUtils
import app.helpers.DeepLinkRouter
import app.roadmap.MilestoneManager

/**
 * Handles navigation logic for the app.
 * Provides centralized methods for fragment creation, action handling, and URI building.
 */
class NavigationRouter {

    companion object {
        
        /**
         * Creates a fragment based on the navigation code.
         * @param navigationCode The navigation code specifying which fragment to create
         * @param isPartialRefresh Whether this is a partial refresh
         * @return The created fragment, or null
         */
        fun createFragment(navigationCode: NavigationCode, isPartialRefresh: Boolean): Fragment? {
            // Only the financial roadmap code yields a fragment, and every other code returns
            // null, so callers must handle null.
            return when (navigationCode) {
                NavigationCode.AppNavigationScreenFPFinancialRoadmap -> {
                    // The choice depends on milestone data already held by the MilestoneManager
                    // singleton, and if none is loaded yet, null is returned instead of a
                    // fragment.
                    val milestonesInfo = MilestoneManager.getInstance().milestonesInfo
                    if (milestonesInfo != null) {
                        // With pending prerequisites the user gets the prerequisite screen,
                        // otherwise the main roadmap screen.
                        if (MilestoneManager.hasPendingPrerequisites(milestonesInfo)) {
                            FinancialRoadmapPrereqFragment()
                        } else {
                            FinancialRoadmapMainFragment()
                        }
                    } else {
                        null
                    }
                }
                else -> null
            }
        }

        /**
         * Handles navigation actions based on configured action contexts.
         * @param activity The activity initiating the navigation
         * @param actionContext The action context containing navigation details
         * @return true if the action was handled, false otherwise
         */
        fun handleNavigation(activity: BaseToolbarActivity, actionContext: ActionContext): Boolean {
            val navigationCode = actionContext.navigationCode
            // Enum constants are compared by identity. Codes that match no branch return false so
            // the caller can route them elsewhere.
            return when {
                navigationCode === NavigationCode.AppNavigationScreenFPTopicRanker -> {
                    openTopicRanker(activity, actionContext)
                    true
                }
                navigationCode === NavigationCode.AppNavigationScreenFPPlanningHistory -> {
                    openPlanningHistory(activity, actionContext)
                    true
                }
                navigationCode === NavigationCode.AppNavigationScreenFPHouseholdIncomeWizard -> {
                    showHouseholdIncomeWizard(activity)
                    true
                }
                navigationCode === NavigationCode.AppNavigationScreenEmployerPlanAnalysisDataCollection -> {
                    openEmployerPlanAnalysis(activity, actionContext)
                    true
                }
                navigationCode === NavigationCode.AppNavigationScreenFPRequestAdvice -> {
                    // This branch returns the helper's result, which is always true.
                    showRequestAdviceWizard(activity, actionContext)
                }
                else -> false
            }
        }

        private fun showRequestAdviceWizard(activity: BaseToolbarActivity, actionContext: ActionContext): Boolean {
            val bundle = Bundle()
            val queryParams = actionContext.queryParams
            if (queryParams != null) {
                // The query map is stored as a Serializable so the fragment sees the same
                // parameters as the action context, and when it is absent an empty bundle is
                // passed.
                bundle.putSerializable("NAVIGATION_URI_QUERY", queryParams)
            }
            // The wizard is shown as a fragment in the current activity, not as a new activity.
            TimeoutToolbarActivity.displayFragment(
                activity,
                FPRequestAdviceWizardFragment::class.java,
                TimeoutToolbarActivity.softInputMode(true),
                bundle
            )
            return true
        }

        private fun openEmployerPlanAnalysis(activity: BaseToolbarActivity, actionContext: ActionContext) {
            // The activity class is looked up by name at runtime, and phones and tablets get
            // different classes.
            var activityClass: Class<*>? = null
            try {
                activityClass = if (!DeviceUtils.isTablet(activity)) {
                    // Phone
                    Class.forName("com.bridezo.pcapandroid.pcfinancialplanning.ui.employerplananalysis.EmployerPlanAnalysisActivity")
                } else {
                    // Tablet
                    Class.forName("com.bridezo.pcapandroid.pcfinancialplanning.ui.employerplananalysis.EmployerPlanAnalysisActivityDialog")
                }
            } catch (e: Exception) {
            }
            // If the lookup threw, activityClass is still null and nothing starts, yet
            // handleNavigation still reports the action as handled.
            if (activityClass == null) return

            val intent = Intent(activity, activityClass)
            val bundle = Bundle()
            val queryParams = actionContext.queryParams
            if (queryParams != null) {
                bundle.putSerializable("NAVIGATION_URI_QUERY", queryParams)
            }
            intent.putExtras(bundle)
            activity.startActivity(intent)
        }

        private fun openPlanningHistory(activity: BaseToolbarActivity, actionContext: ActionContext) {
            var intent = Intent(activity, FPPlanningHistoryActivity::class.java) // Phone and Tablet have the same activity
            val bundle = Bundle()
            val queryParams = actionContext.queryParams
            if (queryParams != null) {
                bundle.putSerializable("NAVIGATION_URI_QUERY", queryParams)
                // open the details instead of the list if the query params have an activeMilestoneId
                if (actionContext.queryParams.containsKey("activeMilestoneId")) {
                    // This key is the one buildPlanningHistoryUri appends, so
                    // ?activeMilestoneId=42 opens FPPlanningHistoryDetailActivity and a query
                    // without it opens the list.
                    intent = Intent(activity, FPPlanningHistoryDetailActivity::class.java)
                }
            }
            // Extras are attached after the target is chosen, so either activity receives the same
            // bundle.
            intent.putExtras(bundle)
            activity.startActivity(intent)
        }

        private fun openTopicRanker(activity: BaseToolbarActivity, actionContext: ActionContext) {
            // Tablets open FPTopicRankerActivityDialog and phones open FPTopicRankerActivity, both
            // with identical extras.
            val tablet = DeviceUtils.isTablet(activity)
            val intent =
                Intent(activity, if (tablet) FPTopicRankerActivityDialog::class.java else FPTopicRankerActivity::class.java)
            val bundle = Bundle()
            val queryParams = actionContext.queryParams
            if (queryParams != null) {
                bundle.putSerializable("NAVIGATION_URI_QUERY", queryParams)
            }
            intent.putExtras(bundle)
            activity.startActivity(intent)
        }

        private fun showHouseholdIncomeWizard(activity: BaseToolbarActivity) {
            val bundle = Bundle()
            // The enum ordinal is passed instead of the query parameters, so reordering the
            // NavigationCode constants changes the value HouseholdFragment receives.
            bundle.putInt("NAVIGATION_CODE_ORDINAL", NavigationCode.AppNavigationScreenFPHouseholdIncomeWizard.ordinal)
            TimeoutToolbarActivity.displayFragment(
                activity,
                HouseholdFragment::class.java,
                TimeoutToolbarActivity.softInputMode(true),
                bundle
            )
        }

        /**
         * Builds a deep link URI for the planning history screen.
         * @param milestoneId The ID of the active milestone
         * @param name The name parameter
         * @param source The source parameter
         * @return The built URI for planning history
         */
        fun buildPlanningHistoryUri(milestoneId: String, name: String?, source: String?): Uri {
            // Starts from the deep-link path for "planning-history" and appends only the non-empty
            // parameters.
            val uri = UriUtils.parseUri(DeepLinkRouter.buildPath("planning-history"))

            val builder = uri.buildUpon()
            // TextUtils.isEmpty treats null and "" alike, so a missing value is left out instead
            // of being appended blank.
            if (!TextUtils.isEmpty(source)) {
                builder.appendQueryParameter("source", source)
            }
            if (!TextUtils.isEmpty(milestoneId)) {
                builder.appendQueryParameter("activeMilestoneId", milestoneId)
            }
            if (!TextUtils.isEmpty(name)) {
                builder.appendQueryParameter("name", name)
            }
            // Parameters appear in the order source, activeMilestoneId, name. For example, ("42",
            // null, "home") gives ...planning-history?source=home&activeMilestoneId=42.
            return builder.build()
        }

    }
}
