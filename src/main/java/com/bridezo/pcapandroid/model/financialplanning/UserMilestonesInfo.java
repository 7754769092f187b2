/*
 * Holds the milestone topic list with two summary figures; fields start as null and zero until
 * filled.
 */
package com.bridezo.pcapandroid.model.financialplanning;

import java.io.Serializable;
import java.util.ArrayList;

public class UserMilestonesInfo implements Serializable {
    private static final long serialVersionUID = -822390795294255501L;

    public ArrayList<UserMilestone> topicsList = null;
    public float percentPreReqsDone = 0;
    public int numberMilestonesDoneThisYear = 0;
}
