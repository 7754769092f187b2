/*
 * Builds a single-checkbox form for excluding investment income from cash flow and saves it as a
 * UI preference. The checkbox starts from the profile manager's exclude flag. The stored
 * preference is phrased as show rather than exclude, so save inverts the checkbox before sending
 * it.
 */
package com.bridezo.pcapandroid.ui.settings

import app.helpers.TextFormatter
import com.bridezo.pcapandroid.R
import com.bridezo.pcapandroid.core.manager.BaseProfileManager
import com.bridezo.pcapandroid.core.model.FormField
import com.bridezo.pcapandroid.core.model.FormFieldPart
import com.bridezo.pcapandroid.core.model.PCError
import com.bridezo.pcapandroid.core.ui.contextprompt.PWSettingsContextPromptViewModel
import com.bridezo.pcapandroid.core.ui.forms.PCFormFieldListViewModel

class PWSettingsInvestmentIncomeContextPromptViewModel: PWSettingsContextPromptViewModel() {

    override val formFields = PCFormFieldListViewModel().apply {
        this.prompts = ArrayList<FormField>().apply {
            val formField = FormField()
            val part = FormFieldPart()
            part.type = "CHECKBOX"
            // Kept as "true" or "false" so that isExcludeFromCashFlow can parse it back with
            // toBoolean.
            part.value = BaseProfileManager.getInstance().isExcludeInvestmentIncomeFromCashFlow.let {
                if (it) "true" else "false"
            }
            formField.label = TextFormatter.getString(R.string.exclude_from_cashflow)
            part.footer = TextFormatter.getString(R.string.form_footer_exclude_from_cashflow)
            formField.parts.add(part)
            add(formField)
        }
    }

    override suspend fun save() {
        pIsLoadingLiveData.postValue(true)
        // The value is inverted: a checked box, value "true", sends false for
        // showInvestmentIncomeInCashFlow.
        BaseProfileManager.getInstance().updateUIPreference(
                "showInvestmentIncomeInCashFlow",
                !isExcludeFromCashFlow(),
                object : BaseProfileManager.UIPreferenceRequestListener {
                    override fun onUIPreferenceRequestComplete() {
                        pIsLoadingLiveData.postValue(false)
                        pDismissLiveData.postValue(true)
                    }

                    // Only the raw error response is shown; the status code and parsed error list
                    // are not used.
                    override fun onUIPreferenceRequestError(statusCode: Int, errorResponse: String, errors: List<PCError>) {
                        pIsLoadingLiveData.postValue(false)
                        pErrorMessageLiveData.postValue(errorResponse)
                    }
                }
        )
    }

    /**
     * Reads the first part of the first prompt, which is the only checkbox; first throws if the
     * form is empty.
     */
    private fun isExcludeFromCashFlow(): Boolean {
        return formFields.prompts.first().parts.first().value.toBoolean()
    }
}
