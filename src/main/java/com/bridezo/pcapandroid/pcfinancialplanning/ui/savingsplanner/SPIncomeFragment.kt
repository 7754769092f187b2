/*
 * Collects income answers for one household member. It starts with the person named in the
 * arguments; for a married main person, a second copy of this screen then asks about the spouse.
 * After that the flow moves on to the yearly savings plan.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.ui.savingsplanner

import android.os.Bundle
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import app.analytics2.AnalyticsTracker
import app.helpers.TextFormatter
import app.resources3.IdResources
import app.resources.ResourceIds
import com.bridezo.pcapandroid.core.manager.PersonManager
import com.bridezo.pcapandroid.core.ui.TimeoutToolbarActivity
import com.bridezo.pcapandroid.core.ui.forms.EditPersonFragment

class SPIncomeFragment : EditPersonFragment() {
    override fun initializeNavigationItem(menu: Menu): MenuItem {
        return menu.add(Menu.NONE, IdResources.menu_accept, Menu.CATEGORY_CONTAINER, TextFormatter.resolveStringRes(ResourceIds.btn_next)).apply {
            setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        }
    }

    override fun onSubmitSuccess() {
        // Copies the arguments so the spouse id written below does not change this screen's own
        // bundle.
        val args = Bundle(arguments ?: Bundle())

        // Only a married non-spouse chains to the spouse. The id goes into the copied args, not
        // the new fragment, and getSpousePerson must return a person or the !! throws.
        if (!promptPerson.isSpouse && promptPerson.isMarried) {
            (activity as TimeoutToolbarActivity).addFragment(SPIncomeFragment().apply {
                args.putLong("personId", PersonManager.getInstance().getSpousePerson(true)!!.id)
            }, args)
        } else {
            (activity as TimeoutToolbarActivity).addFragment(SPYearlySavingsPlanFragment(), args)
        }
    }

    override fun readArguments(args: Bundle) {
        super.readArguments(args)

        // An absent id reads as -1, and an id that matches no one falls back to the main person.
        val personId = arguments?.getLong("personId", -1L) ?: -1L
        promptPerson = PersonManager.getInstance().getPeoplePersonWithId(personId) ?: PersonManager.getInstance().getMainPerson()
    }

    /**
     * Left empty because readArguments already sets promptPerson.
     */
    override fun initializePromptPerson() {

    }

    override fun navigationItemTitle(): String {
        return if (promptPerson.isSelf) {
            TextFormatter.getString(ResourceIds.savings_planner_income_title)!!
        } else {
            // A spouse with no name or an empty first name is titled with the generic spouse
            // string.
            if (promptPerson.name == null || TextUtils.isEmpty(promptPerson.name.firstName)) {
                TextFormatter.getFormattedString(ResourceIds.savings_planner_income_title_with_person, TextFormatter.getString(ResourceIds.spouse))!!
            } else {
                TextFormatter.getFormattedString(ResourceIds.savings_planner_income_title_with_person, promptPerson.name.firstName)!!
            }
        }
    }

    override fun sendMixpanelEvent() {
        val attributes = HashMap<String, Any?>()
        if (promptPerson.isSelf) {
            attributes["relationship"] = "SELF"
        } else {
            attributes["relationship"] = "SPOUSE"
        }
        AnalyticsTracker.trackScreenView(context, "Household Income", "Personal Savings Strategy Wizard Modal", null, attributes)
    }

    override fun initializePrompts() {
        refreshPrompts(promptPerson.getIncomePrompts(updateSource))
    }

}
