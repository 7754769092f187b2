/*
 * Drives a transfer setup screen: it reads a TransferInfo and display flags from its arguments,
 * builds the header, prompt list and footer through the EditPromptStepsFragment hooks, and routes
 * a submit into either a recurring-transfer check or a one-off transfer check. A one-off submit
 * validates the amount against the source balance, then sets isVerifyingAccountStatus and calls
 * verifyTransferStatus, which walks the account's transfer state. Waiting steps leave the flag set
 * and show the loader, and the walk resumes when a REFRESH_USER_ACCOUNT_TRANSFER_STATE broadcast
 * reaches userAccountTransferStateObserver. Screens opened for a result report back through
 * onActivityResult, which ends the walk, requeries states, or moves on to verifyTransfer and the
 * review screen.
 */
package com.bridezo.pcapandroid.pctransfer.ui.fund

import app.analytics2.EventTracker
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import com.bridezo.pcapandroid.core.model.PCError
import com.bridezo.pcapandroid.core.net.RemoteCallListener
import com.bridezo.pcapandroid.core.ui.ActivityRequestCode
import com.bridezo.pcapandroid.core.ui.BaseToolbarActivity
import com.bridezo.pcapandroid.core.ui.showToolbarCloseArrow
import com.bridezo.pcapandroid.core.ui.TimeoutToolbarActivity
import com.bridezo.pcapandroid.core.ui.addaccount.AddAccountActivity
import com.bridezo.pcapandroid.core.ui.addaccount.AddAccountActivityDialog
import com.bridezo.pcapandroid.core.ui.addaccount.AddAccountVisitSiteActivity
import com.bridezo.pcapandroid.core.ui.addaccount.AddAccountVisitSiteActivityDialog
import com.bridezo.pcapandroid.core.ui.forms.EditPromptStepsFragment
import com.bridezo.pcapandroid.core.ui.widget.PCProgressBarTextDialog
import com.bridezo.pcapandroid.pctransfer.manager.TransferManager
import com.bridezo.pcapandroid.pctransfer.model.AccountContributionLimits
import com.bridezo.pcapandroid.pctransfer.model.AccountTransferStatus
import com.bridezo.pcapandroid.pctransfer.model.TransferAdditionalInfo
import com.bridezo.pcapandroid.pctransfer.model.TransferInfo
import com.bridezo.pcapandroid.pctransfer.model.TransferInstruction
import com.bridezo.pcapandroid.pctransfer.model.TransferVerification
import com.bridezo.pcapandroid.pctransfer.ui.accountdetail.TransferAccountDetailsFragment
import com.bridezo.pcapandroid.pctransfer.ui.error.TransferErrorView
import com.bridezo.pcapandroid.pctransfer.ui.recurringtransfer.RecurringTransfersFragment
import com.bridezo.pcapandroid.util.broadcast.BroadcastManager
import com.bridezo.pcapandroid.util.broadcast.BroadcastObserver
import app.core.DeviceUtils
import app.core.NumberFormatUtils
import app.helpers.AppLauncher
import app.helpers.BrandingHelper
import app.helpers.DialogHelper
import app.helpers.TextFormatter
import app.resources6.DrawableIds
import app.resources6.ResourceIds
import app.analytics2.AnalyticsTracker
import app.transfer.TransferNavigation
import app.transfer.TransferRequests
import java.util.Locale

/**
 * Setup screen for a transfer between a source and a target account. As TransferErrorView's
 * delegate it receives the link-account tap from the error view, which the state observer shows in
 * place of the prompts when no funding accounts are returned.
 */
class TransferFundSetupFragment : EditPromptStepsFragment(), TransferErrorView.TransferErrorViewDelegate {
    /**
     * The transfer being built. It is replaced from the arguments in readArguments and from the
     * "openTransferFundSetupPage" fragment result, and it is handed to the selector, review and
     * new setup pages through serialized bundles.
     */
    private var transferInfo: TransferInfo = TransferInfo()
    /**
     * Created hidden in onCreateView. The observer sets it to null once accounts are found, so
     * later broadcasts can no longer show it again.
     */
    private var transferErrorView: TransferErrorView? = null
    /**
     * Together with messageSummary and messageResource, this is read from the "title", "summary"
     * and "resource" arguments and passed to the header, the error view, the review screen and any
     * setup page reopened from here.
     */
    private var messageTitle: String? = null
    private var messageSummary: String? = null
    private var messageResource: String? = null

    /**
     * Set in readArguments from the target account's isPCBFundAccount. When true, createHeaderView
     * starts the header with the target picker disabled.
     */
    private var isInitialPCCFunding = false
    /**
     * True while the account state walk runs. verifyTransferStatus returns at once when it is
     * false, the broadcast observer re-enters the walk only while it is true, and onResume skips
     * the limits fetch while it is true.
     */
    private var isVerifyingAccountStatus = false
    private var screenTitle: String? = null
    /**
     * Read from the arguments. Its id is what cancelRecurringTransfer deletes, and getArgs
     * forwards it to the next page when it is present.
     */
    private var transferInstruction: TransferInstruction? = null
    /**
     * Created in onCreate, so cancelRecurringTransfer must not run before onCreate has finished.
     */
    private lateinit var loadingDialog: PCProgressBarTextDialog
    /**
     * Footer flags. recurringTransferButtonOnClick gives showRecurringTransferButton priority, so
     * the cancel dialog is reachable only when that flag is false.
     */
    private var showCancelButton = false
    private var showRecurringTransferButton = true
    private var isRecurringTransfer = false

