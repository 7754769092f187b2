/*
 * Builds the detail body for a saved savings-plan snapshot. The body holds a header with the
 * recommended yearly savings range, an arc chart of year-to-date savings against the target, a
 * text block from the plan's message, and a list of accounts with their target savings.
 * createDefaultBodylayout first loads the snapshot's input and result into the two lateinit
 * fields. Only then does it call createChartView and createListView, which read those fields, so
 * neither may run before it. Amounts go through CurrencyFormatter with no decimals, and the fixed
 * text patterns use Locale.US.
 */
package com.bridezo.pcapandroid.ui.planninghistory

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import xc.CurrencyFormatter
import cd.DensityUtils

import com.bridezo.pcapandroid.R
import com.bridezo.pcapandroid.core.ui.chart.ChartHeaderView
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView
import com.bridezo.pcapandroid.core.ui.widget.PCChickletListItemData
import com.bridezo.pcapandroid.core.ui.widget.PCChickletListItemDataAdapter
import com.bridezo.pcapandroid.core.ui.widget.PCDividerItemDecoration
import com.bridezo.pcapandroid.pcfinancialplanning.model.savingsplanner.CashFlowPlannerResult
import com.bridezo.pcapandroid.pcfinancialplanning.model.savingsplanner.SavingsPlannerInput
import com.bridezo.peacock.chart.ArcChart
import com.bridezo.peacock.plot.dataseries.DataSeries

import gd.LabelPosition

import hd.ColorFill

import java.util.Locale

import app.helpers.ColorPalette
import ub.DimensionUtils
import ub.StringResources
import ub.ViewStyler

class FPPersonalSavingsStrategyFragment : FPPlanningHistoryDetailBaseFragment() {

    /**
     * Both fields are set only in createDefaultBodylayout from planningHistory.snapshot; reading
     * them before that throws UninitializedPropertyAccessException.
     */
    private lateinit var savingsPlannerInput : SavingsPlannerInput
    private lateinit var cashFlowPlanner : CashFlowPlannerResult

