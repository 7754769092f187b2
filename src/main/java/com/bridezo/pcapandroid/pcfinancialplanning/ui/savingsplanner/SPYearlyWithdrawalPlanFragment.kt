/*
 * Shows the yearly withdrawal plan form on top of SPBaseYearlyPlanFragment, as a single prompt
 * built by RetirementCashFlow.getPrompt. The prompt comes from cached ForecastManager data when
 * its status includes REFRESHED, and from a fresh query otherwise. A custom adapter ties a sync
 * toggle to the field tagged "target". Submitting sends the adapter's prompts to
 * setRetirementCashflow and records analytics for success or failure.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.ui.savingsplanner

import android.view.View
import android.widget.EditText
import app.analytics2.AnalyticsTracker
import app.helpers.DialogHelper
import app.helpers.TextFormatter
import app.resources.ResourceIds
import com.bridezo.pcapandroid.core.model.DataStatus
import com.bridezo.pcapandroid.core.model.FormField
import com.bridezo.pcapandroid.core.model.PCError
import com.bridezo.pcapandroid.core.net.RemoteCallListener
import com.bridezo.pcapandroid.core.ui.forms.EditPromptListAdapter
import com.bridezo.pcapandroid.core.ui.forms.FormEditPromptView
import com.bridezo.pcapandroid.pcfinancialplanning.manager.BaseForecastManager
import com.bridezo.pcapandroid.pcfinancialplanning.manager.ForecastManager
import com.bridezo.pcapandroid.pcfinancialplanning.model.retirementplanner.RetirementCashFlow

class SPYearlyWithdrawalPlanFragment : SPBaseYearlyPlanFragment() {

    override fun createPromptsListAdapter() {
        // The base version runs first, then promptsListAdapter is replaced, and the assignment at
        // the end attaches the replacement to promptsView.
        super.createPromptsListAdapter()
        promptsListAdapter = object : EditPromptListAdapter(context) {
            override fun didEndEditing(formEditPromptView: FormEditPromptView, promptPartId: String) {
                // In this prompt, part 1 holds the sync toggle as the string "true" or "false",
                // and part 0 is the target. If sync is "true" and dashboardValue is 40000, the
                // target becomes 40000 and its field is locked. "false" unlocks the field and
                // keeps the current target.
                if (promptPartId == "syncWithRP") {
                    val syncWithRetirementPlan = formEditPromptView.prompt.parts[1].value == "true"
                    val targetPromptPart = formEditPromptView.prompt.parts[0]
                    val targetView = promptsView.findViewWithTag<View>("target")
                    // When the tagged view is not an EditText, nothing changes, not even the
                    // prompt's value.
                    if (targetView is EditText) {
                        if (syncWithRetirementPlan) {
                            targetPromptPart.setNumericValue(formEditPromptView.prompt.dashboardValue)
                            targetView.isEnabled = false
                        } else {
                            targetView.isEnabled = true
                        }
                        // Rewriting the text in both cases keeps the field in step with the prompt
                        // part.
                        targetView.setText(targetPromptPart.value)
                    }
                } else {
                    super.didEndEditing(formEditPromptView, promptPartId)
                }
            }
        }
        promptsView.adapter = promptsListAdapter
    }

    override fun initializePrompts() {
        val forecastManager = ForecastManager.getInstance()
        // With refreshed cached data, the loader and the network call are skipped.
        if (forecastManager.retirementCashflowDataStatus.contains(DataStatus.REFRESHED)) {
            val prompts = ArrayList<FormField>()
            prompts.add(RetirementCashFlow.getPrompt(forecastManager.retirementCashFlowData))
            refreshPrompts(prompts)
        } else {
            displayLoader(true)
            forecastManager.queryRetirementCashFlow(object :
                BaseForecastManager.QueryRetirementCashFlowListener {
                override fun onQueryRetirementCashFlowComplete(data: RetirementCashFlow?) {
                    displayLoader(false)
                    val prompts = ArrayList<FormField>()
                    prompts.add(RetirementCashFlow.getPrompt(data))
                    refreshPrompts(prompts)
                }

                override fun onQueryRetirementCashFlowError(
                    id: Int,
                    message: String?,
                    status: MutableList<PCError>?
                ) {
                    // On error the prompt is built from null so that the form still appears, and
                    // the error message is not shown.
                    displayLoader(false)
                    val prompts = ArrayList<FormField>()
                    prompts.add(RetirementCashFlow.getPrompt(null))
                    refreshPrompts(prompts)
                }
            })
        }
    }

    override fun onSubmit(isSubmitting: Boolean) {
        // Runs before listData is read for the request.
        preSubmitPrompts()
        displayLoader(true)
        ForecastManager.getInstance().setRetirementCashflow(
            promptsListAdapter.listData as ArrayList<FormField>,
            object : RemoteCallListener {
                override fun onRemoteCallComplete(result: Any?) {
                    postSubmitFormAnalytics(true)
                    onSubmitComplete()
                }

                override fun onRemoteCallError(
                    id: Int,
                    message: String?,
                    errors: List<PCError>
                ) {
                    displayLoader(false)
                    postSubmitFormAnalytics(false)
                    // Failures show the sign-out dialog with the server's message.
                    DialogHelper.showSignOutDialog(activity, message, false)
                }
            })
    }

    override fun navigationItemTitleId(): Int {
        return TextFormatter.resolveStringRes(
            ResourceIds.savings_planner_yearly_withdrawal_plan_title
        )
    }

    override fun promptsViewHeaderTitleId(): Int {
        return -1
    }

    override fun sendMixpanelEvent() {
        AnalyticsTracker.trackEventWithSource(
            context,
            "Yearly Withdrawal Plan",
            "Savings Planner",
            null
        )
    }
}
