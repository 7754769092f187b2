/*
 * Supplies the personal-information form of the account-opening flow as a single field list of
 * name and address fields. On submit it collects the entered values into the shared
 * IdProofFoundState field map, then pushes the SSN screen. init must run before the form is shown,
 * and viewModel must be set before submit.
 */
package com.talrador.pwuser.ots.ui

import com.bridezo.pcapandroid.core.model.FormField
import com.bridezo.pcapandroid.core.ui.forms.PCFormFieldListCoordinatorViewModel
import com.bridezo.pcapandroid.core.ui.forms.PCFormFieldListViewModel
import app.helpers.FormValidator
import app.helpers.TextFormatter
import app.model.OfficerChoice
import app.resources8.StringResources

class PersonalInfoViewModel : PCFormFieldListCoordinatorViewModel() {

    var viewModel: IdProofFoundState? = null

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
        // Runs even when the field map is null, in which case nothing is collected; with a null
        // shared state, no screen is pushed either.
        viewModel?.pushScreen(IdProofFoundState.Screen.CREATE_ACCOUNT_SSN.ordinal,false)



    }

    fun initializePrompts(): List<PCFormFieldListViewModel> {
        val listViewModels: MutableList<PCFormFieldListViewModel> = ArrayList<PCFormFieldListViewModel>().apply {
            add(createPersonalInfoPrompt())
        }
        return listViewModels
    }

    override fun getGroupListFooterPrimaryTitle(): String? {
        return TextFormatter.getString(StringResources.btn_continue)
    }

    fun createPersonalInfoPrompt(): PCFormFieldListViewModel {
        val prompts = mutableListOf<FormField>()
        prompts.addAll(OfficerChoice.getNameFields())
        prompts.addAll(OfficerChoice.getAddressFields(false))

        val listModel = PCFormFieldListViewModel().apply {
            isValidateModifiedOnly = false
            setPrompts(prompts)
        }

        return listModel
    }
}
