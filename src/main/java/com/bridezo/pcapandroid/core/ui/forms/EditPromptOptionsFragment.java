/*
 * Selection step that shows one form prompt's drop-down options as a checkable list and hands the
 * chosen part to a delegate on submit. readArguments takes the prompt from the serialized
 * FormField argument, and initializePrompts passes it as the only list item. createPromptsView
 * builds the list and wires an EditPromptOptionsListAdapter to both this fragment and the list.
 * When the menu has neither a next nor an accept item, tapping an option submits at once.
 */
package com.bridezo.pcapandroid.core.ui.forms;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.bridezo.pcapandroid.core.model.FormField;
import com.bridezo.pcapandroid.core.model.FormFieldPart;
import com.bridezo.pcapandroid.core.ui.defaults.DefaultListView;

import java.util.ArrayList;
import java.util.List;

import app.core.ViewUtils2;

import app.resources7.IdRes2;
import app.resources.ResourceIds;

import app.helpers.TextFormatter;
import app.helpers.ThemeColors;

public class EditPromptOptionsFragment extends EditPromptStepsFragment implements EditPromptOptionsListAdapter.EditPromptOptionsListDelegate {
    // protected Data
    protected FormField prompt;

    // private Data
    private boolean shouldSubmitOnClick = false;
    /**
     * Receives the prompt and chosen part on submit; with none set, submit only runs
     * preSubmitPrompts.
     */
    private EditPromptOptionsDelegate optionsDelegate;

    // EditPromptStepsFragment Methods

    @Override
    public void createPromptsListAdapter() {
        // The adapter reports option taps back to this fragment and, through setListView, controls
        // which row of the list is checked.
        this.promptsListAdapter = new EditPromptOptionsListAdapter(getActivity());
        ((EditPromptOptionsListAdapter)promptsListAdapter).setOptionsDelegate(this);
        this.promptsView.setAdapter(promptsListAdapter);
        ((EditPromptOptionsListAdapter)promptsListAdapter).setListView(promptsView);

    }

    @Override
    public void createPromptsView() {
        FragmentActivity activity = getActivity();
        this.promptsView = new DefaultListView(activity);
        this.promptsView.setBackgroundColor(ThemeColors.getSubtleTint());
        this.promptsView.setId(android.R.id.list);
        this.promptsView.setEnabled(true);
        this.promptsView.setClickable(true);
        //
        ViewUtils2.makeRootFocusable(this.promptsView);
        this.rootView.addView(this.promptsView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        //
        createPromptsListAdapter();
    }

    @Override
    public void initializePrompts() {
        List<FormField> listData = new ArrayList<FormField>();
        // With no prompt the list data is empty, so the adapter shows no option rows.
        if(prompt != null) {
            listData.add(prompt);
        }
        refreshPrompts(listData);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Recomputed each time the menu is built; a tap submits directly only when neither the
        // next nor the accept item is in the menu.
        shouldSubmitOnClick = menu.findItem(IdRes2.menu_next) == null && menu.findItem(IdRes2.menu_accept) == null;
    }

    @Override
    public int navigationItemTitleId() { return TextFormatter.resolveStringRes(ResourceIds.select); }

    // EditPromptOptionsListAdapter.EditPromptOptionsListDelegate Implementation

    @Override
    public void onEditPromptOptionsListDidClickItem(EditPromptOptionsListAdapter promptAdapter, int position, long id) {
        if(shouldSubmitOnClick) {
            // By the time this runs, the adapter has already written the tapped id into the part's
            // value.
            onSubmit();
        }
    }

    // EditPromptStepsFragment Methods

    @Override
    public void onSubmit(boolean animated) {
        preSubmitPrompts();
        if(optionsDelegate != null) {
            // The part is the first drop-down part the adapter found, holding the value from the
            // last tap.
            optionsDelegate.onEditPromptOptionsSubmit(this, prompt, ((EditPromptOptionsListAdapter)promptsListAdapter).getPromptPart());
        }
    }

    @Override
    public void readArguments(@NonNull Bundle args) {
        super.readArguments(args);

        // A prompt already set is kept when the argument is missing.
        if(args.getSerializable(FormField.class.getSimpleName()) != null) {
            this.prompt = (FormField)args.getSerializable(FormField.class.getSimpleName());
        }
    }

    // EditPromptOptionsDelegate Interface

    public interface EditPromptOptionsDelegate {
        void onEditPromptOptionsSubmit(@NonNull EditPromptStepsFragment fragment, @NonNull FormField prompt, @NonNull FormFieldPart optionsPromptPart);
    }

    // public Methods

    public void setOptionsDelegate(EditPromptOptionsDelegate optionsDelegate) {
        this.optionsDelegate = optionsDelegate;
    }
}
