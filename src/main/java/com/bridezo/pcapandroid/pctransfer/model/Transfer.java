/*
 * Serializable record of one transfer: reference id, type, source and target account ids, amount,
 * and optional nested TransferDetails. It also declares a listener for success or for an error
 * with a code and message. clone copies strings only when non-empty and clones the details.
 * getDocusignUrl reads the URL through the details when they exist.
 */
package com.bridezo.pcapandroid.pctransfer.model;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.io.Serializable;

import app.helpers.ReflectionUtils;

public class Transfer implements Serializable, Cloneable {
    private static final long serialVersionUID = 6243980212921096167L;

    /**
     * Key strings for the transfer type and its full or partial values, plus keys for the account
     * ids and amount.
     */
    public static final String ACAT_TRANSFER_TYPE = "acatTransferType";
    public static final String ACAT_TRANSFER_TYPE_FULL = "FULL";
    public static final String ACAT_TRANSFER_TYPE_PARTIAL = "PARTIAL";
    public static final String SOURCE_ACCOUNT_ID = "sourceAccountId";
    public static final String TARGET_ACCOUNT_ID = "targetAccountId";
    public static final String TRANSFER_AMOUNT = "transferAmount";

    public String transactionReferenceId;
    public String transferType;
    public TransferDetails details;
    public long sourceAccountId;
    public long targetAccountId;
    public double transferAmount;

    @Override
    public Object clone() {
        Transfer transferClone = new Transfer();
        // Only non-empty strings are copied, so an empty reference id becomes null in the clone.
        if (!TextUtils.isEmpty(this.transactionReferenceId)) {
            transferClone.transactionReferenceId = this.transactionReferenceId;
        }
        if (!TextUtils.isEmpty(this.transferType)) {
            transferClone.transferType = this.transferType;
        }
        if (this.details != null) {
            // Cloned through TransferDetails.clone, which also clones its instruction and
            // messages.
            transferClone.details = (TransferDetails) this.details.clone();
        }
        transferClone.sourceAccountId = this.sourceAccountId;
        transferClone.targetAccountId = this.targetAccountId;
        transferClone.transferAmount = this.transferAmount;

        return transferClone;
    }

    @Nullable public String getDocusignUrl() {
        // With no details, there is no URL and the method returns null.
        if (details != null) {
            return details.docusignURL;
        }

        return null;
    }

    @Override
    public boolean equals(@Nullable Object transferInfo) {
        return ReflectionUtils.areEqual(this, transferInfo);
    }

    public interface OnTransferRequestListener {
        public void onTransferRequestSuccess(Transfer transfer);
        public void onTransferRequestError(int errorCode, String errorMessage);
    }
}
