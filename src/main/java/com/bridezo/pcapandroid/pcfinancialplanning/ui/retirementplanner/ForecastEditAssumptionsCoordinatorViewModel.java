/*
 * Backs the edit-assumptions form. init builds a single list view model and fills it with prompts
 * from the what-if profile of the forecast data for the main person. On submit, the prompt values
 * are written back into that profile and a preview forecast is requested. On success, the shared
 * controller view model is told to show either the preview or the save result, chosen by
 * isPreview. setControllerViewModel must be called before a submit completes, since the success
 * callback uses it.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.ui.retirementplanner;

import androidx.annotation.Nullable;

import com.bridezo.pcapandroid.core.manager.PersonManager;
import com.bridezo.pcapandroid.core.model.FormField;
import com.bridezo.pcapandroid.core.model.PCError;
import com.bridezo.pcapandroid.core.model.person.Person;
import com.bridezo.pcapandroid.core.ui.forms.PCFormFieldListCoordinatorViewModel;
import com.bridezo.pcapandroid.core.ui.forms.PCFormFieldListViewModel;
import com.bridezo.pcapandroid.pcfinancialplanning.manager.BaseForecastManager;
import com.bridezo.pcapandroid.pcfinancialplanning.manager.ForecastManager;
import com.bridezo.pcapandroid.pcfinancialplanning.model.mylife.MyLife;
import com.bridezo.pcapandroid.pcfinancialplanning.model.mylife.MyLifeProfile;

import app.resources.ResourceIds;

import app.planner.PlannerManagers;

import java.util.Collections;
import java.util.List;

import app.helpers.TextFormatter;
import app.helpers.PersonManagerOverride;

public class ForecastEditAssumptionsCoordinatorViewModel extends PCFormFieldListCoordinatorViewModel {
    /**
     * The fragment sets this before each submit, and it is read only when the preview request
     * succeeds.
     */
    private boolean isPreview;
    protected ForecastEditPromptsControllerViewModel mControllerViewModel;

    public void init() {
        PCFormFieldListViewModel viewModel = new PCFormFieldListViewModel();
        viewModel.setIsSubList(false);
        // The header is shown only when the current person manager reports a delegate.
        viewModel.setShowHeader(PersonManagerOverride.getPersonManager().isDelegate());

        this.setListViewModels(Collections.singletonList(viewModel));

        initializePrompts(viewModel);
    }

    public void initializePrompts(PCFormFieldListViewModel viewModel) {
        MyLifeProfile myLifeProfile = PlannerManagers.getForecastManager().getMyLifeData().whatIf;
        Person person = PersonManager.getInstance().getMainPerson();
        // Uses -1 as the person id when there is no main person.
        List<FormField> prompts = myLifeProfile.getEditAssumptionPrompts(person != null ? person.id : -1L);
        viewModel.setPrompts(prompts);
    }

    @Override
    public void onSubmit() {
        BaseForecastManager forecastManager = PlannerManagers.getForecastManager();
        // Only the first and only list is written back; a non-null return is an error message, and
        // in that case no request is made.
        String error = forecastManager.getMyLifeData().whatIf.updateValuesWithPrompts(getListViewModels().get(0).getPrompts());
        if (error != null) {
            errorMessageLiveData.postValue(error);
            return;
        }
        // Loading is turned on before the async request and turned off in both callbacks.
        isLoadingLiveData.postValue(true);
        forecastManager.getMyLifePreview(new ForecastManager.GetMyLifeListener() {
            @Override
            public void onGetMyLifeComplete(MyLife myLifeData) {
                isLoadingLiveData.postValue(false);
                // The person-update flag is set before the screen changes, so the next screen sees
                // it.
                mControllerViewModel.setHasPersonUpdate(true);
                if (isPreview) {
                    mControllerViewModel.updateScreenForAction(ForecastEditType.ASSUMPTIONS_PREVIEW);
                } else {
                    mControllerViewModel.updateScreenForAction(ForecastEditType.GOAL_SAVE);
                }
            }

            @Override
            public void onGetMyLifeError(int errorCode, String errorTitle, List<PCError> errorList) {
                isLoadingLiveData.postValue(false);
                // Only the error title is shown to the user.
                errorMessageLiveData.postValue(errorTitle);
            }
        });

    }

    @Nullable
    @Override
    public String getGroupListFooterPrimaryTitle() {
        // Label for the footer's primary button, which the fragment treats as a preview submit.
        return TextFormatter.getString(ResourceIds.preview);
    }

    @Nullable
    @Override
    public String getTitle() {
        return TextFormatter.getString(ResourceIds.edit_assumptions);
    }

    public void setControllerViewModel(ForecastEditPromptsControllerViewModel controllerViewModel) {
        this.mControllerViewModel = controllerViewModel;
    }

    public boolean isPreview() {
        return isPreview;
    }

    public void setPreview(boolean preview) {
        isPreview = preview;
    }
}
