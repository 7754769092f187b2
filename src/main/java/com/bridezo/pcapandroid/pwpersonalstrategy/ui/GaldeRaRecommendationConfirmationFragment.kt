/*
 * Shows the confirmation step of the strategy-review wizard, where the user can add a note and
 * then confirm a recommendation or schedule a call with an advisor. readArguments stores the SRI
 * flag from the arguments, and submit later passes that flag and the typed note to
 * StrategyChartMapper.applyRecommendation. The footer holds the two buttons, and the overflow menu
 * holds a disclaimer entry that opens a text screen. When the recommendation succeeds, the
 * fragment broadcasts a navigation to the My Strategy screen and then leaves the wizard.
 */
package com.bridezo.pcapandroid.pwpersonalstrategy.ui

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.bridezo.pcapandroid.core.manager.AppNavigationManager
import com.bridezo.pcapandroid.core.model.NavigationCode
import com.bridezo.pcapandroid.core.ui.TextViewActivity
import com.bridezo.pcapandroid.core.ui.TextViewActivityDialog
import com.bridezo.pcapandroid.pcadvisor.manager.AdvisorManager
import com.bridezo.pcapandroid.pcadvisor.manager.AppointmentManager
import com.bridezo.pcapandroid.pwfinancialroadmap.ui.FPRequestAdviceWizardFragment

import app.resources2.ResourceIdLookup
import app.resources2.StringResourceIds

import strategy.chart.StrategyChartMapper

import app.core.DeviceUtils
import app.core.UriUtils

import galdera.GaldeRaManager

import app.analytics2.AnalyticsTracker

import app.helpers.ButtonUtils
import app.helpers.Dimens
import app.helpers.DeepLinkRouter
import app.helpers.TextFormatter
import app.helpers.ViewHelper

class GaldeRaRecommendationConfirmationFragment : FPRequestAdviceWizardFragment() {

    /**
     * Set only in readArguments, and false when the SRI_ENABLED key is absent. submit reads it, so
     * the arguments must be read before the Confirm button can act.
     */
    private var mEnableSRI: Boolean = false

    override fun createFooterView(): View {
        val buttonContainerView = LinearLayout(requireActivity())
        buttonContainerView.orientation = LinearLayout.VERTICAL
        buttonContainerView.layoutParams =
            ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        buttonContainerView.gravity = Gravity.CENTER_HORIZONTAL
        // The top padding is one base unit smaller than the bottom padding. For example, with a
        // spacing of 24 and a base unit of 8, the top is 16 and the bottom is 24.
        buttonContainerView.setPadding(
            0, ViewHelper.getSpacing(
                buttonContainerView.context
            ) - Dimens.getBaseUnit(buttonContainerView.context), 0, ViewHelper.getSpacing(buttonContainerView.context)
        )

        val buttonDone = ButtonUtils.createStyledButton(
            buttonContainerView.context,
            TextFormatter.resolveStringRes(StringResourceIds.confirm),
            ButtonUtils.ButtonStyleType.BUTTON_STYLE_TYPE_POSITIVE,
            true
        )

        buttonContainerView.addView(buttonDone)

        // Logs the wizard click first and then starts the submission.
        buttonDone.setOnClickListener {
            AnalyticsTracker.getInstance().trackWizardButtonClick(
                it.context,
                "Confirm",
                null,
                "Strategy Review Wizard",
                null
            )
            submit()

        }

        val buttonSchedule = ButtonUtils.createStyledButton(
            buttonContainerView.context,
            TextFormatter.resolveStringRes(StringResourceIds.schedule_a_call),
            ButtonUtils.ButtonStyleType.BUTTON_STYLE_TYPE_DEFAULT,
            true
        )

        ButtonUtils.applyMargins(buttonSchedule, false, false)

        buttonContainerView.addView(buttonSchedule)

        buttonSchedule.setOnClickListener {
            AnalyticsTracker.getInstance().trackWizardButtonClick(
                it.context,
                "Schedule a Call",
                null,
                "Strategy Review Wizard",
                null
            )
            // With no advisor info the tap is still logged, but no appointment flow opens. The
            // third argument is true only when the advisor has no service advisor.
            val advisorInfo = AdvisorManager.getInstance().getAdvisorInfo()
            if (advisorInfo != null) {
                AppointmentManager.getInstance().openAppointmentFlow(
                    requireActivity(),
                    advisorInfo,
                    !advisorInfo.hasServiceAdvisor(),
                    "ADVISOR--SCHEDULE_A_CALL"
                )

            }
        }

        return buttonContainerView
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // The item goes in group 1 and is never promoted to the action bar, so it appears only in
        // the overflow menu.
        menu
            .add(1, ResourceIdLookup.menu_disclaimer, Menu.CATEGORY_CONTAINER, TextFormatter.resolveStringRes(StringResourceIds.disclaimer))
            .setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The view comes entirely from setupUI. The inflater and container are not used.
        return setupUI()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == ResourceIdLookup.menu_disclaimer) {
            // Tablets get the dialog-style activity and other devices get the full-screen one.
            // Both receive the same title and disclaimer text as extras.
            val textActivityClass = if (DeviceUtils.isTablet(context)) {
                TextViewActivityDialog::class.java
            } else {
                TextViewActivity::class.java
            }
            val intent = Intent(requireActivity(), textActivityClass)
            intent.putExtra(Intent.EXTRA_TITLE, TextFormatter.resolveStringRes(StringResourceIds.disclaimer))
            intent.putExtra(Intent.EXTRA_TEXT, TextFormatter.resolveStringRes(StringResourceIds.strategy_review_disclaimer))
            requireActivity().startActivity(intent)
            return true
        }

