package com.talrador.pwuser.registration.ui

import androidx.lifecycle.Observer
import app.model.OfficerChoice.OfficerChoiceValue
import app.profile.model.AccountSummary2
import app.resources8.BaseViewModel
import com.bridezo.pcapandroid.core.ui.PCEmpowerRegistrationNavigationDelegate
import com.bridezo.pcapandroid.core.ui.forms.PCFormFieldListCoordinatorViewModel

/**
 * The state of the registration (NPDI account setup) flow that its screens share through the
 * activity: the values entered so far, the registration options the server sent, the yes/no
 * answers, the result the flow ends with and the host's delegate.
 */
class PWRegistrationViewModel : BaseViewModel() {

    /** The flow's screens; their ordinals are what pushScreen and PWRegistrationActivity pass. */
    enum class Screen { PERSONAL_INFO, EMPLOYMENT_INFO, MAILING_ADDRESS, CONTACT_INFO, CREDENTIALS, FINISH_FLOW }

    private val values = mutableMapOf<String, String>()
    private val result = mutableMapOf<String, String>()
    private var registrationOptions: AccountSummary2? = null
    private var agencyChoice = OfficerChoiceValue.CHOICE_NONE
    private var lawEnforcementChoice = OfficerChoiceValue.CHOICE_NONE
    private var pecktmgEnabled = false
    private var navigationDelegate: PCEmpowerRegistrationNavigationDelegate? = null
    private val loadingObservers = mutableListOf<Pair<PCFormFieldListCoordinatorViewModel, Observer<Boolean>>>()

    override fun initializeModel() {
        // PERSONAL_INFO (the empty stack's screen) is the fragment the launch names, with the host's delegate.
    }

    /** Form values by part id, collected by every screen. */
    fun formValues(): MutableMap<String, String> = values

    /** What the flow ends with (state, status, destinationUrl, userRegId, ...). */
    fun npdiFormValues(): MutableMap<String, String> = result

    fun setResult(values: Map<String, String?>) {
        values.forEach { (key, value) -> if (value != null) result[key] = value }
    }

    /** The registration options (tags, accounts, liabilities, links, flags) the server sent. */
    fun accountSummary(): AccountSummary2? = registrationOptions

    fun setRegistrationOptions(options: AccountSummary2?) {
        registrationOptions = options
    }

    fun agencyChoice() = agencyChoice

    fun setAgencyChoice(choice: OfficerChoiceValue) {
        agencyChoice = choice
    }

    fun lawEnforcementChoice() = lawEnforcementChoice

    fun setLawEnforcementChoice(choice: OfficerChoiceValue) {
        lawEnforcementChoice = choice
    }

    fun isPECKTMGEnabled() = pecktmgEnabled

    fun setPECKTMGEnabled(isPECKTMGEnabled: Boolean) {
        pecktmgEnabled = isPECKTMGEnabled
    }

    fun setNavigationDelegate(delegate: PCEmpowerRegistrationNavigationDelegate) {
        navigationDelegate = delegate
    }

    /** A screen's form: while it talks to the server, the activity shows the loader. */
    fun registerListener(form: PCFormFieldListCoordinatorViewModel) {
        if (loadingObservers.any { it.first === form }) return
        val observer = Observer<Boolean> { loading -> loadingLiveData.value = loading == true }
        form.isLoadingLiveData.observeForever(observer)
        loadingObservers.add(form to observer)
    }

    /** A screen finished loading what it needs. */
    fun onLoadingFinished(form: PCFormFieldListCoordinatorViewModel) {
        registerListener(form)
        loadingLiveData.value = false
    }

    /** The flow ended: the host hears the registered user's id and the state it ended in. */
    fun finishFlow() {
        navigationDelegate?.registrationComplete(result["userRegId"], result["state"])
    }

    override fun onCleared() {
        loadingObservers.forEach { (form, observer) -> form.isLoadingLiveData.removeObserver(observer) }
        loadingObservers.clear()
        super.onCleared()
    }
}
