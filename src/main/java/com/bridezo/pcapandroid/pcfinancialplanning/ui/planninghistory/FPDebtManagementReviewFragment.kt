/*
 * Builds the chart body for a debt-paydown planning-history entry. It casts the snapshot result
 * from the base fragment to a debt payment history and plots each entry's total liabilities
 * against its date on a line chart. The chart header shows the last entry's total and the
 * year-to-date debt cash flow as currency. All of this happens in one pass of
 * createDefaultBodylayout, which also keeps the cast result in a field.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.ui.planninghistory

import android.view.View
import android.view.ViewGroup
import app.chart.ChartType
import app.core.NumberFormatUtils
import app.core.ViewUtils2
import app.resources2.DimenIds
import com.bridezo.pcapandroid.core.ui.chart.DebtPaydownHeaderChart
import com.bridezo.pcapandroid.pcfinancialplanning.model.savingsplanner.DebtPaymentHistory
import com.bridezo.pcapandroid.pwfinancialroadmap.ui.planninghistory.FPPlanningHistoryDetailBaseFragment
import com.bridezo.peacock.plot.datapoint.PCDataPoint

class FPDebtManagementReviewFragment : FPPlanningHistoryDetailBaseFragment() {
    private lateinit var mDebtPaymentHistory: DebtPaymentHistory

    override fun createDefaultBodylayout() : View {
        // The cast throws ClassCastException if the snapshot result is any other type, so this
        // fragment suits only debt-payment snapshots.
        mDebtPaymentHistory = planningHistory.snapshot.result as DebtPaymentHistory

        val dataChart = DebtPaydownHeaderChart(context!!)
        val chartHeight = ViewUtils2.getDimensionPixels(activity, DimenIds.planning_history_chart_size)
        val chartHeaderHeight = ViewUtils2.getDimensionPixels(activity, DimenIds.planning_history_chart_header_size)
        // The height is the chart size plus the header size, both taken from dimension resources,
        // so the header does not shrink the plot area.
        val params = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                chartHeight + chartHeaderHeight)
        // The top padding is the content padding minus half the small padding; for example, 16 and
        // 8 give 12.
        dataChart.setPadding(0, mContentPadding - mSmallPadding / 2, 0, 0)
        dataChart.layoutParams = params


        // chart content
        var totalDebtAmt = 0.0
        // The headline total is the last array entry's totalLiabilities. A null or empty array
        // leaves it at 0.0.
        if (mDebtPaymentHistory.debtHistoriesArray != null)
            totalDebtAmt =
                    if (mDebtPaymentHistory.debtHistoriesArray.size > 0)
                        mDebtPaymentHistory.debtHistoriesArray[mDebtPaymentHistory.debtHistoriesArray.lastIndex].totalLiabilities
                    else 0.0

        val dataPoints = ArrayList<PCDataPoint>()

        // orEmpty() turns a null array into an empty chart rather than a crash. Each point takes
        // date().getTime() as its x value.
        for (curDebtHist in mDebtPaymentHistory.debtHistoriesArray.orEmpty()) {
            dataPoints.add(
                    PCDataPoint(ChartType.LINE,
                    FPDebtManagementReviewFragment::class.simpleName,
                    curDebtHist.date().getTime(),
                    curDebtHist.totalLiabilities))
        }
        dataChart.setData(NumberFormatUtils.formatCurrency(totalDebtAmt, true, false, 0),
                NumberFormatUtils.formatCurrency(mDebtPaymentHistory.ytdCashFlowDebt, true, false, 0),
                dataPoints)

        return dataChart
    }
}
