/*
 * Serializable participant settings, including plan lists and a raw aggregation level string that
 * getAggregationLevel maps onto the enum.
 */
package com.bridezo.pcapandroid.core.model.uipreference;

import java.io.Serializable;
import java.util.List;

public class UIPreferencesParticipantPreferences implements Serializable {
    public enum AggregationLevel {
        ALL,
        MANUAL_ONLY,
        NONE,
    }
    private static final long serialVersionUID = -3045608307503787509L;
    public String institutionalPartnerName;
    public List<UIPreferencesEmpowerPlanPreferences> empowerPlanPreferences;
    public List<UIPreferencesEmpowerPersonPlanPreferences> empowerPersonPlanPreferences;
    public String aggregationLevel;

    /**
     * Matching ignores case and falls back to ALL: null or an unrecognised string such as
     * "PARTIAL" gives ALL, while "none" gives NONE and "Manual_Only" gives MANUAL_ONLY.
     */
    public static AggregationLevel getAggregationLevel(final String aggLevel) {
        AggregationLevel level = AggregationLevel.ALL;
        if (aggLevel != null && aggLevel.equalsIgnoreCase("MANUAL_ONLY")) {
            level = AggregationLevel.MANUAL_ONLY;
        } else if (aggLevel != null && aggLevel.equalsIgnoreCase("NONE")) {
            level = AggregationLevel.NONE;
        }
        return level;
    }
}
