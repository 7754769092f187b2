/*
 * Parsed form of a milestone's additionalInfo JSON; isReadyForReview treats a null
 * recommendationViewed as not yet viewed.
 */
package com.bridezo.pcapandroid.model.financialplanning;

import java.io.Serializable;

public class UserMilestoneAdditionalInfo implements Serializable{
    private static final long serialVersionUID = -376605475487070018L;
    public String recommendationViewed;
}
