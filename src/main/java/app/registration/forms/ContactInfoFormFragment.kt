/*
 * Supplies the contact-info step of registration to the shared form-list screen. Its header
 * strings come from resources. Its form coordinator is a fragment-scoped contact-info view model,
 * which is given the activity-scoped registration view model in onCreate before init runs. The
 * footer button submits the form.
 */
package app.registration.forms

import android.os.Bundle

import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels

import app.helpers.TextFormatter
import app.resources8.FormListFragment
import app.resources8.StringResources

import com.bridezo.pcapandroid.core.ui.forms.PCFormFieldListCoordinatorViewModel

import com.talrador.pwuser.registration.ui.PWRegistrationContactInfoViewModel
import com.talrador.pwuser.registration.ui.PWRegistrationViewModel

class ContactInfoFormFragment : FormListFragment() {

    /**
     * Activity-scoped, so this registration state is shared with the other fragments of the same
     * activity.
     */
    private val contactInfoPersonalViewModel by activityViewModels<PWRegistrationViewModel>()
    private val contactInfoViewModel by viewModels<PWRegistrationContactInfoViewModel>()

    override fun getHeaderTitle(): CharSequence {
        return TextFormatter.getResourceString(StringResources.reg_contact_info_header_title)
    }
    override fun getHeaderText(): CharSequence {
        return TextFormatter.getResourceString(StringResources.reg_contact_info_header_text)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This link is set before init() is called.
        contactInfoViewModel.viewModel = contactInfoPersonalViewModel
        contactInfoViewModel.init()
    }

    override fun createViewModel(): PCFormFieldListCoordinatorViewModel = contactInfoViewModel

    override fun didClickPromptListGroupFooterViewButton(index: Int) {
        viewModel.submit()
    }
}
