/*
 * Rows come from the chart data passed to updateData. The x values of the first series set the
 * years, one row per year, and the other series are read at the same position. onBindViewHolder
 * recomputes each row's texts, bars, icon visibility and click handlers from that data and from
 * the age fields the owner sets. getYearForPosition and positionForYear convert between row
 * positions and years. Clicks go out through the two function properties, which do nothing until
 * they are replaced.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.ui.smartwithdrawal

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import app.core.NumberFormatUtils
import app.helpers.Dimens
import app.helpers.TextFormatter
import app.resources.ResourceIds
import com.bridezo.pcapandroid.core.ui.defaults.DefaultRecyclerViewAdapter
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView
import com.bridezo.peacock.plot.datapoint.PCDataPoint

/**
 * The smart-withdrawal overview's yearly breakdown: one row per plotted year with its income bar
 * (income and portfolio withdrawal) and spending bar (spending and taxes), the active goals as
 * icons, and the year's ages. The retirement-age row carries a takeaway that opens the retirement
 * planner; a row tap opens that year's deep dive.
 */
class SWOverviewBreakdownAdapter(private val context: Context) : DefaultRecyclerViewAdapter() {
    /**
     * Receives the tapped row's year, not its position.
     */
    var onItemClickListener: (Long) -> Unit = {}
    var onStartRP: () -> Unit = {}
    /**
     * Ages at the chart's start year; a start spouse age of 0 or less selects the single-person
     * label.
     */
    var retirementAge = 0
    var startAge = 0
    var startSpouseAge = 0
    private var data: PCSWChartData? = null
    private var years: List<Long> = emptyList()

    /** Series order as SmartWithdrawalCharts.buildChartData adds them: spending, taxes, income, withdrawal. */
    private fun series(index: Int): List<PCDataPoint> = data?.chartSeries?.getOrNull(index) ?: emptyList()

    /**
     * Null when the series or the position is missing, so a short series simply drops out of a
     * row's sums.
     */
    private fun point(index: Int, position: Int): PCDataPoint? = series(index).getOrNull(position)

    fun updateData(newData: PCSWChartData) {
        data = newData
        // Years come from series 0 only, so a longer series is cut to series 0's length. No notify
        // call is made here; the owner refreshes the list after updating.
        years = series(0).map { it.x }
    }

    /**
     * Negative positions read as 0 and positions past the end as the last year, and with no years
     * the result is 0. For years 2030 and 2031, -1 gives 2030 and 5 gives 2031.
     */
    fun getYearForPosition(position: Int): Long = years.getOrElse(position.coerceAtLeast(0)) { years.lastOrNull() ?: 0L }

    /**
     * A year not in the list maps to position 0, the same as the first year.
     */
    fun positionForYear(year: Long): Long = years.indexOf(year).coerceAtLeast(0).toLong()

    override fun getItemCount(): Int = years.size

    override fun getItemViewType(position: Int): Int = 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val padding = Dimens.getBaseUnit(context)
        val row = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding, padding, padding, padding)
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        val holder = SWOverviewViewHolder(row)
        holder.clickableArea = row
        holder.description = DefaultTextView(context).also { row.addView(it) }
        val icons = LinearLayout(context).also { row.addView(it) }
        holder.rothIcon = DefaultTextView(context).apply { text = "Roth" }.also { icons.addView(it) }
        holder.rmdView = DefaultTextView(context).apply { text = TextFormatter.getString(ResourceIds.sw_rmd_begins) }.also { icons.addView(it) }
        holder.harvestingIcon = DefaultTextView(context).apply { text = TextFormatter.getString(ResourceIds.sw_withdrawal_takeaway_harvesting) }.also { icons.addView(it) }
        holder.incomeValue = DefaultTextView(context).also { row.addView(it) }
        // Both bars are full width and four base units tall.
        holder.incomeBar = PCSWBreakdownBarChart(context).also { row.addView(it, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, padding * 4)) }
        holder.spendingValue = DefaultTextView(context).also { row.addView(it) }
        holder.spendingBar = PCSWBreakdownBarChart(context).also { row.addView(it, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, padding * 4)) }
        holder.takeawayTextView = DefaultTextView(context)
        // The takeaway view and its text view are one and the same DefaultTextView.
        holder.takeawayView = holder.takeawayTextView.also { row.addView(it) }
        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val h = holder as SWOverviewViewHolder
        // Without data the holder is left as it was last bound.
        val chart = data ?: return
        val year = years[position]
        // Ages come from the offset to the chart's start year. With start year 2030, startAge 60
        // and a spouse starting at 58, the year 2035 gives ages 65 and 63.
        val offset = (year - chart.startYear).toInt()
        val age = startAge + offset
        h.description.text = if (startSpouseAge > 0) {
            TextFormatter.getFormattedString(ResourceIds.sw_chart_year_label, year, age, startSpouseAge + offset)
        } else {
            TextFormatter.getFormattedString(ResourceIds.sw_chart_year_label_single, year, age)
        }
        // The income bar uses series 2 and 3, and the spending bar uses series 0 and 1, matching
        // the order noted on series.
        val income = listOfNotNull(point(2, position), point(3, position))
        val spending = listOfNotNull(point(0, position), point(1, position))
        // Both bars of every row share one scale: the largest yearly total of either side.
        val max = years.indices.maxOfOrNull { i ->
            maxOf(listOfNotNull(point(2, i), point(3, i)).sumOf { it.y }, listOfNotNull(point(0, i), point(1, i)).sumOf { it.y })
        }?.takeIf { it > 0 } ?: 1.0
        // The shared max above falls back to 1.0 when there are no years or no yearly total is
        // positive; the bars get the screen width in pixels.
        val width = context.resources.displayMetrics.widthPixels.toDouble()
        h.incomeValue.text = NumberFormatUtils.formatCurrency(income.sumOf { it.y }, true, false, 0)
        // The spending sum is shown negated: a sum of -4,000 is formatted from 4,000.
        h.spendingValue.text = NumberFormatUtils.formatCurrency(-spending.sumOf { it.y }, true, false, 0)
        // Events are looked up by INCOME or EXPENSE followed by the year, such as INCOME2035; a
        // year with no entry gets an empty list.
        h.incomeBar.updateChart(income, max, width, chart.yearlyEvents?.get("INCOME$year") ?: emptyList())
        h.spendingBar.updateChart(spending, max, width, chart.yearlyEvents?.get("EXPENSE$year") ?: emptyList())
        // The RMD label shows only in the year that equals either RMD year.
        h.rmdView.visibility = if (year == chart.myRMDYear || year == chart.spouseRMDYear) View.VISIBLE else View.GONE
        // The Roth and harvesting icons can appear only on the first row, the first plotted year.
        h.rothIcon.visibility = if (position == 0 && (chart.rothConversion || chart.rothConversionLegacy)) View.VISIBLE else View.GONE
        h.harvestingIcon.visibility = if (position == 0 && chart.taxHarvesting) View.VISIBLE else View.GONE
        // Only the row whose computed age equals retirementAge shows the takeaway; rows are
        // recycled, so the else branch must hide it again.
        if (age == retirementAge) {
            h.takeawayView.visibility = View.VISIBLE
            h.takeawayTextView.text = TextFormatter.getFormattedString(ResourceIds.sw_retirement_age, year, age)
            h.takeawayView.setOnClickListener { onStartRP() }
        } else {
            h.takeawayView.visibility = View.GONE
        }
        // Set on every bind because a recycled row takes a new year; the lambda captures this
        // row's year.
        h.clickableArea.setOnClickListener { onItemClickListener(year) }
    }
}
