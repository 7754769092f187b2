/*
 * Web response entity that nests a Retirement401kPlannerInput under spData.input, so readers must
 * check both spData and input for null.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.net.entity;

import com.bridezo.pcapandroid.core.net.entity.BaseWebEntity;
import com.bridezo.pcapandroid.pcfinancialplanning.model.savingsplanner.Retirement401kPlannerInput;

public class Retirement401kPlannerInputEntity extends BaseWebEntity {

    private static final long serialVersionUID = 4146528214594435033L;

    public SpData spData;

    public static class SpData {
        public Retirement401kPlannerInput input;
    }
}
