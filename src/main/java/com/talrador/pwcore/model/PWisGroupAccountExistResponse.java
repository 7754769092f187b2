/*
 * Serializable response with a status string and a nullable Boolean data flag.
 */
package com.talrador.pwcore.model;

import java.io.Serializable;

public class PWisGroupAccountExistResponse implements Serializable {
    private static final long serialVersionUID = -1518161813121019101L;
    public String status;
    public Boolean data;
}
