/*
 * Runs the personal info step of registration as a form list, using a fragment-scoped employment
 * view model as its form. In onCreate it makes the activity-wide registration view model that
 * form's navigator and then initialises it. Keystrokes go to the base handler first; only the
 * "income" field then has its prompt parts redrawn. The footer button submits, and the header
 * title comes from a string resource.
 */
package app.registration.forms

import android.os.Bundle
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import app.helpers.TextFormatter
import app.resources8.FormListFragment
import app.resources8.StringResources
import com.bridezo.pcapandroid.core.ui.forms.FormEditPromptView
import com.bridezo.pcapandroid.core.ui.forms.PCFormFieldListCoordinatorViewModel
import com.talrador.pwuser.registration.ui.PWRegistrationEmploymentViewModel
import com.talrador.pwuser.registration.ui.PWRegistrationViewModel

class PersonalInfoPromptFragment : FormListFragment() {
    val credentialsViewModel by activityViewModels<PWRegistrationViewModel>()

    /**
     * Fragment-scoped, and returned by createViewModel as this form's view model.
     */
    val personalInfoViewModel by viewModels<PWRegistrationEmploymentViewModel>()

    override fun createViewModel(): PCFormFieldListCoordinatorViewModel {
        return personalInfoViewModel
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Navigator is assigned before init, matching the credentials step.
        this.personalInfoViewModel.navigator = this.credentialsViewModel
        this.personalInfoViewModel.init()
    }

    override fun didClickPromptListGroupFooterViewButton(sectionIndex: Int) {
        viewModel.submit()
    }

    override fun didChangeCharacters(formEditPromptView: FormEditPromptView, promptPartId: String, characters: String?) {
        super.didChangeCharacters(formEditPromptView, promptPartId, characters)
        // Only "income" forces a redraw of its prompt parts; any other id gets base handling
        // alone.
        when(promptPartId) {
            "income" -> formEditPromptView.refreshPromptParts(formEditPromptView.prompt)
        }
    }

    override fun getHeaderTitle(): CharSequence {
        return TextFormatter.getResourceString(StringResources.reg_personal_info_header_title)
    }

}
