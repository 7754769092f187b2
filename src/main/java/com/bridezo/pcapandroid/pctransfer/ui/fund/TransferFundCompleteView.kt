/*
 * Shows the screen that follows a transfer: a title, one summary text line and one positive button
 * whose tap is passed to the delegate. The companion factory resolves a ViewType, either from an
 * explicit recurring type or from the source and target accounts. It then uses the three-argument
 * constructor, the only path that calls reloadView. reloadView fills in the title, summary and
 * button for that type. A view built any other way, or with type None, gets no content.
 */
package com.bridezo.pcapandroid.pctransfer.ui.fund

import android.content.Context
import com.bridezo.pcapandroid.core.model.Account
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView
import com.bridezo.pcapandroid.core.ui.messages.BaseContentView
import app.helpers.AppLauncher
import app.helpers.ButtonUtils
import app.helpers.Dimens
import app.helpers.TextFormatter
import app.helpers.TextStyles
import app.resources3.IdResources
import app.resources.ResourceIds

class TransferFundCompleteView(context: Context) : BaseContentView(context) {
    /**
     * Callbacks for the two possible buttons; only SourceFromOnUs shows the schedule-a-call
     * button, every other content type shows make-another-transfer.
     */
    interface TransferFundCompleteDelegate {
        fun makeAnotherTransferBtnTapped()
        fun scheduleACallBtnTapped()
    }

    /**
     * When unset, button taps do nothing because the calls go through a safe call.
     */
    var delegate: TransferFundCompleteDelegate? = null
    // Transfer Complete View Type. Note: if we're creating a TransferConfirmation Object with a custom viewType, then make sure the viewType is
    // set before reloadView is called
    enum class ViewType {
        TargetToOnSite,
        SourceFromOnUs,
        SourceFromOnUsBank,
        UpdateRecurringTransfer,
        DeleteRecurringTransfer,
        None
    }

    /**
     * None is the default and is the case reloadView leaves empty.
     */
    var viewType = ViewType.None

    /**
     * Does not call reloadView, so a view made this way shows no title, summary or button.
     */
    constructor(context: Context, delegate: TransferFundCompleteDelegate?) : this(context) {
        this.delegate = delegate
    }

    /**
     * this(context, delegate) runs first, so the delegate is in place before reloadView adds
     * buttons that call it.
     */
    constructor(context: Context, delegate: TransferFundCompleteDelegate?, viewType: ViewType) : this(context, delegate) {
        this.viewType = viewType
        reloadView(context)
    }

    /**
     * reloadView casts summaryView to DefaultTextView, so that cast depends on this override; the
     * bottom padding is zero.
     */
    override fun createSummaryView() {
        summaryView = DefaultTextView(context).apply {
            id = IdResources.message_view_summary_view
            setPadding(horizontalScreenMargin, verticalPadding, horizontalScreenMargin, 0)
            TextStyles.styleSecondaryCaption(this)
        }
    }

    private fun createMakeAnotherTransferBtn(context: Context) {
        // The button label depends on the AppLauncher build check; both choices trigger the same
        // delegate callback.
        val resId = if (AppLauncher.isBrideZoBuild()) {
            ResourceIds.transfer_make_another_transfer
        } else {
            ResourceIds.transfer_make_another_request
        }
        addAction(
            TextFormatter.getResourceString(resId),
            null,
            0,
            ButtonUtils.ButtonStyleType.BUTTON_STYLE_TYPE_POSITIVE
        ) {
            delegate?.makeAnotherTransferBtnTapped()
        }
    }

    private fun createScheduleCallBtn(context: Context) {
        addAction(
            TextFormatter.getResourceString(ResourceIds.schedule_a_call),
            null,
            0,
            ButtonUtils.ButtonStyleType.BUTTON_STYLE_TYPE_POSITIVE
        ) {
            delegate?.scheduleACallBtnTapped()
        }
    }

