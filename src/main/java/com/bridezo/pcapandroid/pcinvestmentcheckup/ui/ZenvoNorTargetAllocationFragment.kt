/*
 * Shows the target-allocation screen of the investment checkup: an asset-class comparison table,
 * the takeaway, explanation and actions from zenvoNor.allocation, and two tappable rows below
 * them. onCreateView looks up a tutorial view model on the parent ZenvoNorFragment and registers
 * this fragment as its delegate. setupUI builds the rows, and populateUI fills the table and,
 * after a 500 ms delay, shows the current tutorial step. tutorialDidUpdateStep then picks a
 * tooltip anchor, leaves the screen, or opens the allocation detail screen, depending on the step.
 */
package com.bridezo.pcapandroid.pcinvestmentcheckup.ui

import app.analytics2.AnalyticsTracker
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import app.zenvonor.ZenvoNorManager
import com.bridezo.pcapandroid.core.manager.BaseAppRouterManager
import com.bridezo.pcapandroid.core.manager.BaseTrackingEventManager
import com.bridezo.pcapandroid.core.model.DataStatus
import com.bridezo.pcapandroid.core.model.NavigationCode
import com.bridezo.pcapandroid.core.model.UserStage
import com.bridezo.pcapandroid.core.model.person.Person
import com.bridezo.pcapandroid.core.ui.BaseToolbarActivity
import com.bridezo.pcapandroid.core.ui.tooltip.Tutorial
import com.bridezo.pcapandroid.core.ui.widget.ListItemView
import com.bridezo.pcapandroid.pcinvestmentcheckup.model.ZenvoNorAllocation
import com.bridezo.pcapandroid.pcinvestmentcheckup.model.ZenvoNorSection
import app.helpers.TextFormatter
import app.helpers.ViewHelper
import app.helpers.ViewTags
import app.resources4.ResourceIds
import app.analytics.ZenvoNorTracker

/**
 * The Target Allocation screen.
 */
class ZenvoNorTargetAllocationFragment: ICDetailBaseFragment(), Tutorial.TutorialDelegate {
    /**
     * The tutorial step this screen last handled. It starts at -1 so the first populateUI
     * schedules a step, and populateUI compares it with currentStep so the same step is not posted
     * again.
     */
    var tutorialShownStep = -1
    private lateinit var mAllocationTutorialViewModel: ZenvoNorAllocationTutorialViewModel
    /**
     * Assigned in setupUI. It is the tooltip anchor for the WHY tutorial step.
     */
    lateinit var whyThisAllocationOption: ListItemView
        private set
    /**
     * Assigned in setupUI and added to the layout only for non-clients. It is the tooltip anchor
     * for the RISK step.
     */
    lateinit var editProfileOption: ListItemView
        private set

    override fun getScreenTitle(): Int {
        return TextFormatter.resolveStringRes(ResourceIds.ic_menu_item_allocation)
    }

    override fun createVisualContentView(): View {
        // populateUI later casts visualContentView back to this type to give it the table rows.
        return AssetClassComparisonTableView(context!!)
    }

    override fun getActions(): List<ZenvoNorSection.ZenvoNorAction> {
        return zenvoNor.allocation.actions
    }

    override fun getTakeaway(): String {
        return zenvoNor.allocation.targetAllocationSummary.takeaway
    }

    override fun getExplanation(): String {
        return zenvoNor.allocation.targetAllocationSummary.explanation
    }

    override fun navigationCodeForScreen(): NavigationCode {
        return NavigationCode.AppNavigationScreenZenvoNorAllocation
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v = super.onCreateView(inflater, container, savedInstanceState)
        // The tutorial view model comes from the parent ZenvoNorFragment, so tutorial
        // progress is shared with the other checkup screens. populateUI and tutorialDidUpdateStep
        // read mAllocationTutorialViewModel, so this lookup must succeed before they run.
        val fm = fragmentManager
        if (fm != null) {
            fm.findFragmentByTag(ZenvoNorFragment::class.java.simpleName)?.let { parentFragment ->
                ViewModelProvider(parentFragment).get(ZenvoNorAllocationTutorialViewModel::class.java).apply {
                    tutorial.setDelegate(this@ZenvoNorTargetAllocationFragment)
                    mAllocationTutorialViewModel = this
                }
            }
        }
        return v
    }

