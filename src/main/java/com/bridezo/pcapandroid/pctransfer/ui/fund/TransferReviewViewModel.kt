/*
 * Drives the transfer review screen: it shows the from and to accounts of the pending transferInfo
 * as form cards and submits the transfer when confirmed. onConfirm either sends a new transfer
 * through TransferManager.transferFunds or, for a recurring transfer, updates the existing
 * transferInstruction. Results arrive on callbacks and are published as SingleUseValue events on
 * transferConfirmed or transferError, while isLoadingLiveData is raised for each request and
 * cleared in its callbacks. On non-BrideZo builds, errors are stored with setError and shown by
 * redrawing the group list, which also changes the footer button title.
 */
package com.bridezo.pcapandroid.pctransfer.ui.fund

import android.text.TextUtils

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import app.analytics2.AnalyticsTracker
import app.analytics2.EventTracker
import app.core.AppContext
import app.core.SingleUseValue
import app.helpers.AppLauncher
import app.helpers.TextFormatter
import app.resources.ResourceIds
import app.transfer.TransferRequests

import com.bridezo.pcapandroid.core.model.FormField
import com.bridezo.pcapandroid.core.model.FormFieldPart
import com.bridezo.pcapandroid.core.model.PCError
import com.bridezo.pcapandroid.core.net.RemoteCallListener
import com.bridezo.pcapandroid.core.ui.nullIfEmpty
import com.bridezo.pcapandroid.core.ui.forms.CardsFormEditPromptView
import com.bridezo.pcapandroid.core.ui.forms.CardsFormFieldListViewModel
import com.bridezo.pcapandroid.core.ui.forms.FromToCardsFormFieldViewModel
import com.bridezo.pcapandroid.pctransfer.manager.TransferManager
import com.bridezo.pcapandroid.pctransfer.model.Transfer
import com.bridezo.pcapandroid.pctransfer.model.TransferError
import com.bridezo.pcapandroid.pctransfer.model.TransferInfo
import com.bridezo.pcapandroid.pctransfer.model.TransferInstruction
import com.bridezo.pcapandroid.pctransfer.model.TransferSuccess
import com.bridezo.pcapandroid.pctransfer.net.entity.TransferEntity

import java.util.HashMap

/**
 * Callers set transferInfo, transferInstruction and the flags before the cards are built or
 * onConfirm is called.
 */
class TransferReviewViewModel : FromToCardsFormFieldViewModel() {
    var transferInfo: TransferInfo? = null
    var transferInstruction: TransferInstruction? = null
    var isRecurringTransfer = false
    var isInitialPCCFunding = false
    var messageTitle: String? = null
    var messageSummary: String? = null
    var messageResource: String? = null
    var source: String? = null
    var verifiedMessage: String? = null
    var isTransferVerified =false

    /**
     * Observers see only the read-only LiveData; only this class posts to the mutable backing
     * fields.
     */
    private val _transferError = MutableLiveData<SingleUseValue<TransferError>>()
    internal val transferError: LiveData<SingleUseValue<TransferError>> = _transferError

    private val _transferConfirmed = MutableLiveData<SingleUseValue<TransferSuccess>>()
    internal val transferConfirmed: LiveData<SingleUseValue<TransferSuccess>> = _transferConfirmed

    /**
     * Null until a success has been posted; it reads the Transfer out of the latest confirmed
     * event.
     */
    internal val transfer: Transfer?
        get() {
            val transferConfirmed = _transferConfirmed.value
            return transferConfirmed?.value?.transfer
        }

    /**
     * Always clears the source selection, but keeps the target when it is an on-us account or an
     * on-us bank account, so only an external target must be picked again; -1 is the unset marker.
     */
    internal fun resetAccountsIds() {
        transferInfo?.apply {
            sourceUserAccountId = -1L
            val toAccount = targetAccount
            if (toAccount != null && !toAccount.isOnUs && !toAccount.isOnUsBank)
                targetUserAccountId = -1L
        }
    }

