/*
 * Hosts the financial planning dashboard and turns screen numbers from the navigation view model
 * into fragments, an activity or a deep-link navigation. screenChanged lets the superclass handle
 * the change first and then matches the number. A null screen or an unlisted number adds nothing
 * here. Most cases push a fragment with addFragment, passing either an empty Bundle or the view
 * model's argument.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.ui.main

import android.os.Bundle

import androidx.lifecycle.ViewModelProvider

import app.helpers.DeepLinkRouter
import app.core.AppContext
import app.core.UriUtils

import com.bridezo.pcapandroid.core.manager.AppNavigationManager
import com.bridezo.pcapandroid.core.model.NavigationCode
import com.bridezo.pcapandroid.pcfinancialplanning.ui.FPNavigationViewModel
import com.bridezo.pcapandroid.pcfinancialplanning.ui.educationplanner.EducationGoalDetailActivity
import com.bridezo.pcapandroid.pcfinancialplanning.ui.educationplanner.EducationGoalsFragment
import com.bridezo.pcapandroid.pcfinancialplanning.ui.savingsplanner.SPDebtPaydownFragment
import com.bridezo.pcapandroid.pcfinancialplanning.ui.savingsplanner.SPEmergencyFundFragment
import com.bridezo.pcapandroid.pcfinancialplanning.ui.smartwithdrawal.PCSWOverviewFragment
import com.bridezo.pcapandroid.pcfinancialplanning.ui.smartwithdrawal.PCSWYearlyDeepDiveFragment

class PCFinancialPlanningFragment : PCDashboardFragment() {
    /**
     * The view model is scoped to the activity, so fragments in the same activity that ask its
     * provider share this instance and its screen state.
     */
    override fun getNavigationViewModel(): FPNavigationViewModel {
        return ViewModelProvider(requireActivity()).get(FPNavigationViewModel::class.java)
    }

    override fun screenChanged(screen: Int?) {
        super.screenChanged(screen)
        if (screen != null) {
            when (screen) {
                2 -> {
                    addFragment(FPMainFragment(), Bundle())
                }
                5 -> {
                    val fragment = SPEmergencyFundFragment()
                    // Screens 5 and 6 require mViewModel.argument, and the !! throws
                    // NullPointerException when it is null. Screens 10 and 12 pass it through
                    // unchanged.
                    addFragment(fragment, mViewModel.argument!!)
                }
                6 -> {
                    val fragment = SPDebtPaydownFragment()
                    addFragment(fragment, mViewModel.argument!!)
                }
                10 -> {
                    val fragment = EducationGoalsFragment()
                    addFragment(fragment, mViewModel.argument)
                }
                11 -> {
                    startActivity(EducationGoalDetailActivity.startNewGoal(context, true))
                }
                12 -> {
                    val fragment = PCSWOverviewFragment()
                    addFragment(fragment, mViewModel.argument)
                }
                13 -> {
                    addFragment(PCSWYearlyDeepDiveFragment(), Bundle())
                }
                14 -> {
                    // Rather than adding a fragment, screen 14 reaches the financial forecast
                    // screen by broadcasting a deep link as pending navigation.
                    val url = DeepLinkRouter.buildDeeplink(NavigationCode.AppNavigationScreenFinancialForecast, null)
                    AppNavigationManager.getInstance().broadcastPendingNavigation(AppContext.getAppContext(), UriUtils.parseUri(url))
                }
                15 -> {
                    addFragment(PCMTRReforecastHistoryFragment(), Bundle())
                }
            }
        }
    }

    /**
     * Always returns the financial planning code, whichever screen is showing.
     */
    override fun navigationCodeForScreen(): NavigationCode? {
        return NavigationCode.AppNavigationScreenFinancialPlanning
    }
}
