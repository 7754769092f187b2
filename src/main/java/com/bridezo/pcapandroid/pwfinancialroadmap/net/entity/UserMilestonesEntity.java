/*
 * Response wrapper whose spData holds the milestone list and progress figures of
 * UserMilestonesInfo.
 */
package com.bridezo.pcapandroid.pwfinancialroadmap.net.entity;

import com.bridezo.pcapandroid.core.net.entity.BaseWebEntity;
import com.bridezo.pcapandroid.pwfinancialroadmap.model.UserMilestonesInfo;

public class UserMilestonesEntity extends BaseWebEntity {

    private static final long serialVersionUID = 5043713194222068988L;

    public UserMilestonesInfo spData;

}
