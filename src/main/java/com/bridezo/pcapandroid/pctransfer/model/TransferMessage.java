/*
 * Holds one serializable message made of a code, a type and a description. clone builds a fresh
 * instance and copies the declared fields across through a reflection helper.
 */
package com.bridezo.pcapandroid.pctransfer.model;

import java.io.Serializable;

import app.helpers.ReflectionUtils;

public class TransferMessage implements Serializable, Cloneable {
    private static final long serialVersionUID = -3393102663866057471L;

    public String code;
    public String type;
    public String description;

    @Override
    public TransferMessage clone() {
        TransferMessage data = new TransferMessage();
        ReflectionUtils.copyFields(this, data, getClass().getDeclaredFields(), null);
        return data;
    }
}
