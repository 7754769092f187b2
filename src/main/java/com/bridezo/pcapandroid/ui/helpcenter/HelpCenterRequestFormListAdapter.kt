/*
 * Replaces the middle prompts of a help-center request form when the user finishes editing the
 * request-type answer. didEndEditing finds the edited part by id. If it is the request-type part
 * and holds one of four known values, the method fetches the matching description prompts from
 * SupportCenterHelper and passes them to updatePrompts. updatePrompts rebuilds the list around the
 * fixed leading and trailing prompts. Any other part or value leaves the list unchanged.
 */
package com.bridezo.pcapandroid.ui.helpcenter

import android.content.Context
import app.core.SupportCenterHelper
import com.bridezo.pcapandroid.core.model.FormField
import com.bridezo.pcapandroid.core.model.FormFieldPart
import com.bridezo.pcapandroid.core.ui.forms.EditPromptListAdapter
import com.bridezo.pcapandroid.core.ui.forms.FormEditPromptView

class HelpCenterRequestFormListAdapter(context: Context) : EditPromptListAdapter(context) {

    override fun didEndEditing(formEditPromptView: FormEditPromptView, promptPartId: String) {
        val field = formEditPromptView.prompt ?: return

        var part: FormFieldPart? = null
        // The loop has no early exit, so if two parts share the id, the last one wins.
        for (p in field.parts) {
            if (p.id == promptPartId) {
                part = p
            }
        }

        if (part == null) {
            return
        }

        // The request type field decides which description prompts are shown
        if (part.id == "360034069853" && part.value != null) {
            // An unlisted value keeps whatever middle prompts are already shown, including ones
            // from an earlier choice.
            when (part.value) {
                "help_with_personal_capital_cash" -> {
                    val prompts = SupportCenterHelper.getPCCDescriptionPrompts().asList()
                    updatePrompts(prompts)
                }

                "retirement_planner_questions" -> {
                    val prompts = SupportCenterHelper.getRPDescriptionPrompts().asList()
                    updatePrompts(prompts)
                }

                "dashboard_issues" -> {
                    val prompts = SupportCenterHelper.getDashboardDescriptionPrompts().asList()
                    updatePrompts(prompts)
                }

                "my_accounts_aren_t_updating" -> {
                    val prompts = SupportCenterHelper.getAccountNotUpdatingPrompts()
                    updatePrompts(prompts)
                }

                else -> {
                }
            }
        }
    }

    // Keeps the first two prompts and the last one, replacing everything in between
    private fun updatePrompts(list: List<FormField>) {
        val allFields = ArrayList<FormField>()
        val items = items
        // Relies on the current list already holding the fixed first two prompts and the trailing
        // prompt; each rebuild throws away everything between them.
        allFields.add(items[0] as FormField)
        allFields.add(items[1] as FormField)
        // For example, two leading prompts, three new prompts and one trailing prompt make a list
        // of six, and numPrompts becomes 6.
        allFields.addAll(list)
        allFields.add(items[items.size - 1] as FormField)
        setListData(allFields)
        // setListData counts only the required prompts; the optional ones in between show too
        numPrompts = allFields.size
        notifyDataSetChanged()
    }
}
