/*
 * Builds its views in code during onCreateView and updates them from the LiveData of
 * EPEducationGoalOverviewViewModel. setupUI first registers the observers and then creates the
 * views they write to. Each onStart reads the shared arguments from the activity's controller view
 * model and starts the view model again. Subclasses can supply another view model through
 * viewModel, or turn off editing with shouldAllowGoalEditing. The edit tap puts the current
 * planner back into the shared arguments before asking the controller for the college finder.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.ui.educationplanner

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import androidx.lifecycle.ViewModelProvider
import app.helpers.ViewHelper
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView
import com.bridezo.pcapandroid.core.ui.fragment.BaseFragment
import com.bridezo.pcapandroid.core.ui.widget.PCProgressBar
import com.bridezo.pcapandroid.pcfinancialplanning.model.mylife.MyLifeGoal

/**
 * One education goal (EducationGoalDetailActivity, GOAL_OVERVIEW): the chart of the projected
 * savings per college year against the average tuitions, its legend, and the goal with its status,
 * projection and contributions. The goal's edit taps lead to the college finder.
 */
open class EPEducationGoalOverviewFragment : BaseFragment() {

    /**
     * Shared with the hosting activity, so every fragment there that asks for it reads and writes
     * the same sharedArguments.
     */
    val controllerViewModel: EducationGoalDetailControllerViewModel by lazy {
        ViewModelProvider(requireActivity())[EducationGoalDetailControllerViewModel::class.java]
    }
    /**
     * Scoped to this fragment and lazy, so a subclass that overrides viewModel never creates it.
     */
    private val epViewModel by lazy { ViewModelProvider(this)[EPEducationGoalOverviewViewModel::class.java] }
    open val viewModel: EPEducationGoalOverviewViewModel get() = epViewModel
    open val shouldAllowGoalEditing: Boolean = true

    lateinit var containerView: LinearLayout
    lateinit var educationGoalView: EPEducationGoalView
    lateinit var loadingView: PCProgressBar
    lateinit var chart: EducationGoalOverviewChart
    private lateinit var chartTitle: DefaultTextView
    private lateinit var legend: DefaultTextView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        setupUI()
        return rootView
    }

    override fun onStart() {
        super.onStart()
        val args = controllerViewModel.sharedArguments
        // Saving defaults to true when the flag or the arguments are absent, and it is set before
        // startFeature is called.
        viewModel.shouldSave = args?.getBoolean(EducationGoalDetailActivity.EP_SOURCE_EDUCATION_PLANNER, true) ?: true
        setTitle(viewModel.title)
        // Runs on every onStart with the planner and goal key as the arguments hold them now; the
        // edit tap below may have replaced the planner entry while the finder was open.
        viewModel.startFeature(
            args?.getSerializable(MyLifeGoal.EP_COLLEGE_PLANNER) as? com.bridezo.pcapandroid.pcfinancialplanning.model.educationplanner.CollegePlanner,
            args?.getString(EducationGoalDetailActivity.EP_MY_LIFE_GOAL_KEY))
    }

    fun createChartLayout(): View {
        return LinearLayout(context).also {
            it.orientation = LinearLayout.VERTICAL
            chartTitle = DefaultTextView(it.context).also { t -> it.addView(t) }
            chart = EducationGoalOverviewChart(it.context)
            // The chart is a third of the screen height in pixels: a 2400-pixel-tall screen gives
            // 800.
            it.addView(chart, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, resources.displayMetrics.heightPixels / 3))
            legend = DefaultTextView(it.context).also { t -> it.addView(t) }
        }
    }

    open fun setupObservers() {
        with(viewModel) {
            // Null and false both hide the spinner; only true shows it.
            isLoading.observe(viewLifecycleOwner) { loadingView.visibility = if (it == true) View.VISIBLE else View.GONE }
            getChartTitle().observe(viewLifecycleOwner) { chartTitle.text = it }
            // Each chart update also rebuilds the legend and the goal view, reading the legend
            // LiveData, goal and result as they are at that moment instead of observing them.
            getChartData().observe(viewLifecycleOwner) { data ->
                chart.updateChart(data?.filterNotNull(), goal?.collegeGoal?.annualCostToBeCovered ?: 0.0)
                // Absent legend values are skipped, so the legend has one line per present value.
                // The custom line joins its label and getLegendCustomAmount() with a space and is
                // trimmed, so an empty amount leaves no trailing space.
                legend.text = listOfNotNull(getLegendProjection().value, getLegendInState().value, getLegendOutOfState().value,
                        getLegendPrivate().value, getLegendCustom().value?.let { c -> "$c ${getLegendCustomAmount()}".trim() }).joinToString("\n")
                // Copied to locals so both null checks hold for the smart cast; the goal view is
                // updated only when both the goal and the result exist.
                val g = goal
                val r = result
                if (g != null && r != null) {
                    educationGoalView.updateView(g, r)
                }
            }
        }
    }

    open fun setupUI() {
        // The observers are registered before the views exist. Their callbacks run only once the
        // view lifecycle has started, after setupUI has created every view they touch.
        setupObservers()
        educationGoalView = EPEducationGoalView(requireContext(), null, null)
        if (shouldAllowGoalEditing) {
            // The goal's edit taps pick its college; the finder edits the planner held here.
            educationGoalView.onEditGoalListener = View.OnClickListener {
                // With no planner loaded, nothing is stored, and the finder gets whatever planner
                // the arguments already held.
                viewModel.collegePlanner.value?.let { planner ->
                    controllerViewModel.sharedArguments?.putSerializable(MyLifeGoal.EP_COLLEGE_PLANNER, planner)
                }
                // Requested only after the planner has been stored, so the finder screen reads the
                // updated arguments.
                controllerViewModel.updateScreenForAction(EducationGoalDetailType.FIND_COLLEGE)
            }
        }
        rootView.addView(ScrollView(context).also {
            // fillViewport stretches the content to the scroll view's height when it is shorter.
            it.isFillViewport = true
            it.layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)
            it.addView(LinearLayout(context).also { c ->
                containerView = c
                c.orientation = LinearLayout.VERTICAL
                c.addView(createChartLayout())
                ViewHelper.addThickDivider(c as ViewGroup)
                c.addView(educationGoalView, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
            })
        })
        // Added after the scroll view, so it draws on top of it, centred at 150 by 150 pixels.
        loadingView = PCProgressBar(context).also {
            it.layoutParams = RelativeLayout.LayoutParams(150, 150).apply { addRule(RelativeLayout.CENTER_IN_PARENT) }
            it.animate(false)
            rootView.addView(it)
        }
    }
}
