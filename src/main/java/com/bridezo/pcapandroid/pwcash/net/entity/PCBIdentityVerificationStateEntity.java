/*
 * Response wrapper holding a PCBIdentityVerificationState in spData, and it passes the
 * updateProperties pass on to that payload.
 */
package com.bridezo.pcapandroid.pwcash.net.entity;

import com.bridezo.pcapandroid.core.net.entity.BaseWebEntity;
import com.bridezo.pcapandroid.pwcash.model.PCBIdentityVerificationState;

public class PCBIdentityVerificationStateEntity extends BaseWebEntity {
    private static final long serialVersionUID = 5420370445515216736L;

    public PCBIdentityVerificationState spData;

    /**
     * Runs the base update first and then the payload's own updateProperties, skipping the payload
     * when spData is null.
     */
    @Override
    public void updateProperties() {
        super.updateProperties();
        if (spData != null) {
            spData.updateProperties();
        }
    }
}
