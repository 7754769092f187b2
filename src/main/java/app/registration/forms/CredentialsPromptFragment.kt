/*
 * Runs the credentials step of registration as a form list. The form view model lives in this
 * fragment's scope, while the registration view model is shared across the activity. onCreate
 * makes the shared one the form's navigator and then initialises the form. Each keystroke goes to
 * the base handler first; for the username field the text is then filtered, and any changed prompt
 * returned for the footer is redrawn. The footer button calls submit on the base class's view
 * model.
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
import com.talrador.pwuser.registration.ui.PWRegistrationCredentialsViewModel
import com.talrador.pwuser.registration.ui.PWRegistrationViewModel

class CredentialsPromptFragment : FormListFragment() {
    /**
     * Scoped to the activity, so other fragments of the same activity get this same instance.
     */
    val credentialsViewModel by activityViewModels<PWRegistrationViewModel>()

    val formViewModel by viewModels<PWRegistrationCredentialsViewModel>()

    override fun createViewModel(): PCFormFieldListCoordinatorViewModel {
        return formViewModel
    }

    override fun didChangeCharacters(formEditPromptView: FormEditPromptView, promptPartId: String, characters: String?) {
        super.didChangeCharacters(formEditPromptView, promptPartId, characters)
        var chars = characters
        if (promptPartId == "username") {
            // Strip characters that are not allowed in a username
            val first = formEditPromptView.prompt.parts.first().value!!
            val cleansed = Regex("[^.\\w@-]").replace(first, "")
            // The prompt is only rewritten and redrawn when something was actually removed.
            if (cleansed != first) {
                formEditPromptView.prompt.parts.first().value = cleansed
                formEditPromptView.refreshPromptParts(formEditPromptView.prompt)
            }
            // The filtered value of the first part, not the raw characters, is what the footer
            // check receives.
            chars = cleansed
        }
        // A non-null result is a prompt to redraw; null leaves the view as it is.
        this.formViewModel.applyFieldFooter(promptPartId, chars)?.let {
            formEditPromptView.refreshPromptParts(it)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set before init so the navigator is already in place while the form view model
        // initialises.
        formViewModel.navigator = credentialsViewModel
        formViewModel.init()
    }

    override fun didClickPromptListGroupFooterViewButton(sectionIndex: Int) {
        viewModel.submit()
    }

    override fun getHeaderText(): CharSequence {
        return TextFormatter.getResourceString(StringResources.reg_credentials_header_text)
    }

    override fun getHeaderTitle(): CharSequence {
        return TextFormatter.getResourceString(StringResources.reg_credentials_header_title)
    }
}
