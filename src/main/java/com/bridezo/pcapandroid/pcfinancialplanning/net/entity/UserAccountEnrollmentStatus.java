/*
 * Serializable record of a confirmation number, a nullable Long account id and an effective date
 * kept as a raw string.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.net.entity;

import java.io.Serializable;

public class UserAccountEnrollmentStatus implements Serializable {

    private static final long serialVersionUID = -2674987162072979440L;

    public String confirmationNumber;
    public Long userAccountId;
    public String statusEffectiveDate;
}
