/*
 * Plugs EPCollegeFinderViewModel into the options-search base fragment. createViewModel makes it
 * the base's view model, and onStart fills it from the arguments held by the activity's controller
 * view model. Each filter call passes it the trimmed search text. Two observers react to it: a
 * preselected name fills an empty search box, and a selected college closes the screen.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.ui.educationplanner

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import app.helpers.TextFormatter
import app.resources.ResourceIds
import com.bridezo.pcapandroid.core.ui.forms.PCFormFieldListCoordinatorViewModel
import com.bridezo.pcapandroid.core.ui.forms.PCFormFieldOptionsSearchFragment
import com.bridezo.pcapandroid.pcfinancialplanning.model.educationplanner.CollegePlanner
import com.bridezo.pcapandroid.pcfinancialplanning.model.mylife.MyLifeGoal

/**
 * Finds a college by name for an education goal (EducationGoalDetailActivity, FIND_COLLEGE): each
 * typed name is searched, and the chosen college is saved to the goal or, outside the education
 * planner, kept in the planner the activity holds. The screen closes once a college is chosen.
 */
class EPCollegeFinderFragment : PCFormFieldOptionsSearchFragment() {

    private val controllerViewModel: EducationGoalDetailControllerViewModel by lazy {
        ViewModelProvider(requireActivity())[EducationGoalDetailControllerViewModel::class.java]
    }
    /**
     * lateinit, so onStart and onViewCreated throw unless createViewModel has already run.
     */
    private lateinit var finder: EPCollegeFinderViewModel

    override fun createViewModel(): PCFormFieldListCoordinatorViewModel {
        finder = ViewModelProvider(this)[EPCollegeFinderViewModel::class.java]
        // The same instance is stored in optionsViewModel, so the base class and this fragment
        // work on one view model.
        optionsViewModel = finder
        return finder
    }

    override fun onStart() {
        super.onStart()
        val args = controllerViewModel.sharedArguments
        // Saving defaults to true when either the flag or the whole arguments bundle is missing.
        finder.shouldSave = args?.getBoolean(EducationGoalDetailActivity.EP_SOURCE_EDUCATION_PLANNER, true) ?: true
        finder.goalKey = args?.getString(EducationGoalDetailActivity.EP_MY_LIFE_GOAL_KEY)
        finder.cachedPlanner = args?.getSerializable(MyLifeGoal.EP_COLLEGE_PLANNER) as? CollegePlanner
        // Runs on every start, after the three fields above have been set from the current
        // arguments.
        finder.startFeature()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        finder.preSelectedCollegeName.observe(viewLifecycleOwner) {
            // The name is written only into an empty search box, so text the user has typed is
            // never replaced.
            if (!it.isNullOrEmpty() && searchField.text.isEmpty()) {
                searchField.setText(it)
            }
        }
        // Any value emitted, null included, closes the screen.
        finder.selectedCollege.observe(viewLifecycleOwner) { goBack() }
    }

    override fun filterOptions() {
        // The text is trimmed, so " Ohio " and "Ohio" search alike.
        finder.filterColleges(searchField.text.toString().trim())
    }

    override fun getSearchHintRes(): Int = TextFormatter.resolveStringRes(ResourceIds.ep_find_a_college_hint)

    override fun getTopLabelRes(): Int = TextFormatter.resolveStringRes(ResourceIds.ep_find_a_college_label)
}
