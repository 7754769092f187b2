/*
 * Base for risk-assessment step fragments. It shares the activity-scoped RiskAssessmentViewModel
 * and adds an always-visible accept menu item that calls onSubmit, which subclasses override. It
 * sends action and screen analytics tagged "RISK_ASSESSMENT". Its content view moves the scrolling
 * content into a styled card and places a disclaimer footer button below it.
 */
package com.bridezo.pcapandroid.pwpersonalstrategy.ui.riskassessment

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.lifecycle.ViewModelProvider

import app.helpers.ButtonUtils
import app.helpers.TextFormatter
import app.helpers.ThemeColors
import app.helpers.getViewDoubleUnit
import app.helpers.getViewTripleUnit
import app.helpers.getViewFivefoldUnit
import resources.R
import app.resources2.StringResourceIds
import app.analytics2.AnalyticsTracker
import com.bridezo.pcapandroid.core.ui.PCStyledCardView
import com.bridezo.pcapandroid.core.ui.component.PWFooterButtonsView
import com.bridezo.pcapandroid.core.ui.component.data.PWFooterButtonData
import com.bridezo.pcapandroid.core.ui.contentview.PCContentView
import com.bridezo.pcapandroid.core.ui.contentview.PCContentViewFragment
import com.bridezo.pcapandroid.core.ui.contentview.PCContentViewModel
import com.bridezo.pcapandroid.core.ui.messages.ActionButton

open class RiskAssessmentContentViewFragment : PCContentViewFragment() {

