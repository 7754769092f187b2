/*
 * Response wrapper that extends BaseWebEntity and carries a PCBSweepDetail payload in its public
 * spData field.
 */
package com.bridezo.pcapandroid.pwcash.net.entity;

import com.bridezo.pcapandroid.core.net.entity.BaseWebEntity;
import com.bridezo.pcapandroid.pwcash.model.PCBSweepDetail;

public class PCBSweepDetailsEntity extends BaseWebEntity {
    private static final long serialVersionUID = -2347766775909308095L;

    public PCBSweepDetail spData;

}
