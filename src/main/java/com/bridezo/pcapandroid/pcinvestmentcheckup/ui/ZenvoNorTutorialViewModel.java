/*
 * View model for the main checkup tutorial, which has a single INTRO step and passes itself to its
 * Tutorial as the data source. Unlike the sibling tutorial view models, the Tutorial is built in
 * the constructor so it can be configured with setShowDone(false) before the final field is
 * assigned. The skip flag decides whether that single step is counted at all.
 */
package com.bridezo.pcapandroid.pcinvestmentcheckup.ui;

import androidx.lifecycle.ViewModel;

import com.bridezo.pcapandroid.core.ui.tooltip.Tutorial;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public final class ZenvoNorTutorialViewModel extends ViewModel implements Tutorial.TutorialDataSource {
    private final Tutorial tutorial;
    private boolean shouldRun;
    private boolean skip;


    public final Tutorial getTutorial() {
        return this.tutorial;
    }

    public final boolean getShouldRun() {
        return this.shouldRun;
    }

    public final void setShouldRun(boolean value) {
        this.shouldRun = value;
    }

    public final boolean getSkip() {
        return this.skip;
    }

    public final void setSkip(boolean value) {
        this.skip = value;
    }


    public ZenvoNorTutorialViewModel() {
        super();
        // Built in a local first because the final field can be assigned only once, after
        // setShowDone has been applied.
        Tutorial tutorial = new Tutorial(this);
        tutorial.setShowDone(false);
        this.tutorial = tutorial;
    }

    @Override
    public String getTutorialKey(Tutorial sender) {
        return "investmentcheckuptutorialsummary";
    }

    @Override
    public String getTutorialComponent(Tutorial sender) {
        return "Investment Checkup";
    }

    @Override
    public int getTutorialNumSteps(Tutorial sender) {
        // INTRO's ordinal is 0, so skip true yields 0 steps and skip false yields 0 + 1 = 1 step.
        return ZenvoNorTutorialStep.INTRO.ordinal() + (skip ? 0 : 1);
    }

    public enum ZenvoNorTutorialStep {
        INTRO;

        /**
         * Built once from values(), so getEntries returns the same cached list on each call.
         */
        private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

        public static EnumEntries<ZenvoNorTutorialStep> getEntries() {
            return $ENTRIES;
        }
    }
}
