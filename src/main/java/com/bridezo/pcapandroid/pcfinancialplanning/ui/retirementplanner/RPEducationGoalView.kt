/*
 * An education goal view for the retirement planner that returns null from the tax savings
 * explanation, contributions and tax savings factories, so none of these three views is created.
 * Everything else comes from EPEducationGoalView.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.ui.retirementplanner

import android.content.Context
import android.view.View
import com.bridezo.pcapandroid.pcfinancialplanning.model.educationplanner.CollegePlannerProfile
import com.bridezo.pcapandroid.pcfinancialplanning.model.educationplanner.CollegePlannerResult
import com.bridezo.pcapandroid.pcfinancialplanning.ui.educationplanner.EPEducationGoalView

/**
 * Goal and result default to null, which matches how RPEducationGoalOverviewFragment creates it.
 */
class RPEducationGoalView(context: Context, goal: CollegePlannerProfile.CollegePlannerGoal? = null, result: CollegePlannerResult? = null) : EPEducationGoalView(context, goal, result) {

    override fun createTaxSavingsExplanationView(goal: CollegePlannerProfile.CollegePlannerGoal, result: CollegePlannerResult): View? = null

    override fun createContributionsView(goal: CollegePlannerProfile.CollegePlannerGoal, result: CollegePlannerResult): View? = null

    override fun createTaxSavingsView(goal: CollegePlannerProfile.CollegePlannerGoal, result: CollegePlannerResult): View? = null
}
