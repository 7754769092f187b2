/*
 * Holds a web response listing standing funding instructions along with an enabled flag. The
 * top-level getter supplies an empty list when there is no payload.
 */
package com.bridezo.pcapandroid.pwpersonalstrategy.net.entity.classes;

import com.bridezo.pcapandroid.core.net.entity.BaseWebEntity;
import com.bridezo.pcapandroid.pwpersonalstrategy.model.FundingInstruction;

import java.util.ArrayList;
import java.util.List;

public class GetStandingFundingInstructionsEntity extends BaseWebEntity {
    private static final long serialVersionUID = 8899741457770185223L;

    public SpData spData;

    public List<FundingInstruction> getInstructions() {
        // A new empty list is returned only when spData is null. Otherwise the payload's list is
        // returned as is, with no null substitution.
        return spData == null ? new ArrayList<FundingInstruction>() : spData.getInstructions();
    }

    public static class SpData {

        public List<FundingInstruction> instructions;
        public boolean enabled;

        public List<FundingInstruction> getInstructions() {
            return instructions;
        }

        public boolean isEnabled() {
            return enabled;
        }
    }
}
