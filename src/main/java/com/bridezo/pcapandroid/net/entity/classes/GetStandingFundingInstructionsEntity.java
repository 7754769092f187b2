/*
 * Exposes the standing funding instruction list from a response payload, returning an empty list
 * when no payload is present.
 */
package com.bridezo.pcapandroid.net.entity.classes;

import com.bridezo.pcapandroid.core.net.entity.BaseWebEntity;
import com.bridezo.pcapandroid.model.FundingInstruction;

import java.util.ArrayList;
import java.util.List;

public class GetStandingFundingInstructionsEntity extends BaseWebEntity {
    private static final long serialVersionUID = 8899741457770185223L;

    public SpData spData;

    public static class SpData {
        public boolean enabled;
        public List<FundingInstruction> instructions;

        public boolean isEnabled() {
            return enabled;
        }
        public List<FundingInstruction> getInstructions() {
            return instructions;
        }
    }

    /**
     * A null spData gives a new empty list, but a payload that is present returns its instructions
     * field as it is, which is null if the list was never set.
     */
    public List<FundingInstruction> getInstructions() {
        if(spData == null) {
            return new ArrayList<>();
        }
        return spData.getInstructions();
    }

}
