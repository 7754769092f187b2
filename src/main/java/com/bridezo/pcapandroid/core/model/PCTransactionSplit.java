/*
 * One split of a transaction: an amount, a category, an optional user transaction id, tags and an
 * exclude flag. It builds its JSON by hand, and its copy gets its own tags.
 */
package com.bridezo.pcapandroid.core.model;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.io.Serializable;

public class PCTransactionSplit implements Serializable, Cloneable {
    private static final long serialVersionUID = -16360245116891835L;

    public double amount;
    public PCTransactionCustomTags customTags;
    public long categoryId;
    public String userTransactionId;
    public boolean excludeSplit;

    /**
     * The amount is written as a quoted string, categoryId unquoted, and userTransactionId only
     * when non-empty; excludeSplit is not written. customTags must be non-null. Example: amount
     * 12.5, user tag 7 and category 3 give {"amount":"12.5","tags":["7"],"categoryId":3}.
     */
    public String getJsonString() {
        StringBuilder splitJson = new StringBuilder("{")
                .append("\"amount\":\"" + this.amount + "\"")
                .append(",")
                .append("\"tags\":")
                .append(customTags.getJsonString())
                .append(",")
                .append("\"categoryId\":" + categoryId);

        if (!TextUtils.isEmpty(userTransactionId)){
            splitJson.append(",");
            splitJson.append("\"userTransactionId\":").append("\"").append(userTransactionId).append("\"");
        }

        splitJson.append("}");
        return splitJson.toString();
    }

    @NonNull
    @Override
    public PCTransactionSplit clone() {
        PCTransactionSplit newSplit = new PCTransactionSplit();
        newSplit.amount = this.amount;
        newSplit.categoryId = this.categoryId;
        newSplit.userTransactionId = this.userTransactionId;
        // Tags get their own copy through PCTransactionCustomTags.clone, and null tags stay null.
        if (this.customTags != null) {
            newSplit.customTags = this.customTags.clone();
        }
        newSplit.excludeSplit = this.excludeSplit;
        return newSplit;
    }
}
