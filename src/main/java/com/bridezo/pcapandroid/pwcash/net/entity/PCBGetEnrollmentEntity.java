/*
 * Response wrapper that extends BaseWebEntity and carries a single PCBEnrollment in its public
 * spData field.
 */
package com.bridezo.pcapandroid.pwcash.net.entity;

import com.bridezo.pcapandroid.core.net.entity.BaseWebEntity;
import com.bridezo.pcapandroid.pwcash.model.PCBEnrollment;

public class PCBGetEnrollmentEntity extends BaseWebEntity {
    private static final long serialVersionUID = -1282955739285109164L;

    public PCBEnrollment spData;

}
