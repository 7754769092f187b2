/*
 * Builds the emergency-fund chart for a planning-history entry. It sizes the chart, puts the
 * target legend in the header's bottom-left and the target range in the bottom-right, then passes
 * the cash-in-bank history to the chart. The snapshot result must be an EmergencySavingsHistory.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.ui.planninghistory

import android.view.View
import android.view.ViewGroup
import app.core.NumberFormatUtils
import app.core.ViewUtils2
import app.helpers.TextFormatter
import app.resources2.DimenIds
import app.resources.ResourceIds
import com.bridezo.pcapandroid.pcfinancialplanning.model.financialroadmap.EmergencySavingsHistory
import com.bridezo.pcapandroid.pcfinancialplanning.ui.savingsplanner.EmergencyFundChart
import com.bridezo.pcapandroid.pwfinancialroadmap.ui.planninghistory.FPPlanningHistoryDetailBaseFragment
import java.util.Locale

class FPEmergencyFundFragment : FPPlanningHistoryDetailBaseFragment() {

    override fun createDefaultBodylayout(): View {
        val chartTitle = TextFormatter.resolveStringRes(ResourceIds.emergency_fund_title)
        val emergencyFundChart = EmergencyFundChart(context!!, chartTitle)
        val chartHeight = ViewUtils2.getDimensionPixels(activity, DimenIds.planning_history_chart_size)
        val chartHeaderHeight = ViewUtils2.getDimensionPixels(activity, DimenIds.planning_history_chart_header_size)
        // The height is the chart size plus the header size from dimension resources. The top
        // padding matches the debt chart: content padding minus half the small padding.
        val params = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                chartHeight + chartHeaderHeight)
        emergencyFundChart.setPadding(0, mContentPadding - mSmallPadding / 2, 0, 0)
        emergencyFundChart.layoutParams = params

        emergencyFundChart.chartHeaderView.setHeaderTextView(emergencyFundChart.chartHeaderView.bottomLeftTextView,
                TextFormatter.getResourceString(ResourceIds.emergency_fund_target_legend), null)

        // The cast throws ClassCastException if the snapshot holds another result type.
        val emergencyHistory = planningHistory.snapshot.result as EmergencySavingsHistory

        // The two targets become doubles for formatCurrency and are joined as "A - B"; for
        // example, 5000 and 10000 give their formatted amounts around " - ". Locale.US fixes the
        // pattern.
        emergencyFundChart.chartHeaderView.setHeaderTextView(emergencyFundChart.chartHeaderView.bottomRightTextView,
                String.format(Locale.US, "%1\$s - %2\$s",
                        NumberFormatUtils.formatCurrency(emergencyHistory.emergencyFundTargetFrom.toDouble(), true, false, 0),
                        NumberFormatUtils.formatCurrency(emergencyHistory.emergencyFundTargetTo.toDouble(), true, false, 0)), null)

        // The chart plots cashInBankAccountsHistories, while the header above shows only the
        // legend and target range.
        emergencyFundChart.updateData(emergencyHistory.cashInBankAccountsHistories)

        return emergencyFundChart
    }
}
