/*
 * Builds the first screen of the account-opening flow entirely in code: a header, an illustration,
 * a description, three checkmark bullet rows and a continue button, stacked vertically inside a
 * scroll view. onCreateView creates the button first and then calls buildContent, which calls
 * createBulletRow once per bullet and places the button last. The activity-scoped
 * IdProofFoundState is the state shared with the later screens. Pressing continue asks it to push
 * the personal-info screen, and readArguments hands it the navigation delegate when that delegate
 * is of the OTS type.
 */
package com.talrador.pwuser.ots.ui

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.activityViewModels
import app.registration.idproof.LayoutBuilder
import com.bridezo.pcapandroid.core.ui.PCEmpowerOTSNavigationDelegate
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView
import com.bridezo.pcapandroid.core.ui.fragment.BaseFragment
import app.helpers.Dimens
import app.helpers.TextFormatter
import app.helpers.TextStyles
import app.helpers.ThemeColors
import app.resources8.DrawableIds
import app.resources8.StringResources

class OpenAccountFragment : BaseFragment() {


    /**
     * Scoped to the activity, so every fragment of the hosting activity that asks for
     * IdProofFoundState gets this same instance, with its screen stack and stored delegate.
     */
    val viewModel by activityViewModels<IdProofFoundState>()


    /**
     * Kept on the fragment so buildContent can place it without taking it as a parameter; it is
     * reassigned on every onCreateView call.
     */
    lateinit var continueButton: Button

    /**
     * Bound as the button's click handler by LayoutBuilder.createButton. The clicked view is
     * ignored, and the personal-info screen is pushed by its enum ordinal.
     */
    private fun onContinueClicked(view: View) {
        viewModel.pushScreen(IdProofFoundState.Screen.CREATE_ACCOUNT_PERSONAL_INFO.ordinal, false)
    }

    /**
     * Each row gets one base unit of space above and below, with the checkmark to the left of the
     * text. The label has zero width and weight 1, so it takes the width left after the icon and
     * wraps there instead of pushing the icon aside.
     */
    fun createBulletRow(text: String): View {
        val row = LinearLayout(requireContext()).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.TOP
            layoutParams = LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply {
                topMargin = Dimens.getBaseUnit(context)
                bottomMargin = Dimens.getBaseUnit(context)
            }
        }
        val icon = ImageView(requireContext()).apply {
            layoutParams = LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply {
                rightMargin = Dimens.getBaseUnit(context)
            }
            setImageResource(DrawableIds.ic_marketing_checkmark)
        }
        val label = DefaultTextView(requireContext()).apply {
            layoutParams = LinearLayout.LayoutParams(0, WRAP_CONTENT, 1f)
            setText(text)
            TextStyles.styleBodyLargeBoldSimple(this)
        }
        row.addView(icon)
        row.addView(label)
        return row
    }

    /**
     * The order of the addView calls at the end sets the top-to-bottom order on screen. The
     * description and bullet block are inset by five units on each side, while the header and
     * image span the full width.
     */
    fun buildContent(): View {
        val header = DefaultTextView(requireContext()).apply {
            TextStyles.styleSecondaryCaption(this)
            setText(
                TextFormatter.getString(
                    StringResources.ots_open_account_header
                )
            )
            gravity = Gravity.CENTER_HORIZONTAL
            layoutParams = LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply {
                topMargin = Dimens.getDoubleUnit(context)
                bottomMargin = Dimens.getDoubleUnit(context)
            }
            // styleDisplay runs after styleSecondaryCaption, so for any attribute both of them
            // set, the display style is the one left in effect.
            TextStyles.styleDisplay(this)
        }

        val image = ImageView(requireContext()).apply {
            setImageResource(DrawableIds.img_open_account)
            // With full width and wrap-content height, this keeps the drawable's aspect ratio, so
            // the image height scales with the screen width.
            adjustViewBounds = true
            layoutParams = LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply {
                topMargin = Dimens.getDoubleUnit(context)
            }
        }

        val description = DefaultTextView(requireContext()).apply {
            TextStyles.styleSecondaryCaption(this)
            setText(
                TextFormatter.getString(
                    StringResources.ots_open_account_description
                )
            )
            layoutParams = LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply {
                topMargin = Dimens.getDoubleUnit(context)
                bottomMargin = Dimens.getDoubleUnit(context)
                leftMargin = Dimens.getFivefoldUnit(context)
                rightMargin = Dimens.getFivefoldUnit(context)
            }
            TextStyles.styleBodyDescription(this)
        }

        val bullets = LinearLayout(requireContext()).apply {
            orientation = LinearLayout.VERTICAL
            layoutParams = LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply {
                leftMargin = Dimens.getFivefoldUnit(context)
                rightMargin = Dimens.getFivefoldUnit(context)
            }
        }
        bullets.addView(
            createBulletRow(
                TextFormatter.getString(
                    StringResources.ots_open_account_marketing_bullet_1
                )
            )
        )
        bullets.addView(
            createBulletRow(
                TextFormatter.getString(
                    StringResources.ots_open_account_marketing_bullet_2
                )
            )
        )
        bullets.addView(
            createBulletRow(
                TextFormatter.getString(
                    StringResources.ots_open_account_marketing_bullet_3
                )
            )
        )

        return LinearLayout(requireContext()).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
            layoutParams = RelativeLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT)
            addView(header)
            addView(image)
            addView(description)
            addView(bullets)
            addView(continueButton)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        // Must come before buildContent below, which reads continueButton; swapping the order
        // would throw UninitializedPropertyAccessException on the lateinit property.
        continueButton = LayoutBuilder.createButton(
            requireContext(),
            StringResources.ots_open_account_btn,
            ::onContinueClicked
        )

        // rootView comes from BaseFragment and is used after the super call. fillViewport
        // stretches the content to at least the visible height when it is shorter than the screen.
        with(rootView) {
            val scrollView: NestedScrollView = NestedScrollView(requireContext()).apply {
                layoutParams = RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                isFillViewport = true
                addView(buildContent())
            }
            setBackgroundColor(ThemeColors.getSubtleTint())
            addView(scrollView)
            return this
        }
    }

    override fun readArguments(args: Bundle) {
        super.readArguments(args)
        // Only a PCEmpowerOTSNavigationDelegate is stored on the shared view model; any other
        // delegate, or none, leaves it unchanged. SocialInfoViewModel later reads referrerGuid
        // back through getOtsNavigationDelegate.
        when (val delegate = empowerNavigationDelegate) {
            is PCEmpowerOTSNavigationDelegate -> {
                viewModel.setOtsNavigationDelegate(delegate)
            }
            else -> {

            }
        }
    }
}
