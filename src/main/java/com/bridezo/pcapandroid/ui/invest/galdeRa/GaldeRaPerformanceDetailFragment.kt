/*
 * Shows a performance chart for one account, built from GaldeRaManager's index series. Its header
 * gives either the account's summary for the selected date range or the value at a chosen point.
 * The fragment is its own chart delegate and y-axis label delegate, so plotting, selection and
 * axis text all run through it. A loader overlay follows the manager's loading flag: the fragment
 * listens for property changes between onResume and onPause and redraws the chart when loading
 * ends. A footer button opens a FAQ PDF when the device is connected.
 */
package com.bridezo.pcapandroid.ui.invest.galdeRa

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import chartaxis.AxisDataLabelDelegate
import chartaxis.AxisLabelMode
import chartaxis.ChartAxis
import com.bridezo.pcapandroid.R
import com.bridezo.pcapandroid.core.manager.DateRangeSelectionManager
import com.bridezo.pcapandroid.core.model.DateRangeType
import com.bridezo.pcapandroid.core.ui.component.PWFooterButtonsView
import com.bridezo.pcapandroid.core.ui.component.data.PWFooterButtonData
import com.bridezo.pcapandroid.core.ui.phone.invest.portfolio.PortfolioDetailFragment
import com.bridezo.pcapandroid.core.ui.widget.PCLoaderView
import com.bridezo.pcapandroid.manager.GaldeRaManager
import com.bridezo.peacock.chart.Chart
import com.bridezo.peacock.chart.XYChartDelegate
import com.bridezo.peacock.plot.datapoint.PCDataPoint
import com.bridezo.peacock.plot.dataseries.DataSeries2
import ub.DateFormatter
import java.beans.PropertyChangeEvent
import tb.DateFormatUtils
import tb.NetworkUtils
import tb.ChartUtils
import tb.ResourceStrings
import app.helpers.ThemeColors
import util.FileDownloader
import util.DocumentOpener
import chartdata.DataList
import xc.CurrencyFormatter
import analytics.AccountNavigator

class GaldeRaPerformanceDetailFragment : PortfolioDetailFragment(), XYChartDelegate, AxisDataLabelDelegate {
    private lateinit var mLoaderView: PCLoaderView

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // The selector is tied to STRATEGY_PERFORMANCE, the same range type that
        // xyChartDidSelectDataPoints reads back to label the header.
        addDateSelector(menu, DateRangeType.STRATEGY_PERFORMANCE)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        val footerButton = PWFooterButtonsView(requireContext()).apply {
            bind(
                listOf(
                    PWFooterButtonData(ResourceStrings.getResourceString(R.string.menu_faq)) {
                        // Nothing to download while disconnected
                        if (NetworkUtils.disconnectedDialog(requireContext()))
                            return@PWFooterButtonData
                        downloadPerformancePdf()
                    }
                )
            )
        }
        containerView.listContainerView.addView(footerButton)

