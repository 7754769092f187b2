/*
 * Builds in code a screen that shows how far the roadmap prerequisites are done. It has a header
 * with a percent label and a bar, a status line for the current milestone, a horizontal pager of
 * milestone cards with a dot indicator, and a loader overlay on top. setupUI runs first, from
 * onCreateView, because updateUI writes into the lateinit views it creates. updateUI reloads the
 * milestones and the percent from PlanningHistoryManager and pushes them to every view. It runs on
 * resume, on a "REFRESH_MILESTONES" broadcast and on each page selection, and milestoneIndex
 * carries the selected position between the pager callback and updateUI.
 */
package com.bridezo.pcapandroid.ui.financialroadmap

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.viewpager2.widget.MarginPageTransformer
import androidx.viewpager2.widget.ViewPager2

import xc.CurrencyFormatter
import cd.DensityUtils

import com.bridezo.pcapandroid.R
import com.bridezo.pcapandroid.contextprompt.ActivationRule
import com.bridezo.pcapandroid.core.model.NavigationCode
import com.bridezo.pcapandroid.core.ui.TimeoutToolbarActivity
import com.bridezo.pcapandroid.core.ui.chart.networth.Bar
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView
import com.bridezo.pcapandroid.core.ui.fragment.BaseFragment
import com.bridezo.pcapandroid.core.ui.widget.LoaderDelegate
import com.bridezo.pcapandroid.core.ui.widget.PCLoaderView
import com.bridezo.pcapandroid.core.ui.widget.PageControl
import com.bridezo.pcapandroid.core.ui.widget.StatusTextView
import com.bridezo.pcapandroid.manager.PlanningHistoryManager
import com.bridezo.pcapandroid.model.financialplanning.RoadmapContent
import com.bridezo.pcapandroid.util.broadcast.BroadcastObserver
import com.bridezo.pcapandroid.util.broadcast.BroadcastRegistry

import app.analytics2.AnalyticsTracker

import app.helpers.ColorPalette
import ub.ColorResources
import ub.DefaultPaddingProvider
import ub.DimensionUtils
import ub.StringResources
import ub.ViewStyler

class FinancialRoadmapPrereqFragment: BaseFragment(), LoaderDelegate {

    private lateinit var containerView: LinearLayout
    private var defaultPadding: Int = 0
    private lateinit var progress: DefaultTextView
    private lateinit var milestoneStatusView: StatusTextView
    private lateinit var progressBar: Bar
    private lateinit var viewPager: ViewPager2
    private lateinit var loadingView: PCLoaderView
    /**
     * Assigned only in updateUI, so reading it earlier, for example from the page callback, throws
     * because it is lateinit.
     */
    private lateinit var milestoneList: ArrayList<RoadmapContent>
    /**
     * Position of the milestone shown in the pager, status line and dots; updateUI pulls it back
     * inside the list when the list shrinks.
     */
    private var milestoneIndex: Int = 0
    private lateinit var pageControl: PageControl
    private lateinit var pagerAdapter: FinancialRoadmapPrereqPagerAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        val defaultPaddingProvider = DefaultPaddingProvider
        // Computed before setupUI because the header and content builders read defaultPadding for
        // their padding and margins.
        defaultPadding = defaultPaddingProvider.getDefaultPadding(requireContext())

