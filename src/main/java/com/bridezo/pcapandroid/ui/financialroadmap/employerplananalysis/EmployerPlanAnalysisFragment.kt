/*
 * Asks which employer plans to analyze, as checkbox prompts for the main person and, if one
 * exists, the spouse. On Next, it passes the ids of the checked people to the detail fragment.
 * promptList builds a new list on each read, and initializePrompts hands it to refreshPrompts.
 * onSubmit reads the edited values back from the adapter and maps part ids "SELF" and "SPOUSE"
 * with value "1" to person ids.
 */
package com.bridezo.pcapandroid.ui.financialroadmap.employerplananalysis

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import com.bridezo.pcapandroid.R
import com.bridezo.pcapandroid.core.manager.PersonManager
import com.bridezo.pcapandroid.core.model.FormField
import com.bridezo.pcapandroid.core.model.FormFieldPart
import com.bridezo.pcapandroid.core.ui.TimeoutToolbarActivity
import com.bridezo.pcapandroid.core.ui.forms.EditPromptStepsFragment
import app.analytics2.AnalyticsTracker
import ub.DefaultPaddingProvider
import app.helpers.DialogHelper
import ub.StringResources
import java.util.ArrayList
import java.util.Locale

class EmployerPlanAnalysisFragment : EditPromptStepsFragment() {
    private var mSmallPadding = 0
    /**
     * This is a computed getter, so each access creates new FormField objects. The self checkbox
     * starts checked ("1") and the spouse checkbox starts unchecked ("0").
     */
    private val promptList: ArrayList<FormField?>
        get() {
            val promptsList = ArrayList<FormField?>()
            val mainPerson = PersonManager.getInstance().mainPerson
            val selfField = FormField()
            val person = FormFieldPart()
            selfField.personId = mainPerson.id
            selfField.isRequired = true
            selfField.displayCheckbox = true
            selfField.checkboxDescription = StringResources.getResourceString(R.string.employer_plan_analysis_self_employer_plan)
            val selfParts = ArrayList<FormFieldPart>()
            selfField.parts = selfParts
            person.id = "SELF"
            person.value = "1"
            person.type = "CHECKBOX"
            selfParts.add(person)
            promptsList.add(selfField)
            // The spouse prompt is added only when getSpousePerson(true) returns non-null;
            // otherwise the list has just the self prompt.
            val spouse = PersonManager.getInstance().getSpousePerson(true)
            if (spouse != null) {
                val spouseField = FormField()
                val spousePerson = FormFieldPart()
                spouseField.personId = spouse.id
                spouseField.isRequired = true
                spouseField.displayCheckbox = true
                // The spouse's first name fills the format placeholder of the localized
                // description, formatted with Locale.US.
                spouseField.checkboxDescription = String.format(Locale.US, StringResources.getResourceString(R.string.employer_plan_analysis_spouse_employer_plan), spouse.name.firstName)
                val spouseParts = ArrayList<FormFieldPart>()
                spouseField.parts = spouseParts
                spousePerson.id = "SPOUSE"
                spousePerson.value = "0"
                spousePerson.type = "CHECKBOX"
                spouseParts.add(spousePerson)
                promptsList.add(spouseField)
            }
            return promptsList
        }

    override fun initializePrompts() {
        refreshPrompts(promptList)
    }

    override fun navigationItemTitleId(): Int {
        return StringResources.getResourceStringId(R.string.employer_plan_analysis_title)
    }

    override fun initializeNavigationItem(menu: Menu): MenuItem? {
        // The Next item is always shown in the toolbar, under id menu_next.
        val menuItem = menu.add(Menu.NONE, R.id.menu_next, Menu.CATEGORY_SECONDARY, StringResources.getResourceStringId(R.string.btn_next))
        menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        return menuItem
    }

    override fun promptsViewHeaderTitleId(): Int {
        return StringResources.getResourceStringId(R.string.employer_plan_analysis_header)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mSmallPadding = DefaultPaddingProvider.toPixels(requireContext())
        AnalyticsTracker.trackScreen(
                context,
            "Employer Plan Analysis Modal",
            "Employer Plan Analysis - Employer Plan Info",
            null)
    }

    override fun onSubmit(isConfirmed: Boolean) {
        // Reads the adapter's current data, so it reflects the checkboxes as the user toggled them
        // rather than the initial values.
        val data = promptsListAdapter.listData as List<FormField>
        val personList = ArrayList<Long>()
        for (field in data) {
            // Only required fields are checked; both fields built by promptList are required.
            if (field.isRequired) {
                for (part in field.parts) {
                    // For example, both boxes checked gives [mainId, spouseId], and only the
                    // spouse checked gives [spouseId].
                    if (part.id == "SELF" && part.value == "1") {
                        personList.add(PersonManager.getInstance().mainPerson.id)
                    } else if (part.id == "SPOUSE" && part.value == "1") {
                        // A "SPOUSE" part exists only if getSpousePerson(true) was non-null when
                        // the prompts were built, which the non-null assertion relies on.
                        personList.add(PersonManager.getInstance().getSpousePerson(true)!!.id)
                    }
                }
            }
        }
        // With nothing checked, an error dialog is shown and the user stays on this screen.
        if (personList.isEmpty()) {
            DialogHelper.showMessage(activity, StringResources.getResourceString(R.string.employer_plan_analysis_select_plan_error), false)
            return
        }
        // The detail fragment is pushed with addFragment rather than as root, with the same bundle
        // keys the activity uses on its unmarried path.
        val bundle = Bundle()
        bundle.putSerializable("NAVIGATION_URI_QUERY", navigationQuery)
        bundle.putLongArray("personId", personList.toLongArray())
        bundle.putBoolean(EmployerPlanAnalysisFragment::class.simpleName, true)
        (activity as TimeoutToolbarActivity).addFragment(EmployerPlanAnalysisDetailFragment(), bundle)
    }
}
