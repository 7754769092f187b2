/*
 * Hosts the spouse information enrollment form. createViewModel gets the spouse view model through
 * ViewModelProvider and runs init with the calling feature, and onCreateView sets the screen title
 * after the base view is built.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.ui.firstusequestions

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import app.helpers.TextFormatter
import app.resources.ResourceIds
import com.bridezo.pcapandroid.core.ui.forms.PCFormFieldListCoordinatorViewModel

class PCEmpowerMTREnrollSpouseInfoFragment : BaseEnrollmentFormFragment() {
    override fun createViewModel(): PCFormFieldListCoordinatorViewModel {
        return ViewModelProvider(this).get(PCEmpowerMTREnrollSpouseInfoViewModel::class.java)
            .apply {
                init(getCallingFeature())
            }
    }

    /**
     * Returns the resolved string resource id, which onCreateView passes to setTitle.
     */
    override fun getScreenTitle(): Int {
        return TextFormatter.resolveStringRes(ResourceIds.empower_mtr_enrollment_spouse_information_title)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return super.onCreateView(inflater, container, savedInstanceState).also {
            setTitle(getScreenTitle())
        }
    }
}
