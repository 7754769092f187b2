/*
 * Shows the personal-information step as a form screen driven by a per-fragment
 * PersonalInfoViewModel. onCreate gives it the shared `model` and then initializes it. The same
 * instance is handed to the base class as the form coordinator. Any footer button press submits
 * it.
 */
package app.registration.idproof

import android.os.Bundle
import androidx.fragment.app.viewModels
import app.helpers.TextFormatter
import app.resources8.StringResources
import com.bridezo.pcapandroid.core.ui.forms.PCFormFieldListCoordinatorViewModel
import com.talrador.pwuser.ots.ui.PersonalInfoViewModel

class PersonalInfoFragment : OtsViewModelFragment() {

    val personalInfoViewModel: PersonalInfoViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        personalInfoViewModel.viewModel = model
        personalInfoViewModel.init()
    }

    override fun createViewModel(): PCFormFieldListCoordinatorViewModel = personalInfoViewModel

    /**
     * The index is not checked, so every footer button leads to the same submit call.
     */
    override fun didClickPromptListGroupFooterViewButton(index: Int) {
        viewModel.submit()
    }

    override fun getHeaderText(): CharSequence =
        TextFormatter.getResourceString(StringResources.ots_personal_info_description)

    override fun getHeaderTitle(): CharSequence =
        TextFormatter.getResourceString(StringResources.ots_personal_info_title)
}
