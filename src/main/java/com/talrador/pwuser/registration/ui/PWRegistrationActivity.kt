/*
 * Turns each screen number reported by the shared registration view model into navigation. The
 * personal info screen goes in through addRootFragment, and the employment, mailing address,
 * contact and credentials screens go in through addFragment, each with an empty Bundle. The finish
 * value tells the view model the flow is done and then closes this activity. Numbers are compared
 * against Screen ordinals, so a number matching none of the six cases is ignored.
 */
package com.talrador.pwuser.registration.ui

import android.os.Bundle
import androidx.activity.viewModels
import com.talrador.pwuser.PWUserBaseActivity
import app.registration.forms.ContactInfoFormFragment as ContactInfoFragment
import app.registration.forms.CredentialsPromptFragment as CredentialsFragment
import app.registration.forms.PersonalInfoPromptFragment as EmploymentInfoFragment
import app.registration.forms.PersonalInfoFormFragment as MailingAddressFragment
import app.registration.forms.RegistrationPersonalInfoFragment as PersonalInfoFragment

class PWRegistrationActivity : PWUserBaseActivity<PWRegistrationViewModel>() {

    override val viewModel: PWRegistrationViewModel by viewModels()

    override fun onScreenChanged(screen: Int) {
        if (screen == PWRegistrationViewModel.Screen.PERSONAL_INFO.ordinal) {
            addRootFragment(PersonalInfoFragment(), Bundle())
        } else if (screen == PWRegistrationViewModel.Screen.EMPLOYMENT_INFO.ordinal) {
            addFragment(EmploymentInfoFragment(), Bundle())
        } else if (screen == PWRegistrationViewModel.Screen.MAILING_ADDRESS.ordinal) {
            addFragment(MailingAddressFragment(), Bundle())
        } else if (screen == PWRegistrationViewModel.Screen.CONTACT_INFO.ordinal) {
            addFragment(ContactInfoFragment(), Bundle())
        } else if (screen == PWRegistrationViewModel.Screen.CREDENTIALS.ordinal) {
            addFragment(CredentialsFragment(), Bundle())
        } else if (screen == PWRegistrationViewModel.Screen.FINISH_FLOW.ordinal) {
            // The view model is told first, and the activity closes only after that call returns.
            viewModel.finishFlow()
            finish()
        }
    }
}
