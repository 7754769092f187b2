package com.bridezo.pcapandroid.pctransfer.ui.recurringtransfer

import app.core.AppContext
import app.core.NumberFormatUtils
import app.resources.ResourceIds
import app.helpers.DateUtils2
import app.helpers.AppLauncher
import app.helpers.TextFormatter

import com.bridezo.pcapandroid.core.manager.AccountManager
import com.bridezo.pcapandroid.core.model.FormField
import com.bridezo.pcapandroid.core.model.FormFieldPart
import com.bridezo.pcapandroid.core.model.PCError
import com.bridezo.pcapandroid.core.ui.getString
import com.bridezo.pcapandroid.core.ui.forms.CardsFormEditPromptView
import com.bridezo.pcapandroid.core.ui.forms.CardsFormFieldCoordinatorViewModel
import com.bridezo.pcapandroid.core.ui.forms.PCFormFieldListViewModel
import com.bridezo.pcapandroid.pctransfer.manager.TransferManager
import com.bridezo.pcapandroid.pctransfer.model.TransferInstruction

class RecurringTransfersListViewModel() : CardsFormFieldCoordinatorViewModel() {

    override fun getTitle(): String
        = TextFormatter.getString(if (AppLauncher.isBrideZoBuild()) ResourceIds.recurring_transfers else ResourceIds.recurring_requests)

    override fun getGroupListFooterPrimaryTitle(): String
        = TextFormatter.getString(if (AppLauncher.isBrideZoBuild()) ResourceIds.recurring_transfer_start_a_new_transfer else ResourceIds.recurring_transfer_start_a_new_request)

    override fun getGroupListFooterDisclaimerText(): String?
        = if (listViewModels.isEmpty()) "" else TextFormatter.getString(ResourceIds.transfer_request_disclosure)

    override fun isListModified(): Boolean
        = false

    fun shouldShowEmptyHeader(): Boolean {
        // A null loading value counts as still loading, because only an explicit false passes.
        // This keeps the header hidden until a fetch has completed.
        return listViewModels.isEmpty() && (isLoadingLiveData.value == false)
    }

    fun init() {
        isLoadingLiveData.postValue(true)
        // Stale cards are dropped before the new fetch. postValue is delivered later on the main
        // thread, not immediately.
        listViewModels = listOf()
        getTransferInstructions()
    }

    fun getTransferInstructions() {
        TransferManager.getInstance().getTransferInstructions(object : TransferManager.OnGetTransferInstructions {
            override fun onGetTransferInstructionsError(message: String?, errors: List<PCError>?) {
                // On failure the existing list is kept and listeners are told to re-check it.
                // Clearing loading lets the zero-state header show if the list is empty.
                groupListChangedLiveData.postValue(true)
                isLoadingLiveData.postValue(false)
            }

            override fun onGetTransferInstructionsSuccess(response: List<TransferInstruction>) {
                // Each instruction adds two cards, the source card then the target card. N
                // instructions give 2N models, and an empty response gives an empty list.
                val viewModels: MutableList<PCFormFieldListViewModel> = mutableListOf()
                // Each instruction is shown as a "from" card and a "to" card sharing one group id.
                response.forEachIndexed { groupIndex: Int, item: TransferInstruction ->
                    val sourceAccountViewModel = RecurringTransferViewModel().apply {
                        prompts = getRecurringTransferSourceAccountPrompts(item)
                        groupId = groupIndex
                        // Titles are numbered from 1, so groupIndex 0 is shown as transfer 1, and
                        // both cards of a pair share that title.
                        transferTitle = TextFormatter.getResourceString(ResourceIds.transfer_title, groupIndex + 1)
                        cardTitle = TextFormatter.getString(ResourceIds.from) ?: ""
                        recurringTransfer = item
                        setShowHeader(true)
                    }

                    val targetAccountViewModel = RecurringTransferViewModel().apply {
                        prompts = getRecurringTransferTargetAccountPrompts(item)
                        groupId = groupIndex
                        transferTitle = TextFormatter.getResourceString(ResourceIds.transfer_title, groupIndex + 1)
                        cardTitle = TextFormatter.getString(ResourceIds.to)
                        recurringTransfer = item
                        setShowHeader(true)
                    }

                    viewModels.add(sourceAccountViewModel)
                    viewModels.add(targetAccountViewModel)
                }
                // The list is assigned before loading is cleared, so shouldShowEmptyHeader never
                // sees finished loading together with the old list.
                listViewModels = viewModels
                isLoadingLiveData.postValue(false)
            }
        })
    }

    fun getRecurringTransferSourceAccountPrompts(transferInstruction: TransferInstruction): List<FormField> {
        val fromAccount = AccountManager.getInstance(AppContext.getAppContext()).getAccountWithUserAccountId(transferInstruction.sourceAccountId)
        // This throws NullPointerException if AccountManager has no account with the instruction's
        // source id.
        return listOf(CardsFormEditPromptView.formFieldAccount(fromAccount!!))
    }

    fun getRecurringTransferTargetAccountPrompts(transferInstruction: TransferInstruction): List<FormField> {
        val toAccount = AccountManager.getInstance(AppContext.getAppContext()).getAccountWithUserAccountId(transferInstruction.targetAccountId)

        val amount: FormField = FormField().apply {
            label = TextFormatter.getString(ResourceIds.amount)
            parts = listOf(
                FormFieldPart().apply {
                    id = label
                    value = NumberFormatUtils.formatCurrency(transferInstruction.transferAmount, false, false, 2)
                    type = "TEXT"
                    isEnabled = false
                    formatSymbol = "$"
                }
            )
            isRequired = true
        }
        val frequency: FormField = FormField().apply {
            label = TextFormatter.getString(ResourceIds.frequency)
            parts = listOf(
                FormFieldPart().apply {
                    id = label
                    // A null frequency is shown as an empty value rather than failing.
                    value = TextFormatter.capitalizedString(transferInstruction.frequency ?: "")
                    type = "TEXT"
                    isEnabled = false
                }
            )
            isRequired = true
        }
        val nextTransfer: FormField = FormField().apply {
            label = getString(if (AppLauncher.isBrideZoBuild()) ResourceIds.next_transfer else ResourceIds.next_request)
            parts = listOf(
                FormFieldPart().apply {
                    id = label
                    // nextTransferDate is parsed as an ISO date, then shown in short date form.
                    value = DateUtils2.formatShortDate(
                        DateUtils2.parseIsoDate(transferInstruction.nextTransferDate),
                        true
                    )
                    type = "TEXT"
                    isEnabled = false
                }
            )
            isRequired = true
        }

        // This throws NullPointerException if AccountManager has no account with the instruction's
        // target id.
        return listOf(
            CardsFormEditPromptView.formFieldAccount(toAccount!!),
            amount,
            frequency,
            nextTransfer)
    }
}
