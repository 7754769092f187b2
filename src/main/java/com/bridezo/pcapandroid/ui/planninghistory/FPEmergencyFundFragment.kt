/*
 * Builds one emergency fund chart from a planning history snapshot whose result must be an
 * EmergencySavingsHistory, or the cast throws. The header shows a target legend at the bottom left
 * and the target range at the bottom right. The chart is then fed the cash-in-bank history.
 */
package com.bridezo.pcapandroid.ui.planninghistory

import android.view.View
import android.view.ViewGroup
import com.bridezo.pcapandroid.R
import com.bridezo.pcapandroid.pcfinancialplanning.model.financialroadmap.EmergencySavingsHistory
import com.bridezo.pcapandroid.pcfinancialplanning.ui.savingsplanner.EmergencyFundChart
import xc.CurrencyFormatter
import cd.DensityUtils
import ub.StringResources
import java.util.Locale

class FPEmergencyFundFragment : FPPlanningHistoryDetailBaseFragment() {

    override fun createDefaultBodylayout(): View? {
        val emergencyFundChart = EmergencyFundChart(context!!, StringResources.getStringResourceId(R.string.emergency_fund_title))
        // The fixed height adds the chart and header dimension resources, e.g. 300 px plus 48 px
        // gives 348 px.
        val height = DensityUtils.getDimensionPixelSize(activity, R.dimen.planning_history_chart_size) +
                DensityUtils.getDimensionPixelSize(activity, R.dimen.planning_history_chart_header_size)
        emergencyFundChart.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, height)
        // Top padding is the content padding less half the small padding, e.g. 24 and 8 give 20.
        emergencyFundChart.setPadding(0, mContentPadding - mSmallPadding / 2, 0, 0)

        emergencyFundChart.chartHeaderView.setHeaderTextView(
                emergencyFundChart.chartHeaderView.bottomLeftTextView,
                StringResources.getResourceString(R.string.emergency_fund_target_legend), null)
        val emergencyFundHistory = planningHistory.snapshot.result as EmergencySavingsHistory
        // Both bounds are formatted as currency with zero fraction digits and joined by a spaced
        // dash. Locale.US applies only to String.format, not to the currency text.
        val targetRangeStr = String.format(Locale.US, "%1\$s - %2\$s",
                CurrencyFormatter.formatCurrency(emergencyFundHistory.emergencyFundTargetFrom.toDouble(), true, false, 0),
                CurrencyFormatter.formatCurrency(emergencyFundHistory.emergencyFundTargetTo.toDouble(), true, false, 0))
        emergencyFundChart.chartHeaderView.setHeaderTextView(
                emergencyFundChart.chartHeaderView.bottomRightTextView, targetRangeStr, null)
        emergencyFundChart.updateData(emergencyFundHistory.cashInBankAccountsHistories)

        return emergencyFundChart
    }
}
