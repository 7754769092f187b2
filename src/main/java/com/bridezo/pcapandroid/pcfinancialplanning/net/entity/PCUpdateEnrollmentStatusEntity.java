/*
 * Web response entity whose spData carries a list of UserAccountEnrollmentStatus records, read as
 * spData.userAccountEnrollmentStatus; both levels start null.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.net.entity;

import com.bridezo.pcapandroid.core.net.entity.BaseWebEntity;

import java.util.List;

public class PCUpdateEnrollmentStatusEntity extends BaseWebEntity {

    private static final long serialVersionUID = 2087660651322256259L;
    public SpData spData;

    public static class SpData {
        public List<UserAccountEnrollmentStatus> userAccountEnrollmentStatus;
    }
}
