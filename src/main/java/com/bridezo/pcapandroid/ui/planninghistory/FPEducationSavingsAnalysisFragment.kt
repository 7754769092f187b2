/*
 * Turns a college planner snapshot from the planning history into one of two bodies. If the
 * profile has exactly one college goal, the body is a single inline goal view; otherwise it is a
 * tappable list of goal descriptions. Both builders cast the snapshot input and result into the
 * two lateinit fields. The list's click handler reads the result field when it pushes a goal
 * detail fragment onto the hosting activity.
 */
package com.bridezo.pcapandroid.ui.planninghistory

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bridezo.pcapandroid.core.ui.TimeoutToolbarActivity
import com.bridezo.pcapandroid.core.ui.widget.PCDividerItemDecoration
import com.bridezo.pcapandroid.pcfinancialplanning.model.educationplanner.CollegePlannerProfile
import com.bridezo.pcapandroid.pcfinancialplanning.model.educationplanner.CollegePlannerResult
import ub.DimensionUtils

class FPEducationSavingsAnalysisFragment : FPPlanningHistoryDetailBaseFragment() {

    /**
     * Assigned by either body builder; reading either field before one of them runs throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var educationInput: CollegePlannerProfile
    private lateinit var educationResult: CollegePlannerResult

    override fun createDefaultBodylayout(): View? {
        educationInput = planningHistory.snapshot.input as CollegePlannerProfile
        educationResult = planningHistory.snapshot.result as CollegePlannerResult
        // Only a count of exactly one gets the inline view, so a profile with zero goals or with
        // three goals returns null here.
        return if (educationInput.collegeGoals.size == 1) {
            FPEducationGoalView(context!!, educationInput.collegeGoals[0], educationResult)
        } else {
            null
        }
    }

    override fun createListBodylayout(): View {
        // Assigned again here, so the click handler below never reads an unset field, whichever
        // builder ran first.
        educationInput = planningHistory.snapshot.input as CollegePlannerProfile
        educationResult = planningHistory.snapshot.result as CollegePlannerResult
        val matchParentParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val recycler = RecyclerView(context!!)
        recycler.layoutParams = matchParentParams
        recycler.layoutManager = LinearLayoutManager(recycler.context)
        recycler.addItemDecoration(PCDividerItemDecoration())

        // Both lists are filled in the same loop, so row i of the adapter shows the description of
        // data[i].
        val listItems = ArrayList<String>()
        val data = ArrayList<CollegePlannerProfile.CollegePlannerGoal>()
        for (goal in educationInput.collegeGoals) {
            listItems.add(goal.collegeGoal.mylifeGoalDescription)
            data.add(goal)
        }
        recycler.adapter = FPListBodyAdapter(listItems,
                object : FPListBodyAdapter.OnItemClickListener {
                    override fun onItemClick(position: Int) {
                        // The position indexes data directly, so it must fall within the listItems
                        // given to the adapter.
                        val goalSelected = data[position]
                        (activity as TimeoutToolbarActivity).addFragment(
                                FPEducationGoalFragment(planningHistory.milestoneStatusDate, goalSelected, educationResult),
                                null)
                    }
                })

        val outerLayout = LinearLayout(context)
        outerLayout.layoutParams = matchParentParams
        outerLayout.orientation = LinearLayout.VERTICAL
        outerLayout.addView(recycler)
        outerLayout.setPadding(mSmallPadding, mContentPadding, mSmallPadding, 0)
        DimensionUtils.adjustLayout(outerLayout)

        return outerLayout
    }
}
