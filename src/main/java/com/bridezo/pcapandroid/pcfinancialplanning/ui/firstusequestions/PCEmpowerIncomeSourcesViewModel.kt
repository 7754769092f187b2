/*
 * Backs the income sources screen with one editable prompt list and saves per-profile salaries.
 * init picks the prompts: DC customers with context profiles get one salary prompt per profile,
 * and everyone else gets the main person's income prompts. In both cases a married main person
 * also gets the spouse's income prompts. updateEmpowerContextSalary collects salary values from
 * the prompt parts and makes one remote update per matching profile. It counts the callbacks, and
 * once every call has returned it clears loading and posts one overall result.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.ui.firstusequestions

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.bridezo.pcapandroid.core.manager.BaseProfileManager
import com.bridezo.pcapandroid.core.manager.PersonManager
import com.bridezo.pcapandroid.core.model.FormField
import com.bridezo.pcapandroid.core.model.PCError
import com.bridezo.pcapandroid.core.model.person.EmpowerContextProfile
import com.bridezo.pcapandroid.core.model.person.Person
import com.bridezo.pcapandroid.core.model.person.PersonFlavorUtils
import com.bridezo.pcapandroid.core.net.RemoteCallListener
import com.bridezo.pcapandroid.core.net.entity.UpdateUserContextProfileEntity
import com.bridezo.pcapandroid.core.ui.forms.PCEditPersonViewModel
import com.bridezo.pcapandroid.core.ui.forms.PCEditableFormFieldListViewModel
import com.bridezo.pcapandroid.core.ui.forms.PCFormFieldListViewModel
import app.helpers.ManagerOverrides
import app.helpers.TextFormatter
import app.resources.ResourceIds

class PCEmpowerIncomeSourcesViewModel : PCEditPersonViewModel() {
    /**
     * Posted once per batch. It is true only when every update call completed without error, and
     * false when nothing could be parsed.
     */
    private val _updateSalarySuccessful = MutableLiveData<Boolean>()
    val updateSalarySuccessful: LiveData<Boolean>
        get() = _updateSalarySuccessful

    /**
     * Replaces listViewModels with exactly one non-sub-list, so it must run before the form is
     * shown.
     */
    fun init() {
        val mainPerson = ManagerOverrides.getPersonManager().mainPerson
        val profiles = mainPerson.empowerContextProfiles
        val viewModels = mutableListOf<PCFormFieldListViewModel>()

        // The same check the fragment's submit uses to decide whether the salary save is needed.
        val prompts = if (showIncomeSources()) {
            getPromptForDCCustomers(mainPerson, profiles)
        } else {
            getPrompts(mainPerson)
        }

        viewModels.add(
            PCEditableFormFieldListViewModel().apply {
                setIsSubList(false)
                setShowHeader(false)
                setShowFooter(false)
                this.prompts = prompts
            }
        )

        listViewModels = viewModels
    }

    private fun getPromptForDCCustomers(
        person: Person,
        contexts: List<EmpowerContextProfile>,
    ): List<FormField> {
        // One salary prompt per context profile, in profile order.
        return contexts.map { PersonFlavorUtils.getSalaryPrompt(person, it) }.toMutableList()
            .apply {
                if (person.isMarried) {
                    // When getSpousePerson(true) returns null, only the main person's prompts
                    // remain.
                    PersonManager.getInstance().getSpousePerson(true)?.let { spousePerson ->
                        addAll(spousePerson.getIncomePrompts(Person.PersonUpdateSource.FORECAST))
                    }
                }
            }
    }

    private fun getPrompts(mainPerson: Person) =
        mainPerson.getIncomePrompts(Person.PersonUpdateSource.FORECAST).toMutableList().apply {
            if (mainPerson.isMarried) {
                PersonManager.getInstance().getSpousePerson(true)?.let { spousePerson ->
                    addAll(spousePerson.getIncomePrompts(Person.PersonUpdateSource.FORECAST))
                }
            }
        }

    override fun getGroupListFooterPrimaryTitle(): String {
        return TextFormatter.getString(ResourceIds.btn_continue)
    }

    fun showIncomeSources(): Boolean {
        // Both conditions are required. For example, a DC customer with no profiles falls back to
        // the plain income prompts.
        return BaseProfileManager.getInstance().isDCCustomer && ManagerOverrides.getPersonManager().mainPerson.empowerContextProfiles.isNotEmpty()
    }

    fun updateEmpowerContextSalary() {
        isLoadingLiveData.postValue(true)

        // Keyed by profile, so if two parts map to the same profile, the later value wins.
        val contexts = mutableMapOf<EmpowerContextProfile, Double>()
        listViewModels.forEach { listViewModel ->
            listViewModel.prompts.forEach { prompt ->
                prompt.parts.forEach { part ->
                    if (part.id.endsWith(".userContextProfile.salary")) {
                        // Non-numeric or null text is skipped. For example, "55000" becomes
                        // 55000.0 and "abc" becomes null.
                        val value = part.value?.let {
                            it.toDoubleOrNull()
                        }

                        // For example, "abc.userContextProfile.salary" becomes "abc", which is
                        // then matched against sponsorAndContextKey.
                        val key =
                            part.id.removeSuffix(".userContextProfile.salary")

                        val context = PersonManager.getInstance().getMainPerson().empowerContextProfiles
                            .firstOrNull {
                                it.sponsorAndContextKey == key
                            }
                        // Parts with no matching profile or no parsed value are left out of the
                        // batch.
                        context?.let {
                            if (value != null) {
                                contexts[context] = value
                            }
                        }
                    }
                }
            }
        }

        // Counts finished calls, successful or not, to know when all updates are done
        var updatedCount = 0
        // Set when any call in the batch fails
        var anyCallFailed = false
        // With no parsed values, no call is made, so loading is cleared and nothing was saved.
        if (contexts.isEmpty()) {
            isLoadingLiveData.postValue(false)
            _updateSalarySuccessful.postValue(false)
            return
        }
        // One remote call per profile. Callbacks can arrive in any order, and each one, success or
        // error, adds to the count.
        contexts.forEach { (context, value) ->
            PersonManager.getInstance().updateEmpowerContextSalary(
                value, context,
                object : RemoteCallListener {
                    override fun onRemoteCallComplete(obj: Any?) {
                        updatedCount++
                        val entity = obj as? UpdateUserContextProfileEntity
                        // The returned profile replaces the original at its position in the main
                        // person's list.
                        entity?.spData?.let {
                            val mainPerson = PersonManager.getInstance().getMainPerson()
                            val index = mainPerson.empowerContextProfiles.indexOf(context)
                            mainPerson.empowerContextProfiles[index] = it
                        }
                        // For example, with 2 profiles the second callback posts the final state,
                        // and the result is true only if neither call errored.
                        if (updatedCount == contexts.size) {
                            // Fields are refreshed only when the last callback is a completion.
                            notifyFormFieldChanged()

                            isLoadingLiveData.postValue(false)
                            _updateSalarySuccessful.postValue(!anyCallFailed)
                        }
                    }

                    override fun onRemoteCallError(code: Int, info: String?, errors: MutableList<PCError>?) {
                        updatedCount++
                        anyCallFailed = true
                        // When an error is the last callback, loading is cleared and false is
                        // posted without refreshing the fields.
                        if (updatedCount == contexts.size) {
                            isLoadingLiveData.postValue(false)
                            _updateSalarySuccessful.postValue(false)
                        }
                    }
                })
        }
    }
}
