/*
 * Runs the challenge-question step. start fetches questions through OtsManager and posts the
 * groups, which questions exposes as radio groups, or it posts an error. submit first checks that
 * every group has a checked option. It then sends the answers with the phone number from the
 * shared model and, by result, pushes ID_PROOF_FOUND or ID_PROOF_ERROR. model must be set before
 * start or submit; while it is null, loading changes and navigation are silently skipped through
 * the safe calls.
 */
package com.talrador.pwuser.ots.ui

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import app.helpers.TextFormatter
import app.model.AccountGroup
import app.registration.idproof.RadioGroupData
import app.registration.idproof.RadioOption
import app.registration.service.OtsManager
import app.network.factory.ServiceRegistry
import app.resources8.StringResources
import kotlinx.coroutines.launch

class PWOTSIdProofingQuestionsViewModel : ViewModel() {
    val repository = ServiceRegistry.getService(OtsManager::class.java)
    private val errorMessage = MutableLiveData<String?>()
    val errorMessageLiveData: LiveData<String?> = errorMessage
    private val questionsData = MutableLiveData<List<AccountGroup>>()
    /**
     * A derived LiveData; QuestionListMapper runs on each posted list while there are active
     * observers.
     */
    val questions = questionsData.map(QuestionListMapper)
    var model: IdProofFoundState? = null

    val phone: String
        get() = model?.formFieldValues?.get("phone") ?: ""


    fun clearErrorMessage() {
        // Posting null lets observers clear any shown error.
        errorMessage.postValue(null)
    }

    fun init() {

    }

    fun submit(data: List<RadioGroupData>) {
        // On failure nothing is sent and no loader shows; validateAnswers has already posted the
        // error.
        if (!validateAnswers(data)) {
            return
        }
        viewModelScope.launch {
            model?.loadingLiveData?.postValue(true)
            val result = repository.submitAnswersAndCreateShadowAccount(data, phone)
            // The loader is hidden before navigating, whatever the result.
            model?.loadingLiveData?.postValue(false)
            if (result.isSuccess) {
                model?.pushScreen(IdProofFoundState.Screen.ID_PROOF_FOUND.ordinal, false)
            } else {
                model?.pushScreen(IdProofFoundState.Screen.ID_PROOF_ERROR.ordinal, false)
            }
        }
    }

    // Every question needs one checked option; otherwise an error is posted.
    fun validateAnswers(list: List<RadioGroupData>): Boolean {
        // The return inside forEach leaves validateAnswers at the first unanswered group. An empty
        // list returns true.
        list.forEach {
            val selected = it.getRadioItems().firstOrNull { it.isChecked }
            if(selected == null) {
                errorMessage.postValue("Please answer all questions.")
                return false
            }
        }

        return true
    }

    fun start() {
        viewModelScope.launch {
            model?.loadingLiveData?.postValue(true)
            val result = ServiceRegistry.getService(OtsManager::class.java).fetchChallengeQuestions()
            // Both must hold; a successful call whose reportTitle is anything other than
            // "successful" goes to the error branch.
            if (result.isSuccess && result.data?.reportTitle == "successful") {
                // Null groups are posted as an empty list, not skipped.
                val groups = result.data?.groups ?: emptyList()
                questionsData.postValue(groups)
            } else {
                // Falls back from the result's errorMessage, to reportDate, to a generic
                // unknown-error string.
                errorMessage.postValue(result.errorMessage ?: result.data?.reportDate ?: TextFormatter.getString(StringResources.error_unknown))
            }
            // Runs after either branch, so the loader is always cleared.
            model?.loadingLiveData?.postValue(false)
        }
    }
}

// Maps the fetched questions to radio groups for display.
object QuestionListMapper : (List<AccountGroup>) -> List<RadioGroupData> {
    override fun invoke(list: List<AccountGroup>): List<RadioGroupData> {
        // Each AccountGroup becomes one RadioGroupData whose options come from its phones (label,
        // number, primary), keeping its name, id and expanded flag. For example, two groups of
        // three phones give two groups of three options.
        return list.map {
            RadioGroupData(
                it.groupName,
                it.groupId,
                it.phones.map { option ->
                    RadioOption(
                        option.phoneLabel,
                        option.phoneNumber,
                        option.primary
                    )
                },
                it.expanded
            )
        }
    }
}
