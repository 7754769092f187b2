/*
 * Hosts the risk-assessment flow. onCreate gets the activity-scoped view model, sets up the
 * window, and then starts observing the model's screen-change LiveData. Each emitted screen hides
 * the loader and then adds the matching step fragment, closes the activity, or hands off to the
 * advisor appointment flow. mViewModel must be assigned before initialize(), because initialize
 * reads mViewModel.title and the lateinit field would throw if it were read earlier.
 */
package com.bridezo.pcapandroid.pwpersonalstrategy.ui.riskassessment

import android.os.Bundle
import android.text.TextUtils

import androidx.lifecycle.ViewModelProvider

import app.helpers.DialogHelper
import com.bridezo.pcapandroid.core.ui.TimeoutToolbarActivity
import com.bridezo.pcapandroid.pcadvisor.manager.AdvisorManager
import com.bridezo.pcapandroid.pcadvisor.manager.AppointmentManager
import com.bridezo.pcapandroid.pwpersonalstrategy.ui.riskassessment.RiskAssessmentViewModel.RiskAssessmentScreen.ADVISOR
import com.bridezo.pcapandroid.pwpersonalstrategy.ui.riskassessment.RiskAssessmentViewModel.RiskAssessmentScreen.ASSESSMENT
import com.bridezo.pcapandroid.pwpersonalstrategy.ui.riskassessment.RiskAssessmentViewModel.RiskAssessmentScreen.EXPERIENCE
import com.bridezo.pcapandroid.pwpersonalstrategy.ui.riskassessment.RiskAssessmentViewModel.RiskAssessmentScreen.FINISH
import com.bridezo.pcapandroid.pwpersonalstrategy.ui.riskassessment.RiskAssessmentViewModel.RiskAssessmentScreen.LOSSRECOVERY
import com.bridezo.pcapandroid.pwpersonalstrategy.ui.riskassessment.RiskAssessmentViewModel.RiskAssessmentScreen.NONE
import com.bridezo.pcapandroid.pwpersonalstrategy.ui.riskassessment.RiskAssessmentViewModel.RiskAssessmentScreen.RANGE

open class RiskAssessmentActivity : TimeoutToolbarActivity() {

    private lateinit var mViewModel: RiskAssessmentViewModel

    override fun initialize() {
        super.initialize()
        setTitle(mViewModel.title)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to this activity; the step fragments fetch the same instance through
        // requireActivity(), so all screens share one model.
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
        // The loader shown just above stays visible until the first screen change arrives and
        // screenChanged hides it.
        mViewModel.screenChangeLiveData.observe(this) { screenChanged(it) }
        mViewModel.initializeModel()
    }

    fun screenChanged(screen: Int?) {
        displayLoader(false)
        // The raw Int from LiveData, which may be null, is mapped to a screen constant by the view
        // model's companion helper.
        val riskAssessment = RiskAssessmentViewModel.getRiskAssessmentScreen(screen)

        // NONE with an error message shows a dialog that finishes the activity when dismissed.
        // NONE without a message falls through and matches no branch, so nothing happens.
        if (riskAssessment == NONE) {
            if (!TextUtils.isEmpty(mViewModel.mErrorMessage)) {
                DialogHelper.showMessageDialog(this, null, mViewModel.mErrorMessage) { dialog, which -> finish() }
                return
            }
        }

        if(riskAssessment == EXPERIENCE){
            // Only EXPERIENCE is added as the root fragment; later steps are stacked on top with
            // addFragment.
            addRootFragment(RiskAssessmentExperienceFragment(), Bundle())
        } else if(riskAssessment == RANGE) {
            addFragment(RiskAssessmentPortfolioRangeFragment(), Bundle())
        } else if(riskAssessment == LOSSRECOVERY){
            addFragment(RiskAssessmentLossRecoveryFragment(), Bundle())
        } else if(riskAssessment == ASSESSMENT) {
            addFragment(RiskAssessmentResultsFragment(), Bundle())
        } else if(riskAssessment == ADVISOR){
            // The activity finishes and the appointment flow is opened with the advisor's info and
            // a fixed source tag.
            finish()
                AppointmentManager.getInstance().openAppointmentFlow(this,
                    AdvisorManager.getInstance().advisorInfo, false, "ADVISOR--SCHEDULE_A_CALL")
        }else if(riskAssessment == FINISH){
            finish()
        }
    }

    override fun onBackPressed() {
        // The view model is told about the back press before the default back handling runs.
        mViewModel.onBackPressed()
        super.onBackPressed()
    }
}
