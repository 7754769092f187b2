/*
 * Checkbox form where the current person picks investment management styles. The choices live in
 * an EnumSet seeded from the saved advisor notes and from prompts whose checkbox value is "1",
 * then kept in step by the list adapter's delegate callbacks. Submit refuses an empty set.
 * Otherwise it writes the styles back into the person's advisor notes in a fixed order, followed
 * by any saved "Other" text, and sends the person through PersonManager.updatePeople. The title
 * comes from the PostIGViewModel shared with the hosting activity.
 */
package com.bridezo.pcapandroid.ui.forms.postig.postigexperience;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.bridezo.pcapandroid.R;
import com.bridezo.pcapandroid.core.manager.PersonManager;
import com.bridezo.pcapandroid.core.model.FormField;
import com.bridezo.pcapandroid.core.model.FormFieldPart;
import com.bridezo.pcapandroid.core.model.PCError;
import com.bridezo.pcapandroid.core.model.SelectedManagementStyle;
import com.bridezo.pcapandroid.core.model.person.NotesForAdvisor;
import com.bridezo.pcapandroid.core.model.person.Person;
import com.bridezo.pcapandroid.core.ui.forms.EditPersonFragment;
import com.bridezo.pcapandroid.ui.forms.postig.postigwelcome.PostIGViewModel;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import app.analytics2.AnalyticsTracker;

import app.helpers.DialogHelper;
import app.helpers.TextFormatter;

