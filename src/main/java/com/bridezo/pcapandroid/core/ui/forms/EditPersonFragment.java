/*
 * Abstract edit-person step screen that collects prompt answers and sends a person update through
 * PersonManager. The subclass builds promptPerson when the fragment attaches and supplies the
 * people to change and any extra request parameters. readArguments picks the update source from an
 * enum ordinal in the arguments bundle. On submit, PersonManager first checks the people against
 * the prompt list data. A returned message is shown in a dialog and the UI is re-enabled.
 * Otherwise the loader runs until the update callback, which either finishes the submit or, when
 * the fragment is not active, stores the outcome in the inactive-submit fields.
 */
package com.bridezo.pcapandroid.core.ui.forms;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.bridezo.pcapandroid.core.manager.PersonManager;
import com.bridezo.pcapandroid.core.model.PCError;
import com.bridezo.pcapandroid.core.model.person.Person;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.helpers.DialogHelper;

public abstract class EditPersonFragment extends EditPromptStepsFragment {
    public abstract void initializePromptPerson();

    // protected Data

    protected Person.PersonUpdateSource updateSource = Person.PersonUpdateSource.NONE;
    /**
     * -1 means no step; it is combined with updateSource to build the source parameter sent with
     * the update.
     */
    protected int updateSourceStep = -1;

    // public Data
    public Person promptPerson = null;

    // Fragment Methods

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Subclass hook that sets up promptPerson once the fragment has an activity.
        initializePromptPerson();
    }

    // EditPromptStepsFragment Methods

    @Override
    public void onSubmit(boolean animated) {
        preSubmitPrompts();

        // get all the persons that the EditPerson screen is modifying
        List<Person> updatePeopleList = getUpdatePeopleList();

        // A non-null result is a message to show instead of updating; null means the update can go
        // ahead.
        String checkPeopleMessage = PersonManager.getInstance().getUpdatePeople(updatePeopleList, (List) promptsListAdapter.getListData(), updateSource);
        if (checkPeopleMessage != null) {
            DialogHelper.showSignOutDialog(getActivity(), checkPeopleMessage, false);
            // No request runs on this path, so the UI is enabled again for the user to correct and
            // resubmit.
            enableUI(true);
        } else {
            // start the loader
            displayLoader(true);

            Map<String, String> updatePeopleListParams = getUpdatePeopleAdditionalParams(updatePeopleList);

            PersonManager.getInstance().updatePeople(updatePeopleList, Person.PersonUpdateSource.sourceParamForPersonUpdate(updateSource, updateSourceStep), updatePeopleListParams, new PersonManager.GetPersonsListener() {
                @Override
                public void onGetPersonsComplete() {
                    // stop the loader
                    displayLoader(false);
                    postSubmitFormAnalytics(true);

                    // handle submit success
                    if (isActive) {
                        // When the fragment is not active, the success is only recorded in
                        // inactiveSubmitSuccess instead of acting on the screen.
                        onSubmitSuccess();
                    } else {
                        inactiveSubmitSuccess = true;
                    }
                }

                @Override
                public void onGetPersonsError(int endpoint, String errorMessage, List<PCError> errorList) {
                    // stop the loader
                    displayLoader(false);
                    postSubmitFormAnalytics(false);

                    // handle submit onError
                    if (isActive) {
                        DialogHelper.showSignOutDialog(getActivity(), errorMessage, false);
                    } else {
                        // As with success, an error that arrives while inactive is kept as a
                        // message rather than shown in a dialog.
                        inactiveSubmitFailureMessage = errorMessage;
                    }
                }
            });
        }
    }

    @Override
    public void readArguments(@NonNull Bundle args) {
        super.readArguments(args);

        // The bundle holds the enum's ordinal under the class's simple name; a missing key gives
        // -1 and keeps NONE, an index past the end of values() is ignored, and 2 with three
        // sources picks the third.
        int updateSourceIndex = args.getInt(Person.PersonUpdateSource.class.getSimpleName(), -1);
        if (updateSourceIndex > -1) {
            Person.PersonUpdateSource[] allUpdateSources = Person.PersonUpdateSource.values();
            if (updateSourceIndex < allUpdateSources.length) {
                updateSource = allUpdateSources[updateSourceIndex];
            }
        }
    }

    // public Methods

    public Map<String, String> getUpdatePeopleAdditionalParams(List<Person> peopleList) {
        // The base version supplies no additional parameters.
        return null;
    }

    public List<Person> getUpdatePeopleList() {
        // The base version updates nobody; a fresh mutable list is returned each call.
        return new ArrayList<>(1);
    }
}
