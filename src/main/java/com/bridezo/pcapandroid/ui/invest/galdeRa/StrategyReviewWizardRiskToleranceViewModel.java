/*
 * A wizard step's view model for risk tolerance that sends continue or assess-risk clicks to the
 * controller, keyed by distinct title strings, and reads the main person's stored tolerance for
 * display.
 */
package com.bridezo.pcapandroid.ui.invest.galdeRa;

import com.bridezo.pcapandroid.R;

import ub.PersonManagerAccess;
import ub.StringResources;

public final class StrategyReviewWizardRiskToleranceViewModel extends StrategyReviewWizardBaseViewModel {
    public final void onClickContinue() {
        StrategyReviewWizardControllerViewModel controllerViewModel = getControllerViewModel();
        if (controllerViewModel != null) {
            controllerViewModel.updateScreenForAction(StringResources.getString(R.string.strategy_review_risk_tolerance_title));
        }
    }

    /**
     * A separate action key from onClickContinue, letting the controller route to the risk
     * assessment flow instead of the next step.
     */
    public final void onClickAssessRisk() {
        StrategyReviewWizardControllerViewModel controllerViewModel = getControllerViewModel();
        if (controllerViewModel != null) {
            controllerViewModel.updateScreenForAction(StringResources.getString(R.string.strategy_review_assess_risk_tolerance));
        }
    }

    public final String getRiskTolerance() {
        // Read live from the person manager on each call, so it reflects the latest loaded main
        // person.
        return PersonManagerAccess.getPersonManager().getMainPerson().userRiskTolerance;
    }
}
