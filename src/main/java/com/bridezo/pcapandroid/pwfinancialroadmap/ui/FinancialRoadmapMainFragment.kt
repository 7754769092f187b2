/*
 * Builds and refreshes a scrollable financial roadmap screen from the data held by
 * MilestoneManager. onCreateView sets the base padding, then setupUI assembles three parts: a
 * header with an annual step meter and explanation text, a content block with a current and a next
 * MilestoneView, and an optional planning history footer, plus a loader overlay. updateUI runs
 * from onResume and on each "REFRESH_MILESTONES" broadcast; it reloads the counts and roadmap
 * items, picks which milestones to show and reports a screen view. The chosen current milestone
 * stays in a field between refreshes, so an earlier pick can still be shown when a later pass
 * selects none.
 */
package com.bridezo.pcapandroid.pwfinancialroadmap.ui

import app.analytics2.AnalyticsTracker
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
import com.bridezo.pcapandroid.contextprompt.ActivationRule
import com.bridezo.pcapandroid.core.manager.AppNavigationManager
import com.bridezo.pcapandroid.core.manager.BaseTrackingEventManager
import com.bridezo.pcapandroid.core.model.NavigationCode
import com.bridezo.pcapandroid.core.ui.TimeoutToolbarActivity
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView
import com.bridezo.pcapandroid.core.ui.fragment.BaseFragment
import com.bridezo.pcapandroid.core.ui.widget.LoaderDelegate
import com.bridezo.pcapandroid.core.ui.widget.PCLoaderView
import com.bridezo.pcapandroid.pwfinancialroadmap.model.UserMilestone
import com.bridezo.pcapandroid.pwfinancialroadmap.model.UserMilestoneSuggestion
import com.bridezo.pcapandroid.util.broadcast.BroadcastManager
import com.bridezo.pcapandroid.util.broadcast.BroadcastObserver
import app.core.AppContext
import app.core.UriUtils
import app.helpers.ButtonUtils
import app.helpers.Dimens
import app.helpers.TextFormatter
import app.helpers.TextStyles
import app.helpers.ThemeColors
import app.helpers.ViewHelper
import app.resources.ResourceIds
import app.roadmap.MilestoneManager

/**
 * Implements LoaderDelegate by forwarding to the overlay loader, and passes itself to each
 * MilestoneView it creates.
 */
class FinancialRoadmapMainFragment : BaseFragment(), LoaderDelegate {
    /**
     * Last milestone chosen as current; updateUI never clears it, and a done milestone with this
     * id stays selected on later passes.
     */
    private var currentMilestone: UserMilestone? = null
    /**
     * Milestone after the current one; updateUI resets it to null at the start of each pass.
     */
    private var nextMilestone: UserMilestone? = null
    /**
     * Base unit from Dimens, set in onCreateView before setupUI; the view builders read it for
     * padding, so building earlier would pad with 0.
     */
    private var defaultPadding = 0
    private lateinit var containerView: LinearLayout
    private lateinit var stepMeterView: FinancialRoadmapStepMeterView
    private lateinit var explanationView: DefaultTextView
    private lateinit var currentMilestoneView: MilestoneView
    private lateinit var nextMilestoneView: MilestoneView
    private lateinit var loadingView: PCLoaderView
    /**
     * Fills the lateinit milestone view fields that updateUI writes to; both views start GONE, and
     * updateUI hides the next view itself when it has nothing to show.
     */
    private fun createContentView(context: Context): LinearLayout {
        val contentView = LinearLayout(context)
        contentView.orientation = LinearLayout.VERTICAL
        contentView.setPadding(defaultPadding, 0, defaultPadding, 0)
        val linearParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        linearParams.bottomMargin = ViewHelper.getPaddingSize(context)
        contentView.layoutParams = linearParams

        // init milestone views
        val parent = ViewGroup.LayoutParams.MATCH_PARENT
        val wrap = ViewGroup.LayoutParams.WRAP_CONTENT

        currentMilestoneView = MilestoneView(context, this)
        currentMilestoneView.setPadding(0, ViewHelper.getSpacing(context), 0, 0)
        currentMilestoneView.visibility = View.GONE
        contentView.addView(currentMilestoneView, parent, wrap)

        nextMilestoneView = MilestoneView(context, this)
        nextMilestoneView.setPadding(0, ViewHelper.getSpacing(context), 0, 0)
        nextMilestoneView.visibility = View.GONE
        contentView.addView(nextMilestoneView, parent, wrap)

        return contentView
    }

