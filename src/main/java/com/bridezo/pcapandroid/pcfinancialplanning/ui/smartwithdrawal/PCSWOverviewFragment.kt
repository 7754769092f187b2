/*
 * Builds the Smart Withdrawal overview screen in code. A vertical container holds a chart on top,
 * a 1dp separator, and a scrollable breakdown list with footer buttons, and a loading indicator
 * sits above them. The view model's chartData feeds both the chart and the list adapter. Tapping a
 * chart bar scrolls the list to that year, and scrolling the list highlights the year of its top
 * row in the chart. It also drives a step-by-step tutorial whose current step is kept in
 * PCSWTutorial, anchoring each tooltip to the root view, the chart, a bar, or the retirement
 * planner button.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.ui.smartwithdrawal

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.helpers.AppLauncher
import app.helpers.TextFormatter
import app.helpers.ThemeColors
import app.core.ViewUtils2
import app.planner.SmartWithdrawalCharts
import app.resources3.IdResources
import app.resources.ResourceIds
import com.bridezo.pcapandroid.core.model.NavigationCode
import com.bridezo.pcapandroid.core.ui.component.PWFooterButtonsView
import com.bridezo.pcapandroid.core.ui.component.data.PWFooterButtonData
import com.bridezo.pcapandroid.core.ui.tooltip.Tutorial
import com.bridezo.pcapandroid.core.ui.widget.PCDividerItemDecoration
import com.bridezo.pcapandroid.core.ui.widget.PCProgressBar

class PCSWOverviewFragment : PCSWBaseFragment() {
    /**
     * Parent of the chart, separator and breakdown area, stacked vertically. It is assigned in
     * setupUI.
     */
    lateinit var containerView: ViewGroup
    lateinit var chart: PCSmartWithdrawalAnnotatedOverviewChart
    lateinit var listView: RecyclerView

    /**
     * Scoped to this fragment and created on first access.
     */
    val viewModel by lazy {
        ViewModelProvider(this)[PCSWOverviewViewModel::class.java]
    }

    /** Falls back to the list itself when the bar view can't be found. */
    private fun anchorAndShowBarTutorial(isIncome: Boolean) {
        // findViewById only searches listView's descendants, so a bar is found only when its row
        // is currently laid out.
        val anchor = listView.findViewById<View>(
            if (isIncome) IdResources.fp_sw_income_bar else IdResources.fp_sw_spending_bar
        ) ?: listView

        tutorial.displayTutorial(requireActivity(), anchor, Gravity.TOP, true)
    }

    private fun scrollAndShowRPButtonTutorial() {
        // If the button row is already laid out, the tooltip shows at once and no scrolling is
        // needed.
        if (showRPButtonTutorial()) return

        // Otherwise this listener waits until scrolling brings the button into the layout. It
        // shows the tooltip once, then removes itself so later scrolls do not show it again.
        listView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                if (showRPButtonTutorial()) {
                    listView.removeOnScrollListener(this)
                }
            }
        })

        // Posted so the scroll runs after the list's pending layout. It jumps to the last adapter
        // item, and with no adapter the position works out to 1 - 1 = 0.
        listView.post {
            listView.scrollToPosition((listView.adapter?.itemCount ?: 1) - 1)
        }
    }

    private fun showRPButtonTutorial(): Boolean {
        // Returns true only when the button was found and the tooltip was requested.
        val anchor = listView.findViewById<Button>(IdResources.fp_retirement_planner_from_sw)

        return if (anchor != null) {
            tutorial?.displayTutorial(requireActivity(), anchor, Gravity.TOP, true)
            true
        } else false
    }

    private fun startTutorial() {
        // Returns without setting the flag until myLife is loaded, so a later chartData emission
        // or onResume can retry.
        val life = viewModel.myLife ?: return
        // Both onResume and every chartData update call this method, so the flag makes it run once
        // until the YEARLY_OVERVIEW step clears it.
        if (isTutorialStarted) return
        isTutorialStarted = true

        PCSWTutorial.isNearRetirement = SmartWithdrawalCharts.helper.isRetirementAgeNear(life)
        // Resumes only a requested, unfinished tutorial. It restores the saved step and shows it
        // through tutorialDidUpdateStep.
        if (navigationViewModel.isSWTutorialRequested && !PCSWTutorial.isFinished) {
            tutorial.currentStep = PCSWTutorial.currentStep
            tutorialDidUpdateStep(tutorial)
            requireActivity().invalidateOptionsMenu()
        }
    }

    override fun navigationCodeForScreen(): NavigationCode = NavigationCode.AppNavigationScreenSmartWithdrawal

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        // setupUI fills the rootView prepared by super.onCreateView, and that rootView is what
        // gets returned.
        setupUI()

        return rootView
    }

    fun setupUI() {
        // Observers are registered before chart and listView exist. This works because LiveData
        // delivers values only once viewLifecycleOwner is at least started, which happens after
        // onCreateView returns.
        setupObservers()
        setTitle(TextFormatter.getString(ResourceIds.sw_overview_title))
        rootView.run {
            // The RelativeLayout params here and in createLoadingView match rootView as the
            // parent. The loading view is added last so it draws on top of the container.
            containerView = LinearLayout(this@PCSWOverviewFragment.context).apply {
                orientation = LinearLayout.VERTICAL
                layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            }
            addView(containerView)
            containerView.addView(createChartView())
            containerView.addView(createSeparatorView())
            containerView.addView(createBreakdownArea())
            addView(createLoadingView())
        }
    }

    fun setupObservers() {
        viewModel.isLoading.observe(viewLifecycleOwner) {
            displayLoader(it)
        }

        viewModel.chartData.observe(viewLifecycleOwner) { data ->
            chart.run {
                // Falls back to 0 when there is no profile.
                retirementAge = viewModel.myLife?.profile?.retirementAge ?: 0
                startAge = data.startAge
                spouseStartAge = data.spouseStartAge
                // Ages are set on every emission, but the chart, the list and the tutorial update
                // only when a series is present.
                data.chartSeries?.let {
                    updateChart.invoke(it)
                    updateBreakdownList(data)
                    startTutorial()
                }
            }
        }
    }

    fun createChartView(): View {
        chart = PCSmartWithdrawalAnnotatedOverviewChart(requireContext()).apply {
            // Height 0 with weight 1 here and in the breakdown area splits the height left after
            // the separator equally between the two.
            layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f)
            barSelectedListener = {
                scrollYearlyBreakdown(it)
            }
        }
        return chart
    }

    fun createBreakdownArea(): ViewGroup {
        return NestedScrollView(requireContext()).apply {
            layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f)
            addView(
                LinearLayout(requireContext()).apply {
                    layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                    orientation = LinearLayout.VERTICAL

                    listView = RecyclerView(requireContext()).apply {
                        layoutManager = LinearLayoutManager(context)
                        addItemDecoration(
                            PCDividerItemDecoration().apply {
                                setHorizontalPaddings(padding, padding)
                            }
                        )
                        layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                        adapter = SWOverviewBreakdownAdapter(context).also {
                            it.onItemClickListener = { year ->
                                navigateToDeepDive(year)
                            }
                            it.onStartRP = {
                                startRetirementPlanner()
                            }
                        }
                        addOnScrollListener(object : RecyclerView.OnScrollListener() {
                            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                                super.onScrolled(recyclerView, dx, dy)
                                // On every scroll, the topmost visible row's year is looked up in
                                // the adapter and selected in the chart.
                                val position = (layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
                                val year = (adapter as SWOverviewBreakdownAdapter).getYearForPosition(position)
                                chart.selectYear(year)
                            }
                        })
                    }

                    addView(listView)
                    addView(createFooterButtonsView())
                }
            )
        }
    }

    fun scrollYearlyBreakdown(year: Long) {
        val breakdownAdapter = listView.adapter as SWOverviewBreakdownAdapter
        // positionForYear returns a Long, which is narrowed to Int. An offset of 0 places that row
        // at the top.
        val position = breakdownAdapter.positionForYear(year)
        (listView.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(position.toInt(), 0)
    }

    fun navigateToDeepDive(year: Long) {
        // Stored in the shared navigation view model. onResume reads it back so the list returns
        // to the year the user opened.
        navigationViewModel.deepDiveYear = year
        navigationViewModel.updateScreenForAction(IdResources.fp_smart_withdrawal_deep_dive)
    }

    fun updateBreakdownList(data: PCSWChartData) {
        listView.adapter.run {
            this as SWOverviewBreakdownAdapter
            // The ages are set before updateData so rows rebind with current values.
            // notifyDataSetChanged then redraws every row.
            retirementAge = viewModel.myLife?.profile?.retirementAge ?: 0
            startAge = data.startAge
            startSpouseAge = data.spouseStartAge
            updateData(data)
            notifyDataSetChanged()
        }
    }

    fun createFooterButtonsView(): ViewGroup {
        return PWFooterButtonsView(requireContext()).apply {
            bind(
                arrayListOf<PWFooterButtonData>().apply {
                    add(
                        PWFooterButtonData(
                            text = TextFormatter.getString(ResourceIds.disclaimer),
                            onButtonClick = {
                                displayDisclaimer()
                            }
                        )
                    )
                    // The disclaimer button is always added. The methodology button is added for
                    // the default brand or any brand that is not a partner brand.
                    if (AppLauncher.isDefaultBrand() || !AppLauncher.isPartnerBrand()) {
                        add(
                            PWFooterButtonData(
                                text = TextFormatter.getString(ResourceIds.projection_methodology),
                                onButtonClick = {
                                    displayCalculations()
                                }
                            )
                        )
                    }
                }
            )
        }
    }

    fun createSeparatorView(): View {
        // 1dp converted to pixels. The margins below inset the line by the same padding used for
        // the list dividers.
        val lineHeight = ViewUtils2.dpToPxInt(context, 1)
        return View(context).apply {
            setBackgroundColor(ThemeColors.getBorderTintByMode())
            layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, lineHeight).apply {
                setMargins(padding.toInt(), 0, padding.toInt(), 0)
            }
        }
    }

    fun createLoadingView(): View {
        return PCProgressBar(context).also { pb ->
            loadingView = pb
            // Sized as 150 by 150 raw pixels, not dp, and centered in rootView.
            pb.layoutParams = RelativeLayout.LayoutParams(150, 150).apply {
                addRule(RelativeLayout.CENTER_IN_PARENT)
            }
            // Created with animation off. Afterwards, isLoading values are passed to
            // displayLoader.
            pb.animate(false)
        }
    }

    override fun onResume() {
        super.onResume()
        val year = navigationViewModel.deepDiveYear
        // Both null and 0 mean no deep-dive year was recorded, so the list is left where it is.
        if (year != null && year != 0L) {
            scrollYearlyBreakdown(navigationViewModel.deepDiveYear!!)
        }
        // Lets a requested tutorial resume when returning to this screen. The started flag keeps
        // it from restarting mid-way.
        startTutorial()
    }

    override fun onPause() {
        super.onPause()
        // Removes any tooltip so it does not stay over the next screen.
        tutorial.dismiss(requireActivity())
    }

    override fun tutorialDidUpdateStep(t: Tutorial) {
        // Saves the step globally so startTutorial can restore it when the fragment is recreated.
        PCSWTutorial.currentStep = tutorial.currentStep
        // The last step shows no tooltip here; only the options menu is refreshed.
        if (tutorial.isOnLastStep()) {
            requireActivity().invalidateOptionsMenu()
            return
        }
        when (tutorial.getCurrentStepCode()) {
            PCSWTutorial.SmartWithdrawalTutorialStep.INTRO -> {
                tutorial.displayTutorial(requireActivity(), rootView, Gravity.CENTER, false)
            }

            PCSWTutorial.SmartWithdrawalTutorialStep.PLAN -> {
                tutorial.displayTutorial(requireActivity(), chart, Gravity.BOTTOM, true)
            }

            PCSWTutorial.SmartWithdrawalTutorialStep.YEARS -> {
                tutorial.displayTutorial(requireActivity(), chart, Gravity.CENTER, false)
            }

            PCSWTutorial.SmartWithdrawalTutorialStep.SPENDING -> {
                anchorAndShowBarTutorial(false)
            }

            PCSWTutorial.SmartWithdrawalTutorialStep.INCOME -> {
                anchorAndShowBarTutorial(true)
            }

            PCSWTutorial.SmartWithdrawalTutorialStep.RETIREMENT_PLANNER -> {
                scrollAndShowRPButtonTutorial()
            }

            PCSWTutorial.SmartWithdrawalTutorialStep.ACCESS_FROM_RP -> {
                // This step leaves for the retirement planner instead of showing a tooltip.
                startRetirementPlanner()
            }

            PCSWTutorial.SmartWithdrawalTutorialStep.YEARLY_OVERVIEW -> {
                // Clears the flag so startTutorial can run again when this fragment resumes. It
                // then opens the deep dive for the first chart year, or 0 when no chart data is
                // loaded.
                isTutorialStarted = false
                navigateToDeepDive(viewModel.chartData.value?.startYear ?: 0)
            }

            else -> {
                // nop
            }
        }
    }
}
