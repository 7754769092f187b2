/*
 * A key and label pair for one document type, both empty strings until set.
 */
package com.bridezo.pcapandroid.core.model;

import java.io.Serializable;

public class PCDocumentType implements Serializable {
    private static final long serialVersionUID = 8417355139557937050L;

    public String key;
    public String label;

    public PCDocumentType() {
        key = "";
        label = "";
    }
}
