/*
 * Drives a two-step spouse-adding screen in the forecast edit flow, where the current
 * ForecastNewSpouseStep decides the menu item, the title and the analytics event sent on submit.
 * createViewModel pairs an activity-scoped ForecastEditPromptsControllerViewModel, which other
 * fragments of the same activity get back from ViewModelProvider, with a fragment-scoped
 * ForecastNewSpouseStepCoordinatorViewModel, and seeds the latter with the controller's previous
 * prompts. readArguments then loads the prompt person, step and edit type into that step view
 * model, so it and onCreate depend on createViewModel having set mEditProfileStepViewModel first.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.ui.retirementplanner;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.lifecycle.ViewModelProvider;

import com.bridezo.pcapandroid.core.manager.PersonManager;
import com.bridezo.pcapandroid.core.model.FormField;
import com.bridezo.pcapandroid.core.model.person.Person;
import com.bridezo.pcapandroid.core.ui.forms.PCFormFieldListCoordinatorViewModel;

import app.resources2.DrawableIds;
import app.resources3.IdResources;
import app.resources.ResourceIds;

import java.util.List;

import app.analytics2.AnalyticsTracker;

import app.core.DrawableHelper;
import app.helpers.TextFormatter;

public class ForecastNewSpouseStepBaseFragment extends ForecastEditProfileStepFragment {

    /**
     * Steps travel between screens as an ordinal under the enum's simple name as the argument key,
     * so constant order matters: SPOUSE_INFO is 0 and INCOME_SOURCE is 1.
     */
    public enum ForecastNewSpouseStep {

        SPOUSE_INFO(0),
        INCOME_SOURCE(1);

        private final int nativeInt;

        ForecastNewSpouseStep(int nativeInt) {
            this.nativeInt = nativeInt;
        }
    }

    @Override
    public PCFormFieldListCoordinatorViewModel createViewModel() {
        mControllerViewModel = new ViewModelProvider(requireActivity()).get(ForecastEditPromptsControllerViewModel.class);
        mEditProfileStepViewModel = new ViewModelProvider(this).get(ForecastNewSpouseStepCoordinatorViewModel.class);
        ((ForecastNewSpouseStepCoordinatorViewModel)mEditProfileStepViewModel).setControllerViewModel(mControllerViewModel);
        ((ForecastNewSpouseStepCoordinatorViewModel)mEditProfileStepViewModel).setUpdateSource(Person.PersonUpdateSource.FORECAST);
        // Carries prompts answered on the earlier step into this step's view model, which puts
        // them ahead of its own prompts when submitting.
        setPreviousPrompts(mControllerViewModel.getPreviousPrompts());
        return mEditProfileStepViewModel;
    }

    @Override
    public MenuItem initializeNavigationItem(Menu menu) {
        MenuItem item;
        // On the first step the item is a right chevron shown as an action, serving as a next
        // button; the income source step uses the base class's item.
        if (((ForecastNewSpouseStepCoordinatorViewModel)mEditProfileStepViewModel).getCurrentStep() == ForecastNewSpouseStep.SPOUSE_INFO) {
            item = menu.add(Menu.NONE, IdResources.menu_accept, Menu.CATEGORY_SECONDARY, "");
            setMenuItemIcon(item, app.helpers.ResourceIds.getDrawableId(DrawableIds.ic_chevron_right));
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        else {
            item = super.initializeNavigationItem(menu);
        }
        return item;
    }

    public int navigationItemTitleId() {
        int titleId;
        if (((ForecastNewSpouseStepCoordinatorViewModel)mEditProfileStepViewModel).getCurrentStep() == ForecastNewSpouseStep.INCOME_SOURCE) {
            titleId = TextFormatter.resolveStringRes(ResourceIds.income_source);
        }
        else {
            titleId = TextFormatter.resolveStringRes(ResourceIds.spouse);
        }
        return titleId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mEditProfileStepViewModel.init();
    }

    @Override
    public void onSubmit() {
        // Tracking happens before super.onSubmit, with a next-click event on the first step and a
        // save-profile event on the last.
        if (((ForecastNewSpouseStepCoordinatorViewModel)mEditProfileStepViewModel).getCurrentStep() == ForecastNewSpouseStep.SPOUSE_INFO) {
            AnalyticsTracker.trackNextClick(getActivity());
        }
        else {
            AnalyticsTracker.trackSaveProfileClick(getActivity());
        }
        super.onSubmit();
    }

    @Override
    public void readArguments(Bundle args) {
        super.readArguments(args);

        // A missing key reads as 0, which like any non-positive id leaves the prompt person unset;
        // an id PersonManager returns null for does the same.
        long personId = args.getLong("personId");
        if (personId > 0 ) {
            Person promptPerson = PersonManager.getInstance().getPeoplePersonWithId(personId);
            if (promptPerson != null) {
                // The view model receives the result of clone(), not the instance PersonManager
                // returned.
                mEditProfileStepViewModel.setPromptPerson((Person) promptPerson.clone());
            }
        }

        // Defaults to SPOUSE_INFO; an ordinal of 2 or more is ignored, leaving the view model's
        // current step as it was.
        final int step = args.getInt(ForecastNewSpouseStep.class.getSimpleName(), ForecastNewSpouseStep.SPOUSE_INFO.ordinal());
        if (step < ForecastNewSpouseStep.values().length) {
            ((ForecastNewSpouseStepCoordinatorViewModel)mEditProfileStepViewModel).setCurrentStep(ForecastNewSpouseStep.values()[step]);
        }

        // The edit type also travels as an ordinal, defaulting to EDIT_PROFILE.
        mEditProfileStepViewModel.setEditType(args.getInt(ForecastEditType.class.getSimpleName(), ForecastEditType.EDIT_PROFILE.ordinal()));
    }

    public void setPreviousPrompts(List<FormField> previousPrompts) {
        ((ForecastNewSpouseStepCoordinatorViewModel)mEditProfileStepViewModel).setPreviousPrompts(previousPrompts);
    }
}
