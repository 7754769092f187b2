/*
 * Shows one error alert screen: it builds a PWAlertView in code, gives it full width and an equal
 * margin on every side, binds it to an ERROR-style AlertModel carrying the
 * unknown-participant-services message, and adds it to the rootView that BaseFragment supplies. It
 * reports AppNavigationScreenError as its navigation code.
 */
package com.bridezo.pcapandroid.core.ui.fragment

import com.bridezo.pcapandroid.core.ui.component.data.AlertModel
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.bridezo.pcapandroid.core.model.NavigationCode
import com.bridezo.pcapandroid.core.ui.component.PWAlertView
import app.helpers.getViewDoubleUnit
import app.resources.ResourceIds

class ErrorFragment() : BaseFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The value returned by the superclass call is ignored; only rootView is returned below.
        super.onCreateView(inflater, container, savedInstanceState)
        // requireContext throws if the fragment is not attached, so the let block below always
        // runs once it is reached.
        val context: Context = requireContext()
        context.let {
            val alertView = PWAlertView(it)
            val layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            // The same getViewDoubleUnit spacing is applied to all four margins.
            val spacing = alertView.getViewDoubleUnit()
            layoutParams.setMargins(spacing, spacing, spacing, spacing)
            alertView.layoutParams = layoutParams
            alertView.bind(
                AlertModel(
                    AlertModel.AlertStyle.ERROR,
                    null,
                    getString(ResourceIds.error_unknown_participant_services)
                )
            )
            rootView.addView(alertView)
        }
        return rootView
    }

    override fun navigationCodeForScreen(): NavigationCode =
        NavigationCode.AppNavigationScreenError
}
