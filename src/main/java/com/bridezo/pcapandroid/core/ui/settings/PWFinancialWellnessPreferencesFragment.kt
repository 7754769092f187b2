/*
 * Builds, in code, a settings screen where the user turns the cross-sell consent on or off and
 * saves it. onCreateView gets an activity-scoped view model and calls setupUI. setupUI creates the
 * scroll container, then calls addViews. addViews builds the header, the checkbox row and the
 * footer, and finally calls addContinueButton, which needs footerText and contentLinearLayout to
 * be set already. The checkbox enables Save only while its state differs from the stored consent.
 * Save sends the new value through the view model, then closes the activity on success or shows a
 * dialog with the error message.
 */
package com.bridezo.pcapandroid.core.ui.settings

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import androidx.lifecycle.ViewModelProvider
import app.helpers.ButtonUtils
import app.helpers.Dimens
import app.helpers.DialogHelper
import app.helpers.TextFormatter
import app.helpers.TextStyles
import app.helpers.ThemeColors
import app.resources.ResourceIds
import com.bridezo.pcapandroid.core.manager.BaseProfileManager
import com.bridezo.pcapandroid.core.model.NavigationCode
import com.bridezo.pcapandroid.core.ui.showToolbarCloseArrow
import com.bridezo.pcapandroid.core.ui.component.PWNotificationCheckboxView
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView
import com.bridezo.pcapandroid.core.ui.fragment.BaseFragment
import com.bridezo.pcapandroid.core.ui.widget.PCLoaderView

class PWFinancialWellnessPreferencesFragment : BaseFragment() {

    private lateinit var headerTextView: DefaultTextView
    private lateinit var mTextMessageCheckboxView: PWNotificationCheckboxView
    private lateinit var consentTextView: DefaultTextView
    /**
     * Covers the whole screen while a save is in progress. It is shown on a Save click and hidden
     * again when either the success result or the error result arrives.
     */
    lateinit var mLoadingView: PCLoaderView
    private lateinit var contentLinearLayout: LinearLayout
    private lateinit var footerText: DefaultTextView
    /**
     * Set in addContinueButton and read by the checkbox listener, so that listener must not fire
     * before addContinueButton has run.
     */
    private lateinit var saveButton: Button
    private lateinit var continueButtonContainer: LinearLayout

    /**
     * Obtained from the activity's ViewModelProvider, so it and its LiveData outlive this
     * fragment's view for as long as the activity lives.
     */
    private lateinit var viewModel: PWFinancialWellnessPreferencesViewModel


    /** button callbacks and clicks */

    private fun addContinueButton() {
        // Starts disabled, and only the checkbox listener enables it, once the checkbox no longer
        // matches the stored consent.
        val saveButton = ButtonUtils.createButton(
            requireContext(),
            TextFormatter.getString(ResourceIds.btn_save),
            ButtonUtils.ButtonStyleType.BUTTON_STYLE_TYPE_POSITIVE,
            true
        )

        // Copies the params the helper gave the button, then adds horizontal centering and a
        // margin of one double unit on all four sides.
        val saveButtonLayoutParams = LinearLayout.LayoutParams(saveButton.layoutParams).apply {
            gravity = Gravity.CENTER_HORIZONTAL
            setMargins(
                Dimens.getDoubleUnit(requireContext()),
                Dimens.getDoubleUnit(requireContext()),
                Dimens.getDoubleUnit(requireContext()),
                Dimens.getDoubleUnit(requireContext())
            )
        }

        saveButton.apply {
            layoutParams = saveButtonLayoutParams
            isEnabled = false
        }

        // Each click shows the loader, sends the preference map and registers both observers
        // against the view lifecycle.
        saveButton.setOnClickListener {
                mLoadingView.displayLoader(true)

                // The key is the preference name passed to the profile manager, and the value is
                // the checkbox state at the moment of the click.
                val preferenceObjectMap = mapOf(
                    "empowerCrossSellConsent" to mTextMessageCheckboxView.isChecked
                )

                viewModel.updateEmpowerCrossSellConsent(
                    preferenceObjectMap,
                    mTextMessageCheckboxView.isChecked
                )

                // Checks isConsumed without taking the value, so any result not yet taken hides
                // the loader and closes the activity.
                viewModel.isCrossSellConsentUpdated().observe(viewLifecycleOwner) {
                    if (!it.isConsumed) {
                        mLoadingView.displayLoader(false)
                        activity?.finish()
                    }
                }

                // take() hands out each error once, so a given message opens its dialog a single
                // time. The dialog's click handler does nothing.
                viewModel.getUiPreferencesError().observe(viewLifecycleOwner) { event ->
                    event.take()?.let { error ->
                        mLoadingView.displayLoader(false)
                        DialogHelper.showMessageDialog(requireActivity(), null, error) { _, _ -> }
                    }
                }
        }

        // Stores the local button in the field so the checkbox listener can enable or disable it.
        this.saveButton = saveButton


        // Height 0 with weight 1 makes this container take the vertical space left under the
        // header and checkbox rows. Together with bottom gravity and the scroll view's
        // fillViewport, this places the footer and the Save button at the bottom of the screen.
        continueButtonContainer = LinearLayout(requireContext()).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.BOTTOM
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                0,
                1f
            )

