/*
 * Models a serializable transfer verification result: the source and target account ids, a status
 * string, a next action and a list of code, type and description messages. A listener interface
 * reports either success with the result or an error with a status code and text.
 */
package com.bridezo.pcapandroid.pctransfer.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.helpers.ReflectionUtils;

public class TransferVerification implements Serializable, Cloneable {
    public interface OnVerifyTransferListener {
        void onVerifyTransferSuccess(TransferVerification transferVerification);

        void onVerifyTransferError(int status, String statusMessage);
    }

    private static final long serialVersionUID = -1321011269780928951L;
    public static final String STATUS_PASSED = "PASSED";
    public static final String STATUS_FAILED = "FAILED";
    public static final String STATUS_UNKNOWN = "UNKNOWN";

    public static class TransferVerificationMessage implements Serializable {
        public String code;
        public String type;
        public String description;

        @NonNull
        @Override
        public Object clone() {
            // The three strings are immutable, so copying their references gives a copy that
            // shares no state with the original.
            TransferVerificationMessage msg = new TransferVerificationMessage();
            msg.code = this.code;
            msg.type = this.type;
            msg.description = this.description;
            return msg;
        }
    }

    public long sourceAccountId;
    public long targetAccountId;
    public String status;
    public String nextAction;
    public List<TransferVerificationMessage> messages;

    @Override
    public Object clone() {
        TransferVerification obj = new TransferVerification();
        obj.sourceAccountId = this.sourceAccountId;
        obj.targetAccountId = this.targetAccountId;
        if (this.status != null) {
            obj.status = new String(this.status);
        }
        if (this.nextAction != null) {
            obj.nextAction = new String(this.nextAction);
        }
        if (this.messages != null) {
            obj.messages = new ArrayList<>();
            for (TransferVerificationMessage message : this.messages) {
                obj.messages.add((TransferVerificationMessage) message.clone());
            }
        }
        return obj;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        // The instanceof test rejects null and unrelated types before the field-by-field
        // comparison is handed to the reflection helper.
        return (obj instanceof TransferVerification) && ReflectionUtils.areEqual(this, obj);
    }


}
