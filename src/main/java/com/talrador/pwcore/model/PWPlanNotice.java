/*
 * Serializable plan notice giving a document's name and its URL as a string.
 */
package com.talrador.pwcore.model;

import java.io.Serializable;

public class PWPlanNotice implements Serializable {

    private static final long serialVersionUID = -1114255190302795900L;
    public String documentURL;
    public String documentName;

}
