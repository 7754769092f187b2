package com.bridezo.pcapandroid.core.ui.forms

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.core.NumberFormatUtils
import app.core.SingleUseValue
import app.helpers.ManagerOverrides
import app.helpers.TextFormatter
import app.resources.ResourceIds
import com.bridezo.pcapandroid.core.manager.PersonManager
import com.bridezo.pcapandroid.core.model.PCError
import com.bridezo.pcapandroid.core.model.person.Person
import java.math.BigDecimal

open class PCEditPersonViewModel : PCFormFieldListCoordinatorViewModel() {
    var updateSource: Person.PersonUpdateSource = Person.PersonUpdateSource.NONE
    var updateSourceStep: Int = -1

    val _updatePerson = MutableLiveData<SingleUseValue<Boolean>>()
    val updatePersonResult: LiveData<SingleUseValue<Boolean>>
        get() = _updatePerson

    companion object {
        protected const val SAVING_PROMPTS_GROUP_ID = 2839
    }

    /**
     * Sums employee and employer (first prompt, parts 0 and 1) with other (second prompt, part 0).
     * Null or unparsable text counts as zero, e.g. "1000", "500", "abc" gives 1500. Returns zero
     * if the group is missing or has fewer than two prompts.
     */
    fun calculateYearlySavings(): BigDecimal {
        val yearlyContributionsPrompts =
            super.getListViewModels().find { it.groupId == SAVING_PROMPTS_GROUP_ID }
                ?.prompts ?: return BigDecimal.ZERO

        if (yearlyContributionsPrompts.size < 2) {
            return BigDecimal.ZERO
        }

        // Assumes the first prompt has at least two parts and the second at least one, or indexing
        // throws.
        val employeeString = yearlyContributionsPrompts[0].parts[0].value
        val employerString = yearlyContributionsPrompts[0].parts[1].value
        val otherString = yearlyContributionsPrompts[1].parts[0].value

        val employee = employeeString?.toBigDecimalOrNull() ?: BigDecimal.ZERO
        val employer = employerString?.toBigDecimalOrNull() ?: BigDecimal.ZERO
        val other = otherString?.toBigDecimalOrNull() ?: BigDecimal.ZERO
        val yearlySavings = employee + employer + other

        return yearlySavings
    }

    fun getSavingSubListViewModelForDCCustomer(): PCFormFieldListViewModel {
        return PCEditableFormFieldListViewModel().apply {
            // calculateYearlySavings finds this sub-list by this group id.
            groupId = SAVING_PROMPTS_GROUP_ID
            setIsSubList(true)
            prompts = ManagerOverrides.personManager.getYearlyContributionsPrompts()
            setShowHeader(false)
            setShowFooter(false)
        }
    }

    fun getSavingSublistHeaderForDCCustomer(): String {
        val totalSavings = NumberFormatUtils.formatCurrency(calculateYearlySavings().toDouble(), true, false, true, 0)

        val headerTextFormat = ResourceIds.empower_form_yearly_savings_header
        return TextFormatter.getFormattedString(headerTextFormat, totalSavings)
    }

    override fun onSubmit() {
        val updatedPersons = getUpdatePeopleList()

        // Stops at the first list with a validation error: the error is posted and no update is
        // sent.
        for (listViewModel in listViewModels) {
            val updateError = PersonManager.getInstance().getUpdatePeople(updatedPersons, listViewModel.prompts, updateSource)
            if (!updateError.isNullOrEmpty()) {
                (errorMessageLiveData as MutableLiveData<CharSequence>).postValue(updateError)
                return
            }
        }

        // This local name shadows the property; the resulting String combines the enum with the
        // step.
        val updateSource = Person.PersonUpdateSource.sourceParamForPersonUpdate(this.updateSource, updateSourceStep)
        updatePeople(updatedPersons, updateSource)
    }

    open fun updatePeople(updatedPerson: List<Person>, source: String) {
        // The loading flag is cleared on both the completion and the error path.
        isLoadingLiveData.postValue(true)

        ManagerOverrides.personManager.updatePeople(updatedPerson, source, object : PersonManager.GetPersonsListener {
            override fun onGetPersonsComplete() {
                isLoadingLiveData.postValue(false)
                _updatePerson.postValue(SingleUseValue(true))
            }

            override fun onGetPersonsError(i: Int, s: String?, list: List<PCError>?) {
                isLoadingLiveData.postValue(false)
                _updatePerson.postValue(SingleUseValue(false))
                errorMessageLiveData.postValue(s)
            }
        })
    }

    open fun getUpdatePeopleList() : List<Person> {
        // The base class returns an empty list.
        return arrayListOf()
    }
}
