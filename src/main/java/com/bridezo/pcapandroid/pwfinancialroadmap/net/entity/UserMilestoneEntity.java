/*
 * Response wrapper carrying a single UserMilestone as its spData payload.
 */
package com.bridezo.pcapandroid.pwfinancialroadmap.net.entity;

import com.bridezo.pcapandroid.core.net.entity.BaseWebEntity;
import com.bridezo.pcapandroid.pwfinancialroadmap.model.UserMilestone;

public class UserMilestoneEntity extends BaseWebEntity {

    private static final long serialVersionUID = 5043713194222068988L;

    public UserMilestone spData;

}
