/*
 * Web response carrying a RiskToleranceInput under spData.whatIf and deriving its min and max
 * values whenever properties are updated.
 */
package com.bridezo.pcapandroid.net.entity;

import com.bridezo.pcapandroid.core.model.person.RiskToleranceInput;
import com.bridezo.pcapandroid.core.net.entity.BaseWebEntity;

public class RiskToleranceInputEntity extends BaseWebEntity {
    private static final long serialVersionUID = 4910549034836901558L;

    public static class SpData {
        public RiskToleranceInput whatIf;
    }

    public SpData spData;

    @Override
    public void updateProperties() {
        super.updateProperties();
        // Either level may be absent from the response, so both are checked before
        // calculateMinMaxValues runs.
        if (spData != null && spData.whatIf != null) {
            spData.whatIf.calculateMinMaxValues();
        }
    }
}
