/*
 * Adapts the shared recommendation screen to the strategy review wizard. The continue button and
 * edit-inputs action go to a wizard-specific view model, which is linked to an activity-scoped
 * controller view model when it is created. An overflow "disclaimer" item opens a text screen,
 * using the dialog variant on tablets. updateCTAs rebuilds the header and footer from scratch each
 * time it runs. The tracking hooks send events that all carry the "Strategy Review Wizard" label.
 */
package com.bridezo.pcapandroid.ui.invest.galdeRa

import android.content.Intent
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.Button
import androidx.lifecycle.ViewModelProvider
import app.core.DeviceUtils
import com.bridezo.pcapandroid.R
import com.bridezo.pcapandroid.core.ui.TextViewActivity
import com.bridezo.pcapandroid.core.ui.TextViewActivityDialog
import com.bridezo.pcapandroid.pwpersonalstrategy.ui.GaldeRaRecommendationFragment
import com.bridezo.pcapandroid.pwpersonalstrategy.ui.GaldeRaRecommendationViewModel
import app.analytics2.AnalyticsTracker
import ub.ButtonFactory
import ub.DimensionUtils
import ub.StringResources

class StrategyReviewWizardRecommendationFragment : GaldeRaRecommendationFragment() {

    /**
     * Casts on every access, so it throws ClassCastException if mViewModel holds any other view
     * model type.
     */
    private val mWizardRecViewModel: StrategyReviewWizardRecommendationViewModel
        get() = mViewModel as StrategyReviewWizardRecommendationViewModel

    override fun createContinueButton(): Button {
        val button = ButtonFactory.createButton(context,
                StringResources.getString(R.string.btn_continue),
                ButtonFactory.ButtonStyle.BUTTON_STYLE_TYPE_POSITIVE, true)
        // The click goes to the wizard view model's milestone completion rather than to any
        // handler in the base class.
        button.setOnClickListener { mWizardRecViewModel.onClickCompleteMilestone() }
        return button
    }

    override fun createViewModel(): GaldeRaRecommendationViewModel {
        // The fragment-scoped provider gives this screen its own view model. The activity-scoped
        // provider on the next line returns one controller instance shared by every fragment
        // hosted in the same activity.
        val vm = ViewModelProvider(this).get(StrategyReviewWizardRecommendationViewModel::class.java)
        val controller = ViewModelProvider(requireActivity()).get(StrategyReviewWizardControllerViewModel::class.java)
        vm.setControllerViewModel(controller)
        return vm
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // Menu.FIRST is the group id and CATEGORY_CONTAINER sets the sort order; together with
        // SHOW_AS_ACTION_NEVER below, the item always sits in the overflow menu.
        val item = menu.add(
            Menu.FIRST, R.id.menu_disclaimer, Menu.CATEGORY_CONTAINER,
            StringResources.getString(R.string.disclaimer))
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.menu_disclaimer) {
            // Tablets get the dialog-styled activity, while phones get the full-screen one; both
            // receive the same title and text extras.
            val cls: Class<*> = if (DeviceUtils.isTablet(context)) {
                TextViewActivityDialog::class.java
            } else {
                TextViewActivity::class.java
            }
            val intent = Intent(requireActivity(), cls)
            intent.putExtra(Intent.EXTRA_TITLE, StringResources.getString(R.string.disclaimer))
            intent.putExtra(Intent.EXTRA_TEXT, StringResources.getString(R.string.strategy_review_disclaimer))
            requireActivity().startActivity(intent)
            // Returning true consumes the disclaimer click, and any other item falls through to
            // the base handling.
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun updateCTAs() {
        // Both containers are emptied first, so a repeated call does not stack duplicates.
        // Clearing also detaches views from the previous call, because addView throws if a child
        // still has a parent.
        recommendationHeaderView.removeAllViews()
        footerView.removeAllViews()

        //Header
        val headerView = recommendationHeaderView
        val viewsHeaderView: View = recommendationHeaderContentView
        headerView.addView(viewsHeaderView)
        // The header is stretched to full width and forced visible even if it was hidden before.
        DimensionUtils.fillWidth(headerView)
        headerView.visibility = View.VISIBLE

        //Footer
        footerView.addView(recommendationFooterCTAs)
    }

    override fun editInputs() {
        mWizardRecViewModel.onClickEditInputs()
    }

    /**
     * The event uses the screen name with the wizard label, and the three tracking overrides below
     * use the same label with their own event names.
     */
    override fun sendMixpanelEvent() {
        AnalyticsTracker.logEvent(requireContext(), "Strategy Recommendation", "Strategy Review Wizard", null)
    }

    override fun trackAcceptRecommendationEvent() {
        AnalyticsTracker.getInstance().sendEvent(context, "Accept Recommended Strategy", null, "Strategy Review Wizard", null)
    }

    override fun trackEditInputsEvent() {
        AnalyticsTracker.getInstance().sendEvent(context, "Edit Strategy", null, "Strategy Review Wizard", null)
    }

    override fun trackRejectRecommendation() {
        AnalyticsTracker.getInstance().sendEvent(context, "Reject New Strategy", null, "Strategy Review Wizard", null)
    }
}
