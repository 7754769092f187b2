/*
 * Builds a consent screen in code: a header, consent text and a continue block stacked in a
 * scrolling vertical layout, with a full-size loader laid over it. onCreateView sets the title and
 * calls setupUI, which creates the container, then addViews fills it and addContinueButton appends
 * the bottom-aligned button block. Tapping continue stores the empowerCrossSellConsent UI
 * preference through BaseProfileManager. On success it makes PCEmpowerOpenAccountsFragment the
 * root and forwards the navigation delegate; on error it shows a dialog with the message. The
 * loader and the button's enabled state bracket the request.
 */
package com.bridezo.pcapandroid.core.ui.openaccount

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView

import com.bridezo.pcapandroid.core.manager.BaseProfileManager
import com.bridezo.pcapandroid.core.model.PCError
import com.bridezo.pcapandroid.core.ui.BaseToolbarActivity
import com.bridezo.pcapandroid.core.ui.PCEmpowerNavigationDelegate
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView
import com.bridezo.pcapandroid.core.ui.fragment.BaseFragment
import com.bridezo.pcapandroid.core.ui.widget.PCLoaderView

import app.resources.ResourceIds

import app.helpers.ButtonUtils
import app.helpers.DialogHelper
import app.helpers.Dimens
import app.helpers.TextFormatter
import app.helpers.TextStyles
import app.helpers.ThemeColors

