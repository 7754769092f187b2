/*
 * Shows one roadmap milestone or suggestion as a title, an optional summary and a row of action
 * buttons built from the item's actions. setData must run first: it stores the item in data, fills
 * the labels and rebuilds the buttons. A button tap may call a custom web API first; processAction
 * then updates the milestone status and broadcasts a pending navigation, with the loader delegate
 * shown and hidden around the work. A Reprioritize button is added when the item allows it and no
 * enabled action already leads to the topic ranker.
 */
package com.bridezo.pcapandroid.ui.financialroadmap

import android.content.Context
import android.net.Uri
import android.os.AsyncTask
import android.text.TextUtils
import android.view.View

import app.core.DeviceUtils
import cd.TrackingNavigationParams

import com.bridezo.pcapandroid.R
import com.bridezo.pcapandroid.core.manager.AppNavigationManager
import com.bridezo.pcapandroid.core.model.NavigationAction
import com.bridezo.pcapandroid.core.model.NavigationCode
import com.bridezo.pcapandroid.core.model.PCError
import com.bridezo.pcapandroid.core.net.RemoteCallListener
import com.bridezo.pcapandroid.core.net.WebRequest
import com.bridezo.pcapandroid.core.net.WebServiceTask
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView
import com.bridezo.pcapandroid.core.ui.messages.BaseContentView
import com.bridezo.pcapandroid.core.ui.widget.LoaderDelegate
import com.bridezo.pcapandroid.manager.PlanningHistoryManager
import com.bridezo.pcapandroid.manager.TrackingEventManager
import com.bridezo.pcapandroid.model.financialplanning.RoadmapContent
import com.bridezo.pcapandroid.model.financialplanning.UserMilestone
import com.bridezo.pcapandroid.model.financialplanning.UserMilestoneSuggestion
import com.bridezo.pcapandroid.pcnotification.manager.MessageManager

import mb.AnalyticsTracker

import ub.ButtonFactory
import ub.ButtonFactory.ButtonStyle
import app.helpers.DialogHelper
import ub.StringResources
import ub.ViewStyler

class MilestoneContentView(context: Context, val loaderDelegate: LoaderDelegate?) : BaseContentView(context) {

    /**
     * Set only by setData; updateActionButtons and processAction read it, so calling either before
     * setData throws UninitializedPropertyAccessException.
     */
    private lateinit var data: RoadmapContent
    /**
     * Read only while buttons are built, so a change takes effect on the next setData; when false
     * every action button is added disabled.
     */
    var actionsEnabled: Boolean = true

    private fun callCustomApi(apiPath: String, apiParam: String?, listener: RemoteCallListener) {
        // When buildCustomRequest returns null nothing happens: no loader, no callback and so no
        // processAction for that tap.
        WebRequest.buildCustomRequest(apiPath, apiParam)?.let { request ->
            loaderDelegate?.displayLoader(true)
            WebServiceTask(context, listener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request)
        }
    }

    private val onUnavailableInfoClick = View.OnClickListener { DialogHelper.showMessage(context, StringResources.getString(R.string.financial_roadmap_web_only), null) }

    /**
     * Without a status or milestone id, the loader is hidden and navigation happens at once;
     * otherwise navigation waits for a successful milestone update. Analytics is tracked right
     * away in both cases, before any server answer.
     */
    internal fun processAction(milestoneId: String?, action: NavigationAction, actionUri: Uri?) {
        val status = action.data.status

        if (status.isNullOrEmpty() || milestoneId.isNullOrEmpty()) {
            loaderDelegate?.displayLoader(false)
            // An empty URI string is skipped here, while the success path below checks only for
            // null.
            if (actionUri != null && actionUri.toString() != "")
                AppNavigationManager.getInstance().broadcastPendingNavigation(context, actionUri)
        } else {
            PlanningHistoryManager.getInstance().updateUserMilestone(milestoneId, status,
                object : PlanningHistoryManager.UpdateUserMilestoneListener {
                    override fun onUpdateUserMilestoneListenerComplete(milestone: UserMilestone) {
                        loaderDelegate?.displayLoader(false)
                        if (actionUri != null) {
                            AppNavigationManager.getInstance().broadcastPendingNavigation(context, actionUri)
                        }
                    }

                    // On failure no navigation is broadcast; the user only sees the error message.
                    override fun onUpdateUserMilestoneListenerError(error: List<PCError>?, errorMessage: String?) {
                        loaderDelegate?.displayLoader(false)
                        DialogHelper.showMessage(context, StringResources.getString(R.string.form_error_request_failed), null)
                    }
                })
        }

        /*** Analytics ***/
        AnalyticsTracker.trackAction(context, data.name, action.label)
    }

