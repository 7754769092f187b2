/*
 * Shows one step of the forecast first-use form and hands its data work to
 * ForecastFirstUseStepCoordinatorViewModel. createViewModel pairs that fragment-scoped view model
 * with a controller view model scoped to the activity, which the step view model uses to advance
 * or dismiss the flow. readArguments picks the step from the bundle, onCreate then loads that
 * step's prompts, and the menu's accept item submits. Editing marital status switches which
 * prompts are required, and a footer text for the step is added below the form, hidden when the
 * text is empty.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.ui.retirementplanner;

import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.bridezo.pcapandroid.core.model.FormField;
import com.bridezo.pcapandroid.core.model.FormFieldPart;
import com.bridezo.pcapandroid.core.model.person.Person;
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView;
import com.bridezo.pcapandroid.core.ui.forms.FormEditPromptView;
import com.bridezo.pcapandroid.core.ui.forms.PCEditPersonFragment;
import com.bridezo.pcapandroid.core.ui.forms.PCFormFieldListCoordinatorViewModel;
import com.bridezo.pcapandroid.core.ui.forms.PCFormFieldListView;
import com.bridezo.pcapandroid.core.ui.forms.PCFormFieldListViewModel;
import com.bridezo.pcapandroid.pcfinancialplanning.manager.ForecastManager;

import app.resources2.DrawableIds;
import app.resources3.IdResources;

import java.util.List;

import app.core.ViewUtils2;

import app.analytics2.AnalyticsTracker;

import app.helpers.Dimens;
import app.helpers.TextFormatter;
import app.helpers.ViewHelper;
import app.helpers.ResourceIds;
import app.helpers.ThemeColors;

public class ForecastFirstUseStepFragment extends PCEditPersonFragment {
    protected ForecastFirstUseStepCoordinatorViewModel mFirstUseStepViewModel;
    protected ForecastEditPromptsControllerViewModel mControllerViewModel;

    @Override
    public PCFormFieldListCoordinatorViewModel createViewModel() {
        // The activity scope lets every step fragment share one controller, which holds the step
        // the flow is on.
        mControllerViewModel = new ViewModelProvider(requireActivity()).get(ForecastEditPromptsControllerViewModel.class);
        mFirstUseStepViewModel = new ViewModelProvider(this).get(ForecastFirstUseStepCoordinatorViewModel.class);
        mFirstUseStepViewModel.setControllerViewModel(mControllerViewModel);
        // Every submit from this form uses the FORECAST update source.
        mFirstUseStepViewModel.setUpdateSource(Person.PersonUpdateSource.FORECAST);
        return mFirstUseStepViewModel;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Null values are ignored; a posted true or false is forwarded to the analytics hook.
        mFirstUseStepViewModel.getPostSubmitLiveData().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean isSuccess) {
                if (isSuccess != null) {
                    postSubmitFormAnalytics(isSuccess);
                }
            }
        });
        // Loads the prompts for the view model's current step, so any step read by readArguments
        // must already be set, and mFirstUseStepViewModel must already be assigned through
        // createViewModel.
        mFirstUseStepViewModel.init();
    }

    /**
     * Cached so that createContainerView adds the footer to a container only once.
     */
    private View footer = null;

    private View createFooter() {
        LinearLayout layout = new LinearLayout(getContext());
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layout.setLayoutParams(layoutParams);

        final int horizontalPadding = Dimens.companion.getHorizontalPadding(requireContext());
        final int padding = ViewHelper.getPaddingSize(requireContext());
        final DefaultTextView textView = new DefaultTextView(getContext());
        textView.setBackgroundColor(ThemeColors.getSubtleTint());
        textView.setInputFormFooterTextSize();
        // The footer text is looked up by name with the step ordinal, in the same way as the
        // title.
        textView.setText(TextFormatter.getAppStringByName("form_footer_forecast", String.valueOf(mFirstUseStepViewModel.getCurrentStep().ordinal())));
        textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        textView.setPadding(horizontalPadding, padding, horizontalPadding, padding);
        AbsListView.LayoutParams listLayoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        textView.setLayoutParams(listLayoutParams);
        layout.addView(textView);
        // An empty string for the step hides the whole footer layout, not just the text view.
        final int visibility = textView.getText().length() > 0 ? View.VISIBLE : View.GONE;
        layout.setVisibility(visibility);

        return layout;
    }

    @Override
    public LinearLayout createContainerView() {
        LinearLayout container = super.createContainerView();
        // A new footer is built when none exists yet, or when the container returned by super does
        // not already hold the cached one.
        final boolean isShowMessage = footer == null || container.indexOfChild(footer) == -1;
        if (isShowMessage) {
            footer = createFooter();
            container.addView(footer);
        }

        return container;
    }

    @Override
    public void didEndEditing(FormEditPromptView promptView, String partId) {
        List<FormField> prompts = mFirstUseStepViewModel.getListViewModels().get(0).getPrompts();
        int originalNumberOfPrompts = mFirstUseStepViewModel.getNumPrompts();
        FormField prompt = promptView.prompt;
        // part stays null only when the prompt has no parts; the loop stops at the part whose id
        // matches.
        FormFieldPart part = null;
        for (int i = 0; i < prompt.parts.size(); i++) {
            part = prompt.parts.get(i);
            if (part.id.equals(partId)) {
                break;
            }
        }
        if (part == null) {
            return;
        }
        // Marital status changes are handled here instead of by super.
        if (partId.equals("maritalStatus")) {
            // limit is how many leading prompts should be required: 1 when not married, all of
            // them when MARRIED. With 4 prompts, MARRIED makes prompts 1 to 3 required and any
            // other value makes them optional; prompt 0 is never changed here.
            int limit = 1;
            if (part.value.equals("MARRIED")) {
                limit = prompts.size();
            }
            // Compared with the current required count, so the list is rebuilt only when the
            // marital choice changes it.
            if (originalNumberOfPrompts != limit) {
                for (int i = 1; i < prompts.size(); i++) {
                    FormField p = prompts.get(i);
                    p.isRequired = i < limit;
                }
                mFirstUseStepViewModel.notifyFormFieldChanged();
                forceRefresh();
            }
        } else {
            super.didEndEditing(promptView, partId);
        }
    }

    @Override
    public void onSubmit() {
        ViewUtils2.hideKeyboard(getActivity());
        super.onSubmit();
    }

    @Override
    public void readArguments(@NonNull Bundle args) {
        super.readArguments(args);
        // The key is the enum's simple class name, and -1 is returned when it is absent.
        final int step = args.getInt(ForecastManager.ForecastFirstUseStep.class.getSimpleName(), -1);
        // Only values from 1 up to the last ordinal change the step; 0, -1 and out-of-range values
        // keep the view model's current step. For example, 2 selects values()[2].
        if (step > 0 && step < ForecastManager.ForecastFirstUseStep.values().length) {
            final ForecastManager.ForecastFirstUseStep fromBundle = ForecastManager.ForecastFirstUseStep.values()[step];
            mFirstUseStepViewModel.setCurrentStep(fromBundle);
        }
    }

    @Override
    public void postSubmitFormAnalytics(boolean isSuccess) {
        if (isSuccess) {
            // Reads the step from the shared controller, not from this fragment's view model.
            ForecastManager.ForecastFirstUseStep currentStep = mControllerViewModel.getCurrentStep();
            if (currentStep == ForecastManager.ForecastFirstUseStep.INCOME_SOURCES) {
                AnalyticsTracker.trackFormFirstUse("Complete");
            }
        }
    }
    
    public MenuItem initializeNavigationItem(Menu menu) {
        MenuItem acceptMenuItem = menu.add(Menu.NONE, IdResources.menu_accept, Menu.CATEGORY_CONTAINER, "");

        // The last step, INCOME_SOURCES, shows a done icon; every other step shows a chevron.
        int iconResId = mFirstUseStepViewModel.getCurrentStep() == ForecastManager.ForecastFirstUseStep.INCOME_SOURCES ?
                DrawableIds.ic_action_done :
                ResourceIds.identity(DrawableIds.ic_chevron_right);
        setMenuItemIcon(acceptMenuItem, iconResId);
        acceptMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        return acceptMenuItem;
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        initializeNavigationItem(menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Both the accept and next ids submit, though this fragment adds only the accept item.
        if (item.getItemId() == IdResources.menu_accept || item.getItemId() == IdResources.menu_next) {
            onSubmit();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public PCFormFieldListView createListView(PCFormFieldListViewModel viewModel) {
        PCFormFieldListView listView = new ForecastFirstUseListView(requireActivity());
        listView.setViewModel(viewModel);
        return listView;
    }
}
