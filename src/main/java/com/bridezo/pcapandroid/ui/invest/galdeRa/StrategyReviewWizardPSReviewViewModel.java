/*
 * A wizard step's view model whose continue click tells the shared controller to move on, keyed by
 * the review step's title string. It does nothing when no controller is attached.
 */
package com.bridezo.pcapandroid.ui.invest.galdeRa;

import com.bridezo.pcapandroid.R;

import ub.StringResources;

public final class StrategyReviewWizardPSReviewViewModel extends StrategyReviewWizardBaseViewModel {
    public final void onClickContinue() {
        StrategyReviewWizardControllerViewModel controllerViewModel = getControllerViewModel();
        if (controllerViewModel != null) {
            controllerViewModel.updateScreenForAction(StringResources.getString(R.string.strategy_review_ps_review_title));
        }
    }
}
