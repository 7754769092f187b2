/*
 * Builds the emergency fund card and redraws it from an SPEmergencyFundViewModel shared across the
 * activity. onCreateView fetches the activity-scoped view models, observes the loading flag and
 * returns the card built by setupUI. onStart calls startFeature, which draws the current state and
 * then calls queryAPI. updateUI shows the not-available view when there is no cash account.
 * Otherwise it fills in the cash value and target subtitle and rebuilds the thumbnail bar chart
 * from scratch, adding a shaded target band. Spinner visibility depends on the loading flag
 * together with the view model's isChartInitialized.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.ui.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import app.helpers.ColorPalette
import app.helpers.TextFormatter
import app.helpers.ThemeColors
import app.navigation.FPNavigator
import app.resources3.IdResources
import app.resources.ResourceIds
import annotation2.AnnotationPlacement
import axis.AxisScale
import chart.style.ColorStyle
import com.bridezo.pcapandroid.core.ui.chart.DefaultPCXYChart
import com.bridezo.pcapandroid.core.ui.fragment.BaseFragment
import com.bridezo.pcapandroid.pcfinancialplanning.ui.FPNavigationViewModel
import com.bridezo.pcapandroid.pcfinancialplanning.ui.savingsplanner.SPEmergencyFundViewModel
import com.bridezo.peacock.plot.dataseries.BarSeries
import com.bridezo.peacock.plot.dataseries.DataSeries
import java.util.EnumSet

open class SPEmergencyFundSectionFragment : BaseFragment(){

    private lateinit var mNavigationViewModel: FPNavigationViewModel
    private lateinit var mViewModel: SPEmergencyFundViewModel
    private var mListener: View.OnClickListener? = null
    private lateinit var fEmergencyFund: FPSectionDetailView
    private lateinit var fThumbnailsChart: DefaultPCXYChart

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The activity is the owner, so this instance and its isChartInitialized flag are shared
        // with other fragments of the same activity.
        mViewModel = ViewModelProvider(requireActivity())
            .get(SPEmergencyFundViewModel::class.java)

        mNavigationViewModel =
            ViewModelProvider(requireActivity()).get(FPNavigationViewModel::class.java)

        // The observer is bound to the view lifecycle: nothing is delivered before setupUI has
        // assigned the views, and it goes away with the view.
        mViewModel.isLoading().observe(viewLifecycleOwner) {
            updateUI()
        }
        return setupUI()
    }

    override fun onStart() {
        super.onStart()
        // Unlike a resume hook, this runs each time the fragment becomes visible, including while
        // it is still only partly covered.
        startFeature()
    }

    private fun setupUI(): View {
        // The click callback sends the clicked view's id to the navigation view model, then tracks
        // the same id.
        fEmergencyFund = FPSectionDetailView(
            requireContext(),
            TextFormatter.getString(ResourceIds.emergency_fund_link_account_message),
            ResourceIds.link_account,
            IdResources.fp_emergency_fund_button,
            { view ->
                mNavigationViewModel.updateScreenForAction(view.id)
                FPNavigator.trackAction(
                    requireContext(), view.id
                )
            }
        )
        fEmergencyFund.id = IdResources.fp_emergency_fund_detail

        fThumbnailsChart = DefaultPCXYChart(fEmergencyFund.context).apply {
            getxAxis().setScaleType(AxisScale.LINEAR)
            setxAxisLabelDateFormat("MMM")
            setThumbnail(true)
            visibility = View.GONE
        }

        fEmergencyFund.addChart(fThumbnailsChart)

        fEmergencyFund.setTitle(TextFormatter.getString(ResourceIds.emergency_fund))

        fEmergencyFund.setSideValue("")

        // The not-available state is set up front from hasCashAccount, so the layout is right
        // before the first updateUI.
        fEmergencyFund.showNAView(!mViewModel.hasCashAccount())

        return fEmergencyFund
    }
    fun setClickListener(listener: View.OnClickListener) {
        mListener = listener
    }

    open fun startFeature() {
        updateUI()
        mViewModel.queryAPI()
    }

    /**
     * Open so subclasses can change how the card is drawn; both startFeature and the loading
     * observer call it.
     */
    open fun updateUI() {
        if (!mViewModel.hasCashAccount()) {
            fEmergencyFund.showNAView(true)
        } else {
            fEmergencyFund.showNAView(false)

            // A null resourceData changes nothing. dataPointList has no emptiness check, so even
            // an empty list makes the chart visible and sets isChartInitialized.
            mViewModel.resourceData?.let { resourceData ->
                fEmergencyFund.setValue(resourceData.cashInBankAccounts)
                fEmergencyFund.setSubTitle(
                    TextFormatter.getFormattedString(
                        ResourceIds.emergency_fund_target,
                        resourceData.targetEmergencyFund
                    )
                )

                with(fThumbnailsChart) {
                    // Series, y-axis state, ticks and the x label formatter are all cleared, so
                    // nothing from an earlier call carries into this one.
                    removeAllDataSeries()
                    getyAxis().reset()
                    getxAxis().clearTicks()
                    getyAxis().clearTicks()
                    // The y range is set again after the reset and before the bars are added.
                    getyAxis().setRange(100.0, 0.0, true)
                    getxAxis().setLabelFormatter(null)

                    val dataSeries: DataSeries = BarSeries(
                        "EMERGENCY_FUND_BALANCE",
                        null,
                        ColorStyle(ThemeColors.getIconGray()),
                        null
                    )
                    dataSeries.addDataPoints(resourceData.dataPointList)
                    addDataSeries(dataSeries)

                    // Shaded band marking the target emergency fund range
                    getyAxis().addAnnotationAt(
                        context,
                        null,
                        resourceData.targetEmergencyFundTo,
                        EnumSet.of(AnnotationPlacement.RIGHT)
                    ).apply {
                        setText("EMERGENCY_FUND_TARGET")
                        setYValue(resourceData.targetEmergencyFundFrom)
                        // Fill and line both use the blue tint at alpha 0.2, so the edge is as
                        // faint as the fill.
                        setFill(ColorStyle(ColorPalette.withAlpha(ThemeColors.getPrimaryBlueTint(), 0.2f)))
                        getLine().setColor(
                            ColorPalette.withAlpha(ThemeColors.getPrimaryBlueTint(), 0.2f)
                        )
                    }

                    // Drawn only after the bars and the band are both in place, so one render
                    // shows both.
                    renderChart()
                    visibility = View.VISIBLE
                    // Recorded in the view model, so later loads keep the chart on screen without
                    // the spinner.
                    mViewModel.isChartInitialized = true
                }
            }
        }

        // The spinner is shown only while loading and before the chart has been drawn once
        var showProgressBar = false
        // A null loading value counts as not loading. Loading true before the first draw shows the
        // spinner; loading true after it does not.
        mViewModel.isLoading().value?.let { isLoading ->
            showProgressBar = isLoading && !mViewModel.isChartInitialized
        }

        fEmergencyFund.showProgressBar(showProgressBar)
    }
}
