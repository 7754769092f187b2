/*
 * Serializable link from a user account id to an owner person id, which may be null.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.model.savingsplanner;

import java.io.Serializable;

public class PlannerAccount implements Serializable {
    private static final long serialVersionUID = -913990123132249400L;

    public long userAccountId;
    public Long ownerPersonId;
}