        return super.onOptionsItemSelected(item)
    }

    override fun readArguments(bundle: Bundle) {
        super.readArguments(bundle)
        mEnableSRI = bundle.getBoolean(SRI_ENABLED, false)
    }

    override fun setupUI(): View? {
        // The base class builds the view first. The title, header text and notes prompt are then
        // set on it, and the same view is returned.
        val view = super.setupUI()

        setTitle(TextFormatter.resolveStringRes(StringResourceIds.personal_strategy_recommendation_confirmation_title))
        headerTextView.setText(TextFormatter.getResourceText(StringResourceIds.personal_strategy_recommendation_confirmation_explanation))

        messageTitleView.setText(TextFormatter.getResourceText(StringResourceIds.personal_strategy_recommendation_confirmation_notes_form))

        return view
    }

    override fun submit() {
        // The loading animation starts and input is disabled before the asynchronous call. This
        // method never undoes either of them itself. That is left to the success path (goBack) or
        // the error path (handleError).
        fLoadingView.animate(true)
        setUIElementsEnabled(false)
        // A null text in the message field is passed on as null, not as an empty string.
        StrategyChartMapper.getOrCreateInstance().applyRecommendation(mEnableSRI, fMessageInput.text?.toString(),
        object : GaldeRaManager.RecommendationActionListener{

            override fun onRecommendationActionSuccess() {
                // The navigation to the strategy screen is broadcast before goBack closes this
                // step.
                val deepLink = DeepLinkRouter.buildDeeplink(NavigationCode.AppNavigationScreenMyStrategyStrategy, null)
                AppNavigationManager.getInstance().broadcastPendingNavigation(requireActivity(), UriUtils.parseUri(deepLink))
                goBack()
            }

            override fun onRecommendationActionError(errorMessage: String?) {
                // A null error message is replaced by an empty string before it reaches
                // handleError.
                handleError(errorMessage ?: "")
            }
        })

    }

    override fun sendMixpanelEvent() {
        AnalyticsTracker.trackEventWithSource(requireContext(), "Anything to Add?", "Strategy Review Wizard", null)

    }

    companion object {

        /**
         * Key of the Boolean argument read by readArguments.
         */
        const val SRI_ENABLED = "sriEnabled"
    }

}
