/*
 * Holds one card of a recurring transfer, keeping its group title and instruction, and flags
 * itself as a sub-list when created.
 */
package com.bridezo.pcapandroid.pctransfer.ui.recurringtransfer

import com.bridezo.pcapandroid.core.ui.forms.CardsFormFieldListViewModel
import com.bridezo.pcapandroid.pctransfer.model.TransferInstruction

class RecurringTransferViewModel : CardsFormFieldListViewModel() {
    lateinit var transferTitle: String
    lateinit var recurringTransfer: TransferInstruction

    init {
        setIsSubList(true)
    }
}
