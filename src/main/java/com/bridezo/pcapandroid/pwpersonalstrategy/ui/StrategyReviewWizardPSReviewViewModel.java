/*
 * Forwards the Continue tap on this step to the wizard controller as an action keyed by the
 * resolved review-title resource, and does nothing when no controller is set.
 */
package com.bridezo.pcapandroid.pwpersonalstrategy.ui;

import app.resources2.StringResourceIds;

import app.helpers.TextFormatter;

public final class StrategyReviewWizardPSReviewViewModel extends StrategyReviewWizardBaseViewModel {

    public final void onClickContinue () {
        StrategyReviewWizardControllerViewModel controllerViewModel = getControllerViewModel();
        if (controllerViewModel != null) {
            controllerViewModel.updateScreenForAction(TextFormatter.resolveStringRes(StringResourceIds.strategy_review_ps_review_title));
        }
    }

}