class PWOpenAccountOptInFragment : BaseFragment() {
    /**
     * Assigned at the start of setupUI, before addViews, so the continue button's callbacks can
     * reach it.
     */
    internal lateinit var mLoadingView: PCLoaderView
    private lateinit var headerTextView: DefaultTextView
    private lateinit var consentTextView: DefaultTextView
    /**
     * Always built in addViews, but attached only for DC customers inside continueButtonContainer.
     */
    private lateinit var footerText: DefaultTextView
    private lateinit var contentLinearLayout: LinearLayout
    private lateinit var continueButtonContainer: LinearLayout

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        setTitle(TextFormatter.resolveStringRes(ResourceIds.pw_optin_title))
        return setupUI()
    }

    private fun addViews() {
        // The same unit is used for the left, top and right margins and the bottom margin is 0, so
        // stacked texts are separated only by the next view's top margin.
        val unit = Dimens.getDoubleUnit(requireContext())

        headerTextView = DefaultTextView(context).apply {
            TextStyles.styleSecondaryCaption(this)
            val lp = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                setMargins(unit, unit, unit, 0)
            }

            layoutParams = lp
            text = TextFormatter.getString(ResourceIds.pw_optin_header)
        }

        consentTextView = DefaultTextView(context).apply {
            TextStyles.styleSecondaryCaption(this)
            val lp = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                setMargins(unit, unit, unit, 0)
            }

            layoutParams = lp
            text = TextFormatter.getString(ResourceIds.pw_optin_content)
        }

        // Styled and aligned differently from the other two texts; it is not added here but in
        // addContinueButton.
        footerText = DefaultTextView(context).apply {
            TextStyles.styleTinyAccent(this)
            val lp = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                setMargins(unit, unit, unit, 0)
            }
            layoutParams = lp
            text = TextFormatter.getString(ResourceIds.pw_optin_workplace_footer)
            gravity = Gravity.START
        }

        // The header sits inside its own horizontal row, which is added with wrap-content width
        // and height.
        contentLinearLayout.addView(LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            addView(headerTextView)
        }
            , LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ))

        contentLinearLayout.addView(consentTextView)


        // Must run after the texts are added: the weighted continue container has to be the last
        // child so it takes up the leftover height below them.
        addContinueButton()
    }

    private fun addContinueButton() {
        val styleType = ButtonUtils.ButtonStyleType.BUTTON_STYLE_TYPE_POSITIVE
        val button = ButtonUtils.createStyledButton(
            requireContext(),
            TextFormatter.getString(ResourceIds.btn_continue),
            styleType,
            true
        )

        // Copies the params the styled button already has, then centres it horizontally with the
        // same margin on all four sides.
        val lp = LinearLayout.LayoutParams(button.layoutParams).apply {
            gravity = Gravity.CENTER_HORIZONTAL
            setMargins(
                Dimens.getDoubleUnit(requireContext()),
                Dimens.getDoubleUnit(requireContext()),
                Dimens.getDoubleUnit(requireContext()),
                Dimens.getDoubleUnit(requireContext())
            )
        }

        button.layoutParams = lp
        button.setOnClickListener {
            // Disabling the button stops repeat taps from sending more preference requests while
            // one is in flight.
            button.isEnabled = false
            mLoadingView.displayLoader(true)
            BaseProfileManager.getInstance()
                .updateUIPreference(
                    "empowerCrossSellConsent",
                    true,
                    object : BaseProfileManager.UIPreferenceRequestListener {
                        override fun onUIPreferenceRequestComplete() {
                            // Hides the loader and re-enables the button, so the screen is usable
                            // again if the user navigates back to it.
                            mLoadingView.displayLoader(false)
                            button.isEnabled = true

                            val bundle = Bundle()

                            // The delegate is put into the bundle only when it is non-null;
                            // otherwise the next fragment receives an empty bundle.
                            empowerNavigationDelegate?.let {
                                bundle.putSerializable(
                                    PCEmpowerNavigationDelegate::class.java.simpleName,
                                    it
                                )
                            }

                            (requireActivity() as BaseToolbarActivity).addRootFragment(
                                PCEmpowerOpenAccountsFragment(),
                                bundle
                            )
                        }

                        override fun onUIPreferenceRequestError(
                            errorCode: Int,
                            errorMessage: String?,
                            errors: MutableList<PCError>?,
                        ) {
                            // Hides the loader and re-enables the button so the user can try
                            // again; the consent preference is not assumed to be stored.
                            mLoadingView.displayLoader(false)
                            button.isEnabled = true
                            DialogHelper.showSignOutDialog(activity, errorMessage, false)
                        }
                    })
        }

        continueButtonContainer = LinearLayout(requireContext()).apply {
            orientation = LinearLayout.VERTICAL
            // Bottom gravity packs the footer and button against the bottom edge of this
            // container.
            gravity = Gravity.BOTTOM

            // 'weight' property is used to provide some weight to this container.
            // This allows this container to push the button to the very
            // bottom/end of its parent
            val lp = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                0
            ).apply {
                weight = 1F
            }
            layoutParams = lp

            // Read once while the view is built; a later change to this flag does not add or
            // remove the footer.
            val isDCCustomer = BaseProfileManager.getInstance().isDCCustomer

            if (isDCCustomer) {
                // When shown, the footer comes before the button, so it sits just above it.
                addView(footerText)
            }
            addView(button)
        }
        contentLinearLayout.addView(continueButtonContainer)
    }

    private fun setupUI(): View {
        // Created first because the button's click handler uses it. Its match-parent size lets it
        // cover the whole root view.
        mLoadingView = PCLoaderView(requireContext()).apply {
            this.layoutParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
            )
        }

        // Must exist before addViews runs, since every text view and the button container are
        // added to it.
        contentLinearLayout = LinearLayout(requireContext()).apply {
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT,
            )
            setBackgroundColor(ThemeColors.getSubtleTint())
            orientation = LinearLayout.VERTICAL
        }

        val scrollView = ScrollView(requireContext()).apply {
            addView(contentLinearLayout)
            layoutParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
            )

            // Stretches the content to at least the scroll view's height. Without this, the
            // weighted button container would have no spare height and the button would not reach
            // the bottom on short content.
            isFillViewport = true
        }

        consentTextView = DefaultTextView(requireContext())
        addViews()
        // The scroll view is added before the loader, so the loader is drawn on top of the
        // content.
        rootView.addView(
            scrollView, RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
            )
        )
        rootView.addView(
            mLoadingView, RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
            )
        )

        return rootView
    }
}
