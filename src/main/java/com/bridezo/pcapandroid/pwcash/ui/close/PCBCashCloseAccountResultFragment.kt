/*
 * Builds the result screen after an account close entirely in code: a RelativeLayout holding an
 * alert at the top, an optional text below it and a close button at the bottom that finishes the
 * host activity. Which variant appears depends on successText when onCreateView runs. If it is
 * non-empty, the screen shows the success title, a success-style alert and the text itself. If it
 * is empty, it shows the error title and an error-style alert carrying errorText. readArguments
 * fills both strings from the bundle, so the view only reflects the arguments if it has run before
 * onCreateView.
 */
package com.bridezo.pcapandroid.pwcash.ui.close

import com.bridezo.pcapandroid.core.ui.component.data.AlertModel
import com.bridezo.pcapandroid.core.ui.component.data.AlertModel.AlertStyle
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.bridezo.pcapandroid.core.ui.component.PWAlertView
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView
import com.bridezo.pcapandroid.core.ui.defaults.PCButton
import com.bridezo.pcapandroid.core.ui.fragment.BaseFragment
import com.bridezo.pcapandroid.core.ui.showToolbarCloseArrow
import app.helpers.ButtonUtils
import app.helpers.Dimens
import app.helpers.TextFormatter
import app.helpers.ViewHelper
import app.resource.drawable.StringResources

class PCBCashCloseAccountResultFragment : BaseFragment() {

    /**
     * An empty string means failure, because each of the three `when` checks in onCreateView
     * compares against "" rather than null.
     */
    private var successText: String = ""
    private var errorText: String = ""

    companion object {
        /**
         * Bundle keys read by readArguments; callers supply SUCCESS_TEXT on success or ERROR_TEXT
         * on failure.
         */
        const val SUCCESS_TEXT = "SUCCESS_TEXT"
        const val ERROR_TEXT = "ERROR_TEXT"
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Both margins use the same base unit: hMargin is applied to the left and right, vMargin
        // to the top.
        val vMargin = Dimens.getBaseUnit(requireContext())
        val hMargin = Dimens.getBaseUnit(requireContext())

        when (successText != "") {
            true -> {
                setTitle(TextFormatter.getString(StringResources.close_account_success_title))
            }
            false -> {
                setTitle(TextFormatter.getString(StringResources.close_account_error_title))
            }
        }

        showToolbarCloseArrow()

        val contentLayout = RelativeLayout(requireContext()).apply {
            layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT
            )
        }

        val alertText: String
        val alertStyle: AlertStyle

        // On success the alert shows a fixed resource message, while on failure it shows errorText
        // exactly as passed, so a missing ERROR_TEXT yields an error alert with an empty message.
        when (successText != "") {
            true -> {
                alertText = TextFormatter.getString(StringResources.close_account_success)
                alertStyle = AlertStyle.SUCCESS
            }
            false -> {
                alertText = errorText
                alertStyle = AlertStyle.ERROR
            }
        }

        val alertView = PWAlertView(context = requireContext()).apply {
            // A generated id is required because the success text is positioned BELOW this view,
            // and that rule needs an id as its anchor.
            id = ViewHelper.generateId()
            bind(AlertModel(alertStyle = alertStyle, message = alertText))
            layoutParams = RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                setMargins(hMargin, vMargin, hMargin, 0)
                addRule(RelativeLayout.ALIGN_PARENT_TOP)
            }
        }

        // On failure nothing is added between the alert and the button.
        when (successText != "") {
            true -> {
                val successTextView = DefaultTextView(requireContext()).apply {
                    text = successText
                    layoutParams = RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT).apply {
                        addRule(RelativeLayout.BELOW, alertView.id)
                        setMargins(hMargin, vMargin, hMargin, 0)
                    }
                }
                contentLayout.addView(successTextView)
            }
            false -> {

            }
        }

        val closeButton = PCButton(requireContext()).apply {
            text = TextFormatter.getString(StringResources.btn_close)
            ButtonUtils.styleDisabledButton(this)
            layoutParams = RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT).apply {
                addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)

                // the button's context
                val margin = Dimens.getDoubleUnit(context)

                setMargins(margin, margin, margin, margin)
            }
            // This finishes the whole host activity, not just the fragment; if the fragment is
            // detached, activity is null and the click does nothing.
            setOnClickListener {
                activity?.finish()
            }
        }

        contentLayout.addView(alertView)
        contentLayout.addView(closeButton)

        return contentLayout
    }

    override fun readArguments(bundle: Bundle) {
        super.readArguments(bundle)
        // Missing keys become "", so a bundle with neither key produces the error variant.
        successText = bundle.getString(SUCCESS_TEXT) ?: ""
        errorText = bundle.getString(ERROR_TEXT) ?: ""
    }
}
