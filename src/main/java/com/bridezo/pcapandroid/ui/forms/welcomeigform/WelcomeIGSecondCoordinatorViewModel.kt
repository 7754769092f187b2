/*
 * Drives the second step of a welcome form by editing a cloned main person and submitting it. The
 * init block builds a single form-field list view model whose prompts come from that clone.
 * onSubmit validates the edited people through PersonManager, then checks this step's prompts
 * together with step one's prompts from the controller view model against remote-config
 * thresholds. It sends the update, with a qualification reason derived from investable assets,
 * only when validation passes and no threshold asks for a re-prompt. Results reach the UI through
 * LiveData for loading, errors, re-prompt and a single-use update result.
 */
package com.bridezo.pcapandroid.ui.forms.welcomeigform

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import app.core.NumberFormatUtils
import app.core.SingleUseValue
import app.helpers.LoginPrefs
import app.helpers.TextFormatter

import com.bridezo.pcapandroid.R
import com.bridezo.pcapandroid.core.manager.PersonManager
import com.bridezo.pcapandroid.core.manager.RemoteConfigManager
import com.bridezo.pcapandroid.core.model.FormField
import com.bridezo.pcapandroid.core.model.PCError
import com.bridezo.pcapandroid.core.model.person.Person
import com.bridezo.pcapandroid.core.ui.forms.PCEditPersonViewModel
import com.bridezo.pcapandroid.core.ui.forms.PCFormFieldListViewModel

class WelcomeIGSecondCoordinatorViewModel: PCEditPersonViewModel() {

    /**
     * Must be assigned before onSubmit runs, because onSubmit reads its stepOnePrompts.
     */
    lateinit var controllerViewModel: WelcomeIGControllerViewModel

    val UpdatePersonParamKey_QualificationReason = "qualificationReason"

    /**
     * The prompts are bound to this clone instead of to mainPerson itself.
     */
    val promptPerson = PersonManager.instance.mainPerson.clone() as Person

    init {
        val vm = WelcomeIGSecondFormFieldListViewModel()
        vm.setIsSubList(false)
        vm.setShowHeader(true)
        // onSubmit reads listViewModels.first(), so this single-element list must exist before any
        // submit.
        listViewModels = listOf(vm)
        initializePrompts(vm)
        updateSource = Person.PersonUpdateSource.FIRST_USE
    }

    fun getUpdatePeopleAdditionalParams(updatePeople: List<Person>): Map<String, String> {
        val additionalParams = HashMap<String, String>()
        if (updatePeople.isEmpty()) {
            return additionalParams
        }

        // Only the first person's investable assets decide the reason, and an empty list has
        // already returned an empty map.
        val qualificationReason = getAppointmentQualificationReason(updatePeople[0].investableAssets.value)
        if (!qualificationReason.isNullOrEmpty()) {
            additionalParams.put(UpdatePersonParamKey_QualificationReason, qualificationReason)
        }

        return additionalParams
    }

    fun initializePrompts(vm: PCFormFieldListViewModel) {
        vm.prompts = promptPerson.welcomeIGSecondPrompts
    }

    val _shouldReprompt = MutableLiveData<Boolean>(false)
    val shouldReprompt: LiveData<Boolean> get() = _shouldReprompt

    override fun onSubmit() {
        // Cleared at the start of each submit so a true value from an earlier attempt does not
        // carry over.
        _shouldReprompt.value = false

        val updatePeople = getUpdatePeopleList()
        //validate
        val errorMessage = PersonManager.instance.getUpdatePeople(updatePeople, listViewModels.first().prompts, updateSource)
        if (!errorMessage.isNullOrEmpty()) {
            errorMessageLiveData.postValue(errorMessage)
            return
        }

        val fields = ArrayList<FormField>()
        fields.addAll(controllerViewModel.stepOnePrompts)
        fields.addAll(listViewModels.first().prompts)

        // Step-one and step-two prompts are checked together, so a low value on either step
        // triggers the re-prompt.
        if (shouldReprompt(fields)) {
            _shouldReprompt.postValue(true)
            return
        }

        val source = Person.PersonUpdateSource.sourceParamForPersonUpdate(updateSource, updateSourceStep)

        updatePeople(updatePeople, source)
    }

    fun shouldReprompt(prompts: List<FormField>):Boolean {
        // Once investable assets are confirmed, the thresholds are skipped entirely.
        if (LoginPrefs.isConfirmWelcomeIgInvestableAssets()) {
            return false
        }

        val welcomeQQRepromptSavings = RemoteConfigManager.instance.welcomeQQRepromptSavings
        val welcomeQQRepromptRetirement = RemoteConfigManager.instance.welcomeQQRepromptRetirement
        val welcomeQQRepromptAge = RemoteConfigManager.instance.welcomeQQRepromptAge
        for (field in prompts) {
            val parts = field.parts
            for (part in parts)  {
                if (part.id == "investableAssets.USER_INPUT") {
                    val value = NumberFormatUtils.parseDoubleAbsoluteValue(part.value)
                    // Comparisons are strictly less-than, so the first part below its threshold
                    // returns true. For example, a savings threshold of 100000 and an entry of
                    // 50000 returns true, while an entry of exactly 100000 does not.
                    if (value < welcomeQQRepromptSavings) {
                        return true
                    }
                }

                if (part.id == "retirementAge") {
                    val age = part.value.toInt()
                    // For example, with a threshold of 65, a retirement age of 60 triggers a
                    // re-prompt and 65 does not.
                    if (age < welcomeQQRepromptRetirement) {
                        return true
                    }
                }

                if (part.id.equals("age")) {
                    val age = part.value.toInt()
                    if (age < welcomeQQRepromptAge) {
                        return true
                    }
                }
            }
        }
        return false
    }

    override fun updatePeople(updatedPerson: List<Person>, source: String) {
        isLoadingLiveData.postValue(true)
        // Parameters are built from the same list being sent.
        val additionalParams = getUpdatePeopleAdditionalParams(updatedPerson)

        PersonManager.instance.updatePeople(updatedPerson, source, additionalParams, object: PersonManager.GetPersonsListener {
            override fun onGetPersonsComplete() {
                // Success posts only the single-use true value, while the error path also clears
                // loading and posts the message.
                _updatePerson.postValue(SingleUseValue(true))
            }

            override fun onGetPersonsError(errorCode: Int, errorMessage: String?, errors: List<PCError>?) {
                isLoadingLiveData.postValue(false)
                _updatePerson.postValue(SingleUseValue(false))
                errorMessageLiveData.postValue(errorMessage)
            }
        })
    }

    fun getAppointmentQualificationReason(investableAssetsResponseValue: Double?): String? {
        // A null amount gives no reason, so getUpdatePeopleAdditionalParams adds no
        // qualificationReason entry.
        if (investableAssetsResponseValue == null) {
            return null
        } else {
            return RemoteConfigManager.getInstance().getWelcomeQQAppointmentInvestableAssetsQualifiedNameWithAmount(investableAssetsResponseValue)
        }
    }

    override fun getGroupListFooterPrimaryTitle(): String {
        return TextFormatter.getString(R.string.btn_save)
    }

    override fun getTitle() = TextFormatter.getString(R.string.form_title_welcome_ig)
}
