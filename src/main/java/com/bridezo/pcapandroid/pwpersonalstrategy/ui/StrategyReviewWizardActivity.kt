/*
 * Hosts the strategy review wizard: a controller view model scoped to the activity publishes
 * screen numbers, and each number becomes a wizard fragment, a jump to risk assessment, or a
 * deeplink broadcast that closes the wizard. The wizard fragments get the same controller from the
 * activity, so the controller is the state shared between them and this host. While resumed, the
 * activity also listens for pending-navigation broadcasts and closes itself when one targets the
 * strategy screen.
 */
package com.bridezo.pcapandroid.pwpersonalstrategy.ui

import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import app.core.UriUtils
import app.helpers.DeepLinkRouter
import com.bridezo.pcapandroid.core.manager.AppNavigationManager
import com.bridezo.pcapandroid.core.manager.BaseAppRouterManager
import com.bridezo.pcapandroid.core.model.NavigationCode
import com.bridezo.pcapandroid.core.ui.TimeoutToolbarActivity
import com.bridezo.pcapandroid.core.ui.contentview.PCViewModel
import com.bridezo.pcapandroid.pwpersonalstrategy.ui.StrategyReviewWizardControllerViewModel.StrategyReviewWizardScreen
import com.bridezo.pcapandroid.util.broadcast.BroadcastManager
import com.bridezo.pcapandroid.util.broadcast.BroadcastObserver

open class StrategyReviewWizardActivity : TimeoutToolbarActivity(),
    PCViewModel.ScreenChangeListener {
    /**
     * Scoped to this activity by ViewModelProvider, so it survives configuration changes and is
     * the same instance the step fragments look up through requireActivity().
     */
    private lateinit var mControllerViewModel: StrategyReviewWizardControllerViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mControllerViewModel = ViewModelProvider(this)
            .get(StrategyReviewWizardControllerViewModel::class.java)
            .also {
                // The observer is attached before readArguments calls initializeModel, so the
                // first screen the controller publishes goes through screenChanged; LiveData holds
                // delivery until the activity is started.
                it.screenChangeLiveData.observe(this) { newScreen ->
                    screenChanged(newScreen)
                }
            }
        initialize()
        window.setSoftInputMode(TimeoutToolbarActivity.softInputMode(false))

        createContentView()
        setBarBackgroundColor(false)
        readArguments()
    }

    override fun onResume() {
        super.onResume()
        mControllerViewModel.onResume()
        BroadcastManager.observeForever("PENDING_NAVIGATION", mStrategyDeeplinkObserver)
        // The observer is registered only while resumed, so this direct call still handles a
        // navigation that was broadcast while the activity was paused.
        handlePendingNavigation()
    }

    override fun onPause() {
        super.onPause()
        BroadcastManager.removeObserver("PENDING_NAVIGATION", mStrategyDeeplinkObserver)
    }

    override fun onBackPressed() {
        // The controller is notified before the default back handling runs.
        mControllerViewModel.onBackPressed()
        super.onBackPressed()
    }

    override fun readArguments() {
        super.readArguments()
        // Runs on every onCreate, including after recreation, and the view model survives
        // recreation, so initializeModel can run more than once on the same instance.
        mControllerViewModel.initializeModel()
    }

    override fun screenChanged(newScreen: Int?) {
        // The non-null assertion throws if the controller posts null.
        showScreen(newScreen!!)
    }

    fun showScreen(newScreen: Int) {
        val arguments = Bundle()
        // An unknown number gives null and falls to the empty else branch, so nothing is shown.
        val screen: StrategyReviewWizardScreen? =
            StrategyReviewWizardControllerViewModel.getStrategyReviewWizardScreen(newScreen)

        when (screen) {
            StrategyReviewWizardScreen.RP_CHECK -> {
                // The first step is added as the root fragment, and later fragment steps go
                // through addFragment on top of it.
                addRootFragment(
                    StrategyReviewWizardRPCheckFragment(),
                    arguments
                )
            }

            StrategyReviewWizardScreen.PS_REVIEW -> {
                addFragment(
                    StrategyReviewWizardPSReviewFragment(),
                    arguments
                )
            }

            StrategyReviewWizardScreen.RISK_NEED -> {
                addFragment(
                    StrategyReviewWizardRiskNeededFragment(),
                    arguments
                )
            }

            StrategyReviewWizardScreen.RISK_TOLERANCE -> {
                addFragment(
                    StrategyReviewWizardRiskToleranceFragment(),
                    arguments
                )
            }

            StrategyReviewWizardScreen.RISK_TOLERANCE_FLOW -> {
                // Unlike the other steps, this one leaves the wizard's fragments for the separate
                // risk assessment screen, after the controller's back step has run.
                mControllerViewModel.onBackPressed()
                BaseAppRouterManager.getInstance().goToRiskAssessment(this)
            }

            StrategyReviewWizardScreen.RISK_ABILITY -> {
                addFragment(
                    StrategyReviewWizardRiskAbilityFragment(),
                    arguments
                )
            }

            StrategyReviewWizardScreen.RECOMMENDATION -> {
                addFragment(
                    StrategyReviewWizardRecommendationFragment(),
                    arguments
                )
            }

            StrategyReviewWizardScreen.RETIREMENT_PLANNER -> {
                // Exit steps build a deeplink with no parameters, broadcast it as pending
                // navigation for another screen to handle, then finish the wizard.
                val deeplink = DeepLinkRouter.buildDeeplink(
                    NavigationCode.AppNavigationScreenFinancialForecast,
                    null
                )
                AppNavigationManager.getInstance()
                    .broadcastPendingNavigation(this, UriUtils.parseUri(deeplink))
                finish()
            }

            StrategyReviewWizardScreen.LINK_TO_STRATEGY -> {
                val deeplink = DeepLinkRouter.buildDeeplink(
                    NavigationCode.AppNavigationScreenMyStrategyStrategy,
                    null
                )
                // This broadcast carries the same code that handlePendingNavigation reacts to, but
                // finish is also called here directly.
                AppNavigationManager.getInstance()
                    .broadcastPendingNavigation(this, UriUtils.parseUri(deeplink))
                finish()
            }

            else -> {}
        }
    }

    /**
     * Held as a property, so the same instance goes to observeForever and removeObserver and the
     * registrations stay paired.
     */
    private val mStrategyDeeplinkObserver = object : BroadcastObserver<Intent>() {
        public override fun onChanged(intent: Intent) {
            handlePendingNavigation()
        }
    }

    private fun handlePendingNavigation() {
        val appNavigationManager = AppNavigationManager.getInstance()
        if (appNavigationManager.hasPendingNavigation()) {
            // Only the code is read; nothing here consumes the pending navigation, so other
            // handlers can still see it.
            var navigationCode = appNavigationManager.pendingNavigation.navigationCode
            when (navigationCode) {
                // if we receive notification to go to my strategy's strategy then finish this activity
                NavigationCode.AppNavigationScreenMyStrategyStrategy -> finish()
                else -> {}
            }
        }
    }
}
