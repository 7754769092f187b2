/*
 * Holds state the edit flow shares across screens: the person being edited, the first-use step,
 * earlier prompts and whether the person changed. updateScreenForAction turns a ForecastEditType
 * into a screen and pushes its ordinal. The activity's screenChanged turns that int back into a
 * screen through getForecastEditPromptsScreen, so both sides depend on the declaration order of
 * ForecastEditPromptsScreen.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.ui.retirementplanner;

import com.bridezo.pcapandroid.core.model.FormField;
import com.bridezo.pcapandroid.core.ui.contentview.PCViewModel;
import com.bridezo.pcapandroid.pcfinancialplanning.manager.ForecastManager;

import java.util.List;

public class ForecastEditPromptsControllerViewModel extends PCViewModel {

    /**
     * Reordering these constants changes which screen a pushed ordinal decodes to. Each constant
     * needs a branch in updateScreenForAction and a case in the activity's switch to be reached.
     */
    public enum ForecastEditPromptsScreen {
        EDIT_PROFILE,
        FIRST_USE,
        FIRST_USE_DISMISS,
        FIRST_USE_FINISH,
        ADD_GOAL,
        EDIT_GOAL,
        EDIT_ASSUMPTIONS,
        GOAL_UPDATE_PREVIEW,
        GOAL_UPDATE_SAVE,
        GOAL_REMOVE_PREVIEW,
        GOAL_REMOVE_SAVE,
        GOAL_PREVIEW,
        GOAL_SAVE,
        ASSUMPTIONS_PREVIEW,
        EDIT_PROFILE_NEW_SPOUSE,
        EDIT_PROFILE_NEW_SPOUSE_STEP,
        EDIT_PROFILE_LIST,
        EDIT_PROFILE_ADD_CHILD,
        FINISH
    }

    /**
     * Stays 0 until setPersonId; the activity passes it to the spouse and profile list screens.
     */
    private long personId;
    /**
     * Defaults to PERSONAL_INFO, which the activity shows as a root fragment rather than stacking
     * it.
     */
    private ForecastManager.ForecastFirstUseStep currentStep = ForecastManager.ForecastFirstUseStep.PERSONAL_INFO;
    /**
     * Null until setPreviousPrompts is called.
     */
    private List<FormField> previousPrompts;

    /**
     * Read by the activity to add PERSON_UPDATED to GOAL_SAVE and ASSUMPTIONS_PREVIEW results.
     */
    private boolean hasPersonUpdate = false;

    @Override
    public void initializeModel() {}

    /**
     * Both goal-adding types share the ADD_GOAL screen. The second pushScreen argument is false
     * only for the four EDIT_PROFILE_ sub-screens (NEW_SPOUSE, NEW_SPOUSE_STEP, LIST, ADD_CHILD),
     * which the activity stacks with addFragment. NONE, PERSONALIZATION_INTERVIEW and
     * INVESTMENT_PROFILE match no branch and push nothing.
     */
    public void updateScreenForAction(ForecastEditType editType){
        if (editType == ForecastEditType.EDIT_PROFILE) {
            pushScreen(ForecastEditPromptsScreen.EDIT_PROFILE.ordinal(), true);
        }
        else if (editType == ForecastEditType.FIRST_USE) {
            pushScreen(ForecastEditPromptsScreen.FIRST_USE.ordinal(), true);
        }
        else if (editType == ForecastEditType.FIRST_USE_DISMISS) {
            pushScreen(ForecastEditPromptsScreen.FIRST_USE_DISMISS.ordinal(), true);
        }
        else if (editType == ForecastEditType.ADD_GOAL_INCOME || editType == ForecastEditType.ADD_GOAL_EXPENSE) {
            pushScreen(ForecastEditPromptsScreen.ADD_GOAL.ordinal(), true);
        }
        else if (editType == ForecastEditType.EDIT_GOAL) {
            pushScreen(ForecastEditPromptsScreen.EDIT_GOAL.ordinal(), true);
        }
        else if (editType == ForecastEditType.EDIT_ASSUMPTIONS) {
            pushScreen(ForecastEditPromptsScreen.EDIT_ASSUMPTIONS.ordinal(), true);
        }
        else if (editType == ForecastEditType.GOAL_UPDATE_PREVIEW) {
            pushScreen(ForecastEditPromptsScreen.GOAL_UPDATE_PREVIEW.ordinal(), true);
        }
        else if (editType == ForecastEditType.GOAL_UPDATE_SAVE) {
            pushScreen(ForecastEditPromptsScreen.GOAL_UPDATE_SAVE.ordinal(), true);
        }
        else if (editType == ForecastEditType.GOAL_REMOVE_PREVIEW) {
            pushScreen(ForecastEditPromptsScreen.GOAL_REMOVE_PREVIEW.ordinal(), true);
        }
        else if (editType == ForecastEditType.GOAL_REMOVE_SAVE) {
            pushScreen(ForecastEditPromptsScreen.GOAL_REMOVE_SAVE.ordinal(), true);
        }
        else if (editType == ForecastEditType.GOAL_PREVIEW) {
            pushScreen(ForecastEditPromptsScreen.GOAL_PREVIEW.ordinal(), true);
        }
        else if (editType == ForecastEditType.GOAL_SAVE) {
            pushScreen(ForecastEditPromptsScreen.GOAL_SAVE.ordinal(), true);
        }
        else if (editType == ForecastEditType.ASSUMPTIONS_PREVIEW) {
            pushScreen(ForecastEditPromptsScreen.ASSUMPTIONS_PREVIEW.ordinal(), true);
        }
        else if (editType == ForecastEditType.EDIT_PROFILE_NEW_SPOUSE) {
            pushScreen(ForecastEditPromptsScreen.EDIT_PROFILE_NEW_SPOUSE.ordinal(), false);
        }
        else if (editType == ForecastEditType.EDIT_PROFILE_NEW_SPOUSE_STEP) {
            pushScreen(ForecastEditPromptsScreen.EDIT_PROFILE_NEW_SPOUSE_STEP.ordinal(), false);
        }
        else if (editType == ForecastEditType.EDIT_PROFILE_LIST) {
            pushScreen(ForecastEditPromptsScreen.EDIT_PROFILE_LIST.ordinal(), false);
        }
        else if (editType == ForecastEditType.EDIT_PROFILE_ADD_CHILD) {
            pushScreen(ForecastEditPromptsScreen.EDIT_PROFILE_ADD_CHILD.ordinal(), false);
        }
        else if (editType == ForecastEditType.FINISH) {
            pushScreen(ForecastEditPromptsScreen.FINISH.ordinal(), true);
        }
        else if (editType == ForecastEditType.FIRST_USE_FINISH) {
            pushScreen(ForecastEditPromptsScreen.FIRST_USE_FINISH.ordinal(), true);
        }
    }

    /**
     * Indexes by ordinal with no range check, so a negative value or 19 and above throws
     * ArrayIndexOutOfBoundsException; 5 gives EDIT_GOAL.
     */
    public static ForecastEditPromptsScreen getForecastEditPromptsScreen(int ordinal) {
        return ForecastEditPromptsScreen.values()[ordinal];
    }

    public ForecastManager.ForecastFirstUseStep getCurrentStep() {
        return currentStep;
    }

    public long getPersonId() {
        return personId;
    }

    public List<FormField> getPreviousPrompts(){
        return previousPrompts;
    }

    public boolean hasPersonUpdate() {
        return hasPersonUpdate;
    }

    public void setCurrentStep(ForecastManager.ForecastFirstUseStep currentStep) {
        this.currentStep = currentStep;
    }

    public void setHasPersonUpdate(boolean hasPersonUpdate) {
        this.hasPersonUpdate = hasPersonUpdate;
    }

    public void setPersonId(long personId) {
        this.personId = personId;
    }

    public void setPreviousPrompts(List<FormField> previousPrompts) {
        this.previousPrompts = previousPrompts;
    }
}
