/*
 * Web response entity whose spData payload is a CollegeList, with no fields or logic beyond that.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.net.entity;

import com.bridezo.pcapandroid.core.net.entity.BaseWebEntity;
import com.bridezo.pcapandroid.pcfinancialplanning.model.educationplanner.CollegeList;

public class GetSearchCollegeEntity extends BaseWebEntity {

    private static final long serialVersionUID = 4347767470291663871L;

    public CollegeList spData;
}
