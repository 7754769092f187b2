/*
 * Builds the financial roadmap screen in code. It shows the milestones completed this year on a
 * four-step meter with a matching message, a card for the current milestone and one for the next,
 * and, when some topic is done, a footer button that opens planning history. onCreateView builds
 * the view tree once through setupUI. After that, updateUI refreshes it from
 * PlanningHistoryManager on every onResume and on each "REFRESH_MILESTONES" broadcast. updateUI
 * stores its choice of current milestone in a field, so the choice carries into later refreshes.
 */
package com.bridezo.pcapandroid.ui.financialroadmap

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView

import cd.AppContextProvider
import common.TrackingNavigationParams

import com.bridezo.pcapandroid.R
import com.bridezo.pcapandroid.contextprompt.ActivationRule
import com.bridezo.pcapandroid.core.manager.AppNavigationManager
import com.bridezo.pcapandroid.core.model.NavigationCode
import com.bridezo.pcapandroid.core.ui.TimeoutToolbarActivity
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView
import com.bridezo.pcapandroid.core.ui.fragment.BaseFragment
import com.bridezo.pcapandroid.core.ui.widget.LoaderDelegate
import com.bridezo.pcapandroid.core.ui.widget.PCLoaderView
import com.bridezo.pcapandroid.manager.PlanningHistoryManager
import com.bridezo.pcapandroid.manager.TrackingEventManager
import com.bridezo.pcapandroid.model.financialplanning.UserMilestone
import com.bridezo.pcapandroid.model.financialplanning.UserMilestoneSuggestion
import com.bridezo.pcapandroid.util.broadcast.BroadcastObserver
import com.bridezo.pcapandroid.util.broadcast.BroadcastRegistry

import app.analytics2.AnalyticsTracker

import ub.ButtonFactory
import app.helpers.ColorPalette
import ub.DefaultPaddingProvider
import ub.DimensionUtils
import ub.StringResources
import ub.ViewStyler

/**
 * Acts as a LoaderDelegate, so callers can show or hide the full-screen loader that setupUI places
 * over the content.
 */
class FinancialRoadmapMainFragment : BaseFragment(), LoaderDelegate {

