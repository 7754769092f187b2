/*
 * Two transfer error outcomes, confirm and recurring update, each carrying a required message and
 * a code that defaults to -1.
 */
package com.bridezo.pcapandroid.pctransfer.model

sealed class TransferError(open val code: Int, open val message: String) {
    data class Confirm(
        override val code: Int = -1,
        override val message: String,
    ) : TransferError(code, message)

    data class RecurringUpdate(
        override val code: Int = -1,
        override val message: String,
    ) : TransferError(code, message)
}
