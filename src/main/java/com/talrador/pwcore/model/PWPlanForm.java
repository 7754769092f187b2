/*
 * Serializable descriptor of a plan form document: sequence number, document id, object store,
 * category, type code and display text.
 */
package com.talrador.pwcore.model;

import java.io.Serializable;

public class PWPlanForm implements Serializable {

    private static final long serialVersionUID = -1114255390002795900L;

    public String seqNbr;
    public String documentId;
    public String objectStore;
    public String docCategory;
    public String documentTypeCode;
    public String displayText;


}
