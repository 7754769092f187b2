/*
 * Wraps a web response carrying a what-if risk tolerance input, and has that input compute its
 * minimum and maximum values whenever the entity's properties are updated.
 */
package com.bridezo.pcapandroid.pwpersonalstrategy.net.entity;

import com.bridezo.pcapandroid.core.model.person.RiskToleranceInput;
import com.bridezo.pcapandroid.core.net.entity.BaseWebEntity;

public class RiskToleranceInputEntity extends BaseWebEntity {

    private static final long serialVersionUID = 4910549034836901558L;

    public SpData spData;

    @Override
    public void updateProperties() {
        // The base update runs first. The two null checks let a response with no payload, or with
        // no whatIf, pass through untouched.
        super.updateProperties();
        if(spData != null) {
            RiskToleranceInput riskToleranceInput = spData.whatIf;
            if(riskToleranceInput != null) {
                spData.whatIf.calculateMinMaxValues();
            }
        }
    }

    //region Web Service Data Format
    static public class SpData {

        public RiskToleranceInput whatIf;
    }
    //endregion
}
