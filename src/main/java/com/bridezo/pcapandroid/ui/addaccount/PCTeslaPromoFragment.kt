/*
 * Shows a promo message whose question prompt the user answers on the way to adding an account.
 * The fragment builds its view model, creates a typed content view, and fills it with the
 * message's image, prompts and footer disclaimer. Two broadcast observers are active only between
 * onResume and onPause. One hands off to AddAccountActivity once the message is gone, and the
 * other continues a pending WEB navigation. A button click records an analytics event with the
 * chosen label, shows the loader and submits the answers through the view model. The nested
 * classes adjust the base message layout so that the question list and disclaimer sit below the
 * summary.
 */
package com.bridezo.pcapandroid.ui.addaccount

import app.analytics2.AnalyticsTracker
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.lifecycle.ViewModelProvider
import com.bridezo.pcapandroid.core.manager.AppNavigationManager
import com.bridezo.pcapandroid.core.manager.BaseAppRouterManager
import com.bridezo.pcapandroid.core.model.FormField
import com.bridezo.pcapandroid.core.model.NavigationCode
import com.bridezo.pcapandroid.core.ui.TimeoutToolbarActivity
import com.bridezo.pcapandroid.core.ui.addaccount.AddAccountActivity
import com.bridezo.pcapandroid.core.ui.contentview.PCContentViewFragment
import com.bridezo.pcapandroid.core.ui.contentview.PCContentViewModel
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView
import com.bridezo.pcapandroid.core.ui.forms.FormEditPromptView
import com.bridezo.pcapandroid.core.ui.forms.PCFormFieldListAdapter
import com.bridezo.pcapandroid.core.ui.forms.PCFormFieldListView
import com.bridezo.pcapandroid.pcnotification.model.UserMessageResource
import com.bridezo.pcapandroid.pcnotification.ui.UserMessageView
import com.bridezo.pcapandroid.util.broadcast.BroadcastManager
import com.bridezo.pcapandroid.util.broadcast.BroadcastObserver
import app.helpers.Dimens
import app.helpers.TextStyles
import app.helpers.ThemeColors
import app.helpers.ViewHelper

class PCTeslaPromoFragment : PCContentViewFragment(), FormEditPromptView.FormEditPromptViewDelegate {

    /********************************************************************************
     * Observers
     ********************************************************************************/

    private var onMessagesRefreshed = object : BroadcastObserver<Intent>() {
        // Runs on every MESSAGES_REFRESH broadcast while the fragment is resumed.
        override fun onChanged(intent: Intent?) {
            // shouldExit reads the manager's current promo message on each call, so the hand-off
            // happens once a refresh leaves none.
            if (mTeslaPromoMessageViewModel.shouldExit()) {
                // No Tesla promo message is left, so hand over to the add account activity
                (activity as? AddAccountActivity)?.onTeslaOptIn()
            }
        }
    }

    private var onPendingNavigation = object : BroadcastObserver<Intent>() {
        override fun onChanged(intent: Intent?) {
            if (AppNavigationManager.getInstance().hasPendingNavigation()) {
                val context = AppNavigationManager.getInstance().getPendingNavigation()
                // requireActivity throws when the fragment is detached, but the observer is
                // removed in onPause.
                val activity = requireActivity()

                // Continue a pending WEB navigation
                if (context.navigationCode == NavigationCode.WEB && activity is TimeoutToolbarActivity) {
                    // The pending navigation is cleared before navigating so it is not replayed.
                    // Other navigation codes, or a different host activity, leave it pending.
                    AppNavigationManager.getInstance().clearPendingNavigation()
                    BaseAppRouterManager.getInstance().navigateToSecondaryActionContext(activity, context)
                }
            }
        }
    }

    override fun createViewModel(): PCContentViewModel {
        val viewModel = ViewModelProvider(this).get(
            PCTeslaPromoViewModel::class.java
        )
        // initializeModel runs on every call here, even when the provider returns an existing
        // instance.
        viewModel.initializeModel()
        return viewModel
    }

