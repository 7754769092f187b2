/*
 * Base for each risk assessment step fragment. It shares the activity-scoped view model, installs
 * a content view that wraps the scrolling content in a styled card, and adds a primary action item
 * plus a disclaimer item to the options menu. Tapping the primary item calls onSubmit, which does
 * nothing here, and subclasses override it and optionsMenuResId to set the step's behavior and
 * label. Screen views and actions are reported to analytics under the RISK_ASSESSMENT category.
 */
package com.bridezo.pcapandroid.ui.riskassessment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.lifecycle.ViewModelProvider

import com.bridezo.pcapandroid.R
import com.bridezo.pcapandroid.core.ui.PCStyledCardView
import com.bridezo.pcapandroid.core.ui.contentview.PCContentView
import com.bridezo.pcapandroid.core.ui.contentview.PCContentViewFragment
import com.bridezo.pcapandroid.core.ui.contentview.PCContentViewModel

import app.analytics2.AnalyticsTracker

import app.helpers.ColorPalette
import app.helpers.Dimens
import app.helpers.TextFormatter

open class RiskAssessmentContentViewFragment : PCContentViewFragment() {
    lateinit var mViewModel: RiskAssessmentViewModel

    override fun createViewModel(): PCContentViewModel {
        // Returns the activity's instance, not a fragment-scoped one, so answers given on one step
        // are visible to the activity and to later steps. mViewModel is usable only after this has
        // run.
        mViewModel = ViewModelProvider(requireActivity()).get(RiskAssessmentViewModel::class.java)
        return mViewModel
    }

    override fun createContentView() {
        contentView = RiskAssessmentContentView(requireActivity())
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)

        // The action item is always shown in the bar and sits in group 0. The disclaimer is in
        // group 1, so the two items stay in separate groups.
        val item = menu.add(0, R.id.menu_accept, Menu.CATEGORY_CONTAINER, optionsMenuResId)
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)

        val disclaimer = menu.add(1, R.id.menu_disclaimer, Menu.CATEGORY_CONTAINER, TextFormatter.resolveStringRes(R.string.disclaimer))
        disclaimer.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        // rootView is created by the super call, so the background can only be set after it
        // returns.
        rootView.setBackgroundColor(ColorPalette.getBackgroundColor())

        return rootView
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.menu_accept) {
            onSubmit()

            return true
        } else if (item.itemId == R.id.menu_disclaimer) {
            RiskAssessmentUtils.viewRiskAssessmentDisclaimer(requireActivity())

            return true
        }

        return super.onOptionsItemSelected(item)
    }

    override fun sendActionAnalytics(screen: Int?) {
        // A null screen sends nothing. Otherwise the value is resolved as a string resource to get
        // the action name.
        if (screen != null) {
            AnalyticsTracker.getInstance().trackAction(requireActivity(), TextFormatter.getString(screen), null, "RISK_ASSESSMENT", null)
        }
    }

    override fun sendMixpanelEvent() {
        var screenName: String? = null
        // Only RANGE, LOSSRECOVERY and ASSESSMENT are tracked. EXPERIENCE and every other screen
        // leave screenName null, and no event is sent.
        when (RiskAssessmentViewModel.getRiskAssessmentScreen(viewModel.screen)) {
            RiskAssessmentViewModel.RiskAssessmentScreen.RANGE -> screenName = "Portfolio Range"
            RiskAssessmentViewModel.RiskAssessmentScreen.LOSSRECOVERY -> screenName = "Portfolio Loss and Recovery"
            RiskAssessmentViewModel.RiskAssessmentScreen.ASSESSMENT -> screenName = "Risk Tolerance Result"
            else -> {}
        }

        if (screenName != null) {
            AnalyticsTracker.trackScreen(context, screenName, "RISK_ASSESSMENT", null)
        }
    }

    open val optionsMenuResId: Int
        get() = TextFormatter.resolveStringRes(R.string.btn_next)

    open fun onSubmit() {
        // no-op - override to implement task
    }

    open class RiskAssessmentContentView(context: Context) : PCContentView(context) {

        init {
            // If the scrolling layout has no ViewGroup parent, the wrapping is skipped and the
            // default layout stays.
            val parent = scrollingContentLayout.parent as? ViewGroup
            if (parent != null) {
                // Draw the background behind the PCStyledCardViews
                parent.setBackgroundColor(ColorPalette.getBackgroundColor())

                // A view can have only one parent, so it must be detached before the card can take
                // it.
                parent.removeView(scrollingContentLayout)
                val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                layoutParams.topMargin = Dimens.getDoubleUnit(context)
                scrollingContentLayout.layoutParams = layoutParams
                val cardView = PCStyledCardView(context)
                val lp = MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                val margin: Int = Dimens.getDoubleUnit(cardView.context)
                // The same double-unit margin on all four sides insets the card from the screen
                // edges.
                lp.setMargins(margin, margin, margin, margin)
                cardView.layoutParams = lp
                cardView.addView(scrollingContentLayout)
                // The card is appended at the end of the parent's children, not at the old
                // position of the scrolling layout.
                parent.addView(cardView)
                // This gives the actions a double-unit top padding, keeps the side paddings, and
                // clears the bottom padding.
                actionsLayout.setPadding(actionsLayout.paddingLeft, Dimens.getDoubleUnit(actionsLayout.context), actionsLayout.paddingRight, 0)
            }
        }
    }
}
