/*
 * Handles the risk tolerance step: two taps are forwarded to the wizard controller as actions
 * keyed by resolved string resources, and each is dropped when no controller is set.
 * getRiskTolerance reads the main person's userRiskTolerance from the person manager.
 */
package com.bridezo.pcapandroid.pwpersonalstrategy.ui;

import app.resources2.StringResourceIds;

import app.helpers.PersonManagerOverride;
import app.helpers.TextFormatter;

public final class StrategyReviewWizardRiskToleranceViewModel extends StrategyReviewWizardBaseViewModel {

    public final void onClickAssessRisk () {
        StrategyReviewWizardControllerViewModel controllerViewModel = getControllerViewModel();
        if (controllerViewModel != null) {
            controllerViewModel.updateScreenForAction(TextFormatter.resolveStringRes(StringResourceIds.strategy_review_assess_risk_tolerance));
        }
    }

    public final void onClickContinue () {
        StrategyReviewWizardControllerViewModel controllerViewModel = getControllerViewModel();
        if (controllerViewModel != null) {
            controllerViewModel.updateScreenForAction(TextFormatter.resolveStringRes(StringResourceIds.strategy_review_risk_tolerance_title));
        }
    }

    public final String getRiskTolerance () {
        // Read from the person manager on each call; nothing is cached here.
        return PersonManagerOverride.getPersonManager().getMainPerson().userRiskTolerance;
    }

}