    override fun sendMixpanelEvent() {
        AnalyticsTracker.trackLoginEvent(requireActivity(), "TESLA_PROMO_CONSENT_2022 LINK_ACCOUNT",
            "TESLA_PROMO_CONSENT_2022 LINK_ACCOUNT")
    }

    override fun onPause() {
        super.onPause()
        // observeForever is not tied to the lifecycle, so every registration in onResume must be
        // undone here.
        BroadcastManager.removeObserver("MESSAGES_REFRESH", onMessagesRefreshed)
        BroadcastManager.removeObserver("PENDING_NAVIGATION", onPendingNavigation)
    }

    override fun onResume() {
        super.onResume()
        BroadcastManager.observeForever("MESSAGES_REFRESH", onMessagesRefreshed)
        BroadcastManager.observeForever("PENDING_NAVIGATION", onPendingNavigation)
    }

    /********************************************************************************
     * Content View
     ********************************************************************************/

    override fun createContentView() {
        // Must stay a PCTeslaPromoMessageView, because the mTeslaContentView getter casts to it.
        contentView = PCTeslaPromoMessageView(requireActivity())
    }

    override fun setResource() {
        val view = mTeslaContentView
        // A missing message gives null resources, and setResourceContent then does nothing.
        view.setResourceContent(mTeslaPromoMessageViewModel.userMessage?.resources)

        view.questionGroupView.setViewModel(mTeslaPromoMessageViewModel.questionGroupListViewModel)
        // Makes this fragment receive the prompt's button callbacks.
        view.questionGroupView.setDelegate(this)

        view.footerDisclaimerView.text = mTeslaPromoMessageViewModel.contentFooterDisclaimer
    }

    /**
     * Typed content view
     */

    private val mTeslaContentView: PCTeslaPromoMessageView
        get() = contentView as PCTeslaPromoMessageView

    /********************************************************************************
     * View Model
     ********************************************************************************/

    private val mTeslaPromoMessageViewModel: PCTeslaPromoViewModel
        get() = viewModel as PCTeslaPromoViewModel

    /********************************************************************************
     * FormEditPrompt Delegate
     ********************************************************************************/

    override fun didClickButtonOption(formEditPromptView: FormEditPromptView, promptPartId: String) {
        // Track mixpanel of TESLA consent button value
        val selectedPrompt = formEditPromptView.prompt.parts.find { it.id == promptPartId }
        if (selectedPrompt != null) {
            // Maps the stored id to its display label. For example, validIds [Y, N], validValues
            // [Yes, No] and value N give index 1, which is "No".
            val displayValue = selectedPrompt.validValues[selectedPrompt.validIds.indexOf(selectedPrompt.value)]
            val parameters = mapOf<String, Any?>(Pair("button_label", displayValue))
            AnalyticsTracker.trackEvent(requireActivity(), "Click on TESLA_PROMO_CONSENT_2022", "TESLA_PROMO_CONSENT_2022",
                null, null, parameters)
        }

        // The loader is shown before the asynchronous submit, and this fragment never hides it.
        loadingView.displayLoader(true)
        mTeslaPromoMessageViewModel.submitUserResponse()
    }

    /**
     * The remaining delegate callbacks are no-ops, and didPressNext reports that it did not handle
     * the event.
     */
    override fun didClickMultiOption(formEditPromptView: FormEditPromptView, promptPartId: String) {}
    override fun didPressNext(formEditPromptView: FormEditPromptView, promptPartId: String): Boolean {
        return false
    }

    override fun didChangeCharacters(formEditPromptView: FormEditPromptView, promptPartId: String, text: String?) {}
    override fun didEndEditing(formEditPromptView: FormEditPromptView, promptPartId: String) {}
    override fun didClickFooterInfo(formEditPromptView: FormEditPromptView, promptPartId: String) {}

