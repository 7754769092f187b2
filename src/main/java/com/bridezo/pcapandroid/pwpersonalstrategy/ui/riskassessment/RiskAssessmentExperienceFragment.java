/*
 * This is the investment experience step of the risk assessment flow. It shows the experience
 * options in a card with a disclaimer footer. On submit it stores the chosen value in
 * RiskAssessmentViewModel. The prompts, header text and navigation title all read from that view
 * model. An empty selection shows an error dialog. Otherwise the view model's
 * updateScreenForAction is called with this step's title resource.
 */
package com.bridezo.pcapandroid.pwpersonalstrategy.ui.riskassessment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.bridezo.pcapandroid.core.model.FormField;
import com.bridezo.pcapandroid.core.model.FormFieldPart;
import com.bridezo.pcapandroid.core.ui.PCStyledCardView;
import com.bridezo.pcapandroid.core.ui.component.PWFooterButtonsView;
import com.bridezo.pcapandroid.core.ui.component.data.PWFooterButtonData;
import com.bridezo.pcapandroid.core.ui.defaults.DefaultListView;
import com.bridezo.pcapandroid.core.ui.forms.EditPromptOptionsFragment;
import com.bridezo.pcapandroid.core.ui.forms.EditPromptStepsFragment;

import app.resources2.ResourceIdLookup;
import app.resources2.StringResourceIds;

import java.util.ArrayList;

import app.core.ViewUtils2;

import app.analytics2.AnalyticsTracker;

import app.helpers.Dimens;
import app.helpers.DialogHelper;
import app.helpers.TextFormatter;
import app.helpers.ViewHelper;
import app.helpers.ThemeColors;

public class RiskAssessmentExperienceFragment extends EditPromptOptionsFragment
        implements EditPromptOptionsFragment.EditPromptOptionsDelegate {

    /**
     * Scoped to the hosting activity, so it outlives this fragment and is the same instance any
     * other fragment of that activity gets.
     */
    private RiskAssessmentViewModel viewModel;

    @Override
    public void createPromptsView() {
        FragmentActivity activity = getActivity();
        promptsView = new DefaultListView(activity);
        promptsView.setBackgroundColor(ThemeColors.getSubtleTint());
        promptsView.setId(android.R.id.list);
        promptsView.setEnabled(true);
        promptsView.setClickable(true);
        ViewUtils2.makeRootFocusable(promptsView);

        Dimens.Companion companion = Dimens.Companion;
        // The card gets a double-unit margin on its left, top and right sides and one base unit
        // below it.
        int pad = companion.getDoubleUnit(requireContext());
        PCStyledCardView styledCardView = new PCStyledCardView(requireContext());
        // The card needs an id so the footer can be placed BELOW it.
        styledCardView.setId(ViewHelper.generateId());
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins(pad, pad, pad, companion.getBaseUnit(requireContext()));
        styledCardView.setLayoutParams(lp);
        styledCardView.addView(promptsView);
        rootView.addView(styledCardView);

        PWFooterButtonsView footerButtonsView = new PWFooterButtonsView(requireActivity());
        RelativeLayout.LayoutParams footerButtonParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        footerButtonParams.addRule(RelativeLayout.BELOW, styledCardView.getId());
        footerButtonsView.setLayoutParams(footerButtonParams);
        ArrayList<PWFooterButtonData> footerButtonData = new ArrayList<>();
        // There is a single footer button, and it opens the disclaimer screen.
        footerButtonData.add(new PWFooterButtonData(TextFormatter.getString(StringResourceIds.disclaimer),
                v -> RiskAssessmentUtils.viewRiskAssessmentDisclaimer(requireActivity())));
        footerButtonsView.bind(footerButtonData);
        rootView.addView(footerButtonsView);
        rootView.setBackgroundColor(ThemeColors.getInverseSurface());

        // The adapter is created only after promptsView has been built and added to the card.
        createPromptsListAdapter();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The delegate and the view model are both set before the base onCreateView runs. This way
        // viewModel is not null for any callback the base class makes while building the view.
        setOptionsDelegate(this);
        viewModel = new ViewModelProvider(requireActivity()).get(RiskAssessmentViewModel.class);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void sendMixpanelEvent() {
        AnalyticsTracker.trackEventWithSource(requireActivity(),
                "Level of Investment Experience", "RISK_ASSESSMENT", null);
    }

    @Override
    public void onEditPromptOptionsSubmit(@NonNull EditPromptStepsFragment sender,
                                   @NonNull FormField field,
                                   @NonNull FormFieldPart selectedOption) {
        String level = selectedOption.value;
        // The value is stored even when empty, so an empty pick also replaces any earlier choice
        // in the view model.
        viewModel.mExperienceLevel = level;
        if (TextUtils.isEmpty(level)) {
            // The missing-input message is filled with this step's title.
            String errorMessage = TextFormatter.getFormattedString(StringResourceIds.form_error_input_missing,
                    viewModel.getTitle());
            DialogHelper.showSignOutDialog(requireActivity(), errorMessage, false);
            // Both branches re-enable the UI after handling the submit.
            enableUI(true);
        } else {
            // This step's resolved title resource is passed to the view model as the action.
            viewModel.updateScreenForAction(TextFormatter.resolveStringRes(StringResourceIds.form_title_risk_assessment_experience_level));
            enableUI(true);
        }
    }

    @Nullable
    @Override
    public String promptsViewHeaderTitle() {
        // Stays null when the view model has no explanation, so no header title is returned.
        String headerContent = null;
        CharSequence contentExplanation = viewModel.getContentExplanation();
        if (contentExplanation != null) {
            headerContent = contentExplanation.toString();
        }
        return headerContent;
    }

    @Override
    public void initializePrompts() {
        // The options come from the view model's investment experience prompts.
        refreshPrompts(viewModel.getInvestmentExperiencePrompts());
    }

    @Override
    public int navigationItemId() {
        // The navigation item is the "next" menu item, labelled with btn_next below.
        return ResourceIdLookup.menu_next;
    }

    @Override
    public int navigationItemResourceId() {
        return TextFormatter.resolveStringRes(StringResourceIds.btn_next);
    }

    @Override
    public String navigationItemTitle() {
        return viewModel.getTitle();
    }

    @Override
    public int navigationItemTitleId() {
        // Returns -1 instead of a resource id. The title text comes from navigationItemTitle.
        return -1;
    }
}
