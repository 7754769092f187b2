/*
 * Hosts the identity-proofing flow. It owns an IdProofFoundState view model that its fragments
 * share, and maps each screen number the model emits to a fragment. OPEN_ACCOUNT goes through
 * addRootFragment and the other fragment screens through addFragment. OTS_COMPLETE creates no
 * fragment and ends the activity.
 */
package com.talrador.pwuser.ots.ui

import android.os.Bundle
import androidx.activity.viewModels
import app.registration.idproof.IdProofCodeFragment
import app.registration.idproof.IdProofErrorFragment
import app.registration.idproof.IdProofFoundFragment
import app.registration.idproof.IdProofPhoneFragment
import app.registration.idproof.OtsFragment
import app.registration.idproof.PersonalInfoFragment
import app.registration.idproof.SocialInfoFragment
import com.talrador.pwuser.PWUserBaseActivity

class PWOTSActivity : PWUserBaseActivity<IdProofFoundState>() {

    override val viewModel by viewModels<IdProofFoundState>()

    /**
     * Screens are compared by ordinal, so pushed values must be Screen.X.ordinal. A number
     * matching no branch is ignored. For example, LoginFoundFragment pushes OTS_COMPLETE.ordinal,
     * which reaches the last branch.
     */
    override fun onScreenChanged(screen: Int) {
        if (screen == IdProofFoundState.Screen.OPEN_ACCOUNT.ordinal) {
            addRootFragment(OpenAccountFragment(), Bundle())
        } else if (screen == IdProofFoundState.Screen.CREATE_ACCOUNT_PERSONAL_INFO.ordinal) {
            addFragment(PersonalInfoFragment(), Bundle())
        } else if (screen == IdProofFoundState.Screen.CREATE_ACCOUNT_SSN.ordinal) {
            addFragment(SocialInfoFragment(), Bundle())
        } else if (screen == IdProofFoundState.Screen.ID_PROOF_PHONE.ordinal) {
            addFragment(IdProofPhoneFragment(), Bundle())
        } else if(screen == IdProofFoundState.Screen.ID_PROOF_CODE.ordinal) {
            addFragment(IdProofCodeFragment(), Bundle())
        } else if(screen == IdProofFoundState.Screen.ID_PROOF_QUESTIONS.ordinal) {
            addFragment(OtsFragment(), Bundle())
        } else if(screen == IdProofFoundState.Screen.ID_PROOF_FOUND.ordinal) {
            addFragment(IdProofFoundFragment(), Bundle())
        } else if(screen == IdProofFoundState.Screen.ID_PROOF_ERROR.ordinal) {
            addFragment(IdProofErrorFragment(), Bundle())
        } else if(screen == IdProofFoundState.Screen.LOGIN_FOUND.ordinal) {
            addFragment(LoginFoundFragment(), Bundle())
        } else if(screen == IdProofFoundState.Screen.OTS_COMPLETE.ordinal) {
            // The model is told the flow is complete before the activity finishes.
            viewModel.complete()
            finish()
        }
    }
}
