package com.bridezo.pcapandroid.pcfinancialplanning.ui.savingsplanner

import android.content.Context
import android.view.View
import android.view.ViewGroup
import app.helpers.TextFormatter
import app.resources.ResourceIds
import com.bridezo.pcapandroid.core.model.FormField
import com.bridezo.pcapandroid.core.model.FormFieldPart
import com.bridezo.pcapandroid.core.ui.forms.EditPromptListAdapter
import com.bridezo.pcapandroid.core.ui.forms.FormEditPromptView

/**
 * Creates this Employer Match adapter that inject some logic for view renderer and
 * editing to edit prompt adapter
 */
class SPEmployerMatchAdapter(context: Context, val employerMatchEditDelegate: ((FormFieldPart?, Boolean) -> Unit)?) : EditPromptListAdapter(context) {

    /**
     * Injects the scan logic before call to didEndEditing:promptId of the super class
     */
    override fun didEndEditing(formEditPromptView: FormEditPromptView, promptPartId: String) {
        // A part id that this prompt doesn't hold gets the default handling with no employer-match
        // logic.
        val part = formEditPromptView.prompt.parts.firstOrNull { it.id == promptPartId }
        if (part == null) {
            super.didEndEditing(formEditPromptView, promptPartId)
            return
        }

        /*
        -show next two prompts (percentage, limit and max field)
        -set the percentage prompt to required
        -set the limit prompt and it's max field required
        */

        if (promptPartId == "hasSponsorMatch") {
            var promptsShowing = 0
            val prompts = listData as List<FormField>
            var hasSponsorMatch = false
            prompts.forEach {
                val sponsorMatchPart = it.parts.firstOrNull { part -> part.id == "hasSponsorMatch" }
                // The Y/N flag carries forward through the list. Prompts after the dropdown follow
                // its value, and prompts before it stay false. With the order from getPromptList,
                // "Y" makes all three prompts required and "N" only the dropdown.
                hasSponsorMatch = sponsorMatchPart?.let { part -> part.value == "Y" } ?: hasSponsorMatch
                // the dropdown prompt itself is always required
                val isRequired = hasSponsorMatch || sponsorMatchPart != null
                it.isRequired = isRequired
                if (isRequired) {
                    promptsShowing += 1
                }
            }

            //notify number of prompts have changed
            if (numPrompts != promptsShowing) {
                numPrompts = promptsShowing
                notifyDataSetChanged()
            }

            // the part id for the employer match max is percent of salary/dollar
            // depending on the field employerMatchLimitType selection
        } else if (promptPartId == "employerMatchLimitType") {
            var limitPart: FormFieldPart? = null
            var isPercentage = false
            val prompts = listData as List<FormField>
            // If several limit parts exist, the last one wins. Any type value other than
            // "percent", including null, is treated as dollar.
            prompts.forEach {
                it.parts.forEach {
                    when (it.id) {
                        "maxMatchPercentOfSalary", "maxMatchDollarValue" -> {
                            limitPart = it
                        }
                        "employerMatchLimitType" -> {
                            isPercentage = it.value == "percent"
                        }
                        else -> {
                            // not relevant
                        }
                    }
                }
            }

            // limitPart is null when no prompt holds a limit part. The delegate must handle that
            // case.
            employerMatchEditDelegate?.invoke(limitPart, isPercentage)

            // notify the change has happened and redisplay each form field
            notifyDataSetChanged()
        } else {
            super.didEndEditing(formEditPromptView, promptPartId)
        }
    }

    /**
     * Does not reuse the convert view for the employer match limit field
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val item = getItem(position)
        // This matches on the localized label text. The limit row is always inflated fresh because
        // its part id, symbol and precision can switch between percent and dollar.
        if (item is FormField && item.label == TextFormatter.getResourceString(ResourceIds.savings_planner_empolyer_match_limit)) {
            return super.getView(position, null, parent)
        } else {
            return super.getView(position, convertView, parent)
        }
    }
}