    /**
     * Unlike resetAccountsIds, this drops both sides unconditionally; handlePCAPError calls it for
     * every rejection except code 122.
     */
    internal fun clearAccountsIds() {
        transferInfo?.apply {
            sourceUserAccountId = -1L
            targetUserAccountId = -1L
        }
    }

    /**
     * A recurring update skips the submit analytics that a new transfer records.
     */
    internal fun onConfirm() {
        if (isRecurringTransfer) {
            updateRecurringTransfer()
        } else {
            EventTracker.getInstance().trackButtonSelect("deposits_review_submit", null)
            AnalyticsTracker.trackScreen("Fund Account Details")
            confirmTransfer()
        }
    }

    /**
     * super runs first so that listViewModels already holds the standard cards before the consent
     * card is appended after them; inside apply, prompts refers to transferInfo's prompts.
     */
    override fun initCards() {
        super.initCards()
        transferInfo?.apply {
            if (AppLauncher.isBrideZoBuild()) {
                tryAddConsentCard(prompts)
            }
        }
    }

    /**
     * Shows the source account as a single account field, falling back to the base prompts when
     * transferInfo or its sourceAccount is null.
     */
    override val promptsFrom: List<FormField> get() {
        val fromPrompts: List<FormField>? = transferInfo?.run {
            this.sourceAccount?.let {
                listOf(CardsFormEditPromptView.formFieldAccount(it))
            }
        }
        return fromPrompts ?: super.promptsFrom
    }

    /**
     * Puts the target account field first, then only the text and dropdown prompts of
     * transferInfo. return@run hands this list out of the run block, and a missing transferInfo or
     * target falls back to the base prompts.
     */
    override val promptsTo: List<FormField> get() {
        return transferInfo?.run {
            this.targetAccount?.let { acc ->
                val prompts = mutableListOf(CardsFormEditPromptView.formFieldAccount(acc))
                val editablePrompts = this.prompts.filter {
                    it.isText || it.isDropDown
                }
                prompts.addAll(editablePrompts)
                return@run prompts
            }
        } ?: super.promptsTo
    }

    /**
     * Finds the first prompt that has a part with the id isConsented and appends it as its own
     * top-level list. The prompt is cloned with every part disabled, so the card cannot be edited
     * and the original prompt keeps its enabled state. If no such prompt exists, listViewModels is
     * left unchanged.
     */
    private fun tryAddConsentCard(prompts: List<FormField>) {
        prompts.find { formField ->
            formField.parts.any { isConsented(it) }
        }?.let { consentPrompt ->
            val vmList = listViewModels.toMutableList()
            val consentList = CardsFormFieldListViewModel().apply {
                setPrompts(listOf(disableParts(consentPrompt)))
                setIsSubList(false)
            }
            listViewModels = vmList + consentList
        }
    }

    private fun confirmTransfer() {
        // setValue updates at once and must be called on the main thread; the callbacks below use
        // postValue, which may be called from any thread.
        isLoadingLiveData.setValue(true)
        val transferRequest = TransferRequests.submitTransferRequest()
        // When transferInfo is null, the request is submitted without being passed through
        // validateTransferRequest.
        transferInfo?.let {
            TransferRequests.validateTransferRequest(transferRequest, it)
        }

        TransferManager.getInstance().transferFunds(transferRequest, object : Transfer.OnTransferRequestListener {
            override fun onTransferRequestSuccess(transferResponse: Transfer) {
                isLoadingLiveData.postValue(false)

                AnalyticsTracker.trackEventSimple(AppContext.getAppContext(), "Transfer Funds Submitted", "Transfer Funds", null, source)
                // A non-empty docusignUrl selects the Docusign variant; an empty one becomes null
                // and yields a plain Confirm.
                val docusignUrl: String? = transferResponse.docusignUrl.nullIfEmpty()
                if (docusignUrl != null) {
                    _transferConfirmed.postValue(SingleUseValue(TransferSuccess.Docusign(transferResponse, docusignUrl)))
                } else {
                    _transferConfirmed.postValue(SingleUseValue(TransferSuccess.Confirm(transferResponse)))
                }
            }

            override fun onTransferRequestError(errorCode: Int, errorResponse: String) {
                isLoadingLiveData.postValue(false)
                // BrideZo builds get a typed error event, while other builds show the message
                // inline on the list.
                if (AppLauncher.isBrideZoBuild()) {
                    handlePCAPError(errorCode, errorResponse)
                } else {
                    showErrorMessage(errorResponse)
                }
            }

        })
    }

