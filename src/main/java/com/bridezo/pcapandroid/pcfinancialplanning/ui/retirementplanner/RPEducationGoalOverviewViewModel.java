/*
 * Saves the education goal through EducationPlannerManager with itself as the listener. The save
 * drives the inherited loading flag and a finishedSaving flag that observers can watch.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.ui.retirementplanner;

import androidx.lifecycle.MutableLiveData;

import com.bridezo.pcapandroid.core.model.PCError;
import com.bridezo.pcapandroid.pcfinancialplanning.manager.EducationPlannerManager;
import com.bridezo.pcapandroid.pcfinancialplanning.ui.educationplanner.EPEducationGoalOverviewViewModel;

import java.util.List;

public final class RPEducationGoalOverviewViewModel extends EPEducationGoalOverviewViewModel implements EducationPlannerManager.SaveCollegePlannerListener {
    private final MutableLiveData<Boolean> finishedSaving = new MutableLiveData<>(false);

    public final void save() {
        // Loading is raised before the request is sent, and both callbacks lower it again.
        isLoading().setValue(true);
        EducationPlannerManager.getInstance().saveEducationGoal(this, getCollegePlanner().getValue(), false);
    }

    @Override
    public void onSaveCollegePlannerComplete() {
        isLoading().setValue(false);

        finishedSaving.postValue(true);
    }

    @Override
    public void onSaveCollegePlannerError(int resultCode, String errorMessage, List<PCError> pcErrorList) {
        // On error only the loading flag is cleared, and finishedSaving keeps its value.
        isLoading().setValue(false);
    }

    public final MutableLiveData<Boolean> getFinishedSaving() {
        return finishedSaving;
    }
}
