/*
 * Actions that pick the first screen of the education goal activity. Each constant's order equals
 * its ordinal, and intents carry the ordinal.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.ui.educationplanner;

public enum EducationGoalDetailType {
    NONE(0),
    GOAL_OVERVIEW(1),
    SELECT_PERSON(2),
    GOAL_FUNDING(3),
    FIND_COLLEGE(4),
    GOAL_CONTRIBUTION(5),
    SELECT_ACCOUNT(6),
    RP_GOAL_OVERVIEW(7),
    SELECT_PERSON_EDIT(8);

    private final int order;

    EducationGoalDetailType(int order) {
        this.order = order;
    }

    public int getOrder() {
        return order;
    }
}
