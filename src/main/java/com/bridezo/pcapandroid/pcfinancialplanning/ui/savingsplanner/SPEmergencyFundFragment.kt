/*
 * Shows the emergency fund detail screen: a chart, a button that may be hidden and a monthly
 * budget link, all fed from an activity-scoped SPEmergencyFundViewModel. setupResourceView and
 * setupSummary build the chart and the button and store them in lateinit fields. updateUI then
 * fills them from the view model's resource data. Tapping the chart title opens the accounts
 * screen for a result, and onActivityResult asks the view model to reload only when that screen
 * reports a change.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.ui.savingsplanner

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider

import com.bridezo.pcapandroid.core.manager.BaseAppRouterManager
import com.bridezo.pcapandroid.core.ui.ActivityRequestCode
import com.bridezo.pcapandroid.core.ui.BaseToolbarActivity
import com.bridezo.pcapandroid.core.ui.TimeoutToolbarActivity
import com.bridezo.pcapandroid.core.ui.spending.SetTargetSpendingFragment
import com.bridezo.peacock.plot.datapoint.PCDataPoint

import app.core.DrawableHelper
import app.core.ViewUtils2
import app.helpers.ButtonUtils
import app.helpers.TextFormatter
import app.helpers.ThemeColors
import app.referral.ReferralNavigator
import app.resources2.DimenIds
import app.resources2.DrawableIds
import app.resources.ResourceIds

open class SPEmergencyFundFragment : SPDetailBaseFragment() {

    /**
     * Set in setupResourceView, while button is set in setupSummary. updateUI reads both, so it
     * must run after those two methods or it throws UninitializedPropertyAccessException.
     */
    private lateinit var chartView: SPEmergencyFundChart
    private lateinit var button: Button

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only results for UPDATE_VALUE that come back with RESULT_OK are handled, so a cancelled
        // screen leaves the data as it is.
        if (requestCode == ActivityRequestCode.UPDATE_VALUE.ordinal && resultCode == Activity.RESULT_OK) {
            // A missing intent or missing extra counts as false, and then no reload happens.
            val isUpdated: Boolean = data?.getBooleanExtra(SPEmergencyFundAccountsFragment::class.java.simpleName, false) ?: false
            // The cast relies on initializeModel returning an SPEmergencyFundViewModel.
            if (isUpdated) {
                (mViewModel as SPEmergencyFundViewModel).updateData()
            }
        }
    }

    override fun setupResourceView() {
        val rootParent = rootContainer
        val titleRes = TextFormatter.resolveStringRes(ResourceIds.emergency_fund_title)
        val titleClickListener = object : ClickableSpan() {
            override fun onClick(view: View) {
                // Opens SPEmergencyFundAccountsFragment for a result, and that result returns
                // through onActivityResult above.
                TimeoutToolbarActivity.displayFragmentForResult(this@SPEmergencyFundFragment, SPEmergencyFundAccountsFragment::class.java, TimeoutToolbarActivity.softInputMode(true), Bundle(), SPEmergencyFundAccountsFragment::class.java.simpleName)
            }
        }
        val titleIcon = DrawableHelper.applyTint(ContextCompat.getDrawable(requireContext(), DrawableIds.ic_action_edit), ThemeColors.getHeaderTint())
        val chartView = SPEmergencyFundChart(requireContext(), titleRes, titleClickListener, titleIcon)
        // The width fills the parent, and the height comes from the debt_paydown_chart_height
        // dimension.
        chartView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewUtils2.getDimensionPixels(requireContext(), DimenIds.debt_paydown_chart_height))
        rootParent.addView(chartView)
        this.chartView = chartView
    }

    override fun setupSummary() {
        super.setupSummary()
        val button = ButtonUtils.createStyledButton(context, TextFormatter.resolveStringRes(ResourceIds.emergency_fund_button_text), ButtonUtils.ButtonStyleType.BUTTON_STYLE_TYPE_POSITIVE, true)
        ButtonUtils.applyDefaultMargins(button, true, false)
        // Stays hidden until updateUI finds showButton set in the resource data.
        button.visibility = View.GONE
        // If the router is not a ReferralNavigator, the as? cast yields null and the tap does
        // nothing.
        button.setOnClickListener {
            (BaseAppRouterManager.getInstance() as? ReferralNavigator)?.goToPCBFundAccount(activity as BaseToolbarActivity?, -1, "SOURCE_SAVING_PLANNER_PAGE")
        }
        rootContainer.addView(button)
        this@SPEmergencyFundFragment.button = button
    }

    override fun updateUI() {
        super.updateUI()
        val resourceData = (this.mViewModel as SPEmergencyFundViewModel).getResourceData()
        // When the view model has no resource data yet, the chart, the button and the label keep
        // their previous state.
        resourceData?.let { currentResourceData ->
            chartView.setLegendValue(currentResourceData.cashInBankAccounts, currentResourceData.targetEmergencyFund)
            val chartPoints: List<PCDataPoint> = currentResourceData.dataPointList
            // Passes both bounds of the target range, and the chart builds its target annotation
            // from them.
            chartView.updateChart(chartPoints, currentResourceData.targetEmergencyFundFrom, currentResourceData.targetEmergencyFundTo)

            button.visibility = if(currentResourceData.showButton) View.VISIBLE else View.GONE

            val budgetLabel = TextFormatter.getString(ResourceIds.monthly_budget)
            // A new span is built on every update. It opens the target spending screen without
            // asking for a result, so changes made there do not come back through
            // onActivityResult.
            chartView.setMonthlyBudgetLabel(budgetLabel, currentResourceData.targetSpending, object : ClickableSpan() {
                override fun onClick(widget: View) {
                    TimeoutToolbarActivity.displayFragment(requireContext(), SetTargetSpendingFragment::class.java, TimeoutToolbarActivity.softInputMode(true), Bundle())
                }
            })
        }
    }

    override fun initializeModel(): SPDetailBaseViewModel {
        // Scoped to the activity, so every fragment in the same activity gets the same view model
        // instance.
        return ViewModelProvider(requireActivity()).get(SPEmergencyFundViewModel::class.java)
    }
}
