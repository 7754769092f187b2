/*
 * Holds a web response reporting the additional contribution per year. Both getters yield 0 when
 * no value is present: the outer one when spData is null, and the primitive field by default.
 */
package com.bridezo.pcapandroid.pwpersonalstrategy.net.entity.classes;

import com.bridezo.pcapandroid.core.net.entity.BaseWebEntity;

public class UpdateRecurringContributionEntity extends BaseWebEntity {
    private static final long serialVersionUID = 7069363925924180429L;

    public SpData spData;

    public int getAdditionalContributionPerYear() {
        return spData != null ? spData.getAdditionalContributionPerYear() : 0;
    }

    public static class SpData {
        public int additionalContributionPerYear;

        public int getAdditionalContributionPerYear() {
            return additionalContributionPerYear;
        }
    }
}
