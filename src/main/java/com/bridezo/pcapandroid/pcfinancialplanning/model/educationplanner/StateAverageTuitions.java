/*
 * Holds one state's average tuitions: the state's abbreviation and name, plus in-state,
 * out-of-state and private tuition.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.model.educationplanner;

import java.io.Serializable;

public class StateAverageTuitions implements Serializable {
    private static final long serialVersionUID = 1376699850898391472L;

    public AverageTuitions averageTuitions;

    /**
     * A non-static inner class, so each instance is tied to an enclosing StateAverageTuitions.
     */
    public class AverageTuitions implements Serializable {
        private static final long serialVersionUID = 4599743522610885253L;

        public String stateAbbr;
        public String state;
        public double inStateTuition;
        public double outOfStateTuition;
        public double privateTuition;
    }
}
