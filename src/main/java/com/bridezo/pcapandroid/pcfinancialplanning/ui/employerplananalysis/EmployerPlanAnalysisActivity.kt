/*
 * Hosts the employer plan analysis flow and can send the user on to an account's details when it
 * ends. onCreate sets up the window and content, reads the navigation query from the intent, and
 * then init picks the first fragment. A married main person gets the person chooser; anyone else
 * goes straight to the detail screen. Fragments call setUserAccountId and setIsFinished before the
 * activity finishes, and finish uses both to broadcast navigation to the account details screen.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.ui.employerplananalysis

import android.os.Bundle
import android.view.WindowManager
import app.core.AppContext
import app.core.UriUtils
import app.helpers.TextFormatter
import app.resources.ResourceIds
import com.bridezo.pcapandroid.core.manager.AppNavigationManager
import com.bridezo.pcapandroid.core.manager.BaseTrackingEventManager
import com.bridezo.pcapandroid.core.manager.PersonManager
import com.bridezo.pcapandroid.core.model.NavigationCode
import com.bridezo.pcapandroid.core.ui.TimeoutToolbarActivity

open class EmployerPlanAnalysisActivity : TimeoutToolbarActivity() {

    private var mIsFinished: Boolean = false
    private var mUserMilestoneId: String = ""
    private var mUserAccountId: String = ""

    private fun openAccountDetial() {
        val accountDetailsNavigationCode = BaseTrackingEventManager.getInstance()
                .getTrackingEventComponent(NavigationCode.AppNavigationScreenAccountDetails, null, "?ua=${mUserAccountId}")
        val uri = UriUtils.parseUri(accountDetailsNavigationCode)
        AppNavigationManager.getInstance().broadcastPendingNavigation(AppContext.appContext, uri)
    }

    /**
     * Navigation happens only when setIsFinished(true) was called earlier; mUserAccountId fills
     * the ?ua= query and stays empty if setUserAccountId was never called.
     */
    override fun finish() {
        super.finish()
        if (mIsFinished) {
            openAccountDetial()
        }
    }

    override fun readArguments() {
        super.readArguments()

        val bundle: Bundle? = intent.extras

        bundle?.let {
            val uriQuery = it.getSerializable("NAVIGATION_URI_QUERY")
            if (null != uriQuery) {
                @Suppress("UNCHECKED_CAST")
                val uriQueryMap = uriQuery as Map<String, Any?>
                if (!uriQueryMap.isEmpty() && uriQueryMap.containsKey("userMilestoneId")) {
                    // A missing or null value gives an empty id, while a non-string value makes
                    // the cast throw.
                    mUserMilestoneId = uriQueryMap["userMilestoneId"] as String? ?: ""
                }
            }
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initialize()
        this.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN or
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)

        createContentView()
        setBarBackgroundColor(false)
        readArguments()
        init()
    }

    fun init() {
        setTitle(TextFormatter.resolveStringRes(ResourceIds.employer_plan_analysis_title))
        val arguments = Bundle()
        val bundle = intent.extras
        arguments.putSerializable(
                "NAVIGATION_URI_QUERY",
                bundle?.getSerializable("NAVIGATION_URI_QUERY")
        )
        // A single person skips the chooser: the detail fragment gets the main person's id and the
        // same flag that EmployerPlanAnalysisFragment.onSubmit sets, keyed by that class's simple
        // name.
        if (PersonManager.getInstance().mainPerson.isMarried()) {
            addRootFragment(EmployerPlanAnalysisFragment(), arguments)
        } else {
            arguments.putLongArray("personId", longArrayOf(PersonManager.getInstance().mainPerson.id))
            arguments.putBoolean(EmployerPlanAnalysisFragment::class.simpleName, true)
            addRootFragment(EmployerPlanAnalysisDetailFragment(), arguments)
        }
    }

    fun setUserAccountId(userAccountId: String) {
        this.mUserAccountId = userAccountId;
    }

    fun setIsFinished(isFinished: Boolean) {
        this.mIsFinished = isFinished;
    }
}
