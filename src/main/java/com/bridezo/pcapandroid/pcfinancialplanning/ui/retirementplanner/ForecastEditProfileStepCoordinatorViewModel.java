/*
 * Backs the form for editing one person's forecast profile, or for adding a child when
 * promptPerson is null. The fragment sets the person, flags and controller. init then builds a
 * single list view model and fills it with profile prompts. onSubmit checks those prompts through
 * PersonManagerOverride. It then either passes a new spouse on to the controller's next step or
 * saves the people and finishes. onRemove deletes the person, and both save and delete end in
 * onSubmitSuccess, so mControllerViewModel must be set before either is used.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.ui.retirementplanner;

import androidx.annotation.Nullable;

import com.bridezo.pcapandroid.core.manager.PersonManager;
import com.bridezo.pcapandroid.core.model.FormField;
import com.bridezo.pcapandroid.core.model.PCError;
import com.bridezo.pcapandroid.core.model.person.Person;
import com.bridezo.pcapandroid.core.ui.forms.PCFormFieldListCoordinatorViewModel;
import com.bridezo.pcapandroid.core.ui.forms.PCFormFieldListViewModel;

import app.helpers.PersonManagerOverride;
import app.helpers.TextFormatter;
import app.resources.ResourceIds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ForecastEditProfileStepCoordinatorViewModel extends PCFormFieldListCoordinatorViewModel {
    protected int editType;
    protected Person promptPerson;
    protected boolean isMarried = false;
    protected boolean isNewSpouse = false;
    /**
     * -1 is passed together with updateSource to sourceParamForPersonUpdate when saving, unless
     * setUpdateSourceStep changes it.
     */
    protected int updateSourceStep = -1;
    protected Person.PersonUpdateSource updateSource = Person.PersonUpdateSource.NONE;
    protected ForecastEditPromptsControllerViewModel mControllerViewModel;

    /**
     * The footer button is offered only for an existing child. The fragment sends a tap on that
     * primary footer button to onRemove.
     */
    @Nullable
    @Override
    public String getGroupListFooterPrimaryTitle(){
        if (promptPerson != null && promptPerson.isChild()) {
            return TextFormatter.getString(ResourceIds.remove_child);
        } else {
            return null;
        }
    }

    @Nullable
    @Override
    public String getTitle(){
        // The checks run in this order: no person means add-child mode, then spouse, then child,
        // and anything else is the primary user.
        if (promptPerson == null) {
            return TextFormatter.getString(ResourceIds.add_child);
        } else if (promptPerson.isSpouse()) {
            return TextFormatter.getString(ResourceIds.spouse);
        } else if (promptPerson.isChild()) {
            return TextFormatter.getString(ResourceIds.child);
        } else {
            return TextFormatter.getString(ResourceIds.primary_user);
        }
    }

    /**
     * In add-child mode this holds one new child. For an existing person it is empty. onSubmit
     * passes this same list both to validation and to the save.
     */
    public List<Person> getUpdatePeopleList(){
        List<Person> peopleList = new ArrayList<>(1);
        if (promptPerson == null) {
            peopleList.add(Person.newChild());
        }
        return peopleList;
    }

    public void init() {
        PCFormFieldListViewModel listViewModel = new PCFormFieldListViewModel();
        listViewModel.setIsSubList(false);
        listViewModel.setShowHeader(false);
        setListViewModels(Collections.singletonList(listViewModel));

        initializePrompts(listViewModel);
    }

    public void initializePrompts(PCFormFieldListViewModel listViewModel) {
        // Prompts already on the first list view model are kept. Fresh ones are taken from a new
        // child or from promptPerson only when that list is null or empty. The first list view
        // model must already be set, as init does just before calling this.
        List<FormField> prompts = getListViewModels().get(0).getPrompts();
        if (prompts == null || prompts.size() == 0) {
            if (promptPerson == null) {
                prompts = Person.newChild().getRPProfilePrompts();
            } else {
                prompts = promptPerson.getRPProfilePrompts();
            }
        }
        listViewModel.setPrompts(prompts);
    }

    public void onRemove(){
        // In add-child mode there is no stored person, so there is nothing to delete.
        if (promptPerson == null) {
            return;
        }
        // The loading flag is set before the call and cleared in both callbacks. A failure posts
        // the error text and does not finish the flow.
        isLoadingLiveData.postValue(true);
        PersonManagerOverride.getInstance().deletePerson(promptPerson.id, Person.PersonUpdateSource.sourceParamForPersonUpdate(Person.PersonUpdateSource.FORECAST, -1), new PersonManager.GetPersonsListener() {
            @Override
            public void onGetPersonsComplete() {
                isLoadingLiveData.postValue(false);
                onSubmitSuccess();
            }

            @Override
            public void onGetPersonsError(int i, String s, List<PCError> list) {
                isLoadingLiveData.postValue(false);
                errorMessageLiveData.postValue(s);
            }
        });
    }

    @Override
    public void onSubmit() {
        // Check for errors
        List<FormField> promptsToSubmit = getListViewModels().get(0).getPrompts();
        List<Person> updatePeopleList = getUpdatePeopleList();
        String error = PersonManagerOverride.getInstance().getUpdatePeople(updatePeopleList, promptsToSubmit, updateSource);
        // A non-null result means validation failed. The message is posted and nothing is saved or
        // sent on.
        if(error != null) {
            errorMessageLiveData.postValue(error);
            return;
        }

        // A new spouse is not saved here. The controller gets the spouse's id and the prompts
        // entered so far, then moves to the EDIT_PROFILE_NEW_SPOUSE screen. If
        // getSpousePerson(true) returns null, promptPerson's id is used instead.
        if (isNewSpouse) {
            Person spousePerson = PersonManagerOverride.getInstance().getSpousePerson(true);
            Person newSpouse = spousePerson == null ? promptPerson : spousePerson;
            mControllerViewModel.setPersonId(newSpouse.id);
            mControllerViewModel.setPreviousPrompts(promptsToSubmit);
            mControllerViewModel.updateScreenForAction(ForecastEditType.EDIT_PROFILE_NEW_SPOUSE);
        } else {
            isLoadingLiveData.postValue(true);
            // This saves with the source and step set by the fragment, FORECAST and -1 by default,
            // and finishes on success.
            PersonManagerOverride.getInstance().updatePeople(updatePeopleList, Person.PersonUpdateSource.sourceParamForPersonUpdate(updateSource, updateSourceStep), new PersonManager.GetPersonsListener() {
                @Override
                public void onGetPersonsComplete() {
                    isLoadingLiveData.postValue(false);
                    onSubmitSuccess();
                }

                @Override
                public void onGetPersonsError(int i, String s, List<PCError> list) {
                    isLoadingLiveData.postValue(false);
                    errorMessageLiveData.postValue(s);
                }
            });
        }
    }

    public void refreshPrompts(){
        // Asks every list view model to redraw its form fields.
        for (PCFormFieldListViewModel hsListVM: getListViewModels()) {
            hsListVM.notifyFormFieldChanged();
        }
    }

    public int getEditType() {
        return editType;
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

    public boolean isMarried() {
        return isMarried;
    }

    public boolean isNewSpouse() {
        return isNewSpouse;
    }

   /**
    * Asks the controller to close the flow. This is called after a save or a delete succeeds.
    */
   public void onSubmitSuccess(){
        mControllerViewModel.updateScreenForAction(ForecastEditType.FINISH);
    }

    public void setControllerViewModel(ForecastEditPromptsControllerViewModel viewModel) {
        mControllerViewModel = viewModel;
    }

    public void setEditType(int type) {
        editType = type;
    }

    public void setMarried(boolean markValue) {
        isMarried = markValue;
    }

    public void setNewSpouse(boolean markValue) {
        isNewSpouse = markValue;
    }

    public void setPromptPerson(Person person) {
        promptPerson = person;
    }

    public void setUpdateSource(Person.PersonUpdateSource source) {
        updateSource = source;
    }

    public void setUpdateSourceStep(int step) {
        updateSourceStep = step;
    }

}
