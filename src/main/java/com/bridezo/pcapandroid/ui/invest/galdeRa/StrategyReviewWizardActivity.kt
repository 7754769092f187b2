/*
 * Runs the strategy review wizard, with a view model deciding which screen comes next. The
 * activity observes the view model's screen-change LiveData. For each screen value it pushes a
 * fragment, starts risk assessment, or broadcasts a navigation and finishes. Back presses and
 * resumes are forwarded to the view model. While resumed, it listens for PENDING_NAVIGATION
 * broadcasts and finishes when the pending target is the strategy page; it also checks this on
 * each resume.
 */
package com.bridezo.pcapandroid.ui.invest.galdeRa

import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import com.bridezo.pcapandroid.core.manager.AppNavigationManager
import com.bridezo.pcapandroid.core.manager.BaseAppRouterManager
import com.bridezo.pcapandroid.core.model.NavigationCode
import com.bridezo.pcapandroid.core.ui.TimeoutToolbarActivity
import com.bridezo.pcapandroid.core.ui.contentview.PCViewModel
import com.bridezo.pcapandroid.ui.invest.galdeRa.StrategyReviewWizardControllerViewModel.StrategyReviewWizardScreen
import com.bridezo.pcapandroid.util.broadcast.BroadcastRegistry
import com.bridezo.pcapandroid.util.broadcast.BroadcastObserver
import androidx.core.net.toUri
import ub.NavigationCodes

open class StrategyReviewWizardActivity : TimeoutToolbarActivity(), PCViewModel.ScreenChangeListener {
    /**
     * lateinit: readArguments, onResume, onBackPressed and screenChanged all use it, so it must be
     * assigned before any of them runs.
     */
    private lateinit var mControllerViewModel: StrategyReviewWizardControllerViewModel
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Assigned and observed before readArguments, which calls initializeModel and so may
        // trigger the first screen change.
        mControllerViewModel = ViewModelProvider(this).get(StrategyReviewWizardControllerViewModel::class.java)
        // The observer is tied to this activity's lifecycle, so screen changes are delivered only
        // while it is active.
        mControllerViewModel.getScreenChangeLiveData().observe(this, this::screenChanged)
        initialize()
        window.setSoftInputMode(softInputMode(false))
        createContentView()
        setBarBackgroundColor(false)
        readArguments()
    }

    override fun onBackPressed() {
        // The view model is told first, then the default back handling pops the fragment or closes
        // the activity.
        mControllerViewModel.onBackPressed()
        super.onBackPressed()
    }

    override fun onResume() {
        super.onResume()
        mControllerViewModel.onResume()
        // Registering in onResume and unregistering in onPause limits the observer to the
        // foreground. The direct handlePendingNavigation call catches a navigation queued while
        // the activity was paused.
        BroadcastRegistry.register("PENDING_NAVIGATION", mStrategyDeeplinkObserver)
        handlePendingNavigation()
    }

    override fun onPause() {
        super.onPause()
        BroadcastRegistry.unregister("PENDING_NAVIGATION", mStrategyDeeplinkObserver)
    }

    override fun readArguments() {
        super.readArguments()
        mControllerViewModel.initializeModel()
    }

    /**
     * Maps the integer to a screen. RP_CHECK becomes the root fragment, and the other fragment
     * screens stack on it with an empty argument bundle. Values that match no branch do nothing.
     */
    override fun screenChanged(newScreenIntegerValue: Int) {
        val args = Bundle()
        val screen = StrategyReviewWizardControllerViewModel.getStrategyReviewWizardScreen(newScreenIntegerValue)
        if (screen == StrategyReviewWizardScreen.RP_CHECK) {
            addRootFragment(StrategyReviewWizardRPCheckFragment(), args)
        } else if (screen == StrategyReviewWizardScreen.PS_REVIEW) {
            addFragment(StrategyReviewWizardPSReviewFragment(), args)
        } else if (screen == StrategyReviewWizardScreen.RISK_NEED) {
            addFragment(StrategyReviewWizardRiskNeededFragment(), args)
        } else if (screen == StrategyReviewWizardScreen.RISK_TOLERANCE) {
            addFragment(StrategyReviewWizardRiskToleranceFragment(), args)
        } else if (screen == StrategyReviewWizardScreen.RISK_TOLERANCE_FLOW) {
            // No fragment is added for this screen. The view model gets a back step, then the risk
            // assessment flow opens.
            mControllerViewModel.onBackPressed()
            BaseAppRouterManager.getInstance().goToRiskAssessment(this)
        } else if (screen == StrategyReviewWizardScreen.RISK_ABILITY) {
            addFragment(StrategyReviewWizardRiskAbilityFragment(), args)
        } else if (screen == StrategyReviewWizardScreen.RECOMMENDATION) {
            addFragment(StrategyReviewWizardRecommendationFragment(), args)
        } else if (screen == StrategyReviewWizardScreen.RETIREMENT_PLANNER) {
            // Both this branch and the link-to-strategy branch queue a navigation and then finish,
            // so the destination opens outside the wizard.
            val navigationUrl = NavigationCodes.getPath(NavigationCode.AppNavigationScreenFinancialForecast, null)
            AppNavigationManager.getInstance().broadcastPendingNavigation(this, navigationUrl.toUri())
            finish()
        } else if (screen == StrategyReviewWizardScreen.LINK_TO_STRATEGY) {
            val strategyPage = NavigationCodes.getPath(NavigationCode.AppNavigationScreenMyStrategyStrategy, null)
            AppNavigationManager.getInstance().broadcastPendingNavigation(this, strategyPage.toUri())
            finish()
        }
    }

    private fun handlePendingNavigation() {
        // Finishes only when a navigation is pending and it targets the strategy page; other
        // pending targets are left alone.
        if (AppNavigationManager.getInstance().hasPendingNavigation()
                && AppNavigationManager.getInstance().pendingNavigation.navigationCode == NavigationCode.AppNavigationScreenMyStrategyStrategy) {
            finish()
        }
    }

    private val mStrategyDeeplinkObserver: BroadcastObserver<Intent> = object : BroadcastObserver<Intent>() {
        // Ignores the intent's content and re-checks the manager's pending navigation.
        override fun onChanged(intent: Intent?) {
            handlePendingNavigation()
        }
    }
}
