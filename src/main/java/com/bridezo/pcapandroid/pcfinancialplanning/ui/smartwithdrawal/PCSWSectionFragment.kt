/*
 * Shows the Smart Withdrawal section card, with a value, subtitle, progress bar and thumbnail
 * chart, all fed by the activity-scoped PCSWSectionViewModel. setupUI registers the observers
 * first and builds the card after them. onStart asks the view model to load the plan each time the
 * fragment starts. When the navigation view model has asked for the Smart Withdrawal tutorial, the
 * first isShown update after a plan has loaded navigates once, to the Smart Withdrawal detail or
 * to the retirement planner detail.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.ui.smartwithdrawal

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import app.helpers.TextFormatter
import app.navigation.FPNavigator
import app.resources3.IdResources
import app.resources.ResourceIds
import com.bridezo.pcapandroid.core.ui.fragment.BaseFragment
import com.bridezo.pcapandroid.pcfinancialplanning.ui.FPNavigationViewModel
import com.bridezo.pcapandroid.pcfinancialplanning.ui.main.FPSectionDetailView

class PCSWSectionFragment : BaseFragment() {
    /**
     * Scoped to the activity, so the same instance survives this fragment's view and is shared
     * with any other fragment of the activity that requests it.
     */
    val viewModel by lazy {
        ViewModelProvider(requireActivity()).get(PCSWSectionViewModel::class.java)
    }

    private val navigationViewModel by lazy {
        ViewModelProvider(requireActivity()).get(FPNavigationViewModel::class.java)
    }

    /**
     * Set before navigating for the tutorial, so that later isShown updates in this fragment
     * instance never navigate again.
     */
    private var tutorialStarted = false

    private lateinit var fSectionView: FPSectionDetailView
    private lateinit var fThumbnailChart: PCSmartWithdrawalOverviewChart


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return setupUI()
    }

    override fun onStart() {
        super.onStart()
        viewModel?.start()
    }

    /**
     * Observers only fire once the view lifecycle is started, which is after fSectionView below
     * has been assigned.
     */
    fun setupUI(): View {
        viewModel?.isLoading?.observe(viewLifecycleOwner) {
            fSectionView.showProgressBar(viewModel?.isLoading?.value == true)
        }
        viewModel?.value?.observe(viewLifecycleOwner) {
            fSectionView.setValue(it)
        }
        viewModel?.subValue?.observe(viewLifecycleOwner) {
            fSectionView.setSubTitle(it)
        }
        // The chart is revealed on the first non-empty series and is never hidden again; an empty
        // series still reaches updateChart.
        viewModel?.chartData?.observe(viewLifecycleOwner) {
            it?.chartSeries?.let { series ->
                if (series.isNotEmpty()) {
                    fThumbnailChart.visibility = View.VISIBLE
                }
                fThumbnailChart.updateChart(series)
            }
        }
        viewModel?.isShown?.observe(viewLifecycleOwner) {
            fSectionView.visibility = if (it == true) View.VISIBLE else View.GONE

            // If isShown holds null, the flag is still set but neither screen is opened.
            if (navigationViewModel.isSWTutorialRequested && !tutorialStarted && viewModel?.myLife != null && !PCSWTutorial.isFinished) {
                tutorialStarted = true
                if (it == true) {
                    navigationViewModel?.updateScreenForAction(IdResources.fp_smart_withdrawal_detail)
                } else if (it == false) {
                    navigationViewModel?.updateScreenForAction(IdResources.fp_retirement_planner_detail)
                }
            }
        }
        // The clicked view's id is the one set just below, so tapping the card navigates to and
        // tracks fp_smart_withdrawal_detail.
        fSectionView = FPSectionDetailView(requireContext(), { v: View ->
            navigationViewModel.updateScreenForAction(v.id)
            FPNavigator.trackAction(requireContext(), v.id)
        }).apply {
            setSideValue("")
            id = IdResources.fp_smart_withdrawal_detail
            setTitle(TextFormatter.getResourceString(ResourceIds.sw_section_title))
            // Starts hidden, until the chart observer above receives a non-empty series.
            fThumbnailChart = PCSmartWithdrawalOverviewChart(context, true)
            fThumbnailChart.visibility = View.GONE
            addChart(fThumbnailChart)
        }
        return fSectionView
    }
}
