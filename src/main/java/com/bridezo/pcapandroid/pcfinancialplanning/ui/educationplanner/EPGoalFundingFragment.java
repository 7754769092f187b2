/*
 * Drives the funding step of an education goal as a form-field list screen. createViewModel gets
 * an activity-scoped controller view model and a fragment-scoped funding view model, links them,
 * clears the controller's person accounts, copies the shared arguments into the funding model and
 * then calls init. The layout overrides stretch the footer to fill leftover height and swap in an
 * account-selection list view. Choosing account selection writes the student's id and education
 * type to the shared arguments and asks the controller for the SELECT_ACCOUNT screen. onResume
 * then copies any accounts the controller holds back into the funding model.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.ui.educationplanner;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.ViewModelProvider;

import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView;
import com.bridezo.pcapandroid.core.ui.forms.FormEditPromptView;
import com.bridezo.pcapandroid.core.ui.forms.PCFormFieldListCoordinatorFragment;
import com.bridezo.pcapandroid.core.ui.forms.PCFormFieldListCoordinatorViewModel;
import com.bridezo.pcapandroid.core.ui.forms.PCFormFieldListGroupFooterView;
import com.bridezo.pcapandroid.core.ui.forms.PCFormFieldListView;
import com.bridezo.pcapandroid.core.ui.forms.PCFormFieldListViewModel;
import com.bridezo.pcapandroid.pcfinancialplanning.model.mylife.MyLifeGoal;

import app.resources.ResourceIds;

import app.analytics2.AnalyticsTracker;

import app.helpers.Dimens;
import app.helpers.TextFormatter;
import app.helpers.TextStyles;
import app.helpers.ViewHelper;
import app.helpers.ThemeColors;

public class EPGoalFundingFragment extends PCFormFieldListCoordinatorFragment {
    private EducationGoalDetailControllerViewModel controllerViewModel;
    private EPGoalFundingCoordinatorViewModel goalFundingViewModel;

    /**
     * Needs both view models set, so it runs only from createViewModel, after they are linked and
     * before init. It reads the goal key, the serialized goal and the legacy flag that an earlier
     * step put in the controller's shared arguments.
     */
    private void readArguments() {
        goalFundingViewModel.setEditedGoalKey(controllerViewModel.getSharedArguments().getString("myLifeGoalKey"));
        goalFundingViewModel.setEducationGoal((MyLifeGoal) controllerViewModel.getSharedArguments().getSerializable("educationGoal"));
        goalFundingViewModel.setLegacy(controllerViewModel.getSharedArguments().getBoolean("isLegacyGoal"));
    }

    @Override
    public DefaultTextView createAmountRemainingFooterView(int accountCount) {
        DefaultTextView amountRemainingFooterTextView = super.createAmountRemainingFooterView(accountCount);

        int spacing = Dimens.Companion.getSpacing(requireContext());
        LinearLayout.LayoutParams layoutParams = ((LinearLayout.LayoutParams) amountRemainingFooterTextView.getLayoutParams());
        // Standard spacing on the left, right and bottom, but none on top, so the text sits
        // directly under the list above it.
        layoutParams.setMargins(spacing, 0, spacing, spacing);
        amountRemainingFooterTextView.setLayoutParams(layoutParams);

        return amountRemainingFooterTextView;
    }

    @Override
    public LinearLayout createContainerView() {
        LinearLayout linearLayout = super.createContainerView();
        // Zero height with weight 1 makes the footer take all vertical space the other children
        // leave in the container. With setFillViewport in createScrollView, the footer can stretch
        // down to the bottom of the screen.
        LinearLayout.LayoutParams footerLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                0,
                1.f);
        footerView.setLayoutParams(footerLayoutParams);
        return linearLayout;
    }

    @Override
    public PCFormFieldListGroupFooterView createFooterView() {
        PCFormFieldListGroupFooterView formFieldListGroupFooterView = super.createFooterView();
        formFieldListGroupFooterView.setBackgroundColor(ThemeColors.getSubtleTint());
        return formFieldListGroupFooterView;
    }

    @Override
    public PCFormFieldListView createListView(PCFormFieldListViewModel viewModel) {
        PCFormFieldListView formFieldListView = new PCEPSelectAccountsListView(requireActivity());
        formFieldListView.setViewModel(viewModel);
        return formFieldListView;
    }

    @Override
    public NestedScrollView createScrollView() {
        NestedScrollView nestedScrollView = super.createScrollView();
        // Without fill viewport, short content would not stretch to the scroll view's height, and
        // the weighted footer would get no extra room.
        nestedScrollView.setFillViewport(true);
        return nestedScrollView;
    }

    @Override
    public View createSubListHeaderView(PCFormFieldListViewModel viewModel) {
        // A header appears only above sub-list group 1, and only once the funding model has person
        // accounts. Every other case returns null.
        if ((viewModel.getGroupId() == 1) && (!goalFundingViewModel.getPersonAccounts().isEmpty())) {
            return getSelectedAccountsHeaderView();
        }
        return null;
    }

    @Override
    public PCFormFieldListCoordinatorViewModel createViewModel() {
        // Activity scope lets this screen and its sibling steps share one controller instance. The
        // funding view model is scoped to this fragment alone.
        controllerViewModel = new ViewModelProvider(requireActivity()).get(EducationGoalDetailControllerViewModel.class);
        goalFundingViewModel = new ViewModelProvider(this).get(EPGoalFundingCoordinatorViewModel.class);
        goalFundingViewModel.setControllerViewModel(controllerViewModel);
        // Nulling the controller's accounts here means onResume copies nothing until the
        // account-selection step stores a new list.
        controllerViewModel.setPersonAccounts(null);
        readArguments();
        goalFundingViewModel.init();
        return goalFundingViewModel;
    }

    @Override
    public void didClickMultiOption(@NonNull FormEditPromptView formEditPromptView, @NonNull String partId) {
        super.didClickMultiOption(formEditPromptView, partId);
        // Matching is by substring, so any part id containing "accountSelection" starts
        // navigation. Long.parseLong throws if the goal's personId is not numeric. Both arguments
        // are written before updateScreenForAction so the next screen can read them.
        if (partId.contains("accountSelection")) {
            controllerViewModel.getSharedArguments().putLong("personID",
                    Long.parseLong(goalFundingViewModel.getEducationGoal().personId));
            controllerViewModel.getSharedArguments().putString("educationType",
                    goalFundingViewModel.getEducationGoal().additionalAttributes.educationType);
            controllerViewModel.updateScreenForAction(EducationGoalDetailType.SELECT_ACCOUNT);
        }
    }

    @Override
    public void didClickPromptListGroupFooterViewButton(int footerButtonTag) {
        // The tag is compared with the ordinal of the primary button constant, so clicks on any
        // other footer button are ignored here.
        if (footerButtonTag == PCFormFieldListGroupFooterView.PCFormFieldListGroupFooterViewButtons.PCFormFieldListGroupFooterViewButtonPrimary.ordinal()) {
            onSubmit();
        }
    }

    /*
     * View
     */

    public View getSelectedAccountsHeaderView() {
        // Half the standard spacing, applied only to the left and right.
        int padding = Dimens.Companion.getSpacing(requireContext()) / 2;
        DefaultTextView headerTextView = new DefaultTextView(requireActivity());
        headerTextView.setPadding(padding, 0, padding, 0);
        TextStyles.styleBodyAccent(headerTextView);
        headerTextView.setText(TextFormatter.getString(ResourceIds.education_plan_selected_accounts_header));
        return headerTextView;
    }

    /*
     * Lifecycle
     */

    @Override
    public void onResume() {
        super.onResume();
        // Copies only a non-null list, so a resume without a new account selection keeps the
        // funding model's current accounts.
        if (null != controllerViewModel.getPersonAccounts()) {
            goalFundingViewModel.setPersonAccounts(controllerViewModel.getPersonAccounts());
        }
    }

    /*
     * View Helpers
     */

    @Override
    public void updateGroupListFooterData() {
        // Margins are reset and top padding is set before super runs, and the button style is
        // applied after it, so the super call cannot override that style.
        ViewGroup.MarginLayoutParams layoutParams = (LinearLayout.LayoutParams) footerView.getLayoutParams();
        layoutParams.setMargins(0, 0, 0, 0);
        footerView.setLayoutParams(layoutParams);
        footerView.setPadding(0, ViewHelper.getPaddingSize(requireActivity()), 0 , 0);

        super.updateGroupListFooterData();
        footerView.updateButtonStyle(true, false);
    }

    /*
     * Fragment Menu
     */

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        // Left empty, so this fragment adds no menu items.
        return;
    }

    /**
     * Analytics
     */
    @Override
    public void sendMixpanelEvent() {
        AnalyticsTracker.trackEventWithSource(requireContext(), "New Education Goal Funding", "Education Planner", null);
    }
}