    override fun onResume() {
        super.onResume()
        setTitle(getScreenTitle())
    }

    override fun isMonitoring(): Boolean {
        return true
    }

    override fun setupUI() {
        super.setupUI()

        // The "why this allocation" row. A tap tracks the row title and pushes
        // ZenvoNorAllocationFragment onto the toolbar activity.
        ListItemView(requireContext()).apply {
            setData(TextFormatter.getString(ResourceIds.allocation_why_title), null)
            setOnClickListener {
                ZenvoNorTracker.trackToggleClick(titleLabel.text as String, analyticsSubComponent())
                (activity as BaseToolbarActivity).addFragment(ZenvoNorAllocationFragment(), null)
            }
            ViewTags.setTag(TextFormatter.getString(ResourceIds.allocation_why_title), this)
            whyThisAllocationOption = this
        }

        // The edit-profile row tracks the edit and routes to the investment profile with the IC
        // update source. Its view tag uses the investment_profile string, not the edit_profile
        // title.
        ListItemView(requireContext()).apply {
            setData(TextFormatter.getString(ResourceIds.edit_profile), null)
            setOnClickListener {
                AnalyticsTracker.getInstance().trackInvestmentProfileEdit(context, analyticsComponent(), analyticsSubComponent())
                BaseAppRouterManager.getInstance().viewInvestmentProfile(context as BaseToolbarActivity, Person.PersonUpdateSource.IC)
            }
            ViewTags.setTag(TextFormatter.getString(ResourceIds.investment_profile), this)
            editProfileOption = this
        }

        // The first divider gets a top margin of contentPadding to space the rows from the content
        // above. The divider added afterwards sits under the why row.
        ViewHelper.addDefaultDivider(contentView).apply {
            layoutParams = (layoutParams as ViewGroup.MarginLayoutParams).apply {
                topMargin = contentPadding
            }
        }

        contentView.addView(whyThisAllocationOption)
        ViewHelper.addDefaultDivider(contentView)
        // Clients never get the edit-profile row, which is why tutorialDidUpdateStep skips the
        // RISK tooltip for them.
        if (!UserStage.userIsClient(requireContext())) {
            contentView.addView(editProfileOption)
        }
    }

    override fun populateUI() {
        super.populateUI()
        val table:AssetClassComparisonTableView = visualContentView as AssetClassComparisonTableView
        table.setData(allocationSetToList(zenvoNor.allocation.assetClassAllocation.data.allocationSet))

        // Show the tutorial.
        mAllocationTutorialViewModel.let { if (it.shouldRun && ZenvoNorManager.getInstance().dataStatus.contains(DataStatus.REFRESHED)) {
            // The step is scheduled only when the view model says it should run and the manager's
            // data status includes REFRESHED. The delayed callback checks view so it does nothing
            // once the view is gone.
            if(tutorialShownStep != it.tutorial.currentStep)
                // Show the tutorial after a short delay.
                Handler().postDelayed({ if (view != null) tutorialDidUpdateStep(it.tutorial) }, 500)
        }}
    }

    override fun analyticsSubComponent() : String
    {
        return "Investment Checkup Allocation"
    }

