/*
 * Carries only a milestone's id, name and status date. The string constants are the JSON keys for
 * these fields, the same keys PlanningHistoryDeserializer reads.
 */
package com.bridezo.pcapandroid.pwfinancialroadmap.model;

import java.io.Serializable;
import java.util.Date;

public class PlanningHistorySummary implements Serializable {
    private static final long serialVersionUID = 8678034157931753665L;
    public static final String ID = "id";
    public static final String NAME = "name";
    public static final String MILESTONE_STATUS_DATE = "milestoneStatusDate";
    public String id;
    public String name;
    public Date milestoneStatusDate;
}
