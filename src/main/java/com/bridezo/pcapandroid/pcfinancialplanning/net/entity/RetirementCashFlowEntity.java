/*
 * Web response entity whose spData payload is a RetirementCashFlow; it declares nothing beyond
 * that field and its serial id.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.net.entity;

import com.bridezo.pcapandroid.core.net.entity.BaseWebEntity;
import com.bridezo.pcapandroid.pcfinancialplanning.model.retirementplanner.RetirementCashFlow;

public class RetirementCashFlowEntity extends BaseWebEntity {

    private static final long serialVersionUID = -7769710887771869520L;

    public RetirementCashFlow spData;
}