    private fun createFooterView(context: Context): View? {
        // The footer is built only when at least one topic has status DONE, and a null result
        // tells setupUI to leave it out; this runs only from setupUI, so the check is not repeated
        // on refresh.
        val hasPlanningHistory = MilestoneManager.getInstance().milestonesInfo.topicsList.any { milestone -> milestone.status == UserMilestone.UserMilestoneStatus.DONE }
        if (!hasPlanningHistory)
            return null

        val footerView = LinearLayout(context)
        footerView.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        footerView.orientation = LinearLayout.VERTICAL
        footerView.gravity = Gravity.CENTER_HORIZONTAL
        footerView.setPadding(defaultPadding, 0, defaultPadding, 0)

        val description = DefaultTextView(context)
        description.text = TextFormatter.getString(ResourceIds.financial_roadmap_planning_history_description)
        TextStyles.styleSecondaryCaption(description)
        description.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        footerView.addView(description)

        val startPlanningHistoryButton = ButtonUtils.createStyledButton(context, TextFormatter.getString(ResourceIds.fp_planning_history_title), ButtonUtils.ButtonStyleType.BUTTON_STYLE_TYPE_DEFAULT, true)
        ButtonUtils.applyDefaultMargins(startPlanningHistoryButton, true, true)
        // Resolves a tracking component for the planning history screen, parses it to a URI and
        // broadcasts it as a pending navigation.
        startPlanningHistoryButton.setOnClickListener { view: View? ->
            val trackingEventComponent = BaseTrackingEventManager.getInstance().getTrackingEventComponent(NavigationCode.AppNavigationScreenFPPlanningHistory, startPlanningHistoryButton.javaClass, null)
            AppNavigationManager.getInstance().broadcastPendingNavigation(AppContext.getAppContext(), UriUtils.parseUri(trackingEventComponent))
        }
        footerView.addView(startPlanningHistoryButton)

        return footerView
    }

    /**
     * Builds the title, step meter and explanation text, and stores the meter and text views in
     * fields so updateUI can change them later.
     */
    private fun createHeaderView(context: Context): LinearLayout {
        val headerView = LinearLayout(context)
        headerView.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        headerView.orientation = LinearLayout.VERTICAL
        headerView.setPadding(defaultPadding, defaultPadding, defaultPadding, 0)

        val titleView = DefaultTextView(context)
        val layoutTitle = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        titleView.setPadding(0, defaultPadding, 0, ViewHelper.getPaddingSize(context))
        titleView.layoutParams = layoutTitle
        TextStyles.styleBodyToggle(titleView, true)
        titleView.text = TextFormatter.getString(ResourceIds.financial_roadmap_annual_progress)
        headerView.addView(titleView)

        // Init meter view
        val currentDoneMilestones = MilestoneManager.getInstance().milestonesInfo.numberMilestonesDoneThisYear
        // The meter has four steps, the same count at which updateUI switches to the champion
        // text; it starts at the yearly done count, and updateUI moves it on each refresh.
        stepMeterView = FinancialRoadmapStepMeterView(context, 4, currentDoneMilestones)
        stepMeterView.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        headerView.addView(stepMeterView)

        // Left empty here; updateUI sets its text from the yearly done count.
        explanationView = DefaultTextView(context).apply {
            layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                topMargin = defaultPadding / 2
            }
        }
        headerView.addView(explanationView)

        return headerView
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        val context = requireContext()
        // Must be set before setupUI, because every view builder reads it for padding and margins.
        defaultPadding = Dimens.getBaseUnit(context)

        setupUI()

        (activity as TimeoutToolbarActivity).postAppAction(ActivationRule.AppAction.AppActionRunFinancialRoadmap, navigationCodeForScreen()) { fragment, _, _ -> fragment.dismiss() }

        // Each refresh broadcast reruns updateUI against the views built by setupUI; this fragment
        // is passed as the owner of the observation.
        BroadcastManager.observe(this, "REFRESH_MILESTONES", object : BroadcastObserver<Intent>() {
            override fun onChanged(data: Intent) {
                updateUI()
            }
        })

