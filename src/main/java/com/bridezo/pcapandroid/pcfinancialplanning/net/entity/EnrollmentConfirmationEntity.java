package com.bridezo.pcapandroid.pcfinancialplanning.net.entity;

import com.bridezo.pcapandroid.core.net.entity.BaseWebEntity;

/**
 * Answer of the managed-account advice call: one enrollment confirmation, in the shape that
 * EnrolledConfirmationBySponsorEntity holds per sponsor.
 */
public class EnrollmentConfirmationEntity extends BaseWebEntity {

    private static final long serialVersionUID = 1L;

    public EnrolledConfirmationBySponsorEntity.EnrolledConfirmation spData;
}
