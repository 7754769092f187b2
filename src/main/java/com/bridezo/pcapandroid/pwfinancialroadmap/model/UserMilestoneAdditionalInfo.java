/*
 * Parsed form of additionalInfo; a null recommendationViewed keeps a done ADVISOR or PM milestone
 * ready for review.
 */
package com.bridezo.pcapandroid.pwfinancialroadmap.model;

import java.io.Serializable;

public class UserMilestoneAdditionalInfo implements Serializable {

    private static final long serialVersionUID = -376605475487070018L;

    public String recommendationViewed;

}
