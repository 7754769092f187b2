/*
 * Supplies a single section of household profile prompts for the spouse, built by PersonManager
 * with the FORECAST update source. init installs that section and, for "IC" or "RP" callers, sets
 * updateSourceStep to the FORECAST ordinal. getUpdatePeopleList and submit change what the base
 * class receives and does when the form is submitted.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.ui.firstusequestions

import app.helpers.ManagerOverrides
import app.helpers.TextFormatter
import app.resources.ResourceIds
import com.bridezo.pcapandroid.core.manager.PersonManager
import com.bridezo.pcapandroid.core.model.FormField
import com.bridezo.pcapandroid.core.model.person.Person
import com.bridezo.pcapandroid.core.ui.forms.PCEditPersonViewModel
import com.bridezo.pcapandroid.core.ui.forms.PCEditableFormFieldListViewModel
import com.bridezo.pcapandroid.core.ui.forms.PCFormFieldListViewModel

/**
 * Collect spouse information (and create the spouse if one doesn't exist)
 */
internal class PCEmpowerMTREnrollSpouseInfoViewModel : PCEditPersonViewModel() {

    override fun getGroupListFooterPrimaryTitle(): String {
        return TextFormatter.getResourceString(ResourceIds.btn_continue)
    }

    private fun callingFeatureIsICOrRP(callingFeature: String): Boolean {
        return callingFeature == "IC" || callingFeature == "RP"
    }

    private fun createLists(): List<PCFormFieldListViewModel> {
        val listViewModel = PCEditableFormFieldListViewModel()
        listViewModel.setIsSubList(false)
        listViewModel.prompts = createPrompts()
        return listOf(listViewModel)
    }

    private fun createPrompts(): List<FormField> {
        // When getSpousePerson(true) returns null, a new spouse is used instead, so the prompts
        // always have a person to bind to.
        val person = ManagerOverrides.getPersonManager().getSpousePerson(true) ?: Person.newSpouse()
        return PersonManager.getInstance().getHouseholdProfilePrompts(person, Person.PersonUpdateSource.FORECAST)
    }

    /**
     * Returns a list holding one new spouse when none exists, and an empty list when a spouse
     * already exists.
     */
    override fun getUpdatePeopleList(): List<Person> {
        return ArrayList<Person>().also { people ->
            if (ManagerOverrides.getPersonManager().getSpousePerson(true) == null) {
                people.add(Person.newSpouse())
            }
        }
    }

    fun init(callingFeature: String) {
        listViewModels = createLists()

        if (callingFeatureIsICOrRP(callingFeature)) {
            updateSourceStep = Person.PersonUpdateSource.FORECAST.ordinal
        }
    }

    /**
     * Calls onSubmit directly in place of the inherited submit behaviour.
     */
    override fun submit() {
        onSubmit()
    }
}
