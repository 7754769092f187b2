/*
 * Web response entity that holds a SavingsPlannerInput one level down, so callers read
 * spData.input, and both levels start out null.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.net.entity;

import com.bridezo.pcapandroid.core.net.entity.BaseWebEntity;
import com.bridezo.pcapandroid.pcfinancialplanning.model.savingsplanner.SavingsPlannerInput;

public class CashFlowPlannerInputEntity extends BaseWebEntity {

    private static final long serialVersionUID = 4680806648338099668L;

    public SpData spData;

    public static class SpData {
        public SavingsPlannerInput input;
    }
}
