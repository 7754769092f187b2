/*
 * Builds the costs screen of the investment checkup: a fee-projection line chart with a caption, a
 * sortable holdings list, and a step-by-step tutorial. The views are created in
 * createVisualContentView and setupUI. populateUI then fills them from the base class's zenvoNor
 * data, so it must run after both, or the lateinit views throw when first read. The chart
 * container's height is tied to half of the scroll view's height and half of the root container's
 * height. The tutorial view model comes from the parent fragment, and each tutorial step decides
 * whether this screen shows it or hands it back.
 */
package com.bridezo.pcapandroid.pcinvestmentcheckup.ui

import android.os.Bundle
import android.os.Handler
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bridezo.pcapandroid.core.manager.BaseTrackingEventManager
import com.bridezo.pcapandroid.core.model.NavigationCode
import com.bridezo.pcapandroid.core.ui.chart.AnnotatedPCXYChart
import com.bridezo.pcapandroid.core.ui.chart.ChartHeaderView
import com.bridezo.pcapandroid.core.ui.chart.HeaderInjectedAnnotatedPCXYChart
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView
import com.bridezo.pcapandroid.core.ui.sort.SortHeaderItem
import com.bridezo.pcapandroid.core.ui.tooltip.Tutorial
import com.bridezo.pcapandroid.core.ui.widget.PCDividerItemDecoration
import com.bridezo.pcapandroid.pcinvestmentcheckup.model.ZenvoNorSection
import com.bridezo.peacock.plot.datapoint.PCDataPoint
import com.bridezo.peacock.plot.dataseries.LineDataSeries

import app.resources4.ResourceIds

import app.core.ViewUtils2

import chart.style.ColorStyle

import app.chart.ChartType

import app.analytics2.AnalyticsTracker

import app.helpers.TextFormatter
import app.helpers.ThemeColors

/**
 * Receives tutorial step changes through Tutorial.TutorialDelegate and shows only the graph and
 * data steps here.
 */
class ZenvoNorCostsFragment : ICDetailBaseFragment(), Tutorial.TutorialDelegate {

    /* Tutorial */
    private lateinit var mCostsTutorialViewModel: ZenvoNorCostsTutorialViewModel

    /* Visual */
    lateinit var chartHeaderView: ChartHeaderView
        private set
    lateinit var costChartView: HeaderInjectedAnnotatedPCXYChart
        private set
    lateinit var chartDescriptionView: DefaultTextView
        private set
    lateinit var chartContainer: LinearLayout
        private set

    /* Data */
    val holdingsAdapter: ICHoldingsAdapter = ICHoldingsAdapter()
    /**
     * Sort header whose listener is holdingsAdapter, so a sort chosen in the header goes to the
     * list's adapter.
     */
    lateinit var sortHeader: ICHoldingSortHeader
        private set
    lateinit var holdingsListView: RecyclerView
        private set

    override fun createVisualContentView(): View {

        // The non-null assertions on context throw if the fragment is not attached when the view
        // is built.
        chartHeaderView = ChartHeaderView(context!!)

        costChartView = HeaderInjectedAnnotatedPCXYChart(context!!, chartHeaderView).apply {
            // Zero height with weight 1 lets the chart take whatever height the container leaves
            // after the description text.
            layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0).apply {
                weight = 1f
            }

            // If any point is selected, the header overlay is hidden and the date label shows the
            // first point's x. For example, a point at x 2030 gives "Year 2030". A null or empty
            // selection brings the overlay back.
            chart.delegate = AnnotatedPCXYChart.AnnotatedPCXYChartDelegate { selectedPoints ->
                val isShowing = selectedPoints.isNullOrEmpty().not()
                headerOverlay.visibility = if (isShowing) View.GONE else View.VISIBLE
                if (isShowing) {
                    val year = (selectedPoints!!.first() as PCDataPoint).x
                    chart.header.currentDateLabel.text = "Year $year"
                }
            }
        }