    companion object {
        const val SHOW_CANCEL_BUTTON = "SHOW_CANCEL_BUTTON"
        const val SHOW_RECURRING_TRANSFER_BUTTON = "SHOW_RECURRING_TRANSFER_BUTTON"
        const val IS_RECURRING_TRANSFER = "IS_RECURRING_TRANSFER"
        const val CONFIRMATION_NUMBER = "CONFIRMATION_NUMBER"
        const val IS_TRANSFER_VERIFIED = "IS_TRANSFER_VERIFIED"
        const val TRANSFER_VERIFIED_MESSAGE = "TRANSFER_VERIFIED_MESSAGE"
        const val VIEW_TYPE = "VIEW_TYPE"
    }

    // Used to know when the account information has been fetched already
    private var firstAccountsLoaded = false

    /**
     * Reads mSource, which is kept by the base fragment. It is forwarded as "source" to every
     * screen opened from here.
     */
    private val source: String?
        get() = mSource

    /**
     * Shows the loader, then deletes the instruction by its id, passing the source and target ids
     * as strings. On success it opens the complete screen with the delete view type. On error it
     * shows the server message. When there is no instruction or id, no request is made and a
     * generic network error is shown. The loader is dismissed on every path.
     */
    private fun cancelRecurringTransfer() {
        loadingDialog.show()

        transferInstruction?.id?.let { instructionId ->
            TransferManager.getInstance().deleteTransferInstruction(object : RemoteCallListener {
                override fun onRemoteCallComplete(response: Any?) {
                    // Passing false as isUpdateRecurringTransfer selects the
                    // DeleteRecurringTransfer view type.
                    navigateToFundCompleteScreenForRecurringTransfer(
                        source,
                        transferInfo.sourceUserAccountId,
                        transferInfo.targetUserAccountId,
                        false
                    )
                    loadingDialog.dismiss()
                }

                override fun onRemoteCallError(errorCode: Int, message: String?, errors: MutableList<PCError>?) {
                    // Uses an empty title, and the message body is whatever text the server
                    // returned.
                    DialogHelper.showMessageDialog(activity, "", message) { _, _ -> }
                    loadingDialog.dismiss()
                }
            }, instructionId, transferInfo.sourceUserAccountId.toString(), transferInfo.targetUserAccountId.toString())
        } ?: run {
            // Reached when transferInstruction or its id is null, so there is nothing to delete.
            DialogHelper.showMessageDialog(activity, "", TextFormatter.getResourceString(ResourceIds.dialog_message_network_request_error)) { _, _ -> }
            loadingDialog.dismiss()
        }
    }

    /**
     * Asks the user before deleting. Only the positive button tracks the event and calls
     * cancelRecurringTransfer, while the negative button has no listener and just closes the
     * dialog.
     */
    private fun displayCancelRecurringTransferDialog() {
        val alertDialog = AlertDialog.Builder(requireContext())
        alertDialog.setTitle(TextFormatter.resolveStringRes(ResourceIds.cancel_this_recurring_transfer_title))
        alertDialog.setMessage(TextFormatter.resolveStringRes(ResourceIds.cancel_this_recurring_transfer_message))
        alertDialog.setPositiveButton(TextFormatter.resolveStringRes(ResourceIds.yes_cancel_it)) { _, _ ->
            AnalyticsTracker.trackCancelRecurringTransfer(context, source)
            cancelRecurringTransfer()
        }

        alertDialog.setNegativeButton(TextFormatter.resolveStringRes(ResourceIds.no_not_this_time), null)

        alertDialog.show()
    }

    /**
     * Builds the bundle that readArguments of the next setup page or the review page reads back.
     * The keys must match those read in readArguments. IS_RECURRING_TRANSFER and the instruction
     * come from this fragment's fields, not from the parameters.
     */
    private fun getArgs(
        transferInfo: TransferInfo?,
        title: String?,
        resource: String?,
        summary: String?,
        source: String?,
        screenTitle: String?
    ): Bundle {
        return Bundle().apply {
            putString("title", title)
            putString("resource", resource)
            putString("summary", summary)
            putString("source", source)
            putString("screen_title", screenTitle)
            // Written as false explicitly because readArguments defaults SHOW_CANCEL_BUTTON to
            // true when the key is missing. A page opened through getArgs therefore has no cancel
            // action.
            putBoolean(SHOW_CANCEL_BUTTON, false)
            putBoolean(IS_RECURRING_TRANSFER, isRecurringTransfer)
            transferInstruction?.let {
                putSerializable(TransferInstruction::class.java.simpleName, it)
            }
            putSerializable(TransferInfo::class.simpleName, transferInfo)
        }
    }

    /**
     * Resets the side or sides to be picked again and reopens the setup page as a new root with
     * the same messages. A source that is not an on-us bank resets both sides, a target that is
     * not on-us resets only the target, and otherwise both are reset. A null account gives null
     * rather than false, so it falls to the next branch.
     */
    private fun handleSelectDifferentError() {
        when {
            transferInfo.sourceAccount?.isOnUsBank == false -> {
                transferInfo.sourceUserAccountId = -1L
                // Copies the source id that was just set, so both ids end at -1.
                transferInfo.targetUserAccountId = transferInfo.sourceUserAccountId
                openTransferFundSetupPage(transferInfo, messageTitle, messageResource, messageSummary, source, screenTitle)
            }
            // Checked only when the source is on-us or null. The source selection is kept, and
            // only the target is picked again.
            transferInfo.targetAccount?.isOnUsBank == false -> {
                transferInfo.targetUserAccountId = -1L
                openTransferFundSetupPage(transferInfo, messageTitle, messageResource, messageSummary, source, screenTitle)
            }
            else -> {
                transferInfo.sourceUserAccountId = -1L
                transferInfo.targetUserAccountId = -1L
                openTransferFundSetupPage(transferInfo, messageTitle, messageResource, messageSummary, source, screenTitle)
            }
        }
    }

