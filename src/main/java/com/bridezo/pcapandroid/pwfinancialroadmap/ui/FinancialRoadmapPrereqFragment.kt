/*
 * Builds the financial roadmap screen entirely in code: a header with a progress label and bar, a
 * status line, a horizontally paged row of milestone cards with a dot indicator, and a loader
 * overlay on top. updateUI pulls milestones and the overall percent from MilestoneManager and
 * pushes them into the views. It runs on resume, on each page change and on every
 * REFRESH_MILESTONES broadcast. The pager callback and updateUI share milestoneIndex and
 * milestoneList. defaultPadding must be set before the views are built, and the views must exist
 * before updateUI runs.
 */
package com.bridezo.pcapandroid.pwfinancialroadmap.ui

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
import com.bridezo.pcapandroid.pwfinancialroadmap.model.RoadmapContent
import com.bridezo.pcapandroid.util.broadcast.BroadcastManager
import com.bridezo.pcapandroid.util.broadcast.BroadcastObserver

import app.analytics2.AnalyticsTracker
import app.core.NumberFormatUtils
import app.core.ViewUtils2
import app.helpers.ColorPalette
import app.helpers.Dimens
import app.helpers.TextFormatter
import app.helpers.TextStyles
import app.helpers.ViewHelper
import app.helpers.ThemeColors
import app.resources2.DimenIds
import app.resources.ResourceIds
import app.roadmap.MilestoneManager

/**
 * Serves as the LoaderDelegate handed to the pager adapter, so the cards can show or hide this
 * screen's loader overlay through displayLoader.
 */
class FinancialRoadmapPrereqFragment : BaseFragment(), LoaderDelegate {

    private lateinit var containerView: LinearLayout
    private lateinit var milestoneStatusView: StatusTextView
    private lateinit var progress: DefaultTextView
    private lateinit var progressBar: Bar
    private lateinit var loadingView: PCLoaderView
    private lateinit var viewPager: ViewPager2
    private lateinit var pagerAdapter: FinancialRoadmapPrereqPagerAdapter
    /**
     * Replaced with a fresh list from MilestoneManager on every updateUI call; the page callback
     * and the adapter both read this same list.
     */
    private lateinit var milestoneList: ArrayList<RoadmapContent>
    /**
     * Selected page, written by the pager callback and clamped by updateUI when the list shrinks,
     * e.g. index 4 with 3 items becomes 2.
     */
    private var milestoneIndex = 0
    private lateinit var pageControl: PageControl
    /**
     * Base spacing unit in pixels, set in onCreateView before setupUI; all the view builders read
     * it, so building views before that assignment would use 0.
     */
    private var defaultPadding = 0

    /**
     * Stacks the selected milestone's status line, the card pager and the dot row vertically, and
     * stores each in a field so updateUI can update them later.
     */
    private fun createContentView(context: Context): View? {
        val contentView = LinearLayout(context)
        contentView.orientation = LinearLayout.VERTICAL
        contentView.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT
        ).apply {
            topMargin = ViewHelper.getSpacing(context)
        }

        milestoneStatusView = StatusTextView(context).apply {
            setPadding(
                defaultPadding,
                paddingTop,
                defaultPadding,
                paddingBottom
            )
        }.also {
            contentView.addView(it)
        }
        val spacing = ViewHelper.getSpacing(activity)

        pagerAdapter = FinancialRoadmapPrereqPagerAdapter(this)

        viewPager = ViewPager2(context).apply {
            id = ViewHelper.generateId()
            // Height 0 with weight 1 makes the pager take whatever height is left after the status
            // line and the dot row.
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                0,
                1f
            )
            // Side padding combined with clipToPadding = false lets neighbouring cards show inside
            // the padding, and the transformer adds a gap of half the padding between pages.
            setPadding(defaultPadding, defaultPadding / 2, defaultPadding, defaultPadding)
            setPageTransformer(MarginPageTransformer(defaultPadding / 2))
            clipToPadding = false
            adapter = pagerAdapter

            registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                // Records the new page and refreshes the header and status for it. Analytics are
                // sent only when the list is non-empty, since the name lookup indexes into the
                // list.
                override fun onPageSelected(position: Int) {
                    milestoneIndex = position
                    updateUI()
                    if (milestoneList.isNotEmpty()) AnalyticsTracker.trackScreenView(
                        context, "Milestone", "Milestone", null,
                        mapOf("name" to milestoneList[milestoneIndex].name)
                    )
                }
            })
        }.also {
            contentView.addView(it)
        }

        // Dots use the default diameter and are spaced one diameter apart; the dot row's height is
        // the general spacing value.
        val dotDiameter = PageControl.defaultDotDiameter(context)
        pageControl = PageControl(context).apply {
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                spacing
            )
            setCurrentPageColor(Color.BLACK)
            setOtherPageColor(Color.GRAY)
            setDotDiameter(dotDiameter)
            setDotSpacing(dotDiameter)
        }.also {
            contentView.addView(it)
        }
        return contentView
    }

    /**
     * Builds a row holding the title, which takes all spare width through weight 1, and the
     * percentage label at its right. Below that row sits the progress bar.
     */
    private fun createHeaderView(context: Context): LinearLayout {
        val headerView = LinearLayout(context).apply {
            layoutParams =
                LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
            setPadding(
                defaultPadding,
                ViewHelper.getPaddingSize(context),
                defaultPadding,
                0
            )
            orientation = LinearLayout.VERTICAL
        }

        // Declared outside the row builder so the bar's layout rule can refer to its id.
        val titleView = DefaultTextView(context)
        LinearLayout(context).apply {
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            titleView.run {
                layoutParams =
                    LinearLayout.LayoutParams(
                        0,
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        1f
                    )
                TextStyles.styleBodyToggle(this, true)
                text = TextFormatter.getString(ResourceIds.financial_roadmap_preparing_roadmap)
                this@apply.addView(this)
            }
            DefaultTextView(context).run {
                val layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
                setPadding(
                    defaultPadding,
                    paddingTop,
                    paddingRight,
                    paddingBottom
                )
                this.layoutParams = layoutParams
                TextStyles.styleBodyToggle(this, true)
                // Kept in a field so updateUI can write the formatted milestone percent into it.
                progress = this
                this@apply.addView(this)
            }
        }.also {
            headerView.addView(it)
        }

        // The bar height comes from a dimension resource, not from defaultPadding.
        val barHeight = ViewUtils2.getDimensionPixels(context, DimenIds.ui_bar_height_double)

        progressBar = Bar(context).apply {
            layoutParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                barHeight
            ).apply {
                addRule(RelativeLayout.BELOW, titleView.id)
                topMargin = defaultPadding
            }
            setColor(ColorPalette.getPositiveAltColor())
            setBackgroundColor(ThemeColors.getButtonBlue())
        }.also {
            // The header is vertical, so adding the bar after the row places it under the title
            // and percentage.
            headerView.addView(it)
        }

        return headerView
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // Must run before setupUI, because every builder reads defaultPadding while sizing its
        // views.
        defaultPadding = Dimens.getBaseUnit(requireContext())
        val view = setupUI()
        // Any REFRESH_MILESTONES broadcast makes the screen re-read milestone data from
        // MilestoneManager.
        BroadcastManager.observe(this, "REFRESH_MILESTONES", object : BroadcastObserver<Intent>() {
            override fun onChanged(intent: Intent?) {
                updateUI()
            }
        })
        return view
    }

    override fun onResume() {
        super.onResume()
        setTitle(TextFormatter.resolveStringRes(ResourceIds.financial_roadmap))
        // Refreshing here picks up milestone changes made while the screen was not visible.
        updateUI()
    }

    fun setupUI(): View? {
        // Returns null without building anything when the fragment has no activity.
        val context = activity ?: return null
        containerView = LinearLayout(context).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(ThemeColors.getInverseSurface())
        }

        createHeaderView(context).run {
            containerView.addView(this)
        }

        createContentView(context)?.run {
            containerView.addView(this)
        }

        loadingView = PCLoaderView(context).apply {
            layoutParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
            )
        }

        // The loader is added after the container, so it is drawn over the roadmap content.
        rootView.addView(containerView)
        rootView.addView(loadingView)

        // Post the app action for context prompt activation; a shown prompt is simply dismissed.
        (activity as TimeoutToolbarActivity).postAppAction(ActivationRule.AppAction.AppActionRunFinancialRoadmap, navigationCodeForScreen(), { fragment, prompt, i ->
            fragment.dismiss()
        })

        return rootView
    }

    /**
     * Reads the roadmap items and the percent, clamps the index, then syncs the header, status,
     * pager and dots. With an empty list nothing is touched, so the views keep whatever they
     * showed before.
     */
    fun updateUI() {
        milestoneList = MilestoneManager.getInstance().getRoadmapItems(true)
        val milestoneProgress = MilestoneManager.getInstance().milestonePercent

        if (milestoneList.isNotEmpty()) {
            if (milestoneIndex >= milestoneList.size)
                milestoneIndex = milestoneList.size - 1

            // The same percent feeds both the label (formatted with 0 decimals) and the bar, which
            // is given 100 as its upper bound; e.g. 45 becomes a label with no decimals and a bar
            // bounded at 45 of 100.
            milestoneProgress.toDouble().let {
                progress.text = NumberFormatUtils.formatPercent(it, true, false, 0)
                progressBar.updateBounds(it, 100.0)
            }

            // Reads the status text and colour from the currently selected milestone only.
            val goal = milestoneList[milestoneIndex]
            milestoneStatusView.textView.text = TextFormatter.getString(goal.getStatusString())
            milestoneStatusView.statusView.updateColor(goal.getStatusColor())
            // The adapter gets the new list before the pager and dots are moved, so the clamped
            // index is always within the pages the pager holds.
            pagerAdapter.setData(milestoneList)
            viewPager.setCurrentItem(milestoneIndex)
            pageControl.setNumPages(milestoneList.size)
            pageControl.setCurrentPage(milestoneIndex)
        }
    }

    override fun displayLoader(show: Boolean) {
        // Called by the cards through the adapter's LoaderDelegate.
        loadingView.displayLoader(show)
    }

    override fun navigationCodeForScreen(): NavigationCode? {
        // Also used by setupUI when posting the context prompt app action.
        return NavigationCode.AppNavigationScreenFPFinancialRoadmap
    }
}
