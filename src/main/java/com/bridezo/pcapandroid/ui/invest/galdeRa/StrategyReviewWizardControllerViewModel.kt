/*
 * Controls which strategy review wizard screen is shown by passing StrategyReviewWizardScreen
 * ordinals to PCViewModel's pushScreen. The model starts at RP_CHECK. updateScreenForAction
 * compares the pressed action's text with localized strings to choose the next screen. When the
 * risk-need step finds the main person has no risk tolerance, it pushes RISK_TOLERANCE_FLOW and
 * sets a waiting flag. onResume then advances to RISK_TOLERANCE once a tolerance exists. The
 * companion maps ordinals back to enum values.
 */
package com.bridezo.pcapandroid.ui.invest.galdeRa

import android.text.TextUtils

import com.bridezo.pcapandroid.R
import com.bridezo.pcapandroid.core.ui.contentview.PCViewModel

import app.helpers.PersonManagerOverride
import app.helpers.TextFormatter

class StrategyReviewWizardControllerViewModel : PCViewModel() {
    /**
     * Screens travel as ordinals and are mapped back through values(), so reordering constants
     * changes which screen an int means.
     */
    enum class StrategyReviewWizardScreen {
        RP_CHECK,
        RETIREMENT_PLANNER,
        PS_REVIEW,
        RISK_NEED,
        RISK_TOLERANCE,
        RISK_TOLERANCE_FLOW,
        RISK_ABILITY,
        RECOMMENDATION,
        LINK_TO_STRATEGY
    }

    /**
     * Set only on the risk-need path with no tolerance. Cleared by any action or by a successful
     * onResume.
     */
    private var mWaitingForRiskAssessmentFlow = false

    override fun initializeModel() {
        // RP_CHECK is the only screen pushed with true, here and on restart.
        pushScreen(StrategyReviewWizardScreen.RP_CHECK.ordinal, true)
    }

    fun onResume() {
        // A non-empty tolerance means the external flow produced one, so the wizard moves on by
        // itself.
        if (mWaitingForRiskAssessmentFlow && !TextUtils.isEmpty(PersonManagerOverride.getPersonManager().mainPerson.userRiskTolerance)) {
            mWaitingForRiskAssessmentFlow = false
            pushScreen(StrategyReviewWizardScreen.RISK_TOLERANCE.ordinal, false)
        }
    }

    fun updateScreenForAction(actionText: String) {
        // If any action is pressed, then we are not waiting for the RiskToleranceFlow to return any more.
        mWaitingForRiskAssessmentFlow = false
        if (actionText == TextFormatter.getString(R.string.strategy_review_rp_check_btn_confirm_title)) {
            pushScreen(StrategyReviewWizardScreen.PS_REVIEW.ordinal, false)
        } else if (actionText == TextFormatter.getString(R.string.strategy_review_rp_check_btn_deny_title)) {
            pushScreen(StrategyReviewWizardScreen.RETIREMENT_PLANNER.ordinal, false)
        } else if (actionText == TextFormatter.getString(R.string.strategy_review_ps_review_title)) {
            pushScreen(StrategyReviewWizardScreen.RISK_NEED.ordinal, false)
        } else if (actionText == TextFormatter.getString(R.string.strategy_review_need_risk_title)) {
            // A null or empty tolerance counts as missing.
            if (TextUtils.isEmpty(PersonManagerOverride.getPersonManager().mainPerson.userRiskTolerance)) {
                mWaitingForRiskAssessmentFlow = true
                pushScreen(StrategyReviewWizardScreen.RISK_TOLERANCE_FLOW.ordinal, false)
            } else {
                pushScreen(StrategyReviewWizardScreen.RISK_TOLERANCE.ordinal, false)
            }
        } else if (actionText == TextFormatter.getString(R.string.strategy_review_assess_risk_tolerance)) {
            // The flag stays false here, so onResume will not auto-advance after this flow.
            pushScreen(StrategyReviewWizardScreen.RISK_TOLERANCE_FLOW.ordinal, false)
        } else if (actionText == TextFormatter.getString(R.string.strategy_review_risk_tolerance_title)) {
            pushScreen(StrategyReviewWizardScreen.RISK_ABILITY.ordinal, false)
        } else if (actionText == TextFormatter.getString(R.string.strategy_review_risk_ability_title)) {
            pushScreen(StrategyReviewWizardScreen.RECOMMENDATION.ordinal, false)
        } else if (actionText == TextFormatter.getString(R.string.personal_strategy_recommendation_button_two_text)) {
            // Restarts the wizard at RP_CHECK with the same flag as initializeModel.
            pushScreen(StrategyReviewWizardScreen.RP_CHECK.ordinal, true)
        } else if (actionText == TextFormatter.getString(R.string.personal_strategy_recommendation_button_three_text) ||
            actionText == TextFormatter.getString(R.string.btn_continue)
        ) {
            // Two different button labels both lead here.
            pushScreen(StrategyReviewWizardScreen.LINK_TO_STRATEGY.ordinal, false)
        }

    }

    companion object {
        @JvmStatic
        fun getStrategyReviewWizardScreen(rawValue: Int): StrategyReviewWizardScreen {
            // Example: 3 gives RISK_NEED. A value outside 0..8 throws
            // ArrayIndexOutOfBoundsException.
            return StrategyReviewWizardScreen.values()[rawValue]
        }
    }
}
