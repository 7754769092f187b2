/*
 * Shared base for the web entities below: it holds a payload flag, header, error code and message,
 * string payload and id, and offers updateProperties as a post-processing hook.
 */
package com.bridezo.pcapandroid.core.net.entity;

import com.bridezo.pcapandroid.core.net.entity.classes.PCHeader;

import java.io.Serializable;

public class BaseWebEntity implements Serializable {

    /**
     * Fixed so serialized instances stay readable after compatible class changes; changing it
     * makes older serialized forms fail with InvalidClassException.
     */
    private static final long serialVersionUID = -5436137656419189125L;
    public boolean hasPayload = false;
    public PCHeader spHeader;
    public String errorMessage;
    public String stringPayload;

    public int id = -1;
    public int errorCode = 0;

    public BaseWebEntity() {
    }

    public BaseWebEntity(boolean hasPayload) {
        this.hasPayload = hasPayload;
    }

    public BaseWebEntity(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    /**
     * Does nothing here; GetAccountsEntity and GetTransactionsEntity override it and call this
     * first.
     */
    public void updateProperties() {
    }
}
