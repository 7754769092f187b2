/*
 * Runs the risk assessment flow by swapping in one fragment per screen that the shared view model
 * reports. In onCreate the view model is obtained first, because initialize reads its title.
 * Window, content and toolbar setup follow, then startFeature shows a loader and subscribes to the
 * screen LiveData before initializeModel starts the model. Each emitted screen hides the loader
 * and either shows a fragment, opens the appointment flow, finishes, or shows an error.
 */
package com.bridezo.pcapandroid.ui.riskassessment

import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils

import androidx.lifecycle.ViewModelProvider

import com.bridezo.pcapandroid.core.ui.TimeoutToolbarActivity
import com.bridezo.pcapandroid.pcadvisor.manager.AdvisorManager
import com.bridezo.pcapandroid.pcadvisor.manager.AppointmentManager

import app.helpers.DialogHelper

class RiskAssessmentActivity : TimeoutToolbarActivity() {
    private lateinit var mViewModel: RiskAssessmentViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Scoped to this activity, so the fragments that call ViewModelProvider(requireActivity())
        // get this same instance and share its state.
        mViewModel = ViewModelProvider(this).get(RiskAssessmentViewModel::class.java)

        initialize()

        window.setSoftInputMode(softInputMode(false))

        createContentView()

        setBarBackgroundColor(false)

        readArguments()

        startFeature()
    }

    private fun startFeature() {
        displayLoader(true)
        val liveData = mViewModel.screenChangeLiveData
        // Observing with this activity as owner means emissions stop after the activity is
        // destroyed. The observer is registered before initializeModel, so the loader stays
        // visible until the first screen arrives.
        liveData.observe(this, { screen ->
            screenChanged(screen)
        })
        mViewModel.initializeModel()
    }

    override fun initialize() {
        super.initialize()
        title = mViewModel.title
    }

    override fun onBackPressed() {
        // The view model is told first so it can update its state before the default back handling
        // pops a fragment or closes the activity.
        mViewModel.onBackPressed()
        super.onBackPressed()
    }

    fun screenChanged(screen: Int?) {
        // Every emission hides the loader, including NONE with no message, which leaves the
        // current screen as it is.
        displayLoader(false)
        when (RiskAssessmentViewModel.getRiskAssessmentScreen(screen)) {
            // EXPERIENCE is added as the root. Every later step is pushed on top of it, so back
            // steps through earlier screens.
            RiskAssessmentViewModel.RiskAssessmentScreen.EXPERIENCE -> addRootFragment(RiskAssessmentExperienceFragment(), Bundle())
            RiskAssessmentViewModel.RiskAssessmentScreen.LOSSRECOVERY -> addFragment(RiskAssessmentLossRecoveryFragment(), Bundle())
            RiskAssessmentViewModel.RiskAssessmentScreen.RANGE -> addFragment(RiskAssessmentPortfolioRangeFragment(), Bundle())
            RiskAssessmentViewModel.RiskAssessmentScreen.ASSESSMENT -> addFragment(RiskAssessmentResultsFragment(), Bundle())
            RiskAssessmentViewModel.RiskAssessmentScreen.ADVISOR -> {
                // Finishing before opening the appointment flow keeps this activity out of the
                // back stack behind it.
                finish()
                AppointmentManager.getInstance().openAppointmentFlow(this, AdvisorManager.getInstance().advisorInfo, false, "ADVISOR--SCHEDULE_A_CALL")
            }
            RiskAssessmentViewModel.RiskAssessmentScreen.FINISH -> finish()
            // NONE counts as an error only when a message is set. Dismissing the dialog closes the
            // activity, and an empty message shows nothing.
            RiskAssessmentViewModel.RiskAssessmentScreen.NONE -> if (!TextUtils.isEmpty(mViewModel.mErrorMessage)) {
                DialogHelper.showAlertDialog(this, null, mViewModel.mErrorMessage) { _: DialogInterface?, _: Int -> finish() }
            }
            else -> {}
        }
    }
}
