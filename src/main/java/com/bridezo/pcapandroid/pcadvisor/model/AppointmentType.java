/*
 * Plain serializable record for a bookable appointment kind: its display name, type code, target
 * advisor type and allowed durations. The constants name three known type codes.
 */
package com.bridezo.pcapandroid.pcadvisor.model;

import java.io.Serializable;

public class AppointmentType implements Serializable {
    private static final long serialVersionUID = -7918314707476907966L;

    public static final String APPT_TYPE_TAX_ANALYSIS = "TAX_ANALYSIS";
    public static final String APPT_TYPE_ENROLLMENT_401K = "ENROLLMENT_401K";
    public static final String APPT_TYPE_SERVICE_WELCOME_CALL = "SERVICE_WELCOME_CALL";

    public String displayName;
    public String appointmentType;
    public String targetAdvisorType;
    public int[] optionalDurations;
    public int defaultDuration;
}