     /**
      * Posting groupListChanged makes the list redraw with the stored error, and
      * getGroupListFooterPrimaryTitle then sees a non-null getError().
      */
     fun showErrorMessage(errorResponse: String) {
        setError(errorResponse)
        groupListChangedLiveData.postValue(true)
    }

    private fun handlePCAPError(errorCode: Int, errorMessage: String) {
        // The message is attached to the rejection event only when it is non-empty.
        val metaDataMap: HashMap<String, Any> = hashMapOf()
        if (!TextUtils.isEmpty(errorMessage)) {
            metaDataMap["error_message"] = errorMessage ?: ""
        }
        AnalyticsTracker.trackEvent(AppContext.getAppContext(), "Transfer Funds Rejected", "Transfer Funds", null, source, metaDataMap)
        // Error code 122 is tracked as a micro deposit submission; any other error clears the selected accounts
        if (errorCode == 122) {
            AnalyticsTracker.trackEvent(AppContext.getAppContext(), "Micro Deposits Submitted",
                    "Transfer Funds",
                    null, source, null)
        } else {
            clearAccountsIds()
        }
        // The error is both stored for the list and posted as a Confirm error event that carries
        // the code.
        setError(errorMessage)
        _transferError.postValue(SingleUseValue<TransferError>(TransferError.Confirm(errorCode, errorMessage)))
    }

    private fun updateRecurringTransfer() {
        // transferInfo!! below requires transferInfo to be set before a recurring update is
        // confirmed.
        isLoadingLiveData.postValue(true)
        val transferRequest = TransferRequests.updateTransferRequest()
        TransferRequests.validateTransferRequest(transferRequest, transferInfo!!)
        TransferManager.getInstance().updateTransferInstruction(object : RemoteCallListener {
            override fun onRemoteCallComplete(response: Any?) {
                // Success is always published as Confirm with the entity's spData; unlike
                // confirmTransfer, there is no Docusign branch here.
                val entity = response as TransferEntity
                _transferConfirmed.postValue(SingleUseValue(TransferSuccess.Confirm(entity.spData)))
                isLoadingLiveData.postValue(false)
            }

            override fun onRemoteCallError(errorCode: Int, errorResponse: String?, errors: List<PCError>?) {
                isLoadingLiveData.postValue(false)
                // With a null errorResponse, only the loading flag is cleared and no error is
                // shown or posted.
                errorResponse?.let {
                    if (AppLauncher.isBrideZoBuild()) {
                        _transferError.postValue(SingleUseValue<TransferError>(TransferError.RecurringUpdate(errorCode, errorResponse)))
                    } else {
                        showErrorMessage(errorResponse)
                    }
                }
            }
        },
                transferRequest,
                transferInstruction)
    }

    /**
     * After an error, BrideZo builds keep the Submit title while other builds show Back to home;
     * without an error, the title is always Submit.
     */
    override fun getGroupListFooterPrimaryTitle(): String {
        if (getError() != null) {
            return if (AppLauncher.isBrideZoBuild()) {
                TextFormatter.getResourceString(ResourceIds.btn_submit)
            } else {
                TextFormatter.getResourceString(ResourceIds.transfer_back_to_home)
            }
        }
        return TextFormatter.getResourceString(ResourceIds.btn_submit)
    }

    private companion object {
        /**
         * Consent is recognised purely by the part id isConsented.
         */
        private fun isConsented(part: FormFieldPart): Boolean {
            return part.id == "isConsented"
        }

        /**
         * Works on a clone, so disabling its parts never touches the prompt still held by
         * transferInfo.
         */
        private fun disableParts(part: FormField): FormField {
            val clone = part.clone() as FormField
            clone.parts.forEach {
                it.isEnabled = false
            }
            return clone
        }
    }
}
