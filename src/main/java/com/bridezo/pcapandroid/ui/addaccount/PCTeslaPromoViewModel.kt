/*
 * Backs the promo screen by reading the promo message from MessageManager on every access instead
 * of caching it. initializeModel marks the message as impressed and builds a list view model from
 * its question group prompts. submitUserResponse sends the answered prompts and, on success, marks
 * the message viewed and dismissed. shouldExit reports when the manager no longer holds the
 * message.
 */
package com.bridezo.pcapandroid.ui.addaccount

import com.bridezo.pcapandroid.R
import com.bridezo.pcapandroid.core.ui.contentview.PCContentViewModel
import com.bridezo.pcapandroid.core.ui.forms.PCFormFieldListViewModel
import com.bridezo.pcapandroid.pcnotification.manager.MessageManager
import com.bridezo.pcapandroid.pcnotification.model.UserMessage
import app.core.AppContext
import app.helpers.TextFormatter
import app.helpers.UserResponseHelper

class PCTeslaPromoViewModel : PCContentViewModel() {
    /**
     * Set only by initializeModel, so any access before that call throws.
     */
    lateinit var questionGroupListViewModel: PCFormFieldListViewModel

    override fun initializeModel() {
        // Mark the Tesla promo message as impressed
        val message = userMessage
        if (message != null) {
            MessageManager.getInstance(AppContext.getAppContext()).markMessageImpressed(message)
        }
        questionGroupListViewModel = PCFormFieldListViewModel()
        questionGroupListViewModel.setIsSubList(false)
        questionGroupListViewModel.setShowHeader(false)
        questionGroupListViewModel.setShowFooter(false)
        // A missing message or question group gives an empty prompt list.
        questionGroupListViewModel.setPrompts(userMessage?.getQuestionGroup()?.prompts ?: emptyList())
    }

    override fun getTitle(): String {
        return TextFormatter.getResourceString(R.string.title_addaccount_find)
    }

    override fun getContentTitle(): CharSequence? {
        return userMessage?.getTitle()
    }

    override fun getContentSummary(): CharSequence? {
        return userMessage?.getStringSummary()
    }

    val contentFooterDisclaimer: CharSequence?
        get() = userMessage?.getFooterDisclaimer()

    /**
     * Re-read on each access, so this can become null between calls.
     */
    val userMessage: UserMessage?
        get() = MessageManager.getInstance(AppContext.getAppContext()).teslaPromoUserMessage
    fun shouldExit(): Boolean {
        return MessageManager.getInstance(AppContext.getAppContext()).teslaPromoUserMessage == null
    }

    fun submitUserResponse() {
        // Submits the same prompt objects the list view model shows, so the user's selections are
        // included.
        UserResponseHelper.submitResponses(questionGroupListViewModel.getPrompts(), object : UserResponseHelper.UserResponseListener {
            override fun onUserResponseSuccess() {
                val userMessage = userMessage
                if (userMessage != null) {
                    // Sends the markViewed and markDismissed actions for this message id.
                    MessageManager.getInstance(AppContext.getAppContext()).updateUserMessageId(userMessage.userMessageId, listOf("markViewed", "markDismissed"), null, null)
                }
            }

            // On error nothing is done, so the message stays as it was.
            override fun onUserResponseError(error: String?) {}
        })
    }
}
