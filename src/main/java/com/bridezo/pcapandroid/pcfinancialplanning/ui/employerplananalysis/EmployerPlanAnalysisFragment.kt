/*
 * Shows the first step of the employer plan analysis. It offers a checkbox for the main person
 * and, when a spouse exists, one for the spouse, then opens the detail screen for the people who
 * are ticked. The base EditPromptStepsFragment calls initializePrompts to load the list built by
 * getPromptList, and onSubmit reads the edited values back from the list adapter. Each checkbox is
 * a FormField holding one FormFieldPart, whose id says whose plan it is and whose value is "1"
 * when ticked.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.ui.employerplananalysis

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import app.analytics2.AnalyticsTracker
import app.helpers.Dimens
import app.helpers.DialogHelper
import app.helpers.TextFormatter
import app.resources3.IdResources
import app.resources.ResourceIds
import com.bridezo.pcapandroid.core.manager.PersonManager
import com.bridezo.pcapandroid.core.model.FormField
import com.bridezo.pcapandroid.core.model.FormFieldPart
import com.bridezo.pcapandroid.core.ui.TimeoutToolbarActivity
import com.bridezo.pcapandroid.core.ui.forms.EditPromptStepsFragment
import java.util.ArrayList
import java.util.Locale

class EmployerPlanAnalysisFragment : EditPromptStepsFragment() {
    private var mSmallPadding: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mSmallPadding = Dimens.getBaseUnit(requireContext())
        // Each creation of this step records an analytics event for it.
        AnalyticsTracker.trackEventWithSource(
            context,
            "Employer Plan Analysis Modal",
            "Employer Plan Analysis - Employer Plan Info",
            null
        )
    }


    /**
     * The main person's box starts ticked and the spouse's starts unticked; when
     * getSpousePerson(true) returns null, the list holds only the main person's field.
     */
    private fun getPromptList(): ArrayList<FormField>{
        val promptList: ArrayList<FormField> = ArrayList<FormField>()
        val mainPerson = PersonManager.getInstance().mainPerson

        var pf:FormField = FormField()
        var ff:FormFieldPart = FormFieldPart()
        pf.personId = mainPerson.id
        pf.isRequired = true
        pf.displayCheckbox = true
        pf.checkboxDescription = TextFormatter.getResourceString(ResourceIds.employer_plan_analysis_self_employer_plan)
        pf.parts = ArrayList<FormFieldPart>()
        ff.id = "SELF"
        ff.value = "1"
        ff.type = "CHECKBOX"
        (pf.parts as ArrayList<FormFieldPart>).add(ff)
        promptList.add(pf)

        val spousePerson = PersonManager.getInstance().getSpousePerson(true)
        if (null != spousePerson) {
            pf = FormField()
            ff = FormFieldPart()
            pf.personId = spousePerson.id
            pf.isRequired = true
            pf.displayCheckbox = true
            // The spouse's first name is substituted into the resource string with Locale.US
            // formatting.
            pf.checkboxDescription = String.format(Locale.US, TextFormatter.getResourceString(ResourceIds.employer_plan_analysis_spouse_employer_plan), spousePerson.name.firstName)
            pf.parts = ArrayList<FormFieldPart>()
            ff.id = "SPOUSE"
            ff.value = "0"
            ff.type = "CHECKBOX"
            (pf.parts as ArrayList<FormFieldPart>).add(ff)
            promptList.add(pf)
        }
        return promptList
    }

    /**
     * Only required fields are read, and both built fields are required. For example, ticking SELF
     * and SPOUSE gives two ids with the main person first, while ticking neither shows the error
     * dialog and stays on this step.
     */
    override fun onSubmit(promptsWereEdited: Boolean) {
        val prompts = promptsListAdapter.listData as List<FormField>
        val selectedPeople = ArrayList<Long>()
        prompts.forEach {
            if(it.isRequired) {
                it.parts.forEach { part ->
                    if(part.id == "SELF" && part.value == "1") {
                        selectedPeople.add(PersonManager.getInstance().mainPerson.id)
                    } else {
                        if(part.id == "SPOUSE" && part.value == "1") {
                            // The spouse id is looked up again from PersonManager at submit time
                            // rather than stored on the field.
                            selectedPeople.add(PersonManager.getInstance().getSpousePerson(true)!!.id)
                        }
                    }
                }
            }
        }
        if (selectedPeople.isEmpty()) {
            DialogHelper.showSignOutDialog(activity, TextFormatter.getResourceString(ResourceIds.employer_plan_analysis_select_plan_error), false)
            return
        }
        val arguments = Bundle()
        // The detail fragment receives the incoming navigation query, the chosen ids and a flag
        // keyed by this class's simple name, which are the same keys the activity uses when it
        // skips this step.
        arguments.putSerializable("NAVIGATION_URI_QUERY", navigationQuery)
        arguments.putLongArray("personId", selectedPeople.toLongArray())
        arguments.putBoolean(EmployerPlanAnalysisFragment::class.simpleName, true)
        (activity as TimeoutToolbarActivity).addFragment(
            EmployerPlanAnalysisDetailFragment(), arguments
        )
    }

    override fun initializePrompts() {
        refreshPrompts(getPromptList())
    }

    override fun promptsViewHeaderTitleId(): Int {
        return TextFormatter.resolveStringRes(ResourceIds.employer_plan_analysis_header)
    }

    override fun navigationItemTitleId(): Int {
        return TextFormatter.resolveStringRes(ResourceIds.employer_plan_analysis_title)
    }

    override fun initializeNavigationItem(menu: Menu): MenuItem? {
        val item = menu.add(
            Menu.NONE,
            IdResources.menu_next,
            Menu.CATEGORY_SECONDARY,
            TextFormatter.resolveStringRes(ResourceIds.btn_next)
        )
        // The Next item is always shown as a toolbar action.
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)

        return item
    }

}
