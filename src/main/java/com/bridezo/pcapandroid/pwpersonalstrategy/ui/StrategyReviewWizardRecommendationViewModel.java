/*
 * Handles the recommendation step of the review wizard, passing reject, edit and complete taps to
 * a controller that is set from outside through setControllerViewModel. Each action is keyed by a
 * resolved string resource. Completing marks the current recommendation's milestone DONE through
 * GaldeRaManager, setting the loading LiveData around the async call and posting any error
 * message.
 */
package com.bridezo.pcapandroid.pwpersonalstrategy.ui;

import com.bridezo.pcapandroid.pwfinancialroadmap.model.UserMilestone;
import com.bridezo.pcapandroid.pwpersonalstrategy.model.StrategyRecommendation;

import app.resources2.StringResourceIds;

import galdera.GaldeRaManager;

import strategy.chart.StrategyChartMapper;

import app.helpers.TextFormatter;

public final class StrategyReviewWizardRecommendationViewModel extends GaldeRaRecommendationViewModel {

    private StrategyReviewWizardControllerViewModel controllerViewModel;

    public final StrategyReviewWizardControllerViewModel getControllerViewModel() {
        return controllerViewModel;
    }

    public final void setControllerViewModel(StrategyReviewWizardControllerViewModel controllerViewModel) {
        this.controllerViewModel = controllerViewModel;
    }

    @Override
    public void onStrategyRejected () {
        // Read once into a local; with no controller set, the tap is dropped.
        StrategyReviewWizardControllerViewModel controllerViewModel = this.controllerViewModel;
        if (controllerViewModel != null) {
            controllerViewModel.updateScreenForAction(TextFormatter.resolveStringRes(StringResourceIds.personal_strategy_recommendation_button_three_text));
        }
    }

    public final void onClickCompleteMilestone () {
        // Update the milestone status to "Done"
        getMIsLoadingLiveData().postValue(true);
        final StrategyRecommendation recommendation = StrategyChartMapper.Companion.getOrCreateInstance().getRecommendation();
        if (recommendation != null) {
            final StrategyRecommendation.StrategyRecommendationResult result = recommendation.result;
            if (result != null) {
                GaldeRaManager.getInstance().saveRecommendationMilestone(result, UserMilestone.UserMilestoneStatus.DONE, new GaldeRaManager.RecommendationActionListener() {
                    @Override
                    public void onRecommendationActionSuccess() {
                        getMIsLoadingLiveData().postValue(false);

                        // Reads the controller when the callback runs, so whichever controller is
                        // set at that time gets the Continue action.
                        StrategyReviewWizardControllerViewModel controllerViewModel = StrategyReviewWizardRecommendationViewModel.this.getControllerViewModel();
                        if (controllerViewModel != null) {
                            controllerViewModel.updateScreenForAction(TextFormatter.resolveStringRes(StringResourceIds.btn_continue));
                        }
                    }

                    @Override
                    public void onRecommendationActionError(String errorMessage) {
                        getMIsLoadingLiveData().postValue(false);
                        // On failure, loading is cleared and the message posted; the controller is
                        // not told.
                        getMErrorMessageLiveData().postValue(errorMessage);
                    }
                });
                // Returns so the final post does not clear loading while the save is still
                // pending.
                return;
            }
        }
        getMIsLoadingLiveData().postValue(false);
    }

    public final void onClickEditInputs () {
        StrategyReviewWizardControllerViewModel controllerViewModel = this.controllerViewModel;
        if (controllerViewModel != null) {
            controllerViewModel.updateScreenForAction(TextFormatter.resolveStringRes(StringResourceIds.personal_strategy_recommendation_button_two_text));
        }
    }

}
