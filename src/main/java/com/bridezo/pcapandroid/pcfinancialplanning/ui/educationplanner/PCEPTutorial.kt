/*
 * Runs the Education Planner's step-by-step tooltip tutorial on the shared Tutorial base, acting
 * as its own data source so the base asks this class for the key, step count and analytics
 * component. The ZERO_STATE step is a one-off tip with no navigation buttons and its own
 * completion flag, while the other steps form the regular walk-through ending at FINALE. The
 * completion flags and the last step live in the companion object, so every instance shares them
 * for the life of the process. isPreCollege and isLegacy swap in different text for particular
 * steps.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.ui.educationplanner

import android.content.Context
import android.text.TextUtils
import android.view.View
import app.analytics2.AnalyticsTracker
import app.helpers.TextFormatter
import app.resources.ResourceIds
import com.bridezo.pcapandroid.core.ui.tooltip.Tutorial
import com.bridezo.pcapandroid.util.broadcast.BroadcastManager

class PCEPTutorial(val td: Tutorial.TutorialDelegate) : Tutorial(null), Tutorial.TutorialDataSource {

    var isPreCollege: Boolean = false
    var isLegacy: Boolean = false

    /**
     * Ordinals double as step indexes, so the order of these constants sets the tutorial's order.
     */
    enum class EducationTutorialStep {
        ZERO_STATE,
        YOUR_GOAL,
        ADD_GOAL,
        VIEW_GOAL,
        PROJECTED_SAVINGS,
        CHOOSE_A_COLLEGE,
        PROJECTIONS_CONTRIBUTIONS,
        TAX_SAVINGS,
        EDIT_GOAL,
        FINALE;

        companion object {
            /**
             * Maps an index straight to the constant by ordinal, and values outside 0 to 9 throw
             * ArrayIndexOutOfBoundsException.
             */
            fun fromInt(value: Int) = values()[value]
        }
    }

    init {
        // Registering itself as data source makes the base class call the getTutorial overrides
        // below.
        setDataSource(this)
        setDelegate(td)
    }

    override fun displayTutorial(context: Context?, parent: View?, btnHeight: Int, show: Boolean) {
        val zeroBalanceTutorial = getCurrentStep() == EducationTutorialStep.ZERO_STATE.ordinal
        // Shows nothing when the whole tutorial is finished, when the zero-state tip has already
        // been seen on that step, or when there is no text for the step.
        if (!isFinished && (!zeroBalanceTutorial || zeroBalanceTutorial && !isZeroTutorialFinished) && !TextUtils.isEmpty(this.tutorialText)) {
            this.isDisplayed = true
            this.tutorialView = TutorialView(context)
            this.tutorialView!!.setOnDismissListener(this)
            this.tutorialView!!.setOnCloseClickedListener(this)
            this.tutorialView!!.setBodyString(this.tutorialText)
            this.tutorialView!!.setTitleString(this.tutorialTitle)
            this.tutorialView!!.backButton.visibility =
                    if (getCurrentStep() == 1 || zeroBalanceTutorial || getCurrentStep() == getNumSteps() - 1) View.GONE else View.VISIBLE
            this.tutorialView!!.nextButton.visibility =
                    if (zeroBalanceTutorial) View.GONE else View.VISIBLE
            // The Done label replaces Next only on the last step, and only when the base's
            // showDone flag is set.
            if (showDone && getCurrentStep() == getNumSteps() - 1) {
                this.tutorialView!!.nextButton.setText(
                        TextFormatter.resolveStringRes(ResourceIds.btn_done))
            }
            this.tutorialView!!.display(parent, btnHeight, show)
            AnalyticsTracker.trackTutorialStep(
                context,
                dataSource.getTutorialComponent(this), getCurrentStep() + 1, getNumSteps()
            )
            // Subscribes to the main-menu-open broadcast on each display, with onMenuOpen as the
            // handler.
            BroadcastManager.observeForever("MAIN_MENU_OPEN", onMenuOpen)
        }

    }

    override fun getTutorialText(): String {
        var text: String
        // The pre-college text applies only at CHOOSE_A_COLLEGE and the legacy text only at
        // YOUR_GOAL, and every other step uses the base text.
        if (isPreCollege && getCurrentStep() == EducationTutorialStep.CHOOSE_A_COLLEGE.ordinal) {
            text = TextFormatter.getResourceString(
                    ResourceIds.educationplannertutorialsummaryprecollege
            )
        } else if (isLegacy && getCurrentStep() == EducationTutorialStep.YOUR_GOAL.ordinal) {
            text = TextFormatter.getResourceString(
                    ResourceIds.educationplannertutorialsummarylegacy
            )
        } else {
            text = super.getTutorialText()!!
        }
        return text
    }

    override fun getTutorialTitle(): String {
        return if (isLegacy && getCurrentStep() == EducationTutorialStep.YOUR_GOAL.ordinal) {
            TextFormatter.getResourceString(
                    ResourceIds.educationplannertutorialsummarylegacytitle
            )
        } else {
            super.getTutorialTitle()
        }
    }

    override fun onClick(view: View?) {
        // Closing the zero-state tip marks only that tip as done. A click on any other step ends
        // the whole tutorial and records a dismissal.
        if (getCurrentStep() == EducationTutorialStep.ZERO_STATE.ordinal) {
            isZeroTutorialFinished = true
            this.dismiss(view?.context)
        } else {
            super.onClick(view)
            isFinished = true
            AnalyticsTracker.getInstance().trackDismissTutorial(
                    view?.context,
                    "Dismiss Education Planner Tutorial",
                    null,
                    "Education Planner",
                    null
            )
        }
    }

    override fun onDismiss() {
        super.onDismiss()
        // Saves the step reached into the shared companion field when the view is dismissed.
        PCEPTutorial.currentStep = getCurrentStep()
        if (getCurrentStep() > EducationTutorialStep.FINALE.ordinal) {
            isFinished = true
        }
    }

    override fun getTutorialKey(tutorial: Tutorial?): String? {
        return "educationplannertutorialsummary"
    }

    override fun getTutorialNumSteps(tutorial: Tutorial?): Int {
        // One more than FINALE's ordinal, so this is ten steps.
        return EducationTutorialStep.FINALE.ordinal + 1
    }

    override fun getTutorialComponent(tutorial: Tutorial?): String? {
        return "Education Planner"
    }

    companion object {
        /**
         * Process-wide flags: once set, no instance displays the matching tutorial again until
         * they are reset.
         */
        var isFinished = false
        var currentStep = 0
        var isZeroTutorialFinished = false
    }
}
