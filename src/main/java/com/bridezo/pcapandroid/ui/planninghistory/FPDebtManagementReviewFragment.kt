/*
 * Shows the debt management entry of a planning history as a debt paydown chart, with total debt
 * and year-to-date improvement as its header. The snapshot result is read as a DebtPaymentHistory.
 * Each debt history becomes a line data point of its date in milliseconds against its total
 * liabilities, and the header total comes from the last history in the array.
 */
package com.bridezo.pcapandroid.ui.planninghistory

import android.view.View
import android.view.ViewGroup
import xc.CurrencyFormatter
import cd.DensityUtils
import com.bridezo.pcapandroid.R
import com.bridezo.pcapandroid.core.ui.chart.DebtPaydownHeaderChart
import com.bridezo.pcapandroid.pcfinancialplanning.model.savingsplanner.DebtPaymentHistory
import com.bridezo.peacock.plot.datapoint.PCDataPoint
import jd.ChartType
import se.lastIndex

class FPDebtManagementReviewFragment : FPPlanningHistoryDetailBaseFragment() {

    private lateinit var mDebtPaymentHistory: DebtPaymentHistory

    override fun createDefaultBodylayout(): View {
        mDebtPaymentHistory = planningHistory.snapshot.result as DebtPaymentHistory

        val chart = DebtPaydownHeaderChart(context!!)
        // The view height covers both the chart area and its header, so neither is clipped.
        val height: Int = DensityUtils.getDimensionPixelSize(activity, R.dimen.planning_history_chart_size) +
                DensityUtils.getDimensionPixelSize(activity, R.dimen.planning_history_chart_header_size)
        val layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height)

        // The top inset takes half the small padding off the content padding, so 16 and 8 give 12.
        chart.setPadding(0, mContentPadding - mSmallPadding / 2, 0, 0)
        chart.layoutParams = layoutParams

        //totalDebt
        val totalDebt = if (mDebtPaymentHistory.debtHistoriesArray != null) {
                if (mDebtPaymentHistory.debtHistoriesArray.size > 0) {
                    // The last element gives the total, which is the latest balance only when the
                    // array is in date order.
                    val debtHistory = mDebtPaymentHistory.debtHistoriesArray[mDebtPaymentHistory.debtHistoriesArray.lastIndex]
                    debtHistory.totalLiabilities
                } else 0.0
        } else 0.0

          // data for chart
        val chartData = ArrayList<PCDataPoint>()
        // orEmpty turns a null array into an empty chart series rather than an exception.
        for (history in mDebtPaymentHistory.debtHistoriesArray.orEmpty()) {
            chartData.add(PCDataPoint(ChartType.LINE, FPDebtManagementReviewFragment::class.simpleName,
                   history.date().time, history.totalLiabilities))
        }

        // Both header amounts use the same formatting arguments, so they read alike.
        val totalDebtFormatted =
            CurrencyFormatter.formatCurrency(totalDebt, true, false, 0)
        val improvementFormatted =  CurrencyFormatter.formatCurrency(
              mDebtPaymentHistory.ytdCashFlowDebt, true, false, 0
          )

          chart.setData(totalDebtFormatted, improvementFormatted, chartData)
          return chart
      }
  }
