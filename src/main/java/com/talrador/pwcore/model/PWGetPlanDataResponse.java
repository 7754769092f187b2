package com.talrador.pwcore.model;

import java.io.Serializable;

public class PWGetPlanDataResponse implements Serializable {

    private static final long serialVersionUID = -5708661438608840436L;
    /**
     * Compared to INFO ignoring case; null counts as not INFO.
     */
    public String vestServLevel;


    // Returns true if vest service level is INFO. False otherwise.
    public boolean isInfoVestingLevel() {
        if (vestServLevel != null && vestServLevel.equalsIgnoreCase("INFO")) {
            return true;
        } else {
            return false;
        }
    }
}
