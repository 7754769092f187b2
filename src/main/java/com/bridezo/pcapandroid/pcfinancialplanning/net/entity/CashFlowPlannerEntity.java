/*
 * Web response entity whose spData payload is a CashFlowPlanner; all other fields come from
 * BaseWebEntity.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.net.entity;

import com.bridezo.pcapandroid.core.net.entity.BaseWebEntity;
import com.bridezo.pcapandroid.pcfinancialplanning.model.savingsplanner.CashFlowPlanner;

public class CashFlowPlannerEntity extends BaseWebEntity {

    private static final long serialVersionUID = 1957949625071510982L;

    public CashFlowPlanner spData;
}
