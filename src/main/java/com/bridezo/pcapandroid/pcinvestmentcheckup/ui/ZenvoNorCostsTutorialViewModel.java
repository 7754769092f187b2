/*
 * View model that answers the costs tutorial's key, component and step-count callbacks, passing
 * itself to its Tutorial as the data source. Callers set shouldRun and isAvailable, and the step
 * count reads isAvailable each time it is asked.
 */
package com.bridezo.pcapandroid.pcinvestmentcheckup.ui;

import androidx.lifecycle.ViewModel;

import com.bridezo.pcapandroid.core.ui.tooltip.Tutorial;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public final class ZenvoNorCostsTutorialViewModel extends ViewModel implements Tutorial.TutorialDataSource {
    private final Tutorial tutorial = new Tutorial(this);
    private boolean shouldRun;
    private boolean isAvailable;

    public final Tutorial getTutorial() {
        return this.tutorial;
    }

    public final boolean getShouldRun() {
        return this.shouldRun;
    }

    public final void setShouldRun(boolean value) {
        this.shouldRun = value;
    }

    @Override
    public String getTutorialKey(Tutorial sender) {
        return "investmentcheckupcoststutorialsummary";
    }

    @Override
    public String getTutorialComponent(Tutorial sender) {
        return "Investment Checkup";
    }

    @Override
    public int getTutorialNumSteps(Tutorial sender) {
        // For example, isAvailable true gives DONE ordinal 3 + 1 = 4 steps, INTRO through DONE;
        // false gives INTRO ordinal 0 + 1 = 1 step.
        return (isAvailable ? ZenvoNorCostsTutorialStep.DONE : ZenvoNorCostsTutorialStep.INTRO).ordinal() + 1;
    }

    /**
     * Constant order fixes the ordinals used above, so DONE must stay last for the full count to
     * include every step.
     */
    public enum ZenvoNorCostsTutorialStep {
        INTRO, GRAPH, DATA, DONE;

        /**
         * Built once from values(), so getEntries hands back the same cached list each time.
         */
        private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

        public static EnumEntries<ZenvoNorCostsTutorialStep> getEntries() {
            return $ENTRIES;
        }
    }

    public final boolean isAvailable() {
        return this.isAvailable;
    }

    public final void setAvailable(boolean value) {
        this.isAvailable = value;
    }
}
