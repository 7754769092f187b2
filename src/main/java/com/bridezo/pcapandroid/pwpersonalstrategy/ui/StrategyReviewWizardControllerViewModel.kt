/*
 * Chooses the wizard's next screen from the action a step reports, and pushes that screen's
 * ordinal through pushScreen from PCViewModel. Step view models call updateScreenForAction with
 * the resolved string resource of the tapped control, and the if-chain maps it to a
 * StrategyReviewWizardScreen. One flag records that the user was sent into the risk tolerance flow
 * without a score, so onResume can move on once a score exists.
 */
package com.bridezo.pcapandroid.pwpersonalstrategy.ui

import android.text.TextUtils

import com.bridezo.pcapandroid.core.ui.contentview.PCViewModel

import app.helpers.PersonManagerOverride
import app.helpers.TextFormatter
import app.resources2.StringResourceIds

class StrategyReviewWizardControllerViewModel : PCViewModel() {
    
    /**
     * Screens travel as ordinals, so the order of the entries is part of the contract: RP_CHECK is
     * 0, PS_REVIEW is 2 and LINK_TO_STRATEGY is 8.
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

    companion object {
        /**
         * Turns an ordinal back into its screen; an index outside 0 to 8 throws
         * ArrayIndexOutOfBoundsException from values().
         */
        @JvmStatic
        fun getStrategyReviewWizardScreen(index: Int): StrategyReviewWizardScreen = StrategyReviewWizardScreen.values()[index]
    }

    /**
     * Set only by the need-risk branch when no risk tolerance is stored.
     */
    private var mWaitingForRiskAssessmentFlow = false

    override fun initializeModel() {
        pushScreen(StrategyReviewWizardScreen.RP_CHECK.ordinal, true)
    }

    fun onResume() {
        // returning from the risk tolerance flow with a score
        if (mWaitingForRiskAssessmentFlow && !TextUtils.isEmpty(PersonManagerOverride.getPersonManager().getMainPerson().userRiskTolerance)) {
            // Cleared first so that one returned score pushes RISK_TOLERANCE only once.
            mWaitingForRiskAssessmentFlow = false
            pushScreen(StrategyReviewWizardScreen.RISK_TOLERANCE.ordinal, false)
        }
    }

    fun updateScreenForAction(action: Int) {
        // Every action cancels a pending wait, so a later resume does not jump back to
        // RISK_TOLERANCE. An action that matches no branch pushes nothing.
        mWaitingForRiskAssessmentFlow = false
        // Actions are compared as resource ids: the confirm title sent by onClickConfirm pushes
        // PS_REVIEW, ordinal 2.
        if (action == TextFormatter.resolveStringRes(StringResourceIds.strategy_review_rp_check_btn_confirm_title)) {
            pushScreen(StrategyReviewWizardScreen.PS_REVIEW.ordinal, false)
        } else if (action == TextFormatter.resolveStringRes(StringResourceIds.strategy_review_rp_check_btn_deny_title)) {
            pushScreen(StrategyReviewWizardScreen.RETIREMENT_PLANNER.ordinal, false)
        }  else if (action == TextFormatter.resolveStringRes(StringResourceIds.strategy_review_ps_review_title)) {
            pushScreen(StrategyReviewWizardScreen.RISK_NEED.ordinal, false)
        } else if (action == TextFormatter.resolveStringRes(StringResourceIds.strategy_review_need_risk_title)) {
            // check if we already have risk tolerance score, otherwise we need to go into risk tolerance flow
            if (TextUtils.isEmpty(PersonManagerOverride.getPersonManager().getMainPerson().userRiskTolerance)) {
                mWaitingForRiskAssessmentFlow = true
                pushScreen(StrategyReviewWizardScreen.RISK_TOLERANCE_FLOW.ordinal, false)
            } else {
                pushScreen(StrategyReviewWizardScreen.RISK_TOLERANCE.ordinal, false)
            }
        }  else if (action == TextFormatter.resolveStringRes(StringResourceIds.strategy_review_assess_risk_tolerance)) {
            // Unlike the need-risk branch, this leaves the waiting flag false, so onResume does
            // not push RISK_TOLERANCE afterwards.
            pushScreen(StrategyReviewWizardScreen.RISK_TOLERANCE_FLOW.ordinal, false)
        }  else if (action == TextFormatter.resolveStringRes(StringResourceIds.strategy_review_risk_tolerance_title)) {
            // go into risk ability screen
            pushScreen(StrategyReviewWizardScreen.RISK_ABILITY.ordinal, false)
        } else if (action == TextFormatter.resolveStringRes(StringResourceIds.strategy_review_risk_ability_title)) {
            // go into recommendation screen
            pushScreen(StrategyReviewWizardScreen.RECOMMENDATION.ordinal, false)
        } else if (action == TextFormatter.resolveStringRes(StringResourceIds.personal_strategy_recommendation_button_two_text)) {
            // restart from the Retirement Planner check
            pushScreen(StrategyReviewWizardScreen.RP_CHECK.ordinal, true)
        } else if (action == TextFormatter.resolveStringRes(StringResourceIds.personal_strategy_recommendation_button_three_text) ||
            action == TextFormatter.resolveStringRes(StringResourceIds.btn_continue)
        ) {
            // go into link to strategy screen
            pushScreen(StrategyReviewWizardScreen.LINK_TO_STRATEGY.ordinal, false)
        }
    }
}
