/*
 * Builds a single-section profile form for the main person. The section holds the person's
 * first-use prompts, a marital status prompt that also carries a tax filing status part, and a
 * state of residence prompt. init installs that section as listViewModels and, for "IC" or "RP"
 * callers, sets updateSourceStep to the FORECAST ordinal. onMaritalStatusChanged then finds the
 * tax filing part in those lists, has the person update it for the new status, and reports whether
 * its valid choices changed.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.ui.firstusequestions

import app.helpers.ManagerOverrides
import app.helpers.TextFormatter
import app.resources.ResourceIds
import com.bridezo.pcapandroid.core.model.FormField
import com.bridezo.pcapandroid.core.model.FormFieldPart
import com.bridezo.pcapandroid.core.model.person.Person
import com.bridezo.pcapandroid.core.ui.forms.PCEditPersonViewModel
import com.bridezo.pcapandroid.core.ui.forms.PCEditableFormFieldListViewModel
import com.bridezo.pcapandroid.core.ui.forms.PCFormFieldListViewModel

internal class PCEmpowerMTREnrollProfileViewModel : PCEditPersonViewModel() {

    /**
     * Supplies only the section header text; all editing behaviour comes from the base list view
     * model.
     */
    class ProfileViewModel : PCEditableFormFieldListViewModel() {
        override fun getHeaderTitle(): String? {
            return TextFormatter.getResourceString(ResourceIds.empower_mtr_profile_form_header)
        }
    }

    override fun getGroupListFooterPrimaryTitle(): String {
        return TextFormatter.getResourceString(ResourceIds.btn_continue)
    }

    private fun callingFeatureIsICOrRP(callingFeature: String): Boolean {
        return callingFeature == "IC" || callingFeature == "RP"
    }

    private fun createLists(): List<PCFormFieldListViewModel> {
        val prompts = createPrompts()
        val listViewModel: PCFormFieldListViewModel = ProfileViewModel()
        listViewModel.setIsSubList(false)
        listViewModel.setShowHeader(true)
        listViewModel.setShowFooter(false)
        listViewModel.prompts = prompts
        return listOf(listViewModel)
    }

    private fun createPrompts(): List<FormField> {
        val person = ManagerOverrides.getPersonManager().mainPerson
        // This list must be mutable, because the marital status and state prompts are appended to
        // it below.
        val prompts = person.rpFirstUseYouPrompts
        val maritalStatusPrompt = person.getMaritalStatusPrompt(Person.PersonUpdateSource.FORECAST)
        val taxFilingStatusFormFieldPart = person.taxFilingStatusFormFieldPart.apply {
            name = TextFormatter.getResourceString(ResourceIds.form_question_taxfilingstatus)
        }

        // Putting the tax filing part inside the marital status prompt is what lets
        // onMaritalStatusChanged find it by id within this form.
        maritalStatusPrompt.parts.add(taxFilingStatusFormFieldPart)

        prompts.add(maritalStatusPrompt)

        val addressStatePrompt = person.addressStatePrompt.apply {
            label = TextFormatter.getResourceString(ResourceIds.empower_mtr_question_state_of_residence)
        }
        prompts.add(addressStatePrompt)

        // Every part is enabled and has its informational text cleared; map returns the same
        // prompt objects, changed in place.
        return prompts.map { prompt ->
            prompt.parts.forEach { part ->
                part.isEnabled = true
                part.informationalText = null
            }
            prompt
        }
    }

    fun init(callingFeature: String) {
        listViewModels = createLists()

        if (callingFeatureIsICOrRP(callingFeature)) {
            // For any other caller, updateSourceStep keeps the value the base class gave it.
            updateSourceStep = Person.PersonUpdateSource.FORECAST.ordinal
        }
    }

    /**
     * @param maritalStatus The new status of the marital status
     *
     * @return True if a forced refresh is required. False otherwise.
     */
    internal fun onMaritalStatusChanged(maritalStatus: String): Boolean {
        val person = ManagerOverrides.getPersonManager().mainPerson

        // The search stops at the first part with id "taxFilingStatus"; if no list holds such a
        // part, the method returns false.
        listViewModels.forEach { listViewModel ->
            listViewModel.prompts.forEach { prompt: FormField ->
                prompt.parts.forEach { part: FormFieldPart ->
                    if (part.id == "taxFilingStatus") {
                        // Grab the valid tax filing status ids before the update.
                        val pre = part.validIds

                        person.updateTaxFilingStatusPromptPart(part, maritalStatus)

                        // Grab the valid tax filing status ids after the update.
                        val post = part.validIds

                        // pre and post are compared with equals. For example, if the update turns
                        // two valid ids into three, the result is true; an unchanged set of ids
                        // gives false even though the part was updated.
                        return pre != post
                    }
                }
            }
        }

        return false
    }
}
