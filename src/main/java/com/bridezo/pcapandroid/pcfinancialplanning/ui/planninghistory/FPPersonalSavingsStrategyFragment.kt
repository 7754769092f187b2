/*
 * Renders a personal savings strategy detail from a planning-history snapshot. Its input is cast
 * to SavingsPlannerInput and its result to CashFlowPlannerResult. createDefaultBodylayout assigns
 * both to lateinit fields, then stacks a range header, an arc chart of year-to-date savings
 * against target, a caption built from the history message, and a list of per-account savings
 * goals. createChartView and getDataList read those fields. They must run only after the two
 * assignments, or Kotlin throws for the uninitialized property. getDescriptionContent reads only
 * the planning-history message and joins its second takeaway with its first footer.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.ui.planninghistory

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core.NumberFormatUtils
import app.core.ViewUtils2
import app.helpers.TextFormatter
import app.helpers.TextStyles
import app.helpers.ThemeColors
import app.helpers.ViewHelper
import app.resources.ResourceIds
import axis.AxisAlignment
import chart.style.ColorStyle
import com.bridezo.pcapandroid.core.ui.chart.ChartHeaderView
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView
import com.bridezo.pcapandroid.core.ui.widget.PCChickletListItemData
import com.bridezo.pcapandroid.core.ui.widget.PCChickletListItemDataAdapter
import com.bridezo.pcapandroid.core.ui.widget.PCDividerItemDecoration
import com.bridezo.pcapandroid.pcfinancialplanning.model.savingsplanner.CashFlowPlannerResult
import com.bridezo.pcapandroid.pcfinancialplanning.model.savingsplanner.SavingsPlannerAccountInfo
import com.bridezo.pcapandroid.pcfinancialplanning.model.savingsplanner.SavingsPlannerInput
import com.bridezo.pcapandroid.pwfinancialroadmap.ui.planninghistory.FPPlanningHistoryDetailBaseFragment
import com.bridezo.peacock.chart.ArcChart
import com.bridezo.peacock.plot.dataseries.CircleSeries
import java.util.Locale
import kotlin.math.max

class FPPersonalSavingsStrategyFragment : FPPlanningHistoryDetailBaseFragment() {
    /**
     * Both fields are set at the start of createDefaultBodylayout, before any helper that reads
     * them is called.
     */
    private lateinit var savingsPlannerInput: SavingsPlannerInput
    private lateinit var cashFlowPlanner: CashFlowPlannerResult

    override fun createDefaultBodylayout(): View {
        savingsPlannerInput = planningHistory.snapshot.input as SavingsPlannerInput
        cashFlowPlanner = planningHistory.snapshot.result as CashFlowPlannerResult
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            // FOCUS_BLOCK_DESCENDANTS keeps the child views from receiving focus.
            descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
            addView(ChartHeaderView(requireContext()).apply {
                layoutParams = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT)
                // Vertical padding is the content padding less half the small padding. For
                // example, content 16 and small 8 give 12 above and below.
                setPadding(0, mContentPadding - mSmallPadding / 2, 0, mContentPadding - mSmallPadding / 2)

                setHeaderTextView(topLeftTextView, TextFormatter.getResourceString(ResourceIds.retirement_savings), TextFormatter.getResourceString(ResourceIds.retirement_savings_saved_info))

                setHeaderTextView(
                        bottomLeftTextView,
                        TextFormatter.getResourceString(ResourceIds.planning_history_retirement_savings_recommended),
                        null)

                // If either bound of the needed-savings range is zero or negative, the header
                // shows "$0". Otherwise both amounts are formatted and joined as "from-to/yr", for
                // example 5000 and 8000 give the two formatted amounts separated by a dash.
                val str = when {
                    cashFlowPlanner.annualSavingsNeededFrom <= 0.0 -> {
                        "$0"
                    }
                    cashFlowPlanner.annualSavingsNeededTo <= 0.0 -> {
                        "$0"
                    }
                    else -> {
                        val currencyFrom = NumberFormatUtils.formatCurrency(cashFlowPlanner.annualSavingsNeededFrom, true, false, 0)
                        val currencyTo = NumberFormatUtils.formatCurrency(cashFlowPlanner.annualSavingsNeededTo, true, false, 0)
                        String.format(Locale.US, "%1\$s-%2\$s/yr", currencyFrom, currencyTo)
                    }
                }
                setHeaderTextView(
                        bottomRightTextView,
                        str,
                        null)
            })
            addView(createChartView())

            addView(DefaultTextView(context).apply {
                TextStyles.styleSecondaryCaption(this)
                layoutParams = FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT)
                text = getDescriptionContent()
                setPadding(mSmallPadding, mContentPadding, mSmallPadding, mContentPadding)
            })
            ViewHelper.addDefaultDivider(this)
            addView(createListView())
            ViewHelper.addDefaultDivider(this)
        }
    }

    fun createChartView(): View {
        // Year-to-date savings is the sum of the education and investment cash flows. The arc and
        // the centered label both use this sum.
        val ytdSavings = cashFlowPlanner.ytdCashFlowEducation + cashFlowPlanner.ytdCashFlowInvestment
        val targetSavings = cashFlowPlanner.targetSavings
        return FrameLayout(requireContext()).apply {
            layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewUtils2.dpToPxInt(context, 150))
            setPadding(mSmallPadding, 0, mSmallPadding, 0)


            addView(ArcChart(context).apply {
                layoutParams = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT)
                setArcBackgroundFill(ColorStyle(ThemeColors.getOutlineBase()))
                axis.setPosition(AxisAlignment.PRE)
                axis.setTickCount(1L)
                // The axis is configured from targetSavings and 0.0 with a single tick before the
                // series is added.
                axis.setRange(targetSavings, 0.0, true)
                addDataSeries(CircleSeries(ArcChart::class.simpleName, null, ColorStyle(ThemeColors.getPrimaryBlue()), null).apply {
                    // A negative sum is clamped to 0 for the arc only. The label below still shows
                    // the unclamped value, so a year-to-date total of -200 draws an empty arc but
                    // displays the formatted -200.
                    addValue(max(0.0, ytdSavings))
                })
                // Rendering happens after the axis and the series are set, so the chart is drawn
                // with the full configuration.
                renderChart()
            })

            addView(LinearLayout(context).apply {
                orientation = LinearLayout.VERTICAL
                layoutParams = FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT).apply {
                    // The label column is bottom-centered in the FrameLayout, so it sits inside
                    // the arc over the chart.
                    gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
                }

                setPadding(0, 0, 0, mSmallPadding)
                gravity = Gravity.CENTER_HORIZONTAL

                addView(DefaultTextView(context).apply {
                    layoutParams = FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.WRAP_CONTENT,
                            FrameLayout.LayoutParams.WRAP_CONTENT)
                    TextStyles.styleTitleBoldSecondary(this)
                    setTextColor(ThemeColors.getPrimaryBlue())
                    text = NumberFormatUtils.formatCurrency(ytdSavings, true, false, 0)
                })

                addView(DefaultTextView(context).apply {
                    layoutParams = FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.WRAP_CONTENT,
                            FrameLayout.LayoutParams.WRAP_CONTENT)
                    TextStyles.styleTitleBoldAccent(this)
                    setMediumTextSize()
                    setSubtitleTextColor()
                    // The second label reads "of" followed by the formatted target savings.
                    text = String.format(Locale.US, "of %1\$s", NumberFormatUtils.formatCurrency(targetSavings, true, false, 0))
                })
            })
        }
    }

    fun createListView(): View {
        val inputList = RecyclerView(requireContext()).apply {
            layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            )
            layoutManager = LinearLayoutManager(context)
            addItemDecoration(PCDividerItemDecoration())
        }

        inputList.adapter = PCChickletListItemDataAdapter(getDataList())
        return inputList
    }

    fun getDataList(): ArrayList<PCChickletListItemData> {
        val list: ArrayList<PCChickletListItemData> = ArrayList()
        // Each account returned by getAccountsWithSavings becomes one row. The row holds the firm
        // name, the formatted target savings, the account name and the date, with no color or
        // percentage.
        val accountsWithSavings = savingsPlannerInput.getAccountsWithSavings()
        for (accountSavingsGoal: SavingsPlannerAccountInfo in accountsWithSavings) {
            list.add(PCChickletListItemData(accountSavingsGoal.firmName, NumberFormatUtils.formatCurrency(accountSavingsGoal.targetSavings.value, true, false, 0), accountSavingsGoal.accountName, accountSavingsGoal.date))
        }
        return list
    }

    fun getDescriptionContent(): String {
        val message = planningHistory.message
        val takeaways = message?.takeaways
        // Elvis binds tighter than ">", so the second takeaway is used only when there are at
        // least two; otherwise that part is empty. The first footer is used when footers is
        // non-empty. A null message leaves just the newline. For example, takeaways ["a", "b"]
        // with no footers give "b\n".
        val description = (if (takeaways?.size ?: 0 > 1) takeaways?.get(1) else "") + '\n' + (if (message?.footers?.isNotEmpty() == true) message?.footers?.get(0) else "")
        // Trimming drops the joining newline whenever either part is empty, so "b\n" becomes "b".
        return description.trim()
    }
}
