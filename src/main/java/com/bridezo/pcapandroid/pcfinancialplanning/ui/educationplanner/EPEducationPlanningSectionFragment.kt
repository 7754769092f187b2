/*
 * Shows the education-planning section of a planning page inside an FPSectionDetailView, with a
 * thumbnail goals chart, a header value and subtitle, and a dismiss action. Its state lives in two
 * view models taken from the activity, so they are shared with other fragments of that activity
 * and outlive this fragment's view. Each resume redraws from current state and asks the view model
 * to query again, and every change of its loading flag redraws through updateUI.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.ui.educationplanner

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.ViewModelProvider

import app.analytics2.AnalyticsTracker
import app.helpers.TextFormatter
import app.resources3.IdResources
import app.resources.ResourceIds

import com.bridezo.pcapandroid.core.ui.fragment.BaseFragment
import com.bridezo.pcapandroid.pcfinancialplanning.ui.FPNavigationViewModel
import com.bridezo.pcapandroid.pcfinancialplanning.ui.main.FPSectionDetailView

import app.navigation.FPNavigator

class EPEducationPlanningSectionFragment : BaseFragment() {

    private var mListener: View.OnClickListener? = null
    private lateinit var fEducationPlanning: FPSectionDetailView
    private lateinit var fThumbnailsChart: PCEducationGoalsChart
    private lateinit var mViewModel: EPEducationPlanningSectionViewmodel
    private lateinit var mNavigationViewModel: FPNavigationViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Scoped to the activity, so the dismissed flag and loaded data survive this fragment's
        // view being recreated.
        mViewModel = ViewModelProvider(requireActivity()).get(EPEducationPlanningSectionViewmodel::class.java)
        mNavigationViewModel = ViewModelProvider(requireActivity()).get(FPNavigationViewModel::class.java)
        // LiveData delivers to this observer only once the view lifecycle has started, which is
        // after setupUI has set fEducationPlanning, which updateUI needs.
        mViewModel.isLoading().observe(viewLifecycleOwner, { updateUI() })
        return setupUI()
    }

    override fun onResume() {
        super.onResume()
        startFeature()
    }

    fun setClickListener(listener: View.OnClickListener) {
        // Wraps the given listener so taps are dropped while loading is true; a null or false
        // loading value lets them through.
        mListener =  View.OnClickListener { view ->
            if (mViewModel.isLoading()?.value != true) {
                listener.onClick(view)
            }
        }
    }

    fun setupUI(): View {
        fEducationPlanning = FPSectionDetailView(
            requireContext(), TextFormatter.getResourceString(ResourceIds.ep_education_section_description),
            ResourceIds.ep_add_education_goal_button, IdResources.fp_education_planning_button,
            View.OnClickListener {
                // The tapped view's id picks both the next screen and the tracked action.
                mNavigationViewModel.updateScreenForAction(it.id)
                FPNavigator.trackAction(requireContext(), it.id)
            },
            onDismissListener = View.OnClickListener {
                AnalyticsTracker.getInstance().trackButtonClick(
                    this@EPEducationPlanningSectionFragment.context,
                    "Dismiss Education Planner Module",
                    null,
                    "Education Planner",
                    null,
                    "SOURCE_SAVING_PLANNER_PAGE"
                )
                // Dismissal is kept in the view model, so this and every later redraw hides the
                // section for as long as that view model lives.
                mViewModel.isDismissed = true
                updateUI()
            })
        fEducationPlanning.setId(IdResources.fp_education_planning_detail)

        // Hidden until the view model holds a college planner to chart.
        fThumbnailsChart = PCEducationGoalsChart(fEducationPlanning.context, isThumbnailChart = true)
        fThumbnailsChart.visibility = View.GONE
        fEducationPlanning.addChart(fThumbnailsChart)

        fEducationPlanning.setTitle(mViewModel.getTitle())
        fEducationPlanning.setSideValue(TextFormatter.getResourceString(ResourceIds.ep_projected))

        return fEducationPlanning
    }

    fun startFeature() {
        updateUI()
        // Redraws first from whatever the view model already holds, then starts a query whose
        // loading changes redraw again through the observer.
        mViewModel.queryAPI()
    }

    fun updateUI() {
        if (mViewModel.isDismissed) {
            // view is null until onCreateView has returned, and then the visibility change is
            // skipped.
            view?.visibility = View.GONE
        } else {
            view?.visibility = View.VISIBLE
            fEducationPlanning.showNAView(mViewModel.shouldShowNAView())
            // The header and chart are filled only when the view model reports data; otherwise
            // whatever they last showed stays.
            if (mViewModel.hasData()) {
                mViewModel.getHeaderData()?.let { headerData ->
                    fEducationPlanning.setValue(headerData.value)
                    fEducationPlanning.setSubTitle(
                        TextFormatter.getResourceString(
                            ResourceIds.ep_desired,
                            headerData.subValue
                        )
                    )
                }

                mViewModel.collegePlanner?.let { educationPlan ->
                    fThumbnailsChart.updateChartData(educationPlan)
                    fThumbnailsChart.visibility = View.VISIBLE
                }
            }
        }

        // Progress is shown only for the first load of a visible section
        fEducationPlanning.showProgressBar(mViewModel.isLoading()?.value == true && !mViewModel.mHasLoaded && !mViewModel.isDismissed)
    }
}
