/*
 * Drives one step of the forecast first-use form. init builds a single list view model and fills
 * it with the prompts the forecast manager returns for currentStep. onSubmit validates those
 * prompts and then sends the person update. A spouse is added to that update only on the spouse
 * step, when marital status reads as married and no spouse exists yet. On success the flow either
 * ends, on INCOME_SOURCES, or the shared controller view model moves to the next step, so
 * setControllerViewModel must be called before a submit completes and setCurrentStep before init,
 * so that the prompts match the step.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.ui.retirementplanner;

import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;

import com.bridezo.pcapandroid.core.manager.PersonManager;
import com.bridezo.pcapandroid.core.model.FormField;
import com.bridezo.pcapandroid.core.model.FormFieldPart;
import com.bridezo.pcapandroid.core.model.PCError;
import com.bridezo.pcapandroid.core.model.person.Person;
import com.bridezo.pcapandroid.core.ui.forms.PCFormFieldListCoordinatorViewModel;
import com.bridezo.pcapandroid.core.ui.forms.PCFormFieldListViewModel;
import com.bridezo.pcapandroid.pcfinancialplanning.manager.BaseForecastManager;
import com.bridezo.pcapandroid.pcfinancialplanning.manager.ForecastManager;

import app.planner.PlannerManagers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.helpers.TextFormatter;
import app.helpers.PersonManagerOverride;

public class ForecastFirstUseStepCoordinatorViewModel extends PCFormFieldListCoordinatorViewModel {
    /**
     * Passed together with updateSource into sourceParamForPersonUpdate on submit; it stays -1
     * unless setUpdateSourceStep is called.
     */
    protected int updateSourceStep = -1;

    /**
     * Counts only the required prompts of the first list view model. After the fragment marks
     * spouse prompts optional, a form with 4 prompts can yield 1.
     */
    public int getNumPrompts() {
        List<FormField> prompts = getListViewModels().get(0).getPrompts();
        int numPrompts = 0;
        for (int i = 0; i < prompts.size(); i++) {
            FormField prompt = prompts.get(i);
            if (prompt.isRequired) {
                numPrompts++;
            }
        }
        return numPrompts;
    }

    /**
     * Returns an empty list except on SPOUSE_INFO, where it holds at most one new spouse. The
     * search stops at the first part whose id is maritalStatus, and no spouse is added if the
     * person manager already reports one.
     */
    public List<Person> getUpdatePeopleList() {
        List<Person> people = new ArrayList<>(1);
        if (currentStep == ForecastManager.ForecastFirstUseStep.SPOUSE_INFO) {
            List<FormField> prompts = getListViewModels().get(0).getPrompts();
            boolean didFindMaritalField = false;
            for (int i = 0; !didFindMaritalField && i < prompts.size(); i++) {
                FormField prompt = prompts.get(i);
                for (int j = 0; !didFindMaritalField && j < prompt.parts.size(); j++) {
                    FormFieldPart part = prompt.parts.get(j);
                    if (part.id.equals("maritalStatus")) {
                        didFindMaritalField = true;
                        boolean isMarried = Person.isMarried(part.value);
                        if (isMarried && PersonManagerOverride.getPersonManager().getSpousePerson(true) == null) {
                            Person spouse = Person.newSpouse();
                            people.add(spouse);
                        }
                    }

                }
            }
        }

        return people;
    }

    private ForecastEditPromptsControllerViewModel mControllerViewModel;

    /**
     * Set to true after a successful update and to false after a failed one; the fragment observes
     * it to send analytics.
     */
    private final MutableLiveData<Boolean> postSubmitLiveData = new MutableLiveData<>();
    private ForecastManager.ForecastFirstUseStep currentStep = ForecastManager.ForecastFirstUseStep.PERSONAL_INFO;
    private int editType;
    /**
     * Set in initializePrompts from clone() of the main person, each time prompts are loaded.
     */
    private Person promptPerson;
    private Person.PersonUpdateSource updateSource = Person.PersonUpdateSource.NONE;

    @Override
    @Nullable
    public String getTitle() {
        // The title is looked up by name together with the step's ordinal as text, so each step
        // can have its own title.
        return TextFormatter.getAppStringByName("form_title_forecast", String.valueOf(currentStep.ordinal()));
    }

    public void init() {
        final PCFormFieldListViewModel listViewModel = new PCFormFieldListViewModel();
        listViewModel.setIsSubList(false);
        listViewModel.setShowHeader(false);
        listViewModel.setShowFooter(false);
        // A single-element list; getNumPrompts, getUpdatePeopleList and onSubmit read only index 0
        // as the form.
        setListViewModels(Collections.singletonList(listViewModel));
        initializePrompts(listViewModel);
    }

    public void initializePrompts(PCFormFieldListViewModel listViewModel) {
        final BaseForecastManager forecastManager = PlannerManagers.getForecastManager();
        promptPerson = (Person) PersonManager.getInstance().getMainPerson().clone();
        List<FormField> formFields = forecastManager.getRPFirstUsePrompts(currentStep);
        listViewModel.setPrompts(formFields);
    }

    @Override
    public void onSubmit() {
        List<Person> updatePeopleList = getUpdatePeopleList();
        // A non-null result is an error text for the user, and the update is then not sent.
        String errorMessage = PersonManagerOverride.getPersonManager().getUpdatePeople(updatePeopleList, getListViewModels().get(0).getPrompts(), updateSource);
        if (errorMessage != null) {
            errorMessageLiveData.postValue(errorMessage);
        } else {
            isLoadingLiveData.postValue(true);
            // Loading is cleared in both callbacks. Only the success callback goes on to advance
            // or end the flow through onSubmitSuccess.
            PersonManager.getInstance().updatePeople(updatePeopleList, Person.PersonUpdateSource.sourceParamForPersonUpdate(updateSource, updateSourceStep), new PersonManager.GetPersonsListener() {
                @Override
                public void onGetPersonsComplete() {
                    isLoadingLiveData.postValue(false);
                    postSubmitLiveData.postValue(true);
                    onSubmitSuccess();
                }

                @Override
                public void onGetPersonsError(int errorCode, String errorMessage, List<PCError> errorList) {
                    isLoadingLiveData.postValue(false);
                    postSubmitLiveData.postValue(false);
                    errorMessageLiveData.postValue(errorMessage);
                }
            });
        }
    }

    public void onSubmitSuccess() {
        if (currentStep == ForecastManager.ForecastFirstUseStep.INCOME_SOURCES) {
            isLoadingLiveData.postValue(true);
            final BaseForecastManager forecastManager = PlannerManagers.getForecastManager();
            // Clears the forecast manager's first-time experience flag before asking the
            // controller to dismiss the flow.
            forecastManager.setShowfirstTimeForecastExperience(false);
            dismissForecastEditProfile();
        } else {
            ForecastManager.ForecastFirstUseStep lastStep = currentStep;
            ForecastManager.ForecastFirstUseStep[] todoSteps = ForecastManager.ForecastFirstUseStep.values();
            // Moves the shared controller, not this view model, to the enum constant after the
            // current one; for example, ordinal 1 goes to values()[2]. This relies on a constant
            // following every step other than INCOME_SOURCES.
            mControllerViewModel.setCurrentStep(todoSteps[lastStep.ordinal() + 1]);
            mControllerViewModel.updateScreenForAction(ForecastEditType.FIRST_USE);
        }
    }

    /**
     * Asks every list view model, not just the first, to redraw its form fields.
     */
    public void refreshPrompts() {
        for (PCFormFieldListViewModel viewModel : getListViewModels()) {
            viewModel.notifyFormFieldChanged();
        }
    }

    private void dismissForecastEditProfile() {
        mControllerViewModel.updateScreenForAction(ForecastEditType.FIRST_USE_DISMISS);
    }

    public ForecastManager.ForecastFirstUseStep getCurrentStep() {
        return currentStep;
    }

    public int getEditType() {
        return editType;
    }

    public MutableLiveData<Boolean> getPostSubmitLiveData() {
        return postSubmitLiveData;
    }

    public Person getPromptPerson() {
        return promptPerson;
    }

    public Person.PersonUpdateSource getUpdateSource() {
        return updateSource;
    }

    public int getUpdateSourceStep() {
        return updateSourceStep;
    }


    public void setControllerViewModel(ForecastEditPromptsControllerViewModel mControllerViewModel) {
        this.mControllerViewModel = mControllerViewModel;
    }

    public void setCurrentStep(ForecastManager.ForecastFirstUseStep currentStep) {
        this.currentStep = currentStep;
    }

    public void setEditType(int editType) {
        this.editType = editType;
    }

    public void setPromptPerson(Person promptPerson) {
        this.promptPerson = promptPerson;
    }

    public void setUpdateSource(Person.PersonUpdateSource updateSource) {
        this.updateSource = updateSource;
    }

    public void setUpdateSourceStep(int updateSourceStep) {
        this.updateSourceStep = updateSourceStep;
    }
}
