/*
 * Serializable response wrapping one nested eligibility record: whether the participant may
 * enroll, a message, and two date values kept as unparsed strings.
 */
package com.talrador.pwcore.model;

import java.io.Serializable;

public class PWNQEnrollmentEligibilityResponse implements Serializable {

    private static final long serialVersionUID = -8502507381676371283L;
    public static class PWNQEnrollmentEligibility implements Serializable {

        private static final long serialVersionUID = -2685287852249993533L;

        public boolean participantEnrollmentEligible;

        public String message;

        public String enrollmentPeriodEndDate;
        public String participantEnrolledInCurrentEnrollmentDate;

    }

    public PWNQEnrollmentEligibility nonQualEnrollmentEligibility;
}
