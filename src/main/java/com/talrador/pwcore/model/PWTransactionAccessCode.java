/*
 * Serializable record tying a group id and a code to a primitive boolean value.
 */
package com.talrador.pwcore.model;

import java.io.Serializable;

public class PWTransactionAccessCode implements Serializable {
    private static final long serialVersionUID = 8464489186130587787L;
    public String groupId;
    public String code;
    public boolean value;
}
