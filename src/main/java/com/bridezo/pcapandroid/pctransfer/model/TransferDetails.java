/*
 * Serializable extra data for a transfer: a DocuSign URL, an optional TransferInstruction and a
 * list of TransferMessage entries. clone copies nested objects one by one, and equals compares
 * reflectively.
 */
package com.bridezo.pcapandroid.pctransfer.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.helpers.ReflectionUtils;

public class TransferDetails implements Serializable, Cloneable {
    private static final long serialVersionUID = -1332277145739812175L;

    public String docusignURL;
    public TransferInstruction instruction;
    public List<TransferMessage> messages;

    @Override
    public Object clone() {
        TransferDetails transferDetailsClone = new TransferDetails();
        // An empty URL becomes null in the clone.
        if (!TextUtils.isEmpty(docusignURL)) {
            transferDetailsClone.docusignURL = this.docusignURL;
        }
        if (instruction != null) {
            transferDetailsClone.instruction = (TransferInstruction)this.instruction.clone();
        }
        if (messages != null) {
            // A new list is filled with a clone of each message; a null list stays null.
            transferDetailsClone.messages = new ArrayList<>();
            for (TransferMessage transferMessage : this.messages) {
                transferDetailsClone.messages.add(transferMessage.clone());
            }
        }

        return transferDetailsClone;
    }

    @Override
    public boolean equals(Object transferDetails) {
        return ReflectionUtils.areEqual(this, transferDetails);
    }
}
