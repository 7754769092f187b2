/*
 * Turns strategy recommendation projections, monthly taxable gains and account maps into
 * chart-ready data points and flags. Each mapper is a stateless companion function that reads its
 * input once and builds new lists. The only shared state is the mutable strategyManager override,
 * which getOrCreateInstance consults before falling back to the shared GaldeRaManager instance.
 */
package strategy.chart

import app.chart.ChartType
import app.helpers.DateUtils2

import com.bridezo.pcapandroid.core.model.Account
import com.bridezo.pcapandroid.core.model.ProjectionSeriesDataPoint
import com.bridezo.pcapandroid.pwpersonalstrategy.model.StrategyRecommendation
import com.bridezo.pcapandroid.pwpersonalstrategy.model.TaxableGains
import com.bridezo.pcapandroid.pwpersonalstrategy.ui.StrategyReviewReturnNeededChart
import com.bridezo.peacock.plot.datapoint.PCDataPoint

import java.util.Calendar
import java.util.Hashtable

import galdera.GaldeRaManager

class StrategyChartMapper {
    companion object {
        private const val RETURN_NEEDED_ID = "RETURN_NEEDED_ID"
        private const val SHORT_TERM_ID: String = "shortTermSeries"
        private const val LONG_TERM_ID: String = "longTermSeries"
        private const val TOTAL_ID: String = "totalSeries"

        // When set, used instead of the shared GaldeRaManager instance.
        var strategyManager: GaldeRaManager? = null

        /**
         * Produces one point per input point, in the same order, pairing each age with its current
         * value; an empty list gives an empty list.
         */
        fun toActualSeries(seriesData: List<StrategyRecommendation.StrategyRecommendationProjection.StrategyRecommendationProjectionDataPoint>): List<ProjectionSeriesDataPoint> {
            return seriesData.map { dataPoint ->
                ProjectionSeriesDataPoint().apply {
                    age = dataPoint.age
                    value = dataPoint.current
                }
            }
        }

        /**
         * Returns three parallel bar series in the fixed order total, short-term, long-term, so
         * callers must index them in that order.
         */
        fun toGainSeries(data: List<TaxableGains.MonthlyGain>): List<List<PCDataPoint>> {
            val shortTerm = mutableListOf<PCDataPoint>()
            val longTerm = mutableListOf<PCDataPoint>()
            val total = mutableListOf<PCDataPoint>()

            for (gain in data) {
                // The x value is the Calendar.MONTH field of the snapshot date, so snapshots from
                // different years that fall in the same month share an x value.
                val month = parseSnapshotMonth(gain.snapshotDate).toLong()

                // A null gain counts as 0.0. For example, a short-term gain of 100.0 with a null
                // long-term gain gives a total of 100.0 and a long-term point of 0.0.
                val shortTermGains: Double = gain.shortTerm ?: 0.0
                val longTermGains: Double = gain.longTerm ?: 0.0

                val totalPoint = PCDataPoint(ChartType.BAR, TOTAL_ID, month, shortTermGains + longTermGains)
                total.add(totalPoint)

                val shortTermPoint = PCDataPoint(ChartType.BAR, SHORT_TERM_ID, month, gain.shortTerm ?: 0.0)
                shortTerm.add(shortTermPoint)

                val longTermPoint = PCDataPoint(ChartType.BAR, LONG_TERM_ID, month, gain.longTerm ?: 0.0)
                longTerm.add(longTermPoint)
            }

            return listOf(total, shortTerm, longTerm)
        }

        /**
         * Same shape as toActualSeries, but each value comes from the recommended projection
         * instead of the current one.
         */
        fun toRecommendedSeries(seriesData: List<StrategyRecommendation.StrategyRecommendationProjection.StrategyRecommendationProjectionDataPoint>): List<ProjectionSeriesDataPoint> {
            return seriesData.map { dataPoint ->
                ProjectionSeriesDataPoint().apply {
                    age = dataPoint.age
                    value = dataPoint.recommended
                }
            }
        }

        fun toReturnNeededChartData(
                input: StrategyRecommendation.StrategyReviewInput?): StrategyReviewReturnNeededChart.SRRNChartData? {
            // The return-needed projection takes precedence: if it is present, the
            // expected-withdrawal projection is never read.
            input?.returnNeededProjection?.let { projection ->
                val portfolioValue = projection.retirementAmountNeeded
                val percent = projection.returnNeeded
                val dataPoints: List<PCDataPoint> = projection.data.map { datum -> PCDataPoint(ChartType.LINE, RETURN_NEEDED_ID, datum.age.toLong(), datum.value) }
                // The trailing false marks return-needed data, while the withdrawal branch passes
                // true.
                return StrategyReviewReturnNeededChart.SRRNChartData(portfolioValue, percent, dataPoints, false)
            }

            input?.expectedWDProjection?.let { projection ->
                val portfolioValue = projection.portfolioValue
                val withdrawalRate = projection.withdrawalRate
                val dataPoints: List<PCDataPoint> = projection.data.map { datum -> PCDataPoint(ChartType.LINE, RETURN_NEEDED_ID, datum.age.toLong(), datum.value) }
                return StrategyReviewReturnNeededChart.SRRNChartData(portfolioValue, withdrawalRate, dataPoints, true)
            }

            // Reached when the input is null or has neither projection.
            return null
        }

        // Month field of a yyyy-MM-dd snapshot date.
        private fun parseSnapshotMonth(date: String): Int {
            val parsedDate = DateUtils2.parseDateWithUtcFlag(date, "yyyy-MM-dd", false)
            return DateUtils2.getCalendarField(parsedDate, Calendar.MONTH)
        }

        /**
         * The two flags persist across iterations, so the IRA and the investment account may be
         * different accounts. An empty map gives false.
         */
        fun hasRetirementAndInvestmentAccounts(accounts: Hashtable<String, Account>): Boolean {
            var hasIRA = false
            var hasInvestment = false

            for (accountId in accounts.keys) {
                // Entries with null values are skipped, as are closed accounts and accounts that
                // are not on-us.
                val account = accounts[accountId] ?: continue
                if (account.isClosed || !account.isOnUs) continue

                if ("RETIREMENT" == account.accountTypeGroup &&
                        "IRA" == account.accountTypeNew) {
                    hasIRA = true
                }
                if ("INVESTMENT" == account.accountTypeGroup) {
                    hasInvestment = true
                }

                // Returns as soon as both kinds have been seen, without scanning the remaining
                // accounts.
                if (hasIRA && hasInvestment) {
                    return true
                }
            }

            return false
        }

        fun getOrCreateInstance(): GaldeRaManager {
            return strategyManager ?: GaldeRaManager.getInstance()
        }
    }
}
