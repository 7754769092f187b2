/*
 * Shows a retirement-savings card made of a section detail view that holds an arc chart, and keeps
 * it in step with an activity-scoped view model. onCreateView gets the shared view model, observes
 * its loading state, then builds the view. onResume calls startFeature, which redraws any cached
 * data before asking the view model to query again. Each change in loading state reruns updateUI,
 * which fills the value, subtitle and chart when data exists. Clicks on the card pass the clicked
 * view's id to both the navigation view model and the tracker.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.ui.savingsplanner

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import app.core.AppContext
import app.core.ViewUtils2
import app.resources2.DimenIds
import app.resources3.IdResources
import app.resources.ResourceIds
import app.helpers.TextFormatter
import app.helpers.ThemeColors

import axis.AxisAlignment

import com.bridezo.pcapandroid.core.ui.fragment.BaseFragment
import com.bridezo.pcapandroid.pcfinancialplanning.ui.FPNavigationViewModel
import com.bridezo.pcapandroid.pcfinancialplanning.ui.main.FPSectionDetailView
import com.bridezo.peacock.chart.ArcChart

import chart.style.ColorStyle

import app.navigation.FPNavigator

open class SPRetirementSavingsSectionFragment : BaseFragment() {
    /**
     * Resolved once, in pixels, when the fragment is constructed, and applied to every series
     * added in updateUI.
     */
    private val BAR_WIDTH = ViewUtils2.getDimensionPixels(AppContext.getContext(), DimenIds.thumbnail_arc_chart_bar_width)

    private lateinit var fRetirementSaving: FPSectionDetailView
    private lateinit var fThumbnailsChart: ArcChart
    private lateinit var mNavigationViewModel: FPNavigationViewModel
    private lateinit var mViewModel: SPRetirementSavingsViewModel
    private var mListener: View.OnClickListener? = null

    fun setClickListener(listener: View.OnClickListener) {
        mListener = listener
    }

    /**
     * The clicked view's id serves as both the navigation action and the tracked action.
     */
    private val listener = View.OnClickListener {
        mNavigationViewModel.updateScreenForAction(it.id)
        FPNavigator.trackAction(requireContext(), it.id)
    }

    /**
     * Reads the title from mViewModel, so it must run after onCreateView has assigned the view
     * model.
     */
    private fun setupUI(): View? {
        val linkSms = TextFormatter.resolveStringRes(ResourceIds.link_account)
        fRetirementSaving = FPSectionDetailView(
            requireContext(),
            "",
            linkSms,
            -1,
            listener
        ).apply {
            this.id = IdResources.fp_retirement_savings_detail
            fThumbnailsChart = ArcChart(context).apply {
                arcBackgroundFill = ColorStyle(ThemeColors.getOutlineBase())
                axis.setPosition(AxisAlignment.PRE)
                // Stays hidden until updateUI receives data.
                visibility = View.GONE
                axis.setTickCount(1)
            }
            addChart(fThumbnailsChart)
            setTitle(mViewModel.getTitle())
            setSideValue("")
        }
        return fRetirementSaving
    }

    private fun updateUI() {
        fRetirementSaving.apply {
            setTitle(mViewModel.getTitle())
            // When getResourceData returns null, the value, subtitle and chart stay as they were,
            // and only the title and progress bar change.
            mViewModel.getResourceData(true)?.let { data ->
                setValue(data.currentValue)
                setSubTitle(data.targetValue)
                fThumbnailsChart.apply {
                    // Clearing first keeps repeated updates from stacking duplicate series.
                    removeAllDataSeries()
                    axis.setRange(data.targetValueDouble, 0.0, true)
                    data.mChartSeries.forEach {
                        it.setBarWidth(BAR_WIDTH.toFloat())
                        addDataSeries(it)
                    }
                    visibility = View.VISIBLE
                }
                // The flag lives in the activity-scoped view model, so it outlasts a recreated
                // fragment view. Example: a reload with isLoading true after the first fill keeps
                // the progress bar hidden.
                mViewModel.isChartInitialized = true
            }
            // Progress is only shown while loading before the chart has been filled once
            showProgressBar(mViewModel.isLoading.value == true && !mViewModel.isChartInitialized)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        vg: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The view model is scoped to the activity, so other fragments in the same activity share
        // it.
        mViewModel = ViewModelProvider(requireActivity()).get(SPRetirementSavingsViewModel::class.java)

        mNavigationViewModel = createNavigationViewModel()
        // The observer is bound to the view lifecycle, so it only fires once setupUI has assigned
        // the lateinit views.
        mViewModel.isLoading.observe(viewLifecycleOwner, Observer { updateUI() })
        return setupUI()
    }

    override fun onResume() {
        super.onResume()
        startFeature()
    }

    /**
     * Open so that subclasses can supply a different navigation view model.
     */
    open fun createNavigationViewModel(): FPNavigationViewModel =
        ViewModelProvider(requireActivity()).get(FPNavigationViewModel::class.java)

    open fun startFeature() {
        updateUI()
        mViewModel.queryAPI()
    }
}
