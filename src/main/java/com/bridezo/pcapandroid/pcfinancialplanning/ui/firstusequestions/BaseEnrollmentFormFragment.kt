/*
 * Base for enrollment form screens. It sends the footer's primary button to onSubmit and builds
 * the screen analytics name from the calling feature and the screen title resource. After a
 * successful submit it moves the activity-scoped PCEmpowerMTREnrollmentViewModel to the next step.
 * onCreateView must run before onSubmitSuccess, because it assigns sharedViewModel.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.ui.firstusequestions

import app.analytics2.LocaleResources
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import com.bridezo.pcapandroid.core.ui.forms.PCEditPersonFragment
import com.bridezo.pcapandroid.core.ui.forms.PCFormFieldListGroupFooterView

open class BaseEnrollmentFormFragment : PCEditPersonFragment() {
    /**
     * Scoped to the activity, so every enrollment fragment in that activity shares one instance.
     * Reading it before onCreateView throws UninitializedPropertyAccessException.
     */
    private lateinit var sharedViewModel: PCEmpowerMTREnrollmentViewModel

    override fun didClickPromptListGroupFooterViewButton(buttonTag: Int) {
        // Compares against the enum ordinal, and any other footer button is ignored.
        if (buttonTag == PCFormFieldListGroupFooterView.PCFormFieldListGroupFooterViewButtons.PCFormFieldListGroupFooterViewButtonPrimary.ordinal) {
            onSubmit()
        }
    }

    fun getCallingFeature(): String {
        // A missing argument falls back to MTR.
        val callingFeatureValue = arguments?.getString("ARG_CALLING_FEATURE")
            ?: PCEmpowerMTREnrollmentFragment.Companion.CallingFeature.MTR.name
        // valueOf throws IllegalArgumentException when the string names no CallingFeature
        // constant, so the returned name is always a real constant.
        return PCEmpowerMTREnrollmentFragment.Companion.CallingFeature.valueOf(callingFeatureValue).name
    }

    override fun getScreenAnalyticsEventName(): String {
        // For example, MTR gives "ma_<key>" and every other feature gives "oa_<key>".
        val menuPrefix = if (getCallingFeature() == PCEmpowerMTREnrollmentFragment.Companion.CallingFeature.MTR.name) {
            "ma"
        } else {
            "oa"
        }
        val screenKey = LocaleResources.getResourceKey(getScreenTitle())
        return "${menuPrefix}_$screenKey"
    }


    /**
     * Subclasses return their title string resource, and this base returns 0.
     */
    open fun getScreenTitle(): Int {
        return 0
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Intentionally adds no menu items.
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        sharedViewModel = ViewModelProvider(requireActivity()).get(PCEmpowerMTREnrollmentViewModel::class.java)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun updateGroupListFooterData() {
        super.updateGroupListFooterData()
        footerView.updateButtonStyle(true, false)
    }

    override fun onSubmitSuccess() {
        sharedViewModel.goToNextStep()
    }
}
