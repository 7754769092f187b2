/*
 * Serializable record of one account owner: name, person id, role and enrollment fields. PRIMARY
 * and SECONDARY are role values that can be passed to AccountInfo.getOwner.
 */
package com.bridezo.pcapandroid.core.model;

import com.bridezo.pcapandroid.core.model.person.NameInfo;

import java.io.Serializable;

public class AccountOwner implements Serializable {

    private static final long serialVersionUID = 8443731623798631237L;
    public static final String PRIMARY = "PRIMARY";
    public static final String SECONDARY = "SECONDARY";
    public NameInfo name;
    public long personId;
    public String personRole;
    public String enrollmentId;
    public String enrollmentStatus;
    public String inviteExpiration;
}
