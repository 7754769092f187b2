/*
 * Adapts the shared recommendation screen to the strategy review wizard. The fragment-scoped
 * recommendation view model is linked to the activity-scoped wizard controller view model, so this
 * step can report back to the wizard flow. The continue button completes the milestone through
 * that view model. A disclaimer entry is added to the overflow menu. Every analytics event is
 * tagged with the "Strategy Review Wizard" source.
 */
package com.bridezo.pcapandroid.pwpersonalstrategy.ui

import android.content.Intent
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.Button
import androidx.lifecycle.ViewModelProvider
import app.analytics2.AnalyticsTracker
import app.helpers.ButtonUtils
import app.helpers.TextFormatter
import app.helpers.ViewHelper
import app.core.DeviceUtils
import app.resources2.ResourceIdLookup
import app.resources2.StringResourceIds
import com.bridezo.pcapandroid.core.ui.TextViewActivity
import com.bridezo.pcapandroid.core.ui.TextViewActivityDialog

class StrategyReviewWizardRecommendationFragment : GaldeRaRecommendationFragment() {

    // Property
    private val mWizardRecViewModel: StrategyReviewWizardRecommendationViewModel
        get() = mViewModel as StrategyReviewWizardRecommendationViewModel

    ///Overridden Methods

    override fun createViewModel(): GaldeRaRecommendationViewModel {
        // Scoped to this fragment, while the controller below is scoped to the activity, so the
        // controller is the one instance shared by all wizard steps.
        val wizardRecViewModel = ViewModelProvider(this).get(StrategyReviewWizardRecommendationViewModel::class.java)
        val controllerViewModel = ViewModelProvider(requireActivity()).get(StrategyReviewWizardControllerViewModel::class.java)
        // Linked before returning so that click handlers that reach into the controller find it
        // set.
        wizardRecViewModel.setControllerViewModel(controllerViewModel)

        return wizardRecViewModel
    }

    override fun createContinueButton(): Button {
        val button = ButtonUtils.createStyledButton(context, TextFormatter.resolveStringRes(StringResourceIds.btn_continue), ButtonUtils.ButtonStyleType.BUTTON_STYLE_TYPE_POSITIVE, true)
        button.setOnClickListener {
            // Continue completes the wizard milestone instead of taking the base screen's default
            // action.
            mWizardRecViewModel.onClickCompleteMilestone()
        }

        return button
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)

        // The id lets onOptionsItemSelected route taps for this entry, and SHOW_AS_ACTION_NEVER
        // keeps it in the overflow menu.
        val item = menu.add(Menu.FIRST, ResourceIdLookup.menu_disclaimer, Menu.CATEGORY_SECONDARY, TextFormatter.resolveStringRes(StringResourceIds.disclaimer))
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == ResourceIdLookup.menu_disclaimer) {
            // Tablets open the dialog-styled activity and phones open the full-screen one; the
            // title and body go in the standard EXTRA_TITLE and EXTRA_TEXT extras.
            val disclaimerIntent = Intent(requireActivity(), if (DeviceUtils.isTablet(context)) TextViewActivityDialog::class.java else TextViewActivity::class.java)
            disclaimerIntent.putExtra(Intent.EXTRA_TITLE, TextFormatter.resolveStringRes(StringResourceIds.disclaimer))
            disclaimerIntent.putExtra(Intent.EXTRA_TEXT, TextFormatter.resolveStringRes(StringResourceIds.strategy_review_disclaimer))
            requireActivity().startActivity(disclaimerIntent)
            true
        } else {
            // Any other menu id falls back to the base handling.
            super.onOptionsItemSelected(item)
        }
    }

    override fun updateCTAs() {
        // Both containers are cleared first so that repeated calls re-add the same header and
        // footer views instead of stacking duplicates.
        recommendationHeaderView.removeAllViews()
        footerView.removeAllViews()

        recommendationHeaderView.apply {
            addView(recommendationHeader)
            ViewHelper.addDefaultDivider(this)
            visibility = View.VISIBLE
        }

        footerView.addView(recommendationFooterCTAs)
    }

    override fun editInputs() {
        // Editing inputs is handed to the wizard view model rather than the base behaviour.
        mWizardRecViewModel.onClickEditInputs()
    }

    override fun sendMixpanelEvent() {
       AnalyticsTracker.trackEventWithSource(requireContext(), "Strategy Recommendation", "Strategy Review Wizard", null)
    }

    override fun trackAcceptRecommendationEvent() {
        AnalyticsTracker.trackEvent(context, "Accept Recommended Strategy", null, "Strategy Review Wizard", null)
    }

    override fun trackRejectRecommendation() {
        AnalyticsTracker.trackEvent(context, "Reject New Strategy", null, "Strategy Review Wizard", null)
    }

    override fun trackEditInputsEvent() {
        AnalyticsTracker.trackEvent(context, "Edit Strategy", null, "Strategy Review Wizard", null)
    }

}
