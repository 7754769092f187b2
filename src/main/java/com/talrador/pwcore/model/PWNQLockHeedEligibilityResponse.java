/*
 * Extends PWStatusResponse, so it also carries status and error, and adds a data payload with a
 * plan flag, a plan name and the current chaining option.
 */
package com.talrador.pwcore.model;

import java.io.Serializable;

public class PWNQLockHeedEligibilityResponse extends PWStatusResponse {
    private static final long serialVersionUID = -6031214451272482934L;

    public static class PWNQLockHeedEligibilityData implements Serializable {

        private static final long serialVersionUID = 6554760098921027228L;

        public boolean groupLockheedPlan;

        public String planName;

        public String currentChainingOption;
    }

    public PWNQLockHeedEligibilityData data;
}
