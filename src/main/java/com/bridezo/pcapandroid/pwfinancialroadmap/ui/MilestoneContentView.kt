/*
 * Renders one roadmap item, either a milestone or a suggestion, as a content view with a title, a
 * summary and a row of action buttons built from the item's actions. setData stores the item,
 * fills the labels and rebuilds the buttons. A button click may first call a custom web API.
 * processAction then either updates the milestone status through MilestoneManager or broadcasts
 * the action's navigation URI. The shared loaderDelegate is shown before that work starts, and
 * each path through processAction hides it again.
 */
package com.bridezo.pcapandroid.pwfinancialroadmap.ui

import android.content.Context
import android.net.Uri
import android.os.AsyncTask
import android.text.TextUtils
import android.view.View

import app.analytics2.AnalyticsTracker

import app.roadmap.MilestoneManager

import app.core.DeviceUtils
import app.core.UriUtils

import app.helpers.ButtonUtils
import app.helpers.ButtonUtils.ButtonStyleType
import app.helpers.DialogHelper
import app.helpers.TextFormatter
import app.helpers.TextStyles

import app.resources.ResourceIds
import com.bridezo.pcapandroid.R

import com.bridezo.pcapandroid.core.manager.AppNavigationManager
import com.bridezo.pcapandroid.core.manager.BaseTrackingEventManager
import com.bridezo.pcapandroid.core.model.NavigationAction
import com.bridezo.pcapandroid.core.model.NavigationCode
import com.bridezo.pcapandroid.core.model.PCError
import com.bridezo.pcapandroid.core.net.RemoteCallListener
import com.bridezo.pcapandroid.core.net.WebRequest
import com.bridezo.pcapandroid.core.net.WebServiceTask
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView
import com.bridezo.pcapandroid.core.ui.messages.BaseContentView
import com.bridezo.pcapandroid.core.ui.widget.LoaderDelegate
import com.bridezo.pcapandroid.pcnotification.manager.MessageManager
import com.bridezo.pcapandroid.pwfinancialroadmap.model.RoadmapContent
import com.bridezo.pcapandroid.pwfinancialroadmap.model.UserMilestone
import com.bridezo.pcapandroid.pwfinancialroadmap.model.UserMilestoneSuggestion
import com.bridezo.pcapandroid.pwfinancialroadmap.model.UserMilestonesInfo

