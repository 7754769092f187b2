/*
 * Response wrapper that extends BaseWebEntity and carries a PCBCloseAccountReadiness payload in
 * its public spData field.
 */
package com.bridezo.pcapandroid.pwcash.net.entity;

import com.bridezo.pcapandroid.core.net.entity.BaseWebEntity;
import com.bridezo.pcapandroid.pwcash.model.PCBCloseAccountReadiness;

public class PCBCloseAccountReadinessEntity extends BaseWebEntity {
    private static final long serialVersionUID = 3536591997277174725L;

    public PCBCloseAccountReadiness spData;

}
