/*
 * Payload holding milestone topics and two progress figures; the figures stay zero when the
 * response omits them.
 */
package com.bridezo.pcapandroid.pwfinancialroadmap.model;

import java.io.Serializable;
import java.util.ArrayList;

public class UserMilestonesInfo implements Serializable {

    private static final long serialVersionUID = -822390795294255501L;

    public ArrayList<UserMilestone> topicsList = null;

    public float percentPreReqsDone = 0.0f;
    public int numberMilestonesDoneThisYear = 0;

}
