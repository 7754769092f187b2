/*
 * Holds the state shared by the education goal screens of one activity: a lazily created arguments
 * bundle handed to each fragment, and a list of person accounts. updateScreenForAction maps each
 * EducationGoalDetailType to the matching EducationGoalDetailScreen and pushes that screen's
 * ordinal. The activity's screenChanged decodes such ordinals with getEducationGoalDetailScreen.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.ui.educationplanner;

import android.os.Bundle;

import com.bridezo.pcapandroid.core.model.person.PersonAccount;
import com.bridezo.pcapandroid.core.ui.contentview.PCViewModel;

import java.util.List;

public class EducationGoalDetailControllerViewModel extends PCViewModel {
    private List<PersonAccount> personAccounts;
    private Bundle sharedArguments;

    /**
     * Left empty, though the activity still calls it right after creating this view model.
     */
    @Override public void initializeModel() {
    }

    public Bundle getSharedArguments() {
        // Created on first use, so callers get the same non-null bundle for the life of this view
        // model.
        if (sharedArguments == null) {
            sharedArguments = new Bundle();
        }
        return sharedArguments;
    }

    public void updateScreenForAction(EducationGoalDetailType type) {
        // Maps by switch rather than by ordinal because the two enums list their constants in
        // different orders. For example, SELECT_PERSON is 2 in the type enum, but
        // SCREEN_SELECT_PERSON is 3 here. The contribution and account screens pass false as
        // pushScreen's second argument, and all others pass true.
        switch (type) {
            case NONE:
                pushScreen(EducationGoalDetailScreen.SCREEN_NONE.ordinal(), true);
                break;
            case GOAL_OVERVIEW:
                pushScreen(EducationGoalDetailScreen.SCREEN_GOAL_OVERVIEW.ordinal(), true);
                break;
            case RP_GOAL_OVERVIEW:
                pushScreen(EducationGoalDetailScreen.SCREEN_RP_GOAL_OVERVIEW.ordinal(), true);
                break;
            case SELECT_PERSON:
                pushScreen(EducationGoalDetailScreen.SCREEN_SELECT_PERSON.ordinal(), true);
                break;
            case SELECT_PERSON_EDIT:
                pushScreen(EducationGoalDetailScreen.SCREEN_SELECT_PERSON_EDIT.ordinal(), true);
                break;
            case GOAL_FUNDING:
                pushScreen(EducationGoalDetailScreen.SCREEN_GOAL_FUNDING.ordinal(), true);
                break;
            case FIND_COLLEGE:
                pushScreen(EducationGoalDetailScreen.SCREEN_FIND_COLLEGE.ordinal(), true);
                break;
            case GOAL_CONTRIBUTION:
                pushScreen(EducationGoalDetailScreen.SCREEN_GOAL_CONTRIBUTION.ordinal(), false);
                break;
            case SELECT_ACCOUNT:
                pushScreen(EducationGoalDetailScreen.SCREEN_SELECT_ACCOUNT.ordinal(), false);
                break;
        }

    }

    /**
     * order must be a valid ordinal. Any value outside 0 to 8 throws
     * ArrayIndexOutOfBoundsException.
     */
    public static EducationGoalDetailScreen getEducationGoalDetailScreen(int order) {
        return EducationGoalDetailScreen.values()[order];
    }

    /**
     * Constant order defines the screen ids, so reordering changes which id each screen gets.
     */
    public enum EducationGoalDetailScreen {
        SCREEN_NONE,
        SCREEN_GOAL_OVERVIEW,
        SCREEN_RP_GOAL_OVERVIEW,
        SCREEN_SELECT_PERSON,
        SCREEN_SELECT_PERSON_EDIT,
        SCREEN_GOAL_FUNDING,
        SCREEN_FIND_COLLEGE,
        SCREEN_GOAL_CONTRIBUTION,
        SCREEN_SELECT_ACCOUNT
    }

    public List<PersonAccount> getPersonAccounts() {
        return personAccounts;
    }

    public void setPersonAccounts(List<PersonAccount> personAccounts) {
        this.personAccounts = personAccounts;
    }
}
