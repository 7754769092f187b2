/*
 * Carries one bank's name and balance within a sweep detail's list of banks.
 */
package com.bridezo.pcapandroid.pwcash.model;

import com.bridezo.pcapandroid.core.net.entity.BaseWebEntity;

public class PCBSweepBankDetail extends BaseWebEntity {

    private static final long serialVersionUID = -8849975382684505162L;
    public String name;
    public double balance;
}
