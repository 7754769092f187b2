/*
 * Shows the stocks part of the investment checkup as a three-row menu (concentration, sector,
 * style), where each row opens its own detail fragment, and runs a step-by-step tutorial over
 * those rows. onCreateView finds the parent ZenvoNorFragment by tag, takes a tutorial view model
 * scoped to it and registers this fragment as the delegate. populateUI fills the menu and, when
 * the tutorial should run, schedules tutorialDidUpdateStep. That method picks the anchor row from
 * the current step. onDestroyView dismisses any tip that is still showing.
 */
package com.bridezo.pcapandroid.pcinvestmentcheckup.ui

import app.analytics.ZenvoNorTracker
import android.os.Bundle
import android.os.Handler
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import com.bridezo.pcapandroid.core.manager.BaseTrackingEventManager
import com.bridezo.pcapandroid.core.model.NavigationCode
import com.bridezo.pcapandroid.core.ui.BaseToolbarActivity
import com.bridezo.pcapandroid.core.ui.tooltip.Tutorial
import com.bridezo.pcapandroid.pcinvestmentcheckup.model.ZenvoNorSection
import app.helpers.TextFormatter
import app.resources4.ResourceIds
import app.analytics2.AnalyticsTracker

class ZenvoNorStocksFragment : ICMenuFragment(), Tutorial.TutorialDelegate {

    /**
     * Assigned only in onCreateView, and only when the parent fragment is found by tag.
     * populateUI, onDestroyView and tutorialDidUpdateStep all read it afterwards.
     */
    private lateinit var mStocksTutorialViewModel: ZenvoNorStocksTutorialViewModel

    override fun navigationCodeForScreen(): NavigationCode {
        return NavigationCode.AppNavigationScreenZenvoNorStocks
    }

    override fun getScreenTitle(): Int {
        return TextFormatter.resolveStringRes(ResourceIds.ic_stocks_checkup_title)
    }

    override fun analyticsSubComponent(): String {
        return "Investment Checkup Stocks"
    }

    override fun getActions(): List<ZenvoNorSection.ZenvoNorAction> {
        return zenvoNor.stock.actions
    }

    override fun sendEventTracking() {
        BaseTrackingEventManager.getInstance()
                .postViewTrackingEvent("investment-checkup/stocks", null)
        sendMixpanelEvent()
    }

    override fun sendMixpanelEvent() {
        AnalyticsTracker.trackEventWithSource(requireActivity().applicationContext, "Investment Checkup Stocks", null, null)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        fragmentManager?.let {
            val fragment = it.findFragmentByTag(ZenvoNorFragment::class.java.simpleName)
            fragment?.let { fragment ->
                val model = ViewModelProvider(fragment).get(ZenvoNorStocksTutorialViewModel::class.java)
                model.tutorial.setDelegate(this)
                mStocksTutorialViewModel = model
            }
        }
        return view
    }

    override fun onDestroyView() {
        activity?.let{
            // Dismissing here keeps a tip popup from staying anchored to views that are being
            // destroyed.
            mStocksTutorialViewModel.tutorial.dismiss(it)
        }
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // The title is set again on every resume, not only when the view is first created.
        setTitle(getScreenTitle())
    }

    override fun populateUI() {
        super.populateUI()
        // Row order matters: positions 0, 1 and 2 are what onSectionSelected and the tutorial
        // steps use. The style row shows the marketCap takeaway.
        recyclerViewAdapter.setMenu(listOf(
                ICMenuAdapter.ICMenuItem(
                        TextFormatter.getResourceString(ResourceIds.ic_stocks_concentration_section),
                        zenvoNor.stock.concentration.takeaway, true),
                ICMenuAdapter.ICMenuItem(
                        TextFormatter.getResourceString(ResourceIds.ic_stocks_sector_section),
                        zenvoNor.stock.sector.takeaway, true),
                ICMenuAdapter.ICMenuItem(
                        TextFormatter.getResourceString(ResourceIds.ic_stocks_style_section),
                        zenvoNor.stock.marketCap.takeaway, true)), onSectionSelected)
        if (mStocksTutorialViewModel.shouldRun) {
            // Give the menu time to lay out before pointing the tutorial at its rows
            Handler().postDelayed({
                // The view can be destroyed during the 500 ms delay, so the step is only shown if
                // it still exists.
                if (view != null) tutorialDidUpdateStep(mStocksTutorialViewModel.tutorial)
            }, 500)
        }
    }

    /**
     * Maps a tapped row position to its detail fragment and adds it through the hosting
     * BaseToolbarActivity. Positions outside 0 to 2 are only tracked.
     */
    val onSectionSelected: (Int, String) -> Unit = { position: Int, analyticsString: String ->
        ZenvoNorTracker.trackToggleClick(analyticsString, analyticsSubComponent())
        when (position) {
            0 -> {
                (activity as BaseToolbarActivity).addFragment(ZenvoNorConcentrationFragment(),null)
            }
            1 -> {
                (activity as BaseToolbarActivity).addFragment(SectorSectionFragment(),null)
            }
            2 -> {
                (activity as BaseToolbarActivity).addFragment(StyleSectionFragment(),null)
            }
            else -> {}
        }
    }

    /**
     * Dismisses the current tip, then shows the next one based on tutorial.currentStep.
     */
    override fun tutorialDidUpdateStep(tutorial: Tutorial) {
        activity?.let {
            mStocksTutorialViewModel.tutorial.dismiss(it)
            // All steps are done, so no new tip is shown.
            if (mStocksTutorialViewModel.tutorial.currentStep >= mStocksTutorialViewModel.tutorial.numSteps) {
                return
            }
            // Steps before CONCENTRATION belong to the screen before this one, so the tutorial
            // returns there.
            if (mStocksTutorialViewModel.tutorial.currentStep < ZenvoNorStocksTutorialViewModel.ZenvoNorStocksTutorialStep.CONCENTRATION.ordinal) {
                goBack()
                return
            }
            if (mStocksTutorialViewModel.tutorial.currentStep == ZenvoNorStocksTutorialViewModel.ZenvoNorStocksTutorialStep.CONCENTRATION.ordinal) {
                // The row must already be laid out for the non-null assertion to hold. The delay
                // in populateUI allows for that layout.
                val holder = recyclerView.findViewHolderForAdapterPosition(0)!!
                mStocksTutorialViewModel.tutorial.displayTutorial(it, holder.itemView, Gravity.BOTTOM, true)
            } else if (mStocksTutorialViewModel.tutorial.currentStep == ZenvoNorStocksTutorialViewModel.ZenvoNorStocksTutorialStep.SECTOR.ordinal) {
                val holder = recyclerView.findViewHolderForAdapterPosition(1)!!
                mStocksTutorialViewModel.tutorial.displayTutorial(it, holder.itemView, Gravity.BOTTOM, true)
            } else if (mStocksTutorialViewModel.tutorial.currentStep == ZenvoNorStocksTutorialViewModel.ZenvoNorStocksTutorialStep.STYLE.ordinal) {
                val holder = recyclerView.findViewHolderForAdapterPosition(2)!!
                // STYLE is the last row, so its tip opens above it instead of below.
                mStocksTutorialViewModel.tutorial.displayTutorial(it, holder.itemView, Gravity.TOP, true)
            } else {
                // Any step after STYLE is shown centred over the whole screen instead of a row.
                mStocksTutorialViewModel.tutorial.displayTutorial(it, rootContainer, Gravity.CENTER, false)
            }
        }
    }
}
