/*
 * Shows a step-by-step tooltip tutorial for the Smart Withdrawal screens and acts as its own data
 * source, so the base Tutorial asks this class for the component name, key, step count, text and
 * title. Which of two step lists is used depends on the shared isNearRetirement flag, and a step
 * index maps to a step code through that list. The step code's ordinal then selects the string
 * resources. The companion holds state that outlives any one instance: the last step index and
 * whether the tutorial is finished. Set isNearRetirement before any step is looked up, because it
 * decides both the list and the step count.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.ui.smartwithdrawal

import app.analytics2.AnalyticsTracker
import android.content.Context
import android.text.TextUtils
import android.view.View
import app.core.AppContext
import app.helpers.TextFormatter
import app.resources.ResourceIds
import com.bridezo.pcapandroid.core.ui.tooltip.Tutorial
import com.bridezo.pcapandroid.util.broadcast.BroadcastManager

class PCSWTutorial(val td: Tutorial.TutorialDelegate) : Tutorial(null), Tutorial.TutorialDataSource {
    /**
     * Each step's ordinal becomes the string suffix in getTutorialText and getTutorialTitle, so
     * reordering these entries changes which text every step shows.
     */
    enum class SmartWithdrawalTutorialStep {
        INTRO,
        EARLY_INTRO,
        ACCESS_FROM_RP,
        PLAN,
        YEARS,
        SPENDING,
        INCOME,
        RETIREMENT_PLANNER,
        YEARLY_OVERVIEW,
        ESTIMATED_TAXES,
        WITHDRAWAL,
        FINALE,
        EARLY_FINALE;

        companion object {
            /**
             * values()[value] throws for any value outside 0..12, because there are 13 entries.
             */
            fun fromInt(value: Int) = SmartWithdrawalTutorialStep.values()[value]
        }
    }

    /**
     * These values live at class level, so every instance and every fragment shares them; the
     * deep-dive fragment copies currentStep back into a fresh tutorial to resume it.
     */
    companion object {
        var isFinished: Boolean = false
        var isNearRetirement: Boolean = false
        var currentStep = 0
    }

    /**
     * Ten steps, from INTRO to FINALE.
     */
    val nearRetirementFlow = listOf(
        SmartWithdrawalTutorialStep.INTRO,
        SmartWithdrawalTutorialStep.PLAN,
        SmartWithdrawalTutorialStep.YEARS,
        SmartWithdrawalTutorialStep.SPENDING,
        SmartWithdrawalTutorialStep.INCOME,
        SmartWithdrawalTutorialStep.RETIREMENT_PLANNER,
        SmartWithdrawalTutorialStep.YEARLY_OVERVIEW,
        SmartWithdrawalTutorialStep.ESTIMATED_TAXES,
        SmartWithdrawalTutorialStep.WITHDRAWAL,
        SmartWithdrawalTutorialStep.FINALE
    )

    /**
     * Eleven steps; it differs from the near flow only in its two opening steps and its
     * EARLY_FINALE ending.
     */
    val farFromRetirementFlow = listOf(
        SmartWithdrawalTutorialStep.EARLY_INTRO,
        SmartWithdrawalTutorialStep.ACCESS_FROM_RP,
        SmartWithdrawalTutorialStep.PLAN,
        SmartWithdrawalTutorialStep.YEARS,
        SmartWithdrawalTutorialStep.SPENDING,
        SmartWithdrawalTutorialStep.INCOME,
        SmartWithdrawalTutorialStep.RETIREMENT_PLANNER,
        SmartWithdrawalTutorialStep.YEARLY_OVERVIEW,
        SmartWithdrawalTutorialStep.ESTIMATED_TAXES,
        SmartWithdrawalTutorialStep.WITHDRAWAL,
        SmartWithdrawalTutorialStep.EARLY_FINALE
    )

    /**
     * Registering itself as data source is what routes the base class's lookups to the overrides
     * below.
     */
    init {
        setDataSource(this)
        setDelegate(td)
    }

    /**
     * Example: near retirement, index 6 gives YEARLY_OVERVIEW; far from retirement, the same index
     * gives RETIREMENT_PLANNER.
     */
    fun getCurrentStepCode(): SmartWithdrawalTutorialStep {
        return if (isNearRetirement) nearRetirementFlow[getCurrentStep()] else farFromRetirementFlow[getCurrentStep()]
    }

    /**
     * This is true only after advancing past the final entry; with the 10-step near flow it is
     * false at index 9 (FINALE) and true at 10.
     */
    fun isOnLastStep() : Boolean {
        return getCurrentStep() >= getNumSteps();
    }

    override fun getTutorialComponent(tutorial: Tutorial): String {
        return "Smart Withdrawal";
    }

    override fun getTutorialNumSteps(tutorial: Tutorial): Int {
        return if (isNearRetirement) nearRetirementFlow.size else farFromRetirementFlow.size;
    }

    override fun getTutorialKey(tutorial: Tutorial): String {
        return "smartwithdrawaltutorial";
    }

    override fun getTutorialText(): String? {
        // Example lookup: far flow, index 1 gives ACCESS_FROM_RP with ordinal 2, so the text is
        // fetched by this key with "2".
        if (getCurrentStep() < 0 || getCurrentStep() > numSteps || TextUtils.isEmpty(dataSource.getTutorialKey(this))) {
            return null;
        }
        return TextFormatter.getAppStringByName(dataSource.getTutorialKey(this), "${getCurrentStepCode().ordinal}");
    }

    override fun getTutorialTitle(): String? {
        if (getCurrentStep() < 0 || getCurrentStep() > numSteps || TextUtils.isEmpty(dataSource.getTutorialKey(this))) {
            return null;
        }
        // It uses the same ordinal as the body text, with "title" appended to the key.
        return TextFormatter.getAppStringByName(dataSource.getTutorialKey(this) + "title", "${getCurrentStepCode().ordinal}");
    }

    /**
     * Marks the tutorial as finished and tracks its dismissal
     *
     * @param v View that was clicked
     */
    override fun onClick(v: View?) {
        super.onClick(v);
        // Because isFinished is shared, this stops every later displayTutorial call in any
        // instance.
        isFinished = true;
        AnalyticsTracker.trackEvent(v?.context, "Dismiss Smart Withdrawal Tutorial", null, "Smart Withdrawal", null);
    }

    override fun displayTutorial(context: Context, anchorView: View?, gravity: Int, animated: Boolean) {
        // Nothing is shown once the tutorial is finished, when the current step has no text, or
        // when there is no view to anchor to.
        if (isFinished || TextUtils.isEmpty(tutorialText) || anchorView == null) {
            return;
        }
        // Posting defers the work to the anchor's UI queue, so it runs after the current pass
        // instead of inside the caller.
        anchorView.post(Runnable {
            // Any tooltip already on screen is removed first, so only one is visible at a time.
            dismiss(context);
            isDisplayed = true;
            // Create new tutorial view
            tutorialView = TutorialView(context);
            // Register listeners
            tutorialView.setOnDismissListener(this);
            tutorialView.setOnCloseClickedListener(this);
            // Set tutorial text and title
            tutorialView.setBodyString(tutorialText);
            tutorialView.setTitleString(tutorialTitle);
            // Hide the back button on the first and last tutorial steps
            tutorialView.backButton.visibility = if (getCurrentStep() == 0 || getCurrentStep() == numSteps - 1) View.GONE else View.VISIBLE;
            // Change text for last step
            if (showDone && getCurrentStep() == numSteps - 1) {
                tutorialView.nextButton.setText(TextFormatter.resolveStringRes(ResourceIds.btn_done))
            }
            // Display anchored to the incoming view
            tutorialView.display(anchorView, gravity, animated);
            // Analytics particulars
            AnalyticsTracker.trackTutorialStep(context, dataSource.getTutorialComponent(this), getCurrentStep() + 1, numSteps);
            BroadcastManager.observeForever("MAIN_MENU_OPEN", onMenuOpen);
        });
    }

    override fun onDismiss() {
        super.onDismiss();
        // Saving the index lets a recreated fragment resume from the step where the user left off.
        PCSWTutorial.currentStep = getCurrentStep()
        // Completion is tracked only once the index has moved past the last entry, not when the
        // last step is dismissed.
        if (isOnLastStep()) {
            AnalyticsTracker.trackEventSimple(AppContext.getAppContext(), "Completed Smart Withdrawal Tutorial", "Smart Withdrawal", null, null);
            isFinished = true;
        }
    }
}
