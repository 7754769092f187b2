package com.bridezo.pcapandroid.model.profile;

import java.io.Serializable;

/**
 * Wraps API response with user deletion eligibility state
 */
public class UserDeletionEligibility implements Serializable {

    private static final long serialVersionUID = 6440913228083240369L;
    /** Indicates that user is eligible to initiate deletion in application */
    public boolean isUserDeletionEligible;
    /** Reason value for cases when user is not eligible to initiate deletion */
    public String reason;
    /**
     * Primitive, so it reads false whenever it is never set, unlike the nullable reason.
     */
    public boolean showOnlyYesNo;

}
