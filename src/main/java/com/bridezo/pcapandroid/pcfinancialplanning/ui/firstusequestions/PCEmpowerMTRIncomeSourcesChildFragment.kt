/*
 * Income sources screen inside the enrollment wizard; a successful submit advances the wizard to
 * its next step.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.ui.firstusequestions

import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import com.bridezo.pcapandroid.core.ui.account.PCEmpowerIncomeSourceFragment

class PCEmpowerMTRIncomeSourcesChildFragment : PCEmpowerIncomeSourceFragment() {
    private lateinit var sharedViewModel: PCEmpowerMTREnrollmentViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to the activity, so this child shares one model instance with the other wizard
        // screens.
        sharedViewModel =
            ViewModelProvider(requireActivity()).get(PCEmpowerMTREnrollmentViewModel::class.java)
    }

    override fun onSubmitSuccess() {
        sharedViewModel.goToNextStep()
    }
}