    fun createChartView() : View {
        // Education and investment cash flows are summed into one year-to-date figure. For
        // example, 3,000 education plus 7,000 investment gives 10,000, shown against
        // targetSavings.
        val ytdCashFlowInvestment = cashFlowPlanner.ytdCashFlowEducation + cashFlowPlanner.ytdCashFlowInvestment
        val targetSavings = cashFlowPlanner.targetSavings

        // Assigned inside the FrameLayout's apply block and added as its first child, so the
        // overlay added after it draws on top of the arc.
        var chartView : ArcChart

        val semicirclePieLayout = FrameLayout(requireContext()).apply {
            layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(context, 150))
            setPadding(mSmallPadding, 0, mSmallPadding, 0)
            chartView = ArcChart(context).apply {
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                arcBackgroundFill = ColorFill(ColorPalette.arcBackgroundColor())
                axis.setLabelPosition(LabelPosition.PRE)
                axis.setLabelInterval(1)
                // The axis range is bounded by targetSavings and 0.0, so the single value added
                // below is measured against the target.
                axis.setRange(targetSavings, 0.0, true)

                addDataSeries(DataSeries(ArcChart::class.simpleName, null, ColorFill(ColorPalette.accentColor()), null).apply {
                    // A negative total is drawn as 0 so the arc value never goes below zero. The
                    // label further down still shows the raw sum, so -500 gives an empty arc with
                    // a label showing -500.
                    addValue(Math.max(0.0,ytdCashFlowInvestment))
                })
                renderChart()

            }

            addView(chartView)

            //Overlay
            addView(LinearLayout(context).apply {
                orientation = LinearLayout.VERTICAL
                layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).also {
                    // Centred at the bottom of the chart frame, so the amount and its "of target"
                    // line sit under the middle of the arc.
                    it.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
                }

                setPadding(0, 0, 0, mSmallPadding)
                gravity = Gravity.CENTER_HORIZONTAL

                DefaultTextView(context).apply {
                    layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    ViewStyler.styleChartValue(this)
                    setTextColor(ColorPalette.accentColor())
                    text = CurrencyFormatter.formatCurrency(ytdCashFlowInvestment, true, false, 0)
                    addView(this)

                }

                DefaultTextView(context).apply {
                    layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    ViewStyler.styleChartSubtitle(this)
                    setMediumTextSize()
                    setSubtitleTextColor()
                    // Second line of the overlay: "of " followed by the formatted targetSavings.
                    text = String.format(Locale.US, "of %1\$s",
                        CurrencyFormatter.formatCurrency(targetSavings, true, false, 0))
                    addView(this)
                }

            })
        }

       return semicirclePieLayout

    }

    override fun createDefaultBodylayout(): View? {
        savingsPlannerInput = planningHistory.snapshot.input as SavingsPlannerInput
        cashFlowPlanner = planningHistory.snapshot.result as CashFlowPlannerResult

        return LinearLayout(context).apply {
                orientation = LinearLayout.VERTICAL
                // The container blocks focus for every descendant, the RecyclerView included.
                descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS

                addView(ChartHeaderView(requireContext()).apply {
                    layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

                    // Half of the small padding is taken off the content padding at both top and
                    // bottom.
                    setPadding(0, mContentPadding - mSmallPadding / 2, 0, mContentPadding - mSmallPadding / 2)

                    setHeaderTextView(topLeftTextView, StringResources.getResourceString(R.string.retirement_savings), StringResources.getResourceString(R.string.retirement_savings_saved_info))
                    setHeaderTextView(bottomLeftTextView, StringResources.getResourceString(R.string.planning_history_retirement_savings_recommended), null)

                    // If either end of the range is zero or negative, the whole range shows as
                    // "$0". Otherwise both ends are formatted, so 4,000 and 6,000 give the two
                    // amounts joined by a dash and followed by "/yr".
                    val recommendedSavings = if (cashFlowPlanner.annualSavingsNeededFrom <= 0.0 || cashFlowPlanner.annualSavingsNeededTo <= 0.0)
                        "\$0"
                    else
                        String.format(Locale.US, "%1\$s-%2\$s/yr",
                            CurrencyFormatter.formatCurrency(cashFlowPlanner.annualSavingsNeededFrom, true, false, 0),
                            CurrencyFormatter.formatCurrency(cashFlowPlanner.annualSavingsNeededTo, true, false, 0))
                    setHeaderTextView(bottomRightTextView,recommendedSavings, null)

                })

                // Must come after the header and after the two fields are assigned above, since
                // createChartView reads cashFlowPlanner.
                addView(createChartView())

                DefaultTextView(context).apply {
                    ViewStyler.styleDescription(this)
                    layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    text = getDescriptionContent()
                    setPadding(mSmallPadding, mContentPadding, mSmallPadding, mContentPadding)
                    addView(this)
                }

                DimensionUtils.addDivider(this)

                addView(createListView())

                DimensionUtils.addDivider(this)

            }

    }

    fun getDescriptionContent() : String {
        // The title is the second takeaway and is used only when there are at least two. The
        // footer is the first footer. A missing message or list gives an empty string for that
        // part.
        val title = if (planningHistory.message == null || planningHistory.message.takeaways == null || planningHistory.message.takeaways.size <= 1) "" else planningHistory.message.takeaways[1]
        val footer = if (planningHistory.message == null || planningHistory.message.footers == null || planningHistory.message.footers.isEmpty()) "" else planningHistory.message.footers[0]
        // trim drops the joining newline when one part is empty. No takeaways with footer "F"
        // gives "F", and both parts empty give an empty string.
        return "$title\n$footer".trim()
    }

    fun createListView() : View {
        return RecyclerView(requireContext()).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            layoutManager = LinearLayoutManager(context)

            addItemDecoration(PCDividerItemDecoration())


            // The adapter receives the full account list, which getDataList builds fresh on each
            // call.
            adapter = PCChickletListItemDataAdapter(getDataList())

        }
    }

    fun getDataList() : ArrayList<PCChickletListItemData> {
        val list = ArrayList<PCChickletListItemData>()
        // One row per account, in the order getAccountsWithSavings returns them: firm name as
        // label, formatted target savings as value, account name as description, plus the
        // account's date.
        savingsPlannerInput.getAccountsWithSavings().forEach {
            val label = it.firmName
            val value = CurrencyFormatter.formatCurrency(it.targetSavings.value, true, false, 0)
            val description = it.accountName
            val date = it.getDate()
            val chickletListItemData = PCChickletListItemData(label, value, description, date)
            list.add(chickletListItemData)
        }

        return list
    }
}