    /**
     * Assigned in createViewModel; reading it before that call throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mViewModel: RiskAssessmentViewModel

    override fun createViewModel(): PCContentViewModel {
        // Using the activity as the owner returns the same instance RiskAssessmentActivity
        // observes, so every step reads and writes one shared state.
        mViewModel = ViewModelProvider(requireActivity()).get(RiskAssessmentViewModel::class.java)
        return mViewModel
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // Group 0, id menu_accept, order Menu.CATEGORY_CONTAINER; the title comes from
        // getOptionsMenuResId so subclasses can relabel the button.
        val item = menu.add(0, R.id.menu_accept, Menu.CATEGORY_CONTAINER, getOptionsMenuResId())
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
    }

    /**
     * Defaults to the "next" label; override to change it.
     */
    open fun getOptionsMenuResId(): Int {
        return TextFormatter.resolveStringRes(StringResourceIds.btn_next)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        // The value returned by super is not used; the base class's rootView is themed and
        // returned instead.
        val rootView = this.rootView
        rootView.setBackgroundColor(ThemeColors.getInverseSurface())
        return rootView
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The accept item is consumed here by returning true; every other item goes to the default
        // handling.
        if (item.itemId == R.id.menu_accept) {
            onSubmit()
            return true
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * No-op by default, so the accept button does nothing unless a subclass overrides this.
     */
    open fun onSubmit() {

    }

    override fun sendActionAnalytics(resId: Int?) {
        // A null resource id sends nothing; otherwise the resolved string is tracked as the action
        // name.
        if (null != resId) {
            AnalyticsTracker.getInstance().trackAction(requireActivity(), TextFormatter.getResourceString(resId), null, "RISK_ASSESSMENT", null)
        }
    }

    override fun sendMixpanelEvent() {
        val riskAssessmentScreen = RiskAssessmentViewModel.getRiskAssessmentScreen(viewModel.screen)
        // Only RANGE, LOSSRECOVERY and ASSESSMENT map to event names. Any other screen, such as
        // EXPERIENCE, yields null and sends no event.
        val screen = when (riskAssessmentScreen) {
            RiskAssessmentViewModel.RiskAssessmentScreen.RANGE -> "Portfolio Range"
            RiskAssessmentViewModel.RiskAssessmentScreen.LOSSRECOVERY -> "Portfolio Loss and Recovery"
            RiskAssessmentViewModel.RiskAssessmentScreen.ASSESSMENT -> "Risk Tolerance Result"
            else -> null
        }

        if (null != screen) {
            AnalyticsTracker.trackEventWithSource(context, screen, "RISK_ASSESSMENT", null)
        }
    }

    //This view wraps the PCContentView with a disclaimer button
    open class RiskAssessmentContentView(context: Context) : PCContentView(context) {
        /**
         * If scrollingContentLayout has no ViewGroup parent, the layout is left unchanged.
         */
        init {
            val parent = scrollingContentLayout.parent as? ViewGroup

            if (parent != null) {
                parent.setBackgroundColor(ThemeColors.getInverseSurface())
                // The layout must leave its parent before cardView.addView, because an Android
                // view can have only one parent and adding it again would throw
                // IllegalStateException.
                parent.removeView(scrollingContentLayout)

                val contentLayoutParams = LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
                // Gives the content a double-unit gap above it inside the card.
                contentLayoutParams.setMargins(0,this.getViewDoubleUnit(), 0, 0)

                scrollingContentLayout.setLayoutParams(contentLayoutParams)


                val cardView = PCStyledCardView(context)
                val cardViewLayoutParams = ViewGroup.MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
                // Double-unit margins on the left, top and right, with none at the bottom, so the
                // footer button's own top margin sets the gap below the card.
                cardViewLayoutParams.setMargins(cardView.getViewDoubleUnit(), cardView.getViewDoubleUnit(), cardView.getViewDoubleUnit(), 0)
                cardView.layoutParams = cardViewLayoutParams
                cardView.addView(scrollingContentLayout)

                val footerButtonContainer = PWFooterButtonsView(context)
                footerButtonContainer.bind(listOf(PWFooterButtonData(TextFormatter.getResourceString(StringResourceIds.disclaimer),  {
                    // The disclaimer opens only when the view's context is an Activity; with any
                    // other context the button does nothing.
                    if (context is Activity) {
                        RiskAssessmentUtils.viewRiskAssessmentDisclaimer(context)
                    }
                })))

                val footerButtonContainerLayoutParams = ViewGroup.MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
                // Double-unit side margins, a triple-unit top margin and a fivefold-unit bottom
                // margin.
                footerButtonContainerLayoutParams.setMargins(footerButtonContainer.getViewDoubleUnit(), footerButtonContainer.getViewTripleUnit(), footerButtonContainer.getViewDoubleUnit(), footerButtonContainer.getViewFivefoldUnit())
                footerButtonContainer.setLayoutParams(footerButtonContainerLayoutParams)
                footerButtonContainer.setPadding(0, 0, 0, 0)

                val wrapperLayout = LinearLayout(context)
                wrapperLayout.orientation = LinearLayout.VERTICAL
                wrapperLayout.layoutParams = ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)

                wrapperLayout.addView(cardView)
                wrapperLayout.addView(footerButtonContainer)
                // The wrapper is appended after the parent's remaining children, so the card and
                // footer appear below whatever is already there.
                parent.addView(wrapperLayout)

                // Starts with a top padding and no bottom padding; addAction adds the bottom
                // padding once an action exists.
                actionsLayout.setPadding(actionsLayout.paddingLeft, actionsLayout.getViewDoubleUnit(), actionsLayout.paddingRight, 0)
            }
        }

        override fun addAction(text: String?, uri: Uri?, resId: Int, style: ButtonUtils.ButtonStyleType?, actionListener: OnClickListener?): ActionButton {
            val result = super.addAction(text, uri, resId, style, actionListener)
            // Bottom padding is applied only after an action is added, so an empty actions row has
            // no space below it.
            actionsLayout.setPadding(actionsLayout.paddingLeft, actionsLayout.getViewDoubleUnit(), actionsLayout.paddingRight, actionsLayout.getViewDoubleUnit())
            return result
        }
    }

    override fun createContentView() {
        // The activity is passed as the context so the disclaimer button's Activity check
        // succeeds.
        this.contentView = RiskAssessmentContentView(requireActivity())
    }
}
