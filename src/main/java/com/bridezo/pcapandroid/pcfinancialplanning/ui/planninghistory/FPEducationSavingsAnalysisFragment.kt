/*
 * Builds the planning-history body for an education savings snapshot in two forms. The default
 * body shows a goal view directly only when the input holds exactly one college goal, and returns
 * null otherwise. The list body lists each goal's description. Tapping a row pushes an
 * FPEducationGoalFragment with that goal, the history's milestone status date and the shared
 * result. Both methods recast the snapshot input and result into the fields, so either may run
 * first.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.ui.planninghistory

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.helpers.ViewHelper
import com.bridezo.pcapandroid.core.ui.TimeoutToolbarActivity
import com.bridezo.pcapandroid.core.ui.widget.PCDividerItemDecoration
import com.bridezo.pcapandroid.pcfinancialplanning.model.educationplanner.CollegePlannerProfile
import com.bridezo.pcapandroid.pcfinancialplanning.model.educationplanner.CollegePlannerResult
import com.bridezo.pcapandroid.pwfinancialroadmap.ui.planninghistory.FPListBodyAdapter
import com.bridezo.pcapandroid.pwfinancialroadmap.ui.planninghistory.FPPlanningHistoryDetailBaseFragment
import com.bridezo.pcapandroid.ui.planninghistory.FPEducationGoalView

class FPEducationSavingsAnalysisFragment : FPPlanningHistoryDetailBaseFragment() {
    private lateinit var educationInput: CollegePlannerProfile
    internal lateinit var educationResult: CollegePlannerResult

    override fun createDefaultBodylayout(): View? {
        educationInput = planningHistory.snapshot.input as CollegePlannerProfile
        educationResult = planningHistory.snapshot.result as CollegePlannerResult

        // With 0 goals, or 2 or more, this returns null; for example, 3 goals give null, and the
        // list body shows them.
        if (educationInput.collegeGoals.size == 1)
            return FPEducationGoalView(context!!,
                    educationInput.collegeGoals[0],
                    educationResult)
        return null
    }

    override fun createListBodylayout(): View {
        educationInput = planningHistory.snapshot.input as CollegePlannerProfile
        educationResult = planningHistory.snapshot.result as CollegePlannerResult

        val params = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val recyclerView = RecyclerView(context!!)
        recyclerView.layoutParams = params
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        recyclerView.addItemDecoration(PCDividerItemDecoration())

        // Labels and goals are added in the same order, so a tapped position indexes the matching
        // goal; for example, position 1 picks the second goal.
        val stringLabels = ArrayList<String>()
        val collegePlannerGoals = ArrayList<CollegePlannerProfile.CollegePlannerGoal>()

        educationInput.collegeGoals.forEach {
            stringLabels.add(it.collegeGoal.mylifeGoalDescription)
            collegePlannerGoals.add(it)
        }

        recyclerView.adapter = FPListBodyAdapter(stringLabels, object : FPListBodyAdapter.OnItemClickListener {
            override fun onItemClick(position: Int) {
                // The activity cast throws if the host is not a TimeoutToolbarActivity. Every goal
                // is passed the same whole result object.
                val selectedGoal = collegePlannerGoals[position]
                (activity as TimeoutToolbarActivity).addFragment(
                        FPEducationGoalFragment(planningHistory.milestoneStatusDate,
                                selectedGoal,
                                educationResult), null)
            }
        })

        val bodyLayout = LinearLayout(context).apply {
            layoutParams = params
            orientation = LinearLayout.VERTICAL

            addView(recyclerView)

            // The side padding is small and the top padding is the content padding, with no bottom
            // padding.
            setPadding(mSmallPadding, mContentPadding, mSmallPadding, 0)
            ViewHelper.addDefaultDivider(this)
        }

        return bodyLayout
    }
}
