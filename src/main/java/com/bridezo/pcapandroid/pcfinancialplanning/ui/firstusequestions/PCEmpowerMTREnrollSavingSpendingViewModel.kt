/*
 * Assembles the saving and spending form for the main person from investable assets prompts, an
 * annual savings entry and a monthly spending goal prompt. When the profile manager reports
 * isDCCustomer, savings come from a separate sub-list view model. Otherwise the annual saving
 * prompt, if one exists, is appended to the first section. The spending section is always added
 * last, and "IC" or "RP" callers also get updateSourceStep set to the FORECAST ordinal.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.ui.firstusequestions

import app.helpers.ManagerOverrides
import app.helpers.TextFormatter
import app.resources.ResourceIds
import com.bridezo.pcapandroid.core.manager.BasePersonManager
import com.bridezo.pcapandroid.core.model.FormField
import com.bridezo.pcapandroid.core.model.person.Person
import com.bridezo.pcapandroid.core.model.person.PersonFlavorUtils
import com.bridezo.pcapandroid.core.ui.forms.PCEditPersonViewModel
import com.bridezo.pcapandroid.core.ui.forms.PCEditableFormFieldListViewModel
import com.bridezo.pcapandroid.core.ui.forms.PCFormFieldListViewModel

internal class PCEmpowerMTREnrollSavingSpendingViewModel : PCEditPersonViewModel() {

    class SavingSpendingViewModel : PCEditableFormFieldListViewModel() {
        override fun getHeaderTitle(): String? {
            return TextFormatter.getResourceString(ResourceIds.empower_mtr_saving_spending_form_header)
        }
    }

    override fun getGroupListFooterPrimaryTitle(): String {
        return TextFormatter.getResourceString(ResourceIds.btn_continue)
    }

    private fun callingFeatureIsICOrRP(callingFeature: String): Boolean {
        return callingFeature == "IC" || callingFeature == "RP"
    }

    fun init(callingFeature: String) {
        val personManager: BasePersonManager = ManagerOverrides.getPersonManager()
        val listViewModels: MutableList<PCFormFieldListViewModel> = ArrayList()
        val person = personManager.mainPerson;
        // The investable assets prompts form the first section in both branches below.
        val parts: List<FormField> =
            PersonFlavorUtils.getInvestableAssetsPrompts(person, Person.PersonUpdateSource.FORECAST)

        val listViewModel: PCFormFieldListViewModel = SavingSpendingViewModel()
        listViewModel.setIsSubList(false)
        listViewModel.setShowHeader(true)
        listViewModel.setShowFooter(false)
        listViewModel.prompts = parts

        // For example, an isDCCustomer profile gets three sections (assets, savings sub-list,
        // spending); any other profile gets two (assets plus annual saving, then spending).
        if (ManagerOverrides.getProfileManager().isDCCustomer) {
            listViewModels.add(listViewModel)
            listViewModels.add(getSavingSubListViewModelForDCCustomer())
        } else {
            // A null prompt is skipped, which leaves the first section with only the asset
            // prompts; the add here requires prompts to be a mutable list.
            personManager.getAnnualSavingPrompt(Person.PersonUpdateSource.FORECAST)
                ?.let {
                    listViewModel.prompts.add(it)
                }
            listViewModels.add(listViewModel)
        }

        val spendingFormFieldListViewModel = PCEditableFormFieldListViewModel().apply {
            prompts = listOf(personManager.getMonthlySpendingGoalPrompt(Person.PersonUpdateSource.FORECAST))
        }

        listViewModels.add(spendingFormFieldListViewModel)
        // Assigned only once the local list is complete, so the inherited property is replaced as
        // a whole.
        this.listViewModels = listViewModels

        if (callingFeatureIsICOrRP(callingFeature)) {
            updateSourceStep = Person.PersonUpdateSource.FORECAST.ordinal
        }
    }
}