    /**
     * Ends the walk, then asks the server for extra fields for this source and target pair. If
     * there are no prompts, BrideZo builds go straight to the review screen as unverified and
     * other builds run verifyTransfer. If there are prompts, the details screen opens for a
     * result. An error shows the sign-out dialog.
     */
    private fun navigateToAdditionalAccountDetailsScreen() {
        isVerifyingAccountStatus = false
        TransferManager.getInstance().getTransferAdditionalFieldInfo(
            transferInfo.sourceUserAccountId,
            transferInfo.targetUserAccountId,
            object : TransferManager.GetTransferAdditionalFieldInfoListener {
                override fun onGetTransferAdditionalFieldInfoSuccess(transferAdditionalInfo: TransferAdditionalInfo?) {
                    // A null response, a null prompt list and an empty prompt list are all treated
                    // as having no extra fields.
                    if (transferAdditionalInfo?.prompts == null || transferAdditionalInfo.prompts.isEmpty()) {
                        if (AppLauncher.isBrideZoBuild()) {
                            navigateToConfirmationScreen(null, false)
                        } else {
                            verifyTransfer()
                        }
                    } else {
                        navigateToAdditionalAccountDetailsScreen(transferAdditionalInfo)
                    }
                }

                override fun onGetTransferAdditionalFieldInfoError(errorMessage: String) {
                    DialogHelper.showSignOutDialog(activity, errorMessage, false)
                }
            }
        )
    }

    /**
     * Opens the details fragment with the prompts in the bundle. Its outcome comes back in
     * onActivityResult under TRANSFER_ACCOUNT_DETAILS.
     */
    private fun navigateToAdditionalAccountDetailsScreen(transferAdditionalInfo: TransferAdditionalInfo) {
        val bundle = Bundle()
        bundle.putSerializable(TransferAdditionalInfo::class.java.simpleName, transferAdditionalInfo)
        TimeoutToolbarActivity.displayFragmentForResult(
            this, TransferAccountDetailsFragment::class.java,
            TimeoutToolbarActivity.softInputMode(true), bundle,
            ActivityRequestCode.TRANSFER_ACCOUNT_DETAILS.ordinal
        )
    }

    /**
     * Hides the loader and clears the walk flag before leaving, so a later broadcast does not
     * resume the walk behind the review screen.
     */
    private fun navigateToConfirmationScreen(isTransferVerifiedMessage: String?, isVerified: Boolean) {
        displayLoader(false)
        isVerifyingAccountStatus = false

        navigateToReviewFragment(transferInfo, messageResource, messageSummary, isTransferVerifiedMessage, isVerified, source)
    }

    /**
     * Puts source, from and to into the bundle and selects the update or delete view type. The
     * complete fragment is then added as the new root fragment.
     */
    private fun navigateToFundCompleteScreenForRecurringTransfer(source: String?, fromUserAccountId: Long, toUserAccountId: Long, isUpdateRecurringTransfer: Boolean) {
        val bundle = Bundle()
        bundle.putString("source", source)
        bundle.putLong("from", fromUserAccountId)
        bundle.putLong("to", toUserAccountId)

        if (isUpdateRecurringTransfer) {
            bundle.putSerializable(VIEW_TYPE, TransferFundCompleteView.ViewType.UpdateRecurringTransfer)
        } else {
            bundle.putSerializable(VIEW_TYPE, TransferFundCompleteView.ViewType.DeleteRecurringTransfer)
        }

        val fragment = TransferFundCompleteFragment()
        (activity as BaseToolbarActivity?)?.addRootFragment(fragment, bundle)
    }

    /**
     * Opens the review page. The toolbar title depends on the build type, and the verified flag
     * and message are added on top of the getArgs bundle, which also fixes SHOW_CANCEL_BUTTON to
     * false.
     */
    private fun navigateToReviewFragment(
        transferInfo: TransferInfo?,
        resource: String?,
        summary: String?,
        transferVerifiedMessage: String?,
        isTransferVerified: Boolean,
        source: String?
    ) {
        val title = TextFormatter.getResourceString(ResourceIds.transfer_review_changes_title)
        val toolbarTitleRes = if (AppLauncher.isBrideZoBuild()) {
            ResourceIds.transfer_review_changes
        } else {
            ResourceIds.request_review_changes
        }
        val toolbarTitle = TextFormatter.getResourceString(toolbarTitleRes)
        val args = getArgs(transferInfo, title, resource, summary, source, toolbarTitle).apply {
            putBoolean(IS_TRANSFER_VERIFIED, isTransferVerified)
            putString(TRANSFER_VERIFIED_MESSAGE, transferVerifiedMessage)
        }

        (activity as? BaseToolbarActivity)?.addFragment(TransferReviewFragment(), args)
    }