    /**
     * Rows 0 to 5 always appear in a fixed order: cash, intl bonds, US bonds, intl stocks, US
     * stocks, alternatives. Row 6 (unclassified) is added only when its userAllocation is above
     * zero. For example, a userAllocation of 0 gives six rows and 3 gives seven.
     */
    private fun allocationSetToList(set: ZenvoNorAllocation.ICAssetClassAllocation.ICAssetClassAllocationSet): List<AssetClassAdapter.AssetClassItem> {
        val retList = mutableListOf(AssetClassAdapter.AssetClassItem(0, set.cash),
                AssetClassAdapter.AssetClassItem(1, set.intlBonds),
                AssetClassAdapter.AssetClassItem(2, set.usBonds),
                AssetClassAdapter.AssetClassItem(3, set.intlStocks),
                AssetClassAdapter.AssetClassItem(4, set.usStocks),
                AssetClassAdapter.AssetClassItem(5, set.alternatives))

        if (set.unclassified.userAllocation > 0) {
            retList.add(AssetClassAdapter.AssetClassItem(6, set.unclassified))
        }
        return retList
    }

    override fun sendEventTracking() {
        // Posts the page-view event under a path-style name, then the Mixpanel event with the
        // display-style name.
        val subComponent = "investment-checkup/allocation"
        BaseTrackingEventManager.getInstance().postViewTrackingEvent(subComponent, null)
        sendMixpanelEvent()
    }

    override fun sendMixpanelEvent() {
        val context: Context = activity!!
        AnalyticsTracker.trackEventWithSource(context.applicationContext, "Investment Checkup Allocation", null, null)
    }

    /**
     * Each call first dismisses any open tooltip. It stops once currentStep reaches numSteps and
     * leaves the screen for steps before RISK. Otherwise it records the step and shows the tooltip
     * or screen for it.
     */
    override fun tutorialDidUpdateStep(tutorial: Tutorial?) {
        activity?.let { activityCtx ->
            mAllocationTutorialViewModel.let {
                it.tutorial.dismiss(activityCtx)
                if (it.tutorial.currentStep >= it.tutorial.numSteps) {
                    return
                }
                if (it.tutorial.currentStep < ZenvoNorAllocationTutorialViewModel.ZenvoNorAllocationTutorialStep.RISK.ordinal) {
                    // Earlier steps are not shown on this screen.
                    goBack()
                    return
                }
                // Recorded before anything is shown, so a populateUI during the same step does not
                // post the step a second time.
                tutorialShownStep = it.tutorial.currentStep

                if (it.tutorial.currentStep == ZenvoNorAllocationTutorialViewModel.ZenvoNorAllocationTutorialStep.RISK.ordinal) {
                    // With no edit-profile row, the RISK step moves forward or backward depending
                    // on the toggled skippedProfile flag, and the method recurses. For example,
                    // with RISK ordinal r and skippedProfile false, the flag becomes true and the
                    // step r+1 is handled. Reaching RISK again with the flag true flips it to
                    // false and moves to r-1, which goes back.
                    if (UserStage.userIsClient(activityCtx)) {
                        it.skippedProfile = !it.skippedProfile
                        val nextStep: Int = ZenvoNorAllocationTutorialViewModel.ZenvoNorAllocationTutorialStep.RISK.ordinal + if (it.skippedProfile) 1 else -1
                        it.tutorial.currentStep = nextStep
                        // Run again for the new step.
                        this.tutorialDidUpdateStep(it.tutorial)
                    } else{
                        // The row is scrolled into view before the tooltip is anchored above it.
                        contentView.requestChildFocus(editProfileOption, editProfileOption)
                        it.tutorial.displayTutorial(activityCtx, editProfileOption, Gravity.TOP, true)
                    }
                } else if (it.tutorial.currentStep == ZenvoNorAllocationTutorialViewModel.ZenvoNorAllocationTutorialStep.WHY.ordinal) {
                    contentView.requestChildFocus(whyThisAllocationOption, whyThisAllocationOption)
                    it.tutorial.displayTutorial(activityCtx, whyThisAllocationOption, Gravity.TOP, true)
                } else if (it.tutorial.currentStep == ZenvoNorAllocationTutorialViewModel.ZenvoNorAllocationTutorialStep.HISTORICAL.ordinal) {
                    (activityCtx as BaseToolbarActivity).addFragment(ZenvoNorAllocationFragment(), null)
                }
            }

        }
    }

}
