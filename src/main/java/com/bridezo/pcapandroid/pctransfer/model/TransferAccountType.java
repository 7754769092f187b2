/*
 * Serializable group, type and subtype classification of an account, with a clone that copies only
 * non-empty strings and a reflective equals.
 */
package com.bridezo.pcapandroid.pctransfer.model;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.io.Serializable;

import app.helpers.ReflectionUtils;

public class TransferAccountType implements Serializable, Cloneable {
    private final static long serialVersionUID = -9111894582469752269L;

    public String group = null;
    public String type = null;
    public String subType = null;

    @Override
    public Object clone() {
        TransferAccountType transferAccountType = new TransferAccountType();
        // An empty string here becomes null in the clone, because only non-empty values are
        // copied.
        if (!TextUtils.isEmpty(this.group)) {
            transferAccountType.group = this.group;
        }
        if (!TextUtils.isEmpty(this.type)) {
            transferAccountType.type = this.type;
        }
        if (!TextUtils.isEmpty(this.subType)) {
            transferAccountType.subType = this.subType;
        }

        return transferAccountType;
    }

    @Override
    public boolean equals(@Nullable Object account) {
        return ReflectionUtils.areEqual(this, account);
    }
}
