/*
 * Hosts the personal information enrollment form. It gets its view model through
 * ViewModelProvider, so the same instance is reused for this fragment, and it calls init with the
 * calling feature each time createViewModel runs. When editing of the marital status part ends,
 * the new value goes to the view model. Only if the valid tax filing status choices changed does
 * the fragment notify the form and force a redraw.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.ui.firstusequestions

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import app.helpers.TextFormatter
import app.resources.ResourceIds
import com.bridezo.pcapandroid.core.ui.forms.FormEditPromptView
import com.bridezo.pcapandroid.core.ui.forms.PCFormFieldListCoordinatorViewModel

class PCEmpowerMTREnrollProfileFragment : BaseEnrollmentFormFragment() {
    override fun createViewModel(): PCFormFieldListCoordinatorViewModel {
        return ViewModelProvider(this).get(PCEmpowerMTREnrollProfileViewModel::class.java).apply {
            init(getCallingFeature())
        }
    }

    override fun didEndEditing(formEditPromptView: FormEditPromptView, promptPartId: String) {
        super.didEndEditing(formEditPromptView, promptPartId)

        // Only the marital status part id is handled here; every other id gets only the base
        // behaviour. The value is read from the prompt's part with the same id, so a missing part
        // or a null value skips the update.
        when (promptPartId) {
            "maritalStatus" -> formEditPromptView.prompt.parts.firstOrNull { it.id == promptPartId }?.value?.let { maritalStatus ->
                val model = viewModel as PCEmpowerMTREnrollProfileViewModel
                if (model.onMaritalStatusChanged(maritalStatus)) {
                    model.notifyFormFieldChanged()
                    forceRefresh()
                }
            }
        }
    }

    override fun getScreenTitle(): Int {
        return TextFormatter.resolveStringRes(ResourceIds.empower_mtr_enrollment_personal_info_title)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The title is set after the base view is built, and this happens on every view creation.
        return super.onCreateView(inflater, container, savedInstanceState).also {
            setTitle(getScreenTitle())
        }
    }
}
