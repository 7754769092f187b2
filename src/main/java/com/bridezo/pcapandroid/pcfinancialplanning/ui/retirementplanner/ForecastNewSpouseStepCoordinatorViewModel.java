/*
 * Holds the prompts and save logic for the new-spouse steps. initializePrompts builds spouse
 * profile prompts or income source prompts depending on currentStep, unless the first list view
 * model already has some. onSubmit joins the prompts from earlier steps with this step's, lets
 * PersonManager validate them against the people to update, and saves asynchronously, reporting
 * progress and errors through the inherited live data. On success, onSubmitSuccess reloads the
 * spouse, stamps its id on the current prompts and tells the controller view model either to open
 * the next step or to finish.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.ui.retirementplanner;

import com.bridezo.pcapandroid.core.manager.PersonManager;
import com.bridezo.pcapandroid.core.model.FormField;
import com.bridezo.pcapandroid.core.model.PCError;
import com.bridezo.pcapandroid.core.model.person.Person;
import com.bridezo.pcapandroid.core.ui.forms.PCFormFieldListViewModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.helpers.PersonManagerOverride;

public class ForecastNewSpouseStepCoordinatorViewModel extends ForecastEditProfileStepCoordinatorViewModel {

    /**
     * Stays SPOUSE_INFO until the fragment sets it from its arguments.
     */
    protected ForecastNewSpouseStepBaseFragment.ForecastNewSpouseStep currentStep = ForecastNewSpouseStepBaseFragment.ForecastNewSpouseStep.SPOUSE_INFO;
    protected List<FormField> previousPrompts;
    /**
     * Built on submit as previousPrompts plus this step's prompts, and handed to the controller
     * for the following step.
     */
    protected List<FormField> nextPreviousPrompts;

    @Override
    public List<Person> getUpdatePeopleList() {
        List<Person> result = new ArrayList<>(1);
        // Holds one new spouse unless the prompt person is already a spouse, in which case the
        // list is empty and only the prompts carry the update.
        if (promptPerson == null || !promptPerson.isSpouse()) {
            result.add(Person.newSpouse());
        }
        return result;
    }

    @Override
    public void initializePrompts(PCFormFieldListViewModel viewModel) {
        List<FormField> prompts = getListViewModels().get(0).getPrompts();
        // Prompts already present on the first list view model are kept rather than rebuilt.
        if (prompts == null || prompts.size() == 0) {
            if(currentStep == ForecastNewSpouseStepBaseFragment.ForecastNewSpouseStep.INCOME_SOURCE) {
                prompts = PersonManagerOverride.getPersonManager().getNewSpouseIncomeSourcePrompts(Person.PersonUpdateSource.FORECAST);
            }
            else {
                // The spouse profile step prefills from an existing spouse if PersonManager
                // returns one, otherwise from a fresh new spouse.
                Person person = PersonManagerOverride.getPersonManager().getSpousePerson(true);
                if(person == null) {
                    person = Person.newSpouse();
                }
                prompts = PersonManagerOverride.getPersonManager().getHouseholdProfilePrompts(person, Person.PersonUpdateSource.FORECAST);
            }
        }
        viewModel.setPrompts(prompts);
    }

    @Override
    public void onSubmit() {
        nextPreviousPrompts = new ArrayList<>();
        // Copying leaves the controller-supplied previousPrompts list unchanged; for example
        // prompts A and B from step one plus C here give A, B, C.
        nextPreviousPrompts = previousPrompts == null ? new ArrayList<FormField>() : new ArrayList<>(previousPrompts);
        nextPreviousPrompts.addAll(getListViewModels().get(0).getPrompts());

        List<Person> people = getUpdatePeopleList();
        String error = PersonManagerOverride.getPersonManager().getUpdatePeople(people, nextPreviousPrompts, updateSource);
        // A non-null string from getUpdatePeople is a validation error, shown without starting a
        // save.
        if (error != null) {
            errorMessageLiveData.postValue(error);
        } else {
            // The loading flag set here is cleared in both callbacks below.
            isLoadingLiveData.postValue(true);
            PersonManagerOverride.getPersonManager().updatePeople(people, Person.PersonUpdateSource.sourceParamForPersonUpdate(updateSource, updateSourceStep), new PersonManager.GetPersonsListener() {
                @Override
                public void onGetPersonsComplete() {
                    isLoadingLiveData.postValue(false);
                    onSubmitSuccess();
                }

                @Override
                public void onGetPersonsError(int errorId, String errorMessageText, List<PCError> errors) {
                    isLoadingLiveData.postValue(false);
                    errorMessageLiveData.postValue(errorMessageText);
                }
            });
        }
    }

    @Override
    public void onSubmitSuccess() {
        // Reading the spouse back after the save picks up the id a newly created spouse now has,
        // which is then written onto every current prompt field.
        Person promptPerson = PersonManagerOverride.getPersonManager().getSpousePerson(true);
        if (promptPerson != null) {
            this.promptPerson = (Person)promptPerson.clone();

            Iterator<FormField> i = getListViewModels().get(0).getPrompts().iterator();
            while (i.hasNext()) {
                FormField field = i.next();
                field.personId = this.promptPerson.id;
            }
        }

        // After the first step the controller gets the spouse id and the joined prompts before
        // moving to the new spouse step; after the second the flow finishes.
        if (currentStep == ForecastNewSpouseStepBaseFragment.ForecastNewSpouseStep.SPOUSE_INFO) {
            mControllerViewModel.setPersonId(this.promptPerson.id);
            mControllerViewModel.setPreviousPrompts(nextPreviousPrompts);
            mControllerViewModel.updateScreenForAction(ForecastEditType.EDIT_PROFILE_NEW_SPOUSE_STEP);
        }
        else {
            mControllerViewModel.updateScreenForAction(ForecastEditType.FINISH);
        }
    }

    // Getters/Setters

    public ForecastNewSpouseStepBaseFragment.ForecastNewSpouseStep getCurrentStep() {
        return currentStep;
    }

    public void setCurrentStep(ForecastNewSpouseStepBaseFragment.ForecastNewSpouseStep currentStep) {
        this.currentStep = currentStep;
    }

    public List<FormField> getPreviousPrompts() {
        return previousPrompts;
    }

    public void setPreviousPrompts(List<FormField> previousPrompts) {
        this.previousPrompts = previousPrompts;
    }
}