    /**
     * Zero until onCreateView sets it, which happens before setupUI calls the header, content and
     * footer builders that read it.
     */
    private var defaultPadding: Int = 0
    private lateinit var containerView: LinearLayout
    private lateinit var currentMilestoneView: MilestoneView
    /**
     * Not reset between updateUI calls, so a milestone chosen earlier can stay current after it
     * becomes done.
     */
    private var currentMilestone: UserMilestone? = null
    /**
     * Cleared at the start of each updateUI and set only when an open milestone follows a current
     * one that is not open.
     */
    private var nextMilestone: UserMilestone? = null
    private lateinit var nextMilestoneView: MilestoneView
    private lateinit var loadingView: PCLoaderView
    private lateinit var stepMeterView: FinancialRoadmapStepMeterView
    private lateinit var explanationView: DefaultTextView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // Read before setupUI, because every view builder sizes its padding from this value.
        defaultPadding = DefaultPaddingProvider.getDefaultPadding(requireContext())
        setupUI()
        (activity as TimeoutToolbarActivity).postAppAction(ActivationRule.AppAction.AppActionRunFinancialRoadmap, navigationCodeForScreen()) { fragment, _, _ ->
            fragment.dismiss()
        }
        // Each broadcast under this key reruns updateUI, so milestone changes made elsewhere show
        // up without a resume.
        BroadcastRegistry.register(this, "REFRESH_MILESTONES", object : BroadcastObserver<Intent>() {
            override fun onChanged(i: Intent) {
                updateUI()
            }
        })
        return rootView
    }

    override fun onResume() {
        super.onResume()
        setTitle(StringResources.getTitle(R.string.financial_roadmap))
        // Refreshing on every resume picks up progress made on screens opened from here.
        updateUI()
    }

    fun setupUI() {
        // With no activity attached, it returns before building or assigning any view.
        val context = this.activity ?: return
        val scrollView = ScrollView(context).also {
            it.setBackgroundColor(ColorPalette.getBackgroundColor())
        }

        containerView = LinearLayout(context).also {
            it.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            it.orientation = LinearLayout.VERTICAL
            it.setBackgroundColor(ColorPalette.getBackgroundColor())
        }

        // The container stacks the header, the milestone cards and the optional footer inside one
        // scroll view.
        scrollView.addView(containerView)
        val headerView = createHeaderView(context)
        containerView.addView(headerView)
        val contentView = createContentView(context)
        contentView?.also {
            containerView.addView(it)
        }
        val footer = createFooterView(context)
        footer?.also {
            containerView.addView(it)
        }

        // Added to the root after the scroll view, so it is the later child and is laid over the
        // content.
        loadingView = PCLoaderView(context).also {
            it.layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }

        rootView.addView(scrollView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        rootView.addView(loadingView)
    }

    private fun createHeaderView(context: Context): LinearLayout
    {
        val headerView = LinearLayout(context).also {
            it.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            it.orientation = LinearLayout.VERTICAL
            it.setPadding(defaultPadding, defaultPadding, defaultPadding, 0)
        }

        val progressLabel = DefaultTextView(context).also {
            val lp = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            it.setPadding(0, defaultPadding, 0, DimensionUtils.getSectionSpacing(context))
            it.layoutParams = lp
            ViewStyler.styleTitle(it, true)
            it.text = StringResources.getString(R.string.financial_roadmap_annual_progress)
        }
        headerView.addView(progressLabel)

        // Four steps, starting at the count done this year at build time; updateUI moves it
        // afterwards.
        stepMeterView = FinancialRoadmapStepMeterView(context, 4, PlanningHistoryManager.getInstance().milestonesInfo.numberMilestonesDoneThisYear).also {
            it.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        headerView.addView(stepMeterView)

        // Stays empty until updateUI chooses the message that fits the year's count.
        explanationView = DefaultTextView(context).also {
            it.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).also {
                    lp -> lp.topMargin = defaultPadding / 2
            }
        }
        headerView.addView(explanationView)

        return headerView
    }

    private fun createContentView(context: Context): LinearLayout? {
        val contentView = LinearLayout(context).also {
            it.orientation = LinearLayout.VERTICAL
            it.setPadding(defaultPadding, 0, defaultPadding, 0)

            it.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT).also {
                lp -> lp.bottomMargin = DimensionUtils.getSectionSpacing(context)
            }
        }

        // Both cards start hidden; updateUI fills them through setData.
        currentMilestoneView = MilestoneView(context, this).also {
            it.setPadding(0, DimensionUtils.getItemSpacing(context), 0, 0)
            it.visibility = View.GONE
        }
        contentView.addView(currentMilestoneView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)

        nextMilestoneView = MilestoneView(context, this).also {
            it.setPadding(0, DimensionUtils.getItemSpacing(context), 0, 0)
            it.visibility = View.GONE
        }
        contentView.addView(nextMilestoneView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)

        return contentView
    }

    private fun createFooterView(context: Context): View? {
        // Checked only during setupUI, so a first DONE topic that appears later adds no footer
        // until the view is rebuilt.
        if (PlanningHistoryManager.getInstance().milestonesInfo.topicsList.none { it.status == UserMilestone.UserMilestoneStatus.DONE }) {
            return null
        }

        val footerView = LinearLayout(context).also {
            it.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            it.orientation = LinearLayout.VERTICAL
            it.gravity = Gravity.CENTER_HORIZONTAL
            it.setPadding(defaultPadding, 0, defaultPadding, 0)
        }

        val description = DefaultTextView(context).also {
            it.text = StringResources.getString(R.string.financial_roadmap_planning_history_description)
            ViewStyler.styleDescription(it)
            it.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        footerView.addView(description)

        val showHistoryButton = ButtonFactory.createButton(context, StringResources.getString(R.string.fp_planning_history_title), ButtonFactory.ButtonStyle.BUTTON_STYLE_TYPE_DEFAULT, true)
        showHistoryButton.let {
            ButtonFactory.styleButton(
                    it,
                    true,
                    true
            )
            // Builds a tracking component for the planning history screen and broadcasts it as a
            // pending navigation through the application context.
            it.setOnClickListener {
                val trackingInfo =
                        TrackingEventManager.getInstance().getTrackingEventComponent(NavigationCode.AppNavigationScreenFPPlanningHistory, showHistoryButton.javaClass, null)
                AppNavigationManager.getInstance().broadcastPendingNavigation(AppContextProvider.getContext(), TrackingNavigationParams.create(trackingInfo))
            }
        }
        footerView.addView(showHistoryButton)

        return footerView
    }

    /**
     * Also passed to postAppAction in onCreateView.
     */
    override fun navigationCodeForScreen(): NavigationCode {
        return NavigationCode.AppNavigationScreenFPFinancialRoadmap
    }

    fun updateUI() {
        val milestonesInfo = PlanningHistoryManager.getInstance().milestonesInfo
        val milestones = PlanningHistoryManager.getInstance().getRoadmapContent(false)

        stepMeterView.updateStep(milestonesInfo.numberMilestonesDoneThisYear)
        // Picks the message by count: 2 gives the progress explanation, 4 gives champion, 6 gives
        // overachiever, and a negative count falls to the else branch and yields an empty string.
        explanationView.text = when (milestonesInfo.numberMilestonesDoneThisYear) {
            in 0..3 -> StringResources.getString(R.string.financial_roadmap_progress_explanation)
            4 -> StringResources.getString(R.string.financial_roadmap_champion)
            else -> if (milestonesInfo.numberMilestonesDoneThisYear > 4) StringResources.getString(R.string.financial_roadmap_overachiever) else ""
        }

        // Find the milestone to show as current and, if it is not open, the next open one after it
        var lookingForNextMilestone = false
        nextMilestone = null
        // Example: for [A done, B ready for review, C open], A is skipped unless it was the
        // previous current, B becomes current and is not open, so the search goes on, and C
        // becomes the next milestone and stops the loop.
        for (milestone in milestones) {
            // A suggestion fills the current card, hides the next card and returns early, so no
            // analytics event is sent and currentMilestone keeps its old value.
            if (milestone is UserMilestoneSuggestion) {
                currentMilestoneView.setData(milestone, true, true)
                nextMilestoneView.visibility = View.GONE
                return
            }
            // Every item that is not a suggestion must be a UserMilestone; anything else makes
            // this cast throw.
            milestone as UserMilestone

            if (lookingForNextMilestone && milestone.isOpen()) {
                nextMilestone = milestone
                break
            }
            // A milestone qualifies when it is not done or is ready for review. It also qualifies
            // when it is done and has the previous current's id, which keeps a just-finished
            // milestone current so that its successor shows as the next one.
            if (!milestone.isDone() || milestone.isReadyForReview() || currentMilestone != null && currentMilestone?.id == milestone.id && milestone.isDone()) {
                currentMilestone = milestone
                // An open current milestone ends the search, so nextMilestone stays null.
                if (currentMilestone!!.isOpen()) {
                    break
                }
                lookingForNextMilestone = true
            }
        }

        // This runs only when a current milestone has been chosen, either in this call or an earlier
        // one, since the field carries over between calls.
        currentMilestone?.also {
            // The current card is enabled only while its milestone is open or waiting for review.
            currentMilestoneView.setData(it, it.isOpen() || it.isReadyForReview(), true)
            // The next card is enabled only once the current milestone is done and no longer
            // waiting for review; with no next milestone the card is hidden.
            nextMilestone?.also { nm ->
                val enabled = it.isDone() && !it.isReadyForReview()
                nextMilestoneView.setData(nm, enabled, enabled)
            } ?: run {
                nextMilestoneView.visibility = View.GONE
            }

            val attributes = mutableMapOf<String, Any?>()
            // A done current milestone reports the next milestone's name, which is null when there
            // is none; otherwise it reports its own name.
            if (it.isDone()) {
                attributes.put("name", nextMilestone?.name)
            } else {
                attributes.put("name", it.name)
            }

            // Sent on every refresh that has a current milestone, so each resume and each
            // broadcast can log it again.
            AnalyticsTracker.trackEvent(context, "Milestone", "Milestone", null, attributes)
        }
    }

    override fun displayLoader(loading: Boolean) {
        // Forwards the loading state to the overlay created in setupUI.
        loadingView?.displayLoader(loading)
    }
}