    /**
     * Opens the account picker for one side, with isFrom choosing the source side. The analytics
     * label is "from" or "to" to match. The picker gets the current TransferInfo and the recurring
     * flag.
     */
    private fun openTransferFundAccountSelectorFragment(
        isFrom: Boolean,
        transferInfo: TransferInfo?,
        source: String?
    ) {
        AnalyticsTracker.trackFundSetupSelection(if (isFrom) "from" else "to", "Fund Setup")
        val args = Bundle().apply {
            putSerializable(TransferInfo::class.simpleName, transferInfo)
            putBoolean("IS_FROM", isFrom)
            putBoolean(IS_RECURRING_TRANSFER, isRecurringTransfer)
            putString("source", source)
        }
        (activity as BaseToolbarActivity?)?.addFragment(TransferFundAccountSelectorFragment(), args)
    }

    /**
     * Replaces the root with a fresh setup page. Because getArgs omits
     * SHOW_RECURRING_TRANSFER_BUTTON, the new page defaults that flag to true.
     */
    private fun openTransferFundSetupPage(
        transferInfo: TransferInfo?,
        messageTitle: String?,
        messageResource: String?,
        messageSummary: String?,
        source: String?,
        screenTitle: String?
    ) {
        val args = getArgs(transferInfo, messageTitle, messageResource, messageSummary, source, screenTitle)
        (activity as BaseToolbarActivity?)?.addRootFragment(TransferFundSetupFragment(), args)
    }

    /**
     * Handles the footer's second button. It opens the recurring list when
     * showRecurringTransferButton is set. Otherwise it offers cancellation when showCancelButton
     * is set, and if neither is set it does nothing.
     */
    private fun recurringTransferButtonOnClick() {
        if (showRecurringTransferButton) {
            EventTracker.getInstance().trackButtonSelect(
                "deposits_setup_view_recurring_requests",
                null
            )

            val args = Bundle().apply {
                putString("source", source)
            }

            (activity as BaseToolbarActivity?)?.addFragment(
                RecurringTransfersFragment(),
                args,
                true,
                RecurringTransfersFragment::class.java.toString()
            )
        } else if (showCancelButton) {
            displayCancelRecurringTransferDialog()
        }
    }

    /**
     * Runs on each REFRESH_USER_ACCOUNT_TRANSFER_STATE broadcast. It counts the funding accounts
     * to toggle the error view, resumes a walk in progress or hides the first-load loader, and
     * then marks the first load as done.
     */
    private val userAccountTransferStateObserver: BroadcastObserver<Intent?> = object : BroadcastObserver<Intent?>() {
        override fun onChanged(intent: Intent?) {
            // When the target is already set, it queries with isFrom true. Otherwise isFrom
            // follows whether the source is set. For example, with neither side set it queries
            // with isFrom false.
            val hashMap = if (transferInfo.isTargetAccountSet) {
                TransferManager.getInstance().getFundingAccounts(transferInfo, true)
            } else {
                val isFrom = transferInfo.isSourceAccountSet
                TransferManager.getInstance().getFundingAccounts(transferInfo, isFrom)
            }

            transferErrorView?.let {
                // Sums the sizes of all non-null lists in every inner map. For example, {a: {x:
                // [1, 2], y: null}, b: {z: [3]}} gives 3.
                val numAccounts = hashMap.values.fold(0) { acc, map ->
                    acc + map.values.mapNotNull { it }.sumBy { it.size }
                }

                // Once accounts exist, the prompts come back if the error view was showing.
                // Dropping the reference then stops later empty results from showing the error
                // view again.
                if (numAccounts > 0) {
                    if (it.visibility == View.VISIBLE) {
                        promptsView.visibility = View.VISIBLE
                        it.visibility = View.GONE
                    }
                    transferErrorView = null
                } else if (it.visibility != View.VISIBLE) {
                    promptsView.visibility = View.GONE
                    it.visibility = View.VISIBLE
                }
            }

            when {
                isVerifyingAccountStatus -> verifyTransferStatus()
                !firstAccountsLoaded -> displayLoader(false)
            }

            firstAccountsLoaded = true
        }
    }

    /**
     * Chooses a fix for the linked account's aggregation error. A visit-site error or an error the
     * client can resolve opens the matching add-account activity for a result, using the dialog
     * variant on tablets. Any other error shows the loader and waits for the next broadcast. When
     * userAccount is null, nothing happens.
     */
    private fun resolveAccountAggregationError() {
        transferInfo.userAccount?.let { userAccount ->
            val attributes = mutableMapOf<String, String>()
            attributes["fi_name"] = userAccount.firmName

            when {
                userAccount.hasVisitSiteError() -> {
                    activity?.let {
                        val intent = Intent(
                            it,
                            if (DeviceUtils.isTablet(it))
                                AddAccountVisitSiteActivityDialog::class.java
                            else
                                AddAccountVisitSiteActivity::class.java
                        ).apply {
                            // The login URL becomes the intent data, while "ua" carries only the
                            // account id here.
                            data = Uri.parse(userAccount.loginUrl)
                            putExtra(Intent.EXTRA_TITLE, userAccount.firmName)
                            putExtra("com.bridezo.pcapandroid.core.ui.addaccount.AddAccountVisitSiteActivity.intent.extra.HAS_PROMPTS", userAccount.hasVisitSiteErrorPrompts())
                            putExtra("ua", userAccount.accountId)
                            putExtra("com.bridezo.pcapandroid.core.ui.webview.WebViewActivity.intent.extra.BACK_BUTTON_CLOSES", true)
                        }
                        startActivityForResult(intent, ActivityRequestCode.VISIT_SITE.ordinal)
                    }
                }
                userAccount.hasErrorClientCanResolve() -> {
                    activity?.let {
                        val intent = Intent(
                            it,
                            if (DeviceUtils.isTablet(it))
                                AddAccountActivityDialog::class.java
                            else
                                AddAccountActivity::class.java
                        ).apply {
                            // This branch passes the whole userAccount under "ua", unlike the
                            // visit-site branch, which passes only its id.
                            putExtra("ua", userAccount)
                        }
                        startActivityForResult(intent, ActivityRequestCode.LINK_ACCOUNT.ordinal)
                    }
                }
                else -> {
                    displayLoader(true)
                }
            }
        }
    }

