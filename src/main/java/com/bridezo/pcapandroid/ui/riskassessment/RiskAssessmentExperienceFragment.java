/*
 * The investment experience step of the risk assessment flow, built on the edit-prompt options
 * fragment and acting as its own options delegate. It shares an activity-scoped
 * RiskAssessmentViewModel with the other steps, which supplies the prompts, title and header text
 * and receives the chosen level. The prompt list sits in a margined card, and the options menu
 * adds a disclaimer item that opens the disclaimer screen. On submit, an empty choice shows a
 * missing-input dialog; otherwise the view model is told to advance with the experience-level
 * title as the action key.
 */
package com.bridezo.pcapandroid.ui.riskassessment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;

import cd.DensityUtils;

import com.bridezo.pcapandroid.R;
import com.bridezo.pcapandroid.core.model.FormField;
import com.bridezo.pcapandroid.core.model.FormFieldPart;
import com.bridezo.pcapandroid.core.ui.PCStyledCardView;
import com.bridezo.pcapandroid.core.ui.defaults.DefaultListView;
import com.bridezo.pcapandroid.core.ui.forms.EditPromptOptionsFragment;
import com.bridezo.pcapandroid.core.ui.forms.EditPromptStepsFragment;

import app.analytics2.AnalyticsTracker;

import app.helpers.ColorPalette;
import ub.DefaultPaddingProvider;
import app.helpers.DialogHelper;
import ub.StringResources;

public class RiskAssessmentExperienceFragment extends EditPromptOptionsFragment implements EditPromptOptionsFragment.EditPromptOptionsDelegate {
    /**
     * Scoped to the activity in onCreateView, so all steps of the flow read and write the same
     * instance.
     */
    private RiskAssessmentViewModel viewModel;

    @Override
    public void createPromptsView() {
        promptsView = new DefaultListView(getActivity());
        promptsView.setBackgroundColor(ColorPalette.getCardBackgroundColor());
        // The standard list id, so code that looks up the list by android.R.id.list finds this
        // view.
        promptsView.setId(android.R.id.list);
        promptsView.setEnabled(true);
        promptsView.setClickable(true);
        DensityUtils.configureListView(promptsView);

        int defaultMargin = DefaultPaddingProvider.INSTANCE.getMargin(requireContext());
        PCStyledCardView cardView = new PCStyledCardView(requireContext());
        RelativeLayout.LayoutParams cardLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        cardLayoutParams.setMargins(defaultMargin, defaultMargin, defaultMargin, defaultMargin);
        cardView.setLayoutParams(cardLayoutParams);
        cardView.addView(promptsView);
        // The list is placed inside a card with equal margins on all sides, and the card is added
        // to the base fragment's root view.
        rootView.addView(cardView);

        rootView.setBackgroundColor(ColorPalette.getBackgroundColor());

        // Runs after promptsView exists, since the adapter is attached to that list.
        createPromptsListAdapter();
    }

    @Override
    public String promptsViewHeaderTitle() {
        CharSequence contentExplanation = this.viewModel.getContentExplanation();
        // A null explanation gives a null header title instead of the text "null".
        return contentExplanation != null ? contentExplanation.toString() : null;
    }

    @Override
    public void initializePrompts() {
        // The prompt list comes from the shared view model, so other steps or the activity can
        // supply the options.
        refreshPrompts(viewModel.getInvestmentExperiencePrompts());
    }

    @Override
    public String navigationItemTitle() {
        return viewModel.getTitle();
    }

    @Override
    public int navigationItemId() {
        return R.id.menu_next;
    }

    @Override
    public int navigationItemTitleId() {
        // -1 where a title resource id is expected; the item's label comes from
        // navigationItemResourceId instead.
        return -1;
    }

    @Override
    public int navigationItemResourceId() {
        return R.string.btn_next;
    }

    @Override
    public void sendMixpanelEvent() {
        AnalyticsTracker.trackMixpanelEvent(requireActivity(), "Level of Investment Experience", "RISK_ASSESSMENT", null);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflator) {
        super.onCreateOptionsMenu(menu, inflator);
        int id = R.id.menu_disclaimer;
        // Group 1 with a large order value places the disclaimer after the base fragment's items;
        // SHOW_AS_ACTION_NEVER keeps it in the overflow menu.
        menu.add(
                1, id, 65536, StringResources.getString(R.string.disclaimer)
        ).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        // The delegate and the view model are set before super.onCreateView builds the view, so
        // any callback it triggers finds both in place.
        setOptionsDelegate(this);
        viewModel = new ViewModelProvider(requireActivity()).get(
                RiskAssessmentViewModel.class
        );
        return super.onCreateView(inflater, parent, savedInstanceState);
    }

    @Override
    public void onEditPromptOptionsSubmit(
            @NonNull EditPromptStepsFragment fragment,
            @NonNull FormField formField,
            @NonNull FormFieldPart fieldPart
    ) {
        // Stored before the check, so an empty submission also clears any level saved earlier.
        viewModel.mExperienceLevel = fieldPart.value;

        if (TextUtils.isEmpty(viewModel.mExperienceLevel)) {
            DialogHelper.showDialog(
                    requireActivity(),
                    StringResources.getStringWithArgs(R.string.form_error_input_missing, viewModel.getTitle()),
                    false
            );
            // The UI is re-enabled on both paths so the user can pick again or go on after the
            // dialog.
            enableUI(true);
            return;
        }

        // The experience-level title string is the action key the view model uses to choose the
        // next screen.
        viewModel.updateScreenForAction(StringResources.getString(R.string.form_title_risk_assessment_experience_level));
        enableUI(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menu_disclaimer) {
            // Consumed here; other items fall through to the base fragment.
            RiskAssessmentUtils.viewRiskAssessmentDisclaimer(requireActivity());
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