class MilestoneContentView(context: Context, val loaderDelegate: LoaderDelegate?) :
    BaseContentView(context) {
    /**
     * Set only by setData, which must run before updateActionButtons or any click, because
     * processAction reads data.name for tracking.
     */
    private lateinit var data:RoadmapContent
    private var actionsEnabled = true
    /**
     * Passed to addAction only for disabled buttons; it shows an OK dialog with the
     * financial_roadmap_web_only string.
     */
    private val onUnavailableInfoClick =
        View.OnClickListener { DialogHelper.showOkDialogRes(context, TextFormatter.resolveStringRes(ResourceIds.financial_roadmap_web_only), null) }

    /**
     * If buildCustomRequest returns null, nothing happens: the loader is not shown and the
     * listener is never called. The task runs on the thread pool executor, so several tasks can
     * run at once.
     */
    private fun callCustomApi(apiPath: String, apiParam: String?, listener: RemoteCallListener) {
        val request = WebRequest.buildCustomRequest(apiPath, apiParam)
        if (request != null) {
            loaderDelegate?.displayLoader(true)
            val serviceTask = WebServiceTask(context, listener)
            serviceTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request)
        }
    }

    /**
     * A missing or empty status or milestone id means no status update, only navigation when the
     * URI is non-empty. Otherwise the status is updated first and navigation waits for success; on
     * that path only a null URI skips navigation.
     */
    private fun processAction(milestoneId: String?, action: NavigationAction, actionUri: Uri?) {
        if (action.data.status == null || action.data.status
                .isEmpty() || milestoneId == null || milestoneId
                .isEmpty()
        ) {
            if (actionUri != null && actionUri.toString() != "") {
                loaderDelegate?.displayLoader(false)
                AppNavigationManager.getInstance()
                    .broadcastPendingNavigation(context, actionUri)
            } else {
                // This action doesn't update the status; just hide the loader
                loaderDelegate?.displayLoader(false)
            }
        } else {
            MilestoneManager.getInstance()
                .updateMilestoneStatus(milestoneId, action.data.status, object : MilestoneManager.UpdateMilestoneListener {
                    override fun onUpdateUserMilestoneListenerComplete(milestone: UserMilestone?) {
                        loaderDelegate?.displayLoader(false)
                        if (actionUri != null) {
                            AppNavigationManager.getInstance()
                                .broadcastPendingNavigation(context, actionUri)
                        }
                    }

                    override fun onUpdateUserMilestoneListenerError(errors: List<PCError>?, pcApiErrorCode: String?) {
                        loaderDelegate?.displayLoader(false)
                        DialogHelper.showOkDialogRes(context, TextFormatter.resolveStringRes(ResourceIds.form_error_request_failed), null)
                    }
                })
        }
        // Tracking runs on every call, right away, before the async status update has finished.
        AnalyticsTracker.getInstance().trackAction(context, data.name, action.label)
    }

    /**
     * The flag is read only while buttons are built, so it takes effect on the next setData call.
     */
    fun setActionsEnabled(actionsEnabled: Boolean) {
        this.actionsEnabled = actionsEnabled
    }

    /**
     * The content starts at a vertical offset equal to the horizontal screen margin.
     */
    override fun startContentY(): Int {
        return getHorizontalScreenMargin()
    }

    /*
     *  Overrides
     */
    override fun createSummaryView() {
        // The summary starts hidden; setSummaryLabelString makes it visible only for non-empty
        // text.
        summaryView = DefaultTextView(context, false)
        summaryView.visibility = GONE
        summaryView.setId(R.id.message_view_summary_view)
        TextStyles.styleSecondaryCaption(summaryView as DefaultTextView)
        summaryView.setPadding(getHorizontalScreenMargin(), 0, getHorizontalScreenMargin(), 0)
    }

    override fun createTitleTextView() {
        super.createTitleTextView()

        // Align the title to the start of the view
        titleView.textAlignment = View.TEXT_ALIGNMENT_VIEW_START
    }

    /**
     * Example: title "" with summary "Save" gives the title "Save" and a hidden summary. If both
     * are empty, neither label is changed, but the buttons are still rebuilt.
     */
    fun setData(milestone: RoadmapContent) {
        data = milestone

        // If title is empty, then use summary as title instead
        if (!TextUtils.isEmpty(data.title)) {
            setTitleLabelString(data.title)
            setSummaryLabelString(data.milestoneSummary)
        } else if (!TextUtils.isEmpty(data.milestoneSummary)) {
            setTitleLabelString(data.milestoneSummary)
            setSummaryLabelString(null)
        }
        updateActionButtons()
    }

    private fun setSummaryLabelString(summary: String?) {
        // A null summary keeps the old text but hides the view; an empty string clears the text
        // and hides the view.
        summary?.let { (summaryView as DefaultTextView).text = it }
        summaryView.visibility = if (summary != null && !summary
                .isEmpty()
        )
            VISIBLE
        else
            GONE
    }

    /**
     * Removes every button and rebuilds them from data.actions. The first action gets the positive
     * style and the rest get the default style.
     */
    private fun updateActionButtons() {
        actionsLayout.removeAllViews()
        var needsReprioritize = data.hasReprioritize()
        val isTablet = DeviceUtils.isTablet(context)
        val milestoneId = data.id
        val actions = data.actions
        if (actions != null) {
            for (i in actions.indices) {
                val actionUri = actions[i].uri
                val code = actions[i].getNavigationCode(isTablet)
                // Suggestions are never disabled for feature availability, so their actions stay
                // clickable on any device class.
                val isDisabled = (actions[i].isFeatureUnavailable(isTablet)) &&
                        data !is UserMilestoneSuggestion
                val label = actions[i].label
                val style = if (i == 0) ButtonStyleType.BUTTON_STYLE_TYPE_POSITIVE else ButtonStyleType.BUTTON_STYLE_TYPE_DEFAULT
                val actionButton =
                    addAction(label, actionUri, i, style, View.OnClickListener {
                        // Runs before the API call or action. The id is wrapped in brackets for
                        // the message update, e.g. "42" becomes "[42]".
                        if (data is UserMilestoneSuggestion) {
                            // Clear the suggestion and mark its message viewed and clicked.
                            MilestoneManager.getInstance().clearSuggestion()
                            MessageManager.getInstance(context).updateUserMessageIds("[" + data.id + "]",
                                listOf("markViewed", "markClicked"), actions[i].key, null, null)
                        }
                        if (!TextUtils.isEmpty(actions[i].data.apiPath)) {
                            val apiPath = actions[i].data.apiPath
                            // On success, processAction hides the loader, and then the milestones
                            // are fetched again. On error, the loader is hidden and a failure
                            // dialog is shown.
                            callCustomApi(apiPath, actions[i].data.apiParam, object : RemoteCallListener {
                                override fun onRemoteCallComplete(result: Any?) {
                                    processAction(milestoneId, actions[i], actionUri)
                                    // Refresh the milestones after a successful API call.
                                    val info: UserMilestonesInfo = MilestoneManager.getInstance().getMilestonesInfo()
                                    MilestoneManager.getInstance().fetchMilestones(MilestoneManager.hasPendingPrerequisites(info))
                                }

                                override fun onRemoteCallError(httpStatus: Int, errorMessageTitle: String?, errors: List<PCError>?) {
                                    loaderDelegate?.displayLoader(false)
                                    DialogHelper.showOkDialogRes(context, TextFormatter.resolveStringRes(ResourceIds.form_error_request_failed), null)
                                }
                            })
                        } else {
                            // This path skips callCustomApi, so the loader is shown here before
                            // processAction hides it.
                            loaderDelegate?.displayLoader(true)
                            processAction(milestoneId, actions[i], actionUri)
                        }
                    }, if (isDisabled) onUnavailableInfoClick else null)
                // Only an enabled topic-ranker action suppresses the extra reprioritize button.
                // Example: hasReprioritize is true and the only ranker action is disabled, so the
                // reprioritize button is still added.
                if (isDisabled || !actionsEnabled) {
                    // Disable action button
                    actionButton.isEnabled = false
                } else if (code == NavigationCode.AppNavigationScreenFPTopicRanker) {
                    // An action already opens the topic ranker, so no extra reprioritize button is needed
                    needsReprioritize = false
                }
            }
        }
        if (needsReprioritize) {
            // Tracking-event URI for the topic ranker with a source query. The parsed Uri goes to
            // addAction with index -1, while the click broadcasts the unparsed string.
            val rankerUri = BaseTrackingEventManager.getInstance().getTrackingEventComponent(NavigationCode.AppNavigationScreenFPTopicRanker, null, "?source=ADVISOR_PAGE")
            val uri = UriUtils.parseUri(rankerUri)
            addAction(TextFormatter.getString(ResourceIds.reprioritize), uri, -1, ButtonStyleType.BUTTON_STYLE_TYPE_DEFAULT, View.OnClickListener {
                AppNavigationManager.getInstance().broadcastPendingNavigation(context, rankerUri)
            }, null)
        }

        // If there are no buttons, then there should not be any padding at the bottom
        if (actionsLayout.childCount == 0) {
            // The button margin is used as bottom padding only when at least one button exists.
            actionsLayout.setPadding(actionsLayout.paddingLeft, actionsLayout.paddingTop, actionsLayout.paddingRight, 0)
        } else {
            actionsLayout.setPadding(actionsLayout.paddingLeft, actionsLayout.paddingTop, actionsLayout.paddingRight, ButtonUtils.getButtonMargin(context))
        }
    }
}