        return rootView
    }

    /**
     * Title and data refresh on every resume, so changes made on other screens show when the user
     * returns.
     */
    override fun onResume() {
        super.onResume()
        setTitle(TextFormatter.resolveStringRes(ResourceIds.financial_roadmap))
        updateUI()
    }

    /**
     * Returns without building anything when no activity is attached; otherwise it wraps a
     * vertical container of header, content and footer in a scroll view.
     */
    fun setupUI() {
        val context = activity ?: return
        val scrollView = ScrollView(context)
        scrollView.setBackgroundColor(ThemeColors.getInverseSurface())

        containerView = LinearLayout(context)
        containerView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        containerView.orientation = LinearLayout.VERTICAL
        containerView.setBackgroundColor(ThemeColors.getInverseSurface())
        scrollView.addView(containerView)

        val headerView = createHeaderView(context)
        containerView.addView(headerView)

        val contentView = createContentView(context)
        if (contentView != null)
            containerView.addView(contentView)

        val footerView = createFooterView(context)
        if (footerView != null)
            containerView.addView(footerView)

        // Added to rootView after the scroll view, so the loader is drawn over the content.
        loadingView = PCLoaderView(context)
        val loadingLayout = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        loadingView.layoutParams = loadingLayout
        rootView.addView(scrollView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        rootView.addView(loadingView)
    }

    /**
     * Relies on the lateinit views from setupUI. It updates the meter and text, scans the roadmap
     * items in order to choose current and next milestones, then fills the two milestone views and
     * tracks a screen view.
     */
    fun updateUI() {
        // Get data.
        val milestonesInfo = MilestoneManager.getInstance().milestonesInfo
        val roadmapItems = MilestoneManager.getInstance().getRoadmapItems(false)

        // Set meter view data.
        stepMeterView.updateStep(milestonesInfo.numberMilestonesDoneThisYear)
        // Example: 2 done gives the progress explanation, 4 gives the champion text, 6 gives the
        // overachiever text, and a negative count gives an empty string.
        explanationView.text = when (val doneMilestonesCount = milestonesInfo.numberMilestonesDoneThisYear) {
            in 0..3 -> TextFormatter.getString(ResourceIds.financial_roadmap_progress_explanation)
            4 -> TextFormatter.getString(ResourceIds.financial_roadmap_champion)
            else -> if (doneMilestonesCount > 4) TextFormatter.getString(ResourceIds.financial_roadmap_overachiever) else ""
        }

        // Set milestone views data.
        var isCurrentMilestoneFound = false
        // Only the next milestone is reset; the current milestone carries over from earlier calls.
        nextMilestone = null
        for (item in roadmapItems) {
            when (item) {
                is UserMilestoneSuggestion -> {
                    // A suggestion reached before the scan stops takes the current slot with both
                    // flags true, hides the next view and ends the method, so the code below and
                    // the screen tracking are skipped.
                    currentMilestoneView.setData(item, true, true)
                    nextMilestoneView.visibility = View.GONE
                    return
                }

                else -> {
                    // Every non-suggestion item is treated as a UserMilestone; the cast throws for
                    // any other type.
                    item as UserMilestone
                    // Declared inside the loop so it is read fresh on each item and sees a current
                    // milestone set earlier in this loop or kept from a previous call.
                    val currentMilestone = currentMilestone
                    // After a current milestone that is not open has been found, the next open
                    // item becomes the next milestone and the scan stops.
                    if (isCurrentMilestoneFound && item.isOpen) {
                        nextMilestone = item
                        break
                    }
                    // An item becomes current if it is not done, is ready for review, or is the
                    // done milestone already held as current. Example: with [A done, B done, ready
                    // for review and not open, C open] and nothing held, A is skipped, B becomes
                    // current and the scan goes on, and C becomes next.
                    if (!item.isDone || item.isReadyForReview || (currentMilestone != null && currentMilestone.id == item.id && item.isDone)) {
                        this.currentMilestone = item
                        // An open current milestone ends the scan with no next milestone;
                        // otherwise later items may still replace the current one or supply the
                        // next.
                        if (item.isOpen)
                            break
                        isCurrentMilestoneFound = true
                    }
                }
            }
        }

        // This step runs only when currentMilestone is set, either by this loop or by an earlier
        // call.
        currentMilestone?.let { currentMilestone ->
            // Next milestone flags depend on whether the current milestone is done and not ready for review.
            val shouldBeHidden = currentMilestone.isDone && !currentMilestone.isReadyForReview
            // In the example, B is ready for review, so shouldBeHidden is false and the next view
            // gets C with both flags false.
            val nextMilestone = nextMilestone
            if (nextMilestone != null) {
                // The first flag is true when the current milestone is open or ready for review;
                // the second flag is always true here.
                currentMilestoneView.setData(currentMilestone, currentMilestone.isOpen || currentMilestone.isReadyForReview, true)
                nextMilestoneView.setData(nextMilestone, shouldBeHidden, shouldBeHidden)
            } else {
                currentMilestoneView.setData(currentMilestone, currentMilestone.isOpen || currentMilestone.isReadyForReview, true)
                nextMilestoneView.visibility = View.GONE
            }

            // Track user's current milestone.
            val dataDict: MutableMap<String, Any?> = LinkedHashMap()
            // For a done current milestone the tracked name is the next milestone's, which is null
            // when no next milestone was found; otherwise it is the current milestone's name.
            dataDict["name"] = if (currentMilestone.isDone) {
                nextMilestone?.name
            } else {
                currentMilestone.name
            }
            AnalyticsTracker.trackScreenView(getContext(), "Milestone", "Milestone", null, dataDict)
        }
    }

    /**
     * Forwards to the overlay created in setupUI, so it depends on setupUI having run.
     */
    override fun displayLoader(isLoading: Boolean) {
        loadingView.displayLoader(isLoading)
    }

    /**
     * Identifies this screen, including for the app action posted in onCreateView.
     */
    override fun navigationCodeForScreen(): NavigationCode {
        return NavigationCode.AppNavigationScreenFPFinancialRoadmap
    }
}