        val view = setupUI()
        // Registered against this fragment; each broadcast reloads the milestones and percent
        // through updateUI.
        BroadcastRegistry.register(this, "REFRESH_MILESTONES", object : BroadcastObserver<Intent>() {
            override fun onChanged(value: Intent) {
                updateUI()
            }
        })
        return view
    }

    override fun onResume() {
        super.onResume()

        setTitle(StringResources.getTitle(R.string.financial_roadmap))
        // Refreshing on every resume shows progress that changed while the screen was away.
        updateUI()
    }

    /**
     * Lays out a row with the title taking all spare width (weight 1) and the percent label
     * wrapped at its right end, with the progress bar underneath.
     */
    private fun createHeaderView(context: Context): LinearLayout {
        val containerView = LinearLayout(context)
        containerView.layoutParams = android.widget.LinearLayout.LayoutParams(
            android.widget.LinearLayout.LayoutParams.MATCH_PARENT,
            android.widget.LinearLayout.LayoutParams.WRAP_CONTENT
        )
        containerView.setPadding(defaultPadding, DimensionUtils.getHeaderPadding(context), defaultPadding, 0)
        containerView.orientation = LinearLayout.VERTICAL

        val topContainer = LinearLayout(context)
        topContainer.layoutParams = android.widget.LinearLayout.LayoutParams(
            android.widget.LinearLayout.LayoutParams.MATCH_PARENT,
            android.widget.LinearLayout.LayoutParams.WRAP_CONTENT
        )

        val header = DefaultTextView(context)
        header.layoutParams = android.widget.LinearLayout.LayoutParams(
            0,
            android.widget.LinearLayout.LayoutParams.WRAP_CONTENT,
            1f
        )
        ViewStyler.applyStyle(header, true)
        header.text = StringResources.getString(R.string.financial_roadmap_preparing_roadmap)
        topContainer.addView(header)

        val progress = DefaultTextView(context)
        progress.layoutParams = android.widget.LinearLayout.LayoutParams(
            android.widget.LinearLayout.LayoutParams.WRAP_CONTENT,
            android.widget.LinearLayout.LayoutParams.WRAP_CONTENT
        )
        // Only the left padding changes, to keep the percent label apart from the title.
        progress.setPadding(defaultPadding, progress.paddingTop, progress.paddingRight, progress.paddingBottom)
        ViewStyler.applyStyle(progress, true)
        // The local shadows the field, so it is stored explicitly for updateUI to write the
        // percent text.
        this.progress = progress
        topContainer.addView(progress)

        containerView.addView(topContainer)

        // The bar is twice the standard bar height and sits one default padding below the title
        // row.
        val barHeight = DensityUtils.getDimen(context, R.dimen.ui_bar_height_double)
        val bar = Bar(context)
        val lp = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, barHeight)
        lp.addRule(RelativeLayout.BELOW, header.id)
        lp.topMargin = defaultPadding
        bar.layoutParams = lp
        bar.setColor(ColorResources.getPrimaryColor())
        bar.setBackgroundColor(ColorPalette.getBarBackgroundColor())
        this.progressBar = bar
        containerView.addView(bar)

        return containerView
    }

    /**
     * Stacks the milestone status line, a pager that fills the remaining height through weight 1,
     * and the dot indicator at the bottom.
     */
    private fun createContentView(context: Context): View {

        val contentView = LinearLayout(context)
        contentView.orientation = LinearLayout.VERTICAL
        val lp = android.widget.LinearLayout.LayoutParams(
            android.widget.LinearLayout.LayoutParams.MATCH_PARENT,
            android.widget.LinearLayout.LayoutParams.MATCH_PARENT
        )
        lp.topMargin = DimensionUtils.getStandardSpacing(context)
        contentView.layoutParams = lp

        val statusView = StatusTextView(context)
        statusView.setPadding(defaultPadding, statusView.paddingTop, defaultPadding, statusView.paddingBottom)
        this.milestoneStatusView = statusView

        contentView.addView(statusView)

        val spacer = DimensionUtils.getStandardSpacing(activity)

        // The fragment is passed as the LoaderDelegate, so cards can show or hide this screen's
        // loader overlay through displayLoader.
        pagerAdapter = FinancialRoadmapPrereqPagerAdapter(this@FinancialRoadmapPrereqFragment)

        val pager = ViewPager2(context)
        val pagerLp = android.widget.LinearLayout.LayoutParams(
            android.widget.LinearLayout.LayoutParams.MATCH_PARENT,
            0,
            1f
        )
        pager.layoutParams = pagerLp
        pager.id = DimensionUtils.generateViewId()
        // Side padding combined with clipToPadding false lets neighbouring cards show at the
        // edges, and the transformer leaves half a padding between pages.
        pager.setPadding(defaultPadding, defaultPadding / 2, defaultPadding, defaultPadding)
        pager.setPageTransformer(MarginPageTransformer(defaultPadding / 2))
        pager.clipToPadding = false
        pager.adapter = pagerAdapter
        this.viewPager = pager
        pager.registerOnPageChangeCallback(object: ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // The index is stored before updateUI so the status line and dots follow the newly
                // selected card.
                milestoneIndex = position
                updateUI()
                // The guard keeps the indexing from failing when no milestones are loaded.
                if (milestoneList.isNotEmpty()) AnalyticsTracker.trackEvent(context, "Milestone", "Milestone", null, mapOf(
                    "name" to milestoneList[milestoneIndex].name
                ))
            }
        })

        contentView.addView(pager)

        // The dot strip is exactly one standard spacing tall.
        val lp2 = android.widget.LinearLayout.LayoutParams(
            android.widget.LinearLayout.LayoutParams.MATCH_PARENT,
            spacer * 1
        )
        val pageControl = PageControl(context)
        pageControl.layoutParams = lp2

        val dotDiameter = PageControl.defaultDotDiameter(context)
        pageControl.setCurrentPageColor(Color.BLACK)
        pageControl.setOtherPageColor(Color.GRAY)
        pageControl.setDotDiameter(dotDiameter)
        // Spacing equal to the diameter makes the gaps between dots as wide as the dots.
        pageControl.setDotSpacing(dotDiameter)
        this.pageControl = pageControl
        contentView.addView(pageControl)

        return contentView
    }

    /**
     * Returns null when the fragment has no activity; otherwise it fills rootView with the content
     * column and the loader and posts the roadmap activation action.
     */
    fun setupUI(): View? {
        if (activity == null) {
            return null
        }
        val context = activity as Context

        containerView = LinearLayout(context)
        containerView.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        containerView.orientation = LinearLayout.VERTICAL
        containerView.setBackgroundColor(ColorPalette.getContainerBackgroundColor())

        val headerView = createHeaderView(context)
        containerView.addView(headerView)

        val contentView = createContentView(context)
        containerView.addView(contentView)

        loadingView = PCLoaderView(context, false)
        loadingView.layoutParams =
            RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)

        rootView.addView(containerView)
        // Added after the content so the loader draws above it and covers the whole screen.
        rootView.addView(loadingView)

        // Activation Rules
        (activity as TimeoutToolbarActivity).postAppAction(ActivationRule.AppAction.AppActionRunFinancialRoadmap, this@FinancialRoadmapPrereqFragment.navigationCodeForScreen()) { f, _, _ ->
            f.dismiss()
        }

        return rootView
    }

    /**
     * Does nothing when the list is empty, so the views keep whatever they showed last. Example:
     * the index is 4 and the list shrinks to 3 items, so the index becomes 2.
     */
    fun updateUI() {

        milestoneList = PlanningHistoryManager.getInstance().getRoadmapContent(true)
        val percentDone = PlanningHistoryManager.getInstance().getPercentPreReqsDone()

        if (milestoneList.isNotEmpty()) {

            if (milestoneIndex >= milestoneList.size) {
                milestoneIndex = milestoneList.size - 1
            }

            // Rounds to a whole percent, for example 66.6 gives "67%".
            progress.text = String.format("%.0f%%", percentDone.toDouble())
            // The bar fill is the percent measured against a maximum of 100.
            progressBar.updateBounds(percentDone.toDouble(), 100.0)

            val data = milestoneList[milestoneIndex]
            // Status text and colour come from the selected milestone, not from the overall
            // percent.
            milestoneStatusView.textView.text = StringResources.getString(data.statusString)
            milestoneStatusView.statusView.updateColor(data.statusColor)

            // The adapter gets the new list before currentItem is set, so the clamped index exists
            // in the pager.
            pagerAdapter.setData(milestoneList)

            viewPager.currentItem = milestoneIndex

            // The dot count and the current dot are reset on every refresh to match the list size
            // and the clamped index.
            pageControl.setNumPages(milestoneList.size)
            pageControl.setCurrentPage(milestoneIndex)
        }
    }

    /**
     * Called by milestone cards through the LoaderDelegate they get from the adapter.
     */
    override fun displayLoader(show: Boolean) {
        loadingView.displayLoader(show)
    }

    override fun navigationCodeForScreen(): NavigationCode? {
        return NavigationCode.AppNavigationScreenFPFinancialRoadmap
    }
}