    /**
     * Validates the transfer request. When the amount exceeds the source's funds, it shows a
     * warning that lets the user continue, and otherwise it starts the state walk directly.
     */
    private fun submitTransfer() {
        val request = TransferRequests.submitTransferRequest()
        val sourceAccount = transferInfo.sourceAccount

        // A null or empty result means the request passed validation. Any text is shown and stops
        // the submit.
        var errorMessage: String? = TransferRequests.validateTransferRequest(request, transferInfo)

        if (!TextUtils.isEmpty(errorMessage)) {
            DialogHelper.showOkDialog(context, errorMessage, null)
            return
        }

        val transferAmount = request.getParameter("transferAmount")
        // Only a numeric amount is compared with the funds. A non-numeric amount skips straight to
        // the walk.
        if (TextFormatter.isNumeric(transferAmount, false)) {
            val transferAmountNum = transferAmount!!.toDouble()

            // Investment accounts are compared against availableCash and other accounts against
            // balance. For example, availableCash 100 with an amount of "150" gives the cash
            // warning.
            if (sourceAccount!!.isInvestment) {
                if (sourceAccount.availableCash < transferAmountNum) {
                    errorMessage = TextFormatter.getResourceString(ResourceIds.transfer_error_add_funds_insufficient_cash_balance)
                }
            } else {
                if (sourceAccount.balance < transferAmountNum) {
                    errorMessage = TextFormatter.getResourceString(ResourceIds.transfer_error_add_funds_insufficient_balance)
                }
            }

            if (!TextUtils.isEmpty(errorMessage)) {
                DialogHelper.showCancelableDialog(
                    context,
                    null,
                    errorMessage,
                    TextFormatter.getResourceString(ResourceIds.btn_continue),
                    TextFormatter.getResourceString(ResourceIds.btn_cancel),
                    { _, _ ->
                        isVerifyingAccountStatus = true
                        // Continue sets the flag first because verifyTransferStatus returns at
                        // once when it is false. Cancel has no listener, so the transfer stops
                        // there.
                        verifyTransferStatus()
                    },
                    null
                )
                return
            }
        }

        isVerifyingAccountStatus = true
        verifyTransferStatus()
    }

    /**
     * Shows the loader and asks the server to verify the pair of account ids. PASSED, UNKNOWN and
     * FAILED with NONE open the review as verified. FAILED with SHOW_MESSAGE opens it as
     * unverified with the message. Any other status or action only hides the loader and the user
     * stays here.
     */
    private fun verifyTransfer() {
        displayLoader(true)
        val request = TransferRequests.verifyTransferRequest()
        request.setParameter("sourceAccountId", transferInfo.sourceUserAccountId.toString())
        request.setParameter("targetAccountId", transferInfo.targetUserAccountId.toString())

        TransferManager.getInstance().verifyTransfer(request, object : TransferVerification.OnVerifyTransferListener {
            override fun onVerifyTransferSuccess(transferVerificationResponse: TransferVerification) {
                displayLoader(false)
                // Takes the first message's description when the list is non-empty, and otherwise
                // null.
                val isTransferVerifiedMessage = transferVerificationResponse.messages?.takeIf { it.size > 0 }?.first()?.description

                when (transferVerificationResponse.status) {
                    "PASSED", "UNKNOWN" ->
                        navigateToConfirmationScreen(isTransferVerifiedMessage, true)

                    "FAILED" -> {
                        when (transferVerificationResponse.nextAction) {
                            "NONE" ->
                                navigateToConfirmationScreen(isTransferVerifiedMessage, true)

                            "SHOW_MESSAGE" ->
                                navigateToConfirmationScreen(isTransferVerifiedMessage, false)
                        }
                    }
                }
            }

            override fun onVerifyTransferError(errorCode: Int, errorResponse: String) {
                // On error the loader is hidden with no message, and the user stays on this
                // screen.
                displayLoader(false)
            }
        })
    }

