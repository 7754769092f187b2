/*
 * Holds a list of colleges, each with a name, a state, and in-state and out-of-state tuition.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.model.educationplanner;

import java.io.Serializable;
import java.util.List;

public class CollegeList implements Serializable {
    private static final long serialVersionUID = -7087385173306771064L;

    public List<CollegeDescription> collegeList;

    /**
     * A non-static inner class, so Java ties each instance to an enclosing CollegeList.
     */
    public class CollegeDescription implements Serializable {
        private static final long serialVersionUID = -8235012853010662989L;

        public String collegeName;
        public String collegeState;
        public double inStateTuition;
        public double outOfStateTuition;
    }
}
