/*
 * Adds a view-results button and a loader overlay to the target spending screen, then records the
 * user's milestone after the target is set, when there is one. The finish callback registered in
 * onCreate calls updateUserMilestone. With a milestone id it shows the loader and waits for a
 * broadcast: success leads to onSubmitComplete, and an error shows a dialog. onSubmitComplete
 * finishes the activity and broadcasts a pending navigation to the emergency fund screen. Both
 * observers are removed before each registration and again in onDestroyView.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.ui.savingsplanner

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView

import com.bridezo.pcapandroid.core.manager.AppNavigationManager
import com.bridezo.pcapandroid.core.model.NavigationCode
import com.bridezo.pcapandroid.core.ui.spending.SetTargetSpendingFragment
import com.bridezo.pcapandroid.core.ui.widget.PCLoaderView
import com.bridezo.pcapandroid.util.broadcast.BroadcastManager
import com.bridezo.pcapandroid.util.broadcast.BroadcastObserver

import app.resources.ResourceIds

import app.core.AppContext
import app.core.UriUtils

import app.analytics2.AnalyticsTracker

import tracking.EventTracker

import app.helpers.ButtonUtils
import app.helpers.DeepLinkRouter
import app.helpers.DialogHelper
import app.helpers.TextFormatter

open class SPEmergencyFundBudgetingFragment : SetTargetSpendingFragment() {

    private lateinit var mLoadingView: PCLoaderView

    /**
     * The superclass result is discarded. containerView, as it stands after that call, gets a
     * centered view-results button appended and is returned wrapped in a ScrollView.
     */
    override fun createContainerView(): View? {
        super.createContainerView()
        //Linear Layout to center button
        LinearLayout(context).apply {
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            gravity = Gravity.CENTER_HORIZONTAL
            addView(ButtonUtils.createButton(
                requireContext(),
                TextFormatter.resolveStringRes(ResourceIds.savings_planner_view_results),
                ButtonUtils.ButtonStyleType.BUTTON_STYLE_TYPE_POSITIVE,
                true).apply {
                ButtonUtils.applyDefaultMargins(this, true, true)
                setOnClickListener {
                    // Starts the inherited setTargetSpending; updateUserMilestone is reached only
                    // through the finish callback set in onCreate.
                    setTargetSpending()
                }
            })
        }.also {
            containerView.addView(it)
        }
        //Wrap the container in a scroll view
        ScrollView(context).apply {
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
            )
            addView(containerView)
        }.also {
            return it
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setOnSetTargetFinishInterface {
            updateUserMilestone()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Skips the superclass menu and turns the options menu off, so this screen shows no menu
        // items.
        setHasOptionsMenu(false)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        PCLoaderView(requireActivity()).apply {
            layoutParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
            )
            mLoadingView = this
        }.also {
            // Added last so it overlays everything the superclass placed in rootView.
            rootView.addView(it)
        }

        return rootView
    }

    override fun getTitleRes(): Int {
        return TextFormatter.resolveStringRes(ResourceIds.savings_planner_budgeting_title)
    }
    override fun sendMixpanelEvent() {
        AnalyticsTracker.trackEventWithSource(
            context,
            "Confirm Your Monthly Budget",
            "Emergency Fund",
            null
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()

        //Ensure that we remove all observers
        BroadcastManager.removeObserver("REFRESH_MILESTONES", updateUserMilestoneObserver)
        // updateUserMilestone registers these with observeForever, so they are removed here to
        // keep a broadcast that arrives after the view is gone from calling back into this
        // fragment.
        BroadcastManager.removeObserver("DID_UPDATE_USER_MILESTONE_ERROR_NOTIFICATION", updateUserMilestoneErrorObserver)
    }

    open fun updateUserMilestone() {
        // Without a milestone id there is nothing to record, so the flow completes at once and the
        // loader is never shown.
        if (retrieveUserMilestoneId().isNullOrEmpty()) {
            //Just process onSubmitComplete
            onSubmitComplete()
            return
        }

        //Show loader
        displayLoader(true)

        //Ensure that we remove all observers
        BroadcastManager.removeObserver("REFRESH_MILESTONES", updateUserMilestoneObserver)
        // Removing first means repeated calls never hold the same observer twice, which would run
        // onSubmitComplete twice.
        BroadcastManager.removeObserver("DID_UPDATE_USER_MILESTONE_ERROR_NOTIFICATION", updateUserMilestoneErrorObserver)

        //Setup for success
        BroadcastManager.observeForever("REFRESH_MILESTONES", updateUserMilestoneObserver)

        //Setup for errors
        BroadcastManager.observeForever("DID_UPDATE_USER_MILESTONE_ERROR_NOTIFICATION", updateUserMilestoneErrorObserver)

        //Fire off request
        retrieveUserMilestoneId().takeIf { !it.isNullOrEmpty() }?.apply {
            // Both observers are registered before this call, so neither a success nor an error
            // broadcast that follows it can be missed.
            EventTracker.trackMilestone(retrieveUserMilestoneId())
        }
    }

    private val updateUserMilestoneObserver = object : BroadcastObserver<Intent>() {
        override fun onChanged(value: Intent?) {
            onSubmitComplete()
        }
    }

    /**
     * Finishes the activity, then hands the emergency fund deep link to AppNavigationManager with
     * the application context rather than the finishing activity.
     */
    open fun onSubmitComplete() {
        //Finish activity
        activity?.finish()

        //Navigate to emergency fund screen
        DeepLinkRouter.buildDeeplink(NavigationCode.AppNavigationScreenEmergencyFund, null).also { deeplink ->
            AppNavigationManager.getInstance().broadcastPendingNavigation(AppContext.getAppContext(), UriUtils.parseUri(deeplink))
        }
    }

    private val updateUserMilestoneErrorObserver = object : BroadcastObserver<Intent>() {
        override fun onChanged(value: Intent?) {
            //Hide loader and show message
            displayLoader(false)
            // The message comes from an extra on the broadcast intent; a null intent or a missing
            // extra passes null to the dialog.
            DialogHelper.showSignOutDialog(requireActivity(), value?.getStringExtra("DID_GET_USER_MILESTONE_ERROR_NOTIFICATION_MESSAGE"), false)
        }
    }

    private fun displayLoader(isLoading: Boolean) {
        mLoadingView.displayLoader(isLoading)
    }
}