    /**
     * One step of the account state walk. Each branch either ends the walk by clearing the flag
     * and leaving, or leaves the flag set so the next state broadcast re-enters this method
     * through the observer.
     */
    private fun verifyTransferStatus() {
        if (!isVerifyingAccountStatus) {
            return
        }

        // Both sides must be chosen. Otherwise the walk ends quietly in the else branch.
        if (transferInfo.isSourceAccountSet && transferInfo.isTargetAccountSet) {
            val userAccount = transferInfo.userAccount

            when {
                // With no user account to check, the state checks are skipped and the flow goes
                // straight to the extra-fields step.
                userAccount == null ->
                    navigateToAdditionalAccountDetailsScreen()

                else -> {
                    val accountTransferStateDetail =
                        TransferManager.getInstance().getAccountTransferStateDetail(transferInfo)

                    // A missing state detail is treated like BLOCKED. The walk ends with a message
                    // naming the account, and its button reopens setup through
                    // handleSelectDifferentError.
                    if (accountTransferStateDetail == null ||
                        accountTransferStateDetail.getState() == AccountTransferStatus.AccountTransferStatusState.BLOCKED) {
                        isVerifyingAccountStatus = false

                        DialogHelper.showMessageWithButton(
                            activity,
                            String.format(
                                Locale.US,
                                TextFormatter.getResourceString(ResourceIds.transfer_funds_account_error),
                                userAccount.name
                            ),
                            TextFormatter.resolveStringRes(ResourceIds.transfer_select_different_account)
                        ) { _, _ ->
                            handleSelectDifferentError()
                        }
                    } else {
                        // A verified account goes on to the extra-fields step, which clears the
                        // walk flag.
                        if (accountTransferStateDetail.getState() == AccountTransferStatus.AccountTransferStatusState.VERIFIED) {
                            navigateToAdditionalAccountDetailsScreen()
                        } else {
                            when (accountTransferStateDetail.getAction()) {
                                // Shows the loader and requeries states for this account. The flag
                                // stays true, so the observer calls back into this method on the
                                // next broadcast.
                                AccountTransferStatus.AccountTransferStatusAction.kAccountTransferStatusActionIAVInitiate ->  {
                                    displayLoader(true)
                                    TransferManager.getInstance().queryAccountTransferStates(transferInfo.userAccountId, null)
                                }

                                // For these waiting actions, only the loader is shown. The flag
                                // stays set, so the next broadcast checks the state again.
                                AccountTransferStatus.AccountTransferStatusAction.kAccountTransferStatusActionIAVWait,
                                AccountTransferStatus.AccountTransferStatusAction.kAccountTransferStatusActionAggregationErrorWait ->
                                    displayLoader(true)

                                // Starts the micro-deposit flow with the loader hidden and the
                                // flag still set. onActivityResult's MICRO_DEPOSIT branch then
                                // resumes or ends the walk.
                                AccountTransferStatus.AccountTransferStatusAction.kAccountTransferStatusActionRequireAccountNumber,
                                AccountTransferStatus.AccountTransferStatusAction.kAccountTransferStatusActionMicroDepositInitiate,
                                AccountTransferStatus.AccountTransferStatusAction.kAccountTransferStatusActionMicroDepositVerify -> {
                                    displayLoader(false)
                                    TransferNavigation.startMicroDeposit(this, transferInfo, source)
                                }

                                // Hides the loader before resolveAccountAggregationError, which
                                // may open another activity or show the loader again.
                                AccountTransferStatus.AccountTransferStatusAction.kAccountTransferStatusActionAggregationErrorFix -> {
                                    displayLoader(false)
                                    resolveAccountAggregationError()
                                }

                                // These actions are handled on the extra-fields step, which clears
                                // the walk flag.
                                AccountTransferStatus.AccountTransferStatusAction.kAccountTransferStatusActionEDocsConsentRequired,
                                AccountTransferStatus.AccountTransferStatusAction.kAccountTransferStatusActionManualReviewRequired ->
                                    navigateToAdditionalAccountDetailsScreen()

                                // Ends the walk and offers to link an account of the same product
                                // type. Link starts AddAccountActivity, dismisses the dialog and
                                // finishes the host activity. Cancel has no listener.
                                AccountTransferStatus.AccountTransferStatusAction.kAccountTransferStatusActionAggregateAccount -> {
                                    isVerifyingAccountStatus = false

                                    DialogHelper.showTwoButtonMessageRes(
                                        activity,
                                        TextFormatter.resolveStringRes(ResourceIds.transfer_manual_pcc_error),
                                        TextFormatter.resolveStringRes(ResourceIds.link_account),
                                        TextFormatter.resolveStringRes(android.R.string.cancel),
                                        { dialogInterface, _ ->
                                            val intent = Intent(activity, AddAccountActivity::class.java).apply {
                                                // Splits "accounts/add/<productType>" on "/". A
                                                // productType of P gives the list [accounts, add,
                                                // P].
                                                val filterByAccountTypes = String.format("%s/%s", "accounts/add", userAccount.productType).split("/")
                                                putStringArrayListExtra("filterByAccountTypes", filterByAccountTypes as ArrayList<String>)
                                            }
                                            startActivity(intent)
                                            dialogInterface.dismiss()
                                            activity?.finish()
                                        },
                                        null
                                    )
                                }

                                else -> { }
                            }
                        }
                    }
                }
            }
        } else {
            isVerifyingAccountStatus = false
        }
    }

    /**
     * The footer's main button goes to onSubmit and its second button to
     * recurringTransferButtonOnClick. The two flags decide which buttons it builds.
     */
    override fun createFooterView() {
        footerView = TransferFundSetupFooterView(context, showRecurringTransferButton, showCancelButton, { onSubmit() }, { recurringTransferButtonOnClick() })
    }

    /**
     * A side tap opens the selector for that side. The target picker starts disabled for initial
     * PCC funding. It is also disabled when a set target account is premier, and is enabled in
     * every other case, including a null target account.
     */
    override fun createHeaderView() {
        headerView = TransferFundSetupHeaderView(context, messageTitle, messageResource, messageSummary) {
            openTransferFundAccountSelectorFragment(it, transferInfo, source)
        }.apply {
            if (isInitialPCCFunding) {
                shouldTargetAccountBeEnabledOnInit = false
            } else if (transferInfo.isTargetAccountSet) {
                shouldTargetAccountBeEnabledOnInit = transferInfo.targetAccount?.isPremier != true
            } else {
                shouldTargetAccountBeEnabledOnInit = true
            }
        }
    }

    /**
     * Returning null adds no toolbar menu item.
     */
    override fun initializeNavigationItem(menu: Menu): MenuItem? {
        return null
    }

