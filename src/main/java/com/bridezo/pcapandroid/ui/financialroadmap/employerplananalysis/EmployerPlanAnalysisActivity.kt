/*
 * Hosts the employer plan analysis flow and picks its first screen from the main person's marital
 * status. On creation it sets up the window and content, reads a milestone id from the navigation
 * query, then calls init(). If the main person is married, init() opens the plan selection
 * fragment; otherwise it opens the detail fragment with the main person's id. When finishing after
 * setIsFinished(true), it broadcasts a pending navigation to account details for the id given to
 * setUserAccountId.
 */
package com.bridezo.pcapandroid.ui.financialroadmap.employerplananalysis

import android.os.Bundle
import android.view.WindowManager
import com.bridezo.pcapandroid.R
import com.bridezo.pcapandroid.core.manager.AppNavigationManager
import com.bridezo.pcapandroid.core.manager.PersonManager
import com.bridezo.pcapandroid.core.model.NavigationCode
import com.bridezo.pcapandroid.core.ui.TimeoutToolbarActivity
import com.bridezo.pcapandroid.manager.TrackingEventManager
import cd.AppContextProvider
import androidx.core.net.toUri
import ub.StringResources
import java.util.HashMap

open class EmployerPlanAnalysisActivity : TimeoutToolbarActivity() {
    /**
     * Set through setIsFinished; finish() reads it to decide whether to queue navigation to the
     * account details screen.
     */
    private var mIsFinished = false
    private var mUserMilestoneId = ""
    private var mUserAccountId = ""
    /**
     * Builds the account-details URI with the stored id as the "ua" query, e.g. id "42" gives the
     * suffix "?ua=42"; if setUserAccountId was never called, the suffix is "?ua=".
     */
    private fun openAccountDetial() {
        val navUri = TrackingEventManager.getInstance().getTrackingEventComponent(
            NavigationCode.AppNavigationScreenAccountDetails,
            null,
            "?ua=$mUserAccountId"
        ).toUri()
        AppNavigationManager.getInstance().broadcastPendingNavigation(AppContextProvider.getAppContext(), navUri)
    }

    override fun finish() {
        // The navigation is broadcast after the base finish runs, and only when mIsFinished is
        // true.
        super.finish()
        if (mIsFinished) {
            openAccountDetial()
        }
    }

    fun init() {
        setTitle(StringResources.getResourceStringId(R.string.employer_plan_analysis_title))
        val bundle = Bundle()
        val intent = intent
        val extras = intent.extras
        // The raw navigation query is forwarded unchanged to the first fragment; it is null when
        // the intent carries no extras.
        val queryObj = extras?.getSerializable("NAVIGATION_URI_QUERY")
        bundle.putSerializable("NAVIGATION_URI_QUERY", queryObj)
        if (PersonManager.getInstance().mainPerson.isMarried) {
            addRootFragment(EmployerPlanAnalysisFragment(), bundle)
        } else {
            // The unmarried path skips selection and fills the same "personId" key that the
            // selection fragment's onSubmit fills, here with a one-element array.
            bundle.putLongArray(
                "personId",
                longArrayOf(PersonManager.getInstance().mainPerson.id)
            )
            // The flag is keyed by the selection fragment's simple class name, the same key its
            // onSubmit sets.
            bundle.putBoolean(EmployerPlanAnalysisFragment::class.simpleName, true)
            addRootFragment(EmployerPlanAnalysisDetailFragment(), bundle)
        }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initialize()
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN or WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
        createContentView()
        setBarBackgroundColor(false)
        // readArguments runs before init, so the milestone id is already read when the first
        // fragment is added.
        readArguments()
        init()
    }

    override fun readArguments() {
        super.readArguments()
        val intent = intent
        val extras = intent.extras
        val queryObj = extras?.getSerializable("NAVIGATION_URI_QUERY")
        if (queryObj != null) {
            val queryMap = queryObj as HashMap<*, *>
            // mUserMilestoneId stays "" unless the map holds "userMilestoneId"; a null value for
            // that key also yields "".
            if (queryMap.isNotEmpty() && queryMap.containsKey("userMilestoneId")) {
                mUserMilestoneId = queryMap["userMilestoneId"] as String? ?: ""
            }
        }
    }

    fun setUserAccountId(userAccountId: String) {
        mUserAccountId = userAccountId
    }

    fun setIsFinished(mIsFinished: Boolean) {
        this.mIsFinished = mIsFinished
    }
}
