/*
 * Serializable record of one account document with its id, type, title, description and creation
 * date. clone fills a new instance by passing every field declared in this class to
 * ReflectionUtils.copyFields.
 */
package com.bridezo.pcapandroid.core.model;

import androidx.annotation.NonNull;

import java.io.Serializable;

import app.helpers.ReflectionUtils;

public class AccountStatement implements Serializable {

    private static final long serialVersionUID = -5847709254130046367L;
    public String edocumentGuid;
    public String createdDate;
    public String documentType;
    public String description;
    public String documentExtension;
    public long ID;
    public String documentTitle;

    @NonNull
    @Override
    public Object clone() {
        AccountStatement ret = new AccountStatement();
        ReflectionUtils.copyFields(this, ret, AccountStatement.class.getDeclaredFields(), null);
        return ret;
    }
}