    /**
     * The adapter is created only once, but it is set on the list on every call. The onResume
     * limits callback relies on that to rebuild every row.
     */
    override fun createPromptsListAdapter() {
        if (promptsListAdapter == null) {
            promptsListAdapter = TransferFundSetupAdapter(requireActivity())
        }

        promptsView.setAdapter(promptsListAdapter)
    }

    /**
     * Hands the current transferInfo with the header and footer views to the adapter. It does
     * nothing if no adapter exists yet.
     */
    override fun initializePrompts() {
        promptsListAdapter?.let {
            (it as TransferFundSetupAdapter).setListData(transferInfo, headerView, footerView)
        }
    }

    /**
     * Draws transferInfo's current prompts: a side picked in the account selector puts a new
     * prompts list in place, so the list the adapter holds may be an old one.
     */
    override fun resumePrompts() {
        initializePrompts()
    }

    /**
     * Called by TransferErrorView through the delegate. It starts account linking without asking
     * for a result.
     */
    override fun linkAccountButtonTapped() {
        startActivity(Intent(activity, AddAccountActivity::class.java))
    }

    /**
     * A visit-site or link-account result other than OK ends the walk. An OK result shows the
     * loader and requeries all states, and the walk resumes on the broadcast because the flag is
     * still set.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when(requestCode) {
            ActivityRequestCode.VISIT_SITE.ordinal,
            ActivityRequestCode.LINK_ACCOUNT.ordinal -> {
                if (resultCode != Activity.RESULT_OK) {
                    isVerifyingAccountStatus = false
                    return
                }

                displayLoader(true)
                TransferManager.getInstance().queryAccountTransferStates(-1, null)
            }
            ActivityRequestCode.MICRO_DEPOSIT.ordinal -> {
                when(resultCode) {
                    Activity.RESULT_OK -> {
                        // Checked in order: exit finishes the activity, initiated ends the walk,
                        // and verified or restart re-enters the walk, which still has its flag
                        // set. Other result codes are ignored.
                        val exitFlow = data!!.getBooleanExtra("EXIT_FLOW", false)
                        val restartFlow = data.getBooleanExtra("RESTART_FLOW", false)
                        val initiated = data.getBooleanExtra("INITIATED", false)
                        val verified = data.getBooleanExtra("VERIFIED", false)

                        if (exitFlow) {
                            activity?.finish()
                        } else if (initiated) {
                            isVerifyingAccountStatus = false
                        } else if (verified || restartFlow) {
                            verifyTransferStatus()
                        }
                    }
                    Activity.RESULT_CANCELED -> isVerifyingAccountStatus = false
                }
            }
            // The walk ends either way. Only an OK result moves on: BrideZo builds go to the
            // review screen as unverified, and other builds run verifyTransfer.
            ActivityRequestCode.TRANSFER_ACCOUNT_DETAILS.ordinal -> {
                isVerifyingAccountStatus = false

                if (resultCode == Activity.RESULT_OK) {
                    if (AppLauncher.isBrideZoBuild()) {
                        navigateToConfirmationScreen(null, false)
                    } else {
                        verifyTransfer()
                    }
                }
            }
        }

        // The base class sees every result after the cases above have been handled.
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Creates loadingDialog here so that it exists before any method that shows it can run.
        loadingDialog = DialogHelper.createProgressBarDialog(context, TextFormatter.getResourceString(ResourceIds.transfer_link_funding_loading))
        EventTracker.getInstance().trackPage("deposits_setup")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // An empty or null summary falls back to a default text that includes the sponsor name.
        val summary = if (TextUtils.isEmpty(messageSummary)) {
            TextFormatter.getFormattedString(ResourceIds.transfer_opened_no_accounts_content_summary, BrandingHelper.getSponsorName())
        } else {
            messageSummary
        }

        // Overlays a full-size error view that starts hidden, with this fragment as its delegate.
        // The state observer later decides whether it is shown.
        transferErrorView = TransferErrorView(context, messageTitle, summary, messageResource, source).apply {
            delegate = this@TransferFundSetupFragment
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            visibility = View.GONE
        }.also {
            rootView.addView(it)
        }

        // Bound to this fragment, so state broadcasts reach the observer while the fragment is
        // alive.
        BroadcastManager.observe(this, "REFRESH_USER_ACCOUNT_TRANSFER_STATE", userAccountTransferStateObserver)

        return rootView
    }

    override fun onResume() {
        super.onResume()

        AnalyticsTracker.trackEventWithSource(activity, "Transfer Funds Review", "Transfer Funds", source)

        showToolbarCloseArrow()
        // BrideZo app branding uses a close icon and other brandings a back icon.
        if (BrandingHelper.isBrideZoApp()) {
            (activity as? BaseToolbarActivity)?.setBarIcon(DrawableIds.ic_action_close)
        } else {
            (activity as? BaseToolbarActivity)?.setBarIcon(DrawableIds.ic_action_back)
        }

        // Limits are fetched only while the list is empty and no walk is active. Limits that
        // arrive set the adapter on the list again, so every row is built anew with them (the
        // contribution year). Both outcomes requery all transfer states, so the account list
        // refreshes either way.
        if (!isVerifyingAccountStatus && transferInfo.accountContributionLimits.isEmpty()) {
            TransferManager.getInstance().queryAccountContributionLimits(object : AccountContributionLimits.OnAccountContributionLimitsListener {
                override fun onAccountContributionLimitsRequestSuccess(accountContributionLimitsList: List<AccountContributionLimits>?) {
                    transferInfo.accountContributionLimits  = accountContributionLimitsList
                    createPromptsListAdapter()
                    TransferManager.getInstance().queryAccountTransferStates(-1, null)
                }

                override fun onAccountContributionLimitsRequestError(errorMessage: String?) {
                    TransferManager.getInstance().queryAccountTransferStates(-1, null)
                }
            })
        }
    }

    override fun onStart() {
        super.onStart()

        // screenTitle is already set here, because readArguments falls back to a build-specific
        // default when no title is given.
        setTitle(screenTitle)

        // Keeps the loader up until the observer has handled its first broadcast.
        if(!firstAccountsLoaded) {
            displayLoader(true)
        }
    }

    /**
     * A recurring transfer is validated against the update request and the preset amount, then
     * goes to the review screen as verified without the state walk. A one-off transfer goes
     * through submitTransfer.
     */
    override fun onSubmit() {
        super.onSubmit()

        if (isRecurringTransfer) {
            EventTracker.getInstance().trackButtonSelect("deposits_recurring_setup_next", null)

            var errorMessage: String? = TransferRequests.validateTransferRequest(TransferRequests.updateTransferRequest(), transferInfo)

            if (!TextUtils.isEmpty(errorMessage)) {
                DialogHelper.showOkDialog(context, errorMessage, null)
                return
            }

            val sourceAccount = transferInfo.sourceAccount
            // The preset amount is parsed directly, with no numeric check like the one in
            // submitTransfer. For example, a non-investment balance of 40 with a preset of "50"
            // gives the balance warning.
            val transferAmount = NumberFormatUtils.parseDouble(transferInfo.presetAmount)

            if (sourceAccount!!.isInvestment) {
                if (sourceAccount.availableCash < transferAmount) {
                    errorMessage = TextFormatter.getResourceString(ResourceIds.transfer_error_add_funds_insufficient_cash_balance)
                }
            } else {
                if (sourceAccount.balance < transferAmount) {
                    errorMessage = TextFormatter.getResourceString(ResourceIds.transfer_error_add_funds_insufficient_balance)
                }
            }

            if (!TextUtils.isEmpty(errorMessage)) {
                // Continue still opens the review screen despite the low balance. Cancel has no
                // listener and keeps the user here.
                DialogHelper.showCancelableDialog(context, null, errorMessage, TextFormatter.getResourceString(ResourceIds.btn_continue), TextFormatter.getResourceString(ResourceIds.btn_cancel), { _, _ ->
                    navigateToReviewFragment(transferInfo, messageResource, messageSummary, null, true, source)
                }, null)

                return
            }

            navigateToReviewFragment(transferInfo, messageResource, messageSummary, null, true, source)
        } else {
            AnalyticsTracker.trackFundSetupNext("Fund Setup")
            EventTracker.getInstance().trackButtonSelect("deposits_setup_next", null)
            submitTransfer()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Both listeners are scoped to the view lifecycle, so results delivered after the view is
        // destroyed are not handled here.
        parentFragmentManager.setFragmentResultListener("handleSelectDifferentError", viewLifecycleOwner) { _, _ ->
            handleSelectDifferentError()
        }

        parentFragmentManager.setFragmentResultListener("openTransferFundSetupPage", viewLifecycleOwner) { _, result ->
            transferInfo = result.getSerializable(TransferInfo::class.simpleName) as TransferInfo
            openTransferFundSetupPage(
                transferInfo,
                messageTitle,
                messageResource,
                messageSummary,
                source,
                null
            )
        }
    }

    /**
     * Reads the flags, instruction, transfer and texts from the arguments. The defaults are true
     * for both button flags and false for the recurring flag.
     */
    override fun readArguments(args: Bundle) {
        super.readArguments(args)

        showRecurringTransferButton = args.getBoolean(SHOW_RECURRING_TRANSFER_BUTTON, true)
        // Defaults to true when the key is missing. Pages opened through getArgs always carry
        // false.
        showCancelButton = args.getBoolean(SHOW_CANCEL_BUTTON, true)
        transferInstruction = args.getSerializable(TransferInstruction::class.java.simpleName) as TransferInstruction?
        isRecurringTransfer = args.getBoolean(IS_RECURRING_TRANSFER, false)

        if (args.getSerializable(TransferInfo::class.simpleName) != null) {
            transferInfo = args.getSerializable(TransferInfo::class.simpleName) as TransferInfo

            // When "RECURRING" is true, every prompt part with id "frequency" is set to MONTHLY.
            if (args.getBoolean("RECURRING")) {
                for (promptField in transferInfo.prompts) {
                    for (promptFieldPart in promptField.parts) {
                        if (promptFieldPart.id == "frequency") {
                            promptFieldPart.value = "MONTHLY"
                        }
                    }
                }
            }
        }

        messageTitle = args.getString("title", null)
        messageResource = args.getString("resource", null)
        messageSummary = args.getString("summary", null)
        screenTitle = args.getString("screen_title", null)

        // An empty or null screen title is replaced by the transfer title on BrideZo builds and
        // the deposit title on other builds.
        if (TextUtils.isEmpty(screenTitle)) {
            val titleRes = if (AppLauncher.isBrideZoBuild()) {
                ResourceIds.transfer_funds_title
            } else {
                ResourceIds.deposit_funds_title
            }
            screenTitle = TextFormatter.getResourceString(titleRes)
        }

        // isInitialPCCFunding is set only when a target is chosen and its account is present, and
        // otherwise stays false.
        if (transferInfo.isTargetAccountSet && transferInfo.targetAccount != null) {
            isInitialPCCFunding = transferInfo.targetAccount!!.isPCBFundAccount
        }
    }
}