        mLoaderView = PCLoaderView(requireContext()).apply {
            layoutParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
            )
            // The loader starts in the manager's current loading state, and later changes arrive
            // through propertyChange.
            displayLoader(GaldeRaManager.getInstance().isStrategyHistoryLoading)
        }

        // Only the first and last x labels are drawn, each in M/d/yyyy, which is also the format
        // the header uses for a selected point.
        chartView.chart.onlyRenderFirstLastXAxisLabels = true
        chartView.chart.setDelegate(this)
        chartView.chart.setxAxisLabelDateFormat("M/d/yyyy")
        chartView.chart.getxAxis().setLabelMode(AxisLabelMode.ONE_TO_ONE)
        chartView.chart.getyAxis().setDataLabelDelegate(this)
        setChartData()

        // The loader is added as the last child of rootView, after the chart setup, and covers it
        // with MATCH_PARENT bounds.
        rootView.addView(mLoaderView)

        return rootView
    }

    override fun onPause() {
        super.onPause()

        // This removes the listener added in onResume, so a paused fragment gets no loading
        // events. Both calls must use the same property name.
        GaldeRaManager.getInstance().removePropertyChangeListener(
            "mAccountHistoryLoading", this
        )
    }

    override fun onResume() {
        super.onResume()

        GaldeRaManager.getInstance().addPropertyChangeListener(
            "mAccountHistoryLoading", this
        )
    }

    override fun propertyChange(event: PropertyChangeEvent?) {
        super.propertyChange(event)

        when(event?.propertyName) {
            "mAccountHistoryLoading" -> {
                (event.newValue as Boolean).let { value ->
                    mLoaderView.displayLoader(value)
                    if (!value)
                        setChartData()
                }
            }
        }
    }

    override fun setChartData() {
        val indexSeries: DataSeries2 =
            GaldeRaManager.getInstance().getIndexSeries(userAccountId.toString())

        // The y-axis is reset before the new data so its range comes from this series. Passing a
        // null selection afterwards returns the header to summary mode.
        chartView.chart.getyAxis().reset()
        chartView.updateChartData(indexSeries)
        xyChartDidSelectDataPoints(chartView.chart, null)
    }

    override fun axisDataLabelText(axis: ChartAxis, index: Int, value: Double): String {
        // Y-axis values are shown as percentages with one decimal place.
        return CurrencyFormatter.formatPercent(value, true, false, 1)
    }

    override fun xyChartDidSelectDataPoints(chart: Chart, data: DataList<PCDataPoint>?) {
        chartView.chart.removeAnnotationWithId(ChartUtils.SELECTION_ANNOTATION_ID, true)

        val dateRange =
            DateRangeSelectionManager.getInstance().getSelectedDateRange(DateRangeType.STRATEGY_PERFORMANCE)
        val accountSummary = GaldeRaManager.getInstance().accountSummaries.firstOrNull {
            it.userAccountId == userAccountId
        }

        // If no summary matches userAccountId, both the balance and the change fall back to 0.0.
        val currentBalance = accountSummary?.currentBalance ?: 0.0
        val changeDollars = accountSummary?.dateRangeBalancePercentageChange ?: 0.0
        val changeDollarsString = CurrencyFormatter.formatPercent(changeDollars, true, true, 2)

        // No selection: show the account's current balance and change for the selected range
        if (data.isNullOrEmpty()) {
            chartView.setData(
                null,
                currentBalance,
                DateFormatUtils.formatDateRange(context, dateRange),
                changeDollars
            )
            chartView.header.trendValueLabel.text = changeDollarsString
            chartView.header.currentValueLabel.setTextColor(ThemeColors.primaryTextColor())
        } else {
            // Only the last selected point drives the annotation and the header. Its value adds
            // stackOffsetY to y, so a point with y 2.5 and offset 0.5 shows 3.0, formatted as a
            // percent.
            val lastData = data.last()
            ChartUtils.addSelectionAnnotation(chartView.chart, lastData.x, ArrayList())

            val date: String = DateFormatter.format(lastData.x, "M/d/yyyy", false)
            val value: Double = lastData.y + lastData.stackOffsetY
            chartView.setData(
                date,
                value,
                null,
                null
            )

            chartView.header.currentValueLabel.text = CurrencyFormatter.formatPercent(value, true, true, 2)
            // The text colour follows the sign of the value through colorForValue.
            chartView.header.currentValueLabel.setTextColor(ThemeColors.colorForValue(value, 1.0f))
        }
    }

    override fun xyChartDidFinishRender(chart: Chart) {}

    override fun sendMixpanelEvent() {
        AccountNavigator.trackScreen(
            requireContext(),
            "Strategy Performance Detail",
            "Strategy"
        )
    }

    /**
     * Opens the remote FAQ document as a PDF file type, titled with the performance FAQ string.
     */
    private fun downloadPerformancePdf() {
        DocumentOpener.open(
            activity,
            "https://docs.vendor.example/PDF/p/marketing/2021-Portfolio-Performance-FAQs.pdf",
            ResourceStrings.getResourceString(R.string.personal_strategy_performance_faq),
            FileDownloader.FileType.PDF
        )
    }
}
