/*
 * Web response entity whose spData payload is a CollegePlanner; every other field and behavior
 * comes from BaseWebEntity.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.net.entity;

import com.bridezo.pcapandroid.core.net.entity.BaseWebEntity;
import com.bridezo.pcapandroid.pcfinancialplanning.model.educationplanner.CollegePlanner;

public class GetCollegePlannerEntity extends BaseWebEntity {

    private static final long serialVersionUID = 8327656777112055625L;

    public CollegePlanner spData;
}
