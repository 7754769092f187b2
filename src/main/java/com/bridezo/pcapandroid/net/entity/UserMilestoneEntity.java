/*
 * Web response whose spData deserializes directly into a single UserMilestone object.
 */
package com.bridezo.pcapandroid.net.entity;

import com.bridezo.pcapandroid.core.net.entity.BaseWebEntity;
import com.bridezo.pcapandroid.model.financialplanning.UserMilestone;

public class UserMilestoneEntity extends BaseWebEntity {
    private static final long serialVersionUID = 5043713194222068988L;

    public UserMilestone spData;
}
