/*
 * Reads the additional yearly contribution from a response payload and falls back to 0 when there
 * is no payload.
 */
package com.bridezo.pcapandroid.net.entity.classes;

import com.bridezo.pcapandroid.core.net.entity.BaseWebEntity;

public class UpdateRecurringContributionEntity extends BaseWebEntity {
    private static final long serialVersionUID = 7069363925924180429L;

    public SpData spData;

    public static class SpData {
        public int additionalContributionPerYear;

        public int getAdditionalContributionPerYear() {
            return additionalContributionPerYear;
        }
    }

    /**
     * Returns 0 when spData is null, so a missing payload is indistinguishable from a real zero
     * contribution.
     */
    public int getAdditionalContributionPerYear() {
        if (spData != null) {
            return spData.getAdditionalContributionPerYear();
        }
        return 0;
    }
}
