/*
 * Two transfer success outcomes: a plain confirmation, or one that also requires a docusignUrl;
 * both may carry a null transfer.
 */
package com.bridezo.pcapandroid.pctransfer.model

sealed class TransferSuccess(open val transfer: Transfer? = null) {
    data class Confirm(
        override val transfer: Transfer? = null,
    ) : TransferSuccess(transfer)

    data class Docusign(
        override val transfer: Transfer? = null,
        val docusignUrl: String,
    ) : TransferSuccess(transfer)
}