public class PostIGExperienceFragment extends EditPersonFragment
    implements PostIGExperienceListAdapter.PostIGExperienceListDelegate {
    /**
     * Keeps a saved entry containing "Other" verbatim so submit can write it back. In this file
     * only loadManagementStyles() assigns it.
     */
    public String otherManagementStyle;
    /**
     * EnumSet ignores duplicates, so a style found both in the saved notes and in a checked prompt
     * is held once. Iteration follows enum declaration order.
     */
    public EnumSet<SelectedManagementStyle> selectedManagementStyle = EnumSet.noneOf(SelectedManagementStyle.class);
    private PostIGViewModel mViewModel;

    public PostIGExperienceFragment() {
        // Fixed to FIRST_USE. Submit turns it into the update source parameter.
        this.updateSource = Person.PersonUpdateSource.FIRST_USE;
    }

    @Override
    public void createPromptsListAdapter() {
        this.promptsListAdapter = new PostIGExperienceListAdapter(this.getActivity());
        ((PostIGExperienceListAdapter) this.promptsListAdapter).delegate = this;
        this.promptsView.setAdapter(this.promptsListAdapter);
    }

    @Override
    public MenuItem initializeNavigationItem(Menu menu) {
        // The done item's id, menu_accept, is what onOptionsItemSelected() matches to submit.
        MenuItem menuItem = menu.add(0, R.id.menu_accept, Menu.CATEGORY_CONTAINER, "");
        setMenuItemIcon(menuItem, R.drawable.ic_action_done);
        menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return menuItem;
    }

    @Override
    @Nullable
    public String navigationItemTitle() {
        // Relies on mViewModel, which is set in onCreate().
        return mViewModel.getTitle();
    }

    @Override
    public void initializePrompts() {
        // Saved styles are loaded first. The loop then adds styles from checkbox parts already
        // marked "1", and the set absorbs any overlap.
        this.loadManagementStyles();
        this.refreshPrompts(PersonManager.getInstance().getPostIGExperiencePrompts(this.promptPerson));

        // Every list item is cast to FormField, so the adapter must hold only FormField items.
        for (Object item : this.promptsListAdapter.getListData()) {
            FormField formField = (FormField) item;

            for (FormFieldPart formFieldPart : formField.parts) {
                // A part counts only when its type is "CHECKBOX" and its value is exactly "1". The
                // style is looked up from its field's checkboxDescription.
                if (formFieldPart.type.equals("CHECKBOX") && formFieldPart.value.equals("1")) {
                    this.selectedManagementStyle.add(SelectedManagementStyle.getSelectedManagementStyleFromDescription
                        (formField.checkboxDescription));
                }
            }
        }
    }

    @Override
    public int promptsViewHeaderTitleId() {
        return TextFormatter.resolveStringRes(R.string.form_header_post_ig1);
    }

    public void loadManagementStyles() {
        // With no notes, or no saved style list, nothing is seeded and the set stays as it was.
        if (this.promptPerson.notesForAdvisor != null) {
            NotesForAdvisor notesForAdvisor = this.promptPerson.notesForAdvisor;
            if (notesForAdvisor.igFormInvestmentManagementStyle != null) {
                for (String savedManagementStyle : notesForAdvisor.igFormInvestmentManagementStyle) {
                    // Any entry containing "Other" anywhere is kept whole; if several match, the
                    // last one wins.
                    if (savedManagementStyle.contains("Other")) {
                        this.otherManagementStyle = savedManagementStyle;
                    } else {
                        SelectedManagementStyle selectedManagementStyle = SelectedManagementStyle
                            .getSelectedManagementStyleFromDescription(savedManagementStyle);
                        // Lookups that return NONE are not added.
                        if (selectedManagementStyle != SelectedManagementStyle.NONE) {
                            this.selectedManagementStyle.add(selectedManagementStyle);
                        }
                    }
                }

            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoped to the activity, so this is the same PostIGViewModel instance PostIGActivity
        // created.
        mViewModel = new ViewModelProvider(requireActivity()).get(PostIGViewModel.class);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_accept) {
            this.onSubmit();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onSubmit(boolean shouldValidatePrompts) {
        String errorMessage = "";
        if (this.selectedManagementStyle.isEmpty()) {
            errorMessage = TextFormatter.getString(R.string.form_error_igFormInvestmentManagementStyle);
        }

        if (!TextUtils.isEmpty(errorMessage)) {
            // The UI is re-enabled after the error dialog so the user can change the selection.
            // Nothing is sent.
            DialogHelper.showSignOutDialog(getActivity(), errorMessage, false);
            this.enableUI(true);
        } else {
            this.enableUI(false);
            // Must run before the list is built so promptPerson already carries the updated notes.
            this.preSubmitPrompts();
            this.displayLoader(true);
            // The size of getUpdatePeopleList() only sets the capacity; promptPerson is the only
            // person sent.
            ArrayList<Person> persons = new ArrayList<>(this.getUpdatePeopleList().size());
            persons.add(this.promptPerson);
            PersonManager.getInstance().updatePeople(persons, Person.PersonUpdateSource
                .sourceParamForPersonUpdate(this.updateSource, -1), new PersonManager.GetPersonsListener() {
                @Override
                public void onGetPersonsComplete() {
                    PostIGExperienceFragment.this.displayLoader(false);
                    PostIGExperienceFragment.this.postSubmitFormAnalytics(true);
                    // When the fragment is inactive, success is stored in inactiveSubmitSuccess
                    // instead of being handled now.
                    if (PostIGExperienceFragment.this.isActive) {
                        PostIGExperienceFragment.this.onSubmitSuccess();
                    } else {
                        PostIGExperienceFragment.this.inactiveSubmitSuccess = true;
                    }

                }

                @Override
                public void onGetPersonsError(int code, String description, List<PCError> errors) {
                    PostIGExperienceFragment.this.displayLoader(false);
                    PostIGExperienceFragment.this.postSubmitFormAnalytics(false);
                    if (PostIGExperienceFragment.this.isActive) {
                        DialogHelper.showSignOutDialog(PostIGExperienceFragment.this.getActivity(), description, false);
                    } else {
                        // The error text is kept for an inactive fragment instead of showing a
                        // dialog.
                        PostIGExperienceFragment.this.inactiveSubmitFailureMessage = description;
                    }

                }
            });
        }
    }

    @Override
    public void postSubmitFormAnalytics(boolean success) {
        // Only success is tracked. Failure sends no event.
        if (success) {
            // Reads the current person after the update completes, through clone().
            Person person = (Person) PersonManager.getInstance().getCurrentPerson().clone();
            AnalyticsTracker.trackInvestmentExperienceDone(this.getActivity(), person);
        }

    }

    @Override
    public void preSubmitPrompts() {
        // With an empty set the notes are left untouched. Otherwise the whole saved list is
        // replaced.
        if (!this.selectedManagementStyle.isEmpty()) {
            ArrayList<String> selectedManagementStyleList = new ArrayList<>();
            // The fixed order is FIRST_TIME, WORK_RETIREMENT, ROBO_ADVISOR, ADVISOR, CFP,
            // INDEPENDENT, then the Other text. For example, {CFP, FIRST_TIME} plus Other text
            // yields [FIRST_TIME description, CFP description, Other text].
            if (this.selectedManagementStyle.contains(SelectedManagementStyle.FIRST_TIME)) {
                selectedManagementStyleList.add(SelectedManagementStyle.getManagementStyleDescriptionValues
                    (SelectedManagementStyle.FIRST_TIME));
            }

            if (this.selectedManagementStyle.contains(SelectedManagementStyle.WORK_RETIREMENT)) {
                selectedManagementStyleList.add(SelectedManagementStyle.getManagementStyleDescriptionValues
                    (SelectedManagementStyle.WORK_RETIREMENT));
            }

            if (this.selectedManagementStyle.contains(SelectedManagementStyle.ROBO_ADVISOR)) {
                selectedManagementStyleList.add(SelectedManagementStyle.getManagementStyleDescriptionValues
                    (SelectedManagementStyle.ROBO_ADVISOR));
            }

            if (this.selectedManagementStyle.contains(SelectedManagementStyle.ADVISOR)) {
                selectedManagementStyleList.add(SelectedManagementStyle.getManagementStyleDescriptionValues
                    (SelectedManagementStyle.ADVISOR));
            }

            if (this.selectedManagementStyle.contains(SelectedManagementStyle.CFP)) {
                selectedManagementStyleList.add(SelectedManagementStyle.getManagementStyleDescriptionValues
                    (SelectedManagementStyle.CFP));
            }

            if (this.selectedManagementStyle.contains(SelectedManagementStyle.INDEPENDENT)) {
                selectedManagementStyleList.add(SelectedManagementStyle.getManagementStyleDescriptionValues
                    (SelectedManagementStyle.INDEPENDENT));
            }

            // The Other text is appended only when it is non-empty; null and "" are both skipped.
            if (!TextUtils.isEmpty(this.otherManagementStyle)) {
                selectedManagementStyleList.add(this.otherManagementStyle);
            }

            // Created when missing so the assignment below has an object to write to.
            if (this.promptPerson.notesForAdvisor == null) {
                this.promptPerson.notesForAdvisor = new NotesForAdvisor();
            }

            this.promptPerson.notesForAdvisor.igFormInvestmentManagementStyle = selectedManagementStyleList;
        }
    }

    @Override
    public void updateSelectedManagementStyle(String checkboxDescription, boolean isSelected) {
        // Select adds and deselect removes. Repeated events are harmless because the set holds
        // each style at most once.
        SelectedManagementStyle checkboxManagementStyle = SelectedManagementStyle.getSelectedManagementStyleFromDescription
            (checkboxDescription);
        if (isSelected) {
            this.selectedManagementStyle.add(checkboxManagementStyle);
        } else {
            this.selectedManagementStyle.remove(checkboxManagementStyle);
        }

    }

    @Override
    public void initializePromptPerson() {
        // Uses the current person, not the main person, as the object to edit.
        this.promptPerson = (Person) PersonManager.getInstance().getCurrentPerson().clone();
    }
}
