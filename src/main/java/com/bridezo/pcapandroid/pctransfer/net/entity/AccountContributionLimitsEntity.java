/*
 * Web response entity, on top of the shared base entity, whose spData payload is a list of account
 * contribution limits.
 */
package com.bridezo.pcapandroid.pctransfer.net.entity;

import com.bridezo.pcapandroid.core.net.entity.BaseWebEntity;
import com.bridezo.pcapandroid.pctransfer.model.AccountContributionLimits;

import java.util.List;

public class AccountContributionLimitsEntity extends BaseWebEntity {
    private static final long serialVersionUID = 3848283562285428122L;

    public List<AccountContributionLimits> spData;
}
