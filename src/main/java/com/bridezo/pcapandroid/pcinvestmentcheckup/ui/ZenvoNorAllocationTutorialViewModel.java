/*
 * View model that answers the allocation tutorial's key, component and step-count callbacks, and
 * holds flags that callers set and read. It passes itself to its Tutorial as the data source, so
 * the tutorial and these answers live together for the view model's lifetime. The step count is
 * computed fresh on each call from isAvailable: false counts only the first step, and true counts
 * every step up to and including DONE.
 */
package com.bridezo.pcapandroid.pcinvestmentcheckup.ui;

import androidx.lifecycle.ViewModel;

import com.bridezo.pcapandroid.core.ui.tooltip.Tutorial;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public final class ZenvoNorAllocationTutorialViewModel extends ViewModel implements Tutorial.TutorialDataSource {
    private final Tutorial tutorial = new Tutorial(this);
    private boolean shouldRun;
    private boolean skippedProfile;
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

    public final boolean getSkippedProfile() {
        return this.skippedProfile;
    }

    public final void setSkippedProfile(boolean value) {
        this.skippedProfile = value;
    }

    @Override
    public String getTutorialKey(Tutorial sender) {
        return "investmentcheckupallocationtutorialsummary";
    }

    @Override
    public String getTutorialComponent(Tutorial sender) {
        return "Investment Checkup";
    }

    @Override
    public int getTutorialNumSteps(Tutorial sender) {
        // For example, isAvailable true gives DONE ordinal 7 + 1 = 8 steps, while false gives
        // ALLOCATION ordinal 0 + 1 = 1 step.
        return (isAvailable ? ZenvoNorAllocationTutorialStep.DONE : ZenvoNorAllocationTutorialStep.ALLOCATION).ordinal() + 1;
    }

    public final boolean isAvailable() {
        return this.isAvailable;
    }

    public final void setAvailable(boolean value) {
        this.isAvailable = value;
    }

    /**
     * Declaration order sets each ordinal, so moving or inserting constants changes the step count
     * reported above; DONE must stay last for the count to cover every step.
     */
    public enum ZenvoNorAllocationTutorialStep {
        ALLOCATION, RISK, WHY, HISTORICAL, FUTURE, RISKRETURN, COMPARISON, DONE;

        /**
         * Built once from values(), so getEntries returns the same cached list on each call.
         */
        private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

        public static EnumEntries<ZenvoNorAllocationTutorialStep> getEntries() {
            return $ENTRIES;
        }
    }
}