    /**
     * Null leaves the old text in place; null or empty hides the view, so "" hides it but keeps
     * the previous text.
     */
    private fun setSummaryLabelString(str: String?) {
        str?.let { (summaryView as DefaultTextView).text = str }
        summaryView.visibility = if (str.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    /**
     * Buttons for when a user selects milestone or suggestion
     */
    private fun updateActionButtons() {
        // Cleared first so that repeated setData calls do not stack buttons.
        actionsLayout.removeAllViews()
        var showReprioritizeOption =  data.hasReprioritize()
        val isTablet = DeviceUtils.isTablet(context)
        val milestoneId = data.id
        val actions = data.actions

        // Each action becomes one button; index 0 gets the positive style and the rest the default
        // style, while Reprioritize below uses index -1.
        actions?.indices?.forEach { i ->
            val navUri = actions[i].uri
            val navigationCode = actions[i].getNavigationCode(isTablet)
            // Suggestions are never marked unavailable, whatever the action reports.
            val isUnavailable = actions[i].isFeatureUnavailable(isTablet) && data !is UserMilestoneSuggestion
            val buttonView = addAction(actions[i].label, navUri, i,
                if (i == 0) ButtonStyle.BUTTON_STYLE_TYPE_POSITIVE else ButtonStyle.BUTTON_STYLE_TYPE_DEFAULT, {

                    // For a suggestion the id is wrapped in brackets, so id abc is sent as "[abc]"
                    // and marked viewed and clicked with this action's key.
                    if (data is UserMilestoneSuggestion) {
                        PlanningHistoryManager.getInstance().clearSuggestion()
                        val messageId = "[${data.id}]"
                        MessageManager.getInstance(context).updateUserMessageIds(messageId,
                            mutableListOf("markViewed", "markClicked"),
                            actions[i].key, null, null)
                    }

                    // TextUtils.isEmpty is true for null, so apiPath is non-null inside this
                    // branch and the !! below cannot throw.
                    if (!TextUtils.isEmpty(actions[i].data.apiPath)) {
                        val apiPath = actions[i].data.apiPath
                        callCustomApi(apiPath!!, actions[i].data.apiParam, object : RemoteCallListener {
                            override fun onRemoteCallError(errorCode: Int, message: String?, errors: MutableList<PCError>?) {
                                loaderDelegate?.displayLoader(false)
                                DialogHelper.showMessage(context, StringResources.getString(R.string.form_error_request_failed), null)
                            }

                            // The milestone update runs only after the API call succeeds, and the
                            // milestone list is then reloaded in the mode derived from the current
                            // milestonesInfo.
                            override fun onRemoteCallComplete(result: Any?) {
                                processAction(milestoneId, actions[i], navUri)
                                val milestonesInfo = PlanningHistoryManager.getInstance().milestonesInfo
                                PlanningHistoryManager.getInstance().getUserMilestones(PlanningHistoryManager.isPreReqMode(milestonesInfo))
                            }
                        })
                    } else {
                        // Shown here because this path skips callCustomApi; processAction hides it
                        // again.
                        loaderDelegate?.displayLoader(true)
                        processAction(milestoneId, actions[i], navUri)
                    }
                }, if (isUnavailable) onUnavailableInfoClick else null)
            // A disabled button never clears showReprioritizeOption, so only an enabled
            // topic-ranker action suppresses the extra Reprioritize button.
            if (isUnavailable || !actionsEnabled) {
                buttonView.isEnabled = false
            } else if (navigationCode === NavigationCode.AppNavigationScreenFPTopicRanker) {
                showReprioritizeOption = false
            }
        }

        /* Add Reprioritize as an option unless an enabled action already leads to the topic ranker */
        if (showReprioritizeOption) {
            // The event carries source=ADVISOR_PAGE; the same event is converted to a URI for the
            // button and broadcast directly on click.
            val trackingEvent = TrackingEventManager.getInstance().getTrackingEventComponent(
                NavigationCode.AppNavigationScreenFPTopicRanker,
                null, "?source=ADVISOR_PAGE")
            val trackingUri = TrackingNavigationParams.toUri(trackingEvent)
            addAction(StringResources.getLabel(R.string.reprioritize), trackingUri, -1, ButtonStyle.BUTTON_STYLE_TYPE_DEFAULT,
                {
                    AppNavigationManager.getInstance().broadcastPendingNavigation(context, trackingEvent)
                }, null)
        }

        // No bottom padding when there are no buttons, otherwise one button margin below the row.
        if (actionsLayout.childCount == 0)
            actionsLayout.setPadding(actionsLayout.paddingLeft, actionsLayout.paddingTop, actionsLayout.paddingRight, 0)
        else
            actionsLayout.setPadding(actionsLayout.paddingLeft, actionsLayout.paddingTop, actionsLayout.paddingRight, ButtonFactory.getButtonMargin(context))
    }

    override fun createSummaryView() {
        // Starts hidden; setSummaryLabelString makes it visible only for non-empty text.
        summaryView = DefaultTextView(context, false).apply {
            visibility = View.GONE
            id = R.id.message_view_summary_view
            ViewStyler.applySummaryStyle(this)
            setPadding(horizontalScreenMargin, 0, horizontalScreenMargin, 0)
        }
    }

    override fun createTitleTextView() {
        super.createTitleTextView()
        titleView.textAlignment = View.TEXT_ALIGNMENT_VIEW_START
    }

    fun setData(milestone: RoadmapContent) {
        data = milestone

        // When both title and summary are empty neither label is touched, so text from an earlier
        // setData stays, but the buttons are still rebuilt.
        if (!TextUtils.isEmpty(data.title)) {
            setTitleLabelString(data.title)
            setSummaryLabelString(data.milestoneSummary)
        } else if (!TextUtils.isEmpty(data.milestoneSummary)) {
            // Without a title, the summary is shown as the title
            setTitleLabelString(data.milestoneSummary)
            setSummaryLabelString(null)
        }
        updateActionButtons()
    }

    override fun startContentY(): Int {
        // Content starts at the horizontal screen margin, so the top offset equals the side
        // margin.
        return horizontalScreenMargin
    }
}
