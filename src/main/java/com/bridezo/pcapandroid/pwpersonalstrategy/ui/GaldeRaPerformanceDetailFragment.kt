/*
 * Shows one account's strategy performance chart as a portfolio detail screen, with a FAQ footer
 * button and a full-screen loader. onCreateView adds the footer, creates the loader from the
 * manager's current loading flag, configures the chart and loads its series. While the fragment is
 * resumed it listens for mAccountHistoryLoading changes, and when loading ends it reloads the
 * chart. Selecting points switches the header between the account summary and the selected point's
 * date and percent.
 */
package com.bridezo.pcapandroid.pwpersonalstrategy.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import app.analytics2.AnalyticsTracker
import app.core.NumberFormatUtils
import app.helpers.ChartHelper
import app.helpers.DateUtils2
import app.helpers.DemoMode
import app.helpers.FileDownloadTask
import app.helpers.TextFormatter
import app.helpers.ThemeColors
import app.helpers.UrlOpener
import app.resources2.StringResourceIds
import app.util2.DateFormatter
import axis.AxisLabelFormatter
import axis.AxisScale
import axis.ChartAxis
import collection.DataPointList
import com.bridezo.pcapandroid.core.manager.DateRangeSelectionManager
import com.bridezo.pcapandroid.core.model.DateRangeType
import com.bridezo.pcapandroid.core.ui.component.PWFooterButtonsView
import com.bridezo.pcapandroid.core.ui.component.data.PWFooterButtonData
import com.bridezo.pcapandroid.core.ui.phone.invest.portfolio.PortfolioDetailFragment
import com.bridezo.pcapandroid.core.ui.widget.PCLoaderView
import com.bridezo.peacock.chart.ChartDelegate
import com.bridezo.peacock.chart.XyChartView
import com.bridezo.peacock.plot.datapoint.PCDataPoint
import java.beans.PropertyChangeEvent
import galdera.GaldeRaManager