        chartDescriptionView = DefaultTextView(context!!).apply {
            layoutParams = (LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)).apply {
                setMargins(smallPadding, smallPadding / 2, smallPadding, 0)
            }
            // The caption copies the x-axis label colour, size and typeface. The size is turned
            // from pixels to dp before it is applied.
            val xAxis = costChartView.chart.chart.getxAxis()
            setTextColor(xAxis.getLabelStyleIndex())
            setAdjustedFontSize(ViewUtils2.pxToDp(context, xAxis.getLabelStyle().getTextSize().toInt()).toFloat())
            setTypeface(xAxis.getLabelStyle().getTypeface())
        }

        chartContainer = LinearLayout(context!!).apply {
            orientation = LinearLayout.VERTICAL
            layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                // With contentPadding 32 and smallPadding 16, the top margin is 32 - 8 = 24.
                topMargin = contentPadding - (smallPadding / 2)
            }
            addView(costChartView)
            addView(chartDescriptionView)
            // Keeps the container at half the scroll view's height, so a 1200 px scroll view gives
            // 600. The height check stops the loop that reassigning layoutParams would otherwise
            // start, because that reassignment causes another layout pass.
            addOnLayoutChangeListener { view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
                if (layoutParams.height != scrollView.height / 2) {
                    layoutParams.height = scrollView.height / 2
                    layoutParams = layoutParams
                }
            }
        }

        return chartContainer
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val retView = super.onCreateView(inflater, container, savedInstanceState)

        // The view model is scoped to the fragment tagged with ZenvoNorFragment's simple name, not
        // to this fragment, so tutorial progress lasts beyond this view.
        fragmentManager?.let { fragmentManager ->
            fragmentManager.findFragmentByTag(ZenvoNorFragment::class.java.simpleName)?.let { parentFragment ->
                mCostsTutorialViewModel = ViewModelProvider(parentFragment).get(ZenvoNorCostsTutorialViewModel::class.java)
                mCostsTutorialViewModel.tutorial.setDelegate(this)
            }
        }

        return retView
    }

    override fun onDestroyView() {
        activity?.let {
            // Dismisses any tutorial bubble while the activity is still known, before the views go
            // away.
            mCostsTutorialViewModel.tutorial.dismiss(it)
        }
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()

        setTitle(getScreenTitle())
    }

    /**
     * The returned string resource id is also used as the title in onResume.
     */
    override fun getScreenTitle(): Int = TextFormatter.resolveStringRes(ResourceIds.ic_menu_item_costs)

    override fun getExplanation(): String = zenvoNor.cost.fundFees.explanation

    override fun getTakeaway(): String = zenvoNor.cost.fundFees.takeaway

    override fun getActions(): List<ZenvoNorSection.ZenvoNorAction> = zenvoNor.cost.actions

    override fun navigationCodeForScreen(): NavigationCode = NavigationCode.AppNavigationScreenZenvoNorCosts

    override fun sendEventTracking() {
        // Posts the page-view event first, then the separate analytics event.
        BaseTrackingEventManager.getInstance().postViewTrackingEvent("investment-checkup/costs", null)
        sendMixpanelEvent()
    }

    override fun sendMixpanelEvent() {
        AnalyticsTracker.trackEvent(activity!!.applicationContext, "Investment Checkup Costs", null, null)
    }

    override fun populateUI() {
        super.populateUI()

        chartHeaderView.setHeaderTextView(chartHeaderView.topLeftTextView, TextFormatter.getString(ResourceIds.ic_fee_projection_title), null)
        chartHeaderView.setHeaderTextView(chartHeaderView.bottomLeftTextView, TextFormatter.getString(ResourceIds.ic_fee_projection_subtitle), null)

        chartDescriptionView.text = TextFormatter.getString(ResourceIds.ic_fee_projection_chart_description)

        val chart = costChartView.chart.chart
        // The series and both axes are cleared first, so calling this again replaces the old line
        // instead of adding a second one.
        chart.removeAllDataSeries()
        chart.getxAxis().reset()
        chart.getyAxis().reset()
        chart.getyAxis().setMaxValue(100.0, true)
        chart.getxAxis().setValues(null)
        // Only index 0 and the last index get a label. With 30 projections, indexes 0 and 29 read
        // "Year" plus the value, and all others are empty.
        chart.getxAxis().setLabelFormatter { _, idx, value ->
            if (idx == 0 || idx == zenvoNor.cost.fundFees.fundFeeProjections.size - 1) {
                "${TextFormatter.getString(ResourceIds.year)} ${value.toInt()}"
            } else {
                ""
            }
        }
        // We only want the first and last labels, so no matter the size of the dataset,
        // only those ones render.
        chart.setOnlyRenderFirstLastXAxisLabels(true)
        val ds = LineDataSeries(ZenvoNorCostsFragment::class.java.simpleName, null, ColorStyle(ThemeColors.getMistGray()), null)
        // Each projection becomes one point, with the year as the x value (a Long) and fees as the
        // y value.
        ds.addDataPoints(zenvoNor.cost.fundFees.fundFeeProjections.map { PCDataPoint(ChartType.LINE, ZenvoNorCostsFragment::class.java.simpleName, it.year.toLong(), it.fees) })
        chart.addDataSeries(ds)
        chart.renderChart()

        // Sorted descending by default.
        holdingsAdapter.holdings = zenvoNor.cost.fundFees.holdings
        // Column 1 in descending order is set after the adapter gets its holdings, so the initial
        // sort is applied to the new data.
        sortHeader.setSort(1, SortHeaderItem.SortDirection.SORT_DESCENDING)

        // Show tutorial shortly after the UI has been populated
        if (mCostsTutorialViewModel.shouldRun) {
            // The 500 ms delay lets layout settle before anchoring a bubble. The view check skips
            // the step if the view was destroyed while waiting.
            Handler().postDelayed({
                if (view != null) tutorialDidUpdateStep(mCostsTutorialViewModel.tutorial)
            }, 500)
        }
    }

    override fun setupUI() {
        super.setupUI()

        // Built here, not in createVisualContentView, and added below the chart inside
        // contentView.
        sortHeader = ICHoldingSortHeader(context!!).apply {
            layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                setMargins(0, contentPadding, 0, 0)
            }

            setListener(holdingsAdapter)
        }

        holdingsListView = RecyclerView(context!!).apply {
            layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                setMargins(0, 0, 0, 0)
            }
            // Turning off nested scrolling lets the outer scroll view handle all scrolling.
            // Without it, the list would scroll on its own inside the page.
            isNestedScrollingEnabled = false
            layoutManager = LinearLayoutManager(context)
            adapter = holdingsAdapter
            addItemDecoration(PCDividerItemDecoration())
        }

        contentView.addView(sortHeader)
        contentView.addView(holdingsListView)

        // Whenever the root's height changes, the chart container is set to half of it, so a root
        // of 1600 px gives 800. This writes the same height as the container's own listener, which
        // uses the scroll view's height instead.
        rootContainer.addOnLayoutChangeListener { view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
            val newHeight = bottom - top
            val oldHeight = oldBottom - oldTop
            if (newHeight != oldHeight) {
                val chartHeight = newHeight / 2
                chartContainer.layoutParams.height = chartHeight
                contentView.requestLayout()
            }
        }
    }

    /*
       Tutorial methods
    *******************************/

    override fun tutorialDidUpdateStep(tutorial: Tutorial) {
        // Called by the tutorial after each step and once from populateUI. The current bubble is
        // always dismissed before a new one is chosen.
        activity?.let{ activity ->
            mCostsTutorialViewModel.tutorial.dismiss(activity)

            // Tutorial is complete
            if (mCostsTutorialViewModel.tutorial.currentStep >= mCostsTutorialViewModel.tutorial.numSteps) {
                // Once currentStep reaches numSteps, nothing more is shown. For example, with 4
                // steps and currentStep 4, it stops here.
                return
            }

            // Steps before the graph step are not shown on this screen.
            if (mCostsTutorialViewModel.tutorial.currentStep < ZenvoNorCostsTutorialViewModel.ZenvoNorCostsTutorialStep.GRAPH.ordinal) {
                // Steps earlier than GRAPH belong to the previous screen, so the fragment
                // navigates back instead of showing them.
                goBack()
                return
            }

            when(mCostsTutorialViewModel.tutorial.currentStep) {
                ZenvoNorCostsTutorialViewModel.ZenvoNorCostsTutorialStep.GRAPH.ordinal -> {
                    // Anchored below the chart, with the last argument true. The final fallback
                    // case passes false instead.
                    mCostsTutorialViewModel.tutorial.displayTutorial(activity, costChartView, Gravity.BOTTOM, true)
                }
                ZenvoNorCostsTutorialViewModel.ZenvoNorCostsTutorialStep.DATA.ordinal -> {
                    // Gives focus to the first row, if its view holder exists, before the bubble
                    // is anchored above the sort header.
                    val vh = holdingsListView.findViewHolderForAdapterPosition(0)
                    vh?.let { holdingsListView.requestChildFocus(it.itemView, it.itemView) }
                    mCostsTutorialViewModel.tutorial.displayTutorial(activity, sortHeader, Gravity.TOP, true)
                }
                else -> {
                    // Any later step is centred on the whole root container rather than on a
                    // single view.
                    mCostsTutorialViewModel.tutorial.displayTutorial(activity, rootContainer, Gravity.CENTER, false)
                }
            }
        }
    }
}
