/*
 * Form screen where the user picks the student for an education goal or removes the goal.
 * createViewModel links an activity-scoped controller view model to a fragment-scoped
 * select-person view model and gives it the launch arguments before calling init. Edits arrive
 * through didEndEditing. A new student choice refreshes the person prompts, and a birth year edit
 * sets a lower bound of 1 on the start age field. The footer's primary button submits, and its
 * secondary button asks for confirmation before removing the goal.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.ui.educationplanner;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;

import com.bridezo.pcapandroid.core.model.FormField;
import com.bridezo.pcapandroid.core.model.FormFieldPart;
import com.bridezo.pcapandroid.core.ui.forms.FormEditPromptView;
import com.bridezo.pcapandroid.core.ui.forms.PCFormFieldListCoordinatorFragment;
import com.bridezo.pcapandroid.core.ui.forms.PCFormFieldListCoordinatorViewModel;
import com.bridezo.pcapandroid.core.ui.forms.PCFormFieldListGroupFooterView;
import com.bridezo.pcapandroid.core.ui.forms.PCFormFieldListView;
import com.bridezo.pcapandroid.core.ui.forms.PCFormFieldListViewModel;

import app.analytics2.AnalyticsTracker;
import app.core.ViewUtils2;
import app.helpers.TextFormatter;
import app.resources.ResourceIds;

import java.util.List;

public class EPSelectPersonFragment extends PCFormFieldListCoordinatorFragment {
    /**
     * Scoped to the activity, so it is the same instance the hosting activity uses, and its shared
     * arguments bundle is what the other screens receive.
     */
    private EducationGoalDetailControllerViewModel controllerViewModel;
    private EPSelectPersonCoordinatorViewModel selectPersonViewModel ;
    /**
     * Value of the last student choice acted on. It is null until the first choice, so the first
     * selection always triggers an update.
     */
    private String lastPromptValue;

    /**
     * Must run after both view models are assigned. Missing keys fall back to an empty goal key
     * and false flags, and with no arguments bundle nothing is set. The legacy flag is also copied
     * into the controller's shared arguments so later screens built from that bundle receive it.
     */
    private void readArguments() {
        Bundle args = getArguments();
        if (args != null) {
            selectPersonViewModel.setMyLifeGoalKey(args.getString(EducationGoalDetailActivity.EP_MY_LIFE_GOAL_KEY, ""));
            selectPersonViewModel.setEditFlow(args.getBoolean(EducationGoalDetailActivity.EP_EDIT_GOAL_FLOW, false));
            selectPersonViewModel.setLegacy(args.getBoolean(EducationGoalDetailActivity.EP_LEGACY_GOAL, false));
            controllerViewModel.getSharedArguments().putBoolean(EducationGoalDetailActivity.EP_LEGACY_GOAL,args.getBoolean(EducationGoalDetailActivity.EP_LEGACY_GOAL, false));
        }
    }

    @Override public PCFormFieldListView createListView(PCFormFieldListViewModel viewModel) {
        PCFormFieldListView listView = new PCFormFieldListView(requireActivity());
        listView.setViewModel(viewModel);
        return listView;
    }

    @Override public PCFormFieldListCoordinatorViewModel createViewModel() {
        controllerViewModel = new ViewModelProvider(requireActivity()).get(EducationGoalDetailControllerViewModel.class);

        // Scoped to this fragment. The controller and the arguments are handed over first so that
        // init() runs with the goal key and flow flags already in place.
        selectPersonViewModel = new ViewModelProvider(this).get(EPSelectPersonCoordinatorViewModel.class);
        selectPersonViewModel.setControllerViewModel(controllerViewModel);
        readArguments();
        selectPersonViewModel.init();
        return selectPersonViewModel;
    }
    /**
     * Left empty so this screen adds no options menu items.
     */
    @Override public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {}

    @Override public void didClickPromptListGroupFooterViewButton(int buttonIndex) {
        // Buttons are identified by the ordinal of the footer's button enum, and any other index
        // is ignored.
        if (buttonIndex == PCFormFieldListGroupFooterView.PCFormFieldListGroupFooterViewButtons.PCFormFieldListGroupFooterViewButtonPrimary.ordinal()) {
            onSubmit();
        } else if (buttonIndex == PCFormFieldListGroupFooterView.PCFormFieldListGroupFooterViewButtons.PCFormFieldListGroupFooterViewButtonSecondary.ordinal()) {
            showRemoveConfirmation();
        }
    }

    @Override public void sendMixpanelEvent() {
        AnalyticsTracker.trackEventWithSource(requireContext(), "New Education Goal Info", "Education Planner", null);
    }

    @Override public void didEndEditing(@NonNull FormEditPromptView formEditPromptView, @NonNull String editedFieldId) {
        // Makes the next button visible, then looks for the studentId part whose value differs
        // from the last one handled. Choosing the same student again finds no match and skips the
        // prompt refresh.
        if (editedFieldId.equals("studentId")) {
            selectPersonViewModel.setShouldShowNextButton(true);
            FormFieldPart selectedPerson = null;
            for (FormFieldPart part : formEditPromptView.prompt.parts) {
                if (part.id.equals(editedFieldId) && !part.value.equals(lastPromptValue)) {
                    selectedPerson = part;
                    lastPromptValue = selectedPerson.value;
                    break;
                }
            }
            if (selectedPerson != null) {
                selectPersonViewModel.updatePersonInfoPrompts(selectedPerson.value);
            }
        }

        if (editedFieldId.equals("birthYear")) {
            // Assumes at least one list view model, since get(0) throws on an empty list. Every
            // startAge part in its prompts gets a minimum of 1.0 once a birth year is entered.
            List<FormField> prompts = selectPersonViewModel.getListViewModels().get(0).getPrompts();
            for (FormField prompt : prompts) {
                for (FormFieldPart part : prompt.parts) {
                    if (part.id.equals("startAge")) {
                        part.minValue = 1.0;
                    }
                }
            }
        }
    }

    public void showRemoveConfirmation() {
        // The keyboard is hidden first so it does not sit over the dialog. Remove logs the action
        // and asks the view model to delete the goal. Cancel has no listener and only dismisses,
        // as does tapping outside, since the dialog is cancelable.
        ViewUtils2.hideKeyboardFromView(getContext(), containerView);
        new AlertDialog.Builder(getContext()).setMessage(TextFormatter.resolveStringRes(ResourceIds.ep_remove_goal_confirmation_message)).setCancelable(true)
                .setPositiveButton(TextFormatter.resolveStringRes(ResourceIds.btn_remove), (dialog, which) -> {
                    AnalyticsTracker.getInstance().trackAction(getContext(),"Remove", null, "Education Planner", null);
                    selectPersonViewModel.removeGoal();
                })
                .setNeutralButton(TextFormatter.resolveStringRes(ResourceIds.btn_cancel), null).create().show();
    }

    @Override public void updateGroupListFooterData() {
        super.updateGroupListFooterData();
        // Runs after the base class so this button styling replaces whatever super applied.
        footerView.updateButtonStyle(true, false);
    }
}
