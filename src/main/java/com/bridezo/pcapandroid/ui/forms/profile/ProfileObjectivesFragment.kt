/*
 * Profile form for the main person's objectives. It works on a clone of the main person and
 * requests prompts for the inherited updateSource; its title is given as a resolved string
 * resource id.
 */
package com.bridezo.pcapandroid.ui.forms.profile

import com.bridezo.pcapandroid.R
import com.bridezo.pcapandroid.core.manager.PersonManager
import com.bridezo.pcapandroid.core.model.person.Person
import com.bridezo.pcapandroid.core.ui.forms.EditPersonCardStyleFragment
import app.helpers.TextFormatter

class ProfileObjectivesFragment : EditPersonCardStyleFragment() {
    override fun initializePromptPerson() {
        promptPerson = PersonManager.getInstance().mainPerson.clone() as Person
    }

    override fun initializePrompts() {
        refreshPrompts(PersonManager.getInstance().getObjectivesPrompts(updateSource))
    }

    override fun navigationItemTitleId(): Int {
        return TextFormatter.resolveStringRes(R.string.objectives)
    }
}
