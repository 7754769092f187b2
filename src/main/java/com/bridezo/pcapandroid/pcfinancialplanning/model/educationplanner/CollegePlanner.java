/*
 * Bundles a college planner's saved profile, a what-if profile of the same type, the computed
 * result and a what-if goal.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.model.educationplanner;

import com.bridezo.pcapandroid.pcfinancialplanning.model.mylife.MyLifeGoal;

import java.io.Serializable;

public class CollegePlanner implements Serializable {
    private static final long serialVersionUID = 4882718639854473167L;

    /**
     * These two strings equal the names of the result and whatIfGoal fields.
     */
    public static final String COLLEGE_PLANNER_RESULT = "result";
    public static final String WHAT_IF_GOAL = "whatIfGoal";

    public CollegePlannerProfile profile;
    public CollegePlannerProfile whatIf;
    public CollegePlannerResult result;
    public MyLifeGoal whatIfGoal;
}
