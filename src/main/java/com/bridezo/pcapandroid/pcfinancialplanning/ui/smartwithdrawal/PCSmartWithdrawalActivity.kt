/*
 * Hosts the smart withdrawal flow: a controller view model emits screen indexes, and this activity
 * adds fragments or finishes in response. The view model is created lazily, and its screen
 * observer is attached on that first access, which happens in onCreate. Intent extras tell the
 * model whether the flow was opened from the retirement planner and whether to show the tutorial.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.ui.smartwithdrawal

import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import app.core.AppContext
import app.core.UriUtils
import app.helpers.DeepLinkRouter
import com.bridezo.pcapandroid.core.manager.AppNavigationManager
import com.bridezo.pcapandroid.core.model.NavigationCode
import com.bridezo.pcapandroid.core.ui.TimeoutToolbarActivity
import com.bridezo.pcapandroid.pcfinancialplanning.ui.smartwithdrawal.PCSmartWithdrawalControllerViewModel.SmartWithdrawalScreen

class PCSmartWithdrawalActivity : TimeoutToolbarActivity() {

    companion object {
        val EXTRA_IS_FROM_RP = "EXTRA_IS_FROM_RP"
        val EXTRA_SHOW_TUTORIAL = "EXTRA_SHOW_TUTORIAL"
    }

    /**
     * The provider scopes the controller to this activity, so it outlives configuration changes,
     * and the observer uses the activity as owner so updates stop once it is destroyed.
     */
    val controllerViewModel by lazy {
        ViewModelProvider(this).get(PCSmartWithdrawalControllerViewModel::class.java).apply {
            screenChangeLiveData.observe(this@PCSmartWithdrawalActivity) {
                screenChanged(it)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // initializeModel runs before the two flags below are assigned from this intent.
        controllerViewModel.initializeModel()

        // Both extras read as false when the intent does not carry them.
        controllerViewModel.isFromRP = intent.getBooleanExtra(EXTRA_IS_FROM_RP, false)
        controllerViewModel.shouldShowTutorial = intent.getBooleanExtra(EXTRA_SHOW_TUTORIAL, false)
        intent.getBooleanExtra(EXTRA_IS_FROM_RP, false)
    }

    /**
     * Helper method to handle screen change data.
     */
    fun screenChanged(screen: Int?) {
        screen?.let {
            // The Int is an ordinal of SmartWithdrawalScreen, so 0 maps to its first declared
            // constant; an index outside the enum's range throws.
            when (SmartWithdrawalScreen.values()[it]) {
                SmartWithdrawalScreen.OVERVIEW -> {
                    addRootFragment(PCSWOverviewFragment(), Bundle())
                }
                SmartWithdrawalScreen.DEEP_DIVE -> {
                    addFragment(PCSWYearlyDeepDiveFragment(), Bundle())
                }
                SmartWithdrawalScreen.RETIREMENT_PLANNER -> {
                    // if the smart withdrawals features is pushed on top of retirement planner,
                    // go back, else create a fresh instance of retirement planner
                    if (!controllerViewModel.isFromRP) {
                        // When the flow was opened from elsewhere, a forecast deep link is
                        // broadcast as pending navigation, so the planner can be shown after this
                        // activity finishes.
                        val deepLink = DeepLinkRouter.buildDeeplink(NavigationCode.AppNavigationScreenFinancialForecast, null)
                        AppNavigationManager.getInstance().broadcastPendingNavigation(AppContext.getAppContext(), UriUtils.parseUri(deepLink))
                    }
                    finish()
                }
                else -> finish()
            }
        }
    }
}