class GaldeRaPerformanceDetailFragment: PortfolioDetailFragment(), ChartDelegate,
    AxisLabelFormatter {
    /**
     * This is assigned in onCreateView. propertyChange uses it, and the listener is only
     * registered in onResume, after the view exists.
     */
    private lateinit var mLoaderView: PCLoaderView

    override fun getDateRangeType(): DateRangeType {
        return DateRangeType.STRATEGY_PERFORMANCE
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // faq link
        val context = requireContext()
        val buttonsView = PWFooterButtonsView(context)
        val footerButton = listOf(
            PWFooterButtonData(
                TextFormatter.getResourceString(StringResourceIds.menu_faq)
            ) {
                // In demo mode the PDF download is blocked.
                if (!DemoMode.blockIfDemoMode(requireContext()))
                    downloadPerformancePdf()
            }
        )
        buttonsView.bind(footerButton)
        containerView.listContainerView.addView(buttonsView)
        // loading
        val loaderView = PCLoaderView(requireContext()).also {
            it.layoutParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
            )
            // The loader's first state comes from the manager's flag. After that, propertyChange
            // drives it.
            it.displayLoader(GaldeRaManager.getInstance().isAccountHistoryLoading)
        }
        mLoaderView = loaderView
        //chart
        chartView.chart.let {
            // Only the first and last x labels are drawn, using the M/d/yyyy date pattern.
            it.setOnlyRenderFirstLastXAxisLabels(true)
            it.delegate = this
            it.setxAxisLabelDateFormat("M/d/yyyy")
            it.getxAxis().scaleMode = AxisScale.ONE_TO_ONE
            // Y-axis labels go through axisDataLabelText, which formats them as percents.
            it.getyAxis().labelFormatter = this
        }
        setChartData()
        // The loader is added last so that it is drawn above the chart and footer.
        rootView.addView(mLoaderView)
        return rootView
    }

    override fun onPause() {
        super.onPause()
        // This is the counterpart to the registration in onResume, so events stop arriving while
        // the fragment is paused.
        GaldeRaManager.getInstance().removePropertyChangeListener(
            "mAccountHistoryLoading",
            this
        )
    }

    override fun onResume() {
        super.onResume()
        GaldeRaManager.getInstance().addPropertyChangeListener(
            "mAccountHistoryLoading",
            this
        )

    }

    /**
     * The loader starts from isAccountHistoryLoading in onCreateView. After that it follows
     * mAccountHistoryLoading events.
     */
    override fun propertyChange(event: PropertyChangeEvent?) {
        super.propertyChange(event)
        if (event?.propertyName == "mAccountHistoryLoading") {
            // newValue must be a Boolean; any other type throws ClassCastException. A null event
            // has no property name, so it is ignored.
            val loading = event.newValue as Boolean
            mLoaderView.displayLoader(loading)
            if (!loading) {
                setChartData()
            }
        }
    }

    override fun setChartData() {
        // The series is looked up by this fragment's account id as a string.
        val series = GaldeRaManager.getInstance().getSeriesByKey(userAccountId.toString())

        // The y axis is reset so its scale is computed again for the new series.
        chartView.chart.getyAxis().reset()
        chartView.updateChartData(series)
        // Passing null points clears any selection marker and shows the summary header.
        xyChartDidSelectDataPoints(chartView.chart, null)
    }

    override fun axisDataLabelText(axis: ChartAxis?, index: Int, value: Double): String {
        // One decimal place is used, so 4.25 becomes a one-decimal percent label.
        return NumberFormatUtils.formatPercent(value, true, false, 1)
    }

    // region sent mixpanel events
    override fun sendMixpanelEvent() {
        AnalyticsTracker.trackLoginEvent(requireContext(), "Strategy Performance Detail", "Strategy")
    }
    // endregion

    // region ChartDelegate
    override fun xyChartDidFinishRender(chart: XyChartView?) {

    }

    override fun xyChartDidSelectDataPoints(
        chart: XyChartView?,
        dataPoints: DataPointList<PCDataPoint>?
    ) {
        // Any earlier selection marker is removed first, so at most one marker is shown.
        chartView.chart.removeAnnotationWithId(ChartHelper.selectedDataPointsKey, true)

        val selectedDateRange = DateRangeSelectionManager.getInstance().getSelectedDateRange(DateRangeType.STRATEGY_PERFORMANCE)
        val accountSummaries = GaldeRaManager.getInstance().accountSummaries

        // If no summary matches this account, the balance and the trend both default to 0.0.
        val accountSummary = accountSummaries.firstOrNull() { it.userAccountId == userAccountId }
        val currentBalance = accountSummary?.currentBalance ?: 0.0
        val trendValue = accountSummary?.dateRangeBalancePercentageChange ?: 0.0
        val trendPercentText =
            NumberFormatUtils.formatPercent(trendValue, true, true, 2)

        // With no selection, the header shows the current balance, the name of the selected date
        // range and the trend percent.
        if (dataPoints.isNullOrEmpty()) {
            chartView.setData(
                null,
                currentBalance,
                DateUtils2.getRangeDisplayName(context, selectedDateRange),
                trendValue
            )
            chartView.header.trendValueLabel.text = trendPercentText
            chartView.header.currentValueLabel.setTextColor(ThemeColors.getHeaderTint())
        } else {
            // Only the first selected point is used for the marker, date title and value.
            val dataPoint = dataPoints.first()
            ChartHelper.addAnnotation(chartView.chart, dataPoint.x, ArrayList())
            val title = DateFormatter.formatMillis(dataPoint.x, "M/d/yyyy", false)
            // The shown value is y plus its stack offset. For example, y 3.2 with offset 0.5 gives
            // 3.7, which is shown as a percent and tinted by its sign.
            val currentValue = dataPoint.y + dataPoint.stackOffsetY

            chartView.setData(title, currentValue, null, null)

            chartView.header.currentValueLabel.text = NumberFormatUtils.formatPercent(currentValue,
                true, true, 2)
            chartView.header.currentValueLabel.setTextColor(ThemeColors.shadeBySign(currentValue, 1f))
        }

    }

    // endregion
    private fun downloadPerformancePdf() {
        val faqEndpoint = "https://docs.example/PDF/p/marketing/2021-Portfolio-Performance-FAQs.pdf"
        // The FAQ document is downloaded as a PDF, titled with the performance FAQ string.
        UrlOpener.startDownloadWithType(activity, faqEndpoint, TextFormatter.getResourceString(StringResourceIds.personal_strategy_performance_faq), FileDownloadTask.FileType.PDF)
    }
}
