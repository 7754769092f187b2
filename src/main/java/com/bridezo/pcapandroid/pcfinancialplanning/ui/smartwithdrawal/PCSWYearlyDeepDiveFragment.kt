/*
 * Shows one year of a Smart Withdrawal plan as a chart stacked above a sectioned list, with a
 * loading spinner laid over both, and drives the tutorial steps that belong to this screen. The
 * view tree is built in code: setupUI attaches observers, then the chart, a separator and the list
 * to the inherited rootView. When the view is created, the view model starts loading the year
 * chosen in the navigation view model. Its deep-dive data then fills the chart, the list and the
 * title. The list's sticky-header changes switch the chart between spending and income. Tutorial
 * steps are resumed from PCSWTutorial's shared state on resume, and each step either anchors a
 * tooltip to a list section, centres it, or navigates back.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.ui.smartwithdrawal

import app.analytics2.AnalyticsTracker
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.lifecycle.ViewModelProvider
import app.core.ViewUtils2
import app.helpers.Dimens
import app.helpers.ThemeColors
import app.helpers.ViewHelper
import app.planner.SmartWithdrawalCharts
import app.resources3.IdResources
import com.bridezo.pcapandroid.core.ui.list.StickyHeaderListView
import com.bridezo.pcapandroid.core.ui.tooltip.Tutorial
import com.bridezo.pcapandroid.core.ui.widget.PCProgressBar
import com.bridezo.pcapandroid.pcfinancialplanning.model.smartwithdrawal.PCSWDeepDiveData
import com.bridezo.pcapandroid.pcfinancialplanning.ui.smartwithdrawal.PCSWTutorial.SmartWithdrawalTutorialStep

class PCSWYearlyDeepDiveFragment : PCSWBaseFragment(), StickyHeaderListView.OnHeaderChangedListener {

    lateinit var containerView: ViewGroup
    lateinit var chart: PCSWDeepDiveChart
    lateinit var listAdapter: PCSWDeepDiveAdapter
    lateinit var listView: PCSWDeepDiveListView
    /**
     * The view model is scoped to this fragment and is created on first access.
     */
    val viewModel: PCSWYearlyDeepDiveViewModel by lazy {
        ViewModelProvider(this).get(PCSWYearlyDeepDiveViewModel::class.java)
    }

    private fun startTutorial() {
        // Without the life data the tutorial cannot pick a flow, so it is not started at all.
        val myLife = viewModel.myLife ?: return
        if (!isTutorialStarted) {
            isTutorialStarted = true;
            // This must happen before any step lookup, because it selects the step list and count.
            PCSWTutorial.isNearRetirement = SmartWithdrawalCharts.helper.isRetirementAgeNear(myLife)
            if (navigationViewModel.isSWTutorialRequested && !PCSWTutorial.isFinished) {
                // Resuming uses the index saved by the previous tutorial, and the step is shown at
                // once through tutorialDidUpdateStep.
                tutorial.currentStep = PCSWTutorial.currentStep
                tutorialDidUpdateStep(tutorial)
                requireActivity().invalidateOptionsMenu()
            }
        }
    }

    fun createChartView(): View {
        chart = PCSWDeepDiveChart(requireContext()).apply {
            // Zero height with weight 1, matching the list, makes the chart and the list split the
            // vertical space equally.
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                0,
                1F
            )
            val dimen = Dimens.getDoubleUnit(context)
            setPadding(dimen.toInt(), dimen.toInt(), dimen.toInt(), dimen.toInt())
        }
        return chart
    }

    fun createEventsArea(): ViewGroup {
        listView = PCSWDeepDiveListView(requireContext()).apply {
            listAdapter = PCSWDeepDiveAdapter(requireContext())
            setAdapter(listAdapter)
            id = ViewHelper.generateId()
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                0,
                1F
            )
            // Header changes come back to onHeaderChanged, which switches the chart type.
            setOnHeaderChangedListener(this@PCSWYearlyDeepDiveFragment)
            onRpButtonClicked = {
                startRetirementPlanner()
            }
            onDisclaimerButtonClicked = {
                displayDisclaimer()
            }
            onProjCalcButtonClicked = {
                displayCalculations()
            }
        }
        return listView
    }

    fun createLoadingView(): View {
        val loader =
            PCProgressBar(context).apply {
                loadingView = this
                // The spinner is 150 by 150 pixels and centred in the root RelativeLayout.
                val params = RelativeLayout.LayoutParams(150, 150).apply {
                    addRule(RelativeLayout.CENTER_IN_PARENT)
                }
                layoutParams = params
                animate(false)
            }
        return loader
    }

    fun createSeparatorView(): View {
        // The separator is a 1 dp line, inset by padding on both sides.
        val borderHeight = ViewUtils2.dpToPxInt(context, 1)
        return View(context).apply {
            setBackgroundColor(ThemeColors.getBorderTintByMode())
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                borderHeight
            ).apply {
                setMargins(padding.toInt(), 0, padding.toInt(), 0)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // setupUI fills rootView before it is returned, so the view tree exists when onViewCreated
        // starts loading.
        setupUI()
        return rootView
    }

    override fun onHeaderChanged(
        listView: StickyHeaderListView?,
        stickyHeader: StickyHeaderListView.StickyHeaderAdapter?,
        index: Int
    ) {
        // Header changes that arrive before any data has loaded are ignored.
        val data = viewModel.deepDiveData.value as? PCSWDeepDiveData ?: return
        // Only sections 0 and 1 change the chart type; any other index leaves the chart as it is.
        when (index) {
            0 -> { // Spending
                chart.updateData(data, PCSWDeepDiveChart.ChartType.CHART_SPENDING)
            }

            1 -> { // Income
                chart.updateData(data, PCSWDeepDiveChart.ChartType.CHART_INCOME)
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // The tooltip is taken down whenever the screen is paused.
        tutorial.dismiss(requireActivity())
    }

    override fun onResume() {
        super.onResume()
        startTutorial()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Loading starts for the year stored in the navigation view model, converted to Long.
        viewModel.startFeature(navigationViewModel.deepDiveYear.toLong())
    }

    fun scrollToSectionAndShowTutorial(sectionIndex: Int, anchorId: Int) {
        val section = listAdapter.getSection(sectionIndex) as PCSWDeepDiveAdapter.DeepDiveSection
        // Jumping to the section's tutorial row comes first; the post waits until the list has
        // laid that row out before searching for the anchor.
        listView.setSelection(section.tutorialPosition)
        listView.post {
            // If the anchor id is not among the laid-out rows, no tooltip is shown for this step.
            listView.findViewById<View>(anchorId)?.apply {
                tutorial.displayTutorial(requireActivity(), this, Gravity.TOP, true)
            }
        }
    }

    fun setupObservers() {
        // LiveData delivers values only once the owner is started, so chart and listView, which
        // are assigned later in setupUI, are set before the first callback.
        viewModel.isLoading.observe(viewLifecycleOwner) {
            displayLoader(it)
        }

        viewModel.deepDiveData.observe(viewLifecycleOwner) {
            // Without a chart type argument, the chart uses its default mode for new data.
            chart.updateData(it)
            updateEventsList(it)
            setTitle(it.title)
        }
    }

    fun setupUI() {
        setupObservers()
        containerView = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            layoutParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
            )
        }
        rootView.addView(containerView)

        containerView.addView(createChartView())
        containerView.addView(createSeparatorView())
        containerView.addView(createEventsArea())
        // The loader is added to the root after the container, so it is drawn on top of it.
        rootView.addView(createLoadingView())
    }

    override fun tutorialDidUpdateStep(t: Tutorial) {
        // The shared index is updated on every step change, so the step can be restored later.
        PCSWTutorial.currentStep = tutorial.currentStep;
        // Past the final step there is nothing to show; only the options menu is refreshed.
        if (tutorial.isOnLastStep()) {
            requireActivity().invalidateOptionsMenu()
        } else {
            val currentStepCode = tutorial.getCurrentStepCode()
            // Example: in the far flow, index 9 is WITHDRAWAL, so section 1 is scrolled to; index
            // 8 is ESTIMATED_TAXES, which uses section 0. Steps not listed here are not handled on
            // this screen.
            when(currentStepCode) {
                SmartWithdrawalTutorialStep.FINALE -> {
                    tutorial.displayTutorial(requireActivity(), rootView, Gravity.CENTER, false)
                }
                SmartWithdrawalTutorialStep.EARLY_FINALE -> {
                    tutorial.displayTutorial(requireActivity(), rootView, Gravity.CENTER, false)
                }
                SmartWithdrawalTutorialStep.WITHDRAWAL -> {
                    scrollToSectionAndShowTutorial(1, IdResources.fp_sw_withdrawal_section)
                }
                SmartWithdrawalTutorialStep.ESTIMATED_TAXES -> {
                    scrollToSectionAndShowTutorial(0, IdResources.fp_sw_taxes_section)
                }
                SmartWithdrawalTutorialStep.YEARLY_OVERVIEW -> {
                    tutorial.displayTutorial(requireActivity(), rootView, Gravity.CENTER, false)
                }
                SmartWithdrawalTutorialStep.RETIREMENT_PLANNER -> {
                    // The RETIREMENT_PLANNER step leaves this screen, so the tutorial continues on
                    // the previous one.
                    navigationViewModel.onBackPressed();
                    goBack()
                }
                else -> {}
            }
        }
    }

    fun updateEventsList(data: PCSWDeepDiveData) =
        listView.updateData(data)

    override fun sendMixpanelEvent() {
        AnalyticsTracker.trackEventWithSource(requireContext(), "Smart Withdrawal Deep Dive", "Smart Withdrawal", null)
    }
}
