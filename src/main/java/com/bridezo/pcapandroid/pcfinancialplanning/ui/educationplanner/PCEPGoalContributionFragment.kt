/*
 * Shows the contribution step of an education goal as a form list. On start it reads flags and a
 * CollegePlanner from the shared arguments of the activity-scoped controller view model, then
 * passes the planner to its own view model. It then waits for that view model's finishedEditing
 * signal. When the signal is true, it routes to the next screen through the controller, choosing
 * the destination from shouldSave, isNewGoalFlow and isLegacy. The header text depends on whether
 * school has started and whether contributions are still needed.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.ui.educationplanner

import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.text.style.StyleSpan
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import androidx.lifecycle.ViewModelProvider
import app.analytics2.AnalyticsTracker
import app.core.NumberFormatUtils
import app.helpers.Dimens
import app.helpers.TextFormatter
import app.resources.ResourceIds
import com.bridezo.pcapandroid.core.manager.PersonManager
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView
import com.bridezo.pcapandroid.core.ui.forms.PCFormFieldListCoordinatorFragment
import com.bridezo.pcapandroid.core.ui.forms.PCFormFieldListCoordinatorViewModel
import com.bridezo.pcapandroid.pcfinancialplanning.model.educationplanner.CollegePlanner

class PCEPGoalContributionFragment : PCFormFieldListCoordinatorFragment() {

    /**
     * Scoped to the activity, so this fragment shares arguments and screen routing with the other
     * screens of the goal detail flow.
     */
    val controllerViewModel: EducationGoalDetailControllerViewModel by lazy {
        ViewModelProvider(requireActivity())[EducationGoalDetailControllerViewModel::class.java]
    }

    val vm: PCEPGoalContributionViewModel
        get() = viewModel as PCEPGoalContributionViewModel

    var headerView: DefaultTextView? = null

    override fun createViewModel(): PCFormFieldListCoordinatorViewModel {
        // Gives the fragment-scoped view model a reference to the shared controller before onStart
        // calls startFeature.
        return ViewModelProvider(this).get(PCEPGoalContributionViewModel::class.java).also {
            it.controllerViewModel = controllerViewModel
        }
    }

    override fun onStart() {
        super.onStart()
        // Reset before observing, so a true value left from an earlier pass is not delivered to
        // the new observer and does not navigate at once.
        vm.finishedEditing.value = false

        // With no shared arguments this falls back to true, so the save path is the default.
        vm.shouldSave = controllerViewModel.sharedArguments?.getBoolean("sourceEducationPlanner") ?: true

        val planner = controllerViewModel.sharedArguments?.getSerializable("collegePlanner") as CollegePlanner?

        vm.isLegacy = controllerViewModel.sharedArguments?.getBoolean("isLegacyGoal", false) ?: false
        vm.isEditContributionFlow = controllerViewModel.sharedArguments?.getBoolean("isEditContributionFlow", false) ?: false
        vm.isNewGoalFlow = controllerViewModel.sharedArguments?.getBoolean("isNewGoalFlow", false) ?: false

        if (planner != null) {
            // Clearing earlier observers keeps repeated onStart calls from stacking callbacks that
            // would run handleNavigation more than once.
            vm.finishedEditing.removeObservers(viewLifecycleOwner)
            vm.finishedEditing.observe(viewLifecycleOwner) { isFinished ->
                if (isFinished) handleNavigation()
            }
            vm.startFeature(planner)
            setTitle(viewModel.title)
        } else {
            // Without a planner there is nothing to edit, so the screen closes.
            goBack()
        }
    }

    private fun handleNavigation() {
        if (vm.shouldSave) {
            // An existing, non-legacy goal clears the back stack, drops the planner from the
            // shared arguments and opens the goal overview. New or legacy goals route to NONE.
            if (!vm.isNewGoalFlow && !vm.isLegacy) {
                (activity as EducationGoalDetailActivity).clearFragmentBackStackImmediate()
                controllerViewModel.sharedArguments?.remove("collegePlanner")
                controllerViewModel.updateScreenForAction(EducationGoalDetailType.GOAL_OVERVIEW)
            } else {
                controllerViewModel.updateScreenForAction(EducationGoalDetailType.NONE)
            }
        } else {
            // When not saving, the edited planner is written back into the shared arguments so the
            // next screen reads the updated copy.
            controllerViewModel.sharedArguments?.putSerializable("collegePlanner", vm.collegePlanner)
            controllerViewModel.updateScreenForAction(EducationGoalDetailType.RP_GOAL_OVERVIEW)
        }
    }

    override fun createHeaderView(): View {
        val margin = Dimens.getDoubleUnit(requireContext())
        val headerView = DefaultTextView(context).apply {
            movementMethod = LinkMovementMethod.getInstance()
            setPadding(margin, margin, margin, margin)
        }
        this.headerView = headerView

        // Once school has started, the header names the goal's person. It stays null if there is
        // no education goal.
        val text: CharSequence? = if (vm.hasStartedSchool) {
            vm.educationGoal?.let { eduGoal ->
                val name = PersonManager.getInstance().getPeoplePersonWithId(eduGoal.personId.toLong()).name.firstName
                TextFormatter.getFormattedString(
                    ResourceIds.ep_goal_contribution_already_in_school,
                    name
                )
            }
        } else {
            val toContributeString = NumberFormatUtils.formatCurrency(vm.toContribute, true, false, true, 0)
            val yearlyGoalString = NumberFormatUtils.formatCurrency(vm.yearlyGoal, true, false, true, 0)
            // The bold span starts at the first occurrence of the formatted amount still to
            // contribute. That string sits inside the header built from the same value.
            if (vm.contributionsNeeded) {
                TextFormatter.buildDefaultIconLink(
                    context,
                    TextFormatter.getFormattedString(ResourceIds.ep_goal_contribution_header, toContributeString, yearlyGoalString),
                    TextFormatter.getString(ResourceIds.ep_goal_contribution_tooltip)
                )!!.apply {
                    // Bold the amount still to contribute
                    setSpan(
                        StyleSpan(android.graphics.Typeface.BOLD),
                        indexOf(toContributeString!!),
                        indexOf(toContributeString) + toContributeString.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
            } else {
                TextFormatter.getString(ResourceIds.ep_goal_contribution_goal_met)
            }
        }

        // Sets the field, which holds the same view as the local headerView returned below.
        this.headerView?.text = text

        return headerView
    }

    override fun updateGroupListFooterData() {
        super.updateGroupListFooterData()
        footerView.updateButtonStyle(true, false)
    }

    /**
     * Only flows that save record a Save event. onSubmit runs in every case.
     */
    override fun didClickPromptListGroupFooterViewButton(index: Int) {
        if (vm.shouldSave) {
            AnalyticsTracker.trackEvent(
                context,
                "Save",
                null,
                "Education Planner",
                null
            )
        }
        onSubmit()
    }

    /**
     * Left empty, so this screen adds no menu items.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {}

    /**
     * Reports the screen view under the Education Planner category.
     */
    override fun sendMixpanelEvent() {
        AnalyticsTracker.trackScreenView(requireContext(), "Education Goal Contributions", "Education Planner", null)
    }
}