    /**
     * Every content branch clears the explanation label, sets the summary text, makes it visible
     * and adds exactly one button.
     */
    private fun reloadView(context: Context) {
        when(viewType) {
            ViewType.TargetToOnSite -> {
                setTitleLabelString(TextFormatter.getResourceString(ResourceIds.transfer_finish_target_on_site_content_title))
                setExplanationLabelText(null)

                (summaryView as DefaultTextView).text = TextFormatter.getResourceString(ResourceIds.transfer_finish_target_on_site_content_summary)
                summaryView.visibility = VISIBLE

                createMakeAnotherTransferBtn(context)
            }
            ViewType.SourceFromOnUs -> {
                setTitleLabelString(TextFormatter.getResourceString(ResourceIds.transfer_finish_src_pcap_target_off_site_content_title))
                setExplanationLabelText(null)

                (summaryView as DefaultTextView).text = TextFormatter.getResourceString(ResourceIds.transfer_finish_src_pcap_target_off_site_content_summary)
                summaryView.visibility = VISIBLE

                // The only branch that offers scheduling a call instead of another transfer.
                createScheduleCallBtn(context)
            }
            ViewType.SourceFromOnUsBank -> {
                setTitleLabelString(TextFormatter.getResourceString(ResourceIds.transfer_finish_src_pcc_target_off_site_content_title))
                setExplanationLabelText(null)

                (summaryView as DefaultTextView).text = TextFormatter.getResourceString(ResourceIds.transfer_finish_src_pcc_target_off_site_content_summary)
                summaryView.visibility = VISIBLE

                createMakeAnotherTransferBtn(context)
            }
            ViewType.UpdateRecurringTransfer -> {
                setTitleLabelString(TextFormatter.getResourceString(ResourceIds.recurring_transfer_edit_confirmation_title))
                setExplanationLabelText(null)

                (summaryView as DefaultTextView).text = TextFormatter.getResourceString(ResourceIds.recurring_transfer_edit_confirmation_summary)
                summaryView.visibility = VISIBLE

                createMakeAnotherTransferBtn(context)
            }
            ViewType.DeleteRecurringTransfer -> {
                setTitleLabelString(TextFormatter.getResourceString(ResourceIds.recurring_transfer_delete_confirmation_title))
                setExplanationLabelText(null)

                (summaryView as DefaultTextView).text = TextFormatter.getResourceString(ResourceIds.recurring_transfer_delete_confirmation_summary)
                summaryView.visibility = VISIBLE

                createMakeAnotherTransferBtn(context)
            }
            else -> {
                // NOOP
            }
        }
    }

    companion object {
        /**
         * JvmStatic lets Java callers call this as a static method on the class.
         */
        @JvmStatic
        fun createTransferFundCompleteView(context: Context?, sourceAccount: Account?, targetAccount: Account?, transferCompleteViewType: ViewType?, delegate: TransferFundCompleteDelegate?): TransferFundCompleteView? {
            // Stays null when context is null or no type resolves, so callers must handle a null
            // view.
            var transferFundCompleteView: TransferFundCompleteView? = null
            if (context != null) {
                val viewType = getTransferFundCompleteViewType(sourceAccount, targetAccount, transferCompleteViewType)
                if (viewType != null) {
                    transferFundCompleteView = TransferFundCompleteView(context, delegate, viewType)
                }
            }
            return transferFundCompleteView
        }

        /**
         * An explicit non-None type takes precedence over the accounts. When none is given, the
         * target account is checked before the source. For example, a source with isOnUs and a
         * target with isOnUsBank gives TargetToOnSite.
         */
        fun getTransferFundCompleteViewType(sourceAccount: Account?, targetAccount: Account?, transferCompleteViewType: ViewType?): ViewType? {
            return if (transferCompleteViewType != null && transferCompleteViewType != ViewType.None) {
                // We may have a recurring "view type" to change the transfer complete view to show
                if (transferCompleteViewType == ViewType.UpdateRecurringTransfer) {
                    ViewType.UpdateRecurringTransfer
                } else if (transferCompleteViewType == ViewType.DeleteRecurringTransfer) {
                    ViewType.DeleteRecurringTransfer
                } else {
                    // Explicit types other than the two recurring ones, such as TargetToOnSite,
                    // return null and do not fall back to the account checks.
                    null
                }

            } else {
                // If either account is missing, no type is resolved and the factory returns no
                // view.
                if (sourceAccount == null || targetAccount == null)
                    null
                else if (targetAccount.isOnUs || targetAccount.isOnUsBank)
                    ViewType.TargetToOnSite
                else if (sourceAccount.isOnUs)
                    ViewType.SourceFromOnUs
                else if (sourceAccount.isOnUsBank)
                    ViewType.SourceFromOnUsBank
                else
                    null
            }
        }
    }
}
