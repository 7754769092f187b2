/*
 * Builds the screen shown after an OAuth account link succeeds: a bold header, a message naming
 * the site or firm, three bulleted benefit lines, a footer and a Continue button, all added in
 * code to the inherited mContentView. The screen title is set in onCreate. onCreateView calls the
 * superclass first and only then adds its views to the container. Continue passes the finish
 * action to the shared controller view model, and sendMixpanelEvent reports the authorization
 * result as TriState.TRUE.
 */
package com.bridezo.pcapandroid.core.ui.addaccount

import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.OvalShape
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import app.core.DrawableHelper
import app.core.ViewUtils2
import app.helpers.ButtonUtils
import app.helpers.Dimens
import app.helpers.TextFormatter
import app.helpers.TextStyles
import app.helpers.ThemeColors
import app.helpers.ViewHelper
import app.resources.ResourceIds
import app.analytics2.AnalyticsTracker
import app.analytics2.TriState
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView
import com.bridezo.pcapandroid.core.ui.widget.PCBulletTextView

class PCAddOauthAccountSuccessFragment : PCAddOauthAccountLoadingFragment() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The same title_addaccount_finish resource is later resolved as the action string sent by
        // the Continue button.
        setTitle(TextFormatter.getResourceString(ResourceIds.title_addaccount_finish))
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The view returned by the superclass is ignored; the method returns the inherited
        // rootView at the end instead.
        super.onCreateView(inflater, container, savedInstanceState)
        val padding = Dimens.getDoubleUnit(requireContext())
        val topPadding = ViewHelper.getPaddingSize(requireActivity())

        val titleView = DefaultTextView(requireActivity())
        titleView.layoutParams =
            ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        TextStyles.styleTitleBoldSecondary(titleView)
        titleView.text = TextFormatter.getResourceString(ResourceIds.fastlink_success_header)
        // The title has no top padding, while every later block uses topPadding on top to space
        // itself from the view above.
        titleView.setPadding(padding, 0, padding, 0)
        mContentView.addView(titleView)

        val messageView = DefaultTextView(requireActivity())
        messageView.layoutParams =
            ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        TextStyles.styleSecondaryCaption(messageView)
        // The site name is preferred and the account's firm name is the fallback; if both are
        // null, null is passed as the format argument.
        messageView.text = TextFormatter.getFormattedString(
            ResourceIds.add_oauth_success_message_benefits,
            mControllerViewModel.site?.name ?: mControllerViewModel.account?.firmName
        )
        messageView.setPadding(padding, topPadding, padding, 0)
        mContentView.addView(messageView)

        // The range 0..2 is inclusive, so it runs three times and builds three bullets, for i = 0,
        // 1 and 2.
        for (i in 0..2) {
            val shapeDrawable = ShapeDrawable(OvalShape())
            // The same value is used as both intrinsic width and height, so the oval is drawn as a
            // circle.
            val bulletSize = ViewUtils2.dpToPxInt(context, 4)
            shapeDrawable.intrinsicWidth = bulletSize
            shapeDrawable.intrinsicHeight = bulletSize
            DrawableHelper.applyTint(shapeDrawable, ThemeColors.getHeaderTint())

            val linearLayoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            // The top margin is applied to the bullet layout params passed into PCBulletTextView,
            // spacing each bullet from the one above it.
            linearLayoutParams.topMargin = ViewUtils2.dpToPxInt(context, 10)

            // Benefit strings are looked up by their numbered resource name
            val resources = resources
            // For i = 1 the name is add_oauth_success_message_benefits1. getIdentifier returns 0
            // when no string resource has that name.
            val string = TextFormatter.getResourceString(
                resources.getIdentifier(
                    String.format(
                        "add_oauth_success_message_benefits%d", i
                    ), "string", requireActivity().packageName
                )

            )

            PCBulletTextView(context, shapeDrawable, linearLayoutParams, string).apply {
                (getChildAt(childCount - 1) as? DefaultTextView)?.let {
                    TextStyles.styleSecondaryCaption(it)
                }
                setPadding(padding, topPadding, padding, 0)
            }.let {
                mContentView.addView(it)
            }
        }

        val footerView = DefaultTextView(requireActivity())
        footerView.layoutParams =
            ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        TextStyles.styleSecondaryCaption(footerView)
        footerView.text =
            TextFormatter.getResourceString(ResourceIds.add_oauth_success_footer)
        footerView.setPadding(padding, topPadding, padding, 0)
        mContentView.addView(footerView)

        val buttonLayout = LinearLayout(requireActivity())
        buttonLayout.layoutParams =
            ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        buttonLayout.gravity = Gravity.CENTER_HORIZONTAL
        val button = ButtonUtils.createStyledButton(
            requireActivity(),
            TextFormatter.getString(
                ResourceIds.btn_continue
            ), ButtonUtils.ButtonStyleType.BUTTON_STYLE_TYPE_POSITIVE, true
        )
        ButtonUtils.applyMarginsDefault(button, true)
        button.setOnClickListener {
            mControllerViewModel.updateScreenForAction(
                TextFormatter.resolveStringRes(
                    ResourceIds.title_addaccount_finish
                )
            )
        }
        buttonLayout.addView(button)
        mContentView.addView(buttonLayout)
        return rootView
    }

    override fun sendMixpanelEvent() {
        // The fallback order is the reverse of the message text: the firm name comes first, then
        // the site name, and an empty string is sent when both are null.
        val siteName = mControllerViewModel.account?.firmName ?: mControllerViewModel.site?.name
        AnalyticsTracker.getInstance().trackFiAuthorizationResult(
            context, siteName?:"", TriState.TRUE
        )
    }
}
