/*
 * Shows the error screen of the OAuth flow on the loading fragment's layout. It replaces the
 * title, then appends a header, a message naming the institution and a centered close button to
 * the inherited mContentView. The close button sends the btn_back action to the shared controller
 * view model. sendMixpanelEvent reports a failed authorization instead of a screen view.
 */
package com.bridezo.pcapandroid.core.ui.addaccount

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import app.analytics2.AnalyticsTracker
import app.analytics2.TriState
import app.helpers.ButtonUtils
import app.helpers.Dimens
import app.helpers.TextFormatter
import app.helpers.TextStyles
import app.helpers.ViewHelper
import app.resources.ResourceIds
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView

class PCAddOauthAccountErrorFragment : PCAddOauthAccountLoadingFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Runs after super.onCreate, so this title replaces the one taken from the loading view
        // model.
        setTitle(TextFormatter.getResourceString(ResourceIds.fastlink_error_title))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Must come first: the parent creates mContentView and puts it under rootView, and every
        // view below is appended to it.
        super.onCreateView(inflater, container, savedInstanceState)

        val defaultMargin = Dimens.getDoubleUnit(requireContext())
        // Used only as the message's top padding, which spaces it from the title.
        val marginOffset = ViewHelper.getPaddingSize(requireActivity())

        // Add the error title
        val titleTextView = DefaultTextView(requireActivity())
        titleTextView.layoutParams = ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        TextStyles.styleTitleBoldSecondary(titleTextView)
        titleTextView.text = TextFormatter.getResourceString(ResourceIds.fastlink_error_header)
        titleTextView.setPadding(defaultMargin, 0, defaultMargin, 0)
        mContentView.addView(titleTextView)

        // Add the error message
        val messageTextView = DefaultTextView(requireActivity())
        messageTextView.layoutParams = ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        TextStyles.styleSecondaryCaption(messageTextView)
        // Site name wins over the account's firm name here; if both are null, null is passed as
        // the format argument.
        val accountName = mControllerViewModel.site?.name ?: mControllerViewModel.account?.firmName
        messageTextView.text = TextFormatter.getFormattedString(ResourceIds.fastlink_error_message, accountName)
        messageTextView.setPadding(defaultMargin, marginOffset, defaultMargin, 0)
        mContentView.addView(messageTextView)

        // Add the close button to dismiss the error
        val linearLayout = LinearLayout(requireActivity())
        linearLayout.layoutParams = ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        linearLayout.gravity = Gravity.CENTER_HORIZONTAL

        val button = ButtonUtils.createTypedButton(requireActivity(),
            TextFormatter.resolveStringRes(ResourceIds.btn_close),
            ButtonUtils.ButtonStyleType.BUTTON_STYLE_TYPE_DEFAULT, true)
        ButtonUtils.applyMarginsDefault(button, true)
        // Sends the back action, so the controller pops the current screen and pushes DISMISS.
        button.setOnClickListener { mControllerViewModel.updateScreenForAction(TextFormatter.resolveStringRes(ResourceIds.btn_back)) }
        linearLayout.addView(button)

        mContentView.addView(linearLayout)

        return rootView
    }

    /**
     * Overrides the parent entirely, so no screen view is tracked for this screen.
     */
    override fun sendMixpanelEvent() {
        // Unlike the message text, the account's firm name wins over the site name here, and an
        // empty string is sent when both are null.
        val fiName = mControllerViewModel.account?.firmName ?: mControllerViewModel.site?.name ?: ""
        AnalyticsTracker.getInstance().trackFiAuthorizationResult(context, fiName, TriState.FALSE)
    }
}
