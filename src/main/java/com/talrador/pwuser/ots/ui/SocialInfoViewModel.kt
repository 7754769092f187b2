/*
 * Supplies the SSN and birthday form. On submit it merges those answers into the shared
 * IdProofFoundState field map and sends them, together with the name and address answers from the
 * previous screen, to OtsManager.authenticateOtsUser. The request runs in viewModelScope, between
 * a loading-true post and a loading-false post on the shared state. The response either stores
 * contact details and routes onward through routeByState, or posts an error message.
 */
package com.talrador.pwuser.ots.ui

import androidx.lifecycle.viewModelScope
import com.bridezo.pcapandroid.core.model.FormField
import com.bridezo.pcapandroid.core.ui.forms.PCFormFieldListCoordinatorViewModel
import com.bridezo.pcapandroid.core.ui.forms.PCFormFieldListViewModel
import app.helpers.DateUtils2
import app.helpers.FormValidator
import app.helpers.TextFormatter
import kotlinx.coroutines.launch
import app.model.OfficerChoice
import app.registration.service.OtsManager
import app.resources8.StringResources
import app.network.factory.ServiceRegistry

class SocialInfoViewModel : PCFormFieldListCoordinatorViewModel() {
    /**
     * Looked up from ServiceRegistry once, when the view model is constructed.
     */
    val repository: OtsManager = ServiceRegistry.getService(
        OtsManager::class.java
    )

    var viewModel:IdProofFoundState? = null

    fun init() {
        setListViewModels(initializePrompts())
    }

    override fun onSubmit() {
        var responses = viewModel?.getFormFieldValues()
        responses?.let { response ->
            for (viewModel in getListViewModels()) {
                FormValidator.collectAllValues(viewModel.prompts, response)
            }
        }
        authenticateOts()

    }

    fun initializePrompts(): List<PCFormFieldListViewModel> {
        val listViewModels: MutableList<PCFormFieldListViewModel> = ArrayList<PCFormFieldListViewModel>().apply {
            add(createSocialInfoPrompt())
        }
        return listViewModels
    }

    override fun getGroupListFooterPrimaryTitle(): String? {
        return TextFormatter.getString(StringResources.btn_continue)
    }

    fun createSocialInfoPrompt(): PCFormFieldListViewModel {
        val prompts = mutableListOf<FormField>()

        prompts.add(OfficerChoice.getSsnField())
        prompts.add(OfficerChoice.getBirthdayField())

        val listModel = PCFormFieldListViewModel().apply {
            setPrompts(prompts)
            isValidateModifiedOnly = false
        }

        return listModel

    }

    fun authenticateOts() {
        viewModelScope.launch {

            viewModel?.loadingLiveData?.postValue(true)

            // A null map skips the request entirely; the loading flag is still set and then
            // cleared.
            val formFieldValues = viewModel?.getFormFieldValues()
            if (formFieldValues != null) {
                // Missing birthday parts fall back to 1, 1 and 1900, so an empty birthday becomes
                // formatDate(1, 1, 1900, "MMddyyyy"), while answers of 3, 7 and 1985 become
                // formatDate(3, 7, 1985, "MMddyyyy").
                val month = formFieldValues["birthday.month"]?.toInt()?: 1
                val day = formFieldValues["birthday.day"]?.toInt()?: 1
                val year = formFieldValues["birthday.year"]?.toInt()?: 1900
                val birthday = DateUtils2.formatDate(month,day,year,"MMddyyyy")

                // Null when the shared state holds no OTS delegate; the request is still sent with
                // it.
                val refId =
                    viewModel?.getOtsNavigationDelegate()?.referrerGuid
                val result = repository.authenticateOtsUser(formFieldValues["name.firstName"],formFieldValues["name.lastName"],
                    birthday,formFieldValues["mailingAddress.address1"],formFieldValues["mailingAddress.address2"],
                    formFieldValues["mailingAddress.city"],formFieldValues["mailingAddress.state"],formFieldValues["mailingAddress.postalCode"],
                    formFieldValues["ssn"],
                    refId,
                )

                // A null result posts nothing, and the coroutine only clears the loading flag.
                result?.let { result ->
                    val userProfile = result.data

                    // The success branch needs both isSuccess and an explicit active == false. A
                    // null profile or a null active value goes to the error branch.
                    if(result.isSuccess && userProfile?.active==false){
                        viewModel?.getRegistrationInfo()?.contactPhone = result.data?.lastName
                        viewModel?.setUserEmail(result.data?.email)
                        routeByState(result.data?.lastName)
                    }else{
                        // The message falls back from errorMessage to the profile's firstName, and
                        // then to the generic unknown-error string.
                        var message = result.errorMessage ?: (userProfile?.firstName
                            ?: TextFormatter.getString(StringResources.error_unknown))
                        this@SocialInfoViewModel.errorMessageLiveData.postValue(message)
                    }
                }
            }

            // Reached after both the success and error branches, so the loading indicator clears
            // in either case.
            viewModel?.loadingLiveData?.postValue(false)

        }

    }

    // Pushes the screen that matches the state returned by authentication
    fun routeByState(lastName:String?){
        // LOGIN_USER and REGISTER_USER both lead to LOGIN_FOUND, and ID_PROOFING_OTP_STATE leads
        // to ID_PROOF_PHONE. Any other value, including null, leads to ID_PROOF_ERROR. The caller
        // passes the profile's lastName field as the state.
        when(lastName){
            "LOGIN_USER" ->{
                viewModel?.pushScreen(IdProofFoundState.Screen.LOGIN_FOUND.ordinal,false )
            }
            "REGISTER_USER" ->{
                viewModel?.pushScreen(IdProofFoundState.Screen.LOGIN_FOUND.ordinal,false )
            }
            "ID_PROOFING_OTP_STATE" ->{
                viewModel?.pushScreen(IdProofFoundState.Screen.ID_PROOF_PHONE.ordinal,false )
            }

            else ->{
                viewModel?.pushScreen(IdProofFoundState.Screen.ID_PROOF_ERROR.ordinal,false)
            }
        }

    }
}
