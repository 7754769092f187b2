package com.bridezo.pcapandroid.pcfinancialplanning.ui.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import app.helpers.ChartHelper
import app.helpers.TextFormatter
import app.helpers.ThemeColors
import app.navigation.FPNavigator
import app.resources3.IdResources
import app.resources.ResourceIds
import axis.AxisScale
import chart.style.ColorStyle
import com.bridezo.pcapandroid.core.ui.chart.DefaultPCXYChart
import com.bridezo.pcapandroid.core.ui.fragment.BaseFragment
import com.bridezo.pcapandroid.pcfinancialplanning.ui.FPNavigationViewModel
import com.bridezo.pcapandroid.pcfinancialplanning.ui.savingsplanner.SPDebtPaydownViewModel
import com.bridezo.peacock.plot.dataseries.DataSeries
import com.bridezo.peacock.plot.dataseries.LineDataSeries

/**
 * Card for the debt paydown section. Its view models are scoped to the activity, so other screens
 * in that activity share the same instances.
 */
open class SPDebtPaydownSectionFragment : BaseFragment() {

    private lateinit var mNavigationViewModel: FPNavigationViewModel
    private lateinit var mViewModel: SPDebtPaydownViewModel
    private var mListener: View.OnClickListener? = null
    private lateinit var fDebtPaydown: FPSectionDetailView
    private lateinit var fThumbnailsChart: DefaultPCXYChart

    private fun setupUI(): View {
        fDebtPaydown = FPSectionDetailView(
            requireContext(),
            TextFormatter.getString(ResourceIds.debt_payment_link_account_message),
            ResourceIds.link_account,
            IdResources.fp_debt_paydown_button,
            { view ->
                mNavigationViewModel.updateScreenForAction(view.id)
                // The navigation view model is updated first so it has the screen for this action
                // before navigation starts.
                FPNavigator.trackAction(
                    requireContext(), view.id
                )
            }
        )

        fDebtPaydown.id = IdResources.fp_debt_paydown_detail

        fThumbnailsChart = DefaultPCXYChart(fDebtPaydown.context)
        with(fThumbnailsChart) {
            setOnlyRenderFirstLastXAxisLabels(true)
            getxAxis().setScaleType(AxisScale.LINEAR)
            ChartHelper.setNoDataMessage(this)
            setThumbnail(true)
            // The chart stays hidden until updateUI has a non-empty data list to plot.
            visibility = View.GONE
        }

        fDebtPaydown.addChart(fThumbnailsChart)

        fDebtPaydown.setTitle(TextFormatter.getString(ResourceIds.debt_paydown))

        // The starting state comes from the view model. updateUI changes it later whenever the
        // loading state changes.
        fDebtPaydown.showNAView(!mViewModel.hasDebtAccount())

        return fDebtPaydown
    }

    private fun updateUI() {
        if (!mViewModel.hasDebtAccount()) {
            fDebtPaydown.showNAView(true)
        } else {
            fDebtPaydown.showNAView(false)

            mViewModel.headerData?.let { headerData ->
                fDebtPaydown.setValue(headerData.subValue)
                fDebtPaydown.setSideValue(TextFormatter.getString(ResourceIds.this_year))
                fDebtPaydown.setSubTitle(
                    TextFormatter.getFormattedString(
                        ResourceIds.debt_paydown_remaining,
                        headerData.value
                    )
                )
            }

            mViewModel.resourceData?.let { resourceData ->
                if (resourceData.isNotEmpty()) {
                    // Old series are cleared so that repeated updates replace the line instead of
                    // stacking copies.
                    fThumbnailsChart.removeAllDataSeries()

                    val style = ColorStyle(ThemeColors.getFaintGray())
                    val dataSeries: DataSeries = LineDataSeries("DEBT_PAYDOWN_CHART", null, style, null)

                    dataSeries.addDataPoints(mViewModel.resourceData)
                    fThumbnailsChart.addDataSeries(dataSeries)
                    fThumbnailsChart.visibility = View.VISIBLE
                    // Once this is set, the spinner no longer appears on later reloads.
                    mViewModel.isChartInitialized = true
                }
            }
        }

        // The spinner is shown only while loading and before the chart has been drawn once
        var showProgressBar = false
        // A null loading value counts as not loading.
        mViewModel.isLoading().value?.let { isLoading ->
            showProgressBar = isLoading && !mViewModel.isChartInitialized
        }

        fDebtPaydown.showProgressBar(showProgressBar)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        mViewModel =
            ViewModelProvider(requireActivity()).get(SPDebtPaydownViewModel::class.java)

        mNavigationViewModel =
            ViewModelProvider(requireActivity()).get(FPNavigationViewModel::class.java)

        // LiveData only delivers to a started owner, so updateUI never runs before setupUI has
        // created the views.
        mViewModel.isLoading().observe(viewLifecycleOwner) {
            updateUI()
        }

        // setupUI reads mViewModel, so it must run after the assignment above.
        return setupUI()
    }

    override fun onResume() {
        super.onResume()
        startFeature()
    }

    fun setClickListener(listener: View.OnClickListener) {
        mListener = listener
    }

    open fun startFeature() {
        // Data already cached is drawn before the new query returns.
        updateUI()
        mViewModel.queryAPI()
    }
}
