/*
 * Drives the personal-info step of registration. A fragment-scoped address view model supplies the
 * form, and onCreate links it to the activity-wide registration view model. For law-enforcement or
 * state-agency questions, the fragment adds a custom choice view below the fields. It also strips
 * pay group ids down to letters and digits, and refreshes prompts when the mailing country
 * changes. Before submitting, it copies the selected choice into the shared model.
 */
package app.registration.forms


import android.os.Bundle
import android.view.View

import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels

import app.helpers.TextFormatter
import app.model.OfficerChoice
import app.resources8.FormListFragment
import app.resources8.StringResources

import com.bridezo.pcapandroid.core.ui.forms.FormEditPromptView
import com.bridezo.pcapandroid.core.ui.forms.PCFormFieldListCoordinatorViewModel
import com.bridezo.pcapandroid.core.ui.forms.PCFormFieldListViewModel

import com.talrador.pwuser.registration.ui.PWRegistrationAddressViewModel
import com.talrador.pwuser.registration.ui.PWRegistrationViewModel

class PersonalInfoFormFragment : FormListFragment() {

    /**
     * Activity-scoped registration state shared across steps; the address view model below is
     * linked to it in onCreate.
     */
    private val personalInfoViewModel by activityViewModels<PWRegistrationViewModel>()
    private val registrationViewModel by viewModels<PWRegistrationAddressViewModel>()

    override fun createViewModel(): PCFormFieldListCoordinatorViewModel = registrationViewModel

    override fun didChangeCharacters(formEditPromptView: FormEditPromptView, promptPartId: String, text: String?) {
        super.didChangeCharacters(formEditPromptView, promptPartId, text)

        if (promptPartId == "pay_group_id") {
            // single() throws unless the prompt has exactly one part, and !! throws on a null
            // value.
            val inputText = formEditPromptView.prompt.parts.single().value!!
            // Keep only letters and digits in the pay group id
            val sanitizedText = inputText.filter {
                it.isLetterOrDigit()
            }

            // For example, "AB-12 3" becomes "AB123". The part is rewritten and redrawn only when
            // something was removed, so already clean input causes no extra refresh.
            if (sanitizedText != inputText) {
                formEditPromptView.prompt.parts.single().value = sanitizedText
                formEditPromptView.refreshPromptParts(formEditPromptView.prompt)
            }
        }
    }

    /**
     * Set when createContentView builds the matching view and read through ?.let, so a view that
     * was never built means no choice is saved.
     */
    private var yesNoChoiceView: AgencyChoiceView? = null
    private var radioCardChoiceView: LawEnforcementChoiceView? = null

    override fun didClickPromptListGroupFooterViewButton(index: Int) {
        // Law enforcement is checked before state agency, matching createContentView, and submit()
        // runs after whichever branch applies, even if no choice was saved.
        if (registrationViewModel.isLawEnforcementFlagSet()) {
            radioCardChoiceView?.let {
                personalInfoViewModel.setLawEnforcementChoice(it.selectedChoice)
            }
        } else if (registrationViewModel.isStateAgencyQuestion()) {
            yesNoChoiceView?.let {
                personalInfoViewModel.setAgencyChoice(it.selectedChoice)
            }
        }
        registrationViewModel.submit()
    }

    override fun getHeaderTitle(): CharSequence {
        return TextFormatter.getResourceString(StringResources.reg_personal_info_header_title)
    }

    override fun didEndEditing(formEditPromptView: FormEditPromptView, promptPartId: String) {
        super.didEndEditing(formEditPromptView, promptPartId)
        if (promptPartId == "mailingAddress.country") {
            // Only a country that differs from the value stored in the shared model triggers work;
            // form values are applied first, then prompts are refreshed.
            if (formEditPromptView.prompt.parts.single().value != personalInfoViewModel.formValues()["mailingAddress.country"]) {
                registrationViewModel.applyFormValues()
                registrationViewModel.refreshPrompts()
            }
        }
    }

    override fun createContentView(model: PCFormFieldListViewModel): View? {
        return when {
            registrationViewModel.isLawEnforcementFlagSet() -> {
                LawEnforcementChoiceView(requireContext()).also {
                    radioCardChoiceView = it
                    // Preselects the choice already stored in the shared model.
                    it.selectChoice(personalInfoViewModel.lawEnforcementChoice())
                }
            }
            registrationViewModel.isStateAgencyQuestion() -> {
                AgencyChoiceView(requireContext()).also {
                    yesNoChoiceView = it
                    // Choice changes are saved to the shared model as they happen, and the footer
                    // button saves the current choice again before submitting.
                    it.update(
                        yesFormFields = registrationViewModel.getAgencyFields(),
                        noFormFields = registrationViewModel.getOtherFields(),
                        selectedChoice = personalInfoViewModel.agencyChoice(),
                        onSelectedChoiceChanged = ::onAgencyChoiceChanged,
                        formFieldViewDelegate = this,
                    )
                }
            }
            else -> null
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Linked before init() is called.
        registrationViewModel.viewModel = personalInfoViewModel
        registrationViewModel.init()
    }

    private fun onAgencyChoiceChanged(choice: OfficerChoice.OfficerChoiceValue) {
        personalInfoViewModel.setAgencyChoice(choice)
    }
}
