/*
 * A recommendation step of the strategy review wizard that reports reject, edit-inputs and
 * complete-milestone actions to a controller view model, each keyed by a button-label string.
 * Completing a milestone marks the current recommendation's strategy review milestone as done
 * through PlanningHistoryManager and drives the loading and error live data around that call. The
 * controller is injected through setControllerViewModel and may be null, in which case navigation
 * calls are skipped.
 */
package com.bridezo.pcapandroid.ui.invest.galdeRa;

import androidx.annotation.Nullable;

import com.bridezo.pcapandroid.R;
import com.bridezo.pcapandroid.manager.PlanningHistoryManager;
import com.bridezo.pcapandroid.model.financialplanning.UserMilestone;
import com.bridezo.pcapandroid.pwpersonalstrategy.model.StrategyRecommendation;
import com.bridezo.pcapandroid.pwpersonalstrategy.ui.GaldeRaRecommendationViewModel;

import ub.StringResources;

import strategy.PlanningHistoryCallbacks;

import zc.DataRepositoryHolder;

public final class StrategyReviewWizardRecommendationViewModel extends GaldeRaRecommendationViewModel {
    /**
     * May stay null until setControllerViewModel runs; every navigation call checks for null
     * first.
     */
    private StrategyReviewWizardControllerViewModel controllerViewModel;

    @Override
    public void onStrategyRejected() {
        if (controllerViewModel != null) {
            controllerViewModel.updateScreenForAction(StringResources.getString(R.string.personal_strategy_recommendation_button_three_text));
        }
    }

    public final void onClickCompleteMilestone() {
        // Loading is switched on before the repository lookup, so every branch below must post
        // false to clear it.
        getMIsLoadingLiveData().postValue(true);

        StrategyRecommendation recommendation = DataRepositoryHolder.INSTANCE.getRepository().getCurrentRecommendation();
        // Needs both a current recommendation and its result; otherwise nothing is sent and only
        // the loading flag is reset.
        if (recommendation != null && recommendation.result != null) {
            PlanningHistoryManager.getInstance().updateStrategyReviewMilestoneStatus(recommendation.result, UserMilestone.UserMilestoneStatus.DONE, new PlanningHistoryCallbacks.RecommendationActionListener() {
                @Override
                public void onRecommendationActionError(String message) {
                    // On failure the spinner is cleared and the server message is published for
                    // the view to show.
                    getMIsLoadingLiveData().postValue(false);
                    getMErrorMessageLiveData().postValue(message);
                }

                @Override
                public void onRecommendationActionSuccess() {
                    getMIsLoadingLiveData().postValue(false);

                    // Read through the getter at callback time, so a controller swapped or cleared
                    // while the request was pending is respected.
                    StrategyReviewWizardControllerViewModel controllerViewModel = getControllerViewModel();
                    if (controllerViewModel != null) {
                        controllerViewModel.updateScreenForAction(StringResources.getString(R.string.btn_continue));
                    }
                }
            });
        } else {
            // No recommendation to complete, so the spinner is simply cleared without any error
            // message.
            getMIsLoadingLiveData().postValue(false);
        }
    }

    public final void onClickEditInputs() {
        if (controllerViewModel != null) {
            controllerViewModel.updateScreenForAction(StringResources.getString(R.string.personal_strategy_recommendation_button_two_text));
        }
    }

    @Nullable
    public final StrategyReviewWizardControllerViewModel getControllerViewModel() {
        return controllerViewModel;
    }

    public final void setControllerViewModel(@Nullable StrategyReviewWizardControllerViewModel controllerViewModel) {
        this.controllerViewModel = controllerViewModel;
    }
}