    /********************************************************************************
     * Tesla Content View
     ********************************************************************************/

    class PCTeslaPromoMessageView(context: Context) : UserMessageView(context) {

        /**
         * Both views are created in createSummaryView and must exist before addSummaryView or
         * setResource touches them.
         */
        lateinit var questionGroupView: PCFormFieldListView
        lateinit var footerDisclaimerView: DefaultTextView

        // Only the title text view is built
        override fun createTitleView() {
            // Builds only the title text view and skips the base class's default title
            // construction.
            createTitleTextView()
        }

        override fun createResourceImageView() {
            super.createResourceImageView()

            // Customize image view background
            resourceView.setBackgroundColor(ThemeColors.getFrostColor())
        }

        override fun createSummaryView() {
            super.createSummaryView()

            val margin = Dimens.getBaseUnit(context)

            // Create a new question group prompt group view
            questionGroupView = PCTeslaPromoQuestionGroupListView(context)
            questionGroupView.id = ViewHelper.generateId()
            val questionGroupListLayoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            // The rules chain the views as summary, then questions, then disclaimer, so each
            // view's id must be set before the next rule refers to it.
            questionGroupListLayoutParams.addRule(RelativeLayout.BELOW, summaryView.id)
            questionGroupView.layoutParams = questionGroupListLayoutParams

            // Construct footer disclaimer
            footerDisclaimerView = DefaultTextView(context)
            footerDisclaimerView.id = ViewHelper.generateId()
            val footerDisclaimerLayoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            footerDisclaimerLayoutParams.addRule(RelativeLayout.BELOW, questionGroupView.id)
            footerDisclaimerView.layoutParams = footerDisclaimerLayoutParams

            TextStyles.styleSubtitleAccent(footerDisclaimerView)
            // The bottom padding is one base unit instead of verticalPadding.
            footerDisclaimerView.setPadding(horizontalScreenMargin, verticalPadding, horizontalScreenMargin, margin)
        }

        override fun addSummaryView() {
            super.addSummaryView()
            // Added after super so the list and disclaimer follow the summary in the scrolling
            // layout.
            scrollingContentLayout.addView(questionGroupView)
            scrollingContentLayout.addView(footerDisclaimerView)
        }

        override fun createTitleTextView() {
            super.createTitleTextView()
            val titleTextView = titleView as DefaultTextView

            titleTextView.setBrandColor()
            titleTextView.setBackgroundColor(ThemeColors.getFrostColor())
        }

        override fun setResourceContent(resources: List<UserMessageResource>?) {
            var imageResource: UserMessageResource? = null
            if (resources != null) {
                // The last IMAGE resource wins
                for (resource in resources) {
                    // For resources [IMAGE a, TEXT b, IMAGE c], c is the one used.
                    if (!TextUtils.isEmpty(resource.type) && resource.type == "IMAGE") {
                        imageResource = resource
                    }
                }

                // With no IMAGE resource the image view is left as it was.
                if (imageResource != null) {
                    setResource(imageResource.url)
                }
            }
        }
    }

    /********************************************************************************
     * Question Group
     ********************************************************************************/

    class PCTeslaPromoQuestionGroupListView(context: Context) : PCFormFieldListView(context) {

        override fun createRecyclerViewAdapter(): PCFormFieldListAdapter {
            // Swaps in the adapter that removes each prompt's top padding.
            return PCTeslaPromoQuestionGroupAdapter()
        }
    }

    class PCTeslaPromoQuestionGroupAdapter : PCFormFieldListAdapter() {

        override fun getPromptView(parent: ViewGroup?, prompt: FormField?): FormEditPromptView {
            val promptView = super.getPromptView(parent, prompt)

            // Set the prompt's top padding to 0
            promptView.setPadding(promptView.paddingLeft, 0, promptView.paddingRight, promptView.paddingBottom)

            return promptView
        }
    }
}