            val isDCCustomer = BaseProfileManager.getInstance().isDCCustomer

            // The workplace footer is shown only for DC customers; otherwise the container holds
            // just the button.
            if (isDCCustomer) {
                addView(footerText)
            }

            addView(saveButton)
        }

        contentLinearLayout.addView(continueButtonContainer)

    }


    /**  UI */

    private fun addViews() {
        // One double unit, reused for every margin below.
        val margin = Dimens.getDoubleUnit(requireContext())

        headerTextView = DefaultTextView(context).apply {
            TextStyles.styleSecondaryCaption(this)
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                setMargins(margin, margin, margin, 0)
            }
            text = TextFormatter.getString(ResourceIds.pw_optin_header)
        }

        mTextMessageCheckboxView = PWNotificationCheckboxView(requireContext()).apply {
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT
            ).apply {
                setMargins(margin, margin, 0, 0)
            }

            // Set before the listener is attached, so this initial state does not run the listener
            // while saveButton is still uninitialized.
            isChecked = BaseProfileManager.getInstance().hasEmpowerCrossSellConsent()

            setOnCheckChangedListener {
                // Save is enabled only when the checkbox differs from the stored consent. For
                // example, with stored consent true, unchecking enables Save and checking again
                // disables it.
                saveButton.isEnabled = BaseProfileManager.getInstance()
                    .hasEmpowerCrossSellConsent() != this.isChecked
                this.isChecked = this.isChecked
            }
        }

        consentTextView = DefaultTextView(context).apply {
            TextStyles.styleSecondaryCaption(this)
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                setMargins(margin, margin, margin, 0)
            }
            text = TextFormatter.getString(ResourceIds.pw_optin_agree_terms)
        }

        // Row that places the checkbox to the left of the consent text.
        val checkbox = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            layoutParams = ViewGroup.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            addView(mTextMessageCheckboxView)
            addView(consentTextView)
        }

        // Built here but added to the layout only in addContinueButton, and only for DC customers.
        footerText = DefaultTextView(context).apply {
            TextStyles.styleCaptionOrBody(this)
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                setMargins(margin, margin, margin, 0)
            }
            text = TextFormatter.getString(ResourceIds.pw_optin_workplace_footer)

            gravity = Gravity.START

            setTextSize(TextStyles.getTinySize())

            setTextColor(ThemeColors.getDividerColor())
        }

        val headerLinearLayout = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            addView(headerTextView)
        }

        contentLinearLayout.apply {
            addView(headerLinearLayout, LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT
            ))
            addView(checkbox)
        }

        // Must run last, because it reads footerText and adds the button container below the
        // header and checkbox rows.
        addContinueButton()
    }

    private fun setupUI(): View {
        // Created first so the Save click handler can use it. It is added to rootView after the
        // scroll view so it draws on top of it.
        mLoadingView = PCLoaderView(requireContext()).apply {
            layoutParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
            )
        }


        contentLinearLayout = LinearLayout(requireContext()).apply {
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
            )
            setBackgroundColor(ThemeColors.getSubtleTint())
            orientation = LinearLayout.VERTICAL
        }

        // isFillViewport stretches contentLinearLayout to at least the screen height, which lets
        // the weighted button container reach the bottom when the content is short.
        val scrollView = ScrollView(requireContext()).apply {
            addView(contentLinearLayout)
            layoutParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
            )
            isFillViewport = true
        }

        // Needs contentLinearLayout, set just above, because every row is added to it.
        addViews()

        rootView.apply {
            addView(
                scrollView,
                RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT
                )
            )
            addView(
                mLoadingView,
                RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT
                )
            )
        }

        return rootView
    }


    /** lifecycle */

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)

        setTitle(TextFormatter.getTitleText(ResourceIds.pw_optin_title))
        showToolbarCloseArrow()

        // Scoped to the activity, not the fragment.
        viewModel =
            ViewModelProvider(requireActivity()).get(PWFinancialWellnessPreferencesViewModel::class.java)

        return setupUI()
    }


    /**
     * Identifies this screen to the navigation code.
     */
    override fun navigationCodeForScreen() = NavigationCode.AppNavigationFinancialWellnessPreferences

}
