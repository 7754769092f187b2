/*
 * Builds the student and school prompts for an education goal and saves the student before
 * funding. init calls reloadGoal. With no goal key, it creates a new goal from the MyLife what-if
 * profile, fetching MyLife and retrying when it is absent, and shows only the student and
 * education-type prompts. With a key, it loads the goal asynchronously and then shows the full
 * person-info prompts. updatePersonInfoPrompts rebuilds the prompts for a chosen student. onSubmit
 * applies them to the goal, updates the person through the person manager, stores the goal in the
 * controller's shared arguments and moves to GOAL_FUNDING.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.ui.educationplanner;

import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.bridezo.pcapandroid.core.manager.PersonManager;
import com.bridezo.pcapandroid.core.model.DataStatus;
import com.bridezo.pcapandroid.core.model.FormField;
import com.bridezo.pcapandroid.core.model.FormFieldPart;
import com.bridezo.pcapandroid.core.model.PCError;
import com.bridezo.pcapandroid.core.model.person.Person;
import com.bridezo.pcapandroid.core.ui.forms.PCFormFieldListCoordinatorViewModel;
import com.bridezo.pcapandroid.core.ui.forms.PCFormFieldListViewModel;
import com.bridezo.pcapandroid.pcfinancialplanning.manager.EducationPlannerManager;
import com.bridezo.pcapandroid.pcfinancialplanning.model.educationplanner.CollegePlannerProfile;
import com.bridezo.pcapandroid.pcfinancialplanning.model.mylife.MyLife;
import com.bridezo.pcapandroid.pcfinancialplanning.model.mylife.MyLifeGoal;
import com.bridezo.pcapandroid.pcfinancialplanning.model.mylife.MyLifeProfile;

import app.resources.ResourceIds;

import app.planner.PlannerManagers;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import app.helpers.TextFormatter;
import app.helpers.PersonManagerOverride;

public class EPSelectPersonCoordinatorViewModel extends PCFormFieldListCoordinatorViewModel {
    /**
     * Prompt cache. createPersonSelectionPromptsList fills it once, and updatePersonInfoPrompts
     * replaces it, after which the selection builder returns the person-info list.
     */
    private List<FormField> promptsList;

    private MyLifeGoal educationGoal;
    private String myLifeGoalKey;
    private EducationGoalDetailControllerViewModel controllerViewModel;
    private boolean shouldShowNextButton = false;

    private boolean isLegacy = false;
    private boolean isEditFlow = false;

    /**
     * Student picked in createPersonInfoPromptsList as a clone from the person manager, or null
     * for a new student. onSubmit creates a Person if it is still null.
     */
    private Person person = null;

    /**
     * studentId is a numeric household person id, the "New Person" option, or empty or null. The
     * student prompt always comes first. Name, birth year and relationship prompts follow only for
     * a new or invalid person, then education type, start age and duration.
     */
    private List<FormField> createPersonInfoPromptsList(String studentId) {
        List<FormField> promptList = new ArrayList<>();
        promptList.add(getStudentPrompt());
        // Reset so a student chosen on an earlier rebuild does not carry over into this one.
        person = null;

        boolean isAddingNewStudent = ("New Person".equals(studentId));
        // Long.parseLong throws if a non-empty id other than "New Person" is not numeric.
        if ((false == isAddingNewStudent) && (false == TextUtils.isEmpty(studentId))) {
            person = (Person) PersonManagerOverride.getPersonManager().getPeoplePersonWithId(Long.parseLong(studentId)).clone();
        }

        // An existing person is asked for these details again when isValidPerson rejects them. For
        // example, a person with relationship "CHILD" fails that check, so the name, birth year
        // and relationship prompts appear.
        if ((true == isAddingNewStudent) || (person != null && !isValidPerson(person))) {
            // Prompt for student's name
            FormField fieldName = new FormField();
            fieldName.label = TextFormatter.getString(ResourceIds.education_plan_person_info_prompt_name);
            FormFieldPart part = new FormFieldPart();
            part.id = "name";
            part.type = "TEXT";
            part.value = person != null && person.name != null ? person.name.firstName : "";
            fieldName.parts.add(part);
            promptList.add(fieldName);

            // Prompt for student's birth year
            FormField fieldBirthYear = new FormField();
            fieldBirthYear.label = TextFormatter.getString(ResourceIds.form_question_birthyear);
            FormFieldPart birthyearPart = new FormFieldPart();
            birthyearPart.id = "birthYear";
            birthyearPart.type = "TEXT";
            birthyearPart.placeholderValue = TextFormatter.getString(ResourceIds.form_value_placeholder_date_year);
            birthyearPart.minValue = 1900.0;
            birthyearPart.maxValue = 999999999.0;
            birthyearPart.characterSet = "NUMERIC";

            if (person != null) {
                if (person.birthday != null) {
                    birthyearPart.value = person.birthday.year;
                }
            } else if (educationGoal != null) {
                birthyearPart.value = educationGoal.additionalAttributes.studentBirthYear;
            }
            fieldBirthYear.parts.add(birthyearPart);
            promptList.add(fieldBirthYear);

            // Prompt for student's relationship to user
            FormField relationshipField = new FormField();
            relationshipField.label = TextFormatter.getString(ResourceIds.education_plan_person_info_prompt_relationship);
            FormFieldPart relationshipPart = new FormFieldPart();
            relationshipPart.id = "relationship";
            relationshipPart.type = "OPTIONS";
            List<String> relationshipIds = Person.relationshipIds();
            // SELF and CHILD are dropped from the options, which matches isValidPerson rejecting
            // CHILD.
            relationshipIds.remove("SELF");
            relationshipIds.remove("CHILD");
            relationshipPart.validIds = relationshipIds;
            relationshipPart.validValues = Person.relationshipValues(relationshipPart.validIds);

            if (person != null) {
                // A stored CHILD relationship shows as blank, because CHILD is not among the
                // offered ids and the user must pick another.
                relationshipPart.value = "CHILD".equals(person.relationship) ? "" : person.relationship;
            }
            relationshipField.parts.add(relationshipPart);
            promptList.add(relationshipField);
        }

        promptList.add(getEducationTypePrompt());

        // Prompt for student's start age
        FormField startAgeField = new FormField();
        startAgeField.label = TextFormatter.getString(ResourceIds.age_when_school_starts);
        FormFieldPart startAgePart = new FormFieldPart();
        startAgePart.id = "startAge";
        startAgePart.type = "TEXT";
        // The minimum is 1 when adding a new student or when a goal exists. Otherwise it is the
        // selected student's current age, found by parsing the student prompt's value. For
        // example, with a 10-year-old selected, entries under 10 fall below the minimum.
        startAgePart.minValue = (true == isAddingNewStudent) || (null != educationGoal) ? 1.0 : PersonManagerOverride.getPersonManager().getPeoplePersonWithId(Long.parseLong(getStudentPrompt().parts.get(0).value)).age;
        startAgePart.maxValue = 114.0;
        // Zero precision keeps the start age a whole number of years.
        startAgePart.formatPrecision = 0;
        startAgePart.autoCapitalizationType = FormFieldPart.AutoCapitalization.NONE;
        startAgePart.characterSet = "NUMERIC";

        if (educationGoal != null) {
            startAgePart.value = educationGoal.additionalAttributes.studentSchoolStartAge;
        }

        startAgeField.parts.add(startAgePart);
        promptList.add(startAgeField);

        // Prompt for the number of years of school
        FormField durationField = new FormField();
        durationField.label = TextFormatter.getString(ResourceIds.how_many_years_of_school);
        FormFieldPart durationPart = new FormFieldPart();
        durationPart.id = "duration";
        durationPart.type = "TEXT";
        durationPart.minValue = 1.0;
        durationPart.maxValue = 114.0;
        durationPart.formatPrecision = 0;
        durationPart.autoCapitalizationType = FormFieldPart.AutoCapitalization.NONE;
        durationPart.characterSet = "NUMERIC";

        // The duration is prefilled only when the goal has one, shown as its string form.
        if (educationGoal != null && educationGoal.duration != null) {
            durationPart.value = educationGoal.duration.toString();
        }

        durationField.parts.add(durationPart);
        promptList.add(durationField);

        return promptList;
    }

    /**
     * Built once and cached, so later calls return the same list object the user has been editing.
     */
    private List<FormField> createPersonSelectionPromptsList() {
        if (promptsList == null) {
            promptsList = new ArrayList<>();
            promptsList.add(getStudentPrompt());
            promptsList.add(getEducationTypePrompt());
        }

        return promptsList;
    }

    private FormField getEducationTypePrompt() {
        // Reuses the field from the first list view model's modified prompts when one exists, so
        // the user's current choice survives a rebuild. A new field is built only when none is
        // found.
        if (getListViewModels() != null) {
            for (FormField field : getListViewModels().get(0).getModifiedPrompts()) {
                for (FormFieldPart part : field.parts) {
                    if (part.id.equals("educationType")) {
                        return field;
                    }
                }
            }
        }

        FormField educationTypeField = new FormField();
        educationTypeField.label = TextFormatter.getString(ResourceIds.form_question_educationtype);
        FormFieldPart educationTypePart = new FormFieldPart();
        educationTypePart.id = "educationType";
        educationTypePart.type = "OPTIONS";
        educationTypePart.isOptional = false;
        educationTypePart.validIds = CollegePlannerProfile.EDUCATIONTYPE_IDS;
        educationTypePart.validValues = CollegePlannerProfile.educationTypeValues();

        // disable the field when editing goal except for old legacy goals
        if (isEditFlow && !isLegacy && educationGoal != null) {
            educationTypePart.value = educationGoal.additionalAttributes.educationType;
            educationTypePart.isEnabled = false;
        } else {
            educationTypePart.value = "HIGHER_EDUCATION";
        }

        educationTypeField.parts.add(educationTypePart);

        return educationTypeField;
    }

    private FormField getStudentPrompt() {
        if (getListViewModels() != null) {
            for (FormField field : getListViewModels().get(0).getModifiedPrompts()) {
                for (FormFieldPart part : field.parts) {
                    if (part.id.equals("studentId")) {
                        return field;
                    }
                }
            }
        }

        FormField studentField = new FormField();
        studentField.label = TextFormatter.getString(ResourceIds.education_plan_person_info_prompt_student);
        FormFieldPart studentPart = new FormFieldPart();
        studentPart.id = "studentId";
        studentPart.type = "OPTIONS";
        studentPart.placeholderValue = TextFormatter.getString(ResourceIds.education_plan_person_info_prompt_student_placeholder);
        studentPart.isOptional = false;

        List<String> studentIds = new ArrayList<>();
        List<String> studentDisplayStrings = new ArrayList<>();

        // One option per household person, keyed by the id as a string. The label shows the full
        // name with the title-cased relationship, or the name alone when the relationship is null
        // or empty.
        for (Person person : PersonManagerOverride.getPersonManager().getHouseholdPersons()) {
            studentIds.add(Long.toString(person.id));

            String relationship = person.relationship;
            if (relationship != null && !relationship.isEmpty()) {
                relationship = TextFormatter.getFormattedString(ResourceIds.education_plan_person_info_relationship_option, person.name.fullName(), TextFormatter.toTitleCase(person.relationship));
            } else {
                relationship = TextFormatter.getFormattedString(ResourceIds.education_plan_person_info_no_relationship_option, person.name.fullName());
            }

            studentDisplayStrings.add(relationship);
        }

        // add an option for a user to add a new student
        studentIds.add("New Person");
        studentDisplayStrings.add("New Person");

        studentPart.validIds = studentIds;
        studentPart.validValues = studentDisplayStrings;

        // disable the field when editing goal except for legacy goals
        if (isEditFlow && !isLegacy && educationGoal != null) {
            studentPart.value = educationGoal.personId;
            studentPart.isEnabled = false;
        }

        studentField.parts.add(studentPart);
        return studentField;
    }

    private void loadExistingGoal() {
        // Loading is switched on here and cleared in both callbacks.
        isLoadingLiveData.setValue(true);

        EducationPlannerManager.getInstance().getLifeGoalByKey(getMyLifeGoalKey(), new EducationPlannerManager.GetEducationGoalListener() {
            @Override
            public void onGetEducationGoalComplete(MyLifeGoal goal) {
                educationGoal = goal;
                // Loaded goals are tagged version "2", the same as new goals in reloadGoal.
                educationGoal.additionalAttributes.version = "2";

                isLoadingLiveData.setValue(false);
                // Rebuilt now because initializePrompts yields empty prompts while a keyed goal
                // has not loaded.
                setListViewModels(initializePrompts());
            }

            @Override
            public void onGetEducationGoalError(int errorCode, String errorMessage, List<PCError> errors) {
                isLoadingLiveData.setValue(false);
                errorMessageLiveData.postValue(errorMessage);
            }
        });
    }

    private void reloadGoal() {
        if (TextUtils.isEmpty(getMyLifeGoalKey())) {
            // Without a goal key this is a new goal, built from MyLife data when it is available.
            MyLife myLife = PlannerManagers.getForecastManager().getMyLifeData();

            if (myLife != null) {
                MyLifeProfile myLifeProfile = myLife.whatIf;
                educationGoal = MyLifeGoal.createNewGoal(false, MyLifeGoal.MyLifeGoalSpending.EDUCATION.name(), myLifeProfile.age, myLifeProfile.retirementAge);
                // Start age is blanked so the start-age prompt is not prefilled for a new goal.
                educationGoal.additionalAttributes.studentSchoolStartAge = "";
                educationGoal.additionalAttributes.version = "2";
            } else {
                EnumSet<DataStatus> status = PlannerManagers.getForecastManager().getMyLifeDataStatusLiveData().getValue();

                // A fetch is started only if one is not already refreshing, which avoids a
                // duplicate request.
                if (!status.contains(DataStatus.REFRESHING)) {
                    PlannerManagers.getForecastManager().getMyLife(null);
                }

                // The observer removes itself on the first real status change and calls reloadGoal
                // again. If MyLife is still null then, a new observer is registered and the wait
                // repeats.
                PlannerManagers.getForecastManager().getMyLifeDataStatusLiveData().observeForever(new Observer<EnumSet<DataStatus>>() {
                    private boolean isFirstDispatch = true;

                    @Override
                    public void onChanged(EnumSet<DataStatus> dataStatuses) {
                        // observeForever delivers the current value at once; wait for a later change.
                        if (isFirstDispatch) {
                            isFirstDispatch = false;
                            return;
                        }
                        PlannerManagers.getForecastManager().getMyLifeDataStatusLiveData().removeObserver(this);
                        reloadGoal();
                    }
                });
            }
        } else {
            loadExistingGoal();
        }

        // Runs in every branch, synchronously. With a key, the goal has not loaded yet, so this
        // gives empty prompts until loadExistingGoal's callback rebuilds them.
        setListViewModels(initializePrompts());
    }

    @Nullable
    @Override
    public String getGroupListFooterSecondaryTitle() {
        // The remove button title is offered only when editing a goal that exists.
        if (isEditFlow && educationGoal != null) {
            return TextFormatter.getString(ResourceIds.btn_remove);
        }

        return null;
    }

    @Nullable
    @Override
    public String getTitle() {
        return TextUtils.isEmpty(getMyLifeGoalKey()) ? TextFormatter.getString(ResourceIds.education_plan_person_info_title) : TextFormatter.getString(ResourceIds.education_plan_person_info_edit_title);
    }

    public List<PCFormFieldListViewModel> initializePrompts() {
        List<PCFormFieldListViewModel> viewModels = new ArrayList<>();

        PCFormFieldListViewModel primaryPCFormFieldListViewModel = new PCFormFieldListViewModel();
        List<FormField> prompts = new ArrayList<>();

        // With a key but no loaded goal, prompts stay an empty list.
        if (!TextUtils.isEmpty(myLifeGoalKey)) {
            if (null != educationGoal) {
                prompts = new ArrayList<>(createPersonInfoPromptsList(null));
            }
        } else {
            prompts = new ArrayList<>(createPersonSelectionPromptsList());
        }

        // There is only group 0, and getStudentPrompt, getEducationTypePrompt and onSubmit all
        // read index 0.
        primaryPCFormFieldListViewModel.setGroupId(0);
        primaryPCFormFieldListViewModel.setIsSubList(false);
        primaryPCFormFieldListViewModel.setShowHeader(false);
        primaryPCFormFieldListViewModel.setPrompts(prompts);
        viewModels.add(primaryPCFormFieldListViewModel);

        return viewModels;
    }

    public boolean isValidPerson(Person person) {
        // Valid means a birthday with a year above 1900 and a non-empty relationship other than
        // CHILD. A birth year of exactly 1900 therefore fails.
        return person != null && person.birthday != null && person.birthday.year() > 1900 && !TextUtils.isEmpty(person.relationship) && !"CHILD".equals(person.relationship);
    }

    @Override
    public void onSubmit() {
        super.onSubmit();

        // Without a goal, nothing is saved; only the super submit has run.
        if (educationGoal == null) {
            return;
        }

        // Update the person for the education goal
        if (person == null) {
            person = new Person();
        }
        educationGoal.setPerson(person);

        educationGoal.personId = String.valueOf(person.id);
        if (person.birthday != null) {
            educationGoal.additionalAttributes.studentBirthYear = person.birthday.year;
        }

        // Update the goal's additional attributes from the user inputted prompts
        String errorMessage = educationGoal.updateValuesWithPrompts(getListViewModels().get(0).getPrompts(),
                PersonManagerOverride.getPersonManager().getMainPerson().isRetired);

        if (errorMessage != null) {
            errorMessageLiveData.postValue(errorMessage);
            return;
        }

        isLoadingLiveData.postValue(true);
        // Loading is switched on before the person update and cleared in both callbacks.
        PersonManagerOverride.getPersonManager().updatePersonWithPerson(educationGoal.getPerson(),
                Person.PersonUpdateSource.sourceParamForPersonUpdate(Person.PersonUpdateSource.FORECAST, -1), false, new PersonManager.UpdatePersonListener() {
            @Override
            public void onUpdatePersonComplete(Person updatedPerson) {
                // The returned person replaces the local one when it is non-null, so the goal's
                // personId uses the id from the update result.
                if (updatedPerson != null) {
                    educationGoal.setPerson(updatedPerson);
                    educationGoal.personId = String.valueOf(updatedPerson.id);
                    person = updatedPerson;
                }

                // Read back by the funding screen's readArguments under the same "educationGoal"
                // key, so it must be stored before the screen changes.
                controllerViewModel.getSharedArguments().putSerializable("educationGoal", educationGoal);

                // clear the selected accounts for the new goal
                if (controllerViewModel.getPersonAccounts() != null) {
                    controllerViewModel.getPersonAccounts().clear();
                }

                isLoadingLiveData.postValue(false);
                controllerViewModel.updateScreenForAction(EducationGoalDetailType.GOAL_FUNDING);
            }

            @Override
            public void onUpdatePersonError(int errorId, String errorMsg, List<PCError> errors) {
                isLoadingLiveData.postValue(false);
                errorMessageLiveData.postValue(errorMsg);
            }
        });
    }

    // Remove education goal
    public void removeGoal() {
        // Needs a non-null educationGoal for its goalKey. The remove title is only offered when
        // one exists.
        isLoadingLiveData.postValue(true);

        EducationPlannerManager.getInstance().removeMyLifeGoal(educationGoal.goalKey, new EducationPlannerManager.SaveCollegePlannerListener() {
            @Override
            public void onSaveCollegePlannerComplete() {
                isLoadingLiveData.postValue(false);
                controllerViewModel.updateScreenForAction(EducationGoalDetailType.NONE);
            }

            @Override
            public void onSaveCollegePlannerError(int errorId, String errorMsg, List<PCError> errors) {
                isLoadingLiveData.postValue(false);
                errorMessageLiveData.postValue(errorMsg);
            }
        });
    }

    /*
     * Updating Prompts
     */

    public void updatePersonInfoPrompts(String studentId) {
        // Replacing the cache and the first group's prompts, then posting true, tells observers
        // that the group list changed and should be redrawn.
        promptsList = createPersonInfoPromptsList(studentId);
        getListViewModels().get(0).setPrompts(promptsList);
        groupListChangedLiveData.postValue(true);
    }

    /*
     * Setters/Getters/Booleans
     */


    @Nullable
    @Override
    public String getGroupListFooterPrimaryTitle() {
        // Returns the Next title only when the flag is set, and null otherwise.
        return shouldShowNextButton ? TextFormatter.getString(ResourceIds.btn_next) : null;
    }

    public String getMyLifeGoalKey() {
        return myLifeGoalKey;
    }

    public void init() {
        // Must be called after the key, edit, legacy and controller setters, because reloadGoal
        // and the prompt builders read those fields.
        reloadGoal();
    }

    public boolean isEditFlow() {
        return isEditFlow;
    }

    public boolean isLegacy() {
        return isLegacy;
    }

    public boolean isShouldShowNextButton() {
        return shouldShowNextButton;
    }

    public void setControllerViewModel(EducationGoalDetailControllerViewModel controllerViewModel) {
        this.controllerViewModel = controllerViewModel;
    }

    public void setEditFlow(boolean editFlow) {
        isEditFlow = editFlow;
    }

    public void setLegacy(boolean legacy) {
        isLegacy = legacy;
    }

    public void setMyLifeGoalKey(String myLifeGoalKey) {
        this.myLifeGoalKey = myLifeGoalKey;
    }

    public void setShouldShowNextButton(boolean shouldShowNextButton) {
        this.shouldShowNextButton = shouldShowNextButton;
    }
}
