/*
 * Drives the education-goal contribution form. It takes a college planner result, works out
 * whether the student has started school and how much yearly saving is needed, then builds one
 * editable group with an amount field and a monthly/yearly choice. On submit it writes the entered
 * amount back into the what-if goal and then either saves or previews it. startFeature must run
 * first, because it sets collegePlanner and educationGoal, which updatePrompts, createLists and
 * the submit path all read. Submission goes to EducationPlannerManager with this object as
 * listener: success callbacks clear the loading flag and set finishedEditing, and error callbacks
 * post the message instead.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.ui.educationplanner

import androidx.lifecycle.MutableLiveData
import com.bridezo.pcapandroid.core.model.FormField
import com.bridezo.pcapandroid.core.model.FormFieldPart
import com.bridezo.pcapandroid.core.model.PCError
import com.bridezo.pcapandroid.core.ui.forms.PCEditableFormFieldListViewModel
import com.bridezo.pcapandroid.core.ui.forms.PCFormFieldListCoordinatorViewModel
import com.bridezo.pcapandroid.core.ui.forms.PCFormFieldListViewModel
import com.bridezo.pcapandroid.core.ui.getString
import com.bridezo.pcapandroid.pcfinancialplanning.manager.EducationPlannerManager
import com.bridezo.pcapandroid.pcfinancialplanning.model.educationplanner.CollegePlanner
import com.bridezo.pcapandroid.pcfinancialplanning.model.educationplanner.CollegePlannerProfile
import com.bridezo.pcapandroid.pcfinancialplanning.model.mylife.MyLifeGoal
import app.core.NumberFormatUtils
import app.helpers.PersonManagerOverride
import app.helpers.TextFormatter
import app.resources.ResourceIds
import java.util.ArrayList
import java.util.Calendar

class PCEPGoalContributionViewModel : PCFormFieldListCoordinatorViewModel(),
    EducationPlannerManager.RunCollegePlannerListener,
    EducationPlannerManager.SaveCollegePlannerListener {
    var controllerViewModel: EducationGoalDetailControllerViewModel? = null
    var isNewGoalFlow = false
    /**
     * When true, updatePrompts looks up the goal's id among the planner's college goals instead of
     * using id 1, and the footer button title is empty once school has started.
     */
    var isEditContributionFlow = false
    /**
     * Set from the goal's annualAmount only when savings are needed.
     */
    var yearlyGoal = 0.0
    /**
     * Monthly share of the annual saving needed, for example 6000 a year gives 500.
     */
    var toContribute = 0.0
    /**
     * Annual saving needed, read from collegeCostDetails. When it is positive createLists
     * pre-fills the amount field, otherwise the field shows a formatted zero.
     */
    var savingsNeeded = 0.0
    /**
     * When true, onSubmit skips reading the form and saveContributions leaves the account summary
     * as it is.
     */
    var hasStartedSchool = false
    var educationGoal: MyLifeGoal? = null
    var contributionsNeeded = false
    /**
     * Chooses between saveEducationGoal and runCollegePlannerPreview, and between the Save and
     * Next footer labels.
     */
    var shouldSave = true
    var collegePlanner: CollegePlanner? = null
    var isLegacy = false
    /**
     * Set to true after either manager call succeeds, and never reset here.
     */
    val finishedEditing = MutableLiveData(false)
    /**
     * Captured from the form in onSubmit before saveContributions reads them.
     */
    var newContribution = 0.0
    var newFrequency: String = FREQUENCY_MONTHLY

    init {
        // Starts empty until updatePrompts builds the group, and onSubmit indexes element 0, so
        // submitting before startFeature has populated it would fail.
        listViewModels = ArrayList()
    }

    /**
     * Preview path result: the returned planner replaces the current one so later reads see the
     * previewed figures.
     */
    override fun onRunCollegePlannerComplete(data: CollegePlanner?) {
        collegePlanner = data
        isLoadingLiveData.postValue(false)
        finishedEditing.postValue(true)
    }

    /**
     * Only the message reaches the UI, and the per-field errors list is not used.
     */
    override fun onRunCollegePlannerError(code: Int, message: String?, errors: List<PCError>?) {
        isLoadingLiveData.postValue(false)
        errorMessageLiveData.postValue(message)
    }

    override fun onSaveCollegePlannerComplete() {
        isLoadingLiveData.postValue(false)
        finishedEditing.postValue(true)
    }

    override fun onSaveCollegePlannerError(code: Int, message: String?, errors: List<PCError>?) {
        isLoadingLiveData.postValue(false)
        errorMessageLiveData.postValue(message)
    }

    /**
     * Copies the user's entry into the what-if goal's account summary as a USER_INPUT annual
     * amount, then hands the planner or the goal to the manager depending on shouldSave.
     */
    private fun saveContributions() {
        val whatIfGoal: MyLifeGoal? = collegePlanner?.whatIfGoal
        val additionalAttributes = whatIfGoal?.additionalAttributes
        if (additionalAttributes != null && !hasStartedSchool) {
            // The summary is parsed from JSON, edited, and written back as a string further down,
            // because edits to the parsed object alone would not reach additionalAttributes.
            val accountSummary = additionalAttributes.accountSummaryFromJsonString
            accountSummary.contributionFrequency = newFrequency
            val annualSavings: CollegePlannerProfile.AnnualCollegeSavings =
                CollegePlannerProfile.AnnualCollegeSavings()
            annualSavings.calculatedValuePreference = "USER_INPUT"
            // Monthly input is stored as a yearly figure, so 200 monthly becomes 2400, while
            // yearly input is stored unchanged.
            annualSavings.userInputValue =
                if (newFrequency == FREQUENCY_MONTHLY) newContribution * 12 else newContribution
            accountSummary.annualCollegeSavings = annualSavings
            additionalAttributes.collegeAccountSummary = accountSummary.jsonString
        }
        if (shouldSave) {
            EducationPlannerManager.getInstance().saveEducationGoal(this, collegePlanner, true)
        } else {
            EducationPlannerManager.getInstance().runCollegePlannerPreview(this, educationGoal)
        }
    }

    /**
     * Recomputes school status and savings figures from the current planner and goal, and rebuilds
     * the form only for students who have not started school.
     */
    private fun updatePrompts() {
        val collegePlanner = this.collegePlanner ?: return

        educationGoal?.let {
            // School counts as started once birth year plus school start age is at or before the
            // current calendar year, so a start year equal to this year already counts.
            hasStartedSchool =
                it.additionalAttributes.studentBirthYear.toInt() + it.additionalAttributes.studentSchoolStartAge.toInt() <= Calendar.getInstance()
                    .get(Calendar.YEAR)
            if (!hasStartedSchool) {
                // Default key into collegeCostDetails outside the edit flow.
                var goalId: Long = 1
                if (isEditContributionFlow) {
                    val collegeGoalKeys = collegePlanner.profile.collegeGoals
                    // Scans every college goal without breaking, so if several match the goal key,
                    // the last one's id wins.
                    for (goalKey in 0 until collegeGoalKeys.size) {
                        if (it.goalKey.equals(collegeGoalKeys.get(goalKey).collegeGoal.mylifeGoalKey)) {
                            goalId = collegeGoalKeys.get(goalKey).collegeGoal.mylifeGoalId
                        }
                    }
                }
                // A missing cost entry for goalId yields 0.0, which leads to the no-contributions
                // branch.
                savingsNeeded = collegePlanner.result.collegeCostDetails.get(goalId)?.annualSavingNeeded ?: 0.0

                if (savingsNeeded > 0) {
                    toContribute =
                        collegePlanner.result.collegeCostDetails.get(goalId)?.annualSavingNeeded?.div(12)
                            ?: 0.0
                    yearlyGoal = it.annualAmount.toDouble()
                    contributionsNeeded = true
                } else {
                    contributionsNeeded = false
                }
                // Rebuilt only in this branch, so a started student keeps whatever list was there
                // before.
                listViewModels = createLists()
            }
        }
    }


    /**
     * Builds the single contribution group, pre-filled from the goal's stored savings and shown
     * per month when the stored frequency is monthly.
     */
    fun createLists(): List<PCFormFieldListViewModel> {
        val result = mutableListOf<PCFormFieldListViewModel>()

        val contributionGroup: PCFormFieldListViewModel = PCEditableFormFieldListViewModel()
        contributionGroup.setIsSubList(false)
        contributionGroup.setShowHeader(false)

        var frequencyString = FREQUENCY_MONTHLY
        val goal = educationGoal
        // Frequency starts as monthly and is overwritten by whichever source supplies the amount.
        val monthlySavings: Double = if (goal != null) {
            val annualSavingAccountSummary = goal.additionalAttributes.accountSummaryFromJsonString
            val annualSavings: Double =
                if (annualSavingAccountSummary.annualCollegeSavings == null) {
                    // Fall back to the contribution stored on the matching college goal
                    val collegeGoals = collegePlanner?.profile?.collegeGoals
                    if (collegeGoals == null) {
                        0.0
                    } else {
                        var amount = 0.0
                        // No early exit, so the last college goal matching the key decides both
                        // frequency and amount.
                        collegeGoals.forEach {
                            if (goal.goalKey.equals(it.collegeGoal.mylifeGoalKey)) {
                                frequencyString = it.accountSummary.contributionFrequency
                                amount = it.accountSummary.annualCollegeSavings.userInputValue
                            }
                        }
                        amount
                    }
                } else {
                    // A null stored frequency keeps the monthly default.
                    annualSavingAccountSummary.contributionFrequency?.let { frequencyString = it }
                    annualSavingAccountSummary.annualCollegeSavings?.userInputValue ?: 0.0
                }
            // A stored annual 2400 with monthly frequency shows as 200, and with yearly frequency
            // it shows as 2400.
            if (frequencyString == FREQUENCY_MONTHLY) {
                annualSavings / 12
            } else {
                annualSavings
            }
        } else {
            0.0
        }

        val contributionsText = FormField()
        contributionsText.label = contributionGroup.getString(ResourceIds.ep_goal_contribution_label)
        val contributionPart = FormFieldPart()
        contributionPart.id = "contribution"
        contributionPart.type = "TEXT"
        contributionPart.characterSet = "NUMERIC"
        contributionPart.maxValue = 9.9999999E7
        contributionPart.minValue = 0.0
        contributionPart.formatSymbol = "\$"
        contributionPart.formatPrecision = 0

        // With savings needed, a zero stored amount leaves the field blank rather than showing a
        // formatted zero.
        if (savingsNeeded > 0) {
            contributionPart.value =
                if (monthlySavings != 0.0) NumberFormatUtils.formatCurrency(
                    monthlySavings,
                    true,
                    false,
                    true,
                    0
                ) else ""
        } else {
            contributionPart.value =
                NumberFormatUtils.formatCurrency(0.0, true, false, true, 0)
        }
        contributionsText.parts.add(contributionPart)

        val contributionsFrequency = FormField()
        contributionsFrequency.label =
            contributionGroup.getString(ResourceIds.ep_goal_contribution_frequency_label)
        val frequencyPart = FormFieldPart()
        frequencyPart.id = "contributionFrequency"
        frequencyPart.type = "OPTIONS"
        frequencyPart.characterSet = "ALPHANUMERIC"
        frequencyPart.formatSymbol = "\$"
        frequencyPart.formatPrecision = 0
        // Ids and display labels are index-aligned, and the part's value holds the id, not the
        // label.
        frequencyPart.validIds = arrayListOf(
            FREQUENCY_MONTHLY, FREQUENCY_YEARLY
        )
        frequencyPart.validValues = arrayListOf(
            contributionGroup.getString(
                ResourceIds.ep_goal_contribution_frequency_monthly
            ), contributionGroup.getString(
                ResourceIds.ep_goal_contribution_frequency_yearly
            )
        )
        frequencyPart.value = frequencyString
        contributionsFrequency.parts.add(frequencyPart)
        contributionGroup.prompts = arrayListOf(contributionsText, contributionsFrequency)
        result.add(contributionGroup)
        return result
    }

    /**
     * An empty primary title when an already-started student is in the edit flow, otherwise Save
     * or Next following shouldSave.
     */
    override fun getGroupListFooterPrimaryTitle(): String? {
        return if (hasStartedSchool && isEditContributionFlow) {
            ""
        } else if (shouldSave) {
            TextFormatter.getResourceString(ResourceIds.btn_save)
        } else {
            TextFormatter.getResourceString(ResourceIds.btn_next)
        }
    }

    /**
     * The edit title is used for legacy flows or when the manager already knows a life goal with
     * this goal's key.
     */
    override fun getTitle(): String? {
        val lifeGoal: MyLifeGoal? =
            EducationPlannerManager.getInstance().getLifeGoalByKey(this.educationGoal?.goalKey)
        return if (isLegacy || lifeGoal != null) {
            TextFormatter.getResourceString(ResourceIds.ep_goal_contribution_edit_title)

        } else {
            TextFormatter.getResourceString(ResourceIds.ep_goal_contribution_title)
        }

    }

    /**
     * Entry point: the goal being edited is the planner's what-if goal, so both come from the same
     * object.
     */
    fun startFeature(collegePlannerData: CollegePlanner) {
        collegePlanner = collegePlannerData
        educationGoal = collegePlannerData.whatIfGoal
        updatePrompts()
    }

    override fun onSubmit() {
        if (!hasStartedSchool) {
            // A non-null result means validation failed, so the message is shown and nothing is
            // sent.
            val errors = educationGoal?.updateValuesWithPrompts(
                (listViewModels[0] as PCFormFieldListViewModel).prompts,
                PersonManagerOverride.getPersonManager().getMainPerson().isRetired
            )
            if (errors != null) {
                errorMessageLiveData.postValue(errors)
                return
            }

            // Reads the raw amount from the first part of the first prompt and the frequency id
            // from the second prompt, matching the order createLists builds them in.
            newContribution =
                (listViewModels.first<PCFormFieldListViewModel>().prompts.first().parts.first().value.toDouble())
            newFrequency =
                (listViewModels.first<PCFormFieldListViewModel>().prompts[1].parts.first().value)
        }
        // Loading is raised before either manager call, and each of the four callbacks lowers it.
        isLoadingLiveData.postValue(true)
        saveContributions()
    }

    companion object {
        val FREQUENCY_MONTHLY = "MONTHLY"
        val FREQUENCY_YEARLY = "YEARLY"
    }

}
