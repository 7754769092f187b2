/*
 * Profile form for the main person's income sources, built on the card-style person editor. Unlike
 * the objectives and savings forms, it edits the main person object itself rather than a clone.
 * Its prompts are requested for that person with the SETTINGS update source.
 */
package com.bridezo.pcapandroid.ui.forms.profile

import com.bridezo.pcapandroid.R
import com.bridezo.pcapandroid.core.manager.PersonManager
import com.bridezo.pcapandroid.core.model.NavigationCode
import com.bridezo.pcapandroid.core.model.person.Person
import com.bridezo.pcapandroid.core.ui.forms.EditPersonCardStyleFragment
import app.helpers.TextFormatter

class HouseholdIncomeSourcesFragment : EditPersonCardStyleFragment() {
    override fun initializePrompts() {
        refreshPrompts(PersonManager.getInstance().getIncomeSourcePrompts(this.promptPerson, Person.PersonUpdateSource.SETTINGS))
    }

    override fun initializePromptPerson() {
        promptPerson = PersonManager.getInstance().mainPerson
    }

    override fun getUpdatePeopleList(): MutableList<Person> {
        val result: MutableList<Person> = mutableListOf()
        // Returns an empty list when a prompt person is set; only when none is set does it supply
        // a single new Person.
        if (promptPerson == null) result.add(Person())
        return result
    }

    override fun navigationItemTitle(): String {
        return TextFormatter.getResourceString(R.string.income_sources)
    }

    override fun navigationCodeForScreen(): NavigationCode = NavigationCode.AppNavigationScreenProfileIncomeSources
}
