/*
 * Serializable holder for one string field, birthDateDefaultIndic.
 */
package com.talrador.pwcore.model;

import java.io.Serializable;

public class PWIndividualContactInfo implements Serializable {
    private static final long serialVersionUID = 4233802094410698662L;
    public String birthDateDefaultIndic;
}
