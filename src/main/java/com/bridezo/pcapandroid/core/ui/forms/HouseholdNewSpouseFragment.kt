/*
 * A two-step profile form adds a spouse to the household. The first instance has no spousePerson;
 * it shows household profile prompts for the existing or a fresh spouse, submits a new spouse
 * person when needed, and on success pushes a second instance. In the second instance,
 * promptPerson and spousePerson both hold the main person; it shows new-spouse income-source
 * prompts, submits no new people, and on success pops the whole back stack. Each submit merges any
 * previousPrompts with the current prompts before validating and sending through PersonManager.
 */
package com.bridezo.pcapandroid.core.ui.forms

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.fragment.app.FragmentManager
import com.bridezo.pcapandroid.core.manager.PersonManager
import com.bridezo.pcapandroid.core.model.FormField
import com.bridezo.pcapandroid.core.model.NavigationCode
import com.bridezo.pcapandroid.core.model.PCError
import com.bridezo.pcapandroid.core.model.person.Person
import com.bridezo.pcapandroid.core.ui.BaseToolbarActivity
import app.helpers.BrandingHelper
import app.helpers.DialogHelper
import app.helpers.TextFormatter
import app.resources7.IdRes2
import app.resources.ResourceIds

class HouseholdNewSpouseFragment : HouseholdProfileFragment() {

    /**
     * Read in readArguments; these fields come before this screen's prompts in the list validated
     * on submit.
     */
    var previousPrompts: List<FormField>? = null
    /**
     * Null on the first step; non-null marks the income-source step and switches prompts, menu
     * item, title, submit list and success handling.
     */
    var spousePerson: Person? = null

    init {
        // Every instance sets the base class's new-spouse flag at construction.
        isNewSpouse = true
    }

    /**
     * On the first step with no promptPerson, or one that is not a spouse, one new spouse is
     * added; if promptPerson is already a spouse, or on the second step, the list is empty.
     */
    override fun getUpdatePeopleList(): List<Person> {
        val peopleToSubmit = ArrayList<Person>()
        if (spousePerson == null) {
            // A local copy lets the null check smart-cast the mutable property.
            val promptPerson = promptPerson
            if (promptPerson == null || !promptPerson.isSpouse) {
                peopleToSubmit.add(Person.newSpouse())
            }
        }
        return peopleToSubmit
    }

    override fun initializeNavigationItem(menu: Menu): MenuItem? {
        // Only the first step replaces the base item with a Next item that uses the accept id.
        return if (spousePerson == null) {
            menu.add(Menu.NONE, IdRes2.menu_accept, Menu.CATEGORY_SECONDARY, TextFormatter.resolveStringRes(ResourceIds.btn_next)).also {
                it.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
            }
        } else {
            super.initializeNavigationItem(menu)
        }
    }

    override fun initializePrompts() {
        val prompts = if (spousePerson != null) {
            PersonManager.getInstance().getNewSpouseIncomeSourcePrompts(Person.PersonUpdateSource.SETTINGS)
        } else {
            PersonManager.getInstance().getHouseholdProfilePrompts(PersonManager.getInstance().getSpousePerson(true)
                    ?: Person.newSpouse(), Person.PersonUpdateSource.SETTINGS)
        }
        refreshPrompts(prompts)
    }

    override fun navigationCodeForScreen(): NavigationCode =
        if (!BrandingHelper.isAlternateBrand()) {
            NavigationCode.AppNavigationScreenProfileNewSpouse
        } else {
            NavigationCode.AppNavigationScreenNone
        }

    override fun navigationItemTitle(): String {
        return if (spousePerson != null) {
            TextFormatter.getResourceString(ResourceIds.income_source)
        } else {
            TextFormatter.getResourceString(ResourceIds.add_your_spouse)
        }
    }

    override fun onSubmit() {
        preSubmitPrompts()
        // Previous prompts come first, then the adapter's current fields, so validation sees both
        // steps' answers together.
        val allFormFields = ArrayList(previousPrompts ?: emptyList())
        allFormFields.addAll(promptsListAdapter.listData as List<FormField>)
        val peopleToSubmit = getUpdatePeopleList()
        val updatePeople = PersonManager.getInstance().getUpdatePeople(peopleToSubmit, allFormFields, Person.PersonUpdateSource.SETTINGS)
        // A non-null result is shown as a dialog message, the UI is re-enabled, and the method
        // returns before any network update.
        updatePeople?.let {
            DialogHelper.showSignOutDialog(activity, it, false)
            enableUI(true)
            return
        }
        displayLoader(true)
        // In both callbacks the loader is hidden and analytics are posted before the outcome is
        // handled.
        PersonManager.getInstance().updatePeople(peopleToSubmit, Person.PersonUpdateSource.sourceParamForPersonUpdate(Person.PersonUpdateSource.SETTINGS, updateSourceStep), object : PersonManager.GetPersonsListener {
            override fun onGetPersonsComplete() {
                displayLoader(false)
                postSubmitFormAnalytics(true)
                // If the fragment is not active, the outcome is stored in inactiveSubmitSuccess or
                // inactiveSubmitFailureMessage instead of acting on the UI now.
                if (isActive) {
                    onSubmitSuccess()
                } else {
                    inactiveSubmitSuccess = true
                }
            }

            override fun onGetPersonsError(errorCode: Int, errorResponse: String, errors: List<PCError>) {
                displayLoader(false)
                postSubmitFormAnalytics(false)
                if (isActive) {
                    DialogHelper.showSignOutDialog(activity, errorResponse, false)
                } else {
                    inactiveSubmitFailureMessage = errorResponse
                }
            }
        })
    }

    override fun onSubmitSuccess() {
        // The form fields are repointed to the spouse's id so later submissions of these prompts
        // target that person.
        PersonManager.getInstance().getSpousePerson(true)?.let { spouse ->
            promptPerson = spouse.clone() as Person
            (promptsListAdapter.listData as List<FormField>).forEach { formField ->
                formField.personId = promptPerson.id
            }
        }
        // The second step clears the entire back stack, including the first step and the household
        // screens beneath it.
        if (spousePerson != null) {
            fragmentManager?.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        } else {
            (activity as BaseToolbarActivity).addFragment(HouseholdNewSpouseFragment().also {
                it.promptPerson = PersonManager.getInstance().getMainPerson()
                it.spousePerson = it.promptPerson
            }, null)
        }
    }

    override fun readArguments(args: Bundle) {
        super.readArguments(args)
        // The arguments must carry this key, because the cast is to a non-null ArrayList.
        previousPrompts = args.getSerializable(ARGUMENT_KEY_PREVIOUS_PROMPTS) as ArrayList<FormField>
    }

    companion object {
        val ARGUMENT_KEY_PREVIOUS_PROMPTS = "ARGUMENT_KEY_PREVIOUS_PROMPTS"
    }
}
