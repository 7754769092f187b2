/*
 * Hosts the forecast profile form and wires it to its view models. createViewModel takes the
 * activity-wide controller and a view model for this fragment, links them and sets the FORECAST
 * source. readArguments loads a copy of the person and the edit type, and onCreate then calls
 * init. Marital status edits are caught here: they turn new-spouse mode on or off, which changes
 * the menu icon and the analytics event, and they reload the tax filing status options.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.ui.retirementplanner;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;

import com.bridezo.pcapandroid.core.manager.PersonManager;
import com.bridezo.pcapandroid.core.model.FormField;
import com.bridezo.pcapandroid.core.model.FormFieldPart;
import com.bridezo.pcapandroid.core.model.person.Person;
import com.bridezo.pcapandroid.core.ui.forms.FormEditPromptView;
import com.bridezo.pcapandroid.core.ui.forms.PCEditPersonFragment;
import com.bridezo.pcapandroid.core.ui.forms.PCFormFieldListCoordinatorViewModel;
import com.bridezo.pcapandroid.core.ui.forms.PCFormFieldListGroupFooterView;
import com.bridezo.pcapandroid.core.ui.forms.PCFormFieldListView;
import com.bridezo.pcapandroid.core.ui.forms.PCFormFieldListViewModel;

import app.analytics2.AnalyticsTracker;
import app.helpers.ResourceIds;
import app.resources2.DrawableIds;
import app.resources3.IdResources;

import java.util.List;

public class ForecastEditProfileStepFragment extends PCEditPersonFragment implements
        ForecastEditProfileStepListAdapter.ForecastEditProfileStepDelegate {

    protected ForecastEditProfileStepCoordinatorViewModel mEditProfileStepViewModel;
    protected ForecastEditPromptsControllerViewModel mControllerViewModel;

    @Override
    public PCFormFieldListView createListView(PCFormFieldListViewModel formFieldListViewModel) {
        PCFormFieldListView listView = new PCFormFieldListView(requireActivity());
        listView.setViewModel(formFieldListViewModel);
        return listView;
    }

    @Override
    public PCFormFieldListCoordinatorViewModel createViewModel() {
        // The controller comes from the activity's store, so every step in the same activity
        // shares one instance. The step view model comes from this fragment's store.
        mControllerViewModel = new ViewModelProvider(requireActivity()).get(ForecastEditPromptsControllerViewModel.class);
        mEditProfileStepViewModel = new ViewModelProvider(this).get(ForecastEditProfileStepCoordinatorViewModel.class);
        mEditProfileStepViewModel.setControllerViewModel(mControllerViewModel);
        mEditProfileStepViewModel.setUpdateSource(Person.PersonUpdateSource.FORECAST);
        return mEditProfileStepViewModel;
    }

    @Override
    public void didClickPromptListGroupFooterViewButton(int buttonType) {
        // The primary footer button is the remove-child button titled by
        // getGroupListFooterPrimaryTitle, so a tap deletes the person.
        if (buttonType == PCFormFieldListGroupFooterView.PCFormFieldListGroupFooterViewButtons.PCFormFieldListGroupFooterViewButtonPrimary.ordinal()){
            mEditProfileStepViewModel.onRemove();
        }
    }

    @Override
    public void didEndEditing(@NonNull FormEditPromptView view, String partId) {
        if (partId.equals("maritalStatus")) {
            FormField prompt = view.prompt;
            FormFieldPart part = null;
            // The loop stops at the part whose id matches. If no id matches, part ends as the last
            // part checked, and it stays null only when the prompt has no parts.
            for (int i = 0; i < prompt.parts.size(); ++i) {
                part = prompt.parts.get(i);
                if (part.id.equals(partId)) {
                    break;
                }
            }
            if (part == null) {
                return;
            }
            onForecastEditProfileStepMaritalStatusChanged(part.value);
        } else {
            super.didEndEditing(view, partId);
        }
    }

    public MenuItem initializeNavigationItem(Menu menu) {
        MenuItem item = menu.add(Menu.NONE, IdResources.menu_accept, Menu.CATEGORY_CONTAINER, "");
        // A new spouse gets a chevron icon, because submit moves on to the spouse step; every
        // other case gets the done icon.
        setMenuItemIcon(item, mEditProfileStepViewModel.isNewSpouse() ? ResourceIds.identity(DrawableIds.ic_chevron_right) : DrawableIds.ic_action_done);
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return item;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init needs mEditProfileStepViewModel to be already assigned by createViewModel when
        // super.onCreate returns.
        mEditProfileStepViewModel.init();
    }

    @Override
    public void onForecastEditProfileStepMaritalStatusChanged(String value) {
        boolean isMarried = value.equals("MARRIED");
        boolean isNewSpouse = false;
        // New-spouse mode holds only when the user edits themselves, the stored person is not
        // married, and the new value is "MARRIED". For example, a single user who picks MARRIED
        // gets true; a spouse or child who picks MARRIED gets false.
        if (mEditProfileStepViewModel.getPromptPerson() != null &&
                mEditProfileStepViewModel.getPromptPerson().isSelf() &&
                !mEditProfileStepViewModel.getPromptPerson().isMarried() &&
                isMarried)
        {
            isNewSpouse = true;
        }

        // The menu is rebuilt only when the mode actually flips, so onCreateOptionsMenu can redraw
        // the icon.
        if (mEditProfileStepViewModel.isNewSpouse() != isNewSpouse) {
            mEditProfileStepViewModel.setNewSpouse(isNewSpouse);
            getActivity().invalidateOptionsMenu();
        }

        // This compares against the married flag last recorded, which readArguments seeds for the
        // user's own profile. The tax filing options are refreshed only when that flag flips.
        if (mEditProfileStepViewModel.isMarried() != isMarried) {
            mEditProfileStepViewModel.setMarried(isMarried);

            // Get new tax filing status options
            List<FormField> prompts = mEditProfileStepViewModel.getListViewModels().get(0).getPrompts();
            for (FormField prompt : prompts) {
                // Only the first taxFilingStatus part found is updated. Its options are rebuilt
                // from the new marital value, and then the form is refreshed.
                for (int i = 0; i < prompt.parts.size(); ++i) {
                    FormFieldPart part = prompt.parts.get(i);
                    if (part.id.equals("taxFilingStatus")) {
                        mEditProfileStepViewModel.getPromptPerson().updateTaxFilingStatusPromptPart(part, value);
                        mEditProfileStepViewModel.notifyFormFieldChanged();
                        forceRefresh();
                        return;
                    }
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Both the accept and the next menu ids submit the form.
        if (item.getItemId() == IdResources.menu_accept || item.getItemId() == IdResources.menu_next) {
            onSubmit();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSubmit() {
        // The analytics event depends on the mode: next when moving on to a new spouse, save
        // otherwise. Both then go on to the base submit.
        if (mEditProfileStepViewModel.isNewSpouse()) {
            AnalyticsTracker.trackNextClick(getActivity());
        } else {
            AnalyticsTracker.trackSaveProfileClick(getActivity());
        }
        super.onSubmit();
    }

    @Override
    public void readArguments(@NonNull Bundle arguments) {
        super.readArguments(arguments);

        long personId = arguments.getLong("personId");
        // A missing personId reads as 0, which leaves promptPerson null and puts the screen in
        // add-child mode.
        if (personId > 0) {
            Person forecastPerson = PersonManager.getInstance().getPeoplePersonWithId(personId);
            if (forecastPerson != null) {
                // The form edits a clone, not the object PersonManager returned.
                mEditProfileStepViewModel.setPromptPerson((Person)forecastPerson.clone());
                // The married flag is seeded only when the person is the user themselves, so later
                // marital changes are compared against the stored state.
                if (mEditProfileStepViewModel.getPromptPerson().isSelf()) {
                    mEditProfileStepViewModel.setMarried(mEditProfileStepViewModel.getPromptPerson().isMarried());
                }
            }
        }

        // The edit type is stored under the enum's simple class name as an ordinal. It defaults to
        // EDIT_PROFILE when the key is absent.
        int editType = arguments.getInt(ForecastEditType.class.getSimpleName(), ForecastEditType.EDIT_PROFILE.ordinal());
        mEditProfileStepViewModel.setEditType(editType);
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        initializeNavigationItem(menu);
    }
}
