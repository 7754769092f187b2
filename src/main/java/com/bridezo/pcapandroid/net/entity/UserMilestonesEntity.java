/*
 * Web response whose spData deserializes into one UserMilestonesInfo object rather than a bare
 * list.
 */
package com.bridezo.pcapandroid.net.entity;

import com.bridezo.pcapandroid.core.net.entity.BaseWebEntity;
import com.bridezo.pcapandroid.model.financialplanning.UserMilestonesInfo;

public class UserMilestonesEntity extends BaseWebEntity {
    private static final long serialVersionUID = 5043713194222068988L;

    public UserMilestonesInfo spData;
}
